/*
 * Works out how a channel's old card list differs from its new one using RecyclerView's DiffUtil,
 * and passes each insert, removal, move or change to the adapter as a targeted notification.
 * InnerDiffCallback treats two cards as the same only when their id, recoid and aggregated id all
 * agree. A remote config is read once from the feeds_increment_update key and cached in a static
 * field. It decides whether callers diff at all, and whether timing reports and background list
 * checks run. Both of those share static timestamps, so each fires at most once per configured
 * interval across all channels.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.ArrayList;
import java.util.List;

public class FeedsListDiffUtils {

    /**
     * Read once when the class loads; it gates the Logger output in the dispatch callbacks.
     */
    private static final boolean debug = Foundation.isDebug();

    /**
     * Time of the last timing report sent, in elapsedRealtime milliseconds. It starts at 0, so the
     * first report is held back only if the device booted less than one interval ago.
     */
    private static long lastMonitorTime = 0;

    /**
     * Plays the same role as lastMonitorTime for the list check; postDataListVerify sets it and
     * calculateAndUpdates reads it.
     */
    private static long lastVerifyTime = 0;

    /**
     * Filled lazily by getAguaConfig and kept for the life of the process, so config changes made
     * after the first read are not seen.
     */
    private static AguaConfig aguaConfig;

    /**
     * agua 配置
     */
    public static final class AguaConfig {

        /**
         * 是否开启增量更新
         */
        @SerializedName("increment_enable")
        public boolean incrementEnable = true;

        /**
         * 是否开启数据校验
         */
        @SerializedName("verify_enable")
        public boolean verifyEnable = false;

        /**
         * 校验间隔
         */
        @SerializedName("verify_interval")
        public long verifyInterval = 1000;

        /**
         * 是否开启监控
         */
        @SerializedName("monitor_enable")
        public boolean monitorEnable = false;

        /**
         * 监控间隔
         */
        @SerializedName("monitor_interval")
        public long monitorInterval = 1000;

        /**
         * 采集数据量阈值，数据量达到该阈值后才采集当前时间耗时
         */
        @SerializedName("monitor_data_count_threshold")
        public int monitorDataCountThreshold = 10;
    }

    /**
     * 数据校验
     */
    public static class DataListVerify implements Runnable {

        private List<AbstractCardData> newCards;

        private List<AbstractCardData> oldCards;

        private long channelId;

        /**
         * Only postDataListVerify creates this. A null list becomes an empty one, so run never
         * sees a null list.
         */
        private DataListVerify(long channelId, List<AbstractCardData> oldCards, List<AbstractCardData> newCards) {
            this.channelId = channelId;
            this.oldCards = oldCards == null ? new ArrayList<AbstractCardData>() : oldCards;
            this.newCards = newCards == null ? new ArrayList<AbstractCardData>() : newCards;
        }

        /**
         * Sends one monitor event per check, with the channel id as a dimension and a fixed
         * cost_time of 0.0. On a mismatch it calls AssertUtil.fail only after the event is sent,
         * so the report goes out even if that call throws.
         */
        private void reportVerifyResult(long channelId, boolean exception) {
            MonitorTarget target = new MonitorTarget();
            target.setNoiseTrack(false);
            target.setModule("feeds_increment_update");
            target.setPoint("feeds_increment_diff_verify");

            DimensionSet dimensionSet = new DimensionSet();
            dimensionSet.addDimension("exception", exception ? "0" : "1");
            dimensionSet.addDimension("cid", String.valueOf(channelId));

            target.setDimensionSet(dimensionSet);

            MeasureSet measureSet = new MeasureSet();
            measureSet.addMeasure("cost_time", 0.0);
            target.setMeasureSet(measureSet);

            Seer.getMonitorTracker().monitor(target);

            if (exception) {
                AssertUtil.fail("数据校验异常");
            }
        }

        @Override
        public void run() {
            // Lists of different length count as a mismatch before any card is compared.
            if (oldCards.size() != newCards.size()) {
                reportVerifyResult(channelId, true);
                return;
            }
            for (int i = 0; i < oldCards.size(); i++) {
                AbstractCardData oldItem = oldCards.get(i);
                AbstractCardData newItem = newCards.get(i);
                // Two null cards at the same index count as matching; a single null counts as a
                // mismatch.
                if (oldItem == null && newItem == null) {
                    continue;
                }
                if (oldItem == null || newItem == null) {
                    reportVerifyResult(channelId, true);
                    return;
                }
                // Applies the same three-id rule as InnerDiffCallback.areItemsTheSame and stops at
                // the first index that fails; equalWithNull is true when any id differs.
                boolean equalWithNull = !StringUtil.equals(oldItem.getId(), newItem.getId())
                        || !StringUtil.equals(oldItem.getRecoid(), newItem.getRecoid())
                        || !StringUtil.equals(oldItem.getAggregatedId(), newItem.getAggregatedId());
                if (equalWithNull) {
                    reportVerifyResult(channelId, true);
                    return;
                }
            }
            // Reached only when every index matched.
            reportVerifyResult(channelId, false);
        }
    }

    /**
     * lastVerifyTime is stamped before posting, so the interval counts from when the check was
     * scheduled, not from when it ran.
     */
    private static void postDataListVerify(long channelId, List<AbstractCardData> oldCards,
                                           List<AbstractCardData> newCards) {
        lastVerifyTime = SystemClock.elapsedRealtime();
        ThreadManager.post(0, new DataListVerify(channelId, oldCards, newCards));
    }

    /**
     * 增量计算耗时采集
     */
    private static void reportDiffCost(int dataCount, long deltaTime) {
        // Three gates apply in order: monitoring is on, the list is large enough, and the interval
        // has passed. Only a report that passes all three moves lastMonitorTime forward.
        if (!getAguaConfig().monitorEnable) {
            return;
        }

        // 小于配置数据量不采集
        if (dataCount < getAguaConfig().monitorDataCountThreshold) {
            return;
        }

        // 监控频率
        if (SystemClock.elapsedRealtime() - lastMonitorTime < getAguaConfig().monitorInterval) {
            return;
        }
        lastMonitorTime = SystemClock.elapsedRealtime();

        MonitorTarget target = new MonitorTarget();
        target.setNoiseTrack(false);
        target.setModule("feeds_increment_update");
        target.setPoint("feeds_increment_diff");

        DimensionSet dimensionSet = new DimensionSet();
        // Buckets the size by hundreds: 0 to 99 cards give 1, and 250 cards give 3.
        dimensionSet.addDimension("data_count", String.valueOf((dataCount / 100) + 1));
        target.setDimensionSet(dimensionSet);

        MeasureSet measureSet = new MeasureSet();
        // deltaTime is the start timestamp from calculateAndUpdates, so this measure is the
        // milliseconds elapsed since then, taken after the diff finished.
        measureSet.addMeasure("cost_time", SystemClock.elapsedRealtime() - deltaTime);
        target.setMeasureSet(measureSet);

        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * 计算并更新
     */
    public static void calculateAndUpdates(final long channelId, final List<AbstractCardData> newCards,
                                           final List<AbstractCardData> oldCards,
                                           final RecyclerView.Adapter adapter) {
        if (debug) {
            Logger.e("FeedsListDiffUtils", "开始计算diff");
        }

        // Verification needs the switch on and at least verifyInterval ms since the last scheduled
        // check. With the default of 1000, two refreshes 400 ms apart schedule a single check.
        final boolean shouldVerify = getAguaConfig().verifyEnable
                && (SystemClock.elapsedRealtime() - lastVerifyTime) >= getAguaConfig().verifyInterval;
        List<AbstractCardData> verifyNewCards = null;
        // The snapshot is copied before diffing, so the background check has its own list even if
        // the caller later changes newCards; null becomes an empty list.
        if (shouldVerify) {
            if (newCards == null) {
                verifyNewCards = new ArrayList<>();
            } else {
                verifyNewCards = new ArrayList<>(newCards);
            }
        }

        final long startTime = SystemClock.elapsedRealtime();
        // Arguments go old list first, then new, the reverse of this method's parameters. false
        // turns off move detection, so a card that changes place arrives as a removal plus an
        // insertion. The diff runs synchronously on the calling thread.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new InnerDiffCallback(oldCards, newCards), false);

        // 上报耗时
        if (oldCards != null) {
            // Timing is sized by the old list and skipped when there is none.
            reportDiffCost(oldCards.size(), startTime);
        }

        // 数据校验
        if (shouldVerify) {
            List<AbstractCardData> verifyOldCards;
            if (newCards == null) {
                verifyOldCards = new ArrayList<>();
            } else {
                verifyOldCards = new ArrayList<>(newCards);
            }
            postDataListVerify(channelId, verifyNewCards, verifyOldCards);
        }

        // RecyclerView asks the adapter about the new positions as each notification arrives, so
        // the adapter must already serve newCards when this runs.
        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                adapter.notifyItemRangeInserted(position, count);

                if (!debug) {
                    return;
                }
                // oldCards is null-checked here because a null old list diffs as empty, which
                // produces only insertions.
                Logger.e("FeedsListDiffUtils",
                        channelId + " >> onInserted  position = " + position + ";  count = " + count + ";  newList = " + newCards.size() + ";  oldList = " + (oldCards == null ? 0 : oldCards.size()));
            }

            @Override
            public void onRemoved(int position, int count) {
                adapter.notifyItemRangeRemoved(position, count);

                if (!debug) {
                    return;
                }
                Logger.e("FeedsListDiffUtils",
                        channelId + " >> onRemoved  position = " + position + ";  count = " + count + ";  newList = " + newCards.size() + ";  oldList = " + oldCards.size());
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                adapter.notifyItemMoved(fromPosition, toPosition);

                if (!debug) {
                    return;
                }
                Logger.e("FeedsListDiffUtils",
                        channelId + " >> onMoved  fromPosition = " + fromPosition + ";  toPosition = " + toPosition + ";  newList = " + newCards.size() + ";  oldList = " + oldCards.size());
            }

            @Override
            public void onChanged(int position, int count, @Nullable Object payload) {
                // A diff from InnerDiffCallback does not reach this, because its content check
                // equals its identity check, so matched cards never count as changed.
                adapter.notifyItemRangeChanged(position, count, payload);

                if (!debug) {
                    return;
                }
                Logger.e("FeedsListDiffUtils",
                        channelId + " >> onChanged  position = " + position + ";  count = " + count + ";  newList = " + newCards.size() + ";  oldList = " + oldCards.size());
            }
        });
    }

    /**
     * 初始化 Agua 配置
     */
    @NonNull
    public static AguaConfig getAguaConfig() {
        // Falls back to defaults both when the key is empty and when parsing returns null, so the
        // method never returns null.
        if (aguaConfig == null) {
            String aguaMsg = AguaEntry.getInstance().getValue("feeds_increment_update");
            if (StringUtil.isEmptyWithNull(aguaMsg)) {
                aguaConfig = new AguaConfig();
            } else {
                aguaConfig = GsonUtil.parse(aguaMsg, AguaConfig.class);
            }
            if (aguaConfig == null) {
                aguaConfig = new AguaConfig();
            }
        }
        return aguaConfig;
    }

    /**
     * 是否使用增量刷新 <br/>
     * 规则：<br/>
     * - 初始化：一定为 false <br/>
     * - 增量开关打开：为 true <br/>
     * - 增量开关关闭：style_type 为 40002 时为 true；其他为 false
     */
    public static boolean notifyDataSetChangedWithDiff(boolean isInit, ChannelItem channelItem) {
        if (isInit) {
            return false;
        }

        if (getAguaConfig().incrementEnable) {
            return true;
        }

        // A null channelItem gives false.
        return channelItem != null
                && StringUtil.equals(channelItem.getCurrentChannelItem().style_type, String.valueOf(40002));
    }

    public static class InnerDiffCallback extends DiffUtil.Callback {

        private List<AbstractCardData> oldList;

        private List<AbstractCardData> newList;

        /**
         * Null lists become empty ones. For example, a null old list against five new cards diffs
         * into a single insertion at 0 with count 5.
         */
        public InnerDiffCallback(List<AbstractCardData> oldList, List<AbstractCardData> newList) {
            super();
            this.oldList = oldList == null ? new ArrayList<AbstractCardData>() : oldList;
            this.newList = newList == null ? new ArrayList<AbstractCardData>() : newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Out-of-range positions read as null; two nulls match, and one null does not.
            AbstractCardData oldItem = oldItemPosition >= oldList.size() ? null : oldList.get(oldItemPosition);
            AbstractCardData newItem = newItemPosition >= newList.size() ? null : newList.get(newItemPosition);
            if (oldItem == null && newItem == null) {
                return true;
            }
            if (oldItem == null || newItem == null) {
                return false;
            }

            // Identity needs id, recoid and aggregated id all to agree; equalWithNull is true when
            // any of them differs.
            boolean equalWithNull = !StringUtil.equals(oldItem.getId(), newItem.getId())
                    || !StringUtil.equals(oldItem.getRecoid(), newItem.getRecoid())
                    || !StringUtil.equals(oldItem.getAggregatedId(), newItem.getAggregatedId());
            return !equalWithNull;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Content is judged the same as identity, so a card edited while keeping its ids gets
            // no change notification from the diff.
            return this.areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
