/*
 * Opens a greenDAO database whose DaoMaster class is chosen at runtime and built by reflection,
 * then keeps one shared session. init must come first: it reads the schema version from the master
 * class, creates the open helper, stores the change listener and opens the database. getDaoSession
 * reuses the session, or retries setup while it is null. Before init, or after a failed setup, it
 * returns null.
 */
package com.cmcm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.db.dao.Callback;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class DatabaseManager {
    private static final String SCHEMA_VERSION_NAME = "SCHEMA_VERSION";

    private static DatabaseOpenHelper openHelper;
    /**
     * Volatile so that threads see a session or database set by another thread's setup.
     */
    private static volatile SQLiteDatabase database;

    private static AbstractDaoMaster daoMaster;
    private static volatile AbstractDaoSession daoSession;
    /**
     * notifyDataChanged runs this on the calling thread.
     */
    private static Callback changeListener;

    private static Class<? extends AbstractDaoMaster> daoMasterClass;
    private static int schemaVersion;

    public static void init(Context context, DatabaseOpenHelper delegator,
                            Class<? extends AbstractDao<?, ?>>[] entities, Class<? extends AbstractDaoMaster> masterClass, Callback changeListener, String databaseName) {
        // The version must be known before the helper is built, because the helper passes it to
        // its superclass.
        schemaVersion = resolveSchemaVersion(masterClass);
        openHelper = new DbOpenHelper(context, databaseName, null, entities, delegator, masterClass, schemaVersion);
        DatabaseManager.changeListener = changeListener;
        daoMasterClass = masterClass;
        setupDatabase(masterClass);
    }

    /**
     * Any failure is printed and swallowed, so the fields can stay null. A later getDaoSession
     * call tries setup again.
     */
    private static synchronized void setupDatabase(Class<? extends AbstractDaoMaster> masterClass) {
        try {
            database = openHelper.getWritableDatabase();
            daoMaster = createDaoMaster(database, masterClass);
            daoSession = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    private static int resolveSchemaVersion(Class<? extends AbstractDaoMaster> daoMaster) {
        // Once a nonzero version is cached, later init calls keep it, even with a different master
        // class.
        if (schemaVersion != 0) {
            return schemaVersion;
        }

        try {
            // Reads a public static int field, so getInt takes null in place of an instance.
            Field field = daoMaster.getField(SCHEMA_VERSION_NAME);
            return field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // If the field is missing or cannot be read, version 1 is used.
        return 1;
    }

    private static AbstractDaoMaster createDaoMaster(SQLiteDatabase database, Class<? extends AbstractDaoMaster> masterClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (database == null || masterClass == null) {
            return null;
        }
        // The master class must have a public constructor that takes an SQLiteDatabase.
        return (AbstractDaoMaster) masterClass.getConstructor(SQLiteDatabase.class).newInstance(database);
    }

    public static AbstractDaoSession getDaoSession() {
        // Double-checked lock on the volatile session field, so only one caller reopens the
        // database after a missing or failed setup.
        if (daoSession == null) {
            synchronized (DatabaseManager.class) {
                if (daoSession == null) {
                    setupDatabase(daoMasterClass);
                }
            }
        }
        return daoSession;
    }

}
