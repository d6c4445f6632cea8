package com.cmcm.permission.sdk.dangerouspermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cmcm.permission.sdk.dangerouspermissions.callback.GroupPermissionCallback;
import com.cmcm.permission.sdk.dangerouspermissions.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Permission request logic by combining both {@link Activity} and {@link GroupPermissionCallback}
 * in one class for easy management of permission requests
 */

public class PermissionManager implements ResultCallback {

    @NonNull private final Activity activity;
    @NonNull private final GroupPermissionCallback callback;
    private boolean autoRequest;
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final int REQUEST_CODE_OVERLAY = 2;


    /**
     * Constructs a permission manager using the supplied activity and callback
     *
     * @param activity activity
     * @param callback callback
     */
    private PermissionManager(@NonNull Activity activity, @NonNull GroupPermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Attempts to create a permission manager using the supplied activity
     *
     * @param activity the activity to request the permissions to
     */
    private PermissionManager(@NonNull Activity activity) {
        this.activity = activity;
        if (!(activity instanceof GroupPermissionCallback))
            throw new IllegalArgumentException("Activity must implement " +
                    "(OnPermissionCallback)");
        callback = (GroupPermissionCallback) activity;

    }

    /**
     * Creates a permission manager object linked to a specific activity. Note that the supplied activity
     * must implement {@link GroupPermissionCallback} in order to be properly used.
     *
     * @param activity an activity that implements {@link GroupPermissionCallback}
     *
     * @return a permission manager instance
     */
    @NonNull
    public static PermissionManager create(@NonNull Activity activity) {
        return new PermissionManager(activity);
    }

    /**
     * Creates a permission manager object linked to a specific activity and callback.
     *
     * @param activity the activity to request the permissions to
     * @param callback a callback instance
     *
     * @return a permission manager instance
     */
    @NonNull
    public static PermissionManager create(@NonNull Activity activity,
                                           @NonNull GroupPermissionCallback callback) {
        return new PermissionManager(activity, callback);
    }

    /**
     * Sets a flag indicating that denied permissions which can still be asked for are requested again
     *
     * @param autoRequest true to request those permissions again automatically
     *
     * @return this object
     */
    @NonNull
    public PermissionManager setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
        return this;
    }

    /**
     * Requests permission for either a single permission or multiple.
     *
     * @param permission a single permission (String) or multiple permissions (String[])
     *
     * @return this object
     */
    @NonNull
    public PermissionManager request(@NonNull Object permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onRequestStart();
            return this;
        }

