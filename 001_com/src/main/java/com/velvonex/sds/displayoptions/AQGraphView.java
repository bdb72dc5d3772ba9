/*
 * Graph view for the AQ assay that adds a legend panel and a marker-options tab listing one marker
 * line per task, each with a size and a color. readAssaySpecificData loads task lines from an
 * AQPref into mTaskData and caches that preference, and saveAssaySpecificData writes the lines
 * back by position. The IDetectorManager methods let the options table edit those lines by index.
 * addAssaySpecificPane must run first, since it creates mTaskData and both panels, and saving task
 * lines uses the AQPref cached by an earlier read.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Color;
import java.util.Vector;

/**
 * All the temporary variables for graph display viewer are transformed into
 * persistent variables that can be saved to disk so that users do not need to
 * reconfigure view setting each time when redisplaying the same data set. 
 */
public class AQGraphView extends GraphDisplayView implements
        IDetectorManager {

    /**
     * No icon key goes to the base class; the icon is set here from the stdcurve_img attribute
     * instead.
     */
    public AQGraphView(String name, DocDisplayPreference bs) {
        super(name, null, bs);
        mViewIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute("stdcurve_img"));
    }

    /**
     * Equality compares only the task name, so two lines with the same task but a different size
     * or color count as equal.
     */
    class AQMarkLine {
        public String mtask;
        public int msize;
        public Color mColor;
        public boolean equals(Object obj) {
            return mtask.equals(((AQMarkLine)obj).mtask);
        }
    }

    SDSAQTypeMarkerOpt tpMrkOptPanel;
    SDSLegendPanel lgPanel;
	protected void addAssaySpecificPane() {
        lgPanel = new SDSLegendPanel(mViewName);
		mTaskData = new Vector();
		tpMrkOptPanel = new SDSAQTypeMarkerOpt(this);
        tabPane.add(tpMrkOptPanel);
	}

    /**
     * Task lines are written to the cached pref at index i, not to p, while the legend settings go
     * to p.
     */
    public void saveAssaySpecificData(DocDisplayPreference p) {
        int count = mTaskData.size();
        for(int i = 0; i < count; ++i){
            AQMarkLine aq = (AQMarkLine)mTaskData.elementAt(i);
            pref.setTaskName(aq.mtask,i,this.getViewName());
            pref.setTaskMarkerSize(aq.msize,i,getViewName());
            pref.setTaskColor(aq.mColor,i,getViewName());
        }

        p.setShowLegend(lgPanel.getShowLegend(), mViewName);
        p.setLegendLoc(lgPanel.getLegendLocation(), mViewName);
    }

	AQPref pref;
    public void readAssaySpecificData(DocDisplayPreference p) {
    	pref = (AQPref)p;
		int count = pref.getTaskCount();        
        mTaskData.removeAllElements();
        
        for(int i = 0; i < count; ++i){
            AQMarkLine aq = new AQMarkLine();
            aq.mtask = pref.getTaskName(i,getViewName());
            aq.msize = pref.getTaskMarkerSize(i,getViewName());
            aq.mColor = pref.getTaskColor(i,getViewName());
            // Because equals checks only the task name, a repeated name keeps its first entry.
            // Later lines then sit one index lower than in the preference.
            if (!mTaskData.contains(aq))
            	mTaskData.addElement(aq);
        }
        tpMrkOptPanel.fireDataChanged();

        lgPanel.setShowLegend(p.isShowLegend(mViewName));
        lgPanel.setLegendLocation(p.getLegendLoc(mViewName));
    }

    Vector mTaskData;
    
    public int getNumDects() {
        return mTaskData.size();
    }

    /**
     * An index out of range gives a fallback value: an empty name here, 0 for the size and null
     * for the color.
     */
    public String getTaskName(int index) {
        if ((index >= 0) && (index < mTaskData.size())) {
            return ((AQMarkLine)mTaskData.elementAt(index)).mtask;
        }
        System.out.println("Element out of range.");
        return "";
    }

    public int getTaskSize(int index) {
        if ((index >= 0) && (index < mTaskData.size())) {
            return ((AQMarkLine)mTaskData.elementAt(index)).msize;
        }
        System.out.println("Element out of range.");
        return 0;
    }

    public Color getTaskColor(int index) {
        if ((index >= 0) && (index < mTaskData.size())) {
            return ((AQMarkLine)mTaskData.elementAt(index)).mColor;
        }
        System.out.println("Element out of range.");
        return null;
    }
    
    public void setTaskName(int index, String str) {
        if ((index >= 0) && (index < mTaskData.size())) {
            ((AQMarkLine)mTaskData.elementAt(index)).mtask = str;
            return;
        }
        System.out.println("Element out of range.");
    }

    public void setTaskSize(int index, int size) {
        if ((index < 0) || (index >= mTaskData.size())) {
            System.out.println("Element out of range.");
        }
        ((AQMarkLine)mTaskData.elementAt(index)).msize = size;
    }

    public void setTaskColor(int index, Color clr) {
        if ((index < 0) || (index >= mTaskData.size())) {
            System.out.println("Element out of range.");
        }
        ((AQMarkLine)mTaskData.elementAt(index)).mColor = clr;
    }


}
