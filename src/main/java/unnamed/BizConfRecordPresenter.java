/*
 * Runs the conference list screen. Each request fills one Section, and a shared pending counter
 * tracks the requests still unanswered. When that counter reaches zero, finishOne rebuilds the
 * whole list from every section and pushes it to the view. loadRecords starts all four sections at
 * once, while each loadMore method adds one request for a single section. Answers arrive through
 * callbacks, and once destroy has been called they are dropped before they touch the view.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem.ItemInfoType;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniMultiVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the business conference list from the server's unified conference query, one section per
 * pull type: reserved (APPOINTMENT), running, cancelled and ended, a page of 10 each; a section with
 * more on the server ends in a "more" row that loads its next page.
 */
public class BizConfRecordPresenter implements BizConfRecordContract.Presenter {
    private static final String TAG = "BizConfRecordPresenter";
    /**
     * The count requested per page. Whether a "more" row appears depends on the server's hasMore,
     * not on this number.
     */
    private static final int PAGE_SIZE = 10;

    private final BizConfRecordContract.View view;
    /**
     * The array order sets the order of sections in the shown list. It also fixes the indexes the
     * loadMore methods use: 0 reserved, 1 running, 2 cancelled, 3 ended.
     */
    private final Section[] sections = {
            new Section(ApmtPullType.APPOINTMENT, ItemInfoType.OrderItemInfo, R.string.dt_conference_schedule_conf),
            new Section(ApmtPullType.RUNNING, ItemInfoType.RunningItemInfo, R.string.conf_txt_ongoing_conference_tip),
            new Section(ApmtPullType.CANCEL, ItemInfoType.CancelItemInfo, R.string.conf_txt_conference_cancel_order),
            new Section(ApmtPullType.END, ItemInfoType.EndedItemInfo, R.string.conf_txt_ended_conference_tip)};
    /**
     * Counts unanswered requests. For example, loadRecords sets it to 4, three answers bring it to
     * 1 and nothing is shown yet, and the fourth answer brings it to 0 and the list is shown.
     */
    private int pending;
    private boolean destroyed;

    private static final class Section {
        final ApmtPullType pullType;
        final ItemInfoType itemType;
        final int titleRes;
        final List<ApmtConfRecordItem> items = new ArrayList<>();
        /**
         * Overwritten by each successful answer. An error answer leaves it as it was.
         */
        boolean hasMore;

        Section(ApmtPullType pullType, ItemInfoType itemType, int titleRes) {
            this.pullType = pullType;
            this.itemType = itemType;
            this.titleRes = titleRes;
        }
    }

    public BizConfRecordPresenter(BizConfRecordContract.View view) {
        this.view = view;
        // The presenter registers itself with the view before any load starts.
        view.setPresenter(this);
    }

    @Override
    public void loadRecords(boolean reset) {
        // Assigned rather than added to, so requests still running from earlier loads are not
        // counted.
        pending = sections.length;
        for (Section section : sections) {
            load(section, reset);
        }
    }

    @Override
    public void loadMoreOrderRecords(boolean reset) {
        loadOne(sections[0], reset);
    }

    @Override
    public void loadMoreRunningRecords(boolean reset) {
        loadOne(sections[1], reset);
    }

    @Override
    public void loadMoreCanceledRecords(boolean reset) {
        loadOne(sections[2], reset);
    }

    @Override
    public void loadMoreEndedRecords(boolean reset) {
        loadOne(sections[3], reset);
    }

    private void loadOne(Section section, boolean reset) {
        // Adds one so this answer alone can trigger the rebuild. If other requests are still out,
        // the rebuild waits for them too.
        pending++;
        load(section, reset);
    }

