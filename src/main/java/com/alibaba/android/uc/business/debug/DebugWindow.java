/*
 * Builds a scrolling debug page with one clickable entry per DebugWidgetType value and runs the
 * matching feeds action when an entry is clicked. The constructor lays the entries out through
 * DebugWidgetFactory, and every click goes to onEntryClick, which calls IFeedsDataService or
 * WindowDebugger. Results come back as toasts posted to the UI thread. The window is opened by
 * navigation through its nested factory and closed by popping it from the window manager, either
 * from the exit callback or from the back key.
 */
package com.alibaba.android.uc.business.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.android.uc.business.debug.event.WindowDebugger;
import com.alibaba.android.uc.business.debug.widget.CommonEntryWidget;
import com.alibaba.android.uc.business.debug.widget.DebugWidgetFactory;
import com.alibaba.android.uc.business.debug.widget.DebugWidgetType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;

import java.util.List;

/**
 * Feeds debug page ("window/feed_debug_window"): one entry per DebugWidgetType — fetch the home
 * channel lists again from the server, clear the cached articles of every home channel, and switch
 * between Window1.0 and Window2.0.
 */
public class DebugWindow extends AbsWindow {

    public DebugWindow(final Context context) {
        // The exit callback pops the top window from this context's window manager and passes the
        // animation flag through.
        super(context, new WindowCallbackAdapter() {
            @Override
            public void onWindowExitEvent(boolean animated) {
                STAppContext.getWindowManager(context).popWindow(animated);
            }
        });
        setStatusBarColor(Color.WHITE);
        setStatusBarFontColor(true);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each listener captures its own type, so a click tells onEntryClick which action the
        // entry stands for; entries follow the enum's declaration order.
        for (final DebugWidgetType type : DebugWidgetType.values()) {
            View widget = DebugWidgetFactory.create(context, type, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClick(type, v);
                }
            });
            // A type for which the factory returns no view is left off the page.
            if (widget != null) {
                list.addView(widget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void onEntryClick(DebugWidgetType type, View v) {
        // The service is looked up on every click rather than kept in a field.
        IFeedsDataService dataService = Services.get(IFeedsDataService.class);
        switch (type) {
            case UPDATE_CHANNELS:
                // One server request goes out per home tab, and each reply shows its own toast, so
                // with three home tabs a single click shows three toasts.
                for (ChannelType channelType : STFeedsChannelType.HOME_TABS) {
                    dataService.replaceChannelListFromServer(channelType, new IChannelListDataCallback() {
                        @Override
                        public void onChannelListData(boolean success, List<ChannelItem> channelItems) {
                            toast(success ? "频道已更新" : "频道更新失败");
                        }
                    });
                }
                break;
            case CLEAR_CHANNEL_ARTICLES:
                // For each home tab the stored channel list is read first, and every channel in it
                // then has its cached articles cleared by its id; the loop variable is final so
                // each callback clears under the tab it was read for.
                for (final ChannelType channelType : STFeedsChannelType.HOME_TABS) {
                    dataService.readChannelList(new IChannelListDataCallback() {
                        @Override
                        public void onChannelListData(boolean success, List<ChannelItem> channelItems) {
                            // A null list leaves that tab untouched.
                            if (channelItems == null) {
                                return;
                            }
                            for (ChannelItem item : channelItems) {
                                Services.get(IFeedsDataService.class).clearChannelArticleData(channelType, false, item.getId());
                            }
                        }
                    }, channelType);
                }
                // This toast is shown as soon as every read has been requested and does not wait
                // for their callbacks.
                toast("已清空频道数据");
                break;
            case SWITCH_WINDOW_TYPE:
                WindowDebugger.switchWindowType();
                // Only a CommonEntryWidget can show the new title; the title is read after the
                // switch, so it names the window system just chosen.
                if (v instanceof CommonEntryWidget) {
                    ((CommonEntryWidget) v).title(WindowDebugger.getWindowTypeString());
                }
                break;
            default:
                break;
        }
    }

    private void toast(final String text) {
        // post hands the toast to the UI thread, whatever thread the data callback runs on.
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always pops this window with animation and returns true, so the key is consumed
        // here.
        STAppContext.getWindowManager(getContext()).popWindow(true);
        return true;
    }

    /**
     * Every navigation to this uri builds a new DebugWindow.
     */
    @Navi(uri = "window/feed_debug_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new DebugWindow(context);
        }
    }
}
