/*
 * Declares only the Type enum, whose ten constants name kinds of profile items; nothing in this
 * file stores or reads a Type value.
 */
package com.alibaba.android.user.profile;

import com.android.alibaba.ip.runtime.IpChange;

public final class UserProfileItemObject {
    public static transient volatile IpChange $ipChange;

    /**
     * item类型：头像、头部分割线，粗体内容
     */
    public enum Type {
        Avatar,
        Header,
        BoldTextContent,
        TextContent,
        NONE_DIVIDER_CONTENT,
        MyAvatar,
        TextContentRight,
        TextContentRight_NO_DIVIVDER,
        Header_TEMP,
        Remark;

        public static transient volatile IpChange $ipChange;
    }

}
