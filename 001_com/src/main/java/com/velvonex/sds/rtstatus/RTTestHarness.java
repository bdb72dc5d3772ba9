/*
 * Shows an empty, centered 400 by 450 frame titled "PCR Networking" that holds no panel from this
 * package, and its action handler only reads the event source.
 */
package com.velvonex.sds.rtstatus;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

// Test harness

public class RTTestHarness extends JFrame implements ActionListener {

	/**
	 * Holds the frame that main creates.
	 */
	protected static RTTestHarness gui;  
	
   public static void main(String [] args) {
   		gui = new RTTestHarness();   			
        gui.setVisible(true);
        gui.validate();   
   		// The constructor sets a wait cursor, and main restores the default cursor once the frame
   		// is shown.
   		gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		gui.setVisible(true);
   }



   public RTTestHarness() {
 		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

   		setSize(400, 450);
   		
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screen = tk.getScreenSize();
		// Centers the frame on the screen; on a 1920 by 1080 screen it is placed at (1920-400)/2 =
		// 760 and (1080-450)/2 = 315.
		setLocation((screen.width - getSize().width) / 2, (screen.height - getSize().height) / 2);
		String title = "PCR Networking";
		setTitle(title);
   }



	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
	}
}
