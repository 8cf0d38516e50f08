/*
 * Lets native export code call into Java. The public constructor creates a native callback and
 * ties it to this object through director_connect, so native calls of onNewData can reach an
 * override in a subclass. The base onNewData forwards to the native implementation.
 * swigReleaseOwnership and swigTakeOwnership flip swigCMemOwn, which decides whether delete frees
 * the native object, and report the change to the native side.
 */
package com.dravozo.wormapi;

/**
 * Receives the tar data of an export chunk by chunk. A non-zero return stops the export.
 */
public class WormExportTarCallback {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormExportTarCallback(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormExportTarCallback obj) {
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
                WormAPIJNI.delete_WormExportTarCallback(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    protected void swigDirectorDisconnect() {
        // Ownership is cleared first, so the following delete only zeroes the handle without
        // freeing the native object.
        swigCMemOwn = false;
        delete();
    }

    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        WormAPIJNI.WormExportTarCallback_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
        swigCMemOwn = true;
        WormAPIJNI.WormExportTarCallback_change_ownership(this, swigCPtr, true);
    }

    public WormExportTarCallback() {
        this(WormAPIJNI.new_WormExportTarCallback(), true);
        WormAPIJNI.WormExportTarCallback_director_connect(this, swigCPtr, true, true);
    }

    public int onNewData(byte[] data) {
        return WormAPIJNI.WormExportTarCallback_onNewData(swigCPtr, this, data);
    }

}
