package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.DocumentUtil;
import com.nortaro.sdsdb.UserSession;
import com.nortaro.ui.platequery.IRequestPlates;
import com.nortaro.ui.platequery.PlateQueryDialog;
import com.nortaro.ui.platequery.QueryInfo;
import com.velvonex.sds.accesscontrol.DBConstants;
import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;

import java.awt.Component;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Called when user presses OK button of PlateQueryDialog.
 * 
 */

public class DBOpener implements IRequestPlates, IDatabaseOperation, DBIOResourceKeys {

	/**
	 * Indexed like mPlateDataModels, one entry per requested document.
	 */
	private QueryInfo[] mQueryInfos;

	private PlateDataModel[] mPlateDataModels;

	private boolean mProcessCancelled = false;

	private boolean mGetResults = true;

	private String mProgressMessage = "";

	private boolean operationDone = false;
	
	private boolean operationPaused = false;

	private SDSWorkspace workspace;

	public final static int AD = 0;

	public final static int AQ = 1;

	public final static int RQ = 2;
	
	private PlateQueryDialog pqd;

	/**
	 * Constructing this object opens the query dialog, and the dialog calls setQueryInfos on this
	 * object when the user confirms.
	 */
	public DBOpener() {
		workspace = SDSMain.getWorkspace();

		// A failed attach is ignored and the dialog still opens.
		if (DBConstants.CURR_USER_SESSION != null) {
			try {
				UserSession.attach(DBConstants.CURR_USER_SESSION);
			} catch (Exception e) {
			}
		}

		pqd = new PlateQueryDialog(SDSMain.getInstance(), this);
		// After OK the dialog stays inactive until reactivate() is called. That happens on the
		// privilege-cancel path, after updateUI, in handleFailure, and when a run is cancelled.
		pqd.deactivateOnOK();
		((Component) pqd).setVisible(true);
	}

	public static void prnt(final String toPrint) {
	}

	/**
	 * Parent dialog calls this to pass an array of QueryInfo objects, each of
	 * which describes documents that are to be opened. Results are retrieved
	 * as well when the user is allowed to.
	 */

	public void setQueryInfos(QueryInfo[] queryInfos) {
		mQueryInfos = queryInfos;
		// Reset on every call, since a previous request may have turned results off.
		mGetResults = true;

		// Does the currently logged on user have access privileges for
		// retrieving results?
		boolean access = Privilege.doIHaveAccess(11);

		// If the user doesn't have access privileges for results, see if
		// he/she still wants to open the document without them.
		if (!access) {
			// Declining returns to the dialog without starting any extraction. Accepting opens the
			// documents without results.
			if (operatorCancelled()) {
				pqd.reactivate();
				return;
			}
			mGetResults = false;
		}

		DBProgress dbProg = DBProgress.getInstance();
		// The progress timer ticks every 200 ms, and the user may cancel.
		dbProg.runProcess(this, 200, true);

	}

	/**
	 * Check to determine whether the user is trying to open results without
	 * the privilege to do so.
	 */

