/*
 * Loads the friend list on a new background thread, stores it as the presenter's model list,
 * traces its size and uids, then posts onSuccess to the main looper. getModelList returns whatever
 * the latest load stored; it is null until the first load completes, and each load replaces it
 * rather than merging.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.contact.organization.base.IPresenter;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表 Presenter
 *
 */
public class FriendPresenter implements IPresenter<UserProfileObject> {

    private IPresenterListener listener;

    private List<UserProfileObject> modelList;

    @Override
    public List<UserProfileObject> getModelList() {
        return modelList;
    }

    /**
     * 加载好友列表
     */
    public void loadFriendList() {
        // Each call starts its own thread, so overlapping calls each overwrite modelList and the
        // last one to finish wins.
        AndTools.createThread(FriendPresenter.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {

                modelList = ContactHelper.queryFriendProfiles();
                List<Long> uids = new ArrayList<Long>();
                // Null profiles are skipped when collecting uids for the trace.
                for (UserProfileObject model : modelList) {
                    if (model != null) {
                        uids.add(model.uid);
                    }
                }
                UserTraceUtil.traceFriendSync(StringUtils.getAppendString("presenter friend list size:",
                        String.valueOf(modelList.size())), ",friendUids=", GsonUtil.toJson(uids));
                // Without a listener the list is still stored, so a later getModelList call sees
                // it, but nobody is notified.
                if (listener == null) {
                    return;
                }
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // outData is always false; listeners such as FriendFragment re-read
                        // getModelList, so they see the list current when the callback runs.
                        listener.onSuccess(false, modelList != null ? modelList.size() : 0);
                    }
                });
            }
        });
    }

    @Override
    public void setPresenterListener(IPresenterListener listener) {
        this.listener = listener;
    }

}
