/*
 * Entry object for building requests against one PermissionTarget. The access and manage
 * strategies are picked once per process, when the class loads, from the device API level, and
 * every builder shares them. Each create call hands this builder's target to the chosen factory.
 * newBuilder opens the general request chain, and the two deprecated methods are shortcuts into
 * it.
 */
package com.cmcm.runtimepermission.sdk;

import android.os.Build;

import com.cmcm.runtimepermission.sdk.access.AccessRequest;
import com.cmcm.runtimepermission.sdk.access.LegacyAccessStrategy;
import com.cmcm.runtimepermission.sdk.access.OreoAccessStrategy;
import com.cmcm.runtimepermission.sdk.manage.LegacyManageStrategy;
import com.cmcm.runtimepermission.sdk.manage.ManageRequest;
import com.cmcm.runtimepermission.sdk.manage.MarshmallowManageStrategy;
import com.cmcm.runtimepermission.sdk.request.RequestBuilderImpl;
import com.cmcm.runtimepermission.sdk.request.RequestResult;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

public class PermissionRequestBuilder {
    private static AccessRequestFactory accessStrategy;
    private static ManageRequestFactory manageStrategy;

    static {
        // API 26 and higher gets the Oreo access strategy; API 25, for example, falls back to the
        // legacy one.
        if (Build.VERSION.SDK_INT >= 26) {
            accessStrategy = new OreoAccessStrategy();
        } else {
            accessStrategy = new LegacyAccessStrategy();
        }

        // The manage strategy switches at API 23 instead, so API 23 to 25 pairs the Marshmallow
        // manager with legacy access.
        if (Build.VERSION.SDK_INT >= 23) {
            manageStrategy = new MarshmallowManageStrategy();
        } else {
            manageStrategy = new LegacyManageStrategy();
        }
    }

    private PermissionTarget checker;

    /**
     * Package-private, so builders are obtained through RuntimePermissions.requestFor in this
     * package.
     */
    PermissionRequestBuilder(PermissionTarget checker) {
        this.checker = checker;
    }

    public AccessRequest createAccessRequest() {
        return accessStrategy.create(checker);
    }

    public ManageRequest createManageRequest() {
        return manageStrategy.create(checker);
    }

    public RequestBuilderImpl newBuilder() {
        return new RequestBuilderImpl(checker);
    }

    /**
     * Use
     * newBuilder().requestPermissions(permissions)
     */
    @Deprecated
    public RequestResult requestPermissions(String... permissions) {
        return newBuilder().requestPermissions(permissions);
    }

    /**
     * Use
     * newBuilder().requestPermissionGroups(groups)
     */
    @Deprecated
    public RequestResult requestPermissionGroups(String[]... groups) {
        return newBuilder().requestPermissionGroups(groups);
    }

    public interface AccessRequestFactory {

        AccessRequest create(PermissionTarget permissionTarget);
    }

    public interface ManageRequestFactory {

        ManageRequest create(PermissionTarget permissionTarget);
    }

}
