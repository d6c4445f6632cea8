/*
 * Singleton wrapper around one repository of media records. It saves records and looks them up by
 * media id, which is the key that settings rows use to reference their media.
 */
package com.cmcm.alarmclock.data;

import android.text.TextUtils;

import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.db.dao.DaoRepository;
import com.cmcm.db.dao.Repository;

import java.util.List;

public class MediaInfoManager {

    private final Repository<AlarmClockMediaInfo> mediaDao = new DaoRepository<>(
            AlarmClockMediaInfo.class);

    private MediaInfoManager() {
    }

    private static final class SingletonHolder {

        static final MediaInfoManager INSTANCE = new MediaInfoManager();
    }

    public static MediaInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 存储录制视频信息
     *
     * @param mediaInfo 需要存储的视频信息
     * @return 是否保存成功
     */
    public boolean saveMediaInfo(AlarmClockMediaInfo mediaInfo) {
        // Only a null record yields false; any non-null record reports true once save has been
        // called.
        if (mediaInfo == null) {
            return false;
        }
        mediaDao.save(mediaInfo);
        return true;
    }

    /**
     * 根据ID查询视频信息
     *
     * @param mediaId 视频ID
     * @return media信息
     */
    public AlarmClockMediaInfo findMediaById(String mediaId) {
        // A null or empty id returns null without running a query.
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        // escape single quotes for the SQL literal
        String where = "MEDIA_ID = '" + mediaId.replace("'", "''") + "'";
        // The id is quoted as a text literal: for example, a'b becomes MEDIA_ID = 'a''b'.
        List<AlarmClockMediaInfo> results = mediaDao.queryFiltered(where);
        // A null or empty result gives null; if several rows share the id, the first is returned.
        return (results == null || results.isEmpty()) ? null : results.get(0);
    }

}
