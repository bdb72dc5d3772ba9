/*
 * Holds the metrics for one classification run. setErrorMsg stores the message and returns it, the
 * plate score is kept between its setter and getter, and the return code always reads 0.
 */
package pelveto.autocaller.algorithms;

class MLSNPMetrics implements SNPMetrics {
    public MLSNPMetrics() {
    }

    public int getReturnCode() {
        return 0;
    }

    public void setReturnCode(int returnCode) {
    }

    public String setErrorMsg(String errMsg) {
        mErrorMsg = errMsg;
        return (mErrorMsg);
    }

    public double getPlateScore() {
        return(mPlateScore);
    }

    public void setPlateScore(double plateScore) {
        mPlateScore = plateScore;
    }

    private String mErrorMsg;
    private boolean mPlateStatus;
    private double mPlateScore;
    private int mNumOfUndetermined;
}
