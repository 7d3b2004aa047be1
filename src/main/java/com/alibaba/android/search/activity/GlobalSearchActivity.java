/*
 * Runs the global search screen by hosting one GlobalSearchFragment in the activity's fragment
 * container and connecting the inherited search field (mSearchEditText, mSearchMenu) to it. Typed
 * or submitted words reach the fragment through setKeyword, after the tab presenter's current
 * search type is set. onCreate builds the fragment from the intent extras, registers
 * searchListener and then wires the field; when the fragment calls finishInit, initFromIntent
 * picks the tab, runs the enter animation and shows the keyboard. An optional activity query hint
 * can sit in the field as grey text, and applyQueryHint swaps it with the real input. Back presses
 * go to the fragment first, and onDestroy undoes what onCreate registered and restores the saved
 * history state.
 */
package com.alibaba.android.search.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.DingtalkFragmentManager;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.configuration.ConfigManager;
import com.alibaba.android.search.fragment.GlobalSearchFragment;
import com.alibaba.android.search.fragment.IMenuWatcher;
import com.alibaba.android.search.fragment.ai.AIEntryDialogHelper;
import com.alibaba.android.search.listener.GlobalSearchListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.seerlog.SearchTracker;
import com.alibaba.android.search.model.DefaultWordModel;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.model.middlepage.EventBean;
import com.alibaba.android.search.service.MarketActivitySearchEntryManager;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.base.service.IWebVideoService;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.TopActivityChangedListener;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.annotation.Page;
import com.calteno.open.service.hub.ServiceHub;

/**
 * Description : Search Activity
 */
@Page(priority = -100)
public class GlobalSearchActivity extends BaseHistorySearchActivity implements IMenuWatcher {

    /**
     * Created in onCreate; most methods below use it without a null check, so they rely on
     * onCreate having run first.
     */
    private GlobalSearchFragment searchFragment;
    private DingtalkFragmentManager fragmentManager;
    /**
     * Token from SearchHistoryManager.load() in onCreate, handed back to reset() in onDestroy.
     */
    private long historyState;
    /**
     * Written by onMenuWatch and returned by getCurrentMenu; nothing else in this class reads it.
     */
    private String currentMenu;
    /**
     * Set by initFromIntent to GENERAL or NEWS only; any other switch-tab value leaves it null. It
     * drives tab switching, the AI entry, isNewsSearch and whether back may leave the screen.
     */
    private SearchGroupType searchGroupType;
    private ImageView magIcon; // 搜索词前面的icon
    private DtIconFontDrawable focusedIcon;
    private DtIconFontDrawable unfocusedIcon;
    private ImageView closeButton; // 搜索词后面的叉叉
    /**
     * Set from the activity config in setupSearchMenu, then overwritten by applyQueryHint with
     * whether the hint is shown; read by the wrapping editor-action listener.
     */
    private boolean hasActivityQueryHints;

    /**
     * True while the field holds the query hint rather than user input; onQueryTextChange returns
     * early then, so the hint text is never searched as a keyword.
     */
    private boolean isQueryHintShowing;
    /**
     * Exists only when the activity search view is enabled and the config shows the quick-hint
     * button. applyQueryHint detaches it before its own setText calls and reattaches it
     * afterwards, so those calls do not re-enter it.
     */
    private TextWatcher quickHintWatcher;
    /**
     * Filled by onNewIntent when the filter-optimize feature is on; a non-null value makes the
     * next back press on the MSG group reset the search instead of leaving.
     */
    private MsgNarrowModel msgNarrowModel;  //窄化点击的入口数据

    /**
     * 是否有点击搜索框退出按钮
     *
     */
    private boolean backClicked = false;
    /**
     * Replaced on every updateDefaultWord call; read by getDefaultWordFlag and by the editor
     * action to decide whether an empty submit searches the hint.
     */
    private DefaultWordModel defaultWordModel;

    private LinearLayout baseContainer;
    private LinearLayout headLayout; // 搜索框头部布局

