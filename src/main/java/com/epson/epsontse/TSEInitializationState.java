/*
 * Names the three initialization states a TSE can report and converts their integer codes both
 * ways, using the same counter scheme as TSEError.
 */
package com.epson.epsontse;

public enum TSEInitializationState {
  TSE_INIT_UNINITIALIZED(0),
  TSE_INIT_INITIALIZED(1),
  TSE_INIT_DECOMMISSIONED(2);

  public final int swigValue() {
    return swigValue;
  }

  public static TSEInitializationState swigToEnum(int swigValue) {
    TSEInitializationState[] swigValues = TSEInitializationState.class.getEnumConstants();
    // Codes 0, 1 and 2 equal their ordinals, so they are found by index; for example, 2 gives
    // TSE_INIT_DECOMMISSIONED. Any other code fails the scan and throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TSEInitializationState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TSEInitializationState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TSEInitializationState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TSEInitializationState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TSEInitializationState(TSEInitializationState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
