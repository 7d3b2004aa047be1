package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ads.db.AdsPositionEntry;
import com.alibaba.android.ads.model.AdsPositionsObject;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.bee.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads module's state: the ads positions the server pushed (kept in table tb_ads_position of
 * the user's database), the widgets that show them and which ads each widget shows. A position's
 * id is the ads id; it shows on widget "ADS_" + id (or on the widget named by the id itself when
 * it already is a widget id). Everything except register/unregister runs on {@link AdsExecutor};
 * views and listeners are told on the main thread.
 */
public class AdsManager {

    private static final String WIDGET_PREFIX = "ADS_";
    private static final String HIDDEN_KEY_PREFIX = "ads_hidden_";

    private static final AdsManager INSTANCE = new AdsManager();

    /** True once the saved positions are loaded. */
    public volatile boolean ready;
    /** Hidden flags set for widgets before the positions were loaded. */
    public final Map<String, Boolean> pendingHiddenWidgets = new ConcurrentHashMap<>();
    /** The ads ids each widget shows. */
    public final Map<String, List<String>> widgetAdsIds = new ConcurrentHashMap<>();
    /** Ads ids whose entry the user has no access to: not shown. */
    public final Set<String> noEntryIds = Collections.synchronizedSet(new HashSet<String>());
    /** Ads ids shown with a red point. */
    public final Set<String> redPointIds = Collections.synchronizedSet(new HashSet<String>());

    private final Map<String, AdsPositionObject> positions = new ConcurrentHashMap<>();
    private final Map<String, Widget> widgets = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Widget {
        final AdsView adsView;
        final View reqView;
        final AdsListener listener;

        Widget(AdsView adsView, View reqView, AdsListener listener) {
            this.adsView = adsView;
            this.reqView = reqView;
            this.listener = listener;
        }
    }

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /** Preference key of the user's "hidden" flag for an ads id. */
    public static String getHiddenKey(String adsId) {
        return HIDDEN_KEY_PREFIX + adsId;
    }

    /** Preference key of the red dot flag of a Ding ads type; cleared once the user opened it. */
    public static String getRedDotKey(int type) {
        return "ding_ads_red_dot_" + type;
    }

    /** Red dot on a Ding ads banner: until the user opened or closed the ads of that type. */
    public boolean shouldShowRedDot(int type) {
        return PreferenceHelper.getBoolean(getRedDotKey(type), true)
                && PreferenceHelper.getLong("ding_ads_clicked_" + type, 0L) == 0L
                && PreferenceHelper.getLong("ding_ads_closed_" + type, 0L) == 0L;
    }

    /** Records when the user opened the Ding ads of a type; its red dot goes away. */
    public void markAdsClicked(int type) {
        PreferenceHelper.putLong("ding_ads_clicked_" + type, System.currentTimeMillis());
        PreferenceHelper.putBoolean(getRedDotKey(type), false);
    }

    /** Records when the user closed the Ding ads banner of a type. */
    public static void markAdsClosed(int type) {
        PreferenceHelper.putLong("ding_ads_closed_" + type, System.currentTimeMillis());
        PreferenceHelper.putBoolean(getRedDotKey(type), false);
    }

    /** Loads the saved positions, then shows them on the registered widgets. */
    public void init() {
        Map<String, AdsPositionObject> loaded = new HashMap<>();
        for (AdsPositionObject position : load()) {
            if (position != null && !TextUtils.isEmpty(position.id)) {
                loaded.put(position.id, position);
            }
        }
        positions.clear();
        positions.putAll(loaded);
        rebuildIndex();
        ready = true;
        AdsLog.log("mgr", "init positions=%d", positions.size());
        if (!pendingHiddenWidgets.isEmpty()) {
            Map<String, Boolean> pending = new HashMap<>(pendingHiddenWidgets);
            pendingHiddenWidgets.clear();
            for (Map.Entry<String, Boolean> entry : pending.entrySet()) {
                List<String> adsIds = widgetAdsIds.get(entry.getKey());
                if (adsIds != null) {
                    for (String adsId : adsIds) {
                        PreferenceHelper.putBoolean(getHiddenKey(adsId), entry.getValue());
                    }
                }
            }
        }
        for (String widgetId : new ArrayList<>(widgets.keySet())) {
            updateWidget(widgetId, true);
        }
    }

