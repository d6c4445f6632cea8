/*
 * Maps CollectCallShowEntity objects, each a show id with a collect date, to the
 * COLLECT_CALL_SHOW_ENTITY table for greenDAO's AbstractDao. The key lives in a column named _id,
 * the name Android's CursorAdapter requires, and it is an autoincrement row id that SQLite fills
 * when the entity's id is null. Statement positions are ordinal + 1 and cursor columns are offset
 * + ordinal, so the three columns must keep the same order across Properties, createTable,
 * bindValues and readEntity.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.CollectCallShowEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CollectCallShowEntityDao extends AbstractDao<CollectCallShowEntity, Long> {

    public static final String TABLENAME = "COLLECT_CALL_SHOW_ENTITY";

    /**
     * Column properties of entity CollectCallShowEntity.
     */
    public static class Properties {
        /**
         * Java name id, SQL name _id: queries built from this property use the SQL name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property showId = new Property(1, String.class, "show_id", false, "SHOW_ID");
        /**
         * Primitive long, so it is always written and stored NOT NULL.
         */
        public final static Property collectDate = new Property(2, long.class, "collect_date", false, "COLLECT_DATE");
    };


    public CollectCallShowEntityDao(DaoConfig config) {
        super(config);
    }

    public CollectCallShowEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SHOW_ID has no uniqueness constraint, so the same show id can appear in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_CALL_SHOW_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"SHOW_ID\" TEXT," + // 1: show_id
                "\"COLLECT_DATE\" INTEGER NOT NULL );"); // 2: collect_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_CALL_SHOW_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Clears first because the statement is reused, so a skipped null field becomes NULL and not
     * the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectCallShowEntity entity) {
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, and SQLite assigns the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(2, show_id);
        }
        stmt.bindLong(3, entity.getCollect_date());
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectCallShowEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(2, show_id);
        }
        stmt.bindLong(3, entity.getCollect_date());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * With offset 0, id comes from column 0, show_id from column 1 and collect_date from column 2.
     */
    @Override
    public CollectCallShowEntity readEntity(Cursor cursor, int offset) {
        CollectCallShowEntity entity = new CollectCallShowEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // show_id
            cursor.getLong(offset + 2) // collect_date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectCallShowEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShow_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCollect_date(cursor.getLong(offset + 2));
     }
    
    /**
     * Copies the assigned row id into the entity so later updates and deletes address the new row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CollectCallShowEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectCallShowEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * AbstractDao's save uses this to choose between update and insert.
     */
    @Override
    public boolean hasKey(CollectCallShowEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
