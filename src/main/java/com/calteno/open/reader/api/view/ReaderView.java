/*
 * Deprecated frame layout that places ReaderPageView between a top bar and a bottom bar inside an
 * inflated layout. The constructor inflates the layout and looks up three containers. It then adds
 * the top bar, the page view filling its container, and the bottom bar, in that order. Most public
 * methods forward to the page view, including setId and setOnClickListener, which apply to the
 * inner page view rather than to this layout. The page-changed wrapper updates the bar title and
 * progress text before passing each event on to the caller's listener.
 */
package com.calteno.open.reader.api.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.calteno.open.reader.IOpenBookTask;
import com.calteno.open.reader.R;
import com.calteno.open.reader.api.render.RenderResult;
import com.calteno.open.reader.api.view.widget.BottomBar;
import com.calteno.open.reader.api.view.widget.TopBar;
import com.calteno.open.reader.util.StringUtils;
import com.calteno.open.reader.util.UIUtils;

@Deprecated
public class ReaderView extends FrameLayout {
    private FrameLayout mTopBarContainer;
    private FrameLayout mPageContainer;
    private FrameLayout mBottomBarContainer;

    private TopBar mTopBar;

    private ReaderPageView mPageView;
    private BottomBar mBottomBar;

    public ReaderView(Context context, IOpenBookTask openBookTask) {
        super(context);

        // The reader_view layout must contain all three container ids; otherwise findViewById
        // returns null and the following addView calls throw.
        inflate(context, R.layout.reader_view, this);

        mTopBarContainer = (FrameLayout) findViewById(R.id.top_bar_container);
        mPageContainer = (FrameLayout) findViewById(R.id.page_container);
        mBottomBarContainer = (FrameLayout) findViewById(R.id.bottom_bar_container);

        addTopBar(context);
        addPageView(context, openBookTask);
        addBottomBar(context);
    }

    /**
     * Bottom bar is aligned to the end and centred vertically, 24 dp from the right edge.
     */
    private void addBottomBar(Context context) {
        mBottomBar = new BottomBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = UIUtils.dpToPx(24);

        mBottomBarContainer.addView(mBottomBar, lp);
    }

    /**
     * The page view receives the open-book task and opens the book itself on its first sized
     * pre-draw.
     */
    private void addPageView(Context context, IOpenBookTask openBookTask) {
        mPageView = new ReaderPageView(context, openBookTask);
        mPageContainer.addView(mPageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Top bar is centred vertically at the start, 24 dp from the left edge.
     */
    private void addTopBar(Context context) {
        mTopBar = new TopBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UIUtils.dpToPx(24);

        mTopBarContainer.addView(mTopBar, lp);
    }

    public void destroy() {
        if (mPageView != null) {
            mPageView.destroy();
        }
    }

    public void readPage(String chapterKey, int pageNum) {
        mPageView.readPage(chapterKey, pageNum);
    }

    public void refresh() {
        if (mPageView != null) {
            mPageView.refreshPage();
        }
    }

    /**
     * The id goes only to the inner page view; this layout's own id is left unchanged.
     */
    @Override
    public void setId(int id) {
        mPageView.setId(id);
    }

    public void setOnBookReadyToReadListener(OnBookReadyToReadListener listener) {
        mPageView.setOnBookReadyToReadListener(listener);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        mPageView.setOnClickListener(l);
    }

    public void setOnReadChangedListener(OnReadChangedListener onReadChangedListener) {
        // The caller's listener is wrapped, so the title and progress update on every page change
        // even when the caller passes null.
        mPageView.setOnReadeChangedListener(new OnReadChangedListener() {
            @Override
            public void onPageChanged(RenderResult data, boolean toNextPage) {
                setTitle(data.getChapterTitle());
                // Indexes are zero-based, so chapter index 2 and page index 4 of 12 display as 第3章
                // 5/12.
                setReadProgress(StringUtils.append("第").append(data.getChapterIndex() + 1)
                    .append("章  ").append(data.getPageIndex() + 1)
                    .append("/").append(data.getPageCount()).toString());
                if (onReadChangedListener != null) {
                    onReadChangedListener.onPageChanged(data, toNextPage);
                }
            }
        });
    }

    /**
     * Protected hooks, so a subclass can change how progress and title are shown.
     */
    protected void setReadProgress(String progress) {
        mBottomBar.setReadProgress(progress);
    }

    protected void setTitle(String title) {
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
    }
}
