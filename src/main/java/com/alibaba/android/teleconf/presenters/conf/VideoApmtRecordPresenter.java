/*
 * Loads, merges and deletes the ended and running video conference records that an
 * ApmtConfRecordContract view shows, and starts a new video conference for chosen users. The state
 * is inherited from BaseApmtConfRecordPresenter: mEndedVideoRecords, mRunningVideoRecords, the
 * load-finished and has-more flags, mView and mActivity. Each loader follows the same path. It
 * checks the network, resets or keeps the matching list, and sends a query for 10 items through
 * MeetingConfMgrAPIImpl. Its callback then adds the converted items to that list, updates the
 * flags and calls buildRecords. To page forward, the loader sends the mStartTime of the last item
 * already held as the recentTs cursor, so a call with z false only moves forward after an earlier
 * load has filled the list.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class VideoApmtRecordPresenter extends BaseApmtConfRecordPresenter {
    private static final String LOG_TAG = "VideoApmtRecordPresenter";
    /**
     * When AndroidInstantRuntime.support returns true for a method's key, that method passes its
     * arguments to this field's ipc$dispatch and returns at once. Otherwise the method body below
     * runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Both page sizes are 10, which is also the count each query below puts in its count field.
     */
    public static final int PAGE_SIZE_ENDED_RECORDS = 10;
    public static final int PAGE_SIZE_RUNNING_RECORDS = 10;

    public VideoApmtRecordPresenter(ApmtConfRecordContract.View view) {
        super(view);
    }

    /**
     * Fills the ended list from the local VideoConfUtil cache instead of asking the server, and
     * marks the ended load as finished. An existing list is cleared in place rather than replaced.
     */
    private void loadCachedEndedRecords() {
        if (AndroidInstantRuntime.support($ipChange, "58583")) {
            $ipChange.ipc$dispatch("58583", new Object[]{this});
            return;
        }
        this.mLoadEndedRecordsFinished = true;
        if (this.mEndedVideoRecords == null) {
            this.mEndedVideoRecords = new ArrayList();
        } else {
            this.mEndedVideoRecords.clear();
        }
        // A null cache leaves the ended list empty, because addAll is skipped.
        if (VideoConfUtil.getVideoConfListCache() != null) {
            this.mEndedVideoRecords.addAll(VideoConfUtil.getVideoConfListCache());
        }
    }

    // Duplicates are only checked when the list is being refreshed.
    private boolean isNotDuplicateRecord(List<ApmtConfRecordItem> list, ApmtConfRecordItem apmtConfRecordItem, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "58616")) {
            return ((Boolean) $ipChange.ipc$dispatch("58616", new Object[]{this, list, apmtConfRecordItem, Boolean.valueOf(z)})).booleanValue();
        }
        // Returns false only when z is true, the list is not empty and some non-null entry has the
        // same mConfId. TextUtils.equals is used, so two null ids also count as a match. Example:
        // with ids A and B held, an item with id B gives false when z is true and true when z is
        // false.
        if (!(CollectionUtil.isEmpty(list) || !z)) {
            for (ApmtConfRecordItem apmtConfRecordItem2 : list) {
                if (apmtConfRecordItem2 != null && TextUtils.equals(apmtConfRecordItem2.mConfId, apmtConfRecordItem.mConfId)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void createConfImmediately(List<UserIdentityObject> list) {
        // A null or empty user list does nothing. Otherwise the video conference screen opens for
        // those users, with conf_video_to_user_type set to 1 in the extras bundle.
        if (AndroidInstantRuntime.support($ipChange, "58567")) {
            $ipChange.ipc$dispatch("58567", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("conf_video_to_user_type", 1);
            Navigation.gotoVideoConf(this.mActivity, list, bundle);
        }
    }

    @Override
    public void deleteRecords(ApmtConfRecordItem apmtConfRecordItem) {
        // Without a network, only a toast is shown. A null item, or one with an empty mConfId, is
        // ignored without any message. Otherwise a loading indicator appears and a delete request
        // goes out with a list holding only this one id. The callback is wrapped with mActivity
        // through DoraemonTools.newCallback.
        if (AndroidInstantRuntime.support($ipChange, "58570")) {
            $ipChange.ipc$dispatch("58570", new Object[]{this, apmtConfRecordItem});
        } else if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
        } else if (apmtConfRecordItem != null && !TextUtils.isEmpty(apmtConfRecordItem.mConfId)) {
            if (this.mView != null) {
                this.mView.showLoading();
            }
            UniVideoConferenceDeleteModel uniVideoConferenceDeleteModel = new UniVideoConferenceDeleteModel();
            uniVideoConferenceDeleteModel.conferenceIdList = new ArrayList();
            uniVideoConferenceDeleteModel.conferenceIdList.add(apmtConfRecordItem.mConfId);
            MeetingConfMgrAPIImpl.deleteApmtConferenceList(uniVideoConferenceDeleteModel, DoraemonTools.newCallback(new ConfObserverCenter.OperConfObserver<UniVideoConferenceDeleteResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    // Logs the code and message, and leaves the local lists unchanged. The view is
                    // touched only if it exists and is still active: loading is hidden, and an
                    // error is shown only when a message (str2) came back.
                    if (AndroidInstantRuntime.support($ipChange, "58554")) {
                        $ipChange.ipc$dispatch("58554", new Object[]{this, str, str2, th});
                        return;
                    }
                    TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, StringUtils.getAppendString("Delete record fail:", str, ",", str2));
                    if (VideoApmtRecordPresenter.this.mView != null && VideoApmtRecordPresenter.this.mView.isActive()) {
                        VideoApmtRecordPresenter.this.mView.dismissLoading();
                        if (!TextUtils.isEmpty(str2)) {
                            VideoApmtRecordPresenter.this.mView.showError(str, str2);
                        }
                    }
                }

                @Override
                public void onOperSuccess(UniVideoConferenceDeleteResultModel uniVideoConferenceDeleteResultModel) {
                    boolean z = false;
                    if (AndroidInstantRuntime.support($ipChange, "58560")) {
                        $ipChange.ipc$dispatch("58560", new Object[]{this, uniVideoConferenceDeleteResultModel});
                        return;
                    }
                    // Success needs a non-null result whose code is non-null and equal to 200. A
                    // null code counts as failure here, unlike in the query callbacks below, where
                    // a null code counts as success.
                    if (uniVideoConferenceDeleteResultModel != null && uniVideoConferenceDeleteResultModel.code != null && uniVideoConferenceDeleteResultModel.code.intValue() == 200) {
                        z = true;
                    }
                    if (z) {
                        TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, "Delete record really");
                        // Only ended items are removed from the local list. buildRecords runs
                        // after any successful delete, so the displayed list is rebuilt from
                        // whatever remains.
                        if (apmtConfRecordItem.mType == ApmtConfRecordItem.ItemInfoType.EndedItemInfo) {
                            VideoApmtRecordPresenter.this.deleteEndedRecord(apmtConfRecordItem);
                        }
                        VideoApmtRecordPresenter.this.buildRecords();
                    }
                    // Loading is hidden for both server outcomes, but only while the view is still
                    // active.
                    if (VideoApmtRecordPresenter.this.mView != null && VideoApmtRecordPresenter.this.mView.isActive()) {
                        VideoApmtRecordPresenter.this.mView.dismissLoading();
                    }
                }
            }, ConfObserverCenter.OperConfObserver.class, this.mActivity));
        }
    }

    @Override
    public void loadEndedRecords(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "58586")) {
            $ipChange.ipc$dispatch("58586", new Object[]{this, Boolean.valueOf(z)});
        } else if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
        } else {
            if (this.mEndedVideoRecords == null) {
                this.mEndedVideoRecords = new ArrayList();
            } else if (z) {
                this.mEndedVideoRecords.clear();
            }
            this.mLoadEndedRecordsFinished = false;
            // mView is used here without a null check, so the view has to be attached before a
            // load starts.
            this.mView.showLoading();
            long j = 0;
            if (!z && !this.mEndedVideoRecords.isEmpty()) {
                int size = this.mEndedVideoRecords.size();
                j = this.mEndedVideoRecords.get(size - 1).mStartTime;
            }
            UniMultiVideoConferenceQueryModel uniMultiVideoConferenceQueryModel = new UniMultiVideoConferenceQueryModel();
            uniMultiVideoConferenceQueryModel.count = 10;
            // type carries the ordinal of ApmtPullType.END, so reordering that enum changes the
            // number sent to the server.
            uniMultiVideoConferenceQueryModel.type = ApmtPullType.END.ordinal();
            uniMultiVideoConferenceQueryModel.recentTs = j;
            MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(uniMultiVideoConferenceQueryModel, DoraemonTools.newCallback(new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(UniMultiVideoConferenceListResultModel uniMultiVideoConferenceListResultModel) {
                    List<MultiVideoConferenceHistoryModel> list;
                    Object obj = null;
                    if (AndroidInstantRuntime.support($ipChange, "58545")) {
                        $ipChange.ipc$dispatch("58545", new Object[]{this, uniMultiVideoConferenceListResultModel});
                        return;
                    }
                    // The finished flag is set before the result is checked, so the ended load
                    // counts as done even for an error code or an empty page.
                    VideoApmtRecordPresenter.this.mLoadEndedRecordsFinished = true;
                    VideoApmtRecordPresenter.this.checkHideLoading();
                    // obj becomes non-null when the result exists and its code is either null or
                    // 200. Example: a code of 500 takes the early return, which rebuilds the
                    // display from the unchanged list, while a missing code goes on to read
                    // endConfList.
                    if (!(uniMultiVideoConferenceListResultModel == null || (uniMultiVideoConferenceListResultModel.code != null && uniMultiVideoConferenceListResultModel.code.intValue() != 200))) {
                        obj = 1;
                    }
                    if (obj == null) {
                        LogUtil.logD("video_conf_list", "Ended video result = null || result.code != ok_code");
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    list = uniMultiVideoConferenceListResultModel.endConfList;
                    // An empty page still copies hasMore into mHaveMoreEndedRecords before the
                    // rebuild, so the view learns whether more pages exist.
                    if (list == null || list.isEmpty()) {
                        LogUtil.logD("video_conf_list", "No ended video records");
                        VideoApmtRecordPresenter.this.mHaveMoreEndedRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    int size = uniMultiVideoConferenceListResultModel.endConfList.size();
                    VideoApmtRecordPresenter.this.mHaveMoreEndedRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                    TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, "Ended video records " + size);
                    // arrayList is a snapshot of the records held before this page. Items from the
                    // page are checked against that snapshot only, not against each other, and are
                    // added to mEndedVideoRecords itself.
                    ArrayList arrayList = new ArrayList();
                    if (VideoApmtRecordPresenter.this.mEndedVideoRecords.size() != 0) {
                        arrayList.addAll(VideoApmtRecordPresenter.this.mEndedVideoRecords);
                    }
                    for (MultiVideoConferenceHistoryModel multiVideoConferenceHistoryModel : uniMultiVideoConferenceListResultModel.endConfList) {
                        if (multiVideoConferenceHistoryModel != null) {
                            ApmtConfRecordItem createEndedItemFromVideoConf = ApmtConfRecordItem.createEndedItemFromVideoConf(multiVideoConferenceHistoryModel);
                            // Null history entries, and entries for which
                            // createEndedItemFromVideoConf returns null, are skipped.
                            if (createEndedItemFromVideoConf != null && VideoApmtRecordPresenter.this.isNotDuplicateRecord(arrayList, createEndedItemFromVideoConf, z)) {
                                VideoApmtRecordPresenter.this.mEndedVideoRecords.add(createEndedItemFromVideoConf);
                            }
                        }
                    }
                    VideoApmtRecordPresenter.this.buildRecords();
                }

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    if (AndroidInstantRuntime.support($ipChange, "58541")) {
                        $ipChange.ipc$dispatch("58541", new Object[]{this, str, str2, th});
                        return;
                    }
                    // Marks the ended load finished and shows the server message, or the
                    // no-network string when the message is empty. It still calls buildRecords, so
                    // the view shows the records already held.
                    TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, "Video records " + str + "s1 " + str2);
                    VideoApmtRecordPresenter.this.mLoadEndedRecordsFinished = true;
                    VideoApmtRecordPresenter.this.checkHideLoading();
                    if (!TextUtils.isEmpty(str2)) {
                        AndTools.showToast(str2);
                    } else {
                        AndTools.showToast(R.string.dt_conference_no_network_exp);
                    }
                    LogUtil.logD("video_conf_list", "ended record onOperFailed s:" + str + " s1:" + str2);
                    VideoApmtRecordPresenter.this.buildRecords();
                }
            }, ConfObserverCenter.OperConfObserver.class, this.mActivity));
        }
    }

    @Override
    public void loadRunningRecords(final boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "58592")) {
            $ipChange.ipc$dispatch("58592", new Object[]{this, Boolean.valueOf(z)});
        } else if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
        } else {
            LogUtil.logD("video_conf_list", "load running record");
            if (this.mRunningVideoRecords == null) {
                this.mRunningVideoRecords = new ArrayList();
            } else if (z) {
                this.mRunningVideoRecords.clear();
            }
            this.mLoadRunningRecordsFinished = false;
            this.mView.showLoading();
            long j = 0;
            if (!z && !this.mRunningVideoRecords.isEmpty()) {
                int size = this.mRunningVideoRecords.size();
                ApmtConfRecordItem apmtConfRecordItem = this.mRunningVideoRecords.get(size - 1);
                // A null last entry keeps the cursor at 0, so the query starts from the first
                // page.
                if (apmtConfRecordItem != null) {
                    j = apmtConfRecordItem.mStartTime;
                }
            }
            UniMultiVideoConferenceQueryModel uniMultiVideoConferenceQueryModel = new UniMultiVideoConferenceQueryModel();
            uniMultiVideoConferenceQueryModel.count = 10;
            uniMultiVideoConferenceQueryModel.type = ApmtPullType.RUNNING.ordinal();
            uniMultiVideoConferenceQueryModel.recentTs = j;
            MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(uniMultiVideoConferenceQueryModel, DoraemonTools.newCallback(new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(UniMultiVideoConferenceListResultModel uniMultiVideoConferenceListResultModel) {
                    List<MultiVideoConferenceInfoModel> list;
                    Object obj = null;
                    if (AndroidInstantRuntime.support($ipChange, "58510")) {
                        $ipChange.ipc$dispatch("58510", new Object[]{this, uniMultiVideoConferenceListResultModel});
                        return;
                    }
                    VideoApmtRecordPresenter.this.mLoadRunningRecordsFinished = true;
                    VideoApmtRecordPresenter.this.checkHideLoading();
                    // The same check as in the ended callback: a null code passes, and any
                    // non-null code other than 200 ends in a rebuild with no change to the list.
                    if (!(uniMultiVideoConferenceListResultModel == null || (uniMultiVideoConferenceListResultModel.code != null && uniMultiVideoConferenceListResultModel.code.intValue() != 200))) {
                        obj = 1;
                    }
                    if (obj == null) {
                        LogUtil.logD("video_conf_list", "Running video result = null || result.code != ok_code");
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    list = uniMultiVideoConferenceListResultModel.onGoingConfList;
                    if (list == null || list.isEmpty()) {
                        LogUtil.logD("video_conf_list", "No running video records");
                        VideoApmtRecordPresenter.this.mHaveMoreRunningRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    int size = uniMultiVideoConferenceListResultModel.onGoingConfList.size();
                    VideoApmtRecordPresenter.this.mHaveMoreRunningRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                    TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, "Ended video records " + size);
                    // New running items are added using the same snapshot and duplicate rule as
                    // the ended callback.
                    ArrayList arrayList = new ArrayList();
                    if (VideoApmtRecordPresenter.this.mRunningVideoRecords.size() != 0) {
                        arrayList.addAll(VideoApmtRecordPresenter.this.mRunningVideoRecords);
                    }
                    for (MultiVideoConferenceInfoModel multiVideoConferenceInfoModel : uniMultiVideoConferenceListResultModel.onGoingConfList) {
                        if (multiVideoConferenceInfoModel != null) {
                            ApmtConfRecordItem createRunningItemFromVideoConf = ApmtConfRecordItem.createRunningItemFromVideoConf(multiVideoConferenceInfoModel);
                            if (createRunningItemFromVideoConf != null && VideoApmtRecordPresenter.this.isNotDuplicateRecord(arrayList, createRunningItemFromVideoConf, z)) {
                                VideoApmtRecordPresenter.this.mRunningVideoRecords.add(createRunningItemFromVideoConf);
                            }
                        }
                    }
                    LogUtil.logD("video_conf_list", "build running video records size：" + VideoApmtRecordPresenter.this.mRunningVideoRecords.size());
                    VideoApmtRecordPresenter.this.buildRecords();
                }

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    if (AndroidInstantRuntime.support($ipChange, "58508")) {
                        $ipChange.ipc$dispatch("58508", new Object[]{this, str, str2, th});
                        return;
                    }
                    // The running side is marked finished before the toast, and the rebuild still
                    // runs, so the view is not left waiting on this load.
                    VideoApmtRecordPresenter.this.mLoadRunningRecordsFinished = true;
                    VideoApmtRecordPresenter.this.checkHideLoading();
                    if (!TextUtils.isEmpty(str2)) {
                        AndTools.showToast(str2);
                    } else {
                        AndTools.showToast(R.string.dt_conference_no_network_exp);
                    }
                    LogUtil.logD("video_conf_list", "running record onOperFailed s:" + str + " s1:" + str2);
                    VideoApmtRecordPresenter.this.buildRecords();
                }
            }, ConfObserverCenter.OperConfObserver.class, this.mActivity));
        }
    }

    @Override
    public void loadRunningRecordsRealTime(final boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "58611")) {
            $ipChange.ipc$dispatch("58611", new Object[]{this, Boolean.valueOf(z)});
        } else if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            LogUtil.logD("video_conf_list", "load running record real time network error");
            this.mView.dismissLoading();
        } else {
            LogUtil.logD("video_conf_list", "load running record real time");
            if (this.mRunningVideoRecords == null) {
                this.mRunningVideoRecords = new ArrayList();
            } else if (z) {
                this.mRunningVideoRecords.clear();
            }
            // The cache load marks the ended side finished, so only the running request is still
            // pending after this point.
            loadCachedEndedRecords();
            this.mLoadRunningRecordsFinished = false;
            this.mView.showLoading();
            long j = 0;
            if (!z && !this.mRunningVideoRecords.isEmpty()) {
                int size = this.mRunningVideoRecords.size();
                j = this.mRunningVideoRecords.get(size - 1).mStartTime;
            }
            UniMultiVideoConferenceQueryModel uniMultiVideoConferenceQueryModel = new UniMultiVideoConferenceQueryModel();
            uniMultiVideoConferenceQueryModel.count = 10;
            uniMultiVideoConferenceQueryModel.type = ApmtPullType.RUNNING.ordinal();
            uniMultiVideoConferenceQueryModel.recentTs = j;
            MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(uniMultiVideoConferenceQueryModel, DoraemonTools.newCallback(new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperSuccess(UniMultiVideoConferenceListResultModel uniMultiVideoConferenceListResultModel) {
                    List<MultiVideoConferenceInfoModel> list;
                    Object obj = null;
                    if (AndroidInstantRuntime.support($ipChange, "58533")) {
                        $ipChange.ipc$dispatch("58533", new Object[]{this, uniMultiVideoConferenceListResultModel});
                        return;
                    }
                    VideoApmtRecordPresenter.this.mLoadRunningRecordsFinished = true;
                    // Loading is dismissed at once, whatever result came back, before the result
                    // code is checked.
                    VideoApmtRecordPresenter.this.mView.dismissLoading();
                    if (!(uniMultiVideoConferenceListResultModel == null || (uniMultiVideoConferenceListResultModel.code != null && uniMultiVideoConferenceListResultModel.code.intValue() != 200))) {
                        obj = 1;
                    }
                    if (obj == null) {
                        LogUtil.logD("video_conf_list", "Running  real time video result = null || result.code != ok_code");
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    list = uniMultiVideoConferenceListResultModel.onGoingConfList;
                    if (list == null || list.isEmpty()) {
                        LogUtil.logD("video_conf_list", "No running real time video records");
                        VideoApmtRecordPresenter.this.mHaveMoreRunningRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                        VideoApmtRecordPresenter.this.buildRecords();
                        return;
                    }
                    int size = uniMultiVideoConferenceListResultModel.onGoingConfList.size();
                    VideoApmtRecordPresenter.this.mHaveMoreRunningRecords = ConvertVoUtil.convertBoolean(uniMultiVideoConferenceListResultModel.hasMore);
                    TraceUtils.trace("tele_conf", VideoApmtRecordPresenter.LOG_TAG, "Ended video records " + size);
                    ArrayList arrayList = new ArrayList();
                    if (VideoApmtRecordPresenter.this.mRunningVideoRecords.size() != 0) {
                        arrayList.addAll(VideoApmtRecordPresenter.this.mRunningVideoRecords);
                    }
                    // Items are added the same way as in loadRunningRecords: null entries are
                    // skipped, and duplicates of earlier records are dropped only when z is true.
                    for (MultiVideoConferenceInfoModel multiVideoConferenceInfoModel : uniMultiVideoConferenceListResultModel.onGoingConfList) {
                        if (multiVideoConferenceInfoModel != null) {
                            ApmtConfRecordItem createRunningItemFromVideoConf = ApmtConfRecordItem.createRunningItemFromVideoConf(multiVideoConferenceInfoModel);
                            if (createRunningItemFromVideoConf != null && VideoApmtRecordPresenter.this.isNotDuplicateRecord(arrayList, createRunningItemFromVideoConf, z)) {
                                VideoApmtRecordPresenter.this.mRunningVideoRecords.add(createRunningItemFromVideoConf);
                            }
                        }
                    }
                    VideoApmtRecordPresenter.this.buildRecords();
                }

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    if (AndroidInstantRuntime.support($ipChange, "58514")) {
                        $ipChange.ipc$dispatch("58514", new Object[]{this, str, str2, th});
                        return;
                    }
                    VideoApmtRecordPresenter.this.mLoadRunningRecordsFinished = true;
                    // On failure, loading is dismissed directly. The toast falls back to the
                    // no-network string when no message came back, and the display is still
                    // rebuilt.
                    VideoApmtRecordPresenter.this.mView.dismissLoading();
                    if (!TextUtils.isEmpty(str2)) {
                        AndTools.showToast(str2);
                    } else {
                        AndTools.showToast(R.string.dt_conference_no_network_exp);
                    }
                    LogUtil.logD("video_conf_list", "real time running record onOperFailed s:" + str + " s1:" + str2);
                    VideoApmtRecordPresenter.this.buildRecords();
                }
            }, ConfObserverCenter.OperConfObserver.class, this.mActivity));
        }
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "58580")) {
            $ipChange.ipc$dispatch("58580", new Object[]{this});
        }
    }

    @Override
    public void pause() {
        if (AndroidInstantRuntime.support($ipChange, "58624")) {
            $ipChange.ipc$dispatch("58624", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        if (AndroidInstantRuntime.support($ipChange, "58626")) {
            $ipChange.ipc$dispatch("58626", new Object[]{this});
        }
    }
}
