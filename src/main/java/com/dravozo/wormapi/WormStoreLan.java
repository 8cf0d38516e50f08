/*
 * Adds LAN-only calls to WormStore; the constructor builds the native store from a URL and an API
 * token. The added methods use the derived pointer in this class's swigCPtr, while inherited ones
 * use the upcast pointer in WormStore. delete frees the derived object when owned; super.delete
 * then only zeroes the base handle, because ownership is already cleared.
 */
package com.dravozo.wormapi;

/**
 * A store whose TSEs are reached over the LAN.
 */
public class WormStoreLan extends WormStore {
    private transient long swigCPtr;

    protected WormStoreLan(long cPtr, boolean cMemoryOwn) {
        super(WormAPIJNI.WormStoreLan_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormStoreLan obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    @Override
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                WormAPIJNI.delete_WormStoreLan(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public WormStoreLan(String url, String apiToken) {
        this(WormAPIJNI.new_WormStoreLan(url, apiToken), true);
    }

    public byte[][] tse_listConnectedTses() {
        // Returns one byte array per connected TSE; tse_select takes a serial number as such a
        // byte array.
        return WormAPIJNI.WormStoreLan_tse_listConnectedTses(swigCPtr, this);
    }

    public void tse_select(byte[] serialNumber) {
        WormAPIJNI.WormStoreLan_tse_select(swigCPtr, this, serialNumber);
    }

    public void lock() {
        WormAPIJNI.WormStoreLan_lock(swigCPtr, this);
    }

    public void unlock() {
        WormAPIJNI.WormStoreLan_unlock(swigCPtr, this);
    }

}
