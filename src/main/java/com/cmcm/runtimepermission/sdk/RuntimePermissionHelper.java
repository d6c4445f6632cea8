/*
 * Drives one permission request for an activity held through a weak reference. request starts a
 * chain through RuntimePermissions: on grant the callback hears onAllGranted, otherwise
 * onRequestResult chooses between reporting a denial and showing the custom view.
 * gotoPermissionSettingPage starts a general request whose completion re-checks the list. Then,
 * 200 ms later, it launches a transparent activity showing guide texts for those permissions.
 */
package com.cmcm.runtimepermission.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.runtimepermission.sdk.request.RequestResult;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionHelper implements IRuntimePermissionHelper {
    /**
     * Weak so a pending request does not keep the activity alive; release clears it.
     */
    private WeakReference<Activity> activityRef;
    private Callback callback;
    /**
     * When false, onRequestResult never shows the custom view.
     */
    private boolean showPermissionView;
    /**
     * Created lazily by getRuntimePermissionView and then reused.
     */
    private IRuntimePermissionView view;

    public RuntimePermissionHelper(Activity activity, boolean showPermissionView) {
        activityRef = new WeakReference<>(activity);
        this.showPermissionView = showPermissionView;
    }

    /**
     * Checks each permission on its own through the shared AppOps-based areGranted, keeping the
     * input order.
     */
    private List<String> missingPermissions(List<String> requested) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < requested.size(); i++) {
            if (!RuntimePermissions.areGranted(activityRef.get(), requested.get(i))) {
                missing.add(requested.get(i));
            }
        }
        return missing;
    }

    /**
     * Uses hasMissing, i.e. the context target, not the AppOps checker; an empty list counts as
     * all missing because 0 equals 0.
     */
    private boolean allMissing(List<String> requested) {
        int missingCount = 0;
        for (String entry : requested) {
            if (RuntimePermissions.hasMissing(activityRef.get(), entry)) {
                missingCount++;
            }
        }
        return missingCount == requested.size();
    }

    private String[] toArray(List<String> requested) {
        String[] permissions = new String[requested.size()];
        for (int i = 0; i < requested.size(); i++) {
            permissions[i] = requested.get(i);
        }
        return permissions;
    }

    @Override
    public Activity getActivityContext() {
        return activityRef.get();
    }

    @Override
    public Callback getCallback() {
        return callback;
    }

    @Override
    public IRuntimePermissionView getRuntimePermissionView() {
        if (view != null) {
            return view;
        }
        // No registered view class means no view.
        if (PermissionRequester.viewClass == null) {
            return null;
        }
        try {
            Constructor<? extends IRuntimePermissionView> constructor = PermissionRequester.viewClass.getDeclaredConstructor();
            // setAccessible lets a non-public no-arg constructor be used.
            constructor.setAccessible(true);
            view = constructor.newInstance();
        } catch (Exception e) {
            // On failure view stays null, so the next call tries again.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void gotoPermissionSettingPage(List<String> permissions) {
        // Runs when the request chain completes and re-checks the list; with [A, B] and only B
        // still missing, onDenied gets [B].
        final PermissionRequest.ActionCallback global = new PermissionRequest.ActionCallback() {
            @Override
            public void onComplete() {
                if (missingPermissions(permissions).size() == 0 && callback != null) {
                    callback.onAllGranted();
                } else if (callback != null) {
                    callback.onDenied(RuntimePermissionHelper.this,
                            missingPermissions(permissions));
                }
            }
        };
        // Already granted with a callback: report at once and skip both the request and the guide.
        // With no callback the request and guide still run.
        if (RuntimePermissions.areGranted(activityRef.get(), toArray(permissions))) {
            if (callback != null) {
                callback.onAllGranted();
                return;
            }
        }
        RuntimePermissions.requestFor(activityRef.get())
                .newBuilder()
                .createRequest()
                .withCallback(global)
                .start();
        // The guide is posted with a delay, so it appears after the request has been started.
        showGuide(permissions);
    }

    @Override
    public boolean isHavePermission(String... permissions) {
        if (activityRef.get() == null) {
            return false;
        }
        return RuntimePermissions.areGranted(activityRef.get(), permissions);
    }

    @Override
    public void release() {
        activityRef.clear();
    }

    @Override
    public void request(String... permissions) {
        // Denial path: onRequestResult decides what to report.
        ResultListener<List<String>> requestResult = new ResultListener<List<String>>() {
            @Override
            public void accept(List<String> result) {
                onRequestResult(result);
            }
        };

        // The grant path reports onAllGranted directly without inspecting the list.
        ResultListener<List<String>> retryResult = new ResultListener<List<String>>() {
            @Override
            public void accept(List<String> result) {
                if (callback != null) {
                    callback.onAllGranted();
                }
            }
        };

        RequestResult builder = RuntimePermissions.requestFor(activityRef.get())
                .newBuilder()
                .requestPermissions(permissions);
        // Listeners are registered before start, so they are in place when the chain reports.
        builder.onDenied(requestResult).onGranted(retryResult).start();
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void showGuide(final List<String> missingPermissions) {
        // Runs 200 ms later on the main thread, so the activity may be gone by then;
        // startGuideActivity checks for that.
        MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRuleBean ruleBean = new PermissionRuleBean();
                ruleBean.setType(1);
                Context context = activityRef.get();
                GuideTextBuilder instance = GuideTextBuilder.DefaultHolder.instance;
                ruleBean.setGuideTextList(instance.buildGuideTexts(context, missingPermissions));
                startGuideActivity(ruleBean);
            }
        }, 200);
    }

    private void onRequestResult(List<String> result) {
        // Everything granted: report and stop.
        if (RuntimePermissions.areGranted(activityRef.get(), toArray(result))) {
            if (callback != null) {
                callback.onAllGranted();
            }
            return;
        }
        // With [A, B] both missing, the custom view is shown if enabled and available, and no
        // callback fires; with only B missing, onDenied receives the whole [A, B] list.
        boolean all = allMissing(result);
        if (all || RuntimePermissions.areGranted(activityRef.get(), toArray(result))) {
            if (all && showPermissionView && getRuntimePermissionView() != null) {
                getRuntimePermissionView().show(activityRef.get(), this, toArray(result));
            }
        } else {
            if (callback != null) {
                callback.onDenied(RuntimePermissionHelper.this, result);
            }
        }
    }

    private void startGuideActivity(PermissionRuleBean ruleBean) {
        // ruleBean 是否有效判断
        if (ruleBean == null) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        GuideEntry entry = new GuideEntry(0,
                new GuideTipsView(activityRef.get(), ruleBean));
        GuideRegistry.getInstance().putEntry(0, entry);
        Intent intent = new Intent(activityRef.get(), FixToastTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_switch", false);
        intent.putExtra("float_type", 0);
        activityRef.get().startActivity(intent);
        // Zero animation resources make the transition instant.
        activityRef.get().overridePendingTransition(0, 0);
    }
}
