package com.tools.applock.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Opens the phone maker's auto-start settings, on makers whose system stops apps from starting in
 * the background unless the user allows it there. On other phones, or when the page is missing,
 * nothing opens.
 */
public class AutoStartHelper {

    private static final AutoStartHelper INSTANCE = new AutoStartHelper();

    private AutoStartHelper() {
    }

    public static AutoStartHelper getInstance() {
        return INSTANCE;
    }

    public void getAutoStartPermission(Activity activity) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        ComponentName page;
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            page = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (maker.contains("oppo")) {
            page = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (maker.contains("vivo")) {
            page = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            page = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else {
            return;
        }
        Intent intent = new Intent().setComponent(page);
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivity(intent);
        }
    }
}
