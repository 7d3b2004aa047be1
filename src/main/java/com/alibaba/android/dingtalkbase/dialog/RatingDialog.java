package com.alibaba.android.dingtalkbase.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar5;

import unnamed.AppResources2;

/**
 * Full-screen rating dialog. onCreate loads the layout, stretches the window to match its parent,
 * binds the rating bar, comment box and anonymous checkbox, and sends clicks on four views to
 * onClick. Tapping the backdrop, the close icon or submit dismisses it, while taps on the content
 * panel are caught and ignored. show resets the rating to 0 every time the dialog opens.
 */
public class RatingDialog extends DDDialog implements View.OnClickListener {
    private View viewRoot;
    private View rlContent;
    private ImageView closeIcon;
    private TextView submitButton;
    private RatingBar ratingBar;
    private EditText evaluateEdit;
    private CheckBox anonymousCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.layout.dialog_rating);
        // getWindow can return null, so layout and animation are set only when a window exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(AppResources2.style.SelectDateDialogAnimation);
        }
        setCanceledOnTouchOutside(true);
        viewRoot = findViewById(AppResources2.id.view_root);
        rlContent = findViewById(AppResources2.id.rl_content);
        closeIcon = (ImageView) findViewById(AppResources2.id.iv_close);
        submitButton = (TextView) findViewById(AppResources2.id.tv_submit);
        ratingBar = (RatingBar) findViewById(AppResources2.id.rating_bar);
        evaluateEdit = (EditText) findViewById(AppResources2.id.et_evaluate);
        anonymousCheckBox = (CheckBox) findViewById(AppResources2.id.cb_anonymous);
        viewRoot.setOnClickListener(this);
        // The content panel gets its own listener so that taps inside it are consumed there; only
        // taps outside the panel reach viewRoot and dismiss.
        rlContent.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (view.getId() == AppResources2.id.view_root) {
            dismiss();
        } else if (view.getId() == AppResources2.id.rl_content) {
            // do nothing
        } else if (view.getId() == AppResources2.id.iv_close) {
            dismiss();
        } else if (view.getId() == AppResources2.id.tv_submit) {
            // Submit only dismisses; the rating, comment text and checkbox state are not read
            // here.
            dismiss();
        }
    }

    @Override
    public void show() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.show();
        // ratingBar is assigned in onCreate, which the platform runs during the first show, so it
        // is set by the time super.show returns.
        ratingBar.setRating(0);
    }

    protected RatingDialog() {
        super(null);
    }
}
