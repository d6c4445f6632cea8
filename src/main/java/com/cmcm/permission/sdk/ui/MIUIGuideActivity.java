/*
 * Shows a one-shot guide window whose content is chosen by an integer type from the launch intent.
 * The handled types all inflate the same layout, size the window to the display, reveal the pieces
 * that type needs and fill their texts, several with a message from PermissionGuideManager. The
 * guide closes from the shared button, or on any touch that no view consumes. Touches on the
 * dialog area are swallowed, so only taps outside it close the guide.
 */
package com.cmcm.permission.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.permission.R;
import com.cmcm.permission.sdk.util.DisplayUtils;
import com.cmcm.permission.sdk.util.RomUtils;
import com.cmcm.permission.sdk.util.SystemUtil;

public class MIUIGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Key for the type. When it is absent, setupGuideByType picks a default based on the MIUI
     * version.
     */
    private static final String EXTRA_GUIDE_TYPE = "guide_type";

    public static final int TYPE_MIUI_FRAME = 0;

    public static final int TYPE_MIUI_DIALOG = 1;

    public static final int TYPE_MIUI_PERMISSION_FRAME = 2;

    public static final int TYPE_MIUI_PERMISSION_LIST = 3;

    public static final int TYPE_MIUI_LOCKER_SINGLE = 4;

    public static final int TYPE_MIUI_STEPS = 5;

    public static final int TYPE_HUAWEI = 6;

    public static final int TYPE_EMUI3 = 7;

    public static final int TYPE_MIUI_CENTERED = 8;

    public static final int TYPE_EMUI_NOTIFICATIONS = 10;

    public static final int TYPE_QIKU_FRAME = 9;

    public static final int TYPE_TIP_WINDOW = 11;

    public static final int TYPE_NOTIFICATIONS_TIP = 12;

    /**
     * With newTask false the context must be an Activity. Any exception from startActivity, such
     * as the one Android raises for a plain context without FLAG_ACTIVITY_NEW_TASK, is printed and
     * swallowed.
     */
    public static void start(Context activity, int type, boolean newTask) {
        Intent intent = new Intent(activity, MIUIGuideActivity.class);
        intent.putExtra(EXTRA_GUIDE_TYPE, type);
        try {
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFullscreenDialog() {
        View miuiWindow = View.inflate(this, R.layout.accessibility_super_activity_miui_guide, null);
        setContentView(miuiWindow);
        // The window is sized to the display's pixel width and height, so the layout covers the
        // whole screen.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    private void setupTopGravityDialog() {
        View miuiWindow = View.inflate(this, R.layout.accessibility_super_activity_miui_guide, null);
        // The window's attribute object gets TOP gravity and is then passed as the content view's
        // layout params too.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.TOP;
        setContentView(miuiWindow, attr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    private ViewGroup setupPermissionGroup() {
        setupFullscreenDialog();
        View group = findViewById(R.id.miui_guide_dialog);
        group.setVisibility(View.VISIBLE);
        // Consuming every touch on the dialog keeps it from reaching onTouchEvent, which would
        // finish the activity. Only touches outside the dialog close it.
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Callers reach the tips by child index 0 to 2, so this container must hold at least three
        // children.
        ViewGroup permissionGroup = (ViewGroup) findViewById(R.id.miui_guide_permission);
        permissionGroup.setVisibility(View.VISIBLE);
        return permissionGroup;
    }

    private void setupTipWindow() {
        setupFullscreenDialog();
        View group = findViewById(R.id.miui_guide_dialog);
        group.setVisibility(View.VISIBLE);
        // Same touch swallowing as in setupPermissionGroup, so taps on the tip window do not close
        // it.
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.miui_guide_window).setVisibility(View.VISIBLE);
        TextView miui_accessibility_tip_title = (TextView) findViewById(R.id.miui_accessibility_tip_title);
        miui_accessibility_tip_title.setText(getString(R.string.miui_open_popup_notifcations,
                PermissionGuideManager.getInstance(this).getGuideMessage()));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupGuideByType();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no view consumed. Any such event, not just a press down, closes
        // the guide.
        finish();
        return true;
    }

    private void setupGuideByType() {
        // Without a type extra the default is TYPE_MIUI_FRAME, or TYPE_MIUI_DIALOG on MIUI V6 or
        // V7.
        int defaultGuideType = TYPE_MIUI_FRAME;
        if (RomUtils.isMiuiV6OrV7()) {
            defaultGuideType = TYPE_MIUI_DIALOG;
        }
        int guideType = getIntent().getIntExtra(EXTRA_GUIDE_TYPE, defaultGuideType);
        switch (guideType) {
        case TYPE_MIUI_FRAME: {
            setupTopGravityDialog();
            TextView guideFrameView = (TextView) findViewById(R.id.miui_guide_frame);
            guideFrameView.setVisibility(View.VISIBLE);
            // The layout params are changed in place during onCreate, before the first layout
            // pass. The frame is 100 dp high and sits below the status bar plus a fixed margin.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)guideFrameView.getLayoutParams();
            lp.height = DisplayUtils.dp2px(getApplicationContext(), 100);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_top_miui) + SystemUtil.getStatusBarHeight(this);
            break;
        }
        case TYPE_MIUI_DIALOG: {
            setupTipWindow();
            break;
        }
        case TYPE_MIUI_PERMISSION_FRAME: {
            setupTopGravityDialog();
            TextView guideFrameView = (TextView) findViewById(R.id.miui_guide_frame);
            guideFrameView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)guideFrameView.getLayoutParams();
            lp.height = DisplayUtils.dp2px(getApplicationContext(), 170);
            // Unlike the other two frame types, this top margin does not add the status bar
            // height.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_top_miui_permission);
            break;
        }
        case TYPE_MIUI_PERMISSION_LIST: {
            ViewGroup guide = setupPermissionGroup();
            // Only visible TextView children are numbered, and each number is the child's index
            // plus one, so skipped children leave gaps. For example, if child 1 is hidden, child 0
            // becomes "1. ..." and child 2 becomes "3. ...".
            for (int i = 0; i < guide.getChildCount(); i++) {
                View child = guide.getChildAt(i);
                if(child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    TextView textView = (TextView) child;
                    String text = textView.getText().toString();
                    // The third child's own text is replaced by the locker string with the guide
                    // message before it is numbered.
                    if (i == 2) {
                        text = getString(R.string.miui_open_cmlocker, PermissionGuideManager.getInstance(this).getGuideMessage());
                    }
                    textView.setText(formatNumberedTip(i + 1, text));
                }
            }
            break;
        }
        case TYPE_MIUI_LOCKER_SINGLE: {
            ViewGroup guide = setupPermissionGroup();
            // Only the third tip stays, centred, and the divider line is shown.
            guide.getChildAt(0).setVisibility(View.GONE);
            guide.getChildAt(1).setVisibility(View.GONE);
            TextView permission3 = (TextView) guide.getChildAt(2);
            permission3.setText(getString(R.string.miui_open_cmlocker, PermissionGuideManager.getInstance(this).getGuideMessage()));
            permission3.setGravity(Gravity.CENTER);
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        }
        case TYPE_MIUI_STEPS: {
            ViewGroup guide = setupPermissionGroup();
            TextView permission1 = (TextView) guide.getChildAt(0);
            // These two tips get a bare digit prefix with no dot or space, unlike
            // formatNumberedTip. The third tip gets its text but is then hidden.
            permission1.setText("1"+getString(R.string.miui_enter_permissions));
            TextView permission2 = (TextView) guide.getChildAt(1);
            permission2.setText("2"+getString(R.string.miui_enable_trust_aurorun));
            TextView permission3 = (TextView) guide.getChildAt(2);
            permission3.setText(getString(R.string.miui_open_cmlocker, PermissionGuideManager.getInstance(this).getGuideMessage()));
            guide.getChildAt(2).setVisibility(View.GONE);
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        }
        case TYPE_HUAWEI: {
            ViewGroup guide = setupPermissionGroup();
            TextView permission1 = (TextView) guide.getChildAt(0);
            permission1.setText(getString(R.string.setting_huawei_pecial_guide_tip_one));
            TextView permission2 = (TextView) guide.getChildAt(1);
            permission2.setText(getString(R.string.setting_huawei_pecial_guide_tip_two));
            TextView permission3 = (TextView) guide.getChildAt(2);
            permission3.setText(getString(R.string.setting_huawei_pecial_guide_tip_third, PermissionGuideManager.getInstance(this).getGuideMessage()));
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        }
        case TYPE_EMUI3: {
            ViewGroup guide = setupPermissionGroup();
            // EMUI 3 shows only the middle tip, filled with the guide message.
            guide.getChildAt(0).setVisibility(View.GONE);
            TextView permission2 = (TextView) guide.getChildAt(1);
            permission2.setText(getString(R.string.setting_huawei_emui3_pecial_guide_tip_second, PermissionGuideManager.getInstance(this).getGuideMessage()));
            guide.getChildAt(2).setVisibility(View.GONE);
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        }
        case TYPE_EMUI_NOTIFICATIONS:
        case TYPE_NOTIFICATIONS_TIP: {
            // Both notification types reuse the tip window, then overwrite the dialog's content
            // text with the notifications string.
            setupTipWindow();
            TextView emuitip = (TextView) findViewById(R.id.dialog_tip_content);
            emuitip.setText(getString(R.string.emui_display_notifications, PermissionGuideManager.getInstance(this).getGuideMessage()));
            break;
        }
        // Same arrangement as TYPE_MIUI_LOCKER_SINGLE.
        case TYPE_MIUI_CENTERED: {
            ViewGroup guide = setupPermissionGroup();
            guide.getChildAt(0).setVisibility(View.GONE);
            guide.getChildAt(1).setVisibility(View.GONE);
            TextView permission3 = (TextView) guide.getChildAt(2);
            permission3.setText(getString(R.string.miui_open_cmlocker, PermissionGuideManager.getInstance(this).getGuideMessage()));
            permission3.setGravity(Gravity.CENTER);
            findViewById(R.id.miui_guide_content_deviding_line).setVisibility(View.VISIBLE);
            break;
        }
        case TYPE_QIKU_FRAME: {
            setupTopGravityDialog();
            TextView guideFrameView = (TextView) findViewById(R.id.miui_guide_frame);
            guideFrameView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)guideFrameView.getLayoutParams();
            // The QiKu frame is 120 dp high, with its own margin plus the status bar height.
            lp.height = DisplayUtils.dp2px(getApplicationContext(), 120);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_top_qiku) + SystemUtil.getStatusBarHeight(this);
            break;
        }
        case TYPE_TIP_WINDOW: {
            setupTipWindow();
            break;
        }
        default:
            break;
        }
        // A click on the shared button goes to onClick, which finishes the activity.
        findViewById(R.id.miui_guide_button).setOnClickListener(this);
    }


    /**
     * Puts the number and ". " before the text and styles the first two characters at 1.2 times
     * size in opaque black. For num 3 and text "Allow", the result is "3. Allow" with "3." styled.
     * For num 10 or more, only the two digits are styled.
     */
    private static SpannableString formatNumberedTip(int num, String text) {
        SpannableString s = new SpannableString(num + ". " + text);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(0xff000000), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
