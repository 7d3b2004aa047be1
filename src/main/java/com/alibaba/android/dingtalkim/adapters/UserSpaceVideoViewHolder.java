/*
 * Shared base for cloud-space video message rows in both directions. initViewHolder finds the
 * thumbnail, size, duration and watermark views once, then lets the subclass find its own. For
 * each bind, displayUserMsgItemView reads the message's SpaceDo, resolves the thumbnail URL and
 * its auth info, and sizes and loads the thumbnail. It fills in size and duration, sets click
 * handlers, and finally calls the subclass hook. mSpaceDo is kept as a field so that subclasses
 * and the accessibility texts can read the values of the last bind.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.video.TimeFormatUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

public abstract class UserSpaceVideoViewHolder extends AbsUserMsgHolder {
    private static transient IpChange $ipChange;
    private GifImageView remindView;
    protected ImageView mChatImgView;
    protected ImageMagician mImageMagician = null;
    /**
     * Set only when a bound message's third-party data is a SpaceDo. Other messages leave the
     * previous value in place.
     */
    protected SpaceDo mSpaceDo;
    protected TextView mVideoDurationTextView;
    protected TextView mVideoSizeTextView;
    protected ImageView mWatermarkView;

    protected abstract void displayChildeViews(Activity activity, Message message);

    protected abstract void initChildViews(View view);

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62140")) {
            change.ipc$dispatch("62140", new Object[]{this, activity, rootView});
            return;
        }
        // Every content view is looked up in mViewStub, except the remind view, which comes from
        // the outer rootView.
        this.mChatImgView = (ImageView) this.mViewStub.findViewById(R.id.chatting_content_image);
        this.mVideoSizeTextView = (TextView) this.mViewStub.findViewById(R.id.video_size);
        this.mVideoDurationTextView = (TextView) this.mViewStub.findViewById(R.id.video_duration);
        this.mWatermarkView = (ImageView) this.mViewStub.findViewById(R.id.cspace_watermark);
        this.mWatermarkView.setImageResource(UserSpaceViewHolderHelper.getWatermarkResId());
        this.remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        setImgViewHoverTransparent(this.mChatImgView);
        // Called last, so the subclass can rely on mViewStub and the shared views being in place.
        initChildViews(rootView);
    }

    public UserSpaceVideoViewHolder(boolean isMe) {
        super(isMe);
        // Fetches the image loader once per holder; both thumbnail paths use it.
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62126")) {
            change.ipc$dispatch("62126", new Object[]{this, activity, message, position});
            return;
        }
        if (message != null && message.messageContent() != null) {
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            if (thirdPartyDo instanceof SpaceDo) {
                this.mSpaceDo = (SpaceDo) thirdPartyDo;
                // The property requests a foreground drawable, decode option 0, and a TFS-adapted
                // URL, which loadImageForSize checks through mNeedTfsUrl.
                ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
                property.buildIsBackGround(false);
                property.buildtDecodeOption(0);
                property.buildShouldNeedTfs(true);
                String picAuthUrl = this.mSpaceDo.picAuthUrl;
                // A media-id string is not a usable URL. It is first looked up in IMPathUrlMap,
                // and only on an empty result converted with MediaIdManager. If conversion throws,
                // picAuthUrl keeps the empty lookup result, and loadImageForSize then returns
                // without loading.
                if (MediaIdManager.isMediaIdString(picAuthUrl)) {
                    String mediaId = this.mSpaceDo.picAuthUrl;
                    picAuthUrl = IMPathUrlMap.getInstance().findPath(mediaId);
                    if (TextUtils.isEmpty(picAuthUrl)) {
                        try {
                            picAuthUrl = MediaIdManager.convertToUrl(mediaId);
                        } catch (MediaIdEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Download auth info is attached only for media ids, built from the SpaceDo's
                    // auth params and picAuthCode.
                    MessageUtils.appendImageDownloadAuthInfo(property, IMUtils.buildAuthInfo("DINGDRIVE", UserSpaceViewHolderHelper.buildAuthParams(this.mSpaceDo), this.mSpaceDo.picAuthCode, null));
                }
                // Pictures at least 120 dp on both sides go through fixChatImageView, and all
                // others through loadImageForSize. For example, if dp2px gives 240 px, a 300x200
                // picture takes the second path because its height is below 240.
                int maxW = AndTools.dp2px(this.mActivity, 120.0f);
                if (this.mSpaceDo.picHeight >= maxW && this.mSpaceDo.picWidth >= maxW) {
                    fixChatImageView(activity, message, picAuthUrl, property);
                } else {
                    loadImageForSize(activity, picAuthUrl, property, this.mChatImgView, (AbsListView) this.parent);
                }
                this.mVideoSizeTextView.setText(FileUtil.getFormattedFileSize(this.mSpaceDo.fileSize));
                this.mVideoDurationTextView.setText(TimeFormatUtil.formatDuration(this.mSpaceDo.duration));
            }
        }
        // These listeners are set even when the message is null or carries no SpaceDo.
        // displayChildeViews, which may disable the view, runs after them.
        this.mChatImgView.setOnClickListener(UserSpaceViewHolder.getFileOpenClickListener(activity, message, this, this.mConversationTag));
        this.mChatImgView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        displayChildeViews(activity, message);
        // Set after displayChildeViews, reading the size text filled in above.
        this.mChatImgView.setContentDescription(getMessageContentDescription());
    }

    @Override
    public String getMessageContentDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62134")) {
            return (String) change.ipc$dispatch("62134", new Object[]{this});
        }
        // Joins the video type label with the size text currently shown.
        return StringUtils.getAppendString(getString(R.string.dt_accessibility_message_type_video), getTextWithInTextView(this.mVideoSizeTextView));
    }

    @Override
    public String getTalkBackDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62137")) {
            return (String) change.ipc$dispatch("62137", new Object[]{this});
        }
        // Joins the sender name, the sent-video label and the size text.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_video), getTextWithInTextView(this.mVideoSizeTextView));
    }

    private void fixChatImageView(Activity context, Message message, String url, ChatMsgImageCalculator.ImageProperty property) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62143")) {
            change.ipc$dispatch("62143", new Object[]{this, context, message, url, property});
            return;
        }
        // The image is keyed by the local id when there is one, otherwise by the server message id
        // as a string. A null message loads nothing.
        if (message != null) {
            if (TextUtils.isEmpty(message.localId())) {
                ChatMsgImageCalculator.fixImageView(context, this.mChatImgView, String.valueOf(message.messageId()), url, this.mImageMagician, (AbsListView) this.parent, property);
            } else {
                ChatMsgImageCalculator.fixImageView(context, this.mChatImgView, message.localId(), url, this.mImageMagician, (AbsListView) this.parent, property);
            }
        }
    }

    private void loadImageForSize(Activity context, String url, ChatMsgImageCalculator.ImageProperty property, ImageView imageView, AbsListView listView) {
        boolean isLocalFile = false;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62146")) {
            change.ipc$dispatch("62146", new Object[]{this, context, url, property, imageView, listView});
            return;
        }
        // Any null input or empty URL returns without touching the view.
        if (context != null && !TextUtils.isEmpty(url) && property != null && imageView != null && listView != null && this.mSpaceDo != null && this.mImageMagician != null) {
            int imageMinSzie = AndTools.dp2px(context, 120.0f);
            ChatMsgImageCalculator.SizeBoundary rawSizeBoundary = ChatMsgImageCalculator.calculateSizeBound(context);
            // Keeps the calculator's maximum size but raises the minimum to 120x120 dp, so small
            // pictures are drawn no smaller than the threshold that chose this path.
            ChatMsgImageCalculator.SizeBoundary sizeBoundary = new ChatMsgImageCalculator.SizeBoundary(rawSizeBoundary.getMaxSize(), new ChatMsgImageCalculator.Size(imageMinSzie, imageMinSzie));
            ChatMsgImageCalculator.Size size = ChatMsgImageCalculator.calculateSuitableSize(sizeBoundary, new ChatMsgImageCalculator.Size(this.mSpaceDo.picWidth, this.mSpaceDo.picHeight));
            // Taken before cutImage, so the TFS request width is the suitable width rather than
            // the trimmed one.
            int imageWidth = size.getWidth();
            ChatMsgImageCalculator.Size imageSize = ChatMsgImageCalculator.cutImage(sizeBoundary.getMaxSize(), size);
            if (property.mFixImage) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (!(params == null || imageSize == null)) {
                    params.width = imageSize.getWidth();
                    params.height = imageSize.getHeight();
                    try {
                        if (Build.VERSION.SDK_INT >= 16) {
                            int maxWidth = imageView.getMaxWidth();
                            int currentWidth = params.width;
                            // Scales both sides down when the view's maxWidth is smaller than the
                            // computed width. For example, 400x300 with maxWidth 320 becomes 320 x
                            // (300 x 0.8) = 320x240. getMaxWidth needs API 16, and exceptions from
                            // this step are ignored.
                            if (currentWidth > 0 && maxWidth > 0 && maxWidth < currentWidth) {
                                params.width = maxWidth;
                                params.height = (int) (((float) params.height) * (((float) maxWidth) / currentWidth));
                            }
                        }
                    } catch (Exception e) {
                    }
                    imageView.setLayoutParams(params);
                }
            }
            if (property.mIsBackGround) {
                // A first call with a null URL precedes the real request on the same view.
                this.mImageMagician.setImageBackground(imageView, null, listView, property.mRequestParams, property.mRequestHeaders);
            } else {
                this.mImageMagician.setImageDrawable(imageView, null, listView, property.mRequestParams, property.mRequestHeaders);
            }
            // Paths starting with file: or / in any case count as local and are loaded unchanged.
            if (url.toLowerCase().startsWith("file:") || url.toLowerCase().startsWith("/")) {
                isLocalFile = true;
            }
            // The URL is rewritten only for remote images with a non-zero width, and only when the
            // property asks for TFS.
            if (!isLocalFile && imageWidth != 0 && property.mNeedTfsUrl) {
                url = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(url, imageWidth, 10000, true);
            }
            if (property.mIsBackGround) {
                this.mImageMagician.setImageBackground(imageView, url, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
            } else {
                this.mImageMagician.setImageDrawable(imageView, url, listView, property.mDecodeOption, false, false, property.mRequestParams, property.mRequestHeaders);
            }
        }
    }
}
