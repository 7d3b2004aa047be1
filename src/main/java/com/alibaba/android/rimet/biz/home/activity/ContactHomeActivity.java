/*
 * Hosts the home contact list as a fragment inside a screen that has its own bold header, an
 * add-contact button and a back button. onCreate inflates the layout and hides the toolbar. It
 * then calls initFragment, which reuses a contact fragment the fragment manager already holds in
 * the content container, or asks ContactInterface's implementation for a new one. A scroll
 * listener on that fragment's list toggles the splitter under the action bar. The splitter is
 * hidden only while the list rests at its very top, and shown otherwise.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.AbsHomeContactFragment;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.rimet.biz.home.widget.HomeActionBarButton;
import com.alibaba.android.user.UserBaseActivity;

public class ContactHomeActivity extends UserBaseActivity{

    private AbsHomeContactFragment homeContactFragment;

    private HomeActionBarButton addContactButton;
    private HomeActionBarButton backButton;

    private void initFragment(){
        if (homeContactFragment == null) {
            // After the activity is recreated, the fragment manager may already hold the fragment
            // in this container; reusing it avoids stacking a second copy on top.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.ll_content);
            if (restored instanceof AbsHomeContactFragment) {
                homeContactFragment = (AbsHomeContactFragment) restored;
            }
        }
        if (homeContactFragment == null) {
            // These arguments apply only to a freshly created fragment, never to a restored one.
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_key_is_from_home", true);
            bundle.putInt("default_header_height", 0);
            homeContactFragment = ContactInterface.getInterfaceImpl().getHomeContactFragment(bundle);
        }
        // If the factory returns null, no listener is set and nothing is added, so the container
        // stays empty.
        if (null != homeContactFragment){
            // The listener is set on every call, including for a restored fragment, so the
            // fragment reports scrolls to this activity instance.
            homeContactFragment.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (null != recyclerView && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int pos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // Example: at position 0 with the first child at y 0, the list is at its
                        // top and the splitter hides. Once that child scrolls up to y -12, or the
                        // first position becomes 1, control falls through and the splitter is
                        // shown.
                        if (pos == 0 && recyclerView.getChildCount() > 0) {
                            View view = recyclerView.getChildAt(0);
                            if (null != view && view.getY() >= 0) {
                                hideActionBarSplitter();
                                return;
                            }

                        }
                    }
                    // Also reached for a non-linear layout manager or an empty list.
                    showActionBarSplitter();
                }
            });
            // A restored fragment is already added, and adding it again would be rejected by the
            // fragment manager.
            if (!homeContactFragment.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.ll_content, homeContactFragment);
                ft.commit();
            }
        }
    }

    private void hideActionBarSplitter() {
        findViewById(R.id.home_actionbar_splitter).setVisibility(View.GONE);
    }

    private void showActionBarSplitter() {
        findViewById(R.id.home_actionbar_splitter).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_home_activity);
        hideToolbar();
        // Must follow setContentView, because the fragment goes into R.id.ll_content and the
        // listener later looks up the splitter in this layout.
        initFragment();

        TextView headerText = (TextView)findViewById(R.id.header_contact_text);
        headerText.setTypeface(TypefaceManager.getSysTypeface("DEFAULT"), Typeface.BOLD);
        addContactButton = (HomeActionBarButton)findViewById(R.id.menu_contac_add);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactInterface.getInterfaceImpl().nav2AddContactActivity(ContactHomeActivity.this);
            }
        });
        backButton = (HomeActionBarButton)findViewById(R.id.menu_contact_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "my_ebook_page";
    }

    @Override
    public boolean isEnableChangeSkin() {
        return true;
    }

}
