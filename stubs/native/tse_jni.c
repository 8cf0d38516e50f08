/*
 * Stand-in for the TSE library's second JNI glue (libTSEAPIJni.so): the natives of TSEAPIJNI as
 * thin calls into the stand-in core (worm_core.h). Errors are thrown as TSEException with the
 * message "TSE error" followed by the decimal code; 64-bit values travel as unsigned BigIntegers.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "worm_core.h"

#define FN(T, n) JNIEXPORT T JNICALL Java_com_epson_epsontse_TSEAPIJNI_##n
#define A JNIEnv *e, jclass k, jlong p, jobject o
#define S ((wc_store *)(intptr_t)p)
#define PTR(x) ((jlong)(intptr_t)(x))
#define MAXN 256

typedef struct { wc_store *s; wc_info i; } tinfo;
typedef struct { wc_store *s; uint64_t id; } tentry;
typedef struct { size_t n; char v[MAXN][31]; } svec;
typedef struct { size_t n; uint64_t v[MAXN]; } lvec;
typedef struct { JNIEnv *e; jobject cb; jmethodID m; } tcb;

static int fail(JNIEnv *e, int rc) {
  if (rc && !(*e)->ExceptionCheck(e)) {
    char m[32];
    snprintf(m, sizeof m, "TSE error%d", rc);
    (*e)->ThrowNew(e, (*e)->FindClass(e, "com/epson/epsontse/TSEException"), m);
  }
  return rc;
}

static jlong own(JNIEnv *e, void *x, int rc) {
  if (!fail(e, rc)) return PTR(x);
  free(x);
  return 0;
}

static char *cs(JNIEnv *e, jstring j) {
  if (!j) return NULL;
  const char *c = (*e)->GetStringUTFChars(e, j, NULL);
  char *r = strdup(c);
  (*e)->ReleaseStringUTFChars(e, j, c);
  return r;
}

static uint8_t *ba(JNIEnv *e, jbyteArray a, size_t *n) {
  *n = a ? (size_t)(*e)->GetArrayLength(e, a) : 0;
  if (!a) return NULL;
  uint8_t *r = malloc(*n + 1);
  (*e)->GetByteArrayRegion(e, a, 0, (jsize)*n, (jbyte *)r);
  return r;
}

static jbyteArray arr(JNIEnv *e, const void *d, size_t n) {
  jbyteArray a = (*e)->NewByteArray(e, (jsize)n);
  if (a) (*e)->SetByteArrayRegion(e, a, 0, (jsize)n, (const jbyte *)d);
  return a;
}

static jobject big(JNIEnv *e, uint64_t v) {
  uint8_t b[8];
  for (int i = 0; i < 8; i++) b[i] = (uint8_t)(v >> (56 - 8 * i));
  jclass c = (*e)->FindClass(e, "java/math/BigInteger");
  return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(I[B)V"), 1, arr(e, b, 8));
}

static uint64_t u64(JNIEnv *e, jobject b) {
  if (!b) return 0;
  jclass c = (*e)->GetObjectClass(e, b);
  return (uint64_t)(*e)->CallLongMethod(e, b, (*e)->GetMethodID(e, c, "longValue", "()J"));
}

#define L(x) ((x) ? strlen(x) : 0)
#define CRED(x) (const uint8_t *)(x), L(x)

FN(jstring, TSEStore_1version)(JNIEnv *e, jclass k) { return (*e)->NewStringUTF(e, wc_version()); }
FN(jstring, TSEStore_1signatureAlgorithm)(JNIEnv *e, jclass k) { return (*e)->NewStringUTF(e, wc_signature_algorithm()); }
FN(jstring, TSEStore_1logTimeFormat)(JNIEnv *e, jclass k) { return (*e)->NewStringUTF(e, wc_log_time_format()); }

FN(jlong, new_1TSEStore)(JNIEnv *e, jclass k, jstring path) {
  wc_store *s = NULL;
  char *c = cs(e, path);
  int rc = c ? wc_open_folder(c, &s) : WC_INVALID_PARAMETER;
  free(c);
  return fail(e, rc) ? 0 : PTR(s);
}
FN(void, delete_1TSEStore)(JNIEnv *e, jclass k, jlong p) { wc_close(S); }

#define V0(n, call) FN(void, TSEStore_1##n)(A) { fail(e, call); }
V0(tse_1factoryReset, wc_factory_reset(S))
V0(tse_1ctss_1enable, wc_set_ctss(S, 1))
V0(tse_1ctss_1disable, wc_set_ctss(S, 0))
V0(tse_1initialize, wc_initialize(S))
V0(tse_1decommission, wc_decommission(S))
V0(tse_1enableExportIfCspTestFails, wc_set_export_if_csp_test_fails(S, 1))
V0(tse_1disableExportIfCspTestFails, wc_set_export_if_csp_test_fails(S, 0))
V0(export_1deleteStoredData, wc_export_delete_stored_data(S))

#define V1(n, call) FN(void, TSEStore_1##n)(A, jstring j) { char *c = cs(e, j); fail(e, call); free(c); }
V1(tse_1runSelfTest, wc_run_self_test(S, c))
V1(tse_1registerClient, wc_register_client(S, c))
V1(tse_1deregisterClient, wc_deregister_client(S, c))

FN(void, TSEStore_1user_1logout)(A, jint u) { fail(e, wc_logout(S, u)); }

FN(jlong, TSEStore_1info)(A) {
  tinfo *t = malloc(sizeof *t);
  t->s = S;
  return own(e, t, wc_info_read(S, &t->i));
}
FN(jlong, TSEStore_1flashHealthSummary)(A) {
  wc_flash_health *f = malloc(sizeof *f);
  return own(e, f, wc_flash_health_read(S, f));
}
FN(jlong, TSEStore_1tse_1listRegisteredClients)(A) {
  svec *v = malloc(sizeof *v);
  return own(e, v, wc_list_clients(S, v->v, MAXN, &v->n));
}

static jlong lastResponse(JNIEnv *e, jlong p, jstring j) {
  wc_tx_response *r = malloc(sizeof *r);
  char *c = cs(e, j);
  jlong x = own(e, r, wc_tx_last_response(S, c, r));
  free(c);
  return x;
}
static jlong listStarted(JNIEnv *e, jlong p, jstring j) {
  lvec *v = malloc(sizeof *v);
  char *c = cs(e, j);
  jlong x = own(e, v, wc_tx_list_started(S, c, v->v, MAXN, &v->n));
  free(c);
  return x;
}
FN(jlong, TSEStore_1transaction_1lastResponse_1_1SWIG_10)(A, jstring j) { return lastResponse(e, p, j); }
FN(jlong, TSEStore_1transaction_1lastResponse_1_1SWIG_11)(A) { return lastResponse(e, p, NULL); }
FN(jlong, TSEStore_1transaction_1listStartedTransactions_1_1SWIG_10)(A, jstring j) { return listStarted(e, p, j); }
FN(jlong, TSEStore_1transaction_1listStartedTransactions_1_1SWIG_11)(A) { return listStarted(e, p, NULL); }

static jlong entry(jlong p, uint64_t id) {
  tentry *t = malloc(sizeof *t);
  t->s = S;
  t->id = id;
  return PTR(t);
}
FN(jlong, TSEStore_1firstEntry)(A) { return entry(p, wc_first_entry_id(S)); }
FN(jlong, TSEStore_1lastEntry)(A) { return entry(p, wc_last_entry_id(S)); }
FN(jlong, TSEStore_1entryForId)(A, jlong id) { return entry(p, (uint64_t)id); }

FN(jbyteArray, TSEStore_1getLogMessageCertificate)(A) {
  uint8_t b[8192];
  size_t n = 0;
  return fail(e, wc_log_message_certificate(S, b, sizeof b, &n)) ? NULL : arr(e, b, n);
}

FN(void, TSEStore_1tse_1setup)(A, jstring puk, jstring pin, jstring tpin, jstring id) {
  char *a = cs(e, puk), *b = cs(e, pin), *t = cs(e, tpin), *c = cs(e, id);
  fail(e, wc_setup(S, (const uint8_t *)"", 0, CRED(a), CRED(b), CRED(t), c));
  free(a); free(b); free(t); free(c);
}
FN(void, TSEStore_1tse_1updateTime)(A, jobject t) { fail(e, wc_update_time(S, (int64_t)u64(e, t))); }
FN(void, TSEStore_1tse_1firmwareUpdate)(A, jbyteArray img) {
  size_t n;
  uint8_t *d = ba(e, img, &n);
  fail(e, wc_firmware_update(S, d, n));
  free(d);
}

FN(jint, TSEStore_1user_1login)(A, jint u, jstring pin) {
  char *a = cs(e, pin);
  int rc = wc_login(S, u, CRED(a));
  free(a);
  return rc;
}
FN(jint, TSEStore_1user_1unblock)(A, jint u, jstring puk, jstring pin) {
  char *a = cs(e, puk), *b = cs(e, pin);
  int rc = wc_unblock(S, u, CRED(a), CRED(b));
  free(a); free(b);
  return rc;
}
FN(jint, TSEStore_1user_1change_1puk)(A, jstring old, jstring nw) {
  char *a = cs(e, old), *b = cs(e, nw);
  int rc = wc_change_puk(S, CRED(a), CRED(b));
  free(a); free(b);
  return rc;
}
FN(jint, TSEStore_1user_1change_1pin)(A, jint u, jstring old, jstring nw) {
  char *a = cs(e, old), *b = cs(e, nw);
  int rc = wc_change_pin(S, u, CRED(a), CRED(b));
  free(a); free(b);
  return rc;
}

typedef int (*txfn)(wc_store *, const char *, uint64_t, const uint8_t *, size_t, const char *, wc_tx_response *);
static int start(wc_store *s, const char *c, uint64_t tx, const uint8_t *d, size_t n, const char *t, wc_tx_response *r) {
  return wc_tx_start(s, c, d, n, t, r);
}
static jlong tx(JNIEnv *e, jlong p, txfn f, jstring id, uint64_t n, jbyteArray data, jstring type) {
  wc_tx_response *r = malloc(sizeof *r);
  char *c = cs(e, id), *t = cs(e, type);
  size_t len;
  uint8_t *d = ba(e, data, &len);
  jlong x = own(e, r, f(S, c, n, d, len, t, r));
  free(c); free(t); free(d);
  return x;
}
FN(jlong, TSEStore_1transaction_1start)(A, jstring id, jbyteArray d, jstring t) { return tx(e, p, start, id, 0, d, t); }
FN(jlong, TSEStore_1transaction_1update)(A, jstring id, jobject n, jbyteArray d, jstring t) { return tx(e, p, wc_tx_update, id, u64(e, n), d, t); }
FN(jlong, TSEStore_1transaction_1finish)(A, jstring id, jobject n, jbyteArray d, jstring t) { return tx(e, p, wc_tx_finish, id, u64(e, n), d, t); }

static int ontar(void *x, const uint8_t *d, size_t n) {
  tcb *c = x;
  JNIEnv *e = c->e;
  jbyteArray a = arr(e, d, n);
  if (!a) return 1;
  jint r = (*e)->CallIntMethod(e, c->cb, c->m, a);
  (*e)->DeleteLocalRef(e, a);
  return r || (*e)->ExceptionCheck(e);
}
static void tar(JNIEnv *e, jlong p, int kind, jobject from, jobject to, jstring id, jobject cb) {
  if (!cb) { fail(e, WC_INVALID_PARAMETER); return; }
  tcb c = { e, cb, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, cb), "onNewData", "([B)I") };
  char *i = cs(e, id);
  fail(e, !kind ? wc_export_tar(S, ontar, &c)
     : kind == 1 ? wc_export_tar_time(S, u64(e, from), u64(e, to), i, ontar, &c)
     : wc_export_tar_transaction(S, u64(e, from), u64(e, to), i, ontar, &c));
  free(i);
}
FN(void, TSEStore_1export_1tar)(A, jobject cb) { tar(e, p, 0, NULL, NULL, NULL, cb); }
FN(void, TSEStore_1export_1tar_1filtered_1time)(A, jobject f, jobject t, jstring id, jobject cb) { tar(e, p, 1, f, t, id, cb); }
FN(void, TSEStore_1export_1tar_1filtered_1transaction)(A, jobject f, jobject t, jstring id, jobject cb) { tar(e, p, 2, f, t, id, cb); }

#define DEL(n) FN(void, delete_1##n)(JNIEnv *e, jclass k, jlong p) { free((void *)(intptr_t)p); }
DEL(TSEInformation)
DEL(TSEFlashHealthSummary)
DEL(TSETransactionResponse)
DEL(StringVector)
DEL(LongVector)
DEL(TSEEntry)

#define G(T, C, n, x) FN(T, C##_1##n)(A) { C##_t *t = (C##_t *)(intptr_t)p; return x; }
typedef tinfo TSEInformation_t;
typedef wc_flash_health TSEFlashHealthSummary_t;
typedef wc_tx_response TSETransactionResponse_t;
typedef svec StringVector_t;
typedef lvec LongVector_t;
typedef tentry TSEEntry_t;

FN(void, TSEInformation_1read)(A) { tinfo *t = (tinfo *)(intptr_t)p; fail(e, wc_info_read(t->s, &t->i)); }
#define IB(n, f) G(jboolean, TSEInformation, n, t->i.f != 0)
#define IL(n, f) G(jlong, TSEInformation, n, (jlong)t->i.f)
#define IX(n, f) G(jobject, TSEInformation, n, big(e, t->i.f))
#define IA(n, f) G(jbyteArray, TSEInformation, n, arr(e, t->i.f, t->i.f##_len))
#define IS(n, f) G(jstring, TSEInformation, n, (*e)->NewStringUTF(e, t->i.f))
IA(customizationIdentifier, customization_identifier)
IA(tsePublicKey, public_key)
IA(tseSerialNumber, serial)
IB(isDevelopmentFirmware, is_development_firmware)
IB(hasValidTime, has_valid_time)
IB(hasPassedSelfTest, has_passed_self_test)
IB(isCtssInterfaceActive, is_ctss_interface_active)
IB(isExportEnabledIfCspTestFails, is_export_enabled_if_csp_test_fails)
IB(isDataImportInProgress, is_data_import_in_progress)
IB(hasChangedPuk, has_changed_puk)
IB(hasChangedAdminPin, has_changed_admin_pin)
IB(hasChangedTimeAdminPin, has_changed_time_admin_pin)
IL(capacity, capacity)
IL(size, size)
IL(timeUntilNextSelfTest, time_until_next_self_test)
IL(startedTransactions, started_transactions)
IL(maxStartedTransactions, max_started_transactions)
IL(createdSignatures, created_signatures)
IL(maxSignatures, max_signatures)
IL(remainingSignatures, remaining_signatures)
IL(maxTimeSynchronizationDelay, max_time_synchronization_delay)
IL(maxUpdateDelay, max_update_delay)
IL(registeredClients, registered_clients)
IL(maxRegisteredClients, max_registered_clients)
IL(hardwareVersion, hardware_version)
IL(softwareVersion, software_version)
G(jint, TSEInformation, initializationState, t->i.initialization_state)
IS(tseDescription, description)
IS(formFactor, form_factor)
IX(certificateExpirationDate, certificate_expiration_date)
IX(tarExportSizeInSectors, tar_export_size_in_sectors)
IX(tarExportSize, tar_export_size)

G(jlong, TSEFlashHealthSummary, uncorrectableEccErrors, t->uncorrectable_ecc_errors)
G(jshort, TSEFlashHealthSummary, percentageRemainingSpareBlocks, t->remaining_spare_blocks)
G(jshort, TSEFlashHealthSummary, percentageRemainingEraseCounts, t->remaining_erase_counts)
G(jshort, TSEFlashHealthSummary, percentageRemainingTenYearsDataRetention, t->remaining_ten_years_data_retention)
G(jboolean, TSEFlashHealthSummary, needsReplacement, t->needs_replacement != 0)

G(jobject, TSETransactionResponse, logTime, big(e, t->log_time))
G(jobject, TSETransactionResponse, signatureCounter, big(e, t->signature_counter))
G(jobject, TSETransactionResponse, transactionNumber, big(e, t->transaction_number))
G(jbyteArray, TSETransactionResponse, serialNumber, arr(e, t->serial, t->serial_len))
G(jbyteArray, TSETransactionResponse, signature, arr(e, t->signature, t->signature_len))

static int range(JNIEnv *e, size_t n, jint i) {
  if (i >= 0 && (size_t)i < n) return 1;
  (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IndexOutOfBoundsException"), "vector index out of range");
  return 0;
}
G(jlong, StringVector, size, (jlong)t->n)
G(jlong, LongVector, size, (jlong)t->n)
FN(jstring, StringVector_1get)(A, jint i) { svec *t = (svec *)(intptr_t)p; return range(e, t->n, i) ? (*e)->NewStringUTF(e, t->v[i]) : NULL; }
FN(jlong, LongVector_1get)(A, jint i) { lvec *t = (lvec *)(intptr_t)p; return range(e, t->n, i) ? (jlong)t->v[i] : 0; }

static int einfo(JNIEnv *e, tentry *t, wc_entry_info *w) { return !fail(e, wc_entry_info_read(t->s, t->id, w)); }
static jbyteArray eread(JNIEnv *e, tentry *t, int which) {
  wc_entry_info w;
  if (!einfo(e, t, &w)) return NULL;
  size_t n = which ? w.log_message_length : w.process_data_length;
  uint8_t *b = malloc(n + 1);
  jbyteArray a = fail(e, wc_entry_read(t->s, t->id, which, b)) ? NULL : arr(e, b, n);
  free(b);
  return a;
}
#define EI(T, n, f) FN(T, TSEEntry_1##n)(A) { tentry *t = (tentry *)(intptr_t)p; wc_entry_info w; return einfo(e, t, &w) ? (T)w.f : 0; }
G(jlong, TSEEntry, id, (jlong)t->id)
EI(jint, type, type)
EI(jlong, processDataLength, process_data_length)
EI(jlong, logMessageLength, log_message_length)
G(jbyteArray, TSEEntry, readProcessData, eread(e, t, 0))
G(jbyteArray, TSEEntry, readLogMessage, eread(e, t, 1))
G(jboolean, TSEEntry, isValid, wc_entry_valid(t->s, t->id) != 0)
FN(void, TSEEntry_1next)(A) { ((tentry *)(intptr_t)p)->id++; }
