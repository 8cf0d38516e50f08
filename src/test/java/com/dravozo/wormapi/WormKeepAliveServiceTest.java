/*
 * Checks the keep-alive service's lifecycle under Robolectric. Starting it through
 * WormStoreAndroidCompat queues an intent for WormKeepAliveService; running that intent makes the
 * service go foreground with a notification and hold a wake lock, and destroying the service
 * releases the lock. A bare intent starts it without any foreground notification.
 */
package com.dravozo.wormapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class WormKeepAliveServiceTest {

  @Test
  public void startedServiceGoesForegroundAndHoldsTheWakeLockUntilDestroyed() {
    Application app = RuntimeEnvironment.getApplication();
    // Even with null as the second argument, the intent built here leads the service to post a
    // foreground notification.
    WormStoreAndroidCompat.startKeepAliveService(app, null);
    Intent intent = shadowOf(app).getNextStartedService();
    assertEquals(WormKeepAliveService.class.getName(), intent.getComponent().getClassName());

    ServiceController<WormKeepAliveService> service =
        Robolectric.buildService(WormKeepAliveService.class, intent).create().startCommand(0, 1);
    ShadowService shadow = shadowOf(service.get());
    assertEquals("worm.keepalive.notification.channel", shadow.getLastForegroundNotification().getChannelId());
    // The wake lock the service acquired is taken from Robolectric's record of the most recently
    // created lock.
    PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(wakeLock.isHeld());

    service.destroy();
    assertFalse(wakeLock.isHeld());
  }

  @Test
  public void intentWithoutNotificationLeavesTheServiceInTheBackground() {
    ServiceController<WormKeepAliveService> service =
        Robolectric.buildService(WormKeepAliveService.class, new Intent()).create().startCommand(0, 1);
    assertNull(shadowOf(service.get()).getLastForegroundNotification());
    service.destroy();
  }
}
