/*
 * Static helpers that show modal JOptionPane message and confirm dialogs for errors, information
 * and warnings. Each variant builds the message text and appends the error number in square
 * brackets unless the caller passes the kNoErrorToReport sentinel. The exception variants fold the
 * exception text into the message before delegating to DoOptionPaneErrorMessage. A class-wide flag
 * behind synchronized methods lets callers create only one error dialog at a time: request the
 * key, show the dialog, then release the key.
 */
package com.velvonex.sds.util;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ErrorDialogs
{
    public static final String  kTtlApplicationError        = "Application Error";

    /**
     * Shared by all callers and true while some caller holds the creation key; only the two
     * synchronized methods below read or change it.
     */
    private static boolean      sErrorDialogExists          = false;

    /**
     * Sentinel error number meaning the message is shown without a number; any other value,
     * including 0, is appended as " [n]".
     */
    public static final int kNoErrorToReport = -777;

    /**
     * Test-and-set under the class lock. The first caller gets true and every later caller gets
     * false until releaseErrorDialogCreationKey runs, so a holder that never releases blocks all
     * further error dialogs.
     */
    public static synchronized boolean requestErrorDialogCreationKey ()
    {
        if (sErrorDialogExists)
        {
            return (false);
        }

        sErrorDialogExists = true;
        return (true);
    }

    /**
     * Clears the flag unconditionally; it does not check that the caller held the key.
     */
    public static synchronized void releaseErrorDialogCreationKey ()
    {
        sErrorDialogExists = false;
    }

    /**
     * Shows only inMessage1 under the title "Exception"; inMessage2 and inException do not appear
     * in the dialog.
     */
    public static void DoException (JFrame inParent, String inMessage1
    ,                                String inMessage2, Exception inException)
    {
      ErrorDialogs.DoOptionPaneErrorMessage (inParent, "Exception"
        ,                                   inMessage1
        ,                                   kNoErrorToReport);
    }

  public static void DoException (String inMessage1, String inMessage2,
                                  Exception inException)
  {

  }


    public static void DoExceptionDialog (JFrame inParent, String inMessage1
    , Exception inException)
    {
        // Produces the message, ": " and the exception's toString(); inException must not be null,
        // since toString() is called on it directly.
        ErrorDialogs.DoOptionPaneErrorMessage (inParent, kTtlApplicationError
        ,                              inMessage1 + ": " +
                                       inException.toString(), kNoErrorToReport);
    }

    public static void DoExceptionDialog (JDialog inParent, String inMessage1
    ,                                     int inShouldPropagate
    , Exception inException)
    {
    	// Puts the exception on a second line after "Exception thrown: "; inShouldPropagate does
    	// not affect the output.
    	ErrorDialogs.DoOptionPaneErrorMessage (inParent, kTtlApplicationError
         ,                             inMessage1 +
                                       "\nException thrown: " +
                                       inException.toString()
                                       , kNoErrorToReport);
    }

       public static void DoExceptionDialog (JFrame inParent, String inMessage1
        , Exception inException, boolean inPrintException)
        {
        // When true, the message gets " \n" plus the exception, which concatenation converts with
        // toString(), or to "null" if it is null. When false, only inMessage1 is shown.
        if (inPrintException)
        {
            ErrorDialogs.DoOptionPaneErrorMessage (inParent,
                                                   kTtlApplicationError
        ,                                          inMessage1 + " " + "\n" +
                                                   inException
         , kNoErrorToReport);
        }
        else
        {
            ErrorDialogs.DoOptionPaneErrorMessage (inParent,
                                                   kTtlApplicationError
        ,                                          inMessage1
        , kNoErrorToReport);
        }
    }

    public static void DoException (String inMessage1, Exception inException)
    {

    }


    public  static void DoException (Exception inException)
    {

    }

    public static int DoError (String inMessage1, String inMessage2, int inError
    ,                          boolean inWantAResponse)
    {
        int theResult = 0;
        return( theResult );
    }

    public static void DoError (String title, String message)
    {
      int theResult = 0;
    }

    // Does nothing.
    public static void DoError(int theErrorNumber)
    {
    }


    public static void DoOptionPaneErrorMessage(JFrame inParent
        ,   String inTitle,   String inMessage, int inErrorNumber)
    {
        String theTempMessageString;

        // Example: "Disk full" with number 12 becomes "Disk full [12]"; with kNoErrorToReport it
        // stays "Disk full".
        if (inErrorNumber != kNoErrorToReport)
        {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        // Blocks the calling thread until the user dismisses the dialog, because showMessageDialog
        // is modal.
        JOptionPane.showMessageDialog(inParent,
            theTempMessageString, inTitle, JOptionPane.ERROR_MESSAGE);
    }

        /**
         * Same formatting as the JFrame overload; only the parent type differs.
         */
        public static void DoOptionPaneErrorMessage(JDialog inParent
        ,   String inTitle,   String inMessage, int inErrorNumber)
    {
	String theTempMessageString;

	 if (inErrorNumber != kNoErrorToReport)
     {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        JOptionPane.showMessageDialog(inParent,
            theTempMessageString, inTitle
        ,                         JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Same bracketed-number formatting as the error variants, shown with the information message
     * type.
     */
    public static void DoOptionPaneInfoMessage (JFrame inParent
        ,   String inTitle,   String inMessage, int inErrorNumber)
    {
        String theTempMessageString;

        if (inErrorNumber != kNoErrorToReport)
        {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        JOptionPane.showMessageDialog(inParent, theTempMessageString, inTitle
        ,                             JOptionPane.INFORMATION_MESSAGE);
    }

    public static void DoOptionPaneInfoMessage (JDialog inParent
        ,   String inTitle,   String inMessage, int inErrorNumber)
    {
	 String theTempMessageString;

        if (inErrorNumber != kNoErrorToReport)
        {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        JOptionPane.showMessageDialog (inParent, theTempMessageString, inTitle
        ,                              JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Same formatting again, shown with the warning message type.
     */
    public static void DoOptionPaneWarningMessage (JFrame inParent
       ,    String inTitle,      String inMessage, int inErrorNumber)
    {
         String theTempMessageString;

        if (inErrorNumber != kNoErrorToReport)
        {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        JOptionPane.showMessageDialog(inParent, theTempMessageString, inTitle
        ,                             JOptionPane.WARNING_MESSAGE);
    }


    public static void DoOptionPaneWarningMessage (JDialog inParent
        ,   String inTitle,   String inMessage, int inErrorNumber)
    {
         String theTempMessageString;

        if (inErrorNumber != kNoErrorToReport)
        {
            theTempMessageString    = inMessage + " [" + inErrorNumber + "]";
        }
        else
        {
            theTempMessageString    = inMessage;
        }

        JOptionPane.showMessageDialog(inParent, theTempMessageString, inTitle
        ,                             JOptionPane.WARNING_MESSAGE);
     }

    /**
     * Presents a confirm dialog box with YES/NO responses.
     *
     * @param inMessage - Message to be displayed in the dialog box.
     * @return - The option chosen by the user, as returned by
     *           JOptionPane.showConfirmDialog.
     */

   public static int DoOptionPaneYesNoDialog (JFrame inParent,
       String inTitle, String inMessage
                                       , int inErrorNumber)
    {
      String theTempMessageString;

      if (inErrorNumber != kNoErrorToReport)
      {
         theTempMessageString    = inMessage
             + " [" + inErrorNumber + "]";
      }
      else
      {
         theTempMessageString    = inMessage;
      }

      // Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION if the user closes the
      // dialog without choosing. Callers should therefore test for YES_OPTION rather than compare
      // against NO_OPTION.
      return (JOptionPane.showConfirmDialog (inParent, theTempMessageString, inTitle
      ,                                      JOptionPane.YES_NO_OPTION));
    }
}
