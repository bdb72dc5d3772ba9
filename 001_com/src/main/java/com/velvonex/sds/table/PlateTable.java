/*
 * A read-only Swing table shows a PlateTableModel with one master row per well, followed by
 * detector rows whose Position cell is blank. It maps between wells and row selections, runs a
 * wrapping case-insensitive text search, and hides or restores columns from display options. Row
 * height can be changed by dragging: mouseMoved sets a resize cursor near a row edge, SymMouse
 * records the drag start on press, and mouseDragged computes the new height from that start.
 */
package com.velvonex.sds.table;

import com.velvonex.sds.displayoptions.Attribute;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.setupgrid.IPlateGridWell;
import com.velvonex.sds.setupgrid.IWellModelListener;
import com.velvonex.sds.setupgrid.WellModelEvent;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.SDSHelpConstants;

import coreUI.Detectors.DetectorSetupDialog;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PlateTable extends JTable
                        implements MouseMotionListener,                        
                                   IFreeMem,
                                   IWellModelListener
{
    public static final String POSITION = "Position";
    public static final String SAMPLE = "Sample";
    public static final String ROWS = "ABCDEFGHIJKLMNOPQRSTWXYZ";

	/**
	 * Installed as the renderer for every Object column; freeMem drops the reference.
	 */
	PlateTableRenderer  rdr;    
	JScrollPane scrollPane;
    PlateTableUI tableUI;
    DetectorSetupDialog	dctrMngr;
    JButton btnDetector;
    
    Vector displayOpt;
    
    /**
     * Distance in pixels from a row edge within which mouseMoved shows the resize cursor.
     */
    int OFFSET = 2;
    /**
     * Row height read at construction; mouseDragged never shrinks rows below it.
     */
    int MINIMUM;    
    int startDrag;
    int endDrag;
    int rowHeight;       
    
    /**
     * Columns removed by setDisplayOptions, keyed by header name, so they can be added back later;
     * freeMem clears it.
     */
    Hashtable cache;
    Rectangle rect;
    /**
     * Help topic passed to doHelp when the corner icon is clicked; setHelpIndex replaces it.
     */
    int helpIndex = SDSHelpConstants.cSystemTableHelp;

    /**
     * True only while setWellRowSelection runs, so selection listeners can use isSilentSelection
     * to tell programmatic selection from user selection.
     */
    private boolean bSilentSelection = false;
    
	/**
	 * A press records the drag start only if mouseMoved has already set the resize cursor; a
	 * release restores the default cursor and zeroes the start.
	 */
	class SymMouse extends MouseAdapter
    {
         public void mousePressed(MouseEvent e)
         {
             if (getCursor().getType() == Cursor.N_RESIZE_CURSOR)
             {
                 startDrag = e.getY();                                        
                 rowHeight = getRowHeight();
             }
         }
         
         public void mouseReleased(MouseEvent e)
         {
             setCursor(Cursor.getDefaultCursor());
             startDrag = 0;
         }         
    }
    
    public PlateTable(PlateTableModel m)
    {
        super(m);
        // Read before any drag changes the row height, so it holds the initial height.
        MINIMUM = getRowHeight();
		rdr = new PlateTableRenderer();		
		setDefaultRenderer(Object.class, rdr);
		
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        initializeColumnWidths();
        
		scrollPane = new JScrollPane(this);        
        cache = new Hashtable();
        
        ImageIcon icon = SDSConstants.getImage
            (SDSConstants.getInstance().getAttribute("help_img"));
        JLabel helpIcon = new JLabel(icon);
        
        getScrollPane().setCorner(JScrollPane.UPPER_RIGHT_CORNER, helpIcon);

        helpIcon.addMouseListener(
        new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                SDSHelpConstants.doHelp(helpIndex);
            }
        });        
        updateUI();
    }   
    
    /**
     * Each column gets a preferred width of at least its header text width plus both margins plus
     * 10; a 50 px header with a margin of 1 gives 62. If the widths add up to less than 400, the
     * last column is set to its computed width plus the shortfall, so a total of 300 adds 100.
     */
    public void initializeColumnWidths()
    {
        // get column model
        TableColumnModel tcm = getColumnModel();
        int totalWidth = 0;
        int width = 0;
        TableColumn column = null;

        for (int i = 0; i < tcm.getColumnCount(); i++)
        {
            // length of string in column header
            String value    = getColumnName(i);
            FontMetrics fm  = getFontMetrics(getFont());
            width = fm.stringWidth(value) + 2 * getColumnModel().getColumnMargin() + 10;
            totalWidth += width;

            column = tcm.getColumn(i);
            if (width > column.getPreferredWidth())
                column.setPreferredWidth(width);
        }

        // used to make sure the display is 'pretty' :-)
        if ((totalWidth < 400) && (column != null))
            column.setPreferredWidth(width + (400 - totalWidth));
    }

    public JScrollPane getScrollPane()
    {
      return scrollPane;
    }
       
    /**
    * Prevents cells in this table to be edited
    * @return false
    */    
    public boolean isCellEditable(int row, int column)
    {
		return false;
    }
    
    /**
     * Dragging up shrinks the row height but not below MINIMUM. With a height of 16, a start of
     * 100 and an end of 90, the result is 6, so MINIMUM is used. Dragging down grows the height
     * with no upper limit, so an end of 130 gives 46.
     */
    public void mouseDragged(MouseEvent e)
    {
        if (getCursor().getType() == Cursor.N_RESIZE_CURSOR)
        {
            endDrag = e.getY();                        
            if (startDrag > endDrag)
            {
                int newRowHeight = rowHeight - (startDrag - endDrag);
                if (newRowHeight > MINIMUM)
                    setRowHeight(newRowHeight);
                else
                    setRowHeight(MINIMUM);
            }
            else
            {
                int newRowHeight = rowHeight + (endDrag - startDrag); 
                setRowHeight(newRowHeight);
            }            
        }            
    }
    
    /**
     * Row edges are computed as row times the current row height, which assumes every row has the
     * same height. With a height of 16 and y = 33, the row is 2 and lower is 32; y minus lower is
     * 1, which is within OFFSET, so the resize cursor shows. Below the last row, rowAtPoint gives
     * -1, upper is 0, and the resize cursor shows.
     */
    public void mouseMoved(MouseEvent e)
    {	
		int y = e.getY();
		int row = rowAtPoint(new Point(e.getX(),y));
		int upper = (row + 1) * getRowHeight();
		int lower = row * getRowHeight();
		if ((upper - y) > OFFSET && (y - lower) > OFFSET)
		{
			setCursor(Cursor.getDefaultCursor());
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
    }



    /**
     * Does nothing; row changes reach the table through the model's table events and tableChanged.
     */
    public void handleWellModelEvent(WellModelEvent wellmodelevent)
    {
    }

    /**
     * Returns the index of the well's master row, or -1 if the model does not hold the well.
     */
    public int findWell(IPlateGridWell w)
    {
        PlateTableModel ptm = (PlateTableModel)getModel();
        return ptm.findMasterWellRow(w);
    }
    
    
    /**
     * Adds to the current selection without clearing it. Example: a well at row 5 with blank
     * Position cells in rows 6 and 7 and "B1" in row 8 selects rows 5 to 7. getColumnIndex throws
     * IllegalArgumentException if no visible column has the Position header.
     */
    public void selectWellRows(IPlateGridWell w)
	{
		int rootRow = findWell(w);
        int endRow;

        int maxTableRows = getRowCount();

        int colIndex = getColumnModel().getColumnIndex(POSITION);

        if (rootRow >= 0)
		{
			// Step down the rows until we hit:
			//		(a) the end of the table, or
			// 		(b) a non-empty string (which should represent a new well)
			// make the appropriate selection in each case.
			for (endRow = rootRow + 1; endRow < maxTableRows; endRow++)
			{
                String posStr = (String) getValueAt(endRow, colIndex);
				if (posStr != null && ! posStr.equals(""))
					break;
			}

			// The loop stops at the next well's row or at the row count; neither belongs to this
			// well.
			endRow --; // endRow not included in selection range

			addRowSelectionInterval(rootRow, endRow);
        }
	}
    
    
    /**
     * An array holding exactly plates × rows × cols entries, for example 96 for one 8×12 plate,
     * selects every row. Any other length clears the selection and selects each non-null well's
     * rows, so an empty array leaves nothing selected. The silent flag is reset on every exit.
     */
    public void setWellRowSelection(IPlateGridWell[] selectedWells)
    {
        bSilentSelection = true;
        PlateTableModel ptm = (PlateTableModel)getModel();
        PlateDataModel model = ptm.getPlateDataModel();

        if (model == null)
        {
            bSilentSelection = false;
            return;
        }

        int plates = model.getPlateCount();
        int rows = model.getRowCount();
        int cols = model.getColCount();

        if (selectedWells.length == 0 ||
            (plates * rows * cols) != selectedWells.length)
        {
            clearSelection();

            for (int i = 0; i < selectedWells.length; i++)
            {
                IPlateGridWell w = selectedWells[i];
                if (w != null)
                    selectWellRows(w);
            }

            bSilentSelection = false;
            return;
        }

        selectAll();
        bSilentSelection = false;
    }
    
    /**
     * Maps each selected row to its parent well and skips duplicates, so a well with several
     * selected detector rows appears once, in order of first appearance.
     */
    public IPlateGridWell[] getSelectedWells()
    {
        PlateTableModel ptm = (PlateTableModel)getModel();
        Vector selectedWells = new Vector();

        int[] selectedRows = getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++)
        {
            IPlateGridWell wbdm = ptm.findParentWell(selectedRows[i]);
            if (wbdm != null && ! selectedWells.contains(wbdm))
                selectedWells.addElement(wbdm);
        }

        IPlateGridWell[] wArray = new IPlateGridWell[selectedWells.size()];
        for (int i = 0; i < wArray.length; i++)
            wArray[i] = (IPlateGridWell)selectedWells.elementAt(i);

        return wArray;
    }

    
    /**
     * Builds a row of colCount blank strings with position and sample in the first two cells;
     * colCount must be at least 2.
     */
    private Vector getBuffer
            (int colCount, String strPos, String strSample)
    {
        Vector vRowData = new Vector();
        for (int x=0; x<colCount; x++)
            vRowData.addElement("");

        vRowData.setElementAt(strPos, 0);
        vRowData.setElementAt(strSample, 1);
        return vRowData;
    }
    
    
    
    /**
     * Searches from the row after the selection to the end, then wraps to the rows before the
     * selection, skipping the selected row itself. With 10 rows and row 4 selected, it checks rows
     * 5–9 and then 0–3. With no selection, it checks rows 0–9 once.
     */
    public boolean findData(String str)
    {
        int selIndex = getSelectedRow();
        int startIndex = (selIndex >= 0) ? selIndex + 1 : 0;
        int endIndex = getRowCount();

        boolean bFound = find(str, startIndex, endIndex);
        if (bFound)
            return true;
        
        if (startIndex != 0)
        {
            bFound = find(str, 0, selIndex);
            if (bFound)
                return true;
        }        
        return false;
    }
    
    /**
     * Case-insensitive substring match over the visible columns, with endIndex excluded; the first
     * match becomes the only selected row and is scrolled into view.
     */
    public boolean find(String str, int startIndex, int endIndex)
    {
        int colCount = getColumnCount();
        
        for (int i=startIndex; i<endIndex; i++)
        {        
            for (int j=0; j<colCount; j++)
            {
                Object value = getValueAt(i,j);
                if (value == null)
                    continue;
                String strValue = value.toString().toLowerCase();
                str = str.toLowerCase();
                if (strValue.indexOf(str) != -1)
                {
                    clearSelection();
                    setRowSelectionInterval(i, i);                
                    
                    // Scroll to see selected row.
                    scrollRectToVisible(getCellRect(i,0, true));

                    return true;
                }
            }
        }
        return false;
    }
    
    public Vector getDisplayOptions()
    {
        return displayOpt;
    }
    
        
    /**
    * Sets what attributes should be displayed in this table.  Note that
    * the first column will always be displayed.
    * @param opt attributes of the data that should be displayed
    * @param bAutoScale true to turn automatic column resizing off
    */  
    public void setDisplayOptions(Vector opt, boolean bAutoScale)
    {
        if (opt == null)
            return;
        
        displayOpt = opt;
        
        int colCount = getColumnCount();
        
        // Every column but the first is removed and cached. Index 1 is used each time because
        // removal shifts the remaining columns left.
        for (int i=1; i<colCount; i++)
        {
            TableColumn col = getColumn(getColumnName(1));
            cache.put(getColumnName(1), col);
            removeColumn(col);
        }

        // Cached columns whose attributes have mbShow set are re-added after the first column, in
        // the order of opt; names with no cached column are skipped.
        for (int i=0; i<displayOpt.size(); i++)
        {
            Attribute attr = (Attribute)displayOpt.elementAt(i);
            if (attr.mbShow)
            {
                String str = attr.getName();
                TableColumn col = (TableColumn)cache.get(str);
                if (col != null)
                    addColumn(col);
            }
        }
        
        if (bAutoScale)
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else
            setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);        
        
        rect = getBounds();
        setBounds((int)rect.getX(), (int)rect.getY(),
                  (int)(rect.getWidth()+1), (int)(rect.getHeight()+1));
        rect = null;
    }
    
    
    /**
     * displayOpt is the same Vector that was passed to setDisplayOptions, so the caller's vector
     * is emptied too. Since cache is now null, setDisplayOptions must not be called afterwards.
     */
    public void freeMem()
    {
        rdr = null;
        tableUI = null;
        dctrMngr = null;
        if (displayOpt != null)
        {
            displayOpt.removeAllElements();
            displayOpt = null;
        }
        if (cache != null)
        {
            cache.clear();
            cache = null;
        }
    }
    
    public boolean isSilentSelection()
    {
        return bSilentSelection;
    }

    public void setSilentSelection(boolean bFlag)
    {
        bSilentSelection = bFlag;
    }
    
    public void valueChanged(ListSelectionEvent e)
    {        
        super.valueChanged(e);    
    }
       
    public void setHelpIndex(int idx)
    {
        helpIndex = idx;
    }

    /**
     * Revalidating lets the enclosing scroll pane pick up the new preferred size after the row
     * count changes.
     */
    public void tableChanged(TableModelEvent e)
    {
        super.tableChanged(e);
        revalidate();
    }    
}
