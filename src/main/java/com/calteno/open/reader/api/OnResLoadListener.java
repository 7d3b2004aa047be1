/*
 * Callback that receives loaded online resource data and its render result.
 */
package com.calteno.open.reader.api;

import com.calteno.open.reader.api.render.RenderResult;
import com.calteno.open.reader.render.OnlineResData;

public interface OnResLoadListener {

    void onResLoadFinished(OnlineResData resData,RenderResult result);
}
