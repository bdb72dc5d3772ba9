package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/***
 * Renders each report section as a check box showing whether it is included.
 */
class ReportCellRenderer extends JCheckBox
                         implements ListCellRenderer
{
   /**
    * One instance paints every row and is reconfigured on each call. The 25 left margin indents
    * each check box.
    */
   public ReportCellRenderer()
   {
      setBackground( Color.white );
      setMargin( new Insets( 5, 25, 0, 0 ) );
   }
   
   public Component getListCellRendererComponent(
     JList list,              // the list
     Object value,            // value to display
     int index,               // cell index
     boolean isSelected,      // is the cell selected
     boolean cellHasFocus)    // does the cell have focus
   {
      section = (IReportSectionDM)value;
   
      setText( section.getSectionName() );
      setSelected( section.getSelection() );
      // Disabled when the section has no data, matching the click handler, which refuses to toggle
      // it.
      setEnabled( section.sectionContainsData() );
      return this;
   }
   
   IReportSectionDM section;
}
