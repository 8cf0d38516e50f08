/*
 * Wraps a handle to a flash health summary. Each getter passes the handle and this object to
 * TSEAPIJNI and returns its answer, and TSEStore.flashHealthSummary creates instances that own
 * their handle.
 */
package com.epson.epsontse;

public class TSEFlashHealthSummary {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TSEFlashHealthSummary(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TSEFlashHealthSummary obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Releases the handle only if it is owned, clearing ownership first. Zeroing swigCPtr makes
   * later delete or finalize calls do nothing, and getters called afterwards pass 0 as the handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TSEAPIJNI.delete_TSEFlashHealthSummary(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long uncorrectableEccErrors() {
    return TSEAPIJNI.TSEFlashHealthSummary_uncorrectableEccErrors(swigCPtr, this);
  }

  public short percentageRemainingSpareBlocks() {
    return TSEAPIJNI.TSEFlashHealthSummary_percentageRemainingSpareBlocks(swigCPtr, this);
  }

  public short percentageRemainingEraseCounts() {
    return TSEAPIJNI.TSEFlashHealthSummary_percentageRemainingEraseCounts(swigCPtr, this);
  }

  public short percentageRemainingTenYearsDataRetention() {
    return TSEAPIJNI.TSEFlashHealthSummary_percentageRemainingTenYearsDataRetention(swigCPtr, this);
  }

  public boolean needsReplacement() {
    return TSEAPIJNI.TSEFlashHealthSummary_needsReplacement(swigCPtr, this);
  }

}
