/*
 * Switches one container between a homepage fragment, for empty queries, and an organisation
 * homepage detail search fragment, for typed queries. Both fragments are created lazily and kept,
 * so later queries reuse them. The detail fragment gets its settings once as arguments and
 * afterwards only receives keyword updates. The log entry code comes from the launching intent and
 * is passed on to the detail fragment.
 */
package com.alibaba.android.search.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.fragment.GlobalSearchHomepageFragment;
import com.alibaba.android.search.fragment.OrgHomepageDetailSearchFragment;
import com.alibaba.android.search.fragment.OrgHomepageSearchFragment;
import com.pnf.dex2jar6;

import unnamed.AppResources3;
import unnamed.FragmentSwitcher;

public class OrgHomepageSearchActivity extends BaseSearchActivity {
    private FragmentSwitcher fragmentSwitcher;
    private GlobalSearchHomepageFragment homepageFragment;
    private OrgHomepageSearchFragment detailFragment;
    /**
     * Defaults to the NONE entry code when the intent does not carry one.
     */
    private int entryCode = BaseSearchLogConsts.SearchEntryCode.NONE.getValue();

    @Override
    protected final int getLayoutId() {
        return AppResources3.layout.activity_org_homepage_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The switcher manages the single container, keyed by each fragment's simple class name.
        this.fragmentSwitcher = new FragmentSwitcher(this, AppResources3.id.ll_fragment_container);
        this.entryCode = getIntent().getIntExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.NONE.getValue());
    }

    @Override
    public final void onQueryTextChange(String query) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onQueryTextChange(query);
        // Stored before branching, so the arguments below carry the current text.
        this.mKeyword = query;
        if (TextUtils.isEmpty(query)) {
            if (this.homepageFragment == null) {
                this.homepageFragment = new GlobalSearchHomepageFragment();
                // The homepage fragment opens with the organisation homepage tab selected.
                this.homepageFragment.setCurrentSelectedTab(SearchGroupType.ORG_HOMEPAGE);
            }
            this.fragmentSwitcher.show(GlobalSearchHomepageFragment.class.getSimpleName(), this.homepageFragment, false);
            if (this.detailFragment != null) {
                // The existing detail fragment is also given the empty keyword, so it does not
                // keep the old query while hidden.
                this.detailFragment.updateKeyword(query);
                return;
            }
            return;
        }
        // The first non-empty query builds the fragment with choose mode, keyword, a visible title
        // and the entry code. Later queries only call updateKeyword, so the other arguments are
        // fixed after creation.
        if (this.detailFragment == null) {
            this.detailFragment = new OrgHomepageDetailSearchFragment();
            Bundle args = new Bundle();
            args.putInt("choose_mode", this.mChooseMode);
            args.putString("keyword", this.mKeyword);
            args.putBoolean("intent_key_show_fragment_title", true);
            args.putInt("intent_key_search_query_log_entry", this.entryCode);
            this.detailFragment.setArguments(args);
        } else {
            this.detailFragment.updateKeyword(query);
        }
        // The fragment is shown under the detail class's simple name, which differs from the
        // homepage tag, so the switcher keeps the two apart.
        this.fragmentSwitcher.show(OrgHomepageDetailSearchFragment.class.getSimpleName(), this.detailFragment, false);
    }

    @Override
    protected final int getSearchHint() {
        return AppResources3.string.dt_search_org_homepage_hint;
    }
}
