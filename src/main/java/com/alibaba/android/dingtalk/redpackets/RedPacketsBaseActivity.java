package com.alibaba.android.dingtalk.redpackets;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Common base for the red packet screens; it adds nothing beyond the $ipChange hook.
 */
public class RedPacketsBaseActivity extends DingtalkBaseActivity {
    public static transient volatile IpChange $ipChange;
}
