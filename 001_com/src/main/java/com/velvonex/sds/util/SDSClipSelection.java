package com.velvonex.sds.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/*
 * Class SDSClipSelection
 * Purpose: The SDSClipSelection class is an abstract class which is used by
 *   selections to put their content into the JVM clip board.  The mechanism
 *   through which selections are added to the clip board is that of the
 *   Transferable interface. 
 */
abstract public class SDSClipSelection implements Transferable, ClipboardOwner 
{
  /*
   * Attribute declarations
   */
  protected DataFlavor mSDSSelectionFlavor;
  /**
   * Field initializers run in order, so this array holds the value mSDSSelectionFlavor has at
   * construction time, which is null here. Assigning the flavor later does not update the array.
   */
  protected DataFlavor[] mSupportedFlavors = {mSDSSelectionFlavor};
   
  /*
   * Transferable interface methods
   */

  /**
   * synchronized getTransferData:
   * Returns an object which represents the data to be transferred. 
   * @param flavor is the requested flavor for the data.
   *
   * @exception UnsupportedFlavorException if the requested data flavor is not supported
   */
  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException 
  {
    // Only mSDSSelectionFlavor is served. Every other flavor is rejected with
    // UnsupportedFlavorException.
    if (flavor.equals(mSDSSelectionFlavor)) 
      return getTransferableObject();
    else
      throw new UnsupportedFlavorException(flavor);
  }

  /**
   * Returns an array of flavors in which this Transferable can provide the data.
   */
  public DataFlavor[] getTransferDataFlavors() 
  {
    // Returns the internal array itself, so a caller that changes it changes this object's flavor
    // list.
    return mSupportedFlavors;
  }

  /**
   * Returns whether or not the specified data flavor is supported for this object.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) 
  {
    return flavor.equals(mSDSSelectionFlavor);
  }

  /**
   * Notifies this object that it is no longer the clipboard owner.
   * This method implements the LostOwnership method of the ClipboardOwner
   * interface.
   * 
   * @param clip is the clipboard object which no longer contains this
   * object's content.
   * @param cont is the contents of clip transferable object at the time
   * it lost its ownership.
   */
  public void lostOwnership(Clipboard clip, Transferable cont) 
  {
  
  }
  
  /**
   * Returns the object to be transferred through the clipboard; subclasses
   * supply their own representation of the selected content.
   */
   abstract public Object getTransferableObject();
   
   /**
    * This method signals to the class implementing Transferable that it
    * should prepare its object's content for the cutting process.
    */
   public void preCutSelection()
   {  
   }
   
   /**
    * Empty by default, like the other cut and copy hooks, so overriding any of them is optional.
    */
   public void postCutSelection()
   {  
   }
   public void preCopySelection()
   {  
   }
   public void postCopySelection()
   {  
   }
   
}
