/*
 * Builds one card of an image-text slide as a shadowed, rounded frame. The constructor creates
 * every fixed layer once inside `container` and places each by a top margin measured from
 * `imageHeight`, so the layers line up with the bottom edge of the cover image. `bind` only stores
 * an ArticleItem, and `render` pushes the stored item into the views, so `bind` must come before
 * `render`. For picture-list items, `render` adds a picture-count mask and label the first time
 * they are needed, and they are reused after that. `unbind` empties the views so the widget can
 * show another item.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.OpMarkView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STVRTagView;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 图文轮播子item容器：
 *
 * <ol>
 * <li>单个子Item容器，包括：阴影层、封面图片层、右上运营标签、封面图片蒙层、描述文本、VR标签、卡片底部层</li>
 * <li>图集类型的item额外展示图片数量蒙层和图片数量</li>
 * </ol>
 *
 */
public class STImgTextSlideSubItemWidget extends ShadowLayout {
    /**
     * When this is set and reports support for a method's id, every method other than the
     * constructor passes its arguments to `ipc$dispatch` and returns without running its own body;
     * `getData` returns the dispatched result instead.
     */
    private static transient IpChange $ipChange;

    /**
     * Single FrameLayout that fills the shadow layout and holds every layer. Z-order follows the
     * order of the `addView` calls, so the picture-count views, which are added later, draw above
     * everything else.
     */
    private FrameLayout container;

    private ListImageWrapper imageWrapper;

    /**
     * Stays null until the first picture-list render creates it; `unbind` and `updatePictureNum`
     * check for null before touching it.
     */
    private View pictureNumMaskView;

    /**
     * Created at the same time as `pictureNumMaskView` and null until then.
     */
    private TextView pictureNumView;
    private STVRTagView tagView;

    private OpMarkView opMarkView;

    private View maskView;
    private TextView descView;

    private SlideSubItemBottomBar bottomBar;

    /**
     * Set by `bind` and read by `render` and `getData`; it may be null, in which case `render`
     * changes nothing.
     */
    private ArticleItem articleItem;

    private IObserver observer;

    /**
     * The 16:9 cover size. `imageHeight` is the top margin of the bottom bar and the reference
     * line for every overlay near the image's lower edge.
     */
    private int imageWidth;
    private int imageHeight;

    public STImgTextSlideSubItemWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        imageWidth = ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_width);
        // 16:9
        imageHeight = (int) (imageWidth * 0.5625F);

        setupShadow();

        // `container` must exist before any of the `add*` calls below, because each of them adds
        // its view to it.
        createContainer(context);

        addImageLayer(context);

        addOpMark(context);

        addMaskView(context);

        addDescView(context);

        addBottomBar(context);

        // Added last among the fixed layers, so the VR tag draws above the image, the mask and the
        // description.
        addTagView(context);

    }

    private void addBottomBar(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77440")) {
            change.ipc$dispatch("77440", new Object[]{this, context});
            return;
        }

        bottomBar = new SlideSubItemBottomBar(context, observer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // With MATCH_PARENT height and this top margin, the bar fills the container from the
        // image's bottom edge down to the container's bottom.
        params.topMargin = imageHeight;

        container.addView(bottomBar, params);
    }

    private void setupShadow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77449")) {
            change.ipc$dispatch("77449", new Object[]{this});
            return;
        }

        // Uses a radius, a horizontal offset of zero, a vertical offset and a shadow color built
        // from the `alpha_3` resource and the default black color.
        setShadowInfo(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius), 0,
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy),
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));

        // Uses the same radius resource as the container background in `createContainer`, so the
        // shadow outline follows the card's corners.
        setCornerRadius(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));

        // Bottom-only padding leaves room under the card for the downward-offset shadow.
        setShadowPadding(0, 0, 0,
                ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_bottom_padding));
    }


    private void addImageLayer(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77443")) {
            change.ipc$dispatch("77443", new Object[]{this, context});
            return;
        }

        RoundedFrameLayout imageLayer = new RoundedFrameLayout(context);
        int radius = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_shadow_radius);
        // Gives two corners the resource radius and leaves the other two square.
        imageLayer.setRadius(radius, radius, 0, 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                imageHeight);

        // The same stroke-width resource sets the border of the container background, so this
        // inset keeps the image inside that border on the top, left and right sides.
        int padding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width);

        params.topMargin = padding;
        params.leftMargin = padding;
        params.rightMargin = padding;

        container.addView(imageLayer, params);


        imageWrapper = new ListImageWrapper(context, observer);
        // Gives the wrapper the exact target size and a default 16:9 ratio that matches
        // `imageHeight`.
        imageWrapper.setImageViewSize(imageWidth, imageHeight);
        imageWrapper.setDefaultImageRatio(0.5625F);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageLayer.addView(imageWrapper, imageParams);
    }

    private void addOpMark(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77445")) {
            change.ipc$dispatch("77445", new Object[]{this, context});
            return;
        }

        opMarkView = new OpMarkView(context, observer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.END;

        // The same margin from the top and the right places the mark in the upper right corner.
        params.topMargin = params.rightMargin = ResHelper
                .getDimenInt(R.dimen.st_img_text_slide_widget_opmark_margin);

        container.addView(opMarkView, params);
    }

    private void addMaskView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77446")) {
            change.ipc$dispatch("77446", new Object[]{this, context});
            return;
        }

        // The second argument passed to `create` here is 0; `addPictureNumMask` uses the
        // one-argument overload instead.
        maskView = ImageTextMaskView.build().create(context, 0);

        int maskHeight = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_play_mask_height);

        FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                maskHeight);
        // Anchors the mask to the image's lower edge. For example, with an imageHeight of 180 and
        // a maskHeight of 48, the top margin is 132, so the mask covers 132 to 180.
        maskParam.topMargin = imageHeight - maskHeight;
        container.addView(maskView, maskParam);

    }

    private void addDescView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77451")) {
            change.ipc$dispatch("77451", new Object[]{this, context});
            return;
        }

        descView = new TextView(context);

        descView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // COMPLEX_UNIT_PX makes the view read the resource value as raw pixels, with no further
        // scaling.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_video_series_text_size));

        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        // `getSysTypeface` can return null; in that case the view keeps its current typeface.
        if (typeface != null) {
            descView.setTypeface(typeface);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_time_margin_right);
        // Lifts the description above the image's lower edge by a fixed offset so it sits on top
        // of `maskView`.
        params.topMargin = imageHeight - ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_time_bottom_offset);

        container.addView(descView, params);
    }

    private void addTagView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77453")) {
            change.ipc$dispatch("77453", new Object[]{this, context});
            return;
        }
        tagView = new STVRTagView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        params.gravity = Gravity.LEFT | Gravity.START | Gravity.TOP;
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        container.addView(tagView, params);
    }

    public void bind(ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77436")) {
            change.ipc$dispatch("77436", new Object[]{this, articleItem});
            return;
        }

        // Stores the item only; the views change when `render` is called.
        this.articleItem = articleItem;

    }

    public ArticleItem getData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77439")) {
            return (ArticleItem) change.ipc$dispatch("77439", new Object[]{this});
        }
        return articleItem;
    }

    public void render() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77461")) {
            change.ipc$dispatch("77461", new Object[]{this});
            return;
        }

        // With no item bound, the views keep whatever they showed before.
        if (articleItem == null) {
            return;
        }

        bottomBar.setTitle(articleItem.title);

        // A new Article and bottom data are built on each render, so the changes below never carry
        // over to the next item.
        Article article = new Article(articleItem);
        ArticleBottomData bottomData = ArticleBottomData.create(article);

        // 运营标设置进卡片区域，因此不需要放到卡片底部
        OpMark opMark = bottomData.opMark;
        // The local copy goes to `opMarkView` below. The bottom bar receives its data with the
        // mark already set to null.
        bottomData.opMark = null;

        //图集非视频，不展示评论数
        if (STFeedsUtils.isPictureListFromArticle(articleItem.item_type)) {
            bottomData.commentEnabled = false;
        }

        bottomBar.setBottomData(bottomData);
        opMarkView.bind(opMark);

        // Only the first thumbnail is loaded. If the list is empty, the wrapper keeps its previous
        // image until `unbind` clears it.
        if (!CollectionUtil.isEmpty(articleItem.thumbnails)) {
            imageWrapper.setImageUrl(articleItem.thumbnails.get(0).url);
        }

        // INVISIBLE rather than GONE keeps the mask in the layout. For picture lists,
        // `updatePictureNum`, which runs later, overrides this block, so the two steps must stay
        // in this order.
        if (!StringUtil.isEmpty(articleItem.desc)) {
            maskView.setVisibility(VISIBLE);
            descView.setText(articleItem.desc);
        } else {
            maskView.setVisibility(INVISIBLE);
            descView.setText("");
        }
        // Both helpers run on every render, so views left over from a previous item are shown or
        // hidden again to match the current one.
        updateVrTag(articleItem);
        updatePictureNum(articleItem);
    }

    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77462")) {
            change.ipc$dispatch("77462", new Object[]{this});
            return;
        }
        bottomBar.unbind();
        opMarkView.unbind();
        imageWrapper.clear();
        // `articleItem` and the visibility of `maskView` are left unchanged, so `getData` still
        // returns the last bound item.
        descView.setText("");
        if (pictureNumMaskView != null) {
            pictureNumMaskView.setVisibility(GONE);
        }
        if (pictureNumView != null) {
            pictureNumView.setVisibility(GONE);
        }
        if (tagView != null) {
            tagView.setVisibility(GONE);
        }
    }

    private void updatePictureNum(ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77457")) {
            change.ipc$dispatch("77457", new Object[]{this, articleItem});
            return;
        }

        if (STFeedsUtils.isPictureListFromArticle(articleItem.item_type)) {
            // For picture lists the description area is given to the picture count, so the mask
            // and text set earlier by `render` are cleared.
            maskView.setVisibility(INVISIBLE);
            descView.setText("");
            if (pictureNumMaskView == null) {
                addPictureNumMask();
            }
            if (pictureNumView == null) {
                addPictureNumView();
            }

            // The label is formatted with the image count; 5 images fill the string resource with
            // 5. A picture list with no images hides both the mask and the label.
            if (articleItem != null && !CollectionUtil.isEmpty(articleItem.images)) {
                pictureNumMaskView.setVisibility(VISIBLE);
                pictureNumView.setVisibility(VISIBLE);
                pictureNumView.setText(ResHelper.getString(R.string.st_feeds_flow_picture_num, articleItem.images.size()));
            } else {
                pictureNumMaskView.setVisibility(GONE);
                pictureNumView.setVisibility(GONE);
            }
        } else {
            // A widget that is reused for a non-picture item hides any count views it created
            // earlier.
            if (pictureNumMaskView != null) {
                pictureNumMaskView.setVisibility(GONE);
            }
            if (pictureNumView != null) {
                pictureNumView.setVisibility(GONE);
            }
        }
    }

    private void addPictureNumMask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77456")) {
            change.ipc$dispatch("77456", new Object[]{this});
            return;
        }

        int maskHeight = ResHelper.getDimenInt(R.dimen.infoflow_item_picture_num_view_height);

        FrameLayout.LayoutParams maskParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                maskHeight);
        // Same bottom anchoring as `maskView`, using the picture-count height resource.
        maskParam.topMargin = imageHeight - maskHeight;
        pictureNumMaskView = ImageTextMaskView.build().create(getContext());
        container.addView(pictureNumMaskView, maskParam);
    }

    private void createContainer(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77441")) {
            change.ipc$dispatch("77441", new Object[]{this, context});
            return;
        }

        container = new FrameLayout(context);

        // Built from two colors, the shared stroke width and the corner radius that `setupShadow`
        // also passes to `setCornerRadius`.
        GradientDrawable background = DrawableUtils.getGradientDrawable(
                ResHelper.getColor(R.color.common_default_gray10_color),
                ResHelper.getColor(R.color.common_default_white_color),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_stroke_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius)
        );
        container.setBackgroundDrawable(background);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    private void addPictureNumView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77454")) {
            change.ipc$dispatch("77454", new Object[]{this});
            return;
        }

        pictureNumView = new TextView(getContext());
        pictureNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_picture_num_text_size));
        pictureNumView.setTextColor(Color.WHITE);
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        pictureNumView.setTypeface(typeface);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.RIGHT;
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_picture_num_padding);
        // Uses the same top offset as `descView`, so the count appears in the spot where the
        // description would be. `updatePictureNum` clears the description for these items.
        params.topMargin = imageHeight - ResHelper.getDimenInt(R.dimen.st_img_text_slide_widget_time_bottom_offset);

        container.addView(pictureNumView, params);
    }


    private void updateVrTag(ArticleItem mArticleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77459")) {
            change.ipc$dispatch("77459", new Object[]{this, mArticleItem});
            return;
        }

        if (mArticleItem != null && mArticleItem.liveRoom != null) {
            // Only an adapted show type of exactly 1 shows the tag and calls `syncTag`. Any other
            // value, a missing `liveRoom` or a null item hides the tag.
            int vrShowType = VRDataHelper.adaptShowType(mArticleItem.liveRoom.getShowType());
            if (vrShowType == 1) {
                tagView.setVisibility(VISIBLE);
                tagView.syncTag();
            } else {
                tagView.setVisibility(GONE);
            }
        } else {
            tagView.setVisibility(GONE);
        }
    }

}
