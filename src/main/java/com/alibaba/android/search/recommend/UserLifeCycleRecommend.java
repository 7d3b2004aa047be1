/*
 * Runs the full download of user and group intimacy data and hands each received result to a
 * RecommendBatch. startCheck schedules a single check 20 seconds later that fetches each kind only
 * if its stored last sync time is missing or older than the configured number of days plus up to a
 * day of random jitter. fetchFullData skips that check and fetches both kinds after a delay. The
 * fetching flags keep at most one request of each kind in flight, and stop() ends the instance for
 * good by cancelling pending runnables and making later callbacks return early.
 */
package com.alibaba.android.search.recommend;

import android.os.Handler;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.model.idl.objects.PushGroupResultObject;
import com.alibaba.android.search.model.idl.objects.PushUserResultObject;
import com.alibaba.android.search.recommend.syn.RecommendBatch;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Random;

public class UserLifeCycleRecommend {
    private static transient IpChange $ipChange;

    /**
     * Once set by stop() nothing resets it, so every later schedule, check or received result
     * returns early.
     */
    private boolean stopped      = false;
    /**
     * Lets startCheck take effect only once per instance.
     */
    private boolean checkStarted = false;
    public static final String PREF_KEY_INTIMACY_GROUP_SYN_TIME = "intimacy_group_syn_time";
    public static final String PREF_KEY_INTIMACY_USER_SYN_TIME  = "intimacy_user_syn_time";

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this object; stop() clears all its pending posts.
     */
    private Handler handler = new Handler();
    /**
     * Set when a request of that kind is sent and cleared in both listener callbacks, so an
     * overlapping call does not send a second request.
     */
    private boolean fetchingUserData;
    private boolean fetchingGroupData;
    /**
     * Supplies the jitter added to the sync interval.
     */
    private Random random = new Random();

    public UserLifeCycleRecommend() {
    }

    private long getSyncIntervalMillis(int days){
        if (AndroidInstantRuntime.support($ipChange,"53152")) {return (Long)$ipChange.ipc$dispatch("53152",new Object[]{this, days});}
        // 24L makes the product long so the day count cannot overflow int; e.g. 7 days gives
        // 604,800,000 ms plus a random 0 to 86,399,999 ms, so the next sync falls between 7 and 8
        // days after the last.
        return days * 24L * 60 * 60 * 1000 + random.nextInt(24 * 60 * 60 * 1000);
    }

    private void checkGroupSync() {
        if (AndroidInstantRuntime.support($ipChange,"53129")) {$ipChange.ipc$dispatch("53129",new Object[]{this});return;}
        long lastSyncTime = PreferenceUtils.getUserLong(PREF_KEY_INTIMACY_GROUP_SYN_TIME, 0);
        // A missing stored time reads as 0, meaning no full group sync has succeeded yet, so the
        // fetch runs at once.
        if (lastSyncTime <= 0) {
            fetchFullGroupData();
        } else {
            int synDays = RecommendUtils.getFullSynDays();
            SearchTraceUtils.traceRecommend("synDays=%d", synDays);
            // The jitter is drawn afresh on every check, so the threshold differs between runs.
            if (IMUtils.currentTime() - lastSyncTime >getSyncIntervalMillis(synDays)) {
                fetchFullGroupData();
            }
        }
    }

    private void checkUserSync() {
        if (AndroidInstantRuntime.support($ipChange,"53133")) {$ipChange.ipc$dispatch("53133",new Object[]{this});return;}
        long lastSyncTime = PreferenceUtils.getUserLong(PREF_KEY_INTIMACY_USER_SYN_TIME, 0);
        if (lastSyncTime <= 0) {
            fetchFullUserData();
        } else {
            int synDays = RecommendUtils.getFullSynDays();
            SearchTraceUtils.traceRecommend("synDays=%d", synDays);
            if (IMUtils.currentTime() - lastSyncTime >getSyncIntervalMillis(synDays)) {
                fetchFullUserData();
            }
        }
    }

