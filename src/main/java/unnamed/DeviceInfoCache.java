package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.user.settings.model.DeviceCache;
import com.alibaba.android.user.settings.model.DeviceListObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the signed-in user's device list fetched after login; hands on to {@link DeviceCache}.
 */
public class DeviceInfoCache {

    private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();

    private DeviceInfoCache() {
    }

    public static DeviceInfoCache getInstance() {
        return INSTANCE;
    }

    public void save(DeviceListObject deviceList) {
        if (deviceList != null) {
            DeviceCache.getInstance().saveDeviceEntityToCache(deviceList);
        }
    }

    public DeviceListObject get() {
        return DeviceCache.getInstance().getDeviceEntityFromCache();
    }

    // ---------------------------------------------------------------- door beacon device data

    /** Context of the per-user door device caches (see {@link Bucket}). */
    public Context context;
    /** The door device cache of the current user, made on first use. */
    public Bucket bucket;

    /** Door beacon devices (BeaconHolder): a cache with the application context. */
    public DeviceInfoCache(Context context) {
        this.context = context;
    }

    /** Server data of door devices for one user, kept a day, with the time each was last asked for. */
    public class Bucket {
        public final long uid;
        public final SharedPreferences prefs;
        public final Map<String, Long> requestTimes = new ConcurrentHashMap<>();

        public Bucket(Context context, long uid) {
            this.uid = uid;
            this.prefs = context.getSharedPreferences("door_device_info_" + uid, Context.MODE_PRIVATE);
        }

        public void setRequestTime(String key, long time) {
            requestTimes.put(key, time);
        }

        public void put(String key, BeaconInfo info) {
            prefs.edit().putString(key, new CacheEntry(info, System.currentTimeMillis()).toJson()).apply();
        }
    }

    /** A cached door device answer and when it was stored. */
    public class CacheEntry {
        public long timestamp;
        public BeaconInfo info;

        public CacheEntry(BeaconInfo info, long timestamp) {
            this.info = info;
            this.timestamp = timestamp;
        }

        public CacheEntry(String json) {
            try {
                JSONObject object = JSON.parseObject(json);
                this.timestamp = object.getLongValue("timestamp");
                JSONObject infoObject = object.getJSONObject("info");
                this.info = infoObject == null ? null : infoObject.toJavaObject(BeaconInfo.class);
            } catch (Exception e) {
                this.timestamp = 0L;
                this.info = null;
            }
        }

        public String toJson() {
            JSONObject object = new JSONObject();
            object.put("timestamp", timestamp);
            object.put("info", info == null ? null : JSON.toJSON(info));
            return object.toJSONString();
        }
    }
}
