/*
 * Drives a we-media author's detail screen: it turns the author's sub-channels into tabs, loads
 * each tab's articles and routes UI events. The view creates it through bindPresenter. onAttach
 * then builds a handler chain and subscribes to activity-pause broadcasts, so events that reach
 * handleEvent before attach skip the chain. setWeMediaAuthor fills the title bar and pager. After
 * that, tab changes call loadChannelIfNeeded, which calls requestArticles, whose async callback
 * hands the response back to the view's updateChannel. The loadedChannelIds set is the state
 * shared between the tab-change path and the request path.
 */
package com.alibaba.android.uc.business.webmedia.detail;

import android.os.Message;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelWeMediaHandler;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.webmedia.detail.handler.TitleLayerHandler;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WeMediaDetailPresenter extends BasePresenter<IWeMediaDetailView> implements IObserver,
        STChannelCallback, IEventReceiver {
    /**
     * Checked at the top of every method: when a replacement is supported for the method's id, the
     * call is forwarded to it with this and the arguments, and the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String TAG = "WeMediaDetailPresenter";
    /**
     * Key for the data service calls in this class (article counts, article requests, channel
     * refs), and the type stamped on every sub-channel in setWeMediaAuthor.
     */
    private ChannelType channelType = STFeedsChannelType.WE_MEDIA;
    /**
     * Empty until onAttach fills it, and handleEvent offers every event to it before its own
     * switch.
     */
    private HandlerCenter handlerCenter;
    /**
     * Ids of channels this presenter has already requested; the class only ever adds to it, so a
     * channel that still has cached articles is auto-requested at most once per presenter.
     */
    private Set<Long> loadedChannelIds;

    WeMediaDetailPresenter(IWeMediaDetailView view) {
        super(view);
        this.handlerCenter = new HandlerCenter();
        this.loadedChannelIds = new HashSet();
    }

    /**
     * The activity context is resolved from the view's context, and the title-layer handler
     * captures whatever title view the view holds at this moment, so the view's title bar must
     * already be built.
     */
    private void initHandlers() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91900")) {
            ipChange.ipc$dispatch("91900", new Object[]{this});
            return;
        }

        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(this.view.getContext());
        this.handlerCenter.addHandler(new STChannelStatHandler(activityContext, this));
        this.handlerCenter.addHandler(new STChannelClickHandler(this.view.getContext(), this, this));
        this.handlerCenter.addHandler(new STChannelWeMediaHandler(activityContext));
        this.handlerCenter.addHandler(new TitleLayerHandler(this.view.getTitleLayer()));
    }

    /**
     * Passes command 26 down to the visible tab through the view; whether it was handled is
     * ignored.
     */
    private void handleActivityPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91901")) {
            ipChange.ipc$dispatch("91901", new Object[]{this});
            return;
        }

        sendCommand(26, null, null);
    }

    /**
     * Three outcomes. With a cached count of 0, it always requests, even for a channel seen
     * before. With a count of 5 and an id not in the set, it records the id and requests. With a
     * count of 5 and the id already in the set, it makes no request and only lets the current tab
     * leave its empty state.
     */
    private void loadChannelIfNeeded(int tabIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91903")) {
            ipChange.ipc$dispatch("91903", new Object[]{this, Integer.valueOf(tabIndex)});
            return;
        }

        long channelId = this.view.getChannelItem(tabIndex).getCurrentChannelId();
        if (Services.get(IFeedsDataService.class).getArticlesCount(
                this.channelType,
                channelId
        ) <= 0 || !this.loadedChannelIds.contains(channelId)) {
            // The id is recorded before the request returns, so switching away and back while
            // articles are cached will not fire a second request.
            this.loadedChannelIds.add(channelId);
            requestArticles(true, ChannelRefreshType.AUTO_ACTIVELY, this.view.getChannelItem(tabIndex));
        } else {
            this.view.switchToNormalIfEmpty();
        }
    }

    /**
     * Commands go to the view, which hands them to its current tab; the boolean is that tab's
     * answer.
     */
    private boolean sendCommand(int commandId, EventParams param, EventParams value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91906")) {
            return (boolean) ipChange.ipc$dispatch("91906", new Object[]{this, Integer.valueOf(commandId), param, value});
        }
        return getView().processCommand(commandId, param, value);
    }

    /**
     * Builds the request for one channel. isNew true asks for the NEW method and false for
     * HISTORY, cacheCount carries how many articles the service already holds for the channel, and
     * the platform field is fixed at 1.
     */
    private void requestArticles(boolean isNew, ChannelRefreshType type, ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91907")) {
            ipChange.ipc$dispatch("91907", new Object[]{this, Boolean.valueOf(isNew), type, channelItem});
            return;
        }

        ChannelArticleRequestParam param = new ChannelArticleRequestParam();
        param.setChannelItem(channelItem.copyFrom(), STFeedsChannelType.NEWS);
        param.auto = type;
        param.method = isNew ? NetConstDef.ChannelMethodType.NEW :
                NetConstDef.ChannelMethodType.HISTORY;
        param.cacheCount = Services.get(IFeedsDataService.class).getArticlesCount(
                this.channelType,
                channelItem.getCurrentChannelId()
        );
        param.platfrom = 1;
        param.channelItemType = channelItem.getChannelItemType();
        // The map may be absent on a fresh param object, so it is created before any optional keys
        // are added.
        if (param.paramMap == null) {
            param.paramMap = new HashMap();
        }

        // page_style_type is sent only when the channel item has a non-empty style type.
        if (StringUtil.isNotEmpty(channelItem.style_type)) {
            param.paramMap.put("page_style_type", channelItem.style_type);
        }

        // The response is not matched to a tab here: the callback passes the channel id the
        // service reports, and the view maps that id back to a page position.
        Services.get(IFeedsDataService.class).requestChannelArticle(
                this.channelType,
                param,
                new ChannelArticleDataCallback() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "91896")) {
                            ipChange.ipc$dispatch("91896", new Object[]{this, Long.valueOf(channelId), response});
                            return;
                        }

                        WeMediaDetailPresenter.this.view.updateChannel(channelId, response);
                    }
                }
        );
    }

    /**
     * Hands the whole sub-channel list to the data service under this presenter's channel type,
     * after setWeMediaAuthor has stamped that type on each item.
     */
    private void updateChannelRef(List<ChannelItem> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91909")) {
            ipChange.ipc$dispatch("91909", new Object[]{this, list});
            return;
        }

        Services.get(IFeedsDataService.class).updateChannelRefProxy(channelType, list);
    }

    @Override
    public ChannelType getChannelType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91897")) {
            return (ChannelType) ipChange.ipc$dispatch("91897", new Object[]{this});
        }
        return channelType;
    }

    @Override
    public STChannelWindow getChannelWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91898")) {
            return (STChannelWindow) ipChange.ipc$dispatch("91898", new Object[]{this});
        }
        return null;
    }

    /**
     * Events the handler chain consumes return true straight away. Otherwise the four ids in the
     * switch return true even when dataParams is null and nothing was done, and any other id
     * returns false.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams dataParams, EventParams result) {
        IpChange ipChange = $ipChange;
        int tabIndex;
        if (AndroidInstantRuntime.support(ipChange, "91899")) {
            return (boolean) ipChange.ipc$dispatch("91899", new Object[]{this, Integer.valueOf(eventId), dataParams, result});
        }

        if (this.handlerCenter.processCommand(eventId, dataParams, dataParams)) {
            return true;
        }

        switch (eventId) {
            case 4:
                // tab changed
                if (dataParams != null) {
                    // Both keys must be present, because unboxing a missing value throws; when the
                    // indexes are equal, for example 2 and 2, nothing happens.
                    int newIndex = (int) dataParams.get(EventParamsKey.NewTab);
                    int oldIndex = (int) dataParams.get(EventParamsKey.OldTab);
                    if (newIndex != oldIndex) {
                        long channelId = this.view.getChannelIdByTab(newIndex);
                        this.view.onTabPagerChange(newIndex, oldIndex, channelId);
                        loadChannelIfNeeded(newIndex);
                    }
                    break;
                }
                break;
            case 23:
                // article request
                if (dataParams != null) {
                    // Newest and ChannelItem are required here, while a missing RefreshType falls
                    // back to DEFAULT.
                    boolean isNew = (boolean) dataParams.get(EventParamsKey.Newest);
                    ChannelItem channelItem = (ChannelItem) dataParams.get(EventParamsKey.ChannelItem);
                    requestArticles(isNew, dataParams.get(
                            EventParamsKey.RefreshType, ChannelRefreshType.DEFAULT
                    ), channelItem);
                    break;
                }
                break;
            case 200:
                // title click
                if (dataParams != null) {
                    tabIndex = (int) dataParams.get(EventParamsKey.TabId);
                    this.view.performChannelTitleClick(tabIndex, true);
                    break;
                }
                break;
            case 468:
                // channel ref request
                if (dataParams != null) {
                    // The created channel ref is written back into dataParams rather than result,
                    // so the sender reads it from the same params object it passed in.
                    long channelId = (long) dataParams.get(EventParamsKey.ChannelId);
                    dataParams.put(EventParamsKey.ChannelRef,
                            Services.get(IFeedsDataService.class).createChannelRef(channelType, channelId, true));
                    break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Handlers are built before subscribing, and pause broadcasts are only received when a
     * broadcast hub exists for the view's context.
     */
    @Override
    public void onAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91902")) {
            ipChange.ipc$dispatch("91902", new Object[]{this});
            return;
        }

        initHandlers();
        BroadcastEventCenter eventCenter = BroadcastHub.get(getView().getContext());
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Only the pause subscription is undone here; the handlers added in onAttach stay in
     * handlerCenter.
     */
    @Override
    public void onDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91904")) {
            ipChange.ipc$dispatch("91904", new Object[]{this});
            return;
        }

        super.onDetach();
        BroadcastEventCenter eventCenter = BroadcastHub.get(getView().getContext());
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    /**
     * Every broadcast id except activity pause is ignored.
     */
    @Override
    public void onReceiveEvent(int eventId, Message data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91905")) {
            ipChange.ipc$dispatch("91905", new Object[]{this, Integer.valueOf(eventId), data});
            return;
        }

        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            handleActivityPause();
        }
    }

    /**
     * author.channelInfo.subChannels must be non-null. Each item is tagged with the we-media
     * channel type before refs are registered. The title bar is then filled with tab 0 selected,
     * and only after that does the pager adapter receive the list together with the author.
     */
    public void setWeMediaAuthor(WeMediaAuthor author) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91908")) {
            ipChange.ipc$dispatch("91908", new Object[]{this, author});
            return;
        }

        List<ChannelItem> channelList = author.channelInfo.subChannels;
        for (ChannelItem channelItem : channelList) {
            channelItem.localInfo.channelType = this.channelType;
        }

        updateChannelRef(channelList);
        this.view.updateChannelTitle(channelList, 0);
        this.view.updateChannelList(author, channelList);
    }
}
