/*
 * Holds process-wide UI settings as static fields that the rest of the program reads directly:
 * fonts, button and control sizes, platform flags, option-pane icons and Java version flags. The
 * version flags are fixed when the class loads. The font, size and platform fields keep their
 * initial values (fonts null, Mac flags set) until a Misc instance is built, and its constructor
 * picks a Mac or non-Mac profile from the os.name property. SetLookAndFeel installs a Swing look
 * and feel and loads the matching icon set. The Position methods place windows on screen using the
 * platform flags.
 */
package com.velvonex.sds.accesscontrol;

import com.velvonex.sds.util.ResourceLoader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Misc
{
	/**
	 * Points to the most recently constructed Misc; each construction overwrites it.
	 */
	public static Misc sMisc = null;

	/**
	 * Starts false; setFlag is the only shown code that changes it, and it only ever sets it to
	 * true.
	 */
	public static boolean	kZoneFlag		= false;

	public static final		String	kMacintoshOSString	= "Mac OS";
	public static final		String	kPCOSString			= "Windows";

	/**
	 * These defaults describe a Mac until the constructor runs, so code that reads them before a
	 * Misc exists sees mIsMac true whatever the real OS is.
	 */
	public static String	mCurrentOS				= kMacintoshOSString;
	public static boolean	mIsMac					= true;
	public static boolean	mIsPC					= false;
	public static boolean	mAreWindowsResizable	= false;

	// These are the fonts displayed to the user, where applicable.
	public static Font		mTextFont	= null;
	public static Font		mButtonFont	= null;
	public static Font		mEmphasisFont	= null;
	public static Font		mBigTextFont	= null;
	public static Font		mSmallFont	= null;
	public static Font		mSmallFontBold	= null;
	public static Font		mBigEmphasisFont	= null;

	/**
	 * Base sizes in pixels; the Mac profile adds 2 to the height and 4 to the width, giving 26 by
	 * 84, while the other profile keeps 24 by 80.
	 */
	public static int		kDefaultButtonHeight=24;
	public static int		kDefaultButtonWidth	=80;

	public static int		mButtonHeight	= kDefaultButtonHeight;
	public static int		mButtonWidth	= kDefaultButtonWidth;
	public static int		mTextFieldHeight	= 24;
	public static int		mControlHeight	= 24;

	// The fonts below are used only internally -- to format other fonts.
	public static Font		mWindowsCrapFont	= new Font("Dialog",Font.PLAIN,12);
	public static Font		mWindowsCrapFontSmall	= new Font("Dialog",Font.PLAIN,9);
	public static Font		mWindowsCrapFontSmallBold	= new Font("Dialog",Font.BOLD,9);
	public static Font		mWindowsCrapBoldFont	= new Font("Dialog",Font.BOLD,12);

	public static Font		mGeneva9P	= new Font("Geneva",Font.PLAIN,9);
	public static Font		mGeneva10P	= new Font("Geneva",Font.PLAIN,10);
	public static Font		mGeneva10B	= new Font("Geneva",Font.BOLD,10);
	public static Font		mGeneva9B	= new Font("Geneva",Font.BOLD,9);
	public static Font		mChicago12P	= new Font("Chicago",Font.PLAIN,12);
	public static Font		mSystem	= new Font("System",Font.PLAIN,12);

	public static char		mNewlineChar	= '\n';
	/**
	 * Built by the constructor to center text in combo boxes; it is null until a Misc exists and
	 * is replaced by each new instance.
	 */
	public static BasicComboBoxRenderer	mCenterTextComboBoxRenderer	= null;

	public static ImageIcon	mErrorIcon		= null;
	public static ImageIcon	mWarningIcon	= null;
	public static ImageIcon	mInfoIcon		= null;
	public static ImageIcon	mQuestionIcon	= null;

	/**
	 * Never shown on screen; it only supplies the component argument that
	 * ResourceLoader.loadImageIcon takes.
	 */
	private static final JLabel dummyComponent = new JLabel();

	public static final String	mJavaVersion	= System.getProperty("java.version");
	public static final boolean	mRunningAtLeastJavaVersion_1_3;
	public static final boolean	mRunningLessThanJavaVersion_1_3;
	public static final boolean	mRunningAtLeastJavaVersion_1_2;
	public static final boolean	mRunningLessThanJavaVersion_1_2;

	/**
	 * Runs after mJavaVersion is set, because static initializers run in textual order. The
	 * comparisons are lexical String comparisons: "1.8.0" against "1.3" differs first at the third
	 * character, '8' is greater than '3', so the flag is true.
	 */
	static
	{
		mRunningAtLeastJavaVersion_1_3 = (mJavaVersion.compareTo("1.3") >= 0);
		mRunningLessThanJavaVersion_1_3 = !mRunningAtLeastJavaVersion_1_3;
		mRunningAtLeastJavaVersion_1_2 = (mJavaVersion.compareTo("1.2") >= 0);
		mRunningLessThanJavaVersion_1_2 = !mRunningAtLeastJavaVersion_1_2;
	}
	
	
	/**
	* Constructor for Misc object.
	*
	* Sets up the fonts and control sizes for the current platform.
	*
	*/
	public Misc()
	{
		// Note the global reference...
		Misc.sMisc = this;

		// The test is case-sensitive: os.name equal to "mac" or starting with "Mac OS" selects the
		// Mac profile, and every other value falls to the else branch.
		if ( GetCurrentOS().compareTo("mac") == 0 ||
			 GetCurrentOS().startsWith(kMacintoshOSString) )
		{
			Misc.mIsMac = true;
			Misc.mIsPC = false;
			Misc.mAreWindowsResizable = false;
			Misc.mTextFont = Misc.mGeneva10P;
			Misc.mButtonFont = Misc.mGeneva10B;
			Misc.mEmphasisFont = Misc.mGeneva9B;
			Misc.mBigTextFont = new Font("Chicago",Font.PLAIN,12);
			Misc.mSmallFont = Misc.mGeneva9P;
			Misc.mSmallFontBold = Misc.mGeneva9B;
			Misc.mBigEmphasisFont = Misc.mSystem;
			Misc.mButtonHeight = Misc.kDefaultButtonHeight + 2;
			Misc.mButtonWidth = Misc.kDefaultButtonWidth + 4;
			Misc.mNewlineChar = '\n';
		}
		else	// Assume that all others are Windows/Unix.
		{
			Misc.mIsMac = false;
			Misc.mIsPC = true;
			Misc.mAreWindowsResizable = false;
			Misc.mTextFont = Misc.mWindowsCrapFont;
			Misc.mButtonFont = Misc.mWindowsCrapFont;
			Misc.mEmphasisFont = Misc.mWindowsCrapBoldFont;
			Misc.mSmallFont = Misc.mWindowsCrapFontSmall;
			Misc.mSmallFontBold = Misc.mWindowsCrapFontSmallBold;
			Misc.mBigEmphasisFont = Misc.mWindowsCrapBoldFont;
			Misc.mBigTextFont = new Font("Dialog",Font.PLAIN,14);
			Misc.mButtonHeight = Misc.kDefaultButtonHeight;
			Misc.mButtonWidth = Misc.kDefaultButtonWidth;
			Misc.mNewlineChar = '\n';
		}

		mCenterTextComboBoxRenderer = new BasicComboBoxRenderer();
		mCenterTextComboBoxRenderer.setHorizontalAlignment(JLabel.CENTER);
	}	// Misc Constructor


	/**
	 * Centers the frame on non-Mac platforms and pins it to the top-left corner on Mac. It uses
	 * the frame's current size, so call it after the frame has been sized or packed.
	 */
	public static void PositionDocument(JFrame inFrame)
	{
		Dimension theD = inFrame.getSize();
		if (!Misc.mIsMac)
		{
			Dimension	screen	= Toolkit.getDefaultToolkit().getScreenSize();
			// Integer division does the centering: on a 1024x768 screen a 400x300 frame goes to
			// (512-200, 384-150) = (312, 234). A frame larger than the screen gets negative
			// coordinates.
			inFrame.setLocation(screen.width/2 - theD.width/2, screen.height/2 - theD.height/2);
		}
		else
		{
			inFrame.setLocation(0, 0);
		}
	}


	/**
	 * Centers on every platform, unlike PositionDocument; the JDialog and Dialog overloads below
	 * use the same arithmetic.
	 */
	public static void PositionDialog(JFrame inFrame)
	{
		Dimension theD = inFrame.getSize();
		Dimension	screen	= Toolkit.getDefaultToolkit().getScreenSize();
		inFrame.setLocation(screen.width/2 - theD.width/2, screen.height/2 - theD.height/2);
	}

	
	public static void setFlag() { kZoneFlag = true; }
	
	
	/**
	 * Any exception from building or setting the cursor, such as IllegalArgumentException for an
	 * out-of-range cursor type, is ignored, and the component keeps its previous cursor.
	 */
	public static void setCursorForComponent(Component inComp, int inCursorType)
	{
		try
		{
			inComp.setCursor( new Cursor(inCursorType) );
		}
		catch ( Exception e ) {}
	}


	public static void PositionDialog(JDialog inDialog)
	{
		Dimension theD = inDialog.getSize();
		Dimension	screen	= Toolkit.getDefaultToolkit().getScreenSize();
		inDialog.setLocation(screen.width/2 - theD.width/2, screen.height/2 - theD.height/2);
	}

	public static void PositionDialog(Dialog inDialog)
	{
		Dimension theD = inDialog.getSize();
		Dimension	screen	= Toolkit.getDefaultToolkit().getScreenSize();
		inDialog.setLocation(screen.width/2 - theD.width/2, screen.height/2 - theD.height/2);
	}

	
	
	// Gets the current Operating System.
	public static String GetCurrentOS()
	{
		return System.getProperty("os.name");
	}

	/**
	 * Lowercases os.name and tests only its first letter, so any OS name starting with M or m
	 * returns true; it reads the property directly and does not consult mIsMac.
	 */
	public static boolean CurrentOSIsMacintosh()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("m");
	}

	/**
	 * Sets the requested look and feel in a known fashion.
	 * This gives a nice way to do all at once if need be...
	 *
	 */
	public static void SetLookAndFeel(String inLAndF) throws Exception
	{
		System.getProperty("java.version");

		// Only the exact names "Metal", "Windows" and "Motif" match; any other name changes
		// neither the look and feel nor the icons. If setLookAndFeel throws, that branch's icon
		// loads are skipped, so icons from an earlier call remain, and the error is printed, not
		// rethrown.
		try {
		  	// Set Metal Look and Feel
		  	if ( inLAndF.compareTo("Metal") == 0 )
				{
					UIManager.setLookAndFeel( new MetalLookAndFeel() );
					mErrorIcon    = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/metal/icons/Error.gif" );
					mWarningIcon  = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/metal/icons/Warn.gif" );
					mInfoIcon     = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/metal/icons/Inform.gif" );
					mQuestionIcon = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/metal/icons/Question.gif" );
				}
		  	// Set Windows Look and Feel
		  	else if ( inLAndF.compareTo("Windows") == 0 )
				{
					UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
					mErrorIcon    = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/windows/icons/Error.gif" );
					mWarningIcon  = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/windows/icons/Warn.gif" );
					mInfoIcon     = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/windows/icons/Inform.gif" );
					mQuestionIcon = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/windows/icons/Question.gif" );
				}
		  	// Set Motif Look and Feel
		  	else if ( inLAndF.compareTo("Motif") == 0 )
				{
					UIManager.setLookAndFeel( "com.sun.java.swing.plaf.motif.MotifLookAndFeel" );
					mErrorIcon    = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/motif/icons/Error.gif" );
					mWarningIcon  = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/motif/icons/Warn.gif" );
					mInfoIcon     = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/motif/icons/Inform.gif" );
					mQuestionIcon = ResourceLoader.loadImageIcon( dummyComponent, "/com/sun/java/swing/plaf/motif/icons/Question.gif" );
				}
		} catch (Exception e) {
	  		System.out.println("Error setting Look and Feel: "+e);
		}

	}	// End SetLookAndFeel.
	
	
  /**
   * Uses the same lexical comparison as the static block: "1.2.1" against "1.2.2" is negative at
   * the last character, so the flag would be false.
   */
  public static final boolean mRunningAtLeastMinimumJavaVersion = (mJavaVersion.compareTo("1.2.2") >= 0);	

	// Rounds up to the next whole number.
	public static final long roundUp(double value) {
		// Adds one to the truncated value whenever the value differs from its nearest whole
		// number, so 2.3 gives 2 + 1 = 3 and 2.0 gives 2 + 0 = 2.
		long addFactor = (((value - Math.round(value)) != 0) ? 1 : 0);
		return (long)value + addFactor;
	}
	public static final int roundUp(float value) {
		// Same rule for floats, using Math.round(float) and returning int: 4.5f truncates to 4,
		// differs from its rounding of 5, so the result is 5.
		int addFactor = (((value - Math.round(value)) != 0) ? 1 : 0);
		return (int)value + addFactor;
	}
}
