/*
 * Adds a home-screen shortcut that opens BrowserSplashActivity. On Android 8.0 and later it asks
 * the launcher to pin a shortcut through ShortcutManagerCompat. On older versions it broadcasts
 * the legacy install-shortcut intent with the label and icon as extras, then shows a toast. Both
 * paths use the same launch intent, label string and drawable.
 */
package com.tools.privatebrowser.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.privatebrowser.ui.BrowserSplashActivity;

public class Utility {
    public static void createShortCut(Context context) {
        // The same launch intent is used by both branches: the pinned-shortcut info on new
        // versions and the EXTRA_SHORTCUT_INTENT extra on old ones.
        Intent shortcutIntent = new Intent(context.getApplicationContext(), BrowserSplashActivity.class);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.putExtra("duplicate", false);
        // The version check picks between the pinned-shortcut API and the legacy broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context.getApplicationContext(), "#2")
                            .setIntent(shortcutIntent)
                            .setShortLabel(context.getString(R.string.private_browser))
                            .setIcon(IconCompat.createWithResource(context.getApplicationContext(), R.drawable.ic_pb_shortcut))
                            .build();
            // With no IntentSender, the app gets no callback on whether the user accepted the pin
            // request.
            ShortcutManagerCompat.requestPinShortcut(context.getApplicationContext(), pinShortcutInfo, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.private_browser));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_pb_shortcut));
            // Launchers that handle this action build the shortcut from the intent, name and icon
            // extras set above.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.getApplicationContext().sendBroadcast(intent);
            // The broadcast returns no result, so this toast shows whether or not any launcher
            // created the shortcut.
            Toast.makeText(context, context.getString(R.string.shortcut_added), Toast.LENGTH_LONG).show();
        }
    }
}
