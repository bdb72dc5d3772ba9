/*
 * Holds a marker size and color for each genotype class. Each MarkOpt row pairs a 1 to 10 spinner
 * with a color swatch and is stored in a table under its class label. Callers read or set a row's
 * size or color by passing that label as the key. Spinner text edits set bModified through the
 * DocumentListener methods, and a chosen swatch color sets it through setDataChanged. As a result,
 * isDataChanged reports either kind of edit.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.SDSSpinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SDSTypeMarkerOpt extends SDSPanel implements DocumentListener{

  /**
   * Assigned in the constructor, not at declaration, and then used as both row labels and table
   * keys, so they must be set before drawComponents runs.
   */
  static String ALLELE1;
  static String ALLELE2;
  static String ALLELE12;
  static String NTC;
  static String OUTLIER;
  static String UNRESOLVED;

  /**
   * Keys are the label constants; drawComponents adds rows for Allele X, Allele Y, Both, NTC and
   * Undetermined.
   */
  Hashtable table;
  JColorChooser clrChooser;
  boolean bModified;

  class MarkOpt extends Box {
    SDSSpinner spin;
    JPanel panel;
    BevelBorder brd;
    JLabel lb;

    protected void drawComponents() {
      lb.setHorizontalAlignment(SwingConstants.RIGHT);
      Dimension d = new Dimension(20,20);
      spin = new SDSSpinner();
      spin.addActionListener(SDSTypeMarkerOpt.this);
      spin.setMaximum(10);
      spin.setMinimum(1);
      panel = new JPanel();
      panel.setPreferredSize(d);
      panel.setBorder(brd);
      panel.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Only a chosen color marks data changed; cancelling returns null and leaves the swatch
          // and the flag as they are.
          Color returnedColor = JColorChooser.showDialog(MarkOpt.this.panel, "Select Color", MarkOpt.this.panel.getBackground());
          if (returnedColor != null) {
            MarkOpt.this.panel.setBackground(returnedColor);
            setDataChanged(true);
          }
        }
      });
      add(lb);
      this.add(Box.createHorizontalStrut(8));
      add(spin);
      add(Box.createHorizontalStrut(10));
      add(panel);
    }


    public void setIdentifierLabel(String strLb) {
      this.lb.setText(strLb);
    }

    public void updateData() {
      spin.updateModel();
    }

    public void addListener(DocumentListener listener) {
        spin.addDocumentListener(listener);
    }

    public MarkOpt(String label) {
      super(BoxLayout.X_AXIS);
      lb = new JLabel(label);
      brd = new BevelBorder(BevelBorder.LOWERED);
      drawComponents();
    }
  }

  public SDSTypeMarkerOpt() {
    this.setName("Type");
    this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Marker Options"));
    setLayout(new GridBagLayout());
    ALLELE1 = "Allele X";
    ALLELE2 = "Allele Y";
    ALLELE12 = "Both";
    NTC = "NTC";
    OUTLIER = "Outlier";
    UNRESOLVED = "Undetermined";
    table = new Hashtable();
    clrChooser = new JColorChooser();
    drawComponents();
  }

  public int getSize(String key) {
    // Looks up the row by its label constant and reads that row's spinner value.
    MarkOpt mo = (MarkOpt)table.get(key);
    return mo.spin.getValue();
  }

  public Color getColor(String key) {
    MarkOpt mo = (MarkOpt)table.get(key);
    return mo.panel.getBackground();
  }

  public void setSize(String key, int value) {
    MarkOpt mo = (MarkOpt)table.get(key);
    mo.spin.setValue(value);
  }

  public void setColor(String key, Color value) {
    MarkOpt mo = (MarkOpt)table.get(key);
    mo.panel.setBackground(value);
    mo.panel.validate();
  }

  protected void drawComponents() {
    GridBagConstraints c = new GridBagConstraints();
    JLabel lbSize = new JLabel("Size");
    JLabel lbColor = new JLabel("Color");
    add(lbSize, c);
    c.gridx = 1;
    c.insets = new Insets(0, -25, 0, 0);
    add(lbColor, c);
    c.gridx = 0;
    c.gridy = 1;
    // gridy RELATIVE replaces the 1 set just above, so each row goes below the previous component
    // in column 0.
    c.gridy = GridBagConstraints.RELATIVE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(10, -50, 0, 0);
    MarkOpt box = new MarkOpt(ALLELE1);
    box.addListener(this);
    add(box, c);
    table.put(ALLELE1, box);
    box = new MarkOpt(ALLELE2);
    box.addListener(this);
    add(box, c);
    table.put(ALLELE2, box);
    box = new MarkOpt(ALLELE12);
    box.addListener(this);
    add(box, c);
    table.put(ALLELE12, box);
    box = new MarkOpt(NTC);
    box.addListener(this);
    add(box, c);
    table.put(SDSTypeMarkerOpt.NTC, box);
    box = new MarkOpt(UNRESOLVED);
    box.addListener(this);
    add(box, c);
    table.put(UNRESOLVED, box);
  }

  /**
   * Changes only the shown label; the row stays keyed under ALLELE1, so lookups must still use
   * that constant.
   */
  public void setAllele1(String strLb) {
    ((MarkOpt)table.get(ALLELE1)).setIdentifierLabel(strLb);
  }

  public void setAllele2(String strLb) {
    ((MarkOpt)table.get(ALLELE2)).setIdentifierLabel(strLb);
  }

  public void updateMarkerSettings() {
    if (table != null) {
      // Hashtable iteration order is not fixed, so rows are updated in no set order.
      for(Iterator i = table.values().iterator(); i.hasNext(); ) {
        MarkOpt o = (MarkOpt)i.next();
        o.updateData();
      }
    }
  }

  public void changedUpdate(DocumentEvent e) {
    this.bModified = true;
  }

  public void removeUpdate(DocumentEvent e) {
    this.bModified = true;
  }

  public void insertUpdate(DocumentEvent e) {
    this.bModified = true;
  }

  public boolean isDataChanged() {
    return bModified;
  }

  /**
   * Also called by the swatch listener in MarkOpt, so a color change and a spinner edit set the
   * same flag; passing false resets it.
   */
  public void setDataChanged(boolean b) {
    this.bModified = b;
  }


}
