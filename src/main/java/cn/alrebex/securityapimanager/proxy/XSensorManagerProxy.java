/*
 * Static wrapper for SensorManager.getSensorList: it reports a SecurityApiRequest for
 * android/hardware/SensorManager getSensorList to SecurityApiManager.invade and then returns the
 * manager's list for the requested type.
 */
package cn.alrebex.securityapimanager.proxy;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

import java.util.List;

/**
 * 传感器对应的消息种类：
 * 1、在XSensorManagerProxy->getSensorList()方法中进行埋点，用于检测
 */
public class XSensorManagerProxy {
    /** SensorManager.getSensorList是获取传感器的API*/
    public static List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        Logger.d("XSensorManagerProxy", "getSensorList(type)插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/hardware/SensorManager");
        // The sensor type is not recorded in the request, so queries for different types produce
        // identical reports; nothing is caught, so failures reach the caller.
        request.setMethodName("getSensorList");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /***#################实际作用#######################*/
        return sensorManager.getSensorList(type);
    }
}
