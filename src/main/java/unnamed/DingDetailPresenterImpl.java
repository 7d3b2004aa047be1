/*
 * The page's server answers pass through one of two wrappers, `PageCallback` for DingService calls
 * and `pageRpc` for IDL calls. Both move the answer to the main thread, where the handlers check
 * `active()` before touching views. `loadDing` comes first: most actions read the `ding` field and
 * return early while it is null, and the others fall back to the parsed `dingId` through `id()`.
 * People are shown through `loadUsers`, which turns uids into identity objects in uid order.
 * `CommentPresenterImpl` shares the owner's `destroyed` flag and `id()`, and keeps the create time
 * of each comment it sees to use as a cursor for later pages.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the ding detail page: loads the ding, its people and sub tasks through
 * {@link DingService} and the ding IDL service, runs the page's actions (deadline, focus, meeting
 * answer, recall, receivers) and, through {@link CommentPresenterImpl}, the comment list.
 * It registers itself with both views on construction.
 */
public class DingDetailPresenterImpl implements DingDetailContract.DingDetailPresenter {
    /**
     * The page size for participant and comment list requests.
     */
    static final int PAGE_SIZE = 20;
    /** Local extras the page reads: the sender's profile. */
    static final int EXTRA_SENDER_PROFILE = 19841212;
    /** Role numbers of {@link DingService#fetchReceivers}. */
    static final int ROLE_PARTICIPANT = 2;
    /** Answers to a meeting invitation. */
    static final int INVITATION_ACCEPT = 1;
    static final int INVITATION_REJECT = 2;

    final Activity activity;
    final int bizType;
    /**
     * The id as the page was given it; `id()` parses it only until the ding loads.
     */
    final String dingId;
    final boolean isRepeat;
    final String uniqueId;
    final String recurrenceId;
    final DingDetailContract.DingDetailView view;
    final CommentPresenterImpl commentPresenter;
    /**
     * Null until `loadDing` succeeds.
     */
    ObjectDing ding;
    /**
     * Rebuilt by `collectSubTasks` on each load; `onDingLoaded` receives a copy.
     */
    final List<ObjectDing> subTasks = new ArrayList<>();
    /**
     * Set by `destroy` and read by the `active()` of both presenters, so late answers leave the
     * views alone.
     */
    boolean destroyed;

    public DingDetailPresenterImpl(Activity activity, int bizType, String dingId, boolean isRepeat, String uniqueId,
            String recurrenceId, DingDetailContract.DingDetailView view, CommentContract.CommentView commentView) {
        this.activity = activity;
        this.bizType = bizType;
        this.dingId = dingId;
        this.isRepeat = isRepeat;
        this.uniqueId = uniqueId;
        this.recurrenceId = recurrenceId;
        this.view = view;
        // Each view is bound to its own presenter; the comment presenter needs this presenter to
        // reach `id()` and the detail view.
        this.commentPresenter = new CommentPresenterImpl(this, commentView);
        view.setPresenter(this);
        commentView.setPresenter(commentPresenter);
    }

    long id() {
        // Prefers the loaded ding's id. Before the load it parses `dingId` with 0 as the fallback,
        // so "42" gives 42.
        return ding != null ? ding.getDingId() : MessageUtil.parseLong(dingId, 0L);
    }

    boolean active() {
        return !destroyed && view.isActive();
    }

    /** A DataCallback that hands results to the page, on the main thread, only while it is shown. */
    abstract class PageCallback implements DataCallback {
        @Override
        public void onProgress(Object data, int progress) {
        }

        @Override
        public void onDataReceived(Object data) {
            // The result is posted to the main thread and `active()` is checked again there, since
            // the page may close between the answer and the post.
            MainHandler.runOnUiThread(() -> {
                if (active()) {
                    onResult(data);
                }
            });
        }

        @Override
        public void onException(String code, String reason) {
            MainHandler.runOnUiThread(() -> {
                if (active()) {
                    onFailure(code, reason);
                }
            });
        }

        abstract void onResult(Object data);

        /**
         * The default failure handling shows the error; subclasses override it to also hide their
         * loading indicators.
         */
        void onFailure(String code, String reason) {
            view.showError(code, reason);
        }
    }

