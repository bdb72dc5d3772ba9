package com.velvonex.sds.shell;

import static com.velvonex.sds.shell.AppFixture.edt;
import static com.velvonex.sds.shell.AppFixture.gone;
import static com.velvonex.sds.shell.AppFixture.press;
import static com.velvonex.sds.shell.SDSMainStartTest.button;
import static com.velvonex.sds.shell.SDSMainStartTest.find;
import static com.velvonex.sds.shell.SDSMainStartTest.showing;
import static com.velvonex.sds.util.SDSControls.getMenuItem;
import static org.junit.Assert.*;

import com.nortaro.ui.platequery.PlateQueryDialog;
import com.velvonex.sds.accesscontrol.ConnectionMgr;
import com.velvonex.sds.accesscontrol.DBLogin;
import com.velvonex.sds.accesscontrol.DatabaseOptionsPanel;
import com.velvonex.sds.accesscontrol.ModifyConnectionDialog;
import com.velvonex.sds.accesscontrol.PasswordTextField;
import com.velvonex.sds.accesscontrol.Preferences;
import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.accesscontrol.UserAccessManager;
import com.velvonex.sds.dbio.MessageUtil;
import com.velvonex.sds.dbio.NewStudyDialog;
import com.velvonex.sds.dbio.SaveDocToDatabase;
import com.velvonex.sds.dbio.SaveResultsToDatabase;
import com.velvonex.sds.dbio.SaveTemplateToDatabase;
import com.velvonex.sds.dbio.StudyBrowserDialog;
import com.velvonex.sds.dbio.TemplateBrowserDialog;
import com.velvonex.sds.dbio.TextFieldButton;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.ADPlateDM;
import com.velvonex.sds.model.ADWell;
import com.velvonex.sds.model.BasicPlateWindow;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.RealTimeRunWell;
import com.velvonex.sds.model.TestPlates;
import com.velvonex.sds.model.WellMulticompDM;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSStatusPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Database mode on the server that README and .ci/run start, behind the licence
 * check: the main window as SDSMainWindowTest builds it, then the login that main opens.
 */
