/*
 * Checks that the standard curve's legend markers and the detector colour cell paint the right
 * pixels, and that a freed standard curve panel stops following its plate. Each rendering goes
 * through paint, which draws one component at a fixed size into an ARGB image, so single pixels
 * can be compared with Color.getRGB values.
 */
package com.velvonex.sds.model;

import static com.velvonex.sds.shell.AppFixture.all;
import static org.junit.Assert.*;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.setupgrid.WellModelEvent;

import coreUI.Detectors.DetectorColorRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JTable;

import org.junit.Test;

/** The colour swatches: the standard curve's legend markers and the bordered colour cell; the standard curve panel's release. */
public class SwatchesTest {
	/**
	 * The size is set before painting because a component that was never laid out has zero size
	 * and paints nothing; pixels left untouched stay 0, fully transparent, in a new TYPE_INT_ARGB
	 * image.
	 */
	static BufferedImage paint(Component c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		c.setSize(w, h);
		c.paint(img.getGraphics());
		return img;
	}

	@Test
	public void legendMarkersTakeTheTaskColours() {
		ScPanel sc = new ScPanel((PCRAmpPlateDM)PlateDataModel.createPlateDataModel(
				SDS2MainComponent.AssayTag_AbsoluteQuantification, SDS2MainComponent.PlateTag_Plate96WellsClear), null);
		sc.setTaskColor(ScPanel.CSTDPTS, Color.red);
		sc.setTaskColor(ScPanel.CUNPTS, Color.blue);
		// a filled square for standards, an X corner to corner for unknowns
		BufferedImage std = paint(all(sc, RectangleBox.class).get(0), 6, 6), unk = paint(all(sc, XBox.class).get(0), 11, 11);
		// The bottom-left pixel of the 6 x 6 marker is checked, so the fill must reach the corner
		// and not only the middle.
		assertEquals(Color.red.getRGB(), std.getRGB(0, 5));
		assertEquals(Color.blue.getRGB(), unk.getRGB(5, 5));
		assertEquals(Color.blue.getRGB(), unk.getRGB(0, 10));
		// The middle of the left edge lies on neither diagonal of the 11 x 11 X, so it stays
		// transparent, while the centre (5,5) and the corner (0,10) lie on them.
		assertEquals(0, unk.getRGB(0, 5));
	}

	/** A freed standard curve panel no longer follows the plate's well changes. */
	@Test
	public void aFreedStandardCurveIsNoLongerUpdated() {
		PCRAmpPlateDM pdm = (PCRAmpPlateDM)PlateDataModel.createPlateDataModel(
				SDS2MainComponent.AssayTag_AbsoluteQuantification, SDS2MainComponent.PlateTag_Plate96WellsClear);
		int[] updates = {0};
		ScPanel sc = new ScPanel(pdm, null) {
			public void update() { updates[0]++; }
		};
		// The count is reset after construction so that any update made while the panel was being
		// built is not counted.
		updates[0] = 0;
		pdm.fireWellModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_QTY);
		assertEquals(1, updates[0]);
		// After freeMem the same event must leave the count at 1, showing the panel no longer
		// listens to the plate.
		sc.freeMem();
		pdm.fireWellModelChanged(WellModelEvent.DETECTOR_DATA_CHANGED_QTY);
		assertEquals(1, updates[0]);
	}

	@Test
	public void colourCellIsASwatchWithABorder() {
		Component cell = new DetectorColorRenderer(true).getTableCellRendererComponent(new JTable(), Color.green, false, false, 0, 0);
		BufferedImage img = paint(cell, 20, 10);
		// The corner (0,0) must be the black border, and the middle (10,5) of the 20 x 10 cell
		// must be the value's colour.
		assertEquals(Color.black.getRGB(), img.getRGB(0, 0));
		assertEquals(Color.green.getRGB(), img.getRGB(10, 5));
	}
}
