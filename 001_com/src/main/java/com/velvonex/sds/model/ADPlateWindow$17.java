/*
 * Mouse handler that acts on a double click anywhere on the scatter graph. It restores the full
 * graph range, resets the graph controls, updates the zoom-out button and notifies curve-family
 * listeners. Single clicks are ignored.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ADPlateWindow$17 extends MouseAdapter {
	private final ADPlateWindow plateWindow;

	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() == 2) {
			ICurveFamilyDataModel cfdm = plateWindow.mScatterGraph
					.getCurveFamilyDataModel();
			if (cfdm == null)
				return;
			((ScatterPlotDataModel) cfdm).restoreGraphRect();
			plateWindow.mScatterGraph.resetControls();
			plateWindow.setZoomOutButtonEnabledStatus();
			((ICurveFamilyAdapter) cfdm).fireCurveFamilyEvent();
		}
	}

	ADPlateWindow$17(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
