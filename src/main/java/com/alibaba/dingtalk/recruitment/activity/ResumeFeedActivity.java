package com.alibaba.dingtalk.recruitment.activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * The recruitment page of the resume feed (RecruitmentInterface.onCreate; its extras are the caller's bundle).
 */
public class ResumeFeedActivity extends DingtalkBaseActivity {
}
