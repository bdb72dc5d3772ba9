package com.velvonex.sds.print;

import java.awt.Font;
import java.util.Hashtable;

/**
 * SDS Print settings.
 */
public class PrintSetupObject
{
   /**
    * Holds fonts, page geometry in inches and the macro chosen for each of the six header/footer
    * combo boxes.
    */
   public PrintSetupObject()
   {
      // Field initializers have already set strStyle and ptSize ("Arial", 9) before this body
      // runs, so setFonts can use them.
      setFonts();

      // Fixed at 10 pt plain in the initial style. setFontStyle and setFontSize do not rebuild it.
      ftHdrFtr = new Font( strStyle, Font.PLAIN, 10 );
      selIndexHash = new Hashtable();
      customTextHash = new Hashtable();
      
      // Combo indices follow ReportAdapter: 0-2 are header left, center and right, 3-5 are footer
      // left, center and right. The defaults put the file name in the header center and the page
      // number in the footer center. All other boxes read 0 (NONE).
      setSelection(1,FILE_NAME);
      setSelection(4,PAGE_NUMER);
   }

   /**
    * Sets the font style.
    * @param style String containing the font style.
    */
   public void setFontStyle( String style )
   {
      strStyle = style;
      setFonts();
   }

   /**
    * Sets the font size.
    * @param size defines the font size.
    */
   public void setFontSize( int size )
   {
      ptSize = size;
      setFonts();
   }

   /**
    * Gets the font style.
    * @return String containing the name of font style.
    */
   public String getFontStyle()
   {
      return strStyle;
   }

   /**
    * Gets the font size.
    * @return integer representing the font size in points.
    */
   public int getFontSize()
   {
      return ptSize;
   }

   /**
    * Gets the font to be used for displaying headers and footer.
    * @return headers and footer font.
    */
   public Font getHdrFtrFont()
   {
      return ftHdrFtr;
   }

   /**
    * Gets the font to be used for displaying the section title.
    * @return the section titile font.
    */
   public Font getSectionTitleFont()
   {
      return ftSection;
   }

   /**
    * Gets the font to be used by the title lines in the paragraph.
    * @return the title font.
    */
   public Font getTitleFont()
   {
      return ftTitle;
   }

   /**
    * Gets the data text font.
    * @return the data text font.
    */
   public Font getDataFont()
   {
      return ftText;
   }
   
   /**
    * Gets the macro index selected for the specified header/footer combo box.
    * @param comboIndex defines combo box index.
    * @return index of the selected macro, 0 if none was set.
    */
   public int getSelection( int comboIndex )
   {
      // Keys and values are stored as decimal strings. A combo never set returns NONE.
      Object storedIndex = selIndexHash.get( String.valueOf( comboIndex ) );
      if( storedIndex != null )
      {
         return ( Integer.parseInt((String)storedIndex) );
      }
      return 0;
   }

   /**
    * Sets the macro index selected for the specified header/footer combo box.
    * @param comboIndex defines combo box index.
    * @param index defines the selected macro's index.
    */
   public void setSelection( int comboIndex, int index )
   {
      selIndexHash.put( String.valueOf( comboIndex ), String.valueOf( index ) );
   }

   /**
    * Gets the custom text associated to the specified combo box.
    * @param comboIndex defines combo box index.
    * @return custom text.
    */
   public String getCustomText( int comboIndex )
   {
      Object customText = customTextHash.get( String.valueOf( comboIndex ) );
      if( customText != null )
      {
         return (String)customText;
      }
      // A combo with no custom text yields an empty string.
      return "";
   }

   /**
    * Sets the custom text string.
    * @param comboIndex defines combo box index.
    * @param strText the custom text string.
    */
   public void setCustomText( int comboIndex, String strText )
   {
      customTextHash.put( String.valueOf( comboIndex ), strText );
   }

   /**
    * Gets the paper width.
    * @return paper width.
    */
   public double getPageWidth()
   {
      // Defaults are Letter, 8.5 by 11 inches, with a 1 inch margin and a 0.25 inch header/footer.
      return pgWidth;
   }

   /**
    * Sets the paper width.
    * @param width defines the paper width to set.
    */
   public void setPageWidth( double width )
   {
      pgWidth = width;
   }

   /**
    * Gets the paper height.
    * @return paper height.
    */
   public double getPageHeight()
   {
      return pgHeight;
   }

