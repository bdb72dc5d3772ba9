/*
 * Takes a snapshot of relative-quantification results for a bar chart and its colour legend. The
 * constructor reads the enabled targets, sample names and sample colours from the study model once
 * and fills a target-by-sample table of results. Later chart queries read only from that table.
 * Bar heights and error-bar ends are passed through MathUtilities.log10, and an empty cell is
 * drawn with zero height and no error bars. The legend entries are the samples, and their colours
 * can be edited in place, which also changes the bar colours.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.IBarGraphDataModel;

import java.awt.Color;

public final class RQChartDataDelegate implements com.velvonex.sds.tools.graphing.IBarGraphDataModel, IColorLegend
{

    public RQChartDataDelegate(RQStudyDataModel dm)
    {
        rqDM = dm;

        targetNames = dm.getEnabledTargetDetectorNames();
        sampleNames = dm.getEnabledSampleNames();
        sampleColors = dm.getEnabledSampleColors();

        // Rows are indexed by target and columns by sample. A cell stays null when the sample has
        // no replicate group or the model gives no RQ for that target.
        rqValues = new Result[targetNames.length][sampleNames.length];
        for (int tID = 0; tID < targetNames.length; ++tID)
        {
            String targetName = targetNames[tID];
            for (int sID = 0; sID < sampleNames.length; ++sID)
            {
                String sampleName = sampleNames[sID];

                ReplicateGroup group = rqDM.getReplicateManager().getGroupForSampleName(sampleName, false);
                if (group != null)
                {
                    Float fQty = rqDM.getDetectorRQ(group, targetName);
                    if (fQty != null)
                    {
                        float RQ = fQty.floatValue();
                        String wechserCallStr = rqDM.getWechserCall(group, targetName);
                        // This stays UNDERTERMINED when the string matches none of the three
                        // constants, including when it is null, because equals is called on the
                        // constant.
                        int wechserCall = UNDERTERMINED;
                        if (RQStudyDataModel.WECHSER_NONE.equals(wechserCallStr))
                        {
                            wechserCall = NONE;
                        }
                        else if (RQStudyDataModel.WECHSER_MIN.equals(wechserCallStr))
                        {
                            wechserCall = MINIMUM;
                        }
                        else if (RQStudyDataModel.WECHSER_MAX.equals(wechserCallStr))
                        {
                            wechserCall = MAXIMUM;
                        }
                        Float Min = rqDM.getDetectorRQMin(group, targetName);
                        Float Max = rqDM.getDetectorRQMax(group, targetName);
                        // Error bars exist only when both bounds are present. Otherwise both
                        // bounds are stored as 0.0f.
                        boolean hasError = Min != null && Max != null;
                        float RQmin = hasError ? Min.floatValue() : 0.0f;
                        float RQmax = hasError ? Max.floatValue() : 0.0f;
                        Result res = new Result(sampleName, targetName, hasError, RQmin, RQ, RQmax, wechserCall);
                        rqValues[tID][sID] = res;
                    }
                }
            }
        }
    }
    public int getSampleCount()
    {
        return sampleNames.length;
    }

    public int getTargetCount()
    {
        return targetNames.length;
    }

    public Color getBarColor(int target, int sample)
    {
        return sampleColors[sample];
    }

    public float getBarY(int targetIdx, int sampleIdx)
    {
        // Every bar starts at zero, so its sign and extent come entirely from getBarHeight.
        return 0.0f; // plain bars
    }

    public float getBarHeight(int targetIdx, int sampleIdx)
    {
        if (targetIdx >= 0 && targetIdx < targetNames.length && sampleIdx >= 0 && sampleIdx < sampleNames.length)
        {
            Result r = rqValues[targetIdx][sampleIdx];
            // An index outside either array throws, while a valid cell without a result gives
            // height 0.
            return r != null ? (float) com.velvonex.sds.tools.MathUtilities.log10(r.mRQ) : 0;
        }
        throw new IllegalArgumentException("Target or Sample index is out of range");
    }

    public boolean hasErrorBars(int targetIdx, int sampleIdx)
    {
        if (targetIdx >= 0 && targetIdx < targetNames.length && sampleIdx >= 0 && sampleIdx < sampleNames.length)
        {
            Result r = rqValues[targetIdx][sampleIdx];
            // A cell without a result reports no error bars.
            return r != null ? r.mHasError : false;
        }
        throw new IllegalArgumentException("Target or Sample index is out of range");
    }
    public float getBarHeightMin(int targetIdx, int sampleIdx)
    {
        if (targetIdx >= 0 && targetIdx < targetNames.length && sampleIdx >= 0 && sampleIdx < sampleNames.length)
        {
            Result r = rqValues[targetIdx][sampleIdx];
            // Cells without an interval hold 0.0f here, so this value and the maximum below are
            // meaningful only where hasErrorBars is true.
            return r != null ? (float) com.velvonex.sds.tools.MathUtilities.log10(r.mRQmin) : 0;
        }
        throw new IllegalArgumentException("Target or Sample index is out of range");
    }
    public float getBarHeightMax(int targetIdx, int sampleIdx)
    {
        if (targetIdx >= 0 && targetIdx < targetNames.length && sampleIdx >= 0 && sampleIdx < sampleNames.length)
        {
            Result r = rqValues[targetIdx][sampleIdx];
            return r != null ? (float) com.velvonex.sds.tools.MathUtilities.log10(r.mRQmax) : 0;
        }
        throw new IllegalArgumentException("Target or Sample index is out of range");
    }

    public String getTargetName(int index)
    {
        if (index >= 0 && index < targetNames.length)
        {
            return targetNames[index];
        }
        throw new IllegalArgumentException("Target index is out of range");
    }
    public String getSampleName(int index)
    {
        if (index >= 0 && index < sampleNames.length)
        {
            return sampleNames[index];
        }
        throw new IllegalArgumentException("Sample index is out of range");
    }

    public int getTargetLevel(int targetIdx, int sampleIdx)
    {
        Result r = rqValues[targetIdx][sampleIdx];
        // A missing result is reported as NONE rather than UNDERTERMINED.
        return r != null ? r.mWechserCall : NONE;
    }

    public boolean isSampleHidden(int target, int sample)
    {
        // This returns one flag for every cell. It stays false, so no bar is hidden.
        return mIsSampleHidden;
    }
    public int getICLCount()
    {
        return sampleNames.length;
    }

    public String getICLTitle()
    {
        return "Sample";
    }

    public String getICLName(int i)
    {
        return sampleNames[i];
    }

    public Color getICLColor(int i)
    {
        return sampleColors[i];
    }

    public void setICLColor(int i, Color c)
    {
        // getBarColor reads the same array, so a colour edited in the legend also recolours that
        // sample's bars.
        sampleColors[i] = c;
    }

    public boolean isICLColorEditable()
    {
        return true;
    }

    /**
     * Holds one immutable target-and-sample result. mWechserCall holds one of the level constants
     * chosen in the constructor.
     */
    class Result
    {

        public Result(String sampleName, String targetName, boolean hasError,
                float RQmin, float RQ, float RQmax, int wechserCall)
        {
            mSampleName = sampleName;
            mTargetName = targetName;

            mRQmin = RQmin;
            mRQmax = RQmax;
            mRQ = RQ;

            mWechserCall = wechserCall;

            mHasError = hasError;
        }

        final String mSampleName;
        final String mTargetName;

        final float mRQmin;
        final float mRQ;
        final float mRQmax;

        final int mWechserCall;

        final boolean mHasError;
    }
    private RQStudyDataModel rqDM;
    private String[] sampleNames;
    private String[] targetNames;
    private Color[] sampleColors;
    private boolean mIsSampleHidden = false;

    private final Result[][] rqValues;
}
