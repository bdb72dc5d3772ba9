/*
 * Shows a modal options dialog whose tabs are chosen by a panel flag: a general tab, a database
 * connection tab tied to a connection manager and an access level, or both. The constructor checks
 * its arguments, builds the tabs and the OK and Cancel buttons, then shows the dialog; any
 * exception during setup is reported in an error box and the dialog is disposed. OK, Cancel,
 * Escape and closing the window each ask the tabs in order through IPreferencesPanel, and the
 * dialog closes only when no tab refuses. A help icon is painted near the lower-left corner, and a
 * click inside its rectangle opens help topic 2350.
 */
package com.velvonex.sds.accesscontrol;

import com.velvonex.sds.dbio.MessageUtil;
import com.velvonex.sds.shell.GeneralOptions;
import com.velvonex.sds.shell.IPreferencesPanel;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DBOptions extends JDialog implements ActionListener, MouseListener, WindowListener, ACResourceKeys
{
  //Constants for the unnamed int constuctor.
  public static final int GENERAL_PANEL_ONLY = 0;
  public static final int CONNECTION_PANEL_ONLY = 1;
  /**
   * initComponent treats any value other than 0 and 1 as all panels, so 2 and 3 both give the
   * General and Database tabs.
   */
  public static final int ALL_PANELS = 3;

  private int         mPanelOptions = CONNECTION_PANEL_ONLY;
  /**
   * Every component added here must implement IPreferencesPanel, because the OK, Cancel and close
   * handlers cast each tab to it.
   */
  JTabbedPane       tab = null;

  private JButton      mApplyButton;
  private JButton      mOKButton;
  private JButton      mCancelButton;
  private JButton      mHelpButton;

  private IConnectionManager  mConnMgr;
  private String    mRequiredAccessLevel;

  /**
   * Loaded once for the class; its width and height set the size of the clickable help rectangle.
   */
  private static final ImageIcon mHelpIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute("help_img"));
  /**
   * Pixel offsets of the help icon from the left edge and from the bottom of the content pane.
   */
  private int			    mXHelpMargin = 2;
  private int			    mYHelpMargin = 8;

  final Dimension             mButtonSize = new Dimension(80, 23);
  private static final int AC = MessageUtil.AC;


  public static DBOptions mDBOptionsDlg = null;
  public static boolean mNoHelp = false;

  public DBOptions(IConnectionManager mgr,
      String acessLevel) 
  {
    // With a null owner, setLocationRelativeTo(null) centres the dialog on the screen.
    this(null, mgr, acessLevel);
  }

  public DBOptions(JFrame owner,
      IConnectionManager mgr,
      String acessLevel)    
  {
    this(owner, mgr, acessLevel, CONNECTION_PANEL_ONLY);
  }

  /**
   * Accepts a legal options flag and shows the actual number of panels
   * that correspond to the argument.  The flags are specified by the
   * INT constants above.
   */
  public DBOptions(JFrame owner,
      IConnectionManager mgr,
      String acessLevel,
      int panelOptions)    
  {
    // The JDialog constructor calls createRootPane, so the Escape binding is in place before the
    // rest of this body runs.
    super(owner, true);
    getContentPane().addMouseListener(this);
    if ((panelOptions < GENERAL_PANEL_ONLY) && (panelOptions > ALL_PANELS))
    {
      throw new IllegalArgumentException("Invalid panelOptions");
    }
    // Only DatabaseOptionsPanel uses the manager, so a null manager is accepted just for the
    // general-only dialog.
    if ((mgr == null) && (panelOptions != GENERAL_PANEL_ONLY))
    {
      throw new IllegalArgumentException
        (MessageUtil.formatMessage("NULL_PARAMETER", "mgr", AC));
    }

    try
    {
      // Stored before validateLevel runs, because validateLevel reads it to skip the level check
      // when only the general tab is shown.
      mPanelOptions = panelOptions;
      validateLevel(acessLevel);

      mRequiredAccessLevel = acessLevel;
      mConnMgr = mgr;
      setResizable(false);
      setModal(true);

      tab = new JTabbedPane(SwingConstants.TOP);
      initComponent();

      setLocationRelativeTo(owner);
      // The dialog is modal, so show blocks until it is hidden; the constructor returns only after
      // the user closes the dialog.
      show();
    }
    catch(Exception e)
    {
      String err = e.getMessage();
      // A missing properties file is reported with the path the code expects: working directory,
      // separator, file name, so user.dir /opt/sds gives /opt/sds/sdsdb.properties on Unix.
      if (err != null && err.startsWith("File sdsdb.properties doesn"))
      {
        String fullPath = new StringBuffer(String.valueOf(System.getProperty("user.dir")))
          .append(System.getProperty("file.separator")).append("sdsdb.properties")
            .toString();
        err = MessageUtil.formatMessage
          ("PROPERTIES_FILE_NOT_FOUND", fullPath, AC);
      }
      JOptionPane.showMessageDialog(null, err,
          MessageUtil.formatMessage("TTL_ERROR"), JOptionPane.ERROR_MESSAGE);
      // Disposing here releases the partly built dialog once the error box is dismissed.
      dispose();
    }
  }

  // --------------------------------------------------------------- //  
  private void validateLevel(String acessLevel)
  { 

    // do nothing if only general panel needed
    if (mPanelOptions == GENERAL_PANEL_ONLY)
    {
      // For the general-only dialog the access level is never examined.
      return;
    }
    else if (   (acessLevel.equals("Service Engineer"))
        || (acessLevel.equals("Administrator"))
        || (acessLevel.equals("Scientist"))
        || (acessLevel.equals("Operator")))
    {
    }
    else
    {
      // Only the four exact, case-sensitive level names pass; anything else throws, and the
      // constructor catches it and shows the error box.
      throw new IllegalArgumentException("Unknown user access level");
    }
  }
  // --------------------------------------------------------------- //  


  /**
   * Returns a new rootPane that traps for ESC key events. 
   * Called internally by the superclass constructor.
   */
  protected JRootPane createRootPane()
  {
    final String esc = "ESCAPE";
    JRootPane rootPane = new JRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(esc);
    Action escapeAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e) 
      {
        doCancel();
      }
    };
    InputMap inputMap = 
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus; it goes through
    // doCancel, so a tab can still refuse.
    inputMap.put(stroke, esc);
    rootPane.getActionMap().put(esc, escapeAction);
    return rootPane;
  }

  // --------------------------------------------------------------- //  
  private void initComponent() throws Exception
  // --------------------------------------------------------------- //  
  {
    String ttlDatabase = MessageUtil.formatMessage("LABEL_DATABASE", AC);
    String ttlGeneral = MessageUtil.formatMessage("LABEL_GENERAL", AC);

    // The tab order set here is the order in which OK and Cancel ask the panels.
    if (mPanelOptions == GENERAL_PANEL_ONLY)
    {
      tab.add(new GeneralOptions(), ttlGeneral);
    }
    else if (mPanelOptions == CONNECTION_PANEL_ONLY)
    {
      tab.add(new 
          DatabaseOptionsPanel(this, mConnMgr, mRequiredAccessLevel), 
          ttlDatabase);
    }
    else /*mPanelOptions == ALL_PANELS*/ 
    {
      tab.add(new GeneralOptions(), ttlGeneral);
      // With both panels, General comes first, so its doOkay or doCancel runs before the database
      // panel's.
      tab.add(new 
          DatabaseOptionsPanel(this, mConnMgr, mRequiredAccessLevel), 
          ttlDatabase);
    }

    Insets newIns = new Insets(4,4,4,4);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tab, BorderLayout.CENTER);

    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createGlue());

    // OK button
    mOKButton = new JButton(MessageUtil.formatMessage("BUTTON_OK"));
    mOKButton.addActionListener(this);
    
    // link ENTER key to this button
    KeyStroke okKeyStroke = KeyStroke.getKeyStroke('\n');
    // Enter pressed while OK has focus runs performOkBtnAction directly instead of going through
    // actionPerformed.
    mOKButton.getInputMap().put(okKeyStroke, "Enter");
    Action okAction = new AbstractAction("Enter")
    {
      public void actionPerformed(ActionEvent e) {
        performOkBtnAction();
      }
    };
    mOKButton.getActionMap().put("Enter", okAction);
    
    mOKButton.setPreferredSize(mButtonSize);
    mOKButton.setMargin(newIns);
    mOKButton.setToolTipText
      (MessageUtil.formatMessage("TOOLTIP_OPTIONS_OK", AC));
    buttonBox.add(mOKButton);
    buttonBox.add(Box.createHorizontalStrut(5));

    // Cancel button
    mCancelButton = 
      new JButton(MessageUtil.formatMessage("BUTTON_CANCEL", AC));
    mCancelButton.addActionListener(this);
    
    // link ENTER key to this button
    KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke('\n');
    // Enter pressed while Cancel has focus cancels rather than confirms.
    mCancelButton.getInputMap().put(cancelKeyStroke, "Enter");
    Action cancelAction = new AbstractAction("Enter")
    {
      public void actionPerformed(ActionEvent e) {
        doCancel();
      }
    };
    mCancelButton.getActionMap().put("Enter", cancelAction);
    
    mCancelButton.setPreferredSize(mButtonSize);
    mCancelButton.setMargin(newIns);
    mCancelButton.setToolTipText
      (MessageUtil.formatMessage("TOOLTIP_CANCEL", AC));
    buttonBox.add(mCancelButton);
    buttonBox.add(Box.createHorizontalStrut(5));
    
    Box outerButtonBox = Box.createVerticalBox();
    outerButtonBox.add(Box.createVerticalStrut(5));
    outerButtonBox.add(buttonBox);
    outerButtonBox.add(Box.createVerticalStrut(5));
    getContentPane().add(outerButtonBox, BorderLayout.SOUTH);
    
    addWindowListener(this);
    // Fixed size 480 by 350; the constructor has already made the dialog non-resizable.
    setSize(480, 350);
    setTitle(MessageUtil.formatMessage("TTL_OPTIONS", AC));
  }

  // --------------------------------------------------------------- //  
  public void actionPerformed(ActionEvent e)
  // --------------------------------------------------------------- //  
  {
    Object theSource = e.getSource();
    // Compared by identity; only the OK and Cancel buttons register this listener.
    if (theSource == mOKButton)
    {
      performOkBtnAction();
    }
    else if (theSource == mCancelButton)
    {
      doCancel();
    }
  }

  final void performOkBtnAction()  
  {
    // stop at the first tab that refuses to save
    boolean canQuit = true;
    for (int i = 0; i < tab.getTabCount(); i++)
    {
      // The first tab that returns false stops the loop: later tabs are not asked and the dialog
      // stays open, though earlier tabs have already run doOkay.
      if (((IPreferencesPanel)(tab.getComponentAt(i))).doOkay() == false)
      {
        canQuit = false;
        break;
      }
    }
    if (canQuit)
    {
      cleanup();
    }
  }

  public void doCancel()
  { 
    boolean canCancel = true;
    // Same rule as OK: the first refusing tab keeps the dialog open and the remaining tabs are not
    // asked.
    for (int i = 0; i < tab.getTabCount(); i++)
    {
      if (   ((IPreferencesPanel)tab.getComponentAt(i)).
                doCancel() == false)
      {
        canCancel = false;
        break;
      }

    }
    
    if (canCancel)
    {
      cleanup();
    }
    return;
  }

  public void cleanup()
  {
    // Hiding ends the blocking show in the constructor; dispose then releases the window's native
    // resources.
    setVisible(false);

    dispose();
  }

  /**
   * A window listener method
   */
  public void windowClosing(WindowEvent e)
  {
    // Runs the same polling as doCancel, so the window's close button behaves like Cancel.
    boolean canCancel = true;
    for (int i = 0; i < tab.getTabCount(); i++)
    {
      if (   ((IPreferencesPanel)tab.getComponentAt(i)).
                doCancel() == false)
      {
        canCancel = false;
        break;
      }

    }
    if (canCancel)
    {
      cleanup();
    }
  }
  /**
   * Other WindowListener methods
   */
  public void windowClosed (WindowEvent e) {}
  public void windowOpened (WindowEvent e) {} 
  public void windowIconified (WindowEvent e) {}
  public void windowDeiconified (WindowEvent e) {} 
  public void windowActivated (WindowEvent e) {} 
  public void windowDeactivated (WindowEvent e) {}

  public static void prnt(String toPrint)
  {
    System.out.println(toPrint);
  }
  
  public void paint(Graphics g)
  {
    super.paint(g);
    if (mNoHelp)
    {
      return;
    }
    
    Rectangle helpRect = getHelpRect();
    // If the dialog is shorter than the icon, the rectangle gets zero size before it is passed to
    // paintHelpIcon.
    if (getHeight() < helpRect.height)
    {
      helpRect.height = helpRect.width = 0;
    }
    
    SDSJDialog.paintHelpIcon(this, mHelpIcon, g, helpRect);
  }
  
  public Rectangle getHelpRect()
  {
    int iw = mHelpIcon.getIconWidth();
    int ih = mHelpIcon.getIconHeight();
    getContentPane().getWidth();
    int h = getContentPane().getHeight();
    int ix = mXHelpMargin;
    // The icon sits mYHelpMargin pixels above the bottom of the content pane: with a height of 300
    // and a 16-pixel icon, y is 300 - 16 - 8 = 276.
    int iy = (h - ih - mYHelpMargin);
    return new Rectangle(ix, iy, iw, ih);
  }
  
  public void mousePressed(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}
  public void mouseExited(MouseEvent me) {}
  public void mouseEntered(MouseEvent me) {}
  
  public void mouseClicked(MouseEvent me)
  {
    Rectangle helpRect = getHelpRect();
    // The listener is registered on the content pane, so the event coordinates are in the same
    // space that getHelpRect measures.
    if (helpRect.contains(me.getX(), me.getY()))
    {
      SDSHelpConstants.doHelp(2350);
    }
  }
}
