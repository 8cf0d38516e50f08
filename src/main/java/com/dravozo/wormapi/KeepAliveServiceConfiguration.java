/*
 * Holds the notification and its id for the keep-alive service and carries them across an Intent.
 * createServiceIntent writes both into extras of an Intent aimed at WormKeepAliveService, putting
 * in a built default notification when none was set. createFromIntent reads the same extras back,
 * so both methods must use the same keys.
 */
package com.dravozo.wormapi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

class KeepAliveServiceConfiguration {
  private static final String NOTIFICATION_EXTRA_NAME = "worm.keepalive.notification";
  private static final String NOTIFICATION_EXTRA_ID = "worm.keepalive.notification.id";

  private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "worm.keepalive.notification.channel";
  /**
   * Used when no id was set, and by createFromIntent when an intent has a notification but no id
   * extra.
   */
  private static final int DEFAULT_NOTIFICATION_ID = 1053485283;

  private Notification notification;
  private int notificationId = DEFAULT_NOTIFICATION_ID;

  static KeepAliveServiceConfiguration createFromIntent(Intent intent) {
    // Returns null, not a default configuration, when the intent is missing or has no notification
    // extra, so callers must handle null.
    if (intent == null ||
        !intent.hasExtra(NOTIFICATION_EXTRA_NAME)) {
      return null;
    }

    KeepAliveServiceConfiguration ka_configuration = new KeepAliveServiceConfiguration();
    ka_configuration.setNotification(intent.getParcelableExtra(NOTIFICATION_EXTRA_NAME));
    ka_configuration.setNotificationId(intent.getIntExtra(NOTIFICATION_EXTRA_ID, DEFAULT_NOTIFICATION_ID));
    return ka_configuration;
  }

  public Notification getNotification() {
    return notification;
  }

  public void setNotification(Notification notification) {
    this.notification = notification;
  }

  public int getNotificationId() {
    return notificationId;
  }

  public void setNotificationId(int id) {
    this.notificationId = id;
  }

  Intent createServiceIntent(Context context) {
    Intent intent = new Intent(context, WormKeepAliveService.class);
    // A null notification is replaced only in the intent and not stored, so this object keeps null
    // while the intent it builds always carries a notification.
    intent.putExtra(NOTIFICATION_EXTRA_NAME, notification != null ?
        notification : createDefaultNotification(context));
    intent.putExtra(NOTIFICATION_EXTRA_ID, notificationId);
    return intent;
  }

  private Notification createDefaultNotification(Context context) {
    String channelName = "WORM KeepAlive-Service Channel";

    // Notification channels exist only from Android O (API 26); on older versions the builder does
    // not use the channel id, so no channel is created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel =
          new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID,
              channelName, NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
    }

    return new NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
        .setContentTitle("WORM KeepAlive-Service")
        .setContentText("Keeps the TSE-Module alive (powered).")
        .setSmallIcon(android.R.drawable.ic_notification_overlay)
        .build();
  }
}
