/*
 * Shows a pushed product card in a live room and runs its show, auto-close and dismiss cycle. The
 * constructor inflates the layout and wires clicks. Each show binds the model's image, index, tag,
 * title and price rich text, shrinking the price text to fit 98 dp. It then starts an auto-close
 * timer of showDuration seconds. The timer or the close button calls close, which tracks the event
 * and plays a dismiss animation before notifying callbacks; the showing flag is shared by all
 * these paths and gates close tracking.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCardModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.List;

/**
 * 直播，推商品
 *
 */
public class LiveProductCardView extends FrameLayout {
    /**
     * Last bound model, read by the click handler and getProductId; null until the first showCard.
     */
    private LiveCardModel cardModel;
    /**
     * Set through setRoomId; used for tracking, link processing and the auto-close call.
     */
    private String roomId;
    /**
     * 价格背景圆角，直接写死
     */
    private static final int cornerRadiusPx = DisplayUtil.dip2px(3.0F);
    /**
     * Eight values, an x and y radius for each of the four corners as
     * GradientDrawable.setCornerRadii expects, all 3 dp.
     */
    private static final float[] cornerRadii = {
        cornerRadiusPx, cornerRadiusPx,
        cornerRadiusPx, cornerRadiusPx,
        cornerRadiusPx, cornerRadiusPx,
        cornerRadiusPx, cornerRadiusPx};

    private ImageView closeButton;
    private ImageView productImage;
    private TextView primaryTag;
    private TextView secondaryTag;
    private View tagBackground;
    private TextView mainTitle;
    private TextView subTitle;
    private View subTitleContainer;
    /**
     * Set true in showCard and false once dismiss completes or finds the view not visible.
     */
    private boolean showing;

    /**
     * External listener, told on every completed dismiss before the per-call callback passed to
     * dismiss.
     */
    private OnCardHandleCallback cardCallback;


    /**
     * Used by outside listeners and internally by show to chain a new card after the old one is
     * dismissed.
     */
    public static interface OnCardHandleCallback {
        void onClose();
    }

    public LiveProductCardView(@NonNull Context context) {
        this(context, null);
    }

    public LiveProductCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveProductCardView(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this FrameLayout makes the layout's views children of this view, so
        // bindViews can find them; bindClickListeners must follow because it uses closeButton.
        LayoutInflater.from(context).inflate(R.layout.live_product_card_layout, this, true);
        bindViews();
        bindClickListeners();
    }

