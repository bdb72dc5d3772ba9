package com.velvonex.sds.tools;

import java.awt.Point;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class MathUtilities {

	/**
	 * log10 multiplies by this constant instead of dividing by ln 10 on every call.
	 */
	private final static double cInvLn10 = 1 / Math.log(10.0);
	
	/**
	 * Round off the given double value to the given number of decimal
	 * places and return the string representation of the result.
	 *
	 * @param   d
	 *      the number to be rounded.
	 * @param   places
	 *      number of places to round it to.
	 * @return round off number in string representation.
	 */
	public static String round(double d, int places)
	{
	StringBuffer    returnString    = new StringBuffer();
	// Negatives that round to zero keep their sign: -0.001 with 2 places gives "-0.00".
	String          sign            = (d >= 0 ? "" : "-");
	double          delta           = Math.abs(d);
	long            beforeDecimal   = (long)Math.floor(delta);
	// The fraction is scaled to an integer. For 2.996 with 2 places it is 100, which the carry
	// below turns into 3.00.
	long            afterDecimal    = Math.round((delta - beforeDecimal) * Math.pow(10, places));

		if (afterDecimal >= Math.pow(10, places))
		{
			beforeDecimal++;
			afterDecimal -= Math.pow(10, places);
		}

		returnString.append(sign).append(beforeDecimal);

		if (places > 0)
		{
		String  afterDecimalStr = Long.toString(afterDecimal);

			returnString.append('.');

			// Pads leading zeros: afterDecimal 5 with 2 places prints ".05".
			for (int i = places - afterDecimalStr.length(); i > 0 ; i--)
				returnString.append('0');

			returnString.append(afterDecimalStr);
		}

		return returnString.toString();
	}

	public static float toRadians(double AngleInDegrees)
	{
		return (float)(AngleInDegrees* Math.PI /180);
	}

	public static float toDegrees(float AngleInRadians)
	{
		return (float)(AngleInRadians*180/Math.PI);
	}

	public static Point translate(Point start, Point p1, int angle)
	{
		// Rotates p1 about start by angle degrees, keeping its distance R rounded to whole pixels.
		int R = Math.round((float)Math.sqrt((p1.x-start.x)*(p1.x-start.x)+(p1.y-start.y)*(p1.y-start.y)));
		float lambda = (float)Math.atan2(p1.y-start.y, (double)(p1.x-start.x));
		// The factor equals Math.PI / 180.
		float theta = (float)(angle * 0.017453292519943295d);

		Point p2 = new Point(0,0);
		p2.x = Math.round((float)(start.x+R*Math.cos(theta+lambda)));
		p2.y = Math.round((float)(start.y+R*Math.sin(theta+lambda)));

		return p2;
	}

	public static Point getCirPoint(Point start, double angle, int length)
	{
		Point p = new Point(0,0);
		float theta = toRadians(angle);
		p.x = start.x + Math.round((float)(length*Math.cos(theta)));
		// The y offset is subtracted because AWT y grows downward: angle 90 with length 10 lands
		// 10 pixels above start.
		p.y = start.y - Math.round((float)(length*Math.sin(theta)));

		return p;
	}
	
	public static String toScientific(double num, int places)
	{
		String result = "";
		
		// Sign
		if (num < 0)
		{
			num = -num;
			result = result + "-";
		}
		
		// Exponent (Power)
		int power = 0;
		// log10 of zero is -Infinity, so zero keeps power 0.
		if (num != 0.0)
			power  = (int)Math.floor(log10((float)num));
		
		// Fixes the power when the mantissa rounds up to 10: for 9.6, power 0 becomes 1, giving
		// mantissa 0.96.
		if(Math.round(num * Math.pow(10, -power)) >= 10)
			++power;
		
		// Smaller values print unscaled, so with few places they show as zeros: 1e-7 with 3 places
		// gives "0.000".
		if (power < -6) // Consider any power < -6 insignificant
			power = 0;
			
		String expSign = "";
		if (power > 0)
	    	expSign = "+";
		
		// Number
		result = result + round(num * Math.pow(10, -power), places);
		
		if (power != 0)
			result = result + " E" + expSign + Integer.toString(power);
		
		return (result);
	}
	
	/**
	 * Zero gives -Infinity and negatives give NaN, as with Math.log.
	 */
	public static double log10(double f)
	{
		return(Math.log(f) * cInvLn10);
	}
	
	/**
	 * Converts a float to a string in non-scientific notation.
	 * 
	 */
	public static String getNonScientificNotation(float t) {

		// Magnitudes of 1 or more use DecimalFormat with two places; only fractions take the
		// manual path.
		if ((t >= 1) || (t < -1)) {
			Double dbl = new Double(t);
			DecimalFormat df = new DecimalFormat("#0.00");
			return df.format(dbl);
		}

		boolean negative = false;
		int shiftDotLeft = 0;

		if (t < 0) {
			negative = true;
			t *= -1;
		}
		
		// Number of digits to shift. For 0.05 it is ceil(1.30) = 2: the value is scaled to 5.0,
		// and the dot is then moved left twice to give "0.050".
		shiftDotLeft = (int) Math.ceil(Math.abs(log10(t)));
		
		// Rounds to nearest 0 after decimal point
		if (shiftDotLeft > 7)
		{
			t = 0;
			shiftDotLeft = 0;
		}

		t = (float) (t * Math.pow(10, shiftDotLeft));

		StringBuffer num = new StringBuffer(Float.toString(t));

		if (shiftDotLeft > 0)
		{
			int dotLoc;
			while (shiftDotLeft > 0) {
				dotLoc = num.toString().indexOf('.');
				
				if (dotLoc < 0)
				{
					num.append('.');
					dotLoc = num.toString().indexOf('.');
				}
				if (dotLoc > 0)
				{
					num.setCharAt(dotLoc, num.charAt(dotLoc - 1));
					num.setCharAt(dotLoc - 1, '.');
					if ((dotLoc - 1) == 0)
						num.insert(0, "0");
					shiftDotLeft--;
				}
				else
					num.insert(0,"0");
			}
		}

		if (negative)
			num.insert(0, "-");

		return num.toString();
	}
	
    /**
     * Rounds off a run of repeated 9s or 0s found after the decimal point.
     * @param actual The number to be rounded.
     * @return The rounded number.
     */
    public static double round(double actual)
    {
        // A run of three 9s or 0s after the point is treated as representation noise.
        // 0.30000000000000004 becomes 0.3, and 1.2999999 becomes 1.3.
        final String DELIM[] = {"999", "000"};
				
        double rdValue = actual;
        boolean bNegative = actual < 0;
        actual = Math.abs(actual);

		String strValue = Double.toString(actual);
		int pow = 0, rptIndex, decIndex, expPow = 0;
		boolean bExponent = (strValue.indexOf("E") != -1);

		if (actual == 0) return rdValue;
		else
		{
			if (bExponent)
			{
				expPow = Integer.parseInt(strValue.substring(strValue.indexOf("E") + 1));	
				decIndex = 1;
				int index = (expPow >= 0 ) ? expPow : 1;
				rptIndex = findIndex(strValue, index, DELIM);
				// In E notation the point sits at index 1. The mantissa is rounded alone, and the
				// exponent is appended again below.
				actual = Double.parseDouble(strValue.substring(0, strValue.indexOf("E")));
			}
			else
			{
				decIndex = strValue.indexOf(".");
				rptIndex = findIndex(strValue, decIndex, DELIM);
			}

            if (rptIndex != -1 && rptIndex > decIndex)
            {
                pow = rptIndex - decIndex - 1;
                rdValue = Math.round(actual * Math.pow(10, pow));
                rdValue = rdValue * Math.pow(10, -pow);
                strValue = Double.toString(rdValue);
                // Truncating the string removes digits the multiply-back reintroduces, e.g. 3 *
                // 0.1 printing as 0.30000000000000004.
                strValue = strValue.substring(0, decIndex + pow + 1);
                rdValue = Double.parseDouble(strValue);
				if (bNegative) rdValue = -rdValue;
				if (bExponent)
				{
				    strValue += "E" + expPow;
				    rdValue = Double.parseDouble(strValue);
				}
            }
        }
        return rdValue;
    }
	
    /**
     * Finds the index of the first string in the list of possible strings. This index must be higher
     * than the decimal index.
     * @param strValue The string to look in.
     * @param decimalIndex The decimal index.
     * @param delim The list of strings to look for.
     * @return The first occurrence higher than the decimal index.
     */
    private static int findIndex(String strValue, int decimalIndex, String[] delim)
    {
        int index = -1;
        // Delimiters are tried in order, and the first match found is kept. A 999 run therefore
        // wins over an earlier 000 run.
        for (int i = 0; i < delim.length; i++)
        {
            StringTokenizer tokenizer = new StringTokenizer(strValue, delim[i]);
            int tokenCount = tokenizer.countTokens();
            int temp = 0;
            for (int j = 0; j < tokenCount; j++)
            {
                temp = strValue.indexOf(delim[i], temp);
                if (temp > decimalIndex)
                {
                    if (index < 0)
                        index = temp;
                    break;
                }
                else
                    temp += delim[i].length();
            }
        }
        return index;
    }
	
	public static boolean isInteger(float f)
	{
		// Math.round(float) clamps at Integer.MAX_VALUE, so magnitudes beyond int range give
		// false, as does NaN.
		if( Math.abs(f) - Math.round(Math.abs(f)) == 0 )
			return true;
		return false;
	}
}
