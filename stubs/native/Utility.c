/*
 * Stand-in for the Windows library "Utility" (chronology.Utility). It is not the real library:
 * each native method the program calls only forwards to the Java class stubs.UtilityStandIn, which
 * does the work on this machine. Exceptions thrown there reach the caller as they are.
 */
#include <jni.h>

#define STAND_IN "stubs/UtilityStandIn"
#define CALL(type, name, sig, ...) \
	(*env)->CallStatic##type##Method(env, (*env)->FindClass(env, STAND_IN), \
		(*env)->GetStaticMethodID(env, (*env)->FindClass(env, STAND_IN), name, sig), ##__VA_ARGS__)

JNIEXPORT jboolean JNICALL Java_chronology_Utility_appProcessExists(JNIEnv *env, jclass cls)
	{ return CALL(Boolean, "appProcessExists", "()Z"); }

JNIEXPORT jstring JNICALL Java_chronology_Utility_getMyPicturePath(JNIEnv *env, jclass cls)
	{ return CALL(Object, "getMyPicturePath", "()Ljava/lang/String;"); }

JNIEXPORT jint JNICALL Java_chronology_Utility_getRegIntValue(JNIEnv *env, jclass cls, jint root, jstring key, jstring value)
	{ return CALL(Int, "getRegIntValue", "(ILjava/lang/String;Ljava/lang/String;)I", root, key, value); }

JNIEXPORT jstring JNICALL Java_chronology_Utility_getRegStringValue(JNIEnv *env, jclass cls, jint root, jstring key, jstring value, jint type)
	{ return CALL(Object, "getRegStringValue", "(ILjava/lang/String;Ljava/lang/String;I)Ljava/lang/String;", root, key, value, type); }
