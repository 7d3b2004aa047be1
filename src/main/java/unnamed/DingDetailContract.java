/*
 * Declares the view and presenter interfaces of the ding detail page and of the ding search
 * results page. `DingDetailPresenter` drives a `DingDetailView`: its load calls fill the view
 * through the loaded callbacks, and its actions report back through changed and result callbacks.
 * The search pair uses the same split, with `search` filling `View` through `onDataLoaded`.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.presenter.BaseSearchContract;

import java.util.List;

/** View/presenter split of the ding detail page (the ding itself; comments have {@link CommentContract}). */
public interface DingDetailContract {

    /**
     * The callbacks of this view are called by `DingDetailPresenterImpl` only while the page is
     * active.
     */
    interface DingDetailView {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showLoadingView();

        void hideLoadingView();

        void showNoPermission();

        void showError(String code, String reason);

        boolean isActive();

        /**
         * The sub task list passed here is a copy; the summary may be null.
         */
        void onDingLoaded(ObjectDing obj, List<ObjectDing> subTasks, String subTaskSummary);

        void onSubTasksLoaded(List<ObjectDing> subTasks);

        void onMeetingSummaryLoaded(String meetingSummary);

        void onMeetingInfoChanged();

        void onCommentCountChanged();

        void onUnreadCountChanged();

        void onReceiversChanged();

        void onCheckInChanged();

        void onTaskStatusChanged(boolean hasFinished);

        void onReadStatusChanged();

        void onFocusChanged();

        void onDingUpdated();

        void onParticipantsChanged();

        void onUserProfileLoaded(UserProfileObject userProfileObject);

        /**
         * Receives the users who are not allowed, so the page can ask whether to add them anyway.
         */
        void showIgnoreVipDialog(String reason, List<UserIdentityObject> noAuthUserList, boolean ignorePrevent);

        void startConference(List<UserIdentityObject> users);

        void sendImage(String url, boolean origin);

        void sendSpaceFile(SpaceDo spaceDo);

        void onAtUsersSelected(List<UserIdentityObject> userList);

        void onReceiversLoaded(List<UserIdentityObject> users);

        void onSenderLoaded();

        void onConversationNameLoaded(String conversationName);

        void onMeetingStatusChanged();

        void onReceiversRefreshed();

        void onMeetingUpdated();

        void finishPage();

        void onMoreMenuChanged();

        void onStatusChanged();

        void onParticipantsLoaded(List<UserIdentityObject> users);

        void onSubTaskCountLoaded(int count);

        void onTextContentLoaded(String text);

        void onAttachmentsLoaded(List<DingAttachmentObject> attaches);

        void onDeadlineChanged();

        /**
         * `success` tells the outcome; the error code and reason are null on success.
         */
        void onRecallResult(boolean success, String errorCode, String reason);

        void onRecorderLoaded(String recorderName);

        void onSendStatusChanged();

        /**
         * Follows the same convention as `onRecallResult`: null code and reason when `success` is
         * true.
         */
        void onDeadlineUpdateResult(boolean success, String errorCode, String reason);

        void onBizTypeIconChanged();
    }

    interface DingDetailPresenter extends BasePresenter<DingDetailView> {
        void loadDing();

        void loadSender();

        void loadRecorder();

        /**
         * The implementation looks up at most the first two uids, and an empty list yields an
         * empty result.
         */
        void loadReceivers(List<Long> uids);

        void loadParticipants();

        void loadConversationName(String cid, boolean isGroupCall);

        boolean hasSubTasks();

        boolean canCreateMeetingMinutes();

        /**
         * `parentDingId` becomes the new task's parent on the create page.
         */
        void createTask(long parentDingId, int type);

        /**
         * The deadline is in milliseconds; the outcome arrives through `onDeadlineUpdateResult`.
         */
        void updateDeadline(long deadline);

        void toggleFocus();

        void acceptMeeting();

        void rejectMeeting();

        void recall();

        void cancelMeeting();

        void exportMeeting();

        /**
         * `ignoreVip` is passed on to the server request unchanged.
         */
        void addReceiversIgnoreVip(List<UserIdentityObject> users, boolean ignoreVip);

        void pickAtUsers(Activity activity);

        void pickSpaceFile(Activity activity);

        void openSource(long sourceId, int bizType);

        /** The receiver's action on the ding: a meeting is accepted, any other ding confirmed. */
        void handleAction(Activity activity);

        /** The receiver confirms the ding. */
        void handleConfirm();

        /**
         * After this call, answers still on their way no longer reach the view.
         */
        void destroy();
    }

    /**
     * The search page's view of the dings found for a keyword ({@link DingSearchDetailPresenter}).
     * Each call comes on the main thread.
     */
    interface View {
        void setPresenter(BasePresenter presenter);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void onError(String errCode, String errMsg);

        void onDataLoaded(List<BaseModel> list);
    }

    /**
     * The search page's presenter of the dings found; also the built search page's presenter
     * (paging, loading state).
     */
    interface Presenter extends BaseSearchContract.Presenter, BasePresenter<View> {
        /**
         * The log record is attached to later searches.
         */
        void setLogRecord(SearchLogRecord logRecord);

        /**
         * `more` asks for the next page of the same keyword instead of a new search.
         */
        void search(String keyword, boolean more);

        /**
         * The results gathered so far across pages.
         */
        List<BaseModel> getResults();
    }
}
