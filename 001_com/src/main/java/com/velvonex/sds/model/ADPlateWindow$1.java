/*
 * Background thread that polls the JNI layer once a second for the number of firmware download
 * packets still to send and shows that count in the status panel, for as long as the workspace's
 * instrument state manager reports a download in progress.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.shell.SDSMain;

final class ADPlateWindow$1 extends Thread {
	private final RavenJNI ravenJni;
	private final ADPlateWindow plateWindow;

	public void run() {
		try {
			plateWindow.mRTStatus.disableInstrumentButtons();

			while (SDSMain.getWorkspace().getInstrumentStateManager()
					.isInFirmwareDwld()) {
				int rem = ravenJni.getNumberRemainingDownloadPackets();
				plateWindow.mRTStatus.setTimeRemaining(String.valueOf(rem));
				Thread.sleep(1000);
			}

			return;
		}

		catch (InterruptedException e) {
			// An interrupt ends polling quietly and leaves the last count on screen.
			return;
		}
	}

	ADPlateWindow$1(RavenJNI ravenJni, ADPlateWindow plateWindow) {
		this.ravenJni = ravenJni;
		this.plateWindow = plateWindow;
	}
}