    /** Ties a widget to its view, request view and/or listener, and shows its ads. */
    public void register(final String widgetId, AdsView adsView, View reqView, AdsListener listener) {
        if (TextUtils.isEmpty(widgetId)) {
            return;
        }
        AdsLog.log("mgr", "register id=%s", widgetId);
        widgets.put(widgetId, new Widget(adsView, reqView, listener));
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                updateWidget(widgetId, true);
            }
        });
    }

    public void unregister(String widgetId) {
        if (!TextUtils.isEmpty(widgetId)) {
            widgets.remove(widgetId);
        }
    }

    /** Shows the widget's current ads on its view and tells its listener. */
    public void updateWidget(String widgetId, boolean force) {
        final Widget widget = widgetId == null ? null : widgets.get(widgetId);
        if (widget == null) {
            return;
        }
        final AdsModel model = buildModel(widgetId);
        final String id = widgetId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (widget.adsView != null) {
                    widget.adsView.updateAds(model);
                }
                if (widget.listener != null) {
                    widget.listener.onAdsChanged(id, model.show);
                }
            }
        });
    }

    /** Refreshes every widget that shows the ads id. */
    public void updateAds(String adsId) {
        if (TextUtils.isEmpty(adsId)) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : widgetAdsIds.entrySet()) {
            if (entry.getValue().contains(adsId)) {
                updateWidget(entry.getKey(), false);
            }
        }
    }

    /** Writes the positions to the database, replacing rows with the same id. */
    public void save(AdsPositionsObject positionsObject) {
        if (positionsObject == null || positionsObject.adsPositionObjects == null) {
            return;
        }
        for (AdsPositionObject position : positionsObject.adsPositionObjects) {
            if (position == null || TextUtils.isEmpty(position.id)) {
                continue;
            }
            try {
                String db = AbsDataSource.getDingTalkDatabaseName();
                DBManager.getInstance().replace(db, AdsPositionEntry.class, AdsPositionEntry.TABLE_NAME,
                        toContentValues(AdsPositionEntry.toDBEntry(position)));
            } catch (RuntimeException e) {
                AdsLog.log("data", "save failed id=%s %s", position.id, e.getMessage());
            }
        }
    }

    /** Takes the positions into memory and refreshes the widgets they show on. */
    public void apply(AdsPositionsObject positionsObject) {
        if (positionsObject == null || positionsObject.adsPositionObjects == null) {
            return;
        }
        Set<String> changed = new HashSet<>();
        for (AdsPositionObject position : positionsObject.adsPositionObjects) {
            if (position == null || TextUtils.isEmpty(position.id)) {
                continue;
            }
            AdsPositionObject old = positions.get(position.id);
            // an older version never replaces a newer one
            if (old != null && old.ver > position.ver) {
                continue;
            }
            positions.put(position.id, position);
            changed.add(position.id);
        }
        rebuildIndex();
        for (String adsId : changed) {
            updateAds(adsId);
        }
    }

    private void rebuildIndex() {
        Map<String, List<String>> index = new HashMap<>();
        Set<String> red = new HashSet<>();
        for (AdsPositionObject position : positions.values()) {
            String widgetId = widgetOf(position.id);
            List<String> ids = index.get(widgetId);
            if (ids == null) {
                ids = new ArrayList<>();
                index.put(widgetId, ids);
            }
            ids.add(position.id);
            if (position.style != null && position.style.redPoint) {
                red.add(position.id);
            }
        }
        widgetAdsIds.clear();
        widgetAdsIds.putAll(index);
        redPointIds.clear();
        redPointIds.addAll(red);
    }

    private static String widgetOf(String adsId) {
        return adsId.startsWith(WIDGET_PREFIX) || adsId.startsWith("E_") ? adsId : WIDGET_PREFIX + adsId;
    }

    /** The widget shows the highest-priority ads that is in its lifetime, not hidden and allowed. */
    private AdsModel buildModel(String widgetId) {
        AdsModel model = new AdsModel(widgetId, false);
        List<String> adsIds = widgetAdsIds.get(widgetId);
        if (!ready || adsIds == null) {
            return model;
        }
        long now = System.currentTimeMillis();
        AdsPositionObject best = null;
        for (String adsId : adsIds) {
            AdsPositionObject position = positions.get(adsId);
            if (position == null || noEntryIds.contains(adsId)
                    || PreferenceHelper.getBoolean(getHiddenKey(adsId), false)) {
                continue;
            }
            if (position.lifecycle != null) {
                if (position.lifecycle.startTime > 0 && now < position.lifecycle.startTime) {
                    continue;
                }
                if (position.lifecycle.endTime > 0 && now > position.lifecycle.endTime) {
                    continue;
                }
            }
            if (best == null || position.priority > best.priority) {
                best = position;
            }
        }
        if (best != null) {
            model.show = true;
            if (best.style != null) {
                model.text = best.style.text;
                model.count = best.style.number;
                model.iconUrl = best.style.mediaId;
            }
        }
        return model;
    }

    private List<AdsPositionObject> load() {
        List<AdsPositionObject> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(AbsDataSource.getDingTalkDatabaseName(), AdsPositionEntry.class,
                    AdsPositionEntry.TABLE_NAME, AdsPositionEntry.getColumnNames(AdsPositionEntry.class),
                    null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                AdsPositionEntry entry = new AdsPositionEntry();
                entry.fillWithCursor(cursor);
                result.add(AdsPositionEntry.fromDBEntry(entry));
            }
        } catch (RuntimeException e) {
            AdsLog.log("data", "load failed %s", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static ContentValues toContentValues(AdsPositionEntry entry) {
        ContentValues values = new ContentValues();
        values.put(AdsPositionEntry.NAME_ID, entry.id);
        values.put(AdsPositionEntry.NAME_VER, entry.ver);
        values.put(AdsPositionEntry.NAME_PRIORITY, entry.priority);
        values.put(AdsPositionEntry.NAME_LIFECYCLE_TYPE, entry.lifecycle_type);
        values.put(AdsPositionEntry.NAME_LIFECYCLE_START_TIME, entry.lifecycle_start_time);
        values.put(AdsPositionEntry.NAME_LIFECYCLE_END_TIME, entry.lifecycle_end_time);
        values.put(AdsPositionEntry.NAME_LIFECYCLE_APP_VER, entry.lifecycle_app_ver);
        values.put(AdsPositionEntry.NAME_STYLE_TYPE, entry.style_type);
        values.put(AdsPositionEntry.NAME_STYLE_REDPOINT, entry.style_red);
        values.put(AdsPositionEntry.NAME_STYLE_TIPS, entry.style_tips);
        values.put(AdsPositionEntry.NAME_STYLE_TEXT, entry.style_text);
        values.put(AdsPositionEntry.NAME_STYLE_CID, entry.style_cid);
        values.put(AdsPositionEntry.NAME_STYLE_ACT_TEXT, entry.style_act_text);
        values.put(AdsPositionEntry.NAME_STYLE_ACT_URL, entry.style_act_url);
        values.put(AdsPositionEntry.NAME_STYLE_ALERT, entry.style_alert_model);
        values.put(AdsPositionEntry.NAME_STYLE_SPLASH, entry.style_splash_model);
        values.put(AdsPositionEntry.NAME_STYLE_MEDIA_ID, entry.style_media_id);
        values.put(AdsPositionEntry.NAME_STYLE_DING_ADS_MODEL, entry.style_ding_ads_model);
        values.put(AdsPositionEntry.NAME_STYLE_NUMBER, entry.style_number);
        return values;
    }
}
