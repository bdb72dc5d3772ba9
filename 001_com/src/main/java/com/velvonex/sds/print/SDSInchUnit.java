/*
 * Holds a length in inches and converts it to and from points at 72 per inch, so 8.5 inches gives
 * 612 points.
 */
package com.velvonex.sds.print;

public class SDSInchUnit extends SDSUnit{
    
    private static final int POINTS_PER_INCH = 72;
    
    public SDSInchUnit(){
        super();
    }
    
    public SDSInchUnit(double parValue){
        super(parValue);
    }
    
    public double getPoints(){
        return getUnits()*POINTS_PER_INCH;
    }
    
    public void setPoints(double parPoints){
        setUnits(parPoints/POINTS_PER_INCH);
    }
    
    /**
     * Truncates toward zero: 0.3 inches gives (int)21.6 = 21.
     */
    public static int getPoints(double inches){
        return (int)(inches*POINTS_PER_INCH);
    }
}
