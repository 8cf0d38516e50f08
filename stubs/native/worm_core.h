/*
 * Stand-in for the TSE driver library (libWormAPI.so) and the TSE behind it: the interface of the
 * stand-in core that libWormAPIJni.so and libTSEAPIJni.so share. The real library and device
 * cannot be had; this core keeps the TSE's rules on a plain medium. Not real cryptography:
 * signatures are hashes.
 */
#ifndef WORM_CORE_H
#define WORM_CORE_H

#include <stddef.h>
#include <stdint.h>

#define WC_BLOCK 512
#define WC_STATE_SIZE 16 /* incremental export state */

/* Error codes: the values of WormError (and of TSEError, where it has them). 0 is success. */
enum {
  WC_OK = 0, WC_INVALID_PARAMETER = 1, WC_NO_WORM_CARD = 2, WC_IO = 3, WC_OUTOFMEM = 5,
  WC_EXPORT_FAILED = 10, WC_INCREMENTAL_EXPORT_INVALID_STATE = 11, WC_INCREMENTAL_EXPORT_NO_DATA = 12,
  WC_CMD_NOT_SUPPORTED = 17, WC_LAN_INVALID_API_TOKEN = 18, WC_LAN_UNBALANCED_LOCKS = 21,
  WC_TSE_NOT_FOUND = 24, WC_INCREMENTAL_EXPORT_LIMIT_TOO_LOW = 25, WC_FWU_NOT_AVAILABLE = 26,
  WC_NO_TIME_SET = 0x1002, WC_TRANSACTION_NOT_STARTED = 0x1008, WC_MAX_PARALLEL_TRANSACTIONS = 0x1009,
  WC_NO_LAST_TRANSACTION = 0x100C, WC_MAX_REGISTERED_CLIENTS_REACHED = 0x1010,
  WC_CLIENT_NOT_REGISTERED = 0x1011, WC_FWU_WRONG_FORMAT = 0x1064, WC_TSE_ALREADY_INITIALIZED = 0x10FD,
  WC_TSE_DECOMMISSIONED = 0x10FE, WC_TSE_NOT_INITIALIZED = 0x10FF, WC_AUTHENTICATION_FAILED = 0x1100,
  WC_AUTHENTICATION_PIN_BLOCKED = 0x1201, WC_AUTHENTICATION_USER_NOT_LOGGED_IN = 0x1202
};

enum { WC_USER_UNAUTHENTICATED = 0, WC_USER_ADMIN = 1, WC_USER_TIME_ADMIN = 2 };
enum { WC_INIT_UNINITIALIZED = 0, WC_INIT_INITIALIZED = 1, WC_INIT_DECOMMISSIONED = 2 };
enum { WC_ENTRY_TRANSACTION = 0, WC_ENTRY_SYSTEM_LOG = 1, WC_ENTRY_AUDIT_LOG = 2 };

typedef struct wc_store wc_store;

/* A medium reached through the caller (a Java WormTSEReaderWriter). Lengths are multiples of
 * WC_BLOCK; block is the 512-byte block index in the store area. Each returns 0 or an error code. */
typedef struct {
  void *ctx;
  int (*read_info)(void *ctx, uint8_t *buf, size_t len);
  int (*read_store)(void *ctx, uint64_t block, uint8_t *buf, size_t len);
  int (*write_store)(void *ctx, uint64_t block, const uint8_t *buf, size_t len);
} wc_medium;

typedef struct {
  uint64_t size, capacity, created_signatures, remaining_signatures, max_signatures;
  uint64_t certificate_expiration_date, tar_export_size, tar_export_size_in_sectors;
  uint32_t software_version, hardware_version, started_transactions, max_started_transactions;
  uint32_t registered_clients, max_registered_clients, time_until_next_self_test;
  uint32_t time_until_next_time_synchronization, max_time_synchronization_delay, max_update_delay;
  int initialization_state, has_passed_self_test, is_export_enabled_if_csp_test_fails, has_valid_time;
  int has_changed_admin_pin, has_changed_time_admin_pin, has_changed_puk, is_ctss_interface_active;
  int is_data_import_in_progress, is_development_firmware;
  uint8_t serial[32], public_key[64], customization_identifier[16];
  size_t serial_len, public_key_len, customization_identifier_len;
  char description[64], form_factor[32];
} wc_info;

typedef struct {
  uint32_t uncorrectable_ecc_errors;
  uint8_t remaining_erase_counts, remaining_spare_blocks, remaining_ten_years_data_retention;
  int needs_replacement;
} wc_flash_health;

typedef struct { uint8_t admin_puk[6], admin_pin[5], time_admin_pin[5]; } wc_credentials;

typedef struct {
  uint64_t log_time, signature_counter, transaction_number;
  uint8_t serial[32], signature[64];
  size_t serial_len, signature_len;
} wc_tx_response;

typedef struct { int type; uint64_t process_data_length, log_message_length; } wc_entry_info;

typedef struct {
  uint64_t first_signature_counter, last_signature_counter;
  uint8_t new_state[WC_STATE_SIZE];
  int all_data_exported;
} wc_incremental_response;

/* Export callbacks: a non-zero return stops the export with WC_EXPORT_FAILED. */
typedef int (*wc_tar_cb)(void *ctx, const uint8_t *data, size_t len);
typedef int (*wc_incremental_cb)(void *ctx, const uint8_t *data, size_t len, uint64_t first_counter,
                                 uint64_t last_counter);

