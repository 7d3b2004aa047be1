/*
 * Decides when and whether to refresh a channel list. checkAndUpdateChannelList picks an update
 * interval and a version-expiry interval from config by scene, stores them on the data service,
 * then asks the service to check and replace the list. When the remote switch for the optimized
 * strategy is on, two more rules apply. A call made while a request is in flight is dropped. A
 * call made while the long-lived connection is down registers a one-shot network listener that
 * reposts the same call once connected. The requesting flag and the single pending-listener field
 * are the shared state between the entry point and its callbacks.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.wukong.WKManager;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataHaveErrorCallback;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.innermodel.channel.ChannelUpdateInterval;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自造的小工具：
 * 1. 负责管理{@link #requesting}状态。如果已有请求进行中，则stop掉其它请求
 * 2. 暂时负责管理wukong调用。如果未建连时，就需要pending住请求，直到建连后再请求
 */
public class STUpdateChannelListHelper {

    /**
     * Set only in onBeforeRequestEmit under the optimized strategy; cleared by either a data or an
     * error response.
     */
    private boolean requesting;
    /**
     * At most one is registered, because deferUntilConnected clears any earlier one before adding
     * a new one.
     */
    @Nullable
    private NetworkListener.NetworkListenerAdapter connectionListener;

    STUpdateChannelListHelper() {}

    @UiThread
    final void checkAndUpdateChannelList(@NonNull IFeedsDataService service, @NonNull final ChannelType type,
                                                     @NonNull final Scene scene, final IChannelListDataCallback listener) {
        AssertUtil.mustInUiThread();
        if(service == null || type == null) {
            return;
        }
        // Read once per call, so onBeforeRequestEmit acts on the same value even if the dictionary
        // changes before the request goes out.
        final boolean optEnabled = isRequestOptEnabled();
        if (optEnabled && requesting) {
            // 正在请求，则直接结束
            STFeedsTraceUtils.error("FeedsModel", TOCTrackerMsgBean.builder().setInvokeInfo("checkAndUpdateChannelList")
                    .addInvokeArgs("channelType", type.name)
                    .addInvokeArgs("scene", scene != null ? scene.name() : "")
                    .setMsg("有请求进行中!").build());
            return;
        }
        // With the optimization off, neither the in-flight check nor the connection wait applies,
        // and the request goes straight to the service.
        if (optEnabled && !WKManager.isConnected()) {
            STFeedsTraceUtils.info("FeedsModel", TOCTrackerMsgBean.builder().setInvokeInfo("checkAndUpdateChannelList")
                    .addInvokeArgs("channelType", type.name)
                    .addInvokeArgs("scene", scene != null ? scene.name() : "")
                    .setMsg("lwp未建连，pending!").build());
            deferUntilConnected(service, type, scene, listener);
            return;
        }
        String orgIds = STFeedsUtils.getOrgIds();
        // Only IMMEDIATELY_UPDATE overrides this value, setting it to 0.
        long allowUpdateInterval = STFeedsConfigHelper.instance().getChannelVersionExpiredInterval(); // 版本超时时间
        // Every Scene value has a case below, so this -1 is always replaced.
        long updateInterval = -1;
        switch (scene) {
            case COLD_START:
                updateInterval = STFeedsConfigHelper.instance().getChannelUpdateIntervalOfColdStart();
                if (STFeedsConfigHelper.instance().needIgnoreVersionWhenChannelUpdateColdStart()) {
                    // 冷启动，清版本
                    ChannelList.clearVersion(type);
                }
                break;
            case BACK_FORE:
                updateInterval = STFeedsConfigHelper.instance().getChannelUpdateIntervalOfBackFore();
                break;
            case TAB_CHANGE:
                updateInterval = STFeedsConfigHelper.instance().getChannelUpdateIntervalOfTabChange();
                break;
            case IMMEDIATELY_UPDATE:
                // Both intervals become 0, so TAB_CHANGE-style throttling is bypassed; the service
                // receives ChannelUpdateInterval(0, 0, {"scene":"4"}).
                updateInterval = 0;
                allowUpdateInterval = 0;
                break;
        }
        // The intervals and scene parameter are stored for this type before the check call below
        // is made.
        service.setChannelListUpdateInterval(type, new ChannelUpdateInterval(updateInterval, allowUpdateInterval, buildSceneParams(scene.sceneNum)));
        service.checkAndReplaceChannelList(type, orgIds, new IChannelListDataHaveErrorCallback() {
            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                // Clears the flag even when the optimization is off; then it was never set, so
                // nothing changes.
                requesting = false;
            }

            @Override
            public void onBeforeRequestEmit() {
                // The flag goes up only once a request is actually emitted. Any pending connection
                // listener is dropped then, since this request supersedes the deferred one.
                if (optEnabled) {
                    requesting = true;
                    clearConnectionListener();
                }
            }

            @Override
            public void onChannelListData(boolean shouldNotify, List<ChannelItem> items) {
                requesting = false;
                // The caller's listener may be null; the flag is still cleared.
                if (listener != null) {
                    listener.onChannelListData(shouldNotify, items);
                }
            }
        });
    }

    /**
     * 监听wk建联后回调
     */
    private void deferUntilConnected(@NonNull final IFeedsDataService service, @NonNull final ChannelType type,
                                      @NonNull final Scene scene, final IChannelListDataCallback listener) {
        // Replaces any earlier pending listener, so only the latest call's arguments run after
        // connecting.
        clearConnectionListener();
        connectionListener = new NetworkListener.NetworkListenerAdapter() {
            @Override
            public void onConnected() {
                // Removed before reposting, so a later reconnect cannot fire the same deferred
                // call again.
                clearConnectionListener(); // 立刻移除掉
                STFeedsTraceUtils.info("FeedsModel", TOCTrackerMsgBean.builder().setInvokeInfo("checkAndUpdateChannelList")
                        .addInvokeArgs("channelType", (type == null ? "" : type.name))
                        .addInvokeArgs("scene", (scene != null ? scene.name() : ""))
                        .setMsg("建连发起请求～!").build());
                // Re-enters the entry point, which re-runs both the in-flight and connection
                // checks. Because that method asserts the UI thread, this post must deliver there.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        checkAndUpdateChannelList(service, type, scene, listener);
                    }
                });
            }
        };
        LWP.addNetworkListener(connectionListener);
    }

    private Map<String, String> buildSceneParams(int scene) {
        // Holds a single entry mapping "scene" to the decimal scene number; for example,
        // TAB_CHANGE gives {"scene":"1"}.
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("scene", String.valueOf(scene));
        return paramsMap;
    }

    // 是否启用了优化的请求策略
    static boolean isRequestOptEnabled() {
        // Defaults to TRUE when the dictionary has no value, so the optimization is on unless
        // configured off.
        return AguaEntry.getInstance().getDictValue("request_channel_list_opt", "request_opt", Boolean.TRUE).booleanValue();
    }

    final void clearConnectionListener() {
        // Does nothing when no listener is pending, so repeated calls from the callbacks are
        // harmless.
        if (connectionListener != null) {
            LWP.removeNetworkListener(connectionListener);
            connectionListener = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearConnectionListener();
    }

    /**
     * Each scene's number is sent to the service as the "scene" parameter.
     */
    enum Scene {
        TAB_CHANGE(1), COLD_START(2), BACK_FORE(3),
        // 希望立刻更新
        IMMEDIATELY_UPDATE(4);

        private int sceneNum;

        Scene(int sceneNum) {
            this.sceneNum = sceneNum;
        }
    }
}
