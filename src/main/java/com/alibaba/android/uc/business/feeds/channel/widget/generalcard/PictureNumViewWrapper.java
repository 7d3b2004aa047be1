/*
 * Adds a picture-count label and a shading strip to a card's image container, and shows or hides
 * them for each bound article. processPictureNumView is the entry point. It creates both views
 * once, on the first article whose item type is a picture list, then sets the count text from the
 * size of the article's image list; unbind hides both. The two views live in the maskView and
 * numView fields and stay attached to whichever parent they were first added to. The four
 * create*Parms methods build layout params for a FrameLayout or a RelativeLayout parent, and
 * callers pass in a matching pair.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ImageTextMaskView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PictureNumViewWrapper {
    private static transient IpChange $ipChange;
    /**
     * Shading view shown with the count label; it is null until the first picture-list article,
     * then reused for every later bind.
     */
    private View maskView;
    /**
     * Count label, created after maskView, so in a FrameLayout parent it is the later child and is
     * drawn above the mask.
     */
    private TextView numView;

    private void addNumView(ViewGroup parentView, ViewGroup.LayoutParams params) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime supports a handler for this key, the call is handed to it and
        // the body below is skipped; the same guard opens every method in these files.
        if (AndroidInstantRuntime.support(ipChange, "75761")) {
            ipChange.ipc$dispatch("75761", new Object[]{this, parentView, params});
            return;
        }
        numView = new TextView(parentView.getContext());
        // The unit matches the pixel value that getDimenInt
        // returns.
        numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_picture_num_text_size));
        numView.setTextColor(0xffffffff);
        numView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The RelativeLayout count params set only a right margin, so the bottom gap comes from
        // this padding. The FrameLayout params already carry a bottom margin and get no padding.
        if (params instanceof RelativeLayout.LayoutParams) {
            int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_picture_num_padding);
            numView.setPadding(0, 0, 0, dimenInt);
        }
        // The params take effect only on this first add; later calls never reach here because
        // numView is then non-null, so any params they pass are ignored.
        parentView.addView(numView, params);
    }

    private void addMaskView(ViewGroup parentView, ViewGroup.LayoutParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75763")) {
            ipChange.ipc$dispatch("75763", new Object[]{this, parentView, params});
            return;
        }
        maskView = ImageTextMaskView.build().create(parentView.getContext());
        parentView.addView(maskView, params);
    }

    public FrameLayout.LayoutParams createNumParmsForFrameLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75752")) {
            return (FrameLayout.LayoutParams) ipChange.ipc$dispatch("75752", new Object[]{this});
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-right corner, inset by the same padding value from both the bottom and the right
        // edge.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_picture_num_padding);
        return params;
    }

    public RelativeLayout.LayoutParams createNumParmsForRelativeLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75754")) {
            return (RelativeLayout.LayoutParams) ipChange.ipc$dispatch("75754", new Object[]{this});
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the label to the right and bottom edges of the view with id
        // general_card_image_id; RelativeLayout applies these rules only when that view is a
        // sibling in the same layout.
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.general_card_image_id);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.general_card_image_id);
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_picture_num_padding);
        return params;
    }

    public FrameLayout.LayoutParams createOverLayParmsForFrameLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75756")) {
            return (FrameLayout.LayoutParams) ipChange.ipc$dispatch("75756", new Object[]{this});
        }
        int height = ResHelper.getDimenInt(R.dimen.infoflow_item_picture_num_view_height);
        // The strip spans the full parent width at a fixed height and is pinned to the bottom, so
        // it covers only the lower band of the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        return params;
    }

    public RelativeLayout.LayoutParams createOverLayParmsForRelativeLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75759")) {
            return (RelativeLayout.LayoutParams) ipChange.ipc$dispatch("75759", new Object[]{this});
        }
        int height = ResHelper.getDimenInt(R.dimen.infoflow_item_picture_num_view_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Width is MATCH_PARENT with the left edge aligned to the image view, and the bottom edge
        // matches the image view's bottom.
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.general_card_image_id);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.general_card_image_id);
        return params;
    }

    public void processPictureNumView(ViewGroup parentView, Article articleData, ViewGroup.LayoutParams imageNumParams, ViewGroup.LayoutParams maskParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75765")) {
            ipChange.ipc$dispatch("75765", new Object[]{this, parentView, articleData, imageNumParams, maskParams});
            return;
        }
        // Articles that are not picture lists only hide the views and never create them, so a card
        // bound only to such articles keeps both fields null.
        if (!STFeedsUtils.isPictureListFromArticle(articleData.getItem_type())) {
            unbind();
            return;
        }
        if (maskView == null) {
            addMaskView(parentView, maskParams);
        }
        if (numView == null) {
            addNumView(parentView, imageNumParams);
        }
        // A picture-list article with no bean or an empty images list hides both views rather than
        // showing a zero count.
        if (articleData.getBean() == null || CollectionUtil.isEmpty(articleData.getBean().images)) {
            unbind();
        } else {
            maskView.setVisibility(View.VISIBLE);
            numView.setVisibility(View.VISIBLE);
            // Example: an images list of five entries gives the st_feeds_flow_picture_num string
            // formatted with 5.
            numView.setText(ResHelper.getString(R.string.st_feeds_flow_picture_num, articleData.getBean().images.size()));
        }
    }

    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75766")) {
            ipChange.ipc$dispatch("75766", new Object[]{this});
            return;
        }
        // The null checks cover unbind calls made before any picture-list article has created the
        // views, including the call at the non-picture-list branch.
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        if (numView != null) {
            numView.setVisibility(View.GONE);
        }
    }
}
