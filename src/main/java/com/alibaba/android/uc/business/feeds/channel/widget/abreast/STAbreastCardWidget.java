/*
 * Stacks a side-by-side media widget above an ArticleBottomTextWidget in a vertical layout. The
 * media widget is an image or video variant picked by STAbreastFactory, with an
 * OpMarkDescViewHelper attached to its top. Instances come only from buildHalfWidget, which adds
 * the media view, its helper and then the bottom text. The media height comes from
 * STAbsAbreastWidget.getDefaultHeight and is recomputed when FoldScreenUtil reports a size update.
 * bind and unbind forward to each part.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomTextWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STAbreastCardWidget extends LinearLayout {
    private STAbsAbreastWidget abreastWidget;
    private ArticleBottomTextWidget bottomTextWidget;
    private OpMarkDescViewHelper opMarkHelper;
    private IObserver observer;

    /**
     * Private because bind, setImageUrl and unbind use the child widgets without null checks, so
     * every instance must be built through buildHalfWidget.
     */
    private STAbreastCardWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setVerticalOrientation();
    }

    private void attachOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attachTop(abreastWidget);
    }

    private void addBottomText() {
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_padding_top);
        lp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        bottomTextWidget = new ArticleBottomTextWidget(getContext());
        addView(bottomTextWidget, lp);
    }

    /**
     * abreastType 0 gives an image widget and 1 a video widget; any other value also gives the
     * image widget.
     */
    public static STAbreastCardWidget buildHalfWidget(Context context, int abreastType, IObserver observer) {
        STAbreastCardWidget widget = new STAbreastCardWidget(context, observer);
        // The media view is added first, so it sits above the bottom text in the vertical stack.
        widget.addAbreastView(abreastType);
        widget.addBottomText();
        return widget;
    }

    private void addAbreastView(int type) {
        int viewHeight = STAbsAbreastWidget.getDefaultHeight(getContext());
        abreastWidget = STAbreastFactory.create(getContext(), observer, type);
        addView(abreastWidget, LayoutParams.MATCH_PARENT, viewHeight);
        // The helper is attached after the media view exists, because it attaches to that view.
        attachOpMarkHelper();
        FoldScreenUtil.registerReceiver(getContext(), abreastWidget, new UpdateViewSizeListener() {
            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View rootView, @NonNull ViewGroup.LayoutParams layoutParams) {
                // Only the height is reset, using this widget's context rather than the
                // callback's; the width stays MATCH_PARENT.
                layoutParams.height = STAbsAbreastWidget.getDefaultHeight(getContext());
            }
        });
    }

    private void setVerticalOrientation() {
        setOrientation(VERTICAL);
    }

    public void bind(Article article) {
        abreastWidget.bind(article);
        bottomTextWidget.bind(article, false);
        opMarkHelper.bindTop(article);
    }

    /**
     * This is the only forwarding method that tolerates a missing media widget.
     */
    public void setImageSize(int w, int h) {
        if (abreastWidget != null) {
            abreastWidget.setImage(w, h);
        }
    }

    /**
     * load image
     */
    public void setImageUrl(String url, int w, int h, float ratiof) {
        abreastWidget.setImage(url, w, h, ratiof);
    }

    public void unbind() {
        // The bottom text is not cleared here; it keeps its text until the next bind.
        abreastWidget.clear();
        opMarkHelper.unbind();
    }
}
