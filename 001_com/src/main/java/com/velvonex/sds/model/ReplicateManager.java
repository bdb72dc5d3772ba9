/*
 * Keeps a flat list of wells and rebuilds ReplicateGroup objects from it, grouping enabled wells
 * by sample name without regard to case. Wells that still carry a default name are never grouped.
 * Each add or remove of wells, unless told not to, calls updateGroups, which throws away every
 * group and sorts the well list again, so groups are always derived from mWells. Group order
 * follows the first enabled well seen for each name.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReplicateManager implements IFreeMem
{
	final ArrayList mWells;
	final ArrayList mGroups;

	// Constructor
	public ReplicateManager()
	{
		mWells = new ArrayList();
		mGroups = new ArrayList();
	}

	public ReplicateManager(WellBinDataModel[][] wells)
	{
		this();
		addWells(wells);
	}

	/**
	 * A default-named well gets a null group and is skipped; otherwise the lookup creates the
	 * group when missing.
	 */
	protected void sortWell(WellBinDataModel wmdm)
	{
		ReplicateGroup grp = getGroupForWell(wmdm, true);
		if (grp != null && !mGroups.contains(grp))
			mGroups.add(grp);
		if (grp != null)
			grp.addWell(wmdm);
	}

	public ReplicateGroup getGroupForWell(WellBinDataModel wmdm, boolean createIfMissing)
	{
		if (wmdm.isDefaultName())
			return null;
		return getGroupForSampleName(wmdm.getName(), createIfMissing);
	}

	/**
	 * Linear search where the first match wins, so wells named "Std1" and "STD1" land in one group
	 * named after whichever came first.
	 */
	public ReplicateGroup getGroupForSampleName(String sampleName, boolean createIfMissing)
	{
		ReplicateGroup grp = null;

		for (Iterator groups = mGroups.iterator(); groups.hasNext();)
		{
			ReplicateGroup g = (ReplicateGroup) groups.next();
			if (g.getReplicateName().equalsIgnoreCase(sampleName))
			{
				grp = g;
				break;
			}
		}

		if (grp == null && createIfMissing)
		{
			grp = new ReplicateGroup(sampleName);
			mGroups.add(grp);
		}
		return grp;
	}

	/**
	 * Old groups are dropped without calling their freeMem, then rebuilt from scratch; disabled
	 * wells stay in mWells but join no group.
	 */
	public void updateGroups()
	{
		// Remove all groups
		mGroups.clear();
		mWells.trimToSize();

		// sort the wells into the different groups
		for (Iterator wells = mWells.iterator(); wells.hasNext();)
		{
			WellBinDataModel aWell = (WellBinDataModel) wells.next();
			if (aWell.getEnabled())
				sortWell(aWell);
		}
	}

	public int getReplicatesCount()
	{
		return mGroups.size();
	}

	public ReplicateGroup getReplicateGroupAt(int index)
	{
		return (ReplicateGroup) mGroups.get(index);
	}

	public Iterator getReplicateGroups()
	{
		return mGroups.iterator();
	}

	public void addWells(WellBinDataModel[][] wells)
	{
		addWells(wells, true);
	}

	/**
	 * Rows may differ in length; duplicates are not checked, so a well added twice is held twice.
	 * Passing false lets a caller batch several adds before one regroup.
	 */
	public void addWells(WellBinDataModel[][] wells, boolean update)
	{
		for(int r=0, rowCount=wells.length; r<rowCount; ++r)
			for(int c=0, colCount=wells[r].length; c<colCount; ++c)
				mWells.add(wells[r][c]);
		if (update)
			updateGroups();
	}

	public void clearDetectorValues()
	{
		// Update values of the replicate groups
		for (Iterator groups = getReplicateGroups(); groups.hasNext();)
		{
			ReplicateGroup group = (ReplicateGroup) groups.next();
			group.clearDetectorValues();
		}
	}

	/**
	 * ArrayList.remove drops only the first equal entry, so a well added twice stays listed once.
	 */
	public void removeWells(WellBinDataModel[][] wells)
	{
		for(int r=0, rowCount=wells.length; r<rowCount; ++r)
			for(int c=0, colCount=wells[r].length; c<colCount; ++c)
				mWells.remove(wells[r][c]);
		updateGroups();
	}

	public void removeAllWells()
	{
		mWells.clear();
		updateGroups();
	}

	/**
	 * Groups are freed before the list is cleared, as clearing first would leave nothing to
	 * iterate.
	 */
	public void freeMem()
	{
		mWells.clear();
		for (Iterator groups = getReplicateGroups(); groups.hasNext();)
		{
			ReplicateGroup group = (ReplicateGroup) groups.next();
			group.freeMem();
		}
		mGroups.clear();
	}
}
