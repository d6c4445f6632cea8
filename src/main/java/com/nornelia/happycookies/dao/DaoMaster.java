/*
 * Sets up the whole schema for ten DAO classes: it creates or drops all their tables and builds
 * DaoSession objects over one shared Database. The constructor registers each DAO class with the
 * base class, which keeps one config per class in daoConfigMap. newSession passes that map to
 * DaoSession, which clones every entry for itself. The nested open helpers tie table creation to
 * the open-helper lifecycle at SCHEMA_VERSION 2. DevOpenHelper answers a version increase by
 * dropping and recreating every table.
 */
package com.nornelia.happycookies.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/ 
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * This value goes both to the base class and to the open helpers. Raising it sends an existing
     * database through onUpgrade on the next open, which with DevOpenHelper deletes all rows.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call runs one CREATE TABLE. With ifNotExists false, a table that already exists
        // makes execSQL throw, and the remaining tables are not created.
        AlarmClockSettingsDao.createTable(db, ifNotExists);
        CallShowRingEntityDao.createTable(db, ifNotExists);
        AlarmClockInfoDao.createTable(db, ifNotExists);
        UserContactEntityDao.createTable(db, ifNotExists);
        AlarmClockMediaInfoDao.createTable(db, ifNotExists);
        CollectCallShowEntityDao.createTable(db, ifNotExists);
        CallShowSettingEntityDao.createTable(db, ifNotExists);
        ContactNumberEntityDao.createTable(db, ifNotExists);
        CallShowEntityDao.createTable(db, ifNotExists);
        ContactsPendantEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmClockSettingsDao.dropTable(db, ifExists);
        CallShowRingEntityDao.dropTable(db, ifExists);
        AlarmClockInfoDao.dropTable(db, ifExists);
        UserContactEntityDao.dropTable(db, ifExists);
        AlarmClockMediaInfoDao.dropTable(db, ifExists);
        CollectCallShowEntityDao.dropTable(db, ifExists);
        CallShowSettingEntityDao.dropTable(db, ifExists);
        ContactNumberEntityDao.dropTable(db, ifExists);
        CallShowEntityDao.dropTable(db, ifExists);
        ContactsPendantEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file. It runs onCreate for a new file and onUpgrade
        // when the stored version is below 2.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android database in greenDAO's Database interface, so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession uses must be registered here. DaoSession looks up each config
        // in daoConfigMap and clones it, so a missing entry fails there.
        registerDaoClass(AlarmClockSettingsDao.class);
        registerDaoClass(CallShowRingEntityDao.class);
        registerDaoClass(AlarmClockInfoDao.class);
        registerDaoClass(UserContactEntityDao.class);
        registerDaoClass(AlarmClockMediaInfoDao.class);
        registerDaoClass(CollectCallShowEntityDao.class);
        registerDaoClass(CallShowSettingEntityDao.class);
        registerDaoClass(ContactNumberEntityDao.class);
        registerDaoClass(CallShowEntityDao.class);
        registerDaoClass(ContactsPendantEntityDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope keeps one object per key for the session's life, so loading
        // the same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Open helper that creates all tables for the current schema version.
     */
    public static abstract class DaoOpenHelper extends DatabaseOpenHelper {
        public DaoOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public DaoOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database, so ifNotExists is false here.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends DaoOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drops succeed even when an older file lacks a table. onCreate
            // then rebuilds the current schema with no rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
