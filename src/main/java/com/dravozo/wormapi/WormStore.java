/*
 * Java face of the native TSE store: every method forwards swigCPtr, this and its arguments to
 * WormAPIJNI. Object results are wrapped with ownership set, so each returned response, entry or
 * info should be closed; arrays and strings come back directly. WormStoreInternal and WormStoreLan
 * reuse this class by passing an upcast pointer to the protected constructor. The example calls
 * info, tse_setup on an uninitialized store, user_login, tse_updateTime, transaction_start,
 * transaction_finish and export_tar.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

/**
 * A TSE store. Object results are new wrappers that own their native objects.
 */
public class WormStore implements Closeable {
    /**
     * Address of the native store; delete sets it to 0, after which delete, close and finalize do
     * nothing further.
     */
    private transient long swigCPtr;
    /**
     * Set by the public constructor and cleared before the native delete, so the store is freed
     * once; subclasses read it in their own delete.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Subclasses pass the upcast pointer of their native object here, together with their
     * ownership flag.
     */
    protected WormStore(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * A null store gives 0, so it reaches native code as a zero pointer.
     */
    protected static long getCPtr(WormStore obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        // Fallback for a store that was never closed; after close it does nothing, since the
        // handle is already 0.
        delete();
    }

    /**
     * synchronized keeps a close and a finalize on one object from running the check and the clear
     * at the same time.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormStore(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    /**
     * Opens the TSE mounted at the given folder.
     */
    public WormStore(String mountPoint) {
        // Creates the native store for the folder and takes ownership; the example passes a folder
        // holding TSE_INFO.DAT.
        this(WormAPIJNI.new_WormStore(mountPoint), true);
    }

    /**
     * The static queries need no store instance.
     */
    public static boolean isOnlineSdk() {
        return WormAPIJNI.WormStore_isOnlineSdk();
    }

    public static String signatureAlgorithm() {
        return WormAPIJNI.WormStore_signatureAlgorithm();
    }

    public static String version() {
        return WormAPIJNI.WormStore_version();
    }

    public static String logTimeFormat() {
        return WormAPIJNI.WormStore_logTimeFormat();
    }

    /**
     * The example runs this only when info() reports WORM_INIT_UNINITIALIZED, and afterwards logs
     * in with the same admin PIN array.
     */
    public void tse_setup(byte[] credentialSeed, byte[] adminPuk, byte[] adminPin, byte[] timeAdminPin, String clientId) {
        WormAPIJNI.WormStore_tse_setup(swigCPtr, this, credentialSeed, adminPuk, adminPin, timeAdminPin, clientId);
    }

    public WormInitialCredentials user_deriveInitialCredentials(byte[] credentialSeed) {
        // The credentials wrapper owns a fresh native object; close it after reading.
        return new WormInitialCredentials(WormAPIJNI.WormStore_user_deriveInitialCredentials(swigCPtr, this, credentialSeed), true);
    }

    public WormInformation info() {
        // Every call builds a new owning wrapper, so the example calls it again to read counters
        // after the transaction.
        return new WormInformation(WormAPIJNI.WormStore_info(swigCPtr, this), true);
    }

    public String[] tse_listRegisteredClients() {
        return WormAPIJNI.WormStore_tse_listRegisteredClients(swigCPtr, this);
    }

    public void tse_registerClient(String clientId) {
        WormAPIJNI.WormStore_tse_registerClient(swigCPtr, this, clientId);
    }

    public void tse_deregisterClient(String clientId) {
        WormAPIJNI.WormStore_tse_deregisterClient(swigCPtr, this, clientId);
    }

    public void tse_initialize() {
        WormAPIJNI.WormStore_tse_initialize(swigCPtr, this);
    }

    public void tse_decommission() {
        WormAPIJNI.WormStore_tse_decommission(swigCPtr, this);
    }

    public void tse_factoryReset() {
        WormAPIJNI.WormStore_tse_factoryReset(swigCPtr, this);
    }

    public void tse_updateTime(long timestamp) {
        // The example passes seconds since the epoch.
        WormAPIJNI.WormStore_tse_updateTime(swigCPtr, this, timestamp);
    }

    public void tse_runSelfTest(String clientId) {
        WormAPIJNI.WormStore_tse_runSelfTest(swigCPtr, this, clientId);
    }

    public WormFlashHealthSummary flashHealthSummary() {
        return new WormFlashHealthSummary(WormAPIJNI.WormStore_flashHealthSummary(swigCPtr, this), true);
    }

    public void tse_ctss_enable() {
        WormAPIJNI.WormStore_tse_ctss_enable(swigCPtr, this);
    }

    public void tse_ctss_disable() {
        WormAPIJNI.WormStore_tse_ctss_disable(swigCPtr, this);
    }

    public void tse_enableExportIfCspTestFails() {
        WormAPIJNI.WormStore_tse_enableExportIfCspTestFails(swigCPtr, this);
    }

    public void tse_disableExportIfCspTestFails() {
        WormAPIJNI.WormStore_tse_disableExportIfCspTestFails(swigCPtr, this);
    }

    public void user_login(WormUserId id, byte[] pin) {
        // The enum crosses to native code as its int swigValue; logout, change_pin and unblock
        // pass it the same way.
        WormAPIJNI.WormStore_user_login(swigCPtr, this, id.swigValue(), pin);
    }

    public void user_logout(WormUserId id) {
        WormAPIJNI.WormStore_user_logout(swigCPtr, this, id.swigValue());
    }

    public void user_change_pin(WormUserId id, byte[] oldPin, byte[] newPin) {
        WormAPIJNI.WormStore_user_change_pin(swigCPtr, this, id.swigValue(), oldPin, newPin);
    }

    public void user_change_puk(byte[] oldPuk, byte[] newPuk) {
        WormAPIJNI.WormStore_user_change_puk(swigCPtr, this, oldPuk, newPuk);
    }

    public void user_unblock(WormUserId id, byte[] puk, byte[] newPin) {
        WormAPIJNI.WormStore_user_unblock(swigCPtr, this, id.swigValue(), puk, newPin);
    }

    public void tse_firmwareUpdate(byte[] firmware) {
        WormAPIJNI.WormStore_tse_firmwareUpdate(swigCPtr, this, firmware);
    }

    /**
     * Returns the native int unchanged, without mapping it to an enum.
     */
    public int tse_firmwareUpdate_isBundledAvailable() {
        return WormAPIJNI.WormStore_tse_firmwareUpdate_isBundledAvailable(swigCPtr, this);
    }

    public void tse_firmwareUpdate_applyBundled() {
        WormAPIJNI.WormStore_tse_firmwareUpdate_applyBundled(swigCPtr, this);
    }

    public WormFirmwareUpdateCheckResponse tse_firmwareUpdate_check() {
        return new WormFirmwareUpdateCheckResponse(WormAPIJNI.WormStore_tse_firmwareUpdate_check(swigCPtr, this), true);
    }

    /**
     * Each entry call returns a new owning WormEntry; close it when done, also after moving it
     * with next().
     */
    public WormEntry firstEntry() {
        return new WormEntry(WormAPIJNI.WormStore_firstEntry(swigCPtr, this), true);
    }

    public WormEntry lastEntry() {
        return new WormEntry(WormAPIJNI.WormStore_lastEntry(swigCPtr, this), true);
    }

    public WormEntry entryForId(long id) {
        return new WormEntry(WormAPIJNI.WormStore_entryForId(swigCPtr, this, id), true);
    }

    public void keepAliveConfigure(int intervalInSeconds) {
        WormAPIJNI.WormStore_keepAliveConfigure(swigCPtr, this, intervalInSeconds);
    }

    public void keepAliveDisable() {
        WormAPIJNI.WormStore_keepAliveDisable(swigCPtr, this);
    }

    public WormTransactionResponse transaction_start(String clientId, byte[] processData, String processType) {
        // The transaction number in the result is what update and finish take, as the example does
        // with finish.
        return new WormTransactionResponse(WormAPIJNI.WormStore_transaction_start(swigCPtr, this, clientId, processData, processType), true);
    }

    public WormTransactionResponse transaction_update(String clientId, long transactionNumber, byte[] processData, String processType) {
        return new WormTransactionResponse(WormAPIJNI.WormStore_transaction_update(swigCPtr, this, clientId, transactionNumber, processData, processType), true);
    }

    public WormTransactionResponse transaction_finish(String clientId, long transactionNumber, byte[] processData, String processType) {
        return new WormTransactionResponse(WormAPIJNI.WormStore_transaction_finish(swigCPtr, this, clientId, transactionNumber, processData, processType), true);
    }

    public WormTransactionResponse transaction_lastResponse(String clientId) {
        // The two overloads call separate native functions, one with a client id and one without.
        return new WormTransactionResponse(WormAPIJNI.WormStore_transaction_lastResponse__SWIG_0(swigCPtr, this, clientId), true);
    }

    public WormTransactionResponse transaction_lastResponse() {
        return new WormTransactionResponse(WormAPIJNI.WormStore_transaction_lastResponse__SWIG_1(swigCPtr, this), true);
    }

    public long[] transaction_listStartedTransactions(String clientId) {
        // Split into the same pair as transaction_lastResponse; the result is a plain long array.
        return WormAPIJNI.WormStore_transaction_listStartedTransactions__SWIG_0(swigCPtr, this, clientId);
    }

    public long[] transaction_listStartedTransactions() {
        return WormAPIJNI.WormStore_transaction_listStartedTransactions__SWIG_1(swigCPtr, this);
    }

    public void export_tar(WormExportTarCallback callback) {
        // Passes both the callback's native pointer and the object itself, so native code can call
        // back into the Java override; a null callback gives pointer 0.
        WormAPIJNI.WormStore_export_tar(swigCPtr, this, WormExportTarCallback.getCPtr(callback), callback);
    }

    public void export_tar_filtered_time(long startDate, long endDate, String clientId, WormExportTarCallback callback) {
        // Adds a start value, an end value and a client id to the export_tar arguments.
        WormAPIJNI.WormStore_export_tar_filtered_time(swigCPtr, this, startDate, endDate, clientId, WormExportTarCallback.getCPtr(callback), callback);
    }

    public void export_tar_filtered_transaction(long startTransactionNumber, long endTransactionNumber, String clientId, WormExportTarCallback callback) {
        // Same shape, with transaction numbers in place of the two time values.
        WormAPIJNI.WormStore_export_tar_filtered_transaction(swigCPtr, this, startTransactionNumber, endTransactionNumber, clientId, WormExportTarCallback.getCPtr(callback), callback);
    }

    public void export_deleteStoredData() {
        WormAPIJNI.WormStore_export_deleteStoredData(swigCPtr, this);
    }

    public String export_lcm_file(String folder) {
        return WormAPIJNI.WormStore_export_lcm_file(swigCPtr, this, folder);
    }

    public long export_tar_incremental_size(byte[] lastState) {
        // Both size calls take the same lastState array as export_tar_incremental.
        return WormAPIJNI.WormStore_export_tar_incremental_size(swigCPtr, this, lastState);
    }

    public long export_tar_incremental_sizeInSectors(byte[] lastState) {
        return WormAPIJNI.WormStore_export_tar_incremental_sizeInSectors(swigCPtr, this, lastState);
    }

    public WormExportTarIncrementalResponse export_tar_incremental(byte[] lastState, WormExportTarIncrementalCallback callback) {
        // The callback gets each chunk with its first and last signature counter; the response
        // wrapper owns its native object.
        return new WormExportTarIncrementalResponse(WormAPIJNI.WormStore_export_tar_incremental(swigCPtr, this, lastState, WormExportTarIncrementalCallback.getCPtr(callback), callback), true);
    }

    public WormExportTarIncrementalResponse export_tar_incremental_ex(byte[] lastState, long maximumSize, WormExportTarIncrementalCallback callback) {
        // Adds maximumSize to the export_tar_incremental arguments.
        return new WormExportTarIncrementalResponse(WormAPIJNI.WormStore_export_tar_incremental_ex(swigCPtr, this, lastState, maximumSize, WormExportTarIncrementalCallback.getCPtr(callback), callback), true);
    }

    public byte[] getLogMessageCertificate() {
        return WormAPIJNI.WormStore_getLogMessageCertificate(swigCPtr, this);
    }

}
