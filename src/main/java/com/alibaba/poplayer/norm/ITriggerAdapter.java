package com.alibaba.poplayer.norm;

import android.app.Activity;

/**
 * Tells PopLayer which page an activity shows: its page uri (matched against the configs' uri)
 * and the extra page info passed to the pop-up.
 */
public interface ITriggerAdapter {

    String generateActivityInfo(Activity activity);

    String generateUri(Activity activity, String pageName);
}
