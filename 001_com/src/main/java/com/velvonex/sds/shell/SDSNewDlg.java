/*
 * Runs a dialog for starting a new document: the user picks an assay, a plate format, a template
 * and a name. The caller fills the assay and plate-format lists through setAssayEle and
 * setContainerEle, shows the dialog, and then reads isOkPressed, getDocName, getTemplEle and the
 * selected indexes. Each time the assay or plate format changes, fillTemplates rebuilds the
 * template list from mTemplateDir. It keeps only .sdt files that load and whose assay and plate
 * tags match the current selections. A Browse button can add a file from any folder. The shared
 * flag bSilent marks changes the code itself makes to the template combo, so actionPerformed
 * ignores them.
 */
package com.velvonex.sds.shell;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as the action listener for its own buttons and combos, so every control event goes
 * through actionPerformed.
 */
public class SDSNewDlg extends SDSJDialog implements ActionListener{

    JComboBox  cbAssay, cbContainer, cbTempl;
    FilteredTextField tfName;
    JButton		btnBrowse, btnOk, btnCancel;
    JLabel		lbAssay, lbContainer, lbTempl, lbName;
    static final String BLANK_TMPL = "Blank Template";
    /**
     * Supplies the localized strings for the title, labels and buttons.
     */
    SDSConstants cons = SDSConstants.getInstance();
    /**
     * Set to true only by close() when the name is accepted; Cancel, show() and setVisble(true)
     * clear it.
     */
    boolean mOKPressed;
    /**
     * Backs cbAssay directly, so fillCombo changes the combo's items by changing this vector.
     */
    Vector vAssay;
    Vector vContainer;
    final File mTemplateDir;
    /**
     * Starts at the template folder and moves to the folder of the last browsed file, so the next
     * Browse opens there.
     */
    File mBrowseDir;
    File mBrowsedTemplateFile = null;
    public SDSNewDlg(Frame theParent, File templateDir)
    {
        super( theParent, true );
        setTitle(cons.getAttribute("newDlg_title"));
        mTemplateDir = templateDir;
        mBrowseDir = mTemplateDir;

        setResizable(false);
        // The second setSize call sets the final size of 405 by 305.
        setSize(379, 300);
        setSize(405, 305);
        createComponents();
    }

    protected void createComponents()
    {
        setHelpIndex(SDSHelpConstants.cNewDocumentDialogHelp);
        setHelpMargin(2, 2);
        setHelpOn(true);

        JPanel      bot = new JPanel();
        bot.setLayout(new BoxLayout(bot, BoxLayout.X_AXIS));
        GridBagConstraints c = new GridBagConstraints();

        vAssay = new Vector();
        vContainer = new Vector();

        cbAssay = new JComboBox(vAssay);
        cbAssay.addActionListener(this);
        cbContainer = new JComboBox(vContainer);
        cbContainer.addActionListener(this);
        cbTempl = new JComboBox();
        cbTempl.addActionListener(this);

        // The name field holds at most 31 characters.
        tfName = new FilteredTextField(0);
        tfName.setMaxChars(31);

        btnBrowse = new JButton(cons.getAttribute("newDlg_br"));

        btnOk = new JButton(cons.getAttribute("btn_ok"));
        btnCancel = new JButton(cons.getAttribute("btn_can"));
        btnOk.setPreferredSize(btnCancel.getPreferredSize());

        lbAssay = new JLabel(cons.getAttribute("newDlg_Assay"));
        lbContainer = new JLabel(cons.getAttribute("newDlg_Cont"));
        lbTempl = new JLabel(cons.getAttribute("newDlg_temp"));
        lbName = new JLabel(cons.getAttribute("newDlg_name"));

        Dimension hpad20 = new Dimension(20, 1);

        bot.add(Box.createHorizontalGlue());
        bot.add(btnOk);
        setDefaultOKButton(btnOk);

        bot.add(Box.createRigidArea(hpad20));
        bot.add(btnCancel);
        setDefaultCancelButton(btnCancel);

        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        btnBrowse.addActionListener(this);

        // Column 0 holds the labels, right-aligned, and column 1 holds the controls. RELATIVE
        // stacks each new component below the last one added to its column.
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(20, 10, 0, 0);
        mainPanel.add(lbAssay, c);
        c.insets = new Insets(10, 10, 0, 0);

        mainPanel.add(lbContainer, c);
        mainPanel.add(lbTempl, c);
        // Column 1 puts cbAssay, cbContainer, cbTempl, btnBrowse, the separator and tfName in rows
        // 0 through 5. The name label is therefore pinned to row 5 to line up with tfName.
        c.gridy = 5;
        mainPanel.add(lbName, c);

        c.gridx = 1;
        c.gridy = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.insets = new Insets(20, 5, 0, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(cbAssay, c);

        c.insets = new Insets(10, 5, 0, 10);
        mainPanel.add(cbContainer, c);
        mainPanel.add(cbTempl, c);

        c.fill = GridBagConstraints.NONE;
        mainPanel.add(btnBrowse, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), c);
        mainPanel.add(tfName, c);

        c.insets = new Insets(15, 5, 0, 10);
        // The OK and Cancel row goes in column 1 as row 6, under the name field.
        mainPanel.add(bot, c);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Pressing Enter triggers OK, which runs close() and its duplicate-name check.
        getRootPane().setDefaultButton(btnOk);

    }

