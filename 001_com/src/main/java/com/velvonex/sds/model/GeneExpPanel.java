/*
 * Shows a bar graph above a strip of controls and a symbol legend. The graph reads its bars from
 * the inner DataModel, which is filled with a fixed 4 by 4 table of sample values. The bottom
 * strip has two parts: a left grid that pairs captions with a name label and two combo boxes, and
 * a right grid that pairs each drawn Symbol with its explanatory text. The constructor creates
 * every widget and lays them out, then calls init last to fill the combo boxes. main shows the
 * panel in its own frame.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BarGraph;
import com.velvonex.sds.tools.graphing.IBarGraphDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneExpPanel extends JPanel {
// LABELS
	JLabel lbTarget = new JLabel("Target Dye: ");
	JLabel lbTargetName;
	JLabel lbControl;
	JLabel lbCalib;
	JLabel lbNA;
	JLabel lbMin;
	JLabel lbMax;

	JComboBox jcControl;
	JComboBox jcCalib;

	BarGraph bargraph;

// DATA SOURCE
	class DataModel implements IBarGraphDataModel {
		/**
		 * Indexed [target][sample]. Both sizes are 4, taken from getTargetCount and
		 * getSampleCount, and the constructor fills every cell, so any index outside 0 to 3 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		RQDataVector[][] data;

		/**
		 * Holds one bar's values; the DataModel getters read clr, y, height, geneLevel and error
		 * from it.
		 */
		class RQDataVector {
			Color clr;
			int x;
			int y;
			int height;
			int width;
			String name;
			int geneLevel;
			int error;

		  public RQDataVector (Color clr, int x, int y, int height, int width, int geneLevel, int error) {
			this.clr = clr;
			this.x = x;
			this.y = y;
			this.height = height;
			this.width = width;
			this.geneLevel = geneLevel;
			this.error = error;
			}
		}

		public Color getBarColor	(int target, int sample)
		{	return data[target][sample].clr;	}
		public float getBarY		(int target, int sample)
		{	return data[target][sample].y;	}
		public float getBarHeight	(int target, int sample)
		{	return data[target][sample].height;	}
		/**
		 * The constructor sizes the data array from these counts, so raising either one leaves new
		 * cells null and the getters would then throw NullPointerException.
		 */
		public int getSampleCount()
		{	return 4;	}
		public int getTargetCount()
		{	return 4;	}

		public String getTargetName(int target)
		{
			return targetName[target];
		}
		/**
		 * Returns the same name for every sample index, whatever index is passed.
		 */
		public String getSampleName(int sample)
		{
			return "Sample 1";
		}

		public int getTargetLevel(int target, int sample)
		{	return data[target][sample].geneLevel;	}

		public boolean hasErrorBars(int target, int sample)
		{	return true;	}
		/**
		 * error/2 uses integer division. For data[0][3] (height 5, error 3) the range is 4 to 6;
		 * for data[0][2] (height 7, error 2) it is 6 to 8.
		 */
		public float getBarHeightMin(int target, int sample)
		{	return data[target][sample].height - data[target][sample].error/2;	}
		public float getBarHeightMax(int target, int sample)
		{	return data[target][sample].height + data[target][sample].error/2;	}

		public boolean isSampleHidden(int target, int sample)
		{	return false;	}

		/**
		 * Indexed by target, so it needs getTargetCount() entries; field initializers run before
		 * the constructor body.
		 */
		String[] targetName = {"Target 1", "Target 2", "Target 3", "Target 4"};

		public DataModel () {
			data = new RQDataVector [getTargetCount()] [getSampleCount()];

			data[0][0] = new RQDataVector(Color.green, 1, 1, 3, 1, 1, 1);
			data[0][1] = new RQDataVector(Color.blue, 2, 1, 1, 1, 3, 1);
			data[0][2] = new RQDataVector(Color.red, 3, 1, 7, 1, 1, 2);
			data[0][3] = new RQDataVector(Color.red, 3, 1, 5, 1, 1, 3);
			// Negative heights such as -3 are passed to the graph unchanged.
			data[1][0] = new RQDataVector(Color.gray, 4, 1, -3, 1, 2, 1);
			data[1][1] = new RQDataVector(Color.yellow, 5, 1, 7, 1, 1, 4);
			data[1][2] = new RQDataVector(Color.cyan, 6, 1, 5, 1, 1, 1);
			data[1][3] = new RQDataVector(Color.cyan, 6, 1, 3, 1, 1, 1);
			data[2][0] = new RQDataVector(Color.gray, 4, 1, -3, 1, 2, 1);
			data[2][1] = new RQDataVector(Color.yellow, 5, 1, 4, 1, 1, 1);
			data[2][2] = new RQDataVector(Color.cyan, 6, 1, 3, 1, 1, 1);
			data[2][3] = new RQDataVector(Color.gray, 4, 1, -3, 1, 2, 1);
			data[3][0] = new RQDataVector(Color.gray, 4, 1, -3, 1, 2, 1);
			data[3][1] = new RQDataVector(Color.yellow, 5, 1, 3, 1, 1, 1);
			data[3][2] = new RQDataVector(Color.cyan, 6, 1, 3, 1, 1, 1);
			data[3][3] = new RQDataVector(Color.yellow, 5, 1, 2, 1, 1, 1);
		}
	}

