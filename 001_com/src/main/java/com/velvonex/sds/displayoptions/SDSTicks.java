/*
 * Builds a "Ticks" options panel. Two AxisPanel instances, for X and Y, each hold four check boxes
 * for major and minor ticks and grid lines. A shared line section below holds a color swatch and a
 * style combo. Every check box and the combo report changes back to this panel as its action
 * listener, and the swatch reports through setDataChanged. The line color lives only as the swatch
 * panel's background, and the style only as the combo's selected string.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.SDSLineCombo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SDSTicks extends SDSPanel {

  /**
   * One border instance is shared by every etched frame here, including both axis panels and the
   * line section.
   */
  EtchedBorder etcBorder = new EtchedBorder(EtchedBorder.LOWERED);
  SDSLineCombo cbLine;
  AxisPanel xPanel;
  AxisPanel yPanel;
  JColorChooser clrChoser;
  JPanel clrP;

  /**
   * Inner class, so its check boxes can register SDSTicks.this as their listener; it is created
   * from drawComponents, after the outer instance exists.
   */
  class AxisPanel extends JPanel {
    JCheckBox chTickMaj;
    JCheckBox chTickMin;
    JCheckBox chLineMaj;
    JCheckBox chLineMin;
    String axis;

    private void createPanel() {
      GridBagConstraints c = new GridBagConstraints();
      JPanel pTick = new JPanel(new GridLayout(1, 1));
      pTick.setBorder(etcBorder);
      JPanel pLine = new JPanel(new GridLayout(1, 1));
      pLine.setBorder(etcBorder);
      chTickMaj = new JCheckBox();
      chTickMaj.addActionListener(SDSTicks.this);
      chTickMin = new JCheckBox();
      chTickMin.addActionListener(SDSTicks.this);
      chLineMaj = new JCheckBox();
      chLineMaj.addActionListener(SDSTicks.this);
      chLineMin = new JCheckBox();
      chLineMin.addActionListener(SDSTicks.this);
      JLabel lbTick = new JLabel("Ticks");
      JLabel lbLine = new JLabel("Line");
      JLabel lbMaj = new JLabel("Major");
      JLabel lbMin = new JLabel("Minor");
      Box bx = new Box(BoxLayout.X_AXIS);
      bx.add(Box.createHorizontalStrut(8));
      bx.add(chTickMaj);
      bx.add(Box.createHorizontalStrut(25));
      bx.add(chTickMin);
      pTick.add(bx);
      bx = new Box(BoxLayout.X_AXIS);
      bx.add(Box.createHorizontalStrut(8));
      bx.add(chLineMaj);
      bx.add(Box.createHorizontalStrut(25));
      bx.add(chLineMin);
      pLine.add(bx);
      // gridx is still RELATIVE here, so each row label lands in column 0 as the first cell of its
      // row.
      c.gridy = 1;
      c.insets = new Insets(0, 5, 10, 0);
      add(lbTick, c);
      c.gridy = 2;
      add(lbLine, c);
      c.insets = new Insets(0, 10, 0, 0);
      c.gridy = 0;
      c.gridx = 1;
      add(lbMaj, c);
      c.gridx = 2;
      add(lbMin, c);
      // gridwidth 2 is set only after the Major and Minor headings are placed, so each check box
      // strip spans both heading columns. The 8 and 25 pixel struts line the boxes up under those
      // headings.
      c.gridwidth = 2;
      c.gridx = 1;
      c.gridy = 1;
      add(pTick, c);
      c.gridy = 2;
      c.insets = new Insets(0, 10, 10, 0);
      add(pLine, c);
    }

    public boolean getTickMajor() {
      return chTickMaj.isSelected();
    }

    public boolean getTickMinor() {
      return chTickMin.isSelected();
    }

    public boolean getLineMajor() {
      return chLineMaj.isSelected();
    }

    public boolean getLineMinor() {
      return chLineMin.isSelected();
    }

    public void setTickMajor(boolean selected) {
      chTickMaj.setSelected(selected);
    }

    public void setTickMinor(boolean selected) {
      chTickMin.setSelected(selected);
    }

    public void setLineMajor(boolean selected) {
      chLineMaj.setSelected(selected);
    }

    public void setLineMinor(boolean selected) {
      chLineMin.setSelected(selected);
    }

    /**
     * Besides enabling, this sets every box's selection to the flag, so disabling an axis unchecks
     * all four boxes and enabling checks them all.
     */
    public void setEnabled(boolean bFlag) {
      chTickMaj.setSelected(bFlag);
      chTickMin.setSelected(bFlag);
      chLineMaj.setSelected(bFlag);
      chLineMin.setSelected(bFlag);
      chTickMaj.setEnabled(bFlag);
      chTickMin.setEnabled(bFlag);
      chLineMaj.setEnabled(bFlag);
      chLineMin.setEnabled(bFlag);
      super.setEnabled(bFlag);
    }

    public AxisPanel(String axisName) {
      setLayout(new GridBagLayout());
      this.setBorder(new TitledBorder(etcBorder, axisName));
      this.axis = axisName;
      createPanel();
    }
  }

  public SDSTicks() {
    this.setName("Ticks");
    setLayout(new GridBagLayout());
    drawComponents();
  }

  protected void drawComponents() {
    xPanel = new AxisPanel("X Axis");
    yPanel = new AxisPanel("Y Axis");
    JPanel p = createLinePanel();
    // The positional constraints use library values: anchor 18 is NORTHWEST and fill 2 is
    // HORIZONTAL, so the axis panels sit side by side in row 0 with equal weight. The line panel
    // uses anchor 11, NORTH, with fill 0, none, and spans both columns in row 1.
    add(xPanel, new GridBagConstraints(0,0,1,1,1.0,1.0,18,2,new Insets(5,0,0,0),0,0));
    add(yPanel, new GridBagConstraints(1,0,1,1,1.0,1.0,18,2,new Insets(5,0,0,0),0,0));
    add(p, new GridBagConstraints(0,1,2,1,0.0,1.0,11,0,new Insets(0,0,0,0),0,0));
  }

  private JPanel createLinePanel() {
    clrP = new JPanel();
    JPanel pl = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    pl.setBorder(new TitledBorder(etcBorder, "Line"));
    JLabel lbClr = new JLabel("Color");
    JLabel lbStyle = new JLabel("Style");
    cbLine = new SDSLineCombo();
    // getLineStyle parses these item strings as floats, so every item added must be a numeric
    // string.
    cbLine.addItem("1");
    cbLine.addItem("2");
    cbLine.addItem("3");
    cbLine.addActionListener(this);
    clrP.setBorder(new BevelBorder(BevelBorder.LOWERED));
    clrP.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Runs on each click; setDataChanged(true) follows even when the dialog is cancelled and
        // the color stays the same.
        clrChoser = new JColorChooser(clrP.getBackground());
        Color clr = clrChoser.showDialog(clrP, "Select Color", clrP.getBackground());
        if (clr != null) {
          clrP.setBackground(clr);
        }
        clrChoser = null;
        setDataChanged(true);
      }
    });
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = 0;
    c.insets = new Insets(0, 10, 0, 0);
    clrP.setMaximumSize(new Dimension(15,15));
    pl.add(lbClr, c);
    c.insets = new Insets(0, 5, 0, 0);
    pl.add(clrP, c);
    c.insets = new Insets(0, 20, 0, 0);
    pl.add(lbStyle, c);
    c.insets = new Insets(0, 5, 0, 0);
    c.ipadx = 60;
    c.ipady = 5;
    pl.add(cbLine, c);
    return pl;
  }
  public AxisPanel getXPanel() {
    return xPanel;
  }

  public AxisPanel getYPanel() {
    return yPanel;
  }

  public Color getLineColor() {
    return clrP.getBackground();
  }

  public void setLineColor(Color val) {
    clrP.setBackground(val);
  }

  public float getLineStyle() {
    // With item "2" selected this returns 2.0f; the cast assumes the selected item is a String.
    return Float.parseFloat((String)cbLine.getSelectedItem());
  }

  public void setLineStyle(float style) {
    // Scans items in order and selects the first whose value equals style exactly; with no match
    // the current selection stays.
    for (int i = 0; i < cbLine.getItemCount(); i++) {
      float itemValue = cbLine.getValueAt(i);
      if (itemValue == style) {
        cbLine.setSelectedIndex(i);
        break;
      }
    }
  }

  public void setEnableX(boolean enabled) {
    // Goes through AxisPanel.setEnabled, so it also resets the four check boxes' selection.
    xPanel.setEnabled(enabled);
  }

  public void setEnableY(boolean enabled) {
    yPanel.setEnabled(enabled);
  }
}
