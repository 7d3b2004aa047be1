/*
 * Applies a conversation filter to the home session fragment and keeps this object registered as a
 * CloudSettingMemCache listener for its lifetime. The constructor adds the registration and
 * onDestroy removes it, so the two must be paired. setSessionFragment stores the fragment,
 * subscribes to its data-ready events and then applies the filter. checkSessionFragment is the
 * single place where the filter is built and set, and it does nothing until a fragment has been
 * stored. The setting-change callbacks and setIsCurrentTab have no behaviour except forwarding to
 * $ipChange.
 */
package com.alibaba.android.rimet.biz.home.manager;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.List;

public class HomeBurnChatEnterManger implements CloudSettingMemCache.CacheChangedListener {
    public static transient volatile IpChange $ipChange = null;
    private static final String EMPTY = "empty";
    private Activity mActivity;
    private final boolean mIsBurnChatHide = true;
    private IMInterface.ConversationFilter mNoBurnChatFilter;
    /**
     * Set only by setSessionFragment; while it is null, checkSessionFragment leaves filtering
     * untouched.
     */
    private DingtalkBaseFragment mSessionFragment;
    /**
     * Built lazily on first use and reused afterwards, so at most one container is created per
     * manager.
     */
    private IMInterface.ConversationFilter mWithBurnChatFilter;

    /**
     * With a null activity neither the filter step nor the listener registration happens. With a
     * non-null activity, setBurnChatHide runs before any fragment is stored, so its filter step
     * has no effect yet.
     */
    public HomeBurnChatEnterManger(Activity activity) {
        this.mActivity = activity;
        if (this.mActivity != null) {
            setBurnChatHide(true);
            // Paired with the removal in onDestroy; without that call this manager stays
            // registered with the cache.
            CloudSettingMemCache.getInstance().addCacheChangedWeakListener(this);
        }
    }

    /**
     * Call this when the owner is torn down, to undo the registration made in the constructor.
     */
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            return;
        }
        CloudSettingMemCache.getInstance().removeCacheChangedWeakListener(this);
    }

    /**
     * Unless $ipChange is set, a cloud-setting change does not reapply or rebuild the filter.
     */
    public void onValueChange(String moduleName, String settingName, String oldContent, String newContent, int sourceType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onValueChange.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{this, moduleName, settingName, oldContent, newContent, new Integer(sourceType)});
        }
    }

    public void onStatusChange(String moduleName, String settingName, int oldStatus, int newStatus) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onStatusChange.(Ljava/lang/String;Ljava/lang/String;II)V", new Object[]{this, moduleName, settingName, new Integer(oldStatus), new Integer(newStatus)});
        }
    }

    /**
     * sessionFragment must be a DingtalkBaseFragment; any other type makes the cast throw
     * ClassCastException before anything is registered or filtered.
     */
    public void setSessionFragment(Fragment sessionFragment) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSessionFragment.(Landroid/support/v4/app/Fragment;)V", new Object[]{this, sessionFragment});
            return;
        }
        this.mSessionFragment = (DingtalkBaseFragment) sessionFragment;
        // On each data-ready event from the fragment, the listener requests the burn conversation
        // count. The count callbacks only forward to $ipChange.
        IMInterface.getInterfaceImpl().registerSessionFragmentDataReadyListener(this.mActivity, this.mSessionFragment, new EventCenterAPI.EventListener() {
            public static transient volatile IpChange $ipChange;

            public void onEvent(EventCenterAPI.MessageEvent event) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onEvent.(Lcom/alibaba/android/dingtalkbase/event/EventCenterAPI$MessageEvent;)V", new Object[]{this, event});
                    return;
                }
                IMInterface.getInterfaceImpl().getBurnConversationCount(new ApiEventListener<Integer>() {
                    public static transient volatile IpChange $ipChange;

                    public void onDataReceived(Integer result) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onDataReceived.(Ljava/lang/Integer;)V", new Object[]{this, result});
                        }
                    }

                    public void onException(String errorCode, String reason) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, errorCode, reason});
                        }
                    }

                    public void onProgress(Object data, int identify) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("onProgress.(Ljava/lang/Object;I)V", new Object[]{this, data, new Integer(identify)});
                        }
                    }
                });
            }
        });
        // Applying the filter here covers the usual order, in which the fragment arrives after the
        // constructor's own filter step has already found no fragment.
        checkSessionFragment();
    }

    public void setIsCurrentTab(boolean isCurrentTab) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIsCurrentTab.(Z)V", new Object[]{this, new Boolean(isCurrentTab)});
        }
    }

    /**
     * The isBurnChatHide argument is not read; the call reapplies the same filter regardless of
     * its value.
     */
    private void setBurnChatHide(boolean isBurnChatHide) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBurnChatHide.(Z)V", new Object[]{this, new Boolean(isBurnChatHide)});
            return;
        }
        checkSessionFragment();
    }

    private void checkSessionFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("checkSessionFragment.()V", new Object[]{this});
        } else if (this.mSessionFragment != null) {
            // The container groups the Shopping, CampusHr, CampusStudent and BurnChat filter types
            // into one filter.
            if (this.mWithBurnChatFilter == null) {
                this.mWithBurnChatFilter = IMInterface.getInterfaceImpl().buildConversationFilterContainer(Arrays.asList(new ConversationFilterType[]{ConversationFilterType.Shopping, ConversationFilterType.CampusHr, ConversationFilterType.CampusStudent, ConversationFilterType.BurnChat}));
            }
            // The same container is set again on every call, so repeated calls from
            // setSessionFragment and setBurnChatHide leave the fragment with one filter.
            IMInterface.getInterfaceImpl().setConversationFilter(this.mSessionFragment, this.mWithBurnChatFilter);
        }
    }
}
