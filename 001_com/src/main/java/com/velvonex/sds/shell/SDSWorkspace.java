/*
 * Hosts every open plate document as an internal frame on a desktop pane and routes menu commands
 * for them. actionPerformed maps each command string to a file, window, tool, database or help
 * operation, and forwards any other command to the active document in currentDoc. The internal
 * frame listener methods keep currentDoc in step with frame activation, deactivation and closing.
 * Opening, saving and closing share helpers that lock and unlock document files, update the window
 * list menu and keep a four-entry recent file list. The constructor loads the global detector,
 * marker and user dye files into lists shared by all documents. The dye, detector and locus
 * completion commands write those files back and broadcast a property change to every attached
 * plate data model.
 */
package com.velvonex.sds.shell;

import com.velvonex.sds.dbio.DBOpener;
import com.velvonex.sds.dbio.Logoff;
import com.velvonex.sds.dbio.SaveDocToDatabase;
import com.velvonex.sds.dbio.SaveResultsToDatabase;
import com.velvonex.sds.dbio.SaveTemplateToDatabase;
import com.velvonex.sds.dbio.TemplateBrowserDialog;
import com.velvonex.sds.displayoptions.DisplayOptions;
import com.velvonex.sds.io.PlateSetupParser;
import com.velvonex.sds.io.PlateSetupParserException;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.jni.NativeUtil;
import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.model.BasicDetectorListDM;
import com.velvonex.sds.model.BasicMarkerListDM;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.DetectorListDelegate;
import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.model.IDelegator;
import com.velvonex.sds.model.IInstrumentOwner;
import com.velvonex.sds.model.IdentifierList;
import com.velvonex.sds.model.InstrumentStateManager;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.MulticompPlateWindow;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PureDyePlateWindow;
import com.velvonex.sds.model.RQMultiPlateDataModel;
import com.velvonex.sds.model.WellBinDataModel;
import com.velvonex.sds.model.WellMulticompDM;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.util.FindDialog;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSSplitPane;

