/*
 * Opens the app's greenDAO database through DatabaseManager. It passes the open helper, the fixed
 * set of DAO classes, the master class and a refresh callback, all under one database name.
 */
package com.nornelia.happycookies.initializers.setup;

import android.content.Context;

import com.nornelia.happycookies.dao.AlarmClockInfoDao;
import com.nornelia.happycookies.dao.AlarmClockMediaInfoDao;
import com.nornelia.happycookies.dao.AlarmClockSettingsDao;
import com.nornelia.happycookies.dao.CallShowEntityDao;
import com.nornelia.happycookies.dao.CallShowRingEntityDao;
import com.nornelia.happycookies.dao.CallShowSettingEntityDao;
import com.nornelia.happycookies.dao.CollectCallShowEntityDao;
import com.nornelia.happycookies.dao.ContactNumberEntityDao;
import com.nornelia.happycookies.dao.ContactsPendantEntityDao;
import com.nornelia.happycookies.dao.DaoMaster;
import com.nornelia.happycookies.dao.UserContactEntityDao;
import com.cmcm.db.DatabaseManager;

import org.greenrobot.greendao.AbstractDao;

public class DatabaseSetup {
    /**
     * Every entity DAO handed to DatabaseManager. A DAO left out of this array is not given to
     * DatabaseManager.
     */
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{AlarmClockInfoDao.class, AlarmClockSettingsDao.class,
            AlarmClockMediaInfoDao.class, CallShowRingEntityDao.class,
            CallShowSettingEntityDao.class, CallShowEntityDao.class,
            UserContactEntityDao.class, CollectCallShowEntityDao.class,
            ContactNumberEntityDao.class, ContactsPendantEntityDao.class
    };
    /**
     * Used both as the SQLite file name for the open helper and as the name passed to
     * DatabaseManager.
     */
    private static final String DATABASE_NAME = "happycookie_db";

    public static final void initDatabase(Context context) {
        // A new DatabaseRefreshListener is built on each call, and building it registers the
        // refresh listener on the event bus.
        DatabaseManager.init(context,
                new DaoMaster.DevOpenHelper(context, DATABASE_NAME),
                DAO_CLASSES,
                DaoMaster.class,
                new DatabaseRefreshListener(),
                DATABASE_NAME);
    }
}
