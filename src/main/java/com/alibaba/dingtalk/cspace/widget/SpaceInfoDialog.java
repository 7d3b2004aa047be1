/*
 * Shows a centred, untitled dialog with up to five text lines and an OK button that dismisses it.
 * The views are looked up in onCreate. setContent only takes effect once onCreate has run, since
 * before that every field is null and setTextOrHide returns without doing anything. Each line with
 * an empty value is hidden, reusing SpaceDetailPageView.setVisibility.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.cspace.R;

public class SpaceInfoDialog extends DDDialog {

    private TextView titleTxtView;
    private TextView textTxtView;
    private TextView text1TxtView;
    private TextView textViewTxtView;
    private TextView tvTextTxtView;
    private TextView okButton;

    public SpaceInfoDialog(Context context) {
        // Builds the dialog with the R.style.CustomDialog theme.
        super(context, R.style.CustomDialog);
    }
    /**
     * A null view is skipped; a null or empty value hides the line, otherwise the line is shown
     * with the text.
     */
    private void setTextOrHide(TextView textView, String value) {
        if (null == textView) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            SpaceDetailPageView.setVisibility(textView, View.GONE);
        } else {
            SpaceDetailPageView.setVisibility(textView, View.VISIBLE);
            textView.setText(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cspace_info_dialog);
        Window dialogWindow = this.getWindow();
        // getWindow can return null, so gravity is only set when a window exists.
        if(dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }

        titleTxtView = (TextView) this.findViewById(R.id.tv_tip_title);
        textTxtView = (TextView) this.findViewById(R.id.text);
        text1TxtView = (TextView) this.findViewById(R.id.text1);
        textViewTxtView = (TextView) this.findViewById(R.id.textView);
        tvTextTxtView = (TextView) this.findViewById(R.id.tv_text);
        okButton =  (TextView) this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceInfoDialog.this.dismiss();
            }
        });
    }

    /**
     * Arguments map in order to the title and four text lines; e.g. setContent("Title", null, "",
     * null, null) leaves only the title visible.
     */
    public void setContent(String titleVal, String textVal, String text1Val, String textViewVal, String tvTextVal) {
        setTextOrHide(titleTxtView, titleVal);
        setTextOrHide(textTxtView, textVal);
        setTextOrHide(text1TxtView, text1Val);
        setTextOrHide(textViewTxtView, textViewVal);
        setTextOrHide(tvTextTxtView, tvTextVal);
    }
}
