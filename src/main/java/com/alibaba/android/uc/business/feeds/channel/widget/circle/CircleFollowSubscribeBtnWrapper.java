/*
 * Keeps a school-circle follow button in step with the follow and star state of one author. attach
 * builds a listener bound to the author, button and optional callback, registers it with the
 * shared ISTWeMediaDataService and installs the click handler. Subscription events are matched to
 * the author by the unique key built from wmId and wmType. On a match, the author bean and the
 * button are updated, and the matching entry is passed on to the callback. detach unregisters the
 * listener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.circle.widget.SchoolCircleFollowButton;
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
 * <p>
 * <p>封装校园圈FollowSubscribe事件</p>
 */
public class CircleFollowSubscribeBtnWrapper {

    /**
     * The one listener this wrapper currently has registered. attach replaces it, so a single
     * wrapper tracks only the author given in the latest attach call.
     */
    private STSubscriptionChangedListener subscriptionListener;

    @NonNull
    private STSubscriptionChangedListener createSubscriptionListener(@NonNull final WeMediaAuthor wemedia,
                                                                     @NonNull final SchoolCircleFollowButton button,
                                                                     @Nullable final STSubscriptionChangedListener callback) {
        return new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> subscriptionList) {
                // A null or empty batch is ignored.
                if (CollectionUtil.isEmpty(subscriptionList)) return;
                // The author's key is computed once per event and compared with each changed
                // entry's key. A match needs both wmId and wmType to agree.
                String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(wemedia.wmId, wemedia.wmType);
                for (STSubscriptionInfo subscriptionInfo : subscriptionList) {
                    // Entries that are null or have no wmId cannot be matched, so they are
                    // skipped.
                    if (subscriptionInfo == null || StringUtil.isEmpty(subscriptionInfo.wmId)) continue;
                    String changedKey = STWeMediaDataUtils.getWeMediaUniqueKey(subscriptionInfo.wmId, subscriptionInfo.wmType);
                    if (StringUtil.equals(uniqueKey, changedKey)) {
                        wemedia.isFollowed = subscriptionInfo.isFollowed;
                        // When starring is allowed, unfollowing also clears the star flag, so an
                        // unfollowed author is never left starred in the bean.
                        if (wemedia.allowStar) {
                            if (!wemedia.isFollowed) {
                                wemedia.isStar = false;
                            }
                        }
                        button.setFollowState(wemedia.isFollowed);
                        if(callback!=null){
                            // The callback receives only the matching entry, in a new one-element
                            // list, not the whole batch.
                            List<STSubscriptionInfo> tmpList = new ArrayList<>();
                            tmpList.add(subscriptionInfo);
                            callback.onChanged(tmpList);
                        }
                        // Only the first matching entry is applied; later duplicates in the same
                        // batch are ignored.
                        break;
                    }
                }
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> infoList) {
                if (infoList != null && !infoList.isEmpty()) {
                    String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(wemedia.wmId, wemedia.wmType);
                    int size = infoList.size();
                    for (int i = 0; i < size; ++i) {
                        STSubscriptionInfo info = infoList.get(i);
                        if (info != null && StringUtil.isNotEmpty(info.wmId)) {
                            String changedKey = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);
                            // Star events are applied only to authors whose bean has allowStar
                            // set. Unlike onChanged, there is no break, so every matching entry in
                            // the list is applied in order and the last one wins.
                            if (StringUtil.equals(uniqueKey, changedKey) && wemedia.allowStar) {
                                wemedia.isStar = info.isStar;
                                // The button takes allowStar and the follow state from the event
                                // entry, while only isStar is written back to the author bean.
                                button.setAllowStar(info.allowStar);
                                button.setFollowState(info.isFollowed);
                                if(callback!=null){
                                    List<STSubscriptionInfo> tmpList = new ArrayList<>();
                                    tmpList.add(info);
                                    callback.onStarChanged(tmpList);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    public void attach(@NonNull WeMediaAuthor wemedia,
                        @NonNull SchoolCircleFollowButton button,
                        @NonNull ThrottleClickListener onClickListener) {
        attach(wemedia, button, onClickListener, null);
    }

    /**
     * Unregisters the current listener, if there is one, from the data service.
     */
    public void detach() {
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
        }
    }

    public void attach(@NonNull WeMediaAuthor wemedia,
                        @NonNull SchoolCircleFollowButton button,
                        @NonNull ThrottleClickListener onClickListener,
                        @Nullable STSubscriptionChangedListener callback) {
        // Unregistering the previous listener first stops a recycled button from also reacting to
        // events for the author it showed before.
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
        }
        subscriptionListener = createSubscriptionListener(wemedia, button, callback);
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);

        // The click handler is set after the listener is registered. The throttling itself is done
        // by the caller's ThrottleClickListener.
        button.setOnClickListener(onClickListener);
    }
}
