/*
 * Wraps a native incremental-export result behind a handle; each getter passes the handle and this
 * to a WormAPIJNI call. delete(), close() and finalize() all release the native object, freeing it
 * only when this wrapper owns it.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormExportTarIncrementalResponse implements Closeable {
    /**
     * Native handle; 0 means released or never set.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormExportTarIncrementalResponse(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormExportTarIncrementalResponse obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        // Ownership is cleared before the native free and the handle is zeroed afterwards, so any
        // later call to delete(), close() or finalize() skips both steps.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormExportTarIncrementalResponse(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public byte[] newState() {
        return WormAPIJNI.WormExportTarIncrementalResponse_newState(swigCPtr, this);
    }

    public long firstSignatureCounter() {
        return WormAPIJNI.WormExportTarIncrementalResponse_firstSignatureCounter(swigCPtr, this);
    }

    public long lastSignatureCounter() {
        return WormAPIJNI.WormExportTarIncrementalResponse_lastSignatureCounter(swigCPtr, this);
    }

    public boolean allDataExported() {
        return WormAPIJNI.WormExportTarIncrementalResponse_allDataExported(swigCPtr, this);
    }

}
