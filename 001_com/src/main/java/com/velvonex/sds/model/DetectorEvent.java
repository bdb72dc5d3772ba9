/*
 * Describes one change to the detector set: an event code from the constants below, plus the
 * Detector or Marker affected, or no target at all. The typed getters return null when the target
 * is absent or of the other kind.
 */
package com.velvonex.sds.model;

import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.util.EventObject;

public class DetectorEvent extends EventObject {
    /**
     * Codes are grouped by tens: membership, detector properties, table reset, locus, standalone
     * flag and markers; the constructors store any int without checking it.
     */
    public static final int  DETECTOR_ADDED           =  0;
    public static final int  DETECTOR_REMOVED         =  1;
    public static final int  DETECTOR_RENAMED         =  2;

    public static final int  REPORTER_CHANGED         = 11;
    public static final int  QUENCHER_CHANGED         = 12;
    public static final int  COLOR_CHANGED            = 13;
    public static final int  DESCRIPTOR_CHANGED       = 14;
    public static final int  OWNER_CHANGED            = 15;
    public static final int  MODIFICATIONDATE_CHANGED = 16;
    public static final int  CREATIONDATE_CHANGED     = 17;
    public static final int  COMMENTS_CHANGED         = 18;

    public static final int  TABLE_RESET              = 20;

    public static final int  LOCUS_CHANGED            = 31;
    
    public static final int  STANDALONE_CHANGED       = 40;
    
    public static final int  MARKER_ADDED             = 50;
    public static final int  MARKER_REMOVED           = 51;

    private final int              type;
    private final Object           target;

    public DetectorEvent(Object source, int newType, Detector d) {
        super(source);
        type   = newType;
        target = d;
    }

    public DetectorEvent(Object source, int newType, Marker m) {
        super(source);
        type   = newType;
        target = m;
    }

    /**
     * Leaves the target null, so getDetector and getMarker both return null.
     */
    public DetectorEvent(Object source, int newType) {
        super(source);
        type   = newType;
        target = null;
    }

    public int getEventType() {
        return type;
    }

    public Detector getDetector() {
        return (target instanceof Detector) ? (Detector) target : null;
    }
    
    public Marker getMarker() {
        return (target instanceof Marker) ? (Marker) target : null;
    }
}
