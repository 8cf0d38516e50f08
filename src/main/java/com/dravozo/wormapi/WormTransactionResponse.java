/*
 * Result of a transaction start, update, finish or last-response call, wrapping a native object
 * that the wrapper owns. Each accessor forwards swigCPtr and this to WormAPIJNI; byte values come
 * back as arrays and numbers as longs. close frees the native object once and zeroes the handle.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormTransactionResponse implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormTransactionResponse(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormTransactionResponse obj) {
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
                WormAPIJNI.delete_WormTransactionResponse(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public long logTime() {
        return WormAPIJNI.WormTransactionResponse_logTime(swigCPtr, this);
    }

    public byte[] serialNumber() {
        return WormAPIJNI.WormTransactionResponse_serialNumber(swigCPtr, this);
    }

    public long signatureCounter() {
        return WormAPIJNI.WormTransactionResponse_signatureCounter(swigCPtr, this);
    }

    public byte[] signature() {
        // The example prints these bytes as hex.
        return WormAPIJNI.WormTransactionResponse_signature(swigCPtr, this);
    }

    public long transactionNumber() {
        // This number goes into transaction_update and transaction_finish for the same
        // transaction.
        return WormAPIJNI.WormTransactionResponse_transactionNumber(swigCPtr, this);
    }

}
