package pelveto.autocaller.algorithms;

/**
 * Per-analysis results: error message, return code and plate score.
 */
interface SNPMetrics
{
	
	// Sets the error message
	public String setErrorMsg(String msg);
	
	// Gets the return code for this analyzer
	public int getReturnCode();

	// Sets the return code for this analyzer
	public void setReturnCode(int code);
	
	// Gets plate score
	public double getPlateScore();
	
	// Sets plate score
	public void setPlateScore(double score);
}
