package com.velvonex.sds.dbio;

/**
 * RuntimeException to use when an attempt to manipulate a a row in an SDS table is being performed
 * but the SDSPK provided with the SRM.getPrimaryKey is not found in the database. This should never
 * happen. This is a runtime exc. because some code that calls it not guaranteed to catch and handle
 * it.
 *
 *
 */
public class ObjectNotInDatabaseException
extends
RuntimeException {

	Throwable t = null;

	/**
	 * Standard constructor
	 */
	public ObjectNotInDatabaseException() {
		super();
	}

	/**
	 * message constructor
	 */
	public ObjectNotInDatabaseException(String message) {
		super(message);
	}

	/**
	 * Throwable constructor
	 */
	public ObjectNotInDatabaseException(Throwable t) {
		// Only the message is kept and the throwable is not set as cause. A null argument fails
		// here.
		super(t.getMessage());
		this.t = t;
	}

	// overriden methods
	/**
	 * If Throwable passed in, call its printStackTrace method
	 */
	@Override
	public void printStackTrace() {

		// Prints the wrapped throwable's trace instead of this one. Without one, only the message
		// goes to standard output.
		if (null != t) {
			t.printStackTrace();
			return;
		}

		System.out.println(getMessage());
	}



} // end class ObjectNotInDatabaseException
