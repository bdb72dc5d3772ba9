package com.nortaro.sdsdb;

import com.nortaro.sdsdb.exception.LoginFailureException;
import com.nortaro.sdsdb.resources.ExceptionResourceKeys;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Stands in for the database library's user session. login connects to the PostgreSQL server that
 * JDBC_URL of sdsdb.properties names, as the user, so the server checks the password; the URL is
 * written the library's way, jdbc:oracle:thin:@host:port:service, and the service names the
 * database. The access control (getACS) is the current session itself: the user's groups are the
 * server roles among DBLogin's four levels that the user is a member of.
 */
public class UserSession implements ExceptionResourceKeys
{
	private static final String URL_PREFIX = "jdbc:oracle:thin:@";

	private static final String[] GROUPS = { "Service Engineer", "Administrator", "Scientist", "Operator" };

	/** The session that getACS, DocumentUtil and the plate query work with. */
	private static UserSession sCurrent = null;

	private String mJdbcUrl;

	private Connection mConnection;

	/**
	 * Logs the user in and makes the new session the current one.
	 */
	public static UserSession login(String userName, String password) throws LoginFailureException
	{
		String url;
		try {
			url = SdsdbProperty.getProperties().getProperty("JDBC_URL");
		} catch (IOException e) {
			throw new LoginFailureException(e.getMessage());
		}
		if (url == null)
			throw failure(LFE_UNABLE_LOAD_PROPS);
		// host, port and service
		String[] parts = url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()).split(":") : new String[0];
		if (parts.length != 3)
			throw failure(LFE_BAD_URL);
		try {
			Class.forName("org.postgresql.Driver");
		} catch (ClassNotFoundException e) {
			throw failure(LFE_DRIVER_NOT_FOUND);
		}
		UserSession session = new UserSession();
		session.mJdbcUrl = url;
		try {
			session.mConnection = DriverManager.getConnection(
					"jdbc:postgresql://" + parts[0] + ":" + parts[1] + "/" + parts[2], userName, password);
		} catch (SQLException e) {
			// class 28: the server refused the user name or password
			throw failure(String.valueOf(e.getSQLState()).startsWith("28") ? LFE_INVALID : LFE_BAD_URL);
		}
		attach(session);
		return session;
	}

	private static LoginFailureException failure(String key)
	{
		return new LoginFailureException(ResourceBundle.getBundle(
				"com.nortaro.sdsdb.resources.ExceptionResources").getString(key));
	}

	/**
	 * Makes the session (null for none) the current one.
	 */
	public static void attach(UserSession session)
	{
		sCurrent = session;
	}

	public static UserSession getACS()
	{
		return sCurrent;
	}

	/**
	 * The connection of the current session.
	 */
	public static Connection getCurrentConnection()
	{
		return sCurrent.mConnection;
	}

	public String getJdbcUrl()
	{
		return mJdbcUrl;
	}

	public String[] getUserGroupNames() throws SQLException
	{
		PreparedStatement st = mConnection.prepareStatement(
				"SELECT rolname FROM pg_roles WHERE rolname = ANY (?) AND pg_has_role(rolname, 'MEMBER')");
		st.setArray(1, mConnection.createArrayOf("text", GROUPS));
		Vector names = new Vector();
		ResultSet rs = st.executeQuery();
		while (rs.next())
			names.add(rs.getString(1));
		st.close();
		return (String[]) names.toArray(new String[names.size()]);
	}
}
