// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions): the library is not served here.
// onGranted gets the granted permissions (allGranted when none was refused); onDenied gets the refused
// ones, with doNotAskAgain when the system will not ask again.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
