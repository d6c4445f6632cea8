/*
 * Maps CallShowEntity objects to rows of the CALL_SHOW_ENTITY SQLite table for greenDAO's
 * AbstractDao, which runs inserts, updates, loads and refreshes through the overrides below. The
 * text column SHOW_ID is the primary key, so the key comes from the entity itself and not from
 * SQLite's row id. Writes go through bindValues, which puts each field at statement position
 * ordinal + 1 of a reused statement. Reads go through readKey and the two readEntity methods,
 * which take the same fields from cursor column offset + ordinal. Properties, createTable,
 * bindValues and readEntity address columns only by position, so their column order must stay
 * identical.
 */
package com.nornelia.happycookies.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcm.common.bean.CallShowEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The String key type is the show id, which getKey and readKey return and hasKey tests.
 */
public class CallShowEntityDao extends AbstractDao<CallShowEntity, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "CALL_SHOW_ENTITY";

    /**
     * Column properties of entity CallShowEntity.
     */
    public static class Properties {
        /**
         * The first argument is the column position, used as ordinal + 1 by bindValues and offset
         * + ordinal by readEntity; the last is the SQL column name used when these properties
         * build query conditions.
         */
        public final static Property collectCount = new Property(0, long.class, "collect_count", false, "COLLECT_COUNT");
        public final static Property downloadCount = new Property(1, long.class, "download_count", false, "DOWNLOAD_COUNT");
        public final static Property showName = new Property(2, String.class, "show_name", false, "SHOW_NAME");
        public final static Property m3u8Url = new Property(3, String.class, "m3u8_url", false, "M3U8_URL");
        public final static Property pendantId = new Property(4, long.class, "pendant_id", false, "PENDANT_ID");
        /**
         * The only property flagged as primary key (fourth argument true); ordinal 5 means it is
         * bound at statement position 6 and read from cursor column offset + 5.
         */
        public final static Property showId = new Property(5, String.class, "show_id", true, "SHOW_ID");
        public final static Property fileSize = new Property(6, long.class, "file_size", false, "FILE_SIZE");
        /**
         * Declared int while the other numeric fields are long; it is stored as INTEGER and
         * written through bindLong, which widens it.
         */
        public final static Property showType = new Property(7, int.class, "show_type", false, "SHOW_TYPE");
        public final static Property saveDate = new Property(8, long.class, "save_date", false, "SAVE_DATE");
        public final static Property contentDuration = new Property(9, long.class, "content_duration", false, "CONTENT_DURATION");
        public final static Property coverUrl = new Property(10, String.class, "cover_url", false, "COVER_URL");
        public final static Property cacheId = new Property(11, String.class, "cache_id", false, "CACHE_ID");
        public final static Property answer = new Property(12, String.class, "answer", false, "ANSWER");
        public final static Property hangup = new Property(13, String.class, "hangup", false, "HANGUP");
    };


    public CallShowEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a session; the one-argument constructor above leaves it without
     * one.
     */
    public CallShowEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already holds the table makes
        // SQLite reject the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL INTEGER columns and String fields to nullable TEXT
        // columns, except SHOW_ID, which is the NOT NULL primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_SHOW_ENTITY\" (" +
                "\"COLLECT_COUNT\" INTEGER NOT NULL ," + // 0: collect_count
                "\"DOWNLOAD_COUNT\" INTEGER NOT NULL ," + // 1: download_count
                "\"SHOW_NAME\" TEXT," + // 2: show_name
                "\"M3U8_URL\" TEXT," + // 3: m3u8_url
                "\"PENDANT_ID\" INTEGER NOT NULL ," + // 4: pendant_id
                "\"SHOW_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 5: show_id
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 6: file_size
                "\"SHOW_TYPE\" INTEGER NOT NULL ," + // 7: show_type
                "\"SAVE_DATE\" INTEGER NOT NULL ," + // 8: save_date
                "\"CONTENT_DURATION\" INTEGER NOT NULL ," + // 9: content_duration
                "\"COVER_URL\" TEXT," + // 10: cover_url
                "\"CACHE_ID\" TEXT," + // 11: cache_id
                "\"ANSWER\" TEXT," + // 12: answer
                "\"HANGUP\" TEXT);"); // 13: hangup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_SHOW_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity; AbstractDao compiles these statements
     * once and reuses them, so each call starts from cleared bindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CallShowEntity entity) {
        // Without this, a field skipped below because it is null would keep the value bound for
        // the previous entity instead of becoming SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCollect_count());
        stmt.bindLong(2, entity.getDownload_count());
 
        // Null strings are skipped, leaving their position unbound, which SQLite treats as NULL.
        String show_name = entity.getShow_name();
        if (show_name != null) {
            stmt.bindString(3, show_name);
        }
 
        String m3u8_url = entity.getM3u8_url();
        if (m3u8_url != null) {
            stmt.bindString(4, m3u8_url);
        }
        stmt.bindLong(5, entity.getPendant_id());
 
        // A null show id leaves position 6 as NULL, which the NOT NULL primary key does not
        // accept, so an entity needs its show id before it is inserted.
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(6, show_id);
        }
        stmt.bindLong(7, entity.getFile_size());
        // show_type is the only int field; bindLong takes it widened to long.
        stmt.bindLong(8, entity.getShow_type());
        stmt.bindLong(9, entity.getSave_date());
        stmt.bindLong(10, entity.getContent_duration());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(11, cover_url);
        }
 
        String cache_id = entity.getCache_id();
        if (cache_id != null) {
            stmt.bindString(12, cache_id);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(13, answer);
        }
 
        String hangup = entity.getHangup();
        if (hangup != null) {
            stmt.bindString(14, hangup);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallShowEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCollect_count());
        stmt.bindLong(2, entity.getDownload_count());
 
        String show_name = entity.getShow_name();
        if (show_name != null) {
            stmt.bindString(3, show_name);
        }
 
        String m3u8_url = entity.getM3u8_url();
        if (m3u8_url != null) {
            stmt.bindString(4, m3u8_url);
        }
        stmt.bindLong(5, entity.getPendant_id());
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(6, show_id);
        }
        stmt.bindLong(7, entity.getFile_size());
        stmt.bindLong(8, entity.getShow_type());
        stmt.bindLong(9, entity.getSave_date());
        stmt.bindLong(10, entity.getContent_duration());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(11, cover_url);
        }
 
        String cache_id = entity.getCache_id();
        if (cache_id != null) {
            stmt.bindString(12, cache_id);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(13, answer);
        }
 
        String hangup = entity.getHangup();
        if (hangup != null) {
            stmt.bindString(14, hangup);
        }
    }

    /**
     * Reads only the key column, for example column 5 when offset is 0, so AbstractDao can look up
     * an already loaded entity before building a new one.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    /**
     * Offset is the index of this table's first column in the cursor, which is nonzero when the
     * row follows other columns; with offset 3, show_id is read from column 8 and hangup from
     * column 16.
     */
    @Override
    public CallShowEntity readEntity(Cursor cursor, int offset) {
        CallShowEntity entity = new CallShowEntity(
            cursor.getLong(offset + 0), // collect_count
            cursor.getLong(offset + 1), // download_count
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // show_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // m3u8_url
            cursor.getLong(offset + 4), // pendant_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // show_id
            cursor.getLong(offset + 6), // file_size
            cursor.getInt(offset + 7), // show_type
            cursor.getLong(offset + 8), // save_date
            cursor.getLong(offset + 9), // content_duration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cover_url
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cache_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // answer
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // hangup
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place with the same column mapping as the constructor call
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, CallShowEntity entity, int offset) {
        entity.setCollect_count(cursor.getLong(offset + 0));
        entity.setDownload_count(cursor.getLong(offset + 1));
        entity.setShow_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setM3u8_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPendant_id(cursor.getLong(offset + 4));
        entity.setShow_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile_size(cursor.getLong(offset + 6));
        entity.setShow_type(cursor.getInt(offset + 7));
        entity.setSave_date(cursor.getLong(offset + 8));
        entity.setContent_duration(cursor.getLong(offset + 9));
        entity.setCover_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCache_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAnswer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHangup(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /**
     * Returns the show id and ignores rowId, because the internal row id of a table with a TEXT
     * primary key is not its key.
     */
    @Override
    protected final String updateKeyAfterInsert(CallShowEntity entity, long rowId) {
        return entity.getShow_id();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(CallShowEntity entity) {
        if(entity != null) {
            return entity.getShow_id();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only once its show id is set.
     */
    @Override
    public boolean hasKey(CallShowEntity entity) {
        return entity.getShow_id() != null;
    }

    /**
     * True lets AbstractDao refresh existing instances through the three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
