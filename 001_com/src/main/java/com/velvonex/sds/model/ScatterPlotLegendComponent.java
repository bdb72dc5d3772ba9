/*
 * Swing legend panel listing one colored symbol and label per genotype classification, held as a
 * vector of color and name elements. The constructor fills it with defaults for the first five
 * classification codes; paintComponent clears the background and paintThisRect then draws one row
 * per element, taking each symbol's shape from the element's position.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.global.ADClassification;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;

class ScatterPlotLegendComponent extends JComponent {
	/**
	 * Mutable color and name pair for one legend row.
	 */
	public class ScatterPlotLegendElement {
		 private Color mColor;
		 private String mName;
		 public Color getColor() {return mColor;}
		 public String getName() {return mName;}
		 public void setColor(Color inColor){mColor = inColor;}
		 public void setName(String inName){mName = inName;}
		 public ScatterPlotLegendElement(Color inColor, String inName) {
			mColor = inColor;
			mName = inName;
            }
	}
	public void setLegendElementColor(int index, Color theColor){
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside the current element
		// count.
		Object theElement = mElementVector.elementAt(index);
		((ScatterPlotLegendElement)theElement).setColor(theColor);
	}
	public void setLegendElementName(int index, String theName){
		Object theElement = mElementVector.elementAt(index);
		((ScatterPlotLegendElement)theElement).setName(theName);
	}
	private static final int cDefaultPanelWidth = 90;
	private static final int cDefaultPanelHeight = 80;
	/**
	 * Width is fixed at 90; only the height varies.
	 */
	private void setTheSize(int height) {
		setMinimumSize(new Dimension(cDefaultPanelWidth,height));
		setPreferredSize(new Dimension(cDefaultPanelWidth,height));
		setSize(cDefaultPanelWidth,height);
	}
	public ScatterPlotLegendComponent() {
		// Codes 0 to 4 are added, so the legend has five rows after construction.
		int cLastLegendItem = 5;
		int item;
		for (item = 0; item < cLastLegendItem; ++item) {
			Color itemColor = ADUtilities.getDefaultADPlotColor(item);
			String itemName = ADClassification.getADClassificationString(item);
			addElement(itemColor, itemName);
		}
		setTheSize(cDefaultPanelHeight);
	}
	public void reset(){
		// Empties the legend; rows must be re-added with addElement before anything is drawn.
		mElementVector = new Vector<>();
		setTheSize(cDefaultPanelHeight);
	}

	public int getElementCount() { return mElementVector.size(); }

	public void addElement(Color inColor, String inName) {
		mElementVector.addElement(new ScatterPlotLegendElement(inColor, inName));
	}

	public Color getColorAt(int index) {
		return ((ScatterPlotLegendElement)mElementVector.elementAt(index)).getColor();
	}

	public String getNameAt(int index) {
		return ((ScatterPlotLegendElement)mElementVector.elementAt(index)).getName();
	}

	public void setColorAt(int index, Color inColor) {
		((ScatterPlotLegendElement)mElementVector.elementAt(index)).setColor(inColor);
	}

	public void setNameAt(int index, String inName) {
		((ScatterPlotLegendElement)mElementVector.elementAt(index)).setName(inName);
	}

	/**
	 * Declared after the constructor but, as a field initializer, assigned before the constructor
	 * body runs, so the constructor's addElement calls find it.
	 */
	Vector mElementVector = new Vector();
	 private static final int cMargin = 8;
	 private static final int cGap = 4;
	 private static final int cLegendItemSize = 7;
	public void paintThisRect(Graphics pg, Rectangle r) {
		pg.setPaintMode();
		int item;
		int theElementCount = getElementCount();
		FontMetrics metrics;
		int descent, ascent;
		Rectangle elementRect = new Rectangle();

		pg.setFont(new Font("Geneva", Font.PLAIN, 12));
		metrics = pg.getFontMetrics();
		descent = metrics.getDescent();
		ascent = metrics.getHeight() - descent;
		// Label baseline offset, half of one row pitch, measured with the 12-point font before
		// switching to the smaller font that sets row spacing.
		final int labelSpace = (ascent + cGap) / 2;

		pg.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
		metrics = pg.getFontMetrics();
		descent = metrics.getDescent();
		ascent = metrics.getHeight() - descent;
		for (item = 0; item < theElementCount; ++item) {
			final Color theColor = getColorAt(item);
			final String theName = getNameAt(item);
			// draw shape
			elementRect.x = cMargin;
			// Rows step by ascent plus gap; e.g. ascent 12 puts row 2 at y = 2 × 16 + 1 = 33.
			elementRect.y = item * (ascent + cGap) + 1;
			elementRect.width = cLegendItemSize;
			elementRect.height = cLegendItemSize;

			// Shape comes from the row index, so rows must stay in classification-code order for
			// symbols to match the plot.
			int theClassification = item;
			pg.setColor(theColor);

			ADUtilities.drawDesiredShape(theClassification, pg, elementRect.x, elementRect.y, elementRect.width, elementRect.height);
			// end draw shape

			pg.drawString(theName, elementRect.x + cMargin + cLegendItemSize, elementRect.y + labelSpace - 1);
		}
	}
	public void paintComponent(Graphics g) {

		Rectangle r = getBounds();

		g.setPaintMode();
		// Background color is read from a freshly created button, so the panel takes the standard
		// button background.
		g.setColor(new JButton().getBackground());
		g.fillRect(0, 0, r.width, r.height);

		r.x += cMargin; r.y += cMargin; r.width -= 2 * cMargin; r.height -= 2 * cMargin;

		paintThisRect(g,r);

    }


}
