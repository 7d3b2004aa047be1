/*
 * A closed set of three classification results, each encoded by two flags. The constructor is
 * private, so these constants are the only instances and callers can compare them by reference.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class SensorEventType {

    private boolean normal;
    private boolean useless;


    public static final SensorEventType NORMAL = new SensorEventType(true,false);
    /**
     * SALTUS is neither normal nor useless. The useless flag is what separates it from EXCEPTION.
     */
    public static final SensorEventType SALTUS = new SensorEventType(false,false);
    public static final SensorEventType EXCEPTION = new SensorEventType(false,true);

    private SensorEventType(boolean normal, boolean useless){
        this.normal = normal;
        this.useless = useless;
    }

    public boolean isNormal() {
        return normal;
    }

    public boolean isUseless() {
        return useless;
    }

    @Override
    public String toString() {
        // Checking normal first and then useless maps each of the three flag pairs to its own
        // name.
        if (normal){
            return "normal";
        }else if (!useless){
            return "saltus";
        }else{
            return "exception";
        }
    }
}
