/*
 * Shows one image message inside a chat detail list row and sends taps on it to the right viewer.
 * displaySubView works out a media id for the message and picks a display path from the emotion
 * table, the path map, the auth URL or the raw id. It then tunes an ImageProperty for GIF, emotion
 * or third-party emotion sizing and hands it to ChatMsgImageCalculator.fixImageView. The click
 * listener it installs reads the model's current message at tap time and opens an emotion preview,
 * a search result view or the picture preview. The picture preview reuses one lazily built
 * DetailPhotoObjectsFetcher per holder.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.impls.DetailPhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.mdrender.util.ImageCaculateUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.utils.GifUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.HashMap;

/**
 * View holder for image rows; the inherited stub is filled from the layout given by getStubViewId,
 * and displaySubView binds it on each display.
 */
public class ChatDetailImageViewHolder extends AbsChatDetailViewHolder {
    /**
     * Every method here, and each anonymous class, first checks its own $ipChange; when
     * AndroidInstantRuntime reports support for the method's key, the call goes to ipc$dispatch
     * with boxed arguments and the normal body is skipped.
     */
    private static transient IpChange $ipChange;
    private ImageView imageContentView;
    /**
     * Image loader taken from the Doraemon "IMAGE" artifact once per holder and passed to every
     * fixImageView call.
     */
    private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    /**
     * Built on first use and then kept, so messages that change after the first picture preview
     * are not seen by later previews from this holder.
     */
    private DetailPhotoObjectsFetcher photoObjectsFetcher;

    public ChatDetailImageViewHolder(Activity activity, boolean flag) {
        super(activity, flag);
    }

