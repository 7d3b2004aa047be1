/*
 * Renders one question-and-answer row of a chat list: the user's query bubble, an optional
 * collapsible reasoning block, a tool-step status row, the answer as streamed or static markdown
 * with card overlays laid over placeholder characters, and an action bar. bind resets the per-row
 * state for a new ChatMessage and sets up either a printing stream or a one-shot markdown render.
 * appendContent then feeds further text, and onStreamingComplete or forceStop end the stream, with
 * showStreamingComplete doing the finishing work once both the data and the printing animation are
 * done. The printingDone and streamDataComplete flags coordinate that hand-off, while
 * boundMessage, tagBlocks, imageCache and the overlay manager hold state that bind and onRecycled
 * clear. initMarkdownView installs the span processor that places card placeholders and reuses
 * cached images, and setListener supplies the callbacks the buttons and menus forward to.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.customtag.CardPlaceholderSpan;
import com.alibaba.android.dingtalkim.llmchat.customtag.GenericTagStripper;
import com.alibaba.android.dingtalkim.llmchat.customtag.OverlayManager;
import com.alibaba.android.dingtalkim.llmchat.customtag.TagBlock;
import com.alibaba.android.dingtalkim.llmchat.util.DebouncedOnClickListener;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.gallaren.afm.markdown.ElementClickEventCallback;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;
import com.gallaren.afm.styles.MarkdownStyles;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import io.noties.markwon.image.AsyncDrawableSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One holder is reused across many messages, so every view it touches is reset either in bind or
 * in onRecycled before new content is shown.
 */
