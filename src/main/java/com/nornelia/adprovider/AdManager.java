package com.nornelia.adprovider;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the SDK state, cached ads per pos and the channel handler.
 */
public class AdManager {
    static final int DEFAULT_AD_COUNT = 2;

    /**
     * Static and replaced wholesale by setCodeMap. A null map makes every code id lookup return
     * null.
     */
    private static Map<Integer, String> codeMap = new HashMap<>();

    private static final int IMAGE_WIDTH = 1920;
    private static final int IMAGE_HEIGHT = 1080;

    private RewardAdChannel channelHandler;
    private Activity activity;
    private Context context;

    private final SparseArray<CachedAd> cachedAds = new SparseArray<>();
    private TTAdNative adNative;

    /**
     * Returns null for a pos with no configured code id, and that null is passed on as the slot's
     * code id.
     */
    private String getCodeId(int pos) {
        if (null == codeMap)
            return null;
        return codeMap.get(pos);
    }

    public static AdManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setCodeMap(Map<Integer, String> codeMap) {
        AdManager.codeMap = codeMap;
    }

    void removeAd(int pos) {
        synchronized (cachedAds) {
            cachedAds.remove(pos);
        }
    }


    /**
     * Creates the singleton on the first getInstance call; class initialization makes this
     * thread-safe.
     */
    private static final class Holder {
        static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void release() {
        // Cached ads and adNative are kept across release.
        this.context = null;
        this.activity = null;
        this.channelHandler = null;
    }


    void initSdk(String appId, String appName, boolean isMultiPro, boolean isDebug) {
        // Uses whatever context is set at this moment, so setContext must run before initSdk.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(-1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(isDebug)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(isMultiPro)
                .build());

        // requestAd depends on adNative, so initSdk must run before any load.
        adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    RewardAdChannel getChannelHandler() {
        return channelHandler;
    }

    @SuppressWarnings("unchecked")
    <T> T getAd(int pos, Class<T> adClass) {
        synchronized (cachedAds) {
            CachedAd cachedAd = cachedAds.get(pos);
            if (null == cachedAd) {
                return null;
            }
            // This is an identity check: a cached ad of another class is treated as absent.
            if (cachedAd.adClass != adClass) {
                return null;
            }
            return (T) cachedAd.ad;
        }
    }

    void initChannel(EventChannel eventChannel) {
        // Keeps the existing handler until release clears it.
        if (channelHandler != null) {
            return;
        }
        this.channelHandler = new RewardAdChannel(eventChannel);
    }

    Activity getActivity() {
        return activity;
    }

    void putAd(int pos, CachedAd cachedAd) {
        synchronized (cachedAds) {
            cachedAds.put(pos, cachedAd);
        }
    }

    void loadAd(int pos, int adCount, TTAdNative.RewardVideoAdListener listener) {
        // Every request uses the fixed 1920x1080 accepted image size.
        requestAd(getCodeId(pos), adCount, IMAGE_WIDTH, IMAGE_HEIGHT, listener);
    }

    public boolean hasAd(int pos) {
        synchronized (cachedAds) {
            return cachedAds.get(pos) != null;
        }
    }

    void requestAd(String codeId, int adCount, final int width, final int height, final TTAdNative.RewardVideoAdListener callback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(width, height)
                .setUserID("")
                .setOrientation(1)
                .build();
        // The wrapper allows callback to be null; each SDK callback is forwarded only when a
        // callback was given.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (callback != null) {
                    callback.onRewardVideoAdLoad(ad);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (callback != null) {
                    callback.onRewardVideoCached();
                }
            }
        });
    }
}
