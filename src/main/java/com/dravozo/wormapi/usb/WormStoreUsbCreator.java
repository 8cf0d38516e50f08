package com.dravozo.wormapi.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dravozo.wormapi.DefaultWormStoreUsbFactory;
import com.dravozo.wormapi.WormException;
import com.dravozo.wormapi.WormStore;
import com.dravozo.wormapi.WormStoreUsbFactory;
import com.dravozo.wormapi.usb.internal.TSEConstants;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future that completes when the system answers the USB permission request. It registers itself as
 * a broadcast receiver when constructed.
 */
public class WormStoreUsbCreator extends BroadcastReceiver implements Future<WormStore> {
  public static final String USB_PERMISSION = "com.dravozo.wormapi.USB_PERMISSION";
  private final Context context;
  private final WormStoreUsbFactory factory;
  private UsbManager usbManager;
  private boolean cancelled = false;
  private WormStore wormStore = null;
  private ExecutionException exception = null;

  /**
   * Creates a future for a WormStoreUsb instance.
   * @param context The application context.
   * @return A Future to obtain a WormStore instance asynchronously or <b>null</b>, if no USB WORM device is available.
   *
   */
  public static Future<WormStore> getUSBWormStore(Context context) {
    return getUSBWormStore(context, new DefaultWormStoreUsbFactory());
  }

  /**
   * Creates a future for a WormStoreUsb instance.
   * @param context The application context.
   * @param factory A WormStoreUsb factory implementation.
   * @return A Future to obtain a WormStore instance asynchronously or <b>null</b>, if no USB WORM device is available.
   *
   */
  public static Future<WormStore> getUSBWormStore(Context context, WormStoreUsbFactory factory) {
    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    // Check if USB subsystem is available
    if (usbManager == null) {
      // A null return means no USB host support. Callers must handle null as well as the Future.
      return null;
    }

    // Find USB TSE
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    // Only the first attached device that matches the TSE vendor and product is used.
    for (UsbDevice usbDevice : deviceList.values()) {

      // Check vendor and product identifiers
      if (TSEConstants.isTSEDevice(usbDevice)) {

        // Request permission to use USB TSE
        return new WormStoreUsbCreator(context, factory, usbManager, usbDevice);
      }
    }
    return null;
  }

  /**
   * Creates an instance of the broadcast receiver and requests permission for USB device usage.
   * @param context The application context.
   * @param usbManager An USB manager.
   * @param usbDevice The requested USB device.
   */
  private WormStoreUsbCreator(Context context, WormStoreUsbFactory factory, UsbManager usbManager, UsbDevice usbDevice){
    this.context = context;
    this.factory = factory;
    this.usbManager = usbManager;

    // Create permission intent for requesting access to USB devices
    PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0,
      new Intent(USB_PERMISSION), 0);

    // Register broadcast receiver
    IntentFilter filter = new IntentFilter(USB_PERMISSION);
    // Registered before the request is made, so the permission broadcast cannot arrive unobserved.
    context.registerReceiver(this, filter);

    // Request permission
    usbManager.requestPermission(usbDevice, permissionIntent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (USB_PERMISSION.equals(action)) {
      // Fields are set under the monitor so that waiters in get() see them, and notifyAll requires
      // holding it.
      synchronized (this) {
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

        // Check result
        if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
          // A denial completes the future with an ExecutionException whose cause is a
          // SecurityException.
          exception = new ExecutionException(new SecurityException("Access to USB TSE denied."));
        } else if (usbDevice == null) {
          exception = new ExecutionException(new WormException("Cant access USB TSE."));
        } else {

          // Create WormStoreUsb instance
          createWormStore(usbDevice);
        }

        // Notify waiting threads
        notifyAll();
      }
      context.unregisterReceiver(this);
    }
  }

  /**
   * Creates an WormStoreUsb instance.
   * @param usbDevice The USB TSE to access.
   */
  private void createWormStore(UsbDevice usbDevice) {
    try {
      // A WormException from the factory becomes the future's error. Other exceptions are not
      // caught here.
      wormStore = factory.createWormStoreUsb(usbDevice, usbManager);
    } catch (WormException e) {
      exception = new ExecutionException(e);
    }
  }

  @Override
  public synchronized boolean cancel(boolean mayInterruptIfRunning) {
    // Once a result or an error is set, cancelling has no effect and returns false.
    if ((wormStore != null) || (exception != null))  {

      // Task cant be cancelled
      return false;
    } else {

      // Unregister receiver and mark as cancelled
      context.unregisterReceiver(this);
      cancelled = true;

      // Notify waiting threads
      notifyAll();
      return true;
    }
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public boolean isDone() {
    return ((wormStore != null) || (exception != null) || cancelled);
  }

  @Override
  public WormStore get() throws ExecutionException, InterruptedException {
    synchronized (this) {
      // Wait for completition, cancellation or error
      while ((wormStore == null) && (exception == null) && !cancelled) {
        wait();
      }
    }
    // Cancellation takes precedence over a stored error or store.
    if (cancelled) throw new CancellationException();
    if (exception != null) throw exception;
    return wormStore;
  }

  @Override
  public WormStore get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
    synchronized (this) {
      // Wait for completition, cancellation or error
      long startTime = System.nanoTime();
      while ((wormStore == null) && (exception == null) && !cancelled) {
        long elapsedTime = System.nanoTime() - startTime;
        // Remaining time is recomputed from the first start on every pass, so wakeups do not
        // extend the total wait beyond the timeout.
        long remainingTime = unit.toNanos(timeout) - elapsedTime;
        if (remainingTime < 0) throw new TimeoutException();
        TimeUnit.NANOSECONDS.timedWait(this, remainingTime);
      }
    }
    if (cancelled) throw new CancellationException();
    if (exception != null) throw exception;
    return wormStore;
  }

}
