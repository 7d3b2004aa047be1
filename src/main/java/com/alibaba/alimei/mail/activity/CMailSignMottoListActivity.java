/*
 * Lets the user pick one motto for a mail signature from a list and hands the choice back as the
 * activity result. onCreate reads the current motto from the intent and wires the list to
 * MottoAdapter. onAttachedToWindow asks the server for mottos; the callback refills the shared
 * mottos list, or a fixed built-in list on failure, and then refreshes the adapter. A row tap
 * updates selectedMotto, which the adapter compares with each row's text to place the check icon.
 * The save menu item returns selectedMotto under "key_select_motto" and finishes.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.MailRpcClient;
import unnamed.MailRpcClient$3;
import unnamed.MottoItem;
import unnamed.MottoResponse;
import unnamed.StatisticsTracker;

public class CMailSignMottoListActivity extends MailBaseActivity {
    private MenuItem saveMenuItem;

    ListView mottoListView;
    RimetListEmptyView emptyView;

    /**
     * Shared by the adapter, the click listener and the RPC callbacks; the adapter reads it
     * directly, so every change must be followed by notifyDataSetChanged for the rows to update.
     */
    List<String> mottos = new ArrayList<>();
    MottoAdapter adapter = new MottoAdapter();
    Activity activity;
    /**
     * Seeded from the "mail_sign_motto" extra and possibly null, in which case no row is checked.
     * Rows are matched by text, so two rows with identical text would both show the check icon.
     */
    String selectedMotto;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.alm_cmail_fragment_mail_motto_select_list);
        Intent intent = getIntent();
        // Without an intent the activity finishes before any view is looked up or the adapter
        // attached.
        if (intent == null) {
            AppLogger.logInfo("CMailSignMottoListActivity", "data error");
            finish();
        } else {
            accountName = intent.getStringExtra("account_name");
            selectedMotto = intent.getStringExtra("mail_sign_motto");
            activity = this;
            mottoListView = (ListView) findViewById(AppResources.IdRes.sign_motto_list);
            emptyView = (RimetListEmptyView) findViewById(AppResources.IdRes.list_empty_view);
            mottoListView.setAdapter(adapter);
            mottoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions at or past the list size are ignored, so a stale or extra row
                    // cannot select anything.
                    if (position < mottos.size()) {
                        selectedMotto = mottos.get(position);
                        // Redraws every row so the check icon moves to the tapped motto.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onAttachedToWindow();
        // Started before the request; each callback calls cancelRefresh once it knows the activity
        // is still alive.
        refreshDelayed(1000);

        DataCallback<MottoResponse> listener = CallbackFactory.getInstance().newCallback(new DataCallback<MottoResponse>() {
            @Override
            public void onException(String code, String message) {
                AppLogger.logError("CMailSignMottoListActivity", code, message);
                // The activity may be gone when the reply arrives; returning early avoids touching
                // its views.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                cancelRefresh();
                // On any server error the list is replaced by ten fixed mottos, so the user still
                // has choices offline.
                mottos.clear();
                mottos.add("快乐工作，认真生活！");
                mottos.add("梦想还是要有的，万一实现了呢？");
                mottos.add("If not now,when? If not me,who?");
                mottos.add("Stay Hungry, Stay Foolish, But be Crazy.");
                mottos.add("GOOD GOOD STUDY! DAY DAY UP!");
                mottos.add("夜空中最亮的星，请照亮我前行！");
                mottos.add("任岁月如梭，归来仍是此间少年!");
                mottos.add("以梦为马，不负韶华!");
                mottos.add("佛心待人，禅意做事!");
                mottos.add("我们的征途是星辰大海!");
                adapter.notifyDataSetChanged();
                // Ten entries were just added, so this branch always runs here: the list is shown
                // and the empty view hidden.
                if ((mottos != null) && !mottos.isEmpty()) {
                    boolean isEmpty = (mottos.size() == 0);
                    mottoListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                } else {
                    AppLogger.logInfo("CMailSignMottoListActivity", "data error");
                    CMailSignMottoListActivity.this.finish();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(MottoResponse data) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                cancelRefresh();
                // A null reply or an empty item list leaves whatever rows are already shown and
                // only logs it; the activity stays open.
                if ((data != null) && (data.mottoItems != null) && !data.mottoItems.isEmpty()) {
                    mottos.clear();
                    for (int i = 0; i < data.mottoItems.size(); ++i) {
                        MottoItem item = data.mottoItems.get(i);
                        // Items with empty content are dropped; for example, three items with one
                        // blank content give two rows.
                        if (!TextUtils.isEmpty(item.content)) {
                            mottos.add(item.content);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // If every item was blank, the list ends empty and the activity finishes
                    // instead of showing an empty screen.
                    if ((mottos != null) && !mottos.isEmpty()) {
                        boolean isEmpty = (mottos.size() == 0);
                        mottoListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    } else {
                        AppLogger.logInfo("CMailSignMottoListActivity", "data error");
                        CMailSignMottoListActivity.this.finish();
                    }
                } else {
                    AppLogger.logInfo("CMailSignMottoListActivity", "motto server result empty！");
                }
            }
        }, DataCallback.class, this);
        MailRpcClient rpcClient = MailRpcClient.getInstance();
        AppLogger.logInfo("MailRPC", "getCommonMemo");
        // The listener reaches the RPC layer wrapped in a MailRpcClient$3 built with the client
        // instance.
        rpcClient.mailService.getCommonMemo(new MailRpcClient$3(rpcClient, listener));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Item id 0 is the id that onOptionsItemSelected treats as save.
        saveMenuItem = menu.add(0, 0, 0, getString(AppResources.StringRes2.dt_mail_save));
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        switch (item.getItemId()) {
            case 0: {
                StatisticsTracker.trackClick("mail_signatureV3_tjsav");
                Intent intent = new Intent(this, CMailSignatureDetailConfigActivity.class);
                // selectedMotto may still be null here if none was passed in and no row was
                // tapped.
                intent.putExtra("key_select_motto", selectedMotto);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the outer activity's mottos and selectedMotto on every call, so it holds no data of
     * its own.
     */
    final class MottoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mottos.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for an index past the end instead of throwing.
            return mottos.size() > i ? mottos.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            ViewHolder holder;
            // Recycles row views: a new view gets a ViewHolder stored as its tag, and a reused
            // view takes its holder back from the tag.
            if (view == null) {
                view = LayoutInflater.from(CMailSignMottoListActivity.this).inflate(AppResources.LayoutRes
                    .alm_cmail_fragment_mail_motto_select_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows out of range or with empty text are returned without binding, keeping whatever
            // the recycled view showed.
            if (i >= mottos.size()) {
                return view;
            }
            String motto = mottos.get(i);
            if (TextUtils.isEmpty(motto)) {
                return view;
            }
            holder.titleView.setText(motto);
            boolean isSelect = TextUtils.equals(selectedMotto, motto);
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when
            // the selection changes.
            holder.selectIcon.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            return view;
        }

        final class ViewHolder {
            TextView titleView;

            IconFontTextView selectIcon;

            public ViewHolder(View view) {
                titleView = (TextView) view.findViewById(AppResources.IdRes.title);
                selectIcon = (IconFontTextView) view.findViewById(AppResources.IdRes.is_select);
            }
        }
    }
}
