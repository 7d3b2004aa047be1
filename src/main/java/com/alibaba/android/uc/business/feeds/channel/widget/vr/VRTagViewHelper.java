/*
 * Adds an operational tag view to the top-start corner of a video FrameLayout and fills it from
 * the first mark of an Article. attach must run before bind or unbind, which do nothing while no
 * tag view exists. The style type passed to attach sets the tag's height and its top and left
 * margins through the two size helpers.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.vr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * Desc: 在视频容器左上角添加运营标签，并绑定文章的第一个运营标记
 *
 * @see OpMarkDescView
 */
public class VRTagViewHelper {

    /**
     * Tag view owned by this helper; null until attach gets past its null checks, and replaced by
     * a new instance on each later attach rather than reused.
     */
    private OpMarkDescView opMarkDescView;

    public @interface TagViewStyleType {
        int STYLE_TYPE_COMMON = 1;
        int STYLE_TYPE_LIVE_LARGE = 2;
        int STYLE_TYPE_LIVE_SMALL = 3;
    }

    public VRTagViewHelper() {
    }

    public void attach(@NonNull FrameLayout videoView) {
        attach(videoView, TagViewStyleType.STYLE_TYPE_COMMON);
    }

    public void attach(@NonNull FrameLayout videoView, @TagViewStyleType int styleType) {
        if (videoView == null) {
            return;
        }
        Context context = videoView.getContext();
        if (context == null) {
            return;
        }
        // The previous tag view, if any, is handed to removeViewFromParent before a new one takes
        // its place.
        ViewUtils.removeViewFromParent(opMarkDescView);
        opMarkDescView = new OpMarkDescView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, getOpMakHeight(styleType));
        params.gravity = Gravity.TOP | Gravity.START;
        // The same value serves as both top and left margin: for COMMON both equal
        // infoflow_common_dimen_6, for the two live styles both are 0.
        int leftMargin = getLeftMargin(styleType);
        params.topMargin = leftMargin;
        params.leftMargin = leftMargin;
        videoView.addView(opMarkDescView, params);
    }

    public void bind(Article data) {
        if (opMarkDescView == null) {
            return;
        }

        // Only the first entry of marks is shown; a null article, null bean, empty list or null
        // first entry hides the tag instead.
        if (data != null && data.getBean() != null
                && !CollectionUtil.isEmpty(data.getBean().marks)
                && data.getBean().marks.get(0) != null) {
            OpMark opMark = data.getBean().marks.get(0);
            opMarkDescView.bind(opMark);
        } else {
            opMarkDescView.setVisibility(View.GONE);
        }
    }

    public void unbind() {
        if (opMarkDescView == null) {
            return;
        }
        opMarkDescView.unbind();
    }

    private int getLeftMargin(@TagViewStyleType int styleType) {
        int leftMargin = 0;
        if (styleType == TagViewStyleType.STYLE_TYPE_COMMON) {
            leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        }
        return leftMargin;
    }

    /**
     * Height for the tag's layout params: LIVE_LARGE maps to infoflow_common_dimen_22, LIVE_SMALL
     * to infoflow_common_dimen_18, and COMMON or any other value falls through to WRAP_CONTENT.
     */
    public static int getOpMakHeight(@TagViewStyleType int styleType) {
        switch (styleType) {
            case TagViewStyleType.STYLE_TYPE_LIVE_LARGE:
                return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22);
            case TagViewStyleType.STYLE_TYPE_LIVE_SMALL:
                return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            default:
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
