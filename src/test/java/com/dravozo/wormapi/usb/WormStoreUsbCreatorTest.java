/*
 * Tests how WormStoreUsbCreator finds a TSE on USB and asks for permission. getUSBWormStore
 * returns null when no device with vendor 0x1370 is attached; otherwise it returns a pending
 * future that also acts as the broadcast receiver for the permission answer. A granted answer
 * completes the future with a WormStoreUsb whose state persists on the shadow medium, while a
 * denial, a cancellation or a foreign device give no store.
 */
package com.dravozo.wormapi.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.dravozo.wormapi.WormException;
import com.dravozo.wormapi.WormStore;
import com.dravozo.wormapi.WormTransactionResponse;
import com.dravozo.wormapi.WormUserId;

import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WormStoreUsbCreatorTest {
  private static final byte[] PIN = "12345".getBytes(), DATA = "data".getBytes();
  private final Context context = RuntimeEnvironment.getApplication();
  private final UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

  private UsbDevice attach(String name, int vendorId) {
    UsbDevice device = ShadowTseUsbDeviceConnection.device(name, vendorId);
    shadowOf(usb).addOrUpdateUsbDevice(device, true);
    return device;
  }

  /**
   * Sends the permission broadcast and idles the main looper so the receiver runs. Afterwards the
   * future is done and is no longer among the receivers registered for the action.
   */
  private Future<WormStore> answered(UsbDevice device, boolean granted) {
    Future<WormStore> future = WormStoreUsbCreator.getUSBWormStore(context);
    assertFalse(future.isDone());
    context.sendBroadcast(new Intent(WormStoreUsbCreator.USB_PERMISSION)
        .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(future.isDone());
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(WormStoreUsbCreator.USB_PERMISSION)).contains(future));
    return future;
  }

  @Test
  public void opensAUsbTseWhosTransactionsGoOnAfterReopening() throws Exception {
    // With no device attached, or only one with vendor 0x1234, no future is returned at all.
    assertNull(WormStoreUsbCreator.getUSBWormStore(context));
    attach("/dev/bus/usb/001/020", 0x1234);
    assertNull(WormStoreUsbCreator.getUSBWormStore(context));
    String name = "/dev/bus/usb/001/021";
    UsbDevice device = attach(name, 0x1370);
    long tx;
    try (WormStore store = answered(device, true).get()) {
      assertTrue(store instanceof WormStoreUsb);
      store.tse_setup("seed".getBytes(), "123456".getBytes(), PIN, "54321".getBytes(), "client");
      store.user_login(WormUserId.WORM_USER_ADMIN, PIN);
      store.tse_updateTime(1700000000L);
      WormTransactionResponse start = store.transaction_start("client", DATA, "type");
      tx = start.transactionNumber();
      byte[] info = ShadowTseUsbDeviceConnection.medium(name);
      // The reported serial is the first 32 bytes of the info area at block 16, which the shadow
      // fills with the SHA-256 of the device name.
      assertArrayEquals(Arrays.copyOfRange(info, 16 * 512, 16 * 512 + 32), start.serialNumber());
      store.transaction_finish("client", tx, DATA, "type");
    }
    // A new grant for the same device name opens the same medium, so the next transaction number
    // follows tx.
    try (WormStore store = answered(device, true).get(1, TimeUnit.SECONDS)) {
      assertEquals(tx + 1, store.transaction_start("client", DATA, "type").transactionNumber());
    }
  }

  @Test
  public void deniedUnansweredCancelledAndForeignDevicesGiveNoStore() throws Exception {
    UsbDevice device = attach("/dev/bus/usb/001/030", 0x1370);
    Future<WormStore> pending = WormStoreUsbCreator.getUSBWormStore(context);
    // Without any broadcast the future stays pending, and a timed get runs into its timeout.
    assertThrows(TimeoutException.class, () -> pending.get(50, TimeUnit.MILLISECONDS));
    AtomicReference<Throwable> thrown = new AtomicReference<>();
    Thread waiter = new Thread(() -> thrown.set(assertThrows(CancellationException.class, pending::get)));
    waiter.start();
    while (waiter.getState() != Thread.State.WAITING) Thread.yield();
    // cancel(false) returns true on a pending future and releases the blocked get with
    // CancellationException.
    assertTrue(pending.cancel(false));
    waiter.join(5000);
    assertTrue(thrown.get() instanceof CancellationException);
    assertTrue(pending.isCancelled() && pending.isDone());
    assertThrows(CancellationException.class, pending::get);
    // A denial completes the future exceptionally, with a SecurityException as the cause.
    ExecutionException denied = assertThrows(ExecutionException.class, answered(device, false)::get);
    assertTrue(denied.getCause() instanceof SecurityException);
    UsbDevice foreign = ShadowTseUsbDeviceConnection.device("/dev/bus/usb/001/031", 0x1234);
    // create refuses a device whose vendor is not 0x1370 by throwing WormException.
    assertThrows(WormException.class, () -> WormStoreUsb.create(foreign, usb));
  }
}
