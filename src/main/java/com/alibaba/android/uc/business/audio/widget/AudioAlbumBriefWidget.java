/*
 * Builds an album summary card with three parts: a square cover with a thin disc strip beside it,
 * a right column, and a redirection panel. The right column holds a two-line title, a two-line
 * introduction and play/like counts; the redirection panel sits below and starts hidden.
 * initLayout builds the whole tree once from the constructor, and callers then fill it through
 * processTitleAppendImage and setRedirectionData. Layout fixes are deferred: updateViewByContainer
 * resets paddings and posts mUpdateLayoutRunnable, which measures the right column after layout,
 * sets isCompact and calls updateShadowPadding. The title append waits for a pre-draw plus 50 ms,
 * then triggers that same padding pass.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.audio.adapter.STAudioContentAdapterConst;
import com.alibaba.android.uc.business.audio.util.TextAppendImageUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class AudioAlbumBriefWidget extends FrameLayout implements IObserver {
    /**
     * Uses the same dimension as the cover side (dimen_110); a right column no taller than this
     * counts as compact.
     */
    private static int briefHeightThreshold = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110);
    private LinearLayout container;
    /**
     * Written only by mUpdateLayoutRunnable and read by updateShadowPadding, which drops the
     * panel's top padding while it is true.
     */
    private boolean isCompact = false;
    private LinearLayout mRightContainer;
    /**
     * Created on first use and reused, so removeCallbacks can cancel a pending append before the
     * next one is posted.
     */
    private TextAppendRunnable mTextAppendRunnable;
    // Adjusts paddings depending on whether the right column is shorter than the cover
    private Runnable mUpdateLayoutRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "50716")) {
                $ipChange.ipc$dispatch("50716", new Object[]{this});
                return;
            }
            if (!(AudioAlbumBriefWidget.this.mRightContainer == null)) {
                // The height is only meaningful after a layout pass, which is why this runs from a
                // posted task rather than inline.
                int height = AudioAlbumBriefWidget.this.mRightContainer.getHeight();
                // z is true when the redirection panel is showing; then the container's bottom
                // padding is 0 because the panel supplies its own bottom padding.
                boolean z = AudioAlbumBriefWidget.this.mShadowLayout != null && AudioAlbumBriefWidget.this.mShadowLayout.getVisibility() == View.VISIBLE;
                if (height <= AudioAlbumBriefWidget.briefHeightThreshold) {
                    AudioAlbumBriefWidget audioAlbumBriefWidget = AudioAlbumBriefWidget.this;
                    audioAlbumBriefWidget.setViewPadding(audioAlbumBriefWidget.container, AudioAlbumBriefWidget.mediumGap, 0, AudioAlbumBriefWidget.largePadding, z ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4));
                    AudioAlbumBriefWidget audioAlbumBriefWidget2 = AudioAlbumBriefWidget.this;
                    // Pads the counts from the top by the shortfall, so the column grows to
                    // exactly the threshold and the counts line up with the cover's bottom edge.
                    // For example, a 90 px column against a 110 px threshold gets 20 px.
                    audioAlbumBriefWidget2.setViewPadding(audioAlbumBriefWidget2.mPlayAndLikeWidget, 0, AudioAlbumBriefWidget.briefHeightThreshold - height, 0, 0);
                    AudioAlbumBriefWidget.this.isCompact = true;
                } else {
                    AudioAlbumBriefWidget audioAlbumBriefWidget3 = AudioAlbumBriefWidget.this;
                    // A taller column leaves the counts unpadded and uses the larger dimen_20
                    // bottom gap when no panel is shown.
                    audioAlbumBriefWidget3.setViewPadding(audioAlbumBriefWidget3.container, AudioAlbumBriefWidget.mediumGap, 0, AudioAlbumBriefWidget.largePadding, z ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
                    AudioAlbumBriefWidget audioAlbumBriefWidget4 = AudioAlbumBriefWidget.this;
                    audioAlbumBriefWidget4.setViewPadding(audioAlbumBriefWidget4.mPlayAndLikeWidget, 0, 0, 0, 0);
                    AudioAlbumBriefWidget.this.isCompact = false;
                }
                // Runs after isCompact is set, because the panel padding depends on the value just
                // chosen.
                AudioAlbumBriefWidget.this.updateShadowPadding();
            }
        }
    };
    private ImageView mAudioAlbumDisc;
    private AudioBriefPlayAndLikeCountWidget mPlayAndLikeWidget;
    private AudioAlbumRedirectionView mRedirectionView;
    private ShadowLayout mShadowLayout;
    private ImageView mTextMoreIcon;
    private TextView mTitleTv;
    private static int smallGap = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
    private static int mediumGap = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
    private static int largePadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

    private static transient IpChange $ipChange;

    /**
     * Appends the more-info drawable to the title through TextAppendImageUtil. A result of 1 shows
     * the separate top-right more icon, and any other result hides it. It then reruns the padding
     * pass, since the title's height may have changed.
     */
    public class TextAppendRunnable implements Runnable {
        private static transient IpChange $ipChange;
        /**
         * Replaced by processTitleAppendImage each time the shared runnable is reused.
         */
        private String mAppendText;

        public TextAppendRunnable(String str) {
            this.mAppendText = str;
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "50735")) {
                $ipChange.ipc$dispatch("50735", new Object[]{this});
                return;
            }
            int processAppend = TextAppendImageUtil.processAppend(AudioAlbumBriefWidget.this.mTitleTv, R.drawable.st_wemedia_vertical_item_more_info_icon, this.mAppendText);
            if (AudioAlbumBriefWidget.this.mTextMoreIcon != null) {
                AudioAlbumBriefWidget.this.mTextMoreIcon.setVisibility(processAppend == 1 ? View.VISIBLE : View.GONE);
            }
            AudioAlbumBriefWidget.this.updateViewByContainer();
        }
    }

    public AudioAlbumBriefWidget(Context context) {
        super(context);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        initLayout();
    }

    private void addMoreIcon() {
        if (AndroidInstantRuntime.support($ipChange, "50753")) {
            $ipChange.ipc$dispatch("50753", new Object[]{this});
            return;
        }
        this.mTextMoreIcon = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 53 is Gravity.TOP | Gravity.RIGHT, so the icon overlays this frame's top-right corner,
        // dimen_40 from the top and inset by largePadding from the right.
        layoutParams.gravity = 53;
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
        layoutParams.rightMargin = largePadding;
        this.mTextMoreIcon.setImageResource(R.drawable.icon_album_intro_more);
        this.mTextMoreIcon.setId(STAudioContentAdapterConst.IMAGE_TITLE_MORE);
        this.mTextMoreIcon.setVisibility(View.GONE);
        addView(this.mTextMoreIcon, layoutParams);
    }

    /**
     * Does nothing for a null parent. Otherwise the counts go below the introduction and the first
     * padding pass is posted at once, which relies on container and mRightContainer having already
     * been created by initLayout.
     */
    private void addPlayAndLikeWidget(LinearLayout linearLayout) {
        if (AndroidInstantRuntime.support($ipChange, "50758")) {
            $ipChange.ipc$dispatch("50758", new Object[]{this, linearLayout});
        } else if (linearLayout != null) {
            this.mPlayAndLikeWidget = new AudioBriefPlayAndLikeCountWidget(getContext());
            this.mPlayAndLikeWidget.setId(STAudioContentAdapterConst.PLAY_AND_LIKE_WIDGET);
            this.mPlayAndLikeWidget.setGravity(Gravity.BOTTOM);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = smallGap;
            linearLayout.addView(this.mPlayAndLikeWidget, layoutParams);
            updateViewByContainer();
        }
    }

    private void addRedirectionView() {
        if (AndroidInstantRuntime.support($ipChange, "50762")) {
            $ipChange.ipc$dispatch("50762", new Object[]{this});
            return;
        }
        this.mShadowLayout = new ShadowLayout(getContext());
        // This shadow is lighter and smaller than the cover's. The bottom padding set here is
        // later overwritten by updateShadowPadding with the same left and bottom values.
        this.mShadowLayout.setShadowInfo(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5), 0.0f, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3), ResHelper.getColor(R.integer.alpha_2, R.color.common_default_gray_color));
        this.mShadowLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        // It is added last to the vertical container, so the panel sits below the whole cover row;
        // it stays GONE until setRedirectionData shows it.
        this.container.addView(this.mShadowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.mRedirectionView = new AudioAlbumRedirectionView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mShadowLayout.addView(this.mRedirectionView, layoutParams);
        this.mShadowLayout.setVisibility(View.GONE);
    }

    /**
     * Left padding (dimen_10) and bottom padding (dimen_16) are fixed; top padding is dimen_14
     * normally and 0 in compact mode. It does nothing before addRedirectionView has created the
     * panel.
     */
    private void updateShadowPadding() {
        if (AndroidInstantRuntime.support($ipChange, "50765")) {
            $ipChange.ipc$dispatch("50765", new Object[]{this});
        } else if (this.mShadowLayout != null) {
            int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            int dimenInt2 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
            ShadowLayout shadowLayout = this.mShadowLayout;
            int dimenInt3 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
            if (this.isCompact) {
                dimenInt2 = 0;
            }
            shadowLayout.setPadding(dimenInt3, dimenInt2, 0, dimenInt);
        }
    }

    private void initLayout() {
        if (AndroidInstantRuntime.support($ipChange, "50771")) {
            $ipChange.ipc$dispatch("50771", new Object[]{this});
            return;
        }
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        this.container = new LinearLayout(getContext());
        // Orientation 1 is vertical: the cover row goes on top and the redirection panel below it.
        this.container.setOrientation(1);
        this.container.setPadding(mediumGap, 0, largePadding, 0);
        addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(getContext());
        // Orientation 0 is horizontal: the cover, the disc strip and the right column sit side by
        // side.
        linearLayout.setOrientation(0);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ViewUtils.addViewSafe(this.container, linearLayout);
        ShadowLayout shadowLayout = new ShadowLayout(getContext());
        shadowLayout.setShadowInfo(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0.0f, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        shadowLayout.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        linearLayout.addView(shadowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RoundBorderImageView roundBorderImageView = new RoundBorderImageView(getContext());
        roundBorderImageView.setShowBorder(false);
        roundBorderImageView.setImageDrawable(new ColorDrawable(ResHelper.getColor(R.color.common_default_gray10_color)));
        roundBorderImageView.setId(STAudioContentAdapterConst.THUMBNAIL);
        int dimenInt2 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110);
        // The cover is a dimen_110 square, the same value as briefHeightThreshold, which is what
        // the compact test compares against.
        shadowLayout.addView(roundBorderImageView, new LinearLayout.LayoutParams(dimenInt2, dimenInt2));
        int dimenInt3 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        this.mAudioAlbumDisc = new ImageView(getContext());
        this.mAudioAlbumDisc.setId(STAudioContentAdapterConst.DISC);
        ImageUtils.loadLocalImage(this.mAudioAlbumDisc, R.drawable.st_audio_disc_corner);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_110));
        // The negative left margin pulls the disc strip dimen_10 back over the shadow's edge so it
        // meets the cover. Its top margin equals the shadow's top padding, so the strip lines up
        // with the image.
        layoutParams.leftMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        layoutParams.topMargin = shadowLayout.getPaddingTop();
        linearLayout.addView(this.mAudioAlbumDisc, layoutParams);
        this.mRightContainer = new LinearLayout(getContext());
        this.mRightContainer.setPadding(dimenInt3, 0, 0, 0);
        this.mRightContainer.setId(STAudioContentAdapterConst.BRIEF_RIGHT_CONTAINER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This uses the same top offset as the disc, so the right column starts level with the
        // cover image rather than its shadow.
        layoutParams2.topMargin = shadowLayout.getPaddingTop();
        linearLayout.addView(this.mRightContainer, layoutParams2);
        this.mRightContainer.setOrientation(1);
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(0);
        this.mRightContainer.addView(linearLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.mTitleTv = new TextView(getContext());
        this.mTitleTv.setEnableChangeFontSize(false);
        // The size is already a resolved dimension.
        this.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        this.mTitleTv.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        this.mTitleTv.setId(STAudioContentAdapterConst.TITLE);
        this.mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        this.mTitleTv.setLineSpacing(0.0f, 1.2f);
        this.mTitleTv.setMaxLines(2);
        Typeface createFZTEYS = TypeFaceUtil.createFZTEYS(getContext());
        this.mTitleTv.setTypeface(createFZTEYS);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout2.addView(this.mTitleTv, layoutParams3);
        // The more icon is added to this frame rather than to the title row, so it floats at a
        // fixed position over the card.
        addMoreIcon();
        TextView textView = new TextView(getContext());
        textView.setEnableChangeFontSize(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        textView.setMaxLines(2);
        textView.setId(STAudioContentAdapterConst.INTRODUCTION);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLineSpacing(0.0f, 1.1f);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = smallGap;
        this.mRightContainer.addView(textView, layoutParams4);
        // Order matters here: the counts must follow the introduction, and the panel needs
        // container to exist, so it is added last.
        addPlayAndLikeWidget(this.mRightContainer);
        addRedirectionView();
    }

    /**
     * A null view is ignored, so the padding pass can run even if a target view was never created.
     */
    private void setViewPadding(View view, int i, int i2, int i3, int i4) {
        if (AndroidInstantRuntime.support($ipChange, "50909")) {
            $ipChange.ipc$dispatch("50909", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)});
        } else if (view != null) {
            view.setPadding(i, i2, i3, i4);
        }
    }

    /**
     * Waits for the title's next pre-draw, when its laid-out width is known. The listener is
     * removed there so it fires once, and the append is then posted 50 ms later. If the observer
     * is not alive, nothing is scheduled and the title stays as it is.
     */
    public void processTitleAppendImage(String str) {
        if (AndroidInstantRuntime.support($ipChange, "50776")) {
            $ipChange.ipc$dispatch("50776", new Object[]{this, str});
            return;
        }
        ViewTreeObserver viewTreeObserver = this.mTitleTv.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    if (AndroidInstantRuntime.support($ipChange, "50729")) {
                        return ((Boolean) $ipChange.ipc$dispatch("50729", new Object[]{this})).booleanValue();
                    }
                    ViewTreeObserver viewTreeObserver = AudioAlbumBriefWidget.this.mTitleTv.getViewTreeObserver();
                    if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnPreDrawListener(this);
                        // Reusing one runnable means removeCallbacks below cancels any append
                        // still pending from an earlier call, so only the latest text is applied.
                        if ((AudioAlbumBriefWidget.this.mTextAppendRunnable == null)) {
                            AudioAlbumBriefWidget.this.mTextAppendRunnable = new TextAppendRunnable(str);
                        } else {
                            AudioAlbumBriefWidget.this.mTextAppendRunnable.mAppendText = str;
                        }
                        AudioAlbumBriefWidget.this.mTitleTv.removeCallbacks(AudioAlbumBriefWidget.this.mTextAppendRunnable);
                        AudioAlbumBriefWidget.this.mTitleTv.postDelayed(AudioAlbumBriefWidget.this.mTextAppendRunnable, 50);
                    }
                    // Returning false cancels drawing this frame, so the title is not shown
                    // without its appended icon first.
                    return false;
                }
            });
        }
    }

    /**
     * Acts only when the panel exists and article is non-null; briefAudioAlbumItem is handed to
     * bindData unchecked. The container's bottom padding is set to 0 because the visible panel
     * carries its own, and the panel's top padding uses the last computed isCompact.
     */
    public void setRedirectionData(Article article, BriefAudioAlbumItem briefAudioAlbumItem) {
        if (AndroidInstantRuntime.support($ipChange, "50899")) {
            $ipChange.ipc$dispatch("50899", new Object[]{this, article, briefAudioAlbumItem});
        } else if (!(this.mRedirectionView == null) && article != null) {
            this.mShadowLayout.setVisibility(View.VISIBLE);
            this.mRedirectionView.bindData(article, briefAudioAlbumItem);
            setViewPadding(this.container, mediumGap, 0, largePadding, 0);
            updateShadowPadding();
        }
    }

    /**
     * Resets both paddings to the neutral case, then replaces any pending layout pass with a new
     * one. Because of that, several calls within one frame measure the column only once.
     */
    public void updateViewByContainer() {
        if (AndroidInstantRuntime.support($ipChange, "50904")) {
            $ipChange.ipc$dispatch("50904", new Object[]{this});
            return;
        }
        setViewPadding(this.container, mediumGap, 0, largePadding, 0);
        setViewPadding(this.mPlayAndLikeWidget, 0, 0, 0, 0);
        this.mRightContainer.removeCallbacks(this.mUpdateLayoutRunnable);
        this.mRightContainer.post(this.mUpdateLayoutRunnable);
    }

    /**
     * Its own body never handles an event and always reports it as not consumed.
     */
    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams2) {
        if (AndroidInstantRuntime.support($ipChange, "50766")) {
            return ((Boolean) $ipChange.ipc$dispatch("50766", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        return false;
    }
}
