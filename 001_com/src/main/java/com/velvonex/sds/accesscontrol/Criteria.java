package com.velvonex.sds.accesscontrol;

/**
 * Represents a UI Component ID and User Level pair.
 */
class Criteria
{

    /**
     * Plain holder. Nothing is validated, so a null user level is stored as given.
     */
    int uIComponentID;
    String userLevel;

    /**
     * Initializes a Criteria. Note, no data checking is done.
     *
     * @param uIComponentID ID of the the UIComponent to control access to
     * @param userLevel Application level of the user
     */
    public Criteria( int uIComponentID, String userLevel )
    {
        this.uIComponentID = uIComponentID;
        this.userLevel = userLevel;
    }
}
