/*
 * Builds the search bar header. initView creates a SearchView through AndTools and restyles three
 * of the framework's internal children: the magnifier icon, the text field and the edit frame. It
 * then adds the SearchView into layout_search. Taps on layer_content pass through a
 * ThrottleClickListener to onSearchFrameClick, which logs the tap and opens global search with the
 * edit frame as a shared element named "IM_SHAREELEMENT". refreshView builds the view if it is
 * still missing and then sets the query hint. isObjectValid accepts any data.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;

public class SearchHeaderHolder extends AbsHeaderHolder {
    private FrameLayout searchLayout;
    private SearchView  searchView;
    /**
     * This stays null when the framework layout has no search_edit_frame. onSearchFrameClick then
     * passes null as the shared element.
     */
    private LinearLayout searchEditFrame;

    private void setupSearchView() {
        // Taps are handled on layer_content rather than on the SearchView. The SearchView is made
        // non-focusable below, so a tap opens global search instead of the keyboard.
        view.findViewById(R.id.layer_content).setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onSearchFrameClick(v);
            }
        });

        searchLayout = (FrameLayout) view.findViewById(R.id.layout_search);
        // The cast requires the holder's view to have been inflated with an Activity context.
        searchView = AndTools.initSearchView((Activity) view.getContext(), R.string.search, false);
        searchView.setFocusable(false);
        searchView.clearFocus();

        // The SearchView's internal ids are not public constants, so they are looked up by name in
        // the "android" package at runtime.
        int magId = searchView.getContext().getResources().getIdentifier("search_mag_icon", "id", "android");
        ImageView magIcon = (ImageView) searchView.findViewById(magId);
        magIcon.setImageDrawable(new DtIconFontDrawable(ContextUtils.getString(com.alibaba.android.dingtalkbase.R.string.icon_Y_search), ContextUtils.getColor(com.alibaba.android.dingtalkbase.R.color.common_default_gray50_color)));

        setupSearchText();

        int searchEditId = searchView.getContext().getResources().getIdentifier("search_edit_frame", "id", "android");
        searchEditFrame = (LinearLayout) searchView.findViewById(searchEditId);
        if(searchEditFrame!=null){
            LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams)searchEditFrame.getLayoutParams();
            // The height is converted from 34 dp to pixels, for example about 102 px at a density
            // of 3. All four margins are cleared so the frame fills the bar.
            searchParams.height = AndTools.dp2px(searchView.getContext(),34.0F);
            searchParams.leftMargin = 0;
            searchParams.rightMargin = 0;
            searchParams.topMargin = 0;
            searchParams.bottomMargin = 0;
            // setTransitionName exists only from API 21 (Lollipop). On older devices the frame
            // gets no transition name.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // This name must match the "share_element" argument in onSearchFrameClick for the
                // shared-element transition to pair up.
                searchEditFrame.setTransitionName("IM_SHAREELEMENT");
            }
        }else {
            // When the edit frame is missing, a statistics event is logged instead of failing, and
            // the frame keeps its default layout.
            DoraemonTools.getStatistics().ctrlClicked("SessionFragment", "SearchView error", null);
        }

        // The SearchView is added to the layout only after all the restyling above is done.
        searchLayout.addView(searchView);
    }


    private void setupSearchText() {
        int id = searchView.getContext().getResources().getIdentifier("search_src_text", "id", "android");
        EditText searchText = (EditText) searchView.findViewById(id);
        // Clearing focus here, together with setFocusable(false) on the SearchView, keeps the
        // keyboard closed while the header is only shown.
        searchText.clearFocus();
        searchText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    public Header getHeader() {
        return Header.SEARCH;
    }

    @Override
    void initView() {
        setupSearchView();
    }

    @Override
    public boolean isObjectValid(Object data) {
        return true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_session_search_header;
    }

    public void onSearchFrameClick(View view) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("SessionFragment", "dt_search_click", null);

        Bundle arguments = new Bundle();
        arguments.putString("ref_biz_page", "bottom_msg_btn");
        arguments.putString("share_element", "IM_SHAREELEMENT");
        // searchEditFrame is passed as the shared element and may be null if the lookup in
        // setupSearchView failed.
        SearchInterface.getInterfaceImpl().nav2GlobalSearchActivity(activity, searchEditFrame, arguments);
    }

    @Override
    public void refreshView() {
        // setupSearchView runs only when no SearchView has been built yet. The hint is then set
        // on that view.
        if (searchView == null) {
            setupSearchView();
        }
        // The hint is fetched again on every refresh, so a changed hint from
        // getSearchViewQueryHint appears the next time refreshView runs.
        searchView.setQueryHint(SearchInterface.getInterfaceImpl().getSearchViewQueryHint());
    }
}
