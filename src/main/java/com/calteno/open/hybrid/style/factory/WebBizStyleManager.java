package com.calteno.open.hybrid.style.factory;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.calteno.open.hybrid.style.factory.basic.TopFrameBizStyleFactory;
import com.calteno.open.hybrid.style.factory.basic.TopLinearBizStyleFactory;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已注册的页面样式工厂，按页面配置选出匹配的工厂，
 * 无匹配时使用第一个注册的工厂
 */
public class WebBizStyleManager {

   /**
    * Returns the process-wide manager, created lazily on first call through the holder class.
    */
   public static WebBizStyleManager getInstance() {
        return WebBizStyleManager.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final WebBizStyleManager INSTANCE=new WebBizStyleManager();
    }

    private final List<IBizStyleFactory> factories=new ArrayList<>(4);


    /**
     * Returns the most recently registered factory whose matchStyle accepts the config, so later
     * registrations win. The two built-in factories split on the transparent bar type, and the
     * list is never empty because the constructor registers both.
     */
    public IBizStyleFactory getFactory(BizParamConfig config) {
        for (int i = factories.size() - 1; i >= 0; i--){
            IBizStyleFactory factory = factories.get(i);
            if(factory.matchStyle(config)){
                return factory;
            }
        }
        return factories.get(0);
    }

    /**
     * 注册页面样式工厂，必须在主线程中注册
     */
    @UiThread
    public void registerFactory(@NonNull IBizStyleFactory styleFactory){
        factories.add(styleFactory);
    }

    /**
     * The linear factory is registered first, so it is the one returned when nothing matches.
     */
    private WebBizStyleManager() {
        registerFactory(new TopLinearBizStyleFactory());
        registerFactory(new TopFrameBizStyleFactory());
    }

}
