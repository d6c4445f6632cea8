/*
 * Maps CallShowRingEntity objects to the CALL_SHOW_RING_ENTITY table for greenDAO's AbstractDao.
 * The key is RING_ID, an autoincrement INTEGER that is second in column order, so readKey reads it
 * at offset + 1 and the bindings write it at position 2. On insert, an entity without a ring id
 * gets one from SQLite, and updateKeyAfterInsert copies that row id back into the entity.
 * bindValues writes fields at ordinal + 1 and readEntity reads them at offset + ordinal, so the
 * order in Properties, createTable and those methods must match.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.CallShowRingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key is the boxed ring id, null until SQLite assigns it on insert.
 */
public class CallShowRingEntityDao extends AbstractDao<CallShowRingEntity, Long> {

    public static final String TABLENAME = "CALL_SHOW_RING_ENTITY";

    /**
     * Column properties of entity CallShowRingEntity.
     */
    public static class Properties {
        public final static Property ringName = new Property(0, String.class, "ring_name", false, "RING_NAME");
        /**
         * Boxed Long so that null can mean not yet inserted; it carries the primary key flag at
         * ordinal 1.
         */
        public final static Property ringId = new Property(1, Long.class, "ring_id", true, "RING_ID");
        public final static Property ringExpansionId = new Property(2, String.class, "ring_expansion_id", false, "RING_EXPANSION_ID");
        public final static Property ringPath = new Property(3, String.class, "ring_path", false, "RING_PATH");
        public final static Property ringUrl = new Property(4, String.class, "ring_url", false, "RING_URL");
        /**
         * The only NOT NULL column; as a primitive long it is always bound.
         */
        public final static Property date = new Property(5, long.class, "date", false, "DATE");
    };


    public CallShowRingEntityDao(DaoConfig config) {
        super(config);
    }

    public CallShowRingEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes RING_ID the SQLite row id, and AUTOINCREMENT keeps new values
        // above any id ever used in the table, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_SHOW_RING_ENTITY\" (" +
                "\"RING_NAME\" TEXT," + // 0: ring_name
                "\"RING_ID\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 1: ring_id
                "\"RING_EXPANSION_ID\" TEXT," + // 2: ring_expansion_id
                "\"RING_PATH\" TEXT," + // 3: ring_path
                "\"RING_URL\" TEXT," + // 4: ring_url
                "\"DATE\" INTEGER NOT NULL );"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_SHOW_RING_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Writes an entity into a reused insert or update statement, clearing old bindings first so
     * unset fields become NULL instead of keeping the previous row's values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CallShowRingEntity entity) {
        stmt.clearBindings();
 
        String ring_name = entity.getRing_name();
        if (ring_name != null) {
            stmt.bindString(1, ring_name);
        }
 
        // Leaving position 2 unbound on insert puts NULL into the row-id column, so SQLite assigns
        // the next id; after ids 1 to 4 were ever used, the new row gets 5.
        Long ring_id = entity.getRing_id();
        if (ring_id != null) {
            stmt.bindLong(2, ring_id);
        }
 
        String ring_expansion_id = entity.getRing_expansion_id();
        if (ring_expansion_id != null) {
            stmt.bindString(3, ring_expansion_id);
        }
 
        String ring_path = entity.getRing_path();
        if (ring_path != null) {
            stmt.bindString(4, ring_path);
        }
 
        String ring_url = entity.getRing_url();
        if (ring_url != null) {
            stmt.bindString(5, ring_url);
        }
        stmt.bindLong(6, entity.getDate());
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallShowRingEntity entity) {
        stmt.clearBindings();
 
        String ring_name = entity.getRing_name();
        if (ring_name != null) {
            stmt.bindString(1, ring_name);
        }
 
        Long ring_id = entity.getRing_id();
        if (ring_id != null) {
            stmt.bindLong(2, ring_id);
        }
 
        String ring_expansion_id = entity.getRing_expansion_id();
        if (ring_expansion_id != null) {
            stmt.bindString(3, ring_expansion_id);
        }
 
        String ring_path = entity.getRing_path();
        if (ring_path != null) {
            stmt.bindString(4, ring_path);
        }
 
        String ring_url = entity.getRing_url();
        if (ring_url != null) {
            stmt.bindString(5, ring_url);
        }
        stmt.bindLong(6, entity.getDate());
    }

    /**
     * The key is the second column, so with offset 0 it is read from column 1.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    /**
     * Builds a new entity from columns offset through offset + 5; a NULL ring_id comes back as
     * null, not 0.
     */
    @Override
    public CallShowRingEntity readEntity(Cursor cursor, int offset) {
        CallShowRingEntity entity = new CallShowRingEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ring_name
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ring_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ring_expansion_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ring_path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ring_url
            cursor.getLong(offset + 5) // date
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, the key included, from the same columns.
     */
    @Override
    public void readEntity(Cursor cursor, CallShowRingEntity entity, int offset) {
        entity.setRing_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRing_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRing_expansion_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRing_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRing_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.getLong(offset + 5));
     }
    
    /**
     * Stores SQLite's row id as the ring id, so rowId 5 sets ring_id to 5; this holds because
     * RING_ID is the row-id column.
     */
    @Override
    protected final Long updateKeyAfterInsert(CallShowRingEntity entity, long rowId) {
        entity.setRing_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallShowRingEntity entity) {
        if(entity != null) {
            return entity.getRing_id();
        } else {
            return null;
        }
    }

    /**
     * AbstractDao's save uses this to choose between update and insert, so an entity whose id was
     * never set is inserted.
     */
    @Override
    public boolean hasKey(CallShowRingEntity entity) {
        return entity.getRing_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
