/*
 * Runs the emotion search panel and acts as the view side of its presenter. The presenter calls
 * showHotWords, showLoading, showSearchResult, showEmpty and showError. In response the center
 * shows exactly one of the result grid, loading, empty and error views. IMEStatus tracks the soft
 * keyboard. Opening the panel sets PREPARE_TO_SHOW, and onImeVisibilityChanged confirms it as
 * HAS_SHOWN. A search sets PREPARE_TO_DISMISS, which becomes HAS_DISMISSED once the keyboard is
 * gone and results fill the space. Closing the keyboard in HAS_SHOWN returns to INIT. The view
 * fields are filled by SearchIconClickListener when it inflates the stub, so the public entry
 * points check enabled and searchView before touching them.
 */
package com.alibaba.android.dingtalkim.gifemotion.search;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.android.dingtalkim.models.idl.HotSearchWordObject;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.EmotionResultAdapter;
import unnamed.EmotionSearchContract;
import unnamed.EmotionSearchPresenter;
import unnamed.EmotionSender;
import unnamed.HotWordAdapter;
import com.alibaba.android.dingtalkim.mgr.emotion.ImEmotionManager;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds3;
import unnamed.TopicEmotionCenter;

public final class TopicEmotionSearchCenter implements EmotionSearchContract.SearchView {
    /**
     * dismiss, isSearching and onImeVisibilityChanged act only while this is true; nothing in this
     * class sets it.
     */
    public boolean enabled;
    public boolean hasStub;
    public TopicEmotionCenter emotionCenter;
    public EmotionPickListener listener;
    public View searchView;
    public EmotionSender emotionSender;
    Activity activity;
    ViewStub searchStub;
    IconFontTextView cancelButton;
    ClearableEditText searchEditText;
    EmotionSearchContract.Presenter presenter;
    HorizontalListView hotWordsList;
    HotWordAdapter hotWordAdapter;
    FrameLayout searchResultContainer;
    GridView resultGrid;
    RelativeLayout emptyView;
    RelativeLayout loadingView;
    RelativeLayout errorView;
    /**
     * Lower bound for the results height: 230dp converted to pixels once, in the constructor.
     */
    private final int minKeyboardHeight;
    /**
     * Pixel height of the hot-word row plus its top and bottom margins. After the keyboard is
     * dismissed it is added to the results height; it is clamped at zero.
     */
    private int hotWordsHeight;
    private EmotionResultAdapter resultAdapter;
    /**
     * Starts as INIT. The listeners wired in SearchIconClickListener also read it to decide
     * whether a touch or clear reopens the input.
     */
    IMEStatus imeStatus;
    private EmotionResultAdapter.OnEmotionClickListener emotionClickListener = new EmotionResultAdapter.OnEmotionClickListener() {
        @Override
        public final void onEmotionClick(DynamicEmotionObject emotion) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);

