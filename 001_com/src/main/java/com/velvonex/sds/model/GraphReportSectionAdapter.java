package com.velvonex.sds.model;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Report section holding a single graph component instead of a table: one column, no rows and one
 * component.
 */
public class GraphReportSectionAdapter extends ReportSectionAdapter {

private JComponent graph;
private String name;

/** GraphReportSectionAdapter()
 * This creates a GraphReportSectionAdapter without containing JComponent
 */
public GraphReportSectionAdapter(String name) {
	// Without a component, sectionContainsData returns false and getSectionComponent returns null.
	super(name);
}

/** GraphReportSectionAdapter()
 * This creates a GraphReportSectionAdapter with containing JComponent
 * @param name The name of this section
 * @param container A JComponent
 */
public GraphReportSectionAdapter(String name, JComponent container) {
	super(name);
	graph = container;
}

/** sectionContainsData()
 *  If the GraphReportSectionAdapter contains JComponent, it always contains renderable
 *  data, return true; otherwise, return false
 */
public boolean sectionContainsData() {
	if (graph != null) {
		return true;
	} else {
		return false;
	}
}

/** getSectionColumnCount()
 *  A graphics report section contains only one component
 */
public int getSectionColumnCount() {
	return 1;
}

/** getSectionRowCount()
 *  A graphics report section contains no rows
 */
public int getSectionRowCount() {
	return 0;
}


/** getSectionColumnWidth()
 * return 100
 */
public int getSectionColumnWidth(int column) {
	return 100;
}

/** getSectionColumnHeader()
 * return ""
 */
public String getSectionColumnHeader(int column) {
	return "";
}


/** getSectionColumnHeaderAlignment()
 * return 2
 */
public int getSectionColumnHeaderAlignment(int column) {
	// The header, column and component alignment getters all return 2 for every column index.
	return 2;
}

/** getSectionColumnAlignment()
 * return 2
 */
public int getSectionColumnAlignment(int column) {
	return 2;
}

/** getSectionComponentCount()
 * return 1
 */
public int getSectionComponentCount() {
	return 1;
}

/** getSectionComponentName()
 * return "";
 */
public String getSectionComponentName(int column) {
	return "";
}

/** getSectionComponent()
 * return the graphics
 */
public Component getSectionComponent(int column) {
	// The column index is ignored, so every index gets the same component.
	return graph;
}

/** getSectionComponentAlignment()
 * return 2
 */
public int getSectionComponentAlignment(int column) {
	return 2;
}


}
