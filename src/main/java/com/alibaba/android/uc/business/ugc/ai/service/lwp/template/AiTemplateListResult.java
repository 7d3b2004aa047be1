/*
 * Gson target for the template list response: the "templates" array maps to a list of
 * AiTemplateInfo, which stays null when the key is absent.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiTemplateListResult {
    @SerializedName("templates")
    public List<AiTemplateInfo>      templates;
}
