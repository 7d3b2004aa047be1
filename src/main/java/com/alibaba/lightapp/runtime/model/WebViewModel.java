/*
 * Serializable description of a web app page: title, url, id, preload settings, a micro app id and
 * an optional list of tab pages. Each tab is itself a WebViewModel, so tabs can nest. All state is
 * private and reached only through getters and setters. Every accessor first checks
 * AndroidInstantRuntime for its dispatch id, forwarding to $ipChange when supported and touching
 * the field otherwise.
 */
package com.alibaba.lightapp.runtime.model;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

/**
 * WEB 应用模型
 *
 */

public class WebViewModel implements Serializable {
    /**
     * Static and transient, so it is shared by all instances and never written by Java
     * serialization.
     */
    private static transient IpChange $ipChange;

    private String title;
    private String url;
    private String id;
    /**
     * Serializing an instance also serializes preloadModel and every tab, so those objects must be
     * serializable too.
     */
    private PreloadModel preloadModel;
    /**
     * May be null; setTabs stores the list reference as given, so later changes to that list show
     * through getTabs.
     */
    private List<WebViewModel> tabs;

    //小应用id,微应用用
    private long microAppId;

    public String getId() {
        if (AndroidInstantRuntime.support($ipChange, "60752")) {
            return (String)$ipChange.ipc$dispatch("60752", new Object[]{this});
        }else{
            return id;
        }
    }

    public long getMicroAppId() {
        if (AndroidInstantRuntime.support($ipChange, "60758")) {
            // The dispatched value comes back as an Object and is cast to Long and unboxed.
            return ((Long) $ipChange.ipc$dispatch("60758", new Object[]{this})).longValue();
        }else{
            return microAppId;
        }
    }

    public PreloadModel getPreloadModel() {
        if (AndroidInstantRuntime.support($ipChange, "60762")) {
            return (PreloadModel) $ipChange.ipc$dispatch("60762", new Object[]{this});
        }else{
            return preloadModel;
        }
    }

    public List<WebViewModel> getTabs(){
        if (AndroidInstantRuntime.support($ipChange, "60765")) {
            // The dispatched result is cast unchecked to a list of WebViewModel.
            return (List<WebViewModel>) $ipChange.ipc$dispatch("60765", new Object[]{this});
        }else{
            return tabs;
        }
    }

    public String getTitle() {
        if (AndroidInstantRuntime.support($ipChange, "60767")) {
            return (String) $ipChange.ipc$dispatch("60767", new Object[]{this});
        }else{
            return title;
        }
    }

    public String getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "60771")) {
            return (String) $ipChange.ipc$dispatch("60771", new Object[]{this});
        }else{
            return url;
        }
    }

    public void setId(String id) {
        if (AndroidInstantRuntime.support($ipChange, "60774")) {
            $ipChange.ipc$dispatch("60774", new Object[]{this,id});
            return;
        }else{
            this.id = id;
        }
    }

    public void setMicroAppId(long microAppId) {
        if (AndroidInstantRuntime.support($ipChange, "60777")) {
            // The primitive id is boxed into a Long to fit the Object[] argument array.
            $ipChange.ipc$dispatch("60777", new Object[]{this,Long.valueOf(microAppId)});
            return;
        }else{
            this.microAppId = microAppId;
        }
    }

    public void setPreloadModel(PreloadModel preloadModel) {
        if (AndroidInstantRuntime.support($ipChange, "60782")) {
            $ipChange.ipc$dispatch("60782", new Object[]{this,preloadModel});
            return;
        }else{
            this.preloadModel = preloadModel;
        }
    }

    public void setTabs(List<WebViewModel> tabs){
        if (AndroidInstantRuntime.support($ipChange, "60783")) {
            $ipChange.ipc$dispatch("60783", new Object[]{this,tabs});
            return;
        }else{
            this.tabs = tabs;
        }
    }

    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "60786")) {
            $ipChange.ipc$dispatch("60786", new Object[]{this,title});
            return;
        }else{
            this.title = title;
        }
    }

    public void setUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "60789")) {
            $ipChange.ipc$dispatch("60789", new Object[]{this,url});
            return;
        }else{
            this.url = url;
        }
    }
}
