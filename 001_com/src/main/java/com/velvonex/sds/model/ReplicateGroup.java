package com.velvonex.sds.model;

import com.velvonex.sds.tools.IFreeMem;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReplicateGroup implements IFreeMem
{
    public ReplicateGroup(String repName)
    {
        super();
        // A null name is rejected because isWellAcceptable calls mName.equals.
        if(repName == null) throw new IllegalArgumentException("Can't create a replicate group with null name");

        mName = repName;
    }

    public boolean addWell(WellBinDataModel well)
    {
        if(isWellAcceptable(well))
        {
            // Membership is not checked, so a well added twice is stored twice, and removeWell
            // removes one copy.
            mReplicateWells.add(well);
            return true;
        }
        else
            return false;
    }

    public boolean isWellAcceptable(WellBinDataModel well)
    {
        // Wells with a default name never join, even when the names match.
        if(mName.equalsIgnoreCase(well.getName()) && !well.isDefaultName())
            return true;
        else
            return false;
    }

    public void removeWell(WellBinDataModel well){mReplicateWells.remove(well);}
    public int getWellCount(){return mReplicateWells.size();}
    public boolean containsWell(WellBinDataModel well){return mReplicateWells.contains(well);}

    public String getReplicateName(){return mName;}
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getReplicates(){return mReplicateWells;}

    ////////
    //
    //  Generic Detector-keyed hashtable support
    //
    ////////

    /* Get or create a hashtable for the detector.
     * The detector hashtables are stored in a hashtable keyed by the detector name.
     */
    protected HashMap getDetectorHashtable(String detector)
    {
        // Even lookups create an empty table, so reading an unknown detector adds an entry.
        HashMap h = (HashMap)mDetectorTable.get(detector);
        if(h == null)
        {
            h = new HashMap();
            mDetectorTable.put(detector, h);
        }
        return h;
    }
    public void setDetectorValue(String detector, String key, Object val)
    {
        HashMap h = getDetectorHashtable(detector);
        // A null value removes the key, so a stored null and an absent key look the same.
        if(val == null)
            h.remove(key);
        else
            h.put(key, val);
    }
    public Object getDetectorValue(String detector, String key)
    {
        return getDetectorHashtable(detector).get(key);
    }
    public void clearDetectorValues(){mDetectorTable.clear();}

    ////////
    //
    //  IFreeMem interface implementation
    //
    ////////

    public void freeMem()
    {
        // The name is kept, so the group stays usable after freeMem.
        mDetectorTable.clear();
        mReplicateWells.clear();
    }

    ////////
    //
    //  local fields
    //
    ////////

    private final String mName;//name of ReplicateGroup cannot be null but may be whitespace
    private final ArrayList mReplicateWells = new ArrayList();
    private HashMap mDetectorTable = new HashMap();//All maps for detectors, keyed by detector name
}
