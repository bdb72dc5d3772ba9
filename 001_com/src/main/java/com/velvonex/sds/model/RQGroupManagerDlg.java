/*
 * Shows a modal dialog where the user builds named groups and moves samples between a list of
 * unassigned samples and those groups. Each change is written straight to the GroupListDM passed
 * in. The left side is a JTree whose root holds one node per group and one leaf per assigned
 * sample, and the right side is a JList of samples not yet placed in a group. loadData fills both
 * views when the dialog is built, and each button press goes through actionPerformed to a do...
 * method that updates the model, the list and the tree together.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.util.SDSHelpConstants;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog for creating sample groups and assigning samples to them.
 */
public class RQGroupManagerDlg extends JDialog implements ActionListener, ListSelectionListener, TreeSelectionListener 
{
	/**
	 * Dialog size in pixels, applied by the constructor after init has laid out the components.
	 */
	public final static int kFrameWidth = 600;
	public final static int kFrameHeight = 320;

	private DefaultMutableTreeNode	mGroupRoot = new DefaultMutableTreeNode("Groups");
	/**
	 * Built with asksAllowsChildren true and isLeaf overridden, so leaf status comes from
	 * getAllowsChildren rather than child count: a group with no samples still draws as a folder,
	 * and any node that is not a DefaultMutableTreeNode counts as a leaf.
	 */
	private DefaultTreeModel	mGroupTreeModel = new DefaultTreeModel(mGroupRoot, true)
	{
		public boolean isLeaf(Object node) 
		{
			boolean leaf = true;
			if (node instanceof DefaultMutableTreeNode) 
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node;
				leaf = !dmtn.getAllowsChildren();
			}
			return leaf;
		}
	};
	/**
	 * Backs the sample JList; addSampleToGroup takes a sample out of it, while deleteGroup and
	 * removeSampleFromGroup put samples back.
	 */
	private	DefaultListModel	mAllSampleList = new DefaultListModel();
	
	private JTree	mGroupTree = null;
	private JList	mSamplesBox = null;
	private String	mCurrentLocus = "";
	private GroupListDM grpListDM;
	
	// UI compoents and helpers
	public final static String	cAction_CreateGroup = "Create Group";
	/**
	 * Each of these strings is both a button label and its action command, since createButton uses
	 * one string for both, so changing a constant changes the visible label and the command
	 * matched in actionPerformed together.
	 */
	public final static String	cAction_Remove = "Delete";
	public final static String	cAction_AddSamples = "Add Sample To Selected Group";
	public final static String cAction_OK = "Done";
	public final static String cAction_Help = "Help";

	private JButton mCreateGroupButton = null;
	private JButton mAddSamplesButton = null;
	private JButton mRemoveButton = null;
	private JButton mOKButton = null;
	private JButton mHelpButton = null;
	
	private Font	mButtonFont = new Font("Geneva", Font.PLAIN, 10);
	
	public RQGroupManagerDlg(JFrame frame, GroupListDM model)
	{
		// Modal, so showing the dialog blocks the caller until Done hides it.
		super(frame, true);
		
		this.grpListDM = model;
		// init ends by calling loadData, so grpListDM must be assigned before init runs.
		init();
		
		setSize(kFrameWidth, kFrameHeight);
		setTitle("Group Manager");
	}
	
	private void init() 
	{
		// create the buttons
		mCreateGroupButton = createButton(cAction_CreateGroup);
		mRemoveButton = createButton(cAction_Remove);
		mAddSamplesButton = createButton(cAction_AddSamples);
		mOKButton = createButton(cAction_OK);
		mHelpButton = createButton(cAction_Help);
		mHelpButton.setMnemonic('H');

		JScrollPane treeScrollPane = null;
		mGroupTree = new JTree(mGroupTreeModel);					// Temp tree
		// Single selection lets doAddSample and doRemove act on one path, and lets doRemove read
		// the selected row at index 0.
		mGroupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeScrollPane = new JScrollPane(mGroupTree);		// Temp list ScrollPane
		treeScrollPane.setAlignmentX(LEFT_ALIGNMENT);
		treeScrollPane.setAlignmentY(TOP_ALIGNMENT);

		JScrollPane listScrollPane = null;
		mSamplesBox = new JList(mAllSampleList);
		mSamplesBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScrollPane = new JScrollPane(mSamplesBox);		// Temp list ScrollPane
		listScrollPane.setAlignmentX(LEFT_ALIGNMENT);
		listScrollPane.setAlignmentY(TOP_ALIGNMENT);
		
		mGroupTree.addTreeSelectionListener(this);
		mSamplesBox.addListSelectionListener(this);
		
		JPanel panel = new JPanel(new GridBagLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		// One constraints object is reused for every cell, so each setting carries over to later
		// add calls until changed; e.g. the tree pane in row 1 inherits gridwidth 2 and fill BOTH
		// from the label in row 0.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 7, 0, 0);

		//  -----------	Row 0
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth  = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(new JLabel("Groups"), c);

		// -----------	Row 1
		c.weighty = 1.0;
		c.gridy = 1;
		panel.add(treeScrollPane, c);

		// -----------	Row 2
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 2;
		c.gridwidth = 1;
		panel.add(mCreateGroupButton, c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(mRemoveButton, c);

		// -----------	Row 3
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 7, 7, 7);
		panel.add(mHelpButton, c);

		// -----------	Row 0
		c.insets = new Insets(5, 7, 0, 7);
		// The sample half starts at gridx 3 with its own insets and weights, reset here because
		// row 3 of the left half changed them.
		c.gridx = 3;
		c.gridy = 0;
		c.gridwidth  = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(new JLabel("Samples"), c);

		// -----------	Row 1
		c.weighty = 1.0;
		c.gridy = 1;
		panel.add(listScrollPane, c);

		// -----------	Row 2
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 2;
		c.gridwidth = 1;
		panel.add(mAddSamplesButton, c);
		// -----------	Row 3
		c.anchor = GridBagConstraints.EAST;
		c.gridx++;
		c.gridy = 3;
		c.insets = new Insets(10, -50, 7, 7);
		panel.add(mOKButton, c);	
		
		loadData();

	}

	/**
	 * All dialog buttons are made here, so each shares the small font and reports to this dialog's
	 * actionPerformed.
	 */
	private JButton createButton(String commandName)
	{
		JButton	button = new JButton(commandName);

		button.setActionCommand(commandName);
		button.setFont(mButtonFont);
		button.addActionListener(this);
		return button;
	}

	private DefaultMutableTreeNode createLocusTreeNode(String locusName)
	{
		// Group nodes always allow children, which makes the tree model draw them as folders and
		// lets doAddSample and doRemove tell a group from a sample.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(locusName)
		{
			public boolean getAllowsChildren() { return true; }
		};
		return node;
	}

	private DefaultMutableTreeNode createDetectorTreeLeaf(String detectorName)
	{
		// Sample leaves never allow children, so the tree never draws them as folders and they can
		// take no children.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(detectorName)
		{
			public boolean getAllowsChildren() { return false; }
		};
		return node;
	}

	/**
	 * Loads the samples and groups from the group list model into the user interface
	 */
	public void loadData()
	{
		//Set all samples as available
		Enumeration samplesEnum = grpListDM.getSampleList();
		// Every sample from the model is first listed as available; the group loop below then
		// takes each assigned sample out of this list again through addSampleToGroup.
		while(samplesEnum.hasMoreElements())
		{
			mAllSampleList.addElement(samplesEnum.nextElement());
		}
		
		Enumeration groupsEnum = grpListDM.getGroups();
		while(groupsEnum.hasMoreElements())
		{
			String strGroup = (String)groupsEnum.nextElement();
			// createGroup also calls grpListDM.addGroup, so loading passes each existing group
			// name back to the model.
			createGroup(strGroup);
			
			// Add the samples to this group
			Enumeration samples = grpListDM.getSamples(strGroup);
			while(samples.hasMoreElements())
				addSampleToGroup(strGroup, (String)samples.nextElement());
		}
	}

	private void updateTreeDataModel()
	{
	}


	private DefaultMutableTreeNode findLocusNode(String locusName)
	{
		DefaultMutableTreeNode node = null, aLocus = null;

		// Compares against each group node's display string and returns null when no group has
		// that name; callers then leave the tree unchanged.
		for (Enumeration locusEnum = mGroupRoot.children(); 
			(locusEnum != null) && locusEnum.hasMoreElements(); )
		{
			aLocus = (DefaultMutableTreeNode)locusEnum.nextElement();
			if (locusName.equals(aLocus.toString()))
			{
				node = aLocus;
				break;
			}
		}
		return node;
	}

	/**
	 * Returns the first matching leaf of the last group that contains one.
	 */
	private DefaultMutableTreeNode findDetectorLeaf(String detectorName)
	{
		DefaultMutableTreeNode node = null, aDet = null, aLocus = null;

		for (Enumeration locusEnum = mGroupRoot.children(); 
			(locusEnum != null) && locusEnum.hasMoreElements(); )
		{
			aLocus = (DefaultMutableTreeNode)locusEnum.nextElement();
			// The break below leaves only this inner loop, so the outer loop keeps scanning later
			// groups and a later match replaces an earlier one.
			for (Enumeration detEnum = aLocus.children(); 
				(detEnum != null) && detEnum.hasMoreElements(); )
			{
				aDet = (DefaultMutableTreeNode)detEnum.nextElement();
				if (detectorName.equals(aDet.toString()))
				{
					node = aDet;
					break;
				}
			}
		}
		return node;
	}

	private void createGroup(String groupName)
	{
		grpListDM.addGroup(groupName);
		DefaultMutableTreeNode newLeaf = createLocusTreeNode(groupName);
		// Appending after the existing children keeps groups in creation order, and insertNodeInto
		// tells the JTree about the new row.
		mGroupTreeModel.insertNodeInto(newLeaf, mGroupRoot, mGroupRoot.getChildCount());
	}

	private void deleteGroup(String grpName)
	{
		//Add samples in the group to mAllSampleList
		Enumeration samplesEnum = grpListDM.getSamples(grpName);
		while(samplesEnum.hasMoreElements())
			mAllSampleList.addElement((String)samplesEnum.nextElement());
		
		//Now remove the group
		grpListDM.removeGroup(grpName);
		
		//Remove it from the tree model shown by JTree
		DefaultMutableTreeNode aLocus = findLocusNode(grpName);
		if (aLocus != null)
		{
			// Removing the group node takes all its sample leaves out of the tree with it.
			mGroupTreeModel.removeNodeFromParent(aLocus);
		}
	}

	private void addSampleToGroup(String group, String sample)
	{
		// The model and the list change first; a tree leaf is added only when a group node with
		// this name exists.
		grpListDM.addSample(group, sample);
		
		// Remove the sample from the list of available samples
		mAllSampleList.removeElement(sample);
		
		DefaultMutableTreeNode aGroup = findLocusNode(group);
		if (aGroup != null)
		{
			DefaultMutableTreeNode newLeaf = createDetectorTreeLeaf(sample);
			mGroupTreeModel.insertNodeInto(newLeaf, aGroup, aGroup.getChildCount());
			
			// Make the row of the new child visible
			TreePath tPath = new TreePath(mGroupTreeModel.getPathToRoot(newLeaf));
			// makeVisible expands the group so the new leaf's row can be seen.
			mGroupTree.makeVisible(tPath);				// Make sure the added node is visible
		}
	}

	private void removeSampleFromGroup(String group, String sample)
	{
		grpListDM.removeSample(group, sample);
		
		//Add it back to the list
		mAllSampleList.addElement(sample);
		
		//Now we need to remove it from the tree model shown by the JTree
		DefaultMutableTreeNode grpNode = findLocusNode(group);
		DefaultMutableTreeNode sampleLeaf = findDetectorLeaf(sample);
		// findDetectorLeaf may return a same-named leaf from another group, so the tree node is
		// removed only when the leaf found sits under this group.
		if ( (grpNode!=null) && (sampleLeaf!=null) &&
				(sampleLeaf.getParent()==grpNode))
			mGroupTreeModel.removeNodeFromParent(sampleLeaf);
	}
	
	public void doCreateGroup()
	{
		String response = JOptionPane.showInputDialog(this, 
			"Enter name of new Group", "Add Group", JOptionPane.PLAIN_MESSAGE);

		// showInputDialog returns null on Cancel, in which case nothing is created; names the
		// model already holds are refused with a message.
		if (response != null)
		{
			if ( grpListDM.containsGroup(response) )
				JOptionPane.showMessageDialog(this, "This group is already in the list");
			else
				createGroup(response);
		}
	}

	public void doAddSample()
	{
		if (!mGroupTree.isSelectionEmpty())
		{
			TreePath selection = mGroupTree.getSelectionPath();
			Object lastPathComponentInSelection = selection.getLastPathComponent();
			if (lastPathComponentInSelection instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastPathComponentInSelection;
				if (node == mGroupRoot)
				{
					JOptionPane.showMessageDialog(this, "You must select a Group to add a sample to.");
				}
				else
				{
					// A selected sample leaf stands for its parent group, so the sample goes into
					// the group that contains the selection.
					if (!node.getAllowsChildren())
						node = (DefaultMutableTreeNode)node.getParent(); 
											// If not group then use parent
	
					String selectedGroup = node.toString();
					String selectedSample = (String)mSamplesBox.getSelectedValue();
					// Nothing is added when no sample is selected in the list.
					if (selectedGroup != null && selectedSample != null)
						addSampleToGroup(selectedGroup, selectedSample);
				}
			}
		}
	}

	/**
	 * Redirect removal request to target group, deleting a group or sample
	 */
	public void doRemove()
	{
		if (!mGroupTree.isSelectionEmpty())
		{
			TreePath selection = mGroupTree.getSelectionPath();
			Object lastPathComponentInSelection = selection.getLastPathComponent();
			if (lastPathComponentInSelection instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)lastPathComponentInSelection;
				if (node == mGroupRoot)
				{
					JOptionPane.showMessageDialog(this, "This folder can not be deleted.");
				}
				else
				{
					// Move the selection to the previous row before the node is removed
					mGroupTree.setSelectionRow(mGroupTree.getSelectionRows()[0] - 1);
					// Leaves are samples, taken out of their parent group; nodes that allow
					// children are groups, deleted with their samples returned to the list.
					if (!node.getAllowsChildren())
						removeSampleFromGroup(node.getParent().toString(), node.toString());
					else
						deleteGroup(node.toString());
				}
			}
		}
	}

	private void doUpdateRemoveButton()
	{
	}

	private void doUpdateAddDetectorButton() 
	{
	}

	public void actionPerformed(ActionEvent e) 
	{
		String strCommand = e.getActionCommand();
		// Commands that match none of the constants are ignored.
		if (strCommand.equals(cAction_OK))
		{
			doButtonClickedOK();
		}
		else if (strCommand.equals(cAction_CreateGroup))
		{
			doCreateGroup();
		}
		else if (strCommand.equals(cAction_Remove))
		{
			doRemove();
		}
		else if (strCommand.equals(cAction_AddSamples))
		{
			doAddSample();
		}
		else if (strCommand.equals(cAction_Help))
		{
			doHelp();
		}
	}

	public void valueChanged(ListSelectionEvent e) 
	{
	}
	
	public void valueChanged(TreeSelectionEvent e)
	{
	}
	
	protected void doButtonClickedOK() 
	{
		// Hiding the dialog ends the modal wait in the caller; every change was already written to
		// the model when it was made.
		setVisible(false);
	}
	
	public void doHelp() 
	{
		// do the appropriate help
		SDSHelpConstants.doHelp(2850);
	}
	
	/**
	 * Closing the window is handled the same as pressing Done.
	 */
	public void windowClosing(WindowEvent e) 
	{
		doButtonClickedOK();
	}
	
	public static void main(String[] args)
	{
		// Runs the dialog on its own, with no owner frame and a newly made GroupListDM.
		RQGroupManagerDlg dlg = new RQGroupManagerDlg(null, new GroupListDM());
		dlg.setVisible(true);
	}
}
