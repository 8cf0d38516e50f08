/*
 * Wraps a handle to a TSE store opened on a folder and exposes its setup, user, transaction, log
 * and export operations. Each method passes swigCPtr and this to a matching TSEAPIJNI function.
 * Results that are handles are wrapped in new objects marked as owned, so the caller releases each
 * one through that object's own delete. Static methods such as version need no instance. close and
 * finalize both lead to delete, after which every call here passes 0 as the handle.
 */
package com.epson.epsontse;

import java.math.BigInteger;

public class TSEStore {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TSEStore(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TSEStore obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Guarded by synchronized and by zeroing swigCPtr, so the owned handle from the folder
   * constructor is released once, however often delete, close or finalize run.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TSEAPIJNI.delete_TSEStore(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * These three static calls need no store; they take no handle and can run before any folder is
   * opened.
   */
  public static String version() {
    return TSEAPIJNI.TSEStore_version();
  }

  public static String signatureAlgorithm() {
    return TSEAPIJNI.TSEStore_signatureAlgorithm();
  }

  public static String logTimeFormat() {
    return TSEAPIJNI.TSEStore_logTimeFormat();
  }

  /**
   * Chains to the protected constructor with ownership true, so this object is responsible for
   * releasing the store handle it creates from the folder.
   */
  public TSEStore(String folder) {
    this(TSEAPIJNI.new_TSEStore(folder), true);
  }

  public TSEInformation info() {
    // Each call creates a new TSEInformation that owns the returned handle; its own delete or
    // finalize releases that handle, independently of this store.
    return new TSEInformation(TSEAPIJNI.TSEStore_info(swigCPtr, this), true);
  }

  public TSEFlashHealthSummary flashHealthSummary() {
    return new TSEFlashHealthSummary(TSEAPIJNI.TSEStore_flashHealthSummary(swigCPtr, this), true);
  }

  public void tse_factoryReset() {
    TSEAPIJNI.TSEStore_tse_factoryReset(swigCPtr, this);
  }

  public void tse_setup(String adminPuk, String adminPin, String timeAdminPin, String clientId) {
    TSEAPIJNI.TSEStore_tse_setup(swigCPtr, this, adminPuk, adminPin, timeAdminPin, clientId);
  }

  public void tse_ctss_enable() {
    TSEAPIJNI.TSEStore_tse_ctss_enable(swigCPtr, this);
  }

  public void tse_ctss_disable() {
    TSEAPIJNI.TSEStore_tse_ctss_disable(swigCPtr, this);
  }

  public void tse_initialize() {
    TSEAPIJNI.TSEStore_tse_initialize(swigCPtr, this);
  }

  public void tse_decommission() {
    TSEAPIJNI.TSEStore_tse_decommission(swigCPtr, this);
  }

  public void tse_updateTime(BigInteger tseTime) {
    TSEAPIJNI.TSEStore_tse_updateTime(swigCPtr, this, tseTime);
  }

  public void tse_firmwareUpdate(byte[] firmware) {
    TSEAPIJNI.TSEStore_tse_firmwareUpdate(swigCPtr, this, firmware);
  }

  public void tse_enableExportIfCspTestFails() {
    TSEAPIJNI.TSEStore_tse_enableExportIfCspTestFails(swigCPtr, this);
  }

  public void tse_disableExportIfCspTestFails() {
    TSEAPIJNI.TSEStore_tse_disableExportIfCspTestFails(swigCPtr, this);
  }

  public void tse_runSelfTest(String oid) {
    TSEAPIJNI.TSEStore_tse_runSelfTest(swigCPtr, this, oid);
  }

  public void tse_registerClient(String clientId) {
    TSEAPIJNI.TSEStore_tse_registerClient(swigCPtr, this, clientId);
  }

  public void tse_deregisterClient(String clientId) {
    TSEAPIJNI.TSEStore_tse_deregisterClient(swigCPtr, this, clientId);
  }

  public StringVector tse_listRegisteredClients() {
    return new StringVector(TSEAPIJNI.TSEStore_tse_listRegisteredClients(swigCPtr, this), true);
  }

  public int user_login(TSEUserId user, String pin) {
    // Sends the user enum as its integer code via swigValue(), so a null user throws
    // NullPointerException before TSEAPIJNI is reached. Unlike most methods here, this returns an
    // int status to the caller.
    return TSEAPIJNI.TSEStore_user_login(swigCPtr, this, user.swigValue(), pin);
  }

  public void user_logout(TSEUserId user) {
    TSEAPIJNI.TSEStore_user_logout(swigCPtr, this, user.swigValue());
  }

  public int user_unblock(TSEUserId user, String puk, String newPin) {
    return TSEAPIJNI.TSEStore_user_unblock(swigCPtr, this, user.swigValue(), puk, newPin);
  }

  public int user_change_puk(String oldPuk, String newPuk) {
    return TSEAPIJNI.TSEStore_user_change_puk(swigCPtr, this, oldPuk, newPuk);
  }

  public int user_change_pin(TSEUserId user, String oldPin, String newPin) {
    return TSEAPIJNI.TSEStore_user_change_pin(swigCPtr, this, user.swigValue(), oldPin, newPin);
  }

  public TSETransactionResponse transaction_start(String clientId, byte[] logMessage, String processType) {
    return new TSETransactionResponse(TSEAPIJNI.TSEStore_transaction_start(swigCPtr, this, clientId, logMessage, processType), true);
  }

  public TSETransactionResponse transaction_update(String clientId, BigInteger transactionNumber, byte[] logMessage, String processType) {
    return new TSETransactionResponse(TSEAPIJNI.TSEStore_transaction_update(swigCPtr, this, clientId, transactionNumber, logMessage, processType), true);
  }

  public TSETransactionResponse transaction_finish(String clientId, BigInteger transactionNumber, byte[] logMessage, String processType) {
    return new TSETransactionResponse(TSEAPIJNI.TSEStore_transaction_finish(swigCPtr, this, clientId, transactionNumber, logMessage, processType), true);
  }

  public TSETransactionResponse transaction_lastResponse(String clientId) {
    // The two overloads map to distinct entry points: the __SWIG_0 one takes a client id and the
    // __SWIG_1 one takes none. listStartedTransactions below follows the same split.
    return new TSETransactionResponse(TSEAPIJNI.TSEStore_transaction_lastResponse__SWIG_0(swigCPtr, this, clientId), true);
  }

  public TSETransactionResponse transaction_lastResponse() {
    return new TSETransactionResponse(TSEAPIJNI.TSEStore_transaction_lastResponse__SWIG_1(swigCPtr, this), true);
  }

  public LongVector transaction_listStartedTransactions(String clientId) {
    return new LongVector(TSEAPIJNI.TSEStore_transaction_listStartedTransactions__SWIG_0(swigCPtr, this, clientId), true);
  }

  public LongVector transaction_listStartedTransactions() {
    return new LongVector(TSEAPIJNI.TSEStore_transaction_listStartedTransactions__SWIG_1(swigCPtr, this), true);
  }

  public TSEEntry firstEntry() {
    return new TSEEntry(TSEAPIJNI.TSEStore_firstEntry(swigCPtr, this), true);
  }

  public TSEEntry lastEntry() {
    return new TSEEntry(TSEAPIJNI.TSEStore_lastEntry(swigCPtr, this), true);
  }

  /**
   * Passes the id through unchanged as a Java long; the entry comes back as a new owning TSEEntry.
   */
  public TSEEntry entryForId(long id) {
    return new TSEEntry(TSEAPIJNI.TSEStore_entryForId(swigCPtr, this, id), true);
  }

  public byte[] getLogMessageCertificate() {
    return TSEAPIJNI.TSEStore_getLogMessageCertificate(swigCPtr, this);
  }

  public void export_deleteStoredData() {
    TSEAPIJNI.TSEStore_export_deleteStoredData(swigCPtr, this);
  }

  /**
   * The callback's onNewData receives tar content as byte chunks. The two filtered variants below
   * also pass from and to as BigIntegers, plus a client id, along with the same callback.
   */
  public void export_tar(TSEExportTarCallback callback) {
    TSEAPIJNI.TSEStore_export_tar(swigCPtr, this, callback);
  }

  public void export_tar_filtered_time(BigInteger from, BigInteger to, String clientId, TSEExportTarCallback callback) {
    TSEAPIJNI.TSEStore_export_tar_filtered_time(swigCPtr, this, from, to, clientId, callback);
  }

  public void export_tar_filtered_transaction(BigInteger from, BigInteger to, String clientId, TSEExportTarCallback callback) {
    TSEAPIJNI.TSEStore_export_tar_filtered_transaction(swigCPtr, this, from, to, clientId, callback);
  }

  /**
   * Frees the TSE's internal resources.
   */
  public void close() {
    // Calls finalize, which deletes the store handle; a second close finds swigCPtr at 0 and does
    // nothing more. Wrappers obtained earlier keep their own handles.
    finalize();
  }

}
