package com.nortaro.application.sdsdocutil;

import com.nortaro.sdsdb.UserSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Stands in for the database library's study store: a study (name, creator, description) of one
 * analysis type is kept in the table sds_study of the current session's database, keyed by name.
 */
public class StudyUtil
{
	/**
	 * Stores a new study; a name already stored is refused.
	 */
	public static void createStudy(String name, String creator, String description, int analysisType) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"INSERT INTO sds_study (name, creator, description, analysis_type) VALUES (?, ?, ?, ?)");
		st.setString(1, name);
		st.setString(2, creator);
		st.setString(3, description);
		st.setInt(4, analysisType);
		st.executeUpdate();
		st.close();
	}

	/**
	 * The studies of the analysis type, one Vector (name, creator, description) each, by name.
	 */
	public static Vector getStudies(int analysisType) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"SELECT name, creator, description FROM sds_study WHERE analysis_type = ? ORDER BY name");
		st.setInt(1, analysisType);
		Vector studies = new Vector();
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
			Vector study = new Vector();
			study.add(rs.getString(1));
			study.add(rs.getString(2));
			study.add(rs.getString(3));
			studies.add(study);
		}
		st.close();
		return studies;
	}
}
