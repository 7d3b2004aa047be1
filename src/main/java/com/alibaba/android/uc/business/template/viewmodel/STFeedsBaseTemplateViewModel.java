/*
 * Abstract base for template page ViewModels: a subclass reads page parameters in initModel, then
 * fetches data in loadPageData and publishes an STFeedsTemplatePageInfo through the page-info
 * LiveData. The page id and init flag are plain fields that the subclass and the hosting screen
 * set and read. Nothing here enforces calling initModel before loadPageData, but a subclass that
 * reads getPageId inside loadPageData depends on that order. Each concrete method first forwards
 * to the static $ipChange hook when AndroidInstantRuntime reports it supports the call.
 */
package com.alibaba.android.uc.business.template.viewmodel;

import android.content.Intent;
import android.graphics.Point;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.factory.STFeedsComponentFragmentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Desc: 模板ViewModel基类
 * <p>
 *
 */
public abstract class STFeedsBaseTemplateViewModel extends ViewModel {
    private static transient IpChange $ipChange;

    private final MutableLiveData<STFeedsTemplatePageInfo> mPageInfoLiveData = new MutableLiveData<>();
    private String mPageId;
    /**
     * Stored only: it starts false and changes solely through setPageInit, and nothing in this
     * class reads it except isPageInit.
     */
    private boolean isPageInit;

    public abstract void initModel(Intent intent);

    public abstract void loadPageData();

    public ISTFeedsComponentFactory createComponentFactory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90304")) {
            return (ISTFeedsComponentFactory) ipChange.ipc$dispatch("90304", new Object[]{this});
        }
        // Default factory; subclasses may override to supply a different ISTFeedsComponentFactory.
        return new STFeedsComponentFragmentFactory();
    }

    public String getPageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90305")) {
            return (String) ipChange.ipc$dispatch("90305", new Object[]{this});
        }
        return mPageId;
    }

    public MutableLiveData<STFeedsTemplatePageInfo> getPageInfoLiveData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90306")) {
            return (MutableLiveData) ipChange.ipc$dispatch("90306", new Object[]{this});
        }
        return mPageInfoLiveData;
    }

    /**
     * Scales an image height to the full screen width while keeping the aspect ratio, capped at
     * half the screen height. The screen point's x and y are held in minWidth and minHeight.
     * Example on a 1080x1920 screen: a 600x400 image gives 400*(1080/600)=720, under the cap of
     * 960, so 720; a 600x1200 image gives 2160, capped to 960.
     */
    public int imageResetHeight(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90307")) {
            return ((Integer) ipChange.ipc$dispatch("90307", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)})).intValue();
        }
        float widthRatio = (float) width;
        float heightRatio = (float) height;
        Point point = ScreenUtils.getScreenPoint();
        float minWidth = (float) point.x;
        float minHeight = (float) point.y;
        if (0.0f == widthRatio || minWidth == 0.0f || heightRatio == 0.0f || minHeight == 0.0f) {
            // Any zero input falls back to 40% of the screen height, which also avoids dividing by
            // a zero width; a zero screen height makes this return 0.
            return (int) (minHeight * 0.4);
        }
        return (int) Math.min(heightRatio * (minWidth / widthRatio), minHeight * 0.5);
    }

    public boolean isPageInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90308")) {
            return ((Boolean) ipChange.ipc$dispatch("90308", new Object[]{this})).booleanValue();
        }
        return this.isPageInit;
    }

    public void setPageId(String pageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90309")) {
            ipChange.ipc$dispatch("90309", new Object[]{this, pageId});
            return;
        }
        this.mPageId = pageId;
    }

    public void setPageInit(boolean pageInit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90310")) {
            ipChange.ipc$dispatch("90310", new Object[]{this, Boolean.valueOf(pageInit)});
            return;
        }
        this.isPageInit = pageInit;
    }
}
