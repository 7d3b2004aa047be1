/*
 * Supplies a ViewPager with one RecyclerView page per station group, and relays events between
 * those pages and outside callers. createRecyclerViews runs from the four-argument constructor,
 * setData and refresh. It builds a page and a station adapter for each group, registers every
 * adapter with a fresh HandlerCenter, and hooks attach callbacks that report card shows.
 * handleEvent receives events on the IObserver interface and passes them on to the outer observer
 * and the click listener. syncData, syncRecentRecord and updatePlayState go the other way, pushing
 * commands through the HandlerCenter to the current adapters, while isPlaying answers play-state
 * queries from the injected provider or the observer.
 */
package com.alibaba.android.uc.business.tvstation.tvb.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.TVBStatHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tvstation.tvb.list.IPlayStateProvider;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbRecyclerViewBase;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbStationAdapterBase;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class STTvbPagerAdapter extends PagerAdapter implements IObserver, IPlayStateProvider {

    /**
     * When AndroidInstantRuntime.support accepts a method's id string, that method hands its
     * arguments to ipc$dispatch and skips its own body; every method below opens with this check.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String TAG = "STTvbPagerAdapter";
    /**
     * Outer receiver of events reaching handleEvent, and the fallback source for isPlaying when no
     * playStateProvider is set; it stays null with the two-argument constructor.
     */
    private IObserver observer;
    private List<STTVBStationGroup> stationGroups;
    /**
     * Pages in the same order as stationGroups, so an index here is the pager position used by
     * instantiateItem; each createRecyclerViews run rebuilds the list from scratch.
     */
    private List<STTvbRecyclerViewBase> recyclerViews = new ArrayList<>(2);
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Replaced on each createRecyclerViews run and holding only that run's adapters; it stays null
     * until a non-null group list arrives, which is why syncData and updatePlayState check it.
     */
    private HandlerCenter handlerCenter;
    private IPlayStateProvider playStateProvider;
    private TVBStatHelper.IGroupCardShowListener cardShowListener;

    /**
     * Passed to TvbRecyclerViewFactory.createAdapter for every group; it keeps the default 2 when
     * the two-argument constructor is used.
     */
    private int styleType = 2;

    public STTvbRecyclerViewBase getRecyclerViewByIndex(int index){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90624")) {
            return (STTvbRecyclerViewBase) ipChange.ipc$dispatch("90624", new Object[]{this, Integer.valueOf(index)});
        }
        // An index past the end returns null instead of throwing, e.g. index 2 when only two pages
        // exist.
        if (recyclerViews != null && recyclerViews.size() > index) {
            return recyclerViews.get(index);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onClick(STTVBStation station);
    }

    /**
     * Leaves stationGroups null, so no pages exist and getCount returns 0 until setData or refresh
     * supplies groups.
     */
    public STTvbPagerAdapter(Context context, IPlayStateProvider provider) {
        this.context = context;
        this.playStateProvider = provider;
    }

    public STTvbPagerAdapter(Context context,
                             List<STTVBStationGroup> groups,
                             IObserver observer,
                             int styleType) {
        this.context = context;
        this.stationGroups = groups;
        this.observer = observer;
        this.styleType = styleType;
        // Pages are built eagerly here, one for each entry in groups.
        createRecyclerViews();
    }

    private void createRecyclerViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90626")) {
            ipChange.ipc$dispatch("90626", new Object[]{this});
            return;
        }
        // With no groups, the old pages and the old HandlerCenter are kept as they were.
        if (stationGroups == null) {
            return;
        }
        // Clearing first keeps recyclerViews aligned with stationGroups: after 5 groups are
        // replaced by 3, positions 0 to 2 map only to the new pages.
        recyclerViews.clear();
        final int size = stationGroups.size();
        STTvbStationAdapterBase adapter;
        // The new HandlerCenter replaces the old one, so adapters from earlier pages stop
        // receiving commands.
        handlerCenter = new HandlerCenter();
        for (int i = 0; i < size; i++) {
            final STTvbRecyclerViewBase tvbRecyclerView = TvbRecyclerViewFactory.createRecyclerView(context);
            adapter = TvbRecyclerViewFactory.createAdapter(stationGroups.get(i), this, styleType);
            tvbRecyclerView.setAdapter(adapter);
            recyclerViews.add(tvbRecyclerView);
            // Copied into a final local so the listener below reports the group index this page
            // was built for.
            final int groupIndex = i;
            tvbRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChildViewAttachedToWindow(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90616")) {
                        ipChange.ipc$dispatch("90616", new Object[]{this, view});
                        return;
                    }

                    // Layout position of the attached card, passed as both start and end of the
                    // shown range, so each attach reports a single card.
                    int childAdapterPosition = tvbRecyclerView.getChildLayoutPosition(view);
                    if (cardShowListener != null){
                        cardShowListener.onShow(groupIndex, childAdapterPosition, childAdapterPosition);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90617")) {
                        ipChange.ipc$dispatch("90617", new Object[]{this, view});
                    }
                }
            });
            handlerCenter.addHandler(adapter);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90618")) {
            ipChange.ipc$dispatch("90618", new Object[]{this, container, position, object});
            return;
        }
        // Only detaches the view; the RecyclerView stays in recyclerViews and instantiateItem
        // re-adds it when the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90629")) {
            return (Boolean) ipChange.ipc$dispatch("90629", new Object[]{this, view, object});
        }
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90619")) {
            return ((Integer) ipChange.ipc$dispatch("90619", new Object[]{this})).intValue();
        }
        return stationGroups == null ? 0 : stationGroups.size();
    }

    public STTVBStationGroup getData(int pos){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90620")) {
            return (STTVBStationGroup) ipChange.ipc$dispatch("90620", new Object[]{this, Integer.valueOf(pos)});
        }
        // An out-of-range position yields null instead of an exception.
        if (stationGroups == null || stationGroups.size() <= pos){
            return null;
        }
        return stationGroups.get(pos);
    }

    public List<STTVBStationGroup> getData(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90621")) {
            return (List) ipChange.ipc$dispatch("90621", new Object[]{this});
        }
        return stationGroups;
    }

    @Override
    public int getItemPosition(Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90622")) {
            return ((Integer) ipChange.ipc$dispatch("90622", new Object[]{this, object})).intValue();
        }
        // Returning POSITION_NONE for every page makes notifyDataSetChanged in refresh destroy and
        // re-instantiate all pages, so the pager picks up the rebuilt RecyclerViews.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90623")) {
            return (CharSequence) ipChange.ipc$dispatch("90623", new Object[]{this, Integer.valueOf(position)});
        }
        // A missing list or a position past the end gives an empty title.
        return stationGroups == null || stationGroups.size() <= position ? "" : stationGroups.get(position).groupTitle;
    }

    /**
     *  Forwards the event to the adapters and the observer, and reports it as an item click.
     */
    @Override
    public boolean handleEvent(int eventId, final EventParams eventParams, EventParams extraParams) {
        // Only event 1100 is relayed to the adapters, as HandlerCenter command 50 with the same
        // params. Any event, including 1100, then goes to the observer when one is set. When a
        // click listener is set, it receives the TvbItemData value cast to STTVBStation. The
        // method returns false in every case.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90625")) {
            return ((Boolean) ipChange.ipc$dispatch("90625", new Object[]{this, Integer.valueOf(eventId), eventParams, extraParams})).booleanValue();
        }
        switch (eventId) {
            case 1100: {
                handlerCenter.processCommand(50, eventParams, extraParams);
                break;
            }
        }

        if (observer != null) {
            observer.handleEvent(eventId, eventParams, extraParams);
        }

        if (itemClickListener != null) {
            STTVBStation station = (STTVBStation) eventParams.get(EventParamsKey.TvbItemData);
            itemClickListener.onClick(station);
        }

        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90627")) {
            return ipChange.ipc$dispatch("90627", new Object[]{this, container, Integer.valueOf(position)});
        }
        // Reuses the page prebuilt for this position rather than inflating one; this relies on
        // createRecyclerViews having built one page per group that getCount reports.
        STTvbRecyclerViewBase rv = recyclerViews.get(position);
        container.addView(rv);
        return rv;
    }

    @Override
    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90628")) {
            return ((Boolean) ipChange.ipc$dispatch("90628", new Object[]{this})).booleanValue();
        }
        // A provider from the two-argument constructor takes priority; next the observer is asked
        // if it also implements IPlayStateProvider; otherwise false.
        if (playStateProvider != null) {
            return playStateProvider.isPlaying();
        } else if ((observer != null) && (observer instanceof IPlayStateProvider)) {
            return ((IPlayStateProvider)observer).isPlaying();
        }
        return false;
    }

    public void refresh(List<STTVBStationGroup> groups) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90630")) {
            ipChange.ipc$dispatch("90630", new Object[]{this, groups});
        } else if (groups == null) {
        } else {
            // A null list was ignored above and the current pages stay. Pages are rebuilt before
            // notifyDataSetChanged so that the pager's re-instantiation finds the new ones.
            stationGroups = groups;
            createRecyclerViews();
            notifyDataSetChanged();
        }
    }

    public void setCardShowListener(TVBStatHelper.IGroupCardShowListener listener){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90631")) {
            ipChange.ipc$dispatch("90631", new Object[]{this, listener});
        } else {
            cardShowListener = listener;
        }
    }

    /**
     * @param data  the data for display.
     */
    public void setData(List<STTVBStationGroup> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90632")) {
            ipChange.ipc$dispatch("90632", new Object[]{this, data});
            return;
        }
        // Unlike refresh, this skips notifyDataSetChanged and accepts null: a null list keeps the
        // previous pages and HandlerCenter while getCount drops to 0.
        stationGroups = data;
        createRecyclerViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90633")) {
            ipChange.ipc$dispatch("90633", new Object[]{this, listener});
        } else {
            itemClickListener = listener;
        }
    }

    public void syncData(STTVBStation station, int status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90634")) {
            ipChange.ipc$dispatch("90634", new Object[]{this, station, Integer.valueOf(status)});
            return;
        }
        // Packs the station under TvbItemData and the status under TvbItemStatus for command 51;
        // the trace log uses an empty title when the station is null.
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.TvbItemData, station);
        params.put(EventParamsKey.TvbItemStatus, status);
        STFeedsTraceUtils.info(TAG,
                TOCTrackerMsgBean.builder().
                        setInvokeInfo("syncData()")
                        .addInvokeArgs("title", station != null ? station.title : "")
                .setMsg("发送同步数据事件")
                .build());
        // Before any groups are set there is no HandlerCenter, and the command is dropped.
        if (handlerCenter != null) {
            handlerCenter.processCommand(51, params, null);
        }
    }


    public void syncRecentRecord(final STTVBStation station) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90635")) {
            ipChange.ipc$dispatch("90635", new Object[]{this, station});
            return;
        }
        // Defers the sync through ThreadManager.post with type 2; the posted task calls syncData
        // with status 2.
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90615")) {
                    ipChange.ipc$dispatch("90615", new Object[]{this});
                } else {
                    syncData(station, 2);
                }
            }
        });
    }

    public void updatePlayState(boolean play) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90636")) {
            ipChange.ipc$dispatch("90636", new Object[]{this, Boolean.valueOf(play)});
        } else {
            // true maps to Playing and false to Paused; any other PlayStatus value has to go
            // through the overload below.
            updatePlayState(play ? PlayerStateData.PlayStatus.Playing : PlayerStateData.PlayStatus.Paused);
        }
    }

    public void updatePlayState(PlayerStateData.PlayStatus playStatus) {
        IpChange ipChange = $ipChange;
        boolean hasPatch = AndroidInstantRuntime.support(ipChange, "90637");
        if (hasPatch) {
            ipChange.ipc$dispatch("90637", new Object[]{this, playStatus});
            return;
        }
        if (handlerCenter != null) {
            // Unlike syncData, these params are recycled as soon as processCommand returns, so
            // handlers must read them during the call.
            EventParams playParams = EventParams.obtain();
            playParams.put(EventParamsKey.STPlayStatus, playStatus);
            handlerCenter.processCommand(58, playParams, null);
            playParams.recycle();
        }
    }
}
