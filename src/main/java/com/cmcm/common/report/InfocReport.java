/*
 * Base for analytics events: a subclass names its event and fills a ContentValues map, and send
 * passes the name, the map and the enabled flag to InfocReporter.reportData. The constructor calls
 * getDefaultEventName and fillValues itself, so both run before the subclass constructor body and
 * before subclass field initializers, and must not depend on subclass fields. Callers can add more
 * pairs through the chaining put methods before calling send.
 */
package com.cmcm.common.report;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nornelia.infoc.InfocReporter;

import java.util.Map;
import java.util.Set;

/**
 * 统一定义Infoc上传数据控制规范，及抽象代码结构，提高重用
 */
public abstract class InfocReport {
    /**
     * putBoolean stores these byte values, so booleans are reported as 1 or 0; FLAG_NONE has the
     * same value, 0, as FLAG_FALSE.
     */
    public static final byte FLAG_TRUE = 0x01;
    public static final byte FLAG_FALSE = 0x00;

    public static final byte FLAG_NONE = 0x00;
    public static final byte FLAG_INVALID = -1;

    /**
     * Passed to reportData on every send; setEnabled(false) makes send pass false in its place.
     */
    private boolean sendEnabled = true;

    private ContentValues values;
    private String eventName;

    public InfocReport() {
        values = new ContentValues();
        eventName = getDefaultEventName();

        fillValues();
    }

    private String buildQueryString() {
        final Set<Map.Entry<String, Object>> entrySet = values.valueSet();
        if (entrySet == null) {
            return "";
        }

        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (first) {
                builder.append(key)
                        .append("=")
                        .append(value);

                first = false;
            } else {
                builder.append("&")
                        .append(key)
                        .append("=")
                        .append(value);
            }
        }

        return builder.toString();
    }

    protected void setEventName(String eventName) {
        // A null or empty name is ignored, so the default from getDefaultEventName stays.
        if (!TextUtils.isEmpty(eventName)) {
            this.eventName = eventName;
        }
    }

    /**
     * 发送Infoc上报数据，数据上报具体执行在此方法内，外部调用只需实例化，并调用send方法
     */
    public void send() {
        InfocReporter.reportData(eventName, values, sendEnabled);
    }

    protected abstract String getDefaultEventName();
    protected abstract void fillValues();

    @Override
    public String toString() {
        return new StringBuilder(eventName).append(": ").append(values.toString()).toString();
    }

    public InfocReport setEnabled(boolean enabled) {
        sendEnabled = enabled;
        return this;
    }

    public InfocReport putInt(String key, int value) {
        // Putting a key that is already present replaces its earlier value, since ContentValues
        // holds one value per key.
        values.put(key, value);
        return this;
    }

    public InfocReport putShort(String key, short value) {
        values.put(key, value);
        return this;
    }

    public InfocReport putByte(String key, byte value) {
        values.put(key, value);
        return this;
    }

    public InfocReport putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    public InfocReport putBoolean(String key, boolean value) {
        values.put(key, value ? FLAG_TRUE : FLAG_FALSE);
        return this;
    }

    public InfocReport putString(String key, String value) {
        values.put(key, value);
        return this;
    }
}
