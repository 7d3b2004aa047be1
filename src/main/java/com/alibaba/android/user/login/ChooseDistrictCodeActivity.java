/*
 * Shows a selectable list of dialing codes with a pinned group of frequently used regions, an A–Z
 * side index and a search mode. initViews loads every entry on a worker thread, puts '#'-tagged
 * copies of hot entries ahead of the full list, and posts setDistrictList to the main thread.
 * setDistrictList binds the adapter and records where each letter section begins; the side index
 * and scroll listener read those positions. startSearch and exitSearchMode show or hide a second
 * list and rebuild the options menu, whose SearchView feeds a debounced filter. Tapping a row
 * sends its name and code in a local broadcast and closes the screen.
 */
package com.alibaba.android.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.PhoneCodeUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 国籍选择界面
 */
public class ChooseDistrictCodeActivity extends UserBaseActivity {
    /**
     * Keys of the nine entries copied into the hot group at the top, matched against
     * DistrictModel.getKey() in initViews; an entry whose key is not here appears only in its
     * letter section.
     */
    private static final Set<String> hotCountryKeys;

    static {
        hotCountryKeys = new HashSet<String>();
        hotCountryKeys.add("中国");
        hotCountryKeys.add("中国香港");
        hotCountryKeys.add("印度");
        hotCountryKeys.add("印度尼西亚");
        hotCountryKeys.add("马来西亚");
        hotCountryKeys.add("菲律宾");
        hotCountryKeys.add("中国台湾");
        hotCountryKeys.add("泰国");
        hotCountryKeys.add("美国");

    }

    /**
     * 字母列表
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Indexed by list position, holding a letter only at the first position of each section and
     * null elsewhere, so it must be read with positions taken from letterPositions.
     */
    private String[] sectionLetters;

    /**
     * 区号ListView
     */
    private ListView districtListView;

    /**
     * 字母列表内容
     */
    private List<DistrictModel> hotList;

    /**
     * 所有区号列表
     */
    private List<DistrictModel> allDistricts;

    /**
     * 空列表，搜索无结果时显示
     */
    private final List<DistrictModel> emptyList = new ArrayList<DistrictModel>();

    /**
     * 区号搜索列表
     */
    private final List<DistrictModel> searchSource = new ArrayList<DistrictModel>();

    /**
     * 区号列表适配器
     */
    private DistrictAdapter districtAdapter;

    /**
     * 区号搜索适配器
     */
    private DistrictAdapter searchAdapter;

    /**
     * 顶部第一个显示，字母类型
     */
    private TextView topAlphaView;

    /**
     * True between startSearch and exitSearchMode; decides what onCreateOptionsMenu builds, what
     * Back and Home do, and whether searchingRunnable does anything.
     */
    private boolean mIsSearchMode;
    /**
     * Created on the first entry to search mode and reused each time the menu is rebuilt, so its
     * query listener is attached only once.
     */
    private SearchView searchView;

    private ListView searchListView;

    /**
     * handler
     */
    private Handler handler;

    /**
     * 字母悬浮显示和隐藏线程
     */
    private OverlayThread overlayThread;
    /**
     * 字母悬浮显示容器
     */
    private TextView overlayView;

    /**
     * 当前districts
     */
    private void setDistrictList(@NonNull List<DistrictModel> districts) {
        // Each call replaces the adapter and rebuilds the letter maps from scratch.
        districtAdapter = new DistrictAdapter(this, districts, false);
        districtListView.setAdapter(districtAdapter);
        // 字母列表
        letterPositions = new HashMap<String, Integer>();
        // Filled sparsely: first letters [#, #, A, A, B] give letterPositions {#=0, A=2, B=4} and
        // sectionLetters [#, null, A, null, B].
        sectionLetters = new String[districts.size()];
        for (int i = 0; i < districts.size(); i++) {
            String currentStr = districts.get(i).getFirstLetter();
            // Comparing index 0 with a space makes the first entry open a section.
            String previewStr = i - 1 >= 0 ? districts.get(i - 1).getFirstLetter() : " ";
            if (!currentStr.equals(previewStr)) {
                letterPositions.put(currentStr, i);
                sectionLetters[i] = currentStr;
            }
        }

        // The search list starts empty; results arrive only through searchingRunnable.
        searchAdapter = new DistrictAdapter(this, emptyList, true);
        searchListView.setAdapter(searchAdapter);
    }

