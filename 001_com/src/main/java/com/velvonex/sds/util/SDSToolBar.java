package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 *  A <code>javax.swing.JToolBar</code> that changes the border of
 * its buttons as the mouse enters or exits them.
 */
public class SDSToolBar extends JToolBar
{

     /**
    * Creates a new Horizontal orientation ToolBar
    */
    public SDSToolBar()
     {
          super();
          // Keeps the toolbar from being dragged out of its container.
          setFloatable(false);
     }

    public void add(Component c, Object constraints)
    {
        super.add(c,constraints);

        // resize buttons to be 25x25
        if(c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton)c;
            // Fixes size, preferred, minimum and maximum at 25x25 so the layout cannot stretch
            // buttons.
            setComponentSize(b,25,25,true,true,true,true);
            // make sure the border is filled only if the button is pressed
            b.setBorderPainted(b instanceof JToggleButton && b.isSelected());
            b.setAlignmentY(0.5F);
            b.addMouseListener(ma);
            // Clicking a toolbar button does not take keyboard focus.
            b.setRequestFocusEnabled(false);
        }
    }

    public Component add(Component c)
    {
        // Routes through add(Component, Object) so buttons added this way get the same sizing and
        // border handling.
        add(c,null);
        return c;
    }

    /**
    * changes the size, as specified, of a JComponent
    */
    public void setComponentSize(JComponent component, int width, int height,boolean size, boolean pref, boolean min, boolean max)
    {
        Dimension dim = new Dimension(width,height);
        if( size ) component.setSize(dim);
        if( pref ) component.setPreferredSize(dim);
        if( max ) component.setMaximumSize(dim);
        if( min ) component.setMinimumSize(dim);
    }


    /**
    * A mouse listener that fills the button's border when it is entered
    */
    private final MouseAdapter ma = new MouseAdapter() {
        public void mouseEntered(MouseEvent e)
        {
            Object src = e.getSource();
            if(src instanceof AbstractButton) {
                AbstractButton b = (AbstractButton)src;
                // While hovered, the border shows only for enabled buttons.
                b.setBorderPainted(b.isEnabled());
            }
        }

        public void mouseExited(MouseEvent e)
        {
            Object src = e.getSource();
            if(src instanceof AbstractButton) {
                AbstractButton b = (AbstractButton)src;
                // On exit, only a selected toggle button keeps its border, the same rule applied
                // when it was added.
                b.setBorderPainted(b instanceof JToggleButton && b.isSelected());
            }
        }

    };

}
