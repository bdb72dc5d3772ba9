package com.velvonex.sds.tools.graphing;

import java.awt.Color;
import java.util.Vector;

/**
 * CurveHolder - basic ICurveDataModel
 *   - just declares the ICurveDataModel virtuals and maintains arrays of the data
 *   - addPoint() allows points to be added then flatten() called afterwards
 *   - or, an X and Y array can be passed in the constructor
 */
public class CurveHolder implements ICurveDataModel {
    
    // point holder
    protected class CurvePoint {
        public float mX;
        public float mY;
        
        public CurvePoint(float x, float y){
            mX = x;
            mY = y;
        }
        
    }
    
    // vars:
    private Vector mPoints = new Vector();
    /**
     * Both arrays stay null until flatten() or the array constructor sets them; getPointCount()
     * then returns 0.
     */
    private float mXArray[] = null;
    private float mYArray[] = null;
    private Color mColor = Color.red;
    private String mName = "";
    
    // CurveHolder()
    /**
     Construct an empty CurveHolder. Add points to this vector using addPoint, then
     when done call .flatten() to create fast lookup arrays. This is the case whereby
     you don't know how many points there are.
     
     */
    public CurveHolder(){
    }
    
    // CurveHolder()
    /**
     Construct a CurveHolder, given float arrays for the X values and Y values.
     
     */
    public CurveHolder(float xArray[], float yArray[]){
        if(xArray == null)throw new IllegalArgumentException("CurveHolder: null xArray");
        if(yArray == null)throw new IllegalArgumentException("CurveHolder: null yArray");
        if(xArray.length != yArray.length)throw new IllegalArgumentException("CurveHolder: xArray and yArray size mismatch");

        // The caller's arrays are kept, not copied, so later changes to them show through.
        mXArray = xArray;
        mYArray = yArray;
    }
    
    // addPoint()
    public void addPoint(float x, float y){
        // Valid only before flatten(), which drops the vector.
        mPoints.addElement( new CurvePoint(x,y) );
    }
    
    // flatten()
    public void flatten(){
        // Replaces any arrays given to the constructor.
        int count = mPoints.size();
        mXArray = new float[count];
        mYArray = new float[count];
        int i;
        for(i=0; i<count; i++){
            CurvePoint cp = (CurvePoint)mPoints.elementAt(i);
            mXArray[i] = cp.mX;
            mYArray[i] = cp.mY;
        }
        // After this, addPoint() and a second flatten() throw NullPointerException.
        mPoints = null;// done with this vector now:
    }
    
    // getXArray()
    public float[] getXArray(){
        return mXArray;
    }

    // getYArray()
    public float[] getYArray(){
        return mYArray;
    }

    // ICurveDataModelMethods:

    // getPointCount()
    public int getPointCount(){
        return (mXArray != null ? mXArray.length : 0);
    }

    // getPointIgnore()
    public boolean getPointIgnore(int ptIndex){
        return false;
    }

    // getPointX()
    public float getPointX(int ptIndex){
        // The index is not range-checked; before the arrays exist this throws
        // NullPointerException.
        return mXArray[ptIndex];
    }

    // getPointY()
    public float getPointY(int ptIndex){
        return mYArray[ptIndex];
    }

    // getColor()
    public Color getColor(){
        return mColor;
    }
    
    // setColor()
    public void setColor(Color newColor){
        mColor = newColor;
    }
    
    // getName()
    public String getName(){
        return mName;
    }
    
    // setName()
    public void setName(String newName){
        mName = newName;
    }
    
    // getVisible()
    public boolean getVisible(){
        return true;
    }
    
}
