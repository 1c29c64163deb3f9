/*
 * Stand-in for the permission helper library com.kishan.askpermission, which no registry serves.
 * The app only receives it in ErrorCallback and calls nothing on it.
 */
package com.kishan.askpermission;

public interface PermissionInterface {
}
