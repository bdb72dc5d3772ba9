/*
 * JFrame with a static Gui reference, a static method list and an infinite-hold flag; main is
 * empty.
 */
package com.velvonex.sds.thermalcycleeditor;

import java.util.Vector;

import javax.swing.JFrame;

public class Gui extends JFrame
{
	public static void main(String[] args)
	{
	}
	
	
	protected static Gui gui;
	private static Vector methList;
	
	private boolean mbAllowInfiniteHold = true;
}
