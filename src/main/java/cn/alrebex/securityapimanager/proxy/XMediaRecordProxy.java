/*
 * Static wrapper for MediaRecorder.start that reports a SecurityApiRequest for
 * android/media/MediaRecorder start to SecurityApiManager.invade, then starts the recorder;
 * exceptions from either call reach the caller uncaught.
 */
package cn.alrebex.securityapimanager.proxy;

import android.media.MediaRecorder;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

public class XMediaRecordProxy {

    public static void start(MediaRecorder recorder) {

        Logger.d("XMediaRecordProxy", "start()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/media/MediaRecorder");
        request.setMethodName("start");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        recorder.start();
    }
}
