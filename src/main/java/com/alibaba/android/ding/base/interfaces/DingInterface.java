package com.alibaba.android.ding.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.ding.base.objects.DingCardView;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.IDingAdsView;
import com.alibaba.android.ding.base.objects.IRemindTypeSelector;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.BaseService;
import unnamed.CanSendDingTodayModel;
import unnamed.DataCallback;
import unnamed.DingAdsModel;
import unnamed.DingEntryConfig;
import unnamed.DingEntryResult;
import unnamed.ReceiverDingStatus;
import unnamed.RpcCallback;
import unnamed.ServiceLocator;
import unnamed.UiCallbacks;

public abstract class DingInterface extends BaseService {
    public static DingInterface getInstance() {
        // Looked up through ServiceLocator on every call; nothing is cached here.
        return ServiceLocator.getInstance().getService(DingInterface.class);
    }

    private volatile unnamed.DingQuotaInfo dingQuota;

    /**
     * The org's SMS/call ding quota last reported by the server, or null when none has arrived
     * yet (callers then allow in-app dings only up to a count of 0).
     */
    public unnamed.DingQuotaInfo getDingQuota() {
        return dingQuota;
    }

    /** Keeps the quota part of a send-times answer from the server for getDingQuota. */
    public void updateDingQuota(com.alibaba.android.dingtalk.userbase.idl.DingSendTimesModel model) {
        if (model == null) {
            return;
        }
        unnamed.DingQuotaInfo quota = new unnamed.DingQuotaInfo();
        quota.onlyCanDingByApp = Boolean.TRUE.equals(model.onlyCanDingByApp);
        quota.remainNumByOrg = model.remainNumByOrg != null ? model.remainNumByOrg : 0;
        dingQuota = quota;
    }

    /** Whether the new ding tab (with its calendar page) is switched on. */
    public abstract boolean isDingNewTabOpen();

    /** Reads the saved quick-ding draft text; the callback gets null when there is none. */
    public abstract void loadDraft(com.alibaba.wukong.Callback<String> callback);

    /** Saves the quick-ding draft text; null or empty clears it. */
    public abstract void saveDraft(String text);

    /** Sends the text as a quick ding to the current user. */
    public abstract void sendQuickDing(String text, unnamed.DataCallback<Void> callback);

    /** The banner of the ding ads of the given type, or null when none is to be shown. */
    public abstract unnamed.DingAdsStyle getAdsStyle(int type);

    /** The footer view shown under the ding and calendar lists. */
    public abstract com.alibaba.android.ding.base.objects.ISolicitudeFooterView createSolicitudeFooterView(android.content.Context context);

    /** Opens the ding create page filled from createInfo. */
    public abstract void nav2DingCreatePageV2(android.app.Activity activity, com.alibaba.android.ding.base.objects.DingCreateInfo createInfo);

    // ------------------------------------------------------------------ module entry points
    // Implemented by com.alibaba.android.ding.impl.DingInterfaceImpl.

