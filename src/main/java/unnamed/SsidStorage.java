/*
 * One process-wide instance is created lazily with double-checked locking, and its constructor
 * fills two concurrent maps from JSON strings in the preferences. One maps corpId to a list of
 * Wi-Fi names; the other maps corpId to a key. Every mutator changes the maps and then calls save,
 * which writes both maps back as JSON, so the stored strings follow each change. A malformed
 * stored string is logged, and whatever was read before it is kept.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Wi-Fi names and keys of the user's organisations, by corpId, kept in the preferences so they
 * survive a restart.
 */
public class SsidStorage {
    private static final String KEY_SSIDS = "alpha_corp_ssids";
    private static final String KEY_PSKS = "alpha_corp_psks";
    /**
     * The field is volatile so the double-checked lock in getInstance publishes a fully loaded
     * instance to other threads.
     */
    private static volatile SsidStorage instance;

    public final Map<String, List<String>> ssidMap = new ConcurrentHashMap<>();
    public final Map<String, String> pskMap = new ConcurrentHashMap<>();

    private SsidStorage() {
        load();
    }

    public static SsidStorage getInstance() {
        if (instance == null) {
            synchronized (SsidStorage.class) {
                if (instance == null) {
                    instance = new SsidStorage();
                }
            }
        }
        return instance;
    }

    private void load() {
        try {
            String ssids = PreferenceHelper.getString(KEY_SSIDS);
            if (!TextUtils.isEmpty(ssids)) {
                JSONObject object = JSON.parseObject(ssids);
                for (String corpId : object.keySet()) {
                    // Each stored value must be a JSON array of strings; any other shape throws
                    // and stops the load, skipping the remaining corps and the keys.
                    List<String> list = object.getJSONArray(corpId).toJavaList(String.class);
                    // The names are copied into an ArrayList so the stored list can be changed
                    // later.
                    ssidMap.put(corpId, new ArrayList<>(list));
                }
            }
            String psks = PreferenceHelper.getString(KEY_PSKS);
            if (!TextUtils.isEmpty(psks)) {
                JSONObject object = JSON.parseObject(psks);
                for (String corpId : object.keySet()) {
                    pskMap.put(corpId, object.getString(corpId));
                }
            }
        } catch (Exception e) {
            TagLogger.log("AlphaStorage", "load exp = " + e);
        }
    }

    /**
     * Writes are serialised so both preference strings are written by one thread at a time, each
     * from the maps as they are then.
     */
    public synchronized void save() {
        PreferenceHelper.putString(KEY_SSIDS, JSON.toJSONString(ssidMap));
        PreferenceHelper.putString(KEY_PSKS, JSON.toJSONString(pskMap));
    }

    public void putSsids(String corpId, List<String> ssids) {
        if (TextUtils.isEmpty(corpId)) {
            return;
        }
        // A null list is stored as an empty list, so the corp stays present with no names.
        ssidMap.put(corpId, ssids == null ? new ArrayList<String>() : new ArrayList<>(ssids));
        save();
    }

    public void putPsk(String corpId, String psk) {
        if (TextUtils.isEmpty(corpId)) {
            return;
        }
        // A null key deletes the corp's entry instead of storing null, which ConcurrentHashMap
        // would reject.
        if (psk == null) {
            pskMap.remove(corpId);
        } else {
            pskMap.put(corpId, psk);
        }
        save();
    }

    public String getPsk(String corpId) {
        return corpId == null ? null : pskMap.get(corpId);
    }

    /** The organisation whose Wi-Fi names include {@code ssid}, or null. */
    public String findCorpIdBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        // ConcurrentHashMap has no defined iteration order, so if two corps list the same name,
        // either may be returned.
        for (Map.Entry<String, List<String>> entry : ssidMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(ssid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Both the names and the key of the corp are dropped, then saved in one write.
     */
    public void removeCorp(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return;
        }
        ssidMap.remove(corpId);
        pskMap.remove(corpId);
        save();
    }

    public void clear() {
        ssidMap.clear();
        pskMap.clear();
        save();
    }
}
