/*
 * Shows a full-screen overlay window holding an inflated guide layout whose bottom region is sized
 * to sit below a target rect. Touching the overlay hides it. attach must run before show, because
 * show uses guideView without a null check.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.permission.R;
import com.cmcm.permission.sdk.ui.view.OverlayWindow;
import com.cmcm.permission.sdk.util.DisplayUtils;

class OverlayGuide implements GuideView, View.OnTouchListener {

  private OverlayWindow overlayWindow;
  private View guideView;

  @Override
  public void show(Rect rect, int state) {
    // Without a rect nothing is shown, since the layout sizing below depends on its bounds.
    if(rect == null) return;
    if(overlayWindow != null){
      overlayWindow.show(guideView);
      // The touch listener is set on every show, so a touch anywhere on the guide view hides the
      // overlay.
      guideView.setOnTouchListener(this);
    }
    View bottomView = guideView.findViewById(R.id.guide_bottom_re);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
    if(layoutParams != null){
      int screenHeight = DisplayUtils.getScreenHeight(guideView.getContext());
      // The height runs from rect.bottom to the screen bottom plus 25dp; for example a 2000px
      // screen, rect.bottom 1500 and 25dp = 75px give 575px, and topMargin is the rect's height.
      layoutParams.height = screenHeight - rect.bottom + DisplayUtils.dp2px(guideView.getContext(),25.0F);
      layoutParams.topMargin = rect.bottom - rect.top ;
      bottomView.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void destroy() {
   if(overlayWindow != null){
     overlayWindow.hide();
     overlayWindow = null;
   }
  }

  @Override
  public void hide() {
    if(overlayWindow != null){
      overlayWindow.hide();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    hide();
    // Returning false leaves the event unconsumed after hiding.
    return false;
  }

  @Override
  public void attach(Context context) {
    overlayWindow = new OverlayWindow(context);
    overlayWindow.setGravity(Gravity.CENTER);
    overlayWindow.setFlags(
        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    overlayWindow.setSize(DisplayUtils.getScreenHeight(context),DisplayUtils.getScreenWidth(context));
    guideView = LayoutInflater.from(context)
        .inflate(R.layout.accessibility_super_vivo_guide_view,null,false);
  }
}
