/*
 * Declares this package's own abstract check on a Swing component, a type separate from
 * javax.swing.InputVerifier.
 */
package com.velvonex.sds.print;

import javax.swing.JComponent;

public abstract class InputVerifier {
	public abstract boolean verify(JComponent input);
}
