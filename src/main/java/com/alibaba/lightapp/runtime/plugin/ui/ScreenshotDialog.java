/*
 * Shows a dialog with a title, body text, an icon and two buttons, pinned to the bottom of the
 * screen at full width. Callers may set its texts, icon source and click handlers before or after
 * the views exist. Each setter stores the value in a field and applies it at once only if the
 * matching view is already bound. onCreate inflates the layout, and initView then applies whatever
 * was stored earlier, so values set before show() still appear. Setters ignore empty strings and
 * null listeners, so a value once set cannot be cleared through them.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ScreenshotDialog extends DDDialog {
    /**
     * When this dispatcher is set and supports a method's key, that method forwards its call and
     * arguments to it and skips its own body; the same guard opens every method in these files.
     */
    private static transient IpChange $ipChange;

    private TextView mTipTitleTv;
    private TextView mTipContentTv;
    private Button mTipActionBt;
    private Button mCloseBt;
    private ImageView mIconUrlIv;

    /**
     * These hold values until initView can apply them; each stays null until its setter receives a
     * non-empty string.
     */
    private String mTipTitle;
    private String mTipContent;
    private String mTipAction;
    private String mIconUrl;

    /**
     * Kept so initView can attach them if they are set before the buttons exist; a null listener
     * leaves the button without a handler.
     */
    private View.OnClickListener mSendButtonClickListener;
    private View.OnClickListener mCloseButtonClickListener;

    public ScreenshotDialog(Context context) {
        super(context);
    }
    public ScreenshotDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Binds the five views from the inflated layout and pushes in any stored texts, listeners and
     * icon; a field that is still empty or null leaves the layout's default in place. It must run
     * after setContentView so the ids resolve to views.
     */
    private void initView() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74818")) {
            $ipChange.ipc$dispatch("74818", new Object[]{this});
            return;
        }
        mTipTitleTv = (TextView) this.findViewById(R.id.tv_screenshot_title);
        mTipContentTv = (TextView) this.findViewById(R.id.tv_screenshot_content);
        mTipActionBt = (Button) this.findViewById(R.id.bt_screenshot_send);
        mCloseBt = (Button) this.findViewById(R.id.bt_screenshot_close);
        mIconUrlIv = (ImageView) this.findViewById(R.id.iv_screenshot_icon);
        if (!TextUtils.isEmpty(mTipTitle)) {
            mTipTitleTv.setText(mTipTitle);
        }
        if (!TextUtils.isEmpty(mTipContent)) {
            mTipContentTv.setText(mTipContent);
        }
        if (!TextUtils.isEmpty(mTipAction)) {
            mTipActionBt.setText(mTipAction);
        }
        if (mSendButtonClickListener != null) {
            mTipActionBt.setOnClickListener(mSendButtonClickListener);
        }
        if (mCloseButtonClickListener != null) {
            mCloseBt.setOnClickListener(mCloseButtonClickListener);
        }
        if (!TextUtils.isEmpty(mIconUrl)) {
            // Loads the icon from mIconUrl into the image view through the IMAGE artifact;
            // setIconUrl makes the same call when the view is already bound.
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setLocalImageDrawalbe(mIconUrlIv, mIconUrl, null, 5, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74822")) {
            $ipChange.ipc$dispatch("74822", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView, so this
        // line must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // With a null parent, the root's own layout width and height are not applied; show() sizes
        // the window instead.
        View view = inflater.inflate(R.layout.screenshot_dialog_layout, null);
        setContentView(view);
        initView();
    }

    /**
     * A null listener is ignored and the previous one stays. Before onCreate, mCloseBt is null, so
     * the listener is only stored and initView attaches it later.
     */
    public void setCloseButtonClickListener(View.OnClickListener onClickListener) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74826")) {
            $ipChange.ipc$dispatch("74826", new Object[]{this, onClickListener});
            return;
        }
        if (onClickListener == null) {
            return;
        }
        this.mCloseButtonClickListener = onClickListener;
        if (this.mCloseBt != null) {
            this.mCloseBt.setOnClickListener(this.mCloseButtonClickListener);
        }
    }

    /**
     * Same store-then-apply rule for the icon: the image loads now only if the image view is
     * already bound, otherwise initView loads it.
     */
    public void setIconUrl(String url) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74830")) {
            $ipChange.ipc$dispatch("74830", new Object[]{this, url});
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.mIconUrl = url;
        if (null != mIconUrlIv) {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setLocalImageDrawalbe(mIconUrlIv, mIconUrl, null, 5, true);
        }
    }

    public void setSendButtonClickListener(View.OnClickListener onClickListener) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74834")) {
            $ipChange.ipc$dispatch("74834", new Object[]{this, onClickListener});
            return;
        }
        if (onClickListener == null) {
            return;
        }
        this.mSendButtonClickListener = onClickListener;
        if (this.mTipActionBt != null) {
            this.mTipActionBt.setOnClickListener(this.mSendButtonClickListener);
        }
    }

    /**
     * The three text setters share one rule: null or empty input is dropped; otherwise the text is
     * stored and, if the view exists, shown at once.
     */
    public void setTipAction(String str) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74837")) {
            $ipChange.ipc$dispatch("74837", new Object[]{this, str});
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.mTipAction = str;
        if (mTipActionBt != null) {
            mTipActionBt.setText(mTipAction);
        }
    }

    public void setTipContent(String str) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74839")) {
            $ipChange.ipc$dispatch("74839", new Object[]{this, str});
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.mTipContent = str;
        if (mTipContentTv != null) {
            mTipContentTv.setText(mTipContent);
        }
    }

    public void setTipTitle(String str) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74842")) {
            $ipChange.ipc$dispatch("74842", new Object[]{this, str});
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.mTipTitle = str;
        if (mTipTitleTv != null) {
            mTipTitleTv.setText(mTipTitle);
        }
    }

    @Override
    public void show() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74846")) {
            $ipChange.ipc$dispatch("74846", new Object[]{this});
            return;
        }
        // The window is adjusted after super.show(), which creates the dialog's content on first
        // use. The settings below make it span the screen width, wrap its content height and sit
        // at the bottom edge.
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Removing the decor view's padding lets the content reach the window's edges instead
            // of sitting inside an inset.
            getWindow().getDecorView().setPadding(
                    0,
                    0,
                    0,
                    0
            );
            // Writing the attributes back applies the changed width and height to the window.
            window.setAttributes(layoutParams);
        }
    }
}
