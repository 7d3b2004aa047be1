/*
 * Orders DingtalkConversation items for GroupComponent.sort by the pinyin form of each wrapped
 * Conversation's title. At each stage a null wrapper, a null Conversation or a null title sorts
 * before a non-null one, and two nulls compare equal. Titles are converted through the search
 * module's convert2Pinyin and compared with String.compareTo.
 */
package com.alibaba.android.dingtalkim.mygroup;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;

public class GroupComponentComparator implements Comparator<DingtalkConversation> {
    private static transient IpChange $ipChange;

    @Override
    public int compare(DingtalkConversation lhs, DingtalkConversation rhs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79355")) {
            return (int) change.ipc$dispatch("79355", new Object[]{this, lhs, rhs});
        }
        // 会话为空
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null && rhs != null) {
            return -1;
        }
        if (lhs != null && rhs == null) {
            return 1;
        }

        // 会话内容为空
        Conversation lhcv = lhs.mConversation;
        Conversation rhcv = rhs.mConversation;
        if (lhcv == null && rhcv == null) {
            return 0;
        }
        if (lhcv == null && rhcv != null) {
            return -1;
        }
        if (lhcv != null && rhcv == null) {
            return 1;
        }

        String lhTitle = null;
        String rhTitle = null;
        // A null returned by the conversion is ranked the same as a missing title.
        if (lhcv.title() != null) {
            lhTitle = convertToPinyin(lhcv.title());
        }
        if (rhcv.title() != null) {
            rhTitle = convertToPinyin(rhcv.title());
        }
        if (lhTitle == null && rhTitle == null) {
            return 0;
        }
        if (lhTitle == null && rhTitle != null) {
            return -1;
        }
        if (lhTitle != null && rhTitle == null) {
            return 1;
        }
        // Case-sensitive lexicographic order of the converted strings, by UTF-16 code unit.
        return lhTitle.compareTo(rhTitle);
    }

    private String convertToPinyin(String convertToPinyin) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "79358")) {
            return (String) change.ipc$dispatch("79358", new Object[]{this, convertToPinyin});
        }
        // The conversion runs twice per comparison, with nothing cached between comparisons.
        return SearchInterface.getInterfaceImpl().convert2Pinyin(convertToPinyin);
    }
}
