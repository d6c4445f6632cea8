/*
 * Connects a Flutter method channel to AlarmClockManager so Dart code can create, list, reschedule
 * and delete alarms. onMethodCall picks a branch by method name. The create and update branches
 * both run the argument map through parseSettings, which validates it and builds
 * AlarmClockSettings. Listing turns each stored AlarmClockSettings back into a map with the same
 * keys through toMap. Write results go back to Dart as AlarmResultCode integers, not as channel
 * errors. The manager calls use the context that registerWith or onAttachedToEngine sets, so one
 * of them must run before any call arrives.
 */
package com.nornelia.happycookies.fluttercall;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.bean.AlarmClockSettings;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闹钟相关操作
 */
public class AlarmClockPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "com.nornelia.happycookies/alarm_clock_manager";
    private static final String TAG = "AlarmClockMethodCallHandler";
    private Handler handler = new Handler();
    private Context context;
    private MethodChannel channel;

    /**
     * Registration path for the older plugin API: builds its own instance, binds it to the
     * registrar's messenger and takes the registrar's context.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        AlarmClockPlugin instance = new AlarmClockPlugin();
        instance.channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        instance.context = registrar.context();
        instance.channel.setMethodCallHandler(instance);
    }

    /**
     * Used by the update branch: reschedules through the manager and passes on its boolean
     * outcome, which the caller maps to Success or Exe_DB_Failure.
     */
    private boolean saveAlarm(AlarmClockSettings settings) {
        return AlarmClockManager.getInstance().rescheduleAlarm(context, settings);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Binds to the engine's Dart executor under the same channel name as registerWith and
        // keeps the application context for the manager calls.
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), CHANNEL_NAME);
        context = binding.getApplicationContext();
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Stops delivery of calls; context stays set, and a later attach creates a fresh channel.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        // Only a Map argument reaches saveAlarmFromMap; the reply is the code's integer, e.g. 0
        // for Success or -1 when parseSettings rejects the map.
        if ("createOrUpdateAlarm".equals(method) && call.arguments instanceof Map) {
            AlarmResultCode code = saveAlarmFromMap((Map<String, Object>) call.arguments);
            result.success(code.code);
        } else if ("getAllSavedAlarm".equals(method)) {
            // Replies null when the manager returns no list, otherwise a list of maps shaped by
            // toMap.
            List<Map<String, Object>> list = getAllAlarms();
            result.success(list);
        } else if ("updateAlarmClock".equals(method)) {
            Map<String, Object> arguments = (Map<String, Object>) call.arguments;
            // Unlike the create branch, update keeps the existing record and reschedules it with
            // the parsed settings.
            AlarmClockSettings settings = parseSettings(arguments);
            if (settings == null) {
                result.success(AlarmResultCode.Illegal_Argument.code);
                return;
            }
            boolean success = saveAlarm(settings);
            result.success((success ? AlarmResultCode.Success : AlarmResultCode.Exe_DB_Failure).code);
        } else if ("deleteAlarmClock".equals(method)) {
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            Object id = args.get("id");
            // The id is parsed from its string form, so it may arrive as a number or as numeric
            // text: 7 and "7" both give 7. A missing id becomes -1 and is answered with
            // Illegal_Argument.
            long realId = id != null ? Long.valueOf(String.valueOf(id)) : -1;
            if (realId < 0) {
                result.success(AlarmResultCode.Illegal_Argument.code);
                return;
            }
            boolean deleted = deleteAlarm(realId);
            result.success((deleted ? AlarmResultCode.Success : AlarmResultCode.Exe_DB_Failure).code);
        }
    }


    /**
     * Reads every key with a default when it is absent. Returns null, meaning illegal input, when
     * the hour is outside 0..23, the minutes are outside 0..59, mediaId is empty, or mediaType has
     * no known label. A missing hour or minute defaults to -1 and is rejected, so both are
     * effectively required. id is cast to String, while alarmInfoId may be of any type.
     */
    private static AlarmClockSettings parseSettings(Map<String, Object> arguments) {
        Object id = arguments.get("id");
        Long realId = id != null ? Long.valueOf((String) id) : null;
        Object alarm_id = arguments.get("alarmInfoId");
        Long realAlarmId = alarm_id != null ? Long.valueOf(String.valueOf(alarm_id)) : null;
        Object createdDate = arguments.get("createDate");
        // createDate must arrive as a Long when present; absent means 0.
        long realDate = createdDate != null ? (Long) createdDate : 0;
        Object desc1 = arguments.get("desc");
        String realDesc1 = desc1 != null ? String.valueOf(desc1) : "";
        Object desc2 = arguments.get("desc2");
        String realDesc2 = desc2 != null ? String.valueOf(desc2) : "";
        Object isClosed = arguments.get("isClosed");
        int status = isClosed != null && (boolean) isClosed ? 1 : 0; // 保存的状态与开关相反
        Object needRingObj = arguments.get("needRing");
        // needRing defaults to true when the key is absent.
        boolean needRing = needRingObj == null || (boolean) needRingObj;
        Object triggerHourObj = arguments.get("triggerHour");
        int triggerHour = triggerHourObj != null ? (int) triggerHourObj : -1;
        Object triggerMinutesObj = arguments.get("triggerMinutes");
        int triggerMinutes = triggerMinutesObj != null ? (int) triggerMinutesObj : -1;
        Object repeatObj = arguments.get("repeat");
        String repeat = repeatObj != null ? String.valueOf(repeatObj) : "";
        Object media_id = arguments.get("mediaId");
        String mediaId = media_id != null ? String.valueOf(media_id) : "";
        Object icon_path = arguments.get("localIconPath");
        String iconPath = icon_path != null ? String.valueOf(icon_path) : "";
        Object cover_path = arguments.get("localImagePath");
        String coverPath = cover_path != null ? String.valueOf(cover_path) : "";
        Object media_path = arguments.get("localAlarmPath");
        String mediaPath = media_path != null ? String.valueOf(media_path) : "";
        Object media_type = arguments.get("mediaType");
        String mediaType = media_type != null ? String.valueOf(media_type) : "";
        // Example: triggerHour 24 or triggerMinutes 60 rejects the whole map.
        if (triggerHour < 0 || triggerHour > 23 || triggerMinutes < 0 || triggerMinutes > 59) {
            return null;
        }
        if (mediaId.isEmpty()) {
            return null;
        }
        AlarmClockMediaInfo.MediaType _mediaType = AlarmClockMediaInfo.MediaType.fromLabel(mediaType);
        if (_mediaType == AlarmClockMediaInfo.MediaType.Unknown) {
            return null;
        }
        AlarmClockInfo alarmClockInfo = new AlarmClockInfo(realAlarmId, realDate,
                repeat, realDesc1,
                realDesc2, triggerHour, triggerMinutes, 0L
        );
        AlarmClockMediaInfo mediaInfo = new AlarmClockMediaInfo(mediaId, null, 1,
                mediaPath, iconPath, coverPath, _mediaType.value);
        // Worked through: isClosed true gives status 1, stored as 1 ^ 1 = 0. isClosed false or
        // absent gives 0, stored as 1. toMap reverses this by reporting isClosed when the stored
        // status is 0.
        AlarmClockSettings settings = new AlarmClockSettings(realId, mediaId, realAlarmId, realDate,
                status ^ 1, needRing, 0); // 保存的状态与开关相反
        settings.setAlarmClockInfo(alarmClockInfo);
        settings.setMediaInfo(mediaInfo);

        return settings;
    }

    /**
     * Backs createOrUpdateAlarm. A positive id first deletes the old record, then a new one is
     * created. The outcome depends only on whether createAlarmWithRing returns a record.
     */
    private AlarmResultCode saveAlarmFromMap(Map<String, Object> arguments) {
        AlarmClockSettings settings = parseSettings(arguments);
        if (settings == null) {
            return AlarmResultCode.Illegal_Argument;
        }
        if (settings.getId() != null && settings.getId() > 0) {
            // 已有 id 时先删除旧数据，再重新创建
            AlarmClockManager.getInstance().deleteAlarmById(context, settings.getId());
        }
        // The old id is not passed here, only the info, media, status and ring flag.
        AlarmClockSettings alarm = AlarmClockManager.getInstance().createAlarmWithRing(settings.getAlarmClockInfo(), settings.getMediaInfo(),
                settings.getStatus(), settings.getNeedRing());
        return alarm != null ? AlarmResultCode.Success : AlarmResultCode.Exe_DB_Failure;
    }

    private List<Map<String, Object>> getAllAlarms() {
        List<AlarmClockSettings> list = AlarmClockManager.getInstance().getSortedAlarms();
        if (list == null) {
            return null;
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        for (AlarmClockSettings setting : list) {
            // An entry whose toMap throws NullPointerException, for example one with null media or
            // alarm info, is left out, so one such record does not fail the whole list.
            try {
                maps.add(toMap(setting));
            } catch (NullPointerException ignored) {
            }
        }
        return maps;
    }

    private boolean deleteAlarm(long id) {
        return AlarmClockManager.getInstance().deleteAlarmById(context, id);
    }

    /**
     * Produces the same keys parseSettings reads, so a listed alarm can be sent back for update.
     * id is sent as text, which the String cast in parseSettings needs.
     */
    private static Map<String, Object> toMap(AlarmClockSettings settings) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", String.valueOf(settings.getId()));
        map.put("alarmInfoId", settings.getAlarm_id());
        map.put("mediaId", settings.getMediaInfo().getMedia_id());
        map.put("createDate", settings.getCreate_date());
        map.put("isClosed", settings.getStatus() == 0);     // 保存的状态与开关相反
        map.put("needRing", settings.getNeedRing());
        map.put("desc", settings.getAlarmClockInfo().getDesc());
        map.put("desc2", settings.getAlarmClockInfo().getDesc2());
        map.put("triggerHour", settings.getAlarmClockInfo().getTrigger_hour());
        map.put("triggerMinutes", settings.getAlarmClockInfo().getTrigger_minutes());
        map.put("repeat", settings.getAlarmClockInfo().getRepeat());
        map.put("localIconPath", settings.getMediaInfo().getIconPath());
        map.put("localImagePath", settings.getMediaInfo().getCoverPath());
        map.put("localAlarmPath", settings.getMediaInfo().getPath());
        // The stored numeric type is turned back into the label that parseSettings accepts through
        // fromLabel.
        map.put("mediaType", AlarmClockMediaInfo.MediaType.fromValue(settings.getMediaInfo().getMediaType()).label);
        return map;
    }

    /**
     * Integer codes sent to Dart: 0 for success, -1 for rejected input, -2 when the manager
     * reported failure.
     */
    public enum AlarmResultCode {
        Success(0),
        Illegal_Argument(-1),
        Exe_DB_Failure(-2);

        public final int code;

        AlarmResultCode(int code) {
            this.code = code;
        }
    }


}
