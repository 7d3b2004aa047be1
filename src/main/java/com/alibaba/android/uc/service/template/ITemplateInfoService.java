package com.alibaba.android.uc.service.template;

import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;

/**
 * Fetches the template frame for a string id and reports the outcome to an ITemplateInfoCallback.
 */
public interface ITemplateInfoService {
    void getTemplateFrame(String str, ITemplateInfoCallback<TemplateInfo> iTemplateInfoCallback);
}
