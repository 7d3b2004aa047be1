/*
 * Runs a contact screen that can switch between its normal layout and a search box in the toolbar.
 * Tapping the placeholder view found by getSearchViewId calls startSearch. startSearch sets
 * isSearchMode, runs changeSearchView and rebuilds the options menu, and onCreateOptionsMenu adds
 * the SearchView only while in search mode. Typed text reaches subclasses through
 * onQueryTextChange after a delay on the activity's Handler, and each mode change reaches
 * searchSwitch and every registered OnSearchListener. Back, the home button, showAllSearch and
 * hideAllSearch leave search mode with the same steps: clear the flag, run changeSearchView, then
 * rebuild the menu.
 */
package com.alibaba.android.user.contact.organization.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BaseContactActivity extends UserBaseActivity {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * True while the toolbar search box is shown. Every path in or out of search mode sets this
     * flag before calling changeSearchView, which reads it.
     */
    protected boolean isSearchMode;
    /**
     * Placeholder view that starts search when clicked and is hidden while searching. It is null
     * if the layout has no view with the id from getSearchViewId.
     */
    protected View mSearchView;
    /**
     * Created on the first menu build in search mode and reused by later builds. It stays null
     * before that, so each use checks for null.
     */
    private SearchView searchView;
    /**
     * Set by setChooseControls and searched by getControl; null until set.
     */
    private IChooseControl[] chooseControls;

    protected abstract int getLayoutId();

    protected abstract int getSearchViewId();

    /**
     * Runs the delayed query callback and the listener restore in clearSearchTextQuietly;
     * onDestroy removes everything still pending on it.
     */
    private Handler handler = new Handler();

    /**
     * Reads the query when it runs, not when it was scheduled, trims it and passes it to the
     * activity's onQueryTextChange(String).
     */
    private Runnable searchTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "53052")) {
                $ipChange.ipc$dispatch("53052", new Object[]{this});
                return;
            }
            onQueryTextChange(searchView.getQuery().toString().trim());
        }
    };

    /**
     * Delays query callbacks: each change first cancels any pending run. Empty text runs on the
     * next loop turn; other text waits 500 ms. Typing "abc" quickly therefore gives one callback
     * with "abc", 500 ms after the last key. Both methods return false, so the SearchView keeps
     * its default handling.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (AndroidInstantRuntime.support($ipChange, "53079")) {
                return ((Boolean) $ipChange.ipc$dispatch("53079", new Object[]{this, query})).booleanValue();
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (AndroidInstantRuntime.support($ipChange, "53068")) {
                return ((Boolean) $ipChange.ipc$dispatch("53068", new Object[]{this, newText})).booleanValue();
            }
            handler.removeCallbacks(searchTextRunnable);
            if (TextUtils.isEmpty(newText)) {
                // clear
                handler.post(searchTextRunnable);
            } else {
                // do query
                handler.postDelayed(searchTextRunnable, 500);
            }
            return false;
        }
    };

    /**
     * 通知模式变化消息
     */
    private Set<OnSearchListener> searchListeners = new HashSet<OnSearchListener>();
    /**
     * Calls each registered listener in HashSet order, which is unspecified. It holds the same
     * lock as setOnSearchListener.
     */
    private synchronized void notifySearchModeChanged(boolean isSearchMode) {
        if (AndroidInstantRuntime.support($ipChange, "53217")) {
            $ipChange.ipc$dispatch("53217", new Object[]{this, Boolean.valueOf(isSearchMode)});
            return;
        }
        Iterator<OnSearchListener> iterator = searchListeners.iterator();
        while (iterator.hasNext()) {
            OnSearchListener listener = iterator.next();
            listener.onSearchModeChanged(isSearchMode);
        }
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "53177")) {
            $ipChange.ipc$dispatch("53177", new Object[]{this});
            return;
        }
        // In search mode, back only leaves search mode and rebuilds the menu; the activity stays
        // open and onUserBackPressed is not called.
        if (isSearchMode) {
            isSearchMode = false;
            changeSearchView();
            supportInvalidateOptionsMenu();
            return;
        }
        // The subclass hook runs before the default back handling, while the activity is still
        // open.
        onUserBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "53183")) {
            $ipChange.ipc$dispatch("53183", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. A missing search view id leaves mSearchView
        // null, and then no click can start search.
        setContentView(getLayoutId());
        mSearchView = findViewById(getSearchViewId());
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "53090")) {
                        $ipChange.ipc$dispatch("53090", new Object[]{this, view});
                        return;
                    }
                    startSearch();
                }
            });
        }
    }

    /**
     * Applies the current isSearchMode to the views. Callers set the flag first and call
     * supportInvalidateOptionsMenu afterwards, so that onCreateOptionsMenu adds or drops the
     * SearchView.
     */
    protected void changeSearchView() {
        if (AndroidInstantRuntime.support($ipChange, "53138")) {
            $ipChange.ipc$dispatch("53138", new Object[]{this});
            return;
        }
        if (mSearchView != null) {
            mSearchView.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        }
        // Leaving search clears the query and reports empty text right away, so subclasses restore
        // the full list without waiting for the delay.
        if (!isSearchMode) {
            clearSearchText();
            onQueryTextChange("");
        }
        searchSwitch(isSearchMode);
        notifySearchModeChanged(isSearchMode);
        if (isSearchMode) {
            // The focus request waits 500 ms on the main looper, giving the menu rebuild that
            // follows this call time to attach the SearchView.
            MainLooperHandler.instance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "53103")) {
                        $ipChange.ipc$dispatch("53103", new Object[]{this});
                        return;
                    }
                    if (searchView != null) {
                        searchView.requestFocus(View.FOCUS_DOWN, null);
                    }
                }
            }, 500);
        }
        // 搜索模式下隐藏标题
        if (mToolbar != null && mToolbar.getTitleTextView() != null) {
            mToolbar.getTitleTextView().setVisibility(
                    isSearchMode ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Setting the query to empty still fires the query listener, which posts an empty-text run.
     */
    public void clearSearchText() {
        if (AndroidInstantRuntime.support($ipChange, "53149")) {
            $ipChange.ipc$dispatch("53149", new Object[]{this});
            return;
        }
        if (searchView != null) {
            searchView.setQuery("", false);
        }
    }

    /**
     * Clears the text without a callback by detaching the listener first and reattaching it 100 ms
     * later on handler. Text typed within those 100 ms produces no callback.
     */
    public void clearSearchTextQuietly() {
        if (AndroidInstantRuntime.support($ipChange, "53155")) {
            $ipChange.ipc$dispatch("53155", new Object[]{this});
            return;
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setQuery("", false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "53118")) {
                        $ipChange.ipc$dispatch("53118", new Object[]{this});
                        return;
                    }
                    searchView.setOnQueryTextListener(queryTextListener);
                }
            }, 100);
        }
    }

    /**
     * Matches by exact class name, so a subclass of controlClass does not match. Returns the first
     * match in array order, or null when controlClass or the array is null or nothing matches.
     */
    public IChooseControl getControl(Class controlClass) {
        if (AndroidInstantRuntime.support($ipChange, "53159")) {
            return (IChooseControl) $ipChange.ipc$dispatch("53159", new Object[]{this, controlClass});
        }
        if (controlClass == null) {
            return null;
        }
        if (chooseControls != null) {
            for (IChooseControl control : chooseControls) {
                if (control != null && control.getClass().getName().equals(controlClass.getName())) {
                    return control;
                }
            }
        }
        return null;
    }

    public void hideAllSearch() {
        if (AndroidInstantRuntime.support($ipChange, "53166")) {
            $ipChange.ipc$dispatch("53166", new Object[]{this});
            return;
        }
        // Order matters: changeSearchView makes the placeholder visible when leaving search, and
        // the following line then hides it.
        isSearchMode = false;
        changeSearchView();
        mSearchView.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
    }

    public void hideKeyboard() {
        if (AndroidInstantRuntime.support($ipChange, "53168")) {
            $ipChange.ipc$dispatch("53168", new Object[]{this});
            return;
        }
        if (searchView != null) {
            AndTools.hideKeyboard(this, searchView);
            // Clearing focus after hiding the keyboard keeps the box from reopening it.
            searchView.clearFocus();
        }
    }

    public boolean isSearchMode() {
        if (AndroidInstantRuntime.support($ipChange, "53172")) {
            return ((Boolean) $ipChange.ipc$dispatch("53172", new Object[]{this})).booleanValue();
        }
        return isSearchMode;
    }

    /**
     * Hook for subclasses. It gets trimmed text after the delay, or empty text directly from
     * changeSearchView when search mode ends.
     */
    public void onQueryTextChange(String text) {
        if (AndroidInstantRuntime.support($ipChange, "53212")) {
            $ipChange.ipc$dispatch("53212", new Object[]{this, text});
        }
    }

    /**
     * Empty hook, called only when back actually leaves the screen.
     */
    public void onUserBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "53224")) {
            $ipChange.ipc$dispatch("53224", new Object[]{this});
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "53186")) {
            return ((Boolean) $ipChange.ipc$dispatch("53186", new Object[]{this, menu})).booleanValue();
        }
        // A menu item with id 21 and an empty title holds the SearchView as its action view;
        // expandActionView opens it and the keyboard is requested. The SearchView is reused, so
        // its listener is attached once.
        if (isSearchMode) {
            final MenuItem item = menu.add(Menu.NONE, 21, 0, "");
            if (searchView == null) {
                searchView = AndTools.initSearchView(this, R.string.global_search);
                searchView.setOnQueryTextListener(queryTextListener);
            }
            item.setActionView(searchView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            item.expandActionView();
            AndTools.showKeyboard(this, searchView);
        } else {
            // Outside search mode no item is added; the keyboard is hidden and the query emptied,
            // which fires the query listener.
            if (searchView != null) {
                AndTools.hideKeyboard(this, searchView);
                searchView.setQuery("", false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "53196")) {
            $ipChange.ipc$dispatch("53196", new Object[]{this});
            return;
        }
        // Removing all pending callbacks keeps a delayed query or listener restore from running
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if(searchListeners != null){
            searchListeners.clear();
            searchListeners = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "53205")) {
            return ((Boolean) $ipChange.ipc$dispatch("53205", new Object[]{this, item})).booleanValue();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button leaves search mode like back does, but otherwise finishes at
                // once without calling onUserBackPressed.
                if (isSearchMode) {
                    isSearchMode = false;
                    changeSearchView();
                    supportInvalidateOptionsMenu();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the varargs array as given; calling with no arguments stores an empty array, so
     * getControl then finds nothing.
     */
    public void setChooseControls(IChooseControl... controls) {
        if (AndroidInstantRuntime.support($ipChange, "53238")) {
            $ipChange.ipc$dispatch("53238", new Object[]{this, controls});
            return;
        }
        this.chooseControls = controls;
    }

    /**
     * 订阅模式变化
     *
     * @param listener
     */
    public synchronized void setOnSearchListener(OnSearchListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "53249")) {
            $ipChange.ipc$dispatch("53249", new Object[]{this, listener});
            return;
        }
        // Null listeners are ignored, and a listener added twice is kept once, so it gets one call
        // per change.
        if (listener != null) {
            searchListeners.add(listener);
        }
    }

    public void showAllSearch() {
        if (AndroidInstantRuntime.support($ipChange, "53257")) {
            $ipChange.ipc$dispatch("53257", new Object[]{this});
            return;
        }
        // Same steps as hideAllSearch, but it ends with the placeholder visible.
        isSearchMode = false;
        changeSearchView();
        mSearchView.setVisibility(View.VISIBLE);
        supportInvalidateOptionsMenu();
    }

    protected void startSearch() {
        if (AndroidInstantRuntime.support($ipChange, "53265")) {
            $ipChange.ipc$dispatch("53265", new Object[]{this});
            return;
        }
        // Enters search mode; the menu rebuild is what creates and shows the SearchView.
        isSearchMode = true;
        changeSearchView();
        supportInvalidateOptionsMenu();
    }

    /**
     * Hook called from changeSearchView before the listeners are notified.
     */
    public void searchSwitch(boolean state) {
        if (AndroidInstantRuntime.support($ipChange, "53229")) {
            $ipChange.ipc$dispatch("53229", new Object[]{this, Boolean.valueOf(state)});
        }
    }

}
