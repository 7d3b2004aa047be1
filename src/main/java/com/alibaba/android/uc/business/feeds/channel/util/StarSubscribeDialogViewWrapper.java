/*
 * Wires a star view and a subscribe view to an action listener through throttled click listeners,
 * and keeps one author's isFollowed and isStar fields in step with subscription changes published
 * by the we-media data service. Each attach registers one subscription listener with the service
 * and first unregisters the one from any earlier attach, so repeated attach calls on the same
 * wrapper leave at most one registered. detach unregisters it. Each change callback finds the
 * entry whose unique key matches the author, copies that entry's flag onto the author and passes
 * that single entry on to the optional compat listener.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 包装 star 与 subscribe view 的点击，并使作者的关注与常看状态随订阅变更同步。
 */
public class StarSubscribeDialogViewWrapper {

    /**
     * Callbacks run when the star or subscribe view is clicked, after the click has passed through
     * ThrottleClickListener.
     */
    public interface SubscribeDialogActionListener {

        void onStarAction(View v);

        void onSubscribeAction(View v);

    }

    /**
     * The listener this wrapper currently has registered with the data service, or null before the
     * first attach.
     */
    private STSubscriptionChangedListener listener;

    public void attach(
        @NonNull final WeMediaAuthor mediaAuthor,
        @NonNull final TextView starView,
        @NonNull final TextView subscribeView,
        @NonNull final SubscribeDialogActionListener actionListener) {
        // Same as the five-argument attach with no compat listener, so a matching change only
        // updates the author.
        attach(mediaAuthor, starView, subscribeView, actionListener, null);
    }

    public void attach(
        @NonNull final WeMediaAuthor mediaAuthor,
        @NonNull final TextView starView,
        @NonNull final TextView subscribeView,
        @NonNull final SubscribeDialogActionListener actionListener,
        @Nullable final STSubscriptionChangedListener compatListener) {

        // Unregister the listener from an earlier attach before building a new one. Otherwise the
        // old closure, bound to the previous author and views, would keep receiving changes.
        if (listener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(listener);
        }

        listener = createSubscriptionListener(mediaAuthor, starView, subscribeView, compatListener);
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(listener);

        // Clicks only forward to the action listener. The author's flags are updated here only
        // when the data service reports a change.
        starView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                actionListener.onStarAction(v);
            }
        });

        subscribeView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                actionListener.onSubscribeAction(v);
            }
        });
    }

    /**
     * Stops change callbacks for the attached author. A later attach registers a fresh listener.
     */
    public void detach() {
        if (listener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(listener);
        }
    }

    /**
     * Both callbacks share one matching rule: an entry matches when the unique key built from its
     * wmId and wmType equals the key built from the author's. Null entries and entries with an
     * empty wmId are skipped, and null or empty lists are ignored. Because of the break, only the
     * first match is applied.
     */
    @NonNull
    private STSubscriptionChangedListener createSubscriptionListener(@NonNull final WeMediaAuthor mediaAuthor,
                                                                     @NonNull final TextView starView,
                                                                     @NonNull final TextView subscribeView,
                                                                     @Nullable final STSubscriptionChangedListener compatListener) {
        return new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> subscriptions) {
                if (CollectionUtil.isEmpty(subscriptions)) {
                    return;
                }

                String followWeMediaKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                for (STSubscriptionInfo info : subscriptions) {
                    if (info == null || StringUtil.isEmpty(info.wmId)) {
                        continue;
                    }

                    if (StringUtil.equals(followWeMediaKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                        // Copy the follow state onto the shared author object, then give the
                        // compat listener a new one-element list holding just the matched entry.
                        mediaAuthor.isFollowed = info.isFollowed;

                        if (compatListener != null) {
                            List<STSubscriptionInfo> infoList = new ArrayList<>();
                            infoList.add(info);
                            compatListener.onChanged(infoList);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> subscriptions) {
                if (CollectionUtil.isEmpty(subscriptions)) {
                    return;
                }

                String followWeMediaKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                for (STSubscriptionInfo info : subscriptions) {
                    if (info == null || StringUtil.isEmpty(info.wmId)) {
                        continue;
                    }

                    if (StringUtil.equals(followWeMediaKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                        // Matching is the same as in onChanged, but only the star flag is copied
                        // and onStarChanged is forwarded.
                        mediaAuthor.isStar = info.isStar;
                        if (compatListener != null) {
                            List<STSubscriptionInfo> infoList = new ArrayList<>();
                            infoList.add(info);
                            compatListener.onStarChanged(infoList);
                        }
                        break;
                    }
                }
            }
        };
    }

}
