/*
 * Wraps a native entry reached through TSEAPIJNI; each accessor forwards swigCPtr and this. Unlike
 * WormEntry, type() returns the raw int with no enum mapping. delete frees the entry only when
 * owned and zeroes the handle, so delete and finalize free it once.
 */
package com.epson.epsontse;

/**
 * An entry stored in the TSE. next() moves it to the following entry.
 */
public class TSEEntry {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TSEEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TSEEntry obj) {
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
        TSEAPIJNI.delete_TSEEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long id() {
    return TSEAPIJNI.TSEEntry_id(swigCPtr, this);
  }

  public int type() {
    return TSEAPIJNI.TSEEntry_type(swigCPtr, this);
  }

  public long processDataLength() {
    return TSEAPIJNI.TSEEntry_processDataLength(swigCPtr, this);
  }

  public byte[] readProcessData() {
    return TSEAPIJNI.TSEEntry_readProcessData(swigCPtr, this);
  }

  public long logMessageLength() {
    return TSEAPIJNI.TSEEntry_logMessageLength(swigCPtr, this);
  }

  public byte[] readLogMessage() {
    return TSEAPIJNI.TSEEntry_readLogMessage(swigCPtr, this);
  }

  public boolean isValid() {
    return TSEAPIJNI.TSEEntry_isValid(swigCPtr, this);
  }

  public void next() {
    // Moves this object in place, so read the current entry's data before calling it.
    TSEAPIJNI.TSEEntry_next(swigCPtr, this);
  }

}