	private boolean operatorCancelled() {
		boolean anySelectedDocHasResults = false;
		// A non-empty session ID marks a document with analysis results. A null ID would throw
		// here.
		for (int i = 0; i < mQueryInfos.length; i++) {
			if (!mQueryInfos[i].getSessionID().equals(""))
				anySelectedDocHasResults = true;
		}

		if (anySelectedDocHasResults) {
			final int answer = JOptionPane.showConfirmDialog(new JFrame(),
					MessageUtil.formatMessage("OPERATOR_CANT_ACCESS_RESULTS"), MessageUtil
							.formatMessage("TTL_ERROR"), JOptionPane.YES_NO_OPTION);

			// Yes means open without results. No, or closing the dialog, counts as cancelled.
			if (answer == JOptionPane.YES_OPTION) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * For every QueryInfo object passed in, extract a document from the
	 * database. Return an array of PlateDataModel objects.
	 * 
	 * Called in thread.
	 */

	public void doDBProcess() {
		String whichProcess = "";
		SDS2MainComponent sdsDoc = null;
		PlateDataModel pdm = null;
		// Flags are reset because the same instance can run again once the dialog is reactivated.
		operationDone = false;
		operationPaused = false;
		mProcessCancelled = false;
		// One slot per request. A slot stays null when its document is skipped, and the remaining
		// slots stay null if the run is cancelled.
		mPlateDataModels = new PlateDataModel[mQueryInfos.length];

		// This runs on the worker thread. The attach is repeated here, and a failure is ignored as
		// in the constructor.
		if (DBConstants.CURR_USER_SESSION != null) {
			try {
				UserSession.attach(DBConstants.CURR_USER_SESSION);
			} catch (Exception e) {
			}
		}

		// Returning on cancellation leaves operationDone false, so DBProgress never calls updateUI
		// and nothing extracted is opened; the finally block reactivates the query dialog.
		try {
			// Fill an array of PlateDataModel objects, one for each element in
			// QueryInfos.
			for (int i = 0; i < mQueryInfos.length; i++) {
				// Was process cancelled?
				if (getCancelled())
					return;

				QueryInfo info = mQueryInfos[i];
				String barcode = info.getBarcode();
				Date date = info.getRuntime();
				String sessionName = info.getSessionID();

				// Was process cancelled?
				if (getCancelled())
					return;

				// Extract the document from server
				mProgressMessage = MessageUtil.formatMessage("PROGRESS_EXTRACTING_DOCUMENT", barcode);
				// whichProcess names the stage reached; it labels failures that carry no message.
				whichProcess = "extraction";
				DocumentUtil.setVerbose(false);
				sdsDoc = DocumentUtil.extract(barcode, date);

				// Initialize the document's data model
				mProgressMessage = MessageUtil.formatMessage("PROGRESS_INITIALIZING_DOCUMENT",
						barcode);
				whichProcess = "data model setup";
				// A null or empty barcode inside the document is replaced by the requested one,
				// which then also becomes the model name.
				String docBCode = sdsDoc.getBarcodeString();

				// Always set the doc's barcode.
				if (docBCode == null || docBCode.equals(""))
					sdsDoc.setBarcodeString(barcode);

				// Create the data model
				pdm = PlateDataModel.createPlateDataModel(sdsDoc);
				pdm.setRuntime(date);
				pdm.setFromDatabase(true);
				pdm.setDBCheckoutPlateDirtyFlag(false);
				pdm.setOriginalBarcode(barcode);
				pdm.setDatabaseURL(DBConstants.CURR_DB_URL);

				pdm.loadDisplaySettings(sdsDoc);

				if (docBCode != null && !docBCode.equals(""))
					pdm.setName(docBCode);
				else
					pdm.setName(barcode);

				pdm.mergeKnownDyes(SDSWorkspace.getKnownDyes());

				// Recover memory
				((StorableComponent) sdsDoc).freeMem();
				// Cleared so the OutOfMemoryError handler does not free it a second time.
				sdsDoc = null;

				// Is process cancelled?
				if (getCancelled())
					return;

				// Retrieve Analysis Results if requested
				if (mGetResults) {
					if (!sessionName.equals("")) {
						try {
							pdm.setAnalysisSessionName(sessionName);
							pdm.beginStoringResults();
							whichProcess = "shuttle";
							mProgressMessage = MessageUtil.formatMessage(
									"PROGRESS_EXTRACTING_RESULTS", barcode);
							AnalysisResultsShuttle shuttle = ShuttleFactory
									.createShuttle(pdm);
							shuttle.retrieveData(sessionName);
							pdm.endStoringResults();
						} catch (Exception e) {
							// Paused while the dialog is up so the progress bar stops advancing.
							setPaused(true);
							final int answer = JOptionPane.showConfirmDialog(pqd, e
									.getMessage()
									+ "\n"
									+ MessageUtil.formatMessage("RETRIEVE_DOC_WITHOUT_RESULTS"),
									MessageUtil.formatMessage("TTL_ERROR"), JOptionPane.YES_NO_OPTION);
							setPaused(false);

							// "No" skips this document; otherwise it is opened
							// without results.
							if (answer == JOptionPane.NO_OPTION) {
								// Skipping leaves mPlateDataModels[i] null.
								continue;
							} else {
								pdm.setAnalysisSessionName("");
							}
						}
					}
				}
				
				mPlateDataModels[i] = pdm;
			}
			// Set only after every request is handled; the timer polls it through isDone.
			operationDone = true;

		} catch (OutOfMemoryError e) {
			if (sdsDoc != null) {
				((StorableComponent) sdsDoc).freeMem();
				sdsDoc = null;
			}

			// DBIOException is unchecked and propagates to LongTask as the failure. The inner
			// catch only absorbs a second OutOfMemoryError raised while building it.
			try {
				throw new DBIOException("The application has run out of memory.");
			} catch (OutOfMemoryError outOfMem) {
			}
		}

		catch (Throwable t) {
			
			// Show the stack trace for debugging.
			t.printStackTrace();
			
			// Without a message, the text is class plus stage, e.g.
			// "java.lang.NullPointerException in data model setup". The stage is empty if
			// extraction never started.
			if (t.getMessage() == null) {
				String exceptionClassName = t.getClass().getName();
				throw new DBIOException(new StringBuffer().append(exceptionClassName).append(" in ")
						.append(whichProcess).toString());
			} else {
				throw new DBIOException(t);
			}
		} finally {
			// A cancelled run has stopped the progress timer, which then calls neither updateUI nor
			// handleFailure, so the query dialog is reactivated here once the run has ended.
			if (getCancelled())
				SwingUtilities.invokeLater(pqd::reactivate);
		}

	}

	/**
	 * Call sets this property to true if he wants to cancel the opening
	 * operation of the documents.
	 */

	public void setCancelled(boolean isCancelled) {
		mProcessCancelled = isCancelled;
	}

	/**
	 * Returns opening operation's "cancelled" status. If cancelled, don't
	 * continue to try retrieving data from server.
	 */

	public boolean getCancelled() {
		return mProcessCancelled;
	}

	/**
	 * Called by DBProgress when process is done. Post array of PlateDataModel
	 * objects to the workspace so new documents will appear. Called on EDT.
	 */

	public void updateUI() {
		try {
			// True means some documents were already open. The array may hold null slots for
			// skipped documents.
			boolean errorOccured = workspace.doOpenFromDB(mPlateDataModels);
			if (errorOccured)
				JOptionPane.showMessageDialog(pqd,
						"Could not open one or more documents. Document(s) already open in the application.", "Document Already Open", JOptionPane.ERROR_MESSAGE);
		} catch (DBIOException e) {
			handleFailure(e.getMessage());
		} finally { // reactivate the query dialog
			pqd.reactivate();
		}
	}

	/**
	 * Currently, DBProgress doesn't care about return value for successful
	 * processes: it assumes it's a collection of PlateDataModel's.
	 */

	public void handleSuccess() {
		
	}

	/**
	 * Reached from DBProgress with LongTask's failure text, and from updateUI. In the second case
	 * the finally block reactivates the dialog again.
	 */
	public void handleFailure(String failureMessage) {
		JOptionPane.showMessageDialog(new JFrame(), failureMessage, MessageUtil
				.formatMessage("TTL_ERROR"), JOptionPane.ERROR_MESSAGE);
		pqd.reactivate();
	}

	/**
	 * Called by LongTask to know what action to display in progress meter.
	 * Informative only--timer doesn't care what the message string indicates.
	 */

	public String getProgressMessage() {
		return mProgressMessage;
	}

	public void setProgressMessage(final String msg) {
		mProgressMessage = msg;
	}

	/**
	 * Called by LongTask to see if the task is done.
	 */

	public boolean isDone() {
		return operationDone;
	}

	/**
	 * Pauses and unpauses the operation. Used for error messages and
	 * warnings.
	 */

	public void setPaused(boolean isPaused) {
		operationPaused = isPaused;
	}

	/**
	 * Called by timer to see if operation is paused.
	 */

	public boolean isPaused() {
		return operationPaused;
	}
}
