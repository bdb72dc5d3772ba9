/*
 * Gives internal frames a title pane whose system-menu icon closes the frame on a left-button
 * double-click. BasicInternalFrameUI asks createNorthPane for its title pane, which hands off to a
 * factory building an anonymous BasicInternalFrameTitlePane subclass; that subclass hooks the
 * close listener once installation has built the menu.
 */
package com.velvonex.sds.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class BasicPlateWindowUI extends BasicInternalFrameUI {
    protected static final int DOUBLE_CLICK = 2;

    public BasicPlateWindowUI(JInternalFrame f) {
        super(f);
    }

    protected JComponent createNorthPane(JInternalFrame f) {
        return createInternalFrameNorthPane(f);
    }

    /**
     * Creates a title pane whose menu icon closes the frame when it is
     * double-clicked with the left mouse button.
     */
    protected JComponent createInternalFrameNorthPane(JInternalFrame w) {
        JComponent result = new BasicInternalFrameTitlePane(w) {
            protected void installTitlePane() {
                // super.installTitlePane builds windowMenu, so the listener can only be added
                // after it returns.
                super.installTitlePane();
                addCloseListener();
            }

            protected void addCloseListener() {
                windowMenu.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        // Only a click count of exactly two closes the frame; a third click in the
                        // same burst reports three and is ignored.
                        if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == DOUBLE_CLICK) {
                            try {
                                // A vetoing listener makes setClosed throw; the trace is printed
                                // and the frame stays open.
                                getInternalFrame().setClosed(true);
                            } catch (PropertyVetoException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            protected JInternalFrame getInternalFrame() { return this.frame; }
        };

        return result;
    }
}
