/*
 * Bridges share requests from the Flutter side to the UMeng share SDK and reports each share's
 * progress back over NativeCallManager. shareExt picks a ShareHandler class by the type parameter
 * and creates it by reflection, while shareImage and shareVideo delegate to MediaSharer. SDK
 * callbacks reach this handler through a weakly held listener and are forwarded as onShareStart,
 * onShareResult, onShareError and onShareCancel remote calls carrying the platform name. The
 * hosting Activity should route activity results into onResult, and release clears the context so
 * later shares and results are refused.
 */
package com.nornelia.happycookies.fluttercall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornelia.happycookies.infoc.MediaSharer;
import com.nornelia.happycookies.share.ShareConfig;
import com.nornelia.happycookies.share.ShareHandler;
import com.cmcm.cmshow.base.log.Logger;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareMethodHandler implements NativeCallTarget {

    private static final String Tag = "ShareMethodHandler";

    /**
     * Created once per handler and passed to every shareExt call, so SDK callbacks from all those
     * shares go through it.
     */
    private WeakShareListener shareListener;
    private Context context;

    public ShareMethodHandler(Context context) {
        this.context = context;
        this.shareListener = new WeakShareListener(this);
    }

    private void onShareCancel(SHARE_MEDIA platform) {
        Logger.error(Tag,"onShareCancel");
        NativeCallManager.getInstance().invokeRemote("onShareCancel", null, platform.getName());
    }

    private void onShareError(SHARE_MEDIA platform, Throwable t) {
        Logger.error(Tag,"onShareError");
        // The Throwable is not forwarded; the remote side only receives the platform name.
        NativeCallManager.getInstance().invokeRemote("onShareError", null, platform.getName());
    }

    private void onShareResult(SHARE_MEDIA platform) {
        Logger.error(Tag,"onShareResult");
        NativeCallManager.getInstance().invokeRemote("onShareResult", null, platform.getName());
    }

    private void onShareStart(SHARE_MEDIA platform) {
        Logger.error(Tag,"onShareStart");
        NativeCallManager.getInstance().invokeRemote("onShareStart", null, platform.getName());
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (context == null) {
            Logger.error("Share", "onResult context is null.");
            return;
        }
        // Passes the activity result to UMShareAPI; after release() the result is dropped with a
        // log entry.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        context = null;
    }

    public boolean shareExt(String path, Map<String, String> shareParams) {
        Logger.debug(Tag, "shareExt: " + path);
        if (context == null) {
            Logger.warn(Tag, "shareExt: context is null.");
            return false;
        }

        // Handlers launch the share from an Activity, so an application or service context is
        // refused.
        if (!(context instanceof Activity)) {
            Logger.warn(Tag, "shareExt: context must be extends activity.");
            return false;
        }

        // type is matched case-insensitively; a missing or unknown type fails here before any
        // handler is looked up.
        ShareConfig.ShareType shareType = ShareConfig.ShareType.fromString(shareParams.get("type"));
        if (shareType == null) {
            Logger.error(Tag, "shareExt: 分享类型暂不支持(" + shareParams.get("type") + ")");
            return false;
        }

        try {
            Class<? extends ShareHandler> handler = ShareConfig.HANDLERS.get(shareType);
            if (handler != null) {
                // A new handler instance is made for each share by reflection. path is converted
                // to the target SHARE_MEDIA platform, and shareParams carry the content keys from
                // ShareConfig.ShareParams.
                handler.newInstance().share((Activity) context, SHARE_MEDIA.convertToEmun(path), shareParams, shareListener);
            } else {
                Logger.error(Tag, "shareExt: 分享类型暂未实现(" + shareParams.get("type") + ")");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Returns true once the type resolves, even when no handler class is registered or
        // instantiation threw.
        return true;
    }

    public boolean shareImage(String path, String name) {
        return MediaSharer.shareMedia(this.context, path, name);
    }

    public boolean shareVideo(String path, String name) {
        Logger.error("Share", "-- path = " + path + ", title = " + name);
        return MediaSharer.shareMedia(this.context, path, name);
    }

    /**
     * Holds the handler through a WeakReference, so the SDK's reference to the listener does not
     * keep the handler reachable; once the handler is collected, callbacks are silently dropped.
     */
    private static final class WeakShareListener implements UMShareListener {

        private WeakReference<ShareMethodHandler> handlerRef;

        WeakShareListener(ShareMethodHandler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (handlerRef != null) {
                ShareMethodHandler handler = handlerRef.get();
                if (handler != null) {
                    handler.onShareStart(share_media);
                }
            }

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (handlerRef != null) {
                ShareMethodHandler handler = handlerRef.get();
                if (handler != null) {
                    handler.onShareResult(share_media);
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            if (handlerRef != null) {
                ShareMethodHandler handler = handlerRef.get();
                if (handler != null) {
                    handler.onShareError(share_media, throwable);
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (handlerRef != null) {
                ShareMethodHandler handler = handlerRef.get();
                if (handler != null) {
                    handler.onShareCancel(share_media);
                }
            }

        }
    }

}
