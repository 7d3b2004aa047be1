/*
 * Keeps at most two live BaseActivity instances at a time. Each new instance is appended to a
 * static list shared by all subclasses, and when two are already listed the oldest is removed and
 * finished first. onDestroy drops the activity from the list, so destroyed screens do not count
 * toward the limit.
 */
package com.taobao.windmill.bundle.container.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pnf.dex2jar1;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static List<Activity> recentActivities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);

        // Example: with A and B listed, creating C finishes A and leaves B and C.
        if (recentActivities.size() >= 2) {
            Activity remove = recentActivities.remove(0);
            remove.finish();
        }

        recentActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recentActivities != null) {
            recentActivities.remove(this);
        }
    }
}
