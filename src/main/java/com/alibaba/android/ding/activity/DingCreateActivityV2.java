/*
 * Runs the screen for writing a new Ding or editing an existing one, as a message or a task, in
 * text or audio, with receivers, participants, send time, deadline and whisper settings. onCreate
 * looks up the views, wires touch, click and layout listeners, and builds an anonymous UiView
 * through which the presenter reads input and redraws each section. It then picks an edit or
 * create presenter from the intent. The presenter owns the state: click handlers write choices
 * into it and call the matching uiView refresh, so views are redrawn from presenter values. Back
 * and home go through confirmExit, and onDestroy releases the presenter, recorder and selectors.
 */
package com.alibaba.android.ding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.base.objects.draft.DingContentAudio;
import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.alibaba.android.ding.widget.DingAttachmentView;
import com.alibaba.android.ding.widget.AudioFileGrantCallback;
import com.alibaba.android.ding.widget.AudioUploadCallback;
import com.alibaba.android.ding.widget.DingTabLayoutView;
import com.alibaba.android.ding.widget.DingVoiceRecordView;
import com.alibaba.android.ding.widget.ReceiverSelector;
import com.alibaba.android.ding.widget.RemindTypeSelector;
import com.alibaba.android.ding.widget.VoicePlayView;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.SelectDateDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.KeyboardDetectionLinearLayout;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.TouchDetectionLinearLayout;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.upload.UploadParams;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.AudioController;
import unnamed.BasePresenter;
import unnamed.CallbackProxy;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.ColoredClickableSpan;
import unnamed.ContextUtils;
import unnamed.DataCallback;
import unnamed.DateTimeFormatter;
import unnamed.DeadlineRemindTypeIntentRewriter;
import unnamed.DingCreateContract;
import unnamed.DingCreatePresenter;
import unnamed.DingDraftManager;
import unnamed.DingEditPresenter;
import unnamed.DingQuotaHelper;
import unnamed.DingTaskUtil;
import unnamed.IntentUtils;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.UploadManager;
import unnamed.PermissionHelper;
import unnamed.StringUtils;
import unnamed.TimeUtils;
import unnamed.TrackingUtil;
import unnamed.ViewUtils;
import unnamed.WebLauncher;

/**
 * Acts as the click listener for every settings row and toggle registered with
 * setOnClickListener(this), so one onClick branches on the view id; the send button and the
 * tutorial link use their own listeners.
 */
public class DingCreateActivityV2 extends DingtalkBaseActivity implements View.OnClickListener {
    /**
     * Width of a waveform bar in pixels, converted from 3 dp once when the class is loaded; the
     * next field is the 2 dp gap between bars.
     */
    private static final int waveBarWidth = ActivityUtils.dp2px(null, 3.0F);
    private static final int waveBarSpacing = ActivityUtils.dp2px(null, 2.0F);
    /**
     * Horizontal margins, each subtracted twice when the waveform width is worked out after
     * layout. For example, on a 1080 px wide screen where 12 dp is 36 px and the waveform's left
     * edge sits at 48 px, the expected width is 1080 - 48 - 72 - 72 = 888 px.
     */
    static final int contentMarginStart = ActivityUtils.dp2px(null, 12.0F);
    static final int contentMarginEnd = ActivityUtils.dp2px(null, 12.0F);
    /**
     * Deadline row and its remind-type row. refreshDeadline shows the deadline row only for tasks,
     * and the remind-type row only while a deadline is set.
     */
    TextView tvDeadlineTime;
    View layoutDeadlineRemindType;
    TextView tvDeadlineRemindType;
    /**
     * Created on the first tap of the deadline row and reused afterwards, so its listener is built
     * once and reads the current presenter values each time it fires.
     */
    private SelectDateDialog deadlineDateDialog;
    LinearLayout normalMoreContentLayout;
    /**
     * The checked state mirrors whether the presenter's send type is SEND_LATER; refreshSendTime
     * sets it and the toggle branch of onClick reads it.
     */
    ToggleButton toggleTiming;
    TextView tvToggleTimeTips;
    /**
     * Send time row, hidden while the send type is SEND_NOW.
     */
    View layoutSendTime;
    TextView tvSendDate;
    TextView tvSendTimeTitle;
    /**
     * Repeat frequency row, shown by refreshRepeatFrequency only when sending later with a
     * fixed-time remind.
     */
    View layoutSendRepeatFrequency;
    TextView tvSendRepeatFrequency;
    TextView tvRepeatFrequencyTips;
    /**
     * Created lazily like the deadline dialog, but reset to the presenter's send time before every
     * show.
     */
    private SelectDateDialog sendTimeDialog;
    /**
     * Whisper mode toggle whose new checked state is pushed to the presenter on each click;
     * tvCommentOnlyVisibleTip holds the link-enabled explanation that refreshWhisperMode sets.
     */
    ToggleButton toggleWhisperMode;
    TextView tvToggleWhisperModeTip;
    TextView tvCommentOnlyVisibleTip;
    /**
     * Group task row and its toggle. The toggle only drives the visibility of the conversation
     * board row, and the presenter reads its state through isGroupTaskChecked.
     */
    View layoutGroupTask;
    ToggleButton toggleMsgToGroupTask;
    View layoutConversationBoard;
    TextView tvConversationBoard;
    IconFontTextView conversationBoardArrow;
    /**
     * Both fades are built on first use in animateContentBg and reused after that; onDestroy
     * cancels and nulls them.
     */
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private DingTabLayoutView.ContentChangedListener contentChangedListener;
    /**
     * Assigned only at the end of onCreate and left null if the intent carries no create info,
     * which is why the send button, the refresh methods and several dialogs check it first.
     */
    DingCreateContract.Presenter presenter;
    /**
     * Built in onCreate before the presenter, because each presenter constructor receives it.
     */
    DingCreateContract.UiView uiView;
    private View actionBarView;
    /**
     * Text view inside actionBarView. onCreateOptionsMenu sets its label and enabled state, and a
     * tap calls presenter.send.
     */
    TextView sendButton;
    /**
     * Holds at most one progress dialog at a time, because showProgressDialog dismisses the
     * previous one before replacing it.
     */
    DDProgressDialog progressDialog;
    ScrollView scrollView;
    private TouchDetectionLinearLayout touchLayout;
    LinearLayout contentLayout;
    /**
     * Layout params of contentBgView, fetched on the first global layout and then reused; their
     * height is kept equal to contentLayout's height.
     */
    RelativeLayout.LayoutParams contentLayoutParams;
    /**
     * Background behind the content block, visible only while whisper mode is on.
     */
    View contentBgView;
    EmojiconEditText contentEditText;
    private LinearLayout audioWaveLayout;
    WaveformView waveformView;
    private TextView voiceTimeText;
    VoicePlayView voicePlayView;
    DingTabLayoutView tabLayoutView;
    /**
     * Attachment area; touches inside it skip the editor-focus behaviour of onDown.
     */
    DingAttachmentView attachmentView;
    LinearLayout participantLayout;
    /**
     * Picks the receivers, or the task owner when bizType is not 0, while participantSelector
     * picks task participants. getReceiverUids and getParticipantUids return each selector's
     * current picks, not the presenter's lists.
     */
    ReceiverSelector receiverSelector;
    RemindTypeSelector remindTypeSelector;
    private View remindTypeSplit;
    LinearLayout taskMoreContent;
    ReceiverSelector participantSelector;
    View layoutDeadlineTime;

