/*
 * Offers a one-time prompt to turn on face login. Tapping start first asks for the account
 * password through SettingsUtils.verifyPassword. Once that returns true, the presenter looks up an
 * existing face id and either enables face login directly or starts a face capture first. Each
 * success path sends the same local broadcast, tells the presenter face login is enabled and
 * finishes the page. The close button only finishes the page.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.FaceIdObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.user.settings.utils.SettingsUtils;
import com.pnf.dex2jar7;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FaceLoginContract;
import unnamed.FaceLoginPresenterImpl;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.UserTracker;
import unnamed.ValueUtils;

public class FaceLoginOnceSettingsActivity extends DingtalkBaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used at every step of the enable flow.
     */
    FaceLoginContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_face_login_once_settings);
        this.presenter = new FaceLoginPresenterImpl(this);
        findViewById(ResourceIds4.id.tv_start).setOnClickListener(this);
        findViewById(ResourceIds4.id.tv_face_close).setOnClickListener(this);
    }

    // Back navigation is disabled on this page.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int id = v.getId();
        if (id == ResourceIds4.id.tv_start) {
            // The start tap is recorded by both UserTracker and the statistics callback before the
            // password check begins.
            UserTracker.track("facerecognition_start_click");
            CallbackFactory.getStatistics().ctrlClicked("facerecognition_start_click");
            String string = getString(ResourceIds4.string.dt_login_facebox_password_title);
            String string2 = getString(ResourceIds4.string.dt_login_facebox_password_content);
            // The callback comes from the callback manager, bound to this activity, and its
            // Boolean result says whether the password matched. The content string is passed
            // before the title string.
            SettingsUtils.verifyPassword(this, CallbackFactory.getCallbackManager().newCallback(new DataCallback() {
                @Override
                public final void onProgress(Object obj, int i) {
                }

                @Override
                public final void onDataReceived(Object obj) {
                    // A null result counts as false, so the presenter is told the password was
                    // rejected.
                    if (ValueUtils.booleanValue((Boolean) obj, false)) {
                        FaceLoginOnceSettingsActivity.this.presenter.queryFaceId(new DataCallback() {
                            @Override
                            public final void onProgress(Object obj, int i) {
                            }

                            @Override
                            public final void onDataReceived(Object obj) {
                                // An existing face id means no capture is needed, so face login is
                                // switched on right away.
                                if (((FaceIdObject) obj) != null) {
                                    Intent intent = new Intent("action_user_facebox_login_set");
                                    LocalBroadcastHelper.getInstance(FaceLoginOnceSettingsActivity.this.getApplicationContext()).sendBroadcast(intent);
                                    FaceLoginOnceSettingsActivity.this.presenter.onFaceLoginEnabled();
                                    FaceLoginOnceSettingsActivity.this.finish();
                                    return;
                                }
                                // With no face id on record, capture starts with the same
                                // arguments (null, 1) that the error branch below uses.
                                FaceLoginOnceSettingsActivity.this.presenter.startFaceCapture(null, 1, new DataCallback() {
                                    @Override
                                    public final void onProgress(Object obj, int i) {
                                    }

                                    @Override
                                    public final void onDataReceived(Object obj) {
                                        Intent intent = new Intent("action_user_facebox_login_set");
                                        LocalBroadcastHelper.getInstance(FaceLoginOnceSettingsActivity.this.getApplicationContext()).sendBroadcast(intent);
                                        FaceLoginOnceSettingsActivity.this.presenter.onFaceLoginEnabled();
                                        FaceLoginOnceSettingsActivity.this.finish();
                                    }

                                    @Override
                                    public final void onException(String code, String reason) {
                                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                        // A capture failure shows the generic failure text and
                                        // leaves the page open, so the user can tap start again.
                                        FaceLoginOnceSettingsActivity.this.presenter.showFailure("0", FaceLoginOnceSettingsActivity.this.getString(ResourceIds4.string.dt_login_facebox_fail));
                                    }
                                });
                            }

                            @Override
                            public final void onException(String code, String reason) {
                                // A failed face-id query is handled like a missing face id:
                                // capture starts anyway, so a lookup error does not block
                                // enabling.
                                FaceLoginOnceSettingsActivity.this.presenter.startFaceCapture(null, 1, new DataCallback() {
                                    @Override
                                    public final void onProgress(Object obj, int i) {
                                    }

                                    @Override
                                    public final void onDataReceived(Object obj) {
                                        Intent intent = new Intent("action_user_facebox_login_set");
                                        LocalBroadcastHelper.getInstance(FaceLoginOnceSettingsActivity.this.getApplicationContext()).sendBroadcast(intent);
                                        FaceLoginOnceSettingsActivity.this.presenter.onFaceLoginEnabled();
                                        FaceLoginOnceSettingsActivity.this.finish();
                                    }

                                    @Override
                                    public final void onException(String code, String reason) {
                                        dex2jar7.b(dex2jar7.a() ? 1 : 0);
                                        FaceLoginOnceSettingsActivity.this.presenter.showFailure("0", FaceLoginOnceSettingsActivity.this.getString(ResourceIds4.string.dt_login_facebox_fail));
                                    }
                                });
                            }
                        });
                    } else {
                        FaceLoginOnceSettingsActivity.this.presenter.onPasswordRejected();
                    }
                }

                @Override
                public final void onException(String code, String reason) {
                    // Password-verification errors are logged with their code and reason and shown
                    // to the user; the page stays open.
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    UserTracker.log("FaceLoginOnceSettingsActivity", StringUtils2.concat("code:", code, " reason:", reason), new Object[0]);
                    DisplayUtils.showError(code, reason);
                }
            }, DataCallback.class, this), string2, string, true);
        } else if (id == ResourceIds4.id.tv_face_close) {
            finish();
        }
    }
}
