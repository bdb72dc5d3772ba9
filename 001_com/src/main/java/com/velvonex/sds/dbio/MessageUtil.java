/*
 * Looks up localized strings by key in one of three resource bundles and fills their MessageFormat
 * placeholders with zero, one or two arguments. The overloads without a bundle index read only the
 * DBIO bundle. The overloads with an index pick from allResources, whose order matches the DBIO,
 * AC and SDSDB constants.
 */
package com.velvonex.sds.dbio;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageUtil {

	/**
	 * A key absent from the bundle makes ResourceBundle.getString throw MissingResourceException,
	 * which every formatMessage overload passes on to its caller.
	 */
	private static String getMessageString(String messageKey) {
		return myResources.getString(messageKey);
	}

	public static String formatMessage(String messageKey) {

		String localizedMessage = getMessageString(messageKey);
		// With no caller argument, an empty string is still passed as argument 0, so a {0} in the
		// pattern prints as nothing.
		Object[] objects = new Object[1];
		objects[0] = "";
		return MessageFormat.format(localizedMessage, objects);
	}

	public static String formatMessage(String messageKey, Object arg0) {

		String localizedMessage = getMessageString(messageKey);
		Object[] objects = new Object[1];
		objects[0] = arg0;
		return MessageFormat.format(localizedMessage, objects);
	}

	public static String formatMessage(String messageKey, Object arg0, Object arg1) {

		String localizedMessage = getMessageString(messageKey);
		Object[] objects = new Object[2];
		objects[0] = arg0;
		objects[1] = arg1;
		return MessageFormat.format(localizedMessage, objects);
	}

	private static String getMessageString(String messageKey, int whichBundle) {
		// Only indexes 0 through 2 are accepted, checked against the current DBIO and SDSDB
		// values; AC, at 1, passes because it lies between them.
		if ((whichBundle < DBIO) || whichBundle > SDSDB) {
			throw new IllegalArgumentException("Invalid resource bundle.");
		}

		ResourceBundle aBundle = allResources[whichBundle];
		return aBundle.getString(messageKey);
	}

	public static String formatMessage(String messageKey, int whichBundle) {

		String localizedMessage = getMessageString(messageKey, whichBundle);
		Object[] objects = new Object[1];
		objects[0] = "";
		return MessageFormat.format(localizedMessage, objects);
	}

	public static String formatMessage(String messageKey, Object arg0, int whichBundle) {

		String localizedMessage = getMessageString(messageKey, whichBundle);
		Object[] objects = new Object[1];
		objects[0] = arg0;
		return MessageFormat.format(localizedMessage, objects);
	}

	public static String formatMessage(String messageKey, Object arg0, Object arg1, int whichBundle) {

		String localizedMessage = getMessageString(messageKey, whichBundle);
		Object[] objects = new Object[2];
		objects[0] = arg0;
		objects[1] = arg1;
		return MessageFormat.format(localizedMessage, objects);
	}

	public static int DBIO = 0;

	public static int AC = 1;

	public static int SDSDB = 2;

	/**
	 * All three bundles load during static initialization, so a missing bundle makes the first use
	 * of the class fail rather than a later lookup.
	 */
	private static ResourceBundle myResources = ResourceBundle.getBundle("com.velvonex.sds.dbio.DBIOResources");

	private static ResourceBundle acResources = ResourceBundle.getBundle("com.velvonex.sds.accesscontrol.ACResources");

	private static ResourceBundle sdsdbResources = ResourceBundle.getBundle("com.nortaro.sdsdb.resources.ExceptionResources");

	/**
	 * Array position is the bundle index, so this order must stay DBIO, AC, SDSDB to match the int
	 * constants above.
	 */
	private static ResourceBundle[] allResources = { myResources, acResources, sdsdbResources };

}// end class MessageUtil
