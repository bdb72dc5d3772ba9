/*
 * Holds numeric context ids for topics of the compiled help file and opens that file through
 * native code. doHelp(int) resolves SDS2.chm in the application base directory and passes its
 * absolute path with the id to doHelp(String, int), which calls NativeUtil.helpByContext. Any
 * Exception and a missing native library are reported on standard output instead of being thrown
 * to the caller.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.jni.NativeUtil;

import java.io.File;

public class SDSHelpConstants{
    public static final String cMainHelpFile = "SDS2.chm";
    /**
     * Context id of the main help page in cMainHelpFile.
     */
    public static final int cMainHelpIndex = 1000;
    
    public static final int cNewDocumentDialogHelp = 2000;
    public static final int cTemplateReplicatorHelp = 2050;
    
    public static final int cPlateListDialogHelp = 9400;
    
    public static final int cDisplayPreferencesDefaultHelp = 2200;
    /**
     * The display-preference ids of all seven analysis kinds share one topic, 2200.
     */
    public static final int cADDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cAQDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cBackgroundDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cPlusMinusDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cPureDyeDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cRQMultiPlateDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    public static final int cRQSinglePlateDisplayPreferencesHelp = cDisplayPreferencesDefaultHelp;
    
    public static final int cDetectorSetupDialogHelp = 2250;
    
    public static final int cDyeSetupDialogHelp = 2300;
    
    public static final int cOptionsDialogHelp = 2350;
    
    public static final int cDocumentInfoDialogDialogHelp = 2400;
    
    public static final int cConfigureInstrumentDialogHelp = 2450;
    
    public static final int cPageSetupDialogHelp = 2500;
    
    public static final int cPrintReportHelp = 2550;
    
    public static final int cAQAnalysisSettingsDialogHelp = 2600;
    
    public static final int cRQAnalysisSettingsDialogHelp = 2700;
    public static final int cADAnalysisSettingsDialogHelp = 2650;
    public static final int cTMAnalysisSettingsDialogHelp = 2750;
    
    public static final int cPMAnalysisSettingsDialogHelp = 2800;
    
    public static final int cGroupManagerDialogHelp = 2850;
    
    public static final int cMarkerSetupDialogHelp = 2950;
    
    public static final int cSystemTableHelp = 1200;
    
    public static final int cRQSystemTableHelp = 9200;
    
    /**
     * cPureDyesHelp has the same value, 5100, so both ids open the same topic.
     */
    public static final int cWellInspectorHelp = 5100;
    
    public static final int cThermalCyclerProtocolHelp = 5200;
    
    public static final int cRealTimeRunHelp = 5300;
    
    public static final int cPlateReadRunHelp = 5400;
    
    public static final int cQueueControls = 5500;
    
    public static final int cMulticomponentHelp = 5610;
    public static final int cAmplificationPlotHelp = 5620;
    public static final int cStandardCurvePlotHelp = 5630;
    public static final int cADPlateWindowHelp = 5640;
    public static final int cDissociationCurvePanelHelp = 5650;
    public static final int cRQGeneExpressionChartHelp = 5660;
    
    public static final int cRawDataPlotHelp = 5670;
    
    public static final int cBackgroundPlotHelp = 5710;
    
    public static final int cPureDyesPlotHelp = 5720;
    
    //Pure Dye Files
	public static final int cPureDyesHelp = 5100;
	
    // Pure Dye Wizard
    public static final int cPureDyeWizardHelp = 6000;
    
    public static void doHelp(int index){
        // The file is looked up relative to SDSConstants.getBaseDirectory, not the working
        // directory.
        File helpFile = new File(SDSConstants.getBaseDirectory(),
                                SDSHelpConstants.cMainHelpFile);
        String strpath = helpFile.getAbsolutePath();
        doHelp(strpath, index);
    }
    
    public static void doHelp(String filename, int index){

        try {
            NativeUtil myHelp = new NativeUtil();
            // The index is passed as the context id within the given file.
            myHelp.helpByContext(filename, index);
        } catch(Exception e) {  
            System.out.println("General exception");
        }
        catch(UnsatisfiedLinkError e){
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch; it
            // occurs when NativeUtil's native library is not loaded.
            System.out.println("Help not found exception");
        }
    }

}
