/*
 * A filter menu entry view that inflates its own item layout into itself and exposes setters for
 * label, icon, unread count and selected state. The count and the check mark sit in one status
 * container: setMailSelected either shows the container with the mark and hides the count, or
 * hides the whole container, while setUnreadCount shows the container and fills in the count.
 */
package com.alibaba.alimei.mail.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnf.dex2jar5;

import unnamed.AppResources;

public class MailFilterDropMenuButton extends FrameLayout {
    private ImageView iconView;
    private View redDotView;
    private View selectStatusContainer;
    private View selectedMarkView;
    private TextView textView;
    private TextView unreadCountView;

    public MailFilterDropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every setter uses the views cached here, so the inflated layout must contain all six ids.
     */
    public MailFilterDropMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.mail_filter_drop_menu_item, this);
        this.textView = (TextView) findViewById(AppResources.IdRes.item_text);
        this.iconView = (ImageView) findViewById(AppResources.IdRes.img_mail_icon);
        this.selectStatusContainer = findViewById(AppResources.IdRes.item_select_status_container);
        this.unreadCountView = (TextView) findViewById(AppResources.IdRes.item_unread_count_text);
        this.redDotView = findViewById(AppResources.IdRes.red_dot_img);
        this.selectedMarkView = findViewById(AppResources.IdRes.item_mail_selected);
    }

    public void setText(int textId) {
        this.textView.setText(textId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public void setIcon(int icon) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (icon > 0) {
            this.iconView.setImageResource(icon);
        } else {
            this.iconView.setImageResource(0);
        }
    }

    public void setUnreadCount(long unreadCount) {
        this.selectStatusContainer.setVisibility(View.VISIBLE);
        // Counts above 99 show "99+" (e.g. 150), 1 to 99 show the number, zero or negative hides
        // the count view; the two text branches leave its visibility unchanged.
        if (unreadCount > 99) {
            this.unreadCountView.setText("99+");
        } else if (unreadCount <= 0) {
            this.unreadCountView.setVisibility(View.GONE);
        } else {
            this.unreadCountView.setText(String.valueOf(unreadCount));
        }
    }

    public void setMailSelected(boolean selected) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // 0 and 8 are View.VISIBLE and View.GONE; unselecting hides the container, so the count
        // stays hidden until setUnreadCount shows it again.
        this.selectStatusContainer.setVisibility(selected ? 0 : 8);
        this.selectedMarkView.setVisibility(selected ? 0 : 8);
        this.unreadCountView.setVisibility(selected ? 8 : 0);
    }
}