    private void fetchFullGroupData() {
        if (AndroidInstantRuntime.support($ipChange,"53145")) {$ipChange.ipc$dispatch("53145",new Object[]{this});return;}
        if (fetchingGroupData) {
            SearchTraceUtils.traceRecommend("is fetching full group data");
            return;
        }
        // The flag is set before the request goes out, so a second call made before either
        // callback runs is turned away above.
        fetchingGroupData = true;
        SearchTraceUtils.traceRecommend("fetchFullGroupData");
        SearchAPIImpl.getInstance().getGroupIntimacyPushModelData(0L,true, new ApiEventListener<PushGroupResultObject>() {
            private static transient IpChange $ipChange;

            @Override public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange,"53119")) {$ipChange.ipc$dispatch("53119",new Object[]{this, s, s1});return;}
                // Clearing the flag without writing the sync time lets the next check or fetch
                // retry.
                fetchingGroupData = false;
                SearchTraceUtils.traceRecommend(StringUtils.getAppendString("getGroupIntimacyPushModelData error,errCode:", s, ",errMsg:",s1));
            }

            @Override public void onDataReceived(PushGroupResultObject pushGroupResultObject) {
                if (AndroidInstantRuntime.support($ipChange,"53111")) {$ipChange.ipc$dispatch("53111",new Object[]{this, pushGroupResultObject});return;}
                // Cleared before the stopped and null checks so the flag never stays set after a
                // reply.
                fetchingGroupData = false;
                if (stopped) {
                    SearchTraceUtils.traceRecommend("stopped");
                    return;
                }
                if (pushGroupResultObject == null) {
                    SearchTraceUtils.traceRecommend("pushGroupResultObject is null");
                    return;
                }
                SearchTraceUtils.traceRecommend("pushGroupResultObject size=%d",
                    pushGroupResultObject.objectList == null ? 0 : pushGroupResultObject.objectList.size());
                // The time is stored before the commit, so any non-null result, even one with a
                // null objectList, counts as a completed sync.
                PreferenceUtils.setUserLong(PREF_KEY_INTIMACY_GROUP_SYN_TIME, IMUtils.currentTime());
                RecommendBatch batch = new RecommendBatch();
                batch.setGroup(pushGroupResultObject);
                // The batch carries the full group result together with the clear-group flag, and
                // commit() hands it on.
                batch.setClearGroup(true);
                batch.commit();
            }

