/*
 * Shared logic for a presenter that merges two separately loaded record lists, running and ended
 * conferences, into one sectioned list for the view. The abstract load methods and the code that
 * fills the protected lists and flags are left to subclasses. buildRecords and checkHideLoading
 * act only once both finished flags are true, so either loader can call them and only the last one
 * to finish has an effect. buildRecords produces a full list with header and load-more rows, plus
 * a second list capped at ten records per section, which it also saves through VideoConfUtil.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApmtConfRecordPresenter implements ApmtConfRecordContract.Presenter {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Shortened copy of the merged list: when a section has more to load, that section keeps only
     * its first ten records. Passed to updateVideoRecordsCache.
     */
    protected List<ApmtConfRecordItem> mCacheTotalVideoRecords;
    protected Activity mActivity;
    protected List<ApmtConfRecordItem> mEndedVideoRecords;
    /**
     * The have-more flags start true, so a section gets a load-more row unless a loader clears its
     * flag.
     */
    protected boolean mHaveMoreEndedRecords = true;
    protected boolean mHaveMoreRunningRecords = true;
    /**
     * Both finished flags must be true before buildRecords or checkHideLoading does anything.
     */
    protected boolean mLoadEndedRecordsFinished = false;
    protected boolean mLoadRunningRecordsFinished = false;
    protected List<ApmtConfRecordItem> mRunningVideoRecords;
    /**
     * Merged list passed to updateRecords. After the first build the same list object is cleared
     * and refilled, so the view keeps receiving the same instance.
     */
    protected List<ApmtConfRecordItem> mTotalVideoRecords;
    protected final ApmtConfRecordContract.View mView;

    /**
     * Registers itself with the view and reads the view's Activity once. mActivity later supplies
     * the section header strings, so the view must return a non-null Activity here.
     */
    public BaseApmtConfRecordPresenter(ApmtConfRecordContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mActivity = this.mView.getViewActivity();
    }

    public void buildRecords() {
        int hasRunningRecords;
        // Stays true unless there are no ended records and the saved cache does not hold exactly
        // one item. It decides whether the ended section is added.
        boolean shouldAddFloatMenuHeader = true;
        IpChange ipChange = $ipChange;
        // When the runtime hook supports this id, the dispatched call replaces the whole method
        // body.
        if (AndroidInstantRuntime.support(ipChange, "57941")) {
            ipChange.ipc$dispatch("57941", new Object[]{this});
            return;
        }
        LogUtil.logD("BaseApmtConfRecordPresenter", StringUtils.getAppendString("base apmtConfRecord buildRecord :", String.valueOf(this.mLoadRunningRecordsFinished), String.valueOf(this.mLoadEndedRecordsFinished)));
        // Returns without touching the view while either load is unfinished.
        if (this.mLoadRunningRecordsFinished && this.mLoadEndedRecordsFinished) {
            if (this.mRunningVideoRecords == null || this.mRunningVideoRecords.isEmpty()) {
                hasRunningRecords = 0;
            } else {
                hasRunningRecords = 1;
            }
            if (this.mEndedVideoRecords == null || this.mEndedVideoRecords.isEmpty()) {
                List<ApmtConfRecordItem> confCacheList = VideoConfUtil.getVideoConfListCache();
                // With no ended records, the ended section is kept only when the saved cache holds
                // exactly one item. For example, a cache of size 1 keeps an ended header with no
                // records, while size 0 or 2 drops the section.
                if (CollectionUtil.isEmpty(confCacheList) || confCacheList.size() != 1) {
                    shouldAddFloatMenuHeader = false;
                }
            }
            // With neither section present, the empty view is shown only when
            // getVideoConfListCache returns null. A non-null but empty cache leaves the view
            // unchanged and skips the list update entirely.
            if (hasRunningRecords == 0 && !shouldAddFloatMenuHeader) {
                LogUtil.logD("BaseApmtConfRecordPresenter", "buildRecords invoke showEmpty page");
                if (VideoConfUtil.getVideoConfListCache() == null) {
                    this.mView.showEmptyView();
                    return;
                }
                return;
            }
            LogUtil.logD("BaseApmtConfRecordPresenter", "buildRecords invoke hideEmpty page");
            this.mView.hideEmptyView();
            // Both output lists are reused and cleared rather than replaced.
            if (this.mTotalVideoRecords == null) {
                this.mTotalVideoRecords = new ArrayList<>();
            } else {
                this.mTotalVideoRecords.clear();
            }
            if (this.mCacheTotalVideoRecords == null) {
                this.mCacheTotalVideoRecords = new ArrayList<>();
            } else {
                this.mCacheTotalVideoRecords.clear();
            }
            if (hasRunningRecords != 0) {
                LogUtil.logD("BaseApmtConfRecordPresenter", "buildRecords has RunningRecords");
                this.mTotalVideoRecords.add(ApmtConfRecordItem.createHeader(this.mActivity.getString(R.string.conf_txt_ongoing_conference_tip)));
                this.mTotalVideoRecords.addAll(this.mRunningVideoRecords);
                if (this.mHaveMoreRunningRecords) {
                    LogUtil.logD("BaseApmtConfRecordPresenter", "buildRecords add load more item");
                    this.mTotalVideoRecords.add(ApmtConfRecordItem.createMore(ApmtConfRecordItem.ItemInfoType.RunningItemInfo));
                }
                this.mCacheTotalVideoRecords.add(ApmtConfRecordItem.createHeader(this.mActivity.getString(R.string.conf_txt_ongoing_conference_tip)));
                if (this.mHaveMoreRunningRecords) {
                    // Only the cache copy is capped. For example, 25 running records with more
                    // pending give header, 25 records and a load-more row in the full list, but
                    // header, 10 records and a load-more row in the cache copy.
                    if (this.mRunningVideoRecords.size() >= 10) {
                        this.mCacheTotalVideoRecords.addAll(this.mRunningVideoRecords.subList(0, 10));
                        VideoConfUtil.saveVideoConfListCache(this.mRunningVideoRecords.subList(0, 10));
                    } else {
                        this.mCacheTotalVideoRecords.addAll(this.mRunningVideoRecords);
                        VideoConfUtil.saveVideoConfListCache(this.mRunningVideoRecords);
                    }
                    this.mCacheTotalVideoRecords.add(ApmtConfRecordItem.createMore(ApmtConfRecordItem.ItemInfoType.RunningItemInfo));
                } else {
                    this.mCacheTotalVideoRecords.addAll(this.mRunningVideoRecords);
                    VideoConfUtil.saveVideoConfListCache(this.mRunningVideoRecords);
                }
            }
            if (this.mTotalVideoRecords != null) {
                LogUtil.logD("BaseApmtConfRecordPresenter", "when added running Records mTotalVideoRecords size = " + this.mTotalVideoRecords.size());
            }
            if (shouldAddFloatMenuHeader) {
                LogUtil.logD("BaseApmtConfRecordPresenter", "buildRecords has EndedRecords");
                // This can be null when the section is kept only because of the one-item cache. An
                // empty list is created so that addAll and size do not fail.
                if (this.mEndedVideoRecords == null) {
                    this.mEndedVideoRecords = new ArrayList<>();
                }
                this.mTotalVideoRecords.add(ApmtConfRecordItem.createHeader(this.mActivity.getString(R.string.conf_txt_ended_conference_tip)));
                this.mTotalVideoRecords.addAll(this.mEndedVideoRecords);
                if (this.mHaveMoreEndedRecords) {
                    this.mTotalVideoRecords.add(ApmtConfRecordItem.createMore(ApmtConfRecordItem.ItemInfoType.EndedItemInfo));
                }
                this.mCacheTotalVideoRecords.add(ApmtConfRecordItem.createHeader(this.mActivity.getString(R.string.conf_txt_ended_conference_tip)));
                if (this.mHaveMoreEndedRecords) {
                    // Same ten-record cut as the running section. saveVideoConfListCache is called
                    // again here, after the running section's call.
                    if (this.mEndedVideoRecords.size() >= 10) {
                        this.mCacheTotalVideoRecords.addAll(this.mEndedVideoRecords.subList(0, 10));
                        VideoConfUtil.saveVideoConfListCache(this.mEndedVideoRecords.subList(0, 10));
                    } else {
                        this.mCacheTotalVideoRecords.addAll(this.mEndedVideoRecords);
                        VideoConfUtil.saveVideoConfListCache(this.mEndedVideoRecords);
                    }
                    this.mCacheTotalVideoRecords.add(ApmtConfRecordItem.createMore(ApmtConfRecordItem.ItemInfoType.EndedItemInfo));
                } else {
                    this.mCacheTotalVideoRecords.addAll(this.mEndedVideoRecords);
                    VideoConfUtil.saveVideoConfListCache(this.mEndedVideoRecords);
                }
            }
            if (this.mTotalVideoRecords != null) {
                LogUtil.logD("BaseApmtConfRecordPresenter", "when added ended Records mTotalVideoRecords size = " + this.mTotalVideoRecords.size());
            }
            // The full list goes to the view first and the capped list second, both after
            // hideEmptyView.
            this.mView.updateRecords(this.mTotalVideoRecords);
            this.mView.updateVideoRecordsCache(this.mCacheTotalVideoRecords);
        }
    }

    /**
     * Dismisses the loading indicator only when both loads have finished, so it can be called
     * after either load completes.
     */
    public void checkHideLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57948")) {
            ipChange.ipc$dispatch("57948", new Object[]{this});
        } else if (this.mLoadRunningRecordsFinished && this.mLoadEndedRecordsFinished) {
            this.mView.dismissLoading();
        }
    }

    /**
     * Removes the item from the ended list only; the merged lists and the view change on the next
     * buildRecords. A null record or a null or empty list is ignored, and removal matches by
     * equals.
     */
    protected void deleteEndedRecord(ApmtConfRecordItem record) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57952")) {
            ipChange.ipc$dispatch("57952", new Object[]{this, record});
        } else if (record != null && this.mEndedVideoRecords != null && !this.mEndedVideoRecords.isEmpty()) {
            this.mEndedVideoRecords.remove(record);
        }
    }

    /**
     * If the network check fails, it shows a toast, shows the empty view only when no cache
     * exists, and dismisses loading without starting either load. Otherwise it starts the running
     * load, then the ended load, passing both the same ignoreCache flag.
     */
    public void loadRecords(boolean ignoreCache) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57960")) {
            ipChange.ipc$dispatch("57960", new Object[]{this, Boolean.valueOf(ignoreCache)});
        } else if (!AndTools.isNetworkConnected(null)) {
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            LogUtil.d("BaseApmtConfRecordPresenter", "loadRecords invoke showEmpty page by network issue");
            if (VideoConfUtil.getVideoConfListCache() == null) {
                this.mView.showEmptyView();
            }
            this.mView.dismissLoading();
        } else {
            loadRunningRecords(ignoreCache);
            loadEndedRecords(ignoreCache);
        }
    }

    public void deleteRecords(ApmtConfRecordItem record) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57957")) {
            ipChange.ipc$dispatch("57957", new Object[]{this, record});
        }
    }
}
