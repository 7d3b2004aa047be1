/*
 * Guide header with a blue background whose text ContactInterface builds from a JSON string kept
 * in user preferences. A tap on the close control or on the body removes the GUIDE header and sets
 * the user flag pref.key.new.user.lifestyle.guide.is.show to false. Each path logs its own
 * statistics event. A tap on the body then opens the stored guide URL when there is one.
 * refreshView ignores the data field and reads only preferences.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class GuideHeaderHolder extends AbsHeaderHolder implements View.OnClickListener{
    private TextView titleView;

    @Override
    void initView() {
        titleView = (TextView)view.findViewById(R.id.tv_title);

        view.setBackgroundResource(R.drawable.session_header_blue_bg);

        // 隐藏图标
        view.findViewById(R.id.tv_icon).setVisibility(View.GONE);

        view.setOnClickListener(this);
        // The close control shares the root's listener, and onClick branches on the view id.
        view.findViewById(R.id.layout_close).setOnClickListener(this);
    }

    @Override
    public Header getHeader() {
        return Header.GUIDE;
    }

    @Override
    public void onClick(View v) {
        if(!AndTools.isActivityActive(activity)){
            return;
        }
        int id = v.getId();
        // Both branches remove the header and clear the flag in the same way. They differ only in
        // the event name and in the URL navigation.
        if (id == R.id.layout_close) {
            if (headerManager != null) {
                // Removal is skipped when no manager was given, but the flag and event below still
                // happen.
                headerManager.removeHeaderView(Header.GUIDE);
            }

            // 点击关闭啦
            PreferenceUtils.setUserBoolean("pref.key.new.user.lifestyle.guide.is.show", false);
            DoraemonTools.getStatistics().ctrlClicked("SessionFragment", "guide_bluebanner_close_click", null);
        } else if (id == R.id.container) {
            if (headerManager != null) {
                headerManager.removeHeaderView(Header.GUIDE);
            }

            // 点击条啦
            PreferenceUtils.setUserBoolean("pref.key.new.user.lifestyle.guide.is.show", false);
            DoraemonTools.getStatistics().ctrlClicked("SessionFragment", "guide_bluebanner_open_click", null);

            // If the URL is missing or empty, the tap only dismisses the header.
            String url = PreferenceUtils.getUserString("pref.key.new.user.lifestyle.guide.url");
            if(!TextUtils.isEmpty(url)){
                MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, Uri.parse(url), null);
            }
        }
    }

    @Override
    public void refreshView() {
        // 验证 Activity 生命周期正确性
        if(!AndTools.isActivityActive(activity)){
            return;
        }
        // The stored JSON string is passed unchanged to ContactInterface, which returns the text
        // to display.
        String pref = PreferenceUtils.getUserString("pref.key.new.user.lifestyle.guide.json");
        String content = ContactInterface.getInterfaceImpl().getNewUserLifeStyleGuideContent(pref);

        titleView.setText(content);
    }
}
