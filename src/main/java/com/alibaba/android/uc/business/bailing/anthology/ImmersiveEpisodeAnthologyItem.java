/*
 * Builds one horizontal row of an episode anthology list in code. On the left is a fixed-size
 * square text view; beside it is a vertical column holding a title row and an info row of play,
 * like and length entries. The constructor builds every child once through initViews, and
 * bindViewData later fills the info entries from an EpisodeAnthologyVideoItem. The lottie
 * animation and the listen-here badge start hidden, and no field keeps them, so they can be
 * reached only through the public id constants. Whether the length entry stays shown is decided by
 * a task posted to the info row, which reads that row's measured width.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ImmersiveEpisodeAnthologyItem extends LinearLayout {
    /**
     * View ids are generated once when the class loads and are shared by every instance. The title
     * is laid out left of the view with LOTTIE_AND_HERE_CONTAINER_VIEW_ID, so that container must
     * keep this id for the rule to resolve.
     */
    public static final int ITEM_ID = ViewUtils.generateViewId();
    public static final int ITEM_TITLE = ViewUtils.generateViewId();
    public static final int LISTEN_HERE_FLAG_CONTAINER_VIEW_ID = ViewUtils.generateViewId();
    public static final int LOTTIE_AND_HERE_CONTAINER_VIEW_ID = ViewUtils.generateViewId();
    public static final int PLAYING_LOTTIE_VIEW_ID = ViewUtils.generateViewId();
    private final Context context;
    private LinearLayout infoContainer;
    private ImmersiveEpisodeAnthologyItemInfo lengthInfo;
    private ImmersiveEpisodeAnthologyItemInfo likeInfo;
    private ImmersiveEpisodeAnthologyItemInfo playInfo;
    /**
     * Holds the pending width check for the length entry, so that the next bind can cancel it
     * before posting a new one.
     */
    private Runnable lengthCheckTask;

    public ImmersiveEpisodeAnthologyItem(Context context2) {
        this(context2, null);
    }

    public ImmersiveEpisodeAnthologyItem(Context context2, @Nullable AttributeSet attributeSet) {
        this(context2, attributeSet, 0);
    }

    public ImmersiveEpisodeAnthologyItem(Context context2, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context2, attributeSet, defStyleAttr);
        // 0 is HORIZONTAL, so the square text view and the text column sit side by side.
        setOrientation(0);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.context = context2;
        // initViews and the add methods read this.context, so the field must be assigned before
        // they run.
        initViews();
    }

    /**
     * The like entry is second in the info row and starts GONE until bindViewData decides. Its
     * 16dp right margin separates it from the length entry.
     */
    private void addLikeInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.likeInfo = new ImmersiveEpisodeAnthologyItemInfo(this.context);
        this.likeInfo.setVisibility(View.GONE);
        layoutParams.rightMargin = ResHelper.dpToPxI(16.0f);
        this.infoContainer.addView(this.likeInfo, layoutParams);
    }

    /**
     * The play entry is added first, so it is leftmost in the info row. It has the same 16dp right
     * margin as the like entry.
     */
    private void addPlayInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResHelper.dpToPxI(16.0f);
        this.playInfo = new ImmersiveEpisodeAnthologyItemInfo(this.context);
        this.playInfo.setVisibility(View.GONE);
        this.infoContainer.addView(this.playInfo, layoutParams);
    }

    /**
     * Fills the text column's first child, a RelativeLayout. Its right side holds a horizontal
     * container with the animation followed by the listen-here badge. Its left side holds the
     * two-line title, which is constrained to end where that container starts.
     */
    private void buildTitleRow(LinearLayout linearLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        linearLayout.addView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout2 = new LinearLayout(this.context);
        linearLayout2.setGravity(Gravity.END);
        linearLayout2.setOrientation(0);
        linearLayout2.setId(LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 11 is ALIGN_PARENT_RIGHT and 15 is CENTER_VERTICAL, so the container hugs the right edge
        // and is vertically centred.
        layoutParams.addRule(11);
        layoutParams.addRule(15);
        linearLayout2.setLayoutParams(layoutParams);
        // The container and each of its children start GONE, and nothing in this class shows them.
        linearLayout2.setVisibility(View.GONE);
        relativeLayout.addView(linearLayout2);
        STLottieAnimationView sTLottieAnimationView = new STLottieAnimationView(this.context);
        sTLottieAnimationView.setLottieAnimation("audio_item_playing.json", false);
        sTLottieAnimationView.setId(PLAYING_LOTTIE_VIEW_ID);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        layoutParams2.gravity = Gravity.END;
        sTLottieAnimationView.setLayoutParams(layoutParams2);
        // The 24-dimen right padding sits inside the animation view and separates it from the
        // badge that follows in the same container.
        sTLottieAnimationView.setPadding(ResHelper.getDimenInt(R.dimen.dimen4), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), 0);
        linearLayout2.addView(sTLottieAnimationView);
        sTLottieAnimationView.setVisibility(View.GONE);
        LinearLayout linearLayout3 = new LinearLayout(this.context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        linearLayout3.setId(LISTEN_HERE_FLAG_CONTAINER_VIEW_ID);
        linearLayout3.setBackground(ResHelper.getDrawable(R.drawable.album_listen_here_bg));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        layoutParams3.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        linearLayout3.setVisibility(View.GONE);
        linearLayout3.setLayoutParams(layoutParams3);
        linearLayout2.addView(linearLayout3);
        ImageView imageView = new ImageView(this.context);
        imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.album_listen_here_icon));
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.common_dimen_12), ResHelper.getDimenInt(R.dimen.common_dimen_12));
        layoutParams4.gravity = Gravity.CENTER_VERTICAL;
        layoutParams4.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
        layoutParams4.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        linearLayout3.addView(imageView, layoutParams4);
        TextView textView = new TextView(this.context);
        // The badge label has font-size changes disabled and sits in a badge whose height is fixed
        // at the 20 dimen. The title below enables font-size changes.
        textView.setEnableChangeFontSize(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        textView.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        textView.setText(ResHelper.getString(R.string.st_feeds_hearing_here));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
        linearLayout3.addView(textView, layoutParams5);
        TextView textView2 = new TextView(this.context);
        textView2.setEnableChangeFontSize(true);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        textView2.setId(ITEM_TITLE);
        textView2.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        textView2.setMaxLines(2);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        // This adds 4dp between the two title lines.
        textView2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()), 1.0f);
        textView2.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 9 is ALIGN_PARENT_LEFT and 0 is LEFT_OF, so the title spans from the left edge to the
        // start of the right-hand container. Its two lines then ellipsize rather than overlap the
        // container.
        layoutParams6.addRule(9);
        layoutParams6.addRule(0, LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
        relativeLayout.addView(textView2, layoutParams6);
    }

    /**
     * The length entry is last in the info row and has no right margin. Its visibility is set both
     * by its own bind and by the posted width check.
     */
    private void addLengthInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.lengthInfo = new ImmersiveEpisodeAnthologyItemInfo(this.context);
        this.lengthInfo.setVisibility(View.GONE);
        this.infoContainer.addView(this.lengthInfo, layoutParams);
    }

    /**
     * The info entries can only be added after infoContainer is assigned, because each add method
     * writes into it. Their call order fixes the row order: play, then like, then length.
     */
    private void initViews() {
        setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        FrameLayout frameLayout = new FrameLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(frameLayout, layoutParams);
        ImmersiveGadientTextView immersiveGadientTextView = new ImmersiveGadientTextView(this.context);
        immersiveGadientTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
        immersiveGadientTextView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        immersiveGadientTextView.setGravity(Gravity.CENTER);
        immersiveGadientTextView.setId(ITEM_ID);
        immersiveGadientTextView.setIncludeFontPadding(false);
        immersiveGadientTextView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        immersiveGadientTextView.setEnableChangeFontSize(false);
        // The square text view is centred in a 48-dimen box, with font padding turned off so its
        // glyphs centre in that square. Its text is not set in this class.
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
        frameLayout.addView(immersiveGadientTextView, new FrameLayout.LayoutParams(dimenInt, dimenInt));
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addView(linearLayout, layoutParams2);
        buildTitleRow(linearLayout);
        this.infoContainer = new LinearLayout(this.context);
        this.infoContainer.setOrientation(0);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        linearLayout.addView(this.infoContainer, layoutParams3);
        addPlayInfo();
        addLikeInfo();
        addLengthInfo();
    }

    /**
     * Binds one item. i is subtracted from the screen width in the length check, so it is treated
     * as pixels. z decides whether play and like are shown at all. A null item or null context
     * leaves every view unchanged, including any pending check.
     */
    public void bindViewData(EpisodeAnthologyVideoItem episodeAnthologyVideoItem, int i, boolean z) {
        if (episodeAnthologyVideoItem != null && this.context != null) {
            if (this.lengthCheckTask != null) {
                // Cancels a check posted by an earlier bind. That check holds the earlier item and
                // width, and could otherwise change lengthInfo after this bind.
                this.infoContainer.removeCallbacks(this.lengthCheckTask);
            }
            // An item with length 0 or less binds null, which hides the entry. Otherwise the entry
            // is shown with the formatted length before any width check.
            this.lengthInfo.bindViewData(episodeAnthologyVideoItem.length > 0 ? episodeAnthologyVideoItem : null, 2);
            // With z false the method returns before posting a check, so the length entry keeps
            // the visibility set above regardless of width.
            if (!z) {
                this.playInfo.setVisibility(View.GONE);
                this.likeInfo.setVisibility(View.GONE);
                return;
            }
            // Both entries are set VISIBLE first. The bind calls below hide an entry again when
            // its enable flag is false, since binding null makes the info view GONE.
            this.playInfo.setVisibility(View.VISIBLE);
            this.likeInfo.setVisibility(View.VISIBLE);
            ImmersiveEpisodeAnthologyItemInfo immersiveEpisodeAnthologyItemInfo = this.playInfo;
            EpisodeAnthologyVideoItem episodeAnthologyVideoItem2 = null;
            immersiveEpisodeAnthologyItemInfo.bindViewData(episodeAnthologyVideoItem.playShowEnable ? episodeAnthologyVideoItem : null, 0);
            ImmersiveEpisodeAnthologyItemInfo immersiveEpisodeAnthologyItemInfo2 = this.likeInfo;
            if (episodeAnthologyVideoItem.likeEnable) {
                episodeAnthologyVideoItem2 = episodeAnthologyVideoItem;
            }
            immersiveEpisodeAnthologyItemInfo2.bindViewData(episodeAnthologyVideoItem2, 1);
            // The task runs on a later turn of the message loop through post, so getMeasuredWidth
            // can reflect the row with the entries bound above.
            this.lengthCheckTask = new Runnable() {

                @Override
                public void run() {
                    int dpToPxI = ResHelper.dpToPxI(16.0f);
                    int dpToPxI2 = ResHelper.dpToPxI(14.0f);
                    int dpToPxI3 = ResHelper.dpToPxI(12.0f);
                    int measuredWidth = ImmersiveEpisodeAnthologyItem.this.infoContainer.getMeasuredWidth();
                    // Width left for the info row; the length info is shown only if the row still fits
                    int available = DisplayUtil.getScreenWidth() - dpToPxI * 2 - i - dpToPxI3 - dpToPxI2;
                    // Example: a 1080px screen at density 3 gives 16dp=48, 14dp=42 and 12dp=36.
                    // With i=200, available = 1080-96-200-36-42 = 706. A 650px row keeps the
                    // length entry and a 720px row hides it; equal widths also hide it because the
                    // test is strict.
                    if (episodeAnthologyVideoItem.length > 0 && available > measuredWidth) {
                        ImmersiveEpisodeAnthologyItem.this.lengthInfo.setVisibility(View.VISIBLE);
                    } else {
                        ImmersiveEpisodeAnthologyItem.this.lengthInfo.setVisibility(View.GONE);
                    }
                }
            };
            // The task is posted to infoContainer, the same view passed to removeCallbacks above,
            // which is what lets the next bind find and cancel it.
            this.infoContainer.post(this.lengthCheckTask);
        }
    }
}
