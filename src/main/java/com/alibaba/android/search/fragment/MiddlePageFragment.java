/*
 * Builds the page in code as a ScrollView holding one vertical column: the history tag widget on
 * top and a recommendation RecyclerView below it. History comes from the activity-scoped
 * SearchViewModel and recommendations from MiddlePageViewModel. Both are observed from
 * onActivityCreated with the view lifecycle owner, so onCreateView must already have created
 * historyWidget and recommendAdapter. Tag taps and screen touches go to the listener from
 * setSearchClickListener, and delete actions go to the view model. Each of these handlers first
 * checks that its target is not null.
 */
package com.alibaba.android.search.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.search.R;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.arch.middlePage.MiddlePageViewModel;
import com.alibaba.android.search.listener.OnSearchClickListener;
import com.alibaba.android.search.listener.TagClickListener;
import com.alibaba.android.search.model.middlepage.BaseMiddleBean;
import com.alibaba.android.search.model.middlepage.HistroyBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.model.middlepage.RecommendUiBean;
import com.alibaba.android.search.recycle.adapter.MiddlePageAdapter;
import com.alibaba.android.search.widget.MiddlePageTagWidget;

import java.util.ArrayList;

/**
 * The page shown in the news search before a search runs: the user's earlier search words as
 * tags. Tapping one searches it; the head offers deleting single words or all of them. Below them,
 * the operators' search words and topics from the server (MiddlePageViewModel, MiddlePageAdapter).
 */
public class MiddlePageFragment extends Fragment {

    /**
     * May be set before or after the view is built, because the handlers read it only when an
     * event happens. While it is null, taps and touches are dropped.
     */
    private OnSearchClickListener searchClickListener;
    private MiddlePageTagWidget historyWidget;
    private ScrollView rootView;
    /**
     * Stays null until onActivityCreated, so the delete handlers and changeVisiable check it and
     * do nothing when a click arrives earlier.
     */
    private SearchViewModel viewModel;
    private MiddlePageAdapter recommendAdapter;

    public void setSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new ScrollView(getContext());
        historyWidget = new MiddlePageTagWidget(getContext());
        historyWidget.initHeadView(true, getString(R.string.st_personal_center_historical_records_title), true, false);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(historyWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recommendList = new RecyclerView(getContext());
        recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lets the outer ScrollView do all the scrolling. The list uses WRAP_CONTENT height inside
        // it and scrolls together with the history tags.
        recommendList.setNestedScrollingEnabled(false);
        // Starts with an empty list. replaceDatas fills it when recommendation data arrives.
        recommendAdapter = new MiddlePageAdapter(getActivity(), new ArrayList<BaseMiddleBean>());
        recommendList.setAdapter(recommendAdapter);
        column.addView(recommendList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers hiding the keyboard, so it fires once per gesture.
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                if (event.getAction() == MotionEvent.ACTION_DOWN && searchClickListener != null) {
                    searchClickListener.onTouchHideSoftKeyboard();
                }
                return false;
            }
        });
        historyWidget.setOnClickTagListener(new TagClickListener<MiddleResultBean>() {
            @Override
            public void onTagClick(MiddleResultBean model, int pos) {
                // The tapped bean's keyword is handed to the listener, which runs the search. A
                // null bean is ignored.
                if (model != null && searchClickListener != null) {
                    searchClickListener.onSearchClick(model.getKeyWord());
                }
            }
        });
        historyWidget.setDeleteItemListener(new MiddlePageTagWidget.OnDeleteItemListener() {
            @Override
            public void onDeleteItem(MiddleResultBean bean, int position) {
                if (viewModel != null) {
                    viewModel.deleteHistoryWords(bean);
                }
            }
        });
        historyWidget.setChangeDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    viewModel.changeHistoryWordsDelete();
                }
            }
        });
        historyWidget.setDeleteAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel != null) {
                    viewModel.clearHistoryCache();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Scoped to the activity rather than the fragment, so it is shared with the host page that
        // also uses SearchViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        viewModel.getHistoryLiveData().observe(getViewLifecycleOwner(), new Observer<HistroyBean>() {
            @Override
            public void onChanged(@Nullable HistroyBean historyBean) {
                showHistory(historyBean);
            }
        });
        // Draws the value the LiveData already holds right away, without waiting for the observer.
        // showHistory treats a null value as an empty history.
        showHistory(viewModel.getHistoryLiveData().getValue());
        MiddlePageViewModel middlePageViewModel = ViewModelProviders.of(getActivity()).get(MiddlePageViewModel.class);
        middlePageViewModel.getRecommendLiveData().observe(getViewLifecycleOwner(), new Observer<RecommendUiBean>() {
            @Override
            public void onChanged(@Nullable RecommendUiBean recommend) {
                // A null payload or null list is skipped, so the list already shown stays in
                // place. A non-null empty list does clear it.
                if (recommend != null && recommend.uiList != null) {
                    recommendAdapter.replaceDatas(recommend.uiList);
                    recommendAdapter.notifyDataSetChanged();
                }
            }
        });
        // Called after the recommendation observer is registered, with the same view lifecycle
        // owner.
        middlePageViewModel.observeAll(getViewLifecycleOwner());
    }

    private void showHistory(HistroyBean historyBean) {
        // Returns early if the view has not been built yet, which covers a LiveData value arriving
        // before onCreateView.
        if (historyWidget == null) {
            return;
        }
        // A null bean, a null list and an empty list all count as empty: the widget is hidden,
        // given a null list, and delete mode is shown off. For example, one keyword with
        // isShowDelete true makes the widget visible, sets its list and shows the delete controls.
        boolean empty = historyBean == null || historyBean.getKeyWordsList() == null
                || historyBean.getKeyWordsList().isEmpty();
        historyWidget.setVisibility(empty ? View.GONE : View.VISIBLE);
        historyWidget.setList(empty ? null : historyBean.getKeyWordsList());
        historyWidget.setShowDelete(!empty && historyBean.isShowDelete());
    }

    /**
     * Called by the news search page when it shows or hides this page. Leaving the page also
     * leaves the delete mode.
     */
    public void changeVisiable(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Runs only when hiding. Showing the page again leaves the view model's delete state as it
        // is.
        if (!visible && viewModel != null) {
            viewModel.closeHistoryWordsDelete();
        }
    }
}
