/*
 * Reports whether the app still lacks any permission from a list by asking the PackageManager
 * about each one for the app's own package name.
 */
package com.tuya.appsdk.sample;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {
    PackageManager pm = null;

    private final Context mContext;


    public PermissionsChecker(Context context) {
        // The application context is kept, so the checker does not hold on to the activity passed
        // in.
        mContext = context.getApplicationContext();
        this.pm=mContext.getPackageManager();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns at the first denied permission; an empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return pm.checkPermission(permission, mContext.getPackageName())== PackageManager.PERMISSION_DENIED;
    }
}
