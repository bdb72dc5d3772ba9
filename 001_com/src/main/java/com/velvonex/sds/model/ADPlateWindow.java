/*
 * Drives the allelic discrimination plot and its link to the plate grid. A scatter graph shows one
 * marker at a time, chosen in the Marker box, and five tool buttons swap paired mouse listeners
 * onto the graph for rectangle, lasso and click selection, panning and zooming. Selections made on
 * the plot become well selections on the plate grid through handleWellSelection, and plate grid
 * events flow back to show the selected wells' common call in the Call box. Picking a call writes
 * it to every selected well and re-runs cluster analysis when an outlier call is involved.
 * Instrument state, export, analysis and display settings are also routed here, with mCurrentTool,
 * the graph's anchor and tracking points, and the bFireActionEvent and allowToSetNTC flags as the
 * main shared state.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.ADPreferences;
import com.velvonex.sds.displayoptions.BaseView;
import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.rtstatus.RTStatus;
import com.velvonex.sds.setupgrid.CSetupGridWellRenderer;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.PlateGridEvent;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;
import com.velvonex.sds.util.LassoTool;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.wellinspector.IWellInspectorData;
import com.velvonex.sds.wellinspector.WellInspector;
import com.velvonex.sds.wellinspector.WellInspectorEventListener;

import coreUI.AnalysisOptionDialogs.ADAnalysisSettingsDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Plate window for Allelic Discrimination documents.
 */
public class ADPlateWindow extends MulticompPlateWindow implements IAcquireData {
	
	public static final String cSubstractBackgroundCommand = "Subtract Background";
	public static final String cSpectralShiftCompensationCommand = "Spectral Shift Compensation";
	public static final String cExportResultsCommand = "Export Results";
	public static final String cExportResultsSelectionOnlyCommand = "Export Results (selection only)";
	public static final String cExportClippedCommand = "Export Clipped";
	public static final String cExportClippedSelectionOnlyCommand = "Export Clipped (selection only)";
	public static final String cClipCommand = "Clip";
	
	  /**
	   * Tool action commands. addTool sets them on the buttons, and the doSet methods compare
	   * getCurrentTool() against them with == and !=, so setCurrentTool must be given these same
	   * constant instances, not equal strings built elsewhere, or the identity checks stop
	   * matching.
	   */
	  static final public String cTool = "cTool";
	  static final public String cArrow = "cArrow";
	  static final public String cLasso = "cLasso";
	  static final public String cPan  = "cPan";
	  static final public String cZoomIn = "cZoomIn";
	  static final public String cZoomOut = "cZoomOut";

	public final static int cADLocusDetectorCount = 2;

	/**
	 * Casts the document preferences to ADPreferences; a model carrying another preferences type
	 * makes this cast throw ClassCastException.
	 */
	private ADPreferences getADDisplaySettings() {
		return (ADPreferences)getModel().getDocumentPreferences();
	}
	
	 
	  /**
	   * Set true only by the pan tool's press inside the plot area and cleared on release; the pan
	   * drag handler pans only while it is true, and mouseMoved shows the hand cursor only while
	   * it is false.
	   */
	  public boolean getPanning() {
		    return mPanning;
		  }
	  
	  public void setPanning(boolean isPanning) {
		    mPanning = isPanning;
		  }

	  /**
	   * Raised by a lasso press inside the plot area and lowered on release; lasso drag and
	   * release ignore the mouse while it is false, so a press outside the plot starts nothing.
	   */
	  public boolean getIsSketchingLasso() {
		    return mIsSketchingLasso;
		  }

	  public void setIsSketchingLasso(boolean isSketchingLasso) {
		    mIsSketchingLasso = isSketchingLasso;
		  }
	  
	  /**
	   * Holds a tool constant once makeADTools has run and null before that; null never equals a
	   * constant, so the first doSet call always installs listeners.
	   */
	  public String getCurrentTool() {
		    return mCurrentTool;
	  }

  public void setCurrentTool(String theCurrentTool) {
    mCurrentTool = theCurrentTool;
  }

  public MouseListener getScatterGraphMouseListener() {
    return mScatterGraphMouseListener;
  }

  public MouseMotionListener getScatterGraphMouseMotionListener() {
    return mScatterGraphMouseMotionListener;
  }

  /**
   * Keeps one tool mouse listener on the graph: the stored listener is removed before the new one
   * is added and recorded. Passing the listener already installed removes and re-adds it. A null
   * argument clears the record, and AWT ignores a null passed to addMouseListener. The graph
   * panel's own listener, added in the constructor, is separate and is not touched here.
   */
  public void setScatterGraphMouseListener(MouseListener theNewListener) {
    MouseListener theOldListener = getScatterGraphMouseListener();
    if (theOldListener != null) {
      mScatterGraph.removeMouseListener(theOldListener);
    }
    mScatterGraphMouseListener = theNewListener;
    mScatterGraph.addMouseListener(theNewListener);
  }

  /**
   * Same swap for motion listeners. Zoom out has no motion listener of its own (its field stays
   * null), so choosing that tool removes the previous tool's motion listener and installs none.
   */
  public void setScatterGraphMouseMotionListener(MouseMotionListener theNewListener) {
    MouseMotionListener theOldListener = getScatterGraphMouseMotionListener();
    if (theOldListener != null) {
      mScatterGraph.removeMouseMotionListener(theOldListener);
    }
    mScatterGraphMouseMotionListener = theNewListener;
    mScatterGraph.addMouseMotionListener(theNewListener);
  }

  /**
   * These private setters only record each tool's listeners during construction; nothing reaches
   * the graph until a doSet method or makeADTools passes them to the public setters above.
   */
  private void setArrowToolMouseListener(MouseListener theArrowToolMouseListener) {
    this.mArrowToolMouseListener = theArrowToolMouseListener;
  }

  private void setArrowToolMouseMotionListener(MouseMotionListener theArrowToolMouseMotionListener) {
    this.mArrowToolMouseMotionListener = theArrowToolMouseMotionListener;
  }

  private void setLassoSelectionMouseListener(MouseListener theLassoSelectionMouseListener) {
    this.mLassoSelectionMouseListener = theLassoSelectionMouseListener;
  }

  private void setLassoSelectionMouseMotionListener(MouseMotionListener theLassoSelectionMouseMotionListener) {
    this.mLassoSelectionMouseMotionListener = theLassoSelectionMouseMotionListener;
  }

  private void setZoomInMouseListener(MouseListener theZoomInMouseListener) {
    this.mZoomInMouseListener = theZoomInMouseListener;
  }

  private void setZoomInMouseMotionListener(MouseMotionListener theZoomInMouseMotionListener) {
    this.mZoomInMouseMotionListener = theZoomInMouseMotionListener;
  }

  private void setZoomOutMouseListener(MouseListener theZoomOutMouseListener) {
    this.mZoomOutMouseListener = theZoomOutMouseListener;
  }

  private void setZoomOutMouseMotionListener(MouseMotionListener theZoomOutMouseMotionListener) {
    this.mZoomOutMouseMotionListener = theZoomOutMouseMotionListener;
  }

  private void setPanMouseListener(MouseListener thePanMouseListener) {
    this.mPanMouseListener = thePanMouseListener;
  }

  private void setPanMouseMotionListener(MouseMotionListener thePanMouseMotionListener) {
    this.mPanMouseMotionListener = thePanMouseMotionListener;
  }
  
  /**
   * Asks the graph's current scatter model whether zooming out is still possible and enables the
   * zoom out button to match, so the graph must already hold a scatter model. Pan and zoom
   * handlers call it after each step, so the button tracks the view.
   */
  public void setZoomOutButtonEnabledStatus() {
    ScatterPlotDataModel plotDM = (ScatterPlotDataModel)(mScatterGraph.getCurveFamilyDataModel());
    boolean canZoomOut = plotDM.canZoomOut();
    mZoomOutButton.setEnabled(canZoomOut);
    // If we can no longer zoom out, switch back to the arrow tool
    if (!canZoomOut && !arrowButton.isSelected()) {
      // doClick fires the arrow button's action, which runs doSetArrowTool and swaps the graph
      // listeners, so the zoom out tool does not stay active once nothing more can be zoomed out.
      arrowButton.doClick();
    }
    if (!arrowButton.hasFocus()) {
      this.arrowButton.grabFocus();
    }
  }
  
  /**
   * Returns the plotting area in the graph's own pixel space: the bounds are moved to the origin
   * first, e.g. bounds (10,30,400,300) become (0,0,400,300), before calcGraphRect derives the plot
   * area. Every world/graph conversion in this class passes this rectangle, which keeps them
   * consistent with the graph-relative mouse coordinates.
   */
  public Rectangle graphRect() {
    Rectangle theGraphRect = mScatterGraph.getBounds();
    theGraphRect.translate(-theGraphRect.x, -theGraphRect.y);
    theGraphRect = mScatterGraph.calcGraphRect(theGraphRect);
    return theGraphRect;
  }
	
	/**
	 * Rebuilds the Marker box from the marker list, keeping only markers that have a scatter plot
	 * model, and enables it only when more than one remains, so a single marker is shown but
	 * cannot be changed. The first item added becomes the selection in the default combo model,
	 * which notifies the locus listener and moves the graph to that marker.
	 */
	private void buildLocusComboBox() {
		((ADPlateDM)mPlateDataModel).getDetectorListDM();
		String aLocus;
		if (mLocusComboBox.getItemCount() > 0) {
			mLocusComboBox.removeAllItems();
			
		}
		Enumeration locusNames = ((ADPlateDM)mPlateDataModel).getMarkerListDM().getMarkerList();
		while (locusNames.hasMoreElements()) {
				aLocus = (String) locusNames.nextElement();
				ScatterPlotDataModel theScatterPlotDataModel = ((ADPlateDM)mPlateDataModel).getScatterPlotDataModel(aLocus);
				if (theScatterPlotDataModel != null) {
					mLocusComboBox.addItem(aLocus);
				}
		}
		
		mLocusComboBox.setEnabled(mLocusComboBox.getItemCount() > 1);
				
	}
	
	/**
	 * After the base class wiring, the renderer made by createNewWellRenderer receives the AD
	 * plate model; the cast holds only while the grid keeps that renderer.
	 */
	public void hookupDataModelToView() {
		super.hookupDataModelToView();
				
		// Tell the ADWellRenderer of our document data model.
		ADWellRenderer wr = (ADWellRenderer) mPlateGrid.getWellRenderer();
		wr.setPlateDataModel((ADPlateDM) mPlateDataModel);
		
	}
	
