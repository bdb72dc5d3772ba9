/*
 * Tests that open documents through the application fixture. One saves a relative-quantification
 * study as .sdm, closes it and reopens it, then counts its plates. One adds a second plate to an
 * open study and checks that the plate table's height fits its rows. One builds an
 * allelic-discrimination plate in the old .sd1 layout by hand and opens it through the All Files
 * filter. Each test makes its files in the TemporaryFolder rule.
 */
package com.velvonex.sds.shell;

import static org.junit.Assert.*;

import com.velvonex.sds.io.IOStreamUtil;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDSCellComplexComponent;
import com.velvonex.sds.io.SDSGlobalComplexComponent;
import com.velvonex.sds.io.SDSMainComponent;
import com.velvonex.sds.io.SDSPlateTypeComponent;
import com.velvonex.sds.model.ADPlateWindow;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.table.PlateTable;
import com.velvonex.sds.tools.BitStuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A study saved as .sdm opens again; an old .sd1 file is imported by File > Open. */
public class OpenFormatsTest extends AppFixture {
	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so files from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void studySavedAsSdmOpens() throws Exception {
		// The plate file is made inside the temporary folder, but s.sdm is only a path and exists
		// once the save writes it.
		File plate = TestPlates.relativeQuantification(tmp.newFile("rq.sds")), f = new File(tmp.getRoot(), "s.sdm");
		// The cast requires the new study's model to be an RQStudyDataModel; any other model fails
		// the test with a ClassCastException.
		RQStudyDataModel study = (RQStudyDataModel)newStudy(plate).getModel();
		command("file_saveas");
		gone(choose(f));
		command("file_close");
		edt(() -> null);
		command("file_open");
		gone(choose(f));
		// The reopened study is the selected frame and must hold exactly the one plate it was
		// saved with.
		assertEquals(1, edt(() -> ((RQStudyDataModel)((BasicPlateWindow)ws.getSelectedFrame()).getModel()).getPlateCount()).intValue());
	}

	/** A plate added to an open study lengthens its table, so that every row can be scrolled to. */
	@Test
	public void plateAddedToAStudyLengthensItsTable() throws Exception {
		BasicPlateWindow w = newStudy(TestPlates.relativeQuantification(tmp.newFile("rq.sds")));
		File second = TestPlates.relativeQuantification(tmp.newFile("rq2.sds"));
		// The plate is added through edt, so the model change is made on the event thread before
		// the table is looked up.
		edt(() -> ((RQStudyDataModel)w.getModel()).addPlate(second));
		PlateTable t = edt(() -> all(w, PlateTable.class).get(0));
		// The (int) casts unbox both sides so assertEquals compares numbers, not Integer objects;
		// for example 96 rows of 16 pixels require a height of 1536.
		assertEquals((int)edt(() -> t.getRowCount() * t.getRowHeight()), (int)edt(t::getHeight));
	}

	@Test
	public void oldSd1FileIsImported() throws Exception {
		File f = tmp.newFile("old.sd1");
		// The instance initializer of this throwaway subclass fills in the components and writes
		// the file; the object itself is not kept.
		new SDSMainComponent() {
			{
				// The plate type set here is what the open later reports as
				// AssayTag_AllelicDiscrimination.
				SDSGlobalComplexComponent g = (SDSGlobalComplexComponent)getUniqueComponentBySignature(SDSGlobalComplexComponent.SIGNATURE, true);
				((SDSPlateTypeComponent)g.getUniqueComponentBySignature(SDSPlateTypeComponent.SIGNATURE, true))
						.setPlateType(SDSPlateTypeComponent.PLATE_TYPE_ALLELIC_DISCRIMINATION);
				SDSCellComplexComponent cell = (SDSCellComplexComponent)getUniqueComponentBySignature(BitStuff.encodeIntValue("CELS"), true)
						.getUniqueComponentBySignature(SDSCellComplexComponent.SIGNATURE, true);
				// Row 1, column 1 is read back below as well (0, 0), so cell positions in this
				// layout count from one while the model counts from zero.
				cell.setRow(1);
				cell.setCol(1);
				cell.setName("Liver");
				getUniqueComponentBySignature(BitStuff.encodeIntValue("SMCT"), true); // no samples or controls
				try (OutputStream os = new FileOutputStream(f)) { // as the old program stored it
					// The header of the signature and four more bytes comes before the exported
					// component bytes.
					IOStreamUtil.writeInt(os, SIGNATURE);
					os.write("4321".getBytes());
					exportToSDSByteArrayOutputStream().writeTo(os);
				}
			}
		};
		command("file_open");
		JFileChooser fc = chooser(); // the user picks All Files
		edt(() -> { fc.setFileFilter(fc.getAcceptAllFileFilter()); return null; });
		gone(choose(f));
		BasicPlateWindow pw = edt(() -> (BasicPlateWindow)ws.getSelectedFrame());
		assertEquals(SDS2MainComponent.AssayTag_AllelicDiscrimination, pw.getModel().getAssayType());
		assertEquals("Liver", pw.getModel().getWellBinDataModel(0, 0).getName());
		// The imported window keeps no SDS file, even though it was opened from f.
		assertNull(pw.getSDSFile());
		assertNotNull(((ADPlateWindow)pw).makePanCursor()); // the pan cursor's image holds its hotspot
	}
}
