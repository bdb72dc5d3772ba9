/*
 * A check box that reports itself as neither focus traversable nor able to take focus on request,
 * so keyboard traversal passes over it and clicking it leaves focus where it was.
 */
package coreUI.Detectors;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class NonFocusableCheckBox extends JCheckBox
{
	/**
	 * The constructors are package-private, so only classes in this package can create one.
	 */
	NonFocusableCheckBox()
	{
		super();
	}
	
	NonFocusableCheckBox(	Icon icon)
	{
		super(icon);
	}
					
	NonFocusableCheckBox(Icon icon, boolean selected)
	{
		super(icon, selected);
	}

	NonFocusableCheckBox(String text)
	{
		super(text);
	}

	NonFocusableCheckBox(String text, boolean selected)
	{
		super(text, selected);
	}

	NonFocusableCheckBox(String text, Icon icon)
	{
		super(text, icon);
	}

	NonFocusableCheckBox(	String text,	
							Icon icon, boolean 
							selected)
	{
		super(text, icon, selected);
	}

	public boolean isFocusTraversable()
	{
		return false;
	}
	
	public boolean isRequestFocusEnabled()
	{
		return false;
	}
		
}
