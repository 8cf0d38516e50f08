/*
 * Wraps a native list of strings reached through TSEAPIJNI; size() returns a long count while get
 * takes an int index, both forwarded with swigCPtr and this. delete frees the list only when owned
 * and zeroes the handle, so later delete or finalize calls do nothing.
 */
package com.epson.epsontse;

/**
 * A native list of strings, such as the registered clients.
 */
public class StringVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVector obj) {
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
        TSEAPIJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return TSEAPIJNI.StringVector_size(swigCPtr, this);
  }

  public String get(int i) {
    return TSEAPIJNI.StringVector_get(swigCPtr, this, i);
  }

}
