package com.velvonex.sds.wellinspector;

import java.util.EventObject;

/**
* Event object that is passed to listeners of the WellInspector bean to notify the listeners of any changes
* made to the WellInspector model.
* 
*/

public class WIDataModelEvent extends EventObject  {
   /**
    * Expected to be one of GET_DATA, SET_DATA, START_WAIT_CURSOR or STOP_WAIT_CURSOR. The
    * constructor does not check this.
    */
   private final int type;
   private final IWellInspectorData iWIData;
   public static final int GET_DATA = 1;   

   public static final int SET_DATA = 2;
    
   /**
    * The wait-cursor codes, 11 and 12, are kept apart from the data codes, 1 and 2.
    */
   public static final int START_WAIT_CURSOR = 11;
    
   public static final int STOP_WAIT_CURSOR = 12;
    
   /**
    *Construct an event object
    * @param source the component that generated the event
    * @param newData the new data
    */
   public WIDataModelEvent( Object source,IWellInspectorData newData, int paramtype )
   {
       super( source );
       iWIData = newData;
       type = paramtype;

   }
  
   /**
    * Get the new Well Inspector data
    */
   public IWellInspectorData getWIData()
   {
       return iWIData;
   }

   public int getType() { return type; }

}
