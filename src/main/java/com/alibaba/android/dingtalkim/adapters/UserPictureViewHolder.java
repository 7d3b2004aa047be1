/*
 * Binds picture and emoticon chat rows. displayUserMsgItemView reads the message's PhotoObject and
 * lets the subclass set margins and foreground. It then builds a
 * ChatMsgImageCalculator.ImageProperty (auth info, tfs use, decode option, size caps), resolves a
 * local file for the media, and hands everything to ChatMsgImageCalculator.fixImageView. A click
 * opens either the emoticon preview through the Navigator or the picture preview page, and the
 * subclass hook displayChildViews runs last. initViewHolder must run before binding, because it
 * finds the image, gif badge and remind views and calls initChildViews.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.impls.MessagePhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.MediaIdUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.QuickPraiseController;
import com.alibaba.android.dingtalkim.mdrender.util.ImageCaculateUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.utils.GifUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片消息视图holder
 */
public abstract class UserPictureViewHolder extends AbsUserMsgHolder {
    /**
     * Image loader taken from the Doraemon IMAGE artifact, once per holder, and passed to
     * fixImageView on every bind.
     */
    protected ImageMagician mImageMagician = null;

    protected ImageView mChatImgView;
    protected ImageView mGifIcon;

    protected GifImageView mRemind;

    private View quickPraiseStub;

    /**
     * Extra emoticon spacing in dp that subclasses add to a margin.
     */
    protected final int EMOTION_MARGIN = 6;

    /**
     * True for the holder of messages the user sent, false for received ones; the same value goes
     * to AbsUserMsgHolder.
     */
    protected final boolean isToMessage;

    public UserPictureViewHolder(boolean isToMessage) {
        super(isToMessage);
        this.isToMessage = isToMessage;
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        // The badge is hidden first because holders are reused; the gif branch below may show it
        // again.
        mGifIcon.setVisibility(View.GONE);
        // photo is dereferenced below without a check (orientation, picSize, extension), so this
        // call must return a PhotoObject for every message bound here.
        final PhotoObject photo = MessageExtraPropertiesUtils.getPhotoObject(message);
        setImageProperties(photo);

        String url = "";
        MediaId mediaIdObj = null;

        String authCode = null;
        String mediaId = null;
        String authMediaId = null;
        int thirdEmotionWidth = 0;
        int thirdEmotionHeight = 0;
        String emotionName = null;

        boolean isHoverDisabledForClick = false;

        // Defaults are no background, decode option 0 and tfs on; the branches below may turn tfs
        // off, change the decode option and set size caps.
        ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
        imageProperty.buildOrientation(photo.orientation);
        imageProperty.buildIsBackGround(false);
        imageProperty.buildtDecodeOption(0);
        imageProperty.buildShouldNeedTfs(true);

        // Only content types 2 and 251 load an image; for any other type url stays empty, but the
        // click listener is still attached.
        if(message.messageContent() != null
                && (message.messageContent().type() == 2    //图片
                ||message.messageContent().type()== 251)){

            MessageContent.ImageContent imgContent = (MessageContent.ImageContent) message.messageContent();

            // 预览时使用授权
            MessageUtils.appendImageDownloadAuthInfo(imageProperty,
                    IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), imgContent.getAuthCode(), message.extension()));

            // When this authorised url differs from imgContent.url(), authMediaId is parsed from
            // it; otherwise authMediaId stays null.
            url = AuthUrlUtil.getMediaAuthUrl(imgContent, message);

            // 通过发表情单个操作入口跳转至表情预览界面
            mediaId = MediaIdUtils.parse2MediaId(imgContent.url());
            if (!TextUtils.equals(imgContent.url(), url)) {
                authMediaId = MediaIdUtils.parse2MediaId(url);
            }
            // processId comes from the display url rather than the raw content url, so the gif
            // check below inspects the authorised form.
            String processId = MediaIdUtils.parse2MediaId(url);

