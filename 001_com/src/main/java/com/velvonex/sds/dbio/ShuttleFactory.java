/*
 * Builds the analysis-results shuttle that matches a run's assay type: allelic discrimination,
 * absolute quantification or relative quantification. The shuttle can be built from a plate data
 * model, from a document already loaded, or from a file on disk. The file path reads the file into
 * a new document, requires that acquisition is complete, and then uses the same assay-tag dispatch
 * as the document overload. Any other assay type raises IllegalArgumentException.
 */
package com.velvonex.sds.dbio;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;

import java.io.File;
import java.io.IOException;

/********************************************************************************************************************
 * Implements a simple factory (static methods) for creating the various shuttles (ADResultsShuttle, etc.) <P>
 ********************************************************************************************************************/
public class ShuttleFactory
{
	//*****************************************************************************************************************
	// Public static methods
	//*****************************************************************************************************************
	
	private ShuttleFactory()
	{
	}

	/**
	 * Reads the assay type from the plate data model and compares it with the three assay tags of
	 * SDS2MainComponent, in the order AD, AQ, RQ. The first match builds the shuttle. A value
	 * matching none of them reaches the throw at the end.
	 */
	public static AnalysisResultsShuttle createShuttle(PlateDataModel pdm)
	{
		int assayTag =  pdm.getAssayType();
		
		if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination)
		{
			return new ADResultsShuttle(pdm);
		}
		
		else if (assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification)
		{
			return new AQResultsShuttle(pdm);
		}
		
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification)
		{
			return new RQResultsShuttle(pdm);
		}
		
		throw new IllegalArgumentException("Unable to load/extract results. Not a supported assay type.");
	}
	
	/**
	 * Checks the file before parsing, so a missing or unreadable file fails with
	 * IllegalArgumentException rather than an IOException. An IOException raised by loadFile
	 * itself passes through to the caller.
	 */
	public static AnalysisResultsShuttle createShuttle(File sdsFile) throws IOException
	{
		if (! (sdsFile.exists() && sdsFile.canRead()))
		{
			throw new IllegalArgumentException("Cannot read sds file.");
		}
		
		SDS2MainComponent sds = new SDS2MainComponent();
		sds.loadFile(sdsFile);
		
		// Only a document whose acquisition status is Complete is treated as analyzable; any other
		// status is rejected here, before any shuttle is built.
		if (sds.getAcquisitionStatus() != SDS2MainComponent.AcquisitionTag_Complete)
		{
			throw new IllegalArgumentException("SDS doc does not contain analyzable results");
		}
		
		return createShuttle(sds);
	}
	
	/**
	 * Does the same dispatch as the plate-data-model overload, but takes the tag from the
	 * document's getAssayTag instead of getAssayType.
	 */
	public static AnalysisResultsShuttle createShuttle(SDS2MainComponent sdsDoc)
	{
		int assayTag =  sdsDoc.getAssayTag();
		
		if (assayTag == SDS2MainComponent.AssayTag_AllelicDiscrimination)
		{
			return new ADResultsShuttle(sdsDoc);
		}
		
		else if (assayTag == SDS2MainComponent.AssayTag_AbsoluteQuantification)
		{
			return new AQResultsShuttle(sdsDoc);
		}
		
		else if (assayTag == SDS2MainComponent.AssayTag_RelativeQuantification)
		{
			return new RQResultsShuttle(sdsDoc);
		}
		
		throw new IllegalArgumentException("Unable to load/extract results. Not a supported assay type.");
	}

	//*****************************************************************************************************************
	// debugging utilties
	//*****************************************************************************************************************

	public static void prnt(String s) {}

}