    /**
     * 退出搜索模式
     */
    private void exitSearchMode() {
        mIsSearchMode = false;
        setTitle(R.string.login_title_select_area2);
        // Clearing the results here keeps the next startSearch from showing an old result list.
        searchAdapter.setList(emptyList);
        searchListView.setVisibility(View.GONE);
        // Rebuilds the menu; with mIsSearchMode false, onCreateOptionsMenu hides the keyboard and
        // clears the query.
        supportInvalidateOptionsMenu();
    }

    /**
     * 初始化区号右侧字母列表（快速定位）
     */
    private void initLetterList() {
        LetterListView letterList = (LetterListView) findViewById(R.id.letter_list);
        // '#' is the letter given to hot copies in initViews, so touching it jumps to the hot
        // group.
        letterList.setLetters(new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" });
        letterList.setBgDrawable(getResources().getDrawable(R.drawable.letter_list_bg));
        letterList.setPaintSize(AndTools.dp2px(this, 10.0F));
        letterList.setLetterColor(ResHelper.getColor(R.color.common_default_gray50_color));
        letterList.setLetterSelectedColor(ResHelper.getColor(R.color.common_default_gray75_color));
        letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 区号列表滚动监听（多为了处理头部内容，比如当滚动以后可以使得顶部显示区域）
     */
    private void initScrollListener() {
        districtListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the search header added in initViews, so the label is hidden while
                // the header is at the top, and the data index is one less than firstVisibleItem:
                // firstVisibleItem 3 shows the letter of adapter item 2.
                if (firstVisibleItem > 0) {
                    topAlphaView.setVisibility(View.VISIBLE);
                    int firstIndex = firstVisibleItem - 1;
                    // Skips the label update when the derived index is outside the adapter's list.
                    if (firstIndex < districtAdapter.getList().size()) {
                        String firstLetter = districtAdapter.getList().get(firstIndex).getFirstLetter();
                        // Hot copies carry '#', shown as the localized hot-list heading instead of
                        // the symbol.
                        if ("#".equals(firstLetter)) {
                            topAlphaView.setText(getString(R.string.hot_country_list));
                        } else {
                            topAlphaView.setText(firstLetter);
                        }
                    }
                } else {
                    topAlphaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        setContentView(R.layout.activity_choose_district);
        TypefaceManager.setTextViewDefaultFont((TextView)findViewById(R.id.tv_search));
        // Attached below as a ListView header, which shifts every data position by one; the scroll
        // and letter listeners add or subtract that one.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_choose_district_search, null);
        LinearLayout layoutSearch = (LinearLayout)headerView.findViewById(R.id.ll_search);
        layoutSearch.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                UserLogUtil.logD("ChooseDistrictCodeActivity", "click search");
                startSearch();
            }
        });
        overlayView = (TextView)findViewById(R.id.tv_overlay);
        topAlphaView = (TextView)findViewById(R.id.tv_top_alpha);
        TypefaceManager.setTextViewDefaultFont(topAlphaView);
        districtListView = (ListView)findViewById(R.id.district_list);
        districtListView.addHeaderView(headerView);
        searchListView = (ListView)findViewById(R.id.district_list_search);
        handler = new Handler();
        overlayThread = new OverlayThread();
        // Loading runs off the main thread; the result comes back through handler, which was
        // created on the main thread during onCreate.
        AndTools.createThread(ChooseDistrictCodeActivity.class.getName()).start(new Runnable() {
            @Override
            public void run() {
                try {
                    allDistricts = PhoneCodeUtils.loadAll(getApplicationContext());
                    // searchSource is filled before the hot copies are prepended, so each entry
                    // appears once in search results.
                    searchSource.clear();
                    searchSource.addAll(allDistricts);
                    hotList = new ArrayList<DistrictModel>();
                    if (allDistricts != null) {
                        for (DistrictModel districtModel : allDistricts) {
                            if (hotCountryKeys.contains(districtModel.getKey())) {
                                // A copy, so setting its first letter to '#' leaves the original
                                // entry in its own letter section as well.
                                DistrictModel model = new DistrictModel();
                                model.setName(districtModel.getName());
                                model.setPinyin(districtModel.getPinyin());
                                model.setAbbreviation(districtModel.getAbbreviation());
                                model.setCode(districtModel.getCode());
                                model.setFirstLetter("#");
                                model.setTotal(districtModel.getTotal());
                                // This key is always inserted at index 0; the other hot entries
                                // keep their load order behind it.
                                if ("中国".equals(districtModel.getKey())) {
                                    hotList.add(0, model);
                                } else {
                                    hotList.add(model);
                                }
                            }
                        }
                        // Hot copies go in front of the full list, and hotList then holds the
                        // combined list that gets displayed.
                        allDistricts.addAll(0, hotList);
                        hotList.clear();
                        hotList.addAll(allDistricts);
                    }
                    if (hotList != null && !hotList.isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A new list is passed so the adapter does not share the object
                                // held in hotList.
                                setDistrictList(new ArrayList<DistrictModel>(hotList));
                            }
                        });
                    }
                } catch (IOException e) {
                    // On failure the error is only logged and setDistrictList is not called.
                    UserLogUtil.logE("ChooseDistrictCodeActivity", "load DistrictList error: " + e);
                }
            }
        });
        initLetterList();
        initScrollListener();
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // Back first leaves search mode; only the next press closes the screen.
        if (mIsSearchMode) {
            exitSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(R.string.login_title_select_area2);
        hideToolbarDivide();
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        if (mIsSearchMode) {
            // The item's action view is the SearchView; expanding it and requesting focus readies
            // the field for typing as search mode starts.
            MenuItem searchItem = menu.add(0, 1, 1, "");
            if (null == searchView) {
                searchView = AndTools.initSearchView(this, R.string.search);
                searchView.setOnQueryTextListener(queryTextListener);
            }
            searchItem.setActionView(searchView);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            searchItem.expandActionView();
            // make the InputMethodManager be workable
            // 软键盘自动弹出, 但是总是扩展
            searchView.requestFocus();
            AndTools.showKeyboard(this, searchView);
        } else {
            if (searchView != null) {

                AndTools.hideKeyboard(this, searchView);
                // Clears the text without submitting; if this fires onQueryTextChange, the
                // scheduled search returns early because search mode is already off.
                searchView.setQuery("", false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // While searching, the toolbar Home arrow acts like Back.
        if (item.getItemId() == android.R.id.home
            && mIsSearchMode) {
            exitSearchMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 开始搜索，展示搜索可以选择的区号
     */
    public void startSearch() {
        mIsSearchMode = true;
        setTitle("");
        // Results start empty, so the search list shows nothing until the user types.
        searchAdapter.setList(emptyList);
        searchListView.setVisibility(View.VISIBLE);
        supportInvalidateOptionsMenu();
    }

    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // delay indexing to make the input more flexible
            // not begin searching until no new input is typed in last 300 ms
            MainLooperHandler.instance().removeCallbacks(searchingRunnable);
            // Each keystroke cancels the pending search and reschedules it, so a search runs only
            // after input pauses for 300 ms; typing "ch" quickly gives one search for "ch", not
            // one for "c" as well.
            MainLooperHandler.instance().postDelayed(searchingRunnable, 300);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * 查找区号runnable
     */
    private final Runnable searchingRunnable = new Runnable() {
        @Override public void run() {
            // The runnable sits on a shared main-looper handler, so it can still fire after search
            // mode ends or before the SearchView exists.
            if (!mIsSearchMode) {
                UserLogUtil.logE("ChooseDistrictCodeActivity", "run mSearchingRunnable but mIsSearchMode is false");
                return;
            }
            if (searchView == null) {
                UserLogUtil.logE("ChooseDistrictCodeActivity", "run mSearchingRunnable but mSearchMenu is null");
                return;
            }

            String query = searchView.getQuery().toString().trim();
            if (TextUtils.isEmpty(query) || searchSource.size() <= 0) {
                searchAdapter.setList(emptyList);
                return;
            }
            // Matching is case-insensitive: both the query and each entry's getTotal() are
            // lowercased, and any substring match counts.
            query = query.toLowerCase();

            List<DistrictModel> result = new ArrayList<DistrictModel>();
            for(DistrictModel model : searchSource) {
                String totalIndex = model.getTotal();
                // Entries with no total text can never match, so they are skipped.
                if (TextUtils.isEmpty(totalIndex)) {
                    continue;
                }
                if (totalIndex.toLowerCase().contains(query)) {
                    result.add(model);
                }
            }

            searchAdapter.setList(result);
        }
    };

    /**
     * 为跳转提供服务
     */
    public class DistrictAdapter extends ArrayListAdapter<DistrictModel> {
        /**
         * True for the search list, which shows rows with no section headers and a divider on
         * every row.
         */
        private final boolean isSearchResult;

        public DistrictAdapter(Activity context, List<DistrictModel> displayResult, boolean isResult) {
            super(context);
            this.isSearchResult = isResult;
            // The adapter uses the given list itself as its data; setList later swaps which list
            // is shown.
            mList = displayResult;
        }

        /**
         * 设置每条显示的Item
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Row views are recycled, so each visibility set below is set on both sides of its
            // condition to clear what a previous row left behind.
            if (null == convertView) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.district_item, mListView, false);
                viewHolder = new ViewHolder();
                viewHolder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_district_item);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_district_name);
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.item_district_code);
                viewHolder.dividerView = convertView.findViewById(R.id.tem_district_divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!isSearchResult) {
                String currentItemLetter = mList.get(position).getFirstLetter();
                String lastItemLetter;
                if (position - 1 >= 0) {
                    lastItemLetter = mList.get(position - 1).getFirstLetter();
                } else {
                    lastItemLetter = " ";
                }
                String nextItemLetter;
                if (position + 1 < mList.size()) {
                    nextItemLetter = mList.get(position + 1).getFirstLetter();
                } else {
                    nextItemLetter = " ";
                }
                TypefaceManager.setTextViewDefaultFont(viewHolder.alphaView);
                // A header shows only where the letter differs from the previous row; the divider
                // shows only where the next row has the same letter, so the last row of a section
                // has none. For [A, A, B]: row 0 gets header and divider, row 1 neither, row 2
                // header only.
                if (TextUtils.isEmpty(currentItemLetter) || currentItemLetter.equals(lastItemLetter)) {
                    viewHolder.alphaView.setVisibility(View.GONE);
                } else {
                    viewHolder.alphaView.setVisibility(View.VISIBLE);
                    if ("#".equals(currentItemLetter)) {
                        viewHolder.alphaView.setText(getString(R.string.hot_country_list));
                    } else {
                        viewHolder.alphaView.setText(currentItemLetter);
                    }

                }
                if (TextUtils.isEmpty(currentItemLetter) || currentItemLetter.equals(nextItemLetter)) {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dividerView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.alphaView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            viewHolder.nameView.setText(mList.get(position).getName());
            viewHolder.codeView.setText("+" + mList.get(position).getCode());

            final DistrictModel district = mList.get(position);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selection goes back as a local broadcast with name and code extras, not
                    // as an activity result, so the opener has to register a receiver for this
                    // action to receive it.
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ChooseDistrictCodeActivity.this);
                    Intent intent = new Intent("com.workapp.select.area");
                    intent.putExtra("name", district.getName());
                    intent.putExtra("code", district.getCode());
                    manager.sendBroadcast(intent);
                    // The screen closes right after the broadcast is sent.
                    finish();
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView alphaView;
            RelativeLayout itemLayout;
            TextView nameView;
            TextView codeView;
            View dividerView;
        }
    }

    /**
     * 展示悬浮的字母的现场去掉悬浮
     */
    public class OverlayThread implements Runnable {

        private OverlayThread() {}

        @Override
        public void run() {
            // Posted with a delay to hide the letter bubble after the touched letter stops
            // changing.
            overlayView.setVisibility(View.GONE);
        }

    }

    /**
     * 右边字母列表的滑动事件监听
     *
     */
    public class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        private LetterListViewListener() {}

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no entries have no recorded position and are ignored, leaving list and
            // bubble unchanged.
            if (letterPositions != null && letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                // One is added to skip the search header at list position 0.
                int adapterPos = position + 1;
                if (position < districtAdapter.getCount()) {
                    districtListView.setSelection(adapterPos);
                }
                overlayView.setText(sectionLetters[position]);
                overlayView.setVisibility(View.VISIBLE);
                // Removing before reposting restarts the 1000 ms timer on each letter change, so
                // the bubble hides one second after the last change.
                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    }
}
