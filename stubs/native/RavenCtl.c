/*
 * Stand-in for the instrument control library lib/RavenCtl (RavenCtl.dll), the driver through which
 * com.velvonex.sds.jni.RavenJNI talks to the real-time PCR instrument and its thermal cycler.
 * No instrument is attached here: this library keeps the instrument's state in memory (port,
 * tray, run, firmware versions, serial number, dwell time, calibration per plate format) and
 * moves it through the states the program reads. Runs and plate reads pass through their states
 * and end; they acquire no fluorescence data. Log calls print to standard output.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_velvonex_sds_jni_RavenJNI_##name
#define ERR_PORT 10001		/* the communication port is not open */
#define ERR_FILE 10002		/* a file named in the call cannot be read */
#define ERR_ABORT 10005		/* the run was stopped by the user */

static pthread_mutex_t gLock = PTHREAD_MUTEX_INITIALIZER;
static int gPortOpen, gTrayOpen, gAbort, gSerial = 278154, gPackets, gCodeType = 2;
static int gStage, gStep, gRep, gStepSecs, gRemain, gMgrState;
static const char *gStatus = "Idle", *gPlateRead = "Idle";
static char gRavenFw[16] = "2.15", g9700Fw[16] = "1.05", gDwell[8] = "3";
static struct { jint tag; jsize len; jbyte *data; } gCal[8];

static jobject result(JNIEnv *env, int code, const char *desc, int value)
{
	jclass c = (*env)->FindClass(env, "com/velvonex/sds/jni/RavenJNIResult");
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;I)V");
	return (*env)->NewObject(env, c, m, code, (*env)->NewStringUTF(env, desc), value);
}

static jobject ok(JNIEnv *env) { return result(env, 0, "", 0); }

static jobject noPort(JNIEnv *env) { return result(env, ERR_PORT, "The instrument is not connected", 0); }

static void set(const char *status, const char *plateRead)
{
	pthread_mutex_lock(&gLock);
	gStatus = status;
	gPlateRead = plateRead;
	pthread_mutex_unlock(&gLock);
}

/* Waits the given seconds in tenths; returns 1 as soon as an abort is asked for. */
static int waitRun(int secs)
{
	for (int i = 0; i < secs * 10; i++) {
		if (gAbort)
			return 1;
		usleep(100000);
	}
	return gAbort;
}

/* A plate handler move: shows the text while it lasts, then the handler is idle again. */
static jobject move(JNIEnv *env, const char *text, int secs)
{
	if (!gPortOpen)
		return noPort(env);
	set(gStatus, text);
	sleep(secs);
	set(gStatus, "Idle");
	return ok(env);
}

static int readable(JNIEnv *env, jstring file)
{
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	int rc = access(path, R_OK) == 0;
	(*env)->ReleaseStringUTFChars(env, file, path);
	return rc;
}

static jobject version(JNIEnv *env, const char *v)
{
	return gPortOpen ? result(env, 0, v, 0) : noPort(env);
}

/* Sends a firmware image packet by packet, then takes its version from the name, "ravenapp2_16.bin" or "tec9700_1_06_rel.bin". */
static jobject download(JNIEnv *env, jstring file, char *fw, size_t fwSize, const char *prefix)
{
	if (!gPortOpen)
		return noPort(env);
	if (!readable(env, file))
		return result(env, ERR_FILE, "The firmware file cannot be read", 0);
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	const char *name = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
	FILE *f = fopen(path, "rb");
	fseek(f, 0, SEEK_END);
	gPackets = (int)(ftell(f) / 1024) + 1;
	fclose(f);
	set("Programming Flash", "Downloading firmware");
	for (; gPackets > 0; gPackets--)
		usleep(100000);
	snprintf(fw, fwSize, "%.*s", (int)(strrchr(name, '.') - name - strlen(prefix)), name + strlen(prefix));
	if (prefix[0] == 't')
		*strrchr(fw, '_') = '\0';
	for (char *p = fw; *p; p++)
		if (*p == '_')
			*p = '.';
	(*env)->ReleaseStringUTFChars(env, file, path);
	set("Idle", "Idle");
	return ok(env);
}

