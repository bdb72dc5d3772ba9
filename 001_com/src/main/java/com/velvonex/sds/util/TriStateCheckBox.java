/*
 * A Swing check box that paints its own square box and mark rather than leaving that to the look
 * and feel, and adds a third "mixed" state shown as a dash. paint clears the whole component,
 * draws the label to the right of the box, picks colours from the enabled and pressed state, draws
 * a bevelled or plain border, then hands off to drawCheck for the mark. The mixed flag outranks
 * selection when drawing, and a click while mixed clears it and leaves the box unchecked before
 * listeners are told.
 */
package com.velvonex.sds.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;

public class TriStateCheckBox extends JCheckBox {

	private Color mColorBackgroundEnabled = Color.white;
	private Color mColorBackgroundPressed = Color.lightGray;
	private Color mColorBackgroundDisabled = Color.white;
	private Color mColorForegroundEnabled = Color.black;
	private Color mColorForegroundDisabled = Color.darkGray;

	/**
	 * Box position and size in pixels, relative to the component's top-left corner; the defaults
	 * give a 12 by 12 box at (1, 5).
	 */
	private int mBoxXOffset = 1;
	private int mBoxYOffset = 5;
	private int mBoxWidth = 12;
	private int mBoxHeight = 12;
	
	/**
	 * Kept outside the ButtonModel, so it changes only through setMixedState or a click, never
	 * through setSelected.
	 */
	boolean mMixed = false;
	
	//************************************************************************
	//
	// Constructor
	//
	//************************************************************************

	public TriStateCheckBox(String text) {
		super(text);
	}

	public TriStateCheckBox() {
		this("");
	}

	//************************************************************************
	//
	// Getters/Setters
	//
	//************************************************************************

	public Color getColorBackgroundEnabled() {
		return mColorBackgroundEnabled;
	}

	public Color getColorBackgroundPressed() {
		return mColorBackgroundPressed;
	}

	public Color getColorBackgroundDisabled() {
		return mColorBackgroundDisabled;
	}

	public Color getColorForegroundEnabled() {
		return mColorForegroundEnabled;
	}

	public Color getColorForegroundDisabled() {
		return mColorForegroundDisabled;
	}

	public void setColorBackgroundEnabled(Color c) {
		mColorBackgroundEnabled = c;
	}
	
	public void setColorBackgroundPressed(Color c) {
		mColorBackgroundPressed = c;
	}
	
	public void setColorBackgroundDisabled(Color c) {
		mColorBackgroundDisabled = c;
	}
	
	public void setColorForegroundEnabled(Color c) {
		mColorForegroundEnabled = c;
	}
	
	public void setColorForegroundDisabled(Color c) {
		mColorForegroundDisabled = c;
	}
	
	public int getBoxXOffset() {
		return mBoxXOffset;
	}

	public int getBoxYOffset() {
		return mBoxYOffset;
	}

	public int getBoxWidth() {
		return mBoxWidth;
	}

	public int getBoxHeight() {
		return mBoxHeight;
	}

	public void setBoxXOffset(int offset) {
		mBoxXOffset = offset;
	}

	public void setBoxYOffset(int offset) {
		mBoxYOffset = offset;
	}

	public void setBoxWidth(int width) {
		mBoxWidth = width;
	}

	public void setBoxHeight(int height) {
		mBoxHeight = height;
	}

	public boolean isMixedState() {
		return mMixed;
	}
	
	public void setMixedState(boolean mixed) {
		mMixed = mixed;
		// The model knows nothing of the mixed flag, so without this call the box would keep
		// showing the old mark.
		repaint();
	}

	//************************************************************************
	//
	// Methods to render the box itself
	//
	//************************************************************************

