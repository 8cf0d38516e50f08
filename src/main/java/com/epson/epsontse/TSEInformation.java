/*
 * Wraps a handle to TSE device details returned by TSEStore.info, which marks the handle as owned.
 * Every accessor, and read, forwards swigCPtr and this to a matching TSEAPIJNI function, so after
 * delete they all receive 0 as the handle. delete and finalize share one release path, guarded by
 * the handle and the ownership flag.
 */
package com.epson.epsontse;

import java.math.BigInteger;

public class TSEInformation {
  /**
   * Set from the constructor argument; delete clears it before releasing, so the release happens
   * at most once.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TSEInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers obtain the raw handle; a null object yields 0, the same value a deleted
   * wrapper holds.
   */
  protected static long getCPtr(TSEInformation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector finalizes the object, so an owned handle is released
   * even if delete was never called. The suppression is there because finalize is deprecated in
   * Java.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so concurrent delete and finalize calls cannot both release the handle: the first
   * call sets it to 0, and later calls find nothing to do. A handle that is not owned is dropped
   * without being released.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TSEAPIJNI.delete_TSEInformation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void read() {
    TSEAPIJNI.TSEInformation_read(swigCPtr, this);
  }

  public byte[] customizationIdentifier() {
    return TSEAPIJNI.TSEInformation_customizationIdentifier(swigCPtr, this);
  }

  public boolean isDevelopmentFirmware() {
    return TSEAPIJNI.TSEInformation_isDevelopmentFirmware(swigCPtr, this);
  }

  public long capacity() {
    return TSEAPIJNI.TSEInformation_capacity(swigCPtr, this);
  }

  public long size() {
    return TSEAPIJNI.TSEInformation_size(swigCPtr, this);
  }

  public boolean hasValidTime() {
    return TSEAPIJNI.TSEInformation_hasValidTime(swigCPtr, this);
  }

  public boolean hasPassedSelfTest() {
    return TSEAPIJNI.TSEInformation_hasPassedSelfTest(swigCPtr, this);
  }

  public boolean isCtssInterfaceActive() {
    return TSEAPIJNI.TSEInformation_isCtssInterfaceActive(swigCPtr, this);
  }

  public boolean isExportEnabledIfCspTestFails() {
    return TSEAPIJNI.TSEInformation_isExportEnabledIfCspTestFails(swigCPtr, this);
  }

  /**
   * Converts the returned int with TSEInitializationState.swigToEnum, which throws
   * IllegalArgumentException if the value is not 0, 1 or 2.
   */
  public TSEInitializationState initializationState() {
    return TSEInitializationState.swigToEnum(TSEAPIJNI.TSEInformation_initializationState(swigCPtr, this));
  }

  public boolean isDataImportInProgress() {
    return TSEAPIJNI.TSEInformation_isDataImportInProgress(swigCPtr, this);
  }

  public boolean hasChangedPuk() {
    return TSEAPIJNI.TSEInformation_hasChangedPuk(swigCPtr, this);
  }

  public boolean hasChangedAdminPin() {
    return TSEAPIJNI.TSEInformation_hasChangedAdminPin(swigCPtr, this);
  }

  public boolean hasChangedTimeAdminPin() {
    return TSEAPIJNI.TSEInformation_hasChangedTimeAdminPin(swigCPtr, this);
  }

  public long timeUntilNextSelfTest() {
    return TSEAPIJNI.TSEInformation_timeUntilNextSelfTest(swigCPtr, this);
  }

  public long startedTransactions() {
    return TSEAPIJNI.TSEInformation_startedTransactions(swigCPtr, this);
  }

  public long maxStartedTransactions() {
    return TSEAPIJNI.TSEInformation_maxStartedTransactions(swigCPtr, this);
  }

  public long createdSignatures() {
    return TSEAPIJNI.TSEInformation_createdSignatures(swigCPtr, this);
  }

  public long maxSignatures() {
    return TSEAPIJNI.TSEInformation_maxSignatures(swigCPtr, this);
  }

  public long remainingSignatures() {
    return TSEAPIJNI.TSEInformation_remainingSignatures(swigCPtr, this);
  }

  public long maxTimeSynchronizationDelay() {
    return TSEAPIJNI.TSEInformation_maxTimeSynchronizationDelay(swigCPtr, this);
  }

  public long maxUpdateDelay() {
    return TSEAPIJNI.TSEInformation_maxUpdateDelay(swigCPtr, this);
  }

  public byte[] tsePublicKey() {
    return TSEAPIJNI.TSEInformation_tsePublicKey(swigCPtr, this);
  }

  public byte[] tseSerialNumber() {
    return TSEAPIJNI.TSEInformation_tseSerialNumber(swigCPtr, this);
  }

  public String tseDescription() {
    return TSEAPIJNI.TSEInformation_tseDescription(swigCPtr, this);
  }

  public long registeredClients() {
    return TSEAPIJNI.TSEInformation_registeredClients(swigCPtr, this);
  }

  public long maxRegisteredClients() {
    return TSEAPIJNI.TSEInformation_maxRegisteredClients(swigCPtr, this);
  }

  /**
   * This value and the two tar export figures come back as BigInteger, which carries values above
   * Long.MAX_VALUE that a long would turn negative.
   */
  public BigInteger certificateExpirationDate() {
    return TSEAPIJNI.TSEInformation_certificateExpirationDate(swigCPtr, this);
  }

  public BigInteger tarExportSizeInSectors() {
    return TSEAPIJNI.TSEInformation_tarExportSizeInSectors(swigCPtr, this);
  }

  public BigInteger tarExportSize() {
    return TSEAPIJNI.TSEInformation_tarExportSize(swigCPtr, this);
  }

  public long hardwareVersion() {
    return TSEAPIJNI.TSEInformation_hardwareVersion(swigCPtr, this);
  }

  public long softwareVersion() {
    return TSEAPIJNI.TSEInformation_softwareVersion(swigCPtr, this);
  }

  public String formFactor() {
    return TSEAPIJNI.TSEInformation_formFactor(swigCPtr, this);
  }

}
