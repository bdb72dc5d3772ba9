/*
 * Holds one well of a plus/minus plate: a call for each detector, a single IPC call, and the short
 * codes used to show tasks and calls. getCallCode chooses the IPC call or the detector's own call
 * according to the detector's task. getCallCodeFromCall turns that call into a symbol only when
 * the plate data model reports an analysis as available, and getTooltip lists each detector with
 * its symbol. setDetectorTaskOK keeps a well to at most one IPC or IPC+ detector.
 */
package com.velvonex.sds.model;

import java.util.Enumeration;
import java.util.Hashtable;

public class PlusMinusWell extends PlateReadWell {

  /**
   * Call values stored in mCalls for each detector and in mIPCCall; getCallCodeFromCall maps each
   * of them to one of the symbol constants below.
   */
  public static final int CALL_UNDETERMINED   =  0;
  public static final int CALL_POSITIVE       =  1;
  public static final int CALL_NEGATIVE       = -1;
  public static final int CALL_NEGATIVE_IPC_CONFIRMED = -2;

  public PlusMinusWell(PlateDataModel pdm, int inRow, int inCol) {
    super(pdm, inRow, inCol);
  } // PlusMinusWell

  public void setCall(String detector, int call) {
    // setCall and setCallSilently do the same thing here; both replace any earlier call for the
    // detector, and a null detector makes Hashtable.put throw NullPointerException.
    setCallSilently(detector, call);
  }

  public void setCallSilently(String detector, int call) {
    mCalls.put(detector, new Integer(call));
  }

  public int getCall(String detector) {
    // A null detector, or one with no stored call, returns CALL_UNDETERMINED (0).
    int call = CALL_UNDETERMINED;
    Integer I;
    if ((detector != "") && (detector != null)) {
      I = (Integer)mCalls.get(detector);
      if (I != null)
        call = I.intValue();
    }
    return call;
  }

  public int getDetectorConfigurationIndex() {
    return mDetectorConfigurationIndex;
  }

  public void setDetectorConfigurationIndex(int index) {
    mDetectorConfigurationIndex = index;
  }

  public void setIPCCall(int call) {
    mIPCCall = call;
  }

  public int getIPCCall() {
    return mIPCCall;
  }

  /**
   * Returns false when giving this detector IPC or IPC+ would leave a second detector in the well
   * with such a task. The detector being set is skipped, so changing its own task passes, and any
   * other task returns true. Example: A holds IPC and B holds nothing; setting B to IPC+ returns
   * false, while setting A to IPC+ returns true.
   */
  public boolean setDetectorTaskOK(String detectorName, String task) {
    boolean OK = true;
    // if setting a IPC or IPC+ task, then no other detector in this well can have IPC or IPC+ task
    if ("IPC".equals(task) || "IPC+".equals(task)) {
      Enumeration dets = getDetectors();
      while (dets.hasMoreElements()) {
        String aDet = (String)dets.nextElement();
        if (aDet.equals(detectorName)) //skip this one since it will have the value that we're setting
          continue;
        String aTask = getDetectorTask(aDet);
        if ("IPC".equals(aTask) || "IPC+".equals(aTask)) {
          OK = false;
          break;
        }
      }
    }
    return OK;
  }

  public String setDetectorTaskFailExplanation(String detectorName, String task) {
    // Fixed explanation shown when setDetectorTaskOK returns false; neither argument is used.
    return "One of the selected wells already has the IPC or IPC+ task assigned to another detector.\n" +
                 "There can only be one IPC or IPC+ detector in a well.";
  }


  public String getTaskCode(String detector) {
    // Maps the task to one letter: IPC+ to I, IPC to i, NTC to N, and any other task, or none, to
    // U. A null detector gives an empty string.
    if ((detector != "") && (detector != null)) {
      String task = getDetectorTask(detector);
      if ("IPC+".equals(task))
        return TASK_PM_IPCREF_CODE;
      else if ("IPC".equals(task))
        return TASK_PM_IPC_CODE;
      else if ("NTC".equals(task))
        return TASK_PM_NTC_CODE;
      else
        return TASK_UNKNOWN_CODE;
    }
    else
      return "";
  }

  /**
   * Get the call code for an IPC or Unknown detector; e.g. "+" or "-" or "- -" (negative, IPC confirmed) or "?".
   */
  public String getCallCode(String detector) {
    if ((detector != "") && (detector != null)) {
      String task = getDetectorTask(detector);
      String callCode = "";
      // Only IPC and Unknown tasks have a call code; NTC, IPC+ and other tasks give an empty
      // string.
      if ("IPC".equals(task))      callCode = getCallCodeFromCall(getIPCCall());
      else if ("Unknown".equals(task))  callCode = getCallCodeFromCall(getCall(detector));
      return callCode;
    }
    else
      return "";
  }

  public String getCallCodeFromCall(int call) {
    String callCode = "";
    // The model must be a MulticompPlateDM. Before an analysis is available every call maps to an
    // empty string, so tooltips show no calls; values outside the four constants also map to an
    // empty string.
    if (((MulticompPlateDM) getPlateDataModel()).isAnalysisAvailable()) {
      switch (call) {
        case CALL_POSITIVE:   callCode = CALL_POSITIVE_CODE;           break;
        case CALL_NEGATIVE:   callCode = CALL_NEGATIVE_CODE;           break;
        case CALL_NEGATIVE_IPC_CONFIRMED:   callCode = CALL_NEGATIVE_IPC_CONFIRMED_CODE;           break;
        case CALL_UNDETERMINED:   callCode = CALL_UNDETERMINED_CODE;   break;
        default:                                                       break;
      }
    }
    return callCode;
  }

  public String getTooltip() {
    StringBuffer strb = new StringBuffer();
    String detector, call;
    // A disabled well shows only its name. An enabled well lists each detector and adds its call
    // code in parentheses only when that code is not empty. Example: an analysed well whose IPC
    // detector has call -2 shows "(- -)" after that detector.
    if (!isDefaultName()) strb.append("Sample Name: ");
    strb.append(getName());
    if (!getEnabled()) return strb.toString();
    else strb.append("\nDetectors:");
    Enumeration dets = getDetectors();
    while (dets.hasMoreElements()) {
      detector = (String)dets.nextElement();
      call = getCallCode(detector);
      strb.append("\n   ");
      strb.append(detector);
      if (!call.equals("")) {
        strb.append("    (");
        strb.append(call);
        strb.append(") ");
      }
    }
    return strb.toString();
  }

  /**
   * -1 until setDetectorConfigurationIndex is called.
   */
  private int mDetectorConfigurationIndex = -1;
  /**
   * Starts at 0, which equals CALL_UNDETERMINED, so an IPC detector shows "?" once an analysis is
   * available.
   */
  private int mIPCCall = 0;
  private Hashtable mCalls = new Hashtable();

  private static String TASK_PM_IPCREF_CODE = "I";
  private static String TASK_PM_IPC_CODE = "i";
  private static String TASK_PM_NTC_CODE = "N";
  private static String TASK_UNKNOWN_CODE = "U";

  public static final String CALL_UNDETERMINED_CODE   =  "?";
  public static final String CALL_POSITIVE_CODE       =  "+";
  public static final String CALL_NEGATIVE_CODE       =  "-";
  public static final String CALL_NEGATIVE_IPC_CONFIRMED_CODE = "- -";

} // class PlusMinusWell
