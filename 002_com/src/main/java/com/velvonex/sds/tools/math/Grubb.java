/*
 * Flags or removes at most one outlier per call using Grubb's test at 95% confidence.
 * calcGrubThreshold turns the sample count into a critical value from the squared table at the
 * bottom; each removeOutliers form scores every value as its distance from the mean in standard
 * deviations (from SVector), keeps the single highest score above that critical value, and acts on
 * it only if its distance from the mean also exceeds minDiff. Removing several outliers takes
 * repeated calls.
 */
package com.velvonex.sds.tools.math;

import java.util.Collection;
import java.util.Iterator;

/**
 *
 * Removal of obvious outliers using Grubb's test.
 */
public final class Grubb {
    //
    // Calculate the Grubb critical value for a given sample count.
    //
    static public double calcGrubThreshold(int x) {
        double grubbCV;
        // counts beyond the end of the table use its last entry
        double sqtval = TVALUE_95_SQUARED[Math.min(x, TVALUE_95_SQUARED.length - 1)];
        // Critical value is (x-1)*sqrt(t²/(x*(x-2+t²))) with t² from the table; for x = 3, t² =
        // 1458.390722 gives 2*sqrt(1458.39/4378.17) ≈ 1.154. Callers in this class pass only
        // counts of three or more.
        grubbCV = (x-1) * Math.sqrt(sqtval / ((x) * (x - 2 + sqtval)));
        return(grubbCV);
    }
    //
    // Eliminate "Worst" item from list if it fails Grubb's test.
    //
    static public void removeOutliers(Collection numbers, double minDiff) {
        if (numbers == null) {
            return;
        }
        int count = numbers.size();
        if (count < 3) {
            // Nothing to reject when fewer than three numbers in list.
            return;
        }
        // Mean, deviation and critical value are fixed before the scan, so every item is measured
        // against the full set, candidate included.
        double mean = SVector.avg(numbers);
        double stdev = SVector.stddev(numbers);
        Number numberToRemove = null;
        double maxGrubb = calcGrubThreshold(count);

        Iterator it = numbers.iterator();
        while (it.hasNext()) {
            Number N = (Number)it.next();
            double f = N.doubleValue();
            double grubbX = Math.abs(mean - f) / stdev;
            // A score above the bar becomes the candidate and raises the bar; a later equal score
            // clears the candidate, so two equally extreme values on either side of the mean leave
            // nothing removed.
            if (grubbX > maxGrubb) {
                numberToRemove = N;
                maxGrubb = grubbX;
            } else if (grubbX == maxGrubb) {
                numberToRemove = null;
            }
        }
        // The candidate is dropped only if it also lies more than minDiff from the mean, so
        // minDiff 0.0 applies the test alone; Collection.remove deletes one element equal to it.
        if (numberToRemove != null && Math.abs(numberToRemove.doubleValue() - mean) > minDiff) {
            numbers.remove(numberToRemove);
        }
    }

    /*
     * Create a boolean array indicating which items in the input array are likely bad data values.
     */

    static public boolean[] removeOutliers(float[] numbers, double minDiff) {
        return removeOutliers(numbers, minDiff, null);
    }

    /**
     * Array form of the same test that marks isOutlier instead of removing. A supplied array is
     * reused only when its length matches, otherwise a fresh all-false one is made; true entries
     * already in a reused array are kept, not cleared.
     */
    static public boolean[] removeOutliers(float[] numbers, double minDiff, boolean[] isOutlier) {
        if (numbers == null) {
            return null;
        }

        int count = numbers.length;

        if (isOutlier == null || isOutlier.length != count) {
            isOutlier = new boolean[numbers.length];
        }
        // Fewer than three values still yield an array sized to the input, so callers can always
        // index it by position.
        if (count < 3) {
            return isOutlier;
        }

        double mean = SVector.avg(numbers);
        double stdev = SVector.stddev(numbers);
        double maxGrubb = calcGrubThreshold(count);
        double grubbX;
        int indexToRemove = -1;

        for (int i = 0; i < count; ++i) {
            grubbX = Math.abs(mean - numbers[i]) / stdev;
            if (grubbX > maxGrubb) {
                indexToRemove = i;
                maxGrubb = grubbX;
            } else if (grubbX == maxGrubb) {
                indexToRemove = -1;
            }
        }
        if (indexToRemove >= 0 && Math.abs(numbers[indexToRemove]-mean) > minDiff) {
            isOutlier[indexToRemove] = true;
        }
        return isOutlier;
    }

