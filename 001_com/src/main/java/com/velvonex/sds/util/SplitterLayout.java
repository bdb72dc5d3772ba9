package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out sections separated by SplitterBars, stacked top to bottom (orientation 0,
 * VERTICAL) or side by side (orientation 1, HORIZONTAL). Each bar stays where it was put
 * (dragged, clicked or placed by SDSSplitPane), moving in proportion when the parent is
 * resized, and spans the parent; each visible section fills the room between the bars
 * around it. A bar not yet placed gets an even share.
 */
public class SplitterLayout implements LayoutManager
{
	/** The bar being dragged; only one bar drags at a time. */
	static SplitterBar dragee = null;

	private int mOrientation;

	/** The parent's inner length at the last layout, 0 before the first. */
	private int mLastLength = 0;

	public SplitterLayout(int orientation)
	{
		mOrientation = orientation;
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	private Dimension layoutSize(Container parent, boolean preferred)
	{
		int along = 0, across = 0;
		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			Dimension d = (comps[i] instanceof SplitterBar) ? new Dimension(SplitterBar.BASEWIDTH, SplitterBar.BASEWIDTH)
				: (preferred ? comps[i].getPreferredSize() : comps[i].getMinimumSize());
			along += (mOrientation == 0) ? d.height : d.width;
			across = Math.max(across, (mOrientation == 0) ? d.width : d.height);
		}
		Insets in = parent.getInsets();
		return (mOrientation == 0) ? new Dimension(across + in.left + in.right, along + in.top + in.bottom)
			: new Dimension(along + in.left + in.right, across + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		boolean vertical = (mOrientation == 0);
		int start = vertical ? in.top : in.left;
		int end = vertical ? parent.getHeight() - in.bottom : parent.getWidth() - in.right;
		int crossStart = vertical ? in.left : in.top;
		int cross = vertical ? parent.getWidth() - in.left - in.right : parent.getHeight() - in.top - in.bottom;
		Component[] comps = parent.getComponents();
		int sections = 0;
		for (int i = 0; i < comps.length; i++)
			if (comps[i].isVisible() && !(comps[i] instanceof SplitterBar))
				sections++;

		// first the bars, each after the one before it
		int[] pos = new int[comps.length];
		int min = start, seen = 0;
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			if (!(comps[i] instanceof SplitterBar)) {
				seen++;
				continue;
			}
			int at = vertical ? comps[i].getY() : comps[i].getX();
			if (at == 0 && (mLastLength == 0 || comps[i].getWidth() == 0 && comps[i].getHeight() == 0))
				at = start + (end - start) * seen / Math.max(1, sections);
			else if (mLastLength > 0)
				at = start + (at - start) * (end - start) / mLastLength;
			at = Math.max(min, Math.min(at, end - SplitterBar.BASEWIDTH));
			pos[i] = at;
			setBounds(comps[i], vertical, at, SplitterBar.BASEWIDTH, crossStart, cross);
			min = at + SplitterBar.BASEWIDTH;
		}

		if (end - start > 0)
			mLastLength = end - start;

		// then each section, up to the next visible bar
		int from = start;
		for (int i = 0; i < comps.length; i++) {
			if (!comps[i].isVisible())
				continue;
			if (comps[i] instanceof SplitterBar) {
				from = pos[i] + SplitterBar.BASEWIDTH;
				continue;
			}
			int to = end;
			for (int j = i + 1; j < comps.length; j++) {
				if (comps[j].isVisible() && comps[j] instanceof SplitterBar) {
					to = pos[j];
					break;
				}
			}
			setBounds(comps[i], vertical, from, Math.max(0, to - from), crossStart, cross);
		}
	}

	private static void setBounds(Component c, boolean vertical, int at, int size, int crossStart, int cross)
	{
		if (vertical)
			c.setBounds(crossStart, at, cross, size);
		else
			c.setBounds(at, crossStart, size, cross);
	}
}
