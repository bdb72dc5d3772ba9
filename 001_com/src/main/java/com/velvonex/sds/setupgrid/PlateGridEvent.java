/*
 * Event object that carries one integer code, such as drag end, copy, paste, hide plate or clear,
 * which getEventType returns.
 */
package com.velvonex.sds.setupgrid;

import java.util.EventObject;

public class PlateGridEvent extends EventObject {

  public static final int DRAG_END = 2;
  public static final int COPY_COMMAND = 3;
  public static final int PASTE_COMMAND = 4;
  public static final int HIDE_PLATE = 5;
  public static final int GRID_SIZE_CHANGED = 6;
  public static final int DATA_CHANGED = 7;
  public static final int CLEAR_COMMAND = 8;
  private int type;

  public PlateGridEvent(Object source, int newType) {
    super(source);
    type = newType;
  }

  /**
   * Passes the PlateGridEvent class object as the source, because EventObject rejects a null
   * source.
   */
  public PlateGridEvent(int newType) { this(PlateGridEvent.class, newType); }

  public int getEventType() { return this.type; }

}
