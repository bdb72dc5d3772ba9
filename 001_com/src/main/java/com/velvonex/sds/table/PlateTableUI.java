/*
 * A table UI delegate that adds nothing to BasicTableUI.
 */
package com.velvonex.sds.table;

import javax.swing.plaf.basic.BasicTableUI;

public class PlateTableUI extends BasicTableUI
{  

}
