/*
 * Holds a native firmware-update-check result using the same handle-and-ownership scheme:
 * isAvailable() and downloadUrl() read it through WormAPIJNI. close() and finalize() route to
 * delete(), which frees the native object only if owned and then zeroes the handle.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormFirmwareUpdateCheckResponse implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormFirmwareUpdateCheckResponse(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Yields 0 for a null wrapper, so native code receives a null handle.
     */
    protected static long getCPtr(WormFirmwareUpdateCheckResponse obj) {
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
                WormAPIJNI.delete_WormFirmwareUpdateCheckResponse(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public boolean isAvailable() {
        return WormAPIJNI.WormFirmwareUpdateCheckResponse_isAvailable(swigCPtr, this);
    }

    public String downloadUrl() {
        return WormAPIJNI.WormFirmwareUpdateCheckResponse_downloadUrl(swigCPtr, this);
    }

}
