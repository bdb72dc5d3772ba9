/*
 * Shared base of the result shuttles, which move a plate's analysis results between an
 * SDSResultManager and sessions kept through ResultsUtil. A constructor checks the plate's barcode
 * and runtime and builds a fresh result manager. A subclass then runs loadData or retrieveData,
 * each of which begins with this class's version to validate and record the session name. After
 * the subclass fills mResults, doFinalUpdates stores them and cleanup resets the manager.
 * setStudyID takes effect only if it is called before loadData reaches doFinalUpdates.
 */
package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.ResultsUtil;
import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.accesscontrol.DBConstants;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.SDSResultManager;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public abstract class AnalysisResultsShuttle implements DBIOResourceKeys
{

	PlateDataModel mPDM;
	String mBarcode;
	Date mRuntime;
	String mSessionName;
	String mStudyID = null;
	SDSResultManager mSRM;
	String mSessionDescription;
	int mNumClipCycles;
	/**
	 * The subclass constructor sets this after super returns; setStudyID reads it.
	 */
	int mAnalysisType;
	/** The results stored or retrieved, as ResultsUtil has them. */
	Vector mResults;

	public static final int AD = DBIOConstants.AD;
	public static final int AQ = DBIOConstants.AQ;
	public static final int RQ = DBIOConstants.RQ;

	/**
	 *  Class constructor.
	 */
	AnalysisResultsShuttle(PlateDataModel dm)
	{
		// Checks run in order: plate, then barcode (null or empty), then runtime. Any failure
		// throws NullParameterException before the result manager is created.
		if (dm == null)
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "Plate data model"));

		mBarcode = dm.getBarcode();
		if (mBarcode == null || mBarcode.equals(""))
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "Barcode"));

		mRuntime = dm.getRuntime();
		if (mRuntime == null)
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "Runtime"));
        getCurrentDatabaseInfo();
		mPDM = dm;
		if (mCurrentSessions == null)
			mCurrentSessions = new HashMap();
		// Resets the static result manager state before the instance for this plate is created.
		SDSResultManager.reinit();
		mSRM = SDSResultManager.createInstance((MulticompPlateDM)dm);
	} //constructor

	AnalysisResultsShuttle(SDS2MainComponent sdsDoc)
	{
        if (sdsDoc == null)
            throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "sdsDoc"));
        prnt("AnalysisResultShuttle constructor.");
		SDSResultManager.reinit();
		prnt("about to create SDSResultManager instance.");
		// Here the manager is built from the document first and the plate model is taken from it,
		// so the barcode and runtime checks come after creation.
		mSRM = SDSResultManager.createInstance(sdsDoc);
		mPDM = mSRM.getPlateDataModel();
		prnt("created plate data model.");
		mBarcode = mPDM.getBarcode();
		if (mBarcode == null || mBarcode.equals(""))
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "barcode"));

		mRuntime = mPDM.getRuntime();
		if (mRuntime == null)
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "runtime"));
		prnt("got barcode and runtime.");
		if (mCurrentSessions == null)
			mCurrentSessions = new HashMap();
		prnt("about to reinit SDSResultManager.");
	}
	/**
	 * Works on the database the user is logged in to.
	 */
	private void getCurrentDatabaseInfo()
	{
		if (DBConstants.CURR_USER_SESSION != null)
			UserSession.attach(DBConstants.CURR_USER_SESSION);
	}

	public void loadData(String sessionName, String sessionDescription)
	{
		if (sessionName == null || sessionName.equals(""))
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "sessionName"));
		mSessionName = sessionName;
		mSessionDescription = sessionDescription;
		prnt("getting session object from hashmap");

	}

	public void setStudyID(String studyID)
	{
		// Only AD and RQ shuttles accept a study; an AQ shuttle throws IllegalArgumentException.
		if (mAnalysisType != AD && mAnalysisType != RQ)
			throw new IllegalArgumentException(MessageUtil.formatMessage("STUDY_NOT_SUPPORTED"));
		if (studyID == null || studyID.equals(""))
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "studyID"));
		Validate.study(studyID);
		mStudyID = studyID;
	}

	public void retrieveData(String sessionName)
	{
		if (sessionName == null || sessionName.equals(""))
			throw new NullParameterException(MessageUtil.formatMessage("NULL_PARAMETER", "sessionName"));

		mSessionName = sessionName;

	}

	void getSessionForRetrieve() throws Exception
	{
	   prnt("getting session.");
	   // Replaces mResults with the rows stored for this plate's barcode and runtime and the
	   // session name that retrieveData set.
	   mResults = ResultsUtil.retrieve(mBarcode, mRuntime, mSessionName);
	}

	/**
	 * Stores the session with the results collected in mResults, and adds it to the study if one
	 * was set.
	 */
	void doFinalUpdates() throws Exception
	{
		// mStudyID stays null unless setStudyID was called; in that case the stored session is
		// also added to that study.
		ResultsUtil.store(mBarcode, mRuntime, mSessionName, mSessionDescription, mStudyID, mResults);
		if (mStudyID != null)
			addSessionToStudy();
	}

	/**
	 * Lets go of the plate that the result manager holds.
	 */
	void cleanup()
	{
		SDSResultManager.reinit();
	}

	private void addSessionToStudy() throws Exception
	{
	    ResultsUtil.addToStudy(mStudyID, mBarcode, mRuntime, mSessionName);
	}

	/**
	 * Casts each element to String, so a non-String element throws ClassCastException; an empty
	 * enumeration gives an empty vector.
	 */
	public Vector convertToVector(Enumeration enumeration)
	{
		Vector v = new Vector();
		while (enumeration.hasMoreElements())
			v.add((String)enumeration.nextElement());
		return v;
	}

	public Vector convertToVector(Object[] array)
	{
		Vector v = new Vector();
		for (int i = 0; i < array.length; i++)
			v.add((String)array[i]);
		return v;
	}

	public static void prnt(String s)
	{
	}

	static HashMap mSessions = new HashMap();
	HashMap mCurrentSessions;


}
