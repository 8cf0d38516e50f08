package com.dravozo.wormapi;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Creates the store for a USB TSE once the permission to use it is granted.
 */
public interface WormStoreUsbFactory {
  /**
   * Returns a WormStore or one of its subclasses for this device.
   */
  WormStore createWormStoreUsb(UsbDevice device, UsbManager usbManager);
}
