package com.velvonex.sds.print;

import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main dialog class for the Page Setup.
 * It holds the header/footer and layout tabs and the Ok and Cancel buttons.
 */
public class PageSetupDlgSds extends SDSJDialog implements ActionListener {
	NumberFormat numToString = NumberFormat.getInstance();
	/** Refers to the passed to this object Print Setup Object */
	PrintSetupObject prtObject;
	/** The OK Button Object */
	JButton m_buttonOK = new JButton("Ok");
	/** The Cancel button Object */
	JButton m_buttonCancel = new JButton("Cancel");
	/** Holds the state of the current dialog box, true is Ok, false is Cancel  */
	boolean m_bOkClicked = false;
	/** The Tabbed Pane Object  */
	JTabbedPane m_mainTabbePane = new JTabbedPane();
	/** Static attribute for setting dialog inset  */
	final static int VERTICAL_INSET = 25;
	/** Refers to the header/footer panel */
	HFSetupPanelSds m_headerFooterPanel =null;
	/** Refers to the page attributes panel */
	PageAttributesPanel m_pageLayoutPanel = null;

	/**
	 * @param frame
	 *            Frame
	 * @param prtObj
	 *            PrintSetupObject
	 * @param fileOrStudy
	 *            String
	 * @param appType
	 *            int
	 */
	public PageSetupDlgSds(Frame frame, PrintSetupObject prtObj,
	      String fileOrStudy, int appType) {
		// prtObject must be set before initialize, which builds both tabs from it.
		super(frame, true);
		prtObject = prtObj;
		initialize(fileOrStudy, appType);
	}

	/**
	 * @param frame
	 *            Frame
	 * @param prtObj
	 *            PrintSetupObject
	 */
	public PageSetupDlgSds(Frame frame, PrintSetupObject prtObj) {
		// Defaults to the label "File Name" and application type 0.
		this(frame, prtObj, "File Name", 0);
	}

	/**
	 * @param dialog
	 *            JDialog
	 * @param prtObj
	 *            PrintSetupObject
	 * @param fileOrStudy
	 *            String
	 * @param appType
	 *            int
	 */
	public PageSetupDlgSds(JDialog dialog, PrintSetupObject prtObj,
	      String fileOrStudy, int appType) {
		super(dialog, true);
		// prtObject must be set before initialize, which builds both tabs from it.
		prtObject = prtObj;
		initialize(fileOrStudy, appType);
	}

	/**
	 * @param dialog
	 *            JDialog
	 * @param prtObj
	 *            PrintSetupObject
	 */
	public PageSetupDlgSds(JDialog dialog, PrintSetupObject prtObj) {
		this(dialog, prtObj, "File Name", 0);
	}

	/**
	 * initialize - Initializes elements of the class
	 * 
	 * @param fileOrStudy
	 *            String - The file or study label
	 * @param appType
	 *            int - Type application
	 */
	private void initialize(String fileOrStudy, int appType) {
		setHelpIndex(SDSHelpConstants.cPageSetupDialogHelp);
		setHelpMargin(2, 2);
		// Both panels are created before jbInit, which adds them to the tabs.
		m_headerFooterPanel = new HFSetupPanelSds(this, prtObject, fileOrStudy,
		      appType);
		m_pageLayoutPanel = new PageAttributesPanel(prtObject);
		this.setTitle("Page Setup");
		jbInit();
		// pack runs after the components are added so the dialog takes their preferred size;
		// resizing is turned off afterwards.
		pack();
		setResizable(false);
	}

	/**
	 * jbInit - Component initialization
	 */
	protected void jbInit() {
		m_mainTabbePane.add(m_headerFooterPanel, "Header/Footer");
		m_mainTabbePane.add(m_pageLayoutPanel, "Layout");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(m_mainTabbePane, BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Gives OK the Cancel button's preferred size so both buttons match.
		m_buttonOK.setPreferredSize(m_buttonCancel.getPreferredSize());
		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);
		bottomPanel.add(m_buttonOK);
		bottomPanel.add(m_buttonCancel);
		setDefaultOKButton(m_buttonOK);
		setDefaultCancelButton(m_buttonCancel);
		panel.add(bottomPanel, BorderLayout.SOUTH);

		// One cell with default constraints, so the panel keeps its preferred size, centred, with
		// a VERTICAL_INSET (25 pixel) gap above it.
		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(VERTICAL_INSET, 0, 0, 0);
		getContentPane().add(panel, c);
	}

	/**
	 * createGridBagConstraints - Used to build the GridBag constraints
	 * 
	 * @param gridx
	 *            int - The grid x value
	 * @param gridy
	 *            int - The grid y value
	 * @param gridwidth
	 *            int - The x constraint value
	 * @param gridheight
	 *            int - The y constraint value
	 * @param weightx
	 *            double - The weigth for diplaying x items
	 * @param weighty
	 *            double - The weigth for displaying y items
	 * @param anchor
	 *            int - The anchor constraint vale
	 * @param fill
	 *            int - The fill constraint value
	 * @param insets
	 *            Insets - Object constraint value
	 * @param ipadx
	 *            int - X pad constraint
	 * @param ipady
	 *            int - Y pad constraint
	 * @return GridBagConstraints - The actual constraints object
	 */
	public static GridBagConstraints createGridBagConstraints(int gridx,
	      int gridy, int gridwidth, int gridheight, double weightx,
	      double weighty, int anchor, int fill, Insets insets, int ipadx,
	      int ipady) {
		// Plain field by field copy with no checks; PageLayoutPanelSds also uses it to lay out its
		// font grid.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		return gbc;
	}

	private boolean saveData() {
		// Always returns true, so an OK click always records the click and closes the dialog.
		m_headerFooterPanel.saveData();
		m_pageLayoutPanel.saveData();
		return true;
	}

	/**
	 * actionPerformed - Invoked when an action occurs
	 * 
	 * @param e
	 *            ActionEvent
	 */

	public void actionPerformed(ActionEvent e) {
		// OK stores both tabs before marking the click; Cancel only hides the dialog without
		// saving. Either button hides rather than disposes, so the dialog can be shown again.
		if (e.getSource() == m_buttonOK) {
			if (!saveData())
				return;
			m_bOkClicked = true;
		}
		setVisible(false);
	}// end actionPerformed

	/**
	 * getData - gets prtObject
	 * 
	 * @return prtObject
	 */
	public PrintSetupObject getData() {
		// Returns the object passed to the constructor, not a copy.
		return prtObject;
	}// end getData

	/**
	 * setData - restores prtObject data
	 * 
	 * @param prtObject
	 *            PrintSetupObject
	 */
	public void setData(PrintSetupObject prtObject) {
		// Only the two tabs are refilled; the prtObject field is not replaced, so getData still
		// returns the constructor's object.
		m_headerFooterPanel.restoreData(prtObject);
		m_pageLayoutPanel.restoreData(prtObject);
	}// end setData

	/**
	 * reLoadData - reload prtObject data
	 */
	public void reLoadData() {
		// Refills both tabs from the object this dialog holds.
		setData(getData());
	}// end reLoadData

	/**
	 * isOkClicked - shows the status of the current dialog OkClicked
	 * 
	 * @return m_bOkClicked
	 */
	public boolean isOkClicked() {
		return m_bOkClicked;
	}
}
