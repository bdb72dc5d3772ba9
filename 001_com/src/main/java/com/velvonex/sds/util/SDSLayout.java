/*
 * Arranges the components a container receives under the "Left" and "Right" names into one
 * horizontal JSplitPane, where each side stacks its components in nested vertical split panes.
 * Components added as "Right" fill the split's right side and those added as "Left" fill its left
 * side, though they are kept in the vectors named the other way round. Each time the container is
 * laid out, its children are replaced by the split, or by a side's component alone when the other
 * side is empty. A shared listener removes a hidden component from its parent and remembers that
 * parent so the component can be put back when shown.
 */
package com.velvonex.sds.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Layout helper class to handle collapsing panes programmatically.
 * 
 * 
 */
public class SDSLayout implements LayoutManager {

	public static final String RIGHT = "Right";

	public static final String LEFT = "Left";

	class Store {
		String cont;

		int index;

		public String getContainer() {
			return cont;
		}

		public int getIndex() {
			return index;
		}

		public Store(String container, int idx) {
			cont = container;
			index = idx;
		}
	}

	class CompManager extends ComponentAdapter {
		Component comp;

		Container cont;

		/**
		 * The parent is recorded before removal so componentShown can re-add to the same
		 * container. One-touch expansion is turned off while a side is missing; the cast fails and
		 * is ignored when the parent is not a JSplitPane.
		 */
		public void componentHidden(ComponentEvent e) {
			comp = (Component) e.getSource();
			cont = comp.getParent();

			if (cont != null) {
				try {
					((JSplitPane) cont).setOneTouchExpandable(false);
				} catch (ClassCastException ex) {
				}
				hiddenPanes.put(comp, comp.getParent());
				cont.remove(comp);
				cont.validate();
			}
		}

		/**
		 * A component with no recorded container is left alone. For a split pane,
		 * resetToPreferredSizes moves the divider back to suit the restored component.
		 */
		public void componentShown(ComponentEvent e) {
			comp = (Component) e.getSource();
			cont = (Container) hiddenPanes.get(comp);

			if (cont instanceof JSplitPane) {
				((JSplitPane) cont).setOneTouchExpandable(true);
				cont.add(comp);
				((JSplitPane) cont).resetToPreferredSizes();
			} else if (cont != null) {
				cont.add(comp);
				cont.validate();
			}
		}
	}

	public SDSLayout() {
		left = new Vector();
		right = new Vector();
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		mainSplit.setDividerSize(7);
		mainSplit.setOneTouchExpandable(true);
		hiddenPanes = new Hashtable();
		mngr = new CompManager();

	}

	/**
	 * Each add rebuilds that whole side from its vector. Any other name only attaches the
	 * hide/show listener.
	 */
	public void addLayoutComponent(String name, Component comp) {
		if (RIGHT.equals(name)) {
			left.addElement(comp);
			leftComp = getComponent(left);
			mainSplit.setRightComponent(leftComp);
		} else if (LEFT.equals(name)) {
			right.addElement(comp);
			rightComp = getComponent(right);
			mainSplit.setLeftComponent(rightComp);
		}
		comp.addComponentListener(mngr);
		mainSplit.revalidate();

	}

	public void removeLayoutComponent(Component comp) {
		// component removal is not supported

	}

	/**
	 * Holds the tree lock while reading sizes. With mainSplit preferring 300x200 and insets of 5
	 * on every side, the result is 310x210.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Dimension preferredSize = null;
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();
			Dimension d = mainSplit.getPreferredSize();
			preferredSize = new Dimension(d.width + insets.left + insets.right,
					d.height + insets.top + insets.bottom);
		}

		return preferredSize;
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension minimumSize = null;
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();
			Dimension d = mainSplit.getMinimumSize();
			minimumSize = new Dimension(d.width + insets.left + insets.right,
					d.height + insets.top + insets.bottom);
		}

		return minimumSize;
	}

	public void layoutContainer(Container parent) {
		if (parent == null) {
			return;
		}
		par = parent;

		int count = parent.getComponentCount();
		Insets insets = parent.getInsets();
		int w = parent.getSize().width - (insets.left + insets.right);
		int h = parent.getSize().height - (insets.top + insets.bottom);
		int x = insets.left;
		int y = insets.top;

		// Both sides are rebuilt from the vectors on the first layout only.
		if (!bpainted) {
			leftComp = getComponent(left);
			rightComp = getComponent(right);
			mainSplit.setLeftComponent(rightComp);
			mainSplit.setRightComponent(leftComp);
			bpainted = true;

		}

		// With one side empty, the other side's component fills the whole w by h area and no split
		// is shown; with both empty, the parent is left with no children.
		if (leftComp == null) {
			parent.removeAll();
			if (rightComp != null) {
				parent.add(rightComp);
				rightComp.setBounds(x, y, w, h);
			}
		} else if (rightComp == null) {
			parent.removeAll();
			parent.add(leftComp);
			leftComp.setBounds(x, y, w, h);
		} else {
			// A side shown alone earlier became a direct child of the parent, which takes it out
			// of mainSplit, so it is set back into the split before the parent is cleared.
			if (rightComp.getParent() == parent) {
				mainSplit.setLeftComponent(rightComp);
			}
			if (leftComp.getParent() == parent) {
				mainSplit.setRightComponent(leftComp);
			}
			parent.removeAll();
			parent.add(mainSplit);
			mainSplit.setBounds(x, y, w, h);
		}
	}

	/**
	 * Chains vertical splits: for panes A, B and C the result is split(split(A, B), C). A single
	 * pane is returned itself and must be a JComponent; an empty vector gives null.
	 */
	private JComponent getComponent(Vector vPanes) {
		int count = vPanes.size();
		if (count > 1) {
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					(Component) vPanes.elementAt(0), (Component) vPanes
							.elementAt(1));

			split.setDividerSize(7);
			split.setOneTouchExpandable(true);
			for (int i = 2; i < count; i++) {
				split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split,
						(Component) vPanes.elementAt(i));
				split.setDividerSize(7);
				split.setOneTouchExpandable(true);
			}
			return split;
		} else if (count == 1) {
			return (JComponent) vPanes.elementAt(0);
		}

		return null;
	}

	public void hidePane(JComponent pane) {
	}

	public void showPane(JComponent pane) {
	}

	boolean bpainted = false;

	Vector left;

	Vector right;

	Container par;

	JSplitPane mainSplit;

	JComponent leftComp;

	JComponent rightComp;

	/**
	 * Maps each hidden component to the container it was removed from.
	 */
	Hashtable hiddenPanes;

	CompManager mngr;
}
