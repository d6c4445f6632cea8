/*
 * Shares a link card to a UMeng platform, built from the url, title, description and thumb
 * parameters. Only url is required; a missing url ends the share with just a log entry.
 */
package com.nornelia.happycookies.share;

import android.app.Activity;
import android.text.TextUtils;

import com.nornelia.happycookies.share.ShareConfig.ShareParams;
import com.cmcm.cmshow.base.log.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

/**
 * 链接分享
 */

public class WebShareHandler implements ShareHandler {

    private static final String LOG_TAG = "WebShareHandler";

    @Override
    public void share(Activity activity, SHARE_MEDIA platform, Map<String, String> contentParams, UMShareListener shareListener) {
        if (activity == null || platform == null || contentParams == null) {
            Logger.error(LOG_TAG, "share error: activity、platform、contentParams 都不能为空");
            return;
        }


        String url = contentParams.get(ShareParams.KEY_URL);
        if (TextUtils.isEmpty(url)) {
            Logger.error(LOG_TAG, "share error: url 不能为空");
            return;
        }

        UMWeb web = new UMWeb(url);
        // Title and description are set as read, so absent keys pass null to UMWeb.
        web.setTitle(contentParams.get(ShareParams.KEY_TITLE));
        web.setDescription(contentParams.get(ShareParams.KEY_DESCRIPTION));

        //缩略图
        String thumbUri = contentParams.get(ShareParams.KEY_THUMB);
        if (!TextUtils.isEmpty(thumbUri)) {
            UMImage thumbImage = null;
            if (thumbUri.startsWith("file://")) {
                File thumbFile = new File(thumbUri.substring("file://".length()));
                thumbImage = new UMImage(activity, thumbFile);
            } else if (thumbUri.startsWith("http://") || thumbUri.startsWith("https://")) {
                thumbImage = new UMImage(activity, thumbUri);
            } else {
                // Unlike an unsupported image in ImageShareHandler, an unsupported thumb is only
                // logged, and the link is still shared without a thumbnail.
                Logger.error(LOG_TAG, "share error: thumb_uri(" + thumbUri + ")不支持");
            }
            if (thumbImage != null) {
                web.setThumb(thumbImage);
            }
        }

        // shareListener receives the SDK's start, result, error and cancel callbacks for this
        // share.
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(shareListener)
                .share();

    }
}
