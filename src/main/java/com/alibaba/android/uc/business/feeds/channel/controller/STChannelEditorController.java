/*
 * Opens and closes the channel editor. Code 201 on processCommand builds the editor list from
 * channel data requested from the observer with event 11. It then opens an STChannelEditorWindow,
 * either through the window2 navigation bridge or by pushing it on the activity's window manager.
 * Event 202 on handleEvent pops the top window and passes the data on to the observer as event
 * 278. The open editor is kept in editorWindow, which createEditorWindow sets and
 * onWindowExitEvent clears; a location update for the first local channel refreshes that window
 * when its answer arrives.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.channel.widget.channeledit.STChannelEditorWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.core.navi.ViewInterceptor;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelItemListener;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.ArrayList;
import java.util.List;

public class STChannelEditorController extends WindowCallbackAdapter implements IObserver, IHandler {
    private static transient IpChange $ipChange;
    private final STActivityContext activityContext;

    /**
     * The editor currently open. It is null before one is created and after exit, and the location
     * callback checks it before refreshing.
     */
    private STChannelEditorWindow editorWindow;
    /**
     * Answers event 11 with channel data and receives event 278 when the editor closes.
     */
    private final IObserver observer;

    public STChannelEditorController(STActivityContext activityContext, IObserver observer) {
        this.activityContext = activityContext;
        this.observer = observer;
    }

    /**
     * create editor window.
     */
    private STChannelEditorWindow createEditorWindow(List<ChannelItem> editorItems, Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81340")) {
            return (STChannelEditorWindow)
                    ipChange.ipc$dispatch("81340", new Object[]{this, editorItems, context});
        }
        STChannelEditorWindow channelEditorWindow = new STChannelEditorWindow(context, this, this);
        editorWindow = channelEditorWindow;
        channelEditorWindow.onDataChanged(editorItems);
        // The window shows the list at once. The location request may later cause a refresh of the
        // same list object.
        updateLocalChannelItems(editorItems);
        return channelEditorWindow;
    }

    /**
     * 为列表中第一个本地频道更新定位信息.
     */
    private void updateLocalChannelItems(final List<ChannelItem> channelItems){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81343")) {
            ipChange.ipc$dispatch("81343", new Object[]{this, channelItems});
            return;
        }
        // A null or empty list needs no location work.
        if(CollectionUtil.isEmpty(channelItems)){
            return;
        }
        for(int i = 0; i < channelItems.size(); i++){
            ChannelItem channelItem = channelItems.get(i);
            // Only local channels are sent for a location update.
            if (!channelItem.isLocalChannel()) {
                continue;
            }
            Services.get(ISTLocalChannelService.class).updateLocalItem(channelItem, new ISTLocalChannelItemListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLocalChannelItemResponse(LocationItem item) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81337")) {
                        ipChange.ipc$dispatch("81337", new Object[]{this, item});
                        return;
                    }
                    // The window may have closed before the location answer arrives, so a null
                    // editorWindow skips the refresh. The same list object is passed again, so the
                    // refresh shows whatever the items hold at that point.
                    if (editorWindow != null) {
                        editorWindow.onDataChanged(channelItems);
                    }
                }

                @Override
                public void onLocalChannelItemError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    IpChange ipChange = $ipChange;
                    // Errors are not acted on, so the window keeps the list as first shown.
                    if (AndroidInstantRuntime.support(ipChange, "81336")) {
                        ipChange.ipc$dispatch("81336", new Object[]{this, error});
                    }
                }
            });
            // The break limits the update to the first local channel in the list.
            break;
        }
    }

    /**
     * show channel editor.
     */
    private void showChannelEditor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81345")) {
            ipChange.ipc$dispatch("81345", new Object[]{this});
        } else {
            // The list is rebuilt on each open, and the click statistic is recorded after the
            // window is opened.
            openEditWindow(buildChannelList());
            STChannelStatistics.statClick("", STChannelStatistics.ChannelElement.CHANNEL_SELECT.element, "", "");
        }
    }

    private void openEditWindow(final List<ChannelItem> channelItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81347")) {
            ipChange.ipc$dispatch("81347", new Object[]{this, channelItems});
        } else {
            // With window2, the window is created only when the view interceptor is asked for a
            // view while edit_channel_window opens, using the context it receives. Otherwise the
            // window is created at once on the activity and pushed onto its window manager.
            if (WindowSwitchHelper.isWindow2()) {
                NavigationBridge bridge = NavigationBridge.newBuilder()
                        .setViewInterceptor(new ViewInterceptor() {
                            private static transient IpChange $ipChange;

                            @Override
                            public INaviView createView(@NonNull Context context) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "81335")) {
                                    return (INaviView) ipChange.ipc$dispatch("81335", new Object[]{this, context});
                                }
                                return createEditorWindow(channelItems, context);
                            }
                        })
                        .build();
                STSchemaHandler.openFeedsWindow(activityContext.getActivity(), "edit_channel_window", bridge);
            } else {
                STChannelEditorWindow fragment = createEditorWindow(channelItems, activityContext.getActivity());
                activityContext.getWindowManager().pushWindow(fragment, true);
            }
        }
    }

    /**
     * build edit channel list.
     */
    private List<ChannelItem> buildChannelList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81349")) {
            return (List) ipChange.ipc$dispatch("81349", new Object[]{this});
        }
        List<ChannelItem> rst = new ArrayList<>();
        List<ChannelItem> hideChannel = new ArrayList<>();
        EventParams datas = EventParams.obtain()
                .send(11, observer);
        // The answer is read from the same EventParams after send returns. A missing channel list
        // gives an empty result, and the current tab defaults to 0.
        List<ChannelItem> channelItems = datas.get(EventParamsKey.ChannelItem, null);
        int currentTabIndex = datas.get(EventParamsKey.NewTab, 0);
        // Recycled only after both values have been read out of it.
        datas.recycle();
        long nowTime = System.currentTimeMillis();
        if (null != channelItems) {
            // index counts only default channels, so it matches the tab position compared with
            // currentTabIndex. For example, with the items default, non-default, default and a tab
            // index of 1, the first item gets index 0 and is not selected, and the third item gets
            // index 1 and is selected.
            int index = 0;
            for (ChannelItem item : channelItems) {
                // Copies go into the result, but the selection flag is also set on the original
                // items, so the source list records the selection too.
                ChannelItem tempItem = item.copyFrom();
                if (item.is_default()) {
                    if (currentTabIndex == index) {
                        tempItem.setCurrentSelect(true);
                        item.setCurrentSelect(true);
                    } else {
                        tempItem.setCurrentSelect(false);
                        item.setCurrentSelect(false);
                    }

                    rst.add(tempItem);
                    ++index;
                } else {
                    // Non-default channels are collected separately and appended after all default
                    // ones, keeping their relative order.
                    hideChannel.add(tempItem);
                }
                //在运营标签有效期内显示运营标签
                if(!TextUtils.isEmpty(item.getOp_mark()) && !item.localInfo.opMarkClicked && (item.getOp_markStm() > 0 || item.getOp_markEtm() > 0) &&
                        nowTime > item.getOp_markStm() && nowTime < item.getOp_markEtm()){
                    // The mark is shown only when it is non-empty and not yet clicked, at least
                    // one of its bounds is nonzero, and the current time lies strictly between
                    // start and end. The mark is cut to at most 3 characters: "ABCDE" shows as
                    // "ABC", while "AB" stays whole.
                    if(item.getOp_mark().length() < 3){
                        tempItem.op_showmark = item.getOp_mark();
                    }else{
                        tempItem.op_showmark = item.getOp_mark().substring(0,3);
                    }
                }
            }

            rst.addAll(hideChannel);
        }
        return rst;
    }

    @Override
    public boolean processCommand(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81350")) {
            return ((Boolean) ipChange.ipc$dispatch("81350", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }
        // Only code 201 is taken; any other code returns false.
        switch (requestCode) {
            case 201:
                showChannelEditor();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean handleEvent(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81344")) {
            return ((Boolean) ipChange.ipc$dispatch("81344", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }
        switch (requestCode) {
            case 202:
                // A null datas makes event 202 do nothing, but the event still counts as handled.
                if (datas != null) {
                    // The window manager is found from the context in datas, and the pop is
                    // skipped if none is found. The observer still gets event 278 either way.
                    AbsWindowManager windowManager = STAppContext.getWindowManager((Context) datas.get(EventParamsKey.Context));
                    if (windowManager != null) {
                        windowManager.popWindow(true);
                    }
                    observer.handleEvent(278,
                            datas, null);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 退出编辑界面.
     *
     * @param animated
     */
    @Override
    public void onWindowExitEvent(boolean animated) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81346")) {
            ipChange.ipc$dispatch("81346", new Object[]{this, Boolean.valueOf(animated)});
            return;
        }
        // exitEditPanel(-1) runs before the field is cleared. The null check makes a repeated exit
        // event do nothing.
        if (null != editorWindow) {
            editorWindow.exitEditPanel(-1);
            editorWindow = null;
        }
    }
}
