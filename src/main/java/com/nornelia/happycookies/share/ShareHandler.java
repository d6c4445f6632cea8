/*
 * One share strategy per ShareType, run on an Activity and reporting through the given
 * UMShareListener.
 */
package com.nornelia.happycookies.share;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 分享操作接口
 */

public interface ShareHandler {

    void share(Activity activity,  SHARE_MEDIA platform, Map<String, String> contentParams, UMShareListener shareListener);

}
