/*
 * Searches the mail service through the mail API of the account set with setAccountId, and lists
 * the mails found by subject and sender. search with offset 0 clears the list and starts a new
 * result list, while a later offset appends a further page of up to twenty. A reply is added on
 * the UI thread only if no newer list was started and the keyword is unchanged. setAccountId has
 * to come before search, because the API is looked up by that name on each call. A tapped row
 * first runs clearSearchListener, if set, then opens that mail's detail page by its server id.
 */
package com.alibaba.alimei.mail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailSearchModel;
import com.alibaba.alimei.sdk.model.MailSearchResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.ApiCallback;
import unnamed.AttachmentCache;
import unnamed.MailRes;

/**
 * One tab of the mail search page: the mails the mail service finds for a keyword, by the tab's
 * search type (0 all, 2 subject, 3 sender, 4 recipients); a tapped mail opens on the reading page.
 */
public class MailSearchFragment extends MailBaseFragment {

    /**
     * Number of mails asked of the server per search call, whatever the offset.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Run with the tapped row before the detail page opens; null skips it.
     */
    public View.OnClickListener clearSearchListener;
    /** The keyword this tab last searched. */
    public String query;
    private String accountName;
    /**
     * Results in display order; the adapter reads this list directly, so each change to it is
     * followed by notifyDataSetChanged.
     */
    private final List<MailSearchModel> mails = new ArrayList<>();
    private final ResultAdapter adapter = new ResultAdapter();
    /** Counts the result lists started; replies to an older list are dropped. */
    private int searchSeq;

    public void setAccountId(String accountName) {
        this.accountName = accountName;
    }

    @Override
    protected int getLayoutId() {
        return MailRes.LayoutRes.alm_mail_search_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = (ListView) view.findViewById(MailRes.IdRes.list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (clearSearchListener != null) {
                    clearSearchListener.onClick(v);
                }
                // position indexes mails directly, as the adapter's rows map one to one onto this
                // list.
                AccountHelper.openMailDetail(getActivity(), mails.get(position).serverId, false, null);
            }
        });
    }

    /** Searches the keyword from offset on; offset 0 starts a new result list. */
    public void search(int type, final String keyword, final int offset) {
        query = keyword;
        // A new list: raising searchSeq makes replies to earlier requests fail the seq check
        // below, and the cleared list shows at once, even when the keyword is empty.
        if (offset == 0) {
            searchSeq++;
            mails.clear();
            adapter.notifyDataSetChanged();
        }
        // A null or empty keyword requests nothing; with offset 0 the list has already been
        // emptied above.
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        // Captured so the reply can tell whether its list is still the current one.
        final int seq = searchSeq;
        AttachmentCache.getMailApi(accountName).searchMailFromServer(keyword, type, offset, PAGE_SIZE,
                new ApiCallback<MailSearchResultModel>() {
                    @Override
                    public void onSuccess(MailSearchResultModel result) {
                        // First filter: nothing is posted for a gone fragment, a keyword changed
                        // since the call, or a reply without mails.
                        if (isFragmentGone() || !keyword.equals(query) || result == null || result.mails == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when the post runs, since a new search can start
                                // in between; e.g. search "a" (seq 1), then "b" (seq 2): a late
                                // reply for "a" carries seq 1 and is dropped.
                                if (seq != searchSeq || !keyword.equals(query)) {
                                    return;
                                }
                                mails.addAll(result.mails);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    // A failure leaves the list as it is and shows nothing.
                    @Override
                    public void onException(AlimeiSdkException exception) {
                    }
                });
    }

    private final class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mails.size();
        }

        @Override
        public Object getItem(int position) {
            return mails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable across a new search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both texts are set on every bind, so no stale text stays.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            MailSearchModel mail = mails.get(position);
            // The sender line shows the alias when it is not null, else the address; a mail with
            // no sender gets empty text.
            AddressModel from = mail.from;
            ((TextView) row.findViewById(android.R.id.text1)).setText(mail.subject);
            ((TextView) row.findViewById(android.R.id.text2)).setText(from == null ? ""
                    : from.alias == null ? from.address : from.alias);
            return row;
        }
    }
}
