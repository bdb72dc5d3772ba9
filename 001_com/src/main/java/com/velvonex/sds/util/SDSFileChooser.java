/*
 * Extends the Swing file chooser with open, save, import, export, add-plates and directory dialogs
 * for SDS documents and tab-delimited text, all driving one custom UI object held in fileUI. File
 * names are escaped at the boundary: getSelectedFile percent-encodes characters listed in
 * encodeFileName, while setSelectedFile and getName decode them for display, so the list shows ':'
 * where the disk holds "%3a". Each show method records in mIsOpenDialog whether it is an open
 * dialog, prepares fileUI's panel, name and filters, and then calls an inherited show method. When
 * the user approves, approveSelection reads that flag, the static m_SaveAs and the export item
 * list to append the current filter's extension and to decide whether to ask before replacing an
 * existing file. The anonymous FileView chooses disk, folder or document icons by root membership
 * and lowercase extension.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.jni.NativeUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 *  <p>
 *  File Chooser with user defined extension filters
 *  </p>
 */
public class SDSFileChooser extends JFileChooser {

    /**
     * Loaded once in the constructor from class-path images and returned by the FileView according
     * to the kind of file.
     */
    public final Icon mIcon_Disk, mIcon_Folder, mIcon_PlainFile,
        mIcon_SDSFile, mIcon_SDSMultiFile, mIcon_SDSTemplate;
    public SDSFileChooser(File currentDirectory) {
        // The super constructor already calls the overridden setCurrentDirectory, which reads no
        // instance fields, so it works before this class's fields are set.
        super(currentDirectory);
        mIcon_Disk = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_Disk.gif"));
        mIcon_Folder = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_Folder.gif"));
        mIcon_PlainFile = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_PlainFile.gif"));
        mIcon_SDSFile = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_SDSFile.gif"));
        mIcon_SDSMultiFile = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_SDSMultiFile.gif"));
        mIcon_SDSTemplate = new ImageIcon(getClass().getResource("/com/velvonex/sds/images/SDSIcon_SDSTemplate.gif"));
        // The custom UI is created and installed before configure, so fileUI exists for every show
        // method; configure then builds the filters and the FileView.
        fileUI = new SDSFileChooserUI(this);
        setUI(fileUI);
        configure();
        // Moves to the parent first and then to the directory itself; when the parent is null, as
        // for a root or File(""), the override returns at once and only the second call has an
        // effect.
        setCurrentDirectory(currentDirectory.getParentFile());
        setCurrentDirectory(currentDirectory);
    }

    public SDSFileChooser() {
        // Starts in the folder from findDefaultSavePath: the registry value, or the jar location
        // when native access fails.
        this(findDefaultSavePath());
    }

    public boolean isConfirmOverwrite() {
        return mConfirmOverwrite;
    }

    public void setConfirmOverwrite(boolean flag) {
        mConfirmOverwrite = flag;
    }
    /**
     * Decodes a URL encoded file name to be used with a File object.
     *
     * @param s the URL encoded file name to decode
     * @return the decoded file name
     */
    public static String decodeFileName( String s ) {
        String decoding = null;

        if( s == null ) {
            return null;
        }

        // Each '%' followed by two hex digits becomes the char with that value, e.g. "a%2fb" gives
        // "a/b" (2*16+15 = 47); every other char is copied as is.
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch( c ) {
                case '%':
                    boolean failedToDecode = true;
                    // Two chars must follow the '%'; a '%' among the last two chars is kept
                    // literally, so "x%4" stays "x%4".
                    if (i + 2 < s.length()) {
                        int ci,ui,li;
                        // Both indices move past the digits, so after a successful decode the
                        // loop's i++ continues after them.
                        ci = ++i;
                        // Character.digit accepts both cases, so "%2F" decodes like "%2f"; a
                        // non-hex char yields -1.
                        ui = Character.digit(s.charAt(ci), 16);
                        li = ++i;
                        li = Character.digit(s.charAt(li), 16);
                        if (ui >= 0 && li >= 0) {
                            failedToDecode = false;
                            sb.append((char)(ui*16 + li));
                        } else {
                            // Steps back to the '%' so the two non-hex chars are copied normally
                            // on later iterations, e.g. "%zz" stays "%zz".
                            i = i-2;
                        }
                    }
                    if (failedToDecode) {
                        sb.append('%');
                    }
                    break;

                default:
                    sb.append( c );
                    break;
            }
        }
        decoding = sb.toString();

