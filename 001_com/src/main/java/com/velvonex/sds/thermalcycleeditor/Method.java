package com.velvonex.sds.thermalcycleeditor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

/**
 * A thermal cycling method: header fields plus one flat segment list. For each of numCycleSets
 * cycle sets, segments holds a CycleSegment followed by exactly getNumSegs() member segments
 * (setpoints and pauses). Every walk over the list below depends on this layout, and numCycleSets
 * must equal the number of CycleSegments. The type codes used here are 2 for cycle, 3 for setpoint
 * and 4 for pause. Temperatures are in tenths of a degree Celsius and hold times in seconds. A
 * hold time of 5940 marks an infinite hold, which may only be the last segment of the list.
 */
public class Method implements Serializable {
	private int numCycleSets;
	private String name;
	private String userName;
	private DateTime dateStored = new DateTime();
	private DateTime dateLastRun = new DateTime();
	private int blockType;
	private int reactionVol;
	private int rampSpeed;
	private int tubeType;
	private Vector segments;
	// Undo/redo stuff
	private ThermalCycleEditorDM mModel;
	/**
	 * Set to LOCAL_ORIGIN_LABEL by loadMethodFromFile. The binary load leaves it unchanged.
	 */
	private String origin;
	static final String LOCAL_ORIGIN_LABEL = "Local";

	// These strings are used as keynames in methods/protocols stored in files
	static final String keyNUMCYCLESETS = "NumCycleSets";
	static final String keyMETHODNAME = "MethodName";
	static final String keyUSERNAME = "UserName";
	static final String keyDATESTORED = "DateStored";
	static final String keyDATELASTRUN = "DateLastRun";
	static final String keyBLOCKTYPE = "BlockType";
	static final String keyREACTIONVOL = "ReactionVol";
	static final String keyRAMPSPEED = "RampSpeed";
	static final String keyTUBETYPE = "TubeType";
	static final String keySEGMENTTYPE = "SegmentType";
	static final String keyCycleNUMREPS = "NumReps";
	static final String keyCycleNUMSEGS = "NumSegs";
	static final String keySetpointTIME = "Time";
	static final String keySetpointTEMP = "Temp";
	static final String keySetpointTIMEEXT = "TimeExt";
	static final String keySetpointTEMPEXT = "TempExt";
	static final String keySetpointRAMPRATE = "RampRate";
	static final String keyPauseTIME = "Time";
	static final String keyPauseSTARTCYCLE = "StartCycle";
	static final String keyPauseINTERVAL = "PauseInterval";
	static final String keyPauseBEEPCONTROL = "BeepControl";
	static final String keyDataOnHold = "DataCollectOnHold";
	static final String keyDataOnRamp = "DataCollectOnRamp";
	static final String segmentTypeCYCLE = "CYCLE";
	static final String segmentTypeSETPOINT = "SETPOINT";
	static final String segmentTypePAUSE = "PAUSE";
	/**
	 * The binary format always has 54 ten-byte segment slots followed by 54 flag pairs. Editing
	 * refuses to grow past TOTALSEGMENTS - 2, i.e. 52 segments in use.
	 */
	static final int TOTALSEGMENTS = 54;

	class BufferedMethodReader extends BufferedReader {
		// ===================================================
		// Method.BufferedMethodReader.get
		// ===================================================
		// Purpose: Takes a key, and returns its value, from a file
		// Notes
		//  1) There must be a space between the key and the value
		//  2) All tokens after the key are returned, joined by single spaces
		//     (eg, "this is a test" would return "this is a test")
		// ===================================================
		private String get (String key) {
			// Scans forward from the reader's current position and consumes every line up to and
			// including the match. Keys must therefore be requested in the order the file holds
			// them, and a missing key consumes the rest of the file and returns "". Matching is by
			// prefix, so "Time" also matches a "TimeExt" line. This only works because each
			// shorter key is read before its longer partner, which is also the order
			// writeMethodToFile writes them. Runs of spaces inside a value collapse to one, e.g.
			// "MethodName   my   run" gives "my run".
			String value = "";
			try {
				boolean done = false;
				while (!done) {
					String line = readLine();
					if (line != null) {
						if (line.startsWith(key)) {
							StringTokenizer st = new StringTokenizer(line);
							st.nextToken(); // discard the key
							if (st.hasMoreTokens()) value = st.nextToken();
							while (st.hasMoreTokens())
								value += (" "+st.nextToken());
							done = true;
						} // if the line starts with this key
					} // if we haven't reached the EOF yet
					else done = true;		// reached EOF
				} // while not done
			} // try
			catch (IOException x) {
				ErrorLog.write("Error parsing file for key "+key);
			}
			return value;
		} // get()

		// Constructor
		public BufferedMethodReader(Reader r) { super(r); } // BufferedMethodReader
	} // BufferedMethodReader

	// ===================================================
	// Method.Default Constructor
	// ===================================================
	public Method() {

		// segments stays null and numCycleSets 0 until a load, setSegments, addCycle or addHold
		// provides a list.
		setName("<<no name>>");
		mModel = null;

	} // Default Constructor

	// ===================================================
	// Method.getName
	// ===================================================
	public final String getName() {
		return name;
	} // Method getName

	// ===================================================
	// Method.setName
	// ===================================================
	public final void setName(String newName) {
		this.name = newName;
	} // Method setName

	// ===================================================
	// Method.getNumCycleSets
	// ===================================================
	public final int getNumCycleSets() {
		return numCycleSets;
	} // Method getNumCycleSets

	// ===================================================
	// Method.setNumCycleSets
	// ===================================================
	public final void setNumCycleSets(int newValue) {
		this.numCycleSets = newValue;
	} // Method setNumCycleSets
	// ===================================================
	// Method.getUserName
	// ===================================================
	public final String getUserName() {
		return userName;
	} // Method getUserName

	// ===================================================
	// Method.setUserName
	// ===================================================
	public final void setUserName(String newValue) {
		this.userName = newValue;
	} // Method setUserName

	// ===================================================
	// Method.getOrigin
	// ===================================================
	public final String getOrigin() {
		return origin;
	} // Method getOrigin

	// ===================================================
	// Method.setOrigin
	// ===================================================
	public final void setOrigin(String newValue) {
		this.origin = newValue;
	} // Method setOrigin

	// ===================================================
	// Method.getSegments
	// ===================================================
	public final Vector getSegments() {
		// Returns the live list. Changes made through it must keep the layout and numCycleSets in
		// step.
		return segments;
	} // Method getSegments

	// ===================================================
	// Method.setSegments
	// ===================================================
	public final void setSegments(Vector newValue) {
		this.segments = newValue;
	} // Method setSegments

	// ===================================================
	// Method.getBlockType
	// ===================================================
	public final int getBlockType() {
		return blockType;
	} // Method getBlockType

	// ===================================================
	// Method.setBlockType
	// ===================================================
	public final void setBlockType(int newValue) {
		this.blockType = newValue;
	} // Method setBlockType

	// ===================================================
	// Method.getReactionVol
	// ===================================================
	public final int getReactionVol() {
		return reactionVol;
	} // Method getReactionVol

	// ===================================================
	// Method.setReactionVol
	// ===================================================
	public final void setReactionVol(int newValue) {
		this.reactionVol = newValue;
	} // Method setReactionVol

	// ===================================================
	// Method.getRampSpeed
	// ===================================================
	public final int getRampSpeed() {
		return rampSpeed;
	} // Method getRampSpeed

	// ===================================================
	// Method.setRampSpeed
	// ===================================================
	public final void setRampSpeed(int newValue) {
		this.rampSpeed = newValue;
	} // Method setRampSpeed

	// ===================================================
	// Method.getTubeType
	// ===================================================
	public final int getTubeType() {
		return tubeType;
	} // Method getTubeType

	// ===================================================
	// Method.setTubeType
	// ===================================================
	public final void setTubeType(int newValue) {
		this.tubeType = newValue;
	} // Method setTubeType

	public DateTime getDateStored()      { return dateStored;                    }
	public String   getDateStoredString(){ return dateStored.getDateTimeString();}
	public void setDateStored(int year, int month, int day, int hour, int minute, int ampm){
		dateStored.setDateTime(year, month, day, hour, minute, ampm);
	}
	public void setDateStored(String date)      { dateStored.setDateTime( date );        }

	public DateTime getDateLastRun()     { return dateLastRun;                   }
	public String   getDateLastRunString(){ return dateLastRun.getDateTimeString();}
	public void setDateLastRun(int year, int month, int day, int hour, int minute, int ampm){
		dateLastRun.setDateTime(year, month, day, hour, minute, ampm);
	}
	public void setDateLastRun(String date) { dateLastRun.setDateTime(date); }

	// ===================================================
	// Method.ThermalDM
	// ===================================================
	// Purpose: Passes the internal instance of the data model to the method class
	// ===================================================
	public void setThermalDM(ThermalCycleEditorDM dm) {    mModel = dm; }

