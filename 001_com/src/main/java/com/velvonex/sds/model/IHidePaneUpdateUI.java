package com.velvonex.sds.model;

/**
 * The method name starts with a capital letter, so implementations must match it exactly.
 */
public interface IHidePaneUpdateUI {
/** update back the document view since "Hide Pane" is modified */
public void UpdateUIfromPaneUpdate();
}