static int calSlot(jint tag)
{
	int i = 0;
	while (i < 7 && gCal[i].data != NULL && gCal[i].tag != tag)
		i++;
	gCal[i].tag = tag;
	return i;
}

JNIEXPORT jobject FN(getRavenCtlDLLVersion)(JNIEnv *env, jobject self) { return result(env, 0, "2.0.2.31", 0); }
JNIEXPORT jobject FN(getRavenAPIDLLVersion)(JNIEnv *env, jobject self) { return result(env, 0, "2.0.2.31", 0); }
JNIEXPORT jobject FN(getRavenDownloadFirmwareVersion)(JNIEnv *env, jobject self) { return version(env, gRavenFw); }
JNIEXPORT jobject FN(get9700FirmwareVersion)(JNIEnv *env, jobject self) { return version(env, g9700Fw); }
JNIEXPORT jint FN(getRavenCodeType)(JNIEnv *env, jobject self) { return gCodeType; }
JNIEXPORT jint FN(get9700MgrState)(JNIEnv *env, jobject self) { return gMgrState; }
JNIEXPORT jint FN(getNumberRemainingDownloadPackets)(JNIEnv *env, jobject self) { return gPackets; }

JNIEXPORT jobject FN(downloadRavenFirmware)(JNIEnv *env, jobject self, jstring file)
{
	return download(env, file, gRavenFw, sizeof gRavenFw, "ravenapp");
}

JNIEXPORT jobject FN(downloadRaven9700Firmware)(JNIEnv *env, jobject self, jstring file)
{
	return download(env, file, g9700Fw, sizeof g9700Fw, "tec9700_");
}

JNIEXPORT jobject FN(validateRavenFirmware)(JNIEnv *env, jobject self, jstring file)
{
	return readable(env, file) ? ok(env) : result(env, ERR_FILE, "The firmware file cannot be read", 0);
}

JNIEXPORT jobject FN(validate9700Firmware)(JNIEnv *env, jobject self, jstring file)
{
	return Java_com_velvonex_sds_jni_RavenJNI_validateRavenFirmware(env, self, file);
}

JNIEXPORT jint FN(getRavenSerialNumber)(JNIEnv *env, jobject self) { return gSerial; }

JNIEXPORT jobject FN(getRavenSerialNumberString)(JNIEnv *env, jobject self)
{
	char s[16];
	snprintf(s, sizeof s, "%d", gSerial);
	return version(env, s);
}

JNIEXPORT jobject FN(setRavenSerialNumber)(JNIEnv *env, jobject self, jint serNum)
{
	if (!gPortOpen)
		return noPort(env);
	gSerial = serNum;
	return ok(env);
}

JNIEXPORT jobject FN(ravenOpenRavenCommPort)(JNIEnv *env, jobject self) { gPortOpen = 1; return ok(env); }
JNIEXPORT jobject FN(ravenCloseRavenCommPort)(JNIEnv *env, jobject self) { gPortOpen = 0; return ok(env); }
JNIEXPORT jobject FN(ravenOpenRavenDebugConsole)(JNIEnv *env, jobject self) { return ok(env); }
JNIEXPORT jobject FN(ravenCloseRavenDebugConsole)(JNIEnv *env, jobject self) { return ok(env); }

JNIEXPORT jobject FN(initializeInstrument)(JNIEnv *env, jobject self, jint bootMode)
{
	return gPortOpen ? ok(env) : noPort(env);
}

