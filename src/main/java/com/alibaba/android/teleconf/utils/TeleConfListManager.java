/*
 * Keeps the list of currently running video conferences and a registry of refresh listeners, both
 * held by one lazily created instance. pullRunningVideoConfList posts a server query to the main
 * looper. On success, the reply is filtered through isReservedConfFilter, converted to
 * VideoConferenceInfoModel, cached in runningConfList and handed to the caller's listener.
 * Registration, removal and notification are each posted to the main looper and run in post order.
 * A listener callback that adds or removes a listener therefore only queues that change, and
 * cannot alter the list while notifyListChange is iterating it.
 */
package com.alibaba.android.teleconf.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.listeners.OnRefreshListListener;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 视频会议列表的一些数据处理
 */
public class TeleConfListManager {
    /**
     * Listeners are held weakly, so registering does not keep them alive. Cleared entries are
     * pruned during add, notify and remove. Add, notify and remove change the list on the main looper.
     */
    private List<WeakReference<OnRefreshListListener>> refreshListeners = new LinkedList<>();


    //正在进行中的 会议
    private List<VideoConferenceInfoModel> runningConfList = null;

    /**
     * Returns the list cached by the last successful query. It is null before any query and after
     * a reply with no usable running conferences; it can be empty if every entry was filtered out.
     * A failed query leaves the previous value.
     */
    @Nullable
    public List<VideoConferenceInfoModel> getRunningVideoConfList() {
        return runningConfList;

    }

