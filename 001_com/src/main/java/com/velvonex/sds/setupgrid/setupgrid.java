/*
 * Empty AWT Component subclass that adds no fields or behaviour.
 */
package com.velvonex.sds.setupgrid;

import java.awt.Component;

public class setupgrid extends Component{
}
