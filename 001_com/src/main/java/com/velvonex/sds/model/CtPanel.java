/*
 * Shows a results panel with one of two charts, picked in the Plot combo box. The first is an
 * amplification plot (Rn or ΔRn against cycle, with draggable threshold and baseline bars) and the
 * second is a Ct against well position scatter, both for the selected wells on every plate of a
 * multi-plate model. Two curve-family adapters turn layers (one per plate, or one per plate and
 * detector under All) and curves (one per well, row-major) into points for the two graphers.
 * Threshold and baseline changes made in the field or by dragging bars become undoable edits on
 * the plate's UndoableEditSupport, applied to the threshold model. Plate events about thresholds
 * and baselines come back through handlePCRAmpPlateDMEvent, which replots and refreshes the field,
 * locking and visibility. The detector state in mDetector and mDetectors is read by all of these
 * paths and is changed only through updateDetectorList and setDetector, so the cached Rn limits
 * stay current.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BGrapherCt;
import com.velvonex.sds.tools.graphing.CtGraphBarEvent;
import com.velvonex.sds.tools.graphing.GraphBarEvent;
import com.velvonex.sds.tools.graphing.GraphBarEventListener;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.undo.ctBaselineStartUndoableEdit;
import com.velvonex.sds.undo.ctBaselineStopUndoableEdit;
import com.velvonex.sds.undo.ctThresholdUndoableEdit;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.undo.UndoableEditSupport;

/**
 *	Description: This panel allows the user to see and manipulates a Ct graph.  A Ct graph consists of two graphs: [Rn:cycle] and [CT:Well]. 
 * It only graph the wells [as a curve] that are 'selected' in the global well selection.
 *	Inherits from SDSResultsPanel
 */
public class CtPanel extends SDSResultsPanel implements ActionListener, GraphBarEventListener, FocusListener, IPCRAmpPlateDMEvntLstnr, IFreeMem {

	/**
	 * Order matters here: the detector list is filled before the adapters are built, because both
	 * adapters read getDetector() and mDetectors when created, and the closing updateDetector
	 * replots once every widget exists.
	 */
	public CtPanel(MulticompPlateDM mp, IPCRAmpThreshold thresholdModel, IHidePaneUpdateUI uUI, boolean withDeltaCt) {
		super(uUI);
		mMultiPlate = mp;
		mThresholdModel = thresholdModel;

		setName("Amplification Plot");

		// Registers on each plate so threshold and baseline changes reach
		// handlePCRAmpPlateDMEvent; freeMem removes exactly these registrations.
		for (int p=0; p<mMultiPlate.getPlateCount(); p++) {
			((PCRAmpPlateDM)mMultiPlate.getPlate(p)).addPCRAmpPlateDMEventListener(this);
		}
		setLayout(new BorderLayout());

		mDetBox.addActionListener(this);
		// Both combo boxes get a popup that stays clear of the taskbar, see
		// BasicComboBoxTaskbarUI.
		mDetBox.setUI(new BasicComboBoxTaskbarUI());
		mGraphBox.setUI(new BasicComboBoxTaskbarUI());

		// The detector action listener is already attached, so the selection made at the end of
		// updateDetectorList runs updateDetector now, before any plot choice exists;
		// displayGraphForCurrentSetting then returns early because the plot box is still empty.
		updateDetectorList();

		// The first item added becomes the combo box's selection, so ΔRn vs. Cycle is the default
		// plot whenever compensated data exists and withDeltaCt is set; Rn needs only
		// uncompensated data.
		if (withDeltaCt) {
			if (((PlateDataModel) mp).hasCompData) {
				mGraphBox.addItem(cDeltaRnGraphCommand);
			}
		}

		if (((PlateDataModel) mp).hasUncompData) {
			mGraphBox.addItem(cRnGraphCommand);
		}

		if (withDeltaCt) {
			if (((PlateDataModel) mp).hasCtData) {
				mGraphBox.addItem(cCTVersusWellPosition);
			}
		}

		// Attached after the items are added, so filling the box does not trigger
		// displayGraphForCurrentSetting.
		mGraphBox.addActionListener(this);

		mCtGrapher.addGraphBarEventListener(this);
		mMultiPlate.addCurveFamilyEventListener(mCtGrapher);
		// This model is replaced by AmpPlotCurveDM further down, once that adapter exists.
		mCtGrapher.setCurveFamilyDataModel(mMultiPlate);
		mCtGrapher.setTitle("Amplification Plot");
		mCtGrapher.setXAxisLegend(cCycle);
		mCtGrapher.setYAxisLegend(cRn);
		mCtGrapher.setGraphMarginLeft(45);
		updateThresholdLocking();
		updateBaselineLocking();

		// hook up data model to the graph BGrapher for CT versus Well Position. 
		mCtVSWellPosition.setCurveFamilyDataModel(mMultiPlate);
		mMultiPlate.addCurveFamilyEventListener(mCtVSWellPosition);
		mCtVSWellPosition.setTypeChart(2);
		mCtVSWellPosition.setMarkerSize(4);
		// Stores the marker size in the document preferences under the Ct chart's name as well as
		// on the grapher itself.
		mMultiPlate.getDocumentPreferences().setMarkerSize(4, "CT vs. Well Position");
		mCtVSWellPosition.setGraphMarginLeft(30);

		calculateCTWellPositions();

		// The panel itself receives mouse events from both graphers.
		mCtGrapher.addMouseListener(this);
		mCtVSWellPosition.addMouseListener(this);

		// Set up the two data models for the two graphs, mCtGrapher, mCtVSWellPosition.

		ICurveFamilyAdapter curvesDM = new AmpPlotCurveDM();

		// Feeds the Ct vs. Well Position chart: each well is one curve with a single point whose x
		// is the 1-based well index within the plate and whose y is the well's Ct for the current
		// detector, or 0 when there is no clip data.
		ICurveFamilyAdapter ctVSwellPositionDM = new ICurveFamilyAdapter() {
			private PCRAmpPlateDM mPDM = (PCRAmpPlateDM) mMultiPlate.getPlate(0);
			// Captured once from plate 0 and used as the top of the Ct axis; later detector or
			// layer changes do not alter it.
			private final int mMaxCycle = mPDM.getClipCycleCount();
			private String mCurrentDetector = getDetector();

			public int getLayersCount() {
				// Layers are plates times detectors: 2 plates under All with 3 detectors give 6
				// layers, and with one detector chosen there are 2.
				return mMultiPlate.getPlateCount() * (mDetector != cAll ? 1 : mDetectors.size());
			}

			public void setCurrentLayer(int l) {
				int detCount = (mDetector != cAll ? 1 : mDetectors.size());
				// Layer l splits into plate l / detCount and detector l % detCount; with 3
				// detectors, layer 4 is plate 1 with detector index 1.
				mPDM = (PCRAmpPlateDM) mMultiPlate.getPlate(l / detCount);
				mCurrentDetector = (mDetector != cAll ? mDetector : (String) mDetectors.elementAt(l % detCount));
			}

			public int getCurveCount() {
				return mPDM.getRowCount() * mPDM.getColCount();
			}

			public Color getCurveColor(int c) {
				// Curve c maps to row c / cols and column c % cols; on a 12-column plate curve 13
				// is row 1, column 1.
				return mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount()).getColor();
			}

			public int getCurvePointCount(int c) {
				return 1;
			}

			public float getCurvePointX(int c, int p) {
				return c + 1;
			} // starts at 1, not 0.

			public float getCurvePointY(int c, int p) {
				RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount());
				float y = 0.0f;
				// A well with no clip data, or with no vector for this detector, plots at Ct 0.
				if (rtrw.hasClip()) {
					ElbowVector ev = rtrw.getClip(mCurrentDetector);
					if (ev != null) {
						y = ev.getElbow();
					}
				}
				return y;
			}

