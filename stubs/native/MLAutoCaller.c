/*
 * Stand-in for MLAutoCaller.dll, the native genotype classifier behind
 * pelveto.autocaller.algorithms.MLAutoCaller (JNI: init, classify, TestData).
 * A plain classifier: each used well's (VIC, FAM) point is taken from the
 * mean of the NTC wells (or the lowest point when there are none); points
 * too close to it stay undetermined, the others are called by their angle:
 * near the VIC axis VIC homozygote, near the diagonal heterozygote, near
 * the FAM axis FAM homozygote. Codes are the classifier's own: -1
 * undetermined, 0 NTC, 1 VIC, 2 heterozygote, 3 FAM. The type is not used.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_pelveto_autocaller_algorithms_MLAutoCaller_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL
Java_pelveto_autocaller_algorithms_MLAutoCaller_classify(JNIEnv *env, jclass cls,
	jdoubleArray jvic, jdoubleArray jfam, jintArray jntc, jbooleanArray juse,
	jdoubleArray jrref, jdoubleArray jgts, jdoubleArray jcvs,
	jdoubleArray jpscore, jint type)
{
	jsize n = (*env)->GetArrayLength(env, jvic), i, nntc = 0;
	jdouble *vic = (*env)->GetDoubleArrayElements(env, jvic, NULL);
	jdouble *fam = (*env)->GetDoubleArrayElements(env, jfam, NULL);
	jint *ntc = (*env)->GetIntArrayElements(env, jntc, NULL);
	jboolean *use = (*env)->GetBooleanArrayElements(env, juse, NULL);
	jdouble *gts = (*env)->GetDoubleArrayElements(env, jgts, NULL);
	jdouble *cvs = (*env)->GetDoubleArrayElements(env, jcvs, NULL);
	double x0 = 0, y0 = 0, minx = HUGE_VAL, miny = HUGE_VAL, rmax = 0;
	const double q = M_PI / 4;

	for (i = 0; i < n; i++) {
		if (!use[i])
			continue;
		if (ntc[i] == 0) {
			x0 += vic[i];
			y0 += fam[i];
			nntc++;
		}
		if (vic[i] < minx) minx = vic[i];
		if (fam[i] < miny) miny = fam[i];
	}
	if (nntc) {
		x0 /= nntc;
		y0 /= nntc;
	} else {
		x0 = minx;
		y0 = miny;
	}
	for (i = 0; i < n; i++)
		if (use[i] && ntc[i] != 0 && hypot(vic[i] - x0, fam[i] - y0) > rmax)
			rmax = hypot(vic[i] - x0, fam[i] - y0);
	for (i = 0; i < n; i++) {
		double a, k;
		gts[i] = -1;
		cvs[i] = 0;
		if (!use[i])
			continue;
		if (ntc[i] == 0) {
			gts[i] = 0;
			cvs[i] = 1;
			continue;
		}
		if (hypot(vic[i] - x0, fam[i] - y0) < 0.2 * rmax)
			continue;
		/* angle from the VIC axis, 0 to pi/2, and the nearest of 0, pi/4, pi/2 */
		a = atan2(fam[i] - y0 > 0 ? fam[i] - y0 : 0, vic[i] - x0 > 0 ? vic[i] - x0 : 0);
		k = floor(a / q + 0.5);
		gts[i] = k + 1;
		cvs[i] = 1 - 2 * pow((a - k * q) / q, 2);	/* 1 on the axis, 0.5 half-way */
	}
	(*env)->ReleaseDoubleArrayElements(env, jvic, vic, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, jfam, fam, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, jntc, ntc, JNI_ABORT);
	(*env)->ReleaseBooleanArrayElements(env, juse, use, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, jgts, gts, 0);
	(*env)->ReleaseDoubleArrayElements(env, jcvs, cvs, 0);
	return 0;
}

/* Writes the points and their calls to a tab-delimited file. */
JNIEXPORT void JNICALL
Java_pelveto_autocaller_algorithms_MLAutoCaller_TestData(JNIEnv *env, jclass cls,
	jdoubleArray jvic, jdoubleArray jfam, jintArray jcall, jstring jname)
{
	jsize n = (*env)->GetArrayLength(env, jvic), i;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	FILE *f = fopen(name, "w");
	if (f) {
		jdouble *vic = (*env)->GetDoubleArrayElements(env, jvic, NULL);
		jdouble *fam = (*env)->GetDoubleArrayElements(env, jfam, NULL);
		jint *call = (*env)->GetIntArrayElements(env, jcall, NULL);
		fprintf(f, "VIC\tFAM\tCall\n");
		for (i = 0; i < n; i++)
			fprintf(f, "%g\t%g\t%d\n", vic[i], fam[i], call[i]);
		fclose(f);
		(*env)->ReleaseDoubleArrayElements(env, jvic, vic, JNI_ABORT);
		(*env)->ReleaseDoubleArrayElements(env, jfam, fam, JNI_ABORT);
		(*env)->ReleaseIntArrayElements(env, jcall, call, JNI_ABORT);
	}
	(*env)->ReleaseStringUTFChars(env, jname, name);
}
