/*
 * Leads a reviewer through the pure dye wells of a plate and then extracts pure dye spectra from
 * the plate's acquisition data. The constructor builds a Plate of rows, wells and per-row dyes
 * with fillPlateInfo, subtracting the background from each well's 32 bins, and hands the plate to
 * the curve model that the grapher draws. Page 0 is an introduction, and page n reviews the
 * plate's dye n-1, showing one check box per well of that dye's row. The Next and Back handlers
 * move m_nWizPageNo and redraw the page. Pressing Next on the last review page calls extractDyes,
 * which turns unchecked boxes into disabled wells on the data model, extracts, and closes the
 * dialog.
 */
package com.velvonex.sds.wizards.puredye;

import com.velvonex.sds.model.BackgroundDM;
import com.velvonex.sds.model.PureDyeDM;
import com.velvonex.sds.model.PureDyePlateDM;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * a Dialog that leads the reviewer through extracting pure dye signatures
 */

public class PureDyeWizardDlgSds extends JDialog
{
	/**
	 * create a PureDyeWizardDlgSds dialog
	 * @param frame           -- parent frame
	 * @param pureDyePlateDM  -- pure dye plate data model
	 * @param backgroundDM    -- background signature for the dye plate
	 */
	public PureDyeWizardDlgSds(Frame frame, PureDyePlateDM pureDyePlateDM, BackgroundDM backgroundDM)
	{
		// The third argument makes the dialog modal, so the caller's code waits until dispose is
		// called, and can then read wereDyesExtracted and getPureDyeDM.
		super(frame, m_res.getString("Pure_Dye_Wizard"), true);
		m_nWizPageNo = 0;
		m_strNextText = m_res.getString("Next_");
		m_strBackText = m_res.getString("_Back");
		m_strExtractText = m_res.getString("Extract");
		m_bOK = false;
		m_pureDyePlateDM = pureDyePlateDM;
		m_backgroundDM = backgroundDM;
		// The plate must be built before the curve model gets it, and the grapher is bound to the
		// curve model here, before jbInit places the grapher in its panel.
		m_plate = fillPlateInfo(pureDyePlateDM);
		m_wizardCurve.setPlate(m_plate);
		m_Grapher.setCurveFamilyDataModel(m_wizardCurve);
		m_Grapher.setPreferredSize(new Dimension(300, 250));
		m_Grapher.setMinimumSize(new Dimension(250, 150));
		try
		{
			// Rows with differing well counts only print a message, and construction goes on.
			m_plate.validate();
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		try
		{
			jbInit(frame);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// jbInit must run first, because page rendering reuses the curve and legend panels that it
		// lays out.
		displayPage(m_nWizPageNo);
	}
	/**
	 * determine if dyes were extracted
	 * @return true if dyes were extracted, and false if not
	 */
	public boolean wereDyesExtracted()
	{
		// Set to true only when extractDyes runs, so after Cancel it stays false and getPureDyeDM
		// returns null.
		return m_bOK;
	}
	/**
	 * get the pure dye data model produced by the extraction
	 * @return the extracted pure dye data model, or null if nothing was extracted
	 */
	public PureDyeDM getPureDyeDM() { return m_pddm; }

//////////////////////////////////////////////// private methods ///////////////

	private void jbInit(Frame frame) throws Exception
	{
		m_panelReviewDirections.setLayout(new BorderLayout());
		m_panelBottomButtons.setLayout(new BorderLayout());
		m_buttonHelp.setToolTipText(m_res.getString("Help"));
		m_buttonHelp.setMnemonic('H');
		m_buttonHelp.setEnabled(false);
		m_buttonHelp.setText(m_res.getString("Help"));
		m_buttonCancel.setText(m_res.getString("Cancel"));
		m_buttonNext.setMnemonic('N');
		m_buttonNext.setText(m_strNextText);
		m_buttonNext.setToolTipText(m_res.getString("Go_to_next_page"));
		m_buttonBack.setEnabled(false);
		m_buttonBack.setToolTipText(m_res.getString("Go_to_previous_page"));
		m_buttonBack.setMnemonic('B');
		m_buttonBack.setText(m_strBackText);
		m_panelGrapher.setLayout(new BorderLayout());
		getContentPane().add(m_panelReviewDirections, BorderLayout.NORTH);
		getContentPane().add(m_panelBottomButtons, BorderLayout.SOUTH);
		m_panelBottomButtons.add(m_panelHelpButton, BorderLayout.WEST);
		m_panelHelpButton.add(m_buttonHelp, null);
		m_panelBottomButtons.add(m_panelCommandButtons, BorderLayout.EAST);
		m_panelCommandButtons.add(m_buttonBack, null);
		m_panelCommandButtons.add(m_buttonNext, null);
		m_panelCommandButtons.add(m_buttonCancel, null);
		getContentPane().add(m_panelGrapher, BorderLayout.CENTER);
		m_panelGrapher.add(m_ScrollPane, BorderLayout.CENTER);
	    m_textDirections.setEditable(false);
		m_textDirections.setRows(4);
		m_panelCurve.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		m_panelCurve.setLayout(new BorderLayout());
		m_panelCurve.add(m_Grapher, BorderLayout.CENTER);
		m_panelLegend.setLayout(new BoxLayout(m_panelLegend, BoxLayout.X_AXIS));
		m_panelLegend.setBorder(new EmptyBorder(12, 0, 12, 0));
		// This check box is disabled and always selected, so it serves as a legend: a checked well
		// box means that well is kept.
		JCheckBox box = new JCheckBox();
		box.setEnabled(false);
		box.setSelected(true);
		m_panelLegend.add(box);
		m_panelLegend.add(new JLabel(m_res.getString("_Keep_Dye")));
		setSize(750,510);
		if (frame != null)
		{
			Dimension frameSize = frame.getSize();
			Point framePoint = frame.getLocation();
			// Centres the dialog over the parent and clamps it to 0. For example, a 1000x800 frame
			// at (100,50) gives x = (1000-750)/2+100 = 225 and y = (800-510)/2+50 = 195.
			int xLoc = Math.max((frameSize.width - getSize().width) / 2 + framePoint.x, 0);
			int yLoc = Math.max((frameSize.height - getSize().height) / 2 + framePoint.y, 0);
			setLocation(xLoc, yLoc);
		}
		setResizable(false);
		m_buttonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonHelp_actionPerformed(e);
			}
		});
		m_buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonCancel_actionPerformed(e);
			}
		});
		m_buttonNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonNext_actionPerformed(e);
			}
		});
		m_buttonBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_buttonBack_actionPerformed(e);
			}
		});
 	}
 	/**
 	 * display text on a page of the wizard
 	 * @param nPageNo -- page no, 0 is the introductory page, all others are review pages.
 	 */
	private void displayPage(int nPageNo)
	{
		 // For example, page 1 reviews dye 0, and with 3 dyes the last review page is 3.
		 int nDyeIndex = nPageNo - 1; // page 0 is the introductory page, page 1 reviews dye 0, etc.
		 JPanel panelBottom = new JPanel();
		 // The bottom panel is rebuilt on every call and then swapped into the scroll pane's
		 // viewport at the end.
		 switch (nPageNo)
		 {
		 	case 0: // introduction
				JTextArea textPage1Text = new JTextArea();
				m_textDirections.setText(m_res.getString("Introduction_n_n_This"));
				textPage1Text.setEditable(false);
				textPage1Text.setBackground(Color.lightGray);
				textPage1Text.setText(
				   m_res.getString("_n_This_wizard_leads") + "\n"
					+ m_res.getString("1Review_the_pure_dye")
					+ m_res.getString("2Omit_any_dye_which")
					+ m_res.getString("3Repeats_steps_1_and")
					+ m_res.getString("4Extract_the_pure") + "\n"
					+ m_res.getString("The_plate_you_are")
					+ m_plate.getWellCountOnPlate()
					+ m_res.getString("wells_with_dyes_run")
					+ m_res.getString("You_will_be_reviewing")
					+ m_plate.getDyeCount()
					+ m_res.getString("sets_of_data_n") + "\n"
					+ m_res.getString("Click_Next_to_begin"));
				panelBottom.add(textPage1Text);
		 		break;
		 	default:
				m_textDirections.setText(m_plate.getDyeTextForPage(nDyeIndex));
				//render the curve and the check boxes
				panelBottom.setLayout(new BoxLayout(panelBottom, BoxLayout.Y_AXIS));
				// Points the curve model at this dye so the grapher draws only that dye's wells.
				m_wizardCurve.setDyeIndex(nDyeIndex);
				panelBottom.add(m_panelCurve);
				JPanel panelBoxes = new JPanel();
				EtchedBorder  etched = new EtchedBorder(EtchedBorder.LOWERED);
				EmptyBorder empty = new EmptyBorder(12, 12, 12, 12);
				CompoundBorder cb = new CompoundBorder(etched, empty);
				panelBoxes.setLayout(new BoxLayout(panelBoxes, BoxLayout.X_AXIS));
				panelBoxes.setBorder(cb);
				JPanel panelFirstCol = new JPanel();
				panelFirstCol.setLayout(new BoxLayout(panelFirstCol, BoxLayout.Y_AXIS));
				panelFirstCol.add(new JLabel(" "));
				panelFirstCol.add(new JLabel("  " + m_plate.getRowLetter(nDyeIndex) + "  "));
				panelBoxes.add(panelFirstCol);
				// The dye and its row are found from the same flat dye index.
				// Plate.getRowNumberFromDyeIndex walks the rows, summing each row's dye count.
				Dye dye = m_plate.getDye(nDyeIndex);
				Row row = m_plate.getRow(m_plate.getRowNumberFromDyeIndex(nDyeIndex));
				for (int ii = 0; ii < row.getWellCount(); ii++)
				{
					JPanel panelColumn = new JPanel();
					panelColumn.setLayout(new BoxLayout(panelColumn, BoxLayout.Y_AXIS));
					JPanel panelColumnNumber = new JPanel();
					JLabel label = new JLabel(String.valueOf(ii+1));
					panelColumnNumber.setLayout(new BorderLayout());
					label.setHorizontalAlignment(SwingConstants.CENTER);
					panelColumnNumber.add(label, BorderLayout.CENTER);
					panelColumn.add(panelColumnNumber);
					Well well = row.getWell(ii);
					// The check boxes belong to the Well objects, and extractDyes later reads
					// their selection state from the wells.
					JCheckBox box = well.getJCheckBox();
					// Wells are matched by column number, because Dye stores each well's column.
					if (dye.isThisWellInThisDye(ii))
					{
						if (!well.isWellEnabled())
						{
							setEnabled(false);
						}
						// The position of the well in the dye's well list is the curve index, so
						// the box colour matches that well's curve in the graph.
						int nCurveIndex = dye.getWellIndex(ii);
						Color color = m_wizardCurve.getCurveColor(nCurveIndex);
						box.setBackground(color);
				   		box.setForeground(color);
						box.setEnabled(true);
					}
					else
					{
				  		// Wells of other dyes take the default colours of a check box that is
				  		// never shown, and are disabled so they can't be changed on this page.
				  		box.setBackground(m_boxUsedForColorsOnly.getBackground());
				  		box.setForeground(m_boxUsedForColorsOnly.getForeground());
						box.setEnabled(false);
					}
					panelColumn.add(box);
				    panelBoxes.add(panelColumn);
				}
				panelBottom.add(panelBoxes);
				panelBottom.add(m_panelLegend);
				break;
		  }
		  // The directions panel is emptied and refilled so the text area appears only once, with
		  // the new page's text.
		  m_panelReviewDirections.removeAll();
		  m_panelReviewDirections.add(m_textDirections, BorderLayout.CENTER);
		  m_panelReviewDirections.validate();
		  m_ScrollPane.getViewport().removeAll();
		  m_ScrollPane.getViewport().add(panelBottom, null);
	 }
	/**
	 * fill all the rows on the plate, including the names of all the dyes used
	 * @param pureDyePlateDM_X1000 -- pure dye spectral data
	 * @return the filled in plate
	 */
	private Plate fillPlateInfo(PureDyePlateDM pureDyePlateDM_X1000)
	{
		PureDyeDM pureDyeDM = null;
		Plate plate = new Plate();
		// Without acquisition data an empty plate is returned, with no rows and no dyes.
		if (pureDyePlateDM_X1000.hasAcquisitionData())
		{
			pureDyeDM = new PureDyeDM(pureDyePlateDM_X1000.getPlateFormatTag(),
				pureDyePlateDM_X1000.getInstrumentTag(), pureDyePlateDM_X1000.getRowCount());
			if (pureDyePlateDM_X1000.getBackground() == null)
				throw new IllegalArgumentException(m_res.getString("No_background"));
			// A 3D array indexed by row, column and one of 32 bins, which the loops below read as
			// fData3D[rr][cc][ff].
			float[][][] fData3D = pureDyePlateDM_X1000.averageAcquisitionData(0, 0, 0);
			for (int rr = 0; rr < pureDyePlateDM_X1000.getRowCount(); rr++)
			{
				Row row = new Row();
				// build up vector of dye names without duplicates
				Vector dyeNames = new Vector();
				int nColCount = pureDyePlateDM_X1000.getColCount();
				for (int cc = 0;  cc < nColCount; cc++)
				{
					// Stores the background-subtracted bins of each well, whether enabled or not,
					// so every column gets a Well and rows keep their full width.
					float[] fDataForWell = new float[32];
					for (int ff = 0; ff < 32; ff++)
					{
						fDataForWell[ff] = fData3D[rr][cc][ff] - pureDyePlateDM_X1000.getBackground().getSignatureBin(rr, cc, ff);
					}
					Well well = new Well(m_wizardCurve, pureDyePlateDM_X1000.getWellName(rr, cc),
						pureDyePlateDM_X1000.getWellEnabled(rr, cc), fDataForWell);
					row.addWell(well);
					// Only enabled wells add dye names. A name found only on disabled wells gets
					// no Dye, and so no review page.
					if (pureDyePlateDM_X1000.getWellEnabled(rr, cc))
					{
						// skip this dye if we already know about it
						boolean bAlreadyIn = false;
						// A linear search keeps the names in first-seen order. For example,
						// enabled wells named FITC, FITC, JOE give [FITC, JOE].
						for (int ii = 0; ii < dyeNames.size(); ii++)
						{
							String strDye = (String) dyeNames.elementAt(ii);
							if (pureDyePlateDM_X1000.getWellName(rr, cc).equals(strDye))
							{
								bAlreadyIn = true;
								break;
							}
						}
						if (!bAlreadyIn)
							dyeNames.addElement(pureDyePlateDM_X1000.getWellName(rr, cc));
					}
				}
				for (int ii = 0; ii < dyeNames.size(); ii++)
				{
					String strDyeName = (String) dyeNames.elementAt(ii);
					Dye dyeInRow = new Dye(strDyeName);
					// The returned array is accumulated into in place below, so the averaging and
					// scaling act on the array that this call returned.
					float[] fPureDye = pureDyeDM.addPureDyeSpectrum(
						pureDyePlateDM_X1000.getAcquisitionBeginTime(), strDyeName, rr);
					// average data and store it in the pureDyeDM
					int nAverageCount = 0;
					for (int cc = 0; cc < nColCount; cc++)
					{
						// Both the name and the enabled flag must match, so the dye's wells and
						// the average use the same set of columns.
						if (pureDyePlateDM_X1000.getWellName(rr, cc).equals(strDyeName)
							&& pureDyePlateDM_X1000.getWellEnabled(rr, cc))
						{
							dyeInRow.addWellToDye(cc);
							nAverageCount++;
							for (int ff = 0; ff < 32; ff++)
							{
								fPureDye[ff] += fData3D[rr][cc][ff] - pureDyePlateDM_X1000.getBackground().getSignatureBin(rr, cc, ff);
							}
						}
					}
					// Divides by the number of wells summed. The guard skips the division when no
					// well was summed.
					if (nAverageCount > 0)
					{
						for (int ff = 0; ff < 32; ff++)
							fPureDye[ff] /= nAverageCount;
					}
					// normalize average to 1.0
					float fMax = 0.0F;
					// Scales the peak to 1.0. For example, [2, 4, 1] has a max of 4 and becomes
					// [0.5, 1, 0.25]. If no bin is above 0, fMax stays 0 and the array is left as
					// it is.
					for (int ff = 0; ff < 32; ff++)
						fMax = Math.max(fMax, fPureDye[ff]);
					if (fMax > 0.0F)
					{
						for (int ff = 0; ff < 32; ff++)
							fPureDye[ff] /= fMax;
					}
					// The dye goes into both the plate and the row in the same order, which is
					// what Plate's flat dye index and row lookup depend on.
					plate.addDye(dyeInRow);
					row.addDye(dyeInRow);
				}
				plate.addRow(row);
			}
			pureDyeDM.locateIncompletePureDyes(true);
		}
		return plate;
	}
	private void extractDyes(PureDyePlateDM pureDyePlateDM)
	{
		// determine which wells for each dye are going to be retained
		m_bOK = true;
	    // Each unchecked box for a dye's well disables that well on the data model. A dye with no
	    // checked well on a row is marked so that its name is disabled on every row.
	    for (int rr = 0; rr < m_plate.getRowCount(); rr++)
		{
			Row row = m_plate.getRow(rr);
			for  (int dd = 0; dd < row.getDyeCount(); dd++)
			{
				Dye dye = row.getDye(dd);
				boolean bChecked = false;
				for (int ww = 0; ww < dye.getWellCount(); ww++)
				{
					int nWellNumber = dye.getWellNumber(ww);
					Well well = row.getWell(nWellNumber);
					if (well.getJCheckBox().isSelected()) // looking for keep selected boxes
						bChecked = true;
					else
						pureDyePlateDM.setWellEnabled(rr, nWellNumber, false);
				}
				// markThisDyeAsDisabled returns true only the first time a name is marked, so a
				// dye that has no kept wells on several rows shows its message once.
				if (!bChecked && markThisDyeAsDisabled(dye))
				{
					byte [] newChar = new byte[1];
					// Turns the row index into a letter, so row 2 gives "C".
					newChar[0] = (byte)('A' + rr);
					String strRowLetter = new String(newChar);
					JOptionPane.showMessageDialog(
						this, m_res.getString("The_are_no_")
						+ dye.getDyeName() + m_res.getString("_wells_enabled_on_row")
						+ strRowLetter + "'.\n"
						+ m_res.getString("Therefore_") + dye.getDyeName()
						+ m_res.getString("_cannot_be_extracted")
						+ m_res.getString("All_") + dye.getDyeName()
						+ m_res.getString("_wells_will_be"));
				}
			}
		}
		// Runs after all rows are scanned, so every well that shares a marked name is disabled
		// before extraction.
		disableMarkedDyes(pureDyePlateDM);
		m_pddm = m_pureDyePlateDM.extractPureDye(m_backgroundDM);
		dispose();
	}
	private void m_buttonCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}
	private void m_buttonNext_actionPerformed(ActionEvent e)
	{
		  m_buttonBack.setEnabled(true);
		  m_nWizPageNo++;
		  // For example, with 3 dyes, pressing Next on page 3 makes the page number 4, and 4 - 1
		  // == 3 starts extraction instead of drawing a page.
		  if (m_nWizPageNo - 1 == m_plate.getDyeCount())
		  {
			  extractDyes(m_pureDyePlateDM);
		  }
		  else
		  {
			  displayPage(m_nWizPageNo);
		  }
		  // Reaching the last review page turns Next into Extract.
		  if (m_nWizPageNo == m_plate.getDyeCount()) // this is the last page
		  {
			 m_buttonNext.setText(m_strExtractText);
			 m_buttonNext.setMnemonic('E');
		  }
	}
	private void m_buttonBack_actionPerformed(ActionEvent e)
	{
		  // Leaving the last review page turns Extract back into Next.
		  if (m_nWizPageNo == m_plate.getDyeCount()) // leaving the last page
		  {
			 m_buttonNext.setText(m_strNextText);
			 m_buttonNext.setMnemonic('N');
		  }
		  m_nWizPageNo--;
		  // Back is disabled only on the introduction page, so the page number never goes below 0.
		  if (m_nWizPageNo == 0)
		  {
		 		m_buttonBack.setEnabled(false);
		  }
		  displayPage(m_nWizPageNo);
	}
	private void m_buttonHelp_actionPerformed(ActionEvent e)
	{
		SDSHelpConstants.doHelp(6000);
	}
   /**
    * a dye needs to be marked as disabled if it has no enabled wells.
	* A dye may appear on several rows, giving a separate copy of the dye for each
	* row. Only the first copy with the same dye name is marked; later copies are not
	* marked again.
	* @param dye --- a dye which is about to be disabled
	* @return true if the dye was newly marked as disabled, and false if a dye with
	*         the same name was already marked
	*/
   private boolean markThisDyeAsDisabled(Dye dye)
   {
        // Marks are matched by dye name, because each row holds its own Dye object for the same
        // name.
        for (int ii = 0; ii < m_disabledDyes.size(); ii++)
        {
            Dye disabledDye = (Dye) m_disabledDyes.elementAt(ii);
            if (disabledDye.getDyeName().equals(dye.getDyeName()))
                return false;
        }
        m_disabledDyes.addElement(dye); // this dye has not been marked yet, so mark it as disabled
        return true;
    }
    /**
     * Disable all wells which have the same dye name as a
     * previously disabled dye.
     */
    private void disableMarkedDyes(PureDyePlateDM pureDyePlateDM)
    {
        for (int dd = 0; dd < m_disabledDyes.size(); dd++)
        {
            String strDyeNameToDisable =
                ((Dye) m_disabledDyes.elementAt(dd)).getDyeName();
            // Checks every well on the data model by name, so wells on rows whose copy of the dye
            // was not marked are disabled too.
            for (int rr = 0; rr < pureDyePlateDM.getRowCount(); rr++)
            {
                for (int cc = 0; cc < pureDyePlateDM.getColCount(); cc++)
                {
                     if (strDyeNameToDisable.equals(pureDyePlateDM.getWellName(rr, cc)))
                        pureDyePlateDM.setWellEnabled(rr, cc, false);
                }
            }
        }
    }

	private static ResourceBundle m_res = ResourceBundle.getBundle("com.velvonex.sds.wizards.puredye.Res");
	private final JPanel  m_panelReviewDirections = new JPanel();
	private final JPanel  m_panelBottomButtons    = new JPanel();
	private final JPanel  m_panelHelpButton       = new JPanel();
	private final JPanel  m_panelCommandButtons   = new JPanel();
	private final JPanel  m_panelGrapher = new JPanel();
	private final JPanel m_panelCurve = new JPanel();
	private final JPanel m_panelLegend = new JPanel();
	private final JButton m_buttonHelp            = new JButton();
	private final JButton m_buttonCancel          = new JButton();
	private final JButton m_buttonNext            = new JButton();
	private final JButton m_buttonBack            = new JButton();
	private final JScrollPane m_ScrollPane = new JScrollPane();
	/**
	 * Runs from 0, the introduction page, up to the plate's dye count, the last review page.
	 */
	private int m_nWizPageNo;
	private final Plate m_plate;
	private final String m_strNextText;
	private final String m_strBackText;
	private final String m_strExtractText;
	private final BGrapher m_Grapher = new BGrapher();
	private final WizardCurve m_wizardCurve = new WizardCurve();
	private final JTextArea m_textDirections = new JTextArea();
	/**
	 * Never added to the layout. It only supplies default colours for boxes of wells that are not
	 * part of the current dye.
	 */
	private final JCheckBox m_boxUsedForColorsOnly = new JCheckBox();
	private boolean m_bOK;
	private PureDyeDM m_pddm;
    private final PureDyePlateDM m_pureDyePlateDM;
    private final BackgroundDM m_backgroundDM;
	/**
	 * Holds the first Dye marked for each name. Its names are disabled across the whole plate
	 * before extraction.
	 */
	private final Vector m_disabledDyes = new Vector();
}
