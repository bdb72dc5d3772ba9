package com.velvonex.sds.model;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * interface IDelegator</br></br>
 * All Delegator classes should implement this interface.</br>
 *</br></br>
 * A Delegator takes user input from a GUI and coordinates the services needed to display information</br>
 * and formulate responses - hence, 'delegator'.</br></br>
 * Any responses that a Delegator makes to user input are carried out via an
 * 'IDelegateeWrapperAdapter' such as a 'ISDocWrapper' or 'IADocWrapper' implementation rather than
 * a GUI Component.</br></br>
 * There may be one or many Delegators supporting an IDelegateeWrapperAdapter depending on how
 * the GUI categorizes its user interface elements.</br></br>
 * For instance, if some aspects of the users input should be handled but without displaying any
 * GUI features, then a seperate pure Delegator class could do this.</br>
 * In some cases, a component such as a JPanel could provide delegation based upon its data models
 * and its state of the moment. There's no rule.</br></br>
 * See <i>Design Patterns:Elements of Reusable Object-Oriented Software</i>
 *
 */
public interface IDelegator extends ActionListener{

	/**
	 * A failed save reaches the caller as an IOException. As an ActionListener, a delegator also
	 * gets actionPerformed from the components it is registered with.
	 */
	public void doSave(File selectedFile)  throws IOException;
    public void docActivated();
    public void docInactivated();
    public void setLocked(boolean locked);
    public void close();
    public boolean find(String findText);
    /**
     * isModified reports the flag that setModified sets.
     */
    public boolean isModified();
    public void setModified(boolean modified);
    /**
	 * 
	 * @param menuString String that was used to create the menu item
	 */
	public void menuItemDisplayed(String menuString);
    
    /**
     * Uses the same signature as IAcquireData, so one implementation serves both.
     */
    public boolean isFromDatabase();

}
