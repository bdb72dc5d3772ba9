/*
 * Holds analysis options as string properties whose keys join two integer signatures, the view's
 * and the attribute's, with an underscore. The constructor fills them from the given options
 * component when it has children, and otherwise from a defaults file in the global data directory.
 * save writes the properties back to that file, and getAnalysisOptionsComponent rebuilds a
 * component by parsing the keys. Subclasses supply the file name, their view signature and their
 * attribute list, and getAttribute and setAttribute turn four-character signatures into ints
 * through BitStuff. Events passed to fireOptionsChanged go to a single DisplayOptionsListener.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.displayoptions.DisplayOptionsEvent;
import com.velvonex.sds.displayoptions.DisplayOptionsListener;
import com.velvonex.sds.io.SDS2AnalysisOptionsComp;
import com.velvonex.sds.io.SDS2ViewsComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.tools.BitStuff;
import com.velvonex.sds.util.SDSConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

/*
 *	A class for storing global settings to be used for our analysis panel.
 *	Note: not all of these settings are saved in the SDS settings file, but saved in the propertyFile
 *	specified by an attribute
 */
public abstract class DocAnalysisOptions
{
	public DocAnalysisOptions(SDS2AnalysisOptionsComp theSDS2AnalysisOptionsComp)
	{
		// A null component, or one with no children, falls back to the defaults file.
		if( (theSDS2AnalysisOptionsComp != null) && theSDS2AnalysisOptionsComp.getComponentCount() > 0)
			loadFromFile(theSDS2AnalysisOptionsComp);
		else
		{
			loadDefaultAnalysisOptions();
			theSDS2AnalysisOptionsComp = new SDS2AnalysisOptionsComp(null);
		}
	}

	private void loadFromFile(SDS2AnalysisOptionsComp comp)
	{
		// Each child is a view component. Every attribute under it is stored under the key
		// viewSignature_attributeSignature, with the value the view holds for that signature.
		final int iViews = comp.getComponentCount();
		SDS2ViewsComponent tempView; StorableComponent temp;
		int sign, iViewAttribs;
		String key, value;
		for(int i = 0; i < iViews; i++)
		{
			tempView = (SDS2ViewsComponent) comp.getComponentAt(i);
			iViewAttribs = tempView.getComponentCount();
			for(int j = 0; j < iViewAttribs; j++)
			{
				temp = tempView.getComponentAt(j);
				sign = temp.getSignature();
				key = tempView.getSignature() + "_" + sign;
				value = tempView.getProperty(sign);
				mProperties.setProperty(key,value);
			}
		}
	}

	public int getNumAnalAttributes()
	{
		return mAnalysisAttributes.length;
	}

	public String getAnalAttribute(int index)
	{
		return mAnalysisAttributes[index];
	}

	protected String getAttribute(String signature)
	{
		final int viewSign = getIntSignatureValue(getDefaultPropSign());
		final int theSign = getIntSignatureValue(signature);
		final String strTmp = mProperties.getProperty(viewSign + "_" + theSign);
		// A missing key reads as an empty string, never as null.
		return (strTmp != null)? strTmp:"";
	}

	protected void copyAttributes(DocAnalysisOptions other)
	{
		// Copies every property of other into this object, overwriting equal keys and keeping any
		// keys other lacks.
		final Enumeration props = other.mProperties.propertyNames();
		while(props.hasMoreElements())
		{
			final String aProp = (String) props.nextElement();
			mProperties.setProperty(aProp, other.mProperties.getProperty(aProp));
		}
	}

	protected void setAttribute(String signature, String value)
	{
		final int viewSign = getIntSignatureValue(getDefaultPropSign());
		final int theSign = getIntSignatureValue(signature);
		mProperties.setProperty(viewSign + "_" + theSign, value);
	}

	public void save()
	{
		try
		{
			final File f = SDSConstants.getGlobalDataDir();
			// Writes to the file named by getDefaultPropFileName in the global data directory. The
			// stream is closed in finally, and any failure is printed to standard output rather
			// than thrown.
			final FileOutputStream fos = new FileOutputStream(f.getAbsolutePath() + "/" + getDefaultPropFileName());
			try
			{
				mProperties.store(fos, null);
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception ex)
		{
			System.out.println("Message: Error in saving default settings");
		}
	}

	private int getIntSignatureValue(String theString)
	{
		return BitStuff.encodeIntValue(theString);
	}

	private void loadDefaultAnalysisOptions()
	{
		try
		{
			final File f = SDSConstants.getGlobalDataDir();
			// Any failure, including a missing file, leaves the properties unchanged and reports
			// nothing.
			final FileInputStream fis = new FileInputStream(f.getAbsolutePath() + "/" + getDefaultPropFileName());
			try
			{
				mProperties.load(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			// a missing defaults file is not an error
		}
	}

	public void fireOptionsChanged(DisplayOptionsEvent theDisplayOptionsEvent)
	{
		// A listener must be set first, because mDisplayOptionsListener is dereferenced without a
		// null check.
		mDisplayOptionsListener.handleDisplayOptionsEvent(theDisplayOptionsEvent);
	}

	public void setDisplayEventListener(DisplayOptionsListener theDisplayOptionsListener)
	{
		mDisplayOptionsListener = theDisplayOptionsListener;
	}

	public DisplayOptionsListener getDisplayEventListener()
	{
		 return mDisplayOptionsListener;
	}

	public SDS2AnalysisOptionsComp getAnalysisOptionsComponent()
	{
		final SDS2AnalysisOptionsComp analComp = new SDS2AnalysisOptionsComp(null);
		SDS2ViewsComponent viewComp;
		int viewSign, sign;
		String key;
		final Enumeration propNames = mProperties.propertyNames();
		while(propNames.hasMoreElements())
		{
			key = (String)propNames.nextElement();
			try
			{
				// Keys must look like int_int; for example, "12_34" gives view 12 and attribute
				// 34. A key with no underscore or with a non-numeric part is skipped with a
				// printed warning.
				final int index = key.indexOf("_");
				if(index < 0) throw new NumberFormatException();
				viewSign = Integer.parseInt(key.substring(0,index));
				viewComp = analComp.getViewComponent(viewSign);
				sign = Integer.parseInt(key.substring(index+1));
				viewComp.setProperty(sign, mProperties.getProperty(key));
			}
			catch(NumberFormatException ex)
			{
				System.out.println("Warning: " + key + " not saved.");
			}
		}
		return analComp;
	}

	protected abstract String getDefaultPropFileName();
	protected abstract String getDefaultPropSign();
	protected abstract String[] getAnalysisAttributes();

	/**
	 * Holds every option under its view_attribute key, and is loaded, copied, saved and exported
	 * as a whole.
	 */
	private final Properties mProperties = new Properties();
	private final String[] mAnalysisAttributes = getAnalysisAttributes();
	private DisplayOptionsListener mDisplayOptionsListener;
}
