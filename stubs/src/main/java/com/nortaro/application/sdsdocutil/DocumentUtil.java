package com.nortaro.application.sdsdocutil;

import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.io.SDS2MainComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Stands in for the database library's document store: a document is kept whole, in its file
 * format, in the table sds_document of the current session's database, keyed by barcode and run
 * time (none for a document that has not run).
 */
public class DocumentUtil
{
	private static boolean sVerbose = false;

	public static void setVerbose(boolean verbose)
	{
		sVerbose = verbose;
	}

	/**
	 * Stores the document, replacing the one under the same barcode and run time.
	 */
	public static void load(SDS2MainComponent doc, String barcode, Date runtime, String comment) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		doc.store(bytes);
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"INSERT INTO sds_document (barcode, runtime, comment, document) VALUES (?, ?, ?, ?)"
				+ " ON CONFLICT (barcode, runtime) DO UPDATE SET comment = EXCLUDED.comment,"
				+ " document = EXCLUDED.document, owner = current_user, saved = now()");
		st.setString(1, barcode);
		st.setTimestamp(2, runtime == null ? null : new Timestamp(runtime.getTime()));
		st.setString(3, comment);
		st.setBytes(4, bytes.toByteArray());
		st.executeUpdate();
		st.close();
		if (sVerbose)
			System.out.println("stored " + barcode + ": " + bytes.size() + " bytes");
	}

	/**
	 * Gives back the document stored under the barcode and run time.
	 */
	public static SDS2MainComponent extract(String barcode, Date runtime) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"SELECT document FROM sds_document WHERE barcode = ? AND runtime IS NOT DISTINCT FROM ?");
		st.setString(1, barcode);
		st.setTimestamp(2, runtime == null ? null : new Timestamp(runtime.getTime()));
		ResultSet rs = st.executeQuery();
		if (!rs.next())
			throw new Exception("The document " + barcode + " is not in the database.");
		byte[] bytes = rs.getBytes(1);
		st.close();
		if (sVerbose)
			System.out.println("extracted " + barcode + ": " + bytes.length + " bytes");
		SDS2MainComponent doc = new SDS2MainComponent();
		doc.load(new ByteArrayInputStream(bytes), bytes.length, false);
		return doc;
	}
}
