/*
 * Lets a class receive DisplayOptionsEvent objects through one handler method.
 */
package com.velvonex.sds.displayoptions;

import java.util.EventListener;

public interface DisplayOptionsListener extends EventListener {
  void handleDisplayOptionsEvent(DisplayOptionsEvent e);
}
