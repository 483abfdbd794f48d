package com.galroro.fourgbrammemorybooster.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.SplashActivity;

public class Shortcut {
    /**
     * Creates a home screen shortcut that launches the app's splash screen.
     */
    public static void createShortCut(Context context) {
        Intent shortcutIntent = new Intent(context.getApplicationContext(), SplashActivity.class);
        // this is the Activity to be launched when Shortcut is clicked
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("duplicate", false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The fixed id "#1" makes repeated requests refer to the same shortcut. No callback is
            // passed, so whether the user accepts the system prompt is never observed.
            ShortcutInfoCompat scInfo = new ShortcutInfoCompat.Builder(context.getApplicationContext(), "#1")
                    .setIntent(shortcutIntent)
                    .setShortLabel(context.getString(R.string.app_name))
                    .setIcon(IconCompat.createWithResource(context.getApplicationContext(), R.mipmap.ic_launcher))
                    .build();

            ShortcutManagerCompat.requestPinShortcut(context.getApplicationContext(), scInfo, null);
        } else {

            // Below O the legacy launcher broadcast is used. Its outcome is unknown, yet the toast
            // below is always shown.
            Intent addIntent = new Intent();
            // First, the Intent that will be launched when the Shortcut is used is assigned
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // Set the name of the Shortcut
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            // Set the Shortcut icon
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.mipmap.ic_launcher));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.getApplicationContext().sendBroadcast(addIntent);

            Toast.makeText(context, context.getString(R.string.shortcut_added), Toast.LENGTH_LONG).show();
        }
    }
}
