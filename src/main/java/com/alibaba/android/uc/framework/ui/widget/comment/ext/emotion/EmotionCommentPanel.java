/*
 * A vertical panel that pairs an EmotionPagerTabLayout with a ViewPager, giving one tab and one
 * page per EmotionResource. initViews registers the tab layout as a page-change listener so that
 * swiping updates the tabs. setData wires the other direction: a tab click moves the pager without
 * animation. It then installs an EmotionPagerAdapter over the same list, so tab positions and page
 * indices match.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;

import java.util.List;

/**
 * 表情菜单界面
 */
public class EmotionCommentPanel extends LinearLayout {
    private static transient IpChange $ipChange;
    private EmotionPagerTabLayout tabLayout;
    private ViewPager viewPager;

    public EmotionCommentPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_comment_input_emotion_panel, this);
        // Must follow inflate, because initViews looks up children of the inflated layout.
        initViews();
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "93158")) {
            $ipChange.ipc$dispatch("93158", new Object[]{this});
            return;
        }
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(tabLayout);
    }

    public void setData(List<EmotionResource> resources, IInputDialogStyleHandlerCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "93159")) {
            $ipChange.ipc$dispatch("93159", new Object[]{this, resources, callback});
            return;
        }
        tabLayout.setData(resources, new EmotionPagerTabLayout.TabClickListener() {
            @Override
            public void onTabClick(int position, EmotionResource resource) {
                if (AndroidInstantRuntime.support($ipChange, "93157")) {
                    $ipChange.ipc$dispatch("93157", new Object[]{this, position, resource});
                    return;
                }
                // Tab点击时切换到对应表情面板
                viewPager.setCurrentItem(position, false);
            }
        });
        // The adapter gets the same list passed to the tabs, and a new adapter replaces the old
        // one on each call.
        viewPager.setAdapter(new EmotionPagerAdapter(resources, callback));
    }
}
