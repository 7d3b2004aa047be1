/*
 * Declares the monitor target for module "bookshelf" and point "error" through annotations, with
 * its three public fields marked by @Dim as the dimensions code, page and service.
 */
package com.calteno.open.book.bookshelf.model.utils.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(
        module = "bookshelf",
        point = "error")
public class ErrorMonitor extends com.calteno.open.seer.annotation.model.MonitorTarget {

    @Dim(
            name = "code"
    )
    public int code;

    @Dim(
            name = "page"
    )
    public String page;

    @Dim(
            name = "service"
    )
    public String service;
}
