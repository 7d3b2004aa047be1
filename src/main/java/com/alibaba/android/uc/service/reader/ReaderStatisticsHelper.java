/*
 * Turns reader statistic beans into monitor records for the "reader" module. buildStatisticFactory
 * returns a factory whose create() builds one callback on first use, and every onStatistics call
 * on that callback goes to reportStatistic. reportStatistic fills a MonitorTarget with the bean's
 * point, a cost_time measure from buildMeasureSet and dimensions from buildDimensionSet, then
 * passes it to Seer's monitor tracker. Each method first asks AndroidInstantRuntime whether the
 * static $ipChange hook supports that method's key. If it does, the method returns the hook's
 * dispatch result and skips its own body.
 */
package com.alibaba.android.uc.service.reader;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.flutter.reader.IStatisticFactory;
import com.calteno.open.reader.api.statistic.ReaderStatisticCallback;
import com.calteno.open.reader.api.statistic.StatisticBean;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Reader Statistic Helper
 */
public final class ReaderStatisticsHelper {
    /**
     * Checked at the top of every method here; when AndroidInstantRuntime supports it for the
     * method's key, the result comes from its ipc$dispatch call instead of the code below.
     */
    private static transient IpChange $ipChange;

    /**
     * 构造打点DimensionSet.
     *
     * @param statisticBean Reader数据上报Bean
     * @return DimensionSet
     */
    private static DimensionSet buildDimensionSet(@NonNull StatisticBean statisticBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97027")) {
            return (DimensionSet) change.ipc$dispatch("97027", new Object[]{statisticBean});
        }
        DimensionSet dimensionSet = new DimensionSet();
        String bookId = statisticBean.getBookId();
        // book_id and chapter_uri are optional: a null value leaves the dimension out instead of
        // adding it.
        if (bookId != null) {
            dimensionSet.addDimension("book_id", bookId);
        }
        String chapterUri = statisticBean.getChapterUri();
        if (chapterUri != null) {
            dimensionSet.addDimension("chapter_uri", chapterUri);
        }
        // sdk_version and status_code are added with no null check; status_code is "0" for a
        // successful bean and "-1" otherwise, so isSuccess() returning false gives "-1".
        dimensionSet.addDimension("sdk_version", statisticBean.getVersion());
        dimensionSet.addDimension("status_code", String.valueOf(statisticBean.isSuccess() ? 0 : -1));
        return dimensionSet;
    }

    /**
     * 构造监控打点工厂
     *
     * @return IStatisticFactory
     */
    public static IStatisticFactory buildStatisticFactory() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97029")) {
            return (IStatisticFactory) change.ipc$dispatch("97029", new Object[0]);
        }
        // The anonymous factory keeps its callback in a field, so repeated create() calls on the
        // same factory return the same instance.
        return new IStatisticFactory() {
            private static transient IpChange $ipChange;
            private ReaderStatisticCallback callback;

            @Override
            public ReaderStatisticCallback create() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97026")) {
                    return (ReaderStatisticCallback) change.ipc$dispatch("97026", new Object[]{this});
                }
                // The callback is created on the first create() call and reused on later calls.
                if (this.callback == null) {
                    this.callback = new ReaderStatisticCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onStatistics(StatisticBean statisticBean) {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "97025")) {
                                change.ipc$dispatch("97025", new Object[]{this, statisticBean});
                            } else {
                                // Each bean goes straight to reportStatistic, which builds and
                                // sends one monitor record per call.
                                ReaderStatisticsHelper.reportStatistic(statisticBean);
                            }
                        }
                    };
                }
                return this.callback;
            }
        };
    }

    /**
     * 构建MeasureSet
     *
     * @param costTime 耗时
     * @return MeasureSet
     */
    private static MeasureSet buildMeasureSet(long costTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97028")) {
            return (MeasureSet) change.ipc$dispatch("97028", new Object[]{costTime});
        }
        MeasureSet measureSet = new MeasureSet();
        measureSet.addMeasure("cost_time", costTime);
        return measureSet;
    }

    /**
     * 上报监控数据
     *
     * @param statisticBean Reader数据上报Bean
     */
    private static void reportStatistic(StatisticBean statisticBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97030")) {
            change.ipc$dispatch("97030", new Object[]{statisticBean});
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        // Noise tracking is off and the module is fixed, while the point name comes from the bean,
        // so this one path serves every reader event point.
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("reader");
        monitorTarget.setPoint(statisticBean.getPoint());
        // The bean's time cost is recorded as a long under cost_time.
        monitorTarget.setMeasureSet(buildMeasureSet(statisticBean.getTimeCost()));
        monitorTarget.setDimensionSet(buildDimensionSet(statisticBean));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
