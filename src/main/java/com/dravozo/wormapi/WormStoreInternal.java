/*
 * Wraps a native store built on a WormTSEReaderWriter. The constructor hands the upcast pointer to
 * WormStore, so inherited methods act on the base view, and keeps the derived pointer in its own
 * swigCPtr. delete frees the derived object when owned and then calls super.delete. That call
 * finds ownership already cleared and only zeroes the base handle, so the native store is freed
 * once.
 */
package com.dravozo.wormapi;

/**
 * A store whose TSE is reached through a WormTSEReaderWriter.
 */
public class WormStoreInternal extends WormStore {
    private transient long swigCPtr;

    protected WormStoreInternal(long cPtr, boolean cMemoryOwn) {
        super(WormAPIJNI.WormStoreInternal_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormStoreInternal obj) {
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
                WormAPIJNI.delete_WormStoreInternal(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public WormStoreInternal(WormTSEReaderWriter readerWriter) {
        this(WormAPIJNI.new_WormStoreInternal(WormTSEReaderWriter.getCPtr(readerWriter), readerWriter), true);
    }

    @Override
    public void close() {
        this.delete();
    }

}
