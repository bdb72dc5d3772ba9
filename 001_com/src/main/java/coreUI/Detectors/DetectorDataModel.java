/*
 * Wraps a sorting table model around seven fixed detector columns and gives each one a typed
 * getter and setter, so callers work by field instead of by column index. Each accessor finds its
 * column by header text through findColumn. It then reads or writes through the inherited row
 * mapping, so the row argument is a display row in the current sort order.
 */
package coreUI.Detectors;

import java.awt.Color;
import java.util.Date;

public class DetectorDataModel extends SimpleSortingDataModel {
	public DetectorDataModel() {
		// Starts with no rows, and the width comes from the name array so the data matches the
		// headers.
		super (0, DetectorColumnNames.length);
		setColumnNames(DetectorColumnNames);
	}
	/**
	 * Replaces every cell with null and resets the row order to identity, so the getters return
	 * null until the rows are filled again.
	 */
	public void setDataSize (int rowCount) {
		super.setDataSize (rowCount, DetectorColumnNames.length);
		
	}
	public String getName(int row) {
		// findColumn gives -1 when no header matches, and the getters then fall back to an empty
		// string, Color.red or the current time instead of failing.
		int c = findColumn (NAME);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public String getReporter (int row) {
		int c = findColumn (REPORTER);
		return (c >= 0) ? (String) getValueAt(row, c) : "";
	}
	public String getQuencher (int row) {
		int c = findColumn (QUENCHER);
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
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setReporter (int row, String s) {
		int c = findColumn (REPORTER);
		if (c >= 0) setValueAt (s, row, c);
	}
	public void setQuencher (int row, String s) {
		int c = findColumn (QUENCHER);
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
	public static final String REPORTER = "Reporter";
	public static final String QUENCHER = "Quencher";
	public static final String COLOR = "Color";
	public static final String MODIFICATION_DATE = "Modification Date";
	public static final String CREATION_DATE = "Creation Date";
	public static final String OWNER = "Owner";

	public static final String[] DetectorColumnNames = {
		NAME,
		REPORTER,
		QUENCHER,
		COLOR,
		MODIFICATION_DATE,
		OWNER,
		CREATION_DATE
	};
}
