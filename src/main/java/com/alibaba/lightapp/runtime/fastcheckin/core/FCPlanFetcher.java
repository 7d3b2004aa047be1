/*
 * Fetches quick check-in schedules for the user's organizations and passes them to FCDataManager
 * and FCManager. fetch waits 10 seconds on a Handler when the switch is open. doFetch then moves
 * to a worker thread, asks isTodayFetchAllowed, gathers corp ids and calls
 * listFastCheckScheduleV2. Both the data callback and the exception callback call
 * saveTodayFetchState, which stores today's date and an attempt count in preferences.
 * isTodayFetchAllowed reads that record back to limit how often one day may fetch.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlansObject;
import com.alibaba.lightapp.runtime.idl.OAUploadIService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FastCheckSchedule;
import unnamed.FCPlanModule;
import unnamed.FCPlanRepository;
import unnamed.FCPlanRequestCallback;
import unnamed.PlanModel;
import unnamed.PreferenceHelper;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;

public enum FCPlanFetcher {
    INSTANCE;
    private static final String TAG = "FCPlanFetcher";

    /**
     * Wait before the request is sent, in milliseconds.
     */
    private static final int FETCH_FAST_CHECKIN_PLAN_DELAY_MILLIS = 10 * 1000; //10s
    private static final String FAST_CHECKIN_REQUEST_SPLITTER = "_";
    /**
     * Preference key whose value is the yyyyMMdd date, the splitter and the attempt count, such as
     * a date followed by "_3".
     */
    private final String PREFS_FAST_CHECKIN_REQUEST_TODAY = "prefs_fast_checkin_request_today";
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMdd");

    /**
     * 延时请求方案
     */
    public final void fetch() {
        // 请求快速打卡数据
        if (FCSwitchManager.INSTANCE.isOpened()) {
            // A Handler made without arguments binds to the calling thread's Looper, so fetch
            // needs a thread that has one. The work then moves to a worker in doFetch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    doFetch();
                }
            }, FETCH_FAST_CHECKIN_PLAN_DELAY_MILLIS);
        } else {
            AppLogger2.info("fast_checkin", "FCPlanFetcher", StringUtils2.concat(new String[]{"FCPlanFetcher.fetch degraded!"}));
        }
    }

    private void doFetch() {
        DisplayUtils.newThread("fast_checkin").start(new Runnable() {
            @Override
            public final void run() {
                // A refused day ends here with only the log in isTodayFetchAllowed, and the
                // attempt is not counted.
                if (isTodayFetchAllowed()) {
                    List<String> corpIds = getUserFastCheckInCorpIdList();
                    // No corp ids means no request and no counted attempt.
                    if (corpIds.isEmpty()) {
                        AppLogger2.info("fast_checkin", TAG, "fetchOACheckInTaskFromServer corpId isEmpty.");
                        return;
                    } else {
                        AppLogger2.info("fast_checkin", TAG, StringUtils2.concat(new String[]{"FCPlanFetcher.fetch corpIds:", corpIds.toString()}));
                    }
                    FCPlanRepository repository = FCPlanRepository.getInstance();
                    DataCallback callback = new DataCallback() {
                        @Override
                        public final void onProgress(Object data, int progress) {

                        }

                        @Override
                        public final void onDataReceived(Object result) {
                            List<FastCheckSchedule> data = (List<FastCheckSchedule>) result;
                            // The attempt is counted before parsing, so an empty reply still uses
                            // up one of the day's attempts.
                            saveTodayFetchState();
                            if (null != data) {
                                AppLogger2.info("fast_checkin", TAG, new StringBuilder("FCPlanFetcher.fetch onDataReceived size=")
                                    .append(data.size()).toString());
                            } else {
                                AppLogger2.info("fast_checkin", TAG, new StringBuilder("FCPlanFetcher.fetch onDataReceived size=")
                                    .append(0).toString());
                            }

                            List<FCPlansObject> list = new ArrayList<FCPlansObject>();
                            // A null or empty reply leaves the stored modules alone and does not
                            // call start.
                            if (null != data && data.size() > 0) {
                                for (FastCheckSchedule group : data) {
                                    // Each group with at least one non-null plan becomes one
                                    // FCPlansObject. Groups with no plans, or with only null
                                    // plans, add nothing.
                                    if (group != null && null != group.plans && group.plans.size() > 0) {
                                        FCPlansObject plansObject = new FCPlansObject();
                                        for (PlanModel plan : group.plans) {
                                            if (plan != null) {
                                                plansObject.add(FCPlanObject.from(plan));
                                            }
                                        }
                                        if (plansObject.size() > 0) {
                                            list.add(plansObject);
                                        }
                                    }
                                }
                                // Also called when every group was skipped, in which case it
                                // receives an empty list.
                                FCDataManager.INSTANCE.addFromFetch(list);
                                FCManager.INSTANCE.start();
                            }
                        }

                        @Override
                        public final void onException(String code, String reason) {
                            // Failures count toward the daily limit too, so after five counted
                            // attempts in one day no further fetch runs that day, whatever the
                            // outcome.
                            saveTodayFetchState();
                            AppLogger2.info("fast_checkin", TAG, StringUtils2.concat(new String[]{"FCPlanFetcher.doFetch onException:", code, ":",
                                reason}));
                        }
                    };
                    ServiceLocator2.getService(OAUploadIService.class).listFastCheckScheduleV2(corpIds, new FCPlanRequestCallback(repository, callback));
                }
            }
        });
    }

    /**
     * Maps each org in the user's profile to a corp id through OAInterface, skipping null orgs and
     * empty ids. With no profile or no orgs it returns an empty list. Duplicate ids are kept.
     */
    private List<String> getUserFastCheckInCorpIdList() {
        final List<String> corpIds = new ArrayList<String>();
        UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getUserProfile();
        if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
            for (int i = 0; i < userProfile.orgEmployees.size(); ++i) {
                OrgEmployeeExtensionObject org = userProfile.orgEmployees.get(i);
                if (org != null) {
                    String corpId = OAInterface.getInstance().getCorpIdByOrg(org.orgId);
                    if (!TextUtils.isEmpty(corpId)) {
                        corpIds.add(corpId);
                    }
                }
            }
        }
        return corpIds;
    }

    //    ------------------------- 限流逻辑----------------------------------------
    //前3次在没有方案时允许拉取
    //第4、5次仅前台允许拉取
    //之后当天不再拉取
    private boolean isTodayFetchAllowed() {
        // Anything other than a valid record for today allows the fetch: no record, fewer than two
        // parts, another day's date, or a count that parses to 0. For example, a count of 4 while
        // in the background gives false, and a count of 2 gives true only when FCDataManager holds
        // no module.
        boolean allowed = true;
        int times = 0;
        String preferenceKey = PREFS_FAST_CHECKIN_REQUEST_TODAY;

        String todayFetchState = PreferenceHelper.getString(preferenceKey, "");
        if (!TextUtils.isEmpty(todayFetchState)) {
            String[] split = todayFetchState.split(FAST_CHECKIN_REQUEST_SPLITTER);
            if (split.length >= 2) {
                String currentDate = DATE_FORMATTER.format(new Date());
                if (TextUtils.equals(split[0], currentDate)) {
                    times = ValueUtils.parseInt(split[1], 0);
                    if (times > 0) {
                        //前3次在没有方案时允许执行(无论前台、后台)
                        if (times < 3) {
                            Map<String, FCPlanModule> modules = FCDataManager.INSTANCE.getAllFastCheckinPlansModule();
                            // Counts 1 and 2 pass only while no module is stored, in foreground or
                            // background alike.
                            allowed = null == modules || modules.isEmpty();
                        } else if (times < 5) {
                            //之后仅前台允许
                            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
                            // Counts 3 and 4 pass only in the foreground; 5 and above always fail.
                            allowed = lifecycleMonitor.isBackground() ? false : true;
                        } else {
                            allowed = false;
                        }
                    }
                }
            }
        }

        AppLogger2.info("fast_checkin", "FCPlanFetcher", StringUtils2.concat(new String[]{"[FCPlanFetcher.isTodayFetchAllowed] allowed == ", String.valueOf(allowed)}));

        return allowed;
    }

    /**
     * Raises today's count by one. It restarts at 1 when the record is missing or malformed, so a
     * record from a previous day becomes today's date with count 1.
     */
    private void saveTodayFetchState() {
        String preferenceKey = PREFS_FAST_CHECKIN_REQUEST_TODAY;
        String todayFetchState = PreferenceHelper.getString(preferenceKey, "");
        int times = 0;
        if (!TextUtils.isEmpty(todayFetchState)) {
            String[] split = todayFetchState.split(FAST_CHECKIN_REQUEST_SPLITTER);
            if (split.length >= 2 && TextUtils.equals(split[0], DATE_FORMATTER.format(new Date()))) {
                // The count is read only when today's date is stored, then written back with
                // today's date.
                times = ValueUtils.parseInt(split[1], 0);
            }
        }
        times = times + 1;
        // Written back as date, splitter and count, the same shape isTodayFetchAllowed splits on
        // "_".
        todayFetchState = StringUtils2.concat(new String[]{DATE_FORMATTER.format(new Date()), FAST_CHECKIN_REQUEST_SPLITTER, String.valueOf(times)});
        PreferenceHelper.putString(preferenceKey, todayFetchState);
        AppLogger2.info("fast_checkin", "FCPlanFetcher", StringUtils2.concat(new String[]{"[FCPlanFetcher.saveTodayFetchState] fetch times == ", todayFetchState}));

    }
}
