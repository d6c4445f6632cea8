/*
 * Carries an int status and a rule list for accessibility settings; only the status crosses a
 * Parcel, since writeToParcel writes one int and CREATOR reads one int back into a fresh instance.
 */
package com.cmcm.permission.sdk.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

import java.util.List;

public class AccessibilityInternalSetting implements Parcelable {

    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static final Creator<AccessibilityInternalSetting> CREATOR = new Creator<AccessibilityInternalSetting>() {

        @Override
        public AccessibilityInternalSetting[] newArray(int size) {
            return null;
        }

        @Override
        public AccessibilityInternalSetting createFromParcel(Parcel source) {
            AccessibilityInternalSetting bean = new AccessibilityInternalSetting();
            bean.setStatus(source.readInt());
            return bean;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ruleBeans is not written here, so an instance rebuilt by CREATOR has a null rule list.
        dest.writeInt(status);
    }

    /**
     * Kept in memory only; it stays null until setRuleBeans is called.
     */
    private List<PermissionRuleBean> ruleBeans = null;

    public List<PermissionRuleBean> getRuleBeans() {
        return ruleBeans;
    }

    public void setRuleBeans(List<PermissionRuleBean> ruleBeans) {
        this.ruleBeans = ruleBeans;
    }
}
