/*
 * Event that carries a type code, such as detector added, detector removed, detector data changed
 * or well data changed, plus an optional subtype. The source is either an IPlateGridWell or any
 * other object, and getType and getSubType return the codes.
 */
package com.velvonex.sds.setupgrid;

import java.util.EventObject;

public class WellModelEvent extends EventObject {

  public static final int DETECTOR_ADDED 						= 0;
  public static final int DETECTOR_REMOVED 					= 1;
  public static final int DETECTOR_DATA_CHANGED_QTY 			= 2;
  public static final int DETECTOR_DATA_CHANGED_CALCQTY 		= 3;
  public static final int DETECTOR_DATA_CHANGED_USE 			= 4;
  public static final int DETECTOR_DATA_CHANGED_TASK 			= 5;
  public static final int WEL_ENABLE_DISABLE 					= 6;
  public static final int WELL_DATA_CHANGED 					= 7;
  public static final int SILENT_CHANGES_COMPLETE = 10;

  int type;
  /**
   * Stays -1 when a two-argument constructor is used, which marks that no subtype was given.
   */
  int subtype = -1;

  public WellModelEvent(IPlateGridWell well, int eventType) {
    super(well);
    type = eventType;
  }

  public WellModelEvent(IPlateGridWell well, int eventType, int sType) {
    super(well);
    type = eventType;
    subtype = sType;
  }

  public WellModelEvent(Object obj, int eventType) {
    super(obj);
    type = eventType;
  }

  public WellModelEvent(Object obj, int eventType, int sType) {
    super(obj);
    type = eventType;
    subtype = sType;
  }

  public int getType() { return type; }

  public int getSubType() { return subtype; }

}