	/**
	 * Each branch matches one state code as labelled inside it; any code outside 1 to 6 changes
	 * nothing. The two threads started here poll the state manager once a second and end when it
	 * stops reporting download or boot, or when interrupted.
	 */
	public void instStateChanged(int val) {
		String sz9700Ver = "", instVer = "";
		RTStatus instPanel = mRTStatus;
		// startFirmwareDownload receives false only for code 4, so codes 1 and 4 differ just in
		// that argument.
		if(val == 1 || val == 4){
			// Firmware download in progress
			instPanel.startFirmwareDownload(val != 4);

			// The catch covers creating the native wrapper and starting the thread; if the native
			// library cannot be linked, no countdown thread runs but the menus are still updated.
			// An error raised later inside the thread's loop is not caught by this block.
			try {
				final RavenJNI fd = new RavenJNI();
				// Disables the instrument buttons, then writes the remaining packet count as the
				// time remaining each second while the state manager reports a download; an
				// interrupt ends the loop quietly.
				Thread costlyOpThread = new Thread() {
					public void run() {
						 try{
							mRTStatus.disableInstrumentButtons();
							while(SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareDwld()){
								int rem = fd.getNumberRemainingDownloadPackets();
								mRTStatus.setTimeRemaining(String.valueOf(rem));
								Thread.sleep(1000);
							}
						 } catch (InterruptedException iex) {
						 }
					}
					
				};

				costlyOpThread.start();
				
			} catch(UnsatisfiedLinkError ex) {
			}
			
			// Runs at once on the calling thread, not after the download thread ends.
			updateMenus();
		} else if(val == 3){
			// Instrument is resetting
			instPanel.setStatusText("Resetting Instrument...");
			instPanel.setTimeRemainingField("");
			instPanel.setTimeRemaining("");
			
			Thread firmwareBootThread = new Thread() {
				public void run() {
					 try {
						// bSlash flips between 0 and 1 each second, so the trailing asterisk
						// appears on every other tick and the text blinks on a two-second cycle
						// while the boot lasts.
						byte bSlash = 0;
						while (SDSMain.getWorkspace().getInstrumentStateManager().isInFirmwareBoot()) {
							if (bSlash == 0) {
								mRTStatus.setStatusText("Resetting Instrument   *");
								bSlash = 1;
							} else if (bSlash == 1) {
								mRTStatus.setStatusText("Resetting Instrument    ");
								bSlash = 0;
							}
							Thread.sleep(1000);
						}
					 } catch (InterruptedException iex) {
					 }
				}
				
			};

			firmwareBootThread.start();
			updateMenus();
		} else if(val == 6){
			// Firmware download failed
			instPanel.endFirmwareDownload();
			// Failure ends the progress display and shows a modal information dialog; menus are
			// not updated in this branch.
			JOptionPane.showMessageDialog(SDSMain.getInstance(),
					"Firmware download failed. Check interlocks and restart 7900 and SDS.",
					SDSMain.getApplicationNameAndVersion(),
					JOptionPane.INFORMATION_MESSAGE);
			
		} else if(val == 2){
			// Firmware updated; report the new versions
			instPanel.endFirmwareDownload();
			// If the native wrapper cannot link, the UnsatisfiedLinkError branch shows a fallback
			// message, and the panel and menus are still reset below.
			try {
				RavenJNI rj = new RavenJNI();

				// The update value is a bit set. Each version is queried only when its bit is set,
				// and used only when the query succeeds; a value with only the instrument bit
				// gives an instrument line and no thermal cycler line.
				byte whichDownload = SDSMain.getWorkspace().getInstrumentStateManager().getFirmwareUpdateValue();
				byte C9700_OUT_OF_DATE = SDSMain.getWorkspace().getInstrumentStateManager().C9700_OUT_OF_DATE;
				byte CINST_OUT_OF_DATE = SDSMain.getWorkspace().getInstrumentStateManager().CINST_OUT_OF_DATE;
				
				if ((whichDownload & CINST_OUT_OF_DATE) > 0) {
					RavenJNIResult res = rj.getRavenDownloadFirmwareVersion();
					if (res.isSuccess()) {
						instVer = res.getDescription();
						// Only the instrument version is trimmed before display.
						instVer = instVer.trim();
					}
				}
				
				if ((whichDownload & C9700_OUT_OF_DATE) > 0) {
					RavenJNIResult res = rj.get9700FirmwareVersion();
					if (res.isSuccess()) {
						sz9700Ver = res.getDescription();
					}
				}
				// Each version line is appended only when its string is non-empty, so if neither
				// lookup succeeded the message is just the first sentence.
				String CPROMT_MSG = "The firmware has been successfully updated. "+(instVer.equals("") ? "" : "\nInstrument Version:         "+instVer) + ("".equals(sz9700Ver)?"":"\nThermal Cycler Version: "+sz9700Ver);
				JOptionPane.showMessageDialog(SDSMain.getInstance(),
						CPROMT_MSG,
						SDSMain.getApplicationNameAndVersion(),
						JOptionPane.INFORMATION_MESSAGE);
			}catch(UnsatisfiedLinkError ex){
				JOptionPane.showMessageDialog(SDSMain.getInstance(),
						"There was a problem getting firmware version information.  Relaunch the software and click on Help/About to determine the version information.",
						SDSMain.getApplicationNameAndVersion(),
						JOptionPane.INFORMATION_MESSAGE);
			}
			// Both the success message and the fallback message lead to this panel reset and menu
			// update.
			instPanel.plateCompleted(false);
			updateMenus();
			
		} else if(val == 5){ //disconnected
			instPanel.endFirmwareDownload();
			instPanel.setStatusText("Disconnected");
		}
	}

	/**
	 * Opens context help at a fixed topic id.
	 */
	public void helpClicked() {
		SDSHelpConstants.doHelp(5400);
	}

	
	/**
	 * Always refills the Call box with the same five calls in this order and leaves it disabled
	 * for the caller to enable. The positions 0 to 4 are the same slot numbers setADDisplayOptions
	 * uses for colours; lookups go through getIndexForAlleleItem by text, and handlePlateGridEvent
	 * may append Mixed after NTC.
	 */
	private void buildDetectorComboBox(String det1, String det2) {
		mAlleleComboBox.setEnabled(false);
		if (mAlleleComboBox.getItemCount() != 0) {
			mAlleleComboBox.removeAllItems();
		}
		if (mAlleleComboBox.getItemCount() == 0) {
			mAlleleComboBox.addItem("Undetermined");
			mAlleleComboBox.addItem("Allele X");
			mAlleleComboBox.addItem("Both");
			mAlleleComboBox.addItem("Allele Y");
			mAlleleComboBox.addItem("NTC");
		}
	}
	
/**
 * Reads the selection straight from the box's model; returns null before the constructor has
 * created the box and whenever the box is empty.
 */
public String getCurrentLocus() {
	String theCurrentLocus = null;
	if (mLocusComboBox != null) {
		theCurrentLocus = (String) mLocusComboBox.getModel().getSelectedItem();
	}
	return theCurrentLocus;
}
	
/**
 * Points the graph at the selected marker: installs its scatter model, rebuilds the Call box,
 * enables it only for an NTC-free selection, and labels the axes with the marker's two detectors.
 * When no marker is selected or it has no model, only the plate grid repaint runs and the graph
 * keeps its previous model.
 */
public void setGraphLocusToCurrent() {
	mLocusComboBox.getSelectedIndex();
	String locus = getCurrentLocus();
	if (locus != null) {
		ScatterPlotDataModel theScatterPlotDataModel = ((ADPlateDM)mPlateDataModel).getScatterPlotDataModel(locus);
		if (theScatterPlotDataModel != null) {
			String detector1 = theScatterPlotDataModel.getDetector1();
			String detector2 = theScatterPlotDataModel.getDetector2();
			theScatterPlotDataModel.getReporter1();
			theScatterPlotDataModel.getReporter2();
			mScatterGraph.setCurveFamilyDataModel(theScatterPlotDataModel);
			// Detached during the rebuild: adding the first item selects it and fires an action
			// event, which would otherwise reach the call listener and write that call to every
			// selected well.
			mAlleleComboBox.removeActionListener(mAlleleComboBoxListener);
			buildDetectorComboBox(detector1,detector2);
			mAlleleComboBox.addActionListener(mAlleleComboBoxListener);
			// Enabled only for a non-empty selection with no NTC well; otherwise the rebuilt box
			// stays disabled.
			mAlleleComboBox.setEnabled(isGoodSelection());
			// Allele X labels the X axis with detector 1 and allele Y labels the Y
			// axis with detector 2. This matches the colour slots used in setADDisplayOptions.
			mScatterGraph.setXAxisLegend(ADClassification.getADClassificationString(ADClassification.cXX) +" (" + detector1 + ")");
			mScatterGraph.setYAxisLegend(ADClassification.getADClassificationString(ADClassification.cYY) +" (" + detector2 + ")");
			mScatterPlotLegendComponent.repaint();
			
		}
	}
	// Runs even when no model was found, so a marker change always refreshes the well rendering.
	this.getPlateGrid().repaint();
}

/**
 * Builds a 16 by 16 custom pan cursor from the pan image with its hot spot at (16,16). It returns
 * null when the toolkit reports zero cursor colours, the image is missing, or creation throws, so
 * the result may be null. It runs during field initialization, after the base constructor has
 * returned.
 */
public Cursor makePanCursor() {
  Cursor cursor = null;
  Toolkit tk = getToolkit();
  Dimension d = new Dimension(16,16);
  int colors = tk.getMaximumCursorColors();
  if (!d.equals(new Dimension(0, 0)) && colors != 0) {
	ImageIcon icon = SDSConstants.getImage(super.cConstants.getAttribute("pan_img"));
    if (icon != null) {
      try {
        cursor = tk.createCustomCursor(icon.getImage(), new Point(16, 16), "PAN-CURSOR");
      }
      catch (java.lang.Exception ex) {
        System.err.println("Unable to create custom cursor.");
      }
    }
  }
  return cursor;
}

	/**
	 * Field initializers, including the graph, panels and pan cursor, have run once super returns,
	 * so the body can configure them. The body creates one listener pair per tool (zoom out gets
	 * only a mouse listener), lays out the graph panel, builds the Marker and Call boxes, and
	 * calls makeADTools, which installs the arrow listeners; the listeners must therefore be
	 * stored before that call.
	 */
	public ADPlateWindow(ADPlateDM inPDM) {
	
		super(inPDM);
		
		mScatterPlotLegendComponent = new ScatterPlotLegendComponent();
		
	    mPanning = false;
	    
	    // Starts true so Call box changes apply; handlePlateGridEvent lowers it while it mirrors
	    // the selection.
	    bFireActionEvent = true;
	    
		// Used for displaying the legend.
		mLegendOrientation = "East";
		mShowLegend = true;
		mIsSketchingLasso = false;
		mScatterGraphMouseListener = null;
	    mScatterGraphMouseMotionListener = null;
	    mArrowToolMouseListener = null;
	    mArrowToolMouseMotionListener = null;
	    mLassoSelectionMouseListener = null;
	    mLassoSelectionMouseMotionListener = null;
	    mZoomInMouseListener = null;
	    mZoomInMouseMotionListener = null;
	    mZoomOutMouseListener = null;
	    mZoomOutMouseMotionListener = null;
	    mPanMouseListener = null;
	    mPanMouseMotionListener = null;
	    mCurrentTool = null;
	    mLassoSelection = null;
	    mDataTypeComboBox = null;
	    mAlleleComboBox = null;
	    mLocusComboBox = null;
	    mAlleleComboBoxListener = null;
	    mADAnalysisSettingsArrayList = null;
	    // Stays false until a successful analysis; addGraphSections leaves the plot out of reports
	    // while it is false.
	    mGraphPainted = false;
	    // Keeps NTC out of the Call box except inside handlePlateGridEvent's guarded selection.
	    allowToSetNTC = false;
	    
	    // Axis labels stay empty until setGraphLocusToCurrent names the detectors.
	    mScatterGraph.setXAxisLegend("");
	    mScatterGraph.setYAxisLegend("");
	    mScatterGraph.setGraphMarginLeft(40);
	    mScatterGraph.setGraphMarginRight(40);

	    // Listeners for each plot tool; the tool buttons swap them onto the graph.
		MouseListener arrowToolListener = new MouseAdapter() {
	    	// Popup triggers and presses without button 1 go to the graph panel for its context
	    	// menu, and no selection starts.
	    	public void mousePressed(MouseEvent e) {
	            if (e.isPopupTrigger() || (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == 0)) { // button 1 not pressed
	        	  mGraphPanel.mousePressed(e);
	        	  return;
	            }
				// A press inside the plot starts a rubber-band rectangle whose anchor and tracking
				// point coincide; presses outside the plot start nothing, so the release does
				// nothing either.
				if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
					mScatterGraph.setIsSketchingSelector(true);
					Point theAnchorPoint = new Point(e.getX(), e.getY());
					Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					mScatterGraph.setAnchorPoint(theAnchorPoint);
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
					// A plain click or Shift with Ctrl starts a fresh selection; Shift alone or
					// Ctrl alone keeps the current selection so handleWellSelection can add to it
					// or remove from it.
					if ((!e.isShiftDown() && !e.isControlDown()) ||
							(e.isShiftDown() && e.isControlDown())) {
						deselectAll(); // select just the clicked well
					}
				}
	    	}
	    	// Treats the gesture as a click only when the rectangle is both narrower and shorter
	    	// than 2 pixels; a drag 1 pixel wide and 50 high fails the height test and becomes a
	    	// rectangle selection.
	    	public boolean selectPoint() {
				final int MINIMUM_WIDTH = 2;
				final int MINIMUM_HEIGHT = 2;
				Point theAnchorPoint = mScatterGraph.getAnchorPoint();
				Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
				Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
				if (theSelectionRect.width < MINIMUM_WIDTH && theSelectionRect.height < MINIMUM_HEIGHT) {
					return true;
				}
				else {
					return false;
				}
	    	}
	    	// Popup releases go to the graph panel. Otherwise only a release ending a sketch
	    	// started by this tool acts: the end point is clamped to the graph rectangle, the band
	    	// is cleared, and the gesture becomes a click or rectangle selection.
	    	public void mouseReleased(MouseEvent e) {
	            if (e.isPopupTrigger()) {
	            	mGraphPanel.mousePressed(e);
		        	return;
		        }
				if (mScatterGraph.getIsSketchingSelector()) {
					mScatterGraph.setIsSketchingSelector(false);
					Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
					mScatterGraph.cleanupAfterTracking();
					if (selectPoint()) {
						handleClickSelection(e);
					}
					else {
						// The world-space rectangle must be stored before handlePlotSelection,
						// which reads it back from the graph.
						mScatterGraph.setSelectionRectWorldLoc();
						handlePlotSelection(e);
					}
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
	    };
	    setArrowToolMouseListener(arrowToolListener);
	    MouseMotionListener arrowToolMotionListener = new MouseMotionAdapter () {
			// While sketching, moves the tracking point, clamped to the graph, and repaints only
			// the area covered by the old and new bands instead of the whole graph.
			public void mouseDragged(MouseEvent e) {
				if (mScatterGraph.getIsSketchingSelector()) {
					Point newDragLoc = new Point(e.getX(), e.getY());
					newDragLoc = mScatterGraph.constrainMouseToGraphRect(newDragLoc);
					mScatterGraph.setPreviousTrackingPoint(mScatterGraph.getCurrentTrackingPoint());
					mScatterGraph.setCurrentTrackingPoint(newDragLoc);
					Rectangle oldRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
							mScatterGraph.getPreviousTrackingPoint());
					Rectangle newRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
							mScatterGraph.getCurrentTrackingPoint());
					// Take the union of the two rects 
					Rectangle refreshRect = oldRect.union(newRect);
					// The extra two pixels widen the repaint past the far edges of the union; e.g.
					// old band (10,10,50,40) and new band (10,10,30,60) unite to (10,10,50,60),
					// repainted as 52 by 62.
					refreshRect.width += 2;
					refreshRect.height += 2;
					mScatterGraph.repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
					boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
					// The cursor reflects the raw pointer position, even though the stored point
					// is clamped.
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
				}
			}
	    };
	    setArrowToolMouseMotionListener(arrowToolMotionListener);
	    
