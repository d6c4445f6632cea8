package com.nornelia.happycookies.share;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nornelia.happycookies.share.ShareConfig.ShareParams;
import com.cmcm.cmshow.base.log.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Map;

/**
 * 图片分享
 */

public class ImageShareHandler implements ShareHandler {

    private static final String LOG_TAG = "ImageShareHandler";

    @Override
    public void share(@NonNull Activity activity, @NonNull SHARE_MEDIA platform, @NonNull Map<String, String> contentParams, UMShareListener shareListener) {
        // Null arguments are checked even though they are annotated @NonNull, because the
        // annotation is not enforced at run time.
        if (activity == null || platform == null || contentParams == null) {
            Logger.error(LOG_TAG, "share error: activity、platform、contentParams 都不能为空");
            return;
        }


        String imageUri = contentParams.get(ShareParams.KEY_IMAGE_URI);
        if (TextUtils.isEmpty(imageUri)) {
            Logger.error(LOG_TAG, "share error: image_uri 不能为空");
            return;
        }

        final UMImage shareImage;

        if (imageUri.startsWith("file://")) {
            File imageFile = new File(imageUri.substring("file://".length()));
            shareImage = new UMImage(activity, imageFile);

        // The same local file doubles as the thumbnail; remote images get no thumbnail.
        shareImage.setThumb(new UMImage(activity, new File(imageUri.substring("file://".length())))); //缩略图
        } else if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            shareImage = new UMImage(activity, imageUri);
        } else {
            Logger.error(LOG_TAG, "share error: image_uri(" + imageUri + ")不支持");
            return;
        }

        String text = contentParams.get(ShareParams.KEY_TEXT);

        // Empty or missing text shares the image alone.
        if (TextUtils.isEmpty(text)) {
            new ShareAction(activity)
                    .setPlatform(platform)

                    .withMedia(shareImage)
                    .setCallback(shareListener)
                    .share();
        } else {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(shareImage)
                    .setCallback(shareListener)
                    .share();
        }
    }


}
