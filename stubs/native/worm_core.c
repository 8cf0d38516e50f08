/*
 * Stand-in for the TSE driver library (libWormAPI.so) and the TSE behind it: keeps the TSE's rules
 * on a plain medium (files in a folder, the caller's block callbacks, or memory for LAN). The state
 * is a fixed struct in the first blocks of the store area, the entries follow it.
 * Not real cryptography: signatures, keys and the certificate are FNV-1a hashes.
 */
#define _GNU_SOURCE
#include "worm_core.h"
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define MAXC 16
#define MAXT 16
#define MAXCRED 16
#define CHUNK 4096
#define MAX_SIGS 20000000ULL
#define ENT_MAGIC 0x57434531u
#define RUP(x) (((x) + WC_BLOCK - 1) / WC_BLOCK * WC_BLOCK)
#define DATA0 RUP(sizeof(state_t))
#define FNV0 0xcbf29ce484222325ULL
#define ULL(x) ((unsigned long long)(x))
static const char MAGIC[8] = "WCSTATE1", INC_MAGIC[8] = "WCINCR01";
static const uint8_t ZERO[1024];

typedef struct { uint64_t time, ctr, tx; uint8_t sig[32]; } resp_t;
typedef struct { char id[32]; uint64_t has_last; resp_t last; } client_t;
typedef struct { char client[32]; uint64_t tx; } started_t;
typedef struct {
  char magic[8];
  uint32_t init, sw, keep_alive, nclients, nstarted;
  uint8_t cred[3][MAXCRED], cred_len[3], retries[3], changed[3], ctss, csp, has_time, self_test, has_last;
  int64_t time_set, wall_set;
  uint64_t sig, tx, first_id, end_off;
  resp_t last;
  client_t clients[MAXC];
  started_t started[MAXT];
} state_t; /* cred/retries/changed: [0] PUK, [WC_USER_ADMIN], [WC_USER_TIME_ADMIN] */

typedef struct { uint32_t magic, type, plen, llen; uint64_t ctr, time, tx; char client[32]; } ehdr;

typedef struct tse {
  struct tse *next;
  char *key;
  int refs, fd, lan;
  wc_medium m;
  uint8_t serial[32], *ebuf;
  size_t cap, icap;
  uint64_t *idx;
  union { state_t s; uint8_t raw[RUP(sizeof(state_t))]; } st;
} tse;
struct wc_store { tse *t; uint8_t logged[3]; int locks; };

static pthread_mutex_t mu = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static tse *reg;
static int U(int r) { pthread_mutex_unlock(&mu); return r; }
#define L pthread_mutex_lock(&mu)
#define CK(c, e) do { if (c) return U(e); } while (0)
#define BEGIN(s) L; CK(!(s), WC_INVALID_PARAMETER); tse *t = (s)->t; state_t *st = &t->st.s; (void)st
#define NEED_ADMIN(s) CK(!(s)->logged[WC_USER_ADMIN], WC_AUTHENTICATION_USER_NOT_LOGGED_IN)
#define NEED_USER(u) CK((u) != WC_USER_ADMIN && (u) != WC_USER_TIME_ADMIN, WC_INVALID_PARAMETER)
#define BADCRED(p, n) (!(p) || !(n) || (n) > MAXCRED)
#define ENT(t, id) ((ehdr *)((t)->ebuf + (t)->idx[(id) - (t)->st.s.first_id]))
#define HAS(t, id) ((id) >= (t)->st.s.first_id && (id) <= (t)->st.s.sig)
#define LOGMSG(e) ((const char *)((e) + 1) + (e)->plen)

static uint64_t fnv(uint64_t h, const void *p, size_t n) {
  const uint8_t *b = p;
  while (n--) { h ^= *b++; h *= 0x100000001b3ULL; }
  return h;
}
static void hash32(uint8_t *out, uint64_t h) {
  for (uint8_t k = 0; k < 4; k++) { h = fnv(h, &k, 1); h ^= h >> 29; memcpy(out + 8 * k, &h, 8); }
}
static void hexs(char *o, const uint8_t *p, size_t n) {
  for (size_t i = 0; i < n; i++) sprintf(o + 2 * i, "%02x", p[i]);
  o[2 * n] = 0;
}
static int valid_client(const char *c) { return c && *c && strlen(c) <= 30; }
static int any_client(const char *c) { return !c || !*c; }
static client_t *find_client(state_t *st, const char *c) {
  for (uint32_t i = 0; i < st->nclients; i++) if (!strcmp(st->clients[i].id, c)) return &st->clients[i];
  return NULL;
}
static uint64_t logtime(state_t *st) {
  if (!st->has_time) return 0;
  int64_t d = (int64_t)time(NULL) - st->wall_set;
  return (uint64_t)st->time_set + (d > 0 ? (uint64_t)d : 0);
}

