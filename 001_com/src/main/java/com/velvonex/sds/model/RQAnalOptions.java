/*
 * Stores the relative-quantification analysis settings as string attributes keyed by four-letter
 * signatures, and reads them back with a default whenever the stored value is empty. A study model
 * must be bound through setDataModel before the getters that list samples or endogenous controls.
 * Two enablement flags come from the wells that use the selected endogenous control: whether any
 * of them has a "Target" task and whether any does not. When only one of these cases occurs, the
 * multiplex attribute is forced to match it. copySettingsFrom shares the bound model reference,
 * and freeMem drops it.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.io.SDS2AnalysisOptionsComp;

import java.util.Enumeration;

/**
 * Provide RQ specific functions for the data model.
 */
public class RQAnalOptions extends DetectorThresholdOptions
{

    public RQAnalOptions(SDS2AnalysisOptionsComp searchOptions)
    {
        super(searchOptions);
    }
    /**
     * Only an RQStudyDataModel is bound; any other model is not passed to the superclass and
     * leaves rqDM as it was. The multiplex flags are recomputed in either case.
     */
    public void setDataModel(IPCRAmpThreshold dm)
    {
        if (dm instanceof RQStudyDataModel)
        {
            super.setDataModel(dm);
            rqDM = (RQStudyDataModel) dm;
        }
        updateMultiplexFlags();
    }

    /**
     * Both flags stay false unless a model is bound and lists at least one endogenous control.
     * getEndoCtrlDetector may store the first control as a side effect before the flags are
     * calculated.
     */
    public void updateMultiplexFlags()
    {
        m_bMultiplexedEnabled = false;
        m_bNonMultiplexedEnabled = false;
        if (rqDM != null)
        {
            String[] ctrlArray = getEndoCtrlDetectors();
            if (ctrlArray.length > 0)
            {
                String ctrl = getEndoCtrlDetector();
                if (ctrl != null)
                {
                    calcMultiplexFlags(ctrl);
                }
            }
        }
    }

    // getters and setters
    /**
     * @brief Get the samples that can be chosen as calibrator.
     * @return The names of the samples.
    */
    public String[] getCalibratorSamples()
    {
        return rqDM.getSampleNames();
    }
    public String getCalibratorSample()
    {
        // An empty attribute means no calibrator has been chosen. The first sample name is
        // returned without being stored, or "" when the model has no samples.
        String c = getAttribute(SIG_RQANALOPT_CALIBRATOR);
        if (c.equals(""))
        {
            String[] sampleNames = rqDM.getSampleNames();
            return (sampleNames.length <= 0) ? "" : sampleNames[0];
        }
        return c;
    }
    public void setCalibratorSample(String sample)
    {
        setAttribute(SIG_RQANALOPT_CALIBRATOR, sample);
    }

    /**
     * @brief Get the list of controls for relative quantification.
     */
    public String[] getEndoCtrlDetectors()
    {
        return rqDM.getEndoCtrlDetectorNames();
    }
    public String getEndoCtrlDetector()
    {
        // Unlike the calibrator fallback, this one writes the first control into the attributes,
        // so later reads return that stored name.
        String c = getAttribute(SIG_RQANALOPT_ENDOCTRL);
        if (c == null || c.equals(""))
        {
            // Read all controls and set the first one
            String[] ctrlNames = rqDM.getEndoCtrlDetectorNames();
            if (ctrlNames != null && ctrlNames.length >= 1)
            {
                setAttribute(SIG_RQANALOPT_ENDOCTRL, ctrlNames[0]);
                return ctrlNames[0];
            }
            // No endogenous controls available
            return null;
        }
        else
        {
            return c;
        }
    }

    public void setEndoCtrlDetector(String det)
    {
        setAttribute(SIG_RQANALOPT_ENDOCTRL, det);
        // Choosing a control recomputes the flags, which can overwrite the multiplex attribute as
        // well.
        calcMultiplexFlags(det);
    }

    /**
     * Enable the "Multiplexed" checkbox only if the selected
     * endogenous control is used in both multiplexed and non multiplexed
     * wells.
     * Disable the "Multiplexed" checkbox if the selected
     * endogenous control is used only in multiplexed wells (hence it is required
     * to perform look up table detection)
     * Disable the "Mutiplexed" checkbox if the selected
     * endogenous control is used only in non-multiplexed wells (hence it
     * is pointless to perform look up table detection)
     */
    public boolean isMultiplexedEnabled()
    {
        return m_bMultiplexedEnabled;
    }


