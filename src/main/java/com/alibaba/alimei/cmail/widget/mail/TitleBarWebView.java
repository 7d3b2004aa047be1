/*
 * Shows a mail body in a WebView, with a caller-supplied title bar view above the page content and
 * an optional footer view below it. Both bars are child views of the WebView; dispatchTouchEvent
 * routes touches to them by screen region, and drawChild moves the footer under the content on
 * each draw, using the content height that the page script reports. loadMailBody hands HTML or
 * converted plain text to loadHtml, which wraps tables on a background executor and then posts to
 * the main thread; loadDataWithBaseURL pastes the result into an asset template. The page calls
 * back through the @JavascriptInterface methods, which pass events to the Listener, and Java sends
 * values back to the page as "javascript:" URLs. The destroyed flag keeps posted work from
 * touching the view after destroy().
 */
package com.alibaba.alimei.cmail.widget.mail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alibaba.alimei.restfulapi.support.IOUtils;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.TitleBarChromeClient;
import unnamed.StreamUtils;
import unnamed.QuotedWebConfig;
import unnamed.AppLogger;
import unnamed.AttachmentUrlUtil;
import unnamed.TaskExecutor;
import unnamed.ActivityUtils;
import unnamed.DisplayUtils;
import unnamed.StringUtils2;
import unnamed.AppLogger2;

/**
 * Extension of {@link WebView} which supports embedded titlebar.
 * <p/>
 * <p>This class inherits from {@link WebView} and will behave exactly the same,
 * except it has the ability to create a title bar.
 * <p/>
 * <p>This class will reflect WebView's hidden api.
 */
public class TitleBarWebView extends WebView implements WebViewClassic.TitleBarDelegate {

    /**
     * Toggled by onAttachedToWindow/onDetachedFromWindow; TableWrapTask checks it, so HTML
     * prepared while the view is detached is never loaded.
     */
    private boolean attached = true;
    private boolean drawEnabled = true;

    /**
     * The view the caller passed in, while titleBarContainer holds the FrameLayout wrapper that
     * the fallback path adds as a child; getTitleHeight reads this view's height.
     */
    private View titleBarView;
    /**
     * Handles to WebView's hidden getVisibleTitleHeight/getTitleHeight, looked up once in init and
     * left null when the platform lacks them.
     */
    private Method visibleTitleHeightMethod;
    private Method titleHeightMethod;
    private boolean visibleTitleHeightLookedUp = false;
    private boolean titleHeightLookedUp = false;
    /**
     * Stays false until the first touch; while false, onScrollChanged snaps any vertical scroll
     * back to the top.
     */
    boolean touched;
    private Scroller scroller;
    /**
     * Last position applied by computeScroll, so unchanged scroller frames don't trigger another
     * scrollTo and relayout.
     */
    private int lastX = -1, lastY = -1;
    /**
     * Reused on every pre-Jelly Bean draw so onDraw and drawChild allocate nothing.
     */
    private Rect clipRect = new Rect();
    private Matrix matrix = new Matrix();
    private boolean setEmbeddedTitleBarResolved = false;
    /**
     * Injected into the template as a body padding-left rule in loadDataWithBaseURL.
     */
    private int paddingLeft;

    /**
     * 标题栏通知控制类
     */
    public Listener listener;
    View titleBarContainer;
    public View footerBar;

    /**
     * Case-insensitive "<img" followed by whitespace: "<IMG src=a>" matches, but "<img>" and
     * "<imgx" do not.
     */
    private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");

    /**
     * Callbacks for the hosting screen. canFoldQuote and the quote-text getters are answered
     * synchronously on the JavaScript bridge thread, while image clicks and finishAll are posted
     * to the UI thread.
     */
    public interface Listener {

        /**
         * 是否折叠引用邮件
         */
        boolean canFoldQuote();

        /**
         * 引用内容显示文字
         */
        String getShowQuoteText();

        /**
         * 引用内容收起文字
         */
        String getHideQuoteText();

        /**
         * 初始化是否显示邮件引用内容-通知控制类
         */
        boolean isInitQuoteShow();

