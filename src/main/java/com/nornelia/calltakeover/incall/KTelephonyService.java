/*
 * Bound service that exposes KTelephonyRemote to clients. Each binder call first checks
 * canTakeOver and returns false at once if it fails; otherwise it posts the call action to the
 * main looper and returns true. That true only means the action was queued, not that accepting or
 * ending the call worked, because the action runs later and its own result is dropped.
 */
package com.nornelia.calltakeover.incall;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nornelia.calltakeover.incallui.CallActions;
import com.cmcm.cmshow.base.BaseApp;

public class KTelephonyService extends Service {
  /**
   * Binder calls arrive on binder threads; this handler moves the call actions onto the main
   * thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final KTelephonyRemote.Stub binder = new KTelephonyRemote.Stub() {
    @Override public boolean takeOverRinging() {
      if (!canTakeOver()) {
        return false;
      }
      mainHandler.post(new Runnable() {
        @Override public void run() {
          acceptRingingCall();
        }
      });
      return true;
    }

    @Override public boolean takeOverCall() {
      if (!canTakeOver()) {
        return false;
      }
      mainHandler.post(new Runnable() {
        @Override public void run() {
          endCall();
        }
      });
      return true;
    }
  };

  private static boolean canTakeOver() {
    // Takeover needs API 23 or later, so on older devices both binder methods return false without
    // queuing anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

    return CallActions.getInstance().isTakeOverEnabled();
  }

  /**
   * Ends the call, as DialerHelper.rejectCall asks. Any exception becomes false. The posted
   * runnables drop this result anyway.
   */
  private static boolean endCall() {
    try {
      return CallActions.getInstance().rejectCall(BaseApp.getContext());
    } catch (Exception e) {
      return false;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  private static boolean acceptRingingCall() {
    try {
      return CallActions.getInstance().acceptRingingCall(BaseApp.getContext(), -1);
    } catch (Exception e) {
      return false;
    }
  }

}
