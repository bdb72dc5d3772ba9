/*
 * Shows a multi-plate study in one window, where a plate list chooses which plate's wells fill the
 * setup grid. On the window's own plate-list selection events and on removals from the study's
 * plate list, the grid is re-synchronized to the current plate, falling back to the whole study
 * when none is selected. Analysis runs on a separate thread. Afterwards it builds the
 * multicomponent, Ct and gene expression panels, and a purge tears them down again so the create
 * methods rebuild them on the next run. Display-option events are routed to the grapher of the
 * named view, and export and menu state follow whether analysis results exist.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.platelist.PlateListPanel;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.PlateGridEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.BarGraph;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSSplitPane;
import com.velvonex.sds.wellinspector.IWellInspectorData;
import com.velvonex.sds.wellinspector.WellInspector;
import com.velvonex.sds.wellinspector.WellInspectorEvent;
import com.velvonex.sds.wellinspector.WellInspectorEventListener;

import coreUI.AnalysisOptionDialogs.RQAnalysisSettingsDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Listens both to plate-list selection changes (valueChanged) and to the study's plate list
 * contents (the ListDataListener methods).
 */
public class RQMultiPlateWindow extends MulticompPlateWindow implements ListSelectionListener, ListDataListener {

	private PlateListPanel plateList;

	protected RQChartPanel                mChartPanel              = null;
	protected	MulticompPanel        mMulticompCurvesPanel    = null;
	/**
	 * The same object as the constructor argument, kept as an RQStudyDataModel, so the supplied
	 * model must also be of that type or the cast fails.
	 */
	private RQStudyDataModel              mpdm;
	/** Group Manager Dialog. */
	private RQGroupManagerDlg 			  groupDlg;
	/**
	 * Read from the document's analysis options in initDocument and passed to the analysis
	 * settings dialog, which edits it.
	 */
	private RQAnalOptions              m_AnalOptions;

	/**
	 * Construct a <code>RQMultiPlateWindow</code> instance to
	 * display the data model that is supplied.
	 *
	 * @param dm Data model to display in this window.
	 */
	public RQMultiPlateWindow( RQMultiPlateDataModel dm )
	{
		super( dm );
		mpdm = ( RQStudyDataModel )dm;
        // Registration lets intervalRemoved react when plates are removed from the study; dispose
        // undoes it.
        mpdm.getPDMList().addListDataListener( this );
	}

	/**
	 * Initialise window after instantiation of document.
	 *
	 */
	protected void initDocument() {
	    super.initDocument();
	    // The plate list sits in slot "2" of the right panel and is registered as the "pltlst_img"
	    // toggle pane, which actionPerformed shows and hides.
	    plateList = new PlateListPanel(mpdm, this);
	    plateList.addPlateChangeListener( this );
	    super.rightPanel.add( plateList, "2");
	    this.addTogglePane("pltlst_img", plateList);

	    groupDlg = new RQGroupManagerDlg(SDSMain.getInstance(), new GroupListDM());
	    m_AnalOptions = (RQAnalOptions)super.mPlateDataModel.getDocumentAnalysisOptions();

	    // A plate is selected only when the study has plates; with none, the grid is not
	    // synchronized here.
	    if (mpdm.getPlateCount() > 0)
	        this.setCurrentPlate(mpdm.getPlate(0));

	    TableColumn positionColumn = super.table.getColumn( "Position" );
	    if( positionColumn != null )
	        positionColumn.setMaxWidth( 200 );

	    super.table.setHelpIndex(SDSHelpConstants.cRQSystemTableHelp);
	}
	
	protected SDSSplitPane createSetupPanel() {

		SDSSplitPane sp = super.createSetupPanel();
		// The grid is told not to offer its well-altering commands in this window.
		super.mPlateGrid.setCSWellAlteringCommands(false);
		return sp;
	}

	public PlateDataModel getModel() {
		return mpdm;
	}

	public PlateDataModel getCurrentPlate() {
		return plateList.getCurrentPlateDataModel();
	}

	public void setCurrentPlate(PlateDataModel pdm) {
		// The identity check skips the grid rebuild when the plate is already current.
		if (getCurrentPlate() != pdm) {
			plateList.setCurrentPlateDataModel( pdm );
			synchronizeCurrentPlate();
			}
	}
	
