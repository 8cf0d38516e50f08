/*
 * Checks how both exception types turn numeric codes into error enums and messages: WormException
 * takes an int code directly, while TSEException parses the decimal digits that follow a "TSE
 * error" prefix in its message.
 */
package com.dravozo.wormapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.epson.epsontse.TSEError;
import com.epson.epsontse.TSEException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

  @Test
  public void wormExceptionCodesFollowTheEnumNumbering() {
    assertEquals(WormError.WORM_ERROR_INVALID_CMD_SYNTAX, new WormException(0x1005).error());
    assertEquals(WormError.WORM_ERROR_NOT_ENOUGH_DATA_WRITTEN, new WormException(0x1006).error());
    assertEquals(WormError.WORM_ERROR_CMD_NOT_ALLOWED, new WormException(0x100D).error());
    // Codes outside the 0x1000 range map too: decimal 26 gives the firmware-update error.
    assertEquals(WormError.WORM_ERROR_FWU_NOT_AVAILABLE, new WormException(26).error());
    // With an int code, the message is "WormException: " followed by the enum constant's name.
    assertEquals("WormException: WORM_ERROR_AUTHENTICATION_PIN_BLOCKED", new WormException(0x1201).getMessage());
    assertEquals("plain", new WormException("plain").getMessage());
  }

  @Test
  public void tseExceptionParsesTheDecimalCodeAfterItsPrefix() {
    // "4100" after the prefix maps to NO_TRANSACTION_IN_PROGRESS, and the constant's name is
    // appended to the message after ": ".
    TSEException e = new TSEException("TSE error4100");
    assertEquals(TSEError.TSE_ERROR_NO_TRANSACTION_IN_PROGRESS, e.getTSEError());
    assertEquals("TSE error4100: TSE_ERROR_NO_TRANSACTION_IN_PROGRESS", e.getMessage());
    assertEquals(TSEError.TSE_ERROR_INVALID_CMD_SYNTAX, new TSEException("TSE error4101").getTSEError());
    // A tail that is not a number, or a message shorter than the prefix, gives a null error and
    // leaves the message unchanged.
    assertNull(new TSEException("TSE errorabc").getTSEError());
    assertEquals("TSE errorabc", new TSEException("TSE errorabc").getMessage());
    assertNull(new TSEException("short").getTSEError());
  }
}
