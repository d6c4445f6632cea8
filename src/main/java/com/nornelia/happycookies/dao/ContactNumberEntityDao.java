/*
 * Maps ContactNumberEntity objects to rows of the CONTACT_NUMBER_ENTITY SQLite table for greenDAO.
 * The table has a row key, a required contacts_id number and an optional phone_num text. The same
 * column order runs through the Properties ordinals, the column list in createTable, the bind
 * indexes (ordinal plus one) and the cursor offsets (offset plus ordinal), so adding or moving a
 * column means changing all of them together. On insert, greenDAO binds the entity through
 * bindValues and then passes the new row id to updateKeyAfterInsert; on load, it goes through
 * readKey and readEntity.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.ContactNumberEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_NUMBER_ENTITY".
*/
public class ContactNumberEntityDao extends AbstractDao<ContactNumberEntity, Long> {

    public static final String TABLENAME = "CONTACT_NUMBER_ENTITY";

    /**
     * Properties of entity ContactNumberEntity.
     */
    public static class Properties {
        /**
         * The primary-key flag makes this the entity key; its column is named _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property contactsId = new Property(1, long.class, "contacts_id", false, "CONTACTS_ID");
        public final static Property phoneNum = new Property(2, String.class, "phone_num", false, "PHONE_NUM");
    }


    public ContactNumberEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ContactNumberEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves the id
        // unbound gets a fresh id from SQLite. CONTACTS_ID is NOT NULL because the entity holds it
        // in a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_NUMBER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "\"CONTACTS_ID\" INTEGER NOT NULL ," + // 1: contacts_id
                "\"PHONE_NUM\" TEXT);"); // 2: phone_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_NUMBER_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactNumberEntity entity) {
        // The statement is reused across entities, and clearBindings resets every parameter to
        // NULL. A field skipped below because it is null is therefore stored as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // contacts_id is a primitive long, so it needs no null check; an unset field is stored as
        // 0.
        stmt.bindLong(2, entity.getContacts_id());
 
        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(3, phone_num);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactNumberEntity entity) {
        // This overload binds to a raw Android SQLiteStatement in exactly the same way as the
        // DatabaseStatement overload above, so the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getContacts_id());
 
        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(3, phone_num);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactNumberEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 3 the id comes from column 3 and
        // phone_num from column 5. The nullable columns are checked with isNull so that SQL NULL
        // becomes a Java null.
        ContactNumberEntity entity = new ContactNumberEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // contacts_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phone_num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactNumberEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContacts_id(cursor.getLong(offset + 1));
        entity.setPhone_num(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContactNumberEntity entity, long rowId) {
        // greenDAO calls this after an insert with the row id SQLite used, so an entity inserted
        // with a null id ends up holding its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactNumberEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContactNumberEntity entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws
        // NullPointerException here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
