/*
 * A horizontal row that displays a manager's roles, scope and granted resources next to two bold
 * labels. The constructor inflates the layout into itself, sets the label texts from string
 * resources, and caches the three value views. The setters then write into those cached views.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceIds4;
import unnamed.StringUtils2;

public class GroupLabelView extends LinearLayout {
    private TextView rolesView;
    private TextView scopeView;
    private TextView grantResourceView;

    public GroupLabelView(Context context) {
        // Both shorter constructors chain into the three-argument one, so inflation and view
        // lookup happen in one place.
        this(context, null);
    }

    public GroupLabelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GroupLabelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setBackgroundResource(ResourceIds4.drawable.cell_click_selector);
        // 0 is LinearLayout.HORIZONTAL, which places the children side by side.
        setOrientation(0);
        // attachToRoot true adds the inflated children directly to this LinearLayout, which is why
        // findViewById on this view works right after.
        LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_group_label, this, true);
        TextView textView = (TextView) findViewById(ResourceIds4.id.tv_auth_label);
        // Fake bold is applied on the paint, so the label looks bold without needing a bold
        // typeface.
        textView.getPaint().setFakeBoldText(true);
        textView.setText(StringUtils2.concat(new String[]{getContext().getString(ResourceIds4.string.dt_contact_subManager_permission), ": "}));
        TextView textView2 = (TextView) findViewById(ResourceIds4.id.tv_scope_label);
        textView2.getPaint().setFakeBoldText(true);
        textView2.setText(StringUtils2.concat(new String[]{getContext().getString(ResourceIds4.string.dt_contact_subManager_scope), ": "}));
        this.rolesView = (TextView) findViewById(ResourceIds4.id.tv_manager_roles);
        this.scopeView = (TextView) findViewById(ResourceIds4.id.tv_scope_content);
        this.grantResourceView = (TextView) findViewById(ResourceIds4.id.tv_grant_resource);
    }

    public void setRoles(String roles) {
        // The null check makes the call a no-op if the layout lacks this id. A null argument
        // clears the text instead of being passed on.
        if (this.rolesView != null) {
            String str = roles;
            if (roles == null) {
                str = "";
            }
            this.rolesView.setText(str);
        }
    }

    public void setScope(String scope) {
        if (this.scopeView != null) {
            String str = scope;
            if (scope == null) {
                str = "";
            }
            this.scopeView.setText(str);
        }
    }

    public void setGrantResource(String resource) {
        if (this.grantResourceView != null) {
            String str = resource;
            if (resource == null) {
                str = "";
            }
            this.grantResourceView.setText(str);
        }
    }
}
