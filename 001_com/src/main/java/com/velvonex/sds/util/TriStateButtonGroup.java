/*
 * Keeps one button of a set selected, or none when the group is in a mixed state. Each added
 * button reports its actions to the group, which selects that button and passes the same event on
 * to the group's own listeners. While the group changes button states itself, mAdjusting is set,
 * and actionPerformed drops any event that arrives then.
 */
package com.velvonex.sds.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.EventListenerList;

/**
 * TriStateButtonGroup
 */
public class TriStateButtonGroup implements ActionListener {
    
    /**
     * True from setMixedState until the next setSelected, and no button is selected while it
     * holds.
     */
    private boolean mMixed        = false;
    private boolean mAdjusting    = false;
    /**
     * The value last applied by setEnabled, which acts only when a new value differs, so a button
     * added later keeps its own state until the value changes.
     */
    private boolean mEnabled      = true;
    
    /**
     * Buttons in the order they were added; adding one twice stores it twice and registers this
     * group twice as its listener.
     */
    private Vector  mButtons      = new Vector();
    
    private EventListenerList mEventListenerList = 
        new EventListenerList();
    
    /** 
     * Creates new TriStateButtonGroup.
     */
    public TriStateButtonGroup () {
    }
    
    /**
     * Is mixed State?.
     */
    public boolean isMixedState () {
        return  mMixed;
    }
    
    /**
     * Set Mixed State.
     */
    public void setMixedState () {
        // Set before the loop so that any action event raised during these changes is ignored
        // rather than treated as a click.
        mAdjusting  = true;
        Enumeration buttons = mButtons.elements();
        while ( buttons.hasMoreElements () ) {
            AbstractButton aButton = 
                (AbstractButton)buttons.nextElement();
            aButton.setSelected (false);
        }
        mMixed      = true;
        mAdjusting  = false;
    }
    
    /**
     * Set Selected.
     */
    public void setSelected (AbstractButton aBut) {
        mAdjusting  = true;
        Enumeration buttons = mButtons.elements();
        while ( buttons.hasMoreElements () ) {
            AbstractButton aButton = 
                (AbstractButton)buttons.nextElement();
            if (aButton != aBut) {
                if (aButton.isSelected ()) {
                    aButton.setSelected (false);
                }
            }
        }
        // The given button is selected even if it was never added to the group.
        aBut.setSelected (true);
        mMixed      = false;
        mAdjusting  = false;
    }
    
    /**
     * Add.
     */
    public void add (AbstractButton aBut){
        mButtons.addElement (aBut);
        aBut.addActionListener (this);
    }
    
    /**
     * Remove.
     */
    public void remove (AbstractButton aBut){
        aBut.removeActionListener (this);
        mButtons.removeElement (aBut);
    }
    
    /**
     * Add Button Listener.
     */
    public void addActionListener(ActionListener l) {
        mEventListenerList.add(ActionListener.class, l);
    }
    
    /**
     * Remove Button Listener
     */
    public void removeActionListener(ActionListener l) {
        mEventListenerList.remove(ActionListener.class, l);
    }

    /**
     * Implementation of ActionListener interface.
     */
    public void actionPerformed(ActionEvent e) {

        if (mAdjusting) return;
        Object src = e.getSource();
        if (src instanceof AbstractButton) {
            // For example, clicking B while A is selected clears A, selects B and ends the mixed
            // state; then each registered listener gets the event with B as its source.
            setSelected ((AbstractButton)src);
            EventListener[] listeners = 
                mEventListenerList.getListeners(ActionListener.class);
            for (int i = 0; i < listeners.length; i++) {
                ((ActionListener)listeners[i]).actionPerformed(e);
            }
        }
    }
    
    /**
     * Enables or disables all buttons of the group.
     */
    public void setEnabled(boolean b) {
        
        if (b != mEnabled) {
            mEnabled                            = b;
            Enumeration buttons                 = mButtons.elements();
            while ( buttons.hasMoreElements () ) {
                AbstractButton aButton          = 
                    (AbstractButton)buttons.nextElement();
                aButton.setEnabled (b);
            }
        }
    }
    
    /**
     * Get Enabled.
     */
    public boolean getEnabled () {
        return mEnabled;
    }
}