/* ---- medium ---- */
static int wr(tse *t, uint64_t block, const uint8_t *p, size_t n) {
  return t->m.write_store ? t->m.write_store(t->m.ctx, block, p, n) : 0;
}
static int save(tse *t) { return wr(t, 0, t->st.raw, sizeof t->st.raw); }
static int commit(tse *t, int rc) { int r = save(t); return rc ? rc : r; }
static int save_ent(tse *t, size_t off, size_t n) {
  size_t a = off / WC_BLOCK * WC_BLOCK, b = RUP(off + n);
  return wr(t, (DATA0 + a) / WC_BLOCK, t->ebuf + a, b - a);
}
static int f_rd(void *c, uint64_t b, uint8_t *p, size_t n) {
  ssize_t r = pread(((tse *)c)->fd, p, n, (off_t)(b * WC_BLOCK));
  if (r < 0) return WC_IO;
  memset(p + r, 0, n - (size_t)r);
  return 0;
}
static int f_wr(void *c, uint64_t b, const uint8_t *p, size_t n) {
  return pwrite(((tse *)c)->fd, p, n, (off_t)(b * WC_BLOCK)) == (ssize_t)n ? 0 : WC_IO;
}
static int grow(tse *t, size_t need) {
  need = RUP(need);
  if (need <= t->cap) return 0;
  size_t nc = t->cap * 2 > need ? t->cap * 2 : need < CHUNK ? CHUNK : need;
  uint8_t *b = realloc(t->ebuf, nc);
  if (!b) return WC_OUTOFMEM;
  memset(b + t->cap, 0, nc - t->cap);
  t->ebuf = b; t->cap = nc;
  return 0;
}
static int grow_idx(tse *t, size_t n) {
  if (n <= t->icap) return 0;
  size_t nc = n < 64 ? 64 : n * 2;
  uint64_t *p = realloc(t->idx, nc * sizeof *p);
  if (!p) return WC_OUTOFMEM;
  t->idx = p; t->icap = nc;
  return 0;
}
static size_t esize(const ehdr *e) { return (sizeof *e + e->plen + e->llen + 7) & ~(size_t)7; }
static void fresh(tse *t) {
  uint32_t sw = t->st.s.sw;
  memset(t->st.raw, 0, sizeof t->st.raw);
  memcpy(t->st.s.magic, MAGIC, 8);
  t->st.s.first_id = 1;
  t->st.s.sw = sw ? sw : 0x10000;
}
static int load(tse *t) {
  state_t *st = &t->st.s;
  int r = t->m.read_store ? t->m.read_store(t->m.ctx, 0, t->st.raw, sizeof t->st.raw) : 0;
  if (r) return r;
  if (memcmp(st->magic, MAGIC, 8)) { fresh(t); return 0; }
  if (!st->end_off) return 0;
  if ((r = grow(t, st->end_off)) || (r = t->m.read_store(t->m.ctx, DATA0 / WC_BLOCK, t->ebuf, RUP(st->end_off))))
    return r;
  size_t n = 0, want = st->sig >= st->first_id ? st->sig - st->first_id + 1 : 0;
  if ((r = grow_idx(t, want))) return r;
  for (uint64_t off = 0; off < st->end_off; off += esize((ehdr *)(t->ebuf + off))) {
    if (n >= want || ((ehdr *)(t->ebuf + off))->magic != ENT_MAGIC) return WC_IO;
    t->idx[n++] = off;
  }
  return n == want ? 0 : WC_IO;
}
static void free_tse(tse *t) {
  if (t->fd >= 0) close(t->fd);
  free(t->ebuf); free(t->idx); free(t->key); free(t);
}
static tse *find_tse(const char *key) {
  for (tse *t = reg; t; t = t->next) if (!strcmp(t->key, key)) return t;
  return NULL;
}
static tse *new_tse(const char *key) {
  tse *t = calloc(1, sizeof *t);
  if (t) t->fd = -1;
  if (t && key && !(t->key = strdup(key))) { free(t); return NULL; }
  return t;
}
static int mkstore(tse *t, wc_store **out) {
  wc_store *s = calloc(1, sizeof *s);
  if (!s) return WC_OUTOFMEM;
  s->t = t; t->refs++;
  *out = s;
  return 0;
}

/* ---- opening ---- */
int wc_open_folder(const char *path, wc_store **out) {
  L; CK(!path || !out, WC_INVALID_PARAMETER);
  char rp[PATH_MAX], fn[PATH_MAX + 32];
  uint8_t info[WC_BLOCK] = {0};
  CK(!realpath(path, rp), WC_NO_WORM_CARD);
  snprintf(fn, sizeof fn, "%s/TSE_INFO.DAT", rp);
  int fd = open(fn, O_RDONLY);
  CK(fd < 0, WC_NO_WORM_CARD);
  ssize_t n = read(fd, info, sizeof info);
  close(fd);
  CK(n < 0, WC_IO);
  snprintf(fn, sizeof fn, "%s/TSE_STORE.DAT", rp);
  tse *t = find_tse(rp);
  struct stat a, b;
  if (t && (fstat(t->fd, &a) || stat(fn, &b) || a.st_ino != b.st_ino || a.st_dev != b.st_dev)) {
    t->key[0] = 0; /* folder replaced: the open stores keep the old TSE */
    t = NULL;
  }
  if (!t) {
    CK(!(t = new_tse(rp)), WC_OUTOFMEM);
    memcpy(t->serial, info, 32);
    t->m = (wc_medium){t, NULL, f_rd, f_wr};
    int r = (t->fd = open(fn, O_RDWR | O_CREAT, 0644)) < 0 ? WC_IO : load(t);
    if (r) { free_tse(t); return U(r); }
    t->next = reg; reg = t;
  }
  return U(mkstore(t, out));
}

