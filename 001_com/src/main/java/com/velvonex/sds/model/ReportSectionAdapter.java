/*
 * Report section that holds only a name and a selection flag, answering every table and component
 * query with an empty or zero value. It reports no data, no rows, columns or components, and no
 * table border.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.print.IReportSectionDM;

import java.awt.Component;

public class ReportSectionAdapter implements IReportSectionDM
{
    private String mName;
    private boolean bShow;

    /**
     * mName and bShow are set to defaults before the name is stored; a section starts unselected.
     */
    public ReportSectionAdapter(String name)
    {
        mName = null;
        bShow = false;
        mName = name;
    }
    public String getSectionName() { return mName; }
    public boolean sectionContainsData() { return false; }
    public int getSectionColumnCount() { return 0; }
    public int getSectionRowCount() { return 0; }
    public String getSectionColumnHeader(int ridx) { return ""; }
    public int getSectionColumnHeaderAlignment(int ridx) { return 0; }
    public int getSectionColumnAlignment(int ridx) { return 0; }
    /**
     * Every column index gets the same width, 72, and the same decimal point offset, 64.
     */
    public int getSectionColumnWidth(int ridx) { return 72; }
    public int getSectionColumnDecimalPointOffset(int ridx) { return 64; }
    public Object getSectionCell(int ridx, int cidx) { return ""; }
    public int getSectionComponentCount() { return 0; }
    public String getSectionComponentName(int idx) { return ""; }
    /**
     * Returns null since the section has no components.
     */
    public Component getSectionComponent(int idx) { return null; }
    public int getSectionComponentAlignment(int idx) { return 0; }
    public boolean getSelection() { return bShow; }
    public void setSelection(boolean enabled) { bShow = enabled; }
    public boolean getTableBorder() { return false; }
    public int getTableType() { return 0; }
    public int getHeaderLineCount() { return 0; }
    public String getHeaderLine(int idx) { return ""; }
}
