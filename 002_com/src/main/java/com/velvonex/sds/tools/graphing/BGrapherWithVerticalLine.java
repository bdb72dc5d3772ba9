/*
 * Marker-line graph fixed to a vertical line at construction.
 */
package com.velvonex.sds.tools.graphing;

public class BGrapherWithVerticalLine extends BGrapherWithLine{
   public BGrapherWithVerticalLine() {
      super(VERTICAL_LINE);
   }
}
