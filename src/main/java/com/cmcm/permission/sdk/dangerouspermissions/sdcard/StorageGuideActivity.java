package com.cmcm.permission.sdk.dangerouspermissions.sdcard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cmcm.permission.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens the security-center permission editor for this app and shows a guide toast. It closes
 * when both storage permissions are granted or the user comes back.
 */
public class StorageGuideActivity extends Activity {
    private static final String ACTION_KEY = "action";
    private static final String ACTION_FINISH_SELF = "action_finis_self";

    private Timer timer;
    private TimerTask timerTask;

    private Activity activity;

    private Toast toast;
    private String[] permissionActivities = new String[]{
            "com.miui.permcenter.permissions.PermissionsEditorActivity",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"

    };

    /**
     * Cleared by the first onStop, once settings covers this screen. The next onResume then
     * finishes the activity.
     */
    private boolean active = true;

    /**
     * Static so that cancelToastRunnable, itself static, can reach the pending toast runnable.
     */
    private static Handler handler = new Handler();
    private static Runnable toastRunnable;

    /**
     * The task runs on the Timer's background thread, not the main thread.
     */
    private void createWatcher() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (hasStoragePermission()) {
                    // Cancelling first means this branch runs only once. Looper.prepare throws if
                    // it is called twice on the same thread.
                    stopTimer();
                    // The timer thread has no Looper of its own. quit() below lets loop() return
                    // at once, so the thread can end.
                    Looper.prepare();
                    try {
                        Intent intent = new Intent();
                        intent.putExtra(ACTION_KEY, ACTION_FINISH_SELF);
                        intent.setClass(activity, StorageGuideActivity.class);
                        // Relaunches with the finish action, and both onCreate and onNewIntent act
                        // on it.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        };

    }

    /**
     * Below API 23 this is always false, so there the watcher never closes the activity by itself.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkStoragePermissions();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermissions() {
        // Read and write must both be granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void openSettings() {
        try {
            Intent intent = buildSettingsIntent();
            if (intent == null) {
                finishSelf();
                return;
            }
            // The toast is shown before settings opens so it appears over it. A second show
            // follows 1000 ms later.
            showToast();
            postToastRunnable();
            startActivity(intent);
            startWatcher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelToastRunnable() {
        if (handler != null && toastRunnable != null) {
            handler.removeCallbacks(toastRunnable);
        }
        toastRunnable = null;
    }

    private void showToast() {
        // Built once and reused, so the delayed repeat shows the same toast.
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            LinearLayout toastLayout = new LinearLayout(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View vRoot = mInflater.inflate(R.layout.accessibility_super_open_accessibililty_toast_view, toastLayout);
            TextView tvMessage = (TextView) vRoot.findViewById(R.id.toast_message_tv);
            tvMessage.setText(Html.fromHtml(this.getString(R.string.accessibility_super_storage_guide_miui)));
            vRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            toast.setView(vRoot);
        }
        toast.show();
    }

    private void postToastRunnable() {
        // The handler is bound to the calling thread's looper, the main thread when called from
        // onCreate.
        handler = new Handler();
        toastRunnable = new Runnable() {

            @Override
            public void run() {
                showToast();
            }
        };
        handler.postDelayed(toastRunnable, 1000);
    }

    private void startWatcher() {
        // Cancels any earlier timer so only one watcher polls.
        stopTimer();
        createWatcher();
        // Polls every 1000 ms, with the first check immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // The finish action comes from the watcher's relaunch. It closes the guide instead of
        // reopening settings.
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(ACTION_KEY);
            if (ACTION_FINISH_SELF.equals(action)) {
                finishSelf();
                return;
            }
        }
        openSettings();
    }


    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(ACTION_KEY);
            if (ACTION_FINISH_SELF.equals(action)) {
                finishSelf();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after onStop means the user came back from settings.
        if (!active) {
            cancelToastRunnable();
            finishSelf();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (active) {
            active = false;
        }
    }


    /**
     * Exceptions from startActivity are printed and swallowed.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, StorageGuideActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the toast and the polling before finishing.
     */
    private void finishSelf() {
        cancelToastRunnable();
        cancelToast();
        stopTimer();
        finish();
    }

    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Tries each editor class in order and returns the first one that resolves, or null if none
     * does.
     */
    private Intent buildSettingsIntent() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("extra_pkgname", getPackageName());
        boolean canResolve = false;
        for (String activity : permissionActivities) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", activity));
            canResolve = isActivityResolvable(intent);
            if (canResolve) {
                return intent;
            }
        }
        return null;
    }

    public boolean isActivityResolvable(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which
        // startActivity adds.
        ResolveInfo ri = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri == null || ri.activityInfo == null) {
            return false;
        }
        return true;
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
