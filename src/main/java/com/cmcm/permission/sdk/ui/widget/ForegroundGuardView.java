package com.cmcm.permission.sdk.ui.widget;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cmcm.permission.sdk.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single overlay window that, after 1000ms, is removed and re-added every 200ms until it sees a
 * window focus change, the check limit is reached, or cancel() is called.
 */
public class ForegroundGuardView extends LinearLayout {
    private final String logTag = ForegroundGuardView.class.getSimpleName();
    private VisibilityListener listener = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private Boolean shown = false, focusGained = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer = null;
    private int maxCheckCount = Integer.MAX_VALUE;
    private int checkCount = 0;
    private final long initialDelay = 1000L, period = 200L;

    private ForegroundGuardView(Context context) {
        super(context);
        init();
    }

    private static ForegroundGuardView instance = null;

    /**
     * The instance keeps the context from the first call; later context arguments are ignored.
     */
    public static synchronized ForegroundGuardView getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundGuardView.class) {
                if (instance == null) {
                    instance = new ForegroundGuardView(context);
                }
            }
        }
        return instance;
    }

    private WindowManager.LayoutParams getWmParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Adding a TYPE_SYSTEM_ALERT window needs overlay permission; addView failures are caught
        // and only printed.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }

    public int getCurCheckCount() {
        return checkCount;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only the first focus change counts, whether focus is gained or lost. After it the timer
        // stops, the window is removed and the listener gets true.
        synchronized (focusGained) {
            Logger.debug(logTag, "======================================onWindowFocusChanged:" + focusGained);
            if (focusGained) {
                return;
            } else {
                focusGained = true;
                stopTimer();
                hide();
                if (listener != null) {
                    listener.onStateChanged(true);
                }
            }
        }
    }

    private void stopTimer() {
        if (handler != null) {
            // This also drops pending show/hide posts that have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void hide() {
        // Window changes run on the main thread. The shown flag makes sure removeView only follows
        // a successful state change from show.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (shown) {
                    if (shown) {
                        shown = false;
                    } else {
                        return;
                    }
                    try {
                        windowManager.removeView(ForegroundGuardView.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(logTag, "=======================================hide");
                }
            }
        });

    }

    private void init() {
        initWindow();
        // A tap removes the window, but the timer keeps running and re-adds it on the next tick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void startChecking() {
        stopTimer();
        timer = new Timer();
        // The task runs on the timer's background thread: first tick after 1000ms, then every
        // 200ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (checkCount == maxCheckCount) {
                    Logger.debug(logTag, "======================check max return");
                    stopTimer();
                    hide();
                    return;
                }
                synchronized (focusGained) {
                    if (focusGained) {
                        stopTimer();
                        hide();
                        return;
                    }
                    // Both posts run in order on the main thread. The hide clears shown first, so
                    // the following show re-adds the window on top of the window stack.
                    hide();
                    show();
                    checkCount++;
                    Logger.debug(logTag, "======================check count :" + checkCount);
                }
            }
        }, initialDelay, period);
    }

    private void initWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = getWmParams();
    }

    /**
     * An empty task list counts as not our app.
     */
    private boolean isTopActivityOwnApp() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        if (!taskInfos.isEmpty()) {
            ComponentName topActivity = taskInfos.get(0).topActivity;
            Logger.debug(logTag, "======================================topActivity:" + topActivity.getPackageName());
            if (topActivity.getPackageName().equals(getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (shown) {
                    // Focus is checked again here because it may have changed between posting and
                    // running.
                    if (focusGained) {
                        hide();
                        return;
                    } else {
                        if (shown) {
                            return;
                        } else {
                            shown = true;
                        }
                    }
                    try {
                        windowManager.addView(ForegroundGuardView.this, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(logTag, "=======================================show");
                }
            }
        });
    }

    public void start() {
        Logger.debug(logTag, "======================================start");
        synchronized (focusGained) {
            // Resets the state and removes any leftover window before a new timer replaces the old
            // one.
            focusGained = false;
            checkCount = 0;
            stopTimer();
            hide();
            startChecking();
        }
    }

    public void cancel() {
        Logger.debug(logTag, "======================================cancel");
        synchronized (focusGained) {
            // Setting focusGained makes timer ticks and queued shows that are already pending bail
            // out.
            focusGained = true;
            stopTimer();
            hide();
        }
    }

    public interface VisibilityListener {
        /**
         * 显示/隐藏状态变化监听
         *
         * @param isShow true为隐藏  false为显示
         */
        public void onStateChanged(boolean isShow);
    }


    public ForegroundGuardView setListener(VisibilityListener listener) {
        this.listener = listener;
        return this;
    }
}
