/*
 * Binds a markdown chat message into a row: the main text plus optional manual and automatic
 * translations, each drawn by its own lazily created MdInstantRender, and a translate status
 * strip. initViewHolder finds the views and attaches one shared touch listener to all three
 * containers, then calls the subclass's initChildViews. Each bind creates the gesture detector if
 * needed, renders the content, updates the strip and calls showChildView. Double tap jumps to a
 * quoted message, single tap opens single_url, long press becomes a long click on the main
 * container, and press state swaps backgrounds through the abstract hooks.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MarkdownExtendDo;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.mdrender.cache.MdInstantRender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.util.MdUtils;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 接收或主动发送markdown
 */
public abstract class RobotMarkdownViewHolder extends AbsUserMsgHolder {
    /**
     * Same dispatch hook as in every method below: a supported id sends the call to ipc$dispatch
     * instead of running the body.
     */
    private static transient IpChange $ipChange;
    /**
     * Containers for the automatic and manual translation renderings. Each is visible only while
     * the bound message has that translation, and both use the main container's touch listener.
     */
    protected InterceptableLinearLayout mLLMarkdownParentAutoTranslate;
    protected InterceptableLinearLayout mLLMarkdownParentMenualTranslate;
    /**
     * Looked up from the stub, so it can be null. Subclasses paint pressed and normal backgrounds
     * on it.
     */
    protected LinearLayout mLlMdCoreContent;

    private final String simpleClassName = getClass().getSimpleName();

    /**
     * Created on the first bind that has an Activity. Until then the touch listener returns false
     * for every event.
     */
    private GestureDetectorCompat gestureDetector;
    private View.OnTouchListener touchListener;
    /**
     * Main markdown container: the content renderer draws into it, and long presses on any
     * container are forwarded to its long click.
     */
    private InterceptableLinearLayout markdownParent;
    private View autoTranslateTopLine;
    private View menualTranslateTopLine;
    /**
     * Created on first need and reused on later binds. Each is tied to one container and to its
     * own render cache from the chat activity.
     */
    private MdInstantRender contentRender;
    private MdInstantRender autoTranslateRender;
    private MdInstantRender menualTranslateRender;
    private GifImageView reminderView;
    private ViewGroup translateLayout;
    private View translateBottomLine;
    private TextView translateTipsView;
    /**
     * Background of the stub captured during setup, so updateNormalStateBg can put it back after a
     * pressed state.
     */
    private Drawable originalBackground;
    private boolean isSentByMe;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private static transient IpChange $ipChange;

