/*
 * Draws a draggable marker line across a graph, either vertical (a fixed x in world units) or
 * horizontal (a fixed y), and reports its position to listeners. The committed position lives in
 * mWorldBarLoc. Pressing within 3 pixels of the line starts a drag that tracks a pixel position
 * instead, and each drag step repaints only the swept strip and the caption area. Releasing
 * converts that pixel back to world units through setWorldBarLoc, which fires BAR_CHANGED.
 * Painting goes through paintExtra, which clamps the value to the data model's edges, draws the
 * line and its caption, and fires BAR_CHANGED_DRAGGING on every repaint during a drag.
 */
package com.velvonex.sds.tools.graphing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.event.EventListenerList;

/**
* BGrapherWithLine is a base class for Graphs which include 
* a movable vertical or horizontal Line that can be dragged with the mouse.
*/

public class BGrapherWithLine extends BGrapher{

/**
* Movable bar axis
* 
*/
public static final boolean HORIZONTAL_LINE = false;
public static final boolean VERTICAL_LINE = true;
/**
 * Fixed by the constructor; it picks whether x or y is used by hit testing, dragging, painting and
 * edge clamping.
 */
private boolean mIsVertical = true;

/**
* Location of bar
*/
private float mWorldBarLoc = 0;

/**
* Logic for dragging bar
*/
private boolean mIsDraggingBar = false;
/**
 * Pixel coordinate of the line while dragging; painting draws this instead of mWorldBarLoc until
 * the mouse is released.
 */
private int mDragBarGraphLoc = 0;
/**
 * Mouse coordinate paired with mDragBarGraphLoc, so each drag step moves the line by the mouse
 * delta rather than jumping to the pointer.
 */
private int mLastDragGraphLoc = 0;


protected Color mBarColor = Color.red;
protected Color mBarTextColor = Color.red;
protected boolean mBarTextVisible = true;


/**
 * Stores listeners as alternating class/listener pairs, which fireGraphBarEvent and freeMem both
 * walk.
 */
private EventListenerList  mListenerList = new EventListenerList();

/**
* Constructor
*/
public BGrapherWithLine(final boolean isVertical){
   // Gives the anonymous listeners below a handle on this component for setCursor and field
   // access.
   final BGrapherWithLine owner = this;
   mIsVertical = isVertical;
   addMouseListener(new MouseAdapter(){
      public void mousePressed  (MouseEvent e){
	      if (isMouseOverBar(e.getX(), e.getY())){
      	 // getBounds is in parent coordinates, so it is moved to the origin to match the
      	 // component-relative mouse coordinates before the graph area is computed.
      	 Rectangle  boundsRect = getBounds();
            boundsRect.translate(-boundsRect.x,-boundsRect.y);
            Rectangle  graphRect = calcGraphRect(boundsRect);
            
		      mIsDraggingBar = true;
		      // Records the press point and the line's current pixel position; later drags move
		      // relative to this pair.
		      mLastDragGraphLoc = (mIsVertical)?(e.getX()):(e.getY());
		      mDragBarGraphLoc = (mIsVertical)?
		         ( worldToGraphX(mWorldBarLoc,graphRect) ):
		         ( worldToGraphY(mWorldBarLoc,graphRect)) ;	      
	      }
      };
      public void mouseReleased (MouseEvent e){
		   Rectangle  boundsRect = getBounds();
         boundsRect.translate(-boundsRect.x,-boundsRect.y);
         Rectangle  graphRect = calcGraphRect(boundsRect);

	      // Only a drag that started over the line is committed: the final pixel position is
	      // converted back to world units and set, which fires BAR_CHANGED and repaints.
	      if(mIsDraggingBar) {
		      mIsDraggingBar = false;
		      setWorldBarLoc((mIsVertical)?
		                     ( graphToWorldX(mDragBarGraphLoc,graphRect) ):
		                     ( graphToWorldY(mDragBarGraphLoc,graphRect)) );
	      }      
      };
      
    });
    addMouseMotionListener(new MouseMotionAdapter(){
      public void mouseDragged(MouseEvent e){
	      if(mIsDraggingBar) {
      		 Rectangle  boundsRect = getBounds();
            boundsRect.translate(-boundsRect.x,-boundsRect.y);
            Rectangle  graphRect = calcGraphRect(boundsRect);
            // Aliases boundsRect, so the first repaint in the vertical case covers the full
            // component height.
            Rectangle  refreshRect = boundsRect;
            if (mIsVertical){
		         int     newDragLoc = e.getX();
		         // The line moves by the mouse delta since the last event: with the line at 100
		         // and the mouse going from 120 to 130, the line goes to 110.
		         int     newBarLoc = mDragBarGraphLoc+newDragLoc - owner.mLastDragGraphLoc;
		         
		         //Clip to Graph Area
		         if (newBarLoc < graphRect.x        )newBarLoc = graphRect.x;
		         // After clipping, newDragLoc is recomputed so the stored mouse point matches the
		         // clipped line. With the graph spanning 50 to 250 and both line and mouse at 100,
		         // a drag to 300 clips the line to 250 and records 250 as the mouse point, so
		         // moving back left responds at once.
		         if (newBarLoc > graphRect.x+graphRect.width)newBarLoc = graphRect.x+graphRect.width;
		         //Redo conversions	         
		         newDragLoc = mLastDragGraphLoc+newBarLoc-mDragBarGraphLoc;
               
               //Repaint old and new lines
               refreshRect.x = (newBarLoc>=mDragBarGraphLoc)?(mDragBarGraphLoc):(newBarLoc);
               // Covers the old and new line positions plus one pixel on either side of the swept
               // span.
               refreshRect.width = Math.abs(newBarLoc-mDragBarGraphLoc);
               refreshRect.x --;
               refreshRect.width += 2;

                    // Painting reads this field while dragging, so the line is drawn at its new
                    // spot.
                    mDragBarGraphLoc = newBarLoc;
		         mLastDragGraphLoc = newDragLoc;
		         repaint(refreshRect.x,refreshRect.y,refreshRect.width,refreshRect.height);
               
               //Repaint given Bounding Rect
               refreshRect.x -=100;
               refreshRect.width += 200;
               refreshRect.y  = graphRect.y+graphRect.height;
               refreshRect.height = 30;
               repaint(refreshRect.x,refreshRect.y,refreshRect.width,refreshRect.height);
		         }
            else {
		         int     newDragLoc = e.getY();
		         int     newBarLoc = mDragBarGraphLoc+newDragLoc - owner.mLastDragGraphLoc;
		         
		         //Clip to Graph Area
		         if (newBarLoc < graphRect.y        )newBarLoc = graphRect.y;
		         // Same clip and re-anchoring as the vertical case, along y.
		         if (newBarLoc > graphRect.y+graphRect.height)newBarLoc = graphRect.y+graphRect.height;
		         //Redo conversions	         
		         newDragLoc = mLastDragGraphLoc+newBarLoc-mDragBarGraphLoc;
               
               //Repaint old and new lines
               refreshRect.x = graphRect.x-5;
               // Spans the graph width plus the 5-pixel overhang of the horizontal line on each
               // side, over the swept y range widened by one pixel.
               refreshRect.width = graphRect.width + 10;
               refreshRect.y = (newBarLoc>=mDragBarGraphLoc)?(mDragBarGraphLoc):(newBarLoc);
               refreshRect.height = Math.abs(newBarLoc-mDragBarGraphLoc);
               refreshRect.y --;
               refreshRect.height += 2;

		         mDragBarGraphLoc = newBarLoc;
		         mLastDragGraphLoc = newDragLoc;
		         repaint(refreshRect.x,refreshRect.y,refreshRect.width,refreshRect.height);
                              
               //Need to repaint cursor Text Box
               refreshRect.y -=15;
               // Together with the second adjustment, this extends the strip 30 pixels above and
               // 32 below the swept range, covering the caption drawn 15 pixels above and below
               // the line in a strip left of the graph.
               refreshRect.height += 32;
               refreshRect.x = graphRect.x-200;
               refreshRect.width = 200;
               
               refreshRect.y -=15;
               refreshRect.height += 30;

		         repaint(refreshRect.x,refreshRect.y,refreshRect.width,refreshRect.height);
             }
	       }
	        
	    };
      public void mouseMoved  (MouseEvent e){
	      // Shows a hand cursor within 3 pixels of the line inside the graph area, and the default
	      // cursor elsewhere.
	      owner.setCursor(Cursor.getPredefinedCursor(
	                     (isMouseOverBar(e.getX(),e.getY()))?
	                     ( Cursor.HAND_CURSOR ):
	                     ( Cursor.DEFAULT_CURSOR )) );
      };
   });
}



/**
 * Fires BAR_CHANGED on every call, even when the value is unchanged, then schedules a repaint.
 */
public void setWorldBarLoc(float newLoc){
   mWorldBarLoc = newLoc;
   // event type 0: value changed
   fireGraphBarEvent(GraphBarEvent.BAR_CHANGED,mWorldBarLoc);
   invalidate();
   repaint();
}


/**
 * Returns the line to world 0, which fires BAR_CHANGED, and drops any drag in progress.
 */
public void reset(){
	setLineDraw(false);
	setWorldBarLoc(0);
	mIsDraggingBar = false;
}


public void setBarColor(Color c){ 
   mBarColor = c; 
   repaint();
}


public Color getBarColor(){
   return mBarColor;
}


public void setBarTextColor(Color c){ 
   mBarTextColor = c; 
   repaint();
}


public Color getBarTextColor(){
   return mBarTextColor;
}


public void setBarTextVisible(boolean flag){ 
   mBarTextVisible = flag; 
   repaint();
}


public boolean getBarTextVisible(){
   return mBarTextVisible;
}





public void addGraphBarEventListener( GraphBarEventListener l ){
   mListenerList.add( GraphBarEventListener.class, l );
}


public void removeGraphBarEventListener( GraphBarEventListener l ){
   mListenerList.remove( GraphBarEventListener.class, l );
}


protected void fireGraphBarEvent( int eventType,float newValue){
   Object[] listeners = mListenerList.getListenerList();
   GraphBarEvent event = new GraphBarEvent(this, eventType,newValue);

   // Walks the pair array from the end, so the most recently added listener is notified first;
   // every listener receives the same event object.
   for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==GraphBarEventListener.class) {
         ((GraphBarEventListener)listeners[i+1]).handleGraphBarEvent(event);
      }
   }
}







