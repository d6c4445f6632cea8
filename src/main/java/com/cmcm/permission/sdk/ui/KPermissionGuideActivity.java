/*
 * Shows an animated permission hint in its own activity, choosing layout, window size and
 * animation from an integer type in the launch intent. The static starters write the type, and
 * optionally titles, into the intent. onCreate reads them, shapes the window and reveals the
 * matching layer, and onStart plays the entry animation through a GuideAnimator. Closing runs in
 * two stages: finish first animates the layer out, and the real finish follows after a delay. The
 * guideType field drives every step and is reset on back press, which changes how later touches
 * and finish calls behave.
 */
package com.cmcm.permission.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.permission.R;
import com.cmcm.permission.sdk.ui.widget.TickView;
import com.cmcm.permission.sdk.ui.widget.ToggleView;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

import java.util.List;

public class KPermissionGuideActivity extends Activity {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ACCESSIBILITY = 1;

    public static final int TYPE_LOW_VERSION = 2;

    /**
     * Values are 0, 1, 2 and 4. Any other value falls to the default branches, which show no
     * layer, only start the hint animation and finish without delay.
     */
    public static final int TYPE_ACCESSIBILITY_LAYER = 4;

    private static final int REQUEST_CODE = 2000;

    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_PERMISSION_TYPE = "permission_type";

    public static final String EXTRA_REOPEN_RIGHT = "reOpenRight";

    private GuideAnimator guideHelper;

    private boolean reOpenRight = false;

    /**
     * Chooses between the tick and the toggle hint. setupViews may clear it, and it must be
     * settled before initGuideHelper reads it.
     */
    private boolean showTick = true;

    /**
     * Set from the intent in readIntent and read by every lifecycle step. After onBackPressed
     * resets it to TYPE_DEFAULT, touches no longer finish the activity and finish skips the exit
     * animation.
     */
    private int guideType = TYPE_DEFAULT;

    /**
     * Filled from the extras title_0 and title_1, and left null when the starter passed no titles.
     */
    private CharSequence firstTitle;

    private CharSequence secondTitle;

    /**
     * Launches the guide for a result with only the type extra, so no titles are shown. The
     * accessibility type goes into a new task, and a null activity is ignored.
     */
    public static void startForResult(final Activity activity, int type, final int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, KPermissionGuideActivity.class);
        intent.putExtra(KPermissionGuideActivity.EXTRA_TYPE, type);

