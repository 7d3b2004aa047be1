/*
 * A two-button dialog built from one layout. The constructor calls initViews, which inflates and
 * sizes the layout and finds the title, description, sure, cancel, loading and content views. It
 * then makes cancel dismiss the dialog, copies the views to the alias fields and finally calls the
 * setupViews hook. The public setters check each view for null and set text or click listeners.
 * showLoading and dissmissLoading switch between the loading panel and the content panel.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RemindDialog extends DDDialog {
    private static transient IpChange $ipChange;
    protected DialogInterface.OnClickListener mCancelClickListener;
    protected LinearLayout mLlContent;
    protected LinearLayout mLlLoading;
    protected DialogInterface.OnClickListener mSureClickListener;
    protected TextView mTvCancel;
    protected TextView mTvDesc;
    protected TextView mTvSure;
    protected TextView mTvTitle;
    /** The same views under the names subclasses configure in {@link #setupViews()}. */
    protected TextView titleView;
    protected TextView messageView;
    protected TextView cancelButton;
    protected TextView confirmButton;

    /**
     * The owner activity is set before initViews. Because initViews and setupViews run inside this
     * constructor, a subclass's field initializers have not yet run when its setupViews override
     * executes.
     */
    public RemindDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        initViews();
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE: the loading panel is removed from layout and the
     * content is shown.
     */
    public void dissmissLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68444")) {
            ipChange.ipc$dispatch("68444", new Object[]{this});
            return;
        }
        ActivityUtils.setViewVisible(this.mLlLoading, 8);
        ActivityUtils.setViewVisible(this.mLlContent, 0);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    public void hideCancelButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68449")) {
            ipChange.ipc$dispatch("68449", new Object[]{this});
            return;
        }
        ActivityUtils.setViewVisible(this.mTvCancel, 8);
    }

    /**
     * Hiding the description also gives the title margins of 24, 40, 24 and 18dp (left, top,
     * right, bottom) and a normal typeface. The cast requires the title's parent to use
     * LinearLayout params; when the title has no params, new full-width, wrap-height ones are
     * built.
     */
    public void hideDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68452")) {
            ipChange.ipc$dispatch("68452", new Object[]{this});
            return;
        }
        ActivityUtils.setViewVisible(this.mTvDesc, 8);
        if (this.mTvTitle != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mTvTitle.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(AndTools.dp2px(getContext(), 24.0f), AndTools.dp2px(getContext(), 40.0f), AndTools.dp2px(getContext(), 24.0f), AndTools.dp2px(getContext(), 18.0f));
            this.mTvTitle.setLayoutParams(params);
            this.mTvTitle.setTypeface(null, 0);
        }
    }

    /**
     * Same as hideCancelButton, for the sure button.
     */
    public void hideSureButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68456")) {
            ipChange.ipc$dispatch("68456", new Object[]{this});
            return;
        }
        ActivityUtils.setViewVisible(this.mTvSure, 8);
    }

    protected void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68461")) {
            ipChange.ipc$dispatch("68461", new Object[]{this});
            return;
        }
        // Inflated with no parent, so its layout params are set by hand below and passed to
        // setContentView.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_online_edit_remind_dialog, (ViewGroup) null);
        // Width is three quarters of the shorter screen side, so it stays the same on rotation.
        // For example, 1080x2340 gives 810px.
        root.setLayoutParams(new ViewGroup.LayoutParams((Math.min(AndTools.getScreenWidth(getContext()), AndTools.getScreenHeight(getContext())) * 3) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, root.getLayoutParams());
        this.mLlLoading = (LinearLayout) root.findViewById(R.id.ll_loading);
        this.mLlContent = (LinearLayout) root.findViewById(R.id.ll_content);
        this.mTvTitle = (TextView) root.findViewById(R.id.tv_title);
        this.mTvDesc = (TextView) root.findViewById(R.id.tv_desc);
        this.mTvSure = (TextView) root.findViewById(R.id.tv_sure);
        this.mTvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        // tv_cancel is used without a null check, so the layout must contain it. By default cancel
        // only dismisses; setCancelClickListener replaces this.
        this.mTvCancel.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "68435")) {
                    ipChange.ipc$dispatch("68435", new Object[]{this, v});
                    return;
                }
                RemindDialog.this.dismiss();
            }
        });
        this.titleView = this.mTvTitle;
        this.messageView = this.mTvDesc;
        this.cancelButton = this.mTvCancel;
        this.confirmButton = this.mTvSure;
        // Called last, so subclasses see both the found views and the alias fields.
        setupViews();
    }

    /** Hook run once the views are found, for subclasses to fill texts and actions. */
    protected void setupViews() {
    }

    /**
     * Replaces the default dismiss listener, so the dialog closes only if the new listener does
     * so. Passing null also makes the button unclickable.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68464")) {
            ipChange.ipc$dispatch("68464", new Object[]{this, listener});
        } else if (this.mTvCancel != null) {
            this.mTvCancel.setOnClickListener(listener);
            this.mTvCancel.setClickable(listener != null);
        }
    }

    public void setCancelText(String cancelText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68468")) {
            ipChange.ipc$dispatch("68468", new Object[]{this, cancelText});
        } else if (this.mTvCancel != null) {
            this.mTvCancel.setText(cancelText);
        }
    }

    public void setDescription(String desc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68473")) {
            ipChange.ipc$dispatch("68473", new Object[]{this, desc});
        } else if (this.mTvDesc != null) {
            this.mTvDesc.setText(desc);
        }
    }

    /**
     * The sure button has no default listener; passing null leaves it unclickable.
     */
    public void setSureClickListener(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68478")) {
            ipChange.ipc$dispatch("68478", new Object[]{this, listener});
        } else if (this.mTvSure != null) {
            this.mTvSure.setOnClickListener(listener);
            this.mTvSure.setClickable(listener != null);
        }
    }

    public void setSureText(String sureText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68482")) {
            ipChange.ipc$dispatch("68482", new Object[]{this, sureText});
        } else if (this.mTvSure != null) {
            this.mTvSure.setText(sureText);
        }
    }

    /**
     * With a String argument this overload is chosen over Dialog's setTitle(CharSequence), so the
     * text goes to the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68486")) {
            ipChange.ipc$dispatch("68486", new Object[]{this, title});
        } else if (this.mTvTitle != null) {
            this.mTvTitle.setText(title);
        }
    }

    /**
     * The reverse of dissmissLoading: the loading panel is shown and the content removed from
     * layout.
     */
    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68488")) {
            ipChange.ipc$dispatch("68488", new Object[]{this});
            return;
        }
        ActivityUtils.setViewVisible(this.mLlLoading, 0);
        ActivityUtils.setViewVisible(this.mLlContent, 8);
    }
}
