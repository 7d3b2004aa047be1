/*
 * Displays a robot markdown message in the chat detail list and reacts to taps on it. On the first
 * display with a model it attaches a gesture detector to the markdown container. Every display
 * then hands the message to an MdInstantRender built from the services of the hosting activity,
 * which must be an MdBizProvider. A single tap opens the "single_url" entry of the message
 * extension when one is present, and http or https links go through ImUrlCheckManager first. Long
 * presses are forwarded to the container's own long-click handling, and the container's touch
 * interception is switched on only when such a URL exists.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.mdrender.MdBizProvider;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.utils.ImUrlCheckManager;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class ChatDetailRobotMarkdownViewHolder extends AbsChatDetailViewHolder {

    /**
     * Created once in bindTouchListeners and reused afterwards; it receives every touch on the
     * markdown container.
     */
    private GestureDetectorCompat gestureDetector;
    private InterceptableLinearLayout markdownParentLayout;
    /**
     * Built lazily on the first render around the container found at bind time, then reused, so
     * later renders only replace its content.
     */
    private MdInstantRender mdInstantRender;
    /**
     * Set after the first displaySubView call that has a model, so bindTouchListeners runs at most
     * once per holder.
     */
    private boolean viewInitialized;

    ChatDetailRobotMarkdownViewHolder(Activity context, boolean isSearchMode) {
        super(context, isSearchMode);
    }

    @Override
    protected int getStubViewId() {
        return R.layout.im_chatting_item_detail_markdown_text;
    }

    /**
     * Returns null when the model, message or content is missing, when the content is not
     * RobotMarkdownContent, or when it has no extension map. Otherwise it returns the "single_url"
     * entry, which can itself be null or empty.
     */
    private String getSingleUrl() {
        String singleUrl = null;
        if (mChatDetailModel != null && mChatDetailModel.message != null && mChatDetailModel.message.messageContent() != null && mChatDetailModel.message.messageContent() instanceof MessageContent.RobotMarkdownContent) {
            MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) mChatDetailModel.message.messageContent();
            if (content.extension() != null) {
                singleUrl = content.extension().get("single_url");
            }
        }
        return singleUrl;
    }

    private void openSingleUrl(final String url) {
        // A string with no scheme parses to a null scheme, matches neither comparison and takes
        // the direct-navigation branch. The comparison ignores case, so "HTTPS" also goes through
        // the check.
        final Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Web links are checked before opening; other schemes open directly.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            ImUrlCheckManager.getInstance().checkUrl(mContext, url, getOrigMessage(), new ImUrlCheckManager.OnImUrlCheckCallBack() {
                @Override
                public void onUrlCheck(boolean isSafe, String message) {
                    // When the check reports false, the returned message is shown as a toast and
                    // no navigation happens.
                    if (isSafe) {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(mContext, uri, null);
                    } else {
                        AndTools.showToast(message);
                    }
                }
            });
        } else {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(mContext, uri, null);
        }
    }

    @Override
    protected void displaySubView(View parent, boolean isSearchMode) {
        if (mChatDetailModel == null) {
            return;
        }

        // Binding must come before rendering, because renderMarkdown hands markdownParentLayout,
        // which is looked up in bindTouchListeners, to MdInstantRender.
        if (!this.viewInitialized) {
            bindTouchListeners();
            this.viewInitialized = true;
        }

        if (mViewStub != null) {
            renderMarkdown();
        }
    }

    /**
     * onDown returns true so the detector keeps receiving the rest of each gesture; otherwise no
     * tap or long press would be recognised. onDoubleTap consumes double taps, and
     * onSingleTapConfirmed fires only after the double-tap window, so a double tap never opens the
     * URL.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (markdownParentLayout != null) {
                // Triggers the long-click listener attached in bindTouchListeners.
                markdownParentLayout.performLongClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            String singleUrl = getSingleUrl();
            if (!TextUtils.isEmpty(singleUrl)) {
                openSingleUrl(singleUrl);
                return true;
            }
            // With no URL the tap is left unconsumed.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };

    private void bindTouchListeners() {
        if (mViewStub == null) {
            return;
        }
        // The container is fetched on every bind call, but the detector below is created only
        // once.
        markdownParentLayout = mViewStub.findViewById(R.id.ll_markdown_parent);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(mContext, gestureListener);
        }
        // Each touch on the container is fed to the detector, and the detector's return value
        // decides whether the container consumes the event.
        markdownParentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        markdownParentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * Returns without rendering when the activity is not an MdBizProvider, when it has no parse
     * cacher, or when the message content is not RobotMarkdownContent.
     */
    private void renderMarkdown() {
        if (!(mContext instanceof MdBizProvider)) {
            return;
        }
        MdBizProvider bizProvider = (MdBizProvider) mContext;
        if (bizProvider.getMdParseCacher() == null) {
            return;
        }
        if (mChatDetailModel == null || mChatDetailModel.message == null ||
                !(mChatDetailModel.message.messageContent() instanceof MessageContent.RobotMarkdownContent)) {
            return;
        }
        // The provider's original message is preferred; the row's own message is used when the
        // provider returns null.
        Message originalMessage = bizProvider.getOriginalMessage();
        if (originalMessage == null) {
            originalMessage = mChatDetailModel.message;
        }
        MessageContent.RobotMarkdownContent markdownContent = (MessageContent.RobotMarkdownContent) mChatDetailModel.message.messageContent();
        if (mdInstantRender == null) {
            mdInstantRender = new MdInstantRender(markdownParentLayout, bizProvider.getMdInstantExecutor(), bizProvider.getMdParseCacher().getMsgRenderCacher(),
                    bizProvider.getMdRender(), bizProvider.getMarkdownParser());
        }
        // The message id, the display text from MdUtils, the at open ids, the auth media
        // parameters and the style chosen for this message are passed along with the original
        // message.
        mdInstantRender.setContent(
                mChatDetailModel.message.messageId(),
                originalMessage,
                MdUtils.getMarkdownDisplayText(mChatDetailModel.message),
                false,
                mChatDetailModel.message.atOpenIds(),
                markdownContent.authMediaParamMap(),
                LayoutFactory.getRenderStyleByMessage(mChatDetailModel.message)
        );
        // Touches are only intercepted when the message carries a single URL to open on tap.
        if (TextUtils.isEmpty(getSingleUrl())) {
            markdownParentLayout.interceptTouchEvent(false);
        } else {
            markdownParentLayout.interceptTouchEvent(true);
        }
    }
}
