/*
 * Mouse-driven freehand lasso that records its path as this Polygon's vertices while drawing it in
 * XOR mode on the owner's Graphics. The constructor hooks the tool to the owner's mouse events. A
 * press resets the vertices and takes the Graphics, and each drag clamps the point and appends a
 * segment. The release closes the shape, disposes the Graphics and unhooks the tool, so each
 * instance traces one lasso. A press must come before drags and the release, because both use
 * mGraphics and the last vertex.
 */
package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class LassoTool extends Polygon implements MouseMotionListener, MouseListener{

  Component mOwner = null;
  Rectangle mOwnerBounds = null;
  Graphics mGraphics = null;

  public static final String kLassoFinishedEvent = "lassoFinishedEvent";
      
  public LassoTool(Component owner, Rectangle graphRect){
    mOwner = owner;
    mOwnerBounds = graphRect;
    
    mOwner.addMouseMotionListener(this);
    mOwner.addMouseListener(this);
  }

  public LassoTool(Component owner, Rectangle graphRect, MouseEvent e){
    this(owner, graphRect);
    mousePressed(e);
  }
  
  public void mouseMoved(MouseEvent e){

  }

  public void mouseDragged(MouseEvent e){
    Point newDragLoc = e.getPoint();
    
    newDragLoc = constrainMouseToGraphRect(newDragLoc);
      
	// The segment is drawn before the point is appended, so npoints-1 still names the previous
	// vertex.
	mGraphics.drawLine(xpoints[npoints-1], ypoints[npoints-1], newDragLoc.x, newDragLoc.y);				
    mGraphics.drawLine(xpoints[npoints-1], ypoints[npoints-1], xpoints[npoints-1], ypoints[npoints-1]);				
    this.addPoint(newDragLoc.x, newDragLoc.y);

  }
 
  /**
   * Changes the given point in place and returns it, clamping inclusively: with bounds x=10 and
   * width=100, x=5 becomes 10 and x=130 becomes 110; y is clamped the same way.
   */
  public Point constrainMouseToGraphRect(Point theMouse){

      if (theMouse.x < mOwnerBounds.x){ theMouse.x = mOwnerBounds.x; }
      if (theMouse.x > mOwnerBounds.x + mOwnerBounds.width){ theMouse.x = mOwnerBounds.x + mOwnerBounds.width; }

      if (theMouse.y < mOwnerBounds.y){ theMouse.y = mOwnerBounds.y; }
      if (theMouse.y > mOwnerBounds.y + mOwnerBounds.height){ theMouse.y = mOwnerBounds.y + mOwnerBounds.height; }
      return theMouse;
  }
     
  public void mouseClicked(MouseEvent e){

  }

  public void mousePressed(MouseEvent e){
   
    mGraphics = mOwner.getGraphics();				
    mGraphics.setXORMode(mOwner.getBackground());
	  
    Point aPoint = e.getPoint();
    
    // Resetting npoints restarts the polygon; the press point itself is not clamped.
    npoints = 0;
    addPoint(aPoint.x, aPoint.y);
  }

  public void mouseReleased(MouseEvent e){
    // This segment closes the shape back to the first vertex.
    mGraphics.drawLine(xpoints[npoints-1], ypoints[npoints-1], xpoints[0], ypoints[0]);				
    mGraphics.drawLine(xpoints[npoints-1], ypoints[npoints-1], xpoints[npoints-1], ypoints[npoints-1]);				
    mGraphics.drawPolygon(this);      
    mGraphics.dispose();
    mOwner.setCursor(Cursor.getDefaultCursor());   
    
    mOwner.removeMouseMotionListener(this);
    mOwner.removeMouseListener(this);
  }

  public void mouseEntered(MouseEvent event){

  }

  public void mouseExited(MouseEvent event){

  }
}
