/*
 * Maps UserContactEntity objects to the USER_CONTACT_ENTITY table: a row key, four optional text
 * columns (name, head_icon, ring_stone, sort_key) and a required integer sort_weight. The six
 * columns keep one order everywhere: Properties ordinals 0–5, the CREATE TABLE list, bind indexes
 * 1–6 and cursor offsets offset+0 to offset+5. On insert, bindValues fills the statement and
 * updateKeyAfterInsert copies SQLite's row id into the entity. On load, readEntity either builds a
 * new entity or refills a given one from the same offsets.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.UserContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_CONTACT_ENTITY".
*/
public class UserContactEntityDao extends AbstractDao<UserContactEntity, Long> {

    public static final String TABLENAME = "USER_CONTACT_ENTITY";

    /**
     * Properties of entity UserContactEntity.
     */
    public static class Properties {
        /**
         * The primary-key flag marks this as the entity key; its column is _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property headIcon = new Property(2, String.class, "head_icon", false, "HEAD_ICON");
        public final static Property ringStone = new Property(3, String.class, "ring_stone", false, "RING_STONE");
        public final static Property sortKey = new Property(4, String.class, "sort_key", false, "SORT_KEY");
        /**
         * sort_weight is a primitive int, so its column is NOT NULL and it is read without a null
         * check.
         */
        public final static Property sortWeight = new Property(5, int.class, "sort_weight", false, "SORT_WEIGHT");
    }


    public UserContactEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserContactEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite uses it as the rowid and fills it when it
        // is left unbound. Only SORT_WEIGHT rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CONTACT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"HEAD_ICON\" TEXT," + // 2: head_icon
                "\"RING_STONE\" TEXT," + // 3: ring_stone
                "\"SORT_KEY\" TEXT," + // 4: sort_key
                "\"SORT_WEIGHT\" INTEGER NOT NULL );"); // 5: sort_weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_CONTACT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserContactEntity entity) {
        // clearBindings sets all six parameters to NULL first, so each null text field skipped
        // below is stored as NULL, not as a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String head_icon = entity.getHead_icon();
        if (head_icon != null) {
            stmt.bindString(3, head_icon);
        }
 
        String ring_stone = entity.getRing_stone();
        if (ring_stone != null) {
            stmt.bindString(4, ring_stone);
        }
 
        String sort_key = entity.getSort_key();
        if (sort_key != null) {
            stmt.bindString(5, sort_key);
        }
        // The int widens to a long for binding without loss; an unset weight is stored as 0.
        stmt.bindLong(6, entity.getSort_weight());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserContactEntity entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
        // stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String head_icon = entity.getHead_icon();
        if (head_icon != null) {
            stmt.bindString(3, head_icon);
        }
 
        String ring_stone = entity.getRing_stone();
        if (ring_stone != null) {
            stmt.bindString(4, ring_stone);
        }
 
        String sort_key = entity.getSort_key();
        if (sort_key != null) {
            stmt.bindString(5, sort_key);
        }
        stmt.bindLong(6, entity.getSort_weight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, turning NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserContactEntity readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, the id comes from column 2, sort_key from 6 and sort_weight from
        // 7. Each nullable column is tested with isNull first, so SQL NULL becomes a Java null.
        UserContactEntity entity = new UserContactEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // head_icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ring_stone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sort_key
            cursor.getInt(offset + 5) // sort_weight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserContactEntity entity, int offset) {
        // Refills an existing entity in place from the same offsets that the constructor path
        // uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHead_icon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRing_stone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // There is no isNull check because SORT_WEIGHT is NOT NULL.
        entity.setSort_weight(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserContactEntity entity, long rowId) {
        // Stores the row id SQLite used on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserContactEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserContactEntity entity) {
        // Dereferences the entity, so a null argument throws; an id of 0 still counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
