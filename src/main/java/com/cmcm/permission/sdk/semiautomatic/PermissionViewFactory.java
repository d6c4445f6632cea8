/*
 * Creates the IPermissionView classes named in the SDK config by reflection, and wraps each one so
 * its progress callbacks are delivered through the handler from MainThreadHandler. Calls that must
 * return a value or act at once (attach, create, destroy) go straight to the wrapped view on the
 * caller's thread. The four event callbacks are always posted, even when the caller is already on
 * that handler's thread.
 */
package com.cmcm.permission.sdk.semiautomatic;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PermissionViewFactory {

    /**
     * The class needs a no-argument constructor. When that constructor is missing, inaccessible or
     * throws, or the class is abstract, the exception is printed and null is returned, which
     * callers treat as no view. A null class also gives null.
     */
    public static IPermissionView create(Class<? extends IPermissionView> clazz) {
        if (clazz == null) {
            return null;
        }
        IPermissionView result = null;
        try {
            Constructor<? extends IPermissionView> declaredConstructor =
                    clazz.getDeclaredConstructor();
            IPermissionView inner = declaredConstructor.newInstance();
            result = new PostingPermissionView(inner);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final class PostingPermissionView implements IPermissionView {

        /**
         * Assigned only by the constructor.
         */
        private IPermissionView delegate;

        @Override public void onAttachedToWindow(final Context context) {
            if (delegate != null) {
                delegate.onAttachedToWindow(context);
            }
        }

        /**
         * Runs synchronously because the created View is the return value, and the caller adds it
         * to its own layout.
         */
        @Override
        public View onCreateView(final ViewGroup root, final Context wrap,
                                 final IActionController actionController,
                                 final boolean isPermissionGuideShow) {
            if (delegate != null) {
                return delegate.onCreateView(root, wrap, actionController, isPermissionGuideShow);
            }
            return null;
        }

        @Override
        public void onActionExecute(final int type) {
            // Posting delays delivery until after the current message, so event callbacks reach
            // the view in the order they were posted.
            Runnable runnable = new Runnable() {
                @Override public void run() {
                    if (delegate != null) {
                        delegate.onActionExecute(type);
                    }
                }
            };
            Handler mainHandler = MainThreadHandler.getMainHandler();
            mainHandler.post(runnable);
        }

        /**
         * Called directly rather than posted, so the view is torn down before event callbacks that
         * are still queued reach it.
         */
        @Override public void onDestroy() {
            if (delegate != null) {
                delegate.onDestroy();
            }
        }

        @Override public void onFixFinished(final boolean isSucceed) {
            Runnable runnable = new Runnable() {
                @Override public void run() {
                    if (delegate != null) {
                        delegate.onFixFinished(isSucceed);
                    }
                }
            };
            Handler mainHandler = MainThreadHandler.getMainHandler();
            mainHandler.post(runnable);
        }

        @Override public void onSinglePermissionFixStart(final PermissionRuleBean item) {
            Runnable runnable = new Runnable() {
                @Override public void run() {
                    if (delegate != null) {
                        delegate.onSinglePermissionFixStart(item);
                    }
                }
            };
            Handler mainHandler = MainThreadHandler.getMainHandler();
            mainHandler.post(runnable);
        }

        @Override
        public void onSinglePermissionFixed(final PermissionRuleBean item, final boolean isSucceed,
                                            final int preAction) {
            Runnable runnable = new Runnable() {
                @Override public void run() {
                    if (delegate != null) {
                        delegate.onSinglePermissionFixed(item, isSucceed, preAction);
                    }
                }
            };
            Handler mainHandler = MainThreadHandler.getMainHandler();
            mainHandler.post(runnable);
        }

        private PostingPermissionView(IPermissionView target) {
            this.delegate = target;
        }
    }
}
