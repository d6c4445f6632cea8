/*
 * Open helper that builds and migrates greenDAO tables. It calls the static createAllTables and
 * dropAllTables methods of a DaoMaster class by reflection. onCreate creates every table.
 * onUpgrade gives the entity DAO classes to MigrationHelper.migrate, with a listener that uses the
 * same reflective calls to drop and create tables. If migration throws, the upgrade passes to the
 * fallback helper when there is one.
 */
package com.cmcm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import java.lang.reflect.Method;

class DbOpenHelper extends DatabaseOpenHelper {

    /**
     * These names must match static methods on the master class that take (Database, boolean), as
     * greenDAO's generated DaoMaster provides.
     */
    private final String createTablesMethodName = "createAllTables";
    private final String dropTablesMethodName = "dropAllTables";
    private Class<? extends AbstractDaoMaster> daoClass;
    private DatabaseOpenHelper fallbackHelper;
    private Class<? extends AbstractDao<?, ?>>[] entityClasses;

    DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, Class<? extends AbstractDao<?, ?>>[] entities, DatabaseOpenHelper fallbackHelper, Class<? extends AbstractDaoMaster> daoClass, int schemaVersion) {
        super(context, name, factory, schemaVersion);
        this.daoClass = daoClass;
        this.fallbackHelper = fallbackHelper;
        this.entityClasses = entities;
    }


    /**
     * With no entity classes, an upgrade does nothing and the existing tables stay as they are.
     */
    private void runTableOperations(final Database db) {
        if (entityClasses == null) {
            return;
        }
        MigrationHelper.migrate(db, new MigrationHelper.TableListener() {
            @Override
            public void onCreateTables(Database db, boolean ifNotExists) {
                createTables(db, ifNotExists);
            }

            @Override
            public void onDropTables(Database db, boolean ifExists) {
                dropTables(db, ifExists);
            }
        }, entityClasses);
    }

    private void dropTables(Database db, boolean ifExists) {
        if (daoClass == null) {
            return;
        }
        try {
            // getMethod finds only public methods. The receiver is null because the method is
            // static.
            Method method = daoClass.getMethod(dropTablesMethodName, Database.class, boolean.class);
            method.invoke(null, db, ifExists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        // Passes false for ifNotExists, since a newly created database has no tables yet.
        createTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        try {
            // Any exception from the migration passes the upgrade to the fallback helper. With no
            // fallback, the error is rethrown so the upgrade does not complete.
            runTableOperations(db);
        } catch (Exception ex) {
            if (fallbackHelper != null)
                fallbackHelper.onUpgrade(db, oldVersion, newVersion);
            else
                throw ex;
        }
    }

    private void createTables(Database db, boolean ifNotExists) {
        if (daoClass == null) {
            return;
        }
        try {
            // Uses the same reflective pattern as dropTables, with the same swallowed errors.
            Method method = daoClass.getMethod(createTablesMethodName, Database.class, boolean.class);
            method.invoke(null, db, ifNotExists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
