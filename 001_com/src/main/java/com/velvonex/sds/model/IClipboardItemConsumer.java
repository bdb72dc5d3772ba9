package com.velvonex.sds.model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * interface IClipboardItemConsumer</br></br> An interface for an object that can consume data from
 * the Clipboard. There can be many methods of consuming data depending upon the actual context of
 * the information in the Clipboard. For example, the most common method of consuming data would be
 * to 'paste' it. This could be done with the same interface by consuming data as a 'spreadsheet' or
 * as a 'list' depending on the datatype of the information held. This context must be established
 * by a contract between the provider of the information and the consumer.
 *
 */
public interface IClipboardItemConsumer extends ISelectionOwner {
	/** subclass of consumer must specify what dataflavor it supports see DataFlavor */
	public abstract void pasteFromClipboard(Clipboard clipboard);

	/**
	 * IClipboardItemProducer declares the same signature, so a class implementing both interfaces
	 * provides one list of flavors for copying and pasting.
	 */
	public abstract DataFlavor[] supportedDataFlavors();

	public abstract boolean isDataFlavorSupported(DataFlavor df);

	/**
	 * Also declared with the same signature by the producer, so one implementation serves both.
	 */
	public abstract String getMenuText();
}
