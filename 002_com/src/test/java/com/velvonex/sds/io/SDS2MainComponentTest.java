/*
 * Builds a document header and well list in memory, stores it to a byte array, and loads a fresh
 * component from those bytes. It checks that the header fields, a well name, in-use flags and one
 * well detector survive the round trip.
 */
package com.velvonex.sds.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SDS2MainComponentTest {

	/** A plate stored through storeHeader/IOStreamUtil and loaded back keeps its header and wells. */
	@Test
	public void storedPlateLoadsBack() throws Exception {
		SDS2MainComponent doc = new SDS2MainComponent();
		doc.setAssayTag(SDS2MainComponent.AssayTag_AbsoluteQuantification);
		doc.setPlateTag(SDS2MainComponent.PlateTag_Plate96WellsClear);
		doc.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_Complete);
		doc.setBarcodeString("BC-42");
		// 0xFEDCBA98 has its top bit set, so this checks that a serial number beyond the signed
		// int range comes back unchanged rather than negative.
		doc.setInstrumentSerialNumber(0xFEDCBA98L);
		doc.set9600EmulationMode(true);
		doc.setReferenceDye("ROX");
		doc.createCellListComplex();
		// Row 7, column 11 is the last well of the 8-row plate checked below; well 0,0 is set in
		// use for contrast.
		doc.setWellName(7, 11, "Std 1");
		doc.setWellInUse(7, 11, false);
		doc.setWellInUse(0, 0, true);
		doc.addWellDetector(7, 11, "FAM", "UNKN", 2.5f);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		doc.store(os);
		byte[] bytes = os.toByteArray();

		SDS2MainComponent back = new SDS2MainComponent();
		back.load(new ByteArrayInputStream(bytes), bytes.length, false);
		assertEquals(SDS2MainComponent.VERSION_MINOR, back.getMinorVersion());
		assertEquals(SDS2MainComponent.AssayTag_AbsoluteQuantification, back.getAssayTag());
		assertEquals(8, back.getRowCount());
		assertEquals(SDS2MainComponent.AcquisitionTag_Complete, back.getAcquisitionStatus());
		assertEquals("BC-42", back.getBarcodeString());
		assertEquals(0xFEDCBA98L, back.getInstrumentSerialNumber());
		assertTrue(back.get9600EmulationMode());
		// This flag is never set above, so the check is that its default of false survives the
		// load.
		assertFalse(back.get9700InfiniteHold());
		assertEquals("ROX", back.getReferenceDye());
		assertEquals("Std 1", back.getWellName(7, 11));
		assertFalse(back.isWellInUse(7, 11));
		assertTrue(back.isWellInUse(0, 0));
		StorableComponent[] dets = back.getWellDetectorArray(7, 11);
		assertEquals(1, dets.length);
		assertEquals("FAM", SDS2MainComponent.getDetectorName(dets[0]));
		assertEquals(2.5f, SDS2MainComponent.getDetectorQuantity(dets[0]), 0f);
	}
}
