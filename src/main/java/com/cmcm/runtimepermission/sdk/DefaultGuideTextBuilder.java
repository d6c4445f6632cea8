/*
 * Supplies the stock guide texts: one fixed heading line and a category label for each numeric
 * permission code. Codes that share a label are grouped in one case list.
 */
package com.cmcm.runtimepermission.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DefaultGuideTextBuilder extends GuideTextBuilder {
    @Override
    List<String> defaultTitles() {
        List<String> defaults = new ArrayList<>();
        defaults.add("【找到以下权限并开启】");
        return defaults;
    }

    @Override
    String categoryName(Context context, int permissionCode) {

        switch (permissionCode) {
            case 10001:
            case 10002:
            case 10006:
            case 10008:
            case 10009:
                return "电话权限";
            case 10003:
            case 10004:
                return "存储权限";
            case 10005:
            case 10010:
                return "通讯录权限";
            case 10007:
                return "相机权限";
            case 10011:
                return "录音权限";
            // Unknown codes, including the -1 that codeForName returns for unmatched names, map to
            // an empty string, which buildGuideTexts skips.
            default:
                return "";
        }
    }
}
