/*
 * List widget that owns an adapter and an empty view; the loading, error and no-content states are
 * all shown through that empty view. It keeps the last list from setItems so that a tap position
 * can be mapped back to an item. Taps go to whatever presenter has been set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.webmedia.widget.list.MyWeMediaListAdapter;
import com.alibaba.android.uc.business.webmedia.widget.list.WeMediaListContract;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of we-media accounts (the rows of MyWeMediaListAdapter) with a loading, empty or error
 * state in its place; tapping an account shows it through the presenter.
 */
public class WeMediaListView extends WeMediaListContract.BaseSubscriptionListView {

    private MyWeMediaListAdapter adapter;
    private STCommonEmptyView emptyView;
    private WeMediaListContract.View2 presenter;
    private List<WeMediaItem> items = new ArrayList<>();

    public WeMediaListView(Context context, int usageMode) {
        super(context, usageMode);
        adapter = new MyWeMediaListAdapter(context);
        setAdapter(adapter);
        emptyView = new STCommonEmptyView(context);
        setEmptyView(emptyView);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the list's header views, so those are subtracted; for example,
                // with one header, position 3 is item 2. Taps on headers give a negative index and
                // are ignored, as are taps made before a presenter is set.
                int index = position - getRefreshableView().getHeaderViewsCount();
                if (presenter != null && index >= 0 && index < items.size()) {
                    presenter.showItem(getContext(), items.get(index));
                }
            }
        });
    }

    @Override
    public void setPresenter(WeMediaListContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setHeaderState(HeaderState headerState) {
        // Any other state, including NONE after a successful load, puts the empty view in its
        // no-content state.
        if (headerState == HeaderState.HEADER_STATE_LOADING) {
            emptyView.showLoading();
        } else if (headerState == HeaderState.HEADER_STATE_EMPTY_ERROR) {
            emptyView.showError();
        } else {
            emptyView.showNoContent();
        }
    }

    @Override
    public void setFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState pullingState) {
        switchFooterLoadingState(pullingState, new IFooterLoadingLayout.IFooterData.DefaultFootData());
    }

    @Override
    public void setItems(List<WeMediaItem> newlineList) {
        // A null list becomes an empty one. A non-null list is kept as it is, not copied, so
        // callers should not change it afterwards.
        items = newlineList == null ? new ArrayList<WeMediaItem>() : newlineList;
        // The adapter gets its own copy, typed as the base class.
        adapter.setDataList(new ArrayList<WeMediaAuthor>(items));
    }
}
