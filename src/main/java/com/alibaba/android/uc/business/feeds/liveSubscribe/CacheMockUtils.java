/*
 * Debug helper that adds three buttons to a test layout; each click runs a batch change against
 * the live-subscribe cache held by LiveSubscribeManager. Every operation goes through
 * runAndLogKeys, which fetches the cache, logs its key count and keys, runs a CacheOperation, then
 * logs them again. All output passes through loge, which LiveSubscribeManager also calls.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.business.feeds.liveSubscribe.cache.ICache;
import com.calteno.open.audio.util.GsonUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.Set;

/**
 * Description: add cache status log for debug when test page
 */
public class CacheMockUtils {
    private static final boolean debug = Foundation.isDebug();
    /**
     * Identifier returned by the last listener registration, kept so the next addTestButton call
     * can remove that registration before making a new one.
     */
    private static String listenerId;
    /**
     * One shared listener instance is used for every registration; it only sends each room change
     * to loge.
     */
    private static final LiveSubscribeService.LiveSubscribeStatusListener statusListener = new LiveSubscribeService.LiveSubscribeStatusListener() {
        @Override
        public void onChange(String roomId, boolean subscribed) {
            loge("CacheTest", "onChange: roomId = " + roomId + " subscribed = " + subscribed);
        }
    };

    public static void addTestButton(LinearLayout layoutTests) {
        // On a repeat call, the previous registration is removed by its identifier before a new
        // one is made. The null listener relies on the remove method accepting an identifier in
        // the roomId slot, as its interface documents.
        if (!TextUtils.isEmpty(listenerId)) {
            LiveSubscribeManager.removeSubscribeStatusListener(listenerId, null);
        }
        listenerId = LiveSubscribeManager.addLiveSubscribeStatusListener(statusListener);

        TextView addTest = new com.alibaba.android.uc.framework.ui.widget.TextView(layoutTests.getContext());
        addTest.setGravity(Gravity.CENTER);
        addTest.setText(" 增 ");
        addTest.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Marks room_0 through room_349 as subscribed, 350 rooms in all.
                batchAdd(350);
            }
        });
        layoutTests.addView(addTest);

        TextView updateTest = new com.alibaba.android.uc.framework.ui.widget.TextView(layoutTests.getContext());
        updateTest.setGravity(Gravity.CENTER);
        updateTest.setText(" 更 ");
        updateTest.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Marks room_50 through room_99 as unsubscribed: 50 rooms, because the upper bound
                // is exclusive.
                CacheMockUtils.update(50, 100);
            }
        });
        layoutTests.addView(updateTest);

        TextView deleteTest = new com.alibaba.android.uc.framework.ui.widget.TextView(layoutTests.getContext());
        deleteTest.setGravity(Gravity.CENTER);
        deleteTest.setText(" 重置 ");
        deleteTest.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Asks the cache to resize to 100 entries; compare the before and after key counts
                // in the log to see what was kept.
                resize(100);
            }
        });
        layoutTests.addView(deleteTest);
    }

    /**
     * Brackets an operation with two key snapshots so the log shows its effect on the cache. The
     * operation receives the same cache instance that is logged, so it acts on exactly what the
     * log shows.
     */
    private static void runAndLogKeys(String tips, CacheOperation operation) {
        ICache<Integer> cache = LiveSubscribeManager.getCacheWithTest();
        Set<String> keysBefore = cache.keySet();
        loge("CacheTest", tips + " before: len = " + keysBefore.size() + " keys = " + GsonUtil.toJson(keysBefore));

        operation.onRun(cache);

        Set<String> keysAfter = cache.keySet();
        loge("CacheTest", tips + " after: len = " + keysAfter.size() + " keys = " + GsonUtil.toJson(keysAfter));
    }

    /**
     * Callback that lets each batch method supply only its loop, while runAndLogKeys does the
     * logging.
     */
    interface CacheOperation {
        void onRun(ICache<Integer> cache);
    }

    /**
     * Room ids are "room_" plus the index, the same scheme update uses, so update(50, 100) after
     * batchAdd(350) targets ids already added.
     */
    public static void batchAdd(int total) {
        runAndLogKeys("batchAdd", new CacheOperation() {
            @Override
            public void onRun(ICache<Integer> cache) {
                for (int i = 0; i < total; i++) {
                    LiveSubscribeManager.updateSubscribeStatus("room_" + i, true);
                }
            }
        });
    }

    public static void resize(int resize) {
        runAndLogKeys("resizeTo", new CacheOperation() {
            @Override
            public void onRun(ICache<Integer> cache) {
                cache.resizeTo(resize);
            }
        });
    }

    public static void update(int from, int to) {
        runAndLogKeys("batchUpdate", new CacheOperation() {
            @Override
            public void onRun(ICache<Integer> cache) {
                for (int i = from; i < to; i++) {
                    LiveSubscribeManager.updateSubscribeStatus("room_" + i, false);
                }
            }
        });
    }


    /**
     * LiveSubscribeManager calls this too, so its body controls logging for the whole package.
     */
    public static void loge(String tag, String message) {
        // logging is disabled
    }
}
