/*
 * Shows message search results in a list, either every result (detail mode) or a preview of at
 * most three with a load-more footer. updateView is the entry point; it posts its work to mHandler
 * and, when the work runs, drops it if the host activity is no longer active or the fragment is no
 * longer added. In detail mode it also adds a header once, showing the conversation title read
 * from the "title" argument in onCreate, and a feature switch picks one of two header layouts.
 * Subclasses choose the mode by overriding isShowDetail and control the network-search footer
 * through showFooterNetworkSearchView.
 */
package com.alibaba.android.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MsgSearchFragment extends BaseSearchFragment {
    private static transient IpChange $ipChange;

    public static final String TAG = MsgSearchFragment.class.getSimpleName();
    /**
     * Header added to the list at most once; its non-null value is what stops setupHeaderView from
     * adding another.
     */
    private View headerView;
    /**
     * Conversation title from the "title" argument, read in onCreate; with no title no header is
     * built.
     */
    private String title;
    /**
     * Title text view inside headerView; the optimized layout's posted suffix sizing reads its
     * width.
     */
    private TextView headerTitleView;

    private void setupHeaderView () {
        if (AndroidInstantRuntime.support($ipChange, "41902")) {
            $ipChange.ipc$dispatch("41902", new Object[]{this});
            return;
        }
        Activity activity = getActivity();
        // A header appears only for a non-null activity that is not GlobalSearchActivity and a
        // non-empty title.
        if (activity != null && !(activity instanceof GlobalSearchActivity) && !TextUtils.isEmpty(title)) {
            if (headerView == null) {
                // The feature switch picks the layout and also decides which text goes in the
                // title view and which in the suffix view below.
                boolean optimizeHeaderEnabled = SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(activity);
                if (optimizeHeaderEnabled) {
                    headerView = LayoutInflater.from(activity).inflate(R.layout.layout_header_msg_search_list_optimize, null);
                } else {
                    headerView = LayoutInflater.from(activity).inflate(R.layout.layout_header_msg_search_list, null);
                }

                headerTitleView = ((TextView)headerView.findViewById(R.id.tv_conv_title));
                mListView.addHeaderView(headerView);

                final TextView titleSuffixView = (TextView)headerView.findViewById(R.id.tv_conv_title_suffix);
                // The "extra_menu_watcher" intent extra; when present it becomes the title text in
                // the optimized layout.
                final String analyticsType = activity.getIntent().getStringExtra("extra_menu_watcher");
                if (optimizeHeaderEnabled) {
                    if (!TextUtils.isEmpty(analyticsType)) {
                        headerTitleView.setText(analyticsType);
                        // A value starting with the narrow-group or sender-category label gets no
                        // suffix; any other value gets the group-and-title suffix, sized after
                        // layout.
                        if (analyticsType.startsWith(getString(R.string.dt_search_narrow_group)) ||
                                analyticsType.startsWith(getString(R.string.dt_search_category_sender))) {
                            titleSuffixView.setVisibility(View.GONE);
                        } else {
                            // Posted so the title has been laid out and getWidth returns its
                            // measured size.
                            headerView.post(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "41813")) {
                                        $ipChange.ipc$dispatch("41813", new Object[]{this});
                                        return;
                                    }
                                    // Screen width less 20dp of margin on each side, less the
                                    // title width; at 1080px and density 3: 1080 - 120 - 200 =
                                    // 760px.
                                    int maxWidth = AndTools.getScreenWidth(headerView.getContext()) - AndTools.dp2px(headerView.getContext(), 20) * 2;
                                    maxWidth -= headerTitleView.getWidth();
                                    // Suffix reads "<narrow-group label>: <title>", capped at the
                                    // width left beside the title view.
                                    titleSuffixView.setText(StringUtils.getAppendString(headerView.getContext().getString(R.string.dt_search_narrow_group), ": ", title));
                                    titleSuffixView.setMaxWidth(maxWidth);
                                }
                            });
                        }
                    } else {
                        // With no extra, the title view alone carries "<narrow-group label>:
                        // <title>" and the suffix is hidden.
                        headerTitleView.setText(StringUtils.getAppendString(headerView.getContext().getString(R.string.dt_search_narrow_group), ": ", title));
                        titleSuffixView.setVisibility(View.GONE);
                    }
                } else {
                    // The older layout puts the title in the title view, prefixed with a quote and
                    // a space, and gives it the width the suffix view leaves.
                    headerView.post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "41825")) {
                                $ipChange.ipc$dispatch("41825", new Object[]{this});
                                return;
                            }
                            int maxWidth = AndTools.getScreenWidth(headerView.getContext()) - AndTools.dp2px(headerView.getContext(), 20) * 2;
                            // Unlike the optimized branch, the suffix's measured width is
                            // subtracted here, e.g. 1080 - 120 - 150 = 810px left for the title
                            // when the suffix is 150px wide.
                            maxWidth -= titleSuffixView.getWidth();
                            headerTitleView.setText(StringUtils.getAppendString("\" ", title));
                            headerTitleView.setMaxWidth(maxWidth);
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps isAdded so the posted runnables can skip their work once the fragment is detached.
     */
    private boolean isAttached() {
        if (AndroidInstantRuntime.support($ipChange, "41931")) {
            return ((Boolean) $ipChange.ipc$dispatch("41931", new Object[]{this})).booleanValue();
        }
        return isAdded();
    }

    @Override
    protected boolean isShowDetail() {
        if (AndroidInstantRuntime.support($ipChange, "41942")) {
            return ((Boolean) $ipChange.ipc$dispatch("41942", new Object[]{this})).booleanValue();
        }
        // Preview mode by default; subclasses return true to list every result.
        return false;
    }

    @Override
    protected int getLabelStringResId() {
        if (AndroidInstantRuntime.support($ipChange, "41848")) {
            return ((Integer) $ipChange.ipc$dispatch("41848", new Object[]{this})).intValue();
        }
        return R.string.search_group_message;
    }

    @Override
    protected SearchGroupType getSearchGroupType() {
        if (AndroidInstantRuntime.support($ipChange, "41874")) {
            return (SearchGroupType) $ipChange.ipc$dispatch("41874", new Object[]{this});
        }
        return SearchGroupType.MSG;
    }

    @Override
    protected SubPager getSubPager() {
        if (AndroidInstantRuntime.support($ipChange, "41885")) {
            return (SubPager) $ipChange.ipc$dispatch("41885", new Object[]{this});
        }
        return SubPager.PAGER_MSG;
    }

    @Override
    protected void initFooterNetworkSearchView(View view) {
        if (AndroidInstantRuntime.support($ipChange, "41923")) {
            $ipChange.ipc$dispatch("41923", new Object[]{this, view});
        } else {
            super.initFooterNetworkSearchView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "41956")) {
            $ipChange.ipc$dispatch("41956", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        title = mFragmentArgs.getString("title");
    }

    @Override
    protected void onFooterNetworkSearchClicked(View view) {
        if (AndroidInstantRuntime.support($ipChange, "41964")) {
            $ipChange.ipc$dispatch("41964", new Object[]{this, view});
        } else {
            // Clicking the network-search footer behaves the same as clicking the ordinary footer.
            onFooterClicked(view);
        }
    }

    @Override
    protected boolean showFooterNetworkSearchView() {
        if (AndroidInstantRuntime.support($ipChange, "41971")) {
            return ((Boolean) $ipChange.ipc$dispatch("41971", new Object[]{this})).booleanValue();
        }
        // True only in choose mode 2, and even then false when the new global-search style is on
        // and the host is GlobalSearchActivity; e.g. mode 2 with the new style in another activity
        // gives true.
        return mChooseMode == 2 && !(SearchInterface.getInterfaceImpl().isGlobalSearchMoreNewStyle()
                && getActivity() instanceof GlobalSearchActivity);

    }

    @Override
    public void updateView() {
        if (AndroidInstantRuntime.support($ipChange, "41985")) {
            $ipChange.ipc$dispatch("41985", new Object[]{this});
            return;
        }
        // Both branches post their work to mHandler and check activity and attachment again when
        // it runs, since the fragment may be gone by then.
        if (isShowDetail()) {
            // The loading footer is hidden at once, before the posted update runs.
            showFooterLoadingView(View.GONE);
            mHandler.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "41773")) {
                        $ipChange.ipc$dispatch("41773", new Object[]{this});
                        return;
                    }
                    if (!AndTools.isActivityActive(getActivity()) || !isAttached()) {
                        return;
                    }
                    // The adapter gets the whole mDataList; empty-view handling and then the
                    // header follow, so the header is set up only after results are shown.
                    mAdapter.setList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    handlerEmptyView(mDataList);
                    MsgSearchFragment.this.setupHeaderView();
                }
            });
        } else {
            mHandler.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "41793")) {
                        $ipChange.ipc$dispatch("41793", new Object[]{this});
                        return;
                    }
                    if (!AndTools.isActivityActive(getActivity()) || !isAttached()) {
                        return;
                    }
                    // Never changed, so the network-search footer is GONE whenever
                    // showFooterNetworkSearchView is false.
                    int visible = View.GONE;
                    boolean showFooterNetworkSearchView = showFooterNetworkSearchView();
                    List<BaseModel> showList = null;
                    // Preview sizing: no results, or up to three, show the list as is with
                    // load-more hidden; four or more show only the first three, e.g. 5 results
                    // show indices 0 to 2, and load-more is visible unless the network-search
                    // footer is shown.
                    if (mDataList.size() <= 0) {
                        showList = mDataList;
                        if (mFooterLoadMore != null) {
                            mFooterLoadMore.setVisibility(View.GONE);
                        }
                    } else {
                        if (mDataList.size() < 4) {
                            showList = mDataList;
                            if (mFooterLoadMore != null) {
                                mFooterLoadMore.setVisibility(View.GONE);
                            }
                        } else {
                            // subList(0, 3) is a view over indices 0, 1 and 2 of mDataList, not a
                            // copy.
                            showList = mDataList.subList(0, 3);
                            if (mFooterLoadMore != null) {
                                mFooterLoadMore.setVisibility(showFooterNetworkSearchView ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                    // showList is non-null on every path here, so this check only matters when
                    // there is no adapter.
                    if (mAdapter != null && showList != null) {
                        mAdapter.setList(showList);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mFooterNetworkSearch != null) {
                        // In the four-or-more case the network-search footer and load-more are
                        // never visible together, since one shows exactly when the other is
                        // hidden.
                        mFooterNetworkSearch.setVisibility(showFooterNetworkSearchView ? View.VISIBLE : visible);
                    }
                }
            });
        }
    }

}
