/*
 * Manages floating overlay windows that guide the user through a permission flow: a large tips
 * window, a small draggable window, and a strip of numbered step bubbles. A lazily created
 * singleton builds all three in its constructor, choosing layouts by the style field, which
 * initStyle always sets to 0, so the blue variant with finger animation and step strip is used.
 * Callers pass tips through setTextBean and steps through setStepCount and setCurrentStep, then
 * call showAll, which schedules hideAll after 30 seconds. Clicks switch between the large and
 * small windows. release hides everything and clears the singleton, so the next getInstance builds
 * a fresh object.
 */
package com.cmcm.permission.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.permission.R;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.modle.TextListBean;
import com.cmcm.permission.sdk.ui.view.CompatToast;
import com.cmcm.permission.sdk.ui.widget.ToggleView;
import com.cmcm.permission.sdk.util.DisplayUtils;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.RomUtils;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

import java.util.ArrayList;
import java.util.List;

public class GuideWindow {
	private  CompatToast bigWindow;//大窗口
	private  CompatToast smallWindow;//小窗口
	private FingerGuideAnimator animator;//动画
	private ImageView smallDismiss;//关闭小窗口
	private ImageView bigDismiss;//关闭大窗口
	/**
	 * Starts at 3 but is overwritten with 0 by initStyle before any window is built; the values 1
	 * and 2 select the other big-window layouts and positions.
	 */
	private int style = 3;
	private TextListBean textBean;
	private static final int STYLE_BLUE = 0;
	private static final int DISMISS_DELAY_MS = 30000;

	/**
	 * Reports 0 whenever the step strip was never built or was released; otherwise it returns the
	 * 1-based step.
	 */
	public int getCurrentStep() {
		if(stepWindow == null){
			return 0;
		}
		return currentStep;
	}
	/**
	 * Ignored without a step window; otherwise the bubbles are restyled at once to highlight the
	 * new step.
	 */
	public void setCurrentStep(int currentStep) {
		if (stepWindow == null) {
			return;
		}
		this.currentStep = currentStep;
		updateStepStyles();
	}
	private CompatToast stepWindow;
	private LinearLayout stepLayout;

	/**
	 * 1-based, because updateStepStyles compares it with child index plus one, so the default 1
	 * highlights the first bubble.
	 */
	private int currentStep = DEFAULT_STEP_INDEX;
	private RelativeLayout bigView;
	private RelativeLayout smallView;
	private Context context;
	private static volatile GuideWindow instance;
	/**
	 * Read by initStepLayout when the strip is first filled; later changes go through
	 * setStepCount.
	 */
	private int stepCount = DEFAULT_STEP_COUNT;
	private static final int DEFAULT_STEP_INDEX = 1;
	private static final int DEFAULT_STEP_COUNT = 3;

