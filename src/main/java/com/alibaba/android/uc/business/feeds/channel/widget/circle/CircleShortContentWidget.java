/*
 * Lays out a circle short-content card as three stacked children: the text content, a grid of
 * thumbnails, and the bottom bar. bind chooses the grid's column count from the number of
 * thumbnails and passes the article to the image adapter, or hides the grid when there are none.
 * Touches that reach the grid list itself go through a gesture detector. A single tap there opens
 * the article's URL with click tracking, but only when the article has more than one thumbnail.
 * Each method first hands off to the IpChange dispatcher when AndroidInstantRuntime supports its
 * id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.StretchRecycleView;
import com.alibaba.android.uc.bizwidget.common.decoration.DividerGridItemDecoration;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CircleShortContentWidget extends AbsCircleWidgetWithBottomBar {
    private static transient IpChange $ipChange;
    private final CircleContentWidget contentWidget;
    private final Context context;
    private final CircleShortContentImageAdapter imageAdapter;
    private RecyclerView imageList;
    private GestureDetector gestureDetector;
    /**
     * Starts at 0, which no real column count matches, so the first bind always installs a
     * GridLayoutManager.
     */
    private int spanCount = 0;

    public CircleShortContentWidget(Context context2, IObserver observer) {
        super(context2, observer);
        this.context = context2;
        this.contentWidget = new CircleContentWidget(context2, observer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.dpToPxI(18.0f);
        params.rightMargin = ResHelper.dpToPxI(18.0f);
        // Children are added in display order: content, then the image list, then the bottom bar.
        addView(this.contentWidget, params);
        initImageList(context2);
        addView(createBottomBar());
        // The adapter is created only after initImageList has run, because it takes the list as
        // its container for locating cells on screen.
        this.imageAdapter = new CircleShortContentImageAdapter(this.imageList);
        this.imageList.setAdapter(this.imageAdapter);
        // This must come after imageList exists, since the method installs a touch listener on it.
        initGestureDetector();
    }

    private void initImageList(Context context2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84482")) {
            change.ipc$dispatch("84482", new Object[]{this, context2});
            return;
        }
        this.imageList = new StretchRecycleView(context2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResHelper.dpToPxI(18.0f);
        params.rightMargin = ResHelper.dpToPxI(18.0f);
        // Nested scrolling is turned off so the grid does not take part in the parent feed's
        // scrolling.
        this.imageList.setNestedScrollingEnabled(false);
        // A 5dp horizontal and vertical gap is placed between cells; the layout manager is not set
        // here but in bind.
        this.imageList.addItemDecoration(new DividerGridItemDecoration(ResHelper.dpToPxI(5.0f), ResHelper.dpToPxI(5.0f)));
        addView(this.imageList, params);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initGestureDetector() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84483")) {
            change.ipc$dispatch("84483", new Object[]{this});
            return;
        }
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onDown(MotionEvent e) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84474")) {
                    return ((Boolean) gestureChange.ipc$dispatch("84474", new Object[]{this, e})).booleanValue();
                }
                // Every callback other than onSingleTapUp returns false and does nothing else; the
                // detector exists only to recognise a tap.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84478")) {
                    gestureChange.ipc$dispatch("84478", new Object[]{this, e});
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84479")) {
                    return ((Boolean) gestureChange.ipc$dispatch("84479", new Object[]{this, e})).booleanValue();
                }
                // The guard requires an article, its bean, non-null thumbnails and more than one
                // thumbnail; a card with one image does not open the article from a tap here.
                if (!(CircleShortContentWidget.this.mArticle == null || CircleShortContentWidget.this.mArticle.getBean() == null || CircleShortContentWidget.this.mArticle.getBean().thumbnails == null || CircleShortContentWidget.this.mArticle.getBean().thumbnails.size() <= 1)) {
                    // Uses the tracked open, so the card click is also reported to FeedsTracker.
                    CircleUtil.openUrlWidthTrack(CircleShortContentWidget.this.mArticle.getUrl(), CircleShortContentWidget.this.mArticle.getTitle(), CircleShortContentWidget.this.mArticle, null, CircleShortContentWidget.this.getContext());
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84477")) {
                    return ((Boolean) gestureChange.ipc$dispatch("84477", new Object[]{this, e1, e2, Float.valueOf(distanceX), Float.valueOf(distanceY)})).booleanValue();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84476")) {
                    gestureChange.ipc$dispatch("84476", new Object[]{this, e});
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                IpChange gestureChange = $ipChange;
                if (AndroidInstantRuntime.support(gestureChange, "84475")) {
                    return ((Boolean) gestureChange.ipc$dispatch("84475", new Object[]{this, e1, e2, Float.valueOf(velocityX), Float.valueOf(velocityY)})).booleanValue();
                }
                return false;
            }
        });
        this.imageList.setOnTouchListener(new View.OnTouchListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                IpChange touchChange = $ipChange;
                if (AndroidInstantRuntime.support(touchChange, "84480")) {
                    return ((Boolean) touchChange.ipc$dispatch("84480", new Object[]{this, v, event})).booleanValue();
                }
                // Each event that reaches this listener is fed to the detector, which is how
                // onSingleTapUp above gets called.
                CircleShortContentWidget.this.gestureDetector.onTouchEvent(event);
                // Returning true marks the event as consumed, so the RecyclerView's own
                // onTouchEvent does not run for it.
                return true;
            }
        });
    }

    @Override
    public void bind(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84481")) {
            change.ipc$dispatch("84481", new Object[]{this, article});
            return;
        }
        super.bind(article);
        this.contentWidget.bind(article);
        boolean z = true;
        // The head gets its top-of-list margin only for the card at position 0.
        if (article.getPosition() != 0) {
            z = false;
        }
        this.contentWidget.updateHeadTopMargin(z);
        // getBean() is dereferenced without a null check, so bind expects every article to carry a
        // bean.
        if (!CollectionUtil.isEmpty(article.getBean().thumbnails)) {
            // With images, the content gets 8dp below it and the info bar gets 5dp above it;
            // without images they get 4dp and 0 instead.
            this.contentWidget.updateContentBottomMargin(ResHelper.dpToPxI(8.0f));
            setInfoBarTopMargin(ResHelper.dpToPxI(5.0f));
            this.imageList.setVisibility(View.VISIBLE);
            // One column for a single image, two for four images, three otherwise
            int newSpan = 3;
            // For example, 4 thumbnails give 2 columns (two rows of two) and 5 thumbnails give 3
            // columns (one full row plus two cells).
            int imgSize = article.getBean().thumbnails.size();
            if (imgSize == 1) {
                newSpan = 1;
            } else if (imgSize == 4) {
                newSpan = 2;
            }
            // A new layout manager is installed only when the column count changes, so cards with
            // the same layout keep their existing manager.
            if (this.spanCount != newSpan) {
                this.spanCount = newSpan;
                this.imageList.setLayoutManager(new GridLayoutManager(this.context, newSpan));
            }
            this.imageAdapter.refreshData(article.getBean());
            return;
        }
        this.contentWidget.updateContentBottomMargin(ResHelper.dpToPxI(4.0f));
        setInfoBarTopMargin(0);
        // Clearing the adapter before hiding the list leaves no cells from the previous article
        // behind for a later bind.
        this.imageAdapter.cleanData();
        this.imageList.setVisibility(View.GONE);
    }
}