	    MouseListener lassoListener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
		        if (e.isPopupTrigger() || (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == 0)) { // button 1 not pressed
		        	mGraphPanel.mousePressed(e);
		        	return;
		        }
				if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
					setIsSketchingLasso(true);
					// trackLassoTool supplies the lasso for this gesture; anchor, previous and
					// current points all start at the press so the first drag and the click test
					// measure from there.
					mLassoSelection = mScatterGraph.trackLassoTool(e);
					Point theAnchorPoint = new Point(e.getX(),  e.getY());
					mScatterGraph.setAnchorPoint(theAnchorPoint);
					mScatterGraph.setPreviousTrackingPoint(theAnchorPoint);
					mScatterGraph.setCurrentTrackingPoint(theAnchorPoint);
					// Same modifier rule as the arrow tool: only Shift alone or Ctrl alone keeps
					// the existing selection.
					if ((!e.isShiftDown() && !e.isControlDown()) ||
							(e.isShiftDown() && e.isControlDown())) {
						deselectAll(); // select just the clicked well
					}
				}
			}
			// Same 2-pixel click threshold as the arrow tool, measured from the press to the
			// clamped release.
			public boolean selectPoint() {
				final int MINIMUM_WIDTH = 2;
				final int MINIMUM_HEIGHT = 2;
				Point theAnchorPoint = mScatterGraph.getAnchorPoint();
				Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
				Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
				if (theSelectionRect.width < MINIMUM_WIDTH && theSelectionRect.height < MINIMUM_HEIGHT) {
					return true;
				}
				else {
					return false;
				}
	    	}
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					mGraphPanel.mousePressed(e);
					return;
				}
				if (getIsSketchingLasso()) {
					setIsSketchingLasso(false);
					Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
					// A near-zero gesture selects like a click; otherwise wells whose points fall
					// inside the lasso are selected.
					if (selectPoint()) {
						handleClickSelection(e);
					}
					else {
						// Without a lasso from the press, the drag selects nothing.
						if (mLassoSelection != null) {
							handleLassoSelection(e);
						}
						// The lasso is dropped after a drag; after a click it stays until the next
						// press replaces it.
						mLassoSelection = null;
					}
				}
			}
	    };
	    setLassoSelectionMouseListener(lassoListener);
	    MouseMotionListener lassoMotionListener = new MouseMotionAdapter () {
			public void mouseDragged(MouseEvent e) {
				boolean mouseOverPlotArea;
				if (getIsSketchingLasso()) {
					// Each drag step moves the current tracking point to previous and stores the
					// new clamped point; nothing happens unless a lasso sketch is under way.
					Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
					mScatterGraph.setPreviousTrackingPoint(theCurrentTrackingPoint);
					theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);          
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
					mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
				}
			}
	    };
	    setLassoSelectionMouseMotionListener(lassoMotionListener);
	    
	    MouseListener panListener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
		        if (e.isPopupTrigger() || (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == 0)) { // button 1 not pressed
		        	mGraphPanel.mousePressed(e);
		        	return;
		        }

				boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
				if (mouseOverPlotArea) {
					// Panning only starts when the mouse is pressed inside the plot.
          setPanning(true);
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					// The anchor and previous point are graph pixels; each drag step measures from
					// mPreviousPoint.
					mAnchorPoint = e.getPoint();
					mPreviousPoint = mAnchorPoint;
				}
			}
			// Release always clears panning and tells the model that panning ended, even when the
			// press was outside the plot; with no model it stops after clearing the flag.
			public void mouseReleased(MouseEvent e) {
	            if (e.isPopupTrigger()) {
	            	mGraphPanel.mousePressed(e);
	            	return;
	            }
				boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
				mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
				setPanning(false);
				ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
				if (cfdm == null) { return; }
				((ScatterPlotDataModel)cfdm).endPanning();
			}
	    };
	    setPanMouseListener(panListener);
	    MouseMotionListener panMotionListener = new MouseMotionAdapter () {
	    	// Clip the point to the plot area and to the initial world bounds.
	    	public Point constrainMouseForPanning(Point thePreviousTrackingPoint, Point theCurrentTrackingPoint) {
	    		// Clamping to the graph rectangle runs first, so the world conversion below only
	    		// sees points inside the plot.
	    		theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
	    		theCurrentTrackingPoint = constrainMouseToWorldRect(thePreviousTrackingPoint, theCurrentTrackingPoint);
				return theCurrentTrackingPoint;
			}
			// Limits one drag step so the view never moves beyond the bounds the model started
			// with. Dragging right (xCurrent greater than xPrevious) shifts the view left by the
			// same world distance, so the new left edge is checked against the initial left edge,
			// and likewise for the other three edges. The passed point is changed in place and
			// returned; with no model the previous point is returned, which makes the step zero.
			public Point constrainMouseToWorldRect(Point thePreviousTrackingPoint, Point theCurrentTrackingPoint) {
				ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
				if (cfdm == null) { return thePreviousTrackingPoint; }
				ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
		        float xPrevious = mScatterGraph.graphToWorldX(thePreviousTrackingPoint.x, graphRect());
		        float yPrevious = mScatterGraph.graphToWorldY(thePreviousTrackingPoint.y, graphRect());
				float xCurrent = mScatterGraph.graphToWorldX(theCurrentTrackingPoint.x, graphRect());
				float yCurrent = mScatterGraph.graphToWorldY(theCurrentTrackingPoint.y, graphRect());
				float orgLeft = theADCurve.getInitialCurveFamilyEdgeLeft();
				float orgRight = theADCurve.getInitialCurveFamilyEdgeRight(); 
				float orgBottom = theADCurve.getInitialCurveFamilyEdgeBottom(); 
				float orgTop = theADCurve.getInitialCurveFamilyEdgeTop();
				float left = theADCurve.getCurveFamilyEdgeLeft();
				float right = theADCurve.getCurveFamilyEdgeRight();
				float bottom = theADCurve.getCurveFamilyEdgeBottom();
				float top = theADCurve.getCurveFamilyEdgeTop();
				float newLeft, newRight, newBottom, newTop, delta, overshoot;
				if (xCurrent > xPrevious) {
					newLeft = left - (xCurrent - xPrevious);
					if (newLeft < orgLeft) {
						overshoot = orgLeft - newLeft;
						delta = xCurrent - xPrevious;
						// E.g. left 10, initial left 0 and a 15-unit drag to the right give
						// newLeft -5 and overshoot 5, so xCurrent becomes xPrevious + 10 and the
						// view stops exactly at the initial edge.
						xCurrent = xPrevious + (delta - overshoot); 
					}
				} else if (xCurrent < xPrevious) {
					newRight = right + (xPrevious - xCurrent);
					if (newRight > orgRight) {
						overshoot = newRight - orgRight;
						delta = xPrevious - xCurrent;
						xCurrent = xPrevious - (delta - overshoot);
					}
				}
				// Y follows the same rule: a rise in world y moves the view down, so the bottom
				// edge is checked; a fall checks the top edge.
				if (yCurrent > yPrevious) {
					newBottom = bottom - (yCurrent - yPrevious);
					if (newBottom < orgBottom) {
						overshoot = orgBottom - newBottom;
						delta = yCurrent - yPrevious;
						yCurrent = yPrevious + (delta - overshoot);
					}
				} else if (yCurrent < yPrevious) {
					newTop = top + (yPrevious - yCurrent);
					if (newTop > orgTop) {
						overshoot = newTop - orgTop;
						delta = yPrevious - yCurrent;
						yCurrent = yPrevious - (delta - overshoot);
					}
				}
				// Writes into the caller's point object; mouseDragged assigns the result back, so
				// both names refer to the same point.
				theCurrentTrackingPoint.x = mScatterGraph.worldToGraphX(xCurrent, graphRect());
				theCurrentTrackingPoint.y = mScatterGraph.worldToGraphY(yCurrent, graphRect());
				return theCurrentTrackingPoint;
			}
			public void mouseDragged(MouseEvent e) {
				ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
				if (cfdm == null) { return; }
				ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
				if (getPanning()) {
					mCurrentPoint = new Point(e.getX(), e.getY());
					// Each step pans by the world distance between the constrained current point
					// and the previous point, then the current point becomes the previous one, so
					// the steps add up to the whole drag.
					mCurrentPoint = constrainMouseForPanning(mPreviousPoint, mCurrentPoint);
			        float xPrevious = mScatterGraph.graphToWorldX(mPreviousPoint.x, graphRect());
			        float yPrevious = mScatterGraph.graphToWorldY(mPreviousPoint.y, graphRect());
					float xCurrent = mScatterGraph.graphToWorldX(mCurrentPoint.x, graphRect());
					float yCurrent = mScatterGraph.graphToWorldY(mCurrentPoint.y, graphRect());
					// A drag to the right passes a negative x amount, matching the left-edge
					// decrease checked in constrainMouseToWorldRect.
					theADCurve.doPanning(xPrevious -xCurrent, yPrevious - yCurrent);
					mPreviousPoint = mCurrentPoint;
					mScatterGraph.repaint();
					mScatterGraph.resetControls();
					// Panning can change whether zooming out is possible, so the button is
					// refreshed on every step.
					setZoomOutButtonEnabledStatus();
				}
			}
			// Hand cursor only when over the plot and not in the middle of a pan.
			public void mouseMoved(MouseEvent e) {
				boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
				boolean isPanning = getPanning();
				mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea && !isPanning ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
			}
	    };
	    setPanMouseMotionListener(panMotionListener);
	    
	    MouseListener zoomInListener = new MouseAdapter() {
			// Treats the drag as a rectangle zoom only when both sides exceed 2 pixels, a stricter
			// test than the selection tools' click threshold; a 3 by 3 drag zooms to the rectangle
			// while a 2 by 50 drag counts as a click.
			public boolean zoomToRect() {
				final int MINIMUM_WIDTH = 2;
				final int MINIMUM_HEIGHT = 2;
				Point theAnchorPoint = mScatterGraph.getAnchorPoint();
				Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
				Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
				if (theSelectionRect.width > MINIMUM_WIDTH && theSelectionRect.height > MINIMUM_HEIGHT) {
					return true;
				}
				else {
					return false;
				}
			}
			public void mousePressed(MouseEvent e) {
		        if (e.isPopupTrigger() || (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == 0)) { // button 1 not pressed
		        	mGraphPanel.mousePressed(e);
		        	return;
		        }
		        // Same rubber-band start as the arrow tool, but no selection is cleared.
		        if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
					mScatterGraph.setIsSketchingSelector(true);
					Point theAnchorPoint = new Point(e.getX(), e.getY());
					Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					mScatterGraph.setAnchorPoint(theAnchorPoint);
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
				}
			}
			public void mouseReleased(MouseEvent e) {
	            if (e.isPopupTrigger()) {
	            	mGraphPanel.mousePressed(e);
	            	return;
	            }
				if (mScatterGraph.getIsSketchingSelector()) {
					ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
					if (cfdm == null) { return; }
					ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
					mScatterGraph.setIsSketchingSelector(false);
					Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
					theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
					mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
					mScatterGraph.cleanupAfterTracking();
					// World bounds are stored for both cases but used only for the rectangle zoom.
					mScatterGraph.setSelectionRectWorldLoc();
					FloatRectangle worldZoomBounds = mScatterGraph.getSelectionRectWorldLoc();
					if (!zoomToRect()) {
						// A click: zoom in around the anchor point if at least two points are visible
						Point theAnchorPoint = mScatterGraph.getAnchorPoint();
						// Counts points inside the current world view using each curve's first
						// point and stops at the second hit, so a view holding one point or none
						// does not zoom in. E.g. with hits at indices 3 and 8, index 3 sets
						// firstPass and index 8 sets hasPoints.
						boolean hasPoints = false;
						float PointX, PointY;
						boolean firstPass = false;
						int theWellCount = mScatterGraph.getCurveFamilyDataModel().getCurveCount();
						for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++) {
							PointX = mScatterGraph.getCurveFamilyDataModel().getCurvePointX(wellIndex, 0);
							PointY = mScatterGraph.getCurveFamilyDataModel().getCurvePointY(wellIndex, 0);
							PlotPoint thePlotPoint = new PlotPoint(PointX, PointY);
							if (mScatterGraph.getWorldRect().contains(thePlotPoint)) {
								if (firstPass) {
									hasPoints = true;
									break;
								}
								firstPass = true;
							}
						}
						// Zooms each axis about the press point, converted to world coordinates
						// with the current graph rectangle.
						if (hasPoints) {
							theADCurve.zoomInX(mScatterGraph.graphToWorldX(theAnchorPoint.x, graphRect()));
							theADCurve.zoomInY(mScatterGraph.graphToWorldY(theAnchorPoint.y, graphRect()));
							mScatterGraph.resetControls();
							setZoomOutButtonEnabledStatus();
							mScatterGraph.repaint();
						}						
						
					}
					else {
						// Rectangle zoom uses the world bounds stored above.
						theADCurve.zoomInToRect(worldZoomBounds);
						mScatterGraph.resetControls();
						setZoomOutButtonEnabledStatus();
					}
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
    		}
	    };
	    setZoomInMouseListener(zoomInListener);
	    // Same band tracking and repaint union as the arrow tool's drag handler.
	    MouseMotionListener zoomInMotionListener = new MouseMotionAdapter() {
	    	public void mouseDragged(MouseEvent e) {
				if (mScatterGraph.getIsSketchingSelector()) {
					Point newDragLoc = new Point(e.getX(), e.getY());
					newDragLoc = mScatterGraph.constrainMouseToGraphRect(newDragLoc);
					mScatterGraph.setPreviousTrackingPoint(mScatterGraph.getCurrentTrackingPoint());
					mScatterGraph.setCurrentTrackingPoint(newDragLoc);
					Rectangle oldRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
							mScatterGraph.getPreviousTrackingPoint());
					Rectangle newRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
							mScatterGraph.getCurrentTrackingPoint());
					// Take the union of the two rects 
					Rectangle refreshRect = oldRect.union(newRect);
					refreshRect.width += 2;
					refreshRect.height += 2;
					mScatterGraph.repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
					boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
					mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
				}
			}
	    	public void mouseMoved(MouseEvent ev) { }
	    };
	    setZoomInMouseMotionListener(zoomInMotionListener);
	    
	    // Zoom out acts on press and release; both fields belong to this listener instance and
	    // carry state from the press to the release.
	    MouseListener zoomOutListener = new MouseAdapter() {
	    	boolean clickedInPlotRect = false;
	    	Point theAnchorPoint;
			public void mousePressed(MouseEvent e) {
		        if (e.isPopupTrigger() || (((e.getModifiers() & InputEvent.BUTTON1_MASK)) == 0)) { // button 1 not pressed
		        	mGraphPanel.mousePressed(e);
		        	return;
		        }
				if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
					// A double click's first press (count 1) records the anchor, its release zooms
					// out once, and the second press (count 2) then restores the full view, so the
					// net result is the full view.
					if (e.getClickCount() == 2) {
						// Double click restores the full view
						ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
						if (cfdm == null) { return; }
						((ScatterPlotDataModel)cfdm).restoreGraphRect();
						((ICurveFamilyAdapter)cfdm).fireCurveFamilyEvent();
						// Clearing the flag stops the release that follows a double click from
						// zooming out again.
						this.clickedInPlotRect = false;
						setZoomOutButtonEnabledStatus();
					}
					else {
						this.clickedInPlotRect = true;
						theAnchorPoint = new Point(e.getX(), e.getY());
					}
				}
	    	}
			public void mouseReleased(MouseEvent e) {
	            if (e.isPopupTrigger()) {
	            	mGraphPanel.mousePressed(e);
	            	return;
	            }
				ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
				if (cfdm == null) { return; }
				// clickedInPlotRect is cleared once the zoom is done, so only a release that
				// follows a press in the plot zooms out.
				if (this.clickedInPlotRect) {
					// Zooms out about the press point, not the release point.
					this.clickedInPlotRect = false;
					ScatterPlotDataModel theADCurve = (ScatterPlotDataModel)cfdm;
					theADCurve.zoomOutX(mScatterGraph.graphToWorldX(theAnchorPoint.x, graphRect()));
					theADCurve.zoomOutY(mScatterGraph.graphToWorldY(theAnchorPoint.y, graphRect()));
					mScatterGraph.resetControls();
					setZoomOutButtonEnabledStatus();
					mScatterGraph.repaint();
				}
			}
	    };
	    setZoomOutMouseListener(zoomOutListener);
		

		// The results panel subclass supplies two context-menu items, returns the scatter graph
		// from getGrapher, and translates incoming mouse events.
		mGraphPanel = new SDSResultsPanel(null, new GridBagLayout()) {
			public void addStandardResultMenus() {
				addCSMenuItem("Save Plot to Image File...", null, 1);
				addCSSeparator();
				addCSMenuItem("Display Settings...", null, 2);

			}
			public void PreProcessMouseEvent(MouseEvent me) {
				// Translate the event by the bounds of its source component.
				Component ct = me.getComponent();

				// Adds the source component's location to the event point, giving coordinates
				// relative to the source's parent; e.g. a click at (5,7) on a component placed at
				// (20,40) becomes (25,47).
				Rectangle rect = ct.getBounds();

				me.translatePoint(rect.x, rect.y);
			}
			public BGrapher getGrapher() {
				return mScatterGraph;
			}	
		};
		// The panel listens to the graph directly, apart from the swappable tool listeners, which
		// also forward popups to it.
		mScatterGraph.addMouseListener (mGraphPanel);

		// Row 1, column 0 holds the plot and takes all spare space; row 0 holds the controls, and
		// column 1 of row 1 holds the legend.
		mGraphPanel.add(mADPanel, new GridBagConstraints
				(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		mGraphPanel.setName("Allelic Discrimination Plot");
		mGraphPanel.setHelpIndex(SDSHelpConstants.cADPlateWindowHelp);  //Help Index just for context help
		mGraphPanel.setHelpMargin(-1, -1);   
		mADPanel.setPreferredSize(new Dimension(400,350));
		mADPanel.setMinimumSize(new Dimension(100,150));
		mADPanel.setMaximumSize(new Dimension(1000,150));
		mPlotWidgetPanel.setPreferredSize(new Dimension(200,24));
		mPlotWidgetPanel.setMinimumSize(new Dimension(100,24));
		mPlotWidgetPanel.setMaximumSize(new Dimension(1000,24));
		mADPanel.add(mScatterGraph,java.awt.BorderLayout.CENTER);
		mGraphPanel.add(mPlotWidgetPanel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		mPlotWidgetPanel.setLayout(new BoxLayout(mPlotWidgetPanel, BoxLayout.X_AXIS));
		
		JPanel tempBorderedPanel = new JPanel();
		EtchedBorder etcBorder = new EtchedBorder(EtchedBorder.LOWERED);
		TitledBorder tb = new TitledBorder(etcBorder, "Legend");
		tempBorderedPanel.setBorder(tb);
		// Kept so showLegend can remove and re-add the same bordered panel with the same
		// constraints.
		mLegendPanel = tempBorderedPanel;
	    tempBorderedPanel.add(mScatterPlotLegendComponent);
	    mGraphPanel.add(tempBorderedPanel, new GridBagConstraints(1,1,1,1,0.0,1.0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		
		mGraphPanel.addStandardResultMenus();
        mPlotWidgetPanel.add(Box.createHorizontalGlue());
		JLabel locusComboBoxLabel = new JLabel("Marker: ");
		mPlotWidgetPanel.add(locusComboBoxLabel);
		mLocusComboBox = new JComboBox();
		// A placeholder entry gives the box content before any analysis; buildLocusComboBox
		// removes it. It is added before the listener is attached, so it triggers no graph update.
		mLocusComboBox.addItem("temp");
		Dimension locusComboBoxSize = new Dimension(140,20);
		mLocusComboBox.setMaximumSize(locusComboBoxSize);
		mLocusComboBox.setMinimumSize(locusComboBoxSize);
		mLocusComboBox.setPreferredSize(locusComboBoxSize);
		mPlotWidgetPanel.add(mLocusComboBox);
		mPlotWidgetPanel.add(Box.createHorizontalGlue());
		JLabel alleleComboBoxLabel = new JLabel("Call: ");
		mPlotWidgetPanel.add(alleleComboBoxLabel);
		mAlleleComboBox = new JComboBox() {
			public void setSelectedIndex(int newIndex) {
				// NTC can only be selected programmatically while allowToSetNTC is set
				if (newIndex == getIndexForAlleleItem("NTC")) {
					if (!allowToSetNTC) {
						return;
					}
				}
				// If the index is the same after the base change, the selection took; the item is
				// selected again and an explicit action event follows, so listeners hear even a
				// choice that did not change.
				super.setSelectedIndex(newIndex);
				int oldIndex = getSelectedIndex();
				if (oldIndex == newIndex) {
					Object theSelectedObject = getItemAt(newIndex);
					setSelectedItem(theSelectedObject);
					// When the flag is false the explicit event is skipped and the flag goes back
					// to true, so one suppression covers one call. Events raised inside
					// super.setSelectedIndex reach the call listener while the flag is still
					// false, and the listener ignores them.
					if (bFireActionEvent) {
						fireActionEvent();
					}
					else {
						bFireActionEvent = true;
					}
				}
			}
		};
		mAlleleComboBox.setMaximumSize(new Dimension(85,20));
		mAlleleComboBox.setMinimumSize(new Dimension(85,20));
		mAlleleComboBox.setPreferredSize(new Dimension(85,20));
		mAlleleComboBox.setEnabled(false);
		mPlotWidgetPanel.add(mAlleleComboBox);
		mPlotWidgetPanel.add(Box.createHorizontalGlue());
		makeADTools(mPlotWidgetPanel);
        mPlotWidgetPanel.add(Box.createHorizontalGlue());

		ActionListener locusComboBoxListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null selection means the box was emptied; the graph is then left as it is, but
				// display options are reapplied either way.
				String aLocus = (String) ((JComboBox) e.getSource()).getSelectedItem();				
				int theMenuIndex = ((JComboBox) e.getSource()).getSelectedIndex();
				if (aLocus == null) {
					theMenuIndex = 1;
					aLocus = "temp";
				} else {
					ADPlateWindow.this.setGraphLocusToCurrent();
				}
				// Reapplies title, colours and symbol sizes, now for the newly selected marker's
				// model.
				ADPlateWindow.this.setADDisplayOptions(getADDisplaySettings(), "Allelic Discrimination Plot");
			}
		};
		mLocusComboBox.addActionListener(locusComboBoxListener);
		// Applies a manual call chosen in the box to every selected well for the current marker.
		mAlleleComboBoxListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
				if (cfdm == null) { return; }
				String newADClassificationString = (String) ((JComboBox) e.getSource()).getSelectedItem();
				// NTC and Mixed only mirror the selection; this listener does not write them to
				// wells.
				if (newADClassificationString.trim().equalsIgnoreCase("NTC")) { return; }
				if (newADClassificationString.trim().equalsIgnoreCase("Mixed")) { return; }
				// Ignores events raised while handlePlateGridEvent is mirroring the selection.
				if (!bFireActionEvent) { return; }
				int newADClassification = ADClassification.getADClassification(newADClassificationString);
				// Apply the manual call to every selected well
				boolean outlierChanged = false;
				// Scans every well of the plate, not only plotted points; the index maps to row
				// and column by the column count, e.g. with 24 columns index 50 is row 2, column
				// 2.
				for (int wellIndex = 0; wellIndex < ADPlateWindow.this.mPlateDataModel.getWellCount(); wellIndex++) {
					int theRow = wellIndex / ADPlateWindow.this.mPlateDataModel.getColCount();
					int theCol = wellIndex % ADPlateWindow.this.mPlateDataModel.getColCount();
					ADWell theWellData = (ADWell)ADPlateWindow.this.mPlateDataModel.getWellBinDataModel(theRow, theCol);
					if (theWellData.getSelected()) {
						// Leaving outlier also forces a cluster re-run below.
						if (theWellData.getADClassification(getCurrentLocus()) == ADClassification.cOUTLIER) {
							outlierChanged = true;
						}
						// The call is stored for the current marker with a fixed confidence of
						// 101.0F, and the well is then unselected, so the selection is empty once
						// the call is applied.
						theWellData.setADClassification(getCurrentLocus(), newADClassification);
						theWellData.setADCallConfidence(getCurrentLocus(), 101.0F);
						ADPlateWindow.this.getPlateGrid().unselectWell(theWellData);
					}
				}
				// Rebuilds the graph and Call box for the same marker, which refreshes the plotted
				// call groups.
				ADPlateWindow.this.setGraphLocusToCurrent();
				// Cluster analysis is redone only when the call moves to or from outlier.
				// Other manual calls leave the clusters as they are.
				if ((newADClassification == ADClassification.cOUTLIER) || (outlierChanged)) {
					((ADPlateDM)ADPlateWindow.this.mPlateDataModel).doClusterAnalysis();
					// After re-clustering, the view controls and the zoom out state are refreshed
					// along with the plot.
					mScatterGraph.resetControls();
					ADPlateWindow.this.setZoomOutButtonEnabledStatus();
				}
				((ICurveFamilyAdapter) ADPlateWindow.this.mScatterGraph.getCurveFamilyDataModel()).fireCurveFamilyEvent();
				// The grid is redrawn last so wells show their new calls and the cleared
				// selection.
				ADPlateWindow.this.getPlateGrid().dataChanged();
				ADPlateWindow.this.getPlateGrid().repaint();
			}
		};
		mAlleleComboBox.addActionListener(mAlleleComboBoxListener);
	}
	
	/**
	* Create a row of tools: arrow, lasso, pan, zoom in and zoom out.
	*/
	public void makeADTools(JPanel theADWidgetPanel) {
		// Routes both tool sources to the doSet methods. A combo box sending cTool is mapped by
		// its selected index in the order arrow, lasso, zoom in, zoom out, pan, which differs from
		// the button order; each toggle button sends its own command.
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String theCommand = e.getActionCommand();
				if (theCommand.equals(cTool)) {
					Object source = e.getSource();
					if (source instanceof JComboBox) {
					    JComboBox cb = (JComboBox)source;

					    switch( cb.getSelectedIndex()) {
					    case 0:
				        	 doSetArrowTool(); break;
					    case 1:
				          doSetLasso(); break;
					    case 2:
					      doSetZoomIn(); break;
					    case 3:
					      doSetZoomOut(); break;
					    case 4:
					      doSetPan(); break;
					    default :
					    }
					}
				}
				else if (theCommand.equals(cArrow)) {
					doSetArrowTool();
				}
				else if (theCommand.equals(cLasso)) {
					doSetLasso();
				}
				else if (theCommand.equals(cZoomIn)) {
			        doSetZoomIn();						
				}
				else if (theCommand.equals(cZoomOut)) {
					doSetZoomOut();
				}
				else if (theCommand.equals(cPan)) {
			        doSetPan();						
				}
			}
			protected void doSetArrowTool() {
		        String theCurrentTool = getCurrentTool();
		        // Does nothing when the arrow is already current (an identity check), so
		        // reselecting it keeps the live listeners and any sketch under way; the lasso
		        // check below works the same way.
		        if (theCurrentTool != cArrow) {
		          setCurrentTool(cArrow);
		          setScatterGraphMouseListener(mArrowToolMouseListener);
		          setScatterGraphMouseMotionListener(mArrowToolMouseMotionListener);
		        }
			}
			protected void doSetLasso() {
		        String theCurrentTool = getCurrentTool();
		        if (theCurrentTool != cLasso) {
		          setCurrentTool(cLasso);
		          setScatterGraphMouseListener(mLassoSelectionMouseListener);
		          setScatterGraphMouseMotionListener(mLassoSelectionMouseMotionListener);
		        }
			}
			protected void doSetZoomIn() {
		        String theCurrentTool = getCurrentTool();
		        // Zoom and pan always reinstall their listeners. Leaving arrow or lasso for them
		        // clears the well selection, while switching between arrow and lasso keeps it.
		        if (theCurrentTool == cArrow || theCurrentTool == cLasso) {
		          cleanUpAfterSelect();
		        }
		        setCurrentTool(cZoomIn);
		        setScatterGraphMouseListener(mZoomInMouseListener);
		        setScatterGraphMouseMotionListener(mZoomInMouseMotionListener);
			}
			protected void doSetZoomOut() {
		        String theCurrentTool = getCurrentTool();
		        if (theCurrentTool == cArrow || theCurrentTool == cLasso) {
		          cleanUpAfterSelect();
		        }
		        setCurrentTool(cZoomOut);
		        setScatterGraphMouseListener(mZoomOutMouseListener);
		        // mZoomOutMouseMotionListener is still null here, so the previous tool's motion
		        // listener is removed and none replaces it.
		        setScatterGraphMouseMotionListener(mZoomOutMouseMotionListener);
			}
			protected void doSetPan() {
		        String theCurrentTool = getCurrentTool();
		        if (theCurrentTool == cArrow || theCurrentTool == cLasso) {
		          cleanUpAfterSelect();
		        }
		        setCurrentTool(cPan);
		        setScatterGraphMouseListener(mPanMouseListener);
		        setScatterGraphMouseMotionListener(mPanMouseMotionListener);
			}
			protected void cleanUpAfterSelect() {
		      // Leaving a selection tool deselects all data points.
		      deselectAll();  
			}
		};
		MouseListener resetZoomStateListener = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A double click on the zoom out button restores the full view, resets the graph
				// controls and refreshes the button state before notifying curve listeners.
				if (e.getClickCount() == 2) {
					ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
					if (cfdm == null) { return; }
					((ScatterPlotDataModel)cfdm).restoreGraphRect();
					mScatterGraph.resetControls();
					setZoomOutButtonEnabledStatus();
					((ICurveFamilyAdapter)cfdm).fireCurveFamilyEvent();
				}
			}
		};
		// The group keeps one tool button selected at a time. Start state: arrow selected and
		// current, zoom out disabled until the view can zoom out, and the arrow listeners
		// installed directly because setSelected does not fire the button's action.
		ButtonGroup theADButtonGroup = new ButtonGroup();
		arrowButton = addTool(theADButtonGroup, cArrow, buttonListener, "arrow_img");
		JToggleButton lassoButton = addTool(theADButtonGroup, cLasso, buttonListener, "lasso_img");
		JToggleButton panButton = addTool(theADButtonGroup, cPan, buttonListener, "pan_img");
		JToggleButton zoomInButton = addTool(theADButtonGroup, cZoomIn, buttonListener, "zoomin_img");
		// Kept in fields so setZoomOutButtonEnabledStatus can enable this button and click the
		// arrow button.
		mZoomOutButton = addTool(theADButtonGroup, cZoomOut, buttonListener, "zoomout_img");
		JPanel theADButtonPanel = new JPanel(new GridLayout(1, 6));
		theADButtonPanel.add(arrowButton);
		theADButtonPanel.add(lassoButton);
		theADButtonPanel.add(panButton);
		theADButtonPanel.add(zoomInButton);
		theADButtonPanel.add(mZoomOutButton);
		mZoomOutButton.addMouseListener(resetZoomStateListener);
		mZoomOutButton.setEnabled(false);
		arrowButton.setSelected(true);
		setCurrentTool(cArrow);
		theADWidgetPanel.add(theADButtonPanel);
		setScatterGraphMouseListener(mArrowToolMouseListener);
		setScatterGraphMouseMotionListener(mArrowToolMouseMotionListener);
	}
	
	/**
	 * Builds one fixed 20 by 20 tool button. The icon and tooltip come from the constants
	 * attributes for attrib, the command is stored for the listener, and the button joins the
	 * group. If loading the icon throws, the stack trace is printed and a fallback image is used;
	 * the tooltip still reads attribute index 1 for the original key.
	 */
	protected JToggleButton addTool(ButtonGroup theGroup, String command, ActionListener listener, String attrib) {
		  Icon icon;
		  Dimension buttonSize = new Dimension(20, 20);
		  try {
			  icon = SDSConstants.getImage(super.cConstants.getAttribute(attrib));
		  } catch (Exception e) {
		    e.printStackTrace();
		    icon = SDSConstants.getImage(super.cConstants.getAttribute("online_img"));
		  }
		  JToggleButton button = new JToggleButton(icon);
		  button.setSize(buttonSize);
		  button.setMaximumSize(buttonSize);
		  button.setMinimumSize(buttonSize);
		  button.setPreferredSize(buttonSize);
		  theGroup.add(button);
		  button.setActionCommand(command);
		  button.addActionListener(listener);
		  button.setToolTipText( super.cConstants.getAttribute(attrib, 1) );
		  return button;
		}
	
	
	
	// Create the AD well renderer.
	protected CSetupGridWellRenderer createNewWellRenderer(PlateDataModel pdm) {
		// The renderer made here is the one hookupDataModelToView casts to ADWellRenderer.
		return new ADWellRenderer(pdm);
	}
	
	// Create the AD edit panel.
	protected WellSelectionInspectorDM createWellSelectionDataModel() {
		 return new ADWellSelectionInspectorDM((ADPlateDM)mPlateDataModel, this.getPlateGrid());
	}
	
	// Create the AD well inspector.
	protected WellInspector createNewWellInspector(WellInspectorEventListener wiel, IWellInspectorData wid) {
		return new WellInspector(wiel, wid, true);
	}
	
	/**
	 * Builds the instrument tab around a new RTStatus. Ownership of the instrument is requested
	 * only when no window owns it, the document is not queued, this is not a template, and the
	 * NoCheckInstrument property is not "true". When acquisition data exists, the panel shows the
	 * end time, or "Unknown" without one.
	 */
	protected JComponent createInstrumentPanel() {
    	
    	JPanel panel = new JPanel(new BorderLayout()); 
    	
    	ADPlateDM pdm = (ADPlateDM)mPlateDataModel;
    	boolean allowEditing = (pdm.isDocumentLocked() ? false:true);
    	
    	boolean bConnected = (SDSMain.getWorkspace().getInstrumentStateManager().getInstrumentOwner() != null);
    	boolean bIsOwner = false;
    	
    	mRTStatus = new RTStatus(mPlateDataModel.getName(), this, false);
    	
    	// Try to get instrument ownership only if no instrument owner exists, the doc
    	// is not queued and this is not a template.
    	String noCheck = SDSConstants.getInstance().getProperty("NoCheckInstrument");
    	// A missing property is replaced so the equals check below never receives null; any value
    	// other than "true" lets the ownership attempt go ahead.
    	if (noCheck == null) noCheck = "defaultvalue";
    	if (!(noCheck.equals("true"))) {  // Skip the ownership check when NoCheckInstrument is set.
    		if((!bConnected) &&  (pdm.getAcquisitionStatus() != SDS2MainComponent.AcquisitionTag_Queued) && !isTemplate()) 
    			bIsOwner = SDSMain.getWorkspace().getInstrumentStateManager().setInstrumentOwner(this, mRTStatus);
    	}
	    	// The panel is displayed whether or not ownership was obtained.
	    	mRTStatus.DisplayPanel();
	    	if (mPlateDataModel.hasAcquisitionData()) {
	    		Date endTime = mPlateDataModel.getAcquisitionEndTime();
	    		mRTStatus.setPostAcquisitionTime(endTime != null ? endTime.toString() : "Unknown");
	    	}
	    mRTStatus.setVisible(true);
	    mRTStatus.setPreferredSize(new Dimension(450,490));
    	panel.add(mRTStatus, BorderLayout.CENTER);
    	
    	panel.setName("Instrument");
    	return panel;
    }
	
	public RTStatus getInstrumentControlPanel() {
		return mRTStatus;
	}
	
	public String getPreRunMessageText() {
		return "You are about to plate read.  This plate document will enter a read-only mode until the read is complete.";
		
	}

