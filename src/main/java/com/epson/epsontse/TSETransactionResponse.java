/*
 * Java handle on a native transaction response that keeps its address and Java ownership;
 * accessors read one field each, returning counters and times as BigInteger.
 */
package com.epson.epsontse;

import java.math.BigInteger;

public
class TSETransactionResponse {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TSETransactionResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TSETransactionResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Zeroing the address makes repeated calls, including finalize's, free the native object at most
   * once, and only when Java owns it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TSEAPIJNI.delete_TSETransactionResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BigInteger logTime() {
    return TSEAPIJNI.TSETransactionResponse_logTime(swigCPtr, this);
  }

  public byte[] serialNumber() {
    return TSEAPIJNI.TSETransactionResponse_serialNumber(swigCPtr, this);
  }

  public BigInteger signatureCounter() {
    return TSEAPIJNI.TSETransactionResponse_signatureCounter(swigCPtr, this);
  }

  public byte[] signature() {
    return TSEAPIJNI.TSETransactionResponse_signature(swigCPtr, this);
  }

  public BigInteger transactionNumber() {
    return TSEAPIJNI.TSETransactionResponse_transactionNumber(swigCPtr, this);
  }
}
