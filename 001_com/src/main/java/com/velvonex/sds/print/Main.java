/*
 * Starts the program by building a MainFrame, whose constructor assembles and previews a sample
 * document.
 */
package com.velvonex.sds.print;

public class Main {  
	public static void main(String[] args) {
		new MainFrame();
	}
}
