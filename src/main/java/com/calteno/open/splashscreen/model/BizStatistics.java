/*
 * Sends splash tracking events through the Seer tracker. There are exposure and click events for
 * the splash module, and a page-view registration on a host view. All three build the same
 * argument map from a SplashScreenSource. onPageView writes state_result with the automatic code
 * as part of the page arguments. onItemClicked sends the click event and then pushes a new
 * state_result value for the current page through updatePageProperties.
 */
package com.calteno.open.splashscreen.model;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;

import java.util.HashMap;
import java.util.Map;

public class BizStatistics {
    /**
     * Outcome codes sent as the state_result page property. onPageView always writes
     * STATE_RESULT_AUTO, while onItemClicked sends whichever code its caller passes.
     */
    public static final int STATE_RESULT_AUTO = 0;
    public static final int STATE_RESULT_IGNORE = 1;
    public static final int STATE_RESULT_DETAIL = 2;

    public static final String ELEMENT_IGNORE_BUTTON = "splash_ignore_btn";
    public static final String ELEMENT_RESOURCE_BUTTON = "splash_resource_btn";

    public static void onExposed(SplashScreenSource source) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule("splash_through_mdl")
                .setBizArgs(buildArgs(source));
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * Fires the click event first and then reports the outcome code. The click carries the source
     * arguments; the page property update carries only state_result.
     */
    public static void onItemClicked(String element, int stateResult, SplashScreenSource source) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(element).setModule("splash_through_mdl").setBizArgs(buildArgs(source));
        Seer.getTracker().click(clickEvent);

        reportStateResult(stateResult);
    }

    /**
     * Tags the host view with the splash biz type and page, then copies every source argument onto
     * it as a page argument before registering the page view.
     */
    public static void onPageView(@NonNull SplashScreenSource source, View hostView) {
        TrackerHelper.putBizType(hostView, "splash");
        TrackerHelper.putBizPage(hostView, "splash_ad_page");
        Map<String, String> args = buildArgs(source);
        for (Map.Entry<String, String> entry : args.entrySet()) {
            TrackerHelper.putPageArgs(hostView, entry.getKey(), entry.getValue());
        }

        // Written after the source arguments, so it would overwrite a source key of the same name;
        // buildArgs never produces one.
        TrackerHelper.putPageArgs(hostView, "state_result", String.valueOf(STATE_RESULT_AUTO));

        Seer.getTracker().registerPageView(hostView);
    }

    /**
     * Sends a one-entry map with the code as decimal text, e.g. STATE_RESULT_DETAIL becomes "2".
     */
    private static void reportStateResult(int stateResult) {
        Map<String, String> map = new HashMap<>();
        map.put("state_result", String.valueOf(stateResult));
        Seer.getTracker().updatePageProperties(SeerPageInfo.create(map));
    }

    /**
     * A null source gives an empty map. Otherwise it always holds splash_id, splash_type and
     * origin_scene, where splash_type is the int as text (type 2 gives "2"). The resource query
     * parameters are added only for a non-empty url. content_type is added only alongside a
     * non-empty content_id, and it may be null even then.
     */
    private static Map<String, String> buildArgs(SplashScreenSource source) {
        HashMap<String, String> args = new HashMap<>();
        if (source != null) {
            args.put("splash_id", source.id);
            args.put("splash_type", String.valueOf(source.type));
            if (!TextUtils.isEmpty(source.url)) {
                args.put("resource_id", URLUtil.getQueryParameter(source.url, "resource_id"));
                args.put("resource_type", URLUtil.getQueryParameter(source.url, "resource_type"));
            }
            if (!TextUtils.isEmpty(source.contentId)) {
                args.put("content_id", source.contentId);
                args.put("content_type", source.contentType);
            }

            args.put("origin_scene", "splash");
        }

        return args;
    }

}
