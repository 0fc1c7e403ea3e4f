package com.quavovik.permissionlib;

import java.util.List;

/**
 * Result of a permission request: permissions skipped because they were refused within the quiet
 * period, granted, or denied.
 */
public interface OnRequestPermissionListener {

    void onRequested(List<String> permissions);

    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);
}
