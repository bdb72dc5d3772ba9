package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.model.IClipboardItemConsumer;
import com.velvonex.sds.model.IClipboardItemProducer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** 
 * This UI is responsible for displaying basic method information 
 * This includes Setpoint, Hold Time, Ramp Rate.
 * Providing ability to collect data for a cycle/repetition by displaying a data collect icon.
 * Includes auto x time and auto x temp values and UI
 */
@SuppressWarnings("serial")
class LinePanel extends JPanel implements FocusListener, Comparable {

	// We have an editor reference because, we want to be able to get
	// information as to whether certain operations can be done.
	private MethodDraw md;

	private int panelIndex;			// Index in LinePanels Vector
	private int setpoint;			// 4.0 C to 99.9 C, 40 to 999
	private int origTime; 			// Hold time accumulated by auto extensions
	private int holdTime; 			// 0:01 to 98:59, 5940 sec is infinite hold
	private int autoXTemp;			// -99 to 99
	private int autoXTime; 			// -599 to 599 seconds
	private int rampRate;			// percent, up to 100%
	private int typeOfLine = 0;		// 1 = ramp line, 2 = hold line

	private int prevTemp;			// previous one's setpoint

	private JPanel topPanel;
	private JPanel bottomPanel;

	private boolean isEditable;		// this Thermal Cycle is editable
	private int currentView;		// The current View of the data window
	// (0 setpoint, 1 auto extension, 2 ramp rate, 3 data collection)
	private boolean collectionPt;	// Is this line pt designated as a data
	// collection pt
	private boolean tempOnlyEditable; // Only temperature field is editable

	private Color backgroundColor; 	// For Add dialog
	private Component line;       // setpoint line

	// boolean variable to avoid recursive function call for popups
	private boolean mbInValidateAndSetData;

	private byte cycleIndex;

	private byte segIndex;
	private JComponent dcImage = new ImageComponent("CollectionIcon.gif") {
		@Override
		public String getToolTipText(MouseEvent event) {
			// Indices are zero-based. Example: segIndex 0 and cycleIndex 2 read "Step 1, Stage 3".
			return "Collect data for Step " + (segIndex + 1)
			+ ", Stage "	+ (cycleIndex + 1);
		}
	}; // the Data Collect "D"

	// Reference to individual fields
	private JComponent setpointField = null;
	private JComponent holdTimeField = null;
	private JComponent autoXTempField = null;
	private JComponent autoXTimeField = null;
	private JComponent rampRateField = null;
	private JComponent rampRateTemp = null;

	private JComponent activeFocusComponent = null;

	// Error message prefixes
	static final String INCREASING = "Increasing ";
	static final String DECREASING = "Decreasing ";
	static final String DEGC_FOR = "\u2218C for ";
	static final String CYCLES_WILL_EXTEND = " cycles will extend the setpoint ";
	static final String CYCLES_EXTEND_HOLD = " cycles will extend the hold time ";
	static final String SECS_FOR = " secs for ";
	static final String AUTOX_TEMP_TOO_LARGE = "The auto extension of this setpoint is too large.";
	static final String REDUCE_TEMP = "Reduce the temperature or the number of repetitions in this cycle.";
	static final String AUTOX_TIME_TOO_LARGE = "The auto extension of this hold time is too large.";
	static final String REDUCE_TIME  = "Reduce the time or the number of repetitions in this cycle.";
	static final String TEMP_AUTOX_TOO_LARGE = "The starting temperature of this setpoint is too high because there is an auto extension used.";
	static final String TEMP_AUTOX_TOO_SMALL = "The starting temperature of this setpoint is too small because there is an auto extension used.";
	static final String TIME_AUTOX_TOO_LARGE = "The starting time of this setpoint is too large because there is an auto extension used.";
	static final String TIME_AUTOX_TOO_SMALL = "The starting temperature of this setpoint is too small because there is an auto extension used.";

	/*
	 * LinePanel() Purpose : sizes the panel for the given type of line
	 * (ramp lines are narrower than hold lines)
	 */
	public LinePanel(int type)
	{
		// With a null layout, every child is placed by setBounds or setLocation.
		setLayout(null);

		// Non-ramp lines are 58 px wide and ramp lines 40, matching the line lengths used in
		// drawLine.
		int width = 58;
		if (type == 1)
			width = 40;

		setBounds(0, 0, width, 250);
		setPreferredSize(new Dimension(width, 250));

		currentView = 0;
		collectionPt = false;
		backgroundColor = getBackground();
	}

