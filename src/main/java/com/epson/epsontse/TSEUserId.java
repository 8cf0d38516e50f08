/*
 * Maps the three user roles to fixed integer codes; swigValue gives a constant's code and
 * swigToEnum turns a code back into a constant.
 */
package com.epson.epsontse;

public enum TSEUserId {
  TSE_USER_UNAUTHENTICATED(0),
  TSE_USER_ADMIN(1),
  TSE_USER_TIME_ADMIN(2);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fast path assumes a constant's position equals its code: for 2, swigValues[2] is
   * TSE_USER_TIME_ADMIN with code 2. Otherwise all constants are scanned, and an unknown code such
   * as 7 throws.
   */
  public static TSEUserId swigToEnum(int swigValue) {
    TSEUserId[] swigValues = TSEUserId.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TSEUserId swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TSEUserId.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TSEUserId() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TSEUserId(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TSEUserId(TSEUserId swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Enum constructors cannot read the enum's own static fields, so the running counter lives in
   * this nested class.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