    // 展示时长到了自动关闭，关闭类型 "1"
    private Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            // Reads the roomId field when the timer fires, so a later setRoomId is reflected.
            close("1", roomId);
        }
    };

    /**
     * Expects a non-null model, since its fields are read directly.
     */
    private void bindCard(LiveCardModel cardModel) {
        this.cardModel = cardModel;
        ImageKnife.with(getContext()).url(cardModel.imageUrl).into(productImage);
        String text;
        try {
            // The index goes through Double and is truncated, so "3.0" gives "3" and "2.7" gives
            // "2"; null or non-numeric input throws, text becomes empty and primaryTag is hidden.
            text = String.valueOf(Double.valueOf(cardModel.index).intValue());

        } catch (Throwable e) {
            AssertUtil.fail(e);
            text = "";
        }
        updateVisibility(text, primaryTag);

        // The tag controls both its text view and the background behind it.
        updateVisibility(cardModel.tag, secondaryTag);
        updateVisibility(cardModel.tag, tagBackground);

        updateVisibility(cardModel.title, mainTitle);

        primaryTag.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        secondaryTag.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mainTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        primaryTag.setText(text);
        secondaryTag.setText(cardModel.tag);
        mainTitle.setText(cardModel.title);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // scaleRichTextToFit rewrites each font's textSize in place to a fitted pixel value, which
        // the AbsoluteSizeSpan below takes as pixels.
        if (cardModel.priceInfo != null &&
            !CollectionUtil.isEmpty(cardModel.priceInfo.richArrayText)) {

            // 要尽自己的努力，去适配展示
            scaleRichTextToFit(cardModel.priceInfo.richArrayText);

            // 多段
            for (LiveCardModel.RemoteFont text1 : cardModel.priceInfo.richArrayText) {
                if (text1 == null) {
                    continue;
                }
                final int start = spannableStringBuilder.length();
                spannableStringBuilder.append(text1.text);
                final int end = spannableStringBuilder.length();

                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so each span covers only its own
                // segment and does not spread to text appended after it.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) text1.textSize),
                                               start, end, 33);

                final Typeface sysTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
                final CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(sysTypeface);
                spannableStringBuilder.setSpan(customTypefaceSpan, start, end, 33);

                // Same "1" means bold rule that measureRichTextWidth uses, so the fitted width
                // matches the drawn style.
                if ("1".equals(text1.textStyle)) {
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 33);
                }

            }

        }

        // An empty builder, including when priceInfo is null, hides the whole price container.
        updateVisibility(spannableStringBuilder.toString(), subTitleContainer);
        subTitle.setText(spannableStringBuilder);

        // The rounded background is set whenever priceInfo exists; if bgColor is missing or
        // malformed the drawable keeps no fill color but still has its corners.
        if (cardModel.priceInfo != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            try {
                gradientDrawable.setColor(Color.parseColor(cardModel.priceInfo.bgColor));
            } catch (RuntimeException e) {
                // 颜色缺失或格式不对时不设背景色
            }


            gradientDrawable.setCornerRadii(cornerRadii);

            subTitleContainer.setBackground(gradientDrawable);
        }

    }

    /**
     * Sums the width of each non-null segment at its current size and style; a null or empty list
     * gives 0.
     */
    private float measureRichTextWidth(List<LiveCardModel.RemoteFont> richArrayText) {
        float richTextWidth = 0;
        if (richArrayText == null || richArrayText.isEmpty()) {
            return richTextWidth;
        }
        for (LiveCardModel.RemoteFont font : richArrayText) {
            if (font == null) {
                continue;
            }
            // textStyle=1代表粗体
            boolean isBoldText = "1".equals(font.textStyle);
            richTextWidth += measureText(font.text, (float) font.textSize, isBoldText);
        }

        return richTextWidth;
    }

    /**
     * 字号转为 px 后逐步缩小，直到总宽度不超过 98 dp 或字号已到最小
     *
     * @param richText 富文本
     */
    private void scaleRichTextToFit(List<LiveCardModel.RemoteFont> richText) {
        // Null or empty input leaves nothing to convert or shrink.
        if (richText == null || richText.isEmpty()) {
            return;
        }

        for (LiveCardModel.RemoteFont font : richText) {
            if (font == null) {
                continue;
            }
            // Converts the dp size from the model to px once, before any measuring.
            font.textSize = DisplayUtil.dip2px((float) font.textSize);
        }

        final float maxTextWidth = 98.0F;

        // Each pass measures and, if still too wide, lowers every segment by 1 px. For example,
        // sizes 36 and 24 measuring 330 px against a 294 px limit both drop by 1 per pass until
        // the total fits. The loop ends because each pass lowers any size above 1 and
        // isTextSizeMinimal stops it once none is above 1.
        while (true) {
            boolean textSizeMinimal = isTextSizeMinimal(richText);
            if (textSizeMinimal) {
                break;
            }
            float textWidth = measureRichTextWidth(richText);
            // The limit is converted to px so it matches the pixel widths from
            // measureRichTextWidth.
            if (textWidth - DisplayUtil.dip2px(maxTextWidth) <= 0) {
                break;
            }

            // 每次按1缩小，最小为1
            for (LiveCardModel.RemoteFont font : richText) {
                if (font == null) {
                    continue;
                }
                // Sizes floor at 1, so 1.5 becomes 1 rather than 0.5.
                double finalTextSize = font.textSize - 1.0d;
                if (finalTextSize <= 0) {
                    finalTextSize = 1.0d;
                }
                font.textSize = finalTextSize;
            }


        }
    }

    /**
     * Null or empty text gives GONE, not INVISIBLE, so the view takes no space.
     */
    private void updateVisibility(String text, View view) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    private void bindClickListeners() {
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The click is tracked even before any card is bound; navigation needs a model.
                PortraitLiveRoomTracker.trackGoodsCardClickEvent(cardModel, roomId);

                if (cardModel != null) {
                    // Adds the model's custom extend data under custom_extend_json, then
                    // LiveRoomDataHelper adds the room id.
                    String url = MallStatisticHandleUtils.processUrl(cardModel.linkUrl,
                                                                     "custom_extend_json",
                                                                     cardModel.mCustomExtend,
                                                                     cardModel.mForceExtend);

                    url = LiveRoomDataHelper.processUrl(url, roomId, true);
                    MallStatisticHandleUtils.printLog("直播商品卡点击跳转链接:" + url);
                    STPageNavigation.navigate(url, getContext());
                }

            }
        });

        // Grows the close button's touch area by 20 dp on top of its drawn size.
        final int dpToPxI = ResHelper.dpToPxI(20.0F);
        ViewUtils.expandTouchZone(closeButton, dpToPxI);
        closeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 点击关闭按钮，关闭类型 "2"
                close("2", roomId);
            }
        });
    }

    private void bindViews() {
        closeButton = findViewById(R.id.tv_close);
        productImage = findViewById(R.id.iv_image);
        primaryTag = findViewById(R.id.tv_tag_1);
        secondaryTag = findViewById(R.id.tv_tag_2);
        tagBackground = findViewById(R.id.v_tag_bg);
        mainTitle = findViewById(R.id.tv_main_title);
        subTitle = findViewById(R.id.tv_sub_title);
        subTitleContainer = findViewById(R.id.tv_sub_title_container);
    }

    /**
     * Three outcomes. When not visible only the flag clears and no callback runs. When in the
     * background or not the top activity, callbacks run at once. Otherwise they run when the
     * dismiss animation ends.
     */
    private void dismiss(final OnCardHandleCallback handleCallback) {
        if (getVisibility() != VISIBLE) {
            showing = false;
            return;
        }

        // Skips the animation when the app is backgrounded or this view's context is not the top
        // activity, and notifies at once.
        if (AppLifeCycleMonitor.isBackground() ||
            AppLifeCycleMonitor.getTopActivity() != getContext()) {
            showing = false;
            if (cardCallback != null) {
                cardCallback.onClose();
            }

            if (handleCallback != null) {
                handleCallback.onClose();
            }
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                                           R.anim.live_product_card_dismiss_anim);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the flag before the callbacks; in the show chain the per-call callback
                // runs showCard, which sets it true again.
                showing = false;
                if (cardCallback != null) {
                    cardCallback.onClose();
                }

                if (handleCallback != null) {
                    handleCallback.onClose();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * True for a null or empty list or when every non-null font is at most 1; null entries are
     * ignored.
     */
    private boolean isTextSizeMinimal(List<LiveCardModel.RemoteFont> richText) {
        boolean isMinimal = true;
        if (richText != null && !richText.isEmpty()) {
            for (LiveCardModel.RemoteFont font : richText) {
                if (font == null) {
                    continue;
                }
                if (font.textSize > 1.0d) {
                    isMinimal = false;
                    break;
                }
            }
        }
        return isMinimal;
    }

    /**
     * Copies the subtitle's paint so measuring does not change the paint that draws the subtitle.
     */
    private float measureText(String text, float textSize, boolean boldText) {
        TextPaint textPaint;
        if (subTitle != null) {
            // Measures with a copy of the subtitle's own paint so the widths follow the paint that
            // will draw the text.
            textPaint = new TextPaint(subTitle.getPaint());
        } else {
            textPaint = new TextPaint();
        }
        textPaint.setTextSize(textSize);
        if (boldText) {
            // Bold is measured with DEFAULT_BOLD, while drawing applies a BOLD StyleSpan over the
            // DEFAULT typeface.
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textPaint.measureText(text, 0, text.length());
    }

    /**
     * Returns an empty string until a card has been bound.
     */
    public String getProductId() {
        if (cardModel != null) {
            return cardModel.getId();
        }
        return "";
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * Sets showing, cancels any pending timer, binds the card, tracks exposure and may start the
     * auto-close timer.
     */
    private void showCard(LiveCardModel cardModel, boolean auto) {
        showing = true;
        // Cancels the previous card's timer so it cannot close the new card early.
        removeCallbacks(autoCloseTask);
        bindCard(cardModel);
        // With auto false the visibility is left as the caller set it.
        if (auto) {
            setVisibility(VISIBLE);
        }
        PortraitLiveRoomTracker.goodsCardExposureEvent(cardModel, roomId);
        long showDuration = cardModel.showDuration;
        if (showDuration > 0) {
            // showDuration is in seconds, so 5 gives 5000 ms; 0 or a negative value leaves the
            // card up until closed.
            postDelayed(autoCloseTask, showDuration * 1000L);
        }
    }

    public void show(final LiveCardModel cardModel, final boolean auto) {
        // A visible card is dismissed first, and the new card is shown only from the dismiss
        // callback.
        if (getVisibility() == VISIBLE) {
            dismiss(new OnCardHandleCallback() {
                @Override
                public void onClose() {
                    showCard(cardModel, auto);
                }
            });
            return;
        }

        showCard(cardModel, auto);
    }

    /**
     * Action "1" comes from the auto-close timer and "2" from the close button; tracking happens
     * only while showing.
     */
    public void close(String action, String roomId) {
        if (showing) {
            PortraitLiveRoomTracker.trackGoodsCardCloseClickEvent(action, roomId);
        }

        // The timer is cancelled first so an explicit close is not followed by a second,
        // auto-triggered close.
        removeCallbacks(autoCloseTask);
        dismiss(null);
    }

    public void setOnCardCallback(OnCardHandleCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


    //------------- inner classes

    public static class CustomTypefaceSpan extends MetricAffectingSpan {
        /**
         * As a MetricAffectingSpan it applies the typeface both when text is measured and when it
         * is drawn; a null typeface leaves the paint unchanged.
         */
        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        private void applyTypeface(@NonNull Paint paint) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyTypeface(paint);
        }
    }
}
