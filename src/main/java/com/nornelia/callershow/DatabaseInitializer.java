/*
 * Sets up the app's greenDAO database under one fixed name. It hands DatabaseManager a
 * DevOpenHelper for that name, the DAO classes to register and the DaoMaster class. DevOpenHelper
 * is greenDAO's development helper: on a schema version upgrade it drops all tables and creates
 * them again, which loses stored rows.
 */
package com.nornelia.callershow;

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

public class DatabaseInitializer {
    /**
     * initDatabase passes this name to the open helper as the database file name and again as the
     * last argument of init. Changing it opens a different file.
     */
    private static final String DB_NAME = "happycookie_db";
    /**
     * The raw Class array is cast without a check to the generic array type. Only the DAOs listed
     * here are passed to DatabaseManager.init.
     */
    private static final Class<? extends AbstractDao<?, ?>>[] daoClasses = new Class[] {
        AlarmClockInfoDao.class,
        AlarmClockSettingsDao.class,
        AlarmClockMediaInfoDao.class,
        CallShowRingEntityDao.class,
        CallShowSettingEntityDao.class,
        CallShowEntityDao.class,
        UserContactEntityDao.class,
        CollectCallShowEntityDao.class,
        ContactNumberEntityDao.class,
        ContactsPendantEntityDao.class };

    public static final void initDatabase(Context context) {
        DatabaseManager.init(context, new DaoMaster.DevOpenHelper(context, DB_NAME), daoClasses, DaoMaster.class,
                null,
                DB_NAME);
    }
}
