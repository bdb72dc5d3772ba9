package com.velvonex.sds.thermalcycleeditor;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.ClipboardItemEvent;
import com.velvonex.sds.model.IClipboardItemConsumer;
import com.velvonex.sds.model.IClipboardItemProducer;
import com.velvonex.sds.model.IClipboardOpListener;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;

public class ThermalCycleEditor extends SDSJPanel implements ActionListener, FocusListener,
  IThermalCycleDMEvntLstnr
{
  private ThermalCycleEditorDM mDataModel;
  
  private LinePanel selectedPanel;
  private boolean thermalProfileShowing = true;
  private boolean numRepeatsHasFocus = false;
  private boolean b384WellPlate = true;
  private int mMinRampVal = 5;
  protected EventListenerList mListenerList = new EventListenerList();
  
  /**
   * Each button is one bit so masks combine with |. ALL_BTNS is 0x1F.
   */
  public static int ADD_CYCLE_BTN = 0x01;
  public static int ADD_HOLD_BTN = 0x02;
  public static int ADD_STEP_BTN = 0x04;
  public static int DELETE_STEP_BTN = 0x08;
  public static int ADD_DISASS_BTN = 0x10;
  public static int ALL_BTNS = (ADD_CYCLE_BTN | 
      ADD_HOLD_BTN | ADD_STEP_BTN | 
      DELETE_STEP_BTN | ADD_DISASS_BTN);
 
  /**
   * A byte is enough because there are only four tabs.
   */
  private byte selectedTabIndex;            // The index of the selected tab in the tab pane.
  private Vector methodDrawPanels;          // The Vector of MethodDraw panels, one per tab.
  private boolean isDirty;
  private boolean bRunMode;
  
  private IClipboardItemConsumer mActivePaste;
  private IClipboardItemProducer mActiveCopy;
  private IClipboardItemProducer mActiveCut;
  
  public IClipboardItemConsumer getActivePaste()
  { return mActivePaste; }
  
  public IClipboardItemProducer getActiveCopy()
  { return mActiveCopy; }
  
  public IClipboardItemProducer getActiveCut()
  { return mActiveCut; }
  
  public void setActiveLineColor(Color col)
  {
    // Every tab gets the color and is repainted, so a tab shown later already uses it.
    for(int idx = 0; idx < methodDrawPanels.size(); idx++)
    {
      MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(idx);
      md.setActiveColor(col);
      md.repaint();
    }
  }
  
  /**
   * Only tab 0 is updated, because run mode always shows tab 0.
   */
  public void setRunLineColor(Color col)
  {
    MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(0);
    md.setActiveRunColor(col);
    md.repaint();
  }
  
  /**
   * Only the selected tab is redrawn. Other tabs redraw when the change listener selects them.
   */
  public void refreshDisplay()
  {
    ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).redrawMethod(
        selectedTabIndex);
    field.setText(String.valueOf(mDataModel.getReactionVol()));
    enableAllButtons(true);
  }
  
  /**
   * Under the database, turning editing on needs privilege 1, otherwise the editor stays
   * read-only. Turning editing off is never checked.
   */
  public void setEditable(boolean bEditMode) 
  {
    if(SDSMain.runningAgainstDB() && bEditMode)
    {
      boolean access = Privilege.doIHaveAccess(1);
      if(access == false)
        bEditMode = false;
    }
    mbEditMode = bEditMode;
    for(int idx = 0; idx < tabbedPane.getTabCount(); idx++)
    {
      MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(idx);
      md.setEditable(bEditMode);
      refreshDisplay();
    }
    // Disabling always applies. Enabling happens only while the profile tab is selected.
    if(!bEditMode || selectedTabIndex == 0)
      enableAllButtons(bEditMode);
    // The volume field is editable only in edit mode and only when the model allows it.
    field.setEnabled(bEditMode && mDataModel.isVolumeUserEditable());
    field.validate();
    emulationCheck.setEnabled(bEditMode);
   
  }
  
  public boolean getEditable()
  { return mbEditMode; }
  
  public void updateAccessPrivileges(boolean editable)
  { setEditable(editable); }
  
  /**
   * Tab 0 is selected before the other tabs are disabled, so the selection never rests on a
   * disabled tab. The run display always starts at step 0, stage 0, repetition 1.
   */
  public void enterRunMode()
  {
    bRunMode = true;
    tabbedPane.setSelectedIndex(0);
    for(int idx = 1; idx < tabbedPane.getTabCount(); idx++)
    {
      tabbedPane.setEnabledAt(idx,false);
    }
    tabbedPane.setTitleAt(0, "Running...");
    MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(0);
    md.enterRunMode();
    md.makeCurrentRunPanel(0, 0, 1);
  }
  
  /**
   * Sets the display to the currently running step in the cycler.
   * 
   * @param step The index of the currently running Setpoint.
   */
  public void setCurrentDisplay(int step, int stage, int rep) 
  throws IndexOutOfBoundsException
  {
    if(!mDataModel.ValidIndex(step, stage, rep))
    {
      ErrorLog.write("Current Step out of bounds.");
      throw new IndexOutOfBoundsException("The range is out of bounds");
    }
    
    MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(0);
    md.makeCurrentRunPanel(stage, step, rep);
    
  }
  
  /**
   * This method is used whenever the user exits a protocol running mode,
   * either due to the completion of the protocol or the user just exiting.
   * The GUI is turned back to the editing mode so that the protocols can
   * be edited again and set to run.
   *
   */
  public void exitRunMode()
  {
    MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(0);
    md.exitRunMode();
    for(int idx = 1; idx < tabbedPane.getTabCount(); idx++)
    {
      tabbedPane.setEnabledAt(idx,true);
    }
    tabbedPane.setTitleAt(0, "Thermal Profile");
    bRunMode = false;
  }
  
  /** 
   * Used to set the Look&Feel of the Thermal Cycler Editor
   * 
   * @param lf The byte that determines the look&feel for
   *    the GUI... 0 Windows, 1 Macintosh, 2 Motif
   */
  public boolean SetLookAndFeel(byte lf)
  {
    try{
      if(lf == 0)
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        SwingUtilities.updateComponentTreeUI(this);
      }
      else if(lf == 1)
      {
        UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel");
        SwingUtilities.updateComponentTreeUI(this);
      }
      else if(lf == 2)
      {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        SwingUtilities.updateComponentTreeUI(this);
      }
      return true;
    }catch(IllegalAccessException ex){
      ErrorLog.write("Illegal Access when setting L&F");
      return false;
    }catch(UnsupportedLookAndFeelException ex){
      ErrorLog.write("Unsupported L&F");
      return false;
    }catch(ClassNotFoundException ex){
      ErrorLog.write("Unsupported L&F");
      return false;
    }catch(InstantiationException ex){
      ErrorLog.write("Unsupported L&F");
      return false;
    }
    
  } 

  
  public ThermalCycleEditorDM getDataModel()
  { return mDataModel; }
  
  /**
   * The editor unregisters from the old model before switching, so it stops getting that model's
   * events. Null is accepted on both sides.
   */
  public void setDataModel(ThermalCycleEditorDM model)
  { 
    if(mDataModel != null)
      mDataModel.removeThermalCycleEventListener(this);
    mDataModel = model;
    if(mDataModel != null)
      mDataModel.addThermalCycleEventListener(this);
  }
  
  /**
   * Sets the LinePanel that currently has focus.
   *
   * @param lp	The LinePanel that currently has focus
   */
  public void setSelectedPanel(LinePanel lp)
  {
    selectedPanel = lp;
  }
  
 /**
   * Returns the LinePanel that currently has focus.
   *
   * @return	The LinePanel that currently has focus
   */
  public LinePanel getSelectedPanel()
  {
    return selectedPanel;
  }
  
  public void setMinRampRatePercent(int val)
  { mMinRampVal = val; }
  
  public int getMinRampRatePercent()
  { return mMinRampVal; }
  
  /**
   * Field initializers run before the constructor body whatever their position, so edit mode is
   * already true while DisplayPanel runs.
   */
  private boolean mbEditMode = true;
  
  private boolean mbInfiniteHoldAllowed = true;
  /** If true, only the temperature can be edited. */
  private boolean mbCanOnlyModifyTemp = false;
  
  public void setCanOnlyModifyTemp(boolean val)
  { 
    mbCanOnlyModifyTemp = val;
  }
  
  public boolean canOnlyModifyTemp()
  { return mbCanOnlyModifyTemp; }
  
  public void setInfiniteHoldAllowed(boolean value)
  {
    mbInfiniteHoldAllowed = value;
    for(int idx = 0; idx < tabbedPane.getTabCount(); idx++)
    {
      MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(idx);
      md.setInfiniteHoldAllowed(mbInfiniteHoldAllowed);
    }
  }

  private int METHOD_DATA_SIZE = 696;

  public ThermalCycleEditor()
  {
    super();
    setHelpMargin((short)2, (short)2);
    setHelpIndex(SDSHelpConstants.cThermalCyclerProtocolHelp);
    setHelpOn(true);
    // No initializer sets mDataModel, so this always creates a default model. The model must exist
    // before DisplayPanel, which hands it to every MethodDraw and reads its block type and
    // reaction volume.
    if(mDataModel == null)
    mDataModel = new ThermalCycleEditorDM();
    mDataModel.addThermalCycleEventListener(this);
    selectedPanel = null;
    selectedTabIndex = 0;
    methodDrawPanels = null;
    isDirty = false;
    bRunMode = false;
    DisplayPanel();
 }
  
  /**
   * tceDM must not be null; it is used on the next lines.
   */
  public ThermalCycleEditor(ThermalCycleEditorDM tceDM)
  {
  	super();
  	setHelpMargin((short)2, (short)2);
  	setHelpIndex(SDSHelpConstants.cThermalCyclerProtocolHelp);
  	setHelpOn(true);
  	mDataModel = tceDM;
  	mDataModel.addThermalCycleEventListener(this);
  	selectedPanel = null;
  	selectedTabIndex = 0;
  	methodDrawPanels = null;
  	isDirty = false;
  	bRunMode = false;
  	DisplayPanel();
  }
  
  /**
   * This method initializes the GUI Panel
   */
  public void DisplayPanel()
  {
    
    this.setLayout(new GridBagLayout());
    this.setSize(750,470);
    
    // Start in the Thermal Profile tab.
    selectedTabIndex = 0;
 
    // There is only one Panel that will be added to the ThermalCycleEditor
    JPanel mainPanel = new JPanel(new BorderLayout(5,10));
    GridBagConstraints c = new GridBagConstraints();
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(20,0,0,0);      // top padding is 20px
    this.add(mainPanel,c);
    
    // Each MethodDraw must go into this Vector before its addTab call. Adding the first tab to an
    // empty JTabbedPane selects it and fires the change listener, which reads methodDrawPanels by
    // tab index.
    methodDrawPanels = new Vector();
    tabbedPane = new JTabbedPane();
    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    
    // Handle the change of selected tab.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e)
      {
        // Get the JTabbedPane that originated the event.
        JTabbedPane tp = (JTabbedPane) e.getSource();
        byte oldSelectedTabIndex = selectedTabIndex;
        selectedTabIndex = (byte) tp.getSelectedIndex();
        // Redraw if any data is available.
        if(mDataModel.getNumCycleSets() > 0)
        {
          ((MethodDraw) methodDrawPanels.elementAt(oldSelectedTabIndex)).
          	tabLosingSelection();
          ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
          	redrawMethod(selectedTabIndex);
        }

        PostTabChange(selectedTabIndex);
      }
    }); 
    
    // Make the MethodDraw instances, and add them to both the Vector and the Tabs.
    MethodDraw aMd;
    
    // The Vector index must equal the tab index. Tab 0 is the only tab that enables editing
    // buttons, and actionPerformed redraws tab 2 when emulation changes.
    aMd = new MethodDraw(mDataModel, this, false, true);
    methodDrawPanels.addElement(aMd);
    tabbedPane.addTab("Thermal Profile", aMd);
 
    aMd = new MethodDraw(mDataModel, this, false, false);
    methodDrawPanels.addElement(aMd);
    tabbedPane.addTab("Auto Increment", aMd);
    
    aMd = new MethodDraw(mDataModel, this, true, false);
    methodDrawPanels.addElement(aMd);
    tabbedPane.addTab("Ramp Rate", aMd);
    
    aMd = new MethodDraw(mDataModel, this, false, false);
    methodDrawPanels.addElement(aMd);
    tabbedPane.addTab("Data Collection", aMd);

    
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,2));
    buttonPanel.setSize(390,70);
    buttonPanel.setPreferredSize(new Dimension(390,70));

     buttonAddCycle = new JButton("Add Cycle");
     buttonAddCycle.addActionListener(this);
     buttonAddCycle.setEnabled(false);
     buttonPanel.add(buttonAddCycle);
     
     buttonAddHold = new JButton("Add Hold");
     buttonAddHold.addActionListener(this);
     buttonAddHold.setEnabled(false);
     buttonPanel.add(buttonAddHold);

     buttonAddSetpoint = new JButton("Add Step");
     buttonAddSetpoint.addActionListener(this);
     buttonAddSetpoint.setEnabled(false);
     buttonPanel.add(buttonAddSetpoint);

     buttonDelete = new JButton("Delete Step");
     buttonDelete.addActionListener(this);
     buttonDelete.setEnabled(false);
     buttonPanel.add(buttonDelete);
     
     buttonDisassoc = 
      new JButton("Add Dissociation Stage");
     buttonDisassoc.addActionListener(this);
     buttonDisassoc.setEnabled(false);
     buttonPanel.add(buttonDisassoc);

     // Add an Options Panel.
     JPanel OptionPanel = new JPanel(new BorderLayout(0,0));
     OptionPanel.setSize(130,83);
     OptionPanel.setPreferredSize(new Dimension(130,83));
     
     // Add the disassociation temp panel.
     JPanel disassPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
       JTextField disStartingTemp = new JTextField(4);
       JLabel disCelsius = new JLabel("\u00b0C");
     disassPanel.add(disStartingTemp);
     disassPanel.add(disCelsius);
     
     // Add the 9600 Emulation panel.
     JPanel emulPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
     emulationCheck = new JCheckBox("9600 Emulation", false);
     emulationCheck.setMnemonic('9');
     emulPanel.add(emulationCheck);
     emulationCheck.addActionListener(this);
     // For block type 8 the emulation box is hidden and emulation is switched off through the
     // silent setter.
     if(mDataModel.GetMethod().getBlockType() == 8)
     {
      emulationCheck.setVisible(false);
      mDataModel.set9600EmulationModeSilent(false);
    }
     
     // Add the Reaction Mass Panel
     JPanel ReactionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5,0));
     JLabel label = new JLabel("Sample Volume (\u00b5L):",SwingConstants.RIGHT);
     label.setFont(TC_Const.PLAIN);
     ReactionPanel.add(label);
     
     // Only digits are accepted, in a 3-column field.
     field = new TC_EditableField(3,"0123456789");
     ReactionPanel.add(field);
     ReactionPanel.setPreferredSize(new Dimension(130,43));
     field.setText(String.valueOf(mDataModel.getReactionVol()));
     field.addFocusListener(this);
     field.setDisabledTextColor(Color.lightGray);
    OptionPanel.add(ReactionPanel, BorderLayout.NORTH);
     OptionPanel.add(emulPanel, BorderLayout.CENTER);
     
     // Create the big bottom panel
     JPanel bigPanel = new JPanel();
     bigPanel.setLayout(new BorderLayout());
     bigPanel.add(buttonPanel, BorderLayout.WEST);
     bigPanel.add(OptionPanel, BorderLayout.CENTER);
     
     mainPanel.add(bigPanel,BorderLayout.SOUTH);
     
    TitledBorder bord = new TitledBorder(BorderFactory.createEtchedBorder(),
                                         "Thermal Cycler Protocol");
    bord.setTitlePosition(TitledBorder.CENTER);
    mainPanel.setBorder(bord);
    
    // performAction and popupMenuWillBecomeVisible address these items by the IDX constants passed
    // here, so each constant must stay with its label.
    addCSMenuItem(CCOPY, null, CCOPY_IDX);
    addCSMenuItem(CCUT, null, CCUT_IDX);
    addCSMenuItem(CPASTE, null, CPASTE_IDX);
    addCSSeparator();
    addCSMenuItem(CCOPY_PANE, null, CCOPY_PANE_IDX);
    addCSSeparator();
    addCSMenuItem("Add Cycle", null, CCYCLE_ADD_IDX);
    addCSMenuItem("Add Hold", null, CHOLD_ADD_IDX);
    addCSMenuItem("Add Step", null, CSET_ADD_IDX);
    addCSMenuItem("Delete Step", null, CSET_DELETE_IDX);
    
    if(SDSMain.runningAgainstDB())
    {
      boolean access = Privilege.doIHaveAccess(1);
      if(access == false)
        setEditable(false);
    }

  }
  
  /**
   * This method is called from a method external to this class,
   * and sets up the ThermalCycleEditor GUI to be visible.
   */
  public void setVisible()
  {
    // Focus is requested only after the panel is shown.
    super.setVisible(true);
    requestFocusOfFirstSetpoint();
  }
  
  private final String CCOPY = "Copy";
  private final String CPASTE = "Paste";
  private final String CCUT = "Cut";
  private final String CCOPY_PANE = "Save Thermal Graph to Image File...";
  private final int CCOPY_IDX = 0;
  private final int CPASTE_IDX = 1;
  private final int CCUT_IDX = 2;
  private final int CCOPY_PANE_IDX = 3;
  private final int CCYCLE_ADD_IDX = 4;
  private final int CHOLD_ADD_IDX = 5;
  private final int CSET_ADD_IDX = 6;
  private final int CSET_DELETE_IDX = 7;
  
  private JPopupMenu popup;
  private JMenuItem addholdmenu, addsetmenu, deletesetpointmenu, addcyclemenu;
  private JButton buttonAddSetpoint, buttonAddCycle, buttonAddHold,
      buttonDelete, buttonDisassoc, buttonSaveAs, buttonCancel;
  
  private JPanel buttonPanel;
  private JCheckBox emulationCheck;
  private JTabbedPane tabbedPane;
  private TC_EditableField field;
  
  /**
   * Used to control when actions occur, such as when buttons are clicked.
   */
  public void actionPerformed (ActionEvent event)
  {
    Object source = event.getSource();

    if(source == buttonDelete || source == deletesetpointmenu)
      deleteSetpoint();
    else if(source == buttonAddSetpoint || source == addsetmenu)
      addSetpoint();
    else if(source == buttonAddCycle || source == addcyclemenu)
      addCycle();
    else if(source == buttonDisassoc)
      addDissociationCycle();
    else if(source == buttonAddHold || source == addholdmenu)
      addHold();
    else if(source == emulationCheck)
    { 
      JCheckBox cb = (JCheckBox)source;
      boolean incLine = true; 
        
      // Only the Ramp Rate tab (index 2) is redrawn at once; other tabs redraw when selected.
      mDataModel.set9600EmulationMode(cb.isSelected());
      // Force a redraw if they are in the Ramp Rate tab, because that info has
      // changed with the 9600 emulation.
      if(selectedTabIndex == 2)
        ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
            redrawMethod(selectedTabIndex);
    }
    else
      super.actionPerformed(event);
  }
  
  /**
   * Called when the user presses either the 'Add Setpoint' button, or
   * chooses it from the context menu.
   * 
   */
  public void addSetpoint()
  {
    // The panel index is read before the model changes. Focus is requested after the redraw,
    // against the redrawn panels.
    if(selectedPanel != null)
    {
      int index = selectedPanel.getPanelIndex();
      mDataModel.modifySegment(selectedPanel.getCycleIndex(),
          selectedPanel.getSegIndex(), 8,
          0, selectedPanel.getPanelIndex());
      ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
          redrawMethod(selectedTabIndex);
      requestFocusOfPanel(index);
    }
  }
  
  /**
   * Used in the cut paste copy actions
   * 
   */
  public void addSetpoints(Vector vm)
  {
  	if(selectedPanel != null)
    {
      int index = selectedPanel.getPanelIndex();
      mDataModel.modifySegment(selectedPanel.getCycleIndex(),
          selectedPanel.getSegIndex(), 15,
          0, selectedPanel.getPanelIndex(),vm);
      ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
        redrawMethod(selectedTabIndex);
      // Focus moves to the panel after the insertion point.
      requestFocusOfPanel(index+1);
    }
  	
  }

  /** Delete the selected setpoints, or the focused one if none are selected.
   * 
   */
  public void deleteSetpoint()
  {
    // A multi-selection on tab 0 takes precedence over the single focused panel.
    Vector vect;
    if(((MethodDraw) methodDrawPanels.elementAt(0)).
        getSelectedPanels().size() > 0)
    {
      vect = ((MethodDraw) methodDrawPanels.elementAt(0)).getSelectedPanels();
    }
    else
    {
      vect = new Vector();
      vect.addElement(selectedPanel);
    }
    deleteSetpoints(vect);
  }
  
  /**
   * Deletes the setpoints specified in the vector argument. Highly
   * suggested are the collection of panels returned by an instance of
   * MethodDraw.getSelectedPanels()
   */
  public boolean deleteSetpoints(Vector vSelectedPanels)
  {
    // Refuses the delete when the tab's line panel count minus twice the number of panels to
    // delete is zero or less. With 6 line panels, deleting 3 is refused (6 - 6 = 0) and deleting 2
    // goes ahead (6 - 4 = 2). The Vector must hold at least one panel, because firstElement throws
    // on an empty Vector.
    int size = ((MethodDraw)methodDrawPanels.
        elementAt(selectedTabIndex)).getLinePanels().size();
    int index = ((LinePanel)vSelectedPanels.firstElement()).getPanelIndex();
    if((size - (2*vSelectedPanels.size())) <= 0)
    {
      requestFocusOfPanel(index);
      new MsgBox("Alert!", "The method must contain at least one setpoint.",
          0, true);
      return false;
    }
    
    // Sort the Vector of objects to delete, reverse the sort
    // so that we can delete from the bottom of the pile up instead
    // of the usual top down. This avoids issues with
    // indexes not matching up once a setpoint has been
    // deleted from the middle of the group.
    Collections.sort(vSelectedPanels);
    Collections.reverse(vSelectedPanels);
    
    Enumeration e1 = vSelectedPanels.elements();
    while(e1.hasMoreElements())
    {
      LinePanel panel = (LinePanel) e1.nextElement();
    }
    // Every deletion between these two calls is reported to the model as one group.
    mDataModel.postBeginEffect();
    Enumeration e = vSelectedPanels.elements();
    while(e.hasMoreElements())
    {
      LinePanel slp = (LinePanel) e.nextElement();
      int cycleIndex = slp.getCycleIndex();
      int segIndex = slp.getSegIndex();
      
      mDataModel.deleteSetpointasPartofGroup(slp.getCycleIndex(), slp.getSegIndex());
    }
    mDataModel.postEndEffect();
    
    ((MethodDraw)methodDrawPanels.elementAt(selectedTabIndex)).
      redrawMethod(selectedTabIndex);
    requestFocusOfFirstSetpoint();
    return true;
  }
  
  /**
   * Add a cycle and request focus of the first setpoint in
   * the newly added Cycle Set.
   */
  public void addCycle()
  {
    // With no selection the cycle is added at cycle 0, segment 0, and focus goes to panel 0.
    int index = 0;
    if(selectedPanel != null)
    {
      index = selectedPanel.getPanelIndex();
      mDataModel.addCycle(selectedPanel.getCycleIndex(),
			  selectedPanel.getSegIndex(), (selectedPanel.getType() == 2));
		}
  	else
		{
  	  // index should already be 0 here.
      mDataModel.addCycle(index, index, false);
		}
    
		((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
  		redrawMethod(selectedTabIndex);
		requestFocusOfPanel(index);
	}
	
	/**
   * Add a dissociation cycle and request focus of the first setpoint
   * in the newly added Stage.
   */
	public void addDissociationCycle()
	{

    // Focus always goes to panel 0, wherever the stage is added.
    int index = 0;
    
    mDataModel.addDissociationCycle();

		((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
			redrawMethod(selectedTabIndex);
		requestFocusOfPanel(index);
		
	}
	
	/**
   * Add a hold and request focus of the first setpoint in the newly added hold.
   */
	public void addHold()
	{
    int index = 0;
    
		if(selectedPanel != null)
		{
      index = selectedPanel.getPanelIndex();
			mDataModel.addHold(selectedPanel.getCycleIndex(),
			  selectedPanel.getSegIndex(), (selectedPanel.getType() == 2));
		}
		else
		{
		  // index should already be 0 here
			mDataModel.addHold(index, index, false);
		}
    
		((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
      	redrawMethod(selectedTabIndex);
    requestFocusOfPanel(index);
	}

	/**
   * Request focus for the first setpoint in the currently active tab.
   */
  public void requestFocusOfFirstSetpoint()
  {
    // Index 1 is treated as the first setpoint. requestFocusOfPanel clamps it when the tab has
    // fewer panels.
    requestFocusOfPanel(1);
  }

  /**
   * After an add or delete operation focus needs to be set
   * on the line panel with the index.
   */
  public void requestFocusOfPanel(int index)
  {
    // An index past the end is clamped to the last panel. With 4 panels, index 9 becomes 3. A
    // negative index, or a tab with no panels, is not clamped and makes elementAt throw.
    Vector lpVector = ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
          getLinePanels();
    // Don't allow a tag that is way off the end.
    if(index > lpVector.size()-1)
      index = lpVector.size()-1;
    LinePanel lp = (LinePanel) lpVector.elementAt(index);
    selectedPanel = lp;
    ((MethodDraw) methodDrawPanels.elementAt(selectedTabIndex)).
      activeCurrentPane(lp, (lp.getType() == 2));
  }
  
  /**
   * Takes a boolean and calls enableButtons(int)
   * with the corresponding integer button mask.
   * @param showButtons Boolean ONLY true to enable all Buttons.
   */
  protected void enableAllButtons(boolean showButtons)
  {
    // Buttons stay off outside edit mode, whatever is passed.
    showButtons = (showButtons && (mbEditMode));
    enableButtons((showButtons == true) ? ALL_BTNS : 0);
  }

  /**
   * Enables and disables the editing buttons according to the
   * current tab, edit mode and selection.
   * @param value Integer value representing the buttons to be enabled.
   */
  protected void enableButtons(int value)
  {
    // Buttons are created after the tabs, so the tab change fired while tabs are being added
    // reaches here with buttonPanel still null. This check is what lets that early call return
    // without touching them.
    if(buttonPanel != null)
    {
      emulationCheck.setEnabled(mbEditMode &&
          (mbCanOnlyModifyTemp == false));
      emulationCheck.setSelected(mDataModel.isIn9600EmulationMode());
      // Any tab other than 0, read-only mode or temperature-only editing disables every editing
      // button, whatever mask was passed.
      if(selectedTabIndex != 0 || mbEditMode == false || mbCanOnlyModifyTemp)
      {
        buttonAddCycle.setEnabled(false);
        buttonAddSetpoint.setEnabled(false);
        buttonAddHold.setEnabled(false);
        buttonDelete.setEnabled(false);
        buttonDisassoc.setEnabled(false);
        return;
      }
      
      if(selectedPanel != null)
      {
        buttonAddCycle.setEnabled(true);
        buttonAddSetpoint.setEnabled(true);
        buttonAddHold.setEnabled(true);
        buttonDelete.setEnabled(true);
        buttonDisassoc.setEnabled(true);
      }
      if(methodDrawPanels != null)
      {
        MethodDraw md = (MethodDraw) methodDrawPanels.elementAt(0);
        // A multi-selection on tab 0 leaves only Delete enabled.
        if(md.getSelectedPanels().size() > 0)
        {
          buttonAddCycle.setEnabled(false);
          buttonAddSetpoint.setEnabled(false);
          buttonAddHold.setEnabled(false);
          buttonDelete.setEnabled(true);
          buttonDisassoc.setEnabled(false);
          return;
        }
      }
      // An empty method allows adding but not deleting.
      if(mDataModel.getNumCycleSets() <= 0)
      {
        buttonAddCycle.setEnabled(true);
        buttonAddSetpoint.setEnabled(true);
        buttonAddHold.setEnabled(true);
        buttonDelete.setEnabled(false);
        buttonDisassoc.setEnabled(false);
      }
    
      // This check runs last, so it overrides any earlier enabling of the dissociation button.
      if(mDataModel.getPlateType() ==
        SDS2MainComponent.PlateTag_Card384Wells ||
        !mDataModel.canAddDissociationCycle())
        buttonDisassoc.setEnabled(false);
    }
  }

  /**
   * Focus on any component that is not a LinePanel, such as the volume field, disables the editing
   * buttons and sets numRepeatsHasFocus.
   */
  public void focusGained(FocusEvent event)
  {
    Component comp = event.getComponent();
    if (!(comp instanceof LinePanel))
    {
      enableAllButtons(false);
      numRepeatsHasFocus = true;

	  if(event.getComponent() == field && !event.isTemporary())
		{
	  	final int ACTIVATE_CUT_COPY = 6;
	  	System.out.println("In set copy");
		}
 
      return;
    }

    // Return if the Thermal Profile tab is not in view.
    if(thermalProfileShowing == false)
      return;

    enableAllButtons(true);
    buttonDelete.setText(
      "Delete Step");
    buttonPanel.validate();
  }

  public void focusLost(FocusEvent event)
  {
    if (event.getComponent() == field)
      validateField();
 
  }
  
  /**
   * Validates the reaction volume field and stores it in the data model;
   * an out-of-range value is reported and reset.
   */
  protected void validateField()
  {
    // The volume limit is 5 to 100, or 5 to 20 for the three 384-well plate types. An empty field
    // counts as 0 and is rejected. For example, entering 25 on a 384-well clear plate beeps, shows
    // the message and resets the field to the stored volume, or to 20 if the stored volume is
    // above 20.
    int maxVal = 100;
    if(mDataModel.getPlateType() ==
        SDS2MainComponent.PlateTag_Card384Wells ||
      	mDataModel.getPlateType() ==
      	SDS2MainComponent.PlateTag_Plate384WellsClear ||
      	mDataModel.getPlateType() ==
        SDS2MainComponent.PlateTag_Plate384WellsBlack )
      maxVal = 20;
    int value = 0;
    if(!field.getText().equals(""))
      value = Integer.parseInt(field.getText());
    int minVal = 5;
      if(value < 5 || value > maxVal)
      {
        Toolkit.getDefaultToolkit().beep();
        new MsgBox("Alert!", "The reaction volume must be between 5 and " +
            String.valueOf(maxVal), null, null, 0, true);
        if(mDataModel.getReactionVol() > maxVal)
          field.setText(String.valueOf(maxVal));
        else
          field.setText(String.valueOf(mDataModel.getReactionVol()));
        // Focus is returned through invokeLater because this runs from focusLost. A request made
        // now would run before the focus change that triggered focusLost has finished.
        SwingUtilities.invokeLater(new FocusGrabber(field));
      }
      else
      {
        mDataModel.setReactionVol(Integer.parseInt(field.getText()));
      }
  }

  /**
   * Commits a pending edit in the component that currently has focus.
   */
  public void validateAndSetData()
  {
    // Find out if a component has focus before doing anything.

    Component focusOwner = SwingUtilities.findFocusOwner(this);
    // Everything that is not the volume field goes to the selected tab's MethodDraw, which is also
    // given the focus owner, possibly null.
    if(focusOwner == field)
      validateField();
    else
    {
    	MethodDraw md =
      (MethodDraw) methodDrawPanels.elementAt(selectedTabIndex);
    	md.validateAndSetData(focusOwner);    
    }
  }
  
  /**
   * thermalProfileShowing is updated after the buttons, and focusGained reads it to ignore
   * LinePanel focus on other tabs. Once numRepeatsHasFocus is set, a tab change does not enable
   * the buttons.
   */
  public void PostTabChange(byte view)
  {
    boolean profileIsShowing = (view == 0);
    enableAllButtons(profileIsShowing && !numRepeatsHasFocus);
    thermalProfileShowing = profileIsShowing;
  }
 
  /**
   * The event is shifted by the tab pane's offset plus the selected component's offset inside it.
   * A pane at (10,20) holding a component at (2,25) shifts the point by (12,45).
   */
  public void PreProcessMouseEvent(MouseEvent me)
  {
    // Move the mouse co-ordinates so they respect the fact that we have tabs in the program.
    Rectangle rect = tabbedPane.getSelectedComponent().getBounds();
    Rectangle tabPaneBounds = tabbedPane.getBounds();
    me.translatePoint(rect.x+tabPaneBounds.x,rect.y+tabPaneBounds.y);
  }
  
  /**
   * The menu items copy the button states, so the enabling rules live only in enableButtons.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent event)
  {
    if(buttonAddCycle.isEnabled())
      enableMenuItem(true, CCYCLE_ADD_IDX);
    else
      enableMenuItem(false, CCYCLE_ADD_IDX);
    
    if(buttonAddHold.isEnabled())
      enableMenuItem(true, CHOLD_ADD_IDX);
    else
      enableMenuItem(false, CHOLD_ADD_IDX);

    if(buttonAddSetpoint.isEnabled())
      enableMenuItem(true, CSET_ADD_IDX);
    else
      enableMenuItem(false, CSET_ADD_IDX);

    if(buttonDelete.isEnabled())
      enableMenuItem(true, CSET_DELETE_IDX);
    else
      enableMenuItem(false, CSET_DELETE_IDX);

    // Enable/disable and update the Copy, Cut, and Paste menu options.
    if(mActiveCopy != null)
    {
      enableMenuItem(true, CCOPY_IDX);
      setMenuText(CCOPY + " " + mActiveCopy.getMenuText(),
                  CCOPY_IDX);
    }
    else
    {
      enableMenuItem(false, CCOPY_IDX);
      setMenuText(CCOPY, CCOPY_IDX);
    }
    
    if(mActiveCut != null)
    {
      enableMenuItem(true, CCUT_IDX);
      setMenuText(CCUT + " " + mActiveCut.getMenuText(),
                  CCUT_IDX);
    }
    else
    {
      enableMenuItem(false, CCUT_IDX);
      setMenuText(CCUT, CCUT_IDX);
    }
    
    if(mActivePaste != null)
    {
      enableMenuItem(true, CPASTE_IDX);
      setMenuText(CPASTE + " " + mActivePaste.getMenuText(),
                  CPASTE_IDX);
    }
    else
    {
      enableMenuItem(false, CPASTE_IDX);
      setMenuText(CPASTE, CPASTE_IDX);
    }
  }

  public void performAction(int key)
  {
    // Keys without a case are ignored.
    switch(key)
    {
      case CCUT_IDX:
        if(mActiveCut != null)
          mActiveCut.cutToClipboard(SDSConstants.getClipboard());
        break;
      
      case CCOPY_IDX:
        if(mActiveCopy != null)
          mActiveCopy.copyToClipboard(SDSConstants.getClipboard());
        break;
        
      case CPASTE_IDX:
      	if(mActivePaste != null)
      		mActivePaste.pasteFromClipboard(SDSConstants.getClipboard());
      	break;

      // The image is taken from this panel's own bounds.
      case CCOPY_PANE_IDX:
        Rectangle rect = getBounds();
        savePanelasJpeg(rect);
      	break;
      	
      case CCYCLE_ADD_IDX:
       	addCycle();
      	break;
      	
      case CHOLD_ADD_IDX:
       	addHold();
      	break;
      	
      case CSET_ADD_IDX:
       	addSetpoint();
      	break;
      	
      case CSET_DELETE_IDX:
       	deleteSetpoint();
      	break;
    }
  }
  
  /**
   * Pastes cloned copies of the segments on the clipboard.
   * 
   * @param contents - Transferable
   */
  public void pasteFromClipboard(Transferable contents)
  {
  	// contents must be a MethodSelection holding a Vector of Segments. The model receives the clones,
  	// not the clipboard's own Segment instances.
  	MethodSelection md = (MethodSelection) contents;
  	Vector vm = (Vector)md.getTransferableObject();
  	Vector clonedVector = new Vector();
  	Enumeration e = vm.elements();
    while(e.hasMoreElements())
    {
      Segment slp = (Segment) e.nextElement();
      Segment nSeg = (Segment) slp.clone();
      clonedVector.addElement(nSeg);     
    }
    addSetpoints(clonedVector);
  }
  
  public void handleThermalCycleDMEvent(ThermalCycleDMEvent event)
  {
  	if(event.getEventType() == ThermalCycleDMEvent.UNDO_REDO_CHANGE)
    {
      refreshDisplay();
    	field.setText(String.valueOf(mDataModel.getReactionVol()));
  	}
  }
  
  public void addClipboardOpListener(IClipboardOpListener listener)
  { mListenerList.add(IClipboardOpListener.class, listener); }
  
  public void removeClipboardOpListener(IClipboardOpListener listener)
  { mListenerList.remove(IClipboardOpListener.class, listener); }
  
  /**
   * Creates an event and allows any listeners to deal with
   * the event. This is normally only fired when active Copy 
   * or Cut and Paste items are acted upon. This is automatically
   * called by a implementer of IClipboardItemProducer.
   * 
   * @param eventType The type of event that occured, what is happening to the item
   *                  that fired the copy/cut event.
   * @param item The item that is being copied or cut.
   */
  public void fireClipboardEvent(int eventType, 
    IClipboardItemProducer item, Object src, boolean last)
  {
    // Bit 0x02 makes the item both the active copy and the active cut. The clear bits are tested
    // afterwards, so an event carrying 0x02 | 0x10 leaves only the cut active.
    if((eventType & 0x02) > 0)
      mActiveCopy = item;
    if((eventType & 0x02) > 0)
      mActiveCut = item;
    if((eventType & 0x10) > 0)
      mActiveCopy = null;
    if((eventType & 0x20) > 0)
      mActiveCut = null;
    
    // Get the listener list
    Object[] listeners = mListenerList.getListenerList();
    
    ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);
    
    // Process the listeners last to first, notifying those that care about this event
    for ( int i = listeners.length - 2; i >= 0; i -= 2) {
      if ( listeners[i]==IClipboardOpListener.class ) {
        ((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent(event);
      }
    }
  }
  
  /**
   * Creates an event and allows any listeners to deal with
   * the event. This is normally only fired when active Paste 
   * items are acted upon. This is automatically
   * called by a implementer of IClipboardItemConsumer.
   * 
   * @param eventType The type of event that occured, what is happening to the item
   *                  that fired the paste event.
   * @param item The item that is being pasted into.
   */
  public void fireClipboardEvent(int eventType, 
    IClipboardItemConsumer item, Object src, boolean last)
  {
    // The clear bit is tested before the set bit, so an event carrying both can still end with the
    // item active. When the clipboard has no contents, mActivePaste keeps whatever value it had.
    if((eventType & 0x08) > 0)
      mActivePaste = null;
    
    if((eventType & 0x01) > 0)
    {
    	Transferable tm = SDSConstants.getClipboard().getContents(this);
      if(tm != null)
      {
      	boolean bfound = false;
        DataFlavor df[] =
          tm.getTransferDataFlavors();
        for (int i = 0; i < df.length; i++)
        {
          // The item becomes the paste target if it supports any one of the clipboard's flavors.
          // Supporting none clears the target.
          if (item.isDataFlavorSupported(df[i]))
          {
          	mActivePaste = item;
          	bfound = true;
          }
        }
        if(!bfound)
          mActivePaste = null;
      }
    }
    
    // Get the listener list
    Object[] listeners = mListenerList.getListenerList();
    
    ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);
    
    // Process the listeners last to first, notifying those that care about this event
    for ( int i = listeners.length - 2; i >= 0; i -= 2) {
      if ( listeners[i]==IClipboardOpListener.class ) {
        ((IClipboardOpListener)listeners[i+1]).handleClipboardOpEvent(event);
      }
    }
  }
  
}