import coreUI.Detectors.ADLocusSetupDialog;
import coreUI.Detectors.Detector;
import coreUI.Detectors.DetectorSetupDialog;
import coreUI.Detectors.Marker;
import coreUI.DyeManager.DyeManagerDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class SDSWorkspace extends JDesktopPane implements InternalFrameListener, ActionListener, ItemListener {
    /**
     * Recent file entry in the File menu. It keeps the File it stands for, shows a shortened path
     * as its text, and sends the file_history command, which actionPerformed turns into an open of
     * that file.
     */
    class FileHistoryMenuItem extends JMenuItem {
        /**
         * File opened when this entry is chosen; copy replaces it, along with the text, when the
         * history list shifts.
         */
        private File file;

        public File getFile() {
            return file;
        }

        /**
         * Builds the menu text from the decoded file name by splitting the absolute path on
         * backslashes. A long path keeps the root, the first and last directories and the file
         * name. The first and last directories are each shown as .. when longer than 20
         * characters, and every directory between them collapses to .. as well.
         */
        public String toString() {
            StringBuffer strBuff = new StringBuffer("");
            File decodedFile = new File(file.getParent(), SDSFileChooser.decodeFileName(file.getName()));
            StringTokenizer strTkn = new StringTokenizer(decodedFile.getAbsolutePath(), "\\");
            int count = strTkn.countTokens();

            // Shortening applies only to paths with more than two parts and more than 50
            // characters. For example C:\Documents\Users\Projects\ExperimentRuns\plate_setup.sds
            // has six tokens and 58 characters, and it becomes
            // C:\Documents\..\..\ExperimentRuns\plate_setup.sds.
            if (count > 2 && file.getAbsolutePath().length() > 50) {
                // >= Root + Last dir + File + The .. stuff
                strBuff.append(strTkn.nextElement()); // The root dir
                strBuff.append("\\");

                // index counts the tokens consumed so far, with the root as token 1, so it can be
                // compared directly with the 1-based count.
                int index = 1;
                while (strTkn.hasMoreElements()) {
                    String pathPart = (String) strTkn.nextElement();
                    // Position 2 is the first directory below the root and count - 1 is the
                    // directory holding the file; with only three tokens both tests hit the same
                    // directory.
                    if (++index == 2 || index == (count - 1)) {
                        // The first sub dir or the last dir of the path
                        // If length > 20, replace it with ".."
                        if (pathPart.length() > 20) { // This is the first or 
                            // the last but 1
                            strBuff.append("..");
                        } else {
                            strBuff.append(pathPart);
                        }
                        strBuff.append("\\");
                    } else if (index == count) // File name
                    {
                        // The last token is the file name and gets no trailing separator.
                        strBuff.append(pathPart);
                    } else // Some middle dir
                    {
                        strBuff.append("..");
                        strBuff.append("\\");
                    }
                }
            } else {
                strBuff.append(file.getAbsolutePath());
            }
            return strBuff.toString();
        }

        // Copies menuItem's text and file into this item
        public void copy(FileHistoryMenuItem menuItem) {
            // Only the visible text and the file move. The receiving item keeps its own listeners
            // and its place in the menu, which is why the history list shifts by copying rather
            // than by swapping items.
            setText(menuItem.getText());
            file = menuItem.getFile();
        }

        /**
         * The action command must be set so that actionPerformed recognises a history click. The
         * text is computed after file is assigned because toString reads it.
         */
        public FileHistoryMenuItem(File f) {
            setActionCommand("file_history");
            file = f;
            setText(toString());
        }
    }

    /**
     * All returned colors must be additive and distinct
     */
    public static Color getIndexedColor(int index) {
        // Black is returned only when index % 8 falls outside 0..7. In Java that happens for a
        // negative index, because the remainder keeps the sign.
        Color returnColor = Color.black;
        // Colors repeat every eight indices: index 0 and index 8 both give cColorRed, and index 10
        // gives cColorYellow.
        switch ((index) % 8) {
            case 0:
                returnColor = cColorRed;
                break;
            case 1:
                returnColor = cColorGreen;
                break;
            case 2:
                returnColor = cColorYellow;
                break;
            case 3:
                returnColor = cColorCyanish;
                break;
            case 4:
                returnColor = cColorMagenta;
                break;
            case 5:
                returnColor = cColorLiteBlueish;
                break;
            case 6:
                returnColor = cColorGreenish;
                break;
            case 7:
                returnColor = cColorDarkBlueish;
                break;
            default:
                break;
        }
        return returnColor;
    }
    
    /**
     * Return the instrument state manager for this workspace.
     */
    public InstrumentStateManager getInstrumentStateManager() { 
        return mInstrumentStateManager; 
    }
    /**
     * set the instrument state manager for this workspace.
     */
    public void setInstrumentStageManager(InstrumentStateManager val) { 
        // Replaces the manager that doCloseSilent and doSaveAs consult to find which document owns
        // the instrument.
        mInstrumentStateManager = val; 
    }
    
    /**
     * Workspace-wide detector list, loaded from the global detector file in the constructor,
     * handed to the detector and dye dialogs and saved by writeDetectorFile.
     */
    public BasicDetectorListDM getDetectorList() { return mDetectorList; }
    /**
     * Marker list built against the workspace detector list; writeMarkerFile saves it when the
     * locus dialog finishes.
     */
    public BasicMarkerListDM getMarkerList() { return mMarkerList; }
    /**
     * Return the known dye list.
     */
    public static IdentifierList getKnownDyeList() { return mKnownDyes; }
    
    // Persistent AD settings
    public static Object getPersistentADSettings() { return mPersistentADSettings; }
    /**
     * Held in a static field, so the value is shared by every workspace instance and lasts for the
     * life of the process; nothing here writes it to disk.
     */
    public static void setPersistentADSettings(Object thePersistentADSettings) {
        mPersistentADSettings = thePersistentADSettings;
    }
    
    // Persistent plus/minus settings
    public static Object getPersistentPlusMinusSettings() { return mPersistentPlusMinusSettings; }
    /**
     * Has the same static lifetime as the AD settings. The parameter name is reused from that
     * setter, but the value goes to the plus/minus field.
     */
    public static void setPersistentPlusMinusSettings(Object thePersistentADSettings) {
        mPersistentPlusMinusSettings = thePersistentADSettings;
    }

    // Constructor
    public SDSWorkspace(JFrame fr) {
        // Merge in the default known dyes
        mKnownDyes.mergeIdentifiers(DyeManagerDialog.DEFAULT_DYES);
        // The parent frame owns the new-document, find and document-info dialogs created below.
        parentFr = fr;

        // Templates live in a Templates folder under the application path. The folder is created
        // up front so that the new-document dialog receives a directory that exists.
        templateDir = new File(SDSMain.findApplicationPath(), TEMPLATE_DIR);
        if (!templateDir.exists()) {
            templateDir.mkdirs();
        }
        newDlg = new SDSNewDlg(parentFr, templateDir);
        cons = SDSConstants.getInstance();
        fileChooser = new SDSFileChooser();
        findDlg = new FindDialog(parentFr);
        // Every instance starts the chooser at the shared static path, which setDefaultDirectory
        // can change.
        fileChooser.setCurrentDirectory(new File(mFileChooserPath));
        // Installs the workspace's own desktop manager, which handles moving, resizing and
        // iconifying frames on this pane.
        mngr = new SDSDesktopManager();
        setDesktopManager(mngr);

        docInfoDlg = new DocInfo(parentFr);

        //Get default detectors, if any.
        File detFile = getDetectorFile();
        // The newer detector file is used when it exists; otherwise the older file is read. A
        // failed load yields an empty list from loadDetectorFile, so construction continues.
        File oldDetFile = getOldDetectorFile();
        mDetectorList = loadDetectorFile(((detFile.exists()) ? detFile : oldDetFile), mKnownDyes);
        // Markers must be loaded after detectors because the marker list is built against the
        // detector list.
        mMarkerList = loadMarkerFile(getMarkerFile(), mDetectorList);
        // Get User Dyes After the Default Dyes are loaded
        getAndMergeUserDyes();
        // Starts with a fresh instrument state manager, which setInstrumentStageManager can swap
        // later.
        mInstrumentStateManager = new InstrumentStateManager();
  }

    /**
     * Static view of the shared dye list, merged into newly opened or newly created models.
     */
    public static Enumeration getKnownDyes() {
        return mKnownDyes.getEnumeration();
    }

    /**
     * Makes jif the current document and brings it forward, carrying the maximized state over from
     * the previous current document. jif must implement IDelegator because it is stored in
     * currentDoc. Selecting the frame that is already current changes nothing.
     */
    public void select(JInternalFrame jif) {
        // to preserve maximize state
        JInternalFrame oldJif = null;
        if (currentDoc != null && currentDoc instanceof JInternalFrame) {
            oldJif = (JInternalFrame) currentDoc;
        }
        boolean selectingDifferentWindow = (oldJif != jif);

        boolean maximize = false;
        // Maximized state is carried over only when switching frames. If the old frame was
        // maximized, it is restored to normal size and jif is maximized in its place.
        if (oldJif != null && selectingDifferentWindow) {
            maximize = oldJif.isMaximum();
        }

        // A vetoed property change silently skips the remaining steps and leaves the frames as far
        // as they got.
        try {
            if (maximize) {
                oldJif.setMaximum(false);
            }
            // currentDoc is set before setSelected, so an activation event fired by the selection
            // finds jif already current and skips its own handling.
            if (selectingDifferentWindow) {
                currentDoc = (IDelegator) jif;
                jif.moveToFront();
                jif.setSelected(true);
            }
            if (maximize) {
                jif.setMaximum(true);
            }

            // An iconified frame is restored only when it becomes the newly selected frame.
            if (jif.isIcon() && selectingDifferentWindow) {
                jif.setIcon(false);
            }
        } catch (PropertyVetoException e) {
        }
    }

    // InternalFrameListener interface
    public void internalFrameActivated(InternalFrameEvent e) {
        JInternalFrame jif = (JInternalFrame) e.getSource();

        // to preserve maximize state
        JInternalFrame oldJif = null;
        if (currentDoc != null && currentDoc instanceof JInternalFrame) {
            oldJif = (JInternalFrame) currentDoc;
        }
        // Activation of the frame that is already current is ignored, so this path calls
        // docActivated once per switch.
        boolean selectingDifferentWindow = (jif != oldJif);

        // Only select if the selected window is different from the previous one
        if (selectingDifferentWindow) {
            // select updates currentDoc, so the docActivated call below reaches the newly
            // activated frame.
            select(jif);

            // Relay out window menu
            SDSControls.moveWindowListMenuItemToTopAndSelect(jif);
            // If activation runs out of memory, this block does not restore the wait cursor;
            // showMemoryErrorDlg restores it before reporting.
            try {
                showWaitCursor();
                currentDoc.docActivated();
                restoreCursor();
            } catch (OutOfMemoryError ex) {
                showMemoryErrorDlg();
            }
        }
    }

    /**
     * Keeps currentDoc from pointing at a closed frame and hands the selection to another open
     * frame, whose activation then makes that frame current.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
        JInternalFrame fr = (JInternalFrame) e.getSource();
        if (currentDoc == fr) {
            currentDoc = null;
        }
        // The listener is detached so that the closed frame no longer reports events to the
        // workspace.
        fr.removeInternalFrameListener(this);

        JInternalFrame[] docs = SDSControls.getOpenFrames();
        JInternalFrame newTopFrame = null;
        if (docs.length > 0) {
            // Find the first open Frame.  I can't trust the order of docs.  
            for (int i = docs.length - 1; i >= 0; i--) {
                // Searches from the end of the array and takes the last frame that is not closed;
                // isClosed filters out the frame that triggered this event if it is still listed.
                if (!docs[i].isClosed()) {
                    newTopFrame = docs[i];
                    break;
                }
            }
            if (newTopFrame != null) {
                // select new last document
                JInternalFrame jif = newTopFrame;
                // setSelected(true) fires an activation, so internalFrameActivated makes this
                // frame current and calls its docActivated.
                jif.moveToFront();
                try {
                    jif.setSelected(true);
                } catch (PropertyVetoException ex) {
                }
            }
        }
    }

    /**
     * Routes the window close button through the same file_close command as the menu, so the save
     * prompt and the instrument and analysis checks in doClose apply. doClose acts on currentDoc,
     * so the closing frame is selected first when it is not current.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        JInternalFrame fr = (JInternalFrame) e.getSource();
        // fire the close command as though the "x" was on the window

        // get current window of focus
        if (fr != currentDoc) {
            select(fr);
        }

        requestFocus();
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "file_close"));
    }

    /**
     * Notifies the deactivated frame through docInactivated and then leaves currentDoc null. Until
     * another frame is activated, commands forwarded by actionPerformed and the cursor helpers
     * therefore see no current document.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        currentDoc = (IDelegator) e.getSource();
        currentDoc.docInactivated();
        currentDoc = null;

    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }
    // End internal frame listener interface

    // Item State Listener
    public void itemStateChanged(ItemEvent e) {
        String strItem = e.paramString();
        // Any item change lets the current document refresh its Edit menu.
        if (currentDoc != null) {
            currentDoc.menuItemDisplayed("Edit");
        }
    }

    /**
     * Central command dispatcher. Each action command string selects one workspace operation. Any
     * command not listed is passed to the current document, or dropped when there is none. An
     * OutOfMemoryError from any branch is reported through showMemoryErrorDlg instead of
     * propagating.
     */
    public void actionPerformed(ActionEvent e) {
        // Either Ctrl or Shift counts. For file_new it widens the assay list to every supported
        // assay; for file_import it is passed on as showAllAssays.
        boolean ctrlShiftDown = (e.getModifiers() & ActionEvent.CTRL_MASK) != 0 || (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        // ctrlShiftDown is true when ctrl or shift modifiers are down
        String strCommand = e.getActionCommand();
        try {
            if (strCommand.equals("file_new")) {
                // if ctrl or shift is down, list all supported assays
                doCreateNewDocument(ctrlShiftDown);
            } else if (strCommand.equals("file_open")) {
                doOpenFile(true);
            } else if (strCommand.equals("file_opendb")) {
                launchOpenDBDialog();
            } else if (strCommand.equals("file_savedocdb")) {
                doSaveDB();
            } else if (strCommand.equals("file_saveresultsdb")) {
                doSaveResultsDB();
            } else if (strCommand.equals("file_opentemplatedb")) {
                launchOpenTemplateDBDialog();
            } else if (strCommand.equals("file_savetemplatedb")) {
                doSaveTemplateDB();
            } else if (strCommand.equals("file_save")) {
                doSave();
            } else if (strCommand.equals("file_saveas")) {
                doSaveAs();
            } else if (strCommand.equals("file_close")) {
                doClose();
            } else if (strCommand.equals("file_exit")) {
                // doExit closes the documents and saves the history; logoff and process exit
                // follow only if every document closed.
                if (doExit()) {
                    // Log off from the database
                    if (SDSMain.isDBOptionAvailable() && SDSMain.runningAgainstDB()) {
                        // The database session is closed only when the database option is
                        // installed and the application is connected.
                        Logoff.logoff();
                    }
                    System.exit(0);
                }
            } else if (strCommand.equals("win_casc")) {
                doCascade();
            } else if (strCommand.equals("win_tile")) {
                doTile();
            } else if (strCommand.equals("tool_dyemngr")) {
                doDyeManager();
            } else if (strCommand.equals("tool_dtcmngr")) {
                doDetectorManager();
            } else if (strCommand.equals("tool_locmngr")) {
                doLocusManager();
            } else if (strCommand.equals("tool_options")) {
                doEditOptions();
            } else if (strCommand.equals("help_content")) {
                SDSHelpConstants.doHelp(SDSHelpConstants.cMainHelpIndex);
            } else if (strCommand.equals("dye_dialog_done")) {
                // Saves the non-default dyes to the global dye file, then notifies every attached
                // plate data model through a property change.
                writeDyeFile();
                // Both old and new values are null, and PropertyChangeSupport delivers an event
                // whenever either value is null, so listeners are always notified.
                firePropertyChange("dyeChangeEvent", null, null);
                // Refresh any documents in the workspace
                JInternalFrame[] docs = SDSControls.getOpenFrames();
                // Multicomponent and pure dye windows also receive the original event directly
                // through their own actionPerformed.
                for (int i = 0; i < docs.length; i++) {
                    JInternalFrame oldDoc = docs[i];
                    if (oldDoc != null && (oldDoc instanceof MulticompPlateWindow)) {
                        ((MulticompPlateWindow) oldDoc).actionPerformed(e);
                    } else if (oldDoc != null && (oldDoc instanceof PureDyePlateWindow)) {
                        ((PureDyePlateWindow) oldDoc).actionPerformed(e);
                    }
                }
            } else if (strCommand.equals("detector_dialog_done")) {
                // Detector edits only touch the detector file. Locus edits below also save the
                // markers, since markers refer to detectors.
                writeDetectorFile();
                firePropertyChange("detectorChangeEvent", null, null);
            } else if (strCommand.equals("locus_dialog_done")) {
                writeDetectorFile();
                writeMarkerFile();
                firePropertyChange("detectorChangeEvent", null, null);
            } else if (strCommand.equals("tool_docinfo")) {
                doDocumentInfo();
            } else if (strCommand.equals("help_abt")) {
                doAbout();
            } else if (strCommand.equals("view_display")) {
                doDisplayOptionsDlg();
            } else if (strCommand.equals("find_img") || strCommand.equals("edit_find")) {
                // The find dialog works on whatever document is current when it opens, which may
                // be null.
                findDlg.setDocument(currentDoc);
                SDSMain.centerInScreen(SDSMain.getInstance(), findDlg);
                findDlg.setVisible(true);
            } else if (strCommand.equals("file_import")) {
                doImportTabDelimitedFile(ctrlShiftDown);
            } else if (strCommand.equals("file_history")) {
                // file_history is the command FileHistoryMenuItem sets on itself. special is true
                // here, so SDS 1.x files open too.
                FileHistoryMenuItem source = (FileHistoryMenuItem) e.getSource();
                File f = source.getFile();
                doOpenFile(f, true);
                f = null;
            } else {
                if (currentDoc != null) {
                    currentDoc.actionPerformed(e);
                }
            }
        } catch (OutOfMemoryError ex) {
            showMemoryErrorDlg();
        }
    }

    public void doAbout() {
        StartupDialog newDlg = new StartupDialog(SDSMain.getInstance(), true);
    }

    /* Dye/Detector routines. */
    final static String kGlobalDyeFile = "SDS2.0DYES.gdf";
    /**
     * File names inside the global data directory. The detector and marker files use the 2.1
     * names; the 2.0 detector file is read only when the 2.1 file does not exist.
     */
    final static String kOldDetectorFile = "SDS2.0DETECTOR.gdf";
    final static String kGlobalDetectorFile = "SDS2.1DETECTOR.gdf";
    final static String kGlobalMarkerFile = "SDS2.1MARKER.gdf";
    /**
     * The dye file header is kDyeFileVersion, kDyeFileStamp and kDyeFileVerboseStamp joined by
     * kGlobalFileSeparator. Only the part before the first separator is checked when reading.
     */
    final static String kDyeFileVersion = "SDS2.0";
    final static String kGlobalFileSeparator = "[";
    final static String kDyeFileStamp = "GDF";
    final static String kDetectorFileStamp = "GTF";
    final static String kDyeFileVerboseStamp = "Global Dye File";
    final static String kDetectorFileVerboseStamp = "Global Detector File";
    final static String kNewLine = "\n";
    final static String kTab = "\t";

    // 6700 tab delimited file information
    final static String k6700TabDelimitedFileHeader = "*** SDS Setup File Version";
    /**
     * Tags of the tab-delimited plate setup format. Only the header tag is matched here, against
     * the first tab-separated field of the first line.
     */
    final static String k6700TabDelimitedPlateSizeTag = "*** Output Plate Size";
    final static String k6700TabDelimitedFileIDTag = "*** Output Plate ID";
    final static String k6700TabDelimitedDetectorTag = "*** Number of Detectors";
    final static String k6700TabDelimitedMarkerTag = "*** Number of Markers";

    /**
     * Each call builds a new File object; nothing is created or checked on disk.
     */
    public static File getDyeFile() {
        return new File(SDSConstants.getGlobalDataDir(), kGlobalDyeFile);
    }

    public static File getOldDetectorFile() {
        return new File(SDSConstants.getGlobalDataDir(), kOldDetectorFile);
    }

    public static File getDetectorFile() {
        return new File(SDSConstants.getGlobalDataDir(), kGlobalDetectorFile);
    }

    public static File getMarkerFile() {
        return new File(SDSConstants.getGlobalDataDir(), kGlobalMarkerFile);
    }

    public static String getDefaultQuencherDyeName() {
        return "";
    }

    public static String getDefaultReferenceDyeName() {
        return "ROX";
    }

    public static String getNonFluorescentQuencherName() {
        return Detector.getNonFluorescentQuencherName();
    }
    
    /**
     * Retrieve the currently active document.
     */
    public IDelegator getFrontDoc() {
        // May be null between a deactivation and the next activation, or when no document is open.
        return currentDoc;
    }
    
    public Frame getParentFrame() { return parentFr; }
    
    /**
     * Launch the display options dialog.
     */
    public void doDisplayOptionsDlg() {
      doDisplayOptionsDlg("");
    }
    
    /**
     * Launch the display options dialog.
     */
    public void doDisplayOptionsDlg(String optionName) {
        // Null is treated like an empty name before it reaches selectView.
        if (optionName == null)
            optionName = "";
        // Does nothing when there is no current document; otherwise the current document is
        // assumed to be a BasicPlateWindow.
        if (currentDoc != null) {
            PlateDataModel model = ((BasicPlateWindow) currentDoc).getModel();
            DocDisplayPreference pref = model.getDocumentPreferences();
            // Documents without display preferences get an information message instead of the
            // dialog.
            if (pref != null) {
                PlateDataModel pdm = ((BasicPlateWindow) currentDoc).getModel();
                DisplayOptions displayOpts =
                        new DisplayOptions(parentFr, pref, pdm);
                displayOpts.selectView(optionName);
                SDSMain.centerInScreen(SDSMain.getInstance(), displayOpts);
                displayOpts.show();

                // Any outcome other than cancel marks the document modified, so closing it later
                // brings up the save prompt.
                if (!displayOpts.cancelledOperation()) {
                    ((BasicPlateWindow) currentDoc).setModified(true);
                }
            } else {
                JOptionPane.showMessageDialog(SDSMain.getInstance(),
                        "Document does not contain any Display Settings", "Display Settings", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Lets the user pick a file and recognises the tab-delimited plate setup format by the first
     * field of its first line. Only that format is imported, through importFrom6700, and
     * showAllAssays is passed along unchanged.
     */
    public void doImportTabDelimitedFile(boolean showAllAssays) {
        // Uses a separate chooser that starts in the shared default path, so the import does not
        // move the main chooser's directory.
        SDSFileChooser genericChooser = new SDSFileChooser();
        genericChooser.setCurrentDirectory(new File(mFileChooserPath));
        SDSMain.centerInScreen(SDSMain.getInstance(), genericChooser);
        int response = genericChooser.showImportDialog(SDSMain.getInstance());
        if (response == JFileChooser.APPROVE_OPTION) {
            File f = genericChooser.getSelectedFile();

            // A directory or a null selection is ignored without a message.
            if (f != null && !f.isDirectory()) {
                FileReader frd = null;
                BufferedReader br = null;
                String response6700;
                String parsed6700;
                try {
                    // A failure to open the file ends the import with an error. The reader is used
                    // only to sniff the header.
                    frd = new FileReader(f);
                    br = new BufferedReader(frd);
                    response6700 = "";
                    parsed6700 = "";
                } catch (FileNotFoundException ex) {
                    JOptionPane.showMessageDialog(this, "Could not open import file.", "Import File Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try {
                    StringTokenizer token;
                    // Read header information to figure out what type of file it is.
                    response6700 = br.readLine();
                    parsed6700 = "";
                    // An empty file, whose first line is null, ends the import without a message.
                    if (response6700 != null) {
                        token = new StringTokenizer(response6700, "\t");
                        if (token.hasMoreTokens()) {
                            parsed6700 = token.nextToken();
                        }
                        // The match on the first field is exact: a line that starts with the
                        // header tag followed by a tab passes, and any other first field is
                        // rejected.
                        if (parsed6700.compareTo(k6700TabDelimitedFileHeader) == 0) {
                            // ABI 6700 style plate setup file
                            br.close();
                            // The header reader is closed before the parser, which is given only
                            // the File, takes over.
                            frd.close();
                            importFrom6700(f, showAllAssays);
                        } else {
                            JOptionPane.showMessageDialog(this, "Not a valid import file.", "Read Import File Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, "Could not read header for import file.", "Read Import File Error", JOptionPane.ERROR_MESSAGE);
                    return;
                } finally {
                    // This finally block closes the reader on every path after a successful open,
                    // including the early return on a read error.
                    try {
                        br.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    /**
     * Replaces the setup of the current plate with the one in f. The steps run in order: parse,
     * compatibility checks, building detector and marker lists, clearing the wells, installing the
     * lists on the plate, then filling each well. Any exception shows a dialog and stops the
     * import at that step.
     */
    public void importFrom6700(File f, boolean showAllAssays) {
        BasicPlateWindow w = null;
        // Table updates of the current window are held for the whole import and released in
        // finally, even on cancel or error.
        if (currentDoc instanceof BasicPlateWindow) {
            w = (BasicPlateWindow) currentDoc;
        }
        if (w != null) {
            w.setHoldTableUpdates(true);
        }

        try {
            // Get the PlateDataModel of the current document
            PlateDataModel pdm = getPlateDataModelOfCurrentDocument();
            // Create the import file parser
            PlateSetupParser parser = new PlateSetupParser(f);
            // Initiate parsing of the file
            parser.parse();
            // Perform initial checks for import compatability
            boolean proceed = performInitialCheckingFor6700Import(pdm, parser);
            // The user declined to import over a document that has data; nothing has changed yet.
            if (!proceed) {
                return;
            }

            // Create a detector list while examining dye compatability if possble
            BasicDetectorListDM tmpDetectorList = generateDetectorListFromParser(pdm, parser);
            // The lists are built before the plate is cleared, so a dye mismatch in
            // generateDetectorListFromParser aborts while the plate is still intact.
            BasicMarkerListDM tmpMarkerList = generateMarkerListFromParser(parser, tmpDetectorList);

            // Clear the current plate
            clearPlate(pdm);
            // Add detectors to the plate
            if (!(pdm instanceof MulticompPlateDM)) {
                // Detector and marker import needs a multicomponent plate model.
                throw new Exception("Illegal plate format: Cannot import detectors or marker to non multicomponent plate");
            }
            addDetectorsAndMarkersToPlate((MulticompPlateDM) pdm, tmpDetectorList, tmpMarkerList);

            // Add detectors and markers to each well
            addDetectorsAndMarkersToWells((MulticompPlateDM) pdm, parser);
            // The wells were filled with the silent methods; this single event tells listeners
            // that the batch is complete.
            pdm.fireWellModelChanged(WellModelEvent.SILENT_CHANGES_COMPLETE);
            // Database plates also get their checkout dirty flag set.
            if (pdm.isFromDatabase()) {
                pdm.setDBCheckoutPlateDirtyFlag(true);
            }
        } catch (Exception e) {
            String title;
            String message;
            // Parser errors supply their own title and detail text; other exceptions show their
            // message under a generic title.
            if (e instanceof PlateSetupParserException) {
                PlateSetupParserException pspe = (PlateSetupParserException) e;
                title = pspe.getMessage();
                message = pspe.getSubMessage();
            } else {
                title = "Import Error";
                message = e.getMessage();
            }
            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            if (w != null) {
                w.setHoldTableUpdates(false);
            }
        }
    }

    /**
     * Returns false only when the user declines to import over existing data. A well count
     * mismatch throws instead, and importFrom6700 turns that into an error dialog.
     */
    private boolean performInitialCheckingFor6700Import(PlateDataModel pdm, PlateSetupParser parser) throws Exception {
        int importWellCount = parser.getWellCount();

        // If the document has results, warn the user and give them the opportinity to cancel the import
        if (pdm.hasAcquisitionData()) {
            // Documents with acquisition data need confirmation, and only a NO_OPTION answer stops
            // the import.
            int res = JOptionPane.showConfirmDialog(this,
                    "You are about to import setup information in a document that contains previous data. \n" + "Continue importing?",
                    pdm.getName(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (res == JOptionPane.NO_OPTION) {
                return false;
            }
        } else {
            // Known dyes are merged in only for documents without acquisition data.
            pdm.mergeKnownDyes(getKnownDyes());
        }
        // Do a preliminary check to make sure plate contaier types match
        if (importWellCount != pdm.getWellCount()) {
            // For example, a file describing 384 wells is refused for a plate whose getWellCount
            // is 96.
            throw new Exception("This plate setup file describes a " + importWellCount + " well plate and can not\n" + "be imported into this " + pdm.getWellCount() + " well plate.");
        }
        return true;
    }

    /**
     * Copies the parsed detectors into a new list and gives each one a palette color by its
     * position. When the plate already has raw data, the reporter and any quencher that is set
     * must have calibration data on the plate, or the whole import fails with a dye list mismatch.
     */
    private BasicDetectorListDM generateDetectorListFromParser(PlateDataModel pdm, PlateSetupParser parser) throws Exception {
        BasicDetectorListDM tmpDetectorList = new BasicDetectorListDM();
        Detector det;
        Vector detectors = parser.getDetectors();
        for (int i = 0; i < detectors.size(); i++) {
            det = (Detector) detectors.elementAt(i);
            if (pdm.hasRawData()) {
                String reporter = det.getReporter();
                String quencher = det.getQuencher();

                boolean missingDye = false;
                // The reporter is always checked; a null or empty quencher is skipped.
                if (pdm.hasCalibDataForDye(reporter) == false) {
                    missingDye = true;
                }
                if (quencher != null && !quencher.equals("") && pdm.hasCalibDataForDye(quencher) == false) {
                    missingDye = true;
                }

                if (missingDye) {
                    throw new Exception("Dye list mismatch. Cannot import the file.");
                }
            }

            // Assign detector a color
            det.setColor(getIndexedColor(tmpDetectorList.getDetectorCount(false)));
            // The color comes from the count before this detector is added, so detectors are
            // colored 0, 1, 2 and so on in file order, as long as each add raises that count by
            // one.
            tmpDetectorList.addDetector(det, true);
        }
        return tmpDetectorList;
    }

    /**
     * Uses the same color scheme as the detectors, keyed by the marker count at the time each
     * marker is added; the list is created against the temporary detector list.
     */
    private BasicMarkerListDM generateMarkerListFromParser(PlateSetupParser parser, BasicDetectorListDM tmpDetectorList) {
        BasicMarkerListDM tmpMarkerList = new BasicMarkerListDM(tmpDetectorList);
        Vector markers = parser.getMarkers();
        Marker m;
        for (int i = 0; i < markers.size(); i++) {
            m = (Marker) markers.elementAt(i);
            m.setColor(getIndexedColor(tmpMarkerList.getMarkerCount()));
            tmpMarkerList.addMarker(m);
        }
        return tmpMarkerList;
    }

    /**
     * Removes every detector and marker from each well of the grid; well names and the plate-level
     * lists are left alone.
     */
    private void clearPlate(PlateDataModel pdm) {
        int rows = pdm.getRowCount();
        int cols = pdm.getColCount();
        WellMulticompDM wmdm;
        // Wells are addressed by zero-based row and column; a missing well comes back null and is
        // skipped.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                wmdm = (WellMulticompDM) pdm.getWellBinDataModel(r, c);
                if (wmdm != null) {
                    wmdm.removeAllDetectors();
                    wmdm.removeAllMarkers();
                }
            }
        }
    }

    /**
     * Replaces the plate's detector and marker lists with the imported ones. When the file defines
     * markers, only the marker list is merged, and detectors are then added by name in
     * addDetectorsAndMarkersToWells.
     */
    private void addDetectorsAndMarkersToPlate(MulticompPlateDM pdm, BasicDetectorListDM tmpDetectorList, BasicMarkerListDM tmpMarkerList) {
        // Add the detector set to the plate, merging in the new detector set
        BasicDetectorListDM plateDetectorList = pdm.getDetectorListDM();
        BasicMarkerListDM plateMarkerList = pdm.getMarkerListDM();

        // Clear the existing markers and detectors from the plate
        plateMarkerList.removeAllMarkers();
        // Both plate lists are emptied first so that nothing from the previous setup survives.
        plateDetectorList.removeAllDetectors();

        if (tmpMarkerList.getMarkerCount() > 0) {
            plateMarkerList.merge(tmpMarkerList, true);
        } else {
            plateDetectorList.merge(tmpDetectorList, false);
        }
        // The temporary lists are emptied after the merge and are not used again.
        tmpMarkerList.removeAllMarkers();
        tmpDetectorList.removeAllDetectors();
    }

    /**
     * Names the plate and each well from the parser. For each well the file mentions, it adds the
     * well's detectors with task and quantity, then its standalone markers. Wells are numbered
     * from 1 to the parser's well count, and the plate maps each number to a row and column.
     */
    private void addDetectorsAndMarkersToWells(MulticompPlateDM pdm, PlateSetupParser parser) throws Exception {
        // Set the plate name
        String plateName = parser.getPlateName();
        pdm.setName(plateName);

        // Cache some values for speed
        BasicDetectorListDM detDM = pdm.getDetectorListDM();
        BasicMarkerListDM markerDM = pdm.getMarkerListDM();
        int wellCount = parser.getWellCount();

        Vector importedDetectors = parser.getDetectors();

        // Iterate over each well loading detector setup information
        for (int wellNumber = 1; wellNumber <= wellCount; wellNumber++) {
            // Wells the file says nothing about keep the empty state left by clearPlate.
            if (parser.containsInfoForWell(wellNumber)) {
                // Get the WellMulticompDM for wellnumer
                int row = pdm.getRowFromWellNumber(wellNumber);
                int col = pdm.getColFromWellNumber(wellNumber);
                WellBinDataModel wbdm = pdm.getWellBinDataModel(row, col);
                WellMulticompDM wmdm = (WellMulticompDM) wbdm;

                // Set the wellname
                String wellName = parser.getWellName(wellNumber);
                wbdm.setName(wellName);

                for (int detectorIndex = 0; detectorIndex < parser.getNumDetectors(wellNumber); detectorIndex++) {
                    String name = parser.getDetectorName(wellNumber, detectorIndex);
                    String task = parser.getDetectorTask(wellNumber, detectorIndex);
                    float quantity = parser.getDetectorQuantity(wellNumber, detectorIndex);
                    // A blank detector name is skipped entirely, task conversion included.
                    if (!name.trim().equals("")) {
                        task = convertTaskFrom6700To7900(task, pdm);
                        // With markers present, only the marker list was merged onto the plate. A
                        // detector missing from the plate list is copied in from the parsed
                        // detectors by name, and one already listed is marked standalone.
                        if (markerDM.getMarkerCount() > 0) {
                            int detIndex = detDM.findDetectorIndex(name, false);
                            if (detIndex == -1) {
                                // Every parsed detector with exactly this name is added.
                                for (int i = 0; i < importedDetectors.size(); i++) {
                                    Detector det = (Detector) importedDetectors.elementAt(i);
                                    if (det.getName().equals(name)) {
                                        detDM.addDetector(det, true);
                                    }
                                }
                            } else if (!detDM.isStandalone(detIndex)) {
                                detDM.setStandalone(detIndex, true);
                            }
                        }
                        // The detector is added to the well before the marker check below, which
                        // looks for it there.
                        wmdm.addDetectorSilently(name, task, quantity);

                        // Check if this is a marker, if so adjust the well side detectors so that it is a marker
                        Marker m = parser.getMarkerForDetector(wellNumber, detectorIndex);
                        // Only two-detector markers fold their alleles. Take a marker M over
                        // detectors X and Y, with the parser mapping Y to M. After X is added, Y
                        // is not yet in the well and nothing happens. After Y is added, both are
                        // standalone, so X and Y are removed and M is added.
                        if (m != null && m.getDetectorCount() == 2) {
                            // Get the alleles
                            String alleleX = m.getAlleleX();
                            String alleleY = m.getAlleleY();

                            // Check that the individual detectors are defined as standalones for the well.
                            if (wmdm.hasDetectorStandalone(alleleX) && wmdm.hasDetectorStandalone(alleleY)) {
                                wmdm.removeDetectorSilently(alleleX);
                                wmdm.removeDetectorSilently(alleleY);

                                // Add the marker to the well side
                                wmdm.addMarkerSilently(m.getName());
                            }
                        }
                    }
                }

                // Import standalone markers. 
                for (int markerIndex = 0; markerIndex < parser.getNumMarkers(wellNumber); markerIndex++) {
                    // Standalone markers get a converted task but no quantity.
                    String name = parser.getMarkerName(wellNumber, markerIndex);
                    String task = parser.getMarkerTask(wellNumber, markerIndex);
                    task = convertTaskFrom6700To7900(task, pdm);
                    wmdm.addMarkerSilently(name, task);
                }
            }
            // end containsInfoForWell
        }
        //end for (wellNumber ...)
    }

    /**
     * Maps a task code from the import file to a task name this plate offers. UNKN always maps to
     * Unknown. Every other code maps only when the plate supports the target task, and unsupported
     * or unrecognised codes fall back to the plate's default task. For example, TARG becomes
     * Target on a plate with a Target task and the default task otherwise.
     */
    private String convertTaskFrom6700To7900(String wellTask, PlateDataModel pdm) {
        // Cache some flags for better performance
        boolean bStandardSupported = pdm.hasTask("Standard");
        boolean bNTCSupported = pdm.hasTask("NTC");
        boolean bIPCRefSupported = pdm.hasTask("IPC+");
        boolean bIPCSupported = pdm.hasTask("IPC");
        boolean bTargetSupported = pdm.hasTask("Target");
        boolean bEndoCtrlSupported = pdm.hasTask("Endogenous Control");

        if (wellTask.equals("STND") && bStandardSupported) // 6700 task designators
        {
            return "Standard";
        } else if (wellTask.equals("UNKN")) {
            return "Unknown";
        } else if ((wellTask.equals("NTC") || wellTask.equals("NAC")
                || wellTask.equals("NPC")) && bNTCSupported) {
            // The three codes NTC, NAC and NPC all become NTC.
            return "NTC";
        } else if (wellTask.equals("IPC+") && bIPCRefSupported) {
            return "IPC+";
        } else if (wellTask.equals("IPC") && bIPCSupported) {
            return "IPC";
        } else if (wellTask.equals("TARG") && bTargetSupported) {
            return "Target";
        } else if (wellTask.equals("ENDO") && bEndoCtrlSupported) {
            return "Endogenous Control";
        } else {
            return pdm.getDefaultTask();
        }
    }

    /**
     * Reads the global dye file, if present, and merges each line after the header into the shared
     * dye list as a dye name. The header's first field, split on kGlobalFileSeparator, must equal
     * kDyeFileVersion; otherwise an incompatibility message is shown and no dyes are read.
     */
    public void getAndMergeUserDyes() {
        File dyeFile = getDyeFile();
        // No file, or a directory in its place, means there are no user dyes, and nothing is
        // shown.
        if (dyeFile.isFile()) {
            FileReader frd = null;
            BufferedReader br = null;
            String response;
            String parsed;
            try {
                frd = new FileReader(dyeFile);
                br = new BufferedReader(frd);
                response = "";
                parsed = "";
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this, "Could not find Global dye file.", "Read Dye File Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            try {
                StringTokenizer token;
                // Read header information and make sure it is correct.
                response = br.readLine();
                parsed = "";
                // An empty file leaves parsed empty, which fails the version check below.
                if (response != null) {
                    token = new StringTokenizer(response, SDSWorkspace.kGlobalFileSeparator);
                    if (token.hasMoreTokens()) {
                        parsed = token.nextToken();
                    }
                }
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Could not read header for Global dye file.", "Read Dye File Error", JOptionPane.ERROR_MESSAGE);
                try {
                    br.close();
                } catch (IOException e) {
                }
                return;
            }

            if (parsed.compareTo(SDSWorkspace.kDyeFileVersion) == 0) {
                Vector userDyes = null;

                // Get current dyes that exist in the application
                Vector currentDyes = mKnownDyes.getList();
                // Get all the user defined dyes and merge with current dyes,
                // avoiding duplicates
                try {
                    userDyes = new Vector();
                    // End of file is turned into an IOException so that the catch block is the
                    // single exit from the loop.
                    while (true) {
                        response = br.readLine();
                        if (response == null) {
                            throw new IOException();
                        }
                        userDyes.addElement(response);
                    }
                } catch (IOException e) {
                    // Runs both at end of file and on a real read error, so any lines read before
                    // an error are still merged.
                    if (userDyes.size() > 0) {
                        // Merge the user dyes into the known dyes.
                        mKnownDyes.mergeIdentifiers(userDyes.elements());
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this, "The Global Dye File is not compatible with this version of the application" +
                        SDSWorkspace.kDyeFileVersion + " is the correct version", "Global Dye  File Error", JOptionPane.ERROR_MESSAGE);
            }
            // Reached on both the merge path and the version-mismatch path; the read-error path
            // closed the reader before returning.
            try {
                br.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Loads the detector list from detectorFile and merges every dye its detectors use into
     * knownDyes. Any exception gives an empty list instead, so callers always get a list.
     */
    public static BasicDetectorListDM loadDetectorFile(File detectorFile, IdentifierList knownDyes) {
        BasicDetectorListDM tmpdldm = null;
        try {
            tmpdldm = BasicDetectorListDM.load(detectorFile, null);
            // Dyes are merged only after a successful load, so a failed load adds none.
            knownDyes.mergeIdentifiers(tmpdldm.calcDyesInUseByDetectorSet(tmpdldm.getDetectorList(false)).elements());
        } catch (Exception ex) {
            tmpdldm = new BasicDetectorListDM();
        }

        return tmpdldm;
    }

    /**
     * Saves the workspace detector list to the 2.1 detector file, even when the list came from the
     * older file. An existing file is deleted first; a save failure is shown in a dialog and not
     * rethrown.
     */
    public void writeDetectorFile() {
        SDSConstants.getGlobalDataDir();
        File detectorFile = SDSWorkspace.getDetectorFile();
        if (detectorFile.exists()) {
            detectorFile.delete();
        }
        try {
            mDetectorList.save(detectorFile, null);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "There was an error writing to the detector file: " + e.getMessage(), "Global Detector File write Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads markers against the given detector list; any exception yields an empty marker list
     * tied to the same detectors.
     */
    public static BasicMarkerListDM loadMarkerFile(File markerFile, BasicDetectorListDM detectorList) {
        BasicMarkerListDM tmpmldm = null;
        try {
            tmpmldm = BasicMarkerListDM.load(markerFile, detectorList, null);
        } catch (Exception ex) {
            tmpmldm = new BasicMarkerListDM(detectorList);
        }
        return tmpmldm;
    }

    /**
     * Mirrors writeDetectorFile for the marker file; its error dialog reuses the detector file
     * title.
     */
    public void writeMarkerFile() {
        SDSConstants.getGlobalDataDir();
        File markerFile = SDSWorkspace.getMarkerFile();
        if (markerFile.exists()) {
            markerFile.delete();
        }
        try {
            mMarkerList.save(markerFile, null);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "There was an error writing to the marker file: " + e.getMessage(), "Global Detector File write Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes only the dyes that are not defaults, one per line after the header, so default dyes
     * come from code at startup and only user dyes come from the file. With no user dyes, the old
     * file is deleted and nothing is written, which getAndMergeUserDyes then reads as no user
     * dyes.
     */
    public void writeDyeFile() {
        // write out the known dyes that are not default dyes
        IdentifierList defaultDyeList = new IdentifierList(DyeManagerDialog.DEFAULT_DYES);
        Vector dyeList = mKnownDyes.getList();
        Vector dyesToWrite = new Vector();
        String data;

        // Collect the dyes which aren't default dyes
        for (int i = 0; i < dyeList.size(); i++) {
            data = (String) dyeList.elementAt(i);
            // A negative index means the dye is not among the defaults.
            if (defaultDyeList.getIdentifierIndex(data) < 0) {
                dyesToWrite.addElement(data);
            }
        }

        SDSConstants.getGlobalDataDir();
        File dyeFile = SDSWorkspace.getDyeFile();
        if (dyeFile.exists()) {
            dyeFile.delete();
        }

        // If there are any non-default dyes, write them to the global dye file
        if (dyesToWrite.size() > 0) {
            FileWriter fwr = null;
            try {
                fwr = new FileWriter(dyeFile);
                PrintWriter pw = new PrintWriter(fwr);
                // Write header line
                String output = kDyeFileVersion + SDSWorkspace.kGlobalFileSeparator + kDyeFileStamp + SDSWorkspace.kGlobalFileSeparator + kDyeFileVerboseStamp;

                // The header comes out as SDS2.0[GDF[Global Dye File, and its first field is what
                // getAndMergeUserDyes checks.
                pw.println(output);
                for (short i = 0; i < dyesToWrite.size(); i++) {
                    output = (String) dyesToWrite.elementAt(i);
                    pw.println(output);
                }
                pw.close();
                fwr.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "There was an error writing to the global dye file: " + e.getMessage(), "Global Dye File write Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Opens the dye manager with the shared dye list and the detector list. Nothing is saved here;
     * the dye_dialog_done branch of actionPerformed writes the dye file and notifies the
     * documents.
     */
    public void doDyeManager() {
        showWaitCursor();
        DyeManagerDialog aDlog = new DyeManagerDialog(this, mKnownDyes, mDetectorList);
        SDSMain.centerInScreen(SDSMain.getInstance(), aDlog);
        restoreCursor();
    }

    /**
     * The detector dialog works on the detector list through a DetectorListDelegate and also gets
     * the marker list and the current dye names. Saving is left to the detector_dialog_done
     * branch.
     */
    public void doDetectorManager() {
        showWaitCursor();
        DetectorSetupDialog aDlog = new DetectorSetupDialog(this, new DetectorListDelegate(mDetectorList), mMarkerList, mKnownDyes.getList());
        SDSMain.centerInScreen(SDSMain.getInstance(), aDlog);
        restoreCursor();
    }

    /**
     * Opens the locus dialog on the workspace marker list; locus_dialog_done later saves both the
     * detector and marker files.
     */
    public void doLocusManager() {
        showWaitCursor();
        BasicDetectorListDM detDM = mDetectorList;
        getPlateDataModelOfCurrentDocument();
        ADLocusSetupDialog aDlog = new ADLocusSetupDialog(this, getMarkerList());
        SDSMain.centerInScreen(SDSMain.getInstance(), aDlog);
        aDlog = null;
        restoreCursor();
    }
    
    public void doEditOptions() {
        OptionsDlg optsDlg = new OptionsDlg(SDSMain.getInstance());
    }

    /**
     * Closes the current document after the instrument and analysis checks in OKtoClose and, if it
     * has unsaved changes, a Yes/No/Cancel save prompt. Returns true only if the document was
     * closed. Database documents are saved back to the database when the application is connected;
     * all others go through doSave.
     */
    public boolean doClose() {
        boolean docClosed = false;
        // With no current document, or one that is not an internal frame, nothing happens and
        // false is returned.
        if (currentDoc != null && (currentDoc instanceof JInternalFrame)) {
            IDelegator docToClose = currentDoc;
            if (OKtoClose(docToClose)) {
                if (docToClose.isModified()) {
                    boolean fromDatabase = docToClose.isFromDatabase();
                    String msg = null;
                    if (fromDatabase && SDSMain.runningAgainstDB()) {
                        msg = "Save changes to the database?";
                    } else {
                        msg = "Save changes to the Document?";
                    }
                    int choice = JOptionPane.showConfirmDialog(SDSMain.getInstance(),
                            msg,
                            ((BasicPlateWindow) docToClose).getTitle(),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    // Closing the prompt without a choice returns CLOSED_OPTION, which falls to
                    // default and, like Cancel, keeps the document open.
                    switch (choice) {
                        case JOptionPane.CANCEL_OPTION:
                            break;
                        case JOptionPane.YES_OPTION:
                            // A failed or cancelled save keeps the document open.
                            if (fromDatabase && SDSMain.runningAgainstDB()) {
                                if (doAutoSaveDB()) {
                                    docClosed = true;
                                }
                            } else if (doSave()) {
                                docClosed = true;
                            }
                            break;
                        case JOptionPane.NO_OPTION:
                            docClosed = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    docClosed = true;
                }
            }
            if (docClosed) // unlock the file
            {
                // doCloseSilent does the teardown: menu entry, listener, file lock, frame and
                // instrument port.
                doCloseSilent(docToClose);
            }
        }
        return docClosed;
    }

    /**
     * Returns false, after telling the user, while the document's plate is running on the
     * instrument. During analysis it asks for confirmation and cancels the analysis only on OK.
     * Any other state allows closing.
     */
    protected boolean OKtoClose(IDelegator docToClose)
    {
        // The document is assumed to be a BasicPlateWindow; a null argument allows closing.
        BasicPlateWindow bpw = (BasicPlateWindow) docToClose;
        boolean bFlag = true;
        if (bpw != null) {
            if (bpw.isInstrumentRunning()) {
                JOptionPane.showMessageDialog(parentFr,
                        bpw.getModel().getName()
                        + " is currently being run on the instrument.\n"
                        + "You must first stop the run before you close the document.",
                        "Plate run in progress",
                        JOptionPane.INFORMATION_MESSAGE);
                bFlag = false;
            } else if (bpw.isAnalyzing()) {
                int res = JOptionPane.showConfirmDialog(parentFr,
                        "This document is currently being analyzed.\n"
                        + "Click OK to stop the analysis and close the document.",
                        "Analysis in progress",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                bFlag = (res == JOptionPane.OK_OPTION);
                if (bFlag) {
                    bpw.cancelAnalysis();
                }
            }
        }

        return bFlag;
    }

    /**
     * Tears a document down without prompting, in this order: window menu entry, property change
     * listener on its model, file lock for file-based documents, the document's own close, then
     * disposal and removal from the desktop. Disposal fires internalFrameClosed, which selects
     * another open frame.
     */
    public void doCloseSilent(IDelegator docToClose) {
        if (docToClose instanceof JInternalFrame) {
            SDSControls.removeWindowListMenuItem((JInternalFrame) docToClose);
        }
        if (docToClose instanceof BasicPlateWindow) {
            removePropertyChangeListener(((BasicPlateWindow) docToClose).getModel());
            // Database documents were not locked as files when opened, so only file-based ones are
            // unlocked.
            if (!docToClose.isFromDatabase()) {
                SDSControls.unlockFile(((BasicPlateWindow) docToClose).getSDSFile());
            }
        }
        docToClose.close();
        ((JInternalFrame) docToClose).dispose();
        remove((JInternalFrame) docToClose);
        
        // Dereference the instrument if its being controlled
        if (docToClose instanceof IInstrumentOwner && mInstrumentStateManager.getInstrumentOwner() == docToClose) {
            // The serial port is released only when this document owned the instrument and the
            // manager records the port as held. A successful native close clears the flag, and so
            // does a failure to link the native library; a close that reports failure leaves the
            // flag set.
            if (mInstrumentStateManager.getOwnsCOMPort()) {
                try {                        
                    RavenJNI rj = new RavenJNI();
                    RavenJNIResult res = rj.ravenCloseRavenCommPort();
                    if (res.isSuccess()) {
                        mInstrumentStateManager.setOwnsCOMPort(false);
                    } 
                } catch (UnsatisfiedLinkError ex) {
                    mInstrumentStateManager.setOwnsCOMPort(false);
                }
            }
        }
    }

    /**
     * Plate data models listen to the workspace for dyeChangeEvent and detectorChangeEvent
     * broadcasts; detaching and attaching here controls which models receive them.
     */
    public void detachDataModel(PlateDataModel bpw) {
        removePropertyChangeListener(bpw);
    }

    public void attachDataModel(PlateDataModel bpw) {
        addPropertyChangeListener(bpw);
    }

    /**
     * Tries to close every open frame, then saves the recent file list to the constants store,
     * even when a close was cancelled. Returns false as soon as one document refuses to close,
     * leaving the rest open.
     */
    public boolean doExit() {
        boolean proceed = true;
        JInternalFrame[] docs = this.getAllFrames();
        for (int i = 0; i < docs.length; i++) {
            if (docs[i].isClosed() == false) {
                // doClose acts on currentDoc rather than on docs[i]. Each successful close makes
                // another open frame current through internalFrameClosed, so the loop closes the
                // documents one by one.
                if (doClose() == false) {
                    proceed = false;
                    break;
                }
            }
        }
        // Entries are saved as file_history0 to file_history3 with absolute paths; empty slots
        // write nothing.
        for (int i = 0; i < fileMenuItems.length; i++) {
            if (fileMenuItems[i] != null) {
                cons.setProperty("file_history" + i, fileMenuItems[i].getFile().getAbsolutePath());
            }
        }
        cons.save();
        return proceed;
    }

    /**
     * Saves the current document to its file, or asks for a file through Save As when the document
     * has never been saved. Returns true when there is no current document. The modified flag ends
     * up as the inverse of the result, so a failed or cancelled save leaves the document marked
     * modified.
     */
    public boolean doSave() {
        requestFocus();
        if (currentDoc == null) {
            return true;
        }

        boolean retCode = true;
        showWaitCursor();
        BasicPlateWindow bpw = (BasicPlateWindow) currentDoc;
        if (bpw.hasSavedSDSFile()) {
            retCode = bpw.doSave();
        } else {
            // Launch a save as dialog
            retCode = doSaveAs("Save As", false);
        }
        restoreCursor();

        currentDoc.setModified(!retCode);
        return retCode;
    }

    public boolean doSaveAs() {
        requestFocus();
        return doSaveAs("Save As", false);
    }

    /**
     * Offers the current document's title, without the assay part, as the suggested file name.
     */
    public boolean doSaveAs(String saveMessage, boolean bSDSDocFilterOnly) {
        BasicPlateWindow bpw = (BasicPlateWindow) currentDoc;
        return doSaveAs(saveMessage, bSDSDocFilterOnly, bpw.getTitleWithoutAssay());
    }

    /**
     * Runs the save dialog and saves the current document to the chosen file, returning true only
     * when the document was written. SDSFileChooser.m_SaveAs is set for the duration of the dialog
     * and cleared on every exit path.
     */
    public boolean doSaveAs(String saveMessage, boolean bSDSDocFilterOnly, String filename) {
        boolean saved = false;
        showWaitCursor();
        BasicPlateWindow bpw = (BasicPlateWindow) currentDoc;
        fileChooser.setDialogTitle(saveMessage);

        SDSFileChooser.m_SaveAs = true;
        // Check to see if the selected document is an RQ Multi document
        PlateDataModel pdm = bpw.getModel();
        // RQ multi-plate documents are flagged to the save dialog through isMulti.
        boolean isMulti = pdm instanceof RQMultiPlateDataModel;
        
        int response = fileChooser.showSaveSDSFileDialog(getParent(), isMulti, filename);
        if (response == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (f != null) {
                // if the specified file name is a currently open document,
                // don't do the save as.
                JInternalFrame[] docs = SDSControls.getOpenFrames();
                // With a single open frame, the only candidate is the document being saved, so the
                // open-file check is skipped.
                if (docs.length > 1) {
                    for (int i = 0; i < docs.length; i++) {
                        BasicPlateWindow openBpw = (BasicPlateWindow) docs[i];
                        // Only another window's saved file blocks the save; choosing the
                        // document's own current file is allowed.
                        if (openBpw.hasSavedSDSFile() && openBpw.getSDSFile().getAbsolutePath().equals(f.getAbsolutePath()) && bpw != openBpw) {
                            // selected filename is open; abort save as
                            JOptionPane.showMessageDialog(this, "Cannot save to a file name that is open",SDSMain.getApplicationNameAndVersion(), JOptionPane.ERROR_MESSAGE);
                            restoreCursor();
                            SDSFileChooser.m_SaveAs = false;
                            return false;
                        }
                    }
                }
                SDSFileChooser.m_SaveAs = false;
                fileChooser.setCurrentDirectory(new File(f.getParent()));
                // A target ending in .sdt becomes a template via doSaveTemplate; any other name
                // clears the template flag.
                if (f.getName().endsWith(".sdt")) { 
                    bpw.doSaveTemplate();
                } else {
                    bpw.getModel().setTemplate(false);
                }
                // The file and the modified flag are remembered so that a failed save can roll
                // both back.
                File oldFile = bpw.getSDSFile();
                boolean bSaveState = bpw.isModified();
                bpw.setSDSFile(f);
                // On success, the history gains the new file and the lock moves from the old file
                // to the new one.
                if (bpw.doSave()) {
                    stackFileHistoryMenu(f);
                    saved = true;
                    // unlock the original file handle
                    SDSControls.unlockFile(oldFile);
                    // lock the new one
                    SDSControls.lockFile(f);
                } else {
                    bpw.setSDSFile(oldFile);
                    bpw.setModified(bSaveState);
                }

                //reset the disconnect
                if (mInstrumentStateManager.getInstrumentOwner() == bpw) {
                    // If this document controls the instrument, a document saved as a template is
                    // disconnected; otherwise the status panel is refreshed.
                    if (bpw.isTemplate()) {
                        bpw.disconnectClicked(bpw.getInstrumentControlPanel());
                    } else {
                        mInstrumentStateManager.updateStatusPanel();
                    }
                }
                bpw.updateMenus();
                this.repaint();
            }
        } else {
            SDSFileChooser.m_SaveAs = false;
        }
        restoreCursor();
        return saved;
    }

    /** Create a plate data model from the input SDS 2 document. */
    protected PlateDataModel loadSDS2File(File f) throws IOException {
        // Returns null after reporting any failure: out of memory, an IOException (shown only when
        // it has a message), or any other exception (stack trace plus a generic dialog). Callers
        // therefore see failure as a null model.
        PlateDataModel pdm = null;
        SDS2MainComponent sdsComp = null;
        try {
            sdsComp = new SDS2MainComponent();
            sdsComp.loadFile(f);
            // The model is built from the loaded component, display settings and known dyes are
            // applied, and only then is freeMem called on the component.
            pdm = PlateDataModel.createPlateDataModel(sdsComp);
            pdm.loadDisplaySettings(sdsComp);
            pdm.mergeKnownDyes(getKnownDyes());
            sdsComp.freeMem();
        } catch (OutOfMemoryError ex) {
            showMemoryErrorDlg();
            // Cant do too much
            sdsComp = null;
            pdm = null;
        } catch (IOException exp) {
            // show the message only if there is one
            if (exp.getMessage() != null && !exp.getMessage().equals("")) {
                JOptionPane.showMessageDialog(this, exp.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception exp) {
            exp.printStackTrace(System.err);
            JOptionPane.showMessageDialog(this, "Unexpected error, please check console for stack trace.", "Error", JOptionPane.ERROR_MESSAGE);
        }
        sdsComp = null;
        return pdm;
    }

    /**
     * Loads a legacy SDS 1.x document after requesting a garbage collection. Out of memory returns
     * null after a message, while an IOException from loadFile propagates to the caller.
     */
    protected PlateDataModel loadSDS1File(File f) throws IOException {
        SDSMainComponent sdsDoc = new SDSMainComponent();
        PlateDataModel pdm = null;
        try {
            System.gc();
            sdsDoc.loadFile(f);
            pdm = PlateDataModel.createPlateDataModel(sdsDoc);                    
            pdm.mergeKnownDyes(getKnownDyes());
        } catch (OutOfMemoryError ex) {
            JOptionPane.showMessageDialog(this,
                    "The application has run out of memory.\n",
                    "Out Of Memory",
                    JOptionPane.ERROR_MESSAGE);
            // Cant do too much
            sdsDoc = null;
            pdm = null;
        }
        return pdm;
    }

    /**
     * Loads a model from f without opening a window, trying the SDS 2.x format first and then SDS
     * 1.x. An unrecognised file gives null silently, and an IOException gives null after an error
     * dialog.
     */
    public PlateDataModel doGetPlateDMFromFile(File f) {
        PlateDataModel pdm = null;
        try {
            // Try loading an SDS 2.x file
            boolean wasImported = false;
            if (SDS2MainComponent.fileIsCompliant(f)) {
                pdm = loadSDS2File(f);
                             
            // else try an sds 1.x file
            } else if (SDSMainComponent.fileIsCompliant(f)) {
                pdm = loadSDS1File(f);
                wasImported = true;
            }
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(this,
                    "The following error occured while attempting to access "
                    + f.getName() + ": \n" + ioe,
                    "File Error", JOptionPane.ERROR_MESSAGE);
            pdm = null;
        }
        return pdm;
    }

    /**
     * Opens f in a new document window, or returns the existing window when f is already open.
     * Returns null for a null or directory argument, low memory, unsupported content or any load
     * error. special allows SDS 1.x files, and such imported documents get no SDS file.
     * Synchronized on the workspace so that concurrent open requests run one at a time.
     */
    public synchronized BasicPlateWindow doOpenFile(File f, boolean special) {
        showWaitCursor();
        BasicPlateWindow pw = getDocumentForFile(f);
        // return if already open
        if (pw != null) {
            restoreCursor();
            return pw;
        }
        if (f != null && !f.isDirectory()) {
            // Memory check: the file length plus iReqMemory must fit in the free heap. A 5,000,000
            // byte file needs 15,000,000 free bytes; if they are not free, one garbage collection
            // is requested and the check is repeated before giving up with a warning.
            int totalReqMem = (int) (f.length()) + iReqMemory;
            if (totalReqMem > Runtime.getRuntime().freeMemory()) {
                System.gc();
                if (totalReqMem > Runtime.getRuntime().freeMemory()) {
                    restoreCursor();
                    showMemoryWarningDlg();
                    return null;
                }
            }
            // The main chooser remembers the folder of the last opened file.
            fileChooser.setCurrentDirectory(new File(f.getParent()));
            try {
                PlateDataModel pdm = null;
                // Try loading an SDS 2.0 file, else an SDS 1.x file if allowed
                boolean wasImported = false;
                if (SDS2MainComponent.fileIsCompliant(f)) {
                    pdm = loadSDS2File(f);
                } else if (special && SDSMainComponent.fileIsCompliant(f)) {
                    pdm = loadSDS1File(f);
                    wasImported = true;
                } else {
                    JOptionPane.showMessageDialog(this,
                            f.getName() + " is not a valid SDS file.",SDSMain.getApplicationNameAndVersion(),
                            JOptionPane.ERROR_MESSAGE);
                }
                // Templates are recognised by the .sdt extension only.
                if (pdm != null && f.getName().endsWith(".sdt")) {
                    pdm.setTemplate(true);
                }
                if (pdm != null) {
                    // Unsupported plate formats and assays are turned into IOExceptions so that
                    // they share the error dialog below.
                    if (!PlateDataModel.isPlateFormatSupported(pdm.getPlateFormatTag())) {
                        throw new IOException("Plate format not supported.");
                    }
                    if (!PlateDataModel.isAssaySupported(pdm.getAssayType())) {
                        throw new IOException("Assay not supported.");
                    }
                    // The model is registered for workspace property changes; doCloseSilent
                    // removes it again.
                    addPropertyChangeListener(pdm);
                    // Do this before you create a document so that read-only title can be set
                    if (pdm.getAcquisitionStatus() == SDS2MainComponent.AcquisitionTag_Queued) {
                        pdm.setDocumentLocked(true);
                    }
                    // Create plate window from model.
                    pw = BasicPlateWindow.createPlateWindow(pdm);
                    pw.setTitle(f.getName());
                    // Only native 2.x documents keep f as their SDS file.
                    if (wasImported) {
                        pw.setSDSFile(null);
                    } else {
                        pw.setSDSFile(f);
                    }
                    // Show read-only message
                    if (pdm.getAcquisitionStatus() == SDS2MainComponent.AcquisitionTag_Queued) {
                        JOptionPane.showMessageDialog(this, f.getName() + " is queued.  The file will be opened in read-only mode.", SDSMain.getApplicationNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
                        pw.setTitle(pw.getTitle() + " (Read-only)");
                    }
                    // Add the document to the frame.
                    addDocument(pw);
                    // Now put the file in the locked files list
                    SDSControls.lockFile(f);
                    restoreCursor();
                    return pw;
                }
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(this,
                        "The following error occured while attempting to open "
                        + f.getName() + ": \n" + ioe,
                        "File Error", JOptionPane.ERROR_MESSAGE);
                restoreCursor();
            }
        }
        restoreCursor();
        return null;
    }

    /**
     * Shows the open dialog of the main chooser; only files that actually open are added to the
     * recent file list.
     */
    public void doOpenFile(boolean special) {
        fileChooser.setDialogTitle("Open");

        int response = fileChooser.showOpenDialog(SDSMain.getInstance());
        if (response == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();
            if (doOpenFile(f, special) != null) {
                stackFileHistoryMenu(f);
            }
        }
    }

    private void launchOpenDBDialog() {
       DBOpener opener = new DBOpener();
	}

    private void launchOpenTemplateDBDialog() {
       TemplateBrowserDialog tbb = new TemplateBrowserDialog();
     }

    // Open all the models in the array.  Returns true if any of them was already open.
    public boolean doOpenFromDB(PlateDataModel[] models) {        
        // Opens a window for each non-null model that is not already open. The result is true when
        // at least one model was already open, in which case that window is brought forward
        // instead. An exception stops the loop and is reported, and models opened before it stay
        // open.
        boolean errorOccured = false;
        try {
            PlateDataModel pdm;
            BasicPlateWindow pw = null;
            for (int i = 0; i < models.length; i++) {
                pdm = models[i];
                pw = null;
                if (pdm != null) {
                    pw = getDocumentForModel(pdm); // already open models are flagged
                    if (pw == null) {
                        addPropertyChangeListener(pdm);
                        // Create plate window from model.
                        pw = BasicPlateWindow.createPlateWindow(pdm);
                        // Database documents are not tied to a file on disk.
                        pw.setSDSFile(null);
                        // The barcode names the window; a null or empty barcode falls back to the
                        // model name.
                        String title = pdm.getBarcode();
                        if (title == null || title.equals("")) {
                            title = pdm.getName();
                        }
                        pw.setTitle(title);
                        // Add the document to the frame.
                        addDocument(pw);
                        // Refresh the window when the model has results
                        if (pdm.hasResultsData()) {
                            ((MulticompPlateWindow) pw).refresh();
                        }
                    } else {
                        errorOccured = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "The following error occured while attempting to retrieve data:\n"
                    + e, "File Error", JOptionPane.ERROR_MESSAGE);
        }
        return errorOccured;
    }

    /**
     * Used by the close prompt: templates are saved to the database as templates, everything else
     * as documents.
     */
    private boolean doAutoSaveDB() {
        PlateDataModel pdm = getPlateDataModelOfCurrentDocument();
        if (pdm.isTemplate()) {
            return doSaveTemplateDB();
        }
        return doSaveDB();
    }

    /**
     * Success is decided by isDone on the new SaveDocToDatabase. On success the template flag is
     * cleared and the menus are refreshed. Any exception is shown with its message and class and
     * reported as failure.
     */
    private boolean doSaveDB() {
        requestFocus();
        try {
            PlateDataModel pdm = getPlateDataModelOfCurrentDocument();
            SaveDocToDatabase saver = new SaveDocToDatabase(this, pdm);
            if (saver.isDone()) {
                // Only documents that came from the database are marked clean here.
                if (pdm.isFromDatabase()) {
                    currentDoc.setModified(false);
                }
                pdm.setTemplate(false);
                ((BasicPlateWindow) currentDoc).updateMenus();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage() + "\n" + e.getClass().toString(), "", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the current document to the database as a template. A document that is not yet a
     * template needs a Yes first. It is then converted with doSaveTemplate, and any results are
     * dropped from the window and from the model flag before the save.
     */
    private boolean doSaveTemplateDB() {
        requestFocus();
        PlateDataModel pdm = getPlateDataModelOfCurrentDocument();
        // if setting the document as a template, clear results
        if (!pdm.isTemplate()) {
            int answer = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to convert this DOCUMENT to a TEMPLATE?",
                    "Save Document as Template", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return false;
            }
            ((BasicPlateWindow) currentDoc).doSaveTemplate();
            // Refresh errors are ignored; the results flag is cleared either way.
            if (pdm.hasResultsData() && currentDoc instanceof MulticompPlateWindow) {
                try {
                    ((MulticompPlateWindow) currentDoc).refresh();
                } catch (Exception e) {
                }
                pdm.setHasResultsData(false);
            }
        }
        try {
            SaveTemplateToDatabase saver = new SaveTemplateToDatabase(this, pdm);
            if (saver.isDone()) {
                if (pdm.isFromDatabase()) {
                    currentDoc.setModified(false);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage() + "\n" + e.getClass().toString(), "", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return false;
        }
    }

    // Refresh the menus of the current document.
    public void updateDatabaseMenus() {
        if ((currentDoc != null) && (currentDoc instanceof BasicPlateWindow)) {
            ((BasicPlateWindow) currentDoc).updateMenus();
        }
    }

    public void setDBPlateInfo() {
        BasicPlateWindow bpw = (BasicPlateWindow) currentDoc;
        bpw.endDBSave();
    }

    // Save only the results to the database.
    private boolean doSaveResultsDB() {
        try {
            PlateDataModel pdm = getPlateDataModelOfCurrentDocument();
            SaveResultsToDatabase saver = new SaveResultsToDatabase(this, pdm);
            // Success is whatever savedResults reports; exceptions are shown and count as failure.
            return saver.savedResults();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage() + "\n" + e.getClass().toString(), "", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Cascades the open frames. Each frame is restored from maximized, deselected, sized to half
     * the desktop and placed 25 pixels further right and down than the previous one. On a 1000 by
     * 800 desktop with three frames, each is 500 by 400, at (0,0), (25,25) and (50,50). The last
     * frame ends on top and is selected.
     */
    private void doCascade() {
        showWaitCursor();
        JInternalFrame[] docs = SDSControls.getOpenFrames();

        int width = this.getWidth();
        int height = this.getHeight();
        int incr = 25;
        int xloc = 0;
        int yloc = 0;
        int count = docs.length;

        for (int i = 0; i < count; i++) {
            try {
                docs[i].setMaximum(false);
                docs[i].setSelected(false);
            } catch (PropertyVetoException e) {
            }

            docs[i].setSize(width / 2, height / 2);
            docs[i].setLocation(xloc, yloc);
            docs[i].moveToFront();
            xloc += 25;
            yloc += 25;
        }
        if (count > 0) {
            select(docs[count - 1]);
        }
        restoreCursor();
    }

    /**
     * Stacks the open frames vertically, each at full desktop width and an equal share of its
     * height, then reselects the previously current document. On an 800 pixel tall desktop with
     * three frames, each is 266 pixels tall, at y 0, 266 and 532, and the last 2 pixels stay
     * empty.
     */
    private void doTile() {
        JInternalFrame previouslySelectedDoc = (JInternalFrame) currentDoc;
        JInternalFrame[] docs = SDSControls.getOpenFrames();
        int count = docs.length;
        // Returning early with no frames also avoids a division by zero in the height calculation.
        if (count <= 0) {
            return;
        }

        showWaitCursor();

        int width = this.getWidth();
        int height = this.getHeight() / count;
        int xloc = 0;
        int yloc = 0;
        for (int i = 0; i < count; i++) {
            try {
                docs[i].setMaximum(false);
            } catch (PropertyVetoException e) {
            }

            docs[i].setSize(width, height);
            docs[i].setLocation(xloc, yloc);
            yloc += height;
        }
        select(previouslySelectedDoc);
        restoreCursor();
    }

    /**
     * Loads f into a new SDS 2.x component without building a model; load errors propagate.
     */
    public SDS2MainComponent readComponentFile(File f) throws IOException {
        SDS2MainComponent sdsDoc = new SDS2MainComponent();
        sdsDoc.loadFile(f);
        return sdsDoc;
    }

    /**
     * Shows the new-document dialog and creates the document it describes, either from a template
     * file or from the chosen assay and plate format. Absolute quantification is preselected. The
     * new window is left unmodified, and a non-blank name from the dialog becomes the model's
     * barcode.
     */
    public void doCreateNewDocument(boolean showAllAssays) {
        showWaitCursor();
        int[] formatTags = PlateDataModel.getSupportedPlateFormatTags();
        int[] assayTags = showAllAssays ? PlateDataModel.getAllSupportedAssayTags() : PlateDataModel.getSupportedAssayTags();
        newDlg.setContainerEle(formatTags);
        newDlg.setAssayEle(assayTags);
        newDlg.setSelectedAssay(PlateDataModel.getSupportedAssayName(SDS2MainComponent.AssayTag_AbsoluteQuantification));
        SDSMain.centerInScreen(parentFr, newDlg);
        newDlg.setVisible(true);
        if (newDlg.isOkPressed()) {
            BasicPlateWindow pw = null;
            // The generated document name is used as the window title and, for templates, as the
            // name of the temporary copy.
            String strTitle = SDSControls.getNewDocName();
            if (newDlg.getTemplEle() != null) {
                // Create doc from template file.  Copy to another file name so
                // that the template is never changed.
                File defFile = fileChooser.getCurrentDirectory();
                try {
                    File inputFile = newDlg.getTemplEle();
                    File outputFile = new File(inputFile.getParent(), strTitle);
                    // The copy sits beside the template; deleteOnExit removes it at exit if the
                    // explicit delete below is never reached.
                    outputFile.deleteOnExit();
                    FileInputStream in  = new FileInputStream(inputFile);
                    FileOutputStream out = new FileOutputStream(outputFile);
                    byte[] data = new byte[(int) inputFile.length()];
                    in.read(data);
                    out.write(data);
                    in.close();
                    out.close();
                    // special is false, so only SDS 2.x templates open. doOpenFile also locks the
                    // copy and points the main chooser at the template folder, which is why the
                    // chooser directory is restored afterwards.
                    pw = doOpenFile(outputFile, false);
                    // The new document is detached from the copy and reset to no acquisition data
                    // before the copy is deleted.
                    pw.setSDSFile(null);
                    pw.getModel().setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_NoData);
                    outputFile.delete();
                } catch (IOException exp) {
                    JOptionPane.showMessageDialog(parentFr, "Error in opening a new file from the template.", "New File", JOptionPane.ERROR_MESSAGE);
                    exp.printStackTrace();
                }
                fileChooser.setCurrentDirectory(defFile);
                
            } else {
                // Create a new plate data model based on the assay and container type selected
                int plateFormat = formatTags[newDlg.getSelectedContainerIndex()];
                // The dialog indices select from the same tag arrays that populated the dialog, so
                // they line up with its lists.
                int assayType = assayTags[newDlg.getSelectedAssayIndex()];
                PlateDataModel pdm = PlateDataModel.createPlateDataModel(assayType, plateFormat);
                pdm.setName(strTitle);
                pdm.mergeKnownDyes(getKnownDyes());
                // Create plate window from model.
                pw = BasicPlateWindow.createPlateWindow(pdm);
                pw.setTitle(strTitle);
                // Add the document to the frame.
                addDocument(pw);
            }                            
            // pw stays null only when creating from a template failed with an IOException.
            if (pw != null) {
                pw.setModified(false);
                String stBarcode = newDlg.getDocName();
                if (stBarcode.trim().length() != 0) {
                    pw.getModel().setBarcode(stBarcode);
                }
                SDSControls.moveWindowListMenuItemToTopAndSelect(pw);
            }
        }
        restoreCursor();
    }

    /**
     * Adds fr to the desktop, maximized and selected, with the document icon, the workspace as its
     * frame listener and a window list entry. fr must be a BasicPlateWindow. Selecting fires
     * internalFrameActivated, which makes fr the current document; the code after setSelected
     * relies on that when it uses currentDoc.
     */
    private void addDocument(JInternalFrame fr) {
        add(fr);
        fr.setFrameIcon(SDSConstants.getImage(cons.getAttribute("document16_img")));
        fr.addInternalFrameListener(this);

        int offset = 10;
        Dimension d = getSize();
        // Normal bounds leave a 10 pixel margin on every side, for example 780 by 580 at (10,10)
        // on an 800 by 600 desktop, so un-maximizing gives a usable size.
        fr.setSize(d.width - 2 * offset, d.height - 2 * offset);
        fr.setLocation(offset, offset);

        try {
            fr.setMaximum(true);
        } catch (PropertyVetoException e) {
        }
        SDSControls.addWindowListMenuItem(fr);

        fr.setVisible(true);

        try {
            // maximize automatically sets selected to false if this isn't called
            // set the doc to the selected status
            fr.setSelected(true);
        } catch (PropertyVetoException e) {
        }

        PlateDataModel model = ((BasicPlateWindow) fr).getModel();
        // Views are updated from the document's display preferences once the frame is showing.
        model.getDocumentPreferences().updateViews();

        // reset the doc to a clean state
        currentDoc.setModified(false);
        // The instrument panel's split bars are repositioned only when that panel is an
        // SDSSplitPane.
        JComponent instPanel = ((BasicPlateWindow) currentDoc).getInstrumentPanel();
        if (instPanel instanceof SDSSplitPane) {
            ((SDSSplitPane) instPanel).updateBarPositions();
        }
    }

    /**
     * Shows the document info dialog for the current document, which is assumed to be a
     * BasicPlateWindow.
     */
    private void doDocumentInfo() {
        PlateDataModel pdm = ((BasicPlateWindow) currentDoc).getModel();
        docInfoDlg.setModel(pdm);
        SDSMain.centerInScreen(SDSMain.getInstance(), docInfoDlg);
        docInfoDlg.setVisible(true);
    }

    /**
     * Sets the busy cursor application-wide and on the current window; callers pair it with
     * restoreCursor on every exit path.
     */
    public void showWaitCursor() {
        SDSMain.showBusyCursor(true);
        if (currentDoc != null) {
            ((BasicPlateWindow) currentDoc).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void restoreCursor() {
        SDSMain.showBusyCursor(false);
        if (currentDoc != null) {
            ((BasicPlateWindow) currentDoc).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Null when no document is current; otherwise the current document is assumed to be a
     * BasicPlateWindow.
     */
    public PlateDataModel getPlateDataModelOfCurrentDocument() {
        PlateDataModel pdm = null;
        if (currentDoc != null) {
            pdm = ((BasicPlateWindow) currentDoc).getModel();
        }
        return pdm;
    }

    /**
     * Finds the open window whose SDS file has the same absolute path as newDoc, compared
     * case-sensitively, then brings it forward and selects it. Windows without an SDS file never
     * match. Returns null when nothing matches or newDoc is null.
     */
    protected BasicPlateWindow getDocumentForFile(File newDoc) {
        JInternalFrame[] docs = SDSControls.getOpenFrames();
        BasicPlateWindow bpw;
        if (docs != null && newDoc != null) {
            File oldDoc;
            for (int i = 0; i < docs.length; i++) {
                bpw = (BasicPlateWindow) docs[i];
                oldDoc = bpw.getSDSFile();
                if (oldDoc != null && oldDoc.getAbsolutePath().equals(newDoc.getAbsolutePath())) {
                    moveToFront(bpw);
                    try {
                        bpw.setSelected(true);
                    } catch (Exception e) {
                    }
                    docs = null;
                    oldDoc = null;
                    return bpw;
                }
            }
        }
        docs = null;
        File oldDoc = null;
        return null;
    }

    // Check to see of a model is open.  Use model name if it is a template
    // and barcode & runtime if it isnt.
    public BasicPlateWindow getDocumentForModel(PlateDataModel model)
    {
        // Finds an open window for model. Templates match by name alone. Other models match when
        // the barcode is equal and the run times are both null or equal; the first window with the
        // same barcode but only one run time set ends the search with null. A match is brought
        // forward and selected.
        JInternalFrame[] docs = SDSControls.getOpenFrames();
        String bc2;
        Date runtime2;
        Date runtime1 = model.getRuntime();
        PlateDataModel pdm;
        BasicPlateWindow bpw;
        if (docs != null) {
            for (int i = 0; i < docs.length; i++) {
                bpw = (BasicPlateWindow) docs[i];
                pdm = bpw.getModel();
                bc2 = pdm.getBarcode();
                runtime2 = pdm.getRuntime();
                if (model.isTemplate()) {
                    if (model.getName().equals(pdm.getName())) {
                        moveToFront(bpw);
                        try {
                            bpw.setSelected(true);
                        } catch (Exception e) {
                        }

                        return bpw;
                    }
                } else if (model.getBarcode().equals(pdm.getBarcode())) { // test for barcodes
                    // One of the runtimes is null
                    if (((runtime1) == null && (runtime2 != null)) ||
                            ((runtime1 != null) && (runtime2 == null))) {
                        return null;
                    } // Both are null or equal
                    else if (((runtime1 == null) && (runtime2 == null)) ||
                            runtime1.equals(runtime2)) {
                        moveToFront(bpw);
                        try {
                            bpw.setSelected(true);
                        } catch (Exception e) {
                        }
                        return bpw;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void showMemoryErrorDlg() {
        // Restores the cursor first so that it does not stay busy behind the message; an
        // OutOfMemoryError while showing the message is swallowed.
        restoreCursor();
        try {
            JOptionPane.showMessageDialog(this,
                    "The application has run out of memory.",
                    "Out Of Memory",
                    JOptionPane.ERROR_MESSAGE);
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Called by doOpenFile when the free heap check fails. Unlike the error dialog, it does not
     * touch the cursor, which the caller restores first.
     */
    public void showMemoryWarningDlg() {
        try {
            JOptionPane.showMessageDialog(this,
                    "The application is running low on memory."
                    + "  You can free up memory by closing documents or exiting other applications.",
                    "Low Memory",
                    JOptionPane.ERROR_MESSAGE);
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Adds dyes to the shared list and saves the dye file at once, whereas the dye manager path
     * saves on dye_dialog_done.
     */
    public void mergeKnownDyeList(Enumeration dyes) {
        mKnownDyes.mergeIdentifiers(dyes);
        writeDyeFile();
    }

    /**
     * Adds file to the recent file list in the File menu, ignoring paths already listed (compared
     * without regard to case). Up to four entries are kept in the order they were added; once the
     * list is full, each new file drops the oldest.
     */
    public void stackFileHistoryMenu(File file) {
        // Do not add the file, if it exists in the history menu already.
        for (int i = 0; i < fileMenuItems.length; i++) {
            if (fileMenuItems[i] != null && file.getAbsolutePath().equalsIgnoreCase(fileMenuItems[i].getFile().getAbsolutePath())) {
                return;
            }
        }
        JMenu fileMenu = (JMenu) SDSControls.getMenuItem("file");
        FileHistoryMenuItem newMenu = new FileHistoryMenuItem(file);
        newMenu.addActionListener(this);
        // Get the "File" index
        int fileHistoryStartIndex = SDSControls.getFileHistoryIndex();
        // When the list is full, the contents shift up by one: A, B, C, D plus E gives B, C, D, E.
        // The menu items stay in place and only their text and files move, so the new item itself
        // is never inserted.
        if (docHistoryLength >= fileMenuItems.length) {
            // Connect fileMenuItem0 to 1, 1 to 2 ... n-1 to m and put this new one on end
            int maxSize = fileMenuItems.length - 1;
            for (int i = 0; i < maxSize; i++) {
                fileMenuItems[i].copy(fileMenuItems[i + 1]);
            }
            fileMenuItems[maxSize].copy(newMenu); // must copy, don't just trade pointers
            return;
        } else if (docHistoryLength == 0) {
            // The first entry also gets a separator above it, and the shared history index moves
            // past that separator.
            fileMenu.insertSeparator(fileHistoryStartIndex);
            ++fileHistoryStartIndex;
            SDSControls.incrementFileHistoryIndex();
        }
        fileMenuItems[docHistoryLength] = newMenu;
        // Entries go in after the separator in order, so the newest appears last.
        fileMenu.insert(newMenu, fileHistoryStartIndex + docHistoryLength);
        ++docHistoryLength;
    }

    /**
     * Ignores anything that is not an existing directory. Otherwise it stores the path in the
     * Windows registry through NativeUtil and makes it the start folder of the main chooser and of
     * choosers later created from the shared path.
     */
    public void setDefaultDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            NativeUtil util = new NativeUtil();
            util.setRegistryKeyValue("SOFTWARE\\Applied Biosystems\\SDS2\\SDS Documents", "",
                    directory.getAbsolutePath());
            fileChooser.setCurrentDirectory(directory);
            mFileChooserPath = directory.getAbsolutePath();
        }
    }

    public SDSFileChooser getFileChooser() {
        return fileChooser;
    }

    /**
     * Palette for getIndexedColor, in index order from 0 to 7.
     */
    public static final Color cColorRed = new Color(225, 0, 0);
    public static final Color cColorGreen = new Color(0, 100, 0);
    public static final Color cColorYellow = new Color(255, 113, 0);
    public static final Color cColorCyanish = new Color(0, 170, 170);
    public static final Color cColorMagenta = new Color(255, 0, 150);
    public static final Color cColorLiteBlueish = new Color(100, 100, 255);
    public static final Color cColorGreenish = new Color(100, 180, 0);
    public static final Color cColorDarkBlueish = new Color(0, 40, 80);
    // Data Members
    SDSNewDlg newDlg;
    SDSConstants cons;
    SDSFileChooser fileChooser;
    /** Current top level document. */
    IDelegator currentDoc;
    DocInfo docInfoDlg;
    FindDialog findDlg;
    
    /**
     * The state manager for the instrument. All parts of the system 
     * (including settings and analysis dialogs) can get the current
     * state of the instrument and/or actively monitor state using 
     * this object.
     */
    InstrumentStateManager mInstrumentStateManager;
        
    SDSDesktopManager mngr;
    // Static members
    static final String TEMPLATE_DIR = "Templates";
    /**
     * Templates folder under the application path; the new-document dialog receives it at
     * construction.
     */
    File templateDir;
    Frame parentFr;
    /**
     * Bytes of free heap required on top of the file size before doOpenFile loads a document.
     */
    static final int iReqMemory = 10000000;
    /**
     * Static, so all workspaces share the last default folder; it is initialised once, when the
     * class loads.
     */
    static String mFileChooserPath = SDSMain.findDefaultSavePath();
    /**
     * Number of filled slots in fileMenuItems, from 0 up to the array length; slots fill from
     * index 0 upward.
     */
    private int docHistoryLength = 0;
    /**
     * The four slots fix the length of the recent file list; doExit and stackFileHistoryMenu both
     * take that length from this array.
     */
    FileHistoryMenuItem[] fileMenuItems = new FileHistoryMenuItem[4];
   Hashtable lockedFiles = new Hashtable(5, .5f);
    /*
     * mKnownDyes is the list of all the dyes used in all the documents.
     * Include markers and detectors.
     */
    private static IdentifierList mKnownDyes = new IdentifierList();
    /**
     * Handles all access to the detector list.
     */
    protected final BasicDetectorListDM mDetectorList;
    /**
     * Handles all access to the marker list.
     */
    protected final BasicMarkerListDM mMarkerList;

    // Persistent AD settings
    private static Object mPersistentADSettings = null;

    // Persistent plus/minus settings
    private static Object mPersistentPlusMinusSettings = null;
}