public void handlePlateGridEvent(PlateGridEvent event) {
	// Important! You must retain this functionality provided by the
	// base class.
	super.handlePlateGridEvent(event);
	if (event.getEventType() == PlateGridEvent.DRAG_END ||
			event.getEventType() == PlateGridEvent.DATA_CHANGED) {
		// Refires the curve event so the plot reflects the grid change.
		if (mScatterGraph.getCurveFamilyDataModel() != null) {
			mScatterGraph.getCurveFamilyDataModel().fireCurveFamilyEvent();
		}
		// For drag-end and data-changed events the Call box is synced to the selection. It is
		// enabled only when isGoodSelection holds.
		boolean isAnySel = anySelection();
		mAlleleComboBox.setEnabled(isGoodSelection());
		if (isAnySel) {
		  // Show the call of the selected wells without applying it
		  bFireActionEvent = false;
		  // E.g. selected wells called XX, XX and YY give -1 and Mixed is shown; all XX shows
		  // Allele X. A call with no case below, such as outlier, leaves the box selection as it
		  // was.
		  int classifi = getSelectionClassification();
		  int idx = -1;
		  
		  if (classifi == -2) { 
			 // no selection
		  } else if (classifi == -1) {
		      // When Mixed is added it is selected twice; the first pass resets the flag to true,
		      // so the second fires an action event, which the call listener ignores because it
		      // skips Mixed.
		      idx = getIndexForAlleleItem("Mixed");
		      if(idx < 0) {
				  mAlleleComboBox.addItem("Mixed");
			      idx = getIndexForAlleleItem("Mixed");
			      mAlleleComboBox.setSelectedIndex(idx);
		      }
		      if(idx >= 0)
				  mAlleleComboBox.setSelectedIndex(idx);
		  } else {
			  // removeItem leaves the box unchanged when Mixed is absent.
			  mAlleleComboBox.removeItem("Mixed");
			  switch(classifi) {
			  case ADClassification.cUNDETERMINED:
				    idx = getIndexForAlleleItem("Undetermined");
				    if(idx >= 0)
						  mAlleleComboBox.setSelectedIndex(idx);
		  	  		break;
			  case ADClassification.cXX:  
				    idx = getIndexForAlleleItem("Allele X");
				    if(idx >= 0)
						  mAlleleComboBox.setSelectedIndex(idx);
		  	  		break;
			  case ADClassification.cXY:  
				    idx = getIndexForAlleleItem("Both");
				    if(idx >= 0)
						  mAlleleComboBox.setSelectedIndex(idx);
		  	  		break;
			  case ADClassification.cYY:  
					 idx = getIndexForAlleleItem("Allele Y");
					 if(idx >= 0)
							  mAlleleComboBox.setSelectedIndex(idx);
				  break;
			  case ADClassification.cNTC:  
					 idx = getIndexForAlleleItem("NTC");
					 if(idx >= 0)
					 {
						 //in the subroutines, if allowToSetNTC is true, then we can access NTC normally,
						 //else NTC is blocked from anyone
						 allowToSetNTC = true;
						 // The flag is opened only for this one call, so the NTC guard in
						 // setSelectedIndex lets just this selection through.
						 mAlleleComboBox.setSelectedIndex(idx);
						 allowToSetNTC = false;
					 }
					 break;
			  default:
			  }
		  }
		  // Restored even when no setSelectedIndex ran to reset it, for example when no case
		  // matched.
		  bFireActionEvent = true;
		}
	}
}

  /**
   * Maps three instrument menu commands onto the command names RTStatus expects, then passes the
   * original event to the base class as well, for every command.
   */
  public void actionPerformed(ActionEvent e) {
		String strAction = e.getActionCommand();
		if (strAction.equals("instr_postrd")) {
			ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Post Read");
			mRTStatus.actionPerformed(rtEvent);
		} else if (strAction.equals("instr_stop")) {
			ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Stop");
			mRTStatus.actionPerformed(rtEvent);
		} else if (strAction.equals("instr_sendto")) {
			ActionEvent rtEvent = new ActionEvent(e.getSource(), e.getID(), "Send To Queue");
			mRTStatus.actionPerformed(rtEvent);
		}
		super.actionPerformed(e);
	}
  
  /**
   * Dispatch export according to exportType.
   */
  public void dispatchExport(File f, String exportType, boolean selectedWellsOnly, IProgress prog) throws IOException { 
	  // Only "Results Table" is exported by the AD model; updateExportItems adds or removes that
	  // choice.
	  if (exportType.equals("Results Table")) {
	      ((ADPlateDM) getModel()).doExportResults(f, selectedWellsOnly, prog);
	  }      
	  else {
	    super.dispatchExport(f, exportType, selectedWellsOnly, prog);
	  }
  }
	  
	/**
	* Handle the selection of an individual well.
	*/
	public void handleWellSelection(int wellIndex, MouseEvent e) {
		// The plot's curve index is taken as the plate's well index and mapped by the column
		// count, e.g. with 12 columns index 27 is row 2, column 3.
		int theRow = wellIndex / super.mPlateDataModel.getColCount();
		int theCol = wellIndex % super.mPlateDataModel.getColCount();
		ADWell theWellData = (ADWell)super.mPlateDataModel.getWellBinDataModel(theRow, theCol);
		// Only handle wells that have the current marker
		if (theWellData.hasMarker(getCurrentLocus())) {
			// CONTROL alone removes the well from the selection; otherwise the well is added
			if ((e.isShiftDown()) && (!e.isControlDown())) {
				getPlateGrid().selectWell(theWellData, false);
			}
			else if ((!e.isShiftDown()) && (e.isControlDown())) {
				getPlateGrid().unselectWell(theWellData);
			}
			else {
				getPlateGrid().selectWell(theWellData, false);
			}
		}
	}
	/**
	 * Selects each visible point whose first curve point lies inside the stored rectangle in world
	 * coordinates, passing the release event's modifiers to each, then redraws the curves and the
	 * grid. On the first hit only a blank line goes to standard output.
	 */
	public void handlePlotSelection(MouseEvent e) {
	    ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
	    if (cfdm == null) { return; }
		FloatRectangle worldSelectorBounds = mScatterGraph.getSelectionRectWorldLoc();
		int theWellCount = mScatterGraph.getCurveFamilyDataModel().getCurveCount();
		boolean anySelection = false;
		for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++) {
            float PointX = mScatterGraph.getCurveFamilyDataModel().getCurvePointX(wellIndex,0);
			float PointY = mScatterGraph.getCurveFamilyDataModel().getCurvePointY(wellIndex, 0);
			PlotPoint thePlotPoint = new PlotPoint(PointX,PointY);
			// Points are tested in world coordinates. As with lasso and click selection, hidden
			// curves are skipped.
			if (worldSelectorBounds.contains(thePlotPoint) && cfdm.getCurveVisible(wellIndex)) {
				if (!anySelection) {
					System.out.println();
					anySelection = true;
				}
				handleWellSelection(wellIndex, e);
			}
		}
		((ICurveFamilyAdapter)mScatterGraph.getCurveFamilyDataModel()).fireCurveFamilyEvent();
		getPlateGrid().dataChanged();
		getPlateGrid().repaint();
	}
	/**
	 * Converts each point to graph pixels with the current graph rectangle and tests it against
	 * the lasso outline; the lasso tool calls this only when a lasso exists. A header line is
	 * printed to standard output on the first hit.
	 */
	public void handleLassoSelection(MouseEvent e) {
	    ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
	    if (cfdm == null) { return; }
		int theWellCount = cfdm.getCurveCount();
		boolean anySelection = false;
		for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++) {
            float PointX = mScatterGraph.getCurveFamilyDataModel().getCurvePointX(wellIndex,0);
			float PointY = mScatterGraph.getCurveFamilyDataModel().getCurvePointY(wellIndex, 0);
			int graphPointX = mScatterGraph.worldToGraphX(PointX, graphRect());
			int graphPointY = mScatterGraph.worldToGraphY(PointY, graphRect());
			Point thePoint = new Point(graphPointX, graphPointY);
			if (mLassoSelection.contains(thePoint) && cfdm.getCurveVisible(wellIndex)) {
				if (!anySelection) {
					System.out.println();
					System.out.println("cluster  radialSD  angle  cartSD  distance  well");
					anySelection = true;
				}
				handleWellSelection(wellIndex, e);
			}
		}
		((ICurveFamilyAdapter)mScatterGraph.getCurveFamilyDataModel()).fireCurveFamilyEvent();
		getPlateGrid().dataChanged();
		getPlateGrid().repaint();
	}
	/**
	 * Each point's hit area is a 5 by 5 pixel box centred on it: a point at (100,50) gives the box
	 * (98,48,5,5), so clicks with x from 98 to 102 and y from 48 to 52 hit it. Every visible point
	 * whose box holds the click is selected, so stacked points are all picked.
	 */
	public void handleClickSelection(MouseEvent e) {
	    ICurveFamilyDataModel cfdm = mScatterGraph.getCurveFamilyDataModel();
	    if (cfdm == null) { return; }
		Point clickPoint = new Point(e.getX(), e.getY());
		int theWellCount = mScatterGraph.getCurveFamilyDataModel().getCurveCount();
		boolean anySelection = false;
		for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++) {
            float PointX = mScatterGraph.getCurveFamilyDataModel().getCurvePointX(wellIndex,0);
			float PointY = mScatterGraph.getCurveFamilyDataModel().getCurvePointY(wellIndex, 0);
			int graphPointX = mScatterGraph.worldToGraphX(PointX, graphRect());
			int graphPointY = mScatterGraph.worldToGraphY(PointY, graphRect());
			Rectangle dataRect = new Rectangle(graphPointX - 2, graphPointY -2, 5, 5);
			if (dataRect.contains(clickPoint) && cfdm.getCurveVisible(wellIndex)) {
				if (!anySelection) {
					System.out.println();
					System.out.println("cluster  radialSD  angle  cartSD  distance  well");
					anySelection = true;
				}
				handleWellSelection(wellIndex, e);
			}
		}
		((ICurveFamilyAdapter)mScatterGraph.getCurveFamilyDataModel()).fireCurveFamilyEvent();
		getPlateGrid().dataChanged();
		getPlateGrid().repaint();

	}
	
