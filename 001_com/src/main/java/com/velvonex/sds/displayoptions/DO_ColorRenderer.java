package com.velvonex.sds.displayoptions;

import coreUI.Detectors.DetectorColorRenderer;

/**
 * The detector colour swatch of the marker table of the display options.
 */
public class DO_ColorRenderer extends DetectorColorRenderer
{
	public DO_ColorRenderer(boolean bordered)
	{
		super(bordered);
	}
}
