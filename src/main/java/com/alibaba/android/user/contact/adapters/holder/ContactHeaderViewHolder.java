/*
 * Binds the header row of the contact home page, which holds one search button showing the search
 * service's query hint. Tapping the button records a click statistic and opens global search with
 * a referral bundle. The constructor captures the context, initViews wires the button, and refresh
 * re-reads the hint. initViews must run before refresh, because refresh dereferences searchButton.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkui.button.DtSearchButton;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHeaderHomePageModel;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

public class ContactHeaderViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {

    private DtSearchButton searchButton;

    private Context context;

    public ContactHeaderViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_header;
    }


    @Override
    public void initViews(View view) {

        // Falls back to the inflated view's context, since the click handler needs a context to
        // start the search navigation.
        if (context == null) {
            context = view.getContext();
        }

        searchButton = (DtSearchButton) view.findViewById(R.id.view_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DoraemonTools.getStatistics().ctrlClicked("HomeContactFragment", "search_click", null);

                Bundle params = new Bundle();
                params.putString("ref_biz_page", "top_ebook_btn");
                // The bundle's "ref_biz_page" entry tells the search screen which entry point
                // opened it.
                SearchInterface.getInterfaceImpl().nav2GlobalSearchActivity(context, params);

            }
        });

        // show hint
        searchButton.setText(SearchInterface.getInterfaceImpl().getSearchViewQueryHint());

    }

    @Override
    public void refresh(ContactHomePageModel model) {
        // Models of any other type leave the button text unchanged.
        if (!(model instanceof ContactHeaderHomePageModel)) {
            return;
        }

        searchButton.setText(SearchInterface.getInterfaceImpl().getSearchViewQueryHint());
    }
}
