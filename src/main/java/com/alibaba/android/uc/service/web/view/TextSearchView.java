/*
 * Shows a full-text search bar over the current activity's content view and passes keyword and
 * hit-navigation events to the web page through IWebViewAdapter. The constructor inflates the
 * layout, removes any earlier instance that has the shared static id, and inserts itself below
 * floating views. Attaching registers local broadcast receivers, a global layout listener and an
 * activity lifecycle callback, and detaching undoes them. Typed text goes to the page, the page
 * replies through notifyNativeResult with a hit count, and the arrow buttons then cycle
 * currentIndex and send onGoToHitWord.
 */
package com.alibaba.android.uc.service.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.views.TextWatcherAdapter;
import com.alibaba.android.uc.service.floating.base.FloatingViewWrapper;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章全文搜索的view
 */
@SuppressLint("ViewConstructor")
public class TextSearchView extends FrameLayout {

    /**
     * Shared by every instance, so setupView and removeSearchView can find and drop an earlier
     * search view in the same content view, and addToContentView skips adding when a view with
     * this id is already present.
     */
    private static final int viewId = ViewUtils.generateViewId();

    /**
     * Local broadcast action; once attached, receiving it makes the instance remove itself from
     * the content view through closeReceiver.
     */
    public static final String TEXT_SEARCH_CLOSE_ACTION = "text_search_close_action";

    /**
     * Local broadcast action handled by hideKeyboardReceiver, which clears focus and hides the
     * soft keyboard.
     */
    public static final String TEXT_SEARCH_HIDE_KEYBOARD_ACTION = "text_search_hide_keyboard_action";

    public static final String TEXT_SEARCH_SCROLL_ACTION = "text_search_scroll_action";

    public static final int TEXT_SEARCH_OFFSET_HEIGHT = 1;

    public static final int TEXT_SEARCH_RESULT = 0;

    /**
     * Bounds of the inflated bar, used by dispatchTouchEvent to tell taps inside the bar from taps
     * outside it.
     */
    private LinearLayout searchLayout;

    /**
     * Kept so that removeLayoutListener can remove the exact listener that addLayoutListener
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Bottom margin last computed by adjustForKeyboard; zero means the keyboard is treated as
     * hidden, which turns off the tap-outside dismissal.
     */
    private int keyboardHeight;

    /**
     * Read once in initViews; stays 0 when the content view or the top layer view is missing.
     */
    private int topLayerHeight;

    private TextView countView;

    /**
     * Window soft input mode saved when the field gains focus and restored when it loses focus; -1
     * means nothing has been saved yet.
     */
    private int savedSoftInputMode = -1;

    /**
     * Last keyword sent to the page; notifyNativeResult drops results whose keyword differs, so
     * replies for older input are ignored.
     */
    private String keyword;

    /**
     * Hit count from the latest matching result; the arrow buttons do nothing while it is 0 or
     * less.
     */
    private int totalHits;

    /**
     * 1-based position of the shown hit, or 0 when there is none; shown as currentIndex/totalHits.
     */
    private int currentIndex;

    /**
     * Index held before the last arrow move, sent to the page together with the new index.
     */
    private int previousIndex;

    private final IWebViewAdapter webViewAdapter;

    private final String searchPageId;

    private final IProcessor processor;