	public LinePanel(MethodDraw md, int type, int currTemp, int prevTemp,int time)
	{
		this(type);		// Delegate to other constructor

		this.md = md;

		this.typeOfLine = type;
		this.setpoint = currTemp;
		this.prevTemp = prevTemp;
		this.holdTime = time;
		this.origTime = this.holdTime;

		isEditable = md.getEditable();

		tempOnlyEditable = md.getTCE().canOnlyModifyTemp();

		line = new Line();
		// A non-null tooltip registers the component with the tooltip manager, so the overridden
		// getToolTipText is consulted.
		dcImage.setToolTipText("");
		dcImage.setVisible(false);
		addMouseListener(md);
		addMouseMotionListener(md);

		// Only non-ramp lines get the top and bottom panels. The field setters add their fields to
		// these panels, so they apply to those lines only.
		if (type != 1)
		{
			topPanel = new JPanel();
			topPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			topPanel.setSize(58, 19);
			topPanel.setOpaque(false);
			add(topPanel);
			
			bottomPanel= new JPanel();
			bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			bottomPanel.setSize(58, 19);
			bottomPanel.setOpaque(false);
			add(bottomPanel);
			
			moveTopAndBottomPanels();

			((Line)line).thickH = true;
		}

		drawLine(currTemp, type, 0);
		positionDCIcon();

		// Added before the line so the icon paints above it.
		add(dcImage);
		add(line);

		backgroundColor = getBackground();
	}

	public final int getPanelIndex()
	{
		return panelIndex;
	}

	public final void setPanelIndex(int pindex) 
	{
		panelIndex = pindex; 
	}

	public final byte getCycleIndex()
	{
		return cycleIndex;
	}

	public final void setCycleIndex(byte cindex) 
	{
		cycleIndex = cindex; 
	}

	public final byte getSegIndex()
	{
		return segIndex;
	}

	public final void setSegIndex(byte sindex) 
	{
		segIndex = sindex; 
	}

	public final int getSetpoint()
	{
		return setpoint;
	}

	public final int getHoldTime()
	{
		return holdTime;
	}

	public final int getOrigTime()
	{
		return origTime;
	}

	public final int getAutoXTemp()
	{
		return autoXTemp;
	}

	public final int getAutoXTime()
	{
		return autoXTime;
	}

	public final int getRampRate()
	{
		return rampRate;
	}

	public final Color getbackgroundClr()
	{
		return backgroundColor;
	}

	public final int getType()
	{
		return typeOfLine;
	}

	public final int GetCurrentView()
	{
		return currentView;
	}

	public final boolean isCollectionPt()
	{
		return collectionPt;
	}

	public final void SetCollectionPt(boolean set)
	{
		collectionPt = set;
	}
	
	public final void setLineColor(Color clr)
	{
		((Line)line).setColor(clr);
	}

	public final byte getLineSlope()
	{
		return ((Line)line).getSlope();
	}

	public final JComponent getFocusComponent()
	{
		return activeFocusComponent;
	}

	public final void setSetpoint(int newSetpoint) {

		setpoint = newSetpoint;

		// The setpoint is in tenths, so 725 shows as "72.5".
		String string = (setpoint / 10) + "." + (setpoint % 10);

		// Update the JTextField or JLabel showing the setpoint
		if (setpointField == null)
			setpointField = newTopField(string, 1, isEditable );
		else if (setpointField instanceof JTextField)
			((JTextField) setpointField ).setText( string);
		else
			((JLabel) setpointField ).setText( string);

		return;
	}

	public void getFocus()
	{
		requestFocus();
	}

	public void set7700RampMode(boolean is7700RampMode)
	{
		if (is7700RampMode)
			rampRate =50;
		else
			rampRate =100;
		// rampRateField must already exist, created by setRampRate.
		if (rampRateField instanceof JTextField)
			((JTextField)rampRateField).setText(rampRate==50?"50%":"100%");
		else
			((JLabel)rampRateField).setText(rampRate==50?"50%":"100%");
	}

	// Converts int secs to string. Does not handle infinite hold.
	private String secsToString(int sec)
	{
		sec = Math.abs(sec);
		// The sign is dropped and callers prefix it. Example: 125 gives "2:05" and -90 gives
		// "1:30".
		return (sec / 60) + ":" + (sec%60<10?"0":"") + (sec % 60);

	}


	public void setHoldTime(int newHoldTime)
	{
		boolean bInfiniteHold = false;
		holdTime = newHoldTime;

		String string = null;		// Holds hold time as a text string.

		// 5940 seconds (99 minutes) and above is shown as infinite hold
		if (newHoldTime < TC_Const.HOLDFOREVER)
		{
			string = secsToString(newHoldTime);
		}
		else
		{
			string = "\u221e" ;
			bInfiniteHold = true;
		}


		// Update the JTextField or JLabel showing hold time
		if (holdTimeField == null)
			holdTimeField = newBottomField( string, 2);
		else if (holdTimeField instanceof JTextField)
			((JTextField) holdTimeField).setText(string );
		else
			((JLabel) holdTimeField).setText( string );

		// convert inf. hold time field font to plain for better readability
		if (bInfiniteHold) {
			holdTimeField.setFont( TC_Const.PLAIN );
		}
		return;
	}

