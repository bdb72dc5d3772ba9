/*
 * Names the lookup keys for the DBIO message bundle as String constants, grouped by where the text
 * appears: error and prompt messages, field-length warnings, buttons, labels, table headers,
 * progress notes, tooltips and dialog titles. Classes that implement the interface, such as
 * DBIOResources, inherit the constants unqualified and pair each one with its display text. The
 * bundle matches on a constant's value, not its name. Changing a value here without also changing
 * the paired row therefore leaves that key with no text.
 */
package com.velvonex.sds.dbio;

/**
 * All key definitions for the DBIO package resource bundle.
 */
public interface DBIOResourceKeys {

    // Exception Messages
    public static final String AD_STUDY_EXISTS = "AD_STUDY_EXISTS";
    /**
     * Interface fields are implicitly public, static and final, so the repeated modifiers change
     * nothing. Each key here must also appear as the first element of a row in
     * DBIOResources.contents, or a ResourceBundle getString call for it throws
     * MissingResourceException.
     */
    public static final String BARCODE_NOT_FOUND = "BARCODE_NOT_FOUND";
    public static final String CANNOT_CONNECT = "CANNOT_CONNECT";
    public static final String CONTACT_ADMIN = "CONTACT_ADMIN";
    public static final String DOCUMENT_EXISTS_WARNING = "DOCUMENT_EXISTS_WARNING";
    public static final String INCOMPLETE_ANALYSIS = "INCOMPLETE_ANALYSIS";
    public static final String INVALID_RESULT_COORDINATE = "INVALID_RESULT_COORDINATE";
    public static final String LOAD_FAILED = "LOAD_FAILED";
    public static final String NEW_SAVE_REQUIRED= "NEW_SAVE_REQUIRED"; 
    public static final String NO_ACQUISITION_DATA = "NO_ACQUISITION_DATA";
    public static final String NO_ANALYSIS_RESULTS = "NO_ANALYSIS_RESULTS";
    public static final String NO_DETECTORS = "NO_DETECTORS";
    public static final String NO_MARKERS = "NO_MARKERS";
    public static final String NO_QUERY_RESULTS = "NO_QUERY_RESULTS";
    public static final String NO_TEMPLATES_FOUND = "NO_TEMPLATES_FOUND";
    /**
     * Its paired text is "{0} cannot be null.", so whoever shows it must substitute the parameter
     * name into the {0} slot. If the text is shown as stored, the braces appear literally.
     */
    public static final String NULL_PARAMETER = "NULL_PARAMETER";
    public static final String NULL_RUNTIME = "NULL_RUNTIME";
    public static final String OPERATOR_CANT_ACCESS_RESULTS = "OPERATOR_CANT_ACCESS_RESULTS";
    /**
     * Its text begins with a comma and a lowercase "or", so it reads only as a tail joined to
     * another message. CONTACT_ADMIN, by contrast, is a full sentence on its own.
     */
    public static final String OR_CONTACT_ADMIN = "OR_CONTACT_ADMIN";
    public static final String PLATE_RESULTS_MISMATCH = "PLATE_RESULTS_MISMATCH";
    public static final String PLEASE_ENTER_BARCODE = "PLEASE_ENTER_BARCODE";
    public static final String PLEASE_ENTER_BARCODE_HERE = "PLEASE_ENTER_BARCODE_HERE";
    public static final String PLEASE_ENTER_SESSION_NAME = "PLEASE_ENTER_SESSION_NAME";
    public static final String PLEASE_ENTER_TEMPLATE_NAME = "PLEASE_ENTER_TEMPLATE_NAME";
    public static final String PLEASE_SELECT_TEMPLATE = "PLEASE_SELECT_TEMPLATE";
    public static final String RETRIEVE_DOC_WITHOUT_RESULTS = "RETRIEVE_DOC_WITHOUT_RESULTS";
    public static final String RETRIEVE_FAILED = "RETRIEVE_FAILED";
    public static final String RQ_STUDY_EXISTS = "RQ_STUDY_EXISTS";
    public static final String SAVE_DOCUMENT_AS_TEMPLATE = "SAVE_DOCUMENT_AS_TEMPLATE";
    public static final String SAVE_TEMPLATE_AS_DOCUMENT = "SAVE_TEMPLATE_AS_DOCUMENT";
    public static final String SESSION_BELONGS_TO_STUDY = "SESSION_BELONGS_TO_STUDY";
    public static final String SESSION_EXISTS_WARNING = "SESSION_EXISTS_WARNING";
    public static final String SESSION_DELETED_WARNING = "SESSION_DELETED_WARNING";
    /**
     * Takes two slots, {0} then {1}. Filling them with "Study" and "Alpha" yields "Study Alpha
     * already exists. Please use a new name." The AD_ and RQ_ variants fix the first words in
     * their text and take only the name in {0}.
     */
    public static final String STUDY_EXISTS = "STUDY_EXISTS";
    public static final String STUDY_NOT_SUPPORTED = "STUDY_NOT_SUPPORTED";
    public static final String STUDY_NEEDS_NAME = "STUDY_NEEDS_NAME";
    public static final String STUDY_SESSION_CONFLICT = "STUDY_SESSION_CONFLICT";
    public static final String SUCCESSFUL_SAVE_DOCUMENT = "SUCCESSFUL_SAVE_DOCUMENT";
    public static final String SUCCESSFUL_SAVE_RESULTS = "SUCCESSFUL_SAVE_RESULTS";
    public static final String SUCCESSFUL_SAVE_TEMPLATE = "SUCCESSFUL_SAVE_TEMPLATE";
    public static final String TEMPLATE_EXISTS = "TEMPLATE_EXISTS";
    public static final String UNABLE_TO_CREATE_STUDY = "UNABLE_TO_SAVE_DOCUMENT";
    public static final String UNABLE_TO_SAVE_DOCUMENT = "UNABLE_TO_CREATE_STUDY";
    public static final String UNSUPPORTED_ASSAY = "UNSUPPORTED_ASSAY";
    public static final String UNSUPPORTED_FILE = "UNSUPPORTED_FILE";
    public static final String USER_CANT_CREATE_DOC = "USER_CANT_CREATE_DOC";

