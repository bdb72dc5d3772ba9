/*
 * Results panel whose hide action toggles a tabbed pane given at construction rather than hiding
 * itself, then asks the parent to update its UI. Any other action goes to the base panel.
 */
package com.velvonex.sds.model;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

public class SDSRawDataResultsPanel extends SDSResultsPanel
{
    JTabbedPane mTab;
    public SDSRawDataResultsPanel(IHidePaneUpdateUI val, JTabbedPane pane)
    {
        super(val);
        setName("Raw Data Plot");
        mTab = pane;
    }

    /**
     * Unlike the other constructor, this one sets no panel name.
     */
    public SDSRawDataResultsPanel(IHidePaneUpdateUI val, JTabbedPane pane, LayoutManager l)
    {
        super(val, l);
        mTab = pane;
    }

    /**
     * Shifts the event point by the component's bounds origin, so a click at (5,5) in a component
     * at (10,20) becomes (15,25).
     */
    public void PreProcessMouseEvent(MouseEvent me)
    {
        Component ct = me.getComponent();

        Rectangle rect = ct.getBounds();
        me.translatePoint(rect.x, rect.y);
    }

        public void performAction(int key)
    {

        // Toggling means a second hide shows the pane again.
        if (key == CHIDEPANE_IDX)
        {
            if (mTab != null)
                mTab.setVisible(!mTab.isVisible());
            if (mParent != null)
                mParent.UpdateUIfromPaneUpdate();
        }
        else
            super.performAction(key);

    }

}
