/*
 * Represents a news search hit whose public fields are filled directly by callers; the constructor
 * sets its model type to NEWS and its choose mode to 2. A click opens the stored url in a web view
 * when it can. Whether or not it navigates, the click then records a content-type click log with
 * the model's click position and module position.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NewsModel extends BaseModel {
    private static transient IpChange $ipChange;
    public String id;
    public String image;
    public String showTime;
    public String source;
    public String title;
    public int totalHits;
    public String url;
    public int videoLength;

    public NewsModel() {
        setModelType(BaseModel.ModelType.NEWS);
        setChooseMode(2);
    }

    /**
     * Logs a click of the CONTENT type using getClickLogPosition and getMoudlePos, with null as
     * the third argument.
     */
    private void markLog() {
        if (AndroidInstantRuntime.support($ipChange, "47676")) {
            $ipChange.ipc$dispatch("47676", new Object[]{this});
            return;
        }
        SearchLogManager.getInstance().clickModeEvent(SearchContentType.CONTENT.getType(), getClickLogPosition(), null, getMoudlePos());
    }

    @Override
    public void onClick(Activity activity, View richView) {
        if (AndroidInstantRuntime.support($ipChange, "47678")) {
            $ipChange.ipc$dispatch("47678", new Object[]{this, activity, richView});
            return;
        }
        // Navigation is skipped for a null activity or a null or empty url, but markLog below
        // still runs, so the click is logged either way.
        if (!(activity == null || TextUtils.isEmpty(this.url))) {
            SearchTraceUtils.traceNews("NewsModel.onClick url " + this.url);
            WebViewInterface.getInterfaceImpl().nav2WebView(activity, this.url, null);
        }
        markLog();
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "47681")) {
            return (String) $ipChange.ipc$dispatch("47681", new Object[]{this});
        }
        return "NewsModel{id='" + this.id + '\'' + ", title='" + this.title + '\'' + ", source='" + this.source + '\'' + ", image='" + this.image + '\'' + ", showTime='" + this.showTime + '\'' + ", url='" + this.url + '\'' + ", videoLength=" + this.videoLength + ", totalHits=" + this.totalHits + '}';
    }
}
