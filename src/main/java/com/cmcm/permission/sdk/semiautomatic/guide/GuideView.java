/*
 * Contract for one guide presentation: attach once with a context, then show at a target rect and
 * state, hide, and destroy.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;

public interface GuideView {

  void show(Rect rect, int state);

  void destroy();

  void hide();

  public static interface GuideStyle{
    int STYLE_DEFAULT = 0;
    int STYLE_TOAST = 1;
    int STYLE_OVERLAY = 2;
    int STYLE_RULE = 3;
    int STYLE_TEXT_TOAST = 4;
  }

  void attach(Context context);

}