/**
 * Clears the grid selection and redraws; the arrow and lasso tools call it for a fresh selection,
 * and leaving them for zoom or pan calls it too.
 */
public void deselectAll() {
	getPlateGrid().deselectAll();
	getPlateGrid().dataChanged();
	getPlateGrid().repaint();
}
	
public boolean anySelection() {
	boolean anyWellsSelected = false;
	IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
	if (selectedWells.length > 0) { anyWellsSelected = true; }
	return anyWellsSelected;
}

/**
 * Matches by toString, so items compare by text; returns the first match or -1, which callers
 * check before selecting.
 */
private int getIndexForAlleleItem(Object item) {
	for (int i = 0; i <mAlleleComboBox.getItemCount(); i++) {
		Object idxItem = mAlleleComboBox.getItemAt(i);
		if (idxItem.toString().equals(item.toString())) {
			return i;
		}
	}
	return -1;
}
 
// Returns the common call of the selected wells, -1 if they differ, -2 if none are selected.
public int getSelectionClassification() {
	// The first well sets the reference call and the loop stops at the first different call: XX,
	// XX, YY returns -1 at the third well, while XX, XX returns XX. The reference uses -1 to mean
	// not set yet, so a well whose call is itself -1 lets the next well set it.
	IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
	if (selectedWells.length > 0) { 
		boolean mixed = false;
		int allele = -1;
		for (int i = 0; i < selectedWells.length; i++) {
	      ADWell theWellData = (ADWell)super.mPlateDataModel.getWellBinDataModel(selectedWells[i].getRow(), selectedWells[i].getCol());      
	      int cur_allele = theWellData.getADClassification(getCurrentLocus());
	      if (allele == -1 ) { allele = cur_allele;  }
	      else {
	    	  if (allele != cur_allele) {
	    		  mixed = true;
	    		  break;
	    	  }
	      }
		}
		if (mixed) return -1;
		else return allele;
	}
	else {
		return -2;
	}

}

