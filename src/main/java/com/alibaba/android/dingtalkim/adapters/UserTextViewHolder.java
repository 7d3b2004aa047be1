/*
 * Renders a chat message's text and optional translation in a row, with emoticons, clickable
 * links, a translation-status label and touch feedback. displayUserMsgItemView first takes the
 * host activity's two span caches, then showTextContent sets emoticon-rendered text at once. It
 * reuses linkified spans cached under a per-message key or builds them on a worker thread in
 * linkifyText, which writes them back on the UI thread. Each view's tag holds the string it was
 * bound with, so late results for a recycled row are dropped. Subclasses provide the child views,
 * link colour and hover background.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.span.LinkSpec;
import com.alibaba.android.dingtalkbase.utils.span.SJLinkify;
import com.alibaba.android.dingtalkbase.utils.span.SJPatterns;
import com.alibaba.android.dingtalkbase.utils.span.UrlClickIntercept;
import com.alibaba.android.dingtalkbase.utils.span.UrlOpenHandler;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.android.dingtalkim.utils.ImUrlCheckManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public abstract class UserTextViewHolder extends AbsCommentMsgHolder {

    /**
     * Divider next to the translation-status label; showTranslateStatus shows it only while that
     * label is visible.
     */
    public View mTranslateDividerView;
    protected TextView mTvChattingContent;
    protected TextView mChatTranslationTv;
    protected View mDividerView;
    protected LinearLayout mLlContainer;

    /**
     * Background of the stub as inflated, kept so updateNormalStateBg can put it back after the
     * hover background.
     */
    protected Drawable mDefaultDrawble;
    private GifImageView remindView;

    public UserTextViewHolder(final boolean isAdapterDataUsing) {
        super(isAdapterDataUsing);
    }

    protected abstract void initChildViews(View view);

    protected abstract void updateHoverStateBg();

    protected abstract int getContentLinkColor();

    protected abstract void showChildView(Activity activity, Message message, int i);

    /**
     * Set by a long press and cleared on the next ACTION_UP seen by the shared touch listener.
     */
    private boolean hovering = false;

    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        // Both caches belong to the host activity, so the spans they hold outlive this holder when
        // rows are recycled; mActivity must be a ChatMsgBaseActivity or this cast throws.
        Map<String, SpannableString> textSpannables = ((ChatMsgBaseActivity) this.mActivity).getTextSpannables();
        Map<String, SpannableString> tranlationSpannables = ((ChatMsgBaseActivity) this.mActivity).getTranslationSpannables();
        this.textSpannables = textSpannables;
        this.translationSpannables = tranlationSpannables;
        // The caches must be assigned before showTextContent, which reads them to choose between
        // cached and freshly linkified spans.
        showTextContent(activity, message);
        showChildView(activity, message, position);
        showTranslateStatus(activity, message);

    }

    @Override
    public String getMessageContentDescription() {
        return getTextWithInTextView(this.mTvChattingContent);
    }

    @Override
    public String getTalkBackDescription() {
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send), getTextWithInTextView(this.mTvChattingContent));
    }

    @Override
    protected void initViewHolder(Activity activity, View contentView) {
        super.initViewHolder(activity, contentView);
        this.mTvChattingContent = (TextView) this.mViewStub.findViewById(R.id.chatting_content_tv);
        this.mChatTranslationTv = (TextView) this.mViewStub.findViewById(R.id.chatting_content_translate_tv);
        this.mDividerView = this.mViewStub.findViewById(R.id.chatting_divide_line_v);
        this.mLlContainer = (LinearLayout) this.mViewStub.findViewById(R.id.ll_container);
        this.remindView = (GifImageView) contentView.findViewById(R.id.iv_remind);
        this.mDefaultDrawble = this.mViewStub.getBackground();
        this.mTvChattingContent.setLinkTextColor(getContentLinkColor());
        this.mChatTranslationTv.setLinkTextColor(getContentLinkColor());
        initChildViews(contentView);
    }

    /**
     * Takes the manual translation and falls back to the automatic one only when it is empty;
     * @-mentions in the text and a non-empty translation are resolved through atOpenIds.
     */
    protected void showTextContent(Activity activity, Message message) {
        MessageContent.TextContent txtContent = (MessageContent.TextContent) message.messageContent();
        String translation = MessageUtils.getTranslation(message);
        if (TextUtils.isEmpty(translation)) {
            translation = MessageUtils.getAutoTranslation(message, true);
        }
        Map<Long, String> atOpenIds = message.atOpenIds();
        String contentStr = StringUtils.getAtDisplayString(txtContent.text(), atOpenIds);
        if (!TextUtils.isEmpty(translation)) {
            translation = StringUtils.getAtDisplayString(translation, atOpenIds);
        }
        long tagId = message.privateTag();
        // Integer division keeps the digits above the lowest ten, e.g. tagId 1110000000042 /
        // 10000000000 = 111, which then appends "  RT:42  ID:<messageId>".
        long tagType = tagId / 10000000000L;
        // messages tagged 111xxxxxxxxxx get the tag remainder and message id appended
        if (111 == tagType) {
            contentStr = contentStr + "  RT:" + (tagId - 1110000000000L) + "  ID:" + message.messageId();
        }
        showTextContent(activity, message.messageId(), contentStr,
                translation);
    }

    /**
     * Does nothing unless a subclass or superclass has set both the status label and its divider.
     */
    protected void showTranslateStatus(Activity activity, Message message) {
        if (this.mTranslateStatusTv == null || mTranslateDividerView == null) {
            return;
        }
        this.mTranslateStatusTv.setVisibility(View.GONE);
        String translateProvider;
        if (activity != null && message != null) {
            Map<String, String> localExtrasMap = message.localExtras();
            String translateStatus = null, translateProvider2 = null;
            if (localExtrasMap != null && !localExtrasMap.isEmpty()) {
                translateStatus = localExtrasMap.get("translate_status");
                translateProvider2 = localExtrasMap.get("translate_provider");
            }
            // Reads translate_status from the local extras: "1" shows the stored provider name, or
            // hides the label when it is empty.
            if ("1".equals(translateStatus)) {
                if (TextUtils.isEmpty(translateProvider2)) {
                    this.mTranslateStatusTv.setVisibility(View.GONE);
                    this.mTranslateStatusTv.setText("");
                }else {
                    this.mTranslateStatusTv.setVisibility(View.VISIBLE);
                    this.mTranslateStatusTv.setText(translateProvider2);
                }
            } else if ("3".equals(translateStatus)) {
                translateProvider = activity.getString(R.string.chat_menu_translate_doing);
                this.mTranslateStatusTv.setVisibility(View.VISIBLE);
                this.mTranslateStatusTv.setText(translateProvider);
            } else {
                translateProvider = message.extension("msg_trans_provider");
                if (!TextUtils.isEmpty(translateProvider)) {
                    this.mTranslateStatusTv.setVisibility(View.VISIBLE);
                    this.mTranslateStatusTv.setText(translateProvider);
                } else {
                    this.mTranslateStatusTv.setVisibility(View.GONE);
                    this.mTranslateStatusTv.setText("");
                }
            }
            if (mTranslateDividerView != null) {
                if (this.mTranslateStatusTv.getVisibility() == View.VISIBLE) {
                    this.mTranslateDividerView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateDividerView.setVisibility(View.GONE);
                }
            }
        }

    }


    @Override
    public void startBlinkAnimation() {
        int nLength = 0;
        if (mTvChattingContent != null && mTvChattingContent.getVisibility() == View.VISIBLE && mTvChattingContent.getText() != null) {
            nLength += mTvChattingContent.getText().length();
        }
        if (this.mChatTranslationTv != null && this.mChatTranslationTv.getVisibility() == View.VISIBLE && this.mChatTranslationTv.getText() != null) {
            nLength += this.mChatTranslationTv.getText().length();
        }
        if (nLength <= 400) {
            super.startBlinkAnimation();
        }

    }

    private Map<String, SpannableString> textSpannables;
    private Map<String, SpannableString> translationSpannables;


    /**
     * A long press marks the row as hovering and switches to the hover background; returning false
     * leaves the long click for other handling.
     */
    private void bindTouchListeners(final TextView cntView, final Activity activity) {
        cntView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                UserTextViewHolder.this.hovering = true;
                UserTextViewHolder.this.updateHoverStateBg();
                return false;
            }
        });
        // One touch listener and gesture detector are built per holder and shared by the content
        // and translation views on every later bind.
        if (touchListener == null) {

            GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return true;
                }
            };
            final GestureDetector gestureDetector = new GestureDetector(activity, gestureListener);

            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down
                    // shows the hover background, while up or cancel restores the default one.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        UserTextViewHolder.this.updateHoverStateBg();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        UserTextViewHolder.this.updateNormalStateBg();
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (UserTextViewHolder.this.hovering) {
                            UserTextViewHolder.this.hovering = false;
                        }
                    }
                    // The detector's result is returned, so events it reports as handled, such as
                    // a double tap, are not passed on to the view's own touch handling.
                    return gestureDetector.onTouchEvent(event);
                }
            };
        }
        cntView.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener;

    protected void updateNormalStateBg() {
        this.mViewStub.setBackgroundDrawable(this.mDefaultDrawble);
    }

    /**
     * Runs on a worker thread. Old URLSpans are removed from the end backward, then web, email,
     * phone and map links are gathered and overlaps pruned before any span is applied.
     */
    private void linkifyText(final TextView textView, final SpannableString textSpan,
                             final String content, final long messageId, final boolean isTranslation) {
        if (textSpan == null) {
            return;
        }
        URLSpan[] spans = textSpan.getSpans(0, textSpan.length(), URLSpan.class);
        int size = spans.length;
        for (int i = size - 1; i >= 0; i--) {
            textSpan.removeSpan(spans[i]);
        }

        boolean isSucceed;
        ArrayList<LinkSpec> links = new ArrayList<>();
        try {
            SJLinkify.gatherLinks(links, textSpan, SJPatterns.WEB_URL, new String[]{"http://",
                    "https://", "rtsp://"}, SJLinkify.sUrlMatchFilter, null);
            SJLinkify.gatherLinks(links, textSpan, SJPatterns.EMAIL_ADDRESS,
                    new String[]{"mailto:"}, null, null);
            SJLinkify.gatherTelLinks(links, textSpan);
            SJLinkify.gatherMapLinks(links, textSpan);
            SJLinkify.pruneOverlaps(links);
            isSucceed = true;
        } catch (Exception e) {
            isSucceed = false;
            e.printStackTrace();
            TraceUtils.trace("im", null, StringUtils.getAppendString("[UserTextViewHolder] parse text or translation error, MessageId ", String.valueOf(messageId)));
        }
        // On a parse error, no links, or 30 or more, the span is cached as it is and left
        // unlinked, so later binds of the message skip this work.
        if (!isSucceed || 0 == links.size() || links.size() >= 30) {
            if (isTranslation) {
                if (this.translationSpannables != null) {
                    this.translationSpannables.put(StringUtils.getAppendString("translation_spannables", String.valueOf(messageId)), textSpan);
                }
            } else if (this.textSpannables != null) {
                this.textSpannables.put(StringUtils.getAppendString("text_spannables", String.valueOf(messageId)), textSpan);
            }
            return;
        }

        for (LinkSpec linkSpec : links) {
            // The view's tag is the string it was last bound with; a mismatch means it now shows
            // another message, so applying links stops.
            if (textView.getTag() != null && !((String) textView.getTag()).equals(textSpan.toString())) {
                return;
            }
            SJLinkify.applyLink(linkSpec.url, linkSpec.start, linkSpec.end, textSpan,
                    textView, new UrlClickIntercept() {
                        @Override
                        public void onIntercept(final String url, final UrlOpenHandler handler) {
                            // Only http and https links are tracked and sent to the URL check,
                            // which opens them when it passes and shows its message as a toast
                            // otherwise; other schemes open directly.
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                SeerSessionImpl.trackConvMsgClick(url, null, mMessage);
                                ImUrlCheckManager.getInstance().checkUrl(mActivity, url, mMessage, new ImUrlCheckManager.OnImUrlCheckCallBack() {
                                    @Override
                                    public void onUrlCheck(boolean status, String message) {
                                        if (status) {
                                            handler.open();
                                        } else {
                                            AndTools.showToast(message);
                                        }
                                    }
                                });
                                return;
                            }
                            handler.open();
                        }
                    });
        }

        // The linked span is cached under the same key showTextContent looks up, so a later bind
        // sets it directly.
        if (isTranslation) {
            if (this.translationSpannables != null) {
                this.translationSpannables.put("translation_spannables" + messageId, textSpan);
            }
        } else if (this.textSpannables != null) {
            this.textSpannables.put("text_spannables" + messageId, textSpan);
        }

        // Views may only be changed on the UI thread, and the tag is checked again there because
        // the row may have been rebound while the links were built.
        if (AndTools.isActivityActive(this.mActivity)) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (textView.getTag() != null && ((String) textView.getTag()).equals(textSpan.toString())) {
                        textView.setText(textSpan);
                        shouldBindDetails(textView, content, mActivity);
                        textView.setMovementMethod(LinkMoveNoLongClickResMethod.getInstance());
                    }
                }
            });
        }
    }

    /**
     * Shows emoticon text at once; all-emoticon content is drawn at 30 instead of 24. The tag set
     * afterwards is what linkifyText compares against before it touches the view.
     */
    protected void showTextContent(Activity activity, final long messageId, String content, String translation) {
        EmotionConversionUtil emotionUtil = EmotionConversionUtil.getInstance();
        final String text = content;
        final String orgTranslation = translation;

        SpannableString textSpannable = emotionUtil.handleEmotions(activity, content, emotionUtil.isAllEmotion(content) ? 30.0F : 24.0F);
        mTvChattingContent.setText(textSpannable);
        if (shouldBindDetails(this.mTvChattingContent, content, activity)) {
            bindDetailsClick(this.mTvChattingContent, content, translation, activity);
        }
        this.mTvChattingContent.setTag(content);
        // Kept final so the worker runnable can reach it; it stays null when there is no
        // translation.
        final SpannableString emoTranslationSpan;
        if (!TextUtils.isEmpty(translation)) {
            this.mDividerView.setVisibility(View.VISIBLE);

            this.mChatTranslationTv.setVisibility(View.VISIBLE);
            bindTouchListeners(this.mChatTranslationTv, mActivity);
            emoTranslationSpan = emotionUtil.handleEmotions(activity, translation, emotionUtil.isAllEmotion(translation) ? 30.0F : 24.0F);
            this.mChatTranslationTv.setText(emoTranslationSpan);
            if (shouldBindDetails(this.mChatTranslationTv, content, activity)) {
                bindDetailsClick(this.mChatTranslationTv, content, translation, activity);
            }
            this.mChatTranslationTv.setTag(translation);
        } else {
            this.mDividerView.setVisibility(View.GONE);

            this.mChatTranslationTv.setVisibility(View.GONE);
            emoTranslationSpan = null;
        }
        boolean isTranslationNeedLinkify = false;
        // The text needs linkifying only when the cache exists and lacks this message's key; a
        // cached entry replaces the plain emoticon text below.
        boolean isTextNeedLinkify = this.textSpannables == null || this.textSpannables.containsKey("text_spannables" + messageId) ? false : true;
        // The translation needs linkifying only when one is present and the translation cache is
        // missing or lacks its key.
        if (!TextUtils.isEmpty(translation) && (this.translationSpannables == null || !this.translationSpannables.containsKey("translation_spannables" + messageId))) {
            isTranslationNeedLinkify = true;
        } else {
            isTranslationNeedLinkify = false;
        }
        if (!isTextNeedLinkify) {
            mTvChattingContent.setText(this.textSpannables.get("text_spannables" + messageId));
            shouldBindDetails(this.mTvChattingContent, content, mActivity);
            mTvChattingContent.setMovementMethod(LinkMoveNoLongClickResMethod.getInstance());
            bindTouchListeners(this.mTvChattingContent, mActivity);
        }
        if (!isTranslationNeedLinkify && !TextUtils.isEmpty(translation) && mChatTranslationTv != null) {
            this.mChatTranslationTv.setText(this.translationSpannables.get("translation_spannables" + messageId));
            shouldBindDetails(this.mChatTranslationTv, translation, mActivity);
            this.mChatTranslationTv.setMovementMethod(LinkMoveNoLongClickResMethod.getInstance());
            bindTouchListeners(this.mChatTranslationTv, mActivity);
        }
        // The content view gets its touch listener here as well, because on this path it was not
        // bound above; the work then moves to a named worker thread wrapped through the event-bus
        // callback for the activity.
        if (isTextNeedLinkify || isTranslationNeedLinkify) {
            bindTouchListeners(this.mTvChattingContent, mActivity);
            final boolean isTextNeedLink = isTextNeedLinkify;
            final boolean isTranslationLink = isTranslationNeedLinkify;
            AndTools.createThread("thread_group_links_deal").start(((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Runnable() {
                @Override
                public void run() {
                    if (isTextNeedLink) {
                        // textSpannable is the span already shown, so links added to it in place
                        // also appear in the cache once linkifyText stores it.
                        linkifyText(mTvChattingContent, textSpannable, text, messageId, false);
                    }
                    if (isTranslationLink) {
                        linkifyText(mChatTranslationTv, emoTranslationSpan, orgTranslation, messageId, true);
                    }
                }
            }, Runnable.class, activity));
        }
    }

    /**
     * Returns false for every view, content and activity, so the details click below is bound only
     * if this result changes.
     */
    private boolean shouldBindDetails(TextView replyContentTv, String content, Activity activity) {
        return false;
    }

    /**
     * A click opens the message-details page through the navigator, passing the content and, when
     * non-empty, the translation as intent extras.
     */
    private void bindDetailsClick(TextView replyCnt, final String content, final String translationContent, final Activity activity) {
        replyCnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(activity)
                        .to("https://qr.chat.example/msg_details.html", new IntentRewriter() {

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("chat_details", content);
                                if (!TextUtils.isEmpty(translationContent)) {
                                    intent.putExtra("chat_details_translate", translationContent);
                                }
                                return intent;
                            }
                        });
            }
        });
    }
}
