package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * Panel with a keyed context popup menu, JPEG export and a help icon at the top-right corner.
 */
public class SDSJPanel extends JPanel implements ActionListener,
        PopupMenuListener, MouseListener {

    // Protected data fields.

    protected JPopupMenu mContextpopup;

    /**
     * Pairs a popup item with the caller's key, which is passed to performAction, and with its
     * position in the popup, which is used for removal.
     */
    class CSMenuItem {
        // Context sensitive menu item

        private JMenuItem menuItem;

        private int key; // Key to identify user menu.

        /**
         * Must match the item's component position in mContextpopup, because removeCSMenuItem
         * removes by this position.
         */
        private int index; //Use to keep track of index of

        // item while in the JPopupMenu

        public void setMenuItem(JMenuItem mi) {
            menuItem = mi;
        } //setMenuItem

        public void setKey(int val) {
            key = val;
        } //setKey

        void setIndex(int val) {
            index = val;
        } // setIndex

        JMenuItem getMenuItem() {
            return menuItem;
        }

        int getKey() {
            return key;
        } //getKey

        int getIndex() {
            return index;
        } //getIndex

    } //CSMenuItem

    class SDSExportFilter extends FileFilter {

        String ext, desc;

        // Accept only those related to the extension passed in.
        public boolean accept(File f) {
            String name = f.getName();
            // The name is lowercased before comparing, so only a lowercase ext can match.
            // Directories are always shown so the user can navigate.
            return f.isDirectory() || name.toLowerCase().endsWith(ext);
        }

        // A description of this filter.
        public String getDescription() {
            return desc;
        }

        // The extension this filter accepts.
        public String getExtension() {
            return ext;
        }

        // Constructor takes a single file extension
        // and a description of what those file types are.
        public SDSExportFilter(String extension, String description) {
            ext = extension;
            desc = description;
        }
    }

    public void addCSMenuItem(String title, Icon icon, int key)

    { // addCSMenuItem

        JMenuItem item = null;
        if (icon != null)
            item = new JMenuItem(title, icon);
        else
            item = new JMenuItem(title);

        item.addActionListener(this);
        CSMenuItem aCSMenuItem = new CSMenuItem();
        aCSMenuItem.setMenuItem(item);
        aCSMenuItem.setKey(key);
        // Takes the current count as the position, then advances it for the next item.
        aCSMenuItem.setIndex(index++);
        mcsItemVector.addElement(aCSMenuItem);

        // The invoker and listener are attached once, on the first item, and detached again when
        // the last item is removed.
        if (mcsItemVector.size() == 1) {
            mContextpopup.setInvoker(this);
            mContextpopup.addPopupMenuListener(this);
        } // if (mcsItemVector.size() == 1)

        mContextpopup.add(item);

    } //addCSMenuItem

    public void addCSSeparator()

    { // addCSSeparator
        mContextpopup.addSeparator();
        index++;
    } //addCSSeparator

    public boolean removeCSMenuItem(int key)

    {
        boolean rc = true;
        CSMenuItem aCSMenuItem = find(mcsItemVector, key);
        if (aCSMenuItem != null) {
            mContextpopup.remove(aCSMenuItem.getIndex());

            // Change the index of the other items in vector
            for (int idx = 0; idx < mcsItemVector
                    .size(); idx++) {
                CSMenuItem cs = (CSMenuItem) mcsItemVector.elementAt(idx);
                if (cs.getIndex() > aCSMenuItem.getIndex())
                    cs.setIndex(cs.getIndex() - 1);
            } //for idx

            // On this path the result comes from the vector removal; a key that is not found
            // returns false from the else branch.
            rc = mcsItemVector.removeElement(aCSMenuItem);

            if (mcsItemVector.size() == 0) {
                mContextpopup.setInvoker(null);
                mContextpopup.removePopupMenuListener(this);
            } //if mcsItemVector.size() == 0

            // Keeps the counter equal to the number of items, so the next add gets the next free
            // position.
            index--; // update the index
        } // if (aCSMenuItem != null)

        else
            rc = false;

        return rc;

    } //removeCSMenuItem

    public void enableMenuItem(boolean state, int key)

    {
        CSMenuItem aCSMenuItem = find(mcsItemVector, key);
        if (aCSMenuItem != null) {
            aCSMenuItem.getMenuItem().setEnabled(state);
        } // if
    } //enableMenuItem

    public void setMenuText(String str, int key)

    {
        CSMenuItem aCSMenuItem = find(mcsItemVector, key);
        if (aCSMenuItem != null) {
            aCSMenuItem.getMenuItem().setText(str);
        } //if

    } //setMenuText

    protected void savePanelasJpeg(Rectangle rect) {

        SDSFileChooser fileChooser = new SDSFileChooser();
        SDSExportFilter jpgFilter = new SDSExportFilter(FILTER_JPG_EXT,
                FILTER_JPG_DESC);
        int response = fileChooser.showSaveDialog(this, jpgFilter);
        if (response == JFileChooser.APPROVE_OPTION) {
            File writeFile = fileChooser.getSelectedFile();
            // make sure the file is not null
            if (writeFile != null) {
                String ext = jpgFilter.getExtension();
                String path = writeFile.getPath();
                // The lowercased copy is only for the comparison; the saved path keeps the user's
                // case. "Chart" becomes "Chart.jpg", and "A.JPG" is left as it is.
                String str = new String(path);
                str = str.toLowerCase();
                if (!str.endsWith(ext) && !writeFile.isDirectory()) {
                    path = path + ext;
                    writeFile = new File(path);
                }
                Image image = getGraphicsObjectandPaint(rect);
                FileOutputStream dataOut = null;
                try {
                    dataOut = new FileOutputStream(writeFile);
                    JpegEncoder jpg = new JpegEncoder(image, 80, dataOut);
                    jpg.Compress();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (dataOut != null) {
                        try {
                            dataOut.close();
                        } catch (Exception ce) {
                            ce.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public Image getGraphicsObjectandPaint(Rectangle rect)

    {
        // Only the rectangle's width and height are used; the panel paints from its own origin,
        // and anything beyond that size is cut off.
        Image image = createImage(rect.width, rect.height);
        Graphics g = image.getGraphics();
        validate();
        // Paint without the help icon
        boolean helpWasOn = mHelpOn;
        // Help is cleared during the off-screen paint so the icon is not in the image, then
        // restored. No repaint is made, so the screen does not change.
        mHelpOn = false;
        paint(g);
        g.dispose();

        mHelpOn = helpWasOn;
        return image;
    } //getGraphicsObjectandPaint


    // Response to any relevant action.
    public void actionPerformed(ActionEvent event) {

        // Matches the source by identity against the registered items; events from other sources
        // are ignored.
        if (event.getSource() instanceof JMenuItem) {
            // Look at all the Menu items and see which one
            // was selected.
            CSMenuItem csMI = find(mcsItemVector, event.getSource());

            if (csMI != null)
                performAction(csMI.getKey());
        } //if

    } //actionPerformed

    /**
     * Press and release both go to mouseAction because platforms differ on which of the two is the
     * popup trigger.
     */
    public void mousePressed(MouseEvent me) {
        mouseAction(me);
    } //mousePressed

    public void mouseReleased(MouseEvent me) {
        mouseAction(me);
    } //mouseReleased

    public void mouseExited(MouseEvent me) { }

    public void mouseEntered(MouseEvent me) {
        mouseAction(me);
    } //mouseEntered


    public void mouseAction(MouseEvent me)

    {

        if (me.isPopupTrigger()) {

            // Subclasses that listen on child components get those events passed to
            // PreProcessMouseEvent before the popup is shown.
            if (me.getComponent() != this) {

                // Let the sub-class know it so that some action can
                // be performed if needed on the object.
                PreProcessMouseEvent(me);

            } //if (me.getComponent() != this)

            // If the popup extends beyond the visible area of the panel,
            // shift it so that it shows in the visible area.

            Rectangle parentRect = getVisibleRect();
            int x = me.getX();
            int y = me.getY();

            Dimension size = mContextpopup.getPreferredSize();

            // Pulls the popup back inside the visible area. With width 300, popup 120 and a click
            // at 250, x becomes 180. A popup larger than the area gives a negative position.
            if ((me.getX() + size.width) > parentRect.width)
                x = parentRect.width - size.width;

            if ((me.getY() + size.height) > parentRect.height)
                y = parentRect.height - size.height;

            mContextpopup.show(this, x, y);

        } //if (me. isPopupTrigger())

    } //mouseAction

    public void mouseClicked(MouseEvent me) {
        // Check if we're in help mode.
        if (mHelpOn) {
            Object src = me.getSource();
            int mouseX = me.getX();
            int mouseY = me.getY();
            if (src != null && (src instanceof Component)) {
                // Converts source coordinates to panel coordinates through screen positions. A
                // source at (110,50), this panel at (100,40) and a click at (5,5) give (15,15).
                // Both components must be showing on screen.
                Point srcLoc = ((Component) src).getLocationOnScreen();
                Point thisLoc = getLocationOnScreen();
                mouseX += srcLoc.getX() - thisLoc.getX();
                mouseY += srcLoc.getY() - thisLoc.getY();
            }

            Rectangle helpRect = getHelpRect();
            if (helpRect.contains(mouseX, mouseY)) {
                System.out.println("Calling help at index: " + mHelpIndex);
                SDSHelpConstants.doHelp(mHelpIndex);
            } // helpRect.contains
        } // mHelpOn
    } // mouseClicked

    public void performAction(int key) { }

    public void PreProcessMouseEvent(MouseEvent me) { }

    // Methods overridden by subclasses.
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) { } // PopupMenuListener

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) { } // PopupMenuListener

    public void popupMenuCanceled(PopupMenuEvent event) { } // PopupMenuListener

    /**
     * Linear search that returns the first item with the key, so with duplicate keys only the
     * earliest is reachable. Returns null when there is no match.
     */
    public static CSMenuItem find(Vector list, int key)

    {
        CSMenuItem rc = null;
        // Look at all menu items and see if we get a match.
        Enumeration csMenuItemList = list.elements();
        while (csMenuItemList.hasMoreElements()) {
            CSMenuItem csMI = (CSMenuItem) csMenuItemList.nextElement();
            if (csMI.getKey() == key) {
                rc = csMI;
                break;
            }
        } // while

        return rc;
    } //find


    public static CSMenuItem find(Vector list, Object obj)

    {
        CSMenuItem rc = null;
        // Look at all menu items and see if we get a match.
        Enumeration csMenuItemList = list.elements();
        while (csMenuItemList.hasMoreElements()) {
            CSMenuItem csMI = (CSMenuItem) csMenuItemList.nextElement();
            // Compares by reference, not equals.
            if (csMI.getMenuItem() == obj) {
                rc = csMI;
                break;
            }
        } // while

        return rc;
    } //find

    /**
     * Paint takes place here.
     *
     * @param g The Graphics.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (mHelpOn) {
            Rectangle helpRect = getHelpRect();

            // if our panel is smaller than then help rect, don't paint the
            // help icon
            if (getHeight() < helpRect.height) {
                helpRect.height = 0;
                helpRect.width = 0;
            }

            // Painting is skipped when either coordinate is negative. With the default margin of
            // -1, iy is -1, so no icon appears until setHelpMargin gives a non-negative y.
            if (helpRect.x >= 0 && helpRect.y >= 0) {
                Shape oldClip = g.getClip();
                g.setClip(helpRect);
                mHelpIcon.paintIcon(this, g, helpRect.x, helpRect.y);
                g.setClip(oldClip);
            }
        }
    }

    /**
     * Paint takes place here.
     *
     * @param g The Graphics.
     */
    public void print(Graphics g) {
        // Calls super.paint directly, bypassing this class's paint, so printed output never
        // includes the help icon.
        super.paint(g);
    }

    /**
     * Gets whether help is on.
     *
     * @return Is help on?
     */
    public boolean isHelpOn() {
        return mHelpOn;
    }

    /**
     * Set the help on.
     *
     * @param flag Help flag.
     */
    public void setHelpOn(boolean flag) {
        if (flag != mHelpOn) {
            mHelpOn = flag;
            repaint();
        }
    }

    /**
     * Set help margin.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void setHelpMargin(int x, int y) {
        mXHelpMargin = x;
        mYHelpMargin = y;
    }

    /**
     * Set the help index.
     *
     * @param idx Help index
     * @see #setHelpOn
     */
    public void setHelpIndex(int idx) {
        mHelpIndex = idx;
        // Any index, including 0, turns help on.
        setHelpOn(true);
    }

    /**
     * @return The help rectangle.
     * @see #isHelpOn
     * @see #isHelpOn
     */
    public Rectangle getHelpRect() {
        int iw = mHelpIcon.getIconWidth();
        int ih = mHelpIcon.getIconHeight();
        int w = getWidth();
        int h = getHeight();
        // Right-aligned: width 400, icon 16 and margin -1 give x=385.
        int ix = w - iw - mXHelpMargin;
        int iy = mYHelpMargin;
        return new Rectangle(ix, iy, iw, ih);
    }

    public SDSJPanel() {
        mContextpopup = new JPopupMenu();
        mcsItemVector = new Vector();
        index = 0;
        mParent = null;
        addMouseListener(this);
    } //constructor

    public SDSJPanel(LayoutManager l) {
        super(l);
        mContextpopup = new JPopupMenu();
        mcsItemVector = new Vector();
        index = 0;
        mParent = null;
        addMouseListener(this);
    } //constructor

    protected void setParentComp(Component comp) {
        mParent = comp;
    }    // set

    protected Component getParentComp() {
        return mParent;
    }    // get

    // Data fields
    protected Vector mcsItemVector;
    /**
     * Number of items in the popup and the position the next added item receives.
     */
    protected int index; // Keep track of item index in the Popupmenu.

    // Constants.
    protected static final String FILTER_JPG_EXT = ".jpg";
    protected static final String FILTER_JPG_DESC = "JPEG File";

    protected static final String SAVE_AS_STRING = "Save As...";
    // Help icon
    private static final ImageIcon mHelpIcon = SDSConstants
    .getImage(SDSConstants.getInstance().getAttribute("help_img"));

    // Keep track of the help icon margins
    private int mXHelpMargin = -1;
    private int mYHelpMargin = -1;

    // Keep track of the help index
    private int mHelpIndex = 0;

    protected Component mParent;

    // Set the help
    private boolean mHelpOn = false;

} //class
