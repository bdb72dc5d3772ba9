package com.velvonex.sds.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.StringTokenizer;

import javax.swing.SwingConstants;

/**
 * A print object mapping the visual presentation of a table.  This table object
 * extracts the printer relevant information from a TableModel object.<br>
 * This table object is designed from set amount of table data from the table model.<br>
 * You can specifiying the first and last rows and columns to print, independent of
 * other table objects, if more than cell block is required for a table.
 *
 */
public class SDSTable extends SDSPrintObject implements SwingConstants {
    /**
     * The table model to fetch the access the data to print
     */
    PrintTableModel model;
    /**
     * The starting and ending row block required for this table.  If multiple
     * table objects are required for the same table data you can specify which row
     * bloacks are included in this table object.
     */
    int rowStart, rowEnd;
    /**
     * The starting and ending column block required for this table.  If multiple
     * table objects are required for the same table data you can specify which column
     * bloacks are included in this table object
     */
    int colStart, colEnd;
    boolean bVertGrids, bHorzGrids;
    boolean bShadedHeader;

    private Point loc;
    private int allign;
    private Font headerFont;
    private Font tableFont;

    private Color gridColor;
    /**
     * The constructor which initializes the table as per the table model.<br>
     * The constructor also sets default:<br>
     * first and last row - first and last row of the table<br>
     * As per the table a display model selects the behaviour such as:<br>
     * grid lines for rows and colums when the table type is 1 or 2<br>
     * shaded header when the table type is 2.
     * @param m PrintTableModel to fetch the table data.
     * @see PrintTableModel
     */
    public SDSTable(PrintTableModel m) {
        model=m;
        rowStart=0;
        // Bounds are inclusive indexes, so an empty model gives rowEnd -1 and print draws no data
        // rows.
        rowEnd=model.getRowCount()-1;
        colStart=0;
        colEnd=model.getColumnCount()-1;
        init();
    }
    /**
     * Sets the grid and shading flags from the model's table type and the default fonts. An
     * unknown table type leaves all three flags false, the same as a plain table.
     */
    private void init () {
        int numColumns = model.getColumnCount();
        int width = 0;
        int height = 0;
        gridColor = Color.black;
        int mode = model.getTableType();
        // 0 = plain, 1 = grid lines, 2 = grid lines with shaded header
        switch (mode) {
            case 0:
                bVertGrids=false;
                bHorzGrids=false;
                bShadedHeader=false;
                break;
            case 1:
                bVertGrids=true;
                bHorzGrids=true;
                bShadedHeader=false;
                break;
            case 2:
                bVertGrids=true;
                bHorzGrids=true;
                bShadedHeader=true;
                break;
            default:
        }
        loc=new Point();
        headerFont=new Font("Ariel",Font.BOLD,10);
        tableFont=new Font("Ariel",Font.PLAIN,9);
    }
    /**
     * Called by the page in print process.  It prints the table starting at the
     * passed position and using the font and color attribute set.
     * If the tbale model type is the shaded header type then the header is printed
     * on a shaded background.
     */
    public void print(Graphics2D parG ) {
        FontMetrics fm=parG.getFontMetrics();
        parG.setColor(gridColor);
        // Inclusive bounds: rowStart 2 and rowEnd 5 give 4 rows.
        int rows=rowEnd-rowStart+1;
        int cols=colEnd-colStart+1;
        SDSPoint origin=getPosition();
        /*
         * get the size of the table for display
         */
        getDrawingSize();
        int startX=(int)origin.getX().getPoints();
        int startY=(int)origin.getY().getPoints();
        /*
        * first lets draw the table header cells with relevant text in it
        */
        parG.setFont(headerFont);
        fm=parG.getFontMetrics();
        // The header band is two header-font lines tall and a row is one table-font line plus
        // SPACING. calculateBounds repeats both formulas to decide how many rows fit, so any
        // change here has to be made there too.
        int colTitleHeight = 2*fm.getHeight();
        parG.setFont(tableFont);
        fm=parG.getFontMetrics();
        int rowHeight= fm.getHeight()+SPACING;
        /*
         * print the horizontal line of the table
         */
        if (bHorzGrids) {
            int y1=startY;
            int x1=startX;
            int x2=x1;
            // Sums the widths of the printed columns, converted to points, to find the right edge
            // of the grid.
            for (int i=colStart;i<=colEnd;i++)
                x2=x2+SDSInchUnit.getPoints(model.getColumnWidth(i));
            //draw lines
            if (bShadedHeader) {
                // The shading is filled before the lines are drawn so the grid lines stay visible
                // on top of it. It is only drawn when horizontal grids are on, which table type 2
                // always sets.
                parG.setColor(Color.lightGray);
                parG.fillRect(x1,y1,x2-x1,colTitleHeight);
            }
            parG.setColor(gridColor);
            // Draws rows+2 lines: the top edge, the line under the header band and one under each
            // data row. For example, 3 rows give 5 lines.
            for (int i=0;i<=rows+1;i++) {
                parG.drawLine(x1,y1,x2,y1);
                if (i==0) 
                     y1=y1+colTitleHeight;
                else
                    y1=y1+rowHeight;
            }
        }
        if (bVertGrids) {
            int y1=startY;
            // The vertical lines span the header band plus every data row.
            int y2 = y1 + rows*rowHeight+colTitleHeight;
            int x1=startX;
            for (int i=0; i<=cols; i++) {
                //Draw Vertical line!
                parG.drawLine(x1,y1,x1,y2);
                x1=x1+SDSInchUnit.getPoints(model.getColumnWidth(i+colStart));
            }
        }
        /*
        * Print the headers within in given column cell
        * header text wider than the column is wrapped over several lines
        */
        parG.setFont(headerFont);
        fm=parG.getFontMetrics();
        loc.y=startY;
        for (int j=colStart; j<=colEnd; j++) {
            loc.x=getColumnLocation(startX,j);
            // The header baseline sits two points above the middle of the header band.
            int headerY=startY+colTitleHeight/2 -2;
            String text = model.getColumnName(j);
            // A null or empty header is replaced by one space, so drawString and the line breaker
            // always get at least one character.
            if (text == null || text.length() <= 0)
                text = " ";
            if ( fm.stringWidth(text) > SDSInchUnit.getPoints(model.getColumnWidth(j))) {
                AttributedString attrText = new AttributedString(text);
                LineBreakMeasurer lineBreaker = new LineBreakMeasurer (attrText.getIterator(), parG.getFontRenderContext());
                // Column widths are held in inches, so 72 points per inch applies and 2 points are
                // kept as a margin. For example, a 1.5 inch column wraps at 106 points.
                float wrappingWidth = (float)(model.getColumnWidth(j)*72.0) -2;
                TextLayout layout;
                // Each wrapped line is drawn one header-font line lower. loc.y follows a point one
                // line below the last line drawn.
                while ((layout = lineBreaker.nextLayout(wrappingWidth)) != null ) {
                    layout.draw(parG, loc.x,headerY);
                    headerY = headerY+fm.getHeight();
                    loc.y = headerY + fm.getHeight();
                }
            } else {
                parG.drawString(text,loc.x,headerY);
            }
        }
        /*
        * Start the fill of with data
        */
        loc.y=startY+colTitleHeight+rowHeight-2;
        fm=parG.getFontMetrics();
        parG.setFont(tableFont);
        for (int i=0; i<rows; i++) {
            for (int j=0; j<cols; j++) {
                //Start Printing Data
                Object value=model.getValueAt(i+rowStart,j+colStart);
                loc.x=getColumnLocation(startX,j+colStart);
                if (value instanceof String) {
                    String text = (String)value;
                    if (text == null || text.length() <= 0)
                        text = " ";
                    // Each tab-separated token gets four spaces appended, including the last one.
                    // Consecutive tabs count as one because StringTokenizer skips empty tokens, so
                    // "a\tb" becomes "a    b    ".
                    if (text.indexOf('\t') !=-1) {
                        StringTokenizer strTkn =
                        new StringTokenizer(text,"\t");
                        StringBuffer buffer = new StringBuffer("");
                        while (strTkn.hasMoreElements()) {
                            buffer.append(strTkn.nextToken());
                            buffer.append("    ");
                        }
                        text = buffer.toString();
                    }
                    // Each newline-separated part is drawn on its own line, one table-font height
                    // lower. Empty parts are skipped by the tokenizer.
                    if (text.indexOf('\n') !=-1) {
                        StringTokenizer strTkn =
                        new StringTokenizer (text, "\n");
                        int cellBaseY = loc.y;
                        while (strTkn.hasMoreElements()) {
                            String str = strTkn.nextElement().toString();
                            if (text == null || text.length() <= 0)
                                str = " ";
                            // The width is converted to points before it is compared with the
                            // rendered string width, and text that is too wide is cut down with a
                            // trailing '>'.
                            int colWidth = SDSInchUnit.getPoints(model.getColumnWidth(j+colStart));
                            int strWidth = parG.getFontMetrics().stringWidth(str);
                            if (strWidth > colWidth) {
                               str = getDisplayableString(str,parG,colWidth);
                            }
                            parG.drawString(str,loc.x,loc.y);
                            loc.y+=parG.getFontMetrics(tableFont).getHeight();
                        }
                        loc.y = cellBaseY;
                    } else {
                        int colWidth = SDSInchUnit.getPoints(model.getColumnWidth(j+colStart));
                        int strWidth = parG.getFontMetrics().stringWidth(text);
                        if (strWidth > colWidth) {
                            text = getDisplayableString(text,parG,colWidth);
                        }
                        parG.drawString(text,loc.x,loc.y);
                    }
                }
                else if (value instanceof Color) {
                    // we draw a square of color in the col
                    Color clrTemp = parG.getColor();
                    parG.setColor((Color)value);
                    //width and height are the same which are of
                    //the colour square
                    int swatchLength = rowHeight-4;
                    // The swatch is a square of side rowHeight-4 whose bottom edge lies on the
                    // baseline. With rowHeight 15 it is 11 points square and starts 11 points
                    // above loc.y. A value that is neither a String nor a Color draws nothing.
                    int yStart = loc.y-rowHeight+4;
                    parG.fillRect(loc.x,yStart,swatchLength,swatchLength);
                    parG.setColor(Color.black);
                    parG.drawRect(loc.x,yStart,swatchLength,swatchLength);
                    // The previous color is restored so the later text and swatches use it.
                    parG.setColor(clrTemp);
                }
            }
            // The baseline moves down one row for the next row.
            loc.y+=rowHeight;
        }
    }
    /**
     * When the string is too strong to fit within the column cell
     * its truncated to fit and displayed with > at the end to indicate
     * the truncation.
     * '>' char indicates that the whole text is not shown
     * represent the upper limit  of string length for a column cell
     */
    private String getDisplayableString(String bigStr,Graphics2D parG,int colWidth) {
        // Keeps characters while their summed width stays within colWidth-2 and then always
        // appends '>'. For example, colWidth 50 allows 48 points of text before the marker.
        StringBuffer sb = new StringBuffer();
        FontMetrics tempFM = parG.getFontMetrics();
        int chWidthCount = 0;
        int wrappingWidth = colWidth-2;
        for (int i=0;i<bigStr.length();i++) {
            chWidthCount += tempFM.charWidth(bigStr.charAt(i));
            if (chWidthCount > wrappingWidth) {
                break;
            } else {
                sb.append(bigStr.charAt(i));
            }
        }
        sb.append(">");
        return sb.toString();
    }
    /**
     * Returns the left most X-Axis location from where the data is to printed.
     * A pixels of gap is given to the from for left margin and the right border
     * for right margin thererby the printing
     */
    private int getColumnLocation(int startX,int colIndex) {
        // Sums the widths of the columns from colStart up to colIndex and adds 2 points of left
        // padding.
        int x = startX;
        for (int i=colStart;i<colIndex;i++) {
            x += SDSInchUnit.getPoints(model.getColumnWidth(i));
        }
        return (x+2);
    }
    /**
     * Computes the text location for the given cell.
     */
    protected void calcTextLocation(int startX, int startY, FontMetrics fm,int row, int col) {
        // The y value is the bottom of the given row. Unlike getColumnLocation, columns are summed
        // from index 0 rather than colStart, and the text is inset by one point.
        int y = startY + (row+1)*SDSInchUnit.getPoints(model.getRowHeight());
        int x = startX;
        for (int i=0;i<col;i++) {
            x += SDSInchUnit.getPoints(model.getColumnWidth(i));
        }
        loc.x = x+1;loc.y= y-1;
    }
    protected void calcTextLocation(Rectangle rectangle) {
    }

