/*
 * Native code reaches Java through this class. The public constructor creates a native
 * reader-writer and connects it to this object, and WormStoreInternal passes both the native
 * pointer and the object. Each read and write method forwards to the native base implementation
 * and maps the returned int to a WormError through swigToEnum. swigReleaseOwnership and
 * swigTakeOwnership move ownership between the sides, and swigCMemOwn decides whether delete frees
 * the native object.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

/**
 * Reads and writes the TSE's areas for a WormStoreInternal. Subclasses override the read and write
 * methods; the native store calls them back through the SwigDirector_ methods of WormAPIJNI.
 */
public class WormTSEReaderWriter implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormTSEReaderWriter(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormTSEReaderWriter obj) {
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
                WormAPIJNI.delete_WormTSEReaderWriter(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    protected void swigDirectorDisconnect() {
        // Clearing ownership first makes delete only drop the handle, leaving the native object in
        // place.
        swigCMemOwn = false;
        delete();
    }

    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        WormAPIJNI.WormTSEReaderWriter_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
        swigCMemOwn = true;
        WormAPIJNI.WormTSEReaderWriter_change_ownership(this, swigCPtr, true);
    }

    public WormTSEReaderWriter() {
        this(WormAPIJNI.new_WormTSEReaderWriter(), true);
        // Without this connection, native calls would not reach the overrides of a subclass.
        WormAPIJNI.WormTSEReaderWriter_director_connect(this, swigCPtr, true, true);
    }

    public WormError readInfo(byte[] data) {
        return WormError.swigToEnum(WormAPIJNI.WormTSEReaderWriter_readInfo(swigCPtr, this, data));
    }

    public WormError readComm(byte[] data) {
        return WormError.swigToEnum(WormAPIJNI.WormTSEReaderWriter_readComm(swigCPtr, this, data));
    }

    public WormError writeComm(byte[] data) {
        return WormError.swigToEnum(WormAPIJNI.WormTSEReaderWriter_writeComm(swigCPtr, this, data));
    }

    /**
     * The store methods take a cluster number as a long along with the data array; readInfo,
     * readComm and writeComm take only the array.
     */
    public WormError readStore(long dataCluster, byte[] data) {
        return WormError.swigToEnum(WormAPIJNI.WormTSEReaderWriter_readStore(swigCPtr, this, dataCluster, data));
    }

    public WormError writeStore(long dataCluster, byte[] data) {
        return WormError.swigToEnum(WormAPIJNI.WormTSEReaderWriter_writeStore(swigCPtr, this, dataCluster, data));
    }

}
