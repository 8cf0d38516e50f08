/*
 * Manages one static partial wake lock and starts the keep-alive service. activateKeepAlive
 * acquires the lock only if none is held, and deactivateKeepAlive releases and clears it. Both are
 * synchronized on the class, so two threads cannot create two locks. startKeepAliveService builds
 * its intent through KeepAliveServiceConfiguration.
 */
package com.dravozo.wormapi;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
 * Keeps the TSE powered while the keep-alive service runs.
 */
public final class WormStoreAndroidCompat {
  private static PowerManager.WakeLock wakeLock;

  /**
   * Starts WormKeepAliveService in the foreground with the given notification, or with the
   * default one for null.
   */
  public static void startKeepAliveService(Context context, Notification notification) {
    KeepAliveServiceConfiguration configuration = new KeepAliveServiceConfiguration();
    configuration.setNotification(notification);
    Intent intent = configuration.createServiceIntent(context);
    // From API level O an app must use startForegroundService, and the started service must then
    // call startForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  static synchronized void activateKeepAlive(Context context) {
    if (wakeLock == null) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wormapi:keepalive");
      // The lock is acquired without a timeout, so it is held until deactivateKeepAlive.
      wakeLock.acquire();
    }
  }

  static synchronized void deactivateKeepAlive() {
    if (wakeLock != null) {
      wakeLock.release();
      wakeLock = null;
    }
  }

  private WormStoreAndroidCompat() {}
}
