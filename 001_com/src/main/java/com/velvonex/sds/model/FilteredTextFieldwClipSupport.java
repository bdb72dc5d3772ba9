package com.velvonex.sds.model;

import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSConstants;
import com.velvonex.sds.util.TextFieldAndClipboardManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 *  This class extends FilteredTextField with Clipboard functionality.
 *  Parameters for functionality are provided by Clipboard and itself.
 *
 */
public class FilteredTextFieldwClipSupport extends FilteredTextField implements IClipboardItemConsumer, IClipboardItemProducer
{
    /**
     * Clipboard used for paste, copy and cut.
     */
    private Clipboard   m_defaultClipboard   =   SDSConstants.getClipboard ();

    /**
     * Default text for context menu item
     */
    private String  m_menuText  =   "text";

    /**
     * Constructs a filtered text field of the given type.
     *
     * @param fieldType filter code/mask
     */
    public FilteredTextFieldwClipSupport (final int fieldType)
    {
        super (fieldType);
    }



    /**
     * Constructs a filtered text field with the given number of columns.
     *
     * @param filter filter code/mask
     * @param cols number of columns (characters)
     */
    public FilteredTextFieldwClipSupport (final int filter, final int cols)
    {
        super (filter, cols);
    }



    /**
     * Constructs a new field by using the given data.
     *
     * @param filter filter code/mask
     * @param text text
     */
    public FilteredTextFieldwClipSupport (final int filter, final String text)
    {
        super (filter, text);
    }



    /**
     * Constructs a new field using the given data.
     *
     * @param filter filter code/mask
     * @param text The text member of this field will be initialized with this value.
     * @param cols The value set for this member determines the number of columns
     *            within the field.
     * @param maxCharacters maximum number of characters
     */
    public FilteredTextFieldwClipSupport (final int filter, final String text, final int cols, final int maxCharacters)
    {
        super (filter, text, cols, maxCharacters);
    }



    /**
     * constructs a new filtered field
     * @param filter filter code/mask
     * @param text text
     * @param cols number of columns (characters)
     */
    public FilteredTextFieldwClipSupport (final int filter, final String text, final int cols)
    {
        super (filter, text, cols);
    }



    /**
     * Pastes the content of the given clipboard into this field.
     * @param obj the clipboard to paste from
     */
    public void
    pasteFromClipboard (final Clipboard obj)
    {
        TextFieldAndClipboardManager.pasteFromClipboard (obj, this);
    }



    /**
     * Uses the clipboard captured when this field was constructed.
     */
    public void
    paste ()
    {
        pasteFromClipboard (m_defaultClipboard);
    }



    /**
     * Copies this field's content to the given clipboard through the shared manager.
     */
    public void    copyToClipboard (final   Clipboard   obj)
    {
        TextFieldAndClipboardManager.copyToClipboard (obj, this);
    }



    public void    copy ()
    {
        copyToClipboard (m_defaultClipboard);

    }



    /**
     * Cuts this field's content to the given clipboard through the shared manager.
     */
    public void    cutToClipboard (final   Clipboard   obj)
    {
        TextFieldAndClipboardManager.cutToClipboard (obj, this);
    }



    public void    cut ()
    {
        cutToClipboard (m_defaultClipboard);
    }




    /**
     * @see com.velvonex.sds.model.IClipboardItemConsumer#supportedDataFlavors()
     */
    public DataFlavor[] supportedDataFlavors()
    {
        // A new array is built on each call, so callers cannot change the supported list. Keep it
        // in step with isDataFlavorSupported, which repeats the same flavors.
        final DataFlavor[]  flavors =
        {
            DataFlavor.stringFlavor,
            DataFlavor.plainTextFlavor
        };

        return  flavors;
    }



    /**
     * @see com.velvonex.sds.model.IClipboardItemConsumer#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean
    isDataFlavorSupported (final   DataFlavor  parFlavor)
    {
        boolean rc = false;

        final DataFlavor[]  flavors =
        {
            DataFlavor.stringFlavor,
            DataFlavor.plainTextFlavor
        };

        for (int i = 0; i < flavors.length; i++)
        {
            // equals is called on parFlavor, so a null flavor throws NullPointerException.
            if (parFlavor.equals (flavors[i]))
            {
                rc = true;

                break;
            }
        }

        return rc;
    }



    /**
     * Returns the text of the menu item
     * @return text of the menu item
     */
    public String  getMenuText ()
    {
        // Always "text"; nothing in this class changes it.
        return m_menuText;
    }


    /**
     * Gaining the selection needs no action in this field.
     */
    public void    selectionGained (final   ISelectionOwner selectionOwner){}



    /**
     * When another owner gains the selection, this field's own selection is collapsed to an empty
     * one at 0, leaving a single highlighted owner. If this field is the one that gained it,
     * nothing changes.
     */
    public void
    selectionLost (final   ISelectionOwner selGained)
    {
        if (this != selGained)
        {
            select (0, 0);
        }
    }

}
