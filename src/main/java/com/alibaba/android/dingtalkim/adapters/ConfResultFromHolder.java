/*
 * Fills the text and icon of a call-result chat row from the message's ConfStateDo, and supplies
 * this row's two layout resources. The text starts with an ended-with-duration or a missed phrase
 * chosen by state. For type 3 it becomes a normal-call phrase followed by the dial prompt, and the
 * icon follows type. highlightKeyword then colours the dial-prompt text inside it and makes it
 * bold.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.ConfStateDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConfResultFromHolder extends ConfResultHolder {
    private static transient /* synthetic */ IpChange $ipChange;

    public ConfResultFromHolder(boolean hasTime) {
        super(hasTime);
    }

    /**
     * Returns null when either string is empty, which clears the TextView. Only the first match is
     * styled. For example, with content "Ended. Tap to dial" and keyword "Tap to dial", begin is 7
     * and end is 18. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE and style 1 is Typeface.BOLD. If
     * there is no match, the text is returned without styling.
     */
    private SpannableString highlightKeyword(String content, String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57250")) {
            return (SpannableString) ipChange.ipc$dispatch("57250", new Object[]{this, content, keyword});
        } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return null;
        } else {
            SpannableString spannableString = new SpannableString(content);
            int begin = content.indexOf(keyword);
            if (begin >= 0) {
                int end = keyword.length() + begin;
                int color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.uidic_global_color_c2);
                spannableString.setSpan(new ForegroundColorSpan(color), begin, end, 33);
                spannableString.setSpan(new StyleSpan(1), begin, end, 33);
            }
            return spannableString;
        }
    }

    @Override
    protected void initChildViews(View root) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57252")) {
            ipChange.ipc$dispatch("57252", new Object[]{this, root});
        }
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57245")) {
            return ((Integer) ipChange.ipc$dispatch("57245", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from_conf_result;
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57240")) {
            return ((Integer) ipChange.ipc$dispatch("57240", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57235")) {
            ipChange.ipc$dispatch("57235", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // Only a ConfStateDo payload updates the row. For any other payload, mText and mIcon are
        // left as they are.
        Object stateDo = DingtalkMessageUtils.getThirdPartyDo(message);
        if (stateDo instanceof ConfStateDo) {
            String dialString = activity.getString(R.string.dt_im_chat_conf_click_dial);
            ConfStateDo confState = (ConfStateDo) stateDo;
            // State 0 gives the ended phrase plus the formatted duration. Any other state gives
            // the missed phrase.
            String prefixStr = confState.state == 0 ? StringUtils.getAppendString(activity.getString(R.string.dt_im_chat_conf_state_end), getDurationString(confState.duration)) : activity.getString(R.string.dt_im_chat_conf_state_missed_other);
            // Types 0, 1 and 3 set the icon. For any other type the icon is not set here but the
            // state-based text is still shown.
            if (confState.type == 0) {
                this.mIcon.setText(R.string.icon_voip);
            } else if (confState.type == 1) {
                this.mIcon.setText(R.string.icon_video_fill);
            } else if (confState.type == 3) {
                // Type 3 drops the state text and appends the dial prompt, so the highlight below
                // is sure to find it. For other types, the highlight is applied only if the chosen
                // phrase happens to contain the prompt.
                prefixStr = StringUtils.getAppendString(activity.getString(R.string.dt_conference_single_normalcall), " ", dialString);
                this.mIcon.setText(R.string.icon_mobilephone_fill);
            }
            this.mText.setText(highlightKeyword(prefixStr, dialString));
        }
    }
}