private void drawVerticalBar(Graphics g,Rectangle graphRect) {
   int tickSize  = 5;

	/**Draw the bar*/
   g.setColor(getBarColor());
   
   // Min and max keep the range ordered even when the model's left edge exceeds its right edge.
   float worldEdgeLeft = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(),
                            getCurveFamilyDataModel().getCurveFamilyEdgeRight());
   float worldEdgeRight = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeLeft(),
                            getCurveFamilyDataModel().getCurveFamilyEdgeRight());
	// Out-of-range values are clamped through setWorldBarLoc during painting, which fires
	// BAR_CHANGED and schedules another repaint. While dragging, the pixel position is drawn
	// instead of the world value.
	if (mWorldBarLoc < worldEdgeLeft)setWorldBarLoc(worldEdgeLeft);   if (mWorldBarLoc > worldEdgeRight)setWorldBarLoc(worldEdgeRight);   int graphX = ((mIsDraggingBar)?(mDragBarGraphLoc):(worldToGraphX(mWorldBarLoc,graphRect)));
	if (graphX < graphRect.x   )graphX = graphRect.x;
   // The line runs from the graph top to 5 pixels below its bottom, forming a tick next to the
   // caption.
   if (graphX > graphRect.x+graphRect.width)graphX = graphRect.x+graphRect.width;   g.drawLine( graphX, 
                graphRect.y, 
        graphX, 
        graphRect.y + graphRect.height  + tickSize);   /**Draw the bar label*/   Font graphFont = getGraphFont();
   FontMetrics  fm = g.getFontMetrics(graphFont);
   int labelY = graphRect.y + graphRect.height  + getExtraBit();
   // Caption box 200 pixels wide, centred on the line and placed below the graph.
   Rectangle   tempRect = new Rectangle(graphX-100,labelY + fm.getAscent(),200,30);
	float   tmpVal = (mIsDraggingBar)?(graphToWorldX(graphX,graphRect)):(mWorldBarLoc);   /**Round to 10th of unit*/
   // Truncates toward zero to one decimal: 3.47 gives 3.4 and -3.47 gives -3.4.
   tmpVal = (int)(tmpVal*10)/10f;
   
   // event type 1: value being changed
   if (mIsDraggingBar)fireGraphBarEvent(GraphBarEvent.BAR_CHANGED_DRAGGING,tmpVal);   if (getBarTextVisible() == true) {
   
      g.setColor(getBarTextColor());
      g.setFont(graphFont);

      TextAlignment.drawString(g, 
                    getCurveFamilyDataModel().getTickCaptionX(tmpVal), 
                    tempRect, 
                    TextAlignment.CENTER,
                    TextAlignment.TOP);

   }
}

