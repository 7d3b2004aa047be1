/*
 * Holds the tab list for the circle portal and two LiveData signals that its screens share.
 * listTabs reports LOADING, asks the circle service for the tabs, and stores them before reporting
 * SUCCESS. It reports FAIL on a service error, or when the network is down, in which case the
 * service is not called. Observers of loadingState should read getTabInfo only after SUCCESS,
 * because tabInfo stays null until the first successful load.
 */
package com.alibaba.android.uc.business.circle.portal;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.uc.service.circle.CircleServiceImpl;
import com.alibaba.android.uc.service.circle.ICircleListTabsCallback;
import com.alibaba.android.uc.service.circle.ICircleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.circle.tab.CircleTabInfo;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.List;

public class CirclePortalViewModel extends ViewModel {
    private static transient IpChange $ipChange;
    private final ICircleService circleService = new CircleServiceImpl();
    /**
     * Carries LoadStatus values: 0 loading, 1 success, 2 fail.
     */
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    /**
     * Set to true to ask the resumed portal page to refresh; BaseSchoolPortalFragment resets it to
     * null once it has handled the request.
     */
    private final MutableLiveData<Boolean> refreshTrigger = new MutableLiveData<>();
    private List<CircleTabInfo> tabInfo = null;

    public @interface LoadStatus {
        public static final int FAIL = 2;
        public static final int LOADING = 0;
        public static final int SUCCESS = 1;
    }

    public MutableLiveData<Integer> getLoadingState() {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support accepts the change object for this id, ipc$dispatch
        // handles the call and the body is skipped; each method below repeats this with its own
        // id.
        if (AndroidInstantRuntime.support(change, "78618")) {
            return (MutableLiveData) change.ipc$dispatch("78618", new Object[]{this});
        }
        return this.loadingState;
    }

    public MutableLiveData<Boolean> getRefreshTrigger() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78619")) {
            return (MutableLiveData) change.ipc$dispatch("78619", new Object[]{this});
        }
        return this.refreshTrigger;
    }

    @NonNull
    public List<CircleTabInfo> getTabInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78620")) {
            return (List) change.ipc$dispatch("78620", new Object[]{this});
        }
        return this.tabInfo;
    }

    public void listTabs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78621")) {
            change.ipc$dispatch("78621", new Object[]{this});
            return;
        }
        // When offline, FAIL is reported at once and no request is made.
        if (!NetworkUtil.isNetworkConnected()) {
            this.loadingState.setValue(Integer.valueOf(2));
            return;
        }
        // setValue requires the main thread, so listTabs and both callbacks below have to run
        // there.
        this.loadingState.setValue(Integer.valueOf(0));
        this.circleService.listCircleTabs(null, new ICircleListTabsCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onError() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78616")) {
                    change.ipc$dispatch("78616", new Object[]{this});
                    return;
                }
                CirclePortalViewModel.this.loadingState.setValue(Integer.valueOf(2));
            }

            @Override
            public void onSuccess(List<CircleTabInfo> list) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78617")) {
                    change.ipc$dispatch("78617", new Object[]{this, list});
                    return;
                }
                // The list is stored before SUCCESS is posted, so observers that react to SUCCESS
                // find the tabs ready.
                CirclePortalViewModel.this.tabInfo = list;
                CirclePortalViewModel.this.loadingState.setValue(Integer.valueOf(1));
            }
        });
    }
}