/**
 * True only for a non-empty selection whose wells are all NTC, or none of them are.
 * An empty selection gives false.
 */
public boolean isSelectionNTCHomogeneous() {
	// The first well decides the expected kind, then each well, the first included, must match it:
	// NTC, NTC gives true, while XX, NTC and NTC, XX both give false.
	IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
	boolean NTCFlag = false, homogeneous = false;
	if (selectedWells.length > 0) { 
		homogeneous = true;
		ADWell theWellData = (ADWell)super.mPlateDataModel.getWellBinDataModel(selectedWells[0].getRow(), selectedWells[0].getCol());      
	    int cur_allele = theWellData.getADClassification(getCurrentLocus());
	    NTCFlag = (cur_allele == ADClassification.cNTC);
		for (int i = 0; i < selectedWells.length; i++) {
	      theWellData = (ADWell)super.mPlateDataModel.getWellBinDataModel(selectedWells[i].getRow(), selectedWells[i].getCol());      
	      cur_allele = theWellData.getADClassification(getCurrentLocus());
	      if(NTCFlag){
	    	  if(cur_allele != ADClassification.cNTC){	    	  
	    		  homogeneous = false;
	    		  return homogeneous;
	    	  }
	      }
	      else if (cur_allele == ADClassification.cNTC){	    	 
	    	  return false;
	      }
		}
		return homogeneous;
	}
	else {
		return homogeneous;
	}

}
/**
 * True only for a non-empty selection with no NTC well. Such wells cannot take a
 * call from the Call box.
 */
