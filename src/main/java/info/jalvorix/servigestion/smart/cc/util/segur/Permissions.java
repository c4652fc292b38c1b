/*
 * Static helpers that ask for and test Android runtime permissions from an Activity. Every request
 * wrapper builds a one-element array and goes through requestPermission, which hands it to
 * Activity.requestPermissions. Every check wrapper goes through checkPermission, which compares
 * checkSelfPermission against PERMISSION_GRANTED. The class keeps no state, so the calls may come
 * in any order.
 */
package info.jalvorix.servigestion.smart.cc.util.segur;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class Permissions {

    /**
     * The requestCode comes back unchanged in the activity's onRequestPermissionsResult, where the
     * caller tells its requests apart by it. The request is asynchronous, so a check made right
     * after this call still sees the old state.
     */
    public static void requestStorage(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestCamera(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static void requestFineLocation(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public static void requestReadSMS(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.READ_SMS}, requestCode);
    }

    public static void requestSendSMS(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.SEND_SMS}, requestCode);
    }

    public static void requestReadContacts(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
    }

    public static void requestReadCalendar(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.READ_CALENDAR}, requestCode);
    }

    public static void requestRecordAudio(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    public static void requestTelephony(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }

    /**
     * Public so that several permissions can share one dialog and one requestCode. It also serves
     * permissions that have no request wrapper here, such as CALL_PHONE, which has a check method
     * but no request method.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }


    public static boolean checkStorage(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCamera(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkFineLocation(Activity activity) {
        return checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean checkReadSMS(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_SMS);
    }

    public static boolean checkSendSMS(Activity activity) {
        return checkPermission(activity, Manifest.permission.SEND_SMS);
    }

    public static boolean checkReadContacts(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_CONTACTS);
    }

    public static boolean checkReadCalendar(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_CALENDAR);
    }

    public static boolean checkRecordAudio(Activity activity) {
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkTelephony(Activity activity) {
        return checkPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkCallPhone(Activity activity) {
        return checkPermission(activity, Manifest.permission.CALL_PHONE);
    }

    /**
     * Returns true only for PERMISSION_GRANTED, and false for a denied permission.
     * checkSelfPermission exists from API 23, so on an older runtime that lacks it the call throws
     * NoSuchMethodError and control ends in the catch below.
     */
    private static boolean checkPermission(Activity activity, String permission) {
        try {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (java.lang.NoSuchMethodError nsme) {
            // Por si el móvil en el que se está ejecutando es una versión antigua que
            // no soporta estos métodos, se asume que sí hay permiso
            return true;
        }
    }
}