	public void synchronizeCurrentPlate() {
		PlateDataModel pdm = getCurrentPlate();
		// With no current plate, for example after the last plate is removed, the grid shows the
		// wells of the whole study model.
		if (pdm == null)
			pdm = mpdm;

		// Order matters: wells and renderer are installed first, the renderer is linked back to
		// the grid, then selection and menus are refreshed before the repaint.
		super.mPlateGrid.setWellsAndRenderer(pdm.getWellArray(), super.wellRdr);
		super.wellRdr.setPlateGrid(super.mPlateGrid);
        getWellSelectionDataModel().refreshSelection();
        updateMenus();
        super.mPlateGrid.invalidate();
        super.mPlateGrid.repaint();
	}

	public void valueChanged(ListSelectionEvent e) {
		this.synchronizeCurrentPlate();
	}

	/**
	 * Spectra and multicomponent exports are always removed; "Clipped" and "Results Table" are
	 * offered only while analysis results exist, and these names must match the ones
	 * dispatchExport checks.
	 */
	public void updateExportItems() {
		super.updateExportItems();
        super.fileChooser.removeExportableItem("Raw Spectra");
        super.fileChooser.removeExportableItem("Background Spectra");
        super.fileChooser.removeExportableItem("Pure Spectra");
        super.fileChooser.removeExportableItem("Multicomponent");

        if (isAnalysisAvailable()) {
			super.fileChooser.addExportableItem("Clipped");
			super.fileChooser.addExportableItem("Results Table");
        } else {
            super.fileChooser.removeExportableItem("Results Table");
            super.fileChooser.removeExportableItem("Clipped");
        }
	}

	public void updateMenus() {
		// Only the current window changes the shared menus. Analyze is enabled only when there are
		// plates, no analysis is running and no results exist, while options need only the first
		// two conditions.
		if (this.isCurrentWindow()) {
		    super.updateMenus();
			SDSControls.disableMenu("file_import");
			SDSControls.enableMenu("file_add");
			SDSControls.enableMenu("pltlst_img");

			if( mpdm.getPlateCount() > 0 && !isAnalyzing()) {
				SDSControls.enableMenu("anly_opt");
				if (!isAnalysisAvailable()) {
				SDSControls.enableMenu("anly_anly");
			    }
		    }
		}
	}

    /**
     * Cut, copy and paste are always disabled for this window.
     */
    public void setClipboardMenuOptions() {
    	SDSControls.disableMenu("edit_paste");
        SDSControls.disableMenu("edit_copy");
        SDSControls.disableMenu("edit_cut");
    }

    public void updateOmitWellMenu() {
        super.updateOmitWellMenu();
        // Fill down and fill right are not available here.
    	SDSControls.disableMenu("edit_filldn");
        SDSControls.disableMenu("edit_fillrt");
    }

    protected void unlockUI() {
    	super.unlockUI();
    }

	public String getDocumentTypeName()  {
		return "Study";
	}

    public void dispatchExport(File f, String exportType, boolean selectedWellsOnly, IProgress prog) throws IOException {
    	// The two export types offered by updateExportItems go to the study model; every other
    	// type goes to the superclass.
    	if(exportType.equals("Results Table")) {
    		((RQStudyDataModel)this.getModel()).doExportResults(f, selectedWellsOnly, prog);
    	}
    	else if(exportType.equals("Clipped")) {
    		 ((RQStudyDataModel)this.getModel()).doExportClipped(f, selectedWellsOnly, prog);
    	}
    	else {
    		super.dispatchExport(f, exportType, selectedWellsOnly, prog);
    	}
    }

