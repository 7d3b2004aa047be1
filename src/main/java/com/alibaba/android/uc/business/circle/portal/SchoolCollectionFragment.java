/*
 * Refreshes the school feed on resume when something relevant changed while the fragment was away.
 * It listens to the data-sync service under its channel id and to subscription and star changes,
 * registering in onViewCreated and unregistering in onDestroyView. A sync for this channel forces
 * a refresh. Subscription or star changes for wmType 4 are kept as toggled id lists, and they
 * trigger a refresh only when the list shows a sub-tab or placeholder card. Both lists are cleared
 * whenever onResume acts on them.
 */
package com.alibaba.android.uc.business.circle.portal;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolCollectionFragment extends BaseSchoolPortalFragment implements SyncDataListener<Long>, STSubscriptionChangedListener {
    /**
     * Set by a sync for this channel and consumed once in onResume.
     */
    private boolean pendingRefresh;
    /**
     * Holds ids whose subscription changed an odd number of times since the last check.
     * Subscribing and then unsubscribing the same id leaves the list empty, so no refresh follows.
     */
    private List<String> subscribedIds = new ArrayList<>();
    private List<String> starredIds = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Services.get(ISTDataSyncService.class).registerSyncDataListener(String.valueOf(mChannelItem.id), this);
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this);
    }

    @Override
    public void syncData(Long syncChannelId) {
        // Syncs with a null id or for another channel are ignored.
        if (syncChannelId != null && mChannelItem != null && mChannelItem.id == syncChannelId) {
            pendingRefresh = true;
        }
    }

    @Override
    public void syncData() {

    }

    @Override
    public void onChanged(List<STSubscriptionInfo> subscriptionInfos) {
        if (CollectionUtil.isEmpty(subscriptionInfos)) return;
        for (STSubscriptionInfo info : subscriptionInfos) {
            // Only wmType 4 entries are tracked. All other types are skipped.
            if (info.wmType != 4) continue;

            if (!subscribedIds.contains(info.wmId)) {
                subscribedIds.add(info.wmId);
            } else {
                subscribedIds.remove(info.wmId);
            }
        }
    }

    @Override
    public void onStarChanged(List<STSubscriptionInfo> subscriptionInfos) {
        if (CollectionUtil.isEmpty(subscriptionInfos)) return;
        for (STSubscriptionInfo info : subscriptionInfos) {
            if (info.wmType != 4) continue;
            // Same toggle rule as onChanged, applied to stars: a second change for an id cancels
            // the first.
            if (!starredIds.contains(info.wmId)) {
                starredIds.add(info.wmId);
            } else {
                starredIds.remove(info.wmId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending sync takes priority. It clears both lists and refreshes without the card
        // check.
        if (pendingRefresh) {
            pendingRefresh = false;
            subscribedIds.clear();
            starredIds.clear();
            doRefresh();
            return;
        }

        // The lists are cleared even when no refresh follows, so old changes never trigger a later
        // resume.
        if (!subscribedIds.isEmpty() || !starredIds.isEmpty()) {
            subscribedIds.clear();
            starredIds.clear();
            if (hasSubTabCard()) {
                doRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Uses the same String.valueOf(id) key as the registration so that the matching listener
        // is removed.
        Services.get(ISTDataSyncService.class).unRegisterSyncDataListener(String.valueOf(mChannelItem.id), this);
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this);
        super.onDestroyView();
    }

    @Nullable
    private Pair<Integer, View> findSubTabCard(@NonNull ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return null;
        }

        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof AbstractSTCard) {
                int cardType = ((AbstractSTCard) childView).getCardType();
                if (cardType == STCardTypeDef.SCHOOL_SUB_TAB_105
                        || cardType == STCardTypeDef.SCHOOL_PLACEHOLDER_106) {
                    return new Pair<>(cardType, childView);
                }
            }
        }
        return null;
    }

    private boolean hasSubTabCard() {
        // Returns false when the list or its content view is not there yet.
        if (mCircleSquareList != null && mCircleSquareList.getContentView() != null) {
            View view = mCircleSquareList.getContentView().getListView();
            // A list view that is not a ViewGroup has no children to search.
            if (!(view instanceof ViewGroup)) {
                return false;
            }
            Pair<Integer, View> result = findSubTabCard((ViewGroup) view);
            return (result != null);
        }
        return false;
    }

    /**
     * Package-private factory that creates an instance with no arguments.
     */
    static Fragment newInstance() {
        return new SchoolCollectionFragment();
    }
}
