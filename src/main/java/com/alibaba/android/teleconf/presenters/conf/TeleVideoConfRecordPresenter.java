/*
 * Drives a conference list screen with three sections: running, reserved (not yet started) and
 * ended conferences, each fetched page by page from the meeting API. A full load starts three
 * queries one after another without waiting for any of them. Each callback marks its own section
 * done, and only when all three flags are set do checkHideLoading and buildRecords act. The nested
 * Assemble holds the shared state: per-section lists, a "more" item per section carrying paging
 * flags, and the three done flags. Load-more calls append to one section using its last item as
 * the cursor, and deleting an ended conference removes it locally only after the server confirms.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleVideoConfRecordObject;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class TeleVideoConfRecordPresenter implements TeleVideoConfRecordContract.Presenter {

    private static final String TAG = "TeleVideoConfRecordPresenter";

    private final TeleVideoConfRecordContract.View view;

    /**
     * Single Assemble instance read and mutated by every query and delete callback, so all
     * sections and flags live here rather than in locals.
     */
    private final Assemble assembler = new Assemble();

    /**
     * The constructor hands itself to the view at once, so the view must be ready to accept
     * setPresenter while it is being constructed.
     */
    public TeleVideoConfRecordPresenter(TeleVideoConfRecordContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        LogUtil.logD(TAG, "loadData!");
        // Without a network the call only shows a toast and dismisses any loading indicator,
        // leaving the current sections and flags untouched.
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            view.dismissLoading();
            return;
        }
        // All three loads run with isRefresh true, so each successful callback clears its section
        // before adding the first page, and each load resets its done flag so nothing renders
        // until all three have answered.
        view.showLoading();
        loadRunning(true);
        loadReserved(true);
        loadHistory(true);
    }

    @Override
    public void loadMoreHistory() {
        LogUtil.logD(TAG, "loadMoreHistory!");
        // Unlike loadData, the load-more paths neither show nor dismiss the screen's loading
        // indicator on this early return.
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            return;
        }
        // Passing false makes loadHistory use the last history item as the cursor and set mLoading
        // on the history more item.
        loadHistory(false);
    }

    @Override
    public void loadMoreReserved() {
        LogUtil.logD(TAG, "loadMoreReserved!");
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            return;
        }
        loadReserved(false);
    }

    @Override
    public void loadMoreRunning() {
        LogUtil.logD(TAG, "loadMoreRunning!");
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            return;
        }
        loadRunning(false);
    }

    @Override
    public void destroy() {
    }

    /**
     * Only the history section is checked: auto load-more is allowed when the server last reported
     * more history and no section query is in flight, since isLoadFinished needs all three done
     * flags.
     */
    @Override
    public boolean canAutoLoadMore() {
        if (!assembler.historyMore.mHaveMore) {
            LogUtil.logW(TAG, "canLoadMore noMore!");
            return false;
        }
        if (!assembler.isLoadFinished()) {
            LogUtil.logW(TAG, "canLoadMore but isLoading!");
            return false;
        }
        return true;
    }

    @Override
    public void deleteRecord(@NonNull TeleVideoConfRecordObject object) {
        if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            return;
        }
        // The loading indicator shown here is dismissed in either delete callback, but only while
        // the view is still active.
        view.showLoading();
        postDeleteRecord(object);
    }

    private void postDeleteRecord(@NonNull final TeleVideoConfRecordObject record) {
        LogUtil.logD(TAG, "postDeleteRecord conferenceId = " + record.mConfId);
        // only history conferences (type 3) can be deleted
        if (record.mConfType != 3) {
            LogUtil.logW(TAG, "postDeleteRecord not history conf");
            return;
        }
        // The delete request always carries a one-element id list holding this record's conference
        // id.
        UniVideoConferenceDeleteModel model = new UniVideoConferenceDeleteModel();
        model.conferenceIdList = new ArrayList<String>();
        model.conferenceIdList.add(record.mConfId);
        MeetingConfMgrAPIImpl.deleteApmtConferenceList(model, new ConfObserverCenter.OperConfObserver<UniVideoConferenceDeleteResultModel>() {
            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable e) {
                LogUtil.logD(TAG, "postDeleteRecord fail code:" + errorCode + " reason:" + errorMsg);
                if (view.isActive()) {
                    view.dismissLoading();
                }

                if (TextUtils.isEmpty(errorMsg)) {
                    AndTools.showToast(R.string.dt_conference_no_network_exp);
                } else {
                    AndTools.showToast(errorMsg);
                }
            }

            @Override
            public void onOperSuccess(UniVideoConferenceDeleteResultModel result) {
                if (view.isActive()) {
                    view.dismissLoading();
                }
                // A missing result, or a present code that does not convert to 200, counts as
                // failure; a null code passes and is treated as success.
                if (result == null || (result.code != null && ConvertVoUtil.convertInteger(result.code) != 200)) {
                    LogUtil.logW(TAG, "postDeleteRecord result = null || result.code != ok_code");
                    return;
                }
                LogUtil.logD(TAG, "Delete record really");
                // List.remove drops the first element equal to record from the history section;
                // buildRecords then redraws only if no section load is still running.
                assembler.historyList.remove(record);
                buildRecords();
            }
        });
    }

    /**
     * Page size is 20. On a refresh, or when the section is empty, the cursor stays at timestamp 0
     * and a null id, which requests the first page; otherwise the last item's id and start time
     * are sent.
     */
    private void loadRunning(final boolean isRefresh) {
        LogUtil.logD(TAG, "loadRunningList isRefresh = " + isRefresh);
        // Clearing the flag before the request makes isLoadFinished false, so callbacks from the
        // other sections skip rendering until this one returns.
        assembler.runningDone = false;
        long lastTs = 0;
        String lastId = null;
        if (!isRefresh && !assembler.runningList.isEmpty()) {
            lastId = assembler.runningList.get(assembler.runningList.size() - 1).mConfId;
            lastTs = assembler.runningList.get(assembler.runningList.size() - 1).mStartTime;
            assembler.runningMore.mLoading = true;
        }
        UniMultiVideoConferenceQueryModel model = new UniMultiVideoConferenceQueryModel();
        model.count = 20;
        // The pull type is sent as the enum ordinal, so reordering the ApmtPullType constants
        // changes the value the server receives.
        model.type = ApmtPullType.RUNNING.ordinal();
        model.recentTs = lastTs;
        model.lastId = lastId;

        MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(model, new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable e) {
                LogUtil.logD(TAG, "running record fail code:" + errorCode + " reason:" + errorMsg);
                // A failure still marks the section done so the other sections can render; this
                // section keeps whatever items it already had.
                assembler.runningDone = true;
                checkHideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    AndTools.showToast(R.string.dt_conference_no_network_exp);
                } else {
                    AndTools.showToast(errorMsg);
                }
                buildRecords();
            }

            @Override
            public void onOperSuccess(UniMultiVideoConferenceListResultModel result) {
                assembler.runningDone = true;
                if (isRefresh) {
                    // Clearing happens only when a response arrives, before the result checks, so
                    // a refresh that returns a bad code empties the section, while a failed call
                    // keeps the old items.
                    assembler.runningList.clear();
                }
                // Runs before the result checks, so the loading indicator goes away even when the
                // result is unusable.
                checkHideLoading();
                if (result == null || (result.code != null && ConvertVoUtil.convertInteger(result.code) != 200)) {
                    LogUtil.logW(TAG, "Running video result = null || result.code != ok_code");
                    buildRecords();
                    return;
                }

                if (result.onGoingConfList == null || result.onGoingConfList.isEmpty()) {
                    LogUtil.logD(TAG, "No running video records");
                    // hasMore is stored even for an empty page, so an empty page with hasMore
                    // false drops the section's more item from the next list.
                    assembler.runningMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                    buildRecords();
                    return;
                }

                assembler.runningMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                // Items are appended in server order with null entries skipped, so the last
                // element added becomes the cursor for the next load-more.
                for (MultiVideoConferenceInfoModel model : result.onGoingConfList) {
                    if (model == null) {
                        LogUtil.logW(TAG, "model is null in result.onGoingConfList");
                    } else {
                        assembler.runningList.add(TeleVideoConfRecordObject.newRunningConfObject(model));
                    }
                }
                LogUtil.logD(TAG, "build running video records size：" + assembler.runningList.size());
                buildRecords();
            }
        });
    }

    /**
     * Same flow as loadRunning, but it requests not-started conferences and reads
     * notStartedConfList into the reserved section.
     */
    private void loadReserved(final boolean isRefresh) {
        LogUtil.logD(TAG, "loadReservedList isRefresh = " + isRefresh);
        // Resetting the flag defers rendering until this reserved query answers, exactly as in the
        // running load.
        assembler.reservedDone = false;
        long lastTs = 0;
        String lastId = null;
        if (!isRefresh && !assembler.reservedList.isEmpty()) {
            lastId = assembler.reservedList.get(assembler.reservedList.size() - 1).mConfId;
            lastTs = assembler.reservedList.get(assembler.reservedList.size() - 1).mStartTime;
            assembler.reservedMore.mLoading = true;
        }
        UniMultiVideoConferenceQueryModel model = new UniMultiVideoConferenceQueryModel();
        model.count = 20;
        model.type = ApmtPullType.RESERVED.ordinal();
        model.recentTs = lastTs;
        model.lastId = lastId;

        MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(model, new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable e) {
                LogUtil.logD(TAG, "reserved record fail code:" + errorCode + " reason:" + errorMsg);
                assembler.reservedDone = true;
                checkHideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    AndTools.showToast(R.string.dt_conference_no_network_exp);
                } else {
                    AndTools.showToast(errorMsg);
                }
                buildRecords();
            }

            @Override
            public void onOperSuccess(UniMultiVideoConferenceListResultModel result) {
                // Marking done first lets checkHideLoading and buildRecords act if this is the
                // last of the three sections to answer.
                assembler.reservedDone = true;
                if (isRefresh) {
                    assembler.reservedList.clear();
                }
                checkHideLoading();
                if (result == null || (result.code != null && ConvertVoUtil.convertInteger(result.code) != 200)) {
                    LogUtil.logW(TAG, "Reserved video result = null || result.code != ok_code");
                    buildRecords();
                    return;
                }

                if (result.notStartedConfList == null || result.notStartedConfList.isEmpty()) {
                    LogUtil.logD(TAG, "No reserved video records");
                    assembler.reservedMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                    buildRecords();
                    return;
                }

                assembler.reservedMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                for (MultiVideoConferenceDetailInfoModel model : result.notStartedConfList) {
                    if (model == null) {
                        LogUtil.logW(TAG, "model is null in result.notStartedConfList");
                    } else {
                        assembler.reservedList.add(TeleVideoConfRecordObject.newReservedConfObject(model));
                    }
                }
                LogUtil.logD(TAG, "build reserved video records size：" + assembler.reservedList.size());
                buildRecords();
            }
        });
    }

    /**
     * History pages hold 10 items. The cursor is only the start time of the last loaded item, with
     * no id, and timestamp 0 asks for the first page.
     */
    private void loadHistory(final boolean isRefresh) {
        LogUtil.logD(TAG, "loadHistoryList isRefresh = " + isRefresh);
        assembler.historyDone = false;
        long lastTs = 0;
        if (!isRefresh && !assembler.historyList.isEmpty()) {
            lastTs = assembler.historyList.get(assembler.historyList.size() - 1).mStartTime;
            // The history more item is flagged as loading only for a real load-more; it is cleared
            // again in checkHideLoading or toList.
            assembler.historyMore.mLoading = true;
        }

        UniMultiVideoConferenceQueryModel model = new UniMultiVideoConferenceQueryModel();
        model.count = 10;
        model.type = ApmtPullType.END.ordinal();
        model.recentTs = lastTs;
        MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(model, new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable e) {
                LogUtil.logD(TAG, "history record fail code:" + errorCode + " reason:" + errorMsg);
                // Marking done on failure keeps one failed section from blocking the others from
                // rendering.
                assembler.historyDone = true;
                checkHideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    AndTools.showToast(R.string.dt_conference_no_network_exp);
                } else {
                    AndTools.showToast(errorMsg);
                }
                buildRecords();
            }

            @Override
            public void onOperSuccess(UniMultiVideoConferenceListResultModel result) {
                assembler.historyDone = true;
                if (isRefresh) {
                    // A refresh replaces the ended-conference section, while a load-more appends
                    // the next page after the existing items.
                    assembler.historyList.clear();
                }
                checkHideLoading();
                if (result == null || (result.code != null && ConvertVoUtil.convertInteger(result.code) != 200)) {
                    LogUtil.logW(TAG, "History video result = null || result.code != ok_code");
                    buildRecords();
                    return;
                }

                //更新分页
                if (result.endConfList == null || result.endConfList.isEmpty()) {
                    LogUtil.logD(TAG, "No history video records");
                    assembler.historyMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                    buildRecords();
                    return;
                }

                // For example, a load-more returning 10 items with hasMore true leaves the more
                // item shown and cursors the next request at the tenth item's start time.
                assembler.historyMore.mHaveMore = ConvertVoUtil.convertBoolean(result.hasMore);
                for (MultiVideoConferenceHistoryModel model : result.endConfList) {
                    if (model == null) {
                        LogUtil.logW(TAG, "model is null in result.endConfList");
                    } else {
                        assembler.historyList.add(TeleVideoConfRecordObject.newHistoryConfObject(model));
                    }
                }
                LogUtil.logD(TAG, "build history video records size：" + assembler.historyList.size());
                buildRecords();
            }
        });
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Rendering happens only while the view is active and all three sections are done; any earlier
     * call does nothing and relies on the last callback to render.
     */
    private void buildRecords() {
        if (view.isActive() && assembler.isLoadFinished()) {
            List<TeleVideoConfRecordObject> list = assembler.toList();
            LogUtil.logD(TAG, "buildRecords showList size = " + list.size());
            view.showList(list);
            // The empty view is chosen only when all three sections are empty, because toList adds
            // no title or more item for an empty section.
            if (list.isEmpty()) {
                view.showEmptyView();
            } else {
                view.hideEmptyView();
            }
        }
    }

    /**
     * Once all sections are done, this resets the loading flag on all three more items together
     * and dismisses the indicator, even if only one section was being paged.
     */
    private void checkHideLoading() {
        if (view.isActive() && assembler.isLoadFinished()) {
            LogUtil.logD(TAG, "checkHideLoading dismissLoading");
            assembler.runningMore.mLoading = false;
            assembler.reservedMore.mLoading = false;
            assembler.historyMore.mLoading = false;
            view.dismissLoading();
        }
    }

    /**
     * Builds the flat adapter list in a fixed order: running, then reserved, then history, each
     * section headed by its title item.
     */
    public static class Assemble {
        final List<TeleVideoConfRecordObject> runningList = new ArrayList<>();
        final List<TeleVideoConfRecordObject> reservedList = new ArrayList<>();
        final List<TeleVideoConfRecordObject> historyList = new ArrayList<>();

        /**
         * Title items are built once from string resources when the Assemble is created and reused
         * in every list.
         */
        private final TeleVideoConfRecordObject runningTitle = TeleVideoConfRecordObject.newTitleObject(ResHelper.getString(R.string.st_conference_list_running_conf_title));
        private final TeleVideoConfRecordObject reservedTitle = TeleVideoConfRecordObject.newTitleObject(ResHelper.getString(R.string.st_conference_list_reversed_conf_title));
        private final TeleVideoConfRecordObject historyTitle = TeleVideoConfRecordObject.newTitleObject(ResHelper.getString(R.string.st_conference_list_history_conf_title));

        // "more" item types: 1 running, 2 reserved, 3 history
        final TeleVideoConfRecordObject runningMore = TeleVideoConfRecordObject.newMoreObject(1);
        final TeleVideoConfRecordObject reservedMore = TeleVideoConfRecordObject.newMoreObject(2);
        final TeleVideoConfRecordObject historyMore = TeleVideoConfRecordObject.newMoreObject(3);

        /**
         * All flags start false, so buildRecords shows nothing before the first load has answered
         * for every section.
         */
        boolean runningDone = false;
        boolean reservedDone = false;
        boolean historyDone = false;

        public boolean isLoadFinished() {
            return runningDone && reservedDone && historyDone;
        }

        /**
         * For example, with 2 running items and hasMore false, no reserved items, and 3 history
         * items, the result is running title, r1, r2, history title, h1, h2, h3, history more: 8
         * entries, with r2 and h3 marked last.
         */
        public List<TeleVideoConfRecordObject> toList() {
            List<TeleVideoConfRecordObject> list = new ArrayList<>();
            if (!runningList.isEmpty()) {
                list.add(runningTitle);
                list.addAll(runningList);
                for (int i = 0; i < runningList.size(); i++) {
                    // The section items are mutated in place, so every rebuild rewrites the head
                    // title and last flag on the same shared objects.
                    runningList.get(i).mHeadTitle = runningTitle.mHeadTitle;
                    // An item is marked last only when it ends its section and no more item
                    // follows it.
                    runningList.get(i).mIsLast = (i == runningList.size() - 1) && !runningMore.mHaveMore;
                }
                if (runningMore.mHaveMore) {
                    list.add(runningMore);
                }
            }
            if (!reservedList.isEmpty()) {
                list.add(reservedTitle);
                list.addAll(reservedList);
                for (int i = 0; i < reservedList.size(); i++) {
                    reservedList.get(i).mHeadTitle = reservedTitle.mHeadTitle;
                    reservedList.get(i).mIsLast = (i == reservedList.size() - 1) && !reservedMore.mHaveMore;
                }
                if (reservedMore.mHaveMore) {
                    list.add(reservedMore);
                }
            }
            if (!historyList.isEmpty()) {
                list.add(historyTitle);
                list.addAll(historyList);
                for (int i = 0; i < historyList.size(); i++) {
                    historyList.get(i).mHeadTitle = historyTitle.mHeadTitle;
                    // In the history section the final item is always marked last and the more
                    // item is always appended, whatever historyMore.mHaveMore says.
                    historyList.get(i).mIsLast = i == historyList.size() - 1;
                }
                list.add(historyMore);
            }
            // Each rebuild clears every loading flag, so a more item never stays in the loading
            // state after the list is redrawn.
            runningMore.mLoading = false;
            reservedMore.mLoading = false;
            historyMore.mLoading = false;
            LogUtil.logD(TAG, "toList:  mRunningList size = " + runningList.size()
                    + " mReservedList size = " + reservedList.size()
                    + " mHistoryList size = " + historyList.size()
                    + " mRunningMore = " + runningMore
                    + " mReservedMore = " + reservedMore
                    + " mHistoryMore = " + historyMore);
            return list;
        }

    }
}
