/*
 * Exposes a native device-information record through a handle that this wrapper may or may not
 * own. read() forwards to the native read on that handle, and every getter is a single WormAPIJNI
 * call that passes the handle plus this, so no value is cached on the Java side. Release goes
 * through delete(), reached from close() or finalize(); it frees the native record only when
 * owned, then zeroes the handle so further release calls do nothing.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormInformation implements Closeable {
    /**
     * Address of the native record; 0 after delete().
     */
    private transient long swigCPtr;
    /**
     * True only for wrappers that must free the native record themselves; a borrowed handle is
     * just dropped on delete().
     */
    protected transient boolean swigCMemOwn;

    /**
     * Protected, so instances come from code in this package or from subclasses that already hold
     * a native pointer.
     */
    protected WormInformation(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Static and null-tolerant, so callers can pass an optional wrapper; null maps to handle 0.
     */
    protected static long getCPtr(WormInformation obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so that close() and the finalizer thread cannot both reach the native delete
     * for the same record.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormInformation(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public void read() {
        // Passing this along with the handle keeps the wrapper reachable, so its finalizer cannot
        // free the record while the native call runs.
        WormAPIJNI.WormInformation_read(swigCPtr, this);
    }

    public byte[] customizationIdentifier() {
        return WormAPIJNI.WormInformation_customizationIdentifier(swigCPtr, this);
    }

    public boolean isDevelopmentFirmware() {
        return WormAPIJNI.WormInformation_isDevelopmentFirmware(swigCPtr, this);
    }

    public long capacity() {
        return WormAPIJNI.WormInformation_capacity(swigCPtr, this);
    }

    public long size() {
        return WormAPIJNI.WormInformation_size(swigCPtr, this);
    }

    public boolean hasValidTime() {
        return WormAPIJNI.WormInformation_hasValidTime(swigCPtr, this);
    }

    public boolean hasPassedSelfTest() {
        return WormAPIJNI.WormInformation_hasPassedSelfTest(swigCPtr, this);
    }

    public boolean isCtssInterfaceActive() {
        return WormAPIJNI.WormInformation_isCtssInterfaceActive(swigCPtr, this);
    }

    public boolean isExportEnabledIfCspTestFails() {
        return WormAPIJNI.WormInformation_isExportEnabledIfCspTestFails(swigCPtr, this);
    }

    public WormInitializationState initializationState() {
        // Converts the native int through WormInitializationState.swigToEnum; any value other than
        // 0, 1 or 2 raises IllegalArgumentException.
        return WormInitializationState.swigToEnum(WormAPIJNI.WormInformation_initializationState(swigCPtr, this));
    }

    public boolean isDataImportInProgress() {
        return WormAPIJNI.WormInformation_isDataImportInProgress(swigCPtr, this);
    }

    public boolean hasChangedPuk() {
        return WormAPIJNI.WormInformation_hasChangedPuk(swigCPtr, this);
    }

    public boolean hasChangedAdminPin() {
        return WormAPIJNI.WormInformation_hasChangedAdminPin(swigCPtr, this);
    }

    public boolean hasChangedTimeAdminPin() {
        return WormAPIJNI.WormInformation_hasChangedTimeAdminPin(swigCPtr, this);
    }

    public long timeUntilNextSelfTest() {
        return WormAPIJNI.WormInformation_timeUntilNextSelfTest(swigCPtr, this);
    }

    public long startedTransactions() {
        return WormAPIJNI.WormInformation_startedTransactions(swigCPtr, this);
    }

    public long maxStartedTransactions() {
        return WormAPIJNI.WormInformation_maxStartedTransactions(swigCPtr, this);
    }

    public long createdSignatures() {
        return WormAPIJNI.WormInformation_createdSignatures(swigCPtr, this);
    }

    public long maxSignatures() {
        return WormAPIJNI.WormInformation_maxSignatures(swigCPtr, this);
    }

    /**
     * A separate native read, not maxSignatures minus createdSignatures computed here.
     */
    public long remainingSignatures() {
        return WormAPIJNI.WormInformation_remainingSignatures(swigCPtr, this);
    }

    public long maxTimeSynchronizationDelay() {
        return WormAPIJNI.WormInformation_maxTimeSynchronizationDelay(swigCPtr, this);
    }

    public long maxUpdateDelay() {
        return WormAPIJNI.WormInformation_maxUpdateDelay(swigCPtr, this);
    }

    public byte[] tsePublicKey() {
        // The array comes straight from the native call; this class adds no length or null check.
        return WormAPIJNI.WormInformation_tsePublicKey(swigCPtr, this);
    }

    public long timeUntilNextTimeSynchronization() {
        return WormAPIJNI.WormInformation_timeUntilNextTimeSynchronization(swigCPtr, this);
    }

    public byte[] tseSerialNumber() {
        return WormAPIJNI.WormInformation_tseSerialNumber(swigCPtr, this);
    }

    public String tseDescription() {
        return WormAPIJNI.WormInformation_tseDescription(swigCPtr, this);
    }

    public long registeredClients() {
        return WormAPIJNI.WormInformation_registeredClients(swigCPtr, this);
    }

    public long maxRegisteredClients() {
        return WormAPIJNI.WormInformation_maxRegisteredClients(swigCPtr, this);
    }

    public long certificateExpirationDate() {
        return WormAPIJNI.WormInformation_certificateExpirationDate(swigCPtr, this);
    }

    public long tarExportSizeInSectors() {
        // Sector count and byte size are separate native reads; no conversion between them happens
        // here.
        return WormAPIJNI.WormInformation_tarExportSizeInSectors(swigCPtr, this);
    }

    public long tarExportSize() {
        return WormAPIJNI.WormInformation_tarExportSize(swigCPtr, this);
    }

    public long hardwareVersion() {
        return WormAPIJNI.WormInformation_hardwareVersion(swigCPtr, this);
    }

    public long softwareVersion() {
        return WormAPIJNI.WormInformation_softwareVersion(swigCPtr, this);
    }

    public String formFactor() {
        return WormAPIJNI.WormInformation_formFactor(swigCPtr, this);
    }

}
