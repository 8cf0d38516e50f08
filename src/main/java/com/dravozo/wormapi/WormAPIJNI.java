/*
 * Declares the native entry points that link Java wrapper objects to a native store library, plus
 * the static methods native code calls to reach Java overrides. Instance calls share one shape: a
 * long holding the native object's address, then the Java wrapper itself. new_* calls return such
 * an address and delete_* calls free one. Reader/writer and export-callback types work as
 * directors: after director_connect, native virtual calls arrive at the SwigDirector_* methods,
 * which call the Java override. The static initializer loads both libraries and registers the
 * module before any method here can run.
 */
package com.dravozo.wormapi;

class WormAPIJNI {
  /**
   * jarg1 is the native address of the reader/writer wrapped by jarg2, which becomes the new
   * store's transport; the result is the new store's address.
   */
  public final static native long new_WormStoreInternal(long jarg1, WormTSEReaderWriter jarg2);
  /**
   * Turns a derived-class address into the matching base-class address, which can differ under C++
   * multiple inheritance, so base-class calls must get this converted value rather than the
   * original.
   */
  public final static native long WormStoreInternal_SWIGUpcast(long jarg1);
  public final static native void delete_WormStoreInternal(long jarg1);
  public final static native long new_WormStoreLan(String jarg1, String jarg2);
  public final static native long WormStoreLan_SWIGUpcast(long jarg1);
  /**
   * Returns an array of byte arrays, one inner array per entry the native side reports.
   */
  public final static native byte[][] WormStoreLan_tse_listConnectedTses(long jarg1, WormStoreLan jarg2);
  public final static native void WormStoreLan_tse_select(long jarg1, WormStoreLan jarg2, byte[] jarg3);
  /**
   * lock and unlock are separate native calls and nothing here pairs them, so each lock needs a
   * matching unlock from the caller.
   */
  public final static native void WormStoreLan_lock(long jarg1, WormStoreLan jarg2);
  public final static native void WormStoreLan_unlock(long jarg1, WormStoreLan jarg2);
  public final static native void delete_WormStoreLan(long jarg1);
  /**
   * Static native member: it takes and returns an int and needs no object address.
   */
  public final static native int WormUSB_resetDevice(int jarg1);
  public final static native long new_WormUSB();
  public final static native void delete_WormUSB(long jarg1);
  public final static native long new_WormTSEReaderWriter();
  /**
   * Binds obj to its native director: cptr is the native address, mem_own says whether Java owns
   * that memory, and weak_global picks a weak rather than a strong global reference to obj.
   */
  public final static native void WormTSEReaderWriter_director_connect(WormTSEReaderWriter obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves ownership of the native object between Java and native code; take_or_release selects the
   * direction.
   */
  public final static native void WormTSEReaderWriter_change_ownership(WormTSEReaderWriter obj, long cptr, boolean take_or_release);
  /**
   * The five reader/writer natives call the native implementation directly and return its int
   * status; the SwigDirector_ methods below run the other way, when native code calls a Java
   * override.
   */
  public final static native int WormTSEReaderWriter_readInfo(long jarg1, WormTSEReaderWriter jarg2, byte[] jarg3);
  public final static native int WormTSEReaderWriter_readComm(long jarg1, WormTSEReaderWriter jarg2, byte[] jarg3);
  public final static native int WormTSEReaderWriter_writeComm(long jarg1, WormTSEReaderWriter jarg2, byte[] jarg3);
  public final static native int WormTSEReaderWriter_readStore(long jarg1, WormTSEReaderWriter jarg2, long jarg3, byte[] jarg4);
  public final static native int WormTSEReaderWriter_writeStore(long jarg1, WormTSEReaderWriter jarg2, long jarg3, byte[] jarg4);
  public final static native void delete_WormTSEReaderWriter(long jarg1);
  /**
   * Runs readInfo on the Java object and returns the resulting enum's swigValue, so native code
   * receives the integer codes the enum defines; a null result from readInfo throws
   * NullPointerException here.
   */
  public static int SwigDirector_WormTSEReaderWriter_readInfo(WormTSEReaderWriter self, byte[] its) {
    return self.readInfo(its).swigValue();
  }
  public static int SwigDirector_WormTSEReaderWriter_readComm(WormTSEReaderWriter self, byte[] msg) {
    return self.readComm(msg).swigValue();
  }
  public static int SwigDirector_WormTSEReaderWriter_writeComm(WormTSEReaderWriter self, byte[] msg) {
    return self.writeComm(msg).swigValue();
  }
  /**
   * dataCluster and the buffer pass to readStore and writeStore unchanged, and the status returns
   * as its swigValue.
   */
  public static int SwigDirector_WormTSEReaderWriter_readStore(WormTSEReaderWriter self, long dataCluster, byte[] storeData) {
    return self.readStore(dataCluster, storeData).swigValue();
  }
  public static int SwigDirector_WormTSEReaderWriter_writeStore(WormTSEReaderWriter self, long dataCluster, byte[] storeData) {
    return self.writeStore(dataCluster, storeData).swigValue();
  }
  /**
   * Creates a store from one string and returns its native address.
   */
  public final static native long new_WormStore(String jarg1);
  /**
   * These four take no address because they are static members that work without a store instance.
   */
  public final static native boolean WormStore_isOnlineSdk();
  public final static native String WormStore_signatureAlgorithm();
  public final static native String WormStore_version();
  public final static native String WormStore_logTimeFormat();
  /**
   * From here on, WormStore_* calls take the store's address and the WormStore wrapper; passing
   * the wrapper keeps it reachable, so it cannot be finalized and its native object freed while
   * the call runs.
   */
  public final static native void WormStore_tse_setup(long jarg1, WormStore jarg2, byte[] jarg3, byte[] jarg4, byte[] jarg5, byte[] jarg6, String jarg7);
  /**
   * Returns a long address of a native result object rather than the data itself.
   */
  public final static native long WormStore_user_deriveInitialCredentials(long jarg1, WormStore jarg2, byte[] jarg3);
  public final static native long WormStore_info(long jarg1, WormStore jarg2);
  public final static native String[] WormStore_tse_listRegisteredClients(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_registerClient(long jarg1, WormStore jarg2, String jarg3);
  public final static native void WormStore_tse_deregisterClient(long jarg1, WormStore jarg2, String jarg3);
  public final static native void WormStore_tse_initialize(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_decommission(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_factoryReset(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_updateTime(long jarg1, WormStore jarg2, long jarg3);
  public final static native void WormStore_tse_runSelfTest(long jarg1, WormStore jarg2, String jarg3);
  public final static native long WormStore_flashHealthSummary(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_ctss_enable(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_ctss_disable(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_enableExportIfCspTestFails(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_disableExportIfCspTestFails(long jarg1, WormStore jarg2);
  /**
   * The user is passed as a plain int, so any enum must be converted to its integer code before
   * the call.
   */
  public final static native void WormStore_user_login(long jarg1, WormStore jarg2, int jarg3, byte[] jarg4);
  public final static native void WormStore_user_logout(long jarg1, WormStore jarg2, int jarg3);
  /**
   * change_pin and unblock take a user plus two byte arrays, while change_puk takes the two arrays
   * and no user.
   */
  public final static native void WormStore_user_change_pin(long jarg1, WormStore jarg2, int jarg3, byte[] jarg4, byte[] jarg5);
  public final static native void WormStore_user_change_puk(long jarg1, WormStore jarg2, byte[] jarg3, byte[] jarg4);
  public final static native void WormStore_user_unblock(long jarg1, WormStore jarg2, int jarg3, byte[] jarg4, byte[] jarg5);
  /**
   * firmwareUpdate takes its data as one byte array, and the two bundled calls take no data;
   * isBundledAvailable reports an int, not a boolean.
   */
  public final static native void WormStore_tse_firmwareUpdate(long jarg1, WormStore jarg2, byte[] jarg3);
  public final static native int WormStore_tse_firmwareUpdate_isBundledAvailable(long jarg1, WormStore jarg2);
  public final static native void WormStore_tse_firmwareUpdate_applyBundled(long jarg1, WormStore jarg2);
  public final static native long WormStore_tse_firmwareUpdate_check(long jarg1, WormStore jarg2);
  /**
   * firstEntry, lastEntry and entryForId return entry addresses; WormEntry_next returns void, so
   * it moves that same entry object instead of giving a new one.
   */
  public final static native long WormStore_firstEntry(long jarg1, WormStore jarg2);
  public final static native long WormStore_lastEntry(long jarg1, WormStore jarg2);
  public final static native long WormStore_entryForId(long jarg1, WormStore jarg2, long jarg3);
  public final static native void WormStore_keepAliveConfigure(long jarg1, WormStore jarg2, int jarg3);
  public final static native void WormStore_keepAliveDisable(long jarg1, WormStore jarg2);
  /**
   * start takes a string, a byte array and a second string; update and finish add a long after the
   * first string, and all three return a result address.
   */
  public final static native long WormStore_transaction_start(long jarg1, WormStore jarg2, String jarg3, byte[] jarg4, String jarg5);
  public final static native long WormStore_transaction_update(long jarg1, WormStore jarg2, String jarg3, long jarg4, byte[] jarg5, String jarg6);
  public final static native long WormStore_transaction_finish(long jarg1, WormStore jarg2, String jarg3, long jarg4, byte[] jarg5, String jarg6);
  /**
   * The two overloads differ only in the leading String; the __SWIG_0 and __SWIG_1 suffixes keep
   * their Java names apart.
   */
  public final static native long WormStore_transaction_lastResponse__SWIG_0(long jarg1, WormStore jarg2, String jarg3);
  public final static native long WormStore_transaction_lastResponse__SWIG_1(long jarg1, WormStore jarg2);
  public final static native long[] WormStore_transaction_listStartedTransactions__SWIG_0(long jarg1, WormStore jarg2, String jarg3);
  public final static native long[] WormStore_transaction_listStartedTransactions__SWIG_1(long jarg1, WormStore jarg2);
  /**
   * Export output goes through the callback object: native code hands each chunk to
   * SwigDirector_WormExportTarCallback_onNewData, and the int returned there goes back to the
   * exporter.
   */
  public final static native void WormStore_export_tar(long jarg1, WormStore jarg2, long jarg3, WormExportTarCallback jarg4);
  /**
   * The time and transaction filters take the same argument list: two longs, a String, a long and
   * the callback.
   */
  public final static native void WormStore_export_tar_filtered_time(long jarg1, WormStore jarg2, long jarg3, long jarg4, String jarg5, long jarg6, WormExportTarCallback jarg7);
  public final static native void WormStore_export_tar_filtered_transaction(long jarg1, WormStore jarg2, long jarg3, long jarg4, String jarg5, long jarg6, WormExportTarCallback jarg7);
  public final static native void WormStore_export_deleteStoredData(long jarg1, WormStore jarg2);
  public final static native String WormStore_export_lcm_file(long jarg1, WormStore jarg2, String jarg3);
  public final static native long WormStore_export_tar_incremental_size(long jarg1, WormStore jarg2, byte[] jarg3);
  public final static native long WormStore_export_tar_incremental_sizeInSectors(long jarg1, WormStore jarg2, byte[] jarg3);
  /**
   * The incremental exports take a state byte array and report through the incremental callback;
   * the _ex form takes one more long than the plain form.
   */
  public final static native long WormStore_export_tar_incremental(long jarg1, WormStore jarg2, byte[] jarg3, long jarg4, WormExportTarIncrementalCallback jarg5);
  public final static native long WormStore_export_tar_incremental_ex(long jarg1, WormStore jarg2, byte[] jarg3, long jarg4, long jarg5, WormExportTarIncrementalCallback jarg6);
  public final static native byte[] WormStore_getLogMessageCertificate(long jarg1, WormStore jarg2);
  public final static native void delete_WormStore(long jarg1);
  /**
   * WormEntry accessors: lengths return as longs and contents as byte arrays from readProcessData
   * and readLogMessage.
   */
  public final static native long WormEntry_id(long jarg1, WormEntry jarg2);
  public final static native int WormEntry_type(long jarg1, WormEntry jarg2);
  public final static native long WormEntry_processDataLength(long jarg1, WormEntry jarg2);
  public final static native byte[] WormEntry_readProcessData(long jarg1, WormEntry jarg2);
  public final static native long WormEntry_logMessageLength(long jarg1, WormEntry jarg2);
  public final static native byte[] WormEntry_readLogMessage(long jarg1, WormEntry jarg2);
  public final static native boolean WormEntry_isValid(long jarg1, WormEntry jarg2);
  /**
   * Returns nothing and works on the entry's own address, so any advance changes that entry
   * object.
   */
  public final static native void WormEntry_next(long jarg1, WormEntry jarg2);
  public final static native void delete_WormEntry(long jarg1);
  public final static native long new_WormExportTarCallback();
  public final static native void WormExportTarCallback_director_connect(WormExportTarCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void WormExportTarCallback_change_ownership(WormExportTarCallback obj, long cptr, boolean take_or_release);
  public final static native int WormExportTarCallback_onNewData(long jarg1, WormExportTarCallback jarg2, byte[] jarg3);
  public final static native void delete_WormExportTarCallback(long jarg1);
  /**
   * Called by native code for each export chunk; the int from the Java onNewData goes back
   * unchanged.
   */
  public static int SwigDirector_WormExportTarCallback_onNewData(WormExportTarCallback self, byte[] data) {
    return self.onNewData(data);
  }
  public final static native long new_WormExportTarIncrementalCallback();
  public final static native void WormExportTarIncrementalCallback_director_connect(WormExportTarIncrementalCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void WormExportTarIncrementalCallback_change_ownership(WormExportTarIncrementalCallback obj, long cptr, boolean take_or_release);
  public final static native int WormExportTarIncrementalCallback_onNewData(long jarg1, WormExportTarIncrementalCallback jarg2, byte[] jarg3, long jarg4, long jarg5);
  public final static native void delete_WormExportTarIncrementalCallback(long jarg1);
  /**
   * Same as above, with the first and last signature counters forwarded as longs next to the data.
   */
  public static int SwigDirector_WormExportTarIncrementalCallback_onNewData(WormExportTarIncrementalCallback self, byte[] data, long firstSignatureCounter, long lastSignatureCounter) {
    return self.onNewData(data, firstSignatureCounter, lastSignatureCounter);
  }

  /**
   * Result accessors: each takes the native result's address plus its wrapper, and each result
   * type has its own delete_ call to free it.
   */
  public final static native long WormExportTarIncrementalResponse_firstSignatureCounter(long jarg1, WormExportTarIncrementalResponse jarg2);
  public final static native long WormExportTarIncrementalResponse_lastSignatureCounter(long jarg1, WormExportTarIncrementalResponse jarg2);
  public final static native byte[] WormExportTarIncrementalResponse_newState(long jarg1, WormExportTarIncrementalResponse jarg2);
  public final static native boolean WormExportTarIncrementalResponse_allDataExported(long jarg1, WormExportTarIncrementalResponse jarg2);
  public final static native void delete_WormExportTarIncrementalResponse(long jarg1);
  public final static native boolean WormFirmwareUpdateCheckResponse_isAvailable(long jarg1, WormFirmwareUpdateCheckResponse jarg2);
  public final static native String WormFirmwareUpdateCheckResponse_downloadUrl(long jarg1, WormFirmwareUpdateCheckResponse jarg2);
  public final static native void delete_WormFirmwareUpdateCheckResponse(long jarg1);
  /**
   * The three percentages come back as short and the error count as long.
   */
  public final static native short WormFlashHealthSummary_percentageRemainingEraseCounts(long jarg1, WormFlashHealthSummary jarg2);
  public final static native short WormFlashHealthSummary_percentageRemainingSpareBlocks(long jarg1, WormFlashHealthSummary jarg2);
  public final static native short WormFlashHealthSummary_percentageRemainingTenYearsDataRetention(long jarg1, WormFlashHealthSummary jarg2);
  public final static native long WormFlashHealthSummary_uncorrectableEccErrors(long jarg1, WormFlashHealthSummary jarg2);
  public final static native boolean WormFlashHealthSummary_needsReplacement(long jarg1, WormFlashHealthSummary jarg2);
  public final static native void delete_WormFlashHealthSummary(long jarg1);
  public final static native long WormInformation_size(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_capacity(long jarg1, WormInformation jarg2);
  public final static native byte[] WormInformation_tseSerialNumber(long jarg1, WormInformation jarg2);
  public final static native String WormInformation_tseDescription(long jarg1, WormInformation jarg2);
  public final static native byte[] WormInformation_tsePublicKey(long jarg1, WormInformation jarg2);
  public final static native byte[] WormInformation_customizationIdentifier(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_softwareVersion(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_hardwareVersion(long jarg1, WormInformation jarg2);
  public final static native String WormInformation_formFactor(long jarg1, WormInformation jarg2);
  public final static native int WormInformation_initializationState(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_startedTransactions(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_maxStartedTransactions(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_createdSignatures(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_remainingSignatures(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_maxSignatures(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_registeredClients(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_maxRegisteredClients(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_certificateExpirationDate(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_hasPassedSelfTest(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_isExportEnabledIfCspTestFails(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_hasValidTime(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_hasChangedAdminPin(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_hasChangedTimeAdminPin(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_hasChangedPuk(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_isCtssInterfaceActive(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_isDataImportInProgress(long jarg1, WormInformation jarg2);
  public final static native boolean WormInformation_isDevelopmentFirmware(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_timeUntilNextSelfTest(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_timeUntilNextTimeSynchronization(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_maxTimeSynchronizationDelay(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_maxUpdateDelay(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_tarExportSize(long jarg1, WormInformation jarg2);
  public final static native long WormInformation_tarExportSizeInSectors(long jarg1, WormInformation jarg2);
  /**
   * Returns nothing and takes the object's address, so any update it makes goes into that same
   * native object.
   */
  public final static native void WormInformation_read(long jarg1, WormInformation jarg2);
  public final static native void delete_WormInformation(long jarg1);
  /**
   * The three credentials come back as byte arrays, freed with delete_WormInitialCredentials.
   */
  public final static native byte[] WormInitialCredentials_adminPuk(long jarg1, WormInitialCredentials jarg2);
  public final static native byte[] WormInitialCredentials_adminPin(long jarg1, WormInitialCredentials jarg2);
  public final static native byte[] WormInitialCredentials_timeAdminPin(long jarg1, WormInitialCredentials jarg2);
  public final static native void delete_WormInitialCredentials(long jarg1);
  /**
   * Log time, signature counter and transaction number come back as longs; serial number and
   * signature as byte arrays.
   */
  public final static native long WormTransactionResponse_logTime(long jarg1, WormTransactionResponse jarg2);
  public final static native byte[] WormTransactionResponse_serialNumber(long jarg1, WormTransactionResponse jarg2);
  public final static native long WormTransactionResponse_signatureCounter(long jarg1, WormTransactionResponse jarg2);
  public final static native byte[] WormTransactionResponse_signature(long jarg1, WormTransactionResponse jarg2);
  public final static native long WormTransactionResponse_transactionNumber(long jarg1, WormTransactionResponse jarg2);
  public final static native void delete_WormTransactionResponse(long jarg1);

  static {
    // Runs once when the class first initializes; swig_module_init is itself native, so it can
    // only be called after the libraries are loaded.
    System.loadLibrary("WormAPI");
    System.loadLibrary("WormAPIJni");
    swig_module_init();
  }
  /**
   * Declared after the block that calls it, which Java allows for methods.
   */
  private final static native void swig_module_init();
}
