/*
 * Singleton that stores alarm settings in two repositories plus the media manager. A settings row
 * points to its time info through alarm_id and to its media through media_id. Read methods return
 * settings with both linked objects filled in by attachMediaAndInfo. createSettings must run in
 * order: save the media, save the info, then query the info back to obtain its stored id. Writes
 * that change settings call DatabaseManager.notifyDataChanged so the registered listener runs.
 */
package com.cmcm.alarmclock.db;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cmcm.alarmclock.data.MediaInfoManager;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.db.DatabaseManager;
import com.cmcm.db.dao.DaoRepository;
import com.cmcm.db.dao.Repository;

import java.util.List;

public class AlarmClockDao {

    /**
     * Repository for settings rows, the records that link time info to media.
     */
    private Repository<AlarmClockSettings> settingsDao = new DaoRepository<>(
            AlarmClockSettings.class);

    /**
     * Repository for time info rows: trigger hour, minutes, repeat and create date.
     */
    private Repository<AlarmClockInfo> infoDao = new DaoRepository<>(AlarmClockInfo.class);

    private AlarmClockDao() {
    }

    private static final class SingletonHolder {
        static AlarmClockDao INSTANCE = new AlarmClockDao();
    }

    public static AlarmClockDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 创建一条闹钟设置
     *
     * @param info      闹钟时间信息
     * @param mediaInfo 视频信息
     * @param status    是否生效
     * @param needRing  是否需要铃声
     * @return 最终插入的设置信息
     */
    @Nullable
    public AlarmClockSettings createSettings(AlarmClockInfo info,
            AlarmClockMediaInfo mediaInfo, int status, boolean needRing) {

        // Both linked objects are required, because the settings row copies a value from each.
        if (info == null || mediaInfo == null) {
            return null;
        }

        // save video info first
        if (!MediaInfoManager.getInstance().saveMediaInfo(mediaInfo)) {
            return null;
        }

        if (!saveInfo(info)) {
            return null;
        }
        // Reads the info back by hour, minutes, create date and repeat to get its database id. If
        // several rows match, the first one is used.
        AlarmClockInfo oldInfo = findExistingInfo(info);
        if (oldInfo == null) {
            return null;
        }

        AlarmClockSettings newSettings = new AlarmClockSettings();
        // Links to the id of the row found in the database, not the id on the passed object.
        newSettings.setAlarm_id(oldInfo.getId());
        // The create date is copied from the info; findSettingsByCreateDate later matches on this
        // value.
        newSettings.setCreate_date(info.getCreate_date());
        newSettings.setMedia_id(mediaInfo.getMedia_id());
        newSettings.setStatus(status);
        newSettings.setNeedRing(needRing);
        settingsDao.save(newSettings);
        // The listener runs only after the settings row is saved, never on an early null return.
        DatabaseManager.notifyDataChanged();

        return newSettings;
    }

    /**
     * 更新创建信息
     *
     * @param settings 需要更新的settings
     * @return 是否更新成功
     */
    public boolean updateSettings(AlarmClockSettings settings) {
        // An id is required, both for the existence check and for the update.
        if (settings == null || settings.getId() == null) {
            return false;
        }

        // An id with no stored row returns false without writing anything.
        List<AlarmClockSettings> result = settingsDao
                .queryFiltered("ID = '" + settings.getId() + "'");
        if (result == null || result.isEmpty()) {
            return false;
        }

        settingsDao.update(settings);
        // The attached info is written back only if present and it has an id; media is never
        // updated here.
        if (settings.getAlarmClockInfo() != null && settings.getAlarmClockInfo().getId() != null) {
            infoDao.update(settings.getAlarmClockInfo());
        }
        DatabaseManager.notifyDataChanged();
        return true;
    }

    /**
     * 根据创建时间查询AlarmClockSetting
     *
     * @param time 创建时间
     * @return 闹钟设置信息，包括子项
     */
    public AlarmClockSettings findSettingsByCreateDate(long time) {
        // The time is compared as a quoted literal, such as CREATE_DATE = '1700'. Only the first
        // match is returned.
        List<AlarmClockSettings> result = settingsDao
                .queryFiltered("CREATE_DATE = '" + time + "'");
        if (result == null || result.isEmpty()) {
            return null;
        }
        AlarmClockSettings setting = result.get(0);
        attachMediaAndInfo(setting);
        return setting;
    }

    /**
     * 查询相同时间的闹钟信息
     */
    @Nullable
    public AlarmClockInfo findExistingInfo(AlarmClockInfo info) {
        if (info == null) {
            return null;
        }
        // For example, info at 7:30 created at time T gives TRIGGER_HOUR = '7' and TRIGGER_MINUTES
        // = '30' and CREATE_DATE = 'T'.
        String where = "TRIGGER_HOUR = '" + info.getTrigger_hour() + "' and TRIGGER_MINUTES = '"
                + info.getTrigger_minutes() + "' and CREATE_DATE = '" + info.getCreate_date() + "'";
        // A null or empty repeat adds no repeat clause, so every repeat value matches.
        if (!TextUtils.isEmpty(info.getRepeat())) {
            // escape single quotes for the SQL literal
            where += "and REPEAT = '" + info.getRepeat().replace("'", "''") + "'";
        }
        List<AlarmClockInfo> infos = infoDao.queryFiltered(where);
        return (infos == null || infos.isEmpty()) ? null : infos.get(0);
    }

