/*
 * Maps AlarmClockMediaInfo objects to rows of the ALARM_CLOCK_MEDIA_INFO SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The bindValues overloads
 * write an entity into a prepared statement, and the readEntity overloads rebuild one from a
 * cursor row. The generated _id flows back through updateKeyAfterInsert and is exposed by getKey,
 * hasKey and readKey, each using the shifted key position this table has.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.AlarmClockMediaInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Here the key column is "_id" and it comes second, after MEDIA_ID. Properties ordinals, bind
 * indices (ordinal + 1) and cursor offsets (offset + ordinal) all follow this order. So the key is
 * bound at index 2 and read at offset + 1, not at the first position used by the other two tables.
 */
public class AlarmClockMediaInfoDao extends AbstractDao<AlarmClockMediaInfo, Long> {
    public static final String TABLENAME = "ALARM_CLOCK_MEDIA_INFO";

    public static class Properties {
        /**
         * Only id carries the primary-key flag; media_id is an ordinary property even though
         * createTable declares its column UNIQUE.
         */
        public static final Property mediaId = new Property(0, String.class, "media_id", false, "MEDIA_ID");
        public static final Property id = new Property(1, Long.class, "id", true, "_id");
        /**
         * type and mediaType are primitive ints backing the two NOT NULL columns; every other
         * field is boxed or a String and may be null.
         */
        public static final Property type = new Property(2, Integer.TYPE, "type", false, "TYPE");
        public static final Property path = new Property(3, String.class, "path", false, "PATH");
        public static final Property iconPath = new Property(4, String.class, "iconPath", false, "ICON_PATH");
        public static final Property coverPath = new Property(5, String.class, "coverPath", false, "COVER_PATH");
        public static final Property mediaType = new Property(6, Integer.TYPE, "mediaType", false, "MEDIA_TYPE");
    }

    public AlarmClockMediaInfoDao(DaoConfig config) {
        super(config);
    }

    public AlarmClockMediaInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        // IF NOT EXISTS leaves an existing table untouched instead of making execSQL fail.
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"ALARM_CLOCK_MEDIA_INFO\" (");
        // UNIQUE rejects a second row with the same non-null MEDIA_ID, so a plain insert of a
        // duplicate fails; SQLite still allows several rows whose MEDIA_ID is NULL.
        sb.append("\"MEDIA_ID\" TEXT UNIQUE ,");
        // AUTOINCREMENT keeps _id values of deleted rows from being reused.
        sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"TYPE\" INTEGER NOT NULL ,");
        sb.append("\"PATH\" TEXT,");
        sb.append("\"ICON_PATH\" TEXT,");
        sb.append("\"COVER_PATH\" TEXT,");
        sb.append("\"MEDIA_TYPE\" INTEGER NOT NULL );");
        db.execSQL(sb.toString());
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"ALARM_CLOCK_MEDIA_INFO\"");
        db.execSQL(sb.toString());
    }

    // Binds the entity's columns to an insert/update statement
    @Override
    protected final void bindValues(SQLiteStatement statement, AlarmClockMediaInfo alarmClockMediaInfo) {
        // Statements are reused, so earlier bindings are cleared; a skipped null field would
        // otherwise keep the previous entity's value instead of becoming NULL.
        statement.clearBindings();
        String media_id = alarmClockMediaInfo.getMedia_id();
        if (media_id != null) {
            statement.bindString(1, media_id);
        }
        Long id = alarmClockMediaInfo.getId();
        // With a null id, index 2 stays NULL and SQLite generates the key on insert.
        if (id != null) {
            statement.bindLong(2, id);
        }
        // type and mediaType are primitives and always bound, matching their NOT NULL columns.
        statement.bindLong(3, alarmClockMediaInfo.getType());
        String path = alarmClockMediaInfo.getPath();
        if (path != null) {
            statement.bindString(4, path);
        }
        String iconPath = alarmClockMediaInfo.getIconPath();
        if (iconPath != null) {
            statement.bindString(5, iconPath);
        }
        String coverPath = alarmClockMediaInfo.getCoverPath();
        if (coverPath != null) {
            statement.bindString(6, coverPath);
        }
        statement.bindLong(7, alarmClockMediaInfo.getMediaType());
    }

    /**
     * Same bindings for greenDAO's Database abstraction; both overloads must use the same indices
     * so rows written through either path match.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, AlarmClockMediaInfo alarmClockMediaInfo) {
        statement.clearBindings();
        String media_id = alarmClockMediaInfo.getMedia_id();
        if (media_id != null) {
            statement.bindString(1, media_id);
        }
        Long id = alarmClockMediaInfo.getId();
        if (id != null) {
            statement.bindLong(2, id);
        }
        statement.bindLong(3, alarmClockMediaInfo.getType());
        String path = alarmClockMediaInfo.getPath();
        if (path != null) {
            statement.bindString(4, path);
        }
        String iconPath = alarmClockMediaInfo.getIconPath();
        if (iconPath != null) {
            statement.bindString(5, iconPath);
        }
        String coverPath = alarmClockMediaInfo.getCoverPath();
        if (coverPath != null) {
            statement.bindString(6, coverPath);
        }
        statement.bindLong(7, alarmClockMediaInfo.getMediaType());
    }

    /**
     * True marks entities as mutable, matching updateKeyAfterInsert and the second readEntity,
     * which both call setters on an existing instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Builds a new entity from the cursor row, starting at column index offset
    @Override
    public AlarmClockMediaInfo readEntity(Cursor cursor, int offset) {
        // Example: with offset = 0, MEDIA_ID is read from column 0, _id from column 1 and
        // MEDIA_TYPE from column 6. TYPE and MEDIA_TYPE are NOT NULL, so they are read without
        // an isNull check.
        AlarmClockMediaInfo alarmClockMediaInfo = new AlarmClockMediaInfo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), cursor.getInt(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.getInt(offset + 6));
        return alarmClockMediaInfo;
    }

    /**
     * Refills an existing entity instead of creating one, reading each column at the same offset
     * as the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, AlarmClockMediaInfo alarmClockMediaInfo, int offset) {
        alarmClockMediaInfo.setMedia_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        alarmClockMediaInfo.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        alarmClockMediaInfo.setType(cursor.getInt(offset + 2));
        alarmClockMediaInfo.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        alarmClockMediaInfo.setIconPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        alarmClockMediaInfo.setCoverPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        alarmClockMediaInfo.setMediaType(cursor.getInt(offset + 6));
    }

    // Stores the row id assigned on insert as the entity's key
    @Override
    protected final Long updateKeyAfterInsert(AlarmClockMediaInfo alarmClockMediaInfo, long rowId) {
        // Example: an insert that gets rowId 7 sets id to 7 and returns 7.
        alarmClockMediaInfo.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmClockMediaInfo alarmClockMediaInfo) {
        // A null entity yields a null key rather than an exception.
        if (alarmClockMediaInfo != null) {
            return alarmClockMediaInfo.getId();
        }
        return null;
    }

    // Reads the primary key, which is the second column of this table
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset = 0 the key comes from column 1; column 0 holds the MEDIA_ID text,
        // not the key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public boolean hasKey(AlarmClockMediaInfo alarmClockMediaInfo) {
        // False until the entity has been inserted or given an id.
        return alarmClockMediaInfo.getId() != null;
    }
}
