/*
 * Keeps a WeMediaAuthor's follow and star flags in step with subscription-change broadcasts from
 * ISTWeMediaDataService, and routes clicks on a follow view to a caller's click listener. attach
 * first unregisters any listener it registered earlier, then builds a new one bound to the given
 * author and registers it, so one helper tracks one author at a time. detach unregisters that
 * listener. On each broadcast the listener looks for the entry whose unique key matches the
 * author's, copies the flag onto the author, and forwards that single entry to the optional caller
 * listener.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmersiveSubscribeHelper {
    private static transient IpChange $ipChange;
    /**
     * Holds the listener that attach registered most recently. Keeping the same instance here lets
     * the next attach or detach unregister it.
     */
    private STSubscriptionChangedListener subscriptionListener;

    @NonNull
    private STSubscriptionChangedListener createSubscriptionListener(@NonNull final WeMediaAuthor mediaAuthor, @NonNull ImageView followView, @Nullable final STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71490")) {
            return (STSubscriptionChangedListener) ipChange.ipc$dispatch("71490", new Object[]{this, mediaAuthor, followView, listener});
        }
        return new STSubscriptionChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(List<STSubscriptionInfo> subscriptionInfoList) {
                String uniqueKey;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71470")) {
                    ipChange.ipc$dispatch("71470", new Object[]{this, subscriptionInfoList});
                } else if (!CollectionUtil.isEmpty(subscriptionInfoList)) {
                    // The author's key is built once per broadcast from both wmId and wmType. Each
                    // entry is compared by the same kind of key, not by wmId alone.
                    uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                    Iterator<STSubscriptionInfo> it = subscriptionInfoList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            STSubscriptionInfo info = it.next();
                            // Null entries and entries with an empty wmId are skipped, and the
                            // loop moves on to the next entry.
                            if (info != null && !StringUtil.isEmpty(info.wmId) && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                                // Only isFollowed is copied here; isStar on the author is left as
                                // it was.
                                mediaAuthor.isFollowed = info.isFollowed;
                                if (listener != null) {
                                    // The caller gets a new one-element list. For example, if a
                                    // broadcast has three entries and the second one matches, the
                                    // caller receives a list holding only that second entry.
                                    List<STSubscriptionInfo> subscriptionInfoList2 = new ArrayList<>();
                                    subscriptionInfoList2.add(info);
                                    listener.onChanged(subscriptionInfoList2);
                                }
                                // The listener stops at the first match, so any later entries with
                                // the same key are ignored.
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> subscriptionInfoList) {
                String uniqueKey;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71474")) {
                    ipChange.ipc$dispatch("71474", new Object[]{this, subscriptionInfoList});
                } else if (!CollectionUtil.isEmpty(subscriptionInfoList)) {
                    uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                    Iterator<STSubscriptionInfo> it = subscriptionInfoList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            STSubscriptionInfo info = it.next();
                            if (info != null && !StringUtil.isEmpty(info.wmId) && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                                // This mirrors onChanged, but it copies only isStar and forwards
                                // through onStarChanged. isFollowed is left untouched.
                                mediaAuthor.isStar = info.isStar;
                                if (listener != null) {
                                    List<STSubscriptionInfo> subscriptionInfoList2 = new ArrayList<>();
                                    subscriptionInfoList2.add(info);
                                    listener.onStarChanged(subscriptionInfoList2);
                                }
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        };
    }

    public void attach(@NonNull WeMediaAuthor mediaAuthor, @NonNull ImageView followView, @NonNull ThrottleClickListener clickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71483")) {
            ipChange.ipc$dispatch("71483", new Object[]{this, mediaAuthor, followView, clickListener});
        } else {
            // This overload passes a null caller listener, so broadcasts still update the author
            // but nothing is forwarded.
            attach(mediaAuthor, followView, clickListener, null);
        }
    }

    public void detach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71492")) {
            ipChange.ipc$dispatch("71492", new Object[]{this});
        } else if (this.subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this.subscriptionListener);
        }
    }

    public void attach(@NonNull final WeMediaAuthor mediaAuthor, @NonNull ImageView followView, @NonNull final ThrottleClickListener clickListener, @Nullable STSubscriptionChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71486")) {
            ipChange.ipc$dispatch("71486", new Object[]{this, mediaAuthor, followView, clickListener, listener});
            return;
        }
        // Unregistering first means repeated attach calls on one helper leave a single registered
        // listener, and the earlier author stops receiving updates.
        if (this.subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this.subscriptionListener);
        }
        this.subscriptionListener = createSubscriptionListener(mediaAuthor, followView, listener);
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this.subscriptionListener);
        // The caller's listener is wrapped in a new ThrottleClickListener that forwards
        // onSafeClick. This replaces any click listener already set on followView.
        followView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71462")) {
                    ipChange.ipc$dispatch("71462", new Object[]{this, v});
                } else {
                    clickListener.onSafeClick(v);
                }
            }
        });
    }
}
