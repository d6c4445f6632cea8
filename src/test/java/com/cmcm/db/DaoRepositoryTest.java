package com.cmcm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.db.dao.DaoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The database layer that the alarm and caller-show jobs rest on, as MyApplication's DatabaseSetup opens it. */
@RunWith(RobolectricTestRunner.class)
public class DaoRepositoryTest {

    private static AlarmClockInfo info(long createDate, String desc, int hour) {
        return new AlarmClockInfo(null, createDate, "1,3", desc, null, hour, 30, 0L);
    }

    @Test
    public void savesQueriesUpdatesReplacesAndDeletes() {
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
