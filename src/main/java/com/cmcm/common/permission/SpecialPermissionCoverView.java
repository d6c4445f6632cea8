/*
 * Shows fix progress as a percentage over a screenshot background. initView takes the total from
 * the rule count, starts the counter at 1 and shows 10%. Each onSinglePermissionFixed call then
 * shows the counter value before its increment as a share of the total.
 */
package com.cmcm.common.permission;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.cmcm.common.R;
import com.cmcm.common.tool.ScreenshotBackground;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

import java.util.List;

@Keep
public class SpecialPermissionCoverView extends BasePermissionView2 {

    private ImageView mIvBg;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    private float mAllProgress;
    private float mCurrentProgress;


    private void initView(View contentView, List<PermissionRuleBean> rules) {
        mProgressBar = contentView.findViewById(R.id.progress_bar);
        mTvProgress = contentView.findViewById(R.id.progress_text);
        // A null rule list gives a total of 0.
        mAllProgress = null == rules ? 0f : rules.size();
        mCurrentProgress = 1;
        mTvProgress.setText(10 + "%");
        mProgressBar.setProgress(10);
        Log.e("Special", "--- all = " + mAllProgress + ", current = " +mCurrentProgress + "," + rules);

        mIvBg = contentView.findViewById(R.id.iv_bg);
        // getContext is already set here because the base stores it before calling the
        // three-argument onCreateView.
        ScreenshotBackground.setScreenshotBackground(getContext(), mIvBg);
    }

    @Override
    protected View onCreateView(ViewGroup parent, Context context, List<PermissionRuleBean> rules) {
        View view = LayoutInflater.from(context).inflate(R.layout.special_permission_cover_view, parent, false);
        initView(view, rules);
        return view;
    }

    @Override
    public void onSinglePermissionFixed(PermissionRuleBean rule, boolean result, int from) {
        float fixedCount = mCurrentProgress;
        mCurrentProgress += 1;

        // With 4 rules, the first fix shows 1/4 = 25%, the second 50%, and the fourth 4/4 = 100%.
        // The cast truncates, so with 3 rules the first fix shows 33%.
        int i = (int) ((fixedCount / mAllProgress) * 100f);
        mTvProgress.setText(i + "%");
        mProgressBar.setProgress(i);
        Log.e("Special", "--- all = " + mAllProgress + ", current = " +mCurrentProgress);
    }
}
