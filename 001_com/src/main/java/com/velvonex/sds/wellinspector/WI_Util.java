/*
 * Returns a new Vector of five dye names, in the same order as TestModel.TEST_DYES.
 */
package com.velvonex.sds.wellinspector;

import java.util.Vector;

public class WI_Util {
  
  public static Vector getDyes() {

      Vector vc = new Vector();
      vc.addElement("FAM");
      vc.addElement("ROX");
      vc.addElement("VIC");
      vc.addElement("TET");
      vc.addElement("TAM");
      
      return vc;
      
  }
}
