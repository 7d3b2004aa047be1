/*
 * Declares the proxy interface that supplies pedometer metadata to
 * PedometerFactory.createLazyPedometer, which obtains it from HealthProxy and loads each listed
 * class by name. Meta pairs a fully qualified class name with a Scope. PedometerFactory inspects
 * that scope only when it is a SpecifiedBrandAbility, to skip other brands before loading the
 * class.
 */
package com.alibaba.health.pedometer.core.datasource;

import com.alibaba.health.pedometer.core.datasource.feature.CommonAbility;
import com.alibaba.health.pedometer.core.datasource.feature.Scope;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.proxy.Proxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * 计步器组件清单
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface PedometerManifest extends Proxy {

    /**
     * 计步器元数据定义
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    class Meta {
        /**
         * Shared instance of the empty DefaultCommonAbility, usable as the scope of entries that
         * apply to every device.
         */
        public final static CommonAbility COMMON_ABILITY = new DefaultCommonAbility();
        public String clazzName;
        public Scope scope;

        /**
         * 构造参数方法1
         *
         * @param clazzName
         * @param scope
         */
        private Meta(String clazzName, Scope scope) {
            this.clazzName = clazzName;
            this.scope = scope;
        }

        public static Meta create(String clazzName, Scope scope) {
            Meta meta = new Meta(clazzName, scope);
            return meta;
        }

        /**
         * 构造参数方法2
         *
         * @param clazzName
         * @param brands
         */
        public static Meta create(String clazzName, final String[] brands) {
            // Wraps the brands array in an anonymous SpecifiedBrandAbility and returns the array
            // as given, so a null or empty array makes PedometerFactory reject the entry on every
            // device.
            Meta meta = new Meta(clazzName, new SpecifiedBrandAbility() {

                @Override
                public String[] getSpecifiedBrands() {
                    return brands;
                }
            });
            return meta;
        }

    }

    /**
     * 所有计步器共有的 能力
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    static class DefaultCommonAbility implements CommonAbility {
    }

    /**
     * 计步器组件的定义
     */
    List<Meta> getMetaPedometer();

}