    private final Article article;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeSearchView();
        }
    };

    private final BroadcastReceiver hideKeyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissKeyboard();
        }
    };

    /**
     * Registered on the application, so it hears every activity; the identity check limits
     * keyboard dismissal to the activity hosting this view.
     */
    private final SimpleActivityLifecycleCallback lifecycleCallback
        = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (activity == getContext()) {
                dismissKeyboard();
            }
        }
    };

    /**
     * Order matters: setupView inflates the layout and adds the view before initViews looks up the
     * children and the top layer height.
     */
    public TextSearchView(Context context, IWebViewAdapter adapter, IProcessor processor,
        Article article, String searchPageId) {
        super(context);
        this.webViewAdapter = adapter;
        this.processor = processor;
        this.article = article;
        this.searchPageId = searchPageId;
        // Runs after the fields are assigned because trackClick reads article.
        trackClick("content_search_btn");
        setupView();
        initViews();
    }

    private void notifyH5SearchPanelOpened() {
        if (webViewAdapter == null) {return;}
        webViewAdapter.dispatchEvent("onOpenArticleSearchPanel", null);
        RLog.d("Feeds", "TextSearchView", "notifyH5OpenedDialog");
    }

    /**
     * Stores the keyword before sending it so notifyNativeResult can match the page's reply; a
     * JSON failure is only logged.
     */
    private void notifyH5TextSearch(String keyword) {
        if (webViewAdapter == null) {return;}
        try {
            this.keyword = keyword;
            JSONObject data = new JSONObject();
            data.put("searchPageId", searchPageId);
            data.put("keyword", keyword);
            webViewAdapter.dispatchEvent("onArticleKeywordSearch", data);
            RLog.d("Feeds", "TextSearchView", "notifyH5TextSearch: searchPageId: " + searchPageId + ", keyword: " + keyword);
        } catch (JSONException e) {
            RLog.e("Feeds", "TextSearchView", "notifyH5TextSearch: " + e.getMessage());
        }
    }

    private void removeLayoutListener() {
        ViewGroup contentView = getContentView();
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Taking the view out of the content view triggers onDetachedFromWindow, which tells the page
     * the panel closed and undoes the registrations.
     */
    private void removeSearchView() {
        ViewGroup contentView = getContentView();
        if (contentView != null) {
            View searchView = contentView.findViewById(viewId);
            if (searchView != null) {
                contentView.removeView(searchView);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateCountText() {
        if (countView != null) {
            countView.setText(String.format("%d/%d", currentIndex, totalHits));
        }
    }

    /**
     * The listener captures the content view resolved at this moment; if getContentView returns
     * null, no listener is added.
     */
    private void addLayoutListener() {
        ViewGroup contentView = getContentView();
        if (contentView != null) {
            layoutListener = () -> adjustForKeyboard(contentView);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Returns null when the context is not an Activity or the activity is finishing or destroyed,
     * which makes the add, remove and listener helpers do nothing; falls back to the decor view
     * when the content frame is missing.
     */
    private ViewGroup getContentView() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Window window = activity.getWindow();
                if (window == null) {return null;}
                View decorView = window.getDecorView();
                FrameLayout content = decorView.findViewById(Window.ID_ANDROID_CONTENT);
                return content != null ? content : (ViewGroup)decorView;
            }
        }
        return null;
    }

    /**
     * Scans children from the top of the z-order downward and inserts right above the topmost
     * child that is not a FloatingViewWrapper, so floating views stay on top. Example: children
     * [A, B, F1, F2], where the F views are wrappers, stop at i = 1 and insert at index 2, between
     * B and F1. If there are no children or every child is a wrapper, the view is appended at the
     * end.
     */
    private void addToContentView() {
        ViewGroup contentView = getContentView();
        if (contentView != null && contentView.findViewById(viewId) == null) {
            boolean added = false;
            int childCount = contentView.getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View child = contentView.getChildAt(i);
                if (!(child instanceof FloatingViewWrapper)) {
                    int targetIndex = Math.min(i + 1, childCount);
                    ViewUtils.addViewSafe(contentView, this, targetIndex);
                    added = true;
                    break;
                }
            }
            if (!added) {
                ViewUtils.addViewSafe(contentView, this);
            }
        }
    }

    private void trackClick(@NonNull String elementId) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("page_top_toolbar_mdl");
        clickEvent.setElement(elementId);
        clickEvent.setElementPosition("0");
        if (article != null) {
            Map<String, String> map = new HashMap<>();
            map.put("content_title", article.getTitle());
            map.put("content_id", article.getId());
            map.put("reco_id", article.getRecoid());
            clickEvent.setBizArgs(map);
        }
        Seer.getTracker().track(clickEvent);
    }

    /**
     * Consumes an ACTION_DOWN outside the bar's screen bounds only while keyboardHeight is
     * positive, hiding the keyboard instead of passing the tap on; other events, and taps inside
     * the bar, go through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (searchLayout != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            int[] location = new int[2];
            searchLayout.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + searchLayout.getWidth();
            int bottom = top + searchLayout.getHeight();
            if ((x < left || x > right || y < top || y > bottom) && keyboardHeight > 0) {
                dismissKeyboard();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clearing focus first lets onSearchFocusChanged restore the saved soft input mode as the
     * keyboard hides.
     */
    private void dismissKeyboard() {
        clearFocus();
        AndTools.hideKeyboard(getContext(), this);
    }

    /**
     * Must run after the layout is inflated, since every findViewById here expects the children of
     * view_text_search.
     */
    private void initViews() {
        ViewGroup contentView = getContentView();
        if (contentView != null) {
            // The height is read at construction time; a top layer that has not been laid out yet
            // reports 0.
            View topLayerView = contentView.findViewById(R.id.TOP_LAYER_VIEW_ID);
            if (topLayerView != null) {
                topLayerHeight = topLayerView.getHeight();
            }
        }
        searchLayout = findViewById(R.id.ll_text_search);
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        TextView closeView = findViewById(R.id.tv_close);
        closeView.setTypeface(typeface);
        closeView.setOnClickListener(this::onCloseClicked);
        ImageView deleteIcon = findViewById(R.id.iv_delete);
        EditText searchInput = findViewById(R.id.et_search);
        deleteIcon.setOnClickListener(
            v -> clearInput(searchInput, v)
        );
        searchInput.setOnLongClickListener(
            v -> consumeLongClick(v)
        );
        searchInput.setTypeface(typeface);
        // Every text change, including clearing the field, is forwarded to onTextChanged.
        searchInput.addTextChangedListener(
            new TextWatcherAdapter(searchInput, (editText, text) -> onTextChanged(deleteIcon, editText, text))
        );
        searchInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(searchInput, v, actionId, event));
        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        // Called after the focus listener is set, so the focus gain goes through
        // onSearchFocusChanged.
        searchInput.requestFocus();
        countView = findViewById(R.id.tv_count);
        countView.setTypeface(typeface);
        ImageView upArrow = findViewById(R.id.iv_up_arrow);
        upArrow.setOnClickListener(this::goToPreviousHit);
        ImageView downArrow = findViewById(R.id.iv_down_arrow);
        downArrow.setOnClickListener(this::goToNextHit);
    }

    /**
     * Drops any earlier search view before taking the shared id, so addToContentView does not find
     * a stale view and skip adding this one.
     */
    private void setupView() {
        removeSearchView();
        setId(viewId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_search, this);
        addToContentView();
    }

    /**
     * Clears the hit counters and shows 0/0.
     */
    private void resetSearchState() {
        totalHits = 0;
        currentIndex = 0;
        previousIndex = 0;
        updateCountText();
    }

    private void onCloseClicked(View v) {
        trackClick("content_search_close_btn");
        removeSearchView();
    }

    /**
     * Returning true consumes the long click, which suppresses the field's default long-press
     * behavior.
     */
    private static boolean consumeLongClick(@NonNull View view) {
        return true;
    }

    private static void clearInput(EditText searchInput, @NonNull View v) {
        searchInput.setText("");
    }

    /**
     * An empty field hides the delete icon and resets the counters, but the empty text is still
     * stored as keyword and sent to the page.
     */
    private void onTextChanged(ImageView deleteIcon, EditText input, String text) {
        if (TextUtils.isEmpty(text)) {
            deleteIcon.setVisibility(View.GONE);
            resetSearchState();
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
        }
        notifyH5TextSearch(text);
    }

    private static boolean onEditorAction(EditText searchInput, TextView v, int actionId, KeyEvent event) {
        // Platform values: IME actions search (3), next (5) and done (6), and the Enter key code.
        // Each one keeps focus in the field and is consumed.
        if ((actionId == 3)
            || (actionId == 5)
            || (actionId == 6)
            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            searchInput.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * On focus gain, saves the window's current soft input mode and forces the keyboard visible;
     * on focus loss, restores the saved mode if one exists. Only FragmentActivity contexts are
     * handled.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (!(getContext() instanceof FragmentActivity)) {return;}
        Window window = ((FragmentActivity)getContext()).getWindow();
        if (hasFocus && getContext() instanceof FragmentActivity) {
            if (window == null) {return;}
            savedSoftInputMode = window.getAttributes().softInputMode;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (savedSoftInputMode != -1) {
            window.setSoftInputMode(savedSoftInputMode);
        }
    }

    /**
     * Moves one hit back and wraps from the first hit to the last; with 5 hits, 1 goes to 5 and 3
     * goes to 2.
     */
    private void goToPreviousHit(View v) {
        if (totalHits <= 0) {return;}
        previousIndex = currentIndex;
        if (currentIndex == 1) {
            currentIndex = totalHits;
        } else {
            currentIndex--;
        }
        updateCountText();
        notifyH5GoToHitWord();
    }

    /**
     * Moves one hit forward and wraps from the last hit to the first; with 5 hits, 5 goes to 1 and
     * 2 goes to 3.
     */
    private void goToNextHit(View v) {
        if (totalHits <= 0) {return;}
        previousIndex = currentIndex;
        if (currentIndex == totalHits) {
            currentIndex = 1;
        } else {
            currentIndex++;
        }
        updateCountText();
        notifyH5GoToHitWord();
    }

    /**
     * Treats the gap between the root view's height and the bottom of the visible window frame as
     * the keyboard when it is more than 15% of that height. Example: a 2000 px root and a visible
     * bottom at 1200 px give 800 > 300, so the bar gets an 800 px bottom margin; a 100 px gap
     * gives 0.
     */
    private void adjustForKeyboard(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rootView.getHeight();
        int heightDifference = screenHeight - rect.bottom;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {return;}
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutParams;
        int oldMargin = params.bottomMargin;
        int newMargin = heightDifference > screenHeight * 0.15 ? heightDifference : 0;
        keyboardHeight = newMargin;
        // Skipping an unchanged margin avoids requesting a relayout on every global layout pass.
        if (oldMargin == newMargin) {return;}
        // When the keyboard goes away, focus is cleared, which restores the saved soft input mode.
        if (newMargin == 0) {
            clearFocus();
        }
        params.setMargins(0, 0, 0, newMargin);
        requestLayout();
    }

    private void notifyH5SearchPanelClosed() {
        if (webViewAdapter == null) {return;}
        webViewAdapter.dispatchEvent("onCloseArticleSearchPanel", null);
        RLog.d("Feeds", "TextSearchView", "notifyH5ClosedDialog");
    }

    private void notifyH5GoToHitWord() {
        if (webViewAdapter == null) {return;}
        try {
            JSONObject data = new JSONObject();
            data.put("searchPageId", searchPageId);
            data.put("targetIndex", currentIndex);
            data.put("preIndex", previousIndex);
            webViewAdapter.dispatchEvent("onGoToHitWord", data);
            RLog.d("Feeds", "TextSearchView", "notifyH5GoToHitWord: searchPageId: " + searchPageId + ", targetIndex: " + currentIndex + ", preIndex: " + previousIndex);
        } catch (JSONException e) {
            RLog.e("Feeds", "TextSearchView", "notifyH5GoToHitWord: " + e.getMessage());
        }
    }

    /**
     * Handles the page's search result. A positive count selects hit 1 and hands the first hit's
     * offset to the processor; zero or fewer hits clears the counters.
     */
    public void notifyNativeResult(int hits, int firstHitWordOffsetHeight, String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)) {return;}
        RLog.d("Feeds", "TextSearchView", "notifyNativeResult: total: " + hits + ", firstHitWordOffsetHeight: " + firstHitWordOffsetHeight
            + ", keyword: " + keyword);
        totalHits = hits;
        if (hits > 0) {
            currentIndex = 1;
            updateCountText();
            if (processor != null) {
                // ask the page to scroll to the first hit's offset
                EventParams eventParams = EventParams.obtain();
                eventParams.put(1, Integer.valueOf(firstHitWordOffsetHeight));
                processor.processCommand(1034, eventParams, null);
                eventParams.recycle();
            }
        } else {
            resetSearchState();
        }
    }

    /**
     * Each registration here is paired with an unregistration in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        notifyH5SearchPanelOpened();
        LocalBroadcastManager.getInstance(Foundation.getApplication())
            .registerReceiver(closeReceiver, new IntentFilter(TEXT_SEARCH_CLOSE_ACTION));
        LocalBroadcastManager.getInstance(Foundation.getApplication())
            .registerReceiver(hideKeyboardReceiver, new IntentFilter(TEXT_SEARCH_HIDE_KEYBOARD_ACTION));
        addLayoutListener();
        Foundation.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        notifyH5SearchPanelClosed();
        LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(Foundation.getApplication()).unregisterReceiver(hideKeyboardReceiver);
        // Hiding the keyboard clears focus, so the soft input mode saved on focus gain is restored
        // while the focus listener is still in place.
        dismissKeyboard();
        removeLayoutListener();
        Foundation.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onDetachedFromWindow();
    }
}
