/*
 * Paints each well of an AD experiment in the setup grid, adding one row per locus in the well and
 * a locus count to what the base renderer draws. paintWell clears a per-well flag before handing
 * off to the base class. The overridden drawAttribute uses that flag so the locus rows are drawn
 * only by the first shown marker-related attribute. The shared ptRect point works as a pen
 * position: each row or line moves it down, and each column within a row moves it right.
 * maxCellWidth grows to the widest row drawn.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.Attribute;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.DefaultPlateGridWell;
import com.velvonex.sds.setupgrid.SG_Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 *	This class renders a well when the user is viewing an AD Experiment.
 *	It will paint all loci for the wells they belong to, as specified by
 *	the display options.
**/
public class ADWellRenderer
	extends CSetupGridWellRenderer
{
	// constructors
	public ADWellRenderer(PlateDataModel pdm)
	{
		super();
		// The cast makes construction fail with a ClassCastException unless pdm is an ADPlateDM.
		mPlateDM = (ADPlateDM)pdm;
	}

	// properties
	public ADPlateDM getPlateDataModel()
	{
		return mPlateDM;
	}
	public void setPlateDataModel(ADPlateDM dm)
	{
		mPlateDM = dm;
	}

	/**
	 *  Draw the contents of the well.  The loci are painted again for each well.
	*/
	public void paintWell(Graphics g, Rectangle rect, int r, int c)
	{
		// Cleared for every well, so each well gets its own locus rows even though three different
		// attributes can trigger them.
		bLocusPainted = false;
		super.paintWell(g, rect, r, c);
	}

	protected void drawAttribute(Graphics g, Rectangle rect, Point ptRect, DefaultPlateGridWell dpgw,
			Attribute att)
	{

		String attribute = att.getName();
		ADWell well = null;
		well = (ADWell)mPlateDM.getWellBinDataModel(dpgw.getRow(), dpgw.getCol());
        if (well != null)
        {
            // A single locus row draws every shown marker column (colour, name, call) itself, so
            // only the first of these three attributes to arrive draws the rows and the others
            // skip them.
            if ((!bLocusPainted) &&
                (attribute.equals("Marker Color") || attribute.equals("Marker") || attribute.equals("Call")))
			{
                // if we haven't painted locus stuff for this well yet, do it now
				Enumeration loci = well.getLoci();
				while (loci.hasMoreElements())
				{
					String locus = (String)loci.nextElement();
					// Every locus row starts one pixel inside the left edge, and drawLocusLine
					// then moves x right column by column.
					ptRect.x = rect.x + 1;
					drawLocusLine(g, rect, locus, dpgw, ptRect);
				}
				bLocusPainted = true;
			}
			else if (attribute.equals("Number of Markers"))
            {
                FontMetrics fm = g.getFontMetrics();
                g.setColor(Color.black);
                // getLoci only gives an Enumeration, so the count comes from walking it to the
                // end.
                int locusCount = 0;
                Enumeration loci = well.getLoci();
				while (loci.hasMoreElements())
				{
					String locus = (String)loci.nextElement();
                    locusCount++;
				}

				ptRect.x = rect.x + 1;
				drawText(g, rect, new Point(ptRect.x, ptRect.y + fm.getAscent()), Integer.toString(locusCount));
				// Moving y below the text keeps the next attribute from drawing over the count.
				ptRect.y += fm.getAscent() + 1;
            }
        }
		// Runs in every case, so the base renderer still draws the attribute after any locus rows
		// or count drawn here.
		super.drawAttribute(g, rect, ptRect, dpgw, att);
	}

	protected void drawLocusLine(Graphics g, Rectangle rect, String locus, DefaultPlateGridWell dpgw, Point ptRect)
	{
		int twidth = 0;
		// Leaves a one-pixel gap above each locus row.
		ptRect.y++;

		FontMetrics fm = g.getFontMetrics();

		Vector displayOptions = getDisplayOptions();
		int optCount = displayOptions.size();
		for (int i=0; i < optCount; i++)
		{
			Attribute a = (Attribute)displayOptions.elementAt(i);
			if (a.mbShow)
			{
				String attribute = a.getName();
				if (attribute.equals("Marker Color"))
				{
					twidth = 14;
					Rectangle clrRectangle = new Rectangle(ptRect.x, ptRect.y, twidth, 14);
					// The 14-pixel swatch is replaced by "..." when it would pass the right edge
					// less one pixel; for example, with rect.x 0, width 40 and ptRect.x 30, 30 +
					// 14 = 44 > 39, so "..." is drawn and its width advances x.
					if (ptRect.x + twidth > rect.x + rect.width - 1)
					{
						g.setColor(Color.black);
						g.drawString("...", ptRect.x, ptRect.y);
						twidth = fm.stringWidth("...");
					}
					else
					{
						// handle marker color & task name
						ADWell adw = (ADWell)dpgw;
                        Color markerColor = mPlateDM.getLocusColor(locus);
						g.setColor(markerColor);
						g.fillRect(clrRectangle.x, clrRectangle.y, clrRectangle.width, clrRectangle.height);

                        // first letter of the task name
                        String task = adw.getMarkerTask(locus);
						// A null task gives an empty label, so the swatch is drawn with no letter.
						String taskCode = (task != null)? task.substring(0, 1) : "";  // empty if null
						Point ptCenter = SG_Util.getCenterPos(clrRectangle, taskCode, fm);

                        // use a color that contrasts with the marker color
                        g.setColor(SG_Util.getContrastingBackground(markerColor));
						g.drawString(taskCode, ptCenter.x, ptCenter.y + 3 + 7);
					}
				}
				else if (attribute.equals("Marker"))
				{
					g.setColor(Color.black);
					twidth = fm.stringWidth(locus);
					drawText(g, rect, new Point(ptRect.x, ptRect.y + fm.getAscent()), locus);
				}
                else if (attribute.equals("Call"))
				{
					ADWell prw = (ADWell)dpgw;
					twidth = 14;
					Rectangle clrRectangle = new Rectangle(ptRect.x, ptRect.y, twidth, 14);
                    g.setColor(prw.getCallColorForLocus(locus));
                    ADUtilities.drawDesiredShape(prw.getADClassification(locus), g, clrRectangle.x, clrRectangle.y, clrRectangle.width, clrRectangle.height);
				}

				// Each shown column moves x by its own width plus a 3-pixel gap; with rect.x 10
				// and x ending at 60, the width of 50 becomes maxCellWidth 52 when it is wider
				// than any row so far.
				ptRect.x += twidth + 3;
				if (maxCellWidth < ptRect.x - rect.x)
					maxCellWidth = ptRect.x - rect.x + 2;
			}
		}
		// The row height matches the 14-pixel swatch and call shape, so the next locus row starts
		// below them.
		ptRect.y += 14;
	}

	// instance data
	protected ADPlateDM mPlateDM = null;       // the data model we're rendering
	/**
	 * True once this well's locus rows are drawn; paintWell resets it.
	 */
	private boolean bLocusPainted = false;
}
