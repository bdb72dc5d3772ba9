package com.velvonex.sds.wellinspector;

import coreUI.Detectors.DetectorColorRenderer;

/**
 * The detector colour swatch of the well inspector table.
 */
public class ColorRenderer extends DetectorColorRenderer
{
	public ColorRenderer(boolean bordered)
	{
		super(bordered);
	}
}
