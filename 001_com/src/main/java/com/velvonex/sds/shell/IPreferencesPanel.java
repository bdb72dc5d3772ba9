package com.velvonex.sds.shell;

/**
 * Interface that framework panels implement.
 *
 * OK/Cancel handlers for individual panels.
 *
 * @see GeneralOptions
 * @see OptionsDlg
 */
public interface IPreferencesPanel
{
    /**
     * Invoked by a SDSOptions dialog when the OK button is selected.
     *
     * @return true if settings should be saved to disk and dialog should close,
     * @return false if this dialog should not be closed.
     * @see OptionsDlg#actionPerformed
     */
    public boolean doOkay();

    /**
     * Invoked by a SDSOptions dialog when the Cancel button is selected.
     *
     * @return true if dialog can be closed, false if it should not.
     * @see OptionsDlg#actionPerformed
     * @see OptionsDlg#windowClosing
     */
    public boolean doCancel();

    /**
     * Invoked by a SDSOptions dialog when the Apply button is selected. This
     * enables clients to apply the settings to any components irrespective of
     * whether the OK button is selected afterwards.
     *
     * @return true if dialog can be closed, false if it should not.
     */
    public boolean doApply();
}
