package com.nornelia.adprovider;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Forwards reward video playback callbacks as events. The show call is answered true when the ad
 * is displayed and false on a video error.
 */
public class RewardInteractionHandler extends AdEventSender implements TTRewardVideoAd.RewardAdInteractionListener {

    RewardInteractionHandler(int pos) {
        super(pos);
    }

    @Override
    public void onAdShow() {
        sendEvent("onAdShow");
        sendResult(true);
    }

    @Override
    public void onAdVideoBarClick() {
        sendEvent("onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        sendEvent("onAdClose");
        // The stream ends after the close event is sent.
        closeSink();
    }

    @Override
    public void onVideoError() {
        sendEvent("onVideoError");
        sendResult(false);
    }

    @Override
    public void onVideoComplete() {
        sendEvent("onVideoComplete");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // Only a verified reward is reported, so a failed verification grants nothing.
        if (rewardVerify) {
            sendEvent("onRewardVerify");
        }
    }

    @Override
    public void onSkippedVideo() {
        sendEvent("onSkippedVideo");
    }

}