	// ===================================================
	// Method.loadMethodFrom7900
	// ===================================================
	// Purpose: Loads Method from the RT-PCR binary format
	// ===================================================
	public synchronized boolean loadMethodFromBinary(DataInputStream buf){

		// Header read in order: cycle-set count (1), name (17), user name (7), stored date (6 + 3
		// pad), last-run date (6 + 3 pad), reaction volume (1), block type (2), ramp speed (1),
		// tube type (1). That is 48 bytes before the segment slots. readByte and readShort are
		// signed, so a stored byte of 200 reads as -56.
		byte[] xbuf = new byte[17];
		int counter = 0;

		try {

			setNumCycleSets( buf.readByte() );

			buf.read(xbuf, 0, 17);
			setName( TC_Util.filterMethodName(xbuf) );

			buf.read(xbuf, 0, 7);
			String rawUserName = new String(xbuf);
			// The user name ends at the first zero byte. The save always writes a zero as its
			// seventh byte.
			setUserName( rawUserName.substring(0, rawUserName.indexOf(0)));

			int year = buf.readByte();
			int month = buf.readByte();
			int day = buf.readByte();
			int ampm = buf.readByte();
			int hour = buf.readByte();
			int minute = buf.readByte();
	  
			setDateStored(year, month, day, hour, minute, ampm);
	  
			buf.skipBytes(3);

			year = buf.readByte();
			month = buf.readByte();
			day = buf.readByte();
			ampm = buf.readByte();
			hour = buf.readByte();
			minute = buf.readByte();
	  
			setDateLastRun( year, month, day, hour, minute, ampm);
	  
			buf.skipBytes(3);

			setReactionVol( buf.readByte() );
			setBlockType( buf.readShort() );
			setRampSpeed( buf.readByte() );
			setTubeType(  buf.readByte() );

			// The field keeps its old list until setSegments at the end, while the header fields
			// above are already overwritten. A load that returns false leaves that mix.
			Vector segments = new Vector();
			for(int i = 0; i < getNumCycleSets(); i++) { // Iterates through number of cycle sets
			
				if( buf.readByte() != 2 /* SET_CYCLE */) {
					// first object in the set must be a cycle segment
						ErrorLog.write("Obj7900.loadMethodFrom7900(): Cycle set error in " + getName());
						return false;
				}

				CycleSegment Csegment = new CycleSegment();
				// Counts every segment created, cycle segments included, in the order added. It
				// therefore indexes both the list and the flag pairs read below. E.g. 3 sets of 2
				// setpoints give counter 9, and (54 - 9) × 10 = 450 slot bytes are skipped.
				counter++;

				// Pad byte, written as 0 by saveMethodToBinary.
				buf.readByte();
				Csegment.setNumReps( buf.readByte() );
				int numSegs = buf.readByte();
				Csegment.setNumSegs( numSegs );
				// There are 6 more empty bytes of overhead for the Cycle
				// segments in the 7900 method format, so ignore them...
				buf.skipBytes(6);

				segments.addElement(Csegment);

				for(int j = 0; j < numSegs; j++) { // Iterates through segments in the cycle set

					byte segType = buf.readByte();
					int padbyte =  buf.readByte();
					// A setpoint slot is 10 bytes: type, pad, hold time (2), temperature (2),
					// AutoX time (2), AutoX temperature (1), ramp rate (1).
					if(segType == 3 /* SET_SETPOINT */){
						SetpointSegment SPsegment = new SetpointSegment();
						SPsegment.setHoldTime(        buf.readShort() );
						SPsegment.setTemperature(     buf.readShort() );
						SPsegment.setAutoXTime(       buf.readShort() );
						SPsegment.setAutoXTemp(       buf.readByte()  );
						int rampRate = buf.readByte();
						// In 9600 emulation mode, a nonzero pad byte carries the real ramp rate.
						// The save moves it there when it writes 50 or 100 into the ramp byte.
						// E.g. pad 80 with ramp byte 50 loads as ramp rate 80. Outside that mode,
						// or with pad 0, the ramp byte is used. mModel must be set before loading
						// any setpoint with a nonzero pad byte.
						if(padbyte > 0 && mModel.isIn9600EmulationMode()) {//This method came from 9600 edited in 7000 series
							SPsegment.setRampRate( padbyte );
						}
						else{
							SPsegment.setRampRate( rampRate );
						}
						segments.addElement(SPsegment);
						counter++;
					}
					else if(segType == 4 /* SET_PAUSE */){
						// A pause slot is type, pad, pause time (2), start cycle, interval and
						// beep, then 3 empty bytes to make 10.
						PauseSegment Psegment = new PauseSegment();
						Psegment.setPauseTime(    buf.readShort());
						Psegment.setStartCycle(   buf.readByte()    );
						Psegment.setInterval(     buf.readByte()    );
						Psegment.setBeep(         buf.readByte()    );
						// There are 3 more empty bytes of overhead for the Pause
						// segments in the 7900 method format, so ignore them...
						buf.skipBytes(3);
					
						segments.addElement(Psegment);
						Csegment.setContainsAPause(true);
						counter++;
					}
					else {
						ErrorLog.write("Obj7900.loadMethodFrom7900(): bad segment type " + segType);
						return false;
					}
				} // for(int j = 0; j < numSegs; j++ ...
			} // for(int i = 0; i < getNumCycleSets(); i++...

			// Skip the unused segment slots
			buf.skipBytes( (54-counter)*10 );

			// Read the ramp/hold collection flags for each segment
			for(int i = 0; i < counter; i++){
				// One byte pair per segment in list order, cycle segments included. When a flag
				// byte is not 1, the mask keeps only the other flag's bit: bit 1 is ramp
				// collection and bit 2 is hold collection. E.g. bytes 1,0 leave ramp on and hold
				// off.
				Segment seg = (Segment)segments.elementAt(i);
				if (buf.readByte() == 1)
					seg.setCollectonRamp();
				else seg.setCollect(seg.getCollect() & 2);
				if (buf.readByte() == 1) 
					seg.setCollectonHold();
				else seg.setCollect(seg.getCollect() & 1);
			}
			segments.trimToSize();
			setSegments(segments);

		} // try
		catch (IOException x){
			ErrorLog.write("Method.loadMethodFrom7900(): " + x);
			return false;
		} // catch
		return true;
	} // Method loadMethodFrom7900()

	// ===================================================
	// Method.saveMethodToBinary
	// ===================================================
	// Purpose: Saves Method to the RT-PCR binary format
	// ===================================================
	public synchronized boolean saveMethodToBinary(DataOutputStream buf){

		int counter = 0;

		int i;
		String tempLabel;
		int tempLabelLength;
		final int cMethodNameRecSize = 17;
		final int cUserNameRecSize = 7;
		final int cSegPadSize = 10;

		// Recomputes the emulation flags from current temperatures and repeat counts before they
		// choose the ramp bytes below.
		if (mModel != null && mModel.isIn9600EmulationMode()){
			checkMethodfor9600EmulationCandidates();
		}

		// All zeros. Used only as a source of 3 and 6 padding bytes.
		byte[] xbuf = new byte[TOTALSEGMENTS]; // For filling empty spaces

		try {
			// Writes the layout loadMethodFromBinary reads: the 48-byte header, 54 ten-byte slots,
			// then 54 flag pairs, 696 bytes in all.
			buf.writeByte( getNumCycleSets() );
			// Write name of method

			tempLabel = getName();
			tempLabelLength = tempLabel.length();
			if (tempLabelLength >= cMethodNameRecSize)
				ErrorLog.write("The method name exceeds the maximum character length.  It will be truncated.");
			// Writes at most 16 characters and then a zero, so the field is always
			// zero-terminated. E.g. a 20-character name keeps its first 16. The log fires from 17
			// characters up. writeByte keeps only the low 8 bits of each char.
			for (i = 0; i < cMethodNameRecSize-1; i++)
				buf.writeByte( (i >= tempLabel.length()? 0 : (int)tempLabel.charAt(i)) );
			buf.writeByte(0); // null for truncated method name

			tempLabel = getUserName();
			tempLabelLength = tempLabel.length();
			if (tempLabelLength >= cUserNameRecSize)
				ErrorLog.write("The method name exceeds the maximum character length.  It will be truncated.");
			// At most 6 characters of the user name, then a zero.
			for (i = 0; i < cUserNameRecSize-1; i++)
				buf.writeByte( (i >= tempLabel.length()? 0 : (int)tempLabel.charAt(i)) );
			buf.writeByte(0); // null for truncated user name

			buf.writeByte( dateStored.getYear());
			buf.writeByte( dateStored.getMonth());
			buf.writeByte( dateStored.getDay());
			buf.writeByte( 2 /* dateStored.getAMPM() */); // always put 2 (unsupported ampm)
			buf.writeByte( dateStored.getHour());
			buf.writeByte( dateStored.getMinute());
			buf.write( xbuf, 0, 3);

			buf.writeByte( dateLastRun.getYear());
			buf.writeByte( dateLastRun.getMonth());
			buf.writeByte( dateLastRun.getDay());
			buf.writeByte( 2 /* dateLastRun.getAMPM() */); // always put 2 (unsupported ampm)
			buf.writeByte( dateLastRun.getHour());
			buf.writeByte( dateLastRun.getMinute());
			buf.write( xbuf, 0, 3);

			buf.writeByte( getReactionVol());
			buf.writeShort( getBlockType());
			buf.writeByte( getRampSpeed());
			buf.writeByte( getTubeType());

			// Each branch writes exactly 10 bytes, so the flag block keeps its fixed offset.
			for(i = 0; i < segments.size(); i++) {
				Segment segment = (Segment)segments.elementAt(i);
				if(segment instanceof CycleSegment){
					buf.writeByte( (byte)2);
					CycleSegment Csegment = ((CycleSegment)segment);
					buf.writeByte(0); // extra byte for cycles
					buf.writeByte( Csegment.getNumReps());
					buf.writeByte( Csegment.getNumSegs());
					// Cycle segs are followed by 6 empty bytes in the 7900 format...
					buf.write( xbuf, 0, 6);
				} // cycle
				else if(segment instanceof SetpointSegment){
					buf.writeByte( (byte)3);
					SetpointSegment SPsegment = (SetpointSegment)segment;
					// The && order means mModel is only asked about the mode once a setpoint
					// carries a flag, and for the 50 flag only when its ramp rate exceeds 50.
					boolean b9600Emulate50  = SPsegment.isAffectedby9600Emulation50()  && SPsegment.getRampRate() > 50 &&
																			mModel.isIn9600EmulationMode();
					boolean b9600Emulate100 = SPsegment.isAffectedby9600Emulation100() && mModel.isIn9600EmulationMode();
					// Flagged setpoints keep their real ramp rate in the pad byte and put 50 or
					// 100 in the ramp byte, and loading in emulation mode reverses this. The 50
					// flag only counts when the rate is above 50. E.g. rate 80 is written as pad
					// 80 and ramp 50, while rate 40 is written unchanged with pad 0. The 100 flag
					// always counts.
					if (b9600Emulate50 || b9600Emulate100){
						// If we have to emulate a 9600 for extended cycles, we
						// have to shift the ramp rate byte to the first available
						// byte ....
						buf.writeByte( SPsegment.getRampRate());

					}
					else {
						// If we are running in 9600 emulation mode, and the
						// emulation flags are not set, we don't want to send
						// any extraneous bytes which may have been garbage
						// from a 9600 protocol ...
						buf.writeByte( 0 ); //padbyte for setpoints
					}
					buf.writeShort( SPsegment.getHoldTime());
					buf.writeShort( SPsegment.getTemperature());
					buf.writeShort( SPsegment.getAutoXTime());
					buf.writeByte( SPsegment.getAutoXTemp());
					if (b9600Emulate50)
						buf.writeByte (50);
					else if (b9600Emulate100)
						buf.writeByte (100);
					else
						buf.writeByte( SPsegment.getRampRate());
				} // setpoint
				else if(segment instanceof PauseSegment){
					buf.writeByte( (byte)4);
					PauseSegment Psegment = (PauseSegment)segment;
					buf.writeByte( 0 ); //padbyte for pauses
					buf.writeShort( Psegment.getPauseTime());
					buf.writeByte( Psegment.getStartCycle());
					buf.writeByte( Psegment.getInterval());
					buf.writeByte( Psegment.getBeep());
					buf.write( xbuf, 0, 3);
				} // pause
				else {
					ErrorLog.write("Not a valid segment type.");
					return(false);
				} // Don't recognize segment
			} // for segment

			// Fill empty segment slots with 0's
			for(i = segments.size(); i < TOTALSEGMENTS; i++)
				for(int j = 0; j < cSegPadSize; j++)
					buf.writeByte( 0 );

			// Write collection flags... 1 = yes, 0 = no
			for (int idx = 0; idx < segments.size(); idx++) {
				// Only setpoints carry collection flags. Cycle and pause slots always get 0,0.
				Segment seg = (Segment) segments.elementAt(idx);
				if (seg instanceof SetpointSegment) {
					buf.writeByte( seg.getCollectionRamp() == false ? 0 : 1);
					buf.writeByte( seg.getCollectionHold() == false ? 0 : 1);
				}
				else {
					buf.writeByte( 0 );
					buf.writeByte( 0 );
				}
			}

			// Pad out the unused collection flags
			for(i = segments.size(); i < TOTALSEGMENTS; i++) {
				buf.writeByte( 0 );
				buf.writeByte( 0 );
			}
		} // try
		catch (IOException x){
			ErrorLog.write("Method.loadMethodFrom7900(): " + x);
			return false;
		} // catch
		return true;
	} // Method saveMethodTo7900()

