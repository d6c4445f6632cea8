package com.cmcm.permission.sdk.permissionguide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.permission.guide.GuideLauncher;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.view.OverlayWindow;

import java.util.List;

/**
 * 一条规则的开启步骤提示: 每一步一行 (规则自带的 guide_text, 或按引导类型生成的文字)
 */
public class GuideTipsView extends LinearLayout {

    private final List<CharSequence> texts;
    private OverlayWindow floating;

    public GuideTipsView(Context context, PermissionRuleBean rule) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6222222);
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        GuideLauncher launcher = new GuideLauncher();
        texts = launcher.buildGuideTexts(context, launcher.resolveGuideType(rule), rule);
        for (CharSequence text : texts) {
            TextView line = new TextView(context);
            line.setText(text);
            line.setTextColor(Color.WHITE);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            line.setPadding(0, dp(4), 0, dp(4));
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 全部步骤文字, 每步一行
     */
    public CharSequence getTipsText() {
        return TextUtils.join("\n", texts);
    }

    /**
     * 在其他页面之上悬浮显示 (需要悬浮窗权限); 点击收起
     */
    public boolean showFloating() {
        if (floating != null) {
            return true;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        OverlayWindow window = new OverlayWindow(getContext().getApplicationContext());
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!window.show(this)) {
            return false;
        }
        floating = window;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFloating();
            }
        });
        return true;
    }

    public void dismissFloating() {
        if (floating != null) {
            floating.hide();
            floating = null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
