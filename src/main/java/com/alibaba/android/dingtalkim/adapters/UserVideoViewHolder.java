/*
 * Binds a video message to a chat row: a thumbnail image, a formatted size, a formatted duration,
 * and a click handler that opens a video player. initViewHolder looks up the three views inside
 * mViewStub and then calls the subclass's initChildViews. displayUserMsgItemView loads the
 * thumbnail with auth headers, fills in the texts, sizes the image and installs the listeners. It
 * then calls the subclass's displayChildeViews and, last, sets the accessibility description from
 * the size text. On click, the message is marked read where needed and either
 * VideoPlayerActivityV2 or VideoPlayerActivity is started, depending on
 * VideoUtil.isTinyVideoUseV2Player.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivity;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.video.TimeFormatUtil;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.Map;

public abstract class UserVideoViewHolder extends AbsUserMsgHolder {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Assigned in initViewHolder, so displayUserMsgItemView needs initViewHolder to have run
     * first.
     */
    protected ImageView mChatImgView;
    /**
     * Replaced in the constructor by the artifact Doraemon returns for the key IMAGE; it loads the
     * thumbnail together with the auth headers.
     */
    protected ImageMagician mImageMagician = null;
    protected TextView mVideoDurationTextView;
    protected TextView mVideoSizeTextView;
    /**
     * Copied from the constructor flag: UserVideoFromViewHolder passes false and
     * UserVideoToViewHolder passes true.
     */
    protected final boolean isToMessage;

    public UserVideoViewHolder(boolean isOTO) {
        super(isOTO);
        this.isToMessage = isOTO;
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Called at the end of displayUserMsgItemView, after the base views are filled and the
     * listeners set, with the message content cast to VideoContent.
     */
    protected abstract void displayChildeViews(Activity activity, Message message, MessageContent.VideoContent videoContent);

    /**
     * Called as the last step of initViewHolder, after the image and text views have been found.
     */
    protected abstract void initChildViews(View view);

    /**
     * Returns true only for a non-null path starting with file: in any letter case, or with a
     * slash; for example FILE:/a.jpg and /a/b.mp4 give true, while an http URL or null gives
     * false.
     */
    private static boolean isLocalFileUrl(String urlPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62695")) {
            return ((Boolean) ipChange.ipc$dispatch("62695", new Object[]{urlPath})).booleanValue();
        } else if (urlPath == null || (!urlPath.toLowerCase().startsWith("file:") && !urlPath.toLowerCase().startsWith("/"))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        String authPicUrl;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62675")) {
            ipChange.ipc$dispatch("62675", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        ChatMsgImageCalculator.ImageProperty img_property = ChatMsgImageCalculator.ImageProperty.build();
        img_property.buildOrientation(0);
        img_property.buildIsBackGround(false);
        img_property.buildtDecodeOption(0);
        img_property.buildShouldNeedTfs(true);
        // Only content of type 103 or 253 is rendered; with null content or any other type, the
        // thumbnail, size and duration keep whatever the view last showed, but the listeners below
        // are still set.
        if (!(message.messageContent() == null || !(message.messageContent().type() == 103 || message.messageContent().type() == 253))) {
            MessageContent.VideoContent mMessageContent = (MessageContent.VideoContent) message.messageContent();
            // The same header map goes into the image properties and also into setImageDrawable
            // below.
            Map<String, String> headerInfo = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), mMessageContent.getPicAuthCode(), message.extension());
            MessageUtils.appendImageDownloadAuthInfo(img_property, headerInfo);
            String imgUrl = AuthUrlUtil.getVideoThumbMediaId(mMessageContent, message);
            // the media id is only used to look up a local path; the original url is kept otherwise
            String mediaId = imgUrl;
            // A failed conversion is only printed, which leaves mediaId equal to the original URL
            // for the path lookup.
            if (!MediaIdManager.isMediaIdUri(imgUrl)) {
                try {
                    mediaId = MediaIdManager.transferToMediaIdFromUrl(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A non-empty path found for the media id replaces imgUrl; if that path starts with a
            // slash or file:, the next check skips resizing.
            String realPath = IMPathUrlMap.getInstance().findPath(mediaId);
            if (!TextUtils.isEmpty(realPath)) {
                imgUrl = realPath;
            }
            // Remote URLs are rewritten by TFSImageStrategy for the chat_item_video_width and
            // chat_item_video_height dimensions, while local paths are passed through unchanged.
            if (!isLocalFileUrl(imgUrl)) {
                authPicUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(imgUrl, activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width), activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
            } else {
                authPicUrl = imgUrl;
            }
            // this.parent is cast to AbsListView, so a non-null parent must be an AbsListView or
            // the cast throws.
            this.mImageMagician.setImageDrawable(this.mChatImgView, authPicUrl, (AbsListView) this.parent, headerInfo, null);
            // The size text is read back later by both description methods, so it has to be set
            // before them.
            this.mVideoSizeTextView.setText(FileUtil.getFormattedFileSize(((MessageContent.VideoContent) message.messageContent()).size()));
            this.mVideoDurationTextView.setText(TimeFormatUtil.formatDuration(mMessageContent.duration()));
            int videoWidth = mMessageContent.getPicWidth();
            // Thumbnail dimensions take priority, and each axis falls back separately: for
            // example, picWidth 0 with width 720 gives 720, while a picHeight of 400 is kept even
            // if height differs.
            if (videoWidth <= 0) {
                videoWidth = mMessageContent.getWidth();
            }
            int videoHeight = mMessageContent.getPicHeight();
            if (videoHeight <= 0) {
                videoHeight = mMessageContent.getHeight();
            }
            VideoUtil.adapterVideoThumbSize(this.mChatImgView, videoWidth, videoHeight);
        }
        // The anonymous listener captures activity and message and reads the message content at
        // click time, not at bind time; content that is no longer a VideoContent makes the click
        // do nothing.
        this.mChatImgView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                String coverUrl;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "62660")) {
                    ipChange.ipc$dispatch("62660", new Object[]{this, v});
                } else if (message.messageContent() instanceof MessageContent.VideoContent) {
                    // Marks the message read only when it is unread and the current user is not
                    // its sender, so the user's own sent videos are never marked here.
                    if (!message.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId()) {
                        message.read();
                    }
                    MessageContent.VideoContent mContent = (MessageContent.VideoContent) message.messageContent();
                    // This path packs every field into a VideoPlayInfo and returns early, so the
                    // VideoPlayerActivity intent below is built only when this check is false.
                    if (VideoUtil.isTinyVideoUseV2Player()) {
                        VideoPlayInfo.Builder videoInfoV2 = VideoUtil.getAuthInfoExtrasBuilder("IM", IMUtils.getImMediaAuthEntity(message), mContent.getAuthCode(), mContent.getPicAuthCode());
                        videoInfoV2.videoUrl(mContent.url());
                        // The auth URL is passed as it stands here, whereas the older path wraps
                        // it with IMUtils.buildAuthInfoUrl.
                        videoInfoV2.videoAuthUrl(mContent.getAuthUrl());
                        videoInfoV2.videoSize(mContent.size());
                        videoInfoV2.bitrate(mContent.bitrate());
                        videoInfoV2.videoHeight(mContent.getHeight());
                        videoInfoV2.videoWidth(mContent.getWidth());
                        videoInfoV2.videoDuration(mContent.duration());
                        videoInfoV2.messageId(message.messageId());
                        // With no conversation, the org id falls back to 0, the statistics source
                        // to other and the cid to null; the older path uses the same fallbacks.
                        videoInfoV2.orgId(message.conversation() != null ? ConversationUtils.getConversationOid(message.conversation()) : 0);
                        videoInfoV2.spaceStatisticSrc(message.conversation() != null ? SpaceStatisticsConsts.getStatisticSrc(message.conversation()) : "other");
                        videoInfoV2.cid(message.conversation() != null ? message.conversation().conversationId() : null);
                        videoInfoV2.userId(message.senderId());
                        Intent videoIntentV2 = new Intent(activity, VideoPlayerActivityV2.class);
                        // Both cover URLs follow the thumbnail rule: remote ones are resized to
                        // the chat item dimensions and local paths are kept.
                        String coverUrl2 = mContent.picUrl();
                        if (!UserVideoViewHolder.isLocalFileUrl(coverUrl2)) {
                            coverUrl2 = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(coverUrl2, activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width), activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                        }
                        videoInfoV2.videoPicUrl(coverUrl2);
                        String coverUrl3 = mContent.getPicAuthUrl();
                        if (!UserVideoViewHolder.isLocalFileUrl(coverUrl3)) {
                            coverUrl3 = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(coverUrl3, activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width), activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                        }
                        videoInfoV2.videoPicAuthUrl(coverUrl3);
                        videoInfoV2.videoSourceType(1);
                        // This checks the holder's mActivity, not the activity argument used to
                        // start the player, so the menu seed is added only when mActivity is a
                        // ChatMsgBaseActivity.
                        if (UserVideoViewHolder.this.mActivity instanceof ChatMsgBaseActivity) {
                            videoInfoV2.menuSeed(((ChatMsgBaseActivity) UserVideoViewHolder.this.mActivity).getMenuSeed());
                        }
                        VideoUtil.nav2VideoPlayerActivityV2(activity, videoInfoV2.build());
                        // The video URL is tracked here, whereas the older path passes null.
                        SeerSessionImpl.trackConvMsgClick(mContent.url(), UserVideoViewHolder.this.getString(R.string.dt_accessibility_message_type_video), message);
                        return;
                    }
                    // The older path sends the same data as individual intent extras, and also
                    // adds the swipe-to-dismiss flag and a swipe object built from the message id
                    // and the thumbnail view.
                    Intent videoIntent = new Intent(activity, VideoPlayerActivity.class);
                    videoIntent.putExtras(VideoUtil.getAuthInfoExtras("IM", IMUtils.getImMediaAuthEntity(message), mContent.getAuthCode(), mContent.getPicAuthCode()));
                    videoIntent.putExtra("video_url", mContent.url());
                    videoIntent.putExtra("video_auth_url", IMUtils.buildAuthInfoUrl(mContent.getAuthUrl(), message));
                    videoIntent.putExtra("video_size", mContent.size());
                    videoIntent.putExtra("video_bitrate", mContent.bitrate());
                    videoIntent.putExtra("video_height", mContent.getHeight());
                    videoIntent.putExtra("video_width", mContent.getWidth());
                    videoIntent.putExtra("video_duration", mContent.duration());
                    videoIntent.putExtra("message_id", message.messageId());
                    videoIntent.putExtra("org_id", message.conversation() != null ? ConversationUtils.getConversationOid(message.conversation()) : 0);
                    videoIntent.putExtra("space_transfer_src", message.conversation() != null ? SpaceStatisticsConsts.getStatisticSrc(message.conversation()) : "other");
                    videoIntent.putExtra("conversation_id", message.conversation() != null ? message.conversation().conversationId() : null);
                    videoIntent.putExtra("user_id", message.senderId());
                    if (UserVideoViewHolder.this.mActivity instanceof ChatMsgBaseActivity) {
                        videoIntent.putExtra("intent_key_menu_seed", ((ChatMsgBaseActivity) UserVideoViewHolder.this.mActivity).getMenuSeed());
                    }
                    String coverUrl4 = mContent.picUrl();
                    if (!UserVideoViewHolder.isLocalFileUrl(coverUrl4)) {
                        coverUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(coverUrl4, activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width), activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                    } else {
                        coverUrl = coverUrl4;
                    }
                    videoIntent.putExtra("video_pic_url", coverUrl);
                    String coverUrl5 = mContent.getPicAuthUrl();
                    if (!UserVideoViewHolder.isLocalFileUrl(coverUrl5)) {
                        coverUrl5 = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(coverUrl5, activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width), activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
                    }
                    videoIntent.putExtra("video_pic_auth_url", coverUrl5);
                    videoIntent.putExtra("intent_key_enable_swipe_to_dismiss", true);
                    videoIntent.putExtra("intent_key_swipe_object", SwipeUtils.getSwipeObject(message.messageId(), UserVideoViewHolder.this.mChatImgView));
                    activity.startActivity(videoIntent);
                    SeerSessionImpl.trackConvMsgClick(null, UserVideoViewHolder.this.getString(R.string.dt_accessibility_message_type_video), message);
                }
            }
        });
        // Set on every bind, replacing any long-click listener the thumbnail had from an earlier
        // message.
        this.mChatImgView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        // The subclass step runs only after the base views and listeners are in place.
        displayChildeViews(activity, message, (MessageContent.VideoContent) message.messageContent());
        // Set last because the description reads the size text filled in above.
        this.mChatImgView.setContentDescription(getMessageContentDescription());
    }

    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62686")) {
            return (String) ipChange.ipc$dispatch("62686", new Object[]{this});
        }
        // Joins the video type label with the current size text, so it reflects the most recently
        // bound message.
        return StringUtils.getAppendString(getString(R.string.dt_accessibility_message_type_video), getTextWithInTextView(this.mVideoSizeTextView));
    }

    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62689")) {
            return (String) ipChange.ipc$dispatch("62689", new Object[]{this});
        }
        // Built like the content description, but with the sender name first and the send-video
        // label instead of the type label.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_video), getTextWithInTextView(this.mVideoSizeTextView));
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62692")) {
            ipChange.ipc$dispatch("62692", new Object[]{this, activity, rootView});
            return;
        }
        // The layout held by mViewStub must contain the ids chatting_content_image, video_size and
        // video_duration, or these fields stay null.
        this.mChatImgView = (ImageView) this.mViewStub.findViewById(R.id.chatting_content_image);
        this.mVideoSizeTextView = (TextView) this.mViewStub.findViewById(R.id.video_size);
        this.mVideoDurationTextView = (TextView) this.mViewStub.findViewById(R.id.video_duration);
        setImgViewHoverTransparent(this.mChatImgView);
        // Runs last, so subclasses can count on the base views already being found.
        initChildViews(rootView);
    }
}
