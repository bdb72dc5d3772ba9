/*
 * Shows a modal dialog that lists the report's sections as check boxes so the user can choose what
 * to print, set up the page, preview or print. The sections come from the IReportDM into a list
 * model, and the section objects themselves hold the checked state. The list, the Check All and
 * Uncheck All buttons and the print path all read or change that state. Page Setup edits the
 * shared PrintSetupObject. Preview and Print build a fresh document from the checked sections
 * through ReportAdapter. reportData is set only by the four-argument constructor, which assigns it
 * before calling loadData.
 */
package com.velvonex.sds.print;

import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This dialog provides means of printing reports data to a printer.
 * The dialog lets the user choose which report sections are included,
 * set up the page, preview and print the report.
 */
public class PrintReportDlgSds extends SDSJDialog implements ActionListener
{
	/**
	 * Report types passed in by the caller; they pick the label that Page Setup uses for its name
	 * macro.
	 */
	public static final int TYPE_SDS = 0;
	public static final int TYPE_RQSNP = 1;
	
   /**
    * Default constructor
    */
   public PrintReportDlgSds() 
   {
      layoutComponents();
      setDefaultCloseOperation( DISPOSE_ON_CLOSE );
   }
   
   public PrintReportDlgSds(JFrame fr)
   {   
      super(fr, true);
      layoutComponents();
      // layoutComponents must already have run, because its setSize(425, 325) is what getSize
      // returns here. For example, an 800x600 frame at (100,50) puts the dialog at
      // ((800-425)/2+100, (600-325)/2+50) = (287,187).
      Dimension frameSize = fr.getSize();
      Point framePoint = fr.getLocation();

      setLocation((frameSize.width - this.getSize().width)/2+framePoint.x,
                         (frameSize.height - this.getSize().height)/2 +framePoint.y);
   
      setDefaultCloseOperation( DISPOSE_ON_CLOSE );
   }   

   /**
    * Constructor
    * @param rdata There are several report definitions used for different
    *    report view; they're all implementing this interface.
    * @param fr The dialog owner.
    * @param pObj preferences that apply to this document (fonts, footers, headers, and so on)
    * @param type the report type, TYPE_SDS or TYPE_RQSNP.
    */
   public PrintReportDlgSds(IReportDM rdata, JFrame fr, PrintSetupObject pObj, int type) 
   {
      // Builds and centres the dialog first, then stores the data. loadData needs reportData to be
      // set, so it must come after these assignments.
      this(fr);

      currentType = type;
      printSetupObj = pObj;
      reportData = rdata;

      loadData();
      setDefaultCloseOperation( DISPOSE_ON_CLOSE );
   }
   
   private void layoutComponents()
   {
      setHelpIndex(SDSHelpConstants.cPrintReportHelp);
      setHelpMargin(2,13);
   
      btnSetup = new JButton( "Page Setup..." );
      btnPrint = new JButton( "Print" );
      btnPreview = new JButton( "Preview..." );
      btnSelectAll = new JButton( "Check All" );
      btnSelectNone = new JButton( "Uncheck All" );
      btnDone = new JButton( "Done" );
  
      btnSetup.addActionListener( this );
      btnPrint.addActionListener( this );
      btnPreview.addActionListener( this );
      btnSelectAll.addActionListener( this );
      btnSelectNone.addActionListener( this );
      btnDone.addActionListener( this );  
      
      model = new DefaultListModel();      
      reportList = new JList( model );
      reportList.setCellRenderer( new ReportCellRenderer() );

      MouseListener mouseListener = new MouseAdapter() 
      {
         public void mouseClicked( MouseEvent e ) 
         {
            // Maps the click point to the nearest list cell, so a click anywhere on a row toggles
            // that row's section.
            int index = reportList.locationToIndex( e.getPoint() );
            IReportSectionDM section = (IReportSectionDM)model.getElementAt( index );
                      
            // Only sections with data can be toggled, which matches the renderer showing empty
            // sections as disabled.
            if( section.sectionContainsData() )
            {
               section.setSelection(!section.getSelection());
            }
            // The selection lives in the section objects, not in the list model, so the list gets
            // no change event and has to be repainted by hand.
            reportList.repaint();
         }
      };
      reportList.addMouseListener( mouseListener );

      JPanel mainPanel = new JPanel( new GridBagLayout() );
      mainPanel.setBorder( new TitledBorder( new EtchedBorder(), "Include Data" ) );
      
      GridBagConstraints c = new GridBagConstraints();
      // The scroll pane spans four grid rows and takes all the extra width and height. The two
      // buttons sit in column 1, rows 0 and 1, with no weight.
      c.gridheight = 4;
      c.weightx = 2;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets( 5, 5, 5, 5);
      
      JScrollPane scPane = new JScrollPane(reportList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      mainPanel.add( scPane, c );
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.weighty = 0;
      c.weightx = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add( btnSelectAll, c );
      c.gridy = 1;
      mainPanel.add( btnSelectNone, c );
      
      getContentPane().add( mainPanel, BorderLayout.CENTER );
      JPanel botPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 10 ) );
      
      botPanel.add( btnSetup );
      botPanel.add( btnPrint );
      botPanel.add( btnPreview );
      botPanel.add( btnDone );
      
      this.setDefaultOKButton(btnPrint);
      this.setDefaultCancelButton(btnDone);
      
