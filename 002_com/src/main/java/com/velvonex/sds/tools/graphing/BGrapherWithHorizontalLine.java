package com.velvonex.sds.tools.graphing;

/** BGrapherWithHorizontalLine objects are BGrapherWithLine objects,
	but have the drag and drop "bars" horizontal to the Y axis.
 * @ad.graphics
*/
public class BGrapherWithHorizontalLine extends BGrapherWithLine
{
	// constructors
	public BGrapherWithHorizontalLine()
	{
		// The only difference from BGrapherWithLine is the false flag passed to its constructor.
		super(false);
	}
}