    /**
     * Return the table model of this table representation
     */
    public PrintTableModel getModel() {
        return this.model;
    }
    /**
     * Sets the font style for the table header
     */
     public void setTableHeaderFont(Font font) {
         this.headerFont = font;
     }
     /**
      * Returns the font set for the table header
      */
     public Font getTableHeaderFont() {
         return this.headerFont;
     }
         /**
      * Sets the font style for the table
      */
     public void setTableFont(Font font) {
         this.tableFont = font;
     }
         /**
      * Returns the font style for the table
      */
     public Font getTableFont() {
         return this.tableFont;
     }

    /**
     * Sets the first row block for the present table to print.
     * @param row - the index of the first row for the block
     */
    public void setFirstRow (int row) {
        // Row and column setters do no range checks, and print uses the values exactly as given.
        this.rowStart = row;
    }
    /**
     * Sets the last row block to be included in the same table attribute.
     * The array row indexed starts from 0 for the 1st row.
     * @param row the index of last row for the row block
     */
    public void setLastRow (int row) {
        this.rowEnd = row;
    }
    /**
     * Returns the index of the first row for ths table object
     */
    public int getFirstRow() {
        return this.rowStart;
    }
    /**
     * Returns the index of the last row for this table object
     */

    public int getLastRow () {
        return this.rowEnd;
    }
    /**
     * Sets the first column block for this table representation.
     * The array indexed starts from 0 for the first column.
     * @param col index of the first column for current block
     */
    public void setFirstCol(int col) {
        this.colStart = col;
    }
    public void setLastCol(int col) {
        this.colEnd = col;
    }
    public int getFirstCol() {
        return this.colStart;
    }
    public int getLastCol() {
        return this.colEnd;
    }
    /**
     * Limits the last row and last column of this table to what fits on the
     * page from the current position, and returns this table.
     */
    public SDSTable calculateBounds(SDSPage page,SDSPoint currPosition) {
        SDSPageFormat format = page.getPageFormat();
        //Getting the graphics context to calculate the page break bounds
        BufferedImage image = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        //Setting the font for caluangation of the visible offset
        g.setFont(this.headerFont);
        FontMetrics fm = g.getFontMetrics();
        int colTitleHeight = 2*fm.getHeight();
        g.setFont(this.tableFont);
        fm = g.getFontMetrics();
        int rowHeight = fm.getHeight()+SPACING;
        /*
         * Calculate how many rows fit on the rest of the page;
         * the remaining rows go to the next page
         */
        int totalRows = this.model.getRowCount()-1;
        /*
         * Start of y position is the start of the the line then the header line then rest
         */
        int yStart = (int)(currPosition.getY().getPoints());
        int yEnd = (int)(format.getPageSize().getHeight().substract(format.getBottomMargin()).getPoints());
        // Rows that fit are the remaining page height minus the header band and two gutters,
        // divided by the row height, with any partial row dropped. For example, yStart 100, yEnd
        // 720, header 24 and rowHeight 15 give 566/15 = 37 rows.
        int rowCount = ((yEnd-yStart)-colTitleHeight-2*GUTTER)/rowHeight;
        // The block end is counted from rowStart and capped at the last model row. A zero or
        // negative fit leaves rowEnd below rowStart, so no data rows are printed.
        this.rowEnd = this.rowStart+rowCount-1;
        if ((this.rowEnd > totalRows))
            this.rowEnd = totalRows;
        /*
         * the last column is the last one that still fits within the right margin
         */
        int xStart = (int)(currPosition.getX().getPoints());
        int xEnd = (int)(format.getPageSize().getWidth().substract(format.getRightMargin()).getPoints());
        // colEnd is only ever narrowed here. It becomes the column before the first one whose
        // right edge passes the right margin, or colStart-1 if even the first column does not fit.
        for (int i=colStart;i<=colEnd;i++) {
            xStart=xStart+
            SDSInchUnit.getPoints(this.model.getColumnWidth(i));
            if (xStart > xEnd) {
                colEnd = i -1;
                break;
            }
        }
        return this;
    }
    /**
     * Returns a new table over the whole model with default bounds; the page and position are not
     * used.
     */
    public SDSTable computeTableForPage(SDSPage page,SDSPoint currPosition) {
        return new SDSTable(this.model);
    }
    /**
     * This method computes the location for the next print object to be
     * printed after the current table.
     * Not requied it returns the current position
     */
    public SDSPoint getNextPosition(SDSPoint pt) {
        return pt;
    }
    /**
     * GUTTER is reserved twice below the header when fitting rows. SPACING is added to each row's
     * line height.
     */
    private static int GUTTER = 15;
    private static int SPACING = 4;
}
