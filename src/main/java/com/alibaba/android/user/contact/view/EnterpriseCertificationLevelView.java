/*
 * Shows an organization's certification level as an icon glyph plus an optional text line, both
 * inflated into this LinearLayout once at construction. Each setLevel method makes the view
 * visible and sets the glyph, colors and text for one level. updateByAuthLevel and
 * updateCcpByAuthLevel map an integer level onto those setters or hide the view, and showAuthLevel
 * and showCertificationState route through updateByAuthLevel. Accessibility text is set on the
 * whole view on every call, and on the icon too when the text line is hidden.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.user.R;

public class EnterpriseCertificationLevelView extends LinearLayout{

    /**
     * Bound once in initViews; every setter assumes both ids exist in the inflated layout.
     */
    private IconFontTextView iconView;
    private TextView descView;

    public EnterpriseCertificationLevelView(Context context) {
        // The shorter constructors chain to the three-argument one, so initViews runs exactly once
        // per instance.
        this(context,null);
    }

    public EnterpriseCertificationLevelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseCertificationLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Passing this as root attaches the layout to this view and returns this view, so the
        // lookups below search its new children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_org_certification_level, this);
        iconView = (IconFontTextView)root.findViewById(R.id.if_icon);
        descView = (TextView)root.findViewById(R.id.tv_des);
    }

    /**
     * 进阶版
     */
    public void setCcpLevelAdvance(boolean showDesc){
        // Visibility is set first because an earlier update may have hidden the view.
        setVisibility(VISIBLE);
        // Uses the same glyph as setLevelAdvance; only the icon color resource and the text shown
        // below differ. The view's accessibility label stays the senior level either way.
        iconView.setText(getContext().getText(R.string.icon_certification_f));
        iconView.setTextColor(getContext().getResources().getColor(R.color.icon_certification_ccp_bg_color));
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(getContext().getString(R.string.dt_user_pass_certify));
            descView.setTextColor(getContext().getResources().getColor(R.color.ui_common_warming_bg_color));
        }else {
            // With the text line hidden, the icon carries the level label for screen readers.
            descView.setVisibility(GONE);
            iconView.setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_senior));
        }
        setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_senior));
    }

    /**
     * 进阶版
     */
    public void setLevelAdvance(boolean showDesc){
        setVisibility(VISIBLE);
        iconView.setText(getContext().getText(R.string.icon_certification_f));
        iconView.setTextColor(getContext().getResources().getColor(R.color.ui_common_warming_bg_color));
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(getContext().getString(R.string.dt_orgnization_auth_level_senior));
            descView.setTextColor(getContext().getResources().getColor(R.color.ui_common_warming_bg_color));
        }else{
            descView.setVisibility(GONE);
            iconView.setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_senior));
        }
        setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_senior));
    }

    /**
     * 中级版
     */
    public void setLevelMiddle(boolean showDesc){
        setVisibility(VISIBLE);
        iconView.setText(getContext().getText(R.string.icon_certification_f));
        iconView.setTextColor(getContext().getResources().getColor(R.color.ui_common_theme_icon_bg_color));
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(getContext().getString(R.string.dt_orgnization_auth_level_middle));
            descView.setTextColor(getContext().getResources().getColor(R.color.ui_common_theme_text_color));
        }else{
            descView.setVisibility(GONE);
            iconView.setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_middle));
        }
        setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_middle));
    }


    /**
     * Reached for levels outside 1 to 3 when showNoneLevel is true.
     */
    public void setLevelNone(boolean showDesc){
        setVisibility(VISIBLE);
        iconView.setText(getContext().getText(R.string.icon_nocertification_fill));
        iconView.setTextColor(getContext().getResources().getColor(R.color.ui_common_level3_text_color));
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(getContext().getString(R.string.dt_orgnization_auth_level_unauth));
            descView.setTextColor(getContext().getResources().getColor(R.color.ui_common_level3_text_color));
        }else{
            descView.setVisibility(GONE);
            iconView.setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_unauth));
        }
        setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_unauth));
    }

    /**
     * 基础版
     */
    public void setLevelPrimary(boolean showDesc){
        setVisibility(VISIBLE);
        // Shares the no-certification glyph with setLevelNone and differs from it only in color
        // and text.
        iconView.setText(getContext().getText(R.string.icon_nocertification_fill));
        iconView.setTextColor(getContext().getResources().getColor(R.color.common_theme_green));
        if (showDesc){
            descView.setVisibility(VISIBLE);
            descView.setText(getContext().getString(R.string.dt_orgnization_auth_level_basic));
            descView.setTextColor(getContext().getResources().getColor(R.color.common_theme_green));
        }else{
            descView.setVisibility(GONE);
            iconView.setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_basic));

        }
        setContentDescription(getContext().getString(R.string.dt_orgnization_auth_level_basic));
    }

    public void updateByAuthLevel(int authLevel, boolean showDesc, boolean showNoneLevel) {
        // Level 1 is advance, 2 is middle and 3 is primary. Any other value, such as 0, 4 or a
        // negative number, shows the none state, or hides the view when showNoneLevel is false.
        if (authLevel == 1) {
            setLevelAdvance(showDesc);
        } else if (authLevel == 2) {
            setLevelMiddle(showDesc);
        } else if (authLevel == 3){
            setLevelPrimary(showDesc);
        } else {
            if (showNoneLevel) {
                setLevelNone(showDesc);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void updateCcpByAuthLevel(int authLevel, boolean showDesc, boolean showNoneLevel) {
        // Only level 1 has its own look here; levels 2 and 3 take the same none-or-hidden branch
        // as unknown values.
        if (authLevel == 1) {
            setCcpLevelAdvance(showDesc);
        } else {
            if (showNoneLevel) {
                setLevelNone(showDesc);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /** Same as {@link #updateByAuthLevel}, under the name the "mine" page uses. */
    public void showAuthLevel(int authLevel, boolean showDesc, boolean showNoneLevel) {
        // Each branch of updateByAuthLevel sets visibility again, so a hidden result still ends
        // GONE.
        setVisibility(VISIBLE);
        updateByAuthLevel(authLevel, showDesc, showNoneLevel);
    }

    /** State 1 (certified) shows the primary level; anything else shows the none state or hides. */
    public void showCertificationState(int state, boolean showDesc, boolean showNoneLevel) {
        setVisibility(VISIBLE);
        // Example: state 2 maps to 0, which matches no level, so the view shows the none state or
        // hides; state 1 maps to 3 and shows primary.
        updateByAuthLevel(state == 1 ? 3 : 0, showDesc, showNoneLevel);
    }
}
