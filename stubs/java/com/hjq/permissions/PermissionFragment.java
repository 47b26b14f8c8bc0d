// Stand-in part of XXPermissions (com.hjq.permissions): the library is not served here.
// A headless fragment that asks the system for the permissions once it is added, then removes
// itself and calls back from onRequestPermissionsResult. It is retained, so the pending callback
// survives a configuration change; a copy re-created after process death just removes itself.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1024;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private boolean requested;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            remove();
        } else if (!requested) {
            requested = true;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = getActivity();
        OnPermissionCallback pending = callback;
        callback = null;
        remove();
        if (activity != null) {
            XXPermissions.deliver(activity, permissions, pending, grantResults.length == 0);
        }
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
