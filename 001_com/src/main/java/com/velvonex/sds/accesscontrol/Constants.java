/*
 * Shared constants for the access control code, mostly resource paths for icons, built by
 * concatenating a base path with a directory and a file name. Because every piece is a
 * compile-time constant, each full path is one too. For example, kWindowsErrorDialogIcon becomes
 * "/com/sun/java/swing/plaf/windows/icons/Error.gif". Changing a base path moves every path
 * derived from it, but classes that use these values pick up the change only when they are
 * recompiled.
 */
package com.velvonex.sds.accesscontrol;

/**
 * Constants that may be needed across the Access Control System.
 *
 */
public final class Constants
{

    public static final String kMinimumJavaVersion = "1.2.2";

    public static final String kBaseResourcesPath = "/Resources";
    public static final String kMiscImagesPath = kBaseResourcesPath + "/Misc/";
    public static final String kBaseSwingIconsPath = "/com/sun/java/swing/plaf";
    public static final String kWindowsIconsPath = kBaseSwingIconsPath + "/windows/icons/";
    public static final String kMetalIconsPath = kBaseSwingIconsPath + "/metal/icons/";
    public static final String kMotifIconsPath = kBaseSwingIconsPath + "/motif/icons/";

    /**
     * This resolves to "/Resources/Misc/ReporterDyeWindowIcon.gif".
     */
    public static final String kWindowIconImage = kMiscImagesPath + "ReporterDyeWindowIcon.gif";

    public static final String kErrorDialogIconImageName = "Error.gif";
    public static final String kWarningDialogIconImageName = "Warn.gif";
    public static final String kInformationDialogIconImageName = "Inform.gif";
    public static final String kQuestionDialogIconImageName = "Question.gif";

    /**
     * The Windows, Metal and Motif groups use the same four file names and differ only in their
     * icon directory, so a renamed image file has to be renamed in all three groups through the
     * one name constant.
     */
    public static final String kWindowsErrorDialogIcon = kWindowsIconsPath + kErrorDialogIconImageName;
    public static final String kWindowsWarningDialogIcon = kWindowsIconsPath + kWarningDialogIconImageName;
    public static final String kWindowsInformationDialogIcon = kWindowsIconsPath + kInformationDialogIconImageName;
    public static final String kWindowsQuestionDialogIcon = kWindowsIconsPath + kQuestionDialogIconImageName;

    public static final String kMetalErrorDialogIcon = kMetalIconsPath + kErrorDialogIconImageName;
    public static final String kMetalWarningDialogIcon = kMetalIconsPath + kWarningDialogIconImageName;
    /**
     * The Metal information icon is named kMetalSInformationDialogIcon and is referenced by that
     * exact name.
     */
    public static final String kMetalSInformationDialogIcon = kMetalIconsPath + kInformationDialogIconImageName;
    public static final String kMetalQuestionDialogIcon = kMetalIconsPath + kQuestionDialogIconImageName;

    public static final String kMotifErrorDialogIcon = kMotifIconsPath + kErrorDialogIconImageName;
    public static final String kMotifWarningDialogIcon = kMotifIconsPath + kWarningDialogIconImageName;
    public static final String kMotifInformationDialogIcon = kMotifIconsPath + kInformationDialogIconImageName;
    public static final String kMotifQuestionDialogIcon = kMotifIconsPath + kQuestionDialogIconImageName;

    // used for debugging purposes
    public static final boolean kDebug = false;
    // default is true. this variable is used to conditionalize code that needs to be different for release builds (e.g.,
    // directions for the user)
    public static final boolean kRelease = true;

    //user levels of access for applications
    public static final String kServiceEngineerUserLevel = "Service Engineer";
    /**
     * These are plain display strings compared as text; LoginDialogParams uses kOperatorUserLevel
     * as its default required access level.
     */
    public static final String kAdministratorUserLevel = "Administrator";
    public static final String kScientistUserLevel = "Scientist";
    public static final String kOperatorUserLevel = "Operator";
}
