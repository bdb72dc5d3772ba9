/*
 * Holds a detector task's name, task and quantity, each in the header bytes of its own child
 * component keyed by a four-character signature. Getters look a child up passing false and setters
 * pass true, and strings use the platform default charset. Its own header is a two-byte field that
 * load skips and store fills with the child count.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDS2CellDetectorTask extends StorableComponent {
	public static final int SIGNATURE = BitStuff.encodeIntValue("DETT");
	public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("DNAM");
	public static final int SIGNATURE_TASK = BitStuff.encodeIntValue("TASK");
	public static final int SIGNATURE_QUANTITY = BitStuff.encodeIntValue("QANT");

	public SDS2CellDetectorTask(StorableComponent inParent) {
		super(SIGNATURE, inParent);
	}

	@Override
	protected boolean isUnique() {
		return false;
	}

	@Override
	protected int loadHeader(InputStream is, int componentSize) throws IOException {
		// The value is read only to advance the stream, and the returned 2 is the count of header
		// bytes consumed.
		IOStreamUtil.readUnsignedShort(is);	// reserved
		return 2;
		}

	@Override
	protected int storeHeader(OutputStream os) throws IOException {
		IOStreamUtil.writeUnsignedShort(os, getComponentCount());	// reserved (currently component count)
		return 2;
		}

	@Override
	protected StorableComponent createComponentSelf(int sig) {
		StorableComponent sub = null;
		if (sig == SIGNATURE_NAME
		 || sig == SIGNATURE_TASK
		 || sig == SIGNATURE_QUANTITY)
			sub = new StorableComponent(sig, this);
		else
			sub = super.createComponentSelf(sig);

		return sub;
		}

	/**
	 * Returns null when no child has the signature, so an unset property never reads as an empty
	 * string.
	 */
	private String getProperty(int sig) {
		String name = null;
		StorableComponent sc = getUniqueComponentBySignature(sig, false);
		if (sc != null)
			name = new String(sc.getHeaderBytes());
		return name;
		}

	private void setProperty(int sig, String name) {
		// Null unsets the property by removing every child with this signature.
		if (name == null) {
			removeAllSubComponentsForSignature(sig);
			return;
			}

		StorableComponent sc = getUniqueComponentBySignature(sig, true);
		if (sc != null)
			sc.setHeaderBytes(name.getBytes().clone());
		}

	public String getName() {
		return getProperty(SIGNATURE_NAME);
		}
	public String getTask() {
		return getProperty(SIGNATURE_TASK);
		}

	public void setName(String name) {
		setProperty(SIGNATURE_NAME, name);
		}
	public void setTask(String name) {
		setProperty(SIGNATURE_TASK, name);
		}

	public int getQuantity() {
		// Stays 0 without a QANT child, so an unset quantity looks the same as a stored zero.
		int quantity = 0;
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUANTITY, false);
		if (sc != null)
			quantity = BitStuff.encodeIntValue(sc.getHeaderBytes());
		return quantity;
		}

	public void setQuantity(int q) {
		StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUANTITY, true);
		if (sc != null)
			sc.setHeaderBytes(BitStuff.intBytes(q));
		}
	}
