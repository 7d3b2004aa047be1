/*
 * Static wrapper for MediaPlayer.setVolume that, after applying the volume, calls
 * AbortApiHooker.invade and turns any Exception from it into a trace under abort_module; it builds
 * no SecurityApiRequest.
 */
package cn.alrebex.securityapimanager.proxy;

import android.media.MediaPlayer;

import cn.alrebex.securityapimanager.AbortApiHooker;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

public class XMediaPlayerProxy {
    public static void setVolume(MediaPlayer mediaPlayer, float leftVolume, float rightVolume) {
        Logger.d("XMediaPlayer", "setVolume()插桩成功！！！");
        // A null player skips everything, including the AbortApiHooker call; the volume is set
        // first, so a failing invade cannot stop it.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
            try {
                AbortApiHooker.invade();
            } catch (Exception e) {
                ServiceHub.getService(ITraceService.class).trace(
                        "abort_module",
                        "abort_module",
                        e.getMessage()
                );
            }
        }
    }
}
