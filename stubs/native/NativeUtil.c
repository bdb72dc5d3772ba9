/*
 * Stand-in for lib/NativeUtil.dll, the Windows utility library behind
 * com.velvonex.sds.jni.NativeUtil (registry, help viewer, process list, disk space,
 * environment, DLL versions), for Linux hosts.
 *
 * The registry is the plain key/value file "registry.txt" beside this library, one
 * "key\valuename=value" line per value (the build writes InstallDir there, as the
 * installer writes it on Windows). The help calls print the topic they would open.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <link.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/statvfs.h>

#define LINE_MAX_LEN 4096

/* The registry file: "registry.txt" in the folder this library was loaded from. */
static void registry_path(char *buf, size_t len)
{
	Dl_info info;
	dladdr((void *)registry_path, &info);
	snprintf(buf, len, "%s", info.dli_fname);
	char *slash = strrchr(buf, '/');
	size_t dir = slash ? (size_t)(slash + 1 - buf) : 0;
	snprintf(buf + dir, len - dir, "registry.txt");
}

/* "key\valname", the name a value has in the registry file. */
static void full_name(JNIEnv *env, jstring key, jstring valname, char *buf, size_t len)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = (*env)->GetStringUTFChars(env, valname, NULL);
	snprintf(buf, len, "%s\\%s", k, v);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, valname, v);
}

/* Returns the value part of line when its name is name (any letter case, as the registry), else NULL. */
static char *match(char *line, const char *name)
{
	char *eq = strchr(line, '=');
	if (eq == NULL || (size_t)(eq - line) != strlen(name) || strncasecmp(line, name, eq - line) != 0)
		return NULL;
	line[strcspn(line, "\r\n")] = 0;
	return eq + 1;
}

static jstring utf(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s ? s : "");
}

JNIEXPORT jstring JNICALL Java_com_velvonex_sds_jni_NativeUtil_getRegistryKeyValue
	(JNIEnv *env, jobject self, jstring key, jstring valname)
{
	char path[LINE_MAX_LEN], name[LINE_MAX_LEN], line[LINE_MAX_LEN], *val = NULL;
	registry_path(path, sizeof path);
	full_name(env, key, valname, name, sizeof name);
	FILE *f = fopen(path, "r");
	while (f && val == NULL && fgets(line, sizeof line, f))
		val = match(line, name);
	if (f)
		fclose(f);
	return utf(env, val);
}

JNIEXPORT void JNICALL Java_com_velvonex_sds_jni_NativeUtil_setRegistryKeyValue
	(JNIEnv *env, jobject self, jstring key, jstring valname, jstring value)
{
	char path[LINE_MAX_LEN], tmp[LINE_MAX_LEN + 4], name[LINE_MAX_LEN], line[LINE_MAX_LEN];
	registry_path(path, sizeof path);
	snprintf(tmp, sizeof tmp, "%s.new", path);
	full_name(env, key, valname, name, sizeof name);
	FILE *in = fopen(path, "r"), *out = fopen(tmp, "w");
	if (out == NULL) {
		if (in)
			fclose(in);
		return;
	}
	/* every other value is copied; this one is written anew at the end */
	while (in && fgets(line, sizeof line, in)) {
		char copy[LINE_MAX_LEN];
		strcpy(copy, line);
		if (match(copy, name) == NULL)
			fputs(line, out);
	}
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	fprintf(out, "%s=%s\n", name, v);
	(*env)->ReleaseStringUTFChars(env, value, v);
	if (in)
		fclose(in);
	fclose(out);
	rename(tmp, path);
}

JNIEXPORT jstring JNICALL Java_com_velvonex_sds_jni_NativeUtil_getEnvVariable
	(JNIEnv *env, jobject self, jstring var)
{
	const char *name = (*env)->GetStringUTFChars(env, var, NULL);
	jstring result = utf(env, getenv(name));
	(*env)->ReleaseStringUTFChars(env, var, name);
	return result;
}

JNIEXPORT jlong JNICALL Java_com_velvonex_sds_jni_NativeUtil_getFreeDiskSpace
	(JNIEnv *env, jobject self, jstring path)
{
	struct statvfs st;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int rc = statvfs(p, &st);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return rc == 0 ? (jlong)st.f_bavail * (jlong)st.f_frsize : 0;
}

