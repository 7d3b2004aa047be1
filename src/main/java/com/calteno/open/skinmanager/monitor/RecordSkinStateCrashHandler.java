/*
 * Keeps a count per skin id in the theme loader's shared preferences: initCrashHandler adds one
 * while the app is in the foreground, and the background listener zeroes it. isSkinChangeFail
 * reads the count. Two initCrashHandler calls with no background entry between them therefore mark
 * the current skin as failed.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.repository.SkinInfoRepository;
import com.calteno.open.skinmanager.utils.AppThemeLoaderHelper;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

/**
 * 记录换肤状况： app
 */
public class RecordSkinStateCrashHandler implements ICrashHandler{
    /**
     * Supplies the current skin whose id keys the counter.
     */
    private final SkinInfoRepository skinInfoRepository;

    public RecordSkinStateCrashHandler(SkinInfoRepository skinInfoRepository){
        this.skinInfoRepository = skinInfoRepository;
        // Each instance registers its own listener, and each background entry zeroes the current
        // skin's count.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterBackground() {
                resetSkinReplaceState();
            }

            @Override
            public void onEnterForeground() {
            }
        });
    }

    @Override
    public void initCrashHandler() {
        recordSkinReplaceState();
    }

    @Override
    public boolean isSkinChangeFail(SkinInfo skinInfo) {
        PreferencesUtils.SharedPreferencesProxy sharedPreferences = AppThemeLoaderHelper.instance().getThemeLoaderSharePreferences();

        // Counts 0 and 1 pass and 2 or more fail. A null skin or missing preferences yields false.
        return skinInfo != null && sharedPreferences != null && sharedPreferences.getInt(skinInfo.id, 0) >= 2;
    }

    public void recordSkinReplaceState(){
        SkinInfo skinInfo = skinInfoRepository.getCurrentSkinInfo();

        SkinLoggerTracer.traceLog(String.format("record skin times current skin is null %b top activity is null %b",
                skinInfo == null, AppLifeCycleMonitor.getTopActivity() == null));

        // Nothing is counted without a current skin or while the app is in the background.
        if(skinInfo == null || AppLifeCycleMonitor.isBackground()){
            return;
        }
        PreferencesUtils.SharedPreferencesProxy sharedPreferences = AppThemeLoaderHelper.instance().getThemeLoaderSharePreferences();
        if(sharedPreferences == null){
            return;
        }
        int skinException = sharedPreferences.getInt(skinInfo.id, 0);

        SkinLoggerTracer.traceLog(String.format("record skin exception times %d", skinException));

        // Read-then-write increment, so a skin with no stored entry gets 1.
        sharedPreferences.setInt(skinInfo.id, skinException + 1);
    }

    public void resetSkinReplaceState(){
        SkinInfo skinInfo = skinInfoRepository.getCurrentSkinInfo();
        if(skinInfo == null) {
            return;
        }
        SkinLoggerTracer.traceLog("reset skin exception times");

        PreferencesUtils.SharedPreferencesProxy sharedPreferences = AppThemeLoaderHelper.instance().getThemeLoaderSharePreferences();
        if(sharedPreferences == null){
            return;
        }

        // Only the current skin's entry is zeroed, and counts under other skin ids stay as they
        // were.
        sharedPreferences.setInt(skinInfo.id, 0);
    }
}
