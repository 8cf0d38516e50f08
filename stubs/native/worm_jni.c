/*
 * Stand-in for the JNI glue library libWormAPIJni.so: the natives of WormAPIJNI as thin glue onto
 * the stand-in core (worm_core.h, libWormAPI.so). Core errors are thrown as WormException(code).
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <linux/usbdevice_fs.h>
#include "worm_core.h"

#define PK "com/dravozo/wormapi/"
#define FN(r, n) JNIEXPORT r JNICALL Java_com_dravozo_wormapi_WormAPIJNI_##n
#define J (*e)
#define P(x) ((jlong)(intptr_t)(x))
#define S ((wc_store *)(intptr_t)p)
#define BA(x) jbyte *x##_b = x ? J->GetByteArrayElements(e, x, 0) : 0; jsize x##_n = x ? J->GetArrayLength(e, x) : 0
#define BR(x) if (x) J->ReleaseByteArrayElements(e, x, x##_b, JNI_ABORT)
#define B(x) (const uint8_t *)x##_b, (size_t)x##_n
#define SA(x) const char *x##_s = x ? J->GetStringUTFChars(e, x, 0) : ""
#define SN(x) const char *x##_s = x ? J->GetStringUTFChars(e, x, 0) : 0
#define SR(x) if (x) J->ReleaseStringUTFChars(e, x, x##_s)

static JavaVM *vm;
static jclass jni, exc;
static jmethodID exInit, mRI, mRS, mWS, mTar, mInc;

static int chk(JNIEnv *e, int rc) {
  if (rc && !J->ExceptionCheck(e)) J->Throw(e, (jthrowable)J->NewObject(e, exc, exInit, rc));
  return rc;
}

static jlong dup(JNIEnv *e, int rc, const void *v, size_t n) {
  void *r;
  if (chk(e, rc)) return 0;
  if (!(r = malloc(n))) return chk(e, WC_OUTOFMEM), 0;
  return P(memcpy(r, v, n));
}

static jbyteArray bytes(JNIEnv *e, const void *b, size_t n) {
  jbyteArray a = J->NewByteArray(e, (jsize)n);
  if (a) J->SetByteArrayRegion(e, a, 0, (jsize)n, (const jbyte *)b);
  return a;
}

FN(void, swig_1module_1init)(JNIEnv *e, jclass c) {
  J->GetJavaVM(e, &vm);
  jni = J->NewGlobalRef(e, c);
  exc = J->NewGlobalRef(e, J->FindClass(e, PK "WormException"));
  exInit = J->GetMethodID(e, exc, "<init>", "(I)V");
  mRI = J->GetStaticMethodID(e, c, "SwigDirector_WormTSEReaderWriter_readInfo", "(L" PK "WormTSEReaderWriter;[B)I");
  mRS = J->GetStaticMethodID(e, c, "SwigDirector_WormTSEReaderWriter_readStore", "(L" PK "WormTSEReaderWriter;J[B)I");
  mWS = J->GetStaticMethodID(e, c, "SwigDirector_WormTSEReaderWriter_writeStore", "(L" PK "WormTSEReaderWriter;J[B)I");
  mTar = J->GetStaticMethodID(e, c, "SwigDirector_WormExportTarCallback_onNewData", "(L" PK "WormExportTarCallback;[B)I");
  mInc = J->GetStaticMethodID(e, c, "SwigDirector_WormExportTarIncrementalCallback_onNewData",
                              "(L" PK "WormExportTarIncrementalCallback;[BJJ)I");
}

/* Directors: a Java object bound to its native counterpart by a (weak) global reference. */
typedef struct { jobject ref; jboolean weak; } jdir;

static void dunref(JNIEnv *e, jdir *d) {
  if (d->ref) d->weak ? J->DeleteWeakGlobalRef(e, d->ref) : J->DeleteGlobalRef(e, d->ref);
  d->ref = 0;
}

