/*
 * Holds automatic-quantitation detector analysis options under a single detector-option-list
 * child. The header holds only the child count. Each add goes through that one list child, which
 * is created on first use. The read side returns an empty Vector instead of null.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SDS2AQAnalysisOptionsComp extends StorableComponent{
	public SDS2AQAnalysisOptionsComp(StorableComponent inParent){
		super(SIGNATURE,inParent);
	}

	protected int loadHeader(InputStream is, int componentSize) throws IOException{
	  // The stored child count is read and dropped, and the header size is reported as 2 bytes.
	  IOStreamUtil.readUnsignedShort(is);
		return 2;
	}

  protected int storeHeader(OutputStream os) throws IOException{
	  // Writes the current child count as the only header field.
	  IOStreamUtil.writeUnsignedShort(os,getComponentCount());
		return 2;
	}

  /**
   * Ignores the signature: every child read from the stream is built as an
   * SDS2RTDetOptionListComp.
   */
  protected StorableComponent createComponentSelf(int sig){
		SDS2RTDetOptionListComp sub = null;

		sub =new SDS2RTDetOptionListComp(this);

		return sub;
	}


  public void addAQDetAnalysisOptions(String name, boolean bUsingManual,
                                      float threshold, float multiplier,
                                      int baselineStart, int baselineStop,
                                      float qvThreshold, boolean autoBaseline) {
    // Passing true to the lookup is what this class relies on to get the list child created on
    // first use; later calls reuse the same child.
    SDS2RTDetOptionListComp aqComp = (SDS2RTDetOptionListComp)
                                     this.getUniqueComponentBySignature(SDS2RTDetOptionListComp.SIGNATURE,true);
    aqComp.addDetectorOption(name, bUsingManual, threshold, multiplier,
                             baselineStart, baselineStop, qvThreshold,
                             autoBaseline);
  }

  public Vector getAQDetAnalysisOptions(){
	Vector dets = null;
	SDS2RTDetOptionListComp detListComp = (SDS2RTDetOptionListComp)getUniqueComponentBySignature(SDS2RTDetOptionListComp.SIGNATURE, false);
	if(detListComp != null){
		dets = detListComp.getDetectorOptionList();
	}

	// Callers always get a Vector: an empty one when there is no list child, or when the list
	// child returns null.
	return dets != null ? dets:new Vector();
  }

//---------------------------------------------------------------------
// public Constants
//---------------------------------------------------------------------
  public final static int SIGNATURE = BitStuff.encodeIntValue("AQAO");
}
