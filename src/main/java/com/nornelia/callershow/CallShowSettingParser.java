/*
 * Parses a call-show setting JSON string into a CallShowSettingEntity, with an optional nested
 * show entity and ring entity. JSON numbers are read as Double and narrowed to long or int.
 * Missing ids and flags get defaults: ring_id 0, status 1, show_type 1, and a null id. Any cast or
 * null error inside the try discards the partial entity and returns null, so callers get either a
 * complete object or nothing.
 */
package com.nornelia.callershow;

import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.bean.JsonUtils;

import java.util.Map;

public class CallShowSettingParser {
    public static CallShowSettingEntity parseCallShowSetting(String jsonData) {
        Map<String, Object> objectMap = (Map<String, Object>) JsonUtils.fromJson(jsonData, Object.class);
        // A null map means the JSON could not be parsed or was empty, and it is reported the same
        // way as a parse error.
        if (objectMap == null) {
            return null;
        }
        CallShowSettingEntity entity = null;
        try {
            entity = new CallShowSettingEntity();
            String showId = (String) objectMap.get("show_id");
            entity.setShow_id(showId);

            Double ringId = (Double) objectMap.get("ring_id");
            entity.setRing_id(ringId == null ? 0 : ringId.longValue());

            String targetPhoneNum = (String) objectMap.get("target_phone_num");
            entity.setTarget_phone_num(targetPhoneNum);

            Double status = (Double) objectMap.get("status");
            entity.setStatus(status == null ? 1 : status.intValue());

            Double id = (Double) objectMap.get("id");
            // Unlike ring_id, a missing id stays null instead of becoming 0, so the entity can be
            // told apart as having no stored id.
            entity.setId(id == null ? null : id.longValue());

            Map<String, Object> showMap = null;
            // A showEntity value that is missing or not an object is skipped quietly, and the
            // setting is then returned without a show entity.
            if (objectMap.get("showEntity") instanceof Map) {
                showMap = (Map<String, Object>) objectMap.get("showEntity");
            }
            if (showMap != null) {
                CallShowEntity showEntity = new CallShowEntity();
                entity.setShowEntity(showEntity);
                String showName = (String) showMap.get("show_name");
                showEntity.setShow_name(showName);

                // A string is taken as it is, a number as its integer (42, not 42.0). A missing
                // show_id throws, and the whole parse returns null.
                Object rawShowId = showMap.get("show_id");
                String showId1 = rawShowId instanceof Double ? String.valueOf(((Double) rawShowId).longValue()) : rawShowId.toString();
                showEntity.setShow_id(showId1);

                String coverUrl = (String) showMap.get("cover_url");
                showEntity.setCover_url(coverUrl);

                Double showType = (Double) showMap.get("show_type");
                showEntity.setShow_type(showType != null ? showType.intValue() : 1);

                String m3u8Url = (String) showMap.get("m3u8_url");
                showEntity.setM3u8_url(m3u8Url);
            }

            Map<String, Object> ringMap = null;
            // Same rule as showEntity: only a nested object yields a ring entity, and its fields
            // may be null.
            if (objectMap.get("ringEntity") instanceof Map) {
                ringMap = (Map<String, Object>) objectMap.get("ringEntity");
            }
            if (ringMap != null) {
                CallShowRingEntity ringEntity = new CallShowRingEntity();
                entity.setRingEntity(ringEntity);
                String ringName = (String) ringMap.get("ring_name");
                ringEntity.setRing_name(ringName);
                String ringPath = (String) ringMap.get("ring_path");
                ringEntity.setRing_path(ringPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return entity;
    }
}