int wc_open_medium(const wc_medium *m, wc_store **out) {
  L; CK(!m || !out || !m->read_info || !m->read_store || !m->write_store, WC_INVALID_PARAMETER);
  uint8_t info[WC_BLOCK] = {0};
  tse *t = new_tse(NULL);
  CK(!t, WC_OUTOFMEM);
  t->m = *m;
  int r = m->read_info(m->ctx, info, sizeof info);
  if (!r) { memcpy(t->serial, info, 32); r = load(t); }
  if (!r) r = mkstore(t, out);
  if (r) free_tse(t);
  return U(r);
}

int wc_open_lan(const char *url, const char *token, wc_store **out) {
  L; CK(!url || !*url || !out, WC_INVALID_PARAMETER);
  CK(!token || !*token, WC_LAN_INVALID_API_TOKEN);
  char key[PATH_MAX];
  snprintf(key, sizeof key, "lan:%s", url);
  tse *t = find_tse(key);
  if (!t) {
    CK(!(t = new_tse(key)), WC_OUTOFMEM);
    t->lan = 1;
    hash32(t->serial, fnv(FNV0, url, strlen(url)));
    fresh(t);
    t->next = reg; reg = t;
  }
  return U(mkstore(t, out));
}

void wc_close(wc_store *s) {
  if (!s) return;
  L;
  tse *t = s->t;
  if (!--t->refs && !t->lan) {
    for (tse **p = &reg; *p; p = &(*p)->next) if (*p == t) { *p = t->next; break; }
    free_tse(t);
  }
  free(s);
  U(0);
}

/* ---- LAN ---- */
int wc_lan_list(wc_store *s, uint8_t serials[][32], size_t lens[], size_t max, size_t *count) {
  BEGIN(s); CK(!t->lan, WC_CMD_NOT_SUPPORTED); CK(!count, WC_INVALID_PARAMETER);
  *count = 0;
  if (max && serials && lens) { memcpy(serials[0], t->serial, 32); lens[0] = 32; *count = 1; }
  return U(0);
}
int wc_lan_select(wc_store *s, const uint8_t *serial, size_t len) {
  BEGIN(s); CK(!t->lan, WC_CMD_NOT_SUPPORTED);
  CK(!serial || len != 32 || memcmp(serial, t->serial, 32), WC_TSE_NOT_FOUND);
  return U(0);
}
int wc_lan_lock(wc_store *s) { BEGIN(s); CK(!t->lan, WC_CMD_NOT_SUPPORTED); s->locks++; return U(0); }
int wc_lan_unlock(wc_store *s) {
  BEGIN(s); CK(!t->lan, WC_CMD_NOT_SUPPORTED); CK(!s->locks, WC_LAN_UNBALANCED_LOCKS);
  s->locks--;
  return U(0);
}

/* ---- static queries ---- */
int wc_is_online_sdk(void) { return 0; }
const char *wc_signature_algorithm(void) { return "stand-in-fnv1a64 (not real cryptography)"; }
const char *wc_version(void) { return "1.0.0-stand-in"; }
const char *wc_log_time_format(void) { return "unixTime"; }

/* ---- entries ---- */
static int add(tse *t, int type, const char *op, const char *client, uint64_t tx, const uint8_t *pd,
               size_t plen, const char *ptype, resp_t *out) {
  state_t *st = &t->st.s;
  resp_t r = {logtime(st), st->sig + 1, tx, {0}};
  char sig[65], ser[65];
  int rc;
  if (!client) client = "";
  if (!ptype) ptype = "";
  uint64_t h = fnv(fnv(fnv(FNV0, t->serial, 32), &r.ctr, 8), &r.time, 8);
  h = fnv(fnv(fnv(h, op, strlen(op) + 1), client, strlen(client) + 1), ptype, strlen(ptype) + 1);
  hash32(r.sig, fnv(fnv(h, &tx, 8), pd, plen));
  hexs(sig, r.sig, 32); hexs(ser, t->serial, 32);
#define LOGARGS type == WC_ENTRY_TRANSACTION ? "transaction" : "system", op, client, ULL(tx), ULL(r.ctr), \
  ULL(r.time), ptype, ser, sig
  const char *fmt = "kind=%s\noperation=%s\nclient=%s\ntransactionNumber=%llu\nsignatureCounter=%llu\n"
                    "logTime=%llu\nprocessType=%s\nserial=%s\nsignature=%s\n";
  size_t ll = (size_t)snprintf(NULL, 0, fmt, LOGARGS), n = st->sig + 1 - st->first_id;
  ehdr e = {ENT_MAGIC, (uint32_t)type, (uint32_t)plen, (uint32_t)ll, r.ctr, r.time, tx, {0}};
  size_t off = st->end_off, sz = esize(&e);
  if ((rc = grow(t, off + sz + 1)) || (rc = grow_idx(t, n + 1))) return rc;
  strncpy(e.client, client, 31);
  memcpy(t->ebuf + off, &e, sizeof e);
  if (plen) memcpy(t->ebuf + off + sizeof e, pd, plen);
  snprintf((char *)t->ebuf + off + sizeof e + plen, ll + 1, fmt, LOGARGS);
  t->idx[n] = off;
  st->end_off += sz;
  st->sig++;
  if (out) *out = r;
  return save_ent(t, off, sz);
}
#define SYSLOG(op, client) add(t, WC_ENTRY_SYSTEM_LOG, op, client, 0, NULL, 0, NULL, NULL)

