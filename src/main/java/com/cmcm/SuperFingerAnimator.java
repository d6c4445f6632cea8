package com.cmcm;

import java.util.List;

/**
 * 列表转数组的工具
 */
public class SuperFingerAnimator {

    /**
     * 按顺序拆箱; null 元素记为 0
     */
    public static int[] toIntArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            Integer value = list.get(i);
            array[i] = value != null ? value : 0;
        }
        return array;
    }
}
