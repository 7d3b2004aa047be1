package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.ding.activity.DingMembersActivity;
import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.attachment.BaseAttachmentView;
import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.ding.base.objects.CycleRemindRuleObject;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.base.objects.ObjectDingReceived;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;
import com.alibaba.android.ding.utils.FetchMaxLevel;
import com.alibaba.android.ding.widget.CommentFilterLayout;
import com.alibaba.android.ding.widget.DingDetailPersonsLayout;
import com.alibaba.android.ding.widget.SubTaskDetailView;
import com.alibaba.android.ding.widget.SubTaskViewContainer;
import com.alibaba.android.ding.widget.VoicePlayView;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.EllipsizedAutoTranslateTextView;
import com.alibaba.android.dingtalkbase.widgets.SmoothCheckBox;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppResources;
import unnamed.MoreMenuAdapter2;
import unnamed.AttachmentViewFactory;
import unnamed.CommentContract;
import unnamed.DingDetailContract;
import unnamed.DingDetailPresenterImpl;
import unnamed.DingService;
import unnamed.FaceDevice;
import unnamed.FaceDeviceManager;
import unnamed.LocationNavigator;
import unnamed.ConversationCallback;
import unnamed.RepeatFormatter;
import unnamed.FeatureSwitch;
import unnamed.DingNavigator;
import unnamed.TaskSourceLoader;
import unnamed.TrackingUtil;
import unnamed.TextFormatter;
import unnamed.NameTruncator;
import unnamed.DateFormatter;
import unnamed.Logger;
import unnamed.MediaUrlResolver;
import unnamed.DingTaskUtil;
import unnamed.FaceDeviceCache;
import unnamed.BizTypeIconHelper;
import unnamed.AppLogger;
import unnamed.TipPopup;
import unnamed.VoicePlayController;
import unnamed.AudioController;
import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.IconResources;
import unnamed.BasePresenter;
import unnamed.EmotionPanelBuilder;
import unnamed.EmotionItem;
import unnamed.DataCallback;
import unnamed.ActivityUtils;
import unnamed.ClipboardUtils;
import unnamed.MessageUtil;
import unnamed.DateTimeFormatter;
import unnamed.SpannableBuilder;
import unnamed.CallbackProxy2;
import unnamed.KeyboardListenerUtil;
import unnamed.ListScroller;
import unnamed.Preferences;
import unnamed.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ViewUtils;
import unnamed.LinkifyUtil;
import unnamed.MediaPlayerManager;
import unnamed.AlertDialogBuilder;
import unnamed.ColorResolver;
import unnamed.IconFontDrawable;
import unnamed.DimenResolver;
import unnamed.MainHandler;

@RuntimePermissions
public class DingDetailFragment extends DingtalkBaseFragment {
    private TextView attachmentNumText;
    private TextView senderNickText;
    private IconFontTextView specialFocusIcon;
    private TextView dateText;
    private TextView statusText;
    private RelativeLayout deadlineLayout;
    private TextView deadlineText;
    private TextView deadlineDescText;
    private View deadlineArrow;
    DingDetailPersonsLayout receiverLayout;
    private DingDetailPersonsLayout participantLayout;
    private DingDetailPersonsLayout recorderLayout;
    private DingDetailPersonsLayout checkInLayout;
    private View conversationSourceLayout;
    private TextView conversationSourceText;
    private LinearLayout sendLayout;
    private TextView sendText;
    private IconFontTextView sendIcon;
    private RelativeLayout fixedSendLayout;
    private TextView fixedSendText;
    private TextView fixedRepeatText;
    CommentAdapter commentAdapter;
    int unreadCommentCount;
    private Bundle extrasBundle;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    boolean isListScrolled;
    int lastFirstVisibleItem;
    int lastItemTop;
    private boolean isGroupCall;
    int scrollState;
    long replyUid;
    private int minKeyboardHeight;
    private int keyboardHeight;
    DingDetailContract.DingDetailPresenter dingPresenter;
    DingDetailPresenterImpl presenter;
    CommentContract.CommentPresenter commentPresenter;
    ListPopupWindow moreMenu;
    private TipPopup tipPopup;
    SelectDateDialog dateDialog;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private AbsListView.OnScrollListener scrollListener;
    private View subTaskBar;
    private View subTaskCountLayout;
    private TextView subTaskCountText;
    private SubTaskViewContainer subTaskContainer;
    private View createSubTaskLayout;
    private TextView createSubTaskText;
    CommentFilterLayout commentFilterLayout;
    CommentFilterLayout fakeCommentFilterLayout;
    private View commentContainer;
    MotionTrackListView commentList;
    InputPanelView inputPanel;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    ViewStub bottomMeetingStub;
    private TextView meetingAcceptText;
    private TextView meetingRejectText;
    private TextView bottomReplyText;
    private Intent intent;
    String dingId;
    private boolean isRepeat;
    private String uniqueId;
    private String recurrenceId;
    private int bizType;
    String parentDingId;
    ObjectDing ding;
    View badgeView;
    private View rootView;
    private IconFontTextView backIcon;
    private TextView titleText;
    private View moreLayout;
    View redDot;
    private IconFontTextView focusIcon;
    private RelativeLayout loadingLayout;
    View contentView;
    private LinearLayout contentLayout;
    private IconFontTextView bizTypeIcon;
    SmoothCheckBox bizTypeCheckBox;
    EllipsizedAutoTranslateTextView contentText;
    View showContentDetail;
    private VoicePlayView audioView;
    private LinearLayout meetingLayout;
    private TextView meetingStartText;
    private TextView meetingEndText;
    private TextView repeatFrequencyText;
    private View meetingPlaceContainer;
    private TextView meetingPlaceText;
    private TextView meetingRemindText;
    private LinearLayout attachmentLayout;
    private BaseAttachmentView attachmentView;
    private RelativeLayout attachmentNumLayout;
    List<MoreMenuAdapter2.MenuItem> menuItems = new ArrayList<>();
    private VoicePlayController voicePlayListener = VoicePlayController.getInstance();
    Map<Long, String> atUsers = new HashMap<>();
    // 0: idle, 1: keyboard, 2: face panel, 3: add-app panel
    int inputState = 0;
    // an @-name deleted as a whole: AtMentionWatcher marks its range before the deletion, cuts it after
    boolean isConversationMeeting;
    int atStart;
    int atEnd;
    int pageSize = 40;

