package com.velvonex.sds.setupgrid;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Paints one plate grid: each well, plus separate row and column header cells, with cell sizes
 * kept between the min and max settings.
 */
public interface IPlateGridWellRenderer {

  /**
   * Interface fields are implicitly public, static and final, so these two are constants even
   * without those modifiers.
   */
  static int DEFAULT_WIDTH = 20;
  static int DEFAULT_HEIGHT = 20;
  /**
   * Paints the Well.
   * @param g the graphics from the panel
   * @param cellRect the cell to paint within.
   * @param row the row index.
   * @param col the column index.
   */
  public void paintWell(Graphics g, Rectangle cellRect, int row, int col);

  public void paintRowHeader(Graphics g, Rectangle cellRect, int row);

  public void paintColHeader(Graphics g, Rectangle cellRect, int col);

  public int getCellWidth();

  public int getCellHeight();

  public int getRowHeaderWidth();

  public int getColHeaderHeight();

  public void setDisplayOptions(Vector v);

  public Vector getDisplayOptions();

  public int getMaxCellWidth();

  public int getMaxCellHeight();

  /**
   * Set the maximum allowed well cell width.
   * @param MaxCellWidth max number of pixels allowed for a well cell.
   */
  public void setMaxCellWidth(int MaxCellWidth);

  /**
   * Set the maximum allowed well cell height.
   * @param MaxCellHeight max number of pixels allowed for a well cell.
   */
  public void setMaxCellHeight(int MaxCellHeight);

  /**
   * Set the default well display cell width for the renderer.
   * @param newCellWidth default well cell width.
   */
  public void setCellWidth(int newCellWidth);

  /**
   * Set the default well display cell height for the renderer.
   * @param newCellHeight default well cell height.
   */
  public void setCellHeight(int newCellHeight);

  /**
   * Set the minimum allowed well cell width.
   * @param MinCellWidth min number of pixels allowed for a well cell.
   */
  public void setMinCellWidth(int MinCellWidth);

  /**
   * Set the minimum allowed well cell height.
   * @param MinCellHeight min number of pixels allowed for a well cell.
   */
  public void setMinCellHeight(int MinCellHeight);

  public int getMinCellWidth();

  public int getMinCellHeight();

}
