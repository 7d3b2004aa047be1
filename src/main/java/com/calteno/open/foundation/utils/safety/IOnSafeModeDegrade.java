package com.calteno.open.foundation.utils.safety;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Handlers run in registration order; the first returning true stops the rest and prevents the
 * serious-level wipe.
 */
public interface IOnSafeModeDegrade {
    /**
     * 当发生中,严重级别才会回调
     * @param context Context
     * @param scene 当前状态
     * @return true: 已处理业务降级,不再清理缓存数据 false: 未处理,清理所有的缓存文件
     */
    @UiThread
    boolean onSafeMode(@NonNull Context context, @NonNull SafeModeScene scene);
}