/* True when another process runs under the name appName (its command or the file name of its argv[0]). */
JNIEXPORT jboolean JNICALL Java_com_velvonex_sds_jni_NativeUtil_isAppRunning
	(JNIEnv *env, jobject self, jstring appName)
{
	const char *app = (*env)->GetStringUTFChars(env, appName, NULL);
	jboolean found = JNI_FALSE;
	DIR *proc = opendir("/proc");
	struct dirent *e;
	while (proc && !found && (e = readdir(proc)) != NULL) {
		char path[300], name[LINE_MAX_LEN];
		if (atoi(e->d_name) <= 0 || atoi(e->d_name) == getpid())
			continue;
		snprintf(path, sizeof path, "/proc/%s/cmdline", e->d_name);
		FILE *f = fopen(path, "r");
		size_t n = f ? fread(name, 1, sizeof name - 1, f) : 0;
		if (f)
			fclose(f);
		name[n] = 0;
		char *base = strrchr(name, '/');
		found = n > 0 && strcasecmp(base ? base + 1 : name, app) == 0;
	}
	if (proc)
		closedir(proc);
	(*env)->ReleaseStringUTFChars(env, appName, app);
	return found;
}

struct dll_query { char name[300]; const char *version; };

/* Takes the version from the soname ("libNAME.so.VERSION") of a loaded library named NAME. */
static int find_dll(struct dl_phdr_info *info, size_t size, void *data)
{
	struct dll_query *q = data;
	const char *base = strrchr(info->dlpi_name, '/');
	base = base ? base + 1 : info->dlpi_name;
	if (strncmp(base, q->name, strlen(q->name)) != 0)
		return 0;
	for (int i = 0; i < info->dlpi_phnum; i++) {
		if (info->dlpi_phdr[i].p_type != PT_DYNAMIC)
			continue;
		ElfW(Dyn) *dyn = (ElfW(Dyn) *)(info->dlpi_addr + info->dlpi_phdr[i].p_vaddr);
		const char *strtab = NULL;
		ElfW(Xword) soname = 0;
		for (; dyn->d_tag != DT_NULL; dyn++) {
			if (dyn->d_tag == DT_STRTAB)
				strtab = (const char *)dyn->d_un.d_ptr;
			else if (dyn->d_tag == DT_SONAME)
				soname = dyn->d_un.d_val;
		}
		if (strtab && soname && strncmp(strtab + soname, q->name, strlen(q->name)) == 0
				&& strtab[soname + strlen(q->name)] == '.') {
			q->version = strtab + soname + strlen(q->name) + 1;
			return 1;
		}
	}
	return 0;
}

/* The version of a library loaded in this process, "" for one it doesn't know. */
JNIEXPORT jstring JNICALL Java_com_velvonex_sds_jni_NativeUtil_getDLLVersion
	(JNIEnv *env, jobject self, jstring dllName)
{
	struct dll_query q = { "", NULL };
	const char *dll = (*env)->GetStringUTFChars(env, dllName, NULL);
	snprintf(q.name, sizeof q.name, "lib%s.so", dll);
	(*env)->ReleaseStringUTFChars(env, dllName, dll);
	dl_iterate_phdr(find_dll, &q);
	return utf(env, q.version);
}

static void print_help(JNIEnv *env, jstring file, const char *what)
{
	const char *f = (*env)->GetStringUTFChars(env, file, NULL);
	printf("Help: would open %s of %s\n", what, f);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, file, f);
}

JNIEXPORT void JNICALL Java_com_velvonex_sds_jni_NativeUtil_helpByTopic
	(JNIEnv *env, jobject self, jstring file, jstring topic)
{
	const char *t = (*env)->GetStringUTFChars(env, topic, NULL);
	char buf[LINE_MAX_LEN];
	snprintf(buf, sizeof buf, "topic \"%s\"", t);
	(*env)->ReleaseStringUTFChars(env, topic, t);
	print_help(env, file, buf);
}

JNIEXPORT void JNICALL Java_com_velvonex_sds_jni_NativeUtil_helpByContext
	(JNIEnv *env, jobject self, jstring file, jint context)
{
	char buf[64];
	snprintf(buf, sizeof buf, "context %d", (int)context);
	print_help(env, file, buf);
}

JNIEXPORT void JNICALL Java_com_velvonex_sds_jni_NativeUtil_helpByTOC
	(JNIEnv *env, jobject self, jstring file)
{
	print_help(env, file, "the table of contents");
}
