/*
 * Group live header that expects data to be a List. A single LiveChannelInfoObject shows its
 * bracketed, shortened title with the summary visible. Any other list shows a count tip and hides
 * the summary. Tapping the body starts watching that single channel or opens the live list. The
 * close control removes the header through headerManager, either by Header key or by view
 * instance, chosen by a SessionUtil flag.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

public class GroupLiveHeaderHolder extends AbsHeaderHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView summaryView;
    private IconFontTextView closeView;
    /**
     * Set only in onClick to the channel just tapped. refreshView does not read it.
     */
    LiveChannelInfoObject liveChannelInfo = null;
    @Override
    void initView() {
        titleView = (TextView)view.findViewById(R.id.tv_title);
        summaryView = (TextView)view.findViewById(R.id.tv_summary);
        closeView = (IconFontTextView) view.findViewById(R.id.tv_close);
        // The root view and the close view share this listener. onClick tells them apart by the
        // tv_close id.
        view.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public Header getHeader() {
        return Header.GROUP_LIVE;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_session_group_live_header;
    }

    @Override
    public void onClick(View v) {
        if(!AndTools.isActivityActive(activity)){
            return;
        }
        if (v.getId() == R.id.tv_close) {
            if(headerManager != null) {
                // The flag chooses between removing by the GROUP_LIVE key and removing this exact
                // view instance.
                if (SessionUtil.isRemoveGroupLiveByHeader()) {
                    headerManager.removeHeaderView(getHeader());
                } else {
                    headerManager.removeHeaderView(view);
                }
            }

        }
        else{
            // If data is not a List, a tap on the body does nothing.
            if(data instanceof List<?>){
                List<?> list = (List<?>)data;
                // An empty list, a list of several items, or one item that is not a channel all
                // open the stream list instead.
                if(list.size() == 1 && list.get(0) instanceof LiveChannelInfoObject){
                    liveChannelInfo = (LiveChannelInfoObject)list.get(0);
                    if (liveChannelInfo != null) {
                        LiveStreamingInterface.getInterfaceImpl().startWatchByCheck(activity, liveChannelInfo);
                    }
                }
                else{
                    LiveStreamingInterface.getInterfaceImpl().nav2LiveStreamList(activity);
                }
            }
        }
    }

    @Override
    public void refreshView() {
       if(!AndTools.isActivityActive(activity)){
            return;
        }
        // If data is not a List, the header keeps its current text.
        if(!(data instanceof List<?>)){
            return;
        }
        List<?> list = (List<?>)data;
        int count = list.size();

        // A one-item list whose item is not a channel falls through to the count branch and shows
        // a count of 1.
        if(count == 1 && list.get(0) instanceof LiveChannelInfoObject){
            LiveChannelInfoObject liveChannelInfoObject = (LiveChannelInfoObject)list.get(0);
            if(null != liveChannelInfoObject) {
                DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                String originText = liveChannelInfoObject.conversationTitle;
                // An empty conversationTitle falls back to the channel's own title.
                if(TextUtils.isEmpty(originText)){
                    originText = liveChannelInfoObject.title;
                }

                String text = originText;
                if(!TextUtils.isEmpty(originText)){
                    int max = 10;// 截取长度为10

                    // 按码点计数，避免截断代理对
                    int total = originText.codePointCount(0, originText.length());
                    // Only text longer than 10 code points is cut, so exactly 10 stays whole. For
                    // example, 12 code points "abcdefghijkl" become "abcdefghij...", which is
                    // shown as "[abcdefghij...]".
                    if(total > max){
                        // Turns the 10th code point boundary into a char index, so a surrogate
                        // pair is never split.
                        int idx = originText.offsetByCodePoints(0, max);
                        text = originText.substring(0, idx) + "...";
                    }
                }

                stringBuilder.append("[").append(text).append("]");

                titleView.setText(stringBuilder.toString());
                summaryView.setVisibility(View.VISIBLE);
            }
        }
        else{
            // The count is passed as a string into the tip resource, for example 3 gives "3".
            titleView.setText(activity.getString(R.string.dt_lv_current_lives_tips, String.valueOf(count)));
            summaryView.setVisibility(View.GONE);
        }

        titleView.requestLayout();
    }
}