/* Opening and closing. A folder TSE needs TSE_INFO.DAT (else WC_NO_WORM_CARD). */
int wc_open_folder(const char *path, wc_store **out);
int wc_open_medium(const wc_medium *medium, wc_store **out);
int wc_open_lan(const char *url, const char *api_token, wc_store **out);
void wc_close(wc_store *s);

/* LAN: the serials of the TSEs behind the store's URL (one per URL). */
int wc_lan_list(wc_store *s, uint8_t serials[][32], size_t serial_lens[], size_t max, size_t *count);
int wc_lan_select(wc_store *s, const uint8_t *serial, size_t len);
int wc_lan_lock(wc_store *s);
int wc_lan_unlock(wc_store *s);

/* Static queries. */
int wc_is_online_sdk(void);
const char *wc_signature_algorithm(void);
const char *wc_version(void);
const char *wc_log_time_format(void);

/* TSE administration. Credentials are byte strings; client ids are NUL-terminated, at most 30. */
int wc_setup(wc_store *s, const uint8_t *seed, size_t seed_len, const uint8_t *puk, size_t puk_len,
             const uint8_t *admin_pin, size_t admin_pin_len, const uint8_t *time_admin_pin,
             size_t time_admin_pin_len, const char *client_id);
int wc_derive_initial_credentials(wc_store *s, const uint8_t *seed, size_t seed_len, wc_credentials *out);
int wc_info_read(wc_store *s, wc_info *out);
int wc_flash_health_read(wc_store *s, wc_flash_health *out);
int wc_list_clients(wc_store *s, char ids[][31], size_t max, size_t *count);
int wc_register_client(wc_store *s, const char *client_id);
int wc_deregister_client(wc_store *s, const char *client_id);
int wc_initialize(wc_store *s);
int wc_decommission(wc_store *s);
int wc_factory_reset(wc_store *s);
int wc_update_time(wc_store *s, int64_t unix_time);
int wc_run_self_test(wc_store *s, const char *client_id);
int wc_set_ctss(wc_store *s, int enabled);
int wc_set_export_if_csp_test_fails(wc_store *s, int enabled);

/* Users. */
int wc_login(wc_store *s, int user, const uint8_t *pin, size_t len);
int wc_logout(wc_store *s, int user);
int wc_change_pin(wc_store *s, int user, const uint8_t *old_pin, size_t old_len, const uint8_t *new_pin, size_t new_len);
int wc_change_puk(wc_store *s, const uint8_t *old_puk, size_t old_len, const uint8_t *new_puk, size_t new_len);
int wc_unblock(wc_store *s, int user, const uint8_t *puk, size_t puk_len, const uint8_t *new_pin, size_t new_len);

/* Firmware and keep-alive. */
int wc_firmware_update(wc_store *s, const uint8_t *image, size_t len);
int wc_firmware_bundled_available(wc_store *s, int *available);
int wc_firmware_apply_bundled(wc_store *s);
int wc_firmware_check(wc_store *s, int *available, char *url, size_t url_size);
int wc_keep_alive_configure(wc_store *s, int seconds);

/* Transactions; client_id NULL in last_response/list_started means any client. */
int wc_tx_start(wc_store *s, const char *client_id, const uint8_t *data, size_t len, const char *type, wc_tx_response *out);
int wc_tx_update(wc_store *s, const char *client_id, uint64_t tx, const uint8_t *data, size_t len, const char *type, wc_tx_response *out);
int wc_tx_finish(wc_store *s, const char *client_id, uint64_t tx, const uint8_t *data, size_t len, const char *type, wc_tx_response *out);
int wc_tx_last_response(wc_store *s, const char *client_id, wc_tx_response *out);
int wc_tx_list_started(wc_store *s, const char *client_id, uint64_t *out, size_t max, size_t *count);

/* Entries: ids run from wc_first_entry_id to wc_last_entry_id; an id outside is not valid. */
uint64_t wc_first_entry_id(wc_store *s);
uint64_t wc_last_entry_id(wc_store *s);
int wc_entry_valid(wc_store *s, uint64_t id);
int wc_entry_info_read(wc_store *s, uint64_t id, wc_entry_info *out);
/* which: 0 the process data, 1 the log message; buf holds the length from wc_entry_info_read. */
int wc_entry_read(wc_store *s, uint64_t id, int which, uint8_t *buf);

/* Exports. Filters: from..to inclusive; client_id NULL or "" for any client. */
int wc_export_tar(wc_store *s, wc_tar_cb cb, void *ctx);
int wc_export_tar_time(wc_store *s, uint64_t from, uint64_t to, const char *client_id, wc_tar_cb cb, void *ctx);
int wc_export_tar_transaction(wc_store *s, uint64_t from, uint64_t to, const char *client_id, wc_tar_cb cb, void *ctx);
int wc_export_delete_stored_data(wc_store *s);
int wc_export_lcm_file(wc_store *s, const char *folder, char *path_out, size_t path_size);
int wc_export_incremental_size(wc_store *s, const uint8_t *state, size_t state_len, uint64_t *size);
/* max_size 0: no limit. */
int wc_export_incremental(wc_store *s, const uint8_t *state, size_t state_len, uint64_t max_size,
                          wc_incremental_cb cb, void *ctx, wc_incremental_response *out);
int wc_log_message_certificate(wc_store *s, uint8_t *buf, size_t size, size_t *len);

#endif
