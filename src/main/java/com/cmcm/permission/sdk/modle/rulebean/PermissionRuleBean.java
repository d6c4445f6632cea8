/*
 * Describes one permission rule: its type and title, the IntentBean that opens a settings screen,
 * an ordered list of ActionBean steps, a priority, a checkable flag and guide animation and text
 * data. The intent bean and action list are copied on every set, get and clone, while
 * guideTextList is shared by reference. The two jump methods build an Intent from the stored bean
 * and start it, reporting success as a boolean instead of throwing.
 */
package com.cmcm.permission.sdk.modle.rulebean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Keep;

import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.compat.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PermissionRuleBean implements Cloneable{
    private int type;
    private String title;
    private IntentBean intentBean;
    private List<ActionBean> actionBeanList;
    /**
     * Starts true; every other field starts at its Java default.
     */
    private boolean checkable = true;

    private int priority;

    private int guideAnimationType;
    private List<String> guideTextList;

    @Override
    public Object clone() {
        try {
            // Shallow copy first: it still shares intentBean, the action list and guideTextList
            // until the lines below replace the first two.
            PermissionRuleBean p = (PermissionRuleBean) super.clone();

            if (intentBean != null) {
                p.setIntentBean((IntentBean) intentBean.clone());
            }

            if (actionBeanList != null) {
                List<ActionBean> actionList = new ArrayList<>();
                for (ActionBean actionBean : actionBeanList) {
                    if (actionBean == null) {
                        continue;
                    }
                    // Null entries are dropped, so a copy can have fewer actions than the
                    // original; setActionBeanList then clones each action once more.
                    actionList.add((ActionBean) actionBean.clone());
                }
                p.setActionBeanList(actionList);
            }

            return p;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns null if no list was ever set; otherwise returns a new list of cloned actions in the
     * same order, so changing it or its elements does not affect this rule.
     */
    public List<ActionBean> getActionBeanList() {
        if (actionBeanList == null) {
            return null;
        }
        List<ActionBean> actionList = new ArrayList<>();
        for (ActionBean actionBean : actionBeanList) {
            if (actionBean == null) {
                continue;
            }
            actionList.add((ActionBean) actionBean.clone());
        }

        return actionList;
    }

    public boolean getCheckable() {
        return checkable;
    }

    public int getGuideAnimationType() {
        return guideAnimationType;
    }

    public List<String> getGuideTextList() {
        return guideTextList;
    }

    public IntentBean getIntentBean() {
        return intentBean == null ? null : (IntentBean) intentBean.clone();
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean jumpToPermissionOnePage(Context context) {
        try {
            // Works on a copy, so the data URI set below (for example "package:com.example.app"
            // for a context whose package is com.example.app) never reaches the stored intentBean.
            IntentBean it = getIntentBean();
            it.setDataUri(Uri.fromParts("package", context.getPackageName(), null).toString());
            context.startActivity(it.buildIntent());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when no intent bean was set (getIntentBean returns null and the next
            // call throws) or when startActivity fails, for example when no activity handles the
            // intent.
            return false;
        }
    }

    public boolean jumpToPermissionPage(Context context) {
        try {
            Intent intent = getIntentBean().buildIntent();
            // The intent is passed through IntentWrapper.wrap before starting only on devices that
            // DeviceDetector reports as Oppo.
            if (DeviceDetector.isOppo()) {
                intent = IntentWrapper.wrap(context, intent);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setActionBeanList(List<ActionBean> actionBeanList) {
        // A null list is ignored and the current one is kept; otherwise the list is replaced by
        // clones of the non-null entries.
        if (actionBeanList == null) {
            return;
        }
        this.actionBeanList = new ArrayList<>();

        for (ActionBean actionBean : actionBeanList) {
            if (actionBean == null) {
                continue;
            }
            this.actionBeanList.add((ActionBean) actionBean.clone());
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setGuideAnimationType(int guideAnimationType) {
        this.guideAnimationType = guideAnimationType;
    }

    public void setGuideTextList(List<String> guideTextList) {
        this.guideTextList = guideTextList;
    }

    public void setIntentBean(IntentBean intentBean) {
        if (intentBean != null) {
            this.intentBean = (IntentBean) intentBean.clone();
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