			public boolean getCurveVisible(int c) {
				RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount());
				// A well is drawn only when it is enabled, selected in the global selection, has
				// clip data and passes hasDetectorStandalone for the current detector.
				if (rtrw != null && rtrw.getEnabled() && rtrw.hasClip() && rtrw.getSelected() && rtrw.hasDetectorStandalone(mCurrentDetector)) {
					return true;
				}
				else {
					return false;
				}
			}

			// Only whole numbers get a caption.
			public String getTickCaptionX(float x) {
				// For x = 3.0 the tenths digit is 0 and the caption is "3"; for 3.5 it is 5 and
				// the caption is empty; 3.04 still counts as whole.
				int intPart = (int)Math.floor(x);
				int tenthFrac = (int)Math.floor((x-intPart)*10.f);
				return tenthFrac<=0?Integer.toString(intPart):"";
			}

			public String getTickCaptionY(float y) {
				int intPart = (int)Math.floor(y);
				StringBuffer sb = new StringBuffer(Integer.toString(intPart));

				// If there's a fractional part then it needs to be added in too.
				int tenthFrac = (int)Math.floor((y - intPart)*10.f);
				if(tenthFrac > 0)
				{
					sb.append(".");
					sb.append(tenthFrac);
				}

				return sb.toString();
			}

			public float getCurveFamilyEdgeLeft() {
				return 1;
			}

			public float getCurveFamilyEdgeRight() {
				// The right edge is the well count of the plate in the current layer; the left
				// edge of 1 matches the 1-based x values.
				return mPDM.getWellCount();
			}

			public float getCurveFamilyEdgeBottom() {
				return 0.f;
			}

			public float getCurveFamilyEdgeTop() {
				return mMaxCycle;
			}
		};

		// From here on both graphers read their points from these adapters, while both stay
		// registered as curve-family listeners on mMultiPlate.
		mCtGrapher.setCurveFamilyDataModel(curvesDM);
		mCtVSWellPosition.setCurveFamilyDataModel(ctVSwellPositionDM);

		mCtVSWellPosition.setXAxisLegend(cWellPosition);
		mCtVSWellPosition.setYAxisLegend(cCT);
		mCtVSWellPosition.setTitle(cCTVersusWellPosition);

		// Threshold field entry area
		mThresholdFTF.setBounds(10, 10, 120, 30);
		mThresholdFTF.setFont(new Font("Geneva", Font.PLAIN, 12));
		mThresholdFTF.setMargin(new Insets(0, 4, 0, 0));
		mThresholdFTF.setActionCommand(cThresholdFieldCommand);
		mThresholdFTF.addFocusListener(this);
		// The field refuses negative entries itself; constrainThresholdValue still enforces the
		// positive lower bound.
		mThresholdFTF.setAllowNegative(false);
		// Repeated here so the threshold field's editable state follows the same lock that was
		// computed for the grapher.
		updateThresholdLocking();
		updateBaselineLocking();

		JPanel xLabelPanel = new JPanel(new BorderLayout());

		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 0));
		xLabelPanel.add(aPanel, BorderLayout.CENTER);

		Box thresholdPanel = Box.createHorizontalBox();

		JLabel detectorLabel = new JLabel("Detector:");
		JLabel plotLabel = new JLabel("Plot:");

		detectorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		plotLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		detectorLabel.setMaximumSize(new Dimension(120, 20));
		mDetBox.setMaximumSize(new Dimension(120, 20));

		plotLabel.setMaximumSize(new Dimension(120, 20));
		mGraphBox.setMaximumSize(new Dimension(120, 20));

		mThresholdFTF.setMaximumSize(new Dimension(120, 20));

		thresholdPanel.add(Box.createRigidArea(new Dimension(5, 30)));
		thresholdPanel.add(detectorLabel);
		thresholdPanel.add(mDetBox);
		thresholdPanel.add(Box.createHorizontalStrut(5));
		thresholdPanel.add(plotLabel);
		thresholdPanel.add(mGraphBox);
		thresholdPanel.add(Box.createHorizontalStrut(15));

		thresholdPanel.add(mThresholdLabel);
		thresholdPanel.add(mThresholdFTF);
		thresholdPanel.add(Box.createHorizontalStrut(5));
		thresholdPanel.add(Box.createHorizontalGlue());

		xLabelPanel.add(thresholdPanel, BorderLayout.SOUTH);

		// Only the control strip is added here; the center is filled by
		// displayGraphForCurrentSetting with whichever grapher is active.
		add(xLabelPanel, BorderLayout.SOUTH);

		// Now that the plot box has items, this replot places the first grapher in the center.
		updateDetector(getDetector());

		// Pressing Enter in the field then reaches actionPerformed and commits the typed
		// threshold.
		mThresholdFTF.addActionListener(this);

		addStandardResultMenus();
	}

	/**
	 * Non-finite input is mapped to defaults and everything else is clamped to [1e-7, 1e6]: -∞ and
	 * NaN become 1e-6, +∞ becomes 0.2, 0 becomes 1e-7 and 5e6 becomes 1e6.
	 */
	public float constrainThresholdValue(float inThreshold) {

		if (inThreshold == Float.NEGATIVE_INFINITY)
		{
			inThreshold = 1e-06F;
		}
		if (Float.isNaN(inThreshold))
		{
			inThreshold = 1e-06F;
		}
		if (inThreshold == Float.POSITIVE_INFINITY)
		{
			inThreshold = 0.2F;
		}

		inThreshold = Math.max(1e-07F, Math.min(1E06F, inThreshold));
		return inThreshold;
	}

	/**
	 * Moves the bars to the current detector's threshold and baseline and makes sure the selected
	 * plot is shown. It then fires change events on both adapters, so both graphers redraw even
	 * though only one is visible.
	 */
	public void replotGraph() {
		mCtGrapher.setThresholdWorldBarLoc(getThreshold());

		mCtGrapher.setBaselineStartWorldBarLoc(getBaselineStart());
		mCtGrapher.setBaselineStopWorldBarLoc(getBaselineStop());

		displayGraphForCurrentSetting();

		ICurveFamilyAdapter curves = (ICurveFamilyAdapter) mCtGrapher.getCurveFamilyDataModel();
		if (curves != null) {
			curves.fireCurveFamilyEvent();
		}

		ICurveFamilyAdapter curvesCTWP = (ICurveFamilyAdapter) mCtVSWellPosition.getCurveFamilyDataModel();
		if (curvesCTWP != null) {
			curvesCTWP.fireCurveFamilyEvent(); // now this model's changed, fire an event to tell who's listening			
		}
	}

	/**
	 * A null name is ignored and leaves the previous detector in place.
	 */
	public void updateDetector(String detectorName) {
		if (detectorName == null) {
			return;
		}

		// setDetector recomputes the cached Rn range before the events below make the graphers
		// query it.
		setDetector(detectorName);

		if (mCtVSWellPosition != null) {
			ICurveFamilyAdapter curves = (ICurveFamilyAdapter) mCtVSWellPosition.getCurveFamilyDataModel();
			if (curves != null) {
				curves.fireCurveFamilyEvent();
			}
		}

		ICurveFamilyAdapter curves = (ICurveFamilyAdapter) mCtGrapher.getCurveFamilyDataModel();
		if (curves != null) {
			curves.fireCurveFamilyEvent();
		}

		replotGraph();
		updateThresholdField();

		revalidate();
	}

	//	This is the method to update the CT vs. Well Position data.
	private void calculateCTWellPositions() {
		mWPLeft = 1; // index starts from 1 instead of 0 ! thus 1 sample well reaction will have mWPLeft = mWPRight = 1
		// With 2 plates of 96 wells the range runs from 1 to 192.
		mWPRight = mMultiPlate.getPlateCount() * mMultiPlate.getWellCount();
	}

	/**
	 * Compares the plot chosen in mGraphBox with the one shown, which is derived from
	 * mCtvsWellPosActive and mShowDeltaRn, and swaps the center grapher only when they differ; the
	 * legend and delta flag are updated on every call.
	 */
	public void displayGraphForCurrentSetting()
	{
		final int cDeltaRnVsCycle = 0;
		final int cRnVsCycle = 1;
		final int cCtVsWellPos = 2;

		// Example: with the Ct chart shown and "Rn vs. Cycle" chosen, currentGraph is 2 and
		// requestedGraph is 1, so the swap branch runs.
		int requestedGraph = -1, currentGraph = mCtvsWellPosActive ? cCtVsWellPos : mShowDeltaRn ? cDeltaRnVsCycle : cRnVsCycle;
		String selectedItem = (String) mGraphBox.getSelectedItem();
		if(selectedItem == null)
		{
			return;
		}			

		if (cDeltaRnGraphCommand.equals(selectedItem)) {
			requestedGraph = cDeltaRnVsCycle;
		}
		if (cRnGraphCommand.equals(selectedItem)) {
			requestedGraph = cRnVsCycle; 
		}
		if (cCTVersusWellPosition.equals(selectedItem)) {
			requestedGraph = cCtVsWellPos;
		}

		// Strip a leading delta from the y legend; the grapher is told separately whether to show it.
		if (!mCtGrapher.getYAxisLegend().equals("")) {
			// The non-empty check guards substring(0, 1); choosing the Ct chart leaves the Rn
			// grapher's legend and delta flag untouched.
			switch (requestedGraph) {
				case cDeltaRnVsCycle:
					if (mCtGrapher.getYAxisLegend().substring(0, 1).equals(cDelta))
						mCtGrapher.setYAxisLegend(mCtGrapher.getYAxisLegend().substring(1));
					mCtGrapher.setShowDelta(true);
					break;
				case cRnVsCycle:
					if (mCtGrapher.getYAxisLegend().substring(0, 1).equals(cDelta))
						mCtGrapher.setYAxisLegend(mCtGrapher.getYAxisLegend().substring(1));
					mCtGrapher.setShowDelta(false);
					break;							
			}
		} else {
			mCtGrapher.setShowDelta(false);
		}

		// Same plot as shown: layout and control visibility are left as they are.
		if (currentGraph == requestedGraph) {
			return;
		}

		ICurveFamilyAdapter theRnCurves = (ICurveFamilyAdapter) mCtGrapher.getCurveFamilyDataModel();				
		ICurveFamilyAdapter theCtCurves = (ICurveFamilyAdapter) mCtVSWellPosition.getCurveFamilyDataModel();				

		switch (requestedGraph) {
			case cDeltaRnVsCycle:
			case cRnVsCycle:
				// Switching between ΔRn and Rn keeps mCtGrapher in place; it only changes which
				// values getCurvePointY returns and whether the threshold controls show.
				mShowDeltaRn = (requestedGraph == cDeltaRnVsCycle);
				if (mCtvsWellPosActive) {
					remove(mCtVSWellPosition);
					add(mCtGrapher, BorderLayout.CENTER);
					setName("Amplification Plot");
					mCtvsWellPosActive = false;
				}
				updateStartStopVisible();
				updateThresholdVisible();
				theRnCurves.fireCurveFamilyEvent(); // graphing engine updates
				break;
			case cCtVsWellPos:
				if (!mCtvsWellPosActive) {
					remove(mCtGrapher);
					add(mCtVSWellPosition, BorderLayout.CENTER);
					setName("CT vs. Well Position");
					// The threshold controls are hidden directly because updateThresholdVisible is
					// not called on this path.
					mThresholdLabel.setVisible(false);
					mThresholdFTF.setVisible(false);
					mCtvsWellPosActive = true;
				}
				theCtCurves.fireCurveFamilyEvent(); // graphing engine updates
				break;	
		}

		validate();
	}

	//	if the event source = mGraphBox (the View pull-down menu), this method does the same as displayGraphForCurrentSetting()
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// While updateDetectorList rebuilds the box its intermediate events are ignored; its final
		// setSelectedItem comes after the flag is cleared and does get through.
		if (obj.equals(mDetBox) && !mUpdatingDetectorList) {
			updateDetector((String)mDetBox.getSelectedItem());
		}
		else if (obj.equals(mGraphBox)) {
			displayGraphForCurrentSetting();
		}
		else if (e.getSource().equals(mThresholdFTF)) {
			setThreshold(getThresholdFieldValue());
		} else {
			super.actionPerformed(e);		
		}
	}

	/**
	 * Clamps t and returns at once when it equals the threshold shown. Otherwise, unless called
	 * from undo/redo, it applies the value as one grouped edit: under All, one edit per detector
	 * from the plate list that is not on automatic threshold, else one edit for the current
	 * detector. Each edit's redo() applies the value before it is posted, so the posted edit
	 * records a change already made.
	 */
	public void setThreshold(float t, boolean fromUndo) {

		String det = getDetector();
		t = constrainThresholdValue(t);
		// Under All, getThreshold reports the first manual detector's value, so a value equal to
		// it counts as unchanged even when other detectors differ.
		if (t != getThreshold()) {

			if (!fromUndo) {
				UndoableEditSupport ueSupport = mMultiPlate.getUndoableEditSupport();
				// beginUpdate and endUpdate group the per-detector edits so one undo reverts all
				// of them together.
				ueSupport.beginUpdate();

				if (det == cAll) {
					Enumeration detectors = mMultiPlate.getDetectorList(true);
					while (detectors.hasMoreElements()) {
						String detName = (String) detectors.nextElement();
						if (!mThresholdModel.isAutoThreshold(detName)) {
							ctThresholdUndoableEdit ctEdit =
								new ctThresholdUndoableEdit(detName, mThresholdModel, t);
							ctEdit.redo();
							ueSupport.postEdit(ctEdit);
						}
					}
				}
				else {
					ctThresholdUndoableEdit ctEdit =
						new ctThresholdUndoableEdit(det, mThresholdModel, t);
					ctEdit.redo();
					ueSupport.postEdit(ctEdit);
				}
				ueSupport.endUpdate();			
			}

			replotGraph();
			updateThresholdField();
		}
	}

	// mCtGrapher call setThreshold to do the update
	public void setThreshold(float t) {
		setThreshold(t, false);
	}

	protected void updateThresholdField() {
		if (mThresholdFTF != null) {
			mThresholdFTF.setText(getThresholdStr());
		}
	}

	/**
	 * Text that is missing or unparsable leaves 0, which is clamped to 1e-7 and shows the
	 * correction dialog; typing 2e7 gives 1e6 with the same dialog.
	 */
	protected float getThresholdFieldValue() {
		float fieldV = 0.0f;

		if (mThresholdFTF != null) {
			try {
				fieldV = Float.parseFloat(mThresholdFTF.getText());
			} catch (NumberFormatException e) {
				// do nothing. This is handled below.
			}
		}

		float constrainedV = constrainThresholdValue(fieldV);
		if (fieldV != constrainedV) {
			JOptionPane.showMessageDialog(this,
					"Some values were outside of the valid range and have been corrected.",
					"Invalid Entry",
					JOptionPane.INFORMATION_MESSAGE);
		}
		return constrainedV;
	}

	/**
	 * Under All, starts from the first detector in mDetectors and replaces that value with the
	 * first detector not on automatic threshold; if all are automatic the first detector's value
	 * stays. An IllegalArgumentException from the model yields 0.
	 */
	protected float getThreshold() {
		float t = 0;

		// In the world space
		try { 
			if (mDetector == cAll) {
				t = mThresholdModel.getThreshold((String)mDetectors.elementAt(0));
				Enumeration dets = mDetectors.elements();
				while (dets.hasMoreElements()) {
					String aDet = (String)dets.nextElement();
					if (!mThresholdModel.isAutoThreshold(aDet)) {
						t = mThresholdModel.getThreshold(aDet);
						break;
					}			
				}
			} else {
				t = mThresholdModel.getThreshold(mDetector);
			}
		} catch (IllegalArgumentException e) {
			// do nothing here            
		}
		return t;
	}

	/**
	 * Under All, returns the threshold shared by every detector in the threshold model's own list,
	 * or an empty string when any differ or the list is empty; thresholds 0.2, 0.2 and 0.3 give
	 * "". An empty result hides the threshold bar in updateThresholdVisible.
	 */
	protected String getThresholdStr() {
		String s="";

		if (mDetector == cAll) {
			boolean isFirst = true;
			float firstThreshold = -1;
			Enumeration dets = mThresholdModel.getDetectorList();
			while (dets.hasMoreElements()) {
				String aDet = (String) dets.nextElement();
				float threshold = mThresholdModel.getThreshold(aDet);
				if(isFirst) {
					isFirst = false;
					firstThreshold = threshold;
					s = FilteredTextField.floatToString(firstThreshold, false);
					continue;
				}
				if(threshold != firstThreshold) {
					s = "";
					break;
				}
			} // while
		}
		else{
			s = FilteredTextField.floatToString(mThresholdModel.getThreshold(mDetector), false);
		}
		return s;
	}

	/**
	 * Under All, the baseline of the first detector in mDetectors stands for all of them when
	 * replotGraph places the bars.
	 */
	protected int getBaselineStart() {
		return mThresholdModel.getBaselineStart(mDetector != cAll ? mDetector : (String) mDetectors.elementAt(0));
	}

	protected int getBaselineStop() {
		return mThresholdModel.getBaselineStop(mDetector != cAll ? mDetector : (String) mDetectors.elementAt(0));
	}

	public void handleGraphBarEvent(GraphBarEvent event) {
		// Only BAR_CHANGED events change values. Baseline positions are rounded to the nearest whole
		// cycle.
		if (event.getEventType() == GraphBarEvent.BAR_CHANGED) {
			if (event instanceof CtGraphBarEvent) {
				String det = getDetector();
				// Both baseline cases work like setThreshold's grouped edit, but they reach every
				// detector in the plate list, automatic ones included, and the bar value is
				// rounded: 3.6 becomes cycle 4.
				switch (((CtGraphBarEvent)event).getWhichBar()) {
					case CtGraphBarEvent.THRESHOLD_BAR:
						// Threshold drags go through setThreshold, which clamps the value, skips
						// unchanged values and builds its own edit.
						setThreshold(event.getBarValue());
						break;
					case CtGraphBarEvent.BASELINE_START_BAR:
						{
							UndoableEditSupport ueSupport = mMultiPlate.getUndoableEditSupport();
							ueSupport.beginUpdate();

							if (det == cAll) {
								Enumeration detectors = mMultiPlate.getDetectorList(true);
								while (detectors.hasMoreElements()) {
									String detName = (String) detectors.nextElement();
									ctBaselineStartUndoableEdit ctStart =
										new ctBaselineStartUndoableEdit(detName, mThresholdModel, Math.round(event.getBarValue()));							
									ctStart.redo();
									ueSupport.postEdit(ctStart);
								}
							}
							else {
								ctBaselineStartUndoableEdit ctStart =
									new ctBaselineStartUndoableEdit(det, mThresholdModel, Math.round(event.getBarValue()));							
								ctStart.redo();
								ueSupport.postEdit(ctStart);
							}
							ueSupport.endUpdate();
							break;
						}
					case CtGraphBarEvent.BASELINE_STOP_BAR:
						{
							UndoableEditSupport ueSupport = mMultiPlate.getUndoableEditSupport();
							ueSupport.beginUpdate();

							if (det == cAll) {
								Enumeration detectors = mMultiPlate.getDetectorList(true);
								while (detectors.hasMoreElements()) {
									String detName = (String) detectors.nextElement();
									ctBaselineStopUndoableEdit ctStop =
										new ctBaselineStopUndoableEdit(detName, mThresholdModel, Math.round(event.getBarValue()));							
									ctStop.redo();
									ueSupport.postEdit(ctStop);
								}
							}
							else {
								ctBaselineStopUndoableEdit ctStop =
									new ctBaselineStopUndoableEdit(det, mThresholdModel, Math.round(event.getBarValue()));							
								ctStop.redo();
								ueSupport.postEdit(ctStop);
							}
							ueSupport.endUpdate();
							break;
						}
				}
			} else {
				// Bar events that are not Ct-specific are treated as threshold moves.
				setThreshold(event.getBarValue());
			}

			// Replots after every change event; the baseline edits rely on this because they do
			// not replot on their own.
			replotGraph();
		}
	}

	public void addClipboardOpListener(IClipboardOpListener listener) {
		mListenerList.add(IClipboardOpListener.class, listener);
	}

	public void removeClipboardOpListener(IClipboardOpListener listener) {
		mListenerList.remove(IClipboardOpListener.class, listener);
	}

	/**
	 * EventListenerList stores class and listener pairs in one flat array, so the loop walks it
	 * backward two at a time and notifies listeners in reverse order of registration.
	 */
	public void fireClipboardEvent(int eventType, IClipboardItemProducer item, Object src, boolean last) {
		Object[] listeners = mListenerList.getListenerList();
		ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==IClipboardOpListener.class) {
				((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent(event);
			}
		}
	}

	/**
	 * Same as the overload above, but the event carries a consumer rather than a producer.
	 */
	public void fireClipboardEvent(int eventType, IClipboardItemConsumer item, Object src, boolean last) {
		Object[] listeners = mListenerList.getListenerList();
		ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==IClipboardOpListener.class) {
				((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent(event);
			}
		}
	}

	public void focusGained(FocusEvent e) {

		// Only a lasting focus change on the threshold field counts; temporary ones, such as
		// switching windows, are ignored.
		if (!e.isTemporary() && e.getSource() == mThresholdFTF) {
			final int ACTIVATE_CUT_COPY = 6;
			// The field is cast to both clipboard roles, so its class must be a consumer and a
			// producer at once; the second event is marked as the last of the pair.
			fireClipboardEvent(ClipboardItemEvent.ACTIVATE_PASTE, (IClipboardItemConsumer)e.getSource(), e.getSource(), false);
			fireClipboardEvent(ACTIVATE_CUT_COPY, (IClipboardItemProducer)e.getSource(), e.getSource(), true);

			// Saved so focusLost can tell whether the user changed the text.
			mThresholdStrOnFocusGained = mThresholdFTF.getText().trim();
		}
	}

	// setThreshold() will commit the undoable edit, also used by Undo/Redo engine.
	public void focusLost(FocusEvent e) {
		if (!e.isTemporary() && e.getSource() == mThresholdFTF) { 
			final int RESCIND_CUT_COPY = 48;
			fireClipboardEvent(ClipboardItemEvent.RESCIND_PASTE, (IClipboardItemConsumer)e.getSource(), e.getSource(), false);
			fireClipboardEvent(RESCIND_CUT_COPY, (IClipboardItemProducer)e.getSource(), e.getSource(), true);

			String thresholdStr = mThresholdFTF.getText().trim();
			// Commits only when text was recorded on focus gain, is not blank and differs from it;
			// unchanged text adds no undo entry and blank text leaves the model as it is.
			if(mThresholdStrOnFocusGained != null
					&& !thresholdStr.equals("")
					&& !thresholdStr.equals(mThresholdStrOnFocusGained)) {
				setThreshold(getThresholdFieldValue());								
				mThresholdStrOnFocusGained = null;
			}
		}
	}

	public void handlePCRAmpPlateDMEvent(PCRAmpPlateDMEvent event) {
		// Only handle threshold & baseline related events
		String evtDetector = event.getDetector();
		// An event with an empty detector concerns every detector, and under "All" every event
		// counts. Only threshold and baseline updates trigger the refresh.
		boolean evtDetIsVisible = evtDetector.equals(getDetector()) || evtDetector.equals("") || cAll.equals(getDetector());

		if (evtDetIsVisible &&
				(event.getEventType() == PCRAmpPlateDMEvent.THRESHOLD_UPDATED ||
				 event.getEventType() == PCRAmpPlateDMEvent.BASELINESTART_UPDATED ||
				 event.getEventType() == PCRAmpPlateDMEvent.BASELINESTOP_UPDATED)) {
			// Bars and field are refreshed first, then locking and visibility, then a change event
			// on the Ct chart's adapter so that chart redraws as well.
			replotGraph();
			updateThresholdField();
			updateThresholdLocking();
			updateStartStopVisible();
			updateThresholdVisible();

			if (mCtVSWellPosition != null) {
				ICurveFamilyAdapter curves =
					(ICurveFamilyAdapter) mCtVSWellPosition.getCurveFamilyDataModel();
				if (curves != null) {
					curves.fireCurveFamilyEvent();
				}
			}
		}
	}

	public void updateThresholdLocking() {
		boolean thresholdLocked = false;

		// If running with the DB lock the threshold if the user lacks the privilege.
		if (SDSMain.runningAgainstDB()) {
			boolean access = Privilege.doIHaveAccess(8);
			thresholdLocked = !access;
		}

		// And lock the threshold if it is automatic or the control is not available.
		if (!thresholdLocked) {
			if (mDetector == null || mDetector == "") {
				thresholdLocked = true;
			}
			else {
				// Under All, one detector on automatic threshold locks the shared field and bar,
				// since setThreshold would skip that detector anyway.
				if (mDetector == cAll) {
					boolean atLeastOneAutoCt = false;
					Enumeration dets = mThresholdModel.getDetectorList();
					while (dets.hasMoreElements()) {
						String aDet = (String) dets.nextElement();
						if(mThresholdModel.isAutoThreshold(aDet)) {
							atLeastOneAutoCt = true;
							break;
						}
					}
					thresholdLocked = atLeastOneAutoCt;
				} else {
					thresholdLocked = mThresholdModel.isAutoThreshold(mDetector);
				}
			}
		}

		// The lock applies to both the draggable bar and the text field.
		mCtGrapher.setThresholdLocked(thresholdLocked);
		mThresholdFTF.setEditable(!thresholdLocked);
	}

	// Simiar to the method above
	public void updateBaselineLocking() {
		boolean baselineLocked = false;
		if (SDSMain.runningAgainstDB()) {
			boolean access = Privilege.doIHaveAccess(8);
			baselineLocked = !access;
		}

		// Baselines are locked only by the privilege check, not by automatic settings;
		// updateStartStopVisible hides the bars in that case instead.
		mCtGrapher.setBaselineLocked(baselineLocked);
	}

	/**
	 * Shows the baseline start and stop bars only when the relevant detectors use both manual
	 * threshold and manual baseline. Under All, every detector in the threshold model's list must
	 * also share the same start and stop: starts 3, 3 with stops 15, 15 show them, while starts 3
	 * and 4 hide them.
	 */
	public void updateStartStopVisible() {
		boolean allManualBaseline = true;
		boolean idStartStop = true;

		if (mDetector == cAll) {
			int firstStart = 0, firstStop = 0;
			Enumeration dets = mThresholdModel.getDetectorList();
			while (dets.hasMoreElements()) {
				String aDet = (String) dets.nextElement();
				if (mThresholdModel.isAutoBaseline(aDet) || mThresholdModel.isAutoThreshold(aDet)) {
					allManualBaseline = false;
					break;
				}
				else {
					if (firstStart == 0) {
						firstStart = mThresholdModel.getBaselineStart(aDet);
						firstStop  = mThresholdModel.getBaselineStop(aDet);
					}
					else {
						if (((mThresholdModel.getBaselineStart(aDet) != firstStart) ||
								(mThresholdModel.getBaselineStop(aDet) != firstStop))) {
							idStartStop = false;
							break;
						}
					}
				}
			}
		}
		else {
			allManualBaseline = !(mThresholdModel.isAutoThreshold(mDetector) || mThresholdModel.isAutoBaseline(mDetector));
		}

		mCtGrapher.setShowStartStop(idStartStop && allManualBaseline);
	}

	public void updateThresholdVisible() {
		// Threshold controls belong only to the ΔRn plot.
		boolean isThresholdGraph = mShowDeltaRn && !mCtvsWellPosActive;

		mThresholdLabel.setVisible(isThresholdGraph);
		mThresholdFTF.setVisible(isThresholdGraph);

		// The bar also needs one common threshold, which an empty getThresholdStr result rules
		// out.
		mCtGrapher.setShowThreshold(isThresholdGraph && !getThresholdStr().equals(""));
	}

	public void updateAccessPrivileges() { // DB
		updateThresholdLocking();
		updateBaselineLocking();
	}

	/**
	 * Returns whichever grapher is currently in the center.
	 */
	public BGrapher getGrapher() { // from SDSResultsPanel
		return mCtvsWellPosActive ? getCtVsWellPositionGrapher() : getRnVsCycleGrapher();		
	}

	public BGrapher getRnVsCycleGrapher() {
		return mCtGrapher;
	}

	public BGrapher getCtVsWellPositionGrapher() {
		return mCtVSWellPosition;
	}


	/**
	 * Feeds the amplification plot: per layer, one curve per well with one point per clip cycle,
	 * with y from compensated values for ΔRn or uncompensated values for Rn. Its axis limits come
	 * from minYRnValue and maxYRnValue cached on the panel, so updateMinMax must rerun when the
	 * detector changes, which setDetector does.
	 */
	class AmpPlotCurveDM extends ICurveFamilyAdapter {
		private PCRAmpPlateDM mPDM;
		private String mCurrentDetector;

		/**
		 * Scans every layer, every enabled well with clip data and cycles 1 to the clip count,
		 * keeping the extreme finite values from uncompensated data when the vector has it and
		 * compensated data otherwise. It leaves the last layer current, and when no finite value
		 * is found the previous limits remain.
		 */
		public void updateMinMax() {
			int layerCount = getLayersCount();
			boolean firstValue = true;

			for (int l=0; l<layerCount; l++) {
				setCurrentLayer(l);
				int rows = mPDM.getRowCount();
				int cols = mPDM.getColCount();
				int cycles = mPDM.getClipCycleCount();

				for (int r=0; r<rows; r++) {
					for (int c=0; c<cols; c++) {
						RealTimeRunWell rtrw = (RealTimeRunWell)mPDM.getWellBinDataModel(r, c);
						if (rtrw.getEnabled() && rtrw.hasClip()) {
							ElbowVector ev = rtrw.getClip(mCurrentDetector);
							if (ev != null) {
								float Ct = ev.getElbow();
								// Cycles are 1-based in the vector, matching the p + 1 used in
								// getCurvePointY.
								for (int p=1; p<=cycles; p++) {
									float rn = (ev.getUncompensatedData() != null) ? ev.getUncompensatedValue((short) p) : ev.getCompensatedValue((short) p);
									if (!Float.isInfinite(rn) && !Float.isNaN(rn)) {
										if (firstValue) {
											minYRnValue = rn;
											maxYRnValue = rn;
											mMinCt = Ct;
											mMaxCt = Ct;
											firstValue = false;
										}
										else {
											float oldMin = minYRnValue;
											minYRnValue = Math.min(minYRnValue, rn);
											maxYRnValue = Math.max(maxYRnValue, rn);
										}
									}
								}
								if (!firstValue) {
									mMinCt = Math.min(mMinCt, Ct);
									mMaxCt = Math.max(mMaxCt, Ct);
								}
							}
						}
					}
				}
			}
		}

		public int getLayersCount() {
			return mMultiPlate.getPlateCount() * (mDetector != cAll ? 1 : mDetectors.size());
		}

		public void setCurrentLayer(int l) {
			int detCount = (mDetector != cAll ? 1 : mDetectors.size());			
			// Same layer split as the Ct adapter: plate l / detCount, detector l % detCount.
			mPDM = (PCRAmpPlateDM)mMultiPlate.getPlate(l / detCount);
			mCurrentDetector = (mDetector != cAll ? mDetector : (String) mDetectors.elementAt(l % detCount));
		}

		public int getCurveCount() {
			return mPDM.getRowCount() * mPDM.getColCount();
		}

		public Color getCurveColor(int c) {
			return mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount()).getColor();
		}

		public int getCurvePointCount(int c) {
			return mPDM.getClipCycleCount();
		}

		// A curve is a sequence of points: p. And for each point, its value consists of 2 coordinates (x / y) i.e. f: x --> y.
		// The following two methods define what the f is.
		public float getCurvePointX(int c, int p) {
			// Point p is drawn at cycle p + 1, so x runs from 1 to the clip count while the left
			// edge stays 0.
			return 1 + p;
		}

		public float getCurvePointY(int c, int p) {
			RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount());
			float y = 0;
			if (rtrw.hasClip()) {
				ElbowVector ev = rtrw.getClip(mCurrentDetector);
				if (ev != null) {
					// ΔRn reads compensated values and Rn uncompensated ones, both indexed by
					// 1-based cycle.
					y = mShowDeltaRn ? ev.getCompensatedValue((short) (p+1)) : ev.getUncompensatedValue((short) (p+1));
				}
			}
			return y;
		}

		public boolean getCurveVisible(int c) {
			RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount());

			if (rtrw != null && rtrw.getEnabled() && rtrw.hasClip() &&
					rtrw.getSelected() &&
					rtrw.hasDetectorStandalone(mCurrentDetector)) {

				return true;
			}
			else {
				return false;
			}
		}

		public String getTickCaptionX(float x) {
			// Captions only whole cycles: 5.0 gives "5" and 5.5 gives "".
			return MathUtilities.isInteger(x) ? Integer.toString(Math.round(x)) : "";
		}

		public String getTickCaptionY(float y) {
			return MathUtilities.toScientific(y, 3); // 3: prefered number of digits after the decimal place
		}

		public float getCurveFamilyEdgeLeft() {
			return 0;
		}

		public float getCurveFamilyEdgeRight() {
			return mPDM.getClipCycleCount();
		}

		public float getCurveFamilyEdgeBottom() {
			float min, max;
			// On ΔRn the range spans both the threshold and the data maximum, and its low end is
			// at most max / 50000 so the log scale keeps a positive floor.
			if (mShowDeltaRn) {
				min = Math.min(getThreshold(), maxYRnValue / 50000.f);
				max = Math.max(getThreshold(), maxYRnValue);
			} else {
				min = minYRnValue;
				max = maxYRnValue;
			}
			// Worked example: a max of 2.0 with threshold 0.2 gives min 0.00004 and max 2.0; the
			// margin is 10^(4.70 / 16) ≈ 1.97, min / margin ≈ 2.0e-5, and the power of ten below
			// is 1e-5, so the bottom becomes 1e-5.
			if (mCtGrapher.getLogMode()) {
				// on the log scale, pad the range and extend it down to the next whole power of ten
				double margin = Math.pow(10.0, (MathUtilities.log10(max) - MathUtilities.log10(min)) / 16.f);
				double nextWholeLogDown = Math.pow(10.0, Math.floor(MathUtilities.log10(min)));
				min = (float)Math.min(min / margin, nextWholeLogDown);
			}
			return min;
		}

		public float getCurveFamilyEdgeTop() {
			float min, max;
			if (mShowDeltaRn) {
				min = Math.min(getThreshold(), maxYRnValue / 50000.f);
				max = Math.max(getThreshold(), maxYRnValue);
			} else {
				min = minYRnValue;
				max = maxYRnValue;
			}
			// With the same numbers, max * margin ≈ 3.9 and the next power of ten up is 10, so the
			// top becomes 10.
			if (mCtGrapher.getLogMode()) {
				double margin = Math.pow(10.0, (MathUtilities.log10(max) - MathUtilities.log10(min)) / 16);
				double nextWholeLogUp = Math.pow(10.0, Math.ceil (MathUtilities.log10(max)));
				max = (float)Math.max(max * margin, nextWholeLogUp);				
			}
			return max;
		}

		/**
		 * Starts on plate 0 with the panel's detector and computes the cached range, then goes
		 * back to layer 0 because updateMinMax leaves the last layer current.
		 */
		public AmpPlotCurveDM() {
			mPDM = (PCRAmpPlateDM) mMultiPlate.getPlate(0);			
			mCurrentDetector = getDetector();
			updateMinMax();

			if (getLayersCount() > 0) {
				setCurrentLayer(0);
			}
		}
	}

	/**
	 * Ignores its argument and returns the first detector in mDetectors, or null when there are
	 * none.
	 */
	private String firstDetector(RealTimeRunWell rtrw) {
		if (mDetectors.size() <= 0) {
			return null;
		}
		else {
			return (String) mDetectors.elementAt(0);
		}			
	}

	private String getDetector() {
		return mDetector;
	}

	public void setDetector(String theDetector) {
		mDetector = theDetector;
		// The cast expects the grapher's model to be an AmpPlotCurveDM or null, which holds once
		// the constructor has installed it.
		AmpPlotCurveDM curveDM = (AmpPlotCurveDM)mCtGrapher.getCurveFamilyDataModel();
		if (curveDM != null) {
			curveDM.updateMinMax();
		}
		updateThresholdLocking();
		updateThresholdVisible();
		updateStartStopVisible();
	}

	/**
	 * Rebuilds mDetBox and mDetectors from the detectors in use and adds All only when there are
	 * at least two. The previous choice is kept if it is still offered, otherwise the first item
	 * is used. mDetector is nulled during the rebuild and set again when the closing selection
	 * reaches actionPerformed and updateDetector.
	 */
	public final void updateDetectorList() {
		mUpdatingDetectorList = true;

		String oldSelection = getDetector();

		mDetectors.removeAllElements();

		// Removing and adding items fires action events, which the mUpdatingDetectorList flag
		// makes actionPerformed ignore.
		if (mDetBox.getItemCount() > 0) {
			mDetBox.removeAllItems();
		}

		mDetector = null;

		Enumeration detectors = mMultiPlate.calcListOfDetectorsInUse();
		while (detectors.hasMoreElements()) {
			String aDet = (String)detectors.nextElement();
			mDetBox.addItem(aDet);
			mDetectors.addElement(aDet);			
		}

		// With three detectors the box lists the three names followed by All; a single detector
		// gets no All entry.
		if (mDetBox.getItemCount() > 1) {
			mDetBox.addItem(cAll);
		}

		String newSelection;

		if (mDetBox.getItemCount() <= 0) {
			newSelection = null;
		}
		else {
			newSelection = (String) mDetBox.getItemAt(0);
		}

		// The old selection wins only if it is still among the rebuilt items, All included.
		if (oldSelection != null) {
			int itemCount = mDetBox.getItemCount();
			for (int i = 0; i < itemCount; i++) {
				String item = (String) mDetBox.getItemAt(i);
				if (oldSelection.equals(item)) {
					newSelection = item;
					break;
				}
			}
		}

		mUpdatingDetectorList = false;
		mDetBox.setSelectedItem(newSelection); // fires an ActionEvent to the listener. 
	}

	/**
	 * Removes the per-plate listener registrations made in the constructor and releases both
	 * graphers.
	 */
	public void freeMem() {
		for (int p=0; p<mMultiPlate.getPlateCount(); p++) {
			((PCRAmpPlateDM)mMultiPlate.getPlate(p)).removePCRAmpPlateDMEventListener(this);
		}
		mCtGrapher.freeMem();
		mCtVSWellPosition.freeMem();
	}

	public void PreProcessMouseEvent(MouseEvent me) {
		Component source = me.getComponent();
		// Example: an event at (10, 5) on a grapher placed at (0, 40) becomes (10, 45).
		int dx = source.getX(), dy = source.getY();
		// Moves the event from the graph into this panel's coordinates by adding the graph's offset.
		me.translatePoint(dx, dy);
	}
	
	// Combo box UI whose popup stays within the screen minus the taskbar height,
	// opening above the combo box when it doesn't fit.
	protected class BasicComboBoxTaskbarUI extends BasicComboBoxUI {
		protected class PublicPopup extends BasicComboPopup {
			/**
			 * A fixed 50 pixels is reserved at the bottom of the screen.
			 */
			protected final int mTaskbarHeight = 50;
			public PublicPopup(JComboBox cb) {
				super(cb);
			}
			/**
			 * p starts at the screen origin converted into combo box coordinates, so absBounds is
			 * the screen area, less 50 pixels of height, relative to the combo box. If the popup
			 * does not fit there but is shorter than that area, it moves to y = -height, directly
			 * above the combo box.
			 */
			protected Rectangle computePopupBounds (int px, int py, int pw, int ph) {

				Rectangle rect = new Rectangle (px, py, pw, ph);
				Point p = new Point ();
				GraphicsConfiguration gc = comboBox.getGraphicsConfiguration ();
				SwingUtilities.convertPointFromScreen(p, comboBox);
				Rectangle absBounds;

				if (gc != null) {
					absBounds = gc.getBounds ();
					absBounds.x += p.x;
					absBounds.y += p.y;
					absBounds.setSize ((int)absBounds.getWidth(), (int)absBounds.getHeight() - mTaskbarHeight);
					// subtract the taskbar's height from the maximum pop-up height of the combobox.
				} else {
					Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
					screenSize.setSize(screenSize.getWidth(), screenSize.getHeight() - mTaskbarHeight);
					absBounds = new Rectangle (p, screenSize);
				}
				if (!SwingUtilities.isRectangleContainingRectangle (absBounds, rect) && (ph < absBounds.height)) {
					rect.y = -rect.height;
				}
				return rect;
			}		
		}
		protected ComboPopup createPopup() {
			// Installs the taskbar-aware popup in place of the default one and keeps the combo box
			// as its accessible parent.
			BasicComboPopup popup = new PublicPopup(comboBox);
			popup.getAccessibleContext().setAccessibleParent(comboBox);
			return popup;
		}		
	}	

	private final Font mDefaultFont = new Font("Dialog", Font.PLAIN, 9);

	private final BGrapherCt            mCtGrapher        = new BGrapherCt();
	private final BGrapherCTvsWellPos	mCtVSWellPosition = new BGrapherCTvsWellPos();

	private final JLabel                      mThresholdLabel = new JLabel("Threshold:");
	private final FilteredTextFieldwClipSupport mThresholdFTF = 
		new FilteredTextFieldwClipSupport(5, "", 12, 12);

	/**
	 * Text of the threshold field at the last focus gain; null before that and after a commit in
	 * focusLost.
	 */
	private String mThresholdStrOnFocusGained = null;
	private final IPCRAmpThreshold mThresholdModel;

	private final JComboBox mDetBox   = new JComboBox();
	private final JComboBox mGraphBox = new JComboBox();

	private final EventListenerList mListenerList = new EventListenerList();	

	/**
	 * Holds a detector name, cAll, or null while the list is rebuilt or empty. It is compared to
	 * cAll with ==, so it must hold the cAll constant itself, as it does when the value comes from
	 * mDetBox.
	 */
	private String                   mDetector          = null;

	/**
	 * Starts true so that the first request for an Rn plot takes the switching branch and adds
	 * mCtGrapher to the center.
	 */
	private boolean                  mCtvsWellPosActive = true;
	/**
	 * Chooses compensated (ΔRn) over uncompensated (Rn) values in AmpPlotCurveDM and controls
	 * whether the threshold controls show.
	 */
	private boolean                  mShowDeltaRn       = false;

	public static final String cDelta = "Δ"; // both a special symbol and character (from Unicode)
	public static final String cDyeCommand = "Dye Selection";
	public static final String cDeltaRn = cDelta+"Rn"; 
	public static final String cRnGraphCommand = "Rn vs. Cycle";
	public static final String cDeltaRnGraphCommand = cDelta+"Rn vs. Cycle";

	public static final String cCT = "Ct";
	public static final String cWellPosition = "Well Position";
	/**
	 * The title has two spaces before "vs.", and displayGraphForCurrentSetting matches the plot
	 * box item against this exact string.
	 */
	public static final String cCTVersusWellPosition = cCT + "  vs. " + cWellPosition;

	public static final String cThresholdFieldCommand = "Threshold Field";

	public static final String cRn = "Rn";
	public static final String cCycle = "Cycle";
	public static final String cAll = "All";

	public static final int CUSED_IN_PLATE   = 0x00000400;

	/**
	 * The 1-based well range across all plates, set by calculateCTWellPositions.
	 */
	private int mWPLeft, mWPRight;

	/**
	 * The Rn range cached by AmpPlotCurveDM.updateMinMax and read by its edge methods; it is set
	 * only once a finite value has been seen.
	 */
	private float minYRnValue, maxYRnValue;
	/**
	 * The Ct range, also updated by updateMinMax; 1 and 50 hold until then.
	 */
	private float mMinCt = 1, mMaxCt = 50;	

	private final MulticompPlateDM mMultiPlate;
	/**
	 * Detector names as listed in mDetBox, without All; layer indexes under All map into this
	 * order.
	 */
	private final Vector mDetectors = new Vector();
	/**
	 * True only while updateDetectorList rebuilds mDetBox.
	 */
	private boolean mUpdatingDetectorList = false;
}
