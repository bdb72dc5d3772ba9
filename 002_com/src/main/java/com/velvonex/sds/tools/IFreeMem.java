package com.velvonex.sds.tools;

/**
 * freeMem may be called at any time; later calls on the object must still work.
 */
public interface IFreeMem {
	public void freeMem(); // Temp flush all memory, implement and capable of re-initializing as required
}
