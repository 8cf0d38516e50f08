/*
 * Names the device's three initialization states with codes 0, 1 and 2 and converts between
 * constant and code. WormInformation.initializationState() relies on swigToEnum() for its result.
 */
package com.dravozo.wormapi;

public enum WormInitializationState {
    WORM_INIT_UNINITIALIZED(0),
    WORM_INIT_INITIALIZED,
    WORM_INIT_DECOMMISSIONED;

    public final int swigValue() {
        return swigValue;
    }

    public static WormInitializationState swigToEnum(int swigValue) {
        WormInitializationState[] swigValues = WormInitializationState.class.getEnumConstants();
        // Codes equal declaration positions here, so every valid code returns on this shortcut;
        // the scan and the throw only run for other values, such as 3 or -1.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (WormInitializationState swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + WormInitializationState.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private WormInitializationState() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private WormInitializationState(int swigValue) {
        this.swigValue = swigValue;
        // Resets the counter so the next constant without an argument gets this code plus one.
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private WormInitializationState(WormInitializationState swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
