/*
 * Maps the integer status codes used by the TSEAPIJNI layer to named constants, and back. Each
 * constant stores its code in swigValue, which one of three private constructors sets while also
 * advancing the shared SwigNext counter. swigToEnum turns a code into a constant, and swigValue()
 * gives the code back. TSEException resolves codes against these same values with its own scan.
 */
package com.epson.epsontse;

public enum TSEError {
  TSE_ERROR_NOERROR(0),
  TSE_ERROR_INVALID_PARAMETER(1),
  TSE_ERROR_NO_WORM_CARD(2),
  TSE_ERROR_IO(3),
  TSE_ERROR_TIMEOUT(4),
  TSE_ERROR_OUTOFMEM(5),
  TSE_ERROR_INVALID_RESPONSE(6),
  TSE_ERROR_STORE_FULL_INTERNAL(7),
  TSE_ERROR_RESPONSE_MISSING(8),
  TSE_ERROR_EXPORT_NOT_INITIALIZED(9),
  TSE_ERROR_EXPORT_FAILED(10),
  TSE_ERROR_INCREMENTAL_EXPORT_INVALID_STATE(11),
  TSE_ERROR_INCREMENTAL_EXPORT_NO_DATA(12),
  TSE_ERROR_POWER_CYCLE_DETECTED(13),
  TSE_ERROR_FIRMWARE_UPDATE_NOT_APPLIED(14),
  TSE_ERROR_THREAD_START_FAILED(15),
  TSE_ERROR_FROM_CARD_FIRST(0x1000),
  TSE_ERROR_UNKNOWN(0x1001),
  TSE_ERROR_NO_TIME_SET(0x1002),
  TSE_ERROR_NO_TRANSACTION_IN_PROGRESS(0x1004),
  TSE_ERROR_INVALID_CMD_SYNTAX(0x1005),
  /**
   * Copies the value of TSE_ERROR_INVALID_CMD_SYNTAX, so both constants carry 0x1005. A lookup by
   * that code returns TSE_ERROR_INVALID_CMD_SYNTAX, because it is declared first and both lookups
   * scan in declaration order.
   */
  TSE_ERROR_WRONG_LENGTH(TSE_ERROR_INVALID_CMD_SYNTAX),
  TSE_ERROR_NOT_ENOUGH_DATA_WRITTEN(0x1006),
  TSE_ERROR_TSE_INVALID_PARAMETER(0x1007),
  TSE_ERROR_TRANSACTION_NOT_STARTED(0x1008),
  TSE_ERROR_MAX_PARALLEL_TRANSACTIONS(0x1009),
  TSE_ERROR_CERTIFICATE_EXPIRED(0x100A),
  TSE_ERROR_NO_LAST_TRANSACTION(0x100C),
  TSE_ERROR_CMD_NOT_ALLOWED(0x100D),
  TSE_ERROR_TRANSACTION_SIGNATURES_EXCEEDED(0x100E),
  TSE_ERROR_NOT_AUTHORIZED(0x100F),
  TSE_ERROR_MAX_REGISTERED_CLIENTS_REACHED(0x1010),
  TSE_ERROR_CLIENT_NOT_REGISTERED(0x1011),
  TSE_ERROR_EXPORT_UNACKNOWLEDGED_DATA(0x1012),
  TSE_ERROR_CLIENT_HAS_UNFINISHED_TRANSACTIONS(0x1013),
  TSE_ERROR_TSE_HAS_UNFINISHED_TRANSACTIONS(0x1014),
  TSE_ERROR_TSE_NO_RESPONSE_TO_FETCH(0x1015),
  TSE_ERROR_NOT_ALLOWED_EXPORT_IN_PROGRESS(0x1016),
  TSE_ERROR_STORE_FULL(0x1017),
  TSE_ERROR_WRONG_STATE_NEEDS_PUK_CHANGE(0x1050),
  TSE_ERROR_WRONG_STATE_NEEDS_PIN_CHANGE(0x1051),
  TSE_ERROR_WRONG_STATE_NEEDS_ACTIVE_CTSS(0x1053),
  /**
   * Shares 0x1053 with the constant above, so lookups by that code return
   * TSE_ERROR_WRONG_STATE_NEEDS_ACTIVE_CTSS.
   */
  TSE_ERROR_WRONG_STATE_NEEDS_ACTIVE_ERS(TSE_ERROR_WRONG_STATE_NEEDS_ACTIVE_CTSS),
  TSE_ERROR_WRONG_STATE_NEEDS_SELF_TEST(0x1054),
  TSE_ERROR_WRONG_STATE_NEEDS_SELF_TEST_PASSED(0x1055),
  TSE_ERROR_FWU_INTEGRITY_FAILURE(0x1061),
  TSE_ERROR_FWU_DECRYPTION_FAILURE(0x1062),
  TSE_ERROR_FWU_WRONG_FORMAT(0x1064),
  TSE_ERROR_FWU_INTERNAL_ERROR(0x1065),
  TSE_ERROR_FWU_DOWNGRADE_PROHIBITED(0x1067),
  TSE_ERROR_TSE_ALREADY_INITIALIZED(0x10FD),
  TSE_ERROR_TSE_DECOMMISSIONED(0x10FE),
  TSE_ERROR_TSE_NOT_INITIALIZED(0x10FF),
  TSE_ERROR_AUTHENTICATION_FAILED(0x1100),
  TSE_ERROR_AUTHENTICATION_PIN_BLOCKED(0x1201),
  TSE_ERROR_AUTHENTICATION_USER_NOT_LOGGED_IN(0x1202),
  TSE_ERROR_SELF_TEST_FAILED_FW(0x1300),
  TSE_ERROR_SELF_TEST_FAILED_CSP(0x1310),
  TSE_ERROR_SELF_TEST_FAILED_RNG(0x1320),
  TSE_ERROR_FWU_BASE_FW_ERROR(0x1400),
  TSE_ERROR_FWU_FWEXT_ERROR(0x1500),
  TSE_ERROR_FWU_CSP_ERROR(0x1600),
  TSE_ERROR_EXPORT_NONE_IN_PROGRESS(0x2001),
  TSE_ERROR_EXPORT_RETRY(0x2002),
  TSE_ERROR_EXPORT_NO_DATA_AVAILABLE(0x2003),
  TSE_ERROR_CMD_NOT_FOUND(0xF000),
  TSE_ERROR_SIG_ERROR(0xFF00),
  TSE_ERROR_FROM_CARD_LAST(0xFFFF);

  public final int swigValue() {
    return swigValue;
  }

  public static TSEError swigToEnum(int swigValue) {
    TSEError[] swigValues = TSEError.class.getEnumConstants();
    // When a constant's ordinal equals its code, indexing finds it directly; for example, 3 is
    // TSE_ERROR_IO at index 3. Codes from 0x1000 upward are larger than the array, so they fall
    // through to the linear scan. A code that matches no constant throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TSEError swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TSEError.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TSEError() {
    // Gives a constant declared without a value the code one above the constant before it.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TSEError(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TSEError(TSEError swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the running counter outside the enum because Java forbids enum constructors from reading
   * the enum's own non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
