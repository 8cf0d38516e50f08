/*
 * Holds the block size, the address-info block offset and the USB vendor and product pair;
 * isTSEDevice accepts a device only when both identifiers match.
 */
package com.dravozo.wormapi.usb.internal;

import android.hardware.usb.UsbDevice;

public class TSEConstants {
  public static final int BLOCK_SIZE = 512;
  public static final int ADDRESS_INFO_BLOCK_OFFSET = 8;
	public static final int USB_TSE_VENDOR_ID = 0x1370;
	public static final int USB_TSE_PRODUCT_ID = 0x0505;

  public static boolean isTSEDevice(UsbDevice usbDevice) {
    return ((usbDevice.getVendorId() == USB_TSE_VENDOR_ID) &&
            (usbDevice.getProductId() == USB_TSE_PRODUCT_ID));
  }

  private TSEConstants() {}
}
