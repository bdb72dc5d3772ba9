package com.nortaro.application.sdsdocutil;

import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.io.SDS2MainComponent;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Stands in for the database library's template store: a template is kept whole, in its file
 * format, in the table sds_template of the current session's database, keyed by its name.
 */
public class TemplateUtil
{
	/**
	 * Stores the template, replacing the one under the same name.
	 */
	public static void load(String name, byte[] template) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"INSERT INTO sds_template (name, template) VALUES (?, ?)"
				+ " ON CONFLICT (name) DO UPDATE SET template = EXCLUDED.template");
		st.setString(1, name);
		st.setBytes(2, template);
		st.executeUpdate();
		st.close();
	}

	/**
	 * The names of the stored templates.
	 */
	public static String[] getNames() throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"SELECT name FROM sds_template");
		Vector names = new Vector();
		ResultSet rs = st.executeQuery();
		while (rs.next())
			names.add(rs.getString(1));
		st.close();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Gives back the template stored under the name.
	 */
	public static SDS2MainComponent extract(String name) throws Exception
	{
		PreparedStatement st = UserSession.getCurrentConnection().prepareStatement(
				"SELECT template FROM sds_template WHERE name = ?");
		st.setString(1, name);
		ResultSet rs = st.executeQuery();
		if (!rs.next())
			throw new Exception("The template " + name + " is not in the database.");
		byte[] bytes = rs.getBytes(1);
		st.close();
		SDS2MainComponent doc = new SDS2MainComponent();
		doc.load(new ByteArrayInputStream(bytes), bytes.length, false);
		return doc;
	}
}
