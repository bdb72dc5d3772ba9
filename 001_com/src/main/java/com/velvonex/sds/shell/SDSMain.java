package com.velvonex.sds.shell;

import com.nortaro.shared.library.registration.Registrar;
import com.velvonex.sds.accesscontrol.ConnectionMgr;
import com.velvonex.sds.accesscontrol.Preferences;
import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.analysis.SNPModuleLoader;
import com.velvonex.sds.jni.NativeUtil;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSStatusPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class SDSMain extends JFrame implements ActionListener {
	// --- Private Member Instance Variables --------------------------------
	/*
	 * vOpenDocThreads holds OpenDocumentThreads for documents requested over
	 * the socket before the main window exists; thisInstance is the SDSMain
	 * instance. Queued documents are opened on the Swing thread once the main
	 * window has been shown.
	 */

	private static Vector vOpenDocThreads = new Vector();
	private static SDSMain thisInstance = null;
	private static JComponent mBusyCursorGlassPane = null;

	static SDSWorkspace workspace;
	private static String[] strFiles = {};
	private int property;

	SDSControls controls;
	SDSStatusPanel statusP;
	JMenuBar menuBar;
	JToolBar genToolBar;
	JToolBar disToolBar;
	JPanel bottom;
	Box toolbarPanel;
	SDSConstants cons;
	Box customBox;
	private static NativeUtil util;

	boolean bVisible = true;
	private static ServerSocket servSocket;

	class SDSWindowListener extends WindowAdapter {
		boolean bFirstPass = false;

		public void windowClosing(WindowEvent e) {
			if (workspace.doExit()) { // ask if user wants to save documents
										// before closing

				if (servSocket != null) { // close the socket
					try {
						servSocket.close();
						servSocket = null;
					} catch (Exception ex) {
						System.out.println("Error in closing the socket");
					}
				}

				// The server socket is closed before exit so the listener thread stops accepting.
				System.exit(0); // finally, quit app
			}
		}

		public void windowClosed(WindowEvent windowevent) {
		}
	}

	/**
	 * Listens on the server socket for document paths. Each path is opened on
	 * the Swing thread if the main window exists, otherwise it is queued in
	 * vOpenDocThreads to be opened later.
	 */
	static class ProxyThread extends Thread {
		ServerSocket servSock;
		Socket sock;

		public ProxyThread(ServerSocket s, int port) {
			servSock = s;
		}

		/**
		 * Reads one NUL-terminated path per connection until the server
		 * socket is gone.
		 */
		public void run() {
			
			try {
					String data;
					
					// Closing servSocket on exit makes accept() throw, which leaves this loop
					// through the IOException handler.
					while ( servSock != null ) {
						sock = servSock.accept();
						try {
						InputStream is = sock.getInputStream ();
						BufferedReader in = new BufferedReader (new InputStreamReader (is));
						
						data = in.readLine();
						// The sender must end the path with a NUL character, and only the text
						// before the first NUL is kept. Only the first line of each connection is
						// read, so one connection carries exactly one path.
						int index = (data == null) ? -1 : data.indexOf(0);
						data = (index < 0) ? null : data.substring(0,index);
						
						} finally {
						sock.close();
						}
						if ( data == null ) {
							continue;
						}
						// thisInstance is assigned only after the main window has been shown.
						// Paths that arrive before that are queued and opened by the constructor
						// rather than here.
						synchronized (vOpenDocThreads) {
						if ( thisInstance != null ) {
							thisInstance.show();
							thisInstance.setState(JFrame.NORMAL);
							
							OpenDocumentThread docThread = new OpenDocumentThread(data);
							SwingUtilities.invokeLater(docThread);
							
						} else {
							addToQueue(data);
						}
						}
						
					}
			} // end of try
			catch (IOException exp) {
					// After any IOException the listener ends, and no further paths are received
					// for the rest of the run.
					JOptionPane.showMessageDialog( 
					null, exp.getMessage() );
					System.out.println ( 
					"Unable to read data from port " 
					+ sock.getPort () );
			}
		}
	
			
		/**
		 * Vector's own methods are synchronized. The static synchronized modifier here locks on
		 * the ProxyThread class.
		 */
		private synchronized static void addToQueue(String data) {
			vOpenDocThreads.addElement( new OpenDocumentThread(data) );
		}
	}

	/**
		 * Opens a document in the workspace. It is run on the Swing thread
		 * through SwingUtilities.invokeLater(docThread).
		 *
		 */
	static class OpenDocumentThread extends Thread {
		String path;

		/**
		 * This method is automatically called in the Thread.
		 * We are supposed to open the document in the run method
		 */
		public void run() {
		
			File f = new File(path);
			
			try {
				// The canonical path is used both to open the file and to add it to the history.
				// The history is updated only when doOpenFile returns non-null.
				if (workspace.doOpenFile(f.getCanonicalFile(), false) != null)
					workspace.stackFileHistoryMenu(f.getCanonicalFile());
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}

		/**
		 * Waits for the given thread to finish.
		 *
		 * @param t Thread the thread to wait for
		 */
		public void tail(Thread t) {
			try {
				
				t.join();
				
			} catch ( InterruptedException exp ) {
				
				exp.printStackTrace();
			}
			
		}

		public OpenDocumentThread(String strPath) {
			path = strPath;
		}
		
		
	}

 

	/**
	 * This is the indicate that the program allows configuration for
	 * SDS Database operations.
	 */
	static private boolean mDBOptionAvailable = true;

	/* 
	 * Checks whether SDS should be running against SDS Database mode. 
	 */
	private static boolean mRunningAgainstDB = true;

	static {
		// This static block runs when the class loads, before main. The base directory and the
		// autosnp config both depend on the path found here.
		String appPath = findApplicationPath();
		SDSConstants.setBaseDirectory(appPath);
		
		// Need to load our "autosnp" config
		SNPModuleLoader.setConfigFile(new File(appPath, 
                "SDSAutoSNPConfig.txt"));
		SNPModuleLoader.loadConfigFile();
	}

    public static boolean isDBOptionAvailable()
    {
    	return mDBOptionAvailable;
    }

    /**
     * Returns whether SDS is running against SDSDatabase or not.
     * @return true to indicate that this SDS is running against SQL DB.
     */
    public static boolean runningAgainstDB()
    {
    	return mRunningAgainstDB;
    }
    
    public static void setRunningAgainstDatabase(boolean value) 
    {
    	mRunningAgainstDB = value;
    }
    
    
    public static boolean isAcquisitionDLLSupported()
    {
        String osName = System.getProperty("os.name");

        // os.name must match one of these three names exactly. Any other Windows name returns
        // false.
        if (osName.equals("Windows NT") || osName.equals("Windows 98") || osName.equals("Windows 2000"))
        {
            return true;
        }

        return false;
    }

    public static String findApplicationPath()
    {
        final String regSubKey = "SOFTWARE\\Applied Biosystems\\SDS2\\7900HTS";
        final String valueName = "InstallDir";
        String val = "";
        final String trueString = "true";
        
        try
        {
            NativeUtil myUtil = new NativeUtil();
            // Only UnsatisfiedLinkError falls back to the jar path. Any other exception from the
            // registry read propagates.
            val = myUtil.getRegistryKeyValue(regSubKey, valueName);
        }
        catch ( UnsatisfiedLinkError exp)
        {
            // Fall back to the jar path
            val =  SDSConstants.getJarPath(SDSMain.class);
        }

        return val;
    }
    
    /*
     * Returns the default documents directory from the registry, falling back
     * to findApplicationPath() if reading it throws an Exception.
     */
    public static String findDefaultSavePath()
    {
    	String strDefaultDir;
    	try
        {
    		NativeUtil util = new NativeUtil();
    		strDefaultDir = util.getRegistryKeyValue(
				"SOFTWARE\\Applied Biosystems\\SDS2\\SDS Documents",
				"");
        }
        catch ( Exception exp)
        {
            strDefaultDir = findApplicationPath();
        }
    	return strDefaultDir;
    }

	
    public SDSMain() {
		// main sets util before the check; a program that builds the window itself (cvtest) has none yet
		if (util == null)
			util = new NativeUtil();
		//Set look and feel
			try {
				// UI defaults are read when components are created, so these puts must come before
				// the menu bar and toolbars are built.
				UIManager.put("ScrollBar.track", new ColorUIResource(SCROLLBAR_TRACK_COLOR));
				UIManager.put("Menu.font", MENU_FONT);
				UIManager.put("MenuItem.font", MENU_FONT);
				UIManager.put("MenuItem.acceleratorFont", MENU_FONT);
		 	    UIManager.put("CheckBoxMenuItem.font", MENU_FONT);
		 	    UIManager.put("MenuItem.disabledForeground", "");
				      
			}
			catch ( Exception ex ) {
				
				// UIManager couldn't set parameters. Ok.
			}        
		
		StartupDialog dialog = new StartupDialog(false);

		cons = SDSConstants.getInstance();

		int i;

		statusP = SDSStatusPanel.getInstance();

		controls = new SDSControls();
		workspace = new SDSWorkspace(this);
		// Closing is left to SDSWindowListener, which exits only when workspace.doExit() agrees.
		// Otherwise the window stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new SDSWindowListener());

		// Both this frame and the workspace receive every action. actionPerformed here handles
		// only the three view commands and leaves the rest to the workspace.
		controls.addActionListener(this);
		controls.addActionListener(workspace);
		controls.addItemListener(workspace);

		menuBar = controls.createMenuBar();

		SDSStatusPanel.setConnMsg(SDSConstants.getImage(cons.getAttribute("disconnected_img")),"Disconnected   ");

		bottom = new JPanel(new java.awt.BorderLayout());
		
		
		toolbarPanel = Box.createHorizontalBox();
		
		
		genToolBar = controls.createGeneralToolBar();
		toolbarPanel.add(genToolBar);
		disToolBar = controls.createDisplayToolBar();
		toolbarPanel.add(disToolBar);
		
		bottom.add(toolbarPanel, BorderLayout.NORTH);
		bottom.add(workspace, BorderLayout.CENTER);

		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(menuBar, BorderLayout.NORTH);
		getContentPane().add(bottom, BorderLayout.CENTER);
		getContentPane().add(statusP, BorderLayout.SOUTH);

		property = property;

		String absPath = "";
		i = 0;
		// This reads file_history0, file_history1, and so on, stopping at the first index with no
		// property. A gap in the numbering hides every later entry.
		while (absPath != null) {
			absPath = cons.getProperty("file_history" + i);
			if (absPath != null)
				workspace.stackFileHistoryMenu(new File(absPath));
			i++;
		}

		setTitle(cons.getAttribute("main_title"));

		ImageIcon icon = new ImageIcon(
			ClassLoader.getSystemResource(SDSConstants.getInstance().getAttribute("application16_img")));
		setIconImage(icon.getImage());
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension d = toolkit.getScreenSize();
    // The window fills the screen minus 25 pixels of height. For example, a 1024x768 screen gives
    // a 1024x743 window.
    setSize( d.width, d.height - 25);
		dialog.incrementBar(15);
		// The startup dialog stays up until the main window has been shown.
		show();		
		
		// From this point on, socket requests are opened directly, so the queue below holds only
		// paths that arrived earlier.
		synchronized (vOpenDocThreads) {
			thisInstance = this;
		}
		dialog.setVisible(false);
		
		int size; 
		if ( ( size = vOpenDocThreads.size() ) > 0 ) {
			Thread currentTh = null;
			
			// Up to ten queued paths are all opened. With eleven or more, a message is shown and
			// only the first nine are opened.
			if ( size > 10 ) {
				JOptionPane.showMessageDialog(
					this, 
					"Too many documents to open.");
					
				// Open only nine documents
				size = 9;
			}
			
			for ( int x = 0; x < size; x++ ) {
				OpenDocumentThread th = (OpenDocumentThread) vOpenDocThreads.elementAt(x);
				
				// These Thread objects are never started. They serve only as Runnables, and
				// invokeLater runs each one on the Swing thread in queue order.
				SwingUtilities.invokeLater(th);				
			}
			
		}
		
		// Only the first command-line argument is opened.
		if ( strFiles.length > 0 ) {
			OpenDocumentThread docThread = new OpenDocumentThread(strFiles[0]);
			SwingUtilities.invokeLater(docThread);
		}
	}

	public static void showBusyCursor(boolean flag) {
		// This does nothing until the main window has been constructed.
		if (thisInstance!=null) {
			if (flag == false)
				thisInstance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			else
				thisInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}
	
	//  ---------------- Public Methods -------------------------------------
	public void actionPerformed(ActionEvent e) {
		
        JCheckBoxMenuItem chItem ;
		SDSStatusPanel.setDetailMsg("");

		String strAction = e.getActionCommand();

        // These are the only cases we handle.
		if (strAction.equals("view_toolbar_gen")) {

            chItem = (JCheckBoxMenuItem) e.getSource();
			showGeneralToolbar(chItem.getState());
			// Adding or removing a child from the Box does not re-layout it, so validate and
			// repaint are required. A toolbar that is re-added goes to the end of the Box.
			toolbarPanel.validate();
			toolbarPanel.repaint();
		} else if (strAction.equals("view_toolbar_dis")) {

            chItem = (JCheckBoxMenuItem) e.getSource();
			showDisplayToolbar(chItem.getState());
			toolbarPanel.validate();
			toolbarPanel.repaint();
		} else if (strAction.equals("view_status")) {
			// bVisible tracks whether statusP is currently in the content pane.
			if (bVisible == true)
				getContentPane().remove(statusP);
			else
				getContentPane().add(statusP, BorderLayout.SOUTH);
			getContentPane().validate();
			bVisible = !bVisible;
		} 
	}

	public static SDSMain getInstance() {
		return thisInstance;
	}
	
	public static SDSWorkspace getWorkspace() {
      return workspace;
    }

	public static SDSControls getControls() {
		// This may be called only after the main window exists, because thisInstance is
		// dereferenced.
		return thisInstance.controls;
	}

	/** This is a static method to visually center a dialog in the
	 *  middle of a screen.
	 */
	 public static void centerInScreen(Container child) {
		
        // Use the screen bounds as the enclosing area.
        Point parLoc = new Point(0, 0);

        int parWd = Toolkit.getDefaultToolkit().getScreenSize().width;
        int parHt = Toolkit.getDefaultToolkit().getScreenSize().height;

        // Set the location of the dialog box such that it is
        //  in the visual center of the screen.
        int x = parLoc.x + (parWd - child.getSize().width) / 2;
        int y = parLoc.y + (parHt - child.getSize().height) / 2;

        child.setLocation(x, y);
	}
	
	/** This is a static method to visually center a dialog in the
	 *  middle of a parent window.
	 */
	public static void centerInScreen(Container par, Container child) {
		if (par == null) 
			centerInScreen(child);
		else {
			// Get the location/bounds of the parent frame that encloses
        	//  this dialog box.
        	Point parLoc = par.getLocation();
        	int parWd = par.getSize().width;
        	int parHt = par.getSize().height;

			// Set the location of the dialog box such that it is
        	//  in the visual center of the parent window.
        	int x = parLoc.x + (parWd - child.getSize().width) / 2;
        	int y = parLoc.y + (parHt - child.getSize().height) / 2;
        	
        	// The result is clamped to the screen. If the bottom would overflow, the child is
        	// moved up to leave 30 pixels. For example, with a 768 screen and a 400-high child, y
        	// becomes 768 - 400 - 30 = 338.
        	if (y < 0) y = 0;
        	int screenHt = Toolkit.getDefaultToolkit().getScreenSize().height;
        	if (y + child.getSize().height > screenHt) 
        		y = screenHt - child.getSize().height - 30;
        	if (x < 0) x = 0;
			int screenWt = Toolkit.getDefaultToolkit().getScreenSize().width;
        	if (x + child.getSize().width > screenWt) 
        		x = screenWt - child.getSize().width;
        	
        	child.setLocation(x, y);
		}
		
	}
	
	private void showDisplayToolbar(boolean b) {
		if (b == true)
			toolbarPanel.add(disToolBar);
		else
			toolbarPanel.remove(disToolBar);
	}

	private void showGeneralToolbar(boolean b) {
		if (b == true)
			toolbarPanel.add(genToolBar);
		else
			toolbarPanel.remove(genToolBar);
	}

	public static boolean isAutoCtrlInstalled() {
		String str = util.getRegistryKeyValue( 
            "SOFTWARE\\Applied Biosystems\\SDS2\\7900HTS\\Automation",
            "InstallDir");
		// This returns true only when the Automation InstallDir value is non-blank.
		if ( (str).trim().length() > 0)
				return true;
		else
				return false;	
    }

	public static boolean isInstrumentConnected() {
		boolean connected = false;
		if (thisInstance!= null && workspace!=null) {
			connected = workspace.getInstrumentStateManager().getInstrumentOwner() != null;
		}
		return connected;
	}
	
    static private final Color SCROLLBAR_TRACK_COLOR = new Color(230, 230, 230);
    static private final Font MENU_FONT = new Font("Dialog", Font.PLAIN, 11);
    
	// ------------------------ main ------------------------
	public static void main(String[] args) {
			
		try {
			// The look and feel is set before any component exists. If it fails, the default look
			// and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch ( Exception exp ) {
			
		}
		strFiles = args;
		
		try {
			// If defport is missing, parseInt(null) throws NumberFormatException. The message is
			// printed and startup continues without a socket listener.
			int port = Integer.parseInt(System.getProperty("defport")); 
			// The socket is bound to the loopback address with a backlog of 50, so only local
			// processes can send paths.
			servSocket = new ServerSocket (port, 50, InetAddress.getByName(null));
			ProxyThread thread = new ProxyThread(servSocket, port);
			thread.start();
		}
		catch ( NumberFormatException e ) {
			System.out.println ( "Illegal port number: " 
				+ System.getProperty("defport"));
		}
		catch ( SocketException e ) {
			// Only a SocketException whose message contains this text stops the app. Other socket
			// errors, such as a port already in use, let startup continue without a listener.
			String strMessage = e.getMessage();
			if ( strMessage.indexOf("Option unsupported by protocol") != -1 ){
				
				JOptionPane.showMessageDialog(
					null,
					"No TCP\\IP protocol found. Unable to open port.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
				
				System.exit(1);
			}
		}
		catch ( java.lang.Exception ex ) {
			
			System.exit(1);
		}
		
		try {
			// util must be set here before isAutoCtrlInstalled is called, because that method uses
			// it directly.
			util = new NativeUtil();
			
			/*
			 * Detect if the app was alredy running
			 * and if the request was from the batch file
			 */
			String strSrc = System.getProperty("source");
			
			// A batch-file launch exits quietly with status 0 when SDSApp is already running.
			if ( strSrc != null && strSrc.equals("batchfile") ) {
				if ( util.isAppRunning("SDSApp") )
					System.exit(0);
			}
			
            // Only a missing or blank NonEnterprise value turns registration on. Any other value
            // leaves SHOULD_PERFORM_REGISTRATION false.
            String nonEnt = util.getRegistryKeyValue( 
                "SOFTWARE\\Applied Biosystems\\SDS2\\7900HTS",
                "NonEnterprise");
            if ((nonEnt == null) 
                    || ((nonEnt.trim()).length() == 0)) {
                mDBOptionAvailable = true;
                
                // Run against the database and perform registration
                mRunningAgainstDB = true;
                SHOULD_PERFORM_REGISTRATION=true;
            }
		}
		catch ( java.lang.Exception | LinkageError exp ) {
			
			JOptionPane.showMessageDialog( 
					null, 
					"The file \"lib/NativeUtil.dll\" is missing or damaged." + 
					"\nThe application will now quit.",
					"Error",
					JOptionPane.ERROR_MESSAGE );
					
			System.exit(0);
		}
		
		//If the Database option is available,check the NonEnterprise key
		if (isDBOptionAvailable() == true) {
		    // The NonEnterprise value is read again here. Only "true", in any letter case, turns
		    // the database option off, and that also forces mRunningAgainstDB to false.
		    final String regSubKey = "SOFTWARE\\Applied Biosystems\\SDS2\\7900HTS";
		    final String valueName = "NonEnterprise";
		    String val = "";
		    final String trueString = "true";
		    
		    try
		    {
		        NativeUtil myUtil = new NativeUtil();
		        val = myUtil.getRegistryKeyValue(regSubKey, valueName);
		    }
		    catch ( UnsatisfiedLinkError exp)
		    {
		        JOptionPane.showMessageDialog(
		                	new JFrame(),
		                	"Unable to find \"lib/NativeUtil.dll\" library.",
		                	"Error",
		                	JOptionPane.ERROR_MESSAGE);
		        System.exit(0);
		    }

			//Database option should be unavailable if NonEnterprise is set to true.
			mDBOptionAvailable = !trueString.equalsIgnoreCase(val);
			
			//if running against SQL DB is not an option, then should not be running
			// against it.
			if (mDBOptionAvailable == false)
			{
				mRunningAgainstDB = false;
			}
		}	        
	        
		
		// Registration runs before the window is built. A refused license ends the process with
		// status 0.
		if ( SHOULD_PERFORM_REGISTRATION ) {
		    performRegistration();
		}
		
		new SDSMain();
		// In database mode the user logs in once the main window stands; the menus then follow
		// the user's privileges.
		if (mRunningAgainstDB) {
			new Preferences();
			new ConnectionMgr(false).login(getInstance());
			Privilege.disableAppropriateMenuItems();
		}
	}

	public static String getApplicationName() {
		return APPLICATION_NAME;
	}

	public static String getApplicationVersion() {
	return APPLICATION_VERSION;
  }

	public static String getApplicationNameAndVersion() {
		// For example, this returns "SDS 2.1".
		return APPLICATION_NAME + " " + APPLICATION_VERSION;
	}

	private static void performRegistration() {
		File regFile = new File(findApplicationPath(), REGISTRATION_FILENAME);
		String fullPath = regFile.getAbsolutePath();
		
		ImageIcon icon = new ImageIcon(
				ClassLoader.getSystemResource(SDSConstants.getInstance().getAttribute("application16_img")));
		Registrar registrar = new Registrar(fullPath, REGISTRATION_EXPIRATION,APPLICATION_NUMBER, icon);
		boolean proceed = registrar.checkLicense();
		if (!proceed) {
		    System.exit(0);
		}
	}

	//  ---------------- Private Attributes ---------------------------------
	private static final String APPLICATION_NAME = "SDS";


	private static final String APPLICATION_VERSION = "2.1";

	private static final String REGISTRATION_FILENAME = "reg.cod";
	private static final String REGISTRATION_EXPIRATION = "";
	private static final short APPLICATION_NUMBER = 45;
	
	/** Indicates whether this version should perform registration. If true, dependent
	 * on the reg.cod file 
	 */
	private static boolean SHOULD_PERFORM_REGISTRATION = false;
}
