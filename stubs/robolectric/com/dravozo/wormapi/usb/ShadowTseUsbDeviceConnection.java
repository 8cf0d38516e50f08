/*
 * Stand-in for the USB TSE device: a bulk-only SCSI block device (CBW, data, CSW; TEST UNIT READY,
 * READ(10), WRITE(10) on 512-byte blocks) behind UsbDeviceConnection under Robolectric. Block 8
 * holds the offsets of the info, command and store areas; the info area starts with the serial.
 * A device's blocks live as long as the JVM, keyed by device name.
 */
package com.dravozo.wormapi.usb;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class ShadowTseUsbDeviceConnection extends ShadowUsbDeviceConnection {
  public static final int INFO = 16, COMM = 32, STORE = 64, BLOCK = 512;
  private static final Map<String, byte[]> media = new HashMap<>();
  private static int failures, resets;
  private static boolean shortIn;

  @RealObject private UsbDeviceConnection real;
  private boolean claimed;
  private int tag, status, remaining = -1, op;
  private long pos;

  /** A device with product 0x0505 and a bulk-only mass-storage interface (bulk IN and OUT). */
  public static UsbDevice device(String name, int vendorId) {
    UsbInterface intf = new UsbInterface(0, 0, "tse", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
    intf.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)});
    UsbConfiguration config = new UsbConfiguration(1, "tse", 0, 100);
    config.setInterfaces(new Parcelable[] {intf});
    return new UsbDevice.Builder(name, vendorId, 0x0505, 0, 0, 0, "maker", "TSE", "1.0",
        new UsbConfiguration[] {config}, name, false, false, false, false, false).build(new IUsbSerialReader() {
          @Override public String getSerial(String packageName) { return name; }
          @Override public IBinder asBinder() { return null; }
        });
  }

  /** The next n commands end with CSW status 1 (command failed) and leave the medium alone. */
  public static synchronized void failNext(int n) { failures = n; }

  /** The next bulk-IN data transfer answers half the bytes asked; the rest follow in the next. */
  public static synchronized void shortNext() { shortIn = true; }

  /** Device resets seen so far: the interface claimed again on an open connection. */
  public static synchronized int resets() { return resets; }

  /** The device's blocks (its serial the SHA-256 of its name), created on first use. */
  public static synchronized byte[] medium(String name) {
    return media.computeIfAbsent(name, n -> {
      ByteBuffer b = ByteBuffer.allocate(STORE * BLOCK).order(ByteOrder.BIG_ENDIAN);
      b.putInt(8 * BLOCK, INFO).putInt(8 * BLOCK + 4, COMM).putInt(8 * BLOCK + 8, STORE);
      try {
        b.position(INFO * BLOCK);
        b.put(MessageDigest.getInstance("SHA-256").digest(n.getBytes()));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return b.array();
    });
  }

  private String name() {
    return ((UsbDevice) ReflectionHelpers.getField(real, "mDevice")).getDeviceName();
  }

  /**
   * Always succeeds. A repeat claim on this connection counts as a reset and drops any command in
   * progress. The real call can fail and does not reset anything.
   */
  @Implementation
  protected boolean claimInterface(UsbInterface intf, boolean force) {
    synchronized (ShadowTseUsbDeviceConnection.class) {
      if (claimed) resets++;
    }
    claimed = true;
    remaining = -1;
    return true;
  }

  /**
   * Always true and leaves the interface marked as claimed, unlike the real call, which can fail.
   */
  @Implementation
  protected boolean releaseInterface(UsbInterface intf) {
    return true;
  }

  /**
   * Always -1 here. A real open connection returns its file descriptor.
   */
  @Implementation
  protected int getFileDescriptor() {
    return -1;
  }

  @Implementation
  protected int bulkTransfer(UsbEndpoint ep, byte[] buf, int len, int timeout) {
    return bulkTransfer(ep, buf, 0, len, timeout);
  }

  @Implementation
  protected int bulkTransfer(UsbEndpoint ep, byte[] buf, int off, int len, int timeout) {
    synchronized (ShadowTseUsbDeviceConnection.class) {
      boolean in = ep.getDirection() == UsbConstants.USB_DIR_IN;
      ByteBuffer b = ByteBuffer.wrap(buf, off, len).order(ByteOrder.LITTLE_ENDIAN);
      if (remaining < 0) return in || len != 31 || b.getInt() != 0x43425355 ? -1 : command(b);
      if (remaining == 0) {
        if (!in || len != 13) return fail();
        b.putInt(0x53425355).putInt(tag).putInt(0).put((byte) status);
        remaining = -1;
        return len;
      }
      if (in != (op == 0x28) || len > remaining) return fail();
      if (in && shortIn) {
        shortIn = false;
        len /= 2;
      }
      byte[] m = medium(name());
      if (!in && status == 0) {
        if (pos + len > m.length) media.put(name(), m = Arrays.copyOf(m, (int) (pos + len)));
        System.arraycopy(buf, off, m, (int) pos, len);
      } else if (in) {
        Arrays.fill(buf, off, off + len, (byte) 0);
        if (status == 0 && pos < m.length) System.arraycopy(m, (int) pos, buf, off, (int) Math.min(len, m.length - pos));
      }
      pos += len;
      remaining -= len;
      return len;
    }
  }

  private int command(ByteBuffer cbw) {
    tag = cbw.getInt();
    remaining = cbw.getInt();
    cbw.position(cbw.position() + 3);
    cbw.order(ByteOrder.BIG_ENDIAN);
    op = cbw.get() & 0xff;
    cbw.get();
    pos = (cbw.getInt() & 0xffffffffL) * BLOCK;
    cbw.get();
    int blocks = cbw.getShort() & 0xffff;
    boolean ok = op == 0 ? remaining == 0 : (op == 0x28 || op == 0x2A) && remaining == blocks * BLOCK;
    status = ok && failures == 0 ? 0 : 1;
    if (ok && failures > 0) failures--;
    if (!ok) remaining = 0;
    return 31;
  }

  private int fail() {
    remaining = -1;
    return -1;
  }
}
