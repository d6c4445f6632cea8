/*
 * Forwards the boolean from a DialerHelper default-dialer check to a Flutter MethodChannel result
 * as its success value.
 */
package com.nornelia.happycookies.fluttercall;

import com.nornelia.calltakeover.helper.DialerHelper;

import io.flutter.plugin.common.MethodChannel;

public final class ResultCallback implements DialerHelper.DefaultDialerCallback {
    private final MethodChannel.Result result;

    public ResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(boolean result) {
        this.result.success(result);
    }
}
