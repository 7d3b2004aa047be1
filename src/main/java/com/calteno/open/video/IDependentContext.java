/*
 * Services the host app supplies to the video code: the current Activity, a URL string, and
 * providers for web access, resources, auth URLs, log upload, monitoring, app events, settings,
 * dialogs and data caching. A full-screen anchor is built for each context and MediaProvider, and
 * release frees what the host holds.
 */
package com.calteno.open.video;

import android.app.Activity;
import android.content.Context;

import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.IDataCache;
import com.calteno.open.video.interfaces.IDialog;
import com.calteno.open.video.interfaces.IExternalSetting;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IResourceConfig;
import com.calteno.open.video.interfaces.IVideoMonitor;
import com.calteno.open.video.interfaces.IWebAdapter;

public interface IDependentContext {

    /**
     * Returns an Activity, not a plain Context.
     */
    Activity getContext();

    String getFagUrl();

    IWebAdapter getWebAdapter();

    IResourceConfig getResourceConfig();

    IAuthUrl getAuthUrl();

    ILogUpload getLogUpload();

    IVideoMonitor getVideoMonitor();

    IAppEvent getAppEvent();

    IFullAnchor getFullAnchor(Context context, MediaProvider provider);

    IExternalSetting getExternalSetting();

    IDialog getDialog();

    IDataCache getDataCache();

    void release();
}