	// ===================================================
	// Method.loadMethodFromFile
	// ===================================================
	// Purpose: Load Method from a File
	// ===================================================
	public synchronized boolean loadMethodFromFile(File theFile){
		// Caller is responsible for getting filename
		BufferedMethodReader reader = null;
		try{
			// Keys are requested in the order writeMethodToFile writes them (see get). The
			// DataCollectOnRamp/Hold lines are skipped over, so collection settings are not
			// restored from text files.
			reader = new BufferedMethodReader(
				new FileReader(theFile));

			boolean validMethodFile = true; 			// for now, anyway
			if (validMethodFile) {
				String value = reader.get(Method.keyNUMCYCLESETS);
				setNumCycleSets( Integer.parseInt(value) );
				value = reader.get(Method.keyMETHODNAME);
				setName( value );
				value = reader.get(Method.keyUSERNAME);
				setUserName( value );
				value = reader.get(Method.keyDATESTORED);
				setDateStored(value);
				value = reader.get(Method.keyDATELASTRUN);
				setDateLastRun(value);
				setOrigin(Method.LOCAL_ORIGIN_LABEL); // since we are loading from a file
				value = reader.get(Method.keyREACTIONVOL);
				setReactionVol( Integer.parseInt(value) );
				value = reader.get(Method.keyBLOCKTYPE);
				setBlockType( Integer.parseInt(value) );
				value = reader.get(Method.keyRAMPSPEED);
				setRampSpeed( Integer.parseInt(value) );
				value = reader.get(Method.keyTUBETYPE);
				setTubeType( Integer.parseInt(value) );

				Vector segments = new Vector();

				for(int i = 0; i < getNumCycleSets(); i++) { // Iterates through number of cycle sets

					value = reader.get(Method.keySEGMENTTYPE);
					if(!value.equals(Method.segmentTypeCYCLE)) {
						// first object in the set must be a cycle segment
						ErrorLog.write("Obj7900.loadMethodFromFile(): Cycle set error in " + getName());
						return false;
					}

					CycleSegment Csegment = new CycleSegment();
					
					value = reader.get(Method.keyCycleNUMREPS);
					Csegment.setNumReps( Integer.parseInt(value) );
					value = reader.get(Method.keyCycleNUMSEGS);
					int numSegs = Integer.parseInt(value);
					Csegment.setNumSegs( numSegs );

					segments.addElement(Csegment);

					for(int j = 0; j < numSegs; j++) { // Iterates through segments in the cycle set

						value = reader.get(Method.keySEGMENTTYPE);
						if(value.equals(Method.segmentTypeSETPOINT)){
							SetpointSegment SPsegment = new SetpointSegment();
							value = reader.get(Method.keySetpointTIME);
							SPsegment.setHoldTime(Integer.parseInt(value));
							value = reader.get(Method.keySetpointTEMP);
							SPsegment.setTemperature(Integer.parseInt(value));
							value = reader.get(Method.keySetpointTIMEEXT);
							SPsegment.setAutoXTime(Integer.parseInt(value));
							value = reader.get(Method.keySetpointTEMPEXT);
							SPsegment.setAutoXTemp(Integer.parseInt(value));
							value = reader.get(Method.keySetpointRAMPRATE);
							SPsegment.setRampRate(Integer.parseInt(value));
							segments.addElement(SPsegment);
						} // setpoint
						else if(value.equals(Method.segmentTypePAUSE)){
							PauseSegment Psegment = new PauseSegment();
							value = reader.get(Method.keyPauseTIME);
							Psegment.setPauseTime( Integer.parseInt(value));
							value = reader.get(Method.keyPauseSTARTCYCLE);
							Psegment.setStartCycle( Integer.parseInt(value));
							value = reader.get(Method.keyPauseINTERVAL);
							Psegment.setInterval( Integer.parseInt(value));
							value = reader.get(Method.keyPauseBEEPCONTROL);
							Psegment.setBeep( Integer.parseInt(value));

							segments.addElement(Psegment);
							Csegment.setContainsAPause(true);
						} // pause
						else {
							ErrorLog.write("Obj7900.loadMethodFromFile(): bad segment type " + value);
							return false;
						} // Don't recognize segment

					} // for(int j = 0; j < numSegs; j++...
				} // for(int i = 0; i < getNumCycleSets(); i++...
				segments.trimToSize();
				setSegments(segments);
			} // if validMethodFile
			reader.close();
		} // try
		catch (FileNotFoundException x) {
			ErrorLog.write("File " + theFile + " not found.");
			return false;
		} // catch
		catch (IOException x) {
			ErrorLog.write("File " + theFile + " not readable.");
			return false;
		} // catch
		catch (NumberFormatException x) {
			ErrorLog.write("File " + theFile + " contains bad key or numbers.");
			return false;
		} // catch
		finally {
			if (reader != null) {
				try { reader.close(); } catch (IOException x) { }
			}
		}
		// Returns false when the file is missing, unreadable or holds a bad number; those cases
		// are also written to the error log. A missing key gives "" and so a NumberFormatException.
		return true;
	} // Method loadMethodFromFile()


	// ===================================================
	// Method.overwriteThisMethodFile
	// ===================================================
	// Purpose: saves a copy of the file before overwriting it
	// The copy gets the extension .tmp rather than .meth and is
	// restored if writing the new file fails
	// ===================================================
	public synchronized boolean overwriteThisMethodFile() {
		// The old .meth file is moved to .tmp first. If that move fails, e.g. because no .meth
		// exists, nothing is written and false is returned. Files sit in a "Methods" directory
		// relative to the working directory and are named after the method. On a failed write the
		// backup is renamed back, and the .tmp is deleted unless that rename fails.
		boolean retval = true;
		String methName = getName();
		File tmpFile = new File("Methods", methName+".tmp");
		File newFile = new File("Methods", methName+".meth");

		if (!newFile.renameTo(tmpFile)) return false;

		if (!writeMethodToFile(newFile)){
			if (!tmpFile.renameTo(newFile)){
				ErrorLog.write("Method.overwriteMethodToFile(): Error renaming "+
					tmpFile.getName()+" to "+newFile.getName());
				return false;
			}
			retval = false;
		}

		tmpFile.delete();// don't need the backup anymore ...
		return retval;
	} // Method overwriteThisMethodFile()

