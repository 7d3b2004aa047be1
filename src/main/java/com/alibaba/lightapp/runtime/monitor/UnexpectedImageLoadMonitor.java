/*
 * Declares, through annotations, the two string dimensions of the unexpected_web_load point: the
 * image URL and the web page URL.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(
        module = "unexpected_web_image",
        point = "unexpected_web_load"
)
public class UnexpectedImageLoadMonitor {
    public UnexpectedImageLoadMonitor() {
    }

    @Dim(
            name = "imgurl"
    )
    public String imgUrl;

    @Dim(
            name = "weburl"
    )
    public String webUrl;
}
