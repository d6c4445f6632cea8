/*
 * Maps ContactsPendantEntity objects to the CONTACTS_PENDANT_ENTITY table, which holds a key and
 * two optional text columns, contact_icon and pendant_icon. It follows the same column-order rule
 * as the other entity DAOs: Properties ordinal, CREATE TABLE position, bind index minus one, and
 * cursor offset all line up. Inserts bind through bindValues and then store the new row id back
 * into the entity through updateKeyAfterInsert. Loads build or refill an entity with readEntity.
 * Unlike the other tables shown, this key column is named ID and uses AUTOINCREMENT.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.ContactsPendantEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACTS_PENDANT_ENTITY".
*/
public class ContactsPendantEntityDao extends AbstractDao<ContactsPendantEntity, Long> {

    public static final String TABLENAME = "CONTACTS_PENDANT_ENTITY";

    /**
     * Properties of entity ContactsPendantEntity.
     */
    public static class Properties {
        /**
         * The key column here is named ID, not _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property contactIcon = new Property(1, String.class, "contact_icon", false, "CONTACT_ICON");
        public final static Property pendantIcon = new Property(2, String.class, "pendant_icon", false, "PENDANT_ICON");
    }


    public ContactsPendantEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsPendantEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any used before in this
        // table, even after the highest row is deleted. Both icon columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_PENDANT_ENTITY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CONTACT_ICON\" TEXT," + // 1: contact_icon
                "\"PENDANT_ICON\" TEXT);"); // 2: pendant_icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_PENDANT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactsPendantEntity entity) {
        // clearBindings sets all three parameters to NULL first. A null icon or null id therefore
        // stays NULL, and a null id lets SQLite choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contact_icon = entity.getContact_icon();
        if (contact_icon != null) {
            stmt.bindString(2, contact_icon);
        }
 
        String pendant_icon = entity.getPendant_icon();
        if (pendant_icon != null) {
            stmt.bindString(3, pendant_icon);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactsPendantEntity entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contact_icon = entity.getContact_icon();
        if (contact_icon != null) {
            stmt.bindString(2, contact_icon);
        }
 
        String pendant_icon = entity.getPendant_icon();
        if (pendant_icon != null) {
            stmt.bindString(3, pendant_icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactsPendantEntity readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, the id comes from column 0, contact_icon from 1 and pendant_icon
        // from 2. Each column is checked with isNull because all three fields are object types.
        ContactsPendantEntity entity = new ContactsPendantEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contact_icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pendant_icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactsPendantEntity entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContact_icon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPendant_icon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ContactsPendantEntity entity, long rowId) {
        // Writes the key SQLite assigned back into the entity, so a later update or delete through
        // this DAO finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactsPendantEntity entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ContactsPendantEntity entity) {
        // Only a non-null id counts as having a key; an id of 0 still counts.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
