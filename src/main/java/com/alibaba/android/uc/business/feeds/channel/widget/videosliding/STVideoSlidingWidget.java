/*
 * Builds, in code, a fixed-width video card for a sliding feed row. A shadow wrapper holds a
 * rounded card whose vertical column stacks a thumbnail area over a title and a subtitle; the
 * thumbnail area overlays a VR tag at the top-left, a bottom mask and a right-aligned description.
 * The constructor creates the shadow layout before initViews nests everything inside it, and bind
 * then fills the views from an ArticleItem. bind chooses between a one-line title with subtitle
 * and a two-line title without it, either by measuring text width up front or, when a config
 * switch allows, by waiting for the real line count in a pre-draw listener. unbind clears image,
 * texts and VR tag so the view can be rebound.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.videosliding;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STVRTagView;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STVideoSlidingWidget extends LinearLayout {
    /**
     * Static hook checked at the start of each method other than the constructor: when
     * AndroidInstantRuntime.support reports a handler for the method's key, the call is forwarded
     * to $ipChange and the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    private static final String logTag = STVideoSlidingWidget.class.getSimpleName();

    private ShadowLayout shadowLayout;
    private RoundedFrameLayout cardLayout;
    private ImageTextMaskView maskView;
    private ListImageWrapper imageWrapper;
    private TextView descView;
    private TextView titleView;
    private TextView subTitleView;
    private ArticleItem articleItem;
    // VR 标记视图
    private STVRTagView vrTagView;
    /**
     * Stored before setupShadow and initViews run, because initViews hands it to the
     * ListImageWrapper it creates.
     */
    private IObserver observer;

    /**
     * setupShadow must run first: initViews adds shadowLayout as this view's first child and nests
     * the card inside it, so a null shadowLayout there would fail.
     */
    public STVideoSlidingWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setupShadow();
        initViews();
    }

    /**
     * Needs imageWrapper to exist already, so it is called from initViews right after the image is
     * created; bind, setVRTagViewData and unbind all dereference the vrTagView created here.
     */
    private void addVRTagView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "78416")) {
            $ipChange.ipc$dispatch("78416", new Object[]{this, context});
            return;
        }

        vrTagView = new STVRTagView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));

        // 设置左上角位置
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // Insets the tag from the top and start edges of the image by the same small dimension.
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        imageWrapper.addView(vrTagView, layoutParams);
    }

    /**
     * The shadow has no horizontal offset, only the vertical offset shadowDy. The top shadow
     * padding is the negative of radius plus offset, so a radius of 6 px and dy of 2 px give -8
     * px, while the bottom uses its own padding dimension.
     */
    private void setupShadow() {
        if (AndroidInstantRuntime.support($ipChange, "78414")) {
            $ipChange.ipc$dispatch("78414", new Object[]{this});
            return;
        }

        shadowLayout = new ShadowLayout(getContext());
        int shadowRadius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        int shadowDy = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        int shadowColor = ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color);
        shadowLayout.setShadowInfo(shadowRadius, 0.0F, shadowDy, shadowColor);
        int cornerRadius = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius);
        int bottomShadowPadding = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_bottom_padding);
        shadowLayout.setCornerRadius(cornerRadius);
        shadowLayout.setShadowPadding(0, -shadowRadius - shadowDy, 0, bottomShadowPadding);
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "78418")) {
            $ipChange.ipc$dispatch("78418", new Object[]{this});
            return;
        }


        // Vertical orientation, though the shadow layout added next is this view's only child.
        setOrientation(VERTICAL);

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(shadowLayout, rootParams);

        // The card's own corner radius, separate from the radius given to the shadow in
        // setupShadow.
        int cardRadius = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        // 卡片
        cardLayout = new RoundedFrameLayout(getContext());
        cardLayout.setRadius(cardRadius);
        int lrBottomPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05);
        // Left, top and right get the same small inset, and the bottom gets a larger one that
        // leaves space below the subtitle.
        cardLayout.setPadding(lrBottomPadding, lrBottomPadding, lrBottomPadding,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        // The card background comes from two colors, a stroke width and a corner radius.
        GradientDrawable gradientDrawable = DrawableUtils.getGradientDrawable(
                ResHelper.getColor(R.color.common_default_gray10_color),
                ResHelper.getColor(R.color.common_default_white_color),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius)
        );
        cardLayout.setBackgroundDrawable(gradientDrawable);
        // The card width is fixed; the same dimension sizes the image, the article container and
        // the available-width check in bind.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width),
                LayoutParams.WRAP_CONTENT
        );
        shadowLayout.addView(cardLayout, cardParams);

        LinearLayout loContainer = new LinearLayout(getContext());
        loContainer.setOrientation(VERTICAL);
        FrameLayout.LayoutParams loParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cardLayout.addView(loContainer, loParams);


        // RelativeLayout so the mask and the play/description row can be stacked over the image;
        // children added later are drawn on top of earlier ones.
        RelativeLayout articleContainer = new RelativeLayout(getContext());
        //图片
        imageWrapper = new ListImageWrapper(getContext(), new ImageView(getContext()), observer);
        // The id is required because the play/description row below positions itself with
        // ALIGN_BOTTOM and ALIGN_RIGHT against this view.
        imageWrapper.setId(R.id.st_video_sliding_card_image_id);
        articleContainer.addView(imageWrapper,
                ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_video_height));
        //VR卡片标记
        addVRTagView(getContext());


        /**
         * loPlayIcon
         */
        LinearLayout loPlayIcon = new LinearLayout(getContext());
        loPlayIcon.setOrientation(HORIZONTAL);
        // 播放时间向右侧对齐
        loPlayIcon.setGravity(Gravity.RIGHT);
        // The play icon is added to the row but set to GONE, so the row visibly holds only the
        // description text.
        ImageView ivPlayIcon = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_news_play, ivPlayIcon);
        int ivSize = (int) ResHelper.getDimen(R.dimen.infoflow_common_dimen_12);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ivSize, ivSize);
        ivPlayIcon.setVisibility(GONE);
        loPlayIcon.addView(ivPlayIcon, ivParams);


        // 底部mask
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_mask_view_height));
        // Pinned to the bottom of the container and added after the image, so it draws over the
        // image's lower band; bind shows it only when the item has a description.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        maskView = ImageTextMaskView.build().create(getContext(), 0);
        articleContainer.addView(maskView, layoutParams);

        descView = new TextView(getContext());
        descView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_video_series_text_size));
        // A null typeface leaves the TextView's default in place; the same result is reused for
        // the subtitle.
        final Typeface mTypeFace = TypeFaceUtil.getSysTypeface("DEFAULT");
        if (mTypeFace != null) {
            descView.setTypeface(mTypeFace);
        }
        // One line with an end ellipsis, so a long description cannot grow the row over the image.
        descView.setSingleLine();
        descView.setGravity(Gravity.CENTER);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        LinearLayout.LayoutParams descTextParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descTextParam.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_video_time_left_margin);
        loPlayIcon.addView(descView, descTextParam);

        /**
         * loPlay
         */
        RelativeLayout.LayoutParams loPlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Aligned to the image's bottom and right edges, inset by the same margin on both sides,
        // and added after the mask so the text sits on top of it.
        loPlayParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.st_video_sliding_card_image_id);
        loPlayParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.st_video_sliding_card_image_id);
        loPlayParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_general_play_icon_left_margin);
        loPlayParams.bottomMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_general_play_icon_left_margin);
        articleContainer.addView(loPlayIcon, loPlayParams);

        // The container gets exactly the image's width and height, so the overlays share the
        // image's bounds.
        loContainer.addView(articleContainer,
                new LinearLayout.LayoutParams(
                        ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width),
                        ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_video_height)));


        /**
         * titleView
         */
        titleView = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(titleView);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEnableChangeFontSize(true);
        // Adds 2 dp of extra spacing between lines with a multiplier of 1; this only shows when
        // bind allows two title lines.
        titleView.setLineSpacing(ResHelper.dpToPxF(2), 1.0f);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        // No max line count is set here; bind sets it to 1 or 2 on each call.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_name_size));
        LinearLayout.LayoutParams titleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        titleViewParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        titleViewParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        loContainer.addView(titleView, titleViewParams);

        /**
         * subTitleView
         */
        subTitleView = new TextView(getContext());
        STFeedsUtils.fixFeedCardTextBlink(subTitleView);
        if (mTypeFace != null) {
            subTitleView.setTypeface(mTypeFace);
        }
        subTitleView.setGravity(Gravity.CENTER_VERTICAL);
        // Always a single line; when the title needs two lines bind hides the subtitle instead of
        // shrinking it.
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setEnableChangeFontSize(true);
        subTitleView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        LinearLayout.LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(
                R.dimen.infoflow_common_dimen_4);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        loContainer.addView(subTitleView, params);
    }

    /**
     * Stores the item first so getData reflects it even when the title logic later returns early.
     * A null item hides the VR tag and mask and returns before the titles are touched, so title
     * and subtitle keep whatever text they already had.
     */
    public void bind(ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "78407")) {
            $ipChange.ipc$dispatch("78407", new Object[]{this, articleItem});
            return;
        }


        this.articleItem = articleItem;
        Log.d(logTag, "bind articleItem = " + articleItem);
        // Only the first thumbnail is used; an empty list or a null first entry leaves the image
        // wrapper unchanged.
        if (articleItem != null && articleItem.thumbnails != null && articleItem.thumbnails.size() > 0) {
            if (articleItem.thumbnails.get(0) != null) {
                imageWrapper.setImageUrl(articleItem.thumbnails.get(0).url);
            }
        }

        // Runs for null items too, because setVRTagViewData hides the tag itself when the item or
        // its live room is missing.
        setVRTagViewData(articleItem);

        if (articleItem != null) {
            // The description is shown only together with the mask; an empty one hides the mask.
            if (!TextUtils.isEmpty(articleItem.desc)) {
                maskView.setVisibility(VISIBLE);
                descView.setText(articleItem.desc);
            } else {
                maskView.setVisibility(GONE);
            }
        } else {
            maskView.setVisibility(GONE);
            return;
        }

        // With a subtitle present the title is held to one line so the two lines of text fit the
        // card.
        if (!StringUtil.isEmpty(articleItem.sub_title)) {
            Log.d(logTag, "sub_title = " + articleItem.sub_title);
            titleView.setMaxLines(1);
            titleView.setText(articleItem.title);
            subTitleView.setText(articleItem.sub_title);
            subTitleView.setVisibility(VISIBLE);
            // The bottom padding is the small dimension passed through FontSizeUtil.scaleDime
            // before being truncated to whole pixels.
            subTitleView.setPadding(0, 0, 0, (int) FontSizeUtil.scaleDime(
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
        } else {
            Log.d(logTag, "no sub title");
            titleView.setMaxLines(2);
            titleView.setText(articleItem.title);
            // When the config switch is on and adjustTitleLayout registers its listener, the
            // decision is deferred to that listener and bind returns here. If no listener could be
            // registered, it falls through to the width measurement.
            if (STFeedsConfigHelper.instance().needsSupportVideoSlideTitleFix()) {
                if (adjustTitleLayout()) {
                    return;
                }
            }

            // articleItem.title must be non-null on this path, since measureText throws on a null
            // string.
            float textPaintWidth = titleView.getPaint().measureText(articleItem.title);
            Log.d(logTag, "title = " + articleItem.title + " textPaintWidth = " + textPaintWidth +
                    " width = " + (ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width)
                    - ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12)));
            // The available width is the card width minus both title margins and both card side
            // paddings. For example, a 300 px card, 36 px margins and 2 px paddings leave 224 px,
            // so a title measuring 230 px takes two lines and hides the subtitle.
            if (textPaintWidth > ResHelper.getDimenInt(R.dimen.st_feeds_video_sliding_card_width)
                    - 2 * ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12)
                    - 2 * ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)) {
                // Too wide for one line: the title may wrap to two lines and the subtitle is
                // hidden with its padding cleared, so it takes no space.
                titleView.setMaxLines(2);
                subTitleView.setPadding(0, 0, 0, 0);
                subTitleView.setVisibility(GONE);
            } else {
                // Fits on one line: the subtitle is shown below it with the same scaled bottom
                // padding as the subtitle branch above.
                titleView.setMaxLines(1);
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setPadding(0, 0, 0, (int) FontSizeUtil.scaleDime(
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
            }
        }
    }

    /**
     * Returns the item from the last bind call, which can be null; unbind does not reset it.
     */
    public ArticleItem getData() {
        if (AndroidInstantRuntime.support($ipChange, "78412")) {
            return (ArticleItem) $ipChange.ipc$dispatch("78412", new Object[]{this});
        }

        return articleItem;
    }

    /**
     * Shows the tag only when the item has a live room whose show type VRDataHelper.adaptShowType
     * maps to 1, and refreshes it with syncTag; any other case hides it. Requires the vrTagView
     * built during construction.
     */
    public void setVRTagViewData(ArticleItem articleItem) {
        if (AndroidInstantRuntime.support($ipChange, "78420")) {
            $ipChange.ipc$dispatch("78420", new Object[]{this, articleItem});
            return;
        }

        if (articleItem != null && articleItem.liveRoom != null) {
            if (VRDataHelper.adaptShowType(articleItem.liveRoom.getShowType()) == 1) {
                vrTagView.setVisibility(VISIBLE);
                vrTagView.syncTag();
            } else {
                vrTagView.setVisibility(GONE);
            }
        } else {
            vrTagView.setVisibility(GONE);
        }
    }

    /**
     * Clears the image, the three texts and the VR tag's own state; the stored item, max line
     * counts and view visibility stay as bind left them.
     */
    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "78423")) {
            $ipChange.ipc$dispatch("78423", new Object[]{this});
            return;
        }
        Log.d(logTag, "unbind");
        imageWrapper.clear();
        titleView.setText("");
        subTitleView.setText("");
        descView.setText("");

        vrTagView.unbind();
    }

    /**
     * Defers the title/subtitle layout until the title's line count is known.
     * Returns false if the view tree observer cannot be used.
     */
    private boolean adjustTitleLayout() {
        if (AndroidInstantRuntime.support($ipChange, "78406")) {
            return (boolean) $ipChange.ipc$dispatch("78406", new Object[]{this});
        }

        // Returns true once the listener is registered, and false when the observer is null or no
        // longer alive.
        ViewTreeObserver vto = titleView.getViewTreeObserver();
        // The alive check is required because adding a listener to a dead ViewTreeObserver throws
        // IllegalStateException.
        if (vto != null && vto.isAlive()) {
            // The listener runs just before the next draw, when the title's layout reflects the
            // two-line limit bind has just set.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    if (AndroidInstantRuntime.support($ipChange, "78377")) {
                        return (boolean) $ipChange.ipc$dispatch("78377", new Object[]{this});
                    }

                    try {
                        // The observer is fetched again instead of reusing vto, and the listener
                        // removes itself first so the decision runs only once per registration.
                        ViewTreeObserver observer = titleView.getViewTreeObserver();
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(this);
                        }

                        // A missing layout makes this throw, which the catch below records. More
                        // than one line means the title wrapped, so it keeps two lines and the
                        // subtitle is hidden; otherwise it is limited to one line and the subtitle
                        // is shown.
                        final int lineCount = titleView.getLayout().getLineCount();
                        if (lineCount > 1) {
                            titleView.setMaxLines(2);
                            subTitleView.setPadding(0, 0, 0, 0);
                            subTitleView.setVisibility(GONE);
                        } else {
                            titleView.setMaxLines(1);
                            subTitleView.setVisibility(VISIBLE);
                            subTitleView.setPadding(0, 0, 0, (int) FontSizeUtil.scaleDime(
                                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
                        }
                    } catch (Exception e) {
                        // On failure the title and subtitle keep the state bind set before
                        // deferring, with two allowed title lines.
                        STFeedsTraceUtils.error(logTag, TOCTrackerMsgBean.builder()
                                .setInvokeInfo("adjustTitleLayout", "onPreDraw")
                                .setMsg("cannot fix title layout")
                                .build());
                    }

                    // Returning false cancels this draw pass so the provisional layout is not
                    // shown; the max line and visibility changes above request a new layout before
                    // the next frame.
                    return false;
                }
            });
            return true;
        } else {
            // Only logged at info level; the false return below makes bind fall back to measuring
            // the title width.
            STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder()
                    .setInvokeInfo("adjustTitleLayout")
                    .setMsg("cannot fix title layout")
                    .build());
        }

        return false;
    }

}
