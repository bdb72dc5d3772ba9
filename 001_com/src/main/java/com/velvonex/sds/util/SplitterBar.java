package com.velvonex.sds.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/** A grab bar the user can use to extend a section. Extends JPanel, and
    implements the needed mouseXXX interfaces to get user input.<BR>
    As far as usage goes, the SplitterBar should be placed inside the parent
    before the components it is to either grow or shrink.
    */
    public class SplitterBar extends JPanel implements MouseMotionListener, MouseListener {
    /** New SplitterBar. Place it inside a parent that uses the SplitterLayout,
        and then add the sections you want to pop in and out after it.<BR>
    This constructor will create a JPanel that is a default of being that big,
    but will become the size of whatever the parent is set as. If we are using
    the SplitterLayout, the bar will be set to fill up as much of the parent as
    the parent can give it. <BR>Each bar gets two arrows: clicking one moves
    the bars to the start of the parent, clicking the other moves them to the end.
    Orientation 0 is for vertically stacked sections, 1 for horizontal ones. */
    public SplitterBar() {
      super();
      setBackground(Color.gray);
      setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED)));
      setPreferredSize(new Dimension(10,10));
      this.addMouseMotionListener(this);
      this.addMouseListener(this);

		// The arrow corners start as zeros and are filled in by paint(). mouseClicked and
		// mouseMoved hit-test against whatever paint() last stored.
		leftArrowX= new int[3];
		rightArrowX= new int[3];
		leftArrowY= new int[3];
		rightArrowY= new int[3];
    }
    /** Makes room for our new position by moving the neighbouring bars along.
        If there is no more room, the bars are squeezed against the parent's edge. */
    private void checkOtherComponents() {
      Rectangle currBounds= getBounds();
      Component comps[]= getParent().getComponents();
      Insets insets= getParent().getInsets();
      Rectangle parentBounds= getParent().getBounds();

      // With three or fewer children nothing is pushed; only a larger set of components gets its
      // bars moved along.
      if (comps.length <=3)  return;

      // find our own index among the parent's components
      int curr= 0;

      // Finds our own index. The later loops start from it and walk away from us in the drag
      // direction.
      for (curr= 0; curr< comps.length; curr++)
        if (comps[curr] == this) break;

      // The direction is taken from the current bounds against originalBounds, which mouseDragged
      // stored when the drag began. setLocation must therefore run before this method is called.
      int origCurr= curr;
      if (orientation == 0) {
        // bar moved up: push the bars above it up as well
        if (currBounds.y < originalBounds.y) {
          // are we within "range" to move everything above
          boolean squeeze= false;
          // Pushing only happens if there is more than SAFE_OFFSET of room above us. Otherwise the
          // bars are stacked against the top.
          if (currBounds.y - SAFE_OFFSET > parentBounds.y) {
            int yPoint= currBounds.y;
            // Walks back from the component just before us down to index 1, touching only
            // SplitterBars.
            for (int i= curr-1; i> 0; i--) {
              if (comps[i] instanceof SplitterBar) {
                Point pt= comps[i].getLocation();
                // A bar already more than SAFE_OFFSET above the last pushed position ends the
                // walk, and it and everything before it stay put. Example: we are at 100 and a bar
                // at 95 moves to 90; a bar at 85 then moves to 80.
                if (pt.y + SAFE_OFFSET < yPoint) break;
                yPoint-= SAFE_OFFSET;
                // If a push would reach the top edge, the walk stops and the stacking below takes
                // over.
                if (yPoint<= parentBounds.y) {
                  squeeze= true;
                  break;
                }
                pt.y= yPoint;
                comps[i].setLocation(pt);
              }
            } // for each component
          } else {
            // no more room above us
            squeeze= true;
          }
          if (squeeze) {
            // there is no room so we stack the bars up to us against the top
            int delta= 0;
            // Stacks every bar from index 0 up to and including us at SAFE_OFFSET steps from 0.
            // Three bars land at y 10, 20 and 30.
            for (int i=0; i<= curr; i++) {
              if (comps[i] instanceof SplitterBar) {
                delta+=SAFE_OFFSET;
                Point pt= comps[i].getLocation();
                pt.y= delta;
                comps[i].setLocation(pt);
              }
            } // for
          } // if (squeeze)
        } else if (currBounds.y > originalBounds.y) {
          // bar moved down: push the bars below it down as well
          boolean squeeze= false;
          // are we within "range" to move everything below
          if (currBounds.y + SAFE_OFFSET < parentBounds.height) {
            // Mirror of the upward case. Bars after us are pushed SAFE_OFFSET apart until one
            // already has room, or the parent's height is reached.
            int yPoint= currBounds.y;
            for (int i= curr+1; i< comps.length; i++) {
              if (comps[i] instanceof SplitterBar) {
                Point pt= comps[i].getLocation();
                if (pt.y - SAFE_OFFSET> yPoint) break;
                yPoint+= SAFE_OFFSET;
                if (yPoint>= parentBounds.height) {
                  squeeze= true;
                  break;
                }
                pt.y= yPoint;
                comps[i].setLocation(pt);
              }
            } // for each component
          } else {
            // no more room below it
            squeeze= true;
          }
          if (squeeze) {
            // there is no room so we stack the bars from us on against the bottom
            int delta= 0;
            // Stacks from the last component back to us against the bottom. With height 400 and
            // two bars, the last lands at 390 and we land at 380.
            for (int i= comps.length-1; i>= curr; i--) {
              if (comps[i] instanceof SplitterBar) {
                delta+=SAFE_OFFSET;
                Point pt= comps[i].getLocation();
                pt.y= parentBounds.height-delta;
                comps[i].setLocation(pt);
              }
            } // for
          } // if (squeeze)

        } // else --nothing was going on
      } else { // doing HORIZONTAL squirming...
        // SplitterBar for making HORIZONTAL sections
        if (currBounds.x < originalBounds.x) {
          // bar moved left: push the bars left of it along
          boolean squeeze= false;
          // Horizontal mirror of the upward case, working on x and the parent's left edge.
          if (currBounds.x - SAFE_OFFSET > parentBounds.x) {
            int xPoint= currBounds.x;
            for (int i= curr-1; i> 0; i--) {
              if (comps[i] instanceof SplitterBar) {
                Point pt= comps[i].getLocation();
                if (pt.x + SAFE_OFFSET < xPoint) break;
                xPoint-= SAFE_OFFSET;
                if (xPoint<= parentBounds.x) {
                  squeeze= true;
                  break;
                }
                pt.x= xPoint;
                comps[i].setLocation(pt);
              }
            } // for each component
          } else {
            // no more room left of us
            squeeze= true;
          }
          if (squeeze) {
            // there is no room so we stack the bars up to us against the left edge
            int delta= 0;
            // Unlike the vertical stack, positions here start from parentBounds.x: x + 10, x + 20,
            // and so on.
            for (int i=0; i<= curr; i++) {
              if (comps[i] instanceof SplitterBar) {
                delta+=SAFE_OFFSET;
                Point pt= comps[i].getLocation();
                pt.x= parentBounds.x + delta;
                comps[i].setLocation(pt);
              }
            } // for
          } // if (squeeze)
        } else if (currBounds.x > originalBounds.x) {
          // bar moved right: push the bars right of it along
          boolean squeeze= false;
          // are we within "range" to move everything right of us
          if (currBounds.x + SAFE_OFFSET < parentBounds.width) {
            // Horizontal mirror of the downward case, bounded by the parent's width.
            int xPoint= currBounds.x;
            for (int i= curr+1; i< comps.length; i++) {
              if (comps[i] instanceof SplitterBar) {
                Point pt= comps[i].getLocation();
                if (pt.x - SAFE_OFFSET> xPoint) break;
                xPoint+= SAFE_OFFSET;
                if (xPoint>= parentBounds.width) {
                  squeeze= true;
                  break;
                }
                pt.x= xPoint;
                comps[i].setLocation(pt);
              }
            } // for each component
          } else {
            // no more room right of us
            squeeze= true;
          }
          if (squeeze) {
            // there is no room so we stack the bars from us on against the right edge
            int delta= 0;
            // Stacks from the last component back to us against the right edge: width - 10, width
            // - 20, and so on.
            for (int i= comps.length-1; i>= curr; i--) {
              if (comps[i] instanceof SplitterBar) {
                delta+=SAFE_OFFSET;
                Point pt= comps[i].getLocation();
                pt.x= parentBounds.width - delta;
                comps[i].setLocation(pt);
              }
            } // for
          } // if (squeeze)

        } // else --nothing was going on
      }
    } // checkOtherComponents()

    /** Our orientation: 0 for vertical sections, 1 for horizontal ones. */
    public int getOrientation() {
      return orientation;
    } // getOrientation()

    /* well-defined cursors we use in SplitterBars */
    /** vertical resize cursor, used with orientation 0 */
    final static Cursor VERT_CURSOR= new Cursor(Cursor.N_RESIZE_CURSOR);
    /** horizontal resize cursor, used with orientation 1 */
    final static Cursor HORIZ_CURSOR= new Cursor(Cursor.E_RESIZE_CURSOR);
    /** default cursor to use when over SplitterBars (this is the arrow pointer) */
    final static Cursor DEF_CURSOR= new Cursor(Cursor.DEFAULT_CURSOR);
    /** orientation of the bar */
    private int orientation= 0;
    /** had we started our drawing */
    private boolean alreadyDrawn= false;
    /** original location */
    private Rectangle originalBounds= null;
    /** the popup window we use to resize us */
    private Window wBar;
    /** whether the mouse is over us */
    private boolean mouseInside= false;
    /** How far from the top to start the arrows */
    final static int OFFSET= 50;
    /** how wide the bar will be */
    final static int BASEWIDTH= 10;
    /** how far we keep a bar from another within a controlled resize*/
    private static int SAFE_OFFSET= 10;
    /* used to draw the arrows */
    int                 leftArrowX[];
    int                 rightArrowX[];
    int                 leftArrowY[];
    int                 rightArrowY[];

    /** This will get called as the SplitterBar is dragged. */
    public void mouseDragged(MouseEvent e) {
      // someone already handling a drag?
      if (SplitterLayout.dragee == null) SplitterLayout.dragee= this;
      else if (SplitterLayout.dragee != this) return;

      // Get to the top level component before the null
      Component c= getParent();
      // we have to be the child of something...
      Point fl= c.getLocationOnScreen();
      while (c.getParent() != null) c= c.getParent();
      // we do this way so we have a real frame to place the popup window over
      // popup windows can't be "owned" by another popup window
      if (!alreadyDrawn) {
        // Only taken at the start of a drag, so checkOtherComponents compares against the position
        // from before the drag.
        this.originalBounds= getBounds();
        // The top-level ancestor must be a Frame, or this cast throws ClassCastException.
        wBar= new Window((Frame) c);
        wBar.setBackground(this.getBackground().darker());
      }

      // make bar go from left side of parent to right (or top to bottom for horiz sections)
      Container cp= getParent();
      // Removes the parent's insets on the axis the bar spans, so the ghost bar covers only the
      // inner area.
      Dimension parentDim= cp.getSize();
      Point l= getLocationOnScreen();
      Insets insets= cp.getInsets();
      if (orientation == 0)
        parentDim.width-= (insets.right + insets.left);	else
        parentDim.height-= (insets.top + insets.bottom);

      // dragging "everything"
      Rectangle r= getBounds();
      // Event coordinates are relative to the bar, so adding them to the bar's screen position
      // gives the pointer's screen position. Only the drag axis follows the mouse: y for
      // orientation 0, x for orientation 1.
      int x= l.x+ (orientation != 1? 0:e.getX());
      int y= l.y+ (orientation != 0? 0:e.getY());

      // Clamps to the parent's inner start and, on the drag axis, to its inner end less the bar's
      // size. Example: parent at screen x 200, left inset 5, inner width 300, bar width 10 gives x
      // in 205..490.
      if (x < fl.x + insets.left) x= fl.x + insets.left;
      else if (orientation == 1 && x > (fl.x + parentDim.width) - r.width) x= (fl.x + parentDim.width) - r.width;

      if (y < fl.y + insets.top) y= fl.y + insets.top;
      else if (orientation == 0 && y > (fl.y + parentDim.height) - r.height) y= (fl.y + parentDim.height) - r.height;

      // The ghost window spans the parent's inner width (orientation 0) or inner height
      // (orientation 1) and keeps the bar's thickness.
      wBar.setBounds(x, y, orientation!=1? parentDim.width: r.width,	orientation != 0? parentDim.height:r.height);

      // The window is shown only once per drag; later drag events just move it.
      if (!alreadyDrawn)  {
        wBar.setVisible(true);
        alreadyDrawn= true;
      }
    } // mouseDragged()

    /** This will reset the cursor when we enter the SplitterBar. */
    public void mouseEntered(MouseEvent e) {
      // While any bar is being dragged, entering another bar leaves the cursor alone.
      if (SplitterLayout.dragee != null) return;

      // set our local cursor
      setCursor(orientation != 0? HORIZ_CURSOR: VERT_CURSOR);
      mouseInside= true;
      invalidate();
      validate();
      repaint();

    } // mouseEntered()

    /** This will reset the cursor when we exit the SplitterBar. */
    public void mouseExited(MouseEvent e) {
      // While any bar is being dragged, leaving a bar does not reset the cursor.
      if (SplitterLayout.dragee != null) return;

      setCursor(DEF_CURSOR);
      mouseInside= false;
      invalidate();
      validate();
      repaint();

    } // mouseExited()

    /** This will get called when the SplitterBar is released. */
    public void mouseReleased(MouseEvent e) {
      // A release without a drag does nothing here; mouseClicked handles plain clicks.
      if (!alreadyDrawn) return;
      // was some other component doing stuff with us or was it us?
      if (SplitterLayout.dragee != this) return;
      // Only the bar that started the drag handles the release, and it frees the shared slot for
      // the next drag.
      SplitterLayout.dragee= null;

      // get rid of ghost drag frame
      wBar.setVisible(false);
      wBar.dispose();
      wBar= null;
      alreadyDrawn= false;

      // move us
      Rectangle r= getBounds();
      // Event coordinates are relative to the bar, so adding them moves the bar's in-parent
      // position by the pointer offset, on the drag axis only.
      r.x+= (orientation != 1? 0: e.getX());
      r.y+= (orientation != 0? 0: e.getY());

      // check bounds
      Rectangle rt= getParent().getBounds();
      // A position at or past the parent's start edge moves to SAFE_OFFSET inside it. Reaching the
      // end edge moves it to SAFE_OFFSET short of that edge.
      if (r.x <= rt.getX())  r.x= (int) rt.getX() + SAFE_OFFSET;
      else if ((r.x + r.width)>= rt.getX() + rt.getWidth()) r.x= (int) rt.getX()+ (int) rt.getWidth()- SAFE_OFFSET;

      if (r.y <= rt.getY()) r.y= (int) rt.getY() + SAFE_OFFSET;
      else if ((r.y + r.height) >= rt.getHeight()) r.y= (int) rt.getHeight()- SAFE_OFFSET;

      // Must come before checkOtherComponents, which reads getBounds() to tell the direction of
      // the move.
      setLocation(r.x, r.y);

      // reset our cursor
      setCursor(DEF_CURSOR);

      // make sure there is enough room for the new bounds
      checkOtherComponents();

      // reset our draw method
      mouseInside= false;
      this.invalidate();
      // Lets the parent's layout resize the sections around the new bar positions.
      getParent().validate();
      // we're done
      SplitterLayout.dragee= null;
    } // mouseReleased()

    /** If clicked on...
        Clicking on the first arrow moves the bars up to and including us to
        the start of the parent; the second arrow moves the bars from the end
        up to us to the far end.
        Clicking in the bar somewhere else resets the bar to an even share of
        the parent. */
    public void mouseClicked(MouseEvent e) {
      // first, check if the click is in one of the arrow areas...
      Polygon p1= new Polygon(leftArrowX, leftArrowY, 3);
      Polygon p2= new Polygon(rightArrowX, rightArrowY, 3);
      Component comps[] = getParent().getComponents();
      int x = 0;
      int y = 0;
      getParent();
      // The first arrow moves each bar from the first up to us to (1,1), laying out after each
      // one. The walk stops at us.
      if (p1.contains(e.getX(), e.getY())) {
        /** set all the bars up to us to having a location of 1,1 */
        x = 1;
        y = 1;
        int i;
        for (i = 0; i < comps.length; i++) {
          if (comps[i] instanceof SplitterBar) {
            comps[i].setLocation(x, y);
            getParent().validate();
            if (comps[i] == this) break;
          }
        } // for each component
        getParent().validate();
        // The loop ended on our own index, so this places us again after the final layout pass.
        comps[i].setLocation(x, y);
      } else if (p2.contains(e.getX(), e.getY())) {
        /** set all the bars below us down as far as they'll go */
        x = (orientation!=0? getParent().getSize().width-BASEWIDTH: 0);
        y = (orientation!=0? 0: getParent().getSize().height-BASEWIDTH);
        for (int i = comps.length-1; i > 0; i--) {
          if (comps[i] instanceof SplitterBar) {
            comps[i].setLocation(x, y);
            getParent().validate();
            if (comps[i] == this) break;
          }
        } // for each component
        getParent().validate();
      } else {
        // neither, so we'll just put ourselves back
        resetPosition();
        getParent().validate();
      }
      // clean up
      p2= null;
      p1= null;
    } // mouseClicked()

    /** Moves us to our even share of the parent, based on how many visible
	sections come before us, pushing neighbouring bars out of the way. */
    public void resetPosition() {
      // Only visible components are counted. visibleIndex is the number of visible sections before
      // us.
      Point pt = this.getLocation();
      // compare it to it's parents location and size
      Rectangle parBounds = getParent().getBounds();
      int delta = 0;
      int actualIndex = 0;
      int visibleIndex = 0;
      int sections = 0;
      // how many "sections" are there?
      Component[] comps = getParent().getComponents();
      for (int i = 0; i < comps.length; i++) {
        if (comps[i].isVisible()) {
          if (comps[i] instanceof SplitterBar) {
            if (comps[i] == this) {
              visibleIndex = sections;
              actualIndex = i;
            }
          } else sections++;
        } // if visible
      }
      // make changes for VERTICAL sections
      if (orientation == 0) {
        // There must be at least one visible non-bar component, or this divides by zero. Example:
        // height 600, 3 sections, 1 before us gives newLoc 200.
        delta = parBounds.height / sections;
        int newLoc = delta * visibleIndex;
        // Moving down sets every following bar at or above newLoc to newLoc + SAFE_OFFSET. The
        // walk stops at the first bar already below newLoc.
        if (newLoc > pt.y) {
          //below us
          for (int i = actualIndex + 1; i < comps.length; i++) {
            if (comps[i] instanceof SplitterBar) {
              Point ptTemp = comps[i].getLocation();
              if (ptTemp.y > newLoc) break;
              ptTemp.y = newLoc + SAFE_OFFSET;
              comps[i].setLocation(ptTemp);
            }
          }
        } else if (newLoc < pt.y) {
          //above us
          for (int i = actualIndex - 1; i > 0; i--) {
            if (comps[i] instanceof SplitterBar) {
              Point ptTemp = comps[i].getLocation();
              if (ptTemp.y < newLoc) break;
              ptTemp.y = newLoc - SAFE_OFFSET;
              comps[i].setLocation(ptTemp);
            }
          }
        }
        pt.y = newLoc;
        setLocation(pt);
      } else {
        //HORIZONTAL
        delta = parBounds.width / sections;
        int newLoc = delta * visibleIndex;
        if (newLoc > pt.x) {
          for (int i = actualIndex + 1; i < comps.length; i++) {
            if (comps[i] instanceof SplitterBar) {
              Point ptTemp = comps[i].getLocation();
              if (ptTemp.x > newLoc) break;
              ptTemp.x = newLoc + SAFE_OFFSET;
              comps[i].setLocation(ptTemp);
            }
          }
        } else if (newLoc< pt.x) {
          for (int i = actualIndex - 1; i > 0; i--) {
            if (comps[i] instanceof SplitterBar) {
              Point ptTemp = comps[i].getLocation();
              if (ptTemp.x < newLoc) break;
              ptTemp.x = newLoc - SAFE_OFFSET;
              comps[i].setLocation(ptTemp);
            }
          }
        }
        pt.x = newLoc;
        setLocation(pt);
      } // else-HORIZONTAL
    } // resetPosition()

    public void mousePressed(MouseEvent e) { }
    /** This will only get the cursor right (depending on the orientation of
        the bar): the arrow pointer over the arrows, a resize cursor elsewhere. */
    public void mouseMoved(MouseEvent e) {
      // are we inside a "button's" space?
      Polygon p1= new Polygon(leftArrowX, leftArrowY, 3);
      Polygon p2= new Polygon(rightArrowX, rightArrowY, 3);
      // Over either arrow the pointer is the plain arrow, hinting a click; elsewhere it is the
      // resize cursor for our axis.
      if (p1.contains(e.getX(), e.getY()) || p2.contains(e.getX(), e.getY()))
        setCursor(DEF_CURSOR);	else
        setCursor(orientation != 0? HORIZ_CURSOR: VERT_CURSOR);
      // clean up
      p1= null;
      p1= null;
    }

    /** Paints the bar and its two arrows. */
    public void paint(Graphics g) {
      final int w= getWidth(), h= getHeight();

      /** draw on 1,1 to c-2, r-2 inside our border */
      g.setColor(getParent().getBackground());
      // Leaves a one-pixel edge for the outline drawn at the end.
      g.fillRect(1,1, w-2, h-2);

      /** draw the arrows */
      g.setColor(Color.black);

      // Arrows start OFFSET along the bar, each BASEWIDTH wide with a BASEWIDTH gap. For
      // orientation 0 they span x 50..60 (tip up) and 70..80 (tip down).
      int i = OFFSET;
      if (orientation == 0) {
        // fill in the left side arrow pointing up
        leftArrowX[0]= i;	leftArrowX[1]= i+BASEWIDTH;	leftArrowX[2]= i+(BASEWIDTH/2);
        leftArrowY[0]= getHeight();	leftArrowY[1]= getHeight();	leftArrowY[2]= 0;
        g.fillPolygon(leftArrowX, leftArrowY, 3);
        i+= 2* BASEWIDTH;
        // fill in the right arrow pointing down
        rightArrowX[0]= i;	rightArrowX[1]= i+BASEWIDTH;	rightArrowX[2]= i+(BASEWIDTH/2);
        rightArrowY[0]= 0;	rightArrowY[1]= 0;	rightArrowY[2]= getHeight();
        g.fillPolygon(rightArrowX, rightArrowY, 3);
      } else if (orientation == 1) {
        // For orientation 1 the arrows span y 50..60 (tip at x 0) and 70..80 (tip at the far
        // side). Any other orientation draws no arrows and leaves the old hit areas in place.
        leftArrowY[0]= i;	leftArrowY[1]= i+BASEWIDTH;	leftArrowY[2]= i+(BASEWIDTH/2);
        leftArrowX[0]= getWidth();	leftArrowX[1]= getWidth();	leftArrowX[2]= 0;
        g.fillPolygon(leftArrowX, leftArrowY, 3);
        i+= 2* BASEWIDTH;
        rightArrowY[0]= i;	rightArrowY[1]= i+BASEWIDTH;	rightArrowY[2]= i+(BASEWIDTH/2);
        rightArrowX[0]= 0;	rightArrowX[1]= 0;	rightArrowX[2]= getWidth();
        g.fillPolygon(rightArrowX, rightArrowY, 3);
      } // else if orientation 1

      g.drawRect(0,0,w-1, h-1);
    } // paint()

    /** Changes our orientation.
        @param newOrientation which orientation we should be: 0 or 1. */
    void setOrientation(int newOrientation) {
      // Only the thin axis is set to BASEWIDTH; the long axis keeps its current size. Any value
      // but 1 is sized like 0.
      orientation= newOrientation;
      /** make us stretch correctly */
      if (orientation == 1) {
        this.setSize(BASEWIDTH, this.getHeight());
      } else {
        this.setSize(this.getWidth(), BASEWIDTH);
      }
    } // setOrientation()

    /** Swaps our orientation between 0 and 1. */
    public void swapOrientation() {
      // Any orientation other than 1 becomes 1.
      setOrientation(getOrientation() != 1? 1: 0);
    } // swapOrientation()

    public void update(Graphics g) {
      // Skips the default background clear; paint() fills the whole interior itself.
      paint(g);
    }

}
