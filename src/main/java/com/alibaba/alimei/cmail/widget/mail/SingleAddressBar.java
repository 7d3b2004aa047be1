/*
 * Shows one chosen address as a text chip in a horizontal bar. The bar inflates its layout into
 * itself and takes the text1 TextView as addressText. Click and long-click listeners set on the
 * bar go to addressText, while the bar ignores key and touch events itself. applyAddressStyle
 * picks text and background styles from whether the address is valid and belongs to the
 * organization in orgId.
 */
package com.alibaba.alimei.cmail.widget.mail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.OrgContactChecker;
import unnamed.TagPacker;

/**
 * 通讯地址条，包括已选择和未选择两种状态，展现已选中地址的单行条
 */
public class SingleAddressBar extends LinearLayout {

    private boolean grayedOut;
    private boolean warningShown = false;
    public AddressModel addressModel;
    public TextView addressText;

    /**
     * Read once when the bar is created; since it is public, it can be replaced before
     * applyAddressStyle runs.
     */
    public String orgId = AccountHelper.getCurrentOrgId();

    /**
     * Only this constructor sets horizontal orientation and centered gravity; the others rely on
     * XML attributes.
     */
    public SingleAddressBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    public SingleAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleAddressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.alm_cmail_widget_mail_address_bar, this, true);
        setClickable(true);
        setLongClickable(true);
        // Stays null if the inflated layout has no text1 view, and the listener setters check for
        // that.
        addressText = (TextView) findViewById(android.R.id.text1);
    }

    public void setAddressBarSelected(boolean selected) {
        setSelected(selected);
    }

    public void setAddressBarWarning(boolean warn) {
    }

    public AddressModel getAddressModel() {
        return addressModel;
    }

    /**
     * The listener goes on addressText rather than on the bar, and it is dropped when addressText
     * is null.
     */
    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        if (addressText != null) {
            addressText.setOnLongClickListener(l);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        if (addressText != null) {
            addressText.setOnClickListener(l);
        }
    }

    /**
     * 弱化Text的显示
     */
    public final void grayOut(){
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        grayedOut = true;
        if (addressText != null) {
            // Alpha 0x33 over 0x333333 gives dark gray at about 20% opacity.
            addressText.setTextColor(0x33<<24 | 0x333333);
        }
    }

    /**
     * 设置联系人背景和联系人的文字颜色
     *
     * @param address 联系人地址
     */
    public final void applyAddressStyle(String address) {
        // An invalid address gets the invalid style and returns early. A null answer from the
        // organization check counts as inside the organization, so only a definite false gives the
        // out-of-org style.
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        boolean isInOrganization;
        if (TagPacker.isValidAddress(address)) {
            Boolean isInTheSameCompany = OrgContactChecker.getInstance().isSameOrganization(address, orgId);
            isInOrganization = null == isInTheSameCompany || isInTheSameCompany;
        } else {
            addressText.setTextColor(getResources().getColorStateList(AppResources.ColorRes.alm_widget_address_text_invalid_selector));
            addressText.setBackgroundResource(AppResources.DrawableRes.alm_widget_address_bg_invalid_selector);
            return;
        }
        if (!isInOrganization) {
            addressText.setTextColor(getResources().getColorStateList(AppResources.ColorRes.alm_widget_address_text_out_org_selector));
            addressText.setBackgroundResource(AppResources.DrawableRes.alm_widget_address_bg_out_org_selector);
        } else {
            addressText.setTextColor(getResources().getColorStateList(AppResources.ColorRes.alm_widget_address_text_normal_selector));
            addressText.setBackgroundResource(AppResources.DrawableRes.alm_widget_address_bg_normal_selector);
        }
    }

    /**
     * 禁止地址栏上面的各种操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled, so it passes on to the next handler.
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bar consumes no touches of its own, while the text child still handles the touches
        // it receives.
        return false;
    }

}
