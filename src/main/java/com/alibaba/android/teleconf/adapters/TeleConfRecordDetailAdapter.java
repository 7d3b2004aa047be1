/*
 * Renders the rows of a call-record detail list, where each TeleConfRecordDetailObject's mType
 * picks one of three row kinds: a title row, a call entry row or a divider row. getItemViewType
 * and getViewTypeCount make the view types equal to DetailInfoItemType ordinals, so a recycled
 * view passed to getView carries the holder made for that same kind. For call entries,
 * getCallTypeText turns the RecordType into a label and getStatusIcon turns the CallStatus into an
 * icon, and the row's colors follow the status. No row is enabled, so the list offers no tap or
 * selection.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject.CallStatus;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject.DetailInfoItemType;
import com.alibaba.android.teleconf.data.TeleConfRecordDetailObject.RecordType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * The list lives in mList, inherited from ArrayListAdapter, and is read by position. Each method
 * first asks AndroidInstantRuntime whether its key is supported; if it is, the method returns
 * whatever $ipChange.ipc$dispatch gives and skips its own body.
 */
public class TeleConfRecordDetailAdapter extends ArrayListAdapter<TeleConfRecordDetailObject> {
    private static transient IpChange $ipChange;
    private static final String TAG = TeleConfRecordDetailAdapter.class.getSimpleName();

    /**
     * View references for a call entry row, looked up once when the row is inflated and then
     * reused through the view tag.
     */
    private class DetailItemHolder {
        TextView beginTime;
        TextView duration;
        IconFontTextView statusIcon;
        TextView type;

        private DetailItemHolder() {
        }
    }

    /**
     * Holds only the title view of an InfoHeader row.
     */
    private class HeaderHolder {
        TextView title;

        private HeaderHolder() {
        }
    }

    /**
     * Holds the divider of an InfoFooter row, which is made visible on each bind.
     */
    private class FooterHolder {
        View divider;

        private FooterHolder() {
        }
    }

    public TeleConfRecordDetailAdapter(Activity context) {
        super(context);
    }

    /**
     * Picks a label string resource by record type. Any value not listed, null included, falls
     * back to the same label as PstnCall.
     */
    private String getCallTypeText(RecordType type) {
        if (AndroidInstantRuntime.support($ipChange, "31760")) {
            return (String) $ipChange.ipc$dispatch("31760", new Object[]{this, type});
        }
        if (type == RecordType.PstnCall) {
            return this.mContext.getString(R.string.dt_conference_history_conferencetype_call);
        }
        if (type == RecordType.VoipCall) {
            return this.mContext.getString(R.string.dt_conference_history_conferencetype_voipoto);
        }
        if (type == RecordType.VideoCall) {
            return this.mContext.getString(R.string.dt_conference_history_conferencetype_videooto);
        }
        if (type == RecordType.PhoneCall) {
            return this.mContext.getString(R.string.dt_conference_syscall_histovry_type);
        }
        return this.mContext.getString(R.string.dt_conference_history_conferencetype_call);
    }

    /**
     * Incoming and IncomingEx get icon_callrecord. Every other status, including Calling,
     * CallingEx and null, keeps icon_dialrecord. The result is a string resource id, which getView
     * sets as the text of the IconFontTextView.
     */
    private int getStatusIcon(CallStatus status) {
        if (AndroidInstantRuntime.support($ipChange, "31767")) {
            return ((Integer) $ipChange.ipc$dispatch("31767", new Object[]{this, status})).intValue();
        }
        int icon = R.string.icon_dialrecord;
        if ((status != CallStatus.Calling && status != CallStatus.CallingEx) && (status == CallStatus.Incoming || status == CallStatus.IncomingEx)) {
            return R.string.icon_callrecord;
        }
        return icon;
    }

    private int getItemLayout() {
        if (AndroidInstantRuntime.support($ipChange, "31782")) {
            return ((Integer) $ipChange.ipc$dispatch("31782", new Object[]{this})).intValue();
        }
        return R.layout.layout_conf_record_detail_item;
    }

    /**
     * getView inflates this layout for InfoFooter rows and looks up header_divider inside it.
     */
    private int getHeaderLayout() {
        if (AndroidInstantRuntime.support($ipChange, "31836")) {
            return ((Integer) $ipChange.ipc$dispatch("31836", new Object[]{this})).intValue();
        }
        return R.layout.layout_conf_record_detail_header_item;
    }

    /**
     * getView inflates this layout for InfoHeader rows and reads the title view from its
     * header_name id.
     */
    private int getTimeLayout() {
        if (AndroidInstantRuntime.support($ipChange, "31896")) {
            return ((Integer) $ipChange.ipc$dispatch("31896", new Object[]{this})).intValue();
        }
        return R.layout.layout_conf_record_detail_time_item;
    }

