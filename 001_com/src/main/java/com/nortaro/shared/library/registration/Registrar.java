/*
 * Decides whether the application may run under a license. checkLicense() first rejects a license
 * past its expiration date. It then reads the stored codes through a RegistrationReaderWriter and
 * accepts the first one that validates and is under its concurrent-user count. Otherwise it shows
 * dialogs to collect new codes and writes each accepted list back to the license file. The dialogs
 * call back through the RegCodeDialogListener methods, which set m_license, m_quitApplication and
 * m_doneEnteringCodes and hide the dialog; the prompt loops read those fields after each show()
 * returns.
 */
package com.nortaro.shared.library.registration;

import com.nortaro.shared.library.registration.io.MultipleLicenseIO;
import com.nortaro.shared.library.registration.io.RegistrationReaderWriter;
import com.nortaro.shared.library.registration.ui.AddRegCodeDialog;
import com.nortaro.shared.library.registration.ui.EnterRegCodeDialog;
import com.nortaro.shared.library.registration.ui.RegCodeDialog;
import com.nortaro.shared.library.registration.ui.RegCodeDialogListener;

import java.awt.Frame;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Registrar implements RegCodeDialogListener {

    private static final String LICENSE_EXPIRATION_MESSAGE =
          "This registration code has been expired. " +
          "Please contact your Acme Instruments" +
          " Sales Representative.";

    private static final String LICENSE_MAXIMUM_USER_NUMBER_REACHED_MESSAGE =
          "The maximum concurrent user number of this registration " +
          "code has been reached.";
    private static final String LICENSE_INVALID_MESSAGE =
          "The registration code is invalid.";
    private static final String USER_ENTERED_CODES_EXCEED_COUNT_MESSAGE =
          "Too many applications with your previously entered registration " +
          "code(s) are already running on your network - would you like " +
          "enter another registration code?";
    private static final String USER_ENTERED_CODE_EXCEEDS_COUNT_MESSAGE =
          "Too many applications with your registration code are already running on " +
          "your network - would you like " +
          "enter another registration code?";
    private static final String USER_ENTERED_CODES_ARE_NOT_VALID_MESSAGE =
          "All user-entered registration codes are invalid - would you like " +
          "enter another registration code?";
    private static final String DUPLICATE_CODE_MESSAGE =
          "That registration code has already been entered.";
    private static final String ERROR_READING_FROM_FILE_MESSAGE =
          "An error occured when attempting to read the " +
          "registration codes from disk.";
    private static final String ERROR_WRITING_TO_FILE_MESSAGE =
          "An error occured when attempting to write the " +
          "registration code(s) to disk.";
    private static final String ENTER_ADDITIONAL_CODES =
          "The code you entered is valid - would you like " +
          "to enter some additional codes?";

    /**
     * Codes read from the license file, or the single first code once one is accepted;
     * addAdditionalCodes() grows its own copy and never stores it back here.
     */
    private String[] m_licenses;
    /**
     * Last code typed into a dialog or last code accepted by checkLicense(String); null until
     * either happens.
     */
    private String m_license;
    private String m_userName;
    private String m_companyName;
    private ImageIcon m_imageIcon;
    private String m_licenseFilename;
    /**
     * Six characters read as two-digit year, month and day; null or empty means the license never
     * expires.
     */
    private String m_licenseExpirationDate;
    /**
     * Application number a code must carry to be accepted.
     */
    private short m_licenseAppNumber;
    private RegCodeDialog m_regCodeDialog;
    private RegistrationReaderWriter m_registrationReaderWriter;

    /**
     * Set by Quit or by closing the dialog window; every prompt loop returns false once it sees
     * this.
     */
    private boolean m_quitApplication = false;
    /**
     * Set by Done and reset before each round of entering additional codes.
     */
    private boolean m_doneEnteringCodes = false;

    public Registrar(String licenseFilename, String licenseExpirationDate,
                     short licenseAppNumber, ImageIcon imageIcon) {
        m_licenseFilename = licenseFilename;
        m_licenseExpirationDate = licenseExpirationDate;
        m_licenseAppNumber = licenseAppNumber;
        m_imageIcon = imageIcon;

        m_registrationReaderWriter = new MultipleLicenseIO();
    }

    public String getUserName() {
        return m_userName;
    }

    public String getCompanyName() {
        return m_companyName;
    }

    /**
     * The year is the current century prefix joined to the first two characters, and the month is
     * made zero-based for Calendar. Calendar is lenient by default, so an out-of-range month or
     * day rolls over instead of failing. Non-digits throw NumberFormatException, and a value
     * shorter than six characters throws StringIndexOutOfBoundsException.
     */
    private boolean isLicenseExpired() {
        if (m_licenseExpirationDate == null) return false;
        if (m_licenseExpirationDate.length() <= 0) return false;

        Calendar current = Calendar.getInstance();
        String century = String.valueOf(current.get(Calendar.YEAR) / 100);
        int year = Integer.parseInt(century +
                                    m_licenseExpirationDate.substring(0, 2));
        int month =
                Integer.parseInt(m_licenseExpirationDate.substring(2, 4)) - 1;
        int date = Integer.parseInt(m_licenseExpirationDate.substring(4, 6));
        // expiration is built after current and keeps its time of day, so on the expiration day
        // itself current is not after it. The license counts as expired only from the following
        // day.
        Calendar expiration = Calendar.getInstance();
        expiration.set(year, month, date);

        return current.after(expiration);
    }

    /**
     * Returns true when the application may run. An expired license stops here, before any codes
     * are read. Otherwise the stored codes are tried in file order, and the first valid one under
     * its user count wins, which also starts listening for it. If codes are stored but none is
     * usable, the user is asked whether to enter more; if none are stored, a first code must be
     * entered and more may follow.
     */
    public boolean checkLicense() {

        License validLicense = null;
        if (isLicenseExpired()) {
            displayErrorMessage(Registrar.LICENSE_EXPIRATION_MESSAGE);
            return false;
        }

        // try to read codes already entered.
        try {
            // A read failure is reported but not fatal; the code lists are still taken from the
            // reader-writer afterwards.
            m_registrationReaderWriter.readLicenses(m_licenseFilename);
        } catch (IOException ioe) {
            displayErrorMessage(Registrar.ERROR_READING_FROM_FILE_MESSAGE);
        }
        m_licenses = m_registrationReaderWriter.getLicenseStrings();
        // User and company come from the file here; a first code entered in the dialog replaces
        // them with the typed values before writing.
        m_userName = m_registrationReaderWriter.getUserName();
        m_companyName = m_registrationReaderWriter.getCompanyName();

        // check to see if any of the codes are valid
        boolean foundValidLicense = false;
        for (int i = 0; i < m_licenses.length; i++) {
            String licenseString = m_licenses[i];

            // check to see if this particular code
            // is valid and if so, check license count
            validLicense = checkLicense(licenseString);
            if (validLicense != null) {
                foundValidLicense = true;
                boolean exceedsCount = exceedsLicenseCount(validLicense);
                if (!exceedsCount) {
                    return true;
                }
            }

        }

        // we get to this point if all user-entered codes
        // excceed the count or if there are no valid codes at all.
        // If there are any codes (but all bad), then
        // gather new codes until there is at least
        // one good code and a good count.
        if (m_licenses.length > 0) {
            // This only chooses which question is shown: all codes at their user limit, or no
            // valid code. A Yes answer leads to addAdditionalCodes() in both cases.
            if (foundValidLicense) {
                if (displayQuestion(
                        Registrar.USER_ENTERED_CODES_EXCEED_COUNT_MESSAGE)) {
                    return addAdditionalCodes();
                } else {
                    return false;
                }
            } else {
                if (displayQuestion(
                        Registrar.USER_ENTERED_CODES_ARE_NOT_VALID_MESSAGE)) {
                    return addAdditionalCodes();
                } else {
                    return false;
                }
            }

            // If there are no user-entered codes at all, get the first one
            // and then let the user optionally enter more.
        } else {
            boolean valid = enterFirstCode();
            if (valid) {
                boolean addMoreCodes =
                        displayQuestion(Registrar.ENTER_ADDITIONAL_CODES);
                if (addMoreCodes) {
                    return addAdditionalCodes();
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

    }

    /**
     * Reopens the entry dialog until a code validates or the user quits. An empty entry (null
     * m_license) or a failing code shows the invalid message. A valid code is saved as the only
     * stored code, with the typed user and company, before its count is checked. m_imageIcon must
     * not be null here.
     */
    private boolean enterFirstCode() {

        Frame aFrame = new Frame();
        aFrame.setIconImage(m_imageIcon.getImage());
        m_regCodeDialog = new EnterRegCodeDialog(aFrame);
        m_regCodeDialog.addListener(this);

        boolean licenseValid = false;
        License validLicense = null;
        while (!licenseValid) {
            m_regCodeDialog.show();
            if (m_quitApplication) {
                return false;
            }
            if (m_license != null) {
                validLicense = checkLicense(m_license);
                if (validLicense != null) {
                    m_licenses = new String[1];
                    m_licenses[0] = m_license;
                    try {
                        m_registrationReaderWriter
                                .writeLicenses(m_licenses, m_userName,
                                               m_companyName,
                                               m_licenseFilename);
                    } catch (IOException ioe) {
                        displayErrorMessage(
                                Registrar.ERROR_WRITING_TO_FILE_MESSAGE);
                    }
                    licenseValid = true;
                } else {
                    displayErrorMessage(Registrar.LICENSE_INVALID_MESSAGE);
                }
            } else {
                displayErrorMessage(Registrar.LICENSE_INVALID_MESSAGE);
            }
        }

        if (validLicense == null) {
            return false;
        }

        // The user count is checked only now. If it is exceeded, the user may go on to add codes,
        // and the list starts from the single code just saved.
        boolean exceedsCount = exceedsLicenseCount(validLicense);
        if (exceedsCount) {
            if (displayQuestion(
                    Registrar.USER_ENTERED_CODE_EXCEEDS_COUNT_MESSAGE)) {
                return addAdditionalCodes();
            } else {
                return false;
            }
        }

        return !exceedsCount;

    }

    /**
     * Lets the user append codes until Done, then accepts the first code in the list, old or new,
     * that validates and is under its count. If none qualifies, a Yes answer starts another round
     * with the same growing list. No, or quitting, returns false.
     */
    private boolean addAdditionalCodes() {

        String[] newLicenseStrings = m_licenses;

        Frame aFrame = new Frame();
        aFrame.setIconImage(m_imageIcon.getImage());
        m_regCodeDialog = new AddRegCodeDialog(aFrame);
        m_regCodeDialog.addListener(this);

        while (true) {
            // let user add codes until done
            m_doneEnteringCodes = false;
            while (!m_doneEnteringCodes) {
                m_regCodeDialog.show();
                if (m_quitApplication) {
                    return false;
                }
                // Done hides the dialog while m_license still holds the previous entry, so this
                // guard keeps that entry from being processed a second time.
                if (!m_doneEnteringCodes) {
                    if (m_license != null) {

                        // check for duplicates
                        boolean duplicate = false;
                        // Uses an exact, case-sensitive match against every code already in the
                        // list, including codes read from the file.
                        for (int j = 0; j < newLicenseStrings.length; j++) {
                            if (newLicenseStrings[j].equals(m_license)) {
                                duplicate = true;
                            }
                        }

                        if (duplicate) {
                            displayErrorMessage(
                                    Registrar.DUPLICATE_CODE_MESSAGE);
                        } else {
                            // see if this code is valid
                            License validLicense = checkLicense(m_license);
                            if (validLicense != null) {
                                // Grows the list by one copy: two stored codes become a
                                // three-element array with the new code last, and the whole list
                                // is rewritten to disk.
                                String[] oldLicenseStrings = newLicenseStrings;
                                newLicenseStrings =
                                        new String[oldLicenseStrings.length + 1];
                                System.arraycopy(oldLicenseStrings, 0,
                                                 newLicenseStrings, 0,
                                                 oldLicenseStrings.length);
                                newLicenseStrings[oldLicenseStrings.length]
                                        = m_license;
                                try {
                                    // write the valid code to disk
                                    m_registrationReaderWriter
                                            .writeLicenses(newLicenseStrings,
                                                           m_userName,
                                                           m_companyName,
                                                           m_licenseFilename);
                                } catch (IOException ioe) {
                                    displayErrorMessage(
                                            Registrar.ERROR_WRITING_TO_FILE_MESSAGE);
                                }
                                // Fields are cleared only after a code is accepted; a duplicate or
                                // invalid entry stays in the dialog.
                                m_regCodeDialog.clearFields();
                            } else {
                                displayErrorMessage(
                                        Registrar.LICENSE_INVALID_MESSAGE);
                            }
                        }
                    } else {

                        displayErrorMessage(Registrar.LICENSE_INVALID_MESSAGE);

                    }
                }
            }

            // for each registration string (new or old)
            // see if it's valid. If it is, then check count.
            for (int i = 0; i < newLicenseStrings.length; i++) {
                String licenseString = newLicenseStrings[i];

                License validLicense = checkLicense(licenseString);
                if (validLicense != null) {
                    boolean exceedsCount = exceedsLicenseCount(validLicense);
                    if (!exceedsCount) {
                        return true;
                    }
                }
            }

            // we get to this point if all user-entered codes
            // excceed the count or if there are no valid codes at all.
            if (!displayQuestion(
                    Registrar.USER_ENTERED_CODES_EXCEED_COUNT_MESSAGE)) {
                return false;
            }

        }

    }

    /**
     * Returns true and shows the limit message when the license reports its count exceeded for
     * m_license. Otherwise it calls startListening with that code and returns false, so only a
     * passing check starts listening. m_license must have just been set by checkLicense(String)
     * for this same license.
     */
    private boolean exceedsLicenseCount(License validLicense) {
        short numUsers = validLicense.getNumUsers();
        if (validLicense
                .isExceedsLegalLicenseCount(numUsers, m_license)) {
            displayErrorMessage(
                    Registrar.LICENSE_MAXIMUM_USER_NUMBER_REACHED_MESSAGE);
            return true;
        }

        validLicense.startListening(m_license);
        return false;
    }

    /**
     * A code is accepted only if the format check, the digit check and the application number all
     * pass, evaluated in that order and stopping at the first failure. Only an accepted code
     * overwrites m_license; a rejected one leaves it unchanged.
     */
    private License checkLicense(String license) {

        License aLicense = new License(license);
        if (aLicense.getCodeValidity() &&
            aLicense.areLicenseDigitsValid() &&
            aLicense.getAppNumber() == m_licenseAppNumber) {
            m_license = license;
            return aLicense;
        } else {
            return null;
        }

    }

    private void displayInformationMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "", JOptionPane.INFORMATION_MESSAGE);
    }

    private void displayErrorMessage(String message) {
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Any answer other than Yes, including closing the dialog, counts as No.
     */
    private boolean displayQuestion(String message) {

        int answer = JOptionPane.showOptionDialog(null, message, "Question",
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE,
                                                  null, null, null);
        if (answer == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Quit and closing the window both set the quit flag and hide the dialog, which ends whichever
     * prompt loop is waiting.
     */
    public void quitButtonPressed() {
        m_quitApplication = true;
        m_regCodeDialog.hide();
    }

    // called by EnterRegCodeDialog only
    public void okButtonPressed() {
        // The cast needs the current dialog to be the entry dialog; while the add dialog is
        // current it would throw ClassCastException.
        EnterRegCodeDialog enterDialog = (EnterRegCodeDialog) m_regCodeDialog;
        m_license = enterDialog.getLicense();
        m_userName = enterDialog.getUserName();
        m_companyName = enterDialog.getCompanyName();
        enterDialog.hide();
    }

    public void addButtonPressed() {
        // Only the code is taken here; user and company keep their values from the file or from
        // the first entry.
        m_license = m_regCodeDialog.getLicense();
        m_regCodeDialog.hide();
    }

    public void doneButtonPressed() {
        m_doneEnteringCodes = true;
        m_regCodeDialog.hide();
    }

    public void windowClosed() {
        m_quitApplication = true;
        m_regCodeDialog.hide();
    }

}
