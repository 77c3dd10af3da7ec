package com.calnolia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks that ask the user when a permission is missing.
 */
public class CheckPermissionUtils {

    public static final int REQUEST_READ_PHONE_STATE = 1001;

    /**
     * Whether the app may read the phone state (used for the device id at login); if not, asks for
     * it and returns false.
     */
    public static boolean requesCallPhonePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        return false;
    }
}
