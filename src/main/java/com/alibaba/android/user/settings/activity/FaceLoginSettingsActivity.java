/*
 * Runs the face-login settings screen: it loads whether face login is on, lets the user switch it,
 * try a face check, or reset the stored face data after a password check. Each user action hands
 * an operation code and a DataCallback to the presenter or to FaceIdService, and that callback
 * updates the toggle, the config panel and the stored login uid. On success the toggle and the
 * config panel are kept in step, and FaceLoginStore holds the current uid only while face login is
 * on. Reset runs in order: password dialog, face check with operation 3, then, on error code 32, a
 * token-based verify.
 */
package com.alibaba.android.user.settings.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.model.FaceIdObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.user.settings.utils.SettingsUtils;

import unnamed.CallbackFactory;
import unnamed.CurrentUser;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FaceIdService;
import unnamed.FaceLoginContract;
import unnamed.FaceLoginPresenter;
import unnamed.FaceLoginStore;
import unnamed.ResourceIds4;
import unnamed.UserTrace;
import unnamed.ValueUtils;

/**
 * 人脸登录设置界面
 *
 */
public class FaceLoginSettingsActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /**
     * 人脸登录配置
     */
    View configLayout;
    /**
     * 人脸登录开开关
     */
    ToggleButton faceLoginToggle;

    /**
     * P层逻辑
     */
    FaceLoginContract.Presenter presenter;

    /**
     * 开始人脸验证
     */
    private void startFaceVerify() {
        // Callback for the face check that follows a passed password check. Success only shows the
        // generic success message; failures go through showFaceError, which can lead into
        // resetFaceBox.
        DataCallback defTokenCB = new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {

                showFaceSuccess();
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {

                showFaceError(s, s1);
            }
        };

        // Operation 3 is the same code resetFaceBox passes with the token, so both steps of the
        // reset flow use it.
        this.presenter.verifyFace(null, 3, defTokenCB);
    }


    /**
     * 验证通过后，重置人脸箱
     *
     * @param token 验证返回的凭证
     */
    private void resetFaceBox(final String token) {
        DataCallback<Void> dataCallback = CallbackFactory.wrap(new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {

                // The success message is shown through the presenter, then the screen closes,
                // which ends the reset flow.
                FaceLoginSettingsActivity.this.presenter.showSuccess(
                        FaceLoginSettingsActivity.this.getString(ResourceIds4.string.dt_login_facebox_reset_success),
                        FaceLoginSettingsActivity.this.getString(ResourceIds4.string.dt_login_facebox_verify_success_content));
                FaceLoginSettingsActivity.this.finish();
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                showFaceError(code, reason);
            }
        }, DataCallback.class, this);
        // Sends the token from the failed face check back with operation 3. Errors here reach
        // showFaceError again, so a repeat code 32 reopens the confirm dialog.
        this.presenter.verifyFaceWithToken(3, token, dataCallback);
    }

    /**
     * 人脸错误展示
     *
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     */
    private void showFaceError(String errorCode, final String errorMessage) {
        /**
         * 错误码 32 重置的人不是本人
         */
        if ("32".equals(errorCode)) {
            // Confirming the dialog starts resetFaceBox with the error message string as the
            // token, so for this code the message field carries the token rather than text for the
            // user.
            new DialogHelper.Builder(this)
                    .setMessage(ResourceIds4.string.dt_face_box_reset_error_oneself)
                    .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FaceLoginSettingsActivity.this.resetFaceBox(errorMessage);
                        }
                    }).show();
        } else {
            // Any other code shows a message. An empty or null message falls back to the stock
            // face-check failure text, so the user never sees a blank message.
            if (TextUtils.isEmpty(errorMessage)) {
                //错误消息为空，展示默认错误消息
                this.presenter.showMessage(errorCode, getString(ResourceIds4.string.dt_face_box_verify_fail));
            } else {
                //错误消息不为空，展示对应消息
                this.presenter.showMessage(errorCode, errorMessage);
            }
        }

    }

    /**
     * 是否开启人脸登录标识更新
     *
     * @param isOpen 是否开启
     */
    private void updateFaceLoginState(boolean isOpen) {
        // Storing the current uid marks face login as on for this user. Turning it off stores an
        // empty string in place of the uid rather than removing the entry.
        if (isOpen) {
            FaceLoginStore.setFaceLoginUid(CurrentUser.getUid());
        } else {
            FaceLoginStore.setFaceLoginUid("");
        }
    }

    private void showFaceSuccess() {

        // An empty error code is passed so the presenter shows only the success text.
        this.presenter.showMessage("", this.getString(ResourceIds4.string.dt_login_facebox_success));
    }

    /**
     * 开启或关闭人脸登录
     */
    private void toggleFaceLogin() {
        // By the time the click listener runs, the ToggleButton has already flipped, so isChecked
        // is the state the user asked for, not the one shown before the tap.
        final boolean isOpen = this.faceLoginToggle.isChecked();
        // Operation 1 is sent when turning face login on, and 2 when turning it off.
        int operation = isOpen ? 1 : 2;
        DataCallback<Void> dataCallback = new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {

                // Re-applies the requested state and shows the config panel only while face login
                // is on. It then saves or clears the uid so FaceLoginStore matches the result.
                FaceLoginSettingsActivity.this.faceLoginToggle.setChecked(isOpen);
                FaceLoginSettingsActivity.this.configLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                FaceLoginSettingsActivity.this.showFaceSuccess();
                updateFaceLoginState(isOpen);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String code, String reason) {

                DisplayUtils.showError(code, reason);
                // The toggle flipped before the request, so on failure it is set back to the
                // previous state and the panel visibility reverts with it.
                FaceLoginSettingsActivity.this.faceLoginToggle.setChecked(!isOpen);
                FaceLoginSettingsActivity.this.configLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
            }
        };
        this.presenter.verifyFace(null, operation, dataCallback);
    }


    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(ResourceIds4.layout.activity_face_login_settings);

        // 重置人脸箱
        this.findViewById(ResourceIds4.id.item_facebox_reset).setOnClickListener(this);
        // 试试人脸登录
        this.findViewById(ResourceIds4.id.item_facebox_try).setOnClickListener(this);
        // 人脸登录配置panel
        this.configLayout = this.findViewById(ResourceIds4.id.ll_facebox_config);
        // 人脸登录switch
        this.faceLoginToggle = (ToggleButton) this.findViewById(ResourceIds4.id.toggle_facebox).findViewById(ResourceIds4.id.uidic_forms_item_toggle);


        // The presenter is created here, before any of the listeners that go through it can fire.
        this.presenter = new FaceLoginPresenter(this);
        DataCallback<FaceIdObject> faceIdObjectDataCallback = CallbackFactory.wrap(new DataCallback<FaceIdObject>() {

            @Override
            public void onDataReceived(FaceIdObject faceIdObject) {
                // A null result is treated as face login off. The panel visibility and the stored
                // uid are left unchanged in that case.
                if (faceIdObject != null) {
                    FaceLoginSettingsActivity.this.faceLoginToggle.setChecked(faceIdObject.enabled);
                    updateFaceLoginState(faceIdObject.enabled);
                    FaceLoginSettingsActivity.this.configLayout.setVisibility(faceIdObject.enabled ? View.VISIBLE : View.GONE);
                } else {
                    FaceLoginSettingsActivity.this.faceLoginToggle.setChecked(false);
                }

            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String code, String reason) {
                // A failed query also leaves the toggle off, so the user sees face login as
                // disabled.
                DisplayUtils.showError(code, reason);
                FaceLoginSettingsActivity.this.faceLoginToggle.setChecked(false);
            }
        }, DataCallback.class, this);
        FaceIdService.getInstance().queryFaceId(faceIdObjectDataCallback);
        // The toggle gets its own listener, so its clicks do not reach onClick below, which
        // handles only the try and reset items.
        this.faceLoginToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FaceLoginSettingsActivity.this.toggleFaceLogin();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Try uses operation 4. Its failures share showFaceError, so an error code 32 here also
        // offers a face data reset.
        if (id == ResourceIds4.id.item_facebox_try) {
            //试试人脸登录
            UserTrace.trackClick("facerecognition_try_click");
            DataCallback dataCallback = new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {
                    FaceLoginSettingsActivity.this.showFaceSuccess();
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String code, String reason) {
                    showFaceError(code, reason);
                }
            };
            this.presenter.verifyFace(null, 4, dataCallback);
        } else if (id == ResourceIds4.id.item_facebox_reset) {
            //重置人脸箱
            UserTrace.trackClick("facerecognition_reset_click");
            // The reset flow needs a password check first. Only a true result starts the face
            // check, and a null result counts as false.
            String passwordTitle = getString(ResourceIds4.string.dt_login_facebox_password_title);
            String oldPasswordTip = getString(ResourceIds4.string.and_redpackets_verify_pwd);
            DataCallback<Boolean> callback = CallbackFactory.getInstance().newCallback(new DataCallback<Boolean>() {
                @Override
                public void onDataReceived(Boolean aBoolean) {
                    boolean success = ValueUtils.booleanValue(aBoolean, false);
                    if (success) {
                        //密码验证通过，开始人脸验证
                        startFaceVerify();
                    } else {
                        //密码验证未通过
                        FaceLoginSettingsActivity.this.presenter.handlePasswordCheckFailed();
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String code, String reason) {
                    // A failing password request is shown and logged, but it does not start the
                    // face check.
                    DisplayUtils.showError(code, reason);
                    UserTrace.logError("FaceLoginSettingsActivity", code, reason);
                }
            }, DataCallback.class, this);
            SettingsUtils.showPasswordVerifyDialog(FaceLoginSettingsActivity.this, callback, oldPasswordTip, passwordTitle, true);
        }
    }
}
