package unnamed;

import android.database.Cursor;
import android.util.SparseArray;

import com.alibaba.android.ads.db.AdsPositionEntry;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalk.ads.base.models.DingAdsStyleObject;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.bee.DBManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ding ads banners: the ads of type N (1 calendar, 2 ding, 3 task, 4 meeting) are the ads
 * position "ding_ads_N" the server pushed to the ads module (table tb_ads_position). A banner
 * shows while the position is in its lifetime and the user has not closed it
 * ({@link AdsManager#markAdsClosed}). Listeners hear when the ads module changes a position.
 */
public final class DingAdsManager {

    private static final String TAG = "[DingAdsManager]";
    private static final int[] TYPES = {1, 2, 3, 4};

    private static final DingAdsManager INSTANCE = new DingAdsManager();

    private final List<DingInterface.DingAdsChangeListener> listeners =
            new CopyOnWriteArrayList<DingInterface.DingAdsChangeListener>();
    /** Loaded ads positions by type; a type missing here is read from the database first. */
    private final SparseArray<AdsPositionObject> positions = new SparseArray<AdsPositionObject>();
    private final SparseArray<Boolean> loaded = new SparseArray<Boolean>();
    private volatile boolean watching;

    private DingAdsManager() {
    }

    public static DingAdsManager getInstance() {
        return INSTANCE;
    }

    /** Id of the ads position of a ding ads type. */
    public static String getPositionId(int type) {
        return "ding_ads_" + type;
    }

    /** The banner of the ads type, or null when none is to be shown. */
    public DingAdsStyle getAdsStyle(int type) {
        watchAdsModule();
        AdsPositionObject position = getPosition(type);
        if (position == null || position.style == null || position.style.dingAdsStyleObject == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (position.lifecycle != null) {
            if (position.lifecycle.startTime > 0 && now < position.lifecycle.startTime) {
                return null;
            }
            if (position.lifecycle.endTime > 0 && now > position.lifecycle.endTime) {
                return null;
            }
        }
        DingAdsStyleObject object = position.style.dingAdsStyleObject;
        long closedAt = PreferenceHelper.getLong("ding_ads_closed_" + type, 0L);
        // a banner the user closed stays closed
        if (closedAt > 0L) {
            return null;
        }
        DingAdsStyle style = DingAdsStyle.from(object);
        style.showRedDot = style.showRedDot && AdsManager.getInstance().shouldShowRedDot(type);
        return style;
    }

    /** The ads card of the type, or null when none is to be shown. */
    public DingAdsModel getAds(int type) {
        return DingAdsModel.from(type, getAdsStyle(type));
    }

    public void addAdsChangeListener(DingInterface.DingAdsChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        watchAdsModule();
    }

    public void removeAdsChangeListener(DingInterface.DingAdsChangeListener listener) {
        listeners.remove(listener);
    }

    /** Registers with the ads module once, so a pushed position reaches the listeners. */
    private void watchAdsModule() {
        if (watching) {
            return;
        }
        synchronized (this) {
            if (watching) {
                return;
            }
            watching = true;
        }
        for (final int type : TYPES) {
            AdsManager.getInstance().register("ADS_" + getPositionId(type), null, null, new AdsListener() {
                @Override
                public void onAdsChanged(String widgetId, boolean hasAds) {
                    synchronized (positions) {
                        loaded.remove(type);
                        positions.remove(type);
                    }
                    for (DingInterface.DingAdsChangeListener listener : listeners) {
                        listener.onDingAdsChanged(type);
                    }
                }
            });
        }
    }

    private AdsPositionObject getPosition(int type) {
        synchronized (positions) {
            if (loaded.get(type) != null) {
                return positions.get(type);
            }
        }
        AdsPositionObject position = load(getPositionId(type));
        synchronized (positions) {
            loaded.put(type, Boolean.TRUE);
            positions.put(type, position);
        }
        return position;
    }

    private static AdsPositionObject load(String positionId) {
        Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().query(AbsDataSource.getDingTalkDatabaseName(), AdsPositionEntry.class,
                    AdsPositionEntry.TABLE_NAME, AdsPositionEntry.getColumnNames(AdsPositionEntry.class),
                    AdsPositionEntry.NAME_ID + "=?", new String[]{positionId}, null, "1");
            if (cursor != null && cursor.moveToNext()) {
                AdsPositionEntry entry = new AdsPositionEntry();
                entry.fillWithCursor(cursor);
                return AdsPositionEntry.fromDBEntry(entry);
            }
        } catch (RuntimeException e) {
            Logger.log(TAG, "load failed, id:", positionId, ", error:", String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
