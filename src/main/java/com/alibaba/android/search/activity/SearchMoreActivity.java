/*
 * Shows one detail search fragment, picked by the group type in the launching intent, and feeds it
 * whatever is typed in the search box. onCreate reads the group type and keyword from the intent,
 * picks the fragment and its hint, hands it choose mode and keyword as arguments and shows it in
 * the root container. onCreateOptionsMenu then copies that keyword into the search menu and sets
 * skipNextQuery, so the query change this causes only updates visibility. Each later
 * onQueryTextChange stores the query in mKeyword, shows or hides the container and passes the
 * keyword to the fragment.
 */
package com.alibaba.android.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.fragment.BaseSearchFragment;
import com.alibaba.android.search.fragment.DeptDetailSearchFragment;
import com.alibaba.android.search.fragment.DingDetailSearchFragment;
import com.alibaba.android.search.fragment.ExternalContactDetailSearchFragment;
import com.alibaba.android.search.fragment.FunctionDetailSearchFragment;
import com.alibaba.android.search.fragment.LightAppDetailSearchFragment;
import com.alibaba.android.search.fragment.MailDetailSearchFragment;
import com.alibaba.android.search.fragment.NewRetailDetailSearchFragment;
import com.alibaba.android.search.fragment.OrgHomepageDetailSearchFragment;
import com.alibaba.android.search.fragment.PublicGroupDetailSearchFragment;
import com.alibaba.android.search.fragment.SpaceDetailSearchFragment;
import com.pnf.dex2jar6;

import unnamed.AppResources3;
import unnamed.FragmentSwitcher;

public class SearchMoreActivity extends BaseSearchActivity {

    /**
     * Default hint. onCreate replaces it for each handled group type except DEPT, which keeps this
     * one.
     */
    private int searchHintResId = AppResources3.string.search_box_hint;
    /**
     * Built in onCreate and bound to the same root container that fragmentContainer looks up.
     */
    private FragmentSwitcher fragmentHelper;
    /**
     * Null until onCreate, and stays null for a group type the switch does not handle. Every use
     * in this class checks for null first.
     */
    private BaseSearchFragment searchFragment;
    /**
     * Gone while the query is empty; visible for a non-empty query only when a fragment exists.
     */
    private View fragmentContainer;
    private SearchGroupType searchGroupType;
    // Set when the intent keyword is put into the search view, so the query change it causes is skipped.
    private boolean skipNextQuery;

    @Override
    protected final int getLayoutId() {
        return AppResources3.layout.activity_fragment;
    }

    @Override
    protected final int getSearchHint() {
        return this.searchHintResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        this.fragmentHelper = new FragmentSwitcher(this, AppResources3.id.ll_root_fragment_container);
        // A missing extra gives 0, which is passed straight to valueOf.
        this.searchGroupType = SearchGroupType.valueOf(getIntent().getIntExtra("intent_key_search_group_type", 0));
        // May be null when the intent has no keyword. TextUtils.isEmpty treats null as empty, so
        // onCreateOptionsMenu then leaves the search menu blank and does not set skipNextQuery.
        this.mKeyword = getIntent().getStringExtra("keyword");
        this.fragmentContainer = findViewById(AppResources3.id.ll_root_fragment_container);
        // A group type with no case leaves searchFragment null. Then nothing is shown, and
        // onQueryTextChange neither searches nor shows the container.
        switch (this.searchGroupType) {
            case EXTERNAL_CONTACT:
                this.searchFragment = new ExternalContactDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_external_contact;
                break;
            case FUNCTION:
                this.searchFragment = new FunctionDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_function;
                break;
            case PUBLIC_GROUP:
                this.searchFragment = new PublicGroupDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_public_group;
                break;
            case LIGHT_APP:
                this.searchFragment = new LightAppDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_search_light_app_hint;
                break;
            case DING:
                this.searchFragment = new DingDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_ding;
                break;
            case MAIL:
                this.searchFragment = new MailDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_mail;
                break;
            case SPACE:
                this.searchFragment = new SpaceDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_seach_hint_global_space;
                break;
            case ORG_HOMEPAGE:
                this.searchFragment = new OrgHomepageDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_search_org_homepage_hint;
                break;
            case NEW_RETAIL:
                this.searchFragment = new NewRetailDetailSearchFragment();
                this.searchHintResId = AppResources3.string.dt_search_new_retail_member_hint;
                break;
            case DEPT:
                this.searchFragment = new DeptDetailSearchFragment();
                break;
        }
        if (this.searchFragment != null) {
            // Arguments are set before the fragment is shown, because Android rejects setArguments
            // on a fragment that is already added and has saved its state.
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", this.mChooseMode);
            // The fragment gets the intent keyword here, and that is why the first query change
            // from onCreateOptionsMenu does not search again.
            bundle.putString("keyword", this.mKeyword);
            bundle.putBoolean("intent_key_show_fragment_title", false);
            this.searchFragment.setArguments(bundle);
        }
        if (this.searchFragment != null) {
            this.fragmentHelper.show(LightAppDetailSearchFragment.class.getSimpleName(), this.searchFragment, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreateOptionsMenu(menu);
        // mSearchMenu is checked for null because the menu may not have been set up by the base
        // class.
        if (!TextUtils.isEmpty(this.mKeyword) && this.mSearchMenu != null) {
            this.mSearchMenu.setQuery(this.mKeyword, false);
            // The fragment already has this keyword, so the next onQueryTextChange skips the search
            // but still updates the container's visibility.
            this.skipNextQuery = true;
        }
        return true;
    }

    /**
     * An empty query hides the container. A search with the empty keyword is
     * still sent unless it is skipped. A non-empty query shows the container
     * only when a fragment exists.
     */
    @Override
    public final void onQueryTextChange(String query) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onQueryTextChange(query);
        // mKeyword follows every query, including one whose search is skipped.
        this.mKeyword = query;
        if (TextUtils.isEmpty(this.mKeyword)) {
            this.fragmentContainer.setVisibility(View.GONE);
        } else if (this.searchFragment != null) {
            this.fragmentContainer.setVisibility(View.VISIBLE);
        }
        // Example: the intent carries "abc". setQuery fires this method with "abc", so the
        // container is shown and only the flag is cleared. Typing "abcd" afterwards reaches
        // setSearchKeyword("abcd", false).
        if (this.skipNextQuery) {
            this.skipNextQuery = false;
        } else if (this.searchFragment != null) {
            this.searchFragment.setSearchKeyword(this.mKeyword, false);
        }
    }
}
