/*
 * RecyclerView adapter for an endlessly looping carousel of ArticleItem cards. With two or more
 * items, getItemCount reports Integer.MAX_VALUE, and each adapter position is reduced modulo the
 * real list size. Because of this, getWrappedItem, getItemAtPosition and getDataPosition agree on
 * which item a position shows. onBindViewHolder routes to convert, which looks up the holder's
 * views and stores them in fields, then runs the bind helpers that read those fields. The helpers
 * therefore act only on the holder currently being bound. Item clicks are forwarded with the raw
 * adapter position, so the listener must reduce it itself.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveRecoReasonHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.uc.framework.ui.widget.roundedimageview.RoundedImageView;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.ArrayList;
import java.util.List;

public class SubItemWheelAdapter<T extends ArticleItem> extends BaseQuickAdapter<T, BaseViewHolder> {

    Context context;
    private SubItemWheelAdapter.OnItemClickListener itemClickListener;
    /**
     * These view fields are reassigned on every convert call and point at the most recently bound
     * holder; the bind helpers silently do nothing if convert has not set them yet.
     */
    private RoundedImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private OpMarkDescView recoReasonView;
    private LinearLayout centerLayout;
    private FrameLayout recommendContainer;
    private TextView authorView;

    public SubItemWheelAdapter(Context context) {
        super(R.layout.layout_audio_center_introduction_widget, new ArrayList<T>());
        this.context = context;
    }

    /**
     * Hides the author text when the item has no site logo or its site title is empty; otherwise
     * shows the site title.
     */
    private void bindSiteTitle(Article bean) {
        if (authorView == null || bean == null) {
            return;
        }

        SiteLogo siteLogo = bean.getBean().site_logo;
        if (siteLogo == null) {
            authorView.setVisibility(View.GONE);
            return;
        }

        String siteTitle = siteLogo.getSiteTitle();
        if (TextUtils.isEmpty(siteTitle)) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(siteTitle);
        }
    }

    /**
     * Hides the image when there is no cover or its URL is empty; otherwise loads it with a gray
     * color shown while loading and on error.
     */
    private void bindImage(Article bean) {
        if (imageView == null || bean == null) {
            return;
        }

        Thumbnail cover = ArticleHelper.getMediaCoverUrl(bean);
        if (cover == null || TextUtils.isEmpty(cover.getUrl())) {
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        ImageKnife.with(context)
                .url(cover.getUrl())
                .placeholder(R.color.common_default_gray03_color)
                .errorholder(R.color.common_default_gray03_color)
                .into(imageView);
    }

    /**
     * Wraps the raw item in a fresh Article so the Article-based helpers can be reused. convert
     * later reads the visibilities these steps leave on recommendContainer and authorView.
     */
    private void bindItem(ArticleItem item) {
        if (item == null) {
            return;
        }

        Article mockBean = new Article();
        mockBean.setBean(item);
        bindImage(mockBean);
        bindTitles(mockBean);
        bindRecoReason(mockBean);
        bindSiteTitle(mockBean);
    }

    /**
     * The container follows whatever visibility recoReasonView gives itself after bind, and bind
     * receives null when there is no reason. This lets a missing mark collapse the whole
     * container.
     */
    private void bindRecoReason(Article bean) {
        if (recommendContainer == null || recoReasonView == null || bean == null) {
            return;
        }

        RecoReason recoReason = ArticleUtil.getRecoReason(bean, false);
        int corner = ResHelper.dpToPxI(4);
        recoReasonView.bind(recoReason == null ? null : recoReason.mark, corner);
        if (recoReasonView.getVisibility() == View.VISIBLE) {
            recommendContainer.setVisibility(View.VISIBLE);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With a parent title, the parent title becomes the main title, the article title moves to the
     * subtitle, and centerLayout gets the dimen_12 top margin. Without one, the article title is
     * the main title, the subtitle is hidden and the margin uses dimen_0. The margin is changed
     * only when subtitleView is present.
     */
    private void bindTitles(Article bean) {
        if (bean == null || centerLayout == null) {
            return;
        }
        String parentTitle = ArticleHelper.getArticleParentTitle(bean);
        String title = ArticleHelper.getArticleTitleV2(bean);
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(parentTitle) ? title : parentTitle);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerLayout.getLayoutParams();
        if (subtitleView != null) {
            if (TextUtils.isEmpty(parentTitle)) {
                subtitleView.setVisibility(View.GONE);
                layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(title);
                layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            }
        }
    }

    /**
     * Grows the base dimen_96 height with the font scale, but only above 1, and caps it at
     * dimen_160. If those resolve to 96px and 160px, scale 1.3 gives 124.8 truncated to 124px, and
     * scale 2.0 gives 192, capped to 160px.
     */
    private int getItemHeight() {
        int heightDimen = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_96);
        if (FontSizeUtil.getFontScale(context) > 1) {
            return (int) Math.min((heightDimen * FontSizeUtil.getFontScale(context)),
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_160));
        }
        return heightDimen;
    }

    /**
     * Reduces the looping position modulo the list size before reading. It returns null for an
     * empty list, and any exception is reported through AssertUtil.fail before returning null.
     */
    private ArticleItem getWrappedItem(int position) {
        try {
            if (isEmptyItems()) {
                return null;
            }
            position = position % getDataSize();
            if (getDataSize() > position) {
                return getItem(position);
            } else {
                return null;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    /**
     * Empties the backing list in place without calling any notify method, so the owner must
     * refresh or reset the view itself.
     */
    @Override
    public void clear() {
        List<T> items = getItems();
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Maps a looping position to a list index: with 3 items, position 6001 gives 6001 % 3 = 1. An
     * empty list yields 0.
     */
    public int getDataPosition(int actualPosition) {
        return getDataSize() != 0 ? (actualPosition % getDataSize()) : 0;
    }

    int getDataSize() {
        List<T> dataList = getItems();
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Returns 0 when empty and 1 for a single item, which is not looped. With two or more items it
     * returns Integer.MAX_VALUE so the carousel can keep scrolling.
     */
    @Override
    public int getItemCount() {
        int dataCount = getDataSize();
        if (dataCount > 0) {
            return dataCount > 1 ? Integer.MAX_VALUE : dataCount;
        } else {
            return 0;
        }
    }

    /**
     * Same modulo mapping as getDataPosition, but returns the item itself, or null when the list
     * is empty.
     */
    ArticleItem getItemAtPosition(int tag) {
        if (getDataSize() == 0) {
            return null;
        }
        return (ArticleItem) getItem(tag % getDataSize());
    }

    boolean isEmptyItems() {
        return CollectionUtil.isEmpty(getItems());
    }

    public void setItemClickListener(SubItemWheelAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The info argument is ignored, because onBindViewHolder passes null; the model comes from the
     * position instead. On an early return nothing in the holder is touched, so it keeps its
     * previous content.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, T info, int position) {
        final int finalPosition = position;
        ArticleItem model = getWrappedItem(finalPosition);
        if (model == null || context == null) {
            return;
        }
        imageView = baseViewHolder.getView(R.id.audio_introduction_widget_image);
        imageView.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleView = baseViewHolder.getView(R.id.audio_introduction_widget_title);

        // Text sizes scale with the font scale and are truncated to whole dip: 16 at scale 1.15 is
        // 18.4, which becomes 18dip.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(16.0F * FontSizeUtil.getFontScale(context)));
        titleView.setTypeface(TypeFaceUtil.createFZRYS(context));

        subtitleView = baseViewHolder.getView(R.id.audio_introduction_widget_subtitle);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(12.0F * FontSizeUtil.getFontScale(context)));
        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        authorView = baseViewHolder.getView(R.id.media_author_text);
        authorView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        centerLayout = baseViewHolder.getView(R.id.audio_center_introduction_widget_center);

        // A new reason view is created on every bind, and removeAllViews below drops the previous
        // one so the container holds exactly one.
        recoReasonView = ImmersiveRecoReasonHelper.createRecoReasonView(context, ResHelper.dpToPxI(18),
                new Rect(0, 0, 0, 0));

        recommendContainer = baseViewHolder.getView(R.id.audio_recommend_reason);
        recommendContainer.removeAllViews();
        LinearLayout.LayoutParams recommendParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(26));
        recommendParams.gravity = Gravity.CENTER_VERTICAL;
        recommendContainer.addView(recoReasonView, recommendParams);
        // Each card is as wide as the screen minus twice dp20 and as tall as getItemHeight,
        // replacing any layout params from the inflated layout.
        baseViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams((int) (DisplayUtil.getScreenWidth() - ResHelper.getDimen(R.dimen.dp20) * 2), getItemHeight()));
        bindItem(model);
        // Runs after bindItem because it reads the visibilities bindItem just set; the center
        // block collapses only when both the reason and the author are hidden.
        if (authorView != null && recommendContainer != null) {
            if (recommendContainer.getVisibility() == View.GONE && authorView.getVisibility() == View.GONE) {
                centerLayout.setVisibility(View.GONE);
            } else {
                centerLayout.setVisibility(View.VISIBLE);
            }
        }
        // finalPosition is the raw looping position, not a list index; the throttled listener
        // passes it on unchanged.
        baseViewHolder.itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(finalPosition);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        try {
            convert(holder, null, position);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
