/*
 * Holds one thermal cycling Method being edited and exposes it three ways. It loads and saves the
 * method as a binary block through setMethodData and getMethodData. Its mutators delegate to the
 * Method, post undoable edits and notify registered listeners with METHOD_MODIFIED or
 * UNDO_REDO_CHANGE events. Through the IReportSectionDM methods it presents the method as a
 * ten-column report table. The lookup and report methods all assume the segment vector is laid out
 * as stages, each a CycleSegment followed by its setpoint segments, and walk that vector to turn a
 * stage and step index into a segment.
 */
package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.undo.SDSUndoableEditSupport;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

	/**
	 * The ThermalCycleEditorDM is the data model that mediates between the thermal cycle editor user interface and the edited <class>Method</class>
	 * 
	 */

	public class ThermalCycleEditorDM implements IReportSectionDM
	{
		/**
		 * Report header texts; CTCCONDITIONS also serves as the section and component name, and
		 * CTSTAGE and CTSTEP are prefixed to the 1-based index in stage and step row labels.
		 */
		private final String CTCCONDITIONS = "Thermal Cycler Conditions";
		private final String CTSTAGE = "Stage", CTSTEP = "Step", CTIME = "Time";
		private final String CTEMP = "Temp", CCYCLES = "Repeats";
		/**
		 * The AI columns show each step's per-repeat auto-increment of time and temperature, as
		 * formatted by getAutoIncTime and getAutoIncTemp.
		 */
		private final String CAITIME = "AI Time", CAITEMP = "AI Temp";
		private final String CDCRAMP = "DC Ramp", CDCSTEP = "DC Hold", CRAMP = "Ramp";
		// Columns defines
		private final int CCOL_STAGE = 0, CCOL_STEP = 1,  CCOL_TIME = 2, CCOL_TEMP = 3, CCOL_CYCLES = 4, CCOL_AITIME = 5, CCOL_AITEMP = 6,
							CCOL_RAMP = 7, CCOL_DCRAMP = 8, CCOL_DCSTEP = 9;
		
		/**
		 * Only stored and returned by the plate type accessors; nothing else here reads it.
		 */
		private int miPlateType;
		///////////////////////////////////
		// Methods for Editing a Method
		///////////////////////////////////
		private Method editMethod;
		/**
		 * Initial capacity for the buffer in getMethodData; ByteArrayOutputStream grows past it if
		 * the saved method is larger, so it only sizes the first allocation.
		 */
		private int METHOD_DATA_SIZE = 0x2B8;
		/**
		 * Kept for callers; no method here checks it before touching an infinite hold.
		 */
		private boolean mbInfiniteHoldAllowed = true;
		/**
		 * Report selection state, only read and written through getSelection and setSelection.
		 */
		private boolean mbIsSelected = false;
		/**
		 * Creates the Method on the first call and reuses the same object after that, so a later
		 * call overwrites the header fields of the current method and forces its cycle set count
		 * back to zero without replacing the object.
		 */
		public void setMethodHeaderData(String szName, String szUserName, String szOrigin, int iRVol, int iTubeType)
		{
			if (editMethod == null)
				editMethod = new Method();
			
			// give the method access to this data model
			editMethod.setThermalDM(this);		
		    editMethod.setName(szName);
		    //number of cycle sets initially set to zero and increased
		    //as cycle sets are added
		    editMethod.setNumCycleSets(0);
			editMethod.setUserName(szUserName);
			editMethod.setOrigin(szOrigin);
			editMethod.setReactionVol(iRVol);
			editMethod.setTubeType(iTubeType);
			
		}
		/**
		 * Needs editMethod to be set, which both constructors ensure; the result is whatever
		 * loadMethodFromBinary reports, and the stream is wrapped here but not closed.
		 */
		public boolean setMethodData(ByteArrayInputStream blockdata)
		{
			final DataInputStream dataStream = new DataInputStream(blockdata);
			
			return editMethod.loadMethodFromBinary(dataStream);	
		}
		
		
		/**
		 * Serialises the current method into a fresh in-memory buffer and returns null rather than
		 * a partial buffer when saveMethodToBinary reports failure, so callers must check for
		 * null.
		 */
		public ByteArrayOutputStream getMethodData()
		{
			final ByteArrayOutputStream blockdata =
            new ByteArrayOutputStream(METHOD_DATA_SIZE);

			final DataOutputStream buf = new DataOutputStream(blockdata);
	
	
			if (editMethod.saveMethodToBinary(buf))
					return blockdata;
			else
				return null;
		}
		
		/**
		 * Always reports dirty, so a caller that saves only when dirty will save every time.
		 */
		public boolean isTCEDirty()
		{
			return true;
		}
		
		public void setPlateType(int val){
				miPlateType = val;
			}
			
			public int getPlateType(){
				return miPlateType;
			}
		
	 
		/**
		 * Receives every posted edit; setUndoableSupport swaps it without touching mUndoManager,
		 * so after a swap edits reach mUndoManager only if it also listens to the new support.
		 */
		private SDSUndoableEditSupport mUndoSupport;
		
		public void setUndoableSupport(SDSUndoableEditSupport es){
			mUndoSupport = es;
		}
		

		/**
		 * getNumOfStages.
		 * 
		 * Return number of cycle sets in method
		 *
		 * @return int cycleSetNum
		 */
		public final int getNumOfStages(){
			return editMethod.getNumCycleSets();
		}
		/** 
		 * Return the number of steps in a particular cycle set given by the cirrent stage index
		 */ 
		public final int getNumofSteps(int stageNum)
		{
			// Stages are stored flat: a CycleSegment whose getNumSegs gives its step count, then
			// that many setpoint segments. index jumps by numSegs+1 per stage, so with stages of 2
			// and 3 steps the second CycleSegment sits at index 3. The per-step getters below
			// repeat this same walk.
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
						return ((CycleSegment)seg).getNumSegs();
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			// Reached when stageNum is negative or not below the cycle set count; -1 means no such
			// stage.
			System.out.println("Bad stage num");
			return -1;
		}

		/**
		 * 
		 * Return number of repeats given by the current stage index
		 */ 
		public final int getNumReps(int stageNum)
		{
			// Same walk as getNumofSteps, reading the repeat count from the stage's own
			// CycleSegment; -1 for an unknown stage.
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
						return ((CycleSegment)seg).getNumReps();
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return -1;
		}

		/**
		 * return String containing time for this this current step and stage index  
		 */ 
		public final String getStepTime(int stageNum, int stepNum)
		{
			int index = 0, val=0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						// Callers must keep stepNum below the stage's getNumofSteps, since the
						// step is found by plain offset arithmetic from its CycleSegment.
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						val = sseg.getHoldTime();
						// The hold time is split into minutes and zero-padded seconds, e.g. 95
						// becomes 1:35 and 600 becomes 10:00.
						String min = String.valueOf(val/60);
						String sec = String.valueOf(val%60);
						if(sec.length() ==1)
							sec = "0"+sec;
						min = min+":"+sec;
						return min;
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return "";
		}
 

		/**
		 * 
		 * return string containing the temperature for this step and stage index
		 */ 			
		public final String getStepTemp(int stageNum, int stepNum)
		{
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						// Integer division by ten drops the last digit, so a stored 955 reports as
						// 95; getAutoIncTemp divides by 10.0 instead and keeps the fraction.
						return String.valueOf(sseg.getTemperature()/10);
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return "";
		}

		/**
		 * 
		 * return the temperature for this step and stage index at the given repeat, taking into consideration the autoincrement value
		 */ 			
		public final int getStepTemp(int stageNum, int stepNum, int repeat)
		{
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						// Returns the raw stored value, not divided by ten. Repeat 1 gives the
						// base temperature and each later repeat adds one auto-increment, e.g. 600
						// with auto-increment -5 at repeat 3 gives 590. Unknown stages give 0.
						return sseg.getTemperature()+((repeat-1)*sseg.getAutoXTemp());
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return 0;
		}


		
		/**
		 * 
		 * return string containing the ramp rate percentage for this step and stage index, limited when in 9600 emulation mode
		 */ 			
		public final String getRampRate(int stageNum, int stepNum)
		{
			String val;
			int index = 0;
			
				// In emulation mode the method is rechecked on every call, before the lookup and
				// ahead of the isAffectedby9600Emulation queries below.
				if(isIn9600EmulationMode())
					editMethod.checkMethodfor9600EmulationCandidates();
				
				for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
				{
					Segment seg =(Segment)editMethod.getSegments().elementAt(index);
					if(seg instanceof CycleSegment )
					{
						if(stageNum == idx)
						{
							SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
							if (isIn9600EmulationMode())
							{
								// Segments flagged for the 50 limit show their rate capped at 50,
								// e.g. 80 shows as 50%; ones flagged for 100 show 100 whatever is
								// stored; all others, and every segment outside emulation, show
								// the stored rate. Only the displayed string changes; the segment
								// keeps its value.
								if (sseg.isAffectedby9600Emulation50())
								{
									val =   ( sseg.getRampRate() <= 50) ?
												String.valueOf(sseg.getRampRate()) : "50";
								}
								else
								if (sseg.isAffectedby9600Emulation100())
								{
									val = "100";
								}
								else
								{
									val =  String.valueOf(sseg.getRampRate());
								}
							}
							else
							{
								val =  String.valueOf(sseg.getRampRate());
							}
							val += "%";
							return val;
						}
						index+= (((CycleSegment)seg).getNumSegs()+1);
					}
					else
					{
						System.out.println("Not in a cycle segment");
					}
				}	
				System.out.println("Bad stage num");
				return "";
		}		

		/**
		 * 
		 * return "X" if data is collected on hold (or on ramp) for this step and stage index, otherwise an empty string
		 */ 			
		public final String getDC(int stageNum, int stepNum, boolean bDCHold)
		{
			// Unchecked cells stay empty in the report; each call re-walks the segments through
			// getDataCollection.
			if(bDCHold){
				return !collectsOnHold(stageNum,stepNum)?"":"X";
			}
			else{
				return !collectsOnRamp(stageNum,stepNum)?"":"X";
			}
			
		}		

		/**
		 * Return the data collection bitmask for a particular step in a cycle set bitmask for ramp and hold
		 */ 
		public final int getDataCollection(int stageNum, int stepNum)
		{
			// Unlike its siblings, this one reports to System.err; an unknown stage yields 0,
			// which collectsOnHold and collectsOnRamp read as neither.
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						return sseg.getCollect();
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.err.println("Not in a cycle segment");
				}
			}	
			System.err.println("Bad stage num");
			return 0;
		}
		
		/**
		 * Returns true if collect on hold is enabled for given stage
		 */
		public boolean collectsOnHold(int stageNum, int stepNum){
			// Bit 2 flags hold collection and bit 1 ramp collection, so a mask of 3 collects on
			// both and a mask of 2 only on hold.
			if ((getDataCollection(stageNum, stepNum) & 2) > 0) // check for hold collection
				return true;
			
			return false;
		}
		
		/**
		 * Returns true if collect on ramp is enabled for given stage number
		 */
		public boolean collectsOnRamp(int stageNum, int stepNum){
			if ((getDataCollection(stageNum, stepNum) & 1) > 0) // check for ramp collection
				return true;
			
			return false;			
		}

		/**
		 * Return string containing the autoincrement value for a temperature and stage index
		 */ 			
		public final String getAutoIncTemp(int stageNum, int stepNum)
		{
			int index = 0;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						// Division by 10.0 keeps one fraction digit, so a stored -5 shows as -0.5
						// and 10 as 1.0.
						return String.valueOf(sseg.getAutoXTemp()/10.0);
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return "";
		}

		/**
		 * Return string containing the autoincrement value for a time segment  and stage index
		 */ 			

		public final String getAutoIncTime(int stageNum, int stepNum)
		{
			int index = 0;
			boolean bNeg = false;
			for(int idx=0; idx< editMethod.getNumCycleSets();idx++)
			{
				Segment seg =(Segment)editMethod.getSegments().elementAt(index);
				if(seg instanceof CycleSegment )
				{
					if(stageNum == idx)
					{
						SetpointSegment sseg = (SetpointSegment)editMethod.getSegments().elementAt(index+1+stepNum);
						bNeg = false;
						int val = sseg.getAutoXTime();
						String sec ;
						// The sign is split off before formatting because Java's / and % keep the
						// dividend's sign; formatting -75 directly would put a minus inside the
						// seconds part, while here it becomes -1:15.
						if (val<0) {
							bNeg = true;
							val = Math.abs(val);
						}
						String min = String.valueOf(val/60);
						if ((val%60) < 10)
							sec = "0"+val%60;
						else
							sec = String.valueOf(val%60);
						min = (bNeg ? "-" : "")+min+":"+sec;
						return min;
					}
					index+= (((CycleSegment)seg).getNumSegs()+1);
				}
				else
				{
					System.out.println("Not in a cycle segment");
				}
			}	
			System.out.println("Bad stage num");
			return "";
		}


		/**
		 * IReportSectionDM Methods
		 */
		public String getSectionName()
		{	
			return CTCCONDITIONS;
		}
		public boolean sectionContainsData()
		{
			// The section counts as empty when there is no method or it has no stages.
			if ((editMethod != null) && (editMethod.getNumCycleSets() > 0)) //Look to see of the is anything in the stage and atleast one stage item exists
				return true;
			else
				return false;
		}

		public int getSectionColumnCount()
		{
			// Matches the ten CCOL_ indices 0 to 9 used by the header, alignment, width and cell
			// switches.
			return 10;
		}
		public int getSectionRowCount()
		{
			// One row per stage header plus one per step, so stages of 2 and 3 steps give 2+1 +
			// 3+1 = 7 rows; getStage and getStep must count rows in this same order.
			int ct = 0;
			for(int idx=0; idx< getNumOfStages(); idx++)
			{
				for(int jdx=0; jdx< getNumofSteps(idx); jdx++)
					ct++;
				ct++;
			}
			return ct;
		}
		public int getSectionColumnHeaderAlignment(int columnIndex)
		{
			// Only the Stage column header is left aligned; every other header, including unknown
			// indices, is right aligned.
			int rc = ALIGN_LEFT;
			switch(columnIndex)
			{
				case CCOL_STAGE:
					rc = ALIGN_LEFT;
					break;
				default:
					rc = ALIGN_RIGHT;
					break;
			}
			return rc;			
		}
		public int getSectionComponentCount()
		{
			// There are no embedded components, and the component accessors below give fixed
			// answers regardless of ci.
			return 0;
		}
		public String getSectionComponentName(int ci)
		{
			return CTCCONDITIONS;
		}
		public Component getSectionComponent(int ci)
		{
			return null;
		}
		public int getSectionComponentAlignment(int ci)
		{
			return ALIGN_CENTER;
		}
		
		public boolean getSelection()
		{	
			return mbIsSelected;
		}
		
		public void setSelection(boolean b)
		{	
			 mbIsSelected = b;
		}

		public String getSectionColumnHeader(int ci)
		{	
			// The Step column and unknown indices yield an empty header.
			String rc = "";
			switch (ci)
			{
	 	 	 case CCOL_STAGE:
	 	 	 	rc = CTSTAGE;
	 	 	 	break;
	 	 	 case CCOL_STEP:
	 	 	 	rc="";
	 	 	 	break;
	 	 	 case CCOL_TIME:
	 	 	 	rc=CTIME;
	 	 	 	break;
	  	 	 case CCOL_TEMP:
	 	 	 	rc=CTEMP;
	 	 	 	break;
	 	 	 case CCOL_CYCLES:
	 	 	 	rc = CCYCLES;
	 	 	 	break;
	 	 	 case CCOL_AITIME:
	 	 	 	rc = CAITIME;
	 	 	 	break;
	 	 	 case CCOL_AITEMP:
	 	 	 	rc = CAITEMP;
	 	 	 	break;
	 	 	 case CCOL_RAMP:
	 	 	 	rc  = CRAMP;
	 	 	 	break;
	 	 	 case CCOL_DCRAMP:
	 	 	 	rc = CDCRAMP;
	 	 	 	break;
	 	 	 case CCOL_DCSTEP:
	 	 	 	rc = CDCSTEP;
	 	 	 	break;
			}
			return rc;
		}
		public int getSectionColumnAlignment(int columnIndex)
		{	
			// Labels go left, numbers right, and the two data collection X marks are centred;
			// indices outside 0 to 9 fall back to left.
			int rc = ALIGN_LEFT;
			switch (columnIndex)
			{
	 	 	 case CCOL_STAGE:
	 	 	 case CCOL_STEP:
	 	 	 	rc = ALIGN_LEFT;
	 	 	 	break;
	 	 	 case CCOL_TIME:
	 	 	 case CCOL_TEMP:
	 	 	 case CCOL_CYCLES:
	 	 	 case CCOL_AITIME:
	 	 	 case CCOL_AITEMP:
	 	 	 case CCOL_RAMP:
	 	 	 	rc = ALIGN_RIGHT;
	 	 	 	break;
	 	 	 case CCOL_DCRAMP:
	 	 	 case CCOL_DCSTEP:
	 	 	 	rc = ALIGN_CENTER;
	 	 	 	break;
			}
			return rc;
		}
		public int getSectionColumnWidth(int columnIndex)
		{
			// Fixed widths per column; indices outside 0 to 9 get 0.
			int rc = 0;
			switch(columnIndex)
			{
				case CCOL_STAGE:
					rc = 55;
					break;
				case CCOL_STEP:
					rc = 50;
					break;
				case CCOL_TIME:
					rc = 46;
					break;
				case CCOL_TEMP:
					rc = 46;
					break;
				case CCOL_CYCLES:
					rc = 55;
					break;
				case CCOL_AITIME:
					rc = 50;
					break;
				case CCOL_AITEMP:
					rc = 50;
					break;
				case CCOL_RAMP:
					rc = 50;
					break;
				case CCOL_DCRAMP:
				case CCOL_DCSTEP:
					rc = 50;
					break;					
			}
			return rc;
		}
		public int getSectionColumnDecimalPointOffset(int columnIndex)
		{
			return 0;
		}
		public Object getSectionCell(int rowIndex, int columnIndex)
		{
			// Each row is either a stage header (step -1) or a step row. Header rows fill only the
			// Stage and Repeats columns, step rows fill the rest, and every other cell stays the
			// empty string. For a first stage of 2 steps, row 0 shows Stage1 and row 2 shows Step2
			// with that step's values.
			String rcString = "";
			int stage = getStage(rowIndex);
			int step = getStep(rowIndex);
			
			switch(columnIndex)
			{
				case CCOL_STAGE:
					if(step == -1)
					{
						rcString = CTSTAGE+(stage+1);
					}
					break;
				case CCOL_STEP:
					if(step != -1)
					{
						rcString = CTSTEP+(step+1);
					}
					break;
				case CCOL_TIME:
					if(step != -1)
					{
						rcString = getStepTime(stage,step);
					}
					break;
				case CCOL_TEMP:
					if(step != -1)
					{
						rcString = getStepTemp(stage,step);
					}
					break;
				case CCOL_CYCLES:
					if(step == -1)
					{
						// Repeats appear only when a stage runs more than once, so a single-pass
						// stage shows a blank.
						if(getNumReps(stage) > 1)
							rcString = String.valueOf(getNumReps(stage));
					}
					break;
				case CCOL_AITIME:
					if(step != -1)
					{
						rcString = getAutoIncTime(stage, step);
					}
					break;
				case CCOL_AITEMP:
					if(step != -1)
					{
						rcString = getAutoIncTemp(stage, step);
					}
					break;
				case CCOL_RAMP:
					if(step != -1)
					{
						rcString = getRampRate(stage, step);
					}
					break;
				case CCOL_DCRAMP:
					if(step != -1)
					{
						rcString = getDC(stage, step, false);
					}
					break;
				case CCOL_DCSTEP:
					if(step != -1)
					{
						rcString = getDC(stage, step, true);
					}
					break;
			}
			return rcString;
		}
		public int getTableType()
		{
			return 2;
		}

		/**
		 * Walks rows in the order getSectionRowCount counts them: each stage's header row, then
		 * its steps. With stages of 2 and 3 steps, rows 0 to 2 map to stage 0 and rows 3 to 6 to
		 * stage 1; rows past the end give -1.
		 */
		private int getStage(int rowIndex)
		{
			int ct = 0;
			for(int idx=0; idx< getNumOfStages(); idx++)
			{
				if(ct++ == rowIndex)
				{
					return idx;
				}
				for(int jdx=0; jdx< getNumofSteps(idx); jdx++)
				{
					if(ct++ == rowIndex)
					{ 
						return idx;
					}
				}
			}
			return -1;
		}
		/**
		 * Same walk as getStage but returns the step index, or -1 for a header row; with stages of
		 * 2 and 3 steps, row 5 gives step 1 and row 3 gives -1.
		 */
		private int getStep(int rowIndex)
		{
			int ct = 0;
			for(int idx=0; idx< getNumOfStages(); idx++)
			{
				if(ct++ == rowIndex)
				{
					return -1;
				}
				for(int jdx=0; jdx< getNumofSteps(idx); jdx++)
				{
					if(ct++ == rowIndex)
					{ 
						return jdx;
					}
				}
			}
			return -1;
		}
		//IReportSectionDM Methods End
	
	
		public Method GetMethod()
		{
			// Returns the edited Method object itself.
			return editMethod;
		}

		public void SetMethod( Method meth)
		{
			// Stores what meth.copyMethod() returns instead of meth itself. No undo edit is posted
			// and no event fires, and unlike setMethodHeaderData this does not call
			// setThermalDM(this).
			editMethod = (Method)meth.copyMethod();
		}
		
		public boolean getInfiniteHoldAllowed()
		{
			return mbInfiniteHoldAllowed ;
		}
		
		public void setInfiniteHoldAllowed(boolean value)
		{
			mbInfiniteHoldAllowed = value ;
		}
		public  boolean hasInfiniteHold()
		{
			boolean rc = false;
			Vector segVector = editMethod.getSegments();
			int size = segVector.size();
			// Needs at least one segment, since lastElement throws NoSuchElementException on an
			// empty vector; an infinite hold counts only when it is on the method's final segment.
			Segment seg = (Segment)segVector.lastElement();
			if(seg instanceof SetpointSegment)
			{
				rc = ((SetpointSegment)seg).getHoldTime() == TC_Const.HOLDFOREVER;
			}
			
			return rc;
		}
		
		// returns the stage whose last hold is the infinite hold
		//
		public int getInfiniteHoldStage(){
			// Counts CycleSegments as they pass, so the result is 1-based: a HOLDFOREVER setpoint
			// in the first stage returns 1. The first such setpoint wins, and 0 means none was
			// found.
			Segment segment = null;
			int stageNum = 0;
			for(int i=0;i<editMethod.getSegments().size();i++){
				segment = (Segment) editMethod.getSegments().elementAt(i);
				if (segment instanceof CycleSegment)
					stageNum++;
				else if  (segment instanceof SetpointSegment){
					if (((SetpointSegment) segment).getHoldTime() == TC_Const.HOLDFOREVER){ //pointing to the last hold
						return stageNum;
					}
				}

			}
			return 0;
		}

		public void setValueforInfiniteHold(int value)
		{
			Vector segVector = editMethod.getSegments();
			int size = segVector.size();
			try
			{
				// Only the final segment is changed, and only while it still holds HOLDFOREVER, so
				// a second call after a replacement does nothing; an empty method is caught and
				// logged.
				Segment seg = (Segment)segVector.lastElement();
				if(seg instanceof SetpointSegment)
				{
					if (((SetpointSegment) seg).getHoldTime() == TC_Const.HOLDFOREVER)
						((SetpointSegment)seg).setHoldTime(value);
				}
				else
					System.out.println("Last segment is NOT a set point");
			}
			catch (NoSuchElementException e)
			{
				System.out.println("No elements, catch exception.");
			}
		}
		
		public ThermalCycleEditorDM()
		{
			super();
			
			setMethodHeaderData("Untitled", "NUser", "No Origin", 50, 0);
			// Owns a private undo stack: the manager is registered as a listener on a new support,
			// so each edit posted through postUndoEffect lands in mUndoManager for undoEffect and
			// redoEffect.
			mUndoManager = new javax.swing.undo.UndoManager();
			mUndoSupport = new SDSUndoableEditSupport();
			mUndoSupport.addUndoableEditListener(mUndoManager);
			
		}

		public ThermalCycleEditorDM(SDSUndoableEditSupport es)
		{
			super();

			setMethodHeaderData("Untitled", "NUser", "No Origin", 50, 0);

			// With a shared support, mUndoManager stays null, so undoEffect and redoEffect need
			// the no-argument constructor; a null es leaves both undo fields unset.
			if(es != null)
			{
				mUndoManager = null;
				mUndoSupport = es;
			}
		}
		
		/**
		 * Adds a setpoint segment to the edited method.
		 * 
		 * @param cycleIndex The cycle in which to add the setpoint - indexed from zero
		 * @param segIndex The segment before which to add the setpoint segment - indexed from zero
		 * @param bRamp Whether to add ramp or not
		 *
		 */
		public void addSetpoint(int cycleIndex, int segIndex, boolean bRamp)
		{
			// 8: add setpoint
			editMethod.modifySegment(cycleIndex, segIndex,  8, 0, !bRamp ? 1 : 0);
			// This path calls Method.modifySegment directly, so unlike the modifySegment overloads
			// here the event fires whatever the call returned.
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}
			
		public void deleteSetpoint(int cycleIndex, int segIndex)
		{
			// 10: delete setpoint
			modifySegment( cycleIndex,  segIndex, 10);
			// The modifySegment overload already fires METHOD_MODIFIED when it returns 0, so a
			// successful delete notifies listeners twice and a failed one once.
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}

		public void deleteSetpointasPartofGroup(int cycleIndex, int segIndex)
		{
			// Goes straight to Method with the last flag true, where the modifySegment overloads
			// pass false, and fires whatever the result.
			editMethod.modifySegment(cycleIndex, segIndex, 10, 0, 0, true);
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}
		
		public void addCycle(int cycleIndex, int  segIndex, boolean bIsHold)
		{
			// addCycle, addDissociationCycle and addHold each delegate to Method and fire
			// METHOD_MODIFIED, with no undo edit posted from here.
			editMethod.addCycle( cycleIndex,  segIndex,  bIsHold);
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}

		public void addDissociationCycle()
		{
			
			editMethod.addDissociationCycle();
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}
		
		public void addHold(int cycleIndex, int  segIndex, boolean bIsHold)
		{
			editMethod.addHold(cycleIndex,segIndex, bIsHold);
		    fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
		}

		public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newVal, int currentPanelIndex)
		{
			// Overload chain: the 3-argument form defaults newVal and the panel index to 0, the
			// 4-argument form defaults the panel index, this one defaults vm to null, and all end
			// in the 6-argument form.
			return modifySegment(currentCycleIndex, currentSegIndex, whatToDo, newVal, currentPanelIndex, null);
		}

		public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newVal, int currentPanelIndex, Vector vm)
		{
			int rc = 0;
			// Listeners hear only about calls that returned 0; any other code is passed back for
			// the caller to handle.
			rc=  editMethod.modifySegment(currentCycleIndex, currentSegIndex, whatToDo, newVal, currentPanelIndex, false, vm);

			// 0 means no error
			if(rc == 0)
				fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
			
			return rc;
		}

		public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo)
		{
			return modifySegment(currentCycleIndex, currentSegIndex, whatToDo, 0, 0);
		}
			
		public Segment getSegment(int currentCycleIndex, int currentSegIndex)
		{
			 return editMethod.getSegment(currentCycleIndex, currentSegIndex);
		}

		public CycleSegment getCycleSegment(int currentCycleIndex)
		{
			 return editMethod.getCycleSegment(currentCycleIndex);
		}


		/**
		 * Starts true, so a new model reports ramp rates with emulation limits until it is set
		 * otherwise.
		 */
		private boolean mbIn9600EmulationMode = true;
		/////////////////////////////////
		//9600  EMULATION MODE functions
		////////////////////////////////
		public void set9600EmulationMode(boolean val)
		{
			// The begin and end calls bracket the posted edit into one update; the event fires
			// before the edit is posted.
			postBeginEffect();
			boolean oldVal = mbIn9600EmulationMode;
			mbIn9600EmulationMode = val;
			fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
			// The edit records the new value and the old value, and the old value is the mode
			// held before this call.
			Thermal9600EmulationEdit edit = new Thermal9600EmulationEdit(this, val, oldVal);
			postUndoEffect(edit);
			postEndEffect();
		}
		
		public void set9600EmulationModeSilent(boolean val)
		{
		 	// Changes the flag with no event and no undo edit, so nothing is added to the history
		 	// and listeners are not told.
		 	mbIn9600EmulationMode = val;
		}


		public boolean isIn9600EmulationMode()
		{
	     	return mbIn9600EmulationMode;
		}


		public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newval)
		{
			return modifySegment(currentCycleIndex, currentSegIndex, whatToDo, newval, 0);
		}

		//MAX REPS in PCR Stage  
		public int getRepsFromPCRStage()
		{
		 	   // Scans every segment, not just one stage, and returns the largest repeat count
		 	   // among CycleSegments; the result is at least 1 even when there are none.
		 	   Enumeration e = editMethod.getSegments().elements();
		   	   int maxReps = 1;
		   	   while ( e.hasMoreElements() ) 
		   	   {
		   	   	 	Segment ss = (Segment)e.nextElement();
		     	 	if( ss instanceof CycleSegment )
		      		{
		    	  		if(maxReps <((CycleSegment)ss).getNumReps())
		    	    		maxReps = ((CycleSegment)ss).getNumReps();
		      		}
		   	   }
		 	   return maxReps;	
		}
		

		private javax.swing.undo.UndoManager mUndoManager;
		
		public void undoEffect()
		{
			// Works only with the manager from the no-argument constructor; listeners get
			// UNDO_REDO_CHANGE rather than METHOD_MODIFIED.
			mUndoManager.undo();
			fireThermalCycleDMEvent(ThermalCycleDMEvent.UNDO_REDO_CHANGE);
		}
		
		public void redoEffect()
		{	
			mUndoManager.redo();
			fireThermalCycleDMEvent(ThermalCycleDMEvent.UNDO_REDO_CHANGE);
		}

		public void postBeginEffect()
		{
			// postBeginEffect and postEndEffect must be called in pairs around a group of
			// postUndoEffect calls, as set9600EmulationMode does.
			mUndoSupport.beginUpdate();
		}

		public void postUndoEffect(javax.swing.undo.UndoableEdit edit)
		{
			mUndoSupport.postEdit(edit);
		}
		public void postEndEffect()
		{
			
			mUndoSupport.endUpdate();
		}


		// wrapper methods that point to editMethod data methods   
		public final int getNumCycleSets(){ return editMethod.getNumCycleSets();
		 }
		      
		public final Vector getSegments() { return editMethod.getSegments();}
		 
		      
		public final int getNumRepsForThisSegNum(int segNum){return editMethod.getNumRepsForThisSegNum(segNum);}

		public final int getNumRepsForThisCycleIndex(int segNum){return editMethod.getNumRepsForThisCycleIndex(segNum);}
	      
		public final int checkAutoX( int type, int numReps, int SegNum){return editMethod.checkAutoX( type,  numReps, SegNum);}
		      
		public final int getRampSpeed(){ return editMethod.getRampSpeed();}
		
		public final int  getReactionVol() { return editMethod.getReactionVol();}
			
		// returns true if given Cycle SegNum is valid
		public final boolean ValidIndex(int step, int stage, int rep){ return editMethod.ValidIndex(step,stage,rep);}
	

		public void setNumReps(int segNum, int  val)
		{
			// Nothing is recorded when the value is unchanged; otherwise the edit, holding the new
			// and old counts, is posted before the method changes, and listeners are told
			// afterwards.
			if(editMethod.getNumReps(segNum) != val)
			{
				// 14: repeats edit
				UndoableEdit edit = new ThermalProtocolEdit(this, val, editMethod.getNumReps(segNum), segNum, 14);
				postUndoEffect(edit);
				editMethod.setNumReps(segNum, val);
			
				fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
			}
		
		}

		
		public void setRampSpeed(int rs)
		{
			// Unlike the other setters, this posts no undo edit and fires no event.
			editMethod.setRampSpeed(rs);
		}
		
		
		public void setReactionVol(int vol)
		{
			// An unchanged volume posts nothing; the assignment after the if runs either way, so
			// the method always ends up holding vol.
			if (vol != editMethod.getReactionVol()){
				// 13: reaction volume edit
				UndoableEdit edit = new ThermalProtocolEdit(this, vol, editMethod.getReactionVol(), 13);
				postUndoEffect(edit);
				editMethod.setReactionVol(vol);
				fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
			}
			editMethod.setReactionVol(vol);
		}

			
		/**
		 * Only stored and returned; nothing here enforces it.
		 */
		private boolean mbVolumeIsUserEditable = true;
		
		public boolean isVolumeUserEditable()
		{
			return mbVolumeIsUserEditable;
		}
		
		public void setVolumeUserEditable(boolean flag)
		{
			mbVolumeIsUserEditable = flag;
		}

		// listeners for data model events
		protected javax.swing.event.EventListenerList mListenerList = new javax.swing.event.EventListenerList();
		
		/**
		 * Listener Util methods
		 */
		public void addThermalCycleEventListener( IThermalCycleDMEvntLstnr listener )
		{
			mListenerList.add( IThermalCycleDMEvntLstnr.class, listener );
		}
		public void removeThermalCycleEventListener( IThermalCycleDMEvntLstnr listener )
		{
			mListenerList.remove( IThermalCycleDMEvntLstnr.class, listener );
		}
		
		
		/* Event Send Methods */
		/* Support Methods*/
		public void fireThermalCycleDMEvent(int eventType)
		{
			// EventListenerList stores class and listener in alternating slots, so the loop steps
			// by two from the last pair and calls only listeners registered under
			// IThermalCycleDMEvntLstnr; one event object is built per fire and shared by all of
			// them.
			Object[] listeners = mListenerList.getListenerList();
			ThermalCycleDMEvent event = new ThermalCycleDMEvent(this, eventType);
			// Process the listeners last to first, notifying
			// those that are interested in this event.
			for ( int i = listeners.length-2; i>=0; i-=2)
			{
				if ( listeners[i] == IThermalCycleDMEvntLstnr.class )
				{
					((IThermalCycleDMEvntLstnr)listeners[i+1]).handleThermalCycleDMEvent( event );
				}
			}
 		}
		
	public int getHeaderLineCount()
	{
		// This section has no header lines.
		return 0;
	}
	
	public String getHeaderLine(int i)
	{
		return "";
	}
	
	public boolean canAddDissociationCycle()
	{
		// Only a flag for callers; addDissociationCycle does not check it.
		return bDissCycle;
	}
	
	public void setAddDissociationCycle(boolean b)
	{
		bDissCycle = b;
	}

	
	private boolean bDissCycle = true;

	/**
	 * Alignment codes returned by the column and component alignment methods; none of them here
	 * returns ALIGN_NUMERIC.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_NUMERIC = 3;
	
	}