    /**
     * feeds 进入动画
     */
    private void initNewsPageLoadingAnim() {
        // The tab switch and default word are applied only when the head animation ends, and only
        // if the fragment and its tab presenter exist; the keyboard is shown either way.
        mSearchMenu.animHead(headLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (searchGroupType != null && searchFragment != null && searchFragment.getTabPresenter() != null) {
                    SearchTraceUtils.traceNews("switchTabOnCreate " + searchGroupType.getValue());
                    searchFragment.getTabPresenter().switchTab(searchGroupType);

                    updateDefaultWord(initialSearchWord,defaultWordLocal);
                }
                showKeyboard();
            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; hides the keyboard only when this
     * activity was on top and another activity replaces it.
     */
    private TopActivityChangedListener topActivityListener = new TopActivityChangedListener() {
        @Override
        public void onTopActivityChanged(@Nullable Activity oldTopActivity, @Nullable Activity newTopActivity) {
            if (oldTopActivity == GlobalSearchActivity.this && newTopActivity != GlobalSearchActivity.this) {
                hideKeyboard();
            }
        }
    };

    private void applyTypeface() {
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        mSearchEditText.setTypeface(typeface);
    }

    /**
     * Returns "0" when the model says the current hint is the shown default word for this keyword;
     * otherwise, or with no model, it returns "1". The value is sent as the type in
     * trackConfirmClick.
     */
    private String getDefaultWordFlag(String keyword) {
        if (defaultWordModel != null && defaultWordModel.isDefaultWordShowed(mSearchEditText.getHint().toString(), keyword)) {
            return "0";
        }
        return "1";
    }


    /**
     * Looks up the platform SearchView's close button and magnifier icon by their "android" ids.
     * If the edit text or close button is missing, it returns before any listener or length filter
     * is installed.
     */
    private void setupSearchMenu() {
        if (mSearchEditText == null) {
            return;
        }

        Context ctx = mSearchMenu.getContext();

        int closeId = ctx.getResources().getIdentifier("search_close_btn", "id", "android");
        closeButton = mSearchMenu.findViewById(closeId);
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also brings the keyboard back and resets the inherited skip
                // flag, so the next edit is handled normally.
                mSearchEditText.setText("");
                showKeyboard();
                resetSkipFlag();
            }
        });

        int magId = ctx.getResources().getIdentifier("search_mag_icon", "id", "android");
        magIcon = mSearchMenu.findViewById(magId);
        // Both drawables use the same glyph in two grays; the focus listener below switches
        // between them.
        focusedIcon = new DtIconFontDrawable(ContextUtils.getString(R.string.icon_Y_search), ContextUtils.getColor(R.color.common_default_gray75_color));
        unfocusedIcon = new DtIconFontDrawable(ContextUtils.getString(R.string.icon_Y_search), ContextUtils.getColor(R.color.common_default_gray50_color));
        magIcon.setImageDrawable(focusedIcon);