uint64_t wc_first_entry_id(wc_store *s) { L; uint64_t r = s ? s->t->st.s.first_id : 0; U(0); return r; }
uint64_t wc_last_entry_id(wc_store *s) { L; uint64_t r = s ? s->t->st.s.sig : 0; U(0); return r; }
int wc_entry_valid(wc_store *s, uint64_t id) { L; int r = s && HAS(s->t, id); return U(r); }
int wc_entry_info_read(wc_store *s, uint64_t id, wc_entry_info *out) {
  BEGIN(s); CK(!out || !HAS(t, id), WC_INVALID_PARAMETER);
  ehdr *e = ENT(t, id);
  out->type = (int)e->type; out->process_data_length = e->plen; out->log_message_length = e->llen;
  return U(0);
}
int wc_entry_read(wc_store *s, uint64_t id, int which, uint8_t *buf) {
  BEGIN(s); CK(!HAS(t, id) || (which != 0 && which != 1), WC_INVALID_PARAMETER);
  ehdr *e = ENT(t, id);
  CK(!buf && (which ? e->llen : e->plen), WC_INVALID_PARAMETER);
  if (!buf) return U(0);
  if (which) memcpy(buf, LOGMSG(e), e->llen);
  else memcpy(buf, e + 1, e->plen);
  return U(0);
}

/* ---- administration ---- */
static int check_pin(state_t *st, int u, const uint8_t *p, size_t n) {
  if (!st->cred_len[u]) return WC_TSE_NOT_INITIALIZED;
  if (st->retries[u] >= 3) return WC_AUTHENTICATION_PIN_BLOCKED;
  if (p && n == st->cred_len[u] && !memcmp(p, st->cred[u], n)) { st->retries[u] = 0; return 0; }
  return ++st->retries[u] >= 3 ? WC_AUTHENTICATION_PIN_BLOCKED : WC_AUTHENTICATION_FAILED;
}
static int check_puk(state_t *st, const uint8_t *p, size_t n) {
  if (!st->cred_len[0]) return WC_TSE_NOT_INITIALIZED;
  return p && n == st->cred_len[0] && !memcmp(p, st->cred[0], n) ? 0 : WC_AUTHENTICATION_FAILED;
}
static void set_cred(state_t *st, int i, const uint8_t *p, size_t n) {
  memset(st->cred[i], 0, MAXCRED); memcpy(st->cred[i], p, n); st->cred_len[i] = (uint8_t)n;
}

int wc_setup(wc_store *s, const uint8_t *seed, size_t seed_len, const uint8_t *puk, size_t puk_len,
             const uint8_t *pin, size_t pin_len, const uint8_t *tpin, size_t tpin_len, const char *client) {
  BEGIN(s); (void)seed; (void)seed_len;
  CK(st->init != WC_INIT_UNINITIALIZED, WC_TSE_ALREADY_INITIALIZED);
  CK(!valid_client(client) || BADCRED(puk, puk_len) || BADCRED(pin, pin_len) || BADCRED(tpin, tpin_len),
     WC_INVALID_PARAMETER);
  set_cred(st, 0, puk, puk_len); set_cred(st, WC_USER_ADMIN, pin, pin_len);
  set_cred(st, WC_USER_TIME_ADMIN, tpin, tpin_len);
  memset(st->retries, 0, 3); memset(st->changed, 0, 3);
  if (!find_client(st, client)) strcpy(st->clients[st->nclients++].id, client);
  st->init = WC_INIT_INITIALIZED;
  return U(commit(t, SYSLOG("setup", client)));
}

int wc_derive_initial_credentials(wc_store *s, const uint8_t *seed, size_t seed_len, wc_credentials *out) {
  BEGIN(s); CK(!out || (seed_len && !seed), WC_INVALID_PARAMETER);
  uint64_t h = fnv(fnv(FNV0, t->serial, 32), seed, seed_len);
  uint8_t *d[3] = {out->admin_puk, out->admin_pin, out->time_admin_pin};
  for (int i = 0; i < 3; i++)
    for (int k = 0; k < (i ? 5 : 6); k++) { h = fnv(h, &k, 1); d[i][k] = (uint8_t)('0' + h % 10); }
  return U(0);
}

int wc_flash_health_read(wc_store *s, wc_flash_health *o) {
  BEGIN(s); CK(!o, WC_INVALID_PARAMETER);
  *o = (wc_flash_health){0, 100, 100, 100, 0};
  return U(0);
}

int wc_list_clients(wc_store *s, char ids[][31], size_t max, size_t *count) {
  BEGIN(s); CK(!count || (max && !ids), WC_INVALID_PARAMETER);
  size_t n = 0;
  for (; n < st->nclients && n < max; n++) memcpy(ids[n], st->clients[n].id, 31);
  *count = n;
  return U(0);
}

