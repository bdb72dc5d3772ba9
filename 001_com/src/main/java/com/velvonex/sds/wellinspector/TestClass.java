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

  JRadioButton model1Button,model2Button;
  TestModel model1, model2;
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

	    model1 = new TestModel(false);
	    model2 = new TestModel(true);
        // The event listener is null; the inspector only stores it and never calls it.
        wi = new PureDyeWellInspector(null, model1);

    model1Button = new JRadioButton("Model 1");
    model2Button = new JRadioButton("Model 2");
    model1Button.addActionListener(this);
    model2Button.addActionListener(this);

    ButtonGroup group = new ButtonGroup();
    group.add(model1Button);
    group.add(model2Button);

    JPanel aPanel = new JPanel();
    aPanel.add(model1Button);
    aPanel.add(model2Button);
    getContentPane().add(aPanel, BorderLayout.NORTH);
    getContentPane().add(wi);
  }

  public void actionPerformed(ActionEvent event) {
	event.getSource();
  }

}
