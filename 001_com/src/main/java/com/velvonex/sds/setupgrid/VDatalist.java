package com.velvonex.sds.setupgrid;

import com.velvonex.sds.tools.IFreeMem;

import java.util.Vector;

public class VDatalist extends Vector implements IFreeMem {

  /* Method getElementIndex searches the vector for a vData object having
   * a key field matching parameter|key| and returns a reference to a
   * that vData object if it is found or returns null.
   * @return vData reference, or null on negative search result*/
  public vData getElementIndex(int key) {

    // Linear scan where the first matching key wins. Every element must be a vData, or the cast
    // throws ClassCastException.
    for(int idx = 0; idx < elementCount; idx++) {
      vData vd = (vData)elementAt(idx);
      if (vd.getKey() == key) {
	return vd;
      }
    }
    return null;
  }

  public void freeMem() {
    // After this, every ProbeElement getter finds nothing and returns null, or -1 for getQty.
    removeAllElements();
  }

}
