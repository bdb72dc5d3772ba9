package com.velvonex.sds;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;

import java.io.File;
import java.io.IOException;

/**
 * Command-line tool that loads an SDS file, analyzes it and writes multicomponent data to f2 and
 * results to f3. Exit codes: 1 wrong argument count, 2 missing input, 3 load failure, 4 no model,
 * 5 unsupported document, 10 export failure, 0 otherwise.
 */
public class MulticompAndResultsAnalyzerMain
{
  public static void main(String[] args)
  {
    new MulticompAndResultsAnalyzerMain(args);
  }

  /**
   * All work runs in the constructor, and every normal path ends the JVM through System.exit.
   */
  public MulticompAndResultsAnalyzerMain(String[] args)
  {
    if (args.length == 3)
    {
      SDS2MainComponent sdsDoc = null;
      PlateDataModel pdm = null;
      File sdsFile = new File(args[0]);
      File mcFile = new File(args[1]);
      File resFile = new File(args[2]);
      //check to be sure the sds file exists
      if (!sdsFile.exists())
      {
        // Messages here show only the file name, not the path given on the command line.
        System.err.println("SDS file not found: " + sdsFile.getName());
        System.exit(2);
      }
      if (mcFile.exists())
      {
        System.err.println("Overwriting existing multicomponent file: " + mcFile.getName());
      }
      if (resFile.exists())
      {
        System.err.println("Overwriting existing results file: " + resFile.getName());
      }
      try
      {
        sdsDoc = new SDS2MainComponent();
        sdsDoc.loadFile(sdsFile);
      }
      catch (IOException ioe)
      {
        System.err.println(ioe);
        System.exit(3);
      }
      //now we have the document, create the PlateDataModel
      pdm = PlateDataModel.createPlateDataModel(sdsDoc);
      // freeMem runs only after the model has been built from sdsDoc. It runs even when creation
      // returned null.
      sdsDoc.freeMem();
      if (pdm == null)
      {
        System.err.println("Internal error: can't create PlateDataModel.");
        System.exit(4);
      }
      if (pdm.hasAcquisitionData())
      {
        if (pdm instanceof MulticompPlateDM)
        {
          MulticompPlateDM mpdm = (MulticompPlateDM) pdm;
          mpdm.doAnalyze(null);
          boolean exportFailed = false;
          try
          {
            // A failed export is printed. The results export is still attempted, and the
            // process then exits 10.
            mpdm.doExportMulticomp(mcFile, false, false, null);
          }
          catch (IOException ioe)
          {
            System.err.println("Error exporting multicomp data: " + ioe.getMessage());
            exportFailed = true;
          }
          try
          {
            mpdm.doExportResults(resFile, false, null);
          }
          catch (IOException ioe)
          {
            System.err.println("Error exporting results: " + ioe.getMessage());
            exportFailed = true;
          }
          System.exit(exportFailed ? 10 : 0);//0 when all is fine
        }
        else
        {
          System.err.println("This document does not support AD export.");
          System.exit(5);
        }
      }
      else
      {
        System.err.println(sdsFile.getName() + " does not contain acquisition data.");
        // A file without acquisition data is reported but still exits 0, like a success.
        System.exit(0);//not a problem really
      }
    }
    else
    {
      System.err.println("Invalid number of parameters. Use ADAnalyzerMain f1 f2 f3");
      System.err.println("Where f1 is the SDS file to analyze, f2 and f3 the name of the destination files");
      System.err.println("where tab-delimited multicomponent data (f2) and results (f3) will be written.");
      System.exit(1);
    }
  }
}
