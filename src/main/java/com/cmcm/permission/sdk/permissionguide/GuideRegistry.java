package com.cmcm.permission.sdk.permissionguide;

import android.util.SparseArray;

/**
 * 登记待显示的引导, FixToastTransparentActivity 按 float_type 取出显示
 */
public class GuideRegistry {

    private static final GuideRegistry sInstance = new GuideRegistry();

    private final SparseArray<GuideEntry> entries = new SparseArray<>();

    public static GuideRegistry getInstance() {
        return sInstance;
    }

    /**
     * 同一 key 的旧引导被替换
     */
    public synchronized void putEntry(int key, GuideEntry entry) {
        entries.put(key, entry);
    }

    public synchronized GuideEntry getEntry(int key) {
        return entries.get(key);
    }

    /**
     * 清空登记的引导, 并收起正在悬浮显示的引导
     */
    public synchronized void reset() {
        for (int i = 0; i < entries.size(); i++) {
            GuideEntry entry = entries.valueAt(i);
            if (entry != null && entry.getView() != null) {
                entry.getView().dismissFloating();
            }
        }
        entries.clear();
    }
}
