/*
 * Maps three user identities to integer codes and back: each constant takes the next counter value
 * when it is constructed, and swigToEnum tries the code as an array index before scanning all
 * constants.
 */
package com.dravozo.wormapi;

public enum WormUserId {
  WORM_USER_UNAUTHENTICATED,
  WORM_USER_ADMIN,
  WORM_USER_TIME_ADMIN;

  public final int swigValue() {
    return swigValue;
  }

  public static WormUserId swigToEnum(int swigValue) {
    WormUserId[] swigValues = WormUserId.class.getEnumConstants();
    // The direct index works because the no-argument constructor numbers the constants 0, 1 and 2
    // in declaration order, so a code of 2 returns WORM_USER_TIME_ADMIN without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (WormUserId swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + WormUserId.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private WormUserId() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private WormUserId(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private WormUserId(WormUserId swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