    //============================================================================================
    public void handleDisplayOptionsEvent(DisplayOptionsEvent e) {
        // Update the UI when display defaults are changed
        String strView = e.getView();
        // The view name picks the grapher. If that view's panel has not been created, the grapher
        // stays null and only the superclass handles the event.
        BGrapher grapher = null;
        DocDisplayPreference pref = super.mPlateDataModel.getDocumentPreferences();

        String strViewProp = e.getViewProperty();

        if(    strView.equals("Amplification Plot")
        	&& super.mCtPanel != null)
        {
        	grapher = super.mCtPanel.getRnVsCycleGrapher();
        }
        else if(    strView.equals("CT vs. Well Position")
        		 && super.mCtPanel != null) {

        	grapher = super.mCtPanel.getCtVsWellPositionGrapher();
        }
        else if(    strView.equals("Gene Expression Plot")
           		 && mChartPanel != null) {

           	grapher = mChartPanel.getGrapher();
        }
        else if(    strView.equals("Multicomp. Data Plot")
        		 && mMulticompCurvesPanel != null)
        {
        	grapher = mMulticompCurvesPanel.getGrapher();
        }

        if(grapher != null) {

	        // The view property picks which settings are reapplied; other properties only trigger
	        // the repaint.
	        if(strViewProp.equals("Scale")) {
	        	setScaleSettings(grapher, pref, strView);
	        }
	        else if(strViewProp.equals("Titles")) {
	        	setTitleSettings(grapher, pref, strView);
	        }
	        else if(strViewProp.equals("Ticks")) {
	        	setTicksSettings(grapher, pref, strView);
	        }
	        else if(strViewProp.equals("Type")) {
	        	setTypeSettings(grapher, pref, strView);
	        }

	    	grapher.needsRepaint();
		}

        // The superclass is always called, even after a grapher here was updated.
        super.handleDisplayOptionsEvent(e);

        pref = null;

    }

    public void handlePCRAmpPlateDMEvent( PCRAmpPlateDMEvent event ) {
        ((RQStudyDataModel)super.mPlateDataModel).performRQAnalysis();
		updateChart();
    }

	public void handlePlateGridEvent( PlateGridEvent event ) {
	    super.handlePlateGridEvent( event );


	    // Only on drag end or data change: the multicomponent panel shows the first selected well
	    // that belongs to the current plate and is a RealTimeRunWell, addressed by plate index,
	    // row and column. Selected wells from other plates are skipped.
	    if( event.getEventType() == PlateGridEvent.DRAG_END || event.getEventType() == PlateGridEvent.DATA_CHANGED ) {
	        //Get selected wells.
	        IPlateGridWell[] selectedWellsArray = this.getPlateGrid().getSelectedWells();
	        if( mMulticompCurvesPanel != null && selectedWellsArray != null && selectedWellsArray.length > 0) {
	               PlateDataModel currentPlate = plateList.getCurrentPlateDataModel();
	               if (currentPlate != null) {
	               //Loop thru selected wells.
	        for (int i = 0; i < selectedWellsArray.length; i++) {
	            // The cast assumes every selected grid well is a WellBinDataModel.
	            WellBinDataModel wbdm = (WellBinDataModel)selectedWellsArray[i];
	            if (currentPlate == wbdm.getPlateDataModel() && wbdm instanceof RealTimeRunWell ) {
	                 RealTimeRunWell rtrw = (RealTimeRunWell)wbdm;
	                 mMulticompCurvesPanel.setWell(plateList.getCurrentPlateIndex(), rtrw.getRow(), rtrw.getCol());
	                 return;
               }
	        }
	        return;
	               }
	         }
	    }
	}

	public void handleAnalysisReset() {
	    // Skipped while an analysis is running. doAnalyze clears the analyzing flag before calling
	    // this so that the rerun and table refresh happen once the thread finishes.
	    if( !isAnalyzing() ) {
	        ((RQStudyDataModel)super.mPlateDataModel).performRQAnalysis();
			updateChart();
			super.table.revalidate();
			super.mPlateDataModel.getTableModel().dataChanged();
		}
	}

	public void actionPerformed(ActionEvent e) {
	    String strCommand = e.getActionCommand();
	    if ( strCommand.equals( "anly_grpmngr" ) ) {
	        groupDlg.setVisible(true);
	    } else if(strCommand.equals("ampplot_img")) {
	        if ((super.mCtPanel != null) && !super.mCtPanel.isVisible())
	            super.mTabbedPane.setSelectedComponent( super.mResultPanel );
            super.mCtPanel.setVisible(!super.mCtPanel.isVisible());
	    } else if(strCommand.equals("geneexp_img")) {
	        if ((mChartPanel != null) && !mChartPanel.isVisible())
	            super.mTabbedPane.setSelectedComponent( super.mResultPanel );
	        mChartPanel.setVisible(!mChartPanel.isVisible());
	    } else if(strCommand.equals("multidat_img")) {
	        if ((mMulticompCurvesPanel != null) && !mMulticompCurvesPanel.isVisible())
	            super.mTabbedPane.setSelectedComponent( super.mResultPanel );
	        mMulticompCurvesPanel.setVisible(!mMulticompCurvesPanel.isVisible());
	    } else if( strCommand.equals( "file_add" ) ) {
	    	plateList.doAddPlates();
	    } else if(strCommand.equals("pltlst_img")) {
	    	plateList.setVisible(!plateList.isVisible());
	        // Unlike the result panels, the plate list also updates its toolbar toggle button
	        // here.
	        updateTogglePaneButton(strCommand);
	    } else {
	        super.actionPerformed( e );
	    }
	}

