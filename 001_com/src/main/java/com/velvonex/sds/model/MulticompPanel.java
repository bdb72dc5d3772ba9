/*
 * Shows one well's multicomponent fluorescence curves, with a color legend on the right and the
 * well name on top, and optionally a plate temperature-versus-time plot below. A caller picks a
 * well through setWell. That call points the fluorescence grapher and the legend at the well's
 * curve model and points the inner temperature adapter at the plate's time plot model. It then
 * copies the temperature grapher's horizontal edges onto the fluorescence grapher, so both plots
 * share one time axis. View menu commands change the plate model's display mode and refire the
 * curve model being shown.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BGrapherWithLine;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

class MulticompPanel
extends SDSResultsPanel
implements ActionListener, IFreeMem
{
	/**
	 * Presents whichever plate time plot model is current as a single red curve, so the
	 * temperature grapher keeps one adapter for its whole life while setPlateTempCurve swaps the
	 * data behind it.
	 */
	private class TemperatureCurve extends ICurveFamilyAdapter
	{
		public void setPlateTempCurve(ICurveFamilyDataModel curves)
		{
			// A null model is replaced by the empty adapter, so the getters below never delegate
			// to null.
			mCurve = curves != null ? curves : sEmptyCurves;
			mTempGrapher.needsRepaint();
		}

		public int getCurveCount()
		{
			return 1;
		}
		public Color getCurveColor(int c)
		{
			return Color.red;
		}
		public int getCurvePointCount(int c)
		{
			return mCurve.getCurvePointCount(c);
		}

		public float getCurvePointX(int c, int p)
		{
			return mCurve.getCurvePointX(c, p);
		}

		public float getCurvePointY(int c, int p)
		{
			return mCurve.getCurvePointY(c, p);
		}

		public String getTickCaptionX(float f)
		{
			return mCurve.getTickCaptionX(f);
		}
		public String getTickCaptionY(float f)
		{
			return mCurve.getTickCaptionY(f);
		}
		public float getCurveFamilyEdgeLeft()
		{
			return mCurve.getCurveFamilyEdgeLeft();
		}
		public float getCurveFamilyEdgeRight()
		{
			return mCurve.getCurveFamilyEdgeRight();
		}
		public float getCurveFamilyEdgeTop()
		{
			return mCurve.getCurveFamilyEdgeTop();
		}
		public float getCurveFamilyEdgeBottom()
		{
			return mCurve.getCurveFamilyEdgeBottom();
		}

		/**
		 * Colors a point black when its time, rounded to a whole number, equals one of the
		 * selected well's sample time stamps, and red otherwise. The scan stops at the first stamp
		 * greater than that time, so it relies on the stamps being ascending. For example, a point
		 * at 59.6 rounds to 60: it is black for stamps 0, 30, 60, but red for 0, 30, 90, because
		 * 90 ends the search. With no well selected, every point is red.
		 */
		public Color getCurvePointColor(int c, int p)
		{
			if (mCurrentWell != null)
			{	//  Return black for temperatures that match times where the VIS collected data from the well.
				int timeStamp = Math.round(mCurve.getCurvePointX(c, p));
				int sampleCount = mCurrentWell.getSampleCount();
				for (int i = 0; i < sampleCount; i ++)
				{
					int ts = (int)mCurrentWell.getTimeStamp(i);
					if (ts == timeStamp)
						return Color.black;
					else if (ts > timeStamp)
						break;
				}
			}
			return Color.red;
		}

		/**
		 * Model used whenever no plate time curve has been given, including before the first
		 * setWell.
		 */
		private final ICurveFamilyDataModel sEmptyCurves = new ICurveFamilyAdapter();
		private ICurveFamilyDataModel mCurve = sEmptyCurves;
	}

	private final BGrapher mMCGrapher = new BGrapher();
	private final BGrapher mTempGrapher = new BGrapherWithLine(true);

	private final ColorLegendPane mLegendPane = new ColorLegendPane();
	private final JLabel mWellNameLabel = new JLabel();

	private final TemperatureCurve mTemperatureCurve = new TemperatureCurve();

	private final PlateDataModel mPDM;

	/**
	 * These texts are both the menu item labels and the commands matched in actionPerformed, since
	 * a Swing menu item's action command defaults to its text.
	 */
	public static final String cShowAllPointsCommand = "All Data";
	public static final String cShowStepOnlyCommand = "Only Step";
	public static final String cShowLastPointInStageCommand = "Only End Of Stage";

	private final Dimension cPreferredLegendScrollSize = new Dimension(100, 250);
	private final Dimension cPreferredMCSize = new Dimension(200, 380);
	private final Dimension cPreferredTempSize = new Dimension(200, 100);

	/**
	 * Fixed at construction; it decides the layout and whether setWell updates the temperature
	 * plot and aligns the time axes.
	 */
	private final boolean mShowTempGraph;

	private RealTimeRunWell mCurrentWell = null;

	private MulticompPanel(PlateDataModel pdm, IHidePaneUpdateUI upd, boolean showTempGraph)
	{
		super(upd);
		setName("Multicomp. Data Plot");
		mPDM = pdm;
		mShowTempGraph = showTempGraph;

		JMenuBar mb = new JMenuBar();
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(cShowAllPointsCommand).addActionListener(this);
		viewMenu.add(cShowStepOnlyCommand).addActionListener(this);
		viewMenu.add(cShowLastPointInStageCommand).addActionListener(this);
		mb.add(viewMenu);

		setLayout(new BorderLayout());

		mMCGrapher.setPreferredSize(cPreferredMCSize);
		mTempGrapher.setPreferredSize(cPreferredTempSize);

		mMCGrapher.setGraphMarginBottom(15);
		mMCGrapher.setGraphMarginLeft(40);
		mMCGrapher.setGraphMarginRight(20);
		mMCGrapher.setTitle("Multicomponent Plot");
		mMCGrapher.setXAxisLegend("Time");
		mMCGrapher.setYAxisLegend("Fluorescence");
		// The grid step and the left and right margins match the temperature grapher's settings
		// below, so with equal edges both time axes are drawn at the same positions.
		mMCGrapher.setGridDeltaX(1200);
		mMCGrapher.addMouseListener(this);

		mTempGrapher.setGraphMarginTop(2);
		mTempGrapher.setXAxisLegend("Time");
		mTempGrapher.setYAxisLegend("Temperature");
		mTempGrapher.setLineDraw(true);
		mTempGrapher.setPointDraw(true);
		mTempGrapher.setMarkerSize(1);
		mTempGrapher.setLastXAxisLabelVisible(false);
		mTempGrapher.setGridDeltaX(1200);
		mTempGrapher.setGraphMarginLeft(40);
		mTempGrapher.setGraphMarginRight(20);

		JScrollPane scrollpane = new JScrollPane(mLegendPane);
		scrollpane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		scrollpane.setPreferredSize(cPreferredLegendScrollSize);

		JPanel northPanel = new JPanel();
		northPanel.add(new JLabel("Well: "));
		northPanel.add(mWellNameLabel);
		add(northPanel, BorderLayout.NORTH);
		add(scrollpane, BorderLayout.EAST);

		// With the temperature plot, the two graphers fill the two equal rows of a grid; otherwise
		// the fluorescence grapher fills the center alone, with a bottom margin of 30 instead of
		// 15.
		if (showTempGraph)
		{
			JPanel centerPanel = new JPanel(new GridLayout(2, 1));
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.fill = GridBagConstraints.BOTH;

			centerPanel.add(mMCGrapher);
			c.gridy = 1;
			centerPanel.add(mTempGrapher);
			add(centerPanel, BorderLayout.CENTER);
		}
		else
		{
			add(mMCGrapher, BorderLayout.CENTER);
			mMCGrapher.setGraphMarginBottom(30);
		}

		mTempGrapher.setCurveFamilyDataModel(mTemperatureCurve);

		setVisible(true);
	}
	public MulticompPanel(RQStudyDataModel pdm, IHidePaneUpdateUI upd) { this(pdm, upd, true); }
	public MulticompPanel(RealTimeRunPlateDM pdm, IHidePaneUpdateUI upd) { this(pdm, upd, true); }

	/**
	 * The cell must hold a RealTimeRunWell, or the cast and the calls on it fail. With curve
	 * family edges turned off, the fluorescence grapher uses the edges set explicitly below. The
	 * temperature model is set before those edges are read from the temperature grapher, so the
	 * copy is taken after the new plate's curve is in place.
	 */
	public void setWell(int r, int c)
	{
		mCurrentWell = (RealTimeRunWell)mPDM.getWellBinDataModel(r, c);
		mWellNameLabel.setText(mCurrentWell.getWellLocationName());
		mMCGrapher.setCurveFamilyDataModel(mCurrentWell.getCurveDM());
		mMCGrapher.setUseCurveFamilyEdges(false);
		if (mShowTempGraph)
		{	//  Make sure the multicomp plot time axis matches the temperature plot exactly.
			mTemperatureCurve.setPlateTempCurve(mPDM.getTimePlotDataModel());
			mMCGrapher.setCurveEdgeLeft(mTempGrapher.getCurveEdgeLeft());
			mMCGrapher.setCurveEdgeRight(mTempGrapher.getCurveEdgeRight());
		}
		mLegendPane.setLegendDataModel(mCurrentWell.getCurveDM());
	}
	/**
	 * Multi-plate form: plate p supplies both the label prefix, as plate name and colon, and the
	 * time plot model.
	 */
	public void setWell(int p, int r, int c)
	{
		mCurrentWell = (RealTimeRunWell)mPDM.getWellBinDataModel(p, r, c);
		mWellNameLabel.setText(mPDM.getPlate(p).getName() + ":" + mCurrentWell.getWellLocationName());
		mMCGrapher.setCurveFamilyDataModel(mCurrentWell.getCurveDM());
		mMCGrapher.setUseCurveFamilyEdges(false);
		if (mShowTempGraph)
		{	//  Make sure the multicomp plot time axis matches the temperature plot exactly.
			mTemperatureCurve.setPlateTempCurve(mPDM.getPlate(p).getTimePlotDataModel());
			mMCGrapher.setCurveEdgeLeft(mTempGrapher.getCurveEdgeLeft());
			mMCGrapher.setCurveEdgeRight(mTempGrapher.getCurveEdgeRight());
		}
		mLegendPane.setLegendDataModel(mCurrentWell.getCurveDM());
	}

	/**
	 * Only a PCRAmpPlateDM has display modes; for any other plate model nothing happens. When the
	 * mode changes, the model is updated first and then the shown curve model fires an event, so
	 * listeners redraw in the new mode.
	 */
	public void setDataDisplayMode(int mode)
	{
		if (mPDM instanceof PCRAmpPlateDM)
		{
			PCRAmpPlateDM pdm = (PCRAmpPlateDM)mPDM;
			if (mode != pdm.getDisplayMode())
			{
				pdm.setDisplayMode(mode);
				ICurveFamilyAdapter curveDM = (ICurveFamilyAdapter)mMCGrapher.getCurveFamilyDataModel();
				if (curveDM != null)
					curveDM.fireCurveFamilyEvent();
			}
		}
	}

	/**
	 * Anything other than the three view commands is handed to the superclass.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(cShowAllPointsCommand))
			setDataDisplayMode(PCRAmpPlateDM.SHOW_ALL_DATA);
		else if (e.getActionCommand().equals(cShowStepOnlyCommand))
			setDataDisplayMode(PCRAmpPlateDM.SHOW_STEP_ONLY);
		else if (e.getActionCommand().equals(cShowLastPointInStageCommand))
			setDataDisplayMode(PCRAmpPlateDM.SHOW_STAGE_END_ONLY);
		else 
			super.actionPerformed(e);
	}

	//  Accessor methods
	public BGrapher getGrapher() { return mMCGrapher; }
	public BGrapher getThermalPlot() { return mTempGrapher; }

	//  IFreeMem implementations
	//
	public void freeMem()
	{
		mMCGrapher.freeMem();
		mTempGrapher.freeMem();
	}
}
