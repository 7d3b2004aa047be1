/*
 * Shows a banner for running video conferences, taking data as a List of VideoConferenceInfoModel.
 * refreshView chooses the text by list size. For one untitled conference it shows the caller's
 * name, for one titled conference its title, for several the count, and for none it hides the root
 * view. In onClick, the close button removes the header and passes each conference id to
 * VideoConfUtil.filterConfId. Any other tap joins a single conference or opens the conference
 * list. Every click is reported through trackClick. The view fields are filled in initView, which
 * must run before refreshView or onClick.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.dingtalkim.utils.VideoConfUtil;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoConfHeaderHolder extends AbsHeaderHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView callerView;
    private TextView suffixView;
    private View     closeButton;
    private TextView dotView;

    /**
     * Builds a Seer ClickEvent with fixed module and element positions of "0". Business args are
     * added only for a list of exactly one non-null conference. A list of two, for example, is
     * tracked without id or type.
     */
    private void trackClick(String elementName, List<VideoConferenceInfoModel> videoConferenceInfoModels) {
        ClickEvent event = new ClickEvent();
        event.setModule("top_conference_items_mdl");
        event.setModulePosition("0");
        event.setElement(elementName);
        event.setElementPosition("0");

        if (videoConferenceInfoModels.size() == 1 && videoConferenceInfoModels.get(0) != null) {
            VideoConferenceInfoModel model = videoConferenceInfoModels.get(0);
            Map<String, String> bizArgs = new HashMap<String, String>();
            bizArgs.put("id", model.conferenceId);
            // calltype is stored as text, for example 1 becomes "1".
            bizArgs.put("type", String.valueOf(model.calltype));
            event.setBizArgs(bizArgs);
        }

        Seer.getTracker().track(event);
    }


    @Override
    public Header getHeader() {
        return Header.VIDEO_CONF;
    }

    @Override
    void initView() {
        titleView = (TextView) view.findViewById(R.id.video_conf_running_header_title);
        callerView = (TextView) view.findViewById(R.id.video_conf_running_header_caller);
        suffixView = (TextView) view.findViewById(R.id.video_conf_running_header_caller_post);
        dotView = (TextView) view.findViewById(R.id.tv_name_dot_view);
        closeButton = view.findViewById(R.id.video_conf_running_header_close_btn);

        //设置监听
        view.setOnClickListener(this);
        // The root view and the close button share this listener; onClick tells them apart by view
        // id.
        closeButton.setOnClickListener(this);

        // The same SessionUtil flag also picks how the header is removed in onClick. When it is
        // set and a bottomView exists, that view is hidden.
        if(SessionUtil.isAddVideoConfByHeader() && bottomView != null){
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.layout_video_conf_header;
    }

    @Override
    public void onClick(View v) {
        // The instanceof test also rejects null data. The element type is not checked, so the cast
        // below is unchecked.
        if (!(data instanceof List)) {
            TraceUtils.trace("im", "VideoConfHeaderHolder", "data format invalid");
            return;
        }
        List<VideoConferenceInfoModel> videoConferenceInfoModels = (List<VideoConferenceInfoModel>) data;

        if (v.getId() == R.id.video_conf_running_header_close_btn) {
            //点击关闭按钮
            if (headerManager != null) {
                // Removal is by Header type when the flag is set, and by this holder's view
                // otherwise, matching the choice made in initView.
                if(SessionUtil.isAddVideoConfByHeader()){
                    headerManager.removeHeaderView(Header.VIDEO_CONF);
                }else{
                    headerManager.removeHeaderView(view);
                }
                // Ids are filtered only when a headerManager exists, and null entries are skipped.
                // trackClick still runs in either case.
                for (VideoConferenceInfoModel videoConferenceInfoModel : videoConferenceInfoModels) {
                    if (videoConferenceInfoModel != null) {
                        VideoConfUtil.getInstance().filterConfId(videoConferenceInfoModel.conferenceId);
                    }
                }
            }
            trackClick("conference_oncall_close_btn", videoConferenceInfoModels);
        } else {
            //点击加入按钮
            if (videoConferenceInfoModels.size() == 1 && videoConferenceInfoModels.get(0) != null) {
                //当只有一个的时候，直接加入此会议
                VideoConferenceInfoModel videoConferenceInfoModel = videoConferenceInfoModels.get(0);
                // The conference is joined directly only for a list of exactly one non-null entry.
                // A list holding a single null entry goes to the conference list instead.
                TelConfInterface.getInterfaceImpl().joinVideoConf(v.getContext(), videoConferenceInfoModel.conferenceId);
            } else {
                //否则，跳转到列表
                TelConfInterface.getInterfaceImpl().navToVideoConfList(v.getContext());
            }
            trackClick("conference_oncall_join_btn", videoConferenceInfoModels);
        }
    }

    @Override
    public void refreshView() {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        if (!(data instanceof List)) {
            TraceUtils.trace("im", "VideoConfHeaderHolder", "data format invalid");
            return;
        }
        List<VideoConferenceInfoModel> videoConferenceInfoModels = (List<VideoConferenceInfoModel>) data;
        int size = videoConferenceInfoModels.size();
        // For size 1 the entry is used without a null check, unlike in onClick and trackClick.
        if (size == 1) {
            VideoConferenceInfoModel videoConferenceInfoModel = videoConferenceInfoModels.get(0);
            if (TextUtils.isEmpty(videoConferenceInfoModel.title)) {
                //没有主题的情况显示发起人名字
                String callerName = "";
                // When callerId is 0 or less, the name stays empty. Otherwise the profile's alias
                // is preferred, then its nick, then the model's callerNick if no profile is found.
                if (videoConferenceInfoModel.callerId > 0) {
                    UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfile(videoConferenceInfoModel.callerId);
                    if (userProfileObject == null) {
                        callerName = videoConferenceInfoModel.callerNick;
                    } else if (TextUtils.isEmpty(userProfileObject.alias)) {
                        callerName = userProfileObject.nick;
                    } else {
                        callerName = userProfileObject.alias;
                    }
                }
                // A null or empty name is replaced by "" so the formatted title never contains a
                // null value.
                if (TextUtils.isEmpty(callerName)) {
                    callerName = "";
                }

                String title = String.format(ResHelper.getString(R.string.st_conference_business_conf_chatheader_title), callerName);

                titleView.setVisibility(View.GONE);
                callerView.setVisibility(View.VISIBLE);
                callerView.setText(title);

                // The dot is hidden when the formatted title is 3 characters or fewer, for example
                // 3 characters hides it and 4 shows it. The length includes the template text.
                dotView.setVisibility(title.length() <= 3 ? View.GONE : View.VISIBLE);
                suffixView.setText(ResHelper.getString(R.string.st_conference_business_conf_chatheader_suffix3));
            } else {
                //有主题的情况显示主题文案
                String title = String.format(ResHelper.getString(R.string.st_conference_business_conf_chatheader_title), videoConferenceInfoModel.title);
                titleView.setVisibility(View.VISIBLE);
                callerView.setVisibility(View.GONE);
                titleView.setText(title);

                // In the titled case the limit is 9, so a 9-character formatted title hides the
                // dot and a 10-character one shows it.
                dotView.setVisibility(title.length() <= 9 ? View.GONE : View.VISIBLE);
                suffixView.setText(ResHelper.getString(R.string.st_conference_business_conf_chatheader_suffix2));
            }

        } else if (size > 1) {
            //两个或两个以上，显示进行中的数量
            titleView.setVisibility(View.GONE);
            callerView.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
            // The count is passed as the format argument, for example 3 for three running
            // conferences. Only the suffix text is shown.
            suffixView.setText(ResHelper.getString(R.string.st_conference_business_conf_chatheader_ongoing_count, size));
        } else {
            //没有进行中的会议，隐藏
            TraceUtils.trace("im", "VideoConfHeaderHolder", "no running conference!");
            // This is the only branch that changes the root view's visibility.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
