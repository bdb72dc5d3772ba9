/*
 * Background thread that, while the instrument state manager reports a firmware boot, swaps the
 * status text between two forms once a second so the asterisk blinks.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;

final class ADPlateWindow$2 extends Thread {
	private final ADPlateWindow plateWindow;

	public void run() {
		try {
			byte bSlash = 0;
			while (SDSMain.getWorkspace().getInstrumentStateManager()
					.isInFirmwareBoot()) {
				// bSlash alternates between 0 and 1 each pass and picks which of the two texts to
				// show.
				if (bSlash == 0) {
					plateWindow.mRTStatus
							.setStatusText("Resetting Instrument   *");
					bSlash = 1;
				} else if (bSlash == 1) {
					plateWindow.mRTStatus
							.setStatusText("Resetting Instrument    ");
					bSlash = 0;
				}
				Thread.sleep(1000);
			}
			return;
		} catch (InterruptedException e) {
			// An interrupt ends the loop and leaves whichever text was last shown.
			return;
		}
	}

	ADPlateWindow$2(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