	/**
	 * Content changes and additions are ignored, so newly added plates are not selected
	 * automatically.
	 */
	public void contentsChanged(ListDataEvent listdataevent) {}

	public void intervalAdded(ListDataEvent listdataevent) {}

	public void intervalRemoved(ListDataEvent e) {
		// After a removal, the last remaining plate becomes current (with 3 plates left, index 2).
		// With none left, the grid falls back to the study model and all results are purged.
		int plateCount = mpdm.getPlateCount();
		if (plateCount > 0) {
				this.setCurrentPlate( mpdm.getPlate(plateCount-1) );
			}
		else {
			this.synchronizeCurrentPlate();
			this.purgeAnalysis();
		}
	}

    protected void successfulAnalysis() {
    	super.successfulAnalysis();
    	// Panels are built in order: multicomponent, then Ct from the study's PCR stage, then the
    	// gene expression chart. The chart is then bound to the study and export is enabled.
    	this.createMulticompPanel();
		createCtPanel(((RQStudyDataModel)super.mPlateDataModel).getPCRStage(), true);
        createChartPanel();

		updateChart();
		enableExport(true);

        getPlateGrid().repaint();
    }
    
    public void purgeAnalysis() {
    	if (super.mResultPanel != null) {
	      // The result tab is removed and freed, and the panel references are nulled so that the
	      // create methods, which only build when null, rebuild them after the next analysis.
	      removeTabbedPane(super.mResultPanel);
	    	BasicPlateWindow.freeMem(super.mResultPanel);
	      super.mResultPanel.removeAll();
	      super.mResultPanel = null;
    	}
    	super.mCtPanel = null;
    	this.mMulticompCurvesPanel = null;
    	this.mChartPanel = null;

    	this.removeTogglePane("geneexp_img");
    	this.removeTogglePane("multidat_img");

    	super.purgeAnalysis();
    }

    public void doAnalyze() {
        final MulticompPlateDM pdm = (MulticompPlateDM)super.mPlateDataModel;
        // Analysis starts only when there are plates, no results exist and no analysis is already
        // running.
        if(	   mpdm.getPlateCount() > 0
            && !mpdm.isAnalysisAvailable()
            && !isAnalyzing())
        {
            Thread analyzeThread = new Thread() {
                public void run() {
                    // Earlier results are purged, and the UI is locked and marked as analyzing
                    // before the model work begins, so menus reflect the running state.
                    purgeAnalysis();
                    lockUI();
                    setAnalyzing( true );
                    updateMenus();

                    // The window itself serves as the progress reporter passed to the model.
                    IProgress progress = RQMultiPlateWindow.this;
                    boolean bFailed = false;
                    try{
                        pdm.doAnalyze(progress);
                    } catch(Exception e) {
                        e.printStackTrace(System.err);
                        bFailed = true;
                        JOptionPane.showMessageDialog(BasicPlateWindow.getParentFrame(),
                                "The analysis could not be completed.", "Analysis Error", JOptionPane.ERROR_MESSAGE);
                    }finally {
                        // The flag is cleared before handleAnalysisReset, which does nothing while
                        // analyzing. Results from a cancelled or failed run are purged afterwards.
                        unlockUI();
                        setAnalyzing( false );

                        handleAnalysisReset();

                        // Purge any analysis results if canceled or failed
                        if( progress.isProgressCancelled() || bFailed )
                            purgeAnalysis();

                        progress.cleanup();

                        updateMenus();
                    }
                }
            };

            // The thread is handed to launchAnalysisThread rather than started here.
            launchAnalysisThread(analyzeThread);
        }
    }
	
	public void createChartPanel() {

		// Built once and reused until purgeAnalysis nulls the reference.
		if (mChartPanel == null) {
		    mChartPanel = new RQChartPanel(mpdm, this);
			mChartPanel.setName("Gene Expression Plot");
			mChartPanel.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "Gene Expression Plot",
						TitledBorder.LEFT, TitledBorder.TOP));

