/*
 * Base tracker event implementing IEventItem. It holds event args, biz args, biz page, biz type
 * and an optional log category, filled either by chained setters or from a JsTrackModel in
 * handleJsModel. getEventArgs prefers an explicitly set map and otherwise calls makeEventArgs,
 * which subclasses override to build the map from their own fields. logCategory falls back to
 * defaultLogCategory while no category is set.
 */
package com.calteno.open.seer.adapter.event;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.js.model.JsTrackModel;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.port.tracker.IEventItem;
import com.calteno.open.seer.util.GsonUtil;

import java.util.Map;

public abstract class AbstractEvent implements IEventItem {

    private static transient IpChange $ipChange;

    /**
     * Explicit event args; while null, getEventArgs asks makeEventArgs instead.
     */
    private Map<String, String> eventArgs;
    private Map<String, String> bizArgs;
    private String bizPage;
    private String bizType;

    /**
     * Null means no category was chosen, and logCategory then uses defaultLogCategory.
     */
    private LogCategory category;

    /**
     * 获取默认分类
     *
     * @return 默认日志分类
     */
    protected LogCategory defaultLogCategory() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6876")) {
            return (LogCategory) $ipChange.ipc$dispatch("6876", new Object[]{this});
        }
        // Subclasses override this default, as CallEvent does with RealTime.
        return LogCategory.Normal;
    }

    /**
     * 标识是否需要UI线程来发
     *
     * @return 是否需要UI线程来发
     */
    public boolean uiThread() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7433")) {
            return (boolean) $ipChange.ipc$dispatch("7433", new Object[]{this});
        }
        return true;
    }

    @Override
    public final Map<String, String> getBizArgs() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6886")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("6886", new Object[]{this});
        }
        return bizArgs;
    }

    public String getBizPage() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6936")) {
            return (String) $ipChange.ipc$dispatch("6936", new Object[]{this});
        }
        return bizPage;
    }

    public String getBizType() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "6984")) {
            return (String) $ipChange.ipc$dispatch("6984", new Object[]{this});
        }
        return bizType;
    }

    @Override
    public final Map<String, String> getEventArgs() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7033")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("7033", new Object[]{this});
        }
        // Example: a CallEvent with no event args set returns the map CallEvent builds from its
        // type, source, sub-source and duration.
        return eventArgs != null ? eventArgs : makeEventArgs();
    }

    public void handleJsModel(JsTrackModel model) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7058")) {
            $ipChange.ipc$dispatch("7058", new Object[]{this, model});
            return;
        }
        // The setters return this, so the three calls chain. Event args come from the JSON in
        // model.eventArgs, so a non-null parsed map hides any args a subclass would build.
        setLogCategory(LogCategory.getCategory(model.category))
                .setEventArgs(GsonUtil.parseHashMap(model.eventArgs))
                .setBizArgs(GsonUtil.parseHashMap(model.bizArgs));
        // Biz page and biz type have no setters and are only assigned here.
        bizPage = model.bizPage;
        bizType = model.bizType;
    }

    @Override
    public LogCategory logCategory() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7133")) {
            return (LogCategory) $ipChange.ipc$dispatch("7133", new Object[]{this});
        }
        return category == null ? defaultLogCategory() : category;
    }

    public Map<String, String> makeEventArgs() {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7202")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("7202", new Object[]{this});
        }
        // Base version returns the field, which is null whenever getEventArgs reaches it, so an
        // event with neither explicit args nor an override reports null.
        return eventArgs;
    }

    public AbstractEvent setBizArgs(Map<String, String> bizArgs) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7252")) {
            return (AbstractEvent) $ipChange.ipc$dispatch("7252", new Object[]{this, bizArgs});
        }
        this.bizArgs = bizArgs;
        return this;
    }

    public AbstractEvent setEventArgs(Map<String, String> eventArgs) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7373")) {
            return (AbstractEvent) $ipChange.ipc$dispatch("7373", new Object[]{this, eventArgs});
        }
        this.eventArgs = eventArgs;
        return this;
    }

    public AbstractEvent setLogCategory(LogCategory category) {
        //noinspection ConstantConditions
        if (AndroidInstantRuntime.support($ipChange, "7426")) {
            return (AbstractEvent) $ipChange.ipc$dispatch("7426", new Object[]{this, category});
        }
        this.category = category;
        return this;
    }
}