    DingDetailContract.DingDetailView dingView = new DingDetailContract.DingDetailView() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            dingPresenter = (DingDetailContract.DingDetailPresenter) presenter;
        }

        @Override
        public void showLoading() {
            if (isAdded() && getActivity() instanceof DingDetailActivity) {
                ((DingDetailActivity) getActivity()).showLoadingDialog(AppResources.string.dt_processing_please_wait);
            }
        }

        @Override
        public void hideLoading() {
            if (isAdded() && getActivity() instanceof DingDetailActivity) {
                ((DingDetailActivity) getActivity()).dismissLoadingDialog();
            }
        }

        @Override
        public void showLoadingView() {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hideLoadingView() {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void showNoPermission() {
            moreLayout.setVisibility(View.GONE);
            inputPanel.setVisibility(View.GONE);
            showEmptyView(false);
        }

        @Override
        public void showError(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        @Override
        public boolean isActive() {
            return isAdded();
        }

        @Override
        public void onDingLoaded(ObjectDing obj, List<ObjectDing> subTasks, String subTaskSummary) {
            ding = obj;
            if (commentPresenter != null) {
                commentPresenter.setDing(ding);
            }
            isShowMoreMenuItems();
            refreshDingDetail(subTasks, subTaskSummary);
            MainModuleInterface.getInstance().cancelDingNotification(dingId);
            checkConferenceMoreTips();
            checkFaceDevices();
        }

        @Override
        public void onSubTasksLoaded(List<ObjectDing> subTasks) {
            showSubTasks(subTasks);
        }

        @Override
        public void onMeetingSummaryLoaded(String meetingSummary) {
            showMeetingSummary(meetingSummary);
        }

        @Override
        public void onMeetingInfoChanged() {
            refreshMeetingInfo();
        }

        @Override
        public void onCommentCountChanged() {
            refreshCommentCounts();
            // a reader at the list's end gets the comments newer than the last one shown
            commentList.post(new CommentRefreshRunnable(DingDetailFragment.this));
        }

        @Override
        public void onUnreadCountChanged() {
            refreshUnreadCount();
        }

        @Override
        public void onReceiversChanged() {
            refreshReceivers();
        }

        @Override
        public void onCheckInChanged() {
            refreshCheckIn();
        }

        @Override
        public void onTaskStatusChanged(boolean hasFinished) {
            isShowMoreMenuItems();
            onDeadlineChanged();
            refreshBottomBar();
            refreshReceivers();
            refreshStatus();
            refreshBizTypeIcon();
            if (hasFinished) {
                refreshCreateSubTask();
            }
        }

        @Override
        public void onReadStatusChanged() {
            refreshUnreadCount();
            refreshBottomBar();
            refreshStatus();
        }

        @Override
        public void onFocusChanged() {
            hideFocusIcon();
        }

        @Override
        public void onDingUpdated() {
            refreshUnreadCount();
            refreshCheckIn();
            refreshReceivers();
            refreshBottomBar();
        }

        @Override
        public void onParticipantsChanged() {
            refreshUnreadCount();
            requestParticipants();
        }

        @Override
        public void onUserProfileLoaded(final UserProfileObject userProfileObject) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (commentView.isActive()) {
                        if (commentAdapter != null && userProfileObject != null) {
                            CommentAdapter adapter = commentAdapter;
                            if (adapter.listView != null) {
                                int position = adapter.listView.getFirstVisiblePosition();
                                int lastPosition = adapter.listView.getLastVisiblePosition() - 1;
                                if (position >= 0 && lastPosition >= 0 && position < adapter.getCount()
                                        && lastPosition < adapter.getCount()) {
                                    boolean hasUser = false;
                                    for (; position <= lastPosition; position++) {
                                        CommentObject item = (CommentObject) adapter.getItem(position);
                                        if (item != null) {
                                            if (item.senderUid == userProfileObject.uid) {
                                                hasUser = true;
                                            }
                                            if (item.receiverUids != null && item.receiverUids.length > 0
                                                    && item.receiverUids[0] == userProfileObject.uid) {
                                                hasUser = true;
                                            }
                                        }
                                    }
                                    if (hasUser) {
                                        Collection<UserProfileObject> profiles = new ArrayList<>();
                                        profiles.add(userProfileObject);
                                        adapter.updateUserProfiles(profiles);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        refreshInputHint();
                    }
                }
            });
        }

        @Override
        public void showIgnoreVipDialog(String reason, List<UserIdentityObject> noAuthUserList, boolean ignorePrevent) {
            showIgnoreVipConfirm(reason, noAuthUserList, true);
        }

        @Override
        public void startConference(List<UserIdentityObject> users) {
            FragmentActivity activity = getActivity();
            if (users != null && !users.isEmpty() && activity != null) {
                Bundle params = new Bundle();
                params.putBoolean("conference_from_home", true);
                params.putString("conversation_id", "");
                TelConfInterface.getInstance().createVoipConf(activity, users, params);
            }
        }

        @Override
        public void sendImage(String url, boolean origin) {
            DingAttachmentModule module = new DingAttachmentModule(getActivity(), url, DingAttachmentType.AttachType.IMAGE, origin);
            sendAttachment(module);
            TrackingUtil.trackClick("ding_comment_send_pic_click");
        }

        @Override
        public void sendSpaceFile(SpaceDo spaceDo) {
            DingAttachmentModule module = new DingAttachmentModule(getActivity(), spaceDo);
            sendAttachment(module);
            TrackingUtil.trackClick("ding_comment_send_spacefile_click");
        }

        @Override
        public void onAtUsersSelected(List<UserIdentityObject> userList) {
            if (userList != null && !userList.isEmpty()) {
                final EmojiconEditText editText = inputPanel.getSendMessageEditText();
                int index = editText.getSelectionStart();
                if (index > 0 && editText.getText().toString().substring(index - 1, index).endsWith("@")) {
                    editText.getText().delete(index - 1, index);
                }

                final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                for (UserIdentityObject profile : userList) {
                    if (!atUsers.containsKey(profile.uid)) {
                        atUsers.put(profile.uid, profile.nick);
                    }
                    sb.append(StringUtils.concat(new String[]{"@", profile.nick, "\u0007"}));
                }

                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commentView.isActive()) {
                            hideBottomMeetingBar();
                            if (inputState == 0) {
                                ActivityUtils.showSoftInput(getActivity(), inputPanel.getSendMessageEditText());
                                inputState = 1;
                            }
                            Editable editable = editText.getText();
                            editable.insert(editText.getSelectionStart(), sb.toString());
                            editText.setSelection(editText.getText().length());
                            editText.setCursorVisible(true);
                        }
                    }
                }, 500L);
            }
        }

        @Override
        public void onReceiversLoaded(List<UserIdentityObject> users) {
            showReceiverList(users);
        }

        @Override
        public void onSenderLoaded() {
            refreshSender();
        }

        @Override
        public void onConversationNameLoaded(String conversationName) {
            saveConversationName(conversationName);
            refreshConversationSource();
        }

        @Override
        public void onMeetingStatusChanged() {
            refreshBottomMeetingBar();
            refreshStatus();
            isShowMoreMenuItems();
        }

        @Override
        public void onReceiversRefreshed() {
            refreshReceivers();
        }

        @Override
        public void onMeetingUpdated() {
            isShowMoreMenuItems();
            refreshCheckIn();
            refreshCreateSubTask();
            refreshStatus();
            refreshBottomBar();
        }

        @Override
        public void finishPage() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onMoreMenuChanged() {
            isShowMoreMenuItems();
        }

        @Override
        public void onStatusChanged() {
            refreshStatus();
        }

        @Override
        public void onParticipantsLoaded(List<UserIdentityObject> users) {
            showParticipants(users);
        }

        @Override
        public void onSubTaskCountLoaded(int count) {
            refreshSubTaskCount(count);
            refreshCreateSubTask();
        }

        @Override
        public void onTextContentLoaded(String text) {
            showTextContent(text);
        }

        @Override
        public void onAttachmentsLoaded(List<DingAttachmentObject> attaches) {
            showAttachmentCount(attaches);
            showAttachment(attaches);
        }

        @Override
        public void onDeadlineChanged() {
            if (ding != null && ding.getDeadline() > 0L) {
                refreshDeadline(ding.getDeadline());
            }
        }

        @Override
        public void onRecallResult(boolean success, String errorCode, String reason) {
            if (isAdded()) {
                if (success) {
                    ActivityUtils.showToast(getString(AppResources.string.dt_ding_recall_success_tip));
                    getActivity().finish();
                } else {
                    ActivityUtils.showError(errorCode, reason);
                }
            }
        }

        @Override
        public void onRecorderLoaded(String recorderName) {
            recorderLayout.setContent(recorderName);
        }

        @Override
        public void onSendStatusChanged() {
            refreshSendStatus();
        }

        @Override
        public void onDeadlineUpdateResult(boolean success, String errorCode, String reason) {
            if (isAdded()) {
                if (success) {
                    ActivityUtils.showToastRes(AppResources.string.dt_ding_task_deadline_update_success);
                } else {
                    ActivityUtils.showError(errorCode, reason);
                }
            }
        }

        @Override
        public void onBizTypeIconChanged() {
            if (isAdded()) {
                refreshBizTypeIcon();
            }
        }
    };

    CommentContract.CommentView commentView = new CommentContract.CommentView() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            commentPresenter = (CommentContract.CommentPresenter) presenter;
        }

        @Override
        public void showLoading() {
            if (getActivity() instanceof DingDetailActivity) {
                ((DingDetailActivity) getActivity()).showLoadingDialog();
            }
        }

        @Override
        public void hideLoading() {
            if (getActivity() instanceof DingDetailActivity) {
                ((DingDetailActivity) getActivity()).dismissLoadingDialog();
            }
        }

        @Override
        public void showError(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        @Override
        public boolean isActive() {
            return isAdded();
        }

        @Override
        public void onCommentUpdated(CommentObject commentObject, CommentAdapter.TYPE type) {
            if (commentObject != null && commentAdapter != null) {
                commentAdapter.updateComment(commentObject, type);
            }
        }

        @Override
        public void onCommentDeleted(long dingId, long commentId) {
            if (commentAdapter != null) {
                commentAdapter.removeComment(dingId, commentId);
            }
        }

        @Override
        public void onCommentSent(CommentObject comment, boolean isText, boolean allCommentHasNew,
                boolean normalCommentHasNew) {
            if (isText && atUsers != null) {
                atUsers.clear();
            }

            if (commentAdapter != null && !allCommentHasNew) {
                commentAdapter.updateComment(comment, CommentAdapter.TYPE.ALL_COMMENT);
            }

            if (commentAdapter != null && !normalCommentHasNew && comment.commentType == CommentObject.COMMENT_TYPE.NORMAL) {
                commentAdapter.updateComment(comment, CommentAdapter.TYPE.USER_COMMENT);
            }

            refreshCommentCounts();
            inputPanel.setMessageEditContent("");

            if (isText) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (commentView.isActive()) {
                            resetInputState(false);
                        }
                    }
                });
            }

            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        ListScroller.scrollToBottom(commentList, 1);
                    }
                }
            }, 200L);
        }

        @Override
        public void onCommentRemoved(CommentObject comment) {
            if (comment != null && commentAdapter != null) {
                commentAdapter.removeComment(comment.dingId, comment.commentId);
            }
        }

        @Override
        public void onCommentsLoaded(List<CommentObject> data, long cursor, int direction, CommentAdapter.TYPE type) {
            if (isAdded()) {
                commentList.setOnScrollListener(null);

                if (data != null && !data.isEmpty() && commentAdapter != null) {
                    if (direction == 0) { // forward
                        Logger.log("[DingDetailActivity]request comment forward size:", String.valueOf(data.size()),
                                ", type:", String.valueOf(type), ", dingId:", dingId);
                        CommentAdapter adapter = commentAdapter;
                        List comments;
                        if (type == CommentAdapter.TYPE.ALL_COMMENT) {
                            comments = adapter.allComments;
                        } else {
                            comments = adapter.userComments;
                        }
                        if (data != null) {
                            List newComments = new ArrayList<>(data);
                            if (!comments.isEmpty() && !newComments.isEmpty()) {
                                CommentObject lastNew = (CommentObject) newComments.get(newComments.size() - 1);
                                CommentObject firstOld = (CommentObject) comments.get(0);
                                if (lastNew == null || firstOld == null || lastNew.createAt <= firstOld.createAt) {
                                    for (CommentObject comment : data) {
                                        if (comment != null && firstOld != null && comment.createAt <= firstOld.createAt) {
                                            newComments.remove(comment);
                                        }
                                    }
                                }
                            }
                            if (!newComments.isEmpty()) {
                                comments.addAll(0, newComments);
                                if (type == adapter.currentType) {
                                    Collection<UserProfileObject> profiles = new ArrayList<>();
                                    for (CommentObject comment : data) {
                                        if (comment != null) {
                                            UserProfileObject profile = ContactInterface.getInstance().getUserProfile(comment.senderUid);
                                            if (profile != null) {
                                                profiles.add(profile);
                                            }
                                        }
                                    }
                                    adapter.updateUserProfiles(profiles);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (direction == 2) { // backward
                        Logger.log("[DingDetailActivity]request comment backward size:", String.valueOf(data.size()),
                                ", type:", String.valueOf(type), ", dingId:", dingId);
                        commentAdapter.appendComments(data, type);
                    } else if (direction == 1) { // context around cursor
                        Logger.log("[DingDetailActivity]request comment context size:", String.valueOf(data.size()),
                                ", type:", String.valueOf(type), ", dingId:", dingId);
                        CommentAdapter adapter = commentAdapter;
                        List<CommentObject> comments;
                        if (type == CommentAdapter.TYPE.ALL_COMMENT) {
                            comments = adapter.allComments;
                        } else {
                            comments = adapter.userComments;
                        }
                        comments.clear();
                        if (data != null) {
                            comments.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                        if (cursor > 0L) {
                            int index = 0;
                            for (CommentObject comment : data) {
                                if (cursor == comment.createAt) {
                                    final int selection = index - 2 >= 0 ? index - 2 : 0;
                                    commentList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && commentFilterLayout.isReady()) {
                                                commentList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
                                                commentList.smoothScrollToPositionFromTop(commentList.getHeaderViewsCount()
                                                        + selection, commentFilterLayout.getHeight());
                                            }
                                        }
                                    });
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                }

                commentFilterLayout.setVisibility(View.VISIBLE);
                commentList.setOnScrollListener(scrollListener);
            }
        }

        @Override
        public boolean isLastItemVisible() {
            return commentList != null && commentList.getLastVisiblePosition() >= commentList.getCount() - 1;
        }

        @Override
        public void showCommentFilter() {
            if (isAdded()) {
                commentFilterLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    // the member picked on the members page that AtMentionWatcher opens for an "@"
    private final BroadcastReceiver atMemberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserIdentityObject user = new UserIdentityObject();
            user.uid = intent.getLongExtra("user_id", 0L);
            user.nick = intent.getStringExtra("user_name");
            dingView.onAtUsersSelected(Collections.singletonList(user));
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    void hideBottomMeetingBar() {
        if (bottomMeetingStub != null) {
            bottomMeetingStub.setVisibility(View.GONE);
        }
    }

    void focusInput() {
        inputPanel.getSendMessageEditText().requestFocus();
        showKeyboard();
    }

    SelectDateDialog getDateDialog() {
        if (dateDialog == null) {
            dateDialog = new SelectDateDialog(getActivity());
            dateDialog.showTime = true;
            dateDialog.onDateSelectedListener = new DateSelectedListener(this);
        }
        return dateDialog;
    }

    void revertDing() {
        if (ding != null && getActivity() instanceof DingDetailActivity) {
            DingDetailActivity activity = (DingDetailActivity) getActivity();
            activity.showLoadingDialog();
            DingService.getInstance().updateOperationStatus(ding, ObjectDing.DingOperationStatus.NORMAL,
                    CallbackProxy2.wrap(new RevertCallback(this, activity), DataCallback.class, getActivity()));
        }
    }

    void showRecallDialog() {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getActivity());
        builder.setMessage(getString(AppResources.string.dt_ding_notification_recall_alert_content));
        builder.setPositiveButton(getString(AppResources.string.dt_ding_notification_recall_title), new RecallConfirmListener(this));
        builder.setNegativeButton(getString(AppResources.string.cancel), new RecallCancelListener(this, builder));
        builder.setAutoDismiss(true).setCancelable(true).show();
    }

    void showMoreMenu(View anchor) {
        if (ding != null) {
            if (moreMenu == null) {
                moreMenu = new ListPopupWindow(getActivity());
                isShowMoreMenuItems();
                moreMenu.setWidth(getResources().getDimensionPixelSize(AppResources.dimen.ding_more_menu_width));
                moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                moreMenu.setModal(true);
                moreMenu.setOnItemClickListener(new MenuItemClickListener(this));
                moreMenu.setAnchorView(anchor);
            }
            moreMenu.show();
        }
    }

    void showDeleteCommentDialog(CommentObject comment) {
        if (comment != null) {
            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getActivity());
            builder.setMessage(AppResources.string.dt_ding_delete_comment)
                    .setNegativeButton(AppResources.string.cancel, new DeleteCommentCancelListener(this, builder))
                    .setPositiveButton(AppResources.string.ding_menu_delete, new DeleteCommentConfirmListener(this, comment, builder)).show()
                    .setCanceledOnTouchOutside(true);
        }
    }

    void sendAttachment(DingAttachmentModule module) {
        TrackingUtil.trackClick("ding_comment_send_click");
        if (commentPresenter != null) {
            commentPresenter.sendAttachmentComment(module, replyUid, AppContext.getInstance().getLoginContext().getCurrentUid());
            resetReplyTarget();
        }
    }

    void showIgnoreVipConfirm(CharSequence message, List<UserIdentityObject> users, boolean ignoreVip) {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.string.ding_ignore_vip, new IgnoreVipListener(this, users, ignoreVip, builder));
        builder.setNegativeButton(AppResources.string.cancel, new DismissListener(this, builder));
        builder.show();
    }

    void sendTextComment(String text) {
        TrackingUtil.trackClick("ding_comment_send_click");
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            if (commentPresenter != null) {
                commentPresenter.sendTextComment(AppContext.getInstance().getLoginContext().getCurrentUid(), atUsers, replyUid, text);
                resetReplyTarget();
            }
        } else {
            ActivityUtils.showToastRes(AppResources.string.ding_no_content);
        }
    }

    void showSubTasks(List<ObjectDing> subTasks) {
        if (dingPresenter.hasSubTasks()) {
            subTaskContainer.setSubTasks(subTasks);
            subTaskContainer.setVisibility(View.VISIBLE);
        } else {
            subTaskContainer.setVisibility(View.GONE);
        }
    }

    void refreshDingDetail(List<ObjectDing> subTasks, String subTaskSummary) {
        isGroupCall = false;
        if (ding.getExtras() != null) {
            isGroupCall = "2".equals(ding.getExtras().get("conversationType"));
        }
        if (DingTaskUtil.isCleared(ding)) {
            showEmptyView(true);
            moreLayout.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            commentContainer.setVisibility(View.VISIBLE);
            if (commentPresenter != null) {
                commentPresenter.markCommentsRead();
            }
            if (DingTaskUtil.isReadOnly(ding)) {
                moreLayout.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
            }
            hideFocusIcon();
            refreshInputHint();
            if (ding == null) {
                AppLogger.logError("[DingDetailFragment]refresh failed", "-1", "ding is null");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (!DingTaskUtil.isReceived(ding) && DingTaskUtil.isSecretComment(ding)) {
                contentLayout.setBackgroundResource(AppResources.drawable.ding_bg_mosaic_normal);
                receiverLayout.setContentBackground(AppResources.drawable.ding_bg_mosaic_normal);
            } else {
                contentLayout.setBackgroundResource(AppResources.color.ui_common_cell_bg_color);
                receiverLayout.setContentBackground(AppResources.drawable.common_white_cell_selector);
            }
            refreshTitle(ding.bizType);
            if (ding != null) {
                if (DingTaskUtil.isTask(ding)) {
                    refreshBizTypeIcon();
                } else if (DingTaskUtil.isMeeting(ding)) {
                    BizTypeIconHelper.setMeetingIcon(bizTypeIcon, ding.meetingType);
                } else {
                    bizTypeIcon.setText(AppResources.string.icon_ding_fill);
                    bizTypeIcon.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
                }
            }
            ObjectDingContent content = ding.getContent();
            if (content == null) {
                contentText.setVisibility(View.GONE);
                audioView.setVisibility(View.GONE);
            } else if (content instanceof ObjectDingContent.ContentText) {
                showContent(content);
            } else if (content instanceof ObjectDingContent.ContentAudio) {
                contentText.setVisibility(View.GONE);
                if (!(content instanceof ObjectDingContent.ContentAudio)) {
                    audioView.setVisibility(View.GONE);
                } else {
                    audioView.setVisibility(View.VISIBLE);
                    audioView.setFrom(124);
                    ObjectDingContent.ContentAudio audio = (ObjectDingContent.ContentAudio) content;
                    audioView.setMessageId(StringUtils.concat(new String[]{"dingdetail", dingId}));
                    String mediaUrl = MediaUrlResolver.toUrl(audio.getMediaId());
                    if (TextUtils.isEmpty(mediaUrl)) {
                        audioView.setVisibility(View.GONE);
                    } else {
                        MessageContent.AudioContent audioContent = (MessageContent.AudioContent) IMEngine.getIMService(MessageBuilder.class)
                                .buildAudioMessage(mediaUrl, audio.getDuration(), audio.getAudioVolumns()).messageContent();
                        audioContent.setAuthUrl(MediaUrlResolver.toUrl(audio.getAuthMediaId()));
                        audioContent.setAuthCode(audio.getAuthCode());
                        audioView.setCommentInfo(dingId, null, audio.getAuthCode());
                        audioView.setMessageAudio(audioContent);
                        audioView.setScheme(VoicePlayView.SCHEME.GRAY);
                    }
                }
            }
            refreshMeetingInfo();
            showAttachment(ding.getAttachments());
            showAttachmentCount(ding.getAttachments());
            specialFocusIcon.setVisibility(View.GONE);
            senderNickText.setText("");
            if (ding != null) {
                // 19841212: cached sender profile
                if (ding.getLocalExtra(19841212) != null) {
                    refreshSender();
                } else if (dingPresenter != null) {
                    dingPresenter.loadSender();
                }
            }
            dateText.setText(DateFormatter.formatDate(ding.getCreateTime()));
            refreshStatus();
            refreshDeadline(ding.getDeadline());
            refreshReceivers();
            requestParticipants();
            if (DingTaskUtil.isMeeting(ding)) {
                recorderLayout.setVisibility(View.VISIBLE);
                dingPresenter.loadRecorder();
            } else {
                recorderLayout.setVisibility(View.GONE);
            }
            refreshCheckIn();
            refreshConversationSource();
            if (DingTaskUtil.isMeeting(ding) || DingTaskUtil.isTask(ding)) {
                subTaskBar.setVisibility(View.VISIBLE);
                SubTaskViewContainer container = subTaskContainer;
                ObjectDing currentDing = ding;
                if (currentDing != null) {
                    if (!container.initialized) {
                        container.init();
                    }
                    container.ding = currentDing;
                    container.setSubTasks(subTasks);
                    container.setMeetingSummary(subTaskSummary);
                }
                if (dingPresenter.hasSubTasks()) {
                    subTaskContainer.setVisibility(View.VISIBLE);
                } else {
                    subTaskContainer.setVisibility(View.GONE);
                }
                refreshSubTaskCount(ding.getSubTaskCount());
                refreshCreateSubTask();
            }
            refreshSendStatus();
            if (ding != null) {
                refreshCommentCounts();
                commentAdapter = new CommentAdapter(getActivity(), ding, commentList, unreadCommentCount);
                commentAdapter.voicePlayListener = voicePlayListener;
                commentList.setAdapter(commentAdapter);
                if (commentPresenter != null) {
                    commentPresenter.subscribeComments();
                    commentPresenter.loadCommentCounts();
                    commentPresenter.loadAllComments(0L);
                    commentPresenter.loadUserComments(0L);
                }
            }
            refreshBottomBar();
        }
    }

    void checkConferenceMoreTips() {
        if (ding != null && ObjectDing.DingOperationStatus.NORMAL.equals(ding.getOperationStatus()) && DingTaskUtil.isMeeting(ding)
                && ding.getMeetingStatus() != 3 && DingTaskUtil.isSentByMe(ding)) {
            if (Preferences.getBoolean("pref_key_ding_check_in_conference_more", true)) {
                redDot.setVisibility(View.VISIBLE);
            }
            if (Preferences.getBoolean("pref_key_ding_check_in_conference_more_first_tips", true)) {
                if (ding.meetingType == 0) {
                    showTip(AppResources.string.dt_conference_more_popup_tips);
                } else {
                    showTip(AppResources.string.dt_conference_more_popup_phone_and_video_tips);
                }
                Preferences.putBoolean("pref_key_ding_check_in_conference_more_first_tips", false);
            }
        }
    }

    void showMeetingSummary(String meetingSummary) {
        if (dingPresenter.hasSubTasks()) {
            subTaskContainer.setMeetingSummary(meetingSummary);
            subTaskContainer.setVisibility(View.VISIBLE);
        } else {
            subTaskContainer.setVisibility(View.GONE);
        }
    }

    void showReceiverList(List<UserIdentityObject> users) {
        if (users != null && !users.isEmpty()) {
            if (DingTaskUtil.isTask(ding)) {
                if (ding.getOwnerCount() <= 0) {
                    receiverLayout.setVisibility(View.GONE);
                } else {
                    receiverLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_task_owner_title), ":"}));
                    int unfinishedCount = ding.getUnfinishedCount();
                    int finishedCount = ding.getFinishedCount();
                    if (unfinishedCount == 0) {
                        receiverLayout.setCountRes(AppResources.string.ding_remind_all_completed);
                    } else if (finishedCount == 0) {
                        receiverLayout.setCountRes(AppResources.string.ding_complete_none);
                    } else {
                        receiverLayout.setCount(getString(AppResources.string.dt_ding_task_complete_at_at, String.valueOf(finishedCount), "/",
                                String.valueOf(ding.getOwnerCount())));
                    }
                    int ownerCount = ding.getOwnerCount();
                    if (users.size() == 1 && ownerCount == 1) {
                        String name = ContactInterface.getInstance()
                                .getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)));
                        receiverLayout.setContent(buildPersonLabel(name, 1, ding.getRoleStatus() == ObjectDing.RoleStatus.PRINCIPAL));
                    } else if (users.size() > 1 && ownerCount > 1) {
                        String name = users.get(0) != null && users.get(0).uid != AccountManager.getInstance().getCurrentUid()
                                ? ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)))
                                : ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(1)));
                        receiverLayout.setContent(buildPersonLabel(name, ownerCount, ding.getRoleStatus() == ObjectDing.RoleStatus.PRINCIPAL));
                    } else {
                        receiverLayout.setContent("");
                    }
                    receiverLayout.badgeContainer.removeAllViews();
                    if (ding != null && DingTaskUtil.isSentByMe(ding) && ding.getUnfinishedCount() > 0
                            && Preferences.getBoolean("pref_key_task_urge_tips", true)) {
                        TextView badge = new TextView(getContext());
                        badge.setBackgroundResource(AppResources.drawable.ding_task_bage_bg);
                        badge.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_white_text_color));
                        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.5F);
                        int padding = ActivityUtils.dp2px(getContext(), 2.0F);
                        badge.setPadding(padding, padding, padding, padding);
                        badge.setText(AppResources.string.ding_task_urge_badge_text);
                        receiverLayout.addBadge(badge);
                    }
                }
            } else if (DingTaskUtil.isMeeting(ding)) {
                if (ding.getReceiverCount() <= 0) {
                    receiverLayout.setVisibility(View.GONE);
                } else {
                    receiverLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_create_event_item_person), ":"}));
                    int acceptedCount = ding.getAcceptedCount();
                    receiverLayout.setCount(getString(AppResources.string.dt_ding_meeting_positive_at_at, String.valueOf(acceptedCount), "/",
                            String.valueOf(ding.getReceiverCount())));
                    int receiverCount = (int) ding.getReceiverCount();
                    if (users.size() == 1 && receiverCount == 1) {
                        String name = ContactInterface.getInstance()
                                .getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)));
                        receiverLayout.setContent(buildPersonLabel(name, 1, DingTaskUtil.containsMe(ding)));
                    } else if (users.size() > 1 && receiverCount > 1) {
                        String name = users.get(0) != null && users.get(0).uid != AccountManager.getInstance().getCurrentUid()
                                ? ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)))
                                : ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(1)));
                        receiverLayout.setContent(buildPersonLabel(name, receiverCount, DingTaskUtil.containsMe(ding)));
                    } else {
                        receiverLayout.setContent("");
                    }
                }
            } else {
                receiverLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_ding_receiver_detail), ":"}));
                if (ding.getSendStatus() == ObjectDing.SendStatus.Sent) {
                    int unreadCount = ding.getUnreadCount();
                    if (unreadCount > 99) {
                        receiverLayout.setCount(getString(AppResources.string.dt_ding_list_at_unread, "99+"));
                    } else if (unreadCount <= 0) {
                        receiverLayout.setCount(getString(AppResources.string.ding_remind_all_readed));
                    } else {
                        receiverLayout.setCount(getString(AppResources.string.dt_ding_list_at_unread, String.valueOf(unreadCount)));
                    }
                } else {
                    receiverLayout.setCount("");
                }
                int receiverCount = (int) ding.getReceiverCount();
                if (users.size() == 1 && receiverCount == 1) {
                    String name = ContactInterface.getInstance()
                            .getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)));
                    receiverLayout.setContent(buildPersonLabel(name, 1, DingTaskUtil.containsMe(ding)));
                } else if (users.size() > 1 && receiverCount > 1) {
                    String name = users.get(0) != null && users.get(0).uid != AccountManager.getInstance().getCurrentUid()
                            ? ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(0)))
                            : ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(users.get(1)));
                    receiverLayout.setContent(buildPersonLabel(name, receiverCount, DingTaskUtil.containsMe(ding)));
                } else {
                    receiverLayout.setContent("");
                }
            }
        }
    }

    void saveConversationName(String conversationName) {
        if (conversationName != null && ding != null) {
            // 19841213: conversation name
            ding.putLocalExtra(19841213, conversationName);
        }
    }

    void showParticipants(List<UserIdentityObject> users) {
        String name = null;
        if (users != null && !users.isEmpty()) {
            participantLayout.setVisibility(View.VISIBLE);
            if (users.size() == 1) {
                UserIdentityObject user = users.get(0);
                if (user != null) {
                    if (user.uid == AccountManager.getInstance().getCurrentUid()) {
                        participantLayout.setContentRes(AppResources.string.ding_txt_sender_me);
                    } else {
                        String displayName = ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
                        if (!TextUtils.isEmpty(displayName)) {
                            participantLayout.setContent(displayName);
                        }
                    }
                }
            } else if (users.size() == 2) {
                if (ding.getRoleStatus() == ObjectDing.RoleStatus.PARTICIPANT) {
                    UserIdentityObject user = users.get(0);
                    if (user != null && user.uid == AccountManager.getInstance().getCurrentUid()) {
                        user = users.get(1);
                    }
                    String displayName = ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
                    if (user != null && !TextUtils.isEmpty(displayName)) {
                        participantLayout.setContent(getString(AppResources.string.dt_task_owner_title_me_and_someone, displayName));
                    }
                } else {
                    UserIdentityObject user = pickFirstUser(users);
                    if (user != null) {
                        name = ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
                    }
                    if (!TextUtils.isEmpty(name)) {
                        participantLayout.setContent(getString(AppResources.string.dt_task_participant_people_tip, NameTruncator.truncate(name, 8, true),
                                String.valueOf(ding.participantCount)));
                    }
                }
            } else if (ding.getRoleStatus() == ObjectDing.RoleStatus.PARTICIPANT) {
                UserIdentityObject user = users.get(0);
                if (user != null && user.uid == AccountManager.getInstance().getCurrentUid()) {
                    user = users.get(1);
                }
                String displayName = ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
                if (user != null && !TextUtils.isEmpty(displayName)) {
                    participantLayout.setContent(getString(AppResources.string.dt_task_owner_title_me_and_someone_show_total, NameTruncator.truncate(displayName, 6, true),
                            String.valueOf(ding.participantCount)));
                }
            } else {
                UserIdentityObject user = pickFirstUser(users);
                if (user != null) {
                    name = ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
                }
                if (!TextUtils.isEmpty(name)) {
                    participantLayout.setContent(getString(AppResources.string.dt_task_participant_people_tip, NameTruncator.truncate(name, 8, true),
                            String.valueOf(ding.participantCount)));
                }
            }
        } else {
            participantLayout.setVisibility(View.GONE);
        }
    }

    void showFacePanel() {
        if (inputState != 2) {
            inputState = 2;
            inputPanel.switchToEmotionMode();
            inputPanel.setMessageEditCursorVisible(true);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputPanel.showEmotionFooter();
            ActivityUtils.hideSoftInput(getActivity(), inputPanel.getSendMessageEditText());
        }
    }

    void showAddAppPanel() {
        if (inputState != 3) {
            inputState = 3;
            inputPanel.switchToTextMode();
            inputPanel.setMessageEditCursorVisible(false);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputPanel.showChatAppFooter();
            ActivityUtils.hideSoftInput(getActivity(), inputPanel.getSendMessageEditText());
        }
    }

    void showGuideDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setImageResource(AppResources.drawable.ding_first_focus_icon);
        dialog.setTitle(AppResources.string.dt_ding_guide_popview_title);
        dialog.message = getString(AppResources.string.dt_ding_guide_popview_content);
        dialog.positiveText = getString(AppResources.string.dt_ding_i_know);
        dialog.positiveListener = new GuideDialogListener(this, dialog);
        dialog.show();
    }

    void checkUnreadCommentsVisible() {
        if (scrollState == 0 && visibleItemCount != 1 && unreadCommentCount != 0
                && firstVisibleItem + visibleItemCount - 1 >= unreadCommentCount) {
            MainHandler.getInstance().postDelayed(new ResetCommentCountRunnable(this), 1000L);
        }
    }

    public static DingDetailFragment newInstance(Intent intent) {
        DingDetailFragment fragment = new DingDetailFragment();
        fragment.intent = intent;
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResources.layout.ding_fragment_ding_detail_v2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.layout.ding_fragment_ding_detail_v2, container, false);

        if (intent == null) {
            AppLogger.logError("[DingDetailFragment]handleIntent failed", "-1", "intent is null");

            if (getActivity() != null) {
                getActivity().finish();
            }

            return rootView;
        }

        dingId = intent.getStringExtra("ding_id");
        isRepeat = intent.getBooleanExtra("isRepeat", false);
        uniqueId = intent.getStringExtra("unique_id");
        recurrenceId = intent.getStringExtra("recurrence_id");
        bizType = intent.getIntExtra("intent_key_ding_biz_type", 0);
        parentDingId = intent.getStringExtra("intent_key_ding_from_parent_id");
        extrasBundle = intent.getBundleExtra("bundle");
        unreadCommentCount = intent.getIntExtra("intent_key_unread_comment_count", 0);

        if (DingTaskUtil.isDingBizType(bizType)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("type", "1");
            TrackingUtil.trackEvent("ding_event_detail", data);
        } else if (DingTaskUtil.isTaskBizType(bizType)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("type", "3");
            TrackingUtil.trackEvent("ding_event_detail", data);
        } else if (DingTaskUtil.isMeetingBizType(bizType)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("type", "2");
            TrackingUtil.trackEvent("ding_event_detail", data);
        }

        if (TextUtils.isEmpty(dingId)) {
            return rootView;
        }

        backIcon = (IconFontTextView) rootView.findViewById(AppResources.id.iv_back);
        titleText = (TextView) rootView.findViewById(AppResources.id.tv_title);
        moreLayout = rootView.findViewById(AppResources.id.ll_more);
        redDot = rootView.findViewById(AppResources.id.iv_red);
        focusIcon = (IconFontTextView) rootView.findViewById(AppResources.id.iv_focus);
        loadingLayout = (RelativeLayout) rootView.findViewById(AppResources.id.rl_loading);
        contentView = LayoutInflater.from(getActivity()).inflate(AppResources.layout.ding_detail_content_v2, null);

        contentLayout = (LinearLayout) contentView.findViewById(AppResources.id.ll_content);
        bizTypeIcon = (IconFontTextView) contentView.findViewById(AppResources.id.iv_biz_type);
        bizTypeCheckBox = (SmoothCheckBox) contentView.findViewById(AppResources.id.checkbox_biz_type);
        contentText = (EllipsizedAutoTranslateTextView) contentView.findViewById(AppResources.id.tv_ding_content_text);
        contentText.setEllipsisStr("");
        contentText.setMaxLines(15);
        showContentDetail = contentView.findViewById(AppResources.id.tv_show_text_content_detail);
        audioView = (VoicePlayView) contentView.findViewById(AppResources.id.view_ding_content_audio);
        meetingLayout = (LinearLayout) contentView.findViewById(AppResources.id.ll_meeting);
        meetingStartText = (TextView) contentView.findViewById(AppResources.id.tv_meeting_start);
        meetingEndText = (TextView) contentView.findViewById(AppResources.id.tv_meeting_end);
        repeatFrequencyText = (TextView) contentView.findViewById(AppResources.id.tv_repeat_frequency);
        meetingPlaceContainer = contentView.findViewById(AppResources.id.ll_meeting_place_container);
        meetingPlaceText = (TextView) contentView.findViewById(AppResources.id.tv_meeting_place);
        meetingRemindText = (TextView) contentView.findViewById(AppResources.id.tv_meeting_remind);
        attachmentLayout = (LinearLayout) contentView.findViewById(AppResources.id.ll_attachment);
        attachmentNumLayout = (RelativeLayout) contentView.findViewById(AppResources.id.rl_attachment_num);
        attachmentNumText = (TextView) contentView.findViewById(AppResources.id.tv_attachment_num);
        senderNickText = (TextView) contentView.findViewById(AppResources.id.tv_sender_nick);
        specialFocusIcon = (IconFontTextView) contentView.findViewById(AppResources.id.iv_special_focus);
        dateText = (TextView) contentView.findViewById(AppResources.id.tv_date);
        statusText = (TextView) contentView.findViewById(AppResources.id.tv_status);
        deadlineLayout = (RelativeLayout) contentView.findViewById(AppResources.id.rl_deadline);
        deadlineText = (TextView) contentView.findViewById(AppResources.id.tv_deadline);
        deadlineDescText = (TextView) contentView.findViewById(AppResources.id.tv_deadline_desc);
        deadlineArrow = contentView.findViewById(AppResources.id.ift_deadline_desc_arrow);
        receiverLayout = (DingDetailPersonsLayout) contentView.findViewById(AppResources.id.view_receiver);
        receiverLayout.setIconRes(AppResources.string.icon_people_fill);
        receiverLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_ding_receiver_detail), ":"}));
        receiverLayout.setTopLineVisible(true);
        receiverLayout.setBottomLineVisible(true);
        participantLayout = (DingDetailPersonsLayout) contentView.findViewById(AppResources.id.view_participant);
        participantLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_task_participant_title), ":"}));
        participantLayout.setIconRes(AppResources.string.icon_boss_fill);
        participantLayout.setTopLineVisible(false);
        participantLayout.setBottomLineVisible(true);
        recorderLayout = (DingDetailPersonsLayout) contentView.findViewById(AppResources.id.view_recorder);
        recorderLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_meeting_create_recorder_title), ":"}));
        recorderLayout.setIconRes(AppResources.string.icon_recorder_fill);
        recorderLayout.setTopLineVisible(false);
        recorderLayout.setBottomLineVisible(true);
        checkInLayout = (DingDetailPersonsLayout) contentView.findViewById(AppResources.id.view_check_in);
        checkInLayout.setTitle(StringUtils.concat(new String[]{getString(AppResources.string.dt_check_in_title), ":"}));
        checkInLayout.setIconRes(AppResources.string.icon_meeting_signin_);
        checkInLayout.setTopLineVisible(false);
        checkInLayout.setBottomLineVisible(true);
        sendLayout = (LinearLayout) contentView.findViewById(AppResources.id.ll_to_send);
        sendIcon = (IconFontTextView) contentView.findViewById(AppResources.id.iv_to_send);
        sendText = (TextView) contentView.findViewById(AppResources.id.tv_to_send);
        conversationSourceLayout = contentView.findViewById(AppResources.id.ding_conversation_source_ll);
        conversationSourceText = (TextView) contentView.findViewById(AppResources.id.tv_conversation_source);
        fixedSendLayout = (RelativeLayout) contentView.findViewById(AppResources.id.rl_fixed_send);
        fixedSendText = (TextView) contentView.findViewById(AppResources.id.tv_fixed_to_send);
        fixedRepeatText = (TextView) contentView.findViewById(AppResources.id.tv_fixed_to_repeat);
        subTaskBar = contentView.findViewById(AppResources.id.ding_sub_task_bar);
        subTaskCountLayout = contentView.findViewById(AppResources.id.ding_sub_task_count_ll);
        subTaskCountText = (TextView) contentView.findViewById(AppResources.id.tv_sub_task_count);
        subTaskContainer = (SubTaskViewContainer) contentView.findViewById(AppResources.id.ding_sub_task_container);
        createSubTaskLayout = contentView.findViewById(AppResources.id.ll_create_sub_task);
        createSubTaskText = (TextView) contentView.findViewById(AppResources.id.tv_create_sub_task);
        commentFilterLayout = (CommentFilterLayout) contentView.findViewById(AppResources.id.comment_filter_layout);
        fakeCommentFilterLayout = (CommentFilterLayout) rootView.findViewById(AppResources.id.view_fake_comment_filter);
        commentContainer = rootView.findViewById(AppResources.id.ding_comment_container);
        commentList = (MotionTrackListView) rootView.findViewById(AppResources.id.ding_comment_list);

        inputPanel = (InputPanelView) rootView.findViewById(AppResources.id.ding_detail_inputpanel);
        inputPanel.setMiddleOperationPaddingLeft(ActivityUtils.dp2px(getContext(), 8.0F));
        EmojiconEditText inputText = inputPanel.getSendMessageEditText();
        if (inputText != null && inputText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputText.getLayoutParams();
            params.leftMargin = ActivityUtils.dp2px(getContext(), 2.0F);
            inputText.setLayoutParams(params);
        }

        emptyLayout = rootView.findViewById(AppResources.id.ding_detail_empty);
        emptyImage = (ImageView) rootView.findViewById(AppResources.id.iv_ding_detail_empty);
        emptyText = (TextView) rootView.findViewById(AppResources.id.tv_ding_detail_empty);

        bottomMeetingStub = (ViewStub) rootView.findViewById(AppResources.id.vs_bottom_meeting);
        View bottomMeetingView = bottomMeetingStub.inflate();
        meetingAcceptText = (TextView) bottomMeetingView.findViewById(AppResources.id.tv_meeting_accept);
        meetingRejectText = (TextView) bottomMeetingView.findViewById(AppResources.id.tv_meeting_reject);
        bottomReplyText = (TextView) bottomMeetingView.findViewById(AppResources.id.tv_bottom_reply);
        bottomMeetingStub.setVisibility(View.GONE);

        bottomMeetingView.findViewById(AppResources.id.tv_meeting_accept).setOnClickListener(emptyClickListener);
        bottomMeetingView.findViewById(AppResources.id.tv_meeting_reject).setOnClickListener(emptyClickListener);
        bottomMeetingView.findViewById(AppResources.id.tv_bottom_reply).setOnClickListener(emptyClickListener);

        refreshTitle(bizType);

        // The presenter registers itself to both views through setPresenter
        presenter = new DingDetailPresenterImpl(getActivity(), bizType, dingId, isRepeat, uniqueId, recurrenceId, dingView, commentView);

        inputPanel.setAddApp(true);
        inputPanel.setFace(true);
        inputPanel.setVoiceRecord(false);
        inputPanel.getSendMessageEditText().setPadding(ActivityUtils.dp2px(getActivity(), 12.0F), 0, 0, 0);
        inputPanel.setTexthint(getString(AppResources.string.ding_comment_input_edit_hint));
        inputPanel.setMessageEditCursorVisible(false);
        inputPanel.setEmotionBottomBarVisible(true);
        inputPanel.setEmotionStoreVisibility(false);
        inputPanel.setEmotionDeleteClickListener(new EmotionDeleteListener(this));
        updateKeyboardHeight(Preferences.getInt(getActivity(), "pref_keyboard_height", Integer.valueOf(0)));
        if (getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        EmotionPanelBuilder emotionBuilder = new EmotionPanelBuilder(getActivity());
        emotionBuilder.addDefaultPages(false, new EmotionSelectListener(this), null);
        if (AccountManager.getInstance().isSpaceEnabled()) {
            SpaceClickListener spaceClickListener = new SpaceClickListener(this);
            EmotionItem emotionSpaceItem = new EmotionItem(emotionBuilder.context, IconResources.string.icon_cspace_fill,
                    IconResources.string.space_name, false, spaceClickListener, null);
            emotionBuilder.pages.add(emotionSpaceItem);
        }
        inputPanel.setEmotionItems(emotionBuilder.build());
        inputPanel.setRecentInnerEmotionSynDelegate(new RecentEmotionSynDelegate(this));

        commentList.addHeaderView(contentView);

        DingService dingService = DingService.getInstance();
        dingService.executor.execute(new DingService.PreloadDingTask(dingService, dingId, null));
        inputPanel.post(new PostInitRunnable(this));

        loadDingDetail();
        checkFaceDevices();

        bizTypeCheckBox.setOnClickListener(new CheckBoxClickListener(this));
        contentText.setStateListener(new ExpandTextListener(this));
        showContentDetail.setOnClickListener(new ShowDetailClickListener(this));
        receiverLayout.setOnClickListener(new ReceiverClickListener(this));
        recorderLayout.setOnClickListener(new RecorderClickListener(this));
        participantLayout.setOnClickListener(new ParticipantClickListener(this));
        checkInLayout.setOnClickListener(new CheckInClickListener(this));
        inputPanel.setSendButtonOnClicker(new SendClickListener(this));
        inputPanel.getSendMessageEditText().setOnClickListener(new InputSendClickListener(this));
        inputPanel.getFaceButton().setOnClickListener(new FaceClickListener(this));
        inputPanel.setAddAppButtonOnClicker(new AddAppClickListener(this));
        inputPanel.setEmotionClickListener(new EmotionSelectListener(this));
        globalLayoutListener = new GlobalLayoutListener(this);
        inputPanel.getSendMessageEditText().addTextChangedListener(new AtMentionWatcher(this));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(atMemberReceiver,
                new IntentFilter(DingMembersActivity.ACTION_AT_MEMBER));
        focusIcon.setOnClickListener(new FocusClickListener(this));
        scrollListener = new ScrollListener(this);
        commentFilterLayout.setCommentFilterListener(new AllCommentFilterListener(this));
        fakeCommentFilterLayout.setCommentFilterListener(new UserCommentFilterListener(this));
        commentList.setOnScrollListener(scrollListener);
        commentList.setFlingCallBack(new FlingCallback(this));
        commentList.setOnScrollBoundaryListener(new DingDetailFragment$15(this));
        commentList.setOnItemClickListener(new DingDetailFragment$16(this));
        attachmentNumLayout.setOnClickListener(new AttachmentNumClickListener(this));
        KeyboardListenerUtil.removeListener(getActivity(), globalLayoutListener);
        KeyboardListenerUtil.addListener(getActivity(), globalLayoutListener);
        if (audioView != null) {
            audioView.setVoicePlayListener(voicePlayListener);
        }
        backIcon.setOnClickListener(new BackClickListener(this));
        moreLayout.setOnClickListener(new MoreClickListener(this));
        createSubTaskLayout.setOnClickListener(new CreateSubTaskClickListener(this));
        bottomMeetingStub.setOnClickListener(new InputToggleClickListener(this));
        meetingAcceptText.setOnClickListener(new DingDetailFragment$22(this));
        meetingRejectText.setOnClickListener(new DingDetailFragment$24(this));
        bottomReplyText.setOnClickListener(new BottomReplyClickListener(this));
        deadlineLayout.setOnClickListener(new DeadlineClickListener(this));
        commentList.setOnItemLongClickListener(new DingDetailFragment$27(this));

        return rootView;
    }

    @Override
    public void onPause() {
        AudioController.getInstance().stop();
        MediaPlayerManager.getInstance().stop();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ObjectDing.onDetailShown(dingId);

        if (inputPanel != null && !TextUtils.isEmpty(inputPanel.getMessageEditContent())) {
            inputPanel.setMessageEditCursorVisible(true);

            if (inputState == 1) {
                inputPanel.switchToTextMode();
                inputPanel.setMessageEditCursorVisible(true);
                ActivityUtils.showSoftInput(getActivity(), inputPanel.getSendMessageEditText());
            }
        }
    }

    public final boolean handleBackPressed() {
        boolean onBackPress = true;

        if (inputState != 0) {
            resetInputState(false);
        } else if (!TextUtils.isEmpty(parentDingId)) {
            DingNavigator.openDingDetail(getActivity(), parentDingId, null, true);
        } else {
            onBackPress = false;
        }

        return onBackPress;
    }

    @Override
    public void onStop() {
        ObjectDing.onDetailHidden(dingId);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(atMemberReceiver);
        if (commentAdapter != null) {
            commentAdapter.voicePlayListener = null;
            commentAdapter = null;
        }

        ViewUtils.removeOnGlobalLayoutListener(getActivity().getWindow().getDecorView().getViewTreeObserver(),
                globalLayoutListener);

        if (audioView != null) {
            audioView.setVoicePlayListener(null);
        }

        if (dingPresenter != null) {
            dingPresenter.destroy();
        }

        if (commentPresenter != null) {
            commentPresenter.destroy();
        }

        if (subTaskContainer != null) {
            SubTaskViewContainer subTasks = subTaskContainer;
            Logger.log(new String[]{"[SubTaskViewContainer]destroy clear all view & observer"});
            for (int i = 0; i < subTasks.container.getChildCount(); i++) {
                if (subTasks.container.getChildAt(i) instanceof SubTaskDetailView) {
                    SubTaskDetailView child = (SubTaskDetailView) subTasks.container.getChildAt(i);
                    child.unregisterObserver(child.observer);
                }
            }
            subTasks.container.removeAllViews();
        }

        dismissTip();

        super.onDestroy();
    }

    final void isShowMoreMenuItems() {
        if (moreMenu != null) {
            menuItems.clear();
            List<MoreMenuAdapter2.MenuItem> items = new ArrayList<>();
            if (ding != null && !DingTaskUtil.isCleared(ding)) {
                if (ObjectDing.DingOperationStatus.NORMAL.equals(ding.getOperationStatus())) {
                    if (DingTaskUtil.isMeeting(ding) && !DingTaskUtil.isMeetingCanceled(ding)) {
                        if (FeatureSwitch.isAddAttendeeEnabled() && !DingTaskUtil.isMeetingClosed(ding)) {
                            items.add(new MoreMenuAdapter2.MenuItem(13, getString(AppResources.string.dt_ding_menu_conference_add_attendee)));
                        }
                        if (DingTaskUtil.isSentByMe(ding)) {
                            if (DingTaskUtil.isCheckInEnabled(ding)) {
                                items.add(new MoreMenuAdapter2.MenuItem(6, getString(AppResources.string.dt_ding_show_check_in_qr_code)));
                            }
                            items.add(new MoreMenuAdapter2.MenuItem(4, getString(AppResources.string.dt_conference_modify)));
                            if (!DingTaskUtil.isMeetingClosed(ding)) {
                                items.add(new MoreMenuAdapter2.MenuItem(5, getString(AppResources.string.dt_conference_cancel)));
                            }
                        } else if (!DingTaskUtil.isMeetingClosed(ding) && DingTaskUtil.isMeetingAccepted(ding)) {
                            items.add(new MoreMenuAdapter2.MenuItem(9, getString(AppResources.string.dt_ding_menu_conference_reject)));
                        } else if (!DingTaskUtil.isMeetingClosed(ding) && DingTaskUtil.isMeetingRejected(ding)) {
                            items.add(new MoreMenuAdapter2.MenuItem(8, getString(AppResources.string.dt_ding_menu_conference_accept)));
                        }
                    }
                    if (DingTaskUtil.canTransfer(ding) && !DingTaskUtil.isTaskDone(ding) && FeatureSwitch.isTaskTransferEnabled()) {
                        items.add(new MoreMenuAdapter2.MenuItem(14, getString(AppResources.string.dt_ding_menu_task_transfer)));
                    }
                    if (DingTaskUtil.isSentByMe(ding) && DingTaskUtil.isTask(ding) && !DingTaskUtil.isTaskDone(ding)) {
                        items.add(new MoreMenuAdapter2.MenuItem(10, getString(AppResources.string.dt_ding_motify_task)));
                    }
                    if (DingTaskUtil.isSentByMe(ding) && DingTaskUtil.isNormalDing(ding)) {
                        if (ding.getSendStatus() == ObjectDing.SendStatus.Sent) {
                            items.add(new MoreMenuAdapter2.MenuItem(12, getString(AppResources.string.dt_ding_notification_recall_title)));
                        }
                        items.add(new MoreMenuAdapter2.MenuItem(11, getString(AppResources.string.dt_ding_common_modify)));
                    }
                    if (DingTaskUtil.isMeeting(ding) && ding.getMeetingStatus() != 3 && DingTaskUtil.isSentByMe(ding)
                            && DingTaskUtil.isCheckInEnabled(ding)) {
                        items.add(new MoreMenuAdapter2.MenuItem(15, getString(AppResources.string.dt_ding_meeting_export)));
                    }
                    boolean showFavorite = !(extrasBundle != null && extrasBundle.containsKey("favorite_enter_hide")
                            && "true".equals(extrasBundle.getString("favorite_enter_hide")));
                    if (showFavorite && ding.getSendStatus() != null
                            && (ding.getSendStatus() == ObjectDing.SendStatus.Sent || ding.getSendStatus() == ObjectDing.SendStatus.ToSend)) {
                        items.add(new MoreMenuAdapter2.MenuItem(3, getString(AppResources.string.ding_menu_favorite)));
                    }
                    if (DingTaskUtil.isReceived(ding)) {
                        items.add(new MoreMenuAdapter2.MenuItem(1, getString(AppResources.string.ding_report_title)));
                    }
                    if (ding.getSendStatus() == ObjectDing.SendStatus.Sent) {
                        if (!DingTaskUtil.isMeeting(ding) || !DingTaskUtil.isSentByMe(ding) || DingTaskUtil.isMeetingClosed(ding)
                                || DingTaskUtil.isMeetingCanceled(ding)) {
                            items.add(new MoreMenuAdapter2.MenuItem(2, getString(AppResources.string.ding_menu_delete)));
                        }
                    } else {
                        items.add(new MoreMenuAdapter2.MenuItem(2, getString(AppResources.string.cancel)));
                    }
                } else {
                    items.add(new MoreMenuAdapter2.MenuItem(7, getString(AppResources.string.ding_menu_revert)));
                    if (DingTaskUtil.isReceived(ding)) {
                        items.add(new MoreMenuAdapter2.MenuItem(1, getString(AppResources.string.ding_report_title)));
                    }
                }
            }
            menuItems.addAll(items);
            moreMenu.setAdapter(new MoreMenuAdapter2(getActivity(), menuItems));
        }
    }

    private void hideFocusIcon() {
        focusIcon.setVisibility(View.GONE);
    }

    final void refreshInputHint() {
        if (inputPanel != null && ding != null) {
            if (!DingTaskUtil.isReceived(ding) && DingTaskUtil.isSecretComment(ding)) {
                if (DingTaskUtil.isSentByMe(ding)) {
                    if (replyUid == 0L) {
                        inputPanel.setTexthint(getString(AppResources.string.dt_ding_detail_comment_public_tip));
                    } else {
                        UserProfileObject profile = ContactInterface.getInstance().getUserProfile(replyUid);
                        if (profile != null) {
                            inputPanel.setTexthint(StringUtils.concat(new String[]{getString(AppResources.string.dt_ding_detail_comment_secret_tip),
                                    ContactInterface.getInstance().getDisplayName(profile)}));
                        } else {
                            inputPanel.setTexthint(getString(AppResources.string.dt_ding_detail_comment_secret_tip));
                        }
                    }
                } else {
                    UserProfileObject profile = ContactInterface.getInstance().getUserProfile(ding.getSenderId());
                    if (profile != null) {
                        inputPanel.setTexthint(StringUtils.concat(new String[]{getString(AppResources.string.dt_ding_detail_comment_secret_tip),
                                ContactInterface.getInstance().getDisplayName(profile)}));
                    } else {
                        inputPanel.setTexthint(getString(AppResources.string.dt_ding_detail_comment_secret_tip));
                    }
                }
            } else {
                inputPanel.setTexthint(getString(AppResources.string.ding_comment_input_edit_hint));
            }
        }
    }

    private void refreshTitle(int bizType) {
        if (DingTaskUtil.isTaskBizType(bizType)) {
            titleText.setText(AppResources.string.dt_ding_task_detail_title);
        } else if (DingTaskUtil.isMeetingBizType(bizType)) {
            titleText.setText(AppResources.string.dt_ding_meeting_detail_title);
        } else {
            titleText.setText(AppResources.string.ding_detail);
        }
    }

    private void refreshMeetingInfo() {
        if (DingTaskUtil.isMeeting(ding) && ding.bizData.getData() != null && ding.bizData.getData() instanceof DingEventsWrapperModel) {
            DingEventsWrapperModel eventsWrapperModel = (DingEventsWrapperModel) ding.bizData.getData();
            if (eventsWrapperModel.eventModels != null && !eventsWrapperModel.eventModels.isEmpty()) {
                EventModel eventModel = eventsWrapperModel.eventModels.get(0);
                if (eventModel == null) {
                    meetingLayout.setVisibility(View.GONE);
                } else {
                    meetingLayout.setVisibility(View.VISIBLE);

                    boolean isSameDayMeeting = false;

                    if (eventsWrapperModel != null && eventsWrapperModel.eventModels != null
                            && !eventsWrapperModel.eventModels.isEmpty()) {
                        EventModel event = eventsWrapperModel.eventModels.get(0);
                        if (event != null && event.startTime != null && event.endTime != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(event.startTime);
                            int startDay = calendar.get(Calendar.DAY_OF_YEAR);
                            int startMonth = calendar.get(Calendar.MONTH);
                            int startYear = calendar.get(Calendar.YEAR);
                            calendar.setTimeInMillis(event.endTime);
                            int endDay = calendar.get(Calendar.DAY_OF_YEAR);
                            int endMonth = calendar.get(Calendar.MONTH);
                            int endYear = calendar.get(Calendar.YEAR);
                            isSameDayMeeting = startDay == endDay && startMonth == endMonth && startYear == endYear;
                        }
                    }

                    // A meeting within one day shows a single time line
                    if (isSameDayMeeting) {
                        String[] parts = new String[2];
                        parts[0] = getString(AppResources.string.dt_ding_meeting_time_prefix);
                        Context activity = getActivity();
                        String timeText;
                        if (activity != null && eventModel != null) {
                            if (eventModel.recurRuleList != null && !eventModel.recurRuleList.isEmpty()
                                    && eventModel.recurRuleList.get(0) != null) {
                                RepeatFrequency frequency = RepeatFrequency.convertToFrequency(
                                        CycleRemindRuleObject.fromRecurRuleModel(eventModel.recurRuleList.get(0)));
                                if (frequency == RepeatFrequency.EVERY_DAY) {
                                    timeText = StringUtils.concat(activity.getString(frequency.getTextResId()), " ",
                                            DateTimeFormatter.formatHourMinute(eventModel.startTime.longValue()), "~",
                                            DateTimeFormatter.formatHourMinute(eventModel.endTime.longValue()));
                                } else if (frequency != RepeatFrequency.EVERY_WEEK
                                        && frequency != RepeatFrequency.EVERY_TWO_WEEK) {
                                    if (frequency == RepeatFrequency.EVERY_MONTH) {
                                        String[] monthParts = new String[8];
                                        monthParts[0] = activity.getString(frequency.getTextResId());
                                        monthParts[1] = " ";
                                        long startTime = eventModel.startTime;
                                        long time = startTime <= 0L ? ActivityUtils.getServerTime() : startTime;
                                        Calendar calendar = CalendarProxy.getCalendar();
                                        calendar.setTimeInMillis(time);
                                        monthParts[2] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                                        monthParts[3] = activity.getString(AppResources.string.dt_ding_meeting_day_of_month);
                                        monthParts[4] = " ";
                                        monthParts[5] = DateTimeFormatter.formatHourMinute(eventModel.startTime.longValue());
                                        monthParts[6] = "~";
                                        monthParts[7] = DateTimeFormatter.formatHourMinute(eventModel.endTime.longValue());
                                        timeText = StringUtils.concat(monthParts);
                                    } else {
                                        timeText = frequency == RepeatFrequency.EVERY_YEAR
                                                ? StringUtils.concat(activity.getString(frequency.getTextResId()), " ",
                                                DateTimeFormatter.formatMonthDay(eventModel.startTime.longValue()), "~",
                                                DateTimeFormatter.formatHourMinute(eventModel.endTime.longValue()))
                                                : DateTimeFormatter.formatTimeRange(eventModel.startTime.longValue(),
                                                eventModel.endTime.longValue());
                                    }
                                } else {
                                    timeText = StringUtils.concat(activity.getString(frequency.getTextResId()), " ",
                                            DateTimeFormatter.formatWeekDay(eventModel.startTime.longValue()), " ",
                                            DateTimeFormatter.formatHourMinute(eventModel.startTime.longValue()), "~",
                                            DateTimeFormatter.formatHourMinute(eventModel.endTime.longValue()));
                                }
                            } else {
                                timeText = DateTimeFormatter.formatTimeRange(eventModel.startTime.longValue(), eventModel.endTime.longValue());
                            }
                        } else {
                            timeText = "";
                        }
                        parts[1] = timeText;
                        meetingStartText.setText(StringUtils.concat(parts));
                        meetingEndText.setVisibility(View.GONE);
                        repeatFrequencyText.setVisibility(View.GONE);
                    } else {
                        meetingEndText.setVisibility(View.VISIBLE);

                        meetingStartText.setText(StringUtils.concat(new String[]{
                                getString(AppResources.string.dt_calendar_start_time_prefix),
                                DateTimeFormatter.formatDateTime(eventModel.startTime.longValue(), false)}));

                        meetingEndText.setText(StringUtils.concat(new String[]{
                                getString(AppResources.string.dt_calendar_end_time_prefix),
                                DateTimeFormatter.formatDateTime(eventModel.endTime.longValue(), false)}));

                        String repeat = RepeatFormatter.format(getActivity(), eventModel.recurRuleList);
                        if (TextUtils.isEmpty(repeat)) {
                            repeatFrequencyText.setVisibility(View.GONE);
                        } else {
                            repeatFrequencyText.setVisibility(View.VISIBLE);
                            repeatFrequencyText.setText(repeat);
                        }
                    }

                    // Meeting place from the event extension
                    PoiItem poi;
                    if (eventModel != null && eventModel.extension != null) {
                        Map<String, String> extension = eventModel.extension;
                        double latitude = MessageUtil.parseDouble(extension.get("m_latitude"));
                        double longitude = MessageUtil.parseDouble(extension.get("m_longitude"));
                        String title = extension.get("m_title");
                        String poiId = extension.get("m_id");
                        if (TextUtils.isEmpty(title)) {
                            poi = null;
                        } else {
                            LatLonPoint point = new LatLonPoint(latitude, longitude);
                            poi = new PoiItem(poiId, point, title, null);
                        }
                    } else {
                        poi = null;
                    }
                    if (TextUtils.isEmpty(eventModel.location) && poi == null) {
                        meetingPlaceContainer.setVisibility(View.GONE);
                    } else {
                        meetingPlaceContainer.setVisibility(View.VISIBLE);
                        meetingPlaceText.setText(eventModel.location);

                        if (poi != null) {
                            if (TextUtils.isEmpty(eventModel.location)) {
                                meetingPlaceText.setText(poi.getTitle());
                            }

                            IconFontDrawable fontDrawable = new IconFontDrawable(
                                    getContext().getString(AppResources.string.icon_gps_fill),
                                    ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_bg_color));
                            fontDrawable.width = DimenResolver.getDimensionPixelSize(AppResources.dimen.dp12);
                            fontDrawable.height = DimenResolver.getDimensionPixelSize(AppResources.dimen.dp12);
                            meetingPlaceText.setCompoundDrawablesWithIntrinsicBounds(fontDrawable, null, null, null);
                            meetingPlaceText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_bg_color));

                            final PoiItem poiItem = poi;
                            meetingPlaceText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LocationNavigator.openLocationWithPermissionCheck(DingDetailFragment.this, getActivity(), poiItem);
                                }
                            });
                        } else {
                            meetingPlaceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            meetingPlaceText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_text_color));
                        }
                    }

                    // Remind type
                    if (eventModel.alarmList != null && !eventModel.alarmList.isEmpty()) {
                        meetingRemindText.setVisibility(View.VISIBLE);

                        int remindRes = CalendarInterface.getInstance().getRemindDescId(MessageUtil.parseLong(String.valueOf(eventModel.alarmList.get(0)), 0L));
                        int alarmType = eventModel.alarmType != null ? eventModel.alarmType : 0;
                        int remindType;
                        if (alarmType == ObjectDing.TypeNotification.CALL.getValue()) {
                            remindType = AppResources.string.ding_remind_type_phone;
                        } else if (alarmType == ObjectDing.TypeNotification.SMS.getValue()) {
                            remindType = AppResources.string.ding_remind_type_sms;
                        } else {
                            remindType = AppResources.string.ding_remind_type_app;
                        }

                        if (remindRes != 0 && remindType != 0) {
                            String remindStr = StringUtils.concat(getString(AppResources.string.dt_calendar_remind_type_prefix),
                                    getString(remindRes), ActivityUtils.isEnglish() ? " " : "", getString(remindType));
                            meetingRemindText.setText(remindStr);
                        } else {
                            meetingRemindText.setVisibility(View.GONE);
                        }
                    } else {
                        meetingRemindText.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            meetingLayout.setVisibility(View.GONE);
        }
    }

    private void showAttachment(List<DingAttachmentObject> list) {
        boolean isHongbaoLink = true;
        if (list != null && list.size() == 1) {
            DingAttachmentObject attachment = list.get(0);
            if (attachment != null) {
                attachmentView = AttachmentViewFactory.create(getActivity(), attachment);
                if (attachmentView != null) {
                    attachmentView.setSendId(ding.getSenderId());
                    attachmentView.setDingId(ding.getDingId());
                    attachmentView.bindAttachment(attachment,
                            BaseAttachmentView.BorderType.NoBorder,
                            BaseAttachmentView.ShowType.ShowNameAndSize,
                            BaseAttachmentView.ShowStyle.Normal);
                    attachmentLayout.setVisibility(View.VISIBLE);
                    attachmentLayout.removeAllViews();
                    if (attachment.extension == null || !"1".equals(attachment.extension.get("isRE"))) {
                        isHongbaoLink = false;
                    }
                    if (!isHongbaoLink && attachment.type != DingAttachmentType.AttachType.HONGBAO.getValue()) {
                        attachmentView.setAttachBackground(AppResources.drawable.ding_attachment_bg);
                    } else {
                        attachmentView.setAttachBackground(AppResources.drawable.ding_attachment_red_bg);
                    }
                    attachmentLayout.addView(attachmentView);
                    if (attachment.type == DingAttachmentType.AttachType.IMAGE.ordinal()) {
                        attachmentView.loadImage();
                    }
                    attachmentLayout.setVisibility(View.VISIBLE);
                } else {
                    attachmentLayout.removeAllViews();
                    attachmentLayout.setVisibility(View.GONE);
                }
            } else {
                attachmentLayout.removeAllViews();
                attachmentLayout.setVisibility(View.GONE);
            }
        } else {
            attachmentLayout.removeAllViews();
            attachmentLayout.setVisibility(View.GONE);
        }
    }

    private void showAttachmentCount(Collection<DingAttachmentObject> attachments) {
        if (attachments != null && attachments.size() > 1) {
            attachmentNumText.setText(String.valueOf(attachments.size()));
            attachmentNumLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentNumLayout.setVisibility(View.GONE);
        }
    }

    private void refreshDeadline(long blockTime) {
        if (blockTime > 0L) {
            deadlineLayout.setVisibility(View.VISIBLE);
            deadlineText.setText(getString(AppResources.string.dt_ding_item_deadline_at, DateTimeFormatter.formatDateTime(blockTime, false)));

            Calendar nowCalendar = Calendar.getInstance();
            Calendar deadlineCalendar = Calendar.getInstance();
            deadlineCalendar.setTimeInMillis(blockTime);
            int diffDay = DateFormatter.daysBetween(nowCalendar, deadlineCalendar);

            if (!DingTaskUtil.isSelfDone(ding) && !DingTaskUtil.isTaskTerminated(ding)) {
                if (diffDay == 0) {
                    boolean notOverdue = blockTime > System.currentTimeMillis();
                    deadlineDescText.setTextColor(notOverdue
                            ? ColorResolver.getColor(getContext(), AppResources.color.ui_common_level3_text_color)
                            : ColorResolver.getColor(getContext(), AppResources.color.ui_common_alert_text_color));
                    deadlineDescText.setText(getString(notOverdue
                            ? AppResources.string.dt_ding_deadline_remain_inner_day
                            : AppResources.string.dt_ding_deadline_expire_inner_day));
                } else if (diffDay > 0) {
                    deadlineDescText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level3_text_color));
                    deadlineDescText.setText(getString(AppResources.string.dt_ding_deadline_remain_at, String.valueOf(diffDay)));
                } else {
                    deadlineDescText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_alert_text_color));
                    deadlineDescText.setText(getString(AppResources.string.dt_ding_deadline_expire_at, String.valueOf(-diffDay)));
                }
            } else {
                deadlineDescText.setText("");
            }

            if (canModifyDeadline()) {
                deadlineLayout.setClickable(true);
                deadlineArrow.setVisibility(View.VISIBLE);
            } else {
                deadlineLayout.setClickable(false);
                deadlineArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            deadlineLayout.setVisibility(View.GONE);
        }
    }

    private void refreshConversationSource() {
        String cid = DingTaskUtil.getConversationId(ding);

        if (!TextUtils.isEmpty(cid)) {
            conversationSourceLayout.setVisibility(View.GONE);

            if (ding != null && ding.getLocalExtra(19841213) instanceof String) {
                String conversationName = (String) ding.getLocalExtra(19841213);
                if (!TextUtils.isEmpty(conversationName)) {
                    conversationSourceLayout.setVisibility(View.VISIBLE);
                    conversationSourceText.setText(StringUtils.concat(new String[]{getString(AppResources.string.ding_conversation_from), conversationName}));
                    bindConversationSourceClick();
                }
            } else if (dingPresenter != null) {
                dingPresenter.loadConversationName(cid, isGroupCall);
            }
        } else if (DingTaskUtil.isTask(ding)) {
            TaskSourceLoader.load(ding, FetchMaxLevel.NETWORK, CallbackProxy2.wrap(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    TaskSourceLoader.TaskSource taskSource = (TaskSourceLoader.TaskSource) data;
                    if (isAdded()) {
                        if (taskSource == null) {
                            conversationSourceLayout.setVisibility(View.GONE);
                        } else {
                            conversationSourceLayout.setVisibility(View.VISIBLE);
                            if (DingTaskUtil.isTaskBizType(taskSource.bizType)) {
                                conversationSourceText.setText(getString(AppResources.string.dt_ding_task_from, taskSource.name));
                            } else {
                                conversationSourceText.setText(getString(AppResources.string.dt_ding_conf_from, taskSource.name));
                            }
                            // 19841214: source biz type
                            ding.putLocalExtra(19841214, Integer.valueOf(taskSource.bizType));
                            bindConversationSourceClick();
                        }
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            }, DataCallback.class, getActivity()));
        } else {
            conversationSourceLayout.setVisibility(View.GONE);
        }
    }

    private void refreshSender() {
        if (ding != null) {
            if (ding instanceof ObjectDingSent) {
                if (DingTaskUtil.isTask(ding)) {
                    senderNickText.setText(DingTaskUtil.isAssignedToSelf(ding)
                            ? AppResources.string.dt_ding_task_assigned_myself : AppResources.string.dt_ding_task_my_assigned);
                } else {
                    senderNickText.setText(AppResources.string.ding_txt_sender_me);
                }
            } else if (ding instanceof ObjectDingReceived) {
                if (ding.getLocalExtra(19841212) instanceof UserProfileObject) {
                    UserProfileObject profile = (UserProfileObject) ding.getLocalExtra(19841212);
                    ContactInterface contactInterface = ContactInterface.getInstance();
                    String alias = contactInterface.getDisplayName(profile);
                    specialFocusIcon.setVisibility(com.alibaba.android.user.contact.service.ConcernCache.getInstance().isConcerned(profile.uid) ? View.VISIBLE : View.GONE);
                    senderNickText.setText(NameTruncator.truncate(alias, 8, true));
                } else {
                    senderNickText.setText(String.valueOf(ding.getSenderId()));
                }
            }

            senderNickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInterface.getInstance().showUserProfile(getActivity(), ding.getSenderId());
                }
            });
        }
    }

    private void refreshUnreadCount() {
        if (ding == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (DingTaskUtil.isNormalDing(ding)
                && (DingTaskUtil.isReceived(ding) || ObjectDing.SendStatus.ToSend != ding.getSendStatus())
                && (DingTaskUtil.isReceived(ding) || ObjectDing.SendStatus.Canceled != ding.getSendStatus())
                && (DingTaskUtil.isReceived(ding) || ObjectDing.SendStatus.Expired != ding.getSendStatus())) {
            int unconfirmedCount = ding.getUnreadCount();
            if (unconfirmedCount > 99) {
                receiverLayout.setCount(getString(AppResources.string.dt_ding_list_at_unread, "99+"));
            } else if (unconfirmedCount <= 0) {
                receiverLayout.setCount(getString(AppResources.string.ding_remind_all_readed));
            } else {
                receiverLayout.setCount(getString(AppResources.string.dt_ding_list_at_unread, String.valueOf(unconfirmedCount)));
            }
        }
    }

    private void refreshBottomBar() {
        if (ding != null) {
            if (DingTaskUtil.isMeeting(ding)) {
                refreshBottomMeetingBar();
            } else {
                bottomMeetingStub.setVisibility(View.GONE);
            }
        }
    }

    private void refreshSubTaskCount(int subTaskCount) {
        if (dingPresenter.hasSubTasks()) {
            subTaskCountLayout.setVisibility(View.VISIBLE);
            if (DingTaskUtil.isMeeting(ding)) {
                subTaskCountText.setText(AppResources.string.dt_ding_task_meeting_minutes_title);
            } else {
                subTaskCountText.setText(getString(AppResources.string.dt_ding_subtask_count_tip_AT, String.valueOf(subTaskCount)));
            }
        } else {
            subTaskCountLayout.setVisibility(View.GONE);
        }
    }

    private void refreshCreateSubTask() {
        if (DingTaskUtil.isMeeting(ding) && ding.getMeetingStatus() != 3
                || DingTaskUtil.isTask(ding) && ding.canCreateSubTask && !DingTaskUtil.isTaskDone(ding)) {
            if (DingTaskUtil.isMeeting(ding)) {
                if (!dingPresenter.hasSubTasks() && dingPresenter.canCreateMeetingMinutes()) {
                    createSubTaskLayout.setVisibility(View.VISIBLE);
                    createSubTaskText.setText(AppResources.string.dt_ding_create_activity_meeting_minutes_task);
                } else {
                    createSubTaskLayout.setVisibility(View.GONE);
                }
            } else {
                createSubTaskLayout.setVisibility(View.VISIBLE);
                createSubTaskText.setText(AppResources.string.dt_task_subtask_title);
            }
        } else {
            createSubTaskLayout.setVisibility(View.GONE);
        }
    }

    private void refreshSendStatus() {
        if (ding == null) {
            AppLogger.logError("[DingDetailFragment]refresh failed", "-1", "ding is null");

            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (DingTaskUtil.isNormalDing(ding) && ObjectDing.SendStatus.Sent == ding.getSendStatus()) {
            inputPanel.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);

            boolean isSendAtFixedTime = ding.isSendAtFixedTime();
            long nextRemindTime = ding.getNextRemindTime();
            boolean isCycleRemind = ding.isCycleRemind();
            long remindTime = ding.getRemindTime();
            RepeatFrequency frequency = RepeatFrequency.convertToFrequency(ding.getCycleRemindRule());

            if (isSendAtFixedTime && (nextRemindTime > 0L || remindTime > 0L)) {
                long showRemindTime = isCycleRemind && nextRemindTime > 0L ? nextRemindTime : remindTime;
                fixedSendLayout.setVisibility(View.VISIBLE);
                fixedSendText.setText(getString(AppResources.string.dt_remind_fix_time_AT, DateFormatter.formatDate(showRemindTime)));

                if (isCycleRemind && frequency != RepeatFrequency.NO_REPEAT) {
                    fixedRepeatText.setText(getString(AppResources.string.dt_ding_repeat_AT, getString(frequency.getTextResId())));
                } else {
                    fixedRepeatText.setText(AppResources.string.dt_calendar_event_repeat_none);
                }
            } else {
                fixedSendLayout.setVisibility(View.GONE);
            }
        } else {
            fixedSendLayout.setVisibility(View.GONE);

            if (!DingTaskUtil.isReceived(ding) && ObjectDing.SendStatus.ToSend == ding.getSendStatus()) {
                inputPanel.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                sendIcon.setVisibility(View.VISIBLE);
                sendText.setText(DateFormatter.formatDate(ding.getSendTime()));
            } else if (!DingTaskUtil.isReceived(ding) && ObjectDing.SendStatus.Canceled == ding.getSendStatus()) {
                inputPanel.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                sendIcon.setVisibility(View.GONE);
                sendText.setText(AppResources.string.ding_text_cancel_send);
            } else if (!DingTaskUtil.isReceived(ding) && ObjectDing.SendStatus.Expired == ding.getSendStatus()) {
                inputPanel.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                sendIcon.setVisibility(View.GONE);
                sendText.setText(AppResources.string.ding_text_expired);
            } else {
                inputPanel.setVisibility(View.VISIBLE);
                sendLayout.setVisibility(View.GONE);
            }
        }
    }

    private void refreshReceivers() {
        if (ding != null) {
            if (ding.getReceiverUids() != null && !ding.getReceiverUids().isEmpty()) {
                receiverLayout.setVisibility(View.VISIBLE);
                List<Long> uidList = new ArrayList<Long>(ding.getReceiverUids());
                if (dingPresenter != null) {
                    dingPresenter.loadReceivers(uidList);
                }
                refreshUnreadCount();
            } else {
                receiverLayout.setVisibility(View.GONE);
            }
        }
    }

    private void requestParticipants() {
        if (DingTaskUtil.isTask(ding)) {
            dingPresenter.loadParticipants();
        }
    }

    private void refreshCheckIn() {
        if (DingTaskUtil.isCheckInEnabled(ding)) {
            checkInLayout.setVisibility(View.VISIBLE);

            int checkInCount = ding.getCheckInCount();
            if (checkInCount == 0) {
                checkInLayout.setContentRes(AppResources.string.dt_ding_remind_all_not_sign_up);
            } else if (checkInCount == ding.getAttendeeCount()) {
                checkInLayout.setContentRes(AppResources.string.dt_ding_remind_all_sign_up);
            } else if (checkInCount > 99) {
                checkInLayout.setContent(getString(AppResources.string.dt_ding_sign_up_num_format, "99+"));
            } else {
                checkInLayout.setContent(getString(AppResources.string.dt_ding_sign_up_num_format, String.valueOf(checkInCount)));
            }
        } else {
            checkInLayout.setVisibility(View.GONE);
        }
    }

    void showContent(ObjectDingContent content) {
        audioView.setVisibility(View.GONE);

        if (!(content instanceof ObjectDingContent.ContentText)) {
            contentText.setVisibility(View.GONE);
            showContentDetail.setVisibility(View.GONE);
        } else {
            String text = ((ObjectDingContent.ContentText) content).getTextContent();
            text = TextFormatter.format(text);
            showTextContent(text);
        }
    }

    private void showTextContent(final String text) {
        if (!TextUtils.isEmpty(text)) {
            contentText.setVisibility(View.VISIBLE);

            SpannableString spannableString = SpannableBuilder.getInstance().parseEmoji(
                    (Context) getActivity(),
                    (CharSequence) text,
                    ActivityUtils.px2dp(getContext(), contentText.getTextSize()));
            contentText.setTextWithTransact(spannableString);

            try {
                LinkifyUtil.addLinks(contentText, 15, true);
            } catch (RuntimeException e) {
                AppLogger.logException("[DingDetailFragment] content parse linkify failed", e);
            }
        } else {
            contentText.setVisibility(View.GONE);
        }

        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialogBuilder.DialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(getActivity());
                dialogBuilder.setItems(AppResources.array.ding_long_click_operation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardUtils.copy(
                                getActivity(),
                                text,
                                AppContext.getInstance().getContext().getString(AppResources.string.ding_copy_is_success));
                    }
                });
                dialogBuilder.setCancelable(true);
                dialogBuilder.show().setCanceledOnTouchOutside(true);

                return true;
            }
        });
    }

    private void refreshCommentCounts() {
        if (ding != null) {
            if (ObjectDing.Identity.Sender == ding.getIdentity() && ObjectDing.SendStatus.Sent != ding.getSendStatus()) {
                commentFilterLayout.updateCounts(0L, 0L);
                fakeCommentFilterLayout.updateCounts(0L, 0L);
            } else {
                commentFilterLayout.updateCounts(ding.getAllCommentCount(), ding.getUserCommentCount());
                fakeCommentFilterLayout.updateCounts(ding.getAllCommentCount(), ding.getUserCommentCount());
            }
        }
    }

    public final void refreshStatus() {
        if (ding != null) {
            boolean isShow = false;

            if (DingTaskUtil.isMeeting(ding)) {
                if (DingTaskUtil.isMeetingCanceled(ding)) {
                    statusText.setText(AppResources.string.dt_ding_meeting_canceled);
                    statusText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level3_text_color));
                    statusText.setBackgroundResource(AppResources.drawable.ding_bg_ding_meeting_status_canceled);
                    isShow = true;
                } else if (DingTaskUtil.isMeetingClosed(ding)) {
                    statusText.setText(AppResources.string.dt_ding_meeting_closed);
                    statusText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level3_text_color));
                    statusText.setBackgroundResource(AppResources.drawable.ding_bg_ding_meeting_status_done);
                    isShow = true;
                } else if (DingTaskUtil.isReceived(ding)) {
                    statusText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ding_meeting_status_accepted_tx_color));
                    statusText.setBackgroundResource(AppResources.drawable.ding_bg_ding_meeting_status_accepted);

                    if (DingTaskUtil.isMeetingAccepted(ding)) {
                        statusText.setText(AppResources.string.dt_ding_meeting_accepted);
                        isShow = true;
                    } else if (DingTaskUtil.isMeetingRejected(ding)) {
                        statusText.setText(AppResources.string.dt_ding_refuse);
                        isShow = true;
                    }
                }
            } else if (DingTaskUtil.isTask(ding) && DingTaskUtil.isTaskDone(ding)) {
                statusText.setText(AppResources.string.dt_ding_already_done);
                statusText.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level3_text_color));
                statusText.setBackgroundResource(AppResources.drawable.ding_bg_ding_meeting_status_done);
                isShow = true;
            }

            if (isShow) {
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    private void refreshBizTypeIcon() {
        if (!DingTaskUtil.isTask(ding)) {
            bizTypeIcon.setVisibility(View.VISIBLE);
            bizTypeCheckBox.setVisibility(View.GONE);
        } else if (DingTaskUtil.isCc(ding)) {
            bizTypeIcon.setVisibility(View.VISIBLE);
            bizTypeCheckBox.setVisibility(View.GONE);
            bizTypeIcon.setText(AppResources.string.icon_cc_fill);
            bizTypeIcon.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level2_icon_bg_color));
        } else {
            bizTypeIcon.setVisibility(View.GONE);
            bizTypeCheckBox.setVisibility(View.VISIBLE);

            if (DingTaskUtil.isAssignedToSelf(ding)) {
                bizTypeCheckBox.setEnabled(true);
                bizTypeCheckBox.setChecked(DingTaskUtil.isSelfDone(ding), false);
            } else if (DingTaskUtil.isSentByMe(ding)) {
                bizTypeCheckBox.setEnabled(true);
                bizTypeCheckBox.setChecked(DingTaskUtil.isTaskDone(ding), false);
            } else if (DingTaskUtil.isReadOnly(ding)) {
                bizTypeCheckBox.setEnabled(false);
                bizTypeCheckBox.setChecked(DingTaskUtil.isTaskDone(ding), false);
            } else {
                bizTypeCheckBox.setEnabled(!DingTaskUtil.isTaskDone(ding));
                bizTypeCheckBox.setChecked(DingTaskUtil.isSelfDone(ding), false);
            }
        }
    }

    private void refreshBottomMeetingBar() {
        if (bottomMeetingStub != null) {
            if (!DingTaskUtil.isMeeting(ding)) {
                bottomMeetingStub.setVisibility(View.GONE);
            } else if (DingTaskUtil.isMeetingCanceled(ding)) {
                bottomMeetingStub.setVisibility(View.GONE);
            } else if (DingTaskUtil.isMeetingClosed(ding)) {
                bottomMeetingStub.setVisibility(View.GONE);
            } else if (!DingTaskUtil.needsMeetingReply(ding)) {
                bottomMeetingStub.setVisibility(View.GONE);
            } else {
                bottomMeetingStub.setVisibility(View.VISIBLE);
                inputPanel.getSendMessageEditText().clearFocus();
                meetingAcceptText.setEnabled(true);
                meetingRejectText.setEnabled(true);
            }
        }
    }

    private CharSequence buildPersonLabel(String alias, int count, boolean containMe) {
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        } else if (count > 1) {
            if (containMe) {
                if (count == 2) {
                    alias = getString(AppResources.string.dt_ding_me_and_other_at, alias);
                } else {
                    alias = getString(AppResources.string.dt_ding_me_and_other_and_count_at_at, alias, String.valueOf(count));
                }
            } else {
                alias = getString(AppResources.string.dt_ding_user_and_count_at_at, alias, String.valueOf(count));
            }
        } else if (containMe) {
            alias = getString(AppResources.string.ding_txt_sender_me);
        }

        return alias;
    }

    private void bindConversationSourceClick() {
        conversationSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ding != null && ding.getLocalExtra(19841213) != null) {
                    if (!isGroupCall) {
                        FragmentActivity activity = getActivity();
                        ObjectDing currentDing = ding;
                        if (activity != null && currentDing != null) {
                            String cid = DingTaskUtil.getConversationId(currentDing);
                            if (!TextUtils.isEmpty(cid)) {
                                Callback callback = CallbackProxy2.wrap(new ConversationCallback(activity, currentDing, cid), Callback.class, activity);
                                IMEngine.getIMService(ConversationService.class).getConversation(callback, cid);
                            }
                        }
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            TelConfInterface.getInstance().createCallFromConversation(activity, DingTaskUtil.getConversationId(ding));
                        }
                    }
                } else if (DingTaskUtil.isTask(ding) && dingPresenter != null && ding != null) {
                    int bizType = 1;
                    if (ding.getLocalExtra(19841214) != null) {
                        bizType = (Integer) ding.getLocalExtra(19841214);
                    }
                    dingPresenter.openSource(ding.sourceId, bizType);
                }
            }
        });
    }

    final void updateKeyboardHeight(int height) {
        if (minKeyboardHeight == 0) {
            minKeyboardHeight = getResources().getDimensionPixelSize(AppResources.dimen.keyboard_height);
        }

        if (height < minKeyboardHeight) {
            height = minKeyboardHeight;
        }

        if (keyboardHeight != height) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            inputPanel.setLayoutParamsOfFooterView(params);
            Preferences.putInt(getActivity(), "pref_keyboard_height", keyboardHeight);
            (new String[1])[0] = String.valueOf(keyboardHeight);
        }
    }

    static void access$15200(DingDetailFragment fragment) {
        fragment.dismissTip();
    }

    static void access$15300(DingDetailFragment fragment) {
        fragment.hideBottomMeetingBar();
    }

    /** The input state after a piece opened the keyboard itself (see {@link #inputState}). */
    static void access$20800(DingDetailFragment fragment, int inputState) {
        fragment.inputState = inputState;
    }

    static void access$18000(DingDetailFragment fragment, CommentObject comment) {
        fragment.showDeleteCommentDialog(comment);
    }

    static void switchToCommentInput(DingDetailFragment fragment) {
        fragment.showKeyboard();
    }

    static void hideInputState(DingDetailFragment fragment) {
        fragment.resetInputState(false);
    }

    /** Opens the input in place of the bottom bar, as the bottom reply button does. */
    final void showInputPanel() {
        hideBottomMeetingBar();
        focusInput();
    }

    final void updateCommentHint() {
        refreshInputHint();
    }

    final void hideInputPanel(boolean autoTrigger) {
        resetInputState(autoTrigger);
    }

    final void resetReplyTarget() {
        replyUid = 0L;
        refreshInputHint();
    }

    public final void resetInputState(boolean autoTrigger) {
        if (inputState != 0) {
            int oldInputState = inputState;
            inputState = 0;
            inputPanel.switchToTextMode();
            inputPanel.setMessageEditCursorVisible(false);

            if (oldInputState == 1) {
                if (!autoTrigger) {
                    ActivityUtils.hideSoftInput(getActivity(), inputPanel.getSendMessageEditText());
                }
            } else {
                inputPanel.hideFooter();
            }

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputPanel.getSendMessageEditText().clearFocus();
            refreshBottomMeetingBar();
        }
    }

    final void showKeyboard() {
        if (inputState != 1) {
            inputState = 1;
            inputPanel.switchToTextMode();
            inputPanel.setMessageEditCursorVisible(true);
            ActivityUtils.showSoftInput(getActivity(), inputPanel.getSendMessageEditText());
            inputPanel.getSendMessageEditText().requestFocus();
        }
    }

    final void loadDingDetail() {
        if (dingPresenter != null) {
            dingPresenter.loadDing();
        }
    }

    private void checkFaceDevices() {
        Activity activity = getActivity();
        if (activity != null && FeatureSwitch.isSmartDeviceEnabled() && DingTaskUtil.isSentByMe(ding)
                && !Preferences.getBoolean("meeting_show_smart_device_tips", false)) {
            List<FaceDevice> cache = FaceDeviceCache.get();
            if (cache != null && !cache.isEmpty()) {
                showCheckInBadge();
            } else {
                hideCheckInBadge();
            }

            DataCallback<List<FaceDevice>> listener = CallbackProxy2.wrap(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    List devices = (List) data;
                    Logger.log(new String[]{CommonUtils.getAppendString("[DingDetailActivity] getCorpList4FaceDevice success, size=",
                            Integer.valueOf(devices == null ? 0 : devices.size()))});

                    if (ActivityUtils.isActivityAlive(getActivity())) {
                        FaceDeviceCache.put(devices);
                        if (devices != null && !devices.isEmpty()) {
                            showCheckInBadge();
                        } else {
                            hideCheckInBadge();
                        }
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String msg) {
                    Logger.log(new String[]{CommonUtils.getAppendString("[DingDetailActivity] getCorpList4FaceDevice fail, code=",
                            code, "; msg=", msg)});
                }
            }, DataCallback.class, activity);
            FaceDeviceManager.fetchCorpList(listener);
        }
    }

    private void showCheckInBadge() {
        Activity activity = getActivity();
        if (activity != null) {
            if (badgeView == null) {
                badgeView = activity.getLayoutInflater().inflate(AppResources.layout.ding_layout_badge_signin, null);
                checkInLayout.addBadge(badgeView);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideCheckInBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    private void showTip(int resId) {
        if (tipPopup == null) {
            tipPopup = new TipPopup(getActivity());
        }

        tipPopup.tipText.setText(resId);
        tipPopup.showAsDropDown(moreLayout);
    }

    final void dismissTip() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    private static UserIdentityObject pickFirstUser(List<UserIdentityObject> users) {
        UserIdentityObject user = null;

        if (users != null && !users.isEmpty()) {
            Collections.sort(users, new UidComparator());
            user = users.get(0);
        }

        return user;
    }

    private void showEmptyView(boolean isCleared) {
        emptyLayout.setVisibility(View.VISIBLE);

        if (isCleared) {
            emptyImage.setImageResource(AppResources.drawable.ding_icon_ding_can_not_found);
            emptyText.setText(AppResources.string.ding_detail_cannot_find);
        } else {
            emptyImage.setImageResource(AppResources.drawable.ding_icon_ding_no_auth);
            emptyText.setText(AppResources.string.dt_ding_card_no_permission);
        }
    }

    /**
     * @return true if the deadline of this task can be changed here
     */
    final boolean canModifyDeadline() {
        return DingTaskUtil.isTask(ding) && !DingTaskUtil.isReceived(ding) && !DingTaskUtil.isTaskDone(ding);
    }

    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    public static void openLocation(Activity activity, PoiItem poiItem) {
        if (activity != null && poiItem != null && poiItem.getLatLonPoint() != null) {
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            Bundle bundle = new Bundle();
            bundle.putDouble("location_latitude", latLonPoint.getLatitude());
            bundle.putDouble("location_longitude", latLonPoint.getLongitude());
            bundle.putString("location_text", poiItem.getTitle());
            bundle.putBoolean("location_hide_right_menu", true);
            LocationMarker marker = new LocationMarker();
            marker.redId = AppResources.drawable.msg_select_location_mark;
            marker.anchorX = 0.5f;
            marker.anchorY = 0.5f;
            bundle.putSerializable("location_select_marker", marker);
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(activity, bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationNavigator.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    static final class UidComparator implements Comparator<UserIdentityObject> {
        private UidComparator() {
        }

        @Override
        public int compare(UserIdentityObject one, UserIdentityObject another) {
            if (one != null || another != null) {
                if (one == null) {
                    return 1;
                }

                if (another == null) {
                    return -1;
                }

                if (one.uid > another.uid) {
                    return 1;
                }

                if (one.uid < another.uid) {
                    return -1;
                }
            }

            return 0;
        }
    }
}
