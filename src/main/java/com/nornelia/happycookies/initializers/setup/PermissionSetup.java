/*
 * Configures the runtime permission SDK with the app's permission views, name, icon, package and a
 * bundled rule archive, then initializes it with the given context.
 */
package com.nornelia.happycookies.initializers.setup;

import android.content.Context;

import com.nornelia.happycookies.R;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.permission.RuntimePermissionView;
import com.cmcm.common.permission.SpecialPermissionCoverView;
import com.cmcm.common.permission.SpecialPermissionView;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

public class PermissionSetup {
    public static void initPermissionSdk(Context context) {
        CMPermissionConfig permissionConfig = new CMPermissionConfig.Builder()
                .runtimeViewCls(RuntimePermissionView.class)
                .activityView(SpecialPermissionView.class)
                .coverWindowView(SpecialPermissionCoverView.class)
                .appName(context.getString(R.string.app_name))
                .appIcon(R.mipmap.ic_launcher)
                .setConfigZipUrl("assets://cm_permission_configs_happycookies.zip")
                .pkgName(BaseApp.getApplication().getPackageName())
                .build();

        CMPermissionSDK.getInstance().initialize(
                context,
                permissionConfig);
    }
}
