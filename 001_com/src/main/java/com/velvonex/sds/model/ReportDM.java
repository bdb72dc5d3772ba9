/*
 * Report data model that holds an ordered list of sections and answers every per-section query by
 * index, forwarding it to that section. Its name comes from the File when one was given, and
 * otherwise from the string passed in. Section indices follow the order of addSection calls and
 * shift down when one is removed.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.print.IReportDM;
import com.velvonex.sds.print.IReportSectionDM;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

public class ReportDM implements IReportDM
{
    protected Vector mSections;
    protected File file;
    protected String strFileName;

    /**
     * File-based reports keep an empty string name, so getFileName uses the file's name instead.
     */
    public ReportDM(File file)
    {
       mSections = new Vector();
       strFileName = "";
       this.file = file;
    }
    /**
     * The file field stays null here, which makes getFileName return this string.
     */
    public ReportDM(String s)
    {
       mSections = new Vector();
       strFileName = s;
    }
    public void addSection(IReportSectionDM section)
    { mSections.addElement(section); }
    /**
     * Vector.remove drops the first equal section; later sections move down one index, so indices
     * held by callers may then point at another section.
     */
    public void removeSection(IReportSectionDM section)
    { mSections.remove(section); }
    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus
     * one; every section getter below relies on this.
     */
    public IReportSectionDM getSection(int si)
    { return (IReportSectionDM)mSections.elementAt(si); }

    /**
     * Returns 0 for every propId.
     */
    public int getSectionAlignment(int propId) { return 0; }
    public String getDocumentName() { return getFileName(); }
    public String getFileName()
    {
       if (file == null) return strFileName;
       return file.getName();
    }
    public java.util.Date getCreationDate() { System.out.println("ReportDM.getCreationDate() called -- not handled yet"); return new java.util.Date(); }
    public java.util.Date getModificationDate() { System.out.println("ReportDM.getModificationDate() called -- not handled yet"); return new java.util.Date(); }

    public int getSectionCount() { return mSections.size(); }
    public String getSectionName(int si) { return getSection(si).getSectionName(); }
    public boolean sectionContainsData(int si) { return getSection(si).sectionContainsData(); }
    public int getSectionColumnCount(int si) { return getSection(si).getSectionColumnCount(); }
    public int getSectionRowCount(int si) { return getSection(si).getSectionRowCount(); }
    public String getSectionColumnHeader(int si, int ci) { return getSection(si).getSectionColumnHeader(ci); }
    public int getSectionColumnHeaderAlignment(int si, int ci) { return getSection(si).getSectionColumnHeaderAlignment(ci); }
    public int getSectionColumnAlignment(int si, int ci) { return getSection(si).getSectionColumnAlignment(ci); }
    public int getSectionColumnWidth(int si, int ci) { return getSection(si).getSectionColumnWidth(ci); }
    public int getSectionColumnDecimalPointOffset(int si, int ci) { return getSection(si).getSectionColumnDecimalPointOffset(ci); }
    public Object getSectionCell(int si, int ri, int ci) { return getSection(si).getSectionCell(ri, ci); }
    public int getSectionComponentCount(int si) { return getSection(si).getSectionComponentCount(); }
    public String getSectionComponentName(int si, int ci) { return getSection(si).getSectionComponentName(ci); }
    public Component getSectionComponent(int si, int ci) { return getSection(si).getSectionComponent(ci); }
    public int getSectionComponentAlignment(int si, int ci) { return getSection(si).getSectionComponentAlignment(ci); }
    /**
     * Selection state lives in each section, not in this model.
     */
    public boolean isSectionSelected(int si) { return getSection(si).getSelection(); }
    public void setSectionSelected(int si, boolean val) { getSection(si).setSelection(val); }

}
