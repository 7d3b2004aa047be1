/*
 * Shows favorite search results below a grid of five search types. The host activity, cast to
 * SearchListener on attach, is told when a type is tapped or the list is touched, and it calls
 * back into selectType, showTypeGrid and searchFavorites. searchFavorites asks FavoriteProxy for a
 * search, and the result arrives in loadMoreListener. That listener gathers the models into mData,
 * stores the next offset and passes message 101 to processHandlerMessage, whose bindList then
 * shows the list or the empty text and hides the grid.
 */
package com.alibaba.dingtalk.cspace.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.favorite.adapter.FavoriteListAdapter;
import com.alibaba.dingtalk.cspace.favorite.adapter.SearchGridAdapter;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteLoadMore;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.search.SearchTypeItem;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.SearchListener;

/**
 * 收藏搜索
 */
public class FavoriteSearchFragment extends FavoriteBaseListFragment {
    private String keyword;
    private List<String> typeList;
    /**
     * Written by the activity before each search and reported with the search click; it is logged
     * as empty when null.
     */
    public String searchType;

    private GridView typeGrid;
    private ListView listView;
    private RelativeLayout typeLayout;
    private TextView emptyView;
    private SearchListener listener;
    public SearchGridAdapter typeAdapter;
    public List<SearchTypeItem> typeItems;
    /**
     * Offset for the next page: each new search resets it to 0, and it is replaced by the offset
     * the last result reported.
     */
    public int offset = 0;
    private String spaceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceId = getArguments().getString("space_id");
            // getInt yields 0 when the selection argument is missing.
            mMode = getArguments().getInt("favorite_selection");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement SearchListener leaves listener null; every use below
            // checks for null.
            listener = (SearchListener)activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        View rootView = LayoutInflater.from(getActivity()).inflate(AppResources4.layout.activity_favorite_search, null);

        typeLayout = (RelativeLayout)rootView.findViewById(AppResources4.id.rl_type);
        typeGrid = (GridView)rootView.findViewById(AppResources4.id.gv_type);
        typeGrid.setOnItemClickListener(typeClickListener);

