package com.velvonex.sds.displayoptions;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSJDialog;
import com.velvonex.sds.util.SDSProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/****************************************************************
 This DisplayOptions is a generic dialog to take care of any number
 of window splits within a dialog.

 The Dialog consists of 3 different areas:

 A list view on the left that indicates a number of different
    separate windows.

 On the right is the display corresponsing to the selected item.

 The bottom has the button to store the settings as defaults and the
 standard apply/ok/cancel buttons.

 ****************************************************************/

public class DisplayOptions extends SDSJDialog
        implements ActionListener,
        ListSelectionListener  {

    //This is an arbitrary square size we want it to have.
    final int PANEL_HEIGHT=320;
    private JScrollPane mAttribScroll;
    protected JList mAttribList; //The list of all panes/views
    private JButton mGlobalAttrib;
    private JButton mOk;
    private JButton mCancel;
    private JButton mApply;
    protected TitledBorder mBorder;
    protected JPanel mPanel; //The general Panel
    protected JPanel uCenter; //The area of the dialog that the subpanels go..
    /**
     * Index of the pane now shown. It is the pane asked to exitPanel before a switch, and the one
     * reselected when exitPanel refuses.
     */
    private int mCurrentPane;
    private DocDisplayPreference miAssayEntity;
    /**
     * Starts true, so closing the dialog any way other than OK, Apply or a confirmed defaults save
     * reports cancelled. Cancel after Apply sets it back to true, even though Apply already saved.
     */
    protected boolean bCancelled=true;
    SDSProperties mProperties;
    private String assayText;

    public DisplayOptions() {
        mCurrentPane = 0;
        bSilentSelection = false;
        assayText="";
        Initialize();
    }
    /**
     * Modal dialog. The entity and assay text must be set before Initialize, which reads the help
     * constant and builds the defaults button label from them.
     */
    public DisplayOptions(Frame frm, DocDisplayPreference p, PlateDataModel pdm) {
        super(frm, true);
        mCurrentPane = 0;
        bSilentSelection = false;
        assayText="";
        setTitle("Display Settings");
        miAssayEntity=p;
        // Get the assay name.
        setAssayText(PlateDataModel.getSupportedAssayName(pdm.getAssayType()));
        Initialize();
    }


    /**
     * False once OK saved, Apply ran or defaults were confirmed; true again after Cancel.
     */
    public boolean cancelledOperation() {
        return bCancelled;
    }

    /**
     * Order matters. The border must exist before doLayoutDlg sets its title, and the list must
     * exist before doLayoutDlg places it and selects the first pane.
     */
    private void Initialize() {
        // Without an entity, as from the no-argument constructor, there are no panes to lay out.
        if (miAssayEntity == null)
            return;
        // Set the Help Index.
        setHelpIndex(miAssayEntity.getHelpConstant());
        setHelpMargin(5,11);
        mBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"");
        mBorder.setTitlePosition(TitledBorder.TOP);

        setupList(fillPaneList());
        doLayoutDlg();
        setResizable(false);
    }

    /* fillPaneList() returns ListV which contains List model elemets in a vector*/
    public Vector fillPaneList(){
        // List positions equal pane indexes, because valueChanged passes the selected index
        // straight to getPanel, getView and getPaneName. Data is loaded only after all names are
        // read.
        Vector vl = new Vector();
        // For each pane, create an element in ListV
        for ( int idx = 0; idx <miAssayEntity.getNumPanes();idx++) {
            vl.addElement(miAssayEntity.getPaneName( idx ));
        }
        miAssayEntity.loadDataFromModel();
        return vl;
    }
    public void setupList(Vector vList) {
        // create the list of pane names.
        mAttribList = new JList(vList);
        // The listener is attached before doLayoutDlg selects index 0, so that first selection
        // also runs valueChanged.
        mAttribList.addListSelectionListener(this);
        mAttribList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mAttribList.setSize(180,200);
        mAttribList.setPreferredSize(new Dimension(180,200));
        mAttribList.setCellRenderer(new DisplayListRenderer(miAssayEntity));
  /*
      Place the jlist in a scroll pane
   */
        mAttribScroll = new JScrollPane(mAttribList);
        // 320 - 30 = 290 high, leaving room for the label in the 320-high left panel.
        mAttribScroll.setSize(200,PANEL_HEIGHT-30);
        mAttribScroll.setPreferredSize(new Dimension(200,PANEL_HEIGHT-30));

    }

    public void doLayoutDlg() {

        /* Main Dialog has 3 areas:
         * a left pane (label and list), a center pane showing the view
         * of the selected list item, and the bottom panel with the
         * regular buttons (Apply, OK, Cancel) and the defaults button.
         */
        //The main dialog is going to be a border layout with 3 items.
        getContentPane().setLayout(new BorderLayout());
        //The west panel is going to be a flow
        JPanel uLeft = new JPanel();
        uLeft.setLayout(new FlowLayout(FlowLayout.LEFT,3,1));
        uLeft.setSize(230,PANEL_HEIGHT);
        uLeft.setPreferredSize(new Dimension(230,PANEL_HEIGHT));
        //Add the Select view label
        uLeft.add(new JLabel(DO_Const.SELECT_PANE));
        //now the list object
        uLeft.add(mAttribScroll); // Added as ScrollPane.
        //Now add it to the west border of the main dialog.
        getContentPane().add(uLeft, "West");

        /*
         * Now the center panel will have subpanels for each of the
         * different objects in the list. The list title will be in the border
         */
        uCenter = new JPanel();
        uCenter.setLayout(new BorderLayout(5,5));
        uCenter.setBorder(mBorder);
        // Pane 0 is read unconditionally, so at least one pane must exist.
        mBorder.setTitle(miAssayEntity.getPaneName(0) + " " + DO_Const.PROPERTIES);
        //Get the first panel and assign it to be the current tabby
        mPanel =  miAssayEntity.getView(0);
        uCenter.add(mPanel,BorderLayout.CENTER);
        //Now add the CenterPanel to the main dialog
        getContentPane().add(uCenter, "Center");

         /*
         * Need a panel to put the buttons.
         * It is going to be a border layout with 2 pieces:
         * a West area with the defaults button
         * an East area with <Apply>, <OK>, <Cancel>
         */
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BorderLayout());
        //West area
        JPanel lLeft = new JPanel();
        lLeft.setLayout(new FlowLayout(FlowLayout.LEFT,5,6));

        // Example: assay ABC gives the label Use as defaults for "ABC" documents.
        String buttonText = DO_Const.USE_SETTINGS_PRE+"\""+assayText+"\""+DO_Const.USE_SETTINGS_POST;
        mGlobalAttrib = new JButton(buttonText);

        mGlobalAttrib.setFont(new Font("SansSerif",Font.PLAIN,9));
        FontMetrics fm = getFontMetrics(mGlobalAttrib.getFont());
        int buttonLabelWidth=fm.stringWidth(buttonText); // returns int
        int buttonWidth= buttonLabelWidth+60;
        mGlobalAttrib.addActionListener(this);

        mApply = new JButton(DO_Const.APPLY);
        mApply.addActionListener(this);
        JPanel emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(20,20));
        lLeft.add(emptyPanel);
        lLeft.add(mGlobalAttrib);
        // Outside database mode the defaults button is always enabled. In database mode it stays
        // enabled only if the kDisplaySettingsUseForNewDocs privilege grants access.
        if(SDSMain.runningAgainstDB()){
            boolean access =Privilege.doIHaveAccess(Privilege.kDisplaySettingsUseForNewDocs);
            if(!access)
                mGlobalAttrib.setEnabled(false);
        }
        bPanel.add(lLeft,"West");
        // East Area
        JPanel lRight = new JPanel();
        lRight.setLayout(new FlowLayout(FlowLayout.RIGHT,5,6));
        lRight.setSize(357,40);
        lRight.setPreferredSize(new Dimension(357,40));
        mOk = new JButton(DO_Const.OK);
        mOk.addActionListener(this);
        mOk.setVisible(true);
        mCancel = new JButton(DO_Const.CANCEL);
        mCancel.addActionListener(this);
        // Gives OK the Cancel button's preferred size so both buttons are equally wide.
        mOk.setPreferredSize(mCancel.getPreferredSize());
        lRight.add(mApply);
        lRight.add(mOk);
        lRight.add(mCancel);

        JRootPane rootPane=getRootPane();
        // Enter presses OK, which runs the same save-and-close path as a click.
        rootPane.setDefaultButton(mOk);
        setDefaultCancelButton( mCancel);
        bPanel.add(lRight, "East");

        // Now add this to the dialog
        getContentPane().add(bPanel, "South");
        // Must come after uCenter is added, because valueChanged looks for uCenter among the
        // content pane's children before swapping in the pane.
        mAttribList.setSelectedIndex(0);
        setSize(600,376);

    }

    /**
     * OK closes only when saveDisplayOptions returns true, so a failed save keeps the dialog open.
     * Apply ignores that result and never closes. Defaults are replaced only after a Yes answer.
     */
    public void actionPerformed(ActionEvent event) {

        Object obj = event.getSource();
        if (obj == mOk) {
            if (miAssayEntity.saveDisplayOptions()) {
                bCancelled = false;
                miAssayEntity.setModified(true);
                dispose();
            }
        }
        else if ( obj == mCancel) {
            bCancelled = true;
            dispose();
        }
        else if ( obj == mApply) {
            miAssayEntity.saveDisplayOptions();
            bCancelled = false;
        }
        else if ( obj == mGlobalAttrib) {
            int response = JOptionPane.showConfirmDialog(this,"Replace the default display settings ? ", this.getTitle(), JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                miAssayEntity.saveAsDefaults();
                bCancelled = false;
            }
        }
    }

    public Properties getProperties() {
        return mProperties;
    }
    /** Listen to the list**/
    public void valueChanged(ListSelectionEvent evt) {
        /* A new selection in the list brings up the view of the
         * selected pane in the center panel.
         */
        if (!evt.getValueIsAdjusting()) {
            // Adjusting events are skipped; only the final selection switches panes.
            JList source = (JList)evt.getSource();
            //Get the index..
            int i  = source.getSelectedIndex();

            //Ignore the selection made programmatically to restore the previous pane
            if (bSilentSelection) {
                bSilentSelection = false;
                return;
            }
            // The current pane may refuse to be left. The flag is set before the revert because
            // setSelectionInterval fires valueChanged at once, and that nested call must return
            // without asking exitPanel again.
            if(!miAssayEntity.exitPanel(mCurrentPane)){
                //changes were made but cancelled. reset the cursor to original.
            bSilentSelection = true;
                source.setSelectionInterval(mCurrentPane,mCurrentPane);
                return;
            }
            //Now get the alternate view for the select index.
            JPanel temp = miAssayEntity.getPanel(i);
            BaseView doView=miAssayEntity.getView(i);
            doView.setParentDlg(this);
            if (temp != null ) { //Redo this top panel
                //Now we need to replace the current panel with the
                //new one.  This is a bit of a bother, so we'll just the remove all
                //and add one
                int cLoc;
                //only validate the current set of components
                for (cLoc = 0; cLoc < getContentPane().getComponentCount(); cLoc++) {

                    if (getContentPane().getComponent( cLoc) == uCenter) break;
                }
                if (cLoc < getContentPane().getComponentCount()) {

                    uCenter.removeAll();
                    //Remove the current panel and add the new one
                    uCenter.add(temp, BorderLayout.CENTER);
                    mPanel = temp;
                    //Do the necessary to cause a paint
                    uCenter.validate();
                    Rectangle rect = uCenter.getVisibleRect();
                    // Paints the new pane at once rather than waiting for a queued repaint.
                    uCenter.paintImmediately(rect);
                    mPanel.getPreferredSize();
                    // set the border title.
                    mBorder.setTitle(miAssayEntity.getPaneName(i) + " "
                            + DO_Const.PROPERTIES);
                    // Updated only after a successful swap, so on failure the old pane stays the
                    // one exitPanel is asked about next.
                    mCurrentPane = i;
                }
                else {
                    System.out.println("Unable to find panel.");
                }
            } else {
                System.out.println("Unable to create panel.");
            }
        }
        repaint();
    }
    /*
    selectView(idx) - selects the nth list item.
     */
    public void selectView(int index){
        // Goes through the list's listener, so the current pane can still veto the switch. An
        // index at or past the list size has no effect.
        mAttribList.setSelectedIndex(index);
    }
    /*
    findViewIndex(viewName) - returns the list index of the named view.
     Returns -1 if viewName is not found.
        */
    public int findViewIndex(String viewName){
        // Matches the first element whose toString equals viewName exactly, case-sensitive. A null
        // viewName throws NullPointerException.
        int foundIndex=-1;
        ListModel lm=mAttribList.getModel();
        int elementCount= lm.getSize();
        for(int i=0;i< elementCount;i++){
                if(viewName.equals(lm.getElementAt(i).toString())){
                    foundIndex=i;
                    break;
                }
        }
        return foundIndex;
    }
    public void selectView(String viewName){
        // An unknown name leaves the selection unchanged.
        int index=findViewIndex(viewName);
        if(index >= 0 )
          selectView(index);

    }
    // for Related Views
    public void selectView(String viewName,String subViewName){
        int index=findViewIndex(viewName);
        if(index >= 0 )
          selectView(index);

    }


    public static void main(String[] args) {
    }
    /**
     * True only between a programmatic revert and the selection event that revert causes.
     */
    boolean bSilentSelection; // used to prevent the callback.
    /**
     * Affects the defaults button only if called before Initialize, because the label is built
     * once in doLayoutDlg.
     */
    public void setAssayText(String assayText){
        this.assayText=assayText;
    }
}
