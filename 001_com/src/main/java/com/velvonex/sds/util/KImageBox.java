/*
 * Swing panel that paints one AWT image stretched to fill its inside, with an optional one-pixel
 * border and a fallback text when there is no image. The changeImage overloads replace mImage
 * through setImageToNull, then load it from a class-relative resource or, if that lookup throws,
 * from a rewritten file path. paint re-reads the panel size into mComponentWidth and
 * mComponentHeight, has setImageBounds turn it into the image rectangle, and draws from those
 * fields.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.tools.StringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

public class KImageBox extends JPanel{
  // fields
  public Image mImage = null;
  public int mComponentWidth = 0;
  public int mComponentHeight = 0;

  /**
   * The image starts 1 pixel in from the top and left, and its size is 2 pixels less than the
   * panel's in each direction, which leaves the outer ring of pixels free for the border.
   */
  private static final int kTopAndLeftBorderIndent = 1;
  private static final int kBottomAndRightBorderIndent = 2;

  private Toolkit mToolkit = Toolkit.getDefaultToolkit();
  
  private int mImageLeft = 0;
  private int mImageTop = 0;
  private int mImageBottom = 0;
  private int mImageRight = 0;

  public String mNoImageString = "No Image To Display";
  
  public boolean mDrawBorder = true;
  public Color mBorderColor = Color.gray;
  
  public KImageBox(){
    super();
    setLayout (null);
  }
  public KImageBox(String inImagePath){
    super();
    setLayout (null);
    changeImage(inImagePath);
  }
  public KImageBox(Image inImage){
    super();
    setLayout (null);
    changeImage(inImage);
  }
  
  public void paint(Graphics g){
    // set the height and the width of the canvas
    Dimension size = getSize();
    mComponentWidth = size.width;
    mComponentHeight = size.height;

    setImageBounds();
    
    // set the background to the color of the parent
    try{
    g.setColor(getParent().getBackground());
    g.fillRect(0,0,mComponentWidth,mComponentHeight);
    } catch (Exception e){
    
    }
    // draw a border around the canvas in the border color
    if(mDrawBorder){
      g.setColor(mBorderColor);
      g.drawRect(0,0,mComponentWidth - 1,mComponentHeight - 1);
    }
    
    // draw the image
    if (mImage != null){
      // The last two coordinates go to drawImage as width and height. A 100x50 panel gives left=1,
      // top=1, right=98 and bottom=48, so the image covers x 1..98 and y 1..48 inside the border
      // at x 0 and x 99. Passing this as the observer repaints the panel as the image finishes
      // loading.
      g.drawImage(mImage, mImageLeft,mImageTop,mImageRight,mImageBottom, getParent().getBackground(), this);
    }else{
      g.setColor(Color.black);
      g.setFont(new Font("Geneva",Font.PLAIN,9));
      g.drawString (mNoImageString,13,13);
    }
  }
  public void changeImage(String inImagePath){
    if(inImagePath.length() == 0){
      return;
    }
    try{
      // The old image is flushed first, so if both load attempts throw, mImage stays null and
      // paint shows mNoImageString.
      setImageToNull();
      if (inImagePath != null){
        
        URL url = this.getClass().getResource(inImagePath);
        mImage = mToolkit.getImage(url); 
      }
    }catch (Exception e){
      try{
        // failed to find using directory and file name - try file path:
        // change any '/' to whatever the file separator is
        inImagePath = StringUtilities.RemoveCharacter(inImagePath,'/',0,false,false);
        inImagePath = StringUtilities.ReplaceCharacter(inImagePath,'/',System.getProperty("file.separator").charAt(0),0,true,false);
        mImage = mToolkit.getImage(inImagePath);
      }catch (Exception ex){
        System.out.println("KImageBox::changeImage -> image not found local or in jar");
        System.out.println("KImageBox::changeImage -> image path tried was: " 
                          + inImagePath);
      }
      
    }
    
  }
  /**
   * Loads the same way as changeImage(String), then repaints only when asked; the early return on
   * an empty path skips the repaint as well.
   */
  public void changeImage(String inImagePath, boolean inRepaint){
    if(inImagePath.length() == 0){
      return;
    }
    try{
      setImageToNull();
      if (inImagePath != null){
        
        URL url = this.getClass().getResource(inImagePath);
        mImage = mToolkit.getImage(url); 
      }
    }catch (Exception e){
      try{
        // failed to find using directory and file name - try file path:
        // change any '/' to whatever the file separator is
        inImagePath = StringUtilities.RemoveCharacter(inImagePath,'/',0,false,false);
        inImagePath = StringUtilities.ReplaceCharacter(inImagePath,'/',System.getProperty("file.separator").charAt(0),0,true,false);
        mImage = mToolkit.getImage(inImagePath);
      }catch (Exception ex){
        System.out.println("KImageBox::changeImage -> image not found local or in jar");
        System.out.println("KImageBox::changeImage -> image path tried was: " 
                          + inImagePath);
      }
      
    }
    if (inRepaint){
      repaint();
    }
    
  }
  /**
   * Does not repaint; the caller must trigger painting to show the new image.
   */
  public void changeImage(Image inImage){
    setImageToNull();
    mImage = inImage;
  }
  
  private void setImageBounds(){
    mImageLeft = kTopAndLeftBorderIndent;
    mImageTop = kTopAndLeftBorderIndent;
    mImageBottom = (mComponentHeight - kBottomAndRightBorderIndent);
    mImageRight = (mComponentWidth - kBottomAndRightBorderIndent);
  }
  
  public void setImageToNull(){
    if (mImage != null){
      mImage.flush();
      mImage = null;
    }
  } 
  
  public void setBorderColor(Color inColor){
    mBorderColor = inColor;
  }
  
  public void setDrawBorder(boolean inDrawBorder){
    mDrawBorder = inDrawBorder;
  }
  
  public void setNoImageString(String inString){
    mNoImageString = inString;
  }
}
