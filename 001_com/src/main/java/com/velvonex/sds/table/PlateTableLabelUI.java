package com.velvonex.sds.table;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicLabelUI;

// This class handles the display and formatting of decimal numbers.
// @see         PlateTableRenderer, PlateTableModel

public class PlateTableLabelUI extends BasicLabelUI
{

    /**
     * Upper limit on the fraction digits added while widening the text.
     */
    final static int MAX_DECIMAL_PLACES = 10;

    public PlateTableLabelUI(PlateTableRenderer renderer)
    {
        mRenderer = renderer;
    }


    // Custom LayoutCL to display floating point values in the table more effectively.
    // Called by paint and sizing code.
    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text,
                              Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR)
    {
        // Only Float cells take the custom path. Their text is rebuilt to fit the cell width:
        // fraction digits are added while they fit, up to 10, or else removed until the text fits.
        Float f;
        f = mRenderer.getFloat();

        if (f == null ||
            !(formatter instanceof DecimalFormat))
        {
            return super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
        }

        DecimalFormat decimalFormatter = (DecimalFormat) formatter;

        // Example: 3.14159 with ##.## gives 3.14. If that fits, ##.### is tried next and gives
        // 3.142.
        String pattern = getDefaultPattern(f);
        // The formatter is shared and static. Every path applies its own pattern before
        // formatting, so no earlier pattern affects the result.
        decimalFormatter.applyPattern(pattern);
        String floatText = formatter.format(f);
        int floatWidth = SwingUtilities.computeStringWidth(fontMetrics, floatText);        

        if (floatWidth <= viewR.width)
        {
            pattern = expandPattern(pattern);
            String floatTextThatFits = floatText;  // in case none of the patterns "works"
    
            while (getNumFractionalDigits(pattern) <= MAX_DECIMAL_PLACES)
            {
                decimalFormatter.applyPattern(pattern);
                String floatTextWithExpandedFractionalPart = decimalFormatter.format(f);
                int expandedWidth = SwingUtilities.computeStringWidth(fontMetrics, floatTextWithExpandedFractionalPart);
                
                // Stop once the expanded text no longer fits.
                if (expandedWidth > viewR.width)
                {
                    return floatTextThatFits;
                }
                floatTextThatFits = floatTextWithExpandedFractionalPart;
                pattern = expandPattern(pattern);
            }
            return floatTextThatFits;
        }

        // ---------------------------------------------------------------------
        // If we got here, we have to reduce the number of significant digits displayed.

        // First, try to get the string without the fractional part     
        decimalFormatter.applyPattern(removeFractionalPart(pattern));
        String floatTextWithoutFractionalPart = formatter.format(f);
        floatWidth = SwingUtilities.computeStringWidth(fontMetrics, floatTextWithoutFractionalPart);
        if (floatWidth <= viewR.width)
        {
            // Drop fractional digits one at a time until the text fits.
            pattern = trimPattern(pattern);
            // This loop always ends. Trimming reaches the pattern with no fraction, and that text
            // was just shown to fit.
            while (true)
            {
                decimalFormatter.applyPattern(pattern);
                String floatTextWithTrimmedFractionalPart = decimalFormatter.format(f);
                int trimmedWidth = SwingUtilities.computeStringWidth(fontMetrics, floatTextWithTrimmedFractionalPart);
                if (trimmedWidth <= viewR.width)
                {
                    return floatTextWithTrimmedFractionalPart;
                }
                pattern = trimPattern(pattern);
            }
    
        }

        // ----------------------------------------------------------------------------------
        // If we got here, we are unable to display the float value without clipping

        // If we are unable to display the float without clipping,
        // have the super method take over and do the clipping.
        return super.layoutCL(label, fontMetrics, 
                                           floatTextWithoutFractionalPart, 
                                           icon, viewR, iconR, textR);
    }

    /**
     * Uses the default-locale format. The decimal separator is shown only when there are fraction
     * digits.
     */
    static NumberFormat createFormatter()
    {
        NumberFormat formatter = NumberFormat.getInstance();        
        if (formatter instanceof DecimalFormat)
        {
            ((DecimalFormat)formatter).setDecimalSeparatorAlwaysShown(false);
            ((DecimalFormat)formatter).setMaximumFractionDigits(2);
        }
        return formatter;
    }


    // Extract the pattern before the decimal point.
    protected String getIntegerPart(String pattern)
    {
        String strInt = "";
        int dot = pattern.indexOf(DECIMAL_SEPARATOR);
        if (dot != -1)
            strInt = pattern.substring(0, dot);
        return strInt;
    }


    // Extract the pattern between the decimal point and the exponent symbol.
    protected String getFractionalPart(String pattern)
    {
        // The result includes the separator. Example: 0.##E0 gives .## and ##.## gives .##.
        String strFract = "";
        int dot = pattern.indexOf(DECIMAL_SEPARATOR);
        int exp = pattern.indexOf(EXPONENT_SYMBOL);
        int end = pattern.length();
        if (exp == -1)
            exp = end;
        
        if (dot != -1)
            strFract = pattern.substring(dot, exp);
        return strFract;
    }

    // Extract the pattern between the exponent symbol and the end of the string.
    protected String getExponent(String pattern)
    {
        int exp = pattern.indexOf(EXPONENT_SYMBOL);
        int end = pattern.length();
        if (exp == -1)
            return "";
        else
            return pattern.substring(exp, end);
    }
    
    /**
     * Example: .## counts as 2 digits.
     */
    protected int getNumFractionalDigits(String pattern)
    {
        String fractionalPart = getFractionalPart(pattern);
        int numDigits = fractionalPart.length();
        if (fractionalPart.indexOf(DECIMAL_SEPARATOR) != -1)
            numDigits--;
        return numDigits;
    }

    
    protected String removeFractionalPart(String pattern)
    {
        return getIntegerPart(pattern) +
               getExponent(pattern);
    }
    
    // Assumes the input is a string that contains a decimal point
    protected String trimPattern(String pattern)
    {
        String fractionalPart = getFractionalPart(pattern);
        String trimmedFractionalPart = fractionalPart.substring
            (0, fractionalPart.length()-1);
        if (trimmedFractionalPart.equals(DECIMAL_SEPARATOR))
            trimmedFractionalPart = "";
        return getIntegerPart(pattern) +
               trimmedFractionalPart +
               getExponent(pattern);        
    }

    // Take a pattern like ##.## and return ##.###.
    protected String expandPattern(String pattern)
    {
        String fractionalPart = getFractionalPart(pattern);
        if (fractionalPart == null || fractionalPart.equals(""))
            fractionalPart = DECIMAL_SEPARATOR;        
        return getIntegerPart(pattern) + fractionalPart + "#" +
               getExponent(pattern);
    }
    
    
    /**
     * Values from 1 to 10, and also 0, use fixed notation. Everything else is scientific: 1234.5
     * gives 1.23E3 and 0.05 gives 5E-2.
     */
    protected String getDefaultPattern(Float f)
    {
        // Starting pattern
        if ((f.floatValue() <= 10 && f.floatValue() >= 1)
             || f.floatValue() == 0) // EXCEPTION: 0.0 is treated as if it was in the range [1, 10]
            return "##.##";            // default for appropriate values
        else
            return "0.##E0";   // for very big or very small numbers
    }
    
    static final String DECIMAL_SEPARATOR = ".";
    static final String EXPONENT_SYMBOL = "E";


    // Shared formatter taken from the current Locale.
    static NumberFormat formatter = createFormatter();
    
    // We need access to the renderer in order to get the floating point value
    //   that the renderer contains
    PlateTableRenderer mRenderer;
}
