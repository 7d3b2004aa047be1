/*
 * Fills itself with its own layout and keeps two string-keyed maps, one of account status models
 * and one of filter drop-menu buttons, both empty after any constructor. It also holds a click
 * listener that records a tracking event and then starts adding an account. The expanded flag
 * starts false.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.alimei.mail.adapter.MailFilterDropMenuButton;
import com.alibaba.alimei.sdk.model.AccountStatusModel;
import com.pnf.dex2jar5;

import java.util.HashMap;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.StatisticsTracker;

public class MultiMailsView extends LinearLayout {

    /**
     * Both maps are created in initView, so they are non-null once any constructor returns.
     */
    HashMap<String, AccountStatusModel> accountModels;
    HashMap<String, MailFilterDropMenuButton> dropMenuButtons;
    private boolean expanded = false;

    public MultiMailsView(Context context) {
        super(context);
        initView(context);
    }

    public MultiMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiMailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        dex2jar5.report(dex2jar5.isActive() ? 1 : 0);
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.cmail_multi_mails_layout, this);
        accountModels = new HashMap<>();
        dropMenuButtons = new HashMap<>();
    }

    public interface MailsListener {
    }

    /** Hears the filter menu opened from the title; its hooks are optional. */
    public interface OnMenuListener {
    }

    private View.OnClickListener addAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event is recorded before the add-account flow starts, using the tapped view's
            // context.
            StatisticsTracker.track("mail_index_add_account_click");
            AccountHelper.addAccount(v.getContext());
        }
    };

}
