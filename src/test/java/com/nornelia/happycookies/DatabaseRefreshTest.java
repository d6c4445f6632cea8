package com.nornelia.happycookies;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.db.DatabaseManager;
import com.nornelia.happycookies.dao.AlarmClockInfoDao;
import com.nornelia.happycookies.dao.DaoSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a change DatabaseManager is told of goes through the event bus and clears the DaoSession's cache. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRefreshTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void notifiedChangeClearsTheSessionThroughTheEventBus() {
        AppProcess.start(RuntimeEnvironment.getApplication().getPackageName());
        AlarmClockInfoDao dao = ((DaoSession) DatabaseManager.getDaoSession()).getAlarmClockInfoDao();
        long id = dao.insert(new AlarmClockInfo(1L, "", "tea", "", 7, 30, 1L));
        AlarmClockInfo cached = dao.load(id);
        assertSame(cached, dao.load(id));

        // another process changed the database: its DatabaseManager runs the refresh listener
        DatabaseManager.notifyDataChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(cached, dao.load(id));
    }
}
