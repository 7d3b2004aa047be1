/*
 * Keeps an author's follow button in step with subscription changes from the we-media data
 * service. attach registers one listener, replacing any earlier one. The listener finds the first
 * change entry whose key matches the author, then updates the author's isFollowed flag and the
 * button status. When a caller listener was given, it also passes that single entry on. Clicks on
 * the button are forwarded to the supplied handler. detach unregisters the current listener, so a
 * wrapper can be attached and detached repeatedly, for example as a view is rebound.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.circle.widget.SchoolCircleActionBtn;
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
import java.util.List;

public class CircleSubscribeBtnWrapper {
    private static transient IpChange $ipChange;
    /**
     * The only listener this wrapper has registered with the service; attach replaces it and
     * detach unregisters it.
     */
    private STSubscriptionChangedListener subscriptionListener;

    @NonNull
    private STSubscriptionChangedListener createSubscriptionListener(@NonNull WeMediaAuthor weMediaAuthor, @NonNull SchoolCircleActionBtn subscribeBtn, @Nullable STSubscriptionChangedListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84488")) {
            return (STSubscriptionChangedListener) change.ipc$dispatch("84488", new Object[]{this, weMediaAuthor, subscribeBtn, listener});
        }
        return new STSubscriptionChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(List<STSubscriptionInfo> subscriptionList) {
                IpChange listenerChange = $ipChange;
                if (!AndroidInstantRuntime.support(listenerChange, "84485")) {
                    // Null or empty change lists are ignored, leaving the author and button as
                    // they were.
                    if (CollectionUtil.isEmpty(subscriptionList)) {
                        return;
                    }
                    // Authors are compared by a key built from both wmId and wmType, so equal ids
                    // of different types do not match.
                    String uniqueId = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);
                    // Only the first entry matching this author is applied
                    for (STSubscriptionInfo item : subscriptionList) {
                        // Entries that are null, have an empty wmId, or belong to another author
                        // are skipped.
                        if (item == null || StringUtil.isEmpty(item.wmId) || !StringUtil.equals(uniqueId, STWeMediaDataUtils.getWeMediaUniqueKey(item.wmId, item.wmType))) {
                            continue;
                        }
                        weMediaAuthor.isFollowed = item.isFollowed;
                        // Status 2 is set for a followed author and 1 for an unfollowed one.
                        subscribeBtn.setStatus(weMediaAuthor.isFollowed ? 2 : 1);
                        if (listener != null) {
                            // The caller's listener sees only the matching entry, wrapped in a new
                            // one-element list, not the whole change list.
                            List<STSubscriptionInfo> itemList = new ArrayList<>();
                            itemList.add(item);
                            listener.onChanged(itemList);
                        }
                        break;
                    }
                } else {
                    listenerChange.ipc$dispatch("84485", new Object[]{this, subscriptionList});
                }
            }
        };
    }

    public void attach(@NonNull WeMediaAuthor weMediaAuthor, @NonNull SchoolCircleActionBtn subscribeBtn, @NonNull ThrottleClickListener clickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84486")) {
            change.ipc$dispatch("84486", new Object[]{this, weMediaAuthor, subscribeBtn, clickListener});
            return;
        }
        // Same as the four-argument attach with no forwarding listener.
        attach(weMediaAuthor, subscribeBtn, clickListener, null);
    }

    public void attach(@NonNull WeMediaAuthor weMediaAuthor, @NonNull SchoolCircleActionBtn subscribeBtn, @NonNull ThrottleClickListener clickListener, @Nullable STSubscriptionChangedListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84487")) {
            change.ipc$dispatch("84487", new Object[]{this, weMediaAuthor, subscribeBtn, clickListener, listener});
            return;
        }
        // The previous listener is removed first; otherwise it would stay registered and keep
        // updating the earlier author and button.
        if (this.subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this.subscriptionListener);
        }
        this.subscriptionListener = createSubscriptionListener(weMediaAuthor, subscribeBtn, listener);
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this.subscriptionListener);
        // The caller's handler is wrapped in a new ThrottleClickListener that passes onSafeClick
        // through to it.
        subscribeBtn.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange clickChange = $ipChange;
                if (!AndroidInstantRuntime.support(clickChange, "84484")) {
                    clickListener.onSafeClick(v);
                } else {
                    clickChange.ipc$dispatch("84484", new Object[]{this, v});
                }
            }
        });
    }

    public void detach() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84489")) {
            change.ipc$dispatch("84489", new Object[]{this});
        } else if (this.subscriptionListener != null) {
            // The field keeps its reference after this call, so a later attach unregisters the
            // same listener once more before registering a new one.
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this.subscriptionListener);
        }
    }
}