            // Sends only when both the emotion and a sender exist; otherwise the tap is dropped
            // and the pick listener is not told either.
            if (emotion != null && emotionSender != null) {
                emotionSender.sendEmotion(emotion.dynamicEmotionId, emotion.mediaId, emotion.authMediaId, emotion.thumbUrl, emotion.width, emotion.height, null);
                if (listener != null) {
                    listener.onEmotionPicked();
                }
            }
        }
    };
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);

            // load the next page when the last five items come into view
            if (presenter.hasMore() && !presenter.isLoading()) {
                // Example: 40 items, first visible 30, 8 visible gives 38 > 35, so the next page
                // is requested. Checking isLoading first keeps a second request from starting
                // while one page is in flight.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 5) {
                    presenter.loadMore();
                }
            }
        }
    };

    public TopicEmotionSearchCenter(Activity activity, TopicEmotionCenter emotionCenter, ViewStub searchStub, ImEmotionManager imEmotionManager) {

        // Only activity and emotionCenter are required. A null stub is allowed and recorded in
        // hasStub, and imEmotionManager is handed to the presenter unchecked.
        if (activity == null || emotionCenter == null) {
            throw new RuntimeException("TopicEmotionSearchCenter params cannot be null");
        }
        this.activity = activity;
        this.emotionCenter = emotionCenter;
        this.searchStub = searchStub;
        this.hasStub = (searchStub != null);
        this.presenter = new EmotionSearchPresenter(this, activity, imEmotionManager);
        this.minKeyboardHeight = DisplayUtils.dp2px(activity, 230.0F);
        this.imeStatus = IMEStatus.INIT;
        Resources resources = activity.getResources();
        // Sums margin-top, margin-bottom and row height, so the results can take over exactly the
        // space the hidden row used.
        this.hotWordsHeight = (resources.getDimensionPixelOffset(ResourceIds3.Dimens.im_topic_search_hls_margin_top) + resources
                .getDimensionPixelOffset(ResourceIds3.Dimens.im_topic_search_hls_margin_bottom) + resources
                .getDimensionPixelOffset(ResourceIds3.Dimens.im_topic_search_hls_height));
        if (this.hotWordsHeight < 0) {
            this.hotWordsHeight = 0;
        }
    }

    /**
     * Returns true only if it started closing something. In HAS_SHOWN it hides the keyboard, and
     * the later keyboard-hidden callback moves to INIT and hides the panel. In HAS_DISMISSED it
     * hides the panel at once. In other states the text may already be cleared and the search
     * cancelled, but it returns false.
     */
    public boolean hideSearch(boolean clear) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        if (clear) {
            searchEditText.setText("");
        }
        this.presenter.cancelSearch();
        if (this.imeStatus == IMEStatus.HAS_SHOWN) {
            hideKeyboard();
        } else if (this.imeStatus == IMEStatus.HAS_DISMISSED) {
            this.imeStatus = IMEStatus.INIT;
            hideSearchView();
        } else {
            return false;
        }
        return true;
    }

    void showKeyboard() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        DisplayUtils.showSoftInput(this.activity, searchEditText);
    }

    private void hideKeyboard() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        DisplayUtils.hideSoftInput(this.activity, searchEditText);
    }

    void search(String keyword) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // A null or empty keyword is ignored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Moving to PREPARE_TO_DISMISS before hiding the keyboard makes the keyboard-hidden
        // callback go to HAS_DISMISSED and show results, instead of INIT closing the panel. The
        // field shows the trimmed keyword, but the presenter receives it untrimmed. With the
        // keyboard already gone the search just reruns; in any other state it is ignored.
        if (this.imeStatus == IMEStatus.HAS_SHOWN) {
            this.imeStatus = IMEStatus.PREPARE_TO_DISMISS;
            this.searchView.setVisibility(View.VISIBLE);
            this.searchResultContainer.setVisibility(View.VISIBLE);
            this.searchEditText.setCursorVisible(false);
            updateHotWordsVisibility();
            updateContainerHeight();
            this.searchEditText.setText(keyword.trim());
            hideKeyboard();
            this.presenter.search(keyword);
        } else if (this.imeStatus == IMEStatus.HAS_DISMISSED) {
            this.presenter.search(keyword);
        }
    }

    public final boolean dismiss() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // hideSearch runs only when search is enabled and inflated; false means nothing was
        // closed.
        return (enabled && searchView != null) && hideSearch(false);
    }

    public final boolean isSearching() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // True in every state other than INIT, including both PREPARE states.
        return enabled && searchView != null && imeStatus != null && imeStatus != IMEStatus.INIT;
    }

    public final void onImeVisibilityChanged(boolean visible) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        if (enabled && searchView != null) {
            // A shown keyboard only completes PREPARE_TO_SHOW. A hidden keyboard from HAS_SHOWN
            // means the user closed it without searching, so the panel closes. From
            // PREPARE_TO_DISMISS it switches to the results layout: cursor hidden, hot words
            // hidden, container grown by the row height.
            if (visible){
                if (this.imeStatus == IMEStatus.PREPARE_TO_SHOW) {
                    this.imeStatus = IMEStatus.HAS_SHOWN;
                    showSearchView();
                }
            } else if (this.imeStatus == IMEStatus.HAS_SHOWN) {
                this.imeStatus = IMEStatus.INIT;
                hideSearchView();
            } else if (this.imeStatus == IMEStatus.PREPARE_TO_DISMISS) {
                this.imeStatus = IMEStatus.HAS_DISMISSED;
                this.searchView.setVisibility(View.VISIBLE);
                this.searchResultContainer.setVisibility(View.VISIBLE);
                this.searchEditText.setCursorVisible(false);
                updateHotWordsVisibility();
                updateContainerHeight();
            }
        }
    }

    /**
     * Callers set INIT first, so hot words are hidden and the height has no extra row. The result
     * container goes INVISIBLE, not GONE. When text remains, focus and caret go to its end. The
     * running search is cancelled last.
     */
    void hideSearchView() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.searchView.setVisibility(View.GONE);
        this.searchResultContainer.setVisibility(View.INVISIBLE);
        this.searchEditText.setCursorVisible(true);
        if (!TextUtils.isEmpty(this.searchEditText.getText())) {
            this.searchEditText.requestFocus();
            this.searchEditText.setSelection(this.searchEditText.getText().toString().length());
        }
        updateHotWordsVisibility();
        updateContainerHeight();
        this.presenter.cancelSearch();
    }

    /**
     * Input layout: the panel is visible but results stay invisible while typing. The caret moves
     * to the end of any existing text. Callers set PREPARE_TO_SHOW or HAS_SHOWN first, so the
     * hot-word row may appear.
     */
    void showSearchView() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.searchView.setVisibility(View.VISIBLE);
        this.searchResultContainer.setVisibility(View.INVISIBLE);
        this.searchEditText.setCursorVisible(true);
        if (!TextUtils.isEmpty(this.searchEditText.getText())) {
            this.searchEditText.requestFocus();
            this.searchEditText.setSelection(this.searchEditText.getText().toString().length());
        }
        updateHotWordsVisibility();
        updateContainerHeight();
    }

    @Override
    public final void showHotWords(List<HotSearchWordObject> objects) {

        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Hot words are applied only in INIT; words delivered in any other state, or with a null
        // state, are dropped. The adapter is created once and reused.
        if (this.imeStatus == null || this.imeStatus != IMEStatus.INIT) {
            return;
        }

        if (this.hotWordAdapter == null) {
            this.hotWordAdapter = new HotWordAdapter(activity);
            this.hotWordsList.setAdapter(this.hotWordAdapter);
        }
        hotWordAdapter.setHotWords(objects);
        updateHotWordsVisibility();
    }

    @Override
    public final void showSearchResult(List<DynamicEmotionObject> objects) {

        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // The adapter is created on the first result and reused; setEmotions replaces its
        // contents, and a count of zero shows the empty view instead.
        if (this.resultAdapter == null) {
            this.resultAdapter = new EmotionResultAdapter(activity);
            this.resultAdapter.clickListener = this.emotionClickListener;
            this.resultGrid.setAdapter(this.resultAdapter);
        }
        this.resultAdapter.setEmotions(objects);
        if (this.resultAdapter.getCount() > 0) {
            setResultVisible(true);
            setLoadingViewVisible(false);
            setEmptyViewVisible(false);
            setErrorViewVisible(false);
        } else {
            showEmpty();
        }
    }

    @Override
    public final void showLoading() {

        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        setResultVisible(false);
        setLoadingViewVisible(true);
        setEmptyViewVisible(false);
        setErrorViewVisible(false);
    }

    @Override
    public final void showError() {
        // Shows only the error view, which SearchIconClickListener makes tappable to retry.
        setResultVisible(false);
        setLoadingViewVisible(false);
        setEmptyViewVisible(false);
        setErrorViewVisible(true);
    }

    @Override
    public final void showErrorMessage(String code, String message) {

        // Only a toast; the visible result, loading, empty or error view is left as it is.
        DisplayUtils.showErrorToast(code, message);
    }

    @Override
    public final void showEmpty() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        setResultVisible(false);
        setLoadingViewVisible(false);
        setEmptyViewVisible(true);
        setErrorViewVisible(false);
    }

    @Override
    public final void showResult() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        setResultVisible(true);
        setLoadingViewVisible(false);
        setEmptyViewVisible(false);
        setErrorViewVisible(false);
    }

    private void setEmptyViewVisible(boolean visible) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setErrorViewVisible(boolean visible) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingViewVisible(boolean visible) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setResultVisible(boolean visible) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        this.resultGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateHotWordsVisibility() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // The row shows only in an input phase and only when the adapter holds at least one word.
        if ((imeStatus == IMEStatus.PREPARE_TO_SHOW || imeStatus == IMEStatus.HAS_SHOWN) && hotWordAdapter != null && hotWordAdapter
                .getCount() > 0) {
            this.hotWordsList.setVisibility(View.VISIBLE);
        } else {
            this.hotWordsList.setVisibility(View.GONE);
        }
    }

    public final void updateContainerHeight() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);

        // Returns early until the stub has been inflated and the container assigned.
        if (this.searchResultContainer == null) {
            return;
        }

        // The stored keyboard height defaults to 0 and is raised to at least minKeyboardHeight.
        // Example at density 3: the minimum is 690px, so a stored 800 stays 800. In HAS_DISMISSED
        // with words loaded and a 150px row, the result is 950.
        int keyboardHeight = PreferenceHelper.getInt(activity, "pref_keyboard_height", 0);
        if (keyboardHeight <= this.minKeyboardHeight) {
            keyboardHeight = this.minKeyboardHeight;
        }

        // once the keyboard has gone, the results also take the space of the hidden hot words row
        int extraHeight = this.imeStatus != null && this.imeStatus != IMEStatus.INIT && this.imeStatus != IMEStatus.PREPARE_TO_SHOW && this.imeStatus != IMEStatus.HAS_SHOWN && this.hotWordAdapter != null && this
                .hotWordAdapter.getCount() > 0 ? this.hotWordsHeight : 0;
        keyboardHeight += extraHeight;

        ViewGroup.LayoutParams params = this.searchResultContainer.getLayoutParams();
        // Skipping setLayoutParams when the height is unchanged avoids requesting a new layout on
        // every state change.
        if (params.height == keyboardHeight) {
            return;
        }

        params.height = keyboardHeight;
        this.searchResultContainer.setLayoutParams(params);
    }

    /**
     * The PREPARE states cover the gap between asking the keyboard to change and
     * onImeVisibilityChanged confirming it.
     */
    enum IMEStatus {
        INIT,
        PREPARE_TO_SHOW,
        HAS_SHOWN,
        PREPARE_TO_DISMISS,
        HAS_DISMISSED
    }

    /**
     * Called after an emotion from the results has been handed to the sender.
     */
    public interface EmotionPickListener {
        void onEmotionPicked();
    }
}
