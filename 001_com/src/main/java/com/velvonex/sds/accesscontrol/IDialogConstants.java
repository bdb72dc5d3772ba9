package com.velvonex.sds.accesscontrol;

/**
 * These constants represent several standard dimensions that may be common to all windows/dialogs/etc. and are thus
 * stored here. All units are pixel-centric.
 *
 */
public interface IDialogConstants
{
    /**
     * The standard height of OK/Cancel buttons referenced from the bottom of the window/dialog
     */
    int kStandardButtonHeightInWindowFromBottom = 35;
    
    /**
     * Standard location of a top-level divider whose top border is this number of pixels from the bottom of
     * the parent window
     */
    int kStandardDividerHeightInWindowFromBottom = 45;

    /**
     * The standard height (2 pixels) of dividers
     */
	 int kStandardDividerHeight = 2;

    /**
     * The standard distance of the OK button's starting x location from the bottom-right corner of the
     * containing window.
     */
    int kStandardOKButtonXLocationInWindowFromRight = 90;
    /**
     * The standard distance of the Cancel button's starting x location from the bottom-right corner of the
     * containing window.
     */
    int kStandardCancelButtonXLocationInWindowFromRight = 180;

}