    /**
     * Builds the whole screen before any presenter exists, then creates the presenter from the
     * intent. If the intent lacks create info, it finishes after the views are already set up and
     * presenter stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, which otherwise find
        // nothing.
        setContentView(AppResources.layout.ding_activity_create_ding_v2);
        // Inflated without a parent; it is attached later as the action view of the menu item
        // added in onCreateOptionsMenu.
        View view = LayoutInflater.from(this).inflate(AppResources.layout.actbar_textview, null);
        this.sendButton = ((TextView)view.findViewById(AppResources.id.tv_ok));
        this.sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View paramAnonymousView)
            {
                // The presenter is null until the end of onCreate, and it stays null if the create
                // info is missing, so a tap then does nothing.
                if (DingCreateActivityV2.this.presenter != null) {
                    DingCreateActivityV2.this.presenter.send();
                }
            }
        });
        this.actionBarView = view;
        this.scrollView = ((ScrollView)findViewById(AppResources.id.scrollview));
        this.touchLayout = ((TouchDetectionLinearLayout)findViewById(AppResources.id.ll_touch));
        this.contentLayout = ((LinearLayout)findViewById(AppResources.id.layout_content));
        this.contentBgView = findViewById(AppResources.id.view_content_bg);
        this.contentEditText = ((EmojiconEditText)findViewById(AppResources.id.edit_ding_content));
        this.audioWaveLayout = ((LinearLayout)findViewById(AppResources.id.layout_ding_audio_wave));
        this.waveformView = ((WaveformView)findViewById(AppResources.id.v_waveform));
        // Bars are waveBarWidth pixels wide and separated by waveBarSpacing pixels.
        this.waveformView.setWave(waveBarWidth, waveBarSpacing, 1.0F);
        // Posted so it runs after the first layout pass, when getLeft returns the view's real
        // offset instead of 0.
        this.waveformView.post(new Runnable()
        {
            @Override
            public final void run()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                DingCreateActivityV2.this.waveformView.setExpectedWidth(ActivityUtils.getScreenWidth(DingCreateActivityV2.this) - DingCreateActivityV2.this.waveformView.getLeft() - 2 * DingCreateActivityV2.contentMarginStart - 2 * DingCreateActivityV2.contentMarginEnd);
            }
        });
        this.voiceTimeText = ((TextView)findViewById(AppResources.id.tv_voice_time));
        this.voicePlayView = ((VoicePlayView)findViewById(AppResources.id.v_voice_play));
        this.attachmentView = ((DingAttachmentView)findViewById(AppResources.id.ding_upload_view));
        this.receiverSelector = ((ReceiverSelector)findViewById(AppResources.id.view_owner_receiver_selector));
        this.remindTypeSelector = ((RemindTypeSelector)findViewById(AppResources.id.v_remind_type_selector));
        this.remindTypeSplit = findViewById(AppResources.id.v_remind_type_selector_split);
        // The remind type selector and its divider start hidden.
        this.remindTypeSelector.setVisibility(View.GONE);
        this.remindTypeSplit.setVisibility(View.GONE);
        this.taskMoreContent = ((LinearLayout)findViewById(AppResources.id.ll_task_more_content));
        this.participantLayout = ((LinearLayout)findViewById(AppResources.id.ll_participant_receiver));
        this.participantSelector = ((ReceiverSelector)findViewById(AppResources.id.view_participant_receiver_selector));
        this.layoutDeadlineTime = findViewById(AppResources.id.layout_deadline_time);
        this.tvDeadlineTime = ((TextView)findViewById(AppResources.id.tv_deadline_time));
        this.layoutDeadlineRemindType = findViewById(AppResources.id.layout_deadline_remind_type);
        this.tvDeadlineRemindType = ((TextView)findViewById(AppResources.id.tv_deadline_remind_type));
        this.normalMoreContentLayout = ((LinearLayout)findViewById(AppResources.id.ll_normal_more_content));
        this.toggleTiming = ((ToggleButton)findViewById(AppResources.id.toggle_timing));
        this.tvToggleTimeTips = ((TextView)findViewById(AppResources.id.tv_toggle_time_tips));
        this.layoutSendTime = findViewById(AppResources.id.layout_send_time);
        this.tvSendTimeTitle = ((TextView)findViewById(AppResources.id.tv_send_time_title));
        this.tvSendDate = ((TextView)findViewById(AppResources.id.tv_send_date));
        this.layoutSendRepeatFrequency = findViewById(AppResources.id.layout_send_repeat_frequency);
        this.tvSendRepeatFrequency = ((TextView)findViewById(AppResources.id.tv_send_repeat_frequency));
        this.tvRepeatFrequencyTips = ((TextView)findViewById(AppResources.id.tv_repeat_frequency_tips));
        this.toggleWhisperMode = ((ToggleButton)findViewById(AppResources.id.toggle_whisper_mode));
        this.tvToggleWhisperModeTip = ((TextView)findViewById(AppResources.id.tv_toggle_whisper_mode_tip));
        this.tvCommentOnlyVisibleTip = ((TextView)findViewById(AppResources.id.tv_comment_only_visible_to_sender_tip));
        this.tabLayoutView = ((DingTabLayoutView)findViewById(AppResources.id.layout_ding_tab));
        // The tab view is handed the editor, wave layout, waveform, duration text and attachment
        // view, and initListeners is called only after all five are set.
        this.tabLayoutView.setEditContent(this.contentEditText);
        this.tabLayoutView.setLayoutAudioWave(this.audioWaveLayout);
        this.tabLayoutView.setWaveformView(this.waveformView);
        this.tabLayoutView.setTvVoiceTime(this.voiceTimeText);
        this.tabLayoutView.setDingAttachmentView(this.attachmentView);
        this.tabLayoutView.initListeners();
        this.layoutGroupTask = findViewById(AppResources.id.ll_group_task);
        this.toggleMsgToGroupTask = ((ToggleButton)findViewById(AppResources.id.toggle_msg_to_group_task));
        this.layoutConversationBoard = findViewById(AppResources.id.layout_conversation_board);
        this.tvConversationBoard = ((TextView)findViewById(AppResources.id.tv_conversation_board));
        this.conversationBoardArrow = ((IconFontTextView)findViewById(AppResources.id.iv_conversation_board_arrow));
        // touchLayout reports the raw coordinates of each touch to the callback below.
        this.touchLayout.setOnClickListener(this);
        this.touchLayout.setTouchCallBack(new TouchDetectionLinearLayout.TouchCallBack()
        {
            // Moves need no handling, because the intercept request made in onDown holds until
            // onUp.
            @Override
            public final void onMove(float x, float y)
            {
            }

            @Override
            public final void onDown(float paramAnonymousFloat1, float paramAnonymousFloat2)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // When a touch lands on a visible editor that can still scroll vertically, the
                // scroll view is told not to intercept, so dragging scrolls the editor text
                // instead of the page.
                if ((DingCreateActivityV2.this.contentEditText.getVisibility() == View.VISIBLE) && (ViewUtils.isTouchInView(DingCreateActivityV2.this.contentEditText, (int)paramAnonymousFloat1, (int)paramAnonymousFloat2, 0)) && (ViewUtils.canScrollVertically(DingCreateActivityV2.this.contentEditText))) {
                    DingCreateActivityV2.this.scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // A touch inside the content block but outside the attachment area opens the tab
                // panel and focuses the editor; the return skips the hiding below.
                if ((ViewUtils.isTouchInView(DingCreateActivityV2.this.contentLayout, (int)paramAnonymousFloat1, (int)paramAnonymousFloat2, 0)) && (!ViewUtils.isTouchInView(DingCreateActivityV2.this.attachmentView, (int)paramAnonymousFloat1, (int)paramAnonymousFloat2, 0)))
                {
                    DingCreateActivityV2.this.tabLayoutView.ensureVisible();
                    DingCreateActivityV2.this.tabLayoutView.focusEditor();
                    return;
                }
                // Any other touch hides the tab panel and the keyboard.
                DingCreateActivityV2.this.tabLayoutView.setVisibility(View.GONE);
                DingCreateActivityV2.this.tabLayoutView.hideKeyboard();
            }

            // Every touch ends by handing interception back to the scroll view, undoing any
            // request made in onDown.
            @Override
            public final void onUp(float x, float y)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                DingCreateActivityV2.this.scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });
        this.layoutSendTime.setOnClickListener(this);
        this.layoutDeadlineTime.setOnClickListener(this);
        this.layoutSendRepeatFrequency.setOnClickListener(this);
        this.layoutDeadlineRemindType.setOnClickListener(this);
        this.toggleTiming.setOnClickListener(this);
        this.toggleWhisperMode.setOnClickListener(this);
        this.toggleMsgToGroupTask.setOnClickListener(this);
        this.layoutConversationBoard.setOnClickListener(this);
        // Runs on each global layout of the tab view and keeps the background behind the content
        // block as tall as the block itself.
        this.tabLayoutView.setOnGlobalLayoutChangeListener(new KeyboardDetectionLinearLayout.OnGlobalLayoutChangeListener()
        {
            @Override
            public final void onGlobalLayout()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Fetched once and cached; later passes change the same params object.
                if (DingCreateActivityV2.this.contentLayoutParams == null) {
                    DingCreateActivityV2.this.contentLayoutParams = ((RelativeLayout.LayoutParams)DingCreateActivityV2.this.contentBgView.getLayoutParams());
                }
                // The heights are compared first so setLayoutParams, which requests a new layout,
                // runs only on a real change instead of on every layout pass.
                if (DingCreateActivityV2.this.contentLayoutParams.height != DingCreateActivityV2.this.contentLayout.getHeight())
                {
                    DingCreateActivityV2.this.contentLayoutParams.height = DingCreateActivityV2.this.contentLayout.getHeight();
                    DingCreateActivityV2.this.contentBgView.setLayoutParams(DingCreateActivityV2.this.contentLayoutParams);
                }
            }
        });
        this.contentChangedListener = new DingCreateContentChangedListener(this);
        this.tabLayoutView.setOnContentChangedListener(this.contentChangedListener);
        // Builds the tutorial link appended to the repeat frequency tip. The span covers the whole
        // string, and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString localSpannableString = new SpannableString(getString(AppResources.string.dt_ding_view_tutorial));
        localSpannableString.setSpan(new ColoredClickableSpan(ColorResolver.getColor(this, AppResources.color.ui_common_link_text_color))
        {
            @Override
            public final void onClick(View widget)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                DingCreateActivityV2 activity = DingCreateActivityV2.this;
                if (activity != null) {
                    // Opens the help page through WebLauncher, with no extra argument.
                    WebLauncher.getInstance().open(activity, "https://help.example/markets/app/Repeat?wh_ttid=phone", null);
                }
                // Detach the link handling briefly so the click is not delivered twice
                DingCreateActivityV2.this.tvRepeatFrequencyTips.setMovementMethod(null);
                // After 100 ms the link handling is restored, but only if the activity is still
                // alive, so the delayed runnable never touches a finished screen.
                DingCreateActivityV2.this.tvRepeatFrequencyTips.postDelayed(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        if (ActivityUtils.isAlive(DingCreateActivityV2.this)) {
                            DingCreateActivityV2.this.tvRepeatFrequencyTips.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }, 100L);
            }
        }, 0, localSpannableString.length(), 33);
        // Two spaces separate the existing tip text from the appended link.
        this.tvRepeatFrequencyTips.append("  ");
        this.tvRepeatFrequencyTips.append(localSpannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        this.tvRepeatFrequencyTips.setMovementMethod(LinkMovementMethod.getInstance());
        // The handle the presenter is given on this screen. Most methods check
        // ActivityUtils.isAlive and null fields first, because presenter calls can arrive after
        // finish or after onDestroy has nulled the views. In that case the setters do nothing and
        // the getters return null, false or an empty string.
        this.uiView = new DingCreateContract.UiView()
        {
            // Empty because the activity assigns its presenter field directly when it creates it.
            @Override
            public final void setPresenter(BasePresenter paramAnonymousBasePresenter) {}

            // Loading goes through the base activity's own dialog methods; calls made after the
            // activity has finished are ignored.
            @Override
            public final void showLoading()
            {
                if (ActivityUtils.isAlive(DingCreateActivityV2.this)) {
                    DingCreateActivityV2.this.showLoadingDialog();
                }
            }

            @Override
            public final void dismissLoading()
            {
                if (ActivityUtils.isAlive(DingCreateActivityV2.this)) {
                    DingCreateActivityV2.this.dismissLoadingDialog();
                }
            }

            @Override
            public final void showProgressDialog(int paramAnonymousInt)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (ActivityUtils.isAlive(DingCreateActivityV2.this))
                {
                    // Any dialog already showing is dismissed first, so repeated calls do not
                    // stack dialogs and the field refers to the visible one.
                    dismissProgressDialog();
                    DingCreateActivityV2.this.progressDialog = new DDProgressDialog(DingCreateActivityV2.this);
                    DingCreateActivityV2.this.progressDialog.setMessage(getResString(paramAnonymousInt));
                    // Taps outside the dialog do not close it.
                    DingCreateActivityV2.this.progressDialog.setCanceledOnTouchOutside(false);
                    DingCreateActivityV2.this.progressDialog.show();
                }
            }

            @Override
            public final void dismissProgressDialog()
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.progressDialog != null) && (DingCreateActivityV2.this.progressDialog.isShowing())) {
                    DingCreateActivityV2.this.progressDialog.dismiss();
                }
            }

            // Passes both strings on to ActivityUtils.showErrorToast, without the alive check used
            // elsewhere.
            @Override
            public final void showError(String paramAnonymousString1, String paramAnonymousString2)
            {
                ActivityUtils.showErrorToast(paramAnonymousString1, paramAnonymousString2);
            }

            @Override
            public final boolean isActive()
            {
                return ActivityUtils.isAlive(DingCreateActivityV2.this);
            }

            // Finishes the activity directly, without checking isAlive.
            @Override
            public final void close()
            {
                DingCreateActivityV2.this.finish();
            }

            @Override
            public final Activity getActivity()
            {
                return DingCreateActivityV2.this;
            }

            @Override
            public final String getResString(int paramAnonymousInt)
            {
                return DingCreateActivityV2.this.getString(paramAnonymousInt);
            }

            // Picks the title. In edit mode it is the task-modify title for task biz types and the
            // common modify title otherwise. When creating, bizType 1 gives the task title, and
            // bizType 3 gives the meeting-minutes title when subType is 1 and the subtask title
            // otherwise. Every other bizType gives the normal title; for example, bizType 3 with
            // subType 2 shows the subtask title.
            @Override
            public final void refreshTitle()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null)) {
                    if (DingCreateActivityV2.this.presenter.isEditMode()) {
                        if (DingTaskUtil.isTask(DingCreateActivityV2.this.presenter.getBizType())) {
                            DingCreateActivityV2.this.setTitle(AppResources.string.dt_ding_motify_task);
                        } else {
                            DingCreateActivityV2.this.setTitle(AppResources.string.dt_ding_common_modify);
                        }
                    } else if (DingCreateActivityV2.this.presenter.getBizType() == 1) {
                        DingCreateActivityV2.this.setTitle(AppResources.string.dt_ding_create_activity_title_task);
                    } else if (DingCreateActivityV2.this.presenter.getBizType() != 0 && DingCreateActivityV2.this.presenter.getBizType() == 3) {
                        if (DingCreateActivityV2.this.presenter.getSubType() == 1) {
                            DingCreateActivityV2.this.setTitle(AppResources.string.dt_ding_create_activity_meeting_minutes_task);
                        } else {
                            DingCreateActivityV2.this.setTitle(AppResources.string.dt_task_subtask_title);
                        }
                    } else {
                        DingCreateActivityV2.this.setTitle(AppResources.string.dt_ding_create_activity_title_normal);
                    }
                }
            }

            @Override
            public final void refreshReceiverSelector()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null))
                {
                    // bizType 0 is labelled as receivers, and every other type as the task owner.
                    DingCreateActivityV2.this.receiverSelector.setTitle(DingCreateActivityV2.this.presenter.getBizType() == 0 ? getResString(AppResources.string.dt_ding_create_receivers_title) : getResString(AppResources.string.dt_task_owner_title));
                    // The identifier tells the task principal picker apart from the plain receiver
                    // picker.
                    DingCreateActivityV2.this.receiverSelector.setIdentifier(DingCreateActivityV2.this.presenter.isTask() ? "identifier_task_principal_selector" : "identifier_receiver_selector");
                    // The send-to-me option is offered only when creating, not when editing.
                    DingCreateActivityV2.this.receiverSelector.setHasSendToMe(!DingCreateActivityV2.this.presenter.isEditMode());
                    DingCreateActivityV2.this.receiverSelector.setCid(DingCreateActivityV2.this.presenter.getCid());
                    DingCreateActivityV2.this.receiverSelector.setParentDingId(DingCreateActivityV2.this.presenter.getParentDingId());
                    DingCreateActivityV2.this.receiverSelector.setDingFrom(DingCreateActivityV2.this.presenter.getDingFrom());
                    DingCreateActivityV2.this.receiverSelector.setMailMessage(DingCreateActivityV2.this.presenter.getMailMessage());
                    DingCreateActivityV2.this.receiverSelector.setCanSendToAll(DingCreateActivityV2.this.presenter.canSendToAll());
                    DingCreateActivityV2.this.receiverSelector.setBizType(DingCreateActivityV2.this.presenter.getBizType());
                    DingCreateActivityV2.this.receiverSelector.setProfileUids(DingCreateActivityV2.this.presenter.getReceiverUids());
                    // In edit mode the uids already on the Ding, receivers plus participants, are
                    // marked disabled. Either list may be null and is then skipped, and a uid in
                    // both lists is simply added twice.
                    if (DingCreateActivityV2.this.presenter.isEditMode())
                    {
                        Collection<Long> localObject = new ArrayList<>();
                        if (DingCreateActivityV2.this.presenter.getReceiverUids() != null) {
                            localObject.addAll(DingCreateActivityV2.this.presenter.getReceiverUids());
                        }
                        if (DingCreateActivityV2.this.presenter.getParticipantUids() != null) {
                            localObject.addAll(DingCreateActivityV2.this.presenter.getParticipantUids());
                        }
                        DingCreateActivityV2.this.receiverSelector.setDisabledUids(localObject);
                    }
                    DingCreateActivityV2.this.receiverSelector.updateReceivers();
                    // Picks stay modifiable except for a task that is being edited.
                    DingCreateActivityV2.this.receiverSelector.setModifySelectedUser(!DingCreateActivityV2.this.presenter.isTask() || !DingCreateActivityV2.this.presenter.isEditMode());
                    // On each receiver change in edit mode, the participant selector's disabled
                    // set is rebuilt from the original participants plus the current receiver
                    // picks. The remind type selector is then updated, because its selected count
                    // has changed.
                    DingCreateActivityV2.this.receiverSelector.setReceiverSelectorListener(new ReceiverSelector.ReceiverChangeListener()
                    {
                        @Override
                        public final void onReceiverChanged()
                        {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            if (DingCreateActivityV2.this.presenter.isEditMode())
                            {
                                Collection<Long> localArrayList = new ArrayList<>();
                                if (DingCreateActivityV2.this.presenter.getParticipantUids() != null) {
                                    localArrayList.addAll(DingCreateActivityV2.this.presenter.getParticipantUids());
                                }
                                if (DingCreateActivityV2.this.receiverSelector.getProfileUids() != null) {
                                    localArrayList.addAll(DingCreateActivityV2.this.receiverSelector.getProfileUids());
                                }
                                DingCreateActivityV2.this.participantSelector.setDisabledUids(localArrayList);
                            }
                            updateRemindTypeSelector();
                        }
                    });
                    // The selector is disabled last, after its listener is set, when the presenter
                    // reports receivers as not editable.
                    if (!DingCreateActivityV2.this.presenter.isReceiverEditable()) {
                        DingCreateActivityV2.this.receiverSelector.disableSelector();
                    }
                }
            }

            @Override
            public final void setRemindTypeTitle(int paramAnonymousInt)
            {
                if (DingCreateActivityV2.this.remindTypeSelector != null) {
                    DingCreateActivityV2.this.remindTypeSelector.setTitle(paramAnonymousInt);
                }
            }

            @Override
            public final void refreshRemindType()
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.remindTypeSelector != null)) {
                    DingCreateActivityV2.this.remindTypeSelector.refreshState();
                }
            }

            @Override
            public final void updateRemindTypeSelector()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.receiverSelector != null))
                {
                    // A null pick list counts as 0 selected.
                    int selectedNum = DingCreateActivityV2.this.receiverSelector.getProfileUids() != null ? DingCreateActivityV2.this.receiverSelector.getProfileUids().size() : 0;
                    // The selector is disabled whenever the presenter says remind types are not
                    // enabled, then refreshed with the new count.
                    DingCreateActivityV2.this.remindTypeSelector.setIsDisable(!DingCreateActivityV2.this.presenter.isRemindTypeEnabled());
                    DingCreateActivityV2.this.remindTypeSelector.setSelectedNum(selectedNum);
                    DingCreateActivityV2.this.remindTypeSelector.refreshState();
                }
            }

            @Override
            public final DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType()
            {
                return DingCreateActivityV2.this.remindTypeSelector == null ? null : DingCreateActivityV2.this.remindTypeSelector.getRemindType();
            }

            @Override
            public final void setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM paramAnonymousDING_REMIND_TYPE_ENUM)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.remindTypeSelector != null)) {
                    DingCreateActivityV2.this.remindTypeSelector.setRemindType(paramAnonymousDING_REMIND_TYPE_ENUM);
                }
            }

            @Override
            public final void refreshRepeatFrequency()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // isActive performs the same isAlive check the other methods call directly.
                if ((DingCreateActivityV2.this.uiView.isActive()) && (DingCreateActivityV2.this.presenter != null)) {
                    // The row appears only when the send type is not SEND_NOW and the remind is at
                    // a fixed time. A null frequency is shown as NO_REPEAT, and enabled and
                    // clickable both follow isRepeatFrequencyEditable.
                    if ((DingCreateActivityV2.this.presenter.getSendType() != DingConstants.DING_SEND_TYPE.SEND_NOW) && (DingCreateActivityV2.this.presenter.isFixedTimeRemind()))
                    {
                        DingCreateActivityV2.this.layoutSendRepeatFrequency.setVisibility(View.VISIBLE);
                        RepeatFrequency localRepeatFrequency = DingCreateActivityV2.this.presenter.getRepeatFrequency();
                        if (localRepeatFrequency == null) {
                            DingCreateActivityV2.this.tvSendRepeatFrequency.setText(RepeatFrequency.NO_REPEAT.getTextResId());
                        } else {
                            DingCreateActivityV2.this.tvSendRepeatFrequency.setText(localRepeatFrequency.getTextResId());
                        }
                        DingCreateActivityV2.this.layoutSendRepeatFrequency.setEnabled(DingCreateActivityV2.this.presenter.isRepeatFrequencyEditable());
                        DingCreateActivityV2.this.layoutSendRepeatFrequency.setClickable(DingCreateActivityV2.this.presenter.isRepeatFrequencyEditable());
                        DingCreateActivityV2.this.tvSendRepeatFrequency.setEnabled(DingCreateActivityV2.this.presenter.isRepeatFrequencyEditable());
                    }
                    else
                    {
                        // Hiding the row also clears its text.
                        DingCreateActivityV2.this.layoutSendRepeatFrequency.setVisibility(View.GONE);
                        DingCreateActivityV2.this.tvSendRepeatFrequency.setText(null);
                    }
                }
            }

            @Override
            public final void refreshSendTime()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.toggleTiming != null) && (DingCreateActivityV2.this.layoutSendTime != null) && (DingCreateActivityV2.this.tvSendDate != null))
                {
                    // Fixed-time reminds use the remind-time labels; otherwise the timing labels
                    // are used.
                    if (DingCreateActivityV2.this.presenter.isFixedTimeRemind())
                    {
                        DingCreateActivityV2.this.tvToggleTimeTips.setText(AppResources.string.dt_remind_at_fixed_time);
                        DingCreateActivityV2.this.tvSendTimeTitle.setText(AppResources.string.dt_ding_remind_time);
                    }
                    else
                    {
                        DingCreateActivityV2.this.tvToggleTimeTips.setText(AppResources.string.dt_ding_create_timing_title);
                        DingCreateActivityV2.this.tvSendTimeTitle.setText(AppResources.string.ding_remind_time_tip);
                    }
                    // The toggle is checked exactly when the send type is SEND_LATER.
                    DingCreateActivityV2.this.toggleTiming.setChecked(DingCreateActivityV2.this.presenter.getSendType() == DingConstants.DING_SEND_TYPE.SEND_LATER);
                    // For SEND_NOW the time row is hidden, but its date text is still set to the
                    // send-now label. Otherwise the send time is shown through formatTime with
                    // false as the second argument.
                    if (DingCreateActivityV2.this.presenter.getSendType() == DingConstants.DING_SEND_TYPE.SEND_NOW)
                    {
                        DingCreateActivityV2.this.layoutSendTime.setVisibility(View.GONE);
                        DingCreateActivityV2.this.tvSendDate.setText(AppResources.string.ding_text_send_now);
                    }
                    else
                    {
                        DingCreateActivityV2.this.layoutSendTime.setVisibility(View.VISIBLE);
                        DingCreateActivityV2.this.tvSendDate.setText(DateTimeFormatter.formatTime(DingCreateActivityV2.this.presenter.getSendTime(), false));
                    }
                    // A send time that cannot be edited disables the toggle and shows its label in
                    // the level-2 colour; an editable one uses level 1.
                    DingCreateActivityV2.this.toggleTiming.setEnabled(DingCreateActivityV2.this.presenter.isSendTimeEditable());
                    DingCreateActivityV2.this.toggleTiming.setClickable(DingCreateActivityV2.this.presenter.isSendTimeEditable());
                    if (DingCreateActivityV2.this.presenter.isSendTimeEditable()) {
                        DingCreateActivityV2.this.tvToggleTimeTips.setTextColor(ColorResolver.getColor(DingCreateActivityV2.this, AppResources.color.ui_common_level1_text_color));
                    } else {
                        DingCreateActivityV2.this.tvToggleTimeTips.setTextColor(ColorResolver.getColor(DingCreateActivityV2.this, AppResources.color.ui_common_level2_text_color));
                    }
                }
            }

            @Override
            public final void refreshMoreContent()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.taskMoreContent != null) && (DingCreateActivityV2.this.normalMoreContentLayout != null)) {
                    // Exactly one of the two extra sections is visible: the task settings for
                    // tasks, the normal settings otherwise.
                    if (DingCreateActivityV2.this.presenter.isTask())
                    {
                        DingCreateActivityV2.this.taskMoreContent.setVisibility(View.VISIBLE);
                        DingCreateActivityV2.this.normalMoreContentLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        DingCreateActivityV2.this.taskMoreContent.setVisibility(View.GONE);
                        DingCreateActivityV2.this.normalMoreContentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void refreshDeadline()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null)) {
                    // Only tasks show a deadline.
                    if (DingCreateActivityV2.this.presenter.isTask())
                    {
                        DingCreateActivityV2.this.layoutDeadlineTime.setVisibility(View.VISIBLE);
                        // With no deadline set, the no-deadline text shows and the remind-type row
                        // hides. Otherwise the deadline time is formatted and the remind-type row
                        // shows.
                        if (DingCreateActivityV2.this.presenter.getDeadlineType() == DingConstants.DING_DEADLINE_TYPE.UNSET)
                        {
                            DingCreateActivityV2.this.tvDeadlineTime.setText(AppResources.string.dt_ding_create_no_deadline_title);
                            DingCreateActivityV2.this.layoutDeadlineRemindType.setVisibility(View.GONE);
                        }
                        else
                        {
                            DingCreateActivityV2.this.tvDeadlineTime.setText(DateTimeFormatter.formatTime(DingCreateActivityV2.this.presenter.getDeadlineTime(), false));
                            DingCreateActivityV2.this.layoutDeadlineRemindType.setVisibility(View.VISIBLE);
                        }
                        // The remind text is the deadline remind description alone for
                        // DO_NOT_REMIND, or when ActivityUtils.isCompactText is true. Otherwise
                        // StringUtils.concat joins that description, the remind type description
                        // and the pick title. The text is set even while the row is hidden.
                        if (DingCreateActivityV2.this.presenter.getDeadlineRemindType() == DingConstants.DEADLINE_REMIND_TYPE.DO_NOT_REMIND) {
                            DingCreateActivityV2.this.tvDeadlineRemindType.setText(DingCreateActivityV2.this.presenter.getDeadlineRemindType().getDesc());
                        } else if (ActivityUtils.isCompactText()) {
                            DingCreateActivityV2.this.tvDeadlineRemindType.setText(DingCreateActivityV2.this.presenter.getDeadlineRemindType().getDesc());
                        } else {
                            DingCreateActivityV2.this.tvDeadlineRemindType.setText(StringUtils.concat(new String[] { DingCreateActivityV2.this.presenter.getDeadlineRemindType().getDesc(), DingTaskUtil.getRemindTypeDesc(DingCreateActivityV2.this.presenter.getRemindType()), AppContext.getInstance().getContext().getString(AppResources.string.dt_ding_remind_pick_title) }));
                        }
                    }
                    else
                    {
                        // Non-task Dings hide both rows and clear the remind text.
                        DingCreateActivityV2.this.layoutDeadlineTime.setVisibility(View.GONE);
                        DingCreateActivityV2.this.layoutDeadlineRemindType.setVisibility(View.GONE);
                        DingCreateActivityV2.this.tvDeadlineRemindType.setText("");
                    }
                }
            }

            @Override
            public final void refreshParticipantSelector()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.participantLayout != null) && (DingCreateActivityV2.this.participantSelector != null)) {
                    // Only tasks show the participant picker, and it never offers send-to-me.
                    if (DingCreateActivityV2.this.presenter.isTask())
                    {
                        DingCreateActivityV2.this.participantLayout.setVisibility(View.VISIBLE);
                        DingCreateActivityV2.this.participantSelector.setTitle(getResString(AppResources.string.dt_task_participant_title));
                        DingCreateActivityV2.this.participantSelector.setIdentifier("identifier_task_cc_selector");
                        DingCreateActivityV2.this.participantSelector.setHasSendToMe(false);
                        DingCreateActivityV2.this.participantSelector.setCid(DingCreateActivityV2.this.presenter.getCid());
                        DingCreateActivityV2.this.participantSelector.setParentDingId(DingCreateActivityV2.this.presenter.getParentDingId());
                        DingCreateActivityV2.this.participantSelector.setDingFrom(DingCreateActivityV2.this.presenter.getDingFrom());
                        DingCreateActivityV2.this.participantSelector.setMailMessage(DingCreateActivityV2.this.presenter.getMailMessage());
                        DingCreateActivityV2.this.participantSelector.setCanSendToAll(DingCreateActivityV2.this.presenter.canSendToAll());
                        DingCreateActivityV2.this.participantSelector.setBizType(DingCreateActivityV2.this.presenter.getBizType());
                        DingCreateActivityV2.this.participantSelector.setProfileUids(DingCreateActivityV2.this.presenter.getParticipantUids());
                        // Mirrors the receiver logic: in edit mode the existing participants and
                        // receivers start out disabled.
                        if (DingCreateActivityV2.this.presenter.isEditMode())
                        {
                            Collection<Long> localObject = new ArrayList<>();
                            if (DingCreateActivityV2.this.presenter.getParticipantUids() != null) {
                                localObject.addAll(DingCreateActivityV2.this.presenter.getParticipantUids());
                            }
                            if (DingCreateActivityV2.this.presenter.getReceiverUids() != null) {
                                localObject.addAll(DingCreateActivityV2.this.presenter.getReceiverUids());
                            }
                            DingCreateActivityV2.this.participantSelector.setDisabledUids(localObject);
                        }
                        DingCreateActivityV2.this.participantSelector.updateReceivers();
                        // The count line is written straight into the selector's descriptionView,
                        // using the presenter's participant count in the ding_receiver_count
                        // string. If that view is absent, the count is skipped.
                        ReceiverSelector localSelector = DingCreateActivityV2.this.participantSelector;
                        int participantCount = DingCreateActivityV2.this.presenter.getParticipantCount();
                        if (localSelector.descriptionView != null)
                        {
                            localSelector.descriptionView.setText(localSelector.getContext().getString(AppResources.string.ding_receiver_count, String.valueOf(participantCount)));
                            localSelector.updateContentDescription();
                        }
                        // Participants can be changed only when creating.
                        DingCreateActivityV2.this.participantSelector.setModifySelectedUser(!DingCreateActivityV2.this.presenter.isEditMode());
                    }
                    else
                    {
                        DingCreateActivityV2.this.participantLayout.setVisibility(View.GONE);
                    }
                    // The listener is attached even when the picker is hidden for non-task Dings.
                    DingCreateActivityV2.this.participantSelector.setReceiverSelectorListener(new ReceiverSelector.ReceiverChangeListener()
                    {
                        @Override
                        public final void onReceiverChanged()
                        {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            // Every participant change is tracked. In edit mode, the receiver
                            // selector's disabled set is then rebuilt from the original receivers
                            // plus the current participant picks.
                            TrackingUtil.track("ding_create_task_addcc");
                            if (DingCreateActivityV2.this.presenter.isEditMode())
                            {
                                Collection<Long> localArrayList = new ArrayList<>();
                                if (DingCreateActivityV2.this.presenter.getReceiverUids() != null) {
                                    localArrayList.addAll(DingCreateActivityV2.this.presenter.getReceiverUids());
                                }
                                if (DingCreateActivityV2.this.participantSelector.getProfileUids() != null) {
                                    localArrayList.addAll(DingCreateActivityV2.this.participantSelector.getProfileUids());
                                }
                                DingCreateActivityV2.this.receiverSelector.setDisabledUids(localArrayList);
                            }
                        }
                    });
                }
            }

            @Override
            public final void refreshWhisperMode()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.presenter != null) && (DingCreateActivityV2.this.toggleWhisperMode != null) && (DingCreateActivityV2.this.tvCommentOnlyVisibleTip != null))
                {
                    // The checked state follows the presenter, while clickable and enabled both
                    // follow isWhisperModeEditable, and the tip is shown in the level-2 colour
                    // when it cannot be edited.
                    DingCreateActivityV2.this.toggleWhisperMode.setChecked(DingCreateActivityV2.this.presenter.isWhisperMode());
                    DingCreateActivityV2.this.toggleWhisperMode.setClickable(DingCreateActivityV2.this.presenter.isWhisperModeEditable());
                    DingCreateActivityV2.this.toggleWhisperMode.setEnabled(DingCreateActivityV2.this.presenter.isWhisperModeEditable());
                    if (DingCreateActivityV2.this.presenter.isWhisperModeEditable()) {
                        DingCreateActivityV2.this.tvToggleWhisperModeTip.setTextColor(ColorResolver.getColor(DingCreateActivityV2.this, AppResources.color.ui_common_level1_text_color));
                    } else {
                        DingCreateActivityV2.this.tvToggleWhisperModeTip.setTextColor(ColorResolver.getColor(DingCreateActivityV2.this, AppResources.color.ui_common_level2_text_color));
                    }
                    // The text is wrapped in a SpannableStringBuilder and given
                    // LinkMovementMethod, so any clickable spans in the resource text respond to
                    // taps.
                    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(getResString(AppResources.string.dt_ding_create_reply_visibility_detail_v2));
                    DingCreateActivityV2.this.tvCommentOnlyVisibleTip.setText(localSpannableStringBuilder);
                    DingCreateActivityV2.this.tvCommentOnlyVisibleTip.setMovementMethod(LinkMovementMethod.getInstance());
                    // Passing false sets the background's visibility at once, without a fade.
                    DingCreateActivityV2.this.animateContentBg(false);
                }
            }

            @Override
            public final void showQuotaAlert(final CharSequence paramAnonymousCharSequence)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (ActivityUtils.isAlive(DingCreateActivityV2.this)) {
                    // The dialog is built in a runnable posted through MainHandler, and isAlive is
                    // checked only before posting.
                    MainHandler.getInstance().post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            LayoutInflater localLayoutInflater = LayoutInflater.from(DingCreateActivityV2.this);
                            View localView = localLayoutInflater.inflate(AppResources.layout.ding_create_quota_alert, null);
                            TextView localTextView = (TextView)localView.findViewById(AppResources.id.ding_alert_e_reason);
                            // An empty reason leaves the layout's default text in place.
                            if (!TextUtils.isEmpty(paramAnonymousCharSequence)) {
                                localTextView.setText(paramAnonymousCharSequence);
                            }
                            Button localButton = (Button)localView.findViewById(AppResources.id.ding_alert_i_known);
                            // The dialog cannot be cancelled, so this button is its only exit. It
                            // reports the confirmation to DingQuotaHelper when a presenter exists,
                            // then always finishes the activity.
                            localButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public final void onClick(View paramAnonymous2View)
                                {
                                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                    if (DingCreateActivityV2.this.presenter != null) {
                                        DingQuotaHelper.onQuotaAlertConfirmed(DingCreateActivityV2.this, DingCreateActivityV2.this.presenter.getDingFrom());
                                    }
                                    DingCreateActivityV2.this.finish();
                                }
                            });
                            AlertDialogBuilder.DialogBuilder localDialogBuilder = new AlertDialogBuilder.DialogBuilder(DingCreateActivityV2.this);
                            localDialogBuilder.setView(localView).setCancelable(false).show();
                        }
                    });
                }
            }

            @Override
            public final void showCallTypeTooManyAlert(final boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (ActivityUtils.isAlive(DingCreateActivityV2.this))
                {
                    // The dialog is shown before the button listeners are attached, and both
                    // listeners dismiss it through the same builder.
                    View localView = LayoutInflater.from(DingCreateActivityV2.this).inflate(AppResources.layout.ding_call_type_too_many, null);
                    Button localButton1 = (Button)localView.findViewById(AppResources.id.ding_alert_continue);
                    Button localButton2 = (Button)localView.findViewById(AppResources.id.ding_alert_cancel);
                    final AlertDialogBuilder.DialogBuilder localDialogBuilder1 = new AlertDialogBuilder.DialogBuilder(DingCreateActivityV2.this);
                    localDialogBuilder1.setView(localView).show();
                    localButton1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View paramAnonymous2View)
                        {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            // Continue dismisses the dialog and calls confirmSend, with this
                            // method's flag as the first argument and true as the second.
                            localDialogBuilder1.dismiss();
                            if (DingCreateActivityV2.this.presenter != null) {
                                DingCreateActivityV2.this.presenter.confirmSend(paramAnonymousBoolean, true);
                            }
                        }
                    });
                    localButton2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public final void onClick(View paramAnonymousView)
                        {
                            // Cancel only dismisses the dialog; nothing is sent.
                            localDialogBuilder1.dismiss();
                        }
                    });
                }
            }

            @Override
            public final void showIgnoreAndSendAlert(CharSequence paramAnonymousCharSequence)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (ActivityUtils.isAlive(DingCreateActivityV2.this))
                {
                    // The positive choice calls confirmSend(true, true) when a presenter exists,
                    // and the negative listener does nothing.
                    AlertDialogBuilder.DialogBuilder localDialogBuilder = new AlertDialogBuilder.DialogBuilder(DingCreateActivityV2.this);
                    localDialogBuilder.setMessage(paramAnonymousCharSequence);
                    localDialogBuilder.setPositiveButton(getResString(AppResources.string.dt_ding_ignore_and_send), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                        {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            if (DingCreateActivityV2.this.presenter != null) {
                                DingCreateActivityV2.this.presenter.confirmSend(true, true);
                            }
                        }
                    });
                    localDialogBuilder.setNegativeButton(getResString(AppResources.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
                    });
                    localDialogBuilder.show();
                }
            }

            @Override
            public final List<Long> getReceiverUids()
            {
                // Read from the selector, so it returns the user's current picks; it returns null
                // once onDestroy has nulled the selector.
                return DingCreateActivityV2.this.receiverSelector == null ? null : DingCreateActivityV2.this.receiverSelector.getProfileUids();
            }

            @Override
            public final List<Long> getParticipantUids()
            {
                return DingCreateActivityV2.this.participantSelector == null ? null : DingCreateActivityV2.this.participantSelector.getProfileUids();
            }

            @Override
            public final boolean isDeadlineVisible()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // The deadline row's visibility, set by refreshDeadline, also answers whether a
                // deadline applies.
                return (DingCreateActivityV2.this.layoutDeadlineTime != null) && (DingCreateActivityV2.this.layoutDeadlineTime.getVisibility() == View.VISIBLE);
            }

            @Override
            public final String getTextContent()
            {
                // Returns an empty string, not null, when the editor is missing.
                return DingCreateActivityV2.this.contentEditText == null ? "" : DingCreateActivityV2.this.contentEditText.getText().toString();
            }

            @Override
            public final boolean isAudioMode()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // tabMode 1 is the audio tab, matching the audio branch of buildDingContent.
                return (DingCreateActivityV2.this.tabLayoutView != null) && (DingCreateActivityV2.this.tabLayoutView.tabMode == 1);
            }

            @Override
            public final void setSendEnabled(boolean paramAnonymousBoolean)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.sendButton != null)) {
                    DingCreateActivityV2.this.sendButton.setEnabled(paramAnonymousBoolean);
                }
            }

            @Override
            public final void setOriginTextContent(CharSequence paramAnonymousCharSequence)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.tabLayoutView != null)) {
                    DingCreateActivityV2.this.tabLayoutView.setOriginTextContent(paramAnonymousCharSequence);
                }
            }

            @Override
            public final void setContentFocusable(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.contentEditText != null))
                {
                    DingCreateActivityV2.this.contentEditText.setFocusable(paramAnonymousBoolean);
                    DingCreateActivityV2.this.contentEditText.setFocusableInTouchMode(paramAnonymousBoolean);
                }
            }

            @Override
            public final void setContentVisible(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.contentEditText != null)) {
                    // 0 and 8 are View.VISIBLE and View.GONE.
                    DingCreateActivityV2.this.contentEditText.setVisibility(paramAnonymousBoolean ? 0 : 8);
                }
            }

            @Override
            public final void setTextContent(CharSequence paramAnonymousCharSequence)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.contentEditText != null)) {
                    DingCreateActivityV2.this.contentEditText.setText(paramAnonymousCharSequence);
                }
            }

            @Override
            public final DingContentAudio getDraftAudio()
            {
                return DingCreateActivityV2.this.tabLayoutView == null ? null : DingCreateActivityV2.this.tabLayoutView.getDingDraftAudio();
            }

            @Override
            public final void setVoicePlayVisible(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setVisibility(paramAnonymousBoolean ? 0 : 8);
                }
            }

            @Override
            public final void setVoiceMessageId(String paramAnonymousString)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setMessageId(paramAnonymousString);
                }
            }

            @Override
            public final void setVoiceMessage(Message paramAnonymousMessage)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setMessage(paramAnonymousMessage);
                }
            }

            @Override
            public final void setVoicePlayListener(VoicePlayView.VoicePlayCallback paramAnonymousVoicePlayCallback)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setVoicePlayListener(paramAnonymousVoicePlayCallback);
                }
            }

            @Override
            public final void setVoiceDingInfo(String paramAnonymousString1, String paramAnonymousString2, String paramAnonymousString3)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setCommentInfo(paramAnonymousString1, paramAnonymousString2, paramAnonymousString3);
                }
            }

            @Override
            public final void setVoiceAudioContent(MessageContent.AudioContent paramAnonymousAudioContent)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setMessageAudio(paramAnonymousAudioContent);
                }
            }

            @Override
            public final void setVoiceScheme(VoicePlayView.SCHEME paramAnonymousSCHEME)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.voicePlayView != null)) {
                    DingCreateActivityV2.this.voicePlayView.setScheme(paramAnonymousSCHEME);
                }
            }

            @Override
            public final DingAttachmentModule getAttachmentModule()
            {
                return DingCreateActivityV2.this.tabLayoutView == null ? null : DingCreateActivityV2.this.tabLayoutView.getAttachmentModule();
            }

            @Override
            public final void setAttachmentModule(DingAttachmentModule paramAnonymousDingAttachmentModule)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.tabLayoutView != null)) {
                    DingCreateActivityV2.this.tabLayoutView.setAttachmentModule(paramAnonymousDingAttachmentModule);
                }
            }

            @Override
            public final boolean isWhisperModeChecked()
            {
                return DingCreateActivityV2.this.toggleWhisperMode == null ? false : DingCreateActivityV2.this.toggleWhisperMode.isChecked();
            }

            @Override
            public final void switchToTextMode(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.tabLayoutView != null)) {
                    // Sets the tab view's editMode flag from the argument and redraws the tabs,
                    // then switches to the text tab with the tab view's stored original text.
                    DingTabLayoutView localTabLayoutView = DingCreateActivityV2.this.tabLayoutView;
                    localTabLayoutView.editMode = paramAnonymousBoolean;
                    localTabLayoutView.refreshTabs();
                    localTabLayoutView.switchToTextTab(true, true, localTabLayoutView.originTextContent, true);
                }
            }

            @Override
            public final void switchToAudioMode(String paramAnonymousString, List<Integer> paramAnonymousList, long paramAnonymousLong, boolean paramAnonymousBoolean)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.tabLayoutView != null)) {
                    DingTabLayoutView localTabLayoutView = DingCreateActivityV2.this.tabLayoutView;
                    // Audio mode always clears editMode, then requests RECORD_AUDIO.
                    // AudioFileGrantCallback receives the tab view together with the string, list
                    // and long passed in.
                    localTabLayoutView.editMode = false;
                    localTabLayoutView.refreshTabs();
                    PermissionHelper.requestPermissions(ContextUtils.getActivity(localTabLayoutView.getContext()), 0, new String[] { "android.permission.RECORD_AUDIO" },
                            new AudioFileGrantCallback(localTabLayoutView, paramAnonymousString, paramAnonymousList, paramAnonymousLong));
                }
            }

            // The content is delivered through the callback rather than returned, because audio
            // may need an upload first.
            @Override
            public final void buildDingContent(Callback<ObjectDingSent> paramAnonymousCallback)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (DingCreateActivityV2.this.tabLayoutView != null) {
                    DingTabLayoutView localTabLayoutView = DingCreateActivityV2.this.tabLayoutView;
                    // On the audio tab, a missing model or an empty mediaId gives the callback
                    // null.
                    if (localTabLayoutView.tabMode == 1) {
                        AudioContentModel localAudioContentModel = localTabLayoutView.voiceRecordView.getAudioContentModel();
                        if ((localAudioContentModel != null) && (!TextUtils.isEmpty(localAudioContentModel.mediaId))) {
                            // Reuse the already uploaded audio when the recording has not changed
                            if (localAudioContentModel.mediaId.equals(localTabLayoutView.audioUrl)) {
                                // The stored mediaId, authMediaId and authCode are combined with
                                // the model's volumes and duration.
                                ObjectDingSent.AudioEntity localAudioInfo = new ObjectDingSent.AudioEntity();
                                localAudioInfo.volumes = localAudioContentModel.audioVolumns;
                                localAudioInfo.duration = localAudioContentModel.duration;
                                paramAnonymousCallback.onSuccess(ObjectDingSent.fromAudio(localTabLayoutView.mediaId, localTabLayoutView.authMediaId, localTabLayoutView.authCode, localAudioInfo));
                            } else {
                                // A new recording is uploaded with the model's mediaId as the file
                                // path and isAuth set, and AudioUploadCallback completes the
                                // callback.
                                UploadParams localUploadParams = new UploadParams();
                                localUploadParams.filePath = localAudioContentModel.mediaId;
                                localUploadParams.isAuth = true;
                                UploadManager.getInstance().upload(localUploadParams, new AudioUploadCallback(localTabLayoutView, localAudioContentModel, paramAnonymousCallback));
                            }
                        } else {
                            paramAnonymousCallback.onSuccess(null);
                        }
                    } else if (localTabLayoutView.tabMode == 0) {
                        // On the text tab, whitespace-only text gives null, but non-blank text is
                        // sent untrimmed. For example, "  hi " becomes fromText("  hi "), while "
                        // " gives null.
                        String localString = localTabLayoutView.editContent.getText().toString();
                        if (!TextUtils.isEmpty(localString.trim())) {
                            paramAnonymousCallback.onSuccess(ObjectDingSent.fromText(localString));
                        } else {
                            paramAnonymousCallback.onSuccess(null);
                        }
                    }
                }
            }

            @Override
            public final void invalidateMenu()
            {
                // Makes the system call onCreateOptionsMenu again, which recomputes the send
                // button's label and enabled state.
                DingCreateActivityV2.this.supportInvalidateOptionsMenu();
            }

            @Override
            public final void checkDraft()
            {
                // Asks DingDraftManager whether a draft of kind 0 exists. The answer arrives as a
                // Boolean through a DataCallback that CallbackProxy2 wraps with this activity.
                DingDraftManager.getInstance().checkDraft(0, CallbackProxy2.wrap(new DataCallback()
                {
                    @Override
                    public final void onDataReceived(Object paramAnonymousObject)
                    {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        Boolean localBoolean = (Boolean)paramAnonymousObject;
                        // The restore prompt is offered only when a draft exists and this Ding has
                        // no parent ding id; a null answer counts as no draft.
                        if ((localBoolean != null) && (localBoolean.booleanValue()) && (TextUtils.isEmpty(DingCreateActivityV2.this.presenter.getParentDingId()))) {
                            // Shown after 500 ms, and only if the activity is still alive by then.
                            MainHandler.getInstance().postDelayed(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                    if (ActivityUtils.isAlive(DingCreateActivityV2.this))
                                    {
                                        final AlertDialogBuilder.DialogBuilder localDialogBuilder = new AlertDialogBuilder.DialogBuilder(DingCreateActivityV2.this);
                                        View localView = LayoutInflater.from(DingCreateActivityV2.this).inflate(AppResources.layout.ding_draft_tip, null);
                                        localView.findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(View paramAnonymous2View)
                                            {
                                                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                                // Discarding clears the stored draft and tells the
                                                // presenter not to restore.
                                                DingDraftManager.getInstance().clearDraft(0);
                                                DingCreateActivityV2.this.presenter.restoreDraft(false);
                                                localDialogBuilder.dismiss();
                                            }
                                        });
                                        localView.findViewById(AppResources.id.btn_ok).setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(View paramAnonymous2View)
                                            {
                                                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                                // Restoring leaves the draft in place and calls
                                                // restoreDraft(true).
                                                DingCreateActivityV2.this.presenter.restoreDraft(true);
                                                localDialogBuilder.dismiss();
                                            }
                                        });
                                        localDialogBuilder.setView(localView).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener()
                                        {
                                            @Override
                                            public final void onCancel(DialogInterface paramAnonymous2DialogInterface)
                                            {
                                                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                                DingDraftManager.getInstance().clearDraft(0);
                                                DingCreateActivityV2.this.presenter.restoreDraft(false);
                                            }
                                        }).show();
                                    }
                                }
                            }, 500L);
                            // Returns so that restoreDraft(false) below runs only when no prompt
                            // has been scheduled.
                            return;
                        }
                        // Without a usable draft, the presenter is told at once not to restore; a
                        // failed draft check leads to the same call.
                        DingCreateActivityV2.this.presenter.restoreDraft(false);
                    }

                    @Override
                    public final void onProgress(Object paramAnonymous2Object, int paramAnonymous2Int) {}

                    @Override
                    public final void onException(String paramAnonymous2String1, String paramAnonymous2String2)
                    {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        DingCreateActivityV2.this.presenter.restoreDraft(false);
                    }
                }, DataCallback.class, DingCreateActivityV2.this));
            }

            @Override
            public final void setGroupTaskVisible(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.layoutGroupTask != null)) {
                    DingCreateActivityV2.this.layoutGroupTask.setVisibility(paramAnonymousBoolean ? 0 : 8);
                }
            }

            @Override
            public final void setGroupTaskChecked(boolean paramAnonymousBoolean)
            {
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.toggleMsgToGroupTask != null)) {
                    DingCreateActivityV2.this.toggleMsgToGroupTask.setChecked(paramAnonymousBoolean);
                }
            }

            @Override
            public final boolean isGroupTaskChecked()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Returns false whenever the activity is finished or the toggle is missing,
                // whatever its last checked state was.
                return (ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.toggleMsgToGroupTask != null) && (DingCreateActivityV2.this.toggleMsgToGroupTask.isChecked());
            }

            @Override
            public final void setConversationBoardVisible(boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if ((ActivityUtils.isAlive(DingCreateActivityV2.this)) && (DingCreateActivityV2.this.layoutConversationBoard != null)) {
                    DingCreateActivityV2.this.layoutConversationBoard.setVisibility(paramAnonymousBoolean ? 0 : 8);
                }
            }

            @Override
            public final void setConversationBoard(String paramAnonymousString, boolean paramAnonymousBoolean)
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                if (ActivityUtils.isAlive(DingCreateActivityV2.this))
                {
                    // The text and the arrow are set independently; the boolean controls only
                    // whether the arrow shows.
                    if (DingCreateActivityV2.this.tvConversationBoard != null) {
                        DingCreateActivityV2.this.tvConversationBoard.setText(paramAnonymousString);
                    }
                    if (DingCreateActivityV2.this.conversationBoardArrow != null) {
                        DingCreateActivityV2.this.conversationBoardArrow.setVisibility(paramAnonymousBoolean ? 0 : 8);
                    }
                }
            }
        };
        // Read only after all views and the UiView are ready.
        DingCreateInfo localDingCreateInfo = (DingCreateInfo)IntentUtils.getSerializableExtra(getIntent(), "intent_key_create_ding_info");
        // Without create info, the error is logged and the activity finishes with presenter left
        // null.
        if (localDingCreateInfo == null)
        {
            AppLogger.logError("[DingCreateV2]init failed", "-1", "dingCreateInfo is null");
            finish();
        }
        else
        {
            boolean bool;
            // Edit mode is chosen exactly when the info carries a non-empty ding id string.
            if (!TextUtils.isEmpty(localDingCreateInfo.getDingIdStr())) {
                bool = true;
            } else {
                bool = false;
            }
            Logger.log("[DingCreateV2] isEditMode:", String.valueOf(bool));
            // Both presenters receive uiView in their constructor and then read the same intent in
            // init.
            this.presenter = bool ? new DingEditPresenter(this.uiView) : new DingCreatePresenter(this.uiView);
            this.presenter.init(getIntent());
        }
    }

    @Override
    protected void onPause()
    {
        // The keyboard is hidden each time the screen pauses, before the superclass pause runs.
        if (this.tabLayoutView != null) {
            this.tabLayoutView.hideKeyboard();
        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean bool1 = true;
        // Adds one item, id 1, whose action view is the inflated send button; showAsAction 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS.
        MenuItem localMenuItem = paramMenu.add(0, 1, 0, getString(AppResources.string.sure));
        localMenuItem.setActionView(this.actionBarView);
        localMenuItem.setShowAsAction(2);
        // Send stays disabled without a presenter, or when the presenter has no Ding content and
        // the tab view has no valid content.
        if ((this.presenter == null) || ((this.presenter.getDingContent() == null) && (!this.tabLayoutView.hasValidContent()))) {
            bool1 = false;
        }
        // The label reads modify in edit mode and send otherwise.
        this.sendButton.setText((this.presenter != null) && (this.presenter.isEditMode()) ? AppResources.string.dt_modify_event_op_modify : AppResources.string.ding_send);
        this.sendButton.setClickable(bool1);
        this.sendButton.setEnabled(bool1);
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean bool;
        // The up arrow goes through the same exit check as back, and the event is consumed.
        if (paramMenuItem.getItemId() == android.R.id.home)
        {
            confirmExit();
            bool = true;
        }
        else
        {
            bool = super.onOptionsItemSelected(paramMenuItem);
        }
        return bool;
    }

    @Override
    public void onBackPressed()
    {
        // The superclass method is never called, so the screen is left only through confirmExit.
        confirmExit();
    }

    @Override
    protected void onDestroy()
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // The presenter is destroyed first, before any view field below is nulled.
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        // Cancelled and nulled so a running fade stops; the fade-out's end listener also checks
        // isAlive before hiding the view.
        if (this.fadeInAnimation != null)
        {
            this.fadeInAnimation.cancel();
            this.fadeInAnimation = null;
        }
        if (this.fadeOutAnimation != null)
        {
            this.fadeOutAnimation.cancel();
            this.fadeOutAnimation = null;
        }
        if (this.tabLayoutView != null)
        {
            DingTabLayoutView localTabLayoutView = this.tabLayoutView;
            // The tab view is released only if it reports being initialized. Its recorder is then
            // stopped, given a sample count of 50, and stopped again through the record view with
            // false.
            if (localTabLayoutView.initialized) {
                localTabLayoutView.release();
            }
            if (localTabLayoutView.voiceRecordView != null)
            {
                DingVoiceRecordView localRecordView = localTabLayoutView.voiceRecordView;
                if (localRecordView.audioMagician != null) {
                    localRecordView.audioMagician.stopRecord();
                }
                if (localRecordView.audioMagician != null) {
                    localRecordView.audioMagician.setRecordSampleCounts(50);
                }
                localRecordView.stopRecord(false);
            }
            // Nulling the fields makes the UiView null checks skip any presenter calls that arrive
            // later.
            this.tabLayoutView = null;
        }
        if (this.attachmentView != null)
        {
            this.attachmentView.release();
            this.attachmentView = null;
        }
        if (this.receiverSelector != null)
        {
            this.receiverSelector.unregisterReceiver();
            this.receiverSelector = null;
        }
        if (this.participantSelector != null)
        {
            this.participantSelector.unregisterReceiver();
            this.participantSelector = null;
        }
        // The AudioController instance is released and the play listener cleared, so playback
        // callbacks no longer reach the presenter's listener.
        AudioController.getInstance().release();
        if (this.voicePlayView != null) {
            this.voicePlayView.setVoicePlayListener(null);
        }
        super.onDestroy();
    }

    /**
     * Each branch either updates the presenter and redraws through uiView, or hands the choice to
     * the presenter.
     */
    @Override
    public void onClick(View paramView)
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (paramView.getId() == AppResources.id.layout_deadline_time)
        {
            if (this.deadlineDateDialog == null)
            {
                // Picks in five-minute steps and is flagged as a deadline picker.
                this.deadlineDateDialog = new SelectDateDialog(this, SelectDateDialog.INTERVAL.INTERVAL_FIVE);
                this.deadlineDateDialog.isDeadline = true;
                this.deadlineDateDialog.listener = new SelectDateDialog.OnDateSelectListener()
                {
                    @Override
                    public final void onDateSelected(long paramAnonymousLong)
                    {
                        // A deadline before the send time is rejected; with SEND_NOW the send time
                        // may be 0, so any date passes this check. Dates more than one year out
                        // are rejected too.
                        if (paramAnonymousLong < DingCreateActivityV2.this.presenter.getSendTime())
                        {
                            ActivityUtils.showToast(getString(AppResources.string.ding_invalid_date_too_early));
                        }
                        else
                        {
                            Calendar localCalendar = Calendar.getInstance();
                            localCalendar.setTimeInMillis(paramAnonymousLong);
                            if (!DateTimeFormatter.isWithinOneYear(localCalendar))
                            {
                                ActivityUtils.showToast(getString(AppResources.string.ding_invalid_date_too_later_1_year));
                            }
                            else
                            {
                                // An accepted deadline sets the type to SET and stores the time,
                                // and it resets the remind type to FIFTY_MINUTES every time,
                                // replacing any earlier choice.
                                DingCreateActivityV2.this.presenter.setDeadlineType(DingConstants.DING_DEADLINE_TYPE.SET);
                                DingCreateActivityV2.this.presenter.setDeadlineTime(paramAnonymousLong);
                                DingCreateActivityV2.this.presenter.setDeadlineRemindType(DingConstants.DEADLINE_REMIND_TYPE.FIFTY_MINUTES);
                                DingCreateActivityV2.this.uiView.refreshDeadline();
                            }
                        }
                    }

                    @Override
                    public final void onCleared()
                    {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        // Clearing returns to UNSET with time 0 and leaves the remind type as it
                        // was.
                        DingCreateActivityV2.this.presenter.setDeadlineType(DingConstants.DING_DEADLINE_TYPE.UNSET);
                        DingCreateActivityV2.this.presenter.setDeadlineTime(0L);
                        DingCreateActivityV2.this.uiView.refreshDeadline();
                    }
                };
            }
            this.deadlineDateDialog.show();
        }
        else if (paramView.getId() == AppResources.id.layout_deadline_remind_type)
        {
            DingConstants.DING_SEND_TYPE localDING_SEND_TYPE = this.presenter.getSendType();
            DingConstants.DING_DEADLINE_TYPE localDING_DEADLINE_TYPE = this.presenter.getDeadlineType();
            DingConstants.DEADLINE_REMIND_TYPE localDEADLINE_REMIND_TYPE = this.presenter.getDeadlineRemindType();
            long l1 = this.presenter.getSendTime();
            long l2 = this.presenter.getDeadlineTime();
            DingtalkBaseConsts.DING_REMIND_TYPE_ENUM localDING_REMIND_TYPE_ENUM = this.presenter.getRemindType();
            // The chooser opens only when every enum is non-null. The send and deadline times
            // travel with them in DeadlineRemindTypeIntentRewriter, which CallbackProxy applies
            // when routing to the address.
            if ((this != null) && (localDING_SEND_TYPE != null) && (localDING_DEADLINE_TYPE != null) && (localDEADLINE_REMIND_TYPE != null) && (localDING_REMIND_TYPE_ENUM != null)) {
                CallbackProxy.from(this).to("https://qr.dingtalk.com/ding/choose_deadline_remind_type", new DeadlineRemindTypeIntentRewriter(localDING_SEND_TYPE, l1, localDING_DEADLINE_TYPE, l2, localDEADLINE_REMIND_TYPE, localDING_REMIND_TYPE_ENUM));
            }
        }
        else if (paramView.getId() == AppResources.id.toggle_timing)
        {
            // The toggle's new state decides the send type. Turning it on keeps an existing send
            // time and fills in TimeUtils.getDefaultSendTime only when the time is 0, for example
            // on first use or after clearing; turning it off keeps the stored time.
            if (this.toggleTiming.isChecked())
            {
                this.presenter.setSendType(DingConstants.DING_SEND_TYPE.SEND_LATER);
                if (this.presenter.getSendTime() == 0L) {
                    this.presenter.setSendTime(TimeUtils.getDefaultSendTime());
                }
            }
            else
            {
                this.presenter.setSendType(DingConstants.DING_SEND_TYPE.SEND_NOW);
            }
            // Both refreshes are needed, because the repeat frequency row also depends on the send
            // type.
            this.uiView.refreshSendTime();
            this.uiView.refreshRepeatFrequency();
        }
        else if (paramView.getId() == AppResources.id.layout_send_time)
        {
            if (this.sendTimeDialog == null)
            {
                // Picks in one-minute steps, without the deadline flag.
                this.sendTimeDialog = new SelectDateDialog(this, SelectDateDialog.INTERVAL.INTERVAL_ONE);
                this.sendTimeDialog.listener = new SelectDateDialog.OnDateSelectListener()
                {
                    @Override
                    public final void onDateSelected(long paramAnonymousLong)
                    {
                        // Past times, and times more than one year out, are rejected with a toast.
                        // An accepted time also forces SEND_LATER, and only the send time section
                        // is redrawn.
                        if (paramAnonymousLong < System.currentTimeMillis())
                        {
                            ActivityUtils.showToast(getString(AppResources.string.ding_invalid_date_too_early));
                        }
                        else
                        {
                            Calendar localCalendar = Calendar.getInstance();
                            localCalendar.setTimeInMillis(paramAnonymousLong);
                            if (!DateTimeFormatter.isWithinOneYear(localCalendar))
                            {
                                ActivityUtils.showToast(getString(AppResources.string.ding_invalid_date_too_later_1_year));
                            }
                            else
                            {
                                DingCreateActivityV2.this.presenter.setSendType(DingConstants.DING_SEND_TYPE.SEND_LATER);
                                DingCreateActivityV2.this.presenter.setSendTime(paramAnonymousLong);
                                DingCreateActivityV2.this.uiView.refreshSendTime();
                            }
                        }
                    }

                    @Override
                    public final void onCleared()
                    {
                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                        // Clearing returns to SEND_NOW with time 0.
                        DingCreateActivityV2.this.presenter.setSendType(DingConstants.DING_SEND_TYPE.SEND_NOW);
                        DingCreateActivityV2.this.presenter.setSendTime(0L);
                        DingCreateActivityV2.this.uiView.refreshSendTime();
                    }
                };
            }
            // Preselects the current send time on every open; the value is 0 while no time is set.
            this.sendTimeDialog.setSelectedTimeMillis(this.presenter.getSendTime());
            this.sendTimeDialog.show();
        }
        else if (paramView.getId() == AppResources.id.toggle_whisper_mode)
        {
            // The toggle's new state becomes the presenter's whisper mode, then the background
            // fades to match.
            this.presenter.setWhisperMode(this.toggleWhisperMode.isChecked());
            animateContentBg(true);
        }
        else if (paramView.getId() == AppResources.id.layout_send_repeat_frequency)
        {
            this.presenter.chooseRepeatFrequency();
        }
        else if (paramView.getId() == AppResources.id.toggle_msg_to_group_task)
        {
            // This toggle only shows or hides the board row; the presenter reads the checked state
            // later through isGroupTaskChecked.
            this.uiView.setConversationBoardVisible(this.toggleMsgToGroupTask.isChecked());
        }
        else if (paramView.getId() == AppResources.id.layout_conversation_board)
        {
            this.presenter.chooseConversationBoard();
        }
    }

    // Shows the content background only in whisper mode, optionally fading it in or out
    final void animateContentBg(final boolean paramBoolean)
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Posted to the background view so it runs on the UI thread after pending work, and it
        // reads the presenter's whisper state when it runs rather than when it is called.
        this.contentBgView.post(new Runnable()
        {
            @Override
            public final void run()
            {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                int i = 0;
                if (paramBoolean)
                {
                    // With animation, the view is made visible first so either fade can be seen,
                    // and the opposite fade is cancelled before the matching one starts.
                    DingCreateActivityV2.this.contentBgView.setVisibility(View.VISIBLE);
                    if (DingCreateActivityV2.this.presenter.isWhisperMode())
                    {
                        if (DingCreateActivityV2.this.fadeOutAnimation != null) {
                            DingCreateActivityV2.this.fadeOutAnimation.cancel();
                        }
                        if (DingCreateActivityV2.this.fadeInAnimation == null)
                        {
                            // Goes from alpha 0 to 1 over 1000 ms, and fill-after keeps the view
                            // fully opaque once done.
                            DingCreateActivityV2.this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
                            DingCreateActivityV2.this.fadeInAnimation.setDuration(1000L);
                            DingCreateActivityV2.this.fadeInAnimation.setFillEnabled(true);
                            DingCreateActivityV2.this.fadeInAnimation.setFillAfter(true);
                        }
                        DingCreateActivityV2.this.contentBgView.startAnimation(DingCreateActivityV2.this.fadeInAnimation);
                    }
                    else
                    {
                        if (DingCreateActivityV2.this.fadeInAnimation != null) {
                            DingCreateActivityV2.this.fadeInAnimation.cancel();
                        }
                        if (DingCreateActivityV2.this.fadeOutAnimation == null)
                        {
                            final View localAnimatedView = DingCreateActivityV2.this.contentBgView;
                            // Goes from alpha 1 to 0 over 1000 ms, and at the end hides the
                            // captured view if the activity is still alive, so the faded
                            // background no longer takes up layout space.
                            DingCreateActivityV2.this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
                            DingCreateActivityV2.this.fadeOutAnimation.setDuration(1000L);
                            DingCreateActivityV2.this.fadeOutAnimation.setFillEnabled(true);
                            DingCreateActivityV2.this.fadeOutAnimation.setFillAfter(true);
                            DingCreateActivityV2.this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public final void onAnimationStart(Animation paramAnonymous2Animation) {}

                                @Override
                                public final void onAnimationEnd(Animation paramAnonymous2Animation)
                                {
                                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                    if (ActivityUtils.isAlive(DingCreateActivityV2.this)) {
                                        localAnimatedView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public final void onAnimationRepeat(Animation paramAnonymous2Animation) {}
                            });
                        }
                        DingCreateActivityV2.this.contentBgView.startAnimation(DingCreateActivityV2.this.fadeOutAnimation);
                    }
                }
                else
                {
                    View localView = DingCreateActivityV2.this.contentBgView;
                    // Without animation, the view is simply shown in whisper mode and gone
                    // otherwise.
                    localView.setVisibility(!DingCreateActivityV2.this.presenter.isWhisperMode() ? 8 : i);
                }
            }
        });
    }

    /**
     * Asks before leaving only when input would be lost: there is no draft, and there are picked
     * receivers, presenter content or valid tab content. For example, one picked receiver with
     * empty text and no draft shows the dialog, while with a draft available the screen closes at
     * once.
     */
    private void confirmExit()
    {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean bool1;
        // A null or empty pick list counts as no receivers.
        if ((this.receiverSelector.getProfileUids() != null) && (!this.receiverSelector.getProfileUids().isEmpty())) {
            bool1 = true;
        } else {
            bool1 = false;
        }
        boolean bool2 = this.presenter.isDraftAvailable();
        boolean bool3;
        if ((!bool1) && (this.presenter.getDingContent() == null) && (!this.tabLayoutView.hasValidContent())) {
            bool3 = false;
        } else {
            bool3 = true;
        }
        if ((!bool2) && (bool3))
        {
            AlertDialogBuilder.DialogBuilder localDialogBuilder = new AlertDialogBuilder.DialogBuilder(this);
            localDialogBuilder.setMessage(getString(AppResources.string.ding_alert_need_give_up));
            localDialogBuilder.setPositiveButton(getString(AppResources.string.ding_alert_giveup), new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
                {
                    // Giving up notifies the presenter, tracks the event and finishes; the cancel
                    // button keeps the user on the screen.
                    DingCreateActivityV2.this.presenter.onExit();
                    TrackingUtil.track("ding_create_cancel_autosave");
                    DingCreateActivityV2.this.finish();
                }
            });
            localDialogBuilder.setNegativeButton(getString(AppResources.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
            });
            localDialogBuilder.show();
        }
        else
        {
            // When there is nothing to lose or a draft exists, the presenter is notified and the
            // activity finishes directly.
            this.presenter.onExit();
            finish();
        }
    }
}
