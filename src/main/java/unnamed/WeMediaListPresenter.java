/*
 * Drives a WeMediaListView, even though it implements the View2 interface. setPageRange must be
 * called first to choose the account type; showLoading then queries the data service and fills the
 * view. The presenter keeps its own item list and always hands the view a fresh copy, so later
 * changes to its list do not reach what the view holds.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.uc.business.webmedia.widget.list.WeMediaListContract;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the we-media accounts of one type (the page range's current page is the type) through
 * the we-media data service into a WeMediaListView.
 */
public class WeMediaListPresenter implements WeMediaListContract.View2 {

    private final WeMediaListView view;
    private final List<WeMediaItem> items = new ArrayList<>();
    /**
     * Stays 0 until setPageRange is called; showLoading sends whatever value is current.
     */
    private int wmType;

    public WeMediaListPresenter(WeMediaListView view) {
        this.view = view;
    }

    @Override
    public void addItem(WeMediaItem item) {
        items.add(item);
        // A copy is passed because the view keeps the list it receives as its own.
        view.setItems(new ArrayList<>(items));
    }

    /** Shows the loading state and loads the accounts of the type. */
    @Override
    public void showLoading() {
        view.setHeaderState(WeMediaListContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_LOADING);
        STWeMediaListQueryInfo query = STWeMediaListQueryInfo.build().setWmType(wmType);
        Services.get(ISTWeMediaDataService.class).queryMyWeMedias(query, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper data) {
                // A null wrapper or null response is handled like a response without authors.
                STWeMediaFeedsResponse response = data == null ? null : data.getResponse();
                if (response == null || response.weMediaAuthors == null) {
                    // Only a missing answer from a non-local source switches to the empty/error
                    // state. A missing local answer leaves the loading header as it is.
                    if (data != null && !data.isLocal()) {
                        showEmpty();
                    }
                    return;
                }
                // The list is replaced, not appended to, so a repeated load does not duplicate
                // accounts.
                items.clear();
                Gson gson = new Gson();
                for (WeMediaAuthor author : response.weMediaAuthors) {
                    // Gson copies each author's serialized fields into a new WeMediaItem, because
                    // a WeMediaAuthor instance cannot be cast to the subclass that the view uses.
                    items.add(gson.fromJson(gson.toJson(author), WeMediaItem.class));
                }
                view.setItems(new ArrayList<>(items));
                // The loading header is cleared only after the items are set. An empty author list
                // also ends here, leaving no items and no empty/error state.
                hideLoading();
            }
        }, STWeMediaQueryType.UP_TO_DATA);
    }

    @Override
    public void hideLoading() {
        view.setHeaderState(WeMediaListContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_NONE);
    }

    @Override
    public void showEmpty() {
        view.setHeaderState(WeMediaListContract.BaseSubscriptionListView.HeaderState.HEADER_STATE_EMPTY_ERROR);
    }

    @Override
    public void reset() {
        items.clear();
        view.setItems(new ArrayList<WeMediaItem>());
    }

    /** The current page is the accounts' type; the total is not used. */
    @Override
    public void setPageRange(int currentPage, int totalPage) {
        wmType = currentPage;
    }

    @Override
    public void showItem(Context context, WeMediaItem newsLine) {
        WeMediaActionHelper.openWeMediaAuthorWindow(context, newsLine);
    }
}
