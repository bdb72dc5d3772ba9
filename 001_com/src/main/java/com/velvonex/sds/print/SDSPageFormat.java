package com.velvonex.sds.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class SDSPageFormat implements Cloneable {
  /**
   * These are this class's own codes. getPageFormat maps them to the PageFormat constants.
   */
  public static final int PORTRAIT  = 0;
  public static final int LANDSCAPE = 1;

  public static final int PAGE_LETTER = 0;
  public static final int PAGE_LEGAL  = 1;
  /**
   * setPageSize(int) sets no size for A4 or CUSTOM, so the current size is kept.
   */
  public static final int PAGE_A4     = 2;
  public static final int PAGE_CUSTOM = 3;

  private SDSUnit leftMargin   = new SDSInchUnit( 1.0 );
  private SDSUnit rightMargin  = new SDSInchUnit( 1.0 );
  private SDSUnit topMargin    = new SDSInchUnit( 1.0 );
  private SDSUnit bottomMargin = new SDSInchUnit( 1.0 );
  private SDSUnit gutter       = new SDSInchUnit( 0.0 );

  private SDSSize pageSize = new SDSSize( new SDSInchUnit( 8.5 ), new SDSInchUnit( 11.0 ));
  private int pageSizeIndex = 0;
  private int pageOrientation = 0;

  // height of the header/footer area, kept here because it can't be read from a PageFormat
  private SDSUnit hdrFtrHeight = new SDSInchUnit(0.5);

  public PageFormat getPageFormat() {
    PageFormat pageFormat = new PageFormat();
    Paper paper = new Paper();

    switch (pageOrientation) {
      case PORTRAIT:
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        paper.setSize(pageSize.getWidth().getPoints(), pageSize.getHeight().getPoints());
        int x = (int)leftMargin.getPoints();
        // The imageable area reaches hdrFtrHeight above the top margin and below the bottom
        // margin. For Letter with 1 in margins: x 72, y 36, width 468, height 720.
        int y = (int)(topMargin.getPoints() - hdrFtrHeight.getPoints());
        int width = (int)(pageSize.getWidth().getPoints() - (leftMargin.getPoints() + rightMargin.getPoints()));
        int height = (int)(pageSize.getHeight().getPoints() - (topMargin.getPoints() + bottomMargin.getPoints()) + (2*hdrFtrHeight.getPoints()));
        paper.setImageableArea(x, y, width, height);
        break;
      case LANDSCAPE:
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        // The Paper is always given portrait dimensions, and PageFormat rotates it. pageSize is
        // already swapped for landscape, so height comes first. The paper's x runs down the page
        // and its y from the page's right edge, so x takes the top margin and header band and y
        // the right margin. Its far end is rounded up, so the area reaches the left margin.
        // Result: x 36, y 72, width 540, height 648.
        paper.setSize(pageSize.getHeight().getPoints(), pageSize.getWidth().getPoints());
        x = (int) (topMargin.getPoints() - hdrFtrHeight.getPoints());
        y = (int) rightMargin.getPoints();
        width = (int) (pageSize.getHeight().getPoints() -
                       (topMargin.getPoints() +
                        bottomMargin.getPoints()) + (2 * hdrFtrHeight.getPoints()));
        height = (int) Math.ceil(pageSize.getWidth().getPoints() - leftMargin.getPoints()) - y;
        paper.setImageableArea(x, y, width, height);
        break;
    }

    pageFormat.setPaper(paper);

    return pageFormat;
  }

  public void setLeftMargin(SDSUnit parLeftMargin) {
    leftMargin = parLeftMargin;
  }

  public SDSUnit getLeftMargin() {
    return( leftMargin );
  }

  public void setRightMargin(SDSUnit parRightMargin) {
    rightMargin = parRightMargin;
  }

  public SDSUnit getRightMargin() {
    return( rightMargin );
  }

  public void setTopMargin(SDSUnit parTopMargin) {
    topMargin = parTopMargin;
  }

  public SDSUnit getTopMargin() {
    return( topMargin );
  }

  public void setBottomMargin(SDSUnit parBottomMargin) {
    bottomMargin = parBottomMargin;
  }

  public SDSUnit getBottomMargin() {
    return( bottomMargin );
  }

  public SDSPoint getPageAreaOrigin() {
    // The gutter widens the left margin for the content origin.
    return( new SDSPoint( leftMargin.add( gutter ), topMargin ));
  }

  public SDSSize getPageAreaSize() {
    return( new SDSSize( pageSize.getWidth().substract( leftMargin.add( gutter )).substract( rightMargin ), pageSize.getHeight().substract( topMargin ).substract( bottomMargin )));
  }

  public void setGutter(SDSUnit parGutter) {
    gutter = parGutter;
  }

  public SDSUnit getGutter() {
    return( gutter );
  }

  public void setPageSize(int parPageSize) {
    pageSizeIndex = parPageSize;
    // The index is recorded even when no case matches. In that case the size stays as it was.
    switch( pageSizeIndex ) {
      case PAGE_LETTER:
        if( pageOrientation == LANDSCAPE )
          setPageSize( new SDSSize( new SDSInchUnit( 11.0 ), new SDSInchUnit( 8.5 )));
        else
          setPageSize( new SDSSize( new SDSInchUnit( 8.5 ), new SDSInchUnit( 11.0 )));
        break;
      case PAGE_LEGAL:
        if( pageOrientation == LANDSCAPE )
          setPageSize( new SDSSize( new SDSInchUnit( 14.0 ), new SDSInchUnit( 8.5 )));
        else
          setPageSize( new SDSSize( new SDSInchUnit( 8.5 ), new SDSInchUnit( 14.0 )));
        break;
    }
  }

  public int getPageSizeIndex() {
    return( pageSizeIndex );
  }

  public void setPageSize(SDSSize parPageSize) {
    pageSize = parPageSize;
  }

  public SDSSize getPageSize() {
    return( pageSize );
  }

  public void setPageOrientation(int parPageOrientation) {
    // The size is swapped only when the orientation really changes, so setting the same
    // orientation twice is harmless. The SDSSize object itself is changed.
    if( pageOrientation != parPageOrientation ) {
      pageOrientation = parPageOrientation;
      SDSUnit tempUnit = pageSize.getWidth();
      pageSize.setWidth( pageSize.getHeight() );
      pageSize.setHeight( tempUnit );
    }
  }

  public int getPageOrientation() {
    return( pageOrientation );
  }

  public String[] getPageSizeDefinition(){
      // The order matches the PAGE_* constants. A new array is returned on every call.
      String[] pageName = {"Letter","Legal","A4","Custom"};
      return pageName;
  }

  public String[] getPageOrientationDefinition(){
      String[] orientation = {"Portrait", "Landscape"};
      return orientation;
  }
    
    public Object clone() {
        try{
            // This is a shallow copy. The margins and pageSize object stay shared, so an
            // orientation change on the copy also swaps the original's size.
            return (SDSPageFormat) super.clone();
        }
        catch( CloneNotSupportedException cnse ) {
            cnse.printStackTrace();
            return null;
        }
    }
    
    /*
     *
     *the coordinate system... top left  = 0,0
     */

    /** This method returns the bottom y coordinate*/
    public SDSUnit getBottomY(){
        return  (SDSUnit) topMargin.add(pageSize.getHeight()).substract(bottomMargin).clone();
    }

    /** This method returns the top y coordinate*/
    public SDSUnit getTopY(){
    	return (SDSUnit) topMargin.clone();
    }

    /** This method returns the left x coordinate*/
    public SDSUnit getLeftX(){
    	return (SDSUnit) leftMargin.clone();
    }

    /** This method returns the right x coordinate*/
    public SDSUnit getRightX(){
    	SDSUnit x = (SDSUnit) pageSize.getWidth().clone();
    	x.substract(rightMargin);
    	return x;
    }


    /** This method returns the height of the hdr/ftr*/
    public SDSUnit getHFHeight(){

    	return hdrFtrHeight;
    }

	public SDSUnit getPageWidth() {
		return (SDSUnit) pageSize.getWidth().clone();
	}

	public SDSUnit getPageHeight() {
		return (SDSUnit) pageSize.getHeight().clone();
	}

}
