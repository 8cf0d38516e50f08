/*
 * Maps the three entry kinds to integer codes and back: swigValue() returns a constant's code, and
 * swigToEnum() finds the constant for a code, throwing IllegalArgumentException when none matches.
 * Here the codes are 0, 1 and 2: the first is explicit and the rest count up by one.
 */
package com.dravozo.wormapi;

public enum WormEntryType {
    WORM_ENTRY_TYPE_TRANSACTION(0),
    WORM_ENTRY_TYPE_SYSTEM_LOG_MESSAGE,
    WORM_ENTRY_TYPE_SE_AUDIT_LOG_MESSAGE;

    public final int swigValue() {
        return swigValue;
    }

    public static WormEntryType swigToEnum(int swigValue) {
        WormEntryType[] swigValues = WormEntryType.class.getEnumConstants();
        // The index shortcut applies whenever a code equals its constant's position, which holds
        // for every constant here.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (WormEntryType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + WormEntryType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private WormEntryType() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private WormEntryType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private WormEntryType(WormEntryType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits outside the enum because enum constructors cannot read the enum's own
     * static fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
