package com.alibaba.android.xuexi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.xuexi.news.fragment.NewsFragmentImpl;
import com.alibaba.android.xuexi.news.fragment.VideoFragmentImpl;

import unnamed.R;

/**
 * Holds a web tab of the study home (NewsFragmentImpl; VideoFragmentImpl when the intent's "tab" is
 * "video") as a page of its own: the home of this version creates the feed tabs, and nothing else
 * creates these.
 */
public class StudyWebTabActivity extends DingtalkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microapp_list);
        Fragment tab = "video".equals(getIntent().getStringExtra("tab")) ? new VideoFragmentImpl() : new NewsFragmentImpl();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tab).commitNow();
    }
}
