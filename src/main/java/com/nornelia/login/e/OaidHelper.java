/*
 * Requests the device OAID through the identifier SDK's JLibrary and MdidSdkHelper and hands it
 * back on the main thread. init must run first so that context is set. requestOaid then starts the
 * SDK with an OaidListener, whose answer runs as a CallbackRunnable on the main looper.
 * deliverEmptyResult and the callbackDone flag keep an empty answer from being sent twice for one
 * request.
 */
package com.nornelia.login.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.nornelia.login.d.DeviceInfo;

public class OaidHelper {
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because requestOaid resets it on the caller's thread while deliverEmptyResult may
     * read it on the main thread.
     */
    private volatile boolean callbackDone;

    /** Callback notifying results */
    public interface OaidCallback {
        /**
         * Invoked after requests returns complete result
         * @param oaid OAID string on success.
         *             If undetermined, an empty string is returned.
         */
        void onResult(String oaid);
    }

    final void deliverEmptyResult(OaidCallback c) {
        if (!callbackDone && c != null) {
            callbackDone = true;
            c.onResult("");
        }
    }

    static void runOnMainThread(OaidHelper helper, Runnable r) {
        helper.runOnMainThread(r);
    }

    /** Setup caller's context. */
    public void init(Context context) {
        this.context = context;
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            DeviceInfo.log(e.toString());
        }
    }

    /**
     * Returns false without calling back when c or context is null. InitSdk codes 0 and 1008614
     * count as started, with the answer arriving later through the listener. Any other code sends
     * "" at once and returns false.
     */
    public boolean requestOaid(OaidCallback c) {
        if (c == null || context == null)
            return false;
        // Reset so that each new request can deliver its own empty result.
        callbackDone = false;
        int res = MdidSdkHelper.InitSdk(context, true, new OaidListener(this, c));
        if (res != 0 && res != 1008614) {
            deliverEmptyResult(c);
            return false;
        }
        return true;
    }

    /**
     * Runs r inline when already on the main looper and otherwise posts it to mainHandler, so the
     * callback runs on the main thread either way.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            mainHandler.post(r);
    }
}
