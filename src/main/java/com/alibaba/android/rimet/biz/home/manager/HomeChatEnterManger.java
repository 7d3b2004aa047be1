/*
 * Applies a conversation filter built from the BurnChat type to the session fragment, but only
 * while the "offline_fun"/"burn_filter" dict value is true (default true). The constructor
 * registers this object as a weak cache-change listener when the activity is non-null, and
 * onDestroy removes it. Because sessionFragment is still null during construction, the
 * constructor's applyBurnFilter call does nothing, and setSessionFragment runs it again. The
 * cache-change callbacks and setIsCurrentTab have empty bodies.
 */
package com.alibaba.android.rimet.biz.home.manager;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;

import java.util.Arrays;
import java.util.List;

public class HomeChatEnterManger implements CloudSettingMemCache.CacheChangedListener {

    private DingtalkBaseFragment sessionFragment;

    private Activity activity;

    private IMInterface.ConversationFilter conversationFilter;

    public HomeChatEnterManger(Activity activity) {
        this.activity = activity;
        if (this.activity != null) {
            applyBurnFilter();
            CloudSettingMemCache.getInstance().addCacheChangedWeakListener((CloudSettingMemCache.CacheChangedListener)this);
        }
    }

    private void applyBurnFilter() {
        if (AguaEntry.getInstance().getDictValue("offline_fun", "burn_filter", Boolean.TRUE)) {
            if (this.sessionFragment != null) {
                // The filter container is built on the first call and reused on later ones.
                if (this.conversationFilter == null) {
                    List<ConversationFilterType> filterTypes = Arrays.asList(new ConversationFilterType[] {ConversationFilterType.BurnChat});
                    this.conversationFilter = IMInterface.getInterfaceImpl().buildConversationFilterContainer(filterTypes);
                }
                IMInterface.getInterfaceImpl().setConversationFilter(this.sessionFragment, this.conversationFilter);
            }
        }
    }

    /**
     * Removal runs even when the constructor skipped registration because the activity was null.
     */
    public void onDestroy() {
        CloudSettingMemCache.getInstance().removeCacheChangedWeakListener((CloudSettingMemCache.CacheChangedListener)this);
    }

    public void setSessionFragment(Fragment sessionFragment) {
        // The cast throws ClassCastException if the fragment is not a DingtalkBaseFragment. The
        // registered data-ready listener ignores every event.
        this.sessionFragment = (DingtalkBaseFragment)sessionFragment;
        IMInterface.getInterfaceImpl().registerSessionFragmentDataReadyListener(this.activity, this.sessionFragment, new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
            }
        });
        this.applyBurnFilter();
    }

    @Override
    public void onStatusChange(String module, String event, int id, int status) {
    }

    @Override
    public void onValueChange(String module, String event, String oldValue, String newValue, int id) {
    }

    public void setIsCurrentTab(boolean isCurrentTab) {
    }
}
