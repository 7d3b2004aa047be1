/*
 * Shows the row linking to the user's other organizations on the contact home page. refresh sets
 * the label to getOrgCount() minus one, makes the row open the other-org page only when more than
 * one organization exists, and switches a badge on the AdsView from the unread count of an
 * OtherOrgComposite. initViews must first have run with a non-null view, since refresh writes to
 * the views it looks up.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.ViewObject;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.homepage.OtherOrgComposite;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OtherOrgViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private static transient IpChange $ipChange;
    public static final int SHOW_FOUR = 4;
    public static final int SHOW_THREE = 3;
    public static final int SHOW_TWO = 2;
    private AdsView adsView;
    private RelativeLayout layout;
    private TextView textView;
    private Context context;

    public static int getLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49937") ? ((Integer) ipChange.ipc$dispatch("49937", new Object[0])).intValue() : R.layout.fragment_contact_home_other_org_layout;
    }

    public OtherOrgViewHolder(View itemView) {
        super(itemView);
        // Taken from the constructor's itemView and later used to get the navigator when the row
        // is tapped.
        this.context = itemView.getContext();
    }

    public void initViews(View convertView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49940")) {
            ipChange.ipc$dispatch("49940", new Object[]{this, convertView});
        } else if (convertView != null) {
            this.layout = (RelativeLayout) convertView.findViewById(R.id.rl_other_org_layout);
            this.textView = (TextView) convertView.findViewById(R.id.other_org_text);
            this.adsView = (AdsView) convertView.findViewById(R.id.other_org_adsview);
            TypefaceManager.setTextViewDefaultFont(this.textView);
        }
    }

    public void refresh(final ContactHomePageModel model) {
        IpChange ipChange = $ipChange;
        boolean z = true;
        if (AndroidInstantRuntime.support(ipChange, "49944")) {
            ipChange.ipc$dispatch("49944", new Object[]{this, model});
            return;
        }
        // The current organization is left out of the count; with getOrgCount() of 3, the string's
        // placeholder receives "2".
        int otherOrgCount = model.getOrgCount() - 1;
        String viewContent = String.format(DingtalkBase.getInstance().getApplication().getString(R.string.st_contact_look_other_st_org_count), new Object[]{String.valueOf(otherOrgCount)});
        this.textView.setText(viewContent);
        this.layout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49930")) {
                    ipChange.ipc$dispatch("49930", new Object[]{this, v});
                } else if (model.getOrgCount() > 1) {
                    DoraemonTools.getNavigator(OtherOrgViewHolder.this.context).to("https://qr.dingtalk.com/contact/other_org.html");
                }
            }
        });
        // The label text also serves as the accessibility description of the row.
        this.layout.setContentDescription(viewContent);
        OtherOrgComposite orgComposite = null;
        // Any other composite type, or null, leaves orgComposite null, which hides the badge
        // below.
        if (model.getComposite() instanceof OtherOrgComposite) {
            orgComposite = (OtherOrgComposite) model.getComposite();
        }
        ViewObject viewObject = new ViewObject();
        viewObject.setType(1);
        // z starts true and becomes false unless an OtherOrgComposite reports more than zero
        // unread; for example, 2 unread shows the badge and 0 hides it.
        if (orgComposite == null || orgComposite.getUnreadCount() <= 0) {
            z = false;
        }
        viewObject.setIsShow(z);
        this.adsView.updateContent(viewObject);
    }
}
