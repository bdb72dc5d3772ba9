package com.velvonex.sds.displayoptions;

import java.util.EventObject;

/**
 * Names a view to open or bring to focus, with an optional property within that view.
 */
public class DisplayOptionsEvent extends EventObject {
  String view;
  String viewProp;
  /**
   * This form leaves the view property null.
   */
  public DisplayOptionsEvent(Object source,String strView) {
    super(source);
    view=strView;
  }

  public DisplayOptionsEvent(Object source, String strView, String strProp) {
    super(source);
    view=strView;
    viewProp=strProp;
  }

  public String getView() { // returns the name of the view which needs to be opened/brought to focus.
    return view;
  }

  public String getViewProperty(){ // returns the property of the view which needs to be brought to focus.
    return viewProp;
  }
}
