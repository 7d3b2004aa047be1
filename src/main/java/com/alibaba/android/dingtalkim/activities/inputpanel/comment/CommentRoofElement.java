/*
 * Builds the comment header shown above the input. After its layout is inflated, onViewCreated
 * finds a tip row with three text views and hides it. showCommentTipView and hideCommentTipView
 * then fill and toggle that row. The created flag guards both calls, so they do nothing if made
 * before the view exists.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.comment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.RoofElement;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommentRoofElement extends RoofElement {
    private static transient IpChange $ipChange;
    /**
     * Set only at the end of onViewCreated. Until then the view fields are null.
     */
    private boolean created;
    private RelativeLayout tipLayout;
    private TextView tipView;
    private TextView contentView;
    private TextView typeView;

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55859")) {
            return (Integer) ipChange.ipc$dispatch("55859", new Object[]{this});
        }
        return R.layout.im_layout_ipv_roof_comment;
    }

    public void hideCommentTipView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55867")) {
            ipChange.ipc$dispatch("55867", new Object[]{this});
            return;
        }
        // Called before onViewCreated, this returns quietly instead of touching a null tipLayout.
        if (!created) {
            return;
        }
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55870")) {
            ipChange.ipc$dispatch("55870", new Object[]{this, view});
            return;
        }
        super.onViewCreated(view);
        tipLayout = (RelativeLayout) view.findViewById(R.id.rl_comment_tip);
        tipView = (TextView) view.findViewById(R.id.tv_comment_tip);
        contentView = (TextView) view.findViewById(R.id.tv_comment_content);
        typeView = (TextView) view.findViewById(R.id.tv_comment_type);
        // Hidden at creation so the header stays empty until a tip is supplied.
        tipLayout.setVisibility(View.GONE);
        created = true;
    }

    public void showCommentTipView(String tipStr, String typeStr, String contentStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55876")) {
            ipChange.ipc$dispatch("55876", new Object[]{this, tipStr, typeStr, contentStr});
            return;
        }
        // Same guard as hideCommentTipView. Text given before the view exists is dropped, not
        // queued, so a later creation still starts with the row hidden.
        if (!created) {
            return;
        }
        tipView.setText(tipStr);
        typeView.setText(typeStr);
        contentView.setText(contentStr);
        tipLayout.setVisibility(View.VISIBLE);
    }
}
