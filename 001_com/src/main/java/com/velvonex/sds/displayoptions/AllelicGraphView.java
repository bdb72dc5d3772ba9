/*
 * Builds a graph options view whose scale tab is replaced by a marker options tab that covers five
 * categories (allele 1, allele 2, both alleles, NTC and unresolved). The marker panel is created
 * in addAssaySpecificPane, which the super constructor calls, so the constructor body can then
 * give every category a gray size-1 default. readAssaySpecificData loads each category's size and
 * color, plus the allele labels, from ADPreferences under this view's name, and
 * saveAssaySpecificData writes them back.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSConstants;

import java.awt.Color;

public class AllelicGraphView extends GraphDisplayView
{
	// created in addAssaySpecificPane(), which runs during the super constructor
	SDSTypeMarkerOpt tpMrkOptPanel;
	public AllelicGraphView(String name, String strFile, DocDisplayPreference bs)
	{
		// Passes null as the file, so the icon is set right after from the "allelicdisc_img"
		// attribute instead of from strFile.
		super(name, null, bs);
		Color color;
		mViewIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute("allelicdisc_img")); 
		// Every category starts at gray (200,200,200) with size 1 until readAssaySpecificData
		// replaces the values with stored ones.
		color = new Color(200,200,200);
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE1,1); tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE1,color);
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE2,1); tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE2,color);
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE12,1); tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE12,color);
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.NTC,1); tpMrkOptPanel.setColor(SDSTypeMarkerOpt.NTC,color);
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.UNRESOLVED,1); tpMrkOptPanel.setColor(SDSTypeMarkerOpt.UNRESOLVED,color);
	}

	/**
	 * Adds the marker tab, removes the scale panel tab and hides both axis rows of the title
	 * panel; tpMrkOptPanel is only non-null after this has run.
	 */
	protected void addAssaySpecificPane()
	{
		tpMrkOptPanel = new SDSTypeMarkerOpt();
		tabPane.add(tpMrkOptPanel);
		tabPane.remove(scPanel);
		titPanel.setXAxisRowVisible(false);
		titPanel.setYAxisRowVisible(false);
	}

	public void saveAssaySpecificData(DocDisplayPreference pref)
	{
		// The cast throws ClassCastException unless the preferences object is an ADPreferences.
		ADPreferences p = (ADPreferences)pref;
		// Refreshes the panel's marker settings before the five color/size pairs are copied out
		// under mViewName.
		tpMrkOptPanel.updateMarkerSettings();
		////allele1
		p.setAllele1Color(tpMrkOptPanel.getColor(SDSTypeMarkerOpt.ALLELE1),mViewName);
		p.setAllele1Size(tpMrkOptPanel.getSize(SDSTypeMarkerOpt.ALLELE1),mViewName);
		////allele2
		p.setAllele2Color(tpMrkOptPanel.getColor(SDSTypeMarkerOpt.ALLELE2),mViewName);
		p.setAllele2Size(tpMrkOptPanel.getSize(SDSTypeMarkerOpt.ALLELE2),mViewName);
		////allele12
		p.setAllele12Color(tpMrkOptPanel.getColor(SDSTypeMarkerOpt.ALLELE12),mViewName);
		p.setAllele12Size(tpMrkOptPanel.getSize(SDSTypeMarkerOpt.ALLELE12),mViewName);
		////nodna
		p.setNoDNAColor(tpMrkOptPanel.getColor(SDSTypeMarkerOpt.NTC),mViewName);
		p.setNoDNASize(tpMrkOptPanel.getSize(SDSTypeMarkerOpt.NTC),mViewName);
		////unresolvedall
		p.setResolveColor(tpMrkOptPanel.getColor(SDSTypeMarkerOpt.UNRESOLVED),mViewName);
		p.setResolveSize(tpMrkOptPanel.getSize(SDSTypeMarkerOpt.UNRESOLVED),mViewName);

	}
	
	public void readAssaySpecificData(DocDisplayPreference pref)
	{
		// The allele labels come from getLabelX and getLabelY without a view name; sizes and
		// colors are read per view. NTC maps to the NoDNA accessors and UNRESOLVED to the Resolve
		// accessors.
		ADPreferences p = (ADPreferences)pref;
		////allele1
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE1,p.getAllele1Size(mViewName));
		tpMrkOptPanel.setAllele1(p.getLabelX());
		tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE1,p.getAllele1Color(mViewName));
		////allele2
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE2,p.getAllele2Size(mViewName));
		tpMrkOptPanel.setAllele2(p.getLabelY());
		tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE2,p.getAllele2Color(mViewName));
		////allele12
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.ALLELE12,p.getAllele12Size(mViewName));
		tpMrkOptPanel.setColor(SDSTypeMarkerOpt.ALLELE12,p.getAllele12Color(mViewName));
		////nodna
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.NTC,p.getNoDNASize(mViewName));
		tpMrkOptPanel.setColor(SDSTypeMarkerOpt.NTC,p.getNoDNAColor(mViewName));
		////unresolvedall
		tpMrkOptPanel.setSize(SDSTypeMarkerOpt.UNRESOLVED,p.getResolveSize(mViewName));
		tpMrkOptPanel.setColor(SDSTypeMarkerOpt.UNRESOLVED,p.getResolveColor(mViewName));
	}
	
}
