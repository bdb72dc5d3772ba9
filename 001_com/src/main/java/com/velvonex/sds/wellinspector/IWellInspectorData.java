/*
 * Data behind a well inspector, split into per-detector values indexed by detector number and
 * values that cover the whole current well selection. Several getters return wrapper types so that
 * null can stand for selected wells that disagree, and the setters apply one value to the
 * selection.
 */
package com.velvonex.sds.wellinspector;

import java.awt.Color;
import java.util.Enumeration;

public interface IWellInspectorData {
    public int getDetectorCount();
    public String getDetectorName(int detectorNum);
    public Color getDetectorColor(int detectorNum);
    public String getReporterDyeName(int detectorNum);
    public String getQuencherDyeName(int detectorNum);
    public Boolean isInUse(int detectorNum);
    public String getTaskName(int detectorNum);
    /**
     * Null here means the selected wells hold different quantities; QuantityRenderer shows that as
     * mixed.
     */
    public Float getQuantity(int detectorNum); // returns null for mixed state
    public void setInUse(int detector, boolean inUse);
    public void setTaskName(int detector, String taskName);
    public void setQuantity(int detector, float quantity);

    public Enumeration getTaskList();
    public Enumeration getDyeList();
    public Enumeration getReporterDyeList();
    public String getPassiveRefDye();
    /**
     * PureDyeWellInspector compares this with "" to decide whether any well is selected, so it
     * must not return null.
     */
    public String getCellSelection(); // empty when no well is selected
    public String getSampleName();
    public void setSampleName(String name);
    public Boolean getEnabled();  // true, false, or null for mixed
    public void setEnabled(boolean enable);
    /**
     * PureDyeWellInspector calls this with the chosen dye name to set the sample name and enable
     * the selected wells in one step.
     */
    public void setSampleNameAndEnable(String name);
    public boolean isValidSelection();
}
