/*
 * Builds a horizontal feed card with a cover image on the left and a vertical text column on the
 * right (title, a publisher row and a one-line description). The constructor builds the view tree
 * once in a fixed order: cover container, cover, operation-mark helper on the cover, then the
 * description column. bind then applies a PublicationCardStyleConfig: weight sum, corner tag,
 * cover sizing, description layout, operation mark, and finally the text column. PublisherWidget
 * squeezes its row children to the available width in onMeasure, and hides the tag when the row is
 * full or its text would be cut off.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.publication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.File;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.List;

/**
 *  出版物单图卡
 */
@SuppressLint("ViewConstructor")
public class PublicationSingleWidget extends LinearLayout {
    /**
     * Checked at the start of each method except the constructors: when
     * AndroidInstantRuntime.support accepts it with that method's key, the arguments go to
     * ipc$dispatch and the method body is skipped.
     */
    private static transient IpChange $ipChange;
    private final IObserver observer;

    /**
     * The flag must be stored before initViews runs, because initDescription reads
     * mNeedChangeDescShow while building the description column.
     */
    public PublicationSingleWidget(Context context, IObserver observer, boolean mNeedChangeDescShow) {
        super(context);
        this.observer = observer;
        this.mNeedChangeDescShow = mNeedChangeDescShow;
        initViews();
    }

    private RatioImageView coverView;
    private PublicationDescriptionWidget descriptionWidget;
    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper cornerTagHelper;
    private RatioFrameLayout coverContainer;
    /**
     * When true, the description text is placed above the publisher row instead of below it.
     */
    boolean mNeedChangeDescShow;

