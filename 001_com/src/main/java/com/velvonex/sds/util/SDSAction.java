/*
 * Swing action holding a display name and icon; firing it does nothing unless actionPerformed is
 * overridden.
 */
package com.velvonex.sds.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class SDSAction extends AbstractAction{

  public SDSAction(String inString, Icon icon){
    super(inString,icon);
  }

  public void actionPerformed(ActionEvent anEvent){
  
  }
}
