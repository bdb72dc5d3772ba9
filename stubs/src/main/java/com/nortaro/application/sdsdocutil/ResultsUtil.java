package com.nortaro.application.sdsdocutil;

import com.nortaro.sdsdb.UserSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Stands in for the database library's results store: an analysis session of a stored document
 * (see DocumentUtil), keyed by barcode, run time and session name, is kept in the table sds_session
 * with its results in sds_result, one row per well and detector (marker for allelic
 * discrimination); sds_study_session lists the sessions added to each study. A result is an
 * Object[] of the columns in RESULT_COLUMNS' order, null where the assay has no such value.
 */
public class ResultsUtil
{
	/**
	 * The columns of a result as retrieve gives them back; a stored result has one more,
	 * detector_data, the plate's data of the detector or marker as text.
	 */
	public static final String RESULT_COLUMNS = "well_row, well_col, detector, sample, task, ct, quantity,"
			+ " call, confidence, rn_x, rn_y, passive_ref";

	/**
	 * Stores the session with its results, replacing the session of the same name, and makes it
	 * the document's session.
	 */
	public static void store(String barcode, Date runtime, String session, String description, String study,
			Vector results) throws Exception
	{
		Connection con = UserSession.getCurrentConnection();
		Timestamp time = new Timestamp(runtime.getTime());
		con.setAutoCommit(false);
		try {
			PreparedStatement st = con.prepareStatement(
					"INSERT INTO sds_session (barcode, runtime, name, description, study) VALUES (?, ?, ?, ?, ?)"
					+ " ON CONFLICT (barcode, runtime, name) DO UPDATE SET description = EXCLUDED.description,"
					+ " study = EXCLUDED.study, owner = current_user, saved = now()");
			st.setString(1, barcode);
			st.setTimestamp(2, time);
			st.setString(3, session);
			st.setString(4, description);
			st.setString(5, study);
			st.executeUpdate();
			st.close();
			st = con.prepareStatement("DELETE FROM sds_result WHERE barcode = ? AND runtime = ? AND session = ?");
			st.setString(1, barcode);
			st.setTimestamp(2, time);
			st.setString(3, session);
			st.executeUpdate();
			st.close();
			st = con.prepareStatement("INSERT INTO sds_result (barcode, runtime, session, " + RESULT_COLUMNS
					+ ", detector_data) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			for (int i = 0; i < results.size(); i++) {
				Object[] result = (Object[]) results.get(i);
				st.setString(1, barcode);
				st.setTimestamp(2, time);
				st.setString(3, session);
				for (int c = 0; c < result.length; c++)
					st.setObject(c + 4, result[c] instanceof Object[]
							? con.createArrayOf("text", (Object[]) result[c]) : result[c]);
				st.addBatch();
			}
			st.executeBatch();
			st.close();
			st = con.prepareStatement("UPDATE sds_document SET session_id = ? WHERE barcode = ? AND runtime = ?");
			st.setString(1, session);
			st.setString(2, barcode);
			st.setTimestamp(3, time);
			st.executeUpdate();
			st.close();
			con.commit();
		} finally {
			// after a failure nothing of it stays
			con.rollback();
			con.setAutoCommit(true);
		}
	}

	/**
	 * Gives back the results of the session stored under the barcode and run time.
	 */
	public static Vector retrieve(String barcode, Date runtime, String session) throws Exception
	{
		Connection con = UserSession.getCurrentConnection();
		PreparedStatement st = con.prepareStatement(
				"SELECT 1 FROM sds_session WHERE barcode = ? AND runtime = ? AND name = ?");
		st.setString(1, barcode);
		st.setTimestamp(2, new Timestamp(runtime.getTime()));
		st.setString(3, session);
		boolean found = st.executeQuery().next();
		st.close();
		if (!found)
			throw new Exception("The session " + session + " of " + barcode + " is not in the database.");
		st = con.prepareStatement("SELECT " + RESULT_COLUMNS + " FROM sds_result"
				+ " WHERE barcode = ? AND runtime = ? AND session = ? ORDER BY well_row, well_col, detector");
		st.setString(1, barcode);
		st.setTimestamp(2, new Timestamp(runtime.getTime()));
		st.setString(3, session);
		ResultSet rs = st.executeQuery();
		Vector results = new Vector();
		while (rs.next()) {
			Object[] result = new Object[rs.getMetaData().getColumnCount()];
			for (int c = 0; c < result.length; c++)
				result[c] = rs.getObject(c + 1);
			results.add(result);
		}
		st.close();
		return results;
	}

	/**
	 * Adds the session to the study.
	 */
	public static void addToStudy(String study, String barcode, Date runtime, String session) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"INSERT INTO sds_study_session (study, barcode, runtime, session) VALUES (?, ?, ?, ?) ON CONFLICT DO NOTHING");
		st.setString(1, study);
		st.setString(2, barcode);
		st.setTimestamp(3, new Timestamp(runtime.getTime()));
		st.setString(4, session);
		st.executeUpdate();
		st.close();
	}
}
