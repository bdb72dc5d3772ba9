package com.velvonex.sds.wellinspector;

import java.util.EventObject;

/**
* Event object that is passed to listeners of the WellInspector bean to notify the listeners of any changes
* 
*/


public class WellInspectorEvent extends EventObject  {

   /**
    * Holds one of the codes below, which are grouped by range: 1-3 column edits, 10-11 rows, 20-22
    * properties, 31-33 requests, 41-42 further requests.
    */
   private final int type;
    
   /**
    * Use column updated.
    */
  public static final int COLUMN_USE_UPDATED = 1;
  
  /**
   * Quantity column updated 
   */
   public static final int COLUMN_QUANTITY_UPDATED = 2;
    
   /**
    * Task column updated
    */
   public static final int COLUMN_TASK_UPDATED = 3;
    
   /**
    * A Row inserted
    */
   public static final int ROW_ADDED = 10;
    
   /**
    * A row deleted
    */ 
   public static final int ROW_DELETED = 11;
    
   /**
    * Passive Reference updated
    */
   public static final int PASSIVE_REF_UPDATED = 20;
    
   /**
    * Sample Name updated
    */
   public static final int SAMPLE_NAME_UPDATED = 21;

   /**
     * InUse Updated
    */
   public static final int IN_USE_UPDATED = 22;

   /**
     * Add a new detector
    */
   public static final int ADD_REQUEST = 31;
    
   /**
     * Remove a detector
    */
   public static final int REMOVE_REQUEST = 32;

   /**
     * Add a new marker 
   */
   public static final int ADD_MARKER_REQUEST = 33;
   public static final int DISPLAY_REQUEST = 41;
   public static final int COPY_GLOBAL_REQUEST = 42;

   private final int row;
   private final int col;
    /**
    * this can be the new value being updated or the a text that needs to be shown in an event dialog
    */
   private final Object param;
               

   
   /**
    * create a new event with the specified type and parameters
    */
   public WellInspectorEvent(Object source, int newType, int newRow, int newCol, Object val)
   {
       super(source);
       type = newType;
       row = newRow;
       col = newCol;
       param = val;
   }
   /**
    *Each event type has a specific parameter  
    */
   public WellInspectorEvent( Object source, int newType, int newRow, int newCol )
   {
       // The shorter constructors fill missing row and column with 0 and param with null. A 0 from
       // them is a default, not necessarily a real row.
       this(source, newType, newRow, newCol, null);
   }
   /**
    *Each event type has a specific parameter  
    */
   public WellInspectorEvent( Object source, int newType, int newRow)
   {
       this(source, newType, newRow, 0, null);
   }
   
   /**
    *Each event type has a specific parameter  
    */
   public WellInspectorEvent( Object source, int newType, Object val)
   {
       this(source, newType, 0, 0, val);
   }
   

   
   public int getEventRow() { return row; }
   public int getEventCol() { return col; }
   

   
   public int getEventType() { return type; }
   /**
    * Casts param to String. Throws ClassCastException if param is not a String, and returns null
    * when param is null.
    */
   public String getText() { return (String)param; }
   public Object getParam() { return param; }

}
