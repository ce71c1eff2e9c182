/*
 * Stand-in for the library "Communication" (chronology.Communication) that talks to the SSx media
 * host. It is not the real library: each native method the program calls only forwards to the
 * Java class stubs.CommunicationStandIn, a plain stand-in for the host.
 */
#include <jni.h>

#define STAND_IN "stubs/CommunicationStandIn"
#define CALL(type, name, sig, ...) \
	(*env)->CallStatic##type##Method(env, (*env)->FindClass(env, STAND_IN), \
		(*env)->GetStaticMethodID(env, (*env)->FindClass(env, STAND_IN), name, sig), ##__VA_ARGS__)
#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_chronology_Communication_##name
#define STR "Ljava/lang/String;"

NATIVE(jint, Connect)(JNIEnv *env, jclass cls) { return CALL(Int, "Connect", "()I"); }
NATIVE(void, Disconnect)(JNIEnv *env, jclass cls) { CALL(Void, "Disconnect", "()V"); }
NATIVE(jint, UploadLog)(JNIEnv *env, jclass cls) { return CALL(Int, "UploadLog", "()I"); }
NATIVE(jint, NotifyAddLog)(JNIEnv *env, jclass cls, jstring log) { return CALL(Int, "NotifyAddLog", "(" STR ")I", log); }
NATIVE(jint, IsSSxInstalled)(JNIEnv *env, jclass cls) { return CALL(Int, "IsSSxInstalled", "()I"); }
NATIVE(jint, IsSSLInstalled)(JNIEnv *env, jclass cls) { return CALL(Int, "IsSSLInstalled", "()I"); }
NATIVE(jstring, GetSupportedPhotoExtInfo)(JNIEnv *env, jclass cls) { return CALL(Object, "GetSupportedPhotoExtInfo", "()" STR); }
NATIVE(jstring, GetSupportedMusicExtInfo)(JNIEnv *env, jclass cls) { return CALL(Object, "GetSupportedMusicExtInfo", "()" STR); }
NATIVE(jstring, GetSSXPhotoContents)(JNIEnv *env, jclass cls, jstring source) { return CALL(Object, "GetSSXPhotoContents", "(" STR ")" STR, source); }
NATIVE(jstring, GetSSXMusicArtistNameList)(JNIEnv *env, jclass cls) { return CALL(Object, "GetSSXMusicArtistNameList", "()" STR); }
NATIVE(jstring, GetSSXMusicGenreNameList)(JNIEnv *env, jclass cls) { return CALL(Object, "GetSSXMusicGenreNameList", "()" STR); }
NATIVE(jstring, GetSSXMusicContents)(JNIEnv *env, jclass cls, jstring range) { return CALL(Object, "GetSSXMusicContents", "(" STR ")" STR, range); }
NATIVE(jstring, GetSSXMusicContentsConditionGenre)(JNIEnv *env, jclass cls, jstring range, jstring genre)
	{ return CALL(Object, "GetSSXMusicContentsConditionGenre", "(" STR STR ")" STR, range, genre); }
NATIVE(jstring, GetMediaInfo)(JNIEnv *env, jclass cls, jstring path, jlong type) { return CALL(Object, "GetMediaInfo", "(" STR "J)" STR, path, type); }
NATIVE(jstring, GetAppName)(JNIEnv *env, jclass cls, jlong id) { return CALL(Object, "GetAppName", "(J)" STR, id); }
NATIVE(jstring, GetAppOutputFolder)(JNIEnv *env, jclass cls, jlong id) { return CALL(Object, "GetAppOutputFolder", "(J)" STR, id); }
NATIVE(jstring, GetAppIconPath)(JNIEnv *env, jclass cls, jlong id) { return CALL(Object, "GetAppIconPath", "(J)" STR, id); }
NATIVE(jlong, GetPlayerInterface)(JNIEnv *env, jclass cls) { return CALL(Long, "GetPlayerInterface", "()J"); }
NATIVE(jint, SetMusicVolume)(JNIEnv *env, jclass cls, jlong player, jlong volume) { return CALL(Int, "SetMusicVolume", "(JJ)I", player, volume); }
NATIVE(jint, SetPlayerMusicFile)(JNIEnv *env, jclass cls, jlong player, jstring path) { return CALL(Int, "SetPlayerMusicFile", "(J" STR ")I", player, path); }
NATIVE(jint, PlayMusic)(JNIEnv *env, jclass cls, jlong player, jint start, jint end, jint fade_in, jint fade_out)
	{ return CALL(Int, "PlayMusic", "(JIIII)I", player, start, end, fade_in, fade_out); }
NATIVE(jint, StopMusic)(JNIEnv *env, jclass cls, jlong player, jint fade) { return CALL(Int, "StopMusic", "(JI)I", player, fade); }
NATIVE(void, CloseMusic)(JNIEnv *env, jclass cls, jlong player) { CALL(Void, "CloseMusic", "(J)V", player); }
NATIVE(void, StopAllMusic)(JNIEnv *env, jclass cls) { CALL(Void, "StopAllMusic", "()V"); }
NATIVE(jint, ConvertPhoto)(JNIEnv *env, jclass cls, jstring source, jstring target, jlong width, jlong height)
	{ return CALL(Int, "ConvertPhoto", "(" STR STR "JJ)I", source, target, width, height); }
NATIVE(jint, SelectSSXContents)(JNIEnv *env, jclass cls, jstring contents) { return CALL(Int, "SelectSSXContents", "(" STR ")I", contents); }
NATIVE(jint, RegisterSSXContents)(JNIEnv *env, jclass cls, jstring contents) { return CALL(Int, "RegisterSSXContents", "(" STR ")I", contents); }
NATIVE(jint, enableCallbackClose)(JNIEnv *env, jclass cls) { return CALL(Int, "enableCallback", "(" STR ")I", (*env)->NewStringUTF(env, "close")); }
NATIVE(jint, enableCallbackStopMusic)(JNIEnv *env, jclass cls) { return CALL(Int, "enableCallback", "(" STR ")I", (*env)->NewStringUTF(env, "stopmusic")); }
NATIVE(jint, enableCallbackRequestSelectFiles)(JNIEnv *env, jclass cls) { return CALL(Int, "enableCallback", "(" STR ")I", (*env)->NewStringUTF(env, "select")); }
NATIVE(void, SetCallbackListenerClose)(JNIEnv *env, jclass cls, jobject listener)
	{ CALL(Void, "SetCallbackListenerClose", "(Lchronology/CallbackListenerClose;)V", listener); }
NATIVE(void, SetCallbackListenerStopMusic)(JNIEnv *env, jclass cls, jobject listener)
	{ CALL(Void, "SetCallbackListenerStopMusic", "(Lchronology/CallbackListenerStopMusic;)V", listener); }
NATIVE(void, SetCallbackListenerRequest)(JNIEnv *env, jclass cls, jobject listener)
	{ CALL(Void, "SetCallbackListenerRequest", "(Lchronology/CallbackListenerRequest;)V", listener); }
