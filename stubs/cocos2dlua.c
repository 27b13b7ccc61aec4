/*
 * Stand-in for libcocos2dlua, the game's native library (the Cocos2d-x engine and its Lua
 * scripts), which can't be had here. Each callback that Java hands the game records its argument
 * (or "true" where it has none) as the system property cocos2dlua.<MethodName>; each query
 * answers with the system property cocos2dlua.<MethodName>, as the game's state would.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring key_of(JNIEnv *env, const char *name)
{
	char key[64];
	snprintf(key, sizeof key, "cocos2dlua.%s", name);
	return (*env)->NewStringUTF(env, key);
}

static void set_property(JNIEnv *env, const char *name, jstring value)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, key_of(env, name), value);
}

static void record_text(JNIEnv *env, const char *name, const char *value)
{
	set_property(env, name, (*env)->NewStringUTF(env, value));
}

static void record_int(JNIEnv *env, const char *name, jint value)
{
	char text[16];
	snprintf(text, sizeof text, "%d", (int) value);
	record_text(env, name, text);
}

static jstring query(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key_of(env, name));
}

JNIEXPORT void JNICALL Java_com_zalvotia_kapai_kapai_setPercent(JNIEnv *env, jclass cls, jint percent)
{
	record_int(env, "setPercent", percent);
}

JNIEXPORT void JNICALL Java_com_zalvotia_kapai_kapai_setFailTag(JNIEnv *env, jclass cls, jint tag)
{
	record_int(env, "setFailTag", tag);
}

JNIEXPORT jboolean JNICALL Java_com_zalvotia_kapai_uc_UCSDK_InitSdkSuccessCallback(JNIEnv *env, jclass cls)
{
	record_text(env, "InitSdkSuccessCallback", "true");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_zalvotia_kapai_uc_UCSDK_ExitGameCallback(JNIEnv *env, jclass cls)
{
	record_text(env, "ExitGameCallback", "true");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_zalvotia_kapai_uc_UCSDK_LoginSuccessCallback(JNIEnv *env, jclass cls, jstring sid)
{
	set_property(env, "LoginSuccessCallback", sid);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_zalvotia_kapai_uc_UCSDK_LoginFailedCallback(JNIEnv *env, jclass cls, jint code)
{
	record_int(env, "LoginFailedCallback", code);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zalvotia_kapai_uc_UCSDK_PayCallback(JNIEnv *env, jclass cls, jstring orderId)
{
	set_property(env, "PayCallback", orderId);
}

JNIEXPORT jboolean JNICALL Java_com_zalvotia_kapai_uc_UCSDK_LogoutCallback(JNIEnv *env, jclass cls)
{
	record_text(env, "LogoutCallback", "true");
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_zalvotia_kapai_uc_UCSDK_RoleID(JNIEnv *env, jclass cls)
{
	return query(env, "RoleID");
}

JNIEXPORT jstring JNICALL Java_com_zalvotia_kapai_uc_UCSDK_RoleName(JNIEnv *env, jclass cls)
{
	return query(env, "RoleName");
}

JNIEXPORT jstring JNICALL Java_com_zalvotia_kapai_uc_UCSDK_GetAreaID(JNIEnv *env, jclass cls)
{
	return query(env, "GetAreaID");
}

JNIEXPORT jstring JNICALL Java_com_zalvotia_kapai_uc_UCSDK_GetAreaName(JNIEnv *env, jclass cls)
{
	return query(env, "GetAreaName");
}

JNIEXPORT jint JNICALL Java_com_zalvotia_kapai_uc_UCSDK_GetRoleLevel(JNIEnv *env, jclass cls)
{
	jstring level = query(env, "GetRoleLevel");
	if (level == NULL) {
		return 0;
	}
	const char *text = (*env)->GetStringUTFChars(env, level, NULL);
	jint value = (jint) atoi(text);
	(*env)->ReleaseStringUTFChars(env, level, text);
	return value;
}