    public void setAssayEle( int[] assayTags )
    {
        if (assayTags!=null && assayTags.length>0) {
            AssayElement[] assays = new AssayElement[assayTags.length];
            String strDesc = "";
            for (int i=0;i<assayTags.length;i++)
            {
                if (assayTags[i]==SDS2MainComponent.AssayTag_AbsoluteQuantification)
                {
                    strDesc = "Absolute Quantification (Standard Curve)";
                }
                else if (assayTags[i]==SDS2MainComponent.AssayTag_PureDyes)
                {
                    strDesc = "Pure Spectra";
                }
                else if (assayTags[i]==SDS2MainComponent.AssayTag_RelativeQuantification)
                {
                    strDesc = "Relative Quantification (\u0394 \u0394 Ct)";
                }
                else if (assayTags[i]==SDS2MainComponent.AssayTag_RelativeQuantificationStudy)
                {
                    strDesc = "Relative Quantification (\u0394 \u0394 Ct) Study";
                }
                else
                    strDesc = PlateDataModel.getSupportedAssayName(assayTags[i]);
                assays[i] = new AssayElement(assayTags[i], strDesc);
            }
            fillCombo(vAssay, assays);
            setSelectedAssay(assays[0]);
        }
    }

    /**
     * Works like setAssayEle for plate formats. Every name comes from PlateDataModel, and
     * selecting the first entry refills the templates.
     */
    public void setContainerEle( int[] plateFormatTags )
    {
        if (plateFormatTags!=null && plateFormatTags.length>0) {
            ContainerElement[] plateFormats = new ContainerElement[plateFormatTags.length];
            String strDesc = "";
            for (int i=0;i<plateFormatTags.length;i++)
            {
                strDesc = PlateDataModel.getSupportedPlateFormatName(plateFormatTags[i]);
                plateFormats[i] = new ContainerElement(plateFormatTags[i], strDesc);
            }
            fillCombo(vContainer, plateFormats);
            setSelectedContainer(plateFormats[0]);
        }
    }

    /**
     * Empties the backing vector, then appends the new elements in array order.
     */
    private void fillCombo(Vector cbModel, Object[] obj)
    {
        if (cbModel.size()>0)
            cbModel.removeAllElements();
        for (int i=0;i<obj.length;i++)
            cbModel.addElement(obj[i]);
    }
    public void setDocName( String docName )
    {
        tfName.setText(docName);
    }

    public String getDocName( )
    {
        return tfName.getText();
    }

    /**
     * Returns the display text of the selected entry, or null when nothing is selected.
     */
    public String getAssayEle( )
    {
        Object item = cbAssay.getSelectedItem();
        return item == null ? null : item.toString();
    }

