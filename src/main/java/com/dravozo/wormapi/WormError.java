/*
 * Lists the error codes the native layer can report and converts between each constant and its int
 * code. Codes 0 to 26 run consecutively from WORM_ERROR_NOERROR. From WORM_ERROR_FROM_CARD_FIRST
 * (0x1000) to WORM_ERROR_FROM_CARD_LAST (0xffff), codes restart at each explicit value and
 * otherwise count up by one from the constant before. Two constants reuse another constant's code,
 * so a lookup by that code always yields the earlier one.
 */
package com.dravozo.wormapi;

public enum WormError {
    WORM_ERROR_NOERROR(0),
    WORM_ERROR_INVALID_PARAMETER,
    WORM_ERROR_NO_WORM_CARD,
    WORM_ERROR_IO,
    WORM_ERROR_TIMEOUT,
    WORM_ERROR_OUTOFMEM,
    WORM_ERROR_INVALID_RESPONSE,
    WORM_ERROR_STORE_FULL_INTERNAL,
    WORM_ERROR_RESPONSE_MISSING,
    WORM_ERROR_EXPORT_NOT_INITIALIZED,
    WORM_ERROR_EXPORT_FAILED,
    WORM_ERROR_INCREMENTAL_EXPORT_INVALID_STATE,
    WORM_ERROR_INCREMENTAL_EXPORT_NO_DATA,
    WORM_ERROR_POWER_CYCLE_DETECTED,
    WORM_ERROR_FIRMWARE_UPDATE_NOT_APPLIED,
    WORM_ERROR_THREAD_START_FAILED,
    WORM_ERROR_NETWORK,
    WORM_ERROR_CMD_NOT_SUPPORTED,
    WORM_ERROR_LAN_INVALID_API_TOKEN,
    WORM_ERROR_NETWORK_TIMEOUT,
    WORM_ERROR_CONNECTION_FAILED,
    WORM_ERROR_LAN_UNBALANCED_LOCKS,
    WORM_ERROR_LAN_INVALID_SERVER_RESPONSE,
    WORM_ERROR_INVALID_STATE,
    WORM_ERROR_TSE_NOT_FOUND,
    WORM_ERROR_INCREMENTAL_EXPORT_LIMIT_TOO_LOW,
    WORM_ERROR_FWU_NOT_AVAILABLE,