   /**
    * Sets the paper height.
    * @param height defines the paper height to set.
    */
   public void setPageHeight( double height )
   {
      pgHeight = height;
   }

   /**
    * Sets the paper type.
    * @param pageType defines the paper type to set.
    */
   public void setPageType( String pageType )
   {
      strPageType = pageType;
   }

   /**
    * Gets the paper type.
    * @return the paper type.
    */
   public String getPageType()
   {
      return strPageType;
   }

   /**
    * Gets the page margin.
    * @return the page margin.
    */
   public double getPageMargin()
   {
      return pgMargin;
   }

   /**
    * Sets the page margin.
    * @param margin defines the page margin to set.
    */
   public void setPageMargin( double margin)
   {
      pgMargin = margin;
   }

   /**
    * Gets the header and footer height.
    * @return the header and footer height.
    */
   public double getHdrFtrHeight()
   {
      return pgHdrFtrHt;
   }

   /**
    * Sets the header and footer height.
    * @param height the height to set.
    */
   public void setHdrFtrHeight( double height )
   {
      pgHdrFtrHt = height;
   }

   /**
    * Verifies if the page is portrait or landscape.
    * @return boolean value, true for portrait, false otherwise.
    */
   public boolean isportrait()
   {
      return bPortrait;
   }

   /**
    * Verifies if the page is landscape or portrait.
    * @return boolean value, true for landscape, false otherwise.
    */
   public boolean isLandscape()
   {
      return !bPortrait;
   }

   /**
    * Sets the page orientation.
    * @param portrait boolean value, true for portrait, false for landscape.
    */
   public void setPortrait( boolean portrait )
   {
      bPortrait = portrait;
   }

   /***
    * Rebuilds the data, section and title fonts from the current style and size.
    */
   private void setFonts()
   {
      ftText = new Font(strStyle, Font.PLAIN, ptSize);
      ftSection = new Font(strStyle, Font.BOLD, ptSize);
      // Titles are two points larger than data text, so the default 9 gives 11.
      ftTitle = new Font(strStyle, Font.PLAIN, ptSize+2);
   }

   /***
    * Gets the header and footer macro name at the specified index.
    */
   public String getMacroAt( int index )
   {
      // index must be 0-4, or ArrayIndexOutOfBoundsException is thrown. The array order equals the
      // NONE..CUSTOM constants, so a stored selection indexes it directly.
      return PRINT_MACROS[index];
   }

   /**
    * Gets the list of the header and footer macros available.
    * @return the list of macros.
    */
   public String[] getHdrFtrPrintMacros()
   {
      // Returns the shared static array itself, so changing an element changes it for every
      // caller.
      return PRINT_MACROS;
   }

   public String[] getPaperTypes()
   {
      return PAPER;
   }

   //-- Global Constants
   public static String PAPER_A4 = "A4";
   public static String PAPER_CUSTOM = "Custom";
   public static String PAPER_LETTER= "Letter";

   /**
    * The order of these names must stay in step with the int constants below.
    */
   public static String MACRO_1 = "None";
   public static String MACRO_2 = "File Name";
   public static String MACRO_3 = "Date";
   public static String MACRO_4 = "Page Number";
   public static String MACRO_5 = "Custom";

   public static final int NONE        = 0;
   public static final int FILE_NAME   = 1;
   public static final int DATE_TIME   = 2;
   public static final int PAGE_NUMER  = 3;
   public static final int CUSTOM      = 4;

   public static final String[] PRINT_MACROS = {
      PrintSetupObject.MACRO_1, PrintSetupObject.MACRO_2, PrintSetupObject.MACRO_3,
      PrintSetupObject.MACRO_4, PrintSetupObject.MACRO_5
   };

   public static final String[] PAPER = {
      PrintSetupObject.PAPER_LETTER, PrintSetupObject.PAPER_A4, PrintSetupObject.PAPER_CUSTOM
   };

    //-- Private members
   private String strStyle = "Arial";
   private int ptSize       = 9;
   private Font ftText;
   private Font ftSection;
   private Font ftHdrFtr;
   private Font ftTitle;
   private String strPageType = PAPER_LETTER;
   private double pgWidth = 8.5;
   private double pgHeight= 11;
   private double pgMargin= 1;
   private double pgHdrFtrHt= 0.25;

   private boolean bPortrait = true;
   private static PrintSetupObject prtSetup;

   private Hashtable selIndexHash;
   private Hashtable customTextHash;
}
