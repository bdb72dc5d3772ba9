package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;

/**
 * Graph view with no assay-specific panes; all three hooks do nothing.
 */
public class CTvsWPDisplayView extends GraphDisplayView 
{
    public CTvsWPDisplayView(String name, String gifFile, DocDisplayPreference bs) 
    {
		 super(name, gifFile, bs);
    }
    
    /**
     * Builds with no icon file and no preference object, so BaseView stores a null doc.
     */
    public CTvsWPDisplayView(String name)
    {
    	this(name, null, null);
    }
    
    protected void addAssaySpecificPane()
    {
    	// add any panes that you want in the view
    }
    
    public void saveAssaySpecificData(DocDisplayPreference pref)
    {
    	// save the data for the specific panes
    }
    
    public void readAssaySpecificData(DocDisplayPreference pref)
    {
    	// read the data for the specific panes
    }
}
