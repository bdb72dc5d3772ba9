/*
 * Swing panel where the user picks one font family and, for five text groups (document title,
 * section title, column header, data, header/footer), the bold, italic and underline flags and a
 * point size. The settings are kept in static fields, so they outlive any single panel and are
 * shared by all instances. jbInit lays out the labels, creates the size fields and check boxes,
 * fills them from the static state through restoreData, and only then adds them to the grid.
 * saveData copies the widgets back into the statics, and getFontType reads the saved family.
 */
package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class PageLayoutPanelSds extends JPanel
{
      // typefaces
      static final int FONT_ROWS = 5;
      static final int FONT_COLS = 3;
      /**
       * Row indexes 0 to 4 name the text groups and index the second dimension of m_fontStates,
       * m_fontSizeInts and the widget arrays.
       */
      static final int DOCUMENT_TITLE = 0;
      static final int SECTION_TITLE = 1;
      static final int COLUMN_HEADER = 2;
      static final int DATA = 3;
      static final int HEADER_FOOTER = 4;
      /**
       * Column indexes select the style row of m_fontStates and the first dimension of
       * m_fontCheckBoxs.
       */
      static final int BOLD = 0;
      static final int ITALIC = 1;
      static final int UNDERLINE = 2;
      /**
       * Per-group defaults indexed by the row constants, e.g. boldDefaults[DOCUMENT_TITLE] is true
       * while DATA is false.
       */
      static boolean[] boldDefaults = {true,true,false,false,false};
      /**
       * A fresh boolean array is all false, so no group starts italic.
       */
      static boolean[] italicDefaults = new boolean[5];
      static boolean[] underlineDefaults = {false,false,true,false,false};
      static int[] fontSizeDefaults = {16,10,10,10,10};
      /**
       * Indexed as [style][group]; its rows are the default arrays themselves, so saveData writes
       * straight into boldDefaults, italicDefaults and underlineDefaults.
       */
      static boolean[][] m_fontStates = {boldDefaults,italicDefaults,underlineDefaults};
      static int m_fontTypeIndex = 0;
      /**
       * Refers to the same array as fontSizeDefaults, so saved sizes replace the defaults in
       * place.
       */
      static int[] m_fontSizeInts = fontSizeDefaults;
      static NumberFormat intToString = NumberFormat.getInstance();
      /**
       * Family names are read once when the class loads; m_fontTypeIndex is a position in this
       * array.
       */
      static String[] m_fontStrings = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      /**
       * The combo box lists the same array in the same order, so its selected index maps directly
       * onto m_fontStrings.
       */
      JComboBox m_fontComboBox = new JComboBox(m_fontStrings);
      /**
       * Indexed [style column][group row] to line up with m_fontStates.
       */
      JCheckBox m_fontCheckBoxs[][] = new JCheckBox[FONT_COLS][FONT_ROWS];
      JTextField m_fontSizeStrings[] = new JTextField[FONT_ROWS];
      GridBagLayout m_fontPanelLayout = new GridBagLayout();
      JLabel m_documentTitleLabel = new JLabel();
      JLabel m_sectionTitleLabel = new JLabel();
      JLabel m_columnHeaderLabel = new JLabel();
      JLabel m_sectionDataLabel = new JLabel();
      JLabel m_headerFooterLabel = new JLabel();
      JLabel m_groupsLabel = new JLabel();
      JLabel m_underlineLabel = new JLabel();
      JLabel m_sizeLabel = new JLabel();
      JLabel m_boldLabel = new JLabel();
      JLabel m_italicLabel = new JLabel();
      TitledBorder m_fontTitledBorder;
      Border m_fontBorder;
      JPanel m_fontPanel = new JPanel();

/**
 * Construct the panel
 * @throws Exception General Exception
 */

PageLayoutPanelSds() throws Exception
{
      jbInit();
}

/**
 * Component initialization
 * @throws Exception General Exception
 */

void jbInit() throws Exception
{
      // The etched border gets a "Fonts" title, and the inner panel is pinned to 526 by 250 pixels
      // in all three size hints.
      m_fontBorder = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
      m_fontTitledBorder = new TitledBorder(m_fontBorder,"Fonts");
      m_fontPanel.setBorder(m_fontTitledBorder);
      m_fontPanel.setMaximumSize(new Dimension(526, 250));
      m_fontPanel.setMinimumSize(new Dimension(526, 250));
      m_fontPanel.setPreferredSize(new Dimension(526, 250));
      m_fontPanel.setLayout(m_fontPanelLayout);
      m_documentTitleLabel.setMaximumSize(new Dimension(100, 21));
      m_documentTitleLabel.setMinimumSize(new Dimension(100, 21));
      m_documentTitleLabel.setPreferredSize(new Dimension(100, 21));
      m_documentTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      m_documentTitleLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      m_documentTitleLabel.setText("Document Title");
      m_sectionTitleLabel.setMaximumSize(new Dimension(100, 21));
      m_sectionTitleLabel.setMinimumSize(new Dimension(100, 21));
      m_sectionTitleLabel.setPreferredSize(new Dimension(100, 21));
      m_sectionTitleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      m_sectionTitleLabel.setText("Section Title");
      m_columnHeaderLabel.setMaximumSize(new Dimension(100, 21));
      m_columnHeaderLabel.setMinimumSize(new Dimension(100, 21));
      m_columnHeaderLabel.setPreferredSize(new Dimension(100, 21));
      m_columnHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      m_columnHeaderLabel.setText("Column Header");
      m_sectionDataLabel.setMaximumSize(new Dimension(100, 21));
      m_sectionDataLabel.setMinimumSize(new Dimension(100, 21));
      m_sectionDataLabel.setPreferredSize(new Dimension(100, 21));
      m_sectionDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      m_sectionDataLabel.setText("Section Data");
      m_headerFooterLabel.setMaximumSize(new Dimension(100, 21));
      m_headerFooterLabel.setMinimumSize(new Dimension(100, 21));
      m_headerFooterLabel.setPreferredSize(new Dimension(100, 21));
      m_headerFooterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      m_headerFooterLabel.setText("Header/Footer");
      // The column headings are bold 12 point Dialog.
      m_groupsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      m_groupsLabel.setText("Groups");
      m_underlineLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      m_underlineLabel.setMaximumSize(new Dimension(60, 21));
      m_underlineLabel.setMinimumSize(new Dimension(60, 21));
      m_underlineLabel.setPreferredSize(new Dimension(60, 21));
      m_underlineLabel.setHorizontalAlignment(SwingConstants.CENTER);
      m_underlineLabel.setText("Underline");
      m_sizeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      m_sizeLabel.setMaximumSize(new Dimension(35, 17));
      m_sizeLabel.setMinimumSize(new Dimension(35, 17));
      m_sizeLabel.setPreferredSize(new Dimension(35, 17));
      m_sizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
      m_sizeLabel.setText("Size");
      m_boldLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      m_boldLabel.setMaximumSize(new Dimension(60, 21));
      m_boldLabel.setMinimumSize(new Dimension(60, 21));
      m_boldLabel.setPreferredSize(new Dimension(60, 21));
      m_boldLabel.setHorizontalAlignment(SwingConstants.CENTER);
      m_boldLabel.setText("Bold");
      m_italicLabel.setFont(new Font("Dialog", Font.BOLD, 12));
      m_italicLabel.setMaximumSize(new Dimension(60, 21));
      m_italicLabel.setMinimumSize(new Dimension(60, 21));
      m_italicLabel.setPreferredSize(new Dimension(60, 21));
      m_italicLabel.setHorizontalAlignment(SwingConstants.CENTER);
      m_italicLabel.setText("Italic");
      m_fontComboBox.setMaximumSize(new Dimension(160, 21));
      m_fontComboBox.setMinimumSize(new Dimension(160, 21));
      m_fontComboBox.setPreferredSize(new Dimension(160, 21));
      // This panel's own layout is never set, so it keeps JPanel's default FlowLayout, which does
      // not use these constraints.
      this.add(m_fontPanel, PageSetupDlgSds.createGridBagConstraints (0,2,4,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      // Inner grid: row 0 holds the family box, row 1 the headings, and rows 2 to 6 the groups in
      // index order; column 0 holds the group labels, column 1 size, and columns 2 to 4 bold,
      // italic and underline.
      m_fontPanel.add(m_documentTitleLabel, PageSetupDlgSds.createGridBagConstraints (0,2,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,15),
        0, 0));
      m_fontPanel.add(m_sectionTitleLabel, PageSetupDlgSds.createGridBagConstraints (0,3,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,15),
        0, 0));
      m_fontPanel.add(m_columnHeaderLabel, PageSetupDlgSds.createGridBagConstraints (0,4,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,15),
        0, 0));
      m_fontPanel.add(m_sectionDataLabel, PageSetupDlgSds.createGridBagConstraints (0,5,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,15),
        0, 0));
      m_fontPanel.add(m_headerFooterLabel, PageSetupDlgSds.createGridBagConstraints (0,6,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,15),
        0, 0));
      m_fontPanel.add(m_groupsLabel, PageSetupDlgSds.createGridBagConstraints (0,1,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      m_fontPanel.add(m_underlineLabel, PageSetupDlgSds.createGridBagConstraints (4,1,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      m_fontPanel.add(m_sizeLabel, PageSetupDlgSds.createGridBagConstraints (1,1,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      m_fontPanel.add(m_boldLabel, PageSetupDlgSds.createGridBagConstraints (2,1,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      // The family box spans all columns of row 0, with a 20 pixel gap below it.
      m_fontPanel.add(m_fontComboBox, PageSetupDlgSds.createGridBagConstraints (0,0,6,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,20,0),
        0, 0));
      m_fontPanel.add(m_italicLabel, PageSetupDlgSds.createGridBagConstraints (3,1,1,1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
        0, 0));
      // The widgets must exist before restoreData fills them, or it would hit null array entries.
      // Placement comes last, so each widget is added once it already shows the stored state.
      createFontSizeStrings();
      createFontBoxes();
      restoreData();
      setupFontBoxes();
      setupFontSizeStrings();
}

/**
 * Save the current dialog
 */

boolean saveData()
{
      // The method stays true unless a size field fails validation. Style flags and the family are
      // saved in every case.
      boolean saveData = true;
      m_fontTypeIndex = m_fontComboBox.getSelectedIndex();
      for (int i = 0; i<PageLayoutPanelSds.FONT_COLS; i++)
        for (int ii = 0; ii<PageLayoutPanelSds.FONT_ROWS; ii++)
          m_fontStates[i][ii] = m_fontCheckBoxs[i][ii].isSelected();
      // Each bad field shows its own error, but valid fields are still stored. For example, with
      // sizes "12" and "x", group 0 becomes 12, a dialog is shown for group 1, and the method
      // returns false.
      for (int i = 0; i<PageLayoutPanelSds.FONT_ROWS; i++)
        if (validateInt(m_fontSizeStrings[i]))
            m_fontSizeInts[i] = Integer.parseInt(m_fontSizeStrings[i].getText());
        else saveData = false;
      return saveData;
}

/**
 * Load the dialog
 */

void restoreData()
{
      // Pushes the static state into the widgets, the reverse of saveData. It relies on
      // m_fontTypeIndex being a valid position in m_fontStrings.
      m_fontComboBox.setSelectedIndex(m_fontTypeIndex);
      for (int i = 0; i<PageLayoutPanelSds.FONT_COLS; i++)
        for (int ii = 0; ii<PageLayoutPanelSds.FONT_ROWS; ii++)
          m_fontCheckBoxs[i][ii].setSelected(m_fontStates[i][ii]);
      for (int i = 0; i<PageLayoutPanelSds.FONT_ROWS; i++)
        m_fontSizeStrings[i].setText(intToString.format(m_fontSizeInts[i]));
}

/**
 * Returns the family saved by the last saveData, or the first listed family if none has been
 * saved.
 */
static String getFontType()
{
      return m_fontStrings[m_fontTypeIndex];
}

/**
 * Font.BOLD is 1 and Font.ITALIC is 2, so a group marked both gets 3, which equals BOLD|ITALIC.
 * Underline has no Font style bit and is left out.
 */
private static int getFontStyle(int group)
{
      int fontVal = Font.PLAIN;
      if (m_fontStates[PageLayoutPanelSds.BOLD][group]) fontVal = Font.BOLD;
      if (m_fontStates[PageLayoutPanelSds.ITALIC][group]) fontVal += Font.ITALIC;
      return fontVal;
}

private void createFontSizeStrings()
{
      // One empty text field per group; restoreData fills in the text later.
      for (int i = 0; i<PageLayoutPanelSds.FONT_ROWS; i++)
         m_fontSizeStrings[i] = new JTextField();
}

private void setupFontSizeStrings()
{
      for (int i = 0; i<PageLayoutPanelSds.FONT_ROWS; i++)
        {
         m_fontSizeStrings[i].setMaximumSize(new Dimension(30, 21));
         m_fontSizeStrings[i].setMinimumSize(new Dimension(30, 21));
         m_fontSizeStrings[i].setPreferredSize(new Dimension(30, 21));
         m_fontSizeStrings[i].setHorizontalAlignment(SwingConstants.CENTER);
         // Group i sits in grid row i+2, under the "Size" heading in column 1.
         m_fontPanel.add(m_fontSizeStrings[i], PageSetupDlgSds.createGridBagConstraints (1,i+2,1,1, 0, 0,
           GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
           0, 0));
        }
}

private void setupFontBoxes()
{
      for (int i = 0; i<PageLayoutPanelSds.FONT_COLS; i++)
        for (int ii = 0; ii<PageLayoutPanelSds.FONT_ROWS; ii++)
           m_fontPanel.add(m_fontCheckBoxs[i][ii], PageSetupDlgSds.createGridBagConstraints (2+i,2+ii,1,1, 0, 0,
             GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0),
             0, 0));
}

private void createFontBoxes()
{
      for (int i = 0; i<PageLayoutPanelSds.FONT_COLS; i++)
        for (int ii = 0; ii<PageLayoutPanelSds.FONT_ROWS; ii++)
           m_fontCheckBoxs[i][ii] = new FontCheckBox(ii,i);
}

/**
 * A check box that records its group row and style column in the grid. Those values are set only
 * by its constructor.
 */
class FontCheckBox extends JCheckBox
  {
         int m_row = 0;
         int m_col = 0;

         FontCheckBox(int row, int col)
         {
               super();
               m_row = row;
               m_col = col;
         }//end constructor
   }//end class FontCheckBox

/**
 * Reports whether the field's text parses as an int. Negative numbers and zero pass, while empty
 * text, decimals and surrounding spaces fail.
 */
boolean validateInt(JTextField f)
{
       boolean valid = false;
       try
       {
           // Only whether parsing succeeds matters, so the parsed value is thrown away.
           Integer.valueOf(f.getText()).intValue();
           valid = true;
       }
       catch (NumberFormatException ex) {
           // On failure, focus moves to the bad field and a modal error dialog is shown.
           f.grabFocus();
           JOptionPane.showMessageDialog(this, "Font Size must be integer.",
                 "Input Error", JOptionPane.ERROR_MESSAGE);
       }
       return valid;
}
}
