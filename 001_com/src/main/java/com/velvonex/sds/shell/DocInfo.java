/*
 * Modal dialog that shows and edits the document information of a plate or study model: barcode
 * name, operator, comments and read-only plate details. The constructor builds every panel once
 * through drawComponents, and setModel then loads a PlateDataModel into the fields, switches to
 * study mode for an RQStudyDataModel, and locks fields for locked documents. OK copies name,
 * comments and operator back into the model through updateDocInfoModel, hides the dialog and drops
 * the model. Cancel hides and drops the model without writing back. Print writes back first and
 * then prints a one-section report built from the model.
 */
package com.velvonex.sds.shell;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.model.ReportDM;
import com.velvonex.sds.print.IReportSectionDM;
import com.velvonex.sds.print.ReportAdapter;
import com.velvonex.sds.print.SDSPrintDocument;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DocInfo extends SDSJDialog implements ActionListener {
	/**
	 * This document restricts the number of characters to a given maximum length.
	 * 
	 * @see PlainDocument
	 */
	public class FixedLengthDocument extends PlainDocument {
		/**
		 * Maximum total character count the document may hold.
		 */
		private int m_length;

		/**
		 * Overrides the default insertString implementation to prevent the 
		 * user from adding characters beyond the maximum length.
		 *
		 * @see PlainDocument
		 *
		 * @param offset    the char insertion point
		 * @param str       the string to insert
		 * @param attr      the font/style attributes
		 */ 
		@Override
		public void insertString(int offset, String str, AttributeSet attr)
		   throws BadLocationException {
		  // If we are attemting to insert too large a string, prevent it
		  // by us beeping and not doing the insert.
		  if(str == null)
			  return;
		  // The whole insert is accepted or refused, never cut down: with a limit of 1024 and 1020
		  // characters present, pasting 5 characters beeps and inserts nothing, while pasting 4
		  // fills the document to exactly 1024.
		  if(getLength()+str.length() <= m_length) {
			  super.insertString(offset,str,attr);
		  }
		  else DocInfo.this.getToolkit().beep();
		}

		/**
		 * sets max length.
		 */
		public FixedLengthDocument(int len) {
			m_length=len;
		}
	}

	/**
	 * Fixed text of lbCollectInstru.
	 */
	static final String LABEL_1 = "Data collected on:";

	public DocInfo(Frame owner) {
		// The true argument makes the dialog modal.
		super(owner, true);
		this.setHelpIndex(SDSHelpConstants.cDocumentInfoDialogDialogHelp);
		setHelpMargin(12, 12);
		// The instance field initializers have already run before this body, so cons, the labels
		// and the buttons exist while the panels are built.
		this.drawComponents();
		this.setSize(600, 524);
		this.setResizable(false);
		this.setTitle(cons.getAttribute("docinfo_title"));
	}

	protected void drawComponents() {
		GridBagConstraints c = new GridBagConstraints();
		// One GridBagConstraints is reused for all four panels, so each later add only changes
		// what differs: row 0 holds plate description and operator side by side, row 1 the
		// comments across both columns, row 2 the buttons with no vertical weight.
		this.getContentPane().setLayout(new GridBagLayout());
		// add plate description
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(20, 10, 0, 10);
		c.fill = GridBagConstraints.BOTH;
		this.getContentPane().add(drawPlateDesc(), c);
		// add operator
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(20, 0, 0, 10);
		this.getContentPane().add(drawOperator(), c);
		// add comments
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = new Insets(0, 10, 10, 10);
		this.getContentPane().add(drawPlateComments(), c);
		// add button
		c.gridy=2;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		this.getContentPane().add(drawButtonPanel(), c);
		
		this.addWindowListener(new WindowAdapter() {
		      public void windowActivated(WindowEvent e) {
					// Focus returns to the name field each time the window is activated, not only
					// on first display.
					tfName.requestFocus();
			  }
		  });
	}
	
	//------------------------------------------------------------------------------------
	// Description:  Initializes and layouts all the components displaying the Plate Description.
	// Parameters:   none.
	// Returns:      a JPanel which contains all plate description components.
	//------------------------------------------------------------------------------------
	protected JPanel drawPlateDesc() {
		// Labels go in column 0 and values in column 1, row by row, with horizontal separators
		// spanning both columns at rows 1 and 8.
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), cons.getAttribute("docinfo_pldesc")));
		panel.setLayout(new GridBagLayout());

		lbName.setText(cons.getAttribute("docinfo_name"));
		lbFile.setText(cons.getAttribute("docinfo_file"));
		lbInstr.setText(cons.getAttribute("docinfo_instr"));
		lbAssay.setText(cons.getAttribute("docinfo_assay"));
		lbModify.setText(cons.getAttribute("docinfo_modify"));
		lbAcqBegin.setText(cons.getAttribute("docinfo_acqStart"));
		lbAcqEnd.setText(cons.getAttribute("docinfo_acqEnd"));
		tfName.setMaxChars(31);
		// label components
		GridBagConstraints c = new GridBagConstraints();
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 0, 0);
		panel.add(lbName, c);
		lbNameAlt.setVisible(false);
		// lbNameAlt takes the place of lbName and tfName when showBarcodeAlternative(true) is
		// called.
		panel.add(lbNameAlt, c);	// displays alternate value of lbName in study mode
		// separator
		c.gridwidth = 2;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);
		// rest of labels
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridy = 2;
		panel.add(lbFile, c);
		c.gridy = 3;
		panel.add(lbInstr, c);
		c.gridy = 4;
		panel.add(lbAssay, c);
		c.gridy = 5;
		panel.add(lbModify, c);
		c.gridy = 6;
		panel.add(lbAcqBegin, c);
		c.gridy = 7;
		panel.add(lbAcqEnd, c);
		// separator
		c.gridwidth = 2;
		c.gridy = 8;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(JSeparator.HORIZONTAL), c);

		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 10, 0, 10);
		c.gridy = 9;
		panel.add(lbCollectInstru, c);
		// label - plate format
		c.gridy = 10;
		c.gridwidth = 1;
		panel.add(new JLabel("Plate Format: "), c);


		// components: file name - instrument - assay - opeartion name - last Modify Date
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 10);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 2.0;
		panel.add(tfName, c);
		
		c.gridy = 2;
		panel.add(file, c);
		c.gridy = 3;
		panel.add(instr, c);
		c.gridy = 4;
		panel.add(assay, c);
		c.gridy = 5;
		panel.add(modify, c);
		c.gridy = 6;
		panel.add(acqBegin, c);
		c.gridy = 7;
		panel.add(acqEnd, c);
		// - data collected instrument & plate format
		c.gridy = 9;
		panel.add(collectInstru, c);
		c.gridy = 10;
		panel.add(plateFormat, c);

		return panel;
	}

	//------------------------------------------------------------------------------------
	// Parameters:   none.
	// Returns:      a JPanel which contains comments text area.
	//------------------------------------------------------------------------------------
	protected JPanel drawPlateComments() {
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), cons.getAttribute("docinfo_comment")));
		final GridBagConstraints c = new GridBagConstraints();
		comments.setLineWrap(true);
		// Limits comments to 1024 characters; setComments truncates to the same 1024 so loaded
		// text fits this document.
		comments.setDocument(new FixedLengthDocument(1024));
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 5, 0, 5);
		panel.add(new JScrollPane(comments), c);
		c.gridx = 0;
		c.gridy = 1;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 0);
		panel.add(new JLabel("The comments you enter here will appear on reports"), c);
		return panel;
	}
	
	//------------------------------------------------------------------------------------
	// Parameters:   none.
	// Returns:      a JPanel which contains the operator name field.
	//------------------------------------------------------------------------------------
	protected JPanel drawOperator() {
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), cons.getAttribute("docinfo_optr")));
		final GridBagConstraints c = new GridBagConstraints();
		// Caps the operator name at OWNER_LENGTH characters; over-long input beeps and is refused
		// whole.
		tfOwner.setDocument(new FixedLengthDocument(OWNER_LENGTH));
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 10);
		c.anchor=GridBagConstraints.NORTH;	
		panel.add(tfOwner, c);
		c.gridx = 0;
		c.gridy = 1;
		// The growing weights of 1, 5 and 50 send almost all spare height to the blank filler
		// label below, which keeps the field and its hint near the top of the panel.
		c.weighty = 5.0;
		c.insets = new Insets(10, 10, 0, 10);
		panel.add(new JLabel("This name will appear on reports."), c);
		c.gridy = 2;
		c.weighty = 50.0;
		c.insets = new Insets(-15, 10, 0, 10);
		panel.add(new JLabel(" "), c);
		return panel;
	}

	protected JPanel drawButtonPanel() {
		final JPanel panel = new JPanel();
		// add buttons
		btnOk.setPreferredSize(btnCancel.getPreferredSize());
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnPrint.setPreferredSize(btnCancel.getPreferredSize());
		// Listeners added through addActionListener receive this command string when Print is
		// pressed.
		btnPrint.setActionCommand("file_printrpt");
		btnPrint.addActionListener(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalStrut(30));
		panel.add(btnPrint);
		panel.add(Box.createHorizontalGlue());
		panel.add(btnOk);
		panel.add(Box.createHorizontalStrut(8));
		panel.add(btnCancel);
		// Enter triggers OK.
		this.getRootPane().setDefaultButton(btnOk);
		this.setDefaultCancelButton(btnCancel);
		return panel;
	}

	//------------------------------------------------------------------------------------
	// Parameters:   plate model.
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	public void setModel(PlateDataModel pd) {
		// The model is stored before anything else because setStudyModeEnabled and the button
		// handlers read it.
		model = pd;
		setName(model.getBarcode());
		setComments(model.getComment());
		setFileName(model.getName());
		setAssay(PlateDataModel.getSupportedAssayName(model.getAssayType()));
		setInstrumentName(PlateDataModel.getSupportedInstrumentName(model.getInstrumentTag()));
		setPlateFormatName(PlateDataModel.getSupportedPlateFormatName(model.getPlateFormatTag()));
		setModifyDate(model.getLastModificationDate());
		setAcqBeginDate(model.getAcquisitionBeginTime());
		setAcqEndDate(model.getAcquisitionEndTime());
		setOperator(model.getOwner());
		// operator field is disabled for locked documents and when running against the database
		tfOwner.setEnabled(!pd.isDocumentLocked() && !SDSMain.runningAgainstDB());
		// text fields
		tfName.setEnabled(!pd.isDocumentLocked());
		comments.setEnabled(!pd.isDocumentLocked());
		// disable indifidual fields
		tfOwner.setEditable(!pd.isDocumentLocked() && !SDSMain.runningAgainstDB());
		tfName.setEditable(!pd.isDocumentLocked());
		comments.setEditable(!pd.isDocumentLocked());
		//what instrument the current data came from)
		long serialNumber=model.getInstrumentSerialNumber();
		// A serial number of 0 shows the instrument name alone; otherwise it is appended, so
		// serial 1234 shows as the name followed by " #1234".
		if (serialNumber==0) {
			collectInstru.setText(PlateDataModel.getSupportedInstrumentName(model.getInstrumentTag()));
		}
		else {
			collectInstru.setText(PlateDataModel.getSupportedInstrumentName(model.getInstrumentTag())
					+" #"
					+serialNumber);
		}
		setStudyModeEnabled(model instanceof RQStudyDataModel);
	}

	/**
	 * Passing true requires model to be an RQStudyDataModel, since it is cast; the summary then
	 * reads like "3 plates - 12 targets - 48 samples". Either way the plate-only rows are hidden
	 * when true and shown when false.
	 */
	public void setStudyModeEnabled(final boolean select) {
		final boolean invSelect = !select;
		if (select) {
			final RQStudyDataModel pdm=(RQStudyDataModel)model;
			final StringBuilder sb=new StringBuilder();
			sb.append(pdm.getPlateCount());
			sb.append(" plates");
			sb.append(" - ");
			sb.append(pdm.getTargetList().size());
			sb.append(" targets");
			sb.append(" - ");
			sb.append(pdm.getSampleList().size());
			sb.append(" samples");
			this.setBarcodeAlternativeInfo(sb.toString());
		}
		showBarcodeAlternative(select);
		
		// hide plate-only fields based on select
		lbInstr.setVisible(invSelect);
		instr.setVisible(invSelect);
		lbModify.setVisible(invSelect);
		modify.setVisible(invSelect);
		lbAcqBegin.setVisible(invSelect);
		acqBegin.setVisible(invSelect);
		lbAcqEnd.setVisible(invSelect);
		acqEnd.setVisible(invSelect);
		lbCollectInstru.setVisible(invSelect);
		collectInstru.setVisible(invSelect);
	}
	//------------------------------------------------------------------------------------
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	@Override
	public void setName(String name) {
		// Overrides Component.setName, so the component name property becomes the barcode text
		// held in tfName.
		tfName.setText(name);
	}

	@Override
	public String getName() {
		return tfName.getText();
	}
	
	//------------------------------------------------------------------------------------
	// Parameters:   boolean 
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	public void showBarcodeAlternative (boolean show) {
		lbName.setVisible(!show);
		tfName.setVisible(!show);
		lbNameAlt.setVisible(show);
	}
	
	public void setBarcodeAlternativeInfo (String info) {
		lbNameAlt.setText(info);
	}

	public String getBarcodeAlternativeInfo () {
		return lbNameAlt.getText();
	}
	
	/**
	 * sets operator name.
	 */
	//------------------------------------------------------------------------------------
	// Description:  this is just the operator field, not the file name.
	// Parameters:   String name
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	public void setOperator(String name) {
		tfOwner.setText(name);
	}

	/**
	 * gets operator name.
	 */
	public String getOperator() {
		return tfOwner.getText();
	}

	/**
	 * sets plate comment.
	 */
	public void setComments(String c) {
		// Expects a non-null string, because length() is called on it directly. Text over 1024
		// characters is cut to its first 1024, because FixedLengthDocument would refuse the whole
		// longer text on setText.
		int len = c.length();
		if(len>1024) {
			comments.setText(c.substring(0,1024));
		}
		else {
			comments.setText(c);
		}
	}

	/**
	 * gets plate comment.
	 */
	public String getComments() {
		return comments.getText();
	}

	/**
	 * sets plate file name.
	 */
	public void setFileName(String name) {
		file.setText(name);
	}

	/**
	 * sets plate instrument name.
	 */
	public void setInstrumentName(String name) {
		instr.setText(name);
	}

	/**
	 * sets plate assay type.
	 */
	public void setAssay(String assayName) {
		assay.setText(assayName);
	}

	/**
	 * sets plate modify date.
	 */
	public void setModifyDate(Date d) {
		if(d!=null) {
			// The pattern is two-digit month, day and four-digit year, then 24-hour time; a null
			// date clears the label.
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
			String str = df.format(d);
			modify.setText(str);
		}
		else {
			modify.setText("");
		}
	}
	//------------------------------------------------------------------------------------
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	public void setAcqBeginDate(Date d) {
		if(d!=null) {
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
			String str = df.format(d);
			acqBegin.setText(str);
		}
		else {
			acqBegin.setText("");
		}
	}
	public void setAcqEndDate(Date d) {
		if(d!=null) {
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
			String str = df.format(d);
			acqEnd.setText(str);
		}
		else {
			acqEnd.setText("");
		}
	}
	//------------------------------------------------------------------------------------
	// Parameters:   Instrument name.
	// Returns:      void & none.
	//------------------------------------------------------------------------------------
	public void setDataCollectIntrument(String instrument) {
		// null shows as an empty label.
		collectInstru.setText(instrument!=null?instrument:"");
	}
	public void setPlateFormatName(String format) {
		plateFormat.setText(format!=null?format:"");
	}

	/**
	 * this launches the app for testing.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e){
			java.lang.System.out.println(e);
		}
		final DocInfo doc = new DocInfo(null);
		doc.show();
	}

	/**
	 * adds a listener to the print button.
	 */
	public void addActionListener(ActionListener listener) {
		// The print button keeps this dialog as a listener too, so an outside listener runs in
		// addition to the built-in report printing, not instead of it.
		btnPrint.addActionListener(listener);
	}

	/**
	 * updates model.
	 */
	private void updateDocInfoModel() {
		// Only barcode, comment and owner are written back; the other fields are display only.
		model.setBarcode(getName());
		model.getOriginalBarcode();
		// The database menu refresh is skipped when SDSMain.getInstance() returns null.
		if(SDSMain.getInstance()!=null) {
			SDSMain.getWorkspace().updateDatabaseMenus();
		}
		model.setComment(getComments());
		model.setOwner(getOperator());
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object obj=e.getSource();
		if(obj==btnOk) {
			// The edits are written back before hiding, and model is cleared afterwards, so
			// setModel has to be called again before the next show.
			updateDocInfoModel();
			this.setVisible(false);
			model=null;
		}
		else if(obj==btnCancel) {
			this.setVisible(false);
			model=null;
		}
		else if(obj==btnPrint) {
			// Edits are written back first so the printed section reflects them; unlike OK, the
			// dialog stays open and keeps its model.
			updateDocInfoModel();
			final IReportSectionDM rpt=model.getDocumentInfoSection();
			// The report has exactly one section, the model's document info section, marked as
			// selected.
			rpt.setSelection(true);
			final ReportDM rptDM=new ReportDM(model.getName());
			rptDM.addSection(rpt);
		    final ReportAdapter prtReport=new ReportAdapter(rptDM, model.getPrintSetup());
		    // set the document
		    final SDSPrintDocument doc=prtReport.getDocument();
		    doc.setDocumentName(rptDM.getFileName());
		    // The print dialog is shown before printing; any exception from print appears as an
		    // error message box titled with this dialog's title.
		    doc.showPrintDialog(true);
			// print
			try {
				doc.print();
			}
			catch(Exception exp) {
				  JOptionPane.showMessageDialog(
					   this,
					   "Error in printing the document: " +exp.getMessage(),
				   	   this.getTitle(),
					   JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** restricts len of owner field to 31. */
	private final int OWNER_LENGTH = 31;
	/**
	 * Operator name field, capped at OWNER_LENGTH by drawOperator.
	 */
	private final JTextField tfOwner = new JTextField();
	private final JLabel lbName = new JLabel();
	private final FilteredTextField tfName = new FilteredTextField(0, 31);
	private final JLabel lbNameAlt = new JLabel();
	/**
	 * Comments area, capped at 1024 characters by drawPlateComments.
	 */
	private final JTextArea comments = new JTextArea();
	private final JLabel lbFile = new JLabel();
	private final JLabel file = new JLabel();
	private final JLabel lbInstr = new JLabel();
	private final JLabel instr = new JLabel();
	private final JLabel lbAssay = new JLabel();
	private final JLabel assay = new JLabel();
	private final JLabel lbModify = new JLabel();
	private final JLabel modify = new JLabel();
	private final JLabel lbAcqBegin = new JLabel();
	private final JLabel acqBegin = new JLabel();
	private final JLabel lbAcqEnd = new JLabel();
	private final JLabel acqEnd = new JLabel();
	private final JLabel lbCollectInstru = new JLabel(LABEL_1);
	private final JLabel collectInstru = new JLabel();
	private final JLabel plateFormat = new JLabel();
	private final JButton btnOk = new JButton("OK"), btnCancel = new JButton("Cancel"), btnPrint = new JButton("Print");
	private final SDSConstants cons = SDSConstants.getInstance();
	/**
	 * Model being edited; it is set by setModel and set to null by OK and Cancel.
	 */
	private PlateDataModel model;
}
