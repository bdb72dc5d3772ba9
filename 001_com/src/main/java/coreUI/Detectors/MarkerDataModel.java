/*
 * Presents marker rows (a name, two allele strings, a color, two dates and an owner) through a
 * sorting table model, with a typed getter and setter for each column. Every accessor looks its
 * column up by header name with findColumn and then goes through the inherited row mapping. Row
 * numbers therefore refer to the current sorted order, not to storage order.
 */
package coreUI.Detectors;

import java.awt.Color;
import java.util.Date;

public class MarkerDataModel extends SimpleSortingDataModel {
	public MarkerDataModel() {
		// Starts with no rows; the width is the length of MarkerColumnNames, whose order also
		// fixes each column index.
		super (0, MarkerColumnNames.length);
		setColumnNames(MarkerColumnNames);
	}
	/**
	 * Discards every cell and restores unsorted order, so cells read null until they are set
	 * again.
	 */
	public void setDataSize (int rowCount) {
		super.setDataSize (rowCount, MarkerColumnNames.length);
		
	}
	public String getName(int row) {
		// A missing column gives -1, and the getters then return defaults: an empty string,
		// Color.red, or a new Date holding the current time.
		int c = findColumn (NAME);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public String getAlleleX (int row) {
		int c = findColumn (ALLELE_X);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public String getAlleleY (int row) {
		int c = findColumn (ALLELE_Y);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public Color getColor (int row) {
		int c = findColumn (COLOR);
		return (c >= 0) ? (Color) getValueAt(row, c) : Color.red;
	}
	public Date getLastModified (int row) {
		int c = findColumn (MODIFICATION_DATE);
		return (c >= 0) ? (Date) getValueAt(row, c) : new Date();
	}
	public String getOwner (int row) {
		int c = findColumn (OWNER);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public Date getCreationDate (int row) {
		int c = findColumn (CREATION_DATE);
		return (c >= 0) ? (Date) getValueAt(row, c) : new Date();
	}	

	public void setName(int row, String s) {
		int c = findColumn (NAME);
		// The setters skip the write without any error when the column is absent.
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setAlleleX (int row, String s) {
		int c = findColumn (ALLELE_X);
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setAlleleY (int row, String s) {
		int c = findColumn (ALLELE_Y);
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setColor (int row, Color clr) {
		int c = findColumn (COLOR);
		if (c >= 0) setValueAt (clr, row, c);
	}
	public void setLastModified (int row, Date d) {
		int c = findColumn (MODIFICATION_DATE);
		if (c >= 0) setValueAt (d, row, c);
	}
	public void setOwner (int row, String s) {
		int c = findColumn (OWNER);
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setCreationDate (int row, Date d) {
		int c = findColumn (CREATION_DATE);
		if (c >= 0) setValueAt (d, row, c);
	}
	public static final String NAME = "Name";
	public static final String ALLELE_X = "Allele X";
	public static final String ALLELE_Y = "Allele Y";
	public static final String COLOR = "Color";
	public static final String MODIFICATION_DATE = "Modification Date";
	public static final String CREATION_DATE = "Creation Date";
	public static final String OWNER = "Owner";

	public static final String[] MarkerColumnNames = {
		NAME,
		ALLELE_X,
		ALLELE_Y,
		COLOR,
		MODIFICATION_DATE,
		OWNER,
		CREATION_DATE
	};
}
