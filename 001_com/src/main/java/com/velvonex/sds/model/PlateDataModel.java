/*
 * Holds one plate of wells as a document model: a row-by-column grid of WellBinDataModel objects
 * plus plate-wide setup, instrument, calibration and database state. The static
 * createPlateDataModel factories pick a subclass by assay tag and then fill it from a fixed-record
 * .dat file, an SDS2 document or an SDS1 document. exportSDS2 writes the setup and acquisition
 * back into an SDS2MainComponent. The same object also serves as a one-layer-per-well curve family
 * for spectrum graphs, where the current layer and time stamp select which sample is drawn.
 * Acquisition bytes can be parked behind a SoftReference and then restored or reloaded from file,
 * and listeners added through addWellModelListener are told of well-model changes.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.accesscontrol.DBConstants;
import com.velvonex.sds.displayoptions.BackgroundPref;
import com.velvonex.sds.file.FixedRecordFile;
import com.velvonex.sds.io.SDS2AcquisitionComponent;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2DBCheckoutComponent;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2GlobalComplexComponent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreferencesComponent;
import com.velvonex.sds.io.SDS2WellAcquisitionData;
import com.velvonex.sds.io.SDSAcquisitionComponent;
import com.velvonex.sds.io.SDSBackgroundListComplexComponent;
import com.velvonex.sds.io.SDSCellComplexComponent;
import com.velvonex.sds.io.SDSCellsListComplexComponent;
import com.velvonex.sds.io.SDSControlsComplexComponent;
import com.velvonex.sds.io.SDSGlobalComplexComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.io.SDSPlateTypeComponent;
import com.velvonex.sds.io.SDSPureDyeListComplexComponent;
import com.velvonex.sds.io.SDSSampleControlComplexComponent;
import com.velvonex.sds.io.SDSSampleControlListComplexComponent;
import com.velvonex.sds.io.SDSSpectraComplexComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.io.WellAcquisitionData;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.print.PrintSetupObject;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.IWellModelListener;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.table.BGTableModel;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.IProgress;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;
import com.velvonex.sds.undo.SDSUndoableEdit;
import com.velvonex.sds.undo.SDSUndoableEditSupport;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.undo.CannotUndoException;

/**
 * Acts as an IMultiPlate with exactly one plate: getPlateCount is 1 and getPlate(0) is this
 * object, so the loops over plates in getSelectedWells, selectWells and the calibration setters
 * run once over this grid unless those two methods are overridden.
 */
public class PlateDataModel extends ICurveFamilyAdapter implements FixedRecordFile.RecordInfo, PropertyChangeListener, IFreeMem, IMultiPlate
{
	/**
	 * propertyChange reacts to this property name; the detector name below is not tested anywhere
	 * in this class.
	 */
	public static final String kDyeChangeEvent = "dyeChangeEvent";
	public static final String kDetectorChangeEvent = "detectorChangeEvent";
	
	/**
	 * Callback type for being told that the analysis was reset; handleAnalysisReset takes no
	 * arguments, so a listener has to read any state it needs from the model itself.
	 */
	public interface IAnalysisRstEvntLstnr extends EventListener
    {
        public void handleAnalysisReset();
    }

	/**
	 * Assay
	 */
	// Assay enumerated values
	private int mAssayTag;

	public static final String UNTITLED_PLATE_NAME = "Untitled";
	/**
	 * Length limits for text fields. Only the barcode and instrument serial number limits are
	 * checked in this class, and going over them only prints a message to the error stream; the
	 * full string is still stored.
	 */
	public static final int MAX_PLATECOMMENTS_LENGTH = 1024;
	public static final int MAX_BARCODE_LENGTH = 31;
	public static final int MAX_INSTRUMENT_SN_LENGTH = 31;
	public static final int MAX_DYENAME_LENGTH = 31;
    public static final int MAX_DETECTORNAME_LENGTH = 32;
    public static final int MAX_DETECTORDESC_LENGTH = 32;
    public static final int MAX_DETECTORCOMMENTS_LENGTH = 200;
    public static final int MAX_MARKERNAME_LENGTH = 32;
    public static final int MAX_MARKERDESC_LENGTH = 32;
    public static final int MAX_MARKERCOMMENTS_LENGTH = 200;

	/**
	 * Thermocycler block type identifiers
	 */
	public static final int BLOCK96 = 0;
	/**
	 * getThermocyclerBlockType returns BLOCK384, BLOCKuCARD7900 or BLOCK96ALUM7900 depending on
	 * the plate format tag and throws for any other format, so BLOCKPLATE is only its starting
	 * value there.
	 */
	public static final int BLOCKDUAL384 = 1;
	public static final int BLOCK500ul = 2;
	public static final int BLOCKDUAL384R = 3;
	public static final int BLOCKPLATE = 4;		// generic catch-all block type
	public static final int BLOCK96ALUM = 5;		// for 7700 BLOCK96
	public static final int BLOCK384  = 6;			// for 7900 BLOCKDUAL384
	public static final int BLOCK96GOLD = 7;		// for 7000 BLOCK96
	
	public static final int BLOCKuCARD7900 = 8;		// for 7900 uCARD
	public static final int BLOCK96ALUM7900 = 9;		// for 7900 RHEA 96
	public static final int BLOCK96ALUMBUD = 10;		// for 7900 BUDDHA 96
	
	public boolean hasCtData = false;
	public boolean hasCompData = false;
	public boolean hasUncompData = false;
	
	/**
	 * Task list support
	 */
	protected void addTask(String task)
	{
		// Both constructors call this with "Unknown" before any other setup.
		this.mTaskList.mergeIdentifier(task);
	}
	
	public Enumeration getTaskList()
	{
		return this.mTaskList.getEnumeration();
	}
	
	public boolean hasTask(String task)
	{
		// getIdentifierIndex gives -1 for a name that is not in the list.
		if (this.mTaskList.getIdentifierIndex(task) != -1)
		{
			return true;
		}
		
		return false;
	}
	
	public String getDefaultTask()
	{
		// With an empty list, for example after removeAllTasks, the string "Unknown" is returned
		// instead of reading index 0.
		return this.mTaskList.getCount() != 0 ? this.mTaskList.getIdentifierAt(0) : "Unknown"; 
	}
	
	protected void removeAllTasks()
	{
		// Clears the list's backing Vector directly, so the "Unknown" entry added by the
		// constructor is gone as well until tasks are added again.
		this.mTaskList.getList().removeAllElements();
	}

