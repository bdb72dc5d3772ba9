/*
 * Renders quantity cells right-aligned, showing null as mixed and numbers either as plain decimals
 * or in scientific notation, depending on their size.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class QuantityRenderer extends DefaultTableCellRenderer  implements TableCellRenderer   {
    public QuantityRenderer() {
        super();
        setHorizontalAlignment(RIGHT);
    }

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					   boolean hasFocus, int row, int column) {
	Component cell = this;
	    if (isSelected) {
        		setForeground(table.getSelectionForeground());
        		setBackground(table.getSelectionBackground());
	    } else {
        		setForeground(table.getForeground());
			setBackground(table.getBackground());
	    }

	    setEnabled(mbEnabled);
	    setFont(table.getFont());
	    setValue(value);
	    return cell;
	}
	public void setValue(Object value){
		// The locale's default number format is created on first use and reused; it hides a
		// trailing decimal separator and keeps at most two fraction digits.
		if (formatter == null) {
	    	    formatter = NumberFormat.getInstance();
	    	    if(formatter instanceof DecimalFormat) {
	    		((DecimalFormat)formatter).setDecimalSeparatorAlwaysShown(false);
	    		((DecimalFormat)formatter).setMaximumFractionDigits(2);
	    		}
	    	}
		// A null value means the selected wells disagree, so the shared mixed text is shown
		// instead of a number.
		if( value ==null ){
		    setText(mixed);
		} else {
		    Float fVal;
		    if(value instanceof String){
		    	// An empty string is shown as it is instead of being parsed.
		    	if(((String)value).length() <= 0) {
		    		setText((String)value);
		    		return;
		    	}
		    	fVal = new Float((String)value);
		    } else {
				fVal = (Float)value;
		    }
		    // Values from 1 to 10, and exactly 0, use the plain pattern, so 2.5 shows as "2.5";
		    // any other value switches to scientific, so 1500 shows as "1.5E3" and 0.05 as "5E-2".
		    if((fVal.floatValue() <= 10.0 && fVal.floatValue() >= 1.0) || fVal.floatValue() == 0.0) {
		    	if(formatter instanceof DecimalFormat) {
					((DecimalFormat)formatter).applyPattern("##.##");
		    	}
		    } else {
		    	if(formatter instanceof DecimalFormat) {
		    		((DecimalFormat)formatter).applyPattern("0.##E0");
		    	}
		    }
		    setText(formatter.format(fVal));
	    }
	}
	/**
	 * Shared by every instance and shown for null values.
	 */
	static String mixed = new String("* Mixed *");
	NumberFormat formatter = null;
	/**
	 * Applied to the cell on every render whether or not the row is selected.
	 */
	public boolean mbEnabled = true;

}
