/*
 * Shows a full-screen permission guide over a screenshot background and runs the permission fix
 * when the user taps the repair button. onCreateView must run first: it wraps the inherited
 * content view over a background image, sets isCallShow from the rule count, and stores the
 * matching source in SpecialPermissionView.source, which every report call here and in
 * PermissionFailureView reads. onAttachedToWindow then inflates the guide into the inherited
 * mContainer and wires the close button (cancel) and the repair button (progress animation, then
 * doFix). The fix callbacks toggle the repair button. When a fix finishes, the action ends with
 * success if every rule is granted, and otherwise the screen switches to PermissionFailureView.
 */
package com.cmcm.common.permission.sence;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.cmcm.common.R;
import com.cmcm.common.permission.AlarmPermissionReporter;
import com.cmcm.common.permission.BasePermissionView;
import com.cmcm.common.permission.SpecialPermissionView;
import com.cmcm.common.tool.ScreenshotBackground;
import com.cmcm.common.widget.AutoScaleImageView;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.IActionController;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.wrapper.PermissionRequestManager;

@Keep
public class AlarmSecncePermissionView extends BasePermissionView {
    /**
     * The guide and progress layouts are swapped by showFakeRepairing; both are null until
     * onAttachedToWindow has run.
     */
    private View mGuideLayout;
    private View mFakeRepairingLayout;
    private View mBtnRepair;
	private View mCloseBtn;

    private ProgressBar mRepairingProgressBar;
    private TextView mTvProgress;
    private ImageView mIvBg;

    /**
     * True when three or more rules are requested; it picks the title wording and the reported
     * source.
     */
    private boolean isCallShow = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When the view is torn down, the action is finished with false if a controller is still
		// attached.
		IActionController controller = getActionController();
		if (null != controller) {
			controller.finishAction(false);
		}
	}

	@Override
	public void onSinglePermissionFixStart(PermissionRuleBean rule) {
		super.onSinglePermissionFixStart(rule);
		// Keeps the button disabled while a fix runs so a second tap cannot start another fix;
		// onFixFinished enables it again.
		if (mBtnRepair != null) {
			mBtnRepair.setEnabled(false);
		}
	}

	@Override
	public void onFixFinished(boolean isSuccess) {
		super.onFixFinished(isSuccess);
		if (null != mBtnRepair) {
			mBtnRepair.setEnabled(true);
		}
		// An empty rule list counts as success.
		if (mAllPermissions.isEmpty()) {
			if(getActionController()!=null) {
				getActionController().finishAction(true);
			}
		} else {
			// The result is judged by checking all rules again, not by isSuccess. For example, if
			// isSuccess is true but one of three rules is still denied, the failure view is shown.
			boolean granted = PermissionHelper.areRulesGranted(getContext(), mAllPermissions);
			if (granted) {
				if(getActionController()!=null) {
					getActionController().finishAction(true);
				}
			} else {
				changeUI(PermissionFailureView.class);
			}
		}
	}

	private ImageView createMockBgView() {
        return new AutoScaleImageView(getContext());
    }

	@Override
	public View onCreateView(ViewGroup container, Context context, IActionController controller,
		boolean isAutoAction) {
		View contentView = super.onCreateView(container, context, controller, isAutoAction);

        // The background image is added before the content, so it is drawn underneath it and fills
        // the frame.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        mIvBg = createMockBgView();
        layout.addView(mIvBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(contentView);

        // For example, three rules give isCallShow true and source 2, and two rules give source 1.
        // The value is static, so it is shared by every later report.
        isCallShow = mAllPermissions.size() >= 3;

        SpecialPermissionView.source = isCallShow ? (byte) 2 : (byte) 1;
        return layout;
	}

    @Override
	public void onAttachedToWindow(Context context) {
		super.onAttachedToWindow(context);
		// Immersive sticky fullscreen flags hide the status and navigation bars while the content
		// is laid out under them.
		mContainer.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        View view = View.inflate(context, R.layout.view_repair_permission_guide_lite, null);
        mContainer.addView(view);
        mFakeRepairingLayout = view.findViewById(R.id.fake_repairing_layout);
        mTvProgress = view.findViewById(R.id.progress_text);
        mRepairingProgressBar = view.findViewById(R.id.progress_bar);
        mGuideLayout = view.findViewById(R.id.guide_layout);

		mCloseBtn = view.findViewById(R.id.close_btn);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IActionController controller = getActionController();
				if (null != controller) {
					controller.cancel(true);
				}
				AlarmPermissionReporter.report((byte) 3, SpecialPermissionView.source);
			}
		});



		mBtnRepair = view.findViewById(R.id.btn_to_open);
		mBtnRepair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The progress layout is shown before doFix, which may replace the screen with the
                // failure view at once.
                showFakeRepairing();
                doFix();
				AlarmPermissionReporter.report((byte) 2, SpecialPermissionView.source);
			}
		});

        TextView title = view.findViewById(R.id.tv_title);
        // The second title line switches between the caller-show and alarm wording, depending on
        // isCallShow.
        title.setText("开启相关权限，即可\n" + (isCallShow ? "保存来电秀" : "保存闹铃"));

        // Needs mIvBg, which onCreateView sets.
        ScreenshotBackground.setScreenshotBackground(getContext(), mIvBg);

        AlarmPermissionReporter.report((byte) 1, SpecialPermissionView.source);
    }

    /**
     * The controller is started only when the rules validate and a controller exists; in every
     * other case the failure view is shown.
     */
    private void doFix() {
				if (PermissionRequestManager.getInstance().validateRules(mAllPermissions)) {
					IActionController controller = getActionController();
					if (null != controller) {
						controller.start(true);
						return;
					}
				}
				changeUI(PermissionFailureView.class);
    }

    private void showFakeRepairing() {
        mGuideLayout.setVisibility(View.GONE);
        mFakeRepairingLayout.setVisibility(View.VISIBLE);


        // The keyframes 0, 5 and 10 run over 800 ms with ease-in-out, so the bar and the text end
        // at 10 and "10%". The animation does not follow the real fix progress.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 5, 10);

		valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The animation keeps running after the guide is detached, for example when
                // changeUI swaps the screen, so detached views are skipped.
                if (mRepairingProgressBar != null && mRepairingProgressBar.isAttachedToWindow()) {
                    mRepairingProgressBar.setProgress(value);
                }

                if (mTvProgress != null && mTvProgress.isAttachedToWindow()) {
                    mTvProgress.setText(value + "%");
                }
			}
		});
		valueAnimator.start();
	}

}
