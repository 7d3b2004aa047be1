/*
 * Holds an in-memory list of user profiles and reports it to a listener; it fetches nothing
 * itself. setUserList stores the list and fills missing pinyin fields in place. loadUserList posts
 * a callback to the main looper that gives the listener the current list size. The listener must
 * be set before loadUserList is called, or the call does nothing.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.contact.organization.base.IPresenter;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class UserPresenter implements IPresenter<UserProfileObject> {
    private transient static IpChange $ipChange;
    private IPresenterListener listener;
    /**
     * The same reference that was passed to setUserList, and null before that call. getModelList
     * returns it as is.
     */
    private List<UserProfileObject> modelList;

    public List<UserProfileObject> getModelList() {
        if (AndroidInstantRuntime.support($ipChange, "55201")) {
            return (List) $ipChange.ipc$dispatch("55201", new Object[]{this});
        }
        return this.modelList;
    }

    public void loadUserList() {
        if (AndroidInstantRuntime.support($ipChange, "55207")) {
            $ipChange.ipc$dispatch("55207", new Object[]{this});
        } else if (this.listener != null) {
            // Posting delays onSuccess until after the caller returns and runs it on the main
            // thread, where the listener can touch views.
            MainLooperHandler.instance().post(new Runnable() {
                private transient static IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "55189")) {
                        $ipChange.ipc$dispatch("55189", new Object[]{this});
                    } else {
                        // A null list is reported as size 0. The first argument is always false
                        // here.
                        UserPresenter.this.listener.onSuccess(false, UserPresenter.this.modelList != null ? UserPresenter.this.modelList.size() : 0);
                    }
                }
            });
        }
    }

    public void setPresenterListener(IPresenterListener iPresenterListener) {
        if (AndroidInstantRuntime.support($ipChange, "55213")) {
            $ipChange.ipc$dispatch("55213", new Object[]{this, iPresenterListener});
            return;
        }
        this.listener = iPresenterListener;
    }

    public void setUserList(ArrayList<UserProfileObject> arrayList) {
        if (AndroidInstantRuntime.support($ipChange, "55217")) {
            $ipChange.ipc$dispatch("55217", new Object[]{this, arrayList});
            return;
        }
        this.modelList = arrayList;
        if (arrayList != null) {
            for (UserProfileObject userProfileObject : arrayList) {
                if (userProfileObject != null) {
                    // At most one pinyin field is filled per profile, and existing values are
                    // kept. A non-empty alias without aliasPinyin gets aliasPinyin; otherwise a
                    // non-empty nick without nickPinyin gets nickPinyin. Example: alias empty,
                    // nick set and nickPinyin empty means only nickPinyin is written.
                    if (TextUtils.isEmpty(userProfileObject.alias) || !TextUtils.isEmpty(userProfileObject.aliasPinyin)) {
                        if (!TextUtils.isEmpty(userProfileObject.nick) && TextUtils.isEmpty(userProfileObject.nickPinyin)) {
                            userProfileObject.nickPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.nick);
                        }
                    } else {
                        userProfileObject.aliasPinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(userProfileObject.alias);
                    }
                }
            }
        }
    }
}
