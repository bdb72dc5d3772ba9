/*
 * Event carrying a detector name and a type code telling whether the threshold, baseline start or
 * baseline stop changed.
 */
package com.velvonex.sds.model;

import java.util.EventObject;

public class PCRAmpPlateDMEvent extends EventObject
{
	
	public static final int THRESHOLD_UPDATED = 0;
	public static final int BASELINESTART_UPDATED = 1;
	public static final int BASELINESTOP_UPDATED = 2;

	public PCRAmpPlateDMEvent(Object source, String detector, int eventType)
	{
		super(source);
		mDetector = detector;
		mEventType = eventType;
	}

	/**
	 * Uses the class object as the source, because EventObject rejects a null source.
	 */
	public PCRAmpPlateDMEvent(String detector, int eventType)
	{
		this(PCRAmpPlateDMEvent.class, detector, eventType);
	}
	
	public int getEventType()
	{
		return mEventType;
	}
	
	public String getDetector()
	{
		return mDetector;
	}
	
	private int mEventType;
	private String mDetector;

}