int wc_register_client(wc_store *s, const char *c) {
  BEGIN(s); NEED_ADMIN(s); CK(!valid_client(c), WC_INVALID_PARAMETER);
  CK(find_client(st, c), 0);
  CK(st->nclients >= MAXC, WC_MAX_REGISTERED_CLIENTS_REACHED);
  client_t *cl = &st->clients[st->nclients++];
  memset(cl, 0, sizeof *cl); strcpy(cl->id, c);
  return U(commit(t, SYSLOG("registerClient", c)));
}

int wc_deregister_client(wc_store *s, const char *c) {
  BEGIN(s); NEED_ADMIN(s); CK(!valid_client(c), WC_INVALID_PARAMETER);
  client_t *cl = find_client(st, c);
  CK(!cl, WC_CLIENT_NOT_REGISTERED);
  memmove(cl, cl + 1, (size_t)(st->clients + --st->nclients - cl) * sizeof *cl);
  return U(commit(t, SYSLOG("deregisterClient", c)));
}

int wc_initialize(wc_store *s) {
  BEGIN(s); NEED_ADMIN(s); CK(st->init == WC_INIT_DECOMMISSIONED, WC_TSE_DECOMMISSIONED);
  st->init = WC_INIT_INITIALIZED;
  return U(commit(t, SYSLOG("initialize", NULL)));
}

int wc_decommission(wc_store *s) {
  BEGIN(s); NEED_ADMIN(s);
  CK(st->init == WC_INIT_UNINITIALIZED, WC_TSE_NOT_INITIALIZED);
  CK(st->init == WC_INIT_DECOMMISSIONED, WC_TSE_DECOMMISSIONED);
  st->init = WC_INIT_DECOMMISSIONED;
  return U(commit(t, SYSLOG("decommission", NULL)));
}

int wc_factory_reset(wc_store *s) {
  BEGIN(s); NEED_ADMIN(s);
  fresh(t);
  memset(s->logged, 0, sizeof s->logged);
  return U(save(t));
}

int wc_update_time(wc_store *s, int64_t unix_time) {
  BEGIN(s);
  CK(!s->logged[WC_USER_ADMIN] && !s->logged[WC_USER_TIME_ADMIN], WC_AUTHENTICATION_USER_NOT_LOGGED_IN);
  CK(unix_time < 0, WC_INVALID_PARAMETER);
  CK(st->init == WC_INIT_UNINITIALIZED, WC_TSE_NOT_INITIALIZED);
  CK(st->init == WC_INIT_DECOMMISSIONED, WC_TSE_DECOMMISSIONED);
  st->has_time = 1; st->time_set = unix_time; st->wall_set = (int64_t)time(NULL);
  return U(commit(t, SYSLOG("updateTime", NULL)));
}

int wc_run_self_test(wc_store *s, const char *c) { BEGIN(s); (void)c; st->self_test = 1; return U(save(t)); }
int wc_set_ctss(wc_store *s, int on) { BEGIN(s); NEED_ADMIN(s); st->ctss = !!on; return U(save(t)); }
int wc_set_export_if_csp_test_fails(wc_store *s, int on) {
  BEGIN(s); NEED_ADMIN(s); st->csp = !!on;
  return U(save(t));
}

/* ---- users ---- */
int wc_login(wc_store *s, int u, const uint8_t *pin, size_t len) {
  BEGIN(s); NEED_USER(u);
  int r = check_pin(st, u, pin, len);
  if (!r) s->logged[u] = 1;
  return U(commit(t, r));
}
int wc_logout(wc_store *s, int u) { BEGIN(s); NEED_USER(u); s->logged[u] = 0; return U(0); }
int wc_change_pin(wc_store *s, int u, const uint8_t *old, size_t old_len, const uint8_t *pin, size_t len) {
  BEGIN(s); NEED_USER(u); CK(BADCRED(pin, len), WC_INVALID_PARAMETER);
  int r = check_pin(st, u, old, old_len);
  if (!r) { set_cred(st, u, pin, len); st->changed[u] = 1; }
  return U(commit(t, r));
}
int wc_change_puk(wc_store *s, const uint8_t *old, size_t old_len, const uint8_t *puk, size_t len) {
  BEGIN(s); CK(BADCRED(puk, len), WC_INVALID_PARAMETER);
  int r = check_puk(st, old, old_len);
  CK(r, r);
  set_cred(st, 0, puk, len); st->changed[0] = 1;
  return U(save(t));
}
int wc_unblock(wc_store *s, int u, const uint8_t *puk, size_t puk_len, const uint8_t *pin, size_t len) {
  BEGIN(s); NEED_USER(u); CK(BADCRED(pin, len), WC_INVALID_PARAMETER);
  int r = check_puk(st, puk, puk_len);
  CK(r, r);
  set_cred(st, u, pin, len); st->retries[u] = 0;
  return U(save(t));
}

