/*
 * Models a tree of binary components, each stored as a 4-byte signature, a 4-byte size and then
 * that many bytes holding a header followed by child components in the same form. A parent's load
 * reads each child's signature and asks createComponentSelf for an object, then reads the size
 * through that child. It then loads the child at once, buffers its bytes to load after all
 * siblings, or skips them when no object was made. store serialises header and children into
 * memory first so the size is known before it is written. Subclasses shape the format by
 * overriding loadHeader, storeHeader, createComponentSelf and isUnique.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.tools.IFreeMem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StorableComponent implements IFreeMem
{
	/**
	 * When loadSubComponents is false, load reads only the header and skips the rest of the
	 * component's bytes.
	 */
	public StorableComponent(int inSignature, StorableComponent inParent, boolean loadSubComponents)
	{
		mSignature = inSignature;
		mParent = inParent;
		mLoadSubComponents = loadSubComponents;
	}

	public StorableComponent(int inSignature, StorableComponent inParent)
	{
		this(inSignature, inParent, true);
	}

	// default implementation reads 4-byte size info
	protected int readComponentSize(InputStream is) throws IOException
	{
		// Keeps the size in mSize because the parameterless load and skip of this child use it
		// after the parent has read it.
		mSize = IOStreamUtil.readInt(is);
		return mSize;
	}

	protected final static void skip(InputStream is, int bytesToSkip) throws IOException
	{
		while (bytesToSkip > 0)
		{
			// InputStream.skip may skip fewer bytes or none; when it returns zero or less, reading
			// one byte tells a stalled stream apart from end of stream, which throws EOFException.
			long skipped = is.skip(bytesToSkip);
			if (skipped <= 0)
			{
				if (is.read() < 0)
					throw new EOFException();
				skipped = 1;
			}
			bytesToSkip -= skipped;
		}
	}

	protected void skip(InputStream is) throws IOException
	{
		if (mSize == -1)
			throw new IOException("Size not initialized");
		skip(is, mSize);
	}

	private final void load(InputStream is) throws IOException
	{
		if (mSize == -1)
			throw new IOException("Size not initialized");
		load(is, mSize);
	}

	protected final byte[] loadToByteArray(InputStream is, int byteCount) throws IOException
	{
		if (byteCount < 0)
			throw new IOException("Component structure damaged (3)");
		byte[] bArray = new byte[byteCount];
		// readFully blocks until every byte arrives and throws EOFException if the stream ends
		// first, so a returned array is completely filled.
		new DataInputStream(is).readFully(bArray);
		return bArray;
	}

	protected final void load(InputStream is, int /* readonly */ byteCount) throws IOException
	{
		load(is, byteCount, false);
	}

	protected /* virtual */void load(InputStream is, int /* readonly */ byteCount, boolean loadHeaderOnly) throws IOException
	{
		// Maps each delayed child to its buffered bytes; created lazily so components without
		// delayed children allocate nothing.
		Hashtable delayedStart = null;
		int readBytes = 0; // bytes read so far
		// loadHeader returns how many bytes it consumed; the default consumes the whole byteCount,
		// so a base component keeps its entire body as header and the loop below ends at once,
		// which is how preserved unknown components are written back unchanged.
		readBytes += loadHeader(is, byteCount);
		if (!loadHeaderOnly)
		{
			if (readBytes > byteCount)
				throw new IOException("Component structure damaged (1)");
			if (mLoadSubComponents)
			{
				do
				{
					// Exactly reaching byteCount ends the component. Example: byteCount 20, a
					// 2-byte header, then child signature 4 and size 4 bring readBytes to 10, a
					// child of size 10 brings it to 20 and the next pass returns.
					if (readBytes >= byteCount)
					{
						if (readBytes > byteCount)
							throw new IOException("Component structure damaged (5)");
						// Delayed children were already attached in stream order by
						// createComponent, so only their loading runs late; Hashtable enumeration
						// follows no particular order, so delayed loads may run in any order
						// relative to each other.
						if (delayedStart != null)
						{
							// process delayed components
							Enumeration subs = delayedStart.keys();
							while (subs.hasMoreElements())
							{
								StorableComponent sc = (StorableComponent) subs.nextElement();
								byte[] bArray = (byte[]) delayedStart.get(sc);
								sc.load(new ByteArrayInputStream(bArray));
							}
							delayedStart = null;
						}
						return;
					}
					int subSignature = IOStreamUtil.readInt(is);
					readBytes += 4;
					// A signature must be followed by a 4-byte size, so reaching the end right
					// after it means truncated data.
					if (readBytes >= byteCount)
						throw new IOException("Component structure damaged (2)");
					// createComponent attaches the new child immediately, replacing earlier
					// siblings of the same signature when the child reports isUnique.
					StorableComponent newSub = createComponent(subSignature);
					if (newSub == null) // unknown component
					{
						// No object was made, so the size is read only to know how many bytes to
						// skip.
						int subSize = readComponentSize(is);
						readBytes += 4;
						// Rejects negative sizes and sizes running past this component's end
						// before any child bytes are consumed.
						if (subSize < 0 || subSize > byteCount - readBytes)
							throw new IOException("Component structure damaged (3)");
						skip(is, subSize);
						readBytes += subSize;
					}
					else
					// known component
					{
						int subSize = newSub.readComponentSize(is);
						readBytes += 4;
						if (subSize < 0 || subSize > byteCount - readBytes)
							throw new IOException("Component structure damaged (3)");
						// Children inherit the preserve flag before loading so the whole subtree
						// keeps or drops unknown components alike.
						newSub.setPreservingUnknownComponents(isPreservingUnknownComponents());
						if (newSub.mDelayedLoad)
						{
							if (delayedStart == null)
								delayedStart = new Hashtable();
							byte[] byteArrayToProcessLater = loadToByteArray(is, subSize);
							readBytes += byteArrayToProcessLater.length;
							// schedule for later
							delayedStart.put(newSub, byteArrayToProcessLater);
						}
						else
						{
							// Loads through the child's own mSize, just set by readComponentSize.
							newSub.load(is);
							readBytes += subSize;
						}
					}
				} while (readBytes <= byteCount);
				throw new IOException("Component structure damaged (4)");
			}
			// Reached only when sub component loading is off; whatever follows the header is
			// skipped.
			int remainingBytes = byteCount - readBytes; // skip to end of comp
			if (remainingBytes < 0)
				throw new IOException("Component structure damaged (6)");
			if (remainingBytes > 0)
				skip(is, remainingBytes);
		}
	}

	protected void store(OutputStream os) throws IOException
	{
		// The body is built in memory first because its size must be written before it; each child
		// adds 8 bytes of signature and size plus its own body.
		SDSByteArrayOutputStream sdsOs = exportToSDSByteArrayOutputStream();
		int dataSize = sdsOs.getSize();
		IOStreamUtil.writeInt(os, getSignature());
		IOStreamUtil.writeUnsignedInt(os, dataSize);
		sdsOs.writeTo(os);
	}

	protected SDSByteArrayOutputStream exportToSDSByteArrayOutputStream() throws IOException
	{
		SDSByteArrayOutputStream os = new SDSByteArrayOutputStream();
		storeHeader(os);
		for (int i = 0; i < getComponentCount(); i++)
		{
			StorableComponent sc = getComponentAt(i);
			sc.store(os);
		}
		os.close();
		return os;
	}

	// public APIs

	public int getSignature()
	{
		return mSignature;
	}

	public StorableComponent getParentComponent()
	{
		return mParent;
	}

	public void setParentComponent(StorableComponent parent)
	{
		mParent = parent;
	}

	protected void addSubComponent(StorableComponent sub)
	{
		sub.mParent = this;
		mSubComponents.addElement(sub);
	}

	public StorableComponent getRootComponent()
	{
		StorableComponent root = this;
		while (root.getParentComponent() != null)
			root = root.getParentComponent();
		return root;
	}

	public int getComponentCount()
	{
		return mSubComponents.size();
	}

	public StorableComponent getComponentAt(int i)
	{
		return (StorableComponent) mSubComponents.elementAt(i);
	}

	public StorableComponent[] getComponentsBySignature(int sig)
	{
		Vector subSet = new Vector();
		// When nothing matches, the shared EMPTY_ARRAY is returned, so callers get a zero-length
		// array rather than null; matches keep their list order.
		StorableComponent[] subArray = EMPTY_ARRAY;
		for (int i = 0; i < getComponentCount(); i++)
		{
			StorableComponent sc = getComponentAt(i);
			if (sc.getSignature() == sig)
				subSet.addElement(sc);
		}
		if (subSet.size() > 0)
		{
			subArray = new StorableComponent[subSet.size()];
			for (int i = 0; i < subSet.size(); i++)
				subArray[i] = (StorableComponent) subSet.elementAt(i);
			return subArray;
		}
		return subArray;
	}

	public StorableComponent getUniqueComponentBySignature(int sig, boolean create)
	{
		StorableComponent foundSC = null;
		for (int i = 0; i < getComponentCount(); i++)
		{
			StorableComponent sc = getComponentAt(i);
			if (sc.getSignature() == sig)
			{
				foundSC = sc;
				break;
			}
		}
		// Creation goes through createComponent, so the result is already attached, and it may
		// still be null when createComponentSelf declines the signature.
		if (foundSC == null && create)
			foundSC = createComponent(sig);
		if (create && foundSC == null)
			System.out.println("Oops! Supposed to create but didn't");
		return foundSC;
	}

	public void removeSubComponent(StorableComponent sub)
	{
		mSubComponents.removeElement(sub);
		sub.mParent = null;
	}

	public void removeAllSubComponents()
	{
		// Always removes index 0, since each removal shifts the remaining children down.
		while (getComponentCount() > 0)
			removeSubComponent(getComponentAt(0));
		mSubComponents.trimToSize();
	}

	public void removeAllSubComponentsForSignature(int sig)
	{
		// Works on a snapshot array so removals do not disturb the iteration.
		StorableComponent[] sca = getComponentsBySignature(sig);
		if (sca != null)
		{
			for (int i = 0; i < sca.length; i++)
			{
				removeSubComponent(sca[i]);
				sca[i] = null;
			}
		}
	}

	/**
	 * Unknown components won't be ignored but maintained as unknown. This is important for applications
	 * so newer components don't get lost when older software converts/saves a document
	 */
	protected boolean isPreservingUnknownComponents()
	{
		return mPreservingUnknownComponents;
	}

	public void setPreservingUnknownComponents(boolean f)
	{
		mPreservingUnknownComponents = f;
	}

	// header data has particuliar meaning depending on specific component type (e.g. size value)
	public byte[] getHeaderBytes()
	{
		return mHeader;
	}

	protected void setHeaderBytes(byte[] b)
	{
		mHeader = b;
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException
	{
		mHeader = new byte[componentSize];
		new DataInputStream(is).readFully(mHeader);
		return componentSize;
	}

	protected int storeHeader(OutputStream os) throws IOException
	{
		if (mHeader == null)
			return 0;
		os.write(mHeader);
		return mHeader.length;
	}

	// virtual, default = yes
	protected boolean isUnique()
	{
		return true;
	}

	protected final StorableComponent createComponent(int sig)
	{
		StorableComponent sc = createComponentSelf(sig);
		if (sc != null)
		{
			// With the default isUnique, a second child of the same signature in a stream replaces
			// the first, so only the last one loaded survives.
			if (sc.isUnique())
				removeAllSubComponentsForSignature(sig);
			addSubComponent(sc);
		}
		return sc;
	}

	// return null for "ignore" - user can throw exception if unknown component is not allowed
	protected StorableComponent createComponentSelf(int sig)
	{
		StorableComponent sc = null;
		// Keeping unknown signatures means returning a plain StorableComponent, whose default
		// header handling stores its whole body and writes it back.
		if (isPreservingUnknownComponents())
			sc = new StorableComponent(sig, this);
		return sc;
	}

	protected final void setUniqueComponentShortValue(int sig, int val)
	{
		StorableComponent sc = getUniqueComponentBySignature(sig, true);
		// Writes the value as a 2-byte header; the matching getter only accepts a header of
		// exactly that length and otherwise returns the default.
		sc.setHeaderBytes(BitStuff.unsignedShortBytes(val));
	}

	protected final int getUniqueComponentShortValue(int sig, int defaultVal)
	{
		StorableComponent sc = getUniqueComponentBySignature(sig, false);
		if (sc != null)
		{
			byte[] header = sc.getHeaderBytes();
			if (header != null && header.length == 2)
				defaultVal = BitStuff.decodeUnsignedShortValue(header, 0);
		}
		return defaultVal;
	}

	protected final void setUniqueComponentLongValue(int sig, /* readonly */ long val)
	{
		// The cast requires createComponentSelf to build a LongComponent for this signature; any
		// other type throws ClassCastException.
		LongComponent lc = (LongComponent) getUniqueComponentBySignature(sig, true);
		lc.mLongValue = val;
	}

	protected final long getUniqueComponentLongValue(int sig, /* readonly */ long defaultVal)
	{
		LongComponent lc = (LongComponent) getUniqueComponentBySignature(sig, false);
		if (lc != null)
			defaultVal = lc.mLongValue;
		return defaultVal;
	}

	protected final void setUniqueComponentBooleanValue(int sig, boolean val)
	{
		// Same requirement as the long setter, with BooleanComponent.
		BooleanComponent bc = (BooleanComponent) getUniqueComponentBySignature(sig, true);
		bc.mFlag = val;
	}

	protected final boolean getUniqueComponentBooleanValue(int sig, /* readonly */ boolean defaultVal)
	{
		BooleanComponent bc = (BooleanComponent) getUniqueComponentBySignature(sig, false);
		if (bc != null)
			defaultVal = bc.mFlag;
		return defaultVal;
	}

	/* <IFreeMem> */
	public void freeMem()
	{
		// Frees each child's subtree before detaching it, so the whole tree is released depth
		// first.
		while (getComponentCount() > 0)
		{
			StorableComponent sub = getComponentAt(0);
			sub.freeMem();
			removeSubComponent(sub);
		}
		mSubComponents.trimToSize();
		mHeader = null;
	}

	/* </IFreeMem> */

	public final static StorableComponent[] EMPTY_ARRAY = new StorableComponent[0]; /* readonly */

	private int mSignature = 0; /* readonly */
	private StorableComponent mParent = null;
	/**
	 * Off by default, so unknown signatures are skipped unless a caller turns this on or a parent
	 * passes it down during load.
	 */
	private boolean mPreservingUnknownComponents = false;
	private final boolean mLoadSubComponents; /* readonly */

	/**
	 * Children in the order they were added; add and remove also set or clear each child's
	 * mParent.
	 */
	private Vector mSubComponents = new Vector();
	private byte[] mHeader = null; // header data has particular meaning for specific component type

	protected boolean mDelayedLoad = false; // set subclasses to true to trigger a delayed component load-in
	protected int mSize = -1; // set in readComponentSize(). Size info is read from stream by the parent
								// prior to loadHeader()
}
