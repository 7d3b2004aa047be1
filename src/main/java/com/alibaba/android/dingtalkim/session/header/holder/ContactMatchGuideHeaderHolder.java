/*
 * Static header for contact matching, with a fixed icon, a title, the theme text colour and a
 * visible close control, all set once in initView. refreshView is therefore empty. Both the close
 * control and a tap on the body send the local broadcast "action_hide_contact_match_guide".
 * Closing also reports the close to ContactInterface. A tap on the body first opens the friend
 * request page, tagged with its page source.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;

public class ContactMatchGuideHeaderHolder extends AbsHeaderHolder implements View.OnClickListener{

    @Override
    void initView() {
        // If the activity is not active at creation, the layout keeps its defaults and no click
        // listeners are attached, so neither close nor tap will ever respond.
        if (!AndTools.isActivityActive(activity)) {
            return;
        }

        // 添加图标
        TextView icon = (TextView)view.findViewById(R.id.tv_icon);
        icon.setText(R.string.icon_contact);
        icon.setTextColor(activity.getResources().getColor(R.color.ui_common_theme_text_color));

        // 添加标题
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText(R.string.dt_contact_match_guide_content);
        title.setTextColor(activity.getResources().getColor(R.color.ui_common_theme_text_color));

        // 显示关闭按钮
        View close = view.findViewById(R.id.layout_close);
        close.setVisibility(View.VISIBLE);
        // The close handler has no activity check. It needs only the application context for the
        // broadcast.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("action_hide_contact_match_guide"));
                ContactInterface.getInterfaceImpl().clickContactMatchBlueGuideClose();
            }
        });

        view.setOnClickListener(this);
    }

    @Override
    public Header getHeader() {
        return Header.CONTACT_MATCH_GUIDE;
    }

    @Override
    public void onClick(View view) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }

        Bundle bundle = new Bundle();
        // Marks the navigation with the source CONTACT_MATCH_GUIDE under the key
        // intent_key_page_source.
        bundle.putString("intent_key_page_source", "CONTACT_MATCH_GUIDE");
        ContactInterface.getInterfaceImpl().nav2FriendRequestPage(activity, bundle);
        // The hide broadcast is sent after the navigation call. The header is removed only by
        // whatever receives this action.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("action_hide_contact_match_guide"));
    }

    /**
     * Nothing to refresh, because all content is fixed in initView.
     */
    @Override
    public void refreshView() {
    }
}
