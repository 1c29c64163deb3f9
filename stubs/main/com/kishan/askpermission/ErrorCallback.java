/*
 * Stand-in for the permission helper library com.kishan.askpermission, which no registry serves.
 */
package com.kishan.askpermission;

public interface ErrorCallback {

    void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode);

    void onShowSettings(PermissionInterface permissionInterface, int requestCode);
}