/* ---- firmware, keep-alive ---- */
int wc_firmware_update(wc_store *s, const uint8_t *image, size_t len) {
  BEGIN(s); NEED_ADMIN(s); CK(!image || !len, WC_FWU_WRONG_FORMAT);
  st->sw++;
  return U(commit(t, SYSLOG("firmwareUpdate", NULL)));
}
int wc_firmware_bundled_available(wc_store *s, int *a) {
  BEGIN(s); CK(!a, WC_INVALID_PARAMETER);
  *a = 0;
  return U(0);
}
int wc_firmware_apply_bundled(wc_store *s) { BEGIN(s); return U(WC_FWU_NOT_AVAILABLE); }
int wc_firmware_check(wc_store *s, int *a, char *url, size_t url_size) {
  BEGIN(s); CK(!a, WC_INVALID_PARAMETER);
  *a = 0;
  if (url && url_size) *url = 0;
  return U(0);
}
int wc_keep_alive_configure(wc_store *s, int sec) {
  BEGIN(s); CK(sec < 0, WC_INVALID_PARAMETER);
  st->keep_alive = (uint32_t)sec;
  return U(save(t));
}

/* ---- transactions ---- */
static void fill(tse *t, const resp_t *r, wc_tx_response *o) {
  memset(o, 0, sizeof *o);
  o->log_time = r->time; o->signature_counter = r->ctr; o->transaction_number = r->tx;
  memcpy(o->serial, t->serial, 32); o->serial_len = 32;
  memcpy(o->signature, r->sig, 32); o->signature_len = 32;
}

static int tx_step(wc_store *s, int op, const char *c, uint64_t tx, const uint8_t *d, size_t len,
                   const char *type, wc_tx_response *out) {
  static const char *ops[] = {"startTransaction", "updateTransaction", "finishTransaction"};
  BEGIN(s); CK(!valid_client(c) || (len && !d), WC_INVALID_PARAMETER);
  CK(st->init == WC_INIT_UNINITIALIZED, WC_TSE_NOT_INITIALIZED);
  CK(st->init == WC_INIT_DECOMMISSIONED, WC_TSE_DECOMMISSIONED);
  CK(!st->has_time, WC_NO_TIME_SET);
  client_t *cl = find_client(st, c);
  CK(!cl, WC_CLIENT_NOT_REGISTERED);
  uint32_t i = 0;
  if (!op) {
    CK(st->nstarted >= MAXT, WC_MAX_PARALLEL_TRANSACTIONS);
    tx = st->tx + 1;
  } else {
    while (i < st->nstarted && (st->started[i].tx != tx || strcmp(st->started[i].client, c))) i++;
    CK(i == st->nstarted, WC_TRANSACTION_NOT_STARTED);
  }
  resp_t r;
  int rc = add(t, WC_ENTRY_TRANSACTION, ops[op], c, tx, d, len, type, &r);
  CK(rc, rc);
  if (!op) {
    st->tx = tx;
    started_t *p = &st->started[st->nstarted++];
    memset(p, 0, sizeof *p); strcpy(p->client, c); p->tx = tx;
  } else if (op == 2) st->started[i] = st->started[--st->nstarted];
  cl->last = st->last = r;
  cl->has_last = st->has_last = 1;
  if (out) fill(t, &r, out);
  return U(save(t));
}
int wc_tx_start(wc_store *s, const char *c, const uint8_t *d, size_t len, const char *type, wc_tx_response *o) {
  return tx_step(s, 0, c, 0, d, len, type, o);
}
int wc_tx_update(wc_store *s, const char *c, uint64_t tx, const uint8_t *d, size_t len, const char *type,
                 wc_tx_response *o) {
  return tx_step(s, 1, c, tx, d, len, type, o);
}
int wc_tx_finish(wc_store *s, const char *c, uint64_t tx, const uint8_t *d, size_t len, const char *type,
                 wc_tx_response *o) {
  return tx_step(s, 2, c, tx, d, len, type, o);
}

int wc_tx_last_response(wc_store *s, const char *c, wc_tx_response *o) {
  BEGIN(s); CK(!o, WC_INVALID_PARAMETER);
  const resp_t *r = st->has_last ? &st->last : NULL;
  if (!any_client(c)) {
    client_t *cl = find_client(st, c);
    CK(!cl, WC_CLIENT_NOT_REGISTERED);
    r = cl->has_last ? &cl->last : NULL;
  }
  CK(!r, WC_NO_LAST_TRANSACTION);
  fill(t, r, o);
  return U(0);
}

int wc_tx_list_started(wc_store *s, const char *c, uint64_t *out, size_t max, size_t *count) {
  BEGIN(s); CK(!count || (max && !out), WC_INVALID_PARAMETER);
  size_t n = 0;
  for (uint32_t i = 0; i < st->nstarted && n < max; i++)
    if (any_client(c) || !strcmp(c, st->started[i].client)) out[n++] = st->started[i].tx;
  *count = n;
  return U(0);
}

/* ---- tar exports ---- */
typedef struct { int mode; uint64_t from, to; const char *client; } filt; /* mode 0 all, 1 time, 2 tx, 3 counter */
typedef struct {
  wc_tar_cb cb; wc_incremental_cb icb; void *ctx;
  uint64_t first, last, total;
  uint8_t *buf;
  size_t chunk, n;
  int err;
} out_t;

