/*
 * Forwards page lifecycle events and tiny-data report requests to one TinyReportHandler. Enter and
 * resume both count as a page entry, and exit and pause both count as a page exit. Resume also
 * flushes the handler after recording the entry. The handler is the only state, created once for
 * each extension instance.
 */
package com.mpaas.mriver.integration.tracker;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.point.ReportTinyDataPoint;

@Keep
public class SpmTrackExtension implements PageEnterPoint, PageExitPoint, PagePausePoint, PageResumePoint, ReportTinyDataPoint {

    private static final String TAG = "Ariver:TrackExtension";
    /**
     * Shared by every callback below, so entries, exits and reports from all pages of this
     * extension go through the same handler.
     */
    private TinyReportHandler mTinyReportHandler = new TinyReportHandler();

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageEnter(Page page) {
        mTinyReportHandler.trackPageEnter(page);
    }

    @Override
    public void onPageExit(Page page) {
        mTinyReportHandler.trackPageExit(page);
    }

    @Override
    public void onPagePause(Page page) {
        // Pause is handled exactly like exit, so a page that goes to the background ends its
        // tracked visit until it resumes.
        mTinyReportHandler.trackPageExit(page);
    }

    @Override
    public void onPageResume(Page page) {
        mTinyReportHandler.trackPageEnter(page);
        // Flush is called only here, after the resumed page has been recorded as entered again.
        mTinyReportHandler.flush();
    }

    @Override
    public void reportTinyData(@BindingRequest JSONObject request, @BindingNode(Page.class)Page page) {
        mTinyReportHandler.report(request, page);
    }

}
