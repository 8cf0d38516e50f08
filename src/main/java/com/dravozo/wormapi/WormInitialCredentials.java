/*
 * Holds the credentials that WormStore.user_deriveInitialCredentials derives from a seed: the
 * admin PUK, the admin PIN and the time-admin PIN, each read as a byte array from the native
 * object. The wrapper owns that object, so close it after reading to free it; delete zeroes the
 * handle, and later calls free nothing.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormInitialCredentials implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormInitialCredentials(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormInitialCredentials obj) {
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
                WormAPIJNI.delete_WormInitialCredentials(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public byte[] adminPuk() {
        return WormAPIJNI.WormInitialCredentials_adminPuk(swigCPtr, this);
    }

    public byte[] adminPin() {
        return WormAPIJNI.WormInitialCredentials_adminPin(swigCPtr, this);
    }

    public byte[] timeAdminPin() {
        return WormAPIJNI.WormInitialCredentials_timeAdminPin(swigCPtr, this);
    }

}
