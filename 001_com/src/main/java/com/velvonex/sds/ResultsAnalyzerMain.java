/*
 * Command-line tool that loads the SDS file named by the first argument, builds a plate data
 * model, runs the analysis and writes results to the file named by the second argument through
 * doExportResults. Every normal path ends in System.exit: 1 for a wrong argument count, 2 for a
 * missing input, 3 for a load failure, 4 for no model, 5 when the model is not a MulticompPlateDM,
 * 10 for an export failure, and 0 otherwise.
 */
package com.velvonex.sds;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;

import java.io.File;
import java.io.IOException;

public class ResultsAnalyzerMain
{
  public static void main(String[] args)
  {
    new ResultsAnalyzerMain(args);
  }

  public ResultsAnalyzerMain(String[] args)
  {
    if (args.length == 2)
    {
      SDS2MainComponent sdsDoc = null;
      PlateDataModel pdm = null;
      File sdsFile = new File(args[0]);
      File exportFile = new File(args[1]);
      //check to be sure the sds file exists
      if (!sdsFile.exists())
      {
        System.err.println("SDS file not found: " + args[0]);
        System.exit(2);
      }
      // An existing destination only triggers a warning; the run continues.
      if (exportFile.exists())
      {
        System.err.println("Overwriting existing export file: " + args[1]);
      }
      try
      {
        sdsDoc = new SDS2MainComponent();
        sdsDoc.loadFile(sdsFile);
      }
      catch (IOException ioe)
      {
        System.err.println(ioe);
        // Exiting here keeps the model from being built from a document whose load threw.
        System.exit(3);
      }
      //now we have the document, create the PlateDataModel
      pdm = PlateDataModel.createPlateDataModel(sdsDoc);
      // This runs only after the model has been built from sdsDoc; later steps use pdm alone.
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
          try
          {
            //export
            mpdm.doExportResults(exportFile, false, null);
          }
          catch (IOException ioe)
          {
            System.err.println("Error exporting results: " + ioe.getMessage());
            System.exit(10);
          }
          System.exit(0);//all is fine
        }
        else
        {
          System.err.println("This document does not support result export.");
          System.exit(5);
        }
      }
      else
      {
          System.err.println(args[0] + " does not contain acquisition data.");
          // This exits 0, which callers cannot tell apart from a successful export by exit code
          // alone.
          System.exit(0);//not a problem really
      }
    }
    else
    {
      System.err.println("Invalid number of parameters. Use ResultsAnalyzerMain f1 f2");
      System.err.println("Where f1 is the SDS file to analyze and f2 the name of the destination file.");
      System.exit(1);
    }
  }
}