			mChartPanel.addStandardResultMenus();
	        // The chart goes into slot "2" of the results split pane, and its graph takes the
	        // document's stored display preferences for "Gene Expression Plot".
	        SDSSplitPane resultsPanel=createResultsPanel();

			resultsPanel.add(mChartPanel, "2");
			this.addTogglePane("geneexp_img", mChartPanel);

			updateTogglePaneToolbar();

			setGraphDisplaySettings(    mChartPanel.getGrapher()
									  , getModel().getDocumentPreferences()
									  , "Gene Expression Plot");
		}

	}

    public void createMulticompPanel() {

        if (mMulticompCurvesPanel == null) {
            // The multicomponent panel starts hidden and shows stage-end data only. Its axes and
            // display preferences are applied before it is added to the results pane.
            mMulticompCurvesPanel = new MulticompPanel(mpdm,this);
            mMulticompCurvesPanel.addStandardResultMenus();
            mMulticompCurvesPanel.setBorder(
                    new TitledBorder(new BevelBorder(BevelBorder.RAISED),
                                     "Multicomponent",
                                     TitledBorder.LEFT, TitledBorder.TOP));

            mMulticompCurvesPanel.setDataDisplayMode(PCRAmpPlateDM.SHOW_STAGE_END_ONLY);
            this.addTogglePane("multidat_img", mMulticompCurvesPanel);
            mMulticompCurvesPanel.setHelpIndex(SDSHelpConstants.cMulticomponentHelp);
            mMulticompCurvesPanel.setHelpMargin(3,10);
            mMulticompCurvesPanel.setVisible(false);

            updateAxesValues(mMulticompCurvesPanel.getGrapher(), "Multicomp. Data Plot");

			setGraphDisplaySettings(    mMulticompCurvesPanel.getGrapher()
									  , getModel().getDocumentPreferences()
									  , "Multicomp. Data Plot");


            SDSSplitPane resultsPanel=createResultsPanel();
            resultsPanel.add(mMulticompCurvesPanel);
        }
    }

	public void updateChart() {

		// Does nothing before the chart exists; otherwise the chart is rebound to the whole study
		// model.
		if(mChartPanel != null)
			mChartPanel.setPlateDataModel( mpdm );

	}

    /** displays a dialog box to set the analysis options.
     */

    public void doSetAnalysisOptions(){
    	// Determine # cycles
    	ITCStep pcrStage = ((RQStudyDataModel)super.mPlateDataModel).getPCRStage();


    	// Without a PCR stage no dialog appears; the stage's repetition count is passed as the
    	// number of cycles the dialog works with.
    	if (pcrStage != null) {
    	 	int cycleCount = pcrStage.getRepetition();
        //Show analysis settings dlg
    		RQAnalysisSettingsDialog AnalysisSettingDlg = new RQAnalysisSettingsDialog(SDSMain.getInstance(), cycleCount);
        SDSMain.centerInScreen(BasicPlateWindow.getParentFrame(), AnalysisSettingDlg);
        AnalysisSettingDlg.showDialog(m_AnalOptions);
    	}
    }
	
	/**
	 * Add real time specific report sections
	 */
	protected void addGraphSections(ReportDM theReport) {
	    
    	// Two sections are added in order: the amplification plot from the Ct panel, then the gene
    	// expression chart.
    	GraphReportSectionAdapter rpt;

    	// Amplification Plot
        rpt = new GraphReportSectionAdapter("Amplification Plot", super.mCtPanel);
        theReport.addSection(rpt);
        
    	// Gene Expression Plot
        rpt = new GraphReportSectionAdapter("Gene Expression Plot", mChartPanel);
        theReport.addSection(rpt);
	}

	     /**
     * Apply scale settings for specific view.
     */
    protected void setScaleSettings(BGrapher grapher, DocDisplayPreference pref, String strView) {

        // For the gene expression bar graph, a manual X range becomes a bar width: minimum 0 and
        // maximum 40 give width 40, with any fraction truncated by the int cast.
        if(strView.equals("Gene Expression Plot") ) {

        	grapher.setAutoScaleX(pref.isXAutoScale(strView));
        	if(!pref.isXAutoScale(strView)) {
        		((BarGraph)grapher).setBarWidth((int) (pref.getXMaximum("Gene Expression Plot") - pref.getXMinimum("Gene Expression Plot")));
        	}
        	grapher.setAutoScaleY(pref.isYAutoScale(strView));
        	if(!pref.isYAutoScale(strView)) {
        		grapher.setCurveEdgeTop(pref.getYMaximum("Gene Expression Plot"));
        		grapher.setCurveEdgeBottom(pref.getYMinimum("Gene Expression Plot"));
        	}
        }
        else if(strView.equals("Multicomp. Data Plot")) {

            super.setScaleSettings(grapher, pref, strView);

	        // The multicomponent view's thermal plot follows the X scale. In auto mode it takes
	        // the left and right edges of the main grapher's curve family; otherwise it takes the
	        // preference's X minimum and maximum.
	        BGrapher thermalPlot = mMulticompCurvesPanel.getThermalPlot();
			if (thermalPlot != null) {

				if(pref.isXAutoScale(strView)) {
					thermalPlot.setAutoScaleX(true);
					thermalPlot.setUseCurveFamilyEdges(true);

					if(grapher != null && grapher.getCurveFamilyDataModel() != null) {
						thermalPlot.setCurveEdgeRight(grapher.getCurveFamilyDataModel().getCurveFamilyEdgeRight());
						thermalPlot.setCurveEdgeLeft(grapher.getCurveFamilyDataModel().getCurveFamilyEdgeLeft());
					}
	        	}
	        	else {
	        		thermalPlot.setAutoScaleX(false);
	        		thermalPlot.setUseCurveFamilyEdges(false);

	        		if(pref != null) {
						thermalPlot.setCurveEdgeRight(pref.getXMaximum(strView));
						thermalPlot.setCurveEdgeLeft(pref.getXMinimum(strView));
	        		}
				}
			}
        }
        else {
        	super.setScaleSettings(grapher, pref, strView);
        }
    }

    /**
     * Apply title settings for specific view.
     */
    protected void setTitleSettings(BGrapher grapher, DocDisplayPreference pref, String strView) {
        super.setTitleSettings(grapher, pref, strView);

        // For the multicomponent view, the X title is set on the thermal plot and the main
        // grapher's X title is then hidden.
        if(strView.equals("Multicomp. Data Plot")) {
	        BGrapher thermalPlot = mMulticompCurvesPanel.getThermalPlot();
			if (thermalPlot != null) {
				thermalPlot.setXAxisLegend(pref.getXTitle(strView));
	        	thermalPlot.setXTitleVisible(pref.isXTitleVisible(strView));
	        	thermalPlot.needsRepaint();

	        	// The X title is shown on the thermal plot, so hide it on the grapher
	        	grapher.setXTitleVisible(false);
			}
        }
    }

    protected CSetupGridWellRenderer createNewWellRenderer(PlateDataModel pdm) {
		// Wells in this window are drawn by an RQWellRenderer built for the given model.
		return new RQWellRenderer(pdm);
	}

	protected WellSelectionInspectorDM createWellSelectionDataModel() {
        return new WellSelectionInspectorDM(super.mPlateDataModel, getPlateGrid()) {

            public void handleWellInspectorEvent(WellInspectorEvent e) {
                super.handleWellInspectorEvent(e);
            	// For clear analysis, purge the results and reset the selection and table.
                if(e != null && e.getEventType() == 22) {

          	       	// Results are purged, an empty selection is applied to the study and the
          	       	// inspector, and the table is reset with no well rows selected.
          	       	RQStudyDataModel study = (RQStudyDataModel)RQMultiPlateWindow.this.mPlateDataModel;
          	       	RQMultiPlateWindow.this.purgeAnalysis();

          	       	IPlateGridWell[] emptyWellSelection = new IPlateGridWell[0];
					
					study.selectWells(emptyWellSelection, true);
					refreshSelection();
					RQMultiPlateWindow.this.getModel().getTableModel().resetTable();
		    		RQMultiPlateWindow.this.table.setWellRowSelection(emptyWellSelection);
					RQMultiPlateWindow.this.table.repaint();
				}
            }
        };
    }

    protected WellInspector createNewWellInspector(WellInspectorEventListener wiel, IWellInspectorData wid) {
        return new WellInspector(wiel, wid, false, false, true);
	}
	
	/**
     * Release any memory used by this window.
     */
    public void dispose() {
    	// Listeners are removed and the plate list freed before the superclass releases the rest
    	// of the window.
    	mpdm.getPDMList().removeListDataListener(this);
        plateList.removePlateChangeListener( this );
        plateList.freeMem();

		super.dispose();
    }

}
