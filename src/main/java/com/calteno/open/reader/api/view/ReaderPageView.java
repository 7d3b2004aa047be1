/*
 * Deprecated Android view that shows one rendered page bitmap and turns pages on taps. On the
 * first pre-draw with a non-zero size, it sets the page size on the global book reader and runs
 * the open-book task to get a render data provider. It then registers a load listener on that
 * provider. Page turns, jumps, refreshes and finished resource loads all store a new RenderResult
 * in a shared field and post the single ReadTask. That task invalidates the view and notifies the
 * page-changed listener on the UI thread. destroy() releases the provider, after which the page
 * methods return early.
 */
package com.calteno.open.reader.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.calteno.open.reader.IOpenBookTask;
import com.calteno.open.reader.api.OnResLoadListener;
import com.calteno.open.reader.api.ReaderEntry;
import com.calteno.open.reader.api.render.IRenderDataProvider;
import com.calteno.open.reader.api.render.RenderResult;
import com.calteno.open.reader.render.OnlineResData;

@Deprecated
public class ReaderPageView extends View {
    /**
     * Maximum press duration in milliseconds for a tap; a press held 500 ms or longer turns no
     * page.
     */
    private static final int SWIPE_TIME_THRESHOLD = 500;

    private IOpenBookTask mOpenBookTask;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IRenderDataProvider mRenderDataProvider;

    /**
     * One Runnable is reused for every post, and its direction flag is overwritten each time. If
     * two posts are queued before either runs, both report the latest direction.
     */
    private ReadTask mReadTask = new ReadTask();

    /**
     * Latest page result, written by the page methods and the load callback, and read by onDraw
     * and ReadTask.
     */
    private RenderResult mRenderResult;

    private OnReadChangedListener mOnReadChangedListener;
    private OnBookReadyToReadListener mOnBookReadyToReadListener;

    /**
     * Movement in pixels beyond which a touch counts as a drag rather than a tap.
     */
    private int mTouchSlop;

    public ReaderPageView(Context context, IOpenBookTask openBookTask) {
        super(context);

        setClickable(true);
        mOpenBookTask = openBookTask;

        mTouchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();

        // 等待首次PreDraw回调，此时view的宽高已确定
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true without removing the listener lets drawing continue and keeps
                // waiting until layout gives the view a real size.
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return true;
                }
                // Removed before opening because pre-draw fires on every frame; without this, the
                // book would be opened again on each draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                onReadyToRead(getWidth(), getHeight());
                return true;
            }
        });
    }

    /**
     * Page size must reach both the reader and the provider before any page is rendered; returns
     * early when no task was supplied.
     */
    private void onReadyToRead(int width, int height) {
        if (null == mOpenBookTask) {
            return;
        }

        // A zero-size pass opens nothing; the pre-draw listener keeps waiting for a real size.
        if (width <= 0 || height <= 0) {
            return;
        }

        // 设置BookReader的页面尺寸
        ReaderEntry.getBookReader().setPageSize(width, height);

        // If the task yields no provider, nothing is rendered, no load listener is set and the
        // ready listener is not called.
        mRenderDataProvider = mOpenBookTask.execute();
        if (null == mRenderDataProvider) {
            return;
        }

        mRenderDataProvider.setPageSize(width, height);

        // A loaded result replaces the current page and is reported as a forward turn; a null
        // result is ignored and the shown page stays.
        mRenderDataProvider.setListener(new OnResLoadListener() {
            @Override
            public void onResLoadFinished(OnlineResData data, RenderResult result) {
                if (null != result) {
                    mRenderResult = result;
                    post(mReadTask.setToNextPage(true));
                }
            }
        });

        if (mOnBookReadyToReadListener != null) {
            mOnBookReadyToReadListener.onBookReadyToRead();
        }
    }

    /**
     * The result is cleared along with the provider, so a later draw shows nothing; readPage and
     * refreshPage then return early.
     */
    public void destroy() {
        if (mRenderDataProvider != null) {
            mRenderResult = null;
            mRenderDataProvider.destroy();
            mRenderDataProvider = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((null != mRenderResult) && mRenderResult.getBitmap() != null) {
            // Each frame draws a mutable copy of the result bitmap, unscaled, at the top-left
            // corner.
            Bitmap drawBm = mRenderResult.getBitmap().copy(mRenderResult.getBitmap().getConfig(), true);
            canvas.drawBitmap(drawBm, 0, 0, mPaint);
        }
    }

    private float mDownX, mDownY;
    private long mDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a short, nearly still touch acts: a tap in the left quarter goes back, the right
        // quarter goes forward, and the middle performs a click.
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                float xDiff = Math.abs(x - mDownX);
                float yDiff = Math.abs(y - mDownY);

                // Movement beyond the touch slop on either axis, or a press of 500 ms or more,
                // counts as a drag or long press and is ignored.
                if (xDiff > mTouchSlop || yDiff > mTouchSlop ||
                    (System.currentTimeMillis() - mDownTime) >= SWIPE_TIME_THRESHOLD) {
                    break;
                }

                // Zones are based on the down position; for a width of 1080, 1080 >> 2 = 270, so x
                // below 270 goes back, x above 810 goes forward, and 270 to 810 clicks.
                if (mDownX < (getWidth() >> 2)) {
                    readPage(false);
                    return true;
                } else if (mDownX > ((getWidth() >> 2) * 3)) {
                    readPage(true);
                    return true;
                } else {
                    return performClick();
                }
        }

        // Every event is consumed, including moves and cancels, so this view keeps receiving the
        // whole gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Jumps to a page of a chapter, reported as a forward turn. A null result still overwrites the
     * field, but no redraw or listener call is posted.
     */
    public void readPage(String chapterKey, int page) {
        if (mRenderDataProvider == null) {
            return;
        }
        mRenderResult = mRenderDataProvider.renderPage(chapterKey, page);
        if (null != mRenderResult) {
            post(mReadTask.setToNextPage(true));
        }
    }

    public void refreshPage() {
        if (mRenderDataProvider == null) {
            return;
        }
        // Re-renders the current page; a null result is handled the same way as in the chapter
        // jump.
        mRenderResult = mRenderDataProvider.refreshRenderPage();
        if (null != mRenderResult) {
            post(mReadTask.setToNextPage(true));
        }
    }

    public void setOnBookReadyToReadListener(OnBookReadyToReadListener onBookReadyToReadListener) {
        mOnBookReadyToReadListener = onBookReadyToReadListener;
    }

    public void setOnReadeChangedListener(OnReadChangedListener listener) {
        mOnReadChangedListener = listener;
    }

    /**
     * Unlike a jump or refresh, this posts ReadTask even when the provider returns null, so the
     * listener can receive a null result.
     */
    private void readPage(boolean toNextPage) {
        if (mRenderDataProvider == null) {
            return;
        }
        if (toNextPage) {
            mRenderResult = mRenderDataProvider.renderNextPage();
        } else {
            mRenderResult = mRenderDataProvider.renderPrePage();
        }

        post(mReadTask.setToNextPage(toNextPage));
    }

    /**
     * Reads mRenderResult when it runs rather than when it is posted, so it always reports the
     * newest result.
     */
    public class ReadTask implements Runnable {
        private boolean toNextPage;

        private ReadTask() {}

        @Override
        public void run() {
            invalidate();
            if (null != mOnReadChangedListener) {
                mOnReadChangedListener.onPageChanged(mRenderResult, toNextPage);
            }
        }

        /**
         * Returns the same instance so the caller can pass it straight to post().
         */
        ReadTask setToNextPage(boolean toNextPage) {
            this.toNextPage = toNextPage;
            return this;
        }
    }
}
