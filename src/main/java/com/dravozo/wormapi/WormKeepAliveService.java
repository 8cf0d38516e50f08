/*
 * Android service that switches the keep-alive in WormStoreAndroidCompat on when created and off
 * when destroyed, optionally running in the foreground.
 */
package com.dravozo.wormapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class WormKeepAliveService extends Service {

    @Override
    public void onCreate() {
        WormStoreAndroidCompat.activateKeepAlive(getApplicationContext());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        KeepAliveServiceConfiguration configuration = KeepAliveServiceConfiguration.createFromIntent(intent);
        // A null configuration leaves the service in the background.
        if (configuration != null) {
            startForeground(configuration.getNotificationId(), configuration.getNotification());
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated without a new
        // start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        WormStoreAndroidCompat.deactivateKeepAlive();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
