/*
 * Renders a ding message as a card inside an Activity. The constructors inflate one layout and
 * cache its child views, and bind fills them from a DingCardContent while hiding the sections that
 * do not apply. The card's kind (task, meeting or plain ding) comes from bizType and decides the
 * title badge, the executor and deadline lines, and the meeting time and place. The body shows
 * either a voice player or text cut to 200 characters, and a single attachment gets its own view
 * from AttachmentViewFactory. Parsed audio and attachment data are cached back on the content
 * object, and a pending executor-profile load is flagged cancelled when a newer load replaces it
 * or clear runs.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.attachment.BaseAttachmentView;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingCardView;
import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.alibaba.android.ding.base.objects.idl.DingAttachmentModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.EllipsizedAutoTranslateTextView;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AppResources;
import unnamed.AttachmentViewFactory;
import unnamed.ProfileLoader;
import unnamed.DingNavigator;
import unnamed.MediaUrlResolver;
import unnamed.DingTaskUtil;
import unnamed.AppLogger;
import unnamed.VoicePlayController;
import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.MessageUtil;
import unnamed.DateTimeFormatter;
import unnamed.SpannableBuilder;
import unnamed.StringUtils;

public class DingCardViewImpl extends DingCardView {

    private LinearLayout meetingContainer;
    private TextView meetingTime;
    private TextView meetingLocation;

    private TextView attachmentNum;
    private LinearLayout attachmentContainer;

    private LinearLayout actionLayout;
    private TextView action1;
    private TextView action2;
    private View actionDivider;

    private TextView executors;
    private TextView deadline;
    private IconFontTextView titleIndicator;
    private TextView titleContent;

    /**
     * View built for the card's single attachment; it is kept so the next loadAttachment can
     * release it before building a replacement.
     */
    private BaseAttachmentView attachmentView;

    private EllipsizedAutoTranslateTextView textContent;

    private VoicePlayView audioContent;
    private Message message;

    /**
     * Content of the card now bound, or null after clear; isTask, isMeeting and the two parsing
     * helpers dereference it, so they may only run while it is set.
     */
    MessageContent.DingCardContent cardContent;
    DingCardView.Callback callback;
    Activity activity;
    /**
     * Pending load of the first executor's profile; its cancelled flag is set when a newer load
     * replaces it or when clear runs.
     */
    private ProfileLoader profileLoader;

    public DingCardViewImpl(Context context) {
        super(context);
        init(context);
    }

    public DingCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DingCardViewImpl(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Throws unless the context is an Activity, because the card keeps it to read strings and to
     * open the detail screen; the layout is inflated straight into this view and each child view
     * is looked up once here.
     */
    private void init(Context context) {
        if (context instanceof Activity == false) {
            throw new RuntimeException("should init DingCardView with Activity context");
        }
        activity = (Activity) context;

        View contentView = LayoutInflater.from(context).inflate(AppResources.layout.ding_layout_ding_card, this, true);

        titleIndicator = (IconFontTextView) contentView.findViewById(AppResources.id.title_indicator_tv);
        titleContent = (TextView) contentView.findViewById(AppResources.id.title_content_tv);
        textContent = (EllipsizedAutoTranslateTextView) contentView.findViewById(AppResources.id.ding_text_content_tv);
        audioContent = (VoicePlayView) contentView.findViewById(AppResources.id.ding_audio_content);
        audioContent.setWaveViewMinSampleSize(45);
        audioContent.setWaveViewMaxWidth(ActivityUtils.dp2px(getContext(), 50.0f));
        executors = (TextView) contentView.findViewById(AppResources.id.tv_executors);
        deadline = (TextView) contentView.findViewById(AppResources.id.tv_deadline);

        meetingContainer = (LinearLayout) contentView.findViewById(AppResources.id.ding_meeting_container);
        meetingTime = (TextView) contentView.findViewById(AppResources.id.ding_meeting_time_tv);
        meetingLocation = (TextView) contentView.findViewById(AppResources.id.ding_meeting_location_tv);

        attachmentNum = (TextView) contentView.findViewById(AppResources.id.tv_attachment_num);
        attachmentContainer = (LinearLayout) contentView.findViewById(AppResources.id.ll_attachment);

        actionLayout = (LinearLayout) contentView.findViewById(AppResources.id.action_ll);
        action1 = (TextView) contentView.findViewById(AppResources.id.ding_action1_tv);
        actionDivider = contentView.findViewById(AppResources.id.action1_action2_divider);
        action2 = (TextView) contentView.findViewById(AppResources.id.ding_action2_tv);
    }

    /**
     * Binding content with the same dingId as the one already shown counts as a rebind and skips
     * clear, so a cached executor profile and a pending loader survive; any other content,
     * including null, clears first. Nothing is filled in when message or messageContent is null,
     * and the callback is stored for the comment button.
     */
    @Override
    public final void bind(Message message, MessageContent.DingCardContent messageContent, Callback callback) {
        boolean isRebind = cardContent != null && messageContent != null
                && cardContent.dingId() == messageContent.dingId();

        if (!isRebind) {
            clear();
        }

        if (message != null && messageContent != null && messageContent != null) {
            this.message = message;
            this.cardContent = messageContent;
            this.callback = callback;

            // Task is tested before meeting, so a bizType that matched both would show the task
            // badge; anything else gets the blue ding badge.
            if (isTask()) {
                titleIndicator.setText(AppResources.string.icon_task_fill);
                titleIndicator.setBackgroundResource(AppResources.drawable.ding_bg_corner_2_solid_orange);
                titleContent.setText(AppResources.string.dt_ding_list_task);
            } else if (isMeeting()) {
                titleIndicator.setText(AppResources.string.icon_meeting_fill);
                titleIndicator.setBackgroundResource(AppResources.drawable.ding_bg_corner_2_solid_green);
                titleContent.setText(AppResources.string.dt_ding_list_conference);
            } else {
                titleIndicator.setText(AppResources.string.icon_ding_fill);
                titleIndicator.setBackgroundResource(AppResources.drawable.ding_bg_corner_2_solid_blue);
                titleContent.setText(AppResources.string.dt_ding_filter_ding);
            }

            /*********************** 消息正文 ***********************/
            if (cardContent != null && DingTaskUtil.isValidDingId(cardContent.dingId())) {
                // A msgType of "2" means content holds the voice note as JSON; the text
                // placeholder is shown instead when that JSON cannot be parsed or its mediaId
                // resolves to an empty URL.
                if (TextUtils.equals(cardContent.msgType(), "2")) {
                    AudioContentModel audioContentModel = getAudioContent();
                    if (audioContentModel == null) {
                        textContent.setMaxLines(getContextTextMaxLines());
                        textContent.setVisibility(View.VISIBLE);
                        textContent.setTextWithTransact(activity.getString(AppResources.string.dt_ding_app_notification_audio));
                        audioContent.setVisibility(View.GONE);
                    } else {
                        String path = MediaUrlResolver.mediaIdToUrl(audioContentModel.mediaId);
                        if (TextUtils.isEmpty(path)) {
                            textContent.setMaxLines(getContextTextMaxLines());
                            textContent.setVisibility(View.VISIBLE);
                            textContent.setTextWithTransact(activity.getString(AppResources.string.dt_ding_app_notification_audio));
                            audioContent.setVisibility(View.GONE);
                        } else {
                            // The player id is "ding" followed by the dingId, so dingId 42 gives
                            // "ding42".
                            audioContent.setMessageId(StringUtils.concat("ding", String.valueOf(cardContent.dingId())));
                            // An IM audio message is built from the URL, duration and volume
                            // samples only to obtain the AudioContent object the player accepts.
                            com.alibaba.wukong.im.Message imMsg = IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(path, audioContentModel.duration.longValue(), audioContentModel.audioVolumns);

                            MessageContent.AudioContent messageAudio = (MessageContent.AudioContent) imMsg.messageContent();

                            // When authMedia is present, its resolved URL and auth code go onto
                            // the audio content, and the code is also passed to setCommentInfo
                            // with the dingId as a string.
                            if (audioContentModel.authMedia != null) {
                                messageAudio.setAuthUrl(MediaUrlResolver.mediaIdToUrl(audioContentModel.authMedia.authMediaId));
                                messageAudio.setAuthCode(audioContentModel.authMedia.authCode);
                                audioContent.setCommentInfo(cardContent.dingId() + "", null, audioContentModel.authMedia.authCode);
                            }
                            audioContent.setMessageAudio(messageAudio);
                            audioContent.setScheme(VoicePlayView.SCHEME.GRAY);
                            audioContent.setVoicePlayListener(VoicePlayController.getListener());


                            textContent.setVisibility(View.GONE);
                            audioContent.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    String content = cardContent.content();
                    textContent.setMaxLines(getContextTextMaxLines());
                    textContent.setVisibility(View.VISIBLE);

                    //文本过长时截断为 200 个字符
                    String newContent = content;
                    // For example, 250 characters become the first 200 plus "...", 203 in all; the
                    // text size is converted to dp for the spannable builder.
                    if (content != null && content.length() > 200) {
                        newContent = StringUtils.concat(content.substring(0, 200), "...");
                    }
                    textContent.setTextWithTransact(SpannableBuilder.getInstance().buildSpannable(activity, (CharSequence) newContent, ActivityUtils.px2dp(activity, textContent.getTextSize())));
                    audioContent.setVisibility(View.GONE);
                }
            }

            if (!isTask()) {
                executors.setVisibility(View.GONE);
            } else {
                List<Long> executorsList = cardContent.getExecutorUids();
                // Only tasks whose first executor uid is non-null get this line; only that first
                // executor is named, and a second or later executor switches the text to the "etc"
                // form.
                if (executorsList == null || executorsList.isEmpty() || executorsList.get(0) == null) {
                    executors.setVisibility(View.GONE);
                } else {
                    executors.setVisibility(View.VISIBLE);
                    final long firstExecutorUid = MessageUtil.toLong(executorsList.get(0), 0L);
                    final boolean hasMoreThanOneExecutor = executorsList.size() > 1;

                    // 已缓存同一执行人的资料时直接显示，不再重新加载
                    boolean profileShown = false;
                    // The executors tag holds the last profile that was loaded; a profile for a
                    // different uid is dropped so showExecutors cannot print a stale name.
                    if (executors.getTag() instanceof UserProfileObject) {
                        if (((UserProfileObject) executors.getTag()).uid == firstExecutorUid) {
                            showExecutors(firstExecutorUid, hasMoreThanOneExecutor);
                            profileShown = true;
                        } else {
                            executors.setTag(null);
                        }
                    }

                    if (!profileShown) {
                        if (profileLoader != null) {
                            // Flags the previous load as cancelled before a new loader replaces
                            // it.
                            profileLoader.cancelled = true;
                        }
                        profileLoader = new ProfileLoader(firstExecutorUid, new ProfileLoader.Callback() {
                            @Override
                            public void onProfileLoaded(UserProfileObject profile) {
                                // The profile is stored in the tag because showExecutors reads it
                                // from there; on failure the tag stays empty and showExecutors
                                // hides the line.
                                executors.setTag(profile);
                                showExecutors(firstExecutorUid, hasMoreThanOneExecutor);
                            }

                            @Override
                            public void onProfileFailed(String code, String msg) {
                                showExecutors(firstExecutorUid, hasMoreThanOneExecutor);
                            }
                        });
                        profileLoader.load();
                    }
                }
            }

            /*********************** 任务截止时间 ***********************/
            if (!isTask()) {
                deadline.setVisibility(View.GONE);
            } else {
                // A zero or negative endTime means no deadline; otherwise the tip prefix is
                // followed by the formatted end date.
                if (cardContent.endTime() <= 0) {
                    deadline.setVisibility(View.GONE);
                } else {
                    deadline.setVisibility(View.VISIBLE);
                    deadline.setText(StringUtils.concat(activity.getString(AppResources.string.ding_deadline_tip),
                            DateTimeFormatter.formatDateTime(cardContent.endTime(), false)));
                }
            }

            /*********************** 日程时间 ***********************/
            if (!isMeeting()) {
                meetingContainer.setVisibility(View.GONE);
            } else {
                // The meeting line always shows the startTime to endTime range; the location row
                // is hidden when the location is empty.
                meetingContainer.setVisibility(View.VISIBLE);

                meetingTime.setText(StringUtils.concat(activity.getString(AppResources.string.dt_ding_meeting_time_prefix),
                        DateTimeFormatter.formatTimeRange(cardContent.startTime(), cardContent.endTime())));

                if (TextUtils.isEmpty(cardContent.location())) {
                    meetingLocation.setVisibility(View.GONE);
                } else {
                    meetingLocation.setVisibility(View.VISIBLE);
                    meetingLocation.setText(StringUtils.concat(activity.getString(AppResources.string.dt_ding_meeting_location_prefix),
                            cardContent.location()));
                }
            }

            /*********************** 附件 ***********************/
            List<DingAttachmentObject> dingAttachmentObjects = getDingAttachments();
            // The count label appears only for two or more attachments, while loadAttachment shows
            // an inline view only for exactly one: 0 shows neither, 1 shows the view, 3 shows the
            // count "3" alone.
            if (dingAttachmentObjects == null || dingAttachmentObjects.size() <= 1) {
                attachmentNum.setVisibility(View.GONE);
            } else {
                attachmentNum.setVisibility(View.VISIBLE);
                attachmentNum.setText(activity.getString(AppResources.string.dt_ding_attachment_num_fmt, Integer.toString(dingAttachmentObjects.size())));
            }
            loadAttachment();

            /*********************** 底部操作按钮 ***********************/
            actionLayout.setVisibility(View.GONE);

            // Action 1
            action1.setVisibility(VISIBLE);
            action1.setText(AppResources.string.dt_view_detail);
            // The click reads cardContent when it fires, so after clear it does nothing; bizType
            // falls back to 0 when it cannot be read as an int.
            action1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardContent != null) {
                        DingNavigator.openDingDetail(
                                activity,
                                String.valueOf(cardContent.dingId()),
                                MessageUtil.toInt(cardContent.bizType(), 0),
                                null, true);
                    }
                }
            });

            // Action 2
            boolean isSender = MessageUtil.toLong(cardContent.senderId(), 0L) == AccountManager.getInstance().getCurrentUid();
            // The comment action is offered only to users other than the sender; a senderId that
            // cannot be read as a long counts as 0. For the sender the listener is also removed.
            if (isSender) {
                actionDivider.setVisibility(View.GONE);
                action2.setVisibility(View.GONE);
                action2.setOnClickListener(null);
            } else {
                actionDivider.setVisibility(View.VISIBLE);
                action2.setVisibility(View.VISIBLE);
                action2.setText(AppResources.string.dt_reaction_icon_comment);
                // The click goes through the stored callback, and nothing happens when none was
                // given.
                action2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DingCardViewImpl.this.callback != null) {
                            DingCardViewImpl.this.callback.onCommentClick();
                        }
                    }
                });
            }

        }
    }

    /**
     * Cancels and drops the profile loader, resets the text's strike value to 0 and forgets the
     * bound message and content. The executors tag is left in place, so a later bind naming the
     * same first executor reuses the cached profile.
     */
    @Override
    public final void clear() {
        if (profileLoader != null) {
            profileLoader.cancelled = true;
            profileLoader = null;
        }

        textContent.setStrikeValue(0.0f);

        message = null;
        cardContent = null;
    }

    @Override
    public final void recycle() {

    }

    /**
     * Every text path in bind uses this fixed limit of 50 lines.
     */
    private int getContextTextMaxLines() {
        return 50;
    }

    /**
     * Shows the line only when the executors tag holds a profile. The name is the "me" string when
     * the first executor is the current user, else the contact display name, and it is wrapped in
     * the single or "etc" format chosen by hasMoreThanOneExecutor.
     */
    final void showExecutors(long firstExecutorUid, boolean hasMoreThanOneExecutor) {
        if (executors.getTag() instanceof UserProfileObject == false) {
            executors.setVisibility(View.GONE);
        } else {
            executors.setVisibility(View.VISIBLE);
            UserProfileObject executorProfile = (UserProfileObject) executors.getTag();
            executors.setText(activity.getString(
                    hasMoreThanOneExecutor ?
                            AppResources.string.dt_task_executor_etc_at
                            : AppResources.string.dt_task_executor_at,
                    firstExecutorUid == AccountManager.getInstance().getCurrentUid() ?
                            activity.getString(AppResources.string.ding_txt_sender_me)
                            : ContactInterface.getInstance().getDisplayName(executorProfile)));
        }
    }

    /**
     * Builds an inline view only when there is exactly one attachment. The previous attachment
     * view is released first, with any failure logged so it cannot stop the new bind. A red-packet
     * attachment, by HONGBAO type or an extension "isRE" equal to "1", gets the red background.
     * The new view replaces the container's children; an image type calls loadImage, others
     * loadContent. When the factory returns null the container is hidden.
     */
    private void loadAttachment() {
        List<DingAttachmentObject> attachmentList = getDingAttachments();
        if (attachmentList == null || attachmentList.size() != 1) {
            attachmentContainer.setVisibility(GONE);
            return;
        }

        final DingAttachmentObject attachmentModel = attachmentList.get(0);


        if (attachmentView != null) {
            try {
                attachmentView.release();
            } catch (Throwable t) {
                AppLogger.logError("[DingCardView]release attachment view failed", t);
            }
        }
        attachmentView = AttachmentViewFactory.create(activity, attachmentModel);
        if (attachmentView != null) {
            attachmentView.setSendId(MessageUtil.toLong(cardContent.senderId(), 0L));
            attachmentView.setParentListView(null);
            attachmentView.setDingId(String.valueOf(cardContent.dingId()));
            attachmentView.bindData(attachmentModel, BaseAttachmentView.BorderType.NoBorder,
                    BaseAttachmentView.ShowType.ShowNameAndSize, BaseAttachmentView.ShowStyle.Normal);
            boolean isRedEnvolpLink = false;
            if (attachmentModel.extension != null
                    && "1".equals(attachmentModel.extension.get("isRE"))) {
                isRedEnvolpLink = true;
            }
            if (attachmentModel.type == DingAttachmentType.AttachType.HONGBAO.getValue() || isRedEnvolpLink) {//红包的背景需要特殊一点
                attachmentView.setAttachBackground(AppResources.drawable.ding_attachment_red_bg);
            } else {
                attachmentView.setAttachBackground(AppResources.drawable.ding_attachment_bg);
            }
            attachmentContainer.removeAllViews();
            attachmentContainer.addView(attachmentView);
            if (attachmentModel.type == DingAttachmentType.AttachType.IMAGE.ordinal()) {
                attachmentView.loadImage();
            } else {
                attachmentView.loadContent();
            }
            attachmentContainer.setVisibility(VISIBLE);
        } else {
            attachmentContainer.setVisibility(GONE);
        }
    }

    /**
     * bizType is read as an int with 0 as the default; needs cardContent to be set.
     */
    private boolean isTask() {
        return DingTaskUtil.isTaskBizType(MessageUtil.toInt(cardContent.bizType(), 0));
    }

    private boolean isMeeting() {
        return DingTaskUtil.isMeetingBizType(MessageUtil.toInt(cardContent.bizType(), 0));
    }

    /**
     * On the first call the content JSON is parsed and the model cached on cardContent; empty
     * content or a failed parse caches nothing, so the parse is tried again on the next call.
     * Returns null unless the cached object is an AudioContentModel.
     */
    private AudioContentModel getAudioContent() {
        // 实时解析
        if (cardContent.getAudioContent() == null) {
            String content = cardContent.content();
            if (!TextUtils.isEmpty(content)) {
                AudioContentModel audioContent = AudioContentModel.fromJson(content);
                if (audioContent != null) {
                    cardContent.setAudioContent(audioContent);
                }
            }
        }
        Object audioContent = cardContent.getAudioContent();

        return audioContent instanceof AudioContentModel ? (AudioContentModel) audioContent : null;
    }

    /**
     * On the first call the attachments JSON is parsed, each non-null model is wrapped in a
     * DingAttachmentObject, and the list is cached on cardContent; three models with one null give
     * two objects. A cached value that cannot be cast to a list is logged and treated as no
     * attachments.
     */
    private List<DingAttachmentObject> getDingAttachments() {
        // 实时解析
        if (cardContent.getDingAttachments() == null) {
            String attachments = cardContent.getDingAttachmentsStr();
            if (!TextUtils.isEmpty(attachments)) {
                List<DingAttachmentModel> dingAttachmentModelList = DingAttachmentModel.fromJson(attachments);
                if (dingAttachmentModelList != null) {

                    Collection<DingAttachmentObject> attachmentObjectList = new ArrayList<DingAttachmentObject>();
                    for (DingAttachmentModel dingAttachmentModel : dingAttachmentModelList) {
                        if (dingAttachmentModel != null) {
                            attachmentObjectList.add(new DingAttachmentObject(dingAttachmentModel));
                        }
                    }

                    cardContent.setDingAttachments(attachmentObjectList);
                }
            }
        }

        List<DingAttachmentObject> dingAttachmentObjects = null;

        try {
            Object dingAttachments = cardContent.getDingAttachments();
            if (dingAttachments != null) {
                dingAttachmentObjects = (List<DingAttachmentObject>) dingAttachments;
            }
        } catch (RuntimeException e) {
            AppLogger.logError("[DingCardView]getDingAttachments failed", e);
        }

        return dingAttachmentObjects;
    }
}
