/*
 * Offers three clickable chart-type tiles and two spinners, for marker size and line width, each
 * limited to 1 through 5. A click on a tile goes through SymMouse to setSelectedIndex. That method
 * stores the tile's position and paints only that tile black. getTypeChart returns the stored
 * position as a byte. Spinner changes reach this panel as its action listener.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSSpinner;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SDSTypeMarker extends SDSPanel {

  SDSSpinner spWidth;
  SDSSpinner spSize;
  JPanel[] panel;
  /**
   * One listener instance is shared by all three tiles and finds which one was clicked by
   * identity.
   */
  SymMouse listener;
  /**
   * 0 is the tile showing Lines.gif, 1 LinePoints.gif and 2 Points.gif.
   */
  int selIndex;

  class SymMouse extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      setSelectedIndex(getIndexof((JPanel) e.getSource()));
    }
  }

  public SDSTypeMarker() {
    this.setName("Type");
    this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Options"));
    setLayout(new GridBagLayout());
    drawComponents();
  }

  public int getMarkerSize() {
    return spSize.getValue();
  }

  public int getLineWidthSize() {
    return spWidth.getValue();
  }

  public void setMarkerSize(int size) {
    spSize.setValue(size);
  }

  public void setLineWidthSize(int size) {
    spWidth.setValue(size);
  }

  public byte getTypeChart() {
    return (byte) selIndex;
  }

  public void setTypeChart(byte type) {
    setSelectedIndex(type);
  }

  private int getIndexof(JPanel p) {
    // Compares by reference; returns -1 when p is none of the tiles.
    for (int i = 0; i < panel.length; i++) {
      if (panel[i] == p) {
        return i;
      }
    }
    return -1;
  }

  public void setSelectedIndex(int index) {
    // An index outside 0 to 2 is still stored, but then every tile gets the normal background, so
    // none is highlighted. The selection is shown only by color.
    this.selIndex = index;
    for (int i = 0; i < panel.length; i++) {
      if (index == i) {
        panel[i].setBackground(Color.black);
      } else {
        panel[i].setBackground(getBackground());
      }
    }
  }

  protected void drawComponents() {
    GridBagConstraints c = new GridBagConstraints();
    listener = new SymMouse();
    Border border = new BevelBorder(BevelBorder.LOWERED);
    JPanel top = new JPanel( new GridLayout(1, 3));
    JPanel right = new JPanel(new GridBagLayout());
    panel = new JPanel[3];
    for (int i = 0; i < panel.length; i++) {
      panel[i] = new JPanel();
      panel[i].addMouseListener(listener);
      panel[i].setBorder(border);
      top.add(panel[i]);
    }
    // Tile order here fixes the meaning of each index returned by getTypeChart.
    panel[0].add(new JLabel(SDSConstants.getImage("com/velvonex/sds/images/Lines.gif")));
    panel[1].add(new JLabel(SDSConstants.getImage("com/velvonex/sds/images/LinePoints.gif")));
    panel[2].add(new JLabel(SDSConstants.getImage("com/velvonex/sds/images/Points.gif")));
    spWidth = new SDSSpinner();
    spWidth.addActionListener(this);
    spSize = new SDSSpinner();
    spSize.addActionListener(this);
    spWidth.setMaximum(5);
    spSize.setMaximum(5);
    spWidth.setMinimum(1);
    spSize.setMinimum(1);
    JLabel lbWidth = new JLabel("Line Width");
    JLabel lbSize = new JLabel("Marker Size");

    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    add(top, c);
    right.add(lbSize, new GridBagConstraints(0,0,1,1,1.0,1.0,18,0,new Insets(7,5,0,0),0,0));
    right.add(spSize, new GridBagConstraints(1,0,1,1,1.0,1.0,18,0,new Insets(0,0,0,0),0,0));
    right.add(lbWidth, new GridBagConstraints(0,1,1,1,1.0,1.0,18,0,new Insets(7,5,0,0),0,0));
    right.add(spWidth, new GridBagConstraints(1,1,1,1,1.0,1.0,18,0,new Insets(0,0,0,0),0,0));
    // top took column 0 with horizontal fill; the spinner group goes to column 1 at its natural
    // size.
    c.gridx = 1;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    add(right, c);
  }
}
