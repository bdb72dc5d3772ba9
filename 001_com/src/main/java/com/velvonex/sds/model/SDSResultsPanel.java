/*
 * Base Swing panel for result plots, offering a context menu to hide the pane, save the plot as an
 * image or open display settings. Menu entries carry index constants that performAction uses to
 * pick the action. A double click in grapher regions 2 or 3 also opens display settings, but
 * getGrapher returns null in this class, so that path applies only where a subclass supplies a
 * grapher.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class SDSResultsPanel extends SDSJPanel
{
    protected IHidePaneUpdateUI mParent;
    public static final String CHIDE_PANE      = "Hide Pane";
    public static final String CCOPY_PANE      = "Save Plot to Image File...";
    public static final String CDISPLAY_SETTINGS      = "Display Settings...";

    /**
     * Indices 0, 1 and 2 are the keys passed to performAction from the menu items.
     */
    public static final int CHIDEPANE_IDX      = 0;
    public static final int CCOPYPANE_IDX      = CHIDEPANE_IDX + 1;
    public static final int CDISPLAY_SETTINGS_IDX      = CCOPYPANE_IDX + 1;

    public SDSResultsPanel(IHidePaneUpdateUI val, LayoutManager l)
    {
        super(l);
        mParent = val;
    }

    public SDSResultsPanel(IHidePaneUpdateUI val)
    {
        this(val, new BorderLayout());
    }

    /**
     * With a null parent the hide entry is left off the menu and hiding notifies no one.
     */
    public SDSResultsPanel()
    {
        this(null, new BorderLayout());
    }


    public void mouseReleased(MouseEvent e)
    {
        BGrapher   currentGraph = getGrapher();

        if (currentGraph != null)
        {
            int        regionCode = currentGraph.getRegionAtLocation(e.getX(), e.getY());

            if (e.getClickCount() == 2)
            {
                // double click on one of the axes opens the display settings
                switch (regionCode)
                {
                case 2:
                case 3:
                    {
                        displayOptionsDialog();
                        break;
                    }
                }
            }
        }

        // The base handler runs after the double-click check for every release, grapher or not.
        super.mouseReleased(e);
    }


    /**
     * The hide entry and its separator are added only when a parent exists to be told of the
     * change.
     */
    public void addStandardResultMenus()
    {
        if (mParent != null)
        {
            addCSMenuItem(CHIDE_PANE, null, CHIDEPANE_IDX);
           addCSSeparator();
        }
        addCSMenuItem(CCOPY_PANE, null, CCOPYPANE_IDX);
        addCSSeparator();
        addCSMenuItem(CDISPLAY_SETTINGS, null, CDISPLAY_SETTINGS_IDX);
    }

    public void performAction(int key)
    {
        switch (key)
        {
        case CDISPLAY_SETTINGS_IDX:
            {
                displayOptionsDialog();
                break;
            }
        // Hides this panel outright; nothing in this menu shows it again.
        case CHIDEPANE_IDX:
        {
            setVisible(false);
            if (mParent != null)
                mParent.UpdateUIfromPaneUpdate();
            break;
        }
        case CCOPYPANE_IDX:
        {
            // Bounds are in the parent's coordinates and are handed as they are to the image save.
            Rectangle rect = getBounds();
            savePanelasJpeg(rect);
            break;
        }
        }
    }


    /**
     * The workspace dialog is picked by this panel's name, such as "Raw Data Plot".
     */
    public void displayOptionsDialog()
    {
        SDSMain.getWorkspace().doDisplayOptionsDlg(getName());
    }


    public BGrapher   getGrapher()
    {
        return(BGrapher)null;
    }
}
