/*
 * Keeps a per-type channel list in memory, in a local repository and in sync with the server, and
 * hands it to callers through IChannelListDataCallback. checkAndReplaceChannelList picks between a
 * forced replace and a time-throttled merge, using a boolean preference flag that defaults to true
 * and is cleared after every save, merge or replace. Two timestamps stored in shared preferences
 * throttle requests: a scene stamp, and a force stamp that, once stale, clears the stored version
 * before the request is built. Every repository result goes through notifyChannelListData, which
 * tags each item with the channel type and loads it into ChannelListProcessor before any callback
 * runs.
 */
package com.calteno.open.feeds.model.innermodel.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.service.channel.IChannelInfoDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataHaveErrorCallback;
import com.calteno.open.feeds.model.api.utils.ISharedPreferences;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.manager.api.IChannelsRepository;
import com.calteno.open.feeds.model.database.manager.api.INewsRepository;
import com.calteno.open.feeds.model.innermodel.BaseFeedsModel;
import com.calteno.open.feeds.model.utils.FeedsTraceHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelModel extends BaseFeedsModel implements IChannelModelService {

    private static final String TAG = "ChannelModel";

    /**
     * 更新频率控制
     */
    private ChannelUpdateInterval updateInterval = ChannelUpdateInterval.DEFAULT;
    /**
     * Starts as the result of isReplaceInstalled(); while true, isRequestNeeded ignores the scene
     * interval, and only a successful response on the throttled path clears it.
     */
    private boolean replacePending;

    /**
     * 频道类型
     */
    private ChannelType channelType;

    /**
     * 频道列表处理
     */
    private ChannelListProcessor listProcessor;

    /**
     * listProcessor is always built here, so most methods use it without a null check;
     * replacePending is read once, at construction.
     */
    public ChannelModel(ChannelType channelType) {
        this.channelType = channelType;
        listProcessor = new ChannelListProcessor();
        replacePending = FeedsModelEntry.getInstance().getUtils().isReplaceInstalled();
    }

    public void requestChannelInfo(long channelId, int platform, IChannelInfoDataCallback channelInfoChannelCallback) {
        requestChannelInfo(channelId, platform, null, channelInfoChannelCallback);
    }

    public void replaceChannelListFromServer(final IChannelListDataCallback listCallback) {
        requestChannelListWithReplace(null, listCallback);
    }

    @Override
    public ChannelItem findChannelItem(long channelId, boolean findFlat) {
        return listProcessor.findChannel(channelId, findFlat);
    }

    @Override
    public void resetChannelRefreshTime(long channelId) {
        if (listProcessor != null) {
            listProcessor.setRefreshTimeForAll(channelId);
        }
        if (mDataServiceProxy != null) {
            mDataServiceProxy.async(IChannelsRepository.class).resetChannelRefreshTime(channelId);
        }
    }

    /**
     * Always sends the request, with no interval check, and replaces the stored list rather than
     * merging into it; on a 304 only the scene stamp is refreshed.
     */
    private void requestChannelListWithReplace(String orgIds, final IChannelListDataCallback listCallback) {
        doRequestChannelList(orgIds, new ResponseListener() {
            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                handleNotModified(errorReason);
                traceChannelsError(errorReason);
                if (listCallback instanceof IChannelListDataHaveErrorCallback) {
                    ((IChannelListDataHaveErrorCallback) listCallback).onErrorResponse(errorReason);
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                // The update interval's ext value is handed to the parser, the same value the
                // trace calls use.
                final ChannelList channelList = ChannelList.parseChannelList(channelType, response.getResult(), updateInterval.getExt());
                handleReplaceResponse(channelList, listCallback);
            }
        }, listCallback);
    }

    /**
     * tab and version are sent only for a non-null channel type, and org_ids only when non-empty;
     * dn is always required. onBeforeRequestEmit runs before the network call is issued, so
     * callers see it first.
     */
    private void doRequestChannelList(String orgIds, final ResponseListener listener, IChannelListDataCallback callback) {
        FeedsParams params = new FeedsParams();
        if (channelType != null) {
            params.putOptionalParams("tab", channelType.type);
            params.putOptionalParams("version", ChannelList.getVersion(channelType));
        }
        if (!TextUtils.isEmpty(orgIds)) {
            params.putOptionalParams("org_ids", orgIds);
        }
        Logger.d(TAG, "requestChannelList orgIds = " + orgIds);
        params.putRequiredParams("dn", FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().getUid());
        if (callback != null){
            callback.onBeforeRequestEmit();
        }
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelList(params, listener);
    }

    private void traceChannelsError(@Nullable ErrorReason errorReason) {
        FeedsTraceHelper.traceGetChannels(channelType, errorReason, updateInterval.getExt());
    }

    /**
     * An empty list returns early, so the repository is never asked to clean zero ids.
     */
    private void cleanNonDefaultChannels(List<ChannelItem> channels) {
        if (!channels.isEmpty()) {
            long[] channelIdList = new long[channels.size()];
            for (int i = 0; i < channels.size(); ++i) {
                channelIdList[i] = channels.get(i).getId();
            }
            // Copies the ids into a primitive array, one slot per channel in list order, as
            // cleanChannelsData expects.
            mDataServiceProxy.async(INewsRepository.class).cleanChannelsData(channelIdList);
        }
    }

    /**
     * When isRequestNeeded says no, nothing is sent and the callback gets no call at all, not even
     * onBeforeRequestEmit.
     */
    private void requestChannelListIfNeeded(String orgIds, final IChannelListDataCallback listCallback) {
        if (isRequestNeeded()) {
            doRequestChannelList(orgIds, new ResponseListener() {
                @Override
                public void onErrorResponse(ErrorReason errorResponse) {
                    handleNotModified(errorResponse);
                    traceChannelsError(errorResponse);
                    if (listCallback instanceof IChannelListDataHaveErrorCallback) {
                        ((IChannelListDataHaveErrorCallback) listCallback).onErrorResponse(errorResponse);
                    }
                }

                @Override
                public void onResponse(NetResponse<JSONObject> netResponse) {
                    ChannelList channelList = ChannelList.parseChannelList(channelType, netResponse.getResult(), updateInterval.getExt());
                    saveChannelListResponse(channelList, listCallback);
                    replacePending = false;
                }
            }, listCallback);
        }
    }

    /**
     * Tags the whole tree before the processor sees it, so every item it stores carries this
     * model's channel type.
     */
    private void processChannelList(List<ChannelItem> channelItems) {
        setChannelTypeRecursively(channelItems);
        listProcessor.updateChannelList(channelItems);
    }

    /**
     * Builds the preference key from a fixed prefix plus the channel type, with "_force" appended
     * for the force stamp. It dereferences channelType, so the stamp methods need a non-null type.
     */
    private String getRequestStampKey(boolean isGobal) {
        return "d824abd08cb64155d2aca7bd7ca972da" + channelType.type + (isGobal ? "_force" : "");
    }

    private List<ChannelItem> getCachedChannelItems() {
        return listProcessor.snapshotChannelList();
    }

    /**
     * Walks sub_channels depth-first; a null or empty list ends that branch.
     */
    private void setChannelTypeRecursively(List<ChannelItem> channelItems) {
        if (CollectionUtil.isEmpty(channelItems)) {
            return;
        }
        for (ChannelItem item : channelItems) {
            item.localInfo.channelType = channelType;
            setChannelTypeRecursively(item.sub_channels);
        }
    }

    /**
     * Unlike the list requests, this sends no tab or version, and the response is parsed with no
     * channel type and no ext value.
     */
    public void requestChannelInfo(long channelId, final int platform, final String orgIds, final IChannelInfoDataCallback callback) {
        FeedsParams params = new FeedsParams();
        params.putOptionalParams("platform", String.valueOf(platform));
        params.putOptionalParams("channelId", channelId);
        if (!TextUtils.isEmpty(orgIds)) {
            params.putOptionalParams("org_ids", orgIds);
        }
        params.putRequiredParams("dn", FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().getUid());
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelInfo(params, new ResponseListener() {
            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                if (callback != null) {
                    // "1" is the code reported when the error reason itself is null; the message
                    // is then null.
                    String errorCode = "1";
                    String message = null;
                    if (errorReason != null) {
                        errorCode = errorReason.getErrorCode();
                        message = errorReason.getMessage();
                    }
                    callback.onError(errorCode, message);
                }
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                // With a null callback the response is dropped without being parsed or loaded into
                // the processor.
                if (callback != null) {
                    ChannelList channelList = ChannelList.parseChannelList(null, netResponse.getResult(), null);
                    processChannelList(channelList.getChannelList());
                    callback.onChannelListData(false, channelList.getChannelList());
                }
            }
        });
    }

    /**
     * The trace call receives the new items together with the processor's current snapshot, taken
     * before the merge changes it.
     */
    private void mergeChannelList(List<ChannelItem> channelItems, final IChannelListDataCallback callback) {
        FeedsTraceHelper.traceGetChannels(channelType, channelItems, listProcessor.snapshotChannelList(), updateInterval.getExt());
        mDataServiceProxy.async(IChannelsRepository.class).mergeChannelList(channelItems, new DataCallback<List<ChannelItem>>() {
            @Override
            public void onDataCallback(List<ChannelItem> channelItems) {
                notifyChannelListData(channelItems, callback);
            }
        });
    }

    /**
     * The flag defaults to true, so the first call takes the replace path; once any save, merge or
     * replace has cleared it, later calls go through the throttled check.
     */
    public void checkAndReplaceChannelList(String orgIds, IChannelListDataCallback callback) {
        boolean needReplace = FeedsModelEntry.getInstance().getSharedPreferences().getBoolean("FE9DEF275685FE2CDEEB15C717D93C62", true);
        if (needReplace) {
            requestChannelListWithReplace(orgIds, callback);
        } else {
            requestChannelListIfNeeded(orgIds, callback);
        }
    }

    /**
     * Example: with a scene interval of 60000 and a last scene stamp 90000 ms old, a request is
     * needed; if the force stamp is also older than the force interval, the version is cleared.
     * This runs before doRequestChannelList reads ChannelList.getVersion, so that request is built
     * after the clear. A stamp of 0, whether missing or cleared, makes the elapsed time equal to
     * the whole current epoch time. Math.abs also counts a clock set backwards as elapsed time.
     */
    private boolean isRequestNeeded() {
        boolean isNeeded = false;
        long now = System.currentTimeMillis();
        if (replacePending || Math.abs(now - getRequestStamp(false)) > updateInterval.getSceneInterval()) {
            isNeeded = true;
        }
        if (isNeeded) {
            if (Math.abs(now - getRequestStamp(true)) > updateInterval.getForceInterval()) {
                ChannelList.clearVersion(channelType);
            }
        }
        return isNeeded;
    }

    private void saveChannelListResponse(ChannelList channelList, IChannelListDataCallback callback) {
        // Both stamps move to now, so the next scene check and the next force check both start
        // from this response.
        updateRequestStamp(true);
        if (channelList != null) {
            // Gathers the id of every channel in the response; deleteNotExistChannels is called
            // only when there is at least one.
            List<Long> deleteIds = new ArrayList<>();
            if (channelList.getChannelList() != null && channelList.getChannelList().size() > 0) {
                for (ChannelItem item : channelList.getChannelList()) {
                    deleteIds.add(item.getId());
                }
            }
            mergeChannelList(channelList.getChannelList(), callback);
            if (!deleteIds.isEmpty()) {
                mDataServiceProxy.async(INewsRepository.class).deleteNotExistChannels(deleteIds);
            }
            final ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
            if (sharedPreferences.getBoolean("FE9DEF275685FE2CDEEB15C717D93C62", true)) {
                sharedPreferences.setBoolean("FE9DEF275685FE2CDEEB15C717D93C62", false);
            }
        }
    }

    private void handleReplaceResponse(ChannelList channelList, IChannelListDataCallback callback) {
        // Stamps are refreshed even when parsing gave a null list; in that case nothing is
        // replaced and the callback is not called.
        updateRequestStamp(true);
        if (channelList != null) {
            replaceChannelList(channelList.getChannelList(), callback);
        }
    }

    /**
     * The callback gets the processor's snapshot after the update, not the list passed in, with
     * true as the first argument.
     */
    private void notifyChannelListData(List<ChannelItem> channelItems, IChannelListDataCallback callback) {
        processChannelList(channelItems);
        if (callback != null) {
            callback.onChannelListData(true, getCachedChannelItems());
        }
    }

    private long getRequestStamp(boolean force) {
        final ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
        return sharedPreferences.getLong(getRequestStampKey(force), 0);
    }

    /**
     * With false only the scene stamp moves, so the force stamp keeps ageing and can later trigger
     * a version clear.
     */
    private void updateRequestStamp(boolean hasVersion) {
        final ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
        final long now = System.currentTimeMillis();
        sharedPreferences.setLong(getRequestStampKey(false), now);
        if (hasVersion) {
            sharedPreferences.setLong(getRequestStampKey(true), now);
        }
    }

    private void handleNotModified(ErrorReason request) {
        // Only a 304 error code counts as not modified and refreshes the scene stamp; other errors
        // leave both stamps alone.
        if (request != null && "304".equals(request.getErrorCode())) {
            updateRequestStamp(false);
        }
    }

    /**
     * The preference flag is cleared as soon as the replace is queued, without waiting for the
     * repository callback.
     */
    private void replaceChannelList(final List<ChannelItem> channelItems, final IChannelListDataCallback callback) {
        mDataServiceProxy.async(IChannelsRepository.class).replaceChannelList(channelItems, new DataCallback<List<ChannelItem>>() {
            @Override
            public void onDataCallback(List<ChannelItem> result) {
                // 使用传入的频道列表通知，而非仓库回调的结果
                notifyChannelListData(channelItems, callback);
            }
        });
        final ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
        if (sharedPreferences.getBoolean("FE9DEF275685FE2CDEEB15C717D93C62", true)) {
            sharedPreferences.setBoolean("FE9DEF275685FE2CDEEB15C717D93C62", false);
        }
    }

    /**
     * Zeroing both stamps makes the next isRequestNeeded return true and clears the stored version
     * too.
     */
    public void clearRequestStamp() {
        ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
        sharedPreferences.setLong(getRequestStampKey(false), 0);
        sharedPreferences.setLong(getRequestStampKey(true), 0);
    }

    /**
     * Uses a flat lookup, the same mode findChannelItem takes when findFlat is true.
     */
    public boolean isChannelIn(long channelId) {
        return listProcessor.findChannel(channelId, true) != null;
    }

    /**
     * The repository is read only while the processor holds no channels; otherwise the cached
     * snapshot is returned at once with false as the first argument.
     */
    public void readChannelList(final IChannelListDataCallback callback, final ChannelType channelType) {
        if (listProcessor.isChannelListEmpty()) {
            mDataServiceProxy.async(IChannelsRepository.class).readChannelList(new DataCallback<List<ChannelItem>>() {
                @Override
                public void onDataCallback(List<ChannelItem> channelItems) {
                    if (channelItems == null || channelItems.isEmpty()) {
                        // 本地没有频道数据时，使用内置频道，并清除版本号和请求戳，让下次请求时全量拉取
                        ChannelList.clearVersion(ChannelModel.this.channelType);
                        // Uses the method's channelType parameter, which hides the field, while
                        // the version above is cleared for the field's type.
                        channelItems = listProcessor.loadHardcodeChannels(channelType);
                        List<ChannelItem> channels = new ArrayList<>();
                        // The repository merge gets copies made with copyFrom, while the
                        // hard-coded items themselves are what the callback is notified with.
                        for (ChannelItem item : channelItems) {
                            channels.add(item.copyFrom());
                        }
                        // A null callback means the merge result only updates the processor,
                        // without notifying anyone.
                        mergeChannelList(channels, null);
                        clearRequestStamp();
                    }
                    notifyChannelListData(channelItems, callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onChannelListData(false, getCachedChannelItems());
            }
        }
    }

    /**
     * Only a positive cached time is trusted; otherwise the repository is queried synchronously,
     * blocking the calling thread.
     */
    public long readChannelRefreshTime(long channelId) {
        long refreshTime = listProcessor.findRefreshTime(channelId);
        if (refreshTime > 0) {
            return refreshTime;
        }
        return mDataServiceProxy.sync(IChannelsRepository.class).readChannelRefreshTime(channelId);
    }

    public long readSubChannelRefreshTime(long channelId, long subChannelId) {
        long refreshTime = listProcessor.findRefreshTime(subChannelId);
        if (refreshTime > 0) {
            return refreshTime;
        }
        return mDataServiceProxy.sync(IChannelsRepository.class).readSubChannelRefreshTime(channelId, subChannelId);
    }

    /**
     * The repository save and its notification run asynchronously, while the cleanup of
     * non-default channels and the flag clearing below are queued at once.
     */
    public void saveChannelList(List<ChannelItem> channelItems, final IChannelListDataCallback callback) {
        mDataServiceProxy.async(IChannelsRepository.class).saveChannelList(channelItems, new DataCallback<List<ChannelItem>>() {
            @Override
            public void onDataCallback(List<ChannelItem> channelItems) {
                notifyChannelListData(channelItems, callback);
            }
        });
        // Only channels whose is_default() is false have their stored data cleaned.
        List<ChannelItem> nonDefaultChannels = new ArrayList<>();
        for (ChannelItem item : channelItems) {
            if (!item.is_default()) {
                nonDefaultChannels.add(item);
            }
        }
        cleanNonDefaultChannels(nonDefaultChannels);
        ISharedPreferences sharedPreferences = FeedsModelEntry.getInstance().getSharedPreferences();
        if (sharedPreferences.getBoolean("FE9DEF275685FE2CDEEB15C717D93C62", true)) {
            sharedPreferences.setBoolean("FE9DEF275685FE2CDEEB15C717D93C62", false);
        }
    }

    @Override
    public void saveChannelRefreshTime(long channelId, long refreshTime) {
        // Times of zero or less are ignored, which keeps the positive-only check in the read
        // methods consistent with what is stored.
        if (refreshTime <= 0) {
            return;
        }
        listProcessor.setRefreshTime(channelId, refreshTime);
        mDataServiceProxy.async(IChannelsRepository.class).saveChannelRefreshTime(channelId, refreshTime);
    }

    @Override
    public void saveSubChannelRefreshTime(long channelId, long subChannelId, long refreshTime) {
        if (refreshTime <= 0) {
            return;
        }
        // The in-memory time is keyed by the sub-channel id alone, while the repository also
        // receives the parent channel id.
        listProcessor.setRefreshTime(subChannelId, refreshTime);
        mDataServiceProxy.async(IChannelsRepository.class).saveSubChannelRefreshTime(channelId, subChannelId, refreshTime);
    }

    @Override
    public void setChannelListUpdateInterval(@NonNull ChannelUpdateInterval interval) {
        // Asserts non-null before assignment because the request checks and trace calls
        // dereference updateInterval without checking it.
        AssertUtil.mustNotNull(interval);
        updateInterval = interval;
    }

    public void updateChannelItem(ChannelItem item) {
        if (item != null) {
            // The repository gets the matching item from the live list and from the snapshot, both
            // found by id with a non-flat lookup; either may be null.
            ChannelItem top = listProcessor.findChannel(item.getId(), false);
            ChannelItem sub = listProcessor.findSnapshotChannel(item.getId(), false);
            mDataServiceProxy.async(IChannelsRepository.class).updateChannelItem(item, top, sub);
        }
    }
}
