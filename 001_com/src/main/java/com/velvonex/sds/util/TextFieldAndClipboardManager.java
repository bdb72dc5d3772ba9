package com.velvonex.sds.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JTextField;

public class TextFieldAndClipboardManager { 

   /**
    *  This is a utility class we created so that we could
    *  share code between different text editors and text area
    *  objects.
    */

   // Default constructor
   public TextFieldAndClipboardManager() {
      super();
   }

	// paste from clipboard here
      public static final void pasteFromClipboard( Clipboard par_clipboard, JTextField par_thisTextField ) {
      
         // There should be one transfer object
         Transferable items =  par_clipboard.getContents(null);
         // If this is a string
         if (items instanceof StringSelection) {
            StringSelection sel = (StringSelection)items;
            try {
               String s = (String)sel.getTransferData(DataFlavor.stringFlavor);
               par_thisTextField.replaceSelection( s );
               par_thisTextField.requestFocus();
            } catch(Exception e) {
               // On failure the trace is printed and the field is left unchanged.
               e.printStackTrace();
            }
         }
      }

   // Copy to clipboard
      public static final void copyToClipboard( Clipboard par_clipboard, JTextField par_thisTextField ) {
         
         // Copy the data to the clipboard
         StringSelection clipstring = new StringSelection(par_thisTextField.getSelectedText());
         // The selection is also passed as its own ClipboardOwner.
         par_clipboard.setContents(clipstring, clipstring);
         par_thisTextField.requestFocus();
      }

   // Cut to clipboard
      public static final void cutToClipboard( Clipboard par_clipboard, JTextField par_thisTextField ) {
         
         // Copy the data to the clipboard
         StringSelection clipstring = new StringSelection(par_thisTextField.getSelectedText());
         par_clipboard.setContents(clipstring, clipstring);
            
         // Delete the selection
         par_thisTextField.replaceSelection("");
         par_thisTextField.requestFocus();
      } 

}