    public abstract DingAdsModel getDingAds(int type);
    public abstract DingCardView createDingCardView(Activity activity);
    public abstract DingEntryConfig getDingEntryConfig();
    public abstract IDingAdsView createDingAdsView(Context context);
    public abstract IRemindTypeSelector createRemindTypeSelector(Context context);
    public abstract List<ObjectDing> filterDings(Collection<ObjectDing> originList);
    public abstract List<ObjectDing> queryDings(List<String> list, int offset, int pageSize);
    public abstract Map<String, String> buildMediaAuthParams(String dingId, String commentId, String authCode, Map<String, String> map);
    public abstract String getDingPageUrl();
    public abstract boolean isBizTypeSupported(int bizType);
    public abstract boolean isDingCardEnabled();
    public abstract boolean isDingCardStyleEnabled();
    public abstract boolean isDingSupported();
    public abstract boolean isMeetingCancelEnabled();
    public abstract int getDingCountBySender(String senderId);
    public abstract void addDingAdsChangeListener(DingAdsChangeListener dingAdsChangeListener);
    public abstract void canSendDingToday(RpcCallback<CanSendDingTodayModel> callback);
    public abstract void cancelMeeting(Context context, int scope, String dingId, String uniqueId, String recurrenceId, String reason);
    public abstract void checkDingEntry(Activity activity, DataCallback<DingEntryResult> dataCallback);
    public abstract void clearCache();
    public abstract void confirmDing(ObjectDing received);
    public abstract void deleteRepeatMeeting(Context context, int scope, String dingId, String wrapperUniqueId, String recurrenceId);
    public abstract void getDingById(String id, DataCallback<ObjectDing> callback);
    public abstract void getDraftText(Callback<String> callback);
    public abstract void getReceiverDingStatus(long receiverUid, DataCallback<ReceiverDingStatus> listener);
    public abstract void hasRecentDing(Callback<Boolean> callback);
    public abstract void loadUnreadCommentCount(UiCallbacks.ResultListener<Integer> listener);
    public abstract void loadUnreadCount(UiCallbacks.ResultListener<Integer> listener);
    public abstract void nav2DingCheckInPage(Activity context, String dingId);
    public abstract void nav2DingConfirmPage(Context context, String dingId);
    public abstract void nav2DingCreatePageV2(Context context, DingCreateInfo createInfo);
    public abstract void nav2DingDetailPage(Activity context, String dingId);
    public abstract void nav2DingDetailPage(Activity context, String dingId, Bundle bundle);
    public abstract void nav2DingPage(Context context, Bundle bundle);
    public abstract void nav2DingPage(Context context, Bundle bundle, String action, String type, int flags);
    public abstract void nav2DingPageV2(Context context, Bundle bundle);
    public abstract void nav2MeetingFocusRecyclePage(Activity context, int filterType);
    public abstract void nav2OverdueTaskPage(Activity activity);
    public abstract void nav2ReceiverSignInConferencePage(Activity context, String qrCode);
    public abstract void nav2RemindModePage(Activity context, int remindModeIndex, int remindType, boolean showRemindType, ArrayList<Integer> remindTypeResIdList, String title, long timeStamp);
    public abstract void nav2RepeatFrequencyPage(Activity activity, int repeatFrequencyOrdinal, long timeStamp);
    public abstract void nav2SingleChatTaskPage(Activity activity, Bundle bundle);
    public abstract void pauseDingNotification();
    public abstract void peg(Context context, DingCreateInfo createInfo, DataCallback<Void> callback);
    public abstract void peg(String text, DataCallback<Void> callback);
    public abstract void preload();
    public abstract void queryDingIds(List<String> list, DataCallback<Map<Long, Long>> callback);
    public abstract void registerDataSetObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer);
    public abstract void registerDingNotificationListener(DingNotificationListener dingNotificationListener);
    public abstract void removeDingAdsChangeListener(DingAdsChangeListener dingAdsChangeListener);
    public abstract void resumeDingNotification();
    public abstract void saveRecentDing(long dingId, List<Long> uids, long createAt);
    public abstract void sendDingAgainV2(long dingId, List<Long> uids, int remindType, DataCallback<Void> listener);
    public abstract void sendDingByAnnounce(Context context, DingCreateInfo createInfo, DataCallback<Void> callback);
    public abstract void sendDingByMessage(Context context, DingCreateInfo createInfo, boolean ignorePrevent, DataCallback<Void> callback);
    public abstract void sendDingByText(Context context, DingCreateInfo createInfo, DataCallback<Void> callback);
    public abstract void sendMsgDing(Context context, String cid, Message message);
    public abstract void unregisterDataSetObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer);
    public abstract void unregisterDingNotificationListener();
    public abstract void updateDraftText(String text);

    /** Told when the ding ads of a type (1 calendar, 2 ding, 3 task, 4 meeting) change. */
    public interface DingAdsChangeListener {
        void onDingAdsChanged(int type);
    }

    /**
     * Told about a newly received ding while registered (the screen that registered it is in
     * front); a listener that returns true has shown the ding itself, so no system notification
     * is posted for it.
     */
    public interface DingNotificationListener {
        boolean onDingReceived(ObjectDing ding);
    }

    /** Told when a red dot of the ding tab filters (1 calendar, 2 ding, 3 task, 4 meeting) changes. */
    public interface RedDotObserver {
        void onRedDotVisibilityChanged(boolean show);

        void onRedDotChanged(int dotType);
    }
}
