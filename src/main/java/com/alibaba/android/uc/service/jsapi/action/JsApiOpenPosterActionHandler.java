/*
 * Opens a share poster dialog from a web page call. The entry point shows the poster directly when
 * already on the main thread and otherwise posts it through ThreadManager. Showing first checks
 * the network, then lets PosterUtil build the poster info and pass it to
 * PosterViewUtil.showPosterDialog.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.widget.Toast;

import com.alibaba.android.uc.base.share.poster.PosterUtil;
import com.alibaba.android.uc.base.share.poster.PosterViewUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiOpenPosterActionHandler {

    public static final String JS_API_ACTION_OPEN_POSTER = "openSharePoster";

    private static void postShowPoster(JSONObject data) {
        showPoster(data);
    }

    private static void showPoster(JSONObject data) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.network_tip_one), Toast.LENGTH_SHORT);
            return;
        }

        PosterUtil.convertPosterInfo(data, PosterViewUtil::showPosterDialog);
    }

    public static JSONObject openPosterDialog(JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            if (params != null) {
                // Posting is needed only off the main thread; on it, the poster is shown
                // synchronously before result is filled.
                if (ThreadManager.isMainThread()) {
                    showPoster(params);
                } else {
                    ThreadManager.post(2, () -> postShowPoster(params));
                }
            }
            // "result" is true even when params is null or the poster is later skipped for lack of
            // network.
            result.put("result", true);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return result;
    }
}