public boolean isGoodSelection() {
	// Stops at the first NTC well; XX, YY gives true and XX, NTC gives false.
	IPlateGridWell[] selectedWells = getPlateGrid().getSelectedWells();
	boolean goodSelection = false;
	if (selectedWells.length > 0) { 
		for (int i = 0; i < selectedWells.length; i++) {
	      ADWell theWellData = (ADWell)super.mPlateDataModel.getWellBinDataModel(selectedWells[i].getRow(), selectedWells[i].getCol());      
	      int cur_allele = theWellData.getADClassification(getCurrentLocus());
	      if (cur_allele == ADClassification.cNTC) return false;
		}
		goodSelection = true;
		return goodSelection;
	}
	else {
		return goodSelection;
	}

}

  /////////////////////////////////////////////////////////////////////////////////////////
  //
  // Update the menus and the export items.
  //
  /////////////////////////////////////////////////////////////////////////////////////////

  public void updateExportItems() {
   // Results Table is offered when analysis is available or results data exist, and removed only
   // when neither holds.
   super.updateExportItems();
   if (! isAnalysisAvailable() &&
	   ! super.mPlateDataModel.hasResultsData()) {
       super.fileChooser.removeExportableItem("Results Table");
   } else {
       super.fileChooser.addExportableItem("Results Table");
   }
  }


  public void updateMenus()
  {
    super.updateMenus();
    
    boolean currentWindow = isCurrentWindow();
    currentWindow = currentWindow && ( this.getModel() != null );    
  }

  /**
   * This function is called by SDSPlateWindow after a successful analysis.<br>
   *
   * NOTE: you must call the superclass version.
   */
  protected void successfulAnalysis() {
    // Base handling runs first. The results panel is recreated if closed, and the graph panel is
    // added only when that panel lacks it, so the Marker box and graph are rebuilt on the first
    // add but not after later analyses.
    super.successfulAnalysis(); 
    createResultsPanel(); //reopen if we are closed.
   	if(!Arrays.asList(mResultPanel.getComponents()).contains(mGraphPanel)){
   		mResultPanel.add(mGraphPanel, "1");
   		buildLocusComboBox();
   		setGraphLocusToCurrent();
   	 }
   	
   	// The changed flag is raised only around the notify call, so listeners of the plot view see a
   	// change, and it is lowered again afterwards.
   	BaseView view = getModel().getDocumentPreferences().getView("Allelic Discrimination Plot");
   	view.setChanged(true);
	view.notifyListeners();
	view.setChanged(false);
	   	// From now on reports include the live graph panel.
	   	mGraphPainted = true;

		/* pop-up message if we have negative signal and we're normalized by a reference dye */
        ADPlateDM adpdm = (ADPlateDM)mPlateDataModel;
        String referenceDye = adpdm.getReferenceDye();
        // The warning applies only when a reference dye is named; a null or empty name skips both
        // checks.
        if ( referenceDye != null && referenceDye.equals("") == false ) {
            if (adpdm.preReadContainsNegativeNormalizer() || adpdm.postReadContainsNegativeNormalizer()) {
            	Runnable msgThread = new Runnable() {
            		public void run(){
                		JOptionPane.showMessageDialog(
                			getParentFrame(),
                			"The passive reference signal reached negative values in some wells and could be causing invalid results.\n",
                			"Negative Signal Warning",
                			JOptionPane.WARNING_MESSAGE);
            		}
            	};
            	// Queued with invokeLater so the modal dialog opens after the current event work
            	// finishes.
            	SwingUtilities.invokeLater(msgThread);
            }
        }
  }

  /**
   * Purge all graphs in the ad document!
   */
  public void purgeAnalysis() {
	  // The tab is removed and the results panel emptied and dropped before the base purge; the
	  // next successfulAnalysis then builds a new panel and adds the graph again.
	  if(mResultPanel != null) {
		  removeTabbedPane(mResultPanel); //closes panel
		  mResultPanel.removeAll();
		  mResultPanel = null;
	  }
	  super.purgeAnalysis();
	  // Reports go back to omitting the plot.
	  mGraphPainted = false;
	  
  }
  public void doAnalyze() {
	// ask user to make sure they want to overwrite manual calls
      if (((ADPlateDM)mPlateDataModel).hasManualCall()) {
	      int response = JOptionPane.showConfirmDialog(null, 
	          "Autocalling will reset any manual calls previously made.\nDo you wish to continue?",
	          "",
	          JOptionPane.OK_CANCEL_OPTION);
	      // showConfirmDialog returns 0 only for OK; Cancel (2) and closing the dialog (-1) both
	      // stop the analysis.
	      if(response != 0) { 
	    	  System.out.println("Analysis cancelled");
	    	  return;
	      }
      }
	  super.doAnalyze();
  }
  
  public void doSetAnalysisOptions() {
	 ADAnalysisSettingsDialog analysisSettingsDialog = new ADAnalysisSettingsDialog(this.getParentFrame(),
			 (ADPlateDM) mPlateDataModel);
	 // The dialog is centred on the parent frame before it is shown.
	 SDSMain.centerInScreen(this.getParentFrame(), analysisSettingsDialog);
	 analysisSettingsDialog.show();

  }
  
  public void updateADPanel() {
	  // Any exception from the refresh is reported, and the remaining steps are skipped.
	  try {
	  // Refresh order: view controls, zoom out state, cluster analysis, curve event, grid.
	  mScatterGraph.resetControls();
	  setZoomOutButtonEnabledStatus();
	  ((ADPlateDM)mPlateDataModel).doClusterAnalysis();
	  ((ICurveFamilyAdapter) mScatterGraph.getCurveFamilyDataModel()).fireCurveFamilyEvent();
	  getPlateGrid().dataChanged();
	  getPlateGrid().repaint();
	  }
	  catch (Exception e) {
		  e.printStackTrace();
	  }
  }
  
  /**
   * Stores the orientation, then reapplies the current visibility through showLegend.
   */
  public void setLegendOrientation(String theNSEWString) {
	  this.mLegendOrientation = theNSEWString;
	  showLegend(mShowLegend);
  }
  
  public  void showLegend(boolean showTheLegend) {
	  // Before the graph panel exists nothing is stored and the call has no effect. Adding the
	  // legend while it is shown moves the same component, since AWT removes it from its parent
	  // first, so it never appears twice.
	  if (mGraphPanel != null) {
		  mShowLegend = showTheLegend;
		  if (showTheLegend) {
			  mGraphPanel.add(mLegendPanel, new GridBagConstraints(1,1,1,1,0.0,1.0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
		  }
		  else {
			  mGraphPanel.remove(mLegendPanel);
		  }
	  }
  }
  
  	//Pop-up the dialog informing user that write will overwrite the data and return 
    	//true if the user accepts these conditions else false.  
  	public boolean doAcquisitionDataCheck(int runType) {
  		// Asks only when acquisition data exists; any answer other than Yes (0), including closing
  		// the dialog, cancels the read.
  		if(mPlateDataModel.hasAcquisitionData()) {
  			if (JOptionPane.showConfirmDialog(SDSMain.getInstance(),
  					"Post data already exists. Continue the plate read and overwrite this data?", 
  					SDSMain.getApplicationNameAndVersion(),
  					JOptionPane.YES_NO_OPTION) != 0) { 
  				return false;
  			}
  		}
  		return true;
  	}

  	public void singleRunEnd(int completeVal) {
  		super.singleRunEnd(completeVal);
  		// Only a completed value of 0 records the end time.
  		if(completeVal == 0) {
	  		// Both outcomes call plateCompleted(false); only a value of 0 also sets the status
	  		// text, with "Unknown" when no end time was recorded.
	  		mRTStatus.plateCompleted(false);
	  		mRTStatus.setStatusText("Plate Read");
	  		mRTStatus.setPostAcquisitionTime(mPlateDataModel.getAcquisitionEndTime() != null ? mPlateDataModel.getAcquisitionEndTime().toString() : "Unknown");
  		} else {
  			mRTStatus.plateCompleted(false);
  		}
  	}
	
	/**
	 * Legend and Type changes apply only for the plot view; Ticks settings and the repaint request
	 * apply for any view, and the base handler runs last for every event.
	 */
	public void handleDisplayOptionsEvent(DisplayOptionsEvent e) {
		// Get the name of the sender, i.e. which view has the display settings.
		String strView = e.getView();
		String strViewProp = e.getViewProperty();
		ADPreferences theADPreferences = getADDisplaySettings();
		// Guard against other views post an item event.
		if(strView.equals("Allelic Discrimination Plot")) {
			// If the event includes "Legend", show it, move it, or hide it.
			if(strViewProp.equals("Legend")) {
				setLegendOrientation(theADPreferences.getLegendLoc(strView));
				showLegend(theADPreferences.isShowLegend(strView));
			}
			else if (strViewProp.equals("Type")) {
				// Type changes recolour plot and legend, then redraw the grid so the wells match.
				setADDisplayOptions(theADPreferences, strView);
				getPlateGrid().dataChanged();
				getPlateGrid().repaint();
			}
		}
		DocDisplayPreference pref = mPlateDataModel.getDocumentPreferences();
		if(mScatterGraph != null && strViewProp != null) {
			if(strViewProp.equals("Ticks")){
				setTicksSettings(mScatterGraph, pref, strView);
			}
			mScatterGraph.needsRepaint();
		}
		super.handleDisplayOptionsEvent(e);
	}
	
	/**
	 * Applies title, colours and symbol sizes to the current marker's model and copies the colours
	 * to the legend; without a model nothing changes. Slot 1 takes the allele 1 settings, 3 allele
	 * 2, 2 both alleles, 4 no DNA and 0 the resolve settings, and model and legend get the same
	 * slot numbers so the two stay in step.
	 */
	public void setADDisplayOptions(ADPreferences theADPreferences, String theView) {
		ScatterPlotDataModel theScatterPlotDataModel = ((ADPlateDM)mPlateDataModel).getScatterPlotDataModel(getCurrentLocus());
		if (theScatterPlotDataModel != null) {
			mScatterGraph.setTitle(theADPreferences.getTitle(theView));
			theScatterPlotDataModel.setCurveColor(1, theADPreferences.getAllele1Color(theView));
			theScatterPlotDataModel.setCurveColor(3, theADPreferences.getAllele2Color(theView));
			theScatterPlotDataModel.setCurveColor(2, theADPreferences.getAllele12Color(theView));
			theScatterPlotDataModel.setCurveColor(4, theADPreferences.getNoDNAColor(theView));
			theScatterPlotDataModel.setCurveColor(0, theADPreferences.getResolveColor(theView));
			theScatterPlotDataModel.setAlleleSymbolSize(1, theADPreferences.getAllele1Size(theView));
			theScatterPlotDataModel.setAlleleSymbolSize(3, theADPreferences.getAllele2Size(theView));
			theScatterPlotDataModel.setAlleleSymbolSize(2, theADPreferences.getAllele12Size(theView));
			theScatterPlotDataModel.setAlleleSymbolSize(4, theADPreferences.getNoDNASize(theView));
			theScatterPlotDataModel.setAlleleSymbolSize(0, theADPreferences.getResolveSize(theView));
			
			mScatterPlotLegendComponent.setColorAt(1, theADPreferences.getAllele1Color(theView));
			mScatterPlotLegendComponent.setColorAt(3, theADPreferences.getAllele2Color(theView));
			mScatterPlotLegendComponent.setColorAt(2, theADPreferences.getAllele12Color(theView));
			mScatterPlotLegendComponent.setColorAt(4, theADPreferences.getNoDNAColor(theView));
			mScatterPlotLegendComponent.setColorAt(0, theADPreferences.getResolveColor(theView));
			mScatterPlotLegendComponent.repaint();
			mScatterGraph.needsRepaint();
		}
	}
	
	//  helper method for creating the print report data model
	protected void addGraphSections(ReportDM theReport) {
		// The section is added every time; before a successful analysis its component is null.
		super.addGraphSections(theReport);
		JComponent c = null;
		if (mGraphPainted) {
			c = mGraphPanel;
		}
		GraphReportSectionAdapter rpt = new GraphReportSectionAdapter("Allelic Discrimination Plot", c);
		theReport.addSection(rpt);
	}

	
	
	// Something was done to a well.
	public void handleWellModelEvent(WellModelEvent e) {
	    // After silent well changes the analysis is reset and the table rebuilt; the selected
	    // wells are captured first and restored to the model, table and grid, so the selection
	    // survives the table reset.
	    if (e.getType() == WellModelEvent.SILENT_CHANGES_COMPLETE) {
		   //re-analyze
			 ((MulticompPlateDM)getModel()).resetAnalysis();
			 IPlateGridWell[] selWells = mPlateDataModel.getSelectedWells();
			((PlateTableModel)table.getModel()).resetTable();
			mPlateDataModel.selectWells(selWells, false);
			table.setWellRowSelection(selWells);
			mPlateGrid.synchronizeWellSelection();
	    }
		// The analyze menu stays disabled until some well has a locus assigned.
		if (hasDetectorsAssignedToWells()) {			
			updateMenus();
		} else {	    
				SDSControls.disableMenu("anly_anly");
		}
	  }
	  
	  /**
	   * Scans row by row and returns at the first well with any locus; a plate with no loci gives
	   * false.
	   */
	  public boolean hasDetectorsAssignedToWells() {	  
		  int row = mPlateDataModel.getRowCount();
		  int col = mPlateDataModel.getColCount();
		  Enumeration lociEnum;
		  for (int i=0; i<row; i++){  
			  for (int j=0; j<col; j++){  
				  ADWell well = (ADWell)super.mPlateDataModel.getWellBinDataModel(i, j);
				  lociEnum = well.getLoci();
				  if (lociEnum.hasMoreElements()) return true; 
			  }
		  }
		  return false;  
	  }

	/**
	 * Updates the instrument menu items and buttons for this window.
	 */
	public void updateInstrumentControlStatus() {
		super.updateInstrumentControlStatus();
		
		// Start read is disabled first for every window; the rest applies only to the current
		// window.
		SDSControls.disableMenu("instr_start"); //clear plate read to avoid start read when window switches.
		if (isCurrentWindow()) {
			
		  // Disconnect
		  RTStatus instControlPanel = this.getInstrumentControlPanel();
		  // Disconnect is allowed for non-template documents while the instrument is idle.
		  if (!isTemplate() && ! isInstrumentRunning()) {
		    instControlPanel.setDisconnectBtnEnabled(true);
		    SDSControls.enableMenu("instr_disconnect");
		  }
		  else {
		    instControlPanel.setDisconnectBtnEnabled(false);
		    SDSControls.disableMenu("instr_disconnect");	
		  }
		
		  // The pre/post option and pre-read are always turned off for this window.
		  instControlPanel.setPreAndPostPlateRead(false);  //make pre and post read options unavailable
		  instControlPanel.setEnablePreRead(false);
	
		  // Post Read
		  if (isConnected() && ! isInstrumentRunning() && (! isQueued())) {
		    // Post read and plate read need a connection, an idle instrument and an unqueued
		    // document.
		    instControlPanel.setEnablePostRead(true);
		    SDSControls.enableMenu("instr_postrd");
		    SDSControls.enableMenu("instr_platerd");

		  }
		  else {
		    instControlPanel.setEnablePostRead(false);
		    SDSControls.disableMenu("instr_postrd");
		    SDSControls.disableMenu("instr_platerd");

		  }
		  // Send to queue
		  if (SDSMain.isAutoCtrlInstalled() 
			  && (! mPlateDataModel.isFromDatabase()) 
		      && mPlateDataModel.getAcquisitionStatus() != SDS2MainComponent.AcquisitionTag_Queued
		      && !this.isInstrumentRunning()) {    
		    // Sending to the queue needs the automation feature, a document not loaded from the
		    // database and not already queued, and an idle instrument.
		    SDSControls.enableMenu("instr_sendto");
		    instControlPanel.setEnableQueueButton(true);
		    
		  } else {
		    SDSControls.disableMenu("instr_sendto");
		    instControlPanel.setEnableQueueButton(false);
		  }
		  
		}
	}
  public void freeMem() {
    mScatterGraph.freeMem();
    // The graph's resources are released before the base cleanup.
    super.freeMem();//do all your memory cleanup before calling super.freeMem()
  }
	
	/**
	 * Holds the scatter graph in its centre; the constructor sets its sizes.
	 */
	protected final JPanel mADPanel = new JPanel(new BorderLayout());
	// 
	// Plot controls panel. 
	private final JPanel mPlotWidgetPanel = new JPanel();
	//
	// Legend component.
	private ScatterPlotLegendComponent mScatterPlotLegendComponent;
	//
	// Bordered panel that holds the legend.
	private JPanel mLegendPanel;
	
	/**
	 * Built once during field initialization; null when no custom cursor could be made.
	 */
	private final Cursor mPanCursor = makePanCursor();
	//
	// Graph widget. 
	protected final BGrapherWithPlotSelector mScatterGraph = new BGrapherWithPlotSelector();
	//
	// Mouse points.
	private Point mAnchorPoint;
	/**
	 * Last pan position in graph pixels; each drag step measures from it and then replaces it.
	 */
	private Point mPreviousPoint;
	private Point mCurrentPoint;
	//
	// Mouse flag.
	private boolean mPanning;
	
	/**
	 * When false, the Call box skips its next explicit action event and the call listener ignores
	 * events; handlePlateGridEvent lowers it while mirroring a selection.
	 */
	private boolean bFireActionEvent;

	//
	// Graph panel.
	private SDSResultsPanel mGraphPanel;
	//
	// Legend orientation. East, West, North, South.
	private String mLegendOrientation;
	//
	// Legend shown or not shown?
	private boolean mShowLegend;
	
	// Instrument control panel
	private RTStatus mRTStatus;
	
	// Lasso sketching state
	private boolean mIsSketchingLasso;
	// The listeners for the scatter graph
	public MouseListener mScatterGraphMouseListener;
	/**
	 * The listeners currently installed on the graph; the public setters swap them.
	 */
	public MouseMotionListener mScatterGraphMouseMotionListener;
	// The arrow tool listeners
	public MouseListener mArrowToolMouseListener;
	public MouseMotionListener mArrowToolMouseMotionListener;
	// The lasso tool listeners
	public MouseListener mLassoSelectionMouseListener;
	public MouseMotionListener mLassoSelectionMouseMotionListener;
	// The zoom in tool listeners
	public MouseListener mZoomInMouseListener;
	public MouseMotionListener mZoomInMouseMotionListener;
	// The zoom out tool listeners
	public MouseListener mZoomOutMouseListener;
	public MouseMotionListener mZoomOutMouseMotionListener;
	// The pan tool listeners
	public MouseListener mPanMouseListener;
	public MouseMotionListener mPanMouseMotionListener;
  // The current tool selected
	public String  mCurrentTool;
	// the selected region
	public LassoTool mLassoSelection;
	private JComboBox mDataTypeComboBox;
	// Allele and marker combo boxes
	private JComboBox mAlleleComboBox;
	private JComboBox mLocusComboBox;
	/**
	 * Kept as a field so setGraphLocusToCurrent can detach it while rebuilding the box.
	 */
	public ActionListener mAlleleComboBoxListener;
	
	private ArrayList mADAnalysisSettingsArrayList;
	
	private boolean mGraphPainted;
	/**
	 * Opened only around handlePlateGridEvent's NTC selection.
	 */
	private boolean allowToSetNTC;
  // The zoom out button.
  private JToggleButton mZoomOutButton;
  // The arrow button.
  private JToggleButton arrowButton;
}