JNIEXPORT jobject FN(ravenGetStatus)(JNIEnv *env, jobject self, jobject status)
{
	if (!gPortOpen)
		return noPort(env);
	char f[13][32];
	pthread_mutex_lock(&gLock);
	int running = gStage > 0, cover = running || strcmp(gStatus, "Waiting For Heated Cover") == 0;
	const char *block = running ? (gStep == 1 ? "95.0" : "60.0") : "25.0";
	snprintf(f[0], 32, "%s", gStatus);
	snprintf(f[1], 32, "%s", running ? (gStepSecs < 1 ? "Ramp" : "Hold") : "");
	snprintf(f[2], 32, "%d:%02d:%02d", gRemain / 3600, gRemain / 60 % 60, gRemain % 60);
	snprintf(f[3], 32, "%s", block);
	snprintf(f[4], 32, "%s", cover ? "105.0" : "25.0");
	snprintf(f[5], 32, "25.0");
	snprintf(f[6], 32, "%s", block);
	snprintf(f[7], 32, "-10.0");
	snprintf(f[8], 32, "35.0");
	snprintf(f[9], 32, running ? "%d" : "", gStage);
	snprintf(f[10], 32, running ? "0:00:%02d" : "", gStepSecs);
	snprintf(f[11], 32, running ? "%d" : "", gStep);
	snprintf(f[12], 32, running ? "%d" : "", gRep);
	pthread_mutex_unlock(&gLock);
	static const char *names[13] = { "Status", "CycleState", "TimeRemaining", "TempSample", "TempCover",
		"TempAmbient", "TempBlock", "TempCCD", "TempPCB", "CycleStage", "CycleTime", "CycleStep", "CycleRep" };
	jclass c = (*env)->GetObjectClass(env, status);
	for (int i = 0; i < 13; i++)
		(*env)->SetObjectField(env, status, (*env)->GetFieldID(env, c, names[i], "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, f[i]));
	return ok(env);
}

JNIEXPORT jobject FN(getPlateReadStatus)(JNIEnv *env, jobject self) { return result(env, 0, gPlateRead, 0); }

JNIEXPORT jobject FN(ravenOpenOrClosePlate)(JNIEnv *env, jobject self)
{
	jobject res = move(env, gTrayOpen ? "Closing tray" : "Opening tray", 2);
	if (gPortOpen)
		gTrayOpen = !gTrayOpen;
	return res;
}

JNIEXPORT jobject FN(ravenLoadPlate)(JNIEnv *env, jobject self)
{
	gAbort = 0;
	gTrayOpen = 0;
	return move(env, "Loading plate", 2);
}

JNIEXPORT jobject FN(ravenUnloadPlate)(JNIEnv *env, jobject self) { return move(env, "Lifting plate", 1); }

/*
 * Runs the plate's method: the thermal cycler loads and starts it, heats the cover, then holds
 * stage 1 (one 95.0 step) and cycles stage 2 (95.0 and 60.0, two repeats), two seconds a step,
 * while the plate is scanned. Returns when it is over, or with ERR_ABORT once ravenAbortRun asks.
 */
JNIEXPORT jobject FN(ravenStartSingleRun)(JNIEnv *env, jobject self, jstring plateFile)
{
	static const int steps[][3] = { { 1, 1, 1 }, { 2, 1, 1 }, { 2, 2, 1 }, { 2, 1, 2 }, { 2, 2, 2 } };
	if (!gPortOpen)
		return noPort(env);
	set("Loading Method", "Scanning plate");
	int stopped = waitRun(1);
	set("Method Starting", "Scanning plate");
	stopped = stopped || waitRun(1);
	set("Waiting For Heated Cover", "Scanning plate");
	stopped = stopped || waitRun(1);
	set("Method Running", "Scanning plate");
	for (int i = 0; i < 5 && !stopped; i++)
		for (int s = 0; s < 2 && !stopped; s++) {
			pthread_mutex_lock(&gLock);
			gStage = steps[i][0], gStep = steps[i][1], gRep = steps[i][2], gStepSecs = s;
			gRemain = 10 - 2 * i - s, gMgrState = 3;
			pthread_mutex_unlock(&gLock);
			stopped = waitRun(1);
		}
	pthread_mutex_lock(&gLock);
	gStage = gStep = gRep = gStepSecs = gRemain = gMgrState = 0;
	pthread_mutex_unlock(&gLock);
	set(stopped ? "Waiting For Method Stop" : "Waiting For Exit", "Idle");
	usleep(500000);
	set("Idle", "Idle");
	return stopped ? result(env, ERR_ABORT, "The run was stopped", 0) : ok(env);
}

JNIEXPORT jobject FN(ravenAbortRun)(JNIEnv *env, jobject self)
{
	if (!gPortOpen)
		return noPort(env);
	gAbort = 1;
	return ok(env);
}

JNIEXPORT jobject FN(validateSetupFile)(JNIEnv *env, jobject self, jstring file)
{
	return readable(env, file) ? ok(env) : result(env, ERR_FILE, "The plate document cannot be read", 0);
}

JNIEXPORT jobject FN(enqueuePlate)(JNIEnv *env, jobject self, jstring file)
{
	if (!readable(env, file))
		return result(env, ERR_FILE, "The plate document cannot be read", 0);
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	printf("RavenCtl: queued %s\n", path);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, file, path);
	return ok(env);
}

JNIEXPORT jobject FN(dequeuePlate)(JNIEnv *env, jobject self, jstring file) { return ok(env); }

JNIEXPORT jobject FN(getCalibrationDataSize)(JNIEnv *env, jobject self, jint tag)
{
	return result(env, 0, "", gCal[calSlot(tag)].len);
}

JNIEXPORT jobject FN(loadCalibrationData)(JNIEnv *env, jobject self, jint tag, jbyteArray data)
{
	int i = calSlot(tag);
	jsize n = (*env)->GetArrayLength(env, data);
	(*env)->SetByteArrayRegion(env, data, 0, n < gCal[i].len ? n : gCal[i].len, gCal[i].data);
	return ok(env);
}

JNIEXPORT jobject FN(saveCalibrationData)(JNIEnv *env, jobject self, jint tag, jbyteArray data, jboolean sum)
{
	int i = calSlot(tag);
	gCal[i].len = (*env)->GetArrayLength(env, data);
	gCal[i].data = realloc(gCal[i].data, gCal[i].len + 1);
	(*env)->GetByteArrayRegion(env, data, 0, gCal[i].len, gCal[i].data);
	return ok(env);
}

JNIEXPORT jobject FN(getDwellTime)(JNIEnv *env, jobject self) { return result(env, 0, gDwell, 0); }

JNIEXPORT jobject FN(setDwellTime)(JNIEnv *env, jobject self, jstring dwell)
{
	const char *s = (*env)->GetStringUTFChars(env, dwell, NULL);
	snprintf(gDwell, sizeof gDwell, "%s", s);
	(*env)->ReleaseStringUTFChars(env, dwell, s);
	return ok(env);
}

JNIEXPORT jobject FN(writetoInstrumentLog)(JNIEnv *env, jobject self, jint level, jstring msg)
{
	const char *s = (*env)->GetStringUTFChars(env, msg, NULL);
	printf("RavenCtl log [%d]: %s\n", level, s);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, msg, s);
	return ok(env);
}

JNIEXPORT jobject FN(closeLogFile)(JNIEnv *env, jobject self) { return ok(env); }
JNIEXPORT jobject FN(getEventLogErrors)(JNIEnv *env, jobject self) { return ok(env); }
JNIEXPORT jobject FN(getEventLogWarnings)(JNIEnv *env, jobject self) { return ok(env); }
JNIEXPORT jobject FN(init7900EventLog)(JNIEnv *env, jobject self) { return ok(env); }

JNIEXPORT jobject FN(GetErrorMsg)(JNIEnv *env, jobject self, jint status)
{
	const char *msg = status == ERR_PORT ? "The instrument is not connected"
		: status == ERR_FILE ? "A file named in the call cannot be read"
		: status == ERR_ABORT ? "The run was stopped" : NULL;
	return msg ? result(env, 0, msg, status) : result(env, status, "Unknown error", status);
}
