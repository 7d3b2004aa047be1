/*
 * Builds a horizontal row with a thumbnail on the left and a title-and-source text block on the
 * right, and fills it from an Article. The constructor stores the image aspect ratio, and
 * initViews then creates the image frame, the image inside it, and a FrameLayout text area holding
 * two PublicationDescriptionWidget instances centered vertically. bind handles the operation mark
 * first, because the thumbnail's top margin reads the mark's visibility. It then sizes and loads
 * the thumbnail, stretches the text area and fills mainDescWidget. The mark view is created only
 * when the first article with a usable mark is bound, and afterwards it is hidden rather than
 * removed.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.File;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.List;

public class LeftImageRightTextWidget extends LinearLayout {
    /**
     * Every method below first asks AndroidInstantRuntime whether this field supports the method's
     * string id. If it does, the call and its arguments go to ipc$dispatch and the local body is
     * skipped; methods with a result return the dispatched value instead.
     */
    private static transient IpChange $ipChange;
    /**
     * Holds both description widgets. initTextArea creates it, so it must run before
     * initDescription adds to it, and adjustTextLayout rewrites its params on every bind.
     */
    private FrameLayout textContainer;

    /**
     * A vertical pair: a title capped at two lines with an end ellipsis, and a single-line gray
     * source line with a top margin. The outer class reaches titleView directly to change its line
     * count.
     */
    public static class PublicationDescriptionWidget extends LinearLayout {
        private static transient IpChange $ipChange;
        private final TextView sourceView;
        private final TitleTextView titleView;

        public PublicationDescriptionWidget(Context context) {
            super(context);
            setOrientation(1);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.titleView = new TitleTextView(getContext());
            // The sizes are passed with COMPLEX_UNIT_PX, so the resource value is used as pixels
            // without being scaled again.
            this.titleView.setLineSpacing(0.0f, 1.1f);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_16));
            this.titleView.setMaxLines(2);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(this.titleView, layoutParams);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            this.sourceView = new TextView(getContext());
            this.sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
            this.sourceView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            this.sourceView.setSingleLine();
            this.sourceView.setEllipsize(TextUtils.TruncateAt.END);
            this.sourceView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            addView(this.sourceView, layoutParams2);
        }

        /**
         * Does nothing for a null article. Otherwise it restores the 16 size each time, so a size
         * changed on a reused view does not carry over, and it resets the read flag to false.
         */
        private void bindTitle(Article article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85313")) {
                change.ipc$dispatch("85313", new Object[]{this, article});
                return;
            }
            if (article != null && this.titleView != null) {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_16));
                this.titleView.setText(article.getTitle());
                this.titleView.setRead(false);
            }
        }

        /**
         * The source line is hidden first and shown again only when non-empty text is found, so a
         * reused view never keeps the previous article's source.
         */
        void bind(Article article) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85311")) {
                change.ipc$dispatch("85311", new Object[]{this, article});
                return;
            }
            bindTitle(article);
            this.sourceView.setVisibility(View.GONE);
            // Special item types show the publisher of the first file instead of the site title
            if (!LeftImageRightTextWidget.isSpecialItemType(article.getItem_type())) {
                SiteLogo site_logo = article.getBean().site_logo;
                if (!TextUtils.isEmpty(site_logo.mSiteTitle)) {
                    this.sourceView.setVisibility(View.VISIBLE);
                    this.sourceView.setText(site_logo.mSiteTitle);
                }
            } else {
                // Only the first file is read; an empty list or a blank publisher leaves the
                // source hidden.
                List<File> list = article.getBean().files;
                if (!CollectionUtil.isEmpty(list)) {
                    File file = list.get(0);
                    if (!TextUtils.isEmpty(file.getPublisher())) {
                        this.sourceView.setVisibility(View.VISIBLE);
                        this.sourceView.setText(file.getPublisher());
                    }
                }
            }
        }

        /**
         * Clears both texts and hides the source line. The next bind sets all three again.
         */
        void unbind() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "85312")) {
                change.ipc$dispatch("85312", new Object[]{this});
                return;
            }
            this.titleView.setText("");
            this.sourceView.setText("");
            this.sourceView.setVisibility(View.GONE);
        }
    }

    /**
     * Left-hand frame that holds the thumbnail and, once created, the operation mark with a 2dp
     * left margin.
     */
    private RatioFrameLayout imageFrame;
    private PublicationDescriptionWidget listDescWidget;
    private PublicationDescriptionWidget mainDescWidget;
    private OpMarkDescView opMarkView;
    /**
     * Handed to the thumbnail on every bind. Values above 1 select a 60dp image height, and values
     * of 1 or below select 80dp.
     */
    private final float aspectRatio;
    private RatioImageView thumbnailImage;

    /**
     * f is stored before initViews runs, and the views built here are reused across every later
     * bind.
     */
    public LeftImageRightTextWidget(Context context, float f) {
        super(context);
        this.aspectRatio = f;
        initViews();
    }

    /**
     * Requires imageFrame from initImageFrame. bindThumbnail later casts this image's params to
     * FrameLayout.LayoutParams to change its margin and height.
     */
    private void initImage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85314")) {
            change.ipc$dispatch("85314", new Object[]{this});
            return;
        }
        this.thumbnailImage = new RatioImageView(getContext());
        this.thumbnailImage.setBaseLint(2);
        this.thumbnailImage.setBorderColor(ResHelper.getColor(R.integer.alpha_5, R.color.common_default_gray_color));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.imageFrame.addView(this.thumbnailImage, layoutParams);
    }

    /**
     * A zero border width and color 0 switch off the frame's own border. The frame wraps the
     * thumbnail's size.
     */
    private void initImageFrame() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85315")) {
            change.ipc$dispatch("85315", new Object[]{this});
            return;
        }
        this.imageFrame = new RatioFrameLayout(getContext());
        this.imageFrame.setBorderWidth(0.0f);
        this.imageFrame.setBorderColor(0);
        addView(this.imageFrame, -2, -2);
    }

    /**
     * Must run after initTextArea, which creates textContainer. Because mainDescWidget is added
     * second, the FrameLayout draws it above listDescWidget.
     */
    private void initDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85316")) {
            change.ipc$dispatch("85316", new Object[]{this});
            return;
        }
        this.mainDescWidget = new PublicationDescriptionWidget(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.textContainer.addView(this.mainDescWidget, layoutParams);
    }

    /**
     * The MATCH_PARENT width set here is replaced by adjustTextLayout with a zero width and weight
     * 1.
     */
    private void initTextArea() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85317")) {
            change.ipc$dispatch("85317", new Object[]{this});
            return;
        }
        this.textContainer = new FrameLayout(getContext());
        addView(this.textContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.listDescWidget = new PublicationDescriptionWidget(getContext());
        // setLines fixes this title at two lines whatever its text. A wrap_content FrameLayout is
        // as tall as its tallest child, so this keeps the text area at least two title lines high.
        this.listDescWidget.titleView.setLines(2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.textContainer.addView(this.listDescWidget, layoutParams);
    }

    /**
     * Called only from bindOpMark, when a mark is first needed. It is added after the thumbnail,
     * so the frame draws it over the image.
     */
    private void initOpMark() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85318")) {
            change.ipc$dispatch("85318", new Object[]{this});
            return;
        }
        this.opMarkView = new OpMarkDescView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 8388659;
        layoutParams.leftMargin = ResHelper.dpToPxI(2.0f);
        this.imageFrame.addView(this.opMarkView, layoutParams);
    }

    /**
     * True only when the article, its bean, a non-empty marks list, a non-null first mark and a
     * non-empty icon URL on that mark all exist. Marks after the first are ignored.
     */
    private boolean hasOpMark(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85320")) {
            return (Boolean) change.ipc$dispatch("85320", new Object[]{this, article});
        }
        return article != null && article.getBean() != null && !CollectionUtil.isEmpty(article.getBean().marks) && article.getBean().marks.get(0) != null && !StringUtil.isEmptyWithNull(article.getBean().marks.get(0).getIconUrl());
    }

    /**
     * Lays out a horizontal row with children centered vertically. The call order matters, because
     * each init adds views to a container that an earlier step created.
     */
    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85321")) {
            change.ipc$dispatch("85321", new Object[]{this});
            return;
        }
        setOrientation(0);
        setGravity(Gravity.CENTER_VERTICAL);
        initImageFrame();
        initImage();
        initTextArea();
        initDescription();
    }

    /**
     * Matches item types 51 and 62 only. PublicationDescriptionWidget.bind uses it to choose the
     * file publisher over the site title.
     */
    private static boolean isSpecialItemType(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85322")) {
            return (Boolean) change.ipc$dispatch("85322", new Object[]{Integer.valueOf(i)});
        }
        return i == 51 || i == 62;
    }

    /**
     * Reads opMarkView's visibility, so bindOpMark must run first. With a visible mark the image
     * moves 2dp down; otherwise its top margin is reset to 0.
     */
    private void bindThumbnail(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85324")) {
            change.ipc$dispatch("85324", new Object[]{this, article});
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.thumbnailImage.getLayoutParams();
        int i = 0;
        if (this.opMarkView != null && this.opMarkView.getVisibility() == View.VISIBLE) {
            i = ResHelper.dpToPxI(2.0f);
        }
        layoutParams.topMargin = i;
        // Example: aspectRatio 1.5 gives a 60dp height and 0.75 gives 80dp. The same ratio is then
        // passed to setRatio.
        layoutParams.height = ResHelper.dpToPxI(this.aspectRatio > 1.0f ? 60.0f : 80.0f);
        this.thumbnailImage.setRatio(this.aspectRatio);
        this.thumbnailImage.setLayoutParams(layoutParams);
        // The placeholder and the error image use the same gray color resource, so a failed load
        // looks like one still loading.
        ImageKnife.with(this.thumbnailImage.getContext()).url(article.getDefaultThumbnailUrl()).placeholder(R.color.common_default_gray03_color).errorholder(R.color.common_default_gray03_color).into(this.thumbnailImage.getInnerImageView());
    }

    /**
     * A zero width with weight 1 lets the text area take whatever horizontal space the image frame
     * leaves, and the 12 dimen left margin separates it from the image. Applying this on every
     * bind gives the same result each time.
     */
    private void adjustTextLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85325")) {
            change.ipc$dispatch("85325", new Object[]{this});
            return;
        }
        LayoutParams layoutParams = (LayoutParams) this.textContainer.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1.0f;
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        this.textContainer.setLayoutParams(layoutParams);
    }

    /**
     * Without a usable mark, an existing view is unbound and set GONE but kept for reuse. With a
     * mark, the view is created if needed, shown, bound to the first mark and given the icon size
     * arguments 13 and 16.
     */
    private void bindOpMark(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85326")) {
            change.ipc$dispatch("85326", new Object[]{this, article});
            return;
        }
        if (hasOpMark(article)) {
            if (this.opMarkView == null) {
                initOpMark();
            }
            this.opMarkView.setVisibility(View.VISIBLE);
            this.opMarkView.bind(article.getBean().marks.get(0));
            this.opMarkView.updateLeftIconSize(13, 16);
        } else if (this.opMarkView != null) {
            this.opMarkView.unbind();
            this.opMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Order: mark, then thumbnail (which depends on the mark's visibility), then text layout and
     * description.
     */
    public void bind(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85319")) {
            change.ipc$dispatch("85319", new Object[]{this, article});
            return;
        }
        bindOpMark(article);
        bindThumbnail(article);
        adjustTextLayout();
        this.mainDescWidget.bind(article);
    }

    /**
     * Clears the description and unbinds the mark if one was ever created. The mark's visibility
     * and the thumbnail stay as they are until the next bind.
     */
    void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85323")) {
            change.ipc$dispatch("85323", new Object[]{this});
            return;
        }
        this.mainDescWidget.unbind();
        if (this.opMarkView != null) {
            this.opMarkView.unbind();
        }
    }
}
