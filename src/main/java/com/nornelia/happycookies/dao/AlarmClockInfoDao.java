/*
 * Maps AlarmClockInfo objects to rows of the ALARM_CLOCK_INFO SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity into a prepared insert or update statement, and the two readEntity overloads turn a
 * cursor row back into an entity. After an insert, updateKeyAfterInsert copies the generated row
 * id into the entity, and getKey, hasKey and readKey work on that id.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.AlarmClockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Column order is ID, CREATE_DATE, REPEAT, DESC, DESC2, TRIGGER_HOUR, TRIGGER_MINUTES,
 * TRIGGER_TIME. The Properties ordinal, the CREATE TABLE order, the bind index (ordinal + 1) and
 * the cursor offset (offset + ordinal) must all agree. Reordering one of them without the others
 * shifts every field.
 */
public class AlarmClockInfoDao extends AbstractDao<AlarmClockInfo, Long> {
    /**
     * Table name; the quoted strings in createTable and dropTable repeat it rather than using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "ALARM_CLOCK_INFO";

    /**
     * Column descriptors: each Property takes ordinal, Java type, property name, primary-key flag
     * and column name, and can be used to build greenDAO query conditions; only id is flagged as
     * the key.
     */
    public static class Properties {
        public static final Property id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Long.TYPE and Integer.TYPE mark primitive fields, which match the NOT NULL columns in
         * createTable; the boxed Long and String fields match the nullable columns.
         */
        public static final Property createDate = new Property(1, Long.TYPE, "create_date", false, "CREATE_DATE");
        public static final Property repeat = new Property(2, String.class, "repeat", false, "REPEAT");
        public static final Property desc = new Property(3, String.class, "desc", false, "DESC");
        public static final Property desc2 = new Property(4, String.class, "desc2", false, "DESC2");
        public static final Property triggerHour = new Property(5, Integer.TYPE, "trigger_hour", false, "TRIGGER_HOUR");
        public static final Property triggerMinutes = new Property(6, Integer.TYPE, "trigger_minutes", false, "TRIGGER_MINUTES");
        public static final Property triggerTime = new Property(7, Long.TYPE, "trigger_time", false, "TRIGGER_TIME");
    }

    public AlarmClockInfoDao(DaoConfig config) {
        super(config);
    }

    public AlarmClockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false SQLite raises an error in that case.
        sb.append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"ALARM_CLOCK_INFO\" (");
        // AUTOINCREMENT makes SQLite choose ids larger than any used before in this table, so ids
        // of deleted rows are not handed out again.
        sb.append("\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"CREATE_DATE\" INTEGER NOT NULL ,");
        sb.append("\"REPEAT\" TEXT,");
        sb.append("\"DESC\" TEXT,");
        sb.append("\"DESC2\" TEXT,");
        sb.append("\"TRIGGER_HOUR\" INTEGER NOT NULL ,");
        sb.append("\"TRIGGER_MINUTES\" INTEGER NOT NULL ,");
        sb.append("\"TRIGGER_TIME\" INTEGER NOT NULL );");
        db.execSQL(sb.toString());
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        // Without IF EXISTS, execSQL fails when the table is missing.
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"ALARM_CLOCK_INFO\"");
        db.execSQL(sb.toString());
    }

    // Binds the entity's columns to an insert/update statement
    @Override
    protected final void bindValues(SQLiteStatement statement, AlarmClockInfo alarmClockInfo) {
        // Statements are reused across entities, so old bindings are cleared first; otherwise a
        // null field, which is skipped below, would keep the previous entity's value instead of
        // becoming NULL.
        statement.clearBindings();
        Long id = alarmClockInfo.getId();
        // A null id leaves index 1 NULL, so on insert SQLite assigns the next id, which
        // updateKeyAfterInsert then stores back.
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindLong(2, alarmClockInfo.getCreate_date());
        String repeat = alarmClockInfo.getRepeat();
        if (repeat != null) {
            statement.bindString(3, repeat);
        }
        String desc = alarmClockInfo.getDesc();
        if (desc != null) {
            statement.bindString(4, desc);
        }
        String desc2 = alarmClockInfo.getDesc2();
        if (desc2 != null) {
            statement.bindString(5, desc2);
        }
        statement.bindLong(6, alarmClockInfo.getTrigger_hour());
        statement.bindLong(7, alarmClockInfo.getTrigger_minutes());
        statement.bindLong(8, alarmClockInfo.getTrigger_time());
    }

    /**
     * Same bindings for greenDAO's Database abstraction instead of a raw Android statement; both
     * overloads must bind the same indices or rows written by the two paths would differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, AlarmClockInfo alarmClockInfo) {
        statement.clearBindings();
        Long id = alarmClockInfo.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindLong(2, alarmClockInfo.getCreate_date());
        String repeat = alarmClockInfo.getRepeat();
        if (repeat != null) {
            statement.bindString(3, repeat);
        }
        String desc = alarmClockInfo.getDesc();
        if (desc != null) {
            statement.bindString(4, desc);
        }
        String desc2 = alarmClockInfo.getDesc2();
        if (desc2 != null) {
            statement.bindString(5, desc2);
        }
        statement.bindLong(6, alarmClockInfo.getTrigger_hour());
        statement.bindLong(7, alarmClockInfo.getTrigger_minutes());
        statement.bindLong(8, alarmClockInfo.getTrigger_time());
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
    public AlarmClockInfo readEntity(Cursor cursor, int offset) {
        // Example: with offset = 3, ID is read from column 3 and TRIGGER_TIME from column 10. Only
        // the nullable columns are checked with isNull.
        AlarmClockInfo alarmClockInfo = new AlarmClockInfo(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.getLong(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5), cursor.getInt(offset + 6), cursor.getLong(offset + 7));
        return alarmClockInfo;
    }

    /**
     * Refills an existing entity instead of creating one; each setter reads the same offset as the
     * matching constructor argument in the overload above.
     */
    @Override
    public void readEntity(Cursor cursor, AlarmClockInfo alarmClockInfo, int offset) {
        alarmClockInfo.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        alarmClockInfo.setCreate_date(cursor.getLong(offset + 1));
        alarmClockInfo.setRepeat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        alarmClockInfo.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        alarmClockInfo.setDesc2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        alarmClockInfo.setTrigger_hour(cursor.getInt(offset + 5));
        alarmClockInfo.setTrigger_minutes(cursor.getInt(offset + 6));
        alarmClockInfo.setTrigger_time(cursor.getLong(offset + 7));
    }

    // Stores the row id assigned on insert as the entity's key
    @Override
    protected final Long updateKeyAfterInsert(AlarmClockInfo alarmClockInfo, long rowId) {
        // Example: an insert that gets rowId 42 sets the id to 42 and returns 42, so hasKey is
        // true from then on.
        alarmClockInfo.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmClockInfo alarmClockInfo) {
        // A null entity yields a null key rather than an exception.
        if (alarmClockInfo != null) {
            return alarmClockInfo.getId();
        }
        return null;
    }

    // Reads the primary key column from the cursor row
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AlarmClockInfo alarmClockInfo) {
        // False for an entity that has not been inserted yet and carries no id.
        return alarmClockInfo.getId() != null;
    }
}
