/*
 * Test launcher that starts the SDS shell without a database. On the "anly_extdye" action command
 * it opens the pure dye wizard for the current document's plate, but only when that plate model is
 * a pure dye model.
 */
package com.velvonex.sds.wizards.puredye;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PureDyePlateDM;
import com.velvonex.sds.shell.SDSMain;

import java.awt.event.ActionEvent;

public class cvtest extends SDSMain
{
	public static void main(String[] args)
	{
		setRunningAgainstDatabase(false);
		new cvtest();
	}

	void cvtest()
	{
		this.getControls().addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("anly_extdye"))
		{
			// The model is cast to PureDyePlateDM below and handed to the wizard together with its
			// own background.
			PlateDataModel pdm = getWorkspace().getPlateDataModelOfCurrentDocument();
			if(pdm != null && pdm instanceof PureDyePlateDM)
			{
				PureDyeWizardDlgSds dlg = new PureDyeWizardDlgSds(this, (PureDyePlateDM)pdm, pdm.getBackground());
				dlg.setVisible(true);
				if(dlg.wereDyesExtracted() == true)
				{
					dlg.getPureDyeDM();
				}
			}
		}
	}
}
