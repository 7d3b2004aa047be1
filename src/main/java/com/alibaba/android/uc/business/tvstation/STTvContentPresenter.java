/*
 * Loads one TV channel's station groups, shows them in the view and decides which station to
 * highlight or auto-play. onAttach starts loadStations. Its callback stores the response in
 * channelData, branches on status, and on success hands the groups to the view. It then tries the
 * one-shot playTarget set by setBundleExtra and otherwise falls back to the most recent station
 * record or the first station. State shared across calls is channelData, playTarget, subChannelId,
 * recoId and the attached flag, which tells setBundleExtra whether a pending load will handle the
 * play target.
 */
package com.alibaba.android.uc.business.tvstation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.STTvTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.dataservice.tvb.service.ISTTvbStationDataService;
import com.alibaba.android.uc.service.dataservice.tvb.service.STTVBStationDataService;
import com.alibaba.android.uc.service.dataservice.tvbrecord.ISTTVBStationRecordDataService;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class STTvContentPresenter extends ISTTvContentContract.ISTTvContentPresenter {
    private static final String TAG = STTvContentPresenter.class.getSimpleName();
    private STTVBStationDataService stationDataService;
    /**
     * Station id from the "play_target" bundle extra. tryAutoPlay clears it on its first attempt,
     * so it is used at most once, whether or not the station is found.
     */
    private String playTarget;
    private long channelId;
    /**
     * Last non-null response, kept even when its status is not 0. setBundleExtra checks the status
     * before reusing it, and onItemShown reads its groups.
     */
    private STTVBChannelData channelData;
    private ISTTVBStationRecordDataService recordDataService;
    /**
     * Copied from the last successful response and sent with every exposure stat from onItemShown.
     */
    private String recoId;
    /** 标注是否调用过onAttach, 如果调用过为true, 没有为false */
    private boolean attached;
    private IDataCallback<AguaInfo> aguaInfoCallback;
    /**
     * Group id from the "sub_channel_id" extra; it only narrows the scroll-position search, not
     * the station lookup.
     */
    private String subChannelId;

    /**
     * Retries through the network with the channelId stored by the last loadStations call.
     */
    private View.OnClickListener retryClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStations(true, channelId);
                }
            };

    public STTvContentPresenter(ISTTvContentContract.ISTTvContentView view) {
        super(view);
        // The cast requires the registered ISTTvbStationDataService to be an
        // STTVBStationDataService, or construction throws ClassCastException.
        stationDataService = (STTVBStationDataService)Services.get(ISTTvbStationDataService.class);
        recordDataService = Services.get(IFeedDataService.class).getSTTVBStationRecordDataService();

        // Released in onDetach through unInitAgua.
        aguaInfoCallback = MultiScreenUtils.initAgua();
    }

    @Override
    void loadStations(final boolean fromNet, final long channelId) {
        // Stored so the retry listener reloads the same channel.
        this.channelId = channelId;
        // Every state view is hidden before loading shows, so exactly one outcome view is visible
        // after the callback.
        view.hideEmptyView();
        view.hideErrorView();
        view.hideContent();
        view.hideOfflineTips();
        view.showLoading();
        stationDataService.queryTVBChannelData(
                channelId,
                fromNet,
                new DataCallback<STTVBChannelData>() {
                    @Override
                    public void onDataCallback(STTVBChannelData data) {
                        view.hideLoading();
                        if (data == null) {
                            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                                    .setInvokeInfo("queryTVBChannelData()")
                                    .setMsg("数据为空")
                                    .build());
                            view.showErrorView(retryClickListener);
                            return;
                        }
                        channelData = data;
                        // Status 0 goes to handleChannelData, 11 and 14 show the server's message
                        // as offline tips, and any other value shows the retry error view.
                        switch (data.status) {
                            case 0:
                                handleChannelData(data);
                                break;
                            case 11:
                            case 14:
                                view.showOfflineTips(data.message);
                                break;
                            default:
                                view.showErrorView(retryClickListener);
                                break;
                        }
                    }
                });
    }

    private void handleChannelData(STTVBChannelData data) {
        // No tracker init, recoId update or auto-play happens for an empty channel.
        if (data.groups == null || data.groups.isEmpty()) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                    .setInvokeInfo("performFetchSuccess()")
                    .setMsg("data.groups为null或者空")
                    .build());
            view.showEmptyView();
            return;
        }
        STTvTracker.getInstance().initData(data);
        recoId = data.recoid;
        view.showContent();
        // Groups reach the view before tryAutoPlay, so the list already holds the items that
        // scrollToTarget points at.
        view.fetchDataFinish(data.groups);
        if (!tryAutoPlay(data)) {
            fetchRecentRecord2(data);
        }
    }

    /**
     * Returns true only when playTarget is non-empty and a station with that id exists. The
     * station is then both marked as the recent record and auto-played. If subChannelId names a
     * group that lacks the station, playback still happens but no scroll does.
     */
    private boolean tryAutoPlay(STTVBChannelData data) {
        if (!StringUtil.isEmpty(playTarget)) {
            STTVBStation targetStation = findStationById(data, playTarget);
            String recId = playTarget;
            playTarget = null;
            if (targetStation != null) {
                view.fetchRecentRecordFinish(targetStation);
                view.autoPlay(targetStation);
                StationPosition position = findStationPosition(data, subChannelId, recId);
                if (position != null) view.scrollToTarget(position.groupIndex, position.itemIndex);
                return true;
            }
        }
        return false;
    }

    /**
     * The record query is asynchronous, so its callback first retries tryAutoPlay in case
     * setBundleExtra supplied a target meanwhile. It then asks for one latest record under the
     * same key that onStationSelected writes with. For example, a record whose id no longer
     * appears in data falls back to getFirstStation.
     */
    void fetchRecentRecord2(final STTVBChannelData data) {
        recordDataService.queryLatestStationRecords(
                10038L,
                1,
                new DataCallback<List<STTVBStation>>() {
                    @Override
                    public void onDataCallback(List<STTVBStation> list) {
                        if (tryAutoPlay(data)) {
                            STFeedsTraceUtils.info(
                                    TAG,
                                    TOCTrackerMsgBean.builder()
                                            .setInvokeInfo("fetchRecentRecord()")
                                            .setMsg("处理自动起播拦截")
                                            .build());
                            return;
                        }

                        if (list == null || list.isEmpty()) {
                            STFeedsTraceUtils.info(
                                    TAG,
                                    TOCTrackerMsgBean.builder()
                                            .setInvokeInfo("fetchRecentRecord()")
                                            .setMsg("查找最近记录列表null或者空，取默认第一条数据")
                                            .build());
                            view.fetchRecentRecordFinish(
                                    getFirstStation(data));
                        } else {
                            STTVBStation station = list.get(0);
                            STTVBStation target = findStationById(data, station.id);
                            if (target == null) {
                                STFeedsTraceUtils.info(
                                        TAG,
                                        TOCTrackerMsgBean.builder()
                                                .setInvokeInfo("fetchRecentRecord()")
                                                .setMsg("频道已下线，取默认第一条数据")
                                                .build());
                                view.fetchRecentRecordFinish(
                                        getFirstStation(data));
                            } else {
                                view.fetchRecentRecordFinish(target);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the first item of the first non-null, non-empty group, skipping earlier empty
     * groups, or null if there is none.
     */
    private STTVBStation getFirstStation(STTVBChannelData data) {
        for (STTVBStationGroup group : data.groups) {
            if (group == null || group.items == null || group.items.isEmpty()) {
                continue;
            }
            return group.items.get(0);
        }
        return null;
    }

    @Override
    void onStationSelected(STTVBStation station) {
        if (station != null) {
            recordDataService.updateStationRecord(10038L, station);
        }
    }

    @Override
    public void onAttach() {
        ChannelItem channelItem = view.getChannelItem();
        if (channelItem != null) {
            attached = true;
            loadStations(false, channelItem.id);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MultiScreenUtils.unInitAgua(aguaInfoCallback);
        aguaInfoCallback = null;
    }

    @Override
    void onExitTab() {
        playTarget = null;
        attached = false;
    }

    /**
     * With a groupId, only the first non-empty group whose id matches is searched, and its result
     * is returned even if null. Without one, groups are scanned in order and the first hit wins.
     * For example, station "s" in groups 1 and 3 with no groupId gives group 1.
     */
    private StationPosition findStationPosition(
            STTVBChannelData data, String groupId, String stationId) {
        if (data == null || data.groups == null) {
            return null;
        }
        for (int i = 0; i < data.groups.size(); i++) {
            if (data.groups.get(i) == null || CollectionUtil.isEmpty(data.groups.get(i).items)) {
                continue;
            }
            if (!TextUtils.isEmpty(groupId)) {
                if (StringUtil.equals(data.groups.get(i).groupId, groupId)) {
                    return findStationPositionInGroup(data, i, stationId);
                }
            } else {
                StationPosition position = findStationPositionInGroup(data, i, stationId);
                if (position != null) return position;
            }
        }
        return null;
    }

    @Override
    void onItemShown(int index, int fromIndex, int toIndex) {
        final STTVBStationGroup group = channelData.groups.get(index);
        if (group == null || group.items == null || group.items.size() <= 0) {
            return;
        }
        if (fromIndex < 0 || toIndex < fromIndex) {
            return;
        }
        // The list is built before posting, so the task reports the items that were visible when
        // this call ran.
        final List<STTVBStation> shown = new ArrayList<>(toIndex - fromIndex + 1);
        for (int i = fromIndex; i <= toIndex; i++) {
            if (group.items.size() > i) {
                shown.add(group.items.get(i));
            }
        }
        ThreadManager.post(
                1,
                new Runnable() {
                    @Override
                    public void run() {
                        // The channel id is read from the view when the task runs, not when it is
                        // posted.
                        ClientEventStat.getInstance()
                                .getTVBStatHelper()
                                .statTVBStationsShown(
                                        view.getChannelId(),
                                        recoId,
                                        group.groupId,
                                        shown);
                    }
                });
    }

    /**
     * Returns the first station with the id across groups in order. data.groups must be non-null,
     * which callers ensure through status and group checks.
     */
    private STTVBStation findStationById(STTVBChannelData data, String stationId) {
        for (STTVBStationGroup group : data.groups) {
            if (group == null || CollectionUtil.isEmpty(group.items)) {
                continue;
            }
            for (STTVBStation station : group.items) {
                if (station != null && StringUtil.equals(stationId, station.id)) {
                    return station;
                }
            }
        }
        return null;
    }

    @Override
    void setBundleExtra(Bundle bundle) {
        if (bundle != null) {
            playTarget = bundle.getString("play_target");
            subChannelId = bundle.getString("sub_channel_id");
            if (!attached) {
                if (channelData != null
                        && channelData.status == 0
                        && channelData.groups != null) {
                    boolean autoPlay = tryAutoPlay(channelData);
                    STFeedsTraceUtils.info(
                            TAG,
                            TOCTrackerMsgBean.builder()
                                    .setInvokeInfo("setBundleExtra()")
                                    .addInvokeArgs("needAutoPlay", String.valueOf(autoPlay))
                                    .setMsg("数据没有触发请求且mChannelData status \u662fSTATUS_SUCCESS")
                                    .build());
                }
            }
        }
        attached = false;
    }

    /**
     * Group and item indexes passed to scrollToTarget.
     */
    private class StationPosition {
        int groupIndex;
        int itemIndex;

        StationPosition(int groupIndex, int itemIndex) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
        }
    }

    /**
     * Linear scan of group i skipping null items; returns the first match's indexes or null.
     */
    private StationPosition findStationPositionInGroup(
            STTVBChannelData data, int i, String stationId) {
        List<STTVBStation> items = data.groups.get(i).items;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j) == null) {
                continue;
            }
            if (StringUtil.equals(items.get(j).id, stationId)) {
                return new StationPosition(i, j);
            }
        }
        return null;
    }
}
