/*
 * Screen for the network check that shows one fragment at a time in netDetectContainer. The page
 * is picked from the shared NetDetectState at start and after restore. After that, two sources
 * observed on the NetDetectorViewModel drive it: network availability, which forces the error page
 * while a check is running, and the loader, whose PageEvents showFragment maps to fragments. A
 * Close event finishes the activity instead of showing a page.
 */
package com.alibaba.android.netdetector.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.netdetector.fragment.BaseNetDetectorFragment;
import com.alibaba.android.netdetector.fragment.ErrorFragment;
import com.alibaba.android.netdetector.fragment.FinishFragment;
import com.alibaba.android.netdetector.fragment.LoadingFragment;
import com.alibaba.android.netdetector.fragment.NormalFragment;
import com.alibaba.android.netdetector.livedata.Page;
import com.alibaba.android.netdetector.viewmodel.NetDetectorViewModel;
import com.pnf.dex2jar6;

import java.util.Map;

import unnamed.ChangeObserver;
import androidx.fragment.app.FragmentManager;
import unnamed.NetDetectState;
import unnamed.NetworkStatusSource;
import unnamed.PageEvent;
import unnamed.R;
import unnamed.TrackingUtil;
import unnamed.ViewModelLookup;

public class NetDetectorActivity extends DingtalkBaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detector);
        TrackingUtil.trackEvent("net_status_detect_btn", (Map) null);

        // Must be assigned before showInitialPage, because showFragment does nothing while
        // fragmentManager is null.
        fragmentManager = getSupportFragmentManager();

        showInitialPage();

        NetDetectorViewModel model = ViewModelLookup.of(this).get(NetDetectorViewModel.class);
        // The reporter is created only when the model has none, so a model that already holds one
        // keeps its existing source.
        if (model.statusReporter == null) {
            model.statusReporter = new NetworkStatusSource(this);
        }
        model.statusReporter.observe(this, new ChangeObserver<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean available) {
                dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
                // A null value is ignored, and a false value changes the page only while a check
                // is in progress, so losing the network on the idle page leaves that page as it
                // is.
                if (available != null) {
                    // 网络不可用且正在检测时显示错误页
                    if (!available && NetDetectState.getInstance().running.get()) {
                        showFragment(new PageEvent(Page.Error));
                    }
                }
            }

        });

        ViewModelLookup.of(this).get(NetDetectorViewModel.class).getLoader().observe(this, new ChangeObserver<PageEvent>() {

            @Override
            public void onChanged(@Nullable PageEvent page) {
                NetDetectorActivity.this.showFragment(page);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showInitialPage() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        // A running check resumes on the loading page; otherwise the normal start page is shown.
        if (NetDetectState.getInstance().running.get()) {
            showFragment(new PageEvent(Page.Loading));
        } else {
            showFragment(new PageEvent(Page.Normal));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Rebuilds the page from NetDetectState after the persistable-bundle restore, so the shown
        // fragment matches whether a check is running.
        showInitialPage();
    }

    final void showFragment(PageEvent page) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (page != null && fragmentManager != null) {
            BaseNetDetectorFragment fragment = null;
            switch (page.page) {
                case Normal:
                    fragment = new NormalFragment();
                    break;
                case Loading:
                    fragment = new LoadingFragment();
                    break;
                case Error:
                    fragment = new ErrorFragment();
                    break;
                case Finish:
                    fragment = new FinishFragment();
                    break;
                // No fragment is created for Close, so the null check below skips the transaction.
                case Close:
                    finish();
                    break;
                default:
                    fragment = new NormalFragment();
                    break;
            }
            if (fragment != null) {
                // replace removes any fragment already in the container, so only the newest page
                // stays visible.
                fragmentManager.beginTransaction().replace(R.id.netDetectContainer, fragment).commit();
            }
        }
    }

    @Override
    protected final String getPageName() {
        return "my_common_page";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
