package com.velvonex.sds.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* A <code>PlateTableRenderer</code> object contains the formatting needed to
* display data in a <code>PlateTable</code>.  It defines what the status of
* certain data objects become after specific events.  For instance, when a the well
* is selected, it turns yellow, otherwise it is white.
* @see PlateTable
**/
public class PlateTableRenderer extends DefaultTableCellRenderer
{	
    /**
     * Non-null only while the current cell holds a Float. setText clears it, so the label UI falls
     * back to normal layout.
     */
    Float mFloat = null;

	public void updateUI()
	{
		// The custom label UI is installed again on every look-and-feel change, so Float fitting
		// keeps working.
		setUI(new PlateTableLabelUI(this));
	}	

    public void setText(String s)
    {
        super.setText(s);
        mFloat = null;
    }

    public void setFloat(Float f)
    {
        // This calls super.setText so that the override does not clear mFloat.
        super.setText("");   // dummy text for line centering, etc.
        mFloat = f;
    }

    public Float getFloat()
    {
        return mFloat;
    }
    
	
	 /**
	  * Sets the properties of a specified data object so it displays properly
	  * in the table.
	  * @param table the <code>JTable</code> that contains the cell
	  * @param value the value to be formatted
	  * @param isSelected true if this cell is currently selected in the <code>PlateTable</code>
	  * @return the properly formatted component
	  */	
	public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
        // One renderer serves every cell, so each branch sets the text or float, and the
        // background, again to avoid carrying state over from the previous cell.
        if (value == null)
			setText("");
        else if (value instanceof String)
            setText((String) value);
        else if (value instanceof Float)            
            setFloat((Float) value);
        else
            setText(value.toString());

        if (!isSelected)
        {
            String strCol = table.getColumnName(column);
            
            if (strCol.trim().equals(PlateTable.POSITION))
            {
                // By default position should be gray, disabled.
                setBackground(Color.lightGray);
            }
            else if (strCol.trim().equals(PlateTable.SAMPLE))
            {
                // A blank Sample marks a detector row, which is drawn gray.
                if (value != null && value.equals(""))
                {
                    // By default sample names should be gray for positions which
                    // should be disabled.
                    setBackground(Color.lightGray);
                }
                else
                {
                    setBackground(Color.white);
                }
            }
            else
            {
                setBackground(Color.white);
            }
        }
        else
        {
            // Selected cells are yellow in every column.
            setBackground(Color.yellow);
        }
		setForeground(Color.black);
		return this;
	}
}