        /**
         * 点击图片-通知控制类
         *
         * @param url    当前点击的图片url
         * @param images 所有可被点击图片url
         */
        void onImageClick(String url, List<String> images);

        /**
         * 页面加载结束
         *
         * @param isOnlyLoad 由finishAll回调时为true
         */
        void onFinish(boolean isOnlyLoad);

        /**
         * 页面缩放比例变化
         *
         * @param scale 缩放比例
         */
        void onGlobalScale(float scale);
    }

    /**
     * Region flags set on ACTION_DOWN and re-evaluated on up/cancel; they decide which child gets
     * a copy of the gesture.
     */
    boolean touchInTitle,touchInFooter;
    boolean touchDown;

    /**
     * Each constructor ends in init(), which needs the context from super to be set.
     */
    public TitleBarWebView(Context context) {
        super(context);
        init();
    }

    public TitleBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnTitleBarWebView(Listener listener) {
        this.listener = listener;
    }

    private boolean multiTouch;
    /**
     * Becomes true once the scroll has moved more than 5 px since the last baseline, so the title
     * container keeps getting the drag after the finger leaves its area.
     */
    private boolean touchScrolling;
    private int touchScrollY;

    /**
     * Before Jelly Bean and with no footer, touches go straight to WebView. Otherwise the down
     * event picks a region, and the WebView itself always gets the original event as well, so the
     * returned value is the WebView's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touched = true;
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && footerBar == null) {
            result = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    // The title container scrolls with the content, so it is hit while y < its
                    // height minus scrollY: a 120 px title with scrollY 50 covers touches with y <
                    // 70.
                    if (titleBarContainer != null && ev.getY() < titleBarContainer.getHeight()
                            - getScrollY()) {
                        touchInTitle = true;
                    } else if (footerBar != null &&
                            ev.getY() > getFooterBarParddingTop()
                                    - getScrollY() && ev.getY() <= getFooterBarParddingTop() + footerBar.getHeight() - getScrollY()) {
                        touchInFooter = true;
                    }
                    // Baseline for the 5 px drag threshold checked on ACTION_MOVE.
                    touchScrollY = getScrollY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchDown = false;
                    if (titleBarContainer != null && ev.getY() < titleBarContainer.getHeight() - getScrollY()) {
                        touchInTitle = true;
                    } else {
                        touchInTitle = false;
                    }
                    // On release, any point below the footer top counts as the footer, with no
                    // lower bound, so the footer still sees the up event.
                    if (footerBar != null && ev.getY() > getFooterBarParddingTop() - getScrollY()) {
                        touchInFooter = true;
                    } else {
                        touchInFooter = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getPointerCount() > 1)
                        multiTouch = true;
                    else if (multiTouch)
                        multiTouch = false;//TODO，如何判断双指回来
                    // Resetting the baseline means each further 5 px step re-confirms dragging,
                    // measured from the last confirmed position.
                    if (Math.abs(touchScrollY - getScrollY()) > 5) {
                        touchScrollY = getScrollY();
                        touchScrolling = true;//滚动超过阈值，标记为拖动中
                    }
                    break;
                default:
                    if (ev.getPointerCount() < 2)
                        multiTouch = false;
            }
            // Up/cancel clear the footer flags before forwarding, so the next gesture starts
            // unrouted.
            if (touchInFooter && footerBar != null) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    touchScrolling = false;
                    touchInFooter = false;
                }
                MotionEvent event = MotionEvent.obtain(ev);
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) footerBar.getLayoutParams();
                event.setLocation(ev.getX(), lp.y + DisplayUtils.dip2px(getContext(), 30.0F));
                // Converts to footer-local coordinates: with lp.y 1000, scrollY 600 and touch y
                // 450, the footer sees y = 450 - 1000 + 600 = 50.
                event.setLocation(ev.getX(), ev.getY() - lp.y + getScrollY());
                result = footerBar.dispatchTouchEvent(event);
                result = super.dispatchTouchEvent(ev);
            } else if (touchInTitle && titleBarContainer != null) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    touchScrolling = false;
                    touchInTitle = false;
                }
                MotionEvent event = MotionEvent.obtain(ev);
                // The container sits at content y = 0, so adding scrollY turns view y into
                // container y: touch y 30 with scrollY 50 gives 80.
                event.setLocation(ev.getX(), ev.getY() + getScrollY());
                if (titleBarContainer != null) {
                    result = titleBarContainer.dispatchTouchEvent(event);
                }
                result = super.dispatchTouchEvent(ev);
            } else if (touchScrolling && !touchInTitle && titleBarContainer != null) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    touchScrolling = false;
                }
                MotionEvent event = MotionEvent.obtain(ev);
                event.setLocation(ev.getX(), ev.getY() + getScrollY());
                if (titleBarContainer != null) {
                    result = titleBarContainer.dispatchTouchEvent(event);
                }
                result = super.dispatchTouchEvent(ev);
            } else if (touchScrolling && titleBarContainer != null) {//拖动中，同时分发给标题栏
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    touchScrolling = false;
                }
                MotionEvent event = MotionEvent.obtain(ev);
                event.setLocation(ev.getX(), ev.getY() + getScrollY());
                if (titleBarContainer != null) {
                    result = titleBarContainer.dispatchTouchEvent(event);
                }
                result = super.dispatchTouchEvent(ev);
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * Outside the title on Jelly Bean and later, every non-footer event is intercepted so WebView
     * handles it; otherwise the footer's tag records whether the touch lies over the title area.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = super.onInterceptTouchEvent(e);
        if (!touchInTitle) {
            if (!touchInFooter && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                result = true;
            } else if (titleBarView != null && e.getY() < titleBarView.getHeight() - getScrollY() && footerBar != null) {//在Footer的Tag中标记触摸点是否在标题栏内
                footerBar.setTag(new Boolean(true));
            } else if (footerBar != null) {
                footerBar.setTag(new Boolean(false));
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//忽略super抛出的异常
        // Any exception thrown by WebView's handling is swallowed, and the event then counts as
        // not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only read when the next template load builds its padding style; it does not restyle a page
     * that is already loaded.
     */
    public void setPaddingLeft(int left) {
        this.paddingLeft = left;
    }

