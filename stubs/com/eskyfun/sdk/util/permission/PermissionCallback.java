package com.eskyfun.sdk.util.permission;

/** Stand-in for the publisher SDK's permission callback. */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
