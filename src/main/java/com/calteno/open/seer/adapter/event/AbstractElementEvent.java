/*
 * Event base that adds module, module position, element and element position fields. These are
 * filled by chained setters, and handleJsModel also takes module and element from the JSON text in
 * the model's eventArgs after the parent has handled the rest. makeEventArgs maps the four fields
 * to module, module_pos, element and element_pos. AbstractEvent.getEventArgs uses that map only
 * while no explicit event-args map is set.
 */
package com.calteno.open.seer.adapter.event;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.js.model.JsTrackModel;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractElementEvent extends AbstractSpmEvent {

    private static transient IpChange $ipChange;

    /**
     * 埋点需求中的 【模块】id
     */
    private String module;
    /**
     * 埋点需求中的 【模块】内坑位序号
     */
    private String modulePosition;
    /**
     * 【坑位】
     */
    private String element;
    /**
     * 【坑位】与模块相对位置
     */
    private String elementPosition;

    public String getElement() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "5948")) {
            return (String) $ipChange.ipc$dispatch("5948", new Object[]{this});
        }
        return element;
    }

    public String getElementPosition() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6077")) {
            return (String) $ipChange.ipc$dispatch("6077", new Object[]{this});
        }
        return elementPosition;
    }

    public String getModule() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6127")) {
            return (String) $ipChange.ipc$dispatch("6127", new Object[]{this});
        }
        return module;
    }

    public String getModulePosition() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6135")) {
            return (String) $ipChange.ipc$dispatch("6135", new Object[]{this});
        }
        return modulePosition;
    }

    @Override
    public void handleJsModel(JsTrackModel model) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6243")) {
            $ipChange.ipc$dispatch("6243", new Object[]{this, model});
            return;
        }
        // The parent runs first, so category, event args, biz args, biz page and biz type come
        // from the model before module and element are read.
        super.handleJsModel(model);
        String eventArgs = model.eventArgs;
        try {
            JSONObject eventObject = new JSONObject(eventArgs);

            // optString yields an empty string for a missing key, so only non-empty values replace
            // what the setters stored; the positions are never taken from the JS model.
            String jsModule = eventObject.optString(("module"));
            if (!TextUtils.isEmpty(jsModule)) {
                setModule(jsModule);
            }

            String jsElement = eventObject.optString(("element"));
            if (!TextUtils.isEmpty(jsElement)) {
                setElement(jsElement);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> makeEventArgs() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6476")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("6476", new Object[]{this});
        }
        // Null fields become null entries; e.g. module "banner" and element "item" with no
        // positions give {module=banner, module_pos=null, element=item, element_pos=null}.
        Map<String, String> args = new HashMap<>(4);
        args.put("module", module);
        args.put("module_pos", modulePosition);
        args.put("element", element);
        args.put("element_pos", elementPosition);
        return args;
    }

    public AbstractElementEvent setElement(String element) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6524")) {
            return (AbstractElementEvent) $ipChange.ipc$dispatch("6524", new Object[]{this, element});
        }
        this.element = element;
        return this;
    }

    public AbstractElementEvent setElementPosition(String elementPosition) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6537")) {
            return (AbstractElementEvent) $ipChange.ipc$dispatch("6537", new Object[]{this, elementPosition});
        }
        this.elementPosition = elementPosition;
        return this;
    }

    public AbstractElementEvent setModule(String module) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6607")) {
            return (AbstractElementEvent) $ipChange.ipc$dispatch("6607", new Object[]{this, module});
        }
        this.module = module;
        return this;
    }

    public AbstractElementEvent setModulePosition(String modulePosition) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6714")) {
            return (AbstractElementEvent) $ipChange.ipc$dispatch("6714", new Object[]{this, modulePosition});
        }
        this.modulePosition = modulePosition;
        return this;
    }

    /**
     * Overridden only to narrow the return type so chained calls can still reach the element
     * setters; the cast holds because the parent returns this.
     */
    @Override
    public AbstractElementEvent setLogCategory(LogCategory category) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6598")) {
            return (AbstractElementEvent) $ipChange.ipc$dispatch("6598", new Object[]{this, category});
        }
        return (AbstractElementEvent) super.setLogCategory(category);
    }
}
