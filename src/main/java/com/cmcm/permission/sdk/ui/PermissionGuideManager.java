/*
 * Keeps one process-wide instance that wraps the current PermissionFixSession. It hands the
 * session's rule-set values to the guide UI, with an empty string, 0 or null as the fallback when
 * no session or config is set. It also starts OneKeyPermissionActivity with extras for the guide
 * type, whether to scan and the UI mode. showGuide picks guide type 2 or 1 from shouldShowOneKey,
 * and scan or no scan from a flag. setController swaps sessions and carries an existing fix
 * callback over, onRuleFinished reports a finished type to that callback, and release or clear
 * drop the session and context. Some methods use session without a null check, so setController
 * must come first.
 */
package com.cmcm.permission.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.accessibility.fix.PermissionTypeState;
import com.cmcm.permission.messaging.SettingLauncher;
import com.cmcm.permission.sdk.accessibilityopen.AccessibilityFacadeActivity;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.AccessibilityInternalSetting;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限引导管理类（单例）
 */
public class PermissionGuideManager {
    /**
     * uiMode starts as STATE_ONE until showGuide overwrites it with its inUI argument.
     */
    public static final int STATE_ONE  = 1;
    public static final int STATE_TWO  = 2;
    public static final int STATE_THREE  = 3;


    private static PermissionGuideManager sInstance;
    private PermissionFixSession session = null;
    /**
     * Only read in this class, by findRuleItem.
     */
    private ArrayList<PermissionTypeState> rules = new ArrayList<PermissionTypeState>();
    /**
     * Holds the context from the first getInstance call for the singleton's lifetime; later calls
     * ignore their argument until release.
     */
    private Context context = null;
    private String tag;

    /**
     * Holds the last inUI given to showGuide; all four start methods send it as the onekey_need_ui
     * extra.
     */
    private int uiMode = STATE_ONE;
    
    /**
     * Volatile so that enableGuide and disableGuide on one thread are seen by showGuide on
     * another. When true, shouldShowOneKey returns false and showGuide starts guide type 1.
     */
    public static volatile boolean sSkipGuide = false;

