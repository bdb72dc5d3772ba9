/*
 * Plate data model for a pure dye run. It lays wells out with known dye names, disables wells
 * whose spectra look contaminated against a background, and turns acquired data into a PureDyeDM
 * holding one normalized 32-bin spectrum per dye and row. Both constructors end with
 * doInitialPlateSetup, so this default layout is applied after the base class has loaded or
 * created the plate. extractPureDye subtracts the background signature well by well, groups
 * same-named enabled wells in each row as replicates, and averages them with
 * averageAndNormalizeSpectra. importSDS2 merges non-default well names back into the known dyes.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.PureDyePref;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2GlobalComplexComponent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.thermalcycleeditor.CycleSegment;
import com.velvonex.sds.thermalcycleeditor.Method;
import com.velvonex.sds.thermalcycleeditor.SetpointSegment;
import com.velvonex.sds.tools.IProgress;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class PureDyePlateDM extends RealTimeRunPlateDM
{
	//	Constructors
	public PureDyePlateDM( File dpxFile, IProgress progress, boolean emulate163 ) throws IOException
	{
		super( dpxFile, progress, emulate163 );
		doInitialPlateSetup();
	}

	//	Constructors
	public PureDyePlateDM( int plateFormatTag )
	{
		super( plateFormatTag );
		doInitialPlateSetup();
	}

	//	fills wells with names from known dyes repository, three columns per dye
	protected void doInitialPlateSetup()
	{
		int rowCount = getRowCount();
		int colCount = getColCount();

		int dyeCount = getKnownDyesCount();

		int dyeIndex;
		for ( int r = 0; r < rowCount; r++ )
		{
			for ( int c = 0; c < colCount; c++ )
			{
				// Each dye takes three consecutive columns. With 12 columns and 2 known dyes,
				// columns 0-2 get dye 0, columns 3-5 get dye 1, and columns 6-11 are disabled.
				dyeIndex = c / 3;

				if ( dyeIndex < dyeCount )
				{
					setWellEnabled( r, c, true );
					setWellName( r, c, getKnownDyeName( dyeIndex ) );
				}
				else
					setWellEnabled( r, c, false );
			}
		}
	}

	//  returns true if disabled wells found
	public boolean disableContaminatedWells( float averagedData[][][], BackgroundDM bgd )
	{
		final double acceptableRatio = 0.02; // max 2% signal is acceptable

		boolean contaminatedWellsFound = false;

		int rows = getRowCount();
		int cols = getColCount();

		// Without a background nothing is checked and false is returned.
		if ( bgd == null )
			return contaminatedWellsFound;

		for ( int r = 0; r < rows; r++ )
		{
			for ( int c = 0; c < cols; c++ )
			{
				if ( getWellEnabled( r, c ) && //  the well is enabled
						!isSpectrumAcceptable( bgd.getBackgroundSignature( r, c ), averagedData[ r ][ c ], acceptableRatio ) )
				//  and looks like contaminated
				{
					contaminatedWellsFound = true;
					setWellEnabled( r, c, false );
					break; //  at most one well per row is disabled
				}
			}
		}

		return contaminatedWellsFound;
	}

	public static boolean isSpectrumAcceptable( float backgroundSignature[], float wellSpectrum[], double acceptableRatio )
	{
		// The loops run over the background's length, so the well spectrum must have at least that
		// many bins.
		float[] tmpFloats = new float[ backgroundSignature.length ];

		for ( int bin = 0; bin < tmpFloats.length; bin++ )
			tmpFloats[ bin ] = wellSpectrum[ bin ] - backgroundSignature[ bin ];

		float max = 0;

		for ( int bin = 0; bin < tmpFloats.length; bin++ )
			max = Math.max( tmpFloats[ bin ], max );

		// Each bin is scaled by the largest difference. A bin of -0.5 against a peak of 10 becomes
		// -0.05, which is below -0.02 and is rejected.
		for ( int bin = 0; bin < tmpFloats.length; bin++ )
			tmpFloats[ bin ] /= max;

		boolean sampleIsOK = true;

		//  check that everything is greater - acceptable ratio
		//  except the 1st and 2nd bin (they are ignored)
		for ( int bin = 2; bin < tmpFloats.length; bin++ )
		{
			// The negated comparison also rejects NaN. If no bin rises above the background, max
			// stays 0 and the scaled bins become NaN or negative infinity, and both fail.
			if ( !( tmpFloats[ bin ] >= -acceptableRatio ) )
			{
				sampleIsOK = false;
				break;
			}
		}

		return sampleIsOK;
	}

	public static void averageAndNormalizeSpectra( Vector replicates, float normalizedSpectrum[] )
	{
		// The sums are divided by sampleCount, so at least one replicate must be passed, as
		// extractPureDye ensures. Each replicate and the output need 32 bins.
		int sampleCount = replicates.size();
		float[] aSample;

		for ( int bin = 0; bin < 32; bin++ )
			normalizedSpectrum[ bin ] = 0;

		for ( int i = 0; i < sampleCount; i++ )
		{
			aSample = ( float[] )replicates.elementAt( i );
			for ( int bin = 0; bin < 32; bin++ )
				normalizedSpectrum[ bin ] += aSample[ bin ];
		}

		float max = 0;

		for ( int bin = 0; bin < 32; bin++ )
		{
			normalizedSpectrum[ bin ] /= sampleCount;
			// Negative averages are clamped to 0 before the peak is found. Scaling then makes the
			// peak 1: averages of 3 and 6 become 0.5 and 1. An all-zero result is left unscaled.
			if ( normalizedSpectrum[ bin ] < 0 )
				normalizedSpectrum[ bin ] = 0;
			max = Math.max( max, normalizedSpectrum[ bin ] );
		}
		if ( max > 0 )
		{
			for ( int bin = 0; bin < 32; bin++ )
				normalizedSpectrum[ bin ] /= max;
		}
	}

	public PureDyeDM extractPureDye( BackgroundDM bdm )
	{
		PureDyeDM pddm = null;

		// Without acquisition data, null is returned and neither the background nor the serial
		// numbers are checked.
		if ( hasAcquisitionData() )
		{
			Date endAcqTimeStamp = getAcquisitionEndTime();
			Date timeStamp = ( endAcqTimeStamp != null ) ? endAcqTimeStamp : getLastModificationDate();

			pddm = new PureDyeDM( getPlateFormatTag(), getInstrumentTag(), getRowCount() );

			long thisSN = getInstrumentSerialNumber();
			String thisSNStr = getInstrumentSerialNumberString();
			if ( bdm == null )
				throw new IllegalArgumentException( "No background component, can not extract pure dyes" );

			long bgdSN = bdm.getInstrumentSerialNumber();
			String bgdSNStr = bdm.getInstrumentSerialString();
			
			//	if serial numbers are the same good
			if ( !( ( ( bgdSN == 0 || thisSN == 0 ) || ( bgdSN == thisSN ) ) &&
					( ( bgdSNStr.equals( "" ) || thisSNStr.equals( "" ) ) || ( bgdSNStr.equals( thisSNStr ) ) ) ) )
				throw new IllegalArgumentException( "Can not extract pure dyes: background and pure dye instrument serial numbers are different. Try reacquiring background first." );

			pddm.setInstrumentSerialNumber( thisSN );
			pddm.setInstrumentSerialString( thisSNStr );

			// In 163 emulation the first samples are used instead of averaging over the
			// acquisition.
			final float averagedData[][][] = ( super.mEmulate163 ) ? pickFirstSamples() : averageAcquisitionData( 0, 0, 0 );

			Vector dyeNames;
			Vector replicateSpectra;

			for ( int r = 0; r < getRowCount(); r++ )
			{
				// The distinct names of enabled wells in this row are gathered in column order, so
				// each dye is extracted once per row.
				dyeNames = new Vector();
				int colCount = getColCount();

				for ( int c = 0; c < colCount; c++ )
				{
					if ( getWellEnabled( r, c ) )
					{
						boolean alreadyIn = false;
						for ( int i = 0; i < dyeNames.size(); i++ )
						{
							if ( getWellName( r, c ).equals( ( String )dyeNames.elementAt( i ) ) )
							{
								alreadyIn = true;
								break;
							}
						}
						if ( !alreadyIn )
							dyeNames.addElement( getWellName( r, c ) );
					}
				}

				for ( int dyeIndex = 0; dyeIndex < dyeNames.size(); dyeIndex++ )
				{
					replicateSpectra = new Vector();
					String dyeName = ( String )dyeNames.elementAt( dyeIndex );

					for ( int c = 0; c < colCount; c++ )
					{
						// Every enabled well in the row carrying this dye name adds a replicate,
						// with the background signature of that same well subtracted bin by bin.
						if ( getWellName( r, c ).equals( dyeName ) && getWellEnabled( r, c ) )
						{
							float spectrumMinusBackground[] = new float[ 32 ];

							for ( int bin = 0; bin < 32; bin++ )
								spectrumMinusBackground[ bin ] = averagedData[ r ][ c ][ bin ] - bdm.getSignatureBin( r, c, bin );

							replicateSpectra.addElement( spectrumMinusBackground );
						}
					}

					if ( replicateSpectra.size() > 0 )
					{
						// The array returned for this dye and row is then overwritten in place
						// with the averaged, normalized spectrum.
						float pureDyeSpectrum[] = pddm.addPureDyeSpectrum( timeStamp, dyeName, r );
						averageAndNormalizeSpectra( replicateSpectra, pureDyeSpectrum );
					}
				}
			}

			pddm.locateIncompletePureDyes( true );
		}

		return pddm;
	}

	public com.velvonex.sds.io.SDS2MainComponent exportSDS2Setup( boolean bIsTemplate )
	{
		//	export run params from base class
		SDS2MainComponent mc = super.exportSDS2Setup( bIsTemplate );

		//	now add experiment specific components
		SDS2GlobalComplexComponent gcc =( SDS2GlobalComplexComponent ) mc.getUniqueComponentBySignature( SDS2GlobalComplexComponent.SIGNATURE, true );

		return mc;
	}

	public void importSDS2( com.velvonex.sds.io.SDS2MainComponent sdsDoc )
	{
		// The base import runs first, so well names are loaded before they are merged; wells that
		// still have default names are skipped.
		super.importSDS2( sdsDoc );

		//	add dyes to knownDyes repository
		int rows = getRowCount();
		int cols = getColCount();
		for ( int r = 0; r < rows; r++ )
		{
			for ( int c = 0; c < cols; c++ )
			{
				if ( !isWellNameDefault( r, c ) )
					mergeKnownDye( getWellName( r, c ) );
			}
		}
	}

	protected Method createDefaultThermocyclerMethod()
	{
		// The method consists of a cycle segment with one repetition spanning one segment,
		// followed by a single setpoint segment that uses these constants.
		final int hold = 120;
		final int temperature = 60 * 10;
		final int autoTime = 0;
		final int autoTemp = 0;
		final int rampRate = 100;
		final int collect = 2;
		Method method = new Method();

		method.setName( "Default" );

		method.setNumCycleSets( 1 );
		method.setUserName( "SDS" );
		method.setOrigin( "Origin" );

		// A clear 96-well plate gets a reaction volume of 50; every other plate format gets 20.
		method.setReactionVol( getPlateFormatTag() != SDS2MainComponent.PlateTag_Plate96WellsClear ? 20 : 50 );
		method.setTubeType( 0 );
		method.setBlockType( getThermocyclerBlockType() );

		Vector segments = new Vector();

		CycleSegment Csegment = new CycleSegment();
		Csegment.setNumReps( 1 );
		Csegment.setNumSegs( 1 );
		segments.addElement( Csegment );

		SetpointSegment SPsegment = new SetpointSegment();
		SPsegment.setHoldTime( hold );
		SPsegment.setTemperature( temperature );
		SPsegment.setAutoXTime( autoTime );
		SPsegment.setAutoXTemp( autoTemp );
		SPsegment.setRampRate( rampRate );
		SPsegment.setCollect( collect );
		segments.addElement( SPsegment );

		segments.trimToSize();
		method.setSegments( segments );

		return method;
	}

	protected DocDisplayPreference createDocumentPreferences( SDS2DisplaySettingsComp dispComp )
	{
		// The display preferences for this document type are built from the stored display
		// settings component.
		return new PureDyePref( dispComp );
	}
}
