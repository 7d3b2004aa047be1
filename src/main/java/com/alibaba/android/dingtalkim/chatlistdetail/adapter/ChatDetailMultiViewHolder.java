/*
 * Binds a chat-detail list row that shows a thumbnail, a title and a content line for several
 * message kinds, and opens the matching viewer when the row is tapped. displaySubView finds the
 * three views in the stub, fills the texts, picks a thumbnail through bindThumbnail and registers
 * this holder as the stub's click listener. onClick reads the model's message, switches on its
 * content type code and hands off to one opener per kind: the file download page, a video
 * download-and-open step, URL handling, the space detail page, a video player or the location
 * browser. Each opener checks the content class again and returns quietly on a mismatch.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IconTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MediaIdUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.android.dingtalkim.video.VideoDownloadManager;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;

public class ChatDetailMultiViewHolder extends AbsChatDetailViewHolder implements View.OnClickListener {
    /**
     * Image loader fetched from Doraemon whenever a media thumbnail is bound; it stays null until
     * the first such bind.
     */
    private ImageMagician imageMagician;

    private ImageView thumbnailView;
    private TextView titleView;
    private TextView contentView;

    public ChatDetailMultiViewHolder(Activity activity, boolean isSingle) {
        super(activity, isSingle);
    }

    /**
     * Returns the model's stored mediaId, except when the message holds media content whose auth
     * URL differs from its plain URL; the id is then parsed from the auth URL instead. For
     * example, if url() and getMediaAuthUrl return the same string, the stored mediaId is returned
     * unchanged. With no model the result is null.
     */
    private String resolveMediaId() {
        if (mChatDetailModel == null) {
            return null;
        }
        Message message = mChatDetailModel.message;
        String mediaId = mChatDetailModel.mediaId;
        if (message != null && message.messageContent() != null) {
            MessageContent content = message.messageContent();
            if (content instanceof MessageContent.MediaContent) {
                MessageContent.MediaContent smc = (MessageContent.MediaContent) content;
                String authUrl = AuthUrlUtil.getMediaAuthUrl(smc, message);
                if (!TextUtils.equals(smc.url(), authUrl)) {
                    mediaId = MediaIdUtils.parse2MediaId(authUrl);
                }
            }
        }
        return mediaId;
    }

    /**
     * Handles a CommonVideoContent message. The file name and real auth URL go to
     * checkVideoUrltAndOpenWithApp; an empty returned URL ends the method, otherwise that URL is
     * downloaded while a loading dialog is shown. Other content classes return at once.
     */
    private void openVideoMessage(Message message) {
        if (!(message.messageContent() instanceof MessageContent.CommonVideoContent)) {
            return;
        }
        final MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) message.messageContent();
        final String authUrl = AuthUrlUtil.getRealMediaAuthUrl(videoContent, message);
        final String mp4Url = IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp(mContext, videoContent.fileName(), authUrl);
        if (TextUtils.isEmpty(mp4Url)) {
            return;
        }
        // The loading dialog exists only when the context is a DingtalkBaseActivity; with any
        // other context the download runs without one.
        final DingtalkBaseActivity dialogActivity = mContext instanceof DingtalkBaseActivity ? (DingtalkBaseActivity) mContext : null;
        if (dialogActivity != null) {
            dialogActivity.showLoadingDialog();
        }
        ApiEventListener download = new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                // On success the dialog is closed, the auth URL is removed from the download
                // manager and the same open call is made again with the same file name and URL.
                if (dialogActivity != null) {
                    dialogActivity.dismissLoadingDialog();
                }
                VideoDownloadManager.getInstance().remove(authUrl);
                IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp(mContext, videoContent.fileName(), authUrl);
            }

            @Override
            public void onException(String s, String s2) {
                // On failure only the dialog and the download manager entry are cleaned up;
                // nothing is opened.
                if (dialogActivity != null) {
                    dialogActivity.dismissLoadingDialog();
                }
                VideoDownloadManager.getInstance().remove(authUrl);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        };
        // The listener is wrapped by the event butler together with mContext, and it is this
        // wrapped instance that downloadVideo receives.
        download = DoraemonTools.getEventButler().newCallback(download, ApiEventListener.class, mContext);
        // Auth info is built from the original message, which may be null; its extension is then
        // passed as null.
        Message origMessage = getOrigMessage();
        IMInterface.getInterfaceImpl().downloadVideo(mContext.hashCode(), authUrl, mp4Url, null,
                IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(origMessage), videoContent.getAuthCode(), origMessage != null ? origMessage.extension() : null),
                download);
    }

    /**
     * Opens the file download page for FileContent messages, with an icon chosen from the file
     * type and a size string formatted by AndTools; other content classes are ignored.
     */
    private void openFileMessage(Message message) {
        if (!(message.messageContent() instanceof MessageContent.FileContent)) {
            return;
        }
        // Only a sent file message can be opened in the file download page
        if (message.status() == Message.MessageStatus.SENT) {
            MessageContent.FileContent content = (MessageContent.FileContent) message.messageContent();
            MainModuleInterface.getInterfaceImpl().nav2FileDownloadPage(mContext, message.messageId(),
                    IconTools.getFileImageIconResource(content.fileType()), content.fileName(),
                    AndTools.getFileSize(content.size()), content.url(), content.fileType(), 0L);
        }
    }

    /**
     * Packs the coordinates, place name and message id of a GeoContent message into a Bundle, adds
     * a marker with both anchors at 0.5, and opens the location browser page with it.
     */
    private void openLocationMessage(Message message) {
        if (!(message.messageContent() instanceof MessageContent.GeoContent)) {
            return;
        }
        MessageContent.GeoContent geoContent = (MessageContent.GeoContent) message.messageContent();
        Bundle bundle = new Bundle();
        bundle.putDouble("location_latitude", geoContent.latitude());
        bundle.putDouble("location_longitude", geoContent.longitude());
        bundle.putString("location_text", geoContent.locationName());
        bundle.putLong("message_id", message.messageId());
        LocationMarker marker = new LocationMarker();
        marker.redId = R.drawable.msg_select_location_mark;
        marker.anchorX = 0.5f;
        marker.anchorY = 0.5f;
        bundle.putSerializable("location_select_marker", marker);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(mContext, bundle);
    }

    /**
     * Every URL-type code from onClick ends here; the message and context are passed straight to
     * ChatUtil.handleUrl.
     */
    private void handleUrlMessage(Message message) {
        ChatUtil.handleUrl(message, mContext);
    }

    /**
     * Opens the space detail page when MessageUtils can extract a SpaceDo from the message,
     * returning early when it cannot. It passes the conversation's oid and id, with the id left
     * empty when there is no conversation, plus an empty Bundle.
     */
    private void openSpaceDetail(Message message) {
        SpaceDo spaceDo = MessageUtils.getSpaceDo(message);
        if (spaceDo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        long oid = ConversationUtils.getConversationOid(mConversation);
        String cid = "";
        if (mConversation != null) {
            cid = mConversation.conversationId();
        }
        SpaceInterface.getInterfaceImpl().nav2SpaceDetail(mContext, spaceDo, oid, message.messageId(),
                cid, bundle);
    }

    /**
     * Plays a VideoContent message in one of two players chosen by isTinyVideoUseV2Player: the V2
     * path builds a VideoPlayInfo, the other starts VideoPlayerActivity with intent extras. Both
     * receive the video URLs, size, bitrate, dimensions, duration, sender id, auth info and both
     * cover URLs, with forwarding hidden.
     */
    private void playVideoMessage(Message message) {
        if (!(message.messageContent() instanceof MessageContent.VideoContent)) {
            return;
        }
        MessageContent.VideoContent video = (MessageContent.VideoContent) message.messageContent();
        Message origMessage = getOrigMessage();
        String videoPicUrl = video.picUrl();
        // Remote cover URLs are resized to the chat item's video width and height; local URLs are
        // used as they are.
        if (!FileUtil.isLocalUrl(videoPicUrl)) {
            videoPicUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(videoPicUrl,
                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
        }
        String videoPicAuthUrl = video.getPicAuthUrl();
        // The auth cover URL is adapted in the same way, separately from the plain cover URL.
        if (!FileUtil.isLocalUrl(videoPicAuthUrl)) {
            videoPicAuthUrl = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(videoPicAuthUrl,
                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                    mContext.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
        }
        if (VideoUtil.isTinyVideoUseV2Player()) {
            final VideoPlayInfo.Builder builder = VideoUtil.getAuthInfoExtrasBuilder("IM",
                    IMUtils.getImMediaAuthEntity(origMessage), video.getAuthCode(), video.getPicAuthCode());
            builder.videoUrl(video.url());
            builder.videoAuthUrl(video.getAuthUrl());
            builder.videoSize(video.size());
            builder.bitrate(video.bitrate());
            builder.videoHeight(video.getHeight());
            builder.videoWidth(video.getWidth());
            builder.videoDuration(video.duration());
            builder.userId(message.senderId());
            builder.hideForward(true);
            builder.videoPicAuthUrl(videoPicAuthUrl);
            builder.videoPicUrl(videoPicUrl);
            builder.videoSourceType(1);
            VideoUtil.nav2VideoPlayerActivityV2(mContext, builder.build());
        } else {
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            intent.putExtra("video_url", video.url());
            // Unlike the V2 path, which passes getAuthUrl() as it is, this path wraps it with
            // buildAuthInfoUrl using the message.
            intent.putExtra("video_auth_url", IMUtils.buildAuthInfoUrl(video.getAuthUrl(), message));
            intent.putExtra("video_size", video.size());
            intent.putExtra("video_bitrate", video.bitrate());
            intent.putExtra("video_height", video.getHeight());
            intent.putExtra("video_width", video.getWidth());
            intent.putExtra("video_duration", video.duration());
            intent.putExtra("user_id", message.senderId());
            intent.putExtra("forward_enter_hide", "true");
            intent.putExtras(VideoUtil.getAuthInfoExtras("IM", IMUtils.getImMediaAuthEntity(origMessage), video.getAuthCode(), video.getPicAuthCode()));
            intent.putExtra("video_pic_auth_url", videoPicAuthUrl);
            intent.putExtra("video_pic_url", videoPicUrl);
            intent.putExtra("intent_key_enable_swipe_to_dismiss", true);
            // The swipe object ties the message id to the thumbnail view last found by
            // displaySubView, for the swipe-to-dismiss enabled above.
            intent.putExtra("intent_key_swipe_object", SwipeUtils.getSwipeObject(message.messageId(), thumbnailView));
            mContext.startActivity(intent);
        }
    }

    /**
     * Picks the thumbnail in priority order: a file-type icon when the model has an extension, a
     * loaded image when it has a mediaId, otherwise the model's default resource, otherwise no
     * image. With no model the image is cleared. parent is cast to AbsListView in the mediaId
     * branch, so the row must sit in a list view.
     */
    private void bindThumbnail(View parent) {
        if (thumbnailView == null) {
            return;
        }
        if (mChatDetailModel != null) {
            if (!TextUtils.isEmpty(mChatDetailModel.extension)) {
                thumbnailView.setImageResource(SpaceInterface.getInterfaceImpl().getFileResIcon(
                        mChatDetailModel.title, mChatDetailModel.extension));
            } else if (!TextUtils.isEmpty(mChatDetailModel.mediaId)) {
                // The default resource, or the generic link icon when defaultRes is not positive,
                // is set first, before the image request below.
                thumbnailView.setImageResource(mChatDetailModel.defaultRes > 0 ? mChatDetailModel.defaultRes : R.drawable.default_link_icon);
                imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                // The view is reset through the loader with a null drawable before the new
                // request.
                imageMagician.setImageDrawable(thumbnailView, null, (AbsListView) parent);
                ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
                property.buildOrientation(1)
                        .buildFixImage(false)
                        .buildIsBackGround(false)
                        .buildImageWidth(40);
                // Download auth info is added to the request properties before the image is
                // loaded.
                appendImageDownloadAuthInfo(property);
                // The resolved id, which may come from the auth URL, is passed as both id
                // arguments of fixImageView.
                String mediaId = resolveMediaId();
                ChatMsgImageCalculator.fixImageView(mContext, thumbnailView, mediaId, mediaId, imageMagician, (AbsListView) parent, property);
                // FIT_XY stretches the image to fill the view's bounds.
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                if (mChatDetailModel.defaultRes > 0) {
                    thumbnailView.setImageResource(mChatDetailModel.defaultRes);
                } else {
                    thumbnailView.setImageDrawable(null);
                }
            }
        } else {
            thumbnailView.setImageDrawable(null);
        }
    }

    @Override
    protected void displaySubView(View parent, boolean isMe) {
        if (mViewStub != null) {
            thumbnailView = (ImageView) mViewStub.findViewById(R.id.img_thumbnail);
            titleView = (TextView) mViewStub.findViewById(R.id.tv_title);
            contentView = (TextView) mViewStub.findViewById(R.id.tv_content);
            titleView.setText(mChatDetailModel.title);
            SearchInterface.HighLightResult result = highLightKeywordIfFromSearch(mChatDetailModel.content, isMe);
            contentView.setText(result != null ? result.highLightResult : mChatDetailModel.content);
            bindThumbnail(parent);
            mViewStub.setOnClickListener(this);
            mViewStub.setTag(R.id.item_search_message_data, Boolean.valueOf(isMe));
        }
    }

    @Override
    protected int getStubViewId() {
        return R.layout.view_chat_detail_item_mutil;
    }

    @Override
    public void onClick(View view) {
        if (mChatDetailModel == null) {
            return;
        }
        final Message message = mChatDetailModel.message;
        if (message == null || message.messageContent() == null) {
            return;
        }
        int typeInt = message.messageContent().type();
        switch (typeInt) {
            case 4:
                openFileMessage(message);
                break;
            // Code 202 takes the download-and-open path for CommonVideoContent, while 103 below
            // plays VideoContent in a player.
            case 202:
                openVideoMessage(message);
                break;
            case 102:
            case 300:
            case 301:
                handleUrlMessage(message);
                break;
            // Both codes lead to the space page, which reads the SpaceDo from the message rather
            // than testing the content class.
            case 500:
            case 501:
                openSpaceDetail(message);
                break;
            case 103:
                playVideoMessage(message);
                break;
            case 104:
                openLocationMessage(message);
                break;
            default:
                break;
        }
    }
}
