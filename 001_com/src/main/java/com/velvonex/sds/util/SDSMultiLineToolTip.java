package com.velvonex.sds.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToolTip;

/**
 * A tool tip that shows each line of its text (split at '\n') on a line of its own,
 * keeping the leading spaces that indent a line.
 */
public class SDSMultiLineToolTip extends JToolTip
{
	private String[] getLines()
	{
		String text = getTipText();
		return (text == null) ? new String[0] : text.split("\n", -1);
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		String[] lines = getLines();
		int width = 0;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));
		return new Dimension(width + in.left + in.right + 6, lines.length * fm.getHeight() + in.top + in.bottom + 4);
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		Insets in = getInsets();
		String[] lines = getLines();
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], in.left + 3, in.top + 2 + i * fm.getHeight() + fm.getAscent());
	}
}
