/*
 * Provides a search screen that looks up a user by phone number or ID. Its search field lives in
 * an action-bar menu item that is expanded at once. Each text change copies the query into a label
 * and shows a tappable key bar only when the text matches a phone number or ID. Tapping that bar
 * or submitting the query calls searchUserProfile with the trimmed keyword. A found profile opens
 * the profile page with the user id, search source and keyword. A missing user or a failed request
 * shows an alert through showAlertDialog.
 */
package com.alibaba.android.search.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.MatcherUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.search.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.trace.Trace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SearchMobileContactsActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;
    /**
     * Mirrors the current query text, holding a single space when the query is empty.
     */
    private TextView queryLabel;
    /**
     * Hidden unless the text looks like a phone number or ID, and tapping it starts the search.
     */
    private RelativeLayout searchKeyBar;
    /**
     * Null until onCreateOptionsMenu creates it. The key-bar click listener reads it, so the menu
     * must exist before that bar is tapped.
     */
    private SearchView searchView = null;
    private final int menuItemId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13883")) {
            ipChange.ipc$dispatch("13883", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend_mobile_contact);
        mActionBar.setTitle(" ");
        this.queryLabel = (TextView) findViewById(R.id.search_orange_txt);
        this.searchKeyBar = (RelativeLayout) findViewById(R.id.rl_contact_mobile_search_key_bar);
        this.searchKeyBar.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12915")) {
                    ipChange.ipc$dispatch("12915", new Object[]{this, v});
                    return;
                }
                CharSequence query = SearchMobileContactsActivity.this.searchView.getQuery();
                if (query != null) {
                    String keyword = query.toString();
                    // An empty query starts no search, but the click is still counted. Trimming
                    // turns " 138 " into "138" before the lookup.
                    if (!TextUtils.isEmpty(keyword)) {
                        SearchMobileContactsActivity.this.searchUserProfile(keyword.trim());
                    }
                    DoraemonTools.getStatistics().ctrlClicked("search_profile_by_keyword_click", null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13886")) {
            return ((Boolean) ipChange.ipc$dispatch("13886", new Object[]{this, menu})).booleanValue();
        }
        // Group 0, item id 1, order 0 and an empty title, since the item only carries the search
        // view.
        MenuItem menuItem = menu.add(0, 1, 0, "");
        this.searchView = AndTools.initSearchView(this, R.string.search_mobile_hint);
        menuItem.setActionView(this.searchView);
        // 1 is SHOW_AS_ACTION_ALWAYS, so the search field stays in the action bar instead of the
        // overflow menu.
        menuItem.setShowAsAction(1);
        // The item is expanded and focused immediately, so the screen opens ready for typing.
        menuItem.expandActionView();
        this.searchView.requestFocus();
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12909")) {
                    return ((Boolean) ipChange.ipc$dispatch("12909", new Object[]{this, menuItem})).booleanValue();
                }
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12907")) {
                    return ((Boolean) ipChange.ipc$dispatch("12907", new Object[]{this, menuItem})).booleanValue();
                }
                // Collapsing the search view closes the whole screen, because the screen has
                // nothing to show without it.
                SearchMobileContactsActivity.this.finish();
                return true;
            }
        });
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onQueryTextSubmit(String s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12913")) {
                    return ((Boolean) ipChange.ipc$dispatch("12913", new Object[]{this, s})).booleanValue();
                }
                if (s != null) {
                    String keyword = s.toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        SearchMobileContactsActivity.this.searchUserProfile(keyword.trim());
                    }
                }
                // Returning false leaves the search view's default submit handling in place after
                // the lookup has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12911")) {
                    return ((Boolean) ipChange.ipc$dispatch("12911", new Object[]{this, s})).booleanValue();
                }
                // Each keystroke refreshes the label and the key bar's visibility.
                SearchMobileContactsActivity.this.onQueryChanged(s);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows a loading dialog, then asks the contact service for a profile matching keyword. The
     * listener is passed through the event butler's newCallback together with this activity, and
     * each outcome branch dismisses the loading dialog first.
     */
    private void searchUserProfile(final String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13866")) {
            ipChange.ipc$dispatch("13866", new Object[]{this, keyword});
            return;
        }
        showLoadingDialog();
        ContactInterface.getInterfaceImpl().searchUserProfileByKeyword(keyword, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "13127")) {
                    ipChange.ipc$dispatch("13127", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }

            @Override
            public void onDataReceived(final UserProfileObject obj) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12933")) {
                    ipChange.ipc$dispatch("12933", new Object[]{this, obj});
                    return;
                }
                // The loading dialog is dismissed before the destroyed check, so it closes even if
                // the screen is already gone.
                SearchMobileContactsActivity.this.dismissLoadingDialog();
                // All later UI work is skipped once the activity is destroyed.
                if (!SearchMobileContactsActivity.this.isDestroyed()) {
                    // A null profile means no user matched. The alert offers only the sure button,
                    // because showAlertDialog adds no negative button when its second listener is
                    // null.
                    if (obj == null) {
                        SearchMobileContactsActivity searchMobileContactsActivity = SearchMobileContactsActivity.this;
                        searchMobileContactsActivity.showAlertDialog(searchMobileContactsActivity.getString(R.string.search_user_not_exist_error), R.string.sure, new DialogInterface.OnClickListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "12917")) {
                                    ipChange.ipc$dispatch("12917", new Object[]{this, dialog, Integer.valueOf(which)});
                                }
                            }
                        }, 0, null);
                        return;
                    }
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    // The rewriter adds three extras to the navigation intent: the found uid, the
                    // SEARCH friend-request source and the trimmed keyword.
                    navigator.from(SearchMobileContactsActivity.this).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "12920")) {
                                return (Intent) ipChange.ipc$dispatch("12920", new Object[]{this, intent});
                            }
                            intent.putExtra("user_id", obj.uid);
                            intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SEARCH.getValue());
                            intent.putExtra("keyword", keyword);
                            return intent;
                        }
                    });
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "12941")) {
                    ipChange.ipc$dispatch("12941", new Object[]{this, errorCode, reason});
                    return;
                }
                SearchMobileContactsActivity.this.dismissLoadingDialog();
                if (!SearchMobileContactsActivity.this.isDestroyed()) {
                    // The failure is recorded on the search trace before any UI is shown.
                    Trace trace = TraceUtils.getTrace("search");
                    trace.error("searchMobileOrDingtalkIDContacts faild code:" + errorCode + " reason:" + reason);
                    trace.endTrace();
                    // Error codes claimed by the intercept helper are handled there, and no alert
                    // appears.
                    if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                        IMSafeErrorInterceptHelper.handle(SearchMobileContactsActivity.this, errorCode, reason);
                        return;
                    }
                    // An empty reason is replaced by the error converter's text when a converter
                    // is registered. Otherwise the alert shows an empty message.
                    if (TextUtils.isEmpty(reason) && DingtalkBase.getInstance().getErrorConverter() != null) {
                        reason = DingtalkBase.getInstance().getErrorConverter().processError(errorCode, reason);
                    }
                    SearchMobileContactsActivity.this.showAlertDialog(reason, R.string.sure, new DialogInterface.OnClickListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "12922")) {
                                ipChange.ipc$dispatch("12922", new Object[]{this, dialog, Integer.valueOf(which)});
                            }
                        }
                    }, 0, null);
                }
            }
        }, ApiEventListener.class, this));
    }

    /**
     * For example, "138" sets the label to "138", while null or "" sets it to a single space.
     * Either way the key bar is re-evaluated.
     */
    private void onQueryChanged(String newText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13891")) {
            ipChange.ipc$dispatch("13891", new Object[]{this, newText});
            return;
        }
        if (!TextUtils.isEmpty(newText)) {
            this.queryLabel.setText(newText);
        } else {
            this.queryLabel.setText(" ");
        }
        updateKeyBarVisibility(newText);
    }

    private void updateKeyBarVisibility(String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13525")) {
            ipChange.ipc$dispatch("13525", new Object[]{this, keyword});
        } else if (TextUtils.isEmpty(keyword) || (!MatcherUtils.isMatchPhoneNumber(keyword) && !MatcherUtils.isMatchDingtalkID(keyword))) {
            this.searchKeyBar.setVisibility(View.GONE);
        } else {
            this.searchKeyBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every alert uses the same title, whatever the message. A button is added only when its
     * listener is non-null, so passing 0 and null omits the negative button.
     */
    private void showAlertDialog(String message, int positiveTextRid, DialogInterface.OnClickListener listener, int negativeTextRid, DialogInterface.OnClickListener listener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13894")) {
            ipChange.ipc$dispatch("13894", new Object[]{this, message, Integer.valueOf(positiveTextRid), listener, Integer.valueOf(negativeTextRid), listener2});
            return;
        }
        DDAppCompatAlertDialog.Builder localBuilder = new DDAppCompatAlertDialog.Builder(this);
        localBuilder.setTitle(R.string.dt_search_service_busy);
        localBuilder.setCancelable(true);
        localBuilder.setMessage(message);
        if (listener != null) {
            localBuilder.setPositiveButton(positiveTextRid, listener);
        }
        if (listener2 != null) {
            localBuilder.setNegativeButton(negativeTextRid, listener2);
        }
        // The dialog is dismissed automatically if the activity pauses.
        localBuilder.setDismissOnPaused(true).show();
    }
}