    private PermissionGuideManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as any rule has a null action list. A null rule list counts as
     * complete. The session must be non-null.
     */
    private boolean hasIncompleteRule() {
        List<PermissionRuleBean> ruleList = session.getConfig().rules;
        if(ruleList == null) {
            return false;
        }
        for (PermissionRuleBean item:ruleList) {
            if (item.getActionBeanList() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 维护一个静态的实例，不要将此对象引用泄露
     *
     * @param context 上下文
     */
    public synchronized static PermissionGuideManager getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new PermissionGuideManager(context);
        }
        return sInstance;
    }

    public synchronized static void release() {
        if (sInstance != null) {
            // clear releases the session and drops the context before the instance is forgotten,
            // so the next getInstance builds a fresh instance with its new context.
            sInstance.clear();
            sInstance = null;
        }
        
    }

    public static void disableGuide() {
        // Clearing the flag lets shouldShowOneKey return true again.
        sSkipGuide = false;
    }
    
    public static void enableGuide() {
        sSkipGuide = true;
    }
    
    private String getRuleDescription() {
        // Needs a non-null session; the result is passed to the accessibility screen by
        // startAccessibilityFlow.
        return session.getConfig().getSettingState();
    }
    
    private boolean hasSingleRule() {
        if (session.getConfig().rules.size() == 1) {
        }
        return false;
    }

    private boolean shouldShowOneKey(Context context) {
        // The checks run in order. The skip flag comes first, then the null-session check, which
        // guards the later calls that use the session. For example, with the flag false and every
        // rule holding an action list, this returns true and showGuide uses guide type 2.
        if (sSkipGuide)
            return false;
        if (session == null)
            return false;
        if (hasSingleRule())
            return false;
        return !hasIncompleteRule();
    }

    public static void startOneKeyActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity;
            // any failure to start is printed and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchOneKeyGuide() {
        if (context != null) {
            startOneKeyActivity(context);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void startGuideWithoutScan(Context context) {
        try {
    		Intent intent = new Intent();
    		intent.setClass(context, OneKeyPermissionActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// The four start methods differ only in guide_type, 2 or 1, and onekey_need_scan, 0 or
    		// 1; each sends the current uiMode.
    		intent.putExtra("guide_type", 2);
    		intent.putExtra("onekey_need_scan", 0);
    		intent.putExtra("onekey_need_ui", uiMode);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    }
    
    
    public void startGuideTypeOneWithoutScan(Context context) {
        try {
    		Intent intent = new Intent();
    		intent.setClass(context, OneKeyPermissionActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("guide_type", 1);
    		intent.putExtra("onekey_need_scan", 0);
    		intent.putExtra("onekey_need_ui", uiMode);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void launchOneKeyActivity(Context context) {
    	startOneKeyActivity(context);
    }
    
    public void startGuideWithScan(Context context) {
        try {
    		Intent intent = new Intent();
    		intent.setClass(context, OneKeyPermissionActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("guide_type", 2);
    		intent.putExtra("onekey_need_scan", 1);
    		intent.putExtra("onekey_need_ui", uiMode);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public void startGuideTypeOneWithScan(Context context) {
        try {
    		Intent intent = new Intent();
    		intent.setClass(context, OneKeyPermissionActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("guide_type", 1);
    		intent.putExtra("onekey_need_scan", 1);
    		intent.putExtra("onekey_need_ui", uiMode);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public String getGuideTitle() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getHint();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    public String getGuideSubtitle() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getManufacturer();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    /**
     * The scene's fail_sub_title, shown under getGuideAction (fail_title).
     */
    public String getGuideExtra() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getPageClass();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    /**
     * The scene's problem_sub_title, shown under getGuideSubtitle (problem_title).
     */
    public String getGuideDetail() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getTitle();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getGuideMessage() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getLabel();
    		
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    /**
     * Returns null, not an empty list, when nothing is set, so callers must check for null.
     */
    public List<PermissionRuleBean> getRuleBeans()
    {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().rules;
    		
    	}
    	else
    	{
    		return null ;
    	}
    }
    
    public int getGuideCode()
    {
    	if(session!=null && session.getConfig()!=null )
    	{
    		// Falls back to 0 when there is no session or config.
    		return session.getConfig().getStepCount();
    	}
    	else
    	{
    		return 0 ;
    	}
    }
    
    public String getTag() {
    	return tag;
    }
    
    public String getGuideHint() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getVersion();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getGuideButtonText() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getModel();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    public int getAccessibilityMode() {
    	if(session!=null)
    	{
    		// Each of the three lookups (session, config, setting) falls back to 0 when its object
    		// is null.
    		PermissionRuleSet config = session.getConfig();
    		if(config==null)
    			return 0 ;
    		AccessibilityInternalSetting set = config.getSetting();
    		if(set==null)
    			return 0 ;
    		else
    			return set.getStatus();
    	}
    	else
    	{
    		return 0 ;
    	}
    }
    
    
    public String getGuideTips() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getFixAction();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    public String getGuideFooter() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getFixHint();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getGuideHeader() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getFixTitle();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    public String getGuideIcon() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getIntentExtra();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getGuideLink() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getDescription();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    

    public boolean isControllerNull() {
        return session == null;
    }

    public boolean hasUnauthorizedRule() {
        // 任一规则的状态不为 3 即视为未全部授权
        for (PermissionRuleBean item: session.getConfig().rules) {
            if(PermissionHelper.queryPermissionState(context, item.getType(), 3) != 3) {
                return true;
            }
        }
        return false;
    }

    public void refresh() {
    }
    
    public void clear() {
        if (session != null) {
            session.release();
        }
        session = null;
        // After this, launchOneKeyGuide does nothing, and requestFix fails inside its try block.
        context = null;
    }

    public PermissionTypeState findRuleItem(int permissionType) {
        // Scans in list order and returns the first state that contains the type; returns null
        // when none does.
        for (int i = 0; i < rules.size(); i++) {
            PermissionTypeState state = rules.get(i);
            if (state.containsType(permissionType)) {
                return state;
            }
        }

        return null;
    }

    public String getGuideAppName() {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getIntentAction();
        }
        return "";
    }

    public String getGuideAction() {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getPageName();
        }
        return "";
    }

    public String getGuideFlag() {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getSettingsAction();
        }
        return "";
    }

    public String getGuideBadge() {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getTitle();
        }
        return "";
    }
    
    public void setController(PermissionFixSession controller) {
        // An existing callback is copied to the new controller only when the new one has none, so
        // a callback already set on the new controller wins. Passing null clears the session.
        if (session != null) {
            if (session.getCallback() != null) {
                if (controller != null  && controller.getCallback() == null) {
                    controller.setCallback(session.getCallback());
                }
            }
        }
        session = controller;
    }

    /**
     * The step getters below index the rule set by step number and return an empty string without
     * a config.
     */
    public String getRuleHint(int stepNum) {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getStepIcon(stepNum);
        }
        return "";
    }

    public String getRuleName(int stepNum) {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getStepTitle(stepNum);
        }
        return "";
    }

    public String getRuleDesc(int stepNum) {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getButtonText(stepNum);
        }
        return "";
    }

    public String getRuleIcon(int stepNum) {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getButtonIcon(stepNum);
        }
        return "";
    }

    public String getRuleTitle(int stepNum) {
        if (session != null && session.getConfig() != null) {
            return session.getConfig().getStepText(stepNum);
        }
        return "";
    }
    
    /**
     * uiMode is stored first so the chosen start method sends it. For example, when
     * shouldShowOneKey is true and onekeyFlag is 0, guide_type is 2 and onekey_need_scan is 0; any
     * non-zero flag sends 1.
     */
    public void showGuide(Context context, int onekeyFlag, int inUI) {
    	uiMode = inUI;
        if (shouldShowOneKey(context)) {
        	if(onekeyFlag == 0) {
        		this.startGuideWithoutScan(context);
        	}else
        		this.startGuideWithScan(context);
        } else {
        	if(onekeyFlag == 0) {
        		this.startGuideTypeOneWithoutScan(context);
        	}else
        		this.startGuideTypeOneWithScan(context);
        }
    }

    public void startAccessibilityFlow(final Context context) {
        // getRuleDescription is evaluated before the call, so a session is needed. On success the
        // activity opens with the captured context; on failure nothing more happens.
        AccessibilityFacadeActivity.startAccessibilitySetting(context, true, new AccessibilityFacadeActivity.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    launchOneKeyActivity(context);
                }
            }
        }, getRuleDescription());
    }

    public void onRuleFinished(int permissionType) {
        // Notifies only when both a session and its callback are present.
        if(session!=null)
        {
        	PermissionFixSession.FixCallback callback = session.getCallback();
        	if(callback!=null)
        	{
        		callback.onFixResult(permissionType);
        		Log.e("CMShow","------ finish ---------" + session.getCallback());
        	}
        }
        new Throwable().printStackTrace();
    }

    /**
     * permissionType is used as the step number. A completed list item gets getStepText, a
     * completed non-list item getStepIcon, a pending list item getStepTitle and a pending non-list
     * item getButtonText.
     */
    public String pickText(boolean hasCompleted, boolean isListItem, int permissionType) {
        if (hasCompleted) {
            return isListItem ? getRuleTitle(permissionType) : getRuleHint(permissionType);
        } else {
            return isListItem ? getRuleName(permissionType) : getRuleDesc(permissionType);
        }
    }

    public void requestFix(PermissionFixMgr.OnPermissionFixedCallBack cb) {
    	try {
			// The callback is stored before the settings screen opens. It stays stored even if
			// opening fails, for example on a null session or context; that exception is printed
			// and swallowed.
			PermissionFixMgr.callbackHolder.set(cb);
			SettingLauncher.getInstance(context.getApplicationContext()).openInternalSetting(session.getConfig().getSetting());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public String getPackageTarget() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getPackageTarget();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    
    public String getPageClass() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		// Reads the same config value as getGuideExtra.
    		return session.getConfig().getPageClass();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getRomVersion() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getRomVersion();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
    public String getRomName() {
    	if(session!=null && session.getConfig()!=null )
    	{
    		return session.getConfig().getRomName();
    	}
    	else
    	{
    		return "" ;
    	}
    }
    
}
