/*
 * Builds a tabbed options page for one graph view, with scale, tick, title and marker tabs, and
 * copies values between those panels and a DocDisplayPreference, keyed by the view's name.
 * loadData fills the panels from the preference. saveData first checks hand-entered X and Y ranges
 * with checkValues and checkMinValue, then writes them. stateChanged runs the same checks through
 * exitView when the user changes tabs, and sends the selection back to the scale tab if a check
 * fails. Change flags live on the tab panels, and isChanged, setChanged and notifyListeners walk
 * every tab.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSConstants;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphDisplayView extends BaseView implements ChangeListener {
	
	/**
	 * mMin is the smallest nonzero absolute value and mMax the largest absolute value that
	 * checkValues accepts; both start at these defaults and only setMinMax changes them.
	 */
	public static final float DEFAULT_MIN_FLOAT = 1e-9f;
	public static final float DEFAULT_MAX_FLOAT = 1e11f;
	private float mMin = GraphDisplayView.DEFAULT_MIN_FLOAT;
	private float mMax = GraphDisplayView.DEFAULT_MAX_FLOAT;
	
	protected JTabbedPane tabPane;
	
	SDSScalePanel scPanel;
	SDSTicks tkPanel;
	SDSTitles titPanel;
	SDSTypeMarker tpMrkPanel;
	
	int mSelectedIndex = 0;

	public GraphDisplayView(String name, String gifFile, DocDisplayPreference pref) {
		super(pref);
		
		// Starts with no pending programmatic tab change, so the first real change event is
		// checked.
		bSilentSelection = false;
		
		// With a null gifFile, as the one-argument constructor passes, no icon is set.
		if (gifFile !=null){
			mViewIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute(gifFile));
		}
		mViewName = name;
		tabPane = new JTabbedPane();
		scPanel = new SDSScalePanel();
		tkPanel = new SDSTicks();
		titPanel = new SDSTitles();
		// JTabbedPane.add(Component) titles each tab with the component's name, so getPanel and
		// selectSubView find tabs only by those panel names; the scale tab is index 0, then ticks,
		// then titles.
		tabPane.add(scPanel);
		tabPane.add(tkPanel);
		tabPane.add(titPanel);
		
		// 3 advanced option pages are set
		
		// In amplification plot alone the type of axes have to be set
		if (mViewName.equals("Amplification Plot"))
			scPanel.getYPanel().setAxesTypeEnabled(true);
		
		// In disociation curve the following option has to be set
		if(mViewName.equals("Dissociation Curve"))
			titPanel.setEnabledYAxis(false);
		
		// Assay specific advanced options can be added as another page here if desired
		addAssaySpecificPane();
		
		// Register to catch when user selects a new tab. This comes after the assay specific
		// page, whose insertion moves the selection while the fields are still empty.
		tabPane.addChangeListener(this);
	}

	/**
	 * Creates a view with no icon and a null preference.
	 */
	public GraphDisplayView(String name) {
		this(name, null, null);
	}

	/**
	 * Wraps the shared tabPane in a new BorderLayout panel, with an empty panel at NORTH above the
	 * tabs; updateUI refreshes the tabs' look and feel first.
	 */
	public JPanel createView() {
		JPanel aPanel = new JPanel();
		tabPane.updateUI();
		aPanel.setLayout(new BorderLayout());
		aPanel.add(tabPane, BorderLayout.CENTER);
		JPanel padding = new JPanel();
		padding.setSize(0, 5);
		aPanel.add(padding, BorderLayout.NORTH);
		return aPanel;
	}

	/**
	 * Checks only while the scale tab is in the pane, and for each axis only when auto scale is
	 * off; the first failure shows one dialog and returns false. For example, X min 5 and max 2
	 * fail checkValues, so the Y axis is never checked.
	 */
	public boolean exitView() {
		
			if (tabPane.indexOfComponent(scPanel) != -1) {
				if (!scPanel.getXPanel().getAutoScale()) {
					boolean bX = checkValues(scPanel.getXPanel()
							.getMinValue(), scPanel.getXPanel()
							.getMaxValue());
					if (!bX)
						return false;
					bX = checkMinValue(scPanel.getXPanel().getScaleType(),
							scPanel.getXPanel().getMinValue());
					if (!bX)
						return false;
				}
				if (!scPanel.getYPanel().getAutoScale()) {
					boolean bY = checkValues(scPanel.getYPanel()
							.getMinValue(), scPanel.getYPanel()
							.getMaxValue());
					if (!bY)
						return false;
					bY = checkMinValue(scPanel.getYPanel().getScaleType(),
							scPanel.getYPanel().getMinValue());
					if (!bY)
						return false;
				}
		}
		return true;
	}

	/**
	 * Set minimum and maximum values for the scale settings. Invalid pairs are
	 * rejected and reported on the error stream.
	 */
	public void setMinMax(float min, float max) {
		// Accepts only a positive min strictly below max: (0, 10) is rejected and (1e-6, 1e6) is
		// kept; on rejection both bounds stay unchanged.
		if (min < max && min > 0.0f) {
			mMin = min;
			mMax = max;
		}
		else {
			System.err.println("Attempt to set invalid GraphDisplayView minmax values: (" 
					+ Float.toString(min) + ", " + Float.toString(max) + ")" );
		}
	}
	
	public float getMin() {
		return mMin;
	}
	
	public float getMax() {
		return mMax;
	}

	/**
	 * Runs three tests in order, each showing its own dialog: order, then a too-small magnitude,
	 * then a too-large magnitude. With the default bounds, (0, 100) passes and (3, 3) fails the
	 * first test.
	 */
	private boolean checkValues(float min, float max) {
		if (min >= max) {
			JOptionPane
					.showMessageDialog(
							getParentDlg(),
							"Invalid scale values: the maximum must be strictly greater than the minimum.",
							scPanel.getName(), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		
		// A zero minimum is exempt but a zero maximum is not, so (-10, 0) fails here; (-5e-10, 1)
		// also fails because 5e-10 is below 1e-9.
		if((min != 0 && Math.abs(min) < mMin) || Math.abs(max) < mMin){
			JOptionPane.showMessageDialog(getParentDlg(),
    				"Invalid scale values: numbers must have an absolute value greater than " 
    				+ Float.toString(mMin),
    				scPanel.getName(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
    	// The bound applies to absolute values, so a minimum of -2e11 fails just as a maximum of
    	// 2e11 does.
    	if((Math.abs(min) > mMax) || (Math.abs(max) > mMax)){
    		JOptionPane.showMessageDialog(getParentDlg(),
    				"Invalid scale values: numbers must have an absolute value lower than " 
    				+ Float.toString(mMax),
    				scPanel.getName(), JOptionPane.ERROR_MESSAGE);
    			return false;
    	}
		return true;
	}

	/**
	 * Minimums of zero or below are rejected on the log scale.
	 */
	private boolean checkMinValue(int scaleType, float minValue) {
		// scale type 1 is the logarithmic scale
		if (scaleType == 1 && minValue <= 0) {
			// Both callers run this after checkValues, so a log-scale minimum of zero, which
			// checkValues allows, is caught here.
			JOptionPane
					.showMessageDialog(
							getParentDlg(),
							"Invalid minimum scale value. Minimum values must be positive in log mode.",
							scPanel.getName(), JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		return true;
	}

	/**
	 * Scale type and auto-scale flag are stored before the range check, so when a range fails they
	 * are already written to p while its min and max are not. When auto scale is on, the panel's
	 * min and max are saved without any check.
	 */
	public boolean saveData(DocDisplayPreference p) {
		p.setXScaleType(scPanel.xPanel.getScaleType(), mViewName);
		boolean autoScale = scPanel.xPanel.getAutoScale();
		p.setXAutoScale(autoScale, mViewName);
		float max = scPanel.xPanel.getMaxValue();
		float min = scPanel.xPanel.getMinValue();
		byte scaleType = scPanel.xPanel.getScaleType();
		if (!autoScale) {
			if (!checkValues(min, max) || !checkMinValue(scaleType, min)) {
				// Puts the last stored range back into the panel and returns before the Y axis,
				// ticks, titles and marker data are written.
				scPanel.xPanel.setMinValue(p.getXMinimum(mViewName));
				scPanel.xPanel.setMaxValue(p.getXMaximum(mViewName));
				return false;
			}
		}
		p.setXMinimum(min, mViewName);
		p.setXMaximum(max, mViewName);
		p.setYScaleType(scPanel.yPanel.getScaleType(), mViewName);
		autoScale = scPanel.yPanel.getAutoScale();
		p.setYAutoScale(autoScale, mViewName);
		max = scPanel.yPanel.getMaxValue();
		min = scPanel.yPanel.getMinValue();
		scaleType = scPanel.yPanel.getScaleType();
		// The Y axis is checked only after the whole X axis has been written, so a Y failure
		// leaves the new X settings in p.
		if (!autoScale) {
			if (!checkValues(min, max) || !checkMinValue(scaleType, min)) {
				scPanel.yPanel.setMinValue(p.getYMinimum(mViewName));
				scPanel.yPanel.setMaxValue(p.getYMaximum(mViewName));
				return false;
			}
		}
		p.setYMinimum(min, mViewName);
		p.setYMaximum(max, mViewName);
		// Tick and grid-line flags are saved with no checks.
		p.setMajorTicksX(tkPanel.xPanel.getTickMajor(), mViewName);
		p.setMinorTicksX(tkPanel.xPanel.getTickMinor(), mViewName);
		p.setMajorLinesX(tkPanel.xPanel.getLineMajor(), mViewName);
		p.setMinorLinesX(tkPanel.xPanel.getLineMinor(), mViewName);
		p.setMajorTicksY(tkPanel.yPanel.getTickMajor(), mViewName);
		p.setMinorTicksY(tkPanel.yPanel.getTickMinor(), mViewName);
		p.setMajorLinesY(tkPanel.yPanel.getLineMajor(), mViewName);
		p.setMinorLinesY(tkPanel.yPanel.getLineMinor(), mViewName);
		
		p.setLineColor(tkPanel.getLineColor(),mViewName);
		p.setLineStyle(tkPanel.cbLine
				.getSelectedValue(), mViewName);
		p.setTitle(titPanel.tfTitle.getText(), mViewName);
		p.setTitleVisible(titPanel.getTitleVisible(), mViewName);
		p.setXTitle(titPanel.tfXAxis.getText(), mViewName);
		p.setXTitleVisible(titPanel.getXAxisVisible(), mViewName);
		p.setYTitle(titPanel.tfYAxis.getText(), mViewName);
		p.setYTitleVisible(titPanel.getYAxisVisible(), mViewName);
		//Save Assay Specific data
		saveAssaySpecificData( p );
		return true;
	}

	/**
	 * Create assay-specific setting page and add to the tab pane
	 */
	protected void addAssaySpecificPane() {
		// Runs from the constructor, so an override runs before the subclass's own field
		// initializers.
		tpMrkPanel = new SDSTypeMarker();			
		tabPane.add(tpMrkPanel);
	}

	/**
	 * Override this method in a subclass to save assay-specific setting data
	 */
	public void saveAssaySpecificData(DocDisplayPreference p) {
		// After saving, sets the marker panel's change flag, which isChanged and notifyListeners
		// read.
		p.setMarkerSize(tpMrkPanel.getMarkerSize(), mViewName);
		p.setLineWidthSize(tpMrkPanel.getLineWidthSize(), mViewName);
		p.setTypeChart(tpMrkPanel.getTypeChart(), mViewName);
		tpMrkPanel.setDataChanged(true);
	}

	/**
	 * Copies every stored value into the panels without checking, using the same fields saveData
	 * writes.
	 */
	public void loadData(DocDisplayPreference p) {
		scPanel.xPanel.setScaleType(p.getXScaleType(mViewName));
		scPanel.xPanel.setAutoScale(p.isXAutoScale(mViewName));
		scPanel.xPanel.setMaxValue(p.getXMaximum(mViewName));
		scPanel.xPanel.setMinValue(p.getXMinimum(mViewName));
		scPanel.yPanel.setScaleType(p.getYScaleType(mViewName));
		scPanel.yPanel.setAutoScale(p.isYAutoScale(mViewName));
		scPanel.yPanel.setMaxValue(p.getYMaximum(mViewName));
		scPanel.yPanel.setMinValue(p.getYMinimum(mViewName));
		tkPanel.xPanel.setTickMajor(p.hasMajorTicksX(mViewName));
		tkPanel.xPanel.setTickMinor(p.hasMinorTicksX(mViewName));
		tkPanel.xPanel.setLineMajor(p.hasMajorLinesX(mViewName));
		tkPanel.xPanel.setLineMinor(p.hasMinorLinesX(mViewName));
		tkPanel.yPanel.setTickMajor(p.hasMajorTicksY(mViewName));
		tkPanel.yPanel.setTickMinor(p.hasMinorTicksY(mViewName));
		tkPanel.yPanel.setLineMajor(p.hasMajorLinesY(mViewName));
		tkPanel.yPanel.setLineMinor(p.hasMinorLinesY(mViewName));
		
		tkPanel.setLineColor(p.getLineColor(mViewName));
		tkPanel.setLineStyle(p.getLineStyle(mViewName));
		
		titPanel.tfTitle.setText(p.getTitle(mViewName));
		titPanel.setTitleVisible(p.isTitleVisible(mViewName));
		titPanel.tfXAxis.setText(p.getXTitle(mViewName));
		titPanel.setXAxisVisible(p.isXTitleVisible(mViewName));
		titPanel.tfYAxis.setText(p.getYTitle(mViewName));
		titPanel.setYAxisVisible(p.isYTitleVisible(mViewName));
		// Read Assay Specific data
		readAssaySpecificData( p );
	}

	/**
	 * Override this method in a subclass to read assay-specific setting data
	 */
	public void readAssaySpecificData(DocDisplayPreference p) {
		// The reading counterpart of saveAssaySpecificData, using the same three preference
		// fields.
		tpMrkPanel.setMarkerSize(p.getMarkerSize(mViewName));
		tpMrkPanel.setLineWidthSize(p.getLineWidthSize(mViewName));
		tpMrkPanel.setTypeChart(p.getTypeChart(mViewName));
	}

	public JPanel getPanel(String strName) {
		// strName must be an existing tab title, because indexOfTab returns -1 for an unknown
		// title and getComponentAt(-1) throws IndexOutOfBoundsException.
		return (JPanel) tabPane.getComponentAt(tabPane.indexOfTab(strName));
	}

	public void setChanged(boolean b) {
		int count = tabPane.getTabCount();
		for (int i = 0; i < count; i++) {
			// Every tab must be an SDSPanel or this cast throws ClassCastException.
			SDSPanel panel = (SDSPanel) tabPane.getComponentAt(i);
			panel.setDataChanged(b);
		}
		super.setChanged(b);
	}

	/**
	 * Returns true if any tab panel is flagged, without reading the base class flag that
	 * setChanged also sets.
	 */
	public boolean isChanged() {
		int count = tabPane.getTabCount();
		for (int i = 0; i < count; i++) {
			SDSPanel panel = (SDSPanel) tabPane.getComponentAt(i);
			if (panel.isDataChanged())
				return true;
		}
		return false;
	}

	/**
	 * Sends one event for each flagged panel, naming the view and the panel, then clears that
	 * panel's flag so it is not reported again.
	 */
	public void notifyListeners() {
		int count = tabPane.getTabCount();
		for (int i = 0; i < count; i++) {
			SDSPanel panel = (SDSPanel) tabPane.getComponentAt(i);
			if (panel.isDataChanged()) {
				doc.fireOptionsChanged(new DisplayOptionsEvent(
						panel, mViewName, panel.getName()));
				panel.setDataChanged(false);
			}
		}
	}

	public void selectSubView(String elementName) {
		int index = tabPane.indexOfTab(elementName);
		// An unknown title leaves the selection unchanged.
		if (index != (-1))
			tabPane.setSelectedIndex(index);

	}

	private final int STRING_MAX = 30;

	/**
	 * Set just before a programmatic tab selection so that stateChanged ignores the one event it
	 * causes.
	 */
	boolean bSilentSelection;

	/**
	 * Example: with X min 5 and max 2, the user clicks the ticks tab, exitView fails, and the flag
	 * is set. setSelectedComponent then fires stateChanged again, which clears the flag and
	 * returns, so the scale tab stays selected.
	 */
	public void stateChanged(ChangeEvent e) {
		// if programmatic change, bail out
		if ( bSilentSelection ) {
			 bSilentSelection = false;
			 return;
		}

		if ( !exitView() ) {
			bSilentSelection = true;
			tabPane.setSelectedComponent(scPanel);
		}
	}
}
