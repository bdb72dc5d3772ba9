/*
 * A plain holder of public string fields with no logic. Native code fills them through JNI, which
 * looks fields up by name, so renaming one breaks that lookup.
 */
package com.velvonex.sds.jni;

/**
 * Run-time status filled in by RavenJNI.ravenGetStatus.
 */
public final class RavenJNIRtStatus
{
	public String Status;
	public String CycleState;
	public String TimeRemaining;
	public String TempSample;
	public String TempCover;
	public String TempAmbient;
	public String TempBlock;
	public String TempCCD;
	public String TempPCB;
	public String CycleStage;
	public String CycleTime;
	public String CycleStep;
	public String CycleRep;
}