static void flush(out_t *o) {
  if (o->n && !o->err && (o->cb ? o->cb(o->ctx, o->buf, o->n) : o->icb(o->ctx, o->buf, o->n, o->first, o->last)))
    o->err = WC_EXPORT_FAILED;
  o->n = 0;
}
static void put(out_t *o, const void *p, size_t n) {
  o->total += n;
  while (o->buf && n && !o->err) {
    size_t k = o->chunk - o->n < n ? o->chunk - o->n : n;
    memcpy(o->buf + o->n, p, k);
    o->n += k; p = (const uint8_t *)p + k; n -= k;
    if (o->n == o->chunk) flush(o);
  }
}
static void tarfile(out_t *o, const char *name, const void *d, size_t n, uint64_t mtime) {
  char h[WC_BLOCK] = {0};
  unsigned sum = 0;
  snprintf(h, 100, "%s", name);
  memcpy(h + 100, "0000644\0000000000\0000000000", 24);
  snprintf(h + 124, 12, "%011llo", ULL(n));
  snprintf(h + 136, 12, "%011llo", ULL(mtime & 077777777777ULL));
  memset(h + 148, ' ', 8);
  h[156] = '0';
  memcpy(h + 257, "ustar\00000", 8);
  for (int i = 0; i < WC_BLOCK; i++) sum += (uint8_t)h[i];
  snprintf(h + 148, 8, "%06o", sum & 0777777);
  h[155] = ' ';
  put(o, h, WC_BLOCK);
  put(o, d, n);
  put(o, ZERO, RUP(n) - n);
}
static size_t cert(tse *t, char *buf, size_t size) {
  uint8_t key[64];
  char ser[65], k[129];
  hash32(key, fnv(FNV0 ^ 1, t->serial, 32)); hash32(key + 32, fnv(FNV0 ^ 2, t->serial, 32));
  hexs(ser, t->serial, 32); hexs(k, key, 64);
  return (size_t)snprintf(buf, size, "-----BEGIN CERTIFICATE-----\nStand-in certificate, not real cryptography\n"
                          "serial=%s\npublicKey=%s\n-----END CERTIFICATE-----\n", ser, k);
}
static int match(const ehdr *e, const filt *f) {
  uint64_t v = e->ctr;
  if (!any_client(f->client) && strcmp(e->client, f->client)) return 0;
  if (f->mode == 0) return 1;
  if (f->mode == 1) v = e->time;
  if (f->mode == 2) { if (e->type != WC_ENTRY_TRANSACTION) return 0; v = e->tx; }
  return v >= f->from && v <= f->to;
}
static void emit(tse *t, const filt *f, out_t *o) {
  char c[WC_BLOCK], nm[64];
  state_t *st = &t->st.s;
  tarfile(o, "certificate.pem", c, cert(t, c, sizeof c), 0);
  for (uint64_t id = st->first_id; id <= st->sig && !o->err; id++) {
    ehdr *e = ENT(t, id);
    if (!match(e, f)) continue;
    snprintf(nm, sizeof nm, "%llu_%s.log", ULL(e->ctr), e->type == WC_ENTRY_TRANSACTION ? "transaction" : "system");
    tarfile(o, nm, LOGMSG(e), e->llen, e->time);
  }
  put(o, ZERO, 2 * WC_BLOCK);
}
static uint64_t tar_size(tse *t, const filt *f) { out_t o = {0}; emit(t, f, &o); return o.total; }
static int run(tse *t, const filt *f, wc_tar_cb cb, wc_incremental_cb icb, void *ctx, uint64_t first, uint64_t last) {
  uint64_t total = tar_size(t, f);
  out_t o = {cb, icb, ctx, first, last, 0, NULL, CHUNK < total ? CHUNK : total, 0, 0};
  if (!(o.buf = malloc(o.chunk))) return WC_OUTOFMEM;
  emit(t, f, &o);
  flush(&o);
  free(o.buf);
  return o.err;
}

int wc_export_tar(wc_store *s, wc_tar_cb cb, void *ctx) {
  BEGIN(s); CK(!cb, WC_INVALID_PARAMETER);
  filt f = {0, 0, 0, NULL};
  return U(run(t, &f, cb, NULL, ctx, 0, 0));
}
int wc_export_tar_time(wc_store *s, uint64_t from, uint64_t to, const char *c, wc_tar_cb cb, void *ctx) {
  BEGIN(s); CK(!cb, WC_INVALID_PARAMETER);
  filt f = {1, from, to, c};
  return U(run(t, &f, cb, NULL, ctx, 0, 0));
}
int wc_export_tar_transaction(wc_store *s, uint64_t from, uint64_t to, const char *c, wc_tar_cb cb, void *ctx) {
  BEGIN(s); CK(!cb, WC_INVALID_PARAMETER);
  filt f = {2, from, to, c};
  return U(run(t, &f, cb, NULL, ctx, 0, 0));
}
int wc_export_delete_stored_data(wc_store *s) {
  BEGIN(s); NEED_ADMIN(s);
  st->first_id = st->sig + 1;
  st->end_off = 0;
  return U(save(t));
}

int wc_export_lcm_file(wc_store *s, const char *folder, char *path, size_t size) {
  static const char *states[] = {"uninitialized", "initialized", "decommissioned"};
  BEGIN(s); CK(!folder || !*folder || !path || !size, WC_INVALID_PARAMETER);
  char ser[65];
  hexs(ser, t->serial, 32);
  CK((size_t)snprintf(path, size, "%s/lcm_%.16s.txt", folder, ser) >= size, WC_INVALID_PARAMETER);
  FILE *f = fopen(path, "w");
  CK(!f, WC_IO);
  fprintf(f, "serial=%s\nlifecycleState=%s\nsignatureCounter=%llu\ntransactionCounter=%llu\nregisteredClients=%u\n",
          ser, states[st->init % 3], ULL(st->sig), ULL(st->tx), st->nclients);
  return U(fclose(f) ? WC_IO : 0);
}

