// Stand-in for the ByteDance (Pangle) ads SDK (not served by any registry): the ad loader. The
// stand-in's loader answers every reward-video request with onError (no ad is ever filled).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    /** The SDK's "no ad" error code. */
    int ERROR_NO_AD = 20001;

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
