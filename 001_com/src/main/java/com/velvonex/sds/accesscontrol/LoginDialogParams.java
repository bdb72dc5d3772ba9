package com.velvonex.sds.accesscontrol;

/**
 * Used to specify required parameters prior to displaying the login dialog.
 *
 *
 */
public class LoginDialogParams
{
    /**
     * Defaults: empty user name and title, Operator access level, failure option 0, and no cancel,
     * setup or offline choice.
     */
    private String mDefaultUserName = "";
    private String mAccessLevel = Constants.kOperatorUserLevel;
    private String mTitle = "";
    private int mFailureOption = 0;
    private boolean hasCancelButton = false;
    private boolean showSetupButton = false;
    private boolean giveOfflineOption = false;

    public LoginDialogParams()
    {
    }

    /**
     * Specifies the default (pre-filled) text that appears in the user name field.
     *
     * @param name
     */
    public void setDefaultUserName(String name)
    {
        // Stored unchecked, so null is kept as given and the default "" is lost.
        mDefaultUserName = name;
    }

    public String getDefaultUserName()
    {
        return mDefaultUserName;
    }

    /**
     * Specifies the required access level that the user must have in order to successfully log in.
     *
     * @param level
     */
    public void setRequiredAccessLevel(String level)
    {
        // Stored unchecked. The value is meant to match one of the user level strings in
        // Constants.
        mAccessLevel = level;
    }

    public String getRequiredAccessLevel()
    {
        return mAccessLevel;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Specifies whether the login dialog has a cancel button. The default state is false.
     *
     * @param hasCancel
     */
    public void setHasCancelButton(boolean hasCancel)
    {
        hasCancelButton = hasCancel;
    }

    public boolean getHasCancelButton()
    {
        return hasCancelButton;
    }

    public void setShowSetupButton(boolean showSetup)
    {
        showSetupButton = showSetup;
    }

    public boolean getShowSetupButton()
    {
        return showSetupButton;
    }

    public void setFailureOption(int option)
    {
        // Any int is accepted. No range is enforced here.
        mFailureOption = option;
    }

    public int getFailureOption()
    {
        return mFailureOption;
    }

    /**
     * Indicates whether to allow user to run app offline if login fails
     * @param option
     */
    public void setHasOfflineOption(boolean option)
    {
        giveOfflineOption = option;
    }

    public boolean getHasOfflineOption()
    {
        return giveOfflineOption;
    }

    public static void prnt(String toPrint)
    {
        // Writes to standard output.
        System.out.println(toPrint);
    }

    public static void main(String[] args)
    {
        // nothing here for now

    }
}
