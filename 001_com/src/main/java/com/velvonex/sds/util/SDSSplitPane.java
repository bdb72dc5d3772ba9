package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
  * <I>This component is a custom Panel component similar to a Splitpane.</I>
  */
public class SDSSplitPane extends JPanel implements ComponentListener
{
    // Orientation modes
    public static final int HORIZONTAL  = 1;
    /**
     * The orientation is passed both to SplitterLayout and to every bar this pane creates.
     */
    public static final int VERTICAL    = 0;
	
    protected int               orientation = VERTICAL; // default to VERTICAL
    
    public SDSSplitPane(int axes)
    {
        this.orientation = axes;
        setLayout(new SplitterLayout(axes));
    }

    /**
      * Sifts through the components looking for the splitterbar adjacent 
      * to the component passed in.
      */
    public SplitterBar getSplitterBarForComponent(Component c)
    {
        SplitterBar sb = null;
        Component[] comps = getComponents();
        int compCount = comps.length;
        int foundIdx = -1;
        
        for( int i=0; i<compCount; i++ )
        {
            Component comp = comps[i];
            if( comp == c )
            {
                // Points to the slot after c. Since add() puts a bar before each later component,
                // this is the bar between c and the next component.
                foundIdx = i+1;
                break;
            }
        }
        
        // If we didn't find the component, or the next index is outside
        // of our array, or the next item is not a splitterbar, then leave
        // the splitterbar null.  Otherwise, return the splitter bar.
        if( foundIdx >= 0 && foundIdx < compCount && comps[foundIdx] instanceof SplitterBar )
        {
            sb = (SplitterBar)comps[foundIdx];
        }
        
        return sb;
    }
    
    /**
      * Goes through the Splitpane and performs component visibility 
      * adjustments on all splitterbars so that any leading or trailing
      * splitterbars are turned off.
      */
    public void updateSplitterBarVisibility()
    {
        Component[] comps = getComponents();
        SplitterBar sb = null;

        for( int i=0; i<comps.length; i++ )
        {
            Component c = comps[i];
            
            if( c instanceof SplitterBar )
            {
                // All bars are hidden first. A bar is shown again only when visible components lie
                // both before and after it, so leading and trailing bars stay hidden.
                c.hide();
            }
            else
            if( c.isVisible() )
            {
                if( sb != null )
                {
                    sb.show();
                }
                sb = getSplitterBarForComponent( c );
            }
        }
    }

    /**
     * Adds the component; the weight is ignored.
     */
    public Component add(Component c, String weight)
    {
        // This call goes through the override below, so the bar handling applies here too.
        return add(c);
    }
    
    /**
      * Adds a Component to the splitpane, inserting a splitterbar before it
      * when the pane already has components.
      */
    public Component add(Component c)
    {
        if( !(c instanceof SplitterBar))
        {
            // The first component gets no bar, and each later one gets a bar before it, so
            // children alternate component, bar, component.
            if (getComponentCount() > 0)
            {
                SplitterBar sb = new SplitterBar();
                sb.setOrientation(orientation);
                // This call re-enters this method; a SplitterBar skips the branch, so no further
                // bar is added.
                add(sb);
            }
            // The pane listens for each child being hidden or shown to recompute bars.
            c.addComponentListener(this);
        }
        super.add(c);
        updateSplitterBarVisibility();

        return c;
    }
    
    public void remove(Component c)
    {
    	if (!(c instanceof SplitterBar))
    	{
            c.removeComponentListener(this);
            SplitterBar sb = getSplitterBarForComponent(c);
            if( sb == null )
            {
                // With no bar after c, the bar before it is the one to remove.
                Component[] comps = getComponents();
                for( int i=1; i<comps.length; i++ )
                {
                    if( comps[i] == c && comps[i-1] instanceof SplitterBar )
                    {
                        sb = (SplitterBar)comps[i-1];
                    }
                }
            }
            if( sb != null )
            {
                // This call re-enters remove with a SplitterBar, which skips the branch.
                remove( sb );
            }
    	}
    	super.remove(c);
        updateSplitterBarVisibility();
    }
    
    /**
      * Determines whether or not the Splitpane has visible components.
      * @return <I>boolean</I> - True if it has a visible component, otherwise False.
      */
    public boolean hasVisibleComponents()
    {
        boolean hasVisible = false;
        
        Component[] comps = getComponents();
        for( int i=0; i<comps.length; i++ )
        {
            Component c = comps[i];
            if (c.isVisible())
            {
                hasVisible = true;
                break;
            }
        }
        
        return hasVisible;
    }

    /**
     * Called when a child component is hidden.
     * @param e the component event
     */
    public void componentHidden(ComponentEvent e)
    {
        updateSplitterBarVisibility();
        if( !hasVisibleComponents() )
        {
            // The pane hides itself when no child is visible and shows itself again in
            // componentShown once one is.
            hide();
        }
    
        updateBarPositions();
        super.validate();
    }

    /**
     * Called when a child component is shown.
     * @param e the component event
     */
    public void componentShown(ComponentEvent e)
    {
        updateSplitterBarVisibility();
        if( hasVisibleComponents() )
        {
            show();
        }
        updateBarPositions();
        super.validate();
    }
    
    public void componentMoved(ComponentEvent event)
    {
    }
    
    public void componentResized(ComponentEvent event)
    {
    }
    
    /**
     * Spaces the visible splitterbars evenly across the pane.
     */
    public void updateBarPositions()
    {
        Component[] comps = getComponents();
        int sections = 0, newLoc = 0;
        Rectangle parBounds = getBounds();

        for (int i=0; i<comps.length; i++)
        {
            if ((comps[i].isVisible()) && (comps[i] instanceof SplitterBar))
            {
                sections++;
            }
        }
        
        // n visible bars split the pane into n+1 sections; for example height 300 with 2 bars
        // gives delta 100, placing bars at 100 and 200.
        sections++; //because there is 1 extra subsection than there are bars		

        if (orientation == VERTICAL)
        {
            int delta = (parBounds.height / sections);
            
            for (int i=0; i<comps.length; i++)
            {
                if ((comps[i].isVisible()) && (comps[i] instanceof SplitterBar))
                {
                    Point ptTemp = comps[i].getLocation();
                    newLoc += delta;
                    ptTemp.y = newLoc;
                    comps[i].setLocation(ptTemp);
                }
            }
        }
        else
        {
            int delta = (parBounds.width / sections);
            
            for (int i=0; i<comps.length; i++)
            {
                if ((comps[i].isVisible()) && (comps[i] instanceof SplitterBar))
                {
                    Point ptTemp = comps[i].getLocation();
                    newLoc += delta;
                    ptTemp.x = newLoc;
                    comps[i].setLocation(ptTemp);
                }
            }
        }
    }
}
