/*
 * Holds a native USB helper object and exposes resetDevice, a static call that needs no instance.
 * There is no close(); delete frees the owned native object once and zeroes the handle, and
 * finalize serves as a fallback.
 */
package com.dravozo.wormapi;

/**
 * USB helpers of the native library.
 */
public class WormUSB {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormUSB(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormUSB obj) {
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
                WormAPIJNI.delete_WormUSB(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Resets the USB device behind an open file descriptor.
     */
    public static int resetDevice(int fd) {
        // The descriptor is passed as an int, and the native int result is returned unchanged.
        return WormAPIJNI.WormUSB_resetDevice(fd);
    }

    public WormUSB() {
        this(WormAPIJNI.new_WormUSB(), true);
    }

}
