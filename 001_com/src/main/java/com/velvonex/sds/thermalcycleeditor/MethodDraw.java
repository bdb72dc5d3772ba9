package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.model.IClipboardItemConsumer;
import com.velvonex.sds.model.IClipboardItemProducer;
import com.velvonex.sds.model.ISelectionOwner;
import com.velvonex.sds.util.SDSConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This class draws the whole method. It is also the object of the "paper" of the drawing pad.
 * It is a JPanel object that contains LinePanel (ramp and hold) objects, RepTextField
 * object, and the labels object.
 *
 */
public class MethodDraw extends javax.swing.JPanel implements FocusListener, 
						MouseListener, MouseMotionListener,
						ItemListener, IClipboardItemConsumer, IClipboardItemProducer {

/** The JScrollPane object to enable scrolling when the method is too long */
    private javax.swing.JScrollPane scrollPane;   
/** The JPanel object that is scrollable.  This panel is the view port, added into the JScrollPane */   
    private JPanel scrollablePanel;
/** The JPanel object that has the graph and line panels.  Embedded in the scrollable Panel */    
    private JPanel graphPanel;
/** The JPanel object that has labels for stages and repeats.  Embedded in the scrollable Panel */    
    private JPanel headerPanel;  
    
    private Vector linePanels;
    private Vector headerLabels;
    private Vector repTextFields;
    private Vector cycleLabels;
    private Vector dividerLines;
    private Vector mSelectedPanels;  // Vector of LinePanel objects currently selected in MethodDraw
    private ThermalCycleEditorDM mDataModel;
     
    private boolean editable;
    private ThermalCycleEditor mTCEEditor;
    private boolean bWeightHold;
    
    class RepTextField extends TC_EditableField {
        /**
         * This is the position of the stage's cycle segment in the data model's segment vector.
         */
        private int segNum;
        public void setSegNum(int segNum) { this.segNum = segNum; } 
        public int getSegNum() {return segNum;}
        public RepTextField(int numCols, String fieldType, int segNum) {
            super(numCols, fieldType);
            this.segNum = segNum;
        }
    }
 
      
    //default constructor
    public MethodDraw() {
        super();

        bWeightHold = false;
        mbInfiniteHoldAllowed = true;
        specialEffects = true;
        // OUT_OF_BNDS is a compile-time constant, so it already holds -999 here even though it is
        // declared at the end.
        mLastXIndex = OUT_OF_BNDS;
        mbFirstDrag = true;
        mDataModel = null;
        editable = false;
        setLayout(new BorderLayout());
        scrollablePanel = new JPanel();
        scrollablePanel.setLayout(new BorderLayout());
        activeRepField = null;
        activeDivide = null;
        activeHold = null;
        activeRamp = null;
        activeRunColor = Color.black;
        
        Action cutAction = new AbstractAction("CutAction") {
            public void actionPerformed(ActionEvent evt) {
                IClipboardItemProducer prod = (mTCEEditor == null) ? null : mTCEEditor.getActiveCut();
                if (prod != null) {
                     if (prod.supportedDataFlavors()[0] == MethodSelection.getMethodDataFlavor())
                        MethodDraw.this.cutToClipboard(SDSConstants.getClipboard());
                }
            }
        };

        Action copyAction = new AbstractAction("CopyAction") {
            public void actionPerformed(ActionEvent evt) {
                IClipboardItemProducer prod = (mTCEEditor == null) ? null : mTCEEditor.getActiveCopy();
                if (prod != null) {
                    if (prod.supportedDataFlavors()[0] == MethodSelection.getMethodDataFlavor())
                        MethodDraw.this.copyToClipboard(SDSConstants.getClipboard());
                }
            }
        };

        Action pasteAction = new AbstractAction("PasteAction") {
            public void actionPerformed(ActionEvent evt) {
                IClipboardItemConsumer prod = (mTCEEditor == null) ? null : mTCEEditor.getActivePaste();
                if (prod != null) {
                    if (prod.supportedDataFlavors()[0] == MethodSelection.getMethodDataFlavor())
                        MethodDraw.this.pasteFromClipboard(SDSConstants.getClipboard());
                }
            }
        };

        // Delete and Backspace both delete the selection, only when it is non-empty and the TCE is
        // editable. mSelectedPanels is created by redrawMethod, so it is null until the first
        // redraw.
        Action deleteAction = new AbstractAction("DeleteAction") {
            public void actionPerformed(ActionEvent evt) {
                if ((mSelectedPanels != null) && (mSelectedPanels.size() > 0)) {
                    if (mTCEEditor.getEditable())
                        mTCEEditor.deleteSetpoints(mSelectedPanels);
                }
            }       
        };
        
        // WHEN_IN_FOCUSED_WINDOW makes these keys fire whenever the window has focus. That is why
        // each action first checks that the TCE's active producer or consumer handles method data.
        // The flavor is compared by identity.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
        registerKeyboardAction(copyAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
        registerKeyboardAction(cutAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
        registerKeyboardAction(pasteAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        registerKeyboardAction(deleteAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
        registerKeyboardAction(deleteAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
    
    //constructor for creating the method with the filled in data model.
    public MethodDraw(ThermalCycleEditorDM tceDM) {
        this(tceDM, null, false, false);     
    }    
    
    /**
     *  Full constructor for Method Draw for creating the method with the filled in 
     *  data model.  This data model contains all the segments, cycles, etc.
     *  @param tceDM
     *  @param listener - Parent component called by listeners
     *  @param bShowCheck
     *  @param bw - black or white
     */
    public MethodDraw(ThermalCycleEditorDM tceDM, 
                      ThermalCycleEditor listener, 
                      boolean bShowCheck, boolean bw) {
        // The default constructor runs first and sets defaults, which the lines below then
        // override.
        this();  // Invoke empty constructor first
        
        mDataModel = tceDM;
        // A null listener makes the drawing read-only, and addMouseListener ignores null.
        editable = (listener != null);
        mTCEEditor = listener;
        // With bw set, the active step is drawn in red and divider highlighting is turned on.
        activeEditColor = bw? Color.red: Color.black;
        specialEffects = bw;
        activeRunColor = Color.black;
        this.addMouseListener(listener);
        headerPanel = new JPanel();
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
        headerPanel.setSize(300, 40);       
        headerPanel.setPreferredSize(new Dimension(300, 40));
    
        graphPanel = new JPanel();
        graphPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
       
        scrollablePanel.add(headerPanel, BorderLayout.NORTH);
        scrollablePanel.add(graphPanel, BorderLayout.CENTER);
           
        // Make sure scroll pane doesn't have any borders
        EmptyBorder empty = new EmptyBorder(0,0,0,0);
        scrollPane = new javax.swing.JScrollPane(scrollablePanel);
        scrollPane.setBorder(empty);
        scrollPane.setViewportBorder(empty);
       
        JScrollBar hscbar = scrollPane.getHorizontalScrollBar();
        hscbar.setUnitIncrement(HORIZONTAL_UNIT_INCREMENT);  // Set the horizontal scroll bar increment
        JScrollBar vscbar = scrollPane.getVerticalScrollBar();
        vscbar.setUnitIncrement(VERTICAL_UNIT_INCREMENT);  // Set the vertical scroll bar increment
        this.add(scrollPane, BorderLayout.CENTER);
        
        // Draw the method from the passed in data model
        if (mDataModel.getNumCycleSets() > 0)
            redrawMethod((byte) 0);
        
    }
    
 // method for drawing the method on the screen from the segment data
    // vector.
    public void redrawMethod(byte view) { 
        // Rebuilds every panel from the data model. Each setpoint yields a ramp and then a hold,
        // so ramps get even panel indices (2k) and holds odd ones (2k+1). The divider before a
        // ramp takes the ramp's index, and the final divider takes the total panel count. The
        // active ramp and hold are restored by panel index, so after steps are inserted or removed
        // the highlight stays at the same position.
        int previousTemp, newTemp = 250;
        int cycleIndex=-1, segIndex=-1, panelIndex = 0;
        int numCycleSets, numReps = 0;
        int holdTime;
        int activeRampIdx = -1;
        int activeHoldIdx = -1;
        activeRepField = null;
        
        Vector segments = mDataModel.getSegments();
        numCycleSets = mDataModel.getNumCycleSets();

        // Panel indices are read before the old panels are discarded below. activeHold is cast
        // without a null check because activeRamp and activeHold are set and cleared together
        // throughout this class.
        if (activeRamp != null) {
            activeRampIdx = ((LinePanel)activeRamp).getPanelIndex();
            activeHoldIdx = ((LinePanel)activeHold).getPanelIndex();
        }
        graphPanel.removeAll();
        headerPanel.removeAll();
        linePanels = new Vector();
        headerLabels = new Vector();
        dividerLines = new Vector();
        // The selection is dropped on every redraw because it refers to panels that are about to
        // be replaced.
        mSelectedPanels = new Vector();
        
        //check if segments vector is valid
        if ((segments == null) || (segments.size() <= 0))
            return;
            
        // Repeat fields exist only in edit mode and repeat labels only in run mode. The other
        // vector is left as it was.
        if (editable)
            repTextFields = new Vector();
        else
            cycleLabels = new Vector();
            
        //Inserting a panel at the beginning so the first line will show up in
        //the graph
        graphPanel.add(new LinePanel(1));
        // This header padding matches the 40-pixel leading line panel, so each stage header sits
        // over its steps.
        JPanel padPanel = new JPanel();
        padPanel.setSize(40, 40);
        padPanel.setPreferredSize(new Dimension(40, 40));        
        headerPanel.add(padPanel);

            //Start checking the segments vector
        for (int segNum = 0, size = segments.size(); segNum< size; segNum++) {
            Segment segment = (Segment) segments.elementAt(segNum);

            //Checking if the segment is a cycle segment
            if ((segment.getType() == TC_Const.CYCLE_SEGMENT)) {

                // A cycle segment starts a new stage. Step numbering restarts, and numReps applies
                // to the setpoints that follow until the next cycle segment.
                cycleIndex++;
                segIndex=-1;
                numReps = ((CycleSegment)segment).getNumReps();
                //Creating the appropriate JPanel for the cycles, each cycle set is a single lined JPanel
                //The first line is cycle index and second line is rep number..If there is only one rep for the cycle segment,
                //there will be no rep number added to the JPanel.
                int numSegs = ((CycleSegment)segment).getNumSegs();
                JPanel jPanel = new JPanel();
                jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
                // 98 pixels per step is one 40-pixel ramp plus one 58-pixel hold.
                jPanel.setPreferredSize(new Dimension(numSegs*98, 40));
                RepTextField repTextField = null;
                JLabel jlabel = new JLabel("Stage " + (cycleIndex + 1));
                jlabel.setFont(TC_Const.BOLD);
                jPanel.add(jlabel);
                JPanel CycleAmt = new JPanel();

                // A stage with a single repeat gets no repeat field or label, so repTextFields and
                // cycleLabels only have entries for stages with two or more repeats.
                if (numReps>1) {
                    JLabel label;
                    if (editable) {
                        label = new JLabel("Repeats");
                        //Adding the correspoding repeat number to the cycle segments                              
                        repTextField = new RepTextField(2, "0123456789", segNum);
                        repTextField.setText(String.valueOf(numReps));
                        repTextField.addFocusListener(this);
                        repTextField.addFocusListener(mTCEEditor);
                        repTextFields.addElement(repTextField);
                        
                    }
                    else {
                        label = new JLabel("Repeats: " + numReps);
                        cycleLabels.addElement(label);
                    }
                    label.setFont(TC_Const.PLAIN);
                    CycleAmt.add(label);
                }
                if (repTextField != null)
                    CycleAmt.add(repTextField);
                jPanel.add(CycleAmt);
                headerPanel.add(jPanel);
                headerLabels.addElement(jlabel);
            }

            //End of cycle

            // Checking if the segment is a plain setpoint segment
            else if(segment.getType() == TC_Const.SETPOINT_SEGMENT) {
                // newTemp starts at 250, so the first ramp is drawn from that level.
                previousTemp = newTemp;
                segIndex++;
                
                DividePanel vline = new DividePanel();
                vline.setPreferredSize(new Dimension(1, 250));
                vline.setBackground(Color.black);
                vline.setBorder(new LineBorder(Color.black));
                vline.setVisible(false);
                vline.setDivideIndex(panelIndex);
                dividerLines.addElement(vline);
                graphPanel.add(vline);
                // The first step of every stage after the first shows its divider
                if ((cycleIndex > 0) && (segIndex == 0)) { 
                     vline.setVisible(true);
                     vline.setCycleDivide(true);
                }        
                
                // Restore the active divider since this is a redraw
                if (((activeRampIdx == panelIndex) && !bWeightHold) ||
                    (((panelIndex - 1) == activeHoldIdx) && (bWeightHold))) {
                    if (editable && specialEffects) {
                        vline.setActive(true);    
                        vline.setPreferredSize(new Dimension(2, 250));
                        vline.setBorder(new LineBorder(Color.black));
                        vline.setVisible(true);
                        activeDivide = vline;  
                    }                      
                }

                newTemp = ((SetpointSegment)segment).getTemperature();
                holdTime = ((SetpointSegment)segment).getHoldTime();
              
                //Redrawing the ramp
                LinePanel rampPanel = new LinePanel(this, 1, newTemp, previousTemp, holdTime);           
                rampPanel.setCycleIndex((byte)cycleIndex);
                rampPanel.setSegIndex((byte)segIndex);
                rampPanel.setPanelIndex(panelIndex++);
                rampPanel.SetCollectionPt(segment.getCollectionRamp());
                graphPanel.add(rampPanel); //draw the ramp on the screen
                linePanels.addElement(rampPanel); //add the panel to the vector
                rampPanel.HideDisplayControls(view);
                
                // If this is the active ramp being worked on, make sure 
                // to restore it since this is a redraw
                if (((panelIndex - 1) == activeRampIdx) && editable) {
                    rampPanel.setLineColor(activeEditColor);
                    activeRamp = rampPanel;
                }
            
                //Redrawing the hold part
                LinePanel holdPanel = new LinePanel(this, 2, newTemp, previousTemp, holdTime);
                holdPanel.setCycleIndex((byte)cycleIndex);
                holdPanel.setSegIndex((byte)segIndex);
                holdPanel.setPanelIndex(panelIndex++);
                holdPanel.SetCollectionPt(segment.getCollectionHold());
                if (editable)
                    holdPanel.addFocusListener(mTCEEditor);
                graphPanel.add(holdPanel);
                linePanels.addElement(holdPanel);
                // If this is the active hold being worked on, make sure 
                // to restore it since this is a redraw
                if (((panelIndex - 1) == activeHoldIdx) && editable) {
                    holdPanel.setLineColor(activeEditColor);
                    activeHold = holdPanel;
                }
                    
                holdPanel.setSetpoint(newTemp);
                // numReps still holds the count of the most recent stage, so auto extension values
                // are set only in repeated stages.
                if (numReps > 1)
                    holdPanel.setAutoXTemp(((SetpointSegment)segment).getAutoXTemp());
                
                // Hold time of infinite is defined as 5940
                // This block of code checks for this amount and changes the hold 
                // time if infinite holds are not allowed
                if ((!mbInfiniteHoldAllowed) && (holdTime == TC_Const.HOLDFOREVER)) {
                    // The changed hold time is written back into the segment and listeners are
                    // notified with event 3, so a redraw can alter the stored method.
                    holdTime = 120;
                    ((SetpointSegment)segment).setHoldTime(holdTime);
                    mDataModel.fireThermalCycleDMEvent(ThermalCycleDMEvent.METHOD_MODIFIED);
                }
                                
                holdPanel.setHoldTime(holdTime);
                
                if(numReps>1)
                    holdPanel.setAutoXTime(((SetpointSegment)segment).getAutoXTime());
                
                holdPanel.setRampRate(((SetpointSegment)segment).getRampRate());
                holdPanel.HideDisplayControls(view);
            }
            else 
                System.out.println("MethodDraw.redrawMethod(): Method error");
        }
        // Divider after the last step
        DividePanel vline = new DividePanel();
        vline.setPreferredSize(new Dimension(1, 250));
        vline.setBackground(Color.black);
        vline.setBorder(new LineBorder(Color.darkGray));
        vline.setVisible(false);
        vline.setDivideIndex(panelIndex);
                          
        // The final divider sits after the last hold, so only a hold selection can make it active.
        // Unlike the inner dividers, this does not test editable or specialEffects.
        if (((panelIndex - 1) == activeHoldIdx) && bWeightHold) {                    
            vline.setActive(true);    
            vline.setPreferredSize(new Dimension(2, 250));
            vline.setBorder(new LineBorder(Color.black));
            vline.setVisible(true);
            activeDivide = vline;
        }
        dividerLines.addElement(vline);
        graphPanel.add(vline);        
        //Add an end line in graphPanel
        graphPanel.add(new LinePanel(1));
        linePanels.trimToSize();
        headerLabels.trimToSize();
        scrollablePanel.repaint();
        scrollPane.revalidate();
    }
 

    public Vector getLinePanels() {
        return linePanels;
    }  

    public Vector getHeaderLabels() {
        return headerLabels;
    }
    
    public boolean getEditable() {
    	return editable;
    }
    
    public ThermalCycleEditorDM getDataModel() {
        return mDataModel;
    }
    
    public ThermalCycleEditor getTCE() {
        return mTCEEditor;
    }

    public void setActiveColor(Color cl) {
       this.activeEditColor = cl;    
    }

    public void setActiveRunColor(Color cl) {
       this.activeRunColor = cl;    
    }
    
    public void setEditable(boolean value) {
        editable = value;
    }
    
    public boolean isActivePanel(LinePanel lp) {
        if ((lp != activeRamp) && (lp != activeHold))
            return false;
        else
            return true;
    }
    
    public boolean isInfiniteHoldAllowed() {
        return (mbInfiniteHoldAllowed);
    }
    
    public void setInfiniteHoldAllowed(boolean val) {
        mbInfiniteHoldAllowed = val;
    }
    
    // Returns Vector of currently selected panels, this is public in case
    // another object needs this data
    public Vector getSelectedPanels() {
        return (mSelectedPanels);
    }
    
    /**
     * Want to make sure that removed/added components
     * get added to visible view of ScrollPane
     */
    public void validateHeader() {
        headerPanel.revalidate();
    }
        
    
    public int getNumRepsForThisSegNum(int segNum) {
        return (mDataModel.getNumRepsForThisSegNum(segNum));
    }

    public int getNumRepsForThisCycleIndex(int cycleIndex) {
        return (mDataModel.getNumRepsForThisCycleIndex(cycleIndex));
    }
    
    /**
     * In edit mode, makes lp and its sibling the active setpoint: it clears any drag selection,
     * highlights the divider tied to lp and colors both panels. Does nothing when the drawing is
     * not editable.
     */
    public void activeCurrentPane(LinePanel lp, boolean bReqFocus) {
        if (!editable)
            return;
            
        LinePanel slp, sPanel;
        DividePanel dp = null;
        int idx;
        
        // Remove any selected panels
        Enumeration e = mSelectedPanels.elements();
        while (e.hasMoreElements()) {
            slp = (LinePanel) e.nextElement();
            sPanel = findSiblingPanel(slp);
            slp.setBackground(slp.getbackgroundClr());
            sPanel.setBackground(slp.getbackgroundClr());
        }
        mSelectedPanels.removeAllElements();
        
        // Tell the TCE which panel is selected
        mTCEEditor.setSelectedPanel(lp);

        // Find the divider panel between (if this is a ramp) or at (if this 
        // is a hold) this point
        for (idx = 0; idx < dividerLines.size(); idx++) {
            dp = (DividePanel) dividerLines.elementAt(idx);
            if ((dp.getDivideIndex() == lp.getPanelIndex()) || 
               ((dp.getDivideIndex() - 1) == lp.getPanelIndex()))
                break;
        }
        if (dp == null) {
           System.out.println("Bad null pointer in activecurent pane");
           return;
        } 

        // Remember whether a hold was selected
        if (lp.getType() == 2)
            bWeightHold = true;
        else
            bWeightHold = false;
              
        // The return above already guarantees dp != null. setSize is called along with
        // setPreferredSize so the 2-pixel width shows before the next layout pass.
        if ((dp != activeDivide) && (dp != null) && specialEffects) {
            dp.setActive(true);
            dp.setPreferredSize(new Dimension(2, 250));
            dp.setSize(2, 250);
            dp.setBorder(new LineBorder(Color.black));
            dp.setVisible(true);
            if (activeDivide != null) {
                ((DividePanel)activeDivide).setActive(false);
                activeDivide.setPreferredSize(new Dimension(1, 250));
                activeDivide.setSize(1, 250);
                activeDivide.setBorder(new LineBorder(Color.darkGray));
                // Stage dividers stay visible when deactivated; other dividers are hidden again.
                if (!((DividePanel)activeDivide).isCycleDivide())
                    activeDivide.setVisible(false);
                else
                    activeDivide.repaint();
            }
            dp.repaint();
            activeDivide = dp;
        }
        
        // When lp is already part of the active pair, the colors and focus are left unchanged.
        if ((lp  != activeRamp) && (lp  != activeHold)) {
            lp.setLineColor(activeEditColor);
            if (activeRamp != null) {
                ((LinePanel)activeRamp).setLineColor(Color.black);
                ((LinePanel)activeHold).setLineColor(Color.black);
                activeRamp.repaint();
                activeHold.repaint();
            }
            if (lp.getType() == 2) {
                // A hold's ramp is the panel just before it, and a ramp's hold is the panel just
                // after it.
                LinePanel sibPanel = (LinePanel) linePanels.elementAt(lp.getPanelIndex() - 1);
                activeRamp = sibPanel;
                activeHold = lp;
                sibPanel.setLineColor(activeEditColor);
                sibPanel.repaint();
                
                // Give the hold the focus if requested
                if (bReqFocus)
                    lp.getFocus();
                    
                
            }
            else if (lp.getType() == 1) {
                LinePanel sibPanel = (LinePanel) linePanels.elementAt(lp.getPanelIndex() + 1);
                activeRamp = lp;
                activeHold = sibPanel;
                sibPanel.setLineColor(activeEditColor);
                sibPanel.repaint();
                if (bReqFocus)
                    sibPanel.getFocus();
                
            }
            lp.repaint();
            scrollPane.revalidate();
            mTCEEditor.enableAllButtons(true);
        }
    }
    
    public void enterRunMode() {
        editable = false;
        redrawMethod((byte) 0);
    }    
      
    /**
     * Highlights the running step in run mode. The search takes the first panel whose stage and
     * step match, which is the ramp because it is added before its hold, so the type 1 branch is
     * the one taken. cycleLabels exists only after a redraw with editable false, as done by
     * enterRunMode.
     */
    public void makeCurrentRunPanel(int stage, int step, int rep) {
        LinePanel idxPanel, sibPanel;
        LinePanel setpointPanel = null;
        JLabel lab;
        int idx;
        
        // First get the correct Line Panel associated with this
        for (idx = 0; idx < linePanels.size(); idx++) {
            idxPanel = (LinePanel) linePanels.elementAt(idx);
            if ((idxPanel.getSegIndex() == step) &&
               (idxPanel.getCycleIndex() == stage)) {
                setpointPanel = idxPanel;
                break;
            }
        }
        if (idx >= linePanels.size()) {
            ErrorLog.write("Could not find the panel.");
            return;
        }

        setpointPanel.setLineColor(activeRunColor);
        if (activeRamp != null) {
            ((LinePanel)activeRamp).setLineColor(Color.black);
            ((LinePanel)activeHold).setLineColor(Color.black);
            activeRamp.repaint();
            activeHold.repaint();
        }
        if (setpointPanel.getType() == 2) {
            sibPanel = (LinePanel) linePanels.elementAt(setpointPanel.getPanelIndex() - 1);
            activeRamp = sibPanel;
            activeHold = setpointPanel;
            sibPanel.setLineColor(activeRunColor);
            sibPanel.repaint();
        }
        else if (setpointPanel.getType() == 1) {
            sibPanel = (LinePanel) linePanels.elementAt(setpointPanel.getPanelIndex() + 1);
            activeRamp = setpointPanel;
            activeHold = sibPanel;
            sibPanel.setLineColor(activeRunColor);
            sibPanel.repaint();
            sibPanel.getFocus();
        }
        setpointPanel.repaint();
        // cycleLabels only holds labels for stages with more than one repeat, in stage order.
        int labelIdx = 0;
        for (int i = 0; i < stage; i++)
            if (getNumRepsForThisCycleIndex(i) > 1)
                labelIdx++;
        if (getNumRepsForThisCycleIndex(stage) > 1) {
            lab = (JLabel) cycleLabels.elementAt(labelIdx);
            lab.setText("Cycle " + rep + " of " + getNumRepsForThisCycleIndex(stage));
        }

    }
    
    public void exitRunMode() {
        editable = true;
        redrawMethod((byte) 0);
    }

    /**
     * lp must belong to the current linePanels. A hold's sibling is its ramp at index - 1, and a
     * ramp's sibling is its hold at index + 1.
     */
    public LinePanel findSiblingPanel(LinePanel lp) {
        LinePanel sibPanel = null;
        if (lp.getType() == 2) 
            sibPanel = (LinePanel) linePanels.elementAt(lp.getPanelIndex() - 1);
        else
            sibPanel = (LinePanel) linePanels.elementAt(lp.getPanelIndex() + 1);

        return (sibPanel);
    }
          
//implement the MouseListener methods
    public void mouseClicked(MouseEvent me) {
        // If in data collection mode and left mouse button clicked toggle collection on/off
        if (((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) &&
            (((LinePanel)me.getSource()).GetCurrentView() == 3) &&
            (editable) &&
            (!mTCEEditor.canOnlyModifyTemp())) {
            // View 3 toggles data collection. modifySegment code 11 accompanies turning a
            // collection point on and code 12 turning it off.
            mActivePanel = (JPanel) me.getSource();
            LinePanel lp = (LinePanel) mActivePanel;
            
            // An infinite hold, with hold time 5940, cannot be made a collection point.
            if ( (lp.getHoldTime() == TC_Const.HOLDFOREVER) && (lp.getType() == 2) ) {
				String msg1 = null;
			  	String msg2 = null;
			  	String msg3 = null;

            	Toolkit.getDefaultToolkit().beep();
            	msg1 ="You cannot data collect on an infinite hold.";

				SwingUtilities.invokeLater(new MsgBoxThread(msg1, msg2, msg3));
		
            } else {
	            if (lp.isCollectionPt()) {
	                mDataModel.modifySegment(lp.getCycleIndex(), lp.getSegIndex(), 
	                              12, lp.getType());
	                lp.SetCollectionPt(false);
	            } else {
	                 mDataModel.modifySegment(lp.getCycleIndex(), lp.getSegIndex(), 
	                              11, lp.getType());
	                 lp.SetCollectionPt(true);
	            }
	
	            lp.UpdateDataCollection();
            }
        } 
        // If in design mode, and this was a left mouse button click, 
        // then activate this panel
        else if ((((LinePanel)me.getSource()).GetCurrentView() == 0) &&
                 ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0)) {
            activeCurrentPane((LinePanel)me.getSource(), true);
            this.grabFocus();
        }     
        // The TCE receives every click, after any local handling.
        mTCEEditor.mouseClicked(me);
    }

    public void mouseExited(MouseEvent mouseEvent) {
        //       When mouse cursor exits a data field, validate and set data
        Component component = mouseEvent.getComponent();
        // Every line panel is asked to validate, each one given the component that was just
        // exited.
        for (int i=0; i<getLinePanels().size(); i++)
            ((LinePanel)getLinePanels().elementAt(i)).validateAndSetData(component);
    }
    
    public void mouseEntered(MouseEvent mouseevent) {}
    
    public void mousePressed(MouseEvent me) {
                  
        // If this was a left button click clear selections
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            LinePanel slp, sPanel;
            // Remove any selected panels
            Enumeration e = mSelectedPanels.elements();
            while (e.hasMoreElements()) {
                slp = (LinePanel) e.nextElement();
                sPanel = findSiblingPanel(slp);
                slp.setBackground(slp.getbackgroundClr());
                sPanel.setBackground(sPanel.getbackgroundClr());
            }
            mSelectedPanels.removeAllElements();
        }        
        else
            mTCEEditor.mousePressed(me);

    }
    
    public void mouseReleased(MouseEvent me) {
        
        Rectangle rect;
        Point dm;
        
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            // A button other than the left one was released, communicate this
            // to TCE by resending this event translated to graph panel coordinates
            LinePanel lp = (LinePanel) me.getSource();
            int lpIdx = lp.getPanelIndex();
            int incX = 0;
            // Panel index parity gives the width: even indices are ramps of 40 pixels and odd ones
            // are holds of 58 pixels. Dividers are not counted. Example: a hold at index 3 sums 40
            // + 58 + 40 = 138, and the 40 for the leading panel below makes 178.
            for (int idx = lpIdx - 1; idx >= 0; idx--) {
                if ((idx % 2) == 0) incX += 40;
                else incX += 58; 
            }
            // Width of the fixed first panel
            incX += 40;
            rect = graphPanel.getBounds();
            dm = scrollPane.getViewport().getViewPosition();
            // This moves x from panel-local coordinates into graph panel coordinates, less the
            // horizontal scroll position, and moves y by the graph panel's top before the event
            // reaches the TCE.
            me.translatePoint((incX - dm.x), rect.y);
            mTCEEditor.mouseReleased(me);
                  
        }
        else {
            mLastXIndex = OUT_OF_BNDS;
            mbFirstDrag = true;
        }
    }
    
    /**
	* If dragging with the left mouse button in the cycle view, then do selection.
	*/
    public void mouseDragged(MouseEvent me) {

        if (((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) &&
            (((LinePanel)me.getSource()).GetCurrentView() == 0)) {
            LinePanel lp, sibPanel, slp, sPanel, srclp, lplast, sibPanellast;
            boolean bNeedtoAdd;
            
            // get the source panel
            srclp = (LinePanel) me.getSource();
            
            // Now, get relative index (scale points) of point of reference
            int index = getIndexFromPt(me.getX(), srclp);
            
            // If we have just clicked, we must add the source to the selection
            if (mLastXIndex == OUT_OF_BNDS) {
                // The first drag event after a left press selects the source panel. mLastXIndex is
                // reset to OUT_OF_BNDS when the left button is released.
                mLastXIndex = index;
                mSelectedPanels.addElement(srclp);
                // Now get sibling
                sibPanel = findSiblingPanel(srclp);
                srclp.setBackground(Color.cyan);
                sibPanel.setBackground(Color.cyan);
                
                // Reset the active ramp since the user is doing a selection
                if ((activeHold != null) && (activeRamp != null)) {
                    ((LinePanel)activeHold).setLineColor(Color.black);
                    ((LinePanel)activeRamp).setLineColor(Color.black);
                    activeRamp.repaint();
                    activeHold.repaint();
                    activeHold = null;
                    activeRamp = null;
                }
            }
                
            if ((index != OUT_OF_BNDS) && (index != mLastXIndex)) {
                // We have moved to a different point
                lp = (LinePanel) linePanels.elementAt(srclp.getPanelIndex() + index);
                sibPanel = findSiblingPanel(lp);
                if (index >= 0) {
                // Positive direction
                    if (index > mLastXIndex) {
                    // We have moved right from the last point
                        bNeedtoAdd = true;
                        // Check to make sure this one isn't a duplicate
                        Enumeration e = mSelectedPanels.elements();
                        while (e.hasMoreElements()) {
                            slp = (LinePanel) e.nextElement();
                            if ((slp == lp) || (slp == sibPanel)) {
                                // Yes this is a duplicate
                                bNeedtoAdd = false;
                                break;
                            }
                        }
                        if (bNeedtoAdd) {
                            mSelectedPanels.addElement(lp);
                            lp.setBackground(Color.cyan);                      
                            sibPanel.setBackground(Color.cyan);
                        }  
                    }
                    else {
                    // Moving left
                        lplast = (LinePanel) linePanels.elementAt(srclp.getPanelIndex() + mLastXIndex);
                        // Moving back toward the source removes the panel last reached, which may
                        // have been stored as itself or as its sibling. Its highlight is reset to
                        // light gray, not to getbackgroundClr.
                        sibPanellast = findSiblingPanel(lplast);
                        if (!mSelectedPanels.removeElement(lplast)) 
                            mSelectedPanels.removeElement(sibPanellast);
                        lplast.setBackground(Color.lightGray);
                        sibPanellast.setBackground(Color.lightGray);
                    }
                }
                else {
                // Negative direction
                    if (index < mLastXIndex) {
                    // We have moved left from the last point
                    // But check and make sure we have not moved back
                        bNeedtoAdd = true;
                        Enumeration e = mSelectedPanels.elements();
                        while (e.hasMoreElements()) {
                            slp = (LinePanel) e.nextElement();
                            if ((slp == lp) || (slp == sibPanel)) {
                                bNeedtoAdd = false;
                                break;
                            }
                        }
                        if (bNeedtoAdd) {
                            mSelectedPanels.addElement(lp);
                            lp.setBackground(Color.cyan);                      
                            sibPanel.setBackground(Color.cyan);                        
                        }
                    }
                    else {
                    // Moving right, towards last point
                    // Remove the selected element
                        lplast = (LinePanel) linePanels.elementAt(srclp.getPanelIndex() + mLastXIndex);
                        sibPanellast = findSiblingPanel(lplast);
                        if (!mSelectedPanels.removeElement(lplast)) 
                            mSelectedPanels.removeElement(sibPanellast);
                        lplast.setBackground(Color.lightGray);
                        sibPanellast.setBackground(Color.lightGray);
                    }                 
                }
                // Now update the last selected index
                mLastXIndex = index;
            }
            
            // If this is the first time, grab the focus to make sure we don't
            // respond to surrounding panels key events
            if (mbFirstDrag) {
                this.grabFocus();   
                mTCEEditor.enableButtons(ThermalCycleEditor.DELETE_STEP_BTN);  
                mbFirstDrag = false;          
            }
        }
    }

    // Maps an X pixel offset within the given panel to a panel index relative
    // to that panel, or OUT_OF_BNDS when it lies beyond the line panels
    private int getIndexFromPt(int xPt, LinePanel lp) {
        boolean bneg = false;
        int curIdx = 0;
        int spaceVal;
        int xAbsVal = xPt;
        boolean bGoOn = true;
        
        if (xPt < 0) {
            bneg = true;
            xAbsVal = -xPt;
        }
        
        // Ramps are 40 pixels wide, holds 58
        if (lp.getType() != 1) {
            spaceVal = 58;
        }
        else {
            spaceVal = 40;
        }
                
        while (bGoOn) {
            if (xAbsVal <= spaceVal) {
            // Then we are still on the current point
                if (bneg) {
                    // Negative offsets map to -1 and below, so -1 is the panel just left of the
                    // source. The first width used is still the source panel's own width. Example:
                    // xPt -30 on a ramp returns -1.
                    curIdx = -curIdx - 1;
                    // Then see if we are out of bounds
                    if ((curIdx + lp.getPanelIndex()) < 0) {
                        curIdx = OUT_OF_BNDS;
                    }                   
                }
                else {
                    // The result is relative to lp, and callers add it to lp.getPanelIndex(), so
                    // out of bounds here means outside linePanels.
                    if ((curIdx + lp.getPanelIndex()) >= (linePanels.size())) {
                        curIdx = OUT_OF_BNDS;
                    }
                }
                break;
            }
            curIdx++;
            int divSpace = 1;   // Border of divider panel, assumed 1 right now
            xAbsVal = xAbsVal - spaceVal - divSpace;
            spaceVal = (spaceVal == 58) ? 40 : 58;
        }
        return curIdx;
        
    }

    public void mouseMoved(MouseEvent mouseevent) {}
    
//implement ItemListener methods
    public void itemStateChanged(ItemEvent ie) {
        JCheckBox cb = (JCheckBox)ie.getItem();
        boolean incLine = true;
        // Only a check acts; unchecking changes nothing. Ramps and holds alternate in linePanels,
        // so each hold uses the slope of the ramp just before it: a slope of 1 stores 50 under
        // code 6, and any other slope stores 100.
        if ((ie.getStateChange() != ItemEvent.DESELECTED) && (linePanels != null)) { 
            for (int segNum = 0, size = linePanels.size(); segNum < size; segNum++) {
                LinePanel lp = (LinePanel)linePanels.elementAt(segNum);
                if (lp.getType() == 1)
                    incLine = (lp.getLineSlope() == 1);
                else if (lp.getType() == 2) {
                    lp.set7700RampMode(incLine);
                    mDataModel.modifySegment(lp.getCycleIndex(), lp.getSegIndex(),
                                             6,
                                             !incLine? 100: 50);
                                    
                }
            }
        }
        
    }

	/**
	 * Commits pending edits before the tab loses selection. The active repeat field is validated
	 * first, and the active hold's focused field is validated only when the repeat count was
	 * accepted. The selection is cleared without resetting panel backgrounds. Returns false when
	 * the repeat count was rejected.
	 */
	public boolean tabLosingSelection() {
		boolean rc = true;
		if (editable && (activeRepField != null))
			rc = validateAndSaveRepField(activeRepField);
		if (rc && (activeHold != null)) {
			LinePanel lastLinePanel = (LinePanel)activeHold;
			if (lastLinePanel.getFocusComponent() != null)
				lastLinePanel.validateAndSetData(lastLinePanel.getFocusComponent());
		}
		mSelectedPanels.removeAllElements();
		return rc;
	}  
    /**
     * Builds the clipboard vector: each stage's cycle segment, added once before the first of its
     * selected setpoint segments, in the sorted selection order. Collections.sort needs LinePanel
     * to be Comparable. Each selected panel stands for one setpoint, so a setpoint appears only
     * once.
     */
    public Vector parseSegmentsfromMethodDraw(){
        // Parse throught all the selected panles and map them back onto cycle
        // and segment indecies.  Save this in it's own vector to be given to 
        // the given receiver of this clipboard data.
        Segment ss;
        CycleSegment cs;
        Enumeration e;
        LinePanel lp;
        int cycleIndex, segIndex;
        Vector nVect = new Vector();
       
        int numCycleSegAdded = 0;
        
        Collections.sort(mSelectedPanels);

        // First iterate through making Cycle and Segment for each Panel
        e = mSelectedPanels.elements();
        while (e.hasMoreElements()) {
            lp = (LinePanel) e.nextElement();
            cycleIndex = lp.getCycleIndex();
            segIndex = lp.getSegIndex();
            ss = mDataModel.getSegment(cycleIndex, segIndex);
            cs = mDataModel.getCycleSegment(cycleIndex);
            if (!nVect.contains(cs))
            {   
                nVect.addElement(cs);
                numCycleSegAdded++;
            }
            
            nVect.addElement(ss);
        }
        // Drop cycle segments whose steps were not all selected
        e = nVect.elements();
        int index = 0;
        boolean bFoundCycle = false;
        int numberOfSetPointsBeforeCycle = 0;
        while (e.hasMoreElements())
         {
            Segment aSeg = (Segment) e.nextElement();
            if(aSeg instanceof CycleSegment)
            {
                bFoundCycle = true;
                boolean bRemoveCycle = false;
                boolean bNeedToDec = true;
                int numSeg = ((CycleSegment) aSeg).getNumSegs();
                // This counts the setpoints that follow this cycle segment. Example: for a stage
                // of 3 steps with only [C, S, S] selected, the loop runs past the end and
                // Vector.get throws ArrayIndexOutOfBoundsException. The count then becomes 2 and
                // the cycle segment is removed. With [C, S, S, S] the loop stops at a count of 3
                // and the cycle segment is kept.
                int startIndex = index + 1;
                try
                {
                Segment ssSeg = (Segment)nVect.get(startIndex);
                    while (ssSeg instanceof SetpointSegment) {
                        if (numSeg <= startIndex - index) {
                            bNeedToDec = false;
                            break;
                        }
                        startIndex++;
                        ssSeg = (Segment)nVect.get(startIndex);
                    }
                }
            
                catch( ArrayIndexOutOfBoundsException ex)
                {
                    // Cycle segments are only dropped when the selection touches a single stage.
                    // With several stages, every cycle segment is kept.
                    if (numCycleSegAdded <= 1)
    		            bRemoveCycle = true;
                }
            
                if(bNeedToDec)
                    startIndex--;
            
                if ((numSeg != (startIndex - index)) && (numCycleSegAdded <= 1))
                    bRemoveCycle = true;
            
                if(bRemoveCycle){
                    nVect.removeElementAt(index);
                }
            }
                
            index++;
            
        }
        
        return(nVect);
	}
    
    // When user has made number of reps validate data and inform TCE of
    // the change
    /**
     * @param rep
     *        Repetition field sending data
     */
    public boolean validateAndSaveRepField(RepTextField rep) {
        // Returns false and restores the stored repeat count when the entry is rejected. Otherwise
        // the count is stored in the data model.
        boolean rc = true;
        int numRepeats;
        boolean errorToDisplay = false;
        String msg1 = null;
        String msg2 = null;
        String msg3 = null;
        
        try {
            numRepeats = Integer.parseInt(rep.getText());
        } catch (NumberFormatException nfe) {
            // Non-numeric input, including an empty field, is forced out of range so it gets the
            // range error below.
            numRepeats = 1000;
        }

        // Auto extension limits are checked only when the count grows. A lower count within 2 to
        // 99 is accepted as is.
        if ((numRepeats < 2) || (numRepeats > 99)) {
            // Repetition error, alert the user and set the number back to the
            // original repetition
            msg1 = "Cycle repetition range is 2 to 99.";
            errorToDisplay = true;
        } 
        else if (numRepeats > getNumRepsForThisSegNum(rep.getSegNum())) {
            // Check auto extensions for temperature and time.  If 
            // they are going to exceed range, then cancel this request
            int badSeg = mDataModel.checkAutoX(1, numRepeats, rep.getSegNum());
            
            // As the messages show, checkAutoX kind 1 covers temperature and kind 2 covers hold
            // time. A positive result rejects the new count.
            if (badSeg > 0) {
                msg1 = "Increasing the number of cycles will cause the auto extension"; 
                msg2 = "of temperature for this stage to go out of instrument range.";
                msg3 = "Reduce cycle count or reduce the auto extension temperature.";
                errorToDisplay = true;
            } else {
                badSeg = mDataModel.checkAutoX(2, numRepeats, rep.getSegNum());
                if (badSeg > 0) {
                    msg1 = "Increasing the number of cycles will cause the auto extension"; 
                    msg2 = "of hold time for this stage to go out of instrument range.";
                    msg3 = "Reduce cycle count or reduce the auto extension time.";
                    errorToDisplay = true;                
                }
            }
        }
        if (errorToDisplay) {
            Toolkit.getDefaultToolkit().beep();
            new MsgBox("Alert!", msg1, msg2, msg3, 0, true);
            numRepeats = getNumRepsForThisSegNum(rep.getSegNum());
            rep.setText(String.valueOf(numRepeats));          
            mTCEEditor.enableButtons(ThermalCycleEditor.DELETE_STEP_BTN);
            rc = false;
        }
        else
            mDataModel.setNumReps(rep.getSegNum(), numRepeats);        
        return rc;
    }

//implement FocusListener
    public void focusGained(FocusEvent event) {
        Component comp = event.getComponent();
        if (comp instanceof RepTextField) {
            activeRepField = (RepTextField) comp;
            
            // Let the TCE update the clipboard menu actions for the repeat field
            final int RESCIND_PASTE = 1; 
            final int ACTIVATE_CUT_COPY = 6;
            // These casts rely on RepTextField, through TC_EditableField, implementing both
            // clipboard interfaces.
            getTCE().fireClipboardEvent(RESCIND_PASTE, (IClipboardItemConsumer)comp, comp, false);
            
            // Activate the cut/copy menu
            getTCE().fireClipboardEvent(ACTIVATE_CUT_COPY, (IClipboardItemProducer)comp, comp, true);
        } else {
            activeRepField = null;
        }
    }
    public void focusLost(FocusEvent event) {
        if (event.getComponent() instanceof RepTextField) {
            RepTextField cmp = (RepTextField) event.getComponent();
            final int RESCIND_CUT_COPY = 48; 
        }           
        
        // Validate
        if (event.getSource() instanceof RepTextField) // otherwise it must have been the methodDraw 
            validateAndSaveRepField((RepTextField)event.getSource());     
    }
    
    public void pasteFromClipboard(Clipboard clip) {
        // Create a transferrable object for this data
        Transferable clipContents = clip.getContents(this);
        mTCEEditor.pasteFromClipboard(clipContents);
    }
    
    public DataFlavor[] supportedDataFlavors() {
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = MethodSelection.getMethodDataFlavor();
        return(flavors);
    }
    
    public boolean isDataFlavorSupported(DataFlavor parFlavor) {
        boolean rc = false;
        if (parFlavor.equals(MethodSelection.getMethodDataFlavor()))
            rc = true;
        return(rc);
    }
    
    public String getMenuText() {
        if (mSelectedPanels.size() > 1)
            return("steps");
        else
            return("step");
    }
    
    public void copyToClipboard(Clipboard clip) {
        // create a selection object and inform clipboard
        MethodSelection methSelect = new MethodSelection(this);
        clip.setContents(methSelect, methSelect);
    }
    
    public void cutToClipboard(Clipboard clip) {
        // create a selection object and inform clipboard
        MethodSelection methSelect = new MethodSelection(this);
        clip.setContents(methSelect, methSelect);        
        // The clipboard contents are set before the selected setpoints are deleted.
        mTCEEditor.deleteSetpoints(mSelectedPanels);
    }
    
    /**
     * Re-highlights the kept selection when this object becomes the selection owner again.
     */
    public void selectionGained(ISelectionOwner selLost) {
        LinePanel slp, sPanel;
        // Highlight all selected items again
        Enumeration e = mSelectedPanels.elements();
        while (e.hasMoreElements()) {
            slp = (LinePanel) e.nextElement();
            sPanel = findSiblingPanel(slp);
            slp.setBackground(Color.cyan);
            sPanel.setBackground(Color.cyan);
        }        
    }
    
    public void selectionLost(ISelectionOwner selGained) {
        LinePanel slp, sPanel;        
        // We lost ownership: change the background color for all selected
        // items, leave the item set
        Enumeration e = mSelectedPanels.elements();
        while (e.hasMoreElements()) {
            slp = (LinePanel) e.nextElement();
            sPanel = findSiblingPanel(slp);
            slp.setBackground(slp.getbackgroundClr());
            sPanel.setBackground(slp.getbackgroundClr());                     
        }        
    }   
    
    // Called when we need to validate and save the field
    public void validateAndSetData(Object obj) {
        if (obj != null) {
            if (obj instanceof RepTextField)
                validateAndSaveRepField((RepTextField) obj);
            else {
                if (activeRamp != null)
                    ((LinePanel)activeRamp).validateAndSetData(obj);
                if (activeHold != null)
                    ((LinePanel)activeHold).validateAndSetData(obj);
            }
        }
    }
    
    private final int OUT_OF_BNDS = -999;       // Indicates an out of bounds index
    private JPanel activeRamp;
    private JPanel activeHold;
    private JPanel activeDivide;
    private RepTextField activeRepField;
    private Color activeEditColor;
    private Color activeRunColor;
    private boolean mbInfiniteHoldAllowed;
    private boolean specialEffects;
    private int mLastXIndex;                    // Last X point selected via drag while left mouse down
    private boolean mbFirstDrag;                // Will be set at each first drag
    
    private JPanel mActivePanel;     // Used in data collection toggling
    private final int RESCIND_CUT_COPY = 48; 
    private final int ACTIVATE_CUT_COPY = 6;
    private final int VERTICAL_UNIT_INCREMENT = 20;
    private final int HORIZONTAL_UNIT_INCREMENT = 20;

}
