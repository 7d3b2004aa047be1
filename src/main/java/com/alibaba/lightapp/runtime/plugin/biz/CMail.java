/*
 * Declares a mail-related Plugin subclass with no behaviour of its own; its only member is the
 * static $ipChange hook.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.Plugin;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 邮箱相关Plugin
 */
public class CMail extends Plugin {

    public static transient volatile IpChange $ipChange;

}
