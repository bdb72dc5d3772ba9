package com.velvonex.sds.thermalcycleeditor;

/**
 * Cycle marker segment: numSegs counts the plain segments after it, up to the next cycle, and
 * numReps is how often they repeat.
 */
public class CycleSegment extends Segment
{
	private int numReps;
	private int numSegs;
	private boolean hasPause; // can there be some case where a cycle can turned to be have a pause.

	/**********************************************************************
	 * Constructor
	 *********************************************************************/
	public CycleSegment()
	{
		// Type 2 marks a cycle; clone copies type directly, so a later change of type is kept.
		super.setType(TC_Const.CYCLE_SEGMENT);
		hasPause = false;
	}

	public CycleSegment(int segs, int reps)
	{
		// Chains to the no-arg constructor so the type and pause flag are set first.
		this();
		numSegs = segs;
		numReps = reps;
	}

	/**********************************************************************
	 * get number of repetitions for the cycle
	 *********************************************************************/
	public final int getNumReps()
	{
		return numReps;
	}

	/**********************************************************************
	 * set number of repetitions for the cycle
	 *********************************************************************/
	public final void setNumReps(int newValue)
	{
		numReps = newValue;
	}
	
	/**********************************************************************
	 * get number of segments for the cycle
	 *********************************************************************/
	public final int getNumSegs()
	{
		return numSegs;
	}

	/**********************************************************************
	 * set number of segments for the cycle
	 *********************************************************************/
	public final void setNumSegs(int newValue)
	{
		numSegs = newValue;
	}
	
	public final boolean containsAPause()
	{
		return hasPause;
	}

	/**********************************************************************
	 * use it with caution!!!
	 *********************************************************************/
	public final void setContainsAPause(boolean val) 
	{
		hasPause = val;
	}
	
	/**
	 * Builds through the no-arg constructor, then copies every field, including the inherited type
	 * and collect.
	 */
	protected Object clone()
	{
		CycleSegment newCycle = new CycleSegment();
		newCycle.numReps = numReps;
		newCycle.numSegs = numSegs;
		newCycle.hasPause = hasPause;
		newCycle.type = type;
		newCycle.collect = collect;

		return newCycle;
	}
}