private void drawHorizontalBar(Graphics g,Rectangle graphRect) {
   int tickSize  = 5;

	/**Draw the bar*/
   g.setColor(getBarColor());
   
   // Top and bottom are ordered with min and max, so the clamp works whichever edge is larger.
   float worldEdgeLeft = Math.min(getCurveFamilyDataModel().getCurveFamilyEdgeTop(),
                            getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
   float worldEdgeRight = Math.max(getCurveFamilyDataModel().getCurveFamilyEdgeTop(),
                            getCurveFamilyDataModel().getCurveFamilyEdgeBottom());
	if (mWorldBarLoc < worldEdgeLeft)setWorldBarLoc(worldEdgeLeft);
   if (mWorldBarLoc > worldEdgeRight)setWorldBarLoc(worldEdgeRight);
   
   int graphY = ((mIsDraggingBar)?(mDragBarGraphLoc):(worldToGraphY(mWorldBarLoc,graphRect)));
	if (graphY < graphRect.y   )graphY = graphRect.y;
   if (graphY > graphRect.y+graphRect.height)graphY = graphRect.y+graphRect.height;
        
   // Overhangs the graph by 5 pixels on both sides.
   g.drawLine( graphRect.x - tickSize, 
               graphY, 
               graphRect.x + graphRect.width + tickSize, 
               graphY);


   /**Draw the bar label*/
   Rectangle   tempRect = new Rectangle(graphRect.x - 200 - 2*tickSize,graphY-15,200,30);
   
   g.setFont(getGraphFont());

	// While dragging, the caption shows the world value of the clipped pixel position.
	float   tmpVal = (mIsDraggingBar)?(graphToWorldY(graphY,graphRect)):(mWorldBarLoc);

   /**Round to 10th of unit*/
   tmpVal = (int)(tmpVal*10)/10f;
   
   // event type 1: value being changed
   if (mIsDraggingBar)fireGraphBarEvent(GraphBarEvent.BAR_CHANGED_DRAGGING,tmpVal);
   
   if (getBarTextVisible() == true) {
   
      g.setColor(getBarTextColor());
      g.setFont(getGraphFont());

      TextAlignment.drawString(g,
                               getCurveFamilyDataModel().getTickCaptionY(tmpVal),
                               tempRect,
                               TextAlignment.RIGHT,
                               TextAlignment.CENTER);
   }
}







/**
 * implements paintExtra method by drawing the movable bar
 */
public void paintExtra(Graphics g,Rectangle paintRect,Rectangle graphRect) {
   if (mIsVertical)
      drawVerticalBar(g, graphRect);
   else
      drawHorizontalBar(g, graphRect);
}



      

/**
* Determine if mouse is over the bar
*/
public boolean isMouseOverBar(int x,int y) {
   boolean      isOverBar = false;
   Rectangle  boundsRect = getBounds();
   boundsRect.translate(-boundsRect.x,-boundsRect.y);
   Rectangle    graphRect = calcGraphRect(boundsRect);
   
   // Only points inside the graph area count, and the line must lie within 3 pixels (a difference
   // of 0 to 2) along the moving axis.
   if(graphRect.contains(x,y)){
	   int graphC = (mIsVertical)?
	                  ( worldToGraphX(mWorldBarLoc,graphRect) ):
	                  ( worldToGraphY(mWorldBarLoc,graphRect)) ;
	   if (Math.abs(graphC - ((mIsVertical)?(x):(y))) < 3)isOverBar = true;

      }

   return isOverBar;
}



/**
 * Free up memory resources
 */
public void freeMem() {

   // Removes each listener element of the pair array; the Class entries fail the instanceof test.
   Object[] listenerArray = mListenerList.getListenerList();

   for (int i = 0; i < listenerArray.length; i++) {
     if (listenerArray[i] instanceof GraphBarEventListener) {
      removeGraphBarEventListener((GraphBarEventListener)listenerArray[i]);

     }
   }  
}



/**
 * set the world top edge, keeping a horizontal bar within it
 */
public void setCurveEdgeTop(float f) {
   super.setCurveEdgeTop(f);
   // Only a horizontal line follows the top and bottom edges. The field is set directly, so no
   // event fires and no repaint is requested.
   if (!mIsVertical){
      if (mWorldBarLoc > getCurveEdgeTop()  )mWorldBarLoc = getCurveEdgeTop();
      }
}



public void setCurveEdgeBottom(float f) {
   super.setCurveEdgeBottom(f);
   if (!mIsVertical){
      if (mWorldBarLoc < getCurveEdgeBottom()  )mWorldBarLoc = getCurveEdgeBottom();
      }
}

public void setCurveEdgeLeft(float f) {
   super.setCurveEdgeLeft(f);
   // A vertical line is clamped the same direct way against the left edge, and against the right
   // edge below.
   if (mIsVertical){   if (mWorldBarLoc < getCurveEdgeLeft()  )mWorldBarLoc = getCurveEdgeLeft();
      }
}


public void setCurveEdgeRight(float f) {
   super.setCurveEdgeRight(f);
   if (mIsVertical){   if (mWorldBarLoc > getCurveEdgeRight()  )mWorldBarLoc = getCurveEdgeRight();
      }
}




}