	// ===================================================
	// Method.writeMethodToFile
	// ===================================================
	// Purpose: Save Method into a Text File
	// ===================================================
	public synchronized boolean writeMethodToFile(File file) {

		// Key plus padding starts every value at column 15 (e.g. "NumCycleSets" is 12 characters
		// plus 3 spaces), except on the two collection lines. The reader splits on whitespace, so
		// the widths are cosmetic.
		String sp2 = "  ";
		String sp3 = "   ";
		String sp4 = "    ";
		String sp5 = "     ";
		String sp6 = "      ";
		String sp7 = "       ";
		String sp8 = "        ";
		String sp11 = "           ";

		int j = 0;
		int segNum = 0;
		Segment segment = null;

		PrintWriter aWriter = null;
		try {
			aWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
		} // try
		catch (IOException x) {
			ErrorLog.write("Error creating " + file.getName() + x);
			return false;
		} // catch

		// Method heading
		aWriter.println("#------ METHOD ------");
		aWriter.println(Method.keyNUMCYCLESETS +sp3+ numCycleSets);
		aWriter.println(Method.keyMETHODNAME   +sp5+ name);
		aWriter.println(Method.keyUSERNAME     +sp7+ userName);
		aWriter.println(Method.keyDATESTORED   +sp5+ getDateStoredString());
		aWriter.println(Method.keyDATELASTRUN  +sp4+ getDateLastRunString());
		aWriter.println(Method.keyREACTIONVOL  +sp4+ reactionVol);
		aWriter.println(Method.keyBLOCKTYPE    +sp6+ blockType);
		aWriter.println(Method.keyRAMPSPEED    +sp6+ rampSpeed);
		aWriter.println(Method.keyTUBETYPE     +sp7+ tubeType);
		aWriter.println();

		// Number of cycle sets
		for(int cycleNum = 1; cycleNum <= numCycleSets; cycleNum++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.writeMethodToFile(): Expected a Cycle segment at segNum "+(segNum-1));
				aWriter.close();
				return false;
			}
			
			int numReps = ((CycleSegment)segment).getNumReps();
			int numSegs = ((CycleSegment)segment).getNumSegs();
			aWriter.println("#------ CYCLE SET " + cycleNum + " ------");
			aWriter.println(keySEGMENTTYPE +sp4+ segmentTypeCYCLE);
			aWriter.println(keyCycleNUMREPS+sp8+ numReps);
			aWriter.println(keyCycleNUMSEGS+sp8+ numSegs);
			aWriter.println();

			// Segments in cycle set
			for(j = 0; j < numSegs; j++) {
				segment = (Segment)segments.elementAt(segNum++);
				if(segment.getType() == TC_Const.SETPOINT_SEGMENT){
					aWriter.println(keySEGMENTTYPE    +sp4+    segmentTypeSETPOINT);
					aWriter.println(keySetpointTIME   +sp11+   ((SetpointSegment)segment).getHoldTime());
					aWriter.println(keySetpointTEMP   +sp11+   ((SetpointSegment)segment).getTemperature());
					aWriter.println(keySetpointTIMEEXT+sp8+    ((SetpointSegment)segment).getAutoXTime());
					aWriter.println(keySetpointTEMPEXT+sp8+    ((SetpointSegment)segment).getAutoXTemp());
					aWriter.println(keySetpointRAMPRATE+sp7+   ((SetpointSegment)segment).getRampRate());
					aWriter.println(keyDataOnRamp+sp4+         (((SetpointSegment)segment).getCollectionRamp() == false ? "False" : "True"));
					aWriter.println(keyDataOnHold+sp4+         (((SetpointSegment)segment).getCollectionHold() == false ? "False" : "True"));
					aWriter.println();
				}
				else {
					// Anything that is not a setpoint is cast and written as a pause.
					aWriter.println(keySEGMENTTYPE    +sp4+    segmentTypePAUSE);
					aWriter.println(keyPauseTIME      +sp11+   ((PauseSegment)segment).getPauseTime());
					aWriter.println(keyPauseSTARTCYCLE+sp5+    ((PauseSegment)segment).getStartCycle());
					aWriter.println(keyPauseINTERVAL  +sp2+    ((PauseSegment)segment).getInterval());
					aWriter.println(keyPauseBEEPCONTROL+sp4+   ((PauseSegment)segment).getBeep());
					aWriter.println();
				}
			} // for(j...
		} // for(cycleNum...

		aWriter.flush();
		aWriter.close();

