package com.cmcm.permission.sdk.accessibilityopen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;

/**
 * 透明页面, 在设置页面上方显示 GuideRegistry 里 float_type 对应的开启步骤, 点击任意处关闭。
 * need_switch 为 true 时(随后会打开设置页面盖住本页), 本页被盖住时把提示换成悬浮窗
 * (没有悬浮窗权限时换成 Toast)并结束自己。
 */
public class FixToastTransparentActivity extends Activity {

    public static final String EXTRA_NEED_SWITCH = "need_switch";
    public static final String EXTRA_FLOAT_TYPE = "float_type";

    private GuideTipsView tipsView;
    private boolean needSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSwitch = getIntent().getBooleanExtra(EXTRA_NEED_SWITCH, false);
        GuideEntry entry = GuideRegistry.getInstance()
                .getEntry(getIntent().getIntExtra(EXTRA_FLOAT_TYPE, 0));
        if (entry == null || entry.getView() == null) {
            finish();
            return;
        }
        tipsView = entry.getView();
        tipsView.dismissFloating();
        if (tipsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.TRANSPARENT);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin * 4);
        root.addView(tipsView, lp);
        setContentView(root);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needSwitch && tipsView != null && !isFinishing()) {
            detachTips();
            if (!tipsView.showFloating()) {
                Toast.makeText(getApplicationContext(), tipsView.getTipsText(), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachTips();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void detachTips() {
        if (tipsView != null && tipsView.getParent() instanceof ViewGroup
                && ((View) tipsView.getParent()).getContext() == this) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
    }
}