	/**
	 * Posted on bigView by showAll and removed from it by hideAll, so any path that hides the
	 * windows also cancels the pending auto-hide.
	 */
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			hideAll();
		}
	};
	/**
	 * Double-checked locking on a volatile field, so only one instance is built even if several
	 * threads race on first use.
	 */
	public static GuideWindow getInstance() {
		if (instance == null) {
			synchronized (GuideWindow.class) {
				if (instance == null) {
					instance = new GuideWindow(ContextHolder.getInstance().getContext());
				}
			}
		}
		return instance;
	}

	public GuideWindow(Context context) {
		this.context = context;
		init();
		Logger.debug("PermissionGuideWindow", "-------create guideWindow------");
	}

	
	/**
	 * initStyle must run first, because every later init method branches on style.
	 */
	private void init() {
		initStyle();
		initSmallWindow();
		initBigWindow();
		if (style == STYLE_BLUE) {
			initStepLayout();
		}
	}

	private void initBigWindow() {
		if (bigView == null) {
			bigView = new RelativeLayout(context);	
		}
		bigWindow = new CompatToast(context, bigView);
		bigWindow.setGravity(Gravity.NO_GRAVITY);
		bigWindow.setWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		bigView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// A tap anywhere on the big view collapses it to the small window.
					switchWindow(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The blue style fills the screen and is the only one that shows the product logo and the
		// finger animation.
		if (style == STYLE_BLUE) {
			bigWindow.setPosition(Gravity.CENTER, 0, 0);
			bigWindow.setSize(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
			LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view, bigView);
			applyLogo(bigView);
			initFinger();
		} else {
			if (style == 1) {
				// If the status bar height comes back as 0, a fallback of 20 is used so the window
				// still sits below the top edge.
				int barHeight = SystemUtil.getStatusBarHeight(context);
				if(barHeight == 0){
					barHeight = 20;
				}
				bigWindow.setPosition(Gravity.TOP, 0, barHeight);
				bigWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.MATCH_PARENT);
				LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view_2, bigView);
			} else {
				if (style == 2) {
					int barHeight = SystemUtil.getNavigationBarHeight(context);
					bigWindow.setPosition(Gravity.BOTTOM, 0, barHeight);
					bigWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.MATCH_PARENT);
					LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view_3, bigView);
				}
			}
		}
		bigDismiss = (ImageView)bigView.findViewById(R.id.dismiss_oper_tips);
		bigDismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchWindow(1);
			}
		});
	}
	/**
	 * Builds the animation target list: each child of the tips group in order, then the finger
	 * view last. If the group is absent it returns early, leaving the animator with no targets.
	 */
	private void initFinger(){
		animator = new FingerGuideAnimator(context);
		List<View> topViews = new ArrayList<View>();
		ViewGroup group = (ViewGroup)bigView.findViewById(R.id.guide_tips_items);
		if(group == null)
			return;
		
		View fingerView = bigView.findViewById(R.id.finger);
		for(int i2 = 0; i2 < group.getChildCount(); i2++){
			topViews.add(group.getChildAt(i2));
		}
		topViews.add(fingerView);
		ToggleView toggleView  = (ToggleView)bigView.findViewById(R.id.toggle_view); 
		animator.setTargets(topViews, fingerView, toggleView);
	}
	private void initSmallWindow() {
		if (smallView == null) {
			smallView = new RelativeLayout(context);
		}
		smallWindow = new CompatToast(context, smallView);
		smallWindow.setGravity(Gravity.NO_GRAVITY);
		smallWindow.setWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		smallWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// With bottom-right gravity the y offset is measured from the bottom. Style 1 turns it
		// into a distance from the top: on a 1920-pixel screen y is 1670, so the window sits 250
		// pixels below the top.
		int yInset = 250;
		if (style == 1) {
			WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			smallWindow.setPosition(Gravity.BOTTOM | Gravity.RIGHT, 0, height - yInset);
			
		} else {
			smallWindow.setPosition(Gravity.BOTTOM | Gravity.RIGHT, 0, yInset);
		}
		if (style == STYLE_BLUE) {
			LayoutInflater.from(context).inflate(
					R.layout.accessibility_super_permissin_guide_small_view,
					smallView);
		} else {
			LayoutInflater.from(context).inflate(
					R.layout.accessibility_super_permissin_guide_small_view_2,
					smallView);
		}
		smallView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set by the touch listener when a drag went past the touch slop, so releasing
				// after a drag does not also expand the big window.
				if(touchMoved){
					return;
				}
				switchWindow(0);
			}
		});
		smallDismiss = (ImageView)smallView.findViewById(R.id.dismiss_small_guide_tips);
		smallDismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideAll();
			}
		});
		// 增加拖动能力
		if (!RomUtils.isMiuiV8()) {
			// Dragging is not installed on MIUI V8, so there the small window stays fixed.
			smallView.setOnTouchListener(new View.OnTouchListener() {
				/** 触摸时的X */
				int last_X = 0;
				/** 触摸时的Y */
				int last_Y = 0;
				int down_X = 0;
				int down_Y = 0;
				/** 窗体布局参数 */
				WindowManager.LayoutParams lp;
				/** 窗体管理者 */
				WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchMoved = false;
						// The down position measures the total distance for the slop test, while
						// last_X and last_Y track the previous event for incremental moves.
						down_X = (int) event.getRawX();
						down_Y = (int) event.getRawY();
						/** 获得触摸时的x和y */
						last_X = (int) event.getRawX();
						last_Y = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						/** 获得移动后的x和y */
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						/** 计算偏移量 */
						int deltaX = x - last_X;
						int deltaY = y - last_Y;
						int updeltaX = x - down_X;
						int updeltaY = y - down_Y;
						// Compares squared distances to avoid a square root. With a slop of 8 the
						// limit is 64; a move of 6 and 6 gives 72, so it counts as a drag.
						if(updeltaX * updeltaX + updeltaY * updeltaY > ViewConfiguration.get(context).getScaledTouchSlop() * ViewConfiguration.get(context).getScaledTouchSlop()){
							touchMoved = true;
						}
						try {
							/** 得到它的LayoutParams并改变xy坐标 */
							lp = smallWindow.getLayoutParams();
							if(lp != null){
								// The deltas are subtracted because the window is placed from the
								// bottom-right corner: moving the finger right or down must shrink
								// the offset from the right or bottom edge.
								lp.x -= deltaX;
								lp.y -= deltaY;
								/** 判断是否超出屏幕 */
								if (lp.x < 0) {
									lp.x = 0;
								}
								if (lp.y < 0) {
									lp.y = 0;
								}
								if (lp.x > mWindowManager.getDefaultDisplay().getWidth() - v.getWidth()) {
									lp.x = mWindowManager.getDefaultDisplay().getWidth() - v.getWidth();
								}
								if (lp.y > mWindowManager.getDefaultDisplay().getHeight() - v.getHeight()) {
									lp.y = mWindowManager.getDefaultDisplay().getHeight() - v.getHeight();
								}
								/** 更新窗体的布局 */
								mWindowManager.updateViewLayout(v, lp);
								// The reference point advances only after a successful layout
								// update, so a failed update leaves the next delta measured from
								// the older point.
								last_X = x;
								last_Y = y;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					// Returning false lets the click listener still get the gesture, which is why
					// touchMoved is needed to tell taps from drags.
					return false;
				}
			});
		}
	}


	/**
	 * 切换大小窗口
	 * 
	 * @param type 1 切到小窗口，其他切到大窗口
	 */
	private void switchWindow(int type) {
		// Type 1 shows the small window and hides the big one. The animator is stopped 5 ms later
		// through bigView's message queue, not synchronously.
		if (type == 1) {
			if (smallView == null) {
				initSmallWindow();
			}
			smallWindow.show();
			bigWindow.hide();
			bigView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (animator != null)
						animator.stop();

				}
			}, 5);

		} else {
			if (bigView == null) {
				initBigWindow();
			}
			bigWindow.show();
			smallWindow.hide();
			// Expanding restarts the finger animation, which was stopped when the window
			// collapsed.
			if (animator != null) {
				animator.start();
			}
		}

	}

	/**
	 * 显示步骤窗口
	 * 
	 */
	public void showStepWindow() {
		if (stepWindow != null) {
			stepWindow.show();
		}
	}

	/**
	 * 隐藏所有窗口
	 */
	public void hideAll() {
		// Each window is null-checked so the method still works after release has cleared the
		// fields.
		if(bigWindow != null){
			bigWindow.hide();
		}
		if(animator != null)
			animator.stop();
		if(smallWindow != null){
			smallWindow.hide();
		}
		if(stepWindow != null){
			stepWindow.hide();
		}
		// removeCallbacks drops every pending post of this runnable, including repeats from
		// several showAll calls.
		if(dismissRunnable != null && bigView != null ){
			bigView.removeCallbacks(dismissRunnable);
		}
	}

	public void release() {
		// Hiding first matters, since nulling the fields afterward would leave visible windows
		// with no reference to hide them.
		hideAll();
		instance = null;
		stepWindow = null;
		animator = null;
		bigWindow = null;
		bigView = null;
		context = null;
		smallDismiss = null;
		textBean = null;
		smallWindow = null;
		stepLayout = null;
		dismissRunnable = null;
	}

	/**
	 * 显示所有窗口
	 */
	public void showAll() {
		if(bigWindow != null){
			bigWindow.show();
		}
		// Tips are rebuilt on every show, so text set through setTextBean takes effect at the next
		// showAll.
		if(textBean != null){
			updateTips();
 		}
		if(stepWindow != null) {
			updateStepStyles();
		}
		if(animator != null)
			animator.start();
		if(smallWindow != null){
			smallWindow.hide();
		}
		if(stepWindow != null){
			stepWindow.show();
		}
		if(dismissRunnable != null && bigView != null ){
			// Each call posts another auto-hide, 30000 ms later, without removing earlier ones, so
			// an earlier post can hide windows that were shown again.
			bigView.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
		}
	}
	
	/**
	 * Creates stepCount square bubbles of 34dp labelled from 1. The strip sits under the status
	 * bar, with the same 20-pixel fallback as the big window.
	 */
	private void initStepLayout() {
		if (stepLayout == null) {
			stepLayout = new LinearLayout(context);
			stepLayout.setOrientation(LinearLayout.HORIZONTAL);
			stepLayout.setPadding(DisplayUtils.dp2px(context, 5.0F), 0,DisplayUtils.dp2px(context, 5.0F), 0);
			stepLayout.setGravity(Gravity.CENTER_VERTICAL);
			stepLayout.setBackgroundResource(R.drawable.accessibility_super_step_guide_bg);
		}
		stepWindow = new CompatToast(context, stepLayout);
		stepWindow.setGravity(Gravity.NO_GRAVITY);
		int barHeight = SystemUtil.getStatusBarHeight(context);
		if(barHeight == 0){
			barHeight = 20;
		}
		stepWindow.setPosition(Gravity.TOP, 0, barHeight);
		stepWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < stepCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DisplayUtils.dp2px(context, 34.0F), DisplayUtils.dp2px(context, 34.0F));
			TextView t = new TextView(context);
			stepLayout.addView(t, lp);
			t.setText("" + (i + 1));
			t.setTextColor(context.getResources().getColor(
					R.color.step_text_color));
			t.setTextSize(14);
			t.setGravity(Gravity.CENTER);
		}
	}
	   /**
	    * Always selects style 0; the other init methods read style, so it must run before them.
	    */
	   private void initStyle() {
		   try {
			   style = 0;
		   }catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores the count first, so a strip built later uses it; an existing strip is resized at
	 * once.
	 */
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
		if(stepLayout != null){
			updateStepCount();
		}
	}
	/**
	 * Grows by appending bubbles that continue the numbering, or trims from the end. For example,
	 * going from 3 to 5 adds 4 and 5, and going from 5 to 2 removes three views starting at index
	 * 2. An equal count removes zero views.
	 */
	private void updateStepCount(){
		if(stepLayout.getChildCount() < stepCount){
			for (int i = stepLayout.getChildCount(); i < stepCount; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						DisplayUtils.dp2px(context, 34.0F), DisplayUtils.dp2px(context, 34.0F));
				TextView t = new TextView(context);
				stepLayout.addView(t, lp);
				t.setText("" + (i + 1));
				t.setTextColor(context.getResources().getColor(
						R.color.step_text_color));
				t.setTextSize(14);
				t.setGravity(Gravity.CENTER);
			}
		}else{
			stepLayout.removeViews(stepCount, stepLayout.getChildCount() - stepCount);
		}
	}
	
	/**
	 * Only the bubble whose 1-based position equals currentStep is highlighted. Background
	 * resource 0 clears the others, so a currentStep of 0 or above the count highlights none.
	 */
	private void updateStepStyles() {
		for (int i = 0; i < stepLayout.getChildCount(); i++) {
			TextView tv = (TextView) stepLayout.getChildAt(i);
			if (i+1 != currentStep) {
				tv.setBackgroundResource(0);
				tv.setTextColor(context.getResources().getColor(
								R.color.step_text_color));
			} else {
				tv.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg);
				tv.setTextColor(context.getResources().getColor(R.color.new_style_white_FFFFFFFF));
			}
		}
	}
	/**
	 * A single tip uses the one-line text view. Two or more use the row list. An empty list
	 * matches neither branch and leaves the views unchanged.
	 */
	private void updateTips() {
		List<CharSequence> tips = textBean.getTextList();
		TextView bs_text_style_one = (TextView) bigView.findViewById(R.id.oper_step_tips_style_one);
		LinearLayout bs_style_two = (LinearLayout) bigView.findViewById(R.id.oper_step_tips_style_two);
		int size = tips.size();
		if (size == 1) {
			// 文案支持变换颜色
			bs_text_style_one.setText(Html.fromHtml(replaceBrackets(tips.get(0).toString())));
			bs_text_style_one.setVisibility(View.VISIBLE);
			bs_style_two.setVisibility(View.GONE);
		} else if (tips.size() >= 2) {
			bs_text_style_one.setVisibility(View.GONE);
			bs_style_two.setVisibility(View.VISIBLE);
			
			// 动态添加步骤
			if (bs_style_two.getChildCount() < tips.size()) {
				for (int i = bs_style_two.getChildCount(); i < tips.size(); i++) {
					LayoutInflater
							.from(context)
							.inflate(
									R.layout.accessibility_super_guide_tips_item,
									bs_style_two);
				}
			} else {// 动态移除步骤
				bs_style_two.removeViews(tips.size(), bs_style_two.getChildCount()
						- tips.size());
			}
			// Every row is renumbered and recoloured on each call, because reused rows may carry
			// labels from an earlier, longer list.
			for (int i = 0; i < bs_style_two.getChildCount(); i++) {
				RelativeLayout step = (RelativeLayout) bs_style_two.getChildAt(i);
				TextView stepNum = (TextView) step.findViewById(R.id.step_one_number);
				stepNum.setText("" + (i + 1));
				if(style == STYLE_BLUE){
					stepNum.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg);
					stepNum.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					stepNum.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg_white);
					stepNum.setTextColor(Color.parseColor("#333333"));
				}
				TextView text = (TextView) step.findViewById(R.id.oper_step_tips_one);
				
				if(style == STYLE_BLUE){
					text.setTextColor(Color.parseColor("#5A5A5A"));
				}else{
					text.setTextColor(Color.parseColor("#FFFFFF"));
				}
				text.setText(Html.fromHtml(replaceBrackets(tips.get(i).toString())));
			}
		}
	}

	public void setTextBean(TextListBean bean){
		this.textBean = bean;
	}
	/**
	 * Without an SDK config the logo keeps whatever the layout defines.
	 */
	private void applyLogo(View rootView){
		CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
		if(config == null){
			return;
		}
		ImageView imageview = (ImageView)rootView.findViewById(R.id.product_logo);
		imageview.setImageResource(config.getAppIcon());
	}
	private boolean touchMoved = false;

	/**
	 * 文案支持变换颜色
	 */
	private String replaceBrackets(String content ){
		if(style == STYLE_BLUE){
			content = content.replace("【", context.getResources().getString(R.string.accessibility_super_blue_left));
			content = content.replace("】", context.getResources().getString(R.string.accessibility_super_blue_right));
		}else{
			content = content.replace("【", context.getResources().getString(R.string.accessibility_super_yellow_left));
			content = content.replace("】", context.getResources().getString(R.string.accessibility_super_yellow_right));
		}
		return content;
	}
}
