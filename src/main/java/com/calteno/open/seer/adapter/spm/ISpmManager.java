package com.calteno.open.seer.adapter.spm;

import android.app.Activity;
import android.view.View;

import androidx.annotation.UiThread;

import com.calteno.open.seer.adapter.event.model.SeerPageInfo;

/**
 * SPM 声明
 * <p>
 * 需在Android主线程调用
 */
@UiThread public interface ISpmManager {

    /**
     * 随着页面进出场动态更新SPM上下文
     * <p>
     * 0表示当前的SPM上下文
     * 1表示前一个页面的SPM上下文
     * 其它值表示前前一个页面的SPM上下文
     *
     * @param index 上下文层级
     *
     * @return SPM模型
     */
    SpmModel getSpm(int index);

    /**
     * 页面进场曝光
     * <p>
     * 页面Activity 如果手动切换到后台 (即非被动切换) 并曝光, 也需要手动主动的调用pageDisAppear进行反曝光
     *
     * @param activity 页面Activity
     */
    void pageAppear(Activity activity);

    /**
     * 页面进场曝光
     * <p>
     * 页面Activity 如果手动切换到后台 (即非被动切换) 并曝光, 也需要手动主动的调用pageDisAppear进行反曝光
     *
     * @param view 页面View
     */
    void pageAppear(View view);

    /**
     * 页面进场曝光
     * <p>
     * 页面Activity 如果手动切换到后台 (即非被动切换)并曝光, 也需要手动主动的调用pageDisAppear进行反曝光
     *
     * @param info SEER页面信息
     */
    void pageAppear(SeerPageInfo info);

    /**
     * 页面离场 一般用于页面切换到后台或手动进行页面切换, 否则不需要
     */
    void pageDisappear();

    /**
     * 以当前页面基本信息重新进场
     */
    void pageResume();

    /**
     * 更新当前页面模块上下文
     *
     * @param info 信息
     */
    void updateModuleAndElement(SeerPageInfo info);

    /**
     * 更新下一个页面的上下文信息
     * <p>
     * 在下一次页面进场时生效
     *
     * @param info 信息
     */
    void updateNextPageProperties(SeerPageInfo info);

    /**
     * 更新当前页面的上下文信息
     * <p>
     * 该信息会立即写入当前SPM上下文
     *
     * @param info 信息
     */
    void updatePageProperties(SeerPageInfo info);
}
