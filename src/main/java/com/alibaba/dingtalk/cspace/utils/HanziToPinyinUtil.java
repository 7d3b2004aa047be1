/*
 * Returns a lowercase form of a string. When ChineseCharUtil reports Chinese, each space-separated
 * word is tokenized by HanziToPinyin, and each word's tokens are joined and followed by a space;
 * any other input is only lowercased.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import com.alibaba.alimei.sdk.common.HanziToPinyin;
import com.alibaba.alimei.sdk.utils.ChineseCharUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class HanziToPinyinUtil {
    private static transient IpChange $ipChange;

    public static String getPinyin(String str) {
        if (AndroidInstantRuntime.support($ipChange, "67310")) {
            return (String) $ipChange.ipc$dispatch("67310", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            // Null or empty input is returned unchanged.
            return str;
        } else {
            String str2 = "";
            if (ChineseCharUtil.isChinese(str)) {
                // Several spaces in a row give empty words, each still adding a trailing space.
                String[] split = str.split(" ");
                for (int i = 0; i < split.length; i++) {
                    String str3 = split[i];
                    ArrayList<HanziToPinyin.Token> arrayList = HanziToPinyin.getInstance().get(str3);
                    DDStringBuilder dDStringBuilder = new DDStringBuilder();
                    DDStringBuilder dDStringBuilder2 = new DDStringBuilder();
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        HanziToPinyin.Token token = arrayList.get(i2);
                        // Tokens of type 2 add their lowercased target; all other tokens add their
                        // source text as is.
                        if (token.type == 2) {
                            String lowerCase = token.target.toLowerCase();
                            dDStringBuilder.append(lowerCase.charAt(0));
                            dDStringBuilder2.append(lowerCase);
                        } else {
                            dDStringBuilder2.append(token.source);
                        }
                    }
                    // Every word, including the last, is followed by a space, so two words give "x
                    // y ".
                    str2 = str2 + dDStringBuilder2.toString() + " ";
                }
            } else {
                str2 = str2 + str.toLowerCase();
            }
            String lowerCase2 = str2.toLowerCase();
            // Falls back to the lowercased input only when the built string is empty.
            return !TextUtils.isEmpty(lowerCase2) ? lowerCase2 : str.toLowerCase();
        }
    }
}
