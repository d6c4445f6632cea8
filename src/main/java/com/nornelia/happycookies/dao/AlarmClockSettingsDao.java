/*
 * Maps AlarmClockSettings objects to rows of the ALARM_CLOCK_SETTINGS SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. The bindValues overloads
 * write an entity into a prepared statement, encoding the needRing boolean as 1 or 0, and the
 * readEntity overloads decode a cursor row back into an entity. The generated ID flows back
 * through updateKeyAfterInsert and is exposed by getKey, hasKey and readKey.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.AlarmClockSettings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Column order is ID, MEDIA_ID, ALARM_ID, CREATE_DATE, STATUS, NEED_RING, IS_EXPIRED. The
 * Properties ordinal, the CREATE TABLE order, the bind index (ordinal + 1) and the cursor offset
 * (offset + ordinal) must all agree.
 */
public class AlarmClockSettingsDao extends AbstractDao<AlarmClockSettings, Long> {
    public static final String TABLENAME = "ALARM_CLOCK_SETTINGS";

    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "ID");
        public static final Property mediaId = new Property(1, String.class, "media_id", false, "MEDIA_ID");
        /**
         * alarm_id is a boxed Long and may be null, unlike create_date, status and is_expired,
         * which are primitives backing NOT NULL columns.
         */
        public static final Property alarmId = new Property(2, Long.class, "alarm_id", false, "ALARM_ID");
        public static final Property createDate = new Property(3, Long.TYPE, "create_date", false, "CREATE_DATE");
        public static final Property status = new Property(4, Integer.TYPE, "status", false, "STATUS");
        /**
         * needRing is a Java boolean kept in an INTEGER column.
         */
        public static final Property needRing = new Property(5, Boolean.TYPE, "needRing", false, "NEED_RING");
        public static final Property isExpired = new Property(6, Integer.TYPE, "is_expired", false, "IS_EXPIRED");
    }

    public AlarmClockSettingsDao(DaoConfig config) {
        super(config);
    }

    public AlarmClockSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"ALARM_CLOCK_SETTINGS\" (");
        sb.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        // MEDIA_ID and ALARM_ID are nullable and have no foreign-key constraint, so the schema
        // does not check them against rows of other tables.
        sb.append("\"MEDIA_ID\" TEXT,");
        sb.append("\"ALARM_ID\" INTEGER,");
        sb.append("\"CREATE_DATE\" INTEGER NOT NULL ,");
        sb.append("\"STATUS\" INTEGER NOT NULL ,");
        // SQLite has no boolean type; this column holds the 1 or 0 written by bindValues.
        sb.append("\"NEED_RING\" INTEGER NOT NULL ,");
        sb.append("\"IS_EXPIRED\" INTEGER NOT NULL );");
        db.execSQL(sb.toString());
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"ALARM_CLOCK_SETTINGS\"");
        db.execSQL(sb.toString());
    }

    // Binds the entity's columns to an insert/update statement
    @Override
    protected final void bindValues(SQLiteStatement statement, AlarmClockSettings alarmClockSettings) {
        // Statements are reused, so earlier bindings are cleared; a skipped null field would
        // otherwise keep the previous entity's value instead of becoming NULL.
        statement.clearBindings();
        Long id = alarmClockSettings.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        String media_id = alarmClockSettings.getMedia_id();
        if (media_id != null) {
            statement.bindString(2, media_id);
        }
        Long alarm_id = alarmClockSettings.getAlarm_id();
        if (alarm_id != null) {
            statement.bindLong(3, alarm_id);
        }
        statement.bindLong(4, alarmClockSettings.getCreate_date());
        statement.bindLong(5, alarmClockSettings.getStatus());
        // true is bound as 1 and false as 0.
        statement.bindLong(6, alarmClockSettings.getNeedRing() ? 1 : 0);
        statement.bindLong(7, alarmClockSettings.getIs_expired());
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, AlarmClockSettings alarmClockSettings) {
        statement.clearBindings();
        Long id = alarmClockSettings.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        String media_id = alarmClockSettings.getMedia_id();
        if (media_id != null) {
            statement.bindString(2, media_id);
        }
        Long alarm_id = alarmClockSettings.getAlarm_id();
        if (alarm_id != null) {
            statement.bindLong(3, alarm_id);
        }
        statement.bindLong(4, alarmClockSettings.getCreate_date());
        statement.bindLong(5, alarmClockSettings.getStatus());
        // Same 1/0 encoding as the other overload, written with long literals; both overloads must
        // bind the same indices.
        statement.bindLong(6, alarmClockSettings.getNeedRing() ? 1L : 0L);
        statement.bindLong(7, alarmClockSettings.getIs_expired());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    // Builds a new entity from the cursor row, starting at column index offset
    @Override
    public AlarmClockSettings readEntity(Cursor cursor, int offset) {
        // needRing is decoded as getShort != 0, so 1 gives true, 0 gives false and any other
        // non-zero value also reads as true. The nullable columns are checked with isNull so NULL
        // stays null.
        AlarmClockSettings alarmClockSettings = new AlarmClockSettings(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), cursor.getLong(offset + 3), cursor.getInt(offset + 4), cursor.getShort(offset + 5) != 0, cursor.getInt(offset + 6));
        return alarmClockSettings;
    }

    /**
     * Refills an existing entity instead of creating one, using the same offsets and the same
     * boolean decoding as above.
     */
    @Override
    public void readEntity(Cursor cursor, AlarmClockSettings alarmClockSettings, int offset) {
        alarmClockSettings.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        alarmClockSettings.setMedia_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        alarmClockSettings.setAlarm_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        alarmClockSettings.setCreate_date(cursor.getLong(offset + 3));
        alarmClockSettings.setStatus(cursor.getInt(offset + 4));
        alarmClockSettings.setNeedRing(cursor.getShort(offset + 5) != 0);
        alarmClockSettings.setIs_expired(cursor.getInt(offset + 6));
    }

    // Stores the row id assigned on insert as the entity's key
    @Override
    protected final Long updateKeyAfterInsert(AlarmClockSettings alarmClockSettings, long rowId) {
        // Example: an insert that gets rowId 42 sets id to 42 and returns 42.
        alarmClockSettings.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmClockSettings alarmClockSettings) {
        // A null entity yields a null key rather than an exception.
        if (alarmClockSettings != null) {
            return alarmClockSettings.getId();
        }
        return null;
    }

    // Reads the primary key column from the cursor row
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AlarmClockSettings alarmClockSettings) {
        // False until the entity has been inserted or given an id.
        return alarmClockSettings.getId() != null;
    }
}