        if (permission instanceof String)
            handleSinglePermission((String) permission);
        else if (permission instanceof String[])
            requestNextPermission((String[]) permission);
        else
            throw new IllegalArgumentException("Permissions can only be one of these types " +
                    "(String) or (String[]). given type is " + permission.getClass().getSimpleName());
        return this;
    }

    /**
     * Check if we can draw overlays
     *
     * @return true if we can, false otherwise
     */
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }

    /**
     * Gets called automatically to send the results to the actual registered callback
     *
     * @param requestCode request code
     * @param permissions permissions
     * @param grantResults grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allGranted(grantResults))
                callback.onPermissionsRationale(permissions);
            else
                handleRequestResult(permissions, false);
        }
    }

    /**
     * Opens the android settings page of this app
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Opens the overlay permission settings page if the permission is missing
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if(!hasOverlayPermission()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                }else{
                    callback.onPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW);
                }
            } catch (Exception e) {
            }
        }else{
            callback.onPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }

    @Override public void onResult(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_CODE_OVERLAY) {
                if(hasOverlayPermission()){
                    callback.onPermissionsRationale(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
                }else{
                    callback.onPermissionsGranted(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
                }
            }
        }else{
            callback.onPermissionRationale(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }

    /**
     * Requests multiple permissions at a time and passes the whole list to the callback
     *
     * @param permissions multiple permissions
     */
    public void requestPermissions(@NonNull String[] permissions) {
        ArrayList<String> requestPermissionList = new ArrayList<>();

        for (String permission : permissions) {

            if (isDenied(permission))
                requestPermissionList.add(permission);
            else{
                callback.onPermissionRationale(permission);
            }
        }

        //no need to show if request list is empty
        if (requestPermissionList.isEmpty()){
            return;
        }

        String[] toBeRequested = requestPermissionList
                .toArray(new String[requestPermissionList.size()]);

        ActivityCompat.requestPermissions(activity, toBeRequested, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Returns true if the permission is denied and no rationale should be shown for it
     *
     * @param context the activity
     * @param permission the permission
     */
    public static boolean isPermanentlyDenied(@NonNull Activity context,String permission){
        return (isDenied(context,permission) && !shouldShowRationale(context,permission));
    }

    /**
     * Returns the first denied permission, or null if all are granted
     *
     * @param permissions multiple permissions
     */
    @Nullable
    public static String findFirstDenied(@NonNull Context context,@NonNull String[] permissions){
        for (String permission : permissions) {
            if (isDenied(context, permission)){
               return permission;
            }
        }
        return null;
    }

    /**
     * Returns the denied permissions that are declared in the manifest
     *
     * @param permissions multiple permissions
     */
    public static List<String> getDeclaredDeniedPermissionList(@NonNull Context context,@NonNull String[] permissions){
        List<String>  deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(context, permission) && isDeclaredInManifest(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * Returns the denied permissions that are declared in the manifest as an array
     *
     * @param permissions multiple permissions
     */
    public static String[] getDeclaredDeniedPermissions(@NonNull Context context, @NonNull String[] permissions)
    {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {

            if (isDenied(context, permission) && isDeclaredInManifest(context, permission)) {
                deniedPermissions.add(permission);
            }
        }

        //convert list to array
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    public boolean isPermanentlyDenied(@NonNull String permission){
        return (isDenied(permission) && !shouldShowRationale(permission));
    }

    /**
     * Basically checks if a certain Manifest declaration declares a certain permission
     *
     * @param permission permission
     * @return true if permission is declared, false otherwise
     */
    public boolean isDeclaredInManifest(@NonNull String permission) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static  boolean isDeclaredInManifest(@NonNull Context context,@NonNull String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Is denied.
     *
     * @param permission the permission
     * @return the boolean
     */
    public boolean isDenied(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Is denied.
     *
     * @param permission the permission
     * @return the boolean
     */
    public static boolean isDenied(@NonNull Context context,@NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns whether a rationale should be shown before requesting the permission.
     *
     * @param permission the permission
     * @return the boolean
     */
    public boolean shouldShowRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRationale(@NonNull Activity activity,String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Is granted.
     *
     * @param permission the permission
     * @return the boolean
     */
    public boolean isGranted(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(@NonNull Context context,@NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the android settings page of the app of the given context
     */
    public static void openAppSettings(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Check if we can draw overlays
     *
     * @return true if we can, false otherwise
     */
    public static boolean hasOverlayPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    private void handleSinglePermission(@NonNull String permission) {
        if (!isDeclaredInManifest(permission))
            callback.onPermissionsGranted(new String[]{permission});
        else {

            if(permission.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                requestOverlayPermission();
            }else{
                if (isDenied(permission)) {
                    if (shouldShowRationale(permission))
                        callback.onPermissionGranted(permission);
                    else
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
                } else{
                    callback.onPermissionRationale(permission);
                }
            }
        }
    }

    public void checkPermission(@NonNull String permission) {
        if(isDenied(permission)){
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
        }else{
            callback.onPermissionRationale(permission);
        }
    }

    private void requestNextPermission(@NonNull String[] permissions) {
        List<String> declaredPermissions = getDeclaredDeniedPermissionList(activity, permissions);

        // nothing left to request
        if (declaredPermissions.isEmpty()) {
            callback.onPermissionsRationale(permissions);
            return;
        }

        // SYSTEM_ALERT_WINDOW is left out of the runtime request
        boolean systemAlertWindowISDeclared = declaredPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW);
        if(systemAlertWindowISDeclared) {
            declaredPermissions.remove(declaredPermissions.indexOf(Manifest.permission.SYSTEM_ALERT_WINDOW));
        }

        boolean requestAll = true;
        for(int i=0;i<declaredPermissions.size();i++){
            String permission = declaredPermissions.get(i);
            if(shouldShowRationale(permission)) {
                requestAll = false;
                callback.onPermissionGranted(declaredPermissions.get(i));
                break;
            }
        }
        if(requestAll) {
            ActivityCompat.requestPermissions(activity, declaredPermissions.toArray(new String[declaredPermissions.size()]), REQUEST_CODE_PERMISSIONS);
        }
    }

    private boolean allGranted(@NonNull int[] grantResults) {
        if (grantResults.length < 1)
            return false;
        for (int grantResult : grantResults)
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    private void handleRequestResult(String[] permissions, boolean allGranted) {
        if (allGranted) {
            callback.onPermissionsRationale(permissions);
            return;
        }

        String[] declinedArr = getDeclaredDeniedPermissions(activity, permissions);
        List<String> declined = new ArrayList<>();
        for (String s : declinedArr) {
            if (s == null)
                continue;

            if (!shouldShowRationale(s)) {
                callback.onPermissionDenied(s);
                declined.add(s);
            }

        }

        if (declined.size() == 0) {
            if (autoRequest)
                requestPermissions(declinedArr);
            else
                callback.onPermissionsGranted(declinedArr);
        } else {
            String[] declinedArray = declined.toArray(new String[declined.size()]);
            callback.onPermissionsDenied(declinedArray);
        }
    }
}
