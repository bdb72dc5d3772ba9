/*
 * Event passed from the thermal cycle data model to its listeners, tagged with one of the int type
 * codes below; the undo edits in this package send UNDO_REDO_CHANGE.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.util.EventObject;

public class ThermalCycleDMEvent extends EventObject
{
    public static final int CYCLE_ADDED                            = 0;
    public static final int HOLD_ADDED                             = 1;
    public static final int STEP_ADDED                             = 2;
    public static final int METHOD_MODIFIED                        = 3;
    public static final int INFINITEHOLD_ALLOWED                   = 4;
    public static final int INFINITEHOLD_NOALLOWED                 = 5;
    public static final int UNDO_REDO_CHANGE                       = 6;
    
    private int type;

    public ThermalCycleDMEvent( Object source, int newType )
    {
        super( source );
        type = newType;
    }

    public ThermalCycleDMEvent( int newType )
    {
        // With no sender given, the class object becomes the source, because EventObject rejects a
        // null source.
        this( ThermalCycleDMEvent.class, newType );
    }
    
    public int getEventType()
    {
        return type;
    }
}
