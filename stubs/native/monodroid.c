/*
 * Stand-in for the Mono for Android runtime's native library (libmonodroid.so): the n_ natives of
 * the sign-in screen's Java peers. The managed app is a host that is not rebuilt; each n_ method
 * does what the managed override's base call does: it calls the Android base method of the same
 * name on the peer non-virtually and returns its result.
 */
#include <jni.h>

static jmethodID base(JNIEnv *env, jclass *cls, const char *cls_name, const char *name, const char *sig) {
  *cls = (*env)->FindClass(env, cls_name);
  return (*env)->GetMethodID(env, *cls, name, sig);
}

JNIEXPORT void JNICALL Java_alneno_AndroidWebAuthenticationActivity_n_1onCreate(JNIEnv *env, jobject self, jobject bundle) {
  jclass c;
  jmethodID m = base(env, &c, "android/app/Activity", "onCreate", "(Landroid/os/Bundle;)V");
  (*env)->CallNonvirtualVoidMethod(env, self, c, m, bundle);
}

JNIEXPORT void JNICALL Java_alneno_AndroidWebAuthenticationActivity_n_1onBackPressed(JNIEnv *env, jobject self) {
  jclass c;
  jmethodID m = base(env, &c, "android/app/Activity", "onBackPressed", "()V");
  (*env)->CallNonvirtualVoidMethod(env, self, c, m);
}

JNIEXPORT jboolean JNICALL Java_alneno_AndroidWebAuthenticationActivity_1Client_n_1shouldOverrideUrlLoading(JNIEnv *env, jobject self, jobject view, jobject request) {
  jclass c;
  jmethodID m = base(env, &c, "android/webkit/WebViewClient", "shouldOverrideUrlLoading",
                     "(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Z");
  return (*env)->CallNonvirtualBooleanMethod(env, self, c, m, view, request);
}

JNIEXPORT void JNICALL Java_alneno_AndroidWebAuthenticationActivity_1Client_n_1onPageFinished(JNIEnv *env, jobject self, jobject view, jstring url) {
  jclass c;
  jmethodID m = base(env, &c, "android/webkit/WebViewClient", "onPageFinished", "(Landroid/webkit/WebView;Ljava/lang/String;)V");
  (*env)->CallNonvirtualVoidMethod(env, self, c, m, view, url);
}
