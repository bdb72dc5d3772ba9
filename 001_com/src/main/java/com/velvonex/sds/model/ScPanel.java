/*
 * Shows a standard curve for one detector: Ct plotted against quantity on a log x-axis, for
 * standard and unknown wells, with a side legend giving the slope, y-intercept and R2 from the
 * plate data model. The constructor builds the detector combo box and the legend, then attaches
 * the anonymous LinesAndPlotsDataModel to the grapher. That model serves five curves: the best-fit
 * line, standards, unknowns, and the selected variants of the last two. Combo box changes, plate
 * events and well model events of types 2 and 5 all end in update(), which stores the quantity and
 * Ct ranges before asking the grapher to repaint. The data model's axis edge methods read those
 * stored ranges while painting. freeMem undoes the listener registrations made in the constructor.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.IWellModelListener;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the standard curve plot for a detector, with a legend that
 * shows the slope, y-intercept and R2 of the curve. Action events not handled
 * here are passed on to the parent results panel.
 */
class ScPanel extends SDSResultsPanel implements ActionListener,
		IPCRAmpPlateDMEvntLstnr, IWellModelListener {
	public static final String CDETECTOR = "Detector:";
	public static final String CSTANDARDS = "Standards";
	public static final String COTHERSTDS = "Unknowns";
	public static final String CSTDCURVE = "Standard Curve";
	public static final String CSLOPE = "Slope:";
	public static final String CYINTER = "Y-Inter:";
	public static final String CR2 = "R2:";
	public static final String CSTANDEV = "SD:";
	public static final String CEFFIC = "Eff:";
	public static final String CLEGEND = "Legend";
	public static final String CCT = "Ct";
	public static final String CSCN = "Quantity";
	public static final String CSCNABREV = "Qty";
	public static final String CHIDEUNKN = "Hide Unknowns";
	/**
	 * CHIDEUNKN and CSHOWUNKN are the two captions the unknowns button alternates between in
	 * actionPerformed.
	 */
	public static final String CSHOWUNKN = "Show Unknowns";
	public static final double CGRAPHBORDER = .3;
	// the values used to designate grapher plots
	// best fit line
	public static final int CBESTFIT = 0;
	// standard points, drawn as rectangles
	public static final int CSTDPTS = 1;
	// unknown points, drawn as Xs
	public static final int CUNPTS = 2;
	// selected standard points
	public static final int CSTDSELPTS = 3;
	// selected unknown points
	public static final int CUNSELPTS = 4;
	// points used in the best fit line.
	public static final int CBESTFITPTCT = 2;

	public static final int CUSED_IN_PLATE = 874;
	public static final String CHIDE_PANE = "Hide Pane";
	public static final String CCOPY_PANE = "Save Plot to Image File...";
	public static final String CDISPLAY_SETTINGS = "Display Options...";
	// indices of the result panel menu items
	private final int C_HIDEPANE_IDX = 0;
	private final int C_COPYPANE_IDX = C_HIDEPANE_IDX + 1;
	private final int CDISPLAY_SETTINGS_IDX = C_COPYPANE_IDX + 1;

	private final Font cLegendFont = new Font("Dialog", Font.PLAIN, 10);
	private final Font cNumberFont = new Font("Dialog", Font.PLAIN, 10);

	/**
	 * Painted from mCurvesDM, which the constructor attaches only when a detector exists.
	 */
	private final BGrapherWithLinesAndPlots mScGrapher = new BGrapherWithLinesAndPlots();
	/**
	 * Source of wells, fit coefficients and Ct/quantity interpolation; the panel registers on it
	 * as both a plate event listener and a well model listener.
	 */
	private final PCRAmpPlateDM mPDM;
	private final JComboBox mDetectorBox = new JComboBox();

	// the legend and standard curve values
	private final Box mLegPanel = Box.createVerticalBox();
	private final JPanel mGraphPanel = new JPanel();
	// the slope value
	private final JLabel mSlopeValue = new JLabel();
	// the y-inter value
	private final JLabel mYInterValue = new JLabel();
	// the r2 value
	private final JLabel mR2Value = new JLabel();
	private final JButton mUnknownBtn = new JButton(CHIDEUNKN);
	/**
	 * The legend icons; setTaskColor writes their clr so they match the standard and unknown
	 * marker colors.
	 */
	private final RectangleBox mRectBox = new RectangleBox();
	private final XBox mDrawX = new XBox();
	/**
	 * Range bounds written by calcMaxMin and read through the getters by the data model's edge
	 * methods; -1 marks a bound that no well has set yet.
	 */
	private float mCtmin = 0;
	private float mCtmax = 0;
	private float mQtmax = 0;
	private float mQtmin = 0;
	/**
	 * Taken in the constructor from the repetition count of the extension stage returned by the
	 * plate model.
	 */
	private float mCycleCount = 0;
	// the name of the current detector to graph
	private String mDetector = new String();
	// location of legend panel
	private String mLayout = "East";
	/**
	 * When false, getCurvePointIgnore drops every unknown point, selected or not.
	 */
	private boolean mbShowUnknown = true;

	public ScPanel(PCRAmpPlateDM pdm, IHidePaneUpdateUI parent) {
		super(parent);
		this.setLayout(new BorderLayout());
		this.mGraphPanel.setLayout(new BorderLayout());
		this.setName("Standard Curve Plot");
		this.mPDM = pdm;
		// mPDM is assigned on the line above, which this call needs.
		this.mCycleCount = this.mPDM.autoComputePCRExtensionStage()
				.getRepetition();
		this.mPDM.addPCRAmpPlateDMEventListener(this);
		this.setLayout(new BorderLayout());
		this.setSize(210, 180);
		this.setPreferredSize(new Dimension(210, 180));

		this.mScGrapher.setSize(180, 100);
		this.mScGrapher.setPreferredSize(new Dimension(180, 100));
		this.mScGrapher.setTitle("Standard Curve Plot");
		this.mScGrapher.setXAxisLegend(ScPanel.CSCN);
		this.mScGrapher.setYAxisLegend(ScPanel.CCT);
		this.mScGrapher.setGraphMarginLeft(20);
		this.mScGrapher.setGraphMarginRight(20);
		this.mScGrapher.addMouseListener(this);

		// make a detector selection panel
		final JPanel detectorPanel = new JPanel();
		detectorPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 0));
		final JLabel dLabel = new JLabel(ScPanel.CDETECTOR);
		detectorPanel.add(dLabel);
		// Detectors are added in enumeration order, and the first one becomes the graphed
		// detector.
		final Enumeration detectorList = this.mPDM.calcListOfDetectorsInUse();
		while (detectorList.hasMoreElements()) {
			final String aDect = (String) detectorList.nextElement();
			this.mDetectorBox.addItem(aDect);
		}
		if (this.mDetectorBox.getItemCount() > 0) {
			this.mDetectorBox.setSelectedIndex(0);
		}
		// Added after the initial selection so that addItem and setSelectedIndex, which fire
		// action events, cannot call setDetector before construction is finished.
		this.mDetectorBox.addActionListener(this);

		// getItemAt(0) returns null for an empty combo box, so mDetector can be null; calcMaxMin
		// tolerates that and the check further down skips attaching the data model.
		this.mDetector = (String) this.mDetectorBox.getItemAt(0);
		detectorPanel.add(this.mDetectorBox);
		this.mGraphPanel.add(detectorPanel, BorderLayout.NORTH);
		this.add(this.mGraphPanel, BorderLayout.CENTER);

		// create the legend
		// toggle the legend off and on so it is added at the current layout
		// location
		this.showLegend(false);
		this.showLegend(true);
		// Holds two titled boxes stacked in a fixed 140x230 area: the marker legend with the
		// unknowns button, and the slope, y-intercept and R2 readout.
		final JPanel theLegPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		theLegPanel.setPreferredSize(new Dimension(140, 230));
		this.mLegPanel.add(Box.createVerticalStrut(16));
		this.mLegPanel.add(theLegPanel);
		this.mLegPanel.add(Box.createVerticalGlue());
		final int boxWidth = 120;
		final int legHeight = 92;
		final int stdHeight = 87;
		final int legItemWidth = 110;
		final int unknownBtnWidth = 110;
		JPanel legTitlePanel = new JPanel();
		legTitlePanel.setPreferredSize(new Dimension(boxWidth, legHeight));
		final TitledBorder legTitleBorder = new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), ScPanel.CLEGEND);
		legTitleBorder.setTitleFont(this.cLegendFont);
		legTitlePanel.setBorder(legTitleBorder);
		legTitlePanel.setPreferredSize(new Dimension(boxWidth, legHeight));
		final Dimension iconSize = new Dimension(12, 12);
		final Box legPanel = Box.createVerticalBox();
		this.mRectBox.setPreferredSize(new Dimension(6, 6));
		JPanel rectBoxHolder = new JPanel();

		rectBoxHolder.add(this.mRectBox, BorderLayout.SOUTH);
		rectBoxHolder.setPreferredSize(iconSize);

		JLabel st = new JLabel(ScPanel.CSTANDARDS);
		st.setFont(this.cLegendFont);
		this.mDrawX.setPreferredSize(new Dimension(10, 10));
		JPanel xBoxHolder = new JPanel();
		xBoxHolder.add(this.mDrawX, BorderLayout.SOUTH);
		xBoxHolder.setPreferredSize(iconSize);

		JLabel os = new JLabel(ScPanel.COTHERSTDS);
		os.setFont(this.cLegendFont);

		// Clicks reach actionPerformed, which flips mbShowUnknown and the caption.
		this.mUnknownBtn.setPreferredSize(new Dimension(unknownBtnWidth, 20));
		this.mUnknownBtn.setFont(this.cLegendFont);
		this.mUnknownBtn.addActionListener(this);
		legPanel.add(Box.createVerticalStrut(2));
		Box hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(rectBoxHolder);

		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(st);
		hBox.add(Box.createHorizontalGlue());
		legPanel.add(hBox);
		legPanel.add(Box.createVerticalStrut(2));
		hBox = Box.createHorizontalBox();

		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(xBoxHolder);

		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(os);
		hBox.add(Box.createHorizontalGlue());
		legPanel.add(hBox);
		legPanel.add(Box.createVerticalStrut(5));
		hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalGlue());
		hBox.add(this.mUnknownBtn);
		hBox.add(Box.createHorizontalGlue());
		legPanel.add(hBox);
		legPanel.add(Box.createVerticalGlue());
		hBox = null;
		legTitlePanel.add(legPanel, BorderLayout.CENTER);
		theLegPanel.add(legTitlePanel); // Add legend box
		final JPanel stdTitlePanel = new JPanel();
		stdTitlePanel.setPreferredSize(new Dimension(boxWidth, stdHeight));
		final TitledBorder stdTitleBorder = new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), ScPanel.CSTDCURVE);
		stdTitleBorder.setTitleFont(this.cLegendFont);
		stdTitlePanel.setBorder(stdTitleBorder);
		final Box stdPanel = Box.createVerticalBox();
		stdTitlePanel.add(stdPanel, BorderLayout.CENTER);
		// A fixed width for all three name labels, together with right alignment, keeps the value
		// labels lined up in one column.
		final Dimension nameSize = new Dimension(35, 14);
		final JLabel slope = new JLabel(ScPanel.CSLOPE);
		slope.setFont(this.cLegendFont);
		slope.setHorizontalAlignment(SwingConstants.RIGHT);
		slope.setPreferredSize(nameSize);
		final JLabel yinter = new JLabel(ScPanel.CYINTER);
		yinter.setFont(this.cLegendFont);
		yinter.setHorizontalAlignment(SwingConstants.RIGHT);
		yinter.setPreferredSize(nameSize);
		final JLabel r2 = new JLabel(ScPanel.CR2);
		r2.setFont(this.cLegendFont);
		r2.setHorizontalAlignment(SwingConstants.RIGHT);
		r2.setPreferredSize(nameSize);
		// These value labels stay empty until updateLegend finds at least one standard well.
		this.mSlopeValue.setFont(this.cNumberFont);
		this.mYInterValue.setFont(this.cNumberFont);
		this.mR2Value.setFont(this.cNumberFont);
		hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(slope);
		hBox.add(Box.createHorizontalStrut(3));
		hBox.add(this.mSlopeValue);
		hBox.add(Box.createHorizontalGlue());
		stdPanel.add(hBox);
		hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(yinter);
		hBox.add(Box.createHorizontalStrut(3));
		hBox.add(this.mYInterValue);
		hBox.add(Box.createHorizontalGlue());
		stdPanel.add(hBox);
		hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalStrut(1));
		hBox.add(r2);
		hBox.add(Box.createHorizontalStrut(3));
		hBox.add(this.mR2Value);
		hBox.add(Box.createHorizontalGlue());
		stdPanel.add(hBox);
		hBox = null;
		theLegPanel.add(stdTitlePanel);
		// set up the grapher
		this.mScGrapher.setLineDraw(false);
		// Quantities are plotted on a log scale, which is why the edge methods and the best-fit Y
		// lookups work in powers of ten and log10.
		this.mScGrapher.setLogModeX(true);
		this.initializeWellBinListener();
		if (this.mDetector != null) {
			this.mScGrapher.setCurveFamilyDataModel(this.mCurvesDM);
		}
		this.addStandardResultMenus();
		this.mGraphPanel.add(this.mScGrapher, BorderLayout.CENTER);
		// Computes ranges and legend values before the first paint, so the edge methods never see
		// the all-zero initial bounds.
		this.update();
	}

	public float getMinCopyNumValue() {
		return this.mQtmin;
	}

	public float getMaxCopyNumValue() {
		return this.mQtmax;
	}

	public float getMaxCtValue() {
		return this.mCtmax;
	}

	public float getMinCtValue() {
		return this.mCtmin;
	}

	/** Add ourselves as a listener to the Well Model */
	void initializeWellBinListener() {
		this.mPDM.addWellModelListener(this);
	}

	/**
	 * With no detector, the bounds stay at the defaults set below (Ct 0 to the clip cycle count,
	 * quantity 1 to 10000). Otherwise all four are reset to -1 and widened over every usable
	 * standard and unknown well. For example, standards at quantities 10, 100 and 1000 with Ct 30,
	 * 27 and 24 give a quantity range of 10 to 1000 and a Ct range of 24 to 30.
	 */
	public void calcMaxMin() {
		this.mCtmin = 0;
		this.mCtmax = this.mPDM.getClipCycleCount();
		this.mQtmin = 1;
		this.mQtmax = 10000;

		if (this.mDetector == null || this.mDetector.equals("")) {
			return;
		}
		// run through the models and look for maxes
		this.mCtmin = -1;
		this.mCtmax = -1;
		this.mQtmax = -1;
		this.mQtmin = -1;
		// run through the standards and look for maxes
		final Vector wellVect = new Vector();
		final Vector stdVect = this.mPDM.getAllWellsForDetectorAndTask(
				this.mDetector, "Standard");
		// Without a standards vector the method returns with all bounds still -1; the edge methods
		// clamp such values to tiny positive quantities and Ct 0.
		if (stdVect == null) {
			return;
		}
		wellVect.addAll(stdVect);
		// run through the others and look for maxes
		final Vector unknownVect = this.mPDM.getAllWellsForDetectorAndTask(
				this.mDetector, "Unknown");
		if (unknownVect != null) {
			wellVect.addAll(unknownVect);
		}
		final Enumeration iterator = wellVect.elements();
		while (iterator.hasMoreElements()) {
			final RealTimeRunWell rtw = (RealTimeRunWell) iterator.nextElement();
			// Q val of the data set
			final String task = rtw.getDetectorTask(this.mDetector);
			float qt = -1;
			// Standards contribute their entered quantity and unknowns their calculated quantity,
			// so the x range covers both even while unknowns are hidden.
			if ("Standard".equals(task)) {
				qt = rtw.getDetectorQuantity(this.mDetector);
			} else if ("Unknown".equals(task)) {
				qt = rtw.getDetectorCalcQuant(this.mDetector);
			}
			// Skips quantities that are zero, negative, NaN (both comparisons fail) or not below
			// 3.402823E38F.
			if (!(qt > 0 && qt < 3.402823E38F)) {
				// skip wells without a usable quantity
				continue;
			}
			if (qt > this.mQtmax) {
				this.mQtmax = qt;
			}
			// Because qt is positive, it can never be below the -1 sentinel, so the == -1 test is
			// what seeds the minimum from the first usable well.
			if (qt < this.mQtmin || this.mQtmin == -1) {
				this.mQtmin = qt;
			}

			// Ct value of the data set
			ElbowVector ev = rtw.getClip(this.mDetector);
			// A well with no clip counts as Ct 0, which pulls mCtmin down to 0.
			final float ctVal = ev != null ? ev.getElbow() : 0;
			if (ctVal > this.mCtmax) {
				this.mCtmax = ctVal;
			}
			if (ctVal < this.mCtmin || this.mCtmin == -1) {
				this.mCtmin = ctVal;
			}
		}

	}

	/**
	 * Shows the model's fit values as full Float.toString text. With no standard wells it returns
	 * without touching the labels, so they keep whatever text they already had.
	 */
	public void updateLegend() {
		// update the slope y-inter and r2
		final Vector stdVect = this.mPDM.getAllWellsForDetectorAndTask(
				this.mDetector, "Standard");
		if (stdVect == null || stdVect.size() <= 0) {
			return;
		}
		this.mSlopeValue.setText(Float.toString(this.mPDM
				.getSlope(this.mDetector)));
		this.mYInterValue.setText(Float.toString(this.mPDM
				.getYIntercept(this.mDetector)));
		this.mR2Value.setText(Float.toString(this.mPDM.getR2(this.mDetector)));
	}

	public void updateTickMarks() {
		// set up grid
		this.mScGrapher.setGridDeltaX(0);

		this.mScGrapher.setGridDeltaY(2);
	}

	public void reDrawGraph() {
		// repaint all the points
		this.mScGrapher.needsRepaint();
	}

	/**
	 * Compute the efficiency for the given detector
	 *
	 * @param det
	 *            The detector name
	 * @return Efficiency value in percent
	 */
	public float getEfficiency(String det) {
		float slope = this.mPDM.getSlope(det);
		if (slope == 0) {
			return 0;
		}
		// Efficiency = (10^(1/-slope) - 1) * 100. For slope -3.32: 1/3.32 is 0.301, 10^0.301 is
		// about 2.0, so efficiency is about 100. A slope that is zero or positive returns 0.
		slope = -slope;
		return (float) (slope <= 0 ? 0.0d
				: ((Math.pow(10.0d, 1.0f / slope) - 1.0d) * 100d));
	}

	public void freeMem() {
		// This removes the plate event and well model listeners and the two control listeners
		// added in the constructor.
		this.mPDM.removePCRAmpPlateDMEventListener(this);
		this.mPDM.removeWellModelListener(this);
		this.mDetectorBox.removeActionListener(this);
		this.mUnknownBtn.removeActionListener(this);
	}

	/**
	 * Set the detector graphed.
	 *
	 * @param detector
	 *            The name of the detector
	 */
	public void setDetector(String detector) {
		// Does not change the combo box selection, so a caller choosing a detector this way leaves
		// the box showing the old name.
		this.mDetector = detector;
		this.update();
	}

	/**
	 * Repaint the graph and update the legend
	 */
	public void update() {
		// calcMaxMin must come before reDrawGraph, because the axis edges computed during painting
		// read the bounds it stores.
		this.calcMaxMin();
		this.updateTickMarks();
		this.updateLegend();
		this.reDrawGraph();
	}

	public void actionPerformed(ActionEvent e) {
		final Object obj = e.getSource();
		if (obj == this.mDetectorBox) {
			this.setDetector((String) this.mDetectorBox.getSelectedItem());
		} else if (obj == this.mUnknownBtn) {
			// Only a repaint is needed, since calcMaxMin includes unknowns in the ranges whether
			// they are shown or hidden.
			this.mbShowUnknown = !this.mbShowUnknown;
			this.mUnknownBtn.setText(this.mbShowUnknown ? ScPanel.CHIDEUNKN
					: ScPanel.CSHOWUNKN);
			this.reDrawGraph();
		} else {
			// Any other source, such as the result panel menu items, goes to the parent results
			// panel.
			super.actionPerformed(e);
		}
	}

	/** handle pcr amp plate dm event */
	public void handlePCRAmpPlateDMEvent(PCRAmpPlateDMEvent event) {
		this.update();
	}

	public BGrapher getGrapher() {
		return this.mScGrapher;
	}

	/** Listen for well model changes */
	public void handleWellModelEvent(WellModelEvent e) {
		// Only well model event types 2 and 5 trigger a full update; all other types are ignored.
		switch (e.getType()) {
		case 2:
		case 5:
			this.update();
			break;
		default:
			break;
		}
	}

	public void setLegendLocation(String location) {
		this.mLayout = location;
		// While the legend is hidden, the new location is only stored and takes effect at the next
		// showLegend(true).
		if (this.bShowLegend) {
			this.showLegend(false);
			this.showLegend(true);
		}
	}

	/**
	 * Starts true even though the legend box is not yet added; the constructor's false/true toggle
	 * relies on this.
	 */
	private boolean bShowLegend = true;

	public void showLegend(boolean bShow) {
		// Returning when the state is unchanged keeps the legend from being added twice or removed
		// when it is absent.
		if (this.mLegPanel == null || (bShow == this.bShowLegend)) {
			return;
		}
		this.bShowLegend = bShow;
		if (bShow) {
			this.add(this.mLegPanel, this.mLayout);
		} else {
			this.remove(this.mLegPanel);
		}
	}

	public int getMarkerSize(int index) {
		return this.mCurvesDM.getMarkerSize(index);
	}

	public void setMarkerSize(int index, int i) {
		this.mCurvesDM.setMarkerSize(index, i);
	}

	public Color getTaskColor(int index) {
		return this.mCurvesDM.getCurveColor(index);
	}

	public void setTaskColor(int index, Color clr) {
		// keep the legend icons in step with the plot colors
		if (index == ScPanel.CSTDPTS) {
			this.mRectBox.clr = clr;
		} else if (index == ScPanel.CUNPTS) {
			this.mDrawX.clr = clr;
		}
		this.mCurvesDM.setCurveColor(index, clr);
	}

	public void refresh() {
		this.mScGrapher.needsRepaint();
		// Repaints the legend too, so icon colors changed by setTaskColor become visible.
		this.mLegPanel.repaint();
	}

	/**
	 * Point index p for the four marker curves is a plate well index, split into row p / cols and
	 * column p % cols. With 12 columns, p = 27 is row 2, column 3. The best-fit curve has two
	 * points, its left and right ends.
	 */
	private final LinesAndPlotsDataModel mCurvesDM = new LinesAndPlotsDataModel() {
		// marker color data
		private Color clrCSTDPTS = Color.black;
		private Color clrCUNPTS = Color.black;
		private Color clrCSTDSELPTS = Color.blue;
		private Color clrCUNSELPTS = Color.cyan;
		// marker size data
		private int iCSTDPTS = 2;
		private int iCUNPTS = 2;
		// No setter changes iCBESTFIT; setMarkerSize only handles the standard and unknown
		// indices.
		private int iCBESTFIT = 1;

		public boolean getLineDraw(int c) {
			// true == connect points. false - don't connect
			switch (c) {
			case ScPanel.CBESTFIT:
				return true;
			case ScPanel.CSTDPTS:
			case ScPanel.CUNPTS:
			case ScPanel.CSTDSELPTS:
			case ScPanel.CUNSELPTS:
				return false;
			default:
				return true;
			}
		}

		public void drawMarker(int curveIndex, int pointIndex, Graphics g,
				int x, int y) {
			// Markers start one pixel up and left of the point. A standard of size 2 fills a 2x2
			// square, and an unknown of size 2 draws two diagonals spanning 5 pixels each way.
			x--;
			y--;
			switch (curveIndex) {
			case ScPanel.CSTDPTS:
			case ScPanel.CSTDSELPTS:
				g.fillRect(x, y, this.iCSTDPTS, this.iCSTDPTS);
				break;
			case ScPanel.CUNPTS:
			case ScPanel.CUNSELPTS:
				g.drawLine(x - this.iCUNPTS, y - this.iCUNPTS, x
						+ this.iCUNPTS, y + this.iCUNPTS);
				g.drawLine(x - this.iCUNPTS, y + this.iCUNPTS, x
						+ this.iCUNPTS, y - this.iCUNPTS);
				break;
			default:
				break;
			}

		}

		public int getCurveCount() {
			// best fit line, standards, unknowns, selected standards and
			// selected unknowns
			return 5;
		}

		public int getMarkerSize(int c) {
			int rc;
			switch (c) {
			case ScPanel.CBESTFIT:
				rc = this.iCBESTFIT;
				break;
			case ScPanel.CSTDPTS:
			case ScPanel.CSTDSELPTS:
				rc = this.iCSTDPTS;
				break;
			case ScPanel.CUNPTS:
			case ScPanel.CUNSELPTS:
				rc = this.iCUNPTS;
				break;
			default:
				// Indices outside the five curves get size 2.
				rc = 2;
				break;
			}
			return rc;
		}

		public String getTickCaptionX(float x) {
			return MathUtilities.toScientific(x, 1);
		}

		public String getTickCaptionY(float y) {
			// Ct ticks are labelled as whole cycles by rounding.
			return Integer.toString(Math.round(y));
		}

		public void setMarkerSize(int index, int value) {

			switch (index) {
			case ScPanel.CSTDPTS:
			case ScPanel.CSTDSELPTS:
				this.iCSTDPTS = value;
				break;
			case ScPanel.CUNPTS:
			case ScPanel.CUNSELPTS:
				this.iCUNPTS = value;
				break;
			default:
				break;
			}
		}

		public Color getCurveColor(int c) {
			Color col = Color.black;
			switch (c) {
			case ScPanel.CBESTFIT:
				col = Color.blue;
				break;
			case ScPanel.CSTDPTS:
				col = this.clrCSTDPTS;
				break;
			case ScPanel.CUNPTS:
				col = this.clrCUNPTS;
				break;
			case ScPanel.CSTDSELPTS:
				col = this.clrCSTDSELPTS;
				break;
			case ScPanel.CUNSELPTS:
				col = this.clrCUNSELPTS;
				break;
			default:
				break;
			}
			return col;
		}

		public void setCurveColor(int index, Color clr) {
			switch (index) {
			case ScPanel.CSTDPTS:
				this.clrCSTDPTS = clr;
				break;
			case ScPanel.CUNPTS:
				this.clrCUNPTS = clr;
				break;
			case ScPanel.CSTDSELPTS:
				this.clrCSTDSELPTS = clr;
				break;
			case ScPanel.CUNSELPTS:
				this.clrCUNSELPTS = clr;
				break;
			default:
				break;
			}
		}

		public int getCurvePointCount(int c) {
			int rc = 0;
			switch (c) {

			/// find how many standards
			case ScPanel.CBESTFIT:
				// The line gets its two end points only when there are at least two standards;
				// with zero or one standard it has no points and is not drawn.
				final Vector v = ScPanel.this.mPDM
						.getAllWellsForDetectorAndTask(ScPanel.this.mDetector,
								"Standard");
				rc = v != null ? (v.size() <= 1 ? 0 : ScPanel.CBESTFITPTCT) : 0;
				break;

			case ScPanel.CSTDPTS:
			case ScPanel.CUNPTS:
			case ScPanel.CSTDSELPTS:
			case ScPanel.CUNSELPTS:
				// Every marker curve reports one point per plate well, and getCurvePointIgnore
				// filters out those that do not belong.
				rc = ScPanel.this.mPDM.getWellCount();
				break;
			}
			return rc;
		}

		public boolean getCurvePointIgnore(int c, int p) {
			if (c == ScPanel.CBESTFIT) {
				return false;
			}
			// Disabled wells and wells without the current detector are ignored in every marker
			// curve.
			boolean ignore = true;
			final int cols = ScPanel.this.mPDM.getColCount();
			final RealTimeRunWell rtrw = (RealTimeRunWell) ScPanel.this.mPDM
					.getWellBinDataModel(p / cols, p % cols);

			// evaluate the curve/detector pair
			if (rtrw.getEnabled()
					&& rtrw.hasDetectorStandalone(ScPanel.this.mDetector)) {
				final boolean isNotStandard = !"Standard"
						.equals(rtrw
								.getDetectorTask(ScPanel.this.mDetector));
				final boolean isNotUnknown = !"Unknown"
						.equals(rtrw
								.getDetectorTask(ScPanel.this.mDetector));
				final boolean isSelected = rtrw.getSelected();
				// A selected well moves to the selected curve of its task, so each well appears in
				// at most one marker curve. Hidden unknowns are dropped from both unknown curves.
				switch (c) {
				case ScPanel.CSTDPTS:
					ignore = isNotStandard || isSelected;
					break;
				case ScPanel.CUNPTS:
					ignore = isNotUnknown || !ScPanel.this.mbShowUnknown
							|| isSelected;
					break;
				case ScPanel.CSTDSELPTS:
					ignore = isNotStandard || !isSelected;
					break;
				case ScPanel.CUNSELPTS:
					ignore = isNotUnknown || !ScPanel.this.mbShowUnknown
							|| !isSelected;
					break;
				}
			}
			return ignore;
		}

		public float getCurvePointX(int c, int p) {
			final int cols = ScPanel.this.mPDM.getColCount();
			final RealTimeRunWell rtrw = (RealTimeRunWell) ScPanel.this.mPDM
					.getWellBinDataModel(p / cols, p % cols);
			float rc = 0;
			switch (c) {
			// The best-fit x comes from interpolating the end's Ct back to a quantity, which puts
			// both ends on the fitted line.
			case ScPanel.CBESTFIT:
				rc = ScPanel.this.mPDM.interpolateCopyNum(
						this.getCurvePointY(c, p), ScPanel.this.mDetector);
				break;
			case ScPanel.CSTDPTS:
			case ScPanel.CSTDSELPTS:
				rc = rtrw.getDetectorQuantity(ScPanel.this.mDetector);
				break;
			case ScPanel.CUNPTS:
			// Unknowns are placed at the quantity interpolated from their own Ct, not at their
			// stored calculated quantity, so they always lie on the fit line.
			case ScPanel.CUNSELPTS:
				final ElbowVector ev = rtrw.getClip(ScPanel.this.mDetector);
				rc = ScPanel.this.mPDM.interpolateCopyNum(
						ev != null ? ev.getElbow() : 0, ScPanel.this.mDetector);
				break;
			}
			return rc;
		}

		public float getCurvePointY(int c, int p) {
			final int cols = ScPanel.this.mPDM.getColCount();
			final RealTimeRunWell rtrw = (RealTimeRunWell) ScPanel.this.mPDM
					.getWellBinDataModel(p / cols, p % cols);
			float rc = 0;
			switch (c) {
			case ScPanel.CBESTFIT:

				// The ends take the grapher's left and right x edges, converted to log10, so the
				// fit is evaluated in log10 quantity and the line spans the full plot width.
				if (p == 0) {
					rc = ScPanel.this.mPDM.interpolateCt((float) MathUtilities
							.log10(ScPanel.this.mScGrapher.getCurveEdgeLeft()),
							ScPanel.this.mDetector);
				} else if (p == 1) {
					rc = ScPanel.this.mPDM.interpolateCt((float) MathUtilities
							.log10(ScPanel.this.mScGrapher
									.getCurveEdgeRight()),
							ScPanel.this.mDetector);
				}

				break;

			case ScPanel.CSTDPTS:
			case ScPanel.CSTDSELPTS:

				rc = rtrw.getClip(ScPanel.this.mDetector) == null ? 0 : rtrw
						.getClip(ScPanel.this.mDetector).getElbow();

				break;
			case ScPanel.CUNPTS:
			case ScPanel.CUNSELPTS:
				final ElbowVector ev = rtrw.getClip(ScPanel.this.mDetector);
				rc = ev != null ? ev.getElbow() : 0;
				break;
			}
			return rc;
		}

		public float getCurveFamilyEdgeLeft() {
			// The 0.0000001 floor keeps log10 defined when the range is unset or -1. margin is a
			// sixteenth of the log span. For a range of 10 to 1e6, margin is 10^(5/16), about
			// 2.05, and the left edge is the lower of 10/2.05 (4.87) and 10, which is 4.87.
			final double min = Math.max(0.0000001d, ScPanel.this
					.getMinCopyNumValue());
			final double max = Math.max(min + 0.0000001d, ScPanel.this
					.getMaxCopyNumValue());
			final double margin = Math.pow(10.0d, (MathUtilities.log10(max) - MathUtilities
					.log10(min)) / 16.0d);
			final double nextWholeLogDown = Math.pow(10.0d, Math.floor(MathUtilities
					.log10(min)));
			return (float) Math.min(min / margin, nextWholeLogDown);
		}

		public float getCurveFamilyEdgeRight() {
			final double min = Math.max(0.0000001d, ScPanel.this
					.getMinCopyNumValue());
			final double max = Math.max(min + 0.0000001d, ScPanel.this
					.getMaxCopyNumValue());
			final double margin = Math.pow(10.0d, (MathUtilities.log10(max) - MathUtilities
					.log10(min)) / 16.0d);
			final double nextWholeLogUp = Math.pow(10.0d, Math.ceil(MathUtilities
					.log10(max)));
			// With the same 10 to 1e6 range, the right edge is the higher of 1e6 * 2.05 and 1e6,
			// giving about 2.05e6. A maximum of 3000 instead snaps up to 10000, the next whole
			// power of ten.
			return (float) Math.max(max * margin, nextWholeLogUp);
		}

		public float getCurveFamilyEdgeBottom() {
			// Two cycles below the floored minimum Ct, never below 0; a minimum Ct of 24.3 gives a
			// bottom edge of 22.
			return (float) Math.max(0, Math.floor(ScPanel.this
					.getMinCtValue()) - 2.0d);
		}

		public float getCurveFamilyEdgeTop() {
			// Two cycles above the ceiling of the maximum Ct, capped at the clip cycle count; a
			// maximum of 30.2 gives 33 unless the run has fewer cycles.
			return (float) Math.min(ScPanel.this.mPDM.getClipCycleCount(),
					Math.ceil(ScPanel.this.getMaxCtValue()) + 2.0d);
		}
	};

	public void PreProcessMouseEvent(final MouseEvent me) {
		final Component c = me.getComponent();
		final Component p = c.getParent();

		// Adds the offsets of the component and its parent, so the point becomes relative to the
		// parent's container. A click at (7,8) in a component at (5,10) inside a parent at (20,30)
		// becomes (32,48).
		final int dx = c.getX() + p.getX();

		final int dy = c.getY() + p.getY();
		me.translatePoint(dx, dy);
	}

}
