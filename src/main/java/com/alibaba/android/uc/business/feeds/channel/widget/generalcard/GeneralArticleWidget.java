/*
 * Builds an article card on a ConstraintLayout: a cover image at the top-right, a title to its
 * left, a light label flow under the title, and a bottom bar hung from a barrier below the label
 * flow and the image. A mask, a corner tag and a lazily added description mark sit over the image.
 * init adds the views in a fixed order, and each step clones the current constraints and wires the
 * new view to the ids of the others. bind fills the views from an Article, then re-wires the label
 * flow and bottom bar from an estimated title line count. onMeasure may pin the bar beside the
 * image when the measured card is shorter than the image plus the bar.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceReaderHelper;
import com.alibaba.android.uc.useraction.util.STUserActionUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeConstraintLayout;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 通用图文样式
 */

@SuppressLint("ViewConstructor")
public class GeneralArticleWidget extends ThemeConstraintLayout {

    private RatioImageView imageView;                  // 封面图 View
    private TitleTextView titleView;                   // 标题 View
    private LightLabelFlowWidget labelFlowView;        // 轻标签流
    private ArticleBottomBar bottomBar;                // 底部Bar ，包括用户行为状态 View
    private UpperLeftCornerTagViewHelper cornerTagHelper;  // 左上角VrTagView
    /**
     * Used only to measure the title's pixel width in updateTitleLayout; addTitleView copies the
     * title's typeface into it.
     */
    private TextPaint titlePaint;
    private OpMarkDescView bottomMarkView;             // 描述标签 View
    /**
     * After each bind its visibility follows bottomMarkView; unbind hides it.
     */
    private View maskView;                             // 蒙层
    private IObserver observer;                        // 消息订阅

    /**
     * Errors thrown by init are logged through the trace utility and not rethrown, so the widget
     * is still built with the views added before the exception.
     */
    public GeneralArticleWidget(Context context, IObserver observer) {
        super(context);

        this.observer = observer;
        try {
            init();
        } catch (Exception ex) {
            STFeedsTraceUtils.error(
                    "GeneralArticleWidget",
                    TOCTrackerMsgBean.builder().setInvokeInfo("<init>").setMsg(ex.getLocalizedMessage()
                    ).build());
        }

    }

    /**
     * Fixed ids let a ConstraintSet connect a view to another view before that view has been
     * added.
     */
    private interface GeneralArticleIds {
        int imageViewId = R.id.general_card_image_id;
        int titleViewId = R.id.general_card_title_id;
        int labelViewId = R.id.st_feeds_card_light_label;
        int cornerTagViewId = R.id.general_card_vr_tag_id;
        int bottomViewId = R.id.st_feeds_card_bottom;
        int barrierId = R.id.barrier;
    }

