/*
 * Builds and manages the application's Swing menu bar, its two tool bars and the Window-menu list
 * of open document frames. All of these are held in static tables, so any code can look up,
 * enable, disable, relabel or check an item by its string key. Labels come from SDSConstants as
 * marked strings in which a '~' precedes the mnemonic letter; getString strips the marker and
 * getMnemonic extracts the letter. Menu and tool-bar events arrive at this instance, which copies
 * each action event with the modifiers of the last mouse press and passes it, along with item
 * events, to listeners registered through addActionListener and addItemListener. The constructor
 * must run before createMenuBar, and createGeneralToolBar must run before createDisplayToolBar,
 * because each later step reads static state that the earlier one sets.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Acts as the action, item and mouse listener for the menu items and tool buttons it creates. Its
 * only instance state is the listener list and the last mouse modifiers; the menus, lookup tables
 * and counters are static and shared by every instance.
 */
@SuppressWarnings("serial")
public class SDSControls implements ActionListener,
									ItemListener,
									MouseListener
{
	//labels for the menu items
	//labels for the FILE menu items
	public static final String ATTR_FILE = "file";
	/**
	 * Each ATTR_ value serves two roles: it is the key passed to SDSConstants for a label or
	 * image, and it is the action command set on the control. Listeners therefore compare event
	 * commands against these constants.
	 */
	public static final String ATTR_FILE_NEW = "file_new";
	public static final String ATTR_FILE_NEW_IMG = "new_img";
	public static final String ATTR_FILE_OPEN = "file_open";
	public static final String ATTR_FILE_OPEN_IMG = "open_img";
	public static final String ATTR_FILE_CLOSE = "file_close";
	public static final String ATTR_FILE_SAVE = "file_save";
	public static final String ATTR_FILE_SAVE_IMG = "save_img";
	public static final String ATTR_FILE_SAVEAS = "file_saveas";
	public static final String ATTR_FILE_ADD = "file_add";
	public static final String ATTR_FILE_IMPORT = "file_import";
	public static final String ATTR_FILE_IMPORT_IMG = "import_img";
	public static final String ATTR_FILE_EXPORT = "file_export";
	public static final String ATTR_FILE_EXPORT_IMG = "export_img";
	public static final String ATTR_FILE_PAGESETUP = "file_pagesetup";
	public static final String ATTR_FILE_PRINT_SCR = "file_printscr";
	public static final String ATTR_FILE_PRINT_RPT = "file_printrpt";
	public static final String ATTR_FILE_PRINT_SCR_IMG = "print_img";
	/**
	 * Has the same value as ATTR_FILE_PRINT_SCR_IMG, so both print entries resolve to one image
	 * key.
	 */
	public static final String ATTR_FILE_PRINT_RPT_IMG = "print_img";
	public static final String ATTR_FILE_EXIT = "file_exit";
	public static final String ATTR_FILE_HISTORY = "file_history";
	public static final String ATTR_FILE_OPEN_DB = "file_opendb";
	public static final String ATTR_FILE_OPEN_DB_IMG = "opendb_img";
	public static final String ATTR_FILE_SAVE_DB_IMG= "savedb_img";
	public static final String ATTR_FILE_SAVE_DB = "file_savedocdb";
	public static final String ATTR_FILE_SAVE_RESULTS_DB = "file_saveresultsdb";
	public static final String ATTR_FILE_SAVE_TEMPLATE_DB = "file_savetemplatedb";
	public static final String ATTR_FILE_OPEN_TEMPLATE_DB = "file_opentemplatedb";
	//labels for the EDIT menu items
	public static final String ATTR_EDIT = "edit";
	public static final String ATTR_EDIT_UNDO = "edit_undo";
	public static final String ATTR_EDIT_REDO = "edit_redo";
	public static final String ATTR_EDIT_CUT = "edit_cut";
	public static final String ATTR_EDIT_CUT_IMG = "cut_img";
	public static final String ATTR_EDIT_COPY = "edit_copy";
	public static final String ATTR_EDIT_COPY_IMG = "copy_img";
	public static final String ATTR_EDIT_PASTE = "edit_paste";
	public static final String ATTR_EDIT_PASTE_IMG = "paste_img";
	public static final String ATTR_EDIT_DELETE = "edit_delete";
	public static final String ATTR_EDIT_DELETE_IMG = "delete_img";
	public static final String ATTR_EDIT_SELECT = "edit_select";
	public static final String ATTR_EDIT_FILLDN = "edit_filldn";
	public static final String ATTR_EDIT_FILLRT = "edit_fillrt";
	public static final String ATTR_EDIT_FIND = "edit_find";
	public static final String ATTR_EDIT_FIND_IMG = "find_img";
	//labels for the VIEW menu items
	public static final String ATTR_VIEW = "view";
	public static final String ATTR_VIEW_TOOL = "view_toolbar";
	public static final String ATTR_VIEW_TOOL_GEN = "view_toolbar_gen";
	public static final String ATTR_VIEW_TOOL_DIS = "view_toolbar_dis";
	public static final String ATTR_VIEW_STATUS = "view_status";
	public static final String ATTR_VIEW_DISPLAY = "view_display";
	public static final String ATTR_VIEW_DISPLAY_IMG = "display_img";
	public static final String ATTR_VIEW_WELLINSP = "view_insp";
	public static final String ATTR_VIEW_WELLINSP_IMG = "insp_img";
	public static final String ATTR_VIEW_PLTLST = "view_pltlst";
	public static final String ATTR_VIEW_PLTLST_IMG = "pltlst_img";
	public static final String ATTR_VIEW_TABS_SETUP = "view_tabs_setup";
	public static final String ATTR_VIEW_TABS_INSTR = "view_tabs_instr";
	public static final String ATTR_VIEW_TABS_RESLT = "view_tabs_reslt";
	public static final String ATTR_VIEW_TABS_PLATE = "view_tabs_plate";
	public static final String ATTR_VIEW_ZOOM = "view_zoom";
	public static final String ATTR_VIEW_ZOOM_IMG = "zoom_img";
	//labels for the TOOL menu items
	public static final String ATTR_TOOL = "tool";
	public static final String ATTR_TOOL_DTCMNGR = "tool_dtcmngr";
	public static final String ATTR_TOOL_LOCMNGR = "tool_locmngr";
	public static final String ATTR_TOOL_DYEMNGR = "tool_dyemngr";
	public static final String ATTR_TOOL_DOCINFO = "tool_docinfo";
	public static final String ATTR_TOOL_OPTION = "tool_option";
	public static final String ATTR_TOOL_OPTIONS = "tool_options";
	//labels for the INSTR menu items
	public static final String ATTR_INSTR = "instr";
	public static final String ATTR_INSTR_START = "instr_start";
	public static final String ATTR_INSTR_SENDTO = "instr_sendto";
	public static final String ATTR_INSTR_PLATERD = "instr_platerd";
	public static final String ATTR_INSTR_PRERD = "instr_prerd";
	public static final String ATTR_INSTR_POSTRD = "instr_postrd";
	public static final String ATTR_INSTR_STOP = "instr_stop";
	public static final String ATTR_INSTR_EJECT = "instr_eject";
	public static final String ATTR_INSTR_DISCONNECT = "instr_disconnect";
	public static final String ATTR_INSTR_CONNECT = "instr_connect";
	/**
	 * Holds the same key as ATTR_INSTR_DISCONNECT, so either name reaches the single disconnect
	 * item registered under that key.
	 */
	public static final String ATTR_INSTR_CONNECTION_STATE = "instr_disconnect";
	public static final String ATTR_INSTR_SHUTDN = "instr_shutdn";
	public static final String ATTR_INSTR_RUNLG = "instr_runlg";
	public static final String ATTR_INSTR_INSTRLG = "instr_instlg";
	public static final String ATTR_INSTR_CONFIG = "instr_config";
	public static final String ATTR_INSTR_SRVC = "instr_srvc";
	public static final String ATTR_INSTR_SRVC_RBT = "instr_srvc_rbt";
	//labels for the ANLY menu items
	public static final String ATTR_ANLY = "anly";
	public static final String ATTR_ANLY_ANLY = "anly_anly";
	public static final String ATTR_ANLY_ANLY_IMG = "anly_img";
	public static final String ATTR_ANLY_OPT = "anly_opt";
	public static final String ATTR_ANLY_SETTINGS_IMG = "anlsetting_img";
	public static final String ATTR_ANLY_GROUP_MNGR = "anly_grpmngr";
	public static final String ATTR_ANLY_OMIT = "anly_omit";
	/**
	 * Equals ATTR_ANLY_OMIT, so used as a label key it yields the same text the omit item is
	 * created with.
	 */
	public static final String ATTR_ANLY_OMIT_TXT_OMIT_ONE = "anly_omit";
	public static final String ATTR_ANLY_OMIT_TXT_OMIT_MANY = "anly_omits";
	public static final String ATTR_ANLY_OMIT_TXT_INCLUDE_ONE = "anly_dontomit";
	public static final String ATTR_ANLY_OMIT_TXT_INCLUDE_MANY = "anly_dontomits";
	public static final String ATTR_ANLY_EXTDYE = "anly_extdye";
	public static final String ATTR_ANLY_EXTBG = "anly_extbg";
	public static final String ATTR_ANLY_ADVANCED = "anly_adv";
	public static final String ATTR_ANLY_ADVANCED_CALIBRATION_OVERRIDE = "anly_adv_calovr";
	//labels for the WINDOW menu items
	public static final String ATTR_WIN = "win";
	public static final String ATTR_WIN_CASC = "win_casc";
	public static final String ATTR_WIN_TILE = "win_tile";
	//labels for the HELP menu items
	public static final String ATTR_HELP = "help";
	public static final String ATTR_HELP_CONTENT = "help_content";
	public static final String ATTR_HELP_WEBSITE = "help_website";
	public static final String ATTR_HELP_ABT = "help_abt";
	//labels for the various document panes
	public static final String ATTR_GRID_IMG = "grid_img";
	public static final String ATTR_TABLE_IMG = "table_img";
	/**
	 * Equals ATTR_RAWDAT_IMG, so listing it among the toggle attributes makes the raw-data display
	 * button, which is created with the rawdat key, a toggle button.
	 */
	public static final String ATTR_BGDDAT_IMG = "rawdat_img";
	public static final String ATTR_RAWDAT_IMG = "rawdat_img";
	public static final String ATTR_MULTIDAT_IMG = "multidat_img";
	public static final String ATTR_AMPPLOT_IMG = "ampplot_img";
	public static final String ATTR_STDCURVE_IMG = "stdcurve_img";
	public static final String ATTR_DISGPH_IMG = "disgph_img";
	public static final String ATTR_GENEEXP_IMG = "geneexp_img";
	public static final String ATTR_CTVSWP_IMG = "ctvswp_img";
	public static final String ATTR_ALLELICDISC_IMG = "allelicdisc_img";
	//command strings
	public static final String ATTR_DYE_DLOG_DONE = "dye_dialog_done";
	public static final String ATTR_DETECTOR_DLOG_DONE = "detector_dialog_done";
	public static final String ATTR_LOCUS_DLOG_DONE = "locus_dialog_done";
	//images
	public static final String ATTR_ARROW_IMG = "arrow_img";
	public static final String ATTR_SELECT_IMG = "select_img";
	public static final String ATTR_PAN_IMG = "pan_img";
	public static final String ATTR_LASSO_IMG = "lasso_img";
	public static final String ATTR_ZOOMIN_IMG = "zoomin_img";
	public static final String ATTR_ZOOMOUT_IMG = "zoomout_img";
	public static final String ATTR_HELP_IMG = "help_img";
	//title of the document when it's just been created
	public static final String UNTITLED = "Untitled";
	/**
	 * Suffix that trimReadOnlyTitle and moveWindowListMenuItemToTopAndSelect remove from frame
	 * titles, so a read-only frame is keyed in the Window list by its plain title.
	 */
	public static final String READ_ONLY = " (Read-only)";

	/**
	 * margin0 is applied to plain tool buttons and margin2 to toggle buttons, so toggles get a
	 * 2-pixel inset around the icon.
	 */
	static Insets margin0 = new Insets(0, 0, 0, 0);
	static Insets margin2 = new Insets(2, 2, 2, 2);


	//this static hash table contains the names of all the menu items.
	//it facilitates the enabling and the disabling of the menus.
 	static Hashtable menuHash;
 	/**
 	 * Maps each tool button's action string to the button. A new table is created by
 	 * createGeneralToolBar, so every tool-bar lookup and the display tool bar depend on that call
 	 * having run.
 	 */
 	static Hashtable toolBarHash;
 	/**
 	 * Image attributes whose tool buttons are built as JToggleButton instead of JButton; filled
 	 * once by the static block and searched by isToggleButton.
 	 */
 	protected static Vector mToggleButtonAttribs;
	//shows the detail message of the menu item under the mouse
	static MenuItemListener listener;
	/**
	 * Set by the constructor. The static label helpers dereference it, so calling them before any
	 * instance exists throws NullPointerException.
	 */
	static SDSConstants constants;
	/**
	 * Counter behind getNewDocName; it is never reset, so numbering continues for the life of the
	 * class.
	 */
	static int mNewDocumentCount = 0;
	/**
	 * Cached by createMenuBar, so the bar is built once and later calls, even from another
	 * instance, return the first bar.
	 */
	static JMenuBar menuBar;
	static JToolBar toolBar;
	/**
	 * Holds listener pairs in EventListenerList's layout of class followed by listener; fireAction
	 * and fireItem walk it in steps of two.
	 */
	private EventListenerList mListenerList = new EventListenerList();

	/**
	 * Frames listed in the Window menu, in order of addition. Whether it is empty decides if
	 * Cascade and Tile are enabled.
	 */
	static Vector vOpenFrames;

	/**
	 * Modifiers from the last mousePressed, copied into every forwarded action event. It is not
	 * cleared afterwards, so an action triggered from the keyboard carries whatever the previous
	 * press recorded.
	 */
	private int mKeyboardModifiers = 0;

	/**
	 * Initial checked state of the general tool bar, display tool bar and status bar check-box
	 * items in the View menu.
	 */
	private static final boolean VIEW_TOOL_GEN_INITIAL_STATE = true;

	private static final boolean VIEW_TOOL_DIS_INITIAL_STATE = true;

	private static final boolean VIEW_STATUS_INITIAL_STATE = true;

	/**
	 * Hover listener attached to menu entries that writes the entry's description into the status
	 * panel while the mouse is over it and clears it on exit.
	 */
	class MenuItemListener extends MouseAdapter
	{
		AbstractButton button;

		public void mouseEntered(MouseEvent e)
		{
			// Kept in a field but overwritten on every entry, so it only reflects the most
			// recently entered control.
			button = (AbstractButton)e.getSource();
			String[] buttonConsts;

			try {
				// The attribute text is split on SDSConstants.SEPARATOR, and the second field,
				// when present, becomes the detail message. An entry with only one field leaves
				// the status message unchanged.
				buttonConsts = constants.getAttribute(button.getActionCommand(), SDSConstants.SEPARATOR);
				if (buttonConsts.length >= 2)
					SDSStatusPanel.setDetailMsg(buttonConsts[1]);
			} catch (MissingResourceException ex) {
		    	// A key missing from the resources clears the message instead of letting the
		    	// exception escape the event handler.
		    	SDSStatusPanel.setDetailMsg("");
				return;
			}
		}

		public void mouseExited(MouseEvent e)
		{

			SDSStatusPanel.setDetailMsg("");
		}
	}


	//groups the entries of the open windows in the Window menu
	private static ButtonGroup windowListGroup = new ButtonGroup();
	/**
	 * Number of fixed entries at the top of the Window menu (Cascade, Tile and a separator, so 3).
	 * It is also the index at which the first open-window entry sits.
	 */
	private static int mNumWindowMenuItems = 0;
	/**
	 * Index in the File menu where file-history entries go, counted before the separator above
	 * Exit is added; incrementFileHistoryIndex moves it down.
	 */
	private static int mNumFileMenuItemsAboveFileHistory = 0;
	// A struct to hold locks on the files.
	private static Hashtable lockedFiles = new Hashtable(5, 0.5f);

	/**
	 * Fills the toggle attribute list once, when the class loads, so isToggleButton works before
	 * any tool bar is built.
	 */
	static
	{
		mToggleButtonAttribs = new Vector();
		mToggleButtonAttribs.addElement(SDSControls.ATTR_VIEW_WELLINSP_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_GRID_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_TABLE_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_BGDDAT_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_MULTIDAT_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_AMPPLOT_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_STDCURVE_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_GENEEXP_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_DISGPH_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_VIEW_PLTLST_IMG);
		mToggleButtonAttribs.addElement(SDSControls.ATTR_VIEW_ZOOM_IMG);
	}


	/**
	 * Each new instance replaces the shared hover listener, constants and open-frame list, so a
	 * second instance created after windows were listed starts with an empty vOpenFrames.
	 */
	public SDSControls()
	{
		listener = new MenuItemListener();
		constants = SDSConstants.getInstance();
		//set up the window listing
		vOpenFrames = new Vector();
	}


	/**
	 * Static shortcut to SDSConstants; it needs the constructor to have run first.
	 */
	public static String getAttribute(String key)
	{
		return constants.getAttribute(key);
	}


	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	/**
	 * Records modifiers such as Ctrl or Shift for the next forwarded action. This instance is
	 * registered on the menu bar and on items added with an accelerator.
	 */
	public void mousePressed(MouseEvent e)
	{

		mKeyboardModifiers = e.getModifiers();
	}
	public void mouseReleased(MouseEvent e){}

	/**
	 * Builds every menu in display order and registers each entry in menuHash under its ATTR_ key,
	 * with most entries disabled until a document or state enables them.
	 */
	public JMenuBar createMenuBar()
	{

		if (menuBar != null)
			return menuBar;


		menuBar = new JMenuBar();
		// menuHash is created only here, so every static menu lookup needs createMenuBar to have
		// run.
		menuHash = new Hashtable();
		JMenu menu, submenu;
		JMenuItem item;
		JCheckBoxMenuItem cb;

		menuBar.addMouseListener(this);

		//File Menu
		menu = addMenu(menuBar, ATTR_FILE);
			addMenuItem(menu, ATTR_FILE_NEW,
						KeyStroke.getKeyStroke(KeyEvent.VK_N,
											   KeyEvent.CTRL_MASK));
			addMenuItem(menu, ATTR_FILE_OPEN,
						KeyStroke.getKeyStroke(KeyEvent.VK_O,
											   KeyEvent.CTRL_MASK));

			// Database items appear only when the DB option exists, and they start enabled only
			// when the program runs against a database.
			if (SDSMain.isDBOptionAvailable())
			{
				if (SDSMain.runningAgainstDB())
				{
					addMenuItem(menu, ATTR_FILE_OPEN_DB).setEnabled(true);
					addMenuItem(menu, ATTR_FILE_OPEN_TEMPLATE_DB).setEnabled(true);
				}
				else
				{
					addMenuItem(menu, ATTR_FILE_OPEN_DB).setEnabled(false);
					addMenuItem(menu, ATTR_FILE_OPEN_TEMPLATE_DB).setEnabled(false);
				}
			}
			addMenuItem(menu, ATTR_FILE_CLOSE,
						KeyStroke.getKeyStroke(KeyEvent.VK_W,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_FILE_SAVE,
						KeyStroke.getKeyStroke(KeyEvent.VK_S,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_FILE_SAVEAS).setEnabled(false);

			if (SDSMain.isDBOptionAvailable())
			{
				addMenuItem(menu, ATTR_FILE_SAVE_DB).setEnabled(false);
				addMenuItem(menu, ATTR_FILE_SAVE_RESULTS_DB).setEnabled(false);
				addMenuItem(menu, ATTR_FILE_SAVE_TEMPLATE_DB).setEnabled(false);
			}
			menu.addSeparator();

			addMenuItem(menu, ATTR_FILE_ADD).setEnabled(false);

			addMenuItem(menu, ATTR_FILE_IMPORT).setEnabled(false);
			addMenuItem(menu, ATTR_FILE_EXPORT).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_FILE_PAGESETUP).setEnabled(false);
			addMenuItem(menu, ATTR_FILE_PRINT_RPT,
						KeyStroke.getKeyStroke(KeyEvent.VK_P,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			// the file history is inserted at this position
			mNumFileMenuItemsAboveFileHistory = menu.getMenuComponentCount();
			menu.addSeparator();
			addMenuItem(menu, ATTR_FILE_EXIT);

		//Edit Menu
		menu = addMenu(menuBar, ATTR_EDIT);
		// Item events from the Edit menu reach itemStateChanged and are forwarded to registered
		// item listeners.
		menu.addItemListener(this);
			addMenuItem(menu, ATTR_EDIT_UNDO,
						KeyStroke.getKeyStroke(KeyEvent.VK_Z,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_EDIT_REDO,
						KeyStroke.getKeyStroke(KeyEvent.VK_B,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_EDIT_CUT,
						KeyStroke.getKeyStroke(KeyEvent.VK_X,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_EDIT_COPY,
						KeyStroke.getKeyStroke(KeyEvent.VK_C,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_EDIT_PASTE,
						KeyStroke.getKeyStroke(KeyEvent.VK_V,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_EDIT_FILLDN,
						KeyStroke.getKeyStroke(KeyEvent.VK_D,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			// CTRL_MASK + SHIFT_MASK equals their bitwise OR because the bits differ, so fill
			// right is Ctrl+Shift+D beside fill down's Ctrl+D.
			addMenuItem(menu, ATTR_EDIT_FILLRT,
						KeyStroke.getKeyStroke(KeyEvent.VK_D,
											   KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_EDIT_FIND,
						KeyStroke.getKeyStroke(KeyEvent.VK_F,
											   KeyEvent.CTRL_MASK)).setEnabled(false);
			SDSMain.isDBOptionAvailable();
		//View Menu
		menu = addMenu(menuBar, ATTR_VIEW);
		//Control the Tool Bar visibility
		submenu = addMenu(menu, ATTR_VIEW_TOOL);
		addCheckBoxMenuItem(submenu, ATTR_VIEW_TOOL_GEN, VIEW_TOOL_GEN_INITIAL_STATE);
		addCheckBoxMenuItem(submenu, ATTR_VIEW_TOOL_DIS, VIEW_TOOL_DIS_INITIAL_STATE);
		item = addCheckBoxMenuItem(menu, ATTR_VIEW_STATUS, VIEW_STATUS_INITIAL_STATE);
		menu.addSeparator();


		addMenuItem(menu, ATTR_VIEW_DISPLAY).setEnabled(false);

		menu.addSeparator();
		// The item's action command and table key is the image key insp_img, the same key as the
		// display tool button. This lets enableMenu, disableMenu and setToolButtonSelected reach
		// both controls with one key.
		item  = addCheckBoxMenuItem(menu, ATTR_VIEW_WELLINSP, ATTR_VIEW_WELLINSP_IMG);
		item.setEnabled(false);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1,
											   KeyEvent.CTRL_MASK));

		item  = addCheckBoxMenuItem(menu, ATTR_VIEW_PLTLST, ATTR_VIEW_PLTLST_IMG);
		item.setEnabled(false);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2,
											   KeyEvent.CTRL_MASK));

		menu.addSeparator();
		item  = addCheckBoxMenuItem(menu, ATTR_VIEW_ZOOM, ATTR_VIEW_ZOOM_IMG);
		item.setEnabled(false);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,
											   KeyEvent.CTRL_MASK));

		//Tool Menu
		menu = addMenu(menuBar, ATTR_TOOL);
			addMenuItem(menu, ATTR_TOOL_DTCMNGR, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
			addMenuItem(menu, ATTR_TOOL_LOCMNGR, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK));
			addMenuItem(menu, ATTR_TOOL_DYEMNGR, KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.CTRL_MASK));
			menu.addSeparator();
			addMenuItem(menu, ATTR_TOOL_DOCINFO, KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_TOOL_OPTIONS, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK)).setEnabled(true);
		//Instr Menu
		menu = addMenu(menuBar, ATTR_INSTR);
			addMenuItem(menu, ATTR_INSTR_START, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_INSTR_SENDTO).setEnabled(false);
			submenu = addMenu(menu, ATTR_INSTR_PLATERD);
				addMenuItem(submenu, ATTR_INSTR_PRERD).setEnabled(false);
				addMenuItem(submenu, ATTR_INSTR_POSTRD).setEnabled(false);
			submenu.setEnabled(false);
			addMenuItem(menu, ATTR_INSTR_STOP, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_INSTR_EJECT).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_INSTR_DISCONNECT).setEnabled(false);
		//Anly Menu
		menu = addMenu(menuBar, ATTR_ANLY);
			addMenuItem(menu, ATTR_ANLY_ANLY, KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK)).setEnabled(false);
			addMenuItem(menu, ATTR_ANLY_OPT, KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_ANLY_OMIT, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK)).setEnabled(false);
			menu.addSeparator();
			submenu = addMenu(menu, ATTR_ANLY_ADVANCED);
			submenu.setEnabled(false);
			// The single-argument form already leaves the box unchecked; setSelected(false) states
			// the initial state explicitly.
			cb = addCheckBoxMenuItem(submenu, ATTR_ANLY_ADVANCED_CALIBRATION_OVERRIDE);
			cb.setEnabled(false);
			cb.setSelected(false);
			menu.addSeparator();
			addMenuItem(menu, ATTR_ANLY_EXTDYE).setEnabled(false);
			addMenuItem(menu, ATTR_ANLY_EXTBG).setEnabled(false);
		//Win Menu
		menu = addMenu(menuBar, ATTR_WIN);
			addMenuItem(menu, ATTR_WIN_CASC).setEnabled(false);
			addMenuItem(menu, ATTR_WIN_TILE).setEnabled(false);
			menu.addSeparator();

			// getItemCount counts the separator, so this stores 3, the index of the first window
			// entry that addWindowListMenuItem will append.
			mNumWindowMenuItems = menu.getItemCount();

		//Help Menu
		menu = addMenu(menuBar, ATTR_HELP);
			addMenuItem(menu, ATTR_HELP_CONTENT).setEnabled(true);
			menu.addSeparator();
			addMenuItem(menu, ATTR_HELP_ABT);

		// Covers every entry in menuHash, including JMenus and submenus, since JMenu is a
		// JMenuItem. Entries registered later, such as window-list items, do not get these
		// listeners here.
		for (Enumeration menuItems = menuHash.elements(); menuItems.hasMoreElements(); )
		{
			item = (JMenuItem)menuItems.nextElement();
			item.addActionListener(this);
			item.addMouseListener(listener);
		}

		return menuBar;
	} //createMenuBar



	/**
	 * Registers the item under attribKey; a second item with the same key replaces the table
	 * entry, leaving the first in the menu but unreachable by key.
	 */
	public static JMenuItem addMenuItem(JMenuItem menu, String attribKey)
	{
		String markedLabel = constants.getAttribute(attribKey);
		JMenuItem item = new JMenuItem(getString(markedLabel), getMnemonic(markedLabel));
		menu.add(item);
		item.setActionCommand(attribKey);
		//setup the hash table
		menuHash.put(attribKey, item);

		return item;
	}



	/**
	 * Same as the two-argument form but inserts at a menu position instead of appending, so
	 * existing entries from index onward shift down by one.
	 */
	public static JMenuItem addMenuItem(JMenu menu, String attribKey, int index)
	{
		String markedLabel = constants.getAttribute(attribKey);
		JMenuItem item = new JMenuItem(getString(markedLabel), getMnemonic(markedLabel));
		menu.insert(item, index);
		item.setActionCommand(attribKey);
		//setup the hash table
		menuHash.put(attribKey, item);

		return item;
	}



	/**
	 * The table key is the action's NAME value; for LayerAction this is the frame title without
	 * the read-only suffix.
	 */
	public static JMenuItem addMenuItem(JMenu menu, Action a)
	{
		JMenuItem item = menu.add(a);
		menuHash.put(a.getValue(Action.NAME), item);
		return item;
	}


	/**
	 * Besides the accelerator, adds this instance as mouse listener so mousePressed records
	 * modifiers for clicks on these items.
	 */
	public JMenuItem addMenuItem(JMenuItem menu, String attribKey, KeyStroke stroke)
	{
		JMenuItem item = addMenuItem(menu, attribKey);
		item.setAccelerator(stroke);
		item.addMouseListener(this);
		return item;
	}


	/**
	 * Creates an unchecked check-box item whose action command and table key are both attribKey.
	 */
	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenuItem menu, String attribKey)
	{
		return addCheckBoxMenuItem(menu, attribKey, attribKey);
	}



	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenuItem menu, String attribKey, String strAction)
	{
		String markedLabel = constants.getAttribute(attribKey);
		// The item is created checked and then unchecked by setState(false), so this form always
		// returns an unchecked item.
		JCheckBoxMenuItem cm = new JCheckBoxMenuItem(getString(markedLabel), true);
		cm.setMnemonic(getMnemonic(markedLabel));
		menu.add(cm);
		cm.setActionCommand(strAction);
		menuHash.put(strAction, cm);
		cm.setState(false);
		return cm;
	}



	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenuItem menu, String attribKey, boolean checked)
	{
		return addCheckBoxMenuItem(menu, attribKey, attribKey, checked);
	}



	/**
	 * Unlike the form without a boolean, keeps the given initial state; strAction becomes both the
	 * action command and the table key, which can differ from the label key.
	 */
	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenuItem menu, String attribKey, String strAction, boolean checked)
	{
		String markedLabel = constants.getAttribute(attribKey);
		JCheckBoxMenuItem cm = new JCheckBoxMenuItem(getString(markedLabel), checked);
		cm.setMnemonic(getMnemonic(markedLabel));
		menu.add(cm);
		cm.setActionCommand(strAction);
		menuHash.put(strAction, cm);
		return cm;
	}



	/**
	 * Wraps the unchecked single-key form and only adds the accelerator; unlike addMenuItem with a
	 * KeyStroke, it registers no mouse listener.
	 */
	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenuItem menu, String attribKey, KeyStroke accl)
	{
		JCheckBoxMenuItem item = addCheckBoxMenuItem(menu, attribKey);
		item.setAccelerator(accl);
		return item;
	}



	/**
	 * Checks any key in menuHash, not just window titles, so a menu key such as "file" also
	 * returns true.
	 */
	public static boolean containsWindow(String str)
	{
		if (menuHash.get(str) != null)
			return true;
		else
			return false;
	}



	/**
	 * The table key is the action's NAME value, which lets window entries be found and removed by
	 * trimmed frame title.
	 */
	public static JCheckBoxMenuItem addCheckBoxMenuItem(SDSJMenu menu, Action a)
	{
		JCheckBoxMenuItem cm = menu.addCheckBox(a);
		menuHash.put(a.getValue(Action.NAME), cm);
		return cm;
	}



	/**
	 * The first frame added enables Cascade and Tile. The new entry joins windowListGroup, so
	 * selecting it deselects the previous window entry, and its LayerAction handles clicks on it.
	 */
	public static void addWindowListMenuItem(JInternalFrame fr)
	{
		if (vOpenFrames.size() == 0)
		{
			enableMenu(ATTR_WIN_CASC);
			enableMenu(ATTR_WIN_TILE);
		}

		vOpenFrames.addElement(fr);

		JCheckBoxMenuItem cm = addCheckBoxMenuItem((SDSJMenu)getMenuItem("win"), new LayerAction(fr));
		windowListGroup.add(cm);
		cm.setSelected(true);
	}



	/**
	 * Example: a frame titled "Plate 1 (Read-only)" has the suffix at index 8, which is greater
	 * than 3, so it is looked up as "Plate 1" and moved to index mNumWindowMenuItems, the top of
	 * the window list.
	 */
	public static void moveWindowListMenuItemToTopAndSelect(JInternalFrame fr)
	{
		String strTitle = fr.getTitle();
		JMenu menu = (JMenu)getMenuItem("win");

		if (menu != null)
		{
			int index = strTitle.indexOf(READ_ONLY);
			// substring drops everything from the suffix onward, whereas trimReadOnlyTitle deletes
			// only the suffix itself.
			if ((index != -1) && (index > 3))
				strTitle = strTitle.substring(0, index);
			JMenuItem item = getMenuItem(strTitle);

			if (item != null)
			{
				moveMenuItem(menu, item, mNumWindowMenuItems);
				item.setSelected(true);
			}
		}
	}




	/**
	 * Removes the frame's entry and forgets the frame. The Cascade and Tile items are disabled
	 * once no frames remain.
	 */
	public static void removeWindowListMenuItem(JInternalFrame fr)
	{
		String strTitle = fr.getTitle();
		JMenu menu = (JMenu)getMenuItem("win");

		if (menu != null)
		{
			strTitle = trimReadOnlyTitle(strTitle);
			removeMenuItem(menu, strTitle);
			vOpenFrames.remove(fr);
		}
		menu = null;
		// The key is dropped even when the Window menu is missing, in which case the frame stays
		// in vOpenFrames.
		menuHash.remove(strTitle);

		if (vOpenFrames.size() == 0)
		{
			disableMenu(ATTR_WIN_CASC);
			disableMenu(ATTR_WIN_TILE);
		}
	}



	/**
	 * Example: "Untitled 2 (Read-only)" becomes "Untitled 2". Only the first occurrence is
	 * removed, and only when it starts after index 3; a title without the suffix is returned
	 * unchanged.
	 */
	public static String trimReadOnlyTitle(String strTitle)
	{
		int index = strTitle.indexOf(READ_ONLY);

		if ((index != -1) && (index > 3))
		{
			StringBuffer sb = new StringBuffer(strTitle);
			sb.delete(index, index + READ_ONLY.length());
			strTitle = sb.toString();
		}
		return strTitle;
	}


	/**
	 * Returns a new array holding the current frames, so later additions or removals do not change
	 * it.
	 */
	public static JInternalFrame[] getOpenFrames()
	{
		JInternalFrame [] fr = new JInternalFrame[vOpenFrames.size()];
		vOpenFrames.toArray(fr);


		return fr;
	}


	/**
	 * Also removes the item from windowListGroup so the group holds no reference to a removed
	 * entry; an unknown key changes nothing.
	 */
	public static void removeMenuItem(JMenuItem from, String str)
	{
		JMenuItem item = getMenuItem(str);
		if (item != null)
		{
			from.remove(item);
			windowListGroup.remove(item);
		}
		item = null;
	}



	/**
	 * Does nothing when the item is already at index. Otherwise it removes the item and inserts it
	 * into the popup menu at index, where the index counts positions after the removal.
	 */
	public static void moveMenuItem(JMenu menu, JMenuItem item, int index)
	{
		if (!item.equals(menu.getMenuComponent(index)))
		{
			menu.remove(item);
			menu.getPopupMenu().add(item, index);
		}

	}


	/**
	 * The menu is an SDSJMenu, registered in menuHash like any item, which allows the cast to
	 * SDSJMenu in addWindowListMenuItem.
	 */
	public JMenu addMenu(JComponent par, String attribKey)
	{
		String markedLabel = constants.getAttribute(attribKey);
		JMenu menu = new SDSJMenu(getString(markedLabel));
		menuHash.put(attribKey, menu);
		menu.setMnemonic(getMnemonic(markedLabel));
		par.add(menu);
		return menu;
	}



	/**
	 * Registered listeners receive every action forwarded by actionPerformed.
	 */
	public void addActionListener(ActionListener listener)
	{
		mListenerList.add(ActionListener.class, listener);
	}



	public void addItemListener(ItemListener il)
	{

		mListenerList.add(ItemListener.class, il);
	}



	public void removeActionListener(ActionListener listener)
	{
		mListenerList.remove(ActionListener.class, listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		mListenerList.remove(ItemListener.class, listener);
	}





	/**
	 * Removes every registered action and item listener. It loops over a snapshot array in steps
	 * of two, reading each class and listener pair.
	 */
	public void resetListeners()
	{

		Object[] listeners = mListenerList.getListenerList();
		// Process the listeners last to first

	    for (int i = listeners.length-2; i >= 0; i-=2)
	    {
	    	mListenerList.remove((Class)listeners[i], (EventListener)listeners[i+1]);
        }
	}


	/**
	 * Calls each action listener in reverse registration order; entries of other listener classes
	 * are skipped.
	 */
	private void fireAction(ActionEvent e)
	{

		Object[] listeners = mListenerList.getListenerList();
		// Process the listeners last to first, notifying
	    // those that are interested in this event
	    for (int i = listeners.length-2; i >= 0; i-=2)
	    {
            if (listeners[i] == ActionListener.class)
            {
            	((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }

	}


	/**
	 * Same reverse walk as fireAction, but only for item listeners.
	 */
	private void fireItem(ItemEvent e)
	{

        Object[] listeners = mListenerList.getListenerList();
	    // Process the listeners last to first, notifying
	    // those that are interested in this event
	    for (int i = listeners.length-2; i>=0; i-=2) {
	        if (listeners[i]==ItemListener.class) {
	            ((ItemListener)listeners[i+1]).itemStateChanged(e);
	        }
	    }
	}


	/**
	 * Forwards a new event with the same source, id and command, but with the modifiers from the
	 * last mouse press instead of the event's own.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String actionCommand = e.getActionCommand();
		Object src = e.getSource();

		fireAction(new ActionEvent(src, e.getID(), actionCommand, mKeyboardModifiers));
	}



	/**
	 * Passes item events through unchanged.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		fireItem(e);
	}


	/**
	 * Each call builds a new bar and replaces both the static toolBar and toolBarHash, so buttons
	 * from earlier bars are no longer reachable by key. It must run before createDisplayToolBar.
	 */
	public JToolBar createGeneralToolBar()
	{
		toolBar = new SDSToolBar();
		toolBar.setFloatable(false);
		toolBarHash = new Hashtable();

		//add file toolbar buttons
		addToolButton(toolBar, ATTR_FILE_NEW, ATTR_FILE_NEW_IMG);
		addToolButton(toolBar, ATTR_FILE_OPEN, ATTR_FILE_OPEN_IMG);
		addToolButton(toolBar, ATTR_FILE_SAVE, ATTR_FILE_SAVE_IMG).setEnabled(false);
			toolBar.addSeparator();
		// Adds the DB open and save buttons only when the DB option exists; open starts enabled,
		// save disabled.
		if (SDSMain.isDBOptionAvailable())
		{
			addToolButton(toolBar, ATTR_FILE_OPEN_DB, ATTR_FILE_OPEN_DB_IMG).setEnabled(true);
			addToolButton(toolBar, ATTR_FILE_SAVE_DB, ATTR_FILE_SAVE_DB_IMG).setEnabled(false);
			toolBar.addSeparator();
		}
		addToolButton(toolBar, ATTR_FILE_IMPORT, ATTR_FILE_IMPORT_IMG).setEnabled(false);
		addToolButton(toolBar, ATTR_FILE_EXPORT, ATTR_FILE_EXPORT_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar, ATTR_FILE_PRINT_RPT, ATTR_FILE_PRINT_RPT_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar, ATTR_EDIT_FIND, ATTR_EDIT_FIND_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar, ATTR_EDIT_CUT, ATTR_EDIT_CUT_IMG).setEnabled(false);
		addToolButton(toolBar, ATTR_EDIT_COPY, ATTR_EDIT_COPY_IMG).setEnabled(false);
		addToolButton(toolBar, ATTR_EDIT_PASTE, ATTR_EDIT_PASTE_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar, ATTR_ANLY_ANLY, ATTR_ANLY_ANLY_IMG).setEnabled(false);
		addToolButton(toolBar, ATTR_ANLY_OPT, ATTR_ANLY_SETTINGS_IMG).setEnabled(false);
	   	toolBar.addSeparator();

		return toolBar;
	}

	/**
	 * Uses a local bar but registers its buttons in the shared toolBarHash created by
	 * createGeneralToolBar.
	 */
	public JToolBar createDisplayToolBar()
	{
		JToolBar toolBar = new SDSToolBar();
		toolBar.setFloatable(false);

		// The action string and image key are the same here. Insp, pltlst and zoom are toggles
		// whose keys match View menu check-box items.
		addToolButton(toolBar,ATTR_VIEW_WELLINSP_IMG, ATTR_VIEW_WELLINSP_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_VIEW_PLTLST_IMG, ATTR_VIEW_PLTLST_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar,ATTR_GRID_IMG, ATTR_GRID_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_TABLE_IMG, ATTR_TABLE_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_RAWDAT_IMG, ATTR_RAWDAT_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_MULTIDAT_IMG, ATTR_MULTIDAT_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_AMPPLOT_IMG, ATTR_AMPPLOT_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_STDCURVE_IMG, ATTR_STDCURVE_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_GENEEXP_IMG, ATTR_GENEEXP_IMG).setEnabled(false);
		addToolButton(toolBar,ATTR_DISGPH_IMG, ATTR_DISGPH_IMG).setEnabled(false);
		toolBar.addSeparator();
		addToolButton(toolBar,ATTR_VIEW_ZOOM_IMG, ATTR_VIEW_ZOOM_IMG).setEnabled(false);
		// The display button uses the view_display command with display_img, which is not a toggle
		// attribute, so it becomes a plain button.
		addToolButton(toolBar,ATTR_VIEW_DISPLAY, ATTR_VIEW_DISPLAY_IMG).setEnabled(false);


		return toolBar;
	}

	public static Enumeration getToggleButtonAttribList()
	{
		return mToggleButtonAttribs.elements();
	}

	/**
	 * Linear search of the toggle list; for example "zoom_img" returns true and "find_img" returns
	 * false.
	 */
	public static boolean isToggleButton(String attrib)
	{
		boolean isToggle = false;
		Enumeration toggleAttribs = getToggleButtonAttribList();

		while (toggleAttribs.hasMoreElements())
		{
			String paneAttrib = (String)toggleAttribs.nextElement();

			if (paneAttrib.equals(attrib))
			{
				isToggle = true;
				break;
			}
		}

		return isToggle;
	}

	/**
	 * Builds a toggle button whose border is painted only while selected and whose content area is
	 * never filled, so only the border shows the state.
	 */
	private AbstractButton addToolToggleButton(JToolBar toolBar, String actionString, String attrib)
	{
		Icon icon;

		try
		{
			// Any failure loading the image falls back to the "online_img" image after printing
			// the stack trace.
			icon = SDSConstants.getImage(constants.getAttribute(attrib));

		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			icon = SDSConstants.getImage(constants.getAttribute("online_img"));
		}

		final JToggleButton button = new JToggleButton(icon);
		button.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				button.setBorderPainted(button.isSelected());
			}
		});

		button.setFocusPainted(false);
		toolBar.add(button);
		button.setActionCommand(actionString);
		button.setContentAreaFilled(false);
		button.setMargin(margin2);
		// The tooltip is the attribute's field at index 1.
		button.setToolTipText(constants.getAttribute(attrib, 1));
		button.addActionListener(this);
		toolBarHash.put(actionString, button);

		return button;
	}

	/**
	 * Dispatches toggle attributes to addToolToggleButton; the others become plain buttons.
	 */
	private AbstractButton addToolButton(JToolBar toolBar, String actionString, String attrib)
	{
		if (isToggleButton(attrib))
			return addToolToggleButton(toolBar, actionString, attrib);

		Icon icon;

		try
		{
			icon = SDSConstants.getImage(constants.getAttribute(attrib));
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			icon = SDSConstants.getImage(constants.getAttribute("online_img"));
		}

		// toolBar.add(Action) returns the created JButton. The SDSAction has an empty name so only
		// the icon shows, and the action command is then set explicitly.
		JButton button = toolBar.add(new SDSAction("", icon));
		button.setFocusPainted(false);
		button.setMargin(margin0);
		button.setActionCommand(actionString);
		button.setToolTipText(constants.getAttribute(attrib, 1));
		button.addActionListener(this);
		toolBarHash.put(actionString, button);

		return button;
	}




	/**
	 * Returns null both for a missing key and for an entry that is not an AbstractButton.
	 */
	private static AbstractButton getToolButton(String attrib)
	{
		Object theButton = toolBarHash.get(attrib);

		return ((theButton instanceof AbstractButton)
				? (AbstractButton)theButton : null);
	}




	public static void setToolButtonEnabled(String attrib, boolean flag)
	{
		AbstractButton ab = getToolButton(attrib);

		if (ab != null)
			ab.setEnabled(flag);
	}


	/**
	 * Also sets a check-box menu item registered under the same key, keeping the View menu and the
	 * display toggle in step.
	 */
	public static void setToolButtonSelected(String attrib, boolean on)
	{
		AbstractButton ab = getToolButton(attrib);
		if (ab != null)
		{
			ab.setSelected(on);
			setState(attrib, on);
		}
	}



	public static boolean getToolButtonSelected(String attrib)
	{
		AbstractButton ab = getToolButton(attrib);

		if (ab != null)
			return ab.isSelected();

		return false;
	}



	/**
	 * Returns null for a missing key or an entry that is not a JMenuItem.
	 */
	public static JMenuItem getMenuItem(String menuItem)
	{

		try {
			return (JMenuItem)menuHash.get(menuItem);
		} catch (ClassCastException ex) {
			return null;
		}
	}



	/**
	 * Removes the entry keyed by the item's current text, which only matches items keyed by their
	 * label, such as window entries, then re-registers the item under str and relabels it.
	 */
	public static void rename(JMenuItem item, String str)
	{
		menuHash.remove(item.getText());
		menuHash.put(str, item);
		item.setText(str);
	}


	/**
	 * Returns false for a missing key or an item that is not a check box.
	 */
	public static boolean getState(String menu)
	{
		JMenuItem item = getMenuItem(menu);
		if ((item != null) && (item instanceof JCheckBoxMenuItem))
			return ((JCheckBoxMenuItem)item).getState();
		else
			return false;
	}


	public static void setState(String menu, boolean b)
	{
		JMenuItem item = getMenuItem(menu);

		if ((item != null) && (item instanceof JCheckBoxMenuItem))
			((JCheckBoxMenuItem)item).setSelected(b);

	}


	/**
	 * Does nothing without privilege for this key. Otherwise it enables the entries under the key
	 * in both the menu table and the tool-bar table.
	 */
	public static void enableMenu(String menuItem)
	{
		boolean access = Privilege.doIHaveAccess(menuItem);

		if (!access)
			return;

		Object obj = menuHash.get(menuItem);
		if (obj != null)
			((JMenuItem)obj).setEnabled(true);

		obj = toolBarHash.get(menuItem);
		if (obj !=null)
			((AbstractButton)toolBarHash.get(menuItem)).setEnabled(true);

		if (obj instanceof JCheckBoxMenuItem)
		{
			((JCheckBoxMenuItem)obj).setState(true);
		}
	}


	/**
	 * Applies no privilege check. It disables the entries in both tables and also unchecks a
	 * check-box menu item under this key.
	 */
	public static void disableMenu(String menuItem)
	{
		Object obj = menuHash.get(menuItem);
		if (obj != null)
			((JMenuItem)obj).setEnabled(false);

		obj = toolBarHash.get(menuItem);
		if (obj !=null)
			((AbstractButton)toolBarHash.get(menuItem)).setEnabled(false);

		if (menuHash.get(menuItem) instanceof JCheckBoxMenuItem)
		{
			((JCheckBoxMenuItem)menuHash.get(menuItem)).setSelected(false);
		}
	}



	/**
	 * Enabling goes through the privilege check in enableMenu; disabling always applies.
	 */
	public static void setMenuEnabled(String menuItem, boolean flag)
	{
		if (flag)
			enableMenu(menuItem);
		else
			disableMenu(menuItem);
	}


	public static void setMenuText(String menuItem, String val)
	{
		setMenuText(menuItem, val, null);
	}


	/**
	 * val is a marked label, so "~" selects the mnemonic. The key must already be registered, or
	 * the lookup yields null and setText throws.
	 */
	public static void setMenuText(String menuItem, String val, String actionString)
	{
		JMenuItem item = (JMenuItem)menuHash.get(menuItem);
		item.setText(getString(val));
		item.setMnemonic(getMnemonic(val));
		if (actionString != null)
			item.setActionCommand(actionString);
	}




	public void showToolButon(String attrib)
	{
	}



	public static void removeSubElements(JMenuItem item)
	{
	}



	public static void hideToolButton(String attrib)
	{
	}


	/**
	 * Returns the character after the first '~', for example 'F' for "~File"; a label without '~'
	 * yields (char)255.
	 */
	private static char getMnemonic(String str)
	{
		int index = str.indexOf("~");

		if (index != -1)
			return str.charAt(index + 1);
		else
			return (char)255;
	}



	/**
	 * Removes only the first '~'. For example, "~Open" becomes "Open", "Sa~ve As" becomes "Save
	 * As", and "End~" becomes "End".
	 */
	private static String getString(String str)
	{
		int index = str.indexOf("~");

		if (index != -1)
		{
			int strLen = str.length();
			if (index == 0)
			{
				return str.substring(1, strLen);
			}
			else
			{
				if (index == strLen-1)
					return str.substring(0, strLen - 1);
				else
					return str.substring(0, index) + str.substring(index + 1, strLen);
			}
		}
		else
			return str;
	}



	/**
	 * The first call returns "Untitled 1", the next "Untitled 2", and so on.
	 */
	public static String getNewDocName()
	{
		mNewDocumentCount++;
		return UNTITLED + " " + mNewDocumentCount;
	}


	/**
	 * Read by code that inserts file-history items into the File menu.
	 */
	public static int getFileHistoryIndex()
	{
		return mNumFileMenuItemsAboveFileHistory;
	}

	/**
	 * Moves the insertion point down by one, keeping it in line with the menu after an entry has
	 * been inserted above it.
	 */
	public static void incrementFileHistoryIndex()
	{
		mNumFileMenuItemsAboveFileHistory++;
	}


	/*
	 * Methods to assist in soft locking of the file.
	 */
	public static void lockFile(File f)
	{
		// Keeps the opened stream in lockedFiles under the absolute path, so the file stays open
		// until unlockFile closes it. A null file is ignored and an open failure only prints a
		// message.
		try
		{
			if (f != null)
			{
				FileInputStream fis = new FileInputStream(f);
				lockedFiles.put(f.getAbsolutePath(), fis);
			}
		}
		catch(Exception ex)
		{
			System.out.println("Unable to lock the file");
		}
	}

	/**
	 * Closes and forgets the stream kept for this path. A null file or a path that was never
	 * locked changes nothing, and a close failure only prints a message.
	 */
	public static void unlockFile(File f)
	{
		try
		{
			if (f != null)
			{
				FileInputStream fis = (FileInputStream)lockedFiles.get(f.getAbsolutePath());
				if (fis != null)
				{
					lockedFiles.remove(f.getAbsolutePath());
					fis.close();
					fis = null;
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("Unable to unlock the file");
		}
	}


	/**
	 * Window-menu action that brings its frame to the front and carries the maximized state over
	 * from the frame that was in front.
	 */
	static class LayerAction extends AbstractAction
	{
		JInternalFrame doc;
		/**
		 * Trimmed frame title, returned as the action NAME and therefore used as the menu label
		 * and table key.
		 */
		String name;

		/**
		 * The old front frame is un-maximized, and re-iconified if it was minimized before being
		 * maximized. The chosen frame is de-iconified, fronted and selected, and maximized when
		 * the old one was.
		 */
		public void actionPerformed(ActionEvent e)
		{
			SDSWorkspace desktop = (SDSWorkspace)doc.getDesktopPane();
			JInternalFrame oldDoc = (JInternalFrame)desktop.getFrontDoc();
			boolean oldDocMaximized = false;
			if (oldDoc != null)
				oldDocMaximized = oldDoc.isMaximum();
			try
			{
				if (oldDoc != null)
				{
					// Assumes desktop frames are BasicPlateWindow instances; a failed cast ends up
					// in the empty catch below.
					BasicPlateWindow oldBpw = (BasicPlateWindow)oldDoc;
					if (oldBpw.wasMinimizedBeforeMaximized() == true)
					{
						oldDoc.setIcon(true);
					}
					oldDoc.setMaximum(false);
				}

				boolean wasIcon = false;
				if (doc.isIcon())
				{
					doc.setIcon(false);
					wasIcon = true;
				}
				doc.moveToFront();
				doc.setSelected(true);

				// When a frame restored from an icon is maximized, it is marked so that bringing
				// another frame forward later re-iconifies it.
				if (oldDocMaximized == true && doc.isMaximum() == false)
				{
					doc.setMaximum(true);
					if (wasIcon)
					{
						BasicPlateWindow bpw = (BasicPlateWindow)doc;
						bpw.setMinimizedBeforeMaximized(true);
					}
				}
			}
			catch (Exception ex){}
		}


		/**
		 * Serves NAME from the field instead of the action's value table; all other keys use the
		 * inherited lookup.
		 */
		public Object getValue(String key)
		{
			if (key.equals(Action.NAME))
				return name;
			else
				return super.getValue(key);
		}


		/**
		 * Strips the read-only suffix from the title once, when the action is created.
		 */
		public LayerAction(JInternalFrame fr)
		{
			doc = fr;
			name = trimReadOnlyTitle(fr.getTitle());
		}
	};
}
