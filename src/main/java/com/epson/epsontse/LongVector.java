/*
 * Wraps a native list of longs reached through TSEAPIJNI; size() returns a long count while get
 * takes an int index, both forwarded with swigCPtr and this. delete frees the list only when owned
 * and zeroes the handle, so later delete or finalize calls do nothing.
 */
package com.epson.epsontse;

/**
 * A native list of numbers, such as the started transactions.
 */
public class LongVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected LongVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LongVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TSEAPIJNI.delete_LongVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return TSEAPIJNI.LongVector_size(swigCPtr, this);
  }

  public long get(int i) {
    return TSEAPIJNI.LongVector_get(swigCPtr, this, i);
  }

}
