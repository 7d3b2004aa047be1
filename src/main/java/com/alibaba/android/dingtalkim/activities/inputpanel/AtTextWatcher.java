package com.alibaba.android.dingtalkim.activities.inputpanel;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class AtTextWatcher implements TextWatcher {
    private static transient IpChange $ipChange;

    private final Map<Long, String> atUsers = new HashMap<>();
    private OnAtListener atListener;
    private boolean inAtMention;
    private int atStart;
    private int atEnd;

    public CharSequence addAt(boolean isFromAt, long uid, String userName) {
        if(AndroidInstantRuntime.support($ipChange, "54876")){
            return (CharSequence) $ipChange.ipc$dispatch("54876", new Object[]{this, Boolean.valueOf(isFromAt), Long.valueOf(uid), userName});
        }
        atUsers.put(uid, userName);

        String anchor = isFromAt ? "@" : "";
        SpannableString spannableString = new SpannableString(StringUtils.getAppendString(anchor, userName, "\u0007"));

        spannableString.setSpan(" ", spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(AndroidInstantRuntime.support($ipChange, "54891")){
            $ipChange.ipc$dispatch("54891", new Object[]{this, s});
            return;
        }
        if (inAtMention && null != s) {
            s.delete(atStart, atEnd);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(AndroidInstantRuntime.support($ipChange, "54896")){
            $ipChange.ipc$dispatch("54896", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
            return;
        }
        // 删除时 after == 0，整体删除 @ 提及
        if (after == 0) {
            inAtMention = false;
            if (start < s.length() && s.charAt(start) == '\u0007') {
                for (int i = start - 1; i >= 0; i--) {
                    if (s.charAt(i) == '@') {
                        String mention = s.subSequence(i + 1, start).toString();
                        if (inAtMention = atUsers.containsValue(mention)) {
                            atStart = i;
                            atEnd = start;
                            return;
                        }
                    }
                }
            }
        }
    }

    @NonNull
    public Map<Long, String> getAtMap(String content) {
        if(AndroidInstantRuntime.support($ipChange, "54905")){
            return (Map<Long, String>) $ipChange.ipc$dispatch("54905", new Object[]{this, content});
        }
        Map<Long, String> resultMap = new HashMap<>();
        for (Map.Entry<Long, String> entry : atUsers.entrySet()) {
            Long uid = entry.getKey();
            String userName = entry.getValue();
            // 格式：@用户名，末尾带 BEL 字符
            if (content.contains("@" + userName + "\u0007")) {
                resultMap.put(uid, userName);
                content = content.replace("@" + userName + "\u0007", "@" + uid + "\u0007");
            }
        }

        atUsers.clear();
        return resultMap;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(AndroidInstantRuntime.support($ipChange, "54909")){
            $ipChange.ipc$dispatch("54909", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
            return;
        }
        String content = s.toString();
        if (before == 0 && content.substring(start, start + count).endsWith("@")) {
            if (null != atListener) {
                atListener.onInputAt();
            }
        }
    }

    public void setOnAtListener(OnAtListener atListener) {
        if(AndroidInstantRuntime.support($ipChange, "54917")){
            $ipChange.ipc$dispatch("54917", new Object[]{this, atListener});
            return;
        }
        this.atListener = atListener;
    }

    public interface OnAtListener {
        void onInputAt();
    }
}
