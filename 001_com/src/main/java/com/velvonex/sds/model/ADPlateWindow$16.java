package com.velvonex.sds.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Routes tool choices for the scatter graph to methods that record the current tool on the window
 * and install that tool's mouse and motion listeners on the graph. Choices come either from a
 * combo box (command "cTool", by selected index) or from buttons with one command per tool. Arrow
 * and lasso are reinstalled only when another tool is active, while zoom and pan are always
 * reinstalled. Leaving arrow or lasso for zoom or pan first deselects all points.
 */
final class ADPlateWindow$16 implements ActionListener {
	private final ADPlateWindow plateWindow;

	public void actionPerformed(ActionEvent e) {
		String theCommand = e.getActionCommand();
		if (theCommand.equals("cTool")) {
			Object source = e.getSource();
			if ((source instanceof JComboBox)) {
				JComboBox cb = (JComboBox) source;
				// Index order is arrow, lasso, zoom in, zoom out, pan; any other index, including
				// -1 for no selection, does nothing.
				switch (cb.getSelectedIndex()) {
				case 0:
					doSetArrowTool();
					break;
				case 1:
					doSetLasso();
					break;
				case 2:
					doSetZoomIn();
					break;
				case 3:
					doSetZoomOut();
					break;
				case 4:
					doSetPan();
					break;
				}
			}
		} else if (theCommand.equals("cArrow")) {
			doSetArrowTool();
		} else if (theCommand.equals("cLasso")) {
			doSetLasso();
		} else if (theCommand.equals("cZoomIn")) {
			doSetZoomIn();
		} else if (theCommand.equals("cZoomOut")) {
			doSetZoomOut();
		} else if (theCommand.equals("cPan")) {
			doSetPan();
		}
	}

	protected void doSetArrowTool() {
		String theCurrentTool = plateWindow.getCurrentTool();
		// Choosing the tool already active leaves its listeners in place.
		if (theCurrentTool != "cArrow") {
			plateWindow.setCurrentTool("cArrow");
			plateWindow.setScatterGraphMouseListener(plateWindow.mArrowToolMouseListener);
			plateWindow.setScatterGraphMouseMotionListener(plateWindow.mArrowToolMouseMotionListener);
		}
	}

	protected void doSetLasso() {
		String theCurrentTool = plateWindow.getCurrentTool();
		if (theCurrentTool != "cLasso") {
			plateWindow.setCurrentTool("cLasso");
			plateWindow.setScatterGraphMouseListener(plateWindow.mLassoSelectionMouseListener);
			plateWindow.setScatterGraphMouseMotionListener(plateWindow.mLassoSelectionMouseMotionListener);
		}
	}

	protected void doSetZoomIn() {
		String theCurrentTool = plateWindow.getCurrentTool();
		// Leaving a selection tool clears the selection first; switching between zoom and pan
		// keeps it.
		if ((theCurrentTool == "cArrow") || (theCurrentTool == "cLasso")) {
			cleanUpAfterSelect();
		}
		plateWindow.setCurrentTool("cZoomIn");
		plateWindow.setScatterGraphMouseListener(plateWindow.mZoomInMouseListener);
		plateWindow.setScatterGraphMouseMotionListener(plateWindow.mZoomInMouseMotionListener);
	}

	protected void doSetZoomOut() {
		String theCurrentTool = plateWindow.getCurrentTool();
		if ((theCurrentTool == "cArrow") || (theCurrentTool == "cLasso")) {
			cleanUpAfterSelect();
		}
		plateWindow.setCurrentTool("cZoomOut");
		plateWindow.setScatterGraphMouseListener(plateWindow.mZoomOutMouseListener);
		plateWindow.setScatterGraphMouseMotionListener(plateWindow.mZoomOutMouseMotionListener);
	}

	protected void doSetPan() {
		String theCurrentTool = plateWindow.getCurrentTool();
		if ((theCurrentTool == "cArrow") || (theCurrentTool == "cLasso")) {
			cleanUpAfterSelect();
		}
		plateWindow.setCurrentTool("cPan");
		plateWindow.setScatterGraphMouseListener(plateWindow.mPanMouseListener);
		plateWindow.setScatterGraphMouseMotionListener(plateWindow.mPanMouseMotionListener);
	}

	/**
	 * Shared by the zoom and pan setters; it only calls the window's deselectAll.
	 */
	protected void cleanUpAfterSelect() {
		plateWindow.deselectAll();
	}

	ADPlateWindow$16(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
