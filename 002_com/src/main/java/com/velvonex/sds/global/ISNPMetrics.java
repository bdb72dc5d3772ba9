/*
 * Declares accessors for an error message, a return code and a plate score.
 */
package com.velvonex.sds.global;

public interface ISNPMetrics {

    public String setErrorMsg(String s);

    public void getErrorMsg(String s);

    public int getReturnCode();

    public void setReturnCode(int retcode);

    public float getPlateScore();

    public float setPlateScore();
}
