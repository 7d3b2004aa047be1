/*
 * Builds the footer row of the comment list: a centred horizontal LinearLayout holding one text
 * view with equal top and bottom margins. The constructor takes the row view, which must be a
 * LinearLayout because it is cast directly, and lays it out through initViews. The adapter later
 * writes the loading or end-of-list text straight into the public mFooterText.
 */
package com.alibaba.android.uc.business.personal.comment.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 个人中心评论脚视图
 */
public class STPersonalCenterCommentFooterHolder extends STPersonalCenterCommentBaseHolder {
    private static transient IpChange $ipChange;
    private Context context;
    /**
     * Created in initViews and public so STPersonalCenterCommentAdapter can set its text on each
     * bind.
     */
    public TextView mFooterText;
    public LinearLayout mFooterContainer;
    private IObserver observer;

    public STPersonalCenterCommentFooterHolder(Context context, View itemView, IObserver observer) {
        super(itemView);
        this.context = context;
        // Any other view type throws ClassCastException here; the adapter's getFooterView supplies
        // a LinearLayout.
        this.mFooterContainer = (LinearLayout) itemView;
        this.observer = observer;
        initViews();
    }

    private void initViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89594")) {
            change.ipc$dispatch("89594", new Object[]{this});
            return;
        }
        // The text is centred both in the container and in its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Orientation 0 is horizontal, so the single text view sits in one centred row.
        this.mFooterContainer.setOrientation(0);
        this.mFooterContainer.setGravity(Gravity.CENTER);
        // These params replace the FrameLayout params that the adapter's getFooterView set on the
        // same view.
        this.mFooterContainer.setLayoutParams(params);
        this.mFooterText = new TextView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top and bottom margins use the same dimension resource, so the text has equal space
        // above and below.
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        this.mFooterText.setLayoutParams(layoutParams);
        this.mFooterContainer.addView(this.mFooterText);
    }
}
