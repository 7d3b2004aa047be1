/*
 * Screen showing the user's friends, with a search box and an add-friend action. onCreate pushes a
 * friend-list fragment into the container and starts a friend sync, whose argument depends on a
 * remote dictionary flag and on getFirstFullSync. Text in the search box switches the container
 * between the list fragment (empty query) and a contact search fragment, created on first use,
 * that receives each non-empty keyword. The add-friend menu item opens the add-friend page and
 * closes this screen.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.utils.DingtalkFragmentManager;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FriendActivity extends BaseContactActivity {
    private static transient IpChange $ipChange;
    /**
     * Set in onCreate and used by onQueryTextChange to switch which fragment fills the container.
     */
    private DingtalkFragmentManager fragmentManager;
    private BaseContactFragment friendFragment;
    private final int mode = 1;
    /**
     * Created on the first non-empty query and reused afterwards, keeping the arguments set then.
     */
    private AbsSearchFragment searchFragment;

    public FriendActivity() {
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactActivity
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54592")) {
            return ((Integer) ipChange.ipc$dispatch("54592", new Object[] { this })).intValue();
        }
        return R.layout.activity_new_friends;
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactActivity
    protected int getSearchViewId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54600")) {
            return ((Integer) ipChange.ipc$dispatch("54600", new Object[] { this })).intValue();
        }
        return R.id.view_search;
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactActivity
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54610")) {
            ipChange.ipc$dispatch("54610", new Object[] { this, bundle });
            return;
        }
        super.onCreate(bundle);
        hideToolbarDivide();
        this.fragmentManager = new DingtalkFragmentManager(this, R.id.ll_fragment_container);
        this.friendFragment = new FriendFragment();
        // Pushed under its class simple name; onQueryTextChange pushes this same tag and instance
        // to return to the list.
        this.fragmentManager.pushFragment(FriendFragment.class.getSimpleName(), this.friendFragment);
        this.mActionBar.setTitle(R.string.dt_contact_my_friends);
        // The flag defaults to true when the dictionary has no value. syncFriends(true) is called
        // only when the flag is on and getFirstFullSync returns false; every other case passes
        // false.
        if (AguaEntry.getInstance().getDictValue("search_config", "full_sync_friend_config", Boolean.TRUE).booleanValue()) {
            if (ContactHelper.getFirstFullSync()) {
                ContactHelper.syncFriends(false);
            } else {
                ContactHelper.syncFriends(true);
            }
        } else {
            ContactHelper.syncFriends(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54619")) {
            return ((Boolean) ipChange.ipc$dispatch("54619", new Object[] { this, menu })).booleanValue();
        } else if (!this.isSearchMode) {
            int i = R.string.add_friend;
            MenuItem add = menu.add(0, 1, 0, i);
            // Value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item sits in the action bar rather
            // than the overflow.
            add.setShowAsAction(2);
            // A custom text view replaces the default item view, so clicks go to the listener set
            // below instead of onOptionsItemSelected.
            add.setActionView(StActionBarMenuTextView.create(this, i));
            add.getActionView().setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener
                public void onSafeClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54570")) {
                        ipChange.ipc$dispatch("54570", new Object[] { this, view });
                        return;
                    }
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(FriendActivity.this).to("https://qr.messenger.example/page/add_friend", new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override // com.alibaba.doraemon.navigator.IntentRewriter
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "54555")) {
                                return (Intent) ipChange.ipc$dispatch("54555", new Object[] { this, intent });
                            }
                            // The rewriter edits the intent before navigation, so the target page
                            // receives this extra.
                            intent.putExtra("intent_key_is_add_contact_mode", false);
                            return intent;
                        }
                    });
                    // The screen finishes right after starting navigation, so going back from the
                    // add-friend page does not land here.
                    FriendActivity.this.finish();
                }
            });
            add.setVisible(true);
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54632")) {
            return ((Boolean) ipChange.ipc$dispatch("54632", new Object[] { this, menuItem })).booleanValue();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactActivity
    public void onQueryTextChange(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54640")) {
            ipChange.ipc$dispatch("54640", new Object[] { this, str });
        } else if (TextUtils.isEmpty(str)) {
            // An empty query, such as a cleared box, brings back the list fragment instance made
            // in onCreate.
            this.fragmentManager.pushFragment(FriendFragment.class.getSimpleName(), this.friendFragment);
        } else {
            if (this.searchFragment == null) {
                this.searchFragment = SearchInterface.getInterfaceImpl().getContactDetailSearchFragment();
                // Arguments are set only at creation: title hidden, search kind flag 16, and the
                // page ref and biz strings.
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent_key_show_fragment_title", false);
                bundle.putInt("intent_key_contact_search_kind_flag", 16);
                bundle.putString("SEARCH_PAGE_REF", "top_ebook_btn");
                bundle.putString("SEARCH_PAGE_BIZ", "search_my_friends_page");
                this.searchFragment.setArguments(bundle);
            }
            // Every non-empty change pushes the same fragment again and then passes it the whole
            // current query.
            this.fragmentManager.pushFragment(AbsSearchFragment.class.getSimpleName(), this.searchFragment);
            this.searchFragment.setSearchKeyword(str);
        }
    }
}