/**
 * A 15 by 15 legend glyph. Code 1 draws an up arrow, 2 a down arrow and 3 an asterisk; any other
 * code draws only what super.paint draws.
 */
public class Symbol
	extends JComponent
{
	int symbol;
	Rectangle rect;

	public void paint (Graphics g) {
		super.paint(g);
		rect = getBounds();
		switch (symbol) {
			case 1: BarGraph.drawUpArrow(g, 7, 15); break;
			case 2: BarGraph.drawDownArrow(g, 7, 0); break;
			case 3: BarGraph.drawAsterisk(g, 7, 15);
		}
	}

	public Symbol (int code) {
		symbol = code;
		setPreferredSize (new Dimension(15, 15));
		}
	}

	/**
	 * Both bottom grids use column 0 for captions or symbols and column 1 for the matching widget
	 * or text, with rows 0 to 2 lined up in pairs.
	 */
	public GeneExpPanel () {
		lbTarget.setHorizontalAlignment(JLabel.RIGHT);
		lbTargetName = new JLabel("");
		lbControl = new JLabel("Control: ");
		lbControl.setHorizontalAlignment(JLabel.RIGHT);
		lbCalib = new JLabel("Calibrator: ");
		lbCalib.setHorizontalAlignment(JLabel.RIGHT);
		lbNA = new JLabel("Not enough signal to calculate \u0394 Ct reliably.");
		lbMin = new JLabel("Value displayed is minimum.");
		lbMax = new JLabel("Value displayed is maximum.");

		jcControl = new JComboBox();
		jcCalib = new JComboBox();

		bargraph = new BarGraph (new DataModel());

		JPanel leftPanel = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets (5, 5, 0, 0);
		// This first add keeps the default RELATIVE gridx and gridy, which in an empty layout
		// places lbTarget at cell 0,0; later adds set their cells explicitly.
		leftPanel.add (lbTarget, c);
		c.gridx = 0;
		c.gridy = 1;
		leftPanel.add (lbControl, c);
		c.gridy = 2;
		leftPanel.add (lbCalib, c);
		c.gridx = 1;
		c.gridy = 0;
		leftPanel.add (lbTargetName, c);
		c.gridy = 1;
		leftPanel.add (jcControl, c);
		c.gridy = 2;
		leftPanel.add (jcCalib, c);

		JPanel rightPanel = new JPanel (new GridBagLayout());
		// Uses fresh constraints so the left grid's insets and cell positions do not carry over.
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets (3, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		// Symbol codes 3, 1 and 2 put the asterisk, up arrow and down arrow in the same rows as
		// the not-enough-signal, minimum and maximum captions.
		rightPanel.add (new Symbol (3), c);
		c.gridy = 1;
		rightPanel.add (new Symbol (1), c);
		c.gridy = 2;
		rightPanel.add (new Symbol (2), c);
		c.gridx = 1;
		c.gridy = 0;
		rightPanel.add (lbNA, c);
		c.gridy = 1;
		rightPanel.add (lbMin, c);
		c.gridy = 2;
		rightPanel.add (lbMax, c);

		JPanel botPanel = new JPanel (new BorderLayout());
		botPanel.add (leftPanel, BorderLayout.WEST);
		botPanel.add (rightPanel, BorderLayout.EAST);

		setLayout (new BorderLayout());
		add (bargraph, BorderLayout.CENTER);
		add (botPanel, BorderLayout.SOUTH);

		// This call runs inside the constructor, so a subclass that overrides init runs its
		// override before its own field initializers have run.
		init();
		}

	protected void init() {
		jcControl.addItem ("Endogenous");
		jcCalib.addItem ("Sample 1");
		}

	/**
	 * A standalone demo that shows the panel alone in a 600 by 275 frame.
	 */
	public
	static
	void main (String [] args) {
		JFrame fr =  new
		JFrame();
		fr.setSize	(600, 275);
		fr.getContentPane().add	(new GeneExpPanel(), BorderLayout.CENTER);
		fr.show();
		}


}
