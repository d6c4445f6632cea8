// Stand-in for the ByteDance (Pangle) ads SDK (not served by any registry): the SDK entry point.
// init keeps the config; the ad manager it gives out never fills an ad (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                    // No ad network to ask: every request ends as "no ad filled".
                    listener.onError(TTAdNative.ERROR_NO_AD, "no ad filled for code id " + adSlot.getCodeId());
                }
            };
        }
    };

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