static void dconn(JNIEnv *e, jobject o, jlong p, jboolean weak) {
  jdir *d = (jdir *)(intptr_t)p;
  if (!d) return;
  dunref(e, d);
  d->weak = weak;
  d->ref = weak ? J->NewWeakGlobalRef(e, o) : J->NewGlobalRef(e, o);
}

#define DIR(n) \
  FN(jlong, new_1##n)(JNIEnv *e, jclass c) { return P(calloc(1, sizeof(jdir))); } \
  FN(void, n##_1director_1connect)(JNIEnv *e, jclass c, jobject o, jlong p, jboolean own, jboolean weak) { dconn(e, o, p, weak); } \
  FN(void, n##_1change_1ownership)(JNIEnv *e, jclass c, jobject o, jlong p, jboolean take) { dconn(e, o, p, take); } \
  FN(void, delete_1##n)(JNIEnv *e, jclass c, jlong p) { if (p) dunref(e, (jdir *)(intptr_t)p), free((void *)(intptr_t)p); }
DIR(WormTSEReaderWriter)
DIR(WormExportTarCallback)
DIR(WormExportTarIncrementalCallback)

#define RW(n, ...) FN(jint, WormTSEReaderWriter_1##n)(JNIEnv *e, jclass c, jlong p, jobject o, __VA_ARGS__) { return WC_CMD_NOT_SUPPORTED; }
RW(readInfo, jbyteArray a)
RW(readComm, jbyteArray a)
RW(writeComm, jbyteArray a)
RW(readStore, jlong k, jbyteArray a)
RW(writeStore, jlong k, jbyteArray a)
FN(jint, WormExportTarCallback_1onNewData)(JNIEnv *e, jclass c, jlong p, jobject o, jbyteArray a) { return 0; }
FN(jint, WormExportTarIncrementalCallback_1onNewData)(JNIEnv *e, jclass c, jlong p, jobject o, jbyteArray a, jlong f, jlong l) { return 0; }

/* A medium reached through a Java WormTSEReaderWriter, held by a global reference while its store lives. */
typedef struct med { wc_medium m; wc_store *s; jobject rw; struct med *next; } med;
static med *meds;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static int mio(med *d, jmethodID m, jlong blk, uint8_t *buf, size_t n, int out) {
  JNIEnv *e;
  jbyteArray a;
  int rc;
  if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK) (*vm)->AttachCurrentThread(vm, (void **)&e, 0);
  if (!(a = J->NewByteArray(e, (jsize)n))) return J->ExceptionClear(e), WC_OUTOFMEM;
  if (out) J->SetByteArrayRegion(e, a, 0, (jsize)n, (jbyte *)buf);
  rc = m == mRI ? J->CallStaticIntMethod(e, jni, m, d->rw, a) : J->CallStaticIntMethod(e, jni, m, d->rw, blk, a);
  if (J->ExceptionCheck(e)) J->ExceptionClear(e), rc = WC_IO;
  else if (!rc && !out) J->GetByteArrayRegion(e, a, 0, (jsize)n, (jbyte *)buf);
  J->DeleteLocalRef(e, a);
  return rc;
}
static int m_ri(void *c, uint8_t *b, size_t n) { return mio(c, mRI, 0, b, n, 0); }
static int m_rs(void *c, uint64_t k, uint8_t *b, size_t n) { return mio(c, mRS, (jlong)k, b, n, 0); }
static int m_ws(void *c, uint64_t k, const uint8_t *b, size_t n) { return mio(c, mWS, (jlong)k, (uint8_t *)b, n, 1); }

FN(jlong, new_1WormStoreInternal)(JNIEnv *e, jclass c, jlong rp, jobject rw) {
  med *d;
  if (!rw) return chk(e, WC_INVALID_PARAMETER), 0;
  if (!(d = calloc(1, sizeof *d))) return chk(e, WC_OUTOFMEM), 0;
  d->m = (wc_medium){d, m_ri, m_rs, m_ws};
  d->rw = J->NewGlobalRef(e, rw);
  if (chk(e, wc_open_medium(&d->m, &d->s))) return J->DeleteGlobalRef(e, d->rw), free(d), 0;
  pthread_mutex_lock(&mu);
  d->next = meds, meds = d;
  pthread_mutex_unlock(&mu);
  return P(d->s);
}

static void sclose(JNIEnv *e, jlong p) {
  med **q, *d = 0;
  wc_close(S);
  pthread_mutex_lock(&mu);
  for (q = &meds; *q; q = &(*q)->next)
    if ((*q)->s == S) { d = *q, *q = d->next; break; }
  pthread_mutex_unlock(&mu);
  if (d) J->DeleteGlobalRef(e, d->rw), free(d);
}

#define SDEL(n) FN(void, delete_1##n)(JNIEnv *e, jclass c, jlong p) { sclose(e, p); }
SDEL(WormStore)
SDEL(WormStoreInternal)
SDEL(WormStoreLan)
FN(jlong, WormStoreInternal_1SWIGUpcast)(JNIEnv *e, jclass c, jlong p) { return p; }
FN(jlong, WormStoreLan_1SWIGUpcast)(JNIEnv *e, jclass c, jlong p) { return p; }

FN(jlong, new_1WormStore)(JNIEnv *e, jclass c, jstring x) {
  wc_store *s = 0;
  SA(x);
  int rc = chk(e, wc_open_folder(x_s, &s));
  SR(x);
  return rc ? 0 : P(s);
}

FN(jlong, new_1WormStoreLan)(JNIEnv *e, jclass c, jstring u, jstring t) {
  wc_store *s = 0;
  SA(u); SA(t);
  int rc = chk(e, wc_open_lan(u_s, t_s, &s));
  SR(u); SR(t);
  return rc ? 0 : P(s);
}

#define LAN(r, n, ...) FN(r, WormStoreLan_1##n)(JNIEnv *e, jclass c, jlong p, jobject o, ##__VA_ARGS__)
LAN(void, lock) { chk(e, wc_lan_lock(S)); }
LAN(void, unlock) { chk(e, wc_lan_unlock(S)); }
LAN(void, tse_1select, jbyteArray a) { BA(a); chk(e, wc_lan_select(S, B(a))); BR(a); }
LAN(jobjectArray, tse_1listConnectedTses) {
  uint8_t sn[8][32];
  size_t ln[8], i, n = 0;
  jobjectArray a;
  if (chk(e, wc_lan_list(S, sn, ln, 8, &n)) || !(a = J->NewObjectArray(e, (jsize)n, J->FindClass(e, "[B"), 0))) return 0;
  for (i = 0; i < n; i++) J->SetObjectArrayElement(e, a, (jsize)i, bytes(e, sn[i], ln[i]));
  return a;
}

FN(jint, WormUSB_1resetDevice)(JNIEnv *e, jclass c, jint fd) { return ioctl(fd, USBDEVFS_RESET, 0); }
FN(jlong, new_1WormUSB)(JNIEnv *e, jclass c) { return P(calloc(1, 1)); }

FN(jboolean, WormStore_1isOnlineSdk)(JNIEnv *e, jclass c) { return wc_is_online_sdk() != 0; }
#define STAT(n, f) FN(jstring, WormStore_1##n)(JNIEnv *e, jclass c) { return J->NewStringUTF(e, f()); }
STAT(signatureAlgorithm, wc_signature_algorithm)
STAT(version, wc_version)
STAT(logTimeFormat, wc_log_time_format)

#define ST(r, n, ...) FN(r, WormStore_1##n)(JNIEnv *e, jclass c, jlong p, jobject o, ##__VA_ARGS__)
#define SV(n, call) ST(void, n) { chk(e, call); }
#define SS(n, f) ST(void, n, jstring x) { SA(x); chk(e, f(S, x_s)); SR(x); }
SV(tse_1initialize, wc_initialize(S))
SV(tse_1decommission, wc_decommission(S))
SV(tse_1factoryReset, wc_factory_reset(S))
SV(tse_1ctss_1enable, wc_set_ctss(S, 1))
SV(tse_1ctss_1disable, wc_set_ctss(S, 0))
SV(tse_1enableExportIfCspTestFails, wc_set_export_if_csp_test_fails(S, 1))
SV(tse_1disableExportIfCspTestFails, wc_set_export_if_csp_test_fails(S, 0))
SV(tse_1firmwareUpdate_1applyBundled, wc_firmware_apply_bundled(S))
SV(keepAliveDisable, wc_keep_alive_configure(S, 0))
SV(export_1deleteStoredData, wc_export_delete_stored_data(S))
SS(tse_1registerClient, wc_register_client)
SS(tse_1deregisterClient, wc_deregister_client)
SS(tse_1runSelfTest, wc_run_self_test)
ST(void, keepAliveConfigure, jint n) { chk(e, wc_keep_alive_configure(S, n)); }
ST(void, tse_1updateTime, jlong t) { chk(e, wc_update_time(S, t)); }
ST(void, user_1logout, jint u) { chk(e, wc_logout(S, u)); }
ST(void, user_1login, jint u, jbyteArray a) { BA(a); chk(e, wc_login(S, u, B(a))); BR(a); }
ST(void, tse_1firmwareUpdate, jbyteArray a) { BA(a); chk(e, wc_firmware_update(S, B(a))); BR(a); }
ST(void, user_1change_1pin, jint u, jbyteArray a, jbyteArray b) { BA(a); BA(b); chk(e, wc_change_pin(S, u, B(a), B(b))); BR(a); BR(b); }
ST(void, user_1change_1puk, jbyteArray a, jbyteArray b) { BA(a); BA(b); chk(e, wc_change_puk(S, B(a), B(b))); BR(a); BR(b); }
ST(void, user_1unblock, jint u, jbyteArray a, jbyteArray b) { BA(a); BA(b); chk(e, wc_unblock(S, u, B(a), B(b))); BR(a); BR(b); }
ST(void, tse_1setup, jbyteArray a, jbyteArray b, jbyteArray d, jbyteArray f, jstring x) {
  BA(a); BA(b); BA(d); BA(f); SA(x);
  chk(e, wc_setup(S, B(a), B(b), B(d), B(f), x_s));
  BR(a); BR(b); BR(d); BR(f); SR(x);
}
ST(jlong, user_1deriveInitialCredentials, jbyteArray a) {
  wc_credentials r;
  BA(a);
  jlong v = dup(e, wc_derive_initial_credentials(S, B(a), &r), &r, sizeof r);
  BR(a);
  return v;
}
ST(jlong, flashHealthSummary) { wc_flash_health f; return dup(e, wc_flash_health_read(S, &f), &f, sizeof f); }
ST(jint, tse_1firmwareUpdate_1isBundledAvailable) { int a = 0; chk(e, wc_firmware_bundled_available(S, &a)); return a; }
typedef struct { int avail; char url[512]; } jfwu;
ST(jlong, tse_1firmwareUpdate_1check) { jfwu f = {0}; return dup(e, wc_firmware_check(S, &f.avail, f.url, sizeof f.url), &f, sizeof f); }

ST(jobjectArray, tse_1listRegisteredClients) {
  char ids[128][31];
  size_t i, n = 0;
  jobjectArray a;
  if (chk(e, wc_list_clients(S, ids, 128, &n)) || !(a = J->NewObjectArray(e, (jsize)n, J->FindClass(e, "java/lang/String"), 0))) return 0;
  for (i = 0; i < n; i++) {
    jstring s = J->NewStringUTF(e, ids[i]);
    J->SetObjectArrayElement(e, a, (jsize)i, s);
    J->DeleteLocalRef(e, s);
  }
  return a;
}

ST(jlong, transaction_1start, jstring x, jbyteArray a, jstring t) {
  wc_tx_response r;
  SA(x); SA(t); BA(a);
  jlong v = dup(e, wc_tx_start(S, x_s, B(a), t_s, &r), &r, sizeof r);
  SR(x); SR(t); BR(a);
  return v;
}
#define TX(n, f) ST(jlong, transaction_1##n, jstring x, jlong tx, jbyteArray a, jstring t) { \
  wc_tx_response r; \
  SA(x); SA(t); BA(a); \
  jlong v = dup(e, f(S, x_s, tx, B(a), t_s, &r), &r, sizeof r); \
  SR(x); SR(t); BR(a); \
  return v; }
TX(update, wc_tx_update)
TX(finish, wc_tx_finish)

static jlong last(JNIEnv *e, jlong p, jstring x) {
  wc_tx_response r;
  SN(x);
  jlong v = dup(e, wc_tx_last_response(S, x_s, &r), &r, sizeof r);
  SR(x);
  return v;
}
ST(jlong, transaction_1lastResponse_1_1SWIG_10, jstring x) { return last(e, p, x); }
ST(jlong, transaction_1lastResponse_1_1SWIG_11) { return last(e, p, 0); }

static jlongArray started(JNIEnv *e, jlong p, jstring x) {
  uint64_t v[256];
  size_t n = 0;
  jlongArray a = 0;
  SN(x);
  if (!chk(e, wc_tx_list_started(S, x_s, v, 256, &n)) && (a = J->NewLongArray(e, (jsize)n)))
    J->SetLongArrayRegion(e, a, 0, (jsize)n, (const jlong *)v);
  SR(x);
  return a;
}
ST(jlongArray, transaction_1listStartedTransactions_1_1SWIG_10, jstring x) { return started(e, p, x); }
ST(jlongArray, transaction_1listStartedTransactions_1_1SWIG_11) { return started(e, p, 0); }

/* Exports: each chunk goes to the Java callback object as a new byte[]. */
typedef struct { JNIEnv *e; jobject cb; jmethodID m; } xc;
static int xcall(xc *k, const uint8_t *d, size_t n, uint64_t f, uint64_t l) {
  JNIEnv *e = k->e;
  jbyteArray a = bytes(e, d, n);
  int rc;
  if (!a) return -1;
  rc = J->CallStaticIntMethod(e, jni, k->m, k->cb, a, (jlong)f, (jlong)l);
  J->DeleteLocalRef(e, a);
  return J->ExceptionCheck(e) ? -1 : rc;
}
static int tarcb(void *c, const uint8_t *d, size_t n) { return xcall(c, d, n, 0, 0); }
static int inccb(void *c, const uint8_t *d, size_t n, uint64_t f, uint64_t l) { return xcall(c, d, n, f, l); }

ST(void, export_1tar, jlong cp, jobject cb) { xc k = {e, cb, mTar}; chk(e, wc_export_tar(S, tarcb, &k)); }
#define XF(n, f) ST(void, export_1tar_1filtered_1##n, jlong a, jlong b, jstring x, jlong cp, jobject cb) { \
  xc k = {e, cb, mTar}; \
  SN(x); \
  chk(e, f(S, a, b, x_s, tarcb, &k)); \
  SR(x); }
XF(time, wc_export_tar_time)
XF(transaction, wc_export_tar_transaction)

static jlong incr(JNIEnv *e, jlong p, jbyteArray st, jlong max, jobject cb) {
  wc_incremental_response r;
  xc k = {e, cb, mInc};
  BA(st);
  jlong v = dup(e, wc_export_incremental(S, B(st), (uint64_t)max, inccb, &k, &r), &r, sizeof r);
  BR(st);
  return v;
}
ST(jlong, export_1tar_1incremental, jbyteArray st, jlong cp, jobject cb) { return incr(e, p, st, 0, cb); }
ST(jlong, export_1tar_1incremental_1ex, jbyteArray st, jlong max, jlong cp, jobject cb) { return incr(e, p, st, max, cb); }

static jlong isize(JNIEnv *e, jlong p, jbyteArray st) {
  uint64_t n = 0;
  BA(st);
  chk(e, wc_export_incremental_size(S, B(st), &n));
  BR(st);
  return (jlong)n;
}
ST(jlong, export_1tar_1incremental_1size, jbyteArray st) { return isize(e, p, st); }
ST(jlong, export_1tar_1incremental_1sizeInSectors, jbyteArray st) { return (isize(e, p, st) + WC_BLOCK - 1) / WC_BLOCK; }

ST(jstring, export_1lcm_1file, jstring x) {
  char b[1024];
  jstring r = 0;
  SA(x);
  if (!chk(e, wc_export_lcm_file(S, x_s, b, sizeof b))) r = J->NewStringUTF(e, b);
  SR(x);
  return r;
}
ST(jbyteArray, getLogMessageCertificate) {
  uint8_t b[8192];
  size_t n = 0;
  return chk(e, wc_log_message_certificate(S, b, sizeof b, &n)) ? 0 : bytes(e, b, n);
}

/* Entries: {store, id}. */
typedef struct { wc_store *s; uint64_t id; } jentry;
static jlong ent(JNIEnv *e, wc_store *s, uint64_t id) { jentry v = {s, id}; return dup(e, 0, &v, sizeof v); }
ST(jlong, firstEntry) { return ent(e, S, wc_first_entry_id(S)); }
ST(jlong, lastEntry) { return ent(e, S, wc_last_entry_id(S)); }
ST(jlong, entryForId, jlong id) { return ent(e, S, (uint64_t)id); }

#define EX ((jentry *)(intptr_t)p)
#define EN(r, n) FN(r, WormEntry_1##n)(JNIEnv *e, jclass c, jlong p, jobject o)
#define EI(r, n, f) EN(r, n) { wc_entry_info i; return chk(e, wc_entry_info_read(EX->s, EX->id, &i)) ? 0 : (r)i.f; }
EN(jlong, id) { return (jlong)EX->id; }
EN(jboolean, isValid) { return wc_entry_valid(EX->s, EX->id) != 0; }
EN(void, next) { EX->id++; }
EI(jint, type, type)
EI(jlong, processDataLength, process_data_length)
EI(jlong, logMessageLength, log_message_length)
static jbyteArray eread(JNIEnv *e, jlong p, int w) {
  wc_entry_info i;
  uint8_t *b;
  jbyteArray a = 0;
  if (chk(e, wc_entry_info_read(EX->s, EX->id, &i))) return 0;
  uint64_t n = w ? i.log_message_length : i.process_data_length;
  if (!(b = malloc(n + 1))) return chk(e, WC_OUTOFMEM), NULL;
  if (!chk(e, wc_entry_read(EX->s, EX->id, w, b))) a = bytes(e, b, n);
  free(b);
  return a;
}
EN(jbyteArray, readProcessData) { return eread(e, p, 0); }
EN(jbyteArray, readLogMessage) { return eread(e, p, 1); }

/* Plain result structs: one getter per line. */
#define GET(cls, n, T, r, ex) FN(r, cls##_1##n)(JNIEnv *e, jclass c, jlong p, jobject o) { T *x = (T *)(intptr_t)p; return (r)(ex); }
#define DEL(n) FN(void, delete_1##n)(JNIEnv *e, jclass c, jlong p) { free((void *)(intptr_t)p); }
DEL(WormUSB)
DEL(WormEntry)

typedef struct { wc_store *s; wc_info i; } jinfo;
ST(jlong, info) { jinfo v = {S}; return dup(e, wc_info_read(S, &v.i), &v, sizeof v); }
FN(void, WormInformation_1read)(JNIEnv *e, jclass c, jlong p, jobject o) { jinfo *x = (jinfo *)(intptr_t)p; chk(e, wc_info_read(x->s, &x->i)); }
#define IL(n, f) GET(WormInformation, n, jinfo, jlong, x->i.f)
#define IB(n, f) GET(WormInformation, n, jinfo, jboolean, x->i.f != 0)
#define IA(n, f) GET(WormInformation, n, jinfo, jbyteArray, bytes(e, x->i.f, x->i.f##_len))
#define IS(n, f) GET(WormInformation, n, jinfo, jstring, J->NewStringUTF(e, x->i.f))
IL(size, size) IL(capacity, capacity) IL(softwareVersion, software_version) IL(hardwareVersion, hardware_version)
IL(startedTransactions, started_transactions) IL(maxStartedTransactions, max_started_transactions)
IL(createdSignatures, created_signatures) IL(remainingSignatures, remaining_signatures) IL(maxSignatures, max_signatures)
IL(registeredClients, registered_clients) IL(maxRegisteredClients, max_registered_clients)
IL(certificateExpirationDate, certificate_expiration_date) IL(timeUntilNextSelfTest, time_until_next_self_test)
IL(timeUntilNextTimeSynchronization, time_until_next_time_synchronization)
IL(maxTimeSynchronizationDelay, max_time_synchronization_delay) IL(maxUpdateDelay, max_update_delay)
IL(tarExportSize, tar_export_size) IL(tarExportSizeInSectors, tar_export_size_in_sectors)
GET(WormInformation, initializationState, jinfo, jint, x->i.initialization_state)
IB(hasPassedSelfTest, has_passed_self_test) IB(isExportEnabledIfCspTestFails, is_export_enabled_if_csp_test_fails)
IB(hasValidTime, has_valid_time) IB(hasChangedAdminPin, has_changed_admin_pin)
IB(hasChangedTimeAdminPin, has_changed_time_admin_pin) IB(hasChangedPuk, has_changed_puk)
IB(isCtssInterfaceActive, is_ctss_interface_active) IB(isDataImportInProgress, is_data_import_in_progress)
IB(isDevelopmentFirmware, is_development_firmware)
IA(tseSerialNumber, serial) IA(tsePublicKey, public_key) IA(customizationIdentifier, customization_identifier)
IS(tseDescription, description) IS(formFactor, form_factor)
DEL(WormInformation)

#define TR(n, r, ex) GET(WormTransactionResponse, n, wc_tx_response, r, ex)
TR(logTime, jlong, x->log_time) TR(signatureCounter, jlong, x->signature_counter)
TR(transactionNumber, jlong, x->transaction_number)
TR(serialNumber, jbyteArray, bytes(e, x->serial, x->serial_len))
TR(signature, jbyteArray, bytes(e, x->signature, x->signature_len))
DEL(WormTransactionResponse)

#define FH(n, r, ex) GET(WormFlashHealthSummary, n, wc_flash_health, r, ex)
FH(percentageRemainingEraseCounts, jshort, x->remaining_erase_counts)
FH(percentageRemainingSpareBlocks, jshort, x->remaining_spare_blocks)
FH(percentageRemainingTenYearsDataRetention, jshort, x->remaining_ten_years_data_retention)
FH(uncorrectableEccErrors, jlong, x->uncorrectable_ecc_errors)
FH(needsReplacement, jboolean, x->needs_replacement != 0)
DEL(WormFlashHealthSummary)

#define CR(n, f) GET(WormInitialCredentials, n, wc_credentials, jbyteArray, bytes(e, x->f, sizeof x->f))
CR(adminPuk, admin_puk) CR(adminPin, admin_pin) CR(timeAdminPin, time_admin_pin)
DEL(WormInitialCredentials)

#define IR(n, r, ex) GET(WormExportTarIncrementalResponse, n, wc_incremental_response, r, ex)
IR(firstSignatureCounter, jlong, x->first_signature_counter) IR(lastSignatureCounter, jlong, x->last_signature_counter)
IR(newState, jbyteArray, bytes(e, x->new_state, WC_STATE_SIZE)) IR(allDataExported, jboolean, x->all_data_exported != 0)
DEL(WormExportTarIncrementalResponse)

GET(WormFirmwareUpdateCheckResponse, isAvailable, jfwu, jboolean, x->avail != 0)
GET(WormFirmwareUpdateCheckResponse, downloadUrl, jfwu, jstring, J->NewStringUTF(e, x->url))
DEL(WormFirmwareUpdateCheckResponse)
