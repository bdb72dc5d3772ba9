package com.velvonex.sds.tools.graphing;

import java.awt.Color;

/**
 * IBarGraphDataModel
 * - just declares the IBarGraphDataModel virtuals
 */
public interface IBarGraphDataModel
{
    // target levels
	public static final int NONE = 0;
	/**
	 * BarGraph draws MINIMUM as an up arrow and MAXIMUM as a down arrow at the bar tip.
	 * UNDERTERMINED gets an asterisk at the origin; NONE and other values get nothing.
	 */
	public static final int MINIMUM = 1;
	public static final int MAXIMUM = 2;
	public static final int UNDERTERMINED = 3;

    // Get the number of samples for each target.
    public int getSampleCount();

    // Get the number of targets. These are also known as bar groups.
    public int getTargetCount();

    // Get the color for a bar.
    public Color getBarColor(int targetIndex, int sampleIndex);

    // Get the y-coordinate of the bar origin.
    public float getBarY(int targetIndex, int sampleIndex);

    // Get the height of the bar.
    public float getBarHeight(int targetIndex, int sampleIndex);

    // does the sample data for a bar have error bars?
    public boolean hasErrorBars(int targetIndex, int sampleIndex);

    /**
     * World y values for the error bar ends. BarGraph reads them only when hasErrorBars() is true
     * and clamps them to the graph's vertical range.
     */
    public float getBarHeightMin(int targetIndex, int sampleIndex);

    public float getBarHeightMax(int targetIndex, int sampleIndex);

    // is a bar not drawn?
    public boolean isSampleHidden(int targetIndex, int sampleIndex);

    // get the target name at this index
    public String getTargetName(int targetIndex);

    // get the sample name at this index
    public String getSampleName(int sampleIndex);

    // get the target level (NONE, MINIMUM, MAXIMUM or UNDERTERMINED) of a bar
    public int getTargetLevel(int targetIndex, int sampleIndex);
    
}
