package com.nornelia.adprovider;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Routes Dart method calls for reward ads and owns the single event stream. One load sender and
 * one show sender are kept for each pos until that pos is disposed.
 */
class RewardAdChannel implements EventChannel.StreamHandler {

    private final SparseArray<AdEventSender> rewardAds = new SparseArray<>();
    private final SparseArray<AdEventSender> loadAds = new SparseArray<>();
    private EventChannel.EventSink eventSink;
    private final Object lock = new Object();

    RewardAdChannel(EventChannel eventChannel) {
        eventChannel.setStreamHandler(this);
    }

    /**
     * Unknown method names get no reply.
     */
    void dispatch(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "initialize":
                initialize(methodCall, result);
                break;
            case "loadRewardAd":
                loadRewardAd(methodCall, result);
                break;
            case "showRewardAd":
                showRewardAd(methodCall, result);
                break;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // Only senders created after this point receive the sink. Earlier senders keep their
        // events queued.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        // A null argument disposes pos 0. Otherwise the map must hold an integer pos.
        int pos = 0;
        if (arguments != null) {
            Map map = (Map) arguments;
            pos = (int) map.get("pos");
        }
        disposeAd(pos);
    }

    private void initialize(MethodCall methodCall, MethodChannel.Result result) {
        Object arguments = methodCall.arguments;
        if (!(arguments instanceof Map)) {
            result.success(false);
            return;
        }
        Map map = (Map) arguments;
        final String appId = (String) map.get("appId");
        Map<Integer, String> codeMap = (Map<Integer, String>) map.get("codeMap");
        final String appName = (String) map.get("appName");
        // Missing flags default to false.
        final boolean isDebug = map.containsKey("isDebug") && (boolean) map.get("isDebug");
        final boolean isMultiPro = map.containsKey("isMultiPro") && (boolean) map.get("isMultiPro");
        AdManager.getInstance().initSdk(appId, appName, isMultiPro, isDebug);
        AdManager.getInstance().setCodeMap(codeMap);
        result.success(true);
    }

    /**
     * Drops both senders and the cached ad for this pos.
     */
    private void disposeAd(int pos) {
        synchronized (lock) {
            rewardAds.remove(pos);
            loadAds.remove(pos);
        }
        AdManager.getInstance().removeAd(pos);
    }

    private void loadRewardAd(MethodCall methodCall, MethodChannel.Result result) {
        Object arguments = methodCall.arguments;
        if (!(arguments instanceof Map)) {
            result.success(false);
            return;
        }
        Map map = (Map) arguments;
        int pos = (int) map.get("pos");
        RewardLoadHandler handler = new RewardLoadHandler(pos);
        handler.setResult(result);
        handler.setEventSink(eventSink);
        // onStart is queued if no Dart listener has attached yet.
        handler.notifyStart();

        synchronized (lock) {
            // A later load for the same pos replaces the earlier sender.
            loadAds.put(pos, handler);
        }
        // The result is answered later from the RewardLoadHandler callbacks, not here.
        AdManager.getInstance().loadAd(pos, AdManager.DEFAULT_AD_COUNT, handler);
    }

    private void showRewardAd(MethodCall methodCall, MethodChannel.Result result) {
        Object arguments = methodCall.arguments;
        if (!(arguments instanceof Map)) {
            result.success(false);
            return;
        }
        Map map = (Map) arguments;
        int pos = (int) map.get("pos");
        // Only an ad cached for this pos as TTRewardVideoAd can be shown. If there is none, false
        // is returned at once.
        TTRewardVideoAd ad = AdManager.getInstance().getAd(pos, TTRewardVideoAd.class);
        if (null == ad) {
            result.success(false);
            return;
        }
        RewardInteractionHandler rewardInteractionListener = new RewardInteractionHandler(pos);
        rewardInteractionListener.setResult(result);
        rewardInteractionListener.setEventSink(eventSink);
        rewardInteractionListener.notifyStart();

        synchronized (lock) {
            rewardAds.put(pos, rewardInteractionListener);
        }
        // The listener is attached before showing so that onAdShow reaches this sender.
        ad.setRewardAdInteractionListener(rewardInteractionListener);
        ad.showRewardVideoAd(AdManager.getInstance().getActivity());
    }

}