    // 估算标题行数，据此调整标签与底部栏的约束
    private void updateTitleLayout(String title, boolean hasVoice, boolean canShowUserAction, boolean hasLabelFlow) {
        // Syncs the paint to the title's current text size before measuring, so the estimate
        // matches the rendered text.
        titlePaint.setTextSize(titleView.getTextSize());
        if (TextUtils.isEmpty(title)) {
            return;
        }
        float titleWidth = titlePaint.measureText(title);
        // Matches the 16dp end margin that addTitleView places between the title and the image.
        float allPadding = ResHelper.dpToPxI(16);
        float maxWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(getContext()) -
                ResHelper.getDimen(R.dimen.infoflow_item_padding) * 2 - getImageWidth() - allPadding;

        // The value is a fractional ratio and is not rounded; 1 or less means the title fits on
        // one line.
        float lines = (titleWidth / maxWidth);
        if (hasLabelFlow) {
            // The label flow row counts as one extra line.
            lines = lines + 1;
        }

        // Cloning keeps every existing constraint; only the connections made below change.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // With voice, the bar always spans the card below the barrier. The label flow stays
        // chained to the bar only when the estimate is at most one line.
        if (hasVoice) {
            constraintSet.connect(
                    GeneralArticleIds.bottomViewId, ConstraintSet.TOP, GeneralArticleIds.barrierId, ConstraintSet.BOTTOM);
            constraintSet.connect(
                    GeneralArticleIds.bottomViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            if (lines <= 1) {
                constraintSet.connect(GeneralArticleIds.labelViewId,
                        ConstraintSet.BOTTOM, GeneralArticleIds.bottomViewId, ConstraintSet.TOP);
            } else {
                constraintSet.clear(GeneralArticleIds.labelViewId, ConstraintSet.BOTTOM);
            }
            // Right padding is 2 here; only the no-voice, short-title case with user actions uses
            // 16.
            bottomBar.updateUserActionViewPadding(4, 4, 2, 4);
        } else {
            // Without voice, the label flow and the bar are chained to each other.
            constraintSet.connect(
                    GeneralArticleIds.labelViewId, ConstraintSet.BOTTOM, GeneralArticleIds.bottomViewId, ConstraintSet.TOP);
            constraintSet.connect(
                    GeneralArticleIds.bottomViewId, ConstraintSet.TOP, GeneralArticleIds.labelViewId, ConstraintSet.BOTTOM);
            // Up to two estimated lines leave room for the bar beside the image, ending at the
            // image's start edge.
            if (lines <= 2) {
                constraintSet.connect(
                        GeneralArticleIds.bottomViewId, ConstraintSet.END, GeneralArticleIds.imageViewId, ConstraintSet.START);
                if (canShowUserAction) {
                    bottomBar.updateUserActionViewPadding(4, 4, 16, 4);
                } else {
                    bottomBar.updateUserActionViewPadding(4, 4, 2, 4);
                }
            } else {
                // A longer title puts the bar at full width. With user actions it also drops below
                // the barrier so it clears the image.
                if (canShowUserAction) {
                    constraintSet.connect(
                            GeneralArticleIds.bottomViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                    constraintSet.connect(
                            GeneralArticleIds.bottomViewId, ConstraintSet.TOP, GeneralArticleIds.barrierId, ConstraintSet.BOTTOM);
                } else {
                    constraintSet.connect(
                            GeneralArticleIds.bottomViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                }
                bottomBar.updateUserActionViewPadding(4, 4, 2, 4);
            }
        }
        // Writes the edited set back onto the children.
        constraintSet.applyTo(this);
    }

    /**
     * 绑定卡角标
     *
     * @param data 卡数据
     */
    private void bindCornerTag(Article data) {
        cornerTagHelper.bind(data);
    }

    /**
     * The barrier follows the lower bottom edge of the label flow and the image, so the bottom bar
     * always sits below both.
     */
    private void addBarrier() {
        Barrier view = new Barrier(getContext());
        view.setType(Barrier.BOTTOM);
        view.setId(GeneralArticleIds.barrierId);
        view.setReferencedIds(new int[]{GeneralArticleIds.labelViewId, GeneralArticleIds.imageViewId});
        addView(view);
    }

    /**
     * The bar starts below the barrier with a top margin and spans the parent at 0dp width. Its
     * bottom is tied to the parent, so the card's height ends at the bar.
     */
    private void addBottomBar() {
        bottomBar = new ArticleBottomBar(getContext(), observer);
        bottomBar.setId(GeneralArticleIds.bottomViewId);
        addView(bottomBar);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(
                GeneralArticleIds.bottomViewId,
                ConstraintSet.TOP,
                GeneralArticleIds.barrierId,
                ConstraintSet.BOTTOM,
                ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top)
        );
        constraintSet.connect(
                GeneralArticleIds.bottomViewId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
        );
        constraintSet.applyTo(this);
        constraintSet.connect(
                GeneralArticleIds.bottomViewId,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
        );
        constraintSet.constrainWidth(GeneralArticleIds.bottomViewId, ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.connect(
                GeneralArticleIds.bottomViewId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    private void addImageView() {
        // Width and height both come from STFeedsUtils, and the height is derived from the width.
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();

        // 生成原始期望比例
        imageView = new RatioImageView(getContext());
        // The f suffix makes this float division, about 0.667; plain 2 / 3 would be the integer 0.
        imageView.setRatio(2 / 3f);
        imageView.setId(GeneralArticleIds.imageViewId);
        // On folding-screen devices the view gets explicit sized params at once, which the resize
        // listener and bind later overwrite.
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imageWidth, imageHeight);
            addView(imageView, layoutParams);
        } else {
            addView(imageView);
        }

        // On a fold-screen size change the listener recomputes both sizes and writes them into the
        // image's params; it does nothing if the params are null.
        FoldScreenUtil.registerReceiver(getContext(), imageView, new UpdateViewSizeListener() {
            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View view,
                                       @NonNull ViewGroup.LayoutParams layoutParams) {
                int imageWidth = getImageWidth();
                int imageHeight = getImageHeight();
                ConstraintLayout.LayoutParams imageViewParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                if (imageViewParams != null) {
                    imageViewParams.width = imageWidth;
                    imageViewParams.height = imageHeight;
                    imageView.setLayoutParams(imageViewParams);
                }
            }
        });

        // Pins the image to the parent's top-right corner at the computed size.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(
                GeneralArticleIds.imageViewId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP);
        constraintSet.connect(
                GeneralArticleIds.imageViewId,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT);
        constraintSet.constrainWidth(GeneralArticleIds.imageViewId, imageWidth);
        constraintSet.constrainHeight(GeneralArticleIds.imageViewId, imageHeight);
        constraintSet.applyTo(this);
    }

    /**
     * The label flow sits under the title with the bottom-bar margin and spans exactly the title's
     * width. Its bottom is tied to the bottom bar, which is added later in init.
     */
    private void addLabelFlow() {
        labelFlowView = new LightLabelFlowWidget(getContext(), this.observer);
        labelFlowView.setId(GeneralArticleIds.labelViewId);
        addView(labelFlowView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(
                GeneralArticleIds.labelViewId,
                ConstraintSet.TOP,
                GeneralArticleIds.titleViewId,
                ConstraintSet.BOTTOM,
                ResHelper.getDimenInt(R.dimen.infoflow_text_item_bottom_bar_margin_top)
        );
        constraintSet.connect(
                GeneralArticleIds.labelViewId,
                ConstraintSet.BOTTOM,
                GeneralArticleIds.bottomViewId,
                ConstraintSet.TOP
        );
        constraintSet.connect(
                GeneralArticleIds.labelViewId,
                ConstraintSet.START,
                GeneralArticleIds.titleViewId,
                ConstraintSet.START
        );
        constraintSet.connect(
                GeneralArticleIds.labelViewId,
                ConstraintSet.END,
                GeneralArticleIds.titleViewId,
                ConstraintSet.END
        );
        constraintSet.constrainWidth(GeneralArticleIds.labelViewId, ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(GeneralArticleIds.labelViewId, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(this);
    }

    /**
     * The mask is hidden by default and covers the bottom strip of the image, at full image width
     * and a fixed dimen height.
     */
    private void addMaskView() {
        int id = R.id.st_feeds_card_mask;
        int height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30);
        maskView = ImageTextMaskView.build().create(getContext());
        maskView.setVisibility(GONE);
        maskView.setId(id);
        addView(maskView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(id,
                ConstraintSet.END,
                GeneralArticleIds.imageViewId,
                ConstraintSet.END);
        constraintSet.connect(id,
                ConstraintSet.START,
                GeneralArticleIds.imageViewId,
                ConstraintSet.START);
        constraintSet.connect(id,
                ConstraintSet.BOTTOM,
                GeneralArticleIds.imageViewId,
                ConstraintSet.BOTTOM);
        constraintSet.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(id, height);
        constraintSet.applyTo(this);
    }

    /**
     * The title runs from the parent's start edge to 16dp before the image, with its top aligned
     * to the image's top and its bottom chained to the label flow.
     */
    private void addTitleView() {
        int padding = ResHelper.dpToPxI(16);
        titleView = new TitleTextView(getContext());
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(1));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setId(GeneralArticleIds.titleViewId);
        addView(titleView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(
                GeneralArticleIds.titleViewId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START);
        constraintSet.connect(
                GeneralArticleIds.titleViewId,
                ConstraintSet.END,
                GeneralArticleIds.imageViewId,
                ConstraintSet.START,
                padding
        );
        constraintSet.connect(
                GeneralArticleIds.titleViewId,
                ConstraintSet.TOP,
                GeneralArticleIds.imageViewId,
                ConstraintSet.TOP);
        constraintSet.connect(
                GeneralArticleIds.titleViewId,
                ConstraintSet.BOTTOM,
                GeneralArticleIds.labelViewId,
                ConstraintSet.TOP
        );
        constraintSet.constrainWidth(GeneralArticleIds.titleViewId, ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.applyTo(this);

        // The paint is created after the title view so it can take the title's typeface.
        // addTitleView must therefore run before any bind.
        titlePaint = new TextPaint();
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(titleView.getTypeface());
    }

    /**
     * The helper attaches to a plain FrameLayout, which is pinned to the image's top-start corner.
     */
    private void addCornerTagView() {
        FrameLayout cornerTagView = new FrameLayout(getContext());
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(cornerTagView);
        cornerTagView.setId(GeneralArticleIds.cornerTagViewId);
        addView(cornerTagView);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(
                GeneralArticleIds.cornerTagViewId,
                ConstraintSet.START,
                GeneralArticleIds.imageViewId,
                ConstraintSet.START);
        constraintSet.connect(
                GeneralArticleIds.cornerTagViewId,
                ConstraintSet.TOP,
                GeneralArticleIds.imageViewId,
                ConstraintSet.TOP);
        constraintSet.applyTo(this);
        constraintSet.constrainWidth(GeneralArticleIds.cornerTagViewId, ConstraintSet.MATCH_CONSTRAINT);
    }

    /**
     * Adds the mark view on the first call only, inset by dimens from the image's bottom-right.
     * Content comes from the extension's description mark; if that is missing, a new mark is made
     * from the bean's desc, and an empty mark falls back to that desc too. A mark taken from the
     * bean is modified in place.
     */
    private void bindBottomMark(Article data) {
        int viewId = R.id.st_feeds_card_bottom_mark;
        if (bottomMarkView == null) {
            bottomMarkView = new OpMarkDescView(getContext());
            bottomMarkView.setId(viewId);
            addView(bottomMarkView);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.connect(
                    viewId,
                    ConstraintSet.RIGHT,
                    GeneralArticleIds.imageViewId,
                    ConstraintSet.RIGHT,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
            constraintSet.connect(
                    viewId,
                    ConstraintSet.BOTTOM,
                    GeneralArticleIds.imageViewId,
                    ConstraintSet.BOTTOM,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));
            constraintSet.applyTo(this);
        }
        OpMark opMark = data.getBean() != null && data.getBean().extension != null ?
                data.getBean().extension.descOpMark : null;
        if (opMark == null) {
            opMark = new OpMark();
            String desc = data.getBean() != null ? data.getBean().desc : null;
            opMark.setContent(desc);
        } else {
            if (StringUtil.isEmpty(opMark.getContent())) {
                opMark.setContent(data.getBean().desc);
            }
        }
        // Type is forced to 1 for whichever mark is bound.
        opMark.setType(1);
        bottomMarkView.bind(opMark);

        // The mask shows only when the mark view chose to be visible during bind.
        maskView.setVisibility(bottomMarkView.getVisibility());
    }

    /**
     * Title, read state, bottom bar and label flow are filled first. The image is resized on fold
     * screens and loaded, then the mark and corner tag are bound. The layout update runs last
     * because it needs the label-flow result and the title.
     */
    public void bind(Article data) {
        boolean hasVoice = VoiceReaderHelper.hasVoice(data.getBean());
        boolean canShowUserAction = STUserActionUtil.canShowUserActionView(data);

        titleView.setText(data.getTitle());
        titleView.setRead(data.getReadStatus());
        bottomBar.setData(data);

        // initData's return tells whether labels exist, which updateTitleLayout counts as an extra
        // line.
        boolean hasLabelFlow = labelFlowView.initData(data);

        if (FoldScreenUtil.isFoldingScreenDevice()) {
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            ConstraintLayout.LayoutParams imageViewParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            if (imageViewParams != null) {
                imageViewParams.width = imageWidth;
                imageViewParams.height = imageHeight;
                imageView.setLayoutParams(imageViewParams);
            }
        }
        // With no thumbnails, or a null url, the image loads an empty string.
        String defImgUrl = data.thumbnailCount() > 0 ? data.getThumbnail().getUrl() : null;
        imageView.loadImage(defImgUrl != null ? defImgUrl : "");
        bindBottomMark(data);
        bindCornerTag(data);
        updateTitleLayout(data.getTitle(), hasVoice, canShowUserAction, hasLabelFlow);
    }

    /**
     * Keeping the height derived from the width keeps the image's proportions consistent wherever
     * sizes are recomputed.
     */
    public int getImageHeight() {
        return STFeedsUtils.getThreeImageItemHeight(getImageWidth());
    }

    public int getImageWidth() {
        return STFeedsUtils.getThreeImageItemWidth(getContext());
    }

    protected void init() {
        addImageView();
        addTitleView();
        addLabelFlow();
        addBarrier();
        addBottomBar();
        addMaskView();
        addCornerTagView();
    }

    /**
     * After the normal measure, and only while a remote dictionary switch (default true) is on, a
     * card shorter than its image plus its bottom bar gets the bar's end pinned to the image's
     * start and is measured again. Example: image 200 and bar 60 against a measured height of 240,
     * which is less than 260, trigger the re-pin. The next bind reconnects the bar's end when the
     * title is non-empty.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean switchStatus = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_general_card_origin_img_overlap", true);
        if (!switchStatus) {
            return;
        }


        int height = getMeasuredHeight();
        int imageViewHeight = imageView.getMeasuredHeight();
        int bottomBarViewHeight = bottomBar.getMeasuredHeight();
        if (height < imageViewHeight + bottomBarViewHeight) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.connect(
                    GeneralArticleIds.bottomViewId,
                    ConstraintSet.END,
                    GeneralArticleIds.imageViewId,
                    ConstraintSet.START);
            constraintSet.applyTo(this);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Clears the title and bottom bar, unbinds the mark and corner tag if they exist, and hides
     * the mask.
     */
    public void unbind() {
        titleView.setText("");
        bottomBar.clear();
        if (bottomMarkView != null) {
            bottomMarkView.unbind();
        }
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
        if (cornerTagHelper != null) {
            cornerTagHelper.unbind();
        }
    }
}