	/*
	 * setAutoXTemp() Purpose : used to set autoXTemp
	 */
	public void setAutoXTemp(int theAutoXTemp)
	{
		autoXTemp = theAutoXTemp;

		// Prepare the string to show. Includes sign.

		String string = autoXTemp >= 0 ? "+" : "-";
		// Example: -15 shows "-1.5" and 0 shows "+0.0".
		string += (Math.abs(autoXTemp) / 10) 
		+ "." + (Math.abs(autoXTemp) % 10);

		// Update the JTextField or JLabel showing autoXTemp
		if (autoXTempField == null)
		{
			autoXTempField = newTopField(string, 4, isEditable);
			autoXTempField.setVisible(false); // callers have to set this
		}
		else if (autoXTempField instanceof JTextField)
			((JTextField) autoXTempField).setText(string );
		else
			((JLabel) autoXTempField).setText(string );


		return;

	}

	/*
	 * setAutoXTime() Purpose : used to set autoXTime
	 */
	public void setAutoXTime(int mutoXTime)
	{
		autoXTime = mutoXTime;

		// Prepare the string to show. Includes sign.

		String string = autoXTime >= 0 ? "+" : "-";
		string += secsToString(autoXTime);

		// Update the JTextField or JLabel showing autoXTime
		if (autoXTimeField == null)
		{ 
			autoXTimeField = newBottomField(string, 5);
            autoXTimeField.setVisible(false);// callers have to set this
		}
		else if (autoXTimeField instanceof JTextField)
			((JTextField) autoXTimeField).setText( string );
		else
			((JLabel) autoXTimeField).setText( string);

		return;
	}

	/*
	 * setRampRate() Purpose : used to set rampRate
	 */
	public void setRampRate(int newRampRate)
	{
		rampRate = newRampRate;

		// Prepare the string to show.

		String string = newRampRate + "%";

		// Update the JTextField or JLabel showing ramp rate
		if (rampRateField == null)
		{
			rampRateField = newBottomField( string, 6 );
			rampRateField.setVisible(false);// callers have to set this

			// The temperature label takes the setpoint at creation only; later calls update only
			// the percentage.
			String strTemp = "" + setpoint / 10 + "." + setpoint % 10;
			rampRateTemp = newTopField( strTemp,6, false);
			rampRateTemp.setVisible(false);// callers have to set this
		}
		else if (rampRateField instanceof JTextField)
			((JTextField) rampRateField).setText( string );
		else
			((JLabel) rampRateField).setText( string );

		return;
	}

	/*
	 * private void drawLine(int temp, int type, int pt) Purpose: used to draw line
	 * Inputs: int temp -> new temperature, pt 0 -> setpoint, otherwise previous temperature
	 */
	private void drawLine(int temp, int type, int pt)
	{
		// Set either active setpoint or Prev setpoint to "temp"
		if (pt == 0)
			setpoint = temp;
		else
			prevTemp = temp;

		// Y grows downward at 2 px per whole degree inside a 200 px band offset by 20, and the
		// integer division drops the tenths. Example: 500 (50.0 C) gives 20 + (200 - 100) = 120;
		// 999 gives 22 and 40 gives 212.
		int currY = 20 + (200 - setpoint / 10 * 2);
		int prevY= 20 + (200 - prevTemp / 10 * 2);

		// Hold lines and flat ramps are drawn horizontally. After this step prevTemp equals
		// setpoint.
		if (type == 2 || setpoint==prevTemp)
		{
			prevTemp = setpoint;		// The two are now equal
			if (type == 2)
				line.setBounds(0, currY - 1, 58, 3);
			else
				line.setBounds(0, currY, 58, 1);

			((Line) line).setSlope((byte) 3);

		}
		else
		{
			if (setpoint > prevTemp)
			{
				((Line) line).setSlope((byte) 1);
				// A rising ramp starts at the new setpoint's y, which is the higher point on
				// screen. Example: prevTemp 400 and setpoint 600 give a height of 200 / 10 * 2 =
				// 40 px.
				line.setBounds(0, currY, 40,(setpoint - prevTemp) / 10 * 2);
			}
			else if (setpoint < prevTemp)
			{
				((Line) line).setSlope((byte) 2);
				// A falling ramp starts at the previous temperature's y, which is now the higher
				// point.
				line.setBounds(0, prevY, 40, (prevTemp - setpoint) / 10 * 2);
			}
		}
	}

