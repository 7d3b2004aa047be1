/*
 * Routes three lifecycle-named callbacks to recruitment screens: onCreate opens the resume feed,
 * onStart the job feed and onStop the organization home page. Each resolves an Activity from the
 * given context through ActivityResolver and does nothing when that yields null.
 */
package com.alibaba.dingtalk.recruitment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.dingtalk.recruitment.activity.JobFeedActivity;
import com.alibaba.dingtalk.recruitment.activity.OrgHomePageActivity;
import com.alibaba.dingtalk.recruitment.activity.ResumeFeedActivity;
import com.alibaba.dingtalk.recruitment.base.RecruitmentInterface;
import com.pnf.dex2jar8;

import unnamed.ActivityResolver;

public class RecruitmentImpl extends RecruitmentInterface {

    @Override
    public void init(Application context) {
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
    }

    @Override
    public final void onCreate(Context context, Bundle param) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // Starting from an Activity rather than a bare Context lets startActivity work without
        // FLAG_ACTIVITY_NEW_TASK.
        Activity activity = ActivityResolver.fromContext(context);
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, ResumeFeedActivity.class);
            // The param bundle's extras are copied onto the intent only when a bundle is given.
            if (param != null) {
                intent.putExtras(param);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onStart(Context context, Bundle param) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        Activity activity = ActivityResolver.fromContext(context);
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, JobFeedActivity.class);
            // The job feed is started with no extras, because the param bundle is not forwarded
            // here.
            if (false) {
                intent.putExtras((Bundle) null);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onStop(Context context, Bundle param) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        Activity activity = ActivityResolver.fromContext(context);
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OrgHomePageActivity.class);
            if (param != null) {
                intent.putExtras(param);
            }
            activity.startActivity(intent);
        }
    }
}