        return decoding;
    }

    /**
     * Decodes a URL encoded file to be used with a File object.
     *
     * @param f the URL encoded file to decode
     * @return the decoded file
     */
    public static File decodeFileName( File f ) {
        File decodedFile = null;
        if( f == null ) {
            return null;
        }

        // Anything that exists but is not a plain file, such as a directory, keeps its name;
        // otherwise only the last path component is decoded and the parent path is kept.
        if( f.exists() && !f.isFile() ) {
            decodedFile = f;
        } else {
            // With no parent, File(null, name) yields just the decoded name.
            decodedFile = new File( f.getParent(),
                decodeFileName( f.getName() ) );
        }
        return decodedFile;
    }

    /**
     * Encodes a file name to a URL encoded String.
     *
     * @param s the file name to encode
     * @return the URL encoded String
     */
    public static String encodeFileName( String s ) {
        String encoding = null;

        if( s == null ) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            // Escapes path separators, the chars * ? < > : " | and '%' itself, so decoding can
            // tell an escape from a literal percent: "50%" becomes "50%25" and ':' (58) becomes
            // "%3a".
            switch( c ) {
                case '/':
                case '\\':
                case '?':
                case '*':
                case '<':
                case '>':
                case ':':
                case '"':
                case '|':
                case '%':
                    sb.append( '%' );
                    // forDigit gives lowercase hex, and every listed char is below 128, so each
                    // escape is exactly '%' plus two digits.
                    sb.append( Character.forDigit( c / 16, 16 ) );
                    sb.append( Character.forDigit( c % 16, 16 ) );
                    break;

                default:
                    sb.append( c );
                    break;
            }
        }
        encoding = sb.toString();

        return encoding;
    }

    /**
     * Encodes a File to a URL encoded File to be used with a File object.
     *
     * @param f the file to encode
     * @return the URL encoded file
     */
    public static File encodeFileName( File f ) {
        File encodedFile = null;
        if( f == null ) {
            return null;
        }

        // Same rule as in decodeFileName: existing non-files stay unchanged and only the last
        // component is encoded.
        if( f.exists() && !f.isFile() ) {
            encodedFile = f;
        } else {
            encodedFile = new File( f.getParent(),
            encodeFileName( f.getName() ) );
        }
        return encodedFile;
    }
    // Overridden to decode URL encoded file names from the super class
    public String getName(File f) {
        // The FileView's getName supplies the raw disk name and this decodes it, so a file stored
        // as "a%3ab.sds" is listed as "a:b.sds".
        return decodeFileName(super.getName(f));
    }
    // Overridden to decode URL encoded file names for use
    // by the file dialog
    public void setSelectedFile(File f) {
        // The name field shows readable text; getSelectedFile encodes it again, so callers receive
        // the on-disk form.
        f = decodeFileName(f);
        super.setSelectedFile(f);
    }
    // Overridden to encode file names for saving
    public File getSelectedFile() {
        // A name typed as "a:b" comes back as "a%3ab"; a null selection stays null.
        File f = super.getSelectedFile();
        f = encodeFileName(f);
        return f;
    }
    /**
     * initialize file filters
     */
    private void configure() {
        // The three document filters and the text filter are built once and reused by every show
        // method, so setFileFilter can select the same objects again.
        filter1 = new SDSFileFilter(FILTER1_EXT, FILTER1_DESC);
        filter2 = new SDSFileFilter(FILTER2_EXT, FILTER2_DESC);
        filter3 = new SDSFileFilter(FILTER3_EXT, FILTER3_DESC);
        eximp = new SDSFileFilter(FILTER_EXIMP_EXT, FILTER_EXIMP_DESC);
        // set/override file view here
        setFileView(
            new FileView() {
                public String getDescription(File f) {
                    return "";
                }

                public String getTypeDescription(File f) {
                    return "";
                }

                // Only directories are traversable.
                public Boolean isTraversable(File f) {
                    return f.isDirectory() ? Boolean.TRUE : Boolean.FALSE;
                }

                public String getName(File f) {
                    if (f == null) return "";
                    if (f.isDirectory()) {
                        // Roots have an empty getName, so their path, e.g. "C:\", is shown
                        // instead.
                        if (Arrays.asList(File.listRoots()).contains(f))
                            return f.getPath();
                        else
                            return f.getName();
                    } else {
                        return f.getName();
                    }
                }

                // Methods of the FileView are used to display icon
                public Icon getIcon(File f) {
                    if (f == null) return mIcon_PlainFile;
                    if (f.isDirectory()) {
                        if (Arrays.asList(File.listRoots()).contains(f))
                            // directory is root, use disk icon
                            return mIcon_Disk;
                        else
                            // directory is not root, use folder icon
                            return mIcon_Folder;
                    } else {
                        // Lowercasing gives "RUN.SDS" the document icon too; other extensions,
                        // .txt included, get the plain icon.
                        String fname = f.getName().toLowerCase();
                        if (fname.endsWith(".sds")) {
                            return mIcon_SDSFile;
                        } else if (fname.endsWith(".sdm")) {
                            return mIcon_SDSMultiFile;
                        } else if (fname.endsWith(".sdt")) {
                            return mIcon_SDSTemplate;
                        } else {
                            return mIcon_PlainFile;
                        }
                    }
                }
            }
        );
    }
    /**
     * Accepts directories and files whose lowercased name ends in ext, so ext must be lowercase,
     * as the FILTER*_EXT constants are; getExtension feeds approveSelection.
     */
    class SDSFileFilter extends javax.swing.filechooser.FileFilter {
        String ext;
        String desc;
        public boolean accept(File f) {
            if (f==null)
                return false;
            String name = f.getName();
            // Directories always pass so the user can still navigate with a filter active; with
            // ext "" every file passes.
            if (f.isDirectory() || name.toLowerCase().endsWith(ext)) {
                return true;
            } else
                return false;
        }
        public String getDescription() {
            return desc;
        }
        public String getExtension() {
            return ext;
        }
        public SDSFileFilter(String ext, String desc) {
            this.ext = ext;
            this.desc = desc;
        }
    }
    // show OpenDialog with a filter
    public int showOpenDialog(Component c, String ext, String desc) {
        // Replaces all filters with one new ext/desc filter plus the accept-all filter that
        // resetChoosableFileFilters restores; dialog style 0 is used, as in the other open
        // dialogs.
        mIsOpenDialog = true;
        fileUI.clearPanel();
        resetChoosableFileFilters();
        setFileFilter(new SDSFileFilter(ext, desc));
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(0);
        return super.showOpenDialog(c);
    }
    /**
     * With an SDSFileFilter, approveSelection gets an extension to append; any other filter yields
     * none.
     */
    public int showSaveDialog(Component c, FileFilter filter) {
        mIsOpenDialog = false;
        fileUI.clearPanel();
        resetChoosableFileFilters();
        setFileFilter(filter);
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(1);
        return super.showSaveDialog(c);
    }

    public int showSaveDialogWithThisFilterOnly(Component c, FileFilter ff) {
        // Delegates with an empty initial file name.
        return showSaveDialogWithThisFilterOnly(c, ff, "");
    }

    // Show SaveDialog offering only the given filter
    public int showSaveDialogWithThisFilterOnly(Component c, FileFilter ff, String filename) {
        mIsOpenDialog = false;
        fileUI.clearPanel();
        // Removes every choosable filter one by one, accept-all included, so only ff remains;
        // addChoosableFileFilter also makes ff the current filter.
        FileFilter[] ffa = super.getChoosableFileFilters();
        for (int i=0; i<ffa.length; i++) {
            super.removeChoosableFileFilter(ffa[i]);
        }
        addChoosableFileFilter(ff);

        fileUI.setFileName(filename);
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(1);
        return super.showSaveDialog(c);
    }

    public int showSaveDialog(Component c,String ext, String desc, boolean bShowSDSFileFilterOnly, int initialFilterIdx){
        mIsOpenDialog = false;
        fileUI.clearPanel();
        resetChoosableFileFilters();
        fileUI.setFileName("");
        // The SDS-only branch offers just the .sds filter, the other the document filters for
        // initialFilterIdx; a new filter built from ext and desc is then made current.
        if(bShowSDSFileFilterOnly){
             sdsDocSDSFilterOnly();
        }
        else{
            sdsDocFilter(initialFilterIdx);
        }
        setFileFilter(new SDSFileFilter(ext, desc));
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(1);
        return super.showSaveDialog(c);
    }
    // show OpenDialog with SDS Document filters
    public int showOpenDialog(Component c) {
        mIsOpenDialog = true;
        fileUI.clearPanel();
        // reset filter as we don't know what has been changed
        sdsDocFilter(0);
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(0);
        return super.showOpenDialog(c);
    }

    // show OpenDialog with a filter
    public int showOpenDialog(Component c, FileFilter filter) {
        int res=JFileChooser.CANCEL_OPTION;
        mIsOpenDialog = true;
        setFileFilter(filter);
        fileUI.setDialogStyle(0);
        res=super.showOpenDialog(c);
        // Unlike the other open dialogs, the panel and choosable filters are kept. The filter UI
        // is disabled and the name and multi-selection cleared only after the dialog returns, so
        // these settings take effect for the next dialog shown.
        fileUI.setEnableFileFilterUI(false);
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        return res;
    }

    public int showOpenDialogWithThisFilterOnly(Component c,FileFilter ff){
        int res=JFileChooser.CANCEL_OPTION;

        mIsOpenDialog = true;
        //reset filters then set it
        FileFilter[] ffa = super.getChoosableFileFilters();
        for (int i=0; i<ffa.length; i++) {
            super.removeChoosableFileFilter(ffa[i]);
        }
        addChoosableFileFilter(ff);
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        fileUI.setDialogStyle(0);

        res=super.showOpenDialog(c);
        fileUI.setEnableFileFilterUI(false);
        return res;
    }

    public void setEnableFileFilter(boolean b){
        // Lets callers turn back on the filter control that the single-filter open dialogs switch
        // off on return.
        fileUI.setEnableFileFilterUI(b);
    }

    public int showSaveDialog(Component c, boolean bShowSDSFileFilterOnly,int initialFilterIdx, String filename){
        mIsOpenDialog = false;
        fileUI.clearPanel();
        fileUI.setDialogStyle(1);
        fileUI.setFileName(filename);
        // if true reset filter to SDS ONLY
        if(bShowSDSFileFilterOnly){
            sdsDocSDSFilterOnly();
        }
        else{
            sdsDocFilter(initialFilterIdx);
        }
        setMultiSelectionEnabled(false);
        // Filters are set first; the inherited showSaveDialog(Component) shows the dialog without
        // touching them.
        return showSaveDialog(c);
    }


    public int showSaveSDSFileDialog(Component c, boolean isMulti, String filename) {
        mIsOpenDialog = false;
        // The accept-all filter goes too, so approveSelection always has an extension to append:
        // .sdm alone for multi-plate saves, .sds and .sdt with .sds current otherwise.
        FileFilter[] ffa = super.getChoosableFileFilters();
        for (int i=0; i<ffa.length; i++) {
            super.removeChoosableFileFilter(ffa[i]);
        }
        fileUI.setDialogStyle(1);
        fileUI.setFileName(filename);
        if (isMulti)
            addChoosableFileFilter(filter2);
        else {
            addChoosableFileFilter(filter1);
            addChoosableFileFilter(filter3);
            setFileFilter(filter1);
        }

        setMultiSelectionEnabled(false);
        return showSaveDialog(c);
    }

    // show import dialogs
    public int showImportDialog(Component c) {
        mIsOpenDialog = true;
        // The import panel replaces the previous dialog's panel; the 'p' mnemonic stays set for
        // later dialogs until changed.
        fileUI.showImportPanel();
        // change dialog button mnemonic
        setApproveButtonMnemonic('p');
        // Only .txt is offered; the accept-all filter is removed with the rest.
        sdsTabDelimitFilterOnly();
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        return showDialog(c, IMPORT);
    }
    // show add multi plates dialog
    public int showAddPlatesDialog(Component c, FileFilter ff, int maxAdd) {
        mIsOpenDialog = true;

        // Only this dialog allows multiple selection; fileUI's plate count, read through getPlates
        // and getPlateCount, makes approveSelection skip extension and overwrite handling when
        // non-zero.
        fileUI.showAddPlatesPanel(maxAdd);
        //reset filters then set it
        resetChoosableFileFilters();
        addChoosableFileFilter(ff);
        // resetChoosableFileFilters puts the accept-all filter back, so it is removed explicitly
        // to leave ff alone.
        removeChoosableFileFilter(this.getAcceptAllFileFilter());
        fileUI.setFileName("");
        setMultiSelectionEnabled(true);
        // The approve text reads "Add - " followed by the filter's description.
        return showDialog(c, ADDPLATES + " - " + ff.getDescription());
    }

    public int showChooseDirectoryDialog(Component c){
        mIsOpenDialog = true;
        fileUI.clearPanel();
        fileUI.setFileName("");
        setMultiSelectionEnabled(false);
        // Directory mode and the custom title last only for this call; both are restored
        // afterwards so later dialogs select files again.
        this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setDialogType(JFileChooser.CUSTOM_DIALOG);
        this.setDialogTitle("Pick a directory...");
        int response = showDialog(c, "Select directory");
        this.setDialogTitle(null);
        this.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return response;
    }

    // return an enumeration of selected plate names
    public Enumeration getPlates() {
        // Enumerates the plate model as it stands at call time; read it after showAddPlatesDialog
        // returns.
        return fileUI.getPlateModel().elements();
    }
    // only change to directories whose drive is one of the file system roots
    public void setCurrentDirectory(File dir){
      if (dir == null)
          return;
      // "C:\Data\Run" gives the root "C:\", "/data/run" gives "/". A directory on a root not
      // returned by listRoots, or null, leaves the current directory unchanged.
      File root = dir.getAbsoluteFile().toPath().getRoot().toFile();
      File[] roots = File.listRoots();
      // If listRoots returns null, the current directory is left unchanged.
      if (roots == null)
          return;
      if (Arrays.asList(roots).contains(root))
         super.setCurrentDirectory(dir);
    }

    // show export dialog
    public int showExportDialog(Component c, String fileName) {
        mIsOpenDialog = false;
        fileUI.showExportPanel();
        setApproveButtonMnemonic('E');
        // Keeps the accept-all filter and makes .txt current, unlike import, which offers .txt
        // alone.
        sdsTabDelimitFilter();
        // A null name clears the field, like an empty one.
        if(fileName != null){
            fileUI.setFileName(fileName);
        }
        else{
            fileUI.setFileName("");
        }
        setMultiSelectionEnabled(false);
        return showDialog(c, EXPORT);
    }
    public void setExportableItems(String[] items) {
        // Only fileUI's list is replaced; items registered without overwrite confirmation remain
        // in mExportItemsWithoutConfirmOverwrite.
        fileUI.setExportDataComponents(items);
    }
    public void addExportableItem(String item) {
        addExportableItem(item, true);
    }

    public void addExportableItem(String item, boolean confirmOverwrite) {
        fileUI.addExportDataComponent(item);
        // Items added with false are remembered so approveSelection replaces an existing file for
        // them without asking.
        if( confirmOverwrite == false ) {
            mExportItemsWithoutConfirmOverwrite.addElement(item);
        }
    }
    public void removeExportableItem(String item) {
        fileUI.removeExportDataComponent(item);
        // Vector.remove drops the first equal entry.
        mExportItemsWithoutConfirmOverwrite.remove(item);
    }
    public String getSelectedExportItem() {
        return fileUI.getSelectedItem();
    }

    public boolean isExportItemConfirmOverwrite(String exportItem) {
        // True unless the item was registered with confirmOverwrite false, so a null or unknown
        // item asks.
        return !mExportItemsWithoutConfirmOverwrite.contains(exportItem);
    }
    public boolean containsExportItem(String item) {
        return fileUI.containsExportDataComponent(item);
    }
    public boolean isAllWellSelected() {
        return fileUI.isAllWell();
    }
    // override approve selection to implement overwrite confirm dialog
    public void approveSelection() {
        // Add-plates selections are approved as is, with no extension or overwrite checks.
        if (fileUI.getPlateCount() > 0) {
            super.approveSelection();
            return;
        }
        // append the current filter's extension if the file name lacks it
        String ext = this.getExtension();

        // getSelectedFile returns the encoded name; with no selection the method returns and the
        // dialog stays open.
        File f = this.getSelectedFile();
        if (f == null)
          return;
        String path = f.getPath();
        String lowerPath = new String(path);
        // Locale.US keeps lowercasing independent of the default locale, e.g. of Turkish dotless i
        // rules.
        lowerPath = lowerPath.toLowerCase(Locale.US);

        // With .sds current, "C:\run1" becomes "C:\run1.sds"; for a non-SDS filter ext is "" and
        // endsWith("") is true, so nothing is appended.
        if (!lowerPath.endsWith(ext) && !f.isDirectory()) {
    		path = path + ext;
    		// setSelectedFile decodes the new path and getSelectedFile below encodes it again, so
    		// f holds the encoded name with the extension.
    		this.setSelectedFile(new File(path));
        }
        f = this.getSelectedFile();

        // m_SaveAs is static, so a Save As flag set anywhere applies to every chooser; in that
        // mode any existing file prompts, regardless of export item or dialog type.
        if (m_SaveAs) { // Save As Main Menu
            if (f.exists()) {
                int answer = JOptionPane.showOptionDialog(this,
                    "That file name already exists; do you want to replace it?",
                    "File Already Exists", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, null, null);
                if (answer == JOptionPane.YES_OPTION) {
                    try{
                            // Replacing is refused when the existing file is marked queued; the
                            // message is shown and the dialog stays open.
                            checkFileValidity(f);
                            super.approveSelection();
                    }catch(Exception exp){
                            JOptionPane.showMessageDialog(this, exp.getMessage(),
                              "File Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } else {
                super.approveSelection();
            }
        } else if (f.exists() && isExportItemConfirmOverwrite(getSelectedExportItem()) && !mIsOpenDialog) {

            // Outside Save As, an existing file prompts only in non-open dialogs and only for
            // export items not registered without confirmation.
            int answer = JOptionPane.showOptionDialog(this, "That file name already exists; do you want to replace it?", "File Already Exists",
            				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
            if (answer == JOptionPane.YES_OPTION) {
            	try {
                    checkFileValidity(f);
                    super.approveSelection();
                } catch (Exception exp) {
                    JOptionPane.showMessageDialog(this, exp.getMessage(), "File Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            super.approveSelection();
        }
    }

    public void sdsDocFilter(int filterIndex)
    {        resetChoosableFileFilters();
            // The FILTER_* constants name these cases. After the reset, which leaves the
            // accept-all filter, 0 and 3 both offer all three document filters, 1 only .sdm and 2
            // only .sdt; any other index offers just accept-all.
            switch(filterIndex){
                case 0://FILTER_SDS_SINGLE_PLATE:
                case 3://FILTER_ALL_FILES
                    addChoosableFileFilter(filter1);
                    addChoosableFileFilter(filter2);
                    addChoosableFileFilter(filter3);

                    break;
                case 1://FILTER_SDS_MULTI_PLATE:
                    addChoosableFileFilter(filter2);
                    break;
                case 2: //FILTER_SDS_TEMPLATE
                    addChoosableFileFilter(filter3);
                    break;
                default:
                    break;
            }
            setSDSDocFilterIndex(filterIndex);
    }

        // select the file filter matching the given filter index
    protected void setSDSDocFilterIndex(int filterIndex) {
            // An index outside 0..3 selects nothing and the current filter stays.
            switch(filterIndex){
                case 0://FILTER_SDS_SINGLE_PLATE:
                case 3://FILTER_ALL_FILES
                    setFileFilter(filter1);
                    break;
                case 1://FILTER_SDS_MULTI_PLATE:
                    setFileFilter(filter2);
                    break;
                case 2: //FILTER_SDS_TEMPLATE
                    setFileFilter(filter3);
                    break;
            }
    }
    public void sdsDocSDSFilterOnly(){
        // Leaves .sds plus the accept-all filter restored by the reset, with .sds current.
        resetChoosableFileFilters();
        addChoosableFileFilter(filter1);
        setFileFilter(filter1);
    }

    public void sdsTabDelimitFilter(){
        // Restores the accept-all filter and makes .txt the current filter.
        resetChoosableFileFilters();
        setFileFilter(eximp);
    }

    public void sdsTabDelimitFilterOnly(){
        // Removes every filter, accept-all included, and offers .txt alone; addChoosableFileFilter
        // also makes it current.
        FileFilter[] ffa = super.getChoosableFileFilters();
        for (int i=0; i<ffa.length; i++) {
            super.removeChoosableFileFilter(ffa[i]);
        }
        addChoosableFileFilter(eximp);
    }
    //get current extension filter
    public String getExtension(){
         // "" unless the current filter is an SDSFileFilter, e.g. ".sds" for filter1;
         // approveSelection appends this value.
         String ext = "";
         javax.swing.filechooser.FileFilter ff = this.getFileFilter();
         if (ff instanceof SDSFileFilter) {
            SDSFileFilter f = (SDSFileFilter)ff;
            ext = f.getExtension();
         }
         return ext;
    }

    // utility function to get default path
    public static File findDefaultSavePath(){
	        String dirStr = "";
	        boolean failed = true;
        	// The registry read goes through native code; on SecurityException or a missing native
        	// library, the folder of the jar holding this class is used instead, and other
        	// exceptions propagate.
        	try{
        		NativeUtil util = new NativeUtil();
        		dirStr = util.getRegistryKeyValue("SOFTWARE\\Applied Biosystems\\SDS2\\SDS Documents","");
        		failed = false;
        	}catch(SecurityException e){
        	}catch(UnsatisfiedLinkError e){}
        	
            if(failed){
                dirStr = SDSConstants.getJarPath(SDSFileChooser.class);
            }
        
        return new File(dirStr);
    }

    public int getPlateCount(){
        // Delegates to fileUI; approveSelection checks the same count.
        return fileUI.getPlateCount();
    }
   /**
     * Makes sure the file is not a queued document.
     *
     * @param f the file to check
     * @throws Exception if the file is queued or cannot be read
     */
    private void checkFileValidity(File f) throws Exception{
        // Reads the four bytes after offset 64 and compares them, decoded with the platform
        // charset, to "QUED"; a shorter file leaves zeros and does not match. Open and read
        // failures reach approveSelection, which shows their message.
        FileInputStream fis = new FileInputStream(f);
        fis.skip(64);
        byte[] status = new byte[4];
        fis.read(status);
        fis.close();

        String strStatus = new String(status);
        if(strStatus.equals("QUED")){
             throw new Exception("Error in saving the file. The destination document is queued."+
                "\nPlease specify a different file name.");
        }
    }
    //static fields
    public static boolean m_SaveAs = false;
    // the file ui imp
    SDSFileChooserUI fileUI;
    // string constants
    public static final String SAVE_STRING = "Save";
    /**
     * Title texts for the save and open dialogs.
     */
    public static final String SAVE_AS_STRING = "Save As";
    public static final String OPEN_STRING = "Open";

    /**
     * Lowercase with the dot, because SDSFileFilter compares them to lowercased names and
     * approveSelection appends them directly.
     */
    public static final String FILTER1_EXT = ".sds";
    public static final String FILTER1_DESC = "ABI Prism SDS Document (*.sds)";

    public static final String FILTER2_EXT = ".sdm";
    public static final String FILTER2_DESC = "ABI Prism SDS Multiple Plate ("+
                                                "*.sdm)";


    public static final String FILTER3_EXT = ".sdt";
    public static final String FILTER3_DESC = "ABI Prism SDS Template Document "+
                                                "(*.sdt)";

    public static final String FILTER_EXIMP_EXT = ".txt";
    public static final String FILTER_EXIMP_DESC = "Tab-delimited Text";

    public static final String FILTER_BACKGROUND_EXT = ".bgd";
    public static final String FILTER_BACKGROUND_DESC = "Background files";

    public static final String FILTER_PUREDYES_EXT = ".pdy";
    public static final String FILTER_PUREDYES_DESC = "Pure Dye files";

    // buttons
    public static final String IMPORT = "Import";
    public static final String EXPORT = "Export";
    public static final String ADDPLATES = "Add";


    /**
     * Export item names; isExportItemConfirmOverwrite matches items with equals, so the same text
     * must be used when adding and checking.
     */
    public static final String EXP_CLIPPED = "Clipped";
    public static final String EXP_EXT = "Extension Phase";
    public static final String EXP_MULTICOMP = "Multicomponent";
    public static final String EXP_PURESPEC = "Pure Spectra";
    public static final String EXP_RAWSPEC = "Raw Spectra";
    public static final String EXP_THERMALCYC = "Thermal Cycler Condition";

    public static final String EXP_RESULTS = "Results Table";
    public static final String EXP_TM = "Dissociation Curve";
    public static final String EXP_SETUP = "Setup Table";

    public static final String EXP_BGSPEC = "Background Spectra";

    // document import filters
    public static final int FILTER_SDS_SINGLE_PLATE = 0;
    /**
     * These values select the cases in sdsDocFilter and setSDSDocFilterIndex, where
     * FILTER_ALL_FILES behaves like FILTER_SDS_SINGLE_PLATE.
     */
    public static final int FILTER_SDS_MULTI_PLATE = 1;
    public static final int FILTER_SDS_TEMPLATE = 2;
    public static final int FILTER_ALL_FILES = 3;
    //TEXT FILTER
    public static TextFileFilter TEXT_FILTER = new TextFileFilter();

    // filters
    protected boolean mIsOpenDialog = false;
    /**
     * Set once by configure and then re-selected by object identity.
     */
    protected SDSFileFilter filter1;
    protected SDSFileFilter filter2;
    protected SDSFileFilter filter3;
    protected SDSFileFilter eximp;
    private boolean mConfirmOverwrite = true;
    /**
     * Export items whose existing files are replaced without a prompt.
     */
    private Vector mExportItemsWithoutConfirmOverwrite = new Vector();
}
