/*
 * Stand-in for the permission helper library com.kishan.askpermission, which no registry serves: a
 * small working replacement. request(code) reports onPermissionsGranted(code) at once when every
 * permission is already granted; otherwise it asks the system through a headless fragment and
 * reports granted or denied with the same code.
 */
package com.kishan.askpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

public class AskPermission {

    public static class Builder {

        private final Activity activity;
        private String[] permissions = new String[0];
        private PermissionCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * This stub ignores the error callback, so onShowRationalDialog and onShowSettings are
         * never called and every refusal goes to onPermissionsDenied; the library uses this
         * callback to have the app show a rationale or settings prompt.
         */
        public Builder setErrorCallback(ErrorCallback errorCallback) {
            return this;
        }

        public void request(int requestCode) {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onPermissionsGranted(requestCode);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, "ask_permission").commitNow();
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static class RequestFragment extends Fragment {

        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            if (granted) {
                callback.onPermissionsGranted(requestCode);
            } else {
                callback.onPermissionsDenied(requestCode);
            }
        }
    }
}
