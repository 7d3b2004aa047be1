/*
 * Static wrapper for android.text.ClipboardManager.setText that can suppress the write: it reports
 * the call to SecurityApiManager.invade, asks SecurityApiManager.isBlockApi about the same class
 * and method names, and writes the text only when the API is not blocked.
 */
package cn.alrebex.securityapimanager.proxy;

import android.text.ClipboardManager;

import cn.alrebex.securityapimanager.SecurityApiManager;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

public class XClipProxy {

    public static void setText(ClipboardManager clip, CharSequence text) {

        Logger.d("XClipProxy", "setText()插桩成功！！！");

        /** ######################### 方便监控实现 ####################*/
        SecurityApiRequest request = new SecurityApiRequest(false);
        request.setClassName("android/text/ClipboardManager");
        request.setMethodName("setText");
        request.setWrapLayerCount(1);
        SecurityApiManager.invade(request);
        // invade runs before this check, so blocked calls are still reported; a blocked call is
        // logged by request key, traced as a block event and returns without touching the
        // clipboard.
        if(SecurityApiManager.isBlockApi(request.getClassName(), request.getMethodName())){
            Logger.e("block", "拦截api:" + request.key());
            ServiceHub.getService(ITraceService.class).trace(
                    "privacy_api",
                    "block",
                    request.toString()
            );
            return;
        }
        /**#################实际作用#######################*/
        clip.setText(text);
    }

}
