/*
 * Shows a pageable list of space items with a loading stub, empty view, swipe refresh and a bottom
 * action bar, and leaves the adapter, the selection manager, the empty view and item navigation to
 * subclasses. Loading goes through loadData with a flag (1 first load, 2 swipe, 3 footer or scroll
 * to end, 4 sort change), which here only updates the progress UI; results come back through
 * loadDataFinish, which fills the adapter and sets the footer state. The field mMode switches
 * between browse (1) and edit (2): edit mode shows the bottom bar, adds a select-all or
 * uncheck-all menu item and makes taps toggle selection instead of navigating. Most methods first
 * ask AndroidInstantRuntime about their key and, when it is supported, hand the call to IpChange
 * and skip their own body.
 */
package com.alibaba.dingtalk.cspace.listbase;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.views.ListFooterView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.cspace.ItemSelectedBaseManager;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceFileCategoryHelper;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListHeaderFragment;
import com.alibaba.dingtalk.cspace.model.FileCategoryParamModel;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.widget.dropdown.ToolBarItemSelectListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * T is the item type shared by the adapter and the selection manager; the fragment is its own
 * listener for clicks, toolbar items, list items, long presses and scrolling.
 */
public abstract class CSpaceListBaseFragment<T> extends CSpaceListHeaderFragment implements View.OnClickListener, ToolBarItemSelectListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    private static transient IpChange $ipChange;
    protected ListFooterView mFooterView;
    protected TextView mGuideTv;
    protected ImageView mImgGuide;
    protected ListView mListView;
    protected View mLoadingView;
    protected boolean mDataFetchProcessingFlag = false;
    /**
     * Set near the end of onCreateView; lazyLoad does nothing until it is true, so an early lazy
     * load never touches the not yet bound loading stub.
     */
    private boolean mIsViewCreated;
    /**
     * 1 is browse mode and 2 is edit mode; every change here is also passed to the adapter through
     * setMode.
     */
    protected int mMode = 1;
    /**
     * Load flags given to loadData, assigned 1 to 4 in the constructor; callers such as the swipe
     * listener and onItemClick pass the same numbers as literals.
     */
    protected final int LOAD_TYPE_FIRST;
    protected final int LOAD_TYPE_SWIPE;
    protected final int LOAD_TYPE_FOOT_VIEW;
    protected RelativeLayout mRlBottom;
    protected RelativeLayout mRlEmptyView;
    /**
     * Decides which menu item onCreateOptionsMenu adds in edit mode: uncheck-all (id 16) when
     * true, select-all (id 15) when false.
     */
    protected boolean mSelectAll;
    /**
     * Set by itemSelect to 3 for toolbar position 1 and to 1 for position 2; only a real change
     * triggers a reload with flag 4.
     */
    protected int mSortType;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView mTvLeft;
    protected TextView mTvRight;
    protected TextView mtvEmptyGuideTip;
    protected ViewStub mVsLoading;
    protected final int LOAD_TYPE_CHANGE_SORT;

    /**
     * Selecting adds each adapter item the manager does not already hold, so repeated calls add no
     * duplicates; deselecting clears the manager entirely. Only rows attached to the ListView get
     * their checkbox set here, and rows off screen follow when the adapter rebinds them. Nothing
     * happens without a selection manager.
     */
    private void selectAllItems(boolean selectAll) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58781")) {
            ipChange.ipc$dispatch("58781", new Object[]{this, Boolean.valueOf(selectAll)});
        } else if (getItemSelectedManager() != null) {
            this.mSelectAll = selectAll;
            if (selectAll) {
                for (T t : getAdapter().getList()) {
                    if (!getItemSelectedManager().contain(t)) {
                        getItemSelectedManager().add(t);
                    }
                }
            } else {
                getItemSelectedManager().clear();
            }
            // Header and footer children have no CSpaceListBaseViewHolder tag and are skipped by
            // the instanceof check.
            for (int i = 0; i < this.mListView.getChildCount(); i++) {
                if (this.mListView.getChildAt(i) != null) {
                    View childAt = this.mListView.getChildAt(i);
                    if (childAt.getTag() instanceof CSpaceListBaseViewHolder) {
                        ((CSpaceListBaseViewHolder) childAt.getTag()).mCheckBox.setChecked(selectAll);
                    }
                }
            }
            // Rebuilds the menu so it swaps between select-all and uncheck-all.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * A footer is only attached once the adapter holds at least 10 items; with 9 or fewer, nothing
     * changes and an existing footer stays as it was. A reused footer is removed first so the list
     * never holds it twice.
     */
    protected void addFooter(int loadState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58779")) {
            ipChange.ipc$dispatch("58779", new Object[]{this, Integer.valueOf(loadState)});
        } else if (getAdapter() != null && getAdapter().getCount() >= 10) {
            if (this.mFooterView == null) {
                this.mFooterView = new ListFooterView(getActivity());
            } else {
                removeFooter();
            }
            this.mListView.addFooterView(this.mFooterView);
            // The state goes to ListFooterView unchanged; this class passes -1 when more data
            // exists, 3 when the list is complete and 1 when a footer load starts.
            this.mFooterView.showViewPage(loadState);
        }
    }

    /**
     * Does nothing when already browsing; otherwise syncs the adapter, redraws rows, rebuilds the
     * menu and hides the bottom bar. Unlike onBackPressed it keeps the current selection and
     * mSelectAll.
     */
    protected void changeToBrowseMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58784")) {
            ipChange.ipc$dispatch("58784", new Object[]{this});
        } else if (this.mMode != 1) {
            this.mMode = 1;
            CSpaceListBaseAdapter<T> adapter = getAdapter();
            if (adapter != null) {
                adapter.setMode(1);
                adapter.notifyDataSetChanged();
            }
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
            // 8 is View.GONE.
            ActivityUtils.setViewVisible(this.mRlBottom, 8);
        }
    }

    /**
     * Mirror of changeToBrowseMode, reached from toolbar position 5.
     */
    protected void changeToEditMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58786")) {
            ipChange.ipc$dispatch("58786", new Object[]{this});
        } else if (this.mMode != 2) {
            this.mMode = 2;
            CSpaceListBaseAdapter<T> adapter = getAdapter();
            if (adapter != null) {
                adapter.setMode(2);
                adapter.notifyDataSetChanged();
            }
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
            // 0 is View.VISIBLE, showing the bottom action bar.
            ActivityUtils.setViewVisible(this.mRlBottom, 0);
        }
    }

    /**
     * Queried each time the menu is built to enable or disable the toolbar's edit menu.
     */
    protected abstract boolean canEditFiles();

    /**
     * Run first in loadDataFinish, stopping both the swipe spinner and the first-load overlay,
     * whichever was showing; needs onCreateView to have bound the swipe layout.
     */
    protected void dismissLoadingWhenLoadFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58790")) {
            ipChange.ipc$dispatch("58790", new Object[]{this});
            return;
        }
        this.mSwipeRefreshLayout.setRefreshing(false);
        ActivityUtils.setViewVisible(this.mLoadingView, 8);
    }

    protected abstract CSpaceListBaseAdapter<T> getAdapter();

    /**
     * Null unless a subclass overrides it; passed to the category page opened from toolbar
     * position 4.
     */
    public FileCategoryParamModel getCategoryParam() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58793")) {
            return (FileCategoryParamModel) ipChange.ipc$dispatch("58793", new Object[]{this});
        }
        return null;
    }

    public int getDefaultSortType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "58797") ? ((Number) ipChange.ipc$dispatch("58797", new Object[]{this})).intValue() : 2;
    }

    /**
     * Null unless a subclass overrides it; selectAllItems, selectItems and edit-mode taps in
     * onItemClick skip their work when it is null.
     */
    protected ItemSelectedBaseManager<T> getItemSelectedManager() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "58799") ? (ItemSelectedBaseManager) ipChange.ipc$dispatch("58799", new Object[]{this}) : null;
    }

    public int getMode() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "58802") ? ((Number) ipChange.ipc$dispatch("58802", new Object[]{this})).intValue() : this.mMode;
    }

    /**
     * Runs from onCreateView before the header view is added to the list. It hides the header
     * permission view and, when a toolbar exists, registers this fragment for item callbacks, lets
     * the subclass configure it, then refreshes it.
     */
    @Override
    protected void initHeaderView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58803")) {
            ipChange.ipc$dispatch("58803", new Object[]{this});
            return;
        }
        super.initHeaderView();
        showHeaderPermission(false);
        if (this.mHeaderToolBar != null) {
            this.mHeaderToolBar.setToolBarItemSelectListener(this);
            subInitToolBarView();
            this.mHeaderToolBar.dataChanged();
        }
    }

    /**
     * Toolbar positions: 1 sorts with type 3, 2 sorts with type 1, 4 opens the category dialog, 5
     * enters edit mode, and 3 or any other value does nothing. Choosing the sort already in use
     * reloads nothing; the whole call is ignored once the fragment has no activity.
     */
    @Override
    public void itemSelect(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58806")) {
            ipChange.ipc$dispatch("58806", new Object[]{this, Integer.valueOf(position)});
        } else if (getActivity() != null) {
            switch (position) {
                case 1:
                    if (this.mSortType != 3) {
                        this.mSortType = 3;
                        loadData(4);
                        return;
                    }
                    return;
                case 2:
                    if (this.mSortType != 1) {
                        this.mSortType = 1;
                        loadData(4);
                        return;
                    }
                    return;
                case 3:
                default:
                    return;
                case 4:
                    SpaceFileCategoryHelper.instance().showCategoryBottomDialog(getActivity(), new SpaceFileCategoryHelper.OnFileCategorySelectedCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onCategorySelected(SpaceFileCategoryHelper.Category category) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "58773")) {
                                ipChange.ipc$dispatch("58773", new Object[]{this, category});
                            } else {
                                // The activity and category parameter are read when a category is
                                // picked, not when the dialog opened.
                                SpaceFileCategoryHelper.instance().navToCategoryPage(CSpaceListBaseFragment.this.getActivity(), category, CSpaceListBaseFragment.this.getCategoryParam());
                            }
                        }
                    });
                    return;
                case 5:
                    changeToEditMode();
                    return;
            }
        }
    }

    /**
     * Starts the first load only once onCreateView has run; onCreateView itself loads right away
     * when mNeedLazyLoad is false.
     */
    @Override
    protected void lazyLoad() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58819")) {
            ipChange.ipc$dispatch("58819", new Object[]{this});
        } else if (this.mIsViewCreated) {
            loadData(1);
        }
    }

    /**
     * Only shows progress: flag 3 puts an existing footer into its loading page, 1 inflates and
     * shows the loading stub, 4 starts the swipe spinner, and 2 or other values change nothing
     * here. Flag 3 with no footer yet falls through the later checks and also does nothing.
     */
    protected void loadData(int flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58827")) {
            ipChange.ipc$dispatch("58827", new Object[]{this, Integer.valueOf(flag)});
        } else if (flag == this.LOAD_TYPE_FOOT_VIEW && this.mFooterView != null) {
            this.mFooterView.showViewPage(1);
        } else if (flag == this.LOAD_TYPE_FIRST) {
            // A ViewStub can be inflated only once, so at most one flag-1 load may run per created
            // view.
            this.mLoadingView = this.mVsLoading.inflate();
            ActivityUtils.setViewVisible(this.mLoadingView, 0);
        } else if (flag == this.LOAD_TYPE_CHANGE_SORT) {
            this.mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * On a network error only the empty view is shown; the list and footer are left alone.
     * Otherwise the list replaces the empty view, the adapter gets the data and the footer is set.
     * Example: 25 items with isHasMore false and no footer yet adds a footer in state 3; 5 items
     * adds none, since addFooter needs 10.
     */
    protected void loadDataFinish(boolean isNetworkError, List<T> data, boolean isHasMore) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58832")) {
            ipChange.ipc$dispatch("58832", new Object[]{this, Boolean.valueOf(isNetworkError), data, Boolean.valueOf(isHasMore)});
            return;
        }
        dismissLoadingWhenLoadFinish();
        if (isNetworkError) {
            showEmptyView();
            return;
        }
        ActivityUtils.setViewVisible(this.mRlEmptyView, 8);
        ActivityUtils.setViewVisible(this.mListView, 0);
        if (getAdapter() != null) {
            getAdapter().setList(data);
        }
        if (isHasMore) {
            addFooter(-1);
        } else if (this.mFooterView != null) {
            this.mFooterView.showViewPage(3);
        } else {
            addFooter(3);
        }
    }

    /**
     * Consumes back only in edit mode, returning true after switching to browse mode; unlike
     * changeToBrowseMode it also resets mSelectAll and clears every selected item. Returns false
     * in browse mode so the host handles back.
     */
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58841")) {
            return ((Boolean) ipChange.ipc$dispatch("58841", new Object[]{this})).booleanValue();
        } else if (this.mMode != 2) {
            return false;
        } else {
            this.mMode = 1;
            this.mSelectAll = false;
            getAdapter().setMode(1);
            getAdapter().notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            ActivityUtils.setViewVisible(this.mRlBottom, 8);
            getItemSelectedManager().clear();
            return true;
        }
    }

    /**
     * Routes the bottom bar's left and right buttons to the subclass hooks; other views are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58855")) {
            ipChange.ipc$dispatch("58855", new Object[]{this, v});
        } else if (v.getId() == R.id.left_operate) {
            onLeftOperationClick();
        } else if (v.getId() == R.id.right_operate) {
            onRightOperationClick();
        }
    }

    /**
     * Runs again after each supportInvalidateOptionsMenu call, so the select-all or uncheck-all
     * item always matches mMode and mSelectAll; ids 15 and 16 must match onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58932")) {
            ipChange.ipc$dispatch("58932", new Object[]{this, menu, inflater});
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        if (this.mHeaderToolBar != null) {
            this.mHeaderToolBar.editMenuEnabled(canEditFiles());
        }
        if (this.mMode == 2) {
            if (this.mSelectAll) {
                // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
                menu.add(0, 16, 0, R.string.space_op_uncheck_all).setShowAsAction(2);
            } else {
                menu.add(0, 15, 0, R.string.space_op_select_all).setShowAsAction(2);
            }
        }
    }

    /**
     * Binds views and listeners, marks the view as created and may start the first load before the
     * adapter is checked. With a null adapter the activity is finished and the superclass view is
     * returned instead of the inflated layout.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58944")) {
            return (View) ipChange.ipc$dispatch("58944", new Object[]{this, inflater, container, savedInstanceState});
        }
        View contentView = inflater.inflate(R.layout.alm_cspace_list, null);
        this.mListView = (ListView) contentView.findViewById(R.id.listview);
        initHeaderView();
        // The header is added before any adapter is set; the null adapter is replaced by the real
        // one at the end.
        this.mListView.addHeaderView(this.mListViewHeader);
        this.mListView.setAdapter(null);
        this.mRlBottom = (RelativeLayout) contentView.findViewById(R.id.bottom_container);
        this.mTvLeft = (TextView) contentView.findViewById(R.id.left_operate);
        this.mTvRight = (TextView) contentView.findViewById(R.id.right_operate);
        this.mtvEmptyGuideTip = (TextView) contentView.findViewById(R.id.no_file_guide_tip);
        this.mRlEmptyView = (RelativeLayout) contentView.findViewById(R.id.first_guide);
        this.mGuideTv = (TextView) contentView.findViewById(R.id.guide_1);
        Typeface sysTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (sysTypeface != null) {
            this.mGuideTv.setTypeface(sysTypeface);
        }
        this.mImgGuide = (ImageView) contentView.findViewById(R.id.guide_icon);
        this.mVsLoading = (ViewStub) contentView.findViewById(R.id.loading_container);
        this.mListView.setOnScrollListener(this);
        this.mTvLeft.setOnClickListener(this);
        this.mTvRight.setOnClickListener(this);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnItemLongClickListener(this);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_layout_mail_list);
        this.mSwipeRefreshLayout.setColorScheme(new int[]{R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2});
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onRefresh() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58767")) {
                    ipChange.ipc$dispatch("58767", new Object[]{this});
                    return;
                }
                CSpaceListBaseFragment.this.loadData(2);
            }
        });
        // Set before the first load so that a later lazyLoad can run.
        this.mIsViewCreated = true;
        if (!this.mNeedLazyLoad) {
            loadData(1);
        }
        // Checked after loadData(1) may already have inflated and shown the loading stub.
        if (getAdapter() == null) {
            getActivity().finish();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        subInitView();
        this.mListView.setAdapter(getAdapter());
        return contentView;
    }

    /**
     * A tap on the footer loads the next page. Other items come from parent.getItemAtPosition,
     * which allows for the header offset; header taps yield null and are ignored. In edit mode the
     * checkbox and the selection manager are toggled together; in browse mode the subclass
     * navigates.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58951")) {
            ipChange.ipc$dispatch("58951", new Object[]{this, parent, view, Integer.valueOf(position), Long.valueOf(id)});
        } else if (view == this.mFooterView) {
            loadData(3);
        } else {
            T item = (T) parent.getItemAtPosition(position);
            if (item != null) {
                if (this.mMode == 2) {
                    if (getItemSelectedManager() != null && (view.getTag() instanceof CSpaceListBaseViewHolder)) {
                        CSpaceListBaseViewHolder viewHolder = (CSpaceListBaseViewHolder) view.getTag();
                        if (getItemSelectedManager().contain(item)) {
                            viewHolder.mCheckBox.setChecked(false);
                            getItemSelectedManager().remove(item);
                        } else {
                            viewHolder.mCheckBox.setChecked(true);
                            getItemSelectedManager().add(item);
                        }
                    }
                } else if (this.mMode == 1) {
                    navToTargetPageWhenItemClick(item);
                }
            }
        }
    }

    /**
     * Returns false, so long presses are not consumed and do nothing here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58963")) {
            return ((Boolean) ipChange.ipc$dispatch("58963", new Object[]{this, parent, view, Integer.valueOf(position), Long.valueOf(id)})).booleanValue();
        }
        return false;
    }

    /**
     * Empty hook for the bottom bar's left button, reached through onClick.
     */
    protected void onLeftOperationClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58975")) {
            ipChange.ipc$dispatch("58975", new Object[]{this});
        }
    }

    /**
     * Empty hook for the bottom bar's right button.
     */
    protected void onRightOperationClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58980")) {
            ipChange.ipc$dispatch("58980", new Object[]{this});
        }
    }

    /**
     * Passes the first visible position to refreshActionBar on every scroll callback.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58981")) {
            ipChange.ipc$dispatch("58981", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
        } else {
            refreshActionBar(this.mListView, firstVisibleItem);
        }
    }

    /**
     * When scrolling stops (state 0, SCROLL_STATE_IDLE) with the last position visible, a footer
     * load starts. getCount includes header and footer, so one header, 20 items and a footer make
     * the last index 21.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58987")) {
            ipChange.ipc$dispatch("58987", new Object[]{this, view, Integer.valueOf(scrollState)});
        } else if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadData(3);
        }
    }

    /**
     * With a HeaderViewListAdapter the footer is removed from that wrapper directly, otherwise
     * through the ListView. Exceptions are printed and swallowed, so callers such as addFooter
     * carry on.
     */
    protected void removeFooter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59006")) {
            ipChange.ipc$dispatch("59006", new Object[]{this});
        } else if (this.mFooterView != null) {
            try {
                ListAdapter adapter = this.mListView.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof HeaderViewListAdapter) {
                        ((HeaderViewListAdapter) adapter).removeFooter(this.mFooterView);
                    } else {
                        this.mListView.removeFooterView(this.mFooterView);
                    }
                } else {
                    this.mListView.removeFooterView(this.mFooterView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The home button is routed to the activity's back handling; 15 and 16 are the select-all and
     * uncheck-all items added in onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58977")) {
            return ((Boolean) ipChange.ipc$dispatch("58977", new Object[]{this, item})).booleanValue();
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case 15:
                selectAllItems(true);
                return true;
            case 16:
                selectAllItems(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Selects or deselects a batch: null entries are skipped, selection adds no duplicates, and
     * the adapter is refreshed so checkboxes follow. A null or empty list, or no manager, does
     * nothing; mSelectAll and the menu stay unchanged.
     */
    protected void selectItems(List<T> list, boolean isSelected) {
        IpChange ipChange = $ipChange;
        ItemSelectedBaseManager<T> selectedManager;
        if (AndroidInstantRuntime.support(ipChange, "59019")) {
            ipChange.ipc$dispatch("59019", new Object[]{this, list, Boolean.valueOf(isSelected)});
        } else if (list != null && !list.isEmpty() && (selectedManager = getItemSelectedManager()) != null) {
            for (T t : list) {
                if (t != null) {
                    if (isSelected) {
                        if (!selectedManager.contain(t)) {
                            selectedManager.add(t);
                        }
                    } else {
                        selectedManager.remove(t);
                    }
                }
            }
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by loadDataFinish when the load reports a network error.
     */
    protected abstract void showEmptyView();

    /**
     * Called from initHeaderView only when a header toolbar exists, before the toolbar is
     * refreshed.
     */
    protected abstract void subInitToolBarView();

    /**
     * Runs in onCreateView after the options menu is enabled and just before the adapter is
     * attached to the list.
     */
    protected void subInitView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59033")) {
            ipChange.ipc$dispatch("59033", new Object[]{this});
        }
    }

    public CSpaceListBaseFragment() {
        this.LOAD_TYPE_FIRST = 1;
        this.LOAD_TYPE_SWIPE = 2;
        this.LOAD_TYPE_FOOT_VIEW = 3;
        this.LOAD_TYPE_CHANGE_SORT = 4;
    }

    /**
     * Called from onItemClick in browse mode, always with a non-null item.
     */
    protected abstract void navToTargetPageWhenItemClick(T t);

    /**
     * Empty hook; changeToEditMode does not call it.
     */
    protected void onChangeToEditMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58851")) {
            ipChange.ipc$dispatch("58851", new Object[]{this});
        }
    }
}
