package com.alibaba.dingtalk.recruitment.activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * The recruitment page of an organisation's recruitment home (RecruitmentInterface.onStop; its extras are the caller's bundle).
 */
public class OrgHomePageActivity extends DingtalkBaseActivity {
}
