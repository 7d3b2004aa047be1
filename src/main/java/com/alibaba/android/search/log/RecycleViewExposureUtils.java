/*
 * Reports exposure events for RecyclerView rows that are at least half on screen.
 * exposureRecyclerView attaches a scroll listener that runs getVisibleViews once on the first
 * onScrolled and again each time scrolling goes idle. getVisibleViews schedules a scan through
 * ThreadManager. The scan reads the visible position range and looks up each row's view and
 * adapter model, then passes the model's name to exposeViewIfVisible. If the row passes the
 * visibility tests there, exposeItem sends one event to SearchTracker and one to SearchLogManager.
 * setKeyWords stores the keyword used in the tracker params and resets SearchLogManager's data.
 */
package com.alibaba.android.search.log;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.log.seerlog.SearchTracker;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class RecycleViewExposureUtils {
    private static transient IpChange $ipChange;
    private String keyWords;
    /**
     * Shared by every listener this object adds: true until the first onScrolled, so only that
     * callback runs an extra scan; after it, scans happen only at SCROLL_STATE_IDLE.
     */
    private boolean isFirstVisible = true;

    private void exposeItem(int position, int size, String searchResult, String type) {
        if (AndroidInstantRuntime.support($ipChange, "44354")) {
            $ipChange.ipc$dispatch("44354", new Object[]{this, position, size, searchResult, type});
            return;
        }
        // A row whose model has a null or empty name produces no event.
        if(TextUtils.isEmpty(searchResult)){
            return;
        }
        Map<String, String> viewMap = new HashMap<>();
        viewMap.put("module_pos", "0");
        viewMap.put("element_pos", String.valueOf(position));
        viewMap.put("module", "top_bar");
        viewMap.put("element", "search_top_bar");
        // The tracker payload uses this object's keyWords field, whereas the SearchLogManager call
        // below uses the manager's own getKeyWord().
        SearchTracker.trackerExposure("","","", SearchTracker.createParams("", "", keyWords, "2",  searchResult), viewMap);

        SearchLogManager.getInstance().exposureEvent(searchResult, position, size, SearchLogManager.getInstance().getKeyWord(), type, -1, "2");
    }



    private int[] getVisiblePositions(LinearLayoutManager layoutManager) {
        if (AndroidInstantRuntime.support($ipChange, "44364")) {
            return (int[]) $ipChange.ipc$dispatch("44364", new Object[]{this, layoutManager});
        }
        int[] positions = new int[2];
        // Both ends are inclusive, because getVisibleViews loops from positions[0] through
        // positions[1].
        positions[0] = layoutManager.findFirstVisibleItemPosition();
        positions[1] = layoutManager.findLastVisibleItemPosition();
        return positions;
    }

    private void exposeViewIfVisible(String name, View view, int position, int size) {
        if (AndroidInstantRuntime.support($ipChange, "44457")) {
            $ipChange.ipc$dispatch("44457", new Object[]{this, name, view, position, size});
            return;
        }
        // The view must exist, be VISIBLE, be shown all the way up its hierarchy, and have some
        // part on screen.
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        Rect rect = new Rect();
        boolean isShown = view.getGlobalVisibleRect(rect);
        if (!isShown) {
            return;
        }
        // At least half the measured height must be on screen, using integer division: a 201 px
        // row needs 100 px visible, so at 99 px it is skipped.
        if (rect.height() < view.getMeasuredHeight() / 2) {
            return;
        }
        exposeItem(position, size, name, SearchLogManager.getInstance().getSearchContentType());
    }

    /**
     * 曝光recycleView
     *
     * @param recyclerView
     */
    public void exposureRecyclerView(RecyclerView recyclerView, final CommonAdapter<BaseModel> adapter) {
        if (AndroidInstantRuntime.support($ipChange, "44358")) {
            $ipChange.ipc$dispatch("44358", new Object[]{this, recyclerView, adapter});
            return;
        }
        // A missing or hidden list, or a null adapter, gets no listener at all, and nothing here
        // retries later.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || adapter == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (AndroidInstantRuntime.support($ipChange, "44253")) {
                    $ipChange.ipc$dispatch("44253", new Object[]{this, recyclerView, newState});
                    return;
                }
                LogDebugUtils.logFlow("onScrollStateChanged newState = " + newState + " mIsFirstVisible " + isFirstVisible);
                // Scanning only when idle means rows that pass by during a scroll or fling are not
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    getVisibleViews(recyclerView, adapter);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (AndroidInstantRuntime.support($ipChange, "44257")) {
                    $ipChange.ipc$dispatch("44257", new Object[]{this, recyclerView, dx, dy});
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                LogDebugUtils.logFlow("onScrollStateChanged onScrolled =  mIsFirstVisible " + isFirstVisible);
                // Covers the first display: RecyclerView also calls onScrolled with dx and dy of 0
                // when a layout changes the visible range, so the first screen can be exposed
                // before the user scrolls.
                if (isFirstVisible) {
                    getVisibleViews(recyclerView, adapter);
                    isFirstVisible = false;
                }
            }
        });
    }

    /**
     * 获取可见的view
     *
     * @param recyclerView
     */
    public void getVisibleViews(final RecyclerView recyclerView, final CommonAdapter<BaseModel> adapter) {
        if (AndroidInstantRuntime.support($ipChange, "44453")) {
            $ipChange.ipc$dispatch("44453", new Object[]{this, recyclerView, adapter});
            return;
        }
        // The same on-screen checks used for a row, applied to the list itself before anything is
        // scheduled.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Posted through ThreadManager with a delay argument of 100 rather than run now, so
        // positions and views are read later than the callback that triggered the scan.
        ThreadManager.postDelayed(1, new Runnable(){
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "44344")) {
                    $ipChange.ipc$dispatch("44344", new Object[]{this});
                    return;
                }
                try {
                    // Stays {0, 0} when the layout manager is not a LinearLayoutManager, and then
                    // only position 0 is examined.
                    int[] ints = new int[2];
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int itemCount = layoutManager.getItemCount();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ints = getVisiblePositions((LinearLayoutManager)layoutManager);
                    }
                    if (ints == null || ints.length < 2) {
                        return;
                    }
                    // An empty list gives first and last positions of -1 (NO_POSITION). Any
                    // exception from a position the adapter or layout manager can't serve is
                    // caught below and ends this pass.
                    for (int i = ints[0]; i <= ints[1]; i++) {
                        // findViewByPosition can return null; exposeViewIfVisible then drops that
                        // row.
                        View itemView = layoutManager.findViewByPosition(i);
                        BaseModel baseModel = adapter.getItem(i);
                        String name = baseModel.getName();
                        exposeViewIfVisible(name, itemView, i, itemCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        },100);

    }

    public void setKeyWords(String keyWords) {
        if (AndroidInstantRuntime.support($ipChange, "44461")) {
            $ipChange.ipc$dispatch("44461", new Object[]{this, keyWords});
            return;
        }
        this.keyWords = keyWords;
        // Resets SearchLogManager's state each time a keyword is set, before any exposures for it
        // are sent.
        SearchLogManager.getInstance().clearData();
    }
}
