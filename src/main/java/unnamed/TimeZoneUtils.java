package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.user.model.TimezoneInfosObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zones of the time-zone setting: the list offered (from the server's time-zone data, else
 * every zone the platform knows), the zone the user chose (cloud setting user_settings /
 * timezone_id), the device's own zone and display names like "GMT+08:00 China Standard Time".
 */
public class TimeZoneUtils {

    static final String MODULE = "user_settings";
    static final String KEY = "timezone_id";

    private static volatile List<String> sCachedIds;

    private TimeZoneUtils() {
    }

    /** The device's zone id. */
    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** The zone the user chose, or the device's zone when none is set. */
    public static String getCurrentTimeZoneId() {
        try {
            CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
            CloudSetting setting = service == null ? null : service.getSetting(KEY, MODULE);
            String id = setting == null ? null : setting.getValue();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (RuntimeException e) {
            Logger.log("TimeZoneUtils", "cloud setting unavailable: ", e.getMessage());
        }
        return getDefaultTimeZoneId();
    }

    /** "GMT+08:00 China Standard Time" for "Asia/Shanghai"; the id itself when unknown. */
    public static String getTimeZoneDisplayName(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        TimeZone zone = TimeZone.getTimeZone(id);
        if ("GMT".equals(zone.getID()) && !"GMT".equals(id)) {
            return id;
        }
        int offset = zone.getRawOffset() / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d %s", sign, offset / 60, offset % 60,
                zone.getDisplayName(Locale.getDefault()));
    }

    /**
     * The zone ids to offer. The server's data (a JSON array of ids, or ids separated by commas)
     * wins; without it every platform zone is offered, sorted by offset.
     */
    public static List<String> loadTimeZoneIds(Context context, TimezoneInfosObject infos) {
        List<String> ids = new ArrayList<>();
        String data = infos == null ? null : infos.timezoneInfos;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    String id = item instanceof org.json.JSONObject
                            ? ((org.json.JSONObject) item).optString("id", null) : String.valueOf(item);
                    if (!TextUtils.isEmpty(id)) {
                        ids.add(id);
                    }
                }
            } catch (Exception notJson) {
                for (String id : data.split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        ids.add(id.trim());
                    }
                }
            }
        }
        if (ids.isEmpty() && sCachedIds != null) {
            return new ArrayList<>(sCachedIds);
        }
        if (ids.isEmpty()) {
            ids.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
            Collections.sort(ids, (a, b) -> Integer.compare(TimeZone.getTimeZone(a).getRawOffset(),
                    TimeZone.getTimeZone(b).getRawOffset()));
        }
        sCachedIds = Collections.unmodifiableList(new ArrayList<>(ids));
        return ids;
    }
}