public class QueryAnswerViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout userBubbleContainer;
    private final TextView userMessageText;
    private final ImageView errorRetryIcon;
    private final LinearLayout deepThinkingContainer;
    private final LinearLayout toggleThinkingButton;
    private final TextView thinkingLabel;
    private final TextView thinkingContentText;
    private final TextView viewAllThinkingButton;
    private final ImageView thinkingExpandIcon;
    private final LinearLayout toolStepContainer;
    private final LottieAnimationView toolStepLoadingView;
    private final TextView toolStepNameText;
    private final ImageView toolStepExpandIcon;
    private final FrameLayout markdownOverlayContainer;
    private final PrinterMarkDownTextView markdownTextView;
    private final LinearLayout actionBar;
    private final ImageView likeButton;
    private final ImageView feedbackButton;
    private final ImageView copyButton;
    private final ImageView fullTtsButton;
    private final LottieAnimationView fullTtsLottieButton;
    private final ImageView regenerateButton;
    private ChatAdapter.OnChatActionListener actionListener;
    private ChatConfig chatConfig;
    /**
     * True once the printing animation has stopped, or when no stream runs at all. Each
     * appendContent sets it false; onPrintStop, forceStop and bind (for non-streaming messages)
     * set it true. onStreamingComplete reads it to decide whether it can finish at once or must
     * wait for the printer.
     */
    private boolean printingDone;
    /**
     * True once no more text will arrive. appendContent ignores every chunk while it is set, and
     * onPrintStop only runs the finishing steps when it is set, so completion waits for both the
     * data and the animation to end.
     */
    private boolean streamDataComplete;
    /**
     * When set, growth of a finished message's height is compensated by scrolling the list by the
     * same amount instead of running autoScrollCallback; see onStaticSizeChanged.
     */
    private boolean historyScrollActive = false;
    /**
     * Supplied by the owner; run on every size change while streaming, when a finished message
     * grows, and once after the network-error banner has been laid out.
     */
    private Runnable autoScrollCallback;
    private Runnable cardHeightCorrectedCallback;
    /**
     * Height last seen by onStaticSizeChanged. bind resets it to 0 for finished messages, so the
     * first size report after binding only records a baseline and triggers no scroll.
     */
    private int lastContentHeight = 0;
    /**
     * Only read by bind when choosing the top margin of the row at position 0, so it needs to be
     * set before bind to take effect.
     */
    private boolean hasHistoryBanner = false;
    /**
     * Guards the one-time markdown view setup in initMarkdownView; later calls only replace
     * chatConfig.
     */
    private boolean markdownInitialized;
    /**
     * Only the last question-and-answer pair may show the action bar; refreshActionBar combines
     * this with the message state.
     */
    private boolean isLastQaPair;

    private final GenericTagStripper tagStripper = new GenericTagStripper();

    private final OverlayManager overlayManager = new OverlayManager();
    /**
     * Custom-tag blocks of the current content in text order, or null when there are none. Index i
     * here, overlay i in overlayManager and the CardPlaceholderSpan on the i-th placeholder
     * character all refer to the same card.
     */
    private List<TagBlock> tagBlocks;
    /**
     * Message currently shown; null after onRecycled, which the click callbacks and completion
     * code check before using it.
     */
    private ChatMessage boundMessage;

    /**
     * Loaded image drawables keyed by image destination. It is filled from the current spans
     * before each append and read by injectCardSpans, so newly parsed text takes over images
     * already loaded instead of starting from placeholders; bind and onRecycled clear it.
     */
    private final Map<String, Drawable> imageCache = new HashMap<>();
    /**
     * onReady callback passed to onStreamingComplete, held until showStreamingComplete posts it;
     * forceStop and bind drop it so it never runs for a stopped or rebound row.
     */
    private Runnable pendingAction;

    /**
     * The one popup currently open for this row, answer menu or query copy menu;
     * dismissActionPopup closes it before another is opened.
     */
    private PopupWindow actionPopup;
    /**
     * Speak row views of the open answer menu, kept so the TTS state listener can reset them; they
     * are nulled when that menu is dismissed or fails to show.
     */
    private ImageView speakMenuIcon;
    private TextView speakMenuLabel;
    /**
     * Registered with the listener only while the answer menu is open, and unregistered in
     * onActionMenuDismissed or when showing fails.
     */
    private ChatAdapter.OnChatActionListener.TtsStateListener ttsStateListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the answer or query text, recorded by the
     * touch listeners and used to place popups next to the finger.
     */
    private float touchX;
    private float touchY;

    /**
     * Looks up the child views once. The user bubble text is capped at 80% of the screen width,
     * e.g. 864 px on a 1080 px wide display.
     */
    public QueryAnswerViewHolder(@NonNull View itemView) {
        super(itemView);
        userBubbleContainer = itemView.findViewById(R.id.user_bubble_container);
        userMessageText = itemView.findViewById(R.id.tv_user_message);
        int maxBubbleWidth = (int) (itemView.getResources().getDisplayMetrics().widthPixels * 0.8f);
        userMessageText.setMaxWidth(maxBubbleWidth);
        errorRetryIcon = itemView.findViewById(R.id.iv_error_retry);
        deepThinkingContainer = itemView.findViewById(R.id.deep_thinking_container);
        toggleThinkingButton = itemView.findViewById(R.id.btn_toggle_thinking);
        thinkingLabel = itemView.findViewById(R.id.tv_thinking_label);
        thinkingContentText = itemView.findViewById(R.id.tv_thinking_content);
        viewAllThinkingButton = itemView.findViewById(R.id.btn_view_all_thinking);
        thinkingExpandIcon = itemView.findViewById(R.id.ic_thinking_expand);

        toolStepContainer = itemView.findViewById(R.id.tool_step_container);
        toolStepLoadingView = itemView.findViewById(R.id.tool_step_loading);

        toolStepNameText = itemView.findViewById(R.id.tv_tool_step_name);
        // The system default typeface is applied only when the manager returns one; otherwise the
        // layout's font stays.
        Typeface defaultTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (defaultTypeface != null) {
            toolStepNameText.setTypeface(defaultTypeface);
        }
        toolStepExpandIcon = itemView.findViewById(R.id.ic_tool_step_expand);

        markdownOverlayContainer = itemView.findViewById(R.id.markdown_overlay_container);
        markdownTextView = itemView.findViewById(R.id.tv_ai_markdown);
        actionBar = itemView.findViewById(R.id.action_bar);
        likeButton = itemView.findViewById(R.id.btn_like);
        feedbackButton = itemView.findViewById(R.id.btn_feedback);
        copyButton = itemView.findViewById(R.id.btn_copy);
        fullTtsButton = itemView.findViewById(R.id.btn_full_tts);
        fullTtsLottieButton = itemView.findViewById(R.id.btn_lottie_full_tts);
        regenerateButton = itemView.findViewById(R.id.btn_regenerate);
    }

    /**
     * Decides whether the tool-step row should disappear because answer text has already started
     * while the last step is not clickable. Null or empty content, or no steps at all, give false,
     * leaving the row to updateToolStep's other branches.
     */
    private boolean hasPendingToolStep(ChatMessage message, List<ToolStepInfo> toolStepInfos) {
        String content = message.getContent();
        boolean hasContent = (content != null) && (!content.isEmpty());
        if (!hasContent) {
            return false;
        }
        if (toolStepInfos == null || toolStepInfos.isEmpty()) {
            return false;
        }
        ToolStepInfo lastToolStep = toolStepInfos.get(toolStepInfos.size() - 1);
        return !lastToolStep.isCanClick();
    }

    /**
     * Long-press menu for the answer with speak, copy, like and feedback rows. Each row's icon and
     * selected look come from chatConfig and the current TTS and like state, each tap forwards to
     * the listener and then closes the menu, and the popup is placed around the last touch point.
     * Requires a non-null chatConfig, which initMarkdownView or setQueryConfig store.
     */
    private void showActionMenu(View view, ChatMessage message, int position) {
        // Any popup already open is closed first, so only one menu exists at a time and its
        // dismiss cleanup runs before new state is stored.
        dismissActionPopup();
        if (view == null || message == null) return;

        Context context = view.getContext();

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_chat_action_menu, null, false);

        ImageView ivSpeak = contentView.findViewById(R.id.iv_menu_speak);
        TextView tvSpeak = contentView.findViewById(R.id.tv_menu_speak);
        tvSpeak.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ImageView ivCopy = contentView.findViewById(R.id.iv_menu_copy);
        TextView tvCopy = contentView.findViewById(R.id.tv_menu_copy);
        tvCopy.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ImageView ivLike = contentView.findViewById(R.id.iv_menu_like);
        TextView tvLike = contentView.findViewById(R.id.tv_menu_like);
        tvLike.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ImageView ivFeedback = contentView.findViewById(R.id.iv_menu_feedback);
        TextView tvFeedback = contentView.findViewById(R.id.tv_menu_feedback);
        tvFeedback.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        View speakItem = contentView.findViewById(R.id.item_menu_speak);
        View copyItem = contentView.findViewById(R.id.item_menu_copy);
        View likeItem = contentView.findViewById(R.id.item_menu_like);
        View feedbackItem = contentView.findViewById(R.id.item_menu_feedback);

        // Kept in fields so the TTS state listener below can reach these views after this method
        // returns.
        speakMenuIcon = ivSpeak;
        speakMenuLabel = tvSpeak;

        int dialogSpeakResId = chatConfig.getDialogSpeakNormalResId();
        int dialogSpeakNormalSelectedResId = chatConfig.getDialogSpeakSelectedResId();
        int dialogCopyResId = chatConfig.getDialogCopyResId();
        int dialogLikeResId = chatConfig.getDialogLikeNormalResId();
        int dialogLikeSelectedResId = chatConfig.getDialogLikeSelectedResId();
        int dialogFeedbackResId = chatConfig.getDialogFeedbackResId();
        // A resource id of 0 means no custom label color, so the layout colors stay; only the
        // speak and like labels, whose selected state setMenuItemState toggles, receive the color
        // list.
        int customTextColor = chatConfig.getDialogMenuTextColorResId();
        if (customTextColor != 0) {
            ColorStateList textColorStateList =
                    ContextCompat.getColorStateList(context, customTextColor);
            tvSpeak.setTextColor(textColorStateList);
            tvLike.setTextColor(textColorStateList);
        }
        // The speak row looks selected while TTS is playing, and the like row when the message's
        // like state equals 1; copy and feedback are always shown unselected.
        boolean isSpeaking = actionListener != null && actionListener.isTtsSpeaking();
        boolean isLiked = message.getLikeState() == 1;
        setMenuItemState(ivSpeak, tvSpeak, dialogSpeakNormalSelectedResId, dialogSpeakResId, isSpeaking);
        setMenuItemState(ivLike, tvLike, dialogLikeSelectedResId, dialogLikeResId, isLiked);

        ivCopy.setImageResource(dialogCopyResId);
        tvCopy.setSelected(false);
        ivFeedback.setImageResource(dialogFeedbackResId);
        tvFeedback.setSelected(false);

        // Focusable, outside-touchable and with a transparent background, so a tap outside closes
        // it; the touch interceptor returns false and leaves touches to normal handling.
        PopupWindow popup = new PopupWindow(contentView,
                AndTools.dp2px(context, 170f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setElevation(AndTools.dp2px(context, 8f));
        popup.setTouchInterceptor((v, event) -> passThroughMenuTouch(v, event));
        actionPopup = popup;

        speakItem.setOnClickListener(v -> onSpeakMenuClicked(message, v));
        copyItem.setOnClickListener(v -> onCopyMenuClicked(message, v));
        likeItem.setOnClickListener(v -> onLikeMenuClicked(message, v));
        feedbackItem.setOnClickListener(v -> onFeedbackMenuClicked(message, v));

        // While the menu is open, the TTS state listener resets the speak row to its normal look
        // through postSpeakMenuReset; it is released with the popup in onActionMenuDismissed.
        if (actionListener != null) {
            ttsStateListener = () -> postSpeakMenuReset(
                    dialogSpeakNormalSelectedResId, dialogSpeakResId);
            actionListener.registerTtsStateListener(ttsStateListener);
        }

        popup.setOnDismissListener(this::onActionMenuDismissed);

        // The content is measured at the exact 170 dp width with unbounded height, because the
        // placement below needs the menu height before the window exists.
        int menuWidth = AndTools.dp2px(context, 170f);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        int menuHeight = contentView.getMeasuredHeight();

        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        View rootView = itemView.getRootView();
        int edgeMargin = AndTools.dp2px(context, 18f);
        int popupGap = AndTools.dp2px(context, 12f);

        // Centers the menu on the touch point and clamps it 18 dp from both edges. Example at
        // density 3: menu 510 px, margin 54 px, screen 1080 px; a touch at x 540 gives 285, a
        // touch at x 100 gives -155, clamped to 54.
        int x = (int) (touchX - menuWidth / 2f);
        x = Math.max(edgeMargin, Math.min(x, screenWidth - menuWidth - edgeMargin));

        // Prefers placing the menu 12 dp above the finger, then below, then clamps. Example at
        // density 3 with a 400 px menu: a touch at y 300 gives yAbove -136, under the 54 px
        // margin, and yBelow 336; 336 + 400 + 54 fits a 2400 px screen, so the menu opens below.
        int yAbove = (int) (touchY - menuHeight - popupGap);
        int yBelow = (int) (touchY + popupGap);
        int y;
        if (yAbove >= edgeMargin) {
            y = yAbove;
        } else if (yBelow + menuHeight + edgeMargin <= screenHeight) {
            y = yBelow;
        } else {
            // Neither side fits, so the above position is clamped into the screen with the edge
            // margin on both ends.
            y = Math.max(edgeMargin, Math.min(yAbove, screenHeight - menuHeight - edgeMargin));
        }

        // If the window cannot be shown, the popup reference, TTS listener and speak views set up
        // above are released, leaving the holder as if no menu had opened.
        try {
            popup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
        } catch (Throwable t) {
            Log.w("QueryAnswerVH", "showActionMenuPopup failed: " + t.getMessage());
            actionPopup = null;
            if (actionListener != null && ttsStateListener != null) {
                actionListener.unregisterTtsStateListener(ttsStateListener);
            }
            ttsStateListener = null;
            speakMenuIcon = null;
            speakMenuLabel = null;
        }
    }

    /**
     * Shows the step icon and starts the looping thinking animation from chatConfig; an animation
     * already running is not restarted. Without a config, a start request does nothing. Passing
     * false leaves the icon visible with its static image via stopLoadingAnimation.
     */
    private void setLoadingAnimation(boolean animate) {
        new StringBuilder().append("showGifLoading: animate=").append(animate).append(" lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        if (animate) {
            if (this.chatConfig == null) return;
            this.toolStepLoadingView.setVisibility(View.VISIBLE);
            if (!this.toolStepLoadingView.isAnimating()) {
                this.toolStepLoadingView.setAnimation(this.chatConfig.getAiThinkingLottieRawId());
                this.toolStepLoadingView.setRepeatCount(LottieDrawable.INFINITE);
                this.toolStepLoadingView.playAnimation();
            }
        } else {
            stopLoadingAnimation();
        }
    }

    /**
     * Copy-only popup for the user's query, reusing the answer menu layout with the speak, like
     * and feedback rows hidden. It wraps its content width, registers no TTS listener, and its
     * dismiss listener only clears actionPopup. Placement uses the same rule as the answer menu:
     * centered on the touch, 18 dp edge margin, 12 dp gap, above if it fits, else below, else
     * clamped.
     */
    private void showCopyPopup(View anchor, ChatMessage message, int position) {
        dismissActionPopup();
        if (anchor == null || message == null) return;

        Context context = anchor.getContext();

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_chat_action_menu, null, false);

        contentView.findViewById(R.id.item_menu_speak).setVisibility(View.GONE);
        contentView.findViewById(R.id.item_menu_like).setVisibility(View.GONE);
        contentView.findViewById(R.id.item_menu_feedback).setVisibility(View.GONE);

        View copyItem = contentView.findViewById(R.id.item_menu_copy);
        ImageView ivCopy = contentView.findViewById(R.id.iv_menu_copy);
        TextView tvCopy = contentView.findViewById(R.id.tv_menu_copy);
        tvCopy.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        int dialogCopyResId = chatConfig.getDialogCopyResId();
        ivCopy.setImageResource(dialogCopyResId);
        tvCopy.setSelected(false);

        PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setElevation(AndTools.dp2px(context, 8f));
        popup.setTouchInterceptor((v, event) -> passThroughCopyTouch(v, event));
        actionPopup = popup;

        copyItem.setOnClickListener(v -> onQueryCopyClicked(message, v));

        popup.setOnDismissListener(this::clearActionPopup);

        // Both dimensions are unspecified here because the popup wraps its content; the measured
        // size drives the placement.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();

        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int edgeMargin = AndTools.dp2px(context, 18f);
        int popupGap = AndTools.dp2px(context, 12f);

        int x = (int) (touchX - measuredWidth / 2f);
        x = Math.max(edgeMargin, Math.min(x, screenWidth - measuredWidth - edgeMargin));

        int yAbove = (int) (touchY - measuredHeight - popupGap);
        int yBelow = (int) (touchY + popupGap);
        int y;
        if (yAbove >= edgeMargin) {
            y = yAbove;
        } else if (yBelow + measuredHeight + edgeMargin <= screenHeight) {
            y = yBelow;
        } else {
            y = Math.max(edgeMargin, Math.min(yAbove, screenHeight - measuredHeight - edgeMargin));
        }

        View rootView = itemView.getRootView();
        try {
            popup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
        } catch (Throwable t) {
            Log.w("QueryAnswerVH", "showQueryCopyPopup failed: " + t.getMessage());
            actionPopup = null;
        }
    }

    /**
     * Finishing steps for a row whose data and printing have both ended: shows the action bar if
     * allowed, appends the error banner for failed streams, enables long press, sets the TTS
     * buttons, swaps the size listener and runs the pending onReady. Reached from onPrintStop,
     * onStreamingComplete and forceStop.
     */
    private void showStreamingComplete() {
        new StringBuilder().append("showStreamingComplete: textLen=").append(this.markdownTextView.getText().length()).append(" hasPendingAction=").append(this.pendingAction != null).append(" hasAutoScrollCb=").append(this.autoScrollCallback != null);
        refreshActionBar(this.boundMessage);
        if (this.boundMessage != null && this.boundMessage.isStreamError()) {
            showNetworkErrorBanner();
            // The banner changes the text height, so the auto-scroll runs once after the next
            // layout; the listener removes itself first so it fires a single time.
            Runnable finalAutoScroll = this.autoScrollCallback;
            if (finalAutoScroll != null) {
                this.markdownTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        QueryAnswerViewHolder.this.markdownTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        finalAutoScroll.run();
                    }
                });
            }
        }
        // Long press is set up only while the holder still has an adapter position (-1 means
        // none); setupMarkdownLongClick itself disables it while the message is still flagged as
        // streaming or errored.
        int gPos = getAdapterPosition();
        if (this.boundMessage != null && gPos != -1) {
            setupMarkdownLongClick(this.boundMessage, gPos);
        }
        // When the action bar is visible, TTS that is already playing keeps its animated button
        // through the listener; otherwise the static button is shown and the animated one stopped
        // and hidden.
        if (this.actionBar.getVisibility() == View.VISIBLE && this.actionListener != null) {
            if (this.actionListener.isTtsSpeaking()) {
                this.actionListener.bindStreamingTtsButtons(this.fullTtsButton, this.fullTtsLottieButton);
            } else {
                this.fullTtsButton.setVisibility(View.VISIBLE);
                this.fullTtsLottieButton.cancelAnimation();
                this.fullTtsLottieButton.setVisibility(View.GONE);
            }
        }
        // Printing events are no longer needed. After the stream, size changes only move card
        // overlays, so the listener is kept only when overlays exist.
        this.markdownTextView.setPrintingEventListener(null);
        if (this.overlayManager.overlayCount() > 0) {
            this.markdownTextView.setSizeChangedListener((w, h) -> onPostStreamSizeChanged(w, h));
        } else {
            this.markdownTextView.setSizeChangedListener(null);
        }
        // onReady is cleared before posting so a second completion call cannot run it twice, and
        // posting runs it after the current layout work.
        if (this.pendingAction != null) {
            Runnable postAction = this.pendingAction;
            this.pendingAction = null;
            this.actionBar.post(postAction);
        }
    }

    /**
     * Returns the TTS control to its idle look: the animated button is stopped, rewound to
     * progress 0 and hidden, and the static button shown.
     */
    private void resetFullTtsButton() {
        if (this.fullTtsLottieButton != null) {
            if (this.fullTtsLottieButton.isAnimating()) {
                this.fullTtsLottieButton.cancelAnimation();
            }
            this.fullTtsLottieButton.setProgress(0f);
            this.fullTtsLottieButton.setVisibility(View.GONE);
        }
        if (this.fullTtsButton != null) {
            this.fullTtsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the loading animation but keeps the step icon visible, swapping in the static thinking
     * image when a config exists; clearLoadingAnimation is the variant that hides the icon.
     */
    private void stopLoadingAnimation() {
        new StringBuilder().append("stopGifLoading: lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" visibility=").append(this.toolStepLoadingView.getVisibility()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        this.toolStepLoadingView.cancelAnimation();
        if (this.chatConfig != null) {
            this.toolStepLoadingView.setImageResource(this.chatConfig.getAiThinkingImageResId());
        }
        this.toolStepLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the expanded flag stored on the message, so the choice survives rebinding, then either
     * shows all lines and hides the view-all button or caps the text at three lines with the
     * button visible. The expand icon gets the same drawable in both states.
     */
    private void toggleThinkingExpanded(ChatMessage message) {
        boolean nowExpanded = !message.isThinkingExpanded();
        message.setThinkingExpanded(nowExpanded);
        if (nowExpanded) {
            this.thinkingContentText.setMaxLines(Integer.MAX_VALUE);
            this.viewAllThinkingButton.setVisibility(View.GONE);
        } else {
            this.thinkingContentText.setMaxLines(3);
            this.viewAllThinkingButton.setVisibility(View.VISIBLE);
        }
        this.thinkingExpandIcon.setImageResource(R.drawable.ic_llmchat_expand_more);
    }

    /**
     * Appends a centered grey network-error line, led by a refresh icon, to whatever the answer
     * shows; tapping anywhere in it asks the listener to regenerate the bound message. A newline
     * goes in front only when the view already holds non-blank text, so an empty answer does not
     * start with a blank line.
     */
    private void showNetworkErrorBanner() {
        CharSequence currentText = markdownTextView.getText();
        String suffix = currentText != null && currentText.toString().trim().length() > 0 ? "\n" : "";
        // The object replacement character reserves the single position the ImageSpan below draws
        // the icon over, so msgStart to msgStart + 1 covers exactly that character.
        String fullText = suffix + "\ufffc" + " 网络异常，请检查您的网络";
        SpannableString spannable = new SpannableString(fullText);
        int prefixLen = suffix.length();
        int msgStart = prefixLen;
        int msgEnd = fullText.length();
        Drawable refreshDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_llm_chat_refresh);
        if (refreshDrawable != null) {
            // The icon is 13 dp square, e.g. 39 px at density 3, matching the 13 dip text size set
            // below.
            int size = (int) (13 * itemView.getContext().getResources().getDisplayMetrics().density);
            refreshDrawable.setBounds(0, 0, size, size);

            spannable.setSpan(new android.text.style.ImageSpan(refreshDrawable) {
                @Override
                public void draw(@androidx.annotation.NonNull android.graphics.Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @androidx.annotation.NonNull android.graphics.Paint paint) {
                    android.graphics.drawable.Drawable b = getDrawable();
                    // Centers the icon vertically within the line. Example: line top 0, bottom 60
                    // and a 39 px icon give (60 - 39) / 2 = 10, so the icon is drawn from y 10.
                    int transY = top + (bottom - top - b.getBounds().bottom) / 2;
                    canvas.save();
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }

                // Widens the line metrics when the icon is taller than the text. Example: ascent
                // -24 and descent 6 give a text height of 30; with a 39 px icon the shift is (39 -
                // 30) / 2 = 4, so ascent becomes -28 and descent 10. A text taller than the icon
                // gives a negative shift that shrinks the metrics.
                @Override
                public int getSize(@androidx.annotation.NonNull android.graphics.Paint paint, CharSequence text, int start, int end, android.graphics.Paint.FontMetricsInt fm) {
                    android.graphics.Rect rect = getDrawable().getBounds();
                    if (fm != null) {
                        Paint.FontMetricsInt fmInt = fm;
                        int textSize = fmInt.descent - fmInt.ascent;
                        int drawableHeight = rect.bottom;
                        int top = (drawableHeight - textSize) / 2;
                        fmInt.top = fmInt.ascent = fmInt.ascent - top;
                        fmInt.bottom = fmInt.descent = fmInt.descent + top;
                    }
                    return rect.right;
                }
            }, msgStart, msgStart + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Alignment, color, size and click spans all start at msgStart, so the icon character and
        // the message text form one centered, tappable line while the earlier answer text is
        // untouched.
        spannable.setSpan(new android.text.style.AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), msgStart, msgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#999999")), msgStart, msgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new android.text.style.AbsoluteSizeSpan(13, true), msgStart, msgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click goes through the holder's current fields, so it regenerates whatever message
        // is bound when tapped, and does nothing after recycling.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull android.view.View widget) {
                if (actionListener != null && QueryAnswerViewHolder.this.boundMessage != null) {
                    actionListener.onRegenerateClicked(QueryAnswerViewHolder.this.boundMessage);
                }
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(android.graphics.Color.parseColor("#999999"));
            }
        }, msgStart, msgEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        markdownTextView.append(spannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpan above.
        markdownTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The action bar shows only for a finished, non-history, non-failed message in the last
     * question-and-answer pair; hiding it also resets the TTS buttons so no animation keeps
     * running out of sight.
     */
    private void refreshActionBar(ChatMessage message) {
        boolean shouldShow = message != null
                && !message.isStreaming()
                && isLastQaPair
                && !message.isHistoryMessage()
                && !message.isStreamError();

        if (shouldShow) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            resetFullTtsButton();
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the icon between the two resources and mirrors the state onto the label's selected
     * flag, which drives a color state list when one is set.
     */
    private void setMenuItemState(ImageView icon, TextView label, int activeRes, int inactiveRes, boolean isActive) {
        icon.setImageResource(isActive ? activeRes : inactiveRes);
        label.setSelected(isActive);
    }

    /**
     * A resource id of 0 means no custom bubble background, so the layout default stays.
     */
    private void applyUserBubbleBackground() {
        if (chatConfig == null) return;
        int bgResId = chatConfig.getUserBubbleBackgroundResId();
        if (bgResId != 0) {
            userMessageText.setBackgroundResource(bgResId);
        }
    }

    /**
     * Enables the answer's long-press menu only for a finished, non-failed message; otherwise it
     * removes the touch and long-click listeners from the text and overlay container so no menu
     * opens mid-stream.
     */
    private void setupMarkdownLongClick(ChatMessage message, int position) {
        if (message == null) return;
        if (message.isStreaming() || message.isStreamError()) {
            markdownTextView.setOnTouchListener(null);
            markdownTextView.setOnLongClickListener(null);
            markdownTextView.setLongClickable(false);
            markdownOverlayContainer.setOnLongClickListener(null);
            markdownOverlayContainer.setLongClickable(false);
            return;
        }

        // The touch listener only records the press point and returns false, so text handling such
        // as link taps still runs before the long click.
        markdownTextView.setOnTouchListener((v, event) -> onMarkdownTouch(v, event));
        markdownTextView.setLongClickable(true);
        markdownTextView.setOnLongClickListener(v -> onMarkdownLongClick(message, position, v));
    }

    /**
     * Gives the user bubble a copy popup on long press; with no query, or an empty one, it returns
     * without touching the listeners.
     */
    private void setupQueryLongClick(ChatMessage message, int position) {
        if (message == null || message.getQuery() == null || message.getQuery().isEmpty()) return;

        userMessageText.setOnTouchListener((v, event) -> onQueryTouch(v, event));
        userMessageText.setLongClickable(true);
        userMessageText.setOnLongClickListener(v -> onQueryLongClick(message, position, v));
    }

    /**
     * Records every image span whose drawable has a loaded result under its destination; results
     * that are still the placeholder, and spans without a destination, are skipped so only real
     * images are cached.
     */
    private void cacheImageResults(Spanned span) {
        AsyncDrawableSpan[] spans =
                span.getSpans(0, span.length(), AsyncDrawableSpan.class);
        if (spans == null) return;
        for (AsyncDrawableSpan imgSpan : spans) {
            io.noties.markwon.image.AsyncDrawable drawable = imgSpan.getDrawable();
            if (drawable != null) {
                String dest = drawable.getDestination();
                if (dest != null && !dest.isEmpty() && drawable.hasResult()) {
                    Drawable result = drawable.getResult();
                    if (result != drawable.getPlaceholder()) {
                        imageCache.put(dest, result);
                    }
                }
            }
        }
    }

    /**
     * Collects loaded images from both the parsed text still being printed and the text currently
     * displayed, since either may hold spans whose images have finished loading.
     */
    private void cacheAllImages() {
        SpannableStringBuilder printing = markdownTextView.getParsedContentText();
        if (printing != null) {
            cacheImageResults(printing);
        }
        CharSequence displayed = markdownTextView.getText();
        if (displayed instanceof Spanned) {
            cacheImageResults((Spanned) displayed);
        }
    }

    /**
     * Stops the animation and hides the step icon entirely, unlike stopLoadingAnimation, which
     * keeps a static icon.
     */
    private void clearLoadingAnimation() {
        new StringBuilder().append("clearGifLoading: lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        this.toolStepLoadingView.cancelAnimation();
        this.toolStepLoadingView.setVisibility(View.GONE);
    }

    /**
     * Exceptions from dismissing are ignored and the reference is dropped regardless. A dismiss of
     * the answer menu also runs its dismiss listener, which unregisters the TTS listener.
     */
    private void dismissActionPopup() {
        if (actionPopup != null) {
            try {
                if (actionPopup.isShowing()) actionPopup.dismiss();
            } catch (Exception e) {
            }
            actionPopup = null;
        }
    }

    /**
     * Publishes the text area's inner width to the static AsyncDrawable.lastCanvasWidth field
     * shared by all AsyncDrawables, before new text is parsed. Example: a 1000 px view with 20 px
     * padding on each side gives 960; a zero width before layout leaves the previous value.
     */
    private void updateLastCanvasWidth() {
        int measuredWidth = markdownTextView.getWidth();
        if (measuredWidth > 0) {
            int canvasWidth = measuredWidth - markdownTextView.getPaddingLeft() - markdownTextView.getPaddingRight();
            if (canvasWidth > 0) {
                io.noties.markwon.image.AsyncDrawable.lastCanvasWidth = canvasWidth;
            }
        }
    }

    /**
     * Builds the text copied from an answer: the displayed text with each card placeholder
     * replaced by that card's copy text. An empty view falls back to the message's raw content, or
     * an empty string with no bound message.
     */
    private String extractCopyText() {
        CharSequence fullText = markdownTextView.getText();
        if (fullText == null || fullText.length() == 0) {
            return boundMessage != null ? boundMessage.getContent() : "";
        }

        String raw = fullText.toString();
        // Copy texts are keyed by the Integer tag each NestedCardView overlay carries; overlays
        // with another tag type, other view classes or empty copy text contribute nothing.
        java.util.Map<Integer, String> placeholderTexts = new java.util.HashMap<>();
        for (View overlay : overlayManager.getOverlayViews()) {
            Object tag = overlay.getTag();
            if (tag instanceof Integer && overlay instanceof com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardView) {
                com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardView card =
                        (com.alibaba.android.dingtalkim.llmchat.customtag.card.NestedCardView) overlay;
                String copyText = card.getCopyText();
                if (!copyText.isEmpty()) {
                    placeholderTexts.put((Integer) tag, copyText);
                }
            }
        }

        // Each placeholder char stands for one card overlay; replace it with that card's copy text.
        StringBuilder sb = new StringBuilder();
        // The count advances at every placeholder, so the n-th one maps to tag n. A card with no
        // entry drops out of the result but still uses up its index. Example: A, placeholder, B,
        // placeholder with only tag 1 mapped gives A, B, then card 1's text.
        int placeholderIdx = 0;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\uE000') {
                String cardText = placeholderTexts.get(placeholderIdx);
                if (cardText != null) {
                    sb.append(cardText);
                }
                placeholderIdx++;
            } else {
                sb.append(c);
            }
        }
        // Runs of three or more newlines collapse to a single blank line and outer whitespace is
        // trimmed, so dropped cards do not leave gaps.
        return sb.toString().replaceAll("\n{3,}", "\n\n").trim();
    }

    /**
     * Hides everything below the query bubble, used while an answer has no content yet; the bubble
     * itself stays visible.
     */
    private void hideAllContent() {
        deepThinkingContainer.setVisibility(View.GONE);
        toolStepContainer.setVisibility(View.GONE);
        markdownTextView.setVisibility(View.GONE);
        markdownOverlayContainer.setVisibility(View.GONE);
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Runs as the markdown view's span processor, installed in initMarkdownView, on each builder
     * it receives. It first hands cached image results to the new AsyncDrawables with matching
     * destinations, then, when card blocks exist, attaches a CardPlaceholderSpan to each
     * placeholder character carrying the block index and reserved height, so the text leaves room
     * for the overlay.
     */
    private void injectCardSpans(SpannableStringBuilder ssb) {
        long t0 = System.nanoTime();

        long tCache = System.nanoTime();
        io.noties.markwon.image.AsyncDrawableSpan[] asyncSpans =
                ssb.getSpans(0, ssb.length(), io.noties.markwon.image.AsyncDrawableSpan.class);
        for (io.noties.markwon.image.AsyncDrawableSpan imgSpan : asyncSpans) {
            io.noties.markwon.image.AsyncDrawable drawable = imgSpan.getDrawable();
            String dest = drawable.getDestination();
            if (dest != null && !dest.isEmpty()) {
                Drawable cached = imageCache.get(dest);
                // A cached drawable identical to the new placeholder is skipped, so a placeholder
                // is never set as a result.
                if (cached != null && cached != drawable.getPlaceholder()) {
                    drawable.setResult(cached);
                }
            }
        }
        long cacheMs = (System.nanoTime() - tCache) / 1_000_000;

        // With no card blocks only the image step applies and the builder keeps no placeholder
        // spans.
        if (tagBlocks == null || tagBlocks.isEmpty()) {
            long totalMs = (System.nanoTime() - t0) / 1_000_000;
            new StringBuilder().append("injectCardSpans: cost=").append(totalMs).append("ms (no tags) cacheImages=").append(cacheMs).append("ms");
            return;
        }

        // Each span gets the overlay manager's invalidator when one exists, linking span and
        // overlay for later redraws.
        CardPlaceholderSpan.Invalidator invalidator = overlayManager.getSpanInvalidator();
        String text = ssb.toString();
        int searchFrom = 0;
        int injected = 0;
        long tInject = System.nanoTime();
        // Attach a placeholder span to each '\uE000' char, in tag block order.
        for (int i = 0; i < tagBlocks.size() && searchFrom < text.length(); i++) {
            // Example: three blocks but only two placeholder characters so far gives spans for
            // indices 0 and 1; block 2 gets its span on a later pass once its character is
            // present.
            int idx = text.indexOf('\uE000', searchFrom);
            if (idx == -1) break;
            TagBlock block = tagBlocks.get(i);
            int height = block.getReservedHeightPx();
            CardPlaceholderSpan cardSpan = new CardPlaceholderSpan(i, height);
            if (invalidator != null) {
                cardSpan.setInvalidator(invalidator);
            }
            ssb.setSpan(cardSpan, idx, idx + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            injected++;
            searchFrom = idx + 1;
        }
        long injectMs = (System.nanoTime() - tInject) / 1_000_000;

        long totalMs = (System.nanoTime() - t0) / 1_000_000;
        new StringBuilder().append("injectCardSpans: cost=").append(totalMs).append("ms cacheImages=").append(cacheMs).append("ms injectSpans=").append(injectMs).append("ms tagBlocks=").append(tagBlocks.size()).append(" injected=").append(injected).append(" contentLen=").append(ssb.length());
    }

    /**
     * True for a message that is neither streaming nor carrying content and is not failed or from
     * history. bind and forceStop hide the content area in this state, so an empty row shows only
     * the query bubble.
     */
    private boolean isAwaitingFirstContent(ChatMessage message) {
        return message != null
                && !message.isStreaming()
                && (message.getContent() == null || message.getContent().isEmpty())
                && !message.isStreamError()
                && !message.isHistoryMessage();
    }

    private void onErrorRetryClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) {
            actionListener.onRegenerateClicked(boundMessage);
        }
    }

    /**
     * The label and the view-all button both toggle the same flag on the message.
     */
    private void onThinkingLabelClicked(ChatMessage boundMessage, View v) {
        toggleThinkingExpanded(boundMessage);
    }

    private void onViewAllThinkingClicked(ChatMessage boundMessage, View v) {
        toggleThinkingExpanded(boundMessage);
    }

    /**
     * Size listener for finished messages. When the height grows after a baseline exists, the list
     * is either shifted by the growth or auto-scrolled, and card overlays are repositioned to
     * follow the text.
     */
    private void onStaticSizeChanged(int w, int h) {
        int previousHeight = lastContentHeight;
        int delta = h - previousHeight;
        lastContentHeight = h;
        new StringBuilder().append("staticSizeChanged: w=").append(w).append(" h=").append(h).append(" delta=").append(delta).append(" overlays=").append(overlayManager.overlayCount());
        // Example: previous height 400, new height 520 gives delta 120. With history scroll active
        // the list scrolls by 120 just before the next draw, keeping the visible content in place;
        // otherwise autoScrollCallback runs. A first report from 0, or shrinking, only updates
        // lastContentHeight.
        if (previousHeight > 0 && delta > 0) {
            if (historyScrollActive) {
                androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) itemView.getParent();
                if (rv != null) {
                    rv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            rv.getViewTreeObserver().removeOnPreDrawListener(this);
                            rv.scrollBy(0, delta);
                            return true;
                        }
                    });
                }
            } else if (autoScrollCallback != null) {
                autoScrollCallback.run();
            }
        }
        // Overlays are repositioned on every report while card blocks exist, whether or not the
        // height grew.
        if (tagBlocks != null) {
            overlayManager.repositionAll();
        }
    }

    /**
     * Streaming size listener: every change, growing or shrinking, runs the auto-scroll and moves
     * the overlays along with the printed text.
     */
    private void onStreamSizeChanged(int w, int h) {
        new StringBuilder().append("SizeChanged w=").append(w).append(" h=").append(h).append(" hasAutoScroll=").append(QueryAnswerViewHolder.this.autoScrollCallback != null);
        if (autoScrollCallback != null) {
            autoScrollCallback.run();
        }
        overlayManager.repositionAll();
    }

    private void onLikeClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) actionListener.onLikeClicked(boundMessage);
    }

    private void onCopyClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) {
            actionListener.onCopyClicked(boundMessage, extractCopyText());
        }
    }

    /**
     * The static and animated TTS buttons send the same call with the whole message content and
     * both button views to the listener.
     */
    private void onTtsClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) {
            actionListener.onTtsClicked(boundMessage, boundMessage.getContent(), fullTtsButton, fullTtsLottieButton);
        }
    }

    private void onFullTtsClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) {
            actionListener.onTtsClicked(boundMessage, boundMessage.getContent(), fullTtsButton, fullTtsLottieButton);
        }
    }

    private void onRegenerateClicked(ChatMessage boundMessage, View v) {
        if (actionListener != null) actionListener.onRegenerateClicked(boundMessage);
    }

    /**
     * Only ACTION_DOWN positions are recorded; returning false lets the text view handle the touch
     * normally.
     */
    private boolean onMarkdownTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        return false;
    }

    /**
     * Returning true consumes the long press so no further long-click handling runs.
     */
    private boolean onMarkdownLongClick(ChatMessage message, int boundPos, View v) {
        showActionMenu(v, message, boundPos);
        return true;
    }

    private boolean onQueryTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        return false;
    }

    private boolean onQueryLongClick(ChatMessage message, int boundPos, View v) {
        showCopyPopup(v, message, boundPos);
        return true;
    }

    /**
     * Each menu action forwards to the listener and then closes the menu, which also unregisters
     * the TTS listener.
     */
    private void onSpeakMenuClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            actionListener.onTtsClicked(message, message.getContent(), fullTtsButton, fullTtsLottieButton);
        }
        dismissActionPopup();
    }

    private void onCopyMenuClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            actionListener.onCopyClicked(message, extractCopyText());
        }
        dismissActionPopup();
    }

    /**
     * Toggles the like: a current state of 1 sends a cancel, any other state sends a like.
     */
    private void onLikeMenuClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            boolean liked = message.getLikeState() == 1;
            if (liked) {
                actionListener.onLikeCancelClicked(message);
            } else {
                actionListener.onLikeClicked(message);
            }
        }
        dismissActionPopup();
    }

    private void onFeedbackMenuClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            actionListener.onFeedbackClicked(message);
        }
        dismissActionPopup();
    }

    /**
     * Returning false lets the popup process every touch itself.
     */
    private static boolean passThroughMenuTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Resets only while the menu's views are still held; after dismissal they are null and the
     * call does nothing.
     */
    private void resetSpeakMenuState(int selectedRes, int normalRes) {
        if (speakMenuIcon != null && speakMenuLabel != null) {
            setMenuItemState(speakMenuIcon, speakMenuLabel, selectedRes, normalRes, false);
        }
    }

    /**
     * The reset is posted through the icon so it runs on the UI thread, and is skipped once the
     * menu views have been released.
     */
    private void postSpeakMenuReset(int selectedRes, int normalRes) {
        if (speakMenuIcon != null && speakMenuLabel != null) {
            speakMenuIcon.post(() -> resetSpeakMenuState(selectedRes, normalRes));
        }
    }

    /**
     * Dismiss listener of the answer menu: releases the TTS listener and menu views so nothing
     * refers to the closed popup.
     */
    private void onActionMenuDismissed() {
        if (actionListener != null && ttsStateListener != null) {
            actionListener.unregisterTtsStateListener(ttsStateListener);
        }
        ttsStateListener = null;
        speakMenuIcon = null;
        speakMenuLabel = null;
        actionPopup = null;
    }

    private static boolean passThroughCopyTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Copies the raw query string, not the displayed text.
     */
    private void onQueryCopyClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            actionListener.onCopyClicked(message, message.getQuery());
        }
        dismissActionPopup();
    }

    private void clearActionPopup() {
        actionPopup = null;
    }

    /**
     * After streaming, size changes only move the card overlays; no scrolling happens.
     */
    private void onPostStreamSizeChanged(int w, int h) {
        new StringBuilder().append("postStreamSizeChanged: w=").append(w).append(" h=").append(h);
        overlayManager.repositionAll();
    }

    private void onErrorRegenerateClicked(ChatMessage message, View v) {
        if (actionListener != null) {
            actionListener.onRegenerateClicked(message);
        }
    }

    /**
     * Feeds more answer text to a streaming row. It settles the tool-step row, captures loaded
     * images and canvas width, strips custom tags and syncs card overlays with the new block list,
     * then starts or continues printing. Calls after completion are ignored.
     */
    public void appendContent(String chunk) {
        long t0 = System.nanoTime();
        if (streamDataComplete) {
            new StringBuilder().append("appendContent: SKIPPED (streamDataComplete=true) holder=").append(Integer.toHexString(System.identityHashCode(this)));
            return;
        }
        printingDone = false;
        CharSequence nameBeforeAppend = toolStepNameText.getText();
        new StringBuilder().append("appendContent: stepName='").append(nameBeforeAppend).append("' lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));

        // The last step counts as pending when it is not clickable; its row is hidden as soon as
        // answer text arrives, the same rule hasPendingToolStep applies in updateToolStep.
        List<ToolStepInfo> toolSteps = this.boundMessage != null ? this.boundMessage.getToolStepInfos() : null;
        boolean hasPendingStep = toolSteps != null && !toolSteps.isEmpty() && !toolSteps.get(toolSteps.size() - 1).isCanClick();

        if (hasPendingStep) {
            toolStepContainer.setVisibility(View.GONE);
            toolStepExpandIcon.setVisibility(View.GONE);
            toolStepNameText.setOnClickListener(null);
            toolStepExpandIcon.setOnClickListener(null);
            clearLoadingAnimation();
        } else if (nameBeforeAppend == null || nameBeforeAppend.length() == 0) {
            // With no step name showing, the row only held the waiting spinner and is hidden; with
            // a name it keeps a static icon.
            toolStepContainer.setVisibility(View.GONE);
            clearLoadingAnimation();
        } else {
            stopLoadingAnimation();
        }
        long tStop = System.nanoTime();
        // Images and the canvas width are captured before the new text is parsed so the span
        // processor can reuse them.
        cacheAllImages();
        updateLastCanvasWidth();
        long tCache = System.nanoTime();
        GenericTagStripper.StripResult result = tagStripper.process(chunk, itemView.getContext());
        String cleanMarkdown = result.getCleanMarkdown();
        List<TagBlock> newBlocks = result.hasCustomTags() ? result.getTagBlocks() : null;
        long tStrip = System.nanoTime();
        // Syncing overlays: the first blocks bind the manager and create every overlay; a longer
        // list creates overlays only for the added indices; a list of equal length pushes each
        // non-null model into its existing overlay. A shorter list, or none, leaves the current
        // blocks and overlays unchanged.
        if (newBlocks != null && tagBlocks == null) {
            tagBlocks = newBlocks;
            overlayManager.bind(markdownOverlayContainer, markdownTextView, tagBlocks, boundMessage);
            for (int i = 0; i < tagBlocks.size(); i++) {
                overlayManager.onPlaceholderReady(i);
            }
        } else if (newBlocks != null && tagBlocks != null && newBlocks.size() > tagBlocks.size()) {
            // Only indices from the old count upward get overlays, so existing cards are not
            // rebuilt.
            int oldCount = tagBlocks.size();
            tagBlocks = newBlocks;
            overlayManager.updateBlocks(tagBlocks);
            for (int i = oldCount; i < tagBlocks.size(); i++) {
                overlayManager.onPlaceholderReady(i);
            }
        } else if (newBlocks != null && tagBlocks != null && newBlocks.size() == tagBlocks.size()) {
            for (int i = 0; i < newBlocks.size(); i++) {
                Object normalizedModel = newBlocks.get(i).getModel();
                if (normalizedModel != null) {
                    overlayManager.updateOverlayModel(i, normalizedModel);
                }
            }
            tagBlocks = newBlocks;
            overlayManager.updateBlocks(tagBlocks);
        }

        // The first text after binding starts printing; later text is appended to the running
        // print.
        if (!markdownTextView.isStarted()) {
            markdownTextView.startPrinting(cleanMarkdown);
        } else {
            markdownTextView.appendPrinting(cleanMarkdown, false);
        }

        long t1 = System.nanoTime();
        long totalMs = (t1 - t0) / 1_000_000;
        // Calls over 8 ms, about half a 60 Hz frame, are logged as slow with cache and tag-strip
        // timings.
        if (totalMs > 8) {
            Log.w("PerfTrace", "appendContent SLOW: total=" + totalMs
                    + "ms cache=" + (tCache - tStop) / 1_000_000
                    + "ms tagStrip=" + (tStrip - tCache) / 1_000_000
                    + "ms contentLen=" + chunk.length());
        }
    }

    /**
     * Binds a message to the reused row: closes popups, resets the markdown view, overlays, image
     * cache and completion flags, then fills the query bubble, reasoning block, tool step and
     * answer. Streaming messages restore or start their print, finished ones render markdown at
     * once, and size, printing, long-press and button listeners are rebound to this message.
     */
    public void bind(ChatMessage message, int position, boolean isLastQAPair) {
        isLastQaPair = isLastQAPair;
        new StringBuilder().append("bind: pos=").append(position).append(" isStreaming=").append(message.isStreaming()).append(" hasSteps=").append(message.getToolStepInfos() != null && !message.getToolStepInfos().isEmpty()).append(" content=").append(message.getContent() != null ? message.getContent().length() : 0).append(" isLastQAPair=").append(isLastQAPair).append(" isHistory=").append(message.isHistoryMessage()).append(" lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        dismissActionPopup();
        resetFullTtsButton();

        userMessageText.setText(message.getQuery());
        LinearLayout.LayoutParams bubbleParams = (LinearLayout.LayoutParams) userBubbleContainer.getLayoutParams();
        float dp = itemView.getResources().getDisplayMetrics().density;
        // First row without a history banner gets 12 dp, others 16 dp, rounded to pixels. Example
        // at density 2.75: 12 dp gives 33.5, truncated to 33 px; 16 dp gives 44 px.
        bubbleParams.topMargin = (int) (((position == 0 && !hasHistoryBanner) ? 12 : 16) * dp + 0.5f);
        userBubbleContainer.setLayoutParams(bubbleParams);
        boolean isError = message.isStreamError();
        errorRetryIcon.setVisibility(isError ? View.VISIBLE : View.GONE);
        errorRetryIcon.setOnClickListener(isError ? (v) -> onErrorRetryClicked(message, v) : null);

        // Everything from the previous message is reset before the new one is stored, so stale
        // overlays, cached images or a pending onReady cannot leak into it.
        markdownTextView.resetForReuse();
        overlayManager.cleanup();
        tagBlocks = null;
        boundMessage = message;
        imageCache.clear();
        toolStepLoadingView.cancelAnimation();
        // A finished message counts as fully received and fully printed from the start, so
        // completion logic never waits on it.
        streamDataComplete = !message.isStreaming();
        printingDone = !message.isStreaming();
        pendingAction = null;

        // A reply with no content yet shows only the query bubble; the rest of bind, including
        // listeners and size tracking, is skipped.
        if (isAwaitingFirstContent(message)) {
            hideAllContent();
            return;
        }
        markdownTextView.setVisibility(View.VISIBLE);
        markdownOverlayContainer.setVisibility(View.VISIBLE);
        String thinkingContent = message.getThinkingContent();
        boolean hasThinking = thinkingContent != null && !thinkingContent.isEmpty();
        if (hasThinking) {
            deepThinkingContainer.setVisibility(View.VISIBLE);
            thinkingContentText.setText(thinkingContent);
            boolean expanded = message.isThinkingExpanded();
            thinkingContentText.setMaxLines(expanded ? Integer.MAX_VALUE : 3);
            this.thinkingExpandIcon.setImageResource(R.drawable.ic_llmchat_expand_more);
            this.viewAllThinkingButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
            // The label reads finished when the message is not streaming or its reasoning is
            // complete, and in progress otherwise.
            if (!message.isStreaming() || message.isThinkingComplete()) {
                this.thinkingLabel.setText(R.string.llm_chat_thinking_label);
            } else {
                this.thinkingLabel.setText(R.string.llm_chat_thinking_in_progress);
            }
            toggleThinkingButton.setOnClickListener((v) -> onThinkingLabelClicked(message, v));
            viewAllThinkingButton.setOnClickListener((v) -> onViewAllThinkingClicked(message, v));
        } else {
            deepThinkingContainer.setVisibility(View.GONE);
        }
        updateToolStep(message, position);
        String content = message.getContent();
        long tRenderStart = System.nanoTime();
        new StringBuilder().append("bind: pos=").append(position).append(" streaming=").append(message.isStreaming()).append(" hasCard=").append(content != null && content.contains("<card>"));
        String cleanMarkdown = null;
        if (content != null && !content.isEmpty()) {
            long tStrip = System.nanoTime();
            GenericTagStripper.StripResult result = tagStripper.process(content, itemView.getContext());
            long tStripEnd = System.nanoTime();
            cleanMarkdown = result.getCleanMarkdown();
            // Stripping replaces custom tags with placeholder characters and yields their blocks;
            // overlays are bound here but only created after the first layout below.
            tagBlocks = result.hasCustomTags() ? result.getTagBlocks() : null;
            new StringBuilder().append("bind: tagStrip cost=").append((tStripEnd - tStrip) / 1_000_000).append("ms contentLen=").append(content.length()).append(" tags=").append(tagBlocks != null ? tagBlocks.size() : 0);
            if (tagBlocks != null) {
                this.overlayManager.bind(this.markdownOverlayContainer, this.markdownTextView, tagBlocks, message);
                this.overlayManager.setOnCardHeightCorrected(cardHeightCorrectedCallback);
            }
        }
        long tMarkdownStart = System.nanoTime();
        // A streaming message keeps its print progress in its print data; if text was already
        // showing, restore resumes from there, otherwise the view takes the data and starts
        // printing the stripped markdown from the start.
        if (message.isStreaming()) {
            long tStreamStart = System.nanoTime();
            PrinterMarkDownTextView.MarkDownPrintData printData = message.getPrintData();
            boolean hasCachedText = printData.showingText != null && printData.showingText.length() > 0;
            if (hasCachedText) {
                long tRestore = System.nanoTime();
                markdownTextView.restore(printData);
                long restoreMs = (System.nanoTime() - tRestore) / 1_000_000;
                new StringBuilder().append("bind: render-restore cost=").append(restoreMs).append("ms pos=").append(position);
            } else {
                long tSetPrint = System.nanoTime();
                markdownTextView.setPrintData(printData);
                long setPrintMs = (System.nanoTime() - tSetPrint) / 1_000_000;
                if (cleanMarkdown != null && !cleanMarkdown.isEmpty()) {
                    long tStartPrint = System.nanoTime();
                    markdownTextView.startPrinting(cleanMarkdown);
                    long startPrintMs = (System.nanoTime() - tStartPrint) / 1_000_000;
                    new StringBuilder().append("bind: render-startPrinting cost=").append(startPrintMs).append("ms pos=").append(position);
                }
                new StringBuilder().append("bind: render-setPrintData cost=").append(setPrintMs).append("ms pos=").append(position);
            }
            long streamSetupMs = (System.nanoTime() - tStreamStart) / 1_000_000;
            new StringBuilder().append("bind: render-streamingSetup cost=").append(streamSetupMs).append("ms pos=").append(position);
        } else if (cleanMarkdown != null && !cleanMarkdown.isEmpty()) {
            // Finished messages render their whole stripped markdown at once.
            long tSetMd = System.nanoTime();
            markdownTextView.setMarkdownText(cleanMarkdown);
            long setMdMs = (System.nanoTime() - tSetMd) / 1_000_000;
            new StringBuilder().append("bind: render-setMarkdownText cost=").append(setMdMs).append("ms contentLen=").append(cleanMarkdown.length()).append(" pos=").append(position);
        }
        // The error banner is appended after the markdown so it sits below the partial answer.
        if (!message.isStreaming() && message.isStreamError()) {
            showNetworkErrorBanner();
        }
        long tMarkdownEnd = System.nanoTime();
        long renderTotalMs = (tMarkdownEnd - tMarkdownStart) / 1_000_000;
        new StringBuilder().append("bind: render total cost=").append(renderTotalMs).append("ms streaming=").append(message.isStreaming()).append(" pos=").append(position);
        // Overlays are created on the next pre-draw, once the text has been laid out and the
        // placeholder positions exist; the listener removes itself so creation runs once.
        if (tagBlocks != null) {
            markdownTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The observer may have died between registration and this call; removal is
                    // attempted only while it is alive.
                    if (markdownTextView.getViewTreeObserver().isAlive()) {
                        markdownTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // tagBlocks is read again because a rebind or recycle before the draw may have
                    // changed or cleared it.
                    if (tagBlocks != null) {
                        long tOverlayStart = System.nanoTime();
                        for (int i = 0; i < tagBlocks.size(); i++) {
                            overlayManager.onPlaceholderReady(i);
                        }
                        long overlayMs = (System.nanoTime() - tOverlayStart) / 1_000_000;
                        new StringBuilder().append("bind: overlayCreate cost=").append(overlayMs).append("ms count=").append(tagBlocks.size());
                    }
                    return true;
                }
            });
        }
        long totalMs = (System.nanoTime() - tRenderStart) / 1_000_000;
        new StringBuilder().append("bind: total cost=").append(totalMs).append("ms pos=").append(position);
        refreshActionBar(message);
        // Same TTS button handling as showStreamingComplete, so a rebound last answer shows the
        // animated button if speech is already playing.
        if (actionBar.getVisibility() == View.VISIBLE && actionListener != null) {
            if (actionListener.isTtsSpeaking()) {
                actionListener.bindStreamingTtsButtons(fullTtsButton, fullTtsLottieButton);
            } else {
                fullTtsButton.setVisibility(View.VISIBLE);
                fullTtsLottieButton.cancelAnimation();
                fullTtsLottieButton.setVisibility(View.GONE);
            }
        }
        setupMarkdownLongClick(message, position);
        setupQueryLongClick(message, position);
        // Finished messages follow height growth through onStaticSizeChanged from a fresh
        // baseline; streaming ones react to every size change and also get a printing listener.
        if (!message.isStreaming()) {
            lastContentHeight = 0;
            markdownTextView.setSizeChangedListener(this::onStaticSizeChanged);
        }
        if (message.isStreaming()) {
            markdownTextView.setSizeChangedListener(this::onStreamSizeChanged);
            markdownTextView.setPrintingEventListener(new PrinterMarkDownTextView.PrintingEventListener() {
                @Override
                public void onPrintStart() {
                }

                @Override
                public void onPrintPaused(int remainingLength) {
                }

                @Override
                public void onPrintResumed() {
                }

                @Override
                public void onPrintStop(boolean printAll) {
                    // Printing finished: overlays are repositioned now and again after the current
                    // message-loop turn so they match the final layout, and completion runs only
                    // if the stream's data has ended too.
                    printingDone = true;
                    new StringBuilder().append("onPrintStop: printAll=").append(printAll).append(" streamDataComplete=").append(streamDataComplete).append(" isStarted=").append(markdownTextView.isStarted()).append(" overlays=").append(overlayManager.overlayCount()).append(" textLen=").append(markdownTextView.getText().length());
                    overlayManager.repositionAll();
                    markdownTextView.post(() -> overlayManager.repositionAll());
                    if (streamDataComplete) {
                        showStreamingComplete();
                    }
                }
            });
        }
        // Listeners are rebound on every bind so they capture the current message; feedback uses a
        // debounced listener.
        updateLikeButton(message);
        likeButton.setOnClickListener((v) -> onLikeClicked(message, v));
        feedbackButton.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) actionListener.onFeedbackClicked(message);
            }
        });
        copyButton.setOnClickListener((v) -> onCopyClicked(message, v));
        fullTtsButton.setOnClickListener((v) -> onTtsClicked(message, v));
        fullTtsLottieButton.setOnClickListener((v) -> onFullTtsClicked(message, v));
        regenerateButton.setOnClickListener((v) -> onRegenerateClicked(message, v));
    }

    /**
     * Ends the row at once: marks the data complete, freezes printing, drops any pending onReady
     * so it never runs, and runs the completion steps directly instead of waiting for onPrintStop.
     * A message that never received content is then hidden again.
     */
    public void forceStop() {
        new StringBuilder().append("forceStop: streamDataComplete(before)=").append(streamDataComplete).append(" printingDone=").append(printingDone).append(" lottieIsAnimating=").append(toolStepLoadingView.isAnimating()).append(" lottieVisibility=").append(toolStepLoadingView.getVisibility()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        streamDataComplete = true;
        stopLoadingAnimation();
        pendingAction = null;
        markdownTextView.freezeAnimation();
        printingDone = true;
        showStreamingComplete();
        if (isAwaitingFirstContent(boundMessage)) {
            hideAllContent();
        }
    }

    public ChatMessage getCurrentMessage() {
        return this.boundMessage;
    }

    public PrinterMarkDownTextView getMarkdownTextView() {
        return this.markdownTextView;
    }

    public OverlayManager getOverlayManager() {
        return this.overlayManager;
    }

    /**
     * Stores the config on every call but configures the markdown view only once per holder: click
     * callbacks, print speed, the card span processor, the typeface and the action button icons.
     */
    public void initMarkdownView(ChatConfig config) {
        chatConfig = config;
        if (!markdownInitialized) {
            markdownInitialized = true;
            MarkdownStyles styles = ChatMarkdownStyleConfig.buildChatStyles();
            markdownTextView.init(styles, new ElementClickEventCallback() {
                @Override
                public boolean onLinkClicked(Map<String, Object> map) {
                    // A link tap counts as handled only when a listener exists and the map's link
                    // value is a String; otherwise false returns the tap to the markdown view.
                    if (actionListener != null) {
                        Object url = map.get("link");
                        if (url instanceof String) {
                            actionListener.onLinkClicked(boundMessage, (String) url);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onImageClicked(String url, String title, int x, int y) {
                    // Collects every image destination in text order by span start, so the
                    // listener receives the clicked image's index in the gallery list.
                    if (actionListener == null) return;
                    java.util.ArrayList<String> imageUrls = new java.util.ArrayList<>();
                    CharSequence fullText = markdownTextView.getText();
                    if (fullText instanceof android.text.Spanned) {
                        android.text.Spanned spanned = (android.text.Spanned) fullText;
                        AsyncDrawableSpan[] imgSpans =
                                spanned.getSpans(0, spanned.length(), AsyncDrawableSpan.class);
                        java.util.Arrays.sort(imgSpans,
                                (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
                        for (AsyncDrawableSpan imgSpan : imgSpans) {
                            String dest = imgSpan.getDrawable().getDestination();
                            if (dest != null && !dest.isEmpty()) {
                                imageUrls.add(dest);
                            }
                        }
                    }
                    // Example: tapping the second of three images gives index 1; a URL missing
                    // from the list falls back to 0.
                    int idx = imageUrls.indexOf(url);
                    actionListener.onImageClicked(boundMessage, url, idx >= 0 ? idx : 0, imageUrls);
                }
            });
            markdownTextView.setPrintParams(config.getStreamingInterval(), config.getStreamingChunkSize());
            markdownTextView.setSpannableProcessor(builder -> injectCardSpans(builder));
            Typeface defaultTypeface = TypefaceManager.getSysTypeface("DEFAULT");
            if (defaultTypeface != null) {
                markdownTextView.setTypeface(defaultTypeface);
            }
            // Without a config the action buttons keep their layout icons.
            if (chatConfig != null) {
                fullTtsButton.setImageResource(chatConfig.getVoiceTtsFullSpeakResId());
                copyButton.setImageResource(chatConfig.getAiCopy());
                regenerateButton.setImageResource(chatConfig.getAiRegenerate());
                likeButton.setImageResource(chatConfig.getAiLike());
                feedbackButton.setImageResource(R.drawable.ic_ai_feed_back);
            }
        }
    }

    /**
     * Clears the bound message, overlays, image cache, popups, loading animation and TTS buttons
     * so a scrapped row holds nothing from its last message; the next bind sets up its own state.
     */
    public void onRecycled() {
        markdownTextView.resetForReuse();
        overlayManager.cleanup();
        tagBlocks = null;
        boundMessage = null;
        imageCache.clear();
        deepThinkingContainer.setVisibility(View.GONE);
        toolStepContainer.setVisibility(View.GONE);
        errorRetryIcon.setVisibility(View.GONE);
        errorRetryIcon.setOnClickListener(null);
        clearLoadingAnimation();
        dismissActionPopup();
        resetFullTtsButton();
        actionBar.setVisibility(View.GONE);
        if (fullTtsLottieButton != null) {
            fullTtsLottieButton.setOnClickListener(null);
        }
        if (fullTtsButton != null) {
            fullTtsButton.setOnClickListener(null);
        }
    }

    /**
     * Called when the stream's data has ended. onReady is held until the finishing steps run. With
     * print-all configured, the rest of the text is printed at once and the onPrintStop listener
     * finishes the row. If printing already stopped or never started, finishing runs now;
     * otherwise the printer is told the stream is complete.
     */
    public void onStreamingComplete(Runnable onReady) {
        new StringBuilder().append("onStreamingComplete: printingDone=").append(printingDone).append(" isStarted=").append(markdownTextView.isStarted()).append(" printAllOnComplete=").append(chatConfig != null && chatConfig.isPrintAllOnComplete()).append(" lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" streamDataComplete(before)=").append(streamDataComplete).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        streamDataComplete = true;
        stopLoadingAnimation();
        pendingAction = onReady;
        if (chatConfig != null && chatConfig.isPrintAllOnComplete() && markdownTextView.isStarted()) {
            markdownTextView.printAllImmediately();
        } else if (printingDone || !markdownTextView.isStarted()) {
            // Nothing remains to print, so the row can be finished without waiting for a print
            // stop event.
            new StringBuilder().append("onStreamingComplete: directly calling showStreamingComplete printingDone=").append(printingDone).append(" isStarted=").append(markdownTextView.isStarted());
            showStreamingComplete();
        } else {
            // Printing continues; the onPrintStop listener runs showStreamingComplete because
            // streamDataComplete is now set.
            markdownTextView.markStreamComplete();
        }
    }

    public void setAutoScrollCallback(Runnable callback) {
        autoScrollCallback = callback;
    }

    public void setHasHistoryBanner(boolean hasBanner) {
        hasHistoryBanner = hasBanner;
    }

    public void setHistoryScrollActive(boolean active) {
        historyScrollActive = active;
    }

    public void setListener(ChatAdapter.OnChatActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Handed to the overlay manager in bind when the content contains cards.
     */
    public void setOnCardHeightCorrectedCallback(Runnable callback) {
        this.cardHeightCorrectedCallback = callback;
    }

    /**
     * Stores the config and applies the user bubble background from it; setQueryConfig and
     * initMarkdownView both write chatConfig.
     */
    public void setQueryConfig(ChatConfig config) {
        this.chatConfig = config;
        applyUserBubbleBackground();
    }

    public void updateActionBarVisibility(ChatMessage message, boolean isLastQAPair) {
        this.isLastQaPair = isLastQAPair;
        refreshActionBar(message);
    }

    /**
     * Updates only the retry icon and its click; the banner and action bar are left to bind and
     * showStreamingComplete.
     */
    public void updateErrorState(ChatMessage message) {
        boolean isError = message.isStreamError();
        errorRetryIcon.setVisibility(isError ? View.VISIBLE : View.GONE);
        errorRetryIcon.setOnClickListener(isError ? (v) -> onErrorRegenerateClicked(message, v) : null);
    }

    /**
     * Picks the selected or normal like icon from the config when the like state equals 1; without
     * a message or config nothing changes.
     */
    public void updateLikeButton(ChatMessage message) {
        if (message != null && this.chatConfig != null) {
            boolean isLiked = message.getLikeState() == 1;
            this.likeButton.setImageResource(isLiked ? this.chatConfig.getAiLikeSelected() : this.chatConfig.getAiLike());
        }
    }

    /**
     * Shows the reasoning block and replaces its text and label; the line limit and expand
     * controls stay as bind set them.
     */
    public void updateThinking(String thinkingContent, boolean isComplete) {
        deepThinkingContainer.setVisibility(View.VISIBLE);
        thinkingContentText.setText(thinkingContent);
        thinkingLabel.setText(isComplete ? R.string.llm_chat_thinking_label : R.string.llm_chat_thinking_in_progress);
    }

    /**
     * Sets the tool-step row from the message's last step. A pending step with answer text hides
     * the row; otherwise the last step's name shows with an animated icon while streaming and a
     * static one after, plus a click target when the step is clickable. With no steps, a streaming
     * message still waiting for text shows a nameless spinner and any other hides the row.
     */
    public void updateToolStep(ChatMessage message, int position) {
        List<ToolStepInfo> toolSteps = message.getToolStepInfos();
        boolean hasSteps = toolSteps != null && !toolSteps.isEmpty();
        boolean isWaitingForContent = message.isStreaming() && (message.getContent() == null || message.getContent().isEmpty());
        new StringBuilder().append("updateToolStep: pos=").append(position).append(" hasSteps=").append(hasSteps).append(" isStreaming=").append(message.isStreaming()).append(" isWaitingForContent=").append(isWaitingForContent).append(" lottieIsAnimating=").append(this.toolStepLoadingView.isAnimating()).append(" holder=").append(Integer.toHexString(System.identityHashCode(this)));
        if (hasSteps && hasPendingToolStep(message, toolSteps)) {
            toolStepContainer.setVisibility(View.GONE);
            toolStepExpandIcon.setVisibility(View.GONE);
            toolStepNameText.setOnClickListener(null);
            toolStepExpandIcon.setOnClickListener(null);
            clearLoadingAnimation();
        } else if (hasSteps) {
            ToolStepInfo lastStep = toolSteps.get(toolSteps.size() - 1);
            toolStepContainer.setVisibility(View.VISIBLE);
            toolStepNameText.setText(lastStep.getName());
            setLoadingAnimation(message.isStreaming());
            if (lastStep.isCanClick()) {
                toolStepExpandIcon.setVisibility(View.VISIBLE);
                // The debounced listener sends the message and the last step to the listener; name
                // text and expand icon share it.
                DebouncedOnClickListener toolStepClickListener = new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (actionListener != null) {
                            actionListener.onToolStepClicked(message, lastStep);
                        }
                    }
                };
                toolStepNameText.setOnClickListener(toolStepClickListener);
                toolStepExpandIcon.setOnClickListener(toolStepClickListener);
            } else {
                toolStepExpandIcon.setVisibility(View.GONE);
                toolStepNameText.setOnClickListener(null);
                toolStepExpandIcon.setOnClickListener(null);
            }
        } else {
            if (isWaitingForContent) {
                toolStepContainer.setVisibility(View.VISIBLE);
                // The name is cleared so appendContent later sees an empty name and hides this
                // spinner-only row once text arrives.
                toolStepNameText.setText("");
                toolStepExpandIcon.setVisibility(View.GONE);
                setLoadingAnimation(true);
            } else {
                toolStepContainer.setVisibility(View.GONE);
                toolStepExpandIcon.setVisibility(View.GONE);
                clearLoadingAnimation();
            }
        }
    }
}
