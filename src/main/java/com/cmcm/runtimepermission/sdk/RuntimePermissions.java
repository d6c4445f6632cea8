/*
 * Static front door for permission checks, request chains and file URIs, with overloads for a
 * Context, a support Fragment and a framework Fragment. areGranted goes through one shared
 * AppOpsChecker, while hasMissing and the request chains wrap the caller in a PermissionTarget, so
 * the two check families use different code paths. Fragment overloads get their context through
 * getActivity or getContext, which is null when the fragment is not attached. requestFor returns a
 * new PermissionRequestBuilder on each call.
 */
package com.cmcm.runtimepermission.sdk;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cmcm.runtimepermission.sdk.checks.AppOpsChecker;
import com.cmcm.runtimepermission.sdk.checks.PermissionChecker;
import com.cmcm.runtimepermission.sdk.target.ContextTarget;
import com.cmcm.runtimepermission.sdk.target.FrameworkFragmentTarget;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;
import com.cmcm.runtimepermission.sdk.target.SupportFragmentTarget;

import java.io.File;
import java.util.List;

public class RuntimePermissions {

    /**
     * Shared by every areGranted call in the process.
     */
    private static final PermissionChecker checker = new AppOpsChecker();

    private RuntimePermissions() {
    }

    /*===============================permission checks===============================*/

    public static  boolean areGranted(final Context context,final String... permissions) {
        // Hands the whole array to the AppOps-based checker in one call.
        return checker.hasPermissions(context, permissions);
    }

    public static  boolean areGranted(android.app.Fragment fragment, String... permissions) {
        return areGranted(fragment.getActivity(),permissions);
    }

    public static  boolean areGranted(Fragment fragment, String... permissions) {
        return areGranted(fragment.getContext(),permissions);
    }

    /**
     * True as soon as one permission fails the target's check; an empty list gives false.
     */
    public static  boolean hasMissing(final Context context,final String... permissions) {
        return anyMissing(new ContextTarget(context), permissions);
    }

    public static  boolean hasMissing(Fragment fragment, String... permissions) {
        return anyMissing(new SupportFragmentTarget(fragment), permissions);
    }

    public static  boolean hasMissing(android.app.Fragment fragment, String... permissions) {
        return anyMissing(new FrameworkFragmentTarget(fragment), permissions);
    }

    public static  boolean hasMissing(Context context, List<String> permissions) {
        return anyMissing(new ContextTarget(context), permissions);
    }

    public static  boolean hasMissing(Fragment fragment, List<String> permissions) {
        return anyMissing(new SupportFragmentTarget(fragment), permissions);
    }

    public static  boolean hasMissing(android.app.Fragment fragment, List<String> permissions) {
        return anyMissing(new FrameworkFragmentTarget(fragment), permissions);
    }

    /*===============================permission checks===============================*/

    /*==============================permission request chains==============================*/

    public static  PermissionRequestBuilder requestFor(Context context) {
        // Each call creates a new builder and target; nothing is cached.
        return new PermissionRequestBuilder(new ContextTarget(context));
    }

    public static PermissionRequestBuilder requestFor(Fragment fragment) {
        return new PermissionRequestBuilder(new SupportFragmentTarget(fragment));
    }

    public static  PermissionRequestBuilder requestFor(android.app.Fragment fragment) {
        return new PermissionRequestBuilder(new FrameworkFragmentTarget(fragment));
    }

    /**
     * Every group must be fully granted; the loop stops at the first failing group, and passing no
     * groups at all gives true.
     */
    public static  boolean allGranted(Context context, String[]... permissionsList) {
        for (String[] permissions : permissionsList) {
            if (!areGranted(context, permissions)) {
                return false;
            }
        }
        return true;
    }

    public static  boolean allGranted(Fragment fragment, String[]... permissionsList) {
        return allGranted(fragment.getContext(), permissionsList);
    }

    public static  boolean allGranted(android.app.Fragment fragment, String[]... permissionsList) {
        return allGranted(fragment.getActivity(), permissionsList);
    }
    /*==============================permission request chains==============================*/

    /*===============================file provider url===============================*/

    public static Uri getUri(Context context, File targetFile) {
        // From API 24 a content URI from FileProvider is needed. The authority string must match a
        // provider the app declares, and getUriForFile throws IllegalArgumentException for files
        // outside that provider's configured paths. Older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".file.path.share",
                    targetFile);
        }
        return Uri.fromFile(targetFile);
    }

    public static Uri getUri(android.app.Fragment fragment, File targetFile) {
        return getUri(fragment.getActivity(), targetFile);
    }

    public static Uri getUri(Fragment fragment, File targetFile) {
        return getUri(fragment.getContext(), targetFile);
    }

    /*===============================file provider url===============================*/

    private static boolean anyMissing(PermissionTarget checker, List<String> permissions) {
        // Stops at the first missing permission; the varargs overload below does the same for
        // arrays.
        for (String permission : permissions) {
            if (!checker.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyMissing(PermissionTarget checker, String... permissions) {
        for (String permission : permissions) {
            if (!checker.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /********************************  Deprecated *********************************************************************************************/

    @Deprecated
    public static  PermissionRequest newRequest(Context context) {
        // Same chain as requestFor(context).newBuilder().createRequest(), returned unstarted.
        return requestFor(context).newBuilder().createRequest();
    }

    @Deprecated
    public static  PermissionRequest newRequest(Fragment fragment) {
        return requestFor(fragment).newBuilder().createRequest();
    }

    @Deprecated
    public static  PermissionRequest newRequest(android.app.Fragment fragment) {
        return requestFor(fragment).newBuilder().createRequest();
    }

    /********************************  Deprecated *********************************************************************************************/
}
