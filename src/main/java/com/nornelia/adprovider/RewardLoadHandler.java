package com.nornelia.adprovider;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Answers loadRewardAd with true when the ad loads and false on error.
 */
public class RewardLoadHandler extends AdEventSender implements TTAdNative.RewardVideoAdListener {

    RewardLoadHandler(int pos) {
        super(pos);
    }

    @Override
    public void onError(int code, String message) {
        sendEvent("onError");
        sendResult(false);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        sendEvent("onRewardVideoAdLoad");
        sendResult(true);
        // Caching under the same pos lets showRewardAd find this ad; a later load for that pos
        // replaces it.
        CachedAd cachedAd = new CachedAd();
        cachedAd.ad = ad;
        cachedAd.adClass = TTRewardVideoAd.class;
        cachedAd.pos = getPos();
        AdManager.getInstance().putAd(getPos(), cachedAd);
    }

    @Override
    public void onRewardVideoCached() {
        sendEvent("onRewardVideoCached");
    }

}
