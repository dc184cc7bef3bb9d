package com.calnovan.pdfreader.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowUtils {

    /**
     * True when the permission is granted. Otherwise it is asked for with requestCode, and the answer
     * comes to the activity's onRequestPermissionsResult.
     */
    public static boolean checkMissingPermission(Activity activity, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
