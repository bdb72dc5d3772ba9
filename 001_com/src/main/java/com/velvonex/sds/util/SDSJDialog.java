package com.velvonex.sds.util;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Dialog class adds HELP onF1, OK onEnter, and Cancel onEscape,
 * and context sensitive help icon.
 *
 */
public class SDSJDialog extends JDialog implements MouseListener{

	/**
	 * Constructs a SDSJDialog
	 *  
	 */
	public SDSJDialog() {
		// The casts pick the JDialog overload; a bare null would match both the JDialog and the
		// Frame constructors and fail to compile.
		this((JDialog) null, (String) null, false);
	}

	/**
	 * Constructs a SDSJDialog
	 * @param parent The parent.
	 *  
	 */
	public SDSJDialog(JDialog parent) {
		this(parent, null, false);
	}

	/**
	 * Constructs a SDSJDialog
	 * @param parent The parent.
   * @param modal  Is dialog modal?
	 *  
	 */
	public SDSJDialog(JDialog parent, boolean modal) {
		this(parent, null, modal);
	}

	/**
   	 * Constructs a SDSJDialog
	 * @param parent The parent.
	 * @param title The dialog title.
	 * @param modal  Is dialog modal?

	 *  
	 */
	public SDSJDialog(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
		initSDSJDialog();
	}

	/**
   	 * Constructs a SDSJDialog
	 * @param parent The parent.
	 *  
	 */
	public SDSJDialog(Frame parent) {
		this(parent, null, false);
	}

	/**
   	 * Constructs a SDSJDialog
	 * @param parent The parent.
   * @param modal  Is dialog modal?
	 *  
	 */
	public SDSJDialog(Frame parent, boolean modal) {
		this(parent, null, modal);
	}

