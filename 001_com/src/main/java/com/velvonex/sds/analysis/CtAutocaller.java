/*
 * Runs Ct analysis on wells held in an Info object. execute checks the raw data and then calls
 * CtBaseliner, CtThresholder and CtFinder in that order, and they pass results to each other only
 * through the Info getters and setters. The static helpers find growth regions, flag wells through
 * a shared error-code array, and compute simple statistics, using Savitzky-Golay filter instances
 * that every call shares. main runs the pipeline on matrix files the user picks and writes a
 * ".result" file next to each one.
 */
package com.velvonex.sds.analysis;

import Jama.Matrix;
import com.velvonex.sds.tools.math.SavitzkyGolay;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class CtAutocaller {
	/**
	 * Per-well status codes. getExpRegion and the check methods only act on wells still marked
	 * GOOD_WELL or NTC. On failure they write the caller's module code, such as BASELINING or
	 * THRESHOLDING, into the well's slot.
	 */
	public static final int GOOD_WELL = 0;
	public static final int PRE_FILTERB = 1;
	public static final int BASELINING = 2;
	public static final int THRESHOLDING = 3;
	public static final int CTTING = 4;
	public static final int LOWAMP = 5;
	public static final int BADREFERENCE = 6;
	public static final int NTC = 10;
	public static final double LOW_AMP_THRESHOLD = 0.05;
	public static final double MIN_PEAK_FirstDeriv = 0.03;
	public static final double MIN_PEAK_THRESHOLD = 0.00;
	public static final double MIN_SLOPE = 0.01;
	public static final double SSEt = 0.005;
	public static final double slopeRatio = 5.0;
	
	/**
	 * Shared state for one run, with data indexed [well][cycle]. Each pipeline step reads its
	 * input and stores its output through these accessors.
	 */
	public interface Info {
		public float[][] getUncompensatedData();
		public void setUncompensatedData(float[][] newData);
		public float[][] getPassiveReference();
		public void setPassiveReference(float[][] passiveReference);
		public float[][] getBaselinedData();
		public void setBaselinedData(float[][] newData);
		public int[] getErrorCodes();
		public void setErrorCodes(int[] errorCodes);
		public float[] getCts();
		public void setCts(float[] newCts);
		public float getThreshold();
		public void setThreshold(float newThreshold);
	}
	/**
	 * Computes CT values for an SDSInfo object based on the precomputed Data
	 */
	public void execute(Info sdsAlgorithmInfo) {
		// Any failed check returns without running a step, so Cts stay as the caller left them.
		// main treats a null result as "no Cts computed". At least one well with five or more
		// cycles is required.
		if (sdsAlgorithmInfo == null)
			return;
		// Check assumptions
		float[][] data = sdsAlgorithmInfo.getUncompensatedData();
		if (data == null) 
			return;
		if (data.length < 1)
			return;
		if (data[0] == null)
			return;
		if (data[0].length < 5) 
			return;

		//number of wells and points in each well
		int numWell = data.length;
		int numPoint = data[0].length;
		int[] errorCode = new int[numWell];
		
		//baselining
		CtBaseliner.analyze(sdsAlgorithmInfo);
		//thresholdinging
		CtThresholder.analyze(sdsAlgorithmInfo);
		//find Cts
		CtFinder.analyze(sdsAlgorithmInfo);


 
	}
	
    /**
     * Finds the exponential growth region of a signal.
     * @param   signal
     * @return  indices of the bottom and the top of the region
     */
    public static int[] getExpRegion(double[] signal, int[] errorCode, int index, int module) {

        int numPoint = signal.length;

    	//find the biggest peak in the second derivative to find exponential growth points
    	int maxIndex = 0;
    	// A well flagged earlier skips the derivative search. Its peak becomes the last cycle, so
    	// both region ends land at numPoint-1.
    	if(errorCode[index] != GOOD_WELL && errorCode[index] != NTC) {
    		maxIndex = numPoint-1;    				
    	}
    	else {
    		double[] signalD2 = sg722.applyFilter(signal);
    		//and apply 7-point 2nd order Savitsky-Golay filter
    		double[] smoothedSignalD2 = sg702.applyFilter(signalD2);

    		double[] maxima = findMaxima(smoothedSignalD2,1e-3,signal);
    		// Double.MIN_VALUE is the smallest positive double, so only a positive peak can
    		// replace it. If no entry beats it, maxIndex stays 0, and the maxIndex > 0 test below
    		// flags the well with the module code.
    		double maxValue = Double.MIN_VALUE;
    		if(maxima != null) {

    			//find maximum peak
        		for (int j =0;j<maxima.length;j++) {
        			if(maxima[j] > maxValue) {
        				maxValue = maxima[j];
        				maxIndex = j;
        			}
        		}
        		
        		// Thresholding prefers the latest strong peak. For example, with peaks 0.5 at
        		// index 12 and 0.45 at index 18, 0.45 exceeds 0.8*0.5 = 0.4, so index 18 is used.
        		if(module == THRESHOLDING) {
        			//take the last peak that reaches 80% of the largest one
            		for (int j = maxIndex+1;j<maxima.length;j++) {
            			if(maxima[j] > 0.8*maxValue) {
            				maxIndex = j;
            			}
            		}
            		maxValue = maxima[maxIndex];
        		}
        		if(maxValue < 0){
        			maxIndex = numPoint-1;    				
        			errorCode[index] = module;
        		}
    		}
    		else{
    			// A null result means no point passed all three tests in findMaxima.
    			maxIndex = numPoint-1;    				
    			errorCode[index] = module;
    		}
    	}

    	//getStartRegion
    	int expRegionBottom = numPoint-1;
    	if(errorCode[index] == GOOD_WELL || errorCode[index] == NTC) {
    		if(maxIndex > 0) {
	    		//walk back from the peak while the signal still rises by more than 0.01 per cycle
    			int loc = 1;
                // Example: maxIndex 20, where each step from cycle 16 to 20 rises by more than
                // 0.01 but 15 to 16 does not. loc climbs to 5, so the bottom is 20-5+1 = 16. The
                // second test ends the walk when maxIndex-loc reaches 1, which keeps the bottom at
                // or above min(maxIndex, 2).
                while (signal[maxIndex - loc + 1] - signal[maxIndex - loc] > 0.01 && (maxIndex - loc) >= 2)
                    loc++;

                expRegionBottom = maxIndex - loc + 1;
	    	}
	    	else{
    			expRegionBottom = numPoint-1;    				
    			errorCode[index] = module;
    		}
    	}

    	//getEndCycleIndex
    	int expRegionTop = maxIndex;

    	int[] expLoc = new int[2];
    	// Both ends are clamped into 0..numPoint-1. The top is one past the peak, so a peak at the
    	// last cycle gives top = numPoint-1.
    	expLoc[0] = Math.min(numPoint-1,Math.max(0,expRegionBottom));
    	expLoc[1] = Math.min(numPoint-1,Math.max(0,expRegionTop+1));
    	return expLoc;
    }

    /**
     * checkFirstDerivative
     * Marks the well as a baselining error if the first derivative never exceeds the threshold.
     * @param   signal
     */
    public static void checkFirstDerivative(double[] signal, int[] errorCode, int index, double threshold) {

        int numPoint = signal.length;

    	int maxIndex = 0;
    	int startError = errorCode[index];
    	
    	// Wells that are already flagged keep their code unchanged.
    	if(errorCode[index] != GOOD_WELL && errorCode[index] != NTC)
    		return;
    	
    	else {
    		double[] signalD1 = sg712.applyFilter(signal);
    		// The well is marked failed first and gets its original code back at the first
    		// derivative value that is not at or below the threshold. Because the test is negated,
    		// a NaN value also restores the code.
    		errorCode[index] = BASELINING;
    		for(int i=0;i<signalD1.length;i++)
    			if(!(signalD1[i] <= threshold)) {
    				errorCode[index] = startError;
    				return;
    			}
    	}
    }
    
    /**
     * checkThreeCycle
     * Marks the well as a baselining error if no sum of three consecutive cycles exceeds the threshold.
     * @param   signal
     */
    public static void checkThreeCycle(double[] signal, int[] errorCode, int index, double threshold) {

        int numPoint = signal.length;

    	int maxIndex = 0;
    	int startError = errorCode[index];
    	
    	if(errorCode[index] != GOOD_WELL && errorCode[index] != NTC)
    		return;
    	
    	else {
    		errorCode[index] = BASELINING;
    		// The same pattern applies to three-cycle sums. Example: with threshold 0.3, the
    		// values 0.1, 0.1 and 0.2 sum to 0.4, so the code is restored. An array shorter than 3
    		// has no window, so the well stays BASELINING.
    		for(int i=1;i<signal.length-1;i++)
    			if(!(signal[i-1]+signal[i]+signal[i+1] <= threshold)) {
    				errorCode[index] = startError;
    				return;
    			}
    	}
    }

    /**
     * Takes the natural log of <code>input signal</code> to generate <code>output signal</code>;
     * non-positive values give 0
     * @param   signal  input signal
     * @return  log_signal
     */
    public static double[] applyLogarithm(double[] signal) {

        // The new array starts zero-filled, so entries that are zero or negative stay 0 instead of
        // becoming NaN or negative infinity.
        double[] log_signal = new double[signal.length];
        for (int i = 0; i < signal.length; i++)
            if (signal[i] > 0)
                log_signal[i] = Math.log(signal[i]);
        return log_signal;
    }
    
	public static double mean(double[]x){
		int len = x.length;     
		double sum=0.0;
		for(int i=0;i<len;i++)
			sum+=x[i];
		// An empty array gives 0/0, which is NaN.
		return (sum)/len;
	}
    
	public static double std(double[]x){
		double mean = mean(x);
		double error = 0;
		int len = x.length;
		for(int i=0;i<len;i++)
			error+=(x[i]-mean)*(x[i]-mean);
		// Divides by len-1 to get the sample deviation, so a single element gives NaN.
		error = error/(len-1);
		return Math.sqrt(error);
	}
	
	public static double max(double[]x){
		int len = x.length;
		// Starts at negative infinity, so any array returns its largest element.
		double maximum = Double.NEGATIVE_INFINITY;
		// An empty array returns negative infinity. NaN entries never pass the comparison and are
		// skipped.
		for(int i=0;i<len;i++)
			if(x[i]>=maximum)
				maximum=x[i];
		return maximum;
	}
	
	public static float max(float[]x){
		int len = x.length;
		// Same rule for float, starting at Float.NEGATIVE_INFINITY.
		float maximum = Float.NEGATIVE_INFINITY;
		for(int i=0;i<len;i++)
			if(x[i]>=maximum)
				maximum=x[i];
		return maximum;
	}
	
	/**
	 * Scores each point against three tests and keeps it only if all three pass. First, it is not
	 * below its left neighbour in x while signal rose into it. Second, it is not below its right
	 * neighbour while signal rises after it. Third, |x| exceeds minPeakHeight. The first and last
	 * points can never pass the first two tests. x needs at least two entries, and signal must be
	 * at least as long as x.
	 */
	public static double[] findMaxima(double[]x, double minPeakHeight,double[] signal){
		
		int len = x.length;
		int [] com_ind = new int [len];
		double[] x1 = new double[len-2];
		boolean keepGoing = false;
	    
		for(int i =0;i<x1.length;i++)
			x1[i]=x[i+1]-x[i];
		for(int i =0;i<x1.length;i++)
			if(x1[i]>=0)
				if(signal[i+1]>signal[i])
					com_ind[i+1]=1;
		for(int i =0;i<x1.length;i++)
		    x1[i]=x[i+1]-x[i+2];
		for(int i =0;i<x1.length;i++)
			if(x1[i]>=0)
				if(signal[i+2]>signal[i+1])
					com_ind[i+1]=com_ind[i+1]+1;
		
		for(int i =0;i<len;i++)
			if(Math.abs(x[i])>minPeakHeight) 
				com_ind[i]=com_ind[i]+1;
		
		keepGoing = false;
		// Points that fail keep 0 in the returned array, so peaks can be read by index. If no
		// point qualifies, null is returned instead.
		double [] maxima = new double[len];
		for(int i=0; i<len; i++){
		    if (com_ind[i] == 3){
		    	maxima[i] = x[i];
		        keepGoing = true;
		    }
		}
	    if(keepGoing){	
		    return maxima;
	    }
	    else{
	    	return null; 
	    }
		
			
	}
	
    public static double[] zzFilter(double[] rawData, int window) {

        double[] smoothData = new double[rawData.length];

        for (int i = 0; i < rawData.length; i++) {
            // The first and last window points are copied unsmoothed. Example: length 10 with
            // window 2 averages only indices 2 to 7, over five values each. A window of 0 returns
            // a plain copy.
            if (i < window || i > (rawData.length - 1 - window))
                smoothData[i] = rawData[i];
            else {
                double sum = 0;
                for (int index = i - window; index <= i + window; index++)
                    sum += rawData[index];

                smoothData[i] = sum / (2 * window + 1);
            }
        }
        return smoothData;

    }
	
	 /**
	  * These filter instances are static and shared by every call and every thread.
	  */
	 public static final SavitzkyGolay sg702  = new SavitzkyGolay(7, 0, 2);
	 public static final SavitzkyGolay sg502  = new SavitzkyGolay(5, 0, 2);
	 public static final SavitzkyGolay sg1002 = new SavitzkyGolay(10, 0, 2);
	 public static final SavitzkyGolay sg302  = new SavitzkyGolay(3, 0, 2);
	 public static final SavitzkyGolay sg712  = new SavitzkyGolay(7, 1, 2);
	 public static final SavitzkyGolay sg722  = new SavitzkyGolay(7, 2, 2);
	 public static final SavitzkyGolay sg922  = new SavitzkyGolay(9, 2, 2);
	 public static final SavitzkyGolay sg25_1_2 = new SavitzkyGolay(25, 1, 2);
	 public static final SavitzkyGolay sg17_1_2 = new SavitzkyGolay(17, 1, 2);
	 public static final SavitzkyGolay sg9_1_2 = new SavitzkyGolay(9, 1, 2);
	 public static final SavitzkyGolay sg7_1_2 = new SavitzkyGolay(7, 1, 2);
	 
	public static void main(String[] args) {

        try {       	        	
        	// the host's own look and feel: the Windows one on Windows
        	javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());    
        	JFileChooser fileChooser = new JFileChooser();
        	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        	// Each selected file is read, analysed and written on its own.
        	fileChooser.setMultiSelectionEnabled(true);
			
        	// Quit if user exits without selecting a file
			int returnVal = fileChooser.showOpenDialog(null);
		    if(returnVal != JFileChooser.APPROVE_OPTION) 
		    	return;

		    File[] inputFiles;	        	
		    inputFiles = fileChooser.getSelectedFiles();	 	 

		    for(int i=0;i<inputFiles.length;i++){
		    	//get raw data 
		    	BufferedReader reader = new BufferedReader( new FileReader( inputFiles[i] ));
		    	Matrix matrix;
		    	// The finally block closes the reader even if Matrix.read throws.
		    	try {
		    		matrix = Matrix.read( reader );
		    	} finally {
		    		reader.close();
		    	}
		    	
		    	//converting rawData formatting 
		    	Info info = new Info(){
		    		private float[][] mUncompensatedData;
		    		private float[][] mBaselinedData;
		    		private int[] mErrorCodes;
		    		private float[] mCts;
		    		private float mThreshold;
		    		
		    		public float[][] getUncompensatedData(){
		    			return mUncompensatedData;
		    		}
		    		public void setUncompensatedData(float[][] newData){
		    			mUncompensatedData = newData;
		    		}
		    		public float[][] getPassiveReference(){
		    			// Each call returns a fresh array of null rows, and the setter discards
		    			// its argument.
		    			return new float[mUncompensatedData.length][];
		    		}
		    		public void setPassiveReference(float[][] passiveReference){}
		    		public float[][] getBaselinedData(){
		    			return mBaselinedData;
		    		}
		    		public void setBaselinedData(float[][] newData){
		    			mBaselinedData = newData;
		    		}
		    		public int[] getErrorCodes(){
		    			return mErrorCodes;
		    		}
		    		public void setErrorCodes(int[] errorCodes){
		    			mErrorCodes = errorCodes;
		    		}
		    		public float[] getCts(){
		    			return mCts;
		    		}
		    		public void setCts(float[] newCts){
		    			mCts = newCts;
		    		}
		    		public float getThreshold(){
		    			return mThreshold;
		    		}
		    		public void setThreshold(float newThreshold){
		    			mThreshold = newThreshold;
		    		}
		    		
		    	};
		    	
		    	// Convert the data to float and store it in the info object
		    	double[][] srcData = matrix.getArray();
		    	int rows = srcData.length;
		    	// Rows become wells and columns become cycles. The column count is taken from the
		    	// first row.
		    	int cols = srcData[0].length;
		    	
		    	float[][] uncompensatedData = new float[rows][cols];
		    	for(int r=0;r<rows;r++)
		    		for(int c=0;c<cols;c++)
		    			uncompensatedData[r][c] = (float) srcData[r][c];   
		    	info.setUncompensatedData(uncompensatedData);
		    	// The new array is zero-filled, so every well starts as GOOD_WELL.
		    	info.setErrorCodes(new int[rows]);

				CtAutocaller algorithm = new CtAutocaller();
				// Perform Analysis
		    	algorithm.execute(info);
		    	
		    	// get result
		    	float[] Ct = info.getCts();
		    	if (Ct == null) {
		    		System.out.println(inputFiles[i].getAbsolutePath()+" : no Cts computed.");
		    		continue;
		    	}
		    	float [][] baselinedData = info.getBaselinedData();
		    	float threshold = info.getThreshold(); 
		    	int[] errorCode = info.getErrorCodes(); 
		    		    		    	
		    	String oldFileName = inputFiles[i].getAbsolutePath();
		    	String newFileName = oldFileName+".result";

		    	// Output goes next to the input with ".result" appended. After the header lines,
		    	// each well gets its 1-based number, its Ct and its error code.
		    	BufferedWriter writer = new BufferedWriter(new FileWriter(newFileName));
		    	int numFailed =	0;
				writer.write("Data File Name : "+oldFileName+"\n");
				writer.write("Error Code: 0-Success , 1-Prefiltering, 2-Baselining, 3-Thresholding, 4-Ctting\n");
				writer.write("Threshold : "+(new Double(threshold)).toString()+"\n");
				writer.write("Ct : "+"\n");
				
				for(int j=0;j<Ct.length;j++){
					// Only GOOD_WELL counts as passing, so NTC wells are counted as failed here.
					if(errorCode[j] != CtAutocaller.GOOD_WELL) numFailed++;
					String numString = (new Integer(j+1)).toString();
					writer.write(numString+" "+(new Float(Ct[j])).toString()+" "+errorCode[j]+"\n");
				}
				writer.flush();
				writer.close();
				System.out.println(oldFileName+" : "+(new Integer(numFailed)).toString()+" wells failed.");
			}
		}
		catch(Exception e){
			// The first exception in any file ends the whole batch with exit status 1. Result
			// files already written stay in place, and the completion dialog is not shown.
			System.out.println(e.getMessage());
			System.exit(1);
		}
		JOptionPane.showMessageDialog(null, "Analysis Complete. The results are in the same folder as the data files.", "SDS Analysis", JOptionPane.INFORMATION_MESSAGE);
		System.exit(0);

	}
}
