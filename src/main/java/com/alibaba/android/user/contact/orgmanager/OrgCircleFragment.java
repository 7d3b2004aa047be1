/*
 * A fragment that shows a circle chart of org scores with a rising score number and three labels.
 * onCreateView finds the views, centres the chart at half the screen width and registers a layout
 * listener. That listener runs once after layout to measure chartOffset. circleView and trendItem
 * are public because OrgCircleFragment$1 reads them while it animates the scores.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.user.contact.view.CircleView;
import com.alibaba.android.user.model.OrgTrendItemObject;
import com.alibaba.android.user.widget.RiseNumberTextView;
import com.pnf.dex2jar7;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class OrgCircleFragment extends DingtalkBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public CircleView circleView;
    public RiseNumberTextView scoreView;
    public TextView scoreDescView;
    private RelativeLayout scoreLayout;
    private View circleLayout;

    /**
     * Vertical distance from the top of the score layout to the top of the calc label, minus that
     * label's top margin. For example, label top 300, layout top 100 and margin 20 give 180.
     */
    private int chartOffset;
    /**
     * Source of the three scores that the animation listener scales; it must be set before that
     * animation runs.
     */
    public OrgTrendItemObject trendItem;
    private RectF boundsRect = new RectF();
    private TextView calcView;
    private TextView communicationView;
    private TextView coordinationView;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.fragment_org_circle;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // rootView is read right after this call, so the base class must have inflated it by then.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        this.circleView = (CircleView) rootView.findViewById(ResourceIds4.id.circle_view);
        // The centre is in pixels, so a screen 1080 px wide gives 540.
        this.circleView.setCenterX(DisplayUtils.getScreenWidth(getActivity()) / 2);
        this.scoreView = (RiseNumberTextView) rootView.findViewById(ResourceIds4.id.tv_score);
        this.scoreDescView = (TextView) rootView.findViewById(ResourceIds4.id.tv_score_desc);
        this.calcView = (TextView) rootView.findViewById(ResourceIds4.id.tv_cacal);
        this.communicationView = (TextView) rootView.findViewById(ResourceIds4.id.tv_communication);
        this.coordinationView = (TextView) rootView.findViewById(ResourceIds4.id.tv_coordination);
        this.scoreLayout = (RelativeLayout) rootView.findViewById(ResourceIds4.id.layout_score);
        this.circleLayout = rootView.findViewById(ResourceIds4.id.layout_org_circle);
        // View positions are only valid after layout, so chartOffset is measured in onGlobalLayout
        // and not here.
        this.circleLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // The listener removes itself first so the measurement runs only once and not on every
        // later layout pass.
        this.circleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.calcView.getLayoutParams();
        this.chartOffset = this.calcView.getTop() - this.scoreLayout.getTop() - layoutParams.topMargin;
    }
}
