/*
 * A panel of two number fields for the top and bottom of a vertical graph range, shown in an
 * OK/Cancel dialog that reopens until both values pass their checks or the user cancels. mGCP
 * holds the last accepted top and bottom and the minimum gap between them. The checks write
 * accepted values into mGCP and put the last good value back in a field when they reject it.
 * setDefaultParams must run before any check, because the checks read mGCP. The static entry
 * points either edit a params object, rolling it back on cancel, or edit a BGrapher's curve edges,
 * which are written back only on OK.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.MathUtilities;
import com.velvonex.sds.tools.graphing.BGrapher;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class
	BGrapherVRangeDialog extends JPanel implements ActionListener, KeyListener
{
	// constructor
	public BGrapherVRangeDialog()
	{
		super(new GridLayout(2, 2, 5, 5));  // rows, cols, hGap, vGap
		
		// set up the text fields
		mTopFTF = new FilteredTextField(5, "", 12, 12);
		// Pressing Enter in a field checks it at once, and the action command tells
		// actionPerformed which field fired.
		mTopFTF.addActionListener(this);
		mTopFTF.addKeyListener(this);
		mTopFTF.setActionCommand(cTopCommand);
		mBottomFTF = new FilteredTextField(5, "", 12, 12);
		mBottomFTF.addActionListener(this);
		mBottomFTF.addKeyListener(this);
		mBottomFTF.setActionCommand(cBottomCommand);

		// put together a grid layout panel.  columns are 2 wide,
		// 2 down.  spaces are 5x5 pts.
		add(new JLabel("Top value: "));
		add(mTopFTF);
		add(new JLabel("Bottom value: "));
		add(mBottomFTF);
	}

	protected void setDefaultParams(GrapherCoordsParams gcp)
	{
		mGCP = gcp;

		setTop(mGCP.top);
		setBottom(mGCP.bottom);
	}

	public void keyPressed(KeyEvent e)
	{
		processKeyEvent(e);
	}

	public void keyReleased(KeyEvent e)
	{
		processKeyEvent(e);
	}

	public void keyTyped(KeyEvent e)
	{
		processKeyEvent(e);
	}

	public static boolean showRangeDialog(GrapherCoordsParams pCoords)
	{
		// Saved because checkTop and checkBottom write accepted values into pCoords while the
		// dialog is open, and a cancel must undo them.
		float originalTop = pCoords.top;
		float originalBot = pCoords.bottom;

		BGrapherVRangeDialog bvrd = new BGrapherVRangeDialog();
		bvrd.setDefaultParams(pCoords);

		boolean OKd = showRangeDialog(bvrd);
		if (!OKd) {
			pCoords.top = originalTop;
			pCoords.bottom = originalBot;
		}		

		return OKd;
	}

	// static method for editing a BGrapher range
	public static boolean showRangeDialog(BGrapher grapher, float minRange)
	{
		// Family edges are switched off so the grapher uses the edges set here; the params take
		// bottom first, then top, then the minimum gap.
		grapher.setUseCurveFamilyEdges(false);
		GrapherCoordsParams gcp =
			new GrapherCoordsParams(grapher.getCurveEdgeBottom(),
									grapher.getCurveEdgeTop(),
									minRange);

		BGrapherVRangeDialog bvrd = new BGrapherVRangeDialog();
		bvrd.setDefaultParams(gcp);
		boolean OKd = showRangeDialog(bvrd);

		if (OKd) {
			grapher.setCurveEdgeBottom(gcp.bottom);
			grapher.setCurveEdgeTop(gcp.top);
		}

		return OKd;
	}

	public static boolean showRangeDialog(BGrapherVRangeDialog bvrd)
	{
		// put the BGrapherVRangeDialog panel in a Dialog, and center it
		boolean redoDialog = true;
		int result = 0;

		while (redoDialog)
		{
			result = JOptionPane.showConfirmDialog(SDSMain.getInstance(), bvrd, "Graph Range", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// checkBottom only runs when checkTop passes; a failure leaves redoDialog true, so the
			// dialog shows again with the restored values.
			if (result == JOptionPane.OK_OPTION)
			{
				// validate the range
				// and record last good values
				if (bvrd.checkTop() && bvrd.checkBottom())
				{
					// we're done
					redoDialog = false;
				}
			}
			else
			{
				// Cancel or closing the dialog ends the loop, and the result then is not
				// OK_OPTION.
				redoDialog = false;
			}
		}

		if (result == JOptionPane.OK_OPTION)
			return true;
		else
			return false;
	}

	// implement the ActionListener interface
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(cTopCommand))
			checkTop();
		else if (e.getActionCommand().equals(cBottomCommand))
			checkBottom();
	}

	public boolean
		checkTop()
	{
		boolean checkedOK = true;
		// Non-numeric text is replaced with the last good values before any comparison, so the
		// comparison never parses bad text.
		if (!restoreIfNotNumber())
			return false;
		// Top must exceed bottom by at least minRange; with bottom 0 and minRange 0.5, a top of
		// 0.4 is rejected and 0.5 is accepted.
		if (getTop() < getBottom() + mGCP.minRange)
		{
			JOptionPane.showMessageDialog(this, "The top value must be larger than the bottom value");
			setTop(mGCP.top);
			checkedOK = false;
		}
		else
		{
			mGCP.top = getTop();
		}
		return checkedOK;
	}

	public boolean
		checkBottom()
	{
		boolean checkedOK = true;
		if (!restoreIfNotNumber())
			return false;
		// The same gap rule seen from the bottom field; a rejected value is replaced with the last
		// accepted bottom.
		if (getBottom() > getTop() - mGCP.minRange)
		{
			JOptionPane.showMessageDialog(this, "The bottom value must be smaller than the top value");
			setBottom(mGCP.bottom);
			checkedOK = false;
		}
		else
		{
			mGCP.bottom= getBottom();
		}
		return checkedOK;
	}

	// puts back the last good value in any field whose text is not a number
	private boolean restoreIfNotNumber()
	{
		boolean ok = true;
		// Both fields are tried, so both bad entries are restored and only one message is shown.
		try { getTop(); } catch (NumberFormatException nfe) { setTop(mGCP.top); ok = false; }
		try { getBottom(); } catch (NumberFormatException nfe) { setBottom(mGCP.bottom); ok = false; }
		if (!ok)
			JOptionPane.showMessageDialog(this, "The top and bottom values must be numbers");
		return ok;
	}

	// utility methods

	public float getTop()
	{
		return getValue(mTopFTF);
	}
	public float getBottom()
	{
		return getValue(mBottomFTF);
	}
	public void setTop(float v)
	{
		setValue(mTopFTF, v);
	}
	public void setBottom(float v)
	{
		setValue(mBottomFTF, v);
	}

	public static void
		setValue(FilteredTextField ftf, float v)
	{
		// handle negative numbers and numbers less than 1
		StringBuffer num;
		boolean negative = false;
		int shiftDotLeft = 0;
		if (v < 0)
		{
			negative = true;
			v *= -1;
		}
		if (v > 0 && v < 1)
		{
			// Values between 0 and 1 are scaled up by 10 to the k, with k the ceiling of the
			// magnitude of their log10, and the decimal point is moved back in the text; 0.05
			// gives k 2, text "5.0", then ".50", "0.50", and finally ".050".
			shiftDotLeft = (int)Math.ceil( Math.abs ( MathUtilities.log10(v) ) );
			v = (float)(v * Math.pow(10.0, (double)shiftDotLeft));
		}
		
		num = new StringBuffer(Float.toString(v));
		while (shiftDotLeft > 0)
		{
			int dotLoc = num.toString().indexOf('.');
			if (dotLoc > 0)
			{
				// set the '.' one character to the left
				num.setCharAt(dotLoc, num.charAt(dotLoc - 1));
				num.setCharAt(dotLoc - 1, '.');
				shiftDotLeft--;
			}
			else if (dotLoc < 0) {
				num.append('.');
			}
			else {
				num.insert(0, '0');
			}
		}	
		if (negative)
			num.insert(0, "-");
		ftf.setText(num.toString());
	}
	
	public static float getValue(FilteredTextField nf)
	{
		// Text that is not a number throws NumberFormatException, which restoreIfNotNumber
		// catches.
		return(Float.valueOf(nf.getText()).floatValue());
	}
	
	public static final String
		cTopCommand = "Top",
		cBottomCommand = "Bottom";

	// instance data
	protected FilteredTextField
					mTopFTF = null,
					mBottomFTF = null;
	protected GrapherCoordsParams
		mGCP = null;
}
