/*
 * Template for guide text lists: subclasses provide heading lines and a code-to-label mapping, and
 * buildGuideTexts combines them in that order.
 */
package com.cmcm.runtimepermission.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class GuideTextBuilder {

    GuideTextBuilder() {
    }

    public List<String> buildGuideTexts(Context context, List<String> permissions) {
        // Starts from a copy of the headings, so adding labels never alters the subclass's list.
        // Duplicates are dropped: two permissions with the same label add it once.
        List<String> guideTexts = new ArrayList<>(defaultTitles());
        if (permissions != null && permissions.size() != 0) {
            for (String permission : permissions) {
                String text = categoryName(context, PermissionRequester.codeForName(permission));
                if (text != null && text.length() != 0 && !guideTexts.contains(text)) {
                    guideTexts.add(text);
                }
            }
        }
        return guideTexts;
    }

    abstract String categoryName(Context context, int permissionCode);

    abstract List<String> defaultTitles();

    /**
     * The holder class defers creating the shared default builder until first use, and JVM class
     * initialization makes that creation thread-safe.
     */
    static final class DefaultHolder {
        static GuideTextBuilder instance = new DefaultGuideTextBuilder();
    }
}
