/*
 * Lays out a file detail page as a vertical LinearLayout: it inflates the cspace_file_page layout
 * into itself and keeps its child views in public fields. The page then changes through calls that
 * update either the file header or the preview area. The header is the icon, the name and the
 * tips, set by showFileBasicInfo and showFileViewErrorPage. The preview area is the preview
 * layout, progress bar, description and action text, set by showPreviewStatusView and
 * showNotSupportFilePreviewReason. Both header methods share the cached iconResId, so repeating an
 * icon does not reload the image.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;

/**
 * 钉盘页面的控件展示
 * 包括预览loading等状态
 *
 */
public class SpaceDetailPageView extends LinearLayout {
    /**
     * Status codes taken by showPreviewStatusView; any other value reaches the default branch,
     * which shows the area and description but leaves the progress bar and action text as they
     * were.
     */
    public static final int PREVIEW_NONE            = 0;//不显示预览状态
    public static final int PREVIEW_INIT            = 1;//预览初始状态
    public static final int PREVIEW_PROCESSING      = 2;//预览正在进行中
    public static final int PREVIEW_ERROR_RETRY     = 3;//预览异常重试的状态
    public static final int PREVIEW_TOOLARGE_FILE   = 4;//预览文件过大
    public static final int PREVIEW_INFO_PROCESSING = 5;//获取文件信息中

    /**
     * Last icon resource applied, with 0 meaning none yet; both header methods compare against it
     * before calling setImageResource.
     */
    private int iconResId = 0;

    public final ImageView   mIconImageView;
    public final TextView    mFileNameTxtView;
    public final TextView    mFileTipsTxtView;
    public final LinearLayout mPreviewLayout;
    public final ProgressBar mProgressBar;
    public final TextView    mPrevewDescTxtView;
    public final TextView    mPrevewTxtView;

    public SpaceDetailPageView(Context context) {
        this(context, null);
    }