    /**
     * Lazily builds the fetcher from getImageMessages and the original message; when there is no
     * original message the conversation passed in is null as well.
     */
    private DetailPhotoObjectsFetcher getPhotoObjectsFetcher() {
        Conversation conversation;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64152")) {
            return ((DetailPhotoObjectsFetcher) change.ipc$dispatch("64152", new Object[]{this}));
        }
        if (this.photoObjectsFetcher == null) {
            Message origMessage = getOrigMessage();
            if (origMessage == null) {
                conversation = null;
            } else {
                conversation = origMessage.conversation();
            }
            this.photoObjectsFetcher = new DetailPhotoObjectsFetcher(getImageMessages(), origMessage, conversation);
        }
        return this.photoObjectsFetcher;
    }

    /**
     * Opens the emotion preview through the Navigator; the IntentRewriter copies every captured
     * argument into the intent as an extra before launch, so the key strings must match what the
     * preview page reads.
     */
    private void openEmotionPreview(final Context context, final String packageId, final long emotionId, final int emotionType, final String mediaId, final String emotionUrl, final long topicId, final String thirdEmotionId, final String packageName, final int thirdEmotionWidth, final int thirdEmotionHeight, final String prUuid, final int prType, final String prUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64158")) {
            change.ipc$dispatch("64158", new Object[]{this, context, packageId, Long.valueOf(emotionId), Integer.valueOf(emotionType), mediaId, emotionUrl, Long.valueOf(topicId), thirdEmotionId, packageName, Integer.valueOf(thirdEmotionWidth), Integer.valueOf(thirdEmotionHeight), prUuid, Integer.valueOf(prType), prUrl});
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.chat.example/im/emotion_preview", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "64132")) {
                    return (Intent) change1.ipc$dispatch("64132", new Object[]{this, intent});
                }
                intent.putExtra("intent_key_emotion_package_id", packageId);
                intent.putExtra("intent_key_emotion_id", emotionId);
                intent.putExtra("intent_key_emotion_type", emotionType);
                intent.putExtra("intent_key_emotion_media_id", mediaId);
                intent.putExtra("intent_key_emotion_url", emotionUrl);
                intent.putExtra("intent_key_emotion_topic_id", topicId);
                intent.putExtra("3rd_emotion_id", thirdEmotionId);
                intent.putExtra("p_name", packageName);
                intent.putExtra("3rd_emotion_width", thirdEmotionWidth);
                intent.putExtra("3rd_emotion_height", thirdEmotionHeight);
                intent.putExtra("pr_uuid", prUuid);
                intent.putExtra("pr_type", prType);
                intent.putExtra("pr_url", prUrl);
                return intent;
            }
        });
    }

    /**
     * Unpacks the emotion fields stored in photoObject.extension and forwards them; the caller
     * only calls this after checking that extension is non-null and holds "e_id".
     */
    private void openEmotionPreviewFromPhoto(PhotoObject photoObject, String emotionUrl, String mediaId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64165")) {
            change.ipc$dispatch("64165", new Object[]{this, photoObject, emotionUrl, mediaId});
            return;
        }
        String packageId = photoObject.extension.get("p_id");
        // emotionId stays 0 when "e_id" is missing or not a number, because Long.parseLong throws
        // and the exception is swallowed.
        long emotionId = 0;
        try {
            emotionId = Long.parseLong(photoObject.extension.get("e_id"));
        } catch (Exception e) {
        }
        // If "p_type" is missing or not numeric, parseInt throws before the next assignment runs,
        // so emotionType stays 0; for example "p_type" = "5" with a non-GIF URL gives 1, while a
        // missing "p_type" gives 0.
        int emotionType = 0;
        try {
            // p_type has to parse; the resulting type only depends on the emotion url
            emotionType = Integer.parseInt(photoObject.extension.get("p_type"));
            emotionType = QuickPraiseController.getEmotionObjectType(emotionUrl) == 2 ? 2 : 1;
        } catch (Exception e2) {
        }
        // The remaining numeric fields go through ConvertVoUtil instead of try/catch, and the
        // string fields are passed on as read, possibly null.
        long topicId = ConvertVoUtil.toLong(photoObject.extension.get("p_t_id"));
        String thirdEmotionId = photoObject.extension.get("3rd_emotion_id");
        String packageName = photoObject.extension.get("p_name");
        int thirdEmotionWidth = ConvertVoUtil.toInteger(photoObject.extension.get("3rd_emotion_width"));
        int thirdEmotionHeight = ConvertVoUtil.toInteger(photoObject.extension.get("3rd_emotion_height"));
        String prUuid = photoObject.extension.get("pr_uuid");
        int prType = ConvertVoUtil.toInteger(photoObject.extension.get("pr_type"));
        // emotionUrl is the path chosen at bind time and mediaId the resolved media id, both
        // captured by the click listener.
        openEmotionPreview(this.mContext, packageId, emotionId, emotionType, mediaId, emotionUrl, topicId, thirdEmotionId, packageName, thirdEmotionWidth, thirdEmotionHeight, prUuid, prType, photoObject.extension.get("pr_url"));
    }

    /**
     * Opens the full picture viewer with the forward, save-to-space and save-to-phone entries
     * hidden and swipe-to-dismiss enabled; a null message opens nothing.
     */
    private void openPicturePreview(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64169")) {
            change.ipc$dispatch("64169", new Object[]{this, message});
        } else if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("forward_enter_hide", true);
            bundle.putBoolean("save_space_enter_hide", true);
            bundle.putBoolean("save_to_phone_enter_hide", true);
            bundle.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            // Swipe objects come from views with id img_content under mParent, so the viewer can
            // animate back to the tapped thumbnail's place.
            bundle.putParcelableArrayList("intent_key_swipe_objects", ImageCaculateUtils.getSwipeObjects(this.mParent, R.id.img_content));
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(this.mContext, getPhotoObjectsFetcher(), message, true, bundle);
        }
    }

    @Override // com.alibaba.android.dingtalkim.chatlistdetail.adapter.AbsChatDetailViewHolder
    protected void displaySubView(final View view, final boolean fromSearch) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64141")) {
            change.ipc$dispatch("64141", new Object[]{this, view, Boolean.valueOf(fromSearch)});
        } else if (this.mViewStub != null) {
            this.imageContentView = (ImageView) this.mViewStub.findViewById(R.id.img_content);
            this.imageContentView.setBackgroundResource(R.color.bg_gray);
            // With no model or message the image is cleared so the row does not keep the
            // previously bound picture.
            if (this.mChatDetailModel == null || this.mChatDetailModel.message == null) {
                this.imageContentView.setImageDrawable(null);
                return;
            }
            final Message message = this.mChatDetailModel.message;
            MessageContent messageContent = message.messageContent();
            // Fills mediaId only when the model has none: url() is preferred and getAuthUrl() is
            // used when url() is empty; the result is stored in the model, so later binds skip
            // this step.
            if (TextUtils.isEmpty(this.mChatDetailModel.mediaId) && (messageContent instanceof MessageContent.MediaContent)) {
                MessageContent.MediaContent mediaContent = (MessageContent.MediaContent) messageContent;
                if (TextUtils.isEmpty(mediaContent.url())) {
                    this.mChatDetailModel.mediaId = mediaContent.getAuthUrl();
                } else {
                    this.mChatDetailModel.mediaId = mediaContent.url();
                }
            }
            if (!TextUtils.isEmpty(this.mChatDetailModel.mediaId)) {
                final PhotoObject photoObject = MessageExtraPropertiesUtils.getPhotoObject(message);
                // Defaults are background decoding, decode option 0 and TFS handling on; the GIF
                // and emotion branches below override them.
                ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
                imageProperty.buildIsBackGround(true);
                imageProperty.buildtDecodeOption(0);
                imageProperty.buildShouldNeedTfs(true);
                // Only ImageContent is kept here; any other media content gives null, which turns
                // off the third-party emotion sizing below.
                final MessageContent.MediaContent imageContent = message.messageContent() instanceof MessageContent.ImageContent ? (MessageContent.ImageContent) message.messageContent() : null;
                appendImageDownloadAuthInfo(imageProperty);
                String mediaAuthUrl = AuthUrlUtil.getMediaAuthUrl(imageContent, message);
                String mediaId = this.mChatDetailModel.mediaId;
                // A plain URL is turned into a media-id URI for the path lookups; if conversion
                // throws, the original string is used unchanged.
                if (!MediaIdManager.isMediaIdUri(mediaId)) {
                    try {
                        mediaId = MediaIdManager.transferToMediaIdFromUrl(mediaId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String resolvedMediaId = mediaId;
                // Path priority is the built-in emotion path, then the IMPathUrlMap entry, then
                // the auth URL, then the model's raw mediaId; for example an unknown id with an
                // empty auth URL is displayed from the raw mediaId string.
                String imagePath = EmotionParser.findEmotionPath(resolvedMediaId);
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = IMPathUrlMap.getInstance().findPath(resolvedMediaId);
                }
                if (TextUtils.isEmpty(imagePath)) {
                    if (TextUtils.isEmpty(mediaAuthUrl)) {
                        imagePath = this.mChatDetailModel.mediaId;
                    } else {
                        imagePath = mediaAuthUrl;
                    }
                }
                // Type 2 is handled as a GIF: TFS is off, decode option 2 is used, size is capped
                // by GifUtil, and the maximum file size is stored on the view under the
                // image_max_file_size tag.
                if (QuickPraiseController.getEmotionObjectType(this.mChatDetailModel.mediaId) == 2) {
                    imageProperty.buildShouldNeedTfs(false);
                    imageProperty.buildtDecodeOption(2);
                    imageProperty.buildIsBackGround(true);
                    imageProperty.buildMaxWidth(GifUtil.getGifMaxWidth());
                    imageProperty.buildMaxHeight(GifUtil.getGifMaxHeight());
                    try {
                        MediaIdManager.transferToMediaIdObj(this.mChatDetailModel.mediaId);
                    } catch (MediaIdEncodingException e2) {
                        e2.printStackTrace();
                    }
                    this.imageContentView.setTag(R.id.image_max_file_size, Long.valueOf(GifUtil.getGifMaxContentSize()));
                } else if (!(photoObject.extension == null || photoObject.extension.get("e_id") == null)) {
                    imageProperty.buildShouldNeedTfs(false);
                }
                // Third-party emotion sizing applies only when the message is not SENT, the
                // content is an image whose extension has is_3rd_emotion "1" and both size keys;
                // both values must parse and be positive, otherwise the property is left
                // unchanged.
                if (!(message.status() == Message.MessageStatus.SENT || imageContent == null || imageContent.getExtension() == null || !"1".equals(imageContent.getExtension().get("is_3rd_emotion")) || !imageContent.getExtension().containsKey("3rd_emotion_width") || !imageContent.getExtension().containsKey("3rd_emotion_height"))) {
                    try {
                        int parseInt = Integer.parseInt(imageContent.getExtension().get("3rd_emotion_width"));
                        int parseInt2 = Integer.parseInt(imageContent.getExtension().get("3rd_emotion_height"));
                        if (parseInt > 0 && parseInt2 > 0) {
                            imageProperty.buildImageWidth(parseInt);
                            imageProperty.buildFixImage(false);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                // The local id is used as the image key when present, else the server message id
                // as a string; view must be an AbsListView or the cast throws.
                if (!TextUtils.isEmpty(message.localId())) {
                    ChatMsgImageCalculator.fixImageView(this.mContext, this.imageContentView, message.localId(), imagePath, this.imageMagician, (AbsListView) view, imageProperty);
                } else {
                    ChatMsgImageCalculator.fixImageView(this.mContext, this.imageContentView, String.valueOf(message.messageId()), imagePath, this.imageMagician, (AbsListView) view, imageProperty);
                }
                // The chosen path and resolved id are fixed at bind time for the listener, while
                // the message is read again when the tap happens.
                final String displayPath = imagePath;
                this.imageContentView.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View clickedView) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "64121")) {
                            change1.ipc$dispatch("64121", new Object[]{this, clickedView});
                            return;
                        }
                        // Reading the model at click time means a rebound holder opens its current
                        // message, even though displayPath and resolvedMediaId come from the bind
                        // that set this listener.
                        Message clickedMessage = ChatDetailImageViewHolder.this.mChatDetailModel.message;
                        PhotoObject clickedPhoto = MessageExtraPropertiesUtils.getPhotoObject(clickedMessage);
                        HashMap<String, String> extension = clickedPhoto.extension;
                        // Emotion messages go to the emotion preview first; otherwise rows shown
                        // from search use openPictureFromSearch and all others the picture
                        // preview.
                        if (extension != null && extension.get("e_id") != null) {
                            ChatDetailImageViewHolder.this.openEmotionPreviewFromPhoto(clickedPhoto, displayPath, resolvedMediaId);
                        } else if (fromSearch) {
                            ChatDetailImageViewHolder.this.openPictureFromSearch(clickedPhoto, clickedMessage);
                        } else {
                            ChatDetailImageViewHolder.this.openPicturePreview(clickedMessage);
                        }
                    }
                });
            }
        }
    }

    @Override // com.alibaba.android.dingtalkim.chatlistdetail.adapter.AbsChatDetailViewHolder
    protected int getStubViewId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "64156") ? ((Integer) change.ipc$dispatch("64156", new Object[]{this})).intValue() : R.layout.view_chat_detail_item_image;
    }
}