    /**
     * 封面图片
     */
    private void initCover() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85258")) {
            change.ipc$dispatch("85258", new Object[]{this});
            return;
        }
        // Must run after initCoverContainer, since the cover is added into coverContainer; it
        // fills the container in both directions.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        coverView = new RatioImageView(getContext());
        coverView.setBorderColor(ResHelper.getColor(R.integer.alpha_5, R.color.common_default_gray_color));

        coverContainer.addView(coverView, lp);
    }

    /**
     * 图片容器
     */
    private void initCoverContainer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85259")) {
            change.ipc$dispatch("85259", new Object[]{this});
            return;
        }
        coverContainer = new RatioFrameLayout(getContext());

        // The 72 by 102 dp starting size below has a ratio of 102 / 72 ≈ 1.42, close to 100 / 70 ≈
        // 1.43 set here.
        coverContainer.setRatio(100f / 70f);
        coverContainer.setBaseLint(1);
        coverContainer.setBorderWidth(0);
        coverContainer.setBorderColor(0);

        //初始宽度高度72*102
        LayoutParams lp = new LayoutParams(ResHelper.dpToPxI(72), ResHelper.dpToPxI(102));
   
        // These params are LinearLayout params of this view; updateCover later casts them back and
        // rewrites width, height, weight and right margin on each bind.
        addView(coverContainer, lp);
    }

    /**
     * 描述项容器
     */
    private void initDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85260")) {
            change.ipc$dispatch("85260", new Object[]{this});
            return;
        }
        // Wrap-content is only the starting state; updateDescriptionLayout replaces it with a zero
        // width and a weight on every bind.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        descriptionWidget = new PublicationDescriptionWidget(getContext(), observer,mNeedChangeDescShow);
   
        addView(descriptionWidget,lp);
    }

    private void initOpMark() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85261")) {
            change.ipc$dispatch("85261", new Object[]{this});
            return;
        }
        // The helper is attached to coverView, so this must follow initCover; bind and unbind
        // assume opMarkHelper is non-null from construction on.
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(coverView);
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85263")) {
            change.ipc$dispatch("85263", new Object[]{this});
            return;
        }
        // Children are laid out left to right in the order initViews adds them: cover container
        // first, description column second.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Order matters: initCover needs coverContainer, and initOpMark needs coverView.
        initCoverContainer();
        initCover();
        initOpMark();
        initDescription();
    }

    private void updateCover(Article data, @NonNull PublicationCardStyleConfig styleConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85265")) {
            change.ipc$dispatch("85265", new Object[]{this, data, styleConfig});
            return;
        }

        // The container's params come from this LinearLayout, so they carry weight; the cover's
        // params are read only to be reapplied below.
        LayoutParams params = (LayoutParams) coverContainer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();

        // Wide mode sets only width, weight and margin, so the height stays at whatever it was
        // before: 102 dp from construction, or the last non-wide config's height.
        if (styleConfig.isShowWideCoverEnable()) { // 图片占1、描述占2，按弹性宽度分配
            params.width = 0;
            params.weight = 1f;
            params.rightMargin = ResHelper.dpToPxI(3);
        } else { // 图片使用配置的宽高
            // Fixed mode: weight 0 keeps the cover at exactly the configured pixel size; the
            // description then takes all the remaining width.
            params.width = styleConfig.getCoverWidth();
            params.height = styleConfig.getCoverHeight();
            params.weight = 0f;
            params.rightMargin = ResHelper.dpToPxI(0);
        }
        // The cover's params are reapplied unchanged, which asks for a new layout after the
        // container's size change.
        coverView.setLayoutParams(layoutParams);
        coverContainer.setLayoutParams(params);

        // Placeholder and error both show the same gray, so a failed load looks like a pending
        // one.
        String url = data.getDefaultThumbnailUrl();
        ImageKnife.with(coverView.getContext())
            .url(url)
            .placeholder(R.color.common_default_gray03_color)
            .errorholder(R.color.common_default_gray03_color)
            .into(coverView.getInnerImageView());

    }

    private void updateDescriptionLayout(@NonNull PublicationCardStyleConfig styleConfig){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85266")) {
            change.ipc$dispatch("85266", new Object[]{this, styleConfig});
            return;
        }
        LayoutParams desParams = (LayoutParams) descriptionWidget.getLayoutParams();

        // Together with weightSum 3 from updateWeightSum, cover weight 1 and description weight 2
        // split the space left after margins about one third to two thirds. For example, 300 px of
        // free width gives the cover 100 px and the description 200 px.
        if (styleConfig.isShowWideCoverEnable()){ // 图片占1、描述占2，按弹性宽度分配
            desParams.width = 0;
            desParams.weight = 2f;
        } else {    // 图片是固定的宽度，描述自适应剩余的弹性宽度
            // With weightSum 1 and a weightless fixed-size cover, weight 1 gives the description
            // all the width the cover and margins leave.
            desParams.width = 0;
            desParams.weight = 1f;
        }
        // The 12-unit gap is applied in both modes, on top of the cover's 3 dp right margin in
        // wide mode.
        desParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

        descriptionWidget.setLayoutParams(desParams);

    }

    private void bindCornerTag(Article data, @NonNull PublicationCardStyleConfig styleConfig){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85267")) {
            change.ipc$dispatch("85267", new Object[]{this, data, styleConfig});
            return;
        }
        // A new helper is made on each bind, so cornerTagHelper is null until the first bind;
        // unbind checks for that case.
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(coverContainer);
        cornerTagHelper.bind(data);
    }

    private void updateWeightSum(@NonNull PublicationCardStyleConfig styleConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85268")) {
            change.ipc$dispatch("85268", new Object[]{this, styleConfig});
            return;
        }
        // 3 is the sum of cover weight 1 and description weight 2 in wide mode; 1 matches the lone
        // description weight in fixed mode.
        setWeightSum(styleConfig.isShowWideCoverEnable() ? 3 : 1);
    }

    public void bind(Article data, @NonNull PublicationCardStyleConfig styleConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85262")) {
            change.ipc$dispatch("85262", new Object[]{this, data, styleConfig});
            return;
        }
        // The weight sum is set before the children's weights so that both change together within
        // the same bind.
        updateWeightSum(styleConfig);
        bindCornerTag(data,styleConfig);
        updateCover(data,styleConfig);
        updateDescriptionLayout(styleConfig);

        // The mask is shown and bound only when the config allows it; otherwise it is hidden and
        // unbound, so a recycled card drops the mark from an earlier article.
        if(styleConfig.isShowOpMarkEnable()){
            opMarkHelper.showMaskView();
            opMarkHelper.bind(data);

        }else{
            opMarkHelper.hideMaskView();
            opMarkHelper.unbind();
        }

        // The text column is bound last, after its layout params have been set for the current
        // mode.
        descriptionWidget.bind(data,styleConfig);
    }

    void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85264")) {
            change.ipc$dispatch("85264", new Object[]{this});
            return;
        }
        // opMarkHelper and descriptionWidget exist from construction, so only cornerTagHelper,
        // which bind creates, needs a null check.
        opMarkHelper.unbind();

        descriptionWidget.unbind();

        if (cornerTagHelper != null) {
            cornerTagHelper.unbind();
        }
    }

    /**
     * Vertical column: the title on top, then the publisher row and the description in the order
     * chosen by the constructor flag.
     */
    public static class PublicationDescriptionWidget extends LinearLayout {
        private static transient IpChange $ipChange;
        private final IObserver observer;
        private final TitleTextView titleView;
        private final PublisherWidget publisherWidget;
        private final TextView descView;

        public PublicationDescriptionWidget(Context context, IObserver observer,boolean mNeedChangeDescShow) {
            super(context);
            this.observer = observer;
            setOrientation(LinearLayout.VERTICAL);

            LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // titleTextView, 2 lines
            titleView = new TitleTextView(getContext());
            // This size is only the starting value; bindTitle replaces it with
            // styleConfig.getTitleSize().
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_18));
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleView, titleLp);

            LayoutParams publisherLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            publisherLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
            publisherWidget = new PublisherWidget(getContext(), this.observer);
            LayoutParams descLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            descLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
            descView = new TextView(getContext());
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
            descView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            descView.setSingleLine();
            descView.setEnableChangeFontSize(true);
            descView.setEllipsize(TextUtils.TruncateAt.END);

            // 需要时描述在前边
            if (mNeedChangeDescShow){
                addView(descView,descLp);
                addView(publisherWidget,publisherLp);
            }else {
                addView(publisherWidget, publisherLp);
                addView(descView, descLp);
            }
        }

        /**
         * Only the first file's summary counts; a null or empty list is treated as having no
         * description.
         */
        private static boolean isDescriptionEmpty(List<File> files){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85250")) {
                return (Boolean) change.ipc$dispatch("85250", new Object[]{files});
            }
            if (CollectionUtil.isEmpty(files)){
                return true;
            }

            return TextUtils.isEmpty(files.get(0).getSummary());
        }

        /**
         * The row counts as empty only when the first file has no publisher, no tag name and no
         * author name; a null or empty list also counts as empty.
         */
        private static boolean isPublisherInfoEmpty(List<File> files){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85251")) {
                return (Boolean) change.ipc$dispatch("85251", new Object[]{files});
            }
            if (CollectionUtil.isEmpty(files)){
                return true;
            }

            File file = files.get(0);
            return TextUtils.isEmpty(file.getPublisher())
                && TextUtils.isEmpty(file.getTagName())
                && TextUtils.isEmpty(file.getAuthorName());
        }

        private void bindTitle(Article data, @NonNull PublicationCardStyleConfig styleConfig) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85253")) {
                change.ipc$dispatch("85253", new Object[]{this, data, styleConfig});
                return;
            }
            // When data is null, the title is left as it was.
            if (null != data && null != titleView) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.getTitleSize());
                titleView.setText(data.getTitle());
                titleView.setRead(false);
            }
        }

        void bind(Article data, @NonNull PublicationCardStyleConfig styleConfig) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85249")) {
                change.ipc$dispatch("85249", new Object[]{this, data, styleConfig});
                return;
            }

            bindTitle(data, styleConfig);

            // The files list drives both the publisher row and the description fallback; only its
            // first element is ever used.
            ArticleItem articleItem = data.getBean();
            List<File> files = articleItem.files;

            if (isPublisherInfoEmpty(files)) {
                publisherWidget.setVisibility(GONE);
            } else {
                // isPublisherInfoEmpty returned false here, so the list has at least one element.
                File file = files.get(0);
                publisherWidget.setVisibility(VISIBLE);
                publisherWidget.bind(file,styleConfig);
            }

            // The description shows when the config allows it and there is either a recommendation
            // reason or a first-file summary. For example, with an empty coreReason and a summary
            // "S", the summary is shown; with a non-empty coreReason, that reason is shown even if
            // files is empty.
            if (!styleConfig.isShowDescEnable() || (isDescriptionEmpty(files) && TextUtils.isEmpty(articleItem.coreReason))) {
                descView.setVisibility(GONE);
            } else {
                descView.setVisibility(VISIBLE);
                // 仅在没有推荐理由时读取摘要，此时列表必不为空
                descView.setText(TextUtils.isEmpty(articleItem.coreReason) ? files.get(0).getSummary() : articleItem.coreReason);
            }

        }

        void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85252")) {
                change.ipc$dispatch("85252", new Object[]{this});
                return;
            }

            // Only the texts are cleared here; visibilities are reset on the next bind.
            titleView.setText("");
            publisherWidget.unbind();
            descView.setText("");
        }

    }

    /**
     * Single-line row of author, " / " separator, publisher and a rounded tag. Visibility is set
     * in bind from the file and config, then corrected in onMeasure by the width actually
     * available.
     */
    public static class PublisherWidget extends LinearLayout {
        private static transient IpChange $ipChange;
        private final IObserver observer;
        /**
         * The child order author, separator, publisher, tag is the order onMeasure walks through
         * when it hands out width.
         */
        private TextView authorView, splitLineView, publisherView, tagView;

        public PublisherWidget(Context context, IObserver observer) {
            super(context);
            this.observer = observer;
            initViews();
        }

        private void initViews() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85255")) {
                change.ipc$dispatch("85255", new Object[]{this});
                return;
            }
            setOrientation(HORIZONTAL);

            LayoutParams authorLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            authorView = new TextView(getContext());
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            authorView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            authorView.setSingleLine();
            authorView.setEllipsize(TextUtils.TruncateAt.END);
            authorView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            addView(authorView, authorLp);
            LayoutParams linkLineLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            splitLineView = new TextView(getContext());
            // Fixed separator text; it is shown only when both author and publisher are visible.
            splitLineView.setText(" / ");
            splitLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            splitLineView.setTextColor(ResHelper.getColor(R.color.common_default_gray25_color));
            splitLineView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            addView(splitLineView, linkLineLp);
            LayoutParams publisherLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            publisherView = new TextView(getContext());
            publisherView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            publisherView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            publisherView.setSingleLine();
            publisherView.setEllipsize(TextUtils.TruncateAt.END);
            publisherView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            addView(publisherView, publisherLp);
            LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // This left margin is added to the tag's width when onMeasure checks whether the tag
            // still fits.
            tagLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            tagView = new TextView(getContext());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            tagView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            tagView.setSingleLine();
            tagView.setGravity(Gravity.CENTER);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            // The 4 dp horizontal padding is subtracted in onMeasure to get the space the tag text
            // actually has.
            tagView.setPadding(ResHelper.dpToPxI(4), ResHelper.dpToPxI(1),
                    ResHelper.dpToPxI(4), ResHelper.dpToPxI(1));
            // Background is a gradient drawable built from the gray color and a 2 dp value.
            tagView.setBackground(DrawableUtils.getGradientDrawable(
                    ResHelper.getColor(R.color.common_default_gray10_color),
                    ResHelper.dpToPxI(2)
            ));
            tagView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            addView(tagView, tagLp);
        }

        /**
         * Copied from the tag's paint on each bind. onMeasure reads it only when canTagNameShow is
         * true, and bind sets both values together.
         */
        private TextPaint tagPaint;
        boolean canTagNameShow;
        /**
         * Starts true until the first bind copies the config's value.
         */
        boolean canSplitLineShow = true;

        void bind(File file, @NonNull PublicationCardStyleConfig styleConfig) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85254")) {
                change.ipc$dispatch("85254", new Object[]{this, file, styleConfig});
                return;
            }
            // The author is shown only if the name is non-empty and the config enables authors;
            // the text is set either way.
            authorView.setVisibility(!TextUtils.isEmpty(file.getAuthorName())
                && styleConfig.isShowAuthorEnable() ? VISIBLE : GONE);
            authorView.setText(file.getAuthorName());
            publisherView.setVisibility(TextUtils.isEmpty(file.getPublisher()) ? GONE : VISIBLE);
            publisherView.setText(file.getPublisher());
            // Records whether the tag is allowed at all; onMeasure may still hide it for lack of
            // room.
            canTagNameShow =  !TextUtils.isEmpty(file.getTagName())
                && styleConfig.isShowTagEnable();
            tagView.setVisibility(canTagNameShow ? VISIBLE : GONE);
            tagView.setText(file.getTagName());
            tagPaint = new TextPaint(tagView.getPaint());

            // First pass based on names only. onMeasure recomputes the separator from actual
            // visibility, so with author "A", publisher "P" and authors disabled in the config,
            // the separator shown here is set to GONE there.
            int splitLineViewVisible = TextUtils.isEmpty(file.getAuthorName())
                || TextUtils.isEmpty(file.getPublisher()) ? GONE : VISIBLE;
            canSplitLineShow = styleConfig.isShowSplitLineEnable();
            splitLineView.setVisibility(splitLineViewVisible == VISIBLE
                && canSplitLineShow ? VISIBLE : GONE);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85256")) {
                change.ipc$dispatch("85256", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The row is as tall as its tallest text child; the separator's height is not counted.
            final int heightSize =
                Math.max(Math.max(authorView.getMeasuredHeight(), publisherView.getMeasuredHeight()),
                    tagView.getMeasuredHeight());
            setMeasuredDimension(getMeasuredWidth(), heightSize);

            // 可见子视图竞争挤压宽度
            int remainWidth = getMeasuredWidth();
            int utilizeWidth = 0;
            if (getChildCount() > 1) {
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() != VISIBLE) {
                        continue;
                    }
                    MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                    int childWidth = layoutParams.leftMargin + childView.getMeasuredWidth();
                    if (utilizeWidth + childWidth >= remainWidth) {
                        int childW = Math.max(0, remainWidth - utilizeWidth);
                        childView.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    }
                    utilizeWidth += childWidth + layoutParams.rightMargin;
                }
            }

            //更新分割线显隐
            boolean flag = canSplitLineShow && authorView.getVisibility() == VISIBLE && publisherView.getVisibility() == VISIBLE;
            splitLineView.setVisibility(flag ? VISIBLE : GONE);

            // If the children already fill the row, the tag becomes INVISIBLE. Otherwise, an
            // allowed tag is hidden when its text is wider than the content box. For example, a 60
            // px tag with 12 px padding on each side has 36 px of room, so 50 px of text hides it.
            // A disallowed tag keeps the GONE state from bind.
            if (utilizeWidth >= remainWidth) {
                tagView.setVisibility(INVISIBLE);
            } else if (canTagNameShow) {
                float stringWidth = tagPaint.measureText((String) tagView.getText());
                int realTagContentWidth = tagView.getMeasuredWidth() - tagView.getPaddingLeft() - tagView.getPaddingRight();
                tagView.setVisibility(stringWidth > realTagContentWidth ? INVISIBLE : VISIBLE);
            }
        }

        void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85257")) {
                change.ipc$dispatch("85257", new Object[]{this});
                return;
            }
            // Clears and hides each child, so an unbound row shows nothing until the next bind.
            authorView.setText("");
            authorView.setVisibility(GONE);
            publisherView.setText("");
            publisherView.setVisibility(GONE);
            tagView.setText("");
            tagView.setVisibility(GONE);
            splitLineView.setVisibility(GONE);

        }
    }

}
