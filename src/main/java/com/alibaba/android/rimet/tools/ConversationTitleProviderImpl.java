/*
 * Supplies the conversation title to display, preferring the locale-specific title from
 * IMInterface and falling back to the title passed in.
 */
package com.alibaba.android.rimet.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationTitleProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 根据当前语言环境返回会话名称
 */
public class ConversationTitleProviderImpl implements ConversationTitleProvider {
    private static transient IpChange $ipChange;

    @Override // com.alibaba.wukong.im.ConversationTitleProvider
    public String getLocaleTitle(Conversation conversation, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33411")) {
            return (String) ipChange.ipc$dispatch("33411", new Object[]{this, conversation, title});
        }
        String localeTitle = IMInterface.getInterfaceImpl().getConversationLocaleTitle(conversation);
        // A null or empty localized title keeps the caller's title unchanged; for example, a
        // conversation with no locale title shows its stored name.
        return !TextUtils.isEmpty(localeTitle) ? localeTitle : title;
    }
}