    /**
     * 查询符合条件的闹钟信息，不包括创建日期
     * 用于覆盖当前已存在的闹铃创建相同时间的闹铃（同一个时间点）
     */
    @Nullable
    public List<AlarmClockInfo> findMatchingInfos(AlarmClockInfo info) {
        if (info == null) {
            return null;
        }
        // Leaves out the create date, so infos for the same hour and minute created at different
        // times all match.
        String where = "TRIGGER_HOUR = '" + info.getTrigger_hour() + "' and TRIGGER_MINUTES = '"
                + info.getTrigger_minutes() + "'";
        if (!TextUtils.isEmpty(info.getRepeat())) {
            // escape single quotes for the SQL literal
            where += "and REPEAT = '" + info.getRepeat().replace("'", "''") + "'";
        }
        return infoDao.queryFiltered(where);
    }

    /**
     * 查询全部AlarmClockSettings信息
     */
    @Nullable
    public List<AlarmClockSettings> listAllSettings() {
        // Returns null rather than an empty list when there are no rows.
        List<AlarmClockSettings> result = settingsDao.loadAll();
        if (result == null || result.isEmpty()) {
            return null;
        }
        // Each item costs two more queries: one for the media and one for the info.
        for (AlarmClockSettings item : result) {
            attachMediaAndInfo(item);
        }
        return result;
    }

    /**
     * 根据ID查询AlarmClockSettings
     */
    public AlarmClockSettings findSettingsById(long id) {
        List<AlarmClockSettings> result = settingsDao
                .queryFiltered("ID = '" + id + "'");

        if (result == null || result.isEmpty()) {
            return null;
        }
        AlarmClockSettings item = result.get(0);
        attachMediaAndInfo(item);

        return item;
    }

    /**
     * Missing media or info rows leave the matching field null. A null media id skips the media
     * query.
     */
    private void attachMediaAndInfo(AlarmClockSettings item) {
        if (item == null) {
            return;
        }
        AlarmClockMediaInfo mediaInfo = MediaInfoManager.getInstance()
                .findMediaById(item.getMedia_id());
        AlarmClockInfo alarmClockInfo = findInfoById(item.getAlarm_id());
        item.setMediaInfo(mediaInfo);
        item.setAlarmClockInfo(alarmClockInfo);
    }

    /**
     * 根据ID删除AlarmClockSettings本身，关联信息不删除
     */
    public void deleteSettingsById(long id) {
        // Only the settings row is removed; its media and info rows stay. The listener runs even
        // if no row matched.
        settingsDao.deleteWhere("ID = '" + id + "'");
        DatabaseManager.notifyDataChanged();
    }

    /**
     * 将当前已存在的闹铃创建相同时间的闹铃（同一个时间点）失效处理。
     */
    public boolean expireSettingsForInfo(AlarmClockInfo info) {
        // Returns false when info is null or nothing matches. Otherwise it returns true, even when
        // no settings are linked to the matches.
        if (info == null) {
            return false;
        }
        List<AlarmClockInfo> oldInfos = findMatchingInfos(info);
        if (oldInfos == null || oldInfos.isEmpty()) {
            return false;
        }

        for (AlarmClockInfo expiredInfo : oldInfos) {
            List<AlarmClockSettings> settings = settingsDao
                    .queryFiltered("ALARM_ID = '" + expiredInfo.getId() + "'");
            // Each linked setting gets is_expired 1 and status 0, then goes through
            // updateSettings. That method checks its id again and runs the listener once for each
            // setting.
            for (AlarmClockSettings setting : settings) {
                setting.setIs_expired(1);
                setting.setStatus(0);
                updateSettings(setting);
            }
        }
        return true;
    }

    /**
     * settings关联的info，在设置时创建了，所以如果需要创建settings，必须先创建info
     *
     * @return 是否创建成功
     */
    public boolean saveInfo(AlarmClockInfo info) {
        if (info == null) {
            return false;
        }
        infoDao.save(info);
        return true;
    }

    /**
     * 根据已有设置的时间信息ID和媒体ID查询对应的设置
     */
    public AlarmClockSettings findSettingsFor(AlarmClockSettings settings) {
        if (settings == null) {
            return null;
        }
        // Looks up using the alarm id and media id already stored on the given settings.
        return findSettingsByAlarmAndMedia(settings.getAlarm_id(), settings.getMedia_id());
    }

    /**
     * 根据时间信息ID和媒体ID查询AlarmClockSettings
     */
    @Nullable
    public AlarmClockSettings findSettingsByAlarmAndMedia(long alarmId,
            String mediaId) {
        // escape single quotes for the SQL literal
        String safeMediaId = mediaId == null ? null : mediaId.replace("'", "''");
        String where = "ALARM_ID = '" + alarmId + "'";
        where = !TextUtils.isEmpty(where) ? where + "and MEDIA_ID = '" + safeMediaId + "'" : where;
        // Both the alarm id and the quoted media id must match. The first row is returned with its
        // media and info attached.
        List<AlarmClockSettings> results = settingsDao.queryFiltered(where);
        if (results == null || results.isEmpty()) {
            return null;
        }
        AlarmClockSettings settings = results.get(0);
        attachMediaAndInfo(settings);
        return settings;
    }

    /**
     * 根据ID查询时间信息
     */
    @Nullable
    public AlarmClockInfo findInfoById(long id) {
        // Returns the first info whose ID equals the given id, or null if there is none.
        String where = "ID = '" + id + "'";
        List<AlarmClockInfo> results = infoDao.queryFiltered(where);
        return (results == null || results.isEmpty()) ? null : results.get(0);
    }

    /**
     * 查询当前存在的闹钟数量
     *
     * @return 当前已创建的闹钟数量
     */
    public long countSettings() {
        // Counts through the settings repository, so info rows saved without a settings row do not
        // add to the total.
        return settingsDao.countWhere(null, null);
    }

}
