package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One thermal cycle. Its step count, repeat count and type are optional short-valued
 * subcomponents, and its steps live in a nested step list.
 */
public class SDSCycleComplexComponent extends StorableComponent {
	/**
	 * Individual thermal cycle record. Belongs to a CycleListComplexComponent
	 */
	public SDSCycleComplexComponent(StorableComponent parent) {
		super(SIGNATURE, parent);
	}

	/**
	 * Not unique, so a cycle list can hold many CYCL entries.
	 */
	protected boolean isUnique() {
		return false;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The count is discarded on load, because storeHeader writes the current number of
		// children.
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, this.getComponentCount());
		return 2;
	}

	/**
	 * @return the number of steps in the cycle. -1 = uninitialized
	 */
	public int getStepCount() {
		return getUniqueComponentShortValue(SDSCycleComplexComponent.SIGNATURE_STEPCOUNT, -1);
	}
	
	/**
	 * 
	 * @param stepCount <tt>int</tt> number of steps;
	 */
	public void setStepCount(int stepCount) {
		// Stored separately from the step list and never derived from it. Keeping it consistent
		// with getStepArray is up to the caller.
		setUniqueComponentShortValue(SIGNATURE_STEPCOUNT, stepCount);
	}
	/**
	 * @return the number of times to repeat the cycle. -1 = uninitialized
	 */
	public int getRepeatCount() {
		return getUniqueComponentShortValue(SDSCycleComplexComponent.SIGNATURE_REPEATCOUNT, -1);
	}

	/**
	 *
	 * @param repeatCount <tt>int</tt> number of repetitions;
	 */
	public void setRepeatCount(int repeatCount) {
		setUniqueComponentShortValue(SIGNATURE_REPEATCOUNT, repeatCount);
	}

	/**
	 * @return the cycle type. -1 = uninitialized
	 */
	public int getCycleType() {
		return getUniqueComponentShortValue(SDSCycleComplexComponent.SIGNATURE_CYCLETYPE, -1);
	}

	/**
	 * @param cycleType <tt>int</tt> The type of cycle;
	 */
	public void setCycleType(int cycleType) {
		setUniqueComponentShortValue(SIGNATURE_CYCLETYPE, cycleType);
	}
	/**
	 * Returns an array of components representing the individual steps
	 * in the cycle.
	 */
	public StorableComponent[] getStepArray() {
		SDSStepListComplexComponent list = (SDSStepListComplexComponent)getUniqueComponentBySignature(SDSStepListComplexComponent.SIGNATURE, false);
		// Returns null when the cycle has no step list at all.
		return (null != list) ? list.getComponentsBySignature(SDSStepComplexComponent.SIGNATURE) : null;
	}

	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		// Any other signature gets null, so steps are only reachable through the nested step list.
		if ((sig == SIGNATURE_STEPCOUNT) || (sig == SIGNATURE_REPEATCOUNT) || (sig == SIGNATURE_CYCLETYPE)) {
			sub = new StorableComponent(sig, this);
		} else if (sig == SDSStepListComplexComponent.SIGNATURE) {
			sub = new SDSStepListComplexComponent(this);
		}
		return sub;
	}

	/** CYCL - <tt>StorableComponent</tt> header signature */
	public static final int SIGNATURE = BitStuff.encodeIntValue("CYCL");

	/** NBRS - component signature - number of steps in cycle */
	public static final int SIGNATURE_STEPCOUNT = BitStuff.encodeIntValue("NBRS");

	/** CYCT - component signature - cycle type */
	public static final int SIGNATURE_CYCLETYPE = BitStuff.encodeIntValue("CYCT");

	/** CYCR - component signature - number of times to repeat the cycle  */
	public static final int SIGNATURE_REPEATCOUNT = BitStuff.encodeIntValue("CYCR");
}
