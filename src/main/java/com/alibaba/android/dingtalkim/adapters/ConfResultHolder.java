/*
 * Shows a chat message that records the outcome of a voice, video or phone call, and starts a new
 * call of the same kind when the message content is tapped. initViewHolder looks up the icon and
 * text views and then lets the subclass find its own views. displayUserMsgItemView hands drawing
 * to the subclass's displayChildViews and then adds a click listener. On a tap, the listener reads
 * the ConfStateDo payload and picks a TelConfInterface call by its type. The accessibility
 * descriptions read mText, so initViewHolder has to run before they are asked for.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.ConfStateDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.tracker.SeerSessionImpl;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ConfResultHolder extends AbsUserMsgHolder {

    /**
     * Replaced with the activity passed to each displayUserMsgItemView call.
     */
    protected Activity mActivity;

    /**
     * Set in initViewHolder; subclasses choose its glyph from the call type.
     */
    protected IconFontTextView mIcon;

    /**
     * Set in initViewHolder; the accessibility methods read its current text.
     */
    protected TextView mText;


    public ConfResultHolder(boolean isOTO) {
        super(isOTO);
    }
	
    @Override
    protected void displayUserMsgItemView(final Activity activity, final Message message, int position) {
        // When the runtime reports a replacement for this method key, the call goes to $ipChange
        // and the body below does not run; the same check starts every method here.
        if(AndroidInstantRuntime.support($ipChange,"57272")){
            $ipChange.ipc$dispatch("57272", new Object[]{this,activity,message,new Integer(position)});
            return;
        }
        mActivity = activity;
        displayChildViews(activity, message, position);
        
        // The listener is added only when the stub view exists, so a bubble without it cannot be
        // tapped.
        if(mViewStub != null) {
            mViewStub.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    if(AndroidInstantRuntime.support($ipChange,"57258")){
                        $ipChange.ipc$dispatch("57258", new Object[]{this,v});
                        return;
                    }
                    // The payload is read again at tap time from the captured message, not kept
                    // from bind time.
                    Object tpdo = DingtalkMessageUtils.getThirdPartyDo(message);
                    if(tpdo instanceof ConfStateDo) {
                        ConfStateDo csd = (ConfStateDo)tpdo;
                        Long[] users = csd.users;
                        ArrayList<Long> memberList = new ArrayList<Long>();
                        // Ends as the last uid in the array that is not the current user, e.g.
                        // users [me, 42, 57] gives 57; it stays 0 if every uid is the current
                        // user.
                        long selectUid = 0;
                        // A null users array starts VoIP or video calls with an empty member list.
                        if(users != null) {
                            for(long uid : users) {
                                memberList.add(uid);
                                if(uid != UserEngine.getInstance().getCurrentUid()) {
                                    selectUid = uid;
                                }
                            }
                        }
                        // The bundle still gets the key with a null value when the message has no
                        // conversation.
                        String cid = null;
                        if(message.conversation() != null) {
                            cid = message.conversation().conversationId();
                        }
                        Bundle data = new Bundle();
                        data.putString("conversation_id", cid);
                        String ctrl = null;
                        // Pauses voice playback before a call is opened.
                        VoicePlayer.getInstance().pause();
                        // Type 0 starts VoIP and type 1 video with the whole member list, while
                        // type 3 dials only selectUid; any other type starts no call, but tracking
                        // below still runs with a null ctrl.
                        if(csd.type == 0) {
                            ctrl = SessionTextItemHolder.CONF_TEL_TIP;
                            TelConfInterface.getInterfaceImpl().createAVoIPCall(activity, memberList, data);
                        } else if(csd.type == 1) {
                            ctrl = SessionTextItemHolder.CONF_VIDEO_TIP;
                            TelConfInterface.getInterfaceImpl().createAVideoCall(activity, memberList, data);
                        } else if(csd.type == 3) { // 普通电话
                            ctrl = SessionTextItemHolder.CONF_SYS_TIP;
                            TelConfInterface.getInterfaceImpl().createSystemPhoneCall(activity, selectUid);
                        }
                        //埋点跟踪
                        SeerSessionImpl.trackConvMsgClick(null, ctrl, message);
                        // The "format" parameter is the numeric type as text, e.g. "1" for a video
                        // call.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("format", String.valueOf(csd.type));
                        DoraemonTools.getStatistics().ctrlClicked("chat_msg_recall_click", params);
                    }
                }
            });
        }
    }
    
    /**
     * Fills mIcon and mText for the message; called on every bind before the click listener is
     * set.
     */
    protected abstract void displayChildViews(final Activity activity, final Message message, int position);
    
    /**
     * Treats duration as seconds: 3725 gives hour 1, minute 2, second 5, so "01:02:05", while 125
     * gives "02:05".
     */
    public String getDurationString(long duration) {
        if(AndroidInstantRuntime.support($ipChange,"57275")){
            return (String)$ipChange.ipc$dispatch("57275", new Object[]{this,new Long(duration)});
        }
        long hour = duration / 3600;
        long minit = (duration % 3600) / 60;
        long second = duration % 60;
        // The hour field is left out when it is zero, so short calls show only minutes and
        // seconds.
        if(hour == 0) {
            return String.format("%02d:%02d", minit, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minit, second);
        }
    }

    @Override
    public String getMessageContentDescription() {
        if(AndroidInstantRuntime.support($ipChange,"57282")){
            return (String)$ipChange.ipc$dispatch("57282", new Object[]{this});
        }
        // Joins the telephone message type label with whatever text mText shows now.
        String type = getString(R.string.dt_accessibility_message_type_tel);
        return  StringUtils.getAppendString(type, getTextWithInTextView(mText));

    }

    @Override
    public String getTalkBackDescription() {
        if(AndroidInstantRuntime.support($ipChange,"57283")){
            return (String)$ipChange.ipc$dispatch("57283", new Object[]{this});
        }
        // Joins the sender name, the sent-a-call label and the visible text, in that order.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send_tel), getTextWithInTextView(mText));
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        if(AndroidInstantRuntime.support($ipChange,"57286")){
            $ipChange.ipc$dispatch("57286", new Object[]{this,activity,rootView});
            return;
        }
        // With a null root view the two fields stay unset, yet initChildViews is still called with
        // null.
        if(rootView != null) {
            mIcon = (IconFontTextView)rootView.findViewById(R.id.chatting_content_icon);
            mText = (TextView)rootView.findViewById(R.id.chatting_content_tv);
        }
        initChildViews(rootView);
    }

    /**
     * Called by initViewHolder after mIcon and mText are looked up.
     */
    protected abstract void initChildViews(View rootView);
    
    /**
     * One static field shared by every instance of this class.
     */
    private static transient IpChange $ipChange;
}
