/*
 * Supplies the English display text for the DBIO keys as a ListResourceBundle, so the standard
 * ResourceBundle machinery can load it by class name and answer getString or getObject lookups.
 * Each row of the static contents table pairs a key constant inherited from DBIOResourceKeys with
 * its text. Some texts hold {0} or {1} slots for the caller to fill, and embedded \n characters
 * break them into lines. ListResourceBundle reads the table through getContents when a key is
 * first requested and builds its lookup from it. Adding a message therefore takes a constant in
 * the keys interface and a row here.
 */
package com.velvonex.sds.dbio;

import java.util.ListResourceBundle;

/**
 * Implementing DBIOResourceKeys lets the rows below use the key constants unqualified. The class
 * declares no constructor, so ResourceBundle.getBundle uses the implicit public no-argument
 * constructor when it instantiates the bundle by reflection. A locale-specific translation would
 * be a sibling class whose name adds a locale suffix, and it would fall back to this one for any
 * key it lacks.
 */
public class DBIOResources extends ListResourceBundle
        implements DBIOResourceKeys {
    /**
     * The array must hold only two-element rows whose first element is a String key and whose
     * second element is not null. ListResourceBundle rejects a null key or a null value with a
     * NullPointerException when it builds its lookup.
     */
    public Object[][] getContents() {
        // Returns the shared static table itself, not a copy. A caller that writes into the
        // returned arrays alters the text for every later reader of this class's contents.
        return contents;
    }

    /**
     * Rows are matched by key, so their order and the grouping comments have no effect on lookup.
     * For instance, the exception rows list RETRIEVE_FAILED before NEW_SAVE_REQUIRED, unlike the
     * keys interface, with no change in behaviour. Text with a {0} slot, such as
     * BARCODE_NOT_FOUND, shows as "Barcode 1234 not found in database." once a caller substitutes
     * 1234. The three \n breaks split DOCUMENT_EXISTS_WARNING into four lines. The + joins are
     * constant expressions, folded into one string at compile time.
     */
    static final Object[][] contents = {

            // Exceptions
            { AD_STUDY_EXISTS, "Allelic Discrimination {0} already exists. " + "Please use a new name." },
            { BARCODE_NOT_FOUND, "Barcode {0} not found in database." },
            { CANNOT_CONNECT, "Cannot connect to the database. " + "Please check the connections\n"
                    + "or contact your system administrator." },
            { CONTACT_ADMIN, "Please contact your system administrator." },
            { DOCUMENT_EXISTS_WARNING, "A document with this barcode and run time already exists in the database.\n"
                    + "If you proceed with the save operation, you will overwrite the existing document.\n"
                    + "This could invalidate any results that may be associated with the existing document.\n"
                    + "Do you wish to continue?" },
            { INCOMPLETE_ANALYSIS, "Unable to load results for plate {0}. Data acquisition was not completed." },
            { INVALID_RESULT_COORDINATE, "One or more results in this session have invalid plate coordinates." },
            { LOAD_FAILED, "Unable to complete data load." },
            { RETRIEVE_FAILED, "Unable to retrieve results for document {0}." },
            { NEW_SAVE_REQUIRED, "Changes have been made to the plate setup or barcode.\n"
                    + "Please save the plate before saving the analysis." },
            { NO_ACQUISITION_DATA, "This plate lacks acquisition data. Unable to analyze." },
            { NO_DETECTORS, "Unable to generate results. Plate has no detectors." },
            { NO_QUERY_RESULTS, "The criteria you entered do not match\n" + "any plate in the database. "
                    + "Please revise\n" + "your search criteria." },
            { NO_ANALYSIS_RESULTS, "Unable to generate analysis results for this document.\n"
                    + "Please check your plate configuration." },
            { NO_MARKERS, "Unable to generate results. Plate has no markers." },
            { NO_TEMPLATES_FOUND, "No templates were found in the database." },
            { NULL_PARAMETER, "{0} cannot be null." },
            { NULL_RUNTIME, "The document you are using appears to be obsolete.\n"
                    + "It is missing a runtime, which is required for loading results." },
            { OPERATOR_CANT_ACCESS_RESULTS, "In your current role of Operator, you cannot access\n"
                    + "analysis results. Do you wish to proceed with extraction\n"
                    + "of the document without the results?" },
            { OR_CONTACT_ADMIN, ", or contact your system administrator." },
            { PLATE_RESULTS_MISMATCH, "There is a mismatch between the {0} in the document\n"
                    + "and those in the results." },
            { PLEASE_ENTER_BARCODE, "This plate lacks a barcode.\n" + "Please enter a barcode in the space provided." },
            { PLEASE_ENTER_BARCODE_HERE, "This plate lacks a barcode.\n"
                    + "Please enter a barcode in the Options dialog." },
            { PLEASE_ENTER_SESSION_NAME, "Please enter a name for your analysis session." },
            { PLEASE_ENTER_TEMPLATE_NAME, "Please enter a name for your template." },
            { PLEASE_SELECT_TEMPLATE, "Please select a template from the list." },
            { RETRIEVE_DOC_WITHOUT_RESULTS, "Retrieve document without results?" },
            { RQ_STUDY_EXISTS, "Relative Quantitation {0} already exists. Please use a new name." },
            { SAVE_DOCUMENT_AS_TEMPLATE, "Are you sure you want to convert this DOCUMENT to a TEMPLATE?" },
            { SAVE_TEMPLATE_AS_DOCUMENT, "Are you sure you want to save this TEMPLATE as a DOCUMENT?" },
            { SESSION_EXISTS_WARNING, "Session {0} already exists for this document.\n"
                    + "Overwrite the existing session?" },
            { SESSION_DELETED_WARNING, "Session {0} has been deleted from the database since you\n"
                    + "retrieved it, perhaps by the archiver. Do you wish to\n"
                    + "re-save it and its associated document?" },
            { SESSION_BELONGS_TO_STUDY, "Session {0} already belongs to a different study.\n"
                    + "To add these results to the given study, please change the session name." },
            { STUDY_SESSION_CONFLICT, "The selected study already contains an analysis session for\n"
                    + "this document. If you continue, the existing session will be disassociated\n"
                    + "from the study. Continue?" },
            { STUDY_NOT_SUPPORTED, "Session must be AD or RQ to belong to a study" },
            { STUDY_NEEDS_NAME, "Study must have a name." },
            { STUDY_EXISTS, "{0} {1} already exists. Please use a new name." },
            { SUCCESSFUL_SAVE_DOCUMENT, "Document saved to Database" },
            { SUCCESSFUL_SAVE_RESULTS, "Results saved to Database" },
            { SUCCESSFUL_SAVE_TEMPLATE, "Template saved to Database" },
            { TEMPLATE_EXISTS, "Template {0} already exists in the database." },
            { UNABLE_TO_SAVE_DOCUMENT, "Unable to save document. An error has occurred." },
            { UNABLE_TO_CREATE_STUDY, "Unable to create study." },
            { UNSUPPORTED_ASSAY, "Assay is an unsupported type." },
            { UNSUPPORTED_FILE, "The sds file is not compliant with this version of the SDS parsing code." },
            { USER_CANT_CREATE_DOC, "The document and runtime you are trying to load do not\n"
                    + "currently exist in the database. In your current role of\n" + "{0}, you cannot create documents." },

            // Field Validations
            { INVALID_CREATOR_SIZE, "Creator must be 1-30 characters" },
            { INVALID_BARCODE_SIZE, "Barcode must be 1-31 characters" },
            { INVALID_COMMENT_SIZE, "Comment must be 0-255 characters" },
            { INVALID_DESCRIPTION_SIZE, "Description must be 0-255 characters" },
            { INVALID_SESSION_SIZE, "Session name must be 1-128 characters" },
            { INVALID_STUDY_SIZE, "Study name must be 1-128 characters" },

            // Buttons
            { BUTTON_CANCEL, "Cancel" },
            { BUTTON_DONE, "Done" },
            { BUTTON_NEW, "New..." },
            { BUTTON_OK, "  OK  " },
            { BUTTON_OPTIONS, "Options..." },
            { BUTTON_QUIT, "Quit" },
            { BUTTON_EXIT, "Exit" },
            { BUTTON_OPEN, "Open" },
            { BUTTON_HELP, "Help" },
            { BUTTON_HELP, "Help" },
            { BUTTON_SEARCH, "Search..." },
            { BUTTON_SETUP, "Setup..." },

            // Labels
            { LABEL_COMMENT, "Comment: " },
            { LABEL_UNIQUE_BARCODE, "Unique Name or Barcode: " },
            { LABEL_DESCRIPTION, "Description: " },
            { LABEL_FIND, "Find: " },
            { LABEL_SESSION_NAME, "Session Name: " },
            { LABEL_TEMPLATE_NAME, "Template Name: " },
            { LABEL_ADD_TO_STUDY, "Add to Study: " },
            { LABEL_STUDY_NAME, "Study Name: " },
            { LABEL_EXISTING_STUDIES, "Existing Studies: " },
            { LABEL_DEFAULT_STUDY, "none" },
            { LABEL_TEMPLATE_NAMES, "Template Names:" },

            // Table Headers
            { HEADER_NAME, "Name" },
            { HEADER_CREATOR, "Creator" },
            { HEADER_DESCRIPTION, "Description" },

            // Progress
            { PROGRESS_EXTRACTING_DOCUMENT, "Extracting document {0} from database..." },
            { PROGRESS_EXTRACTING_TEMPLATE, "Extracting template {0} from database..." },
            { PROGRESS_EXTRACTING_RESULTS, "Extracting results from database..." },
            { PROGRESS_INITIALIZING_DOCUMENT, "Initializing document..." },
            { PROGRESS_SAVING_DOCUMENT, "Saving document to database..." },
            { PROGRESS_SAVING_RESULTS, "Saving results to database..." },
            { PROGRESS_SAVING_TEMPLATE, "Saving template to database..." },

            // Tooltips
            { TOOLTIP_CANCEL, "Close this Dialog" },
            { TOOLTIP_NEW_STUDY_OK, "Create a New Study in the Database" },
            { TOOLTIP_SAVE_DOC_OK, "Save the Active Document to the Database" },
            { TOOLTIP_SAVE_RESULTS_SEARCH, "Select or Create a Study" },
            { TOOLTIP_SAVE_RESULTS_OK, "Save Results to the Database" },
            { TOOLTIP_SAVE_TEMPLATE_OK, "Save Template to the Database" },
            { TOOLTIP_STUDY_BROWSER_NEW, "Create a New Study" },
            { TOOLTIP_STUDY_BROWSER_OK, "Use the Selected Study" },
            { TOOLTIP_TEMPLATE_BROWSER_OK, "Use the Selected Template" },
            { TOOLTIP_FINDFIELD_UP, "Find Previous" },
            { TOOLTIP_FINDFIELD_DOWN, "Find Next" },

            // Titles
            { TTL_CREATE_STUDY, "Create New Study" },
            { TTL_DOCUMENT_EXISTS, "Document Already Exists" },
            { TTL_SAVE_DOCUMENT, "Save Document to Database" },
            { TTL_SAVE_RESULTS, "Save Results to Database" },
            { TTL_SAVE_TEMPLATE, "Save Template to Database" },
            { TTL_SAVE_DOCUMENT_AS_TEMPLATE, "Save Document as Template" },
            { TTL_SAVE_TEMPLATE_AS_DOCUMENT, "Save Template as Document" },
            { TTL_SESSION_EXISTS, "Session Already Exists" },
            { TTL_SESSION_DELETED, "Session Not Found" },
            { TTL_STUDY_CHOOSER, "Select Study" },
            { TTL_STUDY_SESSION_CONFLICT, "Study-Session Conflict" },
            { TTL_TEMPLATE_EXISTS, "Template Already Exists" },
            { TTL_ERROR, "Error" },
            { TTL_SUCCESSFUL_SAVE_DOCUMENT, "Saved Document" },
            { TTL_SUCCESSFUL_SAVE_RESULTS, "Saved Results" },
            { TTL_SUCCESSFUL_SAVE_TEMPLATE, "Saved Template" },
            { TTL_TEMPLATE_CHOOSER, "Select Template" }

    };
}
