package com.velvonex.sds.model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * interface IClipboardItemProducer</br></br> An interface for an object that can produce data for
 * the Clipboard. There can be many methods of producing data depending upon the actual context of
 * the information in the Clipboard. For example, the most common method of producing data would be
 * to 'copy' the information. This could be done with the same interface by simply producing data as
 * a 'spreadsheet' or as a 'list' depending on the datatype of the information held. This context
 * must be established by a contract between the provider of the information and the consumer.
 *
 */
public interface IClipboardItemProducer extends ISelectionOwner {
	// clipboard operation codes
	public static final int ICLIP_CUT_OP = 1;
	/**
	 * Operation codes are compared as ints, so any new code must take an unused value.
	 */
	public static final int ICLIP_COPY_OP = 2;

	/** called with the destination clipboard as argument; the producer chooses the data flavor to fill it with */
	public abstract void copyToClipboard(Clipboard clipboard);

	public abstract void cutToClipboard(Clipboard clipboard);

	/**
	 * These two methods share their signatures with IClipboardItemConsumer, so one implementation
	 * serves both roles.
	 */
	public abstract DataFlavor[] supportedDataFlavors();

	public abstract String getMenuText();
}
