/*
 * Shows an empty-list placeholder made of an icon-font glyph, a title text, a description and a
 * button, inflated into a vertically centred LinearLayout. Each resource-id setter shows its view
 * when the id is positive and hides it for 0 or less, so a caller removes a part by passing 0. The
 * layout comes from getLayoutId, which a subclass can override to supply a different layout with
 * the same view ids.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.pnf.dex2jar8;

import unnamed.AppResources;

public class DingRimetListEmptyView extends LinearLayout {
    private IconFontTextView iconView;
    private TextView emptyTextView;
    private TextView descriptionView;
    private TextView buttonView;

    public DingRimetListEmptyView(Context context) {
        super(context);
        this.initView(context);
    }

    public DingRimetListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public DingRimetListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // getLayoutId is called from the constructor, so an override runs before the subclass's
        // own fields are initialised. If the layout lacks one of the ids below, the matching field
        // stays null and its setter throws.
        inflate(context, this.getLayoutId(), this);
        this.iconView = (IconFontTextView) findViewById(AppResources.id.iv_icon);
        this.emptyTextView = (TextView) findViewById(AppResources.id.tv_empty);
        this.descriptionView = (TextView) findViewById(AppResources.id.tv_empty_description);
        this.buttonView = (TextView) findViewById(AppResources.id.tv_btn);
    }

    public int getLayoutId() {
        return AppResources.layout.ding_rimet_list_empty;
    }

    public void setEmptyIconFontResource(int resId) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (resId > 0) {
            this.iconView.setText(resId);
            this.iconView.setVisibility(VISIBLE);
        } else {
            this.iconView.setVisibility(GONE);
        }

    }

    /**
     * Besides hiding the view, a non-positive id also clears its text. setEmptyTextContentString,
     * by contrast, only hides it.
     */
    public void setEmptyTextContent(int resid) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (resid > 0) {
            this.emptyTextView.setVisibility(VISIBLE);
            this.emptyTextView.setText(resid);
        } else {
            this.emptyTextView.setVisibility(GONE);
            this.emptyTextView.setText("");
        }

    }

    /**
     * Null or empty text hides the view and leaves its old text in place.
     */
    public void setEmptyTextContentString(CharSequence charSequence) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (TextUtils.isEmpty(charSequence)) {
            this.emptyTextView.setVisibility(GONE);
        } else {
            this.emptyTextView.setVisibility(VISIBLE);
            this.emptyTextView.setText(charSequence);
        }

    }

    /**
     * resColorId is resolved only when resId is positive, so in that case it must be a valid
     * colour resource.
     */
    public final void setEmptyDescription(int resId, int resColorId, View.OnClickListener listener) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (resId > 0) {
            this.descriptionView.setText(resId);
            this.descriptionView.setVisibility(VISIBLE);
            this.descriptionView.setTextColor(this.getResources().getColor(resColorId));
            this.descriptionView.setOnClickListener(null);
        } else {
            this.descriptionView.setVisibility(GONE);
        }

    }

    /**
     * The listener is attached only when the button is shown. Hiding the button keeps any earlier
     * listener.
     */
    public final void setEmptyButton(int resId, View.OnClickListener listener) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (resId > 0) {
            this.buttonView.setText(resId);
            this.buttonView.setVisibility(VISIBLE);
            this.buttonView.setOnClickListener(listener);
        } else {
            this.buttonView.setVisibility(GONE);
        }

    }
}
