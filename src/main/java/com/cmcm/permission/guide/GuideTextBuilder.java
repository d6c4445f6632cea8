/*
 * Builds the default guide step texts used when the rule supplies none, parsing each provider text
 * or string resource as HTML. Codes 1001 and 1004 give the provider title plus an optional type
 * text. Code 1002 gives an accessibility tip that wraps the title, followed by the title alone.
 * Every other code falls to buildDefaultTexts, where the icon type and device checks pick zero,
 * one or two resource strings.
 */
package com.cmcm.permission.guide;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.cmcm.permission.R;
import com.cmcm.permission.sdk.ui.GuideTextProvider;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.compat.PermissionSettingsCompat;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideTextBuilder {
    /**
     * Delegates straight to buildTextsByType with the same arguments.
     */
    public static List<CharSequence> getGuideTexts(Context context, int type, int iconType) {
        return buildTextsByType(context, type, iconType);
    }

    private static List<CharSequence> buildTextsByType(Context context, int type, int iconType) {
        List<CharSequence> list;
        switch (type) {
            case 1001:
            case 1004: {
                list = new ArrayList<>();
                list.add(Html.fromHtml(GuideTextProvider.getInstance(context).getTitleText()));
                // The type text is added only when it is non-empty, so this branch returns one or
                // two entries.
                String typeText = GuideTextProvider.getInstance(context).getTypeText(iconType);
                if (!TextUtils.isEmpty(typeText)) {
                    list.add(Html.fromHtml(typeText));
                }
                break;
            }
            case 1002: {
                list = new ArrayList<>();
                // The provider title is formatted into the accessibility_tip_title resource as its
                // argument, and the bare title follows as the second entry.
                list.add(Html.fromHtml(context.getString(R.string.accessibility_tip_title, GuideTextProvider.getInstance(context).getTitleText())));
                list.add(Html.fromHtml(GuideTextProvider.getInstance(context).getTitleText()));
                break;
            }
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
            case 2009:
            case 2010:
            case 2011:
            case 2012:
            // These codes give exactly the same result as the default branch below.
            case 1: {
                list = buildDefaultTexts(context, iconType);
                break;
            }
            default: {
                list = buildDefaultTexts(context, iconType);
                break;
            }
        }
        return list;
    }

    /**
     * The default label comes first in the source but still only catches icon types other than 1,
     * 12, 3 and 2. Icon type 1 adds its single Vivo step only on a supported ROM, so elsewhere the
     * list comes back empty. Icon types 12 and 3 give a device-specific first step plus a shared
     * second step, or the generic tip when no device check passes.
     */
    private static List<CharSequence> buildDefaultTexts(Context context, int iconType) {
        List<CharSequence> list = new ArrayList<>();
        switch (iconType) {
            default: {
                list.add(Html.fromHtml(context.getResources().getString(R.string.permission_guide_tips)));
                break;
            }
            case 1: {
                if (VivoPermissionUtil.isSupportedRom()) {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.vivo__detail_permission_guide_tips_step_one)));
                }
                break;
            }
            case 12: {
                if (PermissionSettingsCompat.isMeizuSupported()) {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.meizu_permission_guide_tips_step_one)));
                    list.add(Html.fromHtml(context.getResources().getString(R.string.common_permission_guide_tips_step_two)));
                } else {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.permission_guide_tips)));
                }
                break;
            }
            case 3: {
                // Samsung on SDK 23 or above is checked before Vivo, so a device passing both
                // checks gets the Samsung text.
                if (DeviceDetector.isSamsung() && Build.VERSION.SDK_INT >= 23) {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.samsung_permission_guide_tips_step_one)));
                    list.add(Html.fromHtml(context.getResources().getString(R.string.common_permission_guide_tips_step_two)));
                } else if (VivoPermissionUtil.isSupportedRom()) {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.vivo_permission_guide_tips_step_one)));
                    list.add(Html.fromHtml(context.getResources().getString(R.string.common_permission_guide_tips_step_two)));
                } else {
                    list.add(Html.fromHtml(context.getResources().getString(R.string.permission_guide_tips)));
                }
                break;
            }

            case 2: {
                list.add(Html.fromHtml(context.getResources().getString(R.string.permission_guide_tips)));
                break;
            }
        }
        return list;
    }

}
