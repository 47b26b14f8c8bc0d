// Stand-in for XXPermissions (com.hjq.permissions): the library is not served here.
// A small working replacement: permissions already held are granted at once; the others are asked
// of the system through a headless PermissionFragment, which calls back with the user's answer.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    // The library's manifest and target checks are skipped by this call; here there are none.
    public XXPermissions unchecked() {
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        boolean allHeld = true;
        for (String permission : permissions) {
            allHeld &= isGranted(activity, permission);
        }
        if (allHeld || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Nothing to ask, or (before Android 6) nothing can be asked at run time.
            deliver(activity, permissions, callback, false);
        } else {
            PermissionFragment.request(activity, permissions, callback);
        }
    }

    static boolean isGranted(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Splits the permissions by their state now and calls back. A refused permission counts as
     * "do not ask again" when the system would show no rationale for it; when the request was
     * interrupted (cancelled) none does.
     */
    static void deliver(Activity activity, List<String> permissions, OnPermissionCallback callback,
                        boolean cancelled) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!cancelled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || !activity.shouldShowRequestPermissionRationale(permission))) {
                    doNotAskAgain = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, doNotAskAgain);
        }
    }
}