    /**
     * Tries a public setEmbeddedTitleBar(View) on the runtime class by reflection first, caching
     * the Method so the lookup runs once. If the lookup or invoke throws, it falls back to
     * wrapping the view in a FrameLayout child via setEmbeddedTitleBarJellyBean.
     */
    public void setEmbeddedTitleBarCompat(View v) {
        if (setEmbeddedTitleBarResolved && setEmbeddedTitleBarMethod == null) {
            setEmbeddedTitleBarJellyBean(v);
        } else {
            try {
                if (setEmbeddedTitleBarMethod == null) {
                    setEmbeddedTitleBarMethod = getClass().getMethod("setEmbeddedTitleBar", View.class);
                    setEmbeddedTitleBarResolved = true;
                }
                // Passing the same view again skips the reflective call.
                if (titleBarView != v) {
                    setEmbeddedTitleBarMethod.invoke(this, v);
                }
                titleBarView = v;
            } catch (Exception e) {
                setEmbeddedTitleBarJellyBean(v);
            }
        }

        if (v != null) {
            titleBarView = v;
        }
    }

    public View getTitleBarView() {
        return titleBarView;
    }

    public View getFooterBar() {
        return footerBar;
    }

    /**
     * Replaces the footer child. A view can have only one parent, so it is first removed from any
     * current parent. It is added at (0,0), and drawChild moves it below the content.
     */
    public void setEmbeddedFooterBar(View v) {
        if (footerBar != v) {
            if (footerBar != null)
                removeView(footerBar);
            if (v != null) {
                if (v.getParent() != null && v.getParent() instanceof ViewGroup)
                    ((ViewGroup) v.getParent()).removeView(v);
                addView(v, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
            }
            footerBar = v;
        }
    }


    /**
     * The title and footer children get an unbounded AT_MOST height, so wrap_content measures
     * their full height and is not clamped to the WebView's own height.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (child == titleBarContainer || child == footerBar || child == titleBarView) {
            final int heightMode = MeasureSpec.getMode(parentHeightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)
                parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
        }

        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    /**
     * With a title container, the scrollbar extent is the view height minus a non-overlay
     * horizontal scrollbar, and the offset is the scroll position clamped at 0.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        return titleBarContainer == null ? super.computeVerticalScrollExtent() : getViewHeightWithTitle();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return titleBarContainer == null ? super.computeVerticalScrollOffset() : Math.max(getScrollY(), 0);
    }

    /**
     * Title and footer are shifted by scrollX minus their left edge, so they stay fixed
     * horizontally while the content pans. Before Jelly Bean the title is also translated by
     * -scrollY.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.save();
        if (child == titleBarContainer) {
            titleBarContainer.offsetLeftAndRight(getScrollX() - titleBarContainer.getLeft());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                matrix.set(canvas.getMatrix());
                matrix.postTranslate(0, -getScrollY());
                canvas.setMatrix(matrix);
            }
        }
        if (child == footerBar) {
            footerBar.offsetLeftAndRight(getScrollX() - footerBar.getLeft());
            // The footer is not drawn until the page has reported a content height. The canvas is
            // restored first, so the save/restore pair stays balanced on this early return.
            if (getContentHeight() <= 0) {
                canvas.restore();
                return false;
            }
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) footerBar.getLayoutParams();
            // Writing lp.y on every draw keeps the footer under the content as the reported height
            // or scale changes.
            lp.y = getFooterBarParddingTop();
            footerBar.setLayoutParams(lp);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    /**
     * Returns the footer's top in content pixels: the reported content height times WebView's own
     * scale, plus the title height before KitKat, but at least the view height minus the footer
     * height. Example: height 300 at scale 2 gives 600; with view height 1000 and a 100 px footer
     * the result is max(600, 900) = 900, so short mail keeps the footer at the bottom. Without a
     * footer it is max(0, view height).
     */
    public int getFooterBarParddingTop() {
        int titleHeight = getTitleHeightCompact();
        int contentHeight = (int) (getContentHeight() * super.getScale());
        int pardding = 0;
        if (footerBar != null) {
            footerBar.getHeight();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                pardding = titleHeight + contentHeight;
            else
                pardding = contentHeight;
        }
        int height = getHeight();
        pardding = Math.max(pardding, (int) (height - getFooterBarHeight()));
        return pardding;

    }

    /**
     * Uses the hidden getTitleHeight only when there is no wrapper container, and yields 0 if that
     * call throws. Otherwise it takes the container height, then the raw title view height, then
     * 0.
     */
    private int getTitleHeightCompact() {
        int titleHeight = 0;
        if (titleBarContainer == null && titleHeightMethod != null) {
            try {
                titleHeight = (Integer) titleHeightMethod.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (titleBarContainer != null) {
            titleHeight = titleBarContainer.getHeight();
        } else if (titleBarView != null) {
            titleHeight = titleBarView.getHeight();
        }
        return titleHeight;
    }

    protected int getVisibleTitleHeightCompat() {
        if (titleBarContainer == null && visibleTitleHeightMethod != null) {
            try {
                return (Integer) visibleTitleHeightMethod.invoke(this);
            } catch (Exception e) {
            }
        }
        // Fallback that subtracts the positive scroll from the title height: a 120 px title with
        // scrollY 50 shows 70 px, and with scrollY 200 it shows 0.
        return Math.max(getTitleHeight() - Math.max(0, getScrollY()), 0);
    }

    /**
     * Clears both config flags before queuing, so the template URL is built from a config with
     * isLongPic and isPushContent false. The regex work runs on the high-priority executor.
     */
    public final void loadHtml(String htmlText,QuotedWebConfig config) {
        config.isLongPic = false;
        config.isPushContent = false;
        TaskExecutor.getExecutor(ThreadPriority.HIGH).execute(new TableWrapTask(this,htmlText,config));
    }

    /**
     * Holds the WebView weakly, so a queued task neither keeps a closed screen alive nor loads
     * into a collected view.
     */
    static final class TableWrapTask implements Runnable {
        private WeakReference<TitleBarWebView> webViewRef;
        String html;
        QuotedWebConfig config;

        private TableWrapTask(TitleBarWebView webview,String html,QuotedWebConfig config) {
            this.webViewRef = new WeakReference<>(webview);
            this.html = html;
            this.config=config;
        }

        @Override
        public final void run() {
            if (!TextUtils.isEmpty(html)) {
                // Matches "<table" followed by '>' or a space, case-insensitively, and re-emits
                // the whole match as $0: "<TABLE border=1>" becomes "<div
                // class='mailTableArea'><TABLE border=1>". "<tablex" is left alone.
                html = html.replaceAll("(?i)<table([> ])", "<div class='mailTableArea'>" + "$0");//用div包装table
                html = html.replaceAll("(?i)<\\/table>", "</table></div>");
                final TitleBarWebView webView = webViewRef.get();
                if (webView != null) {
                    if (webView.attached) {
                        // WebView loading must happen on the main thread, so the load is posted to
                        // its looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {//切换到主线程加载
                            @Override
                            public final void run() {
                                // Only config.scale and config.pageWidth vary; the other query
                                // values are fixed. The URL serves as the page's base for relative
                                // references.
                                webView.loadDataWithBaseURL(new StringBuffer("file:///android_asset/other/template")
                                        .append("?contentWidth=").append(0f)
                                        .append("&scale=").append(config.scale)
                                        .append("&tableFix=").append(false)
                                        .append("&contentNull=").append(false)
                                        .append("&pageWidth=").append(config.pageWidth)
                                        .append("&showimage=").append(true)//显示图片
                                        .append("&admail=").append(false)
                                        .append("&showdownloadalldiv=").append(false).toString(),
                                        html,
                                        "text/html",
                                        "utf-8",
                                        null);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        try {
            if (useTemplate) {
                data = readAssetFile(getContext(), templatePath).replace("</head>", StringUtils2.concat(new String[]{"<style type=\"text/css\">body{padding-left: ", String.valueOf(this.paddingLeft), "px;}</style></head>"}))
                        .replace("%@", data)
                        .replace("@headerPardingTop@", "0");

            }
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Exception e) {
            AppLogger2.log(TAG, " loadDataWithBaseURL ", e.getMessage());

        }
    }

    /**
     * Protected, so a subclass can load data as is without the template.
     */
    protected boolean useTemplate = true;

    public void setTemplateFile(String file) {
        templatePath = file;
    }

    /**
     * Path inside the app's assets; setTemplateFile changes it for later loads.
     */
    private String templatePath = "other/template/content.html";

    /**
     * Reads an asset as UTF-8 text and returns "" when an IOException occurs.
     */
    private static String readAssetFile(Context context, String strFilePath) {
        String content = "";
        try {
            InputStream in = context.getResources().getAssets().open(strFilePath);
            StringWriter sw = new StringWriter();
            String charsetName = "utf-8";
            if (charsetName == null) {
                StreamUtils.copy(new InputStreamReader(in), sw);
            } else {
                StreamUtils.copy(new InputStreamReader(in, charsetName), sw);
            }
            content = sw.toString();
            IOUtils.close(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 加载邮件正文内容
     *
     * @param bodyText 纯文本正文
     * @param bodyHtml html正文
     * @param config   页面配置
     * @return 是否包含图片标签
     */
    public final boolean loadMailBody(String bodyText, String bodyHtml, QuotedWebConfig config) {
        boolean result = false;
        String html;
        if (bodyHtml != null && bodyHtml.length() > 0) {
            html = bodyHtml;
            result = IMG_TAG_PATTERN.matcher(html).find();
        } else {
            html = AttachmentUrlUtil.textToHtml(bodyText);
        }
        if (html != null) {
            this.loadHtml(html,config);
        }
        return result;
    }

    /**
     * Stops any running animation and starts a new one from the current position; computeScroll
     * then steps it on each redraw.
     */
    public void smoothScrollTo(int x, int y) {
        if (scroller != null) {
            scroller.abortAnimation();
        }
        if (scroller == null)
            scroller = new Scroller(getContext());
        int dx = x - getScrollX();
        int dy = y - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs it owns scrolling and WebView's own computeScroll is skipped;
        // once it finishes, super handles it again.
        if (scroller != null && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (lastX != x || lastY != y) {
                lastX = x;
                lastY = y;
                scrollTo(x, y);
                postInvalidate();
                requestLayout();
            }
        } else {
            super.computeScroll();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until the user touches the view, any vertical scroll caused by loading or layout is
        // undone at once, keeping the mail at its top.
        if (t != 0 && !touched) {
            smoothScrollTo(getScrollX(), 0);
            scrollTo(0, 0);
        }
    }

    /**
     * Scale the page reports through saveScale; once scaleSaved is true, getScale returns it
     * instead of WebView's zoom.
     */
    private float savedScale;
    private boolean scaleSaved;
    private static final String TAG = "TitleBarWebView";

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On API 19+ each layout pushes the title height in dp to the page, which needs
        // updateTitleBar defined to use it. savedScale is seeded from getScale only while it is
        // still unset.
        if (Build.VERSION.SDK_INT >= 19) {
            if (savedScale <= 0)
                savedScale = getScale();
            int height = (int) getTitleBarHeight();
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("javascript:if(typeof window.updateTitleBar != \"undefined\"){window.updateTitleBar(");
            sb.append(height);
            sb.append(");}");
            String url = sb.toString();
            loadUrl(url);
        }
    }

    public final void updateBarFillDivHeight() {
        updateBarFillDivHeight(getFooterBarHeight());
    }

    /**
     * Converts the footer height into page units and sends it to setBarFillDivHeight. Example: 150
     * px at WebView scale 1.5 gives 100, and with a saved scale of 2 it gives 50. A scale below 1
     * counts as 1. Does nothing without a footer or a handler.
     */
    public final void updateBarFillDivHeight(final float privateDefinedHeight) {
        if (footerBar != null) {
            Handler handler = getHandler();
            if (handler != null) {
                Runnable wip = null;
                wip = new Runnable() {
                    @Override
                    public final void run() {
                        if (!destroyed) {
                            contentScale = Math.max(1, getSuperScale());
                            int barHeight = (int) (privateDefinedHeight / contentScale);
                            // This second division applies only after the page has called
                            // saveScale.
                            if (scaleSaved)
                                barHeight = (int) (barHeight / getScale());
                            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                            sb.append("javascript:if(typeof window.setBarFillDivHeight != \"undefined\"){window.setBarFillDivHeight(");
                            sb.append(barHeight);
                            sb.append(",");
                            sb.append(barHeight);
                            sb.append(");}");
                            final String url = sb.toString();
                            // Cleared before loading so a later call does not try to remove a
                            // runnable that has already run.
                            pendingHeightUpdate = null;
                            if (!destroyed) {
                                loadUrl(url);
                            }
                        }
                    }
                };
                // Removing the earlier pending runnable debounces bursts of calls, so only the
                // newest height reaches the page.
                Runnable rip = pendingHeightUpdate;
                if (rip != null) {
                    handler.removeCallbacks(rip);
                }
                pendingHeightUpdate = wip;
                handler.post(wip);
            }
        }
    }

    /**
     * The flag is set before super.destroy() so runnables already queued see it and skip their
     * WebView calls. The pending height update is then removed, and the activity reference is
     * dropped.
     */
    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
        Runnable rip = pendingHeightUpdate;
        if (rip != null) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(rip);
            }
        }
        activity = null;
    }

    @Override
    public void onSetEmbeddedTitleBar(View title) {
        //do nothing, this is for compat
    }

    private Method setEmbeddedTitleBarMethod;
    private Runnable pendingHeightUpdate;

    @Override
    public float getScale() {
        // A zero scale is replaced by 1, and 1 is also stored in savedScale, so callers that
        // divide by the result never divide by 0.
        float s = scaleSaved ? savedScale : super.getScale();
        if (s == 0) {
            s = 1;
            savedScale = 1;
        }
        return s;
    }

    /**
     * Posts a window.loadImage(id, path) call to the page on the UI thread, placing both values
     * inside double-quoted literals. It is skipped after destroy or when the view has no handler.
     */
    public final void loadImage(final String sId, final String sPath) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!destroyed) {
                        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                        sb.append("javascript:if(typeof window.loadImage != \"undefined\"){window.loadImage(\"");
                        sb.append(sId);
                        sb.append("\",\"");
                        sb.append(sPath);
                        sb.append("\");}");
                        String url = sb.toString();
                        loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * Skips this class's getScale override to get WebView's real zoom, which can differ from the
     * saved page scale.
     */
    private float getSuperScale() {
        return super.getScale();
    }

    private float getFooterBarHeight() {
        return footerBar == null ? 0 : footerBar.getHeight();
    }

    /**
     * Returns the height the page reported through setRealContentHeight instead of WebView's own
     * measure. It stays 0 until then, which keeps the footer hidden.
     */
    @Override
    public int getContentHeight() {
        return (int) realContentHeight;
    }

    private float realContentHeight;
    private float contentScale = 1;
    private boolean destroyed = false;
    private DingtalkBaseActivity activity = null;

    /**
     * Drawing stops after destroy or once the host activity is reported finished. Before Jelly
     * Bean, content is clipped to the visible viewport and moved down by the visible title height,
     * so the title does not cover it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!destroyed && !ActivityUtils.isActivityFinished(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                super.onDraw(canvas);
            } else {
                canvas.save();
                if (titleBarContainer != null) {
                    int offs = getScrollY();
                    int scrollX = getScrollX();
                    clipRect.top = offs;
                    clipRect.left = scrollX;
                    clipRect.right = clipRect.left + getWidth();
                    clipRect.bottom = clipRect.top + getHeight();
                    canvas.clipRect(clipRect);
                    matrix.set(canvas.getMatrix());
                    offs = getVisibleTitleHeightCompat();
                    if (offs < 0.0F)
                        offs = 0;
                    matrix.postTranslate(0, offs);
                    canvas.setMatrix(matrix);
                }
                super.onDraw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * 0 when no title view is set; on the fallback path this is the wrapped view's height, not the
     * wrapper's.
     */
    @Override
    public int getTitleHeight() {
        return titleBarView != null ? titleBarView.getHeight() : 0;
    }


    /**
     * Height available to the content, minus a horizontal scrollbar only when one is enabled and
     * not drawn as an overlay.
     */
    private int getViewHeightWithTitle() {
        int height = getHeight();
        if (isHorizontalScrollBarEnabled() && !overlayHorizontalScrollbar())
            height -= getHorizontalScrollbarHeight();
        return height;
    }

    /**
     * Keeps the activity only when the context is that activity type, otherwise null. The lookup
     * flags are instance fields, so the hidden-method lookups happen once per instance. The
     * horizontal scrollbar is disabled and a chrome client is installed.
     */
    private void init() {
        Context context = getContext();
        if (context instanceof DingtalkBaseActivity) {
            activity = (DingtalkBaseActivity) context;
        }
        if (!visibleTitleHeightLookedUp) {
            try {
                this.visibleTitleHeightMethod = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Could not retrieve native hidden getVisibleTitleHeight method");
            }
            visibleTitleHeightLookedUp = true;
        }
        if (!titleHeightLookedUp) {
            try {
                this.titleHeightMethod = WebView.class.getDeclaredMethod("getTitleHeight");
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Could not retrieve native hidden getTitleHeight method");
            }
            titleHeightLookedUp = true;
        }

        AttachmentUrlUtil.init(context);
        setHorizontalScrollBarEnabled(false);
        setWebChromeClient(new TitleBarChromeClient());
    }

    /**
     * Wraps the title in a FrameLayout added at (0,0), full width and wrap_content height, and
     * keeps the wrapper in titleBarContainer, which touch routing, drawing and measuring compare
     * against. Passing null removes the current wrapper.
     */
    private void setEmbeddedTitleBarJellyBean(View v) {
        if (titleBarContainer != v) {
            if (titleBarContainer != null)
                removeView(titleBarContainer);
            if (v != null) {
                AbsoluteLayout.LayoutParams vParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
                FrameLayout tbv = new FrameLayout(getContext());
                FrameLayout.LayoutParams tbvParams = new FrameLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
                tbv.addView(v, tbvParams);
                this.addView(tbv, vParams);
                v = tbv;
            }
            titleBarContainer = v;
        }
    }

    /**
     * Called by the page with its own scale; once stored, it switches getScale to that value and
     * re-sends the bar fill height in the new units.
     */
    @JavascriptInterface
    public void saveScale(final float _nScale, final float _nRestoreBodyScrollWidth) {
        this.savedScale = _nScale;
        scaleSaved = true;
        updateBarFillDivHeight();
    }

    @JavascriptInterface
    public void setLoadsImagesAutomatically() {
    }

    /**
     * Gives the path back unchanged, so the page loads images from the path it already has.
     */
    @JavascriptInterface
    public String getImageCachePath(final String path) {
        return path;
    }

    /**
     * JavaScript bridge methods run off the UI thread, so showing the footer is posted, 500 ms
     * later and only for TitleBarWebViewFooterView. listener.onFinish(false), by contrast, is
     * called directly on the bridge thread.
     */
    @JavascriptInterface
    public void finish(final String str) {
        if (footerBar != null) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (!destroyed && footerBar instanceof TitleBarWebViewFooterView) {
                            ((TitleBarWebViewFooterView) footerBar).setVisiable(true);
                        }
                    }
                }, 500);
            }
        }
        if (listener != null) {
            listener.onFinish(false);
        }
    }

    @JavascriptInterface
    public void finishAll() {
        // Unlike finish, this posts onFinish(true) to the UI thread and does nothing when the view
        // has no handler.
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onImageClick(final String url, final String[] imgArray) {
        // Empty image lists and empty URLs are logged and dropped, so the listener always gets a
        // non-empty list and URL.
        if (imgArray == null || imgArray.length <= 0) {
            AppLogger.log(TAG, "onImageClick fail for imgArray is null or length is zero");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            AppLogger.log(TAG, "onImageClick fail for url is empty");
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        // Arrays.asList gives a fixed-size list backed by the array.
                        listener.onImageClick(url, Arrays.asList(imgArray));
                    }
                }
            });
        }
    }

