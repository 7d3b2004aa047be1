package com.alibaba.dingtalk.recruitment.activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * The recruitment page of the job feed (RecruitmentInterface.onStart; opened without extras).
 */
public class JobFeedActivity extends DingtalkBaseActivity {
}
