package com.velvonex.sds.tools.graphing;

import java.awt.Color;

import javax.swing.event.EventListenerList;

/**
 * ICurveFamilyAdapter
 * - provides default implementations of ICurveFamilyDataModel; these simply return
 *   0 for ints or 0.0 for floats, thus implementers only have to worry about what
 *   they need
 */
public class ICurveFamilyAdapter
implements ICurveFamilyDataModel 
{
    // getCurveCount()
    public int getCurveCount(){
        return 0; // default impl returns no curves!
    }
    
    // getCurvePointCount()
    public int getCurvePointCount(int curveIndex){
        return 0; // default impl returns no points!
    }
    
    // getCurvePointIgnore()
    public boolean getCurvePointIgnore(int curveIndex, int ptIndex){
        return false; // default impl returns don't ignore any points!
    }
    
    // getCurvePointColor()
    public Color getCurvePointColor(int curveIndex, int ptIndex){
        // Goes through getCurveColor(), so overriding that also changes point colours.
        return getCurveColor(curveIndex); // default impl returns same color as curve
    }

    // getCurvePointX()
    public float getCurvePointX(int curveIndex, int ptIndex){
        return 0.0f; // default impl returns no x
    }
    
    // getCurvePointY()
    public float getCurvePointY(int curveIndex, int ptIndex){
        return 0.0f; // default impl returns no y
    }
    
    // getCurveName()
    public String getCurveName(int curveIndex){
        return "Curve"; // default impl returns "Curve" !
    }
    
    // getCurveVisible()
    public boolean getCurveVisible(int curveIndex){
        return true; // default impl returns true (visible)
    }
    
    // getTickCaptionX()
    public String getTickCaptionX(float x){
        return Float.toString(x); // dumb copy of number as caption
    }
    
    // getTickCaptionY()
    public String getTickCaptionY(float y){
        return Float.toString(y); // dumb copy of number as caption
    }

    // getCurveFamilyEdgeLeft()
    // - returns the left edge of the curve family
    public float getCurveFamilyEdgeLeft(){
        return 0.0f; // default impl returns 0!
    }

    // getCurveFamilyEdgeRight()
    // - returns the right edge of the curve family
    public float getCurveFamilyEdgeRight(){
        return 1.0f; // default impl returns 1!
    }

    // getCurveFamilyEdgeTop()
    // - returns the top edge of the curve family
    public float getCurveFamilyEdgeTop(){
        return 1.0f; // default impl returns 1!
    }

    // getCurveFamilyEdgeBottom()
    // - returns the bottom edge of the curve family
    public float getCurveFamilyEdgeBottom(){
        return 0.0f; // default impl returns 0!
    }

    // getLayersCount()
    public int getLayersCount(){
        // A single layer; setCurrentLayer() below does nothing.
        return 1;
    }

    // setCurrentLayer()
    public void setCurrentLayer(int layerIndex){
    }

    //////////////////////////////
    ///// mListenerList setup ///
    /////////////////////////////
    protected EventListenerList mListenerList = new EventListenerList();
	
    // addCurveFamilyEventListener()
    public void addCurveFamilyEventListener(ICurveFamilyEventListener listener) {
        // EventListenerList does not check for duplicates, so a listener added twice is notified
        // twice.
        mListenerList.add(ICurveFamilyEventListener.class, listener);
    }
		
    // removeCurveFamilyEventListener()
    public void removeCurveFamilyEventListener(ICurveFamilyEventListener listener) {
        // Removes one registration of the listener; an unknown listener is ignored.
        mListenerList.remove(ICurveFamilyEventListener.class, listener);
    }

    // default curve colors
    static final Color
    cColorRed       = new Color( 225,    0,    0),
    cColorGreen     = new Color (   0,  100,   0),
    cColorYellow    = new Color ( 255, 113,    0),
    cColorCyanish   = new Color (   0,  170,  170),
    cColorMagenta   = new Color ( 255,   0,  150),
    cColorLiteBlueish   = new Color ( 100,  100,  255),
    cColorGreenish  = new Color ( 100,  180,    0), 
    cColorDarkBlueish  = new Color ( 0,   40,  80);

	// getCurveColor()
	public Color getCurveColor(int curveIndex){
	    
        // define color based on the curve index, not specific to any one data model! 
        // a particular data model can override this code
        
        Color returnColor = Color.black;
        
        // what curve number "color" is this curve?
        switch(curveIndex % 8){
            // Colours repeat every 8 curves, so curve 8 is red again. A negative index gives a
            // negative remainder, matches no case and yields black.
            case 0:
                returnColor = cColorRed;
                break;
            case 1:
                returnColor = cColorGreen;
                break;
            case 2:
                returnColor = cColorYellow;
                break;
            case 3:
                returnColor = cColorCyanish;
                break;
            case 4:
                returnColor = cColorMagenta;
                break;
            case 5:
                returnColor = cColorLiteBlueish;
                break;
            case 6:
                returnColor = cColorGreenish;
                break;
            case 7:
                returnColor = cColorDarkBlueish;
                break;
        }

        return returnColor;

    }
    
    // setCurveColor()
    // - notifies listeners; the default impl does not store the color
    public void setCurveColor(int curveIndex, Color newColor){
        // The colour is not stored, so getCurveColor() returns the same value afterward; listeners
        // are still notified.
        fireCurveFamilyEvent();
    }

    // fireCurveFamilyEvent()
    public void fireCurveFamilyEvent() {
		// The array holds pairs of listener class and listener, hence the step of 2 below.
		Object[] listeners = mListenerList.getListenerList();
        // One event object is shared by all listeners.
        CurveFamilyEvent event = new CurveFamilyEvent(this);

		// Walks from the end, so the most recently added listener is notified first.
		for(int i = listeners.length-2; i>=0; i-=2){
            if(listeners[i] == ICurveFamilyEventListener.class){
                ((ICurveFamilyEventListener)listeners[i+1]).handleCurveFamilyEvent(event);
            }
        }
	}
    
}
