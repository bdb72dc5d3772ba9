/*
 * Builds a fixed-size dialog that runs in one of two modes, chosen by mIsExtraDialog. In startup
 * mode it shows a version label, a status line and a progress bar. In about mode it shows
 * software, native-library, instrument, OS and JVM versions, and a click on the image closes it.
 * Both constructors center the dialog and then call initialize. initialize publishes the static
 * sStartupDialog, gathers the values through RavenJNI, loads the image synchronously, lays out
 * every component at absolute coordinates and shows the dialog. incrementBar and setStatusLabel
 * queue their changes on the event thread, and attemptClose tears the dialog down.
 */
package com.velvonex.sds.shell;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.util.KBaseDialog;
import com.velvonex.sds.util.KImageBox;
import com.velvonex.sds.util.ResourceLoader;

import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The splash screen.
 */
public class StartupDialog extends KBaseDialog {
    /**
     * Reacts only in about mode; in startup mode a click on the image does nothing, so that dialog
     * must be closed through attemptClose by other code.
     */
    public class MyMouseListener extends MouseAdapter {

        @Override
		public void mouseClicked(MouseEvent e) {
            if (mIsExtraDialog) {
                attemptClose();
            }
        }
    }

    /**
     * Ownerless form. It differs from the other constructor only in the owner and in the final
     * flag handed to the base dialog.
     */
    public StartupDialog(boolean inIsExtraDialogFlag) {
        super((JDialog) null, "ABI 7900HT", kFrameWidth, kFrameHeight, false);
        mIsExtraDialog = inIsExtraDialogFlag;
        SDSMain.centerInScreen(this);
        initialize();
    }

    public StartupDialog(JFrame inOwner, boolean inIsExtraDialogFlag) {
        super(inOwner, "ABI 7900HT", kFrameWidth, kFrameHeight, true);
        mIsExtraDialog = inIsExtraDialogFlag;
        SDSMain.centerInScreen(this);
        initialize();
    }

