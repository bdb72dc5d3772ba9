package com.velvonex.sds.print;

/**
 * Base class that represents a given unit.  All other units subclass from thos class
 *
 */
public abstract class SDSUnit implements Cloneable {
    /**
     * A unit defines by its equivalent in points
     */
    private double units=0;
    private double points=0;
    public SDSUnit() {
    }
    /**
     * Only the raw unit value is set here; the meaning of a unit comes from the subclass's
     * getPoints and setPoints.
     */
    public SDSUnit(double parUnits) {
        this.units=parUnits;
    }
    /**
     * Sets this unit to the value passed.  The units are specific to
     * the subclass.
     *
     * @param parUnits A double value that this unit should be set
     * to.
     */
    public void setUnits(double parUnits) {
        this.units=parUnits;
    }
    /**
     * Returns the value that this unit represents.  The unit are specific
     * to the subclass.
     *
     * @return double that represents this unit's value.
     */
    public double getUnits() {
        return(this.units);
    }
    /**
     * Returns the value that this unit represents converted to points.
     * All units are defined in PostScript points in Java.
     *
     * @return double that represents this unit's value in points.
     */
    abstract public double getPoints();
    /**
     * Sets the value that this unit represents to the value passed that
     * represents points.
     *
     * @param p Double value that represents a value in points.
     */
    abstract public void setPoints(double p);
    /**
     * Adds the value of the passed in object to this object and returns
     * the result of the addition in a result object.
     *
     * @param parUnits Unit to be added.
     * @Return Object containing the Units that represents the result of the addition.
     */
    public SDSUnit add(SDSUnit parUnits) {
        // Arithmetic works on a clone, so this object is unchanged and the result keeps this
        // object's subclass. Raw getUnits() values are combined without converting to points, so
        // both operands are expected to be the same unit subclass.
        SDSUnit tempUnit=(SDSUnit)this.clone();
        tempUnit.setUnits(tempUnit.getUnits() + parUnits.getUnits());
        return(tempUnit);
    }
    /**
     * Adds the value of the passed in double to this units value.
     *
     * @param parUnits Double value of Units to be added.
     * @Return Unit containing the result of the addition.
     */
    public SDSUnit add(double parUnits) {
        SDSUnit tempUnit=(SDSUnit)this.clone();
        tempUnit.setUnits(this.getUnits() + parUnits);
        return(tempUnit);
    }
    /**
     * Substracts the value of the passed in Unit from this Units value and returns a result Unit.
     *
     * @param parUnits Unit to be substracted from this Unit.
     * @Return Object containing the Units that represents the result of the subtraction.
     */
    public SDSUnit substract(SDSUnit parUnits) {
        SDSUnit tempUnit = (SDSUnit)this.clone();
        tempUnit.setUnits(tempUnit.getUnits() - parUnits.getUnits());
        return(tempUnit);
    }
    /**
     * Substracts the value of the passed in double from this Units value.
     *
     * @param parUnits Double value of Units to be substracted from this Unit.
     * @Return Unit containing the result of the subtraction.
     */
    public SDSUnit substract(double parUnits) {
        SDSUnit tempUnit = (SDSUnit)this.clone();
        tempUnit.setUnits(this.getUnits() - parUnits);
        return(tempUnit);
    }
    /**
     * Multiplies the value of this object and by the value of the passed
     * in object and returns
     * the result of the operation in a result object.
     *
     * @param parUnits Unit to be multiplied by.
     * @Return Object containing the Units that represents the result of the multiplication.
     */
    public SDSUnit multiply(SDSUnit parUnits) {
        SDSUnit tempUnit = (SDSUnit)this.clone();
        // Multiplying two units multiplies their raw values, and the result is reported in this
        // object's unit.
        tempUnit.setUnits(tempUnit.getUnits() * parUnits.getUnits())    ;
        return(tempUnit);
    }
    /**
     * Multiplies the value of this unit by the value of the passed
     * in double  and returns
     * the result of the operation in a result Unit.
     *
     * @param parUnits Double value of Units to be multiplied by.
     * @Return Unit containing the result of the multiplication.
     */
    public SDSUnit multiply(double parUnits) {
        SDSUnit tempUnit = (SDSUnit)this.clone();
        tempUnit.setUnits(this.getUnits() * parUnits);
        return(tempUnit);
    }
    /**
     * Divides this Units value by the value of the passed in Unit and returns a result Unit.
     *
     * @param parUnits Unit to be divided by.
     * @Return Object containing the Units that represents the result of the division.
     */
    public SDSUnit divide(SDSUnit parUnits) {
        // Dividing by zero returns null instead of throwing, so callers have to check the result.
        if(parUnits.getUnits() != 0) {
            SDSUnit tempUnit = (SDSUnit)this.clone();
            tempUnit.setUnits(tempUnit.getUnits() / parUnits.getUnits());
            return(tempUnit);
        }
        return(null);
    }
    /**
     * Divides the value of this Unit by the value of the passed
     * in double  and returns
     * the result of the operation in a result Unit.
     *
     * @param parUnits Double value of Units to be divided by.
     * @Return Object containing the Units that represents the result of the division.
     */
    public SDSUnit divide(double parUnits) {
        // A zero divisor returns null, the same as the unit overload.
        if(parUnits != 0) {
            SDSUnit tempUnit = (SDSUnit)this.clone();
            tempUnit.setUnits(this.getUnits() / parUnits);
            return(tempUnit);
        }
        return(null);
    }
    /**
     * Overrides standard Java Object method.
     * Returns true if the double value of this object is equal to the passed in object.
     *
     * @return Boolean indicating equivalence.
     */
    public boolean equals(Object parUnit) {
        if(parUnit instanceof SDSUnit) {
            // Only the raw unit values are compared, exactly as doubles. Objects of different
            // subclasses holding the same number are therefore equal.
            if(((SDSUnit)parUnit).getUnits() == this.getUnits()) {
                return(true);
            }
        }
        return(false);
    }
    public Object clone() {
        try {
            // The class implements Cloneable, so this shallow field copy is expected to succeed.
            // If it fails, the trace is printed and null is returned.
            return((SDSUnit)super.clone());
        }
        catch(CloneNotSupportedException cnse) {
            cnse.printStackTrace();
            return(null);
        }
    }
    public String toString() {
        String temp = new String();
        // Only the raw unit value is printed, without any unit name.
        return String.valueOf(units);
    }
}
