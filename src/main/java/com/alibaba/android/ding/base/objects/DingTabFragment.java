/*
 * Abstract fragment contract for a tab page: subclasses supply an action bar view, tab refresh,
 * unread state reporting and a scroll to the next unread item. The static prepare does nothing.
 */
package com.alibaba.android.ding.base.objects;

import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class DingTabFragment extends DingtalkBaseFragment{
    
    public static void prepare(){};

    public abstract View getActionBarView();

    public abstract void setActionBarView(View actionBarView);

    public abstract void onTabRefresh();

    public abstract void reportUnreadState();

    public abstract void scrollToNextUnread();
}
