/*
 * Hands guide display to ToastGuideActivity, passing the target rect's top and bottom. The context
 * from attach is needed by show and hide, and destroy clears it.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;

class ToastGuide implements GuideView {

  private Context context;


  @Override
  public void show(Rect rect, int state) {
     if(rect == null) return;
     if(context == null) return;
     ToastGuideActivity.show(context, rect.top, rect.bottom);
  }

  @Override
  public void destroy() {
      hide();
      context = null;
  }

  @Override
  public void hide() {
    if(context == null) return;
    ToastGuideActivity.hide(context);
  }

  @Override
  public void attach(Context context) {
    this.context = context;
  }
}
