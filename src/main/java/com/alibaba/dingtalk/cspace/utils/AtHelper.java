package com.alibaba.dingtalk.cspace.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalkbase.utils.StringUtils;

import java.util.Map;

public class AtHelper {

    public static String genSendContent(Map<Long, String> ats, String content) {
        if (ats == null || ats.size() == 0 || TextUtils.isEmpty(content)) {
            return content;
        }
        for (Map.Entry<Long, String> entry : ats.entrySet()) {
            Long uid = entry.getKey();
            String showName = entry.getValue();
            String toRemove = '@' + showName + '\u0007';
            if (content.contains(toRemove)) {
                StringBuilder sb = new StringBuilder();
                sb.append('@').append(uid).append(' ');
                content = content.replace(toRemove, sb.toString());
            }
        }

        return content;
    }

    public static SpannableStringBuilder genShowContent(Map<Long, String> ats, String content, int theme) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content == null ? "" : content);
        if (ats == null || ats.size() == 0 || TextUtils.isEmpty(content)) {
            return ssb;
        }
        for (Map.Entry<Long, String> entry : ats.entrySet()) {
            Long uid = entry.getKey();
            String showName = entry.getValue();

            String sourceContent = content;
            String sourceString = StringUtils.getAppendString("@", String.valueOf(uid));
            String targetString = StringUtils.getAppendString("@", showName);
            for (int index = sourceContent.indexOf("@" + uid); index != -1; index = content.indexOf("@" + uid, index)) {
                int end = index + sourceString.length();
                if (end < content.length() && Character.isDigit(content.charAt(end))) {
                    index = end;
                    continue;
                }
                ssb.replace(index, end, targetString);
                content = ssb.toString();
                ssb.setSpan(new ForegroundColorSpan(theme), index, index + targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += targetString.length();
            }
        }

        return ssb;
    }

}