    /**
     * The view type is the ordinal of the item's DetailInfoItemType; for example, an item whose
     * mType is the first constant reports 0. It is -1 only when no list is set. The value must
     * stay below getViewTypeCount for list recycling to work.
     */
    public int getItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "31874")) {
            return ((Integer) $ipChange.ipc$dispatch("31874", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        if (this.mList != null) {
            return this.mList.get(position).mType.ordinal();
        }
        return -1;
    }

    /**
     * Either inflates a new row for the item's kind and stores its holder as the tag, or takes the
     * holder from the recycled view's tag. It then binds the item through whichever holder is
     * non-null, so one binding branch runs per kind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "31902")) {
            return (View) $ipChange.ipc$dispatch("31902", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        View view = convertView;
        HeaderHolder headerHolder = null;
        // Computed once and used both to choose what to inflate and to choose how to bind.
        int type = getItemViewType(position);
        DetailItemHolder detailHolder = null;
        FooterHolder footerHolder = null;
        if (convertView == null) {
            if (type == DetailInfoItemType.InfoHeader.ordinal()) {
                view = this.mContext.getLayoutInflater().inflate(getTimeLayout(), null);
                headerHolder = new HeaderHolder();
                headerHolder.title = (TextView) view.findViewById(R.id.header_name);
                view.setTag(headerHolder);
            } else if (type == DetailInfoItemType.DetailItemInfo.ordinal()) {
                view = this.mContext.getLayoutInflater().inflate(getItemLayout(), null);
                detailHolder = new DetailItemHolder();
                detailHolder.statusIcon = (IconFontTextView) view.findViewById(R.id.tv_status_icon);
                detailHolder.beginTime = (TextView) view.findViewById(R.id.tv_begin_time);
                detailHolder.type = (TextView) view.findViewById(R.id.tv_type);
                detailHolder.duration = (TextView) view.findViewById(R.id.tv_duration);
                view.setTag(detailHolder);
            } else if (type == DetailInfoItemType.InfoFooter.ordinal()) {
                view = this.mContext.getLayoutInflater().inflate(getHeaderLayout(), null);
                footerHolder = new FooterHolder();
                footerHolder.divider = view.findViewById(R.id.header_divider);
                view.setTag(footerHolder);
            } else {
                view = convertView;
            }
        } else if (type == DetailInfoItemType.InfoHeader.ordinal()) {
            headerHolder = (HeaderHolder) convertView.getTag();
        } else if (type == DetailInfoItemType.DetailItemInfo.ordinal()) {
            detailHolder = (DetailItemHolder) convertView.getTag();
        } else if (type == DetailInfoItemType.InfoFooter.ordinal()) {
            footerHolder = (FooterHolder) convertView.getTag();
        }
        TeleConfRecordDetailObject itemInfo = this.mList.get(position);
        // A null item leaves the row as it was inflated or last bound.
        if (itemInfo != null) {
            if (headerHolder != null) {
                headerHolder.title.setText(itemInfo.mTitle);
            } else if (detailHolder != null) {
                // The icon, label and begin time are set on every bind, so a recycled entry row
                // shows only the current item's values.
                int statuIconRes = getStatusIcon(itemInfo.mStatus);
                detailHolder.statusIcon.setText(statuIconRes);
                String callTypeText = getCallTypeText(itemInfo.mCallType);
                detailHolder.type.setText(callTypeText);
                detailHolder.beginTime.setText(itemInfo.mBeginTime);
                // Duration is hidden only for a PhoneCall that is not a system call log.
                // For example, PhoneCall with isSystemCallLog false hides it, while PhoneCall with
                // isSystemCallLog true shows it. The text is still set either way, so
                // a recycled row never keeps an old duration.
                if (itemInfo.mCallType != RecordType.PhoneCall || itemInfo.isSystemCallLog) {
                    detailHolder.duration.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.duration.setVisibility(View.GONE);
                }
                detailHolder.duration.setText(itemInfo.mDuration);
                // Only IncomingEx turns all four texts to the alert color. Every other status,
                // Incoming included, resets them to the level-3 color, which also clears an alert
                // color left on a recycled row.
                if (CallStatus.IncomingEx == itemInfo.mStatus) {
                    detailHolder.statusIcon.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_alert_text_color));
                    detailHolder.type.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_alert_text_color));
                    detailHolder.beginTime.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_alert_text_color));
                    detailHolder.duration.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_alert_text_color));
                } else {
                    detailHolder.statusIcon.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_level3_text_color));
                    detailHolder.type.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_level3_text_color));
                    detailHolder.beginTime.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_level3_text_color));
                    detailHolder.duration.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_level3_text_color));
                }
            } else if (footerHolder != null) {
                // Shown on every bind; nothing in this adapter hides it.
                footerHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * The number of DetailInfoItemType constants, which matches the ordinal range that
     * getItemViewType returns.
     */
    public int getViewTypeCount() {
        if (AndroidInstantRuntime.support($ipChange, "31918")) {
            return ((Integer) $ipChange.ipc$dispatch("31918", new Object[]{this})).intValue();
        }
        return DetailInfoItemType.values().length;
    }

    /**
     * Returns false for every position, so the list treats all rows as neither clickable nor
     * selectable.
     */
    public boolean isEnabled(int position) {
        if (AndroidInstantRuntime.support($ipChange, "31926")) {
            return ((Boolean) $ipChange.ipc$dispatch("31926", new Object[]{this, Integer.valueOf(position)})).booleanValue();
        }
        return false;
    }
}