        if (type == KPermissionGuideActivity.TYPE_ACCESSIBILITY) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for request code 2000, and only when the helper reports the notification
        // listener enabled. Any other result leaves the guide open.
        if (requestCode == REQUEST_CODE && PermissionHelper.isNotificationListenerEnabled(this, "")) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The exit animation of the layered types lasts 500 ms, so the real finish is posted with
        // the same delay to let the layer slide out first. The default type has no layer and
        // finishes at once.
        boolean hide = hideGuideLayers(guideType);
        if (hide) {
            // The Handler uses the calling thread's looper. The runnable calls Activity.finish
            // directly, bypassing this override so the layers are not animated a second time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithoutAnimation();
                }
            }, 500);
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Any IllegalStateException from the default back handling is printed and swallowed, so
        // the reset below still runs.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // super.onBackPressed has already called finish with the original type, so the exit
        // animation still plays. The reset only affects later touches and finish calls.
        guideType = TYPE_DEFAULT;
    }

    private void finishWithoutAnimation() {
        super.finish();
    }

    /**
     * 获取guide传过来的intent
     */
    private void readIntent() {
        // Nothing is read unless the type extra is present, so titles sent without a type are
        // ignored. Only title_0 and title_1 are read, matching the first two keys written by
        // startWithTitles.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TYPE)) {
                guideType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
                reOpenRight = intent.getBooleanExtra(EXTRA_REOPEN_RIGHT, false);
                if (intent.hasExtra("title_0")) {
                    firstTitle = intent.getCharSequenceExtra("title_0");
                }
                if (intent.hasExtra("title_1")) {
                    secondTitle = intent.getCharSequenceExtra("title_1");
                }
            }
        }
    }

    private void initGuideHelper() {
        // The finger, tick and toggle views come from the layout set in onCreate. Only one of tick
        // or toggle is made visible, based on showTick.
        View finger = findViewById(R.id.finger);
        ToggleView toggleView = (ToggleView) findViewById(R.id.toggleView);
        TickView tick = (TickView) findViewById(R.id.tick);
        if (showTick) {
            tick.setVisibility(View.VISIBLE);
        } else {
            toggleView.setVisibility(View.VISIBLE);
        }

        // The animator receives showTick and the three views. It is started from onStart and
        // cancelled in onDestroy.
        guideHelper = new GuideAnimator(getApplicationContext(), showTick);
        guideHelper.bindViews(finger, tick, toggleView);
    }

    private void showAppLogo() {
        // Without an SDK config, the logo keeps whatever image the layout gives it.
        CMPermissionConfig sdkConfig = CMPermissionSDK.getInstance().getConfig();
        if (sdkConfig == null) {
            return;
        }
        ImageView iconView = findViewById(R.id.iv_logo);
        iconView.setImageResource(sdkConfig.getAppIcon());
    }

    private void animateLayerIn() {
        final View systemLayer = findViewById(R.id.system_guide_layer);
        final View layerBg = findViewById(R.id.system_guide_layer_bg);
        final View layerCard = findViewById(R.id.system_guide_layer_card);
        // The pre-draw callback runs after layout, so the card's height is known. The card is
        // pushed down by its own height and slides back to 0 while the background fades from 0 to
        // 1, both over 500 ms. The listener removes itself so this runs once per call, and
        // returning true lets the frame draw.
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layerBg.setAlpha(0);
                layerBg.animate().alpha(1).setDuration(500).start();
                layerCard.setTranslationY(layerCard.getHeight());
                layerCard.animate().translationY(0).setDuration(500).start();
                systemLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        systemLayer.getViewTreeObserver().addOnPreDrawListener(listener);

        // The hint animation starts immediately, without waiting for the layer to finish sliding
        // in.
        if (guideHelper != null) {
            guideHelper.startAnimation();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. readIntent fills guideType and the titles before the window and views are
        // set up, and setupViews needs the content view already set. Animations wait for onStart.
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.accessibility_super_manual_access_guide);
        showAppLogo();
        applyWindowLayout(guideType);
        setupViews(guideType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideHelper != null) {
            guideHelper.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, so the entry animation
        // replays on each return.
        startTypeAnimation(guideType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed. Only a press down on a non-default type closes the guide, so
        // the default type closes only through back or another finish call.
        if (guideType != TYPE_DEFAULT && event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }

    private void setupViews(int type) {
        switch (type) {
            // The layer type always uses the toggle hint and shows the system layer with both
            // titles, the second in bold.
            case TYPE_ACCESSIBILITY_LAYER:
                showTick = false;
                findViewById(R.id.system_guide_layer).setVisibility(View.VISIBLE);
                TextView titleView = (TextView) findViewById(R.id.tv_title_bar_text);
                titleView.setText(firstTitle);
                TextView enableServiceView = (TextView) findViewById(R.id.tv_enable_service);
                enableServiceView.setTypeface(Typeface.DEFAULT_BOLD);
                enableServiceView.setText(secondTitle);
                break;
            case KPermissionGuideActivity.TYPE_ACCESSIBILITY:
                // On M and later the toggle hint replaces the tick; earlier releases keep the
                // tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以上
                    showTick = false;
                }
                findViewById(R.id.system_guide_layer).setVisibility(View.VISIBLE);
                TextView enableView = (TextView) findViewById(R.id.tv_enable_service);
                TextView titleView_1 = (TextView) findViewById(R.id.tv_title_bar_text);
                titleView_1.setText(firstTitle);
                enableView.setText(secondTitle);
                break;
            // The low version type keeps the tick and shows its own layer instead of the system
            // one.
            case KPermissionGuideActivity.TYPE_LOW_VERSION:
                findViewById(R.id.layout_set_layer_low_ver).setVisibility(View.VISIBLE);
                TextView lowerTitle = (TextView) findViewById(R.id.lower_accessibility_tip_tilte);
                lowerTitle.setText(firstTitle);
                TextView lowerMessage = (TextView) findViewById(R.id.lower_accessibility_tip_des);
                lowerMessage.setText(secondTitle);
                break;
        }
        // Runs for every type, after the cases above have settled showTick.
        initGuideHelper();
    }

    /**
     * Starts the guide without titles; a null context is ignored. For a non-Activity context,
     * setFlags overwrites any earlier flags with FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when starting from such a context.
     */
    public static void start(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, KPermissionGuideActivity.class);
        intent.putExtra(KPermissionGuideActivity.EXTRA_TYPE, type);

        if (type == KPermissionGuideActivity.TYPE_ACCESSIBILITY) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    public static void startWithTitles(Context context, int type, List<CharSequence> titles) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, KPermissionGuideActivity.class);
        intent.putExtra(KPermissionGuideActivity.EXTRA_TYPE, type);

        if (type == KPermissionGuideActivity.TYPE_ACCESSIBILITY) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (titles != null) {
            // Titles are stored under title_0, title_1 and so on, in list order. readIntent reads
            // only the first two, so a third title goes unused, and a null list sends no titles.
            for (int i = 0; i < titles.size(); i++) {
                String key = "title_" + i;
                intent.putExtra(key, titles.get(i));
            }
        }

        context.startActivity(intent);
    }

    private void startTypeAnimation(int type) {
        // Both layered types get the slide-in. LOW_VERSION and any other value, including
        // TYPE_DEFAULT, only start the hint animation.
        switch (type) {
            case TYPE_ACCESSIBILITY_LAYER:
                animateLayerIn();
                break;
            case TYPE_ACCESSIBILITY:
                animateLayerIn();
                break;
            case TYPE_LOW_VERSION:
                final View versionlowLayout = findViewById(R.id.layout_set_layer_low_ver);
                ViewTreeObserver.OnPreDrawListener listener_0 = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        versionlowLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                };
                versionlowLayout.getViewTreeObserver().addOnPreDrawListener(listener_0);

                if (guideHelper != null) {
                    guideHelper.startAnimation();
                }
                break;
            default:
                if (guideHelper != null) {
                    guideHelper.startAnimation();
                }
        }
    }

    /**
     * 隐藏阴影层和引导提示
     */
    private boolean hideGuideLayers(int type) {
        // Returns whether finish should delay. The two layered types reverse animateLayerIn over
        // the same 500 ms, LOW_VERSION delays without animating, and all other types return false.
        boolean needAnim = true;
        switch (type) {
            case TYPE_ACCESSIBILITY:
            case KPermissionGuideActivity.TYPE_ACCESSIBILITY_LAYER:
                final View layerBg = findViewById(R.id.system_guide_layer_bg);
                final View layerCard = findViewById(R.id.system_guide_layer_card);
                layerBg.animate().alpha(0).setDuration(500).start();
                layerCard.animate().translationY(layerCard.getHeight()).setDuration(500).start();
                break;
            case TYPE_LOW_VERSION:
                break;
            default:
                needAnim = false;
        }
        return needAnim;
    }

    private void applyWindowLayout(int type) {
        // For the three overlay types, the window spans the full width, wraps its content height
        // and drops the dim, so the screen behind stays visible. TYPE_DEFAULT keeps the theme's
        // window settings.
        switch (type) {
            case TYPE_ACCESSIBILITY_LAYER:
            case TYPE_ACCESSIBILITY:
            case TYPE_LOW_VERSION:
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getWindow().setDimAmount(0f);
                break;
        }
    }
}