    public void initialize() {
        // Registers this instance before anything else runs, so code that reaches the dialog
        // through the static field finds it while it is still being built; attemptClose clears it
        // again.
        sStartupDialog = this;
        setResizable(false);

        // Fallback text that stays visible whenever a native call fails or is skipped: library
        // versions read "- Missing -", and instrument values read "N/A".
        String ctlDLLver = "- Missing -";
        String apiDLLver = "- Missing -";
        String firmVer = "N/A";
        String firm9700Ver = "N/A";
        String ioJarVer = "N/A";
        String dbJarVer = "N/A";
        String serialNo = "N/A";


        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to stop a
        // missing native library from aborting the dialog. Any values read before a failure are
        // kept, and the rest keep their defaults.
        try {
            RavenJNI rj = new RavenJNI();
            RavenJNIResult res = rj.getRavenCtlDLLVersion();
            if (res.isSuccess()) {
                ctlDLLver = res.getDescription();
            }
            res = rj.getRavenAPIDLLVersion();
            if (res.isSuccess()) {
                apiDLLver = res.getDescription();
            }
            // Firmware versions and the serial number are only queried while an instrument is
            // connected; otherwise they stay "N/A".
            if (SDSMain.isInstrumentConnected())
            {
                res = rj.get9700FirmwareVersion();
                if (res.isSuccess()) {
                    firm9700Ver = (res.getDescription()).trim();
                }
                res = rj.getRavenDownloadFirmwareVersion();
                if (res.isSuccess()) {
                    firmVer = (res.getDescription()).trim();
                }
                serialNo = String.valueOf(rj.getRavenSerialNumber());
            }
        } catch (Exception ignore) {
        } catch (UnsatisfiedLinkError ignore) {
        }

        /////////////////////////////////////////////////////////////////////////////////
        // The background image...
        Image theImage = ResourceLoader.loadImage(this, kSplashScreenImage);
        // Waiting on the MediaTracker makes the image fully loaded, so getWidth and getHeight
        // below return real sizes instead of -1. If the wait is interrupted, that guarantee is
        // lost.
        MediaTracker theMT = new MediaTracker(this);
        theMT.addImage(theImage, 0);
        try {
            theMT.waitForAll();
        } catch (InterruptedException ignore) {
        }
        mImageBox = new KImageBox(theImage);

        int imgWidth = theImage.getWidth(mImageBox);
        int imgHeight = theImage.getHeight(mImageBox);

        mImageBox.addMouseListener(new MyMouseListener());

        mImageBox.setBounds(5, 5, imgWidth, imgHeight);
        mInnerPanel.add(mImageBox);

        //add the version number etc.
        if (!mIsExtraDialog) {
            JLabel titleLabel = new JLabel("Version: " + kVersion);
            titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            titleLabel.setBounds(390, 10, 110, 20);
            mInnerPanel.add(titleLabel);

            // and now the Status & Progress section.
            JLabel statusLabel = new JLabel("Status:");
            statusLabel.setBounds(20, 365, 50, 20);
            mInnerPanel.add(statusLabel);

            mCurrentTaskLabel = new JLabel("Initializing the 7900HT software...");
            mCurrentTaskLabel.setBounds(75, 365, 395, 20);
            mInnerPanel.add(mCurrentTaskLabel);

            mProgressBar = new JProgressBar();
            mProgressBar.setBounds(20, 385, 470, 15);

            // The range is 1 to 15. incrementBar sets the value absolutely, so callers pass a step
            // number in this range.
            mProgressBar.setMinimum(1);
            mProgressBar.setMaximum(15);
            mInnerPanel.add(mProgressBar);

        } else {
            JLabel titleLabel;
            JLabel valueLabel;

            // Package.getPackage returns null until some class of that package has been loaded,
            // and in that case the "N/A" default remains.
            Package io = Package.getPackage("com.velvonex.sds.io");
            if (io != null)
                ioJarVer = io.getImplementationVersion();

            Package db = Package.getPackage("com.nortaro.sdsdb");
            if (db != null)
                dbJarVer = db.getImplementationVersion();

            setTitle("About the ABI 7900HT");

            // First column...
            titleLabel = new JLabel("Software Version:", SwingConstants.LEFT);
            titleLabel.setBounds(20, 315, 120, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(kVersion);
            valueLabel.setBounds(140, 315, 80, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("RavenCtl.dll Version:", SwingConstants.LEFT);
            titleLabel.setBounds(20, 330, 120, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(ctlDLLver);
            valueLabel.setBounds(140, 330, 80, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("RavenAPI.dll Version:", SwingConstants.LEFT);
            titleLabel.setBounds(20, 345, 120, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(apiDLLver);
            valueLabel.setBounds(140, 345, 80, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            // The sdsdb.jar row appears only when SDSMain reports a database; otherwise the y=360
            // slot in the left column stays empty.
            if (SDSMain.runningAgainstDB()) {
                titleLabel = new JLabel("sdsdb.jar Version:", SwingConstants.LEFT);
                titleLabel.setBounds(20, 360, 120, 20);
                mInnerPanel.add(titleLabel);

                valueLabel = new JLabel(dbJarVer);
                valueLabel.setBounds(140, 360, 80, 20);
                valueLabel.setFont(mLabelTitleFont);
                mInnerPanel.add(valueLabel);
            }

            // The left column places labels at x=20 and values at x=140, on rows 15 px apart
            // starting at y=315.
            titleLabel = new JLabel("Copyright " + kCopyrightString + " 2001, All rights reserved", SwingConstants.LEFT);
            titleLabel.setBounds(20, 380, 500, 20);
            titleLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(titleLabel);

            titleLabel = new JLabel("Example Instruments", SwingConstants.LEFT);
            titleLabel.setBounds(20, 395, 500, 20);
            titleLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(titleLabel);

            titleLabel = new JLabel("Sample Town, State 00000 U.S.A.", SwingConstants.LEFT);
            titleLabel.setBounds(20, 410, 200, 20);
            titleLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(titleLabel);


            // Second Column
            titleLabel = new JLabel("O.S. Version:", SwingConstants.RIGHT);
            titleLabel.setBounds(305, 315, 75, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version"));
            valueLabel.setBounds(385, 315, 125, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("Instrument Serial #:", SwingConstants.RIGHT);
            titleLabel.setBounds(235, 330, 145, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(serialNo);
            valueLabel.setBounds(385, 330, 125, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("Instrument FW Version:", SwingConstants.RIGHT);
            titleLabel.setBounds(235, 345, 145, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(firmVer);
            valueLabel.setBounds(385, 345, 125, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("Thermal cycler FW Version:", SwingConstants.RIGHT);
            titleLabel.setBounds(215, 360, 165, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(firm9700Ver);
            valueLabel.setBounds(385, 360, 125, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("IO.jar Version:", SwingConstants.RIGHT);
            titleLabel.setBounds(215, 375, 165, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(ioJarVer);
            valueLabel.setBounds(385, 375, 125, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            titleLabel = new JLabel("JDK Version:", SwingConstants.RIGHT);
            titleLabel.setBounds(305, 390, 75, 20);
            mInnerPanel.add(titleLabel);

            valueLabel = new JLabel(System.getProperty("java.version"));
            valueLabel.setBounds(385, 390, 200, 20);
            valueLabel.setFont(mLabelTitleFont);
            mInnerPanel.add(valueLabel);

            // Keeps only the text before the first comma; for example, "mixed mode, sharing"
            // becomes "mixed mode". Text without a comma is shown whole.
            String javaInfo = System.getProperty("java.vm.info");
            int index = javaInfo.indexOf(",");
            if (index != -1) {
                javaInfo = javaInfo.substring(0, javaInfo.indexOf(","));
            }
            valueLabel = new JLabel(javaInfo);
            valueLabel.setFont(mLabelTitleFont);
            valueLabel.setBounds(345, 405, 225, 20);
            mInnerPanel.add(valueLabel);

        }
        // Called last, so the dialog first appears with all of its components already in place.
        setVisible(true);

        pauseForSleep(3000);

    }

    /**
     * Sets the bar to inIncrement rather than adding to it, through invokeLater so that non-GUI
     * threads can call it. On the 1..15 range, a value of 5 fills (5-1)/(15-1), about 29%. In
     * about mode the bar is null, so the call does nothing.
     */
    public void incrementBar(int inIncrement) {
        final int theInt = inIncrement;
        // Use invokeLater for GUI calls
        if (mProgressBar == null) {
            return;
        }

        Runnable runner = new Runnable() {
            @Override
			public void run() {
                mProgressBar.setValue(theInt);
            }
        };
        SwingUtilities.invokeLater(runner);
    }

    /**
     * Posts the text change to the event thread in the same way as incrementBar, and likewise does
     * nothing in about mode, where the label is null.
     */
    public void setStatusLabel(String inString) {
        final String theString = inString;

        if (mCurrentTaskLabel == null) {
            return;
        }

        Runnable runner = new Runnable() {
            @Override
			public void run() {
                mCurrentTaskLabel.setText(theString);
                mCurrentTaskLabel.repaint();
            }
        };
        SwingUtilities.invokeLater(runner);
    }

    public void pauseForSleep(long inPauseTime) {
        final long thePauseTime = inPauseTime;

        Runnable runner = new Runnable() {
            @Override
			public void run() {
            }
        };
        SwingUtilities.invokeLater(runner);
    }

    /**
     * Clears the static reference before disposing, so lookups through sStartupDialog stop
     * returning this dialog; System.gc only requests a collection.
     */
    public void attemptClose() {
        sStartupDialog = null;
        dispose();
        System.gc();
    }

    /**
     * Holds the dialog most recently passed through initialize, or null after attemptClose.
     */
    public static StartupDialog sStartupDialog = null;

    /**
     * false selects startup mode with progress widgets, and true selects about mode with version
     * details.
     */
    public boolean mIsExtraDialog = false;

    public static final int kFrameWidth = 510;
    public static final int kFrameHeight = 420;

    /**
     * Read once from the shell package's manifest when the class initializes, and shared by both
     * modes.
     */
    static final String kVersion = Package.getPackage("com.velvonex.sds.shell").getImplementationVersion();
    static final String kCopyrightString = "\u00A9";

    static final String kSplashScreenImage = "/com/velvonex/sds/images/SDSSplash.gif";

    /**
     * Both of these stay null in about mode, which is why the two update methods check them first.
     */
    public JProgressBar mProgressBar = null;
    public JLabel mCurrentTaskLabel = null;

    private KImageBox mImageBox = null;
    private Font mLabelTitleFont = new Font("Dialog", Font.BOLD, 12);
}