public class DatabaseModeTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void build() throws Exception {
		SDSMainWindowTest.build();
		new Preferences();
	}

	@AfterClass
	public static void close() {
		SDSMain.setRunningAgainstDatabase(false);
		SDSMainWindowTest.close();
	}

	@Before
	public void databaseMode() {
		System.setProperty("sdsdb.config", "../sdsdb.properties");
		SDSMain.setRunningAgainstDatabase(true);
	}

	/** Opens the login as main does and enters the user name and password. */
	private static JDialog login(String user, String password) throws Exception {
		new Thread(() -> new ConnectionMgr(false).login(SDSMain.getInstance())).start();
		return enter(user, password);
	}

	/** Enters the user name and password in the login that shows. */
	private static JDialog enter(String user, String password) throws Exception {
		JDialog dlg = (JDialog) showing(DBLogin.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(dlg, FilteredTextField.class).get(0)).setText(user);
			((JTextField) find(dlg, PasswordTextField.class).get(0)).setText(password);
			dlg.getRootPane().getDefaultButton().doClick();
		});
		return dlg;
	}

	private static void closes(Window w) throws Exception {
		for (int i = 0; i < 200 && w.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(w.isShowing());
	}

	/** Answers the message that shows and gives back its text. */
	private static Object answer(int value) throws Exception {
		Window w = showing(JDialog.class, d -> !find(d, JOptionPane.class).isEmpty());
		JOptionPane pane = (JOptionPane) find(w, JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		return pane.getMessage();
	}

	/** A user of each group logs in with its level, and the menus follow its privileges. */
	@Test
	public void eachGroupLogsIn() throws Exception {
		String[][] users = { { "engineer", "Service Engineer" }, { "sdsadmin", "Administrator" },
				{ "scientist", "Scientist" }, { "operator", "Operator" } };
		for (String[] u : users) {
			closes(login(u[0], u[0]));
			assertEquals(u[1], UserAccessManager.getAccessLevel());
			SwingUtilities.invokeAndWait(() -> Privilege.disableAppropriateMenuItems());
			assertEquals(!u[0].equals("operator"), getMenuItem("file_new").isEnabled());
			assertEquals(u[0].equals("engineer") || u[0].equals("sdsadmin"),
					Privilege.doIHaveAccess(Privilege.kEnterpriseFeatureOption));
		}
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		JDialog dlg = login("operator", "wrong");
		assertEquals(MessageUtil.formatMessage("INVALID_USERNAME_PASSWORD", MessageUtil.AC), answer(JOptionPane.OK_OPTION));
		dlg.dispose();
	}

	/** The local administrator may work offline when the server is out of reach. */
	@Test
	public void localAdminWorksOffline() throws Exception {
		File props = File.createTempFile("sdsdb", ".properties");
		Files.writeString(props.toPath(), "JDBC_URL=jdbc:oracle:thin:@127.0.0.1:1:sds\n");
		System.setProperty("sdsdb.config", props.getPath());
		JDialog dlg = login("sdsadmin", Preferences.mRavenPreferences.mAdminPassword);
		assertEquals(MessageUtil.formatMessage("RUN_OFFLINE", MessageUtil.AC), answer(JOptionPane.OK_OPTION));
		closes(dlg);
		assertFalse(SDSMain.runningAgainstDB());
		assertFalse(getMenuItem("file_opendb").isEnabled());
	}

	/** Names a properties file in the temporary folder, holding the lines given, as the program's. */
	private void properties(String lines) throws Exception {
		File props = tmp.newFile("sdsdb.properties");
		Files.writeString(props.toPath(), lines);
		System.setProperty("sdsdb.config", props.getPath());
	}

	/**
	 * Database options opened offline with a JDBC_URL that does not parse: New still opens the
	 * connection dialog, its fields empty.
	 */
	@Test
	public void newConnectionOpensWithUnparsableURL() throws Exception {
		closes(login("sdsadmin", "sdsadmin"));
		properties("JDBC_URL=nonsense\n");
		SDSMain.setRunningAgainstDatabase(false);
		DatabaseOptionsPanel panel = edt(() -> new DatabaseOptionsPanel(new JDialog(), new ConnectionMgr(false), "Scientist"));
		SwingUtilities.invokeLater(button(panel, MessageUtil.formatMessage("BUTTON_NEW", MessageUtil.AC))::doClick);
		Window dlg = showing(ModifyConnectionDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("", ((JTextField) find(dlg, FilteredTextField.class).get(0)).getText());
			dlg.dispose();
		});
	}

	/** The connection test of the database options reports a login to the server as a success. */
	@Test
	public void connectionTestReportsSuccess() throws Exception {
		closes(login("sdsadmin", "sdsadmin"));
		properties(Files.readString(new File(System.getProperty("sdsdb.config")).toPath()));
		DatabaseOptionsPanel panel = edt(() -> new DatabaseOptionsPanel(new JDialog(), new ConnectionMgr(true), "Scientist"));
		new Thread(panel::doTestConnection).start();
		JDialog dlg = enter("sdsadmin", "sdsadmin");
		assertEquals(MessageUtil.formatMessage("SUCCESSFUL_CONNECTION_TEST", MessageUtil.AC), answer(JOptionPane.OK_OPTION));
		closes(dlg);
	}

	/**
	 * A document saved to the database is found in the plate query and opened again; an
	 * operator may save it back to the database only.
	 */
	@Test
	public void savedDocumentOpensAgain() throws Exception {
		String barcode = savedDocument("T");

		Window query = openFromDatabase(barcode);
		assertTrue(getMenuItem("file_savedocdb").isEnabled());
		assertFalse(getMenuItem("file_saveas").isEnabled());
		query.dispose();
	}

	/**
	 * Cancelling the opening of a document from the database, while the server holds it back,
	 * opens nothing and lets the plate query open documents again.
	 */
	@Test
	public void cancelledOpenReactivatesQuery() throws Exception {
		String barcode = savedDocument("C");
		SwingUtilities.invokeLater(() -> SDSMain.getWorkspace().actionPerformed(new ActionEvent(barcode, 0, "file_opendb")));
		Window query = showing(PlateQueryDialog.class);
		JTable table = (JTable) find(query, JTable.class).get(0);
		Connection lock = DriverManager.getConnection(
				com.nortaro.sdsdb.UserSession.getCurrentConnection().getMetaData().getURL(), "operator", "operator");
		lock.setAutoCommit(false);
		lock.createStatement().execute("LOCK TABLE sds_document IN ACCESS EXCLUSIVE MODE");
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (barcode.equals(table.getValueAt(r, 0)))
					table.setRowSelectionInterval(r, r);
			button(query, "OK").doClick();
			SDSStatusPanel.getInstance().cancel();
		});
		Component bar = find(SDSStatusPanel.getInstance(), JProgressBar.class).get(0);
		for (int i = 0; i < 200 && edt(bar.getParent()::isVisible); i++)
			Thread.sleep(50);
		lock.rollback();
		lock.close();
		for (int i = 0; i < 200 && !edt(button(query, "OK")::isEnabled); i++)
			Thread.sleep(50);
		assertTrue(edt(button(query, "OK")::isEnabled));
		assertFalse(opened(barcode));
		query.dispose();
	}

	/** Logs in as operator and saves a new document to the database; gives back its barcode. */
	private static String savedDocument(String prefix) throws Exception {
		closes(login("operator", "operator"));
		PlateDataModel pdm = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_AbsoluteQuantification,
				SDS2MainComponent.PlateTag_Plate96WellsClear);
		String barcode = prefix + System.currentTimeMillis();
		pdm.setBarcode(barcode);
		assertTrue(new SaveDocToDatabase(pdm).isDone());
		return barcode;
	}

	/** Picks the document in the plate query of File > Open from Database; gives back the query. */
	private static Window openFromDatabase(String barcode) throws Exception {
		SwingUtilities.invokeLater(() -> SDSMain.getWorkspace().actionPerformed(new ActionEvent(barcode, 0, "file_opendb")));
		Window query = showing(PlateQueryDialog.class);
		JTable table = (JTable) find(query, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (barcode.equals(table.getValueAt(r, 0)))
					table.setRowSelectionInterval(r, r);
			button(query, "OK").doClick();
		});
		for (int i = 0; i < 200 && !(opened(barcode) && getMenuItem("file_savedocdb").isEnabled()); i++)
			Thread.sleep(50);
		assertTrue(opened(barcode));
		return query;
	}

	/** Opens the plate file, gives it a new barcode, analyses it if asked and saves it to the database. */
	private static MulticompPlateDM savedPlate(File f, boolean analyse) throws Exception {
		MulticompPlateDM[] pdm = new MulticompPlateDM[1];
		SwingUtilities.invokeAndWait(() -> {
			pdm[0] = (MulticompPlateDM) SDSMain.getWorkspace().doOpenFile(f, false).getModel();
			pdm[0].setBarcode("R" + System.nanoTime());
			if (analyse)
				pdm[0].doAnalyze(null);
		});
		assertTrue(new SaveDocToDatabase(pdm[0]).isDone());
		return pdm[0];
	}

	/** File > Save Results to Database with the session and study; gives back the message it ends with. */
	private static Object saveResults(String session, String study) throws Exception {
		Window dlg = openSaveResults();
		SwingUtilities.invokeAndWait(() -> ((JTextField) find(dlg, FilteredTextField.class).get(1)).setText(study));
		return pressOK(dlg, session);
	}

	private static Window openSaveResults() throws Exception {
		SwingUtilities.invokeLater(() -> SDSMain.getWorkspace().actionPerformed(new ActionEvent(SDSMain.getWorkspace(), 0, "file_saveresultsdb")));
		return showing(SaveResultsToDatabase.class);
	}

	/** Types the session into Save Results and presses OK; gives back the message it ends with. */
	private static Object pressOK(Window dlg, String session) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextField) find(dlg, FilteredTextField.class).get(0)).setText(session));
		SwingUtilities.invokeLater(button(dlg, MessageUtil.formatMessage("BUTTON_OK"))::doClick);
		answer(JOptionPane.YES_OPTION);
		Object message = answer(JOptionPane.OK_OPTION);
		SwingUtilities.invokeAndWait(dlg::dispose);
		return message;
	}

	/** File > Close on the plate's document. */
	private static void close(PlateDataModel pdm) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				SDSMain.getWorkspace().getDocumentForModel(pdm).setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new AssertionError(e);
			}
			SDSMain.getWorkspace().actionPerformed(new ActionEvent(pdm, 0, "file_close"));
		});
		assertFalse(opened(pdm.getBarcode()));
	}

	/** How many results, and of how many wells and detectors, the session has; whether it is in the study. */
	private static int[] stored(String barcode, String session, String study) throws Exception {
		PreparedStatement st = com.nortaro.sdsdb.UserSession.getCurrentConnection().prepareStatement(
				"SELECT count(*), count(DISTINCT (well_row, well_col, detector)),"
				+ " (SELECT count(*) FROM sds_study_session WHERE barcode = ? AND session = ? AND study = ?)"
				+ " FROM sds_result WHERE barcode = ? AND session = ?");
		st.setString(1, barcode);
		st.setString(2, session);
		st.setString(3, study);
		st.setString(4, barcode);
		st.setString(5, session);
		ResultSet rs = st.executeQuery();
		rs.next();
		return new int[] { rs.getInt(1), rs.getInt(2), rs.getInt(3) };
	}

	/**
	 * An analysed plate's results saved under a session are stored one per well and
	 * detector, and the document opened from the database shows them.
	 */
	@Test
	public void savedResultsOpenAgain() throws Exception {
		closes(login("scientist", "scientist"));
		MulticompPlateDM pdm = savedPlate(TestPlates.absoluteQuantification(tmp.newFile("aq.sds")), true);
		assertEquals(MessageUtil.formatMessage("SUCCESSFUL_SAVE_RESULTS"), saveResults("first", "none"));
		assertArrayEquals(new int[] { 12, 12, 0 }, stored(pdm.getBarcode(), "first", ""));
		float[] ct = new float[12];
		for (int c = 0; c < 12; c++)
			ct[c] = ((RealTimeRunWell) pdm.getWellBinDataModel(0, c)).getDetectorCt("GeneA");
		close(pdm);
		Window query = openFromDatabase(pdm.getBarcode());
		PlateDataModel back = document(pdm.getBarcode());
		assertTrue(back.hasResultsData());
		for (int c = 0; c < 12; c++)
			assertEquals(ct[c], ((RealTimeRunWell) back.getWellBinDataModel(0, c)).getDetectorCt("GeneA"), 0);
		query.dispose();
		close(back);
	}

	/** A plate not analysed has no results to save. */
	@Test
	public void resultsOfAPlateNotAnalysedRefused() throws Exception {
		closes(login("scientist", "scientist"));
		MulticompPlateDM pdm = savedPlate(TestPlates.absoluteQuantification(tmp.newFile("aq.sds")), false);
		assertTrue(saveResults("first", "none").toString().contains(MessageUtil.formatMessage("NO_ANALYSIS_RESULTS")));
		assertArrayEquals(new int[] { 0, 0, 0 }, stored(pdm.getBarcode(), "first", ""));
		close(pdm);
	}

	/**
	 * A document saved to the database as a template, after an empty name is refused, is listed
	 * by Open Template from Database and opens as a new document with its wells and detectors.
	 */
	@Test
	public void savedTemplateOpensAgain() throws Exception {
		closes(login("scientist", "scientist"));
		File f = TestPlates.absoluteQuantification(File.createTempFile("tmpl", ".sds"));
		SwingUtilities.invokeAndWait(() -> SDSMain.getWorkspace().doOpenFile(f, false));
		SwingUtilities.invokeLater(() -> SDSMain.getWorkspace().actionPerformed(new ActionEvent(this, 0, "file_savetemplatedb")));
		answer(JOptionPane.YES_OPTION);
		JDialog save = (JDialog) showing(SaveTemplateToDatabase.class);
		SwingUtilities.invokeLater(save.getRootPane().getDefaultButton()::doClick);
		assertEquals(MessageUtil.formatMessage("PLEASE_ENTER_TEMPLATE_NAME"), answer(JOptionPane.OK_OPTION));
		String name = "T" + System.currentTimeMillis();
		edt(() -> { ((JTextField) find(save, FilteredTextField.class).get(0)).setText(name); return null; });
		SwingUtilities.invokeLater(save.getRootPane().getDefaultButton()::doClick);
		assertEquals(MessageUtil.formatMessage("SUCCESSFUL_SAVE_TEMPLATE"), answer(JOptionPane.OK_OPTION));
		gone(save);

		SwingUtilities.invokeLater(() -> SDSMain.getWorkspace().actionPerformed(new ActionEvent(this, 0, "file_opentemplatedb")));
		JDialog browser = (JDialog) showing(TemplateBrowserDialog.class);
		edt(() -> { ((JList) find(browser, JList.class).get(0)).setSelectedValue(name, true); return null; });
		SwingUtilities.invokeLater(browser.getRootPane().getDefaultButton()::doClick);
		for (int i = 0; i < 200 && !opened(name); i++)
			Thread.sleep(50);
		assertTrue(opened(name));
		MulticompPlateDM pdm = (MulticompPlateDM) edt(() -> ((BasicPlateWindow) SDSMain.getWorkspace().getSelectedFrame()).getModel());
		assertEquals(name, pdm.getName());
		assertTrue(pdm.hasDetector("GeneA"));
		assertEquals("Standard", ((WellMulticompDM) pdm.getWellBinDataModel(0, 0)).getDetectorTask("GeneA"));
		assertEquals(10000f, ((WellMulticompDM) pdm.getWellBinDataModel(0, 0)).getDetectorQuantity("GeneA"), 0f);
		assertEquals("NTC", ((WellMulticompDM) pdm.getWellBinDataModel(0, 11)).getDetectorTask("GeneA"));
		press(browser, "Done");
		gone(browser);
	}

	/**
	 * Allelic discrimination: in Save Results the study browser lists the studies of the
	 * plate's type; New adds one, which is chosen and listed again, and a name already stored is
	 * refused. The results are stored one per well and marker, the session in the new study; the
	 * document opened from the database shows the same calls.
	 */
	@Test
	public void allelicResultsJoinANewStudy() throws Exception {
		closes(login("scientist", "scientist"));
		ADPlateDM pdm = (ADPlateDM) savedPlate(TestPlates.allelicDiscrimination(tmp.newFile("ad.sds")), true);
		String name = "Study " + pdm.getBarcode();
		Window save = openSaveResults();
		SwingUtilities.invokeLater(() -> button(save, "...").doClick());
		Window browser = showing(StudyBrowserDialog.class);
		closes(newStudy(browser, name));
		JTable table = (JTable) find(browser, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(name, table.getValueAt(table.getSelectedRow(), 0));
			button(browser, MessageUtil.formatMessage("BUTTON_OK")).doClick();
		});
		closes(browser);
		SwingUtilities.invokeAndWait(() -> assertEquals(name, ((TextFieldButton) find(save, TextFieldButton.class).get(0)).getText()));

		SwingUtilities.invokeLater(() -> button(save, "...").doClick());
		Window again = showing(StudyBrowserDialog.class);
		JTable listed = (JTable) find(again, JTable.class).get(0);
		Window create = newStudy(again, name);
		assertTrue(answer(JOptionPane.OK_OPTION).toString().startsWith(MessageUtil.formatMessage("UNABLE_TO_SAVE_DOCUMENT", name)));
		SwingUtilities.invokeAndWait(() -> button(create, MessageUtil.formatMessage("BUTTON_CANCEL")).doClick());
		SwingUtilities.invokeAndWait(() -> {
			boolean found = false;
			for (int r = 0; r < listed.getRowCount(); r++)
				found |= name.equals(listed.getValueAt(r, 0));
			assertTrue(found);
			button(again, MessageUtil.formatMessage("BUTTON_CANCEL")).doClick();
		});
		closes(again);

		assertEquals(MessageUtil.formatMessage("SUCCESSFUL_SAVE_RESULTS"), pressOK(save, "ad"));
		assertArrayEquals(new int[] { 14, 14, 1 }, stored(pdm.getBarcode(), "ad", name));
		String[] calls = new String[14];
		for (int c = 0; c < 14; c++)
			calls[c] = ((ADWell) pdm.getWellBinDataModel(c / 12, c % 12)).getADClassificationString("SNP1");
		close(pdm);
		Window query = openFromDatabase(pdm.getBarcode());
		PlateDataModel back = document(pdm.getBarcode());
		for (int c = 0; c < 14; c++)
			assertEquals(calls[c], ((ADWell) back.getWellBinDataModel(c / 12, c % 12)).getADClassificationString("SNP1"));
		query.dispose();
		close(back);
	}

	/** Presses New in the study browser and makes the study there; gives back the New dialog. */
	private static Window newStudy(Window browser, String name) throws Exception {
		SwingUtilities.invokeLater(() -> button(browser, MessageUtil.formatMessage("BUTTON_NEW")).doClick());
		Window create = showing(NewStudyDialog.class);
		SwingUtilities.invokeLater(() -> {
			((JTextField) find(create, FilteredTextField.class).get(0)).setText(name);
			button(create, MessageUtil.formatMessage("BUTTON_OK")).doClick();
		});
		return create;
	}

	/** Whether a document window titled with the barcode stands in the workspace. */
	private static boolean opened(String barcode) {
		return document(barcode) != null;
	}

	/** The plate of the document window titled with the barcode, if one stands in the workspace. */
	private static PlateDataModel document(String barcode) {
		for (JInternalFrame f : SDSMain.getWorkspace().getAllFrames())
			if (f.getTitle().startsWith(barcode + " "))
				return ((BasicPlateWindow) f).getModel();
		return null;
	}
}
