/*
 * Read-only view of a native flash health summary, obtained from WormStore.flashHealthSummary as a
 * wrapper that owns its native object. Each accessor forwards swigCPtr and this to WormAPIJNI.
 * close calls delete, which frees the native object once and zeroes the handle, so later close or
 * finalize calls do nothing more.
 */
package com.dravozo.wormapi;

import java.io.Closeable;

public class WormFlashHealthSummary implements Closeable {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected WormFlashHealthSummary(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(WormFlashHealthSummary obj) {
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
                WormAPIJNI.delete_WormFlashHealthSummary(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void close() {
        this.delete();
    }

    public long uncorrectableEccErrors() {
        return WormAPIJNI.WormFlashHealthSummary_uncorrectableEccErrors(swigCPtr, this);
    }

    /**
     * The three percentages come back as short, as the native side gives them; no range check
     * happens here.
     */
    public short percentageRemainingSpareBlocks() {
        return WormAPIJNI.WormFlashHealthSummary_percentageRemainingSpareBlocks(swigCPtr, this);
    }

    public short percentageRemainingEraseCounts() {
        return WormAPIJNI.WormFlashHealthSummary_percentageRemainingEraseCounts(swigCPtr, this);
    }

    public short percentageRemainingTenYearsDataRetention() {
        return WormAPIJNI.WormFlashHealthSummary_percentageRemainingTenYearsDataRetention(swigCPtr, this);
    }

    public boolean needsReplacement() {
        return WormAPIJNI.WormFlashHealthSummary_needsReplacement(swigCPtr, this);
    }

}
