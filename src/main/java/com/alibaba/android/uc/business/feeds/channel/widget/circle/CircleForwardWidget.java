/*
 * A school-circle forward widget. It stacks three parts vertically: the poster's content widget,
 * an 84dp-high block showing the forwarded item's thumbnail and title, and the bottom bar from the
 * base class. bind fills all three from an Article, taking the forwarded item from the first entry
 * of sub_items. Clicks on the forwarded block are routed through setForwardClickListener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * <p>
 * <p>校园圈转发窗口</p>
 */
public class CircleForwardWidget extends AbsCircleWidgetWithBottomBar {

    private final CircleContentWidget contentWidget;
    private final LinearLayout contentLayout;
    private final ListImageWrapper imageWrapper;
    private final TextView titleView;

    public CircleForwardWidget(Context context, IObserver observer) {
        super(context, observer);

        contentWidget = new CircleContentWidget(context, observer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 18dp side margins on both the content widget and the forwarded block (set again below)
        // keep their edges aligned.
        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(18);
        addView(contentWidget, params);

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This params object is reused for contentLayout. Its margins are filled in only after the
        // children are built.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(84));

        imageWrapper = createImageWrapper(context);
        // The error placeholder is also used below when the first thumbnail has an empty URL.
        imageWrapper.setErrorHolder(R.drawable.skin_circle_reprinted_icon_error);
        imageWrapper.setRadius(ResHelper.dpToPxI(3), 0, ResHelper.dpToPxI(3), 0);
        contentLayout.addView(imageWrapper, new LinearLayout.LayoutParams(ResHelper.dpToPxI(84), ResHelper.dpToPxI(84)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.leftMargin = pp.rightMargin = ResHelper.dpToPxI(12);
        // Titles longer than two lines end in an ellipsis.
        titleView.setMaxLines(2);
        titleView.setLineSpacing(0, 1.3f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        contentLayout.addView(titleView, pp);
        contentLayout.setBackgroundResource(R.drawable.skin_feeds_reprinted_content_bg);

        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(18);
        addView(contentLayout, params);
        addView(createBottomBar());
    }

    private void bindTitle(Article article) {
        ArticleItem articleItem = article.getBean();
        // With no sub-items, the thumbnail and title are left as they were, so a recycled widget
        // can still show the previous item.
        if(CollectionUtil.isEmpty(articleItem.sub_items)){
            return;
        }

        // Only the first sub-item is shown. Its thumbnail is bound before its title.
        ArticleItem item = articleItem.sub_items.get(0);
        bindThumbnail(item);
        titleView.setText(item.getTitle());
    }

    private ListImageWrapper createImageWrapper(Context context) {
        ListImageWrapper imageWrapper = new ListImageWrapper(getContext(), mIObserver);
        // A transparent, non-clickable image lets taps fall through to contentLayout's forward
        // listener.
        imageWrapper.setBackgroundColor(0);
        imageWrapper.setClickable(false);
        return imageWrapper;
    }

    private void bindThumbnail(ArticleItem articleItem){
        // With no thumbnails, the image is left untouched. An empty URL on the first thumbnail
        // shows the error drawable instead of loading anything.
        if(!CollectionUtil.isEmpty(articleItem.thumbnails)){
            Thumbnail thumbnail = articleItem.thumbnails.get(0);
            if(TextUtils.isEmpty(thumbnail.url)){
                imageWrapper.setImageDrawable(ResHelper.getDrawable(R.drawable.skin_circle_reprinted_icon_error));
            } else {
                imageWrapper.setImageUrl(thumbnail.url);
            }
        }
    }

    @Override
    public void bind(Article item) {
        super.bind(item);
        contentWidget.bind(item);
        // The head's top margin depends on whether the article is at position 0.
        contentWidget.updateHeadTopMargin(item.getPosition()==0);
        bindTitle(item);
        // The style type is registered with the card-show stats manager each time bind is called.
        STCardShowManager.getInstance().registerStyleTypeOnlySubItem(item.getStyle_type());
    }

    public void setForwardClickListener(View.OnClickListener listener) {
        // The listener goes only on the forwarded block, which is final and set in the
        // constructor.
        if (contentLayout != null) contentLayout.setOnClickListener(listener);
    }
}