	public void paint(Graphics g) {

		// Set the font
		g.setFont(getFont());

		// Get bottom and right of box
		int boxRight = mBoxXOffset + mBoxWidth - 1;
		// Right and bottom are the last pixel inside the box: with the defaults 1 + 12 - 1 = 12
		// and 5 + 12 - 1 = 16.
		int boxBottom = mBoxYOffset + mBoxHeight - 1;

		// Draw background for full checkbox
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		// Draw text for label
		g.setColor(getForeground());
		// The label's baseline sits on the box's bottom row and starts 5 pixels past its right
		// edge, at x 17 and y 16 with the defaults.
		g.drawString(getText(), boxRight + 5, boxBottom);
		
		// Look up some state information
		ButtonModel model = getModel();
		boolean enabled = isEnabled();

		// Determine background and foreground colors
		Color bgCol;
		// The pressed colour is used only while the button is both pressed and armed, so dragging
		// the mouse off the box while holding it shows the normal colour again.
		if(enabled)
			bgCol = (model.isPressed() && model.isArmed()) ? mColorBackgroundPressed : mColorBackgroundEnabled;
		else
			bgCol = mColorBackgroundDisabled;

		Color fgCol;
		if(enabled)
			fgCol = mColorForegroundEnabled;
		else
			fgCol = mColorForegroundDisabled;
		
		// PRIMARY BOX DRAW: Draw background for the box itself (we'll focus on the border next)
		g.setColor(bgCol);
		g.fillRect(mBoxXOffset, mBoxYOffset, mBoxWidth, mBoxHeight);

		// Now draw the border
		if(enabled) {
			// For enabled case, draw shading
			g.setColor(Color.lightGray);
			// The four colours give a sunken bevel: light gray then gray along the top and left
			// edges, and white then the component background along the bottom and right.
			g.drawLine(mBoxXOffset, mBoxYOffset, boxRight, mBoxYOffset);
			g.drawLine(mBoxXOffset, mBoxYOffset, mBoxXOffset, boxBottom);
			g.setColor(Color.white);
			g.drawLine(mBoxXOffset, boxBottom, boxRight, boxBottom);
			g.drawLine(boxRight,  mBoxYOffset, boxRight, boxBottom);
			g.setColor(Color.gray);
			g.drawLine(mBoxXOffset + 1, mBoxYOffset + 1, boxRight - 1, mBoxYOffset + 1);
			g.drawLine(mBoxXOffset + 1, mBoxYOffset + 1, mBoxXOffset + 1, boxBottom - 1);
			g.setColor(getBackground());
			g.drawLine(mBoxXOffset + 1, boxBottom - 1, boxRight - 1, boxBottom - 1);
			g.drawLine(boxRight - 1,  mBoxYOffset + 1, boxRight - 1, boxBottom - 1);
		}
		else {
			// For disabled case, draw simple rectangle
			g.setColor(fgCol);
			// drawRect covers width + 1 by height + 1 pixels, so the disabled outline reaches one
			// pixel past the filled area, x 1 to 13 with the defaults.
			g.drawRect(mBoxXOffset, mBoxYOffset, mBoxWidth, mBoxHeight);
		}

	    // If checked, draw the check
	    g.setColor(fgCol);
	    // drawCheck draws in whatever colour is current, so the foreground colour must be set just
	    // before it.
	    drawCheck(g);
	}

	//************************************************************************
	//
	// Draws the mark inside the box: a dash when mixed, an 'X' when selected
	//
	//************************************************************************
	
	protected void drawCheck(Graphics g) {
		int boxRight = mBoxXOffset + mBoxWidth - 1;
		int boxBottom = mBoxYOffset + mBoxHeight - 1;
		// Mixed is checked first, so a box that is both mixed and selected shows only the dash.
		if(mMixed) {
			// If mixed, draw a '-'
			int lineY = mBoxYOffset + (mBoxHeight / 2);
			g.drawLine(mBoxXOffset + 4, lineY, boxRight - 4, lineY);
	        g.drawLine(mBoxXOffset + 4, lineY - 1, boxRight - 4, lineY - 1);
		}
		else if(isSelected()) {
			// If selected, draw an 'X'
	        g.drawLine(mBoxXOffset + 3, mBoxYOffset + 3, boxRight - 3, boxBottom - 3);
	        g.drawLine(boxRight - 3, mBoxYOffset + 3, mBoxXOffset + 3, boxBottom - 3);
		}
    }


	// Access methods
	public int getIconWidth() {
		// Both sizes come from the box fields, not from any icon.
		return mBoxWidth;
	}
	public int getIconHeight() {
		return mBoxHeight;
	}
	
	
    /**
     * By the time this runs, the click has already toggled the selection; clearing mixed and
     * forcing unselected here means a click on a mixed box always ends at unchecked before
     * listeners see the event.
     */
    protected void fireActionPerformed(ActionEvent e) {
    	if (mMixed) {
    		mMixed = false;
    		setSelected(false);
    	}
    	super.fireActionPerformed(e);
    }

}