        // limit the edit text length
        int limitLength = AguaEntry.getInstance().getDictValue("search_common_config", "kw_len_limit", 1000);
        // The limit comes from the dict config, with 1000 passed as the fallback; any longer input
        // is cut by the LengthFilter.
        mSearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLength)});

        final String queryHint = MarketActivitySearchEntryManager.getInstance().getSearchViewQueryHint();
        mSearchMenu.setQueryHint(queryHint);
        // On an IME action, whitespace-only text is consumed with no search. With an empty field
        // on the news page and a non-local default word, it searches the hint with type ("0",1);
        // otherwise it searches the typed text with type ("1",1) and logs the hid. Example: empty
        // field on the news tab with hint "abc" leads to applySearchWord("abc").
        final TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = mSearchEditText.getText().toString();
                if (isWhitespaceOnly(keyword)) {
                    return true;
                }
                if (searchFragment.isCurrentNewsPage() && TextUtils.isEmpty(keyword) && (defaultWordModel != null && !defaultWordModel.isLocal())) {
                    trackConfirmClick(getDefaultWordFlag(keyword), null);

                    SearchKeyWordsType searchType = new SearchKeyWordsType("0", 1);
                    // The hint is used only if the field is still empty and a hint exists;
                    // otherwise the action is consumed with only the click tracked.
                    if (TextUtils.isEmpty(mSearchEditText.getText()) && !TextUtils.isEmpty(mSearchEditText.getHint())) {
                        applySearchWord(mSearchEditText.getHint().toString(), searchType);
                    }
                } else {
                    trackConfirmClick("1", SearchLogManager.getInstance().getHid());

                    SearchKeyWordsType searchType = new SearchKeyWordsType("1", 1);
                    applySearchWord(keyword, searchType);
                }
                // Both branches hide the keyboard, and returning true stops the platform's default
                // action handling.
                hideKeyboard();
                return true;
            }
        };
        mSearchEditText.setOnEditorActionListener(searchActionListener);

        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the fragment about the tap with the current text before showing the
                // keyboard; applyQueryHint can later replace this listener.
                searchFragment.onEidtClick(mSearchEditText.getText().toString());
                showKeyboard();
                resetSkipFlag();
            }
        });

        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Cursor visibility and icon shade follow focus, so the unfocused field shows no
                // cursor and the lighter icon.
                if (hasFocus) {
                    mSearchEditText.setCursorVisible(true);
                    magIcon.setImageDrawable(focusedIcon);
                } else {
                    mSearchEditText.setCursorVisible(false);
                    magIcon.setImageDrawable(unfocusedIcon);
                }
            }
        });
        applyTypeface();


        // Query Hints Config
        MarketActivitySearchEntryManager.ActivityConfig activityQueryHintConfig = MarketActivitySearchEntryManager.getInstance().getActivityQueryHintConfig();
        // With no config, the plain search listener above stays as the only editor-action handler.
        if (activityQueryHintConfig == null) {
            return;
        }
        hasActivityQueryHints = activityQueryHintConfig.hasActivityQueryHints();
        // A TextView keeps one editor-action listener, so this replaces the one set above and
        // delegates to it. While hints are active and the hint is showing or the field is empty,
        // the IME action puts the hint into the query; otherwise it runs the search above.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Example: hints active and field empty, so the action puts the hint into the
                // query without submitting; if the hint was showing, the fragment also gets it as
                // the keyword.
                if (hasActivityQueryHints && (isQueryHintShowing || TextUtils.isEmpty(mSearchEditText.getText()))) {
                    if (isQueryHintShowing) {
                        setKeyword(queryHint);
                    }
                    mSearchMenu.setQuery(queryHint, false);
                    return true;
                }
                return searchActionListener.onEditorAction(v, actionId, event);
            }
        });

        // Everything below needs the activity search view to be enabled as well as the config.
        if (!SearchUtils.enableMarketActivitySearchView()) {
            return;
        }

        if (closeButton != null && activityQueryHintConfig.showQuickHintActionBtn()) {
            quickHintWatcher = new TextWatcher() {
                private String lastText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Guards the subSequence call below against a range that does not fit the
                    // text.
                    if (s == null || start < 0 || start + count > s.length()) {
                        return;
                    }
                    // Keeps only the inserted characters. Example: the field shows hint "Sale" and
                    // the user types "x" at position 0, so s is "xSale", start 0, count 1, and
                    // lastText becomes "x".
                    lastText = s.subSequence(start, start + count).toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The config flag is checked again on every edit, not only when the watcher is
                    // created.
                    if (!activityQueryHintConfig.showQuickHintActionBtn() || s == null) {
                        return;
                    }

                    String currentText = s.toString();
                    // Clearing the field while the hint shows opens the config's jumpUrl page; in
                    // every empty case the hint is put back and the keyword is cleared.
                    if (TextUtils.isEmpty(currentText)) {
                        //清楚文案时，如果已显示入口文案，则进入活动页面
                        if (isQueryHintShowing) {
                            WebViewInterface.getInterfaceImpl().nav2WebView(GlobalSearchActivity.this,
                                    activityQueryHintConfig.jumpUrl, null);
                        }

                        applyQueryHint(true, true, currentText, queryHint);
                        setKeyword("");
                    } else if (isQueryHintShowing) {
                        // A pure deletion leaves lastText empty, so the whole current text is used
                        // instead. With "x" from the example above,
                        // applyQueryHint(true,false,"x",...) replaces "xSale" with black "x".
                        if (TextUtils.isEmpty(lastText)) {
                            lastText = currentText;
                        }
                        applyQueryHint(true, false, lastText, queryHint);
                    }
                }
            };
            // 如果开启了优化活动搜索，则，首次创建搜索框时默认设置为文案显示状态
            applyQueryHint(true, true, "", queryHint);
        }

    }

    /**
     * 记录业务公共参数
     */
    private void initLog() {
        // Copies the ref_biz_page extra into SearchLogManager so later log events carry the entry
        // page.
        if (getIntent() != null && getIntent().getExtras() != null) {
            LogDebugUtils.log("GlobalSearchActivity initLog: " + getIntent().getExtras().getString("ref_biz_page"));
            SearchLogManager.getInstance().setRefBizPage(getIntent().getExtras().getString("ref_biz_page"));
        }
    }

    /**
     * True only for non-empty text made of whitespace: "  " gives true, while "" gives false and
     * so falls through to the empty-field handling in the editor action.
     */
    private boolean isWhitespaceOnly(String query) {
        return TextUtils.isEmpty(query.trim()) && query.length() != 0;
    }

    /**
     * Always reports the press as handled after running onBackPressed.
     */
    private boolean handleBackPress() {
        onBackPressed();
        return true;
    }


    /**
     * 更新SearchView（显示搜索关键词）并处理
     */
    private void applySearchWord(String searchWord, SearchKeyWordsType type) {
        // Sets the search type before the text changes. mIsSkipSearch is set before setText, and
        // setKeyword then hands the word to the fragment directly; the cursor goes to the end of
        // the word.
        searchFragment.getTabPresenter().setCurrentSearchType(type);

        mIsSkipSearch = true;
        mSearchEditText.setText(searchWord);
        mSearchEditText.setSelection(searchWord.length());
        setKeyword(searchWord);
    }

    /**
     * fromUser is true for a system back and false when the toolbar arrow caused it; see
     * onBackClick.
     */
    private boolean dispatchFragmentBackPress(boolean fromUser) {
        return searchFragment.onFragmentBackPress(fromUser);
    }

    /**
     * set keyword to search fragment
     */
    private void setKeyword(String keyword) {
        // Keeps mKeyword in step with what the fragment was last told.
        mKeyword = keyword;
        searchFragment.onQueryTextChange(keyword);
    }

    /**
     * The observer is bound to this activity's lifecycle. Event type 2 clears the field and shows
     * the keyboard; type 4 reloads words for the current text after 500 ms; other types are
     * ignored. Nothing is observed if the view model is unavailable.
     */
    private void observeEventLiveData() {
        if (getSearchViewMode() != null) {
            getSearchViewMode().getEventLiveData().observe(this, new Observer<EventBean>() {
                @Override
                public void onChanged(@Nullable final EventBean eventBean) {
                    switch (eventBean.getEventType()) {
                        case 2:
                            getSearchEditText().setText("");
                            showKeyboard();
                            break;
                        case 4:
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    // The 500 ms delay can outlast the activity, so the runnable
                                    // checks isDestroyed and the field before touching it.
                                    if (!(isDestroyed()) && getSearchEditText() != null) {
                                        String keyword = getSearchEditText().getText().toString();
                                        resetSkipFlag();
                                        loadNewWords(keyword);
                                        placeCursor(keyword);
                                    }
                                }
                            }, 500L);
                            break;
                        default:
                            break;

                    }
                }
            });
        }
    }

    /**
     * 记录搜索入口
     */
    private void reportEnterLog() {

        // Sends the entry-click event with the same ref_biz_page extra that initLog stored.
        if (getIntent() != null && getIntent().getExtras() != null) {
            LogDebugUtils.log("GlobalSearchActivity reportEnterLog: " + getIntent().getExtras().getString("ref_biz_page"));
            SearchLogManager.getInstance().enterClickEvent(getIntent().getExtras().getString("ref_biz_page"));
        }
    }

    /**
     * Logs a confirm-button click with the field's current text, the given type flag and an
     * optional hid.
     */
    private void trackConfirmClick(String type, String hid) {
        SearchTracker.searchTrackerClick(
                "search_confirm_btn",
                null,
                SearchTracker.createParams(
                        null,
                        null,
                        mSearchEditText.getText().toString(),
                        type,
                        null,
                        hid
                )
        );
    }

    /**
     * Long words keep the cursor at the start and short ones put it at the end. Example: a
     * 20-character word gives position 0, a 10-character word gives position 10, and an empty word
     * leaves the selection as it is.
     */
    private void placeCursor(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.length() > 15) {
                mSearchEditText.setSelection(0);
            } else {
                mSearchEditText.setSelection(keyword.length());
            }
        }
    }

    private void updateDefaultWord(String hint, boolean local) {
        // The model is kept in the field even when the presenter is missing, so getDefaultWordFlag
        // can still use it.
        defaultWordModel = new DefaultWordModel(hint, local);
        if (searchFragment.getTabPresenter() != null) {
            searchFragment.getTabPresenter().setDefaultWordModel(defaultWordModel);
        }
    }

    /**
     * Package-visible state filled by initFromIntent and read again by the feeds animation
     * callback; it becomes null when the search-word extra is absent.
     */
    String initialSearchWord = "";
    boolean defaultWordLocal = false;
    /**
     * 根据intent来处理
     */
    private void initFromIntent() {
        // Runs from searchListener.finishInit, so the fragment's tab presenter may already exist.
        // It resolves the tab, sets the hint, starts the enter animation for the anim manager's
        // mode, then handles the AI entry.
        String queryType = null;

        if (getIntent() != null) {
            initialSearchWord = (getIntent().getStringExtra("search_intent_value_search_word"));
            queryType = getIntent().getStringExtra("query_type");
            String switchTab = getIntent().getStringExtra("search_intent_key_switch_tab");
            // An explicit switch-tab extra wins over query_type. Example: no switch-tab extra and
            // query_type "1" map to the news tab, so searchGroupType becomes NEWS.
            if (TextUtils.isEmpty(switchTab)) {
                // fall back to the tab implied by the query type
                switchTab = mapQueryTypeToTab(queryType);
            }

            // Read into a field so updateDefaultWord can mark the default word as local or not.
            defaultWordLocal = getIntent().getBooleanExtra("0", false);

            if (!TextUtils.isEmpty(switchTab)) {
                switch (switchTab) {
                    case "search_intent_value_switch_tab_general":
                        searchGroupType = SearchGroupType.GENERAL;
                        break;
                    case "search_intent_value_switch_tab_news":
                        searchGroupType = SearchGroupType.NEWS;
                        break;
                }
            }
        }

        // The initial search word is shown as the hint, not as text in the field.
        mSearchMenu.setQueryHint(initialSearchWord);

        // pick the enter animation from the anim manager's mode
        if (mSearchAnimManager.isImShare()) {
            // In share-element mode the keyboard waits for the animation to end; no tab switch
            // happens on this path.
            mSearchAnimManager.startEnterShareElement(this, mSearchMenu.getSearchFrame(), mBackView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showKeyboard();
                }
            });
        } else if (mSearchAnimManager.isFeedsAnim()) {
            // In feeds mode the tab switch and default word wait for the head animation; see
            // initNewsPageLoadingAnim.
            initNewsPageLoadingAnim();
        } else {
            // Otherwise the tab switches at once only when query_type was given; showKeyboard(500)
            // runs in both branches.
            if (!TextUtils.isEmpty(queryType)) {
                if (searchGroupType != null && searchFragment != null && searchFragment.getTabPresenter() != null) {
                    searchFragment.getTabPresenter().switchTab(searchGroupType);

                    updateDefaultWord(initialSearchWord,defaultWordLocal);
                }
                showKeyboard(500);
            } else {
                showKeyboard(500);
            }
        }

        /**
         * AI事件点
         */
        if (searchGroupType == SearchGroupType.NEWS) {
            // The AI entry is set up for the news tab whether or not a startup keyword exists.
            initSearchPageAIEntry();// 初始化AI入口
        }
        // The AI dialog opens only on the news tab with no startup keyword.
        if (searchGroupType == SearchGroupType.NEWS && StringUtil.isEmpty(mQueryKeyWords)) {
            AIEntryDialogHelper.show(this);
        }
    }

    /**
     * Maps "1" to the news tab and "2" or "3" to the general tab; null, empty or any other value
     * gives null, so searchGroupType stays unset.
     */
    private String mapQueryTypeToTab(String queryType) {
        if (TextUtils.isEmpty(queryType)) {
            return null;
        }

        switch (queryType) {
            case "1":
                return "search_intent_value_switch_tab_news";

            case "2":
            case "3":
                return "search_intent_value_switch_tab_general";

            default:
                return null;
        }

    }

    /**
     * Always stores isShowQueryHint and sets the hint, but changes the field only when the
     * activity search view is enabled. The watcher is removed first so the setText calls here do
     * not trigger it, and it is added back only when hasHintConfig is true.
     */
    private void applyQueryHint(boolean hasHintConfig, boolean isShowQueryHint, String inputText, String queryHint) {
        hasActivityQueryHints = isShowQueryHint;
        mSearchMenu.setQueryHint(queryHint);
        if (mSearchEditText == null || !SearchUtils.enableMarketActivitySearchView()) {
            return;
        }
        if (quickHintWatcher != null) {
            mSearchEditText.removeTextChangedListener(quickHintWatcher);
        }

        if (isShowQueryHint) {
            MarketActivitySearchEntryManager.ActivityConfig activityQueryHintConfig = MarketActivitySearchEntryManager.getInstance().getActivityQueryHintConfig();
            if (activityQueryHintConfig == null) {
                return;
            }
            // The hint is written into the field only when it is empty; otherwise this branch
            // changes nothing and isQueryHintShowing keeps its old value.
            if (TextUtils.isEmpty(mSearchEditText.getText())) {
                isQueryHintShowing = true;
                mSearchEditText.setTextColor(getResources().getColor(com.alibaba.android.search.R.color.search_hint_color));
                mSearchEditText.setText(queryHint);
                mSearchEditText.setSelection(0);
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(closeButton, activityQueryHintConfig.getQueryHintClickImgUrl(), null);
            }
        } else {//去掉前缀
            // Leaving hint mode restores black text, the round close icon and the given input with
            // the cursor at its end.
            isQueryHintShowing = false;
            mSearchEditText.setTextColor(Color.BLACK);
            DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(ContextUtils.getString(com.alibaba.android.search.R.string.icon_roundclose_fill), ContextUtils.getColor(com.alibaba.android.search.R.color.ui_common_level1_icon_bg_color));
            closeButton.setImageDrawable(dtIconFontDrawable);

            mSearchEditText.setText(inputText);
            if (inputText != null)
                mSearchEditText.setSelection(inputText.length());
        }
        if (hasHintConfig) {
            if (quickHintWatcher != null) {
                mSearchEditText.addTextChangedListener(quickHintWatcher);
            }
            // A View holds one click listener, so this replaces the one from setupSearchMenu and
            // the fragment no longer gets onEidtClick; taps keep the cursor at the start while the
            // hint shows.
            mSearchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQueryHintShowing) {
                        mSearchEditText.setSelection(0);
                    }
                }
            });

        }

    }

    @Override
    public String getCurrentMenu() {
        return currentMenu;
    }

    /**
     * Returns the same field as getSearchEditText.
     */
    public EditText getEditText() {
        return mSearchEditText;
    }

    @Override
    protected int getLayoutId() {
        return com.alibaba.android.search.R.layout.activity_fragment;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }

    @Override
    protected int getSearchHint() {
        return com.alibaba.android.search.R.string.global_search;
    }

    /**
     * Returns null once the activity is destroyed or if the provider throws, so every caller
     * checks for null; for the same owner the provider returns the same view model.
     */
    public SearchViewModel getSearchViewMode() {
        try {
            if (!(isDestroyed())) {
                return ViewModelProviders.of(this).get(SearchViewModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean isNewsSearch() {
        // True only when the intent selected the news tab.
        return searchGroupType != null && searchGroupType == SearchGroupType.NEWS;
    }

    @Override
    public boolean isEnableChangeSkin() {
        return true;
    }

    /**
     * backClicked is true only while handleBackPress runs, so onBackPressed passes fromUser false
     * to the fragment for an arrow tap and true for a system back.
     */
    public void onBackClick() {
        searchFragment.commitReturnClickLog();
        backClicked = true;
        handleBackPress();
        backClicked = false;
    }

    @Override
    public void onBackPressed() {
        // A full-screen web video takes the default back handling before the fragment sees the
        // press.
        IWebVideoService iWebVideoService = ServiceHub.getService(IWebVideoService.class);
        if (iWebVideoService != null && iWebVideoService.isFullScreenPlayModel(getWindow().getDecorView())) {
            super.onBackPressed();
            return;
        }

        // The fragment gets the first chance to consume the press; if it does, nothing else runs.
        if (dispatchFragmentBackPress(!backClicked)) {
            return;
        }

        // The screen may be left only on the news group or when the fragment's own onBackPress
        // allows it.
        if (searchGroupType == SearchGroupType.NEWS || searchFragment.onBackPress()) {
            // With the feature on, the MSG group and a narrowing model present, this back press
            // clears the query, resets the fragment and drops the model while staying on screen.
            if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this) && GlobalSearchFragment.getCurrentSearchGroupType() == SearchGroupType.MSG && msgNarrowModel != null) {

                mSearchMenu.setQuery("", false);
                searchFragment.reset(0);
                msgNarrowModel = null;
                return;
            }
            if (mSearchAnimManager.isFeedsAnim()) {
                // In feeds mode the activity finishes with result code 2 and no transition
                // animation; otherwise the default back runs.
                Intent intent = new Intent();
                int resultCode = 2;
                setResult(resultCode, intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                super.onBackPressed();
            }
            searchFragment.commitReturnClickLog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the fragment is built with the intent extras plus fixed flags, the
        // listener is set before pushing so finishInit can reach initFromIntent, and
        // setupSearchMenu runs last because its listeners use searchFragment.
        super.onCreate(savedInstanceState);

        hideToolbar();
        initLog();
        reportEnterLog();
        baseContainer = findViewById(com.alibaba.android.search.R.id.base_container);
        headLayout = findViewById(com.alibaba.android.search.R.id.search_layout_head);

        findViewById(com.alibaba.android.search.R.id.ll_root_fragment_container).setVisibility(View.VISIBLE);
        fragmentManager = new DingtalkFragmentManager(this, com.alibaba.android.search.R.id.ll_root_fragment_container);

        searchFragment = new GlobalSearchFragment();
        Bundle args = new Bundle();

        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }

        // Defaults to 2 when the intent has no choose_mode, and the same value is forwarded to the
        // fragment.
        mChooseMode = getIntent().getIntExtra("choose_mode", 2);

        args.putInt("choose_mode", mChooseMode);
        args.putBoolean("intent_key_search_show_more", false);
        args.putBoolean("intent_key_search_show_feedback", false);
        // Tells the fragment whether a startup keyword is present.
        args.putBoolean("intent_key_search_startup_with_kw", !StringUtil.isEmpty(mQueryKeyWords));

        // 点击返回箭头返回上一页
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchActivity.this.onBackClick();
            }
        });
        args.putInt("intent_key_search_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
        searchFragment.setArguments(args);
        searchFragment.setGlobalSearchListener(searchListener);
        fragmentManager.pushFragment(GlobalSearchActivity.class.getSimpleName(), searchFragment);

        // Saved here so onDestroy can hand the same value to SearchHistoryManager.reset.
        historyState = SearchHistoryManager.getInstance().load();
        observeEventLiveData();
        if (getSearchViewMode() != null) {
            getSearchViewMode().observeAll(this);
        }
        setupSearchMenu();
        AppLifeCycleMonitor.registerTopActivityChangedListener(topActivityListener);
    }

    @Override
    protected void onDestroy() {
        // Undoes the listener registration from onCreate, then clears the shared log state and
        // config cache.
        AppLifeCycleMonitor.unregisterTopActivityChangedListener(topActivityListener);
        SearchLogManager.getInstance().clear();
        SearchHistoryManager.getInstance().reset(historyState);
        ConfigManager.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public void onMenuWatch(String name) {
        // Records the menu name reported by the fragment for getCurrentMenu.
        currentMenu = name;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With the feature on, the new intent's MsgNarrowModel extra is kept and passed to the
        // fragment's startSearch; otherwise any earlier model is dropped.
        if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(this)) {
            msgNarrowModel = (MsgNarrowModel) intent.getSerializableExtra("MsgNarrowModel");
            searchFragment.startSearch(msgNarrowModel);
            return;
        }
        msgNarrowModel = null;
    }

    @Override
    protected void onPause() {
        // finish the page if it is paused while the enter animation is still loading
        if (mSearchAnimManager.isAnimLoading) {
            // The flag is cleared before finishing, so this branch runs at most once per loading
            // animation.
            mSearchAnimManager.isAnimLoading = false;
            finish();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onQueryTextChange(String newText) {
        // An empty query on the news tab posts event type 1; if the view model is unavailable, the
        // method returns there and the keyword is not passed on.
        super.onQueryTextChange(newText);
        LogDebugUtils.logFlow("onQueryTextChange() called with: keyword = [" + newText + "]" + (searchFragment.getTabPresenter().getCurrentSelectedTab() == SearchGroupType.NEWS));
        if (TextUtils.isEmpty(newText) && searchFragment.getTabPresenter().getCurrentSelectedTab() == SearchGroupType.NEWS) {
            EventBean eventBean = new EventBean(1, null);
            if (getSearchViewMode() == null) {
                return;
            }
            getSearchViewMode().getEventLiveData().setValue(eventBean);
        }
        // Hint text is never searched.
        if (isQueryHintShowing) {
            return;
        }
        // The first call after mQueryKeyWords is set gets type ("6",6) with the search source;
        // both fields are then cleared, so later changes get type ("2",0).
        String searchSource = mQueryKeyWords != null ? mSearchSource : null;
        SearchKeyWordsType searchType = mQueryKeyWords != null
                ? new SearchKeyWordsType("6", 6, searchSource)
                : new SearchKeyWordsType("2", 0);
        searchFragment.getTabPresenter().setCurrentSearchType(searchType);
        setKeyword(newText);
        mQueryKeyWords = null;
        mSearchSource = null;
    }

    /**
     * Public entry to applyQueryHint, passing the same flag for hint config and hint display.
     */
    public void updateSearchView(boolean isShowQuickHint, String inputText, String queryHint) {
        applyQueryHint(isShowQuickHint, isShowQuickHint, inputText, queryHint);
    }

    /**
     * 外部搜索加载完成事件监听
     */
    private GlobalSearchListener searchListener = new GlobalSearchListener() {

        @Override
        public void finishInit() {
            initFromIntent();

            if (!StringUtil.isEmptyWithNull(mQueryKeyWords)) {
                mSearchEditText.setText(mQueryKeyWords);
            }
        }

        @Override
        public void setEditTextView(String text) {
            SearchKeyWordsType searchType = new SearchKeyWordsType("2", 2);
            searchFragment.getTabPresenter().setCurrentSearchType(searchType);

            mIsSkipSearch = true;
            mSearchEditText.setText(text);
            placeCursor(text);
        }

        @Override
        public void showEditKeyboard() {
            // The keyboard callbacks forward to the inherited show and hide methods with no extra
            // state.
            showKeyboard();
        }

        @Override
        public void hideEditKeyboard() {
            hideKeyboard();
        }
    };
}