    /**
     * Answered synchronously to the page on the bridge thread; without a listener it returns
     * false, or null for the text getters.
     */
    @JavascriptInterface
    public boolean canFoldQuote() {
        return listener != null ? listener.canFoldQuote() : false;
    }

    @JavascriptInterface
    public String getShowQuoteText() {
        return listener != null ? listener.getShowQuoteText() : null;
    }

    @JavascriptInterface
    public String getHideQuoteText() {
        return listener != null ? listener.getHideQuoteText() : null;
    }

    @JavascriptInterface
    public boolean isInitQuoteShow() {
        return listener != null ? listener.isInitQuoteShow() : false;
    }

    @JavascriptInterface
    public void log(String message) {
        Log.e(TAG, message);
    }

    @JavascriptInterface
    public void logFile(String message) {
        AppLogger.log("logFile: ", message);
    }

    /**
     * The fraction is dropped before storing, so 812.7 is stored as 812. drawChild and
     * getFooterBarParddingTop read the value on their next run.
     */
    @JavascriptInterface
    public void setRealContentHeight(float contentHeight) {
        realContentHeight = (int) contentHeight;
    }

    /**
     * Redraws, then posts a layout pass so the footer moves to the new content height. Errors from
     * that layout are swallowed, and it is skipped once destroyed.
     */
    @JavascriptInterface
    public void resetContentHeight() {
        postInvalidate();
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        try {
                            TitleBarWebView.this.requestLayout();
                        } catch (Throwable t) {
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showToolBar() {
    }

    /**
     * The title height in dp on API 19+ and 0 below, matching the onLayout push, which only
     * happens on API 19+.
     */
    @JavascriptInterface
    public float getTitleBarHeight() {
        return Build.VERSION.SDK_INT >= 19 ? DisplayUtils.px2dip(getContext(), getTitleHeight()) : 0;
    }

    @JavascriptInterface
    public void selectionRange(float sectionRange) {

    }

    @JavascriptInterface
    public void hideLoadingTip() {
    }

    /**
     * Forwarded directly on the bridge thread, not posted, so the listener must handle being
     * called off the UI thread.
     */
    @JavascriptInterface
    public void onGlobalScale(float scale) {
        if (listener != null) {
            listener.onGlobalScale(scale);
        }
    }
}
