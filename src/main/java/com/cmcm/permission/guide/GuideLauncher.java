/*
 * Picks how to show a permission-settings guide for a rule, then shows it. showGuide runs three
 * steps in order: resolveGuideType turns the rule into an int type code, buildGuideTexts builds
 * step texts from the rule and code, and launchGuide routes the code to a screen. TYPE_GENERIC
 * shows the texts in the GuideWindow floating window. Codes 1001–1004 open
 * KPermissionGuideActivity with their offset from KPERMISSION_BASE. Codes 2000–2012 open
 * MIUIGuideActivity with their offset from MIUI_BASE, except on Vivo, where the floating window is
 * shown instead.
 */
package com.cmcm.permission.guide;

import android.content.Context;
import android.os.Build;
import android.text.Html;

import com.cmcm.permission.sdk.modle.TextListBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.GuideWindow;
import com.cmcm.permission.sdk.ui.KPermissionGuideActivity;
import com.cmcm.permission.sdk.ui.MIUIGuideActivity;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.RomUtils;
import com.cmcm.permission.sdk.util.compat.IntentWrapper;
import com.cmcm.permission.sdk.util.compat.PermissionSettingsCompat;

import java.util.ArrayList;
import java.util.List;

public class GuideLauncher {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_GENERIC = 1;
    public static final int KPERMISSION_BASE = 1000;
    public static final int KPERMISSION_1001 = 1001;
    public static final int KPERMISSION_1002 = 1002;
    public static final int KPERMISSION_1004 = 1004;
    public static final int MIUI_BASE = 2000;
    public static final int MIUI_DEFAULT = MIUI_BASE;
    public static final int MIUI_TYPE_2001 = 2001;
    public static final int MIUI_TYPE_2002 = 2002;
    public static final int MIUI_TYPE_2003 = 2003;
    public static final int MIUI_TYPE_2004 = 2004;
    public static final int MIUI_TYPE_2005 = 2005;
    public static final int MIUI_TYPE_2006 = 2006;
    public static final int MIUI_TYPE_2007 = 2007;
    public static final int MIUI_TYPE_2008 = 2008;
    public static final int MIUI_TYPE_2010 = 2010;
    public static final int MIUI_TYPE_2009 = 2009;
    public static final int MIUI_TYPE_2011 = 2011;
    public static final int MIUI_TYPE_2012 = 2012;

    public void showGuide(Context context, PermissionRuleBean rule) {
        int type = resolveGuideType(rule);
        List<CharSequence> stepTexts = buildGuideTexts(context, type, rule);
        launchGuide(context, type, stepTexts, rule);
    }

    /**
     * Texts supplied by the rule take priority: each non-null string is parsed as HTML and nulls
     * are dropped, so three strings with one null give two entries. An empty rule list gives an
     * empty result, not the defaults.
     */
    public List<CharSequence> buildGuideTexts(Context context, int guideType, PermissionRuleBean rule) {
        if (rule != null && rule.getGuideTextList() != null) {
            List<CharSequence> result = new ArrayList<>();
            for (String text : rule.getGuideTextList()) {
                if (text != null) {
                    result.add(Html.fromHtml(text));
                }
            }
            return result;
        }
        // Without a rule, icon type 1 is used for the default texts.
        int iconType = rule != null ? rule.getType() : 1;
        return GuideTextBuilder.getGuideTexts(context, guideType, iconType);
    }

    /**
     * A null rule gives TYPE_GENERIC, and a nonzero animation type on the rule overrides every
     * device check. For rule type 1 the ROM checks run in order and the first match wins, so a
     * device passing both an EMUI check and a MIUI check gets the EMUI code.
     */
    public int resolveGuideType(PermissionRuleBean rule) {
        if (rule == null) {
            return TYPE_GENERIC;
        }
        if (rule.getGuideAnimationType() != 0) {
            return rule.getGuideAnimationType();
        }
        switch (rule.getType()) {
            case 1:
                // isEmui23 is tested twice: if it is true the result is 2006, otherwise the
                // isEmui3 match gives 2007.
                if (RomUtils.isEmui23() || RomUtils.isEmui3()) {
                    return RomUtils.isEmui23() ? MIUI_TYPE_2006 : MIUI_TYPE_2007;
                }
                if (RomUtils.isEmui4()) {
                    return MIUI_TYPE_2010;
                }
                if (RomUtils.isMiuiDevice() || RomUtils.isMiuiV5To7()) {
                    if (RomUtils.isMiuiV6OrV7()) {
                        return MIUI_TYPE_2001;
                    }
                    return MIUI_DEFAULT;
                }
                if (RomUtils.isMiuiV8() || RomUtils.isMiuiV9()) {
                    return MIUI_TYPE_2001;
                }
                if (PermissionSettingsCompat.isVersionAtLeast(45)) {
                    return MIUI_TYPE_2011;
                }
                if (IntentWrapper.isGuideSupported()) {
                    return MIUI_TYPE_2012;
                }
                return TYPE_GENERIC;
            case 2:
                // For rule type 2, SDK 19 and above use the generic window, SDK 18 gives 1001, and
                // anything lower gives 1002.
                if (Build.VERSION.SDK_INT >= 19) {
                    return TYPE_GENERIC;
                }
                if (Build.VERSION.SDK_INT == 18) {
                    return KPERMISSION_1001;
                }
                return KPERMISSION_1002;
            case 3:
                return TYPE_GENERIC;
            case 4:
                return KPERMISSION_1004;
            default:
                return TYPE_GENERIC;
        }
    }

    public void launchGuide(Context context, int guideType, List<CharSequence> stepTexts, PermissionRuleBean rule) {
        switch (guideType) {
            case MIUI_DEFAULT:
            case MIUI_TYPE_2001:
            case MIUI_TYPE_2002:
            case MIUI_TYPE_2003:
            case MIUI_TYPE_2004:
            case MIUI_TYPE_2005:
            case MIUI_TYPE_2006:
            case MIUI_TYPE_2007:
            case MIUI_TYPE_2008:
            case MIUI_TYPE_2009:
            case MIUI_TYPE_2010:
            case MIUI_TYPE_2011:
            case MIUI_TYPE_2012:
                // The offset passed is the code minus MIUI_BASE, so 2011 gives 11. On Vivo,
                // showAll runs without setting a text bean here, so the window shows whatever bean
                // it already holds.
                boolean isA45 = PermissionSettingsCompat.isVersionAtLeast(45);
                if (!DeviceDetector.isVivo()) {
                    MIUIGuideActivity.start(context, guideType - MIUI_BASE, isA45);
                } else {
                    GuideWindow.getInstance().showAll();
                }
                break;
            case TYPE_GENERIC: {
                TextListBean textListBean = new TextListBean();
                textListBean.setTextList(stepTexts);
                // The bean is set before showAll so that the window displays this rule's steps.
                GuideWindow.getInstance().setTextBean(textListBean);
                GuideWindow.getInstance().showAll();
                break;
            }
            case KPERMISSION_1001:
            case KPERMISSION_1002:
            case KPERMISSION_1004:
                // The subtype is the code minus KPERMISSION_BASE, so 1004 gives 4; the step texts
                // become the activity's titles, and then the step window is shown as well.
                KPermissionGuideActivity.startWithTitles(context, guideType - KPERMISSION_BASE, stepTexts);
                GuideWindow.getInstance().showStepWindow();
                break;
            // Any other code, including TYPE_NONE and rule-supplied animation types outside these
            // bands, shows nothing.
            default:
                break;
        }
    }
}
