/*
 * Builds and updates a Swing panel that shows a run's live status, time remaining, temperatures
 * and cycle position, plus a row of Start, Stop, Connect/Disconnect and Open/Close buttons. The
 * constructor only stores the event listener and sets help options, so CreateUI must run before
 * any setter, because the label setters and the stop and open/close enablers dereference fields
 * that only CreateUI fills. Callers push text through the setters and toggle buttons as the
 * connection and run change. stopClicked shows a modal Yes/No confirmation, and clearModalWindow
 * can dispose that dialog.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel showing the real-time run status (temperatures, cycle progress) and
 * the run control buttons.
 */

public class RealTimePanel extends SDSJPanel {

	/**
	 * Receives the action events of all four buttons, so it must tell them apart by event source
	 * or action command.
	 */
	private EventListener m_eventListener;

	public JLabel statusText;

	public JLabel timeRemaining;

	public JLabel sample;

	public JLabel cover;

	public JLabel block;

	public JLabel stage;

	public JLabel step;

	public JLabel time;

	public JLabel rep;

	public JLabel state;

	public JLabel timeRemainingField;

	private JButton startButton;

	private JButton stopButton;

	private JButton disconnectButton;

	private JButton opencloseButton;

	private JDialog confirmMsgDlg;

	public RealTimePanel(EventListener el) {
		setHelpMargin(2, 2);
		setHelpIndex(SDSHelpConstants.cRealTimeRunHelp);
		setHelpOn(true);
		m_eventListener = el;
	}

