/*
 * Extends the well data with per-locus values, indexed by locus number, each locus having two
 * allele names, a task, a colour and an in-use flag. findAlleleReporter looks up a reporter from
 * an allele name.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Color;

public interface IWellInspectorLocusData extends IWellInspectorData {
    public int getLocusCount();
    public String getLocusName(int locusNum);
    public String getAlleleX(int locusNum);
    public String getAlleleY(int locusNum);
    public String findAlleleReporter(String alleleName);
    public String getLocusTaskName(int locusNum);
    public Color getLocusColor(int locusNum);
    public Boolean getLocusInUse(int locusNum);
    public void setLocusTaskName(int locus, String taskName);
    public void setLocusInUse(int locus, boolean inUse);
}
