/*
 * Plots one curve per plate well for the selected detector and melt step, as raw readings or their
 * derivative, with the x axis spanning the step's lowest to highest temperature. Three combo boxes
 * choose the detector, the plot mode and the step; each handler updates a field and then calls
 * replotGraph, which recomputes the y range and fires the curve family event so the grapher reads
 * again. An anonymous adapter maps each curve index to a well and fetches its curve from the
 * well's Tm info. Moving the graph bar stores a per-detector Tm value, clamped to the current
 * step's temperature edges.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BGrapherWithVerticalLine;
import com.velvonex.sds.tools.graphing.CurveHolder;
import com.velvonex.sds.tools.graphing.GraphBarEvent;
import com.velvonex.sds.tools.graphing.GraphBarEventListener;
import com.velvonex.sds.tools.graphing.ICurveDataModel;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TmPanel
						extends SDSResultsPanel
						implements ActionListener, GraphBarEventListener, IFreeMem {
	private Font mDefaultFont = new Font("Dialog", Font.PLAIN, 9);
	private BGrapherWithVerticalLine mGrapher = new BGrapherWithVerticalLine();

	/**
	 * Plate model that every combo box, the adapter and the range scan read from; it is fixed at
	 * construction.
	 */
	private RealTimeRunPlateDM mPDM = null;
	private String mDetector = null;
	private boolean mShowDerivative = true;
		
	private int mCurrentStepIndex = 0;
	
	private JLabel mDetectorLabel = null;
	private JComboBox mDetBox = null;
	private JComboBox mGraphBox = null;
	private JComboBox mStepBox = null;

	
	public final static String cDetectorCommand = "Detector Selection";
	public final static String cRegularGraphCommand = "Raw";
	public final static String cDerivativeGraphCommand =  "Derivative";
	public final static String cAll = "All";
	/**
	 * Y axis edges handed to the grapher; updateCurveRange overwrites them, and these starting
	 * values stay only while no well has Tm data.
	 */
	private float mRmin = -100.0f;
	private float mRmax = 30000.0f;

	public final static int CUSED_IN_PLATE = 1024;

	public String getDetector() {
		return mDetector;
	}
	public void setDetector(String theDetector) {
		mDetector = theDetector;
	}

	// Tm value chosen with the graph bar, per detector
	private Hashtable mLocalTm = new Hashtable();
	
	/**
	 * Returns null when the well lists no detectors, and updateCurveRange then skips that well.
	 */
	String firstDetector(RealTimeRunWell rtrw) {
		String detector = null;
		Enumeration theDetectorList = rtrw.getDetectors();
		if( theDetectorList.hasMoreElements())  {
			detector = (String)theDetectorList.nextElement();
		}
		return detector;
	}

	public TmPanel(RealTimeRunPlateDM pdm) {
		mPDM = pdm;

		setName("Dissociation Curve");

		mDetBox = new JComboBox();
		Enumeration detectors = mPDM.calcListOfDetectorsInUse();
		while (detectors.hasMoreElements()) {
			String aDet = (String)detectors.nextElement();
			mDetBox.addItem(aDet);			
		}
		mDetBox.addActionListener(this);
		if (mDetBox.getItemCount() > 0) {
			mDetBox.setSelectedIndex(0);
			setDetector((String)mDetBox.getItemAt(0));
		}		
		// The All entry is offered only when there are at least two detectors; it is the cAll
		// constant itself, so the identity tests against cAll match it.
		if (mDetBox.getItemCount() > 1) {
			mDetBox.addItem(cAll);			
		}

		mGraphBox = new JComboBox();
		mGraphBox.addItem(cRegularGraphCommand);
		mGraphBox.addItem(cDerivativeGraphCommand);
		mGraphBox.addActionListener(this);

		mStepBox = new JComboBox();
		// loop through the steps and register them
		for (int i = 0; i < mPDM.getTmStepCount(); i ++) {
		
			ITCStep step = mPDM.getTmStep(i);	
			// Stage and step are shown counting from 1, so a step stored as stage 0, step 2 reads
			// "Stage 1, step 3".
			mStepBox.addItem("Stage " + (step.getStage() + 1) + ", step " + (step.getStep() + 1));
		}
		mStepBox.addActionListener(this);



		mGrapher.addGraphBarEventListener(this);
		mGrapher.setXAxisLegend("Temperature");
		mGrapher.setTitle("Dissociation Plot");
		mGrapher.setBarColor(Color.green);

		pdm.addCurveFamilyEventListener(mGrapher);

		mGrapher.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
			}
		});		
		mGrapher.addMouseListener(this);		
				
		ICurveFamilyAdapter curvesDM = new ICurveFamilyAdapter() {
			public int getLayersCount() {
				// In All mode there is one layer per detector, and setCurrentLayer picks that
				// layer's detector by name.
				return getDetector() != cAll ? 1 : mPDM.getDetectorCount();
			}

			public void setCurrentLayer(int layer) {
				mCurrentDetector  = (getDetector() != cAll) ?
										getDetector() :
									   mPDM.getDetectorListDM().getName(layer, false);
			}

			// Reads the detector last set by setCurrentLayer. Falls back to the shared empty curve
			// when the well, the detector, the Tm info or the curve is missing, so callers always
			// get a curve object.
			public ICurveDataModel getCurve(int c) {
				ICurveDataModel cdm = mEmptyCurve;
				// Curve index is row-major: with 12 columns, index 27 is row 2, column 3.
				RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount());
				if (rtrw != null) {
					if (rtrw.hasDetectorStandalone(mCurrentDetector)) {
						WellTmInfo wtmi = rtrw.getWellTmInfo();
						if (wtmi != null) {
							ITCStep theStep = mPDM.getTmStep(mCurrentStepIndex);
							ICurveDataModel theCurve = wtmi.getTmCurve(theStep, mCurrentDetector, mShowDerivative);
							if (theCurve != null) {
								cdm = theCurve;
							} 
						}
					}
				}
				return cdm;
			}
			public int getCurveCount() {
				return mPDM.getRowCount() * mPDM.getColCount();
			}
			public Color getCurveColor(int c) {
				return mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount()).getColor();
			}
			public int getCurvePointCount(int c) {
				ICurveDataModel cdm = getCurve(c);
				return (cdm != null) ? cdm.getPointCount() : 0;
			}
			public float getCurvePointX(int c, int p) {
				ICurveDataModel cdm = getCurve(c);
				return cdm.getPointX(p);
			}
			public float getCurvePointY(int c, int p) {
				ICurveDataModel cdm = getCurve(c);
				return cdm.getPointY(p);
			}
			public boolean getCurveVisible(int c) {
				return mPDM.getWellBinDataModel(c / mPDM.getColCount(), c % mPDM.getColCount()).getSelected();
			}
			public String getTickCaptionX(float x) {
				return Float.toString(x);
			}

			public String getTickCaptionY(float y) {
				return MathUtilities.toScientific(y, 3);
			}


			// The x edges come from the current step's temperature range, so changing step moves
			// them as well as the curves.
			public float getCurveFamilyEdgeLeft() {
				return ((StepInfo)mPDM.getTmStep(mCurrentStepIndex)).getLowestTemp();
			}

			public float getCurveFamilyEdgeRight() {
				return ((StepInfo)mPDM.getTmStep(mCurrentStepIndex)).getHighestTemp();
			}
			public float getCurveFamilyEdgeBottom() {
				return mRmin;
			}
			public float getCurveFamilyEdgeTop() {
				return mRmax;
			}

			private String mCurrentDetector = null;

		};

		mGrapher.setCurveFamilyDataModel(curvesDM);

		JPanel settingsPanel = new JPanel(new FlowLayout());
		settingsPanel.add(new JLabel("Detector: "));
		settingsPanel.add(mDetBox);
		settingsPanel.add(new JLabel("    Plot:"));
		settingsPanel.add(mGraphBox);
		settingsPanel.add(new JLabel("  Step: "));
		settingsPanel.add(mStepBox);


		add(settingsPanel, BorderLayout.SOUTH);
		
		add(mGrapher, BorderLayout.CENTER);

		updateDetector(mDetector);

		// Runs last so the panel opens in derivative mode once the adapter and layout are in
		// place.
		setDerivativeMode(true);

		addStandardResultMenus();
	}
	
	  
		// derivative functions
	/**
	 * Sets the display mode. If true, all curves shown in this graph
	 * will be displayed as the derivative of that curve's data model; if
	 * false, all data is displayed as is.
	 *
	 * @param flag TRUE If curves displayed should be the derivative of their
	 * data models; FALSE if the curves displayed should be unmodified
	 * versions of their data models.
	 */
	public void setDerivativeMode(boolean flag) {
		// Keeps the combo box in step with the mode when the mode is set from code rather than
		// from the box.
		mGraphBox.setSelectedItem(flag ? cDerivativeGraphCommand : cRegularGraphCommand);
		mShowDerivative = flag;
		replotGraph();
	}

	// This returns a value that is constrained between the left and right edges of the plot.
	public float constrainTmValue(float inTm) {
		if (mGrapher ==null) return inTm;
		if (mGrapher.getCurveFamilyDataModel() == null) return inTm;		
		ICurveFamilyAdapter curves = (ICurveFamilyAdapter)mGrapher.getCurveFamilyDataModel();
		float min = curves.getCurveFamilyEdgeLeft();
		float max = curves.getCurveFamilyEdgeRight();

		if (inTm < min) {
			return min;
		} else if (inTm > max) {
			return max;
		} else {
			return inTm;
		}
	}


	/**
	 * Scans every well so that the y range covers all curves of the current step, detector and
	 * mode; the first well with data seeds the range and later wells widen it.
	 */
	protected void updateCurveRange() {
		ICurveFamilyAdapter curves = (ICurveFamilyAdapter)mGrapher.getCurveFamilyDataModel();
		if (curves == null) return;

		
		ITCStep theStep = mPDM.getTmStep(mCurrentStepIndex);
		int curveCount = curves.getCurveCount();
		boolean initialized = false;

		for (int i = 0; i < curveCount; ++i) {
			RealTimeRunWell rtrw = (RealTimeRunWell) mPDM.getWellBinDataModel(i / mPDM.getColCount(), i % mPDM.getColCount());
			if (rtrw != null) {
				WellTmInfo wtmi = rtrw.getWellTmInfo();
				if (wtmi != null) {
					String theDetector= null;
					// In All mode only each well's first detector is used to size the range.
					if (mDetector == cAll) {
						theDetector = firstDetector(rtrw);
					} else {
						theDetector=mDetector;
					}
					if (theDetector != null) {	
						if (initialized) {
							mRmin = Math.min(mRmin, wtmi.getTmCurveMin(theStep, theDetector, mShowDerivative));
							mRmax = Math.max(mRmax, wtmi.getTmCurveMax(theStep, theDetector, mShowDerivative));
						} else {
							mRmin = wtmi.getTmCurveMin(theStep, theDetector, mShowDerivative);
							mRmax = wtmi.getTmCurveMax(theStep, theDetector, mShowDerivative);
							initialized = true;
						}
					}
				}
			}
		}
		// Widens a flat range so the axis has a nonzero span; both edges at 5.0 become 4.999 and
		// 5.001.
		if (mRmin == mRmax)  {
			mRmin -= 0.001; 
			mRmax += 0.001; 
		}
	}

	/**
	 * Each state change routes through here. The range is recomputed before the event fires so the
	 * grapher reads fresh edges, and a missing curve model is tolerated because both steps check
	 * for it.
	 */
	public void replotGraph() {
		mGrapher.setUseCurveFamilyEdges(true);
		updateCurveRange();
		ICurveFamilyAdapter curves = (ICurveFamilyAdapter)mGrapher.getCurveFamilyDataModel();
		if (curves != null) {
			curves.fireCurveFamilyEvent();
		}
	}





	public void updateDetector(String detectorName) {
		setDetector(detectorName);
		replotGraph();
		validate();
	}

	public void setStep(int stepIndex) {
		if (mCurrentStepIndex != stepIndex) {
			mCurrentStepIndex = stepIndex;
			replotGraph();
		}
	}


	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj.equals(mDetBox)) {
			updateDetector((String)mDetBox.getSelectedItem());
		} else if (obj.equals(mGraphBox)) {
			// Besides switching the mode, the chosen label becomes the y axis legend and is saved
			// in the document preferences under this panel's name.
			setDerivativeMode(mGraphBox.getSelectedItem().equals(cDerivativeGraphCommand));
			mGrapher.setYAxisLegend((String)mGraphBox.getSelectedItem());
			mPDM.getDocumentPreferences().setYTitle((String)mGraphBox.getSelectedItem(), "Dissociation Curve");
		} else if (obj.equals(mStepBox)) {
			// The box index is used directly as the step index because the items were added in
			// getTmStep order.
			setStep(mStepBox.getSelectedIndex());			
		} else {
			super.actionPerformed(e);
		}
	}





	/**
	 * Returns 0 when no Tm has been set for the current detector.
	 */
	protected float getTm() {
		Float tm = (Float) mLocalTm.get(mDetector);
		if (tm == null) return 0.0f;
		else return tm.floatValue();
	}
	
	public void setTm(float t) {
		// The value is clamped before the comparison, so a bar dragged past the edge stores the
		// edge temperature and leaves the stored value alone on repeated drags beyond it.
		t = constrainTmValue(t);
		if (t != getTm()) {
			mLocalTm.put(mDetector, new Float(t));
			replotGraph();
		}
	}

	public void handleGraphBarEvent(GraphBarEvent event) {
		// Only BAR_CHANGED events update the Tm; other bar events are ignored.
		if (event.getEventType() == GraphBarEvent.BAR_CHANGED) {
			setTm(event.getBarValue());
			replotGraph();
		}
	}





	public BGrapher getGrapher() {
		return mGrapher;
	}











	/*
		IFreeMem interface
	*/

	/**
	 * Informs application components they must drop all resources
	 * in order to free up memory.
	 */
	public void freeMem() {
        if (mGrapher != null) {
		    // Lets the grapher release its own resources before the reference is dropped.
		    mGrapher.freeMem();
		    mGrapher = null;
        }
	}




	/**
	 * Shared placeholder returned by the adapter for wells without data. Field initializers run
	 * before the constructor body, so it already exists when the adapter is first used.
	 */
	private final ICurveDataModel mEmptyCurve = new CurveHolder();

};
