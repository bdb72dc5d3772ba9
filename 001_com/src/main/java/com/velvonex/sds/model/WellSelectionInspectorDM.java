package com.velvonex.sds.model;

import com.velvonex.sds.setupgrid.DefaultPlateGridWell;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.PlateGrid;
import com.velvonex.sds.setupgrid.PlateGridEvent;
import com.velvonex.sds.setupgrid.PlateGridEventListener;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.undo.SDSUndoableEdit;
import com.velvonex.sds.undo.UndoableWellCopySelect;
import com.velvonex.sds.undo.UndoableWellDetectorSelect;
import com.velvonex.sds.undo.UndoableWellEnable;
import com.velvonex.sds.undo.UndoableWellQtyChange;
import com.velvonex.sds.undo.UndoableWellSampleNameChange;
import com.velvonex.sds.undo.UndoableWellTaskChange;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.wellinspector.IWIDataModelListener;
import com.velvonex.sds.wellinspector.IWellInspectorData;
import com.velvonex.sds.wellinspector.WIDataModelEvent;
import com.velvonex.sds.wellinspector.WellInspectorEvent;
import com.velvonex.sds.wellinspector.WellInspectorEventListener;

import coreUI.Detectors.AddDetectorDialog;
import coreUI.Detectors.Detector;
import coreUI.Detectors.Marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.EventListenerList;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEditSupport;

