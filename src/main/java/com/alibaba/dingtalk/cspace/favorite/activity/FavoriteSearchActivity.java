/*
 * Hosts the favorites search: a custom search view in the action bar drives a search fragment, and
 * the two talk through listener callbacks that this activity implements for type selection,
 * keyword changes and focus. A search call maps the chosen search type to the favorite types to
 * query and restarts paging. A local broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, removes deleted favorites from the results. Sending to IM broadcasts the chosen
 * items back and closes the screen.
 */
package com.alibaba.dingtalk.cspace.favorite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteSearchFragment;
import com.alibaba.dingtalk.cspace.favorite.search.SearchTypeItem;
import com.alibaba.dingtalk.cspace.favorite.view.FavoriteSearchView;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityUtils2;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AppResources4;
import unnamed.ErrorMessages;
import unnamed.LocalBroadcastHelper;
import unnamed.SearchListener;

/**
 * 收藏搜索界面
 */
public class FavoriteSearchActivity extends FavoriteListBaseActivity implements FavoriteSearchView.SearchViewListener,
        SearchListener {
    private final String TAG = "FavoriteSearchActivity";

    FavoriteSearchFragment searchFragment;
    private FavoriteSearchView searchView;
    private BroadcastReceiver favoriteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // space_id is passed on to the fragment; without an intent it stays null.
        mSpaceId = getIntent() != null ? getIntent().getStringExtra("space_id") : null;
        setContentView(AppResources4.layout.activity_space_blank);
        // The custom search view takes over the bar.
        mActionBar.setTitle(" ");
        mActionBar.setDisplayShowCustomEnabled(true);

        mParentView = findViewById(AppResources4.id.fragment_container);
        searchFragment = new FavoriteSearchFragment();
        Bundle bundle = new Bundle();
        // The inherited mMode and the space id reach the fragment only through these arguments,
        // which it reads in its onCreate.
        bundle.putInt("favorite_selection", mMode);
        bundle.putString("space_id", mSpaceId);
        searchFragment.setArguments(bundle);
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.replace(AppResources4.id.fragment_container, searchFragment);
        fts.commitAllowingStateLoss();

        favoriteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                if (intent != null) {
                    // A missing fav_id yields 0, and that value is still handed to the fragment.
                    long favId = intent.getLongExtra("fav_id", 0);
                    if (searchFragment != null) {
                        searchFragment.favoriteDeleted(favId);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("favorite_action_delete");
        // Registered on the app context; onDestroy must unregister this same receiver instance.
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(favoriteReceiver, intentFilter);

        searchView = new FavoriteSearchView(this, null);
        mActionBar.setCustomView(searchView);
        searchView.setListener(this);

        if (getIntent() != null) {
            final String keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                // Posting defers the initial search until after onCreate has returned and the view
                // is attached; any failure is logged instead of crashing the screen.
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                        try {
                            searchView.setAndSearch(keyword);
                        } catch (Throwable e) {
                            AppLogger2.log("CSpace", TAG, ErrorMessages.format("FavoriteSearchActivity.setAndSearch", "", "", e));
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onDestroy();
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(favoriteReceiver);
    }

    @Override
    public void clearSearchType() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (searchFragment != null) {
            // Unchecks every type in the grid and refreshes it; without a type list nothing
            // happens.
            FavoriteSearchFragment fragment = searchFragment;
            if (fragment.typeItems != null) {
                Iterator<SearchTypeItem> iterator = fragment.typeItems.iterator();
                while (iterator.hasNext()) {
                    iterator.next().setCheck(false);
                }
                if (fragment.typeAdapter != null) {
                    fragment.typeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void clearSearchType(boolean mask) {
        clearSearchType();
        // When mask is true, the type grid is also brought back in place of the results.
        if (mask && searchFragment != null) {
            searchFragment.showTypeGrid();
        }
    }

    @Override
    public void editOnForce() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (searchFragment != null) {
            // Syncs the grid's check marks with the type the search view currently holds; a null
            // type leaves every item unchecked.
            SearchTypeItem searchTypeItem = searchView.getSearchTypeItem();
            searchFragment.selectType(searchTypeItem);
        }
    }

    @Override
    public void search(String type, String keyword) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (searchFragment != null) {
            FavoriteSearchFragment fragment = searchFragment;
            // Each new search restarts paging from offset 0.
            fragment.offset = 0;
            fragment.searchType = type;
            List<String> types;
            if (TextUtils.isEmpty(type)) {
                types = null;
            } else {
                // 搜索类型对应的收藏类型
                types = new ArrayList<>();
                // For example, "file" gives ["space", "file"], "link" gives ["oa", "link"] and
                // "video" gives ["video2", "video"], while "pic" or "audio" give just themselves;
                // the search type itself is always added last.
                if (type.equals("file")) {
                    types.add("space");
                } else if (type.equals("link")) {
                    types.add("oa");
                } else if (type.equals("video")) {
                    types.add("video2");
                }
                types.add(type);
            }
            fragment.searchFavorites(types, keyword, fragment.offset);
        }
        // The clear icon shows as soon as either a keyword or a type is set.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(type)) {
            searchView.clearIcon(false);
        } else {
            searchView.clearIcon(true);
        }
    }

    @Override
    public void onSearchTypeChanged(SearchTypeItem item) {
        if (searchView != null) {
            searchView.setSearchTypeItem(item);
        }
    }

    @Override
    public void onKeywordChanged(String keyword) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (searchView != null) {
            // Relays a keyword change from the fragment back to the search view, with a null
            // argument.
            searchView.search(null);
        }
    }

    @Override
    public void clearSearchFocus() {
        if (searchView != null) {
            searchView.setSearchEditDisabled();
        }
    }

    @Override
    public void requestSearchFocus() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The fragment asks for focus from its onActivityCreated, so the destroyed check guards
        // against a late call.
        if (!ActivityUtils2.isActivityDestroyed(this) && searchView != null) {
            searchView.setFocus();
        }
    }

    @Override
    protected void send2Im(final List<IMInterface.SendMessageObject> messages) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.send2Im(messages);

        // The messages are copied into an ArrayList because putParcelableArrayListExtra takes that
        // type; the broadcast carries them back and the screen then closes.
        ArrayList<IMInterface.SendMessageObject> whileListFiles = new ArrayList<IMInterface.SendMessageObject>();
        whileListFiles.addAll(messages);

        Intent intent = new Intent("favorite_action_send_2_im");
        intent.putParcelableArrayListExtra("key_send_custom_msg", whileListFiles);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void sendSpace2IM(SpaceDo spaceDo) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.sendSpace2IM(spaceDo);
        // A space goes back as a Serializable under file_space, on the same action.
        Intent intent = new Intent("favorite_action_send_2_im");
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_space", spaceDo);
        intent.putExtras(bundle);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
        finish();
    }
}
