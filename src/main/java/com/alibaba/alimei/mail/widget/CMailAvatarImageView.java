package com.alibaba.alimei.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import unnamed.AccountHelper;
import unnamed.FolderModelUtils;

/**
 * Avatar of a mail address: the initials of the display name (else of the address's local part)
 * on a colour picked from the name. Bound with openProfile, a tap opens the address's contact page.
 */
public class CMailAvatarImageView extends AvatarImageView {

    private String address;
    private String alias;
    private boolean profileClickSet;

    public CMailAvatarImageView(Context context) {
        super(context);
    }

    public CMailAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMailAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getAddress() {
        return address;
    }

    /** Shows the address's avatar; with openProfile a tap opens its contact page. */
    public void bindAddress(String address, String alias, boolean openProfile) {
        this.address = address;
        this.alias = alias;
        setAvatar(displayName(address, alias), null);
        if (openProfile) {
            profileClickSet = true;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        FolderModelUtils.showContactProfile(activity, AccountHelper.getCurrentAccountName(),
                                CMailAvatarImageView.this.address, CMailAvatarImageView.this.alias);
                    }
                }
            });
        } else if (profileClickSet) {
            // Only the listener set here is removed; one that the caller set stays.
            profileClickSet = false;
            setOnClickListener(null);
        }
    }

    public void loadAvatar(String address, String alias, boolean openProfile) {
        bindAddress(address, alias, openProfile);
    }

    private static String displayName(String address, String alias) {
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        int at = address.indexOf('@');
        return at > 0 ? address.substring(0, at) : address;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