	/**
	 * Each group is laid out with fixed preferred sizes so that FlowLayout's wrapping stacks the
	 * labels into rows. The panels are added to this panel in order: button row, status rows,
	 * temperature box, cycle box, then an empty trailing panel. Both flags only set the starting
	 * state; later changes go through setStartButtonEnabled and setConnected.
	 */
	public void CreateUI(boolean bEnableStart, boolean bConnected) {

		JPanel zeroThird = new JPanel();
		// Four buttons total 69+69+109+109 = 356 pixels, plus five 5-pixel gaps, giving 381. That
		// fits the 410 width, so they stay on one row, and 6+27+6 = 39 fits the 40 height.
		zeroThird.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 6));
		zeroThird.setSize(410, 40);
		zeroThird.setPreferredSize(new Dimension(410, 40));

		startButton = new JButton("Start");
		// The cast throws ClassCastException here if the listener given to the constructor does
		// not implement ActionListener.
		startButton.addActionListener((ActionListener) m_eventListener);
		startButton.setSize(69, 27);
		startButton.setPreferredSize(new Dimension(69, 27));
		startButton.setEnabled(bEnableStart);

		stopButton = new JButton("Stop");
		stopButton.addActionListener((ActionListener) m_eventListener);
		stopButton.setSize(69, 27);
		stopButton.setPreferredSize(new Dimension(69, 27));

		// The label follows the current connection. setConnected relabels the same button later.
		disconnectButton = new JButton(bConnected ? "Disconnect" : "Connect");
		disconnectButton.addActionListener((ActionListener) m_eventListener);
		disconnectButton.setSize(109, 27);
		disconnectButton.setPreferredSize(new Dimension(109, 27));

		opencloseButton = new JButton("Open/Close");
		opencloseButton.addActionListener((ActionListener) m_eventListener);
		opencloseButton.setSize(109, 27);
		opencloseButton.setPreferredSize(new Dimension(109, 27));

		zeroThird.add(startButton);
		zeroThird.add(stopButton);
		zeroThird.add(disconnectButton);
		zeroThird.add(opencloseButton);

		JPanel topThird = new JPanel();
		topThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		topThird.setSize(330, 52);
		// The two 310-wide rows cannot sit side by side in 330 pixels, so FlowLayout wraps the
		// time remaining row under the status row.
		topThird.setPreferredSize(new Dimension(330, 52));
		JPanel TextPanel = new JPanel();
		TextPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		TextPanel.setSize(310, 24);
		TextPanel.setPreferredSize(new Dimension(310, 24));
		TextPanel.add(new JLabel("Status:  "));
		JPanel TextField = new JPanel();
		TextField.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		TextField.setSize(310, 24);
		TextField.setPreferredSize(new Dimension(310, 24));
		timeRemainingField = new JLabel("Time Remaining:  ");
		TextField.add(timeRemainingField);
		// Starts as "Disconnected" until setStatus supplies real text.
		statusText = new JLabel("Disconnected");
		TextPanel.add(statusText);
		timeRemaining = new JLabel();
		TextField.add(timeRemaining);
		topThird.add(TextPanel);
		topThird.add(TextField);
		JPanel midThird = new JPanel();
		midThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		midThird.setSize(300, 72);
		midThird.setPreferredSize(new Dimension(300, 72));

		TitledBorder bord = new TitledBorder(BorderFactory.createEtchedBorder(),
				"Temperature");
		bord.setTitlePosition(TitledBorder.TOP);
		midThird.setBorder(bord);

		JPanel TextmidPanel = new JPanel();
		// Captions are right-aligned and values left-aligned, so each caption sits against its
		// value column.
		TextmidPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
		TextmidPanel.setSize(75, 45);
		TextmidPanel.setPreferredSize(new Dimension(75, 45));
		TextmidPanel.add(new JLabel("Sample:  "));
		TextmidPanel.add(new JLabel("Cover:  "));
		JPanel TextmidField = new JPanel();
		TextmidField.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		TextmidField.setSize(75, 45);
		TextmidField.setPreferredSize(new Dimension(75, 45));
		// Two 65-wide labels total 130, more than the 75-wide column, so cover wraps below sample.
		// The rows take 4+17+4+17 = 42 of the 45 height.
		sample = new JLabel();
		sample.setSize(65, 17);
		sample.setPreferredSize(new Dimension(65, 17));
		new JLabel();
		TextmidField.add(sample);
		cover = new JLabel();
		cover.setSize(65, 17);
		cover.setPreferredSize(new Dimension(65, 17));
		TextmidField.add(cover);
		JPanel AmbientPanel = new JPanel();
		AmbientPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
		AmbientPanel.setSize(65, 45);
		AmbientPanel.setPreferredSize(new Dimension(65, 45));
		AmbientPanel.add(new JLabel("Block:  "));
		JPanel AmbientTextPanel = new JPanel();
		AmbientTextPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		AmbientTextPanel.setSize(55, 45);
		AmbientTextPanel.setPreferredSize(new Dimension(55, 45));
		block = new JLabel();
		AmbientTextPanel.add(block);
		midThird.add(TextmidPanel);
		midThird.add(TextmidField);
		midThird.add(AmbientPanel);
		midThird.add(AmbientTextPanel);
		JPanel botThird = new JPanel();
		botThird.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		botThird.setSize(300, 100);
		botThird.setPreferredSize(new Dimension(300, 100));

		bord = new TitledBorder(BorderFactory.createEtchedBorder(), "Cycle: ");
		bord.setTitlePosition(TitledBorder.TOP);
		botThird.setBorder(bord);
		JPanel TextbtmPanel = new JPanel();
		TextbtmPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
		TextbtmPanel.setSize(75, 45);
		TextbtmPanel.setPreferredSize(new Dimension(75, 45));
		TextbtmPanel.add(new JLabel("   Stage: "));
		TextbtmPanel.add(new JLabel("   Time: "));
		JPanel TextbtmField = new JPanel();
		TextbtmField.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		TextbtmField.setSize(75, 45);
		TextbtmField.setPreferredSize(new Dimension(75, 45));
		stage = new JLabel();
		stage.setSize(65, 17);
		stage.setPreferredSize(new Dimension(65, 17));
		TextbtmField.add(stage);
		time = new JLabel();
		time.setSize(65, 17);
		time.setPreferredSize(new Dimension(65, 17));
		TextbtmField.add(time);
		JPanel StepTextPanel = new JPanel();
		StepTextPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 4));
		StepTextPanel.setSize(65, 45);
		StepTextPanel.setPreferredSize(new Dimension(65, 45));
		StepTextPanel.add(new JLabel("  Step: "));
		StepTextPanel.add(new JLabel("   Rep: "));
		JPanel StepDataPanel = new JPanel();
		StepDataPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 4));
		StepDataPanel.setSize(55, 45);
		StepDataPanel.setPreferredSize(new Dimension(55, 45));
		step = new JLabel();
		step.setSize(65, 16);
		step.setPreferredSize(new Dimension(65, 16));
		StepDataPanel.add(step);
		rep = new JLabel();
		rep.setSize(65, 19);
		rep.setPreferredSize(new Dimension(65, 19));
		StepDataPanel.add(rep);
		// The first four cycle columns total 75+75+65+55 = 270 of the 300 width. Adding the
		// 75-wide State caption overflows, so State and its 195-wide value wrap onto a second row.
		JPanel lastPanel = new JPanel();
		lastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 0));
		lastPanel.setSize(75, 17);
		lastPanel.setPreferredSize(new Dimension(75, 17));
		lastPanel.add(new JLabel("   State: "));
		JPanel lastPanelText = new JPanel();
		lastPanelText.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		lastPanelText.setSize(195, 17);
		lastPanelText.setPreferredSize(new Dimension(195, 17));
		state = new JLabel();
		state.setSize(65, 16);
		state.setPreferredSize(new Dimension(65, 16));
		lastPanelText.add(state);
		botThird.add(TextbtmPanel);
		botThird.add(TextbtmField);
		botThird.add(StepTextPanel);
		botThird.add(StepDataPanel);
		botThird.add(lastPanel);
		botThird.add(lastPanelText);
		JPanel bottomMost = new JPanel();
		bottomMost.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 6));
		bottomMost.setSize(410, 40);
		bottomMost.setPreferredSize(new Dimension(410, 40));

		// Add in the sub-panels to the main panel.
		add(zeroThird);
		add(topThird);
		add(midThird);
		add(botThird);
		add(bottomMost);
	}

	/**
	 * Like every setter below, this replaces the text unless the exact String instance already
	 * shown is passed again. It throws NullPointerException if CreateUI has not run.
	 */
	public void setStatus(String data) // set the status
	{
		String val = statusText.getText();
		if (val != data) {
			statusText.setText(data);
		}
	}

	public void settimeRemaining(String data) // set the time remaining
	{
		String val = timeRemaining.getText();
		if (val != data) {
			timeRemaining.setText(data);
		}
	}

	public void setSample(String data)
	{
		String val = sample.getText();
		if (val != data) {
			sample.setText(data);
		}
	}

	public void setCover(String data)
	{
		String val = cover.getText();
		if (val != data) {
			cover.setText(data);
		}
	}

	public void setBlock(String data)
	{
		String val = block.getText();
		if (val != data) {
			block.setText(data);
		}
	}

	public void setStep(String data)
	{
		String val = step.getText();
		if (val != data) {
			step.setText(data);
		}
	}

	public void setTime(String data)
	{
		String val = time.getText();
		if (val != data) {
			time.setText(data);
		}
	}

	public void setRep(String data)
	{
		String val = rep.getText();
		if (val != data) {
			rep.setText(data);
		}
	}

	public void setState(String data)
	{
		String val = state.getText();
		if (val != data) {
			state.setText(data);
		}
	}

	public void startClicked() {
	}

	/**
	 * Clears only the cycle fields. Status, time remaining and temperatures keep their last
	 * values. Stage is cleared directly because it has no setter.
	 */
	public void runCompleted(boolean bStartEnabled) {
		setStep("");
		setTime("");
		setState("");
		setRep("");
		stage.setText("");
	}

	/**
	 * With bSilent true it returns true without asking. Otherwise it blocks on a modal dialog and
	 * returns true only for Yes.
	 */
	public boolean stopClicked(boolean bSilent) {
		if (!bSilent) {
			JOptionPane pane = new JOptionPane(
					"Do you want to stop the run in progress? Data collection may be incomplete.",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
					null, null, null);

			// Kept in a field so clearModalWindow can dismiss the dialog while show is still
			// blocking.
			confirmMsgDlg = pane.createDialog(SDSMain.getInstance(),
					SDSMain.getApplicationNameAndVersion());
			pane.selectInitialValue();
			// Blocks until the user answers or the dialog is disposed. dispose then frees the
			// window before the answer is read from the pane.
			confirmMsgDlg.show();
			confirmMsgDlg.dispose();

			Object selectedValue = pane.getValue();
			// Closing the dialog without choosing leaves no Integer value,
			// which counts as No.
			if (selectedValue instanceof Integer
					&& ((Integer) selectedValue).intValue() == JOptionPane.YES_OPTION) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Disposing the dialog ends the wait in stopClicked. Unless a choice was already made, that
	 * call then returns false.
	 */
	public void clearModalWindow() {
		// Closes the stop confirmation dialog if one was opened.
		if (confirmMsgDlg != null) {
			confirmMsgDlg.dispose();
		}
	}

	public void helpClicked() {
		SDSHelpConstants.doHelp(5300);
	}

	/**
	 * The null check makes this a no-op before CreateUI. The Stop and Open/Close enablers below
	 * have no such check.
	 */
	public void setConnected(boolean bConnected) {
		if (disconnectButton != null) {
			disconnectButton.setText(bConnected ? "Disconnect" : "Connect");
		}
	}

	public void setStartButtonEnabled(boolean bEnabled) {
		if (startButton != null) {
			startButton.setEnabled(bEnabled);
		}
	}

	public void setDisconnectBtnEnabled(boolean bEnabled) {
		if (disconnectButton != null) {
			disconnectButton.setEnabled(bEnabled);
		}
	}

	public void setEnableStop(boolean val) {
		stopButton.setEnabled(val);
	}

	public void setEnableOpenClose(boolean val) {
		opencloseButton.setEnabled(val);
	}
}
