/*
 * Provides static length checks for user-entered fields. Each method returns normally when the
 * text fits; otherwise it throws IllegalArgumentException with a message looked up through
 * MessageUtil, so callers catch it to report the problem.
 */
package com.velvonex.sds.dbio;

/**
 * Static helpers for SDS input validation.
 *
 */

public class Validate implements DBIOResourceKeys {
	
	private Validate () {
	}
	
	/**
	 * Accepts 1 to 31 characters: an empty string and a 32-character string both fail, each with
	 * its own message. A null argument fails with NullPointerException from length().
	 */
	public static void barcode (String toValidate) {
		if (toValidate.length() < 1) {
			throw new IllegalArgumentException(
			        MessageUtil.formatMessage("PLEASE_ENTER_BARCODE"));
		} else if (toValidate.length() > 31) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_BARCODE_SIZE"));
		}
	}
	
	public static void description (String toValidate) {
		
		if (toValidate.length() > 255) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_DESCRIPTION_SIZE"));
		}
	}
	
	public static void comment (String toValidate) {
		
		if (toValidate.length() > 255) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_COMMENT_SIZE"));
		}
	}
	
	/**
	 * Unlike study, an empty session name is rejected here, so the allowed range is 1 to 128
	 * characters.
	 */
	public static void session (String toValidate) {
		
		if (toValidate.length() > 128 || toValidate.length() < 1) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_SESSION_SIZE"));
		}
	}
	
	public static void study (String toValidate) {
		
		if (toValidate.length() > 128) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_STUDY_SIZE"));
		}
	}
	
	public static void creator (String toValidate) {
		
		if (toValidate.length() > 30) {
			throw new IllegalArgumentException(MessageUtil
			        .formatMessage(" INVALID_CREATOR_SIZE"));
		}
	}
	
	public static void prnt (String toPrint) {
		System.out.println(toPrint);
	}

    public static void main(String[] args) {


    }
}
