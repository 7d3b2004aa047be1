package cn.alrebex.securityapimanager.proxy;

import android.media.AudioRecord;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * 录音对应的消息种类：
 * 1、在XAudioRecordProxy->startRecording()方法中进行埋点，用于检测
 */
public class XAudioRecordProxy {
    /** AudioRecord 是录音的API*/
    public static void startRecording(AudioRecord audioRecord) {
        Logger.d("XAudioRecordProxy", "startRecording()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        // invade runs before startRecording, so the call is reported even if the recorder then
        // throws; no exception is caught here.
        request.setClassName("android/media/AudioRecord");
        request.setMethodName("startRecording");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        /**#################实际作用#######################*/
        audioRecord.startRecording();
    }

}
