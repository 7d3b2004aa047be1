/*
 * Declares a service that hands out web window controllers: it reuses one for an activity context,
 * lists all of them, or returns those matching a URL.
 */
package com.alibaba.android.uc.service.web;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.service.base.ISTService;

import java.util.List;

public interface IWebWindowCtrManager extends ISTService {

    STWebWindowController reuseWebWindowController(STActivityContext context);

    List<STWebWindowController> getAllWebWindowController();

    List<STWebWindowController> getWebWindowControllerByUrl(String url);
}
