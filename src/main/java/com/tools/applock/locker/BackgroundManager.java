package com.tools.applock.locker;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.tools.noticlean.utility.NCConstants;

/**
 * Starts the app-lock watcher in the background: sends the given service (the status-bar service,
 * which runs the watcher) the action that starts the lock.
 */
public class BackgroundManager {

    private static final BackgroundManager instance = new BackgroundManager();

    private Context context;

    public static BackgroundManager getInstance() {
        return instance;
    }

    public BackgroundManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void startService(Class<?> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(NCConstants.START_APP_LOCK);
        ContextCompat.startForegroundService(context, intent);
    }
}