            @Override public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange,"53123")) {$ipChange.ipc$dispatch("53123",new Object[]{this, o, i});return;}

            }
        });
    }

    private void fetchFullUserData() {
        if (AndroidInstantRuntime.support($ipChange,"53148")) {$ipChange.ipc$dispatch("53148",new Object[]{this});return;}
        if (fetchingUserData) {
            SearchTraceUtils.traceRecommend("is fetching full user data");
            return;
        }
        // Mirrors the group path: one request at a time, and the flag is cleared by either
        // callback.
        fetchingUserData = true;
        SearchTraceUtils.traceRecommend("fetchFullUserData");
        ApiEventListener<PushUserResultObject> pushUserResultObjectApiEventListener = new ApiEventListener<PushUserResultObject>() {
            private static transient IpChange $ipChange;

            @Override public void onException(String s, String s1) {
                if (AndroidInstantRuntime.support($ipChange,"53087")) {$ipChange.ipc$dispatch("53087",new Object[]{this, s, s1});return;}
                fetchingUserData = false;
                SearchTraceUtils.traceRecommend(StringUtils.getAppendString("getUserIntimacyPushModelData error,errCode:", s, ",errMsg:",s1));
            }

            @Override public void onDataReceived(PushUserResultObject pushUserResultObject) {
                if (AndroidInstantRuntime.support($ipChange,"53080")) {$ipChange.ipc$dispatch("53080",new Object[]{this, pushUserResultObject});return;}
                fetchingUserData = false;
                if (stopped) {
                    SearchTraceUtils.traceRecommend("stopped");
                    return;
                }
                if (pushUserResultObject == null) {
                    SearchTraceUtils.traceRecommend("pushUserResultObject is null");
                    return;
                }
                SearchTraceUtils.traceRecommend("pushUserResultObject size=%d",
                    pushUserResultObject.objectList == null ? 0 : pushUserResultObject.objectList.size());
                // Only a non-null result on a running instance records the sync time, the same as
                // for groups.
                PreferenceUtils.setUserLong(PREF_KEY_INTIMACY_USER_SYN_TIME,IMUtils.currentTime());

                RecommendBatch batch = new RecommendBatch();
                batch.setUser(pushUserResultObject);
                batch.setClearUser(true);
                batch.commit();
            }

            @Override public void onProgress(Object o, int i) {
                if (AndroidInstantRuntime.support($ipChange,"53095")) {$ipChange.ipc$dispatch("53095",new Object[]{this, o, i});return;}

            }
        };
        // The listener is built first and then passed to the user-data request, which takes no
        // other arguments.
        SearchAPIImpl.getInstance().getUserIntimacyData(pushUserResultObjectApiEventListener);
    }

    public void fetchFullData(){
        if (AndroidInstantRuntime.support($ipChange,"53136")) {$ipChange.ipc$dispatch("53136",new Object[]{this});return;}
        // Uses the 20-second START_CHECK_DELAY as the default delay.
        fetchFullData(RecommendUtils.START_CHECK_DELAY);
    }

    public void fetchFullData(final long delay){
        if (AndroidInstantRuntime.support($ipChange,"53143")) {$ipChange.ipc$dispatch("53143",new Object[]{this, delay});return;}
        SearchTraceUtils.traceRecommend("fetchFullData");
        // stopped is checked when scheduling and again when the runnable runs, since stop() may
        // come during the delay.
        if (stopped){
            SearchTraceUtils.traceRecommend("stopped");
            return;
        }
        // Each call posts its own runnable with no once-only guard, so repeated calls each trigger
        // a fetch; the fetching flags only suppress requests that would overlap one still in
        // flight.
        handler.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override public void run() {
                if (AndroidInstantRuntime.support($ipChange,"53067")) {$ipChange.ipc$dispatch("53067",new Object[]{this});return;}
                if (stopped){
                    SearchTraceUtils.traceRecommend("stopped");
                    return;
                }
                fetchFullUserData();
                fetchFullGroupData();
            }
        },delay);
    }

    public void startCheck(){
        if (AndroidInstantRuntime.support($ipChange,"53156")) {$ipChange.ipc$dispatch("53156",new Object[]{this});return;}
        SearchTraceUtils.traceRecommend("start check");
        if (checkStarted){
            SearchTraceUtils.traceRecommend("checked");
            return;
        }
        // Set before the stopped check, so a call on a stopped instance still uses up its one
        // chance.
        checkStarted = true;
        if (stopped){
            SearchTraceUtils.traceRecommend("stopped");
            return;
        }
        handler.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override public void run() {
                if (AndroidInstantRuntime.support($ipChange,"53055")) {$ipChange.ipc$dispatch("53055",new Object[]{this});return;}
                if (stopped){
                    SearchTraceUtils.traceRecommend("stopped");
                    return;
                }
                // Group is checked before user, and each decides on its own whether to fetch.
                checkGroupSync();
                checkUserSync();
            }
        },RecommendUtils.START_CHECK_DELAY);
    }

    public void stop() {
        if (AndroidInstantRuntime.support($ipChange,"53163")) {$ipChange.ipc$dispatch("53163",new Object[]{this});return;}
        SearchTraceUtils.traceRecommend("process stop");
        // Repeated calls do nothing beyond the trace.
        if (stopped) {
            SearchTraceUtils.traceRecommend("stopped");
            return;
        }
        stopped = true;
        // A null token removes every pending runnable and message on this handler, including
        // scheduled checks and fetches; requests already sent still complete, and their callbacks
        // see stopped and return.
        handler.removeCallbacksAndMessages(null);
        // Also clears pending tasks in the shared RecommendCache.
        RecommendCache.getInstance().clearTasks();
    }
}
