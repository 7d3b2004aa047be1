/*
 * Sends click events for the AI creation screens to the Seer tracker. Each public method fixes one
 * module and element pair and passes it to trackClick, which builds a ClickEvent and posts it
 * through Seer.getTracker(). The generate, param submit and regenerate methods also take the
 * template's parameter list and the user's chosen values. buildBizArgs then swaps each chosen
 * value for its option label through findOptionLabel, and the result is attached to the event as
 * business arguments. The class keeps no state apart from the dispatcher field and cannot be
 * instantiated.
 */
package com.alibaba.android.uc.business.ugc.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateGenParam;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateOption;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AiSeerTracker {

    /**
     * When AndroidInstantRuntime reports support for a method's id, that method routes its call
     * through this dispatcher and skips its own body; every method in the class begins with this
     * check.
     */
    private static transient IpChange $ipChange;

    public static final String BIZ_PAGE_TEXT2IMG = "ai_text2img_page";
    public static final String BIZ_PAGE_IMG2TEXT = "ai_img2text_page";
    public static final String BIZ_PAGE_WRITING = "ai_writing_page";

    /**
     * Private so that the class is used only through its static methods.
     */
    private AiSeerTracker() {
    }

    /**
     * Maps a chosen value to the label the user saw. It finds the first non-null param whose key
     * equals key and whose options list is non-empty, then returns the label of the first option
     * whose value equals value. If that label is null, or no option matches, it returns value
     * itself. A null key or value, or no matching param, also gives value back unchanged. Example:
     * key "style", value "v1", option {value "v1", label "Oil"} returns "Oil".
     */
    @Nullable
    private static String findOptionLabel(@NonNull List<AiTemplateGenParam> params, @Nullable String key, @Nullable String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93687")) {
            return (String) ipChange.ipc$dispatch("93687", new Object[]{params, key, value});
        }
        if (key != null && value != null) {
            for (AiTemplateGenParam param : params) {
                if (param != null && key.equals(param.key) && !CollectionUtil.isEmpty(param.options)) {
                    for (AiTemplateOption option : param.options) {
                        if (option != null && value.equals(option.value)) {
                            return option.label != null ? option.label : value;
                        }
                    }

                    // The first param with a matching key decides the result, even when none of
                    // its options match; later params with the same key are never examined.
                    return value;
                }
            }
        }

        return value;
    }

    /**
     * Builds a new map with the same keys as valueMap, with each value replaced by
     * findOptionLabel's result. When valueMap or params is null or empty, the input map itself is
     * returned. So a null valueMap yields null, and trackClick then sends no business arguments.
     */
    @Nullable
    private static Map<String, String> buildBizArgs(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93688")) {
            return (Map) ipChange.ipc$dispatch("93688", new Object[]{params, valueMap});
        }
        if (valueMap != null && !valueMap.isEmpty() && params != null && !params.isEmpty()) {
            // Keys are kept and only the values change, so the result has exactly valueMap.size()
            // entries and is sized for that.
            Map<String, String> bizArgs = new HashMap<>(valueMap.size());

            Iterator<Map.Entry<String, String>> entryIterator = valueMap.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                String key = entry.getKey();
                bizArgs.put(key, findOptionLabel(params, key, entry.getValue()));
            }

            return bizArgs;
        } else {
            return valueMap;
        }
    }

    /**
     * Builds one ClickEvent with the given module and element and posts it through Seer's tracker.
     * Business arguments are attached only when the map is non-null and non-empty, so plain button
     * clicks can pass null.
     */
    private static void trackClick(@NonNull String module, @NonNull String element, @Nullable Map<String, String> bizArgs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93689")) {
            ipChange.ipc$dispatch("93689", new Object[]{module, element, bizArgs});
        } else {
            ClickEvent event = new ClickEvent();
            event.setModule(module).setElement(element);
            if (bizArgs != null && !bizArgs.isEmpty()) {
                event.setBizArgs(bizArgs);
            }
            Seer.getTracker().click(event);
        }
    }

    /**
     * The entrance click is logged under the page's top-right module; the other trackers use the
     * img2text or create-panel modules.
     */
    public static void trackEditEntranceClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93690")) {
            ipChange.ipc$dispatch("93690", new Object[0]);
        } else {
            trackClick("page_right_top_mdl", "ai_edit_entrance_btn", null);
        }
    }

    /**
     * The three image-to-text trackers share the module "ai_create_img2text_mdl" and differ only
     * in the element name; none of them carries arguments.
     */
    public static void trackImg2TextEntryClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93691")) {
            ipChange.ipc$dispatch("93691", new Object[0]);
        } else {
            trackClick("ai_create_img2text_mdl", "ai_img2text_entry_btn", null);
        }
    }

    public static void trackImg2TextRegenerate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93692")) {
            ipChange.ipc$dispatch("93692", new Object[0]);
        } else {
            trackClick("ai_create_img2text_mdl", "ai_img2text_regenerate_btn", null);
        }
    }

    public static void trackImg2TextUse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93693")) {
            ipChange.ipc$dispatch("93693", new Object[0]);
        } else {
            trackClick("ai_create_img2text_mdl", "ai_img2text_use_btn", null);
        }
    }

    public static void trackText2ImgEntryClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93694")) {
            ipChange.ipc$dispatch("93694", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_entry_btn", null);
        }
    }

    /**
     * The param values go through buildBizArgs, so the event records option labels rather than raw
     * option values.
     */
    public static void trackText2ImgGenerate(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93695")) {
            ipChange.ipc$dispatch("93695", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_generate_btn", buildBizArgs(params, valueMap));
        }
    }

    public static void trackText2ImgParamSubmit(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93696")) {
            ipChange.ipc$dispatch("93696", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_param_submit_btn", buildBizArgs(params, valueMap));
        }
    }

    /**
     * Reedit and use clicks send no arguments, unlike generate, param submit and regenerate.
     */
    public static void trackText2ImgReedit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93697")) {
            ipChange.ipc$dispatch("93697", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_reedit_btn", null);
        }
    }

    public static void trackText2ImgRegenerate(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93698")) {
            ipChange.ipc$dispatch("93698", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_regenerate_btn", buildBizArgs(params, valueMap));
        }
    }

    public static void trackText2ImgUse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93699")) {
            ipChange.ipc$dispatch("93699", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_text2img_use_btn", null);
        }
    }

    public static void trackWritingEntryClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93700")) {
            ipChange.ipc$dispatch("93700", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_entry_btn", null);
        }
    }

    /**
     * The writing trackers follow the same pattern as the text-to-image ones under the same panel
     * module. Generate, param submit and regenerate convert values to labels; entry, reedit and
     * use send nothing.
     */
    public static void trackWritingGenerate(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93701")) {
            ipChange.ipc$dispatch("93701", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_generate_btn", buildBizArgs(params, valueMap));
        }
    }

    public static void trackWritingParamSubmit(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93702")) {
            ipChange.ipc$dispatch("93702", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_param_submit_btn", buildBizArgs(params, valueMap));
        }
    }

    public static void trackWritingReedit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93703")) {
            ipChange.ipc$dispatch("93703", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_reedit_btn", null);
        }
    }

    public static void trackWritingRegenerate(@Nullable List<AiTemplateGenParam> params, @Nullable Map<String, String> valueMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93704")) {
            ipChange.ipc$dispatch("93704", new Object[]{params, valueMap});
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_regenerate_btn", buildBizArgs(params, valueMap));
        }
    }

    public static void trackWritingUse() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93705")) {
            ipChange.ipc$dispatch("93705", new Object[0]);
        } else {
            trackClick("ai_create_panel_mdl", "ai_writing_use_btn", null);
        }
    }
}
