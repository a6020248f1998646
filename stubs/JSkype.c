/* Stand-in for the JSkype.dll bridge to the Skype desktop client, which can't be had here:
   each native of im.skype.SkypeMessenger calls the static method of the same purpose of SkypeStandIn. */
#include <jni.h>

static jint standIn(JNIEnv *env, const char *name, jstring message) {
    jclass cls = (*env)->FindClass(env, "SkypeStandIn");
    if (cls == NULL) {
        return -1;
    }
    if (message == NULL) {
        return (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, name, "()I"));
    }
    return (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, name, "(Ljava/lang/String;)I"), message);
}

JNIEXPORT jint JNICALL Java_im_skype_SkypeMessenger_nativeInit(JNIEnv *env, jclass cls) {
    return standIn(env, "init", NULL);
}

JNIEXPORT jint JNICALL Java_im_skype_SkypeMessenger_nativePing(JNIEnv *env, jclass cls) {
    return standIn(env, "ping", NULL);
}

JNIEXPORT jint JNICALL Java_im_skype_SkypeMessenger_nativeSendMessage(JNIEnv *env, jclass cls, jstring message) {
    return standIn(env, "send", message);
}

JNIEXPORT jint JNICALL Java_im_skype_SkypeMessenger_nativeDestroy(JNIEnv *env, jclass cls) {
    return standIn(env, "destroy", NULL);
}