	/**
   	 * Constructs a SDSJDialog
	 * @param parent The parent.
	 * @param title The dialog title.
   * @param modal  Is dialog modal?
	 *  
	 */
	public SDSJDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		initSDSJDialog();
	}

	/**
	 * Initialize this dialog.
	 * 
	 */
	public final void initSDSJDialog() {
		// Records the focus manager current at construction so that dispose can set it back.
		mOldFocusManager = FocusManager.getCurrentManager();
		getContentPane().addMouseListener(this);
	}

	/**
	 * Release the resources of this frame.
	 * 
	 */
	public void dispose() {
		// Restore the former focus manager.
		FocusManager.setCurrentManager(mOldFocusManager);
		super.dispose();
	}

	/**
	 * Set the default OK button to be activated by pressing on the
	 * enter key.
	 * 
	 * @param button The button.
	 */
	public void setDefaultOKButton(AbstractButton button) {
		mDefaultOKButton = button;
	}

	/**
	 * Set the defaultCancel button.
	 * @see #setDefaultOKButton
	 * @param button The button.
	 */
	public void setDefaultCancelButton(AbstractButton button) {
		mDefaultCancelButton = button;
	}

	/**
	 * Paint takes place here.
	 * @param g The Graphics.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (mHelpOn) {
			Rectangle helpRect = getHelpRect();

			// if our dialog is smaller than then help rect, don't paint the
			// help icon
			if (getHeight() < helpRect.height) {
				helpRect.height = 0;
				helpRect.width = 0;
			}

			paintHelpIcon(this, mHelpIcon, g, helpRect);
		}
	}

	/**
	 * Paints the icon at helpRect, given in the dialog's content pane coordinates, on a copy of
	 * the dialog's Graphics clipped to that rectangle.
	 */
	public static void paintHelpIcon(JDialog dialog, Icon icon, Graphics g, Rectangle helpRect) {
		Point origin = SwingUtilities.convertPoint(dialog.getContentPane(), 0, 0, dialog);
		Graphics cg = g.create();
		cg.translate(origin.x, origin.y);
		cg.clipRect(helpRect.x, helpRect.y, helpRect.width, helpRect.height);
		icon.paintIcon(dialog, cg, helpRect.x, helpRect.y);
		cg.dispose();
	}

	/**
	 * Gets whether help is on.
	 * @return Is help on?
	 */
	public boolean isHelpOn() {
		return mHelpOn;
	}

	/**
	 * Set the help on.
	 * @param flag Help flag.
	 */
	public void setHelpOn(boolean flag) {
		// Repaints only when the flag actually changes, so repeated calls with the same value cost
		// nothing.
		if (flag != mHelpOn) {
			mHelpOn = flag;
			repaint();
		}
	}

	/**
	 * Set help margin.
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public void setHelpMargin(int x, int y) {
		mXHelpMargin = x;
		mYHelpMargin = y;
	}

	/**
	 * Set the help index.
	 * @see #setHelpOn
	 * @param idx Help index
	 */
	public void setHelpIndex(int idx) {
		mHelpIndex = idx;
		// Only a positive index turns help on; 0 or a negative index turns it off. SDSJPanel
		// instead turns help on for any index.
		setHelpOn(idx > 0);
	}

	/**
	 * Set mouse pressed.
	 * @param me Mouse event.
	 */
	public void mousePressed(MouseEvent me) {
	}

	/**
	 * Set mouse released.
	 * @param me Mouse event.
	 */
	public void mouseReleased(MouseEvent me) {
	}

	/**
	 * Set mouse exited.
	 * @param me Mouse event.
	 */
	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Set mouse entered.
	 * @param me Mouse event.
	 */
	public void mouseEntered(MouseEvent me) {
	}

	/**
	 * Called if we're in help mode and a mouse has been clicked.
	 * @param me Mouse event.
	 */
	public void mouseClicked(MouseEvent me) {
		if (mHelpOn) {
			Rectangle helpRect = getHelpRect();
			// The listener sits on the content pane, so the click is in content-pane coordinates,
			// the same space getHelpRect measures in.
			if (helpRect.contains(me.getX(), me.getY())) {
				SDSHelpConstants.doHelp(mHelpIndex);
			}
		}
	}

	/**
	 * @return The help rectangle.
	 * @see #isHelpOn
	 * @see #isHelpOn
	 */
	public Rectangle getHelpRect() {
		int iw = mHelpIcon.getIconWidth();
		int ih = mHelpIcon.getIconHeight();
		int w = getContentPane().getWidth();
		int h = getContentPane().getHeight();
		int ix = mXHelpMargin;
		// The icon sits at the bottom-left of the content pane. With height 200, icon height 16
		// and the default margins of -1, the rectangle is x=-1, y=185.
		int iy = h - ih - mYHelpMargin;
		return new Rectangle(ix, iy, iw, ih);
	}

	/**
	 * Called when the escape key has been pressed
	 * 
	 */
	protected void onClose() {
		// Without a cancel button nothing is clicked, but the Escape handler still hides the
		// dialog afterwards.
		if (mDefaultCancelButton != null) {
			mDefaultCancelButton.doClick();
		}
	}

	/**
	 * Called when the enter key has been pressed.
	 */
	protected void onDefaultEnter() {
		if (mDefaultOKButton != null) {
			mDefaultOKButton.doClick();
		}
	}

	/**
	 * Called when help key has been pressed.
	 */
	protected void onHelp() {
		if (mHelpOn) {
			SDSHelpConstants.doHelp(mHelpIndex);
		}
	}

	/**
	 * Create the root pane and register actions with the keys.
	 * @return The JRootPane.
	 */
	protected JRootPane createRootPane() {
		// JDialog's own constructor calls this before this class's field initializers run. The
		// listeners read the fields only later, when a key is pressed.
		JRootPane rootPane = new JRootPane();;

		ActionListener escapeActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onClose();
				// Escape hides the dialog but does not dispose it, so dispose and its
				// focus-manager restore do not run here.
				setVisible(false);
			}
		};

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes the key fire whichever child in the dialog has focus.
		rootPane.registerKeyboardAction(escapeActionListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionListener enterActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onDefaultEnter();
			}
		};

		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

		rootPane.registerKeyboardAction(enterActionListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionListener f1ActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onHelp();
			}
		};

		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

		rootPane.registerKeyboardAction(f1ActionListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

	/** Help icon */
	private static final ImageIcon mHelpIcon = SDSConstants
			.getImage(SDSConstants.getInstance().getAttribute("help_img"));

	/** The old focus manager */
	private FocusManager mOldFocusManager = null;

	/** Keep track of the help icon margins */
	private int mXHelpMargin = -1;
	private int mYHelpMargin = -1;

	/** Keep track of the help index */
	private int mHelpIndex = 0;

	/** The OK button */
	private AbstractButton mDefaultOKButton = null;

	/** The Cancel button */
	private AbstractButton mDefaultCancelButton = null;

	/** Set the help */
	boolean mHelpOn = false;
}