        listView = mListView = (ListView)rootView.findViewById(AppResources4.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        emptyView = (TextView)rootView.findViewById(AppResources4.id.tv_empty);

        listView.setOnTouchListener(touchListener);
        typeLayout.setOnTouchListener(touchListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // The order of this list is the order that grid positions in typeClickListener refer to.
        typeItems = new ArrayList<SearchTypeItem>();
        typeItems.add(new SearchTypeItem("link", getString(AppResources4.string.search_type_link), AppResources4.drawable.favorite_link_normal, AppResources4.drawable.favorite_link_pressed, AppResources4.drawable.favorite_type_link));
        typeItems.add(new SearchTypeItem("pic", getString(AppResources4.string.search_type_image), AppResources4.drawable.favorite_pic_normal, AppResources4.drawable.favorite_pic_pressed, AppResources4.drawable.favorite_type_pic));
        typeItems.add(new SearchTypeItem("audio", getString(AppResources4.string.search_type_audio), AppResources4.drawable.favorite_audio_normal, AppResources4.drawable.favorite_audio_pressed, AppResources4.drawable.favorite_type_audio));
        typeItems.add(new SearchTypeItem("file", getString(AppResources4.string.search_type_file), AppResources4.drawable.favorite_file_normal, AppResources4.drawable.favorite_file_pressed, AppResources4.drawable.favorite_type_file));
        typeItems.add(new SearchTypeItem("video", getString(AppResources4.string.search_type_video), AppResources4.drawable.favorite_video_normal, AppResources4.drawable.favorite_video_pressed, AppResources4.drawable.favorite_type_video));
        typeAdapter = new SearchGridAdapter(getActivity());
        typeAdapter.setList(typeItems);
        typeGrid.setAdapter(typeAdapter);

        // Focus is requested only after the grid is filled, and only if the host implements
        // SearchListener.
        if (listener != null) {
            listener.requestSearchFocus();
        }
    }

    public final void selectType(SearchTypeItem selectedType) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        typeLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        String selected = null;
        if (selectedType != null) {
            selected = selectedType.getType();
        }

        if (typeItems != null) {
            for (SearchTypeItem item : typeItems) {
                // Only the item whose type equals the selected type stays checked; a null
                // selection unchecks all of them.
                item.setCheck(item.getType() != null && item.getType().equals(selected));
            }

            if (typeAdapter != null) {
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void executeLoadMore() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.executeLoadMore();
        // Repeats the last keyword and type list at the stored offset, so the guard in
        // searchFavorites lets it through only when offset is not 0.
        searchFavorites(typeList, keyword, offset);
    }

    public void searchFavorites(List<String> type, String keyword, int offset) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // A call is skipped when the keyword matches the last one (both null counts as a match),
        // the type list is the very same object and offset is 0. Lists from search() are new each
        // time, so only a repeat with no type is skipped, for example a second search with the
        // same keyword and no type.
        if ((keyword != null && keyword.equals(this.keyword)) || (keyword == null && this.keyword == null)) {
            if (type == this.typeList && offset == 0) {
                return;
            }
        }

        // Stored before the request so that load-more can repeat it.
        this.keyword = keyword;
        this.typeList = type;

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("type", this.searchType == null ? "" : this.searchType);
        properties.put("word", keyword == null ? "" : keyword);
        // A null type or word is logged as an empty string.
        CallbackFactory.getInstance().ctrlClicked("collection_search_click", properties);

        // The favorites are synced into the local store, which is searched in one page (the
        // favorite service of this app has no search call).
        FavoriteProxy.getInstance().searchFavoriteFromLocal(keyword, type, loadMoreListener);
    }

    @Override
    public final void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case 101:
                mLoading = false;
                // msg.obj is always a Boolean set by loadMoreListener: the result's more flag, or
                // false when there was no result.
                mHasMore = (Boolean)msg.obj;
                bindList();
                break;
            default:
                super.processHandlerMessage(msg);
                break;
        }
    }

    /**
     * Shows the type grid again and hides the results and the empty text; the data and the adapter
     * are kept.
     */
    public final void showTypeGrid() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        typeLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected final void bindList() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.bindList();
        typeLayout.setVisibility(View.GONE);
        // The type grid is hidden whatever the result; with no data, only the empty text shows.
        if (mData != null && mData.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (mAdapter == null) {
                // The adapter is created on the first non-empty result and reused after that, with
                // the list swapped in.
                mAdapter = new FavoriteListAdapter(getActivity(), mData);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(mData);
                mAdapter.notifyDataSetChanged();
            }
            // mData accumulates across pages. Under 10 items means a single short page, so there
            // is nothing more to load. Otherwise the footer shows whether more were reported.
            if (mData.size() < 10) {
                removeFooter();
            } else {
                addFooter();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener typeClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a checked item sends null to the host, which clears the type, and tapping an
            // unchecked one sends that item. The item then flips and, when it has a type, every
            // other item is unchecked: tapping pic while audio is checked leaves only pic checked.
            if (typeItems != null) {
                SearchTypeItem item = typeItems.get(position);
                if (!item.isCheck()) {
                    if (listener != null) {
                        listener.onSearchTypeChanged(item);
                    }
                } else {
                    if (listener != null) {
                        listener.onSearchTypeChanged((SearchTypeItem)null);
                    }
                }
                typeItems.get(position).setCheck(!item.isCheck());

                if (!TextUtils.isEmpty(item.getType()) && typeItems != null) {
                    for (SearchTypeItem typeItem : typeItems) {
                        if (!item.getType().equals(typeItem.getType())) {
                            typeItem.setCheck(false);
                        }
                    }
                }

                if (typeAdapter != null) {
                    typeAdapter.notifyDataSetChanged();
                }

                if (listener != null) {
                    // The host relays this to its search view with a null argument; after that the
                    // keyboard is hidden and search focus is cleared.
                    listener.onKeywordChanged((String)null);
                }

                DisplayUtils.hideSoftInput(getActivity(), view);
                if (listener != null) {
                    listener.clearSearchFocus();
                }
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the view, so scrolling and clicks still work
            // after the keyboard is hidden.
            DisplayUtils.hideSoftInput(getActivity(), v);
            if (listener != null) {
                listener.clearSearchFocus();
            }
            return false;
        }
    };

    FavoriteProxyListener loadMoreListener = new FavoriteProxyListener() {
        @Override
        public void searchFavoriteList(FavoriteLoadMore result, HashMap<Long, Long> folderCountCache) {
            dex2jar7.mark(dex2jar7.check() ? 1 : 0);
            super.searchFavoriteList(result, folderCountCache);
            // A first page (offset 0), or no list yet, starts a fresh list; later pages append to
            // it.
            if (offset == 0 || mData == null) {
                mData = new ArrayList<>();
            }

            Message msg = handler.obtainMessage();
            msg.what = 101;
            if (result != null) {
                // The offset is replaced before binding, so the next load-more starts from the
                // offset this result reported.
                offset = result.getOffset();
                if (result.getModels() != null) {
                    mData.addAll(result.getModels());
                }
                msg.obj = result.isMore();
            } else {
                msg.obj = false;
            }

            // handleMessage is called directly rather than sent, so binding happens on whichever
            // thread delivered this callback.
            handler.handleMessage(msg);
        }
    };
}
