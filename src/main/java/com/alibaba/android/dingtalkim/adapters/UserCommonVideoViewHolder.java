/*
 * Renders a chat item for a video message: it loads a thumbnail, shows the size and duration, and
 * drives the overlay widgets (compress spinner, round progress ring, cancel and play icons) from
 * the message's send status. displayUserMsgItemView binds a message, calls updateVideoStatus to
 * set the first overlay state, and wires click listeners that start or cancel downloads and
 * uploads. Download, upload-progress and cache-check listeners post codes 1 to 5 to a main-looper
 * handler. The handler checks that the holder still shows the same message id before it changes
 * any view. initViewHolder fills the view fields and must run before any display call; subclasses
 * add their own views through initChildViews and displayChildeViews.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.imtools.IMPathUrlMap;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.video.FileUtil;
import com.alibaba.android.dingtalkim.video.TimeFormatUtil;
import com.alibaba.android.dingtalkim.video.UploadProgressManager;
import com.alibaba.android.dingtalkim.video.VideoDownloadManager;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.wukong.im.MessageContent.CommonVideoContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.Map;

/**
 * @description 视频显示
 */
public abstract class UserCommonVideoViewHolder extends AbsUserMsgHolder {
    /**
     * Every method reads this first. When AndroidInstantRuntime.support returns true for the
     * method's key, the arguments go to ipc$dispatch and the rest of the method is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Set once from the constructor argument, which is also passed to the superclass constructor.
     */
    protected final boolean isToMessage;
    /**
     * Thumbnail view, and also the click target that opens the video or starts its download.
     */
    protected ImageView mChatImgView;

    /**
     * Holds the formatted file size, or empty text when the size is 0; the accessibility
     * descriptions read it back.
     */
    protected TextView mVideoSizeTextView;

    /**
     * Holds the duration as formatted by TimeFormatUtil.formatDuration.
     */
    protected TextView mVideoDurationTextView;

    /**
     * Made visible only by handler code 5, after the cache check during SENDING returns false,
     * null or an error.
     */
    protected ProgressBar mCompressBar;
    /**
     * Shown and hidden together with mRoundProgress by setProgressVisible; a click cancels either
     * the upload or the download.
     */
    protected ImageView mImgCancel;
    protected ImageView mImgPlay;
    /**
     * Ring progress drawn against a fixed maximum of 100 for both downloads and uploads.
     */
    protected SectorRoundProgressBar mRoundProgress;

    /**
     * Fetched in the constructor as the Doraemon "IMAGE" artifact and used to load the thumbnail.
     */
    protected ImageMagician mImageMagician = null;

