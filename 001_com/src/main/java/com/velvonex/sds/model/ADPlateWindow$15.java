/*
 * Applies the classification picked in a combo box to every selected well for the current locus,
 * then refreshes the scatter graph and the plate grid. Each selected well gets the new
 * classification and a call confidence of 101.0, and is unselected on the plate map. Cluster
 * analysis is rerun on the plate model, and the graph controls are reset, in two cases: the new
 * classification is 5, or any changed well held 5 before.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.global.ADClassification;
import com.velvonex.sds.tools.graphing.ICurveFamilyAdapter;
import com.velvonex.sds.tools.graphing.ICurveFamilyDataModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ADPlateWindow$15 implements ActionListener {
	private final ADPlateWindow plateWindow;

	public void actionPerformed(ActionEvent e) {
		ICurveFamilyDataModel cfdm = plateWindow.mScatterGraph
				.getCurveFamilyDataModel();
		if (cfdm == null)
			return;
		String newADClassificationString = (String) ((JComboBox) e.getSource())
				.getSelectedItem();
		// Picking "NTC" or "Mixed", ignoring case and surrounding spaces, changes nothing.
		if ((newADClassificationString.trim().equalsIgnoreCase("NTC"))
				|| (newADClassificationString.trim().equalsIgnoreCase("Mixed")))
			return;
		// A false bFireActionEvent blocks the change; the allele combo box sets it back to true
		// after suppressing one event.
		if (!plateWindow.bFireActionEvent)
			return;
		int newADClassification = ADClassification
				.getADClassification(newADClassificationString);
		boolean outlierChanged = false;
		for (int wellIndex = 0; wellIndex < ((BasicPlateWindow) plateWindow).mPlateDataModel
				.getWellCount(); ++wellIndex) {
			// Wells are visited in row-major order; with 12 columns, well index 13 is row 1,
			// column 1.
			int theRow = wellIndex
					/ ((BasicPlateWindow) plateWindow).mPlateDataModel
							.getColCount();
			int theCol = wellIndex
					% ((BasicPlateWindow) plateWindow).mPlateDataModel
							.getColCount();
			ADWell theWellData = (ADWell) ((BasicPlateWindow) plateWindow).mPlateDataModel
					.getWellBinDataModel(theRow, theCol);
			if (theWellData.getSelected()) {
				// The old classification is checked before it is overwritten, since a well leaving
				// classification 5 also requires reclustering.
				if (theWellData.getADClassification(plateWindow
						.getCurrentLocus()) == 5) {
					outlierChanged = true;
				}
				theWellData.setADClassification(plateWindow.getCurrentLocus(),
						newADClassification);
				theWellData.setADCallConfidence(plateWindow.getCurrentLocus(),
						101.0F);

				// unselect on the plate map also
				((BasicPlateWindow) plateWindow).getPlateGrid().unselectWell(
						theWellData);

			}
		}

		plateWindow.setGraphLocusToCurrent();

		if ((newADClassification == 5) || (outlierChanged == true)) {
			((ADPlateDM) ((BasicPlateWindow) plateWindow).mPlateDataModel)
					.doClusterAnalysis();
			plateWindow.mScatterGraph.resetControls();
			plateWindow.setZoomOutButtonEnabledStatus();
		}
		((ICurveFamilyAdapter) plateWindow.mScatterGraph
				.getCurveFamilyDataModel()).fireCurveFamilyEvent();

		((BasicPlateWindow) plateWindow).getPlateGrid().dataChanged();
		((BasicPlateWindow) plateWindow).getPlateGrid().repaint();

	}

	ADPlateWindow$15(ADPlateWindow plateWindow) {
		this.plateWindow = plateWindow;
	}
}
