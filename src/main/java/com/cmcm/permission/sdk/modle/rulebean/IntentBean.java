/*
 * Describes an Android Intent as plain strings and turns it into a real Intent in buildIntent,
 * adding at most one string extra parsed from extraPair written as "key=value". All fields are
 * immutable Strings, so the shallow clone() already yields an independent copy.
 */
package com.cmcm.permission.sdk.modle.rulebean;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public class IntentBean implements Cloneable{

    private String title;
    private String packageName;

    private String className;
    private String action;
    private String dataUri;
    private String extraPair;

    private String parseExtraKey() {
        try {
            // Returns the text before the first '='. With no '=', indexOf gives -1, substring(0,
            // -1) throws, and the catch returns "". Example: "flag=on" gives "flag".
            return extraPair.substring(0, extraPair.indexOf("="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String parseExtraValue() {
        try {
            // Returns the text after the first '=', so "a=b=c" yields "b=c". With no '=', the
            // index is -1 + 1 = 0 and the whole string comes back, but the empty key then stops
            // applyExtra.
            return extraPair.substring(extraPair.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(action);
        // An explicit component is set only when there is no action; with an action, className is
        // ignored.
        if (action == null) {
            if (className != null) {
                intent.setComponent(new ComponentName(packageName, className));
            }
        }
        // Called even when packageName is null, which leaves the intent without a package
        // restriction.
        intent.setPackage(packageName);
        if (dataUri != null) {
            intent.setData(Uri.parse(dataUri));
        }
        applyExtra(intent);
        return intent;
    }

    public void applyExtra(Intent intent) {
        if (extraPair == null || extraPair.isEmpty()) {
            return;
        }
        String key = parseExtraKey();
        String value = parseExtraValue();
        // Skips pairs such as "=x" or "key=", where either side is empty.
        if(key.isEmpty() || value.isEmpty()){
            return;
        }
        intent.putExtra(key, value);
    }

    public String getAction() {
        return action;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public String getDataUri() {
        return dataUri;
    }

    public void setExtraPair(String extraPair) {
        this.extraPair = extraPair;
    }

    public String getExtraPair() {
        return extraPair;
    }
}
