/*
 * A subclass of BGrapher that adds no fields or methods.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.graphing.BGrapher;

public class BGrapherWithControls extends BGrapher {

}