            try {
                // A bad encoding is only logged; mediaIdObj stays null and the gif check falls
                // back to the ".gif" suffix test.
                mediaIdObj = MediaIdManager.transferToMediaIdObj(processId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            authCode = imgContent.getAuthCode();
            // A url that ends in ".gif" but starts with "file:" or "/" is local, so it counts as a
            // gif only if its media id has type IMAGE_GIF.
            if ((mediaIdObj != null && mediaIdObj.getType() == MediaType.IMAGE_GIF)
                    || (!TextUtils.isEmpty(url) && !isLocalFilePath(url) && url.endsWith(".gif"))) {

                // gif图不使用tfs
                imageProperty.buildShouldNeedTfs(false);

                // There are three gif cases. Over the size cap, the badge is shown. Within the cap
                // but with media-id width or height over 500, the badge is also shown. Otherwise
                // the decode option becomes 2 and hover is disabled, which also sends a click to
                // the emoticon preview.
                if (photo.picSize > GifUtil.getGifMaxContentSize()) { // 超过大小上限的gif显示小标识
                    mGifIcon.setVisibility(View.VISIBLE);
                } else if (mediaIdObj != null && (mediaIdObj.getWidth() > 500 || mediaIdObj.getHeight() > 500)) { // gif是大图片的情况
                    isHoverDisabledForClick = false;
                    mGifIcon.setVisibility(View.VISIBLE);
                } else {//默认gif都是动态显示的
                    mGifIcon.setVisibility(View.GONE);
                    imageProperty.buildtDecodeOption(2);
                    isHoverDisabledForClick = true;
                }

                // Every gif gets the GifUtil width and height caps, and the view is tagged under
                // R.id.max_file_size with the gif content cap.
                imageProperty.buildMaxWidth(GifUtil.getGifMaxWidth());
                imageProperty.buildMaxHeight(GifUtil.getGifMaxHeight());
                mChatImgView.setTag(R.id.max_file_size, GifUtil.getGifMaxContentSize());
            } else {
                mGifIcon.setVisibility(View.GONE);
                //添加e_id的判断，确认是表情之后不使用tfs
                if (photo.extension != null && photo.extension.get("e_id") != null) {
                    imageProperty.buildShouldNeedTfs(false);
                }
            }

            emotionName = MessageUtils.getEmotionImageName(imgContent); //表情的名字
            // The size is read only when both the width and height keys are present and the
            // message is not yet SENT.
            if (message.status() != Message.MessageStatus.SENT//非发送成功的表情消息，消息体自带了图片的长宽信息
                    && imgContent.getExtension() != null && "1".equals(imgContent.getExtension().get("is_3rd_emotion"))
                    && imgContent.getExtension().containsKey("3rd_emotion_width") && imgContent.getExtension().containsKey("3rd_emotion_height")) {
                try {
                    // A non-numeric value throws and is only logged, so whatever was parsed before
                    // the failure stays in place. The size is applied only if both values are
                    // positive: for example, 120 and 80 set the image width to 120 and turn
                    // fixImage off.
                    thirdEmotionWidth = Integer.parseInt(imgContent.getExtension().get("3rd_emotion_width"));
                    thirdEmotionHeight = Integer.parseInt(imgContent.getExtension().get("3rd_emotion_height"));
                    if (thirdEmotionWidth > 0 && thirdEmotionHeight > 0) {
                        imageProperty.buildImageWidth(thirdEmotionWidth);
                        imageProperty.buildFixImage(false);//此处，让内部不根据图片的宽高自计算显示尺寸
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 本地路径用media id查找，显示仍用原url
            String lookupKey = url;
            // Local lookups are keyed by media id. A plain url is converted first; if conversion
            // throws, the url itself remains the key.
            if (!MediaIdManager.isMediaIdUri(url)) {
                try {
                    lookupKey = MediaIdManager.transferToMediaIdFromUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Emoticon files are checked before the image path map. A path found by either one
            // replaces url, both for display and for the click handler.
            String filePath = EmotionParser.findEmotionPath(lookupKey);//先查找表情
            if (TextUtils.isEmpty(filePath)) {//再查找图片
                filePath = IMPathUrlMap.getInstance().findPath(lookupKey);
            }
            if (!TextUtils.isEmpty(filePath)) {
                url = filePath;
            }

            // The view key is the local id when it is non-empty, otherwise the server message id
            // as a string; viewKey for the preview follows the same rule. parent must be an
            // AbsListView for this cast.
            if (!TextUtils.isEmpty(message.localId())) {
                ChatMsgImageCalculator.fixImageView(activity, this.mChatImgView, message.localId(), url, mImageMagician, (AbsListView) parent, imageProperty);
            } else {
                ChatMsgImageCalculator.fixImageView(activity, this.mChatImgView, String.valueOf(message.messageId()), url, mImageMagician, (AbsListView) parent, imageProperty);
            }
        }

        // Effectively final copies of the values computed above, so the anonymous click listener
        // can capture them.
        final String _authEntity = IMUtils.getImMediaAuthEntity(message);
        final String _authCode = authCode;
        final String _mediaUrl = url;
        final String _mediaId = mediaId;
        final String _authMediaId = authMediaId;
        final int _thirdEmotionWidth = thirdEmotionWidth;
        final int _thirdEmotionHeight = thirdEmotionHeight;
        final String _emotionName = emotionName;
        final boolean _isHoverDisabledForClick = isHoverDisabledForClick;
        this.mChatImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeerSessionImpl.trackConvMsgClick(null,
                        DingtalkBase.getInstance().getApplication().getResources().
                                getString(R.string.lst_msg_tip_pic),
                        message);
                // Emoticons (an e_id entry) and inline-animated gifs open the emoticon preview;
                // every other image opens the picture browser.
                if ((photo.extension != null && photo.extension.get("e_id") != null) || _isHoverDisabledForClick) {
                    long topicId = 0;
                    long emotionId = 0;
                    int emotionType = 0;

                    String emotionPakId = photo.extension.get("p_id");
                    topicId = ConvertVoUtil.toLong(photo.extension.get("p_t_id"));
                    try {
                        emotionId = Long.parseLong(photo.extension.get("e_id"));
                    } catch (Exception e) {
                    }
                    try {
                        Integer.parseInt(photo.extension.get("p_type"));
                    } catch (Exception e) {
                    }
                    // emotionType is 2 only when QuickPraiseController returns 2 for the display
                    // url; otherwise it is 1.
                    emotionType = (QuickPraiseController.getEmotionObjectType(_mediaUrl) == 2) ? 2 : 1;
                    String emotionPakName = _emotionName;
                    String thirdEmotionId = photo.extension.get("3rd_emotion_id");

                    //点击式快捷赞的数据
                    String uuid = photo.extension.get("pr_uuid");
                    int type = ConvertVoUtil.toInteger(photo.extension.get("pr_type"));
                    String url = photo.extension.get("pr_url");

                    String viewKey = TextUtils.isEmpty(message.localId()) ? String.valueOf(message.messageId()) : message.localId();
                    openEmotionPreview(activity, emotionPakId, emotionId, emotionType, _mediaId, _authMediaId, _authCode, _mediaUrl,
                            _authEntity, topicId, thirdEmotionId, emotionPakName, _thirdEmotionWidth, _thirdEmotionHeight, uuid, type, url,
                            IMUtils.getImMediaAuthEntity(message), viewKey);
                } else {
                    long orgId = ConversationUtils.getConversationOid(message.conversation());
                    DoraemonTools.getStatistics().ctrlClicked("chat_image_view_big");

                    Bundle bundle = new Bundle();
                    bundle.putLong("org_id", orgId);
                    // The activity is cast to ChatMsgBaseActivity, so this branch requires the row
                    // to live in that activity.
                    bundle.putLong("intent_key_menu_seed",
                            ((ChatMsgBaseActivity) activity).getMenuSeed());
                    // The find-in-chat flag defaults to true when the intent lacks it; when it is
                    // false, view-all is also disabled for the preview.
                    boolean disableGifLongClick = IntentUtils.getBoolean(
                            activity.getIntent(), "intent_key_find_in_chat",
                            true);
                    bundle.putBoolean("intent_key_find_in_chat", disableGifLongClick);
                    if (!disableGifLongClick) {
                        bundle.putBoolean("is_disable_view_all", true);
                    }
                    bundle.putBoolean("intent_key_enable_swipe_to_dismiss", true);
                    // Swipe objects are gathered from the list's chatting_content_image views,
                    // with swipe-to-dismiss enabled.
                    bundle.putParcelableArrayList("intent_key_swipe_objects",
                            ImageCaculateUtils.getSwipeObjects(parent, R.id.chatting_content_image));
                    bundle.putString("from", "from_im_chat");

                    // The fetcher is seeded with this message as the cursor and with its
                    // conversation.
                    MessagePhotoObjectsFetcher messageObjFetcher = new MessagePhotoObjectsFetcher();
                    messageObjFetcher.mCursorMessage = message;
                    messageObjFetcher.mConversation = message.conversation();
                    // A fresh PhotoObject is read and filled with conversation data; the photo
                    // used for layout is not reused here.
                    PhotoObject photoObj = MessageExtraPropertiesUtils.getPhotoObject(message);
                    MessageExtraPropertiesUtils.fillPhotoObjectWithConversation(photoObj, message.conversation());

                    MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(activity, messageObjFetcher, photoObj, true, bundle);
                }
            }
        });

        // Long clicks get the shared EMPTY_LONG_CLICK listener.
        this.mChatImgView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);

        // Inline-animated gifs get hover disabled; every other image gets the transparent hover
        // effect.
        if (!isHoverDisabledForClick) {
            setImgViewHoverTransparent(mChatImgView);
        } else {
            setImgViewHoverDisable(mChatImgView);
        }
        // The subclass hook runs after the image and the click listener are set; the content is
        // cast to ImageContent whatever its type.
        displayChildViews(activity, message, (MessageContent.ImageContent) message.messageContent());
        mChatImgView.setContentDescription(getMessageContentDescription());
    }

    /**
     * 判断文件是否是本地文件
     * @param filePath
     * @return
     */
    private static boolean isLocalFilePath(String filePath){
        return filePath.toLowerCase().startsWith("file:") || filePath.toLowerCase().startsWith("/") ? true : false;
    }

    private void openEmotionPreview(final Activity activity, final String packageId, final long emotionId, final int emotionType, final String mediaId, final String authMediaId, final String authCode,
                                    final String url, final String authEntity, final long topicId, final String thirdEmotionId,
                                    final String pName, final int thirdWidth, final int thirdHeight, final String prUuid, final int prType, final String prUrl,
                                    final String bizParam, final String viewKey) {
        // A package id that converts to -10 also records a statistics click with the quick-praise
        // type and uuid before navigating.
        if (ConvertVoUtil.toInteger(packageId) == -10) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", String.valueOf(prType));
            map.put("uuid", prUuid);
            map.put("userWebview", "0");
            DoraemonTools.getStatistics().ctrlClicked("chat_quickenmotion_like_preview", map);
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // Navigation goes through the Doraemon NAVIGATOR artifact; the rewriter copies each
        // argument into an intent extra.
        navigator.from(activity).to("https://qr.example/im/emotion_preview", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_emotion_package_id", packageId);
                intent.putExtra("intent_key_emotion_id", emotionId);
                intent.putExtra("intent_key_emotion_type", emotionType);
                intent.putExtra("intent_key_emotion_media_id", mediaId);
                intent.putExtra("intent_key_emotion_auth_media_id", authMediaId);
                intent.putExtra("intent_key_emotion_auth_code", authCode);
                intent.putExtra("intent_key_emotion_url", url);
                intent.putExtra("intent_key_emotion_auth_entity", authEntity);
                intent.putExtra("intent_key_emotion_topic_id", topicId);
                intent.putExtra("3rd_emotion_id", thirdEmotionId);
                intent.putExtra("p_name", pName);
                intent.putExtra("3rd_emotion_width", thirdWidth);
                intent.putExtra("3rd_emotion_height", thirdHeight);
                intent.putExtra("pr_uuid", prUuid);
                intent.putExtra("pr_type", prType);
                intent.putExtra("pr_url", prUrl);
                intent.putExtra("biz_param", bizParam);
                intent.putExtra("view_key", viewKey);
                return intent;
            }
        });
    }

    /**
     * 设置图片属性
     * @param photo
     */
    public abstract void setImageProperties(PhotoObject photo);

    @Override
    public String getMessageContentDescription() {
        return getString(R.string.lst_msg_tip_pic);
    }

    @Override
    public String getTalkBackDescription() {
        // The TalkBack text is the sender name followed by the send-image phrase.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_image));
    }

    @Override
    protected void initViewHolder(Activity activity, View userRootView) {
        // The image and gif badge are looked up in the inflated picture stub, while the remind
        // view and quick-praise stub come from the row root.
        mChatImgView = (ImageView) this.mViewStub.findViewById(R.id.chatting_content_image);
        mGifIcon = (ImageView) this.mViewStub.findViewById(R.id.ic_gif);
        mRemind = (GifImageView) userRootView.findViewById(R.id.iv_remind);
        quickPraiseStub = userRootView.findViewById(R.id.vs_for_quick_praise);

        // Subclass setup runs after the shared views are found, so it can rely on them.
        initChildViews(userRootView);
    }

    protected abstract void displayChildViews(Activity activity, Message imMessageVO, MessageContent.ImageContent imgMessageVO);

    protected abstract void initChildViews(View userRootView);
}