	/**
	 * Builds an edit to push after a batch of silent well changes. Undo and redo both run doIt,
	 * which fires SILENT_CHANGES_COMPLETE with step 0, so well-model listeners refresh once in
	 * either direction. The name is copied into a final local so the anonymous class can capture
	 * it.
	 */
	public SDSUndoableEdit createEndOfMultiWellSilentEdit(String presentationName)
	{
        getWellBinDataModel(0, 0);
        
        final String actionName = presentationName;
		return new SDSUndoableEdit()
			{
				public void undo() throws CannotUndoException
				{
					doIt();
				}
				
				public void redo() throws CannotUndoException
				{
					doIt();
				}
				
				public void doIt()
				{
					PlateDataModel.this.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE, 0);
				}
				
				public String getPresentationName()
				{
					return actionName;
				}
				
				public String getUndoPresentationName()
				{
					// The undo and redo labels prefix the same action name, so an action named
					// "Set Names" shows as "Undo Set Names" and "Redo Set Names".
					return "Undo "+actionName;
				}
				
				public String getRedoPresentationName()
				{
					return "Redo "+actionName;
				}
			};
	}
	
	/**
	 * Ignores its argument and always maps to "Unknown"; as a public non-final method, it can be
	 * overridden to translate SDS1 task names.
	 */
	public String convertTaskFromSDS1(String arg)
	{
		return "Unknown";
	}
	
	/**
	 * Support for RecordInfo interface, used in FixedRecordFile reading/writing
	 */
	// header and records are 80 bytes each
	public int getHeaderSize()
	{
		// The header and each record are 80 bytes. These sizes, the .dat extension and the load
		// and save callbacks below are what this object supplies as FixedRecordFile.RecordInfo.
		return 80;
	}
	public int getRecordSize()
	{
		return 80;
	}
	public String getExtension()
	{
		return ".dat";
	}
	/**
	 * Ignores the header bytes and the record count, and resets the plate to a fresh 16 by 24
	 * clear-plate layout with default instrument values before any records arrive. The
	 * sample-count check runs after the wells have been rebuilt, so it counts samples in the wells
	 * that createWell just produced.
	 */
	public void loadHeader(byte[] recordBytes, int recordsCount)
    {
		// set up default plate type (384-well layout)
		this.mPlateFormatTag = SDS2MainComponent.PlateTag_Plate384WellsClear;
		this.initializeWells(16, 24);
		
		// default instrument settings
		this.mInstrumentTag = SDS2MainComponent.InstrumentTag_Raven;
		this.mInstrumentSerialNumber = 0;
		this.mExposureTime = 0;
		
		if (this.getTotalSampleCount() > 0)
		{
			throw new IllegalStateException("plate object already contains data");
		}
    }
	public void loadRecord(int recordNumber, byte[] recordBytes)
    {
		// Each 80-byte record holds one reading whose well number starts at offset 0;
		// addWellSample decodes the reading and appends it to that well, and recordNumber is not
		// used.
		this.addWellSample(recordBytes,0);
    }
	/**
	 * Runs after all records are read and flattens each well's sample list. Progress is bounded by
	 * the well count and reports r*cols+c, so on a 16 by 24 plate the last well reports 383 of
	 * 384.
	 */
	public void finishLoading(IProgress progress)
    {
		int rows = this.getRowCount();
		int cols = this.getColCount();
		if (progress != null)
		{
			progress.setProgressBounds(0,rows*cols);
			progress.setProgressNote("Optimizing...");
			progress.setProgressValue(0);
		}
		for (int r=0;r<rows;r++)
		{
			for (int c=0;c<cols;c++)
			{
				WellBinDataModel wbdm = this.getWellBinDataModel(r,c);
				if (wbdm != null)
				{
					wbdm.flatten();
				}
				if (progress != null)
				{
					progress.setProgressValue(r*cols + c);
				}
			}
		}
    }
	/**
	 * Saving through FixedRecordFile writes nothing: there are no header bytes, saveRecord returns
	 * false and the record count is 0. saveFile writes plates as SDS2 documents.
	 */
	public void finishSaving(IProgress progress)
    {
    }
	public void saveHeader(byte[] recordBytes)
    {
    }
	public boolean saveRecord(int recordNumber, byte[] recordBytes)
    {
		return false;
    }
	public int getRecordsToSaveCount()
    {
		return 0;
    }
	
	/**
	 * Factory hook that initializeWells calls for every grid position; an override can supply a
	 * different well type.
	 */
	protected WellBinDataModel createWell(int rowIndex, int colIndex)
	{
		return new WellBinDataModel(this, rowIndex, colIndex);
	}
	
	/**
	 * Replaces the whole well array, discarding earlier wells and their samples, and every new
	 * well starts hidden. Colors step by row in red and by column in green, with blue falling as
	 * both grow. 96-well layouts (8 rows, 12 columns) double the steps so they span the same range
	 * as 384 wells. For example, the last 96-well position, row 7 col 11, gets (210, 220, 39), and
	 * the last 384-well position, row 15 col 23, gets (225, 230, 27), all inside the 0 to 255
	 * range that the Color constructor accepts.
	 */
	private void initializeWells(int rowCount, int colCount)
	{
		// create the wells with default colors; 96-well plates use larger color steps
		int multX = colCount == 12 ? 2 : 1;
		int multY = rowCount == 8 ? 2 : 1;
		this.mWellBins = new WellBinDataModel[rowCount][colCount];
		for(int r=0; r<rowCount ;r++)
		{
			for(int c=0; c<colCount ;c++)
			{
				this.mWellBins[r][c] = this.createWell(r,c);
				this.mWellBins[r][c].setVisible(false);
			   this.mWellBins[r][c].setColor(new java.awt.Color(r*multY*15,c*multX*10, (0xff - (r*multY + c*multX)*6)));
			}
		}
	}
	
	/**
	 * Only the dye-change property is acted on, and only while the plate has no valid acquisition
	 * data; all other property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().compareTo(kDyeChangeEvent) == 0)
		{
			if(!this.hasAcquisitionData())
			{
				this.getKnownDyesList();
			}
		}
	}
	
    /**
     * setPureDyes feeds the known dye list through mergeKnownDyes, and freeMem empties it; these
     * accessors go straight to that list.
     */
    public Enumeration getKnownDyesList()
    {
        return mKnownDyesList.getEnumeration();
    }

    public int getKnownDyesCount()
    {
        return mKnownDyesList.getCount();
    }

    public String getKnownDyeName(int index)
    {
        return mKnownDyesList.getIdentifierAt(index);
    }

    public int getKnownDyeIndex(String dyeName)
    {
        return mKnownDyesList.getIdentifierIndex(dyeName);
    }
   
    public final void mergeKnownDye(String dyeName)
    {
        mKnownDyesList.mergeIdentifier(dyeName);
    }
    
    public final void mergeKnownDyes(Enumeration dyes)
    {
        mKnownDyesList.mergeIdentifiers(dyes);
    }
    
    
    /**
     * Linear scan that stops at the first match; an empty array gives false.
     */
    public static boolean arrayContainsTag(int[] tags, int target)
    {
        boolean found = false;
        for(int i=0; i<tags.length; i++)
        {
            if(tags[i] == target)
            {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Only the three formats in mFormatTagArray count as supported, although the constructor and
     * getSupportedPlateFormatName also handle the black plates and the 96-well card.
     */
    public static boolean isPlateFormatSupported(int plateFormatTag)
    {
        return arrayContainsTag( PlateDataModel.mFormatTagArray, plateFormatTag);
    }
    
    /**
     * Checks against the full assay list, which includes PlusMinus, unlike the array returned by
     * getSupportedAssayTags.
     */
    public static boolean isAssaySupported(int assayTag)
    {
        return arrayContainsTag( PlateDataModel.mAllAssayTagArray, assayTag);
    }

    
    /**
     * Chooses the subclass for a .dat file by assay tag, and any other tag gives a base
     * PlateDataModel. Allelic discrimination and relative quantification plates are switched to
     * the plate-read run type after construction, replacing the real-time default. Unlike the
     * format-tag factory, this one has no PlusMinus branch and does not call setAssayType.
     */
    public static PlateDataModel createPlateDataModel(File theFile, int assayTag, IProgress progress, boolean emulate163) 
    	throws IOException
    {
		PlateDataModel pdm = null;
		if(assayTag == SDS2MainComponent.AssayTag_Background)
		{
			pdm = new BackgroundPlateDM(theFile, progress, emulate163);
		}
		else if(assayTag == SDS2MainComponent.AssayTag_PureDyes)
		{
			pdm = new PureDyePlateDM(theFile, progress, emulate163);
		}
		else if(assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification)
		{
			pdm = new PCRAmpPlateDM(theFile, progress, emulate163);
		}
		else if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination)
		{
			pdm = new ADPlateDM(theFile, progress, emulate163);
			pdm.mRunType = SDS2MainComponent.RunTag_PlateRead;

		}
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification)
		{
			pdm = new RQSinglePlateDataModel(theFile, progress, emulate163);
			pdm.mRunType = SDS2MainComponent.RunTag_PlateRead;
		}
		else
		{
			pdm = new PlateDataModel(theFile, progress, emulate163);
		}
		return pdm;
    }
    
    
    /**
     * Chooses the subclass by assay tag, with unknown tags, including the -1 from the SDS1 path,
     * falling back to PlateDataModel, and then records the tag with setAssayType. Only the allelic
     * discrimination branch sets the plate-read run type here.
     */
    public static PlateDataModel createPlateDataModel(int assayTag, int plateFormatTag)
	{
		PlateDataModel pdm = null;
		if(assayTag == SDS2MainComponent.AssayTag_Background)
		{
			pdm = new BackgroundPlateDM(plateFormatTag);
		}
		else if(assayTag == SDS2MainComponent.AssayTag_PureDyes)
		{
			pdm = new PureDyePlateDM(plateFormatTag);
		}
		else if(assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification)
		{
			pdm = new PCRAmpPlateDM(plateFormatTag);
		}
		else if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination)
		{
			pdm = new ADPlateDM(plateFormatTag);
			pdm.mRunType = SDS2MainComponent.RunTag_PlateRead;
		}
		else if (assayTag == SDS2MainComponent.AssayTag_PlusMinus)
		{
			pdm = new PlusMinusPlateDM(plateFormatTag);
		}
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification)
		{
			pdm = new RQSinglePlateDataModel(plateFormatTag);
		}
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantificationStudy)
		{
			pdm = new RQStudyDataModel(plateFormatTag);
		}
		else
		{
			pdm = new PlateDataModel(plateFormatTag);
		}
		pdm.setAssayType(assayTag);
		
		return pdm;
	}
    
    /**
     * Creates a plate from an SDS2 document
     * @param sdsDoc
     */
    public static PlateDataModel createPlateDataModel(SDS2MainComponent sdsDoc)
    {
		// The order matters. The factory first builds wells from the document's plate tag.
		// importSDS2 then fills them using the current row and column counts. loadComplete runs
		// last, as a hook once all data is in.
		int assayTag = sdsDoc.getAssayTag();
		int plateFormatTag = sdsDoc.getPlateTag();
		PlateDataModel pdm = createPlateDataModel(assayTag, plateFormatTag);
		pdm.importSDS2(sdsDoc);
		pdm.loadComplete();
		return pdm;
    }

    /**
     * Whether any cell of an SDS1 document uses a TARG or ENDO control
     * @param sdsDoc
     */
    public static boolean isMainComponentRQ(SDSMainComponent sdsDoc)
    {
    	// Maps each sample control's command number to its acronym, then walks every control ID of
    	// every cell and returns true at the first ID whose acronym is TARG or ENDO. IDs that have
    	// no entry in the table are passed over, and a document with no cells or controls gives
    	// false.
    	boolean isRQ = false;
    	
		SDSSampleControlListComplexComponent scl = sdsDoc.getSampleControlListComplexComponent();
		StorableComponent[] scs = scl.getSampleControlComplexComponentArray();
		Hashtable controlTable = new Hashtable();
		for (int i = 0; i < scs.length; i++)
		{
			SDSSampleControlComplexComponent scc = (SDSSampleControlComplexComponent)scs[i];
			controlTable.put(new Integer(scc.getControlCommand()), scc.getAcronym());
		}
		
		SDSCellsListComplexComponent cellList = sdsDoc.getCellsListComplexComponent();
		StorableComponent[] cells = cellList.getCellComplexComponentArray();
		for (int i = 0; i < cells.length; i++)
		{
			SDSCellComplexComponent aCell = (SDSCellComplexComponent)cells[i];
			StorableComponent controls[] = aCell.getControlsComplexArray();
			for (int c = 0; c < controls.length; c++) 
			{
				SDSControlsComplexComponent aControl = (SDSControlsComplexComponent)controls[c];
				int[] controlIDs = aControl.getControlIDArray();
				for (int k = 0; k < controlIDs.length; k++)
				{
					int anID = controlIDs[k];
					if (anID == 0x7533)
					{
						// the reference input code does not count towards target/endogenous control
					}
					else
					{
						String acronym = (String)controlTable.get(new Integer(anID));
						if (acronym != null && (
								acronym.equals("TARG") || acronym.equals("ENDO")))
						{
							isRQ = true;
							return isRQ;
						}
					}
				}
			}
		}
    		return isRQ;
    }
    
    public static PlateDataModel createPlateDataModel(SDSMainComponent sdsDoc)
	{
		// Derives the SDS2 assay from the SDS1 plate type. External-standard plates become
		// relative or absolute quantification when run in real time (relative if any cell uses a
		// TARG or ENDO control) and PlusMinus otherwise. Allelic, background and pure-spectra
		// types map one to one. A missing global or plate-type component, or any other type,
		// leaves -1, which the factory turns into a base PlateDataModel.
		boolean isCard = false;
		int assayTag = -1;
		SDSGlobalComplexComponent gcc = sdsDoc.getGlobalComplexComponent();
		if (gcc != null)
		{
			SDSPlateTypeComponent ptc = gcc.getPlateTypeComponent();
			if (ptc != null)
			{
				isCard = ptc.isCard();
				int plateTypeTag = ptc.getPlateType();
				if(
					plateTypeTag == SDSPlateTypeComponent.PLATE_TYPE_SINGLE_PROBE_EXTERNAL_STND ||
					plateTypeTag == SDSPlateTypeComponent.PLATE_TYPE_MULTI_PROBE_EXTERNAL_STND)
				{
					if(ptc.getRunType() == SDSPlateTypeComponent.RUN_TYPE_REAL_TIME)
					{
						if (isMainComponentRQ(sdsDoc))
						{
							assayTag = SDS2MainComponent.AssayTag_RelativeQuantification;
						}
						else
						{
							assayTag = SDS2MainComponent.AssayTag_AbsoluteQuantification;
						}
					}
					else
					{
						assayTag = SDS2MainComponent.AssayTag_PlusMinus;
					}
				}
				else if (plateTypeTag == SDSPlateTypeComponent.PLATE_TYPE_ALLELIC_DISCRIMINATION)
				{
					assayTag = SDS2MainComponent.AssayTag_AllelicDiscrimination;
				}
				else if (plateTypeTag == SDSPlateTypeComponent.PLATE_TYPE_BACKGROUND)
				{
					assayTag = SDS2MainComponent.AssayTag_Background;
				}
				else if (plateTypeTag == SDSPlateTypeComponent.PLATE_TYPE_PURE_SPECTRA)
				{
					assayTag = SDS2MainComponent.AssayTag_PureDyes;
				}
			}
		}
		// SDS1 plates are always read as 96-well, either a card or a clear plate, and the
		// constructor gives both an 8 by 12 grid.
		int plateFormatTag = isCard ? SDS2MainComponent.PlateTag_Card96Wells : SDS2MainComponent.PlateTag_Plate96WellsClear;
		PlateDataModel pdm = createPlateDataModel(assayTag, plateFormatTag);
		pdm.importSDS1(sdsDoc);
		pdm.loadComplete();
		return pdm;
	}
    
    /**
     * Empty hook that both document factories call after import; an override can do work that
     * needs the whole document loaded.
     */
    public void loadComplete()
    {
    }

    
    /**
     * Assay
     */
	public int getAssayType()
	{
		return mAssayTag;
	}
	public void setAssayType(int assayTag)
	{
		mAssayTag = assayTag;
	}
	
	// Assay values
	private static final int[] mAssayTagArray =
	{
	    SDS2MainComponent.AssayTag_AbsoluteQuantification,
		SDS2MainComponent.AssayTag_AllelicDiscrimination,
		SDS2MainComponent.AssayTag_Background,
		SDS2MainComponent.AssayTag_PureDyes,
		SDS2MainComponent.AssayTag_RelativeQuantification,
		SDS2MainComponent.AssayTag_RelativeQuantificationStudy,
	};
	
	public static int[] getSupportedAssayTags()
	{
		return mAssayTagArray;
	}

    private static final int[] mAllAssayTagArray =
    {
        SDS2MainComponent.AssayTag_AbsoluteQuantification,
        SDS2MainComponent.AssayTag_AllelicDiscrimination,
        SDS2MainComponent.AssayTag_Background,
        SDS2MainComponent.AssayTag_PureDyes,
        SDS2MainComponent.AssayTag_RelativeQuantification,
        SDS2MainComponent.AssayTag_RelativeQuantificationStudy,
        SDS2MainComponent.AssayTag_PlusMinus,
    };
    
    public static int[] getAllSupportedAssayTags()
    {
        return mAllAssayTagArray;
    }

	/**
	 * Gives the display name for an assay tag, or "Unknown" for any tag outside the seven handled
	 * here.
	 */
	public static String getSupportedAssayName(int assayTag)
	{
		String names = null;
		if (assayTag == SDS2MainComponent.AssayTag_Background)
		{
			names = "Background";
		}
		else if (assayTag == SDS2MainComponent.AssayTag_PureDyes)
		{
			names = "Pure Dyes";
		}
		else if (assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification)
		{
			names = "Absolute Quantification";
		}
		else if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination)
		{
			names = "Allelic Discrimination";
		}
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification)
		{
			names = "Relative Quantification";
		}
		else if (assayTag ==  SDS2MainComponent.AssayTag_RelativeQuantificationStudy)
		{
			names = "Relative Quantification Study";
		}
		else if (assayTag ==  SDS2MainComponent.AssayTag_PlusMinus)
		{
			names = "Plus Minus";
		}
		else
		{
			names = "Unknown";
		}
		return names;
	}
	
	/**
	  * Instrument enum tag
	  */
	public static String getSupportedInstrumentName(int instrumentTag)
	{
		// Only two instrument tags have names; every other tag gives "Unknown".
		String names = "";
	
		if (instrumentTag == SDS2MainComponent.InstrumentTag_7700)
		{
			names = "7700";
		}
		else if (instrumentTag == SDS2MainComponent.InstrumentTag_Raven)
		{
			names = "7900";
		}
		else
		{
			names = "Unknown";
		}
		return names;
	}
	
	/**
	 * Plate Format tags 
	 */
	private static final int[] mFormatTagArray = 
		{
				SDS2MainComponent.PlateTag_Plate384WellsClear,
				SDS2MainComponent.PlateTag_Plate96WellsClear,
				SDS2MainComponent.PlateTag_Card384Wells,
		};
	
	public static int[] getSupportedPlateFormatTags()
	{
		return mFormatTagArray;
	}
	
	/**
	 * Covers all six format tags that the constructor handles, not only the three in
	 * mFormatTagArray.
	 */
	public static String getSupportedPlateFormatName(int plateTag)
	{
		String name = null;
		if (plateTag == SDS2MainComponent.PlateTag_Plate384WellsClear)
		{
			name = "384 Wells Clear Plate";
		}
		else if (plateTag == SDS2MainComponent.PlateTag_Plate384WellsBlack)
		{
			name = "384 Wells Black Plate";
		}
		else if (plateTag == SDS2MainComponent.PlateTag_Card384Wells)
		{
			name = "384 Wells Card";
		}
		else if (plateTag == SDS2MainComponent.PlateTag_Plate96WellsClear)
		{
			name = "96 Wells Clear Plate";
		}
		else if (plateTag == SDS2MainComponent.PlateTag_Plate96WellsBlack)
		{
			name = "96 Wells Black Plate";
		}
		else if (plateTag == SDS2MainComponent.PlateTag_Card96Wells)
		{
			name = "96 Wells Card";
		}
		else
		{
			name = "Unknown";
		}
		return name;
	}
	
	/**
	 * Construct a PlateDataModel of specified format
	 * @param plateFormatTag
	 */
	public PlateDataModel(int plateFormatTag)
	{
		// Common constructor code here
		addTask("Unknown");
		
		// A plate created this way never halves readings; only the file constructor can turn on
		// the 163 emulation that addWellSample applies.
		mEmulate163 = false;
		
		mPlateFormatTag  = plateFormatTag;
		// 384-well plates and the 384-well card get 16 rows by 24 columns, and the 96-well formats
		// get 8 by 12. Any other tag leaves mWellBins null, so the row, column and well counts are
		// all 0.
		if (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsClear ||
			 mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsBlack ||
			 mPlateFormatTag == SDS2MainComponent.PlateTag_Card384Wells)
		{
			this.initializeWells(16, 24);
		}
		else if (mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsClear ||
				  mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsBlack ||
				  mPlateFormatTag == SDS2MainComponent.PlateTag_Card96Wells)
		{
			this.initializeWells(8, 12);
		}

		// these are arbitrary for a created document
		mInstrumentTag = 0;
		mInstrumentSerialNumber = 0;
		
		mExposureTime = 0;
		// The listener Vector has to exist before addWellModelListener or fireWellModelChanged is
		// called, and both constructors create it.
		modelListeners = new Vector();
		
		mDirty = false;
	}
	
	/**
	 * Reads a fixed-record file into a 384-well layout through the RecordInfo callbacks, and
	 * treats a false result from loadFile as cancellation, reported as an IOException. On success
	 * the plate is marked as holding valid data, named after the file, given a y range widened to
	 * its largest spectral value, and dated with the file's modification time.
	 */
	public PlateDataModel(File theFile, IProgress progressDisplay, boolean emulate163) 
	throws IOException
	{
		// Common constructor code here
		addTask("Unknown");


		mEmulate163 = emulate163;
		modelListeners = new Vector();

		//  FixedRecordFile wraps the file/progress display/progress less/IO support
		FixedRecordFile fixedFile = new FixedRecordFile(theFile, this);  // "this" works
		if(fixedFile.loadFile(progressDisplay, 1024) == false)  // "1024" is arbitrary
		{
			throw new IOException("User cancelled");
		}
		mHasValidAcquisitionData = true;
		mPlateName = fixedFile.getName();
		updateRawMinMax();
		
		mLastModificationDate = new Date(theFile.lastModified());
		
		mDirty = false;
	}
	
	/**
	 * Raises the graph's top edge to the largest spectral value of any well. cDefaultWorldTop
	 * starts at 100 and is only ever raised, so a plate whose readings peak at 5000 gets a top of
	 * 5000, while one peaking at 40 keeps 100. The well array must exist before this is called.
	 */
	public void updateRawMinMax()
	{
		int rowCount = this.getRowCount();
		int colCount = this.getColCount();
		for(int row=0;row<rowCount;row++)
		{
			for(int col=0;col<colCount;col++)
			{
				cDefaultWorldTop = Math.max(cDefaultWorldTop,
											this.mWellBins[row][col].getMaximumSpectralValue());
			}
		}
		
		this.mWorldTop = cDefaultWorldTop;

	}
	
	/*
	 * get the Thermocycler Block Type for the plate format
	 */
	public final int getThermocyclerBlockType()
	{
		// 384-well plates, cards of either size and 96-well plates each map to one block code. Any
		// other format tag throws IllegalArgumentException, so BLOCKPLATE is never returned.
		int blocktype = BLOCKPLATE;
		if (this.mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsClear ||
				this.mPlateFormatTag == SDS2MainComponent.PlateTag_Plate384WellsBlack)
		{
			blocktype = BLOCK384;
		} 
		else if (this.mPlateFormatTag == SDS2MainComponent.PlateTag_Card384Wells ||
					this.mPlateFormatTag == SDS2MainComponent.PlateTag_Card96Wells)
		{
			blocktype = BLOCKuCARD7900;
		}
		else if (this.mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsClear ||
					this.mPlateFormatTag == SDS2MainComponent.PlateTag_Plate96WellsBlack)
		{
			blocktype = BLOCK96ALUM7900;
		}
		else
		{
			throw new IllegalArgumentException("We need a block code for an unknown plate format");
		}
		return blocktype;
	}

	/**
	 * A null target is ignored. The whole plate is exported to SDS2 first. The modification date
	 * is updated only after a successful write, and the exported document's memory is freed in
	 * every case, including when saving throws.
	 */
	public void saveFile(File targetFile) throws IOException
	{
		// check for null filename; if null, just return
		if (targetFile != null)
		{
			SDS2MainComponent sdsDoc = this.exportSDS2();
			try
			{
				sdsDoc.saveFile(targetFile);
				mLastModificationDate = new Date(targetFile.lastModified());
			}
			catch(IOException e)
			{
				throw e;
			}
			finally
			{
				sdsDoc.freeMem();
			}
		}
	}
	
	/**
	 * Turns the plate into a template in place. The acquisition bytes are parked behind the soft
	 * reference and then both acquisition flags are cleared, which also stops
	 * loadAcquisitionData(File) from restoring them. The barcode and owner are blanked by direct
	 * assignment, without setting the dirty or database dirty flags.
	 */
	public void saveTemplate()
	{
		this.disposeAcquisitionData();
		mHasValidAcquisitionData = false;
		mHasAcquisitionData = false;
		this.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);
		bTemplate = true;
		mBarcode = "";
		mDocOwner = "";
	}

	/**
	 * ------------------- BEGIN Database methods
	 */
	public boolean isDBCheckoutPlateDirtyFlag()
	{
		return this.mDBCheckoutPlateDirtyFlag;
	}
	
	public void setDBCheckoutPlateDirtyFlag(boolean b)
	{
		this.mDBCheckoutPlateDirtyFlag = b;
	}
	
	public long getDBCheckoutTimestamp()
	{
		return this.mDBCheckoutTimestamp;
	}
	
	public void setDBCheckoutTimestamp(long timestamp)
	{
		this.mDBCheckoutTimestamp = timestamp;
	}
	
	/**
	 * ------------------- BEGIN Export/import SDS2 methods
	 * 
	 * @return An SDS2MainComponent with only setup information.
	 */
	public SDS2MainComponent exportSDS2Setup(boolean bIsTemplateFile)
	{
		// Builds a new SDS2 document that holds the setup only: assay, run type, status, barcode,
		// format, instrument flags, one cell per well with its enabled state and name, global text
		// fields, preferences and database checkout markers.
		int rowCount = getRowCount();
		int colCount = getColCount();
		SDS2MainComponent mc = new SDS2MainComponent();
		
		// The first instanceof test that matches picks the assay tag, so a class that extends
		// another listed class has to be tested before it. A plain PlateDataModel matches none of
		// them, and no assay tag is set.
		if(this instanceof BackgroundPlateDM)
			mc.setAssayTag(SDS2MainComponent.AssayTag_Background);
		else if (this instanceof PureDyePlateDM)
			mc.setAssayTag(SDS2MainComponent.AssayTag_PureDyes);
		else if (this instanceof RQSinglePlateDataModel)
			mc.setAssayTag(SDS2MainComponent.AssayTag_RelativeQuantification);
		else if (this instanceof PCRAmpPlateDM)
			mc.setAssayTag(SDS2MainComponent.AssayTag_AbsoluteQuantification);
		else if (this instanceof RQMultiPlateDataModel)
			mc.setAssayTag(SDS2MainComponent.AssayTag_RelativeQuantificationStudy);
		else if (this instanceof ADPlateDM)
			mc.setAssayTag(SDS2MainComponent.AssayTag_AllelicDiscrimination);
		else if (this instanceof PlusMinusPlateDM)
			mc.setAssayTag(SDS2MainComponent.AssayTag_PlusMinus);
		
		mc.setRunTag(this.mRunType);
		mc.setAcquisitionStatus(this.getAcquisitionStatus());
		
		// Template files never carry a barcode.
		if (bIsTemplateFile)
		{
			mc.setBarcodeString("");
		}
		else
		{
			mc.setBarcodeString(this.getBarcode());
		}
		
		mc.setPlateTag(this.getPlateFormatTag());
		mc.set9700InfinteHold(this.mbHas9700InfiniteHold);
		mc.set9600EmulationMode(this.mbIsIn9600EmulationMode);
		
		mc.createCellListComplex();
		SDS2MainComponent.CellMatrix cellMatrix = mc.extractCellMatrix();
		for (int row = 0; row < rowCount; row++)
		{
			for (int col = 0; col < colCount; col++)
			{
				StorableComponent sc = cellMatrix.getCellComponent(row, col);
				mc.setWellInUse(sc, this.getWellEnabled(row, col));
				mc.setWellName(sc, this.getWellName(row, col));
			}
		}
		
		// only create Global components as needed.
		SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)mc.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, true);
		gcc.setVersion(513L);
		gcc.setComment(this.getComment());
		gcc.setPCRVolume(this.getPCRVolume());
		gcc.setMeasurementUnit(this.mPCRUnit);
		gcc.setLogText(this.getLog());
		gcc.setOwner(this.getOwner());
		
		SDS2PreferencesComponent pref = (SDS2PreferencesComponent)mc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);
		// Display settings are written only when the preference object reports a change, while
		// analysis options are written whenever they exist. A missing object only prints a
		// warning, and its settings are left out of the document.
		if (pref != null)
		{
			if (this.mDocPref == null)
				System.out.println("**************** WARNING: Doc Pref. object is null - can't save its settings");
			else
			{
				if (this.mDocPref.isModified())
				{
					SDS2DisplaySettingsComp dsc = this.mDocPref.getDisplayComponent();
					pref.setPreferences(dsc);
				}
			}

			if (this.mAnalOpt == null)
				System.out.println("**************** WARNING: Analysis Options object is null - can't save its settings");
			else
			{
				SDS2AnalysisOptionsComp aoc = this.mAnalOpt.getAnalysisOptionsComponent();
				pref.setPreferences(aoc);
			}
		}
		   
		// if this is from the database, add the appropriate components 
		if (this.isFromDatabase())
		{
			// Database plates also record the checkout time stamp, the plate dirty flag and one
			// entry per well whose database dirty flag is set. importSDS2 reads these back into
			// the same flags.
			mc.addDBCheckoutComp(this.mDBCheckoutTimestamp, this.mDBCheckoutPlateDirtyFlag);

			for (int r = 0; r < rowCount; r++)
				for (int c = 0; c < colCount; c++)
				{
					WellBinDataModel wbdm = this.getWellBinDataModel(r, c);
					if (wbdm.getDBDirtyFlag())
						mc.addDBCheckoutWellDirty(r, c);
				}
		}

		
		return mc;
	}
	
	/**
	 * Adds the acquisition status, instrument details, calibration and per-well readings to an
	 * existing document. It does nothing when the plate has no valid acquisition data in memory,
	 * for example after disposeAcquisitionData.
	 */
	public void exportSDS2Acquisition(SDS2MainComponent mc)
	{
		if (this.hasAcquisitionData())
		{
			// first, acquisition status
			mc.setAcquisitionStatus(this.getAcquisitionStatus());
			
			// second, acquisition information
			mc.setInstrumentTag(this.getInstrumentTag());
			mc.setInstrumentSerialNumberString(this.getInstrumentSerialNumberString());
			mc.setInstrumentSerialNumber(this.getInstrumentSerialNumber());
			// Calibration is taken from the actual background and pure dyes, the ones from the
			// run, not the ones currently applied, and it is written if either of them exists.
			if (this.getActualBackground() != null || this.getActualPureDyes() != null)
			{
				CalibrationDM theCal = new CalibrationDM(this.getActualBackground(), this.getActualPureDyes());
				mc.setCalibrationByteArray(theCal.exportStorableArray(false));
			}
			
			// third, let's build a list of wells that have data
			Vector wellsWithData = new Vector();
			for(int r=0; r<this.getRowCount(); r++)
			{
				for(int c=0; c<this.getColCount(); c++)
				{
					WellBinDataModel wbdm = this.getWellBinDataModel(r,c);
					if(wbdm != null  &&  wbdm.getSampleCount() > 0)
					{
						// wells with 0 samples get no entry
						wellsWithData.addElement(wbdm);
					}
				}
			}
			
			// The acquisition component is added only when at least one well has samples, so a
			// plate whose wells are all empty gets status and instrument data but no well records.
			if(wellsWithData.size() > 0)
			{
				// fourth, add the acquisition component
				SDS2AcquisitionComponent acqc = (SDS2AcquisitionComponent)mc.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, true);
				acqc.setAcquisitionBeginTime(this.mAcquisitionBeginTime);
				acqc.setAcquisitionEndTime(this.mAcquisitionEndTime);
				
				// fifth, add the wells with data to the acquisition component
				SDS2WellAcquisitionData[] wellArray = new SDS2WellAcquisitionData[wellsWithData.size()];
				for(int i=0; i<wellArray.length; i++)
				{
					// we have to reconstruct the index by hand
					WellBinDataModel wbdm = (WellBinDataModel)wellsWithData.elementAt(i);
					// Well records are keyed by the zero-based index row*cols+col. On a 24-column
					// plate, row 2, column 3 becomes 51, and loadAcquisitionData turns that back
					// into row 51/24 = 2 and column 51%24 = 3.
					wellArray[i] = new SDS2WellAcquisitionData
									(wbdm.getRow() * this.getColCount() + wbdm.getCol(),
											wbdm.getSampleCount(),
											wbdm.getFlattenedAcquisitionArray());
				}
				acqc.setWellRecs(wellArray);
			}
		}
	}

	/**
	 * This is the full export that saveFile uses: the setup first, then the acquisition added to
	 * the same document.
	 */
	public final SDS2MainComponent exportSDS2()
	{
		SDS2MainComponent mc = this.exportSDS2Setup(false);
		exportSDS2Acquisition(mc);
		return mc;
	}
	
	/**
	 * Fills an already sized plate from an SDS2 document. Row and column counts come from the
	 * current well array, not from the document, so the plate has to be built for the document's
	 * format first, as the factory does; setPlateFormatTag only changes the tag. The setters set
	 * the dirty flag along the way, which is why it is cleared at the end.
	 */
	public void importSDS2(SDS2MainComponent sdsDoc)
	{
		int rowCount = this.getRowCount();
		int colCount = this.getColCount();
		SDS2MainComponent.CellMatrix cellMatrix = sdsDoc.extractCellMatrix();

		this.setName(sdsDoc.getName());
		
		long longDate = sdsDoc.getDBCheckoutTimeStamp();
		// A positive checkout time stamp makes the modification date the moment of import;
		// otherwise the date is left unchanged.
		if (longDate > 0)
		{
			// checked out from the database: use the current time
			this.mLastModificationDate = new Date();	// NOW!
		}
		this.mRunType = sdsDoc.getRunTag();
		this.setPlateFormatTag(sdsDoc.getPlateTag());
		this.setInstrumentTag(sdsDoc.getInstrumentTag());
	
		this.setInstrumentSerialNumberString(sdsDoc.getInstrumentSerialNumberString());
		this.setInstrumentSerialNumber((int)sdsDoc.getInstrumentSerialNumber());
		
		this.mbHas9700InfiniteHold = sdsDoc.get9700InfiniteHold();
		this.mbIsIn9600EmulationMode = sdsDoc.get9600EmulationMode();
		
		this.setBarcode(sdsDoc.getBarcodeString());
		this.setAcquisitionStatus(sdsDoc.getAcquisitionStatus());

		byte[] calibrationData = sdsDoc.getCalibrationByteArray();
		// Calibration bytes set both the actual and the current background and pure dyes through
		// setBackground and setPureDyes, and the latter also merges the dye names into the known
		// list.
		if(calibrationData != null)
		{
			CalibrationDM theCal = new CalibrationDM(calibrationData, false);
			this.setBackground(theCal.getBackground());
			this.setPureDyes(theCal.getPureDyes());
			theCal = null;
		}
		
		// Global document information
		SDS2GlobalComplexComponent gcc = (SDS2GlobalComplexComponent)sdsDoc.getUniqueComponentBySignature(SDS2GlobalComplexComponent.SIGNATURE, false);
		if (gcc != null)
		{
			gcc.getVersion();
			int PCRVolume = gcc.getPCRVolume();
			int PCRUnit = gcc.getMeasurementUnit();
			String comment = gcc.getComment();
			String log = gcc.getLogText();
			String owner = gcc.getOwner();
			
			// Avoid overwriting default Volume & Units
			if (PCRVolume >= 0 )
				this.mPCRVolume = PCRVolume;
			
			if (PCRUnit >= 0)
				this.mPCRUnit = PCRUnit;
			
			// A null text field keeps whatever the plate already had, while an empty string
			// replaces it.
			if (comment != null)
				this.setComment(comment);
			if (log != null)
				this.setLog(log);
			if (owner != null)
				this.setOwner(owner);
		}
		gcc=null;
		// Each well's enabled state and name come from the cell at the same row and column of the
		// document's cell matrix.
		for (int row = 0; row < rowCount; row++)
		{
			for (int col = 0; col < colCount; col++)
			{
				StorableComponent sc = cellMatrix.getCellComponent(row, col);
				this.setWellEnabled(row, col, sdsDoc.isWellInUse(sc));
				this.setWellName(row, col, sdsDoc.getWellName(sc));
			}
		}
		
		// notify listeners that the well setup has been loaded
		this.fireWellModelChanged(4);
		
		// If a sds2 file from the database has been opened, then it will have a DB checkout 
		// component.
		boolean bFoundDBCheckoutComponent = sdsDoc.hasDBCheckoutComp();
		// Dirty wells are looked up only when the plate-level dirty flag is set. Each listed well
		// then gets its database dirty flag, which exportSDS2Setup writes back out.
		if(bFoundDBCheckoutComponent)
		{
			this.mDBCheckoutTimestamp = sdsDoc.getDBCheckoutTimeStamp(); 
			this.mDBCheckoutPlateDirtyFlag = sdsDoc.getDBCheckoutPlateDirty();
			
			if(this.mDBCheckoutPlateDirtyFlag)
			{
				StorableComponent[] sc = sdsDoc.getDBCheckoutDirtyWellArray();
				if(sc != null)
				{
					for(int i=0; i< sc.length; i++)
					{
						int r = SDS2DBCheckoutComponent.getWellRow(sc[i]);
						int c = SDS2DBCheckoutComponent.getWellCol(sc[i]);
						WellBinDataModel wbdm = this.getWellBinDataModel(r,c);
						wbdm.setDBDirtyFlag(true);
					}
				}
			}
		}
		
		// Misc
		this.loadAcquisitionData(sdsDoc);
		// load the analysis options; display preferences are loaded in loadDisplaySettings()
		SDS2PreferencesComponent pref = (SDS2PreferencesComponent)sdsDoc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);
		// The analysis options are replaced by whatever createDocumentAnalysisOptions builds from
		// the component, and in this class that is null.
		if (pref != null)
		{
			SDS2AnalysisOptionsComp analComp = (SDS2AnalysisOptionsComp)pref.getPreferences(SDS2AnalysisOptionsComp.SIGNATURE);
			this.mAnalOpt = this.createDocumentAnalysisOptions(analComp);
		}
		
		this.mDirty = false;
	}
	
    /**
     * Replaces the display preferences with ones built from the document's display-settings
     * component, going through createDocumentPreferences so that an override chooses the type.
     */
    public void loadDisplaySettings(SDS2MainComponent sdsDoc)
    {
        SDS2PreferencesComponent pref = (SDS2PreferencesComponent)sdsDoc.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);
        if (pref != null)
        {
            SDS2DisplaySettingsComp dispComp = (SDS2DisplaySettingsComp)pref.getPreferences(SDS2DisplaySettingsComp.SIGNATURE);
            this.mDocPref = this.createDocumentPreferences(dispComp);
        }
    }

	/**
	 * Fills a 96-well plate from an SDS1 document: name and date, global text and volume,
	 * background and pure-dye spectra, cell names and per-well readings. SDS1 cell positions and
	 * well numbers are 1-based and are shifted to 0-based here.
	 */
	public void importSDS1(SDSMainComponent sdsDoc)
	{
		this.getRowCount();
		this.getColCount();
		
		boolean fastReadFlag = false;
		boolean darkCurrentSubstractFlag = false;
		boolean preReadFlag = false;
		boolean postReadFlag = true;

		// filename

		this.setName(sdsDoc.getName());

		// real time info
		// because SDS1 doesn't have a runtime, we reuse the lastModificationDate for the same
		this.mLastModificationDate = sdsDoc.getLastModificationDate();	// that is, time last saved by SDS

		SDSGlobalComplexComponent gcc = sdsDoc.getGlobalComplexComponent();
		if(gcc != null)
		{
			this.setComment(gcc.getComment());
			this.mPCRVolume = gcc.getPCRVolume();
			this.mPCRUnit = gcc.getMeasurementUnit();
			fastReadFlag = gcc.isFastRead();
			darkCurrentSubstractFlag = gcc.isSubstractDarkCurrent();
			preReadFlag = gcc.isPreRead();
			postReadFlag = gcc.isPostRead();
			this.setLog(gcc.getLogText());
		}
		
		// we have no barcode from SDS1
		this.setBarcode("");
		
		// handle background list and background spectra
		SDSBackgroundListComplexComponent bglcc = sdsDoc.getBackgroundListComplexComponent();
		if(bglcc != null)
		{
			StorableComponent[] spectraComplexArray = bglcc.getComponentsBySignature(SDSSpectraComplexComponent.SIGNATURE);
			// One BackgroundDM collects every spectrum. It is created from the first entry that
			// has a time stamp component, and entries before that one are dropped.
			BackgroundDM bgdm = null;
			Date when = null;	// every background in this set has the same time stamp, defined by the file
			for(int idx=0; idx<spectraComplexArray.length; idx++)
			{
				SDSSpectraComplexComponent spectrumComp = (SDSSpectraComplexComponent)spectraComplexArray[idx];
				if(bgdm == null)
				{
					// first time through, we need to get the creation time if we have it
					// and create the BackgroundDM
					StorableComponent aComp = spectrumComp.getUniqueComponentBySignature(SDSSpectraComplexComponent.SIGNATURE_TIMESTAMP, false);
					if(aComp != null)
					{
						when = BitStuff.macToJavaDate(BitStuff.decodeUnsignedIntValue(aComp.getHeaderBytes()));
						bgdm = new BackgroundDM(this.getPlateFormatTag(), this.getInstrumentTag(), this.getRowCount(), this.getColCount(), when, 0);
					}
				}
				// The entry position idx is used as the well index, so only the first rows*cols
				// entries are kept, for example 96 on an 8 by 12 plate.
				if(bgdm != null && idx < this.getRowCount()*this.getColCount())
				{
					// do not record wells outside universe
					float[] newSpectrum = bgdm.addNewWell(when, "", idx);
					StorableComponent aComp = spectrumComp.getUniqueComponentBySignature(SDSSpectraComplexComponent.SIGNATURE_CHANNELS, false);
					// Bin k is read from bytes 4k to 4k+3 as an int and reinterpreted as a float,
					// filling as many bins as the array returned by addNewWell holds.
					byte[] spectrum = aComp.getHeaderBytes();
					// Fill the actual spectrum values
					for(int bin=0; bin< newSpectrum.length; bin++)
						newSpectrum[bin] = Float.intBitsToFloat(BitStuff.encodeIntValue(spectrum, bin*4)); 
				}
			}
			this.setBackground(bgdm);
		}

		// handle pure dye list and pure dye spectra
		SDSPureDyeListComplexComponent pdlcc = sdsDoc.getPureDyeListComplexComponent();
		if(pdlcc != null)
		{
			// PureDyeDM holds one spectrum per row for each dye. The SDS1 spectrum is stored in
			// row 0 and copied value by value into rows 1 and up, so every row has the same values
			// in its own array.
			PureDyeDM pddm = new PureDyeDM(this.getPlateFormatTag(), this.getInstrumentTag(), this.getRowCount());
			StorableComponent[] spectraComplexArray = pdlcc.getComponentsBySignature(SDSSpectraComplexComponent.SIGNATURE);
			for(int idx=0; idx<spectraComplexArray.length; idx++)
			{
				SDSSpectraComplexComponent spectrumComp = (SDSSpectraComplexComponent)spectraComplexArray[idx];

				Date when = spectrumComp.getCreationDate();
				String name = spectrumComp.getName();
				int ID = spectrumComp.getReferenceID();				
				// Entries with this reference ID are skipped and get neither a spectrum nor a
				// hashtable entry.
				if (ID !=  0xffff)
				{
					StorableComponent aComp = spectrumComp.getUniqueComponentBySignature(SDSSpectraComplexComponent.SIGNATURE_CHANNELS, false);
					byte[] spectrum = aComp.getHeaderBytes();
					
					// add the spectrum from the SDS1 document to row 0, then copy it into each further row
					float[] newSpectrum = pddm.addPureDyeSpectrum(when, name, 0);
					// The dye's SDS1 ID is mapped to its name for later translation of references
					// to it.
					this.mSDS1DyeIDHashtable.put(new Integer(ID), name);
			
					// Fill the actual spectrum values
					for(int bin=0; bin< newSpectrum.length; bin++)
						newSpectrum[bin] = Float.intBitsToFloat(BitStuff.encodeIntValue(spectrum, bin*4)); 
					for(int row=1; row< this.getRowCount(); row++)
					{
						float[] nextRow = pddm.addPureDyeSpectrum(when, name, row);
						for(int bin=0; bin< newSpectrum.length; bin++)
							nextRow[bin] = newSpectrum[bin];
					}
				}				
			}
			this.setPureDyes(pddm);
		}

		// process cells
		SDSCellsListComplexComponent clcc = sdsDoc.getCellsListComplexComponent();
		StorableComponent[] cells = clcc.getCellComplexComponentArray();
		for(int i=0; i<cells.length; i++)
		{
			SDSCellComplexComponent cellComp = (SDSCellComplexComponent)cells[i];
			
			// row and col appear to be 1-based
			int row = cellComp.getRow()-1;
			int col = cellComp.getCol()-1;
			// A cell whose row or column number is 0 is skipped, rather than being written at
			// index -1.
			if (row >= 0  &&  col >= 0)
			{
				this.setWellName(row, col, cellComp.getName());
			}
		}
		
		SDSAcquisitionComponent acqc = (SDSAcquisitionComponent)sdsDoc.getUniqueComponentBySignature(SDSAcquisitionComponent.SIGNATURE, false);
		if(acqc != null)
		{
			// Get the time plot data
			this.mTimeCurve = acqc.getTimePlotDataModel();
			
			// An acquisition component sets the instrument tag even when it has no well records.
			this.setInstrumentTag(SDS2MainComponent.InstrumentTag_7700);
			
			WellAcquisitionData[] acqData = acqc.getWellRecs();
			if(acqData != null)
			{
				this.mHasValidAcquisitionData = true;
				for(int wellIdx=0; wellIdx<acqData.length; wellIdx++)
				{
					// Well numbers here are 1-based, unlike the zero-based SDS2 records: well 13
					// on a 12-column plate becomes index 12, which is row 1, column 0. Numbers of
					// 0 or below are skipped.
					int zeroBasedWellNumber = acqData[wellIdx].getWellNumber()-1;
					if (zeroBasedWellNumber >= 0)
					{  
						int row = zeroBasedWellNumber / this.getColCount();
						int col = zeroBasedWellNumber % this.getColCount();
						if (row >= 0 && col >= 0)
						{
							WellBinDataModel wbdm = this.getWellBinDataModel(row, col);
							wbdm.importSDS1(acqData[wellIdx]);
						}
					}
				}
				// The y range is widened only when well records exist.
				this.updateRawMinMax();
			}
		}
	}

	/**
	 * This method is empty here, so a plain plate adds no sections of its own to the report.
	 */
	protected void addReportSections(ReportDM arg)
	{
	}
	
	/**
	 * Parameters of the entire plate
	 */
	public String getName() { return mPlateName; }
	/**
	 * Marks the plate dirty even when the name stays the same, whereas setComment, setBarcode and
	 * setOwner compare first.
	 */
	public void setName(String strPlateName) { mPlateName=strPlateName; this.mDirty = true;}

	public String getComment() { return mPlateComment; }
	/**
	 * Stores the comment and sets both the document and database checkout dirty flags only on a
	 * real change, decided with equals. Null to null and a value to an equal value are no change,
	 * while a non-null comment set to null does count as one.
	 */
	public void setComment(String strComment)
	{ 
		boolean doUpdate = false;
		
		if(mPlateComment == null)
		{
			doUpdate = (strComment != null);
		}
		else
		{
			doUpdate = !mPlateComment.equals(strComment); 
		}
		
		if(doUpdate)
		{
			mPlateComment = strComment; 
			this.mDirty = true;
			this.setDBCheckoutPlateDirtyFlag(true);
		}
	}
	
	public String getLog() { return (this.mPlateLog); }
	protected void setLog(String str) { this.mPlateLog=str; this.mDirty = true; }
	/**
	 * Adds a newline before each line, so appending "A" to the initial empty log gives "\nA".
	 */
	public void appendLogLine(String logLine)
	{
		this.mPlateLog += "\n" + logLine;
		this.mDirty = true;
	}
	
	public String getBarcode() { return mBarcode; }
	/**
	 * Uses the same change test as setComment and likewise sets both dirty flags. A null current
	 * barcode or an over-long new one only prints to the error stream, and the value is still
	 * stored untruncated.
	 */
	public void setBarcode(String strBarcode)
	{
		boolean doUpdate = false;
		if(mBarcode == null)
		{
			doUpdate = (strBarcode != null);
			System.err.println("setBarcode called with null parameter");
		}
		else
		{
			doUpdate = !mBarcode.equals(strBarcode); 
			if( strBarcode != null && strBarcode.length() > PlateDataModel.MAX_BARCODE_LENGTH)
			{
				// only reported on the console
				System.err.println("setBarcode called with barcode string longer than maximum allowable " + PlateDataModel.MAX_BARCODE_LENGTH + " characters.");
			}
		}
		
		if(doUpdate)
		{
			mBarcode = strBarcode; 
			this.mDirty = true;
			this.setDBCheckoutPlateDirtyFlag(true);
		}
	}
	
	public int getAcquisitionStatus() { return mAcqStatus; }
	public void setAcquisitionStatus(int arg) { mAcqStatus = arg; }
	
	public boolean isFromDatabase() { return mOpenedFromDatabase; }
	public void setFromDatabase(boolean arg) { mOpenedFromDatabase = arg; }
	
	/**
	 * Compares the stored URL with DBConstants.CURR_DB_URL; the stored URL starts as an empty
	 * string.
	 */
	public boolean isFromCurrentDatabase() { return mDatabaseURL.equals(DBConstants.CURR_DB_URL); }
	
	/**
	 * An explicitly set runtime wins; otherwise the acquisition begin time is returned, which may
	 * also be null.
	 */
	public Date getRuntime()
	{ 
		if(mRuntime != null) 
			return mRuntime; 
		
		return getAcquisitionBeginTime(); 
	}
	
	public void setRuntime(Date arg) { mRuntime = arg; }
	
	/**
	 * Returns the stored session name only for a database plate with a non-empty session whose
	 * barcode still equals the original barcode. Every other case, such as a changed barcode,
	 * gives "DEFAULT".
	 */
	public String getAnalysisSessionName()
	{
		if(!this.isFromDatabase())
			return "DEFAULT";
			
		if(mAnalysisSession.equals(""))
			return "DEFAULT";
			
		if(this.getOriginalBarcode().equals(this.getBarcode()))
			return mAnalysisSession;
			
		return "DEFAULT";
	}
	public void setAnalysisSessionName(String arg) { mAnalysisSession = arg; }
	public String getOriginalBarcode() { return mOriginalBarcode; }
	public void setOriginalBarcode(String arg) { mOriginalBarcode = arg; }


	public void setDatabaseURL(String url) { this.mDatabaseURL = url; }
	public String getDatabaseURL() { return (this.mDatabaseURL); }
	public boolean hasResultsData() { return mHasDBResults; }
	public void setHasResultsData(boolean arg) { mHasDBResults = arg; }
	
	/**
	 * The results flag is false while storing and becomes true only when storing ends, so a store
	 * that never reaches endStoringResults leaves it false.
	 */
	public void beginStoringResults() { this.setHasResultsData(false); }
	public void endStoringResults() { this.setHasResultsData(true); }
	public int getRunStatus() { return mRunStatus; }
	public void setRunStatus(int arg) { mRunStatus = arg; }

	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getRowCount()
	 */
	public final int getRowCount() {
		// Counts come from the well array itself, so after freeMem or for an unknown format both
		// are 0. Columns are read from row 0, and initializeWells gives every row that same
		// length.
		return this.mWellBins != null 
			? this.mWellBins.length
			: 0;
	}
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getColCount()
	 */
	public final int getColCount() {
		return this.getRowCount() > 0
			? this.mWellBins[0].length
			: 0;
	}
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getWellCount()
	 */
	public final int getWellCount() { return this.getRowCount()*this.getColCount(); }
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getWellArray()
	 */
	public final WellBinDataModel[][] getWellArray() { return this.mWellBins; }
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getSelectedWells()
	 */
	public final WellBinDataModel[] getSelectedWells()
    {
        // With several plates, each plate's own selection is gathered and concatenated in plate
        // order. With one plate, the grid is scanned row by row. With none, an empty array is
        // returned, so the result is never null.
        int plates = getPlateCount();
		WellBinDataModel[] selectedWellArray = null;
		if(plates > 1)
		{
			Vector v = new Vector();
			int wellCount = 0;
			for(int p = 0; p < plates; p++)
			{
				WellBinDataModel[] plateSelArray = getPlate(p).getSelectedWells();
				if(plateSelArray != null  &&  plateSelArray.length > 0)
				{
					v.addElement(plateSelArray);
					wellCount += plateSelArray.length;
				}
			}
			selectedWellArray = new WellBinDataModel[wellCount];
			int w = 0;
			for(Enumeration arrays = v.elements(); arrays.hasMoreElements(); )
			{
				WellBinDataModel[] aSelArray = (WellBinDataModel[])arrays.nextElement();
				for(int i=0; i<aSelArray.length; i++)
				{
					selectedWellArray[w++] = aSelArray[i];
				}
			}
		}
		else if(plates == 1)
		{
			// This path reads wells through getPlate(0) but uses this object's dimensions; the two
			// agree when getPlate(0) returns this, as it does in this class.
			PlateDataModel p = getPlate(0);
			Vector v = new Vector();
			int rows = this.getRowCount();
			int cols = this.getColCount();
			for(int r=0; r<rows; r++)
			{
				for(int c=0; c<cols; c++)
				{
					WellBinDataModel wbdm = p.getWellBinDataModel(r, c);
					if(wbdm.getSelected())
						v.addElement(wbdm);
				}
			}
			
			int count = v.size();
			selectedWellArray = new WellBinDataModel[count];
			for(int i=0; i<count; i++)
			{
				selectedWellArray[i] = (WellBinDataModel)v.elementAt(i);
			}
		}
		else
		{
			selectedWellArray = new WellBinDataModel[0];
		}
		return selectedWellArray;
    }
	
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#selectWells(IPlateGridWell[], boolean)
	 */
	public final void selectWells(IPlateGridWell[] newSelection, boolean clearPrevious)
	{
		// Each requested well that is found is selected and removed from the pending list, so
		// later tests run against a shorter list. Wells that were not requested are deselected
		// only when clearPrevious is set. Matching uses equals through Vector.contains, and
		// requested wells that are on no plate are ignored.
		int plates = this.getPlateCount();
		int rows = this.getRowCount();
		int cols = this.getColCount();
		Vector wellsToSelect = new Vector(Arrays.asList(newSelection));
		for(int p=0; p<plates; p++)
		{
			PlateDataModel pdm = this.getPlate(p);
			for(int r=0; r<rows; r++)
			{
				for(int c=0; c<cols; c++)
				{
					WellBinDataModel wbdm = pdm.getWellBinDataModel(r, c);
					if(wellsToSelect.contains(wbdm))
					{
						wbdm.setSelected(true);
						wellsToSelect.remove(wbdm);
					}
					else if (clearPrevious)
					{
						wbdm.setSelected(false);
					}
				}
			}
		}
	}
	
	/*
	 * ICurveFamilyDataModel members
	 */
	public ICurveFamilyDataModel getTimePlotDataModel()
	{
		// The time plot starts as an empty ICurveFamilyAdapter, is replaced from the acquisition
		// component on import, and is set to null by freeMem.
		return this.mTimeCurve;
	}
	
	public SDSUndoableEditSupport getUndoableEditSupport()
	{
		return this.mUndoableEditSupport;
	}
	
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#getWellBinDataModel(int, int)
	 */
	public final WellBinDataModel getWellBinDataModel(int rowIndex, int colIndex)
	{
		// default for out of bounds
		WellBinDataModel selectedBin = null;
		
		//make sure there's enough wells

		if(rowIndex < 0)
		{
			// Any index outside 0..rows-1 or 0..cols-1 gives null instead of throwing. Accessors
			// that index mWellBins directly, such as getWellName, have no such check.
			selectedBin = null;
		}
		else if(rowIndex >= this.getRowCount())
		{
			selectedBin = null;
		}
		else if(colIndex < 0)
		{
			selectedBin = null;
		}
		else if(colIndex >= this.getColCount())
		{
			selectedBin = null;
		}
		else
		{
			// within range, return the current well
			selectedBin = this.mWellBins[rowIndex][colIndex];
		}
		return selectedBin; 
	}
	
	/**
	 * Replaces the well object at a position and returns true; a position outside the grid returns
	 * false and changes nothing. A null well is accepted and stored.
	 */
	public boolean setWellBinDataModel(WellBinDataModel wellBin, int rowIndex, int colIndex)
	{
	    boolean wasSet = false;
	    if(rowIndex >= 0  &&  rowIndex < this.getRowCount()  &&  colIndex >= 0  &&  colIndex < this.getColCount())
	    {
	        this.mWellBins[rowIndex][colIndex] = wellBin;
	        wasSet = true;
	    }
	    return wasSet;
	}
	
	/**
	 * Looks up a well by plate, row and column; in this class only plate 0 exists, since getPlate
	 * returns null for any other index.
	 */
	public WellBinDataModel getWellBinDataModel(int plate, int rowIndex, int colIndex)
	{
	    PlateDataModel pdm = this.getPlate(plate);
	    return pdm.getWellBinDataModel(rowIndex, colIndex);
	}

	/**
	 * A position outside the grid counts as having the default name.
	 */
	public boolean isWellNameDefault(int rowIndex, int colIndex)
	{
		WellBinDataModel selectedWell = this.getWellBinDataModel(rowIndex, colIndex);
		boolean isDefault = true;
		if(selectedWell != null)
		{
			isDefault = selectedWell.isDefaultName();
		}
		return isDefault;
	}
	
	/**
	 * Valid means the well readings are in memory. Latent means the plate has readings, which may
	 * currently be parked behind the soft reference after disposeAcquisitionData.
	 */
	public boolean hasAcquisitionData() { return this.mHasValidAcquisitionData; }
	public boolean hasLatentAcquisitionData() { return this.mHasAcquisitionData; }

	public boolean hasRawData() { return hasAcquisitionData(); }

	public boolean isDocumentLocked() { return mbDocumentLocked; }
	
	public void setDocumentLocked(boolean bval) 
	{ 
		mbDocumentLocked = bval; 
	}

	/**
	 * Sums the sample counts of every well in the grid, giving 0 for a plate with no wells.
	 */
	public int getTotalSampleCount()
	{
		int sampleCount = 0;
		int rowCount = this.getRowCount();
		int colCount = this.getColCount();
		for(int row=0;row<rowCount;row++)
		{
			for(int col=0;col<colCount;col++)
			{
				sampleCount += this.getWellBinDataModel(row,col).getSampleCount();
			}
		}
		return sampleCount;
	}

	/**
	 * adds a well sample read from a record
	 * @param reading
	 * @param wellStartIndex
	 */
	protected WellSampleDataModel addWellSample(byte[] reading, int wellStartIndex)
	{
		// Reads a 1-based well number at wellStartIndex and appends the reading to that well.
		// Number 0 is accepted but adds nothing, and the method returns null in that case. For
		// example, well 30 on a 24-column plate becomes index 29, which is row 1, column 5.
		WellBinDataModel wbdm = null;
		WellSampleDataModel wsdm = null;
		
		// read and validate the 1-based well number
		int wellNumber = (short)BitStuff.decodeUnsignedShortValue(reading, wellStartIndex);
		// The short cast keeps only the low 16 bits, so a value with the top bit set becomes
		// negative and is rejected here, together with any number above the well count.
		if(wellNumber < 0  ||  wellNumber > this.getWellCount())
		{
			throw new IndexOutOfBoundsException("addWellSample: skipping invalid well number:" + wellNumber);
		}

		// this code supports the convention that 0 is a disabled well
		if(wellNumber != 0)
		{
			// now transform to 0-based indexing
			wellNumber--;
			int row = wellNumber / this.getColCount();
			int col = wellNumber % this.getColCount();
			wbdm = this.getWellBinDataModel(row, col);
			wsdm = new WellSampleDataModel(reading, wellStartIndex, false);
			// With 163 emulation on, every spectral bin of the new reading is halved before it is
			// stored, so 1200 becomes 600.
			if(this.mEmulate163)
			{
				for(int bin=WellSampleDataModel.getSpectralBinCount()-1; bin>=0; bin--)
					wsdm.setSpectralBinValue(bin, wsdm.getSpectralBinValue(bin) / 2);
			}
			wbdm.addSample(wsdm);
		}
		return wsdm;
	}
	
	/*
	 * ICurveDataModel members
	 */

    protected int mSampleIndexForCurrentTimeStampInCurrentWell = -1;
    /**
     * These are the current layer's well and the index of the sample matching mCurrentTimeStamp
     * within it. -1 means no match and makes getCurvePointY return 0.
     */
    protected WellBinDataModel mWellForCurrentLayer = null;
    /**
     * Re-seeks the sample index in the current well, if one is chosen, before notifying
     * curve-family listeners, so the next redraw reads the new sample.
     */
    public void setCurrentTimeStamp(int timeStamp)
    {
		this.mCurrentTimeStamp = timeStamp;
    	if (this.mWellForCurrentLayer != null)
    	{
        	this.mSampleIndexForCurrentTimeStampInCurrentWell = this.mWellForCurrentLayer.seekIndexForTimeStamp(this.mCurrentTimeStamp);
    	}
		this.fireCurveFamilyEvent();
    }
    
	/**
	 * One curve per layer, with one point per spectral bin plotted at its bin index.
	 */
	public int getCurveCount() { return 1; }
	public int getCurvePointCount(int curveIndex) { return WellSampleDataModel.getSpectralBinCount(); }
	public float getCurvePointX(int curveIndex, int pointIndex) { return (float)pointIndex; }

	public float getCurvePointY(int curveIndex, int pointIndex)
	{
		float spectralValue = 0.0f;
		if(this.mWellForCurrentLayer != null  &&  this.mSampleIndexForCurrentTimeStampInCurrentWell >= 0)
		{
		    spectralValue = this.mWellForCurrentLayer.getSpectralBinValue(this.mSampleIndexForCurrentTimeStampInCurrentWell, pointIndex);
		}
		return spectralValue;
	}
	
	/**
	 * With no layer chosen yet, the curve color falls back to black.
	 */
	public Color getCurveColor(int curveIndex) { return this.mWellForCurrentLayer != null ? this.mWellForCurrentLayer.getColor() : Color.black; }

	/**
	 * A curve is drawn only for a selected well; the visible flag set through setCurveVisible is
	 * not consulted here.
	 */
	public boolean getCurveVisible(int curveIndex)
	{
		boolean curveVisible = false;
		if(this.mWellForCurrentLayer != null)
		{
			curveVisible = this.mWellForCurrentLayer.getSelected();
		}
		return curveVisible;
	}

	/**
	 * Only whole values get an x label: 3.0 shows "3" and 2.5 shows nothing. Y labels come from
	 * MathUtilities.toScientific with 2 as its second argument.
	 */
	public String getTickCaptionX(float value)
	{
		return MathUtilities.isInteger(value) ? Integer.toString(Math.round(value)) : "";
	}
	public String getTickCaptionY(float value) { return MathUtilities.toScientific(value,2); }
	
	/**
	 * ICurveFamily DataModel: one layer per well
	 */
	public int getLayersCount()
	{
		// One layer per grid position, numbered row by row.
		return this.getWellCount();
	}
	
	/**
	 * The layer index maps row by row, so on a 24-column plate layer 29 is row 1, column 5. The
	 * index must be below getLayersCount, because an index past the grid gives a null well that is
	 * then used for the seek.
	 */
	public void setCurrentLayer(int layerIndex)
	{
		this.mWellForCurrentLayer = this.getWellBinDataModel( layerIndex / this.getColCount(), layerIndex % this.getColCount());
		this.mSampleIndexForCurrentTimeStampInCurrentWell = this.mWellForCurrentLayer.seekIndexForTimeStamp(this.mCurrentTimeStamp);
	}
	
	/**
	 * used by graph for pan and zoom to determine range of the entire plot space
	 * 
	 */
	public float getCurveFamilyEdgeLeft() { return this.mWorldLeft + this.mWorldPanDx; }
	/**
	 * Each plot edge is the world bound shifted by the pan offset, and the pan offsets stay 0 in
	 * this class.
	 */
	public float getCurveFamilyEdgeRight() { return this.mWorldRight + this.mWorldPanDx; }
	public float getCurveFamilyEdgeTop() { return this.mWorldTop + this.mWorldPanDy; }
	public float getCurveFamilyEdgeBottom() { return this.mWorldBottom + this.mWorldPanDy; }

	/**
	 * Fires a curve-family event only on a real color change, but marks the plate dirty on every
	 * call, even for a position outside the grid.
	 */
	public void setCurveColor(int row, int col, Color color)
	{
		WellBinDataModel wellModel = this.getWellBinDataModel(row, col);
		if(wellModel != null)
		{
			Color previousColor = wellModel.getColor();
			if(!previousColor.equals(color))
			{
				wellModel.setColor(color);
				this.fireCurveFamilyEvent();
			}
		}
		
		this.mDirty = true;
	}
	
	/**
	 * Fires only on a change and, unlike setCurveColor, does not mark the plate dirty.
	 */
	public void setCurveVisible(int row, int col, boolean visible)
	{
		WellBinDataModel wellModel = this.getWellBinDataModel(row, col);
		if(wellModel != null)
		{
			boolean previousVisible = wellModel.getVisible();
			if(previousVisible != visible)
			{
				wellModel.setVisible(visible);
				this.fireCurveFamilyEvent();
			}
		}
	}
	
	/**
	 * utilities for converting between row/col and well numbers.
	 * They don't check for validity.
	 * @param row
	 * @param col
	 * @return well number
	 */
	public int getWellNumber(int row, int col) { return (row * this.getColCount()) + col; }
	
	/**
	 * getWellNumber returns a zero-based index, while these two take a 1-based number. On 24
	 * columns, getWellNumber(1, 5) is 29, and number 30 gives row 1, column 5.
	 */
	public int getRowFromWellNumber(int wellNumber) { wellNumber--; return wellNumber / this.getColCount(); }
	public int getColFromWellNumber(int wellNumber) { wellNumber--; return wellNumber % this.getColCount(); }

	/**
	 * These accessors index the well array directly, so a position outside the grid throws
	 * ArrayIndexOutOfBoundsException instead of giving null.
	 */
	public String getWellName(int row, int col) { return this.mWellBins[row][col].getName(); }
	
	public boolean getWellEnabled(int row, int col) { return this.mWellBins[row][col].getEnabled(); }
	
	public boolean getWellSelected(int row, int col) { return this.mWellBins[row][col].getSelected(); }
	
	public void setWellName(int row, int col, String value) { this.mWellBins[row][col].setName(value); }
	
	public void setWellEnabled(int row, int col, boolean value) { this.mWellBins[row][col].setEnabled(value); }
	
	public void setWellSelected(int row, int col, boolean value) { this.mWellBins[row][col].setSelected(value); }
	
	public int getPlateFormatTag() { return mPlateFormatTag; }
	public int getInstrumentTag() { return mInstrumentTag ; }
	public long getInstrumentSerialNumber() { return mInstrumentSerialNumber; }
	public String getInstrumentSerialNumberString() { return mInstrumentSerialNumberString; }
	public Date getAcquisitionBeginTime() { return this.mAcquisitionBeginTime; }
	public Date getAcquisitionEndTime() { return this.mAcquisitionEndTime; }
	public int getExposureTime() { return this.mExposureTime; }
	public int getPCRVolume() {return this.mPCRVolume; }
	public boolean has9700InfinteHold() { return this.mbHas9700InfiniteHold; }
	public void set9700InfiniteHold(boolean val) { this.mbHas9700InfiniteHold = val; }
	public boolean isIn9600EmulationMode() { return this.mbIsIn9600EmulationMode; }
	public void set9600EmulationMode(boolean val) { this.mbIsIn9600EmulationMode = val; }
	
	public BackgroundDM getBackground() { return this.mCurrentBackground; }
	public PureDyeDM getPureDyes() { return this.mCurrentPureDyes; }
	
	public BackgroundDM getActualBackground() { return this.mActualBackground; }
	public PureDyeDM getActualPureDyes() { return this.mActualPureDyes; }
	public final boolean isRealTimeRun()
	{
		if (this.mRunType == SDS2MainComponent.RunTag_RealTimeRun)
		{
			return true;
		}
		return false;
	}
	
	public void setRunType(int val)
	{
		this.mRunType = val;
	}
	
	public int getRunType() { return this.mRunType; }
	
	/**
	 * document ownership
	 * @param val
	 */
	public void setOwner(String val)
	{
		// Uses the same change test as setComment, including null to a value and a value to null,
		// and sets both dirty flags on a change.
		if(this.mDocOwner != null)
		{
			if(!this.mDocOwner.equals(val))
			{
				this.mDocOwner = val;
				this.mDirty = true;
				this.setDBCheckoutPlateDirtyFlag(true);
			}
		}
		else
		{
			if(val != null)
			{
				this.mDocOwner = val;
				this.mDirty = true;
				this.setDBCheckoutPlateDirtyFlag(true);
			}
		}
	}
	
	public String getOwner() { return this.mDocOwner; }

	/**
	 * Changing the format tag does not resize the well array; only the constructors, loadHeader
	 * and setInitPlateData build wells.
	 */
	public void setPlateFormatTag(int val) { this.mPlateFormatTag = val; this.mDirty = true; }
	public void setInstrumentTag(int val) { this.mInstrumentTag = val; this.mDirty = true; }
	/**
	 * Unlike the other instrument setters, both serial number setters leave the dirty flag alone.
	 */
	public void setInstrumentSerialNumber(long val) { this.mInstrumentSerialNumber = val; }

	public void setInstrumentSerialNumberString(String arg)
	{
		mInstrumentSerialNumberString = arg;
		if ( (arg != null) && ( arg.length() > PlateDataModel.MAX_INSTRUMENT_SN_LENGTH))
		{
			System.err.println("setInstrumentSerialNumber called with a string longer than maximum allowed.");
		}
	}
	
	public void setExposureTime(int val) { this.mExposureTime = val; this.mDirty = true; }
	public void setPCRVolume(int vol) { this.mPCRVolume = vol; this.mDirty = true;}

	/**
	 * Methods for keeping the current and actual instrument calibration in sync
	 */
	public void setBackground(BackgroundDM b) { mActualBackground = mCurrentBackground = b; this.mDirty = true; }
	/**
	 * Sets both the actual calibration from the run and the calibration currently applied, and
	 * adds the dye names to the known list. A null clears both without touching the list.
	 */
	public void setPureDyes(PureDyeDM pd)
	{
		mActualPureDyes = mCurrentPureDyes = pd;
		if(pd != null)
			this.mergeKnownDyes(pd.getPureDyeList());
		this.mDirty = true;
	}
	/**
	 * Changes only the applied background, leaving the actual one as it is, and passes it to every
	 * other plate from getPlate; with a single plate there is no other plate to update.
	 */
	public void setCurrentBackground(BackgroundDM b)
	{
		mCurrentBackground = b;
		int plateCount = this.getPlateCount();
		for(int p=0; p<plateCount; p++)
		{
			PlateDataModel pm = this.getPlate(p);
			if(pm != this)
			{
				pm.setCurrentBackground(b);
			}
		}
	}
	
	public void setCurrentPureDyes(PureDyeDM pd)
	{
		mCurrentPureDyes = pd;
		int plateCount = this.getPlateCount();
		for(int p=0; p<plateCount; p++)
		{
			PlateDataModel pm = this.getPlate(p);
			if(pm != this)
			{
				pm.setCurrentPureDyes(pd);
			}
		}
	}
	
	/**
	 * Compares by identity: the result is true only while both applied objects are the very ones
	 * from the run, so an equal copy counts as different.
	 */
	public boolean isActualCalibration()
	{
		if( mActualPureDyes == mCurrentPureDyes &&
			 mActualBackground == mCurrentBackground )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Here no dyes are reported missing and no dye has calibration data. Since this final method
	 * delegates to the PureDyeDM overload, that overload is the one to override.
	 */
	public final Vector calcDyesMissingFromCalibration()
	{
	    return this.calcDyesMissingFromCalibration(this.getPureDyes());
	}
	
	public boolean hasCalibDataForDye(String strDyeName)
	{
		return false;
	}
	
	public Vector calcDyesMissingFromCalibration(PureDyeDM pddm)
	{
        return new Vector();
	}
	
	public Date getLastModificationDate() { return this.mLastModificationDate; }
	
	public void log(String str)
	{
		// for now, we print it.
		System.out.println(str);
	}
	
	/**
	 * return true if this plate is acquisition ready and the setup is valid.
	 * @return
	 */
	public boolean isRunValid()
	{
		// default value for subclasses (defaults to valid always)
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.velvonex.sds.model.IMultiPlate#isCard()
	 */
	public boolean isCard()
	{
		int pft = this.getPlateFormatTag();
		if (
			pft == SDS2MainComponent.PlateTag_Card384Wells ||
			pft == SDS2MainComponent.PlateTag_Card96Wells
			)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Averages each well's readings into a rows by cols by 32 array. A filter of 0 or less accepts
	 * every stage, step or repetition, and samples with a time stamp of 0 or less are always left
	 * out. If two samples pass with bin values 10 and 20, that bin becomes 15; a well where no
	 * sample passes stays all zeros.
	 */
	public float[][][] averageAcquisitionData(int filterStaging, int filterSteps, int filterRepeat)
	{
		float[][][] fa = new float[this.getRowCount()][this.getColCount()][32];
		
		int rowCount = this.getRowCount();
		int colCount = this.getColCount();
		int binCount = WellBinDataModel.getSpectralBinCount();
		
		for(int r=0;r<rowCount;r++)
		{
			for(int c=0;c<colCount;c++)
			{
				WellBinDataModel wbdm = this.getWellBinDataModel(r,c);
				float[] currentWellSpectrum = fa[r][c];
				if( wbdm != null )  // may not have a well at this plate position
				{
					int sampleCount = 0;
					for(int s=0; s < wbdm.getSampleCount(); s++)
					{
						if( wbdm.getTimeStamp(s) > 0 &&
								(filterStaging <= 0  ||  filterStaging == wbdm.getStage(s)) &&
								(filterSteps <= 0  ||  filterSteps == wbdm.getStep(s)) &&
								(filterRepeat <= 0  ||  filterRepeat == wbdm.getRepetition(s)))
						{
							sampleCount++;
							for(int b=0; b<binCount; b++)
							{
								currentWellSpectrum[b] += (float)wbdm.getSpectralBinValue(s, b);
							}
						}
					}
					if(sampleCount > 0)
					{
						for(int b=0; b<binCount; b++)
						{
							currentWellSpectrum[b] /= sampleCount;
						}
					}
				}
			}
		}
		return fa;
	}
	
	/**
	 * Copies sample 0's 32 bins for each well that holds samples; empty wells stay all zeros.
	 */
	public float[][][] pickFirstSamples()
	{
		// take the first sample of each well
		float[][][] fa = new float[this.getRowCount()][this.getColCount()][32];
		
		int rowCount = this.getRowCount();
		int colCount = this.getColCount();
		
		for(int r=0;r<rowCount;r++)
		{
			for(int c=0;c<colCount;c++)
			{
				WellBinDataModel wbdm = this.getWellBinDataModel(r,c);
				
				float[] currentWellSpectrum = fa[r][c];

				if((wbdm != null) && (wbdm.getSampleCount() > 0)) 
				{
					for(int b=0; b<32; b++)
					{
						currentWellSpectrum[b] = wbdm.getSpectralBinValue(0, b);
					}
				}
			}
		}
		return fa;
	}
	
	/**
	 * Utilities
	 * 
	 */
	protected PlateTableModel createPlateTableModel() { return new BGTableModel(); }
	/**
	 * Creates the table model once, through the overridable createPlateTableModel, and binds it to
	 * this plate. setTableModel can swap it, and setting it to null makes the next call create a
	 * fresh one.
	 */
	public final PlateTableModel getTableModel()
	{
		if (this.mPlateTableModel == null) 
		{
		   mPlateTableModel = createPlateTableModel();
		   mPlateTableModel.setPlateDataModel(this);
		}
		return mPlateTableModel;
	}

	public final void setTableModel(PlateTableModel arg)
	{
	    mPlateTableModel = arg;
	}

	/**
	 * Releases the dye list, each well's memory and the grid. Afterwards the plate reports 0 rows
	 * and columns and has no time plot.
	 */
	public void freeMem()
	{		
		mKnownDyesList.getList().removeAllElements();
		if (mWellBins != null)
		{
			int rows = this.getRowCount();
			int cols = this.getColCount();
			for(int r=0; r<rows; r++)
			{
				for(int c=0; c<cols; c++)
				{
					this.mWellBins[r][c].freeMem();
                    this.mWellBins[r][c]=null;
				}
			}
		}
		this.mTimeCurve = null;
		this.mWellBins = null;
	}
	
	/**
	 * Document general parameters
	 */
	public boolean isModified() { return mDirty; }
	public void setModified(boolean flag) { mDirty = flag; }
	
	/**
	 * API for managing Document Display Preference
	 */
	public final DocDisplayPreference getDocumentPreferences()
	{
		// Built on first use through createDocumentPreferences(null), which in this class gives a
		// BackgroundPref.
		if (this.mDocPref == null)
			this.mDocPref = createDocumentPreferences(null);
		return this.mDocPref;
	}
	public final void setDocumentPreferences(DocDisplayPreference pref)
	{
		this.mDocPref = pref;
	}
	protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp)
	{
		return new BackgroundPref(dispComp);
	}
	
	/**
	 * API for managing Analysis Options
	 */
	public final DocAnalysisOptions getDocumentAnalysisOptions()
	{
		// createDocumentAnalysisOptions returns null in this class, so this getter keeps returning
		// null until an override or setDocumentAnalysisOptions supplies options.
		if (this.mAnalOpt == null)
			this.mAnalOpt = createDocumentAnalysisOptions(null);
		return this.mAnalOpt;
	}
	public final void setDocumentAnalysisOptions(DocAnalysisOptions opt)
	{
		this.mAnalOpt = opt;
	}
	protected DocAnalysisOptions createDocumentAnalysisOptions(SDS2AnalysisOptionsComp analComp)
	{
		return null;
	}
	
	// Utility method to return a string representation of a PlateDataModel.
	public String toString()
	{
		// Falls back to the barcode when the name is null or empty, so a plate with neither shows
		// as whatever the barcode holds, possibly empty.
		String name = this.getName();
		String barcode = this.getBarcode();
		if ( (name == null) || (name.equals("")) )
		{
			return barcode;
		}
		else
		{
			return name;
		}
	}
	
	/**
	 * API for exporting data
	 */
	public void doExportSetup(File file, boolean bSelectedWellsOnly, IProgress progress) throws IOException
	{
		// Setup export runs regardless of acquisition data, while the three spectra exports below
		// silently do nothing when no valid data is in memory.
		TabDelSetupExport exporter = new TabDelSetupExport(this);
		exporter.export(file,null, bSelectedWellsOnly, progress);

	}
	public void doExportRawSpectra(File file, boolean bSelectedWellsOnly, IProgress progress) throws IOException
	{
		doExportRawSpectra(file, bSelectedWellsOnly, progress, false);
	}
	public void doExportRawSpectra(File file, boolean bSelectedWellsOnly, IProgress progress, boolean interactive) throws IOException
	{
		if(this.hasAcquisitionData())
		{
			// The exporter's flag is the inverse of interactive, and the overload without that
			// argument passes false, so the exporter receives true.
			TabDelRawSpectraExport exporter = new TabDelRawSpectraExport(this, !interactive);
			exporter.export(file, null, bSelectedWellsOnly, progress);
		}
	}
	public void doExportPureSpectra(File file, boolean bSelectedWellsOnly, IProgress progress) throws IOException
	{
		if(this.hasAcquisitionData())
		{
			TabDelPureSpectraExport exporter = new TabDelPureSpectraExport(this);
			exporter.export(file, null, bSelectedWellsOnly, progress);

		}
	}
	public void doExportBackgroundSpectra(File file, boolean bSelectedWellsOnly, IProgress progress) throws IOException
	{
		if(this.hasAcquisitionData())
		{
			TabDelBackgroundExport exporter = new TabDelBackgroundExport(this);
			exporter.export(file, null, bSelectedWellsOnly, progress);
		}
	}
	
	/**
	 * Does nothing if valid readings are already loaded. Otherwise it takes the time plot and
	 * acquisition times, hands each record's bytes to its well, and clears the record's reference
	 * so that only the well holds them. A document without well records still gets its times and y
	 * range applied, but both data flags stay unset.
	 */
	public void loadAcquisitionData(SDS2MainComponent sdsDoc)
	{
		if( !this.hasAcquisitionData() )
		{
			this.getRowCount();
			this.getColCount();
			
			SDS2AcquisitionComponent acqc = (SDS2AcquisitionComponent)sdsDoc.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, false);
			if(acqc != null)
			{
				this.mTimeCurve = acqc.getTimePlotDataModel();
				this.mAcquisitionBeginTime = acqc.getAcquisitionBeginTime();
				this.mAcquisitionEndTime = acqc.getAcquisitionEndTime();
					
				SDS2WellAcquisitionData[] acqData = acqc.getWellRecs();
				if(acqData != null)
				{
					this.mHasValidAcquisitionData = true;
					this.mHasAcquisitionData = true;
					
					for(int wellIdx=0; wellIdx<acqData.length; wellIdx++)
					{
						// Records carry zero-based numbers, matching the row*cols+col index
						// written by exportSDS2Acquisition, and negative numbers are skipped.
						int zeroBasedWellNumber = acqData[wellIdx].getZeroBasedWellNumber();
						if (zeroBasedWellNumber >= 0)
						{
							int row = zeroBasedWellNumber / this.getColCount();
							int col = zeroBasedWellNumber % this.getColCount();
							WellBinDataModel wbdm = this.getWellBinDataModel(row, col);
							
							byte[] storageBytes = acqData[wellIdx].getStorageBytes();
							byte[] bytesCopy = null;
							wbdm.setFlattenedAcquisitionArray(storageBytes);
							acqData[wellIdx].setStorageBytes(null);
						}
					}
				}
				this.updateRawMinMax();
				this.mWorldTop = cDefaultWorldTop;
			}
		}
	}
	
    /**
     * Restores readings after disposeAcquisitionData. If the soft reference still holds the byte
     * arrays, they go straight back into the wells. If the reference was never set or the garbage
     * collector cleared it, the acquisition part is reloaded from the file. An IOException is
     * swallowed and leaves the plate without valid data. Nothing happens when data is already
     * valid or the plate never had any.
     */
    public void loadAcquisitionData(File fileWithData)
    {
        if( !this.hasAcquisitionData() )
        {
            if( this.mHasAcquisitionData )
            {
                boolean bWellDataStillInMemory = true;
                
                if(this.wellDataReference != null)
                {
                    byte[][][] wellDataList = (byte[][][])wellDataReference.get();
                    if(wellDataList != null)
                    {
                        int rowCount = this.getRowCount();
                        int colCount = this.getColCount();
                        
                        for(int row=0; row<rowCount; row++)
                            for(int col=0; col<colCount; col++)
                            {
                                WellBinDataModel wbdm = this.getWellBinDataModel(row, col);
                                byte[] data = wellDataList[row][col];
                                wbdm.setFlattenedAcquisitionArray(data);
                            }
                        this.mHasValidAcquisitionData = true;
                    }
                    else
                    {
                        // the data was scavenged
                        bWellDataStillInMemory = false;
                    }
                    // The reference is dropped after use in either case, which lets a later
                    // disposeAcquisitionData park the data again.
                    this.wellDataReference = null;
                }
                else
                {
                    // the reference to the used memory has been invalidated
                    bWellDataStillInMemory = false;
                }
                
                if(!bWellDataStillInMemory)
                {
                    // no reference or reference has been cleared - we need to reload
                    // from disk
                    SDS2MainComponent sdsDoc = new SDS2MainComponent(SDS2AcquisitionComponent.SIGNATURE);
                    // The temporary document is freed in the finally block whether loading
                    // succeeds or fails, including after the early return in the catch.
                    try
                    {
                        sdsDoc.loadFile(fileWithData);
                        this.loadAcquisitionData(sdsDoc);
                    }
                    catch(IOException e)
                    {
                        // no results - return
                        return;
                    }
                    finally
					{
						sdsDoc.freeMem();
					}
                }
            }
        }
    }
    
    /**
     * Holds the rows by cols array of flattened well bytes set aside by disposeAcquisitionData;
     * the JVM may clear a SoftReference when memory runs low.
     */
    protected SoftReference wellDataReference;
    /**
     * Moves each well's flattened bytes into a new array held only through a SoftReference and
     * marks the data invalid, while leaving mHasAcquisitionData set so the data can be restored.
     * It is skipped when a reference is already held, so a second call does not overwrite parked
     * data.
     */
    protected void disposeAcquisitionData()
    {
        if( this.mHasAcquisitionData )
        {
            if(this.wellDataReference == null)
            {
                // keep the well data only through a soft reference
                int rowCount = this.getRowCount();
                int colCount = this.getColCount();

                byte[][][] wellDataList = new byte[rowCount][colCount][];
                this.mHasValidAcquisitionData = false;
                
                for(int row=0; row<rowCount; row++)
                    for(int col=0; col<colCount; col++)
                    {
                        WellBinDataModel wbdm = this.getWellBinDataModel(row, col);
                        wellDataList[row][col] = wbdm.getFlattenedAcquisitionArray();
                        wbdm.setFlattenedAcquisitionArray(null);
                    }
                this.wellDataReference = new SoftReference(wellDataList);
            }
        }
    }

	public IReportSectionDM getDocumentInfoSection()
	{
		return new DocInfoReportSectionDM(this);
	}

	/**
	 * Document-level modified flag. Most setters set it, the constructors and importSDS2 clear it
	 * at their end, and isModified reads it.
	 */
	protected boolean mDirty = false;
	
	// track dyes which we translate from SDS1 to SDS2
	private Hashtable mSDS1DyeIDHashtable = new Hashtable();
	/**
	 * These tables map SDS1 IDs to names during importSDS1; the dye table gets one entry per
	 * imported pure-dye spectrum.
	 */
	private Hashtable mSDS1CtrlsIDHashtable = new Hashtable();
	
	/**
	 * A single plate; the multi-plate loops elsewhere in this class go through this method and
	 * getPlate.
	 */
	public int getPlateCount()
	{
	    return 1;
	}

	public PlateDataModel getPlate(int plateIndex)
	{
	    // this is the only plate
	    return plateIndex == 0
	    	? this
	    	: null;
	}

    /* (non-Javadoc)
     * @see com.velvonex.sds.model.IMultiPlate#setInitPlateData(int, int)
     */
    public void setInitPlateData(int rows, int cols)
    {
    	// Rebuilds the grid at any size, discarding every existing well, without changing the
    	// format tag.
    	this.initializeWells(rows, cols);
    }
    
	// Plate geometry
	protected PlateTableModel mPlateTableModel = null;

	// Plate general values
	private String mPlateName = UNTITLED_PLATE_NAME;
	private String mPlateComment = "";
	private String mPlateLog = "";
	private String mBarcode = "";
	private int mAcqStatus = SDS2MainComponent.AcquisitionTag_NoData;
	private int mPCRVolume = 50;  		// default volume, if not specified in the file
	private int mPCRUnit = 10;			// default unit, if not specified in the file
	/**
	 * This is the time stamp at which each layer's sample is sought. It persists across
	 * setCurrentLayer calls, so switching wells keeps the same point in time.
	 */
	private int mCurrentTimeStamp = 100;

	// Plate instrument parameters
	private long mInstrumentSerialNumber;
	private String mInstrumentSerialNumberString = "";
	private int mInstrumentTag;

	// Plate Dimension (Can be 96 wells or 384-wells formats)
	private int mPlateFormatTag;

	// time the plate was last modified
	private Date mLastModificationDate = null;

	// Measured time stamp (real-time) of all measurements in mWellBins.
	// Series of measurements can be also retrieved on each well separately.
	private Date mAcquisitionBeginTime = null;
	private Date mAcquisitionEndTime = null;

	private int mExposureTime = 0;

	// Users
	private String mDocOwner = "";

	// Controls whether the 163 compatibility is enabled for data imports. 
	protected boolean mEmulate163 = false;
	
	// Controls state of instrument settings for the 9700
	protected boolean mbHas9700InfiniteHold = false;
	/**
	 * The emulation flag starts true and the infinite-hold flag false; importSDS2 and
	 * exportSDS2Setup copy both from and to the document.
	 */
	protected boolean mbIsIn9600EmulationMode = true;
	
	// run type
	protected int mRunType = SDS2MainComponent.RunTag_RealTimeRun;

	/**
	 * Grid indexed [row][col]. It is null until a known format, loadHeader or setInitPlateData
	 * builds it, and null again after freeMem.
	 */
	private WellBinDataModel[][] mWellBins = null;
	// Most recent calibration/setup
	// Note that these could be the same objects; it gives the calibration used during run.
	private BackgroundDM mActualBackground = null;
	private PureDyeDM mActualPureDyes = null;
	// Calibration currently applied
	private BackgroundDM mCurrentBackground = null;
	/**
	 * The applied calibration can be swapped through setCurrentBackground and setCurrentPureDyes
	 * while the actual pair stays as loaded, and isActualCalibration compares the two pairs.
	 */
	private PureDyeDM mCurrentPureDyes = null;
	private ICurveFamilyDataModel mTimeCurve = new ICurveFamilyAdapter();
	
	// support undo/redo operations via proxy fields
	protected SDSUndoableEditSupport mUndoableEditSupport = new SDSUndoableEditSupport();
	
    /**
     * Default world bounds for the spectrum graph. X runs over bin indexes from 0 to 31, and
     * updateRawMinMax raises the top.
     */
    private float cDefaultWorldLeft = 0.0f;
    private float cDefaultWorldRight = 31.0f;
    private float cDefaultWorldTop = 100.0f;
    private float cDefaultWorldBottom = 0.0f;
    
	private float mWorldLeft = cDefaultWorldLeft;
	private float mWorldRight = cDefaultWorldRight;
	private float mWorldTop = cDefaultWorldTop;
	private float mWorldBottom = cDefaultWorldBottom;
	
    private float mWorldPanDx = 0.0f;
    private float mWorldPanDy = 0.0f;
	protected boolean mHasValidAcquisitionData = false;
	protected boolean mHasAcquisitionData = false;
	private boolean mbDocumentLocked = false;

	// whether the document came from the database
	private boolean mOpenedFromDatabase = false;
	private String mDatabaseURL = "";
	// whether it has database results
	private boolean mHasDBResults = false;
	private Date mRuntime = null;
	// name of the analysis session
	private String mAnalysisSession = "";
	private String mOriginalBarcode = ""; 
	private int mRunStatus = -1;
	
	private long mDBCheckoutTimestamp = 0;
	private boolean mDBCheckoutPlateDirtyFlag = false;
	
	private IdentifierList mKnownDyesList = new IdentifierList();
	
	private IdentifierList mTaskList = new IdentifierList();

	private DocDisplayPreference mDocPref;
	private DocAnalysisOptions mAnalOpt;

	public boolean isTemplate()
	{
		return this.bTemplate;
	}
	
	public void setTemplate(boolean bFlag)
	{
		this.bTemplate = bFlag;
	}
	
	/**
	 * Set by saveTemplate and setTemplate and never cleared in this class except through
	 * setTemplate(false).
	 */
	private boolean bTemplate = false;
	
	PrintSetupObject prtObj;
	
	/**
	 * The print setup is created on first request and the same object is returned afterwards.
	 */
	public PrintSetupObject getPrintSetup()
	{
		if(this.prtObj == null)
		{
			this.prtObj = new PrintSetupObject();
		}
		return this.prtObj;
	}
	
	/**
	 * Created in both constructors; addWellModelListener keeps duplicates out.
	 */
	private Vector modelListeners;

	public void addWellModelListener(IWellModelListener listener)
	{
		if(!this.modelListeners.contains(listener))
		{
			this.modelListeners.addElement(listener);
		}
	}
	
	public void removeWellModelListener(IWellModelListener listener)
	{
		if(this.modelListeners.contains(listener))
		{
			this.modelListeners.removeElement(listener);
		}
	}
	
	/**
	 * Both public overloads wrap the event type, with or without a step, in a WellModelEvent whose
	 * source is this plate.
	 */
	public void fireWellModelChanged(int eventType)
	{
		this.fireWellModelChanged(new WellModelEvent(this, eventType));
	}
	
	public void fireWellModelChanged(int eventType, int step)
	{
		this.fireWellModelChanged(new WellModelEvent(this, eventType, step));
	}
	
	/**
	 * Calls the listeners on the calling thread in the order they were added, reading the list
	 * size once before the loop.
	 */
	protected void fireWellModelChanged(WellModelEvent evt)
	{
		int count = this.modelListeners.size();
		for(int i = 0; i < count; i++)
		{
			IWellModelListener listener = (IWellModelListener)this.modelListeners.elementAt(i);
			listener.handleWellModelEvent(evt);
		}
	}

}
