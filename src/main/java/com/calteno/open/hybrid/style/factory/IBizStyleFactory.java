package com.calteno.open.hybrid.style.factory;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.service.ServiceProvider;
import com.calteno.open.hybrid.style.view.ExtraLayoutProvider;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

/**
 * 构建容器和四层填充布局
 */
public interface IBizStyleFactory {

    /**
     * 匹配页面类型
     *
     * @param config 页面配置
     * @return 能否匹配页面类型
     */
    boolean matchStyle(BizParamConfig config);

    /**
     * 创建容器
     *
     * @param context 上下文
     * @param config  页面配置
     * @return 容器
     */
    @NonNull
    IWebViewLayout createContainer(@NonNull Context context, @NonNull BizParamConfig config);

    /**
     * 顶抓层-titleBar
     *
     * @param context  {@link Context}
     * @param config   页面配置信息
     * @param observer {@link IObserver}
     * @return {@link ILayoutProvider<View>}
     */
    @NonNull
    ILayoutProvider<? extends View> createTitleBar(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer);

    /**
     * 底抓层-toolbar
     *
     * @param context  {@link Context}
     * @param config   页面配置信息
     * @param observer {@link IObserver}
     * @return {@link ILayoutProvider<View>}
     */
    @NonNull
    ILayoutProvider<? extends View> createToolBar(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer);

    /**
     * 内容层
     *
     * @param context  {@link Context}
     * @param config   页面配置信息
     * @param observer {@link IObserver}
     * @return {@link ILayoutProvider<View>}
     */
    @NonNull
    ILayoutProvider<? extends View> createContentLayer(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer);

    /**
     * 扩展层
     *
     * @param context  {@link Context}
     * @param config   页面配置信息
     * @param observer {@link IObserver}
     * @return {@link ExtraLayoutProvider}
     */
    @NonNull
    ExtraLayoutProvider createExtraLayer(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer);

    /**
     * Service服务提供者
     *
     * @param context  上下文
     * @param observer 构造一个{@link ServiceProvider}必要的参数
     * @return {@link ServiceProvider}
     */
    @NonNull
    ServiceProvider createServiceProvider(@NonNull Context context, @NonNull IObserver observer);

}
