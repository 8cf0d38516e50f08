/*
 * Wraps one native entry through the handle in swigCPtr; every accessor passes that handle and
 * this to WormAPIJNI, and type() maps the returned int through WormEntryType.swigToEnum. next() is
 * a native call on the same handle, so accessors called after it may answer differently. delete
 * frees the native object only when owned and zeroes the handle, so close, delete and finalize
 * together free it at most once.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormEntry implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormEntry(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormEntry obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            // Ownership is cleared before the native delete, so the free cannot run twice.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormEntry(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public long id() {
        return WormAPIJNI.WormEntry_id(swigCPtr, this);
    }

    public WormEntryType type() {
        return WormEntryType.swigToEnum(WormAPIJNI.WormEntry_type(swigCPtr, this));
    }

    public long processDataLength() {
        return WormAPIJNI.WormEntry_processDataLength(swigCPtr, this);
    }

    public byte[] readProcessData() {
        return WormAPIJNI.WormEntry_readProcessData(swigCPtr, this);
    }

    public long logMessageLength() {
        return WormAPIJNI.WormEntry_logMessageLength(swigCPtr, this);
    }

    public byte[] readLogMessage() {
        return WormAPIJNI.WormEntry_readLogMessage(swigCPtr, this);
    }

    public boolean isValid() {
        return WormAPIJNI.WormEntry_isValid(swigCPtr, this);
    }

    public void next() {
        WormAPIJNI.WormEntry_next(swigCPtr, this);
    }

}
