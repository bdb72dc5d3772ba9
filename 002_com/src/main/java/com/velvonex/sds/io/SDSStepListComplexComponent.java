/*
 * Reads and writes a step list whose header is a two-byte step count. Sub components are created
 * only for the step signature, so any other signature yields null and the parent's load loop skips
 * its bytes whether or not unknown components are preserved. Storing writes the current sub
 * component count as that count.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSStepListComplexComponent extends StorableComponent
{
	public SDSStepListComplexComponent(StorableComponent inParent)
	{
		super(SIGNATURE, inParent);
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		// step count is stored but not needed; steps are counted from the sub components
		IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

	protected int storeHeader(OutputStream os) throws IOException
	{
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());
		return 2;
	}

	protected StorableComponent createComponentSelf(int sig)
	{
		StorableComponent sub = null;
		if (sig == SDSStepComplexComponent.SIGNATURE)
			sub = new SDSStepComplexComponent(this);
		return sub;
	}

	public StorableComponent[] getStepArray()
	{
		return getComponentsBySignature(SDSStepComplexComponent.SIGNATURE);
	}

	final static int SIGNATURE = BitStuff.encodeIntValue("STPS");
}