    public String getContainerEle( )
    {
        Object item = cbContainer.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /**
     * Null means the blank template, or that no file has been chosen since the last fillTemplates.
     */
    public File getTemplEle( )
    {
        return templateFile;
    }

    /**
     * After fillTemplates, index 0 is always the blank-template entry.
     */
    public int getSelectedTemplIndex()
    {
        return cbTempl.getSelectedIndex();
    }

    public int getSelectedAssayIndex()
    {
        return cbAssay.getSelectedIndex();
    }

    public int getSelectedContainerIndex()
    {
        return cbContainer.getSelectedIndex();
    }
    /**
     * Pairs an assay tag with its display text. toString supplies the text shown in the combo and
     * returned by getAssayEle.
     */
    class AssayElement
    {
        String strName;
        int assay;
        public String toString()
        {	return strName;	}

        public int getAssayType()
        {
            return assay;
        }

        public AssayElement(int assayCode, String name)
        {
            strName = name;
            assay = assayCode;
        }
    }

    class ContainerElement
    {
        String strName;
        int container;
        public String toString()
        {	return strName;	}

        public int getContainerType()
        {
            return container;
        }

        public ContainerElement(int containerCode, String name)
        {
            strName = name;
            container = containerCode;
        }
    }
    public void setSelectedAssay(Object assay)
    {
        cbAssay.setSelectedItem(assay);
    }

    public Object getSelectedAssay()
    {
        return cbAssay.getSelectedItem();
    }

    public void setSelectedContainer(Object cont)
    {
        cbContainer.setSelectedItem(cont);
    }

    /**
     * Routes each control event. Cancel hides the dialog with the flag false. Browse may add a
     * file to the template list. OK goes through close(). A template change made by the user
     * updates templateFile. An assay or plate-format change rebuilds the template list.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == btnCancel)
        {
            setVisible( false );
            mOKPressed = false;
        }
        else if (src == btnBrowse)
        {
            // The wait cursor covers only building the chooser; it is reset before the chooser
            // dialog opens.
            showBusyCursor(true);
            SDSFileChooser fileChooser = new SDSFileChooser();
            fileChooser.setCurrentDirectory(mBrowseDir);
            fileChooser.setDialogTitle("Select Template File");
            fileChooser.setEnableFileFilter(false);
            showBusyCursor(false);
            int response = fileChooser.showOpenDialog(this, fileChfilter);
            if( response == JFileChooser.APPROVE_OPTION )
            {
                File selectedFile = fileChooser.getSelectedFile();
                if (selectedFile!=null) {
                    // Keeps only the folder, so the next Browse starts beside the chosen file.
                    mBrowseDir = selectedFile;
                    if (mBrowseDir.isFile())
                        mBrowseDir = mBrowseDir.getParentFile();

                    // A selection that is not a regular file changes only mBrowseDir and leaves
                    // the template list and templateFile as they were.
                    if (selectedFile.isFile()) {
                        templateFile = selectedFile;
                        // A file already in the list is selected rather than added again. For
                        // example, choosing an entry already at index 2 selects index 2.
                        int index = containsTemplateFile(selectedFile);
                        if (index == -1) {
                            FileObject fObj = new FileObject(selectedFile);
                            cbTempl.addItem(fObj);
                            // templateFile is already set, so the selection event raised here is
                            // silenced to keep the handler from running again.
                            bSilent = true;
                            cbTempl.setSelectedIndex(cbTempl.getItemCount()-1);
                            bSilent = false;
                        }
                        else {
                            bSilent = true;
                            cbTempl.setSelectedIndex(index);
                            bSilent = false;
                        }
                    }

                }
            }
        }
        else if (src == btnOk)
            close();
        else if (src == cbTempl && !bSilent)
        {
            // The blank entry has a null file, so picking it sets templateFile back to null.
            FileObject fObj = (FileObject)cbTempl.getSelectedItem();
            if (fObj != null) {
                templateFile = fObj.getFile();
            }
        }
        else if( src == cbAssay )
        {
            // The list is rebuilt before the Relative Quantification study check, so the template
            // controls always hold entries for the new assay.
            fillTemplates();
            final Object obj = getSelectedAssay();
            if ( obj instanceof AssayElement )
            {
                final boolean assayIsRQStudy
                        = ( ( AssayElement ) obj ).getAssayType() == SDS2MainComponent.AssayTag_RelativeQuantificationStudy;
                disableItemsForRQStudy( assayIsRQStudy );
            }
        }
        else if( src == cbContainer ) {
            fillTemplates();
        }
        else
        {
            // Reached when cbTempl fires while bSilent is set; the guard stops those events from
            // rebuilding the list.
            if (!bSilent)
                fillTemplates();
        }
    }

    /**
     * For a Relative Quantification study, disables the template, browse and name controls. The
     * name field gets the button's background so it looks inactive; otherwise it gets a white
     * background.
     */
    private void disableItemsForRQStudy( boolean isRQStudy )
    {
        boolean notRQ = !isRQStudy;
        lbTempl.setEnabled( notRQ );
        cbTempl.setEnabled( notRQ );
        btnBrowse.setEnabled( notRQ );
        lbName.setEnabled( notRQ );
        tfName.setEnabled( notRQ );
        tfName.setBackground( notRQ ?
        Color.white :
        btnBrowse.getBackground() );
    }

    /**
     * Keeps the dialog open with a message when an open window already uses the entered name.
     * Otherwise it records OK and hides the dialog.
     */
    private void close() {
        if (SDSControls.containsWindow(getDocName())) {
            JOptionPane.showMessageDialog(this, "'" + getDocName() + "' already exists. Please enter a different name.", getTitle(), JOptionPane.INFORMATION_MESSAGE );
        } else {
            mOKPressed = true;
            setVisible( false );
        }
    }

    /**
     * Returns the index of the entry whose path matches the file's absolute path, ignoring case,
     * or -1 if there is none. The blank entry has no file and is skipped.
     */
    private int containsTemplateFile(File fileToAdd) {
        int count = cbTempl.getItemCount();
        for (int i = 0; i < count; i++) {
            File file = ((FileObject)cbTempl.getItemAt(i)).getFile();
            if (file!=null && fileToAdd.getAbsolutePath().equalsIgnoreCase(file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isOkPressed()
    {
        return mOKPressed;
    }
    /**
     * Opens the dialog on its own, using the application's template folder.
     */
    public static void main(String[] arg)
    {
        SDSNewDlg dlg = new SDSNewDlg(null, new File(SDSMain.findApplicationPath(), SDSWorkspace.TEMPLATE_DIR));
        dlg.show();
    }

    /**
     * Rebuilds the template list with the blank entry first, then every file in mTemplateDir that
     * passes the filter. A folder that cannot be listed yields null, which leaves only the blank
     * entry. templateFile is reset to null, meaning the blank template.
     */
    private void fillTemplates()
    {
        cbTempl.removeAllItems();
        cbTempl.addItem(new FileObject(BLANK_TMPL));
        // Each candidate is checked against the assay and plate format selected at the time of
        // this call.
        File[] tpmlFiles = mTemplateDir.listFiles(filter);
        if (tpmlFiles!=null) {
            int count = tpmlFiles.length;
            for (int i=0;i<count;i++)
                cbTempl.addItem(new FileObject(tpmlFiles[i]));
        }
        bSilent = true;
        cbTempl.setSelectedItem(BLANK_TMPL);
        templateFile = null;
        bSilent = false;
    }

    /**
     * Clears the OK flag only when showing the dialog. doInit runs in both cases before the call
     * is passed on.
     */
    public void setVisble(boolean b)
    {
        if (b)
            mOKPressed = false;
        doInit();
        super.setVisible(b);
    }

    /**
     * Clears the OK flag and resets the name and template list before each display.
     */
    public void show()
    {
        mOKPressed = false;
        doInit();
        super.show();
    }

    /**
     * Clears the name, rebuilds the templates and selects index 0, the blank entry.
     */
    public void doInit()
    {
        tfName.setText("");
        fillTemplates();
        if (cbTempl.getItemCount()>0)
            cbTempl.setSelectedIndex(0);
    }


    public void showBusyCursor(boolean flag) {
        if (flag == false) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    /**
     * Lets File.listFiles apply the same template check that the Browse chooser uses.
     */
    class TmplIOFileFilter implements java.io.FileFilter {

        public boolean accept( File file )
        {
            return isValidTemplateFile(file);
        } // end accept()
    }

    /** A template is valid when it loads and matches the selected assay and plate format. */
    public boolean isValidTemplateFile(File file) {
        if (file.getName().endsWith(".sdt")) {
            SDS2MainComponent sdsDoc = new SDS2MainComponent();
            try {
                sdsDoc.loadFile(file);
                if (sdsDoc.getAssayTag()==((AssayElement)cbAssay.getSelectedItem()).getAssayType() &&
                        sdsDoc.getPlateTag()==((ContainerElement)cbContainer.getSelectedItem()).getContainerType()) {
                    sdsDoc = null;
                    String strAssay = null, strPlate = null;
                    return true;
                }
            } catch (Exception e) {
            }

            sdsDoc = null;
            String strAssay = null, strPlate = null;
        }
        return false;
    }

    /**
     * Filter for the Browse chooser. Folders always pass so the user can move between them, and
     * files must pass the template check.
     */
    class TmplFileChooserFileFilter extends FileFilter {

        public boolean accept( File file )
        {
            if ( file.isDirectory() )
                return true;

            return isValidTemplateFile(file);
        }

        public String getDescription()
        {
            // Builds the filter label from the assay name and the selected plate format's text,
            // joined by a comma and a space.
            return new StringBuilder(String.valueOf(PlateDataModel.getSupportedAssayName( ( ( AssayElement ) cbAssay.getSelectedItem() ).getAssayType() ))).append(", ").append(cbContainer.getSelectedItem()).toString();
        }

    }

    /**
     * Combo entry for a template, showing its file name. The String constructor leaves file null,
     * which marks the blank-template entry.
     */
    class FileObject
    {
        File file;
        String strName;
        public String toString()
        {	return strName;	}

        public File getFile()
        {	return file;	}

        public FileObject(File file)
        {
            this.file = file;
            this.strName = file.getName();
        }

        public FileObject(String name)
        {
            this.strName = name;
        }
    }

    final TmplIOFileFilter filter = new TmplIOFileFilter();
    final TmplFileChooserFileFilter fileChfilter = new TmplFileChooserFileFilter();
    File templateFile;
    /**
     * Created as a field initializer, which runs before the constructor body, so it exists when
     * createComponents adds to it.
     */
    final JPanel mainPanel = new JPanel( new GridBagLayout() );
    // set while the template combo is changed programmatically, so its events are ignored
    boolean bSilent;
}
