/*
 * A modal prompt that asks whether to download firmware now or later and stores the answer in
 * retValue. The constructor builds the panels and calls setVisible(true), which for a modal dialog
 * blocks until it is hidden or disposed, so callers read retValue right after construction: 1 for
 * Download Now, 0 for Download Later or when the window is closed without a button.
 */
package com.velvonex.sds.util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FirmwareDwnldDlg extends JDialog implements ActionListener
{
    public FirmwareDwnldDlg(String title)
	{
		super((Frame)null, title, true);
		downloadLater = null;
		retValue = 0;
		bDownload7900 = true;
		bDownload9700 = true;
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT,10,6));
		// Add message

		JPanel box = new JPanel();
		box.setLayout(new FlowLayout(FlowLayout.LEFT,10,6));
		box.setSize(270,40);
		box.setPreferredSize(new Dimension(270, 40));
		box.add(new JLabel(CPROMT_MSG));
		getContentPane().add(box);

		getContentPane().add(box);
		// Add butrtons
		JPanel panel = new JPanel();
		downloadNow = new JButton(CDOWNLOAD_NOW);
		panel.add(downloadNow);
		downloadNow.addActionListener(this);
		downloadLater = new JButton(CDOWNLOAD_LATER);
		panel.add(downloadLater);
		downloadLater.addActionListener(this);
		getContentPane().add(panel);
		pack();

		// The constructor returns only after the user answers or closes the window.
		setVisible(true);
	}
	public void actionPerformed(ActionEvent e)
    {
		if (e.getSource() == downloadNow) {
			// dispose ends the modal wait started in the constructor.
			retValue = 1;
			dispose();
		}
		else if (e.getSource() == downloadLater) {
			retValue = 0;
			dispose();
		}
	}

	private JButton downloadNow;
	private JButton downloadLater;
	public int retValue;
	public boolean bDownload7900;
	public boolean bDownload9700;

	/**
	 * Instance field initialisers run before the constructor body, so these strings are set when
	 * the constructor reads them.
	 */
	private final String CPROMT_MSG = "We have detected that an updated firmware version should be " +
		"downloaded to the instrument.  Acme Instruments recommends that you " +
		"download the version for optimal performance and accuracy.";
	private final String CDOWNLOAD_7900 = "Download the 7900 firmware";
	private final String CDOWNLOAD_9700 = "Download the 9700 firmware";
	private final String CDOWNLOAD_NOW = "Download Now";
	private final String CDOWNLOAD_LATER = "Download Later";
}
