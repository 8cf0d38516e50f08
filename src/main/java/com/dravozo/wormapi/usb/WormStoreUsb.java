package com.dravozo.wormapi.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dravozo.wormapi.WormException;
import com.dravozo.wormapi.WormStoreInternal;
import com.dravozo.wormapi.usb.internal.TSEConstants;
import com.dravozo.wormapi.usb.internal.USBWormTSEReaderWriter;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * WORM Store over USB.
 */
public class WormStoreUsb extends WormStoreInternal {
  private final USBWormTSEReaderWriter readerWriter;

  /**
   * @param device Specifies an USB device that is assumed to be a WORM USB TSE
   * @return A new WormStoreUsb instance.
   * @throws WormException If 'device' is not a USB TSE or can't be accessed.
   */
  public static WormStoreUsb create(UsbDevice device, UsbManager usbManager) {

    // Check vendor and product identifiers
    if (!TSEConstants.isTSEDevice(device)) {
      // Only vendor and product identifiers are checked here; a missing interface or endpoint is
      // found later by the reader-writer.
      throw new WormException("USB device is not a TSE.");
    }
    try {
      return new WormStoreUsb(new USBWormTSEReaderWriter(device, usbManager));
    } catch (IOException e) {
      throw new WormException(e.getMessage());
    } catch (IllegalArgumentException e) {
      // The reader-writer throws IllegalArgumentException when the mass-storage interface or an
      // endpoint is missing, so it is reported as "not a TSE".
      throw new WormException(MessageFormat.format("USB device {0} is not a TSE: {1}", device.getDeviceName(), e.getMessage()));
    }
  }

  private WormStoreUsb(USBWormTSEReaderWriter readerWriter) {
    super(readerWriter);
    this.readerWriter = readerWriter;
  }

  @Override
  public void close() {
    // Base class is closed before the USB interface is released and the connection is closed.
    super.close();
    readerWriter.close();
  }
}
