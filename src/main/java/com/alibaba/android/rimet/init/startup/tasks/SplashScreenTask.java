/*
 * Shows the cold-start splash screen on the main thread during first-activity creation. runTask
 * checks a remote switch, prepares the splash helper and registers this task with
 * SplashScreenContext. The task also acts as the IShowSplashScreen callback: it supplies the pages
 * allowed to show a hot-launch splash and launches SplashScreenActivity when resources are ready.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.content.Intent;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.splashscreen.SplashScreenActivity;
import com.alibaba.android.rimet.adapter.splashscreen.SplashScreenHelper;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.splashscreen.IShowSplashScreen;
import com.calteno.open.splashscreen.SplashScreenContext;
import com.calteno.open.splashscreen.utils.LogHelper;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 冷启动任务
 **/
@STInitDesc(
    name = "splash_screen"
    , mainThread = true
    , stages = InitStage.MAIN_FIRST_ACT_CREATE
)
public class SplashScreenTask extends STInitTask implements IShowSplashScreen {

    /**
     * Fallback whitelist used whenever the remote config gives no page list.
     */
    private final static String[] defaultPages = {"user_center", "com.alibaba.android.rimet.biz.home.activity.HomeActivity"};

    public SplashScreenTask() {
        super("splash_screen", true);
    }

    @Override
    public List<String> filterDisplayPages() {
        // The hot_launch_whitelist entry inside splash_screen_config is itself a string holding a
        // JSON array of page names, hence the second parse with a List<String> TypeToken.
        JSONObject jsonObject = AguaEntry.getInstance().getValue("splash_screen_config", JSONObject.class);
        List<String> pages = null;
        if (jsonObject != null) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            pages = GsonUtil.parse(jsonObject.optString("hot_launch_whitelist"), type);
        }
        // A missing config and a parse that yields null both fall back to the two default pages,
        // so the result is never null.
        return pages != null ? pages : Arrays.asList(defaultPages);
    }

    @Override
    public void runTask() {
        try {
            LogHelper.trace("start splash task");
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        // Defaults to true, so the splash runs unless the config explicitly sets
        // enable_splash_screen to false.
        Boolean enableSplashScreen = AguaEntry.getInstance().getDictValue("splash_screen_config", "enable_splash_screen", Boolean.TRUE);
        if (!enableSplashScreen) {
            return;
        }
        // Helper setup comes before the context init, which receives this task as its
        // IShowSplashScreen.
        SplashScreenHelper.initSplashScreen();
        SplashScreenContext.instance().init(this);
    }

    @Override
    public void showSplashScreen() {
        LogHelper.trace("ready to show splash on" + Thread.currentThread().getName());
        if (SplashScreenContext.instance().isResourceReady()) {
            ThreadManager.postDelayed(2,
                new Runnable() {
                    @Override
                    public void run() {
                        // Readiness is checked again inside the runnable because it may change
                        // during the 50L delay.
                        if (SplashScreenContext.instance().isResourceReady()) {
                            Activity act = ActivityUtils.getTopActivity();
                            // When the top activity hosts the full-screen video window view, the
                            // splash is skipped.
                            boolean isFullScreenWindowExist = act != null && (act.findViewById(R.id.video_full_screen_window_id) != null);
                            if (isFullScreenWindowExist) {
                                LogHelper.trace("SplashScreenTask showSplashScreen isFullScreenWindowExist");
                                return;
                            }
                            Intent intent = new Intent(Foundation.getApplication(), SplashScreenActivity.class);
                            if (act == null) {
                                // With no top activity, the intent is started from the application
                                // context, which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Foundation.getApplication().startActivity(intent);
                            } else {
                                act.startActivity(intent);
                            }
                        }
                    }
                }, 50L);
            }
    }
}
