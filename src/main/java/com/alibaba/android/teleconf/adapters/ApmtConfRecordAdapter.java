/*
 * Shows conference records as list rows of four kinds: group headers, running conferences with an
 * enter button, ended or cancelled records, and a load-more row. getView turns each item's
 * ItemInfoType ordinal into a view type through getItemViewType. With no recycled view it inflates
 * the matching layout and stores a holder as the view's tag, then passes that holder to the
 * matching bind method. setCopyList may first drop null items and items of other types, depending
 * on a remote dictionary flag. Tapping enter on a running video row goes to joinConference, which
 * resumes the conference already in progress, warns about it, or asks the server for the
 * conference state through pullConfInfoAndJoin.
 */
package com.alibaba.android.teleconf.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtBaseObject.ApmtConfType;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem.ItemInfoType;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Uses mList and mContext from ArrayListAdapter; mContext must be an Activity because getView
 * calls getLayoutInflater on it.
 */
public class ApmtConfRecordAdapter extends ArrayListAdapter<ApmtConfRecordItem> {

    /**
     * Holds the title view of a header row. It is stored as the row's tag so a recycled row can be
     * bound without calling findViewById again.
     */
    private static class HeaderViewHolder {
        private TextView title;
    }

    private static class MoreViewHolder {
        TextView title;
    }

    /**
     * Holds the views of an ended or cancelled row; both types share one layout and one holder.
     */
    private static class RecordViewHolder {
        private TextView caller;
        private TextView callees;
        private TextView beginTime;
    }

    /**
     * Holds the views of a running row, including the enter button whose click listener is set on
     * each bind.
     */
    private static class RunningViewHolder {
        private TextView caller;
        private TextView duration;
        private TextView enter;
    }

    public ApmtConfRecordAdapter(Activity context) {
        super(context);
    }

    /**
     * Formats the callee count into the members resource string, capping the display. For example,
     * 42 gives "42", 99 gives "99", and 100 or more gives "99+".
     */
    private String buildMembersText(ApmtConfRecordItem record) {
        if (null == record) {
            return null;
        }
        int membersCount = record.mCalleeCount;
        String countStr;
        if (membersCount >= 100) {
            countStr = "99+";
        } else {
            countStr = membersCount + "";
        }
        return mContext.getResources().getString(R.string.and_conf_txt_conference_members,countStr);
    }

    /**
     * Builds the row title from the conference title, cut to its first 10 code points plus "..."
     * when longer. A 12-character title keeps 10 characters and gains "...". Counting code points
     * keeps a surrogate pair from being split. An empty title falls back to the "who launched"
     * string with the caller's nick, and the members text is appended in every non-null case.
     */
    private String buildTitleText(ApmtConfRecordItem record) {
        if (null == record) {
            return null;
        }

        String titleStr = null;
        if (!TextUtils.isEmpty(record.mConfTitle)) {
            titleStr = record.mConfTitle;
            if (titleStr.codePointCount(0, titleStr.length()) > 10) {
                int end = titleStr.offsetByCodePoints(0, 10);
                if (end <= titleStr.length()) {
                    titleStr = titleStr.substring(0, end) + "...";
                }
            }
        }

        if (TextUtils.isEmpty(titleStr)) {
            String nick = record.mCallerNick;
            // Compares the caller id with the logged-in user, so the viewer's own conferences show
            // the localized "me" label instead of their nick.
            if (record.mCallerId == UserEngine.getInstance().getCurrentUid()) {
                nick = mContext.getResources().getString(R.string.conf_txt_me_flag);
            }
            titleStr = String.format(mContext.getString(R.string.and_conference_who_launch_conf), nick);

        }

        // Both arguments are non-null strings here, because the record was null-checked above and
        // buildMembersText returns null only for a null record.
        titleStr = StringUtils.getAppendString(titleStr, buildMembersText(record));

        return titleStr;
    }

