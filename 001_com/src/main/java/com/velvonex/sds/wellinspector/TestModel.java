/*
 * Supplies fixed in-memory data for the well inspector through IWellInspectorData, so the table
 * model can run without real plate data. The constructor picks one of two detector tables, and
 * each indexed getter and setter reads or writes that table directly by row. Task and dye choices
 * come from two static arrays that the constructor copies into Vectors. Several answers are
 * constant: isInUse and getEnabled return true, the quencher dye is empty, and isValidSelection
 * returns true.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

public class TestModel implements IWellInspectorData {
    
    // Our test data
    private final Object[][] data1 = new Object[][] {

            { new Boolean(false), "Detector 1", null, new Float( 1000.0f ), Color.red },
            { null, "Detector 2", "Standard", null,  Color.blue }
        };

    private final Object[][] data2 = new Object[][] {
            { new Boolean(false), "Detector 4", null, new Float( 100.0f ), Color.red  },
            { null, "Detector 2", "Standard", null, Color.blue },
            { null, "Detector 3", "Standard", null, Color.green}                
        };
    
    /**
     * Holds a reference to data1 or data2, not a copy, so the setters change this instance's
     * chosen table in place.
     */
    private  Object[][] data;

    public TestModel(boolean bTest2) 
    {
        mSampleName = "";
        mPassiveReference = "ROX";
        mCellSelection = "";
        
        // mTasks and mDyes are declared further down, but field initializers run before the
        // constructor body, so both Vectors already exist here.
        for (int i = 0; i < TEST_TASKS.length; i++) {
            mTasks.addElement(TEST_TASKS[i]);
        }
        
        for (int i = 0; i < TEST_DYES.length; i++) {
            mDyes.addElement(TEST_DYES[i]);
        }
        
        // false selects the two-row table and true the three-row one.
        if (bTest2 == false) {
            data = data1;
        } else {
            data = data2;
        }

    }
    
    /**
    * set the detector color for the selected well
    */
    public void setColor( int idx, Color c ) {
        // An index outside 0 to getDetectorCount()-1 throws ArrayIndexOutOfBoundsException, as in
        // the other accessors that index data.
        data[ idx ][4] =  c;
    }
   
    public void setDetectorName(int idx, String szDect)
    {
        data[idx][1] = szDect;
    }

    /**
    * Detector count
    */
    public int getDetectorCount() {
            return data.length;
    }
   
    /**
    * Detector name
    */
    public String getDetectorName( final int idx ) {
        return  (String)data[ idx ][1];
    }
    
    /**
    * Reporter dye name
    */
    public String getReporterDyeName( final int idx ) {
        // Reads column 1, the same cell that getDetectorName returns.
        return (String)data[ idx ][1];
    }
    /**
        Quencher dye name
    */
    public String getQuencherDyeName( final int idx )
    {
        return "";
    }
    /**
    * Detector color
    */
    public Color getDetectorColor( final int idx ) {
        return (Color)data[ idx ][4];
    }
    /**
    * Detector in use flag
    */
    public Boolean isInUse( final int idx ) {
        // Returns true for any index without reading column 0.
        return new Boolean(true);
    }
    /**
    * detector task name
    */
    public String getTaskName( final int row ) {
        return (String)data[ row ][2];
    }
    /**
    * Detector quantity
    */
    public Float getQuantity( final int row ) {
        // Returns null for rows whose quantity cell is null, such as the second row of either
        // table.
        return (Float)data[row][3];
    }
    /**
    * set detector inuse status
    */
    public void setInUse( final int idx, final boolean bInUse  ){
       data[ idx ][0] = new Boolean(bInUse);
    }
    /**
    * set detector task name
    */
    public void setTaskName( final int row, final String szTask ) {
            data[ row ][2] = szTask;
    }
    /**
    * set detector quantity
    */
    public void setQuantity( int row, final float qty ) {
            data[ row ][3] = new Float(qty);
    }
       
    /**
    *  Returns tasks list
    */
    public Enumeration getTaskList() {
        // The Vector is private and is not changed after construction, so each call enumerates the
        // four TEST_TASKS in order.
        return mTasks.elements();
    }
   
    /**
    *  Returns List of Detector dyes
    */
    public Enumeration getDyeList() {
        return mDyes.elements();
    }
   
    /**
    *  Returns List of Reporter dyes
    */
    public Enumeration getReporterDyeList() {
        // Collects getReporterDyeName values in row order and drops repeats using equals. For the
        // three-row table this yields Detector 4, Detector 2 and Detector 3.
        Vector v = new Vector();
        int c = getDetectorCount();

        for (int i = 0; i < c; i++) {
            String s = getReporterDyeName(i);
            if (!v.contains(s)) {
                v.addElement(s);
            }
        }
        return v.elements();
    }

    /**
    *  Returns the cell selection
    */
    public String getCellSelection()
    {
        return mCellSelection;
    }
    
    /**
    *  Returns the Sample Name
    */
    public String getSampleName() {
        return mSampleName;
    }
   
    /**
    *  Sets the sample name
    */
    public void setSampleName( String name ) {
        mSampleName = name;
    }
   
    /**
    * Does nothing in the test model.
    */
    public void setSampleNameAndEnable(String name) {
    }
   
    /**
    *  Returns the passive reference dye name
    */
    public String getPassiveRefDye() {
        return mPassiveReference;
    }
   
    /**
    *  Returns control enabled state
    */
    public Boolean getEnabled(){
        return new Boolean( true );
    }
    /**
    *  Ignored by the test model.
    */
    public void setEnabled(boolean enabled) {}
           
    /**
     * The constructor copies these into mTasks in this order.
     */
    public static final String[] TEST_TASKS = new String[] {
        "Standard", "Unknown", "NTC", "NPC"
    };

    public static final String[] TEST_DYES = new String[] {
        "FAM", "ROX", "VIC", "TET", "TAM"
    };
   
    private final Vector mTasks = new Vector();
    private final Vector mDyes = new Vector();
    private String mSampleName;
    private String mPassiveReference;
    private String mCellSelection;

    public boolean isValidSelection()
    {
        return true;
    }
}
