/*
 * Opens the emotion search panel when the search icon is tapped. It keeps no state of its own and
 * reads and writes the fields of the shared TopicEmotionSearchCenter. On the first tap it inflates
 * the search layout from the stub and stores each child view in the center. It also wires the
 * cancel button, text field, hot-word row, result grid and error view to center methods, then
 * starts the panel hidden. Every tap then opens the panel with the keyboard, but only from the
 * INIT keyboard state, so the center's IMEStatus decides what a tap can do.
 */
package com.alibaba.android.dingtalkim.gifemotion.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.android.dingtalkim.models.idl.HotSearchWordObject;
import com.pnf.dex2jar6;

import java.util.HashMap;

import unnamed.AppResources2;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.IconTextDrawable;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

public final class SearchIconClickListener implements View.OnClickListener {
    /**
     * The center whose views, presenter and IMEStatus this listener fills in; every callback
     * created below closes over it and calls back into it.
     */
    final TopicEmotionSearchCenter center;

    public SearchIconClickListener(TopicEmotionSearchCenter center) {
        this.center = center;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The flag defaults to true and is stored as false on the first tap, so the guide is
        // turned off once and later taps skip this block.
        if (PreferenceHelper.getBoolean("emotion_search_icon_first_show", true)) {
            PreferenceHelper.putBoolean("emotion_search_icon_first_show", false);
            center.emotionCenter.showSearchIconGuide(false);
        }

        CallbackFactory.getInstance().ctrlClicked("dt_im_gif_search_click");
        // Records whether this tap did the inflation, because searchView is non-null afterwards
        // and the final block must know whether to load hot words.
        boolean created = false;
        // A ViewStub can be inflated only once, so inflation and all wiring happen only while
        // searchView is still null.
        if (center.searchView == null) {
            created = true;
            center.searchView = center.searchStub.inflate();
            center.cancelButton = (IconFontTextView) center.searchView.findViewById(ResourceIds3.ViewIds.tv_cancel_search);
            center.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    // Passing true clears the typed text before the panel or keyboard is closed.
                    center.hideSearch(true);
                }
            });

            center.searchEditText = (ClearableEditText) center.searchView.findViewById(ResourceIds3.ViewIds.et_topic_emotion_search);
            center.hotWordsList = (HorizontalListView) center.searchView.findViewById(ResourceIds3.ViewIds.hls_topic_emotion_hot_words);
            center.searchResultContainer = (FrameLayout) center.searchView.findViewById(ResourceIds3.ViewIds.fl_emotion_search_result);
            center.resultGrid = (GridView) center.searchView.findViewById(ResourceIds3.ViewIds.gv_emotion_search_result);
            center.loadingView = (RelativeLayout) center.searchView.findViewById(ResourceIds3.ViewIds.rl_loading_view);
            center.emptyView = (RelativeLayout) center.searchView.findViewById(ResourceIds3.ViewIds.rl_topic_search_empty);
            center.errorView = (RelativeLayout) center.searchView.findViewById(ResourceIds3.ViewIds.rl_emotion_search_error);
            center.searchEditText.setListener(new ClearableEditText.Listener() {
                @Override
                public void didClearText() {
                    // Clearing the text while results are showing, with the keyboard gone, cancels
                    // the search and reopens the input: PREPARE_TO_SHOW lets
                    // onImeVisibilityChanged move to HAS_SHOWN once the keyboard appears. With the
                    // keyboard up, only the running search is cancelled.
                    if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.HAS_DISMISSED) {
                        center.presenter.cancelSearch();
                        center.imeStatus = TopicEmotionSearchCenter.IMEStatus.PREPARE_TO_SHOW;
                        center.showSearchView();
                        center.showKeyboard();
                        center.searchEditText.requestFocus();
                    } else if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.HAS_SHOWN) {
                        center.presenter.cancelSearch();
                    }
                }
            });

            // The row stays hidden until updateHotWordsVisibility finds words and an input-phase
            // state.
            center.hotWordsList.setVisibility(View.GONE);
            center.hotWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores taps on positions the adapter does not hold, for example when the
                    // adapter is not yet created.
                    if (center.hotWordAdapter == null || center.hotWordAdapter.getCount() <= position) {
                        return;
                    }

                    HotSearchWordObject wordObject = center.hotWordAdapter.getItem(position);
                    if (wordObject == null || TextUtils.isEmpty(wordObject.name)) {
                        return;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("word_id", String.valueOf(wordObject.wordId));
                    CallbackFactory.getInstance().ctrlClicked("dt_im_gif_search_hot_word", map);
                    // The center searches only in HAS_SHOWN or HAS_DISMISSED, so a hot-word tap in
                    // any other state is reported but does nothing.
                    center.search(wordObject.name);
                }
            });

            center.searchEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);

                    // Enter is always consumed so the field never gets the default Enter handling.
                    // The search runs only on ACTION_DOWN, so one press gives one search rather
                    // than one for down and one for up, and an empty field is ignored.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && !TextUtils.isEmpty(center.searchEditText.getText())) {
                            center.search(center.searchEditText.getText().toString());
                        }
                        return true;
                    }

                    return false;
                }
            });

            center.searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);

                    // A touch while results are showing reopens the input, as clearing the text
                    // does. During PREPARE_TO_SHOW or PREPARE_TO_DISMISS the touch is consumed so
                    // the field ignores it mid-transition. Returning false in any other state lets
                    // the field handle the touch normally.
                    if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.HAS_DISMISSED) {
                        if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.HAS_DISMISSED) {
                            center.presenter.cancelSearch();
                            center.imeStatus = TopicEmotionSearchCenter.IMEStatus.PREPARE_TO_SHOW;
                            center.showSearchView();
                            center.showKeyboard();
                            center.searchEditText.requestFocus();
                        } else if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.HAS_SHOWN) {
                            center.presenter.cancelSearch();
                        }
                    } else if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.PREPARE_TO_SHOW || center.imeStatus == TopicEmotionSearchCenter.IMEStatus.PREPARE_TO_DISMISS) {
                        return true;
                    }

                    return false;
                }
            });

            // The clear button is an icon-font glyph drawn 15dp high with 1.5dp padding; its width
            // is read from the drawable after the text size is set.
            IconTextDrawable clearDrawable = new IconTextDrawable(ResourceUtils.getString(AppResources2.Strings.icon_roundclose_fill),
                    ResourceUtils.getColor(AppResources2.Colors.ui_common_level1_icon_bg_color));
            clearDrawable.textSize = DisplayUtils.dp2px(center.activity.getApplicationContext(), 15.0F);
            clearDrawable.iconWidth = clearDrawable.getIntrinsicWidth();
            clearDrawable.padding = DisplayUtils.dp2px(center.activity.getApplicationContext(), 1.5F);
            center.searchEditText.setClearDrawable(clearDrawable);

            // Sizes the results area before the first display, and attaches the center's scroll
            // listener, which pages in more results.
            center.updateContainerHeight();
            center.resultGrid.setOnScrollListener(center.scrollListener);

            center.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    // Tapping the error view retries the search with the current text; with an
                    // empty field nothing happens.
                    if (!TextUtils.isEmpty(center.searchEditText.getText())) {
                        center.search(center.searchEditText.getText().toString());
                    }
                }
            });

            // Starts the panel hidden. hideSearchView also cancels any search, and the block below
            // decides whether to open it.
            center.hideSearchView();
        }

        // Opens the panel when it is hidden or was just created; hot words are requested only once
        // per inflation. Opening happens only from INIT, so a tap during a transition or while
        // results show changes nothing.
        if (center.searchView.getVisibility() != View.VISIBLE || created) {
            if (created) {
                center.presenter.loadHotWords();
            }
            if (center.imeStatus == TopicEmotionSearchCenter.IMEStatus.INIT) {
                center.imeStatus = TopicEmotionSearchCenter.IMEStatus.PREPARE_TO_SHOW;
                center.showSearchView();
                center.showKeyboard();
                center.searchEditText.requestFocus();
            }
        }
    }
}
