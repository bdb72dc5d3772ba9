/*
 * Shows a marker table built on an AQMarkerModel over the detector manager. Clicking a cell in
 * column 2 opens a color dialog and writes the chosen color back into the model. Integer cells are
 * edited in a digit-only field that commits its edit when it loses focus. Every model change
 * reaches tableChanged, which marks the panel dirty and resizes the table to fit its rows.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.EditableField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class SDSAQTypeMarkerOpt extends SDSPanel implements TableModelListener,
		FocusListener {
	JColorChooser clrChooser;
	JTable mcTable;
	DefaultCellEditor integerEditor;
	EditableField integerField;
	JScrollPane pane;

	public SDSAQTypeMarkerOpt(IDetectorManager idetMan) {
		super();
		setName("Type");
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Marker Options"));
		setLayout(new GridBagLayout());
		clrChooser = new JColorChooser();
		drawComponents(idetMan);
	}

	protected void drawComponents(IDetectorManager idetMan) {
		// The panel registers as the model's listener here, so every model change, including ones
		// from fireDataChanged, calls tableChanged.
		mcTable = new JTable(new AQMarkerModel(idetMan));
		mcTable.getModel().addTableModelListener(this);
		mcTable.setShowHorizontalLines(true);
		mcTable.setShowVerticalLines(true);
		mcTable.setCellSelectionEnabled(true);
		mcTable.setRowSelectionAllowed(true);

		mcTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Opens a color chooser when a cell of the color column is clicked.
				if (e.getClickCount() >= 1) {
					int row = mcTable.getSelectedRow();
					int col = mcTable.getSelectedColumn();
					if (col == 2) {
						Color clr = (Color) mcTable.getModel().getValueAt(row,
								2);
						mcTable.getModel().setValueAt(
								JColorChooser.showDialog(mcTable,
										"Select Color", clr), row, 2);
						// Set explicitly here, even though setValueAt may also reach tableChanged
						// through the model.
						SDSAQTypeMarkerOpt.this.setDataChanged(true);
					}
				}
			}
		});

		pane = new JScrollPane(mcTable);
		mcTable.setDefaultRenderer(Color.class, new DO_ColorRenderer(true));
		// The editor field is an EditableField given the ten digits; the editor is installed for
		// Integer-typed columns only.
		integerField = new EditableField(1, "0123456789");
		integerField.setHorizontalAlignment(SwingConstants.RIGHT);
		integerField.addFocusListener(this);
		integerEditor = new DefaultCellEditor(integerField);
		mcTable.setDefaultEditor(Integer.class, integerEditor);

		pane.setSize(200, 56);
		pane.setPreferredSize(new Dimension(200, 56));
		add(pane, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));
	}

	public void tableChanged(TableModelEvent e) {
		setDataChanged(true);
		// The table's height is the row count times the row height, capped at the panel's
		// preferred height. For example, 3 rows of 16 pixels give 48, which is used as-is if the
		// panel is taller.
		int height = mcTable.getRowCount() * mcTable.getRowHeight();
		if (height < this.getPreferredSize().height) {
			mcTable.setPreferredScrollableViewportSize(new Dimension(200,
					height));
		} else {
			mcTable.setPreferredScrollableViewportSize(new Dimension(200, this
					.getPreferredSize().height));
		}

		mcTable.setSize(200, height);
		mcTable.setPreferredSize(new Dimension(200, height));
	}

	public void focusGained(FocusEvent event) {
	}

	/**
	 * Calling this also marks the panel dirty, because the event goes through tableChanged.
	 */
	public void fireDataChanged() {
		((AbstractTableModel) mcTable.getModel()).fireTableDataChanged();
	}

	// Commits a pending integer edit when the editor field loses focus.
	public void focusLost(FocusEvent eve) {
		integerEditor.stopCellEditing();
	}
}
