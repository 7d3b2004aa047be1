package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.browser.PhotoListBrowserController;
import com.alibaba.android.uc.business.browser.view.photoview.IPhotoBrowserOverLayView;

/**
 * Builds the overlay views for the list-mode photo browser and keeps references so
 * toggleStateTrigger can hide or show them together. The bound controller becomes the observer of
 * the toolbar and the top bar, so bindBrowserController must be called before those two are
 * created. Otherwise they receive a null observer. The bottom view and the photo-video top bar are
 * not provided in this mode and come back as null.
 */
public class PhotoListBrowserOverLayView implements IPhotoBrowserOverLayView {

    private PhotoBrowserTopBarView topBarView;
    private PhotoBrowserToobarView toolBarView;
    private PhotoBrowserTextView browserTextView;
    private PhotoListBrowserController browserController;
    private Context context;

    /**
     * Starts true because newly created views are visible. It is flipped on every toggle.
     */
    private boolean overlayVisible = true;

    public PhotoListBrowserOverLayView(Context context) {
        this.context = context;
    }

    public void bindBrowserController(PhotoListBrowserController controller){
        this.browserController = controller;
    }

    @Override
    public PhotoBrowserTextView createBrowserTextView() {
        this.browserTextView = new PhotoBrowserTextView(context);
        return browserTextView;
    }

    @Override
    public PhotoBrowserToobarView createToolBarView() {
        // Passes the controller bound at this moment. Binding a different controller later does
        // not reach a bar that already exists.
        this.toolBarView = new PhotoBrowserToobarView(this.context, this.browserController);
        return this.toolBarView;
    }

    @Override
    public PhotoBrowserTopBarView createTopBarView() {
        this.topBarView = new PhotoBrowserTopBarView(this.context, this.browserController);
        // Full-width, wrap-height LinearLayout params, so the top bar spans a vertical
        // LinearLayout parent.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topBarView.setLayoutParams(topLayoutParams);
        return topBarView;
    }

    @Override
    public void toggleStateTrigger() {
        if (overlayVisible){
            if(null != this.topBarView){
                topBarView.setVisibility(View.INVISIBLE);
            }
            if(null != this.browserTextView ){
                browserTextView.setVisibility(View.INVISIBLE);
            }
            if(null != this.toolBarView){
                this.toolBarView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(null != this.topBarView){
                topBarView.setVisibility(View.VISIBLE);
            }
            if(null != this.browserTextView ){
                browserTextView.setVisibility(View.VISIBLE);
            }
            if(null != this.toolBarView){
                this.toolBarView.setVisibility(View.VISIBLE);
            }
        }
        overlayVisible = !overlayVisible;
    }

    @Override
    public PhotoBrowserBottomView createBottomView() {
        //列表模式无需实现
        return null;
    }

    @Override
    public PhotoVideoBrowserTopBarView createPhotoVideoTopBarView() {
        // Returns null: list mode has no photo-video top bar.
        return null;
    }
}
