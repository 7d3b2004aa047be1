/*
 * Draws the outgoing-side call result bubble with the chatting_item_to layouts, and builds its
 * text from the ConfStateDo payload. The text reads either ended plus the call duration or missed,
 * the icon depends on the call type, and the redial phrase is bolded where it appears.
 * initChildViews creates the UserToBasicDataDelegate, which displayChildViews then uses to show
 * the message's send status.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.ConfStateDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConfResultToHolder extends ConfResultHolder {
    private static transient IpChange $ipChange;
    
    public ConfResultToHolder(boolean isOTO) {
        super(isOTO);
    }

    // Returns content with the first occurrence of sub in bold, or null if either is empty.
    private SpannableString buildBoldSpan(String content, String sub) {
        if(AndroidInstantRuntime.support($ipChange,"57298")){
            return (SpannableString)$ipChange.ipc$dispatch("57298", new Object[]{this,content,sub});
        }
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(sub)) {
            return null;
        }
        SpannableString ss = new SpannableString(content);
        // A missing sub (index -1) returns the text without any bold span; e.g. content "Call,
        // redial" with sub "redial" bolds characters 6 to 12.
        int index = content.indexOf(sub);
        if(index >= 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text added right at either edge of the span from turning
            // bold.
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index+sub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {
        if(AndroidInstantRuntime.support($ipChange,"57303")){
            $ipChange.ipc$dispatch("57303", new Object[]{this,activity,message,new Integer(position)});
            return;
        }
        String content = null;
        Object tpdo = DingtalkMessageUtils.getThirdPartyDo(message);
        if(tpdo instanceof ConfStateDo) {
            // The redial label is only bolded where it already appears in the content; type 3
            // appends it explicitly.
            String sub = activity.getString(R.string.dt_im_chat_conf_click_redial);
            ConfStateDo csd = (ConfStateDo)tpdo;
            // Any state other than 0 is shown as missed, with no duration.
            if(csd.state == 0) { //音视频end
                content = activity.getString(R.string.dt_im_chat_conf_state_end);
                content = StringUtils.getAppendString(content, getDurationString(csd.duration));
            } else {
                content = activity.getString(R.string.dt_im_chat_conf_state_missed);
            }
            // Type 3 replaces the state text entirely, so ended and missed phone calls read the
            // same.
            if(csd.type == 0) {
                mIcon.setText(R.string.icon_voip);
            } else if(csd.type == 1) {
                mIcon.setText(R.string.icon_video_fill);
            } else if(csd.type == 3) { //普通电话
                content = StringUtils.getAppendString(activity.getString(R.string.dt_conference_single_normalcall), " ", sub);
                mIcon.setText(R.string.icon_mobilephone_fill);
            }
            // When content is empty, buildBoldSpan returns null and the text view is cleared.
            mText.setText(buildBoldSpan(content, sub));
        }
        // A payload that is not a ConfStateDo leaves the icon and text as they were, but send
        // status is still refreshed here.
        if(mDataDelegate != null) {
            mDataDelegate.showForSendMessageStatus(activity, message, isOTO); 
        }
        
    }
    
    @Override
    protected int getViewLayoutId() {
        if(AndroidInstantRuntime.support($ipChange,"57309")){
            return (Integer)$ipChange.ipc$dispatch("57309", new Object[]{this});
        }
        // The outer outgoing message frame that holds the stub.
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        if(AndroidInstantRuntime.support($ipChange,"57314")){
            return (Integer)$ipChange.ipc$dispatch("57314", new Object[]{this});
        }
        // Inflated into the stub; it must hold chatting_content_icon and chatting_content_tv for
        // initViewHolder.
        return R.layout.chatting_item_to_conf_result;
    }
    
    @Override
    protected void initChildViews(View rootView) {
        if(AndroidInstantRuntime.support($ipChange,"57316")){
            $ipChange.ipc$dispatch("57316", new Object[]{this,rootView});
            return;
        }
        // Built from the same root view and the base item listener; it stays null until
        // initViewHolder has run.
        mDataDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, mOnItemListener);
    }
    
    /**
     * Assigned only in initChildViews.
     */
    private UserToBasicDataDelegate mDataDelegate;

}
