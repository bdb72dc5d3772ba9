/*
 * Model of one plate well: its grid position, selected, current, enabled and visible flags,
 * colour, and name. The name defaults to the well's location name, which isDefaultName and
 * getTooltip use to tell default names from user-given ones. Copying between wells goes through
 * cloneforCopyOp. Listeners receive WellModelEvents through fireModelChanged and are dropped by
 * freeMem.
 */
package com.velvonex.sds.setupgrid;

import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.tools.StringUtilities;

import java.awt.Color;
import java.util.Vector;

public class DefaultPlateGridWell implements IPlateGridWell, IFreeMem {



	private boolean mSelected = false;
	private boolean mCurrent = true;
	private boolean mEnabled = true;
	private boolean mVisible = true;

	private Color mColor = Color.red;

	private String mName = "";

	private int mRow = 0;
	private int mCol = 0;

	private Vector modelListeners = new Vector();

	final static int INDEX_SNAME = 900;
	final static int INDEX_SNUMPROBE = 901;

	/**
	 * Marker name: a well carrying it does not overwrite the target's name in cloneforCopyOp.
	 */
	public final static String DO_NOTCOPY_DEFAULTNAME = "xeeraf3dsafasfaafdsafasdfdaeafadsfasfas";



	public DefaultPlateGridWell(int row, int col) {
		mRow = row;
		mCol = col;
		// The name is set from the location only after row and col are assigned, since the
		// location name is built from them.
		mName = this.getWellLocationName();
	}

	// Copies name (unless it is the do-not-copy marker), location and enabled state into obj
	public Object cloneforCopyOp(Object obj) {

		// Writes into the given well and returns it, rather than making a new object; obj must be
		// a DefaultPlateGridWell or the cast throws.
		DefaultPlateGridWell d = (DefaultPlateGridWell)obj;
		if(!mName.equals(DO_NOTCOPY_DEFAULTNAME)) d.mName = mName;
		d.mRow = mRow;
		d.mCol = mCol;
		d.mEnabled = mEnabled;

		return d;
	}



	public String getTooltip() {

		StringBuffer strb = new StringBuffer();

		// A well still named after its location shows just that name; any other name gets the
		// "Sample Name: " prefix.
		if( !isDefaultName() )
			strb.append("Sample Name: ");

		strb.append(getName());

		return strb.toString();

	}

	public synchronized void setRow(int row) {
		mRow = row;
	}

	public synchronized int getRow() {
		return mRow;
	}

	public synchronized void setCol(int col) {
		mCol = col;
	}

	public synchronized int getCol() {
		return mCol;
	}

	public void setCurrent(boolean newValue) {
		mCurrent = newValue;

	}

	public boolean getCurrent() {
		return mCurrent;
	}

	public void setSelected(boolean flag) {
		mSelected = flag;
	}

	public boolean getSelected() {
		return mSelected;
	}

	public boolean getEnabled(){
		return mEnabled;
	}

	public void setEnabledSilently(boolean enabled) {

		mEnabled = enabled;

	}


	/**
	 * Delegates to the silent form and fires no model event.
	 */
	public void setEnabled(boolean enabled) {

		setEnabledSilently(enabled);

	}


	public Color getColor() {
		return mColor;
	}

	public void setColor(Color color) {
		mColor = color;
	}

	public boolean getVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public String getName() {
		return mName;
	}

	public void setNameSilently(String name){

		mName = name;

	}

	public void setName(String name) {
		setNameSilently(name);
	}

	public String getWellLocationName() { //Generates a well
		// based location nickname
		return(StringUtilities.getWellLocationName(mRow,mCol));
	}

	public void CreateDefaultPlateInfo(){};

	public void freeMem() {

		removeAllWellModelListeners();

	}


	public void removeAllWellModelListeners() {
		modelListeners.removeAllElements();
	}

	/**
	 * Wraps the type in a WellModelEvent sourced from this well.
	 */
	protected void fireModelChanged(int evtType) {
		fireModelChanged( new WellModelEvent(this, evtType) );
	}


	protected void fireModelChanged(WellModelEvent evt) {

		IWellModelListener listener;

		int count = modelListeners.size();

		// Notifies listeners in insertion order, using the count taken before the loop.
		for( int i = 0 ; i < count ; i++ ) {
			listener = (IWellModelListener)modelListeners.elementAt(i);
			listener.handleWellModelEvent(evt);
		} // all listeners recieve an update

	}

	/**
	 * A renamed well whose position later changes reports false, since the location name is
	 * recomputed from the current row and col.
	 */
	public boolean isDefaultName(){
		// Speicfying default implementation (Will have to be more spicific in
		// derived classes
		return mName.equals( getWellLocationName() );
	}


}
