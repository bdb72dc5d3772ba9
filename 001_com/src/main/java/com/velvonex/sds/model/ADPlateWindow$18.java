/*
 * Shows a warning dialog over the plate window's parent frame saying the passive reference signal
 * went negative in some wells; message type 2 is WARNING_MESSAGE.
 */
package com.velvonex.sds.model;

import javax.swing.JOptionPane;

final class ADPlateWindow$18 implements Runnable {
	public void run() {
		JOptionPane
				.showMessageDialog(
						BasicPlateWindow.getParentFrame(),
						"The passive reference signal reached negative values in some wells and could be causing invalid results.\n",
						"Negative Signal Warning", 2);
	}
}