public class WellSelectionInspectorDM
   implements IWellInspectorData,
            PlateGridEventListener,          // to be notified when a PlateGrid event occurs and take any necessary action
            DetectorEventListener,           // to be notified when detectors or markers are added, deleted, or modified
            WellInspectorEventListener,      // to be notified when a WellInspector event occurs and take any necessary action
            IFreeMem,                        // support freeing memory for this class
            IClipboardItemConsumer,          // support clipboard drop target
            IClipboardItemProducer           // support copying to clipboard
{
   // Remember which plate model we are set to
   protected PlateDataModel mPDM = null;

   // Remember which plate grid we are set to
   protected PlateGrid mPlateGrid = null;

   // Remember which detector list we are associated with
   protected BasicDetectorListDM mDetectorsDM = null;

   // Remember which marker list we are associated with
   protected BasicMarkerListDM mMarkerListDM = null;

   // The vector of selected wells
   protected final Vector mSelectionVector = new Vector();

   // Listeners for events triggered in the well inspector
   private EventListenerList listenerList = new EventListenerList();

   // String representing the rows of a 16 row plate
   private String strRow = "ABCDEFGHIJKLMNOP";

   // flags used in sorting
   private static int GREATER_THAN = 1;
   private static int EQUAL_TO     = 0;
   private static int LESS_THAN    = -1;

   // The string used to separate wells in the selection
   private static String sWellSeparator        = ", ";
   private static String sWellContinuousRange  = "-";

   // Popup dialog report for Copy to Manager options
   private static JDialog copyToManagerDlg = null;

   /**
    * WellInspector constructor.
    * Set initial plate model underlying data and remember which grid we are associated with.
    */
   public WellSelectionInspectorDM(
      PlateDataModel      pdm,
      PlateGrid           theGrid
   )
   {
      // The grid is stored and listened to before the plate model is set, because setPlateModel
      // fires an inspector event whose handlers may reach mPlateGrid. Neither argument may be
      // null.
      mPlateGrid = theGrid;
      mPlateGrid.addPlateGridEventListener (this);
      setPlateModel (pdm);
   }

   /**
    * Set the plate model this well selection inspector is associated with.
    * Useful if multiple documents are open and need to switch well selection inspector associations.
    * Note that it is up to the receiver to call this method with the appropriate plate model.
    */
   public final void setPlateModel (PlateDataModel pdm)
   {
      // If already associated with a detector list, remove this class from its listener list and set
      // pointer to null.
      if (mDetectorsDM != null)
      {
         // Detaches from the previous document's lists first, so their later events no longer
         // reach this inspector.
         mDetectorsDM.removeDetectorEventListener (this);
         mDetectorsDM = null;
      }

      // If already associated with a marker list, remove this class from its listener list and set
      // pointer to null.
      if (mMarkerListDM != null)
      {
         mMarkerListDM.removeDetectorEventListener (this);
         mMarkerListDM = null;
      }

      mPDM = pdm;

      // If it is a multicomponent plate, set the detector and marker list pointers and add this
      // class as listener.
      if (mPDM instanceof MulticompPlateDM)
      {
         // Only a MulticompPlateDM supplies detector and marker lists. For any other plate both
         // stay null, and getDetectorCount reports 0.
         mDetectorsDM = ((MulticompPlateDM)mPDM).getDetectorListDM();
         mDetectorsDM.addDetectorEventListener (this);
         mMarkerListDM = ((MulticompPlateDM)mPDM).getMarkerListDM();
         mMarkerListDM.addDetectorEventListener (this);
      }

      // force refresh of the selection
      refreshSelection();
   }

   /**
    * Get the plate model the well selection inspector is currently associated with.
    */
   public PlateDataModel getPlateDataModel()
   {
      return mPDM;
   }

// Implementation of PlateGridEvent Interface


   /**
    * Refresh the selection vector based on the current selection in the plate grid.
    */
   public void refreshSelection()
   {
      // Rebuilds the vector in place rather than replacing it. The field is final, so holders of
      // the vector see the new contents. getSelectedWells must not return null.
      IPlateGridWell[] selectedWells = mPDM.getSelectedWells();
      mSelectionVector.removeAllElements();

      for (int i = 0; i < selectedWells.length; i++)
         mSelectionVector.addElement (selectedWells[i]);

      // Selection changing as we get our PDM set: fire event to update
      // enable/disable status of dialogs and other clients
      fireWellInspectorEvent (WIDataModelEvent.GET_DATA);
   }


   /**
    * Handle the PlateGridEvents.
    */
   public void handlePlateGridEvent (PlateGridEvent event)
   {
      if (event.getEventType() == PlateGridEvent.DATA_CHANGED)
      {
         refreshSelection();
         // The casts pick the overload. The consumer event is sent first, then 2 when wells are
         // selected or 16 when none are. Only the final 32 event carries last set to true.
         fireClipboardEvent (ClipboardItemEvent.ACTIVATE_PASTE, (IClipboardItemConsumer)this, this, false);
         if (mSelectionVector.size() > 0)
            fireClipboardEvent (ClipboardItemEvent.ACTIVATE_COPY, (IClipboardItemProducer)this, this, false);
         else
            fireClipboardEvent (ClipboardItemEvent.RESCIND_COPY, (IClipboardItemProducer)this, this, false);
         fireClipboardEvent (ClipboardItemEvent.RESCIND_CUT, (IClipboardItemProducer)this, this, true);
      }
      else if (event.getEventType() == PlateGridEvent.DRAG_END)
      {
         refreshSelection();
         fireClipboardEvent (ClipboardItemEvent.ACTIVATE_PASTE, (IClipboardItemConsumer)this, this, false);
         if (mSelectionVector.size() > 0)
            fireClipboardEvent (ClipboardItemEvent.ACTIVATE_COPY, (IClipboardItemProducer)this, this, false);
         else
            fireClipboardEvent (ClipboardItemEvent.RESCIND_COPY, (IClipboardItemProducer)this, this, false);
         fireClipboardEvent (ClipboardItemEvent.RESCIND_CUT, (IClipboardItemProducer)this, this, true);
      }
      else if (event.getEventType() == PlateGridEvent.COPY_COMMAND)
      {
         copyToClipboard(SDSConstants.getClipboard());
      }
      else if (event.getEventType() == PlateGridEvent.PASTE_COMMAND)
      {
         pasteFromClipboard(SDSConstants.getClipboard());
         mPlateGrid.dataChanged();
         fireWellInspectorEvent (WIDataModelEvent.GET_DATA);
      }
      else if (event.getEventType() == PlateGridEvent.CLEAR_COMMAND)
      {
         // clearWells records no undo edits and sends no notifications, so the grid refresh,
         // inspector event, model change and modified flag all come from here.
         clearWells();
         mPlateGrid.dataChanged();
         fireWellInspectorEvent (WIDataModelEvent.GET_DATA);
         ((Component)mPlateGrid).repaint();
         mPDM.fireWellModelChanged (WellModelEvent.DETECTOR_DATA_CHANGED_USE);
         mPDM.setModified (true);
      }
   }
	/**
	 * Handle the WIEvent.
	 * These events come from the interaction with the WellInspector panels.
	 */
	public void handleWellInspectorEvent(WellInspectorEvent event)
	{
		if (event != null)
		{
			switch (event.getEventType())
			{
				case 1:
				case 22:
					mPlateGrid.dataChanged();
					mPDM.setModified(true);
					break;
				case 21:
					// Sample name changed
					setSampleName(event.getText());
					break;
				case 20:
					// Reference dye changed
					if (mPDM instanceof MulticompPlateDM)
					{
						((MulticompPlateDM) mPDM).setReferenceDye(event.getText());
	               // The dye change bypasses undo support, so the queue is emptied. The earlier
	               // edits and this change can no longer be undone.
	               mPDM.getUndoableEditSupport().clearUndoQueue();
	               mPDM.setDBCheckoutPlateDirtyFlag(true);
					}
					break;
            case 31:
               // Show Detector Manager
               SDSMain.getWorkspace().doDetectorManager();
               break;
            case 33:
               // Show Locus Manager
               SDSMain.getWorkspace().doLocusManager();
               break;
            case 32:
               // Remove detectors and markers
               Vector[] removeArray = (Vector[])event.getParam();
         
               // The parameter must be a two-element Vector array: detector names at index 0 and
               // marker names at index 1.
               doRemove(removeArray[0], removeArray[1]);
         
               break;
            case 41:
               // Show Modify Detector Dialog
               if (mPDM instanceof MulticompPlateDM)
               {
                  MulticompPlateDM     mpdm    = (MulticompPlateDM)mPDM;
                  BasicDetectorListDM  bdldm   = mpdm.getDetectorListDM();
                  Detector             det     = bdldm.findDetector(event.getText());

                  Vector dyeList = new Vector();
                  Enumeration dyes = mpdm.getDyeList();
                  while (dyes.hasMoreElements())
                     dyeList.addElement(dyes.nextElement());
               
                  AddDetectorDialog aDlg = new AddDetectorDialog(det,
                     3,
                     SDSMain.getInstance(), dyeList);
                  SDSMain.centerInScreen(SDSMain.getInstance(), aDlg);
                  aDlg.setVisible(true);
               }
               break;
            case 42:
               // Copy detectors and markers to the global managers
               Vector[] copyArray = (Vector[])event.getParam();
               // Same two-element layout as case 32: detector names first, then marker names.
               doCopyGlobal(copyArray[0], copyArray[1]);
               break;
			}
		}
	}
	/**
	 * Handle DetectorEvents triggered when the detector list or marker list assigned to this
	 * well selection inspector is modified.
	 */
	public void handleDetectorEvent (DetectorEvent event)
	{
		// force refresh of the selection
		fireWellInspectorEvent (WIDataModelEvent.GET_DATA);
		// The unconditional cast holds because setPlateModel only registers this listener with
		// lists taken from a MulticompPlateDM, and removes it when switching plates.
		mPlateGrid.dataChanged();
		mPDM.setModified (true);
        ((MulticompPlateDM)mPDM).updateDetectorAnalysisSettingsList();
	}

	/**
	 * Removes nothing unless the plate is a MulticompPlateDM. The user is asked only when at least
	 * one named detector or marker is used on the plate; otherwise removal proceeds silently.
	 */
	protected void doRemove(Vector detectorList, Vector markerList)
	{
		if (mPDM instanceof MulticompPlateDM)
		{
			// check for markers and/or detectors that are being used in the current document
			MulticompPlateDM pdm = (MulticompPlateDM)mPDM;
			boolean performRemove = true;

			boolean checkWithUser = false;

			Enumeration detList = detectorList.elements();
			// One in-use name is enough to require confirmation, so the scan stops at the first.
			while(detList.hasMoreElements())
			{
			    String detToRemove = (String)detList.nextElement();
			    if (pdm.usesDetectorStandalone( detToRemove))
			    {
					checkWithUser = true;
					break;
			    }
			}

			Enumeration mrkList = markerList.elements();
			while(mrkList.hasMoreElements())
			{
			    String mrkToRemove = (String)mrkList.nextElement();
			    if (pdm.usesMarker( mrkToRemove))
			    {
					checkWithUser = true;
					break;
			    }
			}

			if (checkWithUser)
			   performRemove = (JOptionPane.showConfirmDialog(((JComponent)mPlateGrid).getRootPane(),     
			      "The detector(s) and/or marker(s) being removed are in use.\nThis operation cannot be undone. Proceed?","Detector Or Marker In Use",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION);
            if (performRemove)
            {
                // Removal is never posted as an edit, so the undo queue is cleared to match the
                // warning that it cannot be undone.
                pdm.removeDetectorsAndMarkers(detectorList.elements(), markerList.elements());
                ((PlateDataModel)pdm).getUndoableEditSupport().clearUndoQueue();
            }
		}
	}

   /**
    * Copy plate detectors and markers to the global managers
    */
	protected void doCopyGlobal(Vector detectorList, Vector markerList)
	{
	        MulticompPlateDM pdm = (MulticompPlateDM)mPDM;
            BasicDetectorListDM plateDetectorList = pdm.getDetectorListDM();
            BasicMarkerListDM plateMarkerList = pdm.getMarkerListDM();
            BasicDetectorListDM globalDetectorList = SDSMain.getWorkspace().getDetectorList();
            BasicMarkerListDM globalMarkerList = SDSMain.getWorkspace().getMarkerList();
            
            Vector detectorsToAdd = new Vector();
            Vector markersToAdd = new Vector();
            Vector detectorsExisted = new Vector();
            Vector markersExisted = new Vector();
                    
			Enumeration dets = detectorList.elements();
			while(dets.hasMoreElements())
			{
				String aDet = (String)dets.nextElement();
				if (globalDetectorList.findDetector(aDet) == null)
				    detectorsToAdd.addElement(aDet);
				else 
				    detectorsExisted.addElement(aDet);
			}
			
			Enumeration mrks = markerList.elements();
			while(mrks.hasMoreElements())
			{
				String aMrk = (String)mrks.nextElement();
				if (globalMarkerList.findMarker(aMrk) == null)
				{
				    markersToAdd.addElement(aMrk);
				    
				    // Need to add alleles, if necessary
				    Marker m = plateMarkerList.findMarker(aMrk);
				    String alleleX = m.getAlleleX();
				    String alleleY = m.getAlleleY();
				    
                    if (globalDetectorList.findDetector(alleleX) == null && !detectorsToAdd.contains(alleleX))
                        detectorsToAdd.addElement(alleleX);
				    
                    if (globalDetectorList.findDetector(alleleY) == null && !detectorsToAdd.contains(alleleY))
                        detectorsToAdd.addElement(alleleY);
				}
				else
				    markersExisted.addElement(aMrk);
			}
			
			// Add Detectors to Global List
			dets = detectorsToAdd.elements();
			while(dets.hasMoreElements())
			{
				// The global list receives a new Detector built from the plate's detector, not the
				// plate's instance.
				Detector d = new Detector(plateDetectorList.findDetector((String)dets.nextElement()));
				globalDetectorList.addDetector(d);
			}
			
			// Add Markers to Global List
			mrks = markersToAdd.elements();
			while(mrks.hasMoreElements())
			{
				// The global list receives a new Marker built from the plate's marker.
				Marker m = new Marker(plateMarkerList.findMarker((String)mrks.nextElement()));
				globalMarkerList.addMarker(m);
			}
			
			// Post up message
			StringBuffer detectorCopiedMsg = new StringBuffer();
			StringBuffer markerCopiedMsg = new StringBuffer();
			StringBuffer detectorNotCopiedMsg = new StringBuffer();
			StringBuffer markerNotCopiedMsg = new StringBuffer();
			StringBuffer customDyeCopiedMsg = new StringBuffer();
			
			String detectorCopiedStr = "The following detectors were copied to the Detector Manager:\n";
			String markerCopiedStr = "The following markers were copied to the Marker Manager:\n";
			String detectorNotCopiedStr = "The following detectors were already in the Detector Manager and were not copied:\n";
			String markerNotCopiedStr = "The following markers were already in the Marker Manager and were not copied:\n";
			String customDyeCopiedStr = "The following custom dyes were copied to the Dye Manager:\n";
			
			if (detectorsToAdd.size() > 0)
			{
			    dets = detectorsToAdd.elements();
			    while (dets.hasMoreElements())
			    {
			        detectorCopiedMsg.append((String)dets.nextElement());
			        detectorCopiedMsg.append("\n");
			    }
			    detectorCopiedMsg.append("\n");
			}
			
			if (markersToAdd.size() > 0)
			{
			    mrks = markersToAdd.elements();
			    while (mrks.hasMoreElements())
			    {
			        markerCopiedMsg.append((String)mrks.nextElement());
			        markerCopiedMsg.append("\n");
			    }
			    markerCopiedMsg.append("\n");
			}
			
			if (detectorsExisted.size() > 0)
			{
			    dets = detectorsExisted.elements();
			    while (dets.hasMoreElements())
			    {
			        detectorNotCopiedMsg.append((String)dets.nextElement());
			        detectorNotCopiedMsg.append("\n");
			    }
			    detectorNotCopiedMsg.append("\n");
			}
			
			if (markersExisted.size() > 0)
			{
			    mrks = markersExisted.elements();
			    while (mrks.hasMoreElements())
			    {
			        markerNotCopiedMsg.append((String)mrks.nextElement());
			        markerNotCopiedMsg.append("\n");
			    }
			    markerNotCopiedMsg.append("\n");
			}
			
			boolean dyeMsgUsed = false;
			if (detectorsToAdd.size() > 0)
			{
			    // Custom dyes are the dyes used by the newly added detectors, minus those the
			    // workspace already knows. Only these are reported and merged into the known list.
			    Enumeration currentKnownDyes = SDSMain.getWorkspace().getKnownDyes();
		        Vector dyesInUse = globalDetectorList.calcDyesInUseByDetectorSet(detectorsToAdd.elements());
		        
		        // Scrub out currently known dyes
			    while (currentKnownDyes.hasMoreElements()) 
				{
				   // indexOf and remove drop only the first matching entry in dyesInUse.
				   int idx = dyesInUse.indexOf( currentKnownDyes.nextElement());
				   if(idx >= 0) 
					   dyesInUse.remove( idx);
				}
			    
			    if (dyesInUse.size() > 0)
			    {
			        dyeMsgUsed = true;
			        Enumeration e =dyesInUse.elements();
			        while (e.hasMoreElements())
			        {
			            customDyeCopiedMsg.append((String)e.nextElement());
			            customDyeCopiedMsg.append("\n");
			        }
			        customDyeCopiedMsg.append("\n");
			        
			        // Add the custom dyes to the known list
			        SDSMain.getWorkspace().mergeKnownDyeList(dyesInUse.elements());
			    }
			}
			
			JPanel copyToManagerDlgPanel = null;
			if (detectorsToAdd.size() > 0 ||
			    markersToAdd.size() > 0 ||
			    detectorsExisted.size() > 0 ||
			    markersExisted.size() > 0 ||
			    dyeMsgUsed)
		    {
				// Built as a modal dialog, so the show call below blocks until OK disposes it.
				copyToManagerDlg = new JDialog(SDSMain.getWorkspace().getParentFrame(), 
				    "Copy To Manager",
                    true);
               	    
				copyToManagerDlgPanel = new JPanel(new GridBagLayout());
                if (detectorsToAdd.size() > 0)
                {
                    // gridy is the current component count, so every label and scroll pane lands
                    // on the next row. The first section uses rows 0 and 1, the next starts at row
                    // 2, and the OK button ends up last.
                    copyToManagerDlgPanel.add(new JLabel(detectorCopiedStr),
				        new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,5), 0, 0));
				        
				    JTextArea msgArea = new JTextArea(detectorCopiedMsg.toString());
				    msgArea.setEditable(false);
				    JScrollPane copyToMgrScrlPane = new JScrollPane(msgArea);	
				    copyToMgrScrlPane.setPreferredSize(new Dimension(250, 35));
				    copyToMgrScrlPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			    	    copyToManagerDlgPanel.add(copyToMgrScrlPane, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,0,5), 0, 0));
                }
			    
                if (markersToAdd.size() > 0)
                {
                    copyToManagerDlgPanel.add(new JLabel(markerCopiedStr),
                	    new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,5), 0, 0));
                	    
                    JTextArea msgArea = new JTextArea(markerCopiedMsg.toString());	
                    msgArea.setEditable(false);
                    JScrollPane copyToMgrScrlPane = new JScrollPane(msgArea);	
                    copyToMgrScrlPane.setPreferredSize(new Dimension(250, 50));
                    copyToMgrScrlPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                    copyToManagerDlgPanel.add(copyToMgrScrlPane, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,0,5), 0, 0));
                }
			    
                if (detectorsExisted.size() > 0)
                {
                    copyToManagerDlgPanel.add(new JLabel(detectorNotCopiedStr),
				        new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,5), 0, 0));
				    
				   JTextArea msgArea = new JTextArea(detectorNotCopiedMsg.toString());
				   msgArea.setEditable(false);
				    JScrollPane copyToMgrScrlPane = new JScrollPane(msgArea);	
				    copyToMgrScrlPane.setPreferredSize(new Dimension(250, 50));
				    copyToMgrScrlPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			    	copyToManagerDlgPanel.add(copyToMgrScrlPane, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,0,5), 0, 0));
                }
			    
                if (markersExisted.size() > 0)
                {
                    copyToManagerDlgPanel.add(new JLabel(markerNotCopiedStr),
                	    new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,5), 0, 0));
                	    
                    JTextArea msgArea = new JTextArea(markerNotCopiedMsg.toString());	
                    msgArea.setEditable(false);
                    JScrollPane copyToMgrScrlPane = new JScrollPane(msgArea);	
                    copyToMgrScrlPane.setPreferredSize(new Dimension(250, 50));
                    copyToMgrScrlPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                    copyToManagerDlgPanel.add(copyToMgrScrlPane, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,0,5), 0, 0));
                }
                
                if (dyeMsgUsed)
                {
				    copyToManagerDlgPanel.add(new JLabel(customDyeCopiedStr),
				        new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,5), 0, 0));

				   JTextArea msgArea = new JTextArea(customDyeCopiedMsg.toString());	
				   msgArea.setEditable(false);
				    JScrollPane copyToMgrScrlPane = new JScrollPane(msgArea);	
				    copyToMgrScrlPane.setPreferredSize(new Dimension(250, 50));
				    copyToMgrScrlPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			    	    copyToManagerDlgPanel.add(copyToMgrScrlPane, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,10,0,5), 0, 0));
                }
			
				JButton okButton = new JButton("Ok");
				okButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						copyToManagerDlg.dispose();
					}
				});
				copyToManagerDlgPanel.add(okButton, new GridBagConstraints(0, copyToManagerDlgPanel.getComponentCount(), 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, new Insets(5,0,5,0), 0, 0));
				
				copyToManagerDlg.getContentPane().add(copyToManagerDlgPanel);
				copyToManagerDlg.setResizable(false);
			}
			
			if (copyToManagerDlg != null)
			{
			    copyToManagerDlg.setSize(500, 300);
			    copyToManagerDlg.setLocationRelativeTo(SDSMain.getWorkspace().getParentFrame());
			    copyToManagerDlg.show();
			}
				
            // Runs only after the modal dialog closes. Each manager is notified only if it
            // actually received new entries.
            if (detectorsToAdd.size() > 0)
            {
                ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "detector_dialog_done");
                SDSMain.getWorkspace().actionPerformed(e);
            }
                
            if (markersToAdd.size() > 0)
            {
                ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "locus_dialog_done");
                SDSMain.getWorkspace().actionPerformed(e);
            }
         }
	
	/**
	 *     Pasted plate/well selection to PlateGrid from Clipboard
     *     Note: method may partially paste some of the clipboard contents
	 * This method doesn't fire clipboard events, because the caller
     * here does that
        
     * @param  clipContents - WellSelection - wells to be adopted by model
     * @param  bSelectWells - Boolean - true if WellGrid should select those wells
     * @return 0 if successful
     *         1 if paste selection too big
     *         2 if references non-existent detector
     *         3 if selected range differs from the clipboard selection
     */
    public int pasteWellsFromClipboard(WellSelection clipContents, boolean bSelectWells)
    {
    	int rc = 1;
        Vector selectw = (Vector) clipContents.getTransferableObject();
        int[] array = new int[2];
    	UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
        SDSUndoableEdit ue;
        // getWidthHeightContinuity fills array with width at index 0 and height at index 1.
        if((mSelectionVector.size() > 0) && WellSelection.getWidthHeightContinuity(mSelectionVector,array))
        {
			 // A single selected well acts as an anchor for a clip of any size. A larger selection
			 // must match the clip's width and height exactly, or 3 is returned.
			 if((mSelectionVector.size() > 1) && (array[0]!= clipContents.getWidth() ||  array[1]!= clipContents.getHeight()))
				return 3; 
			 WellMulticompDM topLeftSelect = (WellMulticompDM)topLeftWell(mSelectionVector);
			 WellMulticompDM topLeftClip = (WellMulticompDM)topLeftWell(selectw);
			 int addrow, addcol;
			 // Every detector named on a clipboard well must exist in this plate's detector list,
			 // or nothing is pasted and 2 is returned.
			 if(checkforDetectors(selectw))
			 {
			 //plate size check
				if((mPDM.getRowCount() - topLeftSelect.getRow() >= clipContents.getHeight()) && (mPDM.getColCount() - topLeftSelect.getCol() >= clipContents.getWidth()))
				{
					Vector selectDM = new Vector();
					ueSupport.beginUpdate();
					 
					Enumeration e = selectw.elements();
					boolean firstElement = true;
					while(e.hasMoreElements()) 
					{
						WellMulticompDM elem = (WellMulticompDM)e.nextElement();
						// Each clipboard well keeps its offset from the clip's top-left well, now
						// measured from the anchor.
						addrow = elem.getRow() - topLeftClip.getRow();
						addcol = elem.getCol() - topLeftClip.getCol();
						WellMulticompDM wellDM = (WellMulticompDM)mPDM.getWellBinDataModel(topLeftSelect.getRow() + addrow,topLeftSelect.getCol() + addcol);
    					UndoableWellCopySelect unSelect = new UndoableWellCopySelect(wellDM,elem,true);
    					// The edits are bracketed by two end-of-change edits. The leading one is
    					// posted without running, and the trailing one runs after the last well.
    					// Undo replays the compound edit in reverse and redo replays it forward,
    					// so in both directions the last edge edit fires once, after every well
    					// has changed. Removing either edge edit leaves the views stale in one
    					// direction.
    					if( firstElement)
    						{
    						ue = createEndOfMultiWellSilentChangeEdit(wellDM, unSelect);
    						ue.setModified(false);
    						ueSupport.postEdit(ue);
    						firstElement = false;
    						}
    					// Posting an edit does not apply it. The change happens only through this
    					// redo, so the undo record and the live data stay in step.
    					unSelect.redo();
                    	ueSupport.postEdit(unSelect);
    					if(bSelectWells)
    						selectDM.addElement(wellDM);
    					// The trailing edge edit is also run now, because the leading one was
    					// posted without running. This gives the single aggregate notification for
    					// the paste.
    					if( !e.hasMoreElements())
    						{
    						ue = createEndOfMultiWellSilentChangeEdit(wellDM, unSelect);
    						ue.setModified(false);
    						ue.redo();
                    		ueSupport.postEdit(ue);
    						}
    				}
    				rc = 0;
    		        // Closes the compound edit before the grid reselects, so selecting the pasted
    		        // wells is not part of the undo step.
    		        ueSupport.endUpdate();			
    				if(bSelectWells)
    					mPlateGrid.selectWells(selectDM,true);
				}
				else
				{
					rc = 1;	
				}
            }
			else
				rc = 2;
		}
		return rc;
	}
	
	/**
	 * Keeps a well only when both its row and column are no greater than the best so far. For a
	 * rectangular block this is the top-left corner. The search starts at 199, so only wells with
	 * row and column at most 199 can be chosen. An empty vector returns null.
	 */
	private DefaultPlateGridWell topLeftWell(Vector selectVect)
	{
		int hrow = 199, hcol = 199;
		DefaultPlateGridWell hwell = null;
		Enumeration e = selectVect.elements();
		while(e.hasMoreElements()) 
		{
			DefaultPlateGridWell elem = (DefaultPlateGridWell)e.nextElement();
			if((elem.getRow() <= hrow) && (elem.getCol() <= hcol))
			{
				hwell = elem;
				hrow = elem.getRow();
				hcol = elem.getCol();
			}
		}
		return hwell;
	}

	/**
	 * Fails at the first detector name missing from this plate's list. A vector with no wells, or
	 * wells without detectors, passes.
	 */
	private boolean checkforDetectors(Vector selectVect)
	{
		WellMulticompDM elem, hwell = null;
		Enumeration e = selectVect.elements();
		while(e.hasMoreElements()) 
		{
			elem = (WellMulticompDM)e.nextElement();
			String str;
			Enumeration e1 = elem.getDetectors();
			while(e1.hasMoreElements()) 
			{
				str = (String)e1.nextElement();
				if(mDetectorsDM.findDetector(str) == null)
					return false;
			}
		}
		return true;	
	}
	
	/**
	 * Return the number of detector currently defined.   The detector list is obtained from the DetectorList associated with the current Well selection, not from global.
	 */
	public int getDetectorCount()
	{
		return (mDetectorsDM == null) ? 0 : mDetectorsDM.getDetectorCount( true);		
	}

	/**
	 * Return the color of the detector
	 */
	public Color getDetectorColor( int index)
	{
		return mDetectorsDM.getColor( index, true);
	}

	/**
	 * Return the name of the detector
	 */
	public String getDetectorName( int index)
	{
		return mDetectorsDM.getName( index, true);
	}

	/**
	 * Return the name of the reporter dye of the detector in the current selection
	 */
	public String getReporterDyeName( int index)
	{
		return mDetectorsDM.getReporter( index, true);
	}

	public String getQuencherDyeName( int index)
	{
		return mDetectorsDM.getQuencher( index, true);
	}

	/**
	 * If every well in the selection has the detector, return Boolean.TRUE; if none do, return Boolean.FALSE; if some
	 * do and others don't, return null.
	 */
	public Boolean isInUse( int index)
	{
		Boolean inUse = null;
		String detectorName = getDetectorName(index);
		boolean value = false;
		boolean mixed = false;
		boolean first = true;
		Enumeration e = mSelectionVector.elements();
		while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellMulticompDM)
			{
				WellMulticompDM wmdm = (WellMulticompDM)elem;
				boolean hasIt = wmdm.hasDetectorStandalone( detectorName);
				if (first)
				{
					value = hasIt;
					first = false;
				}
				else
				{
					if (value != hasIt)
					{
						mixed = true;
						break;
					}
				}
			}
		}
		if (!mixed)
			inUse = new Boolean(value);
			
		return inUse;
	}
	
	/**
	 * Return the task to which this detector is assigned.
	 * If all selected wells using this detector have the same task, return that task name (empty string if none);
	 * if the tasks differ, return null.
	 */
	public String getTaskName( int index)
	{
		String taskName="";
                
		if( mSelectionVector == null || mSelectionVector.size() == 0)
			return taskName;
		
		String detectorName = getDetectorName(index);

		boolean first = true;
		Enumeration e = mSelectionVector.elements();
		while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (!(elem instanceof WellMulticompDM))
				continue;
			WellMulticompDM wmdm = (WellMulticompDM)elem;
			if (!wmdm.hasDetectorStandalone( detectorName))
				continue;
			String thisTask = wmdm.getDetectorTask( detectorName);
			if (thisTask == null)
			{
				thisTask = "";
			}
			if (first)
			{
				taskName = thisTask;
				first = false;
			}
			else
			{		
				if ((taskName != null) && (!taskName.equals( thisTask)))
				{
					taskName = null;
					break;
				}
			}
		}
		
		return taskName;


	}

	/**
	 * Return the quantity associated with this detector.
	 * If not all wells that this detector is assigned to have same quantity, return null.
	 */
	public Float getQuantity( int index)
	{
		Float qty = null;
		String detectorName = getDetectorName(index);
		float value = 0;
		boolean mixed = false;
		boolean first = true;
		Enumeration e = mSelectionVector.elements();
		while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (!(elem instanceof WellMulticompDM))
				continue;
			WellMulticompDM wmdm = (WellMulticompDM)elem;
			if (!wmdm.hasDetectorStandalone( detectorName))
				continue;
			float thisQty = wmdm.getDetectorQuantity( detectorName);
			if (first)
			{
				value = thisQty;
				first = false;
			}
			else
			{
				if (value != thisQty)
				{
					mixed = true;
					break;
				}
			}
		}
		
		if (!mixed)
			qty = new Float(value);
		
		return qty;
	}

	/**
	 * Set the in use property of this detector to value selected in selection.
	 */
	public void setInUse( int index, boolean inUseFlag)
   {
      String detectorName = getDetectorName(index);
	  // Adding a detector sends subevent 0 with the final edit, and removing it sends 1.
	  int evtType = inUseFlag ? 0 : 1; 
	  if( inUseFlag)
	  {
         mDetectorsDM.findReporter( detectorName);

         // Every selected well is checked before any change is made. One incompatible well aborts
         // the whole assignment with no partial edits.
         Enumeration e = mSelectionVector.elements();
         while( e.hasMoreElements())
         {
            Object elem = e.nextElement();
            if( elem instanceof WellMulticompDM)
            {
                WellMulticompDM wmdm = (WellMulticompDM)elem;
                if( !wmdm.hasDetectorStandalone( detectorName) && !((WellMulticompDM)elem).OKtoAddDetector( detectorName))
                {
                    JOptionPane.showMessageDialog(((JComponent)mPlateGrid).getRootPane(), "This detector is not compatible with the detectors that are already in the selected wells.\nCheck the reporter "
                        + "and quencher dyes for all these detectors, as well as the reference dye for the plate.", "Assign Detector", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            }
	  }
	  MulticompPlateDM mcpdm = (MulticompPlateDM)mPDM; 
      UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
      SDSUndoableEdit ue;
      boolean         firstElement = true;
      ueSupport.beginUpdate();
      Enumeration e = mSelectionVector.elements();
      UndoableWellDetectorSelect wiUndo = null;
      while (e.hasMoreElements())
	  {
		 Object elem = e.nextElement();
		 if (elem instanceof WellMulticompDM)
		 {
		    WellMulticompDM wmdm = (WellMulticompDM)elem;
		    // Only wells whose state differs from the request get an edit. If none differ, no
		    // edits are posted.
		    if( inUseFlag == !wmdm.hasDetectorStandalone( detectorName))
		    {
		        wiUndo = new UndoableWellDetectorSelect(wmdm,detectorName,inUseFlag,true);
				// Each well edit records the plate's modified flag as it was before the change.
				wiUndo.setModified(((PlateDataModel)mcpdm).isModified()); 
              	if( firstElement)
            	{
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ueSupport.postEdit(ue);
                    firstElement = false;
            	}
				wiUndo.redo();
                ueSupport.postEdit(wiUndo);
	        }
            if( !e.hasMoreElements() && wiUndo != null)
            	{
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo,evtType);
                    ue.setModified(false);
                    ue.redo();
                    ueSupport.postEdit(ue);
	       	}
         }
      }
      ueSupport.endUpdate();
   }

	/**
	 * Get a SDSUndoableEdit.Cannot use subclass UndoableWellSilentChange here, cannot be undone
	 * since no change to be undone unless called from this class.
	 * Used this way to prevent picking up changes done locally at each well, we only want
	 * to respond to the single aggregate change.
	 */
	public SDSUndoableEdit createEndOfMultiWellSilentChangeEdit(final WellBinDataModel well, final AbstractUndoableEdit aue)
	{
					return new SDSUndoableEdit()
					{
     					public void undo() throws CannotUndoException {doIt();}
     					public void redo() throws CannotUndoException {doIt();}
     					public void doIt()
     					{
							 // Send simple event instead of the well's change
							 // Observer will produce event to which plate views
							 // respond. Note that it is used as a direct change
							 // when no undo is involved, so send a multi event
							 mPDM.fireWellModelChanged (WellModelEvent.SILENT_CHANGES_COMPLETE);
							 mPDM.setModified(true);	
					         refreshSelection();
			 			}
    					public String getPresentationName(){return aue.getPresentationName();}
    					public String getUndoPresentationName(){return aue.getUndoPresentationName();}
     					public String getRedoPresentationName(){return aue.getRedoPresentationName();}
					};
	}
		    
	/**
	 * Get a SDSUndoableEdit.Cannot use subclass UndoableWellSilentChange here, cannot be undone
	 * since no change to be undone unless called from this class.
	 * Used this way to prevent picking up changes done locally at each well, we only want
	 * to respond to the single aggregate change.
	 */
	public SDSUndoableEdit createEndOfMultiWellSilentChangeEdit(final WellBinDataModel well, final AbstractUndoableEdit aue, final int subevent)
	{
					return new SDSUndoableEdit()
					{
     					public void undo() throws CannotUndoException {doIt();}
     					public void redo() throws CannotUndoException {doIt();}
     					public void doIt()
     					{
							 // Send simple event instead of the well's change
							 // Observer will produce event to which plate views
							 // respond. Note that it is used as a direct change
							 // when no undo is involved, so send a multi event
							 mPDM.fireWellModelChanged (WellModelEvent.SILENT_CHANGES_COMPLETE, subevent);	
					         refreshSelection();
			 			}
    					public String getPresentationName(){return aue.getPresentationName();}
    					public String getUndoPresentationName(){return aue.getUndoPresentationName();}
     					public String getRedoPresentationName(){return aue.getRedoPresentationName();}
					};
	}

	/**
	 * Set the task associated with this detector to the specified task.   All wells in selection which are not assigned to newTaskName
	 * are reassigned to it.
	 */
	public void setTaskName( int index, String newTaskName)
	{
		// A null task is rejected before any dialog is shown.
		if (newTaskName == null)
			throw new IllegalArgumentException("setTaskName: illegal null task");
			
		// If any wells have analysis results, warn user and
		// don't make the change if he doesn't approve.
		if (mPDM instanceof MulticompPlateDM)
		{
			MulticompPlateDM mcpdm = (MulticompPlateDM)mPDM;
			if (mcpdm.isAnalysisAvailable())
			{
				if (JOptionPane.showConfirmDialog(((JComponent)mPlateGrid).getRootPane(), "Change the task?   This action will clear all of your analyzed results.\n" , "Message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					return;
			}
		}
		
		String detectorName = getDetectorName(index);
		boolean OK = true;
		String why = "";
		boolean nameIsDifferent = false;
		// Validation pass: the first well that refuses the task stops the scan and keeps its
		// explanation, and no well is changed.
		Enumeration wells = mSelectionVector.elements();
		while (wells.hasMoreElements())
		{
			Object elem = wells.nextElement();
			if (!(elem instanceof WellMulticompDM))
				continue;
			WellMulticompDM wmdm = (WellMulticompDM)elem;
			if (!wmdm.hasDetectorStandalone( detectorName))
				continue;
			if (!wmdm.setDetectorTaskOK( detectorName, newTaskName))
			{
				OK = false;
				why = wmdm.setDetectorTaskFailExplanation( detectorName, newTaskName);
				break;
			}
			if (!newTaskName.equals (wmdm.getDetectorTask (detectorName)))
				nameIsDifferent = true;
		}
		
		if (OK && !nameIsDifferent)
			return;
		
		if (OK)
		{
			UndoableWellTaskChange wiUndo = null;
	    	UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
	      SDSUndoableEdit ue;
	      boolean         firstElement = true;
	      ueSupport.beginUpdate();
	      Enumeration e = mSelectionVector.elements();
            while (e.hasMoreElements())
			{
				Object elem = e.nextElement();
				if (elem instanceof WellMulticompDM)
				{
					WellMulticompDM wmdm = (WellMulticompDM)elem;
					// Only wells that have the detector and a different task are changed and
					// recorded.
					if (wmdm.hasDetectorStandalone( detectorName) && !newTaskName.equals( wmdm.getDetectorTask( detectorName)))
					{
					    wiUndo = new UndoableWellTaskChange(wmdm,detectorName,newTaskName,true);
              	    if( firstElement)
				            {
                                ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                                ue.setModified(false);
                                ueSupport.postEdit(ue);
                                firstElement = false;
				            }
						wiUndo.redo();
                      ueSupport.postEdit(wiUndo);
					}
                      if( !e.hasMoreElements() && wiUndo != null)
	                   	{
                            ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                            ue.setModified(false);                          	
                            ue.redo();
                            ueSupport.postEdit(ue);
        	       	}
			}
			}
			ueSupport.endUpdate ();
		}
		else {
			JOptionPane.showMessageDialog(((JComponent)mPlateGrid).getRootPane(), why, "Assign Task", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Modify the quantity associated with this detector (all wells).
	 */
	public void setQuantity( int index, float quantity)
	{
		String detectorName = getDetectorName(index);
    	UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
        SDSUndoableEdit ue;
        boolean         firstElement = true;
        ueSupport.beginUpdate();
        Enumeration e = mSelectionVector.elements();
        while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellMulticompDM)
			{
				WellMulticompDM wmdm = (WellMulticompDM)elem;
				// Every WellMulticompDM in the selection gets a quantity edit, whether or not it
				// has the detector or already holds the value.
				UndoableWellQtyChange wiUndo = new UndoableWellQtyChange(wmdm,detectorName,quantity,true);
            if( firstElement)
                {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ueSupport.postEdit(ue);
                    firstElement = false;
                }
				wiUndo.redo();
                  ueSupport.postEdit(wiUndo);
                  if( !e.hasMoreElements())
	                 {
                            ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                            ue.setModified(false);
                            ue.redo();
                            ueSupport.postEdit(ue);
        	    }
			}
		}
		ueSupport.endUpdate();
	}

	/**
	 * Return the list of current task names used in the document
	 */
	public Enumeration getTaskList()
	{
		return mPDM.getTaskList();
	}

	/**
	 * Return list of current dye names (Dye objects not quite ready, just use name)
	 */
	public Enumeration getDyeList()
	{
		return mPDM.getKnownDyesList();
	}
	
	/**
	 * Return list of current Reporter dye names in our current detector list
	 * Note: must be an iterator, not a vector cause get called by IWellInspectorData
	 */
	public Enumeration getReporterDyeList()
	{
	    // Distinct reporter dyes in order of first appearance.
	    Vector v = new Vector();
		int c = mDetectorsDM.getDetectorCount( false);
		for( int i = 0; i < c; i++)
		{
			Detector d = mDetectorsDM.getDetector( i, false);
			String reporter = d.getReporter();
			if( !v.contains( reporter))
				v.addElement( reporter);
		}
		return v.elements();
	}
	
	/**
	 * Compares wells to determine the order that should be used to sort them.
	 * Wells in the same plate are compared by row and then column.
	 * Wells in different plates are compared by barcode (or if no barcode on plate,
	 * by name) and then row and column.
	 */
	private int compare (DefaultPlateGridWell well1, DefaultPlateGridWell well2)
		{
		if (well1 instanceof WellBinDataModel && well2 instanceof WellBinDataModel)
			{
			WellBinDataModel w1 = (WellBinDataModel)well1;
			WellBinDataModel w2 = (WellBinDataModel)well2;
			PlateDataModel p1 = w1.getPlateDataModel ();
			PlateDataModel p2 = w2.getPlateDataModel ();
			if (p1 != p2)
				{
				if (p1.getBarcode ().equals (p2.getBarcode ()))
					{
					return p1.getName ().compareTo (p2.getName ());
					}
				else
					{
					return p1.getBarcode ().compareTo (p2.getBarcode ());
					}
				}
			}
		if (well1.getRow () > well2.getRow ())
			{
			return GREATER_THAN;
			}
		else if (well1.getRow () < well2.getRow ())
			{
			return LESS_THAN;
			}
		else
			{
			if (well1.getCol () > well2.getCol ())
				{
				return GREATER_THAN;
				}
			else if (well1.getCol () < well2.getCol ())
				{
				return LESS_THAN;
				}
			else
				{
				return EQUAL_TO;
				}
			}
		}
	

	/**
	 * Sorts the wells in the selectionVector, using the Bubble Sort algorithm.
	 */
	private void sort (Vector selectionVector)
		{
		int size = selectionVector.size ();
		if (size <= 1)
			{
			return;
			}
		for (int i = size; --i >= 0; )
			{
			for (int j = 0; j < i; j++)
				{
				DefaultPlateGridWell well1 = (DefaultPlateGridWell) selectionVector.elementAt (j);
				DefaultPlateGridWell well2 = (DefaultPlateGridWell) selectionVector.elementAt (j + 1);
				int comparison = compare (well1, well2);
				if (comparison == GREATER_THAN)
					{
					// swap
					Object temp = selectionVector.elementAt (j);
					selectionVector.setElementAt (selectionVector.elementAt (j + 1), j);
					selectionVector.setElementAt (temp, j + 1);
					}
				}
			}
		}

	/**
	 * Determine if two wells are adjacent to each other.
	 * If the wells are WellBinDataModels, they are adjacent if they are
	 * in the same plate and they are successive by well number.
	 * If the wells are not WellBinDataModels, they are adjacent if they
	 * are in the same row and successive by column number.
	 */
	private boolean adjacent (DefaultPlateGridWell firstWell, DefaultPlateGridWell secondWell)
		{
		int r1 = firstWell.getRow ();
		int c1 = firstWell.getCol ();
		int r2 = secondWell.getRow ();
		int c2 = secondWell.getCol ();
		if (firstWell instanceof WellBinDataModel && secondWell instanceof WellBinDataModel)
			{
			PlateDataModel p1 = ((WellBinDataModel)firstWell).getPlateDataModel ();
			PlateDataModel p2 = ((WellBinDataModel)secondWell).getPlateDataModel ();
			if (p1 != p2)
				{
				return false;
				}
			else
				{
				int w1 = p1.getWellNumber (r1, c1);
				int w2 = p2.getWellNumber (r2, c2);
				return w1 == w2+1 || w1 == w2-1;
				}
			}
		else if (firstWell.getRow () == secondWell.getRow ())
			{
			int col1 = firstWell.getCol ();
			int col2 = secondWell.getCol ();
			if (col2 == col1 + 1)
				{
				return true;
				}
			}
		return false;
		}
		
   /**
    * Parses the selection vector, starting at the specified well index, and returns the index of the last
    * well in the adjacent set.
    */
    private int getIndexOfLastWellInContinuousRange (int wellIndex)
        {
        int size = mSelectionVector.size ();
        int endOfSelection = wellIndex;
        for (int i = wellIndex + 1; i < size; i++)
            {
            DefaultPlateGridWell firstWell = (DefaultPlateGridWell) mSelectionVector.get (i - 1);
            DefaultPlateGridWell secondWell = (DefaultPlateGridWell) mSelectionVector.get (i);
            if (!adjacent (firstWell, secondWell))
                {
                return endOfSelection;
                }
            else
                {
                endOfSelection++;
                }
            }
        return endOfSelection;
        }

   /**
    * Constructs a cell selection string parsable by the cell selection method.
    * Handles cases where the wells are in a different order than the order
    * in which they were selected.
    */
    public String getCellSelection()
        {
        // Sorting is done in place on mSelectionVector, so building this string also reorders the
        // selection seen by every other method.
        sort (mSelectionVector);
        StringBuffer buff = new StringBuffer ();
        int size = mSelectionVector.size ();
        String currentPlateName = "";
        for (int i = 0; i < size; i++)
            {
            WellBinDataModel well1 = (WellBinDataModel) mSelectionVector.get (i);
            // Needs the vector sorted first, because a range is found by walking successive
            // elements.
            int well2Index = getIndexOfLastWellInContinuousRange (i);
            
            // Append the separator, but only if we already have some well selections added to the buffer
            if (buff.length() > 0)
                buff.append (sWellSeparator);

			 // Plate labels appear only when the document holds several plates. Each label is
			 // written once, before the first well of that plate, as "label:" followed by the
			 // wells.
			 if (mPDM.getPlateCount () > 1)
			 	{
				 PlateDataModel pdm = well1.getPlateDataModel ();
				 // An empty barcode falls back to the plate name.
				 String plateName = pdm.getBarcode ().equals ("") ? pdm.getName () : pdm.getBarcode ();

				 // If this well in in a new plate, include that plate name in the selection result
				 if (!plateName.equals (currentPlateName))
 			 		{
				  buff.append (plateName);
				  buff.append (":");
				  currentPlateName = plateName;
				 }
			  }

            // Append the well location name to the well selection string
            buff.append (((DefaultPlateGridWell)well1).getWellLocationName());
                        
            // If there is a continuous range of wells, append the range
            // separator and the well location name for the last well in the range
            if (well2Index != i)
                {
                // The whole run collapses to "first-last". For wells a, b, c adjacent followed by
                // e, the string is "a-c, e".
                DefaultPlateGridWell well2 = (DefaultPlateGridWell) mSelectionVector.get (well2Index);
                buff.append (sWellContinuousRange + well2.getWellLocationName());
                // Skips to the end of the run; the loop increment then moves past it.
                i = well2Index;
                }
            }
        return buff.toString();
        }

	public String getSampleName()
	{
		// Find out if all wells have same Sample Name
		Enumeration e = mSelectionVector.elements();
		String select=null;
	    while (e.hasMoreElements())
		{
			DefaultPlateGridWell w = (DefaultPlateGridWell)e.nextElement();
			if (select == null)
			{
				select = w.getName();
			}
			else if (!select.equals(w.getName()))
			{
				select = null;
				break;
			}
		}
		return select;
	}

    public void setSampleName(String sampleName)
	{
		UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
        SDSUndoableEdit ue;
        boolean         firstElement = true;

        // The plate is marked modified up front only when the selection's shared name is absent or
        // differs. sampleName must not be null.
        if ((getSampleName() == null || !sampleName.equals(getSampleName())))
            mPDM.setModified (true);

        ueSupport.beginUpdate();
        Enumeration e = mSelectionVector.elements();
        while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellBinDataModel)
			{
				WellBinDataModel wmdm = (WellBinDataModel)elem;
				// Every WellBinDataModel in the selection is renamed, including wells that already
				// carry the name.
				UndoableWellSampleNameChange wiUndo = new UndoableWellSampleNameChange(wmdm,sampleName,true);
                if( firstElement)
                {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ueSupport.postEdit(ue);
                    firstElement = false;
                }
				wiUndo.redo();
				ueSupport.postEdit(wiUndo);
                  if( !e.hasMoreElements())
	                 {
                        ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                        ue.setModified(false);
                        ue.redo();
                        ueSupport.postEdit(ue);
        	      }
			}
		}
		ueSupport.endUpdate();
	}

	public String getPassiveRefDye()
	{
	     if (mPDM instanceof MulticompPlateDM)
	     	return ((MulticompPlateDM)mPDM).getReferenceDye();
		  // Plates that are not MulticompPlateDM always report "ROX".
		  return "ROX";
	}

	/**
	 * Register the specified IWIDataModel listener to receive notification of events of this data model.
	 */
	public void addWellInspectorEventListener (IWIDataModelListener listener)
	{
     	listenerList.add (IWIDataModelListener.class, listener);
		// A new listener gets a type 1 event at once, so it can initialise from the current
		// selection.
		listener.handleWIDataModelEvent (new WIDataModelEvent (this, this, 1));
	}

	/**
	 * Unregister the specified listener so that it no longer receives notifications of events.
	 */
	public void removeWellInspectorEventListener (IWIDataModelListener listener)
	{
		listenerList.remove (IWIDataModelListener.class, listener);
	}
	
	/**
	 * Send a WI data model event to the specified listeners.
	 */
	public void fireWellInspectorEvent (int type)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList ();
		// One listener list holds both inspector and clipboard listeners. The array alternates
		// class and listener, hence the step of 2 and the class check.
		WIDataModelEvent event = new WIDataModelEvent (this, this, type);
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
			{
			if (listeners[i] == IWIDataModelListener.class)
				{
				((IWIDataModelListener)listeners[i+1]).handleWIDataModelEvent (event);
				}
			}
	}
	
	/**
	 * Register the specified IClipboardOpListener to receive notification of events of this data model.
	 */
	public void addClipboardOpListener (IClipboardOpListener listener)
	{
		listenerList.add (IClipboardOpListener.class, listener);
	}

	/**
	 * Unregister the specified listener so that it no longer receives notifications of events.
	 */
	public void removeClipboardOpListener (IClipboardOpListener listener)
	{
		listenerList.remove (IClipboardOpListener.class, listener);
	}
	
	/**
	 * Send a ClipboardItemEvent to the specified listeners.
	 */
	public void fireClipboardEvent (int eventType, IClipboardItemProducer item, Object src, boolean last)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList ();
		ClipboardItemEvent event = new ClipboardItemEvent (src, item, eventType, last);
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
			{
			if (listeners[i] == IClipboardOpListener.class)
				{
				((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent (event);
				}
			}
	}
	
	/**
	 * Send a ClipboardItemEvent to the specified listeners.
	 */
	public void fireClipboardEvent (int eventType, IClipboardItemConsumer item, Object src,boolean last)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList ();
		ClipboardItemEvent event = new ClipboardItemEvent (src, item, eventType, last);
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
			{
			if (listeners[i] == IClipboardOpListener.class)
				{
				((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent (event);
				}
			}
	}

	/**
	 *     Return current enable/disable state of this well, ensuring
	 * that all selected wells have same state.  Used by multi-select editing.
	 * 
	 *     @return Boolean - TRUE if all enabled, FALSE if all disabled,
     *                       or null if some enabled and some not
	 */
	public Boolean getEnabled()
	{
        // An empty selection gives Boolean.FALSE, and a mix of enabled and disabled wells gives
        // null.
        Boolean enabled = null;
		// Find out if all wells have same enabled status
		Enumeration e = mSelectionVector.elements();
		boolean first = true;
		boolean value = false;
		boolean mixed = false;
	    while (e.hasMoreElements())
		{
			DefaultPlateGridWell w = (DefaultPlateGridWell)e.nextElement();
                    boolean hasIt = w.getEnabled();
			if (first)
			{
				value = hasIt;
				first = false;
                    }
			else if (value != hasIt)
			{
				mixed = true;
					break;
			}
		}
		enabled = (mixed ? null :  new Boolean(value));
		return enabled;
	}

	/**
	 *     Set enable/disable state of this well, ensuring
	 * that all selected wells have same state.  Used by multi-select editing.
     *     @param  state - true if enabling, false if disabling
	 */
	public void setEnabled(boolean state)
	{
		UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
        SDSUndoableEdit ue;
        boolean         firstElement = true;
        ueSupport.beginUpdate();
        Enumeration e = mSelectionVector.elements();
        while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellBinDataModel)
			{
				WellBinDataModel wmdm = (WellBinDataModel)elem;
				UndoableWellEnable wiUndo = new UndoableWellEnable(wmdm,state,true);
                if( firstElement)
                {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ueSupport.postEdit(ue);
                    firstElement = false;
                }
                // The leading edge edit is posted even when no well changes state. A well edit is
                // applied and recorded only for wells that actually flip.
                boolean previousState = wmdm.getEnabled();
                if ( previousState != state)
                {
                    wiUndo.redo();
                    ueSupport.postEdit(wiUndo);
                }
                if (!e.hasMoreElements())
                {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ue.redo();
                    ueSupport.postEdit(ue);
                }
            }
        }
        ueSupport.endUpdate();
    }
	
    /**
    *   Set sample of the selected wells to a particular name, and then
    *   enable those wells
    *   Only does the work for WellBinDataModel objects in the selection
    *   Works when cell selection mixes extant DMs and empty well objects
     */
    public void setSampleNameAndEnable(String sampleName)
    {
		UndoableEditSupport ueSupport = mPDM.getUndoableEditSupport();
        SDSUndoableEdit ue;
        boolean         firstElement = true;

        if ((getSampleName() == null || !sampleName.equals(getSampleName())))
            mPDM.setModified (true);

        ueSupport.beginUpdate();
        Enumeration e = mSelectionVector.elements();
        while (e.hasMoreElements())
		{
			Object elem = e.nextElement();
			if (elem instanceof WellBinDataModel)
			{
				WellBinDataModel wmdm = (WellBinDataModel)elem;
                UndoableWellSampleNameChange wiUndo = new UndoableWellSampleNameChange(wmdm,sampleName,true);
                if( firstElement)
                {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ueSupport.postEdit(ue);
                    firstElement = false;
                }

                // Enable the well if it is disabled
                if (!wmdm.getEnabled())
                {
                    // The enable edit is posted before the rename, so undo restores the name first
                    // and then disables the well again.
                    UndoableWellEnable wiUndoEnable = new UndoableWellEnable(wmdm,true,true);
                    wiUndoEnable.redo();
                    ueSupport.postEdit(wiUndoEnable);
                }

                wiUndo.redo();
                ueSupport.postEdit(wiUndo);
                if( !e.hasMoreElements())
	            {
                    ue = createEndOfMultiWellSilentChangeEdit(wmdm, wiUndo);
                    ue.setModified(false);
                    ue.redo();
                    ueSupport.postEdit(ue);
        	    }
            }
       }

        ueSupport.endUpdate(); 		
    }

    /**
    *   IFreeMem interface implementation
    */
    public void freeMem()
        {
        // After this the object cannot fire events, because the fire methods dereference
        // listenerList.
        mPDM = null;
        mPlateGrid = null;
        mDetectorsDM = null;
        if (mSelectionVector != null)
            {
           mSelectionVector.removeAllElements();
        }
        listenerList = null;
        }
        
   public void clearWells()
   {
      Enumeration e = mSelectionVector.elements();
         while (e.hasMoreElements())
            {
            DefaultPlateGridWell dpgw = (DefaultPlateGridWell)e.nextElement();
            // Only PureDyePlateDM wells are disabled. Every cleared well gets its location name
            // back without notification.
            if (mPDM instanceof PureDyePlateDM)
               dpgw.setEnabled(false);
            dpgw.setNameSilently(dpgw.getWellLocationName());
               if (dpgw instanceof WellMulticompDM)
               {
                  ((WellMulticompDM)dpgw).removeAllMarkers();
                  ((WellMulticompDM)dpgw).removeAllDetectors();
			   }
           }
   }

 	/**
	 *     Pasted plate/well selection to PlateGrid from Clipboard
     *     @param  clip - Clipboard object containing copied plate/well selection
     * 
     *     Note: method may partially paste some of the clipboard contents
	 *           This method doesn't fire clipboard events, because the caller
     *           here does that
	 */
	public void pasteFromClipboard(Clipboard clip)
	{
        Transferable clipContents;        
        clipContents = clip.getContents(this);
        IPlateGridWell[] selectedWells = mPDM.getSelectedWells();
        if (selectedWells == null || selectedWells.length == 0)
        {  		
           JOptionPane.showMessageDialog(
          ((JComponent)mPlateGrid).getRootPane(),  
 		     "Cannot paste because the clipboard does not contain a well selection.", 
             "Paste Well(s)",
			 JOptionPane.ERROR_MESSAGE);
           return;
        }
        // Return codes 1, 2 and 3 each show their own error and stop. Only 0 refreshes the
        // inspector and grid and marks the plate modified.
        int val  = pasteWellsFromClipboard((WellSelection) clipContents, true);
        if (val == 1)
        {
       			JOptionPane.showMessageDialog(
       			((JComponent)mPlateGrid).getRootPane(),  
 				"The well selection in memory is too large for the current selected position", 
                "Paste Well(s)",
			 	JOptionPane.ERROR_MESSAGE);
			    return;
        }
        if(val == 2)
        {
       		JOptionPane.showMessageDialog(
       			((JComponent)mPlateGrid).getRootPane(),  
 				"Cannot paste because a referenced detector on the clipboard does not exist in this document", 
                "Paste Well(s)",
			 	JOptionPane.ERROR_MESSAGE);
			    return;
 		         }
	    if(val == 3)
        {
				JOptionPane.showMessageDialog(
				   ((JComponent)mPlateGrid).getRootPane(),  
				   "Cannot paste because the selected range is different from what is in the clipboard", 
				     "Paste Well(s)",
				   JOptionPane.ERROR_MESSAGE);
			   	return;
        }
         if(val == 0)
            {
            fireWellInspectorEvent (WIDataModelEvent.GET_DATA);
            mPlateGrid.dataChanged();
		    mPDM.setModified (true);
            }         
            return;
	}
    /*
     * Return and array of DataFlavors supported by paste method
     */
	public DataFlavor[] supportedDataFlavors()
	{
		DataFlavor[] flavors  = {WellSelection.getMethodDataFlavor()};
		return flavors;
	}
    /*
     * Return whether the specified dataFlavor is supported by this Consumer
     * If the Producer supports it then we consume it
     */
	public boolean isDataFlavorSupported(DataFlavor parFlavor)
	{
		boolean rc = false;
		DataFlavor flavor = WellSelection.getMethodDataFlavor();
		// Only the WellSelection method flavor is accepted.
		return parFlavor.equals(WellSelection.getMethodDataFlavor());
	}
	    /*
     * Return the data flavor menu text between paste and this text
     * e.g. "method selection" or "several method selections", etc.
     * We must dynamically construct this here because the clipboard 
     * cannot discern the contents' representation; context is all here
     */	
	public String getMenuText()
	{
		if(mSelectionVector.size() > 1)
		{
     	   return "wells";
		}
		else
		{
     	   return "well";
		}
	}
	/**
	 *     Copied selected plate/well selection to Clipboard
     *     @param  clip - Clipboard object
	 */
	public void copyToClipboard(Clipboard clip)
	{
		WellSelection wellSelect;
        if(mSelectionVector.size() == 0)
        { 
           JOptionPane.showMessageDialog
                (((JComponent)mPlateGrid).getRootPane(),
                    "No wells are selected", 
                    "Copy Well(s)", 
                    JOptionPane.ERROR_MESSAGE);
                return;
        }
        wellSelect = new WellSelection(mSelectionVector);
        // Only a continuous block is placed on the clipboard. The WellSelection is both the
        // contents and their owner.
        if ( wellSelect.getContinuitySelection() )
        {
	 		clip.setContents(wellSelect, wellSelect);
        }
        else
        {
 		   JOptionPane.showMessageDialog
           			(((JComponent)mPlateGrid).getRootPane(),
            		"That command cannot be used on multiple selections", 
            		"Copy Well(s)", 
            		JOptionPane.INFORMATION_MESSAGE);
       	}
        return;
	}
	
	/**
	 *     Cut selected plate/well selection to Clipboard
     *     @param  clip - Clipboard object
	 */   
	public void cutToClipboard(Clipboard clip)
	{
		WellSelection wellSelect = new WellSelection(mSelectionVector);
		if (wellSelect.getContinuitySelection())
		{
			clip.setContents(wellSelect, wellSelect);
		}
	}
	
    /**
     *   ClipboardOwner interface method
     *           notifies the IClipboardItemProducer of gain of the clip
     * 
     *   @param   lostSel - the orphaned Clipboard swatch to be notified
     */
	public void selectionGained(ISelectionOwner lostSel)
	{
        // If lost was us, it now belongs to our plate grid
		if (lostSel != this)
			mPlateGrid.selectionGained();
	}
	
    /**
     *   ClipboardOwner interface method
     *           notifies the IClipboardItemProducer of loss of the clip
     * 
     *   @param   gainSel - the new owner of the Clipboard swatch
     */
	public void selectionLost(ISelectionOwner gainSel)
	{
        // If gained by someone else, then we lost it to the plate grid
		if (gainSel != this)
			mPlateGrid.selectionLost();
	}
	
	   /**         
     *   Determine whether the selection range on has any enabled cells
     * or, if using cell selection, has disabled cells with raw data
     */
    public boolean isValidSelection()
    {
        boolean bValid = false;
        boolean bAcquisitionData = mPDM.hasAcquisitionData();
        Enumeration e = mSelectionVector.elements();

        while (e.hasMoreElements())
        {
        	WellBinDataModel w = (WellBinDataModel)e.nextElement();
            if (w.getEnabled() || w.hasRawData() || !bAcquisitionData)
            {
                bValid = true;
                break;
            }
        }
        return bValid;
    }
}