/* Incremental state: 8 bytes INC_MAGIC, then the last exported signature counter (host order). */
static int pending(state_t *st, const uint8_t *p, size_t n, uint64_t *from) {
  uint64_t c = 0;
  if (!p || n != WC_STATE_SIZE) return WC_INCREMENTAL_EXPORT_INVALID_STATE;
  if (memcmp(p, ZERO, WC_STATE_SIZE)) {
    memcpy(&c, p + 8, 8);
    if (memcmp(p, INC_MAGIC, 8) || c > st->sig) return WC_INCREMENTAL_EXPORT_INVALID_STATE;
  }
  *from = c + 1 > st->first_id ? c + 1 : st->first_id;
  return 0;
}
int wc_export_incremental_size(wc_store *s, const uint8_t *state, size_t len, uint64_t *size) {
  BEGIN(s); CK(!size, WC_INVALID_PARAMETER);
  uint64_t from;
  int r = pending(st, state, len, &from);
  CK(r, r);
  filt f = {3, from, st->sig, NULL};
  *size = from > st->sig ? 0 : tar_size(t, &f);
  return U(0);
}
int wc_export_incremental(wc_store *s, const uint8_t *state, size_t len, uint64_t max_size,
                          wc_incremental_cb cb, void *ctx, wc_incremental_response *out) {
  BEGIN(s); CK(!cb || !out, WC_INVALID_PARAMETER);
  uint64_t from, last;
  int r = pending(st, state, len, &from);
  CK(r, r);
  CK(from > st->sig, WC_INCREMENTAL_EXPORT_NO_DATA);
  filt f = {3, from, from - 1, NULL};
  uint64_t size = tar_size(t, &f);
  for (last = from; last <= st->sig; last++) {
    size += WC_BLOCK + RUP(ENT(t, last)->llen);
    if (max_size && size > max_size) break;
  }
  CK(last == from, WC_INCREMENTAL_EXPORT_LIMIT_TOO_LOW);
  f.to = --last;
  r = run(t, &f, NULL, cb, ctx, from, last);
  CK(r, r);
  memset(out, 0, sizeof *out);
  out->first_signature_counter = from; out->last_signature_counter = last;
  memcpy(out->new_state, INC_MAGIC, 8); memcpy(out->new_state + 8, &last, 8);
  out->all_data_exported = last == st->sig;
  return U(0);
}

int wc_log_message_certificate(wc_store *s, uint8_t *buf, size_t size, size_t *len) {
  BEGIN(s); CK(!len, WC_INVALID_PARAMETER);
  char c[WC_BLOCK];
  *len = cert(t, c, sizeof c);
  CK(buf && size < *len, WC_INVALID_PARAMETER);
  if (buf) memcpy(buf, c, *len);
  return U(0);
}

/* ---- information ---- */
int wc_info_read(wc_store *s, wc_info *o) {
  BEGIN(s); CK(!o, WC_INVALID_PARAMETER);
  filt f = {0, 0, 0, NULL};
  memset(o, 0, sizeof *o);
  o->size = DATA0 + st->end_off; o->capacity = 1ULL << 30;
  o->created_signatures = st->sig; o->max_signatures = MAX_SIGS;
  o->remaining_signatures = st->sig < MAX_SIGS ? MAX_SIGS - st->sig : 0;
  o->certificate_expiration_date = 4102444800ULL;
  o->tar_export_size = tar_size(t, &f); o->tar_export_size_in_sectors = (o->tar_export_size + 511) / 512;
  o->software_version = st->sw; o->hardware_version = 0x10000;
  o->started_transactions = st->nstarted; o->max_started_transactions = MAXT;
  o->registered_clients = st->nclients; o->max_registered_clients = MAXC;
  o->time_until_next_self_test = 86400; o->time_until_next_time_synchronization = st->has_time ? 1800 : 0;
  o->max_time_synchronization_delay = 1800; o->max_update_delay = 45;
  o->initialization_state = (int)st->init; o->has_passed_self_test = st->self_test;
  o->is_export_enabled_if_csp_test_fails = st->csp; o->has_valid_time = st->has_time;
  o->has_changed_admin_pin = st->changed[WC_USER_ADMIN]; o->has_changed_time_admin_pin = st->changed[WC_USER_TIME_ADMIN];
  o->has_changed_puk = st->changed[0]; o->is_ctss_interface_active = st->ctss;
  memcpy(o->serial, t->serial, 32); o->serial_len = 32;
  hash32(o->public_key, fnv(FNV0 ^ 1, t->serial, 32)); hash32(o->public_key + 32, fnv(FNV0 ^ 2, t->serial, 32));
  o->public_key_len = 64;
  snprintf(o->description, sizeof o->description, "Stand-in TSE (not real cryptography)");
  snprintf(o->form_factor, sizeof o->form_factor, "stand-in");
  return U(0);
}
