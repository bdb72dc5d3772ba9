/*
 * A plain public holder for a bottom value, a top value and a minimum range; the values are not
 * checked.
 */
package com.velvonex.sds.model;

public class GrapherCoordsParams {
	public float bottom;
	public float top;
	public float minRange;

	public GrapherCoordsParams(float inBottom, float inTop, float inMinRange) {
		bottom = inBottom;
		top = inTop;
		minRange = inMinRange;
		}
}
