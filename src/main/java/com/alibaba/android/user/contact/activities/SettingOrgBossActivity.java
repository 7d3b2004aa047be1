/*
 * Shows the organization bosses for the enterprise id passed in the intent, as a list loaded 20 at
 * a time through OrgBossService. When the user stops scrolling at the bottom, the next page is
 * appended. Each page that arrives starts a background fetch of user profiles for that page, and
 * the results are merged into the adapter's profile map. The action bar button opens a contact
 * chooser. Its result comes back as a local broadcast, and the receiver then adds the chosen
 * person as a boss at the top of the list. The fields hasMore, loadedCount and lastRequestedIndex
 * hold paging state between loadData calls, and the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.views.ContactEmptyView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataCallback;
import unnamed.LocalBroadcaster;
import unnamed.OrgBossAdapter;
import unnamed.OrgBossService;
import unnamed.OrgUtils;
import unnamed.R;
import unnamed.StatisticsTracker;
import unnamed.TaskExecutor;
import unnamed.UrlHandler;

public class SettingOrgBossActivity extends UserBaseActivity {
    private MotionTrackListView listView;
    OrgBossAdapter adapter;
    private View progressView;
    private View footerView;
    /**
     * Latest values reported by onScroll, kept so onScrollStateChanged can tell whether the last
     * item is on screen when scrolling stops.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private ContactEmptyView emptyView;
    private ImageView arrowGuideView;

    /**
     * Read from the "display_enterprise_oid" extra, defaulting to 0; sent with every service call
     * and forwarded to the contact chooser.
     */
    long enterpriseOid;

    /**
     * Taken from each response's hasMore flag and forced to false when a page comes back empty;
     * once false, idle scroll events no longer request pages.
     */
    boolean hasMore = true;
    /**
     * End position (first visible plus visible count) at which the last load-more started, so
     * repeated idle events at the same position do not fetch the same page twice; the retry click
     * resets it to -1.
     */
    int lastRequestedIndex = -1;
    /**
     * Offset sent as the start of the next page request; it grows by the size of each non-empty
     * page and only the retry click sets it back to 0.
     */
    int loadedCount = 0;

    private View actionBarButtonView;
    private Button actionButton;

    /**
     * Sent to the chooser as the "choose_mode" extra.
     */
    private final int mode = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_org_boss);
        enterpriseOid = getIntent().getLongExtra("display_enterprise_oid", 0);
        listView = (MotionTrackListView) findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Continues only when the list has come to rest and more data may exist; any other
                // scroll state returns at once.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!hasMore)
                        return;
                } else {
                    return;
                }

                // The counts include the header and footer views. With the header, 20 rows and the
                // footer, totalItemCount is 22, so first visible 12 with 10 visible gives index 22
                // and loads more. The firstVisibleItem != 0 test stops a list that fits on one
                // screen from paging by itself.
                final int index = firstVisibleItem + visibleItemCount;
                if (visibleItemCount > 0 && index == totalItemCount && firstVisibleItem != 0
                        && index != lastRequestedIndex) {
                    lastRequestedIndex = index;
                    loadData(true);// 加载更多
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                SettingOrgBossActivity.this.visibleItemCount = visibleItemCount;
                SettingOrgBossActivity.this.firstVisibleItem = firstVisibleItem;
                SettingOrgBossActivity.this.totalItemCount = totalItemCount;
            }
        });
        progressView = findViewById(R.id.rl_progress);
        // Inflated without a parent and hidden; loadData shows it only while a further page loads.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading_view, null);
        footerView.setVisibility(View.GONE);
        emptyView = (ContactEmptyView) findViewById(R.id.list_empty_view);
        arrowGuideView = (ImageView) findViewById(R.id.arrow_right_guide_no_concern);
        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addFooterView(footerView);
        adapter = new OrgBossAdapter(this);
        // Title row built in code and added as a list header, so it takes position 0 in the scroll
        // counts.
        TextView textView = new TextView(this);
        int padding = TaskExecutor.dp2px(this, 10.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uidic_global_text_size_s12));
        textView.setText(R.string.org_boss_list_title);
        textView.setTextColor(getResources().getColor(R.color.uidic_global_color_6_2));
        listView.addHeaderView(textView);
        listView.setAdapter(adapter);
        // Inflated here but shown only once onCreateOptionsMenu sets it as the menu item's action
        // view.
        actionBarButtonView = LayoutInflater.from(SettingOrgBossActivity.this).inflate(R.layout.actbar_button, null);
        actionButton = (Button) actionBarButtonView.findViewById(R.id.btn_ok);
        actionButton.setText(getString(R.string.concern_add));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.getInstance().ctrlClicked("org_add_boss_click");
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(SettingOrgBossActivity.this).to("https://qr.orgapp.example/org_contact.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("choose_mode", mode);
                        intent.putExtra("choose_enterprise_oid", enterpriseOid);
                        intent.putExtra("display_enterprise_oid", enterpriseOid);
                        intent.putExtra("title", getResources().getString(R.string.select_contact_title));
                        intent.putExtra("show_local_contact", false);
                        intent.putExtra("filter_myself", true);
                        intent.putExtra("activity_identify", "IDENTIFIY_SETTING_BOSS");
                        intent.putExtra("show_crm_customer", false);
                        return intent;
                    }
                });
            }
        });

        // One action delivers the chooser's selection; the other only refreshes the empty state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.SETTING_ORG_BOSS_REMOVE");
        LocalBroadcaster.getInstance(this).registerReceiver(receiver, filter);

        // First load: full-screen progress and a fresh list starting at loadedCount 0.
        loadData(false);
        mActionBar.setTitle(R.string.org_boss_title);
    }

    /**
     * With getMore true, requests the page after loadedCount, shows the footer spinner and appends
     * the rows. With false, it hides the list behind the progress panel and replaces the adapter
     * contents. It does not reset loadedCount itself; the retry handler does that first.
     */
    final void loadData(final boolean getMore) {
        if (getMore) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.loading);
        }
        // Requests 20 employees starting at loadedCount; the callback is wrapped by the event
        // butler together with this activity.
        OrgBossService.getInstance().getOrgBossList(enterpriseOid, loadedCount, 20, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<OrgEmployeeWrapperObject>() {
            @Override
            public void onProgress(Object data, int process) {

            }

            @Override
            public void onDataReceived(OrgEmployeeWrapperObject data) {
                // A null or empty page ends paging: on a first load the empty view is shown, and
                // on a load-more only the footer is hidden.
                if (data == null || data.orgEmployeeObjectList == null || data.orgEmployeeObjectList.size() <= 0) {
                    hasMore = false;
                    progressView.setVisibility(View.GONE);
                    if (!getMore)
                        updateEmptyView();
                    else
                        footerView.setVisibility(View.GONE);
                    return;
                }

                hasMore = data.hasMore;
                final List<OrgEmployeeObject> employees = data.orgEmployeeObjectList;
                // For example, 0 becomes 20 after the first full page, so the next request starts
                // at offset 20.
                loadedCount += employees.size();

                // The first load clears or creates the adapter list before filling it, so
                // reloading after a retry does not duplicate rows.
                if (!getMore) {
                    if (adapter.dataList != null) {
                        adapter.dataList.clear();
                    } else {
                        adapter.dataList = new ArrayList<>();
                    }
                    if (employees != null) {
                        adapter.dataList.addAll(employees);
                    }
                    adapter.notifyDataSetChanged();
                    showListView();
                    adapter.notifyDataSetChanged();
                } else {
                    footerView.setVisibility(View.GONE);
                    if (employees != null) {
                        adapter.dataList.addAll(employees);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                // Runs after both branches; when no rows exist it shows the empty view and hides
                // the list.
                updateEmptyView();
                if (employees == null || employees.size() <= 0)
                    return;
                // Profile lookup runs on a named background thread and covers only this page's
                // non-null employees.
                TaskExecutor.getThread(SettingOrgBossActivity.class.getName()).start(new Runnable() {
                    @Override
                    public void run() {
                        List<Long> uids = new ArrayList<Long>();
                        for (OrgEmployeeObject employeeObject : employees) {
                            if (employeeObject != null)
                                uids.add(employeeObject.uid);
                        }
                        ContactInterface.getInstance().fetchUserProfiles(uids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<List<UserProfileObject>>() {
                            @Override
                            public void onProgress(Object data, int process) {
                            }

                            @Override
                            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                                if (userProfileObjects != null) {
                                    // Builds a new map from the existing profiles plus the
                                    // returned ones and then swaps it in, so earlier pages keep
                                    // their entries and a newer profile replaces an old one with
                                    // the same uid.
                                    Map<Long, UserProfileObject> userProfileObjectMap = new HashMap<Long, UserProfileObject>();
                                    if (adapter.userProfileMap != null) {
                                        userProfileObjectMap.putAll(adapter.userProfileMap);
                                    }
                                    for (UserProfileObject userProfileObject : userProfileObjects) {
                                        userProfileObjectMap.put(userProfileObject.uid, userProfileObject);
                                    }
                                    adapter.userProfileMap = userProfileObjectMap;
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            }

                            @Override
                            public void onException(String s, String s2) {

                            }
                        }, DataCallback.class, SettingOrgBossActivity.this), true);// 获取用户信息
                    }
                });
            }

            @Override
            public void onException(String s, String s2) {
                // The error is shown only if at least one message string is non-empty. The
                // progress area then becomes a tap-to-retry panel, even when the failure was a
                // load-more.
                if (!TextUtils.isEmpty(s2) || !TextUtils.isEmpty(s))
                    TaskExecutor.showError(s, s2);
                //抛异常了直接给出错误的提示界面
                progressView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                progressView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry drops all paging state and reloads from offset 0 as a first load.
                        loadedCount = 0;
                        lastRequestedIndex = -1;
                        footerView.setVisibility(View.GONE);
                        loadData(false);
                    }
                });
                ((TextView) progressView.findViewById(R.id.tv_empty)).setText(R.string.load_error_retry);
            }
        }, DataCallback.class, this));
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * When the adapter has no rows, shows the empty view with a language-dependent image, title
     * and description plus the guide arrow, and hides the list. Org managers also get an extra
     * line that opens a help page. When rows exist it only hides the empty view and arrow; callers
     * make the list visible through showListView.
     */
    public final void updateEmptyView() {
        // Returns when the layout provides no empty view.
        if (emptyView == null)
            return;
        if (adapter.dataList == null || adapter.dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (TaskExecutor.isZhLanguage()) {
                emptyView.setEmptyImageResource(R.drawable.icon_empty_setting_boss);
            } else {
                emptyView.setEmptyImageResource(R.drawable.icon_empty_setting_boss_en);
            }
            emptyView.setEmptyTextContent(R.string.org_boss_empty_title);
            emptyView.setEmptyDescription(R.string.org_boss_empty_second_title);
            if (OrgUtils.isOrgManager(enterpriseOid)) {
                emptyView.setExtendedDescription(R.string.org_boss_empty_third_title);
                emptyView.getExtendedTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlHandler.getInstance().openUrl(SettingOrgBossActivity.this, "https://pages.orgapp.example/wow/app/16106/boss?lwfrom=20150922160811160", null);
                    }
                });
            }
            arrowGuideView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            arrowGuideView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the activity is destroyed are dropped before any view is
            // touched.
            if (isDestroyed()) return;
            if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                // Accepts only chooser results tagged by this screen's add button.
                if (!"IDENTIFIY_SETTING_BOSS".equals(intent.getStringExtra("activity_identify")))
                    return;
                final List<UserIdentityObject> identities = intent.getExtras().getParcelableArrayList("choose_user_identities");
                if (identities != null && identities.size() > 0) {
                    // Only the first chosen identity is added; a null entry ends handling.
                    final UserIdentityObject identity = identities.get(0);
                    if (identity == null)
                        return;
                    // Progress stays visible until the add call reports success or failure.
                    progressView.setVisibility(View.VISIBLE);
                    OrgBossService.getInstance().addOrgBoss(enterpriseOid, identity.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<OrgEmployeeObject>() {
                        @Override
                        public void onProgress(Object data, int process) {

                        }

                        @Override
                        public void onDataReceived(OrgEmployeeObject orgEmployeeObject) {
                            if (orgEmployeeObject != null) {
                                showListView();
                                if (adapter.dataList == null) {
                                    adapter.dataList = new ArrayList<>();
                                }
                                // The new boss goes first in the list, and a profile built from
                                // the chosen identity is cached under its uid so the row does not
                                // need another profile fetch.
                                adapter.dataList.add(0, orgEmployeeObject);
                                adapter.notifyDataSetChanged();
                                updateEmptyView();
                                //添加到adapter中的缓存当中
                                if (adapter.userProfileMap == null) {
                                    adapter.userProfileMap = new HashMap<>();
                                }
                                adapter.userProfileMap.put(orgEmployeeObject.uid, UserIdentityObject.toUserProfileObject(identity));
                            }
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onException(String s, String s2) {
                            progressView.setVisibility(View.GONE);
                            TaskExecutor.showError(s, s2);
                        }
                    }, DataCallback.class, SettingOrgBossActivity.this));// 添加组织主管
                }
            } else if ("com.workapp.SETTING_ORG_BOSS_REMOVE".equals(intent.getAction())) {
                // Removal only refreshes the empty state from the adapter's current rows.
                updateEmptyView();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add button appears as an always-shown action item with id 1, and only once its view
        // has been inflated.
        if (actionBarButtonView != null) {
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.concern_add);
            item.setActionView(actionBarButtonView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from reaching this instance after it is gone.
        LocalBroadcaster.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
