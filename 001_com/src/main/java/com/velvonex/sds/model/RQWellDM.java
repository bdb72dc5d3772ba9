/*
 * RealTimeRunWell for RQ plates that takes a detector's Ct from the elbow of its clip and keeps a
 * per-detector outlier flag as a detector value.
 */
package com.velvonex.sds.model;

/**
 *  A well data model for a relative quantification study document.
 *
 */

public final class RQWellDM extends RealTimeRunWell {

    public static final String KEY_OUTLIER = "Outlier";

    //-----------------------------------------------------------------------------------------------------------------

    public RQWellDM(RQSinglePlateDataModel pdm, int row, int col) {
        super(pdm, row, col);
    }

    //-----------------------------------------------------------------------------------------------------------------

    public boolean hasCt(String detector) {

        // A disabled well never reports a Ct, even when a clip exists.
        boolean bHasCt = false;
        if (getEnabled()) {
            ElbowVector ev = getClip(detector);
            if (ev != null)
                bHasCt = true;
        }

        return bHasCt;
    }

    //-----------------------------------------------------------------------------------------------------------------

    public float getCt(String detector) {

        float ct;
        // Unlike hasCt, this does not check whether the well is enabled.
        ElbowVector ev = getClip(detector);
        if (ev != null)
            ct = ev.getElbow();
        else
            ct = ((RQSinglePlateDataModel)getPlateDataModel()).getPCRStage().getRepetition();

        // Without a clip the Ct falls back to the PCR stage repetition count, so a number is
        // always returned.
        return ct;
    }

    //-----------------------------------------------------------------------------------------------------------------

    public final void setOutlier(String detector, boolean outlier) {
        // Clearing stores null rather than FALSE, so unflagged wells hold no outlier entry.
        setDetectorValue(detector, KEY_OUTLIER, outlier ? Boolean.TRUE : null);
    }

    //-----------------------------------------------------------------------------------------------------------------

    public final boolean isOutlier(String detector) {

        boolean bOutlier = false;
        Boolean outlier = (Boolean)getDetectorValue(detector, KEY_OUTLIER);
        // A missing value or anything other than Boolean.TRUE reads as not an outlier.
        if (outlier == Boolean.TRUE)
            bOutlier = true;

        return bOutlier;
    }
}
