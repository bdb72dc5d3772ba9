package com.velvonex.sds.wellinspector;

import com.velvonex.sds.shell.SDSMain;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Standalone frame that shows a PureDyeWellInspector over TestModel data.
 */
public class TestClass extends JFrame implements ActionListener {

  public static void main(String args[]) {
	    // Works offline: with no database login the inspector's privilege check disables it.
	    SDSMain.setRunningAgainstDatabase(false);
	    // Creates and displays the Main Frame.
	    gui = new TestClass();

	    gui.setVisible(true);
	    gui.validate();
	    // Replaces the wait cursor set in the constructor once the frame is shown.
	    gui.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    gui.setVisible(true);
}

  protected static TestClass gui;

  JRadioButton jc1,jc2;
  TestModel tm, tm1;
  JComponent wi;
  public TestClass () {
	    // changes cursor shape for this window only
	  setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  // Set the size of the main frame.
	  setSize(325,  500);
	  // Center the main frame on the Screen.
	  Toolkit tk = Toolkit.getDefaultToolkit();
	  Dimension screen = tk.getScreenSize();
	  // Centers the frame: on a 1280x1024 screen, a 325x500 frame lands at (477, 262).
	  setLocation((screen.width - getSize().width) / 2, (screen.height - getSize().height) / 2);
	  // Set the Title for the main frame.

	  String title = "PCR Networking";
	  setTitle(title);

	    tm = new TestModel(false);
	    tm1 = new TestModel(true);
        // The event listener is null; the inspector only stores it and never calls it.
        wi = new PureDyeWellInspector(null, tm);

    jc1 = new JRadioButton("Model 1");
    jc2 = new JRadioButton("Model 2");
    jc1.addActionListener(this);
    jc2.addActionListener(this);

    ButtonGroup group = new ButtonGroup();
    group.add(jc1);
    group.add(jc2);

    JPanel aPanel = new JPanel();
    aPanel.add(jc1);
    aPanel.add(jc2);
    getContentPane().add(aPanel, BorderLayout.NORTH);
    getContentPane().add(wi);
  }

  public void actionPerformed(ActionEvent event) {
	event.getSource();
  }

}
