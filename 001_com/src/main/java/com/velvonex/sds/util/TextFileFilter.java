package com.velvonex.sds.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FIlter for Text files.
 */
public class TextFileFilter extends FileFilter
{
	public TextFileFilter()
	{
	}

	/**
	 * Tests whether or not the specified file should be included in a file
	 * list.  If this file is <code>.txt</code>
	 * return true.
	 *
	 * @param	file the <code>File</code> to be tested.
	 * @return true if the file is a .txt file or a directory.
	 */
	public boolean accept(File file)
	{
		// The match is case-sensitive. Directories are accepted so the user can move between folders
		// in the chooser.
		if (file.getName().endsWith(".txt")) {
			return true;
		} else if (file.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a description of this filter. Used in the
	 * file-type dropdown.
	 * @return this is the description used in the file-type dropdown.
	 */
	public String getDescription()
	{
		return "Text Documents (*.txt)";
	}
}