    /**
     * Parses each argument as a float and prints, per number, whether it is flagged with minDiff
     * 0.0 and with 0.25; any unparsable argument exits with status 1 before output.
     */
    public static void main(String[] args) {
        float[] numbers = new float[args.length];
        try {
            for (int i = 0; i < args.length; ++i) {
                numbers[i] = Float.parseFloat(args[i]);
            }
        } catch (NumberFormatException ex) {
            System.err.println("Invalid number encountered on command line");
            System.exit(1);
        }
        boolean[] outliersGrubbOnly = Grubb.removeOutliers(numbers, 0.0);
        boolean[] outliersWithThreshold = Grubb.removeOutliers(numbers, 0.25);
        System.out.println("Outlier (Grubb only) | Outlier (Grubb + 0.25 threshold) | Number");
        for (int i = 0; i < numbers.length; ++i) {
            System.out.print(outliersGrubbOnly[i] ? "          Y          | " : "          N          | ");
            System.out.println((outliersWithThreshold[i] ? "               Y                 | " : "               N                 | ") + numbers[i]);
        }
    }

///////////////////////////////////////////////////////////////////////////////
//  95% confidence values, squared, indexed by sample count
//
    private final static double[] TVALUE_95_SQUARED = new double[] {
        0.0,
        0.0,
        0.0,
        1458.390722,
        78.50358041,
        34.11550226,
        23.53245772,
        19.19953321,
        16.93434518,
        15.57642265,
        14.68834686,
        14.07253849,
        13.62685549,
        13.2947791,
        13.04131466,
        12.84394988,
        12.68848922,
        12.5649054,
        12.46554897,
        12.38552837,
        12.32057366,
        12.26852897,
        12.226769,
        12.19270089,
        12.16578516,
        12.14498397,
        12.12926805,
        12.11710788,
        12.10900448,
        12.10292871,
        12.1009038,
        12.0998914,
        12.10191623,
        12.1049538,
        12.10900448,
        12.11508177,
        12.12217387,
        12.13028167,
        12.13940619,
        12.14954856,
        12.15969517,
        12.17086133,
        12.18203261,
        12.19320902,
        12.20540731,
        12.21862901,
        12.23185786,
        12.24407547,
        12.25833705,
        12.27158737,
        12.28484486,
        12.29913015,
        12.31342375,
        12.32772565,
        12.34203584,
        12.35635434,
        12.37068114,
        12.38501624,
        12.39935965,
        12.41371135,
        12.42807135,
        12.44243966,
        12.45681626,
        12.47120117,
        12.48559438,
        12.49999588,
        12.51440569,
        12.5288238,
        12.54325021,
        12.55768493,
        12.57109602,
        12.58451427,
        12.5989727,
        12.61343943,
        12.62791446,
        12.64032824,
        12.65481868,
        12.66931743,
        12.68175154,
        12.6962657,
        12.70871302,
        12.7232426,
        12.73570313,
        12.75024813,
        12.76272187,
        12.77520172,
        12.78976924,
        12.8022623,
        12.81476146,
        12.82726671,
        12.84186389,
        12.85438236,
        12.86690692,
        12.87943759,
        12.89197436,
        12.90451722,
        12.91706618,
        12.92962124,
        12.9421824,
        12.9526547,
    };
}
