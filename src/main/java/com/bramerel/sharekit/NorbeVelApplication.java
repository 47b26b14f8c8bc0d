/*
 * Starts Firebase and the universal image loader as the process starts, then arms a daily
 * repeating alarm that broadcasts to NotificationAlarmReceiver. The three static flags live as
 * long as the process: they start false and are not saved anywhere.
 */
package com.bramerel.sharekit;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import norbevel.bodyshapeeditor.photoeditor.notification.NotificationAlarmReceiver;

/**
 * App-wide set-up, and the flags the screens share while ads or consent cover the screen.
 */
public class NorbeVelApplication extends Application {
    /**
     * Static and never persisted, so a new process resets these to false.
     */
    public static boolean adOverlap;
    public static boolean consentOverlap;
    public static boolean isLanguageNativeRefresed;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // The image loader singleton must get a configuration before it can display anything.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        scheduleReminder();
    }

    /**
     * A daily reminder notification, scheduled once: a later start finds it already set.
     */
    private void scheduleReminder() {
        Intent reminder = new Intent(this, NotificationAlarmReceiver.class);
        // FLAG_NO_CREATE only looks up a matching PendingIntent, with request code 0 and an equal
        // intent, and returns null when none exists. RTC does not wake the device: an app started
        // at 09:00 gets its first alarm near 09:00 the next day, or later if the device sleeps.
        if (PendingIntent.getBroadcast(this, 0, reminder, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, 0, reminder, PendingIntent.FLAG_IMMUTABLE));
        }
    }
}
