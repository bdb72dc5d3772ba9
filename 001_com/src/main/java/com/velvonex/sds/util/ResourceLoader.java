/*
 * Static helpers that resolve a path against the runtime class of a given component and return a
 * URL, an AWT Image or a Swing ImageIcon. The two image methods return null for a null or empty
 * path. When the class-resource attempt throws, they rewrite the path with StringUtilities, retry
 * it as a file path, and print the path if that attempt also throws.
 */
package com.velvonex.sds.util;

import com.velvonex.sds.tools.StringUtilities;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class ResourceLoader{
  public static URL loadResource(Component inComponent, String inImagePath){
    URL url = null;

    try{
      if (inImagePath != null){
        // Class.getResource resolves a relative path against the package of the component's actual
        // class, so a subclass in another package changes the lookup; a leading '/' starts the
        // lookup at the classpath root.
        url = inComponent.getClass().getResource(inImagePath); 
      }
    }catch (Exception e){
    }

    return url;
  }

  public static Image loadImage(Component inComponent, String inImagePath){
    Image theImage = null;
    
    if (inImagePath == null || inImagePath.length() == 0){
      return null;
    }

    try{
      if (inImagePath != null){
        URL url = inComponent.getClass().getResource(inImagePath); 
        theImage = Toolkit.getDefaultToolkit().getImage(url);
      }
    }catch (Exception e){
      try{
        // failed to find using directory and file name - try file path:
        // change any '/' to whatever the file separator is
        inImagePath = StringUtilities.RemoveCharacter(inImagePath,'/',0,false,false);
        inImagePath = StringUtilities.ReplaceCharacter(inImagePath,'/',System.getProperty("file.separator").charAt(0),0,true,false);
        theImage = Toolkit.getDefaultToolkit().getImage(inImagePath);
      }catch (Exception ex){
        System.out.println("ResourceLoader::loadImage -> image not found local or in jar");
        System.out.println("ResourceLoader::loadImage -> "+ inImagePath);
      }
    }

    return theImage;
  }   

  public static ImageIcon loadImageIcon(Component inComponent, String inImagePath){
    ImageIcon theImageIcon = null;

    if (inImagePath == null || inImagePath.length() == 0){
      return null;
    }

    try{
      if (inImagePath != null){
        URL url = inComponent.getClass().getResource(inImagePath); 
        // A missing resource gives a null URL, and the ImageIcon(URL) constructor throws on it,
        // which sends control to the file-path attempt. Unlike Toolkit.getImage, ImageIcon waits
        // for loading to finish.
        theImageIcon = new ImageIcon(url);
      }
    }catch (Exception e){
      try{
        // failed to find using directory and file name - try file path:
        // change any '/' to whatever the file separator is
        inImagePath = StringUtilities.RemoveCharacter(inImagePath,'/',0,false,false);
        inImagePath = StringUtilities.ReplaceCharacter(inImagePath,'/',System.getProperty("file.separator").charAt(0),0,true,false);
        theImageIcon = new ImageIcon(inImagePath);
      }catch (Exception ex){
        System.out.println("ResourceLoader::loadImageIcon -> image not found local or in jar");
        System.out.println("ResourceLoader::loadImageIcon -> "+ inImagePath);
      }
    }

    return theImageIcon;


  }   
}