    // from the card
    WORM_ERROR_FROM_CARD_FIRST(0x1000),
    WORM_ERROR_UNKNOWN,
    WORM_ERROR_NO_TIME_SET,
    /**
     * The explicit 0x1004 leaves 0x1003 without a constant; INVALID_CMD_SYNTAX below follows as
     * 0x1005.
     */
    WORM_ERROR_NO_TRANSACTION_IN_PROGRESS(0x1004),
    WORM_ERROR_INVALID_CMD_SYNTAX,
    /**
     * Copies INVALID_CMD_SYNTAX's code 0x1005 and resets the counter to 0x1006, so
     * NOT_ENOUGH_DATA_WRITTEN is 0x1006 and CERTIFICATE_EXPIRED ends at 0x100A. swigToEnum(0x1005)
     * returns INVALID_CMD_SYNTAX, never this constant.
     */
    WORM_ERROR_WRONG_LENGTH(WORM_ERROR_INVALID_CMD_SYNTAX),
    WORM_ERROR_NOT_ENOUGH_DATA_WRITTEN,
    WORM_ERROR_TSE_INVALID_PARAMETER,
    WORM_ERROR_TRANSACTION_NOT_STARTED,
    WORM_ERROR_MAX_PARALLEL_TRANSACTIONS,
    WORM_ERROR_CERTIFICATE_EXPIRED,
    WORM_ERROR_NO_LAST_TRANSACTION(0x100C),
    WORM_ERROR_CMD_NOT_ALLOWED,
    WORM_ERROR_TRANSACTION_SIGNATURES_EXCEEDED,
    WORM_ERROR_NOT_AUTHORIZED,
    WORM_ERROR_MAX_REGISTERED_CLIENTS_REACHED,
    WORM_ERROR_CLIENT_NOT_REGISTERED,
    WORM_ERROR_EXPORT_UNACKNOWLEDGED_DATA,
    WORM_ERROR_CLIENT_HAS_UNFINISHED_TRANSACTIONS,
    WORM_ERROR_TSE_HAS_UNFINISHED_TRANSACTIONS,
    WORM_ERROR_TSE_NO_RESPONSE_TO_FETCH(0x1015),
    WORM_ERROR_NOT_ALLOWED_EXPORT_IN_PROGRESS,
    WORM_ERROR_STORE_FULL,
    WORM_ERROR_WRONG_STATE_NEEDS_PUK_CHANGE(0x1050),
    WORM_ERROR_WRONG_STATE_NEEDS_PIN_CHANGE,
    WORM_ERROR_WRONG_STATE_NEEDS_ACTIVE_CTSS(0x1053),
    /**
     * Shares 0x1053 with NEEDS_ACTIVE_CTSS, which is what swigToEnum(0x1053) returns; the next
     * constant sets 0x1054 explicitly.
     */
    WORM_ERROR_WRONG_STATE_NEEDS_ACTIVE_ERS(WORM_ERROR_WRONG_STATE_NEEDS_ACTIVE_CTSS),
    WORM_ERROR_WRONG_STATE_NEEDS_SELF_TEST(0x1054),
    WORM_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED,
    WORM_ERROR_FWU_INTEGRITY_FAILURE(0x1061),
    WORM_ERROR_FWU_DECRYPTION_FAILURE,
    WORM_ERROR_FWU_WRONG_FORMAT(0x1064),
    WORM_ERROR_FWU_INTERNAL_ERROR,
    WORM_ERROR_FWU_DOWNGRADE_PROHIBITED(0x1067),
    WORM_ERROR_TSE_ALREADY_INITIALIZED(0x10FD),
    WORM_ERROR_TSE_DECOMMISSIONED,
    WORM_ERROR_TSE_NOT_INITIALIZED,
    WORM_ERROR_AUTHENTICATION_FAILED,
    WORM_ERROR_AUTHENTICATION_PIN_BLOCKED(0x1201),
    WORM_ERROR_AUTHENTICATION_USER_NOT_LOGGED_IN,
    WORM_ERROR_SELF_TEST_FAILED_FW(0x1300),
    WORM_ERROR_SELF_TEST_FAILED_CSP(0x1310),
    WORM_ERROR_SELF_TEST_FAILED_RNG(0x1320),
    WORM_ERROR_FWU_BASE_FW_ERROR(0x1400),
    WORM_ERROR_FWU_FWEXT_ERROR(0x1500),
    WORM_ERROR_FWU_CSP_ERROR(0x1600),
    WORM_ERROR_EXPORT_NONE_IN_PROGRESS(0x2001),
    WORM_ERROR_EXPORT_RETRY,
    WORM_ERROR_EXPORT_NO_DATA_AVAILABLE,
    WORM_ERROR_CMD_NOT_FOUND(0xf000),
    WORM_ERROR_SIG_ERROR(0xff00),
    WORM_ERROR_FROM_CARD_LAST(0xffff);

    public final int swigValue() {
        return swigValue;
    }

    public static WormError swigToEnum(int swigValue) {
        WormError[] swigValues = WormError.class.getEnumConstants();
        // Only codes 0 to 26 take this index shortcut, since only there does the code equal the
        // position. Every card code, such as 0x1001, exceeds the constant count and falls through
        // to the linear scan, which returns the first constant declared with that code.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (WormError swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + WormError.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private WormError() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private WormError(int swigValue) {
        this.swigValue = swigValue;
        // Sets the counter for the following implicit constant: FROM_CARD_FIRST(0x1000) makes
        // WORM_ERROR_UNKNOWN 0x1001 and NO_TIME_SET 0x1002.
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private WormError(WormError swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The running code is held in a nested class because enum constructors cannot read the enum's
     * own static fields. Constants initialize in declaration order, so each implicit one takes the
     * value its predecessor left.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
