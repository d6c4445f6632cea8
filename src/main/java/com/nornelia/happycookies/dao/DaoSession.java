/*
 * Holds one instance of each of the ten DAOs for a single unit of work over the Database it
 * receives. The constructor takes the config map built by DaoMaster and clones each config, so
 * this session's identity cache is separate from other sessions'. It then builds every DAO from
 * its clone and registers each DAO under its entity class. After that, the base session's generic
 * methods can find the right DAO from an entity's class. clear empties the caches without touching
 * stored rows, and the getters expose the DAOs built here.
 */
package com.nornelia.happycookies.dao;

import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.bean.CollectCallShowEntity;
import com.cmcm.common.bean.ContactNumberEntity;
import com.cmcm.common.bean.ContactsPendantEntity;
import com.cmcm.common.bean.UserContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** An entry point to dao sessions. */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of each DAO config. Each one carries this session's identity
     * scope, which clear resets.
     */
    private final DaoConfig alarmClockSettingsDaoConfig;
    private final DaoConfig callShowRingEntityDaoConfig;
    private final DaoConfig alarmClockInfoDaoConfig;
    private final DaoConfig userContactEntityDaoConfig;
    private final DaoConfig alarmClockMediaInfoDaoConfig;
    private final DaoConfig collectCallShowEntityDaoConfig;
    private final DaoConfig callShowSettingEntityDaoConfig;
    private final DaoConfig contactNumberEntityDaoConfig;
    private final DaoConfig callShowEntityDaoConfig;
    private final DaoConfig contactsPendantEntityDaoConfig;

    /**
     * The DAOs are built once in the constructor and shared by every caller of this session's
     * getters.
     */
    private final AlarmClockSettingsDao alarmClockSettingsDao;
    private final CallShowRingEntityDao callShowRingEntityDao;
    private final AlarmClockInfoDao alarmClockInfoDao;
    private final UserContactEntityDao userContactEntityDao;
    private final AlarmClockMediaInfoDao alarmClockMediaInfoDao;
    private final CollectCallShowEntityDao collectCallShowEntityDao;
    private final CallShowSettingEntityDao callShowSettingEntityDao;
    private final ContactNumberEntityDao contactNumberEntityDao;
    private final CallShowEntityDao callShowEntityDao;
    private final ContactsPendantEntityDao contactsPendantEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session its own config, so its identity scope is not shared with other
        // sessions from the same DaoMaster. The map must contain the DAO class, or get returns
        // null and clone throws.
        alarmClockSettingsDaoConfig = daoConfigMap.get(AlarmClockSettingsDao.class).clone();
        // Attaches a cache of the type the caller chose to the cloned config, before the DAO below
        // is built from it.
        alarmClockSettingsDaoConfig.initIdentityScope(type);

        callShowRingEntityDaoConfig = daoConfigMap.get(CallShowRingEntityDao.class).clone();
        callShowRingEntityDaoConfig.initIdentityScope(type);

        alarmClockInfoDaoConfig = daoConfigMap.get(AlarmClockInfoDao.class).clone();
        alarmClockInfoDaoConfig.initIdentityScope(type);

        userContactEntityDaoConfig = daoConfigMap.get(UserContactEntityDao.class).clone();
        userContactEntityDaoConfig.initIdentityScope(type);

        alarmClockMediaInfoDaoConfig = daoConfigMap.get(AlarmClockMediaInfoDao.class).clone();
        alarmClockMediaInfoDaoConfig.initIdentityScope(type);

        collectCallShowEntityDaoConfig = daoConfigMap.get(CollectCallShowEntityDao.class).clone();
        collectCallShowEntityDaoConfig.initIdentityScope(type);

        callShowSettingEntityDaoConfig = daoConfigMap.get(CallShowSettingEntityDao.class).clone();
        callShowSettingEntityDaoConfig.initIdentityScope(type);

        contactNumberEntityDaoConfig = daoConfigMap.get(ContactNumberEntityDao.class).clone();
        contactNumberEntityDaoConfig.initIdentityScope(type);

        callShowEntityDaoConfig = daoConfigMap.get(CallShowEntityDao.class).clone();
        callShowEntityDaoConfig.initIdentityScope(type);

        contactsPendantEntityDaoConfig = daoConfigMap.get(ContactsPendantEntityDao.class).clone();
        contactsPendantEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each one is given this session as
        // its owning session.
        alarmClockSettingsDao = new AlarmClockSettingsDao(alarmClockSettingsDaoConfig, this);
        callShowRingEntityDao = new CallShowRingEntityDao(callShowRingEntityDaoConfig, this);
        alarmClockInfoDao = new AlarmClockInfoDao(alarmClockInfoDaoConfig, this);
        userContactEntityDao = new UserContactEntityDao(userContactEntityDaoConfig, this);
        alarmClockMediaInfoDao = new AlarmClockMediaInfoDao(alarmClockMediaInfoDaoConfig, this);
        collectCallShowEntityDao = new CollectCallShowEntityDao(collectCallShowEntityDaoConfig, this);
        callShowSettingEntityDao = new CallShowSettingEntityDao(callShowSettingEntityDaoConfig, this);
        contactNumberEntityDao = new ContactNumberEntityDao(contactNumberEntityDaoConfig, this);
        callShowEntityDao = new CallShowEntityDao(callShowEntityDaoConfig, this);
        contactsPendantEntityDao = new ContactsPendantEntityDao(contactsPendantEntityDaoConfig, this);

        // Maps each entity class to its DAO, so base-session methods that take an entity or an
        // entity class reach the right table.
        registerDao(AlarmClockSettings.class, alarmClockSettingsDao);
        registerDao(CallShowRingEntity.class, callShowRingEntityDao);
        registerDao(AlarmClockInfo.class, alarmClockInfoDao);
        registerDao(UserContactEntity.class, userContactEntityDao);
        registerDao(AlarmClockMediaInfo.class, alarmClockMediaInfoDao);
        registerDao(CollectCallShowEntity.class, collectCallShowEntityDao);
        registerDao(CallShowSettingEntity.class, callShowSettingEntityDao);
        registerDao(ContactNumberEntity.class, contactNumberEntityDao);
        registerDao(CallShowEntity.class, callShowEntityDao);
        registerDao(ContactsPendantEntity.class, contactsPendantEntityDao);
    }

    /**
     * Empties the identity caches of all ten configs. Later loads then build fresh objects from
     * the database instead of returning instances cached earlier; the rows themselves are
     * unchanged.
     */
    public void clear() {
        alarmClockSettingsDaoConfig.clearIdentityScope();
        callShowRingEntityDaoConfig.clearIdentityScope();
        alarmClockInfoDaoConfig.clearIdentityScope();
        userContactEntityDaoConfig.clearIdentityScope();
        alarmClockMediaInfoDaoConfig.clearIdentityScope();
        collectCallShowEntityDaoConfig.clearIdentityScope();
        callShowSettingEntityDaoConfig.clearIdentityScope();
        contactNumberEntityDaoConfig.clearIdentityScope();
        callShowEntityDaoConfig.clearIdentityScope();
        contactsPendantEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls give the same
     * object.
     */
    public AlarmClockInfoDao getAlarmClockInfoDao() {
        return alarmClockInfoDao;
    }

    public AlarmClockMediaInfoDao getAlarmClockMediaInfoDao() {
        return alarmClockMediaInfoDao;
    }

    public AlarmClockSettingsDao getAlarmClockSettingsDao() {
        return alarmClockSettingsDao;
    }

    public CallShowEntityDao getCallShowEntityDao() {
        return callShowEntityDao;
    }

    public CallShowRingEntityDao getCallShowRingEntityDao() {
        return callShowRingEntityDao;
    }

    public CallShowSettingEntityDao getCallShowSettingEntityDao() {
        return callShowSettingEntityDao;
    }

    public CollectCallShowEntityDao getCollectCallShowEntityDao() {
        return collectCallShowEntityDao;
    }

    public ContactNumberEntityDao getContactNumberEntityDao() {
        return contactNumberEntityDao;
    }

    public ContactsPendantEntityDao getContactsPendantEntityDao() {
        return contactsPendantEntityDao;
    }

    public UserContactEntityDao getUserContactEntityDao() {
        return userContactEntityDao;
    }

}