    public UserCommonVideoViewHolder(boolean isToMessage) {
        super(isToMessage);
        this.isToMessage = isToMessage;
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void displayUserMsgItemView(final Activity activity, final com.alibaba.wukong.im.Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61303")) {
            ipChange.ipc$dispatch("61303", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // Load options for the thumbnail: undefined orientation, no background, decode option 0,
        // TFS needed; auth info is added to them below.
        ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
        imageProperty.buildOrientation(ExifInterface.ORIENTATION_UNDEFINED);
        imageProperty.buildIsBackGround(false);
        imageProperty.buildtDecodeOption(0);
        imageProperty.buildShouldNeedTfs(true);

        // Only content types 202 and 254 get the thumbnail, the size, the status overlay and the
        // cancel listener. Other messages go straight to the thumbnail click listener, which
        // checks the content type again.
        if (message.messageContent() != null && (message.messageContent().type() == 202
                || message.messageContent().type() == 254)) {
            // 开始显示内容
            final CommonVideoContent videoContent = (CommonVideoContent) message.messageContent();
            String uri;
            // The auth map is built from the message's media auth entity, the picture auth code
            // and the extension. It goes both into imageProperty and into setImageDrawable.
            Map customParams = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), videoContent.getPicAuthCode(), message.extension());
            MessageUtils.appendImageDownloadAuthInfo(imageProperty, customParams);

            // 优先使用对应的图片
            String urlOrMediaId = AuthUrlUtil.getVideoThumbMediaId(videoContent, mMessage);

            // The string is turned into a media id so the local path map can be searched by media
            // id. If the conversion throws, the trace is printed and the original string is used
            // as the key.
            String mediaId = urlOrMediaId;
            if (!MediaIdManager.isMediaIdUri(mediaId)) {
                try {
                    mediaId = MediaIdManager.transferToMediaIdFromUrl(mediaId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A locally mapped path wins; otherwise the thumbnail comes from the original URL or
            // media id.
            final String path = IMPathUrlMap.getInstance().findPath(mediaId);
            if (!TextUtils.isEmpty(path)) {
                uri = path;
            } else {
                uri = urlOrMediaId;
            }

            // Only non-local URIs are rewritten for the chat_item_video_width and
            // chat_item_video_height dimensions; local paths load unchanged.
            if (!FileUtil.isLocalUrl(uri)) {
                uri = TFSImageStrategy.getInstance()
                    .adapte2PhoneFromWidthPixel(uri,
                                                activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                                                activity.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
            }
            // The parent view is passed to the loader as an AbsListView together with the auth
            // map.
            mImageMagician.setImageDrawable(mChatImgView, uri, (AbsListView)parent, customParams, null);

            // A size of 0 shows empty text instead of a formatted zero.
            mVideoSizeTextView.setText(videoContent.size() == 0 ? "" : com.alibaba.selrovel.photokit.utils.FileUtil.getFormattedFileSize(videoContent.size()));
            mVideoDurationTextView.setText(TimeFormatUtil.formatDuration(videoContent.duration()));

            // This auth URL is the key used for the download manager, the cache check and the
            // cancel calls.
            String realMediaAuthUrl = AuthUrlUtil.getRealMediaAuthUrl(videoContent, mMessage);

            // Must run after the views are bound, since it resets and then sets every overlay
            // widget for this message's status.
            updateVideoStatus(message, realMediaAuthUrl, videoContent.fileName());

            // Picture dimensions are preferred, and a non-positive value falls back to the video's
            // own: picWidth 0 with width 720 gives 720.
            int width = videoContent.getPicWidth();
            if (width <= 0) {
                width = videoContent.getWidth();
            }
            int height = videoContent.getPicHeight();
            if (height <= 0) {
                height = videoContent.getHeight();
            }

            VideoUtil.adapterVideoThumbSize(mChatImgView, width, height);

            //设置点击
            mImgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61223")) {
                        ipChange.ipc$dispatch("61223", new Object[]{this, v});
                        return;
                    }

                    if (message.status() == com.alibaba.wukong.im.Message.MessageStatus.OFFLINE
                            || message.status() == com.alibaba.wukong.im.Message.MessageStatus.SENDING) {

                        // An unbound holder returns here, before the trace lines below would read
                        // mMessage.
                        if (mMessage == null) {
                            return;
                        }
                        String messageContent = AuthUrlUtil.getRealMediaAuthUrl(videoContent, mMessage);
                        if (FileUtil.isLocalUrl(messageContent)) {
                            if (null != message.getUploadController()) {
                                message.getUploadController().cancel();
                            } else {
                                TraceUtils.trace("im", null, "[ChatMsgActivity] commonVideo canceled where uploadController is null, msgId:"+String.valueOf(mMessage.messageId()));
                            }
                        } else {
                            TraceUtils.trace("im", null, "[ChatMsgActivity] commonVideo canceled where content is not localUrl, msgId:"+String.valueOf(mMessage.messageId()));
                        }
                    } else {
                        VideoDownloadManager.getInstance().cancel(AuthUrlUtil.getRealMediaAuthUrl(videoContent, mMessage));
                        mImgPlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // ThrottleClickListener routes clicks to onSafeClick. IMInterface is asked to open the
        // video; a non-empty returned path starts a download to that path. An empty path only
        // marks an unread incoming message as read.
        mChatImgView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61253")) {
                    ipChange.ipc$dispatch("61253", new Object[]{this, view});
                    return;
                }

                if (message.messageContent() instanceof CommonVideoContent) {
                    final CommonVideoContent content = (CommonVideoContent) message.messageContent();
                    String authUrl = AuthUrlUtil.getRealMediaAuthUrl(content, mMessage);

                    String path = IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp(mActivity, content.fileName(), authUrl);
                    // The click is tracked whether or not a download follows.
                    SeerSessionImpl.trackConvMsgClick(null, SessionTextItemHolder.COMMON_VIDEO_TIP, mMessage);
                    if (!TextUtils.isEmpty(path)) {
                        // Wrapped by the event butler for mActivity. Each callback ignores events
                        // once the holder shows a different message id, because the same holder
                        // can be rebound to another row.
                        ApiEventListener downloadFileListener = DoraemonTools.getEventButler().newCallback(new ApiEventListener<Boolean>() {
                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "61240")) {
                                    ipChange.ipc$dispatch("61240", new Object[]{this, errorCode, errorMessage});
                                    return;
                                }
                                if (mMessage != null && message.messageId() == mMessage.messageId()) {
                                    TraceUtils.trace("im", null, "[VideoDownload] onException,msgId:" + String.valueOf(mMessage.messageId()) + ",errCode:" + errorCode + ",errMsg:" + errorMessage);
                                    // Code 3 hides the ring and shows play on the main looper; the
                                    // download entry keyed by the auth URL is then removed.
                                    handler.sendMessage(handler.obtainMessage(3, message));
                                    VideoDownloadManager.getInstance().remove(AuthUrlUtil.getRealMediaAuthUrl(content, mMessage));
                                }
                            }

                            @Override
                            public void onProgress(Object o, int i) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "61247")) {
                                    ipChange.ipc$dispatch("61247", new Object[]{this, o, Integer.valueOf(i)});
                                    return;
                                }
                                if (mMessage != null && message.messageId() == mMessage.messageId()) {
                                    // Progress travels in arg1 and the message in obj; the handler
                                    // clamps it to 0..100 before drawing.
                                    handler.sendMessage(handler.obtainMessage(1, i, 0, message));
                                }
                            }

                            @Override
                            public void onDataReceived(Boolean aBoolean) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "61234")) {
                                    ipChange.ipc$dispatch("61234", new Object[]{this, aBoolean});
                                    return;
                                }
                                if (mMessage != null && message.messageId() == mMessage.messageId()) {
                                    TraceUtils.trace("im", null, "[VideoDownload] success,msgId:" + String.valueOf(mMessage.messageId()));
                                    // Code 2 makes the handler show play, open the video with an
                                    // app and mark the message read.
                                    handler.sendMessage(handler.obtainMessage(2, message));
                                    VideoDownloadManager.getInstance().remove(AuthUrlUtil.getRealMediaAuthUrl(content, mMessage));
                                }
                            }
                        }, ApiEventListener.class, mActivity);
                        // The download is keyed by mActivity.hashCode(). Its auth info uses the
                        // video auth code, while the thumbnail used the picture auth code.
                        IMInterface.getInterfaceImpl().downloadVideo(mActivity.hashCode(),
                                                                     AuthUrlUtil.getRealMediaAuthUrl(content, mMessage),
                                                                     path,
                                                                     null,
                                                                     IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), content.getAuthCode(), message.extension()),
                                                                     downloadFileListener);
                    } else if (TextUtils.isEmpty(path)) {
                        // Only unread messages sent by someone other than the current user are
                        // marked read.
                        if (!message.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != message.senderId()) {
                            message.read();
                        }
                    }
                }
            }
        });
        // The thumbnail gets the shared empty long-click listener from AbsChatViewHolder.
        mChatImgView.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);

        // Subclass hook, run for every message after the base binding and listener setup.
        displayChildeViews(activity, message, (CommonVideoContent) message.messageContent());
    }

    /**
     * Accessibility text is the video type label plus the size text currently in the view, so it
     * reflects the last bound message.
     */
    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61309")) {
            return (String) ipChange.ipc$dispatch("61309", new Object[]{this});
        }
        return StringUtils.getAppendString(getString(R.string.dt_accessibility_message_type_video),
                                    getTextWithInTextView(mVideoSizeTextView));
    }

    /**
     * Same as the content description, with the sender name and the sent-video label in front.
     */
    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61315")) {
            return (String) ipChange.ipc$dispatch("61315", new Object[]{this});
        }
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_video),
                                    getTextWithInTextView(mVideoSizeTextView));
    }

    /**
     * The base views are looked up in mViewStub. Subclass views are then taken from the root view,
     * and hover transparency is applied to the thumbnail last.
     */
    @Override
    protected void initViewHolder(Activity activity, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61319")) {
            ipChange.ipc$dispatch("61319", new Object[]{this, activity, view});
            return;
        }

        mChatImgView = (ImageView) mViewStub.findViewById(R.id.chatting_content_image);
        mVideoSizeTextView = (TextView) mViewStub.findViewById(R.id.video_size);
        mVideoDurationTextView = (TextView) mViewStub.findViewById(R.id.video_duration);

        mCompressBar = (ProgressBar) mViewStub.findViewById(R.id.progress_compress);
        mImgCancel = (ImageView) mViewStub.findViewById(R.id.img_cancel);
        mImgPlay = (ImageView) mViewStub.findViewById(R.id.img_play);
        mRoundProgress = (SectorRoundProgressBar) mViewStub.findViewById(R.id.round_progress);

        initChildViews(view);

        setImgViewHoverTransparent(mChatImgView);
    }

    /**
     * Called at the end of every bind with the message content cast to CommonVideoContent.
     */
    protected abstract void displayChildeViews(Activity activity, com.alibaba.wukong.im.Message message, CommonVideoContent videoContent);

    /**
     * Called once from initViewHolder with the root view, after the base fields are filled.
     */
    protected abstract void initChildViews(View view);

    /**
     * All four overlays start hidden, so a rebound holder keeps no state from its previous
     * message. Statuses other than OFFLINE, SENT and SENDING leave everything hidden.
     */
    private void updateVideoStatus(com.alibaba.wukong.im.Message message, final String videoUrl, final String fileName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61297")) {
            ipChange.ipc$dispatch("61297", new Object[]{this, message, videoUrl, fileName});
            return;
        }

        mCompressBar.setVisibility(View.GONE);
        mImgCancel.setVisibility(View.GONE);
        mRoundProgress.setVisibility(View.GONE);
        mImgPlay.setVisibility(View.GONE);

        switch (message.status()) {
            // OFFLINE drops the upload listener for this activity and message, then falls through
            // to run the SENT steps as well.
            case OFFLINE:
                mCompressBar.setVisibility(View.GONE);
                mImgPlay.setVisibility(View.VISIBLE);
                setProgressVisible(false);
                UploadProgressManager.getInstance().unRegister(mActivity.hashCode(), message.messageId());
                /**
                 * 发送失败则还需要进入下面流程
                 */
            case SENT:
                mCompressBar.setVisibility(View.GONE);
                mImgPlay.setVisibility(View.VISIBLE);
                setProgressVisible(false);
                // In SENT the upload listener is removed unless VideoDownloadManager still holds
                // an entry for this URL.
                if (!VideoDownloadManager.getInstance().exist(videoUrl)) {
                    UploadProgressManager.getInstance().unRegister(mActivity.hashCode(), message.messageId());
                }
                break;
            // SENDING registers for upload progress, then checks the video cache. A true result
            // posts code 4, which draws the cached upload progress; false, null or an error posts
            // code 5, which shows the compress spinner.
            case SENDING:
                // 注册上传进度监听
                ApiEventListener progressListener = new ApiEventListener<UploadProgressManager.UploadProgressModel>() {
                    public void onDataReceived(UploadProgressManager.UploadProgressModel uploadProgressModel) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61259")) {
                            ipChange.ipc$dispatch("61259", new Object[]{this, uploadProgressModel});
                            return;
                        }
                        // Updates for another message id, or arriving while the holder is unbound,
                        // are dropped; only positive progress is drawn.
                        if (uploadProgressModel == null || mMessage == null || uploadProgressModel.messageId != mMessage.messageId()) {
                            return;
                        }
                        int progress = uploadProgressModel.progress;
                        if (progress > 0) {
                            showUploadProgress(progress);
                        }
                    }

                    public void onException(String theErrorCode, String theErrorMessage) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61264")) {
                            ipChange.ipc$dispatch("61264", new Object[]{this, theErrorCode, theErrorMessage});
                        }
                    }

                    public void onProgress(Object uploadProgressModelList, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61266")) {
                            ipChange.ipc$dispatch("61266", new Object[]{this, uploadProgressModelList, Integer.valueOf(progress)});
                        }
                    }
                };

                // Registered under the activity hash and message id, the same pair that the
                // unRegister calls above use.
                UploadProgressManager.getInstance().register(mActivity.hashCode(), message.messageId(), progressListener);

                // The callbacks post to the handler instead of touching views, and check the
                // message id before posting.
                FileUtil.videoCacheExist(videoUrl, fileName, new ApiEventListener<Boolean>() {
                    @Override
                    public void onException(String theErrorCode, String theErrorMessage) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61283")) {
                            ipChange.ipc$dispatch("61283", new Object[]{this, theErrorCode, theErrorMessage});
                            return;
                        }
                        if (mMessage != null && message.messageId() == mMessage.messageId()) {
                            handler.sendMessage(handler.obtainMessage(5, message));
                        }
                    }

                    @Override
                    public void onDataReceived(Boolean aBoolean) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61277")) {
                            ipChange.ipc$dispatch("61277", new Object[]{this, aBoolean});
                            return;
                        }
                        if (mMessage != null && message.messageId() == mMessage.messageId()) {
                            if (null != aBoolean && aBoolean == true) {
                                handler.sendMessage(handler.obtainMessage(4, message));
                            } else {
                                handler.sendMessage(handler.obtainMessage(5, message));
                            }
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "61288")) {
                            ipChange.ipc$dispatch("61288", new Object[]{this, o, Integer.valueOf(i)});
                        }
                    }
                });
                break;
        }
    }

    /**
     * The ring and the cancel icon always change visibility together.
     */
    private void setProgressVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61326")) {
            ipChange.ipc$dispatch("61326", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }

        if (visible) {
            mRoundProgress.setVisibility(View.VISIBLE);
            mImgCancel.setVisibility(View.VISIBLE);
        } else {
            mRoundProgress.setVisibility(View.GONE);
            mImgCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Used after a successful download: the ring and cancel icon are hidden and play is shown.
     */
    private void showPlayAfterDownload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61329")) {
            ipChange.ipc$dispatch("61329", new Object[]{this});
            return;
        }

        setProgressVisible(false);
        mImgPlay.setVisibility(View.VISIBLE);
    }

    /**
     * The value is clamped before drawing: 130 becomes 100 and -5 becomes 0. The ring is shown and
     * play hidden.
     */
    private void showDownloadProgress(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61332")) {
            ipChange.ipc$dispatch("61332", new Object[]{this, Integer.valueOf(progress)});
            return;
        }

        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        mRoundProgress.setProgress(100, progress);
        setProgressVisible(true);
        mImgPlay.setVisibility(View.GONE);
    }

    /**
     * Negative progress becomes 0. The ring appears only for a local video that is not OFFLINE;
     * otherwise play is shown. The ring value is set either way, the compress bar is hidden, and
     * the subclass hook runs.
     */
    private void showUploadProgress(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61337")) {
            ipChange.ipc$dispatch("61337", new Object[]{this, Integer.valueOf(progress)});
            return;
        }

        com.alibaba.wukong.im.Message message = this.mMessage;
        if (message == null) {
            return;
        }
        if (progress < 0) {
            progress = 0;
        }

        // 本地视频上传中才显示进度
        if (MessageUtils.isCommonVideoLocalUrl(message)
                && mMessage.status() != com.alibaba.wukong.im.Message.MessageStatus.OFFLINE) {
            setProgressVisible(true);
            mImgPlay.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
            mImgPlay.setVisibility(View.VISIBLE);
        }

        mRoundProgress.setProgress(100, progress);
        mCompressBar.setVisibility(View.GONE);
        onUploadProgressChanged();
    }

    /**
     * Hook called after every upload progress redraw; here it does nothing unless dispatched.
     */
    protected void onUploadProgressChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61322")) {
            ipChange.ipc$dispatch("61322", new Object[]{this});
        }
    }

    /**
     * Listener callbacks post here so view changes run on the main looper. Codes 1 to 3 handle
     * download progress, success and failure; codes 4 and 5 handle cache hit and miss while
     * sending. Every code first checks that msg.obj carries the bound message's id.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61202")) {
                ipChange.ipc$dispatch("61202", new Object[]{this, msg});
                return;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                // 刷新下载进度条
                case 1:
                    if (!isSameCurrentMessage(msg)) {
                        return;
                    }

                    // arg1 holds the raw progress from the download listener.
                    showDownloadProgress(msg.arg1);
                    break;

                // 刷新下载播放
                case 2:
                    if (!isSameCurrentMessage(msg)) {
                        return;
                    }

                    showPlayAfterDownload();

                    // 下载完成后用应用打开
                    if (mMessage.messageContent() instanceof CommonVideoContent) {
                        final CommonVideoContent content = (CommonVideoContent) mMessage.messageContent();
                        String authUrl = AuthUrlUtil.getRealMediaAuthUrl(content, mMessage);
                        IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp(mActivity, content.fileName(), authUrl);

                        if (!mMessage.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() != mMessage.senderId()) {
                            mMessage.read();
                        }
                    }
                    break;

                // 下载失败
                case 3:
                    if (!isSameCurrentMessage(msg)) {
                        return;
                    }

                    // On failure the ring and cancel icon are hidden so the user can tap play
                    // again.
                    setProgressVisible(false);
                    mImgPlay.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    if (!isCurrentMessage(msg)) {
                        return;
                    }

                    // Redraws the upload progress from UploadProgressManager's cache for the bound
                    // message id.
                    showUploadProgress(UploadProgressManager.getInstance().getProgressFromCache(mMessage.messageId()));
                    break;
                case 5:
                    if (!isCurrentMessage(msg)) {
                        return;
                    }

                    // 显示压缩进度条
                    mCompressBar.setVisibility(View.VISIBLE);
                    mImgPlay.setVisibility(View.GONE);
                    setProgressVisible(false);
                    break;

                default:
                    break;
            }
        }

        // True only when msg.obj is a chat Message whose id equals the bound mMessage's id. A null
        // msg or obj, another object type, or an unbound holder gives false. Used by codes 4 and
        // 5.
        private boolean isCurrentMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61205")) {
                return (boolean) ipChange.ipc$dispatch("61205", new Object[]{this, msg});
            }

            return msg != null && msg.obj != null && (msg.obj instanceof com.alibaba.wukong.im.Message) && mMessage != null && mMessage.messageId() == ((com.alibaba.wukong.im.Message) msg.obj).messageId();
        }

        // Performs the same id comparison as isCurrentMessage; used by the download codes 1 to 3.
        private boolean isSameCurrentMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "61210")) {
                return (boolean) ipChange.ipc$dispatch("61210", new Object[]{this, msg});
            }

            return msg != null && msg.obj != null && (msg.obj instanceof com.alibaba.wukong.im.Message) && mMessage != null && mMessage.messageId() == ((com.alibaba.wukong.im.Message) msg.obj).messageId();
        }
    };
}
