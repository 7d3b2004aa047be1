/*
 * Shows the outcome of a face-login step and lets the user try face verification again. The title
 * and message can be supplied by the launching intent. The try button starts a capture through the
 * presenter. On success a confirmation dialog appears, and its positive button reports the
 * verification and closes the page; on failure a message is shown and the page stays open.
 */
package com.alibaba.android.user.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.FaceLoginContract;
import unnamed.FaceLoginPresenterImpl;
import unnamed.ResourceIds4;
import unnamed.UserTracker;

public class FaceLoginResultActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private TextView descView;
    FaceLoginContract.Presenter presenter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_face_login_result);
        this.titleView = (TextView) findViewById(ResourceIds4.id.tv_face_login_result_title);
        this.descView = (TextView) findViewById(ResourceIds4.id.tv_face_login_result_desc);
        findViewById(ResourceIds4.id.tv_try).setOnClickListener(this);
        this.presenter = new FaceLoginPresenterImpl(this);
        Intent intent = getIntent();
        // Each extra replaces the layout's text only when non-empty, so a missing or empty title
        // or message keeps the default text.
        if (intent != null) {
            String stringExtra = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(stringExtra)) {
                this.titleView.setText(stringExtra);
            }
            stringExtra = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(stringExtra)) {
                this.descView.setText(stringExtra);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int id = v.getId();
        if (id == ResourceIds4.id.tv_try) {
            UserTracker.track("facerecognition_haveatryImmediate_click");
            // Capture starts with argument 4, unlike the 1 used on the enable page. The result
            // object is not inspected: any success shows the dialog.
            this.presenter.startFaceCapture(null, 4, new DataCallback() {
                @Override
                public final void onProgress(Object obj, int i) {
                }

                @Override
                public final void onDataReceived(Object obj) {
                    new DialogHelper.Builder(FaceLoginResultActivity.this).setMessage(FaceLoginResultActivity.this.getString(ResourceIds4.string.dt_login_facebox_success)).setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Verification is reported only after the user presses the positive
                            // button.
                            FaceLoginResultActivity.this.presenter.onFaceLoginVerified();
                            FaceLoginResultActivity.this.finish();
                        }
                    }).show();
                }

                @Override
                public final void onException(String code, String reason) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    // The presenter always receives "0" as the failure code, whatever code the
                    // capture returned.
                    FaceLoginResultActivity.this.presenter.showFailure("0", FaceLoginResultActivity.this.getString(ResourceIds4.string.dt_face_box_verify_fail));
                }
            });
        }
    }
}
