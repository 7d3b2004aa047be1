/*
 * Builds the list of scopes shown for a mini app's authorizations and exposes it as LiveData.
 * getAuthInfoList reads device scopes from the repository synchronously, then asks the repository
 * for user-info authorizations through a callback. It converts those into Scope entries and
 * publishes the merged list. The view observes getAuthList, and updateScope forwards edits
 * straight to the repository.
 */
package com.alibaba.lightapp.about.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.lightapp.about.repository.MiniAppAboutScopeRepository;
import com.alibaba.lightapp.about.service.IScopeDataFetchListener;
import com.alibaba.lightapp.runtime.model.MiniAppAuthItem;
import com.alibaba.lightapp.runtime.model.MiniAppAuthStatusItem;
import com.alibaba.lightapp.runtime.model.Scope;

import java.util.ArrayList;
import java.util.List;

public class MiniAppAboutScopeViewModel extends AndroidViewModel {

    public static final String SCOPE_USER_INFO = "userInfo";
    public static final String SCOPE_SUBSCRIBE_MESSAGE = "subscribeMessage";

    private MutableLiveData<List<Scope>> authListLiveData = new MutableLiveData<>();
    private MiniAppAboutScopeRepository repository = new MiniAppAboutScopeRepository();

    public MiniAppAboutScopeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call builds a fresh list, so a later call replaces what observers saw rather than
     * extending it; user-info and message entries come first and device scopes follow them.
     */
    public void getAuthInfoList(String appId) {
        final List<Scope> convertItems = new ArrayList<>();
        // Read before the asynchronous fetch and captured by the callback, so the device list
        // reflects the moment of the call.
        final List<Scope> deviceScopes = repository.getDeviceAuthInfoList(appId);
        repository.getUserInfoAuthList(appId, new IScopeDataFetchListener<MiniAppAuthItem>() {
            @Override
            public void onFetched(List<MiniAppAuthItem> modelAuthItems) {
                if (!CollectionUtil.isEmpty(modelAuthItems)) {
                    for (MiniAppAuthItem item : modelAuthItems) {
                        if (item == null) {
                            continue;
                        }
                        // An item of the user type becomes a scope marked authorized, keyed by
                        // SCOPE_USER_INFO and titled from the item.
                        if (MiniAppAuthItem.TYPE_USER.equals(item.type)) {
                            Scope scope = new Scope();
                            scope.authed = true;
                            scope.scope = SCOPE_USER_INFO;
                            scope.scopeName = item.title;
                            convertItems.add(scope);
                        }
                        // Message items leave authed untouched and carry the status name instead,
                        // when the item has a status.
                        if (MiniAppAuthItem.TYPE_MESSAGE.equals(item.type)) {
                            Scope scope = new Scope();
                            scope.scope = SCOPE_SUBSCRIBE_MESSAGE;
                            scope.scopeName = item.title;
                            MiniAppAuthStatusItem statusItem = item.item_status;
                            if (statusItem != null) {
                                scope.statusName = statusItem.name;
                            }
                            convertItems.add(scope);
                        }
                    }
                }
                if (!CollectionUtil.isEmpty(deviceScopes)) {
                    convertItems.addAll(deviceScopes);
                }
                // postValue hands the list to the main thread, so this works whichever thread runs
                // the callback; observers still receive a list when both sources are empty.
                authListLiveData.postValue(convertItems);
            }
        });
    }

    public MutableLiveData<List<Scope>> getAuthList() {
        return authListLiveData;
    }

    public void updateScope(Scope scope) {
        repository.updateScope(scope);
    }
}