    // Field Validations
    public static final String INVALID_CREATOR_SIZE = " INVALID_CREATOR_SIZE";
    /**
     * The paired texts state length limits: creator 1-30, barcode 1-31, comment and description
     * 0-255, session and study names 1-128. These keys only name the warnings, and nothing in
     * these files enforces the limits.
     */
    public static final String INVALID_BARCODE_SIZE = " INVALID_BARCODE_SIZE";
    public static final String INVALID_COMMENT_SIZE = " INVALID_COMMENT_SIZE";
    public static final String INVALID_DESCRIPTION_SIZE = " INVALID_DESCRIPTION_SIZE";
    public static final String INVALID_SESSION_SIZE = " INVALID_SESSION_SIZE";
    public static final String INVALID_STUDY_SIZE = " INVALID_STUDY_SIZE";

    // Buttons
    public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
    /**
     * The OK caption in the bundle keeps spaces on both sides of the word. Trimming that entry
     * changes what the button shows.
     */
    public static final String BUTTON_DONE = "BUTTON_DONE";
    public static final String BUTTON_NEW = "BUTTON_NEW";
    public static final String BUTTON_OK = "BUTTON_OK";
    public static final String BUTTON_OPTIONS = "BUTTON_OPTIONS";
    public static final String BUTTON_QUIT = "BUTTON_QUIT";
    public static final String BUTTON_EXIT = "BUTTON_EXIT";
    public static final String BUTTON_OPEN = "BUTTON_OPEN";
    public static final String BUTTON_HELP = "BUTTON_HELP";
    public static final String BUTTON_SEARCH = "BUTTON_SEARCH";
    public static final String BUTTON_SETUP = "BUTTON_SETUP";

    // Labels
    public static final String LABEL_ADD_TO_STUDY = "LABEL_ADD_TO_STUDY";
    public static final String LABEL_UNIQUE_BARCODE = "LABEL_UNIQUE_BARCODE";
    public static final String LABEL_DESCRIPTION = "LABEL_DESCRIPTION";
    public static final String LABEL_COMMENT = "LABEL_COMMENT";
    public static final String LABEL_SESSION_NAME = "LABEL_SESSION_NAME";
    public static final String LABEL_TEMPLATE_NAME = "LABEL_TEMPLATE_NAME";
    public static final String LABEL_STUDY_NAME = "LABEL_STUDY_NAME";
    public static final String LABEL_EXISTING_STUDIES = "LABEL_EXISTING_STUDIES";
    public static final String LABEL_SERVICE_NAME = "LABEL_SERVICE_NAME";
    public static final String LABEL_DEFAULT_STUDY = "LABEL_DEFAULT_STUDY";
    /**
     * Its value is FIND, not its constant name. Lookups still resolve because both files refer to
     * this constant rather than to a typed literal.
     */
    public static final String LABEL_FIND = "FIND";
    public static final String LABEL_TEMPLATE_NAMES = "LABEL_TEMPLATE_NAMES";

    // Table Headers
    public static final String HEADER_NAME = "HEADER_NAME";
    public static final String HEADER_CREATOR = "HEADER_CREATOR";
    public static final String HEADER_DESCRIPTION = "HEADER_DESCRIPTION";