        @Override
        public boolean onDown(MotionEvent e) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "59849")) {
                return (Boolean) change.ipc$dispatch("59849", new Object[]{this, e});
            }
            // Returning true makes the touch listener consume the down event, so the view keeps
            // getting the rest of the gesture and taps and long presses can be detected.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "59844")) {
                return (Boolean) change.ipc$dispatch("59844", new Object[]{this, e});
            }
            // A jump happens only for a reply inside a ChatMsgBaseActivity whose original cid is
            // non-empty and whose original message id is positive. For example, originalMsgId 0
            // just consumes the double tap.
            MarkdownExtendDo markdownExtendDo = MarkdownReplyUtils.getReplyRobotMarkdownExtendDo(RobotMarkdownViewHolder.this.mMessage);
            if (RobotMarkdownViewHolder.this.mActivity instanceof ChatMsgBaseActivity && markdownExtendDo != null) {
                String cid = markdownExtendDo.originalCid;
                long msgId = markdownExtendDo.originalMsgId;
                if (!TextUtils.isEmpty(cid) && msgId > 0) {
                    ((ChatMsgBaseActivity) RobotMarkdownViewHolder.this.mActivity).checkLoadToAnchor(cid, msgId, false);
                    DoraemonTools.getStatistics().ctrlClicked("chat_quote_markdown_click");
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "59851")) {
                change.ipc$dispatch("59851", new Object[]{this, e});
                return;
            }
            // Whichever of the three containers was pressed, the long click is raised on the main
            // container, so its long click listener handles it.
            if (RobotMarkdownViewHolder.this.markdownParent != null) {
                RobotMarkdownViewHolder.this.markdownParent.performLongClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "59854")) {
                return (Boolean) change.ipc$dispatch("59854", new Object[]{this, e});
            }
            // Runs only after a confirmed single tap, so a double tap never also opens the url.
            // Without single_url the tap is left unconsumed.
            String singleUrl = RobotMarkdownViewHolder.this.getSingleUrl();
            if (TextUtils.isEmpty(singleUrl)) {
                return false;
            }
            // Opens the url inside the app through the main module's navigation.
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(RobotMarkdownViewHolder.this.mActivity, Uri.parse(singleUrl), null);
            return true;
        }
    };

    public RobotMarkdownViewHolder(boolean isSentByMe) {
        super(isSentByMe);
        this.isSentByMe = isSentByMe;
    }

    private void initGestureDetector(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59861")) {
            change.ipc$dispatch("59861", new Object[]{this, activity});
            return;
        }
        // Created once per holder. A null activity leaves it null, and taps are ignored until a
        // later bind supplies one.
        if (activity != null && this.gestureDetector == null) {
            this.gestureDetector = new GestureDetectorCompat(activity, this.gestureListener);
        }
    }

    private String getSingleUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59872")) {
            return (String) change.ipc$dispatch("59872", new Object[]{this});
        }
        // Only RobotMarkdownContent is read for the single_url extension. Any other content, or a
        // missing extension, gives null.
        if (!(this.mMessage == null || this.mMessage.messageContent() == null || !(this.mMessage.messageContent() instanceof MessageContent.RobotMarkdownContent))) {
            MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) this.mMessage.messageContent();
            if (content.extension() != null) {
                return content.extension().get("single_url");
            }
        }
        return null;
    }

    private void bindTouchListeners() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59882")) {
            change.ipc$dispatch("59882", new Object[]{this});
            return;
        }
        // Built once and attached to all three containers, so they share the same press feedback
        // and gestures.
        if (this.touchListener == null) {
            this.touchListener = new View.OnTouchListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "59731")) {
                        return (Boolean) change.ipc$dispatch("59731", new Object[]{this, v, event});
                    }
                    // Masked actions 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL. Down
                    // shows the pressed background, up or cancel restores it, and moves change
                    // nothing.
                    switch (event.getActionMasked()) {
                        case 0:
                            RobotMarkdownViewHolder.this.updateHoverStateBg();
                            break;
                        case 1:
                        case 3:
                            RobotMarkdownViewHolder.this.updateNormalStateBg();
                            break;
                    }
                    // The detector's answer decides whether the view consumes the event. With no
                    // detector, nothing is consumed.
                    if (RobotMarkdownViewHolder.this.gestureDetector != null) {
                        return RobotMarkdownViewHolder.this.gestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
            };
        }
        // Gives each container a long click listener, which performLongClick from onLongPress
        // invokes. All three containers must have been found in the stub, or these calls fail.
        this.markdownParent.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        this.markdownParent.setOnTouchListener(this.touchListener);
        this.mLLMarkdownParentAutoTranslate.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        this.mLLMarkdownParentAutoTranslate.setOnTouchListener(this.touchListener);
        this.mLLMarkdownParentMenualTranslate.setOnLongClickListener(AbsChatViewHolder.EMPTY_LONG_CLICK);
        this.mLLMarkdownParentMenualTranslate.setOnTouchListener(this.touchListener);
    }

    private void showTranslateStatus(Activity activity, Message msg) {
        IpChange change = $ipChange;
        boolean support = AndroidInstantRuntime.support(change, "59896");
        // Starts at 1 and is cleared to 0 when the sender is not the current user.
        int isSentByCurrentUser = 1;
        if (support) {
            change.ipc$dispatch("59896", new Object[]{this, activity, msg});
            return;
        }
        // The strip is kept only for messages that MarkdownReplyUtils reports as having original
        // info. In every other case, including a null activity or message, it is hidden at the
        // end.
        if (activity != null && msg != null && MarkdownReplyUtils.hasOriginalInfo(msg)) {
            Map<String, String> localExtras = msg.localExtras();
            String translateStatus = null;
            String translateProvider;
            // Status and provider come from local extras. With null or empty extras both stay
            // null, and the stored translation branch below runs.
            if (localExtras != null && !localExtras.isEmpty()) {
                translateStatus = localExtras.get("translate_status");
                translateProvider = localExtras.get("translate_provider");
            } else {
                translateProvider = null;
            }
            // Status "1" shows the strip, but the bottom line and provider tips appear only when a
            // provider is set. Otherwise the tips are cleared and hidden.
            if ("1".equals(translateStatus)) {
                this.translateLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(translateProvider)) {
                    this.translateBottomLine.setVisibility(View.VISIBLE);
                    this.translateTipsView.setVisibility(View.VISIBLE);
                    this.translateTipsView.setText(translateProvider);
                } else {
                    this.translateBottomLine.setVisibility(View.GONE);
                    this.translateTipsView.setVisibility(View.GONE);
                    this.translateTipsView.setText("");
                }
            } else if ("3".equals(translateStatus)) {
                // Status "3" always shows the tips with the in-progress string, whatever the
                // provider.
                this.translateLayout.setVisibility(View.VISIBLE);
                this.translateBottomLine.setVisibility(View.VISIBLE);
                this.translateTipsView.setVisibility(View.VISIBLE);
                this.translateTipsView.setText(R.string.chat_menu_translate_doing);
            } else {
                // Translation already stored in the message extension
                String transProvider = msg.extension("msg_trans_provider");
                String transOriginal = msg.extension("msg_trans_original");
                if (msg.senderId() != UserEngine.getInstance().getCurrentUid()) {
                    isSentByCurrentUser = 0;
                }
                // Both a stored provider and a stored original are needed. For example, a provider
                // with no original hides the strip.
                if (!TextUtils.isEmpty(transProvider) && !TextUtils.isEmpty(transOriginal)) {
                    this.translateLayout.setVisibility(View.VISIBLE);
                    if (isSentByCurrentUser != 0) {
                        this.translateBottomLine.setVisibility(View.VISIBLE);
                        this.translateTipsView.setVisibility(View.VISIBLE);
                        this.translateTipsView.setText(transProvider);
                    } else {
                        this.translateBottomLine.setVisibility(View.VISIBLE);
                        this.translateTipsView.setVisibility(View.VISIBLE);
                        this.translateTipsView.setText(transProvider);
                    }
                } else {
                    this.translateLayout.setVisibility(View.GONE);
                }
            }
            return;
        }
        this.translateLayout.setVisibility(View.GONE);
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message msg, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59867")) {
            change.ipc$dispatch("59867", new Object[]{this, activity, msg, position});
            return;
        }
        // The detector comes first so touches work for this bind. The subclass's view comes last,
        // after the shared content and the strip.
        initGestureDetector(activity);
        showTextContent(activity, msg);
        showTranslateStatus(activity, msg);
        showChildView(activity, msg, position);
    }

    @Override
    public String getMessageContentDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59870")) {
            return (String) change.ipc$dispatch("59870", new Object[]{this});
        }
        // Accessibility text comes from the content renderer, and is empty before the first
        // render.
        return this.contentRender == null ? "" : this.contentRender.getContentDescription();
    }

    @Override
    public String getTalkBackDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59879")) {
            return (String) change.ipc$dispatch("59879", new Object[]{this});
        }
        String str;
        if (this.contentRender == null) {
            str = "";
        } else {
            str = this.contentRender.getContentDescription();
        }
        // Joins the sender name, the send phrase and the content description.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send), str);
    }

    protected abstract void initChildViews(View view);

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59885")) {
            change.ipc$dispatch("59885", new Object[]{this, activity, rootView});
            return;
        }
        // The markdown views live inside the stub, while the reminder and the translate strip are
        // looked up from the whole row root.
        this.mLlMdCoreContent = (LinearLayout) this.mViewStub.findViewById(R.id.ll_md_core_content);
        this.markdownParent = (InterceptableLinearLayout) this.mViewStub.findViewById(R.id.ll_markdown_parent);
        this.autoTranslateTopLine = this.mViewStub.findViewById(R.id.v_md_translate_auto_topline);
        this.mLLMarkdownParentAutoTranslate = (InterceptableLinearLayout) this.mViewStub.findViewById(R.id.ll_markdown_parent_auto_translate);
        this.menualTranslateTopLine = this.mViewStub.findViewById(R.id.v_md_translate_menu_topline);
        this.mLLMarkdownParentMenualTranslate = (InterceptableLinearLayout) this.mViewStub.findViewById(R.id.ll_markdown_parent_menual_translate);
        this.originalBackground = this.mViewStub.getBackground();
        this.reminderView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        this.translateLayout = (ViewGroup) rootView.findViewById(R.id.layout_md_translate);
        this.translateBottomLine = rootView.findViewById(R.id.v_md_translate_bottom_line);
        this.translateTipsView = (TextView) rootView.findViewById(R.id.tv_md_translate_tips);
        // Listeners are bound before initChildViews and need the three containers found above.
        bindTouchListeners();
        initChildViews(rootView);
    }

    protected abstract void showChildView(Activity activity, Message message, int i);

    protected void showTextContent(Activity activity, Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59887")) {
            change.ipc$dispatch("59887", new Object[]{this, activity, msg});
            return;
        }
        MessageContent content = msg.messageContent();
        if (content != null && (content instanceof MessageContent.RobotMarkdownContent)) {
            // Comment content with type code 1400 whose text holds the quoted block marker and a
            // DING label has its first DING label and first voice DING label reworded to the
            // reminder wording. The content is changed in place, so each bind rewrites at most one
            // occurrence of each.
            if (content.type() == 1400 && (content instanceof MessageContent.CommentContent)) {
                MessageContent.CommentContent commentContent = (MessageContent.CommentContent) content;
                if (!TextUtils.isEmpty(commentContent.text()) && commentContent.text().contains("\n\n\r\n> ###### 来自") && commentContent.text().contains("的DING：[")) {
                    commentContent.setText(commentContent.text().replaceFirst("的DING：", "的提醒："));
                    commentContent.setText(commentContent.text().replaceFirst("\\[语音DING", "[语音提醒"));
                }
            }
            // The display text comes from MdUtils rather than the raw content, and the content's
            // auth media parameters are passed to the renderer.
            showTextContent(activity, msg, MdUtils.getMarkdownDisplayText(msg), ((MessageContent.RobotMarkdownContent) content).authMediaParamMap());
        }
    }

    protected abstract void updateHoverStateBg();

    protected void updateNormalStateBg() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59900")) {
            change.ipc$dispatch("59900", new Object[]{this});
            return;
        }
        // Restores the stub background saved in initViewHolder. A subclass may override this to
        // paint another view instead.
        this.mViewStub.setBackgroundDrawable(this.originalBackground);
    }

    protected void showTextContent(Activity activity, Message msg, String text, Map<String, AuthMediaParam> authMediaParamMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59889")) {
            change.ipc$dispatch("59889", new Object[]{this, activity, msg, text, authMediaParamMap});
            return;
        }
        // Rendering needs the chat activity's parse cacher, executor, renderer and parser. With
        // any other activity, or no cacher, the views keep whatever an earlier bind left.
        if (activity instanceof ChatMsgBaseActivity) {
            ChatMsgBaseActivity chatActivity = (ChatMsgBaseActivity) activity;
            if (chatActivity.getMdParseCacher() == null) {
                return;
            }
            // Created once per holder and then reused, with setContent swapping in each newly
            // bound message.
            if (this.contentRender == null) {
                this.contentRender = new MdInstantRender(this.markdownParent, chatActivity.getMdInstantExecutor(),
                        chatActivity.getMdParseCacher().getMsgRenderCacher(), chatActivity.getMdRender(),
                        chatActivity.getMarkdownParser());
            }
            this.contentRender.setContent(msg.messageId(), msg, text, this.isSentByMe, msg.atOpenIds(), authMediaParamMap,
                    LayoutFactory.getRenderStyleByMessage(msg));
            // Touches are intercepted when the whole message opens a single url
            String singleUrl = getSingleUrl();
            if (TextUtils.isEmpty(singleUrl)) {
                this.markdownParent.interceptTouchEvent(false);
            } else {
                this.markdownParent.interceptTouchEvent(true);
            }
            // The manual translation has its own top line, container and cache. An empty
            // translation hides both, so a recycled row does not keep the previous message's
            // translation.
            String translation = MessageUtils.getTranslation(msg);
            if (!TextUtils.isEmpty(translation)) {
                this.menualTranslateTopLine.setVisibility(View.VISIBLE);
                this.mLLMarkdownParentMenualTranslate.setVisibility(View.VISIBLE);
                if (this.menualTranslateRender == null) {
                    this.menualTranslateRender = new MdInstantRender(this.mLLMarkdownParentMenualTranslate, chatActivity.getMdInstantExecutor(),
                            chatActivity.getMdParseCacher().getMsgRenderMenualTranslateCacher(), chatActivity.getMdRender(),
                            chatActivity.getMarkdownParser());
                }
                this.menualTranslateRender.setContent(msg.messageId(), msg, translation, this.isSentByMe, msg.atOpenIds(), authMediaParamMap,
                        LayoutFactory.getRenderStyleByMessage(msg));
                // Same interception rule as the main container, driven by the same single_url.
                if (TextUtils.isEmpty(singleUrl)) {
                    this.mLLMarkdownParentMenualTranslate.interceptTouchEvent(false);
                } else {
                    this.mLLMarkdownParentMenualTranslate.interceptTouchEvent(true);
                }
            } else {
                this.menualTranslateTopLine.setVisibility(View.GONE);
                this.mLLMarkdownParentMenualTranslate.setVisibility(View.GONE);
            }
            // Handled independently of the manual translation, so both can be visible at once.
            // Empty hides its top line and container.
            String autoTranslation = MessageUtils.getAutoTranslation(msg, true);
            if (!TextUtils.isEmpty(autoTranslation)) {
                this.autoTranslateTopLine.setVisibility(View.VISIBLE);
                this.mLLMarkdownParentAutoTranslate.setVisibility(View.VISIBLE);
                if (this.autoTranslateRender == null) {
                    this.autoTranslateRender = new MdInstantRender(this.mLLMarkdownParentAutoTranslate, chatActivity.getMdInstantExecutor(),
                            chatActivity.getMdParseCacher().getMsgRenderAutoTranslateCacher(), chatActivity.getMdRender(),
                            chatActivity.getMarkdownParser());
                }
                this.autoTranslateRender.setContent(msg.messageId(), msg, autoTranslation, this.isSentByMe, msg.atOpenIds(), authMediaParamMap,
                        LayoutFactory.getRenderStyleByMessage(msg));
                if (TextUtils.isEmpty(singleUrl)) {
                    this.mLLMarkdownParentAutoTranslate.interceptTouchEvent(false);
                } else {
                    this.mLLMarkdownParentAutoTranslate.interceptTouchEvent(true);
                }
            } else {
                this.autoTranslateTopLine.setVisibility(View.GONE);
                this.mLLMarkdownParentAutoTranslate.setVisibility(View.GONE);
            }
        }
    }
}