    public SpaceDetailPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceDetailPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated children to this view; this must run before the findViewById calls
        // below, which look them up inside this view.
        LayoutInflater.from(context).inflate(R.layout.cspace_file_page, this, true);
        this.setOrientation(VERTICAL);
        mIconImageView = (ImageView) this.findViewById(R.id.file_icon);
        mFileNameTxtView = (TextView) this.findViewById(R.id.tv_name);
        mFileTipsTxtView = (TextView) this.findViewById(R.id.tv_tips);
        mPreviewLayout = (LinearLayout) this.findViewById(R.id.ll_common);
        mProgressBar =  (ProgressBar) this.findViewById(android.R.id.progress);
        mPrevewDescTxtView =  (TextView) this.findViewById(R.id.tv_preview_desc);
        mPrevewTxtView = (TextView) this.findViewById(R.id.tv_preview);
    }

    /**
     * 仅在可见性不同时才设置
     * @param view
     * @param visibility
     */
    public static final void setVisibility(View view, int visibility) {
        // A null view is ignored rather than throwing.
        if (null == view) {
            return;
        }
        // Reads the current visibility first so setVisibility is only called when it would change.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 数据文件加载完成后，设置文件的类型
     * @param iconResId
     * @param fileName
     * @param tips
     */
    public void showFileBasicInfo(int iconResId, String fileName, String tips) {
        // An id of 0 keeps the current icon; passing the same id twice sets the image only once.
        if (iconResId != 0 && this.iconResId != iconResId) {
            this.iconResId = iconResId;
            mIconImageView.setImageResource(iconResId);
        }
        // A null name becomes empty text, and the name view is made visible even then.
        mFileNameTxtView.setText(fileName == null ? "" : fileName);
        ActivityUtils.setViewVisible(mFileNameTxtView, View.VISIBLE);
        // Null or empty tips hide the tips line instead of showing a blank one.
        if (TextUtils.isEmpty(tips)) {
            ActivityUtils.setViewVisible(mFileTipsTxtView, View.GONE);
        } else {
            mFileTipsTxtView.setText(tips);
            ActivityUtils.setViewVisible(mFileTipsTxtView, View.VISIBLE);
        }
    }

    /**
     * 加载失败展示
     * @param iconResId
     * @param fileName
     * @param tips
     */
    public void showFileViewErrorPage(int iconResId, String fileName, String tips) {
        // Same icon caching as in showFileBasicInfo.
        if (iconResId != 0 && this.iconResId != iconResId) {
            this.iconResId = iconResId;
            mIconImageView.setImageResource(iconResId);
        }
        // Here the tips view is made visible whatever tips holds, unlike showFileBasicInfo.
        ActivityUtils.setViewVisible(mFileTipsTxtView, View.VISIBLE);
        mFileTipsTxtView.setText(tips);
        mFileNameTxtView.setText(fileName == null ? "" : fileName);
        // The name line is hidden when the name is null or empty.
        if (TextUtils.isEmpty(fileName)) {
            ActivityUtils.setViewVisible(mFileNameTxtView, View.GONE);
        } else {
            ActivityUtils.setViewVisible(mFileNameTxtView, View.VISIBLE);
        }
        // The error page shows no preview controls, so both the preview area and its action text
        // are hidden.
        ActivityUtils.setViewVisible(mPreviewLayout, View.GONE);
        ActivityUtils.setViewVisible(mPrevewTxtView, View.GONE);
    }

    /**
     * Shows the preview area with only the reason text, hiding the progress bar and the action
     * text.
     */
    public void showNotSupportFilePreviewReason(String reason) {
        ActivityUtils.setViewVisible(mPreviewLayout, View.VISIBLE);
        ActivityUtils.setViewVisible(mProgressBar, View.GONE);
        mPrevewDescTxtView.setText(reason);
        ActivityUtils.setViewVisible(mPrevewDescTxtView, View.VISIBLE);
        ActivityUtils.setViewVisible(mPrevewTxtView, View.GONE);
    }

    /**
     *
     * @param desc 预览状态描述
     * @param previewStatus 预览状态
     */
    public void showPreviewStatusView(int previewStatus, String desc) {
        // PREVIEW_NONE hides the area and returns early, so desc is ignored in this case.
        if (previewStatus == PREVIEW_NONE) {
            ActivityUtils.setViewVisible(mPreviewLayout, View.GONE);
            ActivityUtils.setViewVisible(mPrevewTxtView, View.GONE);
            return;
        }
        // Tip shown when desc is empty; some cases replace it, e.g. PREVIEW_TOOLARGE_FILE with a
        // null desc ends with the description set to cspace_preview_too_large.
        int defaultPreviewTips = R.string.cspace_detail_preview_tip1;
        ActivityUtils.setViewVisible(mPreviewLayout, View.VISIBLE);
        ActivityUtils.setViewVisible(mPrevewDescTxtView, View.VISIBLE);

        switch (previewStatus) {
            case PREVIEW_ERROR_RETRY:
                ActivityUtils.setViewVisible(mProgressBar, View.GONE);
                ActivityUtils.setViewVisible(mPrevewTxtView, View.VISIBLE);
                //preview_error
                mPrevewTxtView.setText(R.string.cspace_preview_again);
                defaultPreviewTips = R.string.cspace_detail_preview_error;
                break;
            case PREVIEW_INIT:
                //init
                ActivityUtils.setViewVisible(mProgressBar, View.GONE);
                ActivityUtils.setViewVisible(mPrevewTxtView, View.VISIBLE);
                mPrevewTxtView.setText(R.string.cspace_preview);
                break;
            case PREVIEW_PROCESSING:
                //processing
                ActivityUtils.setViewVisible(mProgressBar, View.VISIBLE);
                ActivityUtils.setViewVisible(mPrevewTxtView, View.GONE);
                defaultPreviewTips = R.string.cspace_preview_processing;
                break;
            case PREVIEW_TOOLARGE_FILE:
                ActivityUtils.setViewVisible(mProgressBar, View.GONE);
                ActivityUtils.setViewVisible(mPrevewTxtView, View.GONE);
                defaultPreviewTips = R.string.cspace_preview_too_large;
                break;
            // Only the progress bar is changed; the action text keeps its earlier visibility and
            // the default tip stays cspace_detail_preview_tip1.
            case PREVIEW_INFO_PROCESSING:
                ActivityUtils.setViewVisible(mProgressBar, View.VISIBLE);
                break;
            default:
                break;

        }
        // A non-empty desc always wins over the status's default tip.
        if (TextUtils.isEmpty(desc)) {
            mPrevewDescTxtView.setText(defaultPreviewTips);
        } else {
            mPrevewDescTxtView.setText(desc);
        }

    }



}
