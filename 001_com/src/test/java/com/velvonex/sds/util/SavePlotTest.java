/*
 * Shows a red 200x120 panel inside an SDSJPanel and asks the pane to save that region as an image.
 * It answers the save dialog from a Swing timer, then reads the file back to check its size and
 * colour. The save runs through invokeAndWait, so the test thread waits until the dialog is
 * answered; the answer must therefore come from a timer that fires while the dialog is up.
 */
package com.velvonex.sds.util;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A result pane saved to an image file from its pop-up menu. */
public class SavePlotTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search of the component tree for the first JFileChooser; returns null when none
	 * is found.
	 */
	static JFileChooser chooser(java.awt.Container c)
	{
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JFileChooser)
				return (JFileChooser)k;
			if (k instanceof java.awt.Container && chooser((java.awt.Container)k) != null)
				return chooser((java.awt.Container)k);
		}
		return null;
	}

	@Test
	public void aPaneIsSavedAsAJpegOfItsSizeAndColours() throws Exception
	{
		SDSJPanel pane = new SDSJPanel();
		JPanel plot = new JPanel();
		plot.setBackground(Color.red);
		plot.setPreferredSize(new Dimension(200, 120));
		pane.add(plot);
		JFrame frame = new JFrame();
		// Packing and showing the frame gives the plot its preferred 200x120 bounds before those
		// bounds are passed to the save.
		SwingUtilities.invokeAndWait(() -> { frame.add(pane); frame.pack(); frame.setVisible(true); });
		File file = new File(tmp.getRoot(), "plot");
		// answers the save dialog with the file's name, as a user would
		Timer answer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != frame && chooser((java.awt.Container)w) != null) {
					chooser((java.awt.Container)w).setSelectedFile(file);
					chooser((java.awt.Container)w).approveSelection();
				}
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> pane.savePanelasJpeg(plot.getBounds()));
		answer.stop();
		frame.dispose();
		// The file was chosen as "plot" with no extension, and the one read back is plot.jpg, so
		// the save adds the extension.
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "plot.jpg"));
		assertEquals(200, img.getWidth());
		assertEquals(120, img.getHeight());
		// The centre pixel; the tolerance of 8 allows for JPEG compression shifting pure red.
		Color c = new Color(img.getRGB(100, 60));
		assertEquals(255, c.getRed(), 8);
		assertEquals(0, c.getGreen(), 8);
	}
}