    /**
     * Only APMT_VIDEO_EXTRA records trigger a request; any other type returns without feedback.
     * The server's simple profile for the conference id decides between joining and reporting that
     * the conference ended. The callback is wrapped by DoraemonTools.newCallback together with
     * mContext.
     */
    private void pullConfInfoAndJoin(final ApmtConfRecordItem record) {
        if (record == null) {
            return;
        }

        if (record.apmtType ==ApmtConfType.APMT_VIDEO_EXTRA) {
            final MultiVideoConferenceGetModel request = new MultiVideoConferenceGetModel();
            request.conferenceId = record.mConfId;
            MeetingConfMgrAPIImpl.pullVideoConferenceSimpleInfo(request, DoraemonTools.newCallback(new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
                @Override
                public void onOperFailed(String action, String reason, Throwable t) {
                    // On failure the server reason is logged with the conference id and also shown
                    // to the user as a toast.
                    LogUtil.logD("ApmtConfRecordAdapter", "Get video conf info failed : conferenceId = " + request.conferenceId + " code = " + action + " reason = " + reason);
                    AndTools.showToast(reason);
                }

                @Override
                public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                    // A null result or null code ends the callback silently. Only code 200 with a
                    // non-null info model reaches the status check; every other non-null result
                    // falls through to the cause toast below.
                    if (null != result && null != result.code) {
                        LogUtil.logD("ApmtConfRecordAdapter", "Get video conf info success : conferenceId = " + request.conferenceId + " code = " + result.code);
                        if (200 == result.code.intValue()) {
                            MultiVideoConferenceInfoModel map = result.videoConferenceInfo;
                            if (map != null) {
                                Integer status = map.confStatus;

                                // A missing status is only logged: no toast is shown and no
                                // navigation happens.
                                if (null == status) {
                                    LogUtil.logW("ApmtConfRecordAdapter", "Get videoconf info, status is null");
                                    return;
                                }

                                // status 1: conference still ongoing
                                if (status.intValue() == 1) {
                                    Bundle extras = new Bundle();
                                    // This message extra goes with the invite object built from
                                    // the fetched info into Navigation.joinVideoConf.
                                    extras.putString("message","conf_caller:conf_calling");
                                    VideoConfInviteObject videoConfInviteObject = VideoConfInviteObject.fromIDL(map);
                                    Navigation.joinVideoConf(videoConfInviteObject, extras);
                                } else {
                                    AndTools.showToast(R.string.conf_txt_terminated);
                                    Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                                    intent.putExtra("conf_type", ApmtConfType.APMT_VIDEO_EXTRA);
                                    intent.putExtra("conf_reservation_action", 1001);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                                // Returning here keeps a handled 200 response from also showing
                                // result.cause.
                                return;
                            }
                        }

                        // Reached when the code is not 200 or the info model is null.
                        AndTools.showToast(result.cause);
                    }
                }
            }, ConfObserverCenter.OperConfObserver.class, mContext));
        }
    }

    /**
     * Records the join click statistic before any check, so the click is counted even when joining
     * is refused. A conference that is already running locally takes priority over the server
     * lookup.
     */
    private void joinConference(ApmtConfRecordItem record) {
        if (record == null) {
            LogUtil.logE("ApmtConfRecordAdapter", "record is null");
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("videocall_joinmeeting_click");

        // While a conference runs, no new one is joined. The same id with type APMT_VIDEO_EXTRA
        // resumes it through recoverVideoConf, and a different id shows the ongoing-conference
        // toast.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            VideoConfRoomInfoObject roomInfo = TeleVideoConfDataCenter.getInstance().getCurrVideoConfRoomInfo();
            if (roomInfo == null) {
                LogUtil.logE("ApmtConfRecordAdapter", "conf running while room info is null");
                return;
            }
            String runningId = roomInfo.getConferenceId();
            if (!TextUtils.isEmpty(record.mConfId)) {
                // Calling equals on the record id treats a null runningId as a different
                // conference, so the ongoing toast is shown.
                if (record.mConfId.equals(runningId)) {
                    if (record.apmtType ==ApmtConfType.APMT_VIDEO_EXTRA) {
                        Navigation.recoverVideoConf(mContext, null);
                    } else {
                        LogUtil.logE("ApmtConfRecordAdapter", "type error");
                    }
                } else {
                    TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
                }
            } else {
                LogUtil.logE("ApmtConfRecordAdapter", "recordId is null,runningId:" + runningId);
            }
        } else {
            LogUtil.logD("ApmtConfRecordAdapter", "joinVideoConfCall recordId:" + record.mConfId);
            pullConfInfoAndJoin(record);
        }
    }

    /**
     * Accepts exactly the five row types getView knows how to render; null and every other enum
     * constant are rejected.
     */
    private boolean isDisplayableType(ItemInfoType type) {
        if (null == type) {
            return false;
        }

        switch (type) {
            case HeaderItemInfo:
            case RunningItemInfo:
            case EndedItemInfo:
            case CancelItemInfo:
            case MoreItemInfo:
                return true;
        }
        return false;
    }

    /**
     * Removes entries from the given list in place through the iterator and returns that same
     * list; null input returns null. Removing through the iterator, not the list, avoids a
     * ConcurrentModificationException during the loop.
     */
    private List<ApmtConfRecordItem> filterIllegalItems(List<ApmtConfRecordItem> list) {
        if (null == list) {
            return null;
        }

        Iterator<ApmtConfRecordItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            ApmtConfRecordItem item = iterator.next();
            if (null == item) {
                iterator.remove();
                LogUtil.logD("ApmtConfRecordAdapter", "removeIllegalData,  RecordItem is null");
                continue;
            }

            if (!isDisplayableType(item.mType)) {
                iterator.remove();
                LogUtil.logD("ApmtConfRecordAdapter", "removeIllegalData, confId = " + item.mConfId + " type = " + item.mType);
            }
        }

        return list;
    }

    /**
     * Caller text uses colour C3 when mStatus is 0 and C6_1 otherwise. For video types, the start
     * time in seconds is multiplied by 1000 to get milliseconds for ConfDateUtil.
     */
    private void bindRecordItem(RecordViewHolder holder, final ApmtConfRecordItem record) {
        if (null == holder || null == record) {
            return;
        }
        holder.caller.setText(buildTitleText(record));
        holder.callees.setText(record.mCalleeNicks);
        if (0 == record.mStatus) {
            holder.caller.setTextColor(mContext.getResources().getColor(R.color.C3));
        } else {
            holder.caller.setTextColor(mContext.getResources().getColor(R.color.C6_1));
        }

        if (record.apmtType ==ApmtConfType.APMT_VIDEO || record.apmtType ==ApmtConfType.APMT_VIDEO_EXTRA) { // 视频会议
            String dateStr = formatDate(record.mStartTime * 1000L);
            String today = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.calendar_today);
            // When the formatted date is empty or equals the localized "today" string, the row
            // shows the time of day from formatNotifyTime instead of a date.
            if (!TextUtils.isEmpty(dateStr) && !dateStr.equals(today)) { // 日期
                holder.beginTime.setText(dateStr);
            } else {
                String timeStr = formatTime(record.mStartTime * 1000L);
                holder.beginTime.setText(timeStr);
            }
        }
    }

    private void bindHeaderItem(HeaderViewHolder holder, final ApmtConfRecordItem record) {
        if (null == holder || null == record) {
            return;
        }
        holder.title.setText(record.mHeaderTitle);
    }

    private void bindMoreItem(MoreViewHolder holder, final ApmtConfRecordItem record) {
        if (null == holder || null == record) {
            return;
        }

        // An empty string fills the format argument of the load-more text, so its placeholder
        // shows nothing.
        String more = mContext.getString(R.string.conf_txt_conference_load_more,"");
        holder.title.setText(more);
    }

    /**
     * Sets the title and, for video types, the elapsed minutes. It also rebinds the enter button's
     * listener so that it captures this record rather than one bound earlier to a recycled row.
     */
    private void bindRunningItem(RunningViewHolder holder, final ApmtConfRecordItem record) {
        if (null == holder || null == record) {
            return;
        }

        holder.caller.setText(buildTitleText(record));
        if (record.apmtType ==ApmtConfType.APMT_VIDEO || record.apmtType ==ApmtConfType.APMT_VIDEO_EXTRA) { // 视频会议
            long durationInt = 0;
            // Converts mDuration in seconds to minutes, rounding up. For example, 61 gives 1 + 1 =
            // 2, 120 gives 2 + 0 = 2, and 0 gives 0.
            durationInt += record.mDuration / 60 + (0 == record.mDuration % 60 ? 0 : 1);
            holder.duration.setText(String.format(mContext.getString(R.string.conf_txt_conference_time_min), durationInt + ""));
        }

        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active live session blocks joining and shows a toast instead.
                if (TeleConfTools.isLiveActive()) {
                    AndTools.showToast(R.string.dt_live_audio_in_focused);
                    return;
                }

                // Only the two video types lead to joinConference; a tap on any other type does
                // nothing.
                if (record.apmtType ==ApmtConfType.APMT_VIDEO || record.apmtType ==ApmtConfType.APMT_VIDEO_EXTRA) { // 视频会议
                    joinConference(record);
                }
            }
        });
    }

    private String formatDate(long timeStamp) {
        return ConfDateUtil.formatNotifyDate(timeStamp);
    }

    private String formatTime(long timeStamp) {
        return ConfDateUtil.formatNotifyTime(timeStamp);
    }

    /**
     * Uses the item type's ordinal as the view type, which falls within getViewTypeCount. Returns
     * -1 for a missing list, an out-of-range position, a null item or a null type.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        if (mList != null && position >= 0 && position < mList.size()) {
            ApmtConfRecordItem item = mList.get(position);
            if (item != null && item.mType != null) {
                viewType = item.mType.ordinal();
            }
        }
        return viewType;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The same viewType picks both the layout to inflate and the bind method, so each holder
        // cast matches the holder class stored as the tag.
        int viewType = getItemViewType(position);
        // A convertView is reused as is. ListView recycles views per view type, so the recycled
        // view's tag holds the holder class for this viewType.
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            if (viewType == ItemInfoType.HeaderItemInfo.ordinal()) {
                // Inflates with a null parent, which is why the InflateParams lint warning is
                // suppressed.
                view = inflater.inflate(R.layout.teleconf_business_conf_header, null);
                HeaderViewHolder holder = new HeaderViewHolder();
                holder.title = view.findViewById(R.id.header_title);
                view.setTag(holder);
            } else if (viewType == ItemInfoType.RunningItemInfo.ordinal()) {
                view = inflater.inflate(R.layout.layout_conf_video_record_running_item, null);
                RunningViewHolder holder = new RunningViewHolder();
                holder.caller = view.findViewById(R.id.tv_caller);
                holder.duration = view.findViewById(R.id.tv_duration);
                holder.enter = view.findViewById(R.id.tv_enter);
                view.setTag(holder);
            } else if (viewType == ItemInfoType.EndedItemInfo.ordinal() || viewType == ItemInfoType.CancelItemInfo.ordinal()) {
                view = inflater.inflate(R.layout.layout_conf_video_record_item, null);
                RecordViewHolder holder = new RecordViewHolder();
                holder.caller = view.findViewById(R.id.tv_caller);
                holder.callees = view.findViewById(R.id.tv_callees);
                holder.beginTime = view.findViewById(R.id.tv_video_conf_begin_time);
                view.setTag(holder);
            } else if (viewType == ItemInfoType.MoreItemInfo.ordinal()) {
                view = inflater.inflate(R.layout.teleconf_business_conf_more, null);
                MoreViewHolder holder = new MoreViewHolder();
                holder.title = view.findViewById(R.id.more_title);
                view.setTag(holder);
            }
        } else {
            view = convertView;
        }
        // Only non-null items are bound; a null item leaves whatever the recycled or fresh view
        // already shows.
        ApmtConfRecordItem item = mList.get(position);
        if (item != null) {
            if (viewType == ItemInfoType.HeaderItemInfo.ordinal()) {
                bindHeaderItem((HeaderViewHolder) view.getTag(), item);
            } else if (viewType == ItemInfoType.RunningItemInfo.ordinal()) {
                bindRunningItem((RunningViewHolder) view.getTag(), item);
            } else if (viewType == ItemInfoType.EndedItemInfo.ordinal() || viewType == ItemInfoType.CancelItemInfo.ordinal()) {
                bindRecordItem((RecordViewHolder) view.getTag(), item);
            } else if (viewType == ItemInfoType.MoreItemInfo.ordinal()) {
                bindMoreItem((MoreViewHolder) view.getTag(), item);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemInfoType constant, matching the ordinals returned by
        // getItemViewType.
        return ItemInfoType.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled so they cannot be clicked; null items and every other type stay
        // enabled.
        ApmtConfRecordItem item = mList.get(position);
        //分组item禁用
        return !(item != null && item.mType == ItemInfoType.HeaderItemInfo);
    }

    @Override
    public void setCopyList(List<ApmtConfRecordItem> list) {
        // The remote flag defaults to TRUE when the dictionary has no value. When it is set, the
        // list is filtered in place before super.setCopyList stores it; otherwise it is passed
        // unfiltered.
        Boolean isCheckDataValid = AguaEntry.getInstance().getDictValue("st_conf_record_list_config", "is_check_data_valid", Boolean.TRUE);
        if (isCheckDataValid) {
            super.setCopyList(filterIllegalItems(list));
        } else {
            super.setCopyList(list);
        }
    }
}
