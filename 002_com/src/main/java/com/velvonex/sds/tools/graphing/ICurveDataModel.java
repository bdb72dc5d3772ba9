package com.velvonex.sds.tools.graphing;

import java.awt.Color;

/**
 * ICurveDataModel
 * - just declares the ICurveDataModel virtuals
 */
public interface ICurveDataModel
{
    // getPointCount()
    public int getPointCount();
    
    // getPointIgnore()
    public boolean getPointIgnore(int ptIndex);
    
    // getPointX()
    public float getPointX(int ptIndex);
    
    // getPointY()
    public float getPointY(int ptIndex);
    
    // getColor()
    public Color getColor();
    
    // setColor()
    public void setColor(Color newColor);
    
    // getName()
    public String getName();
    
    // getVisible()
    public boolean getVisible();
   
}
