/*
 * Persists and reads call-show data (shows, per-number settings, rings, collected shows and
 * pendants) through one repository per entity class, all created once when the singleton is built.
 * A setting row ties a target phone number to a show id and a ring id. The number "default" holds
 * the fallback setting used when a number has none. Reads rebuild the links by hand: after loading
 * a setting or collect row, the code queries the show, ring or pendant table by id and attaches
 * the result. Writes such as saveSettingForPhone first upsert the show and ring, then create or
 * update the setting row for the number.
 */
package com.nornelia.callershow.cache;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.db.DatabaseManager;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.bean.CollectCallShowEntity;
import com.cmcm.common.bean.ContactNumberEntity;
import com.cmcm.common.bean.ContactsPendantEntity;
import com.cmcm.common.bean.MainKeyProvider;
import com.cmcm.common.utils.Md5Utils;
import com.cmcm.db.dao.DaoRepository;
import com.cmcm.db.dao.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CallShowCache {

    public static final String DEFAULT_KEY = "default";
    /**
     * Maps an entity class to its repository. It is filled only by the instance initializer and
     * only read afterwards, so a lookup for a class that was never added yields null.
     */
    private Map<Class<?>, Repository> daoMap = new HashMap<>();

    /**
     * Lazily created by getInstance; the lock on that method means concurrent first calls still
     * create a single instance.
     */
    private static CallShowCache instance;

    {
        // Only the five entity classes put here get a repository, so getDao returns null for any
        // other class.
        daoMap.put(CallShowEntity.class,
                createDao(CallShowEntity.class));
        daoMap.put(CallShowSettingEntity.class,
                createDao(CallShowSettingEntity.class));
        daoMap.put(CallShowRingEntity.class,
                createDao(CallShowRingEntity.class));
        daoMap.put(CollectCallShowEntity.class,
                createDao(CollectCallShowEntity.class));
        daoMap.put(ContactsPendantEntity.class,
                createDao(ContactsPendantEntity.class));
    }

    private <T extends MainKeyProvider> Repository<T> createDao(Class<T> entityClass) {
        return new DaoRepository<>(entityClass);
    }

    public static synchronized CallShowCache getInstance() {
        if (instance == null) {
            instance = new CallShowCache();
        }
        return instance;
    }

    private CallShowCache() {

    }

    /**
     * A null class returns null instead of reaching the map. Most callers below use the result
     * without a null check, so they depend on the initializer having registered their entity
     * class.
     */
    public <T> Repository<T> getDao(Class<T> entityClass) {
        if (entityClass == null) {
            return null;
        }
        return daoMap.get(entityClass);
    }

    //region CallShowSetting

    /**
     * 根据号码删除CallShowSetting
     */
    public void deleteSettingByPhone(String phone) {
        // Empty input returns before any query. The number goes through the same space-stripping
        // as on save, so "138 0000" deletes the row stored as "1380000".
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Repository<CallShowSettingEntity> settingDao = getDao(CallShowSettingEntity.class);
        if (settingDao == null) {
            return;
        }

        settingDao.deleteWhere("TARGET_PHONE_NUM = " + sqlLiteral(normalizePhone(phone)));
        DatabaseManager.notifyDataChanged();
    }

    /**
     * 根据CacheId删除CallShowEntity及其对应的设置
     */
    public void deleteShowByCacheId(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }
        // The show is read first because the setting rows are keyed by show id, not cache id, so
        // its show id must be known before the show row is deleted.
        CallShowEntity showEntity = getDao(CallShowEntity.class).findOne("CACHE_ID = " + sqlLiteral(cacheId));
        if (showEntity == null) {
            return;
        }

        getDao(CallShowEntity.class).deleteWhere("CACHE_ID = " + sqlLiteral(cacheId));

        // The loop's where clause matches every setting that uses this show id, so the first pass
        // already removes all of them.
        List<CallShowSettingEntity> settingEntities = getDao(CallShowSettingEntity.class).queryFiltered("SHOW_ID = " + sqlLiteral(showEntity.getShow_id()));
        if (settingEntities == null) {
            return;
        }
        for (CallShowSettingEntity setting : settingEntities) {
            getDao(CallShowSettingEntity.class).deleteWhere("SHOW_ID = " + sqlLiteral(setting.getShow_id()));
        }
    }

    /**
     * 根据号码获取CallShowSettingEntity
     * 若获取不到，则返回默认回铃音和秀
     */
    @Nullable
    public CallShowSettingEntity getSettingOrDefault(String phone) {
        // An empty number skips the phone lookup and goes straight to the default. The result can
        // still be null when no "default" row has been saved.
        CallShowSettingEntity entity = null;
        if (!TextUtils.isEmpty(phone)) {
            entity = findSettingByPhone(phone);
        }

        if (entity == null) {
            entity = getDefaultSetting();
        }
        return entity;
    }

    /**
     * 根据号码获取CallShowSettingEntity
     */
    @Nullable
    public CallShowSettingEntity findSettingByPhone(String phone) {
        // After normalizing, an empty number becomes null. sqlLiteral then turns it into the
        // quoted text 'null', which matches only a row whose number column holds that text.
        phone = normalizePhone(phone);

        Repository<CallShowSettingEntity> settingDao = getDao(CallShowSettingEntity.class);

        CallShowSettingEntity entity = settingDao.findOne("TARGET_PHONE_NUM = " + sqlLiteral(phone));
        if (entity == null) {
            return null;
        }

        // Attaches the linked show. It stays null when the show row is gone, and the setting is
        // still returned.
        CallShowEntity showEntity = getDao(CallShowEntity.class).findOne("SHOW_ID = " + sqlLiteral(entity.getShow_id()));
        entity.setShowEntity(showEntity);

        // The ring is queried only when a ring id is set. getAllSettings, by contrast, queries it
        // for every row.
        if (entity.getRing_id() != null) {
            CallShowRingEntity ringEntity = getDao(CallShowRingEntity.class).findOne("RING_ID = '" + entity.getRing_id() + "'");
            entity.setRingEntity(ringEntity);
        }
        return entity;
    }

    /**
     * 获取默认回铃音
     */
    @Nullable
    public CallShowRingEntity getDefaultRing() {
        // Several rows can carry the URL 'default'. The last element of the result is returned,
        // which makes it depend on the order loadAll-style queries return.
        List<CallShowRingEntity> ringEntities = getDao(CallShowRingEntity.class).queryFiltered("RING_URL = 'default'");
        if (ringEntities == null || ringEntities.isEmpty()) {
            return null;
        }

        return ringEntities.get(ringEntities.size() - 1);
    }

    //endregion
    //region CallShow

    /**
     * 所有的CallShowEntity
     * Sample: [ CallShowEntity{...} , CallShowEntity{...}]
     */
    public List<CallShowEntity> getAllShows() {
        return getDao(CallShowEntity.class).loadAll();
    }

    /**
     * 获取所有的收藏的CallShowEntity
     * Sample: [ CollectCallShowEntity{CallShowEntity = {...} ...} , CollectCallShowEntity{CallShowEntity = CallShowEntity{...} ...}]
     */
    public List<CollectCallShowEntity> getCollectedShows() {
        // Returns null, not an empty list, when nothing is collected, so callers must check for
        // null.
        List<CollectCallShowEntity> collectEntities = getDao(CollectCallShowEntity.class).loadAll();
        if (collectEntities == null || collectEntities.isEmpty()) {
            return null;
        }
        Repository<CallShowEntity> cacheEntityDao = getDao(CallShowEntity.class);

        // One show query runs per collected row. A collect row whose show was deleted keeps a null
        // show entity.
        for (CollectCallShowEntity entity : collectEntities) {
            entity.setShowEntity(cacheEntityDao.findOne("SHOW_ID = " + sqlLiteral(entity.getShow_id())));
        }
        return collectEntities;
    }

    /**
     * 获取所有saveSetting的CallShowEntity
     * Sample: [ CallShowSettingEntity{CallShowEntity = {...} ...} , CallShowSettingEntity{CallShowEntity = CallShowEntity{...} ...}]
     */
    public List<CallShowSettingEntity> getAllSettings() {
        // Fills both links on each setting. A null ring id becomes the text 'null' in the clause
        // and matches no ring, leaving the ring entity null.
        List<CallShowSettingEntity> entities = getDao(CallShowSettingEntity.class).loadAll();
        if (entities != null && !entities.isEmpty()) {
            for (CallShowSettingEntity entity : entities) {
                CallShowEntity showEntity = getDao(CallShowEntity.class).findOne("SHOW_ID = " + sqlLiteral(entity.getShow_id()));
                entity.setShowEntity(showEntity);

                CallShowRingEntity ringEntity = getDao(CallShowRingEntity.class).findOne("RING_ID = '" + entity.getRing_id() + "'");
                entity.setRingEntity(ringEntity);
            }
        }
        return entities;
    }

    /**
     * 根据id判断是否在收藏表里（不联表，只查收藏表）
     */
    public boolean isCollected(String showId) {
        // Only the collect table is checked. A collect row counts even if its show row no longer
        // exists.
        CollectCallShowEntity collectEntity = getDao(CollectCallShowEntity.class).findOne("SHOW_ID = " + sqlLiteral(showId));
        return collectEntity != null;
    }

    /**
     * 删除所有collect表数据
     */
    public void clearCollections() {
        getDao(CollectCallShowEntity.class).clear();
    }

    /**
     * 添加一个新的CallShow到collect表，如果CallShow在show表里不存在会自动添加
     */
    public boolean addCollect(CallShowEntity showEntity) {
        if (showEntity == null) {
            return false;
        }
        // An already collected show returns false, so each show id gets at most one collect row
        // through this method.
        if (isCollected(showEntity.getShow_id())) {
            return false;//收藏表已经存了
        }


        //只有当前表里没有CallShowEntity才会添加呀
        Repository<CallShowEntity> cacheEntityDao = getDao(CallShowEntity.class);

        // An existing show row is left as is. Only a missing show is inserted, so collecting never
        // overwrites stored show fields.
        if (cacheEntityDao.findOne("SHOW_ID = " + sqlLiteral(showEntity.getShow_id())) == null) {
            cacheEntityDao.insertOrReplace(showEntity);
        }

        Repository<CollectCallShowEntity> collectEntityDao = getDao(CollectCallShowEntity.class);
        CollectCallShowEntity collectEntity = new CollectCallShowEntity();
        // The collect date is the current time in milliseconds, recorded when the row is created.
        collectEntity.setCollect_date(System.currentTimeMillis());
        collectEntity.setShow_id(showEntity.getShow_id());
        collectEntityDao.save(collectEntity);

        return true;
    }

    /**
     * 根据CacheId获取CallShowEntity
     */
    @Nullable
    public CallShowEntity findShowByCacheId(String cacheId) {
        // Several shows could share a cache id; only the first returned row is used.
        List<CallShowEntity> showEntities = getDao(CallShowEntity.class).queryFiltered("CACHE_ID = " + sqlLiteral(cacheId));
        if (showEntities == null || showEntities.isEmpty()) {
            return null;
        }
        return showEntities.get(0);
    }

    /**
     * 获取已经设置了的show
     */
    public List<CallShowEntity> getSettingShows() {
        List<CallShowSettingEntity> settings = getAllSettings();

        // Each setting's show is loaded with its pendant via findShowById. Duplicates are dropped
        // using CallShowEntity.equals.
        List<CallShowEntity> showEntities = new ArrayList<>();
        CallShowEntity showEntity;
        for (CallShowSettingEntity callShowSettingEntity : settings) {
            showEntity = findShowById(callShowSettingEntity.getShow_id());
            if (showEntity != null && !showEntities.contains(showEntity)) {
                // Inserting at index 0 reverses the order: with settings for shows A, B, C the
                // result is [C, B, A].
                showEntities.add(0, showEntity);
            }
        }
        return showEntities;
    }

    /**
     * 设置默认Call和Ring
     */
    public void saveSetting(CallShowEntity showEntity, CallShowRingEntity ringEntity, int identity) {
        // Same as setting the show and ring for the phone key "default".
        saveSettingForPhone(DEFAULT_KEY, showEntity, ringEntity, identity);
    }

    /**
     * 分页获取收藏的表
     */
    @Nullable
    public List<CollectCallShowEntity> getCollectedShowsPage(int page, int pageSize) {
        // Page numbers start at 1. With pageSize 20, page 1 starts at row 0 and page 3 at row 40.
        int start = (page - 1) * pageSize;
        List<CollectCallShowEntity> collectEntities = getDao(CollectCallShowEntity.class).loadRange(start, pageSize);
        if (collectEntities == null || collectEntities.isEmpty()) {
            return null;
        }
        Repository<CallShowEntity> cacheEntityDao = getDao(CallShowEntity.class);

        for (CollectCallShowEntity entity : collectEntities) {
            entity.setShowEntity(cacheEntityDao.findOne("SHOW_ID = " + sqlLiteral(entity.getShow_id())));
        }
        return collectEntities;
    }

    /**
     * 获取默认的设置
     */
    @Nullable
    public CallShowSettingEntity getDefaultSetting() {
        // The default setting is stored as an ordinary setting row whose target number is
        // "default".
        return findSettingByPhone(DEFAULT_KEY);
    }

    /**
     * 表CallShowSettingEntity包含RING_ID的个数
     */
    public long countSettingsByRing(long ring_id) {
        // The id is quoted as text, so the match depends on the column comparison rather than on
        // sqlLiteral.
        return getDao(CallShowSettingEntity.class).countWhere("RING_ID = '" + ring_id + "'", null);
    }

    /**
     * 根据回铃音的名字查RING表
     */
    public CallShowRingEntity findRingByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return getDao(CallShowRingEntity.class).findOne("RING_NAME = " + sqlLiteral(name));
    }

    /**
     * Removes spaces only. Other separators such as '-' are kept, so "138-0000" and "1380000" stay
     * different keys.
     */
    private String normalizePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        return phone.replace(" ", "");
    }

    private static String sqlLiteral(Object value) {
        // Escapes quotes and wraps the value in single quotes. String.valueOf turns null into the
        // text "null", so a null argument becomes the literal 'null'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public CallShowRingEntity findExistingRing(CallShowRingEntity ringEntity) {
        if (ringEntity == null) {
            return null;
        }
        // With no ring id, no expansion id and no path there is nothing to match on, so null is
        // returned without querying.
        if (ringEntity.getRing_id() == null && TextUtils.isEmpty(ringEntity.getRing_path()) && TextUtils.isEmpty(ringEntity.getRing_expansion_id())) {
            return null;
        }
        List<CallShowRingEntity> ringEntities;
        // Keys are tried in a fixed priority: ring id, then expansion id, then path. A later key
        // is used only when every earlier one is absent; there is no fallback when the chosen key
        // finds nothing. upsertRing uses the same order, so both resolve the same row.
        if (ringEntity.getRing_id() != null) {
            ringEntities = getDao(CallShowRingEntity.class).queryFiltered("RING_ID = '" + ringEntity.getRing_id() + "'");
            if (ringEntities != null && ringEntities.size() > 0) {
                return ringEntities.get(0);
            }
        } else if (!TextUtils.isEmpty(ringEntity.getRing_expansion_id())) {
            ringEntities = getDao(CallShowRingEntity.class).queryFiltered("RING_EXPANSION_ID = " + sqlLiteral(ringEntity.getRing_expansion_id()));
            if (ringEntities != null && ringEntities.size() > 0) {
                return ringEntities.get(0);
            }
        } else {
            ringEntities = getDao(CallShowRingEntity.class).queryFiltered("RING_PATH = " + sqlLiteral(ringEntity.getRing_path()));
            if (ringEntities != null && ringEntities.size() > 0) {
                return ringEntities.get(0);
            }
        }
        return null;
    }

    /**
     * 根据Id获取秀,同时会获取对应的PendantEntity
     */
    @Nullable
    public CallShowEntity findShowById(String showId) {
        // The first match gets its pendant attached. A pendant id of -1 gives a null pendant
        // without a query.
        List<CallShowEntity> showEntities = getDao(CallShowEntity.class).queryFiltered("SHOW_ID = " + sqlLiteral(showId));
        if (showEntities != null && !showEntities.isEmpty()) {
            CallShowEntity showEntity = showEntities.get(0);
            ContactsPendantEntity pendantEntity = findPendant(showEntity.getPendant_id());

            showEntity.setPendantEntity(pendantEntity);
            return showEntities.get(0);
        }
        return null;
    }

    /**
     * 已设置的不同show的个数
     */
    public long countShowsSetting() {
        // Counts distinct shows used by settings, not setting rows. Three numbers all set to one
        // show count as 1.
        List<CallShowEntity> showEntities = getSettingShows();
        if (showEntities == null || showEntities.isEmpty()) {
            return 0;
        }
        return showEntities.size();
    }

    /**
     * 根据CACHE_ID判断是不是设置过的show
     * 这里只判断有没有在saveSetting里存过
     */
    public boolean isSettingByCache(String cacheId) {

        // Only the first show with this cache id is checked. The result is true if any setting row
        // references its show id.
        CallShowEntity showEntity = getDao(CallShowEntity.class).findOne("CACHE_ID = " + sqlLiteral(cacheId));
        if (showEntity == null) {
            return false;
        }

        CallShowSettingEntity settingEntity = getDao(CallShowSettingEntity.class).findOne("SHOW_ID = " + sqlLiteral(showEntity.getShow_id()));
        return settingEntity != null;
    }

    /**
     * 给号码设置秀和回铃音
     */
    public void saveSettingForPhone(String phoneNum, CallShowEntity showEntity, CallShowRingEntity ringEntity, int identity) {
        // A missing number falls back to the default setting, the same path saveSetting takes.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = DEFAULT_KEY;
        }

        //CallsShow
        if (showEntity != null) {
            showEntity.setSave_date(System.currentTimeMillis());
            // The cache id is derived from the show id's MD5. Later lookups by cache id depend on
            // this being set here before the show is saved.
            showEntity.setCache_id(Md5Utils.md5OfString(showEntity.getShow_id()));
            boolean success = saveShow(showEntity);
            if (!success) {
                Logger.errorWithCaller("--- add CallShow ret = " + success);
            }
        }

        //Ring
        if (ringEntity != null) {
            ringEntity.setDate(System.currentTimeMillis());
            // A failed upsert is only logged; the setting is still written below.
            boolean success = upsertRing(ringEntity);
            if (!success) {
                Logger.errorWithCaller("--- add Ring ret = " + success);
            }
            // The stored row is read back so the setting gets the ring id of the saved row. This
            // matters for a new ring that had no id before it was saved. It is null when the ring
            // has none of the three lookup keys.
            ringEntity = findExistingRing(ringEntity);
        }

        //CallShowSetting
        CallShowSettingEntity settingEntity = new CallShowSettingEntity();
        // A new setting is built from the arguments, then merged with any existing row below.
        if (showEntity != null) {
            settingEntity.setShow_id(showEntity.getShow_id());
        }
        if (ringEntity != null) {
            settingEntity.setRing_id(ringEntity.getRing_id());
        }
        settingEntity.setTarget_phone_num(normalizePhone(phoneNum));
        settingEntity.setStatus(identity);

        //Save
        CallShowSettingEntity existingSetting = findSettingByPhone(settingEntity.getTarget_phone_num());
        // The lookup runs on the normalized number, so it matches a row stored by an earlier call
        // regardless of spaces in the input.
        Repository settingDao = getDao(CallShowSettingEntity.class);
        if (existingSetting == null) {
            settingDao.save(settingEntity);
        } else {
            // Passing a null show or ring keeps the old value, but only when the old linked row
            // still loads. A dangling id is therefore cleared rather than carried over.
            // setRingForContacts relies on this to change the ring without touching the show.
            if (showEntity == null && existingSetting.getShowEntity() != null) {
                settingEntity.setShow_id(existingSetting.getShow_id());
            }
            if (ringEntity == null && existingSetting.getRingEntity() != null) {
                settingEntity.setRing_id(existingSetting.getRing_id());
            }
            // Reusing the stored id makes update overwrite the same row, so each number keeps
            // exactly one setting.
            settingEntity.setId(existingSetting.getId());
            settingDao.update(settingEntity);
        }

        // When logging is on, every setting is loaded twice just to print them.
        if (Logger.enabled) {
            Logger.errorWithCaller("--- all settings --- " + CallShowCache.getInstance().getAllSettings());
            Logger.errorWithCaller("--- all settings count --- " + CallShowCache.getInstance().getAllSettings().size());
        }

        // Called once after the write, including when the show or ring save failed.
        DatabaseManager.notifyDataChanged();
    }

    /**
     * 根据id删除CollectCallShowEntity
     */
    public void deleteCollect(String CallShowId) {
        getDao(CollectCallShowEntity.class).deleteWhere("SHOW_ID = " + sqlLiteral(CallShowId));
    }

    /**
     * saveSetting表里包含RingId的个数
     */
    public long countRingSettings() {
        return getDao(CallShowSettingEntity.class).countWhere("RING_ID is not null", null);
    }

    /**
     * 哪些冲突了...
     */
    @NonNull
    private Set<Long> getConflictContacts(String cacheId, List<Long> contactsIds) {
        // Maps each number to the contact that owns it. A number shared by two contacts stays
        // under the contact processed last.
        Map<String, Long> contactsPhoneMap = new HashMap<>();
        List<ContactNumberEntity> contactNumberEntities;
        for (long contactId : contactsIds) {
            contactNumberEntities = ContactCache.getInstance().getNumbersByContactId(contactId);
            if (contactNumberEntities != null && !contactNumberEntities.isEmpty()) {
                for (ContactNumberEntity contactNumberEntity : contactNumberEntities) {
                    contactsPhoneMap.put(contactNumberEntity.getPhone_num(), contactNumberEntity.getContacts_id());
                }
            }
        }
        CallShowSettingEntity callShowSetting;
        Set<Long> conflictContacts = new TreeSet<>();
        for (String phoneNum : contactsPhoneMap.keySet()) {
            // A number without its own setting is judged by the default setting. Every number of a
            // contact is covered by the comparison.
            callShowSetting = getInstance().getSettingOrDefault(phoneNum);
            if (callShowSetting != null && TextUtils.equals(callShowSetting.getShow_id(), cacheId)) {
                continue;
            }
            // A contact conflicts if any of its numbers resolves to a different show. Example:
            // contact 7 has one number set to show A and one falling back to default show B;
            // checking A adds 7. The TreeSet keeps ids sorted and unique.
            conflictContacts.add(contactsPhoneMap.get(phoneNum));
        }
        return conflictContacts;
    }

    /**
     * saveSetting表里包含ShowId的个数
     */
    public long countSettingsWithShow() {
        return getDao(CallShowSettingEntity.class).countWhere("SHOW_ID is not null", null);
    }

    //endregion
    //region CallShowRing

    /**
     * 保存或更新回铃音表
     */
    public void saveRing(CallShowRingEntity ringEntity) {
        if (ringEntity == null) {
            return;
        }
        Repository<CallShowRingEntity> ringsDao = getDao(CallShowRingEntity.class);

        // Rings are matched by path only here, unlike upsertRing.
        CallShowRingEntity existingRing = ringsDao.findOne("RING_PATH = " + sqlLiteral(ringEntity.getRing_path()));
        if (existingRing == null) {
            ringsDao.save(ringEntity);
        } else {
            // Only name, URL, path and date are copied onto the stored row. Other fields of the
            // argument, such as the expansion id, are not written.
            existingRing.setRing_name(ringEntity.getRing_name());
            existingRing.setRing_url(ringEntity.getRing_url());
            existingRing.setRing_path(ringEntity.getRing_path());
            existingRing.setDate(ringEntity.getDate());
            ringsDao.update(existingRing);
        }
    }

    /**
     * 根据Id删除CallShowEntity
     */
    public void deleteShow(String callShowId) {
        getDao(CallShowEntity.class).deleteWhere("SHOW_ID = " + sqlLiteral(callShowId));
    }

    /**
     * 获取表的行数
     */
    public long countShows() {
        return getDao(CallShowEntity.class).countWhere(null, null);
    }

    //endregion
    //region ......

    /**
     * 更新设置里的ShowId
     */
    public boolean changeSettingShowId(String oldShowId, String newShowId) {
        Repository<CallShowSettingEntity> settingEntityDao = getDao(CallShowSettingEntity.class);
        // Every setting pointing at the old id is moved to the new id. Returns false when none
        // match and nothing changes.
        List<CallShowSettingEntity> entities = settingEntityDao.queryFiltered("SHOW_ID = " + sqlLiteral(oldShowId));
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        for (CallShowSettingEntity entity : entities) {
            entity.setShow_id(newShowId);
            settingEntityDao.update(entity);
        }
        return true;
    }

    /**
     * 保存Show
     */
    public boolean saveShow(CallShowEntity showEntity) {
        if (showEntity == null || TextUtils.isEmpty(showEntity.getShow_id())) {
            return false;
        }
        // An existing id leads to update, which keys on the entity's own primary key. Otherwise
        // the show is inserted. Returns true whenever a show id is present.
        List<CallShowEntity> showExists = getDao(CallShowEntity.class)
                .queryFiltered("SHOW_ID = " + sqlLiteral(showEntity.getShow_id()));
        if (showExists != null && !showExists.isEmpty()) {
            getDao(CallShowEntity.class).update(showEntity);
        } else {
            getDao(CallShowEntity.class).insertOrReplace(showEntity);
        }
        return true;
    }

    /**
     * 保存传过来的pendant字段
     */
    public boolean setPendantForShow(String showId, ContactsPendantEntity pendantEntity) {
        if (TextUtils.isEmpty(showId) || pendantEntity == null) {
            return false;
        }
        CallShowEntity showEntity = findShowById(showId);
        if (showEntity == null) {
            return false;
        }

        //表里存默认的
        if (pendantEntity.getId() != null && pendantEntity.getId() == -1) {
            // A pendant id of -1 stands for the default pendant. findPendant returns null for it,
            // and no pendant row is written.
            showEntity.setPendant_id(-1);
            getDao(CallShowEntity.class).update(showEntity);
            //保存
            DatabaseManager.notifyDataChanged();
            return true;
        }

        //新的
        long pendantId = savePendant(pendantEntity);
        // -1 from savePendant means the pendant could not be found again after saving, so the show
        // is left unchanged.
        if (pendantId == -1) {
            //插入失败
            return false;
        }

        //修改Show的PendantId
        showEntity.setPendant_id(pendantId);
        //保存
        getDao(CallShowEntity.class).update(showEntity);
        DatabaseManager.notifyDataChanged();

        return true;
    }

    private long findPendantId(ContactsPendantEntity pendantEntity) {
        if (pendantEntity == null) {
            return -1;
        }

        Repository<ContactsPendantEntity> pendantDao = getDao(ContactsPendantEntity.class);

        //优先用Id标示pendant
        List<ContactsPendantEntity> pendantEntityList;
        // Lookup by id first. A null id becomes the text 'null' and matches nothing, so the icon
        // pair decides.
        pendantEntityList = pendantDao.queryFiltered("ID = '" + pendantEntity.getId() + "'");
        if (pendantEntityList != null && !pendantEntityList.isEmpty()) {
            if (pendantEntityList.get(0).getId() != null) {
                return pendantEntityList.get(0).getId();
            }
        }

        //pendant存在与否在Contact表
        pendantEntityList = pendantDao.queryFiltered("CONTACT_ICON = " + sqlLiteral(pendantEntity.getContact_icon()) + " and PENDANT_ICON = " + sqlLiteral(pendantEntity.getPendant_icon()));

        // The second lookup needs both the contact icon and the pendant icon to match. A row
        // without an id is treated as not found, and -1 is returned.
        if (pendantEntityList != null && !pendantEntityList.isEmpty()) {
            if (pendantEntityList.get(0).getId() != null) {
                return pendantEntityList.get(0).getId();
            }
        }
        return -1;
    }

    /**
     * 保存Pendant，CallShowEntity使用
     */
    private long savePendant(ContactsPendantEntity pendantEntity) {
        if (pendantEntity == null) {
            return -1;
        }

        Repository<ContactsPendantEntity> pendantDao = getDao(ContactsPendantEntity.class);

        // An existing pendant is updated under the found id. That id is written into the argument,
        // so the caller's object carries it afterwards.
        long pendantId = findPendantId(pendantEntity);
        if (pendantId != -1) {
            pendantEntity.setId(pendantId);
            pendantDao.update(pendantEntity);
            return pendantId;
        } else {
            pendantDao.save(pendantEntity);
            // The saved row is looked up again to learn its id. Returns -1 if neither the id nor
            // the icon pair finds it.
            return findPendantId(pendantEntity);
        }
    }

    /**
     * 保存RingEntity
     */
    public boolean upsertRing(CallShowRingEntity ringEntity) {
        if (ringEntity == null) {
            return false;
        }
        Repository<CallShowRingEntity> ringDao = getDao(CallShowRingEntity.class);

        List<CallShowRingEntity> existRings;
        // Uses the same key priority as findExistingRing.
        if (ringEntity.getRing_id() != null) {
            existRings = ringDao.queryFiltered("RING_ID = '" + ringEntity.getRing_id() + "'");
        } else if (!TextUtils.isEmpty(ringEntity.getRing_expansion_id())) {
            existRings = ringDao.queryFiltered("RING_EXPANSION_ID = " + sqlLiteral(ringEntity.getRing_expansion_id()));
        } else {
            existRings = ringDao.queryFiltered("RING_PATH = " + sqlLiteral(ringEntity.getRing_path()));
        }

        if (existRings != null && existRings.size() > 0) {
            // Taking the stored ring id makes update overwrite that row even when the match was by
            // expansion id or path. Returns true in both branches.
            ringEntity.setRing_id(existRings.get(0).getRing_id());
            ringDao.update(ringEntity);
        } else {
            ringDao.save(ringEntity);
        }
        return true;
    }

    /**
     * 给指定联系人设置回铃音
     */
    public boolean setRingForContacts(CallShowRingEntity ringEntity, @Nullable List<Long> contactsIds) {
        if (ringEntity == null) {
            return false;
        }
        // Passes a null show, so existing settings keep their show. The status is always 1 here.
        saveSettingForContacts(contactsIds, null, ringEntity, 1);
        return true;
    }

    /**
     * 根据id删除回铃音里的RING
     */
    public void deleteRing(long ringId) {
        getDao(CallShowRingEntity.class).deleteWhere("RING_ID = '" + ringId + "'");
    }

    /**
     * 给指定联系人设置秀和回铃音
     */
    public void saveSettingForContacts(@Nullable List<Long> contactsIdList, CallShowEntity showEntity, CallShowRingEntity ringEntity, int identity) {
        // A null or empty list sets the default instead of any contact.
        if (contactsIdList == null || contactsIdList.isEmpty()) {
            saveSetting(showEntity, ringEntity, identity);
        } else {
            List<ContactNumberEntity> numberEntities;
            for (long contactId : contactsIdList) {
                numberEntities = ContactCache.getInstance().getNumbersByContactId(contactId);
                if (numberEntities == null || numberEntities.isEmpty()) {
                    continue;
                }
                // Every non-empty number of each contact gets its own setting. A contact without
                // numbers changes nothing.
                for (ContactNumberEntity entity : numberEntities) {
                    if (TextUtils.isEmpty(entity.getPhone_num())) {
                        continue;
                    }
                    saveSettingForPhone(entity.getPhone_num(), showEntity, ringEntity, identity);
                }
            }
        }
    }

    /**
     * 根据Id获取pendantEntity
     */
    @Nullable
    public ContactsPendantEntity findPendant(long pendantId) {
        // -1 is the "no pendant / default" marker and returns null without a query.
        if (pendantId == -1) {
            return null;
        }
        Repository<ContactsPendantEntity> pendantDao = getDao(ContactsPendantEntity.class);
        return pendantDao.findOne("ID = '" + pendantId + "'");
    }

    /**
     * 冲突联系人处理部分
     */
    public boolean isShowFreeFor(String cacheId, @Nullable List<Long> contactsId) {
        // With no contacts given, the show counts as free only if it is already the default
        // setting's show. A missing default setting or show gives false.
        if (contactsId == null) {
            CallShowSettingEntity setting = getInstance().getDefaultSetting();
            if (setting == null) {
                return false;
            }
            CallShowEntity showEntity = setting.getShowEntity();
            if (showEntity == null) {
                return false;
            }
            return TextUtils.equals(cacheId, showEntity.getShow_id());
        } else {
            // With contacts given, the show is free when none of their numbers resolves to a
            // different show; an empty contact list gives true.
            Set<Long> conflict = getConflictContacts(cacheId, contactsId);
            return conflict.isEmpty();
        }
    }

    /**
     * 更新Show的Answer,Hangup
     */
    public boolean updateAnswerHangup(String hangup, String answer, String cacheId) {
        Repository<CallShowEntity> entityRepository = getDao(CallShowEntity.class);
        // Only the first show with this cache id is changed. Returns false if none exists.
        List<CallShowEntity> callShowEntityList = entityRepository.queryFiltered("CACHE_ID = " + sqlLiteral(cacheId));
        if (callShowEntityList == null || callShowEntityList.isEmpty()) {
            return false;
        }
        CallShowEntity cacheEntity = callShowEntityList.get(0);
        // The parameters come in the order hangup, answer; this call sets answer first but stores
        // each to its own field.
        cacheEntity.setAnswer(answer);
        cacheEntity.setHangup(hangup);
        entityRepository.update(cacheEntity);
        DatabaseManager.notifyDataChanged();
        return true;
    }

    /**
     * 更新已设置的Setting
     */
    public boolean updateSetting(CallShowSettingEntity entity) {
        if (entity == null) {
            return false;
        }
        // A setting without an id is rejected, because update needs the primary key to find the
        // row.
        if (entity.getId() == null) {
            return false;
        }
        getDao(CallShowSettingEntity.class).update(entity);
        DatabaseManager.notifyDataChanged();
        return true;
    }

    //endregion

}
