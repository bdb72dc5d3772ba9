package com.velvonex.sds.setupgrid;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the tool tips of the plate grid. Unlike Swing's shared manager, the tip follows
 * the well under the mouse: it is shown after a short rest and replaced as soon as the
 * mouse reaches a well with another tip.
 */
public class PlateGridToolTipManager extends MouseAdapter
{
	private static PlateGridToolTipManager sManager;

	private static final int INITIAL_DELAY = 500;

	private JComponent mComponent;
	private MouseEvent mLastEvent;
	private String mShownText;
	private Popup mPopup;
	private final Timer mShowTimer = new Timer(INITIAL_DELAY, e -> showTip());

	private PlateGridToolTipManager()
	{
		mShowTimer.setRepeats(false);
	}

	public static PlateGridToolTipManager sharedInstance()
	{
		if (sManager == null)
			sManager = new PlateGridToolTipManager();
		return sManager;
	}

	/**
	 * Shows the tips of the component's wells from now on.
	 */
	public void registerComponent(JComponent c)
	{
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	public void mouseMoved(MouseEvent e)
	{
		mComponent = (JComponent)e.getSource();
		mLastEvent = e;
		String text = mComponent.getToolTipText(e);
		if (text == null || !text.equals(mShownText)) {
			hideTip();
			if (text != null)
				mShowTimer.restart();
		}
	}

	public void mouseExited(MouseEvent e)
	{
		hideTip();
	}

	public void mousePressed(MouseEvent e)
	{
		hideTip();
	}

	private void showTip()
	{
		String text = mComponent.getToolTipText(mLastEvent);
		if (text == null || !mComponent.isShowing())
			return;
		JToolTip tip = mComponent.createToolTip();
		tip.setTipText(text);
		Point p = mLastEvent.getPoint();
		SwingUtilities.convertPointToScreen(p, mComponent);
		mPopup = PopupFactory.getSharedInstance().getPopup(mComponent, tip, p.x, p.y + 20);
		mPopup.show();
		mShownText = text;
	}

	private void hideTip()
	{
		mShowTimer.stop();
		if (mPopup != null)
			mPopup.hide();
		mPopup = null;
		mShownText = null;
	}
}
