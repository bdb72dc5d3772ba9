package com.velvonex.sds.model;

/** interface IInstrumentOwner
 * <br><br>
 * Used by components that "own" or control an Instrument. Since the Instrument replaces the
 * User when operating, auxillary information such as display status (text or image) is used
 *
 */
public interface IInstrumentOwner {

    /**
     * Codes 1 to 6 are compared as ints, so a new code needs a value not already taken.
     */
    public final static int IFIRMWARE_DWLD_STARTED = 1;
    public final static int IFIRMWARE_DWLD_COMPLETED = 2;
    public final static int IFIRMWARE_DWLD_BOOTING = 3;
    public final static int IFIRMWARE_DWLD9700_STARTED = 4;
    public final static int IINSTRUMENT_DISCONNECTING = 5;
    public final static int IFIRMWARE_DWLD_FAILED = 6;

    public String getPlateName();
    public void instStateChanged(int theStateChanged);
    public void updateMenus();
    public int getInfiniteHoldStageNum();
 }
