/*
 * Finishes the activity hosting an immersive window unless a blocked page sits on top of it.
 * Without the force flag, it checks the top activity's local class name against one set and the
 * top window against a class list through Window2Helper. Either match returns false and leaves the
 * window open. Otherwise it finishes the window's context when that is an Activity and returns
 * true. A non-Activity context also returns true without closing anything.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关闭当前window
 */
public class HandleCloseCurrentWindowStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    /**
     * Entries are compared with Activity.getLocalClassName(), which drops the application package
     * prefix when the class lies inside it, so each entry must be written in that form.
     */
    private static final Set<String> blockedActivityNames = new HashSet<String>() {
        {
            //查看图片大图时 不能关闭沉浸流窗口
            add("com.alibaba.android.rimet.biz.im.activities.AlbumActivity");
            add("com.alibaba.android.rimet.biz.im.activities.AlbumPreviewActivity");
            add("com.alibaba.android.uc.business.ugc.UgcPreviewActivity");
        }};

    /**
     * This list is passed with the top activity to Window2Helper.isAppointWindow to detect a
     * blocking window on top.
     */
    private static final List<Class<? extends AbsWindow>> blockedWindowClasses = new ArrayList<Class<? extends AbsWindow>>() {
        {
            //查看图片大图时 不能关闭沉浸流窗口
            add(STPhotoBrowserWindow.class);
        }};

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams params) {
        if (window == null) {
            return true;
        }
        boolean forceCloseCurrentWindow = false;
        if (params != null) {
            // A missing key defaults to false, the same as null params.
            forceCloseCurrentWindow = params.get(EventParamsKey.FORCE_CLOSE_CURRENT_WINDOW, Boolean.FALSE);
        }
        if (!forceCloseCurrentWindow) { //如果不是强制关闭沉浸流
            Activity topActivity = AppLifeCycleMonitor.getTopActivity();
            if (topActivity != null) { //如果最上层Activity在黑名单中
                if (blockedActivityNames.contains(topActivity.getLocalClassName())) {
                    return false;
                }
            }
            // This check runs even when topActivity is null; how that case is treated is left to
            // Window2Helper.
            if (Window2Helper.isAppointWindow(topActivity, blockedWindowClasses)) { //如果最上层Window在黑名单中
                return false;
            }
        }
        Context context = window.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

}