      getContentPane().add( botPanel, BorderLayout.SOUTH );
      setSize( 425, 325 );
      setResizable( false );
      setTitle( "Print Report" );   
   }
    
   private void loadData()
   {
      // Clears the model first, so the list shows reportData's sections in index order without
      // duplicates.
      model.removeAllElements();
      
      int size = reportData.getSectionCount();
      for( int i=0; i<size; i++)
      {
         model.addElement( reportData.getSection(i));
      }
      // Every section that has data starts checked.
      setSelectedAllCheckbox(true);
      reportList.validate();   
   }
   
   public void actionPerformed(ActionEvent e)
   {
      Object src = e.getSource();
      if (src == btnSetup)
      {
         printSetup();
      }
      else if (src == btnPrint)
      {
         print();   
      }
      else if (src == btnPreview)
      {
         printPreview();   
      }
      else if( src == btnSelectAll )
      {
         setSelectedAllCheckbox( true );
      }
      else if( src == btnSelectNone )
      {
         setSelectedAllCheckbox( false );
      }
      else if( src == btnDone )
      {
         // Hides the dialog, then releases its resources.
         setVisible( false );
         dispose();
      }
   }
   
   /**
    * Sections without data are skipped, so their checked state stays as it was. It loops over
    * reportData rather than the list model and then repaints, so the renderer shows the new
    * states.
    */
   public void setSelectedAllCheckbox( boolean bFlag )
   {
      int size = reportData.getSectionCount();
      for( int i=0; i<size; i++)
      {
         IReportSectionDM section = reportData.getSection(i);
         if( section.sectionContainsData() )
         {
            section.setSelection( bFlag );
         }
      }
      reportList.repaint();
   }
   
   private void printPreview()
   {
      // The document is rebuilt on each preview, so it reflects the current checks and page setup.
      // A null result means the "no data" message has already been shown.
      SDSPrintDocument doc = preparePrintDocument();
      if( doc != null )
      {
         doc.printPreview(this);
      }
   }
   
   /***
    *  Display Page setup screen
    */
   private void printSetup()
   {
      // The default label is "File Name". Only TYPE_RQSNP changes it, to "Study Name", so the
      // unset type -1 also gets "File Name".
      String comboText="File Name";
      
      if (currentType == TYPE_SDS)
      {
      	comboText="File Name";
      }
      else if (currentType == TYPE_RQSNP)
      {
      	comboText="Study Name";
      }
      // The setup dialog is given the same PrintSetupObject that ReportAdapter later reads for
      // page size, margins and header/footer macros.
      PageSetupDlgSds hfDialog = new PageSetupDlgSds(this, printSetupObj,comboText, currentType);
      center(hfDialog);
      hfDialog.setVisible(true);
      hfDialog=null;
   }
   
   /***
    * Prints the selected report data on a background thread.
    */
   private void print()
   {
      // Inside the anonymous Thread, "this" would be the thread, so the dialog is kept here as the
      // owner of the error message.
      final PrintReportDlgSds localCopy = this;
      Thread aThread = new Thread()
      {
         public void run()
         {
            // Building the document and printing run on the new thread, so the dialog keeps
            // responding while the job runs.
            SDSPrintDocument doc = preparePrintDocument();
            if( doc != null ) 
            {
               doc.showPrintDialog(true);

               try
               {
                  doc.print();
               }
               catch( Exception exp )
               {
                  // Any exception from print is shown to the user with its message, under the
                  // dialog's title.
                  JOptionPane.showMessageDialog( localCopy, "Error in printing the document: " + exp.getMessage(),
                                         getTitle(), JOptionPane.ERROR_MESSAGE );
               }
            }
         }
      };
      aThread.start();      
   }
   
   private SDSPrintDocument preparePrintDocument()
   {
      SDSPrintDocument doc = null;
      boolean bFlag = false;
      // Stops at the first section that both has data and is checked. For example, with three
      // sections where only the second has data and it is unchecked, bFlag stays false, the error
      // is shown and null is returned.
      for( int i=0; i<reportData.getSectionCount(); i++)
      {
         if( reportData.sectionContainsData(i)
           && reportData.isSectionSelected(i) )
         {
            bFlag = true;
            break; 
         }
      }
      if( bFlag )
      {
         ReportAdapter prtReport = new ReportAdapter( reportData, printSetupObj );
         doc = prtReport.getDocument();
         // The print job is named after the report's file name.
         doc.setDocumentName( reportData.getFileName() );
      }
      else
      {
         JOptionPane.showMessageDialog(this, "No data is selected. Please select data you would like included with this report" , getTitle(), JOptionPane.ERROR_MESSAGE);
      }
      return doc;
   }
   
	/*** 
	 * Centers a dialog relative to the screen.
	 */
	public static void center(JDialog dlg)
	{
		// Centres on the whole screen, not on the owner. A 425x325 dialog on a 1920x1080 screen
		// goes to ((1920-425)/2, (1080-325)/2) = (747,377).
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		dlg.setLocation((d.width - dlg.getWidth()) / 2,
				            (d.height - dlg.getHeight()) / 2);
	}
	
   public static void main( String[] args )
   {
      // Opens an ownerless dialog with no report data loaded.
      new PrintReportDlgSds().setVisible(true);
   }

   JButton btnSetup,btnPrint,btnPreview;
   JButton btnSelectAll,btnSelectNone, btnDone;
   JList   reportList;
   DefaultListModel model;

   /**
    * Stays -1 unless the four-argument constructor supplies a type.
    */
   private int currentType=-1;
   IReportDM reportData = null;
   PrintSetupObject printSetupObj = null;
}
