/*
 * Paints the setup-grid cell for a plus/minus well and adds per-detector lines to what the base
 * renderer draws. drawAttribute is called once per display attribute with a shared cursor point,
 * and each branch moves that point down the cell. The first detector-related attribute draws every
 * detector's line through drawDetectorLine. That method lays the enabled options out left to right
 * and reports whether there is still vertical room.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.Attribute;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.DefaultPlateGridWell;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class PlusMinusWellRenderer extends CSetupGridWellRenderer {

	protected PlusMinusPlateDM mPlateDM = null;
	
	/**
	 * The model must be a PlusMinusPlateDM; any other PlateDataModel makes this cast throw
	 * ClassCastException.
	 */
	public PlusMinusWellRenderer(PlateDataModel pdm) {
		mPlateDM = (PlusMinusPlateDM)pdm;
	}

	public PlusMinusPlateDM getPlateDataModel() {
		return mPlateDM;
	}

	@Override
	public void paintWell(Graphics g, Rectangle rect, int r, int c) {
		super.paintWell(g, rect, r, c);
	}

	@Override
	protected void drawAttribute(Graphics g, Rectangle rect, Point ptRect, DefaultPlateGridWell dpgw, Attribute att) { 
		String attribute = att.getName();
		int fontHeight   = g.getFontMetrics().getHeight();
		
		// Only the first detector-related attribute reached while bDetectorsPainted is false draws
		// the lines. Once the flag is set, these attribute names match none of the branches below
		// and draw nothing.
		if((!this.bDetectorsPainted) && 

			(attribute.equals("Detector Color") 
			|| attribute.equals("Task Code")
			|| attribute.equals("\u0394Rn") 
			|| attribute.equals("Call") 
			|| attribute.equals("Detector") 
			)) {
		
			WellMulticompDM well = (WellMulticompDM)dpgw;
			Enumeration detectors = well.getDetectors();
			while (detectors.hasMoreElements() ) {
				String detector = (String)detectors.nextElement();
				// Stopping at the first line with no room leaves bDetectorsPainted false, so a
				// later detector-related attribute enters this branch again and starts the
				// detector list over.
				if (!drawDetectorLine(g, rect, this.getDisplayOptions(), detector, dpgw, ptRect)) {
					return;
				}
			}
			bDetectorsPainted = true;
		}
		else if (attribute.equals("Sample")) {
			String str = dpgw.getName();        
			ptRect.x = rect.x + 2;
			ptRect.y += fontHeight;
			if (str != null) {
				if (!drawText(g, rect, ptRect, str)) {
					return;
				}
			}
		}
		else if (attribute.equals("Well Color")) {
			ptRect.x = rect.x + 2;
			ptRect.y += 2;
			g.setColor(dpgw.getColor());
			// The swatch is 14 pixels square; with the 2 pixels added above and the 16 below, the
			// cursor moves down 18 pixels in total.
			g.fillRect(ptRect.x, ptRect.y, 14, 14);
			ptRect.y += 16;
		}
		else if (attribute.equals("Number of Detectors")) {
			ptRect.x = rect.x + 2;
			ptRect.y += fontHeight;
			if (!drawText(g, rect, ptRect, String.valueOf(((WellMulticompDM)dpgw).getDetectorCount()))) {
				return;
			}
		}
	}


	/**
	 * Draws a detector line including the color, the name, the normalized
	 * signal and the calculated call
	 * @param g  The graphics to draw the detector on to
	 * @param rect  The bounding rectangle
	 * @param vOpt  The vector of the options to be rendered
	 * @param detector  The name of the detector
	 * @param well  The well that this detector is associated with
	 * @param curPt  The current painting position, advanced by this method
	 * @return  True if there is room for another detector line, false if not.
	 */
	@Override
	protected boolean drawDetectorLine(Graphics g, Rectangle rect, Vector vOpt,
										String detector, DefaultPlateGridWell well, Point curPt) {
		// The well must be a PlusMinusWell whose plate model is a MulticompPlateDM; either cast
		// throws otherwise.
		PlusMinusWell pmw = (PlusMinusWell)well;
		MulticompPlateDM mcpdm = (MulticompPlateDM)pmw.getPlateDataModel();
		boolean analysisAvailable = mcpdm.isAnalysisAvailable();

		boolean bFound = false;
		int     tWidth = 0;
		int     tHeight = 0;
		FontMetrics fm = g.getFontMetrics();

		Rectangle clrRectangle = null;
		// Each detector line starts one pixel inside the left edge and one pixel below the
		// previous cursor position.
		curPt.x = rect.x + 1;
		curPt.y++;
		int count = vOpt.size();
		boolean taskCodeFlag = false;
		for (int i = 0; i < count; ++i) {
			Attribute option = (Attribute)vOpt.elementAt(i);
			if (option.mbShow) {
				String attribute = option.getName();
				if (attribute.equals("Detector Color")) {
					tWidth = 14;
					clrRectangle = new Rectangle(curPt.x, curPt.y, 14, 14);
					// Both sides include curPt.x, so the test reduces to rect.width < 15. For
					// example, with width 12, 14 > 11, so "..." is drawn and the column advances
					// by the width of "..." instead of the swatch's.
					if ((curPt.x + tWidth) > (curPt.x + rect.width - 1)) {
						g.drawString("...", curPt.x, curPt.y);
						tWidth = fm.stringWidth("...");
					}
					else {
						Color detColor = mcpdm.getDetectorColor(detector);
						g.setColor(detColor);
						g.fillRect(curPt.x, curPt.y, 14, 14);
					}
					// The task code is drawn whether the swatch or the ellipsis was drawn.
					drawTaskCode(pmw, detector, clrRectangle, g, fm, curPt);
				}
				else if (attribute.equals("Detector")) {
					String strDetector = detector;
					tWidth = fm.stringWidth(strDetector);
					drawText(g, rect, new Point(curPt.x, curPt.y + fm.getAscent()), strDetector);
				}
				else if (attribute.equals("\u0394Rn")) {
					if (analysisAvailable) {
						// The detector name is mapped to its reporter dye through the plate model,
						// and the well's normalized signal for that dye is shown.
						String strRn = String.valueOf(pmw.getNormalizedDyeSignal(mPlateDM.getDetectorReporter(detector))); 
						tWidth = fm.stringWidth(strRn);                 
						drawText(g, rect, new Point(curPt.x, curPt.y + fm.getAscent()), strRn);
					}
				}
				else if (attribute.equals("Call")) {
					if (analysisAvailable) {
						String strRn = pmw.getCallCode(detector);
						tWidth = fm.stringWidth(strRn);                 
						drawText(g, rect, new Point(curPt.x, curPt.y + fm.getAscent()), strRn);
					}
				}
				// Each shown option advances the cursor by its width plus a 3-pixel gap. An option
				// that drew nothing, such as ΔRn or Call before analysis, still adds the 3 pixels.
				curPt.x += (tWidth + 3);
				tWidth = 0;
				// Once the cursor passes the right edge, the remaining options are skipped for
				// this line.
				if (curPt.x > rect.x + rect.width) {
					break;
				}
			}
		}
		curPt.x = rect.x + 1;
		// The room check uses y before this line's 14-pixel advance. With rect.y 0 and height 50,
		// a line at y 45 returns true and moves to 59; the next call starts at 60 and returns
		// false.
		if (curPt.y > (rect.y + rect.height)) {
			return false;
		}
		else {
			curPt.y += 14;
		}
		return true;
	}
}