	private void positionDCIcon()
	{
		Rectangle rectLine = line.getBounds();

		int x = rectLine.width/2 + rectLine.x;
		int y = rectLine.height/2 + rectLine.y;
		int imgHeight = ((ImageComponent)dcImage).getIconHeight();
		int imgWidth = ((ImageComponent)dcImage).getIconWidth();

		x -= imgHeight/2;

		// A ramp centers the icon on the line; a hold line puts the icon below it.
		if (typeOfLine==1)
			y -= imgWidth/2;
		else
			y +=5;				// Add a little spacing between line and icon


		// The icon area is never shorter than the image width.
		if (rectLine.height > imgWidth)
			dcImage.setBounds(x, y, rectLine.width, rectLine.height);
		else
			dcImage.setBounds(x, y, rectLine.width, imgWidth);
	}

	public final void UpdateDataCollection()
	{
		if (collectionPt)
		{
			dcImage.setVisible(true);
		}
		else
			dcImage.setVisible(false);

		dcImage.repaint();
	}

	private JComponent newTopField(String s, int which,
			boolean isEditable)
	{
		JComponent comp;
		if (isEditable)
		{
			// The third argument is true only for the auto extension temperature field (4).
			comp =  new TC_EditableField (4,"0123456789.",
				which == 4 );
			((JTextField)comp).setText(s);

			comp.addFocusListener(this);
		} else
		{
			comp = new JLabel(s);
			((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
		}


		topPanel.add(comp);
		return comp;
	}

	private JComponent newBottomField(String s, int which) {

		JComponent comp;
		// With tempOnlyEditable set, bottom fields are always labels.
		if (isEditable && !tempOnlyEditable)
		{
			// Field codes match the segment field numbers passed to modifySegment: 1 setpoint, 2
			// hold time, 4 and 5 auto extensions, 6 ramp rate.
			if ( which == 2 || which == 5)
			{
				//Text string containing the numbers, colon and inf
				String strPossibleChars="0123456789:\u221e";

				comp =  new TC_EditableField (4,strPossibleChars,
					which == 5);
			}
			else
				comp =  new TC_EditableField (4,"0123456789%");
			((JTextField) comp ).setText(s);

			comp.addFocusListener( this );
		}
		else
		{
			comp = new JLabel(s);
			((JLabel) comp ).setHorizontalAlignment( JLabel.CENTER);
		}

		bottomPanel.add( comp);
		return comp;
	}

	private void moveTopAndBottomPanels()
	{
		// The panels are 19 px tall, so the top one ends 2 px above the line and the bottom one
		// starts 3 px below it.
		int currY = 20 + (200 - setpoint / 10 * 2);
		topPanel.setLocation(0, currY-21);
		bottomPanel.setLocation(0,currY+3);
	}
	
	public final void showLine(boolean colorBlackOfTrue)
	{
		Color clr = (colorBlackOfTrue?Color.black:Color.green);
		line.setForeground(clr);
		line.repaint();
	}

	public final void autoXTime(int autoXTime)
	{
		// origTime starts as the hold time and keeps the running total, and each call adds one
		// extension. Example: 60 then +10 twice shows 1:20.
		origTime += (autoXTime);

		setHoldTime(origTime);
	}

	public final void autoXTemp(int autoXTemp, int type, int pt) {

		// Turn off the line while it is scrolled across the screen.
		showLine(false);

		// pt 0 moves this line's setpoint; any other value moves only its starting temperature.
		if (pt == 0)
			drawLine(setpoint+autoXTemp, type, pt);
		else
			drawLine(prevTemp+autoXTemp, type, pt);

		// Turn the line back on.
		showLine(true);

		// For hold lines, the label text and both panels follow the moved setpoint.
		if (type == 2)
		{
			// Move the setpoint and the hold time.
			setSetpoint( setpoint );
			moveTopAndBottomPanels();
		}
	}

	/**
	 * Calls other functions necessary to move the setpoint the given amount.
	 * Also moves the ramp lines before and after this hold line.
	 * 
	 * @param ext - amount setpoint is moved
	 */
	public void setpointHasChanged(int ext)
	{
		// Get hold of the arraylist of all LinePanel uis.
		Vector linePanels = md.getLinePanels();

		// autoXTemp redraws the line, and positionDCIcon reads the line bounds, so the icon is
		// placed after the redraw.
		autoXTemp(ext, 2, 0);
		positionDCIcon();	// must be AFTER autoXTemp!

		// Requires panelIndex of at least 1; the panel before a hold panel is the ramp leading
		// into it.
		LinePanel xPanel = (LinePanel) linePanels.elementAt(panelIndex - 1);
		xPanel.autoXTemp(ext, 1, 0);	// ramp line leading into this setpoint
		xPanel.positionDCIcon();

		// The outgoing ramp exists only if this is not the last panel. It moves its starting point
		// (pt 1), not its own setpoint.
		if (panelIndex + 1 < linePanels.size())
		{
			xPanel = (LinePanel) linePanels.elementAt(panelIndex + 1);
			xPanel.autoXTemp(ext, 1, 1);
			xPanel.positionDCIcon();
		}
	}

	/**
	 * focusGained, if the parent JTextField or JLabel does a requestFocus, then
	 * we will get it and call this function.
	 */
	@Override
	public void focusGained(FocusEvent event)
	{
		Component comp = event.getComponent();

		// This code will do the initialization that the mouse press would do
		if (md != null && !event.isTemporary())
		{
			// Fields sit in topPanel or bottomPanel, so two getParent calls reach the LinePanel.
			LinePanel linePanel = (LinePanel) ((Component) event.getSource())
			.getParent().getParent();

			if (!md.isActivePanel(linePanel))
			{
				// For a text field the focus is already where it belongs, so activating the panel
				// must not request focus again.
				boolean bReqFocus = !(comp instanceof TC_EditableField );
					md.activeCurrentPane(linePanel,bReqFocus);
			}
		}

        if (event.getSource() instanceof TC_EditableField )
        {
            activeFocusComponent =  (JComponent)event.getComponent();

            int ACTIVATE_CUT_COPY = 6;
            // Enable paste into this field
            md.getTCE().fireClipboardEvent(
                    1,
                    (IClipboardItemConsumer) activeFocusComponent,
                    activeFocusComponent, false);

            // Enable cut and copy of this field
            md.getTCE().fireClipboardEvent(ACTIVATE_CUT_COPY,
                    (IClipboardItemProducer) activeFocusComponent,
                    activeFocusComponent, true);

            // Re-dispatches the event as a FOCUS_GAINED from this panel so listeners on the
            // LinePanel also see it.
            processFocusEvent(new java.awt.event.FocusEvent(this,
                    java.awt.event.FocusEvent.FOCUS_GAINED));
        }
	}

	/**
	 * focusLost() Purpose : Ignores temporary focus changes, otherwise
	 * checks the value entered in the field that lost focus.
	 */
	@Override
	public void focusLost(FocusEvent event)
	{
		// if we get any temporary focus then just ignore it
		if (event.isTemporary()) return;

		Object source = event.getSource();

		validateAndSetData(source);
	}


	public void validateAndSetData(Object source) {

		// This function can be called again while the error message box
		// takes the focus away from the field, so ignore nested calls.
		if (mbInValidateAndSetData)
			return;

		// Set before anything that can open a message box and cleared only at the end. The focus
		// loss caused by the error box re-enters this method and is ignored.
		mbInValidateAndSetData = true;


		boolean errorToDisplay = false;
		String errorMessage1 = null;
		String errorMessage2 = null;
		String errorMessage3 = null;

		if (source == setpointField || source == autoXTempField)
		{
			// Locate the value input and validate it. This is similar
			// to what an inputVerifier would do.
			int value;

			try {
				// Input is in degrees and stored in tenths, and the cast truncates, so "37.25"
				// becomes 372. Unparseable text becomes 1000, which is outside both the setpoint
				// and auto extension ranges, so it always ends in an error.
				value = (int) (Float.valueOf(( (JTextField) source ).getText())
						* 10);

			} catch (NumberFormatException e) {
				value = 1000;
			}

			/* ************ setpoint field validation ************ */

			if (source == setpointField) {
				int numRepeats = md.getNumRepsForThisCycleIndex(cycleIndex);

				if (value < 40 || value > 999) {
					errorMessage1 = "Setpoint range is 4.0 to 99.9\u00b0 C.";

					errorToDisplay = true;
				}				
				else // Here, we will need to look at numRepeats and autoXTemp to see if
				// an error will occur.
				if ( numRepeats > 1 &&
						autoXTemp < 0 &&
						value - Math.abs((numRepeats-1) * autoXTemp) < 40)
				{
					errorToDisplay = true;

					errorMessage1 = 
						TEMP_AUTOX_TOO_SMALL;

					errorMessage2 = 
						DECREASING +  ( autoXTemp / 10.0 ) + DEGC_FOR +
						numRepeats + 
						CYCLES_WILL_EXTEND + "below 4.0\u00b0 C.";
				}
				else if ( numRepeats > 1 &&
						autoXTemp > 0 &&
						value + (numRepeats-1) * autoXTemp > 999)
				{
					errorToDisplay = true;

					errorMessage1 = 
						TEMP_AUTOX_TOO_LARGE;

					errorMessage2 = 
						INCREASING +  ( autoXTemp / 10.0 ) + DEGC_FOR +
						numRepeats + 
						CYCLES_WILL_EXTEND + "above 99.9\u00b0 C.";

					errorMessage3 = 
						REDUCE_TEMP;
				} else {
					// setpointHasChanged moves the lines by the difference, not to the absolute
					// value.
					int dif = value - getSetpoint();

					if (dif != 0) {
						setpointHasChanged(dif);
						md.getDataModel().modifySegment(cycleIndex, segIndex,
								1, value);
					}
				}
			}
			/* ************ End setpoint field validation ************ */
			/* ************ autoXTemp field validation ************ */

			else if (source == autoXTempField) {
				if (Math.abs(value) > 99) {
					errorMessage1 = 
						"Auto extension of temperature range is -9.9 to +9.9\u00b0 C.";

					errorToDisplay = true;
				} else	{

					// Here, we will need to determine whether this autoXTemp
					// is valid for the current number of repetitions and setpoint.
					int numRepeats = md.getNumRepsForThisCycleIndex(cycleIndex);

					// With one repetition the extension term is 0, so only the setpoint itself is
					// tested.
					if (value < 0 &&					
							this.setpoint - Math.abs((numRepeats-1) * value) < 40)
					{
						errorToDisplay = true;

						errorMessage1 = 
							AUTOX_TEMP_TOO_LARGE;

						errorMessage2 = 
							DECREASING +  ( value / 10.0 ) + DEGC_FOR+
							numRepeats + 
							CYCLES_WILL_EXTEND + "below 4.0\u00b0 C.";
					}
					else if (value > 0 &&
							this.setpoint + (numRepeats-1) * value > 999)
					{
						errorToDisplay = true;

						errorMessage1 = 
							AUTOX_TEMP_TOO_LARGE;

						errorMessage2 = 
							INCREASING + ( value / 10.0 ) + DEGC_FOR +
							numRepeats + 
							CYCLES_WILL_EXTEND + "above 99.9\u00b0 C.";

						errorMessage3 = 
							REDUCE_TEMP;
					}
				}

				// Store the value if it is valid
				if(!errorToDisplay){
					if (value != autoXTemp) {

						setAutoXTemp(value);
						md.getDataModel().modifySegment(cycleIndex, segIndex,4, value);
					}
				}
			}
			/* ************ End of autoXTemp field validation ************ */
			/* ************ End of temperature fields validation ************ */
		}

		else if (source == holdTimeField || source == autoXTimeField) {
			int softValue = 0;
			int minute = 0;
			int second = 0;
			int sign = 0;


			String textValue = ( (JTextField) source ).getText();
			if (textValue.startsWith("+"))
				sign = 1;
			else if (textValue.startsWith("-"))
				sign = -1;

			if (sign != 0)
				textValue = textValue.substring(1);




			// Without a colon the text is taken as seconds.
			int colonPos = textValue.indexOf(':');

			// Without a colon the whole number is seconds, so "90" gives second = 90 and is then
			// rejected by the 0 to 59 seconds check.
			if (colonPos == -1) {
				try {
					second = Integer.parseInt(textValue);
				} catch (NumberFormatException e) {
					// A parse failure marks the input invalid by forcing minute to 1000, which
					// fails the later minute range checks.
					minute = 1000;
				}
			} else {
				// A leading or trailing colon leaves that part at 0, so ":30" is 30 seconds.
				if (!textValue.startsWith(":")) {
					try {
						minute = Integer.parseInt(textValue.substring(0,
								colonPos));
					}

					catch (NumberFormatException e) {
						minute = 1000;
					}
				}

				if (!textValue.endsWith(":")) {
					try {
						second = Integer.parseInt(textValue
								.substring(colonPos + 1));
					} catch (NumberFormatException e) {
						minute = 1000;
					}
				}
			}

			if (source == holdTimeField) {
				int numRepeats = md.getNumRepsForThisCycleIndex(cycleIndex);

				softValue = minute * 60 + second;

				if (softValue == 0)
				{
					errorToDisplay = true;

					errorMessage1 = "Time must be greater than 0:00";
				} else if (minute > 98) {

					// Infinite hold is accepted only on the last panel of a single-repetition
					// cycle, and only when the editor allows it. Any minute value above 98 reaches
					// this branch, including the 1000 set on a parse failure.
					if (md.isInfiniteHoldAllowed() && panelIndex == md.getLinePanels().size() - 1 &&
							md.getNumRepsForThisCycleIndex(cycleIndex)==1)
					{
						// display infinite hold in hold time field
						setHoldTime(TC_Const.HOLDFOREVER);
						// modify the corresponding value in data model with the infinite hold value
						md.getDataModel().modifySegment(cycleIndex, segIndex,
								2, TC_Const.HOLDFOREVER);
						// Not in a data collection
						collectionPt = false;
						UpdateDataCollection();
					} else {
						errorToDisplay = true;

						errorMessage1 = "Hold time range is 0:01 to 98:59.";
					}
				} else if (second > 59) {
					errorToDisplay = true;

					errorMessage1 = "Seconds should be 0 to 59.";

				} else if (numRepeats > 1 &&
						autoXTime < 0 &&
						softValue - Math.abs((numRepeats-1) * autoXTime) < 0)
				{
					errorToDisplay = true;

					errorMessage1 = 
						TIME_AUTOX_TOO_SMALL;

					errorMessage2 = 
						DECREASING + "-" + secsToString(autoXTime) + " for " +
						numRepeats +
						CYCLES_EXTEND_HOLD + "below 0:00.";
				} else if (numRepeats > 1 &&
						autoXTime > 0 &&
						softValue + (numRepeats-1) * autoXTime >= TC_Const.HOLDFOREVER)
				{
					errorToDisplay = true;

					errorMessage1 = 
						TIME_AUTOX_TOO_LARGE;

					errorMessage2 = 
						INCREASING + "+" + secsToString(autoXTime) + " for " +
						numRepeats +
						CYCLES_EXTEND_HOLD + "above 98:59.";

					errorMessage3 = 
						REDUCE_TIME;
				} else {
					int oldHoldTime = getHoldTime();
					setHoldTime(softValue);

					if (softValue != oldHoldTime)
					{
						md.getDataModel().modifySegment(cycleIndex, segIndex,
								2, softValue);
					}
				}

			}

			else if (source == autoXTimeField) {
				if (second > 59)
				{
					errorToDisplay = true;

					errorMessage1 = "Seconds should be 0 to 59.";
				} else if (Math.abs(minute) > 9)
				{
					errorToDisplay = true;

					errorMessage1 = "Auto extension of time range is " +
					"-9:59 to +9:59.";
				} else
				{
					// if there was no sign, then set the value to positive.
					if (sign == 0)
						sign = 1;

					// Minutes and seconds are parsed without the sign, which is applied here.
					// Example: "-1:30" gives -90.
					softValue = (minute* 60 + second) * sign;

					int numRepeats = md.getNumRepsForThisCycleIndex(cycleIndex);

					if (softValue < 0)
					{
						if ( holdTime - Math.abs((numRepeats-1) * softValue) < 0 )
						{
							errorToDisplay = true;

							errorMessage1 = 
								AUTOX_TIME_TOO_LARGE;

							errorMessage2 = 
								DECREASING + "-" + secsToString(softValue) + " for " +
								numRepeats + 
								CYCLES_EXTEND_HOLD + "below 0:00.";

							errorMessage3 = 
								REDUCE_TIME;
						}
					}
					else if (softValue > 0)
					{
						if (holdTime + (numRepeats-1) * softValue >= TC_Const.HOLDFOREVER)
						{
							errorToDisplay = true;

							errorMessage1 = 
								AUTOX_TIME_TOO_LARGE;

							errorMessage2 = 
								INCREASING + "+" + secsToString(softValue) + " for " +
								numRepeats + 
								CYCLES_EXTEND_HOLD + "above 98:59.";

							errorMessage3 = 
								REDUCE_TIME;
						}
					}
				}
				// Unlike the other fields, this stores and reports the value even when it is
				// unchanged.
				if (!errorToDisplay){
					setAutoXTime(softValue);
					md.getDataModel().modifySegment(cycleIndex, segIndex,
							5, softValue);
				}
			}
		}

		/* ************ ramp rate field validation ************ */

		else if (source == rampRateField) {
			int value;

			String textValue = ( (JTextField) source ).getText();

			// The percent sign is optional: "75" and "75%" both give 75.
			int percentPos = textValue.indexOf('%');

			// If no percent sign, let's go here
			if (percentPos == -1)
				percentPos = textValue.length();
			try {

				value = Integer.parseInt(textValue.substring(0,
						percentPos));
			} catch (NumberFormatException e) {
				value = 1000;
			}

			// The value must be between the minimum ramp rate and 100
			if (value < md.getTCE().getMinRampRatePercent()
					|| value > 100) {
				errorToDisplay = true;

				errorMessage1 = "Ramp rate range is " + md.getTCE().getMinRampRatePercent() + " to 100%.";
			} else {
				// Update ramp rate in local memory. Update data model
				if (value != getRampRate()) {
					setRampRate(value);
					md.getDataModel().modifySegment(cycleIndex, segIndex,
							6, value);
				}

			}
		}

		if (errorToDisplay)
		{
			// Display error message and select input field with error
			Toolkit.getDefaultToolkit().beep();

			new MsgBox( "Alert!", errorMessage1, 
					errorMessage2, errorMessage3, 0, true);	

			// re-update the selected field.  Do not reset the entire
			// method.
			if (source == setpointField)
				setSetpoint(getSetpoint());
			else if (source == holdTimeField)
				setHoldTime(getHoldTime());
			else if (source == autoXTempField)
				setAutoXTemp(getAutoXTemp());
			else if (source == autoXTimeField)
				setAutoXTime(getAutoXTime());
			else if (source == rampRateField)
				setRampRate(getRampRate());

			// Give the focus back to the field with the error
			SwingUtilities.invokeLater(new FocusGrabber((JComponent) source));
		}

		mbInValidateAndSetData = false;
	}

	/*
	 * HideDisplayControls() Purpose : To hide/show controls for diff. views of
	 * hidden component Inputs : theView -> View for which controls to be shown
	 * Returns : void
	 */
	public void HideDisplayControls(int theView) {

		// For hold lines, setpointField and holdTimeField must already exist. The other fields may
		// be null and are skipped.
		switch (theView) {
		case 0:

			currentView = theView;
			dcImage.setVisible(false);

			if (typeOfLine == 2) {
				setpointField.setVisible(true);
				holdTimeField.setVisible(true);

				if (autoXTempField != null)
					autoXTempField.setVisible(false);

				if (autoXTimeField != null)
					autoXTimeField.setVisible(false);

				if (rampRateField != null)
					rampRateField.setVisible(false);

				if (rampRateTemp != null)
					rampRateTemp.setVisible(false);

			}

			break;

		case 1:

			currentView = theView;
			dcImage.setVisible(false);

			if (typeOfLine == 2) {
				setpointField.setVisible(false);
				holdTimeField.setVisible(false);

				if (autoXTempField != null)
					autoXTempField.setVisible(true);

				if (autoXTimeField != null)
					autoXTimeField.setVisible(true);

				if (rampRateField != null)
					rampRateField.setVisible(false);

				if (rampRateTemp != null)
					rampRateTemp.setVisible(false);
			}

			break;

		case 2:

			currentView = theView;
			dcImage.setVisible(false);

			if (typeOfLine == 2) {
				setpointField.setVisible(false);
				holdTimeField.setVisible(false);

				if (autoXTempField != null)
					autoXTempField.setVisible(false);

				if (autoXTimeField != null)
					autoXTimeField.setVisible(false);

				if (rampRateField != null) {
					rampRateField.setVisible(true);
					// if 9600 emulation mode, disable ramp rate field 
					if( md.getDataModel().isIn9600EmulationMode() ) {
						rampRateField.setEnabled(false);				
						rampRateField.setBackground(Color.lightGray);
					} else {
						rampRateField.setEnabled(true);										
						rampRateField.setBackground(Color.white);
					}
				}
				if (rampRateTemp != null)
					rampRateTemp.setVisible(true);

			}

			break;

		case 3:

			currentView = theView;
			UpdateDataCollection();

			if (typeOfLine == 2) {
				setpointField.setVisible(false);
				holdTimeField.setVisible(false);

				if (autoXTempField != null)
					autoXTempField.setVisible(false);

				if (autoXTimeField != null)
					autoXTimeField.setVisible(false);

				if (rampRateField != null)
					rampRateField.setVisible(false);

				// The data collection view keeps the temperature label visible.
				if (rampRateTemp != null)
					rampRateTemp.setVisible(true);
			}

			break;
		}
		// If a hold time line panel
		if( typeOfLine == 2)
		{
			// validate the top panel and bottom panel
			topPanel.validate();
			bottomPanel.validate();	
		}

	}

	/**
	 * compareTo() Purpose : To compare the LinePanel for their position (Time
	 * Coordinate)
	 * 
	 * @param theObject object to be compared with current LinePanel
	 * @returns -1 if current LinePanel position less than theObject LinePanel
	 * position 0 if current LinePanel position equals to theObject LinePanel
	 * position 1 if current LinePanel position greater than theObject LinePanel
	 * position
	 */
	public int compareTo(Object theObject) {
		// Panels are ordered by panelIndex only, so panels with the same index compare equal.
		LinePanel panel = (LinePanel) theObject;
		if (panelIndex < panel.panelIndex)
			return -1;
		else if (panelIndex == panel.panelIndex)
			return 0;
		else
			return 1;
	}

}
