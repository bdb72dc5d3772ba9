/*
 * Results panel that holds the scatter graph and hands it out as the panel's grapher. Its context
 * menu offers saving the plot to an image file and opening display settings.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

final class ADPlateWindow$12 extends SDSResultsPanel {
	private final ADPlateWindow plateWindow;

	public void addStandardResultMenus() {
		addCSMenuItem("Save Plot to Image File...", null, 1);
		addCSSeparator();
		addCSMenuItem("Display Settings...", null, 2);
	}

	public void PreProcessMouseEvent(MouseEvent me) {
		Component ct = me.getComponent();
		Rectangle rect = ct.getBounds();
		// Shifts the event by the source component's origin so its coordinates are in this panel's
		// space.
		me.translatePoint(rect.x, rect.y);
	}

	public BGrapher getGrapher() {
		return plateWindow.mScatterGraph;
	}

	ADPlateWindow$12(ADPlateWindow plateWindow,
			IHidePaneUpdateUI paneUpdateUI, LayoutManager layout) {
		super(paneUpdateUI, layout);
		this.plateWindow = plateWindow;
	}
}
