/*
 * Declares the floating-window service, keyed by an int type: callers set an optional initializer
 * and run it for a type, show an IFloatingView with its FloatingConfig, hide it outright or hide
 * it with saveAndhide for restoreAndShow to bring back, push black/white-list and extra-status
 * changes, and clear everything.
 */
package com.alibaba.android.uc.service.floating.base.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.config.FloatingExtraStatus;

public interface IFloatingManager extends ISTService {

    void setInitializer(@Nullable IInitializer initializer);

    void initWithInitializer(int type, Context context);

    void show(IFloatingView view, @NonNull FloatingConfig floatingConfig);

    void saveAndhide(int type);

    void restoreAndShow(int type);

    void hide(int type);

    /**
     * 通知 悬浮球 添加到 黑名单/白名单
     *
     * @param addToBlackList 是 加入黑名单
     * @param statusTypes    对应 FloatingExtraStatus 的类型
     */
    void notifyFloatingViewToBlackList(boolean addToBlackList, int... statusTypes);

    /**
     * 通知 悬浮球 额外状态(例如折叠、展开等)
     */
    void notifyExtraStatusToChange(int type, @NonNull FloatingExtraStatus extraStatus);

    void clear();

}
