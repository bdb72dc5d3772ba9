package com.velvonex.sds.dbio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid layout whose columns take the width of their widest cell and whose rows take
 * the height of their tallest cell, instead of giving every cell the same size. Space
 * beyond the preferred size is shared in proportion to those sizes.
 */
public class GridLayout2 extends GridLayout
{
	public GridLayout2(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}

	/**
	 * Returns the column widths and the row heights, from the components' preferred
	 * or minimum sizes.
	 */
	private int[][] getCellSizes(Container parent, boolean preferred)
	{
		int count = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		if (rows > 0)
			cols = (count + rows - 1) / rows;
		else
			rows = (count + cols - 1) / cols;
		int[][] sizes = { new int[cols], new int[rows] };
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			sizes[0][i % cols] = Math.max(sizes[0][i % cols], d.width);
			sizes[1][i / cols] = Math.max(sizes[1][i / cols], d.height);
		}
		return sizes;
	}

	private static int sum(int[] values, int gap)
	{
		int total = Math.max(0, values.length - 1) * gap;
		for (int i = 0; i < values.length; i++)
			total += values[i];
		return total;
	}

	private Dimension layoutSize(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock()) {
			int[][] sizes = getCellSizes(parent, preferred);
			Insets in = parent.getInsets();
			return new Dimension(in.left + in.right + sum(sizes[0], getHgap()),
				in.top + in.bottom + sum(sizes[1], getVgap()));
		}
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
		synchronized (parent.getTreeLock()) {
			if (parent.getComponentCount() == 0)
				return;
			int[][] sizes = getCellSizes(parent, true);
			Insets in = parent.getInsets();
			int cols = sizes[0].length;
			double sx = (parent.getWidth() - in.left - in.right - (cols - 1) * getHgap())
				/ (double)Math.max(1, sum(sizes[0], 0));
			double sy = (parent.getHeight() - in.top - in.bottom - (sizes[1].length - 1) * getVgap())
				/ (double)Math.max(1, sum(sizes[1], 0));
			int y = in.top;
			for (int r = 0; r < sizes[1].length; r++) {
				int h = (int)(sizes[1][r] * sy);
				int x = in.left;
				for (int c = 0; c < cols && r * cols + c < parent.getComponentCount(); c++) {
					int w = (int)(sizes[0][c] * sx);
					parent.getComponent(r * cols + c).setBounds(x, y, w, h);
					x += w + getHgap();
				}
				y += h + getVgap();
			}
		}
	}
}
