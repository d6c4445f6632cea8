/*
 * Maps CallShowSettingEntity objects to the CALL_SHOW_SETTING_ENTITY table for greenDAO's
 * AbstractDao. Each row holds an autoincrement ID key in the first column, a show id, a target
 * phone number, an optional ring id and a required integer status. Inserts leave a null ID unbound
 * so SQLite assigns it, and updateKeyAfterInsert writes that value back to the entity. Reads
 * rebuild entities from cursor columns offset through offset + 4, in the same order the statements
 * bind them.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.CallShowSettingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CallShowSettingEntityDao extends AbstractDao<CallShowSettingEntity, Long> {

    public static final String TABLENAME = "CALL_SHOW_SETTING_ENTITY";

    /**
     * Column properties of entity CallShowSettingEntity.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property showId = new Property(1, String.class, "show_id", false, "SHOW_ID");
        public final static Property targetPhoneNum = new Property(2, String.class, "target_phone_num", false, "TARGET_PHONE_NUM");
        /**
         * Boxed Long, so the column is nullable and a missing ring id is stored and read back as
         * NULL, not 0.
         */
        public final static Property ringId = new Property(3, Long.class, "ring_id", false, "RING_ID");
        /**
         * Primitive int: always bound, and kept in a NOT NULL column.
         */
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
    };


    public CallShowSettingEntityDao(DaoConfig config) {
        super(config);
    }

    public CallShowSettingEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes the CREATE statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No foreign keys or indexes are declared; SHOW_ID and RING_ID are plain columns.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_SHOW_SETTING_ENTITY\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"SHOW_ID\" TEXT," + // 1: show_id
                "\"TARGET_PHONE_NUM\" TEXT," + // 2: target_phone_num
                "\"RING_ID\" INTEGER," + // 3: ring_id
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_SHOW_SETTING_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Positions run 1 to 5 in Properties order; clearing first matters because the statement is
     * reused and skipped nulls must not inherit earlier values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CallShowSettingEntity entity) {
        stmt.clearBindings();
 
        // A null id is left unbound so the INTEGER PRIMARY KEY receives NULL and SQLite picks the
        // id; an id that is set is written as given and becomes the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(2, show_id);
        }
 
        String target_phone_num = entity.getTarget_phone_num();
        if (target_phone_num != null) {
            stmt.bindString(3, target_phone_num);
        }
 
        Long ring_id = entity.getRing_id();
        if (ring_id != null) {
            stmt.bindLong(4, ring_id);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallShowSettingEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(2, show_id);
        }
 
        String target_phone_num = entity.getTarget_phone_num();
        if (target_phone_num != null) {
            stmt.bindString(3, target_phone_num);
        }
 
        Long ring_id = entity.getRing_id();
        if (ring_id != null) {
            stmt.bindLong(4, ring_id);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    /**
     * The key is the first column of this table's slice of the cursor, read as null when NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 2, id is read from column 2 and status from column 6.
     */
    @Override
    public CallShowSettingEntity readEntity(Cursor cursor, int offset) {
        CallShowSettingEntity entity = new CallShowSettingEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // show_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target_phone_num
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ring_id
            cursor.getInt(offset + 4) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallShowSettingEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShow_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarget_phone_num(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRing_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
     }
    
    /**
     * ID is the row-id column, so rowId is the key itself and is copied into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(CallShowSettingEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallShowSettingEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * AbstractDao's save uses this to pick update over insert.
     */
    @Override
    public boolean hasKey(CallShowSettingEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
