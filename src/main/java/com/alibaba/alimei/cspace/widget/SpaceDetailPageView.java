/*
 * Inflates a file detail page layout into this vertical LinearLayout and exposes its child views
 * as public final fields, each looked up once in the constructor. setPreviewStatus switches the
 * preview area between integer states by toggling the common layout, progress bar and preview
 * button and picking the description text. The static setViewVisibility helper, which
 * SpaceMenuBottomView also calls, ignores null views and skips redundant visibility changes.
 */
package com.alibaba.alimei.cspace.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pnf.dex2jar5;

import unnamed.ActivityUtils;
import unnamed.AppResources;

public class SpaceDetailPageView extends LinearLayout {
    public final TextView tipsView;
    public final TextView nameView;
    public final TextView previewDescView;
    public final TextView previewView;
    public final ImageView fileIcon;
    public final ProgressBar progressBar;
    public final LinearLayout commonLayout;

    /**
     * Public and starts at 0; no code in this class reads or writes it after that.
     */
    public int pageStatus = 0;

    public SpaceDetailPageView(Context context) {
        this(context, null);
    }

    public SpaceDetailPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceDetailPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this view makes the inflated layout a child, so the findViewById lookups
        // below resolve against it and must run after this call.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.cmail_view_file_page, this, true);
        setOrientation(LinearLayout.VERTICAL);

        fileIcon = (ImageView) findViewById(AppResources.IdRes.file_icon);
        nameView = (TextView) findViewById(AppResources.IdRes.tv_name);
        tipsView = (TextView) findViewById(AppResources.IdRes.tv_tips);
        commonLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_common);
        // This lookup uses the platform id android.R.id.progress, so the layout has to give its
        // progress bar that exact id.
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        previewDescView = (TextView) findViewById(AppResources.IdRes.tv_preview_desc);
        previewView = (TextView) findViewById(AppResources.IdRes.tv_preview);
    }

    public final void setPreviewStatus(int previewStatus, String previewDesc) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Status 0 hides the whole preview section and returns before any text is set, leaving
        // previewDescView's text and the progress bar as they were.
        boolean visible = previewStatus != 0;
        if (!visible) {
            ActivityUtils.setVisibility(commonLayout, View.GONE);
            ActivityUtils.setVisibility(previewView, View.GONE);
            return;
        }

        // Default text, kept for status 5 and for any value outside 1 to 5; for example 7 shows
        // the common layout with this tip and leaves the progress bar and preview button as an
        // earlier call set them.
        int descId = AppResources.StringRes2.cspace_detail_preview_tip1;

        ActivityUtils.setVisibility(commonLayout, View.VISIBLE);
        ActivityUtils.setVisibility(previewDescView, View.VISIBLE);

        switch (previewStatus) {
            case 1:
                ActivityUtils.setVisibility(progressBar, View.GONE);
                ActivityUtils.setVisibility(previewView, View.VISIBLE);
                previewView.setText(AppResources.StringRes2.cspace_preview);
                break;
            case 2:
                ActivityUtils.setVisibility(progressBar, View.VISIBLE);
                ActivityUtils.setVisibility(previewView, View.GONE);
                descId = AppResources.StringRes2.cspace_preview_processing;
                break;
            case 3:
                ActivityUtils.setVisibility(progressBar, View.GONE);
                ActivityUtils.setVisibility(previewView, View.VISIBLE);
                previewView.setText(AppResources.StringRes2.cspace_preview_again);
                descId = AppResources.StringRes2.cspace_detail_preview_error;
                break;
            case 4:
                ActivityUtils.setVisibility(progressBar, View.GONE);
                ActivityUtils.setVisibility(previewView, View.GONE);
                descId = AppResources.StringRes2.cspace_preview_too_large;
                break;
            // Status 5 shows the progress bar but does not touch previewView, so the preview
            // button keeps whatever visibility a previous call gave it.
            case 5:
                ActivityUtils.setVisibility(progressBar, View.VISIBLE);
                break;
        }

        // A non-empty description argument is shown; otherwise the resource text is shown.
        if (!TextUtils.isEmpty(previewDesc)) {
            previewDescView.setText(previewDesc);
        } else {
            previewDescView.setText(descId);
        }
    }

    /**
     * A null view is ignored, and setVisibility is called only when the requested value differs
     * from the current one.
     */
    public final static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }
}
