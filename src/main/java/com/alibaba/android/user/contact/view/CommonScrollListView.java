/*
 * Adds a hidden loading footer and an end-of-list callback to a motion-tracking list view.
 * onScroll records the latest window position. When scrolling comes to rest at the last item, the
 * registered listener fires once for that end position. The host shows the footer through
 * showFootView while loading and can turn the callback off with setCanScrollLoadMore.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.user.R;

public class CommonScrollListView extends MotionTrackListView{

    /**
     * Latest values from onScroll, read later by onScrollStateChanged; all stay zero until the
     * first onScroll.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private View footView;
    private boolean canScrollLoadMore = true;
    /**
     * End position that already fired the callback; -1 means none has fired since the list last
     * left its end.
     */
    private int lastLoadTriggerPosition = -1;

    public CommonScrollListView(Context context) {
        super(context);
        initFooterView();
    }

    /**
     * Every constructor calls this, so each instance gets one footer, hidden until
     * showFootView(true).
     */
    private void initFooterView(){
        footView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_view, null);
        footView.setVisibility(View.GONE);
        addFooterView(footView);
    }

    public void setCanScrollLoadMore(boolean canScrollLoadMore){
        this.canScrollLoadMore = canScrollLoadMore;
    }

    /**
     * Installs the list's single scroll listener, replacing any listener set before.
     */
    public void setOnScrollChange(ScrollChangeListener listener){
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && canScrollLoadMore) {
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    // The firstVisibleItem != 0 test keeps a list that fits on one screen from
                    // firing. Example: first 10, visible 8, total 18 gives 18 == 18, so the
                    // callback fires and 18 is recorded. A second idle stop there then returns
                    // early.
                    if (visibleItemCount > 0 && lastVisibleItem == totalItemCount && firstVisibleItem != 0) {
                        // Notify only once per reached end position
                        if (lastVisibleItem == lastLoadTriggerPosition) {
                            return;
                        } else {
                            lastLoadTriggerPosition = lastVisibleItem;
                        }
                        listener.onScrollChange();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CommonScrollListView.this.visibleItemCount = visibleItemCount;
                CommonScrollListView.this.firstVisibleItem = firstVisibleItem;
                CommonScrollListView.this.totalItemCount = totalItemCount;
                // If more rows arrive and the total becomes 30, then 10 + 8 < 30 resets the
                // marker.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    // Left the end, so reaching it again may ask for more
                    lastLoadTriggerPosition = -1;
                }
            }
        });
    }

    public void showFootView(boolean show){
        if (footView != null){
            footView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChange();
    }

    public CommonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView();
    }

    public CommonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooterView();
    }
}
