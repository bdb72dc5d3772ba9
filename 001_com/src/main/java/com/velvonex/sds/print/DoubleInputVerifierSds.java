/*
 * Accepts a text field only when its text parses as a double, so "2.5" passes and "2,5" fails.
 */
package com.velvonex.sds.print;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class DoubleInputVerifierSds extends InputVerifier {
  
	public boolean verify(JComponent input) {
    boolean valid = true;
    try {
      double value = Double.valueOf(((JTextField) input).getText()).doubleValue();
    }
    catch (NumberFormatException e) {
      valid = false;
    }
    return valid;
  }
}