    // Progress
    public static final String PROGRESS_SAVING_DOCUMENT = "PROGRESS_SAVING_DOCUMENT";
    /**
     * The extracting-document and extracting-template texts hold a {0} slot the caller fills. The
     * other progress notes are fixed strings.
     */
    public static final String PROGRESS_SAVING_RESULTS = "PROGRESS_SAVING_RESULTS";
    public static final String PROGRESS_SAVING_TEMPLATE = "PROGRESS_SAVING_TEMPLATE";
    public static final String PROGRESS_EXTRACTING_DOCUMENT = "PROGRESS_EXTRACTING_DOCUMENT";
    public static final String PROGRESS_EXTRACTING_TEMPLATE = "PROGRESS_EXTRACTING_TEMPLATE";
    public static final String PROGRESS_EXTRACTING_RESULTS = "PROGRESS_EXTRACTING_RESULTS";
    public static final String PROGRESS_INITIALIZING_DOCUMENT = "PROGRESS_INITIALIZING_DOCUMENT";

    // Tooltips
    public static final String TOOLTIP_CANCEL = "TOOLTIP_CANCEL";
    /**
     * As with LABEL_FIND, the value of TOOLTIP_SAVE_TEMPLATE_OK differs from its name. It has to
     * be looked up through the constant, not by spelling out the name.
     */
    public static final String TOOLTIP_NEW_STUDY_OK = "TOOLTIP_NEW_STUDY_OK";
    public static final String TOOLTIP_SAVE_DOC_OK = "TOOLTIP_SAVE_DOC_OK";
    public static final String TOOLTIP_SAVE_RESULTS_SEARCH = "TOOLTIP_SAVE_RESULTS_SEARCH";
    public static final String TOOLTIP_SAVE_RESULTS_OK = "TOOLTIP_SAVE_RESULTS_OK";
    public static final String TOOLTIP_SAVE_TEMPLATE_OK = "TOOLTIP_TEMPLATE_OK";
    public static final String TOOLTIP_STUDY_BROWSER_NEW = "TOOLTIP_STUDY_BROWSER_NEW";
    public static final String TOOLTIP_STUDY_BROWSER_OK = "TOOLTIP_STUDY_BROWSER_OK";
    public static final String TOOLTIP_TEMPLATE_BROWSER_OK = "TOOLTIP_TEMPLATE_BROWSER_OK";
    public static final String TOOLTIP_FINDFIELD_UP = "TOOLTIP_FINDFIELD_UP";
    public static final String TOOLTIP_FINDFIELD_DOWN = "TOOLTIP_FINDFIELD_DOWN";

    // Titles
    public static final String TTL_CREATE_STUDY = "TTL_CREATE_STUDY";
    /**
     * Several titles share a stem with a message key, such as TTL_SESSION_EXISTS with
     * SESSION_EXISTS_WARNING. Nothing in these files ties a title to its message; callers choose
     * the pair.
     */
    public static final String TTL_DOCUMENT_EXISTS = "TTL_DOCUMENT_EXISTS";
    public static final String TTL_SAVE_DOCUMENT = "TTL_SAVE_DOCUMENT";
    public static final String TTL_SAVE_RESULTS = "TTL_SAVE_RESULTS";
    public static final String TTL_SAVE_TEMPLATE = "TTL_SAVE_TEMPLATE";
    public static final String TTL_SAVE_TEMPLATE_AS_DOCUMENT = "TTL_SAVE_TEMPLATE_AS_DOCUMENT";
    public static final String TTL_SAVE_DOCUMENT_AS_TEMPLATE = "TTL_SAVE_DOCUMENT_AS_TEMPLATE";
    public static final String TTL_SESSION_EXISTS = "TTL_SESSION_EXISTS";
    public static final String TTL_SESSION_DELETED = "TTL_SESSION_DELETED";
    public static final String TTL_STUDY_CHOOSER = "TTL_STUDY_CHOOSER";
    public static final String TTL_STUDY_SESSION_CONFLICT = "TTL_STUDY_SESSION_CONFLICT";
    public static final String TTL_ERROR = "TTL_ERROR";
    public static final String TTL_SUCCESSFUL_SAVE_DOCUMENT = "TTL_SUCCESSFUL_SAVE_DOCUMENT";
    public static final String TTL_SUCCESSFUL_SAVE_RESULTS = "TTL_SUCCESSFUL_SAVE_RESULTS";
    public static final String TTL_SUCCESSFUL_SAVE_TEMPLATE = "TTL_SUCCESSFUL_SAVE_TEMPLATE";
    public static final String TTL_TEMPLATE_CHOOSER = "TTL_TEMPLATE_CHOOSER";
    public static final String TTL_TEMPLATE_EXISTS = "TTL_TEMPLATE_EXISTS";

}
