/*
 * Builds a "Titles" form with three rows: chart title, X axis and Y axis. Each row has a
 * right-aligned label, a text field capped at 64 characters and a Visible check box. Text edits
 * reach this panel as a document listener, and box clicks as an action listener. A click also
 * enables or disables the row's field to match the box. Callers get and set text and visibility
 * through accessors, and can enable, lock or hide a whole row.
 */
package com.velvonex.sds.displayoptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SDSTitles extends SDSPanel {

  public SDSTitles() {
    this.setName("Titles");
    setLayout(new GridBagLayout());
    drawComponents();
  }

  /**
   * The components used here are final fields declared further down. Their initializers run before
   * the constructor body, so they already exist when the constructor calls this.
   */
  protected void drawComponents() {
    lbTitle.setHorizontalAlignment(SwingConstants.RIGHT);
    lbXAxis.setHorizontalAlignment(SwingConstants.RIGHT);
    lbYAxis.setHorizontalAlignment(SwingConstants.RIGHT);
    tfTitle.getDocument().addDocumentListener(this);
    tfXAxis.getDocument().addDocumentListener(this);
    tfYAxis.getDocument().addDocumentListener(this);

    chTitle.addActionListener(this);
    chXAxis.addActionListener(this);
    chYAxis.addActionListener(this);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 1;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTH;
    // weighty 1.0 on every cell spreads spare height over all rows. The negative top insets of 50,
    // 70 and 90 pixels pull the lower rows back up against it.
    c.weighty = 1.0;
    add(lbTitleTop, c);
    c.gridx = 2;
    add(lbVis, c);

    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(-50,0,0,0);
    add(lbTitle, c);
    c.gridx = 1;
    add(tfTitle, c);
    c.gridx = 2;
    add(chTitle, c);

    c.gridx = 0;
    c.gridy = 2;
    c.insets = new Insets(-70,0,0,0);
    add(lbXAxis, c);
    c.gridx = 1;
    add(tfXAxis, c);
    c.gridx = 2;
    add(chXAxis, c);

    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(-90,0,0,0);
    add(lbYAxis, c);
    c.gridx = 1;
    add(tfYAxis, c);
    c.gridx = 2;
    add(chYAxis, c);
  }

  public boolean getTitleVisible() {
    return chTitle.isSelected();
  }

  public boolean getXAxisVisible() {
    return chXAxis.isSelected();
  }

  public boolean getYAxisVisible() {
    return chYAxis.isSelected();
  }

  public void setTitleVisible(boolean selected) {
    chTitle.setSelected(selected);
  }

  public void setXAxisVisible(boolean selected) {
    chXAxis.setSelected(selected);
  }

  public void setYAxisVisible(boolean selected) {
    chYAxis.setSelected(selected);
  }

  public void setYTitle(String title) {
    tfYAxis.setText(title);
  }

  public void setXTitle(String title) {
    tfXAxis.setText(title);
  }

  public void setTitle(String title) {
    tfTitle.setText(title);
  }

  public String getYTitle() {
    return tfYAxis.getText();
  }

  public String getXTitle() {
    return tfXAxis.getText();
  }

  public String getTitle() {
    return tfTitle.getText();
  }

  public void setEnabledXAxis(boolean enabled) {
      // Sets both enabled and editable, while a Visible box click changes only enabled.
      tfXAxis.setEnabled(enabled);
      tfXAxis.setEditable(enabled);
  }

  public void setEnabledYAxis(boolean enabled) {
      tfYAxis.setEnabled(enabled);
      tfYAxis.setEditable(enabled);
  }

  public void setEnabledTitles(boolean enabled) {
      tfTitle.setEnabled(enabled);
      tfTitle.setEditable(enabled);
  }
  public void actionPerformed(ActionEvent e) {
    // Superclass handling runs first for every event. Then only the matching field's enabled state
    // follows its box; for example, unchecking chXAxis disables tfXAxis.
    super.actionPerformed(e);

    Object obj = e.getSource();
    if (obj == chTitle) {
      tfTitle.setEnabled(chTitle.isSelected());
    } else if (obj == chXAxis) {
      tfXAxis.setEnabled(chXAxis.isSelected());
    } else if (obj == chYAxis) {
      tfYAxis.setEnabled(chYAxis.isSelected());
    }
  }

  public void setXAxisRowVisible(boolean visible) {
      // Only hides the three components; their text and selection stay as they were.
      lbXAxis.setVisible(visible);
      tfXAxis.setVisible(visible);
      chXAxis.setVisible(visible);
  }
  public void setYAxisRowVisible(boolean visible) {
      lbYAxis.setVisible(visible);
      tfYAxis.setVisible(visible);
      chYAxis.setVisible(visible);
  }
  public void setTitleRowVisible(boolean visible) {
      lbTitle.setVisible(visible);
      tfTitle.setVisible(visible);
      chTitle.setVisible(visible);
  }

  /**
   * Each field gets its own document instance, so the 64-character cap applies per field; 15 is
   * the column count used for sizing.
   */
  final JTextField tfTitle = new JTextField(new LengthValidatedDocument(), null, 15);
  final JTextField tfXAxis = new JTextField(new LengthValidatedDocument(), null, 15);
  final JTextField tfYAxis = new JTextField(new LengthValidatedDocument(), null, 15);

  final JCheckBox chTitle = new JCheckBox();
  final JCheckBox chXAxis = new JCheckBox();
  final JCheckBox chYAxis = new JCheckBox();

  final JLabel lbTitle = new JLabel("Title: ");
  final JLabel lbTitleTop = new JLabel("Title");
  final JLabel lbXAxis = new JLabel("X Axis: ");
  final JLabel lbYAxis = new JLabel("Y Axis: ");
  final JLabel lbVis = new JLabel("Visible");

  class LengthValidatedDocument extends PlainDocument {
      private final int MAX_CHARACTERS = 64;

      public void insertString(int offset, String inString, AttributeSet a) throws BadLocationException {

          // The check counts the whole insertion. With 60 characters present, pasting 5 gives 65,
          // so the entire paste is rejected with a beep rather than cut to 4.
          if ( (getLength() + inString.length()) <= MAX_CHARACTERS)  {
              super.insertString(offset, inString, a);
          } else {
              // you might display an appropriate message to user here.
              Toolkit.getDefaultToolkit().beep();
          }
      }
  }
}