		// Report any write errors
		if(aWriter.checkError()) {
			String fileName = file.getName();
			new MsgBox("Alert!", "Error writing method file " + fileName, 0, true);
			ErrorLog.write("writeMethodToFile: error writing " + fileName);
			return false;
		} // if
		return true;
	} // Method writeMethodToFile()

	// ===================================================
	// Method.convertMethodToText
	// ===================================================
	// Purpose: Write Method to a String
	// passed to compact text area for printing
	// ===================================================

	public String convertMethodToText() {

		Segment segment = null;

		int holdCount = 1;
		int cycleCount = 1;
		int setptCount = 1;
		// Temperatures print in tenths: 950 shows "95.0", and values under 100 get a leading
		// space, e.g. 40 shows " 4.0". Hold times print as minutes:seconds, e.g. 90 shows " 1:30".
		// Values of 5940 and above print "Forever".
		String s = TC_Const.NL+TC_Const.NL+"                  TEMP(C)   HOLD    MODIFICATION";

		for(int segNum = 0; segNum < segments.size(); segNum++) {
			segment = (Segment)segments.elementAt(segNum);
			if(segment.getType() == TC_Const.CYCLE_SEGMENT){
				s += TC_Const.NL;
				int numReps = ((CycleSegment)segment).getNumReps();
				if (numReps == 1) {
					// Every 1-rep set before the first multi-rep set is labelled "Pre-PCR Hold"
					// when there is more than one set, and does not advance the hold numbering.
					// Later 1-rep sets print "Hold 1", "Hold 2", and so on.
					if (cycleCount==1 && numCycleSets >1) s+="Pre-PCR Hold";
					else s += ("Hold "+(holdCount++));
				}
				else s+= "PCR Cycle "+(cycleCount++) +" for "+numReps+" cycles";
				setptCount=1;
			}
			else if(segment.getType() == TC_Const.SETPOINT_SEGMENT){
				SetpointSegment ss = (SetpointSegment) segment;
				s += "    Setpoint "+(setptCount++)+"    ";
				// temperature
				int val = ss.getTemperature();
				s += ((val >= 100) ? "" : " ") + ((float) val / 10.0);
				// time
				val = ss.getHoldTime();
				if (val < TC_Const.HOLDFOREVER)
					s += "     " + (val/60 >= 10 ? "" : " ")+val/60 + ":" + (val%60 >= 10 ? "" : "0") + (val%60);
				else
					s += "      Forever";
				// autoX?
				if (ss.isAutoXNeeded()) {
					s += "    AutoX ";
					val = ss.getAutoXTemp();
					if (val != 0) {
						if (val > 0) s+="+";
						s += (float) val/10.0 + "C  ";
					}
					val = ss.getAutoXTime();
					if (val != 0) {
						if (val > 0) s+="+";
						s += val/60 + ":" + (val%60 >= 10 ? "" : "0") + (val%60)+"  ";
					}
				} else	s +="    ";
				// The ramp text only appears for rates below 100.
				if (ss.getRampRate() < 100)
					s += "Ramp "+ss.getRampRate()+"%";
			}
			else if(segment.getType() == TC_Const.PAUSE_SEGMENT) {
				PauseSegment ps = (PauseSegment) segment;
				s += "    Pause                   First pause at cycle "+ps.getStartCycle()+TC_Const.NL;
				s +=    "                            Pause every "+ps.getInterval()+" cycles for ";
				int val = ps.getPauseTime();
				s += val/60 + ":" + (val%60 >= 10 ? "" : "0") + (val%60)+"  ";
			}
			s += TC_Const.NL;
		}
		
		return s;
	}

	// ===================================================
	// Method.autoExtendMethod
	// ===================================================
	// Purpose: Adjusts set points in the current method to
	//          account for auto extension in flight
	// WARNING - this method only effects the in core version
	// of the method and not the version on disk
	// ===================================================

	public boolean autoExtendMethod(int currentCycleIndex, int currentSegIndex, int currentRep) {
		// Adds AutoX extensions into the stored hold times and temperatures, so each call adds
		// again on top of the last. Sets before currentCycleIndex get numReps extensions. In the
		// current set the count is currentRep, with currentRep - 1 used at or after
		// currentSegIndex. E.g. hold 30 with time extension 2 becomes 110 in a finished 40-rep
		// set. In the current set with currentRep 5, it becomes 40 before the current setpoint and
		// 38 from it on. Later sets and 1-rep sets are never changed. A currentCycleIndex equal to
		// numCycleSets matches no set, so every multi-rep set then gets its full count.
		Segment segment = null;

		// If we are past the last cycle, bad index
		if(currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.autoExtendMethod(): currentCycleIndex too big");
			return false;
		} // if

		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.autoExtendMethod(): Expected a Cycle segment at index " + cycleIndex);
				return false;
			}
			int numSegs = ((CycleSegment)segment).getNumSegs();
			int numReps = ((CycleSegment)segment).getNumReps();

			boolean needExt = numReps > 1; // Don't auto-extend hold times
			// If we are looking at the current cycle set, use the currentIndex
			// as the number of repetitions
			if((cycleIndex == currentCycleIndex))
				numReps = currentRep;

			for(int j = 0; j < numSegs; j++) {
				segment = (Segment)segments.elementAt(segNum++);
				if(needExt && segment.getType() == TC_Const.SETPOINT_SEGMENT){
					int time =    ((SetpointSegment)segment).getHoldTime();
					int temp =    ((SetpointSegment)segment).getTemperature();
					int timeExt =    ((SetpointSegment)segment).getAutoXTime();
					int tempExt =    ((SetpointSegment)segment).getAutoXTemp();

					// If we are at or past the currentCycle and segment, add
					// the times by numReps-1... otherwise, add by numReps
					if((cycleIndex >= currentCycleIndex) &&
							((cycleIndex != currentCycleIndex) || (j >= currentSegIndex))){
						time += ((numReps-1) * timeExt);
						temp += ((numReps-1) * tempExt);
					}
					else {
						time += (numReps * timeExt);
						temp += (numReps * tempExt);
					}
 					((SetpointSegment)segment).setHoldTime(time);
 					((SetpointSegment)segment).setTemperature(temp);
				} // if setpoint
			} // for(j...

			if(cycleIndex == currentCycleIndex) return true;

		} // for(cycleIdx
		return true;
	} // Method autoExtendMethod()

	// ===================================================
	// Method.getCycleSegment
	// ===================================================
	// Purpose: Returns a pointer to the cycle segment with
	//          the specified index.
	//          (eg, the first cycle set would be cycleIndex 0)
	// ===================================================
	public CycleSegment getCycleSegment(int currentCycleIndex) {
		// Returns null for a malformed list, and for currentCycleIndex == numCycleSets, which
		// passes the range check but matches no set.
		Segment segment = null;
    
		// If we are past the last cycle, bad index
		if(currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.getCycleSegment(): currentCycleIndex too big");
			return null;
		} // if

		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.getCycleSegment(): Expected a Cycle segment at index " + cycleIndex);
				return null;
			}
			int numSegs = ((CycleSegment)segment).getNumSegs();
			if((cycleIndex == currentCycleIndex))
				return (CycleSegment)segment;
			segNum += numSegs;

		} // for(cycleIdx
		return null;
	} // Method getCycleSegment()


	// ===================================================
	// Method.getSegment
	// ===================================================
	// Purpose: Returns a pointer to the segment with
	//          the specified index.
	//          (eg, the 2nd segment of the 1st cycle set would be cycleIndex 0, segIndex 1)
	// PostCondition: Caller is responsible for casting returned Segment appropriately
	// ===================================================
	public Segment getSegment(int currentCycleIndex, int currentSegIndex) {
		// Returns null when no member matches, including a segIndex at or beyond the set's member
		// count.
		Segment segment = null;		 // Segment in method within CycleSegment
    
		// If we are past the last cycle, bad index
		if(currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.getSegment(): currentCycleIndex too big");
			return null;
		} // if

		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.getSegment(): Expected a Cycle segment at index " + cycleIndex);
				return null;
			}
			int numSegs = ((CycleSegment)segment).getNumSegs();

			for(int segIndex = 0; segIndex < numSegs; segIndex++) {
				segment = (Segment)segments.elementAt(segNum++);
				if((cycleIndex == currentCycleIndex) && (segIndex == currentSegIndex))
					return segment;
			} // for(segIdx...
		} // for(cycleIdx
		return null;
	} // Method getSegment()

	// ===================================================
	// Method.ValidIndex
	// ===================================================
	// Purpose: Returns true if the Index passed in represents
	//          a valid index value.
	//          (eg, the 2nd segment of the 1st cycle set would be cycleIndex 0, segIndex 1)
	// ===================================================
	public boolean ValidIndex(int step, int stage, int rep) {

		// stage must be below numCycleSets. The other limits are inclusive: rep may equal the rep
		// count, and step may equal numSegs.
		if ( stage >= numCycleSets ) {
			ErrorLog.write("Method.indexOutOfBounds(): currentCycleIndex too big");
			return false;
		}

		if ( rep > getNumRepsForThisCycleIndex( stage ) ) {
			ErrorLog.write("Method.indexOutOfBounds(): repeats too big");
			return false;
		}

		CycleSegment cs = getCycleSegment( stage );

		if ( step > cs.getNumSegs() ) {
			ErrorLog.write("Method.indexOutOfBounds(): segments too big");
			return false;
		}
		return true;
	}	// Method ValidIndex()

	// ===================================================
	// Method.numberOfSegments
	// ===================================================
	// Purpose: Returns the total number of segments used including the cycle segments
	// ===================================================
	private int numberOfSegments() {
		// Each cycle segment plus its members, e.g. sets of 2 and 3 members give 7.
		int totalNumSegs = 0;
		int i = 0;
		int segNum = 0;
		Segment segment = null;

		for(i = 0; i < numCycleSets; i++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.numberOfSegments(): Expected a Cycle segment at segNum " + (segNum-1));
				// Returns 52 (TOTALSEGMENTS - 2) on a malformed list, so every size check, which
				// refuses anything above 52, rejects further additions.
				return TOTALSEGMENTS-2;
			}
			int numSegs = ((CycleSegment)segment).getNumSegs();
			// add one to account for the cycle set
			totalNumSegs += (numSegs + 1);
			segNum += numSegs;
		}
		return totalNumSegs;
	} // Method numberOfSegments

	// ===================================================
	// Method.modifySegment
	// ===================================================
	// eg, modifySegment(0, 1, Segment.TEMPERATURE, 950)
	//     would modify the 2nd segment of the first cycle set
	//     and change the temperature to 95 degrees (Celsius)
	// ===================================================

	public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newVal, int currentPanelIndex) {
		return modifySegment(currentCycleIndex,currentSegIndex, whatToDo, newVal, currentPanelIndex, false);
	}

	public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newVal, int currentPanelIndex, boolean bAggOpp) {
		return modifySegment( currentCycleIndex, currentSegIndex, whatToDo, newVal, currentPanelIndex, bAggOpp, null ) ;
	}

	/**
	 * Returns 0 on success or when no set matched, and 1 for a cycle index above numCycleSets. 2
	 * means a set does not start with a cycle segment. 3 is the setpoint limit and 4 the size
	 * limit. 5 means an infinite hold on a setpoint that is not last. 6 is an unknown code and 7
	 * an insert that conflicts with an infinite hold. Indexes are 0-based. An odd
	 * currentPanelIndex means a setpoint panel, an even one a cycle panel. Branches that post undo
	 * edits need mModel set; only DELETE_SEGMENT checks for null.
	 */
	public int modifySegment(int currentCycleIndex, int currentSegIndex, int whatToDo, int newVal, int currentPanelIndex, boolean bAggOpp, Vector vm) {
		// Codes for whatToDo:
		// INSERT_SEGMENT NOTE: does NOT work below the cycleset set level, cannot insert a cycle set from this method
		// INSERT_STAGE - inserts the segments in vm
		// DELETE_SEGMENT - currentSegIndex indicates which segment
		// NUMREPS
		// PAUSE_TIME
		// anything else modifies a setpoint

		Segment segment = null;

		// If we are past the last cycle, bad index
		if(currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.modifySegment(): currentCycleIndex too big");
			return 1;
		} // if

		// Initialized to 0 so first cycle found starts with segment 0
		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {
			segment = (Segment)segments.elementAt(segNum++);

			if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
				// first object in the set must be a cycle segment
				ErrorLog.write("Method.modifySegment(): Expected a Cycle segment at segNum " + (segNum-1));
				return 2;
			}

			int numSegs = ((CycleSegment)segment).getNumSegs();

			// After the increment above, segNum is the current set's first member, so segNum +
			// currentSegIndex is that member's position in the list.
			if(cycleIndex == currentCycleIndex) {

				//==================================================
				// Insert a setpoint segment into the current cycleIndex
				//==================================================
				if(whatToDo == 8 /*Segment.INSERT_SEGMENT*/) {

					// With a pause present the set may reach 7 members, so at most 6 setpoints are
					// allowed either way.
					if(numSegs == 7 ||
							(numSegs == 6 &&
							!(((CycleSegment)segment).containsAPause())) ) {
						new MsgBox("Alert!", "A maximum of 6 setpoints are allowed in a segment.",
                                0, true);
						return 3;
					} 
					else if(numberOfSegments() + 1 > TOTALSEGMENTS - 2) {
						new MsgBox("Alert!", "Cannot add another setpoint.",
								"The method will be too big for the 7900.",
								0, true);
						return 4; // Too many segments
					}

					// On a setpoint panel, insert after the current setpoint
					if (currentPanelIndex % 2 != 0) // setpoint, not cycle
						++currentSegIndex;
					
					// Prevent adding segments after a forever setpoint

					int segSize = segments.size();
					Segment seg = (Segment) segments.lastElement();
					SetpointSegment segholdForeverTest;

					if (seg instanceof SetpointSegment) {
						segholdForeverTest = (SetpointSegment) seg;
						
						// Check if the last setpoint hold is forever
						if (segholdForeverTest.getHoldTime() == TC_Const.HOLDFOREVER) {
							// An insert position equal to the list size means appending after the
							// last segment. That is refused when the last segment is an infinite
							// hold.
							if (segNum + currentSegIndex == segSize) {
								new MsgBox("Alert!", "Cannot add another setpoint after an " +
                                        "infinite hold.", 0, true);
								return(7);
							}
						} // we have an infinite hold time

					}//check for valid segment

					Segment segment2 = new SetpointSegment( 540, 30 );

					((CycleSegment)segment).setNumSegs(numSegs + 1);
					segments.insertElementAt(segment2, segNum + currentSegIndex);

					// Record the insert for undo/redo
					UndoableEdit edit = new ThermalProtocolAdd(mModel,segment2,segNum + currentSegIndex);
					mModel.postUndoEffect(edit);

				} // Insert Segment
				else if (whatToDo == 15 /*Segment.INSERT_STAGE*/ )
				{
					boolean bSetPointsContainCycle = false;
					boolean bIgnoringCycle = false;
					// vm.size() counts cycle segments too, so the size check includes them even
					// when they are dropped below.
					if(numberOfSegments() + vm.size() > TOTALSEGMENTS - 2) {
						new MsgBox("Alert!", "Cannot add another setpoint after an " +
                                        "infinite hold.",0, true);
						return 4; // Too many segments
					}

					// see non stage section for comments here ...
					int segSize = segments.size();
					Segment seg = (Segment) segments.lastElement();
					SetpointSegment segholdForeverTest;

					if (seg instanceof SetpointSegment) {
						segholdForeverTest = (SetpointSegment) seg;

						if (segholdForeverTest.getHoldTime() == TC_Const.HOLDFOREVER
								&& segNum + currentSegIndex +
								(currentPanelIndex % 2 == 0 ? 0 : 1) == segSize)
						{
							new MsgBox("Alert!", "Cannot add another setpoint after an " +
                                        "infinite hold.",0, true);
							return(7);
						}
					}//check for valid segment

					// Check if the stage being inserted contains an infinite hold
					// that would end up in the middle of the protocol
					Enumeration _enum = vm.elements();
					while ( _enum.hasMoreElements() ) {
						seg = (Segment)_enum.nextElement();
						if (seg instanceof SetpointSegment) {
							SetpointSegment setpointSegment = (SetpointSegment) seg;

							// Same position as the check above. A stage with an infinite hold is
							// only accepted when it goes to the very end of the list.
							int fullSegIndex = segNum + currentSegIndex + (currentPanelIndex % 2 == 0 ? 0 : 1);
							boolean isLastSegment = ((fullSegIndex == segSize) ? true : false);

							if (setpointSegment.getHoldTime() == TC_Const.HOLDFOREVER && !(isLastSegment))
							{
								new MsgBox("Alert!", "Cannot add a setpoint with an " +
                                        "infinite hold into the middle of a protocol.",
                                        0, true);
								return(7);
							}
						}
					}


					// Count the setpoints being inserted and find out if they contain a cycle set
					Enumeration e = vm.elements();
					int totalSetPoints = 0;
					while ( e.hasMoreElements() ) {
						seg = (Segment)e.nextElement();
						if ( seg instanceof SetpointSegment ) ++totalSetPoints;
						if ( seg instanceof CycleSegment ) bSetPointsContainCycle = true;
					}

					// A stage holding a cycle segment, inserted on the last setpoint of a set,
					// goes after the whole set: segNum skips the members. On a set's cycle panel
					// (segment 0) the stage goes in front of that set. Anywhere else its cycle
					// segments are dropped and its setpoints merge into the current set.
					if ( bSetPointsContainCycle && currentSegIndex >= numSegs-1
						&& currentPanelIndex % 2 != 0)
					{
						// handle cycleSet insertion by incrementing segNum
						segNum += numSegs;
					}
					else if (currentSegIndex == 0 && currentPanelIndex % 2 == 0) {
						// if we are the first waveform inside a cyclet, we don't ignore
						// the cycleSeg ... we can insert a cycleSet in front of a complex!
					}
					else {
						// if we are the 2nd or more waveform within a cyclet, we ignore the
						// cycleSeg
						bIgnoringCycle = true;
					}

					// Merging is allowed only while the set stays below 7 members. E.g. 4 members
					// plus 2 new setpoints gives 6 and passes, while 4 plus 3 is refused with code
					// 3. A stage kept as its own cycle set skips this limit.
					if ( (bSetPointsContainCycle && !bIgnoringCycle)
							||	numSegs + totalSetPoints < 7 ) {
						// if currentPanelIndex % 2 != 0, then we are on a setpoint panel.
						// We want to insert after that setpoint then.
						if ( currentPanelIndex % 2 != 0 )
							++currentSegIndex;

						// modify the segment now ...
						mModel.postBeginEffect();

						// i counts only items actually inserted (skipped cycle segments do not
						// advance it), so consecutive items stay adjacent. The inserts between
						// postBeginEffect and postEndEffect form one undo step.
						int i = 0;
						e = vm.elements();
						while ( e.hasMoreElements() ) {
							Segment ss = (Segment)e.nextElement();

							// if we are ignoring cyclate, skip over this item ...
							if ( ss instanceof CycleSegment ) {
								// Inserted cycle segments keep their own numSegs, so vm must
								// already hold each cycle segment followed by its members. Each
								// one adds a set. The first one, at segment 0, decrements segNum,
								// moving the insert point from after the current cycle segment to
								// in front of it.
								if ( bIgnoringCycle ) continue;
								// cycle segs keep repeat counter at 1, expert can change it
								numCycleSets++;

								// if this is our first time in here, and we are the first cyclet in this
								// complex (thus segIndex == 0) then we want to insert the complex in front of us
								// (if there are no more cyclets) and not in the middle of us ...
								if ( i == 0 && currentSegIndex == 0 ) --segNum;
							}

							// 0 for an inserted cycle set, whose place segNum already marks;
							// otherwise the member offset within the current set.
							int varIndex = bSetPointsContainCycle && !bIgnoringCycle ?
								0 : currentSegIndex;
							segments.insertElementAt(ss, segNum + varIndex + i);

							// setpoints inserted into the current cycle set increase its segment count
							if ( !(bSetPointsContainCycle && !bIgnoringCycle)
								&& ss instanceof SetpointSegment )
								((CycleSegment)segment).setNumSegs(((CycleSegment)segment).getNumSegs() + 1);

							// Record the insert for undo/redo
							UndoableEdit edit = new ThermalProtocolAdd(mModel,ss,segNum + varIndex + i);
							mModel.postUndoEffect(edit);
							++i;
						}
						// close the compound undoable edit
						mModel.postEndEffect();

					} // if we can insert the setpoint with no errors
					// else display an error alert that we can't insert it
					else {
						new MsgBox("Alert!", "A maximum of 6 setpoints are allowed in a segment.",
                                0, true);
						return 3;
					}

				} // Insert Stage
				else if(whatToDo == 10 /*Segment.DELETE_SEGMENT*/) {

					int currentSeg = segNum + currentSegIndex;
					((CycleSegment)segment).setNumSegs(--numSegs);
					// If we have an undo/redo model, do delete operation there
					UndoableEdit edit = null;
					UndoableEdit edit1;
					if (mModel != null){
						// Built before removeElementAt, since it captures the segment and its
						// position.
						edit = new ThermalProtocolDelete(mModel,
									(Segment) segments.elementAt(currentSeg),
									currentSeg);
					}
					segments.removeElementAt(currentSeg);
					// if only one setpoint is left, make sure numReps for the cycle
					// set is 1
					if(numSegs == 1) {
						// With one member left, the set is forced to 1 rep. The old count goes
						// into the edit so undo can restore it.
						if (mModel != null)
							((ThermalProtocolDelete) edit).setCycles( ((CycleSegment)segment).getNumReps());
						((CycleSegment)segment).setNumReps(1);
					}

					// if there are no more setpoints, remove the entire cycle set
					if(numSegs == 0) {
						if (mModel != null){
							// The removed member was the only one, at currentSegIndex 0, so its
							// cycle segment sits at currentSeg - 1. Both deletes form one undo
							// step unless bAggOpp says the caller already opened one.
							edit1 = new ThermalProtocolDelete(mModel,segment,currentSeg-1);
							if (!bAggOpp) mModel.postBeginEffect();
							mModel.postUndoEffect(edit);
							mModel.postUndoEffect(edit1);
							if (!bAggOpp) mModel.postEndEffect();
						}
						numCycleSets--;
						segments.removeElement(segment);
					}
					else {
						if (mModel != null)
							mModel.postUndoEffect(edit);
					}

				} // Delete Segment while we are in a cycle segment
				//==================================================
				// Newval is actually the number of repeats for a CycleSet
				//==================================================
				else if(whatToDo == 7 /*Segment.NUMREPS*/) {
					((CycleSegment)segment).setNumReps( newVal );
				} // if
				//==================================================
				// Newval is actually the pause time for a PauseSegment
				//==================================================
				else if(whatToDo == 3 /*Segment.PAUSE_TIME*/) {
					PauseSegment ps = (PauseSegment)segments.elementAt(segNum + currentSegIndex);
					ps.setPauseTime( newVal );
				}  // if
				//==================================================
				// whatToDo is one of the following:
				//            Segment.TEMPERATURE
				//            Segment.TIME
				//            Segment.AUTOXTEMP
				//            Segment.AUTOXTIME
				//            Segment.RAMPRATE
				//            Segment.COLLECT
				// we are modifying a setpoint.
				//==================================================
				else {
					SetpointSegment ss = (SetpointSegment)segments.elementAt(segNum + currentSegIndex);
					// -9999 means "post no undo edit". Each case resets it when the new value
					// equals the old, so unchanged fields in a replace-all are not recorded.
					int oldVal = -9999;
					switch ( whatToDo ) {
						case 1/*Segment.TEMPERATURE*/:
							oldVal = ss.getTemperature();
							// to weed out replace all stuff ...
							if ( oldVal == newVal ) oldVal = -9999;
							ss.setTemperature( newVal );
							break;
						case 2 /*Segment.TIME*/:
							oldVal = ss.getHoldTime();
							// 5940 (infinite hold) is accepted only on the last segment of the
							// whole list, otherwise the call returns 5. Setting it also drops hold
							// collection, keeping only bit 1 (ramp).
							if (newVal == TC_Const.HOLDFOREVER) {
							// trying to set infinite hold
								if (segNum+currentSegIndex+1 != segments.size()){
							// not the last segment - don't allow this!
									return(5);
								}
								// Since op changed hold time to forever, we need to remove
								// data collection from Hold
								if (ss.getCollect() != 0) {
									ss.setCollect(1 & ss.getCollect());
								}
							}
							// to weed out replace all stuff ...
							if ( oldVal == newVal ) oldVal = -9999;
							ss.setHoldTime( newVal );
							break;
						case 4 /*Segment.AUTOXTEMP*/:
							oldVal = ss.getAutoXTemp();
							// to weed out replace all stuff ...
							if ( oldVal == newVal ) oldVal = -9999;
							ss.setAutoXTemp( newVal );
							break;
						case 5 /*Segment.AUTOXTIME*/:
							oldVal = ss.getAutoXTime();
							// to weed out replace all stuff ...
							if ( oldVal == newVal ) oldVal = -9999;
							ss.setAutoXTime( newVal );
							break;
						case 6 /*Segment.RAMPRATE*/:
							oldVal = ss.getRampRate();
							if ( oldVal == newVal ) oldVal = -9999;
							ss.setRampRate( newVal );
							break;
						case 11 /*Segments.COLLECT*/:
							oldVal = ss.getCollect();
							// Only adds bits, and always posts an edit even when nothing changed.
							ss.setCollect( newVal | ss.getCollect());
							break;
						case 12 /* Segments.REMOVECOLLECT */:
							if (ss.getCollect() != 0) {
							// only remove collection from a setpoint that has some
								oldVal = ss.getCollect();
								// Clears the requested bits: collect 3 with newVal 2
								// gives 1. The edit records the resulting value as newVal.
								newVal = ss.getCollect() & ~newVal;
								ss.setCollect( newVal );
							}
							break;
						default:
							ErrorLog.write("Error Method.modifySegment() whatToDo = " + whatToDo);
							return 6;
					}
					if (oldVal != -9999) {
						UndoableEdit edit = new ThermalProtocolEdit(mModel, ss, newVal, oldVal, whatToDo);
						mModel.postUndoEffect(edit);
					}
				} // setpoints modification
				
				// Returns before the trimToSize below, which runs only when no set matched.
				return 0;	// Don't loop anymore
			} // if(cycleIndex == currentCycleIndex)
			else segNum += numSegs;

		} // for(cycleIndex
		// don't let our method carry unused memory around ...
		segments.trimToSize();

		return 0;
	} // Method modifySegment()

	public int modifySegment( int currentCycleIndex, int currentSegIndex, int whatToDo ) {
		return modifySegment( currentCycleIndex, currentSegIndex, whatToDo, 0, 0 );
	}

	public int modifySegment( int currentCycleIndex, int currentSegIndex,
														 int whatToDo, int newval ) {
		return modifySegment( currentCycleIndex, currentSegIndex, whatToDo, newval, 0);
	}

	public void addDissociationCycle() {
		// A dissociation cycle adds 4 segments, a cycle set and three setpoints, appended at the
		// end of the list.
		if( numberOfSegments() + 4 > TOTALSEGMENTS - 2) {
			new MsgBox("Alert!", "Cannot add another cycle.",
					"The method will be too big for the 7900.",
					0, true);
				return;
		}

		Segment seg = (Segment) segments.lastElement();
		SetpointSegment segholdForeverTest;
		if (seg instanceof SetpointSegment) {
			segholdForeverTest = (SetpointSegment) seg;

			// Check if the last setpoint hold is forever
			if (segholdForeverTest.getHoldTime() == TC_Const.HOLDFOREVER) {
				new MsgBox("Alert!", "Cannot add another setpoint after an " +
						"infinite hold.", 0, true);
				return;
			}

		}//check for valid segment

		CycleSegment cycSeg;
		SetpointSegment segMent, segMent1, segMent2;
		int size = segments.size();
		// Add to next numbered cycle set
		numCycleSets++;
		cycSeg = new CycleSegment(3,1);
		segMent = new SetpointSegment(950, 15);
		segMent1 = new SetpointSegment(600, 15);
		segMent2 = new SetpointSegment(950, 15);
		segMent2.setRampRate( 2 );

		// Data is collected only during the final ramp
		segMent.setCollect(0);
		segMent1.setCollect(0);
		// Only the final setpoint collects, and only during its ramp at rate 2.
		segMent2.setCollectonRamp();

		// Append the 4 new segments
		segments.addElement(cycSeg);
		segments.addElement(segMent);
		segments.addElement(segMent1);
		segments.addElement(segMent2);

		// If we have an undo/redo model, do insert operation there
		if (mModel != null){
			mModel.postBeginEffect();
			// Indexes size to size + 3 are the appended positions. The final call closes the
			// compound edit opened just above.
			insertCompoundAddUndoEffect(cycSeg, size, false);
			insertCompoundAddUndoEffect(segMent, size+1,false);
			insertCompoundAddUndoEffect(segMent1, size+2,false);
			insertCompoundAddUndoEffect(segMent2, size+3,true);
		}

		return;
	} // Method addDissociationCycle()

	/**
	 * Adds a 3-segment set (cycle plus two setpoints). With currentSegIndex > 0 or bIsHold it goes
	 * after the current set, otherwise in front of it. It is refused when it would land after a
	 * final infinite hold. An empty method gets a fresh list.
	 */
	public void addCycle(int currentCycleIndex, int currentSegIndex, boolean bIsHold) {
		Segment segment = null;

		// If we are past the last cycle, bad index
		if(currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.addCycle(): currentCycleIndex too big");
			return;
		} // if

		if(numberOfSegments() + 3 > TOTALSEGMENTS - 2) {
			new MsgBox("Alert!", "Cannot add another cycle.",
					"The method will be too big for the 7900.",
					0, true);
				return;
		}

		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {

			// If the cycleIndex indicates the cycle was found, add a new cycle after the one found
			// to the end of the same cycle
			if (cycleIndex == currentCycleIndex) {

				// Stepping to the end of the current cycle
				if (currentSegIndex > 0 || bIsHold == true)
					segNum += ((CycleSegment)segments.elementAt(segNum)).getNumSegs() + 1;
					
				int segSize = segments.size();
				Segment seg = (Segment) segments.lastElement();
				SetpointSegment segholdForeverTest;
				
				// Check that the final segment is a setpoint
				if (seg instanceof SetpointSegment) {
					segholdForeverTest = (SetpointSegment) seg;
							
					// Check if the last setpoint hold is forever
					if (segholdForeverTest.getHoldTime() == TC_Const.HOLDFOREVER) {
						if (segNum == segSize) {
							new MsgBox("Alert!", "Cannot add another setpoint after an " +
									"infinite hold.", 0, true);
							return;
						}
		
					}
		
				}//check for valid segment
							
											
				numCycleSets++;
				segment = new CycleSegment(2, 40);
				Segment segment2 = new SetpointSegment(950, 15);
				Segment segment3 = new SetpointSegment(600, 60);
				segments.insertElementAt(segment, segNum++);
				segments.insertElementAt(segment2, segNum++);
				segments.insertElementAt(segment3, segNum);

				// If we have an undo/redo model, do insert operation there
				if (mModel != null){
					mModel.postBeginEffect();
				// After the post-increments segNum is the third segment's index, so the three went
				// to segNum-2, segNum-1 and segNum.
				insertCompoundAddUndoEffect(segment, segNum-2,false);
					insertCompoundAddUndoEffect(segment2, segNum-1, false);
					insertCompoundAddUndoEffect(segment3, segNum, true);
				}
				return;
			} // if
			else segNum += ((CycleSegment)segments.elementAt(segNum)).getNumSegs() + 1;
		} // for

		// If there aren't any cycle sets, add one
		if(numCycleSets == 0){
			numCycleSets++;
			segments = new Vector();
			segment = new CycleSegment(2, 40);
			Segment segment1 = new SetpointSegment(950, 15);
			Segment segment2 = new SetpointSegment(600, 60);
			segments.insertElementAt(segment, 0);
			segments.insertElementAt(segment1, 1);
			segments.insertElementAt(segment2, 2);

			// If we have an undo/redo model, do insert operation there
			if (mModel != null){
				mModel.postBeginEffect();
				insertCompoundAddUndoEffect(segment, 0, false);
				insertCompoundAddUndoEffect(segment1, 1, false);
				insertCompoundAddUndoEffect(segment2, 2, true);
			}
		}
		return;
	} // Method addCycle()

	/**
	 * Adds a 2-segment hold set, placed after the current set when currentSegIndex != 0 or
	 * bIsHold, otherwise in front of it.
	 */
	public void addHold(int currentCycleIndex, int currentSegIndex, boolean bIsHold) {
		CycleSegment previousCycle = null;
		if (currentCycleIndex > numCycleSets) {
			ErrorLog.write("Method.addHold(): currentCycleIndex too big");
			return;
		}

		if(numberOfSegments() + 2 > TOTALSEGMENTS - 2) {
			new MsgBox("Alert!", "Cannot add another setpoint.",
					"The method will be too big for the 7900.",
					0, true);
				return;
		}

		// Initialized to 0 so first cycle found starts with segment 0
		int segNum = 0;
		for (int cycleIndex = 0; cycleIndex < numCycleSets; cycleIndex++) {
			// If the cycleIndex indicates the cycle was found, add a new hold at the end
			CycleSegment cs = (CycleSegment)segments.elementAt(segNum);

			if(!(cs instanceof CycleSegment)) {
				System.out.println("Error in calculation");
				return;
			}

			if (cycleIndex == currentCycleIndex) {

				// If we are adding after the last setpoint of a cycle set then increment
				// so we don't add in middle of cycle
				if (currentSegIndex != 0 || bIsHold == true)
					segNum += cs.getNumSegs() + 1;
				
				int segSize = segments.size();
				Segment seg = (Segment) segments.lastElement();
				SetpointSegment segholdForeverTest;
				
				// Check that the final segment is a setpoint
				if (seg instanceof SetpointSegment) {
					segholdForeverTest = (SetpointSegment) seg;
							
					// Check if the last setpoint hold is forever
					if (segholdForeverTest.getHoldTime() == TC_Const.HOLDFOREVER) {
						if (segNum == segSize) {
							new MsgBox("Alert!", "Cannot add another setpoint after an " +
									"infinite hold.", 0, true);
							return;
						}
		
					}
				
				}//check for valid segment						

				CycleSegment cycSeg = new CycleSegment(1, 1);
				SetpointSegment setSeg = new SetpointSegment(500, 120);
				segments.insertElementAt(cycSeg, segNum++);
				segments.insertElementAt(setSeg, segNum);
				if (mModel != null){
					mModel.postBeginEffect();
					insertCompoundAddUndoEffect(cycSeg, segNum-1,false);
					insertCompoundAddUndoEffect(setSeg, segNum,true);
				}
				
				numCycleSets++;
				return;
			} // if
			else segNum += cs.getNumSegs() + 1;
		} // for

		// If there aren't any cycle sets, add one
		if(numCycleSets == 0){
			numCycleSets++;
			segments = new Vector();
			CycleSegment csSeg = new CycleSegment(1, 1);
			SetpointSegment spSeg = new SetpointSegment(500, 120);
			segments.insertElementAt(csSeg, 0);
			segments.insertElementAt(spSeg, 1);
			if (mModel != null){
				mModel.postBeginEffect();
				insertCompoundAddUndoEffect(csSeg, 0, false);
				insertCompoundAddUndoEffect(spSeg, 1, true);
			}
	
		}
		return;
	} // Method addHold()

	/**
	 * Needs mModel set and a preceding postBeginEffect. bfinal closes that compound edit.
	 */
	public void insertCompoundAddUndoEffect(Segment seg, int index, boolean bfinal) {
		UndoableEdit edit = new ThermalProtocolAdd(mModel,seg,index);
		mModel.postUndoEffect(edit);
		if (bfinal) mModel.postEndEffect();
	}

	// ===================================================
	// Method.setNumReps
	// ===================================================
	// Purpose: Makes the code that calls setNumReps think it is
	//		calling getCycleSegment(segNum).setNumReps();
	// REQUIRE:  a cycle segment must be in segments at the position segNum.
	// ===================================================
	public void setNumReps(int segNum, int val) {
			CycleSegment cs = (CycleSegment)segments.elementAt(segNum);
			cs.setNumReps(val);
	} // Method setNumReps

	// ===================================================
	// Method.getNumReps
	// ===================================================
	// Purpose: Makes the code that calls getNumReps think it is
	//      calling getCycleSegment(segNum).getNumReps();
	// REQUIRE:  a cycle segment must be in segments at the position segNum.
	// ===================================================
	public int getNumReps(int segNum) {
			CycleSegment cs = (CycleSegment)segments.elementAt(segNum);
			return cs.getNumReps();
	}


	// Flags the setpoints of extension cycles (more than 1 rep) that are
	// affected by 9600 emulation; returns true if there are any such cycles.
	public boolean checkMethodfor9600EmulationCandidates() {

		// array of indices of extension cycles
		int[] extensionCycleArray = new int[35];
		// Holds the list positions of multi-rep cycle sets. Each set takes at least a cycle
		// segment and one setpoint, so the 54 binary slots allow at most 27 sets.
		int extensionCycleIdx = 0;
		// All setpoint flags are cleared first, so flags from an earlier call do not survive a
		// change in temperatures or repeat counts. Setpoints in 1-rep sets stay cleared.
		for (int i= 0; i < segments.size(); i++){
			Segment segment = (Segment)segments.elementAt(i);
			if (segment instanceof CycleSegment) {
				if (( (CycleSegment) segment).getNumReps() > 1 ) {
					extensionCycleArray[extensionCycleIdx++] = i;
				}
			}
			else if (segment instanceof SetpointSegment){
				((SetpointSegment)segment).setAffectedby9600Emulation50( false );
				((SetpointSegment)segment).setAffectedby9600Emulation100( false );
			}
		}

		if (extensionCycleIdx != 0) {
			for (int i = 0; i < extensionCycleIdx; i++) {

				// For each extension cycle inner loop thru segments
				CycleSegment segment = (CycleSegment) segments.elementAt(extensionCycleArray[i]);
				SetpointSegment sp;
				int idx;
				SetpointSegment prevSp = null;
				int numSegs = segment.getNumSegs();
				SetpointSegment firstSp = null;
				int lastIdx = numSegs + extensionCycleArray[i];
				while (lastIdx > extensionCycleArray[i] && !(segments.elementAt(lastIdx) instanceof SetpointSegment))
					lastIdx--;
				for (idx = (extensionCycleArray[i] + 1);
					 idx < (numSegs + extensionCycleArray[i] +1); idx++){
					if (!(segments.elementAt(idx) instanceof SetpointSegment)) continue;
					sp =  (SetpointSegment) segments.elementAt(idx);
					// Within each multi-rep set, a setpoint at or above the previous temperature
					// gets the 50 flag and one below it gets the 100 flag. The first setpoint is
					// judged against the last, because the set repeats from its last member back
					// to its first. E.g. members 950 then 600: 600 gets the 100 flag and 950 gets
					// the 50 flag. A set with a single setpoint gets no flags.
					if (firstSp == null){
						prevSp = sp;
						firstSp = sp;
					}
					else {
						if (sp.getTemperature() >= prevSp.getTemperature()){
							sp.setAffectedby9600Emulation50(true);
						}
						else {
							sp.setAffectedby9600Emulation100(true);
						}
						if (idx == lastIdx){
						// last Setpoint in the loop.  check against the first.
							if (firstSp.getTemperature() >= sp.getTemperature()){
								firstSp.setAffectedby9600Emulation50(true);
							}
							else {
								firstSp.setAffectedby9600Emulation100(true);
							}
						} // last segment wraps to first
						prevSp = sp;
					} // not the first sp - a segment with candidate
				} // all segments in this extension cleet
			} // for each extension cleet
		}// there are extension cleets in method (i.e. > 1 rep)
		if (extensionCycleIdx != 0 )
			return true;
		else
			return false;
	}

	// Returns the number of repeats of the cycle segment at segNum.
	// REQUIRE:  a cycle segment must be in segments at the specified segNum.
	 public int getNumRepsForThisSegNum(int segNum) {

		CycleSegment cs = (CycleSegment)segments.elementAt(segNum);
		return cs.getNumReps();
	 }

	public int getNumRepsForThisCycleIndex(int cycleIndex) {
		CycleSegment cs = getCycleSegment( cycleIndex );
		return cs.getNumReps();
	 }

	// ===================================================
	// Method.checkAutoX
	// ===================================================
	// Purpose: Returns the (1-based) number of the first setpoint in the
	//          specified cycle whose extension goes out of bounds, or 0
	// ===================================================
	// eg, checkAutoX(1 /*Segment.TEMPERATURE*/, 35, 0) would
	//      check the cycle set at segNum 0 to see if the AutoX data
	//      would make the temperature exceed bounds
	// ===================================================
	// NOTE: MAKE SURE THE MAPPED SEGNUM IS THE FIRST SEGMENT OF A CYCLESEGMENT!
	// Otherwise, weird things can happen ...
	// ===================================================

	public int checkAutoX(int type, int numReps, int segNum){

		// Checks the value each setpoint reaches on the last rep: base + (numReps - 1) ×
		// extension. Temperature must stay within 40..999 tenths and time within 0..5939 seconds.
		// E.g. 950 with +5 over 35 reps gives 1120, out of range. The returned number counts
		// pauses as members. 0 also comes back for a malformed list.
		Segment segment = null;		 // Segment in method within CycleSegment

		segment = (Segment)segments.elementAt(segNum++);
		if(segment.getType() != TC_Const.CYCLE_SEGMENT) {
			// first object in the set must be a cycle segment
			ErrorLog.write("Method.checkAutoXTemp(): Expected a Cycle segment at segNum " + segNum);
			return(0);
		}
		int numSegs = ((CycleSegment)segment).getNumSegs();

		for(int seg = 1; seg <= numSegs; seg++) {
			segment = (Segment)segments.elementAt(segNum++);
			if(segment.getType() == TC_Const.SETPOINT_SEGMENT){
				int temp,time,extension;
				if (type == 1 /*Segment.TEMPERATURE*/) {
					extension = ((SetpointSegment)segment).getAutoXTemp();
					if (extension != 0) {
						temp = ((SetpointSegment)segment).getTemperature();
						temp += ((numReps - 1) *  extension);
						if (temp < 40 || temp > 999)
							return(seg);
					}
				}
				else {
					extension = ((SetpointSegment)segment).getAutoXTime();
					if (extension != 0) {
						time = ((SetpointSegment)segment).getHoldTime();
						time += ((numReps - 1) *  extension);
						if (time < 0 || time >= TC_Const.HOLDFOREVER)
							return(seg);
					}
				}
			} // if setpoint
		} // for(seg...
		return(0);
	} //checkAutoX

	// ===================================================
	// Method.copyMethod
	// ===================================================
	// Purpose: Returns a deep copy of the current method by recursively
	//          serializing all objects in the method, and returning the
	//          deserialized copy.
	//          The caller of copyMethod is responsible for casting the return
	//          as appropriate
	// ===================================================
	public synchronized Object copyMethod() {
		// Deep copy by Java serialization: every reachable object must be Serializable, including
		// mModel, which is not transient. The copy gets its own deserialized mModel. Any failure
		// prints the stack trace and returns null.
		Object returnObject = null;
		try{
			// Create the output stream
			ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
			ObjectOutputStream outputStream = new ObjectOutputStream(arrayOut);

			// Write the objects
			outputStream.writeObject(this);

			// Create the input stream
			ByteArrayInputStream arrayIn = new ByteArrayInputStream(arrayOut.toByteArray());
			ObjectInputStream inputStream = new ObjectInputStream(arrayIn);

			// Read the objects
			returnObject = inputStream.readObject();
		} // try
		catch (Exception e) {
			e.printStackTrace(System.err);
		} // catch
		return returnObject;
	} // Method copyMethod()

} // class Method
