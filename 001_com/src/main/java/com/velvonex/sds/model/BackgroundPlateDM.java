/*
 * Turns a real-time run plate's acquisition data into a BackgroundDM the same size as the plate,
 * with one 32-value spectrum per well. The spectrum is either averaged or taken from the first
 * samples, depending on 163 emulation. The class also supplies the default thermocycler method and
 * the display preferences for background plates.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.BackgroundPref;
import com.velvonex.sds.io.SDS2DisplaySettingsComp;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.thermalcycleeditor.CycleSegment;
import com.velvonex.sds.thermalcycleeditor.Method;
import com.velvonex.sds.thermalcycleeditor.SetpointSegment;
import com.velvonex.sds.tools.IProgress;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class BackgroundPlateDM extends RealTimeRunPlateDM   {

  public BackgroundPlateDM(File file, IProgress proc, boolean emulate163) throws IOException {
    super(file, proc, emulate163);
  }

  // used to create background plates
  public BackgroundPlateDM(int plateDimension) {
    super(plateDimension);
  }

  public BackgroundDM extractBackground() {

    // Stays null when the run has no acquisition data.
    BackgroundDM bdm = null;

    if (hasAcquisitionData()) {
      Date date;
      // The acquisition end time dates the background. Without one, the plate's last modification
      // date is used instead.
      Date endAcqTimeStamp = getAcquisitionEndTime();
      if (endAcqTimeStamp != null) {
        date = endAcqTimeStamp;
      } else {
        date = getLastModificationDate();
      }
      bdm = new BackgroundDM(getPlateFormatTag(), getInstrumentTag(),
          getRowCount(), getColCount(), date, getExposureTime() );

      // copy the real instrument serial information to be appended
      // to the bgd file
      bdm.setInstrumentSerialNumber( getInstrumentSerialNumber() );
      bdm.setInstrumentSerialString(  getInstrumentSerialNumberString() );

      // In 163 emulation each well takes pickFirstSamples data. Otherwise it takes the
      // averageAcquisitionData(0, 0, 0) result, indexed by row, column and channel.
      float[][][] averageData = super.mEmulate163 ?  pickFirstSamples() :  this.averageAcquisitionData(0, 0, 0);

      for (int r = 0; r < getRowCount(); r++) {
        for (int c = 0; c < getColCount(); c++) {

          // addNewWell returns the new record's own channel array, so filling spectrum below
          // stores the values directly in bdm.
          float[] spectrum = bdm.addNewWell(date, getWellName(r, c), getWellNumber(r, c));

          for (int i = 0; i < spectrum.length; i++) {
            spectrum[i] = averageData[r][c][i];
          }
        }
      }
    }
    return bdm;
  }

  protected Method createDefaultThermocyclerMethod() {
    Method method = new Method();
    method.setName("Default");
    method.setNumCycleSets(1);
    method.setUserName("SDS");
    method.setOrigin("Origin");
    // Reaction volume is 50 for the clear 96-well plate and 20 for every other plate format.
    method.setReactionVol((getPlateFormatTag() != SDS2MainComponent.PlateTag_Plate96WellsClear ? 20 : 50) );
    method.setTubeType(0);
    method.setBlockType(getThermocyclerBlockType());
    Vector segments = new Vector();
    // The method has one cycle segment of one repetition and one step, then one setpoint segment
    // with hold 120, temperature 600, ramp rate 100 and collect 2.
    CycleSegment Csegment = new CycleSegment();
    Csegment.setNumReps(1);
    Csegment.setNumSegs(1);
    segments.addElement(Csegment);
    SetpointSegment SPsegment = new SetpointSegment();
    SPsegment.setHoldTime(120);
    SPsegment.setTemperature(600);
    SPsegment.setAutoXTime(0);
    SPsegment.setAutoXTemp(0);
    SPsegment.setRampRate(100);
    SPsegment.setCollect(2);
    segments.addElement(SPsegment);
    segments.trimToSize();
    method.setSegments(segments);
    return method;
  }

  protected DocDisplayPreference createDocumentPreferences(SDS2DisplaySettingsComp dispComp) {
    return new BackgroundPref(dispComp);
  }
}
