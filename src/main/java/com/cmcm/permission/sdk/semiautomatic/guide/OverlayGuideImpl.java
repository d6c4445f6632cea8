/*
 * Shows a guide view inside a floating overlay window. attach must run first. It creates the
 * window, sized from the screen and centred, then gets a cover-window view from the factory using
 * the SDK config, and keeps both the permission view and the view it creates. show adds that view
 * to the window and tells the permission view it is attached. hide removes it, and destroy
 * releases the permission view before hiding.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.permission.sdk.semiautomatic.PermissionViewFactory;
import com.cmcm.permission.sdk.ui.view.OverlayWindow;
import com.cmcm.permission.sdk.util.DisplayUtils;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

class OverlayGuideImpl implements GuideView {

    private OverlayWindow overlayWindow;
    private View guideView;
    private IPermissionView permissionView;

    @Override
    public void show(Rect rect, int coverId) {
        // Each of the three fields is set only by attach, so show does nothing until attach has
        // succeeded with a config and a view from the factory.
        if (overlayWindow == null) {
            return;
        }
        if (permissionView == null) {
            return;
        }
        if (guideView == null) {
            return;
        }
        overlayWindow.show(guideView);
        permissionView.onAttachedToWindow(guideView.getContext());
    }

    @Override
    public void destroy() {
        // Nulling the permission view means a second destroy skips onDestroy, and any later show
        // returns early.
        if (permissionView != null) {
            permissionView.onDestroy();
            permissionView = null;
        }
        hide();
    }

    @Override
    public void hide() {
        if (overlayWindow == null) {
            return;
        }
        overlayWindow.hide();
    }

    @Override
    public void attach(Context context) {
        if (context == null) {
            return;
        }
        overlayWindow = new OverlayWindow(context);
        overlayWindow.setSize(DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context));
        overlayWindow.setGravity(Gravity.CENTER);
        // create view
        createGuideView(context);
    }

    private void createGuideView(Context context) {
        CMPermissionConfig sdkConfig = CMPermissionSDK.getInstance().getConfig();
        if (sdkConfig == null) {
            return;
        }
        permissionView = PermissionViewFactory.create(sdkConfig.getCoverWindowView());
        if (permissionView == null) {
            return;
        }
        guideView = permissionView.onCreateView(null, context, null, true);
    }
}
