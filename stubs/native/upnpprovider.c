/* Stand-in for the native UPnP control point library (libupnpprovider): each native method of
   com.ericsson.mstv.client.upnp.api.UPnPCtrlPointNative is handed on to the static method of the same
   job in the Java class upnpprovider.ControlPoint (stubs/java), with the control point as first argument. */
#include <jni.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_ericsson_mstv_client_upnp_api_UPnPCtrlPointNative_##name

static jmethodID method(JNIEnv *env, jclass *provider, const char *name, const char *signature) {
    *provider = (*env)->FindClass(env, "upnpprovider/ControlPoint");
    return (*env)->GetStaticMethodID(env, *provider, name, signature);
}

NATIVE(jint, ctrlPointStart)(JNIEnv *env, jobject self) {
    jclass c;
    jmethodID m = method(env, &c, "start", "(Ljava/lang/Object;)I");
    return (*env)->CallStaticIntMethod(env, c, m, self);
}

NATIVE(jint, ctrlPointStop)(JNIEnv *env, jobject self) {
    jclass c;
    jmethodID m = method(env, &c, "stop", "(Ljava/lang/Object;)I");
    return (*env)->CallStaticIntMethod(env, c, m, self);
}

NATIVE(void, ctrlPointRefresh)(JNIEnv *env, jobject self) {
    jclass c;
    jmethodID m = method(env, &c, "refresh", "(Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, c, m, self);
}

NATIVE(jobject, getServices)(JNIEnv *env, jobject self, jobject types) {
    jclass c;
    jmethodID m = method(env, &c, "getServices", "(Ljava/lang/Object;Ljava/util/List;)Ljava/util/List;");
    return (*env)->CallStaticObjectMethod(env, c, m, self, types);
}

NATIVE(jint, sendAction)(JNIEnv *env, jobject self, jobject action) {
    jclass c;
    jmethodID m = method(env, &c, "sendAction", "(Ljava/lang/Object;Ljava/lang/Object;)I");
    return (*env)->CallStaticIntMethod(env, c, m, self, action);
}

NATIVE(void, setSearchTargets)(JNIEnv *env, jobject self, jobject targets) {
    jclass c;
    jmethodID m = method(env, &c, "setSearchTargets", "(Ljava/lang/Object;Ljava/util/List;)V");
    (*env)->CallStaticVoidMethod(env, c, m, self, targets);
}
