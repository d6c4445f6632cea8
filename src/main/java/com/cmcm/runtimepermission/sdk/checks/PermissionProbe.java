package com.cmcm.runtimepermission.sdk.checks;

import android.database.Cursor;

/**
 * 通过实际访问受保护的数据来确认一项权限可用。部分 ROM 在拒绝权限时返回伪造或空的游标,
 * 读取每一列可以让这种情况抛出异常。
 */
interface PermissionProbe {

    /**
     * 移到第一行并读取每一列; 空游标什么也不读
     */
    CursorReader cursorReader = new CursorReader() {
        @Override
        public void read(Cursor cursor) {
            if (cursor.moveToFirst()) {
                int count = cursor.getColumnCount();
                for (int i = 0; i < count; i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        cursor.getBlob(i);
                    } else {
                        cursor.getString(i);
                    }
                }
            }
        }
    };

    /**
     * @return 权限可用时为 true
     */
    boolean check() throws Throwable;

    interface CursorReader {
        void read(Cursor cursor);
    }
}
