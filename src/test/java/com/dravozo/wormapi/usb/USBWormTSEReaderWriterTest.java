/*
 * Tests the USB reader-writer against the shadow bulk-only block device. Writes to the command and
 * store areas must land at the right block offsets of the medium, and reads of the info, command
 * and store areas must give them back, even when a bulk-IN transfer returns only half of what was
 * asked. It also checks how failed commands are retried with device resets, and when they end in
 * WORM_ERROR_IO.
 */
package com.dravozo.wormapi.usb;

import static com.dravozo.wormapi.WormError.WORM_ERROR_IO;
import static com.dravozo.wormapi.WormError.WORM_ERROR_NOERROR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dravozo.wormapi.usb.internal.USBWormTSEReaderWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USBWormTSEReaderWriterTest {
  private final UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);

  /**
   * Attaches a device with vendor 0x1370 and grants permission before building the reader-writer;
   * the constructor throws IOException when its opening commands keep failing.
   */
  private USBWormTSEReaderWriter open(String name) throws IOException {
    UsbDevice device = ShadowTseUsbDeviceConnection.device(name, 0x1370);
    shadowOf(usb).addOrUpdateUsbDevice(device, true);
    return new USBWormTSEReaderWriter(device, usb);
  }

  @After
  public void healDevice() {
    // The failure count is static and shared by every connection, so it is cleared after each
    // test.
    ShadowTseUsbDeviceConnection.failNext(0);
  }

  @Test
  public void readsAndWritesTheAreasInChunks() throws IOException {
    String name = "/dev/bus/usb/001/010";
    // 40 KiB is 80 blocks of 512 bytes.
    byte[] comm = new byte[512], big = new byte[40 * 1024], back = new byte[big.length], back2 = new byte[big.length];
    new Random(1).nextBytes(big);
    Arrays.fill(comm, (byte) 7);
    try (USBWormTSEReaderWriter rw = open(name)) {
      assertEquals(WORM_ERROR_NOERROR, rw.writeComm(comm));
      assertEquals(WORM_ERROR_NOERROR, rw.writeStore(3, big));
    }
    byte[] medium = ShadowTseUsbDeviceConnection.medium(name), info = new byte[512], comm2 = new byte[512];
    // Block 8 of the medium puts the store area at block 64, so store block 3 starts at byte (64 +
    // 3) * 512 = 34304.
    assertArrayEquals(big, Arrays.copyOfRange(medium, (64 + 3) * 512, (64 + 3) * 512 + big.length));
    try (USBWormTSEReaderWriter rw = open(name)) {
      assertEquals(WORM_ERROR_NOERROR, rw.readInfo(info));
      assertEquals(WORM_ERROR_NOERROR, rw.readComm(comm2));
      assertEquals(WORM_ERROR_NOERROR, rw.readStore(3, back));
      // The next bulk-IN transfer returns only half its bytes; readStore must still fill the whole
      // buffer, so it has to ask again for the rest.
      ShadowTseUsbDeviceConnection.shortNext();
      assertEquals(WORM_ERROR_NOERROR, rw.readStore(3, back2));
    }
    // The info area sits at block 16 of the medium.
    assertArrayEquals(Arrays.copyOfRange(medium, 16 * 512, 17 * 512), info);
    assertArrayEquals(comm, comm2);
    assertArrayEquals(big, back);
    assertArrayEquals(big, back2);
  }

  @Test
  public void failingCommandsAreRetriedWithResetsThenEndInAnIoError() throws IOException {
    // Five failing commands in a row make opening fail.
    ShadowTseUsbDeviceConnection.failNext(5);
    assertThrows(IOException.class, () -> open("/dev/bus/usb/001/011"));
    try (USBWormTSEReaderWriter rw = open("/dev/bus/usb/001/011")) {
      int resets = ShadowTseUsbDeviceConnection.resets();
      ShadowTseUsbDeviceConnection.failNext(4);
      assertEquals(WORM_ERROR_NOERROR, rw.readStore(0, new byte[512]));
      // Four failures are each followed by a reset and a retry, and the fifth attempt succeeds.
      assertEquals(resets + 4, ShadowTseUsbDeviceConnection.resets());
      ShadowTseUsbDeviceConnection.failNext(5);
      assertEquals(WORM_ERROR_IO, rw.readInfo(new byte[512]));
      // Five failures exhaust the attempts: five more resets, then an IO error.
      assertEquals(resets + 9, ShadowTseUsbDeviceConnection.resets());
      ShadowTseUsbDeviceConnection.failNext(1);
      // A single failed write already gives an IO error after one reset, so writes here are not
      // retried; the next write succeeds again.
      assertEquals(WORM_ERROR_IO, rw.writeStore(0, new byte[512]));
      assertEquals(resets + 10, ShadowTseUsbDeviceConnection.resets());
      assertEquals(WORM_ERROR_NOERROR, rw.writeStore(0, new byte[512]));
    }
  }
}
