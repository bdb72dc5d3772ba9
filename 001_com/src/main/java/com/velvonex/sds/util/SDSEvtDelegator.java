/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.velvonex.sds.util;

public interface SDSEvtDelegator {
}
