/*
 * Lets the user reorder a preference's table attributes in a three-column table and saves that
 * order back to the preference. loadData reads the attribute list for this view's name and wraps
 * it in an ALTableModel, so it must run before createView builds the JTable on that model. Move
 * Up/Move Down swap the selected row with its neighbour, and valueChanged enables or disables the
 * two buttons for the current row. Button presses, the scroll-bar checkbox and, when enabled,
 * model events mark the view changed. saveData writes each attribute's show flag, a priority taken
 * from its row position and the scroll-bar choice.
 */
package com.velvonex.sds.displayoptions;

import com.velvonex.sds.model.DocDisplayPreference;
import com.velvonex.sds.util.SDSConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class AttributeListView extends BaseView 
		implements ActionListener, ListSelectionListener, TableModelListener
{
	/**
	 * Attribute objects in display order, replaced by loadData; row positions here become the
	 * saved priorities.
	 */
	protected Vector mAttributeList;
	protected JTable mcTable;
	protected JScrollPane mcScrollPane;
	protected JButton mcUp;
	protected JButton mcDown;
	protected JCheckBox chHzScrollBar;
	
	protected DocDisplayPreference mViewProps;

	/**
	 * BaseView's constructor sets mViewIcon to an empty ImageIcon, so the null check below passes
	 * and the "table_img" image is loaded.
	 */
	public AttributeListView(String name, DocDisplayPreference p) 
	{
		 super(p);
		 
		 mViewName = name;
		 mAttributeList = new Vector();
		 
		 mViewProps = p;
		 
		 if (mViewIcon != null)
		 	mViewIcon = SDSConstants.getImage(SDSConstants.getInstance().
					getAttribute("table_img"));
	}
	
	public JPanel createView()	{
		return createView(this, null);
	}
	
	/**
	 * Any non-null lsLis enables change tracking, but this view itself is registered as the model
	 * listener, so tableChanged marks it changed. A null aLis makes this view handle the buttons
	 * and checkbox. Columns 0 to 2 must exist in the model.
	 */
	public JPanel createView(TableModelListener lsLis, ActionListener aLis) 
	{
		JPanel aPanel = new JPanel(new BorderLayout());
		mcTable = new JTable(model);
		
		mcTable.setPreferredScrollableViewportSize(new Dimension(335,220));
		mcTable.setSize(335,220);
		mcTable.setPreferredSize(new Dimension(335, 220));
		mcTable.setShowHorizontalLines(false);
		mcTable.setShowVerticalLines(false);
		mcTable.setCellSelectionEnabled(false);
		mcTable.setRowSelectionAllowed(true);
		mcTable.getColumnModel().getColumn(0).setPreferredWidth(PRIORITY_WIDTH);
		mcTable.getColumnModel().getColumn(0).setWidth(PRIORITY_WIDTH);
		mcTable.getColumnModel().getColumn(1).setPreferredWidth(ATTRIB_WIDTH);
		mcTable.getColumnModel().getColumn(1).setWidth(ATTRIB_WIDTH);
		mcTable.getColumnModel().getColumn(2).setPreferredWidth(SHOW_WIDTH);
		mcTable.getColumnModel().getColumn(2).setWidth(SHOW_WIDTH);
		mcTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
		mcTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		if (lsLis != null) 
			mcTable.getModel().addTableModelListener(this);
		mcTable.getSelectionModel().addListSelectionListener(this);		

		// Center justify text for priority field.
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
		dtcr.setHorizontalAlignment( SwingConstants.CENTER );
		mcTable.getColumnModel().getColumn(0).setCellRenderer(dtcr);
		
		mcScrollPane = new JScrollPane( mcTable );		
		aPanel.add( mcScrollPane, BorderLayout.CENTER );
		
		// Add up/down buttons...
		Box bottomBox = Box.createVerticalBox();
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		
		mcUp = new JButton( "Move Up" );
		mcUp.addActionListener(aLis != null?aLis:this);
		mcUp.setSize(110,24);
		mcUp.setPreferredSize(new Dimension(110, 24));
		mcUp.setEnabled( false );
		
		mcDown = new JButton( "Move Down" );
		mcDown.addActionListener(aLis != null?aLis:this);
		mcDown.setSize(110,24);
		mcDown.setPreferredSize( new Dimension(110, 24) );
		mcDown.setEnabled( false );
		
		bPanel.add( mcUp );
		bPanel.add( mcDown );
		bottomBox.add(Box.createVerticalStrut(10));
		bottomBox.add(bPanel);
		bottomBox.add(Box.createVerticalStrut(5));
		
		// Add horizontal scrollbar controls.
		bPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		chHzScrollBar = new JCheckBox("Show Horizontal Scroll Bar");
		chHzScrollBar.addActionListener(aLis != null?aLis:this);
		// Starts from the stored per-view scroll-bar setting, so saving without touching it keeps
		// the stored value.
		chHzScrollBar.setSelected(mViewProps.getShowTableScrollBar(mViewName));
		bPanel.add(chHzScrollBar);
		bottomBox.add(bPanel);
			
		aPanel.add( bottomBox, BorderLayout.SOUTH );
		
		return aPanel;
	}
	
	/**
	 * Writes the first getNumTableAttributes() entries of mAttributeList, so the list must hold at
	 * least that many. Priority is the 1-based row position; for rows [A, B, C], C is saved with
	 * priority 3. The scroll-bar flag is skipped when createView never ran.
	 */
	public boolean saveData(DocDisplayPreference pref)
	{
		int count = pref.getNumTableAttributes();
		int idx;
		
		for (idx = 0; idx < count; idx++)
		{
			Attribute att = (Attribute) mAttributeList.elementAt(idx);
			
			pref.setTableAttributeState(att.mAttribName, att.mbShow, mViewName);
			pref.setTableAttributePriority(att.mAttribName, idx + 1, mViewName);
		}
		
		if (chHzScrollBar != null)
		{
			pref.setShowTableScrollBar(
				chHzScrollBar.isSelected(), mViewName);
		}
		
		return true;
	}

	public void sortAttributeList(Vector v)
	{
		
	}

	public void loadData(DocDisplayPreference pref)
	{
		mAttributeList = pref.getTableData(mViewName);
		model = new ALTableModel(mAttributeList);
	}

	public void actionPerformed(ActionEvent event) 
	{
		Object obj = event.getSource();
		int idx;
		
		// Row 0 can't move up; after the move, the selection follows the attribute to idx-1 so
		// repeated clicks keep moving the same attribute.
		if (obj == mcUp) 
		{
			idx = mcTable.getSelectedRow();
			if (idx > 0 && idx < mAttributeList.size())
			{
				((ALTableModel)mcTable.getModel()).moveRowUp(idx);
				((ALTableModel)mcTable.getModel()).fireTableDataChanged();
				
				mcTable.setRowSelectionInterval(idx-1, idx-1);
				mcTable.revalidate();
				setChanged(true);
			}
		} else if (obj == mcDown)	{
			idx = mcTable.getSelectedRow();
			// The last row can't move down; for 3 rows, only rows 0 and 1 qualify.
			if (idx >= 0 && idx+1 < mAttributeList.size())
			{
				((ALTableModel)mcTable.getModel()).moveRowDown(idx);
				((ALTableModel)mcTable.getModel()).fireTableDataChanged();
				
				mcTable.setRowSelectionInterval(idx+1, idx+1);
				mcTable.revalidate();
				setChanged(true);
			}
		}else if (obj == chHzScrollBar)	{
			setChanged(true);
		}
	}
	
	/**
	 * getSelectedRow returns -1 with no selection, which falls into the first branch along with
	 * row 0. With 3 rows, selecting row 2 gives 2+1 >= 3, so only Up is enabled. A one-row list
	 * enables Down, but actionPerformed's bounds check blocks the move.
	 */
	public void valueChanged(ListSelectionEvent evt) 
	{
		int i = mcTable.getSelectedRow();
		
			if (i <= 0) 
			{			
				mcUp.setEnabled( false );
				mcDown.setEnabled( true );
			} else if (i+1 >= mAttributeList.size()) {
				mcUp.setEnabled( true );
				mcDown.setEnabled( false );
			} else 	{
				mcUp.setEnabled( true );
				mcDown.setEnabled( true );
			}
	}
	
	/**
	 * Sends an event naming this view through the preference to its options listeners.
	 */
	public void notifyListeners()
	{
		mViewProps.fireOptionsChanged(
			new DisplayOptionsEvent(this, mViewName));
	}

    public void tableChanged(TableModelEvent e) 
    {
		setChanged(true);
    }
    
    public void selectSubView(String subView)
    {    	
    }

	private final int LIMIT_NAME = 30;
	/**
	 * Preferred pixel widths for the priority, attribute and show columns in createView.
	 */
	private final int PRIORITY_WIDTH = 70;
	private final int ATTRIB_WIDTH = 40;
	private final int SHOW_WIDTH = 10;
    /**
     * Built by loadData; createView needs it non-null.
     */
    ALTableModel model; 
}