    public boolean isNonMultiplexedEnabled()
    {
        return m_bNonMultiplexedEnabled;
    }

    public boolean isMultiplexed()
    {
        String s = getAttribute(SIG_RQANALOPT_MULTIPLEX);
        // An empty value defaults to multiplexed. new Boolean accepts "true" in any letter case
        // and reads every other string as false.
        return s.equals("") ? true : new Boolean(s).booleanValue();
    }

    public void setMultiplexed(boolean b)
    {
        setAttribute(SIG_RQANALOPT_MULTIPLEX, String.valueOf(b));
    }
    /**
     * Example: one well using the control has a "Target" task and another does not, so both flags
     * turn true, the loop stops early and the user's multiplex choice is kept. If only "Target"
     * wells exist, only the multiplexed flag is set and multiplex is forced to true. If no wells
     * use the control, both flags stay false and the attribute is not touched.
     */
    private void calcMultiplexFlags(String ctrl)
    {
        m_bNonMultiplexedEnabled = false;
        m_bMultiplexedEnabled = false;
        Enumeration wellEnums = rqDM.getListOfWellsUsingControl(ctrl);
        while (wellEnums.hasMoreElements())
        {
            RQWellDM well = (RQWellDM) wellEnums.nextElement();
            if (well.hasTask("Target"))
            {
                m_bMultiplexedEnabled = true;
            }
            else
            {
                m_bNonMultiplexedEnabled = true;
            }
            if (m_bMultiplexedEnabled && m_bNonMultiplexedEnabled)
            {
                break;
            }
        }
        if (m_bMultiplexedEnabled && !m_bNonMultiplexedEnabled)
        {
            setMultiplexed(true);
        }
        if (!m_bMultiplexedEnabled && m_bNonMultiplexedEnabled)
        {
            setMultiplexed(false);
        }
    }

    // Confidence intervals

    public static final String[] CONFIDENCE_INTERVALS =
    {
        new StringBuilder().append(Float.toString(99.9f)).append('%').toString(),
        new StringBuilder().append(Float.toString(99.7f)).append('%').toString(),
        new StringBuilder().append(Float.toString(99.5f)).append('%').toString(),
        new StringBuilder().append(Float.toString(99.0f)).append('%').toString(),
        new StringBuilder().append(Float.toString(97.0f)).append('%').toString(),
        new StringBuilder().append(Float.toString(95.0f)).append('%').toString()};

    /** get confidence intervals as an array of strings */
    public String[] getConfidenceIntervals()
    {
        // This is the shared static array itself, so writing into the result changes it for every
        // instance.
        return RQAnalOptions.CONFIDENCE_INTERVALS;
    }

    public String getConfidenceIntervalAsString()
    {
        String s = getAttribute(SIG_RQANALOPT_CONFIDENCEINTERVAL);
        // Float.toString(99.9f) gives "99.9", so the default is "99.9%".
        return s.equals("") ? RQAnalOptions.CONFIDENCE_INTERVALS[0] : s;
    }

    public void setConfidenceInterval(String s)
    {
        setAttribute(SIG_RQANALOPT_CONFIDENCEINTERVAL, s);
    }

    /**
     * Example: "95.0%" has '%' at index 4, leaving "95.0" and giving 95.0f. A stored value without
     * '%' throws IllegalArgumentException. Text before the '%' that is not a number makes
     * parseFloat throw NumberFormatException.
     */
    public float getConfidenceIntervalAsFloat()
    {
        String ci = getConfidenceIntervalAsString();
        int i = ci.lastIndexOf('%');
        if (i >= 0)
        {
            String s = ci.substring(0, i);
            return Float.parseFloat(s);
        }
        else
        {
            throw new IllegalArgumentException("Confidence interval doesn't contain %");
        }
    }


    public boolean isExportDeltaCt()
    {
        String s = getAttribute(SIG_RQANALOPT_EXPORTDELTACT);
        return s.equals("") ? false : new Boolean(s).booleanValue();
    }
    public void setExportDeltaCt(boolean b)
    {
        setAttribute(SIG_RQANALOPT_EXPORTDELTACT, String.valueOf(b));
    }

