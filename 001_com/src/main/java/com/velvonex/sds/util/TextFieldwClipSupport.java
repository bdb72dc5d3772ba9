package com.velvonex.sds.util;

import com.velvonex.sds.model.IClipboardItemConsumer;
import com.velvonex.sds.model.IClipboardItemProducer;
import com.velvonex.sds.model.ISelectionOwner;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextField;

/**
 * Its copy(), cut() and paste() replace JTextComponent's and use the clipboard taken from
 * SDSConstants.getClipboard() when the field is made.
 */
public class TextFieldwClipSupport extends JTextField implements IClipboardItemConsumer, IClipboardItemProducer {

   // Default constructor.  
   public TextFieldwClipSupport( int par_col ) {
      super( par_col );      
   }

	// IClipboardItemConsumer Reqd methods
   
   /**
   *
   *    Pastes the string contents of the given clipboard into this field.
   * @param  par_clipboard
   * 
   */

   public void pasteFromClipboard( Clipboard par_clipboard ) {
   
       TextFieldAndClipboardManager.pasteFromClipboard( par_clipboard, this );
   }
   
   public void paste() { 
   // Default paste method
   
      // Do the actual paste
      pasteFromClipboard( m_defaultClipboard );
   }

  /**
   * copy
   * 
   * Copies the selected text of this field to the given clipboard.
   * 
   */

   public void copyToClipboard( Clipboard par_clipboard ) {
      
      // Copy to the clipboard
      TextFieldAndClipboardManager.copyToClipboard( par_clipboard, this );
   } // end copyToClipboard( Clipboard )      

   public void copy() { 
   // Default copy method
   
      copyToClipboard( m_defaultClipboard );
   }

   public void cutToClipboard( Clipboard par_clipboard ) {
      
      // Cut to the clipboard
      TextFieldAndClipboardManager.cutToClipboard( par_clipboard, this );
   }
   
   public void cut() { 
   // Default cut method
   
      cutToClipboard( m_defaultClipboard );
   }

   public DataFlavor[] supportedDataFlavors() {
   // Methods all clipboard consumers must implement
	
      // A consumer of clipboard items must support certain types of data
      // For now, support StringFlavor and PlainTextFlavor
      
      // Size the array
      DataFlavor[] dataFlavors = new DataFlavor[2];      
   
      dataFlavors[0] = DataFlavor.stringFlavor;
      dataFlavors[1] = DataFlavor.plainTextFlavor;
   
      return dataFlavors;
   }

   public boolean isDataFlavorSupported( DataFlavor par_flavor ) {
   
     /**
      *  Check our list of supported data types
      */

      boolean rc = false;
      // This list repeats supportedDataFlavors(); the two must be kept in step.
      DataFlavor[] dataFlavors = new DataFlavor[2];  
      dataFlavors[0] = DataFlavor.stringFlavor;
      dataFlavors[1] = DataFlavor.plainTextFlavor;
      
      for ( int ix=0; ix<2; ix++ )
      {
	// par_flavor must not be null, or equals throws NullPointerException.
	if ( par_flavor.equals( dataFlavors[ix] ) ) 
	{
	  rc = true;
	  break;
	}
      }
   

      // Return whether this flavor is supported
      return rc;

   }
   
   public String getMenuText() {
   // Text that should be shown in the context menu
   // for paste, etc.
   
      return m_menuText;
   }
   
   // Selection events
   
   public void selectionGained( ISelectionOwner par_selection ) {
   // The owner has selected a cut or copy or paste source
   }
		   
   public void selectionLost( ISelectionOwner par_selection ) {
   // The selection moved to a different object, so clear ours.

      if (this != par_selection) {
         // Collapses the selection to a caret at the start when another owner takes the selection.
         select( 0, 0 );
      }
   }
   
   // Members
   private Clipboard m_defaultClipboard = SDSConstants.getClipboard();
   private String m_menuText = "text";

}
