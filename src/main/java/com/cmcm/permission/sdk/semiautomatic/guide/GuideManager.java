/*
 * Chooses and shows on-screen guides while permission fixes run, reacting to PermissionFixMgr
 * callbacks. Static setters record the rect and action of the current guide target. Action 114
 * shows the rule guide, and action 20 picks an overlay, text toast or toast guide depending on
 * delegate and background-start permissions. A finished fix shows the default guide. Guides are
 * created lazily per style, cached and attached to the context, and all show and hide work is
 * posted to the main looper. reset hides and destroys every cached guide and drops the context,
 * after which getGuide returns null.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuideManager implements PermissionFixMgr.OnPermissionFixedCallBack {

  private volatile GuideView currentGuide;
  private Context context;
  /**
   * Bound to the main looper, so every posted show or hide runs on the UI thread, whichever thread
   * delivered the callback.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Keyed by GuideStyle constant; each style has one instance, which lives until reset.
   */
  private Map<Integer,GuideView> guideCache = new HashMap<>();


  // 存储当前guide view的rect
  private static volatile Rect lastRect;
  /**
   * Shared by all instances through the static setters; while it holds its default 0, action 20
   * does nothing.
   */
  private static volatile int lastAction;


  public static synchronized void setLastAction(int action){
    GuideManager.lastAction = action;
  }




  /**
   * 管理器的构造器，需要提供一个上下文以用于创建并显示不同的guideView
   * @param context 上下文
   */
  public GuideManager(Context context) {
    this.context = context;
  }


  @Override
  public void onActionExecute(final int actionId) {
    // 只处理两种action
    if (actionId != 20 && actionId != 114) {
      return;
    }
    if (actionId == 114) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // The rule guide is shown even when no rect has been recorded, because RuleGuide ignores
          // the rect.
          GuideView guide = getGuide(GuideView.GuideStyle.STYLE_RULE);
          // Only a different guide is hidden; showing the same cached instance again needs no hide
          // first.
          if (currentGuide != null && currentGuide != guide) {
            currentGuide.hide();
          }
          currentGuide = guide;
          if (currentGuide == null) {return;}
          currentGuide.show(lastRect, lastAction);
        }
      });
      return;
    }

    if (lastAction == 0) {
      return;
    }

    // Queries with 3 and compares the result to 3; when the recorded action already reads as
    // granted, no guide is shown.
    boolean isGranted = PermissionHelper.queryPermissionState(context, lastAction, 3) == 3;

    if (isGranted) {
      return;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        GuideView guide;
        // Delegate permission selects the overlay; otherwise the text toast is used when
        // background activity starts are not allowed, and the activity-launching toast guide when
        // they are.
        if(PermissionHelper.isDelegateGranted(context)){
           guide = getGuide(GuideView.GuideStyle.STYLE_OVERLAY);
        }else{
          if (!VivoPermissionUtil.isBgStartActivityAllowed(context)) {
             guide = getGuide(GuideView.GuideStyle.STYLE_TEXT_TOAST);
          } else {
             guide = getGuide(GuideView.GuideStyle.STYLE_TOAST);
          }
        }

        if (guide == null) {return;}
        if (currentGuide != null && currentGuide != guide) {
          currentGuide.hide();
        }
        guide.show(lastRect, lastAction);
        currentGuide = guide;
      }
    });

    Logger.debug(GuideManager.class.getSimpleName(),
        "---------------- dismiss ----------" + actionId + ", rect = " + lastRect);
  }

  @Override
  public void onSinglePermissionFixStart(PermissionRuleBean ruleBean) {

  }

  @Override
  public void onSinglePermissionFixed(PermissionRuleBean ruleBean, boolean fixSuccess,
      int remainingRequiredCount) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Hides whatever guide is current after each single fix but keeps currentGuide set, so the
        // next action still compares against it.
        if (currentGuide != null) {
          currentGuide.hide();
        }
      }
    });
  }

  @Override
  public void onFixFinished(boolean success) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The default style is created as OverlayGuideImpl, shown without a rect, and not stored
        // in currentGuide.
        GuideView guide = getGuide(GuideView.GuideStyle.STYLE_DEFAULT);
        if (guide == null) { return;}
        guide.show(null, lastAction);
      }
    });
  }

  /**
   * 获取一个guideView的实例，会对创建好的view进行缓存
   * @param style  指定当前需要创建的view类型
   * @return  guideView实例
   */
  private GuideView getGuide(int style) {
    // Once reset has cleared the context, no guide can be created and every show path returns
    // early on null.
    if (context == null) return null;
    GuideView guideView = guideCache.get(style);
    if (guideView != null) {
      return guideView;
    }
    switch (style) {
      case GuideView.GuideStyle.STYLE_DEFAULT:
        guideView = new OverlayGuideImpl();
        break;
      case GuideView.GuideStyle.STYLE_TOAST:
        guideView = new ToastGuide();
        break;
      case GuideView.GuideStyle.STYLE_TEXT_TOAST:
        guideView = new TextToastGuide();
        break;
      case GuideView.GuideStyle.STYLE_OVERLAY:
        guideView = new OverlayGuide();
        break;
      case GuideView.GuideStyle.STYLE_RULE:
        guideView = new RuleGuide();
        break;
    }
    // A style with no matching case stores null, so that key is resolved again on the next call.
    guideCache.put(style, guideView);
    if (guideView == null) return null;
    // attach runs only on first creation; cached instances are returned already attached.
    guideView.attach(context);
    return guideView;
  }

  public static synchronized void setLastRect(Rect rect) {
    lastRect = rect;
  }

  /**
   * reset
   */
  public void reset(){
    if (guideCache != null) {
      // Each cached guide is hidden before it is destroyed, and the map is emptied afterwards.
      Iterator<Integer> iterator = guideCache.keySet().iterator();
      while (iterator.hasNext()) {
        int key = iterator.next();
        GuideView guide = guideCache.get(key);
        if(guide != null){
          guide.hide();
          guide.destroy();
        }
      }
      guideCache.clear();
    }
    context = null;
    currentGuide = null;
  }
}
