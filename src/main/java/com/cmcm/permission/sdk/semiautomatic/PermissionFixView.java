package com.cmcm.permission.sdk.semiautomatic;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cmcm.permission.sdk.action.PermissionFixMgr;

/**
 * 修复页面里的视图代理: 把宿主视图放进页面, 并接收修复进度
 */
public interface PermissionFixView extends PermissionFixMgr.OnPermissionFixedCallBack {

    void attachToWindow(Context context);

    void createView(ViewGroup root, Activity host, IActionController actionController,
                    boolean isPermissionGuideShow);

    void onDestroy();
}
