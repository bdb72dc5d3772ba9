package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.DefaultPlateGridWell;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  Renderer class for displaying Rel. Quant. - specific well attributes
 * in a plate grid.
 */

public class RQWellRenderer extends CSetupGridWellRenderer {

	protected final RQStudyDataModel mStudyDM;

	//-----------------------------------------------------------------------------------------------------------------

	public RQWellRenderer(PlateDataModel pdm) {

		// The plate model must be an RQStudyDataModel, or this cast throws.
		mStudyDM = (RQStudyDataModel)pdm;
	}

	//------------------------------------------------------------------------------------------------------------------
    //  Draws the detector line and strikes it through when the detector is marked as an outlier.

    protected boolean drawDetectorLine(Graphics g, Rectangle rect, Vector vOpt, String detector, DefaultPlateGridWell well, Point curPt) {

        final int strokeY = curPt.y + 1 + 7;     //  Taken before super.drawDetectorLine moves curPt

        // Wells drawn by this renderer must be RQWellDM instances.
        RQWellDM w = (RQWellDM)well;

        boolean b = super.drawDetectorLine(g, rect, vOpt, detector, well, curPt);

        // The strike line is drawn after the detector text so it lies on top of it.
        if (w.isOutlier(detector)) {

            g.setColor(Color.black);
            g.drawLine(rect.x + 1, strokeY, rect.x + rect.width - 1, strokeY);
        }

        return b;
    }
}
