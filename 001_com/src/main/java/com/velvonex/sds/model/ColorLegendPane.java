/*
 * Shows a legend as a two-column table, colour swatch then name, backed by an IColorLegend.
 * setLegendDataModel wraps the legend in a table model that reads rows on demand, installs it and
 * fixes the column widths. fireDataChanged makes the table re-read after the legend changes, and
 * tooltips show the name under the pointer.
 */
package com.velvonex.sds.model;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ColorLegendPane extends JTable {
    public ColorLegendPane() {
        // Cells whose column class is Color get the swatch renderer and editor; that class is
        // taken from the row-0 value in the model below.
        this.setDefaultRenderer(Color.class, new TableCellColorRenderer());
        this.setDefaultEditor(Color.class, new TableCellColorEditor());
    }

    public void setLegendDataModel(final IColorLegend icl) {
        AbstractTableModel tableModel = new AbstractTableModel() {
            public int getColumnCount() { return 2; }
            public int getRowCount() { return icl.getICLCount(); }

            public String getColumnName(int col){
                switch (col) {
                case 1:
                    return icl.getICLTitle();
                default:
                    return " ";
                }
            }

            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }

            // No cell is user-editable, so setValueAt is reached only when code calls it directly.
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public Object getValueAt(int row, int col) {
                Object ret = null;
                switch (col) {
                case 0:
                    ret = icl.getICLColor(row);
                    break;
                case 1:
                    ret = icl.getICLName(row);
                    break;
                }
                return ret;
            }

            public void setValueAt(Object value, int row, int col) {
                // Only a colour written to column 0 reaches the legend; a value for column 1 is
                // dropped, since AbstractTableModel.setValueAt does nothing.
                if (col == 0) {
                    icl.setICLColor(row, (Color)value);
                }
                super.setValueAt(value, row, col);
                this.fireTableCellUpdated(row, col);
            }
        };

        this.setModel(tableModel);
        this.getTableHeader().setReorderingAllowed(false);

        // Columns are found by header text: column 1 by the legend title, column 0 by the single
        // space.
        TableColumn tcName = this.getColumn(tableModel.getColumnName(1));
        if (tcName != null) {
            tcName.setPreferredWidth(cNameCellWidth);
            tcName.setMinWidth(cNameCellWidth);
        }
        TableColumn tcColor = this.getColumn(tableModel.getColumnName(0));
        if (tcColor != null) {
            tcColor.setPreferredWidth(cColorCellWidth);
            tcColor.setMinWidth(cColorCellWidth);
            // Equal min, max and preferred widths pin the swatch column at 15 pixels, leaving
            // AUTO_RESIZE_LAST_COLUMN to stretch only the name column.
            tcColor.setMaxWidth(cColorCellWidth);
            tcColor.setWidth(cColorCellWidth);
        }
        this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        this.sizeColumnsToFit(1);
    }

    public void fireDataChanged() {
        ((AbstractTableModel)this.getModel()).fireTableDataChanged();
    }

    public String getToolTipText(MouseEvent e) {
        Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        Object item = getValueAt(rowIndex, colIndex);

        if (item != null) {
          // Only String cells, the names, give a tooltip; swatches and empty names give none.
          if (item instanceof String) {
            String s = item.toString();
            if (s.length() == 0) return null;
            return s;
          }
        }
        return null;
    }

    private final int cNameCellWidth = 80;
    private final int cColorCellWidth = 15;
}
