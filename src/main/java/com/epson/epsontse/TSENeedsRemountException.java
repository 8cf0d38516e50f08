/*
 * Checked exception with a fixed remount-or-restart message and no arguments.
 */
package com.epson.epsontse;

public class TSENeedsRemountException extends Exception {

  public TSENeedsRemountException() {
    super("The TSE needs to be remounted or the device to be restarted.");
  }

}
