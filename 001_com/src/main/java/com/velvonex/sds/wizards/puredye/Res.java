/*
 * Supplies the English text for the pure dye wizard as a table of key and value pairs that
 * ListResourceBundle looks up by key. Many values are sentence fragments with leading or trailing
 * spaces, newlines or quote marks, written to be joined around runtime values such as well and set
 * counts. Changing a fragment's spacing therefore changes the assembled message.
 */
package com.velvonex.sds.wizards.puredye;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this to build its lookup table, and it gets back the shared static
	 * array itself, so every instance sees the same entries.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
	
	/**
	 * Each inner pair is a key and its value, and keys must be Strings. Lookups match keys
	 * exactly, so renaming a key breaks every lookup that still uses the old one.
	 */
	static final Object[][] contents =		
	{
		{"Next_",		"Next >"},
		{"_Back",		"< Back"},
		{"Extract",		"Extract"},
		{"Pure_Dye_Wizard",		"Pure Dye Wizard"},
		{"Help", "Help"},

		{"Cancel", "Cancel"},
		{"Go_to_next_page", "Go to next page"},
		{"Go_to_previous_page", "Go to previous page"},

		{"_Keep_Dye", "= Keep Dye"},

		{"Introduction_n_n_This", "Introduction\n\n    This screen provides an introduction to the task of extracting pure dyes."},		

		{"_n_This_wizard_leads", "\n    This wizard leads you through the task of extracting pure dyes.  To extract pure dyes, you will:\n"},
		{"1Review_the_pure_dye", "         1. Review the pure dye data for each dye in a row.\n"},
		{"2Omit_any_dye_which", "         2. Omit any dye which does not meet the quality standards.\n"},
		{"3Repeats_steps_1_and", "         3. Repeats steps 1 and 2 for each row in the plate.\n"},
		{"4Extract_the_pure", "         4. Extract the pure dyes from the plate.\n"},

		{"The_plate_you_are", "    The plate you are extracting pure dyes from has "},
		{"wells_with_dyes_run", " wells with dyes run in replicates.\n"},
		{"You_will_be_reviewing", "    You will be reviewing "},
		{"sets_of_data_n", " sets of data.\n"},

		{"Click_Next_to_begin", "    Click Next to begin data review.\n"},
		
		{"No_background", "No background component, can not extract pure dyes"},

		{"Row_0_has_different", "Row 0 has different number of dyes ("},
		{"_than_row", ") than row "},
		{"The_are_no_", "The are no <"},
		{"_wells_enabled_on_row", "> wells enabled on row '"},
		{"Therefore_", "Therefore '"},
		{"_cannot_be_extracted", "' cannot be extracted.\n"},
		{"All_", "All '"},
		{"_wells_will_be", "' wells will be disabled on the plate."},
	};
}
