package com.nornelia.callershow;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.bean.JsonUtils;
import com.cmcm.common.utils.FileDownloader;
import com.cmcm.common.utils.FileUtils;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.callershow.phonestate.CallStateMonitor;
import com.nornelia.callershow.report.CallShowSettingReporter;

import java.io.File;
import java.util.Collections;

/**
 * What the caller-show channel asks for. A setting is the JSON of a CallShowSettingEntity, as
 * getAllSettingsJson writes it and CallShowSettingParser reads it; an empty or "default" number
 * means the setting for every caller.
 */
public class CallerShowManager {

    /**
     * Shows the caller show over the screen while a call rings. Run once per process, where the
     * process is set up.
     */
    public static void startCallShow(Context context) {
        CallStateMonitor.getInstance().initialize(context);
        CallStateMonitor.getInstance().addListener(new CallShowOverlay());
    }

    public static String getAllSettingsJson() {
        return JsonUtils.toJson(CallShowCache.getInstance().getAllSettings());
    }

    /**
     * Null when no default setting is stored.
     */
    public static String getCurrentSettingJson() {
        return JsonUtils.toJson(CallShowCache.getInstance().getDefaultSetting());
    }

    /**
     * Updates a stored setting; false when the JSON cannot be read or carries no id.
     */
    public static boolean applySettingJson(String json) {
        return CallShowCache.getInstance().updateSetting(CallShowSettingParser.parseCallShowSetting(json));
    }

    public static String getShowFilePath(String showId, int type) {
        return CallShowFileManager.getVideoPathByType(type, showId);
    }

    /**
     * Downloads the setting's video to getShowFilePath, then stores the setting and sets its ring.
     * The callback gets false when the setting has no show, or the video cannot be downloaded; it
     * runs on a worker thread once the download has ended.
     */
    public static void downloadVideo(String json, final FileUtils.ResultCallback callback) {
        final CallShowSettingEntity setting = CallShowSettingParser.parseCallShowSetting(json);
        CallShowEntity show = setting == null ? null : setting.getShowEntity();
        if (show == null) {
            callback.onResult(false);
            return;
        }
        String path = getShowFilePath(show.getShow_id(), show.getShow_type());
        boolean started = FileDownloader.downloadFile(show.getM3u8_url(), path, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                saveSetting(setting);
                callback.onResult(true);
            }

            @Override
            public void onFailure() {
                callback.onResult(false);
            }
        });
        if (!started) {
            callback.onResult(false);
        }
    }

    /**
     * Removes the number's setting and gives it back its original ring: for the default setting
     * the ringtone saved before the first caller show was set, for a number its contact's own
     * ringtone (none), so that the default ringtone rings again.
     */
    public static void setDefaultRingName(String targetPhoneNum) {
        Context context = BaseApp.getContext();
        CallShowCache cache = CallShowCache.getInstance();
        if (isDefaultKey(targetPhoneNum)) {
            CallShowRingEntity original = cache.getDefaultRing();
            if (original != null && !TextUtils.isEmpty(original.getRing_path())) {
                RingManager.setRingtoneByPath(context, original.getRing_path(), original.getRing_name());
            }
            cache.deleteSettingByPhone(CallShowCache.DEFAULT_KEY);
        } else {
            long contactId = findContactId(context, targetPhoneNum);
            if (contactId > 0) {
                RingManager.clearContactsRingtone(context, Collections.singletonList(contactId));
            }
            cache.deleteSettingByPhone(targetPhoneNum);
        }
        CallShowSettingReporter.reportAction(CallShowSettingReporter.ACTION_DISABLE);
    }

    /**
     * Before the default setting first gets a ring, the ringtone in use is the user's own and is
     * kept (ring_url "default") for setDefaultRingName.
     */
    private static void saveSetting(CallShowSettingEntity setting) {
        Context context = BaseApp.getContext();
        CallShowCache cache = CallShowCache.getInstance();
        String phone = setting.getTarget_phone_num();
        CallShowRingEntity ring = setting.getRingEntity();
        boolean hasRing = ring != null && !TextUtils.isEmpty(ring.getRing_path());
        if (hasRing && isDefaultKey(phone)) {
            CallShowSettingEntity current = cache.getDefaultSetting();
            if (current == null || current.getRingEntity() == null) {
                cache.saveRing(RingManager.getCurrentRingEntity());
            }
        }
        cache.saveSettingForPhone(phone, setting.getShowEntity(), ring, setting.getStatus());
        if (hasRing) {
            if (isDefaultKey(phone)) {
                RingManager.setRingtoneByPath(context, ring.getRing_path(), ring.getRing_name());
            } else {
                RingManager.setContactsRingtoneByIds(context, new File(ring.getRing_path()), ring.getRing_name(),
                        Collections.singletonList(findContactId(context, phone)));
            }
        }
        CallShowSettingReporter.reportAction(CallShowSettingReporter.ACTION_ENABLE);
    }

    private static boolean isDefaultKey(String phone) {
        return TextUtils.isEmpty(phone) || CallShowCache.DEFAULT_KEY.equals(phone);
    }

    /**
     * The id of the contact that has this number, or -1.
     */
    private static long findContactId(Context context, String phone) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
