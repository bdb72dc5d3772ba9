package com.velvonex.sds.wellinspector;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the well inspector using pure dyes.  It shows a combo box of the
 * available dyes for the selected wells.
 */
  public class PureDyeWellInspector extends SDSJPanel
    implements ActionListener, IWIDataModelListener {

    JLabel	lbDyes;
    JComboBox	cbDyes;
    WellInspectorEventListener  listener;
    IWellInspectorData	wellData;

    // flag used when updating the combo box.
    private	boolean	updatingDyeComboBox = false;

    /**
     * The constructor for the UI. It creates the UI and disables it when
     * the user lacks the access privilege.
     * @param el The listener that will manage well assignment events.
     * @param iw The well data shown and edited by this inspector.
     */
    public PureDyeWellInspector(WellInspectorEventListener el, IWellInspectorData iw) {
		super();
		setHelpMargin(2,2);
		setHelpIndex(SDSHelpConstants.cWellInspectorHelp);
		setHelpOn(true);
		listener = el;
		// Must be assigned before createUI, which reads the dye list and the selection.
		wellData = iw;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	// The UI must exist before the privilege check, because the overridden setEnabled uses cbDyes
	// and lbDyes.
	add(createUI());
	//Privilege additions
	if (SDSMain.runningAgainstDB()){
		boolean access = Privilege.doIHaveAccess(Privilege.kWellInspectorDialog);
		if (!access){
		    setEnabled(false);
		}
	}
    }

    /**
     * Creates the user interface components of this class, registering
     * this object as action listener of the dye combo box.
     * @return The panel holding the created components.
     */
    protected JPanel createUI() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        lbDyes = new JLabel("Dyes: ");

        // A non-editable JComboBox ignores items that are not in its list, so "* Mixed *" is put
        // into the model directly.
        cbDyes = new JComboBox() {
            public void setSelectedItem(Object anObject) {
                //...the mixed state is not a list item, so put it into the model directly...
                if(anObject == "* Mixed *") {
                    cbDyes.getModel().setSelectedItem("* Mixed *");
                    return;
                }

                super.setSelectedItem(anObject); //...and continue with default method behavior
            }
        };
        // "- Not In Use -" is always the first item, followed by the dyes in enumeration order.
        cbDyes.addItem("- Not In Use -");

        Enumeration dyes = wellData.getDyeList();
        while(dyes.hasMoreElements()) {
            cbDyes.addItem(dyes.nextElement());
        }
        // Registered after filling, so the selection made by the first addItem never reaches
        // actionPerformed.
        cbDyes.addActionListener(this);

        panel.add(lbDyes);
        panel.add(cbDyes);

        updateSetupPaneToMatchSelection();
        return panel;
    }

    /**
     * Clear cbDyes and update list from the current well data object
     */
    public void updateDyeComboBox() {
        // removeAllItems and addItem fire action events; the flag makes actionPerformed ignore
        // them so nothing is written to wellData.
        updatingDyeComboBox = true; //...prevent update from firing action listener...
        cbDyes.removeAllItems();

        //rebuild the drop-down list based on provided data
        cbDyes.addItem("- Not In Use -");

        Enumeration dyes = wellData.getDyeList();
        while(dyes.hasMoreElements()) {
            cbDyes.addItem(dyes.nextElement());
        }
        updatingDyeComboBox = false;
        // The flag is cleared before this call because the method sets and clears it itself.
        updateSetupPaneToMatchSelection(); //...update form
    }

    /**
     * Implementation for <code>ActionListener</code>.
     * Applies the dye chosen in the combo box to the selected wells.
     * @param e Action Event
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == cbDyes) {
            //....during combo box update a "selected item changed/changing" event occurs, make sure we aren't handling this
            if(updatingDyeComboBox == true) {
                return;
            }

            // Every item is a String; the result is null only when the list is empty.
            String newDyeSelected = (String)cbDyes.getSelectedItem();
            if(newDyeSelected != null) {
                //...do nothing if user attempts to set Mixed-State as selected...
                if(newDyeSelected.equals("* Mixed *")) {
                    // "* Mixed *" is not a real choice, so the combo box is set back from the
                    // data.
                    updateSetupPaneToMatchSelection(); //ensure the UI shows the current state
                }
                //...if it's not in use, disable the selected wells...
                else if(newDyeSelected.equals("- Not In Use -")) {
                    wellData.setEnabled(false);
                } else {
                    // Any other item is a dye name.
                    wellData.setSampleNameAndEnable(newDyeSelected); //now reflects sample name the user chose
                }
            }
        }
    }

    /**
     * Update the combo box to match the current well selection
     */
    public void updateSetupPaneToMatchSelection() {
        // Set so the action events fired by setSelectedItem are ignored instead of being written
        // back to wellData.
        updatingDyeComboBox = true;

        //if user hasn't selected a well, have combobox show the default value ONLY
        if(wellData.getCellSelection().equals("")) {
            cbDyes.setSelectedItem("- Not In Use -");
        } else {
            Boolean enabled = wellData.getEnabled();
            String sampleName = wellData.getSampleName();

            //null is returned when the selected wells are in differing states
            if(enabled == null) {
                //...selected wells are not simple, show mixed
                cbDyes.setSelectedItem("* Mixed *");
            }
            else if(enabled == true) {
                if(sampleName == null || sampleName.equals("")) {
                    //the wells are enabled but no common sample name exists
                    cbDyes.setSelectedItem("* Mixed *");
                } else {
                    // If sampleName is not in the list, the combo box keeps its previous
                    // selection.
                    cbDyes.setSelectedItem( sampleName );
                }
            } else {
                //wells are disabled
                cbDyes.setSelectedItem("- Not In Use -");
            }
        }

        //reset data model update flag
            updatingDyeComboBox = false;
        }

    /**
     * Implement the callback for WIDataModelEvents.
     * @param event - WIDataModelEvent
     */
    public void handleWIDataModelEvent(WIDataModelEvent event) {
        // Only refreshes the display and never writes to wellData.
        updateSetupPaneToMatchSelection();
    }

    /**
     * Enables or disables the controls; when running against the database
     * they stay disabled without the access privilege.
     * @param bFlag true to enable
     */
	public void setEnabled(boolean bFlag){
		// Enabling can be overridden by the privilege check, but disabling always applies. Only
		// the combo box and the label change state.
		if (SDSMain.runningAgainstDB() == true && bFlag == true){
			boolean access = Privilege.doIHaveAccess(Privilege.kWellInspectorDialog);
			if (!access){
			    bFlag = false;
			}
		}
        cbDyes.setEnabled(bFlag);
        lbDyes.setEnabled(bFlag);
    }

    public void updateAccessPrivileges(boolean enable){
	setEnabled(enable);
    }

}
