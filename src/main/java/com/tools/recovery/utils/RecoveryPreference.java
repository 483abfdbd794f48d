/*
 * Process-wide singleton over the private file_recovery_pref SharedPreferences, holding three
 * integer counters for audio, photo and video, each read as 0 when unset. getInstance builds it
 * once; every setter writes through the one shared editor and commits.
 */
package com.tools.recovery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RecoveryPreference {
    private static RecoveryPreference instance;
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private RecoveryPreference(Context context) {
        preferences = context.getSharedPreferences("file_recovery_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized RecoveryPreference getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity passed in
            // by a caller.
            instance = new RecoveryPreference(context.getApplicationContext());
        }
        return instance;
    }

    public int getAudioAdCounts() {
        return preferences.getInt("audio_count", 0);
    }

    public int getPhotoAdCounts() {
        return preferences.getInt("photo_count", 0);
    }

    public int getVideoAdCounts() {
        return preferences.getInt("video_count", 0);
    }

    public void setAudioAdCounts(int audioclick) {
        editor.putInt("audio_count", audioclick);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }

    public void setPhotoAdCounts(int picclick) {
        editor.putInt("photo_count", picclick);
        editor.commit();
    }

    public void setVideoAdCounts(int videoclick) {
        editor.putInt("video_count", videoclick);
        editor.commit();
    }
}
