/*
 * Pairs detectors with quantities by position, each DetectorQuantity taking index i of both input
 * arrays given to the constructor.
 */
package coreUI.Detectors;

public class DetectorsAndQuantities
{
	DetectorQuantity[] dq = null;
	int numElements = 0;
	
	public DetectorsAndQuantities(int size,DetectorInfo indet[],double inqty[])
	{
		dq = new DetectorQuantity[size];
		numElements = size;
		
		for(int i = 0; i < size; i++) {
			// Each slot must hold an object before setDetectors and setQuantities write fields
			// into it.
			dq[i] = new DetectorQuantity();
		}

		setDetectors(size,indet);
		setQuantities(size,inqty);
	}
	
	public DetectorQuantity getXthElement(int index)
	{
		// An out-of-range index yields null instead of an exception.
		if((index >= getNumOfElelments()) || (index < 0))
			return null;
		
		return dq[index];
	}
	
	public void setDetectors(int size,DetectorInfo[] indet)
	{
		// size must not exceed either array's length, or indexing throws.
		for(int i =0; i < size; i++)
			this.dq[i].mDetector = indet[i];
	}
	
	public void setQuantities(int size,double inqty[])
	{
		for(int j = 0; j < size; j++)
			this.dq[j].mQuantity = inqty[j];
	}
	
	public int getNumOfElelments()
	{
		return numElements;
	}
	

}
