/*
 * Reads typed configuration values through the ConfigCenter that HealthProxy supplies. Each getter
 * falls back to the caller's default when the center is absent, when the value is empty or cannot
 * be parsed, or when a lookup throws. The getters are static and fetch the center again on every
 * call, so nothing is cached between reads.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import android.text.TextUtils;

import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class ConfigService {

    public static String getString(String name,String defaultVal){
        String result = defaultVal;
        try{
            ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
            if (configCenter == null){
                return result;
            }
            result = configCenter.getConfig(name,defaultVal);
        }catch (Exception e){
            HealthLogger.e("ConfigService","getString:" + name,e);
        }

        return result;
    }


    public static boolean getBoolean(String name,boolean defaultVal){
        boolean result = defaultVal;
        try{
            ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
            if (configCenter == null){
                return result;
            }
            // Asking with an empty default lets a missing key fall back to defaultVal instead of
            // being parsed.
            String value = configCenter.getConfig(name,"");
            if (TextUtils.isEmpty(value)){
                return result;
            }
            // parseBoolean gives true only for "true", in any letter case. Any other non-empty
            // text, such as "yes", gives false rather than defaultVal.
            result = Boolean.parseBoolean(value);
        }catch (Exception e){
            HealthLogger.e("ConfigService","getBoolean:" + name,e);
        }

        return result;
    }


    public static int getInt(String name, int defaultVal){
        int result = defaultVal;
        try{
            ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
            if (configCenter == null){
                return result;
            }
            String value = configCenter.getConfig(name,"");
            if (TextUtils.isEmpty(value)){
                return result;
            }
            // isDigitsOnly rejects signs, so "-5" returns defaultVal. A digit string too large for
            // an int, such as "9999999999", makes Integer.valueOf throw NumberFormatException. The
            // catch logs it and the default is returned.
            if (!TextUtils.isDigitsOnly(value)){
                return result;
            }
            result = Integer.valueOf(value);
        }catch (Exception e){
            HealthLogger.e("ConfigService","getInt:" + name,e);
        }

        return result;
    }

}