    /** A reset load asks for the first page; otherwise the page after the section's last item. */
    private void load(final Section section, final boolean reset) {
        UniMultiVideoConferenceQueryModel query = new UniMultiVideoConferenceQueryModel();
        // The server type is the enum constant's ordinal, so the order of the ApmtPullType
        // constants decides what is queried.
        query.type = section.pullType.ordinal();
        query.count = PAGE_SIZE;
        // A recentTs of 0 with no lastId asks for the first page. For the next page, the cursor is
        // the last held item's start time and conference id. A section with no items always asks
        // for the first page.
        query.recentTs = 0L;
        if (!reset && !section.items.isEmpty()) {
            ApmtConfRecordItem last = section.items.get(section.items.size() - 1);
            query.recentTs = last.mStartTime;
            query.lastId = last.mConfId;
        }
        // Called for every request, but hideLoading runs only once, when pending reaches zero.
        view.showLoading();
        Activity activity = view.getHostActivity();
        MeetingConfMgrAPIImpl.uniQueryVideoConferenceList(query, DoraemonTools.newCallback(
                new ConfObserverCenter.OperConfObserver<UniMultiVideoConferenceListResultModel>() {
                    @Override
                    public void onOperSuccess(UniMultiVideoConferenceListResultModel result) {
                        if (destroyed) {
                            return;
                        }
                        // Old rows are cleared only when the answer arrives, so they stay visible
                        // during a reset. A reset whose answer carries an error code still clears
                        // them, while a failed call keeps them.
                        if (reset) {
                            section.items.clear();
                        }
                        // A null code counts as success, just like 200. A null result adds nothing
                        // but still counts as answered.
                        if (result != null && (result.code == null || result.code == 200)) {
                            addItems(section, result);
                            section.hasMore = ConvertVoUtil.convertBoolean(result.hasMore);
                        } else if (result != null) {
                            view.showError(String.valueOf(result.code), result.cause);
                        }
                        // Success, an error code and a failure each lower pending once.
                        finishOne();
                    }

                    @Override
                    public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                        if (destroyed) {
                            return;
                        }
                        AppLogger2.log("tele_conf", TAG, "load " + section.pullType + " failed: " + errorCode);
                        view.showError(errorCode, errorMsg);
                        finishOne();
                    }
                }, ConfObserverCenter.OperConfObserver.class, activity));
    }

    /**
     * The item type picks which result list is read: running reads onGoingConfList, ended reads
     * endConfList, and reserved and cancelled read notStartedConfList. A running or ended section
     * whose own list is null reaches the last branch and reads notStartedConfList.
     */
    private void addItems(Section section, UniMultiVideoConferenceListResultModel result) {
        if (section.itemType == ItemInfoType.RunningItemInfo && result.onGoingConfList != null) {
            for (MultiVideoConferenceInfoModel model : result.onGoingConfList) {
                addItem(section, ApmtConfRecordItem.createRunningItemFromVideoConf(model));
            }
        } else if (section.itemType == ItemInfoType.EndedItemInfo && result.endConfList != null) {
            for (MultiVideoConferenceHistoryModel model : result.endConfList) {
                addItem(section, ApmtConfRecordItem.createEndedItemFromVideoConf(model));
            }
        } else if (result.notStartedConfList != null) {
            for (MultiVideoConferenceDetailInfoModel model : result.notStartedConfList) {
                addItem(section, reservationItem(section.itemType, model));
            }
        }
    }

    private static void addItem(Section section, ApmtConfRecordItem item) {
        // Drops null items and items already held, as judged by equals, so an item returned on two
        // pages is added once.
        if (item != null && !section.items.contains(item)) {
            section.items.add(item);
        }
    }

    /** A reservation (open or cancelled) as a list item of the business conference list. */
    private static ApmtConfRecordItem reservationItem(ItemInfoType type, MultiVideoConferenceDetailInfoModel model) {
        // A null model gives a null item, which addItem drops.
        if (model == null) {
            return null;
        }
        ApmtConfRecordItem item = new ApmtConfRecordItem(type);
        item.apmtType = ApmtBaseObject.ApmtConfType.APMT_CALL;
        item.mAppointmentId = model.appointId;
        // Without a conference id, the appointment id becomes mConfId, which load later sends as
        // lastId.
        item.mConfId = model.conferenceId != null ? model.conferenceId : model.appointId;
        item.mCallerId = ConvertVoUtil.convertLong(model.callerId);
        item.mCallerNick = model.callerNick;
        item.mConfTitle = model.title;
        item.mStartTime = ConvertVoUtil.convertLong(model.startTime);
        item.mDuration = ConvertVoUtil.convertLong(model.predDuration);
        item.mStatus = ConvertVoUtil.convertInteger(model.apmtStatus);
        // The callee fields keep their defaults when calleeIds is null. Otherwise the ids are
        // copied into a new list.
        if (model.calleeIds != null) {
            item.mCalleeUids = new ArrayList<>(model.calleeIds);
            item.mCalleeCount = model.calleeIds.size();
        }
        return item;
    }

    private void finishOne() {
        if (--pending > 0) {
            return;
        }
        // Reset to 0 because pending can go below zero.
        pending = 0;
        view.hideLoading();
        List<ApmtConfRecordItem> records = new ArrayList<>();
        Activity activity = view.getHostActivity();
        for (Section section : sections) {
            // A section with no items gets neither a header nor a "more" row. For example,
            // reserved with 3 items and hasMore, empty running and cancelled, and ended with 2
            // items gives header, 3, more, header, 2, which is 8 rows.
            if (section.items.isEmpty()) {
                continue;
            }
            // Needs the host activity to resolve the section title.
            records.add(ApmtConfRecordItem.createHeader(activity.getString(section.titleRes)));
            records.addAll(section.items);
            if (section.hasMore) {
                records.add(ApmtConfRecordItem.createMore(section.itemType));
            }
        }
        if (records.isEmpty()) {
            view.showEmptyView();
        } else {
            view.hideEmptyView();
        }
        // Sent even when empty, so the view gets an empty list together with the empty view.
        view.showRecords(records);
    }

    /** The people picked on the list page start a phone conference. */
    @Override
    public void createConference(ArrayList<UserIdentityObject> identities) {
        // Ignored after destroy or when nobody is picked.
        if (!destroyed && identities != null && !identities.isEmpty()) {
            TeleCallHelper.startConference(view.getHostActivity(), identities, null);
        }
    }

    @Override
    public void destroy() {
        // Only sets the flag. Requests already sent still complete, and their answers are
        // discarded.
        destroyed = true;
    }
}