    /**
     * The callback of one of the page's IDL calls. Their answers come on the connection's thread;
     * they are handed on to the main thread, where the page's views are touched (a comment's
     * answer cleared the input box while a click was still laying it out).
     */
    static <T> DingService.Rpc<T> pageRpc(Class<T> type, final DingService.Success<T> success, final DataCallback failure) {
        // A RuntimeException from `success` is logged and turned into failure code "-1" with the
        // exception's message. Server errors are posted to the main thread before `failure` sees
        // them. When `failure` is a `PageCallback`, it posts once more and checks `active()`
        // before calling `onFailure`.
        return new DingService.Rpc<T>(type, result -> MainHandler.runOnUiThread(() -> {
            try {
                success.onResult(result);
            } catch (RuntimeException e) {
                Logger.log("[DingDetailPresenter]result handling failed:", String.valueOf(e));
                if (failure != null) {
                    failure.onException("-1", String.valueOf(e.getMessage()));
                }
            }
        }), failure == null ? null : new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
            }

            @Override
            public void onException(String code, String reason) {
                MainHandler.runOnUiThread(() -> failure.onException(code, reason));
            }
        });
    }

    @Override
    public void loadDing() {
        // The full-page loading view stays until the answer arrives. Any answer that isn't an
        // ObjectDing, or an error, is shown as no permission.
        view.showLoadingView();
        DingService.getInstance().loadDing(dingId, new PageCallback() {
            @Override
            void onResult(Object data) {
                view.hideLoadingView();
                if (!(data instanceof ObjectDing)) {
                    view.showNoPermission();
                    return;
                }
                ding = (ObjectDing) data;
                // Sub tasks are gathered right after `ding` is set, because `collectSubTasks` uses
                // `id()`, which now returns the loaded id.
                collectSubTasks();
                view.onDingLoaded(ding, new ArrayList<>(subTasks), null);
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoadingView();
                view.showNoPermission();
                view.showError(code, reason);
            }
        });
    }

    /** The sub tasks of the ding among the dings known here. */
    void collectSubTasks() {
        // Picks the cached dings whose `parentId` equals this ding's id, leaving out the ding
        // itself. For example, ding 10 with cached dings 11 and 12 under parent 10 gives [11, 12];
        // dings missing from the cache aren't found.
        subTasks.clear();
        long parentId = id();
        List<ObjectDing> all = DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll);
        if (all != null) {
            for (ObjectDing item : all) {
                if (item != null && item.parentId == parentId && item.getDingId() != parentId) {
                    subTasks.add(item);
                }
            }
        }
    }

    @Override
    public void loadSender() {
        if (ding == null) {
            return;
        }
        // This answer isn't wrapped in `PageCallback`, so `active()` and `ding` are checked here.
        // The profile is stored on the ding as a local extra before the view is told.
        ContactInterface.getInstance().getUserProfile(ding.getSenderId(), new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                if (active() && profile != null && ding != null) {
                    ding.putLocalExtra(EXTRA_SENDER_PROFILE, profile);
                    view.onSenderLoaded();
                    view.onUserProfileLoaded(profile);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("[DingDetailPresenter]load sender failed", code, reason);
            }
        });
    }

    @Override
    public void loadRecorder() {
        if (ding == null) {
            return;
        }
        // The recorder uid comes from the ding's "recorderUid" extension. A missing or
        // non-positive value shows an empty name without any lookup.
        long recorderUid = MessageUtil.parseLong(ding.getExtension("recorderUid"), 0L);
        if (recorderUid <= 0L) {
            view.onRecorderLoaded("");
            return;
        }
        // A uid with no profile also shows an empty name.
        loadUsers(toList(recorderUid), users -> view.onRecorderLoaded(users.isEmpty() ? "" : displayName(users.get(0))));
    }

    @Override
    public void loadReceivers(List<Long> uids) {
        // An empty list still calls back so the row clears. With uids [1, 2, 3], only [1, 2] are
        // looked up.
        if (uids == null || uids.isEmpty()) {
            view.onReceiversLoaded(new ArrayList<UserIdentityObject>());
            return;
        }
        // the row names at most two people and a count
        loadUsers(new ArrayList<>(uids.subList(0, Math.min(2, uids.size()))), users -> view.onReceiversLoaded(users));
    }

    @Override
    public void loadParticipants() {
        // Asks for one page of PAGE_SIZE participants. `participantCount` is raised to the number
        // returned and never lowered; for example, a count of 3 with 5 uids back becomes 5.
        DingService.getInstance().fetchReceivers(id(), ROLE_PARTICIPANT, 0, PAGE_SIZE, new PageCallback() {
            @Override
            @SuppressWarnings("unchecked")
            void onResult(Object data) {
                // Anything other than a List is treated as no participants.
                List<Long> uids = data instanceof List ? (List<Long>) data : new ArrayList<Long>();
                if (ding != null) {
                    ding.participantCount = Math.max(ding.participantCount, uids.size());
                }
                loadUsers(uids, users -> view.onParticipantsLoaded(users));
            }
        });
    }

    @Override
    public void loadConversationName(String cid, boolean isGroupCall) {
        if (cid == null || cid.isEmpty()) {
            return;
        }
        // The answer isn't wrapped, so `active()` is checked here; failures are only logged.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (active() && conversation != null) {
                    view.onConversationNameLoaded(conversation.title());
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("[DingDetailPresenter]load conversation failed", code, reason);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }

    @Override
    public boolean hasSubTasks() {
        return !subTasks.isEmpty();
    }

    @Override
    public boolean canCreateMeetingMinutes() {
        return ding != null && DingTaskUtil.isMeeting(ding) && DingTaskUtil.isSentByMe(ding);
    }

    @Override
    public void createTask(long parentDingId, int type) {
        if (activity == null) {
            return;
        }
        // Opens the create page for a task whose parent is the given ding id, passed as a string.
        DingCreateInfo info = new DingCreateInfo.Builder().setParentDingId(String.valueOf(parentDingId))
                .setBizType(DingTaskUtil.BIZ_TYPE_TASK).createInfo;
        DingNavigator.startCreateDing(activity, info, 0);
    }

    @Override
    public void updateDeadline(final long deadline) {
        final long dingIdValue = id();
        view.showLoading();
        // The local ding gets the new deadline only after the server agrees. The ding is updated
        // even when the page is no longer active; the view only while it is.
        DingService.dingIdl().updateDingDeadLine(dingIdValue, deadline, pageRpc(Void.class, result -> {
            if (ding != null) {
                ding.setDeadline(deadline);
            }
            if (active()) {
                view.hideLoading();
                view.onDeadlineChanged();
                view.onDeadlineUpdateResult(true, null, null);
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoading();
                view.onDeadlineUpdateResult(false, code, reason);
            }
        }));
    }

    @Override
    public void toggleFocus() {
        if (ding == null) {
            return;
        }
        // The new state is the opposite of the current focus; once the server agrees, it is stored
        // as the "focus" extension string, "true" or "false".
        final boolean focus = !DingTaskUtil.isFocused(ding);
        DingService.dingIdl().focusDing(ding.getDingId(), focus, pageRpc(Void.class, result -> {
            ding.putExtension("focus", String.valueOf(focus));
            if (active()) {
                view.onFocusChanged();
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }
        }));
    }

    @Override
    public void acceptMeeting() {
        answerMeeting(INVITATION_ACCEPT);
    }

    @Override
    public void rejectMeeting() {
        answerMeeting(INVITATION_REJECT);
    }

    /**
     * Both answers share this path. The status number is sent, and on success it is stored in
     * `invitationStatus`.
     */
    private void answerMeeting(final int status) {
        if (ding == null) {
            return;
        }
        view.showLoading();
        DingService.dingIdl().updateInvitationStatus(ding.getDingId(), status, pageRpc(Void.class, result -> {
            ding.invitationStatus = status;
            if (active()) {
                view.hideLoading();
                view.onMeetingStatusChanged();
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoading();
                view.showError(code, reason);
            }
        }));
    }

    @Override
    public void recall() {
        view.showLoading();
        // Uses `id()`, so a recall works even before the ding loads. The ding object isn't changed
        // here; the view acts on the result.
        DingService.dingIdl().recallDing(id(), pageRpc(Void.class, result -> {
            if (active()) {
                view.hideLoading();
                view.onRecallResult(true, null, null);
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoading();
                view.onRecallResult(false, code, reason);
            }
        }));
    }

    @Override
    public void cancelMeeting() {
        // Does nothing without a ding or when the meeting is already canceled; success marks the
        // local ding canceled.
        if (ding == null || DingTaskUtil.isMeetingCanceled(ding)) {
            return;
        }
        CancelMeetingInvitationModel request = new CancelMeetingInvitationModel();
        request.orderId = ding.getDingId();
        view.showLoading();
        DingService.dingIdl().cancelMeetingInvitation(request, pageRpc(Void.class, result -> {
            ding.meetingStatus = DingTaskUtil.MEETING_STATUS_CANCELED;
            if (active()) {
                view.hideLoading();
                view.onMeetingStatusChanged();
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoading();
                view.showError(code, reason);
            }
        }));
    }

    @Override
    public void handleAction(Activity activity) {
        // A meeting is accepted; any other ding is confirmed.
        if (DingTaskUtil.isMeeting(ding)) {
            acceptMeeting();
        } else {
            handleConfirm();
        }
    }

    @Override
    public void handleConfirm() {
        if (ding != null) {
            DingService.getInstance().confirmDing(ding);
        }
    }

    /** The page of comments after the newest one loaded. */
    public void loadMoreComments() {
        commentPresenter.loadMoreComments();
    }

    /** Moves the ding to the deleted list; the page closes once the server agreed. */
    public void delete(ObjectDing ding) {
        // Works on the ding passed in, not the field. Both the answer and any error are posted to
        // the main thread and used only while the page is active.
        DingService.getInstance().updateOperationStatus(ding, ObjectDing.DingOperationStatus.DELETED, new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                MainHandler.runOnUiThread(() -> {
                    if (active()) {
                        view.finishPage();
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                MainHandler.runOnUiThread(() -> {
                    if (active()) {
                        view.showError(code, reason);
                    }
                });
            }
        });
    }

    @Override
    public void exportMeeting() {
        // Success only shows a toast; failures go to the `PageCallback` default, which shows the
        // error.
        DingService.dingIdl().exportExcel(id(), pageRpc(Void.class, result -> {
            if (active()) {
                ActivityUtils.showToast(AppResources.string.dt_ding_meeting_export);
            }
        }, new PageCallback() {
            @Override
            void onResult(Object data) {
            }
        }));
    }

    @Override
    public void addReceiversIgnoreVip(List<UserIdentityObject> users, boolean ignoreVip) {
        if (users == null || users.isEmpty()) {
            return;
        }
        // Null users are skipped, so [A, null, B] sends the uids of A and B.
        List<Long> uids = new ArrayList<>();
        for (UserIdentityObject user : users) {
            if (user != null) {
                uids.add(user.uid);
            }
        }
        view.showLoading();
        // `ignoreVip` goes to the server unchanged; on success the view refreshes its receivers.
        DingService.getInstance().addReceivers(id(), uids, ignoreVip, new PageCallback() {
            @Override
            void onResult(Object data) {
                view.hideLoading();
                view.onReceiversChanged();
            }

            @Override
            void onFailure(String code, String reason) {
                view.hideLoading();
                view.showError(code, reason);
            }
        });
    }

    @Override
    public void pickAtUsers(final Activity activity) {
        if (activity == null) {
            return;
        }
        // the people a comment may mention are the ding's members
        DingService.getInstance().fetchMemberUids(String.valueOf(id()), new DataCallback<List<Long>>() {
            @Override
            public void onDataReceived(List<Long> uids) {
                if (!active() || uids == null) {
                    return;
                }
                // Works on a copy of the member uids so the current user can be taken out.
                List<Long> others = new ArrayList<>(uids);
                others.remove(AccountManager.getInstance().getCurrentUid());
                // First the profiles load, then a multi-choice dialog lists them, and OK hands the
                // chosen users to the view.
                loadUsers(others, users -> chooseUsers(activity, users, chosen -> view.onAtUsersSelected(chosen)));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                if (active()) {
                    view.showError(code, reason);
                }
            }
        });
    }

    @Override
    public void pickSpaceFile(Activity activity) {
        DingNavigator.chooseFromSpace(activity, "ding_detail_comment_space");
    }

    @Override
    public void openSource(long sourceId, int bizType) {
        // A source id that isn't positive opens nothing.
        if (activity != null && sourceId > 0L) {
            DingNavigator.openDingDetail(activity, String.valueOf(sourceId), bizType, null, true);
        }
    }

    @Override
    public void destroy() {
        // Only sets the flag; answers already on their way are dropped by the `active()` checks.
        // The comment observer is removed by `CommentPresenterImpl.destroy`.
        destroyed = true;
    }

    // ------------------------------------------------------------------ users

    interface UsersReady {
        void onUsers(List<UserIdentityObject> users);
    }

    static List<Long> toList(long uid) {
        List<Long> list = new ArrayList<>();
        list.add(uid);
        return list;
    }

    static String displayName(UserIdentityObject user) {
        return user == null ? "" : ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
    }

    /** Profiles of the uids (cache, then server), in the order of the uids. */
    void loadUsers(final List<Long> uids, final UsersReady ready) {
        // An empty or null input calls back at once with an empty list and makes no request.
        if (uids == null || uids.isEmpty()) {
            ready.onUsers(new ArrayList<UserIdentityObject>());
            return;
        }
        ContactInterface.getInstance().getUserProfileList(false, uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                if (!active()) {
                    return;
                }
                // Profiles are matched to uids by uid, so the order follows `uids` and a uid
                // without a profile is dropped. For example, uids [7, 3, 9] with profiles for 3
                // and 7 give [7, 3].
                Map<Long, UserProfileObject> byUid = new HashMap<>();
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        if (profile != null) {
                            byUid.put(profile.uid, profile);
                        }
                    }
                }
                List<UserIdentityObject> users = new ArrayList<>();
                for (Long uid : uids) {
                    UserProfileObject profile = byUid.get(uid);
                    if (profile != null) {
                        UserIdentityObject user = new UserIdentityObject();
                        UserIdentityObject.copyFromUserProfileObject(profile, user);
                        users.add(user);
                    }
                }
                ready.onUsers(users);
            }

            @Override
            public void onException(String code, String reason) {
                if (active()) {
                    view.showError(code, reason);
                }
            }

        });
    }

    /** A multi-choice list of the users; OK hands on the chosen ones. */
    static void chooseUsers(Activity activity, final List<UserIdentityObject> users, final UsersReady chosen) {
        // No dialog opens for an empty list.
        if (activity == null || users.isEmpty()) {
            return;
        }
        String[] names = new String[users.size()];
        // Every entry starts unchecked and each tick updates this array, so OK returns the ticked
        // users in list order.
        final boolean[] checked = new boolean[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayName(users.get(i));
        }
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<UserIdentityObject> result = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            result.add(users.get(i));
                        }
                    }
                    chosen.onUsers(result);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ------------------------------------------------------------------ comments

    /** Comment list of the ding: pages from the server, send and delete. */
    static final class CommentPresenterImpl implements CommentContract.CommentPresenter {
        /** Directions of the comment list RPC and of {@link CommentContract.CommentView#onCommentsLoaded}. */
        static final int DIRECTION_OLDER = 0;
        static final int DIRECTION_AROUND = 1;
        static final int DIRECTION_NEWER = 2;

        private final DingDetailPresenterImpl owner;
        private final CommentContract.CommentView view;
        /**
         * Create time of each comment seen in loads and sends, keyed by comment id. The Before and
         * After loads and `loadMoreComments` use these times as cursors.
         */
        private final Map<Long, Long> createTimes = new HashMap<>();
        /**
         * Set through `setDing`; the observer only checks it for null.
         */
        private ObjectDing ding;
        /**
         * Non-null while registered with DingService; `subscribeComments` and `destroy` use it to
         * register and unregister exactly once.
         */
        private ObjectDing.Observer observer;

        CommentPresenterImpl(DingDetailPresenterImpl owner, CommentContract.CommentView view) {
            this.owner = owner;
            this.view = view;
        }

        private boolean active() {
            return !owner.destroyed && view.isActive();
        }

        @Override
        public void setDing(ObjectDing ding) {
            this.ding = ding;
        }

        @Override
        public void subscribeComments() {
            // Registers at most once; `destroy` unregisters and clears the field, which allows
            // subscribing again.
            if (observer != null) {
                return;
            }
            // a change of the ding (e.g. its comment count after a sync, a meeting answered) refreshes
            // the counts and the meeting's bar
            observer = (orderly, orderless) -> MainHandler.getInstance().post(() -> {
                // Runs on the main thread and is checked against `active()` there, since data
                // changes can arrive after the page closes.
                if (active()) {
                    loadCommentCounts();
                    if (ding != null) {
                        owner.view.onMeetingStatusChanged();
                    }
                }
            });
            DingService.getInstance().registerObserver(IDataDingProvider.DataSetType.DingAll, observer);
        }

        @Override
        public void loadCommentCounts() {
            if (active()) {
                owner.view.onCommentCountChanged();
            }
        }

        @Override
        public void loadAllComments(long cursor) {
            // A cursor of 0 means a load from the start.
            load(cursor == 0L, cursor, DIRECTION_AROUND, CommentAdapter.TYPE.ALL_COMMENT);
        }

        @Override
        public void loadUserComments(long cursor) {
            load(cursor == 0L, cursor, DIRECTION_AROUND, CommentAdapter.TYPE.USER_COMMENT);
        }

        @Override
        public void loadAllCommentsAfter(long commentId) {
            // A comment id that is unknown here falls back to cursor 0.
            Long time = createTimes.get(commentId);
            load(false, time == null ? 0L : time, DIRECTION_NEWER, CommentAdapter.TYPE.ALL_COMMENT);
        }

        @Override
        public void loadUserCommentsAfter(long commentId) {
            Long time = createTimes.get(commentId);
            load(false, time == null ? 0L : time, DIRECTION_NEWER, CommentAdapter.TYPE.USER_COMMENT);
        }

        @Override
        public void loadAllCommentsBefore(long commentId) {
            Long time = createTimes.get(commentId);
            load(false, time == null ? 0L : time, DIRECTION_OLDER, CommentAdapter.TYPE.ALL_COMMENT);
        }

        @Override
        public void loadUserCommentsBefore(long commentId) {
            Long time = createTimes.get(commentId);
            load(false, time == null ? 0L : time, DIRECTION_OLDER, CommentAdapter.TYPE.USER_COMMENT);
        }

        private void load(boolean fromStart, final long cursor, final int direction, final CommentAdapter.TYPE type) {
            final long dingId = owner.id();
            // JSON entries that can't be parsed are skipped. Each parsed comment's time is
            // recorded, even when the user filter leaves it out of the list.
            DingService.dingIdl().listDingCommentByType(dingId, direction, fromStart, cursor, PAGE_SIZE,
                    pageRpc(DingCommentListModel.class, model -> {
                        List<CommentObject> comments = new ArrayList<>();
                        if (model != null && model.comments != null) {
                            for (String json : model.comments) {
                                CommentObject comment = CommentObject.fromJson(dingId, json);
                                if (comment == null) {
                                    continue;
                                }
                                createTimes.put(comment.commentId, comment.createAt);
                                // The user filter keeps only NORMAL comments; ALL keeps every
                                // type.
                                if (type == CommentAdapter.TYPE.ALL_COMMENT || comment.commentType == CommentObject.COMMENT_TYPE.NORMAL) {
                                    comments.add(comment);
                                }
                            }
                        }
                        if (active()) {
                            // Only an AROUND load hands its cursor to the view; older and newer
                            // loads pass 0.
                            view.onCommentsLoaded(comments, direction == DIRECTION_AROUND ? cursor : 0L, direction, type);
                            view.showCommentFilter();
                        }
                    }, errorCallback()));
        }

        void loadMoreComments() {
            // The newest known create time is the cursor, or 0 when none is known. For example,
            // times {5: 100, 6: 250} give 250.
            long newest = createTimes.isEmpty() ? 0L : Collections.max(createTimes.values());
            load(false, newest, DIRECTION_NEWER, CommentAdapter.TYPE.ALL_COMMENT);
        }

        @Override
        public void markCommentsRead() {
            // No failure callback is given, so a failed call isn't reported.
            DingService.dingIdl().readAllComment(pageRpc(Void.class, result -> {
                if (active()) {
                    owner.view.onUnreadCountChanged();
                }
            }, null));
        }

        @Override
        public void sendTextComment(final long senderUid, Map<Long, String> atUsers, final long replyUid, final String text) {
            SendDingCommentModel request = new SendDingCommentModel();
            request.dingId = owner.id();
            request.content = text;
            request.commentType = CommentObject.COMMENT_TYPE.NORMAL.getValue();
            // The at-user uids come first, then the reply target if it is positive and not already
            // listed. For example, at-users 4 and 6 with reply 6 give 4 and 6 once each.
            request.atUids = new ArrayList<>();
            if (atUsers != null) {
                request.atUids.addAll(atUsers.keySet());
            }
            if (replyUid > 0L && !request.atUids.contains(replyUid)) {
                request.atUids.add(replyUid);
            }
            send(request, senderUid, replyUid, text, true);
        }

        @Override
        public void sendAttachmentComment(DingAttachmentModule module, long replyUid, long senderUid) {
            if (module == null || module.attachmentObject == null) {
                return;
            }
            // An attachment still uploading or failed isn't sent and shows an error instead.
            if (module.uploadStatus == DingAttachmentModule.UploadStatus.UPLOADING || module.uploadStatus == DingAttachmentModule.UploadStatus.UPLOAD_FAILED) {
                view.showError("-1", "attachment not uploaded");
                return;
            }
            SendDingCommentModel request = new SendDingCommentModel();
            request.dingId = owner.id();
            // The comment's content is the file name, or the url when the name is null.
            String name = module.attachmentObject.fileName != null ? module.attachmentObject.fileName : module.attachmentObject.url;
            request.content = name;
            request.commentType = CommentObject.COMMENT_TYPE.NORMAL.getValue();
            request.atUids = new ArrayList<>();
            if (replyUid > 0L) {
                request.atUids.add(replyUid);
            }
            send(request, senderUid, replyUid, name, false);
        }

        private void send(final SendDingCommentModel request, final long senderUid, final long replyUid, final String text,
                final boolean isText) {
            view.showLoading();
            DingService.dingIdl().sendDingComment(request, pageRpc(SendDingCommentResultModel.class, result -> {
                // The comment shown is built locally from the request and the answer. A missing id
                // gives 0 and a missing time gives the device's current time. Its time is recorded
                // so that later newer loads can start after it.
                CommentObject comment = new CommentObject();
                comment.dingId = request.dingId;
                comment.commentId = result != null && result.commentId != null ? result.commentId : 0L;
                comment.createAt = result != null && result.createTime != null ? result.createTime : System.currentTimeMillis();
                comment.senderUid = senderUid;
                comment.receiverUids = replyUid > 0L ? new long[]{replyUid} : new long[0];
                comment.text = text;
                createTimes.put(comment.commentId, comment.createAt);
                if (active()) {
                    view.hideLoading();
                    view.onCommentSent(comment, isText, false, false);
                    owner.view.onCommentCountChanged();
                }
            }, errorCallback()));
        }

        @Override
        public void deleteComment(final CommentObject comment) {
            if (comment == null) {
                return;
            }
            view.showLoading();
            // Both ids come from the comment itself, and the view removes the comment only after
            // the server agrees.
            DingService.dingIdl().removeDingComment(comment.commentId, comment.dingId, pageRpc(Void.class, result -> {
                if (active()) {
                    view.hideLoading();
                    view.onCommentDeleted(comment.dingId, comment.commentId);
                    owner.view.onCommentCountChanged();
                }
            }, errorCallback()));
        }

        /**
         * Shared failure handling for comment calls: while the page is active, it hides loading
         * and shows the error.
         */
        private DataCallback errorCallback() {
            return new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    if (active()) {
                        view.hideLoading();
                        view.showError(code, reason);
                    }
                }
            };
        }

        @Override
        public void destroy() {
            // Removes the observer registered by `subscribeComments`, if any, so no more updates
            // are posted after the page ends.
            if (observer != null) {
                DingService.getInstance().unregisterObserver(IDataDingProvider.DataSetType.DingAll, observer);
                observer = null;
            }
        }
    }
}
