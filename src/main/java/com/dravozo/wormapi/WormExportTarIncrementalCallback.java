/*
 * Follows the same director pattern as WormExportTarCallback, but its onNewData also passes the
 * first and last signature counters of each chunk. The public constructor creates a native object
 * and connects it to this instance, so native calls can reach a subclass override. The ownership
 * methods flip swigCMemOwn and tell the native side. WormStore.export_tar_incremental and
 * export_tar_incremental_ex pass both the native pointer of an instance and the object itself.
 */
package com.dravozo.wormapi;

/**
 * Receives the tar data of an incremental export with the signature counters it covers. A non-zero
 * return stops the export.
 */
public class WormExportTarIncrementalCallback {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormExportTarIncrementalCallback(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormExportTarIncrementalCallback obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormExportTarIncrementalCallback(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void swigDirectorDisconnect() {
        // Ownership is cleared first, so delete only zeroes the handle and leaves the native
        // object in place.
        swigCMemOwn = false;
        delete();
    }

    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        WormAPIJNI.WormExportTarIncrementalCallback_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
        swigCMemOwn = true;
        WormAPIJNI.WormExportTarIncrementalCallback_change_ownership(this, swigCPtr, true);
    }

    public WormExportTarIncrementalCallback() {
        this(WormAPIJNI.new_WormExportTarIncrementalCallback(), true);
        WormAPIJNI.WormExportTarIncrementalCallback_director_connect(this, swigCPtr, true, true);
    }

    public int onNewData(byte[] data, long firstSignatureCounter, long lastSignatureCounter) {
        return WormAPIJNI.WormExportTarIncrementalCallback_onNewData(swigCPtr, this, data, firstSignatureCounter, lastSignatureCounter);
    }

}
