/*
 * Shows an article title in a frame, with an optional tap-able topic tag text, and a down arrow
 * that follows the end of the title. initViews adds the title first and the arrow second. After
 * each measure pass, onMeasure moves the arrow's left margin to just past the title's measured
 * width. bindMultiLabelTitle and setRealTitle either hide the whole view, when there is neither a
 * title nor bean tag items, or call bindTitleText. bindTitleText chooses between plain text and
 * text with tags, and between a list of left icons or just the first one. A tag click listener
 * stored earlier through setOnTagClickListener is attached only when tags are actually set.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.OnTagClickListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveListenVideoTitleView extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Positioned at runtime by onMeasure, not by a fixed margin.
     */
    AppCompatImageView mArrowView;
    TagTextView mTitle;
    /**
     * Read only while binding, so it must be set before bindMultiLabelTitle or setRealTitle for
     * tags to respond.
     */
    private OnTagClickListener tagClickListener;

    public ImmersiveListenVideoTitleView(@NonNull Context context) {
        this(context, null);
    }

    private void initArrowView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69498")) {
            change.ipc$dispatch("69498", new Object[]{this});
            return;
        }
        this.mArrowView = new AppCompatImageView(getContext());
        // The arrow drawable is tinted white to match the title color.
        Drawable dyeDrawable = DrawableUtils.getDyeDrawable(R.drawable.st_wemedia_arrow_down, ResHelper.getColor(R.color.common_default_white_color));
        this.mArrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.mArrowView.setImageDrawable(dyeDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(this.mArrowView, layoutParams);
    }

    private void initTitleView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69502")) {
            change.ipc$dispatch("69502", new Object[]{this});
            return;
        }
        this.mTitle = new TagTextView(getContext());
        // Font scaling follows the user's setting, but the rendered size is capped at 1.2 times
        // the 16-unit pixel size set below.
        this.mTitle.setEnableChangeFontSize(true);
        this.mTitle.setMaxFontScaleLimit(1.2f);
        this.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        this.mTitle.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.mTitle.setMaxLines(1);
        this.mTitle.setIncludeFontPadding(false);
        this.mTitle.setExpandHint(null);
        this.mTitle.setTagTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.mTitle.setExpandClickable(false);
        // If this typeface cannot be created, the TextView keeps its default typeface for both the
        // text and the tags.
        Typeface createFZTEYS = TypeFaceUtil.createFZTEYS(getContext());
        if (createFZTEYS != null) {
            this.mTitle.setTypeface(createFZTEYS);
            this.mTitle.setTagTypeface(createFZTEYS);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The right margin keeps room at the frame's right edge for the arrow that follows the
        // title.
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        addView(this.mTitle, layoutParams);
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69504")) {
            change.ipc$dispatch("69504", new Object[]{this});
            return;
        }
        // The title is added before the arrow, so the arrow is drawn on top wherever the two
        // overlap.
        initTitleView();
        initArrowView();
    }

    private void bindTitleText(@NonNull Article article, List<TagTextView.LeftIcon> list, boolean z) {
        List<TagInfo> immTopicTags;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69513")) {
            change.ipc$dispatch("69513", new Object[]{this, article, list, z});
            return;
        }
        // The title can be null; the plain-text paths pass it on unchanged, and the tag path
        // treats it as empty.
        String articleTitle = ArticleHelper.getArticleTitle(article);
        boolean needSupportTopic = STFeedsConfigHelper.instance().needSupportTopic();
        // With topic support off, no tags are ever built, whatever the article holds. z true
        // passes the whole icon list, and false passes only its first element, or null when the
        // list is empty.
        if (!needSupportTopic) {
            if (z) {
                this.mTitle.setTextAndIconWithoutTag(articleTitle, list);
            } else {
                this.mTitle.setTextWithoutTag(!CollectionUtil.isEmpty(list) ? list.get(0) : null, articleTitle);
            }
        } else {
            // Topic tags drawn from the title text are taken only for item type 67, and are null
            // for every other type.
            if (article.getItem_type() == 67) {
                immTopicTags = ArticleHelper.getImmTopicTags(articleTitle, article);
            } else {
                immTopicTags = null;
            }
            // Tag items are appended after the title. When both sources are empty, this path falls
            // back to the same plain-text calls as the topic-off branch.
            List<ArticleItem> articleTagItems = ArticleHelper.getArticleTagItems(article, 2);
            if (CollectionUtil.isEmpty(articleTagItems) && CollectionUtil.isEmpty(immTopicTags)) {
                if (z) {
                    this.mTitle.setTextAndIconWithoutTag(articleTitle, list);
                } else {
                    this.mTitle.setTextWithoutTag(!CollectionUtil.isEmpty(list) ? list.get(0) : null, articleTitle);
                }
            } else {
                List<TagInfo> arrayList = new ArrayList<>();
                if (!CollectionUtil.isEmpty(immTopicTags)) {
                    arrayList.addAll(immTopicTags);
                }
                // Builds the displayed string as the title, a space, then each tag text separated
                // by single spaces, with no leading space when the title is empty.
                StringBuilder sb = new StringBuilder(articleTitle == null ? "" : articleTitle);
                if (!CollectionUtil.isEmpty(articleTagItems)) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    int size = articleTagItems.size();
                    for (int i = 0; i < size; i++) {
                        ArticleItem articleItem = articleTagItems.get(i);
                        // setStart records where this tag begins in the combined string. For title
                        // "News", the text is "News " (length 5), so the first tag starts at 5; a
                        // 3-character first tag plus a space puts the second at 9. The URL is the
                        // first jump info's URL, or "" when there is none.
                        TagInfo build = TagInfo.builder().setId(articleItem.id).setText(TopicUtils.buildTopicTitle(articleItem.getTitle())).setStart(sb.length()).setUrl((CollectionUtil.isNotEmpty(articleItem.jumpInfos) ? articleItem.jumpInfos.get(0) : null) == null ? "" : articleItem.jumpInfos.get(0).getUrl()).build();
                        arrayList.add(build);
                        sb.append(build.getText());
                        if (i < size - 1) {
                            sb.append(" ");
                        }
                    }
                }
                if (z) {
                    this.mTitle.setTextAndIconWithTags(list, sb.toString(), arrayList);
                } else {
                    this.mTitle.setTextWithTags(!CollectionUtil.isEmpty(list) ? list.get(0) : null, sb.toString(), arrayList);
                }
                // The listener is attached only on this tag branch; a title bound without tags
                // never gets it.
                if (this.tagClickListener != null) {
                    this.mTitle.setOnTagClickListener(this.tagClickListener);
                }
            }
        }
    }

    public void bindMultiLabelTitle(Article article, List<TagTextView.LeftIcon> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69495")) {
            change.ipc$dispatch("69495", new Object[]{this, article, list});
        } else if (!StringUtil.isNotEmpty(ArticleHelper.getArticleTitle(article)) && CollectionUtil.isEmpty(article.getBean().tagItems)) {
            this.mTitle.setTextWithoutTag("");
            this.mTitle.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else {
            bindTitleText(article, list, true);
            this.mTitle.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69506")) {
            change.ipc$dispatch("69506", new Object[]{this, i, i2});
            return;
        }
        // The arrow's margin is read when the frame lays out its children after this pass. A title
        // measured at 200 px puts the arrow at 200 plus the dimen_6 gap.
        super.onMeasure(i, i2);
        int measuredWidth = this.mTitle.getMeasuredWidth();
        // While the title measures 0, for example when it is gone, the arrow keeps whatever margin
        // it had from the last non-zero pass.
        if (measuredWidth > 0) {
            ((FrameLayout.LayoutParams) this.mArrowView.getLayoutParams()).leftMargin = measuredWidth + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69509")) {
            change.ipc$dispatch("69509", new Object[]{this, onTagClickListener});
            return;
        }
        // Only stored here; it takes effect on the next bind that produces tags.
        this.tagClickListener = onTagClickListener;
    }

    public void setRealTitle(Article article, TagTextView.LeftIcon leftIcon) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69511")) {
            change.ipc$dispatch("69511", new Object[]{this, article, leftIcon});
        } else if (!StringUtil.isNotEmpty(ArticleHelper.getArticleTitle(article)) && CollectionUtil.isEmpty(article.getBean().tagItems)) {
            this.mTitle.setTextWithoutTag("");
            this.mTitle.setVisibility(View.GONE);
            setVisibility(View.GONE);
        } else {
            // The single icon is wrapped in a one-element list, possibly holding null, and
            // bindTitleText with z false passes list.get(0) back to the title.
            List<TagTextView.LeftIcon> arrayList = new ArrayList<>();
            arrayList.add(leftIcon);
            bindTitleText(article, arrayList, false);
            this.mTitle.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    public ImmersiveListenVideoTitleView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here, so the title and arrow exist before any bind call or measure
     * pass uses them.
     */
    public ImmersiveListenVideoTitleView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }
}
