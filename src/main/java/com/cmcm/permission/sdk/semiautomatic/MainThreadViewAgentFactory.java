/*
 * Builds the PermissionFixView that SDK code holds: a PermissionViewAgent wrapped so that every
 * callback reaches it on the main thread. Each wrapper method captures its arguments in a Runnable
 * and hands it to runOnMainThread. That method runs the Runnable at once on the main thread, or
 * posts it to a main-looper Handler when called from any other thread. As a result the agent's
 * view and window work always happens on the UI thread.
 */
package com.cmcm.permission.sdk.semiautomatic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

public class MainThreadViewAgentFactory {

  /**
   * Callers get only the interface. The wrapper built here always has a non-null delegate, so its
   * null checks never skip a call made through this factory.
   */
  public static PermissionFixView createMainThreadAgent() {
    PermissionViewAgent agent = new PermissionViewAgent();
    MainThreadViewAgent mainThreadViewAgent = new MainThreadViewAgent(agent);
    return mainThreadViewAgent;
  }

  private static final class MainThreadViewAgent implements PermissionFixView {

    private PermissionFixView delegate;
    /**
     * Bound to the main Looper when the wrapper is constructed, so the wrapper can be created on a
     * background thread and still post to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadViewAgent(PermissionFixView delegate) {
      this.delegate = delegate;
    }

    @Override
    public void attachToWindow(final Context context) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.attachToWindow(context);
          }
        }
      });
    }

    @Override
    public void createView(final ViewGroup root, final Activity wrap,
                           final IActionController actionController, final boolean isPermissionGuideShow) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.createView(root, wrap, actionController, isPermissionGuideShow);
          }
        }
      });
    }

    @Override
    public void onActionExecute(final int type) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onActionExecute(type);
          }
        }
      });
    }

    @Override
    public void onDestroy() {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onDestroy();
          }
        }
      });
    }

    @Override
    public void onFixFinished(final boolean isSucceed) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onFixFinished(isSucceed);
          }
        }
      });
    }

    @Override
    public void onSinglePermissionFixStart(final PermissionRuleBean item) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onSinglePermissionFixStart(item);
          }
        }
      });
    }

    @Override
    public void onSinglePermissionFixed(final PermissionRuleBean item, final boolean isSucceed,
                                        final int result) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onSinglePermissionFixed(item, isSucceed, result);
          }
        }
      });
    }

    /**
     * Compares the caller's thread id with the main looper's thread id. Calls from the main thread
     * run synchronously before this returns, while calls from other threads are queued in posting
     * order. A main-thread call can therefore reach the delegate before calls still waiting in
     * that queue.
     */
    private void runOnMainThread(Runnable runnable) {
          if (runnable == null) {
            return;
          }
          long id = Thread.currentThread().getId();
          long id1 = Looper.getMainLooper().getThread().getId();
          if (id ==id1) {
            runnable.run();
            return;
          }
          mainHandler.post(runnable);
        }
      }
}
