package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.accesscontrol.UserAccessManager;
import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.displayoptions.DisplayOptionsListener;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.jni.NativeUtil;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.print.PageSetupDlgSds;
import com.velvonex.sds.print.PrintReportDlgSds;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.IPlateGridWellRenderer;
import com.velvonex.sds.setupgrid.IWellModelListener;
import com.velvonex.sds.setupgrid.PlateGrid;
import com.velvonex.sds.setupgrid.PlateGridEvent;
import com.velvonex.sds.setupgrid.PlateGridEventListener;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.table.PlateTable;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BGrapherWithLine;
import com.velvonex.sds.tools.graphing.GraphBarEvent;
import com.velvonex.sds.tools.graphing.GraphBarEventListener;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;
import com.velvonex.sds.undo.IUndoUIUpdate;
import com.velvonex.sds.undo.SDSUndoManager;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSSplitPane;
import com.velvonex.sds.util.SDSStatusPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The window is its own listener for grid, graph-bar, focus, tab-change, display-option,
 * well-model and clipboard events. Other objects also receive it as an instrument owner, an undo
 * UI updater and a progress sink.
 */
public class BasicPlateWindow extends JInternalFrame
	implements PlateGridEventListener,ActionListener,
	           GraphBarEventListener, FocusListener, IDelegator
	           ,ChangeListener, DisplayOptionsListener, IUndoUIUpdate
	           ,IHidePaneUpdateUI, IFreeMem, IClipboardOpListener
	           ,IInstrumentOwner, IWellModelListener, IProgress {
    public static final Dimension cFrameInitialSize = new Dimension(600, 400);
	private final BasicPlateWindow cThisWindow = this;
	protected PlateDataModel	mPlateDataModel = null;
	protected BGrapher			mRawDataGrapher = null;
	protected PlateGrid		    mPlateGrid = null;
	protected BGrapherWithLine  mTempGraph = null;
	/**
	 * Padded with trailing spaces; refreshUndoRedoMenu puts these on the undo and redo items
	 * whenever nothing can be undone or redone, or the document is locked.
	 */
	private String CANT_UNDO = "Can't undo                          ", 
	CANT_REDO = "Can't redo                          ";

	/**
	 * Set only at the very end of dispose; isClosed returns this flag instead of the
	 * JInternalFrame state.
	 */
	private boolean mIsClosed = false;

	/**
	 * Maps toolbar toggle attributes such as "grid_img", "table_img" and "rawdat_img" to the
	 * component they show or hide. updateTogglePaneButton disables a button whose key has no entry
	 * and marks it selected only when the mapped component is visible.
	 */
	protected Hashtable mTogglePanes = new Hashtable();

	public static final String cPickColorCommand = "Pick Color";
	public static final String cSaveCommand = "Save";
	public static final String cSetBarcode = "set barcode string";
	public static final String cPureDye = "Pure Dye...";
	public static final String cBackground = "Background...";
	public static final int cMaxTitleLengthToDisplay = 64;

	
	private JButton mEnableButton;
    private JButton mPickColorButton;
	protected JPanel mHeaderPanel = null;
	protected SDSSplitPane mResultPanel = null;
	protected SDSSplitPane mInstrumentPanel = null;
	protected JTextField mBarcodeTF = null;
	protected JTextPane mCommentPane = null;

	protected JTabbedPane mTabbedPane = null;
	protected JTabbedPane mTopTabbedPane = null;
	
    protected JPanel mGridPanel = null;
	private Point mLastMouseDragPos;

	/**
	 * Absolute path captured by lockStateBeforeRun just before mSDSFile is cleared. startRun hands
	 * this path to the instrument, and singleRunEnd reopens it to pick up the acquired data.
	 */
	private String mPlateFileName = null;
	/**
	 * The file the document was last saved to or opened from; null until then.
	 */
	private File mSDSFile = null;
	
	protected JMenuBar mMenuBar = null;
	
	protected JMenu mFileMenu = new JMenu("File");
	
	protected JMenu mCalibrateMenu = new JMenu("Calibrate");
	
	protected SDSConstants cConstants = null;
	
	protected PlateTable table;
	
	protected SDSResultsPanel mTableContainer;	

	
	protected SDSUndoManager mUndoManager;

    /**
     * Shared application clipboard; edit_cut, edit_copy and edit_paste commands and the
     * paste-target check in handleClipboardOpEvent all read and write this one object.
     */
    protected Clipboard mClipboard = SDSConstants.getClipboard();
	
    /**
     * Current clipboard targets, set and cleared by handleClipboardOpEvent. actionPerformed sends
     * the edit commands to whichever targets are set, and setClipboardMenuOptions builds the Edit
     * menu labels from them; a null target disables that item.
     */
    protected IClipboardItemConsumer mActivePaste;
    protected IClipboardItemProducer mActiveCopy;
    protected IClipboardItemProducer mActiveCut;

    /**
     * While true, the rescind bits of incoming clipboard events are ignored until an event flagged
     * as last arrives. menuItemDisplayed and setSkipFocusRescindOnce set it.
     */
    protected boolean mbSkipRescindOnce = false;
    
    protected boolean mbInRun = false;
    
    /**
     * One chooser serves the calibration, background, pure-dye and export dialogs, so each use
     * leaves its directory as the starting point for the next.
     */
    protected final SDSFileChooser fileChooser = new SDSFileChooser();
    
    protected WellSelectionInspectorDM mWellSelectionDataModel = null;
    
    /**
     * mainPanel splits horizontally into leftPanel (plate grid over results table) and rightPanel
     * (hidden plot tabs over the setup/instrument tabs).
     */
    protected SDSSplitPane mainPanel;
	
	protected SDSSplitPane leftPanel;

    protected SDSSplitPane rightPanel;

    protected SDSSplitPane            calibPanel;
    /**
     * Tab name given to the calibration split pane that createViews builds to hold the background
     * plot and pure-dye panel.
     */
    protected String CALIBRATION = "Calibration Data";

	Point mLastMousePos;
	JComponent mRawDataPane;

	CSetupGridWellRenderer wellRdr;
	DocDisplayPreference options;

	/**
	 * Curve-family adapter that plots the background signature of one well at a time. The layer
	 * index maps to a well as row = layer / columns and column = layer % columns; with 12 columns,
	 * layer 13 is row 1, column 1. X runs over bins 0 to 31. The Y range is fixed at construction
	 * and padded by 10 on both sides.
	 */
	class CurveData extends ICurveFamilyAdapter implements IFreeMem {
	    public int getCurveCount() {
	        return 1;
	    }
	    public Color getCurveColor(int ci) {
	        return model.getCurveColor(ci);
	    }
	    public int getCurvePointCount(int ci) {
			// Fixed at 32 points so that point indexes 0..31 line up with the left and right edges
			// returned below.
			return 32;
	    }
	    public float getCurvePointX(int ci, int pi) {
	        return (float)pi;
	    }
	    /**
	     * The Y value is the stored bin value for the well selected by currentLayer; pi doubles as
	     * the bin index.
	     */
	    public float getCurvePointY(int ci, int pi) {
	        return bgModel.getSignatureBin(
		            currentLayer/bgModel.getColCount()
		            , currentLayer%bgModel.getColCount()
		            , pi
		    );
        }
	    public String getCurveName(int ci) {
	        return bgModel.getWellName(
		            currentLayer/bgModel.getColCount()
		            , currentLayer%bgModel.getColCount()
		    );
	    }
	    /**
	     * Only whole-number X positions get a label: 3.0 gives "3", while 3.5 gives an empty
	     * caption.
	     */
	    public String getTickCaptionX(float x) {
		    return MathUtilities.isInteger(x)?Integer.toString(Math.round(x)):"";
	    }
	    public String getTickCaptionY(float y) {
	        return String.valueOf(y);
	    }
	    public float getCurveFamilyEdgeLeft() {
	        return 0;
	    }
	    public float getCurveFamilyEdgeRight() {
	        return 31.f;
	    }
	    /**
	     * mMin and mMax come from the constructor scan; the extra 10 keeps the extreme curves off
	     * the plot border. A range of 150..1800 is drawn from 140 to 1810.
	     */
	    public float getCurveFamilyEdgeBottom() {
	        return mMin-10.f;
	    }
	    public float getCurveFamilyEdgeTop() {
	        return mMax+10.f;
	    }
		public boolean getCurveVisible(int curveIndex ) {
		    return model.getCurveVisible(curveIndex);    
		}
		public int getLayersCount() {
		    return model.getWellCount();
		}
		/**
		 * Forwards the layer to the plate model as well, so the model's notion of the current well
		 * matches the curve being drawn.
		 */
		public void setCurrentLayer(int layer) {
		    currentLayer = layer;
		    model.setCurrentLayer(layer);
		}
		public void setModel(PlateDataModel pdm) {
			model = pdm;
			bgModel = model.getBackground();
		}
		/**
		 * Frees both the plate model and its background and drops the references; the getters
		 * above would then dereference null, so this has to be the last call on the object.
		 */
		public void freeMem() {
			if (model != null) {
				model.freeMem();
				model = null;
			}
			if (bgModel != null) {
				bgModel.freeMem();
				bgModel = null;
			}
		}
		private int                currentLayer = 0;
		private PlateDataModel		model;
		private BackgroundDM	bgModel;
		private float mMin = 0;
		private float mMax = 2000.f;
    	/**
    	 * Requires a non-null background whose signatures have at least three entries. Min and max
    	 * are seeded from bin 2 of well (0,0), then every well's bins from index 2 to the end are
    	 * scanned, so bins 0 and 1 never affect the Y range. If all scanned values lie between 150
    	 * and 1800, the edges become 140 and 1810.
    	 */
    	public CurveData(PlateDataModel m) {
    		model = m;
    		bgModel = model.getBackground();
    		float[] w0sig =bgModel.getBackgroundSignature(0,0);
    		mMin = w0sig[2];
    		mMax = w0sig[2];
    		int rows = bgModel.getRowCount(), cols = bgModel.getColCount();
    		for(int r = 0; r < rows; r++) {
    			for(int c = 0; c < cols; c++) {
    				float wsig[] = bgModel.getBackgroundSignature(r,c);
    				int length = wsig.length;
    				for(int bin=2; bin < length; ++bin){
    					float bv = wsig[bin];
    					if( bv < mMin ) mMin = bv;
    					if( mMax < bv ) mMax = bv;
    				}
    			}
    		}
    	}
    }

	/**
	 * Builds only the split-pane skeleton, the preference link and the undo manager. The grid,
	 * table, tabs and plots come later from initDocument, which createPlateWindow calls after
	 * construction. DO_NOTHING_ON_CLOSE makes setClosed fire an INTERNAL_FRAME_CLOSING event
	 * rather than closing the frame directly.
	 */
	protected BasicPlateWindow(PlateDataModel inPDM) {
		super("",true,true,true,true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		cConstants = SDSConstants.getInstance();

		setBackground(Color.lightGray);
		
		mPlateDataModel = inPDM;
        
        mTabbedPane = new JTabbedPane();
		mTabbedPane.addChangeListener(this);
		
		mainPanel = new SDSSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		leftPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
		rightPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPanel.add(leftPanel, "2");
		mainPanel.add(rightPanel, "1");
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		options = inPDM.getDocumentPreferences();
		// Display-option changes for this document come back through handleDisplayOptionsEvent;
		// hookupDataModelToView registers the same listener again on a new model's preferences.
		options.setDisplayEventListener(this);
		
		mTopTabbedPane = new JTabbedPane();

		rightPanel.add(mTopTabbedPane, "1");
		// The plot tabs stay hidden until the rawdat_img command toggles their visibility in
		// actionPerformed.
		mTopTabbedPane.setVisible(false);
		
		mbSkipRescindOnce = false;
		mUndoManager = new SDSUndoManager(this);
		// The undo manager listens to the model's edits. hookupDataModelToView adds it to a
		// replacement model, and disposeBasicPlateDataModel removes it before the model is freed.
		inPDM.getUndoableEditSupport().addUndoableEditListener(mUndoManager);
		
		BasicPlateWindowUI ui = new BasicPlateWindowUI(this);
		setUI( ui );
	}

    public IClipboardItemConsumer getActivePaste() {
	    return mActivePaste;
	}
    public IClipboardItemProducer getActiveCopy() {
	    return mActiveCopy;
	}
    public IClipboardItemProducer getActiveCut() {
	    return mActiveCut;
	}

    /**
     * Lets a caller suppress the rescind bits of the next batch of clipboard events; the flag
     * clears itself when an event flagged as last is handled.
     */
    public void setSkipFocusRescindOnce(boolean val) {
	    mbSkipRescindOnce = val;
	}
	protected static JFrame getParentFrame() {
		return SDSMain.getInstance();
	}
	
	/**
	 * Creates the Results tab lazily and only once, and only when the model has acquisition data.
	 * Without data and before any creation it returns null, so callers must check for that.
	 */
	protected final SDSSplitPane createResultsPanel() {
		if( mResultPanel == null && mPlateDataModel.hasAcquisitionData() ) {
		    mResultPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
		    mResultPanel.setName("Results");
		    addTabbedPane( mResultPanel );
		}
		return mResultPanel;
	}

	/**
	 * Registering or removing a pane refreshes its toolbar button at once, so the button's enabled
	 * state follows whether a pane is mapped to the key.
	 */
	protected void addTogglePane(String key, java.awt.Component pane) {
		mTogglePanes.put(key, pane);
	    updateTogglePaneButton(key);
	}
	protected void removeTogglePane(String key) {
		mTogglePanes.remove(key);
	    updateTogglePaneButton(key);
	}
	/**
	 * Acts only for the current window and for attributes that SDSControls knows as toggle
	 * buttons. "zoom_img" mirrors the grid's zoom state (unselected when there is no grid); every
	 * other toggle is enabled when a pane is mapped and selected when that pane is visible.
	 */
	protected void updateTogglePaneButton(String attrib) {
	    if( isCurrentWindow() && SDSControls.isToggleButton(attrib) ) {
		    if (attrib.equals("zoom_img")){
			    if (this.mPlateGrid != null)
			    	SDSControls.setToolButtonSelected("zoom_img", mPlateGrid.isZoomed());
			    else
			    	SDSControls.setToolButtonSelected("zoom_img", false);
		    } else {
			    Component c = (Component)mTogglePanes.get(attrib);
			    SDSControls.setToolButtonEnabled(attrib, c != null);
			    SDSControls.setToolButtonSelected(attrib, c != null && c.isVisible());
		    }
		}
	}
	/**
	 * Refreshes every toggle button known to SDSControls, not only those registered in
	 * mTogglePanes, so unmapped buttons end up disabled.
	 */
	protected void updateTogglePaneToolbar() {
	    java.util.Enumeration attribs = SDSControls.getToggleButtonAttribList();
	    while( attribs.hasMoreElements() ) {
		    String attrib = (String)attribs.nextElement();
		    updateTogglePaneButton(attrib);
	    }
	}

	/**
	 * Used by lockUI and unlockUI to pause and resume table refreshes; it does nothing before
	 * initDocument has created the table.
	 */
	public void setHoldTableUpdates(boolean flag) {
		if(table != null) 
			((PlateTableModel)table.getModel()).setHoldRefresh(flag);
	}
	
	/**
	 * Does nothing unless the model has raw data. Otherwise it rebuilds the plot tabs from
	 * scratch: a Raw Data Plot tab, then a Calibration Data tab holding the background plot and
	 * the pure-dye panel. Existing tabs are removed first because this runs again from
	 * hookupDataModelToView, setModel and docActivated.
	 */
	protected void createViews() {
		if (mPlateDataModel.hasRawData() ) {
			if (mTopTabbedPane.getTabCount() > 0 ) 
				mTopTabbedPane.removeAll();

			//*** create raw data pane
			mRawDataPane = createRawDataView();
			// getGrapher reads the field on each call, so the panel still reaches the grapher
			// after createRawDataView replaces it.
			SDSRawDataResultsPanel rdp = new SDSRawDataResultsPanel(this,mTopTabbedPane, new BorderLayout() ) {
				public BGrapher getGrapher() {
					return mRawDataGrapher;
				}
			};
			rdp.addStandardResultMenus();
			rdp.add(mRawDataPane,BorderLayout.CENTER);
			rdp.setName( "Raw Data Plot" );
			
			rdp.setBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED));			

			addTopTabbedPane( rdp );
			rdp.setHelpIndex( SDSHelpConstants.cRawDataPlotHelp );
			rdp.setHelpMargin(-1, 1);
			
			//** Calibration Data Panel
			calibPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
			calibPanel.setName(CALIBRATION);
			calibPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			addTopTabbedPane(calibPanel);			
			// Sets the data model on the shared background grapher before the panel that displays
			// it is built; the grapher is a final field and already exists.
			updateBackgroundView();

			// create background plot pane
			JComponent c = new SDSRawDataResultsPanel(this,mTopTabbedPane, new BorderLayout() ) {
				public BGrapher getGrapher() {
					return mBackgroundGrapher;
				}
			};
			// mBackgroundGrapher is one final instance reused on every rebuild, so mouse listeners
			// left by panels from earlier rebuilds are removed before the new panel is attached;
			// otherwise each rebuild would stack another handler.
			java.awt.event.MouseListener[] oldListeners = mBackgroundGrapher.getMouseListeners();
			for (int i = 0; i < oldListeners.length; i++) {
				if (oldListeners[i] instanceof SDSResultsPanel)
					mBackgroundGrapher.removeMouseListener(oldListeners[i]);
			}
			mBackgroundGrapher.addMouseListener( (SDSResultsPanel)c );
			((SDSResultsPanel)c).addStandardResultMenus();
			c.setName( "Background Plot" );
			c.setBorder(new TitledBorder( new BevelBorder(BevelBorder.RAISED), c.getName(),
						TitledBorder.LEFT, TitledBorder.TOP));
			c.add(createBackgroundView(), BorderLayout.CENTER);
			calibPanel.add(c, "1"); 
			((SDSResultsPanel)c).setHelpIndex(SDSHelpConstants.cBackgroundPlotHelp); 
			((SDSResultsPanel)c).setHelpMargin(3, 10); 


			// create Pure Dye pane
			c = new SDSRawDataResultsPanel(this, mTopTabbedPane, new BorderLayout() );
			((SDSResultsPanel)c).addStandardResultMenus();
			c.setName( "Pure Dyes");
			c.setBorder(new TitledBorder( new BevelBorder(BevelBorder.RAISED), c.getName(),
						TitledBorder.LEFT, TitledBorder.TOP));

			c.add(createPureDyeView(),BorderLayout.CENTER);
			calibPanel.add(c, "1");
			((SDSResultsPanel)c).setHelpIndex(SDSHelpConstants.cPureDyesPlotHelp);
			((SDSResultsPanel)c).setHelpMargin(3, 10);
			// Must come after createPureDyeView, which is where mPureDyePanel is assigned.
			updatePureDyeView();
			// Multi-plate RQ documents get no toolbar toggle for the plot tabs.
			if (!(mPlateDataModel instanceof RQMultiPlateDataModel)) 
				addTogglePane("rawdat_img", mTopTabbedPane);
		}
	}
	/**
	 * Builds the raw-data grapher on the plate model itself. For real-time runs it also builds a
	 * temperature-over-time graph and stacks both in a vertical split pane, which is what gets
	 * returned. Otherwise the grapher alone is returned and the model's time stamp is reset to 0.
	 */
	protected JComponent createRawDataView() {
		mRawDataGrapher = new BGrapher();
		JComponent returnPanel = mRawDataGrapher;
		ICurveFamilyDataModel cfdm = mPlateDataModel;
		mRawDataGrapher.setCurveFamilyDataModel(cfdm);

		mRawDataGrapher.setXAxisLegend("Bin");
		mRawDataGrapher.setYAxisLegend("Amplitude");
		mRawDataGrapher.setTitle("Raw Data Plot");
		mRawDataGrapher.setGraphMarginLeft(50);
	
		mRawDataGrapher.setPreferredSize(new Dimension(200,200));
		mRawDataGrapher.setMinimumSize(new Dimension(100, 80));
		mRawDataGrapher.setSize(new Dimension(100,200));
		// When the preferences still hold defaults, the grapher's edges and titles are copied into
		// them so the display settings dialog starts from what is actually shown.
		if (options.hasDefaultData())
			updateAxesValues(mRawDataGrapher, "Raw Data Plot");
		
		if( mPlateDataModel.isRealTimeRun() ) {
			// only create the graph if there are readings to graph.
			cfdm = mPlateDataModel.getTimePlotDataModel();
			mTempGraph = new BGrapherWithLine(true);
			mTempGraph.setXAxisLegend("Time");
			mTempGraph.setYAxisLegend("Temperature (C)");
			mTempGraph.setLineDraw(true);
			mTempGraph.setPointDraw(true);
			mTempGraph.setMarkerSize(0);
			mTempGraph.setGraphMarginLeft(25);
			
			mTempGraph.setGridDeltaX(1200);
			
			// Dragging the time bar on this graph reaches handleGraphBarEvent, which moves the
			// raw-data plot to that time stamp.
			mTempGraph.addGraphBarEventListener(this);
			mTempGraph.setCurveFamilyDataModel(cfdm);
			mTempGraph.setSize(new Dimension(100,80));
			mTempGraph.setPreferredSize(new Dimension(100,80));
			mTempGraph.setMinimumSize(new Dimension(100,80));
			returnPanel = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
			((SDSSplitPane)returnPanel).add(mRawDataGrapher, "1");
			((SDSSplitPane)returnPanel).add(mTempGraph, "2");

			// Starts the time bar halfway through the time range: edges 0 and 7200 put the bar at
			// 3600.
			setTimeStamp((int)(cfdm.getCurveFamilyEdgeLeft() + 
			        (cfdm.getCurveFamilyEdgeRight() - cfdm.getCurveFamilyEdgeLeft())/2));
		} else {
			mPlateDataModel.setCurrentTimeStamp(0);
		}
		return returnPanel;
    }
	/**
	 * Final and created with the window, so updateBackgroundView and createViews can use it before
	 * createBackgroundView has set it up.
	 */
	protected final BGrapher mBackgroundGrapher = new BGrapher();
	/**
	 * The Y range is fixed at 0..2000 with auto-scale off, unless default preferences replace it
	 * through updateAxesValues.
	 */
	protected JComponent createBackgroundView(){
		mBackgroundGrapher.setTitle("Background Plot");
		mBackgroundGrapher.setXAxisLegend("Bin");
		mBackgroundGrapher.setYAxisLegend("Amplitude");
		mBackgroundGrapher.setAutoScaleY(false);
		mBackgroundGrapher.setCurveEdgeBottom(0.f);
		mBackgroundGrapher.setCurveEdgeTop(2000.f);
		mBackgroundGrapher.setGraphMarginLeft(35);
		if (options.hasDefaultData())
			updateAxesValues(mBackgroundGrapher, "Background Plot");
    	return mBackgroundGrapher;
    }

    protected PureDyePanel mPureDyePanel;
	protected JComponent createPureDyeView(){
	    mPureDyePanel = new PureDyePanel();
    	return mPureDyePanel;
    }
	/**
	 * With no background, an empty adapter is installed instead of CurveData, so the grapher
	 * always has a non-null curve model and CurveData's constructor is never run without a
	 * background.
	 */
	protected void updateBackgroundView() {
	    BackgroundDM bdm = mPlateDataModel.getBackground();
	    ICurveFamilyDataModel cfdm 
	        = bdm != null ? (ICurveFamilyDataModel)(new CurveData(mPlateDataModel)) : new ICurveFamilyAdapter();
	    mBackgroundGrapher.setCurveFamilyDataModel( cfdm );
	}

    /**
     * Requires createPureDyeView to have run first; it passes the model's current pure dyes,
     * possibly null, to the panel.
     */
    protected void updatePureDyeView() {
        PureDyeDM pddm = mPlateDataModel.getPureDyes();
        mPureDyePanel.setPureDyeDM(mPlateDataModel.getPureDyes());        
    }

	/**
	 * Loads a calibration component from the specified file
	 * @param f The file to be loaded
	 * @return The SDSDoc object representing this file; null if init fails
	 */
	protected SDS2MainComponent loadCalibrationComponent(File f) {
		// Returns null for a null path or a directory, for a file that fails the format check
		// (after an error dialog), and for an IOException (after an error dialog). The chooser's
		// directory moves to the file's parent before loading, so the next dialog opens there.
		SDS2MainComponent sdsDoc = null;
		
		if( f == null || f.isDirectory() ) {
			return null;
		}
		
		fileChooser.setCurrentDirectory( new File( f.getParent() ) );
		
		try {
			PlateDataModel pdm = null;
			boolean wasImported = false;

			if( SDS2MainComponent.fileIsCompliant(f) )
			{
				// Create document from SDS file
				sdsDoc = new SDS2MainComponent(SDS2MainComponent.CALIBRATION_SIGNATURE);
				sdsDoc.loadFile(f);
			}
			else 
			{
				// Unknown file type or compound doc file
				JOptionPane.showMessageDialog(getParentFrame(), f.getName() + " is not a valid SDS file."
											, SDSMain.getApplicationNameAndVersion()
											, JOptionPane.ERROR_MESSAGE
											);
			}
		} catch( IOException ioe ) {
			JOptionPane.showMessageDialog(getParentFrame(), "The following error occured while attempting to open " + f.getName() + ": \n" + ioe,"File Error",JOptionPane.ERROR_MESSAGE);
		}
		
		return sdsDoc;
	} // end loadCalibrationComponent()
	
	/**
	 * Lets the user pick a calibrated SDS file and replaces the model's current background and
	 * pure dyes with those it holds. Geometry mismatches, missing calibration, missing both parts,
	 * or missing dyes abort with an error and return false. Tag and serial-number mismatches only
	 * collect warnings and still load the data. Returns true only after the substitution.
	 */
	public boolean doOverrideCalibration() {
		fileChooser.setDialogTitle("Substitute Calibration From SDS File");
		int response = fileChooser.showOpenDialog(getParent());
		if( response == JFileChooser.APPROVE_OPTION ) {
			// Load and validate the data file
			File f = fileChooser.getSelectedFile();
			SDS2MainComponent sdsDoc = loadCalibrationComponent( f );
			
			if( sdsDoc != null ) {
				// Extract the calibration data
				byte[] calibrationData = sdsDoc.getCalibrationByteArray();
				
				if( calibrationData == null ) {
					JOptionPane.showMessageDialog( getParentFrame(), "This file does not contain any calibration information."
												 , "Error substituting calibration"
												 , JOptionPane.ERROR_MESSAGE
												 );
					return false;
				}
				
				// Extract the background and pure dyes from the calibration data.  If either contains
				// an unexpected or missing value then abort the substitution.
				PlateDataModel pdm = getModel();
				CalibrationDM theCal = new CalibrationDM( calibrationData, false );

				// Get the background
				BackgroundDM bdm = theCal.getBackground();
				// The background must match the plate in both row and column counts; a null
				// background passes this check and is handled below.
				if( 
					bdm != null && 
					(bdm.getRowCount() != pdm.getRowCount() || bdm.getColCount() != pdm.getColCount())
					) {
					JOptionPane.showMessageDialog( getParentFrame(), "Could not import the calibration from this file because its plate geometry is not compatible."
												 , "Error overriding calibration"
												 , JOptionPane.ERROR_MESSAGE
												 );
					return false;						
				}
				
				// Get the pure dyes
				PureDyeDM pddm = theCal.getPureDyes();
				// Only the row count of the pure dyes is compared with the plate.
				if( pddm != null && pddm.getRowCount() != pdm.getRowCount() ) {
					JOptionPane.showMessageDialog( getParentFrame(), "Could not import the calibration from this file because its plate geometry is not compatible."
												 , "Error overriding calibration"
												 , JOptionPane.ERROR_MESSAGE
												 );
					return false;						
				}				
				
				if( bdm == null && pddm == null ) {
					JOptionPane.showMessageDialog( getParentFrame(), "This file does not contain background or pure dye calibration data."
												 , "Error overriding calibration"
												 , JOptionPane.ERROR_MESSAGE
												 );
					return false;									
				}
				
				// Ensure that the calibration contains all the dyes we need.  If a needed
				// dye is missing then we can't continue.
				Vector missingDyes = pdm.calcDyesMissingFromCalibration( pddm );
				if( missingDyes.size() > 0 ) {
					StringBuffer msg = new StringBuffer( "The calibration from this file is unsuitable because it does not contain the following dyes:\n");
					Enumeration md = missingDyes.elements();
					while( md.hasMoreElements() ) {
						msg.append( "\n\t- " ); msg.append( (String)md.nextElement() );
					}
					
					JOptionPane.showMessageDialog( getParentFrame(), msg.toString()
												 , "Error overriding calibration"
												 , JOptionPane.ERROR_MESSAGE
												 );			
					return false;
				}
				
				// At this point we know we have no missing dyes, but now we may have
				// collisions with instrument tags or serial numbers.  We've already validated the plate geometry.
				boolean warning = false;

				int plateFormatTag = pdm.getPlateFormatTag();
				int plateInstrumentTag = pdm.getInstrumentTag();
				long plateSerialNum = pdm.getInstrumentSerialNumber();
				String plateSerialNumStr = pdm.getInstrumentSerialNumberString();

				StringBuffer warningMsg = new StringBuffer("The calibration was loaded, but it may yield invalid results because:\n\n");
				
				// Check the background
				if( bdm == null ) {
					warning = true;
					warningMsg.append("* It does not contain background data\n");
				} else {
					// Check format tag
					if( bdm.getPlateFormatTag() != plateFormatTag ) {
						warning = true;
						warningMsg.append("* The plate format tag of the background does not match\n");
					}
				
					// Check instrument tag, if available
					if( plateInstrumentTag != 0 && bdm.getInstrumentTag() != 0 && bdm.getInstrumentTag() != plateInstrumentTag ) {
						warning = true;
						warningMsg.append("* The instrument tag of the background does not match\n");
					}	
				}
				
				// Check the pure dyes
				if( pddm == null ) {
					warning = true;
					warningMsg.append("* It does not contain pure dye data\n");					
				} else {
					// Check format tag
					if( pddm.getPlateFormatTag() != plateFormatTag ) {
						warning = true;
						warningMsg.append("* The plate format tag of the pure dyes does not match\n");
					}
				
					// Check instrument tag, if available
					if( plateInstrumentTag != 0 && pddm.getInstrumentTag() != 0 && pddm.getInstrumentTag() != plateInstrumentTag ) {
						warning = true;
						warningMsg.append("* The instrument tag of the pure dyes does not match\n");
					}		
				}
				
				// Check the integer serial number
				if( plateSerialNum != 0 ) {
					// Check it against the serial number of the background and pure dyes, if available
					long bdmSerialNum = bdm != null ? bdm.getInstrumentSerialNumber() : 0;
					if( bdmSerialNum != 0 && bdmSerialNum != plateSerialNum ) {
						warning = true;
						warningMsg.append("* The instrument serial number for the background does not match\n");								
					}
					
					long pddmSerialNum = pddm != null ? pddm.getInstrumentSerialNumber() : 0;
					if( pddmSerialNum != 0 && pddmSerialNum != plateSerialNum ) {
						warning = true;
						warningMsg.append("* The instrument serial number for the pure dyes does not match\n");								
					}
				}					

				// Check the instrument serial number string
				if( !plateSerialNumStr.equals("") ) {
					// Check it against the serial number of the background and pure dyes, if available
					String bdmSerialNumStr = bdm != null ? bdm.getInstrumentSerialString() : "";
					if( !bdmSerialNumStr.equals("") && 
						!bdmSerialNumStr.equals(plateSerialNumStr) 
						) {
						warning = true;
						warningMsg.append("* The instrument serial number string for the background does not match\n");	
					}
					String pddmSerialNumStr = pddm != null ? pddm.getInstrumentSerialString() : "";
					if( 
						!pddmSerialNumStr.equals("") && 
						!pddmSerialNumStr.equals(plateSerialNumStr) 
						) {
						warning = true;
						warningMsg.append("* The instrument serial number string for the pure dyes does not match\n");							
					}
				}				
			
				// Finally, we have all the data we need; replace it in the model and refresh the views
				pdm.setCurrentBackground( bdm );
				pdm.setCurrentPureDyes( pddm );
				updateBackgroundView();
				updatePureDyeView();
				
				if( warning ) {
					JOptionPane.showMessageDialog( getParentFrame(), warningMsg.toString()
												 , "Calibration loaded"
												 , JOptionPane.WARNING_MESSAGE
												 );
				}				
							
				// This notice is shown after every successful substitution, after the warning
				// dialog when one applies.
				JOptionPane.showMessageDialog( getParentFrame(), "The calibration is loaded temporarily and will not be saved.\nTo return to the original calibration, uncheck the \"Substitute Calibration\" item in the Analysis menu.",
											"Calibration loaded", JOptionPane.PLAIN_MESSAGE
											);
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Copies the model's actual background and pure dyes back over the current ones and refreshes
	 * both calibration views.
	 */
	public void restoreOriginalCalibration() {
		PlateDataModel pdm = getModel();
		pdm.setCurrentBackground( pdm.getActualBackground() );
		pdm.setCurrentPureDyes( pdm.getActualPureDyes() );
		
		updateBackgroundView();
		updatePureDyeView();			
	}

	/**
	 * Swaps in a new model. With acquisition data it builds the plot views if they were never
	 * created, or else points the existing raw, background and pure-dye views at the new model.
	 * Without acquisition data the views are left untouched.
	 */
	public void setModel(PlateDataModel pdm) {
		mPlateDataModel = pdm;
		if ( pdm.hasAcquisitionData() ) {
			if (mRawDataPane == null) {
				createViews();
			} else {
				ICurveFamilyDataModel cfdm = mPlateDataModel;
				mRawDataGrapher.setCurveFamilyDataModel( cfdm );
				mRawDataGrapher.repaint();
			    
				updateBackgroundView();
				mPureDyePanel.setPureDyeDM(pdm.getPureDyes());
			}
		}
	}
	public PlateDataModel getModel() {
		return mPlateDataModel;
	}
	
	/**
	 * Detaches the model from the workspace and frees it; singleRunEnd calls this before switching
	 * to the reloaded model.
	 */
	public void dataModelLosingScope() {
		SDSMain.getWorkspace().detachDataModel(mPlateDataModel);
		disposeBasicPlateDataModel();
	}

	/**
	 * Rebinds every view to the current mPlateDataModel after it has been replaced: workspace
	 * attachment, preferences listener, undo listener, grid wells, well-selection model, table
	 * model in both directions, plot views and well listeners. The grid, table and selection model
	 * must already exist, so initDocument has to have run.
	 */
	public void hookupDataModelToView() {
		SDSMain.getWorkspace().attachDataModel(mPlateDataModel);
		options = mPlateDataModel.getDocumentPreferences();
		options.setDisplayEventListener(this);
		mPlateDataModel.getUndoableEditSupport().addUndoableEditListener(mUndoManager);
		mPlateGrid.setWellsAndRenderer(	mPlateDataModel.getWellArray()
							, mPlateGrid.getWellRenderer()
							, true
							);
		mWellSelectionDataModel.setPlateModel(mPlateDataModel);
		((PlateTableModel)table.getModel()).setPlateDataModel(mPlateDataModel);
		mPlateDataModel.setTableModel((PlateTableModel)table.getModel());
		createViews();
		registerWellDataModelListeners();
	}
	
	// puts the document into read-only mode before a run
	public void lockStateBeforeRun() {
	    // Requires a saved file. The document becomes read-only, the undo queue is cleared, and
	    // the file path is stored in mPlateFileName before mSDSFile is cleared, so hasSavedSDSFile
	    // reports false during the run.
	    mPlateGrid.setEditable( false );
		String str = super.getTitle();
		super.setTitle(str + " (Read-only)");
		this.getParent().repaint();
		mPlateDataModel.setDocumentLocked(true);
		mPlateDataModel.getUndoableEditSupport().clearUndoQueue();
		updateMenus();
		mPlateFileName="";
		mPlateFileName=mSDSFile.getAbsolutePath();
		mSDSFile = null;
	}
	/**
	 * Identity comparison: true only when the workspace's current document model is this window's
	 * model object.
	 */
	public boolean isCurrentWindow() {
	    if( SDSMain.getWorkspace().getPlateDataModelOfCurrentDocument() == getModel() ) 
	        return true;
	    return false;
	}
	/**
	 * Reopens the run's file into a new model and copies over the well selection and the database
	 * origin, URL and barcode. Then it disposes the old model and finishes with endRun. Database
	 * documents pass a null file so no file is attached. If the file cannot be reopened, the
	 * window is closed silently.
	 */
	public void singleRunEnd(int completeVal){
	    mPlateGrid.setEditable( true );
		File f = new File( mPlateFileName );
		PlateDataModel pdw = SDSMain.getWorkspace().doGetPlateDMFromFile(f);
		if (pdw != null) {
		IPlateGridWell[] sWells = mPlateDataModel.getSelectedWells();
		for (int i = 0; i < sWells.length; i++) {
			WellBinDataModel newWell = pdw.getWellBinDataModel(sWells[i].getRow(), sWells[i].getCol());
			if (newWell != null)
				newWell.setSelected(true);
		}
		pdw.setFromDatabase(mPlateDataModel.isFromDatabase());
		if (pdw.isFromDatabase()) {
			pdw.setDatabaseURL(mPlateDataModel.getDatabaseURL());
			pdw.setOriginalBarcode(mPlateDataModel.getOriginalBarcode());
		}
		}
		dataModelLosingScope();
		if(pdw != null){
			mPlateDataModel = pdw;
			// isFromDatabase reads getModel(), which is already the new model whose flag was
			// copied from the old one above.
			if (this.isFromDatabase()){
				endRun(null);
			}
			else{
				endRun(f);	
			}
		}else{
		    SDSMain.getWorkspace().doCloseSilent(this);
		}
	}
	/**
	 * Rebinds the views to the reloaded model, unlocks it, attaches the file (titling the window
	 * from it) and clears the modified flag. Database documents with no file are titled by
	 * barcode. With a database, the current user is recorded as owner before the file lock is
	 * taken again.
	 */
	public void endRun(File f){
		hookupDataModelToView();
		mPlateDataModel.setDocumentLocked(false);
		SDSMain.getWorkspace().getInstrumentStateManager();
		SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(1);
		setSDSFile(f);
		if (f == null)
			setTitle(mPlateDataModel.getBarcode());
		if (SDSMain.runningAgainstDB()) {
			if (UserAccessManager.getCurrentUser() != null)
				mPlateDataModel.setOwner(UserAccessManager.getCurrentUser().getUserName());
		}
		mPlateDataModel.setModified(false);
		this.getParent().repaint();
		leftPanel.validate();
		leftPanel.repaint();
		SDSControls.lockFile(getSDSFile());
		updateMenus();
		
	}
	/**
	 * After a database save the window no longer refers to a file and is titled by the plate
	 * barcode.
	 */
	public void endDBSave() {
		this.setSDSFile(null);
		this.setTitle(mPlateDataModel.getBarcode());
		updateMenus();
	}
	
	
	/**
	 * The order matters: the grid comes first because createWellSelectionDataModel reads
	 * getPlateGrid, and the table must exist before the table-selection listener and the toggle
	 * panes refer to it. The setup and instrument tabs are added before createViews, and well
	 * listeners are registered last, once grid and table model exist.
	 */
	protected void initDocument() {
		JComponent plateGridPane = createPlateGrid();
		mWellSelectionDataModel = createWellSelectionDataModel();
        mWellSelectionDataModel.refreshSelection();
        mWellSelectionDataModel.addClipboardOpListener(this);
        table = new PlateTable(mPlateDataModel.getTableModel());
    	table.setAutoResizeMode(table.AUTO_RESIZE_ALL_COLUMNS);
        TableColumn positionColumn = table.getColumn("Position");
        if (positionColumn != null)
		    positionColumn.setMaxWidth(50);
		table.getTableHeader().setReorderingAllowed(false);
		
		final PlateTable thisTable = table;
		final BasicPlateWindow thisWindow = this;
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
				    	// Ignores selections that are still being adjusted and selections the
				    	// table marks as silent. The table is passed to dataChanged, and
				    	// handlePlateGridEvent does not copy selection back to the table for
				    	// events whose source is the table, which keeps the two from echoing each
				    	// other.
				    	if (!e.getValueIsAdjusting()) {
				    	    if( mPlateGrid != null && !thisTable.isSilentSelection() ) {
						    IPlateGridWell[] selWells = thisTable.getSelectedWells();
						    mPlateDataModel.selectWells(selWells, true);
						    mPlateGrid.synchronizeWellSelection();
						    mPlateGrid.dataChanged(thisTable);
						    mPlateGrid.repaint();					        
				    	    }
						}
					}
				}
		);
		mPlateGrid.addPlateGridEventListener(this);
			
		leftPanel.add(plateGridPane, "2");
		mTableContainer = new SDSResultsPanel(this, new BorderLayout());
		// Context menu of the results table, with "Hide Pane" and "Display Settings..." separated
		// by a divider.
		mTableContainer.addCSMenuItem("Hide Pane", null, 0);
		mTableContainer.addCSSeparator();
		mTableContainer.addCSMenuItem("Display Settings...", null, 2);
		mTableContainer.add( table.getScrollPane(), BorderLayout.CENTER );
		mTableContainer.setName("Results Table");
		table.addMouseListener(mTableContainer);
		leftPanel.add(mTableContainer, "1");
		addTogglePane("grid_img", plateGridPane);
		addTogglePane("table_img", mTableContainer);
		updateTogglePaneToolbar();

		addTabbedPane(createSetupPanel());
		JComponent instPanel = getInstrumentPanel();
		if( instPanel != null )
		    addTabbedPane(instPanel);
		createViews();
		rightPanel.add(mTabbedPane, "1");
		registerWellDataModelListeners();

	} //End of method initDocument()

	public void instStateChanged( int state ) {}

	/**
	 * True only when the workspace's instrument state manager records this window as the
	 * instrument owner.
	 */
	public boolean isConnected() {
	    if( SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this )
	        return true;
	    return false;
	}
	// Enables and disables the menus depending on permissions and whether
    //  the current window is active in the SDS UI.
	public void updateMenus() {
		// Works only for the current window. It first disables everything, then enables items by
		// state. Locked documents get no page setup, print, export, save, find, display, inspector
		// or clipboard items. Unlocked documents get saves according to database mode and
		// privileges. Undo, redo, toggles and instrument controls are refreshed in every case.
		if( isCurrentWindow() ) {
			disableAllMenus();
			if( getModel() == null ) 
				return;
			if(!isLocked()) {
				SDSControls.enableMenu("file_pagesetup");
				SDSControls.enableMenu("file_printrpt");
			}	
			SDSControls.enableMenu("zoom_img");
			SDSControls.setToolButtonEnabled("zoom_img", true);
			
			updateInstrumentControlStatus();
			SDSControls.enableMenu("tool_docinfo");
			SDSControls.enableMenu("file_close");
			if (isLocked()) {
				enableExport(false);
			} else {
				enableExport(true);
				if( SDSMain.runningAgainstDB() ){
					// if user is in DB user mode, determine if user has the save permission
					boolean access = Privilege.doIHaveAccess(9);
					if(access){
						if(supportedDatabaseDocumentType()){
							SDSControls.enableMenu("file_savedocdb");
							SDSControls.enableMenu("file_savetemplatedb");
						}
						SDSControls.enableMenu("file_saveas");
						SDSControls.enableMenu("file_save");
					}else{
						/*
						*if ThisDocument is from current db and its barcode 
						* does not change , then it's ok to "save" document
						*/
						if(isFromDatabase() 
						   && mPlateDataModel.isFromCurrentDatabase()
						   && !mPlateDataModel.isTemplate() 
							&& (mPlateDataModel.getBarcode().equals(mPlateDataModel.getOriginalBarcode())))
						{
							SDSControls.enableMenu("file_savedocdb");
						}else 
							SDSControls.enableMenu("file_save");
						
					}
				}
				else { 
					// file system only situation, enable save and save as
					SDSControls.enableMenu("file_saveas");
					SDSControls.enableMenu("file_save");
				}
                SDSControls.enableMenu("edit_find");
                SDSControls.enableMenu("view_display");
                SDSControls.enableMenu("insp_img");
                setClipboardMenuOptions();
				if (Privilege.doIHaveAccess("file_import")) {
					SDSControls.enableMenu("file_import");
				}
			}
			updateTogglePaneToolbar();
			refreshUndoRedoMenu();
			this.updateOmitWellMenu();
		}
		
	}
    /**
     * Returns false if RQMultiPlateDataModel
     * @return false if RQMultiPlateDataModel
     */
	public boolean supportedDatabaseDocumentType(){
		if (mPlateDataModel instanceof RQMultiPlateDataModel) {
			return false;
		}
		else
			return true;
	}
	
	

	/**
	 * Baseline for updateMenus and docInactivated: every document-related menu is disabled and the
	 * calibration-override check mark is cleared, so a window that becomes inactive leaves no
	 * stale items enabled.
	 */
	public final void disableAllMenus(){
		SDSControls.disableMenu("file_close");
		SDSControls.disableMenu("file_save");
		SDSControls.disableMenu("file_saveas");
		SDSControls.disableMenu("file_add");
        SDSControls.disableMenu("file_import");
        SDSControls.disableMenu("file_export");
		SDSControls.disableMenu("file_pagesetup");
		SDSControls.disableMenu("file_printrpt");
		SDSControls.disableMenu("file_savedocdb");
		SDSControls.disableMenu("file_saveresultsdb");
		SDSControls.disableMenu("file_savetemplatedb");
		SDSControls.disableMenu("tool_docinfo");

		SDSControls.disableMenu("edit_find");
		SDSControls.disableMenu("edit_filldn");
		SDSControls.disableMenu("edit_fillrt");
		SDSControls.disableMenu("view_display");

		SDSControls.disableMenu("insp_img");
		SDSControls.disableMenu("pltlst_img");
		SDSControls.disableMenu("zoom_img");
		SDSControls.setToolButtonEnabled("zoom_img", false);

		SDSControls.disableMenu("anly_anly");
		SDSControls.disableMenu("anly_opt");
		SDSControls.disableMenu("anly_omit");
		SDSControls.disableMenu("anly_adv");
		SDSControls.disableMenu("anly_adv_calovr");
		SDSControls.setState("anly_adv_calovr", false);
		SDSControls.disableMenu("anly_extbg");
		SDSControls.disableMenu("anly_extdye");
		
		SDSControls.disableMenu("edit_undo");
		SDSControls.disableMenu("edit_redo");
		SDSControls.disableMenu("edit_cut");
		SDSControls.disableMenu("edit_copy");
		SDSControls.disableMenu("edit_paste");

		SDSControls.disableMenu("instr_eject");
		SDSControls.disableMenu("instr_disconnect");
		SDSControls.disableMenu("instr_stop");
		SDSControls.disableMenu("instr_start");
		SDSControls.disableMenu("instr_sendto");
		SDSControls.disableMenu("instr_platerd");
		SDSControls.disableMenu("instr_prerd");
		SDSControls.disableMenu("instr_postrd");
		SDSControls.disableMenu("instr_platerd");
		enableExport(false);
		SDSControls.disableMenu("file_import");
		updateTogglePaneToolbar();
	}
	/**
	 * Always disables the omit-wells item here; handlePlateGridEvent and updateMenus call this
	 * after selection changes.
	 */
	public void updateOmitWellMenu() {
		SDSControls.disableMenu("anly_omit");
	}
	/**
	 * "Setup Table" is always offered. Templates never offer any spectra. Other documents offer
	 * raw spectra only with acquisition data, pure spectra only with actual pure dyes, and
	 * background spectra only with a background.
	 */
	public void updateExportItems(){
		fileChooser.addExportableItem("Setup Table");
		if( !isTemplate() ) {
			if (mPlateDataModel.hasAcquisitionData())
				fileChooser.addExportableItem("Raw Spectra",false);
			else
				fileChooser.removeExportableItem("Raw Spectra");
			if( mPlateDataModel.getActualPureDyes() != null )
				fileChooser.addExportableItem("Pure Spectra");
			else
				fileChooser.removeExportableItem("Pure Spectra");
			if( mPlateDataModel.getBackground() != null )
				fileChooser.addExportableItem("Background Spectra");
			else
				fileChooser.removeExportableItem("Background Spectra");
		} else {
			fileChooser.removeExportableItem("Raw Spectra");
			fileChooser.removeExportableItem("Pure Spectra");
			fileChooser.removeExportableItem("Background Spectra");
		}
	}
	/**
	 * Both items are disabled, and show the padded "Can't" texts, when the document is locked or
	 * there is no model, even if the undo manager still holds edits.
	 */
	public void refreshUndoRedoMenu(){
		if(mUndoManager.canUndo() && mPlateDataModel != null && !mPlateDataModel.isDocumentLocked()){
			SDSControls.enableMenu("edit_undo");
			SDSControls.setMenuText( 
				"edit_undo"
				, mUndoManager.getUndoPresentationName()
			);
		}else{
			SDSControls.disableMenu("edit_undo");
			
			SDSControls.setMenuText(
				"edit_undo"
				, CANT_UNDO
			);
		}
		if(mUndoManager.canRedo() && mPlateDataModel != null && !mPlateDataModel.isDocumentLocked()){
			SDSControls.enableMenu("edit_redo");
			SDSControls.setMenuText(  
				"edit_redo"
				, mUndoManager.getRedoPresentationName()
			);
		}else{
			SDSControls.disableMenu("edit_redo");
			SDSControls.setMenuText(  
				"edit_redo"
				, CANT_REDO
			);
		}
	}

	protected WellSelectionInspectorDM createWellSelectionDataModel() {
		return new WellSelectionInspectorDM( mPlateDataModel, getPlateGrid() );
	}
	protected WellSelectionInspectorDM getWellSelectionDataModel() {
	    return mWellSelectionDataModel;
	}
	
	/**
	 * The base version ignores the model and returns a plain renderer.
	 */
	protected CSetupGridWellRenderer createNewWellRenderer(PlateDataModel pdm) {
		return new CSetupGridWellRenderer();
	}
	/**
	 * A 384-well plate (such as 16 x 24) gets 22-pixel cells with no maximum set here; any other
	 * size, such as 8 x 12 = 96, gets 35-pixel cells that may grow to 40.
	 */
	protected JComponent createPlateGrid() {
		Dimension niceDimension = new Dimension(300,200);
		wellRdr = createNewWellRenderer(mPlateDataModel);
		WellBinDataModel[][] grid = mPlateDataModel.getWellArray();
		if (mPlateDataModel.getRowCount()*mPlateDataModel.getColCount() != 384) {
			wellRdr.setMinCellWidth(35);
			wellRdr.setMinCellHeight(35);
			wellRdr.setMaxCellWidth(40);
			wellRdr.setMaxCellHeight(40);
			wellRdr.setCellWidth(35);
			wellRdr.setCellHeight(35);
		} else {
			wellRdr.setMinCellWidth(22);
			wellRdr.setMinCellHeight(22);
			wellRdr.setCellWidth(22);
			wellRdr.setCellHeight(22);
		}
		mPlateGrid = new PlateGrid(grid,wellRdr);
		mPlateGrid.setPreferredSize(niceDimension);
		mPlateGrid.setMinimumSize(niceDimension);
		wellRdr.setPlateGrid(mPlateGrid);
		return mPlateGrid;
	}
	protected SDSSplitPane createSetupPanel() {
		SDSSplitPane p = new SDSSplitPane(JSplitPane.VERTICAL_SPLIT);
		p.setName("Setup");
		return p;
	}
	
	/**
	 * Registered on the bottom tab pane but does nothing here.
	 */
	public void stateChanged(ChangeEvent changeevent)  {
	}

	protected void addTabbedPane(JComponent pane) {
		mTabbedPane.add(pane);
	}
	protected void removeTabbedPane(JComponent pane) {
		mTabbedPane.remove(pane);
	}

	protected void addTopTabbedPane(JComponent pane) {
	    mTopTabbedPane.add(pane);
	}

	public PlateGrid getPlateGrid() {
		return mPlateGrid;
	}

	public boolean isGridVisible(){
		if(mTabbedPane.getSelectedComponent() == mGridPanel)
			return true;
		return false;
	}

	/**
	 * Reads the file on a background thread so the caller returns at once. An IOException shows an
	 * error, after which the null model produces a second dialog. On success the given background
	 * and pure dyes are attached and the matching window is shown. A null file starts nothing.
	 */
	public static void createPlateWindow(	File f
										,   int assayTag
										, 	BackgroundDM background
										, 	PureDyeDM    pureDyes
										,  boolean emulate163
										) {
		if( f != null ) {
			Thread reader = new Thread() {
				public void run() {
					PlateDataModel pdm = null;
					SDSStatusPanel progress = SDSStatusPanel.getInstance();
					try {
					    pdm = PlateDataModel.createPlateDataModel(f, assayTag, progress,emulate163);
					} catch (IOException e) {
					    JOptionPane.showMessageDialog(
					            getParentFrame(),
					            e.getMessage(),
					            "Error",
					            JOptionPane.ERROR_MESSAGE);
					}
				    if( pdm == null ) {
				        JOptionPane.showMessageDialog(getParentFrame(),
				                "no well collection vector.",
				                "Error",
				                JOptionPane.ERROR_MESSAGE);
				    } else {
				        pdm.setBackground(background);
				        pdm.setPureDyes(pureDyes);
				        BasicPlateWindow pw = BasicPlateWindow.createPlateWindow(pdm);
				        pw.show();
				    }				    
					// The shared status panel is cleaned up on both the success and the failure
					// path.
					progress.cleanup();
				}
			};
			reader.start();
		}		
	}
	/**
	* Creates an appropriate BasicPlateWindow Object provided a PlateDataModel. 
	* @param pdm The PlateDataModel object for which the BasicPlateWindow is to be constructed.
	* @return BasicPlateWindow
	*/
	public static BasicPlateWindow createPlateWindow(PlateDataModel pdm) {
		// Model types are tested in this order and the first match wins; any other model gets a
		// plain BasicPlateWindow. initDocument runs here rather than in the constructors, so
		// subclass constructors finish before the grid, table and tabs are built.
		BasicPlateWindow bpw = null;
        if( pdm instanceof BackgroundPlateDM )
            bpw = new BackgroundPlateWindow((BackgroundPlateDM)pdm);
        else if( pdm instanceof PureDyePlateDM )
            bpw = new PureDyePlateWindow((PureDyePlateDM)pdm);
		else if (pdm instanceof RQSinglePlateDataModel)
			bpw = new RQSinglePlateWindow((RQSinglePlateDataModel)pdm);
		else if (pdm instanceof RealTimeRunPlateDM)
			bpw = new RealTimeRunPlateWindow((RealTimeRunPlateDM)pdm);
		else if (pdm instanceof ADPlateDM){
		    bpw = new ADPlateWindow((ADPlateDM)pdm);
        }else if (pdm instanceof PlusMinusPlateDM){
			  bpw = new PlusMinusPlateWindow((PlusMinusPlateDM)pdm);
        }else if (pdm instanceof RQMultiPlateDataModel){
			  bpw = new RQMultiPlateWindow((RQMultiPlateDataModel)pdm);
		}else{
			bpw = new BasicPlateWindow(pdm);
		}
		if( bpw != null )
		    bpw.initDocument();
		return bpw;
	}

	public void handleGraphBarEvent(GraphBarEvent event) {
		// The bar value is rounded to a whole time stamp, so 1799.6 becomes 1800, and the raw-data
		// plot is repainted to show that time.
		mPlateDataModel.setCurrentTimeStamp(Math.round(event.getBarValue()));
		mRawDataGrapher.repaint();
	}
	public void handlePlateGridEvent( PlateGridEvent event ) {
		// Drag-end and data-changed events refresh both plots and copy the grid selection to the
		// table, except when the table raised the event itself.
		if( event.getEventType() == PlateGridEvent.DRAG_END 
				|| event.getEventType() == PlateGridEvent.DATA_CHANGED) {
			mPlateDataModel.fireCurveFamilyEvent();
			if( this.mBackgroundGrapher != null) {
				ICurveFamilyDataModel cfdm = mBackgroundGrapher.getCurveFamilyDataModel();
				if( cfdm != null ) 
					cfdm.fireCurveFamilyEvent();
			}
			updateOmitWellMenu();
			if (table != null && mPlateGrid != null && event.getSource() != table) {
				IPlateGridWell[] selWells = mPlateDataModel.getSelectedWells();
				table.setWellRowSelection(selWells);
			}
		}		
		else if( event.getEventType() == PlateGridEvent.GRID_SIZE_CHANGED) {
			IPlateGridWellRenderer rdr = mPlateGrid.getWellRenderer();
			// The zoom button is unselected only when both maximum cell dimensions are 20 or less:
			// 20 x 20 unselects it, while 20 x 40 or 40 x 40 selects it.
			if (rdr.getMaxCellWidth() <= 20 && rdr.getMaxCellHeight() <= 20)
				SDSControls.setToolButtonSelected("zoom_img", false);
			else
				SDSControls.setToolButtonSelected("zoom_img", true);
		}
		else if( event.getEventType() == PlateGridEvent.HIDE_PLATE) {
		    updateTogglePaneToolbar();
		}
	}
	/**
	 * Dispatches on the command string. The last step refreshes the toolbar button for the same
	 * command, which does nothing for commands that are not toggle buttons.
	 */
	public void actionPerformed(ActionEvent e)		{
		String strCommand = e.getActionCommand();
		if( strCommand.equals("grid_img") ) {
			mPlateGrid.setVisible(!mPlateGrid.isVisible());
		} else if (strCommand.equals("edit_cut")) {
			if (mActiveCut!= null)
                mActiveCut.cutToClipboard(mClipboard);				
		} else if (strCommand.equals("edit_copy")) {
			if (mActiveCopy!= null)
                mActiveCopy.copyToClipboard(mClipboard);				
		} else if (strCommand.equals("edit_paste")) {
			if (mActivePaste != null) {
                Transferable clipContents = mClipboard.getContents(this);
                // Paste is attempted only when the clipboard actually has contents.
                if (clipContents != null){
                    mActivePaste.pasteFromClipboard(mClipboard);
                }
			}
		}		
		else if (strCommand .equals("instr_disconnect")) {
		    if( getInstrumentControlPanel() != null ) {
			    boolean bConnected = getInstrumentControlPanel().getConnected();
			    if( bConnected ) {
				    disconnectClicked( getInstrumentControlPanel() );
			    } else {
				    connectClicked( getInstrumentControlPanel() );
			    }
			}
		}
		else if (strCommand .equals("instr_connect")) {
		    if( getInstrumentControlPanel() != null ) {
			    boolean bConnected = getInstrumentControlPanel().getConnected();
			    if( !bConnected ) {
				    connectClicked( getInstrumentControlPanel() );
			    } 
			}
		}
		else if (strCommand.equals("instr_disconnect")) {
		    if( getInstrumentControlPanel() != null ) {
			    boolean bConnected = getInstrumentControlPanel().getConnected();
			    if( bConnected ) {
				    disconnectClicked( getInstrumentControlPanel() );
			    } 
			}
		} else if (strCommand.equals("instr_eject")) {
			openCloseClicked();
		} else if( strCommand.equals("table_img") ){		
			mTableContainer.setVisible(!mTableContainer.isVisible());
		}else if (strCommand.equals("file_export")||strCommand.equals("export_img")){
			doExport();
		}else if (strCommand.equals("file_pagesetup")){
			doPageSetup();
		}else if (strCommand.equals("file_printrpt")){
			doPrintReport();
		}else if (strCommand.equals("rawdat_img")){
			if (mTopTabbedPane != null)
				mTopTabbedPane.setVisible(!mTopTabbedPane.isVisible());
		}else if (strCommand.equals("anly_opt")){
			doSetAnalysisOptions();
		}else if (strCommand.equals("edit_undo")){
			if(mPlateDataModel != null && !mPlateDataModel.isDocumentLocked()){
				java.util.Hashtable hashtbl = new java.util.Hashtable();
				if(mUndoManager.canUndo()){
					// The events for the edit are gathered into the table before undo() changes
					// the state, and fired only after it, so listeners see the finished state.
					// Redo below follows the same order.
					mUndoManager.fillEventsToBeFired(hashtbl,true);
					mUndoManager.undo();
					mUndoManager.fireEvents(hashtbl);
				}
				refreshUndoRedoMenu();
			}
		}else if (strCommand.equals("edit_redo")){
			if(mPlateDataModel != null && !mPlateDataModel.isDocumentLocked()){
				java.util.Hashtable hashtbl = new java.util.Hashtable();
				if(mUndoManager.canRedo()){
					mUndoManager.fillEventsToBeFired(hashtbl,false);
					mUndoManager.redo();
					mUndoManager.fireEvents(hashtbl);
				}
				refreshUndoRedoMenu();
			}
		}else if (strCommand.equals("zoom_img")){
			if (mPlateGrid.isZoomed()){
		    	mPlateGrid.zoomOut();
			}else{
				mPlateGrid.zoomIn();
			}
		}
		
		updateTogglePaneButton(strCommand);
	}
	public void doSetAnalysisOptions() {
	    
	}
	/**
	 * The suggested name is the document file name without its last extension ("plate1.sds" gives
	 * "plate1"), or the title without the assay suffix when there is no file. The export runs on
	 * its own thread; bExporting stays true while it runs, so docActivated and docInactivated
	 * leave the acquisition data alone.
	 */
	public void doExport() {
	    this.fileChooser.setDialogTitle("Export");
	    String fileNameResultTab = null;
	    if (mSDSFile != null && mSDSFile.getName() != null){
	    	//remove extension
        	int dotIndex = mSDSFile.getName().lastIndexOf('.');
        	fileNameResultTab = dotIndex >= 0 ? mSDSFile.getName().substring(0, dotIndex) : mSDSFile.getName();
	    }else
	    	fileNameResultTab = this.getTitleWithoutAssay();
		if (fileChooser.showExportDialog(this,fileNameResultTab) == JFileChooser.APPROVE_OPTION) {
		    final String strExport = fileChooser.getSelectedExportItem();
			final File f = fileChooser.getSelectedFile();
			final boolean selectedWellsOnly = !fileChooser.isAllWellSelected();
			if( f != null ) {
			    if( fileChooser.containsExportItem(strExport) ) {
			        PlateDataModel pdm = getModel();
			        final BasicPlateWindow bpw = this;
			        Thread exportThread = new Thread() {
			            public void run() {
			                bExporting = true;
				            // The progress range runs over well indexes 0 to wellCount - 1.
				            ProgressDialog theDialog = new ProgressDialog( "Exporting", 0, pdm.getWellCount()-1 );
			                try {
				                bpw.dispatchExport( f, strExport, selectedWellsOnly, theDialog );
				            } 
				            catch( IOException ioe ) {
					            JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),"Could not export to \""+f.getName()+"\".\n"+ioe,"Error",JOptionPane.ERROR_MESSAGE);					
				            }
				            theDialog.cleanup();
			                bExporting = false;
			            }
			        };
			        exportThread.start();
			    }
			    else {
			        JOptionPane.showMessageDialog(getParentFrame(),"The following export format is not supported: "+strExport+".","Export Error",JOptionPane.ERROR_MESSAGE);					
			    }
			} 
			// Remembers the export directory for the next dialog whenever a file was chosen, even
			// if the format was rejected.
			if( f != null )
				fileChooser.setCurrentDirectory( new File(f.getParent()));
		} 
	}
	/**
	 * Maps the chooser's export item name to the model's export call; a name not listed here
	 * writes nothing.
	 */
	protected void dispatchExport( File f, String exportType, boolean selectedWellsOnly, IProgress prog ) 
	    throws IOException {
	        PlateDataModel pdm = getModel();
	        if( exportType.equals("Raw Spectra") ) {
	            pdm.doExportRawSpectra(f, selectedWellsOnly, prog, true);
	        } else if( exportType.equals("Pure Spectra") ) {
	            pdm.doExportPureSpectra(f, selectedWellsOnly, prog);
	        } else if( exportType.equals("Background Spectra") ) {
	            pdm.doExportBackgroundSpectra(f, selectedWellsOnly, prog);
	        } else if( exportType.equals("Setup Table") ){
	            pdm.doExportSetup(f, selectedWellsOnly, prog);
		}
	    }    
	/**
	 * Used in the page-setup dialog, which labels the field "File Name" for this base class.
	 */
	public String getDocumentTypeName() {
	    return "File";
	}
	
	public void doPageSetup() {
		PageSetupDlgSds hfDialog = new PageSetupDlgSds( getParentFrame()
											   , mPlateDataModel.getPrintSetup()
											   , getDocumentTypeName() + " Name"
											   , 0);
		SDSMain.centerInScreen(getParentFrame(), hfDialog);
		hfDialog.setVisible(true);
	}

	public void doPrintReport() {
		// The report is named from the database document name, from the file name, or left empty
		// when the document has neither.
		String name = "";
		if (mPlateDataModel.isFromDatabase())
			// get document name from database
			name = mPlateDataModel.getName();
		else {
			// get filename
			File f = this.getSDSFile();
			if (f != null)
				name = f.getName();
		}
		ReportDM theReport = new ReportDM(name);

		theReport.addSection(mPlateDataModel.getDocumentInfoSection());
		mPlateDataModel.addReportSections(theReport);

		addGraphSections(theReport);
		try {
			PrintReportDlgSds prDlg = new PrintReportDlgSds( theReport ,
			  getParentFrame(),mPlateDataModel.getPrintSetup(), 0);
			prDlg.show();
		} catch (Exception er) {
		    JOptionPane.showMessageDialog(getParentFrame()
		                                 , er.getMessage()+"\n"+er.getClass().toString()
		                                 , ""
		                                 , JOptionPane.ERROR_MESSAGE);
		}
		theReport = null;
	}

    protected void addGraphSections(ReportDM theReport) {
        // The section has one graph for ordinary runs and two, raw data and then temperature, for
        // real-time runs; it reports data only once the raw-data grapher exists.
        GraphReportSectionAdapter rpt = new GraphReportSectionAdapter("Raw Data Plot") {
            public int getSectionComponentCount() {
                return !mPlateDataModel.isRealTimeRun() ? 1 : 2;
            }
	        public Component getSectionComponent(int ci) {
	            switch (ci) {
	            case 0: return mRawDataGrapher;
	            case 1: return mTempGraph;
	            default:return null;
	            }
	        }
		    public boolean sectionContainsData() {
		        if( mRawDataGrapher != null )
		            return true;
		        return false;
		    }
        };
        theReport.addSection(rpt);
    }
    
    private void doPickColor() {
    	Color thePickedColor = 
      JColorChooser.showDialog(this, "Pick a new color for the selected wells", null);
    	// A cancelled color dialog returns null and changes nothing; otherwise every selected
    	// well's curve takes the chosen color and the grid is refreshed.
    	if (thePickedColor != null){
    		    IPlateGridWell[] selectedWells = mPlateDataModel.getSelectedWells();

	    	if (selectedWells != null){
	    		for (int i = 0; i < selectedWells.length; i++){
	    			WellBinDataModel wbdm = (WellBinDataModel)selectedWells[i];
	    			mPlateDataModel.setCurveColor(wbdm.getRow(), wbdm.getCol(), thePickedColor);
	    		}
	    		mPlateGrid.dataChanged();
	    	}
	    }
    }
	private void doEnable( boolean flag ) {
		// Shows or hides the curve of every selected well according to flag, then refreshes the
		// grid.
		IPlateGridWell[] selectedWells = mPlateDataModel.getSelectedWells();
		if (selectedWells != null){
			for (int i = 0; i < selectedWells.length; i++){
				WellBinDataModel wbdm = (WellBinDataModel)selectedWells[i];
				mPlateDataModel.setCurveVisible(wbdm.getRow(), wbdm.getCol(), flag);
			}
			mPlateGrid.dataChanged();
		}
    }

	public boolean hasSavedSDSFile() {
		if (mSDSFile != null){
			return true;
		}

		return false;
	}
	public File getSDSFile() {
		return mSDSFile;
	}
	/**
	 * A null file only clears the field; the title and the modified flag keep their current
	 * values.
	 */
	public void setSDSFile( File sdsFile) {
		mSDSFile = sdsFile;
		if (mSDSFile != null) {
			setTitle(fileChooser.getName(sdsFile));
			getModel().setModified(false);
		}
	}


	/**
	 * Titles longer than 64 characters are cut to their first 64 characters plus "...", so a
	 * 70-character title shows 67. The full title is still stored as the model name. The Window
	 * menu entry is looked up by the old title before the change and renamed afterwards.
	 */
	public void setTitle(String title) {
	    JMenuItem menuItem = null;
		if (SDSControls.containsWindow(this.getTitle()))
			menuItem = SDSControls.getMenuItem(this.getTitle());
		String shortTitle;
		if (title.length() > cMaxTitleLengthToDisplay)
			shortTitle = title.substring(0, cMaxTitleLengthToDisplay) + "...";
		else
			shortTitle = title;
	    super.setTitle(shortTitle);
	    mPlateDataModel.setName(title);
	    if (menuItem != null)
	    	SDSControls.rename(menuItem, this.getTitle());
	}
	
	

	//add the assay name to the window title 
	public String getTitle(){
		// Appends " - " and the supported assay name to the stored frame title;
		// getTitleWithoutAssay returns the stored title alone.
		if(this.getModel() == null)
			return super.getTitle();
		
		return (super.getTitle() + " - " 
				+ PlateDataModel.getSupportedAssayName(this.getModel().getAssayType()));
	}
	
	public String getTitleWithoutAssay(){
		
		return super.getTitle();
	}
	
	/**
	 * Returns false when there is no file. A file that exists but is read-only is explained to the
	 * user and handed to Save As as "Copy of <title>". Otherwise the model is marked as
	 * file-based, written, and both the document and preference modified flags are cleared. Any
	 * Exception or OutOfMemoryError becomes an error dialog and false.
	 */
	public final boolean doSave(){
		if(mSDSFile != null){
			try{
				if (mSDSFile.exists()  && !mSDSFile.canWrite()) {
					JOptionPane.showMessageDialog(getParentFrame()
					                             , "\"" + mSDSFile.getName() + "\" is read-only.  "
					                             + "To save a copy, click OK,\n"
					                             + "then give the document a new name in the Save As dialog box."
					                             , cSaveCommand
					                             , JOptionPane.ERROR_MESSAGE
					                             );
						String copyFilename = "Copy of " + this.getTitle();
						return SDSMain.getWorkspace().doSaveAs("Save As",true, copyFilename);
				}
				mPlateDataModel.setFromDatabase(false);
				doSave(mSDSFile);
				setModified(false);
				mPlateDataModel.getDocumentPreferences().setModified(false);
				updateInstrumentControlStatus();
				return true;
			}catch (Exception ioe){
				JOptionPane.showMessageDialog(getParentFrame(),"Could not save file \""+mSDSFile.getName()+"\".\n"+ioe,"Save",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			catch (OutOfMemoryError ex) {
				JOptionPane.showMessageDialog(getParentFrame()
				                             ,"Out of memory. Could not save file \"" 
				                            + mSDSFile.getName() + "\"","Save",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return false;
	}
	/**
	 * A template keeps no analysis or acquired data, so the plot tabs are hidden and their toolbar
	 * toggle removed before the model saves itself as a template. Export items, menus and
	 * instrument controls are then refreshed for template mode.
	 */
	public void doSaveTemplate() {
		purgeAnalysis();
		mPlateDataModel.setFromDatabase(false);
		if( mTopTabbedPane != null) {
			mTopTabbedPane.setVisible( false );
			removeTogglePane("rawdat_img");
		}
		mPlateDataModel.saveTemplate();
		updateExportItems();
		updateMenus();
		updateInstrumentControlStatus();
	}
	public void purgeAnalysis() {}
	
	/**
	 * The model is first saved to a temporary file and copied over the target in 10000-byte chunks
	 * only if that save succeeds, so a failing model save leaves the target file as it was. Any
	 * failure deletes the temporary file and surfaces as an IOException.
	 */
	public void doSave(File f) throws IOException{
		File tempFile = File.createTempFile(f.getName(), "tmp");
		try{
			mPlateDataModel.saveFile(tempFile);
			//transfer bytes from the temporary file to the output file
			FileInputStream in = new FileInputStream(tempFile);
			try {
				FileOutputStream out = new FileOutputStream(f);
				try {
					byte[] data = new byte[10000];
					int c;
					while ((c = in.read(data)) != -1){
						out.write(data,0,c);
						out.flush();
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			tempFile.delete();
		}catch (Exception ex) {
			tempFile.delete();
			throw new IOException("Error in saving the file.");
		}
	}
	public void menuItemDisplayed( String str ) {
		mbSkipRescindOnce = true;
	}

	/**
	 * Locking goes through the model and the menus are refreshed at once to match.
	 */
	public void setLocked(boolean b){
		mPlateDataModel.setDocumentLocked(b);
		updateMenus();
	}
	public boolean isLocked(){
		// With no model the window counts as locked.
		return mPlateDataModel != null ? mPlateDataModel.isDocumentLocked() : true;
	}
	/**
	 * Reloads acquisition data from disk when the window becomes active, but only for a
	 * file-backed document that is not from a database, not a template, and not being analyzed or
	 * exported; docInactivated drops the same data under the same conditions. If no plot views
	 * exist yet, they are built now.
	 */
	public void docActivated(){
	    // An analyzing document replays the progress it buffered while inactive onto the shared
	    // status bar.
	    if( isAnalyzing() )
	        updateStatusBar();		
		if( !isFromDatabase() && !isAnalyzing() && !isExporting() && mSDSFile != null && !isTemplate() ) {
			try {
				mPlateDataModel.loadAcquisitionData(mSDSFile);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			if (mRawDataPane == null)
				createViews();
		}
		updateExportItems();
		updateMenus();
	}
	public void docInactivated(){
		if( !isFromDatabase() && !isAnalyzing() && !isExporting() && mPlateDataModel != null && !isTemplate() ) {
		    mPlateDataModel.disposeAcquisitionData();
		}
		
		disableAllMenus();
	}
	protected void enableExport(boolean flag){
		if( flag ) 
			SDSControls.enableMenu("file_export");
		else
			SDSControls.disableMenu("file_export");
	}
	
	/**
	 * DO_NOTHING_ON_CLOSE, which the constructor sets, only fires INTERNAL_FRAME_CLOSING and
	 * leaves the actual closing to whatever handles that event. The hide and dispose cases ignore
	 * a vetoed close.
	 */
	public void setClosed(boolean b) {
		switch (getDefaultCloseOperation()) {
		case JFrame.DO_NOTHING_ON_CLOSE :
			fireInternalFrameEvent(javax.swing.event.InternalFrameEvent.INTERNAL_FRAME_CLOSING);
			break;
		case JFrame.HIDE_ON_CLOSE :
			try {
				super.setClosed(b);
			} catch (java.beans.PropertyVetoException pve) {
			}
			break;
		case JFrame.DISPOSE_ON_CLOSE :
			try {
				super.setClosed(b);
				dispose();
			} catch (java.beans.PropertyVetoException pve) {
			}
			break;
		}
	}
	
	/**
	 * Loads a background file chosen by the user into the model; a missing or unreadable file
	 * leaves the current background in place and shows a message.
	 */
	public void doSelectBackground() {
		// show background file dialog
		fileChooser.showOpenDialog(getParent(),".bgd","Background files");
		File f = fileChooser.getSelectedFile();
		if( f != null && f.exists() ) {
			try {
				mPlateDataModel.setBackground(new BackgroundDM(f));
			} catch( IOException ioe ) {
				System.out.println( ioe );
				JOptionPane.showMessageDialog(getParentFrame(),"Could not read \""+f.getName()+"\".\n"+ioe,"Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Same flow as doSelectBackground, for pure-dye files.
	 */
	public void doSelectPureDyes() {
		// show pure dye file dialog
		fileChooser.showOpenDialog(getParent(),".pdy","Pure Dye files");
		File f = fileChooser.getSelectedFile();
		if( f != null && f.exists() ) {
			try {
			    mPlateDataModel.setPureDyes(new PureDyeDM(f));
			} catch( IOException ioe ) {
				System.out.println( ioe );
				JOptionPane.showMessageDialog(getParentFrame(),"Could not read \""+f.getName()+"\".\n"+ioe,"Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}	
	private void updatePlot() {
		mRawDataGrapher.validate();
	}

	/**
	 * Called when an object has gained focus
	 */
	public void focusGained( FocusEvent evt ) {
	}

	/**
	 * Called when an object has lost focus
	 */
	public void focusLost( FocusEvent evt ) {
		// The comment pane's text is written to the model only when the pane loses focus.
		if( evt.getSource() == mCommentPane ) {
			mPlateDataModel.setComment( mCommentPane.getText());
		}
	}
	/**
	 * Only valid for real-time runs, where createRawDataView has created the temperature graph.
	 */
	public void setTimeStamp(int timeStamp) {
	    mTempGraph.setWorldBarLoc(timeStamp);		
	}
    protected JComponent createInstrumentPanel() {
	    return null;
        }
    JComponent instrPanel;
	/**
	 * Built once on first request; the base class creates none, so no instrument tab is added for
	 * it.
	 */
	public JComponent getInstrumentPanel() {
	    if( instrPanel == null ) {
		    instrPanel = createInstrumentPanel();
		}
	    return instrPanel;
	}
	public boolean find(String str) {
		return table.findData(str);
	}
	public void tableDataChanged() {
		mPlateDataModel.getTableModel().dataChanged();
	}
	
	/** 
	 * Close this plate window and set the sds file to null.
	 */
	public void close() {
		// Only hides the window and drops its file reference; the model and views stay alive until
		// dispose.
		mSDSFile = null;
		hide();
	}
	/**
	 * Free memory for all components in aContainer.
	 * 
	 * @param aContainer the top level container to process.
	 */
	protected static void freeMem(Container aContainer) {
		// Walks the component tree: graphers, plate grids and IFreeMem components free themselves,
		// and any other container is searched recursively. The three handled types are not
		// descended into.
		if( aContainer == null ) return;
		Component[] compArray = aContainer.getComponents();
		Component c;
		for( int i = 0; i < compArray.length; i++ ) {
			c = compArray[i];
			if( c instanceof BGrapher ) {
				((BGrapher)c).freeMem();
				aContainer.getComponents()[i] = null;
			} else if( c instanceof PlateGrid ) {
				((PlateGrid)c).freeMem();
			} else if( c instanceof IFreeMem ) {
				((IFreeMem)c).freeMem();
				aContainer.getComponents()[i] = null;
			} else if( c instanceof Container ){
				freeMem((Container)c);
			}
		}
	}	
	/**
	 * Frees the model first, then every component in the frame, then the fields that hold views. A
	 * model already disposed and nulled by dispose is skipped.
	 */
	public void freeMem() {
		if( mPlateDataModel != null ) {
			mPlateDataModel.freeMem();
			mPlateDataModel = null;
		}
		freeMem(this);
		if( mRawDataGrapher != null ) {
			mRawDataGrapher.freeMem();
			mRawDataGrapher = null;
		}
		if( mPlateGrid != null ) {
			mPlateGrid.freeMem();
			mPlateGrid = null;
		}
		if( mTempGraph != null ) {
			mTempGraph.freeMem();
			mTempGraph = null;
		}
		mTogglePanes.clear();
		if( table != null ) {
			table.freeMem();
			table = null;
		}
		if( mUndoManager != null ) {
			mUndoManager = null;
		}
		if( mWellSelectionDataModel != null ) {
			mWellSelectionDataModel.freeMem();
			mWellSelectionDataModel = null;
		}
		if( wellRdr != null ) {
			wellRdr.freeMem();
			wellRdr = null;
		}
		if( options != null ) {
			options = null;
		}
		if (mPureDyePanel != null) {
			mPureDyePanel.freeMem();
			mPureDyePanel = null;
		}
        mBackgroundGrapher.freeMem();
		
	}
	/**
	 * Listeners are removed before anything is freed. The model is disposed and nulled so freeMem
	 * does not free it again, and instrument ownership is given up if this window held it. freeMem
	 * and the frame's own dispose follow, and isClosed becomes true only at the end.
	 */
	public void dispose() {
		if( mPlateGrid != null ) {
			mPlateGrid.removePlateGridEventListener(this);
		}
		
		if( mTabbedPane != null ) {
			mTabbedPane.removeChangeListener(this);
		}
		
		if( mTempGraph != null ) {
			mTempGraph.removeGraphBarEventListener(this);
		}
		mSDSFile = null;
		
		if( mPlateDataModel != null ) {
			disposeBasicPlateDataModel();
			mPlateDataModel = null;
		}

		// If this window is the one with ownership of the instrument, remove the ownership
		if( SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this ) {
			SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( null );
		}
		freeMem();
		super.dispose();
		mIsClosed = true;
	}

	/**
	 * Requires a non-null model. The raw-data grapher is unhooked from the model and freed, and
	 * the undo manager stops listening before the model frees itself.
	 */
	public void disposeBasicPlateDataModel(){
		if (mRawDataGrapher != null){
			mPlateDataModel.removeCurveFamilyEventListener(mRawDataGrapher);
			mRawDataGrapher.freeMem();
			mRawDataGrapher = null;
		}
		mPlateDataModel.getUndoableEditSupport().removeUndoableEditListener(mUndoManager);
		mPlateDataModel.freeMem();
	}
	
	public boolean isClosed() {
		return mIsClosed;
	}

	/**
	 * The event's view name picks the target: the two plots take graph settings, "Results Grid"
	 * takes renderer options and "Results Table" takes column and scrollbar options. Other names
	 * are ignored.
	 */
	public void handleDisplayOptionsEvent(DisplayOptionsEvent e) {
		String strViewName = e.getView();
		DocDisplayPreference pref = mPlateDataModel.getDocumentPreferences();
		if (strViewName.equals( "Raw Data Plot" ) && mRawDataGrapher != null) {
			setGraphDisplaySettings(mRawDataGrapher, pref, strViewName);
		
		} else if(strViewName.equals( "Background Plot" ) && mBackgroundGrapher != null) {
			setGraphDisplaySettings(mBackgroundGrapher, pref, strViewName);
		
		} else if(strViewName.equals("Results Grid")){
			IPlateGridWellRenderer rdr = mPlateGrid.getWellRenderer();
			rdr.setDisplayOptions(pref.getGridData(strViewName));
			mPlateGrid.repaint();
		
		} else if(strViewName.equals("Results Table")){
			table.setDisplayOptions(pref.getTableData(strViewName), 
									pref.getShowTableScrollBar(strViewName)
									);
		}
	}
	
	/**
	 * Applies scale, titles, grid and ticks, legend and chart type from the preferences of one
	 * view, then asks the grapher to repaint once.
	 */
	protected void setGraphDisplaySettings(BGrapher grapher, DocDisplayPreference pref,
											String viewName){
		setScaleSettings(grapher, pref, viewName);
		setTitleSettings(grapher, pref, viewName);
		setTicksSettings(grapher, pref, viewName);
		setLegendSettings(grapher, pref, viewName);
		setTypeSettings(grapher, pref, viewName);
		grapher.needsRepaint();
	}
	
	/**
	 * A manual axis takes its edges from the preferences. A scale type of 1 turns on log mode for
	 * that axis.
	 */
	protected void setScaleSettings(BGrapher grapher, DocDisplayPreference pref,
									String viewName){
	    if (pref.isYAutoScale(viewName)){
	        grapher.setAutoScaleY(true);
	        grapher.setUseCurveFamilyEdges(true);
	    }	else	{
	        grapher.setAutoScaleY(false);
	        grapher.setUseCurveFamilyEdges(false);
	        grapher.setCurveEdgeTop(pref.getYMaximum(viewName));
	        grapher.setCurveEdgeBottom(pref.getYMinimum(viewName));
	    }
	    grapher.setLogMode(pref.getYScaleType(viewName)
								== 1);
		if( pref.isXAutoScale(viewName) ){
			grapher.setAutoScaleX(true);
			grapher.setUseCurveFamilyEdges( true );  
		}
		else{
			grapher.setAutoScaleX(false);
			grapher.setUseCurveFamilyEdges( false );
			grapher.setCurveEdgeRight( pref.getXMaximum(viewName) );
			grapher.setCurveEdgeLeft( pref.getXMinimum(viewName) );			
		}
		grapher.setLogModeX( pref.getXScaleType(viewName)
								== 1 );						
	}
	
	protected void setTitleSettings(BGrapher grapher, DocDisplayPreference pref,
									String viewName){
		grapher.setXAxisLegend(pref.getXTitle(viewName));
		grapher.setYAxisLegend(pref.getYTitle(viewName));
		grapher.setTitle(pref.getTitle(viewName));
		grapher.setXTitleVisible(pref.isXTitleVisible(viewName));
		grapher.setYTitleVisible(pref.isYTitleVisible(viewName));
		grapher.setTitleVisible(pref.isTitleVisible(viewName));
	}
	
	protected void setTicksSettings(BGrapher grapher, DocDisplayPreference pref,
									String viewName){
		grapher.setGridColor(pref.getLineColor(viewName));
		grapher.setGridStyle(pref.getLineStyle(viewName));

		grapher.setGridXVisible(pref.hasMajorLinesX(viewName));
		grapher.setMinGridXVisible(pref.hasMinorLinesX(viewName));
		grapher.setTickXVisible(pref.hasMajorTicksX(viewName));
		grapher.setMinTickXVisible(pref.hasMinorTicksX(viewName));

		grapher.setGridYVisible(pref.hasMajorLinesY(viewName));
		grapher.setMinGridYVisible(pref.hasMinorLinesY(viewName));
		grapher.setTickYVisible(pref.hasMajorTicksY(viewName));
		grapher.setMinTickYVisible(pref.hasMinorTicksY(viewName));
	}

	/**
	 * Left empty here, so legends keep whatever the grapher already shows.
	 */
	protected void setLegendSettings(BGrapher grapher, DocDisplayPreference pref, String viewName)
    {
    }
    
    protected void setTypeSettings(BGrapher grapher, DocDisplayPreference pref,
    								String viewName){
		grapher.setMarkerSize(pref.getMarkerSize(viewName));
		grapher.setLineWidthSize(pref.getLineWidthSize(viewName));
		grapher.setTypeChart(pref.getTypeChart(viewName));
    }

	
	
	/**
	 * A window without a model counts as unmodified and not from a database.
	 */
	public boolean isModified() {
	    if( getModel() != null ) 
	        return getModel().isModified();
		return false;
	}
	public boolean isFromDatabase() {
	    if( getModel() != null )
	        return getModel().isFromDatabase();
		return false;
	}
	public void setModified(boolean b) {
		mPlateDataModel.setModified(b);
	}

	/** Check whether acquisition data already exists, and give
	 *  the user the option of overwriting this data.
	 * @param runtype Defines the type of run to start.
	 * @return boolean True if the user wishes to proceed.
	 */ 
	public boolean doAcquisitionDataCheck(int runtype) {
		// if there is acquisition data remind user it will be lost
		if( mPlateDataModel.hasAcquisitionData()
			&& JOptionPane.showConfirmDialog(getParentFrame()
										, " Data already exists. Do you want to start data collection and overwrite this data?"
										, SDSMain.getApplicationNameAndVersion()
										, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			// if user wants to cancel just exit gracefully.
			return false;
		}
		return true;
	}

	public void setSDSStatusFlags(int runtype) {
	    
	}
	
	/**
	 * Reads the instrument's calibration for a plate format into a buffer of the size the
	 * instrument reports.
	 * @return the calibration bytes, or null when either call fails
	 */
	protected static byte[] loadCalibrationBytes(RavenJNI rj, int formatTag) {
		// The first call reports the buffer size and the second fills it. A failed call or a
		// negative size gives null.
		RavenJNIResult res = rj.getCalibrationDataSize(formatTag);
		if (!res.isSuccess() || res.getValue() < 0)
			return null;
		byte[] calBytes = new byte[res.getValue()];
		return rj.loadCalibrationData(formatTag, calBytes).isSuccess() ? calBytes : null;
	}

	/** Check whether the calibration loaded into the instrument was performed
	 *  on the current instrument.
	 * @return boolean True if the calibration files match the instrument for which they were
	 *   calibrated or if we were unable to query for the serial number of the 
	 *   instrument, otherwise returns false.
	 */ 
	public boolean verifyCalibrationSerialNumMatchesInstrument() {	
		// Reads the calibration stored in the instrument for this plate format and compares its
		// background and pure-dye serial numbers with the instrument's. A zero serial on a
		// calibration part skips that part, so background 0 and pure dyes matching still pass.
		// Missing calibration data shows which part is absent and fails. If the native library
		// cannot be loaded, the check is skipped and true is returned.
		boolean rc = true;
		try
		{
		RavenJNI rj = new RavenJNI();

		// Verify which instrument the calibration was performed on
		int formatTag = mPlateDataModel.getPlateFormatTag();
		RavenJNIResult res = rj.getCalibrationDataSize(formatTag);
		byte[] calBytes = new byte[ res.getValue() ];
		res = rj.loadCalibrationData(formatTag, calBytes);
        
        CalibrationDM theCal = new CalibrationDM( calBytes, true );
        BackgroundDM calibrationBackground = theCal.getBackground();
        PureDyeDM calibrationPureDyes = theCal.getPureDyes();
        
        if(calibrationBackground != null && calibrationPureDyes != null ) {
            // Get the instrument serial number and make sure it matches the instrument serial  
            // number returned in the Background or Pure Dye data in the calibration file
            int instSerialNum = rj.getRavenSerialNumber();
            if(
                (calibrationBackground.getInstrumentSerialNumber() != instSerialNum &&
                    calibrationBackground.getInstrumentSerialNumber() != 0
                ) ||
                 (calibrationPureDyes.getInstrumentSerialNumber() != instSerialNum &&
                    calibrationPureDyes.getInstrumentSerialNumber() != 0)                                                              
            )
            {
                JOptionPane.showMessageDialog(getParentFrame(), 
                "The calibration files were not calibrated on this instrument.  Run the calibration assays and try again.", 
                SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
                rc = false;
            }
        }
        else
        {
        	// We were unable to collect enough data from the calibration files
        	// to determine whether the instrument serial number is valid.  Tell
        	// the user which data is missing.
        	String strMsg = "";
        	if(calibrationBackground == null && calibrationPureDyes == null ) {
        		strMsg = "Background and Pure Dyes ";
        	}
			else if(calibrationBackground == null){
				strMsg = "Background ";
			}
			else if(calibrationPureDyes == null){
				strMsg = "Pure Dyes ";
			}
			
		    JOptionPane.showMessageDialog(getParentFrame(),
		    	"Missing " + strMsg + "data.  Run the " + strMsg + "assay and try again.",
			    SDSMain.getApplicationNameAndVersion(),
			    JOptionPane.ERROR_MESSAGE);
	  
			rc = false;                     
        }
		} catch ( UnsatisfiedLinkError ex ) {
			// Without the native instrument control library the check is skipped.
		}
		return rc;
	}

    /** Saves the document and prepares the instrument for a run.
     * @return boolean True if the run may start.
     */      
    public boolean preStartRun(RTStatus rt) {
    	// Runs the pre-run steps in order: overwrite check, save prompt, owner stamp, save,
    	// instrument init, event-log handling, template rejection, file validation and calibration
    	// check. It returns false at the first failure. Only when rc is still 0 does the document
    	// lock for the run.
    	int rc = 0;
		if( !doAcquisitionDataCheck(rt.getCurrentRunAction()) ) 
			return false;
		
		setSDSStatusFlags(rt.getCurrentRunAction());
		
				
		if ( isModified() ) {
			int response = JOptionPane.showConfirmDialog(getParentFrame()
					,"Save changes to the document ?", "Send to queue"
					, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (response != JOptionPane.YES_OPTION)
				return false;
		}	

	    if( SDSMain.runningAgainstDB() )
			if (UserAccessManager.getCurrentUser() != null)
		    	mPlateDataModel.setOwner( 	UserAccessManager.getCurrentUser().getUserName());				
				
		// Have the user confirm saving the SDS document
		if (!hasSavedSDSFile()) {
		    // An unsaved database document is given a temporary .sds file and saved to it, then
		    // marked as from the database again, because the instrument validates and runs from a
		    // file path.
		    if (this.isFromDatabase()){
				try {
		    		mSDSFile = File.createTempFile("temp", ".sds");
				}
				catch (IOException e) {
					JOptionPane.showMessageDialog(getParentFrame(),"Could not save file for run.\n"+e,"Error",JOptionPane.ERROR_MESSAGE);
					return false;				
				}
		    	
				if (!SDSMain.getWorkspace().doSave()){
					return false;
				}
				mPlateDataModel.setFromDatabase(true);
		    }
		    else if(!SDSMain.getWorkspace().doSaveAs("Save As",true)){
				return false;
			}
		}
		else {
		 	if (!SDSMain.getWorkspace().doSave()) {
		    	return false;
		    }
		}
		
		try{	
			RavenJNI rj = new RavenJNI();

        	//InitInstrument
          	rt.setStatusText("Initializing instrument, please wait..." );
			RavenJNIResult res = rj.initializeInstrument(1);
			rj.writetoInstrumentLog(3,"After InitInstrument");
			int errcode = res.getResult();
			// Two result codes are let through even though the call reports failure; one of them
			// leads to the event-log handling below.
			if (!res.isSuccess() && errcode != 10054 && errcode != 10053){
			    //InitInst did not successfully complete.  
			    JOptionPane.showMessageDialog(getParentFrame(), 
			    	"Unable to initialize the instrument.  Please check the log.",
			    	SDSMain.getApplicationNameAndVersion(),
			    	JOptionPane.ERROR_MESSAGE);
			    	
				rj.writetoInstrumentLog(3,"DLLInitializeRaven failed rc="+res.getResult());
				rt.setStatusText("");
			    return false;
		    }
			else if (!res.isSuccess() && errcode == 10053) {
				rj.writetoInstrumentLog(3,"In Eventlog Error handling");
				String errorCodes = "";
				String errorDesc = "Following fatal errors have occurred during start-up :\n\n";
				String code = "";
				String desc = "";
				int idx = 0;
				res = rj.getEventLogErrors();
				if (res.isSuccess()) {
					errorCodes = res.getDescription();
					
					// comma separated error codes, at most 10 are reported
					int counter = 0;
					// Reads the comma-separated error list one code at a time, reporting at most
					// 10. "12,34," yields "12" with "34," left over, then "34", after which the
					// comma is the last character and the loop stops.
					while ((idx = (errorCodes.indexOf(','))) != -1) {
						if (++counter > 10) 
							break;
						code = errorCodes.substring (0, idx);
						res = rj.GetErrorMsg(Integer.valueOf(code.trim()).intValue());

						if (res.isSuccess()) {		
							desc = res.getDescription();
						}
						else
							desc = "Error description not available";
				 		errorDesc += "Error " + code + ": " + desc + "\n";
						if (idx >= (errorCodes.length() - 1))
							break;
				 		errorCodes = errorCodes.substring(idx + 1);
					}
					errorDesc += "\nHave these errors been fixed ?";
					
					int re= JOptionPane.showConfirmDialog(getParentFrame(), errorDesc, SDSMain.getApplicationNameAndVersion(), JOptionPane.YES_NO_OPTION);
					if (re != JOptionPane.YES_OPTION) 
						return false;
					else {
						// Clearing the event log ends the application, and the user is told to
						// restart.
						res = rj.init7900EventLog();
						if (!res.isSuccess())
							rj.writetoInstrumentLog(3,"InitEL failed = "+res.getDescription());
						else
							rj.writetoInstrumentLog(3,"InitEL OK");
						JOptionPane.showMessageDialog(getParentFrame(), "Event log has been cleared.\nApplication will exit immediately.\nPlease restart SDS 2.1.", SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
						
						dispose();
						System.exit(0);
					}
				}
				else {
					JOptionPane.showMessageDialog(getParentFrame(), "GetEventLogErrors failed.", SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
				}
			}
			
			//validate template
			if(isTemplate()){
				JOptionPane.showMessageDialog(getParentFrame(),
				"The instrument is only able to run documents, not templates.  Please start a run with a document.",
		    	SDSMain.getApplicationNameAndVersion(),
		    	JOptionPane.ERROR_MESSAGE);
		    	
				rj.writetoInstrumentLog(3,"Attempted to start a run with a template.  Can't do this.");
				rt.setStatusText("");
				return false;
			}
			//ValidateSetupFile
			rt.setStatusText("Validating plate file, please wait..." );
			// The file lock is released here. Every failure after this point locks the file
			// again.
			SDSControls.unlockFile(getSDSFile());
			res = rj.validateSetupFile(mSDSFile.getAbsolutePath());
			//If the file does not validate, alert the user and return to previous prompt.
			if (!res.isSuccess()) {  
				rc = res.getResult();
				JOptionPane.showMessageDialog(getParentFrame(), 
					"Run cannot commence:  " + res.getDescription(), 
					SDSMain.getApplicationNameAndVersion(),
					JOptionPane.ERROR_MESSAGE);
				
				rj.writetoInstrumentLog(3,"DLLValidateSetupFile failed (rc="+ rc + ",filenae=" + mSDSFile.getName());
				rt.setStatusText("");
				SDSControls.lockFile(getSDSFile());
				return false; 
			}
			// Verify that the calibration for this instrument is against the one for which it was calibrated
			else if (!verifyCalibrationSerialNumMatchesInstrument()) {
				rj.writetoInstrumentLog(3,"Calibration files are from a different instrument. Run not started.");
				rt.setStatusText("");
				SDSControls.lockFile(getSDSFile());
				return false;
			}
		} catch ( UnsatisfiedLinkError ex ) {
			JOptionPane.showMessageDialog(getParentFrame(), 
				"Missing instrument control library:  lib/RavenCtl, is "
				+ "missing. A run could not be started.", 
				SDSMain.getApplicationNameAndVersion(),
				JOptionPane.ERROR_MESSAGE);
			rc = 1;
		}
		
		// Success locks the document read-only, sets the run status and refreshes the menus. Every
		// failure path clears the status text and locks the file again.
		if( rc == 0 ) {
			lockStateBeforeRun();
			SDSMain.getWorkspace().getInstrumentStateManager();
			SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(2);
			updateMenus();
			return true;
		}
		rt.setStatusText("");
		SDSControls.lockFile(getSDSFile());		
    	return false;
    }

    public String getPreRunMessageText() {
        return "You are about to start a run.  "
		+	"This plate document will enter a read-only mode until the run is complete.";
    }
    public RTStatus getInstrumentControlPanel() {
        return null;
    }

	/**  Stops the current run.
	 */     
	public void abortRun(RTStatus rt) {
		// Does nothing unless the instrument panel's stop handling confirms the stop. A failed
		// abort shows an error and logs the code; a successful one updates the run status. Menus
		// are refreshed and Stop is disabled either way.
		int rc = -1;
		try {
			RavenJNI rj = new RavenJNI();
			if(rt.stopClicked(false)){
	    	    SDSMain.getWorkspace().getInstrumentStateManager().setDisplayInstStatusMsg(false);
				rt.setStatusText("Stopping run, please wait...");
				rt.setTimeValue("");
				RavenJNIResult res = rj.ravenAbortRun();
				if (!res.isSuccess()) {
					JOptionPane.showMessageDialog(getParentFrame(), 
						"Unable to stop the run.  Please check the log and try again.", 
						SDSMain.getApplicationNameAndVersion(),
						JOptionPane.ERROR_MESSAGE);
					
					rc = res.getResult();
					rj.writetoInstrumentLog(3,"DLLRavenAbortRun failed rc="+res.getResult());
				} else {
					SDSMain.getWorkspace().getInstrumentStateManager();
					SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(3);
				}
				updateMenus();
				rt.setEnableStop(false);
			}
		} catch( UnsatisfiedLinkError ex ) {
			JOptionPane.showMessageDialog(getParentFrame(), 
				"Missing instrument control library:  lib/RavenCtl, is "
				+ "missing. A run could not be started.", 
				SDSMain.getApplicationNameAndVersion(),
				JOptionPane.ERROR_MESSAGE);
		}
		return;
	}

	/**  startRun will start a thread, start the run, and listen for completion of
	 *   the run.  Then it calls singleRunEnd() when done.
	 */        	    
	public synchronized void startRun(RTStatus rt) {
		// The run works on its own thread: load the plate, run it unless the run status shows it
		// was stopped, unload the plate, then singleRunEnd to reload the acquired data. A loaded
		// plate whose run status is no longer running forces rc to CUSER_ABORT, which skips the
		// run and picks the "aborted" message.
		int CUSER_ABORT = 10005;

		Thread rtRun = new Thread() {
			public void run() {
				int rc;
				try {
					//LoadPlate Thread
					RavenJNI rj = new RavenJNI();
					rj.ravenOpenRavenDebugConsole();
					SDSMain.getWorkspace().getInstrumentStateManager().setAcceptInstStatusMsg(false);
					rt.setStatusText("Loading plate into instrument, please wait..." );
					RavenJNIResult res = rj.ravenLoadPlate();
					rc = res.getResult();
					SDSMain.getWorkspace().getInstrumentStateManager();
					if( SDSMain.getWorkspace().getInstrumentStateManager().getRunStatus() != InstrumentStateManager.CRUNSTATUS_RUNNING )
						rc = CUSER_ABORT;
					if( res.isSuccess() && rc != CUSER_ABORT ) {  //if loadPlate() successful
						//Read Plate (unless aborted by user)
						if ( mPlateDataModel.isRealTimeRun() ) {
							rt.setStatusText("Heating Cover, please wait...");
						}else {
							rt.setStatusText("Scanning Plate, please wait..." );
						}
						res = rj.ravenStartSingleRun(mPlateFileName);
						rc = res.getResult();
						if (!res.isSuccess() && rc != CUSER_ABORT)
						{
							//There was a problem running the plate.  
							JOptionPane.showMessageDialog(getParentFrame(), 
							"There was a problem running the plate: err= " + rc + " : " + rj.GetErrorMsg(rc).getDescription(), 
							SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
							//Abort run.
							res = rj.ravenAbortRun();
							if (!res.isSuccess()) {
								rj.writetoInstrumentLog(3,"DLLRavenAbortRun failed rc="+res.getResult());
							}
						} 
						else {
							SDSMain.getWorkspace().getInstrumentStateManager();
							SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(3);
						}
					} 
					else if (rc != CUSER_ABORT){
						//There was a problem loading the plate.  
						rc = res.getResult();
						rj.writetoInstrumentLog(3,"LoadPlate failed (rc="+ rc + ")");					
						JOptionPane.showMessageDialog(getParentFrame(), 
							"Unable to load the plate due to an instrument error:" + rc + " : " + rj.GetErrorMsg(rc).getDescription(), 
							SDSMain.getApplicationNameAndVersion(),
							JOptionPane.ERROR_MESSAGE);
					}
					
					//Move plate to pre-scan position
					if (SDSMain.getWorkspace().getInstrumentStateManager().getDisplayInstStatusMsg())
						rt.setStatusText("Lifting plate from scan position, please wait..." );
					res = rj.ravenUnloadPlate();
					if (!res.isSuccess()){
						int unrc = res.getResult();
						rj.writetoInstrumentLog(3,"DLLUnloadPlate failed (Error #" + unrc + ")");
					}
				} catch( UnsatisfiedLinkError ex ) {
					JOptionPane.showMessageDialog(getParentFrame(), 
						"Missing instrument control library:  lib/RavenCtl, is "
						+ "missing. A run could not be started.", 
						"Error",
						JOptionPane.ERROR_MESSAGE);
					SDSMain.getWorkspace().getInstrumentStateManager();
					SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(1);
					SDSMain.getWorkspace().getInstrumentStateManager().setDisplayInstStatusMsg(true);
					rc = 1;
				}
				
				// Called whatever the outcome, so the document always leaves read-only mode or is
				// closed, and the result message goes to the event thread through invokeLater.
				singleRunEnd( rc );
				
				rt.clearAllModalWindows();
				if (rc == 0){
					Runnable msgThread = new Runnable(){
						public void run(){
							JOptionPane.showMessageDialog(getParentFrame(), 
								"The run completed successfully.", 
								SDSMain.getApplicationNameAndVersion(),
								JOptionPane.INFORMATION_MESSAGE);
						}							
					};
					SwingUtilities.invokeLater(msgThread);
				}
				else if (rc != CUSER_ABORT) {
					Runnable msgThread = new Runnable(){
						public void run(){
							JOptionPane.showMessageDialog(getParentFrame(),
								"The run did not complete successfully due to one or more errors.  Please check the log.",
								SDSMain.getApplicationNameAndVersion(),
								JOptionPane.ERROR_MESSAGE);
						}							
					};
					SwingUtilities.invokeLater(msgThread);
				}
				else if (rc == CUSER_ABORT) {
					Runnable msgThread = new Runnable(){
						public void run(){
							JOptionPane.showMessageDialog(getParentFrame(), 
								"The run was aborted.", 
								SDSMain.getApplicationNameAndVersion(),
								JOptionPane.ERROR_MESSAGE);
						}							
					};
					SwingUtilities.invokeLater(msgThread);
				}								
				// Status messages are accepted and displayed again and the run status is reset
				// once the run thread is done.
				SDSMain.getWorkspace().getInstrumentStateManager().setAcceptInstStatusMsg(true);
				SDSMain.getWorkspace().getInstrumentStateManager().setDisplayInstStatusMsg(true);
				SDSMain.getWorkspace().getInstrumentStateManager();
				SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(1);
			}
		};
		rtRun.start();
	}
	
    /**
     * Resets the queue button, refreshes the menus and gives up instrument ownership if this
     * window holds it.
     */
    public void lockPlate(RTStatus rts) {
        rts.ToggleQueueButton(0);
        updateMenus();
		if( SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this ) {
			SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( null );
		}        
    }	
	/**
	 * Templates are sent to the replicator dialog, whose chosen directory is saved as the next
	 * default. Documents need a barcode and a confirmation, then their file is added to the
	 * automation queue. On success the document is marked queued, made read-only and gives up
	 * instrument ownership.
	 */
	public void sendToQueue(RTStatus rts) {
		//If user is logged in and the document is not a template,
		//then put the user name in the plate setup information.
	    if( SDSMain.runningAgainstDB() 
	        && !isTemplate() 
	        && UserAccessManager.getCurrentUser() != null )
	        mPlateDataModel.setOwner( UserAccessManager.getCurrentUser().getUserName());
	        
		// A save is needed when the document was modified or, for non-templates, when it was never
		// saved to a file.
		boolean bSaveBeforeRun = isModified() || (!hasSavedSDSFile() && !isTemplate());
		
		if( !doAcquisitionDataCheck(rts.getCurrentRunAction()) ) 
		    return;
		setSDSStatusFlags(rts.getCurrentRunAction());
		
		if ( bSaveBeforeRun ) {
			bSaveBeforeRun = JOptionPane.showConfirmDialog(getParentFrame(),  
															"Save plate document? Plate document must be saved before sending to queue. ", 
															"Send to queue", JOptionPane.YES_NO_OPTION,
															JOptionPane.QUESTION_MESSAGE)
			== JOptionPane.YES_OPTION;
			
		    if (!bSaveBeforeRun)	
		    	return;
		    
			if (bSaveBeforeRun) {
				if (!hasSavedSDSFile()) {
					if (!SDSMain.getWorkspace().doSaveAs("Save As",true)) 
						return;
				}
				else if(!SDSMain.getWorkspace().doSave())
					return;
			}
		}
				
		
        if( isTemplate() ) {
        	JFrame fr = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
        	TmplReplicatorDlg replicator = new TmplReplicatorDlg(fr, mPlateDataModel);
        	String strReplDir = cConstants.getProperty(SDSConstants.REPLICATE_DIR);
        	if (strReplDir != null) {
	        	File replicateDir = new File(strReplDir); 
	        	if (replicateDir.exists()) 
	        	    replicator.setReplicateDir(replicateDir);
        	}
        	SDSMain.centerInScreen(getParentFrame(), replicator);
        	replicator.setVisible(true);
        	File replicateDir = replicator.getReplicateDir();
        	if (replicateDir != null) {
        		cConstants.setProperty(SDSConstants.REPLICATE_DIR, replicateDir.getAbsolutePath());
        		cConstants.save();
        	}
        	replicator = null;
        	fr = null;
        } else {	    
	        if(!preSendToQueue()) return;
	        rts.disableInstrumentButtons();  
		    try	{
				// If at this point we have a valid and saved file, so enqueue it
			    RavenJNI rj = new RavenJNI();
			    // The file lock is released before enqueueing; it is not taken again in this
			    // method.
			    SDSControls.unlockFile(getSDSFile());
				RavenJNIResult res = rj.enqueuePlate(mSDSFile.getAbsolutePath());
				if(res.isSuccess()) {
				    JOptionPane.showMessageDialog(getParentFrame(),
						"The file "+ this.getPlateName() + " has been added to the Automation queue - please open the Automation application to run the queue.",
						SDSMain.getApplicationNameAndVersion(),
						JOptionPane.INFORMATION_MESSAGE
					);
			        mPlateDataModel.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_Queued);					
					rts.ToggleQueueButton(0);					

					lockStateBeforeRun();
					if( SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this ) {
						SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( null );
					}					
				} else {
					JOptionPane.showMessageDialog(getParentFrame()
												, "The file was not added to the queue.  " + res.toString() 
												, SDSMain.getApplicationNameAndVersion()
												, JOptionPane.ERROR_MESSAGE
												);
				}	
			} 
			catch(UnsatisfiedLinkError et)
			{
				JOptionPane.showMessageDialog(getParentFrame(), 
					"Missing instrument control library:  lib/RavenCtl, is "
					+ "missing. A run could not be started.", 
					SDSMain.getApplicationNameAndVersion(),
					JOptionPane.ERROR_MESSAGE);				
			}
        }
	}

    public void disconnectClicked(RTStatus rts) {
        SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( null );
		updateInstrumentControlStatus();
    }
    
    /**
     * Ownership is cleared and then set to this window with its panel, but only while the
     * instrument is idle; otherwise the user gets an error and ownership is unchanged.
     */
    public void connectClicked(RTStatus rts) {
        if( SDSMain.getWorkspace().getInstrumentStateManager().isIdle() ) {
            SDSMain.getWorkspace().showWaitCursor();
		    SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( null );		    
			SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner( this,rts );		
			updateInstrumentControlStatus();	    
            SDSMain.getWorkspace().restoreCursor();
        } else {
			JOptionPane.showMessageDialog(getParentFrame()
										, "The instrument is not in idle mode.   You cannot connect to the instrument"
										, SDSMain.getApplicationNameAndVersion()
										, JOptionPane.ERROR_MESSAGE
										);
        }
    }
    
    /**
     * Opens or closes the plate door on a worker thread. Status messages are suppressed and the
     * run status is changed during the move, then restored afterwards whether or not the native
     * library loaded.
     */
    public void openCloseClicked() {
		Thread rtRun = new Thread() {
			public void run() {
				try {
					RavenJNI rj = new RavenJNI();
	                SDSMain.getWorkspace().getInstrumentStateManager();
					SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus(8);
	                SDSMain.getWorkspace().getInstrumentStateManager().setAcceptInstStatusMsg(false);
	                updateMenus();
					rj.ravenOpenOrClosePlate();
				} catch( UnsatisfiedLinkError ule ) {
					JOptionPane.showMessageDialog(getParentFrame(), 
						"Missing instrument control library:  lib/RavenCtl, is "
						+ "missing. Door could not be opened or closed.", 
						SDSMain.getApplicationNameAndVersion(),
						JOptionPane.ERROR_MESSAGE);
				}
				SDSMain.getWorkspace().getInstrumentStateManager().setAcceptInstStatusMsg(true);
                SDSMain.getWorkspace().getInstrumentStateManager();
		        SDSMain.getWorkspace().getInstrumentStateManager().setRunStatus( 1 );
	            updateMenus();
			}
		};
		rtRun.start();        	
    }
    
    public void helpClicked() {
        NativeUtil myHelp = new NativeUtil();
        myHelp.helpByContext("SDS2.chm", 5300);
    }

	/**
	 * The firmware update value is a bit set: bit 2 requests the instrument firmware version and
	 * bit 1 the thermal cycler version, so a value of 3 queries both. A version that cannot be
	 * read is left out of the message.
	 */
	public void confirmFirmwareDownload() {
	    try {
		    RavenJNI rj = new RavenJNI();
	        byte whichDownload = SDSMain.getWorkspace().getInstrumentStateManager().getFirmwareUpdateValue();
	        SDSMain.getWorkspace().getInstrumentStateManager();
	        byte C9700_OUT_OF_DATE = 1;
	        SDSMain.getWorkspace().getInstrumentStateManager();
	        byte CINST_OUT_OF_DATE = 2;
		    String sz9700Ver = "";
		    String instVer = "";
	        if( ( whichDownload & CINST_OUT_OF_DATE ) > 0 ) {
					RavenJNIResult res = rj.getRavenDownloadFirmwareVersion();
					if (res.isSuccess()) {
					instVer = res.getDescription();
					instVer = instVer.trim();
					}
	        }
	        if( ( whichDownload & C9700_OUT_OF_DATE ) > 0 ) {
					RavenJNIResult res = rj.get9700FirmwareVersion();
					if (res.isSuccess()) {
						sz9700Ver = res.getDescription();
					}
	            
	        }	      
		    String CPROMT_MSG = ((("The firmware has been successfully updated. " + (instVer.equals("") ? "" : ("\nInstrument Version:         " +instVer)))
		              + (sz9700Ver.equals("") ? "" : ("\nThermal Cycler Version: " + sz9700Ver))));
		    JOptionPane.showMessageDialog(getParentFrame(), 
		        CPROMT_MSG, 
		        SDSMain.getApplicationNameAndVersion(),
			    JOptionPane.INFORMATION_MESSAGE);			        
		} catch (UnsatisfiedLinkError ule) {
		    JOptionPane.showMessageDialog(getParentFrame(), "There was a problem getting firmware version information.  Relaunch the software and click on Help/About to determine the version information.",
			        SDSMain.getApplicationNameAndVersion(),
				    JOptionPane.INFORMATION_MESSAGE);
		}     
	}
	
	/**
	 * A document without a barcode cannot be queued, and the user must confirm that it will become
	 * read-only.
	 */
	public boolean preSendToQueue(){
		if (mPlateDataModel.getBarcode().equals("") ) {
			JOptionPane.showMessageDialog(getParentFrame(),
										"Cannot send to queue because this plate does not have a barcode.  Please set up a barcode in Document Information from the Tools menu.", 
										SDSMain.getApplicationNameAndVersion(), 
										JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if (JOptionPane.showConfirmDialog(getParentFrame(), 
				"Sending this plate to the queue will render this document read-only until the plate is run.  Are you sure?", 
				SDSMain.getApplicationNameAndVersion(), 
				JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			return false;
		}
		return true;
	}

	
	
	public void UpdateUIfromPaneUpdate(){
		updateTogglePaneToolbar();
	}

	/**
	 * Copies the grapher's current edges into the view preferences. A maximum not above its
	 * minimum is raised to minimum + 1, so edges 5 and 5 become 5 and 6. Titles still set to
	 * "default" take the grapher's own titles.
	 */
	protected void updateAxesValues( BGrapher grapher, String viewName ){
		ICurveFamilyDataModel curveDM = grapher.getCurveFamilyDataModel();
		DocDisplayPreference pref = getModel().getDocumentPreferences();
		
		if (curveDM != null) {
			String strTemp = "NaN";
			float min = curveDM.getCurveFamilyEdgeLeft();
			pref.setXMinimum(min, viewName);
			float max = curveDM.getCurveFamilyEdgeRight();
		    if (max <= min)
			    max = min + 1;
			pref.setXMaximum(max, viewName);
			min = curveDM.getCurveFamilyEdgeBottom();
			pref.setYMinimum(min, viewName);
			max = curveDM.getCurveFamilyEdgeTop();
		    if (max <= min)
			    max = min + 1;
			pref.setYMaximum(max, viewName);
		}
		if (pref.getTitle(viewName).equals("default") )
			pref.setTitle(grapher.getTitle(), viewName);
		if (pref.getXTitle(viewName).equals("default") )
			pref.setXTitle( grapher.getXAxisLegend(), viewName);
		if (pref.getYTitle(viewName).equals("default") )
			pref.setYTitle( grapher.getYAxisLegend(), viewName);
		
	}
	public String getPlateName() {
	    return mPlateDataModel.getName();
	}
	public int getInfiniteHoldStageNum() {
	    return 0;
	}
	/**
	 * The event type is a bit set handled in this order: 1 paste, 2 copy, 4 cut, then 8, 0x10 and
	 * 0x20 to rescind paste, copy and cut. A type of 0x12 first makes the producer the copy target
	 * and then drops it again, unless rescinds are being skipped.
	 */
	public void handleClipboardOpEvent(ClipboardItemEvent event) {
	    // paste
	    if( (event.getType() & 1) > 0 ) {
			Transferable tm = mClipboard.getContents(this);
			if( tm != null ) {
				boolean bfound = false;
				
				DataFlavor [] df = tm.getTransferDataFlavors();
				// A consumer becomes the paste target only if it accepts at least one flavor on
				// the clipboard right now; with an empty clipboard the old target stays.
				for( int i = 0; i < df.length; i++ ) {
					if( event.getClipboardItemConsumer().isDataFlavorSupported(df[i]) ){
					    mActivePaste = event.getClipboardItemConsumer();
						bfound = true;
					}
				}	
				if( !bfound )
				    mActivePaste = null;
		    }	        
		}
	    // copy
	    if( (event.getType() & 2) > 0 ) {
	        // The old and new copy targets are told about each other, so the one losing the
	        // selection can clear its highlight.
	        IClipboardItemProducer temp = mActiveCopy;
	        if( mActiveCopy != null )
	            mActiveCopy.selectionLost(event.getClipboardItemProducer());
		    mActiveCopy = event.getClipboardItemProducer();
		    if( mActiveCopy != null )
		        mActiveCopy.selectionGained(temp);
		}

	    // cut
	    if( (event.getType() & 4) > 0 ) {
            mActiveCut = event.getClipboardItemProducer();
		}

	    // rescind paste
	    if( (event.getType() & 8) > 0 && !mbSkipRescindOnce ) {
            mActivePaste = null;
		}

	    // rescind copy
	    if( (event.getType() & 0x10) > 0 && !mbSkipRescindOnce ) {
	        if( mActiveCopy != null )
	            mActiveCopy.selectionLost(event.getClipboardItemProducer());
			mActiveCopy = null;
		}
	    // rescind cut
	    if( (event.getType() & 0x20) > 0 && !mbSkipRescindOnce ) {
            mActiveCut = null;
		}
	    setClipboardMenuOptions();
	    // The skip flag lasts only until the event marked as last in its batch has been handled.
	    if( event.getLast() )
	        mbSkipRescindOnce = false;
	}
	private boolean mUILocked = false;
	private Component rootComp;
	/**
	 * The flag makes repeated calls harmless: a second lockUI does nothing, and unlockUI only
	 * undoes a real lock.
	 */
	protected void lockUI() { 
		if( mUILocked )
		    return;
		mUILocked = true;
		setHoldTableUpdates( true );
		mPlateGrid.setEnabled( false );
	}
	protected void unlockUI() {
	    if( !mUILocked )
	        return;
		mPlateGrid.setEnabled( true );
		setHoldTableUpdates( false );
		mUILocked = false;
	}
	public boolean isUILocked() {
	    return mUILocked;
	}
	/**
	 * Copy depends only on having a copy target. Cut and paste also need an unlocked UI and
	 * document and, in database mode, the access check.
	 */
	public void setClipboardMenuOptions() {
	    boolean cutPasteEnabled = !(isUILocked() || mPlateDataModel.isDocumentLocked());
        if( cutPasteEnabled && SDSMain.runningAgainstDB() )
            cutPasteEnabled = Privilege.doIHaveAccess(0);	    
        if( mActiveCopy != null ) {
			SDSControls.enableMenu("edit_copy");
			SDSControls.setMenuText("edit_copy", "Copy " + mActiveCopy.getMenuText() );
		} else {
			SDSControls.disableMenu("edit_copy");
			SDSControls.setMenuText("edit_copy", "Copy" );
		}
		if( cutPasteEnabled && mActiveCut != null ) {
			SDSControls.enableMenu("edit_cut");
			SDSControls.setMenuText("edit_cut", "Cut " + mActiveCut.getMenuText() );
		} else {
			SDSControls.disableMenu("edit_cut");
			SDSControls.setMenuText("edit_cut", "Cut" );			
		}
		if( cutPasteEnabled && mActivePaste != null ) {
			SDSControls.enableMenu("edit_paste");
			SDSControls.setMenuText("edit_paste", "Paste " + mActivePaste.getMenuText() );			
		} else {
			SDSControls.disableMenu("edit_paste");
			SDSControls.setMenuText("edit_paste", "Paste" );
		}
	}
     private boolean bAnalyzing = false;
    public boolean hasAcquisitionData() {
        return getModel().hasAcquisitionData();
    }
	public boolean isAnalyzing() {
	    return bAnalyzing;
	}
	public void setAnalyzing(boolean b) {
	    bAnalyzing = b;
	}
	private Thread mAnalysisThread;
	/**
	 * Launches the supplied Thread as the analysis thread.
	 * @param fred
	 */
	protected final synchronized void launchAnalysisThread( Thread fred ) {
		// The analyzing flag is set before the thread starts, so docActivated and docInactivated
		// leave acquisition data alone from the start; cleanup clears it.
		setAnalyzing( true );
		mAnalysisThread = fred;
		mAnalysisThread.start();
	}
	/**
	 * Blocks until the analysis thread has finished, ignoring interruption.
	 */
	public synchronized void cancelAnalysis() {
		try {
			mAnalysisThread.join();
		} catch (InterruptedException e) {
			// ignore
		}
	}
	private boolean bExporting = false;
	public boolean isExporting() {
	    return bExporting;
	}
	/**
	 * True when this window owns the instrument and its run status is not idle, or when a firmware
	 * download is in progress for any owner.
	 */
	public boolean isInstrumentRunning() {
	    if( SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() == this ) {
            SDSMain.getWorkspace().getInstrumentStateManager();
            if( SDSMain.getWorkspace().getInstrumentStateManager().getRunStatus() != InstrumentStateManager.CRUNSTATUS_IDLE )
                return true;
        }
		if( !SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareDwld() )
		    return false;
		return true;
	}
	
	public boolean isTemplate() {
	    return mPlateDataModel.isTemplate();
	}
	
	public boolean isQueued() {
	    if( mPlateDataModel.getAcquisitionStatus() == SDS2MainComponent.AcquisitionTag_Queued ) 
	        return true;
		return false;	       	    
	}
    /**
     * Registers the plate document with the backend data objects that contain well information.  
     */        
	protected void registerWellDataModelListeners() {
	    // Requires a well array with at least one row. The table model, this window and the grid
	    // are registered as well listeners in that order.
	    WellBinDataModel[][] wellArray = mPlateDataModel.getWellArray();
	    int row = wellArray.length;
	    int col = wellArray[0].length;
	    mPlateDataModel.addWellModelListener(mPlateDataModel.getTableModel());
	    mPlateDataModel.addWellModelListener(this);
	    mPlateDataModel.addWellModelListener(mPlateGrid);
	}
	public void handleWellModelEvent(WellModelEvent e) {
	    // After a batch of silent well changes, the table is rebuilt and the previous selection is
	    // reapplied to model, table and grid, since the rebuild would otherwise lose it.
	    if( table != null && mPlateGrid != null && e.getType() == WellModelEvent.SILENT_CHANGES_COMPLETE ) {
	        IPlateGridWell[] selWells = mPlateDataModel.getSelectedWells();
	        ((PlateTableModel)table.getModel()).resetTable();
	        mPlateDataModel.selectWells(selWells, false);
	        table.setWellRowSelection(selWells);
		    mPlateGrid.synchronizeWellSelection();
	    }
	}
	public void setMaximumSilently(boolean b) {
	    // Sets JInternalFrame's protected maximum field directly, so no property change is fired
	    // and no veto is possible.
	    isMaximum = b;
	}
	/**
	 * Records whether the frame was iconified when it was maximized; un-maximizing clears the
	 * record.
	 */
	public void setMaximum(boolean b) throws java.beans.PropertyVetoException {
	    if( !b )
	        setMinimizedBeforeMaximized( false );
	    else if( isIcon() )
	        setMinimizedBeforeMaximized( true );
	    super.setMaximum(b);
	}
	public boolean wasMinimizedBeforeMaximized() {
		return m_wasMinimized;
	}
	public void setMinimizedBeforeMaximized(boolean minBeforeMax) {
		m_wasMinimized = minBeforeMax;
	}
	
    /**
     * Progress buffered while this window is not current; updateStatusBar replays it when an
     * analyzing document becomes active again.
     */
    String progressNote = "";
    int progressMin;
    int progressMax;
    int progressValue;
    boolean bCanceled;
    boolean m_wasMinimized = false;
	/**
	 * Progress goes straight to the shared status panel only while this window is current;
	 * otherwise it is kept in the buffer fields.
	 */
	public void setProgressNote(String inMessage) {
	    if( isCurrentWindow() )
	        SDSStatusPanel.getInstance().setProgressNote(inMessage);
	    else
	        progressNote = inMessage;
	}
	public void setProgressBounds(int min, int max) {
	    if( isCurrentWindow() ) 
	        SDSStatusPanel.getInstance().setProgressBounds(min, max);
	    else {
	        progressMin = min;
	        progressMax = max;
	    }
	}
	public void setProgressValue(int value) {
	    if( isCurrentWindow() )
	        SDSStatusPanel.getInstance().setProgressValue(value);
	    else
	        progressValue = value;
	}
	public boolean isProgressCancelled() {
		return isCurrentWindow() ? SDSStatusPanel.getInstance().isProgressCancelled() : bCanceled;
	}
	/**
	 * Ends the analysis state, drops the thread reference and resets the shared status panel.
	 */
	public void cleanup() {
	    setAnalyzing(false);
	    mAnalysisThread = null;
	    SDSStatusPanel.getInstance().cleanup();	 
	}
	/**
	 * Updates the status bar when switching between an analyzing document and one not analyzing
	 * such that the Analyze string does not bleed through.
	 */
	protected void updateStatusBar() {
	    IProgress status = SDSStatusPanel.getInstance();
		status.setProgressNote(progressNote);
		status.setProgressBounds(progressMin, progressMax);
		status.setProgressValue(progressValue);
	}

    /**
     * Works only when there is an instrument panel and this window is current. Each control is
     * computed from acquisition data, locking, ownership, run state, template and queue status,
     * and written both to the panel and to the matching menu item.
     */
    public void updateInstrumentControlStatus() {
        RTStatus instControlPanel = getInstrumentControlPanel();
        if( instControlPanel != null && isCurrentWindow() ) {
			    // determine the state of the Start Run and pass that to the instrument panel
			    // We set the start button to disabled if data has already been acquired, it is locked,
	        // it is not connected to the instrument, or a run is in progress.
			    boolean allowStart = !
			    (   
			        mPlateDataModel.hasAcquisitionData() 
			        || mPlateDataModel.isDocumentLocked()
			        || !isConnected() 
			        || isInstrumentRunning()
			    );
			    
				instControlPanel.setEnableStartButton(allowStart);
				SDSControls.setMenuEnabled("instr_start", allowStart);

			    // determine the state of the Stop and pass that to the instrument panel; we enable stop only
			    // if we have the instrument connected and a run is in progress.
			    boolean allowStop = isConnected() && isInstrumentRunning() 
			                        && !isTemplate()
			                        && SDSMain.getWorkspace().getInstrumentStateManager().getRunStatus() != InstrumentStateManager.CRUNSTATUS_OPENCLOSE_DOOR;
				SDSControls.setMenuEnabled("instr_stop", allowStop);
			    instControlPanel.setEnableStop(allowStop);    

			    // determine the state of the Open / Close button and pass that to the instrument panel
			    // We enable open / close only if we are connected to the instrument, nothing is
			    // running and the document is not queued.
			    boolean allowOpenClose = isConnected() && !isInstrumentRunning()
					 && mPlateDataModel.getAcquisitionStatus() != SDS2MainComponent.AcquisitionTag_Queued;
				SDSControls.setMenuEnabled("instr_eject", allowOpenClose);
			    instControlPanel.setEnableOpenClose(allowOpenClose);
			    
			    // determine the state of the Queue button
				boolean allowQueue = SDSMain.isAutoCtrlInstalled()  
							&& !mPlateDataModel.isFromDatabase()
				     		&& !hasAcquisitionData() 
							&& !isQueued()
							&& !isInstrumentRunning();
				SDSControls.setMenuEnabled("instr_sendto", allowQueue);
			    instControlPanel.setEnableQueueButton(allowQueue);
			    
			    // Update the connected status
			    instControlPanel.setConnected( isConnected() );

			    
			    // It is okay to enable disconnect if the following are not true
				// 1) The instrument is running
			    // 2) I am a template 
			    // 3) The document in this window is queued
			    // 4) The document in this window has acquisition data
			    boolean allowConnect = !(
			         isInstrumentRunning() 
				     || isTemplate()
				     || isQueued()
				     || getModel().hasAcquisitionData()
				);
					
			    instControlPanel.setDisconnectBtnEnabled( allowConnect );

			    // A single menu item serves both actions: it shows the disconnect text while
			    // connected and the connect text otherwise.
			    if( isConnected() )
					SDSControls.setMenuText("instr_disconnect",SDSControls.getAttribute("instr_disconnect"),"instr_disconnect");
				else
					SDSControls.setMenuText("instr_disconnect",SDSControls.getAttribute("instr_connect"),"instr_connect");
				SDSControls.setMenuEnabled( "instr_disconnect", allowConnect );			    
        }
    }    
}