    /**
     * The query starts only after runnables already posted to the main looper. The listener must
     * be non-null, since every outcome calls it without a check.
     */
    public void pullRunningVideoConfList(final ApiEventListener<List<VideoConferenceInfoModel>> eventListener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                queryRunningConfs(eventListener);
            }
        });
    }

    /**
     * 查询正在进行的会议列表
     * @param listener
     */
    private void queryRunningConfs(final ApiEventListener<List<VideoConferenceInfoModel>> listener) {
        UniMultiVideoConferenceQueryModel uniMultiVideoConferenceQueryModel = new UniMultiVideoConferenceQueryModel();
        // Asks for running conferences, capped at 100 entries, with recentTs left at zero.
        uniMultiVideoConferenceQueryModel.count = 100;//拉取的数量
        uniMultiVideoConferenceQueryModel.type = ApmtPullType.RUNNING.ordinal();
        uniMultiVideoConferenceQueryModel.recentTs = 0L;//最近的时间戳
        MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(uniMultiVideoConferenceQueryModel, new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
            @Override
            public void onOperSuccess(UniMultiVideoConferenceListResultModel uniMultiVideoConferenceListResultModel) {
                // Cleared first, so any reply that is not a usable list leaves the cache null
                // instead of holding the previous result.
                runningConfList = null;
                if (null != uniMultiVideoConferenceListResultModel) {
                    // A missing code is treated the same as 200; any other code falls through to
                    // the null result below.
                    if (null == uniMultiVideoConferenceListResultModel.code || 200 == uniMultiVideoConferenceListResultModel.code) {
                        if (null != uniMultiVideoConferenceListResultModel.onGoingConfList && !uniMultiVideoConferenceListResultModel.onGoingConfList.isEmpty()) {
                            LogUtil.logD("TeleConfListManager", "Ended video records "+uniMultiVideoConferenceListResultModel.onGoingConfList.size());
                            // After filtering this list can be empty, for example when every entry
                            // is reserved and no conference is running. In that case the empty
                            // list, not null, is cached and delivered.
                            runningConfList = convertToInfoModels(uniMultiVideoConferenceListResultModel.onGoingConfList);// 数据转换
                            listener.onDataReceived(runningConfList);
                            return;
                        }
                    }
                }

                // Reached for a null reply, a code other than null or 200, or a null or empty
                // onGoingConfList.
                LogUtil.logD("TeleConfListManager", "No running video records");
                listener.onDataReceived(null);
            }

            @Override
            public void onOperFailed(String s, String s1, Throwable throwable) {
                // Forwards both failure strings to the listener and leaves runningConfList
                // untouched.
                listener.onException(s, s1);
                LogUtil.logE("TeleConfListManager", (new StringBuilder("real time running record onOperFailed s:")).append(s).append(" s1:").append(s1).toString());
            }
        });
    }

    /**
     * List<MultiVideoConferenceInfoModel> -> List<VideoConferenceInfoModel>
     *
     * @param multiVideoConferenceInfoModelList
     * @return
     */
    @NonNull
    private List<VideoConferenceInfoModel> convertToInfoModels(@NonNull List<MultiVideoConferenceInfoModel> multiVideoConferenceInfoModelList) {
        // Builds a new list, copying nine fields per kept entry; the input list is only read.
        List<VideoConferenceInfoModel> infoModelList = new ArrayList<VideoConferenceInfoModel>();
        for (MultiVideoConferenceInfoModel model : multiVideoConferenceInfoModelList) {
            // Null entries and reserved conferences rejected by the filter are skipped; kept
            // entries stay in their input order.
            if (isReservedConfFilter(model)) {
                continue;
            }
            VideoConferenceInfoModel m = new VideoConferenceInfoModel();
            m.conferenceId = model.conferenceId;
            m.appId = model.appId;
            m.action = model.action;
            m.bizType = model.bizType;
            m.hostId = model.hostId;
            m.title = model.title;
            m.token = model.token;
            m.callerId = model.callerId;
            m.callerNick = model.callerNick;
            infoModelList.add(m);
        }
        LogUtil.logD("TeleConfListManager", "getInfoModelList infoModelList size = " + infoModelList.size());
        return infoModelList;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization guarantees a single instance.
     */
    private static class InstanceHolder {
        private static TeleConfListManager instance = new TeleConfListManager();
    }

    public static TeleConfListManager getInstance() {
        return InstanceHolder.instance;
    }

    private TeleConfListManager() {

    }

    /**
     * Matches by identity (==), so registering the same object twice keeps one entry. The early
     * return on a match skips pruning of any cleared references after it.
     */
    public void addOnRefreshListListenerWeak(final OnRefreshListListener onRefreshListListener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<OnRefreshListListener>> it = refreshListeners.iterator();
                while (it.hasNext()) {
                    OnRefreshListListener listener = it.next().get();
                    if(listener!=null){
                        if(listener== onRefreshListListener){
                            return;
                        }
                    }else{
                        it.remove();
                    }
                }
                // Only a weak reference is stored, so the caller must keep its own strong
                // reference or the listener can be collected before the next notify.
                refreshListeners.add(new WeakReference<OnRefreshListListener>(onRefreshListListener));
            }
        });

    }

    /**
     * Every list change and query start goes through here, so it runs on the main looper in post
     * order whatever thread called.
     */
    private void postToMain(Runnable runnable) {
        MainLooperHandler.instance().post(runnable);
    }

    /**
     * Callbacks run later on the main looper, not on the caller's thread. A listener whose removal
     * was posted before this call is not notified.
     */
    public void notifyListChange() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<OnRefreshListListener>> it = refreshListeners.iterator();
                while (it.hasNext()) {
                    OnRefreshListListener listener = it.next().get();
                    if(listener!=null){
                        listener.onRefreshList();
                    }else{
                        it.remove();
                    }
                }
            }
        });
    }

    /**
     * 预约会议过滤
     *
     * @param model
     * @return
     */
    public static boolean isReservedConfFilter(MultiVideoConferenceInfoModel model) {
        // Returns true when the entry should be dropped; a null model is always dropped.
        if (model == null) {
            return true;
        }

        // Entries whose reserved flag is not 1 are always kept. For example, with a running
        // conference whose id is "A", a reserved entry "A" is kept. A reserved entry "B", or one
        // with an empty id, is dropped. With no running conference, every reserved entry is
        // dropped.
        if (1 == ConvertVoUtil.convertInteger(model.isReservedConf)) {
            // 1. 如果当前在会中，只保留当前会议，其他预约会议都过滤掉
            // 2. 如果当前不在会中，拉取到的预约会议全部过滤
            if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                VideoConfRoomInfoObject confModel = TeleVideoConfDataCenter.getInstance().getCurrVideoConfRoomInfo();
                if (confModel != null) {
                    String confId = confModel.getConferenceId();
                    if (TextUtils.isEmpty(model.conferenceId) || !Objects.equals(model.conferenceId, confId)) {
                        return true;
                    }
                } else {
                    // A conference is reported as running but has no room info, so the reserved
                    // entry cannot be matched and is dropped.
                    LogUtil.logW("TeleConfListManager", "running room is null");
                    return true;
                }
            } else {
                // 当前会议不在进行中，过滤全部预约会议的记录
                return true;
            }

            return false;
        }

        return false;
    }


    /**
     * Removes only the first entry identical to the argument, pruning cleared references met
     * before it. An unregistered listener just leaves the list pruned.
     */
    public void removeOnRefreshListListener(final OnRefreshListListener onRefreshListListener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                Iterator<WeakReference<OnRefreshListListener>> it = refreshListeners.iterator();
                while (it.hasNext()) {
                    OnRefreshListListener listener = it.next().get();
                    if(listener!=null){
                        if(listener== onRefreshListListener){
                            it.remove();
                            return;
                        }
                    }else{
                        it.remove();
                    }

                }
            }
        });
    }

}
