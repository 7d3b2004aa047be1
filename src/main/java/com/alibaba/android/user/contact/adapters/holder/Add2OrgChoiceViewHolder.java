/*
 * Describes one row of the "add to organization" choice list. ChoiceType fixes, for each invite or
 * add method, its icon, icon colour and title. The holder looks up the row's views once, when it
 * is built. The red-packet mark can only be shown on a Wechat row, and the caller must set
 * choiceType before calling setRedPacketVisible.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import unnamed.ResourceIds4;

/**
 * Holds direct references to one row's child views, so binding a row needs no further view
 * lookups.
 */
public final class Add2OrgChoiceViewHolder extends RecyclerView.ViewHolder {
    public View dividerView;
    public IconFontTextView iconBgView;
    public IconFontTextView redPacketView;
    /**
     * The option this row stands for, set by whoever binds the row; setRedPacketVisible reads it,
     * and while it is null the badge stays hidden.
     */
    public ChoiceType choiceType;
    public TextView titleView;
    public IconFontTextView iconView;

    /**
     * Each entry carries three resource ids: an icon-font string, the colour for that icon and the
     * title string. Entries may share ids; for example DingTalkInner and XueXiInner both use
     * icon_dingtalk with ui_common_blue1_color and differ only in title.
     */
    public enum ChoiceType {
        DingTalkInner(ResourceIds4.string.icon_dingtalk,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_invite_title_share_dingtalk),
        Wechat(ResourceIds4.string.icon_wechat_fill,
                ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_invite_member_to_organization_by_wechat),
        QQ(ResourceIds4.string.icon_qq_fill,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_invite_member_to_organization_by_qq),
        WhatsApp(ResourceIds4.string.icon_whatsapp_fill,
                ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_invite_member_to_organization_by_whatsapp),
        Facebook(ResourceIds4.string.icon_facebook_fill,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_invite_member_to_organization_by_facebook),
        System(ResourceIds4.string.icon_more,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.more),
        SMS(ResourceIds4.string.icon_message_fill,
                ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_invite_member_to_organization_by_sms),
        PhoneContact(ResourceIds4.string.icon_addressbook_fill,
                ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_user_org_add_people_mode_auto),
        Manually(ResourceIds4.string.icon_writelog_fill,
                ResourceIds4.color.ui_common_orange1_color, ResourceIds4.string.dt_add_member_to_organization_by_manual_input),
        EntryRegistration(ResourceIds4.string.icon_prform_fill,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_invite_write_entry_registration),
        Face2FaceQrScan(ResourceIds4.string.icon_scan_fill,
                ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_add_member_to_organization_by_qrcode_face_to_face),
        TEAM_ID(ResourceIds4.string.icon_id, ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_invite_by_org_code),
        Batch(ResourceIds4.string.icon_excel_fill, ResourceIds4.color.ui_common_green1_color, ResourceIds4.string.dt_add_members_to_organization_batch),
        XueXiInner(ResourceIds4.string.icon_dingtalk, ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_contact_org_send_invest_url),
        QrScan(ResourceIds4.string.icon_scan_fill, ResourceIds4.color.ui_common_blue1_color, ResourceIds4.string.dt_contact_org_show_certify_qrcode);

        /**
         * Resource ids set once by the constructor; no setter exists, so every entry keeps its
         * ids.
         */
        private int mIconFontResId;
        private int mIconFontColorResId;
        private int mTitleStringId;

        ChoiceType(int iconFontResId, int iconFontColorResId, int titleStringId) {
            this.mIconFontResId = iconFontResId;
            this.mIconFontColorResId = iconFontColorResId;
            this.mTitleStringId = titleStringId;
        }

        public final int getIconFontResId() {
            return this.mIconFontResId;
        }

        public final int getIconFontColorResId() {
            return this.mIconFontColorResId;
        }

        public final int getTitleStringId() {
            return this.mTitleStringId;
        }
    }

    public Add2OrgChoiceViewHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }

        // dividerView is looked up as a plain View, while the icon, background, title and badge
        // views are cast to their widget types; a layout whose ids point at other widget types
        // fails here with a ClassCastException.
        this.dividerView = itemView.findViewById(ResourceIds4.id.v_divider);
        this.iconBgView = (IconFontTextView) itemView.findViewById(ResourceIds4.id.if_icon_bg);
        this.iconView = (IconFontTextView) itemView.findViewById(ResourceIds4.id.if_icon);
        this.titleView = (TextView) itemView.findViewById(ResourceIds4.id.tv_title);
        this.redPacketView = (IconFontTextView) itemView.findViewById(ResourceIds4.id.if_red_packet);
    }


    /**
     * Shows the badge only when both conditions hold: choiceType is Wechat and visible is true.
     * For example, QQ with visible true or Wechat with visible false both give GONE, so the badge
     * takes no space. equals is called on the constant, so a null choiceType simply hides the
     * badge.
     */
    public final void setRedPacketVisible(boolean visible) {
        if (ChoiceType.Wechat.equals(choiceType) && visible) {
            this.redPacketView.setVisibility(View.VISIBLE);
        } else {
            this.redPacketView.setVisibility(View.GONE);
        }
    }
}
