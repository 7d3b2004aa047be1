/*
 * A vertical block that shows an article title above an ArticleBottomBar. The video 27 widget
 * places it under the video. The owner calls bind to fill both views, setRead when the cover is
 * tapped, and unbind to empty them before reuse.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video27;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class Video27BottomBar extends LinearLayout {

    /**
     * Kept only so addBottomBar can hand it to the ArticleBottomBar.
     */
    private IObserver observer;

    private TitleTextView titleView;
    private ArticleBottomBar bottomBar;

    public Video27BottomBar(Context context, IObserver observer) {
        super(context);
        // The observer must be stored before init(), because addBottomBar reads it while building
        // the bar.
        this.observer = observer;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        addTitle();
        addBottomBar();
    }

    private void addTitle() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        titleView = new TitleTextView(getContext());
        // The title's line limit comes from STCardStyleHelper for the key 27. Longer titles end
        // with an ellipsis.
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(27));
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        this.addView(titleView, params);
    }

    private void addBottomBar() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The 4 dp top margin is converted to pixels. It separates the bar from the title, and the
        // bottom margin ends the block.
        params.topMargin = ResHelper.dpToPxI(4);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        bottomBar = new ArticleBottomBar(getContext(), observer);
        this.addView(bottomBar, params);
    }

    public void bind(Article article) {
        // The pixel value from getDimenInt is used as is;
        // the size is set again on every bind.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_title_size));
        titleView.setText(article.getTitle());
        // Read state comes from the article, so a recycled view shows the new article's state
        // rather than the last one's.
        titleView.setRead(article.getReadStatus());
        bottomBar.setData(article);
    }

    public void setRead(){
        // Marks the title read without changing the article, so the next bind shows whatever read
        // status the article reports.
        titleView.setRead(true);
    }

    public void unbind() {
        // Clears the title text and the bar's data so nothing from the previous article shows
        // while the view waits to be rebound.
        titleView.setText("");
        bottomBar.clear();
    }

}
