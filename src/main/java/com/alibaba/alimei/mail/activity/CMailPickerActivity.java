/*
 * Lets the user pick mails from a list loaded in the background for an account and a related-mail
 * value, then turns the picked mails into message entities and broadcasts them locally. onCreate
 * does all the wiring. It configures the adapter and hooks an item-click listener that toggles
 * selection and keeps the send button and count in step. It hooks a send handler that passes the
 * selection to AccountHelper.sendMessage, and it starts the query while a progress view is shown.
 * The adapter's selectedItems is the state shared by both listeners, and the query callback fills
 * that same adapter.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.AttachmentCache;
import unnamed.AppResources;
import unnamed.DataCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.MailPickerAdapter;

public class CMailPickerActivity extends MailBaseActivity {
    private ListView listView;
    private View progressView;
    private RimetListEmptyView emptyView;
    /**
     * Package-visible and read by both anonymous listeners, which check and display its selection
     * state.
     */
    MailPickerAdapter adapter = null;
    private RelativeLayout bottomLayout;
    TextView rightOperateView;
    TextView sendCountView;
    private String relatedMail;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.alm_cmail_activity_mail_picker);
        MultiMailListActivity.reset();
        mActionBar.setTitle(AppResources.string.alm_cmail_loading_mails);
        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        relatedMail = intent.getStringExtra("mail_related");
        // An intent without an account extra falls back to the provider's default account, so the
        // adapter and the query always get an account name.
        if (accountName == null) {
            accountName = AccountProvider.getInstance().getDefaultAccountName();
        }
        bottomLayout = (RelativeLayout) findViewById(AppResources.id.layout_bottom);
        rightOperateView = (TextView) findViewById(AppResources.id.right_operate);
        sendCountView = (TextView) findViewById(AppResources.id.tv_send_count);
        listView = (ListView) findViewById(android.R.id.list);
        // The mode, multiSelect and maxCount fields are set before setAdapter, so the list's first
        // bind already sees them.
        adapter = new MailPickerAdapter(this, accountName);
        adapter.mode = 1;
        adapter.multiSelect = false;
        adapter.maxCount = 9;
        listView.setAdapter(adapter);
        emptyView = (RimetListEmptyView) findViewById(AppResources.id.list_empty_view);
        emptyView.setEmptyImageResource(AppResources.drawable.alm_cmail_empty_icon);
        emptyView.setEmptyTextContent(AppResources.string.alm_cmail_no_mails);
        progressView = findViewById(AppResources.id.progressContainer);
        // The ListView would swap in this empty view on its own, but the code below also sets its
        // visibility explicitly while loading and after the query.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object obj = adapterView.getItemAtPosition(position);
                if (obj instanceof MailSnippetModel) {
                    MailSnippetModel mailSnippetModel = (MailSnippetModel) obj;
                    // Time-divider rows come through the same adapter but are skipped, so only
                    // real mails can be selected.
                    if (!mailSnippetModel.isTimeDivider) {
                        CMailPickerActivity.this.adapter.toggleSelection(mailSnippetModel);
                        // The count is read after the toggle. Picking one mail enables the button
                        // and shows "1". Tapping it again drops the count to 0, which disables the
                        // button and hides the count.
                        if (adapter.selectedItems.size() > 0) {
                            rightOperateView.setEnabled(true);
                            sendCountView.setText(String.valueOf(adapter.selectedItems.size()).toString());
                            sendCountView.setVisibility(View.VISIBLE);
                        } else {
                            rightOperateView.setEnabled(false);
                            sendCountView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Nothing is selected yet, so the send button starts disabled and the count starts hidden.
        bottomLayout.setVisibility(View.VISIBLE);
        sendCountView.setVisibility(View.GONE);
        rightOperateView.setEnabled(false);
        rightOperateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
                final CMailPickerActivity activity = CMailPickerActivity.this;
                // Both the raw selection and the adapter's getSelectedMails result must be
                // non-empty before anything is sent.
                if (activity.adapter.selectedItems.size() > 0) {
                    List<MailSnippetModel> mails = activity.adapter.getSelectedMails();
                    if (mails.size() > 0) {
                        // The intent is built here and captured by the callback, which fills in
                        // the extras once the entities arrive.
                        final Intent intent = new Intent("com.workapp.msg.send");
                        AccountHelper.sendMessage(mails, new DataCallback() {

                            @Override
                            public void onProgress(Object id, int current) {

                            }

                            @Override
                            public void onDataReceived(Object data) {
                                dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
                                List entityList = (List) data;
                                // The callback data must be an ArrayList of Parcelable entities
                                // for this cast and extra to work.
                                intent.putParcelableArrayListExtra("msg_entity_list", (ArrayList) entityList);
                                LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
                                // The screen closes only after a successful broadcast. The empty
                                // onException leaves it open with the selection intact.
                                activity.finish();
                            }

                            @Override
                            public void onException(String id, String errorMsg) {

                            }
                        });

                    }
                }
            }
        });
        // Only the progress view is visible until the query callback reports back.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        AttachmentCache.forAccount(accountName).queryRelatedMails(relatedMail, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                List usualMails = (List) result;
                // The adapter takes the result as-is, and any time-divider entries come along with
                // it.
                adapter.setData(usualMails);
                listView.setVisibility(View.VISIBLE);

                // The list is made visible first, and then the empty view is shown only if the
                // adapter has no rows.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                // A failed query still reveals the list with whatever the adapter already holds,
                // so the empty view appears when nothing was loaded.
                listView.setVisibility(View.VISIBLE);

                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                progressView.setVisibility(View.GONE);
                exception.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
