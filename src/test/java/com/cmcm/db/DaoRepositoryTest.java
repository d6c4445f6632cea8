package com.cmcm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.db.dao.DaoRepository;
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

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The database layer that the alarm and caller-show jobs rest on, set up as DatabaseSetup does. */
@RunWith(RobolectricTestRunner.class)
public class DaoRepositoryTest {

    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{AlarmClockInfoDao.class,
            AlarmClockSettingsDao.class, AlarmClockMediaInfoDao.class, CallShowRingEntityDao.class,
            CallShowSettingEntityDao.class, CallShowEntityDao.class, UserContactEntityDao.class,
            CollectCallShowEntityDao.class, ContactNumberEntityDao.class, ContactsPendantEntityDao.class};

    private static AlarmClockInfo info(long createDate, String desc, int hour) {
        return new AlarmClockInfo(null, createDate, "1,3", desc, null, hour, 30, 0L);
    }

    @Test
    public void savesQueriesUpdatesReplacesAndDeletes() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.init(context, new DaoMaster.DevOpenHelper(context, "happycookie_db"), DAO_CLASSES,
                DaoMaster.class, null, "happycookie_db");
        DaoRepository<AlarmClockInfo> repository = new DaoRepository<>(AlarmClockInfo.class);

        AlarmClockInfo first = info(1000L, "wake up", 7);
        repository.save(first);
        repository.save(info(2000L, "lunch", 12));
        assertNotNull(first.getId());
        assertEquals(2, repository.loadAll().size());
        assertEquals("lunch", repository.findOne("CREATE_DATE = 2000").getDesc());

        first.setDesc("get up");
        repository.update(first);
        assertEquals("get up", repository.findOne("ID = " + first.getId()).getDesc());

        AlarmClockInfo replacement = info(1000L, "replaced", 8);
        replacement.setId(first.getId());
        repository.insertOrReplace(replacement);
        List<AlarmClockInfo> ordered = repository.queryOrdered("", "TRIGGER_HOUR DESC");
        assertEquals(2, ordered.size());
        assertEquals("replaced", ordered.get(1).getDesc());
        assertEquals(8, ordered.get(1).getTrigger_hour());

        repository.deleteWhere("TRIGGER_HOUR < 10");
        List<AlarmClockInfo> left = repository.loadAll();
        assertEquals(1, left.size());
        assertEquals("lunch", left.get(0).getDesc());
        assertTrue(repository.queryFiltered("CREATE_DATE = 1000").isEmpty());
    }
}