    public boolean isDiscardDeltaCt()
    {
        String s = getAttribute(SIG_RQANALOPT_DISCARDDELTACT);
        return s.equals("") ? false : new Boolean(s).booleanValue();
    }
    public void setDiscardDeltaCt(boolean b)
    {
        setAttribute(SIG_RQANALOPT_DISCARDDELTACT, String.valueOf(b));
    }
    public float getDiscardDeltaCtValue()
    {
        String s = getAttribute(SIG_RQANALOPT_DISCARDDELTACTVAL);
        // The default threshold is 1.0f. The setter stores values through String.valueOf, so 1.5f
        // is stored as "1.5".
        return s.equals("") ? 1.0f : Float.parseFloat(s);
    }
    public void setDiscardDeltaCtValue(float f)
    {
        setAttribute(SIG_RQANALOPT_DISCARDDELTACTVAL, String.valueOf(f));
    }

    public boolean isAutoOutlierRemoval()
    {
        String s = getAttribute(SIG_RQANALOPT_AUTOOUTLIER);
        return s.equals("") ? false : new Boolean(s).booleanValue();
    }
    public void setAutoOutlierRemoval(boolean b)
    {
        setAttribute(SIG_RQANALOPT_AUTOOUTLIER, String.valueOf(b));
    }

    /////////////////////////////////////////////////////////////////////////////
    // implementation of abstract methods and stuff
    //
    private final String[] analAttributes =
    {
        SIG_RQANALOPT_CALIBRATOR,
        SIG_RQANALOPT_ENDOCTRL,
        SIG_RQANALOPT_MULTIPLEX,
        SIG_RQANALOPT_DISCARDDELTACT,
        SIG_RQANALOPT_DISCARDDELTACTVAL,
        SIG_RQANALOPT_AUTOOUTLIER,
        SIG_RQANALOPT_CONFIDENCEINTERVAL,
        SIG_RQANALOPT_EXPORTDELTACT,
        SIG_RQANALOPT_AUTOTHRESHOLD};
    /**
     * These are the signatures of the options this class adds on top of its superclass.
     */
    protected String[] getAnalysisAttributes()
    {
        return analAttributes;
    }

    protected String getDefaultPropFileName()
    {
        return "RQAnalOptions.gdf";
    }
    protected String getDefaultPropSign()
    {
        return "RQAO";
    }

    public void notifyChangesToModel()
    {
        // Options are copied down to the sub-plates before the model is flagged as modified.
        rqDM.propagateChangesToSubPlates(); // Copy ALL analysis options from plate level to sub-plate level
        rqDM.setModified(true);
    }

    public void copySettingsFrom(DetectorThresholdOptions from)
    {
        super.copySettingsFrom(from);
        if (from instanceof RQAnalOptions)
        {
            RQAnalOptions rqOpts = (RQAnalOptions) from;
            // The model reference is shared, not duplicated. The flags are copied so that the
            // target reports the same enablement without recalculating it.
            rqDM = rqOpts.rqDM;
            m_bMultiplexedEnabled = rqOpts.m_bMultiplexedEnabled;
            m_bNonMultiplexedEnabled = rqOpts.m_bNonMultiplexedEnabled;
            m_iDiscardDeltaCtVal = rqOpts.m_iDiscardDeltaCtVal;
        }
    }

    public void freeMem()
    {
        super.freeMem();
        // After this call, setDataModel must bind a model again before any getter that queries
        // rqDM is used.
        rqDM = null;
    }

    /**
     * These are the attribute keys under which each option is read and written through
     * getAttribute and setAttribute.
     */
    private static final String SIG_RQANALOPT_CALIBRATOR = "RQCB";
    private static final String SIG_RQANALOPT_ENDOCTRL = "RQEC";
    private static final String SIG_RQANALOPT_MULTIPLEX = "RQMX";
    private static final String SIG_RQANALOPT_DISCARDDELTACT = "RQDD";
    private static final String SIG_RQANALOPT_DISCARDDELTACTVAL = "RQDV";
    private static final String SIG_RQANALOPT_AUTOOUTLIER = "RQAU";
    private static final String SIG_RQANALOPT_CONFIDENCEINTERVAL = "RQCI";
    private static final String SIG_RQANALOPT_EXPORTDELTACT = "RQED";
    private static final String SIG_RQANALOPT_THRESHOLD = "RQTH";
    private static final String SIG_RQANALOPT_AUTOTHRESHOLD = "RQAT";

    private RQStudyDataModel rqDM;
    /**
     * This is true when at least one well using the selected control has a "Target" task. The flag
     * below is true when at least one such well lacks that task.
     */
    private boolean m_bMultiplexedEnabled = false;
    private boolean m_bNonMultiplexedEnabled = false;
    private int m_iDiscardDeltaCtVal = 1;
}
